/*
 * Syncs the food list between the food manager screen and a connected food scale. It picks the
 * Korre or Lorre manager from the device's protocol type and shows an unsupported-device toast for
 * any other type. The delete flow registers a FoodInfoCallback whose success path calls
 * sendFoodInfoList, which rebuilds the list from the adapter and pushes it to the scale. A
 * successful sync ends in exitEditMode, while each failure shows a toast and posts
 * hideSynDialog("", 50) to close the loading dialog opened at the start. Every path reads the
 * static mDevice and the scale connection flag.
 */
package com.dornenex.device.ui.common

import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.toolsutils.log.LogUtils
import unnamed.AppPreferences
import unnamed.DeviceManager
import unnamed.DeviceUtils
import unnamed.FoodInfoCallback
import unnamed.toKorreFoodInfo
import unnamed.FoodScaleDeviceManager
import unnamed.KorreScaleManager
import unnamed.ToastUtils

internal fun FoodManagerActivity.deleteFoodAndSendFoodInfoListToScale() {
    deleteFoodAndSendToScale()
}

internal fun FoodManagerActivity.sendFoodInfoList() {
    sendFoodInfoListToScale()
}

private fun FoodManagerActivity.deleteFoodAndSendToScale() {
    // When the scale is not connected, only a toast is shown and no sync dialog is opened, so
    // there is none to hide.
    if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
        // The dialog opened here stays up until a callback reaches exitEditMode or hideSynDialog.
        showSynDialog(AppPreferences.translate("JIA_ZAI_ZHONG"))

        val device = FoodManagerActivity.mDevice
        if (DeviceUtils.isKorreProtocol(device?.deviceProtocolType)) {
            // For Korre the callback is only registered here, and the deletion result arrives
            // later through it; on success it chains straight into the full list sync.
            KorreScaleManager.setFoodSyncCallback(object : FoodInfoCallback {
                override fun onDeleteFailed() {
                    LogUtils.logWithAppTag("FoodManagerActivity deleteFoodAndSendFoodInfoListToScale: Deletion failed")
                    ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                    post { this@deleteFoodAndSendToScale.hideSynDialog("", 50) }
                }

                override fun onDeleteSuccess() {
                    LogUtils.logWithAppTag("FoodManagerActivity deleteFoodAndSendFoodInfoListToScale: Deletion successful")
                    this@deleteFoodAndSendToScale.sendFoodInfoList()
                }
            })
        } else if (DeviceUtils.isLorreProtocol(device?.deviceProtocolType)) {
            // For Lorre the same callback shape is handed to fetchSettings, so the list sync
            // starts from that call's onDeleteSuccess.
            FoodScaleDeviceManager.fetchSettings(object : FoodInfoCallback {
                override fun onDeleteFailed() {
                    LogUtils.logWithAppTag("FoodManagerActivity deleteFoodAndSendFoodInfoListToScale: Deletion failed")
                    ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                    post { this@deleteFoodAndSendToScale.hideSynDialog("", 50) }
                }

                override fun onDeleteSuccess() {
                    LogUtils.logWithAppTag("FoodManagerActivity deleteFoodAndSendFoodInfoListToScale: Deletion successful")
                    this@deleteFoodAndSendToScale.sendFoodInfoList()
                }
            })
        } else {
            LogUtils.logWithAppTag("FoodManagerActivity deleteFoodAndSendFoodInfoListToScale: Unsupported device type")
            ToastUtils.show(AppPreferences.translate("BU_ZHI_CHI_DE_SHE_BEI"))
            post { this@deleteFoodAndSendToScale.hideSynDialog("", 50) }
        }
    } else {
        LogUtils.logWithAppTag("FoodManagerActivity deleteFoodAndSendFoodInfoListToScale: Device not connected")
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
    }
}

/**
 * Resolves the food limit, stores it in maxFoodCount and returns it. A positive
 * advancedConfig.maxFoodCount from the device config wins; otherwise the default is 12 for Lorre
 * and 10 for any other protocol. Example: a config holding 0 on a Lorre scale gives 12, and a
 * config holding 20 gives 20 on any protocol.
 */
