/*
 * Shows whether a Fitbit link is authorized, and lets the user start or revoke that authorization.
 * Layout views are looked up lazily. showFitbitStatus repaints the status text and main button
 * from AppPreferences.isFitbitOpen, and it runs on view setup, on color-scheme changes, on resume,
 * and after token or revoke results. Authorizing opens a WebBrowserActivity on FitbitAuth's
 * authorize URL for a result. A FITBIT_EMPOWER_SUCCESS result exchanges the stored code for tokens
 * kept in AppPreferences, and a failed exchange reopens authorization. initData checks any saved
 * access token, and two test buttons, shown only with remote config on, upload a sample weight and
 * request a token refresh.
 */
package com.dornenex.mine.ui

import com.dornenex.mine.R
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.thirdsdk.fitbit.AccessTokenResponse
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import kotlinx.coroutines.launch
import unnamed.AppPreferences
import unnamed.DateUtils
import unnamed.FitbitAuth
import unnamed.ToastUtils

/**
 * Implements ActivityResultCallback so the browser started by openFitbitEmpowerUI reports back
 * through onActivityResult on this screen.
 */
class ThirdHealthFitbitServerActivity : AppActivity(), BaseActivity.ActivityResultCallback {

    // 获取token
    private fun getFitbitAccessToken() {
        // Exchanges the saved fitbitCode, passing 3600 as the second argument. The callback
        // repaints the status first, then stores the token fields only when an access token came
        // back; otherwise it sends the user through authorization again.
        FitbitAuth.exchangeCode(AppPreferences.fitbitCode, 3600) { token: AccessTokenResponse?, error: String? ->
            showFitbitStatus()
            if (token?.accessToken != null) {
                ToastUtils.showDebug("获取token成功了")
                // The !! cannot throw here because the enclosing check already saw a non-null
                // accessToken.
                AppPreferences.fitbitAccessToken = token.accessToken!!
                AppPreferences.fitbitRefreshToken = token.refreshToken
                AppPreferences.fitbitUserId = token.userId
                AppPreferences.fitExpiresInTime = token.expiresIn
            } else {
                openFitbitEmpowerUI()
            }
            // Logs only whether a token object arrived, never its contents, together with the
            // error text.
            LogUtils.logWithAppTag("Fitbit的token=${token != null},错误:=$error")
        }
    }

    // 刷新token
    private fun getFitbitRefreshToken() {
        // Tries the saved code first and falls back to the saved refresh token only when the
        // exchange returns no token. If the refresh also yields no access token, authorization is
        // restarted.
        FitbitAuth.exchangeCode(AppPreferences.fitbitCode, 3600) { token: AccessTokenResponse?, error: String? ->
            if (token == null) {
                //token获取不成功
                FitbitAuth.requestRefreshToken(AppPreferences.fitbitRefreshToken) { t: AccessTokenResponse?, err: String? ->
                    if (t?.accessToken != null) {
                        ToastUtils.showDebug("token刷新成功")
                        AppPreferences.fitbitAccessToken = t.accessToken!!
                        AppPreferences.fitbitRefreshToken = t.refreshToken
                        AppPreferences.fitbitUserId = t.userId
                        AppPreferences.fitExpiresInTime = t.expiresIn
                    } else {
                        openFitbitEmpowerUI()
                    }
                }
            } else {
                ToastUtils.showDebug("token获取成功")
                // Token is non-null on this branch, but its accessToken may still be null, in
                // which case nothing is stored despite the success toast.
                if (token?.accessToken != null) {
                    AppPreferences.fitbitAccessToken = token.accessToken!!
                    AppPreferences.fitbitRefreshToken = token.refreshToken
                    AppPreferences.fitbitUserId = token.userId
                    AppPreferences.fitExpiresInTime = token.expiresIn
                }
            }
        }
    }

    /**
     * Each view is found on first access, so these must not be read before the layout from
     * getLayoutId has been set.
     */
    private val mFitbitStatusTV by lazy { findViewById<TextView>(R.id.mFitbitStatusTV) }
    private val mBigTitleTv by lazy { findViewById<TextView>(R.id.mBigTitleTv) }
    private val mTipTV by lazy { findViewById<TextView>(R.id.mTipTV) }
    private val mFitbitTipTV by lazy { findViewById<TextView>(R.id.mFitbitTipTV) }
    private val mTestWeight by lazy { findViewById<ShapeButton>(R.id.mTestWeight) }
    private val mTestRefreshToken by lazy { findViewById<ShapeButton>(R.id.mTestRefreshToken) }
    private val mGoEmpowerSB by lazy { findViewById<ShapeButton>(R.id.mGoEmpowerSB) }

    /**
     * Recolors the titles and the two test buttons from ColorSchemeE. The main button is left to
     * showFitbitStatus, called last, because its colors depend on the authorization state.
     */
    override fun applyColorScheme() {
        mBigTitleTv?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mTipTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mFitbitTipTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mTestWeight?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }

        mTestRefreshToken?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }

        showFitbitStatus()
    }

    override fun getLayoutId(): Int = R.layout.activity_third_health_layout

    /**
     * Only a non-empty saved access token is checked. With none, the open flag is cleared so the
     * screen reads as unauthorized. The validity callback repaints only when isValid is false, so
     * a valid token leaves the display as it was.
     */
    override fun initData() {
        val accessToken = AppPreferences.fitbitAccessToken
        val refreshToken = AppPreferences.fitbitRefreshToken
        if (accessToken.isNotEmpty()) {
            FitbitAuth.checkTokenValidity(accessToken, refreshToken) { isValid: Boolean, _ ->
                LogUtils.logWithAppTag("Fitbit是否过期:$isValid")
                ToastUtils.showDebug("是否过期true为不过期:$isValid")
                if (!isValid) {
                    showFitbitStatus()
                }
            }
        } else {
            AppPreferences.isFitbitOpen = false
            showFitbitStatus()
        }
    }

    /**
     * Fills translated texts and registers clicks for all three buttons. The two test buttons are
     * made visible only when useRemoteConfig is on; otherwise they keep their layout visibility.
     */
    override fun initView() {
        showFitbitStatus()
        mBigTitleTv?.text = AppPreferences.translate("DI_SAN_FANG_FU")
        mTipTV?.text = AppPreferences.translate("SHUO_MING")
        mFitbitTipTV?.text = AppPreferences.translate("FIBIT_SHUO_MING")
        setOnClickListener(mGoEmpowerSB, mTestWeight, mTestRefreshToken)
        if (AppConfigCommon.useRemoteConfig) {
            mTestWeight?.visibility = View.VISIBLE
            mTestRefreshToken?.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        // Any other result code is ignored, so the stored tokens and open flag stay untouched.
        if (resultCode == BaseActivity.Companion.ResultCode.FITBIT_EMPOWER_SUCCESS.code) {
            getFitbitAccessToken()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onClick(view: View) {
        when (view) {
            mGoEmpowerSB -> {
                // One button serves both ways: when authorized it asks whether to revoke,
                // otherwise it opens the authorization page.
                if (AppPreferences.isFitbitOpen) {
                    showFitbitDialog()
                } else {
                    openFitbitEmpowerUI()
                }
            }

            mTestWeight -> {
                // Test upload with fixed sample weight and body fat values
                val now = System.currentTimeMillis()
                // Runs in lifecycleScope with fixed values of 68.8 kg and 16.9 percent fat. Date
                // and time are both formatted from the same now value so they describe one
                // instant.
                lifecycleScope.launch {
                    FitbitAuth.uploadWeightAndFat(
                        accessToken = AppPreferences.fitbitAccessToken,
                        refreshToken = AppPreferences.fitbitRefreshToken,
                        fitbitUserId = AppPreferences.fitbitUserId,
                        weightKg = 68.8,
                        fatPercent = 16.9,
                        dateOnly = DateUtils.formatDateOnly(now),
                        time = DateUtils.formatTime(now)
                    ) { ok, error ->
                        runOnUiThread {
                            // Posted through runOnUiThread so the toast is shown on the main
                            // thread whichever thread delivers the callback.
                            ToastUtils.showDebug("上传体重结果:$ok error的值是:$error")
                        }
                    }
                }
            }

            mTestRefreshToken -> {
                // Only reports whether a refresh came back; the returned token is not written to
                // AppPreferences here.
                FitbitAuth.requestRefreshToken(AppPreferences.fitbitRefreshToken) { token: AccessTokenResponse?, error: String? ->
                    if (token != null) {
                        ToastUtils.showDebug("刷新成功")
                    }
                    LogUtils.logWithAppTag("刷新的token是:${token != null}")
                }
            }
        }
    }

    /**
     * Repainting on resume picks up state changed while the screen was hidden, such as after
     * coming back from the browser.
     */
    override fun onResume() {
        super.onResume()
        showFitbitStatus()
    }

    /**
     * Fibit授权
     */
    private fun openFitbitEmpowerUI() {
        // The authorize URL travels under the extra key "url". Starting with this as the callback
        // is what routes the result into onActivityResult.
        val intent = Intent(this, WebBrowserActivity::class.java)
        intent.putExtra("url", FitbitAuth.buildAuthorizeUrl())
        startActivityForResult(intent, this)
    }

    /**
     * 显示
     */
    private fun showFitbitDialog() {
        // Revocation happens only on confirm. On success the open flag is cleared and the status
        // repainted; on failure only a failure toast appears and the state is kept.
        MessageDialog.DialogBuilder(this)
            .setMessage(AppPreferences.translate("SHI_FOU_QU_XIAO_FITBIT"))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog) {
                    FitbitAuth.revokeToken(AppPreferences.fitbitAccessToken) { result ->
                        if (result) {
                            AppPreferences.isFitbitOpen = false
                            ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
                            showFitbitStatus()
                        } else {
                            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                        }
                    }
                }
            })
            .show()
    }

    /**
     * Two looks keyed on isFitbitOpen. Authorized shows a brand-colored status and a muted revoke
     * button. Unauthorized shows a red status and a highlighted authorize button. It only sets
     * view properties, so repeated calls give the same result.
     */
    private fun showFitbitStatus() {
        if (AppPreferences.isFitbitOpen) {
            mFitbitStatusTV?.text = AppPreferences.translate("YI_SHOU_QUAN")
            mFitbitStatusTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            mGoEmpowerSB?.shapeDrawableBuilder
                ?.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
                ?.intoBackground()
            mGoEmpowerSB?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
            mGoEmpowerSB?.text = AppPreferences.translate("CHE_XIAO_SHOU_QUAN")
        } else {
            mFitbitStatusTV?.text = AppPreferences.translate("WEI_SHOU_QUAN")
            mFitbitStatusTV?.setTextColor(ContextCompat.getColor(this, com.dornenex.theme.R.color.col_F43F31))

            // With analyticsEnabled the button gets a gradient from the theme's start and end
            // colors; otherwise it uses the flat brand color.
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
                mGoEmpowerSB?.shapeDrawableBuilder
                    ?.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                    ?.intoBackground()
            }
            mGoEmpowerSB?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            mGoEmpowerSB?.text = AppPreferences.translate("QU_SHOU_QUAN")
        }
    }
}
