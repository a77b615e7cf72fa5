/*
 * Shows a terms-and-policy screen with two setting bars whose labels come from translated keys.
 * Tapping a bar opens the in-app web browser, titled with that bar's label, at the matching URL
 * stored in AppPreferences.
 */
package com.dornenex.mine.ui

import android.view.View
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.R
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.WebBrowserActivity
import unnamed.ActivityJumps
import unnamed.AppPreferences

class TermsPolicyManagerActivity : AppActivity() {

    private val mUserUseTermSettingBar: SettingBar? by lazy {
        findViewById(R.id.mUserUseTermSettingBar)
    }

    private val mUserPrivacySettingBar: SettingBar? by lazy {
        findViewById(R.id.mUserPrivacySettingBar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_term_spolicy_manager_layout
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("TIAO_KUAN_ZHENG_CE"))

        mUserUseTermSettingBar?.setLeftText(AppPreferences.translate("SHI_YONG_TIAO_KUAN"))

        mUserPrivacySettingBar?.setLeftText(AppPreferences.translate("YIN_SI_ZHENG_CE"))

        setOnClickListener(mUserUseTermSettingBar, mUserPrivacySettingBar)
    }

    /**
     * ActivityJumps.openAgreements runs with this activity as soon as data initialisation starts,
     * whether or not either bar is tapped.
     */
    override fun initData() {
        ActivityJumps.openAgreements(this)
    }

    override fun applyColorScheme() {

    }

    /**
     * The tapped view is compared against the lazily found bars; a tap on any other view does
     * nothing.
     */
    override fun onClick(view: View) {
        if (view == mUserUseTermSettingBar) {
            WebBrowserActivity.startWebBrowserWithTitle(context, AppPreferences.translate("SHI_YONG_TIAO_KUAN"), AppPreferences.userTermsUrl)
        } else if (view == mUserPrivacySettingBar) {
            WebBrowserActivity.startWebBrowserWithTitle(context, AppPreferences.translate("YIN_SI_ZHENG_CE"), AppPreferences.privacyPolicyUrl)
        }
    }
}
