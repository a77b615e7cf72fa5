/*
 * Handles the result of the create-sub-user screen: for the CREATE_USER_AND_SWITCH code only, it
 * reloads the user under the current AppPreferences.uid, passes it to DeviceManager, refreshes the
 * food-scale screen's user views, calories and switch hook, and shows a toast; other codes or a
 * missing user record change nothing.
 */
package com.dornenex.device.ui.manager.foodscale

import android.content.Intent
import com.dornenex.mvpbase.ui.BaseActivity
import unnamed.AppPreferences
import unnamed.DeviceManager
import unnamed.UserInfoRepository
import unnamed.ToastUtils

// 创建子用户后切换到该用户的结果回调
internal class CreateUserSwitchListener(
    private val activity: DeviceDetailFoodScaleBaseActivity
) : BaseActivity.ActivityResultCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == BaseActivity.Companion.ResultCode.CREATE_USER_AND_SWITCH.code) {
            val userModel = UserInfoRepository.getInstance().findByUid(AppPreferences.uid)
            if (userModel != null) {
                DeviceManager.setUserInfo(userModel)
                activity.updateUserInfoViews()
                activity.refreshEatCalorie()
                activity.onUserSwitched()
                ToastUtils.show(AppPreferences.translate("YI_QIE_HUAN_DAO") + userModel.userName)
            }
        }
    }
}
