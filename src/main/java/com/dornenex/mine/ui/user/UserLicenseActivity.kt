/*
 * Runs the screen where the user accepts the usage terms before moving on to registration. The
 * layout, from getLayoutId, supplies two setting bars that open the terms and privacy pages in
 * WebBrowserActivity, two checkboxes mirrored into boolean fields, and a Next button. On Next, a
 * ticked user-license box records acceptance in AppPreferences, opens registration and finishes
 * this activity. Otherwise showUserLicenseDialog builds a message with tappable links from a
 * translated template, and confirming it runs the same accept-and-register steps.
 */
package com.dornenex.mine.ui.user

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.R
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.ActivityJumps
import unnamed.AppPreferences
import unnamed.CheckBoxColorScheme

class UserLicenseActivity : AppActivity() {
    /**
     * Each view is looked up once by lazy and the result is cached, so none may be read before the
     * layout is inflated, or null would stay cached.
     */
    val mIsAgreeUserLicenseTipsTV: AppCompatTextView? by lazy {
        findViewById(R.id.mIsAgreeUserLicenseTipsTV)
    }
    val mIsAgreeAppLicenseTipsTV: AppCompatTextView? by lazy {
        findViewById(R.id.mIsAgreeAppLicenseTipsTV)
    }
    val mUserLicenseSettingBar: SettingBar? by lazy {
        findViewById(R.id.mUserLicenseSettingBar)
    }
    val mUserPrivacyPolicySettingBar: SettingBar? by lazy {
        findViewById(R.id.mUserPrivacyPolicySettingBar)
    }
    val mIsAgreeUserLicenseCB: AppCompatCheckBox? by lazy {
        findViewById(R.id.mIsAgreeUserLicenseCB)
    }
    val mIsAgreeAppLicenseCB: AppCompatCheckBox? by lazy {
        findViewById(R.id.mIsAgreeAppLicenseCB)
    }
    val mNextAppCompatButton: ShapeButton? by lazy {
        findViewById(R.id.mNextAppCompatButton)
    }

    /**
     * Drives the Next button: it starts false and only the checkbox listener in initView changes
     * it.
     */
    var isAgreeUserLicense: Boolean = false
    var isAgreeAppLicense = true // 默认为同意

