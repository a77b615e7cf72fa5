/*
 * Wires up the login screen through extension functions on UserLoginActivity. Two form validators
 * set the selected state of the email and phone submit buttons. The phone validator is kept in a
 * field so that the license checkbox listener can re-run it. The background and title come from a
 * cached image or, failing that, from the app config loaded with Glide. Sign-in results are routed
 * by status, tabs switch by region, and two dialogs handle server switching and agreement
 * acceptance.
 */
package unnamed

import com.bumptech.glide.Glide
import android.content.Intent
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dornenex.toolsutils.log.LogUtils
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton

import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.api.AppConfigVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.oem.R
import com.dornenex.oem.ui.UserLoginActivity
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.CommonUtils

fun UserLoginActivity.bindLoginInputs() {
        // The email form's button is selected only when the password is 6 to 20 characters long;
        // the email field is registered but not checked by this rule.
        mLoginCommitShapeButton?.let { commitButton: ShapeButton ->
            FormValidator.with(this).addView(mEnterEmailSET)
                    .addView(mLoginPasswordPET)
                    .setListener(object : FormValidator.FormRule {
                        override fun onInputChange(formValidator: FormValidator?): Boolean {
                            // Example: a 5-character password leaves the button unselected and 6
                            // selects it; a null field yields the string "null", which is 4
                            // characters and so fails.
                            commitButton.isSelected = ColorSchemeParser.isLengthInRange(mLoginPasswordPET?.text.toString(), 6, 20)
                            return true
                        }
                    })
                    .setMain(commitButton)
                    .build()
                    .notifyChanged()
        }
        // The phone validator is stored in a field so that onAgreeLicenseChecked can call
        // notifyChanged on it again.
        mPhoneLoginCommitShapeButton?.let { phoneButton: ShapeButton ->
            mPhoneLoginCommitInputTextManager = FormValidator.with(this).addView(mEnterPhoneNumSET)
                    .addView(mLoginOrRegisteVerificationCodeSET)
                    .setListener(object : FormValidator.FormRule {
                        override fun onInputChange(formValidator: FormValidator?): Boolean {
                            // All four conditions must hold: the checkbox exists, it is checked,
                            // the phone text is exactly 11 characters, and the code passes
                            // isVerificationCodeValid. A 10-digit number leaves the button
                            // unselected.
                            phoneButton.isSelected =
                                    mIsAgreeAppLicenseCB != null &&
                                            mIsAgreeAppLicenseCB!!.isChecked &&
                                            ColorSchemeParser.isLengthInRange(mEnterPhoneNumSET?.text.toString(), 11, 11) &&
                                            ColorSchemeParser.isVerificationCodeValid(mLoginOrRegisteVerificationCodeSET?.text.toString())
                            return true
                        }
                    })
                    .setMain(phoneButton)
                    .build()
            mPhoneLoginCommitInputTextManager?.notifyChanged()
        }
        // The checkbox is set from the stored flag before its listener is attached, so this
        // initial value is not written back or logged.
        mIsSavePasswordCB?.isChecked = AppPreferences.isPasswordSaved
        mIsSavePasswordCB?.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean -> onSavePasswordChecked(compoundButton, b) }
        // Toggling the agreement re-runs only the phone form, because that rule reads isChecked.
        mIsAgreeAppLicenseCB?.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean -> this.onAgreeLicenseChecked(compoundButton, b) }
    }

    /**
     * Persists the remember-password choice as soon as the box changes and logs the new value.
     */
    fun onSavePasswordChecked(compoundButton: CompoundButton, b: Boolean) {
        AppPreferences.isPasswordSaved = b
        LogUtils.logWithAppTag("保存是否记住密码:$b")
    }

    /**
     * Has no effect until bindLoginInputs has stored the phone validator.
     */
    fun UserLoginActivity.onAgreeLicenseChecked(compoundButton: CompoundButton, b: Boolean) {
        mPhoneLoginCommitInputTextManager?.notifyChanged()
    }

    fun UserLoginActivity.loadLoginBackground() {
        // A cached "loginBg2x" image takes priority; in that case the config title and remote
        // image URLs are not consulted.
        if (mLoginBackgroundV != null && BackgroundImageLoader.isCached(mLoginBackgroundV!!.getContext(), "loginBg2x")) {
            BackgroundImageLoader.loadBackground(
                mLoginBackgroundV!!,
                "loginBg2x",
                R.drawable.img_login_page_bg
            )
        } else {
            // Without a cached image, the app config supplies an optional title and a background
            // URL for light or dark mode; with no config nothing changes.
            val appConfig: AppConfigVo? = DeviceHelper.getAppConfig2()
            if (appConfig != null) {
                if (!appConfig.getLoginTitle().isNullOrEmpty()) {
                    if (mAppNameTV != null) {
                        mAppNameTV!!.text = appConfig.getLoginTitle()
                    }
                }
                val imageUrl: String? = if (DarkModeManager.isDarkModeEnabled(this)) appConfig.loginBgImageDark else appConfig.loginBgImage
                // Only a URL that passes isValidHttpUrl is requested; otherwise the existing
                // background stays.
                if (NetworkChecker.isValidHttpUrl(imageUrl)) {
                    Glide.with(this).load(imageUrl).into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // The view is checked again on arrival because Glide delivers the
                            // image asynchronously.
                            if (mLoginBackgroundV != null) {
                                mLoginBackgroundV!!.background = resource
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
                }
            }
        }
    }

    fun UserLoginActivity.handleUserInfoResult(data: Intent) {
        // Status 0 completes the login, 1 opens the user-info screen with the returned info, and
        // any other status does nothing.
        handleSignInData(data) { userInfoManagerVo ->
            when (userInfoManagerVo.status) {
                0 -> {
                    // 登录成功
                    AppPreferences.setLoggedIn(true)
                    // An absent or empty user list skips saving, but the logged-in flag is still
                    // set and the home screen still opens.
                    if (userInfoManagerVo.userInfo.users == null || userInfoManagerVo.userInfo.users!!.isEmpty()) {
                    } else {
                        if (userInfoManagerVo.userInfo.users != null) {
                            for (userInfo in userInfoManagerVo.userInfo.users!!) {
                                // Each returned user is saved in turn through the repository
                                // singleton.
                                UserInfoRepository.getInstance().saveUserInfo(userInfo)
                            }
                        }
                    }
                    goHomeActivity()
                }
                1 -> {
                    gotoUserInfoActivity(userInfoManagerVo.userInfo)
                }
                else -> {}
            }
        }
    }

    /**
     * 更新登录界面
     */
    fun UserLoginActivity.refreshLoginView() {
        updateLoginTabs()
    }

    /**
     * 更新Tabs
     */
    fun UserLoginActivity.updateLoginTabs() {
        // Phone login is offered only in the China region; elsewhere its tab is hidden and the
        // body layout is always shown.
        if (CommonUtils.isChinaRegion) {
            mPhoneLoginSTV?.setVisibility(View.VISIBLE)
            // The selected state of mLoginTipsTV picks the mode: selected bolds it, shows the body
            // layout and hides the phone layout and tips, and unselected does the reverse.
            if (mLoginTipsTV != null && mLoginTipsTV!!.isSelected) {
                mLoginTipsTV?.setTypeface(Typeface.DEFAULT_BOLD)
                mPhoneLoginSTV?.setTypeface(Typeface.DEFAULT)
                mBodyLayoutLL?.setVisibility(View.VISIBLE)
                mPhoneLoginLL?.setVisibility(View.GONE)
                mLoginOrRegisterTipsTV?.setVisibility(View.GONE)
            } else {
                mLoginTipsTV?.setTypeface(Typeface.DEFAULT)
                mPhoneLoginSTV?.setTypeface(Typeface.DEFAULT_BOLD)
                mBodyLayoutLL?.setVisibility(View.GONE)
                mPhoneLoginLL?.setVisibility(View.VISIBLE)
                mLoginOrRegisterTipsTV?.setVisibility(View.VISIBLE)
            }
        } else {
            mPhoneLoginSTV?.setVisibility(View.GONE)
            mBodyLayoutLL?.setVisibility(View.VISIBLE)
            mPhoneLoginLL?.setVisibility(View.GONE)
            mLoginOrRegisterTipsTV?.setVisibility(View.GONE)
        }
    }

    /**
     * 显示服务器切换弹窗
     */
    fun UserLoginActivity.showServerSwitchDialog() {
        val appPreferences = AppPreferences
        // The chosen list index is stored as serverHost, so the list order matters, and setSelect
        // marks the currently stored index.
        MenuDialog.Builder(this)
                .setTitle("服务器切换")
                .setList(listOf("测试服务器", "正式服务器"))
                .setCancel(appPreferences.translate("QU_XIAO"))
                .setSelect(appPreferences.serverHost)
                .setListener(object : MenuDialog.OnListener<String> {
                    override fun onCancel(baseDialog: BaseDialog?) {
                        super.onCancel(baseDialog)
                    }

                    override fun onSelected(baseDialog: BaseDialog?, position: Int, data: String) {
                        AppPreferences.serverHost = position
                        // The config timestamp is zeroed before all activities finish and the
                        // process exits, so nothing keeps running with the old host.
                        AppPreferences.setDeviceConfigUpdateTime(0L)
                        finishAffinity()
                        System.exit(0)
                    }
                }).show()
    }

    /**
     * 显示用户协议和隐私政策对话框
     */
    fun UserLoginActivity.showUserAgreementDialog(function: ((Boolean)-> Unit)? = null) {
        val preferences = AppPreferences
        val text = preferences.translate("YUE_DU_BING_TONG_YI")
        val userTermsLabel = preferences.translate("SHI_YONG_TIAO_KUAN")
        val privacyLabel = preferences.translate("YIN_SI_ZHENG_CE")

        // 解析文本，创建 SpannableString
        val spannableString = SpannableStringBuilder()
        // The template needs {0} before {1}; each placeholder becomes a clickable label that opens
        // the terms URL or the privacy URL.
        val userTermsIndex = text.indexOf("{0}")
        val privacyIndex = text.indexOf("{1}")


        // Example: "A{0}B{1}C" gives indexes 1 and 4, and produces A, the terms label, B, the
        // privacy label, then C.
        if (userTermsIndex >= 0 && privacyIndex >= 0 && userTermsIndex < privacyIndex) {
            val before: String = text.substring(0, userTermsIndex)
            spannableString.append(before)
            // Span offsets come from the builder's length rather than the template index, because
            // each label's length differs from the 3-character placeholder.
            val userTermsStart: Int = spannableString.length
            spannableString.append(userTermsLabel)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebBrowserActivity.startWebBrowserWithTitle(
                        context,
                        userTermsLabel,
                        AppPreferences.getUserTermsUrl()
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    // Links are underlined and drawn in the theme's main colour instead of the
                    // default link colour.
                    ds.color = AppConfigCommon.resolveThemeColor(this@showUserAgreementDialog, AppConfigCommon.ThemeColorSelector.MainColor)
                }
            }, userTermsStart, userTermsStart + userTermsLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Adding 3 skips the "{0}" placeholder itself, just as privacyIndex + 3 skips "{1}"
            // below.
            val middle: String = text.substring(userTermsIndex + 3, privacyIndex)
            spannableString.append(middle)

            val privacyStart: Int = spannableString.length
            spannableString.append(privacyLabel)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebBrowserActivity.startWebBrowserWithTitle(
                        context,
                        privacyLabel,
                        AppPreferences.getPrivacyPolicyUrl()
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = AppConfigCommon.resolveThemeColor(this@showUserAgreementDialog, AppConfigCommon.ThemeColorSelector.MainColor)
                }
            }, privacyStart, privacyStart + privacyLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val after: String = text.substring(privacyIndex + 3)
            spannableString.append(after)
        } else {
            // If a placeholder is missing or the two are out of order, the labels are substituted
            // as plain text with no links.
            spannableString.append(text.replace("{0}", userTermsLabel).replace("{1}", privacyLabel))
        }
        // 创建富文本弹窗
        MessageDialog.DialogBuilder(this)
                .setMessage(spannableString)
                .setCancelable(true)
                .setAutoDismiss(true)
                .setConfirm(preferences.translate("TONG_YI"))
                .setListener(object : MessageDialog.DialogCallback {
                    override fun onCancel(dialog: BaseDialog?) {
                        // Cancel reports false and confirm reports true; with no callback, the
                        // dialog only shows.
                        function?.invoke(false)
                    }

                    override fun onDismiss(dialog: BaseDialog?) {
                        super.onDismiss(dialog)
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        function?.invoke(true)
                    }
                }).show()
    }
