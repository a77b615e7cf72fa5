/*
 * When onResponse fires, the body is ignored and the new name is copied to the shared static
 * device, the activity field and the settings bar.
 */
package com.dornenex.device.ui.manager

import com.dornenex.network.net.NetDataObserverImpl
import unnamed.DeviceRepository

class DeviceNameObserver(
    private val name: String,
    private val activity: DeviceSettingActivity
) : NetDataObserverImpl<Any>() {

    override fun onResponse(body: Any?, requestCode: Int) {
        DeviceSettingActivity.device?.name = name
        activity.mDeviceName = name
        activity.mDeviceDetailNameSettingBar?.setRightText(name)
        // Persisting is skipped when no static device is set.
        DeviceSettingActivity.device?.let {
            DeviceRepository.getInstance().saveDevice(it)
        }
    }
}
