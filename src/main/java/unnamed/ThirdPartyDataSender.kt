package unnamed

import com.dornenex.mvpbase.api.AppTypeData
import com.dornenex.mvpbase.api.BodyFatApi
import com.dornenex.mvpbase.api.CommonApi
import com.dornenex.mvpbase.api.LocalData
import com.dornenex.mvpbase.api.ThirdPartyVO
import com.dornenex.network.gson.GsonFactory
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.BodyFat

/**
 * Third-party health services: the list the server offers (`common/thirdParty`: partner services
 * and the Google Fit / Fitbit app configs) and the push of a measurement to a partner service.
 */
object ThirdPartyDataSender {

    /**
     * Loads the service list. The partner services are kept in the preferences
     * (thirdPartyServiceList, per account) so that new measurements can be pushed to the ones the
     * user authorised. A failed request answers (null, null).
     */
    fun requestList(callback: (List<LocalData>?, List<AppTypeData>?) -> Unit) {
        ApiManager.getApi(CommonApi::class.java).thirdParty()
            .subscribe(object : NetDataObserverImpl<ThirdPartyVO?>() {
                override fun onResponse(vo: ThirdPartyVO?, apiCode: Int) {
                    AppPreferences.thirdPartyServiceList =
                        GsonFactory.getSingletonGson().toJson(vo?.localData ?: ArrayList<LocalData>())
                    callback(vo?.localData, vo?.appTypeData)
                }

                override fun onFailure(err: String?) {
                    callback(null, null)
                }
            })
    }

    /** Sends one measurement to a partner service's own address. */
    fun sendData(url: String, bodyFat: BodyFat) {
        ApiManager.getApi(BodyFatApi::class.java).uploadBodyDataInfoDynamicUrl(url, bodyFat)
            .subscribe(object : NetDataObserverImpl<Any?>() {
                override fun onResponse(data: Any?, apiCode: Int) {
                    LogUtils.logWithAppTag("third party upload ok: $url")
                }

                override fun onFailure(err: String?) {
                    LogUtils.logWithAppTag("third party upload failed: $url $err")
                }
            })
    }
}
