/*
 * Copies the server's deviceId and isOwner onto the local device, sets flag = 1 and saves it. A
 * null response leaves the local device unchanged.
 */
package com.dornenex.mvpbase.p

import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.xin.db.bean.Device
import unnamed.DeviceRepository

/**
 * 上传设备信息
 */
class DeviceUploadObserver(val localDevice: Device) : NetDataObserverImpl<Device>() {
    override fun onResponse(device: Device?, statusCode: Int) {

        device?.let {
            localDevice.flag = 1
            localDevice.deviceId = it.deviceId
            localDevice.isOwner = it.isOwner
            DeviceRepository.getInstance().saveDevice(localDevice)
        }
    }
}
