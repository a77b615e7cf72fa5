/*
 * Handles the Google unbind request: on success it stores bind status "0" and marks the Google row
 * as unbound. A response routed to onResponseCode shows its message as a toast when present.
 */
package com.dornenex.mine.ui.user

import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl

import unnamed.AppPreferences
import unnamed.ToastUtils

/**
 * 解绑Google账号的回调观察者
 */
class UnbindGoogleObserver(private val activity: AccountManagerActivity) : NetDataObserverImpl<Any?>() {
    override fun onResponse(t: Any?, code: Int) {
        AppPreferences.setUserGoogleBindStatus("0")
        activity.settingBarGoogle?.setRightText(AppPreferences.translate("WEI_BANG_DING"))
    }

    override fun onResponseCode(data: ContentVo<*>?) {
        if (data != null) {
            ToastUtils.show(data.msg)
        }
    }
}
