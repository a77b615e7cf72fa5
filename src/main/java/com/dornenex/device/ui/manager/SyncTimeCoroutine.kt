/*
 * Sends the time-sync command to DeviceManager's device. SyncTimeSendCallback then continues the
 * chain with history sync.
 */
package com.dornenex.device.ui.manager

import com.dornenex.ppbase.util.Logger
import unnamed.DeviceCommandSender
import unnamed.DeviceManager
import kotlinx.coroutines.CoroutineScope

class SyncTimeCoroutine(private val activity: DeviceDetailBaseActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        //第一步，同步单位，第二步同步时间
        Logger.d("syncTime");
        DeviceCommandSender.sendSyncTime(DeviceManager,SyncTimeSendCallback(activity))
    }
}
