/*
 * Dialog callback whose confirm dismisses the dialog; cancel and content taps keep the interface's
 * default handling.
 */
package com.dornenex.device.ui.bind

import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog

class DialogDismissListener : MessageDialog.DialogCallback {
    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }

    override fun onContentClick(dialog: BaseDialog?) {
        super.onContentClick(dialog)
    }

    override fun onConfirm(dialog: BaseDialog?) {
        dialog?.dismiss()
    }
}
