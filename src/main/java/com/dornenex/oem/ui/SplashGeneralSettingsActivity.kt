/*
 * Settings screen reached from the splash flow or from login, where the user sets weight and
 * length units, language, region and dark mode. The jumType extra set by start() decides whether
 * the back arrow shows and where the next button leads. Weight units depend on devices: with none,
 * a plain menu writes preferences; with devices, DeviceUnitPickListener saves the chosen device
 * and calls back into updateDeviceUnit. The language list replaces the settings panel in place,
 * and back, the title arrow and the language callback each restore the panel the same way.
 */
package com.dornenex.oem.ui

import unnamed.getDeviceApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.TitleBar
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.adapter.ChangeLanguageAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.DeviceUpdateVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDeviceUnitDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.CountrySelectionActivity
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.oem.R
import com.dornenex.oem.ui.guestmode.GuestModeDescribeActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.toolsutils.tts.TTSManagerX
import com.dornenex.xin.db.bean.Device

import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.AssetJsonLoader
import unnamed.CountryRepository
import unnamed.DarkModeManager
import unnamed.DeviceRepository
import unnamed.ToastUtils
import unnamed.UnitConfig
import unnamed.UnitConverter
import unnamed.UserInfoRepository

class SplashGeneralSettingsActivity : AppActivity(), BaseAdapter.OnItemClickListener {


	companion object {
		/**
		 * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android needs a
		 * new task to start an activity from outside one.
		 */
		fun start(context: Context, jumType: Int) {
			val intent = Intent(context, SplashGeneralSettingsActivity::class.java)
			intent.putExtra("jumType", jumType)
			if (context !is Activity) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			}
			context.startActivity(intent)
		}

