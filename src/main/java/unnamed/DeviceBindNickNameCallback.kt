/*
 * After a bind succeeds, hands the bound device to the nickname screen and opens that screen,
 * tagged as coming from device binding.
 */
package unnamed

import android.content.Context
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.xin.db.bean.Device

class DeviceBindNickNameCallback(
    private val boundDevice: Device,
    private val context: Context?
) : DeviceAddedListener {

    /**
     * The device argument is ignored in favor of boundDevice; with a null context the device is
     * still set but no screen opens.
     */
    override fun onDeviceAdded(device: Device) {
        DeviceChangeNickNameActivity.setDevice(boundDevice)
        context?.let {
            DeviceChangeNickNameActivity.start(
                it,
                BaseActivity.Companion.JumType.DeviceChangeNickNameFromDeviceBind.value
            )
        }
    }
}
