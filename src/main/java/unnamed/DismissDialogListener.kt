/*
 * Implements the dialog callback so that pressing confirm closes the dialog it was given.
 */
package unnamed

import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog

/**
* 点击确认时关闭弹窗的 DialogCallback。
*/
internal class DismissDialogListener : MessageDialog.DialogCallback {
    override fun onConfirm(dialog: BaseDialog?) {
        dialog?.dismiss()
    }
}
