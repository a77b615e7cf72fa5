package unnamed

import com.dornenex.mvpbase.api.BodyFatApi
import com.dornenex.mvpbase.p.BodyDataUploadObserver

/**
 * Server upload of the older Google Fit screen's test button: sends the measurements not yet on the
 * server, as BasePresenter.uploadAllLocalBodyData does; nothing without a signed-in account.
 */
object ApiClient {
    fun uploadDataToServer() {
        if (AppPreferences.isAccountIdEmpty) return
        BodyFatRepository.getInstance().getUnsynced()?.forEach { bodyFat ->
            ApiManager.getApi(BodyFatApi::class.java).uploadBodyDataInfo(bodyFat).subscribe(BodyDataUploadObserver(bodyFat))
        }
    }
}
