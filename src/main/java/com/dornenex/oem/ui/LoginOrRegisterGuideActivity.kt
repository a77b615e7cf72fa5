/*
 * Shows a guide screen whose two buttons open the login screen or the license screen, with labels
 * from translation keys and colors from the current scheme. On data setup it launches a coroutine:
 * on first install it waits one second, clears the install flag, requests install parameters and
 * passes them to DeviceHelper before loading devices, while later launches load devices at once.
 * Separately it opens general settings on the first run, otherwise the login-method screen, and
 * then finishes itself.
 */
package com.dornenex.oem.ui

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mine.ui.user.UserLicenseActivity
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.oem.R
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import kotlinx.coroutines.launch
import unnamed.AppPreferences
import unnamed.AppScopes
import kotlinx.coroutines.delay
import unnamed.DeviceHelper
import unnamed.UmLinkManager

/**
 * <pre>
 *     desc   : 登陆或注册引导
 *     format : 大驼峰命名法
 * </pre>
 */
class LoginOrRegisterGuideActivity : AppActivity() {
    /**
     * Views are found lazily on first use; each is nullable, so a missing ID only skips the calls
     * made through it.
     */
    private val mLogoIV: ImageView? by lazy { findViewById(R.id.mLogoIV) }
    private val mGoLoginSTV: ShapeTextView? by lazy { findViewById(R.id.mGoLoginSTV) }
    private val mGoRegisterSTV: ShapeTextView? by lazy { findViewById(R.id.mGoRegisterSTV) }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_register_guide_layout
    }

    override fun initView() {
        mGoLoginSTV?.setText(AppPreferences.translate("KAI_SHI_SHI_YONG"))
        mGoRegisterSTV?.setText(AppPreferences.translate("ZHU_CE"))
        // Both buttons share onClick, which tells them apart by reference equality.
        setOnClickListener(mGoLoginSTV, mGoRegisterSTV)
    }



    override fun initData() {
        AppScopes.getScope().launch {

            // only once
            if(AppPreferences.isNewInstallApp()){
                // The flag is cleared before the request, so if the callback never arrives a later
                // launch takes the else branch and never asks again.
                delay(1000)
                AppPreferences.setNewInstallApp(false)// false== not first time
                LogUtils.logInfoTagged("nora_","第一次安装，请求安装参数")

                // The !! throws if no app context has been set.
                UmLinkManager.getOrCreate(AppConfigCommon.getAppContext()!!)
                    .requestInstallParams { params ->
                        onInstallParamsReceived(params)
                    }
            }else{

                // On later launches devices load here directly; on first install they load only
                // after the parameters arrive.
                DeviceHelper.loadDevices()
            }
        }

        // The flag is cleared before the screen starts, so general settings open at most once.
        if (AppPreferences.isFirstGeneralSettings()) {
            // only once
            AppPreferences.setFirstGeneralSettings(false)
            SplashGeneralSettingsActivity.start( context, SplashGeneralSettingsActivity.Companion.JumType.FromSplash.type)
        } else {
            startActivity(LoginMethodActivity::class.java)
        }
        // Runs after either branch.
        finish()
    }

    override fun onClick(view: View) {
        if (view == mGoLoginSTV) {
            startActivity(UserLoginActivity::class.java)
        } else if (view == mGoRegisterSTV) {
            startActivity(UserLicenseActivity::class.java)
        }
    }

    override fun applyColorScheme() {
        // Copied to a local so the null check smart-casts; the lazy property itself cannot be
        // smart-cast.
        val goLoginSTV = mGoLoginSTV
        if (goLoginSTV != null) {
            // Color.parseColor throws IllegalArgumentException if the scheme string is not a valid
            // color.
            goLoginSTV.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_100.color))
            goLoginSTV.getShapeDrawableBuilder().intoBackground()
            goLoginSTV.getTextColorBuilder()
                .setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            goLoginSTV.getTextColorBuilder().intoTextColor()
        }

        val goRegisterSTV = mGoRegisterSTV
        if (goRegisterSTV != null) {
            goRegisterSTV.getTextColorBuilder()
                .setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            goRegisterSTV.getTextColorBuilder().intoTextColor()
        }
    }

    /**
     * Handles the install parameters delivered after the first install.
     */
    private fun onInstallParamsReceived(params: String?) {
        LogUtils.logInfoTagged("nora_", "安装后获取参数：$params")

        // Parameters may be null and are passed on unchanged; devices load only after they are
        // handled.
        DeviceHelper.handleUmengParams(params)

        DeviceHelper.loadDevices()
    }





}
