/*
 * Handles the user's full device list after a QR bind: it sets flag 1 on every device, saves the
 * list and, when a bound device was given, passes its stored copy looked up by id to
 * bindDeviceSuccess. A null or empty list does nothing, and errors show a network toast.
 */
package com.dornenex.device.ui.bind

import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.xin.db.bean.Device
import unnamed.AppPreferences
import unnamed.DeviceRepository
import unnamed.ToastUtils

class DeviceListObserver(
    private val device: Device?,
    private val activity: BindDeviceTypeGuideActivity
) : NetDataObserverImpl<ArrayList<Device>?>() {

    override fun onResponse(list: ArrayList<Device>?, code: Int) {
        list?.let {
            if (it.isNotEmpty()) {

                for (item in it) {
                    item.setFlag(1)
                }
                DeviceRepository.getInstance().saveDeviceList(it)

                device?.let { d ->
                    activity.bindDeviceSuccess(
                        DeviceRepository.getInstance().getDeviceById(d.deviceId)
                    )
                }
            }
        }
    }

    override fun onError(error: Throwable) {
        ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
    }
}
