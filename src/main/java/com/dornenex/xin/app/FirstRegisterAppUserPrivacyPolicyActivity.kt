/*
 * Shows the first-launch terms and privacy screen and records consent. Views are found lazily by
 * id in the layout from getLayoutId. applyColorScheme tints them from ColorSchemeE, and initView
 * fills their texts through AppPreferences.translate and routes their taps to onClick. Agreeing
 * runs AppApplication.initSdks, sets AppPreferences.isNeedFirstOpenAppPrivacy to true so later
 * launches run it from AppApplication.onCreate, opens the login guide and closes. Exiting only
 * closes.
 */
package com.dornenex.xin.app

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.mine.R
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.ActivityJumps
import unnamed.AppPreferences
import unnamed.PrivacyPolicyView
import unnamed.PrivacyPolicyPresenter

class FirstRegisterAppUserPrivacyPolicyActivity : BaseActivityWithPresenter<PrivacyPolicyPresenter, PrivacyPolicyView>(), PrivacyPolicyView {
    /**
     * Each lookup runs once, on first access, and its result is cached. The first access must come
     * after the layout is set, or null is cached for good; the ?. calls below tolerate that null.
     */
    private val mUserPrivacyPolicyTitleTV by lazy { findViewById<AppCompatTextView>(R.id.mUserPrivacyPolicyTitleTV) }
    private val mUseUserClauseDTV by lazy { findViewById<DrawableTextView>(R.id.mUseUserClauseDTV) }
    private val mUserPrivacyPolicyNameDTV by lazy { findViewById<DrawableTextView>(R.id.mUserPrivacyPolicyNameDTV) }
    private val mUserPrivacyPolicyContentTV by lazy { findViewById<AppCompatTextView>(R.id.mUserPrivacyPolicyContentTV) }
    private val mExitAppShapeButton by lazy { findViewById<ShapeButton>(R.id.mExitAppShapeButton) }
    private val mAgreeShapeButton by lazy { findViewById<ShapeButton>(R.id.mAgreeShapeButton) }
    /**
     * Labels use TEXT_100 at full color, while the body text uses TEXT_100.percent(60). On each
     * ShapeButton the intoBackground and intoTextColor calls put the builder's colors onto the
     * view.
     */
    override fun applyColorScheme() {
        mUserPrivacyPolicyTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mUseUserClauseDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mUserPrivacyPolicyNameDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mUserPrivacyPolicyContentTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mExitAppShapeButton?.apply {

            shapeDrawableBuilder.apply {
                setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
                setStrokeColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
                intoBackground()
            }
            textColorBuilder.apply {
                setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
                intoTextColor()
            }
        }

        mAgreeShapeButton?.apply {
            shapeDrawableBuilder.apply {
                setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                intoBackground()
            }
            textColorBuilder.apply {
                setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                intoTextColor()
            }
        }

    }
    override fun getLayoutId(): Int = R.layout.activity_first_privacy_policy_layout

    /**
     * Returns a factory that builds a presenter bound to this activity as its view.
     */
    override fun getCreatePresenter(): () -> PrivacyPolicyPresenter  = {
        PrivacyPolicyPresenter(this)
    }

    override fun initData() {
        presenter.loadData()
    }

    override fun initView() {

        // All four views are registered so their taps reach onClick.
        setOnClickListener(mUseUserClauseDTV, mUserPrivacyPolicyNameDTV, mExitAppShapeButton, mAgreeShapeButton)

        // Every text is looked up by key through AppPreferences.translate rather than taken from
        // resources.
        mUserPrivacyPolicyTitleTV?.text = AppPreferences.translate(
            "YONG_HU_XIE_YI"
        )
        mUseUserClauseDTV?.text = AppPreferences.translate(
            "SHI_YONG_TIAO_KUAN"
        )
        mUserPrivacyPolicyNameDTV?.text = AppPreferences.translate(
            "YIN_SI_ZHENG_CE"
        )
        mExitAppShapeButton?.text = AppPreferences.translate(
            "TUI_CHU"
        )
        mAgreeShapeButton?.text = AppPreferences.translate(
            "TONG_YI"
        )
        mUserPrivacyPolicyContentTV?.text = AppPreferences.translate("NIN_JI_JIANG_SHI_YONG")
    }

    /**
     * The tapped view is compared with the cached lazy views; a tap on any other view matches no
     * branch and does nothing.
     */
    override fun onClick(view: View) {
        when (view) {
            mUseUserClauseDTV -> {

                // The terms page opens with a translated title, while the privacy page below opens
                // without one.
                WebBrowserActivity.startWebBrowserWithTitle(this,
                    AppPreferences.translate(
                        "SHI_YONG_TIAO_KUAN"
                    )
                        ,AppPreferences.userTermsUrl
                )
            }
            mUserPrivacyPolicyNameDTV -> {
                WebBrowserActivity.startWebBrowser(context, AppPreferences.privacyPolicyUrl)
            }
            mExitAppShapeButton -> {
                // Leaves without consent: the flag stays unchanged and no SDKs are initialized.
                finish()
            }
            mAgreeShapeButton -> {
                // initSdks runs before the flag is set, so if it throws, the flag stays unset. The
                // application here must be the AppApplication instance, or the cast in initSdks
                // throws.
                AppApplication.initSdks(application)
                AppPreferences.isNeedFirstOpenAppPrivacy = true
                ActivityJumps.openLoginGuide(this)
                finish()
            }
        }
    }
}
