/*
 * Shows a two-step scan-binding guide whose texts come from AppPreferences.translate, and shows a
 * "no remind" link only when the shared mJumType is 1. A caller has to set mJumType before this
 * activity starts, because initView reads it only once. The close button simply goes back. The
 * link also stores guide status 1 in AppPreferences before going back. applyColorScheme gives the
 * step titles a partial text color and the step bodies the full one.
 */
package com.dornenex.device.ui.common

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.ColorSchemeParser

/**
 * 扫描指南
 */
class ScanBindingGuideActivity : AppActivity() {

    companion object {
        /**
         * Only the value 1 makes the no-remind link visible; it is kept in the companion object,
         * so it stays set for later instances until it is changed.
         */
        var mJumType: Int = 0
    }

    private val mCloseButton: ShapeButton? by lazy {
        findViewById(R.id.mCloseButton)
    }

    private val mStepOneTextTitle: TextView? by lazy {
        findViewById(R.id.mStepOneTextTitle)
    }

    private val mStepOneText: TextView? by lazy {
        findViewById(R.id.mStepOneText)
    }

    private val mStepOneTextTitle2: TextView? by lazy {
        findViewById(R.id.mStepOneTextTitle2)
    }

    private val mStepOneText2: TextView? by lazy {
        findViewById(R.id.mStepOneText2)
    }

    /**
     * 不再提示
     */
    private val mNoRemindText: TextView? by lazy {
        findViewById(R.id.mNoRemindText)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_binding_guide
    }

    override fun initData() {
    }

    override fun initView() {
        val preferences = AppPreferences.instance
        setBigTitle(preferences.translate("SAO_MA_BANG_DING"))
        mStepOneTextTitle?.setText(preferences.translate("DI_YI_BU"))
        mStepOneText?.setText(preferences.translate("DI_YI_BU_TEXT"))
        mStepOneTextTitle2?.setText(preferences.translate("DI_ER_BU"))
        mStepOneText2?.setText(preferences.translate("mStepOneText"))
        mCloseButton?.setText(preferences.translate("WO_ZHI_DAO_LE"))
        setOnClickListener(mCloseButton)
        // Hides the title bar's left view, so this screen is left through the buttons below or the
        // system back action.
        getTitleBar()?.getLeftView()?.setVisibility(View.GONE)

        if (mJumType == 1) {
            mNoRemindText?.setVisibility(View.VISIBLE)
            // The click listener is registered only in this branch, so onClick's second branch can
            // run only when mJumType is 1.
            setOnClickListener(mNoRemindText)
            // The link text is colored with the brand color through ColorSchemeParser, and the
            // same color is also set on the view in applyColorScheme.
            val span: CharSequence = ColorSchemeParser.colorText(
                preferences.translate("BU_ZAI_TI_SHI"),
                Color.parseColor(ColorSchemeE.BRAND_100.color)
            )
            mNoRemindText?.setText(span)
        } else {
            mNoRemindText?.setVisibility(View.GONE)
        }
    }

    override fun onClick(view: View) {
        if (view == mCloseButton) {
            onBackPressed()
        } else if (view == mNoRemindText) {
            val mPrefs = AppPreferences.instance
            // Stores 1 as the device bind scan guide status before leaving; the close button
            // leaves without storing anything.
            mPrefs.setDeviceBindScanGuideStatus(1)
            onBackPressed()
        }
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        // The titles use TEXT_100.percent(60) while the bodies use TEXT_100's full color, which
        // sets the two kinds of text apart.
        mStepOneTextTitle?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent( 60)))
        mStepOneText?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mStepOneTextTitle2?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent( 60)))
        mStepOneText2?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mNoRemindText?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
    }
}
