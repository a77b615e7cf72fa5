/*
 * On any response to the device update request, saves the device it was built with to the local
 * repository, whatever the status code.
 */
package com.dornenex.device.ui.manager

import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.xin.db.bean.Device
import unnamed.DeviceRepository

class DeviceUpdateObserver(private val device: Device) : NetDataObserverImpl<Any>() {
    override fun onResponse(t: Any?, statusCode: Int) {
        DeviceRepository.getInstance().saveDevice(this.device)
    }
}
