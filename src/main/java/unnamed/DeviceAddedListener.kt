package unnamed

import com.dornenex.xin.db.bean.Device

/** Told when the server has added a device to the account and the device is saved locally. */
interface DeviceAddedListener {
    fun onDeviceAdded(device: Device)
}
