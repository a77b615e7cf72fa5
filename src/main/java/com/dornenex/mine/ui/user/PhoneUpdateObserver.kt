/*
 * When a phone update succeeds, saves the new number, with spaces removed, to preferences and the
 * user repository, shows a translated toast, and closes the earlier verify, password-type and
 * old-email screens before finishing the calling activity.
 */
package com.dornenex.mine.ui.user

import com.dornenex.network.net.NetDataObserverImpl
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.UserInfoRepository

class PhoneUpdateObserver(val phone: String, val activity: UserChangeNewEmailActivity) :
    NetDataObserverImpl<Any?>() {
    override fun onResponse(data: Any?, code: Int) {
        // Unlike the email observer, no verify-status flag is set here.
        AppPreferences.instance.userPhone = phone.replace(" ", "")
        UserInfoRepository.getInstance().updatePhoneNumForAccount(phone.replace(" ", ""))
        activity.toast(AppPreferences.instance.translate("SHOU_JI_HAO_YI_BIAN_GENG"))
        ActivityTracker.sharedInstance
            .finishFirstOfType(UserAccountManagerPhoneNumVerifyActivity::class.java)
        ActivityTracker.sharedInstance.finishFirstOfType(SelectUpdatePasswordTypeActivity::class.java)
        ActivityTracker.sharedInstance.finishFirstOfType(UserChangeOldEmailActivity::class.java)
        activity.finish()

    }


}
