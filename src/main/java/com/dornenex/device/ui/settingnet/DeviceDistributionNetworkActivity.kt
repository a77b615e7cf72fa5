/*
 * Runs a device's Wi-Fi provisioning from one screen and then hands off to a result screen.
 * Callers fill the companion fields (ssid, pwd, mDeviceInfo) before launching. initData fetches a
 * server domain into dowmain, then setConfigWifi picks a protocol-specific routine. Each routine
 * reports back through onDeviceWifiStatusInterface or a ScaleWifiConfigListener, which ends in
 * configSuccess or configFail. Both start a result activity and finish this one; the failure path
 * and the back button also tear down the active protocol session through exitConfigWifi, and a
 * countdown forces failure if no result arrives.
 */
package com.dornenex.device.ui.settingnet

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.getDeviceApi
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.layout.widget.view.CountdownView
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.vo.PPWifiModel
import unnamed.AppPreferences
import kotlinx.coroutines.delay
import unnamed.DeviceController
import unnamed.DeviceEventTracker
import unnamed.IceScaleManager
import unnamed.DeviceRepository
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.DeviceWifiStatusInterface
import kotlinx.coroutines.Dispatchers
import unnamed.ActivityTracker
import unnamed.ScaleConnectStatusListener
import unnamed.ScaleManager
import unnamed.ScaleWifiConfigListener

class DeviceDistributionNetworkActivity : AppActivity() {


    /**
     * The views are nullable lazy lookups, so every use goes through a safe call and is skipped if
     * the id is missing from the layout.
     */
    private val mWifiDistributionBgRL:RelativeLayout?by lazy{findViewById(R.id.mWifiDistributionBgRL)}
    private val mWifiDistributionIV:ImageView?by lazy{findViewById(R.id.mWifiDistributionIV)}
    private val mCountDownTimeCV:CountdownView?by lazy{findViewById(R.id.mCountDownTimeCV)}
    private val mWifiSettingTipsTV:TextView?by lazy{findViewById(R.id.mWifiSettingTipsTV)}



    /**
     * One shared listener for the Torre, Dorre, Borre and V4 paths. SUCCESS goes to configSuccess
     * and EXIT is ignored. Any other state, including null since null !== EXIT, is treated as a
     * failure.
     */
    val onDeviceWifiStatusInterface: DeviceWifiStatusInterface = object : DeviceWifiStatusInterface {
        override fun onWifiList(list: List<PPWifiModel?>?) {}

        override fun onConfigState(config_state: PPConfigStateMenu?, message: String?) {
            if (config_state === PPConfigStateMenu.CONFIG_STATE_SUCCESS){
                configSuccess("")
            } else if (config_state !== PPConfigStateMenu.CONFIG_STATE_EXIT){
                // The animation and tip text are reset before configFail opens the failure screen
                // and finishes.
                cloneRotateAnimator()
                mWifiSettingTipsTV?.text = ""
                this@DeviceDistributionNetworkActivity.configFail(config_state,message)
            }
        }
    }

    /**
     * Chooses the failure screen by protocol, checking V2 first, then Torre/Borre, then V4. If
     * none matches, no screen opens, but the session is still exited and the activity finishes.
     * The V2 check reads the function type from DeviceSettingNetworkActivity rather than
     * mDeviceInfo.
     */
    private fun configFail(config_state: PPConfigStateMenu?,message: String?){
        mDeviceInfo?.let {DeviceEventTracker.trackWifiConfigEvent("configWifiFailed",it) }
        val protocol = mDeviceInfo?.deviceProtocolType
        // The function type here comes from DeviceSettingNetworkActivity.deviceInfo, while the
        // protocol comes from this class's mDeviceInfo.
        if (DeviceUtils.isV2WifiDevice(
                protocol,
                DeviceSettingNetworkActivity.deviceInfo?.deviceFuncType
            )
        ) {
            DeviceNetworkSettingStatusActivity.setConfigStatus(false)
            DeviceNetworkSettingStatusActivity.setConfigResultStr(message?:"")
            startActivity(DeviceNetworkSettingStatusActivity::class.java)
        } else if (DeviceUtils.isTorreProtocol(protocol)
            || DeviceUtils.isBorreProtocol(protocol)
        ) {
            // Only REGIST_ROUTER maps to fail type 1. Every other state maps to 0, including the
            // countdown's REGIST_TIMEOUT and null.
            if (config_state === PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_REGIST_ROUTER) {
                DeviceNetworkSettingFailActivity.setFailType(1)
            } else {
                DeviceNetworkSettingFailActivity.setFailType(0)
            }
            DeviceNetworkSettingFailActivity.setDeviceInfo(mDeviceInfo)
            startActivity(DeviceNetworkSettingFailActivity::class.java)
        } else if (DeviceUtils.isV4Protocol(protocol)
        ) {
            DeviceNetworkSettingStatusActivity.setConfigStatus(false)
            DeviceNetworkSettingStatusActivity.setConfigResultStr(message?:"")
            startActivity(DeviceNetworkSettingStatusActivity::class.java)
        }

        // Runs after the result screen is started so the device session is released before this
        // activity goes away.
        exitConfigWifi()
        finish()
    }

