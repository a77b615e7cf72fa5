/*
 * Posts the new account and, on a reply, copies each non-empty account field into AppPreferences
 * and refreshes the HTTP headers. It then routes by status: 1 opens the user-info screen with the
 * reply, and any other value marks the app logged in, saves the returned users and opens home.
 * Replies that come through onResponseCode only show the server message.
 */
package unnamed

import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.xin.db.bean.UserInfo

/**
 * Presenter of the e-mail registration screen: sends the new account to `app/user/signUp` and
 * keeps the returned account data, as the login presenter does, so the next screens run signed in.
 */
class RegisterPresenter(view: UserLoginView) : BasePresenter<UserLoginView>(view) {

    fun register(userInfo: UserInfo) {
        ApiManager.getUserApi().registerUser(userInfo).subscribe(object : NetDataObserverImpl<UserInfoVo>() {
            override fun onResponse(data: UserInfoVo?, unit: Int) {
                if (data == null) return
                // A null or empty field is skipped, so the value already stored stays instead of
                // being cleared.
                data.accountId?.takeIf { it.isNotEmpty() }?.let { AppPreferences.accountId = it }
                data.email?.takeIf { it.isNotEmpty() }?.let { AppPreferences.userEmail = it }
                data.token?.takeIf { it.isNotEmpty() }?.let { AppPreferences.token = it }
                data.accessToken?.takeIf { it.isNotEmpty() }?.let { AppPreferences.accessToken = it }
                data.uid?.takeIf { it.isNotEmpty() }?.let {
                    AppPreferences.uid = it
                    // The registered uid also becomes the main uid.
                    AppPreferences.mainUid = it
                }
                data.emailVerify?.let { AppPreferences.userEmailVerifyStatus = it }
                NetworkCommonUtils.updateHttpHeaders()
                // A null status falls to the else branch and counts as logged in.
                if (data.status == 1) {
                    getView()?.gotoUserInfoActivity(data)
                } else {
                    AppPreferences.isLoggedIn = true
                    data.users?.forEach { UserInfoRepository.instance.saveUserInfo(it) }
                    getView()?.gotoHomeActivity()
                }
            }

            override fun onResponseCode(data: ContentVo<*>?) {
                data?.apply { ToastUtils.show("$msg") }
            }
        })
    }
}
