/*
 * Runs the login screen: email-and-password login, phone login with an SMS code and Google
 * sign-in, plus links to registration, password recovery, terms, feedback and settings. Views are
 * bound lazily, coloured in applyColorScheme and labelled in setLanguage. Taps on the views
 * registered in initView reach onClick, which checks the inputs before calling the
 * UserRegisterPresenter built by getCreatePresenter. The presenter answers through the
 * UserInfoView callbacks here, and those callbacks open the next screen. Server hosts live in
 * AppPreferences: onResume resets them from DomainManager, email login may overwrite them from a
 * server lookup, and goHomeActivity compares the H5 host with serverUrlCache to decide whether to
 * reload language data.
 */
package com.dornenex.oem.ui

import kotlinx.coroutines.launch
import unnamed.ColorSchemeParser

import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.checkbox.MaterialCheckBox
import com.gyf.immersionbar.ImmersionBar
import com.dornenex.layout.widget.shape.layout.ShapeRelativeLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.CountdownView
import com.dornenex.layout.widget.view.PasswordEditText
import com.dornenex.mine.ui.TermsPolicyManagerActivity
import com.dornenex.mine.ui.VisitorModeTreatyActivity
import com.dornenex.mine.ui.device.FeedbackActivity
import com.dornenex.mine.ui.user.ForgotPasswordActivity
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mine.ui.user.UserLicenseActivity
import com.dornenex.mvpbase.api.ServerUrlVo
import com.dornenex.mvpbase.api.WhichServerPostBody
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.language.DomainManager
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.oem.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.CheckBoxColorScheme
import unnamed.CountryRepository
import unnamed.AppPreferences
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.FormValidator
import unnamed.ActivityJumps
import unnamed.ToastUtils
import unnamed.UserRegisterPresenter
import kotlinx.coroutines.Dispatchers
import unnamed.SoftKeyboardWatcher
import unnamed.GoogleSignInHelper
import unnamed.UserInfoView
import unnamed.bindLoginInputs
import unnamed.handleUserInfoResult
import unnamed.onSavePasswordChecked
import unnamed.refreshLoginView
import unnamed.showServerSwitchDialog
import unnamed.showUserAgreementDialog
import unnamed.updateLoginTabs

/**
 * Implements UserInfoView so the presenter can call back into it, and SoftKeyboardListener so
 * initData can attach it to SoftKeyboardWatcher.
 */
class UserLoginActivity : BaseActivityWithPresenter<UserRegisterPresenter, UserInfoView>(), UserInfoView, SoftKeyboardWatcher.SoftKeyboardListener {
    /**
     * Each view is found lazily on first access, and lazy caches that first result. A read before
     * the layout from getLayoutId is set would therefore keep null for the whole life of the
     * activity. The nullable types force every use through ?.
     */
    val mLoginBackgroundV: NestedScrollView? by lazy { findViewById<NestedScrollView>(R.id.mLoginBackgroundV) }

