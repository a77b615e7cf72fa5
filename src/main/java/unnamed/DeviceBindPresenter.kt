/*
 * Sends device binding, unbinding and lookup requests through the user and device APIs, and
 * reports each result to the attached DeviceView. Each public method fires one request and
 * subscribes an observer whose callbacks call into the view. The view is null-checked every time,
 * so a result that arrives after the view is gone is dropped. Binding stamps the current account
 * onto the Device before the request is sent.
 */
package unnamed

import com.dornenex.mvpbase.api.DeviceUseGuideVo
import com.dornenex.mvpbase.model.DeviceShareUserVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.db.bean.Device

class DeviceBindPresenter(deviceView: DeviceView) : BasePresenter<DeviceView>(deviceView) {

    /**
     * Changes the passed Device in place: accountId and uid are taken from AppPreferences,
     * overwriting whatever the caller set.
     */
    fun bindDevice(device: Device) {
        device.accountId = AppPreferences.accountId
        device.uid = AppPreferences.uid
        addUserDevice2(device)
    }

    private fun addUserDevice2(bindDevice: Device) {
        Logger.d("addUserDevice: ${bindDevice.deviceMac}")
        // AddUserDeviceObserver handles the outcome and receives both the device and this
        // presenter.
        ApiManager.getUserApi().addUserDeviceWithoutOwner(bindDevice).subscribe(AddUserDeviceObserver(bindDevice, this))
    }

    fun removeAllUserDevices(deviceMac: String) {
        ApiManager.getUserApi().removeAllUserDevice(deviceMac)
            .subscribe(object : NetDataObserverImpl<Any?>() {

            // Success and failure both call removeAllUserDeviceSuccess, so the view gets the same
            // callback either way.
            override fun onResponse(t: Any?, code: Int) {
                view?.removeAllUserDeviceSuccess()
            }

            override fun onFailure(errMsg: String?) {
                view?.removeAllUserDeviceSuccess()
            }
        })
    }

    fun removeOtherUserDevice(deviceMac: String, accountId: String) {
        getDeviceApi().removeUserDevice(deviceMac, accountId)
            .subscribe(object : NetDataObserverImpl<Any>() {

                override fun onResponse(t: Any?, code: Int) {
                    // The removed accountId is passed back so the view knows which shared user to
                    // drop.
                    view?.removeOtherUserDeviceSuccess(accountId)
                }

                override fun onResponseCode(t: ContentVo<*>?) {
                    t?.let {
                        // The server message is used when present, otherwise a translated fallback
                        // text.
                        view?.removeOtherUserDeviceFail(t.msg ?: AppPreferences.translate("SHI_BAI"))
                    }
                }
            })
    }

    fun loadUseGuide(deviceSettingCode:String) {
        getDeviceApi().getDeviceQuestionAnswerList(deviceSettingCode, 6).subscribe(object :
            NetDataObserverImpl<List<DeviceUseGuideVo>?>() {

            override fun onResponse(t: List<DeviceUseGuideVo>?, code: Int) {
                view?.getUseGuideSuccess(t)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.getUseGuideFail()
            }

            override fun onFailure(errMsg: String?) {
                super.onFailure(errMsg)
                view?.getUseGuideFail()
            }
        })
    }

    fun loadUserDeviceList(deviceId: Int) {
        getDeviceApi().getUserDeviceListByDeviceId(deviceId)
            .subscribe(object : NetDataObserverImpl<List<DeviceShareUserVo>?>() {

                override fun onResponse(t: List<DeviceShareUserVo>?, code: Int) {
                    view?.getUserDeviceListSuccess(t)
                }
            })
    }

}
