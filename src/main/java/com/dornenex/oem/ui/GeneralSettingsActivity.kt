/*
 * Shows the general settings screen, where the user picks a weight unit, length unit, language,
 * region and dark-mode option, and stores each choice in AppPreferences and the user-setting
 * store. The jumType extra decides the screen's mode: the registration flow hides the back icon
 * and shows a next button, while the other mode hides that button. The theme row is hidden in both
 * modes. The language list replaces the settings panel within this same screen, and back or the
 * title's left button restores the panel before the screen can finish. A weight-unit choice flows
 * from handleDeviceUnitDialog to either noDeviceUnit or hasDeviceUnitDialog, then to
 * handDeviceUnit, DeviceUnitPickListener and finally updateDeviceUnit. Static flags on
 * BaseActivity tell other screens to reload the language or body-fat data.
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
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.adapter.ChangeLanguageAdapter
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.DeviceUpdateVo
import com.dornenex.mvpbase.api.UserSetting
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDeviceUnitDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.CountrySelectionActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.oem.R
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.toolsutils.tts.TTSManagerX
import com.dornenex.xin.db.bean.Device
import unnamed.AppPreferences
import unnamed.AppChannelHandler
import unnamed.AssetJsonLoader
import unnamed.CountryRepository
import unnamed.DarkModeManager
import unnamed.DeviceConfigRepository
import unnamed.DeviceRepository
import unnamed.ToastUtils
import unnamed.UnitConfig
import unnamed.UnitConverter
import unnamed.UserInfoRepository
import unnamed.UserSettingRepository

/**
 * 通用设置
 */
class GeneralSettingsActivity : AppActivity(), BaseAdapter.OnItemClickListener {

    /**
     * Each view is looked up lazily on first access, so none of these may be read before the
     * layout from getLayoutId is in place.
     */
    private val mWeightUnitSettingBar by lazy { findViewById<SettingBar>(R.id.mWeightUnitSettingBar) }
    private val mLengthUnitSettingBar by lazy { findViewById<SettingBar>(R.id.mLengthUnitSettingBar) }
    private val mLanguageSettingBar by lazy { findViewById<SettingBar>(R.id.mLanguageSettingBar) }
    private val mThemesSettingBar by lazy { findViewById<SettingBar>(R.id.mThemesSettingBar) }
    private val mSelectCountrySettingBar by lazy { findViewById<SettingBar>(R.id.mSelectCountrySettingBar) }
    private val mLightDarkModeSettingBar by lazy { findViewById<SettingBar>(R.id.mLightDarkModeSettingBar) }
    private val mChangeLanguageRV by lazy { findViewById<RecyclerView>(R.id.mChangeLanguageRV) }
    private val mSettingLL by lazy { findViewById<LinearLayout>(R.id.mSettingLL) }
    private val mNextShapeButton by lazy { findViewById<ShapeButton>(R.id.mNextShapeButton) }
    private val mWeightUnitNameTV by lazy { findViewById<TextView>(R.id.mWeightUnitNameTV) }
    private val mWeighUnitLL by lazy { findViewById<LinearLayout>(R.id.mWeighUnitLL) }
    private val mWeightUnitTipsIV by lazy { findViewById<ImageView>(R.id.mWeightUnitTipsIV) }
    /**
     * Not private, and read along with mWeightUnitSettingBar by DeviceUnitPickListener through its
     * activity reference after a unit is picked.
     */
    val mUnitValueTV by lazy { findViewById<TextView>(R.id.mUnitValueTV) }

    /**
     * Holds 0, the same value as FromRegister.type, until initView reads the extra. It is compared
     * with FromRegister.type wherever the next button's visibility is restored.
     */
    private var jumType = 0

