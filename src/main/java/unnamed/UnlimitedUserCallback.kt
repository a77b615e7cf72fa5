/*
 * Continues the unlimited-user sync once the scale is cleared. On success it sends the held user
 * with weights as a single sync at index -1; on failure it ends the sync.
 */
package unnamed

import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.UserInfo

class UnlimitedUserCallback(
    private val userModel: UserInfo,
    private val onSyncUserInfoInterface: SyncUserInfoInterface?
) :
    ClearDataInterface {
    override fun onClearSuccess() {
        val facade = DeviceSdkFacade
        facade.userSyncIndex = -1
        facade.logMessage("startSyncUnlimitedUser userModel:$userModel")
        facade.deviceController?.getBusiness()?.startUserDataSync(BodyFatHelper.buildUserModelWithWeights(userModel), createSyncUserListener(facade))
    }

    override fun onClearFail() {
        onSyncUserInfoInterface?.onEndSyncUserInfo()
    }
}
