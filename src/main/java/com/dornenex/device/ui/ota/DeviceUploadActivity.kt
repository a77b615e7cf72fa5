/*
 * Runs a firmware-upgrade screen for a scale. It picks a version check by connection type, then
 * lets one confirm button start the upgrade, go home or exit, depending on the current uiType. It
 * also reacts to upload-failure and disconnect events received over EventBus. State lives in the
 * companion object, not the instance: deviceInfo, uiType, the package path, the version and the
 * description. initData reads deviceInfo, so it has to be set before the screen is created.
 * initView keeps the screen awake and registers for events, and onDestroy undoes both; if the
 * upload was still running, it also restarts measuring on the scale managers.
 */
package com.dornenex.device.ui.ota

import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import com.dornenex.device.ui.deviceinfo.AboutDeviceActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.detail.DeviceBorreDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceNormalDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceTorreDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceV4DetailActivity
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.ui.manager.foodscale.korre.DeviceKorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.lorre.DeviceLorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.morre.DeviceMorreDetailActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.CircularProgressAnimationBar
import com.dornenex.layout.widget.view.CountdownView
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R

import org.greenrobot.eventbus.ThreadMode

import unnamed.DeviceUploadPresenter
import unnamed.OtaManager
import unnamed.DeviceSyncManager
import unnamed.BodyFatView
import unnamed.AppPreferences
import org.greenrobot.eventbus.Subscribe
import unnamed.DeviceConfigRepository
import unnamed.DeviceManager
import unnamed.MorreScaleManager
import unnamed.ActivityTracker
import unnamed.ActivityJumps
import org.greenrobot.eventbus.EventBus
import unnamed.ToastUtils
import unnamed.DeviceUtils
import unnamed.ClickThrottle
import unnamed.DeviceController
import unnamed.DeviceSdkFacade
import unnamed.KorreScaleManager
import unnamed.FoodScaleDeviceManager

/**
 * APP固件升级界面
 */
class DeviceUploadActivity : BaseActivityWithPresenter<DeviceUploadPresenter, BodyFatView>(), BodyFatView {
    /**
     * Reset to 0 each time initView runs, before the first view-state refresh.
     */
    var failState = 0
    var isUploading = false
    var lastProgerss = 0

