/*
 * Shows whether Health Connect is usable on the device and lets the user install it, grant or
 * change its permissions, or write sample records. initData builds the record writer and registers
 * the permission launcher before any click can use them. getSdkStatusAndUIShow runs at start, on
 * every resume and after every permission result, and rewrites the content text, tip visibility
 * and main button for the current state. The isHasHealthConnectPermissions flag it sets decides
 * whether the main button opens Health Connect settings or launches the permission request.
 */
package com.dornenex.mvpbase.healthconnect

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.RequiresApi
import androidx.core.graphics.toColorInt
import androidx.health.connect.client.HealthConnectClient

import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.thirdsdk.healthconnect.HealthConnectAvailability
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils

import unnamed.AppPreferences
import unnamed.HealthConnectRecordWriter
import unnamed.HealthConnectUtil
import unnamed.H5UrlBuilder
import unnamed.ToastUtils

class ThirdHealthConnectSamsungHealthServerActivity : AppActivity() {
    private val mTitleNameTV: TextView? by lazy { findViewById(R.id.mTitleNameTV) }
    private val mHealthConnectContentTV: TextView? by lazy { findViewById(R.id.mHealthConnectContentTV) }
    private val mGoToInstallTipsTV: TextView? by lazy { findViewById(R.id.mGoToInstallTipsTV) }
    private val mGoInstallOrAuthorizeBtn: ShapeButton? by lazy { findViewById(R.id.mGoInstallOrAuthorizeBtn) }
    private val mTestWeight: ShapeButton? by lazy { findViewById(R.id.mTestWeight) }
    private val mGoAuthorizeTipBtn: ShapeTextView? by lazy { findViewById(R.id.mGoAuthorizeTipBtn) }

    private var healthConnect: HealthConnectRecordWriter? = null
    /**
     * Cached result of the last permission check or launcher result; onClick reads it to choose
     * between opening settings and requesting permissions, so it is only as fresh as the last
     * getSdkStatusAndUIShow call.
     */
    private var isHasHealthConnectPermissions = false

    // Health Connect 权限请求契约
    private var permissionRequestContract: ActivityResultContract<Set<String>, Set<String>>? = null

    // Health Connect 权限请求启动器
    private var permissionRequestLauncher: ActivityResultLauncher<Set<String>>? = null

    override fun getLayoutId(): Int = R.layout.activity_third_health_connect_server_samsung
    override fun initData() {


        // 初始化 Health Connect 辅助类
        healthConnect = HealthConnectRecordWriter(this)

        permissionRequestContract = healthConnect?.permissionRequestContract()
        // AndroidX only accepts this registration before the activity is STARTED, which is why it
        // is not deferred to onClick; the !! requires the writer to return a non-null contract.
        permissionRequestLauncher = registerForActivityResult(permissionRequestContract!!) { result ->
            initDataPermissionResult(result)
        }
        // First render of the status; onResume renders again, so the screen is drawn at least
        // twice on a normal start.
        getSdkStatusAndUIShow()

    }

