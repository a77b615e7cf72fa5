/*
 * Shows and changes the Google Fit authorization state on a settings screen, with
 * AppPreferences.isGoogleFitOpen as the one shared state. The empower button either asks the user
 * to confirm a sign-out or checks the network and requests authorization. Each path writes the
 * flag and then calls showGoogleFitStatus, which repaints the status label and the button from
 * that flag. The same repaint also runs from initView, applyColorScheme, onResume and the
 * activity-result handler, so the screen follows the flag after the user returns from elsewhere.
 */
package com.dornenex.mine.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mine.R
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE

import unnamed.ApiClient
import unnamed.AppPreferences
import com.google.android.gms.auth.api.Auth
import unnamed.GoogleFitManager
import unnamed.NetworkChecker

class ThirdHealthGoogleFitServerActivity :AppActivity() {
    /**
     * Each view is looked up on first access and typed as nullable, so every use goes through ?.
     * and does nothing if the layout has no view with that id.
     */
    private val mFitbitStatusTV: TextView? by lazy { findViewById(R.id.mFitbitStatusTV) }
    private val mBigTitleTv: TextView? by lazy { findViewById(R.id.mBigTitleTv) }
    private val mTipTV: TextView? by lazy { findViewById(R.id.mTipTV) }
    private val mFitbitTipTV: TextView? by lazy { findViewById(R.id.mFitbitTipTV) }
    private val mTestWeight: ShapeButton? by lazy { findViewById(R.id.mTestWeight) }
    private val mGoEmpowerSB: ShapeButton? by lazy { findViewById(R.id.mGoEmpowerSB) }

    /**
     * Only the confirm callback is handled. A successful sign-out clears the flag and repaints the
     * screen. A failed one shows a translated toast and leaves the flag set.
     */
    private fun showCancelGoogleFitDialog() {
        MessageDialog.DialogBuilder(this)
            .setMessage(AppPreferences.translate("SHI_FOU_QU_XIAO_FITBIT"))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    GoogleFitManager.signOut(this@ThirdHealthGoogleFitServerActivity) { isSuccess ->
                        if (isSuccess) {
                            AppPreferences.isGoogleFitOpen = false
                            showGoogleFitStatus()
                        } else {
                            toast(AppPreferences.translate("SHI_BAI"))
                        }
                    }
                }
            })
            .show()
    }


    /**
     * Repaints from the flag alone. When authorized, the status uses the brand color and the
     * button gets an inverted background offering revocation. Otherwise, the status is red and the
     * button is filled and offers authorization.
     */
    private fun showGoogleFitStatus() {
        if (AppPreferences.isGoogleFitOpen) {
            mFitbitStatusTV?.text = AppPreferences.translate("YI_SHOU_QUAN")
            mFitbitStatusTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            mGoEmpowerSB?.shapeDrawableBuilder?.setSolidColor(
                Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.getColor())
            )
                ?.intoBackground()
            mGoEmpowerSB?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
            mGoEmpowerSB?.text = AppPreferences.translate("CHE_XIAO_SHOU_QUAN")
        } else {
            mFitbitStatusTV?.text = AppPreferences.translate("WEI_SHOU_QUAN")
            mFitbitStatusTV?.setTextColor(
                ContextCompat.getColor(this, com.dornenex.theme.R.color.col_F43F31)
            )
            // With analyticsEnabled, the button gets a gradient between the theme's start and end
            // colors. Without it, the button gets a single brand fill.
            if (AppConfigCommon.analyticsEnabled) {
                mGoEmpowerSB?.shapeDrawableBuilder
                    ?.setSolidGradientColors(
                        AppConfigCommon.resolveThemeColor(
                            this,
                            AppConfigCommon.ThemeColorSelector.StartColor
                        ),
                        AppConfigCommon.resolveThemeColor(
                            this,
                            AppConfigCommon.ThemeColorSelector.EndColor
                        )
                    )
                    ?.intoBackground()
            } else {
                mGoEmpowerSB?.shapeDrawableBuilder?.setSolidColor(
                    Color.parseColor(ColorSchemeE.BRAND_100.getColor())
                )
                    ?.intoBackground()
            }
            mGoEmpowerSB?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
            mGoEmpowerSB?.text = AppPreferences.translate("QU_SHOU_QUAN")
        }
    }

    /**
     * No request is made while offline. The current flag is passed in, and the callback's result
     * overwrites the flag, true or false, before the repaint.
     */
    private fun startRequestPermissions() {
        if (NetworkChecker.isInternetAvailable(this)) {
            GoogleFitManager.requestAuthorization(
                this,
                AppPreferences.isGoogleFitOpen,
            ) { isAuthorized ->
                AppPreferences.isGoogleFitOpen = isAuthorized
                showGoogleFitStatus()
            }
        } else {
            toast(AppPreferences.translate("WANG_LUO_YI_CHANG"))
        }
    }


    override fun applyColorScheme() {
        mBigTitleTv?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mTipTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mFitbitTipTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        // 设置测试按钮颜色（使用品牌色）
        mTestWeight?.apply {
            // The button gets a solid brand fill and a stroke of the same brand color at 10
            // percent.
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
        }

        // 更新授权按钮状态
        showGoogleFitStatus()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_third_health_google_fit_layout
    }

    override fun initData() {
        GoogleFitManager.initSignInClient(this)
    }

    /**
     * The status is painted before the title and tip texts are set. The click listener covers both
     * buttons.
     */
    override fun initView() {
        showGoogleFitStatus()
        mBigTitleTv?.text = AppPreferences.translate("DI_SAN_FANG_FU")
        mTipTV?.text = AppPreferences.translate("SHUO_MING")
        mFitbitTipTV?.text = AppPreferences.translate("FIBIT_SHUO_MING_GOOGLE_FIT")
        setOnClickListener(mGoEmpowerSB, mTestWeight)

        // The test button is only made visible here. When useRemoteConfig is false, the visibility
        // from the layout stays.
        if (AppConfigCommon.useRemoteConfig) {
            mTestWeight?.visibility = View.VISIBLE
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onClick(view: View) {
        // The action follows the stored flag, not a live check. If the flag is true, the revoke
        // dialog opens. If it is false, authorization starts.
        if (view == mGoEmpowerSB) {
            if (AppPreferences.isGoogleFitOpen) {
                showCancelGoogleFitDialog()
            } else {
                startRequestPermissions()
            }
        } else if (view == mTestWeight) {
            // The fixed weight of 65.3 is written only when GoogleFitManager reports
            // authorization. The upload call runs in both cases.
            if(GoogleFitManager.isAuthorized(this)) {
                GoogleFitManager.insertWeight(this, 65.3f)
            }
            ApiClient.uploadDataToServer()
        }
    }

    /**
     * Repaints on every resume, so any change to the flag made while the screen was hidden shows
     * up.
     */
    override fun onResume() {
        super.onResume()
        showGoogleFitStatus()
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is acted on. A null data intent gives a null result, which takes the
        // failure branch, the same as an unsuccessful sign-in. Both end with the flag false.
        if (requestCode == 1) {
            val result = data?.let { Auth.GoogleSignInApi.getSignInResultFromIntent(it) }
            if (result?.isSuccess == true) {
                AppPreferences.isGoogleFitOpen = true
                showGoogleFitStatus()
            } else {
                // 授权失败
                AppPreferences.isGoogleFitOpen = false
                showGoogleFitStatus()
            }
        }
    }
}
