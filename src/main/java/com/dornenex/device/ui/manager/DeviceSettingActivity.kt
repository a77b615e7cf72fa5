/*
 * Settings screen for one scale device, whose record lives in a companion field shared with helper
 * screens and listeners rather than in the activity instance. initView wires the setting bars and
 * registers for EventBus events and a global device-change listener. initData then fills in the
 * weights, the Wi-Fi name and the bar states, and connect, disconnect and upload-fail events
 * refresh those same bar states later. Clicks are routed by view id, and most are gated on the
 * static connection flags of the detail activities. Choosing a time format sends a command whose
 * listener writes the index back to the shared device and calls updateDeviceInfo, which posts it
 * to the server and then saves it locally.
 */
package com.dornenex.device.ui.manager

import unnamed.getDeviceApi
import android.content.Intent
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.dornenex.device.ui.common.DeviceBrightnessActivity
import com.dornenex.device.ui.common.DeviceLanguageSwitchActivity
import com.dornenex.device.ui.deviceinfo.AboutDeviceActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.ui.ota.DeviceUploadActivity
import com.dornenex.device.ui.settingnet.DeviceCustomizedLightActivity
import com.dornenex.layout.widget.shape.view.ShapeView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.api.DeviceUpdateVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.DeviceChangeListener
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.DeviceEventRegistry
import unnamed.DeviceImageHelper
import unnamed.DeviceSdkFacade
import unnamed.DeviceUtils
import org.greenrobot.eventbus.EventBus
import unnamed.AppPreferences
import unnamed.ShortcutCallback
import org.greenrobot.eventbus.Subscribe
import unnamed.ToastUtils
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter

class DeviceSettingActivity : AppActivity() {

    /**
     * Created on first use, when the shortcut bar is clicked; the listener holds this activity so
     * its dialogs can be shown from here.
     */
    private val action: ShortcutCallback by lazy { ShortcutCreateListener(this@DeviceSettingActivity) }
    /**
     * Each bar is looked up lazily and the result is cached, so none may be read before the layout
     * from getLayoutId is set, or a null would be kept for good.
     */
    val mUnitSettingBar: SettingBar? by lazy { findViewById(R.id.mUnitSettingBar) }
    val mDeviceDeviceInfoSettingBar: SettingBar? by lazy { findViewById(R.id.mDeviceDeviceInfoSettingBar) }
    val mDeviceTargetWeighRateSettingBar: SettingBar? by lazy { findViewById(R.id.mDeviceTargetWeighRateSettingBar) }
    val mDeviceResetBar: SettingBar? by lazy { findViewById(R.id.mDeviceResetBar) }
    val mDeviceIdealWeighSettingBar: SettingBar? by lazy { findViewById(R.id.mDeviceIdealWeighSettingBar) }
    val mDeviceSafeModuleSettingBar: SettingBar? by lazy { findViewById(R.id.mDeviceSafeModuleSettingBar) }
    val mDeviceShortcutsSettingBar: SettingBar? by lazy { findViewById(R.id.mDeviceShortcutsSettingBar) }
    val mDeviceDeleteSettingBar: SettingBar? by lazy { findViewById(R.id.mDeviceDeleteSettingBar) }
    val mCheckDeviceVersionSettingBar: SettingBar? by lazy { findViewById(R.id.mCheckDeviceVersionSettingBar) }
    val mDeviceDetailNameSettingBar: SettingBar? by lazy { findViewById(R.id.mDeviceDetailNameSettingBar) }
    val mDeviceTimeTypeBar: SettingBar? by lazy { findViewById(R.id.mDeviceTimeTypeBar) }
    val mDeviceLanguageSwitchBar: SettingBar? by lazy { findViewById(R.id.mDeviceLanguageSwitchBar) }
    val mDeviceBrightnessSettingBar: SettingBar? by lazy { findViewById(R.id.mDeviceBrightnessSettingBar) }
    val mVoiceBroadcastSettingBar: SettingBar? by lazy { findViewById(R.id.mVoiceBroadcastSettingBar) }
    val mDeviceDetailConfigWifiSettingBar: SettingBar? by lazy { findViewById(R.id.mDeviceDetailConfigWifiSettingBar) }
    val mCustomLightingtSettingBar: SettingBar? by lazy { findViewById(R.id.mCustomLightingtSettingBar) }
    val mHasNewVersionSpv: ShapeView? by lazy { findViewById(R.id.mHasNewVersionSpv) }
    var bodyFatSwitchStatus = 0