    /**
     * Builds the Next button background from solid, pressed and stroke colours, then applies it
     * with intoBackground before setting the text colour.
     */
    override fun applyColorScheme() {
        CheckBoxColorScheme.applyTo(mIsAgreeUserLicenseCB)
        CheckBoxColorScheme.applyTo(mIsAgreeAppLicenseCB)
        mIsAgreeUserLicenseTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mIsAgreeAppLicenseTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mNextAppCompatButton?.apply {
            shapeDrawableBuilder.apply {
                //默认背景色
                setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                //按下的背景色
                setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                //描边颜色
                setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            }.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_license_layout
    }
    override fun initData() {
        ActivityJumps.openAgreements(this)
    }
    override fun initView() {
        // Every visible label comes from AppPreferences.translate keys, not string resources.
        AppPreferences.instance.apply {
            setBigTitle(translate("YONG_HU_XIE_YI"))
            mUserLicenseSettingBar?.setLeftText(translate("SHI_YONG_TIAO_KUAN"))
            mUserPrivacyPolicySettingBar?.setLeftText(translate("YIN_SI_ZHENG_CE"))

            mIsAgreeUserLicenseTipsTV?.text = translate("WO_YI_YUE_DU_1")
            mIsAgreeAppLicenseTipsTV?.text = translate("XIANG_WO_FA_SONG")
            mNextAppCompatButton?.text = translate("XIA")
        }
        setOnClickListener(mUserLicenseSettingBar, mUserPrivacyPolicySettingBar, mNextAppCompatButton)

        mIsAgreeUserLicenseCB?.setOnCheckedChangeListener { _, isChecked -> isAgreeUserLicense = isChecked }
        mIsAgreeAppLicenseCB?.setOnCheckedChangeListener { _, isChecked -> isAgreeAppLicense = isChecked }
    }
    /**
     * Views are matched by identity against the cached lazy references registered with
     * setOnClickListener in initView.
     */
    override fun onClick(view: View) {
        val preferences = AppPreferences.instance
        when(view) {
            mUserLicenseSettingBar -> WebBrowserActivity.startWebBrowserWithTitle(this, preferences.translate("SHI_YONG_TIAO_KUAN"), preferences.getUserTermsUrl())
            mUserPrivacyPolicySettingBar -> WebBrowserActivity.startWebBrowserWithTitle(this, preferences.translate("YIN_SI_ZHENG_CE"), preferences.getPrivacyPolicyUrl())
            mNextAppCompatButton -> {
                if (isAgreeUserLicense) {
                    preferences.setUseAgreementAccepted(true)
                    ActivityJumps.openUserRegister(this)
                    // Finishing removes this screen from the back stack, so Back from registration
                    // does not return here.
                    this.finish()
                } else {
                    showUserLicenseDialog()
                }
            }
        }
    }

    /**
     * 从文案资源中解析并构建可点击 Span，然后弹出同意对话框。
     * 文案模板包含占位 {0} 与 {1}，分别对应“使用条款”和“隐私政策”。
     */
    fun showUserLicenseDialog() {
        val preferences = AppPreferences.instance
        val template = preferences.translate("YUE_DU_BING_TONG_YI")
        val userTermsTitle = preferences.translate("SHI_YONG_TIAO_KUAN")
        val privacyPolicyTitle = preferences.translate("YIN_SI_ZHENG_CE")
        val linkColor = Color.parseColor(ColorSchemeE.BRAND_100.color)

        val spannable = SpannableStringBuilder()
        val placeholder0 = "{0}"
        val placeholder1 = "{1}"
        // Only the first occurrence of each placeholder is found; any later copies stay literal in
        // the between or tail text.
        val idx0 = template.indexOf(placeholder0)
        val idx1 = template.indexOf(placeholder1)
        // Links are built only when both placeholders exist and {0} comes first, for example "Read
        // {0} and {1}." gives idx0 = 5 and idx1 = 13.
        if (idx0 >= 0 && idx1 >= 0 && idx0 < idx1) {
            val head = template.substring(0, idx0)
            spannable.append(head)

            // The span starts at the builder's current length, not at idx0, because earlier parts
            // may differ in length from the template text; with head "Read " and a title "Terms"
            // the span covers 5 to 10.
            val start0 = spannable.length
            spannable.append(userTermsTitle)
            // The exclusive-exclusive flag keeps text appended right after the title from being
            // pulled into the link.
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebBrowserActivity.startWebBrowserWithTitle(
                        this@UserLicenseActivity,
                        userTermsTitle,
                        preferences.getUserTermsUrl()
                    )
                }

                // Calls super first, then forces an underline and the brand colour over the
                // default link colour.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = linkColor
                }
            }, start0, start0 + userTermsTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Skips the three characters of "{0}", so in the example between is substring(8, 13),
            // " and ", and start1 becomes 15.
            val betweenStart = idx0 + placeholder0.length
            val between = template.substring(betweenStart, idx1)
            spannable.append(between)

            val start1 = spannable.length
            spannable.append(privacyPolicyTitle)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebBrowserActivity.startWebBrowserWithTitle(
                        this@UserLicenseActivity,
                        privacyPolicyTitle,
                        preferences.getPrivacyPolicyUrl()
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = linkColor
                }
            }, start1, start1 + privacyPolicyTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // In the example tailStart is 16 and the tail is ".".
            val tailStart = idx1 + placeholder1.length
            val tail = template.substring(tailStart)
            spannable.append(tail)
        } else {
            // A template missing a placeholder or with {1} before {0} still shows the titles, but
            // as plain text with no links.
            val fallback = template
                .replace(placeholder0, userTermsTitle)
                .replace(placeholder1, privacyPolicyTitle)
            spannable.append(fallback)
        }

        // The dialog can be dismissed by Back or an outside tap; only onConfirm is handled, so
        // dismissing leaves the user on this screen.
        MessageDialog.DialogBuilder(this)
            .setMessage(spannable)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setConfirm(preferences.translate("TONG_YI"))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog) {
                    // Repeats the Next button's accepted path: record acceptance, open
                    // registration, then finish.
                    AppPreferences.instance.setUseAgreementAccepted(true)
                    ActivityJumps.openUserRegister(this@UserLicenseActivity)
                    this@UserLicenseActivity.finish()
                }
            }).show()
    }
}
