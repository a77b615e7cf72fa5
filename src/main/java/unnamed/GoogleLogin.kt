/*
 * Completes a Google sign-in from its result Intent. It logs the account details with the tokens
 * masked, then exchanges the ID token with the backend for user info. On success it stores the
 * token, sets the Google login flag and passes the converted user to onRegistered. A missing
 * account or token only shows a failure toast.
 */
package unnamed

import android.content.Intent
import com.dornenex.mine.utils.UserInfoManagerVo
import com.dornenex.mvpbase.api.ThirdLoginVo
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.log.LogUtils

fun handleSignInData(data: Intent, onRegistered: (UserInfoManagerVo) -> Unit) {
    // The callback receives an account, or a null account together with a status code that goes
    // into the error message.
    GoogleSignInHelper.parseSignInResult(data) { account, statusCode ->
        if (account != null) {
            LogUtils.instance.logAtLevel(messages = arrayOf("Google 登录 成功"))
            LogUtils.instance.logAtLevel(messages = arrayOf("=== Google Sign-In Account Details ==="))
            LogUtils.instance.logAtLevel(messages = arrayOf("Display Name: ${account.displayName}")) // 用户显示名称
            LogUtils.instance.logAtLevel(messages = arrayOf("Email: ${account.email}"))
            LogUtils.instance.logAtLevel(messages = arrayOf("ID: ${account.id}"))
            // For the ID token and the server auth code, only whether each one is present is
            // logged, never its value.
            LogUtils.instance.logAtLevel(messages = arrayOf("ID Token: ${if (account.idToken.isNullOrEmpty()) "<empty>" else "<hidden>"}"))
            LogUtils.instance.logAtLevel(messages = arrayOf("Server Auth Code: ${if (account.serverAuthCode.isNullOrEmpty()) "<empty>" else "<hidden>"}"))
            LogUtils.instance.logAtLevel(messages = arrayOf("Photo URL: ${account.photoUrl}"))
            LogUtils.instance.logAtLevel(messages = arrayOf("Family Name: ${account.familyName}")) // 用户的姓
            LogUtils.instance.logAtLevel(messages = arrayOf("Given Name: ${account.givenName}")) // 用户的名字
            LogUtils.instance.logAtLevel(messages = arrayOf("======================================"))

            val token = account.idToken
            // The backend login needs the ID token, so a null or empty token ends here with a
            // failure toast.
            if (!token.isNullOrEmpty()) {
                LogUtils.instance.logAtLevel(messages = arrayOf("onResponseCode <hidden>"))
                ApiManager.getUserApi()
                    .thirdPartyLogin(
                        ThirdLoginVo(token)
                    )
                    .subscribe(

                        object : NetDataObserverImpl<UserInfoVo?>() {
                            // A null msg is shown as the generic failure text.
                            override fun onResponseCode(contentVo: ContentVo<*>?) {
                                // A null response envelope shows no toast.
                                contentVo?.let {
                                    LogUtils.instance.logAtLevel(messages = arrayOf("onResponseCode ${it.msg}"))
                                    ToastUtils.show(it.msg?.toString() ?: AppPreferences.instance.translate("SHI_BAI"))
                                }
                            }

                            // The token is saved before conversion. The login flag is set inside
                            // the conversion callback, so onRegistered already sees it as true.
                            override fun onResponse(contentVo1: UserInfoVo?, code: Int) {
                                AppPreferences.instance.setGoogleId(token)
                                LogUtils.instance.logAtLevel(messages = arrayOf("UHLog 谷歌后台登录成功----"))
                                ToastUtils.show("谷歌后台登录成功")
                                UserInfoHelper.instance.convertUserInfo(contentVo1) { userInfoManagerVo ->
                                    AppPreferences.instance.setGoogleLogin(true)
                                    onRegistered(userInfoManagerVo)
                                }
                            }

                        }
                    )
            } else {
                LogUtils.instance.logWithAppTag("Google 登录失败: 未获取到 idToken")
                ToastUtils.show(AppPreferences.instance.translate("SHI_BAI"))
            }
        } else {
            // Example: a status code of 7 gives the translated SHI_BAI text followed by " 7".
            val errorMsg = AppPreferences.instance.translate("SHI_BAI") + " " + statusCode
            LogUtils.instance.logWithAppTag("Google 登录失败: $errorMsg")
            ToastUtils.show(errorMsg)
        }
    }
}
