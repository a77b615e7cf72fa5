package unnamed

import com.dornenex.mvpbase.api.MemberVo

/**
 * View of the member (slot) managers of a scale (Torre, Borre, Korre, fingerprint), driven by
 * DeviceUserManagerPresenter and KorreDeviceUserManagerPresenter.
 */
interface BorreDeviceUserManagerView : BaseView {
    fun getDeviceMemberList(memberList: ArrayList<MemberVo>) {}
    fun getDeviceMemberListFail() {}
    fun addUserToDevice(torreDeviceUserManagerVo: MemberVo) {}
    fun addUserToDeviceOfServeSuccess() {}
    fun addUserToDeviceOfServeFail() {}
    fun deleteUserToDevice(torreDeviceUserManagerVo: MemberVo) {}
    fun deleteUserInfoFail() {}
    fun switchDeviceUserHeader(torreDeviceUserManagerVo: MemberVo) {}
    fun syncUserToDevice() {}
    fun syncUserToDeviceFail() {}
}
