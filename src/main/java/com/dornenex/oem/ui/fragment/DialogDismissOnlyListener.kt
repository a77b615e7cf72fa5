package com.dornenex.oem.ui.fragment

import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.BaseDialog2

class DialogDismissOnlyListener:BaseDialog2.DialogCallback {

    /**
     * Cancel only dismisses; a null dialog is silently ignored.
     */
    override fun onCancel(dialog: BaseDialog?) {
        dialog?.dismiss()
    }

    override fun onConfirm(dialog: BaseDialog?) {
    }
}
