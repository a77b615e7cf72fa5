/*
 * Lets the user toggle a device's body-fat and heart-rate measurement modes. The target device
 * comes from the companion's mDeviceInfo, which has to be set before the activity starts. Its
 * protocol type picks one of four device layers (DeviceController, DeviceSdkFacade,
 * DeviceSyncManager, IceScaleManager). initView queries that layer for the current modes, and
 * onClick calls it to switch them. Query results are written into the companion's safeModuleSate
 * and heartRateSate before refreshModeSwitches runs, and onDestroy clears the device reference.
 */
package com.dornenex.device.ui.manager

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.layout.widget.view.SwitchButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import unnamed.ColorSchemeHelper
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.DeviceModeSwitchListener
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.IceScaleManager

/**
 * @description 测量模式切换
 */
class MeasurementModeSwitchingActivity : AppActivity() {
    /**
     * Each view is looked up on first access and then cached by lazy, so none of them should be
     * read before the layout from getLayoutId is set, or a null lookup would stay cached.
     */
    val mMeasureBodyFatModeSB: SwitchButton? by lazy { findViewById<SwitchButton>(R.id.mMeasureBodyFatModeSB) }
    val mMeasureHeartRateModeSB: SwitchButton? by lazy{ findViewById<SwitchButton>(R.id.mMeasureHeartRateModeSB) }
    val mMeasureBodyFatTitleSettingBar: SettingBar? by lazy {findViewById<SettingBar>(R.id.mMeasureBodyFatTitleSettingBar)}
    val mMeasurehHeartRateTitleSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mMeasurehHeartRateTitleSettingBar) }
    val mModeTipsLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mModeTipsLL) }
    val mMeasureBodyFatTips1: TextView? by lazy { findViewById<TextView>(R.id.mMeasureBodyFatTips1) }
    val mMeasureBodyFatTips2: TextView? by lazy { findViewById<TextView>(R.id.mMeasureBodyFatTips2) }
    val mMeasureHeartRateTips1: TextView? by lazy { findViewById<TextView>(R.id.mMeasureHeartRateTips1) }
    val mMeasureHeartRateTips2: TextView? by lazy { findViewById<TextView>(R.id.mMeasureHeartRateTips2) }
    val mMeasureHeartRateTips3: TextView? by lazy { findViewById<TextView>(R.id.mMeasureHeartRateTips3) }
    val mMeasureBodyFatTips1_img: ImageView? by lazy { findViewById<ImageView>(R.id.mMeasureBodyFatTips1_img) }
    val mMeasureHeartRateTipsLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mMeasureHeartRateTipsLL) }
    val mMeasureBodyFatTipsLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mMeasureBodyFatTipsLL) }

    /**
     * State here lives on the companion, so it is shared by every instance and outlives any one of
     * them; both mode states hold 1 or 0 as written by the listeners in initView.
     */
    companion object{
        // 安全模块状态
        var safeModuleSate: Int= 0
        var mDeviceInfo: Device?= null  // 设备信息
        // 心率模式状态
        var heartRateSate: Int= 0
    }
    //主题色改变
   override fun applyColorScheme() {
       super.applyColorScheme()
       // 文本色改变
       mMeasureBodyFatTips1?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
       mMeasureBodyFatTips2?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
       mMeasureHeartRateTips1?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
       // Only the second heart-rate tip uses 80 percent, so it stands out against the other tips
       // at 60.
       mMeasureHeartRateTips2?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
       mMeasureHeartRateTips3?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
       // 背景色改变
       mMeasureHeartRateTipsLL?.apply {
           // The builder only records the solid color; intoBackground has to follow for the view
           // to show it.
           shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
           shapeDrawableBuilder.intoBackground()
       }
       mMeasureBodyFatTipsLL?.apply {
           shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
           shapeDrawableBuilder.intoBackground()
       }
       ColorSchemeHelper.applyTo(mMeasureBodyFatModeSB)
       ColorSchemeHelper.applyTo(mMeasureHeartRateModeSB)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_measure_mode_switch_layout
    }

    override fun initView() {
        // Mode texts are bound first, before visibility is set and any device query is sent.
        this@MeasurementModeSwitchingActivity.bindModeTexts()
        // A null device passes a null func type here; the heart-rate row and its tips show only
        // for heart-rate devices and otherwise take no layout space with GONE.
        if (DeviceConfigRepository.isHeartRateFuncType(mDeviceInfo?.getDeviceFuncType())){
            mMeasurehHeartRateTitleSettingBar?.setVisibility(View.VISIBLE)
            mMeasureHeartRateTipsLL?.setVisibility(View.VISIBLE)
        }else{
            mMeasurehHeartRateTitleSettingBar?.setVisibility(View.GONE)
            mMeasureHeartRateTipsLL?.setVisibility(View.GONE)
        }
        // Both title bars and both switches are registered so that their taps reach onClick.
        setOnClickListener(mMeasureBodyFatTitleSettingBar,mMeasurehHeartRateTitleSettingBar,mMeasureBodyFatModeSB,mMeasureHeartRateModeSB)
        // The protocol checks run in a fixed order and the first match wins; a device matching
        // none of them sends no query, so refreshModeSwitches is not called from initView.
        if (DeviceUtils.isTorreProtocol(mDeviceInfo?.getDeviceProtocolType())) {
            DeviceController.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
                // The body-fat result is stored inverted: byCal false stores 1, true stores 0. For
                // heart-rate devices this same listener is passed on to the heart-rate query,
                // whose answer arrives in onFinished, so the switches refresh only once both
                // states are set.
                override fun onSafeModuleChanged(byCal: Boolean) {
                    safeModuleSate = if (!byCal) 1 else 0 // 取反
                    if (DeviceConfigRepository.isHeartRateFuncType(mDeviceInfo?.getDeviceFuncType())){
                        DeviceController.getMeasureHeartRateModuleSwitch(this)
                    }else{
                        this@MeasurementModeSwitchingActivity.refreshModeSwitches()
                    }
                }
                // Stores the heart-rate result with the same inversion, then refreshes the
                // switches with both shared states in place.
                override fun onFinished(byCal: Boolean) {
                    heartRateSate = if (!byCal) 1 else 0 // 取反
                    this@MeasurementModeSwitchingActivity.refreshModeSwitches()
                }
            })
        }else if (DeviceUtils.isBorreProtocol(mDeviceInfo?.getDeviceProtocolType())) {
            DeviceSdkFacade.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
                override fun onSafeModuleChanged(byCal: Boolean) {
                    safeModuleSate = if (!byCal) 1 else 0 // 取反
                    if (DeviceConfigRepository.isHeartRateFuncType(mDeviceInfo?.getDeviceFuncType())) {
                        DeviceSdkFacade.getMeasureHeartRateModuleSwitch(this)
                    }else{
                        this@MeasurementModeSwitchingActivity.refreshModeSwitches()
                    }
                }
                override fun onFinished(byCal: Boolean) {
                    heartRateSate = if (!byCal) 1 else 0 // 取反
                    this@MeasurementModeSwitchingActivity.refreshModeSwitches()
                }

            })
        }else if (DeviceUtils.isDorreProtocol(mDeviceInfo?.getDeviceProtocolType())) {
            DeviceSyncManager.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {

                override fun onSafeModuleChanged(byCal: Boolean) {
                    safeModuleSate = if (!byCal) 1 else 0 // 取反
                    if (DeviceConfigRepository.isHeartRateFuncType(mDeviceInfo?.getDeviceFuncType())) {
                        DeviceSyncManager.getMeasureHeartRateModuleSwitch(this)
                    }else{
                        this@MeasurementModeSwitchingActivity.refreshModeSwitches()
                    }
                }
                override fun onFinished(byCal: Boolean) {
                    heartRateSate = if (!byCal) 1 else 0 // 取反
                    this@MeasurementModeSwitchingActivity.refreshModeSwitches()
                }

            })
        }else if (DeviceUtils.isV4Protocol(mDeviceInfo?.getDeviceProtocolType())) {
            IceScaleManager.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
                override fun onSafeModuleChanged(byCal: Boolean) {
                    safeModuleSate = if (!byCal) 1 else 0 // 取反
                    if (!DeviceConfigRepository.isHeartRateFuncType(mDeviceInfo?.getDeviceFuncType())) {
                        this@MeasurementModeSwitchingActivity.refreshModeSwitches()
                    }
                }
                override fun onFinished(byCal: Boolean) {
                    heartRateSate = if (!byCal) 1 else 0 // 取反
                    this@MeasurementModeSwitchingActivity.refreshModeSwitches()
                }
            })
        }
    }

    /**
     * Nothing loads here; every device query is started from initView.
     */
    override fun initData() {

    }

    /**
     * A title bar and its switch lead to the same switch method, chosen by protocol in the same
     * order as in initView; a tap on a device of no known protocol does nothing.
     */
    override fun onClick(view: View) {
        if (view== mMeasureBodyFatTitleSettingBar||view == mMeasureBodyFatModeSB){
            if (DeviceUtils.isTorreProtocol(mDeviceInfo?.getDeviceProtocolType())) {
                this@MeasurementModeSwitchingActivity.switchBodyFatModeViaController()
            }else if (DeviceUtils.isBorreProtocol(mDeviceInfo?.getDeviceProtocolType())) {
                this@MeasurementModeSwitchingActivity.switchBodyFatModeViaSdkFacade()
            }else if (DeviceUtils.isDorreProtocol(mDeviceInfo?.getDeviceProtocolType())) {
                this@MeasurementModeSwitchingActivity.switchBodyFatModeViaSyncManager()
            }else if (DeviceUtils.isV4Protocol(mDeviceInfo?.getDeviceProtocolType())) {
                this@MeasurementModeSwitchingActivity.switchBodyFatModeViaHelper()
            }
        }else if (view== mMeasurehHeartRateTitleSettingBar||view == mMeasureHeartRateModeSB){
            if (DeviceUtils.isTorreProtocol(mDeviceInfo?.getDeviceProtocolType())) {
                this@MeasurementModeSwitchingActivity.switchHeartRateModeViaController()
            }else if (DeviceUtils.isBorreProtocol(mDeviceInfo?.getDeviceProtocolType())) {
                this@MeasurementModeSwitchingActivity.switchHeartRateModeViaSdkFacade()
            }else if (DeviceUtils.isDorreProtocol(mDeviceInfo?.getDeviceProtocolType())) {
                this@MeasurementModeSwitchingActivity.switchHeartRateModeViaSyncManager()
            }else if (DeviceUtils.isV4Protocol(mDeviceInfo?.getDeviceProtocolType())) {
                this@MeasurementModeSwitchingActivity.switchHeartRateModeViaHelper()
            }
        }
    }

    /**
     * Clearing the shared device reference means the next launch needs mDeviceInfo set again, or
     * every protocol check fails and the screen sends no queries.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDeviceInfo= null
    }
}
