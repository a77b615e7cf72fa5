/*
 * Reports how a replace ended: on success it toasts, sets the replace-device-account result code
 * on the activity and closes it, while a failure only toasts and leaves the list open, without
 * reloading it.
 */
package com.dornenex.device.ui.common

import com.dornenex.mvpbase.ui.BaseActivity.Companion.ResultCode
import unnamed.AppPreferences
import unnamed.DeleteUserInfoInterface

class ReplaceAccountResultCallback constructor(private val activity:DeviceAccountManagerActivity) :
    DeleteUserInfoInterface {
    override fun onDeleteSuccess(accountId: String) {
        activity.toast(AppPreferences.translate("CHENG_GONG"))
        activity.setResult(ResultCode.REQUEST_CODE_REPLACE_DEVICE_ACCOUNT.code)
        activity.finish()
    }

    override fun onDeleteFail(accountId: String) {
        activity.toast(AppPreferences.translate("SHI_BAI"))
    }


}