    companion object {

        /**
         * Passes jumType as an Int extra. A context that is not an Activity has no task to start
         * into, so the intent gets FLAG_ACTIVITY_NEW_TASK.
         */
        fun start(context: Context, jumType: Int) {
            val intent = Intent(context, GeneralSettingsActivity::class.java)
            intent.putExtra("jumType", jumType)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * 跳转类型
         */
        enum class JumType(val type: Int) {
            /**
             * 来自注册页面(带下一步按钮)
             */
            FromRegister(0),

            /**
             * 来自设置页面
             */
            FromMine(1);
        }
    }
    /**
     * Created lazily, on first use in onClick or initData, from the activity's context.
     */
    private val mChangeLanguageAdapter: ChangeLanguageAdapter by lazy {  ChangeLanguageAdapter(context)  }

    /**
     * The button's solid and pressed colours and its text colour are set on their builders first
     * and only take effect when intoBackground and intoTextColor are called.
     */
    override fun applyColorScheme() {
        mWeightUnitNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mUnitValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mNextShapeButton?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.intoTextColor()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_general_setting_layout
    }

    /**
     * The registration mode removes the left icon, so the user can only move on through the next
     * button, and it calls AppPreferences.syncUnits before the unit labels below read their
     * values.
     */
    override fun initView() {
        jumType = getInt("jumType")
        if (jumType == JumType.FromRegister.type) {
            setLeftIcon(null)
            mNextShapeButton?.visibility = View.VISIBLE
            mThemesSettingBar?.visibility = View.GONE
            AppPreferences.syncUnits()
        } else {
            mNextShapeButton?.visibility = View.GONE
            mThemesSettingBar?.visibility = View.GONE
        }
        // Fills every translated label before the unit texts are set below.
        initLanguage()
        //重量
        mWeightUnitSettingBar?.setRightText(AppPreferences.getWeightUnitString())
        mUnitValueTV?.text = AppPreferences.getWeightUnitString()
        //长度
        mLengthUnitSettingBar?.setRightText(AppPreferences.getLengthUnitName())
        setOnClickListener(mWeightUnitSettingBar,
            mLengthUnitSettingBar,
            mLanguageSettingBar,
            mNextShapeButton,
            mThemesSettingBar,
            mSelectCountrySettingBar,
            mWeighUnitLL,
            mWeightUnitTipsIV,
            mLightDarkModeSettingBar
            )

        // Registered with this activity as lifecycle owner and enabled from the start, so every
        // system back press goes to handleBackPressed while the screen is alive.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    /**
     * Sends a direct call to onBackPressed through the same two-level back handling as the
     * dispatcher callback.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * Works as a two-level back: if the language list is showing, it swaps back to the settings
     * panel and shows the next button again only in registration mode. Otherwise it closes the
     * screen.
     */
    private fun handleBackPressed() {
        if (mChangeLanguageRV?.visibility == View.VISIBLE) {
            mSettingLL?.visibility = View.VISIBLE
            mChangeLanguageRV?.visibility = View.GONE
            if (jumType == JumType.FromRegister.type) {
                mNextShapeButton?.visibility = View.VISIBLE
            }
        } else {
            finish()
        }
    }

    /**
     * Picks the branch by view identity. The weight bar and mWeighUnitLL both start the same
     * device-aware unit flow.
     */
    override fun onClick(view: View) {
        when (view) {
            mWeightUnitSettingBar, mWeighUnitLL -> {
                handleDeviceUnitDialog()
            }
            mLengthUnitSettingBar -> {
                MenuDialog.Builder(this)
                    .setTitle(AppPreferences.translate("CHANG_DU_DAN_WEI"))
                    .setList(UnitConfig.getLengths().toMutableList())
                    .setSelected(AppPreferences.getLengthUnitName())
                    .setCancel(AppPreferences.translate("QU_XIAO"))
                    .setListener(object : MenuDialog.OnListener<String> {

                        // The chosen name is stored, saved as a user setting and shown. Then every
                        // user profile of the current account gets its currentHeight rebuilt. With
                        // "cm" this is the integer form of height followed by "cm"; with any other
                        // unit it is the feet-inches text followed by "inch". A null or empty
                        // profile list is skipped.
                        override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                            AppPreferences.setLengthUnitName(data)
                            updateUserSetting(
                                UserSetting(lengthUnit = AppPreferences.getLengthUnitName())
                            )
                            mLengthUnitSettingBar?.setRightText(AppPreferences.getLengthUnitName())
                            if (AppPreferences.getLengthUnitName() == "cm") {
                                val userInfos = UserInfoRepository.getInstance().findAllByAccountId(AppPreferences.getAccountId())
                                if(!userInfos.isNullOrEmpty()) {
                                    for (userInfo in userInfos) {
                                        userInfo.currentHeight = "${userInfo.height.toInt()}" + "cm"
                                        UserInfoRepository.getInstance().saveUserInfo(userInfo)
                                    }
                                }

                            } else {
                                val userInfos = UserInfoRepository.getInstance().findAllByAccountId(AppPreferences.getAccountId())
                                if(!userInfos.isNullOrEmpty()) {
                                    for (userInfo in userInfos) {
                                        userInfo.currentHeight = UnitConverter.formatFeetInches(userInfo.height) + "inch"
                                        UserInfoRepository.getInstance().saveUserInfo(userInfo)
                                    }
                                }

                            }
                        }
                    }).show()
            }
            // Shows the language list in place of the settings panel and hides the next button
            // until the list is closed again by back, the left button or a selection.
            mLanguageSettingBar -> {
                mSettingLL?.visibility = View.GONE
                mChangeLanguageRV?.visibility = View.VISIBLE
                mNextShapeButton?.visibility = View.GONE
                mChangeLanguageAdapter.setData(LanguageUtils.getLanguages())
            }
            mThemesSettingBar -> {
                MenuDialog.Builder(this).
                setTitle(AppPreferences.translate("themes_yafex"))
                    .setList(AppConfigCommon.getThemeNames())
                    .setSelect(AppPreferences.getThemeType())
                    .setCancel(AppPreferences.translate("QU_XIAO"))
                    .setListener(object : MenuDialog.OnListener<String> {
                        // Stores the list position as the theme type, which initLanguage later
                        // uses as an index into getThemeNames, then restarts the app so the theme
                        // applies everywhere.
                        override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                            AppPreferences.setThemeType(position)
                            restartApp()
                        }
                    }).show()
            }
            mSelectCountrySettingBar -> {
                // Sets the static jumType on CountrySelectionActivity before starting it. The
                // chosen region's name is shown again by onResume when this screen comes back.
                CountrySelectionActivity.jumType = jumType
                startActivity(CountrySelectionActivity::class.java)
            }
            mNextShapeButton -> {
                // Saves a default UserSetting and opens the user-creation screen. This screen is
                // left on the back stack.
                UserSettingRepository.saveUserSetting(UserSetting())
                UserInfoActivity.start(context, BaseActivity.Companion.JumType.CreateUser.value)
            }
            mWeightUnitTipsIV -> {
                // An info-only dialog: the cancel button is hidden, so the confirm button is the
                // only way out.
                MessageDialog.DialogBuilder(this)
                    .setMessage(AppPreferences.translate("DAN_WEI_MIAO_SHU"))
                    .hideCancel()
                    .setConfirm(AppPreferences.translate("WO_ZHI_DAO_LE"))
                    .show()
            }
            mLightDarkModeSettingBar -> {
                startActivity(DarkModeSetActivity::class.java)
            }
        }
    }