    /**
     * For V2 devices, deviceDatasBean is the serial reported by the scale. On every other path it
     * is "" from the status interface, and the MAC is stored as sn instead.
     */
    private fun configSuccess(deviceDatasBean: String?){
        mDeviceInfo?.let {DeviceEventTracker.trackWifiConfigEvent("configWifiSuccess",it) }
        // Credentials are stored only when the user has opted to save the Wi-Fi password, keyed by
        // the same ssid used for configuration.
        if (AppPreferences.instance.isWifiPasswordSaved) {
            AppPreferences.instance.wifiSsid = ssid
            AppPreferences.instance.setWifiPassword(ssid, pwd)
        }
        DeviceNetworkSettingStatusActivity.setConfigStatus(true)
        startActivity(DeviceNetworkSettingStatusActivity::class.java)
        // Closes the first open DeviceSettingActivity so that going back from the status screen
        // skips it.
        ActivityTracker.instance.finishFirstOfType(DeviceSettingActivity::class.java)
        if (DeviceUtils.isV2WifiDevice(
                mDeviceInfo?.deviceProtocolType,
                mDeviceInfo?.deviceFuncType
            )
        ) {

            LogUtils.instance.logWithAppTag("configSuccess: deviceName " + mDeviceInfo?.deviceName + " sn" + deviceDatasBean + " deviceMac:" + mDeviceInfo?.deviceMac)
            // The V2 listener is cleared before the database write, matching what exitConfigWifi
            // does for V2 devices.
            ScaleManager.instance.clearDeviceListener()
            insertDeviceToDB(deviceDatasBean)
        } else {
            LogUtils.instance.logWithAppTag("configSuccess: deviceName " + mDeviceInfo?.deviceName + " deviceMac:" + mDeviceInfo?.deviceMac)
            insertDeviceToDB(mDeviceInfo?.deviceMac)
        }
        finish()
    }



    /**
     * Checks protocols in the order Torre, Borre, Dorre, V4, then V2, and applies only the first
     * match. An unmatched protocol does nothing.
     */
    private fun exitConfigWifi() {
        val protocol = mDeviceInfo?.deviceProtocolType
        if (DeviceUtils.isTorreProtocol(protocol)) {
            DeviceController.instance.cancelOperation()
        } else if (DeviceUtils.isBorreProtocol(protocol)) {
            DeviceSdkFacade.instance.refreshDeviceData()
        } else if (DeviceUtils.isDorreProtocol(protocol)) {
            DeviceSyncManager.disconnectDevice()
        } else if (DeviceUtils.isV4Protocol(protocol)) {
            IceScaleManager.stopMeasure()
        }else if (DeviceUtils.isV2WifiDevice(
                protocol,
                mDeviceInfo?.deviceFuncType
            )
        ) {
           ScaleManager.instance.clearDeviceListener()
        }
    }


    /**
     * Shared by the dispatcher callback and the deprecated onBackPressed, so either route exits
     * the session before finishing.
     */
    private fun handleBackPressed() {
        exitConfigWifi()
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_distribution_network_layout
    }

    override fun initView() {
        setTitle(AppPreferences.instance.translate("PEI_ZHI_WANG_LUO"))
        showRotateAnimator(mWifiDistributionIV)
        mWifiSettingTipsTV?.setText(AppPreferences.instance.translate("WANG_LUO_ZHENG_ZAI"))
        // The countdown starts before the domain request, so a slow or empty server response still
        // ends in a timeout failure.
        mCountDownTimeCV?.start()
        mCountDownTimeCV?.setOnCountdownViewListener(object : CountdownView.CountdownListener{
            override fun onCountdown(isCountdown: Boolean) {
                // onCountdown(true) means time ran out. It is reported as REGIST_TIMEOUT, which
                // for Torre/Borre devices gives fail type 0.
                if (isCountdown){
                    configFail(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_REGIST_TIMEOUT, AppPreferences.instance.translate("PEI_WANG_CHAO_SHI"))
                }
            }
        })

        // Registering with `this` ties the callback to the activity lifecycle; `true` keeps it
        // enabled.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
        }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * Configuration starts only after a non-empty domain arrives. A null or empty result leaves
     * the screen waiting until the countdown fails it.
     */
    override fun initData() {
        getDeviceApi().getDeviceServer(mDeviceInfo?.httpType, "")
            .subscribe(object : NetDataObserverImpl<String?>() {
                override fun onResponse(result: String?, id: Int) {
                    if (result != null && result.length > 0){
                        dowmain = result!!
                        setConfigWifi()
                    }
                }
            })
    }

