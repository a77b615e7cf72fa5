/*
 * Turns three device-API calls into view callbacks: fetching the QR code id, listing the accounts
 * bound to a device MAC, and removing another account. Each call subscribes its own
 * NetDataObserverImpl. Each outcome reaches the view through getView() with a safe call, so it is
 * delivered only when a view is returned. The calls share no state.
 */
package unnamed

import com.dornenex.mvpbase.api.DeviceShareUserInfo
import com.dornenex.mvpbase.api.QrCodeIdVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl

/**
 * Presenter of the device's user list and share QR code (DeviceDataShareUserActivity).
 */
class DeviceShareUserPresenter(deviceShareView: DeviceShareView) :
    BasePresenter<DeviceShareView>(deviceShareView) {

    /** Asks the server for the id that the share QR code carries. */
    fun getQrCodeId(qrCodeIdVo: QrCodeIdVo) {
        getDeviceApi().getQrCodeId(qrCodeIdVo).subscribe(object : NetDataObserverImpl<String?>() {
            override fun onResponse(data: String?, code: Int) {
                // An id that is null, empty or only whitespace counts as a failure, so the success
                // callback never gets a blank id.
                if (data.isNullOrBlank()) {
                    getView()?.getQrCodeIdFail()
                } else {
                    getView()?.getQrCodeIdSuccess(data)
                }
            }

            // A thrown error and a server failure both end in the same fail callback, and neither
            // passes its details on.
            override fun onError(error: Throwable) {
                getView()?.getQrCodeIdFail()
            }

            override fun onFailure(errorMessage: String?) {
                getView()?.getQrCodeIdFail()
            }
        })
    }

    /** The accounts bound to the device. */
    fun getDeviceShareUserList(deviceMac: String) {
        // Sends the current account id from AppPreferences along with the device MAC.
        getDeviceApi().getUserDeviceByDeviceMac(deviceMac, AppPreferences.getAccountId())
            .subscribe(object : NetDataObserverImpl<List<DeviceShareUserInfo>?>() {
                override fun onResponse(data: List<DeviceShareUserInfo>?, code: Int) {
                    // The list may be null and is passed on unchanged.
                    getView()?.getDeviceShareUserListSuccess(data)
                }

                override fun onError(error: Throwable) {
                    getView()?.getDeviceShareUserListFail()
                }

                override fun onFailure(errorMessage: String?) {
                    getView()?.getDeviceShareUserListFail()
                }
            })
    }

    /** Removes another account from the device. */
    fun removeOtherUserDevice(deviceMac: String, accountId: String) {
        getDeviceApi().removeUserDevice(deviceMac, accountId)
            .subscribe(object : NetDataObserverImpl<Any>() {
                override fun onResponse(t: Any?, code: Int) {
                    // The response body is ignored, and the accountId given to the call is passed
                    // back.
                    getView()?.removeOtherUserDeviceSuccess(accountId)
                }

                override fun onResponseCode(t: ContentVo<*>?) {
                    // With no msg, the translated "SHI_BAI" text is used; a null ContentVo
                    // triggers no callback.
                    t?.let { getView()?.removeOtherUserDeviceFail(it.msg ?: AppPreferences.translate("SHI_BAI")) }
                }
            })
    }
}
