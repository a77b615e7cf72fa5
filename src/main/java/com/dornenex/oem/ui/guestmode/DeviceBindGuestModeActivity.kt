/*
 * Scans for devices in guest mode, lists each new one and hands the chosen one to
 * DeviceManagerGuestActivity. initData starts the bind scan and opens the bind guide on top. Each
 * scan hit passes through onFindDevice, which drops filtered and food devices, and then through
 * handleDeviceFind, which skips repeated MACs and keeps the rows sorted by signal strength. A
 * device is chosen by a tap, or automatically when it stays the only one for two seconds.
 * startMeasureBodyData then stops the scan, opens the next screen and finishes this one.
 */
package com.dornenex.oem.ui.guestmode

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.DeviceNewBindAdapter
import com.dornenex.device.ui.bind.DeviceBindGuideActivity
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.oem.R
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.BindListener
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.DeviceUtils
import unnamed.LoadingHelper

/**
 * 来客模式扫描设备
 */
class DeviceBindGuestModeActivity : AppActivity() {

    private val deviceBindRecycleView: RecyclerView? by lazy { findViewById(R.id.deviceBindRecycleView) }
    private val deviceBindTitle: TextView? by lazy { findViewById(R.id.deviceBindTitle) }
    private val deviceBindOneTitle: TextView? by lazy { findViewById(R.id.deviceBindOneTitle) }
    private var userInfo: UserInfo? = null
    private var operatingAnim: Animation? = null
    val deviceBindAdapter: DeviceNewBindAdapter by lazy {
        DeviceNewBindAdapter(
            DeviceNewBindAdapter.DeviceBindAdapterType.NewDevice.type
        )
    }
    private var time: Long = 0
    var dbDeviceList: List<Device>? = null                //已经连接的设备
    /**
     * MAC addresses already seen in this scan. Used to ignore repeat hits and to count distinct
     * devices for the auto-select rule.
     */
    val deviceList = ArrayList<String>()
    var jumpType = 4
    /**
     * Set once a device is chosen, so onDestroy knows the scan was already stopped.
     */
    private var measureStarted = false

    override fun applyColorScheme() {
        deviceBindOneTitle?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        deviceBindTitle?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
    }

    override fun getLayoutId() = R.layout.activity_device_bind_guest_mode

    override fun initData() {
        dbDeviceList = DeviceRepository.instance.getAccountDeviceList()
        // Null scan results are ignored. Every other hit is filtered in onFindDevice.
        DeviceManager.instance.startBind(object : BindListener {
            override fun onBind(device: PPDeviceModel?) {
                if (device != null) {
                    onFindDevice(device)
                }
            }
        })
        // The guide is closed again through ActivityTracker when a second device appears or a
        // single device is auto-selected.
        DeviceBindGuideActivity.start(this@DeviceBindGuestModeActivity, jumpType)
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        val appPreferences = AppPreferences.instance
        setBigTitle(appPreferences.translate("XIN_FA_XIAN_SHE"))
        // Null when the extra is missing. startMeasureBodyData then skips opening the next screen.
        userInfo = getSerializable("userInfo") as UserInfo?
        deviceBindTitle?.text = appPreferences.translate("XIN_FA_XIAN_SHE")
        deviceBindOneTitle?.text = appPreferences.translate("DIAN_JI_KA_PIAN_LIAN_JIE")

        deviceBindRecycleView?.layoutManager = LinearLayoutManager(this)
        deviceBindRecycleView?.adapter = deviceBindAdapter
        deviceBindAdapter.setOnItemClickListener { _, _, position ->
            if (position >= 0 && deviceBindAdapter.itemCount > 0) {
                LoadingHelper.dismiss()
                val dataModel = deviceBindAdapter.data[position]
                startMeasureBodyData(dataModel as PPDeviceModel)
            }
        }

        operatingAnim = AnimationUtils.loadAnimation(this, com.dornenex.xin.device.R.anim.rotate_anim)
        operatingAnim?.setInterpolator(LinearInterpolator())
    }

