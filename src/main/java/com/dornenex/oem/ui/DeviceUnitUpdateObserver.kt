/*
 * Handles the server reply to a device unit update by logging the device; the data and code are
 * not used.
 */
package com.dornenex.oem.ui

import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.db.bean.Device

class DeviceUnitUpdateObserver(private val device: Device) : NetDataObserverImpl<Any>() {
	override fun onResponse(data: Any?, code: Int) {
		Logger.i("updateDeviceUnit device=$device")
	}
}
