/*
 * Declares the callbacks a user-management screen implements to receive results: the users split
 * into home, visitor and admin lists, the outcome of binding and associating one user, cancelling
 * a relation, and the start, success and failure of syncing users to a device.
 */
package unnamed

import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerAdapterData

interface DorreUserManagerView : BaseView {
    fun getDorreDeviceUserManagerAdapterDataUserList(
        dorreHomeUserList: ArrayList<DorreDeviceUserManagerAdapterData>,
        visitorUserList: ArrayList<DorreDeviceUserManagerAdapterData>,
        dorreAdminUserList: ArrayList<DorreDeviceUserManagerAdapterData>
    )

    fun switchDeviceUserHeader(any: DorreDeviceUserManagerAdapterData)
    fun userDeviceInfoBind(deviceUserInfo: DorreDeviceUserManagerAdapterData)

    fun associateUserNoDeviceUserInfo(deviceUserInfo: DorreDeviceUserManagerAdapterData)

    fun userAppInfoBind(userInfo: DorreDeviceUserManagerAdapterData)
    fun bindDeviceFail(value: String)
    fun bindDeviceSuccess()

    fun associateUser(userInfo: DorreDeviceUserManagerAdapterData)
    fun cancelUserRelation(userInfo: DorreDeviceUserManagerAdapterData)
    fun onStartSyncUserToDevice()
    fun onSyncUserToDeviceSuccess()
    fun onSyncUserToDeviceFail()

}
