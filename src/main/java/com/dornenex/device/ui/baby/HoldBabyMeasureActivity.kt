/*
 * Drives a two-step hold-to-weigh screen: after initData registers the activity as the hold
 * listener, live weights arrive through onProcess and locked readings through onBabyLocked. Each
 * callback redraws the step texts and images via initStepView, and onProcess caches the device and
 * unit that the final reading reuses for formatting. A stable reading at step 2 stops the scale
 * and shows the result view. It then either saves the record through the presenter or, for a
 * non-positive weight, warns and closes. Back presses, device shutdown and the finish button all
 * close with HOME_BODY_DATA_UPDATE.
 */
package com.dornenex.device.ui.baby

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.BaseActivity.Companion.ResultCode
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.BabyMeasureListener
import unnamed.DeviceController
import unnamed.DeviceEventRegistry
import unnamed.IceScaleManager
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.MeasureBodyPresenter
import unnamed.MeasureBodyView
import unnamed.ToastUtils
import unnamed.WeightUnitFormatter

/**
 * 手抱宝宝测量
 */
class HoldBabyMeasureActivity : BaseActivityWithPresenter<MeasureBodyPresenter, MeasureBodyView>(),
    MeasureBodyView,
    BabyMeasureListener {
    /**
     * Each view resolves on first access, and the lazy value keeps whatever it finds, so first
     * access has to come after the layout is inflated.
     */
    private val mWeightValueTV by lazy { findViewById<TextView>(R.id.mWeightValueTV) }
    private val mWeightUnitTV by lazy { findViewById<TextView>(R.id.mWeightUnitTV) }
    private val mHoldMeasureStepIV by lazy { findViewById<ImageView>(R.id.mHoldMeasureStepIV) }
    private val mMeasureStepTV by lazy { findViewById<TextView>(R.id.mMeasureStepTV) }
    private val mMeasureTipsTwoTV by lazy { findViewById<TextView>(R.id.mMeasureTipsTwoTV) }
    private val mHoldMeasureStep3IV by lazy { findViewById<ImageView>(R.id.mHoldMeasureStep3IV) }
    private val mFinishBabyMeasureShapeButton by lazy { findViewById<ShapeButton>(R.id.mFinishBabyMeasureShapeButton) }
    /**
     * Cached by onProcess so that onBabyLocked can format the locked weight with the same accuracy
     * and unit; null until the first live reading.
     */
    private var mDeviceInfo: Device? = null
    private var mUnitInt: Int? = 0

    override fun getCreatePresenter(): () -> MeasureBodyPresenter =
        { MeasureBodyPresenter(this) }

    override fun getLayoutId(): Int = R.layout.activity_hold_baby_measure_layout

    /**
     * Registers this activity for hold-measure events; onStopMeasure passes null to detach it
     * again.
     */
    override fun initData() {
        DeviceEventRegistry.initListenerHold(this);
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("CHENG_REN_XIAN_CHENG_ZHONG"))
        // userType 4 picks the pet-keyed tip; every other value gets the generic stable-weight
        // tip.
        if (userType == 4) {
            mMeasureTipsTwoTV?.text = AppPreferences.translate("Weigh_your_pet_after_its")
        } else {
            mMeasureTipsTwoTV?.text = AppPreferences.translate("TI_ZHONG_WEN_DING_HOU")
        }
        mMeasureStepTV?.text = AppPreferences.translate("DI_YI_BU")
        mFinishBabyMeasureShapeButton?.text = AppPreferences.translate("WANG_CHENG")
        mWeightUnitTV?.text = AppPreferences.getWeightUnitString()

        appBarLayout?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_A_100.color))
        setOnClickListener(mFinishBabyMeasureShapeButton)
        // Routes system back through handleBackPressed, so the scale is told to stop before the
        // activity finishes.
        this.onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            })
    }

    /**
     * Only step 0 shows the first-step texts; any other value, including 2, shows the second step.
     * For example, step 1 with userType 2 uses the BAO_SHANG_BAO_CHENG_ZHONG title and the
     * bg_hold_baby_measure_two image.
     */
    private fun initStepView(step: Int) {
        if (userType == 4) {
            if (step == 0) {
                setBigTitle(AppPreferences.translate("CHENG_REN_XIAN_CHENG_ZHONG"))
                mMeasureTipsTwoTV?.text = AppPreferences.translate("Weigh_your_pet_after_its")
                mHoldMeasureStepIV?.setImageResource(R.drawable.bg_hold_baby_measure_one)
                mMeasureStepTV?.text = AppPreferences.translate("DI_YI_BU")
            } else {
                setBigTitle(AppPreferences.translate("Weigh_your_pet"))
                mMeasureTipsTwoTV?.text = AppPreferences.translate("After_completion_pet_calculated")
                mHoldMeasureStepIV?.setImageResource(R.drawable.bg_hold_pet_measure_two)
                mMeasureStepTV?.text = AppPreferences.translate("DI_ER_BU")
            }
        } else {
            if (step == 0) {
                setBigTitle(AppPreferences.translate("CHENG_REN_XIAN_CHENG_ZHONG"))
                mMeasureTipsTwoTV?.text = AppPreferences.translate("TI_ZHONG_WEN_DING_HOU")
                mHoldMeasureStepIV?.setImageResource(R.drawable.bg_hold_baby_measure_one)
                mMeasureStepTV?.text = AppPreferences.translate("DI_YI_BU")
            } else {
                setBigTitle(AppPreferences.translate("BAO_SHANG_BAO_CHENG_ZHONG"))
                mMeasureTipsTwoTV?.text = AppPreferences.translate("AFTER_COMPLETION_BABY")
                mHoldMeasureStepIV?.setImageResource(R.drawable.bg_hold_baby_measure_two)
                mMeasureStepTV?.text = AppPreferences.translate("DI_ER_BU")
            }
        }
    }

    /**
     * Live reading: accuracy type falls back to 2 without a device, and the unit falls back to the
     * saved preference when null; both are then remembered for the locked result.
     */
    override fun onProcess(
        step: Int,
        weight: Double,
        deviceInfo: Device?,
        unit: Int?)
    {
        mWeightUnitTV?.text = AppPreferences.toWeightUnitName(unit)
        mWeightValueTV?.text = WeightUnitFormatter.formatWeightWithUnit(
            weight,
            deviceInfo?.getDeviceAccuracyType() ?: 2,
            unit ?: AppPreferences.weightUnit,
            true,
            deviceInfo?.getDeviceSettingId()
        )
        mDeviceInfo = deviceInfo;
        mUnitInt = unit;
        initStepView(step)
    }

    /**
     * The step view is refreshed for every lock event, stable or not; only a stable event at step
     * 2 ends the flow.
     */
    override fun onBabyLocked(
        step: Int,
        bodyFatData: BodyFat?,
        deviceInfoBean: Device?,
        stable: Boolean)
    {
        initStepView(step)
        if (!stable) {
            return
        }
        if (step == 2) {
            // onStopMeasure detaches the listener here, before the result layout replaces the step
            // views.
            onStopMeasure()
            if (userType == 4) {
                setBigTitle(AppPreferences.translate("Pet_weight"))
            } else {
                setBigTitle(AppPreferences.translate("BAO_BAO_ZHONG_LIANG"))
            }
            mMeasureStepTV?.text = AppPreferences.translate("YING_ER_CHEN_LIANG_WAN_CHENG")
            mMeasureTipsTwoTV?.visibility = View.GONE
            mHoldMeasureStepIV?.visibility = View.GONE
            mHoldMeasureStep3IV?.visibility = View.VISIBLE
            if (userType == 4) {
                mHoldMeasureStep3IV?.setImageResource(R.drawable.image_pet_measure_result)
            } else {
                mHoldMeasureStep3IV?.setImageResource(R.drawable.image_baby_measure_result)
            }
            mFinishBabyMeasureShapeButton?.visibility = View.VISIBLE
            mWeightUnitTV?.text = AppPreferences.toWeightUnitName(mUnitInt)
            // With null bodyFatData the result layout stays up but no weight is shown or saved,
            // leaving the finish button as the way out.
            bodyFatData?.let {
                mWeightValueTV?.let { weightValueTV ->
                    val weightValue = it.weightKg
                    // Accuracy and unit come from what onProcess cached, while the setting id
                    // comes from this event's device.
                    val accuracy = mDeviceInfo?.getDeviceAccuracyType() ?: 2
                    val unit = mUnitInt ?: AppPreferences.weightUnit
                    weightValueTV.text = WeightUnitFormatter.formatWeightWithUnit(
                        weightValue,
                        accuracy,
                        unit,
                        true,
                        if (deviceInfoBean != null) deviceInfoBean.getDeviceSettingId() else null
                    )
                }

                // A positive weight flags user data for refresh and saves it; weightKg 0.0, for
                // example, instead toasts an error and closes with HOME_BODY_DATA_UPDATE.
                if (it.weightKg > 0) {
                    setNeedUpDateUserMeasureData(true)
                    presenter.saveBodyFat(it)
                } else {
                    ToastUtils.show(AppPreferences.translate("SHU_JU_YI_CHANG"))
                    setResult(ResultCode.HOME_BODY_DATA_UPDATE.code)
                    finish()
                }
            }
        }
    }

    /**
     * onBackPressed is overridden below, so shutdown takes the same stop-and-close path as a back
     * press.
     */
    override fun onDeviceShutdown() {
        onBackPressed()
    }

    override fun onOverWeight(weight: String) {
        mWeightValueTV?.text = weight
    }

    override fun onDeviceDismiss() {
    }

    override fun uploadBodyDataSuccess(bodyFatData: BodyFat?) {
    }

    /**
     * The finish button is made visible at the stable step-2 result; closing here sends no stop
     * command, since onBabyLocked already stopped the scale before showing it.
     */
    override fun onClick(v: View) {
        if (v == mFinishBabyMeasureShapeButton) {
            setResult(ResultCode.HOME_BODY_DATA_UPDATE.code)
            finish()
        }
    }

    /**
     * Stops the scale, reports HOME_BODY_DATA_UPDATE and closes; reached from the dispatcher
     * callback, the overridden onBackPressed and device shutdown.
     */
    private fun handleBackPressed() {
        onStopMeasure()
        setResult(ResultCode.HOME_BODY_DATA_UPDATE.code)
        finish()
    }

    /**
     * 结束测量
     */
    private fun onStopMeasure() {
        // 清除监听
        DeviceEventRegistry.initListenerHold(null)
        // Protocols are checked in the order Torre, Dorre, V4, Borre, and the first match returns.
        // Each check needs a connected current device; otherwise only the listener is cleared.
        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
            val deviceInfo = DeviceDetailBaseActivity.device
            if (DeviceUtils.isTorreProtocol(deviceInfo?.deviceProtocolType)) {
                // Torre: a data command is sent, and StopDeviceCallback stops measuring once its
                // send state arrives.
                DeviceController.sendDataCommand(StopDeviceCallback())
                return
            }
        }

        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
            val deviceInfo = DeviceDetailBaseActivity.device
            if (DeviceUtils.isDorreProtocol(deviceInfo?.deviceProtocolType)) {
                // Dorre: a battery read is sent, and ExitMeasureCallback stops measuring on its
                // send state.
                DeviceSyncManager.readBattery(ExitMeasureCallback())
                return
            }
        }

        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
            val deviceInfo = DeviceDetailBaseActivity.device
            if (DeviceUtils.isV4Protocol(deviceInfo?.deviceProtocolType)) {
                // V4 devices stop directly, with no preceding command.
                IceScaleManager.stopMeasure()
                return
            }
        }
        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
            val deviceInfo = DeviceDetailBaseActivity.device
            if (DeviceUtils.isBorreProtocol(deviceInfo?.deviceProtocolType)) {
                // Borre: a device query goes out first, and ReleaseHoldCallback stops measuring on
                // its send state.
                DeviceSdkFacade.sendDeviceQuery(ReleaseHoldCallback())
            }
        }
    }

    /**
     * Reapplies theme colors after the base scheme: muted tip text, brand-colored weight and unit,
     * and a brand-filled finish button with inverted text.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        mMeasureTipsTwoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mMeasureStepTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mWeightValueTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
        mWeightUnitTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
        mFinishBabyMeasureShapeButton?.apply {
            // 标准主按钮样式
            this.getShapeDrawableBuilder().apply {
                setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
                setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            }.intoBackground()

            // 配色用于文字
            this.getTextColorBuilder().apply {
                setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
                setTextDisabledColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.percent(80)))
            }.intoTextColor()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    companion object {
        /**
         * Shared by all instances and read on every step redraw; 4 selects the pet-keyed texts and
         * drawables, and 2 is the default.
         */
        var userType: Int = 2
    }
}
