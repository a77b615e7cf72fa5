/*
 * When an email update succeeds, saves the new address, with spaces removed, to preferences and
 * the user repository, sets its verify status to "1" and shows a translated toast.
 */
package com.dornenex.mine.ui.user

import com.dornenex.network.net.NetDataObserverImpl
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.UserInfoRepository

class EmailUpdateObserver(val email: String, val activity: UserChangeNewEmailActivity) :
    NetDataObserverImpl<Any?>() {
    override fun onResponse(data: Any?, code: Int) {
        AppPreferences.instance.userEmail = email.replace(" ", "")
        AppPreferences.instance.userEmailVerifyStatus = "1"
        UserInfoRepository.getInstance().updateEmailForAccount(email.replace(" ", ""))
        activity.toast(AppPreferences.instance.translate("YOU_XIANG_YI_BIAN_GONG"))
        // Closes the earlier verify, password-type and old-email screens, then the calling screen.
        ActivityTracker.sharedInstance.finishFirstOfType(UserAccountManagerEmailVerifyActivity::class.java)
        ActivityTracker.sharedInstance.finishFirstOfType(SelectUpdatePasswordTypeActivity::class.java)
        ActivityTracker.sharedInstance.finishFirstOfType(UserChangeOldEmailActivity::class.java)
        activity.finish()
    }

}
