/*
 * Activity screen that shows whether Health Connect is available on the device and whether this
 * app holds its required permissions, with one button to install, authorize or revoke. initData
 * creates the record writer only on API 28 and above, registers the permission launcher from its
 * contract, then renders the screen. onResume renders again, so changes made in the system
 * settings show up on return. getSdkStatusAndUIShow maps the availability state to texts, button
 * style and visibility, and caches the permission result that onClick reads. The companion's
 * healthConnectType picks between the GoogleFit and Fitbit wording.
 */
package com.dornenex.mvpbase.healthconnect

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.RequiresApi
import androidx.health.connect.client.HealthConnectClient
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.thirdsdk.healthconnect.HealthConnectAvailability
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import unnamed.AppPreferences
import unnamed.HealthConnectRecordWriter
import unnamed.HealthConnectUtil
import unnamed.ToastUtils

class ThirdHealthConnectServerActivity : AppActivity() {


    /**
     * Views are resolved lazily on first access, so they must be read only after the layout is
     * set; each may be null if the layout lacks the id, hence the safe calls throughout.
     */
    private val mTitleNameTV: TextView? by lazy { findViewById(R.id.mTitleNameTV) }
    private val mHealthConnectContentTV: TextView? by lazy { findViewById(R.id.mHealthConnectContentTV) }
    private val mGoToInstallTipsTV: TextView? by lazy { findViewById(R.id.mGoToInstallTipsTV) }
    private val mGoInstallOrAuthorizeBtn: ShapeButton? by lazy { findViewById(R.id.mGoInstallOrAuthorizeBtn) }
    private val mTestWeight: ShapeButton?  by lazy { findViewById(R.id.mTestWeight) }

    /**
     * Cached result of the last permission check, set inside the checkPermissions callback and by
     * the launcher result, and read by onClick to choose between opening settings and launching a
     * request; it stays false until the first check completes, so an early tap launches a request.
     */
    private var isHasHealthConnectPermissions: Boolean = false

    /**
     * Null below API 28, because healthConnect is then never created.
     */
    private var permissionRequestContract: ActivityResultContract<Set<String>, Set<String>>? = null

    /**
     * Registered in initData only when a contract exists; while null, the authorize tap does
     * nothing.
     */
    private var permissionRequestLauncher: ActivityResultLauncher<Set<String>>? = null

    /**
     * Created only on API 28 and above; every use goes through a safe call, so lower APIs skip
     * writes, permission requests and the not-supported message.
     */
    private var healthConnect:  HealthConnectRecordWriter?   = null


    /**
     * 获取健康连接平台状态，并更新UI
     *
     */
    private fun getSdkStatusAndUIShow() {


        // Each branch sets both the tip text and the button's visibility, so the screen matches
        // the current state whatever state was shown before.
        when (HealthConnectUtil.checkAvailability(this)) { // 检查 Health Connect 当前的可用性

            HealthConnectAvailability.INSTALLED -> {
                // HealthConnectClient 已安装。 
                LogUtils.instance.logInfoTagged(
                    "HealthConnectUtil", "HealthConnectClient is installed"
                )


                //  检测权限
                HealthConnectUtil.checkPermissions(this) { hasPermissions ->
                    runOnUiThread {
                        // The callback may arrive off the main thread, hence runOnUiThread around
                        // all view changes; when granted, the button gets a muted background, 80%
                        // text color and the revoke label.
                        if (hasPermissions) {
                            //1 
                            mGoInstallOrAuthorizeBtn?.getShapeDrawableBuilder()
                                ?.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))?.intoBackground()
                            //2
                            mGoInstallOrAuthorizeBtn?.setTextColor(
                                Color.parseColor(
                                    ColorSchemeE.TEXT_100.percent(80)
                                )
                            )
                            //3
                            val  value =   AppPreferences.instance.translate("CHE_XIAO_SHOU_QUAN")
                            LogUtils.instance.logWithAppTag("value："+value);
                            // The same key is translated again here; value only feeds the log line
                            // above.
                            mGoInstallOrAuthorizeBtn?.text =
                                AppPreferences.instance.translate("CHE_XIAO_SHOU_QUAN")
                            //4
                            if(healthConnectType == HealthConnectType.GoogleFit) {
                                // GoogleFit uses the generic authorized text; any other type, that
                                // is Fitbit, uses the _Fitbit variant.
                                mHealthConnectContentTV?.text =
                                    AppPreferences.instance.translate("Health_Connect_is_installed_YI_SHOU_QUAN")
                            }else{
                                mHealthConnectContentTV?.text =
                                    AppPreferences.instance.translate("Health_Connect_is_installed_YI_SHOU_QUAN_Fitbit")

                            }


                            // Set inside the same UI-thread block as the label change, so onClick
                            // sees the flag together with the matching button text.
                            isHasHealthConnectPermissions = true
                        } else {
                            isHasHealthConnectPermissions = false
                            // Denied: the button shows the theme accent, a gradient from start to
                            // end color when analyticsEnabled, otherwise the solid main color,
                            // with inverted text and the authorize label.
                            if (AppConfigCommon.analyticsEnabled) {
                                //1
                                mGoInstallOrAuthorizeBtn?.getShapeDrawableBuilder()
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
                                //1
                                mGoInstallOrAuthorizeBtn?.getShapeDrawableBuilder()
                                    ?.setSolidColor(
                                        AppConfigCommon.resolveThemeColor(
                                            this,
                                            AppConfigCommon.ThemeColorSelector.MainColor
                                        )
                                    )
                                    ?.intoBackground()
                            }
                            //2
                            mGoInstallOrAuthorizeBtn?.setTextColor(
                                Color.parseColor(
                                    ColorSchemeE.TEXT_INVERT_100.color
                                )
                            )
                            //3
                            mGoInstallOrAuthorizeBtn?.text =
                                AppPreferences.instance.translate("QU_SHOU_QUAN")

                            //4
                            mHealthConnectContentTV?.text =
                                AppPreferences.instance.translate("Health_Connect_is_installed_WEI_SHOU_QUAN")


                        }
                        //控制UI
                        mGoToInstallTipsTV?.visibility = View.GONE
                        // Both permission outcomes hide the install tip and show the button.
                        mGoInstallOrAuthorizeBtn?.visibility = View.VISIBLE

                    }

                }
            }

