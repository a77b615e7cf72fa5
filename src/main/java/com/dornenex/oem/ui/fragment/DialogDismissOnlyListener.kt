/*
 * Dialog callback whose cancel dismisses a non-null dialog and whose confirm does nothing, so the
 * dialog stays open.
 */
package com.dornenex.oem.ui.fragment

import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog

class DialogDismissOnlyListener:MessageDialog.DialogCallback {

    override fun onCancel(dialog: BaseDialog?) {
        dialog?.dismiss()
    }

    override fun onConfirm(dialog: BaseDialog?) {
    }
}