    /**
     * Routes language-row taps to onItemClick and attaches the adapter, which receives its data
     * only when the language bar is tapped.
     */
    override fun initData() {
        mChangeLanguageAdapter.setOnItemClickListener(this)
        mChangeLanguageRV?.adapter = mChangeLanguageAdapter
    }

    /**
     * A null item ends the method before anything changes. Otherwise a loading dialog opens, the
     * new code is stored and saved, and the HTTP headers are rebuilt before
     * LanguageUtils.updateLanguage is asked to load the language.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val item: LanguageUtils.Language =
            mChangeLanguageAdapter.getItem(position) as LanguageUtils.Language? ?: return
        showDialog("")
        AppPreferences.setLanguageCode(item.languageCode)
        updateUserSetting(UserSetting(language = item.languageCode))
        NetworkCommonUtils.updateHttpHeaders()
        LanguageUtils.updateLanguage(item.languageCode) { isSuccess ->
            if (isSuccess) {
                hideDialog()
                ToastUtils.show("切换成功")
                initLanguage()
                AppChannelHandler.sendCurrentLanguage()
            } else {
                hideDialog()
                ToastUtils.show("服务器返回失败的")
                val localizedJson: String? = AssetJsonLoader.getLocalizedJson()
                if (localizedJson != null) {
                    AppPreferences.changeLanguage(localizedJson
                    ) {
                        initLanguage()
                    }
                }
            }
            // Runs on both outcomes: the panel comes back, the next button is restored in
            // registration mode, and the text-to-speech engine is switched to the stored code.
            hideDialog()
            mSettingLL?.visibility = View.VISIBLE
            mChangeLanguageRV?.visibility = View.GONE
            if (jumType == JumType.FromRegister.type) {
                mNextShapeButton?.visibility = View.VISIBLE
            }
            updateTTSLanguage()
        }
        // Set right after updateLanguage is called, whatever its result, so that other screens
        // reload their language.
        BaseActivity.needChangeLanguage = true
        BaseActivity.needChangeLanguageDevice = true
        // The region label is resolved again once the country list has been fetched, instead of
        // keeping the earlier text.
        CountryRepository.fetchCountryList { countries ->
            mSelectCountrySettingBar?.setRightText(CountryRepository.resolveCountryName())
        }
    }

    /**
     * 国际化
     */
    private fun initLanguage() {
        // Called from initView and again after each language change, so every text set here must
        // come from translate or other language-aware lookups.
        setBigTitle(AppPreferences.translate("TONG_YONG_SHE_ZHI"))
        //重量
        mWeightUnitSettingBar?.setLeftText(AppPreferences.translate("ZHONG_LIANG_DAN_WEI"))
        mWeightUnitNameTV?.text = AppPreferences.translate("ZHONG_LIANG_DAN_WEI")
        //语言
        mLanguageSettingBar?.setLeftText(AppPreferences.translate("YU_YAN"))
        //长度
        mLengthUnitSettingBar?.setLeftText(AppPreferences.translate("CHANG_DU_DAN_WEI"))
        //主题
        mThemesSettingBar?.setLeftText(AppPreferences.translate("themes_yafex"))
        // The stored theme type is used directly as an index into the theme names; it is the
        // position written by the theme dialog.
        val themeType = AppPreferences.getThemeType()
        val themeNames = AppConfigCommon.getThemeNames()
        mThemesSettingBar?.setRightText(themeNames[themeType])
        mNextShapeButton?.text = AppPreferences.translate("XIA")
        mLanguageSettingBar?.setRightText(LanguageUtils.getCurrentLanguageName())
        //国家
        mSelectCountrySettingBar?.setLeftText(AppPreferences.translate("DI_QU"))
        mSelectCountrySettingBar?.setRightText(CountryRepository.resolveCountryName())
        //深色模式
        mLightDarkModeSettingBar?.setLeftText(AppPreferences.translate("SHEN_SE_MO_SHI"))
        // Shows a translated label only when dark mode follows the system, and an empty right text
        // otherwise. onResume repeats this so the row is correct after returning from
        // DarkModeSetActivity.
        if (DarkModeManager.isFollowingSystem(this)) {
            mLightDarkModeSettingBar?.setRightText(AppPreferences.translate("GEN_SUI_XI_TONG"))
        } else {
            mLightDarkModeSettingBar?.setRightText("")
        }
    }