    /**
     * Updates the existing record found by MAC rather than creating one. If mDeviceInfo, its MAC
     * or the stored device is missing, nothing is saved.
     */
    private fun insertDeviceToDB(deviceId:String?){
        val device = mDeviceInfo?.deviceMac?.let {
            DeviceRepository.instance.getDeviceByMac(
                it
            )
        }
        // The record is marked with flag 1 together with the configured ssid and the serial or MAC
        // from configSuccess.
        device?.flag = 1
        device?.ssid = ssid
        device?.sn = deviceId
        device?.let { DeviceRepository.instance.saveDevice(it) }
    }


    /**
     * V2 devices reuse an open connection if DeviceDetailBaseActivity reports one. Otherwise they
     * connect by MAC first, and a null MAC means configuration never starts. Other devices go
     * straight to their protocol's configure call with the domain, ssid and pwd.
     */
    private fun setConfigWifi(){
        //配网
        if (DeviceUtils.isV2WifiDevice(mDeviceInfo?.deviceProtocolType, mDeviceInfo?.deviceFuncType)) {
            if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect){
                startConfiV2Wifi()
            }else{
                mDeviceInfo?.deviceMac?.let {address->
                    ScaleManager.instance.connectScaleByAddress(address,object :
                        ScaleConnectStatusListener {
                        override fun onConnected(device: Device?) {
                            // The coroutine runs in lifecycleScope, so it is cancelled if the
                            // activity is destroyed during the 200 ms wait. The listener's
                            // onConnected thread is not shown, so the work is moved to Main
                            // explicitly.
                            lifecycleScope.launch(Dispatchers.Default) {
                                delay(200)
                                withContext(Dispatchers.Main) {
                                    startConfiV2Wifi()
                                }
                            }
                        }
                    })
                }
            }
        } else{
            if (DeviceUtils.isTorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                DeviceController.instance.configWifi(
                    dowmain,
                    ssid,
                    pwd,
                    onDeviceWifiStatusInterface
                )
            } else if (DeviceUtils.isDorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                DeviceSyncManager.connectWifi(
                    dowmain,
                    ssid,
                    pwd,
                    onDeviceWifiStatusInterface
                )
            } else if (DeviceUtils.isBorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                DeviceSdkFacade.instance.configureWifi(
                    dowmain,
                    ssid,
                    pwd,
                    onDeviceWifiStatusInterface
                )
            } else if (DeviceUtils.isV4Protocol(mDeviceInfo?.deviceProtocolType)) {
                IceScaleManager.configWifi(
                    dowmain,
                    ssid,
                    pwd,
                    onDeviceWifiStatusInterface
                )
            }
        }
    }



    /**
     * On failure the scale is reset and configFail gets a null state with an empty message. For a
     * V2 device this shows the status screen with an empty result string.
     */
    fun startConfiV2Wifi(){
        ScaleManager.instance.startWifiConfig(dowmain,ssid,pwd,object :ScaleWifiConfigListener{
            override fun onWifiConfigSuccess(sn: String?) {
                configSuccess(sn)
            }

            override fun onWifiConfigFail(errorCode: String?) {
                ScaleManager.instance.resetScale()
                cloneRotateAnimator()
                mWifiSettingTipsTV?.text = ""
                configFail(null, "")
            }
        })
    }




    /**
     * The background, the spinner image and the countdown text all take the same BRAND_100 tint.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        val color = Color.parseColor(ColorSchemeE.BRAND_100.getColor())
        mWifiDistributionBgRL?.backgroundTintList = ColorStateList.valueOf(color)
        mWifiDistributionIV?.backgroundTintList = ColorStateList.valueOf(color)
        mCountDownTimeCV?.setTextColor(color)
    }

    /**
     * The fields are static, so their values outlive each activity instance and stay set until the
     * next caller overwrites them.
     */
    companion object {

        var ssid = ""
        var pwd = ""
        var dowmain:String = ""
        var mDeviceInfo: Device? = null
    }
}
