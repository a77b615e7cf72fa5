/*
 * Screen where the user renames a device, picks whether weights use the app's unit or the device's
 * unit, and turns voice broadcast on or off. The device arrives through the companion's shared
 * deviceInfo, which setDevice must fill before start launches the screen with a jumType extra.
 * onDestroy and every successful save clear it again. initView reads jumType, sets up voice
 * broadcast and the name hint. The finish button sends the nickname to the device API, and on
 * success jumType decides whether the result goes back to the details screen or the flow moves on
 * to the use guide or the bind status page.
 */
package com.dornenex.device.ui.manager

import unnamed.getDeviceApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.dornenex.device.ui.bind.DeviceBindStatusActivity
import com.dornenex.layout.widget.shape.layout.ShapeRelativeLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.ClearEditText
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.layout.widget.view.SwitchButton
import com.dornenex.mvpbase.api.DeviceUpdateVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.tts.TTSManagerX
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R

import unnamed.AppPreferences
import unnamed.ColorSchemeHelper
import unnamed.DeviceManager
import unnamed.DeviceConfigRepository
import unnamed.DeviceRepository
import unnamed.DeviceUtils
import unnamed.FormValidator
import unnamed.NetworkChecker
import unnamed.ToastUtils

/**
 * 设备昵称修改页面，同时提供单位与语音播报设置
 */
class DeviceChangeNickNameActivity : AppActivity() {

    /**
     * deviceInfo is static, so it outlives any one instance and is read by other pages too.
     * Callers must call setDevice before start, because initView reads it straight away.
     */
    companion object {
        var deviceInfo: Device? = null
        fun setDevice(device: Device?) { deviceInfo = device }

        /**
         * jumType chooses the button label and the path taken after saving. FLAG_ACTIVITY_NEW_TASK
         * is added only when the context is not an Activity, since starting an activity from a
         * non-Activity context needs it.
         */
        fun start(context: Context, jumType: Int) {
            val intent = Intent(context, DeviceChangeNickNameActivity::class.java)
            intent.putExtra("jumType", jumType)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    // region 【View 绑定】
    private val mRootCoordinatorLayout: CoordinatorLayout? by lazy { findViewById(R.id.mRootCoordinatorLayout) }
    /**
     * Each view is found lazily on first use and typed nullable, so an id missing from the layout
     * gives null and every use goes through ?.
     */
    private val mFinishChangeNickNameButton: ShapeButton? by lazy { findViewById(R.id.mFinishChangeNickNameButton) }
    private val mDeviceNameSettingBar: SettingBar? by lazy { findViewById(R.id.mDeviceNameSettingBar) }
    private val mEnterNickNameEditText: ClearEditText? by lazy { findViewById(R.id.mEnterNickNameEditText) }
    private val mEnterNickNameSRL: ShapeRelativeLayout? by lazy { findViewById(R.id.mEnterNickNameSRL) }
    
    // 单位设置相关View
    private val mUnitSettingLL: LinearLayout? by lazy { findViewById(R.id.mUnitSettingLL) }
    private val mAppUnitTV: ShapeTextView? by lazy { findViewById(R.id.mAppUnitTV) }
    private val mIsSelectAppUnitIV: ImageView? by lazy { findViewById(R.id.mIsSelectAppUnitIV) }
    private val mDeviceUnitTV: ShapeTextView? by lazy { findViewById(R.id.mDeviceUnitTV) }
    private val mIsSelectDeviceUnitIV: ImageView? by lazy { findViewById(R.id.mIsSelectDeviceUnitIV) }
    private val mAppUnitLL: LinearLayout? by lazy { findViewById(R.id.mAppUnitLL) }
    private val mDeviceUnitLL: LinearLayout? by lazy { findViewById(R.id.mDeviceUnitLL) }
    private val mUnitTipsDTV: DrawableTextView? by lazy { findViewById(R.id.mUnitTipsDTV) }
    
    /**
     * These two ids come from the mvpbase module's R, not from this module's R.
     */
    private val mUserHeaderSIV: ShapeImageView? by lazy { findViewById(com.dornenex.mvpbase.R.id.mUserHeaderSIV) }
    private val mUserNameACTV: TextView? by lazy { findViewById(com.dornenex.mvpbase.R.id.mUserNameACTV) }
    // 语音播报开关（可能为 null）
    val mVoiceBroadcastSB: SwitchButton? by lazy { findViewById(R.id.mVoiceBroadcastSB) }
    val mVoiceBroadcastSettingBar: SettingBar? by lazy { findViewById(R.id.mVoiceBroadcastSettingBar) }
    // endregion

    var mDeviceName: String = ""

    /**
     * Starts at 7 and is overwritten in initView from the extra, which also falls back to 7 when
     * the extra is absent.
     */
    var mJumType: Int = 7

    /**
     * 初始化语音播报设置（根据设备配置显示或隐藏）
     */
    private fun initVoiceBroadcast() {
        mVoiceBroadcastSettingBar?.setLeftText(AppPreferences.translate("YU_YIN_BO_BAO"))
        // The switch is on only if the user's stored choice is on. Chinese and English count as
        // supported without asking the TTS engine. Any other language is on only if the engine is
        // already ready. This value is written back to the stored preference every time the page
        // opens.
        val checked = AppPreferences.isVoiceBroadcast() && (if (AppPreferences.getLanguageCode().equals("zh", true) || AppPreferences.getLanguageCode().equals("en", true)) true else TTSManagerX.getInstance().isReady())
        mVoiceBroadcastSB?.setChecked(checked)
        AppPreferences.setVoiceBroadcast(checked)
        // Turning the switch on is accepted at once for zh or en. For other languages
        // setLanguageByCode must return true, or the switch is set back off and the TTS dialog is
        // shown. Turning it off always stores false.
        mVoiceBroadcastSB?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                if (isChecked) {
                    if (AppPreferences.getLanguageCode().equals("zh", true) || AppPreferences.getLanguageCode().equals("en", true) || TTSManagerX.getInstance().setLanguageByCode(AppPreferences.getLanguageCode())) {
                        AppPreferences.setVoiceBroadcast(true)
                    } else {
                        button.setChecked(false)
                        showTTSNotSupported()
                    }
                } else {
                    AppPreferences.setVoiceBroadcast(false)
                }
            }
        })

