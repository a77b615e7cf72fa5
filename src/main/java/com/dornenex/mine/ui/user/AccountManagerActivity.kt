/*
 * Account settings screen for binding or unbinding a Google account, verifying email and phone,
 * changing the password, deleting the account and logging out. Binding and unbinding share one
 * Google sign-in flow: onClick sets type before starting sign-in, onActivityResult passes the
 * returned intent to handleGoogleLoginEvent, and that method reads type to choose the bind or
 * unbind request. The stored Google bind status ("0" or "1") is written by fetchLoginMethods and
 * by the bind and unbind observers, and onClick reads it to decide which action a tap starts.
 * Logout and account deletion both clear the country name, login data and local repositories, then
 * open the login guide and finish every other tracked activity.
 */
package com.dornenex.mine.ui.user

import com.dornenex.mvpbase.api.CommonApi
import unnamed.ApiManager
import android.content.Intent
import android.graphics.Color
import android.view.View

import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.LoginMethodsVo
import com.dornenex.mvpbase.api.ThirdLoginVo
import com.dornenex.mvpbase.api.UnBindVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.toolsutils.log.LogUtils

import unnamed.ActivityJumps
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.BodyFatClaimRepository
import unnamed.BodyFatRepository
import unnamed.CountryRepository
import unnamed.DeviceRepository
import unnamed.GoogleLoginStore
import unnamed.GoogleSignInHelper
import unnamed.PasswordTypeDialogs
import unnamed.ToastUtils
import unnamed.UnbindDialogs
import unnamed.UserInfoRepository

