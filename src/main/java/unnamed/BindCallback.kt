/*
 * Passes each non-null scanned device to the bind listener unfiltered; a null listener drops them.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel

class BindCallback(private val bindListener: BindListener?) : ScaleListener {

    override fun onScaleData(deviceModel: PPDeviceModel?, scaleModel: String) {
        if (deviceModel != null && bindListener != null) {
            bindListener.onBind(deviceModel)
        }
    }
}
