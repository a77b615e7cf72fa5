/*
 * When the server delete responds, deletes the same accountId through
 * DeviceController.deleteUserInfo, ignoring the response and code, and lets
 * ReplaceAccountResultCallback finish the screen.
 */
package com.dornenex.device.ui.common

import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.network.net.NetDataObserverImpl
import unnamed.DeviceController

class ReplaceAccountObserver constructor(
    private val vo: DeviceAccountVo,
    private val activity: DeviceAccountManagerActivity
) :
    NetDataObserverImpl<Any?>() {
    override fun onResponse(response: Any?, code: Int) {
        DeviceController
            .deleteUserInfo(vo.accountId, ReplaceAccountResultCallback(activity))
    }
}