fun FoodManagerActivity.resolveMaxFoodCount(): Int {
    val deviceConfigVo =
        DeviceManager.getDeviceConfigById(FoodManagerActivity.mDevice?.deviceSettingId)
    val advancedConfigVo = deviceConfigVo?.advancedConfig
    // A missing config or a missing advancedConfig counts as 0, which forces the default branch.
    val configMaxFoodCount = if (deviceConfigVo != null && advancedConfigVo != null) {
        advancedConfigVo.maxFoodCount
    } else {
        0
    }

    if (configMaxFoodCount > 0) {
        // advancedConfigVo is non-null here because configMaxFoodCount was positive, so the elvis
        // fallback to the current value is not reached in practice.
        maxFoodCount = advancedConfigVo?.maxFoodCount ?: maxFoodCount
        LogUtils.logWithAppTag("加载动态配置的maxFoodCount: $maxFoodCount")
    } else {
        maxFoodCount = if (DeviceUtils.isLorreProtocol(FoodManagerActivity.mDevice?.deviceProtocolType)) 12 else 10
        LogUtils.logWithAppTag("使用默认的maxFoodCount: $maxFoodCount")
    }

    return maxFoodCount
}

/**
 * Renumbers the adapter items, converts them and sends them to the scale. Success exits edit mode,
 * and each failure toasts and hides the sync dialog.
 */
private fun FoodManagerActivity.sendFoodInfoListToScale() {
    val anyDeviceConnected = DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect
    if (anyDeviceConnected) {
        val foodList = mAdapter.data

        if (foodList != null) {
            // Sets each item's indexNum to its current position. For example, after the first of
            // three items is deleted, the remaining two become 0 and 1.
            foodList.forEachIndexed { index, it ->
                it.indexNum = index
                LogUtils.logWithAppTag("FoodManagerActivity sendFoodInfoListToScale: Food item $index - ${it.foodScaleData?.foodName} imageIndex:${it.foodScaleData?.imageIndex.toString()}")
            }
        }
        if (foodList != null && foodList.isNotEmpty()) {
            // An item without foodScaleData maps to a null entry, so the sent list keeps one slot
            // per adapter item and the indexes stay aligned with indexNum.
            val foodInfoList = foodList.mapIndexed { index, it ->
                it?.foodScaleData?.let { f -> f.toKorreFoodInfo(index) }
            }.toMutableList()

            val device = FoodManagerActivity.mDevice
            if (DeviceUtils.isKorreProtocol(device?.deviceProtocolType)) {
                KorreScaleManager.syncFoodInfoList(
                    foodInfoList,
                    object : FoodInfoCallback {
                        override fun onSyncSuccess() {
                            LogUtils.logWithAppTag("FoodManagerActivity sendFoodInfoListToScale: Sync successful")
                            this@sendFoodInfoListToScale.exitEditMode()
                        }

                        override fun onSyncFail() {
                            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                            post {
                                this@sendFoodInfoListToScale.hideSynDialog("", 50)
                            }
                        }
                    })
            } else if (DeviceUtils.isLorreProtocol(device?.deviceProtocolType)) {
                FoodScaleDeviceManager.syncFoodInfoList(
                    foodInfoList,
                    object : FoodInfoCallback {
                        override fun onSyncSuccess() {
                            LogUtils.logWithAppTag("FoodManagerActivity sendFoodInfoListToScale: Sync successful")
                            this@sendFoodInfoListToScale.exitEditMode()
                        }

                        override fun onSyncFail() {
                            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                            post { this@sendFoodInfoListToScale.hideSynDialog("", 50) }
                        }
                    })
            } else {
                LogUtils.logWithAppTag("FoodManagerActivity sendFoodInfoListToScale: Unsupported device type")
                ToastUtils.show(AppPreferences.translate("BU_ZHI_CHI_DE_SHE_BEI"))
                post {
                    this@sendFoodInfoListToScale.hideSynDialog("", 50)
                }
            }
        } else {
            // An empty list means every food was deleted, so nothing is sent and the result is
            // handled like a successful sync.
            LogUtils.logWithAppTag("FoodManagerActivity 食物全部删除 sendFoodInfoListToScale: Sync successful")
            this@sendFoodInfoListToScale.exitEditMode()
        }
    } else {
        LogUtils.logWithAppTag("FoodManagerActivity sendFoodInfoListToScale: Device not connected")
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        post { this@sendFoodInfoListToScale.hideSynDialog("", 50) }
    }
}