    /**
     * Each view is looked up once, on first access, and then cached. Touching one before the
     * layout from getLayoutId is set caches null, and that null is kept for the life of the
     * activity.
     */
    val mDeviceUploadingLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mDeviceUploadingLL) }
    val mDeviceInfoShowLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mDeviceInfoShowLL) }
    val mDeviceUploadStatusLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mDeviceUploadStatusLL) }
    val mConfirmEventSB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mConfirmEventSB) }
    val mCountDownTimeCV: CountdownView? by lazy { findViewById<CountdownView>(R.id.mCountDownTimeCV) }
    val mDeviceUploadingTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceUploadingTV) }
    val mTitle3TV: TextView? by lazy { findViewById<TextView>(R.id.mTitle3TV) }
    val mGuestModeContent5TV: TextView? by lazy { findViewById<TextView>(R.id.mGuestModeContent5TV) }
    val mGuestModeContent2TV: TextView? by lazy { findViewById<TextView>(R.id.mGuestModeContent2TV) }
    val mGuestModeContent3TV: TextView? by lazy { findViewById<TextView>(R.id.mGuestModeContent3TV) }
    val mDeviceVersionNameTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceVersionNameTV) }
    val mDeviceNowVersionNameTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceNowVersionNameTV) }
    val mDeviceUploadStatusTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceUploadStatusTipsTV) }
    val mDeviceUploadStatusIV: ImageView? by lazy { findViewById<ImageView>(R.id.mDeviceUploadStatusIV) }
    val mDeviceUploadIV: ImageView? by lazy { findViewById<ImageView>(R.id.mDeviceUploadIV) }
    val mDeviceNowVersionDecV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceNowVersionDecV) }
    val mCircularProgressAnimationBar: CircularProgressAnimationBar? by lazy { findViewById<CircularProgressAnimationBar>(R.id.mCircularProgressAnimationBar) }

    /**
     * The base class gets a factory rather than a ready presenter, so the presenter is built only
     * when the base calls it, with this activity passed in as its view.
     */
    override fun getCreatePresenter(): (() -> DeviceUploadPresenter) {
        return { DeviceUploadPresenter(this) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_upload_layout
    }

    /**
     * Chooses one version check per device. Wi-Fi devices are tested first and are checked only
     * when they have an ssid. V2 and V3 direct-connect devices and V4 devices without Wi-Fi share
     * checkDfuBk3432Upgrade, and every other device falls through to checkDfuUpgrade. Because the
     * Wi-Fi test comes first, a Wi-Fi device with an empty ssid gets no check at all, not a DFU
     * check.
     */
    override fun initData() {

        // onClick routes on the view's identity, so this registration is what connects the confirm
        // button to it.
        this.setOnClickListener(mConfirmEventSB)

        if (DeviceConfigRepository.isWifiDevice(deviceInfo?.deviceFuncType)) {
            // When deviceInfo is null, let returns null, and null == true is false, so a missing
            // device also skips the check.
            if (deviceInfo?.let { it.ssid.isNullOrEmpty().not() } == true) {
                checkOtaVersion()
            }
        } else if(DeviceUtils.isV2DirectConnect(deviceInfo?.deviceProtocolType,deviceInfo?.deviceConnectType)) {
            checkDfuBk3432Upgrade()
        } else if(DeviceUtils.isV3DirectConnect(deviceInfo?.deviceProtocolType,deviceInfo?.deviceConnectType)) {
            checkDfuBk3432Upgrade()
        } else if(DeviceUtils.isV4WithoutWifi(deviceInfo?.deviceProtocolType, deviceInfo?.deviceFuncType)) {
            checkDfuBk3432Upgrade()
        } else {
            checkDfuUpgrade()
        }
    }

    override fun initView() {
        // The display stays awake for the whole time the screen is open; only onDestroy clears the
        // flag.
        openScreenKeepOn()
        // Paired with the unregister in onDestroy. Without this call, onEvent never receives the
        // upload-fail or disconnect actions.
        EventBus.getDefault().register(this)
        setBigTitle(AppPreferences.translate("BAN_BEN_SHENG_JI"))
        // uploadDesc is read once here, so a change made after the screen opens is not shown.
        mDeviceNowVersionDecV?.text = uploadDesc
        failState = 0
        updateUploadViewState()
        // Sends the system back gesture through handleBackPressed, so back does nothing while
        // uiType is DeviceUploading.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    override fun onClick(view: View) {
        // Taps that ClickThrottle.isAllowed rejects are dropped before any upgrade logic runs.
        if (!ClickThrottle.isAllowed()) {
            return
        }
        when (view) {
            mConfirmEventSB -> {
                // The button's meaning follows uiType. DeviceVersionHasUpload starts a
                // protocol-specific upgrade, DeviceUploadSuccess goes home and DeviceUploadFail
                // exits. DeviceVersionNoUpload and DeviceUploading match no branch, so a tap in
                // those states does nothing.
                when (uiType) {
                    UIType.DeviceVersionHasUpload.uiType -> {
                        // Food scales and other scales keep their connection state in different
                        // static flags, so the flag consulted here depends on the device type.
                        if (DeviceUtils.isFoodDeviceType(deviceInfo?.deviceType)) {
                            if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
                                // 立即升级固件
                                when {
                                    // A connected food scale that matches none of the Korre, Lorre
                                    // or Morre tests gets neither an upgrade nor a message.
                                    DeviceUtils.isKorreProtocol(deviceInfo?.deviceProtocolType) -> {
                                        checkBatteryAndUpgradeKorre()
                                    }

                                    DeviceUtils.isLorreProtocol(deviceInfo?.deviceProtocolType) -> {
                                        checkBatteryAndUpgradeLorre()
                                    }

                                    DeviceUtils.isMorreProtocol(deviceInfo?.deviceProtocolType) -> {
                                        checkBatteryAndUpgradeMorre()
                                    }
                                }
                            } else {
                                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                            }
                        } else {
                            if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                                // The first matching protocol wins: Torre, Borre, V4, Dorre, then
                                // V2 direct-connect or Forre, then V3 direct-connect. A connected
                                // device that matches none of these gets no upgrade and no toast.
                                if (DeviceUtils.isTorreProtocol(deviceInfo?.deviceProtocolType)) {
                                    checkBatteryAndUpgradeTorre()
                                } else if (DeviceUtils.isBorreProtocol(deviceInfo?.deviceProtocolType)) {
                                    checkBatteryAndUpgradeBorre()
                                } else if (DeviceUtils.isV4Protocol(deviceInfo?.deviceProtocolType)) {
                                    checkBatteryAndUpgradeV4()
                                } else if (DeviceUtils.isDorreProtocol(deviceInfo?.deviceProtocolType)) {
                                    checkBatteryAndUpgradeDorre()
                                } else if (DeviceUtils.isV2DirectConnect(deviceInfo?.deviceProtocolType,deviceInfo?.deviceConnectType) || DeviceUtils.isForreProtocol(deviceInfo?.deviceProtocolType)) {
                                    startDownloadAndUpgrade()
                                } else if (DeviceUtils.isV3DirectConnect(deviceInfo?.deviceProtocolType,deviceInfo?.deviceConnectType)) {
                                    startDownloadAndUpgradeAlt()
                                }
                            } else {
                                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                            }
                        }
                    }

                    UIType.DeviceUploadSuccess.uiType -> {
                        goHomeActivity()
                    }

                    UIType.DeviceUploadFail.uiType -> {
                        exitUpgrade()
                    }
                }

            }
        }
    }

    /**
     *  关闭屏幕的唤醒
     */
    private fun closeScreenKeepOn() {
        // Called only from onDestroy, so the screen stays lit until the activity is destroyed, not
        // just until the upgrade ends.
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    /**
     *  打开屏幕的唤醒
     */
    private fun openScreenKeepOn() {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * deviceInfo is cleared so the old device does not leak into a later screen, but uiType is not
     * reset and keeps its last value. If the screen dies while uiType is still DeviceUploading,
     * all four resume calls that onEvent makes per protocol run together, whatever the device's
     * protocol.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeScreenKeepOn()
        EventBus.getDefault().unregister(this)
        deviceInfo = null
        if (uiType == UIType.DeviceUploading.uiType) {
            DeviceController.startMeasuring()
            DeviceSdkFacade.enableUserSyncMode()
            DeviceSyncManager.finishMeasure()
            KorreScaleManager.startMeasurement()
        }
    }

    /**
     * 升级过程中屏蔽返回键
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * Back is refused only while uploading. In every other state, including fail and success, it
     * just finishes this screen, without the disconnect and stack cleanup that exitUpgrade or
     * goHomeActivity perform.
     */
    private fun handleBackPressed() {
        if (uiType == UIType.DeviceUploading.uiType) return
        finish()
    }

    /**
     *  点击确定后，退出界面。
     */
    private fun exitUpgrade() {
        // The scan and the link are stopped first. Then, for each listed screen type, the first
        // open instance is finished, so the user returns below the device screens.
        DeviceManager.stopScan()
        DeviceManager.disConnect()
        ActivityTracker.sharedInstance.finishFirstOfType(AboutDeviceActivity::class.java)
        ActivityTracker.sharedInstance.finishFirstOfType(DeviceTorreDetailActivity::class.java)
        ActivityTracker.sharedInstance.finishFirstOfType(DeviceBorreDetailActivity::class.java)
        ActivityTracker.sharedInstance.finishFirstOfType(DeviceSettingActivity::class.java)
        ActivityTracker.sharedInstance.finishFirstOfType(DeviceV4DetailActivity::class.java)
        ActivityTracker.sharedInstance
            .finishFirstOfType(DeviceDorreDetailActivity::class.java)
        ActivityTracker.sharedInstance
            .finishFirstOfType(DeviceKorreDetailActivity::class.java)
        // Without this, DeviceDetailBaseActivity.mCurrentDeviceIsConnect would keep reporting the dropped
        // link as connected.
        DeviceDetailBaseActivity.mCurrentDeviceIsConnect = false
        finish()
    }

    override fun applyColorScheme() {
        // 设置升级按钮的颜色跟随皮肤
        this.mConfirmEventSB?.let { shape ->
            shape.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            // The pressed color is the brand color with percent(30) applied. Neither color reaches
            // the button until intoBackground applies the builder.
            shape.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(30)))
            shape.shapeDrawableBuilder.intoBackground()
            shape.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }

    /**
     *  返回首页
     */
    private fun goHomeActivity() {
        // Dorre devices release the sync device before any screen is closed, whichever branch
        // follows.
        if (DeviceUtils.isDorreProtocol(deviceInfo?.deviceProtocolType)) {
            DeviceSyncManager.releaseDevice()
        }
        // V2 and V3 direct-connect devices close only the device screens and keep the link and the
        // connect flag as they are. Every other device also disconnects, stops scanning, closes
        // DeviceNormalDetailActivity, clears the flag and opens home.
        if (DeviceUtils.isV2DirectConnect(deviceInfo?.deviceProtocolType,deviceInfo?.deviceConnectType)) {
            ActivityTracker.sharedInstance.finishFirstOfType(AboutDeviceActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceTorreDetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceSettingActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceBorreDetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceV4DetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceDorreDetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceKorreDetailActivity::class.java)
            finish()
        } else if (DeviceUtils.isV3DirectConnect(deviceInfo?.deviceProtocolType,deviceInfo?.deviceConnectType)) {
            ActivityTracker.sharedInstance.finishFirstOfType(AboutDeviceActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceTorreDetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceSettingActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceBorreDetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceV4DetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceDorreDetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceKorreDetailActivity::class.java)
            finish()
        } else {
            DeviceManager.disConnect()
            DeviceManager.stopScan()
            ActivityTracker.sharedInstance.finishFirstOfType(AboutDeviceActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceTorreDetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceSettingActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceBorreDetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceV4DetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceDorreDetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceKorreDetailActivity::class.java)
            ActivityTracker.sharedInstance
                .finishFirstOfType(DeviceNormalDetailActivity::class.java)
            // Only this branch drops the link, so only this branch resets the shared connect flag
            // that the confirm button checks.
            DeviceDetailBaseActivity.mCurrentDeviceIsConnect = false
            finish()
            // 跳转首页
            ActivityJumps.openHome(this@DeviceUploadActivity)
        }

    }

    /**
     * Delivered on the main thread, so updateUploadViewState can change views directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(commonMessageEvent: CommonMessageEvent) {
        // Actions are matched as plain string literals. Any other action is ignored.
        when (commonMessageEvent.action) {
            "action_device_upload_fail" -> {
                // Food-scale protocols only resume measuring and keep the current uiType, so no
                // fail screen is shown for them. They are checked before the other scales.
                if (DeviceUtils.isKorreProtocol(deviceInfo?.deviceProtocolType)) {
                    KorreScaleManager.startMeasurement()
                } else if (DeviceUtils.isLorreProtocol(deviceInfo?.deviceProtocolType)) {
                    FoodScaleDeviceManager.startMeasure()
                } else if (DeviceUtils.isMorreProtocol(deviceInfo?.deviceProtocolType)) {
                    MorreScaleManager.startMeasure()
                } else {
                    if (DeviceUtils.isTorreProtocol(deviceInfo?.deviceProtocolType)) {
                        DeviceController.startMeasuring()
                    } else if (DeviceUtils.isBorreProtocol(deviceInfo?.deviceProtocolType)) {
                        DeviceSdkFacade.enableUserSyncMode()
                    } else if (DeviceUtils.isDorreProtocol(deviceInfo?.deviceProtocolType)) {
                        DeviceSyncManager.finishMeasure()
                    }
                    // The fail screen appears whether or not the detail connection still
                    // reports connected.
                    uiType = UIType.DeviceUploadFail.uiType
                    updateUploadViewState()
                }
            }

            "action_device_disconnected" -> {
                // needKT starts true and becomes false only when OtaManager reports an upgrade in
                // progress. A null manager or null info leaves it true, so the screens close.
                var needKT = true
                if (DeviceUtils.isV2DirectConnect(deviceInfo?.deviceProtocolType,deviceInfo?.deviceConnectType)) {
                    val otaManager =
                        OtaManager.getInstance()
                    val otaInfo = otaManager?.getOtaInfo()
                    if (otaInfo != null && otaInfo.isUpgrading) {
                        // 正在升级时忽略断开事件
                        needKT = false
                    }
                    if (needKT) {
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceTorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceDorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceBorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceKorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceLorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceMorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceSettingActivity::class.java)
                        finish()
                    }
                } else if (DeviceUtils.isV3DirectConnect(deviceInfo?.deviceProtocolType,deviceInfo?.deviceConnectType)) {
                    // Follows the same rule as the V2 branch: screens close unless an upgrade is
                    // reported in progress.
                    val otaManager =
                        OtaManager.getInstance()
                    val otaInfo = otaManager?.getOtaInfo()
                    if (otaInfo != null && otaInfo.isUpgrading) {
                        // 正在升级时忽略断开事件
                        needKT = false
                    }
                    if(needKT) {
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceTorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceDorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceBorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceKorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceLorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceMorreDetailActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(DeviceSettingActivity::class.java)
                        finish()
                    }
                } else if (DeviceUtils.isV4WithoutWifi(deviceInfo?.deviceProtocolType, deviceInfo?.deviceFuncType)) {
                    //  V4.0无wifi协议，什么都不走
                } else {
                    // Any other device closes its detail and settings screens and resumes
                    // measuring on every manager, because the protocol is not checked here. It
                    // then shows the not-connected toast and closes, even in the middle of an
                    // upload. If uiType is still DeviceUploading, onDestroy repeats four of these
                    // resume calls.
                    ActivityTracker.sharedInstance
                        .finishFirstOfType(DeviceTorreDetailActivity::class.java)
                    ActivityTracker.sharedInstance
                        .finishFirstOfType(DeviceDorreDetailActivity::class.java)
                    ActivityTracker.sharedInstance
                        .finishFirstOfType(DeviceBorreDetailActivity::class.java)
                    ActivityTracker.sharedInstance
                        .finishFirstOfType(DeviceKorreDetailActivity::class.java)
                    ActivityTracker.sharedInstance
                        .finishFirstOfType(DeviceLorreDetailActivity::class.java)
                    ActivityTracker.sharedInstance
                        .finishFirstOfType(DeviceMorreDetailActivity::class.java)
                    ActivityTracker.sharedInstance
                        .finishFirstOfType(DeviceSettingActivity::class.java)
                    DeviceController.startMeasuring()
                    DeviceSyncManager.finishMeasure()
                    DeviceSdkFacade.enableUserSyncMode()
                    KorreScaleManager.startMeasurement()
                    FoodScaleDeviceManager.startMeasure()
                    MorreScaleManager.startMeasure()
                    ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                    finish()
                }
            }
        }
    }

    /**
     * These values live on the class rather than on an instance, so they outlast any single screen
     * and carry over between launches until overwritten.
     */
    companion object {
        var deviceInfo: Device? = null

        // 当前界面状态，取值见 UIType
        var uiType = 0
        /**
         * Returns the same Int code as uiType, read through a function rather than the property.
         */
        fun getUiType2() = uiType

        //固件更新包的zip包路径
        var zipFilePath: String? = ""

        //设备的固件版本号
        var version: String? = ""

        //设备固件更新包的描述，在界面上显示
        var uploadDesc: String = ""
        /**
         * uiType stores the Int code, not the enum, so every comparison uses .uiType. For example,
         * a reported failure sets uiType to 4, which is DeviceUploadFail, and the confirm button
         * then calls exitUpgrade.
         */
        enum class UIType(val uiType: Int) {
            DeviceVersionNoUpload(0),
            DeviceUploading(1),
            DeviceVersionHasUpload(2),
            DeviceUploadSuccess(3),
            DeviceUploadFail(4);
        }
    }


}
