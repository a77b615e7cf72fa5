/*
 * Runs the main launch screen: it shows brand images, starts background syncs, then after a delay
 * jumps to home or to the login guide. initActivity may finish a duplicate launcher instance
 * before anything else runs. initData stores the shortcut extras in isShortcut and address, and
 * handleJumper reads them later. initView loads local or cached images and then any remote ones,
 * and onResume schedules the shared runnable that calls handleJumper. Back presses are routed to
 * an empty handler, so the screen cannot be left with the back key.
 */
package com.dornenex.xin.app

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.dornenex.mvpbase.api.AppConfigVo
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.oem.R
import com.dornenex.oem.ui.LoginOrRegisterGuideActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils

import unnamed.ActivityJumps
import unnamed.AppPreferences
import unnamed.BackgroundImageLoader
import unnamed.CountryRepository
import unnamed.DeviceHelper
import com.bumptech.glide.Glide
import unnamed.ImageOptions
import unnamed.ImageUrlBuilder
import unnamed.SplashPresenter
import unnamed.SplashView
import unnamed.ToastUtils
import unnamed.UserSettingRepository

/**
 * SplashActivity
 *
 * 启动页Activity
 * 主要作用：
 * 1. 同步语言翻译列表
 * 2. 展示启动页内容
 */
class SplashActivity : BaseActivityWithPresenter<SplashPresenter, SplashView>(), SplashView {

    /**
     * Read in initData and passed to ActivityJumps.openHome, so a shortcut launch can open a
     * specific destination.
     */
    private var isShortcut = false
    private var address: String? = null

    override fun getLayoutId(): Int = R.layout.splash_activity_layout

    /**
     * Despite the TV suffix, this is looked up as an ImageView and receives the bottom brand
     * image.
     */
    private val mSplashNameTV by lazy { findViewById<ImageView>(R.id.mSplashNameTV) }
    private val mSplashBg by lazy { findViewById<ImageView>(R.id.mSplashBg) }
    private val mSplashIcon by lazy { findViewById<ImageView>(R.id.mSplashIcon) }
    private val mICPTV by lazy { findViewById<TextView>(R.id.mICPTV) }

    override fun applyColorScheme() {
        mICPTV?.setTextColor(Color.parseColor(ColorSchemeE.WHITE.percent(40)))
    }

