/*
 * Handles the reply to a device-list request. A non-empty list has each device's flag set to 1 and
 * is saved through DeviceRepository. If a device was given, that device is read back by deviceId
 * and passed to the fragment. An error only shows a translated toast.
 */
package com.dornenex.oem.ui.fragment

import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.xin.db.bean.Device
import unnamed.AppPreferences
import unnamed.DeviceRepository
import unnamed.ToastUtils

class DeviceListObserver(private val device: Device?, private val fragment: TrendFragment) : NetDataObserverImpl<ArrayList<Device>>() {

    override fun onResponse(resultData: ArrayList<Device>?, code: Int) {
        // A null or empty list changes nothing and notifies no one.
        if(!resultData.isNullOrEmpty()) {
            resultData.forEach {
                it.flag = 1
            }
            DeviceRepository.instance.saveDeviceList(resultData)
            if (device != null) {
                fragment.bindDeviceSuccess(DeviceRepository.instance.getDeviceById(device.deviceId))
            }
        }
    }

    override fun onError(error: Throwable) {
        val appPreferences= AppPreferences.instance
        ToastUtils.show(appPreferences.translate("WANG_LUO_YI_CHANG"))
    }
}
