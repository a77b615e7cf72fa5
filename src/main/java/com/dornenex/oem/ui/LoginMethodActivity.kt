/*
 * Lets the user pick a login route: email or phone login (both open UserLoginActivity), guest
 * mode, or Google sign-in. Each onResume copies the current app and H5 domains from DomainManager
 * into AppPreferences and remembers the first H5 domain in serverUrlCache. A Google sign-in result
 * comes back through onActivityResult and handleGoogleLoginEvent. Status 1 leads to the settings
 * flow, and status 0 saves the returned users and calls goHomeActivity. goHomeActivity compares
 * the cached H5 domain with the stored one and, if they differ, reloads the host whitelist and
 * translations in the background before opening home.
 */
package com.dornenex.oem.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.oem.R
import com.dornenex.oem.ui.guestmode.GuestModeDescribeActivity
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.language.DomainManager
import com.dornenex.toolsutils.log.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import unnamed.AppPreferences
import unnamed.CountryRepository
import unnamed.GoogleLoginStore
import unnamed.GoogleSignInHelper
import unnamed.ToastUtils
import unnamed.UserInfoRepository
import unnamed.applyLoginBranding
import unnamed.handleSignInData
import unnamed.ActivityJumps

/**
 * 登录方式选择页面
 */
class LoginMethodActivity : AppActivity() {
    /**
     * Views are looked up lazily on first access, so they must not be read before the layout from
     * getLayoutId is set; a missing id yields null, and the safe calls below then do nothing.
     */
    val tvVisitor: TextView? by lazy { findViewById(R.id.tvVisitor) }
    val tvGoogle: TextView? by lazy { findViewById(R.id.tvGoogle) }
    val mAppNameTV: TextView? by lazy { findViewById(R.id.mAppNameTV) }
    val mLoginBackgroundV: NestedScrollView? by lazy { findViewById(R.id.mLoginBackgroundV) }

    val tvOr: TextView? by lazy { findViewById(R.id.tvOr) }


    val tvEmailLoginRegister: ShapeButton? by lazy { findViewById(R.id.tvEmailLoginRegister) }
    val tvPhone: TextView? by lazy { findViewById(R.id.tvPhone) }
    val mSwitchServerTV: TextView? by lazy { findViewById(R.id.mSwitchServerTV) }
    val mUserLoginTopMenuIV: ImageView? by lazy { findViewById(R.id.mUserLoginTopMenuIV) }

    val csVisitor: ConstraintLayout? by lazy { findViewById(R.id.csVisitor) }
    val csGoogle: ConstraintLayout? by lazy { findViewById(R.id.csGoogle) }
    val googleLoginDivider: ConstraintLayout? by lazy { findViewById(R.id.googleLoginDivider) }
    val llLoginMethod: LinearLayout? by lazy { findViewById(R.id.llLoginMethod) }

    /**
     * Holds the H5 domain seen on the first onResume and stays empty until then. Example: cached
     * "a" and stored "b" at goHomeActivity means the server changed while this screen was open, so
     * data is reloaded.
     */
    var serverUrlCache = ""

    override fun getLayoutId(): Int = R.layout.activity_login_method
    override fun applyColorScheme() {
        super.applyColorScheme()
        //登录
        tvEmailLoginRegister?.apply {
            shapeDrawableBuilder.intoBackground()
            // Fill and pressed stroke use the full brand color, while the normal stroke uses the
            // brand color at 10 percent.
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setStrokePressedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            // The colors set above only reach the background when intoBackground runs after them.
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.setTextSelectedColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.intoTextColor()
        }
        mSwitchServerTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        tvPhone?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
    }

    /**
     * 跳转首页
     */
    fun goHomeActivity() {
        // The login flags are stored before navigation, whichever branch below runs.
        AppPreferences.setLoggedIn(true)
        AppPreferences.instance.setLoaded(true)
        val serverAppUrl = AppPreferences.instance.getServerH5HostUrl()

        // An empty cache means onResume has not run yet, so no comparison is made; equal domains
        // also skip the reload.
        if (serverUrlCache.isNotEmpty() && serverUrlCache != serverAppUrl) {
            LogUtils.instance.logWithAppTag("serverUrlCache=${serverUrlCache}, serverAppUrl=${serverAppUrl}")
            LogUtils.instance.logWithAppTag("服务器域名发生变化，需要重新加载翻译和配置数据")
            //服务器域名发生变化，需要重新加载翻译和配置数据 网络请求
            this@LoginMethodActivity.lifecycleScope.launch(Dispatchers.IO) {

                CountryRepository.instance.requestHostWhiteList()
                LanguageUtils.instance.syncLanguage { result ->
                    this@LoginMethodActivity.lifecycleScope.launch(Dispatchers.Main) {
                        if (result) {
                            ToastUtils.show("获取翻译成功")
                        } else {
                            ToastUtils.show("获取翻译失败")
                        }
                    }
                }
            }
        }


        // The home screen opens right away and does not wait for the reload launched above.
        ActivityJumps.openHome(this)
        finish()
    }

    /**
     * Passes the user info through UserInfoActivity's static field, then opens general settings
     * with the FromRegister type.
     */
    fun gotoUserInfoActivity(userInfo: UserInfoVo?) {
        UserInfoActivity.userInfoVo = userInfo
        GeneralSettingsActivity.start(context, GeneralSettingsActivity.Companion.JumType.FromRegister.type)
    }