		/**
		 * FromSplash (0) hides the back arrow, calls AppPreferences.syncUnits() and makes the next
		 * button open LoginMethodActivity; any other value makes the screen one to go back from.
		 */
		enum class JumType(val type: Int) {
			FromSplash(0),
			FromLogin(1)
		}
	}

	/**
	 * Views resolve on first access, so none may be read before the layout from getLayoutId is
	 * set; the two internal ones are written by DeviceUnitPickListener.
	 */
	internal val mWeightUnitSettingBar: SettingBar? by lazy { findViewById(R.id.mWeightUnitSettingBar) }
	private val mLengthUnitSettingBar: SettingBar? by lazy { findViewById(R.id.mLengthUnitSettingBar) }
	private val mLanguageSettingBar: SettingBar? by lazy { findViewById(R.id.mLanguageSettingBar) }
	private val mSelectCountrySettingBar: SettingBar? by lazy { findViewById(R.id.mSelectCountrySettingBar) }
	private val mLightDarkModeSettingBar: SettingBar? by lazy { findViewById(R.id.mLightDarkModeSettingBar) }
	private val mChangeLanguageRV: RecyclerView? by lazy { findViewById(R.id.mChangeLanguageRV) }
	private val mSettingLL: LinearLayout? by lazy { findViewById(R.id.mSettingLL) }
	private val mNextShapeButton: ShapeButton? by lazy { findViewById(R.id.mNextShapeButton) }
	private val mWeightUnitNameTV: TextView? by lazy { findViewById(R.id.mWeightUnitNameTV) }
	private val mWeighUnitLL: LinearLayout? by lazy { findViewById(R.id.mWeighUnitLL) }
	private val mWeightUnitTipsIV: ImageView? by lazy { findViewById(R.id.mWeightUnitTipsIV) }
	internal val mUnitValueTV: TextView? by lazy { findViewById(R.id.mUnitValueTV) }
	private val mUserPrivacyPolicyTitle2TV: AppCompatTextView? by lazy { findViewById(R.id.mUserPrivacyPolicyTitle2TV) }
	private val mGuestModeSTV: ShapeButton? by lazy { findViewById(R.id.mGuestModeSTV) }
	private val mGuestModeHintTV: TextView? by lazy { findViewById(R.id.mGuestModeHintTV) }
	private val mSplashGeneralSettingBottomLL: LinearLayout? by lazy { findViewById(R.id.mSplashGeneralSettingBottomLL) }




	override fun getLayoutId(): Int {
		return R.layout.activity_splash_general_setting_layout
	}

	private val mChangeLanguageAdapter by lazy {
		ChangeLanguageAdapter(context).apply {
			setOnItemClickListener(this@SplashGeneralSettingsActivity)
		}
	}

	override fun initData() {
		mChangeLanguageRV?.adapter = mChangeLanguageAdapter
	}

	/**
	 * Stays FromSplash until initView reads the value under the same key that start() writes.
	 */
	private var jumType = Companion.JumType.FromSplash.type

	override fun initView() {
		jumType = getInt("jumType")
		if (jumType == Companion.JumType.FromSplash.type) {
			getTitleBar()?.leftView?.visibility = View.GONE
			setLeftIcon(null)
			AppPreferences.syncUnits()
		} else {
			getTitleBar()?.leftView?.visibility = View.VISIBLE
		}
		
		initLanguage()
		mWeightUnitSettingBar?.setRightText(AppPreferences.weightUnitString)
		mUnitValueTV?.text = AppPreferences.weightUnitString
		mLengthUnitSettingBar?.setRightText(AppPreferences.lengthUnitName)
		setOnClickListener(mWeightUnitSettingBar,
			mLengthUnitSettingBar,
			mLanguageSettingBar,
			mNextShapeButton,
			mGuestModeSTV,
			mSelectCountrySettingBar,
			mWeighUnitLL,
			mWeightUnitTipsIV,
			mLightDarkModeSettingBar
		)
		// Back presses go through the dispatcher to handleBackPressed, the same handler that the
		// deprecated onBackPressed override uses.
		onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() {
				handleBackPressed()
			}
		})
	}

	/**
	 * Two-level back: while the language list is visible it only swaps the settings panel back in,
	 * plus the bottom bar for FromSplash; otherwise it finishes the first tracked
	 * UserLoginActivity and then this screen.
	 */
	private fun handleBackPressed() {
		if (mChangeLanguageRV?.visibility == View.VISIBLE) {
			mSettingLL?.visibility = (View.VISIBLE)
			mChangeLanguageRV?.visibility = (View.GONE)
			if (jumType == Companion.JumType.FromSplash.type) {
				mSplashGeneralSettingBottomLL?.visibility = (View.VISIBLE)
			}
		} else {
			ActivityTracker.instance.finishFirstOfType(UserLoginActivity::class.java)
			finish()
		}
	}

	/**
	 * Colors are ColorSchemeE strings parsed with Color.parseColor, which throws on a string it
	 * cannot parse.
	 */
	override fun applyColorScheme() {
		mUserPrivacyPolicyTitle2TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
		mWeightUnitNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
		mUnitValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
		mGuestModeHintTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
		mNextShapeButton?.let {
			it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
			it.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
			it.shapeDrawableBuilder.intoBackground()
			it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
			it.textColorBuilder.intoTextColor()
		}

		mGuestModeSTV?.let {
			it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_A_6.color))
			it.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BUTTON_BG_A_6.color))
			it.shapeDrawableBuilder.intoBackground()
			it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
			it.textColorBuilder.intoTextColor()
		}
	}

	@Deprecated("Deprecated in Java")
	override fun onBackPressed() {
		handleBackPressed()
	}

	/**
	 * Dispatches by view identity; the weight bar and the weight row both open the same weight
	 * unit flow.
	 */
	override fun onClick(v: View) {
		if (v == mWeightUnitSettingBar || v == mWeighUnitLL) {
			handleDeviceUnitDialog()
		} else if (v == mLengthUnitSettingBar) {
			// The menu preselects the stored length unit; picking one saves it and rewrites the
			// height text of every user under the account.
			MenuDialog.Builder(this)
				.setTitle(AppPreferences.translate("CHANG_DU_DAN_WEI"))  // 身高单位
				.setList(UnitConfig.getLengths().toMutableList())
				.setSelected(AppPreferences.lengthUnitName)
				.setCancel(AppPreferences.translate("QU_XIAO"))
				.setListener(object : MenuDialog.OnListener<String> {
					override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
						AppPreferences.lengthUnitName = data
						mLengthUnitSettingBar?.setRightText(AppPreferences.lengthUnitName)
						// Only the exact name cm takes the metric branch; every other name is
						// treated as imperial.
						if (AppPreferences.lengthUnitName == "cm") {
							// 将身高按 cm 保存
							val userInfoVos = UserInfoRepository.getInstance()
								.findAllByAccountId(AppPreferences.accountId)
							if (userInfoVos != null && userInfoVos.isNotEmpty()) {
								for (userInfoVo in userInfoVos) {
									// Only currentHeight is rewritten; height is left as stored,
									// so switching units again rebuilds the text from the same
									// value.
									userInfoVo.currentHeight = userInfoVo.height.toInt().toString() + "cm"
									UserInfoRepository.getInstance().saveUserInfo(userInfoVo)
								}
							}
						} else {
							// 将身高转成英寸并保存
							val userInfoVos = UserInfoRepository.getInstance()
								.findAllByAccountId(AppPreferences.accountId)
							if (userInfoVos != null && userInfoVos.isNotEmpty()) {
								for (userInfoVo in userInfoVos) {
									val height = userInfoVo.height
									userInfoVo.currentHeight = UnitConverter.formatFeetInches(height) + "inch"
									UserInfoRepository.getInstance().saveUserInfo(userInfoVo)
								}
							}
						}
					}
				})
				.show()

		} else if (v == mLanguageSettingBar) {
			// The bottom bar is hidden here for every jumType, but it is shown again only for
			// FromSplash when the list closes.
			mSettingLL?.visibility = (View.GONE)
			mChangeLanguageRV?.visibility = (View.VISIBLE)
			mSplashGeneralSettingBottomLL?.visibility =(View.GONE)
			mChangeLanguageAdapter.setData(LanguageUtils.getLanguages())
		} else if (v == mSelectCountrySettingBar) {
			// CountrySelectionActivity reads its caller from a static field, so the field must be
			// set before the activity starts; onResume shows the result.
			CountrySelectionActivity.jumType = CountrySelectionActivity.Companion.JumType.FromSplash.type
			startActivity(CountrySelectionActivity::class.java)
		} else if (v == mNextShapeButton) {
			if (jumType == Companion.JumType.FromSplash.type) {
				startActivity(LoginMethodActivity::class.java)
			} else {
				handleBackPressed()
			}
		} else if (v == mWeightUnitTipsIV) {
			MessageDialog.DialogBuilder(this)
				.setTitle(AppPreferences.translate("DAN_WEI_MIAO_SHU"))
				.hideCancel()
				.setConfirm(AppPreferences.translate("WO_ZHI_DAO_LE"))
				.show()
		} else if (v == mGuestModeSTV) {
			startActivity(GuestModeDescribeActivity::class.java)
		} else if (v == mLightDarkModeSettingBar) {
			startActivity(DarkModeSetActivity::class.java)
		}
	}

	/**
	 * 修改公制英制 有设备，有选设备，没选设备
	 */
	private fun handleDeviceUnitDialog() {
		val deviceUnitList = DeviceRepository.getInstance().getAccountDevicesExceptTypes()
		// Korea or Japan, or a null device list, goes to noDeviceUnit. Otherwise each device is
		// repaired in memory first: with 0 and 1 supported, a deviceUnitList of "0,x,1" becomes
		// "0,1", a blank list is rebuilt from AppConfigCommon.getEnabledModules(), and an
		// unsupported deviceUnit is reset to the default unit's code. These repairs are saved only
		// if the device later goes through DeviceUnitPickListener.
		if (!CommonUtils.isKoreaOrJapan && deviceUnitList != null) {
			deviceUnitList.forEach { device ->
				val unitList = device.deviceUnitList?.takeIf { it.isNotBlank() } ?: AppConfigCommon.getEnabledModules()
				
				val validUnitIds = unitList
					.split(",")
					.mapNotNull { it.toIntOrNull() }
					.filter { unitId -> AppPreferences.isWeightUnitSupported(unitId) }
				
				// 如果 deviceUnitList 中有无效的单位ID，重置为有效值
				device.deviceUnitList = validUnitIds.joinToString(",")
				
				// 验证并修复 deviceUnit
				if (!AppPreferences.isWeightUnitSupported(device.deviceUnit)) {
					device.deviceUnit = AppPreferences.getLegacyWeightUnitCode(AppPreferences.defaultWeightUnit)
				}
			}
			hasDeviceUnitDialog(deviceUnitList)
		} else {
			noDeviceUnit()
		}
	}

	/**
	 * 多台设备时先选择设备
	 */
	private fun hasDeviceUnitDialog(deviceUnitList: List<Device>) {
		// With several devices the user picks a device first. Dismiss-on-click is off, so the
		// picker stays open and DeviceUnitPickListener can refresh it through the builder, and
		// cancel has to dismiss it explicitly.
		if (deviceUnitList.size > 1) {
			val builder = MenuDeviceUnitDialog.Builder(this)
			builder.setTitle(AppPreferences.translate("ZHONG_LIANG_DAN_WEI"))
				.setData(deviceUnitList)
				.selectByMac(AppPreferences.deviceUnitMac)
				.setCancelText(AppPreferences.translate("QU_XIAO"))
				.setDismissOnClick(false)
				.setListener(object : MenuDeviceUnitDialog.OnMenuClickListener<Device> {
					override fun onCancelClick(dialog: BaseDialog?) {
						dialog?.dismiss()
					}

					override fun onItemSelected(dialog: BaseDialog?, position: Int, data: Device) {
						handDeviceUnit(data, builder)
					}
				}).show()

		} else {
			// A single device goes straight to its unit menu, with no picker to refresh.
			handDeviceUnit(deviceUnitList[0], null)
		}
	}

	/**
	 * 选择设备后的处理
	 */
	private fun handDeviceUnit(data: Device, builder: MenuDeviceUnitDialog.Builder?) {
		val deviceUnitList = data.deviceUnitList?.takeIf { it.isNotBlank() } ?: AppConfigCommon.getEnabledModules()

		// Ids map to names, with unknown ids falling back to kg, and names that UnitConfig rejects
		// are dropped: "1,2,7" gives lb, st:lb and kg before the filter. An empty result gets the
		// default unit, so the menu always has an entry.
		val deviceUnitIdList = deviceUnitList.split(",")
			.map { unitId ->
				when (unitId.toInt()) {
					0 -> "kg"
					1 -> "lb"
					2 -> "st:lb"
					3 -> "斤"
					11 -> "st"
					else -> "kg"
				}
			}
			.filter { UnitConfig.isValidUnit(it) }
			.toMutableList()

		if (deviceUnitIdList.isEmpty()) {
			deviceUnitIdList.add(AppPreferences.defaultWeightUnit)
		}

		// Preselection follows the device's stored code, not the global preference; a code whose
		// name is invalid preselects the default unit.
		val normalizedUnit = AppPreferences.toLegacyWeightUnitName(data.deviceUnit)
			.takeIf { UnitConfig.isValidUnit(it) }
			?: AppPreferences.defaultWeightUnit

		MenuDialog.Builder(this)
			.setTitle(AppPreferences.translate("ZHONG_LIANG_DAN_WEI"))
			.setList(deviceUnitIdList)
			.setSelected(normalizedUnit)
			.setCancel(AppPreferences.translate("QU_XIAO"))
			.setListener(DeviceUnitPickListener(data, this@SplashGeneralSettingsActivity, builder))
			.show()
	}

	/**
	 * 没有设备
	 */
	private fun noDeviceUnit() {
		// Without devices, Korea and Japan get one entry, kg when UnitConfig accepts it or else
		// UnitConfig's default; other regions get every configured unit.
		val deviceUnitIdList = if (CommonUtils.isKoreaOrJapan) {
			val defaultUnit = if (UnitConfig.isValidUnit("kg")) {
				"kg"
			} else {
				UnitConfig.getDefaultUnit()
			}
			mutableListOf(defaultUnit)
		} else {
			UnitConfig.getUnits().toMutableList()
		}

		// That single unit is applied before the menu opens, so the labels change even if the user
		// cancels.
		if (CommonUtils.isKoreaOrJapan) {
			AppPreferences.setWeightUnit(deviceUnitIdList[0])
			mWeightUnitSettingBar?.setRightText(AppPreferences.weightUnitString)
			mUnitValueTV?.text = AppPreferences.weightUnitString
		}

		MenuDialog.Builder(this)
			.setTitle(AppPreferences.translate("ZHONG_LIANG_DAN_WEI"))
			.setList(deviceUnitIdList)
			.setSelected(AppPreferences.weightUnitString)
			.setCancel(AppPreferences.translate("QU_XIAO"))
			.setListener(object : MenuDialog.OnListener<String> {


				// This path only changes preferences, labels and the body-fat refresh flag; unlike
				// DeviceUnitPickListener, it saves no device and calls no server.
				override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
					AppPreferences.setWeightUnit(data)
					mWeightUnitSettingBar?.setRightText(AppPreferences.weightUnitString)
					mUnitValueTV?.text = AppPreferences.weightUnitString
					BaseActivity.needRefreshBodyFatInfo = true
				}
			}).show()
	}

	/**
	 * 切换单位后，修改单位
	 */
	fun updateDeviceUnit(data: Device) {
		// Sends the account id, device MAC and the device's unit code. DeviceUnitPickListener
		// calls this after the device is saved locally, and the observer only logs the reply, so
		// nothing here undoes the local value.
		getDeviceApi().updateDevice(
			DeviceUpdateVo(
				AppPreferences.accountId,
				data.deviceMac,
				deviceUnit = data.deviceUnit
			)
		).subscribe(DeviceUnitUpdateObserver(data))

		Logger.i("updateUserSetting device=$data")
	}

	/**
	 * Region and dark mode are changed in activities started from here, so their labels are
	 * refreshed on every resume.
	 */
	override fun onResume() {
		super.onResume()
		mSelectCountrySettingBar?.setRightText(CountryRepository.resolveCountryName())
		if (DarkModeManager.isFollowingSystem(this)) {
			mLightDarkModeSettingBar?.setRightText(AppPreferences.translate("GEN_SUI_XI_TONG"))
		} else {
			mLightDarkModeSettingBar?.setRightText("")
		}
	}

	/**
	 * Sets every translated text; it runs again after a language switch so the labels follow the
	 * new language.
	 */
	private fun initLanguage() {
		setBigTitle(AppPreferences.translate("JI_CHU_XIN_XI"))
		mWeightUnitSettingBar?.setLeftText(AppPreferences.translate("ZHONG_LIANG_DAN_WEI"))
		mWeightUnitNameTV?.text = AppPreferences.translate("ZHONG_LIANG_DAN_WEI")
		mLanguageSettingBar?.setLeftText(AppPreferences.translate("YU_YAN"))
		mLengthUnitSettingBar?.setLeftText(AppPreferences.translate("CHANG_DU_DAN_WEI")) // 设置公制英制
		mNextShapeButton?.text = AppPreferences.translate("Sign_In")
		mLanguageSettingBar?.setRightText(LanguageUtils.getCurrentLanguageName())
		mSelectCountrySettingBar?.setLeftText(AppPreferences.translate("DI_QU"))
		mUserPrivacyPolicyTitle2TV?.text = AppPreferences.translate("DENG_LU_QIAN_SHE_ZHI")
		mGuestModeSTV?.text = AppPreferences.translate("YOU_KE_MO_SHI")
		mGuestModeHintTV?.text = AppPreferences.translate("YOU_KE_BU_BAO_CUN")
		mLightDarkModeSettingBar?.setLeftText(AppPreferences.translate("SHEN_SE_MO_SHI"))
		// The country label is filled when the fetch calls back; if no name resolves, the default
		// country's name is used, or an empty string if there is none.
		CountryRepository.fetchCountryList { _ ->
			var countryName = CountryRepository.resolveCountryName()
			if (countryName.isEmpty()) {
				val defaultCountry = CountryRepository.findDefaultCountry()
				countryName = defaultCountry?.country_name ?: ""
			}
			mSelectCountrySettingBar?.setRightText(countryName)
		}
		if (DarkModeManager.isFollowingSystem(this)) {
			mLightDarkModeSettingBar?.setRightText(AppPreferences.translate("GEN_SUI_XI_TONG"))
		} else {
			mLightDarkModeSettingBar?.setRightText("")
		}
	}

	/**
	 * The language code is saved first, so TTS and the HTTP headers use it before the language
	 * update is requested.
	 */
	override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
		val language = mChangeLanguageAdapter.getItem(position) as LanguageUtils.Language?
		language?.let {
			AppPreferences.languageCode = it.languageCode
			TTSManagerX.getInstance().setLanguageByCode(AppPreferences.languageCode)
			NetworkCommonUtils.updateHttpHeaders()
			// On success the texts are reloaded; on failure a local JSON from assets, when
			// present, is applied and the texts are reloaded after it. Either way the list closes
			// and the settings panel returns.
			LanguageUtils.updateLanguage(it.languageCode) { success ->
				if (success) {
					hideDialog()
					ToastUtils.show("切换成功")
					initLanguage()
				} else {
					hideDialog()
					ToastUtils.show("服务器返回失败的")
					val localizedJson = AssetJsonLoader.getLocalizedJson()
					if (localizedJson != null) {
						AppPreferences.changeLanguage(localizedJson) {
							initLanguage()
						}
					}
				}
				hideDialog()
				mSettingLL?.visibility = View.VISIBLE
				mChangeLanguageRV?.visibility = (View.GONE)
				if (jumType == Companion.JumType.FromSplash.type) {
					mSplashGeneralSettingBottomLL?.visibility = (View.VISIBLE)
				}
			}
			// These flags are set as soon as the update starts, without waiting for its result.
			BaseActivity.needChangeLanguage = true
			BaseActivity.needChangeLanguageDevice = true

			CountryRepository.fetchCountryList { _ ->
				mSelectCountrySettingBar?.setRightText(CountryRepository.resolveCountryName())
			}
		}
	}


	/**
	 * Mirrors back while the language list is open; otherwise it finishes only this screen,
	 * without the UserLoginActivity step of handleBackPressed.
	 */
	override fun onLeftClick(titleBar: TitleBar?) {
		if (mChangeLanguageRV?.visibility == View.VISIBLE) {
			mSettingLL?.visibility =(View.VISIBLE)
			mChangeLanguageRV?.visibility =(View.GONE)
			if (jumType == Companion.JumType.FromSplash.type) {
				mSplashGeneralSettingBottomLL?.visibility =(View.VISIBLE)
			}
		} else {
			finish()
		}

	}
}
