package unnamed

import com.dornenex.mvpbase.p.BasePresenter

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

    fun logout() {
        UserInfoRepository.getInstance().deleteAll()
        DeviceRepository.getInstance().clearAll()
        BodyFatRepository.getInstance().clearAll()
        BodyFatClaimRepository.getInstance().clearAll()
    }
}
