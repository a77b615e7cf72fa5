/*
 * Handles a successful share reply by toasting, setting the activity's result code and finishing
 * it; error and failure handling stays with the base observer.
 */
package com.dornenex.health.ui

import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.NetDataObserverImpl

import unnamed.AppPreferences

class ShareUserSuccessObserver(
    private val activity: SearchUserToShareDataActivity
) : NetDataObserverImpl<Any>() {
    override fun onResponse(
        t: Any?,
        statusCode: Int
    ) {
        activity.toast(AppPreferences.instance.translate("CHENG_GONG"))
        activity.setResult(BaseActivity.Companion.ResultCode.REQUEST_CODE_ADD_SHARE_USER_ACCOUNT.code)
        activity.finish()
    }
}
