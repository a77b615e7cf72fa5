/*
 * Collects the Wi-Fi password for device network setup. It shows the SSID held by
 * DeviceDistributionNetworkActivity and pre-fills the password from either the per-SSID store in
 * AppPreferences or that activity's pwd field. The next button copies the password and the
 * companion's deviceInfo into DeviceDistributionNetworkActivity's static fields, starts it and
 * closes this screen. Back instead stops the protocol-specific configuration before closing.
 * Callers set the companion state before launch, and onDestroy clears userCachePwd.
 */
package com.dornenex.device.ui.settingnet

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatCheckBox
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.PasswordEditText
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.CheckBoxColorScheme
import unnamed.DeviceController
import unnamed.IceScaleManager
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils

/**
 * @description: 设置网络页面
 */
class DeviceSettingNetworkActivity : AppActivity() {

    private val mEnterWifPasswordPET: PasswordEditText? by lazy { findViewById(R.id.mEnterWifPasswordPET) }
    private val mSettingNetNextShapeButton: ShapeButton? by lazy { findViewById(R.id.mSettingNetNextShapeButton) }
    val mIsSavePasswordCB: AppCompatCheckBox? by lazy { findViewById(R.id.mIsSavePasswordCB) }
    private val mSavePasswordTipsTV: TextView? by lazy { findViewById(R.id.mSavePasswordTipsTV) }
    private val mEnterWifSsidTV: TextView? by lazy { findViewById(R.id.mEnterWifSsidTV) }

    companion object {
        /**
         * Companion fields are static, so they are shared by every instance and outlive each
         * activity; callers fill them before starting this screen.
         */
        private var mDeviceInfo: Device? = null
        /**
         * Starts true and is reset to false in onDestroy, so the stored-password branch in
         * initView runs only while a caller has set it.
         */
        private var isUserCachePwd: Boolean = true

        var deviceInfo: Device?
            get() = mDeviceInfo
            set(value) {
                mDeviceInfo = value
            }

        var userCachePwd: Boolean
            get() = isUserCachePwd
            set(value) {
                isUserCachePwd = value
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_network_layout
    }

    override fun initView() {
        val mAppPreferences: AppPreferences = AppPreferences
        setTitle(mAppPreferences.translate("PEI_ZHI_WANG_LUO"))
        mEnterWifPasswordPET?.hint = mAppPreferences.translate("MI_MA")
        mSettingNetNextShapeButton?.text = mAppPreferences.translate("XIA")
        mSavePasswordTipsTV?.text = mAppPreferences.translate("JI_ZHU_WIFI_MI_MA")

        // 63 characters is the longest WPA passphrase, so longer input is cut off while typing.
        mEnterWifPasswordPET?.addFilters(InputFilter.LengthFilter(63))
        setOnClickListener(mSettingNetNextShapeButton)

        // 添加返回键回调
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            })

        mEnterWifPasswordPET?.setVisibleDrawableVisible(true)
        mEnterWifSsidTV?.text = DeviceDistributionNetworkActivity.ssid
        mIsSavePasswordCB?.isChecked = mAppPreferences.isWifiPasswordSaved
        // Each toggle writes the preference immediately, not when the next button is pressed.
        mIsSavePasswordCB?.setOnCheckedChangeListener { buttonView, isChecked ->
            mAppPreferences.isWifiPasswordSaved = isChecked
        }
        // When true, the password saved for the current SSID is loaded. Otherwise the last pwd
        // handed to DeviceDistributionNetworkActivity is reused, but only if saving is enabled.
        if (userCachePwd) {
            mEnterWifPasswordPET?.setText(
                mAppPreferences.getWifiPassword(DeviceDistributionNetworkActivity.ssid)
            )
        } else {
            if (mAppPreferences.isWifiPasswordSaved) {
                mEnterWifPasswordPET?.setText(DeviceDistributionNetworkActivity.pwd)
            }
        }
        // 设置焦点，设置EditText获取焦点并弹出软键盘
        mEnterWifPasswordPET?.post {
            mEnterWifPasswordPET?.requestFocus()
            mEnterWifPasswordPET?.isFocusableInTouchMode = true
            
            // 延迟100毫秒后再弹出软键盘
            mEnterWifPasswordPET?.postDelayed({
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                imm.showSoftInput(mEnterWifPasswordPET, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
            }, 100)
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Both this override and the dispatcher callback lead to the same exit path, so back
        // always stops configuration before closing.
        handleBackPressed()
    }

    override fun initData() {

    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        CheckBoxColorScheme.applyTo(mIsSavePasswordCB)
        // Pressed states use lighter percentages of the same colors: 10 for the fill and 80 for
        // the text. The into calls apply what was built, so they must follow the setters.
        mSettingNetNextShapeButton?.let { shapeButton ->
            val brandColor = ColorSchemeE.BRAND_100
            shapeButton.shapeDrawableBuilder.setSolidColor(Color.parseColor(brandColor.color))
            shapeButton.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(brandColor.percent(10)))
            shapeButton.shapeDrawableBuilder.intoBackground()
            val textColor = ColorSchemeE.TEXT_INVERT_100
            shapeButton.textColorBuilder.setTextColor(Color.parseColor(textColor.color))
            shapeButton.textColorBuilder.setTextPressedColor(Color.parseColor(textColor.percent(80)))
            shapeButton.textColorBuilder.intoTextColor()
        }
    }

    override fun onClick(view: View) {
        if (view == mSettingNetNextShapeButton) {
            // A null Editable is sent as an empty string rather than the text "null".
            if (mEnterWifPasswordPET?.text == null) {
                DeviceDistributionNetworkActivity.pwd = ""
            } else {
                DeviceDistributionNetworkActivity.pwd = mEnterWifPasswordPET?.text.toString()
            }
            // The target reads these static fields, so they must be set before startActivity.
            DeviceDistributionNetworkActivity.mDeviceInfo = deviceInfo
            startActivity(DeviceDistributionNetworkActivity::class.java)
            finish()
        }
    }

    /**
     * 退出配网（不同协议退出配网的方式不同）
     */
    private fun exitConfigWifi() {
        // If deviceInfo is null, the protocol type passed to every check is null. When no check
        // matches, nothing is stopped.
        deviceInfo?.deviceProtocolType.let { deviceProtocolType ->
            if (DeviceUtils.isTorreProtocol(deviceProtocolType)) {
                DeviceController.cancelOperation()
            } else if (DeviceUtils.isBorreProtocol(deviceProtocolType)) {
                DeviceSdkFacade.refreshDeviceData()
            } else if (DeviceUtils.isDorreProtocol(deviceProtocolType)) {
                DeviceSyncManager.disconnectDevice()
            } else if (DeviceUtils.isV4Protocol(deviceProtocolType)) {
                IceScaleManager.stopMeasure()
            }
        }
    }

    /**
     * 统一处理返回退出事件
     */
    private fun handleBackPressed() {
        // Configuration is stopped before finish so the device is not left in setup when the
        // screen closes.
        exitConfigWifi()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        userCachePwd = false
    }
}
