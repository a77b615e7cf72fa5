/*
 * Dialog callback that dismisses the dialog on cancel, if one is given, and does nothing on
 * confirm.
 */
package com.dornenex.oem.ui.fragment

import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog

class DialogDismissListener:MessageDialog.DialogCallback {

    override fun onCancel(dialog: BaseDialog?) {
        dialog?.dismiss()
    }

    override fun onConfirm(dialog: BaseDialog?) {
    }
}