    private fun onFindDevice(device: PPDeviceModel) {
        Logger.d("onFindDevice device:${device.deviceName}")
        if (isEgyptFilteredDevice(device.deviceName)) {
            Logger.d("onFindDevice filter device:${device.deviceName}")
            return
        }

        // Food device types are never listed or selected here.
        if (DeviceUtils.isFoodDeviceType(device.deviceType.ordinal)) {
            return
        }
        handleDeviceFind(device)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun handleDeviceFind(device: PPDeviceModel) {
        val deviceModels = deviceBindAdapter.data
        // A MAC already in deviceList is ignored, so repeated advertisements from one device add
        // no rows.
        if (!deviceList.contains(device.deviceMac)) {
            if(deviceList.size==0) {
                // Armed only by the first device. After 2000 ms, if that device is still the only
                // one and the screen is alive, the guide is closed and the device is chosen
                // without a tap. A second device inside the window raises the count to 2, which
                // stops this.
                LoadingHelper.postDelayed(2_000) {
                    if(deviceList.size == 1 && !isFinishing && !isDestroyed) {
                        ActivityTracker.instance.finishFirstOfType(DeviceBindGuideActivity::class.java)
                        startMeasureBodyData(device)
                    }
                }
            }
            deviceBindTitle?.visibility = View.VISIBLE
            deviceList.add(device.deviceMac)
            // With two or more devices the user must pick, so the guide and the loading indicator
            // are closed at once.
            if (deviceList.size > 1) {
                ActivityTracker.instance.finishFirstOfType(DeviceBindGuideActivity::class.java)
                LoadingHelper.dismiss()
            }
            // The first device goes in through addData. Later ones are appended to the adapter's
            // list, sorted strongest first and set again. Example: a row at rssi -60 plus a new
            // -45 ends as -45, -60.
            if (deviceModels.isNotEmpty()) {
                deviceModels.add(device)
                if (deviceModels.size > 1) {
                    deviceModels.sortWith(RssiComparator())
                }
                deviceBindAdapter.replaceData(deviceModels)
            } else {
                deviceBindAdapter.addData(device)
            }
        }
    }

    private fun startMeasureBodyData(device: PPDeviceModel) {
        val newDevice = DeviceUtils.toDevice(device)
        DeviceManager.instance.stopScan()
        measureStarted = true
        val currentActivity = ActivityTracker.instance.currentActivity
        // The next screen opens only when a user is set and the tracked current activity exists
        // and is not already DeviceManagerGuestActivity. This screen finishes in every case.
        if(userInfo!=null && currentActivity !=null && currentActivity !is DeviceManagerGuestActivity) {
            DeviceManagerGuestActivity.start(this@DeviceBindGuestModeActivity, userInfo!!, newDevice)
        }
        finish()
    }

    override fun onDestroy() {
        // After a device is chosen the scan is already stopped, and the search the next screen
        // has started by now must keep running.
        if (!measureStarted) DeviceManager.instance.stopScan()
        super.onDestroy()
    }

    companion object {

        /**
         * 埃及地区需要被屏蔽的设备列表
         */
        private val EGYPT_FILTERED_DEVICE_NAMES = listOf(
            "Body Pro",
            "CF610_G",
            "POWERMAX",
            "RULEYE_CF610",
            "xpro 850",
            "LZ610",
            "CF610_NGeneric",
            "SP8X"
        )

        /**
         * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, which Android needs in order
         * to start an activity from outside an activity task.
         */
        fun start(context: Context, userInfo: UserInfo) {
            val intent = Intent(context, DeviceBindGuestModeActivity::class.java)
            intent.putExtra("userInfo", userInfo)
            if(context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private fun isEgyptFilteredDevice(deviceName: String): Boolean {
        // Filtering applies only when the country code equals "EG", ignoring case. A name matches
        // when it contains any listed entry, also ignoring case.
        if (AppPreferences.instance.getCountryCode().equals("EG", true)) {
            return EGYPT_FILTERED_DEVICE_NAMES?.any { deviceName.contains(it, ignoreCase = true) }
                ?: false
        }
        return false
    }

}
