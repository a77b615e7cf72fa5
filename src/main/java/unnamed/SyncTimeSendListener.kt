/*
 * Logs the outcome of the time-sync command: PP_SEND_SUCCESS at debug level, any other state, null
 * included, as an error with the activity's TAG. It ends the unit-then-time sync.
 */
package unnamed

import com.dornenex.oem.ui.guestmode.DeviceManagerGuestActivity
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.vo.PPScaleSendState

class SyncTimeSendListener(
    private val activity: DeviceManagerGuestActivity,
) : SendStateCallback {
    override fun onSendState(pPScaleSendState: PPScaleSendState?) {
        if (pPScaleSendState == PPScaleSendState.PP_SEND_SUCCESS) {
            // Indicate that the write is successful
            Logger.d("${activity.TAG} send syncTime success")
        } else {
            Logger.e("${activity.TAG} send syncTime fail")
        }
    }
}
