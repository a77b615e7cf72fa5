package com.dornenex.device.ui.common

import unnamed.AppPreferences
import unnamed.DeleteUserInfoInterface

class DeleteAccountResultCallback constructor(private val activity: DeviceAccountManagerActivity) :
    DeleteUserInfoInterface {
    override fun onDeleteSuccess(accountId: String) {
        activity.toast(AppPreferences.translate("CHENG_GONG"))
        // On success the list is fetched again from the server. A failure leaves the list
        // unchanged without any message.
        if (!activity.deviceMac.isNullOrEmpty()) {
            activity.getUserDeviceByAdmin(activity.deviceMac!!)
        }
    }

    override fun onDeleteFail(accountId: String) {
    }
}
