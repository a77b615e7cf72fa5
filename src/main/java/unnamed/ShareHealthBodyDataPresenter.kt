/*
 * Sends requests about sharing health body data through the user API and passes each response to
 * the attached view. Each method subscribes once and keeps no subscription result, in line with
 * the suppressed CheckResult lint check. Only loadAccountBodyData and loadShareAccountUsers
 * override error handling; the other three forward responses only. loadAccountBodyData also saves
 * returned records into BodyFatRepository before telling the view.
 */
package unnamed

import android.annotation.SuppressLint
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.UserInfo

@SuppressLint("CheckResult")
class ShareHealthBodyDataPresenter(shareHealthBodyDataView: ShareHealthBodyDataView) :
    BasePresenter<ShareHealthBodyDataView>(shareHealthBodyDataView) {


    //取消了分享
    fun cancelShareUser(userId: String?) {
        // A null userId sends no request and triggers no callback.
        if (null != userId) {
            ApiManager.getUserApi().cancelShareHealthBodyDataUser(userId)
                .subscribe(object : NetDataObserverImpl<Any?>() {
                    // The response body is ignored and any response counts as success; errors fall
                    // to NetDataObserverImpl's own handlers.
                    override fun onResponse(`object`: Any?, erroCode: Int) {
                        if (view != null) {
                            view?.cancelShareHealthBodyDataUserSuccess()
                        }
                    }

                })
        }
    }

    //获取可查看的用户列表
    fun loadCanCheckUserList() {
        ApiManager.getUserApi().getCanCheckUserList().subscribe(object :
            NetDataObserverImpl<MutableList<UserInfo>?>() {
            override fun onResponse(`object`: MutableList<UserInfo>?, erroCode: Int) {
                if (view != null) {
                    // The list may be null and is passed on unchanged.
                    view?.getCanCheckUserListSuccess(`object`)
                }
            }

        })
    }

    //获取分享给健康体测的用户信息列表
    fun loadShareHealthUsers() {
        // Follows the same pattern as loadCanCheckUserList: a null list is passed on unchanged.
        ApiManager.getUserApi().shareHealthBodyDataUserList.subscribe(object :
            NetDataObserverImpl<MutableList<UserInfo>?>() {
            override fun onResponse(`object`: MutableList<UserInfo>?, erroCode: Int) {
                if (view != null) {
                    view?.getShareHealthBodyDataUserListSuccess(`object`)
                }
            }

        })
    }

    /**
     * Fetches body records for the accountId and uid of userInfo, passing code and 20 through
     * unchanged.
     */
    fun loadAccountBodyData(userInfo: UserInfo, code: Int) {
        ApiManager.getUserApi()
            .getThisAccountBodyDataList(userInfo.accountId, userInfo.uid, null, code, 20)
            .subscribe(object : NetDataObserverImpl<MutableList<BodyFat>?>() {
                // Both onError and onFailure report the message as a failure without calling the
                // base handlers, unlike loadShareAccountUsers.
                override fun onError(error: Throwable) {
                    Logger.e("获取分享用户的个人数据失败: ${error.message}")
                    if (view != null) {
                        view?.getThisAccountBodyDataListFail(error.message)
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    Logger.e("获取分享用户的个人数据失败: $errorMsg")
                    if (view != null) {
                        view?.getThisAccountBodyDataListFail(errorMsg)
                    }
                }


                // A non-empty list is saved before the view is told; an empty or null list still
                // reports success with the same accountId, so this callback alone does not tell
                // the two apart.
                override fun onResponse(list: MutableList<BodyFat>?, erroCode: Int) {
                    if (list != null && list!!.isNotEmpty()) {
                        BodyFatRepository.getInstance().saveBodyFatList(list)
                        if (view != null) {
                            view?.getThisAccountBodyDataListSuccess(userInfo.accountId)
                        }
                    } else {
                        Logger.e("用户数据是空的")
                        if (view != null) {
                            view?.getThisAccountBodyDataListSuccess(userInfo.accountId)
                        }
                    }
                }
            })
    }

    fun loadShareAccountUsers(userInfo: UserInfo) {
        val accountId: String = userInfo.accountId
        ApiManager.getUserApi().getShareAccountAllUserList(accountId).subscribe(object : NetDataObserverImpl<MutableList<UserInfo>?>() {
            override fun onResponse(userList: MutableList<UserInfo>?, erroCode: Int) {

                if (view != null) {
                    // userInfo is returned with the list so the view can tie it to the account
                    // that was requested.
                    view?.getShareAccountAllUserListSuccess(userList, userInfo)
                }
            }

            // Failures call the base handler first, then report through
            // getThisAccountBodyDataListFail, the same callback that loadAccountBodyData uses.
            override fun onError(error: Throwable) {
                super.onError(error)
                Logger.e("获取分享用户的用户列表失败: ${error.message}")
                if (view != null) {
                    view?.getThisAccountBodyDataListFail(error.message)
                }
            }

            override fun onFailure(errorMsg: String?) {
                super.onFailure(errorMsg)
                Logger.e("获取分享用户的用户列表失败: $errorMsg")
                if (view != null) {
                    view?.getThisAccountBodyDataListFail(errorMsg)
                }
            }
        })
    }

}