    val mLoginTipsTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mLoginTipsTV) }
    /**
     * applyColorScheme installs SpaceStrippingInputFilter on this field, so typed or pasted spaces
     * never reach the email text.
     */
    val mEnterEmailSET: ShapeEditText? by lazy { findViewById<ShapeEditText>(R.id.mEnterEmailSET) }
    val mLoginPasswordPET: PasswordEditText? by lazy { findViewById<PasswordEditText>(R.id.mLoginPasswordPET) }
    /**
     * Its state is passed to onSavePasswordChecked in both initView and onResume. onResume refills
     * the email and password fields when AppPreferences.isPasswordSaved is set.
     */
    val mIsSavePasswordCB: MaterialCheckBox? by lazy { findViewById<MaterialCheckBox>(R.id.mIsSavePasswordCB) }
    private val mSavePasswordTipsTV: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.mSavePasswordTipsTV) }
    val mLoginCommitShapeButton: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mLoginCommitShapeButton) }
    val mPhoneLoginCommitShapeButton: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mPhoneLoginCommitShapeButton) }
    val mRegisterShapeButton: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mRegisterShapeButton) }
    private val mForgotPasswordShapeButton: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mForgotPasswordShapeButton) }
    private val mGoogleLoginSRL: ShapeRelativeLayout? by lazy { findViewById<ShapeRelativeLayout>(R.id.mGoogleLoginSRL) }
    private val mGoogleLoginSTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mGoogleLoginSTV) }

    private val mSwitchServerTV: TextView? by lazy { findViewById<TextView>(R.id.mSwitchServerTV) }
    val mBodyLayoutLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mBodyLayoutLL) }
    val mPhoneLoginSTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mPhoneLoginSTV) }
    val mPhoneLoginLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mPhoneLoginLL) }
    val mEnterPhoneNumSET: ShapeEditText? by lazy { findViewById<ShapeEditText>(R.id.mEnterPhoneNumSET) }
    /**
     * onClick checks this text with ColorSchemeParser.isVerificationCodeValid before phone login.
     */
    val mLoginOrRegisteVerificationCodeSET: ShapeEditText? by lazy { findViewById<ShapeEditText>(R.id.mLoginOrRegisteVerificationCodeSET) }
    private val mLoginOrRegisterAgreeTipsTV: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.mLoginOrRegisterAgreeTipsTV) }
    /**
     * When this box is present and unchecked, phone login shows the agreement dialog instead of
     * logging in.
     */
    val mIsAgreeAppLicenseCB: MaterialCheckBox? by lazy { findViewById<MaterialCheckBox>(R.id.mIsAgreeAppLicenseCB) }
    /**
     * Works as the get-code button. sendLoginSmsCodeSuccess gives it a total of 60 and starts it
     * after the presenter reports the code was sent.
     */
    val mLoginOrRegisterCountDownCV: CountdownView? by lazy { findViewById<CountdownView>(R.id.mLoginOrRegisterCountDownCV) }
    val mLoginOrRegisterTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mLoginOrRegisterTipsTV) }

    val mFeedBackTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mFeedBackTV) }

    var mPhoneLoginCommitInputTextManager: FormValidator? = null
    /**
     * Holds the web base URL, captured once in initView. goHomeActivity compares it with the H5
     * host in effect after login. While it is empty, that comparison is skipped.
     */
    var serverUrlCache: String = ""

    val mAppNameTV: TextView? by lazy { findViewById<TextView>(R.id.mAppNameTV) }
    val mUserLoginTopMenuIV: ImageView? by lazy { findViewById<ImageView>(R.id.mUserLoginTopMenuIV) }
    val mUserLoginTopBackIV: ImageView? by lazy { findViewById<ImageView>(R.id.mUserLoginTopBackIV) }
    val mUserLoginPhoneTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mUserLoginPhoneTipsTV) }

    val mUserLoginPhonePwdTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mUserLoginPhonePwdTipsTV) }

    val mUserLoginEmailTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mUserLoginEmailTipsTV) }

    val mUserLoginPasswordTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mUserLoginPasswordTipsTV) }

    private val logoScale = 0.8f
    private val animTime = 300

    /**
     * Every colour comes from ColorSchemeE, as its full value or as a percent(n) variant. In each
     * block the builder setters come before intoBackground or intoTextColor, which push the built
     * state onto the view.
     */
    override fun applyColorScheme() {
        mAppNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        CheckBoxColorScheme.applyTo(mIsAgreeAppLicenseCB)
        CheckBoxColorScheme.applyTo(mIsSavePasswordCB)
        mSwitchServerTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mLoginTipsTV?.apply {
            // The tabs use 40% text when unselected and 80% when selected. Because of this,
            // setting isSelected in onClick or whichMode is enough to restyle them.
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
            textColorBuilder.setTextSelectedColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
            textColorBuilder.intoTextColor()
        }
        mPhoneLoginSTV?.apply {
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
            textColorBuilder.setTextSelectedColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
            textColorBuilder.intoTextColor()
        }
        mUserLoginEmailTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        mEnterEmailSET?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
            shapeDrawableBuilder.setStrokePressedColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            // 输入邮箱时去掉空格
            filters = arrayOf(SpaceStrippingInputFilter())
        }
        mUserLoginPasswordTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        mLoginPasswordPET?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        }
        mSavePasswordTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mForgotPasswordShapeButton?.apply {
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            textColorBuilder.intoTextColor()
        }
        mLoginCommitShapeButton?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.setTextSelectedColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.intoTextColor()
        }
        mRegisterShapeButton?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_A_6.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BUTTON_BG_A_6.color))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
            textColorBuilder.intoTextColor()
        }
        mUserLoginPhoneTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        mEnterPhoneNumSET?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
            shapeDrawableBuilder.setStrokePressedColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
        }
        mUserLoginPhonePwdTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        mLoginOrRegisteVerificationCodeSET?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
        }
        mLoginOrRegisterAgreeTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mPhoneLoginCommitShapeButton?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.setTextSelectedColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.intoTextColor()
        }
        mLoginOrRegisterTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mFeedBackTV?.apply {
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            textColorBuilder.intoTextColor()
        }
        mGoogleLoginSRL?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            shapeDrawableBuilder.setStrokePressedColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
            shapeDrawableBuilder.intoBackground()
        }
    }

    /**
     * Passes the title bar to the base ImmersionBar config so it is laid out against the status
     * bar.
     */
    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig().titleBar(getTitleBar())
    }

    /**
     * Returns a factory rather than a presenter. The base class decides when to call it, and this
     * activity is handed in as the view.
     */
    override fun getCreatePresenter(): () -> UserRegisterPresenter = { UserRegisterPresenter(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_login_layout
    }

    /**
     * A null info means visitor mode. The user goes to UserInfoActivity if the tourist agreement
     * was already accepted, or to the treaty screen if not. This activity stays open in that case.
     * A non-null info opens home and finishes.
     */
    override fun getVisitorUserInfoSuccess(info: UserInfo?) {
        if (info == null) {
            VisitorModeTreatyActivity.setVisitorMode(true)
            if (AppPreferences.isTouristAgreementAccepted) {
                startActivity(UserInfoActivity::class.java)
            } else {
                startActivity(VisitorModeTreatyActivity::class.java)
            }
            return
        } else {
            ActivityJumps.openHome(this)
            finish()
        }


    }

    /**
     * The logged-in and loaded flags are written before home opens, so the next screen already
     * sees them.
     */
    override fun goHomeActivity() {
        AppPreferences.setLoggedIn(true)
        AppPreferences.isLoaded = true;

        // 获取当前服务器地址
        val currentServerUrl = AppPreferences.serverH5HostUrl

        // Example: a cache of A and a current host of B starts a reload. A cache of A and a host
        // of A does not. An empty cache never does, whatever the current host is.
        if (serverUrlCache.isNotEmpty() && serverUrlCache != currentServerUrl) {
            // 服务器地址发生变化，需要重新加载翻译
            LogUtils.logAtLevel(messages = arrayOf("serverUrlCache=$serverUrlCache, serverAppUrl=$currentServerUrl"))
            LogUtils.logAtLevel(messages = arrayOf("服务器域名发生变化，需要重新加载翻译和配置数据"))

            // 异步加载新的翻译数据
            lifecycleScope.launch(Dispatchers.Default) {
                // 加载国家白名单
                CountryRepository.requestHostWhiteList()

                // 同步语言数据
                LanguageUtils.syncLanguage { success ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (success) {
                            ToastUtils.showDebug("获取翻译成功")
                        } else {
                            ToastUtils.showDebug("获取翻译失败")
                        }
                    }
                }
            }
        }

        // Home opens and the activity finishes at once, whether or not a reload was started. The
        // reload is not awaited.
        ActivityJumps.openHome(this)
        finish()
    }

    /**
     * Puts the profile in the static UserInfoActivity.userInfoVo before opening settings with the
     * FromRegister jump type, so the value outlives this call.
     */
    override fun gotoUserInfoActivity(vo: UserInfoVo?) {
        UserInfoActivity.userInfoVo = vo
        GeneralSettingsActivity.start(context, GeneralSettingsActivity.Companion.JumType.FromRegister.type)
    }

    /**
     * Passes presenter error codes to the base class tips handler unchanged.
     */
    override fun handleErrorCode(errorCode: Int) {
        handleErrorCodeTips(errorCode)
    }

    /**
     * The country list loads asynchronously and refreshes the login view when it arrives. The
     * keyboard watcher is attached 500 ms later instead of during setup.
     */
    override fun initData() {
        CountryRepository.fetchCountryList { refreshLoginView() }
        postDelayed({ SoftKeyboardWatcher.attach(this).addListener(this) }, 500)


        // Runs after initView has selected the email tab, so a NEW_MODE extra can override that
        // default.
        whichMode()
    }

    /**
     * Registers with EventBus first; onDestroy holds the matching unregister.
     */
    override fun initView() {
        EventBus.getDefault().register(this)


        serverUrlCache = AppConfigCommon.webBaseUrl

        // 设置点击监听器
        setOnClickListener(
            mLoginCommitShapeButton, mRegisterShapeButton,
            mForgotPasswordShapeButton, mGoogleLoginSRL,
            mSwitchServerTV, mLoginTipsTV,
            mPhoneLoginSTV, mPhoneLoginCommitShapeButton,
            mLoginOrRegisterAgreeTipsTV, mLoginOrRegisterCountDownCV,
            mUserLoginTopMenuIV, mUserLoginTopBackIV, mFeedBackTV
        )

        // 绑定输入框验证
        bindLoginInputs()

        // 默认选中邮箱登录
        mLoginTipsTV?.isSelected = true
        // updateLoginTabs reads the isSelected flags, so they must be set before it is called, as
        // they are here and in onClick.
        updateLoginTabs()

        // The server-switch row is shown only when remote config is in use. It is still labelled
        // below either way.
        if (AppConfigCommon.useRemoteConfig) {
            mSwitchServerTV?.visibility = View.VISIBLE
        } else {
            mSwitchServerTV?.visibility = View.GONE
        }
        // A serverHost of 0 shows the test-server label. Any other value shows the production
        // label.
        mSwitchServerTV?.text =
            if (AppPreferences.serverHost == 0) "当前测试服务器 切换服务器->"
            else "当前正式服务器 切换服务器->"

        // Applies the checkbox's starting state once, because no change has fired yet at this
        // point.
        mIsSavePasswordCB?.let { onSavePasswordChecked(it, it.isChecked) }
    }

    /**
     * Only the Google sign-in request code is handled. A result with null data returns without
     * calling handleUserInfoResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            GoogleSignInHelper.SIGN_IN_REQUEST_CODE -> {
                if (data == null) {
                    return
                }
                handleUserInfoResult(data)

            }

        }
    }

    /**
     * 根据视图点击事件进行不同操作
     *
     * @param v view
     */
    override fun onClick(v: View) {
        //邮箱登录
        if (v == mLoginCommitShapeButton) {
            // Text of only spaces trims to empty and is rejected below.
            val email = mEnterEmailSET?.text?.toString()?.trim()
            if (email?.isEmpty() == true) {
                ToastUtils.show(AppPreferences.translate("SHU_RU_YOU_XIANG"))
                return
            }
            // The untrimmed password must be 6 to 20 characters long. For example, "abc12" has 5
            // characters and is rejected, while spaces count toward the length.
            if (!ColorSchemeParser.isLengthInRange(mLoginPasswordPET?.text.toString(), 6, 20)) {
                ToastUtils.show(AppPreferences.translate("MI_MA_TI_XING"))
                return
            }
            //             获取当前控件中的国家，用于判定不能选择空,如果为空，进行提示
            val countryName = CountryRepository.resolveCountryName()
            // Email login needs a resolved country name. An empty name stops here with a prompt to
            // pick a region.
            if (countryName.isEmpty()) {
                ToastUtils.show(AppPreferences.translate("QING_XUAN_ZE_DI_QU"))
                return
            }

            // 触发邮箱登录
            if (!AppConfigCommon.testEnvironment) {
                // Outside the test environment, the email is first sent to a lookup that answers
                // with the API and H5 domains for that account. Login is only called from inside
                // that response.
                presenter.requestWhichServer(
                    WhichServerPostBody(mEnterEmailSET?.text.toString().trim()),
                    object : NetDataObserverImpl<ServerUrlVo>() {
                        override fun onResponse(vo: ServerUrlVo?, errorCode: Int) {
                            // Adds a trailing slash. For example, an apiDomain of D becomes D/.
                            // Each value is stored only when its domain is non-empty.
                            val serverApiUrl = vo?.apiDomain + "/"
                            val serverH5Url = vo?.h5Domain + "/"
                            if (!vo?.apiDomain.isNullOrEmpty()) {
                                AppPreferences.serverHostUrl = serverApiUrl
                            }
                            if (!vo?.h5Domain.isNullOrEmpty()) {
                                AppPreferences.serverH5HostUrl = serverH5Url
                            }
                            // Login runs for any response, including a null vo. In that case the
                            // stored hosts keep their previous values.
                            presenter.emailLogin(
                                mEnterEmailSET?.text.toString().trim(),
                                mLoginPasswordPET?.text.toString()
                            )
                        }
                    })
            } else {
                // The test environment skips the server lookup and logs in against the hosts
                // already set.
                presenter.emailLogin(
                    mEnterEmailSET?.text.toString().trim(),
                    mLoginPasswordPET?.text.toString()
                )
            }

        }
        // 注册
        else if (v == mRegisterShapeButton) {
            // Registration starts at the license screen, not at a form.
            startActivity(UserLicenseActivity::class.java)
        }
        // 忘记密码
        else if (v == mForgotPasswordShapeButton) {
            ForgotPasswordActivity.start(
                context,
                ForgotPasswordActivity.Companion.JumType.ForgotPassword.value
            )
        }
        // google 登录
        else if (v == mGoogleLoginSRL) {
            //             获取当前控件中的国家，用于判定不能选择空,如果为空，进行提示
            val countryName = CountryRepository.resolveCountryName()
            // Google sign-in has the same region check as email login.
            if (countryName.isEmpty()) {
                ToastUtils.show(AppPreferences.translate("QING_XUAN_ZE_DI_QU"))
                return
            }
            // The sign-in result arrives in onActivityResult under SIGN_IN_REQUEST_CODE.
            GoogleSignInHelper.signIn(this)
        }
        //  切换服务器域名
        else if (v == mSwitchServerTV) {
            showServerSwitchDialog()
        }
        // 邮箱
        else if (v == mLoginTipsTV) {
            // Both tab flags are set explicitly so exactly one tab is selected before
            // updateLoginTabs redraws them.
            mLoginTipsTV?.isSelected = true
            mPhoneLoginSTV?.isSelected = false
            updateLoginTabs()

        }
        // 手机
        else if (v == mPhoneLoginSTV) {
            mLoginTipsTV?.isSelected = false
            mPhoneLoginSTV?.isSelected = true
            updateLoginTabs()
        }

        //  手机登录，已注册用户协议
        else if (v == mLoginOrRegisterAgreeTipsTV) {
            startActivity(TermsPolicyManagerActivity::class.java)
        }
        //  手机登录，获取验证码倒计时视图
        else if (v === mLoginOrRegisterCountDownCV) {
            // An empty number shakes the field and shows a toast. No code request is sent.
            val phoneNumber = mEnterPhoneNumSET?.text
            if (phoneNumber?.isEmpty() == true) {
                mEnterPhoneNumSET?.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        com.dornenex.mvpbase.R.anim.shake_anim
                    )
                )
                toast(AppPreferences.translate("SHOU_JI_HAO_BU_NENG_WEI_KONG"))
                return
            }

            // Spaces are removed before the length check. For example, "123 4567 8901" becomes
            // "12345678901", which has 11 characters and passes. The check tests only the length,
            // not which characters are used.
            val phoneNumberWithOutSpace = phoneNumber.toString().replace(" ", "")
            if (phoneNumberWithOutSpace.length != 11) {
                toast(AppPreferences.translate("SHOU_JI_GE_SHI_CUO_WU"))
                return
            }

            //  发送登录验证码
            presenter.sendSmsCode2(phoneNumberWithOutSpace, BasePresenter.SendSmsType.UH_LOGIN)
        }

        //提交手机号登录
        else if (v == mPhoneLoginCommitShapeButton) {

            // Spaces are removed here too, so the login number has the same form as the one the
            // code was requested for.
            val phoneNumber = mEnterPhoneNumSET?.text.toString().replace(" ", "")

            val verificationCode = mLoginOrRegisteVerificationCodeSET?.text.toString()

            // A range of 11 to 11 requires exactly 11 characters.
            if (!ColorSchemeParser.isLengthInRange(phoneNumber, 11, 11)) {
                ToastUtils.show(AppPreferences.translate("SHOU_JI_GE_SHI_CUO_WU"))
                return
            }

            if (!ColorSchemeParser.isVerificationCodeValid(verificationCode)) {
                ToastUtils.show(AppPreferences.translate("SHU_RU_YAN_ZHENG_MA"))
                return
            }

            // If the license is unchecked, the dialog's answer is written back to the checkbox,
            // and phone login runs only if the user agrees. The return stops the direct login
            // below from running as well.
            if (mIsAgreeAppLicenseCB != null && !mIsAgreeAppLicenseCB!!.isChecked) {
                // 弹出dialog 提供协议查看
                showUserAgreementDialog { isChecked ->
                    mIsAgreeAppLicenseCB?.isChecked = isChecked
                    if (isChecked) {
                        presenter.phoneLogin(phoneNumber, verificationCode)
                    }
                }
                return
            }
            // The user has already agreed, or the checkbox is absent, so login runs directly.
            presenter.phoneLogin(phoneNumber, verificationCode)
        }
        //关闭
        else if (v == mUserLoginTopBackIV) {
            finish()
        }

        //        设置
        else if (v == mUserLoginTopMenuIV) {
            // Settings opens with the FromLogin jump type so that screen knows where it was
            // launched from.
            SplashGeneralSettingsActivity.start(context, SplashGeneralSettingsActivity.Companion.JumType.FromLogin.type)

        }

        //反馈
        else if (v == mFeedBackTV) {
            startActivity(FeedbackActivity::class.java)
        }

    }

    /**
     * Unregisters the subscription that initView registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the toasts below can be shown
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: CommonMessageEvent) {
        // The literal comes first, so a null action simply fails the comparison.
        if ("action_network_error" == messageEvent.action) {
            ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
        }
        else if ("action_all_network_msg_tips" == messageEvent.action) {
            // The message is read from a static field on CommonMessageEvent, falling back to a
            // translated text when null. It is cleared after being shown so the same text is not
            // reused.
            ToastUtils.show(CommonMessageEvent.msg ?: AppPreferences.translate("SHI_BAI"))
            CommonMessageEvent.msg = ""
        }

    }

    /**
     * Runs on every return to this screen, not only the first one.
     */
    override fun onResume() {
        super.onResume()

        if (AppPreferences.isPasswordSaved) {
            mEnterEmailSET?.setText(AppPreferences.saveLoginName)
            mLoginPasswordPET?.setText(AppPreferences.saveLoginPassword)
        }

        //刷新UI
        refreshLoginView()

        // 获取当前服务器地址
        val currentServerUrl = DomainManager.appDomain
        LogUtils.logWithAppTag("当前服务器地址:${currentServerUrl}")
        // The hosts are reset from DomainManager each time, so a host chosen by the email lookup
        // lasts only until the next resume.
        AppPreferences.serverHostUrl = currentServerUrl

        val currentH5ServerUrl = DomainManager.h5Domain
        LogUtils.logWithAppTag("当前H5服务器地址:${currentH5ServerUrl}")
        AppPreferences.serverH5HostUrl = currentH5ServerUrl

        // Requested after the hosts are reset, so it uses the hosts just written.
        CountryRepository.requestHostWhiteList()

        AppPreferences.syncUnits()

        // Reapplies the save-password state after the fields were refilled above.
        mIsSavePasswordCB?.let { onSavePasswordChecked(it, it.isChecked) }


    }

    /**
     * The countdown starts only after the presenter reports success, so a failed send leaves the
     * get-code button available.
     */
    override fun sendLoginSmsCodeSuccess() {
        toast(AppPreferences.translate("YAN_ZHENG_MA_FA"))
        mLoginOrRegisterCountDownCV?.setTotalTime(60)
        mLoginOrRegisterCountDownCV?.start()

    }

    /**
     * Every label comes from a translation key. The email tab and both submit buttons share one
     * key.
     */
    override fun setLanguage() {
        mLoginTipsTV?.text = AppPreferences.translate("DENG_LU")
        mSavePasswordTipsTV?.text = AppPreferences.translate("JI_ZHU_MI_MA")
        mLoginCommitShapeButton?.text = AppPreferences.translate("DENG_LU")
        mRegisterShapeButton?.text = AppPreferences.translate("YOU_XIANG_ZHU_CE")
        mForgotPasswordShapeButton?.text = AppPreferences.translate("WANG_JI_MI_MA")

        mGoogleLoginSTV?.text = AppPreferences.translate("Continue_with_Google")

        mLoginOrRegisterAgreeTipsTV?.text = AppPreferences.translate("YIN_SI_TIAO_KUAN")
        mLoginOrRegisterCountDownCV?.text = AppPreferences.translate("HUO_QU_YAN_ZHENG")
        mLoginOrRegisterTipsTV?.text = AppPreferences.translate("ZI_DONG_CHUANG_JIAN_ZHANG_HAO")
        mPhoneLoginSTV?.text = AppPreferences.translate("SHOU_JI_DENG_LU")
        mPhoneLoginCommitShapeButton?.text = AppPreferences.translate("DENG_LU")
        mFeedBackTV?.text = AppPreferences.translate("Help_Feedback")
        mUserLoginPhoneTipsTV?.text = AppPreferences.translate("QING_SHU_RU_SHOU_JI")
        mUserLoginPhonePwdTipsTV?.text = AppPreferences.translate("SHU_RU_YAN_ZHENG_MA")
        mUserLoginEmailTipsTV?.text = AppPreferences.translate("YOU_XIANG")
        mUserLoginPasswordTipsTV?.text = AppPreferences.translate("MI_MA")

    }

    /**
     * The keyboard callbacks are required by the listener interface, and both leave the layout
     * unchanged.
     */
    override fun onSoftKeyboardClosed() {
    }

    override fun onSoftKeyboardOpened(offsetY: Int) {
    }

    /**
     * The presenter reports that the account is not registered, so the register screen opens. This
     * activity stays open.
     */
    override fun userNoRegister() {
        startActivity(UserRegisterActivity::class.java)
    }

    /**
     * Reads the NEW_MODE extra. PHONE_MODE selects the phone tab and EMAIL_MODE the email tab. A
     * missing or other value leaves the current tab, because a null compares unequal to both.
     */
    fun whichMode() {

        intent.getStringExtra("NEW_MODE").let {
            if (it == "PHONE_MODE") {
                mLoginTipsTV?.isSelected = false
                mPhoneLoginSTV?.isSelected = true
                updateLoginTabs()
            } else if (it == "EMAIL_MODE") {
                mLoginTipsTV?.isSelected = true
                mPhoneLoginSTV?.isSelected = false

                updateLoginTabs()
            }
        }
    }

    class SpaceStrippingInputFilter : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Returning null tells the framework to accept the inserted text unchanged.
            if (source == null) {
                return null // No modification needed.
            }

            val sb = StringBuilder()
            // Only the inserted range start until end is scanned. Text already in dest is not
            // checked again.
            for (i in start until end) {
                val c = source[i]
                // Check for regular space (U+0020) and full-width space (U+3000)
                if (c != ' ' && c != '　') {
                    sb.append(c) // Append only non-space characters.
                }
            }
            return sb // Return the filtered string.
        }
    }
}
