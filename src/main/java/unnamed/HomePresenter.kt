package unnamed

import com.dornenex.mvpbase.api.CommonApi
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.NetDataObserverImpl

/**
 * Presenter of the main screen: reloads the local devices, the current user and the latest
 * measurement for the view, and clears the signed-out account's local data on logout.
 */
class HomePresenter(view: BodyFatCallback) : BasePresenter<BodyFatCallback>(view) {

    fun refreshDeviceList() {
        loadDevicesInfo()
    }

    fun refreshUserInfo() {
        loadUserInfo()
    }

    fun refreshBodyFatInfo() {
        loadLastBodyData()
    }

    fun initHomeData() {
        refreshUserInfo()
        refreshBodyFatInfo()
    }

    /** Asks the server to close this account's push stream (sse/close/{accountId}). */
    fun stopSession() {
        ApiManager.getApi(CommonApi::class.java).closeOkhttpSSE(AppPreferences.getAccountId())
            .subscribe(object : NetDataObserverImpl<Any>() {
                override fun onResponse(data: Any?, apiCode: Int) {}
            })
    }

    fun logout() {
        UserInfoRepository.getInstance().deleteAll()
        DeviceRepository.getInstance().clearAll()
        BodyFatRepository.getInstance().clearAll()
        BodyFatClaimRepository.getInstance().clearAll()
    }
}
