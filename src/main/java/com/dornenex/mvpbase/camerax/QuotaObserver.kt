/*
 * Stores the server-reported remaining food recognition count in preferences for the quota check;
 * a null response leaves the stored count unchanged.
 */
package com.dornenex.mvpbase.camerax

import com.dornenex.mvpbase.api.FoodAiRecognizeQuota
import com.dornenex.network.net.NetDataObserverImpl

import unnamed.AppPreferences
import unnamed.ToastUtils

class QuotaObserver: NetDataObserverImpl<FoodAiRecognizeQuota?>() {
    override fun onResponse(data: FoodAiRecognizeQuota?, cmd: Int) {
        if (data != null) {
            ToastUtils.showDebug("AI食物识别剩余次数：${data.remaining}")
            AppPreferences.instance.setDailyFoodAiCount(data.remaining)
        }
    }
}
