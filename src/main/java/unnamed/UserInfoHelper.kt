package unnamed

import com.dornenex.mine.utils.UserInfoManagerVo
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.network.utils.NetworkCommonUtils

/**
 * Takes a sign-in answer of the server (third-party sign-in): keeps the account's ids and tokens,
 * refreshes the request headers and hands on the status (0 signed in, 1 profile still to fill)
 * with the answer.
 */
class UserInfoHelper private constructor() {

    fun convertUserInfo(userInfoVo: UserInfoVo?, callback: (UserInfoManagerVo) -> Unit) {
        if (userInfoVo == null) return
        userInfoVo.accountId?.takeIf { it.isNotEmpty() }?.let { AppPreferences.accountId = it }
        userInfoVo.email?.takeIf { it.isNotEmpty() }?.let { AppPreferences.userEmail = it }
        userInfoVo.phoneNum?.takeIf { it.isNotEmpty() }?.let { AppPreferences.userPhone = it }
        userInfoVo.token?.takeIf { it.isNotEmpty() }?.let { AppPreferences.token = it }
        userInfoVo.accessToken?.takeIf { it.isNotEmpty() }?.let { AppPreferences.accessToken = it }
        userInfoVo.uid?.takeIf { it.isNotEmpty() }?.let {
            AppPreferences.uid = it
            AppPreferences.mainUid = it
        }
        userInfoVo.emailVerify?.let { AppPreferences.userEmailVerifyStatus = it }
        NetworkCommonUtils.updateHttpHeaders()
        callback(UserInfoManagerVo(userInfoVo.status, userInfoVo))
    }

    companion object {
        val instance: UserInfoHelper by lazy { UserInfoHelper() }
    }
}
