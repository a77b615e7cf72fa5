/*
 * Applies a weight unit picked for one device: it stores the unit in preferences and on the
 * device, saves the device, refreshes the activity's labels and the optional device picker, and
 * finally has the activity send the unit to the server.
 */
package com.dornenex.oem.ui

import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDeviceUnitDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.xin.db.bean.Device
import unnamed.AppPreferences
import unnamed.DeviceRepository

class DeviceUnitPickListener(
	private val device: Device,
	private val activity: SplashGeneralSettingsActivity,
	private val builder: MenuDeviceUnitDialog.Builder?
) : MenuDialog.OnListener<String> {
	override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
		// 更新当前设备的体重单位
		AppPreferences.setWeightUnit(data)
		AppPreferences.deviceUnitMac = device.deviceMac
		// The device keeps the unit as a legacy code, while preferences keep the unit name, so the
		// chosen name is converted before saving.
		device.deviceUnit = AppPreferences.getLegacyWeightUnitCode(data)
		DeviceRepository.getInstance().saveDevice(device)

		activity.mWeightUnitSettingBar?.setRightText(AppPreferences.weightUnitString)
		activity.mUnitValueTV?.text = AppPreferences.weightUnitString
		BaseActivity.needRefreshBodyFatInfo = true

		// 更新设备列表选择状态
		builder?.selectByMac(AppPreferences.deviceUnitMac)
			?.setData(DeviceRepository.getInstance().getAccountDevicesExceptTypes()!!)

		activity.updateDeviceUnit(device)
	}
}