class AccountManagerActivity : AppActivity() {
    private val mEmailVerifySettingBar by lazy {findViewById<SettingBar>(R.id.mEmailVerifySettingBar)}
    private val mUploadPasswordSettingBar by lazy {findViewById<SettingBar>(R.id.mUploadPasswordSettingBar)}
    private val mLogOffAccountSettingBar by lazy { findViewById<SettingBar>(R.id.mLogOffAccountSettingBar)}
    private val mPhoneNumSettingBar by lazy { findViewById<SettingBar>(R.id.mPhoneNumSettingBar) }
    /**
     * Not private because BindGoogleObserver and UnbindGoogleObserver set its right text after
     * their requests succeed.
     */
    val settingBarGoogle by lazy { findViewById<com.dornenex.layout.widget.view.SettingBar>(R.id.settingBarGoogle) }
    private val mLogoutSTV by lazy { findViewById<ShapeTextView>(R.id.mLogoutSTV) }
    /**
     * Selects the Google action for the next sign-in result: 0 binds and 1 unbinds. It must be set
     * before GoogleSignInHelper.signIn; any other value makes a successful sign-in send nothing.
     */
    private var type: Int = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_account_manager_layout
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result without an intent is dropped with no message, and other request codes are left
        // to the superclass call above.
        if (requestCode == GoogleSignInHelper.SIGN_IN_REQUEST_CODE && data != null) {
            handleGoogleLoginEvent(data)
        }
    }
    /**
     * On a successful sign-in that carries an ID token, it sends the token to bindGoogle or unBind
     * according to type, and the matching observer updates the stored status and the Google row.
     * An account without an ID token is only logged. On failure it shows the translated failure
     * text followed by the code; for example, code 7 gives "<text> 7".
     */
    fun handleGoogleLoginEvent(data: Intent) {
        GoogleSignInHelper.parseSignInResult(data) { account, errorCode ->
            if (account != null) {
                LogUtils.logWithAppTag("Google 登录 成功")

                // 记录账户信息（令牌类字段不输出明文）
                LogUtils.logWithAppTag("=== Google Sign-In Account Details ===")
                LogUtils.logWithAppTag("Display Name: ${account.displayName}")
                LogUtils.logWithAppTag("Email: ${account.email}")
                LogUtils.logWithAppTag("ID: ${account.id}")
                // Token fields are logged as "***" when present and null when absent, so their
                // values never reach the log.
                LogUtils.logWithAppTag("ID Token: ${if (account.idToken != null) "***" else null}")
                LogUtils.logWithAppTag("Server Auth Code: ${if (account.serverAuthCode != null) "***" else null}")
                LogUtils.logWithAppTag("Photo URL: ${account.photoUrl}")
                LogUtils.logWithAppTag("Family Name: ${account.familyName}")
                LogUtils.logWithAppTag("Given Name: ${account.givenName}")
                LogUtils.logWithAppTag("======================================")

                val idToken = account.idToken
                if (idToken != null) {
                    when (type) {
                        0 -> {
                            // 绑定Google账号
                            ApiManager.getUserApi().bindGoogle(ThirdLoginVo(idToken))
                                .subscribe(BindGoogleObserver(this@AccountManagerActivity))
                        }
                        1 -> {
                            // 解绑Google账号
                            ApiManager.getUserApi().unBind(UnBindVo("google", idToken))
                                .subscribe(UnbindGoogleObserver(this@AccountManagerActivity))
                        }
                    }
                }
            } else {
                val errorMsg = "${AppPreferences.translate("SHI_BAI")} $errorCode"
                LogUtils.logWithAppTag("Google 登录失败: $errorMsg")
                ToastUtils.show(errorMsg)
            }
        }
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("ZHANG_HAO_XIN_XI"))
        setOnClickListener(mUploadPasswordSettingBar,
            mLogOffAccountSettingBar,
            mLogoutSTV,
            mEmailVerifySettingBar,
            mPhoneNumSettingBar,
            settingBarGoogle)
        // Password change and account deletion are offered only when an account ID is stored.
        if (AppPreferences.isAccountIdEmpty()) {
            mUploadPasswordSettingBar?.visibility = View.GONE
            mLogOffAccountSettingBar?.visibility = View.GONE
        } else {
            mUploadPasswordSettingBar?.visibility = View.VISIBLE
            mLogOffAccountSettingBar?.visibility = View.VISIBLE
        }
        mPhoneNumSettingBar?.setLeftText(AppPreferences.translate("SHOU_JI_HAO_MA"))
        // The phone number row appears only in the China region.
        mPhoneNumSettingBar?.visibility = if (CommonUtils.isChinaRegion) View.VISIBLE else View.GONE
        mEmailVerifySettingBar?.setLeftText(AppPreferences.translate("YOU_XIANG_ZHANG_HAO"))

        // 根据Google登录可用性显示/隐藏Google设置条目
        // 设置 Google 设置项
        settingBarGoogle?.setLeftText(AppPreferences.translate("Google"))
        // initData checks the same flag before fetching the bind status, so a hidden row is never
        // refreshed from the server.
        settingBarGoogle?.visibility = if (GoogleLoginStore
                .isAvailable
        ) View.VISIBLE else View.GONE

        mUploadPasswordSettingBar?.setLeftText(AppPreferences.translate("XIU_GAI_MI_MA"))
        mLogOffAccountSettingBar?.setLeftText(AppPreferences.translate("ZHU_XIAO_ZHANG_HAO"))
        mLogoutSTV?.text = AppPreferences.translate("TUI_CHU_DENG_LU")
        // Starts as unbound; fetchLoginMethods overwrites it once the server answers.
        settingBarGoogle?.setRightText(AppPreferences.translate("WEI_BANG_DING"))
    }

    override fun onClick(view: View) {
        if (view == settingBarGoogle) {
            // Only "0" counts as unbound and starts binding; any other stored value takes the
            // unbind path.
            if (AppPreferences.getUserGoogleBindStatus() == "0") {
                type = 0
                GoogleSignInHelper.signIn(this)
            } else {
                // When the current session was signed in with Google, unbinding is refused with a
                // toast and no dialog is shown.
                if (AppPreferences.isGoogleLogin()) {
                    ToastUtils.show(AppPreferences.translate("GOOGLE_TI_SHGU"))
                } else {
                    // 显示解绑确认对话框
                    UnbindDialogs.UnbindConfirmDialog(this)
                        .setListener(object : UnbindDialogs.UnbindDialogListener {
                            // Unbinding needs a fresh sign-in because unBind sends a new ID token
                            // together with the "google" provider name.
                            override fun onConfirm(dialog: BaseDialog?) {
                                type = 1
                                GoogleSignInHelper.signIn(this@AccountManagerActivity)
                            }

                            override fun onCancel(dialog: BaseDialog?) {
                                // 取消时不需要处理
                            }
                        }).show()
                }

            }

        } else if (view == mEmailVerifySettingBar) {
            startActivity(UserAccountManagerEmailVerifyActivity::class.java)
        } else if (view == mUploadPasswordSettingBar) {
            showUpdatePasswordTypeDialog()
        } else if (view == mPhoneNumSettingBar) {
            startActivity(UserAccountManagerPhoneNumVerifyActivity::class.java)
        } else if (view == mLogOffAccountSettingBar) {
            // Google-login sessions delete the account here after a confirmation dialog; all other
            // sessions go to UserLogoutActivity instead.
            if (AppPreferences.isGoogleLogin()) {
                MessageDialog.DialogBuilder(this)
                    .setMessage(AppPreferences.translate("QUE_DING_YAO_ZHU"))
                    .setConfirm(AppPreferences.translate("SHAN_CHU"))
                    .setListener(object : MessageDialog.DialogCallback {
                        override fun onConfirm(dialog: BaseDialog?) {
                            logoffUser(AppPreferences.accountId)

                        }
                    }).show()
            } else {
                startActivity(UserLogoutActivity::class.java)
            }

        } else if (view == mLogoutSTV) {
            MessageDialog.DialogBuilder(this)
                .setMessage(AppPreferences.translate("TUI_CHU_DENG_LU"))

                .setListener(object : MessageDialog.DialogCallback {
                    override fun onConfirm(dialog: BaseDialog?) {
                        logOutUser(AppPreferences.accountId)

                    }
                }).show()
        }
    }

    /**
     * Both background colors are the same, so pressing changes only the text color: TEXT_100 at
     * percent(80) normally and percent(60) when pressed. Builder changes apply only after
     * intoBackground and intoTextColor are called.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        mLogoutSTV?.let { stv ->
            stv.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
            stv.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
            stv.shapeDrawableBuilder.intoBackground() // 提交
            stv.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
            stv.textColorBuilder.setTextPressedColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            stv.textColorBuilder.intoTextColor()
        }
    }

    /**
     * Refreshed on every resume so values changed in the email and phone screens opened from here
     * show up on return. The email row reads verified only for status "1"; the phone row shows the
     * number, or unbound when it is empty.
     */
    override fun onResume() {
        super.onResume()
        mEmailVerifySettingBar?.setRightText(if (AppPreferences.getUserEmailVerifyStatus() == "1") AppPreferences.translate("YI_YAN_ZHENG") else AppPreferences.translate("WEI_YAN_ZHENG"))
        mPhoneNumSettingBar?.let { bar ->
            val phoneNum=AppPreferences.getUserPhone()
            bar.setRightText(if(phoneNum.isEmpty()) AppPreferences.translate("WEI_BANG_DING")  else phoneNum )
        }

    }

    /**
     * Fetches the bind status only when Google login is available, which matches the row's
     * visibility set in initView.
     */
    override fun initData() {
        // 如果GoogleLoginStore可用，获取登录方式信息
        if (GoogleLoginStore.isAvailable) {
            fetchLoginMethods()
        }
    }

    /**
     * 获取用户登录方式信息
     */
    private fun fetchLoginMethods() {
        // A missing response or a missing google entry is treated as unbound and stores "0".
        // onResponseCode is empty, so a response routed there leaves both the stored status and
        // the row unchanged.
        ApiManager.getUserApi().loginMethods()
            .subscribe(object : NetDataObserverImpl<LoginMethodsVo?>() {
                override fun onResponse(data: LoginMethodsVo?, code: Int) {
                    data?.google?.let { googleInfo ->
                        if (googleInfo.bound) {
                            AppPreferences.setUserGoogleBindStatus("1")
                            settingBarGoogle?.setRightText( AppPreferences.translate("YI_BANG_DING"))
                        } else {
                            AppPreferences.setUserGoogleBindStatus("0")
                            settingBarGoogle?.setRightText(AppPreferences.translate("WEI_BANG_DING"))
                        }
                    } ?: run {
                        AppPreferences.setUserGoogleBindStatus("0")
                        settingBarGoogle?.setRightText(AppPreferences.translate("WEI_BANG_DING"))
                    }
                }

                override fun onResponseCode(data: ContentVo<*>?) {
                }
            })
    }

    private fun goUpdatePasswordByVerifyCode() {

        // In the China region, or when a phone number is stored, the user picks the verification
        // type. Otherwise ForgotPasswordActivity opens directly in UploadPassword mode.
        if ((CommonUtils.isChinaRegion
         ||   AppPreferences.getUserPhone().length > 0
                   )

        ) {
            startActivity(SelectUpdatePasswordTypeActivity::class.java)
        } else {
            ForgotPasswordActivity.start(
                this@AccountManagerActivity,
                ForgotPasswordActivity.Companion.JumType.UploadPassword.value
            )

        }
    }
    /**
     * closeOkhttpSSE must run before resetLoginData because it reads the stored account ID and
     * does nothing once that ID is empty. With no account ID, the session is only marked logged
     * out and the user login screen opens. Otherwise the server logout is called. Local login data
     * and the repositories are cleared whether that call succeeds or fails.
     */
    private fun logOutUser(accountId: String = AppPreferences.accountId) {
        closeOkhttpSSE()
        if (AppPreferences.isAccountIdEmpty()) {
            // 未登录状态下直接退出，不需要调用 logout 接口
            AppPreferences.setLoggedIn(false)
            ActivityJumps.openUserLogin(this)
            ActivityTracker.instance.finishAllExcept(
                ActivityTracker.instance.findActivityClass("com.dornenex.oem.ui.UserLoginActivity")
            )
        } else {
            // 已登录状态下调用 logout 接口
            ApiManager.getUserApi().logOutUser(accountId)
                .subscribe(object : NetDataObserverImpl<Any?>() {
                    // Clears the country name, login data and repositories even when the request
                    // fails, so the user can always leave the session.
                    override fun onError(error: Throwable) {
                        super.onError(error)
                        // 登出接口调用失败，仍然执行登出逻辑，确保用户能够退出登录
                        CountryRepository.currentCountryName = ""
                        AppPreferences.resetLoginData(false)
                        cleanDbData()
                        ActivityJumps.openLoginGuide(this@AccountManagerActivity)
                        ActivityTracker.instance.finishAllExcept(
                            ActivityTracker.instance.findActivityClass("com.dornenex.oem.ui.LoginOrRegisterGuideActivity")
                        )
                    }
                    
                    // Only the success path also clears the Google login flag and signs out of
                    // Google before the local data is reset.
                    override fun onResponse(resp: Any?, errorCode: Int) {
                        if (AppPreferences.isGoogleLogin()) {
                            AppPreferences.setGoogleLogin(false)
                        }
                        GoogleSignInHelper.signOut(this@AccountManagerActivity) {}
                        CountryRepository.currentCountryName = ""
                        AppPreferences.resetLoginData(false)
                        cleanDbData()
                        ActivityJumps.openLoginGuide(this@AccountManagerActivity)
                        ActivityTracker.instance.finishAllExcept(
                            ActivityTracker.instance.findActivityClass("com.dornenex.oem.ui.LoginOrRegisterGuideActivity")
                        )
                    }
                })
        }
    }
    /**
     * Local data is cleared only after the server confirms the deletion. It passes true to
     * resetLoginData, while logout passes false.
     */
    private fun logoffUser(id: String) {
        ApiManager.getUserApi().logoffUser(id)
            .subscribe(object : NetDataObserverImpl<Any?>() {
                override fun onResponse(resp: Any?, code: Int) {
                    CountryRepository.currentCountryName = ""
                    AppPreferences.resetLoginData(true)
                    cleanDbData()
                    ActivityJumps.openLoginGuide(this@AccountManagerActivity)
                    ActivityTracker.instance.finishAllExcept(ActivityTracker.instance.findActivityClass("com.dornenex.oem.ui.LoginOrRegisterGuideActivity"))
                }
            })
    }

    /**
     * Offers two routes: by verification code through goUpdatePasswordByVerifyCode, or by the old
     * password in ModifyPasswordByOldPassActivity.
     */
    private fun showUpdatePasswordTypeDialog() {
        val dialog = PasswordTypeDialogs.PasswordTypeDialog(this)
        dialog.setListener(object : PasswordTypeDialogs.PasswordTypeListener {
            override fun onVerifyCodeSelected(dialog: BaseDialog) {
                goUpdatePasswordByVerifyCode()

            }
            override fun onOldPasswordSelected(dialog: BaseDialog) {
                startActivity(ModifyPasswordByOldPassActivity::class.java)
            }
        })

        dialog.show()
    }

    /**
     * Empties the user info, device, body-fat and body-fat claim repositories so the next account
     * starts with no local records.
     */
    private fun cleanDbData() {
        UserInfoRepository.getInstance().deleteAll()
        DeviceRepository.getInstance().clearAll()
        BodyFatRepository.getInstance().clearAll()
        BodyFatClaimRepository.getInstance().clearAll()
    }

    fun closeOkhttpSSE() {
        val accountId = AppPreferences.accountId

        // With no stored account ID there is no connection to close, so no request is sent.
        if (accountId.isEmpty()) {
            return
        }
         
        ApiManager.getApi(CommonApi::class.java)
            .closeOkhttpSSE(accountId)
            .subscribe(CloseOkhttpSseObserver())
    }
}
