/*
 * Shows the identifying details and firmware and hardware versions of one device, and lets the
 * user pull that device's log or check for a firmware upgrade. The device comes from a static
 * holder in the companion object, which must be filled through setDevice before the screen opens
 * and is cleared in onDestroy. The protocol type of that device picks which manager singleton is
 * asked for version info, log sync and mode changes. Each manager answers through a callback;
 * version results land in updateDeviceVersionInfo, and log results land in logInterface.
 * logInterface shows progress, then shares the log file and uploads it.
 */
package com.dornenex.device.ui.deviceinfo

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityJumps
import unnamed.AppPreferences
import unnamed.DeviceController
import unnamed.DeviceConfigRepository
import unnamed.IceScaleManager
import unnamed.DeviceInfoInterface
import unnamed.DeviceLogCallback
import unnamed.MorreScaleManager
import unnamed.DeviceModeChangeInterface
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.FoodScaleDeviceManager
import unnamed.ForreScaleHelper
import unnamed.KorreScaleManager
import unnamed.LogUploader
import unnamed.ToastUtils
import java.io.File

class AboutDeviceActivity : AppActivity() {
    companion object {
        /**
         * Static so the caller can hand over the device before the activity exists; every method
         * here reads this one field, and onDestroy sets it back to null.
         */
        private var mDeviceInfo : Device? = null
        fun setDevice(v: Device?) {
            mDeviceInfo = v
        }

        /**
         * Read-only view of the same static field; it is null once onDestroy has run.
         */
        val device get() = mDeviceInfo
    }

    /**
     * Each view is looked up on first access, so none of these may be touched before the layout
     * from getLayoutId is set.
     */
    val mDevicesModelTV by lazy {
        findViewById<TextView>(R.id.mDevicesModelTV)
    }
    val mMacAddressTV by lazy {
        findViewById<TextView>(R.id.mMacAddressTV)
    }
    val mDeviceHardWareVersionNumberTV by lazy {
        findViewById<TextView>(R.id.mDeviceHardWareVersionNumberTV)
    }
    val mDeviceFirmwareVersionNumberTV by lazy {
        findViewById<TextView>(R.id.mDeviceFirmwareVersionNumberTV)
    }
    val mWifiMacAddressTV by lazy {
        findViewById<TextView>(R.id.mWifiMacAddressTV)
    }
    val mDeviceModelTV by lazy {
        findViewById<TextView>(R.id.mDeviceModelTV)
    }
    val mDeviceMacTV by lazy {
        findViewById<TextView>(R.id.mDeviceMacTV)
    }
    val mFirmwareRevisionTV by lazy {
        findViewById<TextView>(R.id.mFirmwareRevisionTV)
    }
    val mWifiMacTV by lazy {
        findViewById<TextView>(R.id.mWifiMacTV)
    }
    val mHardwareRevisionTV  by lazy {
        findViewById<TextView>(R.id.mHardwareRevisionTV)
    }
    val mDeviceLogTV by lazy {
        findViewById<TextView>(R.id.mDeviceLogTV)
    }
    val mUploadDeviceLogTV  by lazy {
        findViewById<TextView>(R.id.mUploadDeviceLogTV)
    }
    val mDeviceLogUploadLL by lazy {
        findViewById<LinearLayout>(R.id.mDeviceLogUploadLL)
    }
    val mWifiMacAddressLL by lazy {
        findViewById<LinearLayout>(R.id.mWifiMacAddressLL)
    }
    val mUserOTAOrDFUTv by lazy {
        findViewById<ShapeButton>(R.id.mUserOTAOrDFUTv)
    }

