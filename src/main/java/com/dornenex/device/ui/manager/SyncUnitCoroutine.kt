/*
 * First step of the device sync chain. It converts the weight unit stored in AppPreferences with
 * DeviceUtils.toUnitType and sends it. SyncUnitSendCallback then starts time sync.
 */
package com.dornenex.device.ui.manager

import com.dornenex.ppbase.util.Logger
import unnamed.AppPreferences
import unnamed.DeviceCommandSender
import unnamed.DeviceManager
import unnamed.DeviceUtils
import kotlinx.coroutines.CoroutineScope

class SyncUnitCoroutine(private val activity: DeviceDetailBaseActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        //第一步，同步单位，第二步同步时间
        Logger.d("syncUnit");
        DeviceCommandSender.sendSyncUnit(DeviceManager, DeviceUtils.toUnitType(AppPreferences.getWeightUnit()),SyncUnitSendCallback(activity) )
    }
}
