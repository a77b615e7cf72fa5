/*
 * Shows a Wi-Fi setup failure screen whose content depends on a fail type and a device kept in the
 * companion object, which callers set before starting the activity. initView picks a router-error
 * layout (type 1, which also shows the ssid and pwd held by DeviceDistributionNetworkActivity) or
 * a timeout layout (type 0), then wires the buttons. Both buttons log an event when a device is
 * set, close this screen and go through retryConfigWifiInfo, which stops unless
 * DeviceDetailBaseActivity reports the device connected. The third tip opens feedback and the
 * title bar's right action opens a cause screen.
 */
package com.dornenex.device.ui.settingnet

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.DeviceEventTracker
import unnamed.ToastUtils

class DeviceNetworkSettingFailActivity : AppActivity() {
    private val mNetworkStatusImageIV: ImageView? by lazy { findViewById(R.id.mNetworkStatusImageIV) }
    private val mNetworkStatusZeroTipsTV: TextView? by lazy { findViewById(R.id.mNetworkStatusZeroTipsTV) }
    private val mNetworkFailTipsTitle: TextView? by lazy { findViewById(R.id.mNetworkFailTipsTitle) }
    private val mNetworkFailTips1TV: TextView? by lazy { findViewById(R.id.mNetworkFailTips1TV) }
    private val mNetworkFailTips2TV: TextView? by lazy { findViewById(R.id.mNetworkFailTips2TV) }
    private val mNetworkFailTips3TV: TextView? by lazy { findViewById(R.id.mNetworkFailTips3TV) }
    private val mConfigInfoLL: LinearLayout? by lazy { findViewById(R.id.mConfigInfoLL) }
    private val mSsidTV: TextView? by lazy { findViewById(R.id.mSsidTV) }
    private val mPwdTV: TextView? by lazy { findViewById(R.id.mPwdTV) }
    private val mNetworkRetrySB: ShapeButton? by lazy { findViewById(R.id.mNetworkRetrySB) }
    private val mReuseNetworkCancleSB: TextView? by lazy { findViewById(R.id.mReuseNetworkCancleSB) }


