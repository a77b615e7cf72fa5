/*
 * Handles the result of deleting a device's user info; both outcomes remove the local device
 * record by MAC and call finishDeleteTorre.
 */
package com.dornenex.device.ui.manager

import com.dornenex.xin.db.bean.Device
import unnamed.AppPreferences
import unnamed.DeleteUserInfoInterface
import unnamed.DeviceRepository
import unnamed.LoadingHelper
import unnamed.ToastUtils

class DeviceUnbindCallback(
    private val device: Device,
    private val activity: DeviceSettingActivity
) : DeleteUserInfoInterface {
    override fun onDeleteFail(accountId: String) {
        LoadingHelper.dismiss()
        // Failure still removes the local record and finishes, so the device is dropped locally
        // either way.
        DeviceRepository.getInstance().deleteByAddress(device.deviceMac)
        finishDeleteTorre(activity)
    }

    override fun onDeleteSuccess(accountId: String) {
        LoadingHelper.dismiss()
        ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
        DeviceRepository.getInstance().deleteByAddress(device.deviceMac)
        finishDeleteTorre(activity)
        // Only on success, and after finishing, stores an empty user-list value keyed by this
        // device's MAC.
        AppPreferences.setUserListMd5("", device.deviceMac)
    }
}
