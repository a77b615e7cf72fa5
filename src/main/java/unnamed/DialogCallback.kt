package unnamed

import com.dornenex.mvpbase.basedialog.BaseDialog

/**
 * A callback interface that is used to provide data passed from [BaseDialog].
 */
interface DialogCallback<T> {

    /**
     * Called when the dialog is cancelled.
     * The callback is optional and defaults to doing nothing.
     */
    fun onCancel(baseDialog: BaseDialog?) {}

    /**
     * Called when the dialog passes untyped data.
     * By default the data is cast and forwarded to [onDialogData].
     */
    fun onDialogDataUpdate(baseDialog: BaseDialog?, data: HashMap<Int, *>) {
        // The cast is unchecked because of type erasure, so a map holding other value types only
        // fails where a value is later read as T.
        onDialogData(baseDialog, data as HashMap<Int, T>)
    }

    /**
     * Called when the dialog passes data back.
     * @param data Returned data.
     */
    fun onDialogData(baseDialog: BaseDialog?, data: HashMap<Int, T>)

}