    /**
     * 更新TTS语言
     */
    private fun updateTTSLanguage() {
        // If the speech engine does not accept the current language code, a long toast warns the
        // user and voice broadcast is turned off.
        if (!TTSManagerX.getInstance().setLanguageByCode(AppPreferences.getLanguageCode())) {
            ToastUtils.showLong(AppPreferences.translate("WU_FA_BO_BAO"))
            AppPreferences.setVoiceBroadcast(false)
        }
    }

    /**
     * 保存用户设置
     */
    private fun updateUserSetting(useSetting: UserSetting) {
        // Every saving path in this screen goes through here, with a UserSetting that has only one
        // field set.
        UserSettingRepository.saveUserSetting(useSetting)
    }

    /**
     * Same two-level behaviour as handleBackPressed, for the title bar's left button.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        if (mChangeLanguageRV?.visibility == View.VISIBLE) {
            mSettingLL?.visibility = View.VISIBLE
            mChangeLanguageRV?.visibility = View.GONE
            if (jumType == JumType.FromRegister.type) {
                mNextShapeButton?.visibility = View.VISIBLE
            }
        } else {
            finish()
        }
    }

    /**
     * Refreshes the two rows whose values are changed on other screens, the region and dark mode,
     * each time this screen returns to the foreground.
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
     * 处理设备单位
     */
    private fun handDeviceUnit(device: Device, builder: MenuDeviceUnitDialog.Builder?) {
        // For a device named "LEFU-CF577" the unit codes come from its device config's
        // deviceUnitType, and a null or empty value becomes the single code "0". Any other device
        // uses its own deviceUnitList, or the enabled modules when that list is blank.
        val units: List<String> = if (device.deviceName == "LEFU-CF577") {
            val deviceSimpleRsp = DeviceConfigRepository.getDeviceConfig(device.deviceSettingId)
            val types = deviceSimpleRsp?.deviceUnitType
            if (types.isNullOrEmpty()) {
                mutableListOf("0")
            } else {
                types.split(",")
            }
        } else {
            val deviceUnitList = device.deviceUnitList?.takeIf { it.isNotBlank() }
                ?: AppConfigCommon.getEnabledModules()
            deviceUnitList.split(",")
        }
        // Each code is trimmed and parsed, and codes that are not numbers are dropped. 1 maps to
        // lb, 2 to st:lb, 3 to 斤, 11 to st, and any other number to kg. For example "0, 1,x,11"
        // gives kg, lb, st, and then any entry that UnitConfig rejects is removed.
        val unitsFmt = units.mapNotNull { it.trim().toIntOrNull() }.map {
            when (it) {
                1 -> "lb"
                2 -> "st:lb"
                3 -> "斤"
                11 -> "st"
                else -> "kg"
            }
        }.filter {
            UnitConfig.isValidUnit(it)
        }.toMutableList()

        // The dialog is never shown empty: if every entry was filtered out, the default weight
        // unit becomes the only choice.
        if (unitsFmt.isEmpty()) {
            unitsFmt.add(AppPreferences.getDefaultWeightUnit())
        }
        // The device's stored unit is turned into a unit name so the dialog can preselect it, and
        // an invalid name falls back to the default unit.
        val currentUnit = AppPreferences.toLegacyWeightUnitName(device.deviceUnit)
        val safeCurrentUnit = if (UnitConfig.isValidUnit(currentUnit)) currentUnit else AppPreferences.getDefaultWeightUnit()
        MenuDialog.Builder(this)
            .setTitle(AppPreferences.translate("ZHONG_LIANG_DAN_WEI"))
            .setList(unitsFmt)
            .setSelected(safeCurrentUnit)
            .setCancel(AppPreferences.translate("QU_XIAO"))
            .setListener(DeviceUnitPickListener(device, this, builder))
            .show()
    }

