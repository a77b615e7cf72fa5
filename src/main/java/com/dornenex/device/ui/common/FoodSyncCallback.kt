/*
 * Reports the result of sending one food to the scale. A failure is logged and shows the
 * translated failure toast, a success is only logged, and the other events defer to the interface
 * defaults.
 */
package com.dornenex.device.ui.common

import com.dornenex.toolsutils.log.LogUtils
import com.norveto.ppscale.vo.PPKorreFoodInfo
import unnamed.AppPreferences
import unnamed.FoodInfoCallback
import unnamed.ToastUtils

/**
 * 食物信息同步回调
 *
 * 处理设备同步食物列表的成功、失败等事件。
 */
class FoodSyncCallback : FoodInfoCallback {

    // 覆盖父接口方法
    override fun onStart() {
        super.onStart()
    }

    /**
     * 同步失败回调
     */
    override fun onSyncFail() {
        LogUtils.logWithAppTag("FoodManagerActivity syncFoodInfo: Sync Fail")
        ToastUtils.show(AppPreferences.translate("SHI_BAI"))
    }

    // 覆盖父接口方法
    override fun onFinish() {
        super.onFinish()
    }

    /**
     * 同步成功回调
     */
    override fun onSyncSuccess() {
        LogUtils.logAtLevel("FoodManagerActivity syncFoodInfo: Sync successful")
    }

    // 覆盖父接口方法
    override fun onFoodInfoReceived(foodInfos: MutableList<PPKorreFoodInfo>?) {
        super.onFoodInfoReceived(foodInfos)
    }
}