    override fun createStatusBarConfig(): ImmersionBar =
        super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_BAR)

    private fun applyOemPreviewImages() {
        mSplashBg?.let {
            BackgroundImageLoader.loadImage(it, "launchImage2x", R.drawable.img_splash_page_bg)
        }
        mSplashIcon?.let {
            BackgroundImageLoader.loadImage(it, "launchIcon2x", com.dornenex.mine.R.drawable.ic_splash_page_logo)
        }
        mSplashNameTV?.let {
            BackgroundImageLoader.loadImage(it, "launchBottom2x", com.dornenex.main.R.drawable.ic_splash_page_bottom)
        }
    }

    private fun handleAppConfigInfo() {
        // If any one of the three keys is cached, the whole remote config is skipped. A cached
        // background alone therefore also blocks remote icons.
        if (BackgroundImageLoader.isCached(this, "launchImage2x") ||
            BackgroundImageLoader.isCached(this, "launchIcon2x") ||
            BackgroundImageLoader.isCached(this, "launchBottom2x")
        ) return
        val appConfig: AppConfigVo? = BodyFatIndexConfig.loadAppConfig()
        if (appConfig != null) {
            Logger.d("SplashActivity AppConfig : $appConfig")
            if (!appConfig.launchPage.isNullOrEmpty()) {
                mSplashBg?.let {
                    Glide.with(this)
                        .load(appConfig.launchPage)
                        .placeholder(R.drawable.img_splash_page_bg)
                        .apply(ImageOptions.DEFAULT)
                        .into(it)
                }
            } else {
                mSplashBg?.visibility = View.VISIBLE
            }
            // Remote icons are only applied when the dynamic-logo flag is set; otherwise the
            // preview images from applyOemPreviewImages stay.
            if (BodyFatIndexConfig.AppConfigInfo().isDynamicSplashLogoIcon) {
                if (!appConfig.launchTopIcon.isNullOrEmpty()) {
                    // The 140dp dimension resource is passed for both sizes, giving a square icon
                    // request.
                    val iconUrl: String = ImageUrlBuilder.buildUrl(
                        this@SplashActivity,
                        appConfig.launchTopIcon.orEmpty(),
                        com.dornenex.theme.R.dimen.dp_140,
                        com.dornenex.theme.R.dimen.dp_140
                    )
                    mSplashIcon?.let {
                        Glide.with(this)
                            .load(iconUrl)
                            .apply(ImageOptions.DEFAULT)
                            .into(it)
                    }
                } else {
                    // A missing top icon URL hides the view, including any preview image already
                    // loaded into it.
                    mSplashIcon?.visibility = View.GONE
                }
                if (!appConfig.launchBottomIcon.isNullOrEmpty()) {
                    // The bottom image uses 148dp by 25dp, a wide strip.
                    val iconUrl: String = ImageUrlBuilder.buildUrl(
                        this@SplashActivity,
                        appConfig.launchBottomIcon.orEmpty(),
                        com.dornenex.theme.R.dimen.dp_148,
                        com.dornenex.theme.R.dimen.dp_25,
                    )
                    mSplashNameTV?.let {
                        Glide.with(this)
                            .load(iconUrl)
                            .apply(ImageOptions.DEFAULT)
                            .into(it)
                    }
                } else {
                    mSplashNameTV?.visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        removeCallbacks()
    }

    /**
     * A single instance, so the same reference given to postDelayed can later be passed to
     * removeCallbacks.
     */
    private val runnable = Runnable {
        handleJumper()
    }

    override fun initActivity() {
        // A launcher MAIN intent arriving while this is not the task root means the app is already
        // running underneath. Finishing returns the user to that task instead of restarting the
        // splash flow.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    Intent.ACTION_MAIN == action
                ) {
                    finish()
                    return
                }
            }
        }
        super.initActivity()
    }

    override fun onResume() {
        super.onResume()
        if (AppPreferences.isNeedFirstOpenAppPrivacy()) {
            // 1500 × 2 − 500 = 2500 ms. The jump is only scheduled when
            // isNeedFirstOpenAppPrivacy() is true.
            postDelayed(runnable, 1500L * 2 - 500)
        }

    }

    override fun initData() {
        AppConfigCommon.isLoggedIn = true
        isShortcut = getBoolean(AppActivity.Companion.ShortcutIntentKey.IsShortcut.key)
        address = getString(AppActivity.Companion.ShortcutIntentKey.Address.key)
        // Settings and device config are fetched with empty callbacks; nothing waits for them
        // before the jump.
        if (AppPreferences.isLoggedIn()) {
            AppPreferences.setFirstGeneralSettings(false)
            UserSettingRepository.fetchUserSetting {}
            DeviceHelper.initDeviceConfig(this) {}
        }
        // The result of the language sync is only reported through a toast.
        LanguageUtils.syncLanguage {
            if (it) {
                ToastUtils.show("获取翻译成功")
            } else {
                ToastUtils.show("获取翻译失败")
            }
        }
    }

    override fun initView() {
        // This activity is not finished here, and onResume schedules no jump in this state.
        if (!AppPreferences.isNeedFirstOpenAppPrivacy()) {
            startActivity(FirstRegisterAppUserPrivacyPolicyActivity::class.java)
        }
        applyOemPreviewImages()
        // Strict mode hides the ICP text and skips remote config entirely, so only local or cached
        // images show.
        if (AppConfigCommon.strictMode) {
            mICPTV?.visibility = View.GONE
        } else {
            // The ICP text is visible only in the China region.
            mICPTV?.visibility = if (CommonUtils.isChinaRegion) View.VISIBLE else View.GONE
            handleAppConfigInfo()
        }
        setOnClickListener(R.id.mSplashNameTV)
        CountryRepository.requestHostWhiteList()
        // The enabled callback consumes every back press and forwards it to the empty
        // handleBackPressed, so back is ignored.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    private fun handleBackPressed() {
    }

    /**
     * Logged-in users go home with any shortcut data, others go to the login guide. The splash
     * then finishes and drops the pending runnable.
     */
    private fun handleJumper() {
        if (AppPreferences.isLoggedIn()) {
            ActivityJumps.openHome(this, isShortcut, address)
        } else {
            startActivity(LoginOrRegisterGuideActivity::class.java)
        }
        finish()
        removeCallbacks(runnable)
    }

    /**
     * The legacy back path also goes to the empty handler.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    override fun getCreatePresenter(): () -> SplashPresenter = { SplashPresenter(this) }
}
