package unnamed

import android.content.Context
import com.dornenex.mvpbase.basedialog.MessageDialog

/**
 * Dialogs of the firmware-upgrade prompt on the device detail screens.
 */
class UpgradeDialogs {

    /**
     * "New firmware" prompt: the release notes (update log) are its text; a message set later
     * that is empty keeps them shown.
     */
    class DeviceUpgradeDialog(context: Context) : MessageDialog.DialogBuilder(context) {
        private var updateLog: CharSequence? = null

        fun setUpdateLog(log: CharSequence?): DeviceUpgradeDialog {
            updateLog = log
            super.setMessage(log ?: "")
            return this
        }

        override fun setMessage(text: CharSequence?): MessageDialog.DialogBuilder {
            return super.setMessage(if (text.isNullOrEmpty()) (updateLog ?: "") else text)
        }
    }
}
