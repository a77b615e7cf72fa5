/*
 * Runs a live scale measurement screen: it takes callbacks from the scale listener and the
 * presenter view and switches one panel group at a time between weight, foot length, hold-handle
 * prompt, impedance or heart rate, ECG and finish. Each show method sets the visibility of every
 * panel container, so the last one called decides what is on screen. onProcess records the device,
 * weight and unit, and onImpedanceFatting, onWeightLock and the finish dialog reuse them. The
 * flags isHeartRateMeasuring and isEcgMeasuring decide whether ECG samples from EcgLiveBridge may
 * take over the screen. onLocked(true) stops the device measurement, shows the finish dialog and,
 * after its countdown, runs pendingJumpToResult and closes.
 */
package com.dornenex.device.ui.common

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.airbnb.lottie.LottieAnimationView
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.detail.DeviceBorreDetailActivity
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import com.dornenex.layout.widget.shape.layout.ShapeClipFrameLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.EcgPaperChartView
import com.dornenex.layout.widget.view.EcgWaveView
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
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
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R

import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.AvatarLoader
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.DeviceEventRegistry
import unnamed.DeviceManager
import unnamed.DeviceModeSwitchListener
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.EcgLiveBridge
import unnamed.MeasureBodyPresenter
import unnamed.MeasureBodyView
import unnamed.MeasureFinishDialog
import unnamed.MemberUtils
import unnamed.ScaleDeviceListener
import unnamed.UnitConverter
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter

/**
 * 测量体脂页面
 */