    private fun getSdkStatusAndUIShow() {
        when (HealthConnectUtil.checkAvailability(this)) {
            HealthConnectAvailability.INSTALLED -> {
                LogUtils.instance.logInfoTagged("HealthConnectUtil", "HealthConnectClient is installed")
                // Only this branch waits on a callback; the other two branches change views at
                // once. The callback's work is wrapped in runOnUiThread so the view changes run on
                // the main thread.
                HealthConnectUtil.checkPermissions(this@ThirdHealthConnectSamsungHealthServerActivity) { isHasPermission ->

                    runOnUiThread {

                        // Granted state: inverted grey background with 80% black text, and the
                        // flag set so the next click opens settings instead of asking again.
                        if (isHasPermission) {
                            mGoInstallOrAuthorizeBtn?.shapeDrawableBuilder?.setSolidColor(ColorSchemeE.BUTTON_BG_INVERT_6.color.toColorInt())?.intoBackground()
                            mGoInstallOrAuthorizeBtn?.setTextColor(ColorSchemeE.BLACK.percent(80).toColorInt())
                            mGoInstallOrAuthorizeBtn?.text = AppPreferences.instance.translate("CHE_XIAO_SHOU_QUAN")
                            mHealthConnectContentTV?.text = AppPreferences.instance.translate("Health_Connect_is_installed_YI_SHOU_QUAN_Samsung")
                            isHasHealthConnectPermissions = true
                        } else {
                            // Not granted: a start-to-end theme gradient when analyticsEnabled is
                            // true, otherwise the single main theme color, always with white text.
                            if (AppConfigCommon.analyticsEnabled) {
                                mGoInstallOrAuthorizeBtn?.shapeDrawableBuilder?.
                                setSolidGradientColors(AppConfigCommon.getThemeColor(this, AppConfigCommon.ThemeColorSelector.StartColor),
                                    AppConfigCommon.getThemeColor(this, AppConfigCommon.ThemeColorSelector.EndColor))?.
                                intoBackground()
                            } else {
                                mGoInstallOrAuthorizeBtn?.shapeDrawableBuilder?.setSolidColor(AppConfigCommon.getThemeColor(this, AppConfigCommon.ThemeColorSelector.MainColor))?.intoBackground()
                            }
                            mGoInstallOrAuthorizeBtn?.setTextColor(ColorSchemeE.WHITE.color.toColorInt())
                            mGoInstallOrAuthorizeBtn?.text = AppPreferences.instance.translate("QU_SHOU_QUAN")
                            mHealthConnectContentTV?.text = AppPreferences.instance.translate("Health_Connect_is_installed_WEI_SHOU_QUAN")
                            isHasHealthConnectPermissions = false
                        }

                        // Both outcomes hide the install tip and show the button, undoing what the
                        // NOT_INSTALLED or NOT_SUPPORTED branch may have set on an earlier render.
                        mGoToInstallTipsTV?.visibility = View.GONE
                        mGoInstallOrAuthorizeBtn?.visibility = View.VISIBLE
                    }


                }
            }

            // The button stays visible here so a click can route to the install flow in onClick.
            HealthConnectAvailability.NOT_INSTALLED -> {
                LogUtils.instance.logInfoTagged("HealthConnectUtil", "HealthConnectClient is not installed")
                // Health Connect is not installed, provide a tip
                mGoToInstallTipsTV?.visibility = View.VISIBLE
                mHealthConnectContentTV?.text = AppPreferences.instance.translate("Health_Connect_is_supported")
                mGoToInstallTipsTV?.text = AppPreferences.instance.translate("Health_Connect_Install_Tips_Samsung")
                mGoInstallOrAuthorizeBtn?.text = AppPreferences.instance.translate("QU_AN_ZHUAGN")
                mGoInstallOrAuthorizeBtn?.visibility = View.VISIBLE
            }

            // The button is hidden, so on such devices only the content text and tip remain and
            // onClick's NOT_SUPPORTED branch is not reachable from this screen.
            HealthConnectAvailability.NOT_SUPPORTED -> {
                // Health Connect is not supported on the device
                LogUtils.instance.logInfoTagged("HealthConnectUtil", "HealthConnectClient is not supported on this device")
                mGoToInstallTipsTV?.visibility = View.VISIBLE
                mHealthConnectContentTV?.text = AppPreferences.instance.translate("Health_Connect_level 27")
                mGoToInstallTipsTV?.text = AppPreferences.instance.translate("Health_Connect_NOT_SUPPORTED")
                mGoInstallOrAuthorizeBtn?.visibility = View.GONE

            }
        }
    }

    /**
     * A grant counts only if the result is non-empty and holds every required permission. For
     * example, if two permissions are required and the user grants one, this takes the denied
     * path. If healthConnect is null the required set is empty, so any non-empty result passes.
     */
    private fun initDataPermissionResult(result: Set<String>) {
        if (result.isNotEmpty() && result.containsAll(healthConnect?.requiredPermissions() ?: emptySet())) {
            LogUtils.instance.logDefault("HealthConnect", "Permissions granted: $result")
            LogUtils.instance.logWithAppTag("HealthConnect,Permissions granted: $result")
            isHasHealthConnectPermissions = true
            getSdkStatusAndUIShow()
        } else {
            LogUtils.instance.logDefault("HealthConnect", "Permissions denied")
            LogUtils.instance.logWithAppTag("HealthConnect,Permissions denied")
            isHasHealthConnectPermissions = false
            // On denial the settings screen is opened so the user can grant there; the re-render
            // right after uses the state from before they return, and onResume renders again when
            // they come back.
            startHealthConnectSetting()
            getSdkStatusAndUIShow()
        }
    }

