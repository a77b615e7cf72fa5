package unnamed

import com.dornenex.mvpbase.api.WaterChartVo
import com.dornenex.mvpbase.api.WaterRecordApi
import com.dornenex.mvpbase.api.WaterTodayVo
import com.dornenex.network.net.NetDataObserverImpl

/**
 * The water-intake queries of WaterRecordApi, each handing its result (null on failure) to a
 * callback. Days are yyyy-MM-dd.
 */
object WaterRecordHelper {
    private val api: WaterRecordApi get() = ApiManager.getApi(WaterRecordApi::class.java)

    fun queryToday(today: String, uid: String, callback: (WaterTodayVo?) -> Unit) {
        api.getWaterToday(uid, today).subscribe(Observer(callback))
    }

    /** Daily totals of the current user for the given number of days up to endDate. */
    fun queryLastSeven(endDate: String, days: Int, callback: (List<WaterChartVo>?) -> Unit) {
        api.getWaterChart(AppPreferences.getUid(), days, endDate).subscribe(Observer(callback))
    }

    private class Observer<T>(private val callback: (T?) -> Unit) : NetDataObserverImpl<T>() {
        override fun onResponse(t: T?, apiCode: Int) = callback(t)

        override fun onFailure(err: String?) = callback(null)
    }
}
