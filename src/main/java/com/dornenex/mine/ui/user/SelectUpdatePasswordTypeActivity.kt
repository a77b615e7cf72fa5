/*
 * Screen where the user picks email or phone verification for changing the password. Each choice
 * opens the password flow when that channel is already set up, and otherwise opens the screen that
 * verifies that channel first.
 */
package com.dornenex.mine.ui.user

import android.view.View

import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.R
import com.dornenex.mvpbase.ui.AppActivity

import unnamed.AppPreferences

class SelectUpdatePasswordTypeActivity : AppActivity() {

    private val mEmailVerifySettingBar : SettingBar? by lazy {
        findViewById(R.id.mEmailVerifySettingBar)
    }

    private val mPhoneNumVerifySettingBar : SettingBar? by lazy {
        findViewById(R.id.mPhoneNumVerifySettingBar)
    }

    override fun getLayoutId(): Int = R.layout.activity_select_update_password_type_layout

    /**
     * No data needs loading; both rows are filled from translations in initView.
     */
    override fun initData() {

    }

    override fun initView() {
        val translate = AppPreferences
        setBigTitle(translate.translate("XIU_GAI_MI_MA"))

        mEmailVerifySettingBar?.setLeftText(translate.translate("YOU_XIANG_REN_ZHENG"))
        mPhoneNumVerifySettingBar?.setLeftText(translate.translate("SHOU_JI_YAN_ZHENG"))

        setOnClickListener(mEmailVerifySettingBar, mPhoneNumVerifySettingBar)
    }

    /**
     * Overrides without calling super, so no color-scheme work from the base class runs for this
     * screen.
     */
    override fun applyColorScheme() {

    }

    override fun onClick(v: View) {
        if (v == mEmailVerifySettingBar) {
            // Email counts as verified only when the stored status is exactly "1". Any other value
            // opens the email verification screen instead.
            if (AppPreferences.userEmailVerifyStatus == "1") {
                ForgotPasswordActivity.start(this, ForgotPasswordActivity.Companion.JumType.UploadPassword.value)
            } else {
                this.startActivity(UserAccountManagerEmailVerifyActivity::class.java)
            }
        } else if (v == mPhoneNumVerifySettingBar) {
            // Any non-empty stored phone number leads to the phone-based password flow; an empty
            // one opens the phone verification screen.
            if (AppPreferences.userPhone.isNotEmpty()) {
                ForgotPasswordForPhoneNumActivity.launch(this, ForgotPasswordForPhoneNumActivity.Companion.JumType.UploadPassword.value)
            } else {
                startActivity(UserAccountManagerPhoneNumVerifyActivity::class.java)
            }
        }
    }
}