    override fun initView() {
        setTitle("Samsung Health")
        mTitleNameTV?.text = AppPreferences.instance.translate("HEAL_CONNECT_TITLE_SAMSUNG").toString()
        // 内容页
        mHealthConnectContentTV?.text = AppPreferences.instance.translate("PrivacyPolicyContent")
        // 文档描述
        mGoToInstallTipsTV?.text = AppPreferences.instance.translate("Health_Connect_Install_Tips_Samsung")
        // 设置按钮文案
        mGoAuthorizeTipBtn?.text = AppPreferences.instance.translate("SHOU_QUAN_ZHI_YIN")
        // The sample-data button is made visible only when useRemoteConfig is set; otherwise its
        // visibility is left as the layout defines it.
        if (AppConfigCommon.useRemoteConfig) {
            mTestWeight?.visibility = View.VISIBLE
        }
        setOnClickListener(
            mGoInstallOrAuthorizeBtn, // 按钮
            mTestWeight,
            mGoAuthorizeTipBtn // 按钮
        )

    }

    override fun applyColorScheme() {
        mTitleNameTV?.setTextColor(ColorSchemeE.TEXT_100.color.toColorInt())
        mHealthConnectContentTV?.setTextColor(ColorSchemeE.TEXT_100.percent(60).toColorInt())
        // The granted state in getSdkStatusAndUIShow sets its own text color for this button, so
        // the two places must agree on the final look.
        mGoInstallOrAuthorizeBtn?.setTextColor(ColorSchemeE.WHITE.color.toColorInt())
        mGoAuthorizeTipBtn?.let { tipBtn ->
            tipBtn.shapeDrawableBuilder.setSolidColor(ColorSchemeE.BUTTON_BG_INVERT_6.color.toColorInt())
            tipBtn.shapeDrawableBuilder.setStrokeColor(ColorSchemeE.BUTTON_BG_INVERT_6.color.toColorInt())
            tipBtn.shapeDrawableBuilder.intoBackground()
            tipBtn.setTextColor(ColorSchemeE.TEXT_100.color.toColorInt())
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onClick(view: View) {
        when (view) {
            mGoInstallOrAuthorizeBtn -> {
                // Availability is checked again at click time rather than trusting the last
                // render, since the app may have been installed or removed since then.
                when (HealthConnectUtil.checkAvailability(this@ThirdHealthConnectSamsungHealthServerActivity)) {
                    // With permissions already held, the button opens settings to change them;
                    // otherwise it requests the writer's required set, and the result comes back
                    // through initDataPermissionResult.
                    HealthConnectAvailability.INSTALLED -> {
                        // HealthConnect 只要授权后就不需要关闭
                        if (isHasHealthConnectPermissions) {
                            // 权限设置修改
                            startHealthConnectSetting()
                        } else {
                            // 去授权
                            healthConnect?.requiredPermissions()?.let { permissionRequestLauncher?.launch(it) }
                        }


                    }

                    HealthConnectAvailability.NOT_INSTALLED -> {
                        // 安装HealthConnect
                        try {
                            // The update page is opened only when the writer reports a market is
                            // available; any exception from this path shows a failure toast and is
                            // logged instead of crashing the screen.
                            if (healthConnect?.isMarketAvailable(this) == true) {
                                healthConnect?.openHealthConnectUpdate()
                            } else {
                                ToastUtils.show(AppPreferences.instance.translate("QING_XIAN_AN_ZHUANG_GOOGLE_PLAY"))
                            }
                        } catch (e: Exception) {
                            ToastUtils.show(AppPreferences.instance.translate("SHI_BAI"))
                            LogUtils.instance.logWithAppTag("安装HealthConnect失败: ${e.message}")
                        }
                    }

                    HealthConnectAvailability.NOT_SUPPORTED -> {
                        healthConnect?.showNotSupported()
                    }
                }
            }

            // Writes fixed sample values, 68.5 through the weight call and 89 through the
            // heart-rate call, using the async methods so the click returns at once.
            mTestWeight -> {
                // 写入测试数据
                healthConnect?.insertWeightAsync(68.5)
                healthConnect?.insertHeartRateAsync(89)
            }

            mGoAuthorizeTipBtn -> {
                // Opens the device-issues page from H5UrlBuilder in the in-app browser.
                WebBrowserActivity.startWebBrowser(this, H5UrlBuilder.getDeviceIssuesUrl())
            }
        }
    }

    private fun startHealthConnectSetting() {
        val intent = Intent()
        // Uses only the Health Connect settings action, with no package or flags set, so the
        // system resolves which screen opens.
        intent.action = HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Re-renders on each return to the screen so changes made in Health Connect settings or
        // the store show up without a restart.
        getSdkStatusAndUIShow()
    }

    companion object {
        /**
         * Held in the companion object, so one value is shared by every instance of this activity
         * in the process; it starts as GoogleFit.
         */
        var healthConnectType: HealthConnectType = HealthConnectType.GoogleFit

        enum class HealthConnectType {
            GoogleFit, Fitbit
        }
    }
}
