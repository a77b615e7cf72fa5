/*
 * Shows and changes the indicator light settings of one device: an on/off switch, a light mode
 * picked from a two-entry list, and three colours. initData asks the device SDK for the current
 * light config, then copies it into the fields, the views and AppPreferences. Each change in
 * onClick sends the full config (three colours, enable flag, mode) through setBodyFatColorConfig.
 * Local state and preferences change only when the result code is 0. Colour edits are handed to
 * DeviceSelectColorActivity through its static fields, and onResume reloads the colours from
 * preferences when the user comes back. The companion device must be set before launch.
 */
package com.dornenex.device.ui.settingnet

import android.view.View
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.layout.widget.view.SwitchButton
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuColorDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.config.DeviceColorModelTypeVo
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity.Companion.JumType
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.ColorSchemeHelper
import unnamed.DeviceManager
import unnamed.DeviceModeChangeInterface
import unnamed.DeviceSdkFacade
import unnamed.ToastUtils

class DeviceCustomizedLightActivity : AppActivity() {

	//红绿灯指示灯
	private val mIndicatorLightSB: SwitchButton? by lazy { findViewById(R.id.mIndicatorLightSB) }

	override fun applyColorScheme() {
		super.applyColorScheme()
		ColorSchemeHelper.applyTo(mIndicatorLightSB)
	}

	// 指示灯
	private val mIndicatorLightSettingBar: SettingBar? by lazy { findViewById(R.id.mIndicatorLightSettingBar) }

	// 灯光模式
	private val mLightModeSettingBar: SettingBar? by lazy { findViewById(R.id.mLightModeSettingBar) }

	//选择颜色配置
	private val mColorSelectSettingBar: SettingBar? by lazy { findViewById(R.id.mColorSelectSettingBar) }
	/**
	 * The field is static and shared by every instance, so the caller assigns it before starting
	 * the screen; onDestroy clears it, so each new launch must set it again.
	 */
	companion object {
		// 设备实例变量
		var device: Device? = null
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_device_customized_light
	}

	override fun initData() {
		// 数据初始化
		if (DeviceManager.isDeviceConnected(device)) {
			// The callback is registered only for a connected device; otherwise mode and enable
			// keep their defaults of 1 and the colours come from onResume.
			DeviceSdkFacade.registerDeviceModeChange(object : DeviceModeChangeInterface {
				override fun onLightConfigRead(
					lightStatus: Int,
					lightModel: Int,
					defaultHex: String,
					againHex: String,
					lossHex: String
				) {
					runOnUiThread {
						mIndicatorLightSB?.setChecked(lightStatus == 1)
						// lightModel is used directly as an index into the two-entry mode list, so
						// the device must report 0 or 1 here.
						mLightModeSettingBar?.setRightText(mLightModeList[lightModel])
						// The device reports colours without a leading '#', so one is added to
						// match the form stored in preferences, e.g. "FF0000" becomes "#FF0000".
						mDefaultHex = "#$defaultHex"
						mAgainHex = "#$againHex"
						mLossHex = "#$lossHex"
						mLightMode = lightModel
						mLightEnable = lightStatus
						run {
							AppPreferences.setDefaultColorStr(mDefaultHex)
							AppPreferences.setWeightGainColorStr(mAgainHex)
							AppPreferences.setWeightLossColorStr(mLossHex)
							AppPreferences.setIndicatorLightSwitch(lightStatus)
							AppPreferences.setLightModeType(lightModel)
						}
					}
				}
			})
		}
	}
	/**
	 * List positions double as the mode values sent to the device and read back from it, so the
	 * entry order must stay aligned with the device's mode numbering.
	 */
	private val mLightModeList = mutableListOf(
		AppPreferences.translate("CHANG_LIANG"),
		AppPreferences.translate("Breathing")
	)

