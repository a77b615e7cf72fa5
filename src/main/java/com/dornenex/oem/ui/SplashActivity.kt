/*
 * Splash screen that shows a launch background and icons taken from remote config, then routes the
 * user onward after a delay and closes itself. initActivity closes duplicate launcher starts
 * early. initData reads the shortcut extras and starts a translation fetch. initView loads the
 * images. onResume posts a runnable that runs handleJumper 2500 ms later. handleJumper picks the
 * next screen from or3.F() and or3.j0(), finishes the splash, and removes the runnable.
 */
package com.dornenex.oem.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.dornenex.layout.widget.view.SlantedTextView
import com.dornenex.mine.ui.user.FirstRegisterAppUserPrivacyPolicyActivity
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.oem.R
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.CommonUtils
import java.util.Locale
import unnamed.gk0
import unnamed.hf
import unnamed.hm0
import unnamed.mx3
import unnamed.n81
import unnamed.nx3
import unnamed.or3
import unnamed.ya0
import unnamed.z94

class SplashActivity : BaseActivityWithPresenter<mx3, nx3>(), nx3 {

    /**
     * The presenter is built with this activity, which implements nx3 itself.
     */
    override fun getCreatePresenter(): () -> mx3 = {
        mx3(this)
    }

    /**
     * Despite the TV suffix this is an ImageView: it shows launchBottomIcon and is hidden when
     * that URL is empty.
     */
    private val mSplashNameTV: ImageView? by lazy {
        findViewById(R.id.mSplashNameTV)
    }
    private val mSplashBg: ImageView? by lazy {
        findViewById(R.id.mSplashBg)
    }
    private val mSplashIcon: ImageView? by lazy {
        findViewById(R.id.mSplashIcon)
    }
    /**
     * Shows the upper-cased locale tag only when debugEnabled; INVISIBLE keeps its space in the
     * layout, unlike GONE.
     */
    private val mSplashDebugSTV: SlantedTextView? by lazy {
        findViewById(R.id.mSplashDebugSTV)
    }

    private val mICPTV: TextView? by lazy {
        findViewById(R.id.mICPTV)
    }


    override fun getLayoutId(): Int = R.layout.splash_activity_layout

    /**
     * isShortcut and address are read from the launch extras in initData and passed on unchanged
     * to hf.h in handleJumper.
     */
    private var isShortcut: Boolean = false

    private var address: String? = null

    override fun initActivity() {
        // Launched again from the launcher while the task already exists: just close the splash
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                finish()
                return
            }
        }
        // Reached only when the duplicate-launch check above did not finish the activity.
        super.initActivity()
    }

    override fun initData() {
        AppConfigCommon.isLoggedIn = true
        // 调试模式
        mSplashDebugSTV?.apply {
            setText(AppConfigCommon.localeTag.uppercase(Locale.getDefault()))
            if (AppConfigCommon.debugEnabled) {
                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }
        // 获取是否短链和短连地址
        isShortcut = getBoolean(AppActivity.Companion.ShortcutIntentKey.IsShortcut.key)
        address = getString(AppActivity.Companion.ShortcutIntentKey.Address.key)
        // 获取翻译
        LanguageUtils.f {
            if (it) {
                z94.d("获取翻译成功")
            } else {
                z94.d("获取翻译失败")
            }
        }
        // Uses the same or3.j0() check that handleJumper later routes on.
        if (or3.j0()) {
            gk0.e {

            }
        }
    }

    override fun initView() {
        // The ICP text is removed from the layout unless CommonUtils.c() is true.
        mICPTV?.visibility = if (CommonUtils.c()) View.VISIBLE else View.GONE
        setOnClickListener(intArrayOf(R.id.mSplashNameTV))

        ya0.d()

        // When d() returns null, no image is changed and the layout's own drawables stay.
        BodyFatIndexConfig.d()?.let {
            Logger.d("SplashActivity AppConfig : $it")
            // 启动背景
            if (!it.launchPage.isNullOrEmpty()) {
                // R.drawable.splash_bg is passed to both G0 and E around the remote launchPage
                // load.
                mSplashBg?.let { img ->
                    n81.m(this).s(it.launchPage).G0(R.drawable.splash_bg).E(R.drawable.splash_bg)
                        .y(hm0.a).x1(img)
                }
            } else {
                mSplashBg?.visibility = View.VISIBLE
            }
            // The dynamic-logo check is made on a newly constructed AppConfigInfo, not on the
            // loaded config it.
            var mBodyFatIndexConfig = BodyFatIndexConfig.AppConfigInfo()
            // 启动Icon和启动文字
            if (mBodyFatIndexConfig.isDynamicSplashLogoIcon()) {
                if (!it.launchTopIcon.isNullOrEmpty()) {
                    mSplashIcon?.let { img ->
                        n81.m(this).s(it.launchTopIcon).y(hm0.a).x1(img)
                    }
                } else {
                    mSplashIcon?.visibility = View.GONE
                }

                if (!it.launchBottomIcon.isNullOrEmpty()) {
                    mSplashNameTV?.let { img ->
                        n81.m(this).s(it.launchBottomIcon).y(hm0.a).x1(img)
                    }
                } else {
                    mSplashNameTV?.visibility = View.GONE
                }
            }
        }
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_BAR)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeCallbacks()
    }

    override fun onBackPressed() {
        // back is ignored on the splash screen
    }

    /**
     * Kept as a field so handleJumper can remove this same instance.
     */
    private val runnable: Runnable = Runnable {
        handleJumper()
    }

    override fun onResume() {
        super.onResume()
        // Each resume posts the runnable again, 2500 ms after that resume.
        postDelayed(runnable, 2500)
    }

    private fun handleJumper() {
        // Not logged in opens the privacy policy screen. Logged in with j0() true goes to hf.h.
        // Logged in with j0() false opens LoginOrRegisterGuideActivity.
        val isLogin = or3.F()
        val isCompletePersonalInfo = or3.j0 ()
        if (!isLogin) {
            startActivity(FirstRegisterAppUserPrivacyPolicyActivity::class.java)
        } else if (isCompletePersonalInfo) {
            hf.h(this, isShortcut, address)
        } else {
            startActivity(LoginOrRegisterGuideActivity::class.java)
        }
        // Finishing keeps the splash off the back stack. Removing the runnable drops any copy
        // still queued, such as one posted by a second onResume.
        finish()
        removeCallbacks(runnable)
    }
}