class MeasureBodyFatActivity : BaseActivityWithPresenter<MeasureBodyPresenter, MeasureBodyView>(),
    MeasureBodyView, ScaleDeviceListener {
    /**
     * Each view is looked up by id on first access and then cached. The header views use ids from
     * the mvpbase R class and the rest use this module's R. Every use goes through a safe call, so
     * a missing id is skipped.
     */
    private val mUserInfoLL by lazy { findViewById<View>(com.dornenex.mvpbase.R.id.mUserInfoLL) }
    private val mUserHeaderSIV by lazy { findViewById<ShapeImageView>(com.dornenex.mvpbase.R.id.mUserHeaderSIV) }
    private val mUserNameTV by lazy { findViewById<TextView>(com.dornenex.mvpbase.R.id.mUserNameACTV) }
    private val mUserTypeIconIV by lazy { findViewById<AppCompatImageView>(com.dornenex.mvpbase.R.id.mUserTypeIconIV) }
    private val mUserSubTitleTV by lazy { findViewById<TextView>(com.dornenex.mvpbase.R.id.mUserSubTitleTV) }
    private val mMeasureTipOneACTV by lazy { findViewById<AppCompatTextView>(R.id.mMeasureTipOneACTV) }
    private val mMeasureTipTwoACTV by lazy { findViewById<AppCompatTextView>(R.id.mMeasureTipTwoACTV) }
    /**
     * Container for the rotating circle. The weight, foot-length, finish and hold-prompt panels
     * show it; the impedance and ECG panels hide it.
     */
    private val mBigCircleRL by lazy { findViewById<RelativeLayout>(R.id.mBigCircleRL) }
    private val mBigCircleBg1SIV by lazy { findViewById<ShapeImageView>(R.id.mBigCircleBg1SIV) }
    /**
     * The view that rotateAnimator turns.
     */
    private val mBigCircleBg2SIV by lazy { findViewById<ShapeImageView>(R.id.mBigCircleBg2SIV) }

    //体重数据
    private val mBodyWeightDataLL by lazy { findViewById<LinearLayoutCompat>(R.id.mBodyWeightDataLL) }
    private val mBodyWeightTopLabelACTV by lazy { findViewById<AppCompatTextView>(R.id.mBodyWeightTopLabelACTV) }
    private val mOverLoadACTV by lazy { findViewById<AppCompatTextView>(R.id.mOverLoadACTV) }
    private val mBodyWeightValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mBodyWeightValueACTV) }
    private val mBodyWeightUnitACTV by lazy { findViewById<AppCompatTextView>(R.id.mBodyWeightUnitACTV) }

    //脚长数据
    private val mFootLengthDataLL by lazy { findViewById<LinearLayoutCompat>(R.id.mFootLengthDataLL) }
    private val mFootLengthValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mFootLengthValueACTV) }
    private val mFootLengthUnitACTV by lazy { findViewById<AppCompatTextView>(R.id.mFootLengthUnitACTV) }
    private val mMeasuringFootLengthIV by lazy { findViewById<AppCompatImageView>(R.id.mMeasuringFootLengthIV) }
    private val mMeasureFinishSCL by lazy { findViewById<ShapeClipFrameLayout>(R.id.mMeasureFinishSCL) }
    private val mMeasureFinishLAV by lazy { findViewById<LottieAnimationView>(R.id.mMeasureFinishLAV) }
    private val mMeasureHoldHandlePromptSCL by lazy { findViewById<ShapeClipFrameLayout>(R.id.mMeasureHoldHandlePromptSCL) }
    private val mMeasureHoldHandlePromptLAV by lazy { findViewById<LottieAnimationView>(R.id.mMeasureHoldHandlePromptLAV) }

    //阻抗相关
    private val mImpedanceMeasureLL by lazy { findViewById<LinearLayoutCompat>(R.id.mImpedanceMeasureLL) }
    private val mImpedanceBodyLAV by lazy { findViewById<LottieAnimationView>(R.id.mImpedanceBodyLAV) }
    private val mImpedanceWeightValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mImpedanceWeightValueACTV) }
    private val mImpedanceWeightUnitACTV by lazy { findViewById<AppCompatTextView>(R.id.mImpedanceWeightUnitACTV) }

    //心率相关
    private val mHeartRateLL by lazy { findViewById<LinearLayoutCompat>(R.id.mHeartRateLL) }
    private val mHeartRateValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mHeartRateValueACTV) }
    private val mHeartRateUnitACTV by lazy { findViewById<AppCompatTextView>(R.id.mHeartRateUnitACTV) }
    private val mHeartRateEcgLAV by lazy { findViewById<EcgWaveView>(R.id.mHeartRateEcgLAV) }

    //心电相关
    private val mEcgMeasureLL by lazy { findViewById<LinearLayoutCompat>(R.id.mEcgMeasureLL) }
    private val mEcgMeasureChart by lazy { findViewById<EcgPaperChartView>(R.id.mEcgMeasureChart) }
    private val mEcgGainLabelACTV by lazy { findViewById<AppCompatTextView>(R.id.mEcgGainLabelACTV) }
    private val mEcgGainValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mEcgGainValueACTV) }
    private val mEcgSpeedLabelACTV by lazy { findViewById<AppCompatTextView>(R.id.mEcgSpeedLabelACTV) }
    private val mEcgSpeedValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mEcgSpeedValueACTV) }

    //大圆背景旋转动画
    val rotateAnimator: ObjectAnimator? by lazy {
        ObjectAnimator.ofFloat(
            mBigCircleBg2SIV,
            "rotation",
            0f,
            360f
        )
    }
    /**
     * onLocked(false) sets this to true and onLocked(true) sets it to false. While it is false,
     * ECG samples are dropped. While it or isEcgMeasuring is true, onProcess leaves the tip texts
     * alone.
     */
    private var isHeartRateMeasuring = false
    /**
     * The first effective call to showMeasureEcg sets this to true, and no code in this class sets
     * it back. Once true, the chart is not reset again, and onLocked(false) returns before
     * touching tips or panels.
     */
    private var isEcgMeasuring = false
    /**
     * Keeps EcgLiveBridge.start from being called twice for this activity. onDestroy clears it
     * after stopping the bridge.
     */
    private var isEcgLiveStarted = false
    var mCurrentUserInfo: UserInfo? = null
    /**
     * Device from the latest onProcess call; it may become null if a callback passes null.
     * isSupportEcg and showMeasureImpedance try it before deviceInfo and
     * DeviceDetailBaseActivity.device.
     */
    var mCurrentDevice: Device? = null
    /**
     * Last weight from onProcess. It is shown in the impedance panel, compared against 10 in
     * onWeightLock, and formatted in the finish dialog.
     */
    var weightValueKg: Double = 0.0
    /**
     * Starts from preferences, is read again in initData, and onProcess replaces it with the name
     * that toWeightUnitName derives from the scale's accuracyState.
     */
    var weightUnit: String = AppPreferences.instance.getWeightUnitString()
    /**
     * One-shot action. This class only reads and clears it, in performPendingJumpAndFinish.
     */
    var pendingJumpToResult: (() -> Unit)? = null

    /**
     * Builds "sex，age，height" joined with full-width commas, or an empty string for a null user.
     * sex 1 picks the "NAN" text and any other value picks "NV". With the length unit "cm", a
     * currentHeight that contains "cm" is used as is; otherwise height is truncated, so 172.6
     * gives "172cm". Other units go through UnitConverter.formatHeight.
     */
    private fun buildUserSubTitle(userInfo: UserInfo?): String {
        if (userInfo == null) return ""
        val sexName =
            if (userInfo.sex == 1) AppPreferences.instance.translate("NAN") else AppPreferences.instance.translate(
                "NV"
            )
        val age = userInfo.age.toString() + AppPreferences.instance.translate("SUI")
        val height = if (AppPreferences.instance.getLengthUnitName() == "cm") {
            val ch = userInfo.currentHeight
            if (ch != null && ch.contains("cm")) ch else "${userInfo.height.toInt()}cm"
        } else {
            UnitConverter.instance.formatHeight(userInfo.height)
        }
        return "$sexName，$age，$height"
    }

    /**
     * Fills the user header from the record whose uid is stored in preferences. The record is kept
     * in mCurrentUserInfo, whose sex later chooses the impedance animation.
     */
    private fun loadUserInfo() {
        mUserInfoLL?.visibility = View.VISIBLE
        val uid = AppPreferences.instance.uid
        val userInfo = UserInfoRepository.getInstance().findByUid(uid)
        mCurrentUserInfo = userInfo

        mUserNameTV?.text = userInfo?.userName
        mUserSubTitleTV?.text = buildUserSubTitle(userInfo)

        // An icon id of 0, whether from a null user or from MemberUtils, hides the type icon
        // instead of showing an empty image.
        val iconResId = if (userInfo != null) {
            MemberUtils.getUserTypeIcon(userInfo.isMain, userInfo.userType, false)
        } else {
            0
        }
        if (iconResId != 0) {
            mUserTypeIconIV?.visibility = View.VISIBLE
            mUserTypeIconIV?.setImageResource(iconResId)
        } else {
            mUserTypeIconIV?.visibility = View.GONE
        }

        // The name is passed along with the avatar URL, so the loader has text to work with when
        // there is no image.
        mUserHeaderSIV?.let {
            AvatarLoader.loadAvatarWithPlaceholder(
                context = context,
                imageView = it,
                avatarUrl = userInfo?.userHeadImage,
                txt = userInfo?.userName
            )
        }
    }

    /**
     * Colors every text view from the TEXT_100 scheme entry, either solid or at 80, 60 or 40
     * percent. Color.parseColor throws IllegalArgumentException if the scheme string is not a
     * valid color.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()

        mMeasureTipOneACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mMeasureTipTwoACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        // 体重数据区域
        mBodyWeightTopLabelACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mBodyWeightValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mBodyWeightUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mOverLoadACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        // 脚长数据区域
        mFootLengthValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mFootLengthUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        // 阻抗数据区域
        mImpedanceWeightValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mImpedanceWeightUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        // 心率数据区域
        mHeartRateValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mHeartRateUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mEcgGainLabelACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mEcgSpeedLabelACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mEcgGainValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mEcgSpeedValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
    }

    /**
     * Factory that the base class calls to build the presenter bound to this view.
     */
    override fun getCreatePresenter(): () -> MeasureBodyPresenter = { MeasureBodyPresenter(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_health_measure_body_data_layout
    }

    /**
     * Sets up the header, the ECG gain and speed labels and the first weight panel. A positive
     * "curentValue" extra shows that weight at once, formatted with deviceInfo's accuracy type or
     * 2 when deviceInfo is null. Zero or a missing extra shows "--" placeholders and step-on
     * prompts.
     */
    override fun initData() {
        loadUserInfo()
        weightUnit = AppPreferences.instance.getWeightUnitString()
        mEcgGainLabelACTV?.text = AppPreferences.instance.translate("ZENG_YI")
        mEcgSpeedLabelACTV?.text = AppPreferences.instance.translate("YI_SU")
        // Fixed display labels for the ECG chart scale; nothing here passes them to the chart.
        mEcgGainValueACTV?.text = "10 mm/mv"
        mEcgSpeedValueACTV?.text = "25 mm/s"

        val defaultValue = intent.getDoubleExtra("curentValue", 0.0)
        if (defaultValue > 0) {
            mMeasureTipOneACTV?.text =
                AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_TI_ZHONG")
            mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("JI_JIANG_WAN_CHENG")

            mBodyWeightTopLabelACTV?.text = AppPreferences.instance.translate("Weight_name")
            mBodyWeightValueACTV?.text = WeightUnitFormatter.instance.formatWeightForDevice(
                defaultValue,
                deviceInfo?.deviceAccuracyType ?: 2,
                true,
                deviceInfo?.deviceSettingId
            )
            mBodyWeightUnitACTV?.text = weightUnit
        } else {
            mMeasureTipOneACTV?.text = AppPreferences.instance.translate("QING_SHANG_CHENG_CE_LIANG")
            mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("QING_AN_YA_SHE")

            mBodyWeightTopLabelACTV?.text = AppPreferences.instance.translate("Weight_name")
            mBodyWeightValueACTV?.text = "--"
            mBodyWeightUnitACTV?.text = "--"


        }
        // Both branches end on the normal weight panel, not the overweight one.
        showMeasureBodyWeight(false)
    }

    /**
     * Keeps the screen on and registers this activity with DeviceEventRegistry. It then starts the
     * circle rotation, routes back presses through handleBackPressed, and prepares the ECG chart,
     * which may already start the ECG feed.
     */
    override fun initView() {
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //设置界面
        DeviceEventRegistry.instance.setActivity(this)
        //显示设置
        setBigTitle("")
        //处理动画部分
        rotateAnimator?.setAutoCancel(true)
        rotateAnimator?.duration = 2000
        // Each turn lasts 2000 ms with linear speed; the long repeat count keeps it turning until
        // it is cancelled.
        rotateAnimator?.setRepeatCount(9999)
        rotateAnimator?.interpolator = LinearInterpolator()
        rotateAnimator?.start()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
        initEcgMeasureView()
    }

    /**
     * Clears the shared deviceInfo and unregisters from DeviceEventRegistry before closing. While
     * the detail screen's device is connected, a torre-protocol device is told to stop measuring
     * through DeviceController, and a device whose config has the avatar flag is stopped through
     * DeviceSyncManager. Both checks are independent, so a device matching both gets both stop
     * calls.
     */
    private fun handleBackPressed() {
        deviceInfo = null
        DeviceEventRegistry.instance.setActivity(null)
        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
            if (DeviceUtils.isTorreProtocol(DeviceDetailBaseActivity.device?.deviceProtocolType)) {
                DeviceController.instance.stopMeasure()
            }
        }
        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
            DeviceAdvanceHelper.isDorreSupportAvatar(DeviceConfigRepository.instance.getDeviceConfigById(DeviceDetailBaseActivity.device?.deviceSettingId)?.advancedConfig).let {
                if (it) DeviceSyncManager.stopMeasure()
            }
        }
        finish()
    }

    /**
     * Direct calls to onBackPressed, such as the one from onDeviceDismiss, take the same
     * stop-and-finish path as the dispatcher callback.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * 设置为完成界面
     */
    private fun showMeasureFinish() {
        // Hides all measuring panels and shows the circle with the finish Lottie. The animation is
        // loaded from the asset on every call.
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

    /**
     * 设置体重测量状态
     * @param isOverWeight 默认false-测量中，true-超重
     */
    private fun showMeasureBodyWeight(isOverWeight: Boolean) {
        // With isOverWeight true, the label, value and unit are hidden and mOverLoadACTV is shown
        // in their place. onOverWeight fills in its text afterwards.
        mImpedanceMeasureLL?.visibility = View.GONE
        mEcgMeasureLL?.visibility = View.GONE
        mBigCircleRL?.visibility = View.VISIBLE
        mBodyWeightDataLL?.visibility = View.VISIBLE
        mFootLengthDataLL?.visibility = View.GONE
        mMeasureFinishSCL?.visibility = View.GONE
        mMeasureHoldHandlePromptSCL?.visibility = View.GONE
        mOverLoadACTV?.visibility = if (isOverWeight) View.VISIBLE else View.GONE
        mBodyWeightTopLabelACTV?.visibility = if (isOverWeight) View.GONE else View.VISIBLE
        mBodyWeightValueACTV?.visibility = if (isOverWeight) View.GONE else View.VISIBLE
        mBodyWeightUnitACTV?.visibility = if (isOverWeight) View.GONE else View.VISIBLE
    }

    /**
     * 设置脚长数据显示
     * @param isMeasuringLen true-测量中，隐藏脚长数值；false-显示数值
     */
    private fun showMeasureFootLength(isMeasuringLen: Boolean) {
        // While the measurement runs, the measuring image replaces the value and unit; on false
        // the numbers show and the image hides.
        mImpedanceMeasureLL?.visibility = View.GONE
        mEcgMeasureLL?.visibility = View.GONE
        mBigCircleRL?.visibility = View.VISIBLE
        mFootLengthDataLL?.visibility = View.VISIBLE
        mMeasureFinishSCL?.visibility = View.GONE
        mBodyWeightDataLL?.visibility = View.GONE
        mMeasureHoldHandlePromptSCL?.visibility = View.GONE
        mFootLengthValueACTV?.visibility = if (isMeasuringLen) View.GONE else View.VISIBLE
        mFootLengthUnitACTV?.visibility = if (isMeasuringLen) View.GONE else View.VISIBLE
        mMeasuringFootLengthIV?.visibility = if (isMeasuringLen) View.VISIBLE else View.GONE
    }

    private fun showMeasureHoldHandlePrompt() {
        // Shows only the circle and the hold-handle prompt container; the prompt's Lottie is not
        // started here.
        mImpedanceMeasureLL?.visibility = View.GONE
        mEcgMeasureLL?.visibility = View.GONE
        mBigCircleRL?.visibility = View.VISIBLE
        mMeasureFinishSCL?.visibility = View.GONE
        mBodyWeightDataLL?.visibility = View.GONE
        mFootLengthDataLL?.visibility = View.GONE
        mMeasureHoldHandlePromptSCL?.visibility = View.VISIBLE
    }

    /**
     * 设置阻抗测量状态
     * @param isImpedance true-心率测量中，显示心率区域；false-阻抗测量中
     */
    private fun showMeasureImpedance(isImpedance: Boolean) {
        // The body animation is chosen and played only when the panel is GONE, meaning on entry
        // from another panel. Repeated onLocked(false) or onImpedanceFatting calls therefore do
        // not restart it.
        if (mImpedanceMeasureLL?.visibility == View.GONE) {
            val liveCalcuteType = mCurrentDevice?.deviceCalcuteType ?: 0
            val dbCalcuteType = deviceInfo?.deviceCalcuteType ?: 0
            val configCalcuteType = DeviceConfigRepository.instance
                .getDeviceConfigById((mCurrentDevice ?: deviceInfo ?: DeviceDetailBaseActivity.device)?.deviceSettingId)
                ?.deviceCalcuteType ?: 0
            // Takes the first positive calculation type from the live device, then deviceInfo,
            // then the stored config. For example, live 0, deviceInfo 0 and config 5 gives 5; if
            // all are 0, 0 is passed on.
            val effectiveCalcuteType = when {
                liveCalcuteType > 0 -> liveCalcuteType
                dbCalcuteType > 0 -> dbCalcuteType
                else -> configCalcuteType
            }
            val is8ElectrodeBody = DeviceUtils.isSupportedType(effectiveCalcuteType)
            Logger.d("showMeasureImpedance calcuteType=$effectiveCalcuteType live=$liveCalcuteType db=$dbCalcuteType config=$configCalcuteType is8=$is8ElectrodeBody")
            // The asset name combines electrode count and gender. A supported type with sex 1
            // gives "measure_body_8_man.json"; otherwise, with any other sex, it gives
            // "measure_body_4_women.json".
            val electrodeCount = if (is8ElectrodeBody) "8" else "4"
            val genderText =
                if (mCurrentUserInfo?.sex == 1) "man" else "women"
            mImpedanceBodyLAV?.setAnimation("measure_body_${electrodeCount}_${genderText}.json")
            mImpedanceBodyLAV?.playAnimation()
        }
        mImpedanceMeasureLL?.visibility = View.VISIBLE

        mEcgMeasureLL?.visibility = View.GONE
        mBigCircleRL?.visibility = View.GONE
        mMeasureFinishSCL?.visibility = View.GONE
        mBodyWeightDataLL?.visibility = View.GONE
        mFootLengthDataLL?.visibility = View.GONE
        mMeasureHoldHandlePromptSCL?.visibility = View.GONE

        // onLocked(false) passes true to show the heart-rate row and wave; onImpedanceFatting
        // passes false to hide them.
        mHeartRateLL?.visibility = if (isImpedance) View.VISIBLE else View.GONE
        mHeartRateEcgLAV?.visibility = if (isImpedance) View.VISIBLE else View.GONE
        mHeartRateUnitACTV?.text = "bpm"

    }

    /**
     * Does nothing without ECG support. Every call switches to the ECG panel and sets ECG tips,
     * but only the first call resets the chart, which isEcgMeasuring guards.
     */
    private fun showMeasureEcg() {
        if (!isSupportEcg()) return
        mMeasureTipOneACTV?.text = AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_ECG")
        mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("heart_stand_rate_ecg")
        mImpedanceMeasureLL?.visibility = View.GONE
        mBigCircleRL?.visibility = View.GONE
        mMeasureFinishSCL?.visibility = View.GONE
        mBodyWeightDataLL?.visibility = View.GONE
        mFootLengthDataLL?.visibility = View.GONE
        mMeasureHoldHandlePromptSCL?.visibility = View.GONE
        mEcgMeasureLL?.visibility = View.VISIBLE

        if (isEcgMeasuring) return
        isEcgMeasuring = true
        mEcgMeasureChart?.reset()
    }

    /**
     * Applies the companion's wave and grid colors and a live start index of 0 before any samples
     * can arrive. It then tries to start the ECG feed.
     */
    private fun initEcgMeasureView() {
        mEcgMeasureChart?.apply {
            setWaveColor(ECG_WAVE_COLOR)
            setGridMinorColor(ECG_GRID_MINOR_COLOR)
            setGridMajorColor(ECG_GRID_MAJOR_COLOR)
            setLiveStartIndex(0)
        }
        ensureEcgLiveStarted()
    }

    /**
     * Subscribes to EcgLiveBridge once support is known. initEcgMeasureView calls it, and so does
     * every onProcess, because mCurrentDevice may only then resolve to an ECG-capable device. Each
     * slice is handled on the UI thread through chart.post and dropped if the activity is
     * finishing or destroyed or support is gone. Before the heart-rate phase, slices are dropped;
     * the first slice during that phase switches to the ECG panel, and later slices are appended.
     */
    private fun ensureEcgLiveStarted() {
        if (isEcgLiveStarted || !isSupportEcg()) return
        isEcgLiveStarted = true
        EcgLiveBridge.start { sliceArray ->
            val chart = mEcgMeasureChart ?: return@start
            chart.post {
                if (!isFinishing && !isDestroyed && isSupportEcg()) {
                    if (!isEcgMeasuring) {
                        if (!isHeartRateMeasuring) return@post
                        showMeasureEcg()
                    }
                    chart.appendSamples(sliceArray)
                }
            }
        }
    }

    /**
     * Resolves the device in the order mCurrentDevice, deviceInfo, DeviceDetailBaseActivity.device
     * and reads its config's advancedConfig on every call. A missing device or config falls
     * through to whatever isSupportEcg returns for null.
     */
    private fun isSupportEcg(): Boolean {
        val effectiveDevice =
            mCurrentDevice ?: deviceInfo ?: DeviceDetailBaseActivity.device
        return DeviceAdvanceHelper.isSupportEcg(
            DeviceConfigRepository.instance.getDeviceConfigById(effectiveDevice?.deviceSettingId)?.advancedConfig
        )
    }

    /**
     * Stops the ECG feed and resets isEcgLiveStarted so a later start is not blocked. It also
     * cancels the rotation and removes the keep-screen-on flag.
     */
    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        EcgLiveBridge.stop()
        isEcgLiveStarted = false
        rotateAnimator?.cancel()
    }

    /**
     * Goes through the full back path, so the measurement is stopped and the shared state is
     * cleared.
     */
    override fun onDeviceDismiss() {
        onBackPressed()
    }

    /**
     * Only closes the screen. Unlike the back path, it leaves deviceInfo and the registry
     * registration as they are.
     */
    override fun onDeviceShutdown() {
        if (isDestroyed || isFinishing) return
        finish()
    }

    /**
     * Only the measuring state switches panels; other ECG states are ignored here.
     */
    override fun onEcgMeasureState(measureState: PPScaleStateEcgType) {
        if (measureState == PPScaleStateEcgType.PP_SCALE_STATE_ECG_MEASURING) {
            showMeasureEcg()
        }
    }

    /**
     * The prepare, measuring and success states set the title, the tips and the foot-length panel
     * mode; any other status, including null, changes only the numbers. footLengthCm is divided by
     * 100, so 2450 gives 24.50, and null gives 0.00. String.format uses the default locale, so the
     * decimal separator can differ from ".".
     */
    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun onFootLenMeasure(footStatus: PPScaleFootState?, footLengthCm: Int?) {
        if (footStatus == PPScaleFootState.PPScaleFootStatePrepare) {
            MediaPlayerScaleHelper.playWeightStable(mCurrentDevice?.deviceFuncType)
            setBigTitle(AppPreferences.instance.translate("CE_LIANG_JIAO_CHANG"))
            mMeasureTipOneACTV?.text =
                AppPreferences.instance.translate("JIAO_CHANG_CE_LIANG_ZHUN_BEI")
            mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("")
            showMeasureFootLength(true)
        } else if (footStatus == PPScaleFootState.PPScaleFootStateMeasuring) {
            setBigTitle(AppPreferences.instance.translate("CE_LIANG_JIAO_CHANG"))
            mMeasureTipTwoACTV?.text = ""
            mMeasureTipOneACTV?.text =
                AppPreferences.instance.translate("JIAO_CHANG_CE_LIANG_ZHONG")
            showMeasureFootLength(true)
        } else if (footStatus == PPScaleFootState.PPScaleFootStateMeasurementSuccessful) {
            setBigTitle(AppPreferences.instance.translate("CE_LIANG_JIAO_CHANG"))
            mMeasureTipOneACTV?.text =
                AppPreferences.instance.translate("JIAO_CHANG_CE_LIANG_WAN_CHENG")
            mMeasureTipTwoACTV?.text = ""
            showMeasureFootLength(false)
        }
        //脚长-CE_LIANG_JIAO_CHANG
        val footCentemter = (footLengthCm ?: 0).toFloat() / 100f
        if (AppPreferences.instance.getLengthUnitName() == "cm") {
            mFootLengthValueACTV?.text = String.format("%.2f", footCentemter)
        } else {
            mFootLengthValueACTV?.text =
                UnitConverter.instance.formatFeetInches(footCentemter)
        }
        // The unit label combines the translated "CHANG_DU" text with the current length unit
        // name, for example "…(cm)".
        mFootLengthUnitACTV?.text =
            "${AppPreferences.instance.translate("CHANG_DU")}(${AppPreferences.instance.getLengthUnitName()})"
    }

    /**
     * Plays the stable-weight sound and shows the last weight from onProcess in the impedance
     * panel, using deviceInfo's accuracy or 2. It then enters that panel with the heart-rate row
     * hidden.
     */
    override fun onImpedanceFatting() {
        MediaPlayerScaleHelper.playWeightStable(mCurrentDevice?.deviceFuncType)
        mMeasureTipOneACTV?.text = AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_TI_ZHI")
        mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("JI_JIANG_WAN_CHENG")
        mImpedanceWeightValueACTV?.text =
            WeightUnitFormatter.instance.formatWeightForDevice(
                weightValueKg,
                deviceInfo?.deviceAccuracyType
                    ?: 2,
                true,
                deviceInfo?.deviceSettingId
            )
        mImpedanceWeightUnitACTV?.text = weightUnit
        showMeasureImpedance(false)
    }

    /**
     * isHeartRate true is the final locked result. false means the heart-rate phase has started;
     * once ECG is running, it returns before touching tips or panels.
     */
    override fun onLocked(
        bodyfat: BodyFat?,
        device: Device?,
        isHeartRate: Boolean
    ) {
        Logger.d("onLocked ${bodyfat?.weightKg.toString()} $isHeartRate")
        if (isHeartRate) {
            // Cleared before anything else, so ECG slices that are already posted are dropped
            // instead of switching to the ECG panel.
            isHeartRateMeasuring = false
            rotateAnimator?.clone()
            rotateAnimator?.cancel()

            // Unregisters from events and stops the device measurement the same way
            // handleBackPressed does, but without checking the connection flag.
            DeviceEventRegistry.instance.setActivity(null)
            if (DeviceUtils.isTorreProtocol(DeviceDetailBaseActivity.device?.deviceProtocolType)) {
                DeviceController.instance.stopMeasure()
            }
            val isDorreSupportAvatar =
                DeviceAdvanceHelper.isDorreSupportAvatar(DeviceConfigRepository.instance.getDeviceConfigById(DeviceDetailBaseActivity.device?.deviceSettingId)?.advancedConfig)
            if (isDorreSupportAvatar) {
                DeviceSyncManager.stopMeasure()
            }

            LogUtils.instance.logToConsole("MeasureBodyFatActivity 收到稳定测量数据:" + (bodyfat?.toString()))
            // Sets the companion flag isFromBleMeasure, adds one to the stored measure count, and
            // marks the result for the caller before the dialog opens.
            isFromBleMeasure = true
            AppPreferences.instance.setMeasureNumber(AppPreferences.instance.getMeasureNumber() + 1)
            setResult(BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code)

            // Looks up a tracked activity class by its fully qualified name and closes the first
            // tracked instance of it, if any.
            val wxActivityClass =
                ActivityTracker.sharedInstance.findActivityClass("com.dornenex.oem.ui.guestmode.DeviceManagerGuestActivity")
            ActivityTracker.sharedInstance.finishFirstOfType(wxActivityClass)

            mMeasureTipOneACTV?.text = AppPreferences.instance.translate("CE_LIANG_WAN_CHENG")
            mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("SHUANG_JIAO_LI_CHENEG")
            showMeasureFinishDialog(bodyfat)


        } else {
            isHeartRateMeasuring = true
            if (isEcgMeasuring) return
            if (isSupportEcg()) {
                mMeasureTipOneACTV?.text =
                    AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_XIN_LV_spo2")
                mMeasureTipTwoACTV?.text =
                    AppPreferences.instance.translate("heart_stand_rate_spo2")

            } else {
                mMeasureTipOneACTV?.text =
                    AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_XIN_LV")
                mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("heart_stand_rate")
            }

            showMeasureImpedance(true)
        }
    }

    /** 统一处理测量完成弹窗。 */
    private fun showMeasureFinishDialog(bodyfat: BodyFat?) {
        if (isFinishing || isDestroyed) return
        if (bodyfat == null) {
            performPendingJumpAndFinish()
            return
        }

        val requestedPrecision = bodyfat.accuracyType.takeIf { it > 0 }
            ?: deviceInfo?.deviceAccuracyType
            ?: 2
        val formattedWeight = WeightUnitFormatter.instance.formatWeightForDeviceName(
            weightValueKg,
            requestedPrecision,
            true,
            bodyfat.deviceSettingCode
        )

        MeasureFinishDialog.MeasureFinishBuilder(this).apply {
            setTitle(AppPreferences.instance.translate("CE_LIANG_WAN_CHENG"))
            bindData(bodyfat, formattedWeight, weightUnit)
            setCountdownFormat(AppPreferences.instance.translate("TIAO_ZHUAN_JIE_GUO"))
            setCountdownSeconds(3)
            setListener(object : MeasureFinishDialog.OnFinishListener {
                override fun onFinish(dialog: BaseDialog?) {
                    performPendingJumpAndFinish()
                }
            })
        }.show()
    }

    /**
     * Clears pendingJumpToResult before running it, so the action runs at most once even if this
     * path is reached again. The activity finishes whether or not an action was set.
     */
    private fun performPendingJumpAndFinish() {
        val action = pendingJumpToResult
        pendingJumpToResult = null
        action?.invoke()
        finish()
    }

    /**
     * The panel is switched first so that mOverLoadACTV is visible when its text is set.
     */
    override fun onOverWeight(message: String) {
        showMeasureBodyWeight(true)
        mOverLoadACTV?.text = message
    }

    /**
     * Records the device, weight and unit from each process reading and makes sure the ECG feed is
     * started. A 0.0 weight from a non-torre device whose config lacks the avatar flag closes the
     * screen, unless one of the detail screens' isClickMeasureFilter flags is set; in that case it
     * returns and leaves the flags set. Every other reading clears both flags and updates the
     * value.
     */
    override fun onProcess(weight: Double, device: Device?, accuracyState: Int?) {
        mCurrentDevice = device
        ensureEcgLiveStarted()

        this.weightValueKg = weight
        this.weightUnit = AppPreferences.instance.toWeightUnitName(accuracyState)
        mBodyWeightUnitACTV?.text = weightUnit

        if (weight == 0.0) {
            if (!DeviceUtils.isTorreProtocol(device?.deviceProtocolType)) {
                val isDorreSupportAvatar =
                    DeviceAdvanceHelper.isDorreSupportAvatar(
                        DeviceConfigRepository.instance.getDeviceConfigById(
                            DeviceDetailBaseActivity.device?.deviceSettingId
                        )?.advancedConfig
                    )
                if (!isDorreSupportAvatar) {
                    if (DeviceBorreDetailActivity.isClickMeasureFilter) return
                    if (DeviceDorreDetailActivity.isClickMeasureFilter) return
                    mBodyWeightValueACTV?.text =
                        if (device?.deviceAccuracyType == 2) "0.00" else "0.0"
                    finish()
                    return
                }
            }
        }
        DeviceBorreDetailActivity.isClickMeasureFilter = false
        DeviceDorreDetailActivity.isClickMeasureFilter = false

        if (!isHeartRateMeasuring && !isEcgMeasuring) {
            mMeasureTipOneACTV?.text =
                AppPreferences.instance.translate("ZHENG_ZAI_CE_LIANG_TI_ZHONG")
            mMeasureTipTwoACTV?.text =
                AppPreferences.instance.translate("JI_JIANG_WAN_CHENG")
        }

        LogUtils.instance.logToConsole("收到过程体重数据:$weight")
        Logger.d("收到过程体重数据:$weight")
        // Weights of 10 kg or more use the device accuracy, or 2. Below 10, a config with the
        // small-weight flag switches to the Point002 type; for example, 5.3 kg on such a device
        // uses Point002. Without a config, the device accuracy is used at any weight.
        val curDeviceConfig =
            DeviceManager.instance.getDeviceConfigById(device?.deviceSettingId)
        var accuracyType = device?.deviceAccuracyType
            ?: 2
        if (curDeviceConfig != null) {
            accuracyType = if (weightValueKg >= 10) {
                device?.deviceAccuracyType
                    ?: 2
            } else if (DeviceAdvanceHelper.isConfigSmallWeight002(curDeviceConfig.advancedConfig)) {
                PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint002.getType()
            } else {
                device?.deviceAccuracyType
                    ?: 2
            }
        }
        // Formats with the scale's accuracyState when present, else the unit saved in preferences.
        mBodyWeightValueACTV?.text = WeightUnitFormatter.instance.formatWeightWithUnit(
            weight,
            accuracyType,
            accuracyState ?: AppPreferences.instance.getWeightUnit(),
            true,
            device?.deviceSettingId
        )
    }

    /**
     * Shows a blocking sync dialog until onSyncUserInfoEnd hides it.
     */
    override fun onSyncUserInfo() {
        showSynDialog(AppPreferences.instance.translate("ZHENG_ZAI_TONG_BU"))
    }

    /**
     * Replaces the dialog with the translated success text, passing 200 to hideSynDialog.
     */
    override fun onSyncUserInfoEnd() {
        hideSynDialog(AppPreferences.instance.translate("CHENG_GONG"), 200)
    }

    /**
     * Clears the title and switches to the finish panel with its step-off animation.
     */
    override fun onWeighDownScale() {
        setBigTitle("")
        mMeasureTipOneACTV?.text = AppPreferences.instance.translate("CE_LIANG_WAN_CHENG")
        mMeasureTipTwoACTV?.text = AppPreferences.instance.translate("SHUANG_JIAO_LI_CHENEG")
        showMeasureFinish()
    }

    /**
     * Requires a weight of at least 10 and the config's show-people-animation flag. It then asks
     * the protocol's module whether the body-fat switch is on: DeviceController for torre,
     * DeviceSdkFacade for borre and DeviceSyncManager for dorre. Other protocols get no query. The
     * prompt is shown only when the answer is true.
     */
    override fun onWeightLock() {
        if (weightValueKg < 10) return
        if (!DeviceAdvanceHelper.isShowPeopleAnimation(
                DeviceConfigRepository.instance.getDeviceConfigById(deviceInfo?.deviceSettingId)?.advancedConfig
            )
        ) return
        if (DeviceUtils.isTorreProtocol(deviceInfo?.deviceProtocolType)) {
            DeviceController.instance.getMeasureBodyFatModuleSwitch(object :
                DeviceModeSwitchListener {
                override fun onSwitched(hasSwitch: Boolean) {
                    if (hasSwitch) {
                        showMeasureHoldHandlePrompt()
                    }
                }
            })
        } else if (DeviceUtils.isBorreProtocol(deviceInfo?.deviceProtocolType)) {
            DeviceSdkFacade.instance.getMeasureBodyFatModuleSwitch(object :
                DeviceModeSwitchListener {
                override fun onSwitched(hasSwitch: Boolean) {
                    if (hasSwitch) {
                        showMeasureHoldHandlePrompt()
                    }
                }
            })
        } else if (DeviceUtils.isDorreProtocol(deviceInfo?.deviceProtocolType)) {
            DeviceSyncManager.getMeasureBodyFatModuleSwitch(object :
                DeviceModeSwitchListener {
                override fun onSwitched(hasSwitch: Boolean) {
                    if (hasSwitch) {
                        showMeasureHoldHandlePrompt()
                    }
                }
            })
        }
    }

    /**
     * Only the first tip changes; the panel stays as it is.
     */
    override fun onWeightMeasureing() {
        mMeasureTipOneACTV?.text = AppPreferences.instance.translate("QING_SHANG_CHENG_CE_LIANG")
    }

    /**
     * Sets the same result code as onLocked and closes without showing the finish dialog.
     */
    override fun uploadBodyDataSuccess(v: BodyFat?) {
        setResult(BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code)
        finish()
    }

    /**
     * deviceInfo is shared across instances: this class reads it, and handleBackPressed sets it to
     * null. The ECG colors are ARGB ints that are given to the chart in initEcgMeasureView.
     */
    companion object MeasureBodyFatCompanion {
        var deviceInfo: Device? = null
        var isFromBleMeasure = false
        private val ECG_WAVE_COLOR = 0xFFEB7F93.toInt()
        private val ECG_GRID_MINOR_COLOR = 0x80F5CED4.toInt()
        private val ECG_GRID_MAJOR_COLOR = 0xFFF5CED4.toInt()
    }

}
