/*
 * Shows a splash background and decides where to send the user before SplashActivity. Images come
 * first: applyOemPreviewImage loads the cached "launchImage2x" image or its local drawable, and
 * handleAppConfigInfo may then replace it with the remote launchPage URL. Routing in initView
 * depends on two preferences. When isNeedFirstOpenAppPrivacy() is false, the privacy policy screen
 * opens. When it is true and isUmengReadSuccess() is false, an appType is obtained through
 * UmLinkManager and handleAppType forwards to SplashActivity. Otherwise the activity goes straight
 * to SplashActivity.
 */
package com.dornenex.xin.app

import android.content.Intent
import android.widget.ImageView

import com.dornenex.mvpbase.api.AppConfigVo
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.oem.R
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils

import unnamed.AppPreferences
import unnamed.BackgroundImageLoader
import unnamed.DeviceHelper
import com.bumptech.glide.Glide
import unnamed.ImageOptions
import unnamed.ToastUtils
import unnamed.UmLinkManager

class Splash1Activity : AppActivity() {

    /**
     * Resolved on first access; the ?.let calls below only skip loading if the lookup returns
     * null.
     */
    private val mSplashBg by lazy { findViewById<ImageView>(R.id.mSplashBg) }

    private fun applyOemPreviewImage() {
        mSplashBg?.let {
            // Uses the image cached under "launchImage2x", or the bundled splash background when
            // nothing is cached.
            BackgroundImageLoader.loadImage(it, "launchImage2x", R.drawable.img_splash_page_bg)
        }
    }

    fun handleAppConfigInfo() {
        // A cached launch image or strict mode wins, so the remote launchPage is only loaded when
        // neither applies.
        if (BackgroundImageLoader.isCached(this, "launchImage2x")) return
        if (AppConfigCommon.strictMode) return
        val appConfig: AppConfigVo? = BodyFatIndexConfig.loadAppConfig()
        if (appConfig != null) {
            // A null or empty launchPage leaves whatever applyOemPreviewImage already placed.
            if (!appConfig.launchPage.isNullOrEmpty()) {
                mSplashBg?.let {
                    Glide.with(this)
                        .load(appConfig.launchPage)
                        .placeholder(R.drawable.img_splash_page_bg)
                        .apply(ImageOptions.DEFAULT)
                        .into(it)
                }
            }
        }
    }

    /**
     * appType stays null when the app was opened without link data, and that null is still passed
     * to handleUmengParams.
     */
    fun handleAppType(appType: String? = null) {
        DeviceHelper.handleUmengParams(appType)
        DeviceHelper.resetAppType()
        // The UmLinkManager callbacks can arrive after the activity has started closing, so no new
        // screen is launched from a finishing or destroyed instance.
        if (isFinishing || isDestroyed) return
        startActivity(Intent(this@Splash1Activity, SplashActivity::class.java))
        finish()
    }

    override fun getLayoutId(): Int = R.layout.splash_activity_layout

    override fun initView() {
        AppConfigCommon.loadLanguageList()

        // Local or cached image first, so a remote launchPage loaded next can draw over it.
        applyOemPreviewImage()
        handleAppConfigInfo()
        if (!AppPreferences.isNeedFirstOpenAppPrivacy()) {
            startActivity(Intent(this@Splash1Activity, FirstRegisterAppUserPrivacyPolicyActivity::class.java))
            finish()
        } else {
            LogUtils.logInfoTagged("dev_", "xxxxxxxxxxxxxxxx")
            if (!AppPreferences.isUmengReadSuccess()) {
                ToastUtils.show("安装调用")
                LogUtils.logInfoTagged("dev_", "xxxxxxxxxxxxxxxx安装调用")
                if (AppPreferences.isNewInstallApp()) {
                    // The flag is cleared before the request, so later launches take the link
                    // branch even if this callback never arrives.
                    AppPreferences.setNewInstallApp(false)
                    UmLinkManager.getOrCreate(this).requestInstallParams { appType ->
                        handleAppType(appType)
                    }
                } else {
                    ToastUtils.show("唤起调用")
                    LogUtils.logInfoTagged("dev_", "xxxxxxxxxxxxxxxx唤起调用")
                    // Intent data is present when the activity was opened from a link URI; without
                    // it, handleAppType runs at once with a null appType.
                    if (intent.getData() != null) {
                        val uri = intent.data
                        UmLinkManager.getOrCreate(this).handleLinkUri(uri) { appType ->
                            LogUtils.logInfoTagged("dev_", "打开后获取参数：$appType")
                            handleAppType(appType)
                        }
                    } else {
                        handleAppType()
                    }
                }
            } else {
                LogUtils.logInfoTagged("dev_", "xxxxxxxxxxxxxxxx已经获取过，不获取了")
                // Parameters were already read once, so no UmLinkManager call is made.
                startActivity(Intent(this@Splash1Activity, SplashActivity::class.java))
                finish()
            }
        }
    }

    override fun initData() {}
}