    /**
     * 重量单位选择监听
     */
    class DeviceUnitPickListener(
        private val device: Device,
        private val activity: GeneralSettingsActivity,
        private val builder: MenuDeviceUnitDialog.Builder?
    ) : MenuDialog.OnListener<String> {
        /**
         * Stores the unit for the whole app, remembers this device's mac, writes the matching unit
         * code onto the device, saves it and updates both unit labels. When the choice came from
         * the multi-device dialog, that dialog selects the same mac again and reloads its devices
         * from the repository, so its row shows the new unit. Last, the server and the user
         * setting are updated.
         */
        override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
            AppPreferences.setWeightUnit(data)
            AppPreferences.setDeviceUnitMac(device.deviceMac)
            val unit = AppPreferences.getLegacyWeightUnitCode(data)
            device.deviceUnit = unit
            DeviceRepository.getInstance().saveDevice(device)
            activity.mWeightUnitSettingBar?.setRightText(AppPreferences.getWeightUnitString())
            activity.mUnitValueTV?.text = AppPreferences.getWeightUnitString()
            BaseActivity.needRefreshBodyFatInfo = true
            val deviceMenuDialog = builder?.selectByMac(AppPreferences.getDeviceUnitMac())
            deviceMenuDialog?.setData(DeviceRepository.getInstance().accountDevicesExceptTypes!!)
            activity.updateDeviceUnit(device)
        }
    }

    /**
     * 没有设备时候，处理设备单位
     */
    private fun noDeviceUnit() {
            // In Korea or Japan the only choice is kg, or the configured default if kg is not
            // valid, and it is stored before the dialog opens, so cancelling still leaves that
            // unit set. Elsewhere all configured units are offered.
            val units = if (CommonUtils.isKoreaOrJapan()) {
                val firstUnit = if (UnitConfig.isValidUnit("kg")) "kg" else UnitConfig.getDefaultUnit()
                mutableListOf(firstUnit)
            } else {
                UnitConfig.getUnits().toMutableList()
            }
            if (CommonUtils.isKoreaOrJapan()) {
                AppPreferences.setWeightUnit(units[0])
                mWeightUnitSettingBar?.setRightText(AppPreferences.getWeightUnitString())
                mUnitValueTV?.text = AppPreferences.getWeightUnitString()
            }
            MenuDialog.Builder(this@GeneralSettingsActivity)
                .setTitle(AppPreferences.translate("ZHONG_LIANG_DAN_WEI"))
                .setList(units)
                .setSelected(AppPreferences.getWeightUnitString())
                .setCancel(AppPreferences.translate("QU_XIAO"))
                .setListener(object : MenuDialog.OnListener<String> {
                    // Without a device only the app-wide unit is stored; no device record or
                    // server call is involved.
                    override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                        AppPreferences.setWeightUnit(data)
                        mWeightUnitSettingBar?.setRightText(AppPreferences.getWeightUnitString())
                        mUnitValueTV?.text = AppPreferences.getWeightUnitString()
                        BaseActivity.needRefreshBodyFatInfo = true
                    }
                })
                .show()
        }

    /**
     * 处理设备单位弹窗
     */
    private fun handleDeviceUnitDialog() {
        // Outside Korea and Japan, each device's unit list is first cut down to codes that
        // AppPreferences supports and written back onto the device object. The device's own unit
        // is replaced by the default unit's code when that unit is not supported, so
        // handDeviceUnit preselects a valid entry.
        val devices = DeviceRepository.getInstance().accountDevicesExceptTypes
        // 过滤设备支持的单位
        if (!CommonUtils.isKoreaOrJapan()) {
            if (!devices.isNullOrEmpty()) {
                for (device in devices) {
                    val modules = device.deviceUnitList?.takeIf { it.isNotBlank() }
                        ?: AppConfigCommon.getEnabledModules()
                    val units = modules.split(",").mapNotNull { it.toIntOrNull() }
                    val filteredUnits = units.filter(AppPreferences::isWeightUnitSupported)
                    device.deviceUnitList = filteredUnits.joinToString(",")

                    // 设置默认单位
                    if (!AppPreferences.isWeightUnitSupported(device.deviceUnit)) {
                        device.deviceUnit = AppPreferences.getLegacyWeightUnitCode(AppPreferences.getDefaultWeightUnit())
                    }
                }
            }

            // With no devices the plain unit list is shown. Otherwise the device-aware flow runs
            // with the adjusted device objects, which are saved only if DeviceUnitPickListener
            // later saves the picked one.
            if (devices.isNullOrEmpty()) {
                noDeviceUnit()
            } else {
                hasDeviceUnitDialog(devices)
            }
        } else {
            noDeviceUnit()
        }
    }

    /**
     * 有设备时候，处理设备单位
     */
    private fun hasDeviceUnitDialog(devices: List<Device>) {
            // With more than one device, a device picker opens first, preselects the mac
            // remembered from the last unit choice, and cannot be dismissed with
            // setCancelable(false). The builder is passed on so the picker can be refreshed after
            // a unit is picked. The else branch relies on the list being non-empty.
            if (devices.size > 1) {
                val builder: MenuDeviceUnitDialog.Builder = MenuDeviceUnitDialog.Builder(this)
                builder.setTitle(AppPreferences.translate("ZHONG_LIANG_DAN_WEI"))
                    .setData(devices)
                    .selectByMac(AppPreferences.getDeviceUnitMac())
                    .setCancelText(AppPreferences.translate("QU_XIAO"))
                    .setCancelable(false)
                    .setListener(object : MenuDeviceUnitDialog.OnMenuClickListener<Device> {
                        override fun onItemSelected(dialog: BaseDialog?, position: Int, data: Device) {
                            handDeviceUnit(data, builder)
                        }

                        override fun onCancelClick(dialog: BaseDialog?) {
                            dialog?.dismiss()
                        }
                    })
                    .show()
            } else {
                handDeviceUnit(devices[0], null)
            }
        }

    /**
     * 修改设备单位
     */
    fun updateDeviceUnit(device: Device) {
        // Sends the account id, mac and new unit code to the server. The user setting below is
        // saved as soon as the request is subscribed to, without waiting for the server's reply.
        getDeviceApi().updateDevice(
            DeviceUpdateVo(
                accountId = AppPreferences.getAccountId(),
                deviceMac = device.deviceMac,
                deviceUnit = device.deviceUnit
            )
        ).subscribe(
            DeviceUnitUpdateObserver(
                device
            )
        )
        Logger.i("updateUserSetting device=$device")
        updateUserSetting(
            UserSetting(weightUnit = device.deviceUnit.toString())
        )
    }

    /**
     * Only logs the device when a response arrives; the returned data and error code are not acted
     * on.
     */
    class DeviceUnitUpdateObserver(private val device: Device) :
        NetDataObserverImpl<Any?>() {

        override fun onResponse(data: Any?, errorCode: Int) {
            Logger.i("updateDeviceUnit device=${device.toString()}")
        }
    }
}
