/*
 * Logs the outcome of the unit-sync command, then starts the time sync on the same activity.
 */
package unnamed

import com.dornenex.oem.ui.guestmode.DeviceManagerGuestActivity
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.vo.PPScaleSendState

class SyncUnitSendListener(
    private val activity: DeviceManagerGuestActivity,
) : SendStateCallback {
    override fun onSendState(pPScaleSendState: PPScaleSendState?) {
        if (pPScaleSendState == PPScaleSendState.PP_SEND_SUCCESS) {
            // Indicate that the write is successful
            Logger.d("send syncUnit success")
        } else {
            Logger.e("send syncUnit fail")
        }
        // Runs after either branch, so a failed or null unit send still leads to syncTime.
        activity.syncTime()
    }
}
