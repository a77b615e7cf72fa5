/*
 * Handles the Google bind request: on success it stores bind status "1" and marks the activity's
 * Google row as bound. A response routed to onResponseCode shows its message as a toast when
 * present.
 */
package com.dornenex.mine.ui.user

import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl

import unnamed.AppPreferences
import unnamed.ToastUtils

/**
 * 绑定Google账号的回调观察者
 */
class BindGoogleObserver(private val activity: AccountManagerActivity) : NetDataObserverImpl<Any?>() {
    override fun onResponse(t: Any?, code: Int) {

        AppPreferences.setUserGoogleBindStatus("1")
        activity.settingBarGoogle?.setRightText(AppPreferences.translate("YI_BANG_DING"))
    
    }

    override fun onResponseCode(data: ContentVo<*>?) {
        if (data != null) {
            ToastUtils.show(data.msg)
        }
    }
}
