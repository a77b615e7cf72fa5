package com.dornenex.device.ui.common

import unnamed.AppPreferences
import unnamed.DeleteUserInfoInterface

class DeleteAccountResultCallback constructor(private val activity: DeviceAccountManagerActivity) :
    DeleteUserInfoInterface {
    override fun onDeleteSuccess(accountId: String) {
        activity.toast(AppPreferences.translate("CHENG_GONG"))
        // On success the list is fetched again from the server. A failure shows a message
        // and also fetches the list again.
        if (!activity.deviceMac.isNullOrEmpty()) {
            activity.getUserDeviceByAdmin(activity.deviceMac!!)
        }
    }

    override fun onDeleteFail(accountId: String) {
        activity.toast(AppPreferences.translate("SHI_BAI"))
        if (!activity.deviceMac.isNullOrEmpty()) {
            activity.getUserDeviceByAdmin(activity.deviceMac!!)
        }
    }
}