    /**
     * 处理授权后的事件
     *
     */
    fun handleGoogleLoginEvent(data: Intent) {
        handleSignInData(data) {
            // Status 1 is a first-time registration and status 0 an existing account; any other
            // status does nothing.
            if (it.status == 1) {
                // 用户注册第一次使用
                gotoUserInfoActivity(it.userInfo)

            } else if (it.status == 0) {
                //跳转首页
                AppPreferences.instance.setLoggedIn(true)
                var users = it.userInfo.users
                // Each returned user is saved to the repository; a null or empty list skips saving
                // but still goes home.
                if (!users.isNullOrEmpty()) {
                    users = it.userInfo.users
                    users?.apply {
                        for (user in this) UserInfoRepository.getInstance().saveUserInfo(user)
                    }

                }
                goHomeActivity()
            }
        }


    }


    override fun initData() {
        // Case-sensitive match, so the phone entry is shown only for the exact code "CN".
        if (AppPreferences.instance.getCountryCode().equals("CN")) {
            tvPhone?.visibility = View.VISIBLE
        } else {
            tvPhone?.visibility = View.GONE
        }
    }

    override fun initView() {
        tvPhone?.apply {
            // The underline flag is added with OR, so the flags already set on the text are kept.
            paintFlags = (tvPhone?.paintFlags!!) or Paint.UNDERLINE_TEXT_FLAG
        }
        // These six views all send their clicks to onClick.
        setOnClickListener(
            tvEmailLoginRegister,
            tvPhone,
            mSwitchServerTV,
            mUserLoginTopMenuIV,
            csVisitor,
            csGoogle
        )
        startBottomSlideInAnimation()
        // The server switch label is visible only when remote config is in use.
        if (AppConfigCommon.instance.getUseRemoteConfig()) {
            mSwitchServerTV?.visibility = View.VISIBLE
        } else {
            mSwitchServerTV?.visibility = View.GONE

        }
        // A server host value of 0 shows the test-server label; any other value shows the
        // production-server label.
        mSwitchServerTV?.text =
            if (AppPreferences.instance.getServerHost() == 0) "当前测试服务器 切换服务器->" else "当前正式服务器 切换服务器->"

    }

    private fun startBottomSlideInAnimation() {
        llLoginMethod?.apply {
            // post delays the work until after layout, so height is measured; the view starts
            // shifted down by its own height and rises to 0 over 500 ms.
            post {
                val distance = height.toFloat()
                translationY = distance
                animate()
                    .translationY(0f)
                    .setDuration(500)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }
    }

    override fun setLanguage() {
        // All labels come from translation keys, so they follow the language loaded by
        // LanguageUtils.
        tvVisitor?.text = AppPreferences.instance.translate("YOU_KE_MO_SHI")
        tvGoogle?.text = AppPreferences.instance.translate("GOOGLE_DENG_LU")

        tvOr?.text = AppPreferences.instance.translate("HUO")
        tvEmailLoginRegister?.text = AppPreferences.instance.translate("Email_login_registration")
        tvPhone?.text = AppPreferences.instance.translate("Mobile_Login")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.instance.logWithAppTag("onResponseCode $requestCode" + data)
        // Only the Google request code with non-null data is handled; the extras are logged key by
        // key before the result is parsed.
        if (requestCode == GoogleSignInHelper.SIGN_IN_REQUEST_CODE && data != null) {
            data.extras?.let { extras ->
                extras.keySet().forEach { key ->
                    LogUtils.instance.logWithAppTag("onActivityResult Intent extras: key=$key, value=${extras.get(key)}")
                }
            }
            handleGoogleLoginEvent(data)
        }
    }


    override fun onClick(view: View) {
        // Email and phone both open UserLoginActivity and differ only in the NEW_MODE extra.
        if (view == tvEmailLoginRegister) {
            //用户登录页面
            val intent = Intent(this, UserLoginActivity::class.java)
            intent.putExtra("NEW_MODE", "EMAIL_MODE")
            startActivity(intent)
        } else if (view == tvPhone) {
            //用户登录页面
            val intent = Intent(this, UserLoginActivity::class.java)
            intent.putExtra("NEW_MODE", "PHONE_MODE")
            startActivity(intent)
        } else if (view == mSwitchServerTV) {
            // 不做处理
        } else if (view == mUserLoginTopMenuIV) {
            // The top menu icon opens SplashGeneralSettingsActivity.
            startActivity(SplashGeneralSettingsActivity::class.java)
        } else if (view == csVisitor) {
            //启动访客模式描述界面
            startActivity(GuestModeDescribeActivity::class.java)
        } else if (view == csGoogle) {
            // The result of this call is handled in onActivityResult under SIGN_IN_REQUEST_CODE.
            GoogleSignInHelper.signIn(this)
        }
    }


    override fun onResume() {
        super.onResume()
        // This runs each time the screen returns to the foreground, so the stored hosts follow
        // DomainManager's current values.
        val serverUrl = DomainManager.instance.appDomain
        LogUtils.instance.logWithAppTag("当前服务器地址:$serverUrl")
        AppPreferences.instance.setServerHostUrl(serverUrl)


        val h5Url = DomainManager.instance.h5Domain
        LogUtils.instance.logWithAppTag("当前H5服务器地址:$h5Url")
        // Only the first H5 domain is cached, which gives goHomeActivity a fixed value to compare
        // against.
        if (serverUrlCache.isEmpty()) serverUrlCache = h5Url
        AppPreferences.instance.setServerH5HostUrl(h5Url)
        CountryRepository.instance.requestHostWhiteList()
        AppPreferences.instance.syncUnits()
        // The Google entry and its divider are shown or hidden together.
        val googleEnabled = GoogleLoginStore.instance.isGoogleLoginEnabled()
        csGoogle?.visibility = if (googleEnabled) View.VISIBLE else View.GONE
        googleLoginDivider?.visibility = if (googleEnabled) View.VISIBLE else View.GONE
        applyLoginBranding()
    }
}
