/*
 * Shows the guest-mode explanation screen: translated texts fill the title bar, content lines and
 * two buttons, and the entry button stays off until the license checkbox is ticked. Views are
 * looked up lazily and each use is null-safe, so a missing id only skips that line. The checkbox
 * listener and applyColorScheme both go through the two brand-colour helpers, so button looks
 * follow the checkbox state. Clicks open the guest user screen or close this one, and the title
 * bar's right action opens unit settings.
 */
package com.dornenex.oem.ui.guestmode

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.checkbox.MaterialCheckBox
import com.hjq.bar.TitleBar
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.oem.R
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences
import unnamed.CheckBoxColorScheme

class GuestModeDescribeActivity : AppActivity() {

    /**
     * Each view is found on first access, which must come after the layout from getLayoutId is
     * attached, or findViewById yields null and the safe calls below do nothing.
     */
    private val mTitle2TV by lazy { findViewById<TextView>(R.id.mTitle2TV) }
    private val mGuestModeContent1TV by lazy { findViewById<TextView>(R.id.mGuestModeContent1TV) }
    private val mTitle3TV by lazy { findViewById<TextView>(R.id.mTitle3TV) }
    private val mGuestModeContent2TV by lazy { findViewById<TextView>(R.id.mGuestModeContent2TV) }
    private val mGuestModeContent3TV by lazy { findViewById<TextView>(R.id.mGuestModeContent3TV) }
    private val mGuestModeContent4TV by lazy { findViewById<TextView>(R.id.mGuestModeContent4TV) }
    private val mGuestModeContent5TV by lazy { findViewById<TextView>(R.id.mGuestModeContent5TV) }
    private val mIsAgreeUserLicenseTipsTVGuestMode by lazy { findViewById<AppCompatTextView>(R.id.mIsAgreeUserLicenseTipsTVGuestMode) }

    private val mEnterGuestModeSB by lazy { findViewById<ShapeButton>(R.id.mEnterGuestModeSB) }
    private val mIsAgreeUserLicenseCBGuestMode by lazy { findViewById<MaterialCheckBox>(R.id.mIsAgreeUserLicenseCBGuestMode) }
    private val mLoginOrRegisterSB by lazy { findViewById<ShapeButton>(R.id.mLoginOrRegisterSB) }

    override fun getLayoutId(): Int {
        return R.layout.activity_guest_mode_describe
    }

    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("YOU_KE_MO_SHI"))
        setRightTitle(AppPreferences.instance.translate("DAN_WEI_SHE_ZHI"))

        //内容
        mTitle2TV?.text = AppPreferences.instance.translate("YOU_KE_MO_SHI_TITLE2")
        mGuestModeContent1TV?.text = AppPreferences.instance.translate("GuestModeContent1TV")
        mTitle3TV?.text = AppPreferences.instance.translate("YOU_KE_MO_SHI_TITLE3")
        mGuestModeContent2TV?.text = AppPreferences.instance.translate("mGuestModeContent2TV")
        mGuestModeContent3TV?.text = AppPreferences.instance.translate("mGuestModeContent3TV")
        mGuestModeContent4TV?.text = AppPreferences.instance.translate("mGuestModeContent4TV")
        mGuestModeContent5TV?.text = AppPreferences.instance.translate("mGuestModeContent5TV")
        mIsAgreeUserLicenseTipsTVGuestMode?.text = AppPreferences.instance.translate("WO_YI_LIAO_JIE")

        mEnterGuestModeSB?.text = AppPreferences.instance.translate("ENTER_GUEST_MODE")
        mLoginOrRegisterSB?.text = AppPreferences.instance.translate("mLoginOrRegisterSB")

        // Starts disabled so guest mode can only be entered after agreeing; the listener below is
        // the only place that turns it on.
        mEnterGuestModeSB?.isEnabled = false
        // Unticking disables the button again, and both buttons are repainted because the login
        // button's fill depends on isChecked.
        mIsAgreeUserLicenseCBGuestMode?.setOnCheckedChangeListener { _, isChecked ->
            mEnterGuestModeSB?.isEnabled = isChecked
            applyEnterGuestModeBrandColor()
            applyLoginOrRegisterBrandColor()
        }
        // A logged-in user has no use for the login or register button, so it is removed from
        // layout with GONE rather than hidden.
        if (AppPreferences.instance.isLoggedIn()) {
            mLoginOrRegisterSB?.visibility = View.GONE
        }
    }

    override fun applyColorScheme() {
        CheckBoxColorScheme.instance.applyTo(mIsAgreeUserLicenseCBGuestMode)
        //内容
        mTitle2TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mGuestModeContent1TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mTitle3TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mGuestModeContent2TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mGuestModeContent3TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mGuestModeContent4TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mGuestModeContent5TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mIsAgreeUserLicenseTipsTVGuestMode?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        // Runs the same helpers as the checkbox listener, so a scheme change repaints the buttons
        // for the current checkbox state.
        applyEnterGuestModeBrandColor()
        applyLoginOrRegisterBrandColor()
    }

    override fun initData() {
        setOnClickListener(mEnterGuestModeSB, mLoginOrRegisterSB)
    }

    override fun onClick(view: View) {

        // finish() does not return early, so the guest user screen is started in both cases; when
        // logged in, this screen is also closed first.
        if (view == mEnterGuestModeSB) {
            if (AppPreferences.instance.isLoggedIn()) {
                finish()
            }
            startActivity(GuestModeManagerUserActivity::class.java)

        } else if (view == mLoginOrRegisterSB) {
            finish()
        }
    }

    override fun onRightClick(titleBar: TitleBar?) {
        startActivity(GuestModeUnitSettingActivity::class.java)
    }

    /**
     * When checked, the button gets the brand fill, brand at 10 for pressed and disabled, and
     * inverted text; when unchecked, only the fill and text colour change, so pressed and disabled
     * colours keep any values set before.
     */
    private fun applyLoginOrRegisterBrandColor() {
        mLoginOrRegisterSB?.let { sb ->
            if (mIsAgreeUserLicenseCBGuestMode?.isChecked == true) {
                sb.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                sb.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                sb.shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                sb.shapeDrawableBuilder.intoBackground()
                sb.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            } else {
                sb.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_A_6.color))
                sb.shapeDrawableBuilder.intoBackground()
                sb.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
            }
            // The text colour builder only takes effect when applied here, once for either branch.
            sb.textColorBuilder.intoTextColor()
        }
    }

    /**
     * Paints the same brand colours whatever the checkbox state; the disabled look comes from the
     * solid disabled colour, brand at 10, which shows while isEnabled is false.
     */
    private fun applyEnterGuestModeBrandColor() {
        mEnterGuestModeSB?.let { sb ->
            sb.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            sb.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            sb.shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            sb.shapeDrawableBuilder.intoBackground()
            sb.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            sb.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            sb.textColorBuilder.intoTextColor()
        }
    }
}
