package com.dornenex.mvpbase.api

import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo
import com.dornenex.toolsutils.vo.LastSevenCalorieVo
import unnamed.ApiManager
import unnamed.AppPreferences

/**
 * The food-record queries of FoodDetailsApi, each handing its result (null on failure) to a
 * callback.
 */
object ApiQueryHelper {
    private val api: FoodDetailsApi get() = ApiManager.getApi(FoodDetailsApi::class.java)

    /** Calories eaten on a day (yyyyMMdd) and the recommended daily calories. */
    fun queryFoodScaleDetailAll(uid: String, yyyyMMddTime: String, callback: (FoodScaleDetailAllVo?) -> Unit) {
        api.countByDateByUid(uid, yyyyMMddTime).subscribe(Observer(callback))
    }

    /** Calories of the last seven days of the current user. */
    fun lastSevenCalorie(callback: (ArrayList<LastSevenCalorieVo>?) -> Unit) {
        api.countLastSevenCalorie(AppPreferences.getUid()).subscribe(Observer(callback))
    }

    /** Calories per day, newest day first, one page at a time (the current user unless given). */
    fun queryCalorieFoodHistory(
        pageNum: Int,
        pageSize: Int,
        uid: String = AppPreferences.getUid(),
        callback: (MutableList<FoodDetailHistoryVo>?) -> Unit
    ) {
        api.groupFoodDateByUid(pageNum, pageSize, uid).subscribe(Observer<List<FoodDetailHistoryVo>> { callback(it?.toMutableList()) })
    }

    /** Saves the recommended daily calories; the callback tells whether the server took it. */
    fun setUserRecommendKcal(vo: UserRecommendKcalVo, callback: (Boolean) -> Unit) {
        api.saveRecommendCalorie(vo).subscribe(object : NetDataObserverImpl<Any>() {
            override fun onResponse(t: Any?, apiCode: Int) = callback(true)

            override fun onFailure(err: String?) = callback(false)
        })
    }

    private class Observer<T>(private val callback: (T?) -> Unit) : NetDataObserverImpl<T>() {
        override fun onResponse(t: T?, apiCode: Int) = callback(t)

        override fun onFailure(err: String?) = callback(null)
    }
}