    //删除设备是否成功
    var isDeleteSuccess = false
    /**
     * Target weight loaded in initData (0.0 when the user has none) and passed to the weight
     * dialog as its starting value; idealWeight plays the same role for the ideal weight bar.
     */
    var inputWeight = 0.0
    var idealWeight = 0.0
    var mDeviceName: String? = null
    var heartRateSate = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_device_setting_layout
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("SHE_BEI_SHE_ZHI"))
        // Registered here and unregistered only in onDestroy; onEvent receives nothing without
        // this registration.
        EventBus.getDefault().register(this)
        initSettingBars(this)
        val deviceSettingHasShortcuts: Boolean =
            BodyFatIndexConfig.AppConfigInfo().deviceSettingHasShortcuts
        // The shortcuts bar is shown only when the app config enables it; otherwise it takes no
        // space.
        mDeviceShortcutsSettingBar?.setVisibility(if (deviceSettingHasShortcuts) View.VISIBLE else View.GONE)
        // A shared static mode on the upload screen, reset each time this screen builds its views,
        // so an upload opened from here starts in that mode.
        DeviceUploadActivity.uiType =
            DeviceUploadActivity.Companion.UIType.DeviceVersionNoUpload.uiType
        initDeviceIndicator(this)
        initSafeModuleBar(this)
        checkDeviceBleState(this)
        // The registry holds one listener at a time, so this replaces any earlier one; it is
        // cleared on back press and in onDestroy so the registry stops pointing at this activity.
        DeviceEventRegistry.deviceChangeListener = object : DeviceChangeListener() {
            override fun onDeviceChanged() {
                checkDeviceBleState(this@DeviceSettingActivity)
            }
        }

        // Back presses from the dispatcher and from the older onBackPressed path both end in
        // handleBackPressed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    /**
     * Besides finishing, clears the shared device record, so a time-type listener that reports
     * afterwards finds no device and updateDeviceInfo does nothing. Leaving by any other route
     * keeps the record.
     */
    private fun handleBackPressed() {
        finish()
        mDeviceInfo = null
        DeviceEventRegistry.deviceChangeListener = null
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    override fun initData() {
        val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.uid)
        // A missing user record yields 0.0 for both weights, shown as a formatted zero followed by
        // the unit string.
        inputWeight = userInfo?.targetWeight ?: 0.0
        idealWeight = userInfo?.idealWeight ?: 0.0
        //目标体重
        mDeviceTargetWeighRateSettingBar?.setRightText(
            WeightUnitFormatter.formatWeight(
                inputWeight
            ) + AppPreferences.weightUnitString
        )
        //理想体重
        mDeviceIdealWeighSettingBar?.setRightText(
            WeightUnitFormatter.formatWeight(
                idealWeight
            ) + AppPreferences.weightUnitString
        )
        // The Wi-Fi text is set here only for Wi-Fi capable devices with a stored ssid: empty
        // while disconnected, the ssid when connected. With no ssid the bar keeps whatever
        // readDeviceSsidCallBack or the layout gave it.
        if (DeviceConfigRepository.isWifiSupported(mDeviceInfo?.deviceFuncType)) {
            val info = mDeviceInfo
            if (!info?.ssid.isNullOrEmpty()) {
                if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                    mDeviceDetailConfigWifiSettingBar?.setRightText("")
                } else {
                    mDeviceDetailConfigWifiSettingBar?.setRightText(mDeviceInfo?.ssid)
                }
            }
        }
        // Revision info and the name are fetched before the four bar states are refreshed; the
        // same four refreshes run again from onEvent.
        fetchDeviceRevisionInfo(this)
        refreshDeviceName()

        updateDeleteBarState(this)
        updateCheckVersionBarState(this)
        updateLanguageBarState(this)
        updateCustomLightingBarState(this)
    }

    override fun onClick(v: View) {
        val id = v.id
        // About-device needs a live link: food devices need both the food-scale connection flag
        // and isZhiLingFinish, while other devices need only the general connection flag. The
        // device is handed over through a static setter before the screen starts.
        if (id == R.id.mDeviceDeviceInfoSettingBar) {
            if (DeviceUtils.isFoodDeviceType(mDeviceInfo?.deviceType)) {
                if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect && DeviceDetailFoodScaleBaseActivity.isZhiLingFinish) {
                    AboutDeviceActivity.setDevice(mDeviceInfo)
                    startActivity(AboutDeviceActivity::class.java)
                } else {
                    ToastUtils.show(
                        AppPreferences.translate("SHE_BEI_WEI_LIAN")
                    )
                }
            } else {
                if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                    AboutDeviceActivity.setDevice(mDeviceInfo)
                    startActivity(AboutDeviceActivity::class.java)
                } else {
                    ToastUtils.show(
                        AppPreferences.translate("SHE_BEI_WEI_LIAN")
                    )
                }
            }
        } else if (id == R.id.mCheckDeviceVersionSettingBar) {
            openDeviceUpload(this)
        } else if (id == R.id.mDeviceSafeModuleSettingBar) {
            if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                return
            }
            // The device is passed through the target screen's static field, so it must be set
            // before that screen starts.
            MeasurementModeSwitchingActivity.mDeviceInfo = mDeviceInfo
            startActivity(MeasurementModeSwitchingActivity::class.java)
        } else if (id == R.id.mDeviceShortcutsSettingBar) {
            // Nothing happens when no device is set. The shortcut label prefers the device's name
            // and falls back to deviceName when that is null or empty.
            val info = mDeviceInfo
            if (info != null) {
                val deviceName =
                    if (!info.name.isNullOrEmpty()) info.name else info.deviceName
                DeviceImageHelper.downloadIconAndCreateShortcut(
                    deviceName!!, info.deviceMac, info.deviceLogo,
                    this@DeviceSettingActivity, action
                )
            }
        } else if (id == R.id.mDeviceTargetWeighRateSettingBar) {
            // true marks the target-weight dialog, false the ideal-weight one.
            showWeightInputDialog(this, inputWeight, true)
        } else if (id == R.id.mDeviceIdealWeighSettingBar) {
            showWeightInputDialog(this, idealWeight, false)
        } else if (id == R.id.mDeviceDeleteSettingBar) {
            // Offline deletion is allowed only when isNotKnownModel is true for the device name.
            // Example: a known model while disconnected gets the not-connected toast and stops,
            // while an unknown model while disconnected reaches the offline branch and the delete
            // dialog.
            if (!DeviceUtils.isNotKnownModel(mDeviceInfo?.deviceName) && !DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                return
            }
            if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                var isCeLiangSuccess = true
                // When connected over the Borre, Dorre or Torre protocols, deletion waits until
                // isZhiLingFinish is set; until then a different toast is shown and no dialog
                // opens. Other protocols go straight to the dialog.
                if ((DeviceUtils.isBorreProtocol(mDeviceInfo?.deviceProtocolType)) || (DeviceUtils.isDorreProtocol(
                        mDeviceInfo?.deviceProtocolType
                    )) || (DeviceUtils.isTorreProtocol(mDeviceInfo?.deviceProtocolType))
                ) {
                    isCeLiangSuccess = DeviceDetailBaseActivity.isZhiLingFinish
                    if (!isCeLiangSuccess) {
                        ToastUtils.show(
                            AppPreferences.translate("TONG_BU_XIN_XI")
                        )
                        return
                    }
                }
                showDeleteDeviceDialog(this)
            } else { //设备是离线状态的时候，走这里
                showDeleteDeviceDialog(this)
            }
        } else if (id == R.id.mDeviceDetailConfigWifiSettingBar) {
            startWifiConfig(this)
        } else if (id == R.id.mDeviceBrightnessSettingBar) {
            startActivity(DeviceBrightnessActivity::class.java)
        } else if (id == R.id.mVoiceBroadcastSettingBar) {
            startActivity(VoiceBroadcastSetActivity::class.java)
        } else if (id == R.id.mDeviceResetBar) {
            showResetDeviceDialog(this)
        } else if (id == R.id.mDeviceLanguageSwitchBar) {
            // The bar's enabled state is the gate here, not the connection flag, so whatever
            // enabled state the bar carries decides whether the screen opens.
            if (mDeviceLanguageSwitchBar?.isEnabled == false) {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                return
            }
            DeviceLanguageSwitchActivity.mDeviceInfo = mDeviceInfo
            startActivity(DeviceLanguageSwitchActivity::class.java)
        } else if (id == R.id.mCustomLightingtSettingBar) {
            // Same enabled-state gate as the language bar; the device is handed over through the
            // target's companion field.
            if (mCustomLightingtSettingBar?.isEnabled == false) {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                return
            }
            DeviceCustomizedLightActivity.Companion.device = mDeviceInfo
            startActivity(DeviceCustomizedLightActivity::class.java)
        } else if (id == R.id.mDeviceTimeTypeBar) {
            if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                return
            }
            showTimeTypeDialog()
        } else if (id == R.id.mDeviceDetailNameSettingBar) {
            // The device goes through a static field and the jump type through the intent extra.
            // The name is refreshed only when the result code equals DEVICE_NICKNAME_UPDATE, so a
            // cancelled edit leaves the shown name untouched.
            DeviceChangeNickNameActivity.deviceInfo = mDeviceInfo
            val intent = Intent(this, DeviceChangeNickNameActivity::class.java)
            intent.putExtra(
                "jumType",
                BaseActivity.Companion.JumType.DeviceChangeNickNameFromDeviceDetails.value
            )
            startActivityForResult(intent, object : BaseActivity.ActivityResultCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == BaseActivity.Companion.ResultCode.DEVICE_NICKNAME_UPDATE.code) {
                        refreshDeviceName()
                    }
                }
            })
        }
    }

    /**
     * Offers two formats, index 0 and 1, preselecting the device's timeType (0 when there is no
     * device). The chosen index goes out through the Torre or Borre command path, and for any
     * other protocol the choice is dropped. The listener, not this dialog, stores the index, so
     * the record changes only after the send reports back.
     */
    private fun showTimeTypeDialog() {
        val builder: MenuDialog.Builder = MenuDialog.Builder(this)
            .setTitle(AppPreferences.translate("CHANG_DU_DAN_WEI"))
            .setList(listOf(
                AppPreferences.translate("ER_SI_XIAO_SHI_ZHI"),
                AppPreferences.translate("SHI_ER_XIAO_SHI_ZHI")
            ))
            .setSelect(mDeviceInfo?.timeType ?: 0)
            .setCancel(AppPreferences.translate("QU_XIAO"))
            .setListener(object : MenuDialog.OnListener<String> {
                override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                    if (DeviceUtils.isTorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                        DeviceController.syncTimeOffset(
                            position,
                            TimeTypeProtocolListener(position, this@DeviceSettingActivity)
                        )
                    } else if (DeviceUtils.isBorreProtocol(
                            mDeviceInfo?.deviceProtocolType
                        )
                    ) {
                        DeviceSdkFacade.syncTimeWithIndex(
                            position,
                            TimeTypeLegacyListener(position, this@DeviceSettingActivity)
                        )
                    }
                }
            })
        builder.show()
    }


    /**
     * Clears the global listener again, since this activity can end without passing through the
     * back-press path.
     */
    override fun onDestroy() {
        super.onDestroy()
        DeviceEventRegistry.deviceChangeListener = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the bars can be updated directly. All three handled actions
     * refresh the same four bar states; connect and disconnect also recheck BLE state, and only
     * connect refetches revision info. Other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: CommonMessageEvent) {
        Logger.i("DeviceSettingActivity onEvent: " + messageEvent.action)
        when (messageEvent.action) {
            "action_device_upload_fail" -> {
                updateDeleteBarState(this)
                updateCheckVersionBarState(this)
                updateLanguageBarState(this)
                updateCustomLightingBarState(this)
            }

            "action_device_connected" -> {
                checkDeviceBleState(this)
                updateDeleteBarState(this)
                updateCheckVersionBarState(this)
                updateLanguageBarState(this)
                updateCustomLightingBarState(this)

                fetchDeviceRevisionInfo(this)
            }

            "action_device_disconnected" -> {
                checkDeviceBleState(this)
                updateDeleteBarState(this)
                updateCheckVersionBarState(this)
                updateLanguageBarState(this)
                updateCustomLightingBarState(this)

            }
        }
    }


    /**
     * A null or empty ssid shows the not-set text and leaves the about screen's record alone. A
     * real ssid is shown and also copied to that record when one is set.
     */
    fun readDeviceSsidCallBack(ssid: String?) {
        if (ssid.isNullOrEmpty()) {
            mDeviceDetailConfigWifiSettingBar?.setRightText(AppPreferences.translate("WEI_SHE_ZHI"))
        } else {
            mDeviceDetailConfigWifiSettingBar?.setRightText(ssid)
            AboutDeviceActivity.device?.ssid = ssid
        }
    }

    /**
     * 读取单位的回调：0:成功、1：失败
     *
     * @param statusCode
     * @param unitType
     */
    fun readDeviceUnitCallBack(tag: Int, statusCode: Int, unitType: PPUnitType?) {
        // Tag 2 is a read: it shows the unit and refetches revision info, ignoring statusCode. Any
        // other tag reports a write, where only 0 counts as success and every non-zero code shows
        // the failure toast.
        if (tag == 2) {
            mUnitSettingBar?.setRightText(PPUtil.getWeightUnit(unitType))
            fetchDeviceRevisionInfo(this)
        } else {
            if (statusCode == 0) {
                ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
            } else {
                ToastUtils.show(AppPreferences.translate("SHI_BAI"))
            }
        }
    }

    /**
     * 更新设备信息（网络）
     *
     * @param device
     */
    fun updateDeviceInfo(device: Device?) {
        // Needs both a device and its MAC, or no request is made. Only the account id, MAC and
        // timeType are sent, and DeviceUpdateObserver saves the device locally once a response
        // arrives.
        if (device != null) {
            val deviceMac = device.getDeviceMac()
            if (deviceMac != null) {
                val deviceUpdateVo = DeviceUpdateVo(
                    AppPreferences.getAccountId(),
                    deviceMac,
                    timeType = device.getTimeType()
                )
                getDeviceApi().updateDevice(deviceUpdateVo)
                    .subscribe(DeviceUpdateObserver(device))
            }
        }
    }

    companion object {
        /**
         * Static, so it outlives any one instance and is read by the time-type listeners through
         * device; only handleBackPressed resets it.
         */
        private var mDeviceInfo: Device? = null

        var device: Device?
            get() = mDeviceInfo
            set(value) {
                mDeviceInfo = value
            }
    }
}