        // Visibility changes only when a config is found for deviceSettingId. With no config the
        // bar keeps whatever visibility the layout gives it.
        val vo = DeviceManager.getDeviceConfigById(deviceInfo?.deviceSettingId)
        if (vo != null) {
            val causeWeightChange = DeviceConfigRepository.isCauseWeightChange(vo.deviceFuncType)
            val isSupportsUnitSetup = DeviceConfigRepository.isSupportsUnitSetup(vo.deviceFuncType)
            val isSupportsVoice = DeviceConfigRepository.isSupportsVoice(vo.deviceFuncType)
            // The bar is shown if any one of the three capability checks holds for deviceFuncType.
            if (causeWeightChange || isSupportsUnitSetup || isSupportsVoice) {
                mVoiceBroadcastSettingBar?.visibility = View.VISIBLE
            } else {
                mVoiceBroadcastSettingBar?.visibility = View.GONE
            }
        }
    }

    /**
     * 应用颜色模式
     */
    override fun applyColorScheme() {
        // 根布局
        mRootCoordinatorLayout?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_A_100.getColor()))
        
        // 输入框背景
        mEnterNickNameSRL?.let {
            // Each builder gets its setters first and is then applied with intoBackground or
            // intoTextColor, so new setters belong before that call.
            it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.getColor()))
            it.shapeDrawableBuilder.intoBackground()
        }
        
        // 输入框文字
        mEnterNickNameEditText?.let {
            it.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            it.setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        }
        
        // 提示文字
        mUnitTipsDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        
        // 单位TextView
        mAppUnitTV?.let {
            it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            // The selected color is the brand color, so the unit row picked in onClick through
            // isSelected shows highlighted.
            it.textColorBuilder.setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            it.textColorBuilder.intoTextColor()
        }
        mDeviceUnitTV?.let {
            it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            it.textColorBuilder.setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            it.textColorBuilder.intoTextColor()
        }
        
        // 完成按钮
        mFinishChangeNickNameButton?.let {
            it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            // The pressed fill and the stroke use BRAND_100.percent(10), not the full brand color
            // used for the normal fill.
            it.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            it.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            it.shapeDrawableBuilder.intoBackground()
            it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
            it.textColorBuilder.setTextPressedColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
            it.textColorBuilder.intoTextColor()
        }
        
        // 工具栏
        collapsingToolbarLayout?.apply {
            setCollapsedTitleTextColor(ColorStateList.valueOf(Color.parseColor(ColorSchemeE.TEXT_100.getColor())))
            setExpandedTitleTextColor(ColorStateList.valueOf(Color.parseColor(ColorSchemeE.TEXT_100.getColor())))
        }
        
        // 用户头像
        mUserHeaderSIV?.let {
            it.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            it.shapeDrawableBuilder.intoBackground()
        }
        mUserNameACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        
        // 语音播报开关
        ColorSchemeHelper.applyTo(mVoiceBroadcastSB)
    }

    override fun getLayoutId(): Int = R.layout.activity_device_change_nick_name_layout

    /**
     * Registers these views with the base class click handling, which sends taps to onClick below.
     */
    override fun initData() {
        // 注册点击事件
        setOnClickListener(
            mFinishChangeNickNameButton,
            mAppUnitLL,
            mDeviceUnitLL,
            mUnitTipsDTV,
            mVoiceBroadcastSettingBar,
        )
    }

    /**
     * initVoiceBroadcast runs before jumType is read, so it must not depend on mJumType.
     */
    override fun initView() {
        setBigTitle(AppPreferences.translate("SHE_BEI_SHE_ZHI"))
        mDeviceNameSettingBar?.setLeftText(AppPreferences.translate("device_name"))
        
        // 设置语音播报设置
        initVoiceBroadcast()

        // 获取jumType
        mJumType = intent.getIntExtra("jumType", 7)

        // 设备绑定成功时设备昵称可以为空
        if (mJumType == BaseActivity.Companion.JumType.DeviceChangeNickNameFromDeviceBind.value) {
            // On the bind path the left icon is removed and the button shows the next label. No
            // FormValidator is attached here, so an empty name can be submitted and is replaced by
            // the default name in onClick.
            setLeftIcon(null)
            mFinishChangeNickNameButton?.setText(AppPreferences.translate("XIA"))

        } else {
            // On every other path the button is tied to the edit text through FormValidator.
            mFinishChangeNickNameButton?.setText(AppPreferences.translate("WANG_CHENG"))
            mFinishChangeNickNameButton?.let { button ->
                FormValidator.with(this)
                    .addView(mEnterNickNameEditText)
                    .setMain(button)
                    .build()
            }
        }

        // Runs last so that the hint reflects the deviceInfo set before start.
        setDeviceName()
    }

    /**
     * Dispatches on the tapped view. Only the finish button sends a network request.
     */
    override fun onClick(view: View) {
        // 完成按钮点击监听
        if (view == mFinishChangeNickNameButton) {
            //检查是否联网
            if (NetworkChecker.isInternetAvailable(this@DeviceChangeNickNameActivity)) {
                // When deviceInfo or its MAC is missing, the tap does nothing and shows no
                // message.
                if (deviceInfo != null && deviceInfo?.deviceMac != null) {
                    var nickName = mEnterNickNameEditText?.getText()?.toString()
                    // An empty field falls back to mDeviceName, the display name shown as the
                    // hint. For example, leaving the field blank saves exactly the hinted name.
                    if (nickName != null && nickName.length == 0) {
                        nickName = mDeviceName
                    }

                    // The request carries the user id, the device MAC and the chosen name. The !!
                    // relies on the null check just above.
                    getDeviceApi().updateDevice(DeviceUpdateVo(AppPreferences.getUid(), deviceInfo!!.deviceMac, nickName.toString()))
                        .subscribe(object : NetDataObserverImpl<Any>() {
                            // Only the success callback is overridden here, so the device is
                            // renamed and saved locally only after the server accepts the change.
                            override fun onResponse(response: Any?, code: Int) {
                                // The details path renames and stores the device object held by
                                // DeviceSettingActivity, not deviceInfo. It then returns
                                // DEVICE_NICKNAME_UPDATE to the caller.
                                if (mJumType == BaseActivity.Companion.JumType.DeviceChangeNickNameFromDeviceDetails.value) {
                                    // 从设备详情页过来，不需要跳转到设备使用指南页，设置返回结果
                                    DeviceSettingActivity.device?.setName(nickName)
                                    DeviceSettingActivity.device?.let { DeviceRepository.getInstance().saveDevice(it) }
                                    setResult(BaseActivity.Companion.ResultCode.DEVICE_NICKNAME_UPDATE.code)
                                } else {
                                    // The bind path renames and stores deviceInfo itself before
                                    // handing it to the next page.
                                    deviceInfo?.setName(nickName)
                                    deviceInfo?.let { DeviceRepository.getInstance().saveDevice(it) }
                                    // 有使用指南时跳转到指南页，否则跳转到绑定状态页
                                    if (DeviceUseGuideActivity.getUseGuideContentList().isNotEmpty()) {
                                        // The device is handed to the guide page before that page
                                        // is started.
                                        DeviceUseGuideActivity.setDeviceInfo(deviceInfo)
                                        DeviceUseGuideActivity.startActivity(this@DeviceChangeNickNameActivity)
                                    } else {
                                        // bindStatus and address are static fields read by the
                                        // status page, so they are set before it starts. A missing
                                        // MAC gives an empty address.
                                        DeviceBindStatusActivity.bindStatus = true
                                        DeviceBindStatusActivity.address = deviceInfo?.deviceMac?:""
                                        startActivity(DeviceBindStatusActivity::class.java)
                                    }
                                }
                                // Cleared before finish on every success path, after the next page
                                // has taken what it needs.
                                deviceInfo = null
                                finish()
                            }
                        })
                }
            } else {
                // When offline, the tap only shows a toast and no request is made.
                ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
            }
        }
        else if (view == mAppUnitLL) {
            // 应用默认单位点击
            mAppUnitTV?.isSelected = true
            // The selected state drives the brand text color set in applyColorScheme, and the
            // check icons follow the same choice.
            mDeviceUnitTV?.isSelected = false
            mIsSelectAppUnitIV?.visibility = View.VISIBLE
            mIsSelectDeviceUnitIV?.visibility = View.GONE

            // Persist the APP default unit
            AppPreferences.setWeightUnit(AppPreferences.getWeightUnitString())
        }
        else if (view == mDeviceUnitLL) {
            // 设备默认单位点击
            mAppUnitTV?.isSelected = false
            mDeviceUnitTV?.isSelected = true
            mIsSelectAppUnitIV?.visibility = View.GONE
            mIsSelectDeviceUnitIV?.visibility = View.VISIBLE


            // Persist the Device default unit
            AppPreferences.setWeightUnit(AppPreferences.toLegacyWeightUnitName(deviceInfo?.deviceUnit))
            Logger.i("deviceUnit:" + deviceInfo?.deviceUnit.toString())
        }
        else if (view == mUnitTipsDTV) {
            // 单位说明点击
            MessageDialog.DialogBuilder(this).setTitle(AppPreferences.translate("DAN_WEI_MIAO_SHU")).hideCancel().show()
        }
        else if (view == mVoiceBroadcastSettingBar || view == mVoiceBroadcastSB) {
            // 语音播报点击
            var isChecked: Boolean = AppPreferences.isVoiceBroadcast()
            // Flips the switch based on the stored preference, not on the switch's current state.
            mVoiceBroadcastSB?.setChecked(!isChecked)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared device even when the user leaves without saving, so the next start
        // needs a fresh setDevice.
        deviceInfo = null
    }

    fun setDeviceName() {
        // The display name serves both as the hint and as the fallback nickname used in onClick.
        mDeviceName = DeviceUtils.getDeviceDisplayName(deviceInfo)

        mEnterNickNameEditText?.setHint(mDeviceName)
    }

    /**
     * 显示 TTS 未支持提示对话框
     */
    fun showTTSNotSupported() {
        // If TTS data cannot be installed on this device, only a toast with the details text is
        // shown.
        if (TTSManagerX.isTtsDataInstallable(this)) {
            // Auto-dismiss is turned off, so both callbacks dismiss the dialog themselves.
            MessageDialog.DialogBuilder(this).setTitle(AppPreferences.translate("YU_YIN_BAO_QUE_SHI"))
                .setConfirm(AppPreferences.translate("LI_JI_SHE_DING")).setCancel(AppPreferences.translate("QU_XIAO"))
                .setMessage(AppPreferences.translate("YU_YAN_BAO_QUE_SHI_XIANG_QING")).setAutoDismiss(false).setCancelable(true).setCanceledOnTouchOutside(true)
                .setListener(object : MessageDialog.DialogCallback {
                    override fun onCancel(dialog: BaseDialog?) {
                        dialog?.dismiss()
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        dialog?.dismiss()
                        // Confirm opens the system action for installing TTS voice data. Its
                        // result goes to EmptyActivityResultListener, which ignores it.
                        val installIntent = Intent("android.speech.tts.engine.INSTALL_TTS_DATA")
                        startActivityForResult(installIntent, EmptyActivityResultListener())
                    }
                }).show()
        } else {
            ToastUtils.show(AppPreferences.translate("YU_YAN_BAO_QUE_SHI_XIANG_QING"))
        }
    }

}
