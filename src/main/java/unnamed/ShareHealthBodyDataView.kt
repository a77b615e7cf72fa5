package unnamed

import com.dornenex.xin.db.bean.UserInfo

/**
 * View of ShareHealthBodyDataPresenter: who sees my data and whose data I can see.
 */
interface ShareHealthBodyDataView : BaseView {
    fun getCanCheckUserListSuccess(userList: List<UserInfo>?)

    fun getShareAccountAllUserListSuccess(userList: List<UserInfo>?, clickUserInfo: UserInfo)

    fun getShareHealthBodyDataUserListSuccess(userList: List<UserInfo>?)

    fun cancelShareHealthBodyDataUserSuccess()

    fun getThisAccountBodyDataListSuccess(accountId: String)

    fun getThisAccountBodyDataListFail(error: String?)
}
