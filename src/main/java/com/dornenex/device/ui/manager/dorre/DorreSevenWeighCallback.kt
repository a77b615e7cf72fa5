/*
 * Passes the scale's user list unchanged to syncSevenWeighInfo; readDeviceInfo uses it for devices
 * that skip the cloud account check.
 */
package com.dornenex.device.ui.manager.dorre

import com.dornenex.ppbase.vo.PPUserModel

import unnamed.SyncUserListener

/**
 * 七天体重数据回调实现类
 * 文件名: DorreSevenWeighCallback.kt
 */
internal class DorreSevenWeighCallback(private val activity: DeviceDorreDetailActivity) : SyncUserListener {

    override fun onUsersSynced(list: List<PPUserModel>?) {
        activity.syncSevenWeighInfo(list)
    }
}
