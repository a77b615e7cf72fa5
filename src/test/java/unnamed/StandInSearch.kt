package unnamed

import android.os.Looper
import com.dornenex.ppbase.PPDeviceModel
import org.robolectric.Shadows.shadowOf

/** The device model the SDK search (BleManager) reports for [scale], or null when the search does not find it. */
fun findStandIn(scale: StandInScale): PPDeviceModel? {
    var found: PPDeviceModel? = null
    BleManager.getInstance().startSearch(30000, object : ScaleListener {
        override fun onScaleData(deviceModel: PPDeviceModel?, scaleModel: String) {
            if (deviceModel?.deviceMac == scale.mac) found = deviceModel
        }
    }, null)
    shadowOf(Looper.getMainLooper()).idle()
    BleManager.getInstance().stopSearch()
    return found
}