    companion object {

        /**
         * Companion state is shared by every instance and outlives each one, so a value set for
         * one launch stays until overwritten; 0 selects the timeout layout and 1 the router-error
         * layout.
         */
        private var failType = 0;
        /**
         * Used for event tracking and passed to the retry launch; when null, no event is logged
         * but the retry still runs.
         */
        private var mDeviceInfo: Device? = null

        public fun getFailType(): Int {
            return failType
        }

        public fun getDeviceInfo(): Device? {
            return mDeviceInfo
        }

        public fun setFailType(failType: Int) {
            this.failType = failType
        }

        public fun setDeviceInfo(deviceInfo: Device?) {
            this.mDeviceInfo = deviceInfo
        }

    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The right title becomes the help entry handled by onRightClick.
        setBigTitle(AppPreferences.translate("PEI_ZHI_WANG_LUO"))
        setRightTitle(AppPreferences.translate("BANG_ZHU"))
        getTitleBar()?.setRightTitleColor(resources.getColor(com.dornenex.layout.widget.R.color.black))
        getTitleBar()?.setRightTitleSize(16F)
        getTitleBar()?.setRightTitleStyle(Typeface.BOLD)

        // Any fail type other than 0 or 1 matches neither branch, so every image and text keeps
        // what the layout defines.
        if (getFailType() == 1) {
            mNetworkStatusImageIV?.setImageResource(R.mipmap.icon_network_router_error)
            mNetworkStatusZeroTipsTV?.text = AppPreferences.translate("LU_YOU_QI_LIAN_JIE")
            mNetworkFailTipsTitle?.text = AppPreferences.translate("SHI_BAI_YUAN_YIN")
            mNetworkFailTips1TV?.text =   AppPreferences.translate("LU_YOU_TEXT1")
            mNetworkFailTips2TV?.text =  AppPreferences.translate("LU_YOU_TEXT2")
            mNetworkFailTips3TV?.text =  AppPreferences.translate("SHANG_CHUAN_RI_ZHI")
            // Only the router case shows the config block, each line built as a translated label,
            // a colon, then the shared value, for example label + ":" + ssid.
            mConfigInfoLL?.visibility = View.VISIBLE
            mSsidTV?.text = AppPreferences.translate("XUAN_ZE_PEI_ZHI")+":"+DeviceDistributionNetworkActivity.ssid
            mPwdTV?.text = AppPreferences.translate("MI_MA_WEI")+":"+DeviceDistributionNetworkActivity.pwd
            mNetworkRetrySB?.text = AppPreferences.translate("CHONG_SHI")
            mReuseNetworkCancleSB?.text =  AppPreferences.translate("GENG_HUAN_LU_YOU_QI")
        } else if (getFailType() == 0) {
            mNetworkStatusImageIV?.setImageResource(R.mipmap.icon_network_wifi_error)
            mNetworkStatusZeroTipsTV?.text = AppPreferences.translate("YI_CHANG_CHAO_SHI")
            mNetworkFailTipsTitle?.text = AppPreferences.translate("SHI_BAI_YUAN_YIN")
            mNetworkFailTips1TV?.text =   AppPreferences.translate("CHAO_SHI_TEXT1")
            mNetworkFailTips2TV?.text =  AppPreferences.translate("CHAO_SHI_TEXT2")
            mNetworkFailTips3TV?.text =  AppPreferences.translate("SHANG_CHUAN_RI_ZHI")
            mConfigInfoLL?.visibility = View.GONE
            mNetworkRetrySB?.text = AppPreferences.translate("CHONG_SHI")
            mReuseNetworkCancleSB?.text =  AppPreferences.translate("GENG_HUAN_LU_YOU_QI")
        }


        mNetworkRetrySB?.setOnClickListener {

            mDeviceInfo?.apply {
                // The !! cannot fail here, since apply only runs when mDeviceInfo is non-null.
                DeviceEventTracker.trackWifiConfigEvent("retryConfigWifiOrigin",mDeviceInfo!!)
            }
            // finish runs before the retry, so this screen closes even when the retry stops at the
            // connection check.
            finish()
            retryConfigWifiInfo(true)
        }
        mReuseNetworkCancleSB?.setOnClickListener {
            mDeviceInfo?.apply {
                DeviceEventTracker.trackWifiConfigEvent("retryConfigWifiChange",mDeviceInfo!!)
            }
            // Clearing the shared ssid drops the previous network before retrying with false,
            // which marks the retry as choosing a different network.
            DeviceDistributionNetworkActivity.ssid = ""
            finish()
            retryConfigWifiInfo(false)
        }
        mNetworkFailTips3TV?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        // Opens the feedback screen by class name within this app's package, with isCheck set to
        // true.
        mNetworkFailTips3TV?.setOnClickListener {
            val intent = Intent()
            intent.putExtra("isCheck", true)
            intent.component = ComponentName(packageName, "com.dornenex.mine.ui.device.FeedbackActivity")
            startActivity(intent)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_network_setting_fail_layout
    }

    override fun initData() {

    }






    /**
     * 标题栏右点击事件
     */
    override fun onRightClick(titleBar: TitleBar?) {
        // Opens the screen listing failure causes.
        startActivity(DeviceNetworkSettingFailCauseActivity::class.java)
    }

    /**
     * 重试
     */
    fun retryConfigWifiInfo(isXianSelectIsNewWifiOrRouter: Boolean) {
        //设备未连接时提示并返回
        if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
            // By this point the click handler has already called finish, so the user only sees the
            // toast and leaves this screen.
            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
            return
        }
        // The flag is stored on DeviceSearchWifiListActivity before launchRetry, so it is already
        // set when that launch runs.
        DeviceSearchWifiListActivity.setRetryConfigWifi(isXianSelectIsNewWifiOrRouter)
        DeviceSearchWifiListActivity.launchRetry(this@DeviceNetworkSettingFailActivity,mDeviceInfo)
    }
}
