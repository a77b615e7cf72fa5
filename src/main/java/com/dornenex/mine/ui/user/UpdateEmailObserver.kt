/*
 * Handles the update-email response: it saves the verified status and the email to preferences,
 * shows a toast, updates the account repository and lets the activity close the flow.
 */
package com.dornenex.mine.ui.user

import com.dornenex.network.net.NetDataObserverImpl
import unnamed.AppPreferences
import unnamed.UserInfoRepository

class UpdateEmailObserver(
    private val email: String?,
    private val activity: UserAccountEmailVerifyCodeActivity
) : NetDataObserverImpl<Any>() {
    override fun onResponse(data: Any?, code: Int) {
        AppPreferences.instance.run {
            setUserEmailVerifyStatus("1")
            // Spaces are removed here and again for the repository, so both stores receive the
            // same string.
            setUserEmail(email!!.replace(" ", ""))
            activity.toast(
                translate("YOU_XIANG_YAN_ZHENG_CHENG_GONG")
            )
            UserInfoRepository.instance.updateEmailForAccount(email!!.replace(" ", ""))
            activity.jumperActivity()
        }
    }
}
