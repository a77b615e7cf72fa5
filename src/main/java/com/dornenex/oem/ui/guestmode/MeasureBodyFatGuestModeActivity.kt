/*
 * Drives a guest-mode measurement screen for a scale, fed by ScaleDeviceListener callbacks once
 * initView registers the activity with DeviceEventRegistry. Each callback rewrites the two tip
 * lines and calls one of the show* methods, which make one content panel visible and hide the
 * rest: the weight circle, foot length, impedance with heart rate, the ECG chart, a hold-handle
 * prompt, or the finish animation. Several fields are shared across callbacks: the last device and
 * weight from onProcess, the current unit, and three flags for the heart-rate phase, the ECG phase
 * and whether the ECG live stream is running. A locked weight result, back navigation, device
 * dismissal and shutdown all clear the registry and close the guest device manager screen before
 * finishing.
 */
package com.dornenex.oem.ui.guestmode

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.airbnb.lottie.LottieAnimationView
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.layout.widget.shape.layout.ShapeClipFrameLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.EcgPaperChartView
import com.dornenex.layout.widget.view.EcgWaveView
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.oem.R
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.PPScaleFootState
import com.dornenex.ppbase.vo.PPScaleStateEcgType
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.basedevice.MediaPlayerScaleHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device

import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.DeviceEventRegistry
import unnamed.DeviceManager
import unnamed.DeviceModeSwitchListener
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.EcgLiveBridge
import unnamed.ScaleDeviceListener
import unnamed.UnitConverter
import unnamed.WeightUnitFormatter

/**
 * Implements ScaleDeviceListener so the registry can deliver weight, impedance, heart-rate, ECG
 * and foot-length events straight to this screen.
 */
class MeasureBodyFatGuestModeActivity : AppActivity(), ScaleDeviceListener {

    /**
     * Set by each onProcess call and null before the first one; isSupportEcg and
     * showMeasureImpedance fall back to MeasureBodyFatActivity.deviceInfo while it is null.
     */
    private var mCurrentDevice: Device? = null

    /**
     * Views are looked up on first access through lazy delegates, and every use below goes through
     * ?. so a view the layout lacks is simply skipped.
     */
    private val mMeasureTipOneACTV by lazy { findViewById<AppCompatTextView>(R.id.mMeasureTipOneACTV) }

    private val mMeasureTipTwoACTV by lazy { findViewById<AppCompatTextView>(R.id.mMeasureTipTwoACTV) }

    private val mBigCircleRL by lazy { findViewById<RelativeLayout>(R.id.mBigCircleRL) }

    private val mBigCircleBg2SIV by lazy { findViewById<ShapeImageView>(R.id.mBigCircleBg2SIV) }

    private val mBodyWeightDataLL by lazy { findViewById<LinearLayoutCompat>(R.id.mBodyWeightDataLL) }

    private val mBodyWeightTopLabelACTV by lazy { findViewById<AppCompatTextView>(R.id.mBodyWeightTopLabelACTV) }

    private val mOverLoadACTV by lazy { findViewById<AppCompatTextView>(R.id.mOverLoadACTV) }

