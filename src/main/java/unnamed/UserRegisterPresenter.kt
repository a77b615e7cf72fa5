/*
 * Logs users in by email or by phone and sends each non-null response through applyLoginResponse.
 * That method stores non-empty response fields in AppPreferences and refreshes the HTTP headers.
 * It may save the credentials, applies a pending country and then routes the view by status. A
 * null response calls userNoRegister on the view instead. The presenter also loads a visitor
 * account from the local repository for a fixed email, and it forwards server lookups to an
 * observer that the caller supplies.
 */
package unnamed

import com.dornenex.mvpbase.api.ServerApi
import com.dornenex.mvpbase.api.LoginFromPhoneVo
import com.dornenex.mvpbase.api.ServerUrlVo
import com.dornenex.mvpbase.api.WhichServerPostBody
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.UserInfo
import java.util.UUID

class UserRegisterPresenter(userRegisterView: UserInfoView) : BasePresenter<UserInfoView>(userRegisterView){

    fun loadVisitorUser(){
        val info = UserInfoRepository.instance.findByEmail("88888888@lefu.cc")
        view?.getVisitorUserInfoSuccess(info)
    }
    /**
     * v = true means phone login: the credentials are not saved, and the empty name and password
     * passed in are ignored.
     */
    private fun applyLoginResponse(userInfoVo : UserInfoVo , userName: String,pwd: String,v: Boolean = false) {
        AppPreferences.firstPermissionTipsState =  1

        // Each field is copied only when it is non-null and non-empty, so an empty value in the
        // response keeps the stored value.
        userInfoVo.accountId?.takeIf { it.isNotEmpty() }?.let {
            AppPreferences.accountId =it
        }
        userInfoVo.email?.takeIf { it.isNotEmpty() }?.let {
            AppPreferences.userEmail = it
        }
        userInfoVo.phoneNum?.takeIf { it.isNotEmpty() }?.let {
            AppPreferences.userPhone = it
        }
        userInfoVo.token?.takeIf { it.isNotEmpty() }?.let {
            AppPreferences.token = it
        }
        userInfoVo.accessToken?.takeIf { it.isNotEmpty() }?.let {
            AppPreferences.accessToken = it
        }
        // The same uid is written both as uid and as mainUid.
        userInfoVo.uid?.takeIf { it.isNotEmpty() }?.let {
            AppPreferences.uid = it
            AppPreferences.mainUid = it //存储邮箱的mainUid
        }
        userInfoVo.emailVerify?.let {
            AppPreferences.userEmailVerifyStatus = it
        }
        // This runs only after the token and accessToken have been written.
        NetworkCommonUtils.updateHttpHeaders()

        // 保存账号密码
        if (!v && AppPreferences.isPasswordSaved) {
            AppPreferences.saveLoginName = userName
            AppPreferences.saveLoginPassword = pwd
        }
        //保存国家
        val countryName = CountryRepository.instance.currentCountryName
        // The pending country is copied to countryCode and then cleared, so it is applied once.
        if (countryName.isNotEmpty() &&countryName.isNotEmpty()) {
            AppPreferences.countryCode = countryName
            CountryRepository.instance.currentCountryName = ""
        }

        // 1.status：1等需要填写个人信息，0成功并保存个人信息到本地
        if (userInfoVo.status == 0) {

            // Status 0 is the only branch that marks the user as logged in.
            AppPreferences.isLoggedIn  = true

            if (userInfoVo.users != null && !userInfoVo.users.isNullOrEmpty()) {
                userInfoVo.users?.forEach { userInfo ->
                    if (userInfo.userType == 0) {
                        // Users with userType 0 are flagged as main before all of them are saved.
                        userInfo.setIsMain(1)
                    }
                    UserInfoRepository.instance.saveUserInfo(userInfo)
                }
            }
                //1.获取当前的系统设置
                UserSettingRepository.fetchUserSetting() {
                    // Navigation to home waits until the settings fetch calls back.
                    view?.goHomeActivity()
                }

        } else if (userInfoVo.status == 1) {

            // Status 1 opens profile entry with the response; any other status leaves the view
            // unchanged.
            view?.gotoUserInfoActivity(userInfoVo)


        }
    }

    fun emailLogin(emailOrPhone : String,password: String){

        // 进行请求注册请求
        val userInfo = UserInfo()

        userInfo.setEmail(emailOrPhone)
        LogUtils.instance.logWithAppTag("email 1："+ userInfo.email)
        // A fixed suffix is appended to the password before it is encrypted, so only the encrypted
        // value is sent.
        var deKey = "${password}Co60ZBVDsT7fW5XaoOM4Yz=="
        var passEn = PasswordEncryptor.encrypt(deKey)
        userInfo.setPassword(passEn)
        userInfo.setDoing(2)

        ApiManager.getUserApi().newSignUp(userInfo).subscribe(object :

            NetDataObserverImpl<UserInfoVo>() {
            override fun onResponse(data: UserInfoVo?, unit: Int) {
                if (data != null) {
                    // The raw password is passed on so that it can be saved when password saving
                    // is on.
                    applyLoginResponse(data,emailOrPhone,password) }else
                {
                    view?.userNoRegister()

                }
            }
            // Responses with a non-success code show the server's msg as a toast.
            override fun onResponseCode(data: ContentVo<*>?) {
                data?.apply {
                    ToastUtils.show("${msg}")

                }
            }


        })
    }
     fun phoneLogin(phoneNumber :String,verificationCode : String ) {
        // A new random UUID is sent as the uid on every phone login attempt.
        val uuid = UUID.randomUUID().toString()
        val params = LoginFromPhoneVo(
            phoneNum = phoneNumber,
            uid = uuid,
            verificationCode = verificationCode
        )
         // Unlike emailLogin, this observer does not override onResponseCode.
         ApiManager.getUserApi().loginFromPhone(params).subscribe(object : NetDataObserverImpl<UserInfoVo>(){
             override fun onResponse(data: UserInfoVo?, unit: Int) {
                 if (data != null) {
                     applyLoginResponse(data, "", "", true)
                 } else {
                     view?.userNoRegister()
                 }

             }
         })
    }



    /**
     * The caller's observer handles the result; this presenter does not look at it.
     */
    fun requestWhichServer(whichServerPostBody: WhichServerPostBody, observerImpl: NetDataObserverImpl<ServerUrlVo>) {
        ApiManager.getApi(ServerApi::class.java).whichServer(whichServerPostBody).subscribe(observerImpl)
    }

}