	override fun initView() {
		setBigTitle(AppPreferences.translate("ZI_DING_YI_DENG_GUANG"))
		// 指示灯
		mIndicatorLightSettingBar?.setLeftText(AppPreferences.translate("Indicator_Light"))
		// 灯光模式
		mLightModeSettingBar?.setLeftText(AppPreferences.translate("yafex_Mode"))
		//颜色选择
		mColorSelectSettingBar?.setLeftText(AppPreferences.translate("Color"))
		setOnClickListener(
			mIndicatorLightSB as View?, mLightModeSettingBar, mColorSelectSettingBar
		)
	}
	private var mLightMode: Int = 1
	private var mLightEnable: Int = 1
	override fun onClick(view: View) {
		if (view == mIndicatorLightSB) {
			if (DeviceManager.isDeviceConnected(device)) {
				// The target state comes from mLightEnable, not from the switch's checked state;
				// the result callback then forces the switch to match, so a failed call puts it
				// back.
				if (mLightEnable == 0) {
					//开启
					DeviceSdkFacade.setBodyFatColorConfig(mDefaultHex, mAgainHex, mLossHex, 1,
						mLightMode,
						object : DeviceModeChangeInterface {
							override fun onSetLightConfigResult(code: Int) {
								runOnUiThread {
								// A result code of 0 means success; any other code leaves
								// mLightEnable and the stored switch value unchanged.
								if (code == 0) {
									mLightEnable = 1
									AppPreferences.setIndicatorLightSwitch(1)
									ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
									mIndicatorLightSB?.setChecked(true)
								}else{
									ToastUtils.show(AppPreferences.translate("SHI_BAI"))
									mIndicatorLightSB?.setChecked(false)
								}
								}
							}
						})
				} else {
					//关闭
					DeviceSdkFacade.setBodyFatColorConfig(mDefaultHex, mAgainHex, mLossHex, 0,
						mLightMode,
						object : DeviceModeChangeInterface {
							override fun onSetLightConfigResult(code: Int) {
								runOnUiThread {
								if (code == 0) {
									mLightEnable = 0
									AppPreferences.setIndicatorLightSwitch(0)
									ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
									mIndicatorLightSB?.setChecked(false)
								}else{
									ToastUtils.show(AppPreferences.translate("SHI_BAI"))
									mIndicatorLightSB?.setChecked(true)
								}
								}
							}

						})
				}
			} else {
				 ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
			}
		}
		// 灯光模式
		else if (view == mLightModeSettingBar) {
			MenuDialog.Builder(this)
				//标题
				.setTitle(AppPreferences.translate("yafex_Mode"))
				//集合
				.setList(mLightModeList)
				//默认选中条目
				.setSelect(mLightMode)
				//取消
				.setCancel(AppPreferences.translate("QU_XIAO"))
				.setListener(object : MenuDialog.OnListener<String> {
					override fun onSelected(
						dialog: BaseDialog?,
						position: Int,
						data: String
					) {
						// This branch checks the connection by MAC instead of by device object; a
						// null or empty MAC makes the selection do nothing, with no toast.
						val deviceMac = device?.deviceMac
						if (deviceMac != null && deviceMac.isNotEmpty()) {
							if (DeviceManager.isMacConnected(deviceMac)) {
								// The chosen position is sent as the new mode while the current
								// enable flag is kept, so picking a mode never turns the light on
								// or off.
								DeviceSdkFacade.setBodyFatColorConfig(mDefaultHex, mAgainHex, mLossHex,
									mLightEnable,
									position,
									object : DeviceModeChangeInterface {
										override fun onSetLightConfigResult(code: Int) {
											runOnUiThread {
												if (code == 0) {
													AppPreferences.setLightModeType(position)
													mLightMode = position
													mLightModeSettingBar?.setRightText(data)
													ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
												}else{
													ToastUtils.show(AppPreferences.translate("SHI_BAI"))
												}
											}
										}
									})
							} else {
								 ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
							}
						}
					}
				})
				.show()
		} //颜色选择
		else if (view == mColorSelectSettingBar){
			//颜色选择
			val list = ArrayList<DeviceColorModelTypeVo>()
			// The rows are ordered default, loss, gain, and the position-to-type mapping in the
			// listener below depends on this order.
			list.add(DeviceColorModelTypeVo(AppPreferences.translate("MO_REN"), mDefaultHex))
			list.add(DeviceColorModelTypeVo(AppPreferences.translate("JIAN_FEI"), mLossHex))
			list.add(DeviceColorModelTypeVo(AppPreferences.translate("ZENG_ZHONG"), mAgainHex))
			MenuColorDialog.Builder(this)
				.setTitle(AppPreferences.translate("Color"))
				.setList(list)
				.setCancel(AppPreferences.translate("QU_XIAO"))
				.setListener(object : MenuColorDialog.OnListener<DeviceColorModelTypeVo> {
					override fun onSelected(
						dialog: BaseDialog?,
						position: Int,
						data: DeviceColorModelTypeVo
					) {
						// Both static fields must be set before launch, because the colour screen
						// reads its starting colour and device from them.
						DeviceSelectColorActivity.mCurrentColorHexStr = data.color
						DeviceSelectColorActivity.device = device
						var ss: Int = when (position) {
							0 -> JumType.DeviceSelectColorActivityDefaultColorType.value
							1 -> JumType.DeviceSelectColorActivityWeightLossType.value
							2 -> JumType.DeviceSelectColorActivityWeightGainType.value
							else -> JumType.DeviceSelectColorActivityDefaultColorType.value
						}
						DeviceSelectColorActivity.launch(
							this@DeviceCustomizedLightActivity,ss)
					}
				})
				.show()
		}
	}
	/**
	 * These are fallbacks only; onResume overwrites all three from preferences before any click
	 * can send them.
	 */
	private var mDefaultHex: String = "#FF0000"// 默认颜色
	private var mAgainHex: String = "#FF0000"// 增重颜色
	private var mLossHex: String = "#00FF00" // 减重颜色


	override fun onDestroy() {
		super.onDestroy()
		device = null
	}

	override fun onResume() {
		super.onResume()
		// Runs again when DeviceSelectColorActivity closes, so a colour saved there is used by the
		// next config sent; mode and enable flag are not reloaded here.
		mDefaultHex = AppPreferences.getDefaultColorStr()
		mAgainHex = AppPreferences.getWeightGainColorStr()
		mLossHex = AppPreferences.getWeightLossColorStr()
	}

}