    private val mBodyWeightValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mBodyWeightValueACTV) }

    private val mBodyWeightUnitACTV by lazy { findViewById<AppCompatTextView>(R.id.mBodyWeightUnitACTV) }

    private val mFootLengthDataLL by lazy { findViewById<LinearLayoutCompat>(R.id.mFootLengthDataLL) }

    private val mFootLengthValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mFootLengthValueACTV) }

    private val mFootLengthUnitACTV by lazy { findViewById<AppCompatTextView>(R.id.mFootLengthUnitACTV) }
    private val mMeasuringFootLengthIV by lazy { findViewById<AppCompatImageView>(R.id.mMeasuringFootLengthIV) }

    /**
     * The finish panel and its Lottie view; showMeasureFinish loads and plays the step-off
     * animation in it.
     */
    private val mMeasureFinishSCL by lazy { findViewById<ShapeClipFrameLayout>(R.id.mMeasureFinishSCL) }
    private val mMeasureFinishLAV by lazy { findViewById<LottieAnimationView>(R.id.mMeasureFinishLAV) }

    /**
     * The hold-handle prompt panel, shown only from onWeightLock once the protocol controller
     * reports body-fat mode.
     */
    private val mMeasureHoldHandlePromptSCL by lazy { findViewById<ShapeClipFrameLayout>(R.id.mMeasureHoldHandlePromptSCL) }
    private val mMeasureHoldHandlePromptLAV by lazy { findViewById<LottieAnimationView>(R.id.mMeasureHoldHandlePromptLAV) }

    private val mImpedanceMeasureLL by lazy { findViewById<LinearLayoutCompat>(R.id.mImpedanceMeasureLL) }

    private val mImpedanceBodyLAV by lazy { findViewById<LottieAnimationView>(R.id.mImpedanceBodyLAV) }

    private val mImpedanceWeightValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mImpedanceWeightValueACTV) }

    private val mImpedanceWeightUnitACTV by lazy { findViewById<AppCompatTextView>(R.id.mImpedanceWeightUnitACTV) }

    private val mHeartRateLL by lazy { findViewById<LinearLayoutCompat>(R.id.mHeartRateLL) }

    private val mHeartRateValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mHeartRateValueACTV) }

    private val mHeartRateUnitACTV by lazy { findViewById<AppCompatTextView>(R.id.mHeartRateUnitACTV) }

    /**
     * Shown and hidden together with mHeartRateLL by showMeasureImpedance.
     */
    private val mHeartRateEcgLAV by lazy { findViewById<EcgWaveView>(R.id.mHeartRateEcgLAV) }

    /**
     * The ECG panel; the chart receives sample batches from EcgLiveBridge through
     * ensureEcgLiveStarted.
     */
    private val mEcgMeasureLL by lazy { findViewById<LinearLayoutCompat>(R.id.mEcgMeasureLL) }
    private val mEcgMeasureChart by lazy { findViewById<EcgPaperChartView>(R.id.mEcgMeasureChart) }
    private val mEcgGainLabelACTV by lazy { findViewById<AppCompatTextView>(R.id.mEcgGainLabelACTV) }
    private val mEcgGainValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mEcgGainValueACTV) }
    private val mEcgSpeedLabelACTV by lazy { findViewById<AppCompatTextView>(R.id.mEcgSpeedLabelACTV) }
    private val mEcgSpeedValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mEcgSpeedValueACTV) }

    /**
     * The last weight passed to onProcess, still 0.0 before any event. onImpedanceFatting displays
     * it, and onWeightLock compares it with 10.
     */
    private var weightValueKg = 0.0

    /**
     * Set by the first non-weight onLocked and never cleared. While true, onProcess leaves the
     * tips alone, and incoming ECG samples may switch the screen to the chart.
     */
    private var isHeartRateMeasuring = false
    /**
     * Set on the first showMeasureEcg and never cleared, so the chart is reset only once and
     * onLocked no longer replaces the ECG panel.
     */
    private var isEcgMeasuring = false
    /**
     * Keeps EcgLiveBridge.start to a single call per activity; onDestroy clears it after stopping
     * the bridge.
     */
    private var isEcgLiveStarted = false

    /**
     * Begins with the preferred unit; initData reads it again, and each onProcess replaces it with
     * the name of the unit the scale reported.
     */
    private var weightUnit: String = AppPreferences.instance.getWeightUnitString()

    /**
     * Tip lines use 80% and 60% of the theme text colour and the ECG labels 40%; values and units
     * use the full colour.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        mMeasureTipOneACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mMeasureTipTwoACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mBodyWeightTopLabelACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mBodyWeightValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mBodyWeightUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mOverLoadACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mFootLengthValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mFootLengthUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mImpedanceWeightValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mImpedanceWeightUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mHeartRateValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mHeartRateUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mEcgGainLabelACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mEcgSpeedLabelACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mEcgGainValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mEcgSpeedValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
    }

    /**
     * 加载布局LayoutId
     * @return 返回布局id
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_guest_health_measure_body_data_layout
    }

    /**
     * 曝露 init数据方法
     */
    override fun initData() {
        // Reads the unit again here because the preference may have changed since the field was
        // initialised.
        weightUnit = AppPreferences.instance.getWeightUnitString()
        mEcgGainLabelACTV?.text = AppPreferences.instance.translate("ZENG_YI")
        mEcgSpeedLabelACTV?.text = AppPreferences.instance.translate("YI_SU")
        // The chart's gain and speed captions are fixed strings and do not come from the device.
        mEcgGainValueACTV?.text = "10 mm/mv"
        mEcgSpeedValueACTV?.text = "25 mm/s"
        // The extra key is used exactly as spelled. A missing extra gives 0.0, which takes the
        // placeholder branch with "--" for value and unit.
        val currentValue = intent.getDoubleExtra("curentValue", 0.0)
        if (currentValue > 0) {
            mMeasureTipOneACTV?.text = AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_TI_ZHONG")
            mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("JI_JIANG_WAN_CHENG")

            mBodyWeightTopLabelACTV?.text = AppPreferences.instance.translate("Weight_name")
            // Without static device info the accuracy defaults to 2, the same default onProcess
            // and onImpedanceFatting use.
            val accuracy = MeasureBodyFatActivity.deviceInfo?.deviceAccuracyType ?: 2
            mBodyWeightValueACTV?.text = WeightUnitFormatter.instance.formatWeightForDevice(currentValue, accuracy, true, MeasureBodyFatActivity.deviceInfo?.deviceSettingId)
            mBodyWeightUnitACTV?.text = weightUnit
        } else {
            mMeasureTipOneACTV?.text = AppPreferences.instance.translate("QING_SHANG_CHENG_CE_LIANG")
            mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("QING_AN_YA_SHE")

            mBodyWeightTopLabelACTV?.text = AppPreferences.instance.translate("Weight_name")
            mBodyWeightValueACTV?.text = "--"
            mBodyWeightUnitACTV?.text = "--"
        }
        // Both branches finish on the weight panel with the overload text hidden.
        showMeasureBodyWeight(false)
    }

    /**
     * 初始化view 业务逻辑
     */
    override fun initView() {
        // 设置当前页面到事件分发器
        DeviceEventRegistry.instance.setActivity(this)
        // The background circle turns once every 2000 ms with a linear interpolator and up to 9999
        // repeats, until onLocked or onDestroy cancels it. Because of setAutoCancel, starting it
        // cancels any running ObjectAnimator on the same target and property.
        setBigTitle(AppPreferences.instance.translate("CE_LIANG"))
        rotateAnimator?.setAutoCancel(true)
        rotateAnimator?.duration = 2000
        rotateAnimator?.repeatCount = 9999
        rotateAnimator?.interpolator = LinearInterpolator()
        rotateAnimator?.start()

        // Dispatcher back presses and the deprecated onBackPressed override both lead to
        // handleBackPressed, so each back path gets the same teardown.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
        // Runs after registration. If the static device info already supports ECG, the live stream
        // starts before any scale event arrives.
        initEcgMeasureView()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * Stops the live stream and clears its flag, so a later instance of this screen can start the
     * bridge again.
     */
    override fun onDestroy() {
        super.onDestroy()
        rotateAnimator?.cancel()
        EcgLiveBridge.stop()
        isEcgLiveStarted = false
    }

    /**
     * Closes the guest device manager screen, then goes through onBackPressed and
     * handleBackPressed, which also stop scanning and disconnect.
     */
    override fun onDeviceDismiss() {
        ActivityTracker.instance.finishFirstOfType(DeviceManagerGuestActivity::class.java)
        onBackPressed()
    }

    override fun onWeightMeasureing() {
        mMeasureTipOneACTV?.text = AppPreferences.instance.translate("QING_SHANG_CHENG_CE_LIANG")
    }

    /**
     * Called for each unstable weight reading. Storing the device first lets ensureEcgLiveStarted
     * retry with the real device when the check at startup found no ECG support.
     */
    override fun onProcess(weight: Double, deviceInfo: Device?, weightUnitType: Int?) {
        mCurrentDevice = deviceInfo
        ensureEcgLiveStarted()
        weightValueKg = weight
        weightUnit = AppPreferences.instance.toWeightUnitName(weightUnitType)
        mBodyWeightUnitACTV?.text = weightUnit
        // Once the heart-rate or ECG phase has begun, the tips belong to that phase and later
        // weight readings must not overwrite them.
        if (!isHeartRateMeasuring && !isEcgMeasuring) {
            mMeasureTipOneACTV?.text = AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_TI_ZHONG")
            mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("JI_JIANG_WAN_CHENG")
        }

        LogUtils.instance.logToConsole("收到过程体重数据:$weight")
        Logger.d("收到过程体重数据:$weight")

        val deviceConfig = DeviceManager.instance.getDeviceConfigById(deviceInfo?.deviceSettingId)
        // Accuracy is picked as follows. At 12 kg, or with no config, the device's own accuracy
        // type is used. At 8.5 kg with a config flagged by isConfigSmallWeight002, the Point002
        // type is used. With no device at all, the value stays 2.
        var accuracy = 2

        if (deviceConfig != null) {
            if (weight >= 10) { // 10kg以上正常显示
                accuracy = deviceInfo?.deviceAccuracyType ?: accuracy
            } else { // 10kg以下特殊处理
                if (DeviceAdvanceHelper.isConfigSmallWeight002(deviceConfig.advancedConfig)) {
                    accuracy = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint002.type
                } else {
                    accuracy = deviceInfo?.deviceAccuracyType ?: accuracy
                }
            }
        } else {
            accuracy = deviceInfo?.deviceAccuracyType ?: accuracy
        }
        // With no unit type from the scale, the preferred unit is used for formatting.
        mBodyWeightValueACTV?.text = WeightUnitFormatter.instance.formatWeightWithUnit(weight, accuracy, weightUnitType ?: AppPreferences.instance.getWeightUnit(), true, deviceInfo?.deviceSettingId)
    }

    /**
     * A weight lock is the final result. The rotation stops, the registry is cleared,
     * HOME_BODY_DATA_UPDATE is returned to the caller, and both this screen and the guest device
     * manager close. Any other lock starts the heart-rate phase.
     */
    override fun onLocked(bodyFat: BodyFat?, deviceData: Device?, isWeight: Boolean) {
        Logger.d("onLocked ${bodyFat?.weightKg} $isWeight")
        if (isWeight) {
            rotateAnimator?.clone()
            rotateAnimator?.cancel()
            DeviceEventRegistry.instance.setActivity(null)
            LogUtils.instance.logToConsole("MeasureBodyFatGuestModeActivity 收到稳定测量数据:${bodyFat?.toString()}")
            setResult(BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code)
            ActivityTracker.instance.finishFirstOfType(DeviceManagerGuestActivity::class.java)
            finish()
        } else {
            // Set even when the ECG chart is already showing, so the sample callback treats the
            // heart-rate phase as active.
            isHeartRateMeasuring = true
            // An ECG panel already on screen is kept, and the impedance or heart-rate panel is not
            // shown.
            if (isEcgMeasuring) {
                return
            }
            if (isSupportEcg()) {
                mMeasureTipOneACTV?.text = AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_XIN_LV_spo2")
                mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("heart_stand_rate_spo2")
            } else {
                mMeasureTipOneACTV?.text = AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_XIN_LV")
                mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("heart_stand_rate")
            }
            // Passing true reveals the heart-rate row and wave under the impedance animation.
            showMeasureImpedance(true)
        }
    }

    /**
     * Always clears the registry. If the activity is already finishing or destroyed, it returns so
     * the guest device manager screen is not closed a second time.
     */
    override fun onDeviceShutdown() {
        DeviceEventRegistry.instance.setActivity(null)
        if (isDestroyed || isFinishing) {
            return
        }
        ActivityTracker.instance.finishFirstOfType(DeviceManagerGuestActivity::class.java)
        finish()
    }

    override fun onSyncUserInfo() {
    }

    override fun onSyncUserInfoEnd() {
    }

    /**
     * Plays the stable sound for the device's function type, then shows the impedance panel with
     * the last process weight and unit, and without the heart-rate row.
     */
    override fun onImpedanceFatting() {
        MediaPlayerScaleHelper.playWeightStable(mCurrentDevice?.deviceFuncType)
        mMeasureTipOneACTV?.text = AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_TI_ZHI")
        mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("JI_JIANG_WAN_CHENG")

        val accuracy = mCurrentDevice?.deviceAccuracyType ?: 2
        mImpedanceWeightValueACTV?.text = WeightUnitFormatter.instance.formatWeightForDevice(weightValueKg, accuracy, true, MeasureBodyFatActivity.deviceInfo?.deviceSettingId)
        mImpedanceWeightUnitACTV?.text = weightUnit
        showMeasureImpedance(false)
    }

    /**
     * The title is cleared and the finish panel plays its step-off animation; the activity stays
     * open until onLocked or back navigation closes it.
     */
    override fun onWeighDownScale() {
        setBigTitle("")
        mMeasureTipOneACTV?.text = AppPreferences.instance.translate("CE_LIANG_WAN_CHENG")
        mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("SHUANG_JIAO_LI_CHENEG")
        showMeasureFinish()
    }

    /**
     * The hold-handle prompt needs all three: at least 10 of weight, a config that allows the
     * people animation, and a protocol controller that reports body-fat mode through its listener.
     * Protocol types matching none of the three checks get no prompt.
     */
    override fun onWeightLock() {
        if (weightValueKg < 10) {
            return
        }
        val deviceConfig = DeviceConfigRepository.instance.getDeviceConfigById(mCurrentDevice?.deviceSettingId)
        if (!DeviceAdvanceHelper.isShowPeopleAnimation(deviceConfig?.advancedConfig)) {
            return
        }

        if (DeviceUtils.isTorreProtocol(mCurrentDevice?.deviceProtocolType)) {
            DeviceController.instance.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
                override fun onSwitched(isBodyFat: Boolean) {
                    if (isBodyFat) {
                        showMeasureHoldHandlePrompt()
                    }
                }
            })
        } else if (DeviceUtils.isBorreProtocol(mCurrentDevice?.deviceProtocolType)) {
            DeviceSdkFacade.instance.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
                override fun onSwitched(isBodyFat: Boolean) {
                    if (isBodyFat) {
                        showMeasureHoldHandlePrompt()
                    }
                }
            })
        } else if (DeviceUtils.isDorreProtocol(mCurrentDevice?.deviceProtocolType)) {
            DeviceSyncManager.instance.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
                override fun onSwitched(isBodyFat: Boolean) {
                    if (isBodyFat) {
                        showMeasureHoldHandlePrompt()
                    }
                }
            })
        }
    }

    /**
     * Only the measuring state switches to the chart; every other ECG state is ignored here.
     */
    override fun onEcgMeasureState(state: PPScaleStateEcgType) {
        if (state == PPScaleStateEcgType.PP_SCALE_STATE_ECG_MEASURING) {
            showMeasureEcg()
        }
    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun onFootLenMeasure(footState: PPScaleFootState?, footLen: Int?) {
        if (footState == PPScaleFootState.PPScaleFootStatePrepare) {
            MediaPlayerScaleHelper.playWeightStable(mCurrentDevice?.deviceFuncType)
            setBigTitle(AppPreferences.instance.translate("CE_LIANG_JIAO_CHANG"))
            mMeasureTipOneACTV?.text = AppPreferences.instance.translate("JIAO_CHANG_CE_LIANG_ZHUN_BEI")
            mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("")
            showMeasureFootLength(true)
        } else if (footState == PPScaleFootState.PPScaleFootStateMeasuring) {
            setBigTitle(AppPreferences.instance.translate("CE_LIANG_JIAO_CHANG"))
            mMeasureTipTwoACTV?.text = ""
            mMeasureTipOneACTV?.text = AppPreferences.instance.translate("JIAO_CHANG_CE_LIANG_ZHONG")
            showMeasureFootLength(true)
        } else if (footState == PPScaleFootState.PPScaleFootStateMeasurementSuccessful) {
            setBigTitle(AppPreferences.instance.translate("CE_LIANG_JIAO_CHANG"))
            mMeasureTipOneACTV?.text = AppPreferences.instance.translate("JIAO_CHANG_CE_LIANG_WAN_CHENG")
            mMeasureTipTwoACTV?.text = ""
            showMeasureFootLength(false)
        }

        // The raw length is divided by 100, so 2650 becomes 26.50. A null length gives 0.0, which
        // shows as "0.00" in the cm branch.
        val value = if (footLen != null) footLen.toFloat() / 100.0f else 0.0f

        // 格式化显示脚长值 - 根据长度单位确定英寸还是厘米
        if (AppPreferences.instance.getLengthUnitName() == "cm") {
            mFootLengthValueACTV?.text = String.format("%.2f", value)
        } else {
            // 转换为英寸显示
            mFootLengthValueACTV?.text = UnitConverter.instance.formatFeetInches(value)
        }
        // The label is the translated caption followed by the unit name in parentheses, for
        // example "(cm)".
        mFootLengthUnitACTV?.text = AppPreferences.instance.translate("CHANG_DU") + "(" + AppPreferences.instance.getLengthUnitName() + ")"
    }

    /**
     * Shared teardown for every back path: the registry is cleared, the guest device manager
     * screen is closed, scanning stops and the device is disconnected before this screen finishes.
     */
    private fun handleBackPressed() {
        DeviceEventRegistry.instance.setActivity(null)
        ActivityTracker.instance.finishFirstOfType(DeviceManagerGuestActivity::class.java)
        DeviceManager.instance.stopScan()
        DeviceManager.instance.disConnect()
        finish()
    }

    /**
     * Sets the chart colours from the companion constants and starts the live index at 0 before
     * the stream may begin.
     */
    private fun initEcgMeasureView() {
        mEcgMeasureChart?.setWaveColor(ECG_WAVE_COLOR)
        mEcgMeasureChart?.setGridMinorColor(ECG_GRID_MINOR_COLOR)
        mEcgMeasureChart?.setGridMajorColor(ECG_GRID_MAJOR_COLOR)
        mEcgMeasureChart?.setLiveStartIndex(0)
        ensureEcgLiveStarted()
    }

    /**
     * Starts the live ECG stream at most once, and only for a device whose config supports ECG. It
     * is called from initView and from every onProcess, so a device unknown at startup still gets
     * the stream after its first reading. Each batch is posted to the chart's UI thread.
     */
    private fun ensureEcgLiveStarted() {
        if (isEcgLiveStarted || !isSupportEcg()) {
            return
        }
        isEcgLiveStarted = true
        EcgLiveBridge.start { samples ->
            mEcgMeasureChart?.post {
                // Batches that arrive after finishing or destruction, or once the device no longer
                // supports ECG, are dropped.
                if (isFinishing || isDestroyed || !isSupportEcg()) {
                    return@post
                }
                // Before the ECG phase, samples are dropped unless the heart-rate phase has begun.
                // The first batch during that phase switches the screen to the chart, and from
                // then on every batch is appended.
                if (!isEcgMeasuring) {
                    if (!isHeartRateMeasuring) {
                        return@post
                    }
                    showMeasureEcg()
                }
                mEcgMeasureChart.appendSamples(samples)
            }
        }
    }

    /**
     * Checks the config of mCurrentDevice, or of the static device info when that field is null,
     * again on every call.
     */
    private fun isSupportEcg(): Boolean {
        val currentDevice = mCurrentDevice ?: MeasureBodyFatActivity.deviceInfo
        val config = DeviceConfigRepository.instance.getDeviceConfigById(currentDevice?.deviceSettingId)
        return DeviceAdvanceHelper.isSupportEcg(config?.advancedConfig)
    }

    /**
     * Hides every other panel and shows the chart each time it is called. Only the first call
     * resets the chart, so later calls from onEcgMeasureState keep the waveform already drawn.
     */
    private fun showMeasureEcg() {
        if (!isSupportEcg()) {
            return
        }
        mMeasureTipOneACTV?.text = AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_ECG")
        mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("heart_stand_rate_ecg")
        mImpedanceMeasureLL?.visibility = View.GONE
        mBigCircleRL?.visibility = View.GONE
        mMeasureFinishSCL?.visibility = View.GONE
        mBodyWeightDataLL?.visibility = View.GONE
        mFootLengthDataLL?.visibility = View.GONE
        mMeasureHoldHandlePromptSCL?.visibility = View.GONE
        mEcgMeasureLL?.visibility = View.VISIBLE
        if (isEcgMeasuring) {
            return
        }
        isEcgMeasuring = true
        mEcgMeasureChart?.reset()
    }

    /**
     * When overloaded, only the overload text shows and the label, value and unit are hidden; the
     * calls in this activity always pass false.
     */
    private fun showMeasureBodyWeight(isOverload: Boolean) {
        mImpedanceMeasureLL?.visibility = View.GONE
        mEcgMeasureLL?.visibility = View.GONE
        mBigCircleRL?.visibility = View.VISIBLE
        mBodyWeightDataLL?.visibility = View.VISIBLE
        mFootLengthDataLL?.visibility = View.GONE

        mMeasureFinishSCL?.visibility = View.GONE
        mMeasureHoldHandlePromptSCL?.visibility = View.GONE

        mOverLoadACTV?.visibility = if (isOverload) View.VISIBLE else View.GONE
        mBodyWeightTopLabelACTV?.visibility = if (isOverload) View.GONE else View.VISIBLE
        mBodyWeightValueACTV?.visibility = if (isOverload) View.GONE else View.VISIBLE
        mBodyWeightUnitACTV?.visibility = if (!isOverload) View.VISIBLE else View.GONE
    }

    /**
     * While measuring, the animated image takes the place of the value and unit; afterwards the
     * reverse applies.
     */
    private fun showMeasureFootLength(isMeasurng: Boolean) {
        mImpedanceMeasureLL?.visibility = View.GONE
        mEcgMeasureLL?.visibility = View.GONE
        mBigCircleRL?.visibility = View.VISIBLE
        mFootLengthDataLL?.visibility = View.VISIBLE

        mMeasureFinishSCL?.visibility = View.GONE
        mBodyWeightDataLL?.visibility = View.GONE
        mMeasureHoldHandlePromptSCL?.visibility = View.GONE

        mFootLengthValueACTV?.visibility = if (isMeasurng) View.GONE else View.VISIBLE
        mFootLengthUnitACTV?.visibility = if (isMeasurng) View.GONE else View.VISIBLE
        mMeasuringFootLengthIV?.visibility = if (isMeasurng) View.VISIBLE else View.GONE
    }

    private fun showMeasureFinish() {
        mImpedanceMeasureLL?.visibility = View.GONE
        mEcgMeasureLL?.visibility = View.GONE
        mBigCircleRL?.visibility = View.VISIBLE
        mMeasureFinishSCL?.visibility = View.VISIBLE

        mBodyWeightDataLL?.visibility = View.GONE
        mFootLengthDataLL?.visibility = View.GONE
        mMeasureHoldHandlePromptSCL?.visibility = View.GONE

        mMeasureFinishLAV?.setAnimation("measure_finish_step_off.json")
        mMeasureFinishLAV?.playAnimation()
    }

    private fun showMeasureHoldHandlePrompt() {
        mImpedanceMeasureLL?.visibility = View.GONE
        mEcgMeasureLL?.visibility = View.GONE
        mBigCircleRL?.visibility = View.VISIBLE

        mMeasureFinishSCL?.visibility = View.GONE
        mBodyWeightDataLL?.visibility = View.GONE
        mFootLengthDataLL?.visibility = View.GONE

        mMeasureHoldHandlePromptSCL?.visibility = View.VISIBLE
        mMeasureHoldHandlePromptLAV?.setAnimation("measure_hold_handle_prompt.json")
        mMeasureHoldHandlePromptLAV?.playAnimation()
    }

    /**
     * The body animation is chosen and started only while the panel is hidden, so repeated
     * heart-rate locks do not restart it. The calculation type comes first from mCurrentDevice,
     * then from the static device info, then from the device config, and 0 counts as unset.
     */
    private fun showMeasureImpedance(isShowHeartRate: Boolean) {
        if (mImpedanceMeasureLL?.visibility == View.GONE) {
            val devicePpCalcuteType = MeasureBodyFatActivity.deviceInfo?.deviceCalcuteType ?: 0
            val deviceCalcuteType = mCurrentDevice?.deviceCalcuteType ?: 0
            val deviceConfig = DeviceConfigRepository.instance.getDeviceConfigById((mCurrentDevice ?: MeasureBodyFatActivity.deviceInfo)?.deviceSettingId)
            val calcuteType = deviceConfig?.deviceCalcuteType ?: 0

            // For example, if both device types are 0 and the config type is an eight-electrode
            // type, the file name uses "8".
            val finalType = if (deviceCalcuteType > 0) deviceCalcuteType else if (devicePpCalcuteType > 0) devicePpCalcuteType else calcuteType
            val baseObjName = if (DeviceConfigRepository.instance.isEightElectrodeType(finalType)) "8" else "4"
            var gender = "man"
            val user = DeviceManager.instance.getUserInfo()
            // A missing user, or any sex value other than 1, selects the "women" animation, so a
            // null user with a four-electrode device plays measure_body_4_women.json.
            if (user == null || user.sex != 1) {
                gender = "women"
            }
            val animName = "measure_body_${baseObjName}_${gender}.json"
            mImpedanceBodyLAV?.setAnimation(animName)
            mImpedanceBodyLAV?.playAnimation()
        }
        mImpedanceMeasureLL?.visibility = View.VISIBLE
        mEcgMeasureLL?.visibility = View.GONE
        mBigCircleRL?.visibility = View.GONE
        mMeasureFinishSCL?.visibility = View.GONE
        mBodyWeightDataLL?.visibility = View.GONE
        mFootLengthDataLL?.visibility = View.GONE
        mMeasureHoldHandlePromptSCL?.visibility = View.GONE

        mHeartRateLL?.visibility = if (isShowHeartRate) View.VISIBLE else View.GONE
        mHeartRateEcgLAV?.visibility = if (isShowHeartRate) View.VISIBLE else View.GONE
        mHeartRateUnitACTV?.text = "bpm"
    }

    companion object {
        /**
         * Packed colour values written as Long literals; toInt keeps their bit pattern when they
         * are larger than Int.MAX_VALUE.
         */
        private val ECG_WAVE_COLOR = 0xffeb7f93.toInt()
        private val ECG_GRID_MINOR_COLOR = 0x80f5ced4.toInt()
        private val ECG_GRID_MAJOR_COLOR = 0xfff5ced4.toInt()
    }

    /**
     * Created on first access in initView, this rotates the background image from 0 to 360
     * degrees; onLocked and onDestroy cancel it.
     */
    val rotateAnimator: ObjectAnimator? by lazy { ObjectAnimator.ofFloat(mBigCircleBg2SIV, "rotation", 0f, 360f) }

}