            // Not installed but supported: the tip shows install instructions and the button is
            // relabeled to install; the button's colors are not touched here, so they keep
            // whatever style was last applied.
            HealthConnectAvailability.NOT_INSTALLED -> {
                // HealthConnectClient 未安装，但支持
                LogUtils.instance.logInfoTagged(
                    "HealthConnectUtil", "HealthConnectClient is not installed"
                )
                mGoToInstallTipsTV?.visibility = View.VISIBLE
                //1
                mHealthConnectContentTV?.text =
                    AppPreferences.instance.translate("Health_Connect_is_supported")

                if(healthConnectType == HealthConnectType.GoogleFit){
                    mGoToInstallTipsTV?.text =
                        AppPreferences.instance.translate("Health_Connect_Install_Tips")
                }else{
                    mGoToInstallTipsTV?.text =
                        AppPreferences.instance.translate("Health_Connect_Install_Tips_Fitbit")

                }


                mGoInstallOrAuthorizeBtn?.text =
                    AppPreferences.instance.translate("QU_AN_ZHUAGN")

                mGoInstallOrAuthorizeBtn?.visibility = View.VISIBLE


            }

            // Not supported: hiding the button removes the only action, so onClick's NOT_SUPPORTED
            // branch runs only when availability at tap time differs from the last render.
            HealthConnectAvailability.NOT_SUPPORTED -> {
                // HealthConnectClient 在此设备上不支持
                LogUtils.instance.logInfoTagged(
                    "HealthConnectUtil", "HealthConnectClient is not supported on this device"
                )
                mGoToInstallTipsTV?.visibility = View.VISIBLE
                //1
                mHealthConnectContentTV?.text =
                    AppPreferences.instance.translate("Health_Connect_level 27")

                mGoToInstallTipsTV?.text =
                    AppPreferences.instance.translate("Health_Connect_NOT_SUPPORTED")


                mGoInstallOrAuthorizeBtn?.visibility = View.GONE
            }
        }
    }


    /**
     * Opens the system Health Connect settings screen through its action constant; used to revoke
     * granted permissions and, after a denial, to let the user grant them by hand.
     */
    private fun startHealthConnectSetting() {
        val intent = Intent()
        intent.action = HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS
        startActivity(intent)
    }


    /**
     * Base colors; getSdkStatusAndUIShow later overrides the button's text color per permission
     * state.
     */
    override fun applyColorScheme() {
        mTitleNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mHealthConnectContentTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mGoInstallOrAuthorizeBtn?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_third_health_connect_server;
    }

    override fun initData() {

        if (Build.VERSION.SDK_INT >= 28) {
            healthConnect = HealthConnectRecordWriter(this)
        }
        permissionRequestContract = healthConnect?.permissionRequestContract()

        // 低于 API 28 时没有 contract，不注册
        val contract = permissionRequestContract
        // The launcher is registered once here rather than in onClick, because the activity result
        // API requires registration before the activity reaches the started state.
        if (contract != null) {
            //注册 请求权限
            permissionRequestLauncher = registerForActivityResult(contract) { result ->

                // 处理权限请求结果
                if (result.isNotEmpty() && result.containsAll(healthConnect?.requiredPermissions() ?: emptySet())) {
                    // A grant counts only when the returned set is non-empty and holds every
                    // required permission; a partial grant, such as two of three required
                    // permissions, falls to the denial branch. If healthConnect were null the
                    // required set would be empty, so isNotEmpty is what keeps an empty result
                    // from passing.
                    LogUtils.instance.logDefault("HealthConnect", "Permissions granted: $result")
                    LogUtils.instance.logToConsole("HealthConnect,Permissions granted: $result")

                    isHasHealthConnectPermissions = true
                    getSdkStatusAndUIShow()
                } else {
                    // Denied or partial: opens the system settings for manual granting, then
                    // re-renders; onResume renders once more on return.
                    LogUtils.instance.logDefault("HealthConnect", "Permissions denied")
                    LogUtils.instance.logToConsole("HealthConnect,Permissions denied")

                    isHasHealthConnectPermissions = false

                    //没有授权  到系统界面去设置
                    startHealthConnectSetting()
                    getSdkStatusAndUIShow()
                }
            }
        }

        // Initial render; onResume also renders, so the screen is updated twice on first open.
        getSdkStatusAndUIShow()

    }

    override fun initView() {
        setTitle("Health Connect")

        // Starting texts; the content and tip texts are replaced by getSdkStatusAndUIShow once
        // availability is known.
        mTitleNameTV?.text = AppPreferences.instance.translate("HEAL_CONNECT_TITLE_HEALTH_CONNECT")
        mHealthConnectContentTV?.text =
            AppPreferences.instance.translate("PrivacyPolicyContent")

        if (healthConnectType == HealthConnectType.GoogleFit) {
            mGoToInstallTipsTV?.text =
                AppPreferences.instance.translate("Health_Connect_Install_Tips")

        }
        else{
            mGoToInstallTipsTV?.text =
                AppPreferences.instance.translate("Health_Connect_Install_Tips_Fitbit")


        }
        // The test button that writes sample weight and heart-rate records appears only when
        // useRemoteConfig is set.
        if (AppConfigCommon.useRemoteConfig) {
            mTestWeight?.visibility = View.VISIBLE
        }

        // Routes taps on both buttons to onClick; null views are passed as they are.
        setOnClickListener(
            mGoInstallOrAuthorizeBtn, mTestWeight
        );

    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onClick(view: View) {

        if (view == mGoInstallOrAuthorizeBtn) {
            // Availability is checked again at tap time instead of trusting the rendered state.
            when (HealthConnectUtil.checkAvailability(this)) {
                HealthConnectAvailability.INSTALLED -> {
                    // 请求权限
                    if (isHasHealthConnectPermissions) {
                        // Already authorized: the button acts as revoke by sending the user to the
                        // system settings.
                        startHealthConnectSetting()

                    } else {
                        val requestPermissions = healthConnect?.requiredPermissions()
                        if (requestPermissions != null) {
                            // The result comes back to the launcher callback in initData, which
                            // updates the flag and the UI.
                            permissionRequestLauncher?.launch(requestPermissions)
                        }
                    }
                }

                HealthConnectAvailability.NOT_INSTALLED -> {
                    try {
                        // Without a store, or below API 28 where healthConnect is null, a toast
                        // asks the user to install Google Play first; exceptions while opening the
                        // update page are caught and shown as a failure toast.
                        if (healthConnect != null && healthConnect!!.isMarketAvailable(this)) {
                            healthConnect?.openHealthConnectUpdate()
                        } else {
                            ToastUtils.show(AppPreferences.instance.translate("QING_XIAN_AN_ZHUANG_GOOGLE_PLAY"))
                        }


                    } catch (e: Exception) {
                        ToastUtils.show(AppPreferences.instance.translate("SHI_BAI"))
                        LogUtils.instance.logToConsole("安装HealthConnect失败: ${e.message}")
                    }


                }

                HealthConnectAvailability.NOT_SUPPORTED -> {
                    healthConnect?.showNotSupported()
                }


            }

        } else if (view == mTestWeight) {
            // Fixed sample values, 68.5 for weight and 89 for heart rate; nothing is written below
            // API 28.
            healthConnect?.insertWeightAsync(68.5)
            healthConnect?.insertHeartRateAsync(89);
        }


    }

    override fun onResume() {
        super.onResume()
        // Re-renders on each return, so grants or revocations done in the system settings update
        // the button and the flag.
        getSdkStatusAndUIShow()
    }

    companion object {
        enum class HealthConnectType {
            GoogleFit,
            Fitbit,

        }

        /**
         * Process-wide mutable selection shared by all instances, defaulting to GoogleFit; it is
         * read whenever texts are picked, so it must be set before the activity renders to take
         * effect.
         */
        var healthConnectType: HealthConnectType = HealthConnectType.GoogleFit
     }
}
