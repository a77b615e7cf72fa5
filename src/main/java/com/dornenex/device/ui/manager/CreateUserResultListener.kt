/*
 * Handles the result of the create-user screen. On CREATE_USER_AND_SWITCH, it makes the current
 * uid's record the DeviceManager user, refreshes the activity's user and weight data, reloads the
 * user through the presenter, and shows a toast with the name.
 */
package com.dornenex.device.ui.manager

import android.content.Intent
import com.dornenex.mvpbase.ui.BaseActivity
import unnamed.AppPreferences
import unnamed.DeviceManager
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * 创建新用户返回时刷新界面
 */
class CreateUserResultListener (private val activity: DeviceDetailBaseActivity) : BaseActivity.ActivityResultCallback {
    override fun onActivityResult(resultCode: Int, intent: Intent?) {
        if (resultCode == BaseActivity.Companion.ResultCode.CREATE_USER_AND_SWITCH.code) {
            val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.getUid())
            // If the record is missing, nothing happens.
            if (userInfo != null) {
                DeviceManager.setUserInfo(userInfo)
                activity.refreshUserInfo()
                activity.updateWeightData()
                activity.getPresenter().loadUserInfo()

                ToastUtils.show(AppPreferences.translate("YI_QIE_HUAN_DAO") + userInfo.userName)

                val uid = userInfo.uid
                val isInfantOrPetByUid = UserInfoRepository.getInstance().isInfantOrPetByUid(uid)
                // Only users that are neither infant nor pet are passed to switchUser. For an
                // infant or pet record, the refresh and toast above still happen.
                if (!isInfantOrPetByUid) {
                    activity.switchUser(userInfo);
                }
            }
        }
    }
}
