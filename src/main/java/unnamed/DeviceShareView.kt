/*
 * Success and failure callbacks for loading device share users, fetching a QR code id and removing
 * another user's device.
 */
package unnamed

import com.dornenex.mvpbase.api.DeviceShareUserInfo

interface DeviceShareView : BaseView {
    fun getDeviceShareUserListSuccess(deviceShareUserInfoList: List<DeviceShareUserInfo>?)
    fun getDeviceShareUserListFail()
    fun getQrCodeIdSuccess(qrCodeId: String?)
    fun getQrCodeIdFail()
    fun removeOtherUserDeviceSuccess(wifiMac: String)
    fun removeOtherUserDeviceFail(wifiMac: String)
}