    override fun getLayoutId() = R.layout.activity_about_device_layout
    override fun initData() {
        LogUtils.logInfoTagged("设备", mDeviceInfo.toString())
        // Falls back to the device name when the model number is null or empty; for example,
        // modelNumber "" with name "Scale" shows "Scale".
        mDevicesModelTV?.text = if (mDeviceInfo?.modelNumber.isNullOrEmpty()) mDeviceInfo?.name else mDeviceInfo?.modelNumber
        // Kotlin turns a null receiver into the text "null" here, so a missing device or MAC shows
        // that word rather than a blank.
        mMacAddressTV?.text = mDeviceInfo?.deviceMac.toString()
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("SHE_BEI_XIN_XI"))
        mDeviceModelTV?.text = AppPreferences.translate("modelNumber")
        mDeviceMacTV?.text = AppPreferences.translate("Lan_YA_MAC")
        mWifiMacTV?.text = AppPreferences.translate("WiFi_MAC")
        mFirmwareRevisionTV?.text = AppPreferences.translate("firmwareRevision")
        mHardwareRevisionTV?.text = AppPreferences.translate("hardwareRevision")
        mDeviceLogTV?.text = AppPreferences.translate("SHE_BEI_RI_ZHI")
        mUploadDeviceLogTV?.text = AppPreferences.translate("SHANG_CHUAN_RI_ZHI")
        mUserOTAOrDFUTv?.text = AppPreferences.translate("JIAN_CHA_SHE_BEI")
        mDeviceLogUploadLL?.setOnClickListener { syncLog() }
        setOnClickListener(mUserOTAOrDFUTv)
        // For WiFi devices on the Torre, Borre or Dorre protocol, the version read is deferred
        // until the WiFi MAC callback fires, so the WiFi MAC row fills before getDeviceInfo runs.
        // A WiFi device on any other non-V4 protocol triggers no read and leaves the row's
        // visibility as the layout sets it.
        if (DeviceConfigRepository.isWifiDevice(mDeviceInfo?.deviceFuncType)) {
            if (DeviceUtils.isTorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                mWifiMacAddressLL?.visibility = View.VISIBLE
                DeviceController.bindDeviceModeListener(object : DeviceModeChangeInterface {
                    override fun onWifiMacReceived(wifiMac: String?) {
                        // An empty or null MAC keeps whatever text the row already has, but the
                        // version read still goes ahead.
                        if (!wifiMac.isNullOrEmpty()) {
                            mWifiMacAddressTV?.text = wifiMac
                        }
                        getDeviceInfo()
                    }
                })
            } else if (DeviceUtils.isBorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                mWifiMacAddressLL?.visibility = View.VISIBLE
                DeviceSdkFacade.setDeviceModeChangeCallback(object:DeviceModeChangeInterface{
                    override fun onWifiMacReceived(wifiMac: String?) {
                        if (!wifiMac.isNullOrEmpty()) {
                            mWifiMacAddressTV?.text = wifiMac
                        }
                        getDeviceInfo()
                    }

                })
            } else if (DeviceUtils.isDorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                mWifiMacAddressLL?.visibility = View.VISIBLE
                DeviceSyncManager.bindModeChangeInterface(object : DeviceModeChangeInterface {
                    override fun onWifiMacReceived(wifiMac: String?) {
                        if (!wifiMac.isNullOrEmpty()) {
                            mWifiMacAddressTV?.text = wifiMac
                        }
                        getDeviceInfo()
                    }
                })
            } else if (DeviceUtils.isV4Protocol(mDeviceInfo?.deviceProtocolType)) {
                // V4 devices show no WiFi MAC row and ask for versions straight away, without
                // waiting on a listener.
                mWifiMacAddressLL?.visibility = View.GONE
                getDeviceInfo()
            }
        } else {
            // Non-WiFi devices read versions at once and always hide the WiFi MAC row.
            getDeviceInfo()
            mWifiMacAddressLL?.visibility = View.GONE
        }
    }

    /**
     * Every branch passes the same folder, filesDir/Log/DeviceLog, together with logInterface, so
     * progress and results always come back through that one callback. Morre, Lorre and Korre
     * check the food-scale connection flag first, and Torre and Borre check the general device
     * flag. V4, Dorre and Forre start a sync with no connection check, and a protocol matched by
     * no branch does nothing.
     */
    private fun syncLog() {
        if (DeviceUtils.isMorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            // The flag is a static on another activity, so it reflects whatever that screen last
            // recorded about the connection.
            if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
                val filePath = "${filesDir.absolutePath}/Log/DeviceLog"
                MorreScaleManager.syncLog(filePath, logInterface)
            } else {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
            }
        } else if (DeviceUtils.isLorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
                val filePath = "${filesDir.absolutePath}/Log/DeviceLog"
                FoodScaleDeviceManager.syncDeviceLog(filePath, logInterface)
            } else {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
            }
        } else if (DeviceUtils.isKorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
                val filePath = "${filesDir.absolutePath}/Log/DeviceLog"
                KorreScaleManager.syncLog(filePath, logInterface)
            } else {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
            }
        } else if (DeviceUtils.isTorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                val filePath = "${filesDir.absolutePath}/Log/DeviceLog"
                DeviceController.syncLog(filePath, logInterface)
            } else {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
            }
        } else if (DeviceUtils.isBorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect){
                val filePath = "${filesDir.absolutePath}/Log/DeviceLog"
                DeviceSdkFacade.syncLog(filePath, logInterface)
            }else{
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
            }
        } else if (DeviceUtils.isV4Protocol(mDeviceInfo?.deviceProtocolType)) {
            val filePath = "${filesDir.absolutePath}/Log/DeviceLog"
            IceScaleManager.syncDeviceLog(filePath, logInterface)
        } else if (DeviceUtils.isDorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            val filePath = "${filesDir.absolutePath}/Log/DeviceLog"
            DeviceSyncManager.syncLog(filePath, logInterface)
        } else if (DeviceUtils.isForreProtocol(mDeviceInfo?.deviceProtocolType)) {
            val filePath = "${filesDir.absolutePath}/Log/DeviceLog"
            ForreScaleHelper.syncLog(filePath, logInterface)
        }
    }

    /**
     * Routes the version request to the manager for the device's protocol; the protocols are
     * tested in order and the first match wins. Most branches hand the answer to
     * updateDeviceVersionInfo. The Torre branch updates only the two version labels and the
     * firmware revision, leaving the model, serial and software fields as they were.
     */
    fun getDeviceInfo() {
        if (DeviceUtils.isKorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            KorreScaleManager.readDeviceInfo(object : DeviceInfoInterface {
                override fun onDeviceInfo(baseDevice: Device?) {
                    updateDeviceVersionInfo(baseDevice)
                }
            })
        } else if (DeviceUtils.isLorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            FoodScaleDeviceManager.readDeviceInfo(object : DeviceInfoInterface {
                override fun onDeviceInfo(baseDevice: Device?) {
                    updateDeviceVersionInfo(baseDevice)
                }
            })
        } else if (DeviceUtils.isMorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            MorreScaleManager.readDeviceInfo(object : DeviceInfoInterface {
                override fun onDeviceInfo(baseDevice: Device?) {
                    updateDeviceVersionInfo(baseDevice)
                }
            })
        } else if (DeviceUtils.isTorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            DeviceController.readDeviceInfo(object : DeviceInfoInterface {
                override fun onDeviceInfo(baseDevice: Device?) {
                    mDeviceHardWareVersionNumberTV?.text = baseDevice?.hardwareRevision.toString()
                    mDeviceFirmwareVersionNumberTV?.text = baseDevice?.firmwareRevision.toString()
                    // device reads the same static field as mDeviceInfo, so this writes into the
                    // shared device object.
                    device?.firmwareRevision = baseDevice?.firmwareRevision.toString()
                }
            })
        } else if (DeviceUtils.isBorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            // For Borre the callback is registered with the facade rather than fired by a direct
            // read request, so labels change only when the facade later reports info.
            DeviceSdkFacade.setDeviceInfoInterface(object : DeviceInfoInterface {
                override fun onDeviceInfo(baseDevice: Device?) {
                    updateDeviceVersionInfo(baseDevice)
                }

            })
        } else if (DeviceUtils.isDorreProtocol(mDeviceInfo?.deviceProtocolType)) {
            DeviceSyncManager.requestDeviceInfo(object : DeviceInfoInterface {
                override fun onDeviceInfo(baseDevice: Device?) {
                    updateDeviceVersionInfo(baseDevice)
                }

            })
        } else if (DeviceUtils.isV4Protocol(mDeviceInfo?.deviceProtocolType)) {
            IceScaleManager.unregisterDeviceInfo(object: DeviceInfoInterface {
                override fun onDeviceInfo(baseDevice: Device?) {
                    updateDeviceVersionInfo(baseDevice)
                }
            })
        } else if (DeviceUtils.isForreProtocol(mDeviceInfo?.deviceProtocolType)) {
            ForreScaleHelper.readDeviceInfo(object : DeviceInfoInterface{
                override fun onDeviceInfo(baseDevice: Device?) {
                    updateDeviceVersionInfo(baseDevice)
                }
            })
        }
    }

    /**
     * Copies the reported revisions onto the labels and into the shared device object, so other
     * screens reading AboutDeviceActivity.device see them. Each value goes through toString on a
     * nullable, so a null baseDevice or field is stored as the text "null". For example, a report
     * with firmwareRevision null sets both the label and the field to "null".
     */
    private fun updateDeviceVersionInfo(baseDevice: Device?) {
        mDeviceHardWareVersionNumberTV?.text = baseDevice?.hardwareRevision.toString()
        mDeviceFirmwareVersionNumberTV?.text = baseDevice?.firmwareRevision.toString()
        mDeviceInfo?.firmwareRevision = baseDevice?.firmwareRevision.toString()
        mDeviceInfo?.softwareRevision = baseDevice?.softwareRevision.toString()
        mDeviceInfo?.modelNumber = baseDevice?.modelNumber.toString()
        mDeviceInfo?.serialNumber = baseDevice?.serialNumber.toString()
        mDeviceInfo?.hardwareRevision = baseDevice?.hardwareRevision.toString()
    }

    /**
     * Shared by every log-sync branch; start and progress keep one sync dialog on screen, and
     * onLogUrl closes it.
     */
    val logInterface: DeviceLogCallback = object : DeviceLogCallback {
        override fun onLogStart() {
            showSynDialog(AppPreferences.translate("ZHENG_ZAI_HUO_QU"))
        }

        override fun onLogProgress(progress: Int) {
            // The percent is appended right after the translated text, so progress 42 shows that
            // text followed by "42%".
            showSynDialog(AppPreferences.translate("ZHENG_ZAI_HUO_QU") + progress + "%")
        }

        // A non-empty path means the log was saved. After a delay of 500 the file is offered for
        // sharing and the upload starts in the same step. An empty or null path shows the no-log
        // toast after the same delay.
        override fun onLogUrl(url: String?) {
            LogUtils.logAtLevel("日志地址:$url")
            hideSynDialog(AppPreferences.translate("CHENG_GONG"), 500)
            if (!url.isNullOrEmpty()) {
                postDelayed({
                    val file = url
                    sendEmail(file)
                    val fileName = File(url).name
                    // device is read again when the delayed block runs, so if the screen was
                    // destroyed in the meantime the static is null and the upload is skipped.
                    if (url != null && device != null) {
                        val mac = device!!.deviceMac
                        // Only the file name and the device MAC go with the path; the server's
                        // reply text is shown as a toast through showTips.
                        LogUploader.uploadDeviceLog(this@AboutDeviceActivity, fileName = fileName, filePath = url, deviceMac = mac){ isSuccess, deviceLogInfo ->
                            showTips(isSuccess, deviceLogInfo)
                        }
                    }
                }, 500)
            } else {
                postDelayed({ showNoLogTip() }, 500)
            }
        }
    }

    /**
     * Shows the message text returned by the upload.
     */
    private fun showTips(isSuccess: Boolean, deviceLogInfo: String) {
        ToastUtils.show(deviceLogInfo)
    }

    private fun showNoLogTip() {
        ToastUtils.show(AppPreferences.translate("ZAN_WU_RI_ZHI"))
    }

    /**
     * Runs on lifecycleScope, so the work is dropped when the activity is destroyed. The file
     * check moves to the IO dispatcher so the disk access stays off the main thread.
     */
    private fun sendEmail(file: String?) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                checkFile(file)
            }
        }
    }

    /**
     * A null or blank path returns without doing anything, and a missing file is only logged. The
     * share itself is switched back to the main dispatcher because it starts another screen from
     * this activity.
     */
    private suspend fun checkFile(file: String?) {
        if (file.isNullOrBlank()) return
        val filePath = File(file)
        if (filePath.exists()) {
            withContext(Dispatchers.Main) {
                if (file != null) {
                    ActivityJumps.shareFile(this@AboutDeviceActivity, filePath)
                }
            }
        } else {
            LogUtils.logInfoTagged("文件", "文件不存在")
        }
    }

    /**
     * Food-scale devices go straight to the DFU check once connected. Other devices must be
     * connected too; a WiFi device then waits for a mode result, where mode 1 runs the OTA check
     * and any other mode asks the user to set up the network. A non-WiFi device goes to the DFU
     * check.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.mUserOTAOrDFUTv) {
            if (DeviceUtils.isFoodDeviceType(mDeviceInfo?.deviceType)) {
                if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
                    checkDfuUpgrade()
                } else {
                    ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                }
            } else {
                if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                    if (DeviceConfigRepository.isWifiDevice(mDeviceInfo?.deviceFuncType)) {
                        // The OTA decision happens only when the controller reports a mode, not at
                        // the moment of the click.
                        DeviceController.bindDeviceModeCallback(object : DeviceModeChangeInterface {
                            override fun onModeResult(mode: Int) {
                                if (mode == 1) {
                                    this@AboutDeviceActivity.checkOtaVersion()
                                } else {
                                    ToastUtils.show(AppPreferences.translate("QING_PEI_WANG"))
                                }
                            }
                        })
                    } else {
                        checkDfuUpgrade()
                    }
                } else {
                    ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static stops this device from leaking into the next opening; a caller must
        // call setDevice again before showing the screen.
        mDeviceInfo = null
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        // Labels alternate between the full TEXT_100 color and its percent(60) variant.
        mDevicesModelTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mMacAddressTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mDeviceHardWareVersionNumberTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mDeviceFirmwareVersionNumberTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mWifiMacAddressTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mDeviceModelTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mDeviceMacTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mFirmwareRevisionTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mWifiMacTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mHardwareRevisionTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mDeviceLogTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mUploadDeviceLogTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mUserOTAOrDFUTv?.apply {
            // The button gets a solid brand fill with a percent(10) brand stroke. intoBackground
            // is called last so the drawable is built after both colors are set.
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
        }
    }
}
