/*
 * Handles the result of a screen opened during a baby switch. When it reports
 * CREATE_USER_AND_SWITCH, it loads the record for the current uid and sets it on DeviceManager. It
 * then refreshes the activity's baby and user views, shows a toast with the user's name, and
 * resumes the baby flow at the given position.
 */
package com.dornenex.device.ui.manager

import android.content.Intent
import com.dornenex.mvpbase.ui.BaseActivity
import unnamed.AppPreferences
import unnamed.DeviceManager
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * 用于宝宝切换后，新创建用户返回时刷新
 */
class BabySwitchResultListener (private val activity: DeviceDetailBaseActivity,private val position: Int) : BaseActivity.ActivityResultCallback {
    override fun onActivityResult(resultCode: Int, intent: Intent?) {
        if (resultCode == BaseActivity.Companion.ResultCode.CREATE_USER_AND_SWITCH.code) {
                val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.getUid())
                // If no record exists for the uid, nothing is refreshed and no toast is shown.
                if (userInfo != null) {
                    activity.initBabyView()
                    DeviceManager.setUserInfo(userInfo)
                    activity.refreshUserInfo()
                    ToastUtils.show(AppPreferences.translate("YI_QIE_HUAN_DAO") + userInfo.userName)
                    activity.startBaby(position)
                }
        }
    }
}
