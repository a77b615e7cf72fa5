/*
 * Handles a successful email-update response. It stores the space-stripped email in preferences
 * and the account repository, marks it verified with "1", shows a toast and sends the owning
 * activity home.
 */
package com.dornenex.mine.ui.user

import com.dornenex.network.net.NetDataObserverImpl

import unnamed.AppPreferences
import unnamed.UserInfoRepository

class VerifyEmailSuccessObserver : NetDataObserverImpl<Any?> {
    val activity: UserLoginEmailVerifyCodeActivity
    val email: String
    constructor(email: String, activity: UserLoginEmailVerifyCodeActivity) {
        this.email = email
        this.activity = activity
    }

        override fun onResponse(data: Any?, position: Int) {
            val appPre = AppPreferences
            // Spaces are removed here because the activity submits the raw field text.
            appPre.setUserEmail(email.replace(" ", ""))
            UserInfoRepository.getInstance().updateEmailForAccount(email.replace(" ", ""))
            appPre.setUserEmailVerifyStatus("1")
            activity.toast(appPre.translate("YOU_XIANG_YAN_ZHENG_CHENG_GONG"))
            activity.jumperHomeActivity()
        }

}
