/*
 * Scans for nearby devices through DeviceManager and sorts each one found into one of two lists:
 * devices that are not yet in the account, and devices the account already has stored. Each list
 * is ordered by signal strength. initData loads the stored devices, starts the bind listener and
 * opens the guide screen on top. Every reported model passes through onFindDevice, which filters
 * by device kind, and then handleDeviceFind, which updates the shared MAC sets, the refresh timer
 * and the two adapters. Tapping a new device opens DeviceBindingConnectActivity through its
 * companion fields. Tapping a stored device opens its detail page once the Bluetooth scan
 * permission is granted. Scanning is stopped before either page opens and again in onDestroy.
 */
package com.dornenex.device.ui.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.DeviceBindAdapter
import com.dornenex.device.adapter.DeviceNewBindAdapter
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.mvpbase.api.DeviceUseGuideVo
import com.dornenex.mvpbase.model.DeviceImageVo
import com.dornenex.mvpbase.model.DeviceShareUserVo
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.BindListener
import unnamed.DeviceBindPresenter
import unnamed.DeviceHelper
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.DeviceUtils
import unnamed.DeviceView
import unnamed.LoadingHelper

/**
 * Implements DeviceView itself, so the presenter's bind and device callbacks arrive at the
 * overrides at the bottom of this class.
 */
class DeviceBindActivity : BaseActivityWithPresenter<DeviceBindPresenter, DeviceView>(), DeviceView {

    /**
     * Read from the launch extra in initData. It chooses between the food-device filter and the
     * non-food filter, and it is handed on to the connect page.
     */
    var jumpType: Int = 0

    companion object {
        /**
         * The extra key "jumType" must match the key initData reads. Android requires
         * FLAG_ACTIVITY_NEW_TASK when the context starting an activity is not an Activity.
         */
        fun start(
            context: Context,
            jumpType: Int
        ) {
            val intent = Intent(context, DeviceBindActivity::class.java)
            intent.putExtra("jumType", jumpType)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        enum class DataResultCode(val code: Int) {
            DEVICE_UPDATE(1000),
        }
    }

    override fun getLayoutId(): Int = R.layout.device_bind_layout
    /**
     * Views are looked up on first access, so they must not be touched before the layout from
     * getLayoutId is set.
     */
    private val deviceBindRecycleView by lazy { findViewById<RecyclerView>(R.id.deviceBindRecycleView) }
    private val deviceBindBindedTitle by lazy { findViewById<TextView>(R.id.deviceBindBindedTitle) }
    private val deviceBindTitle by lazy { findViewById<TextView>(R.id.deviceBindTitle) }
    private val deviceBindOneTitle by lazy { findViewById<TextView>(R.id.deviceBindOneTitle) }
    private val deviceBindBindedRecycleView by lazy { findViewById<RecyclerView>(R.id.deviceBindBindedRecycleView) }
    /**
     * The new-device adapter holds scan models (PPDeviceModel). The bound adapter holds stored
     * Device records.
     */
    val deviceBindAdapter by lazy { DeviceNewBindAdapter(DeviceNewBindAdapter.DeviceBindAdapterType.NewDevice.type) }
    val deviceBindBindedAdapter by lazy { DeviceBindAdapter(DeviceBindAdapter.DeviceBindAdapterType.BindDevice.type) }
    /**
     * Stays null until initData runs. A null list matches nothing, so every device found would go
     * to the new-device list.
     */
    var dbDeviceList: List<Device>? = null
    private var operatingAnim: Animation? = null
    /**
     * MACs of new devices in the order they were first seen. Its size decides whether the page
     * opens the connect screen on its own or leaves the choice to the user.
     */
    val deviceList: ArrayList<String> = arrayListOf()
    /**
     * MACs of account devices already added to the bound list, so each stored device is added only
     * once.
     */
    val dbDeviceListAndShow: ArrayList<String> = arrayListOf()

    /**
     * Time of the last refresh of an existing entry. Both lists share it, so together they refresh
     * at most once every 1500 ms.
     */
    var time: Long = 0
    override fun initView() {
        setBigTitle(AppPreferences.translate("add_device"))
        deviceBindTitle?.text = AppPreferences.translate("XIN_FA_XIAN_SHE")
        deviceBindBindedTitle?.text = AppPreferences.translate("YI_BANG_DING_SHE")
        deviceBindOneTitle?.text = AppPreferences.translate("DIAN_JI_KA_PIAN_LIAN_JIE")

        deviceBindRecycleView?.layoutManager = GridLayoutManager(this, 2)
        // Only this last assignment takes effect, so the new-device list is laid out as a single
        // column.
        deviceBindRecycleView?.layoutManager = LinearLayoutManager(this)
        deviceBindBindedRecycleView?.layoutManager = LinearLayoutManager(this)
        deviceBindRecycleView?.adapter = deviceBindAdapter
        deviceBindBindedRecycleView?.adapter = deviceBindBindedAdapter

        // Stops the scan first so no more finds arrive, then opens the connect page and closes
        // this one.
        deviceBindAdapter.setOnItemClickListener { _, _, position ->
            if (position >= 0 && deviceBindAdapter.itemCount > 0) {
                val device = deviceBindAdapter.data[position]
                DeviceManager.stopScan()
                startBindDevicePager(device)
                this@DeviceBindActivity.finish()
            }
        }

        deviceBindBindedAdapter.setOnItemClickListener { _, _, position ->
            if (position >= 0 && deviceBindBindedAdapter.itemCount > 0) {
                // This page is finished before the permission result comes back. The callback uses
                // only the captured data and this context.
                DeviceManager.stopScan()
                this@DeviceBindActivity.finish()
                val data = deviceBindBindedAdapter.data[position]
                this@DeviceBindActivity.applyForPermission(
                    PermissionType.BLUETOOTH_SCAN,
                    object : AppActivity.PermissionCallback {
                        override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                            if (allGranted) {
                                DeviceDetailLauncher.startDetailActivity(
                                    context = this@DeviceBindActivity,
                                    address = data.deviceMac,
                                    delayTime = 1000
                                )
                            } else {
                                // If the MAC is null, an empty string is passed instead.
                                DeviceHelper.openPermissionHint(
                                    this@DeviceBindActivity,
                                    2,
                                    data.deviceMac ?: ""
                                )
                            }
                        }
                    }
                )
            }
        }
        // 加载动画对象
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
        operatingAnim?.interpolator = LinearInterpolator()
    }

    override fun initData() {
        // Same key that start writes.
        jumpType = getInt("jumType")
        // Loaded once. A device added to the account later is not recognised while this page is
        // open.
        dbDeviceList = DeviceRepository.instance.getAccountDeviceList()
        DeviceManager.startBind(object : BindListener {
            override fun onBind(model: PPDeviceModel?) {
                // Null models are dropped here, so onFindDevice always receives a model.
                model?.let {
                    this@DeviceBindActivity.onFindDevice(it)
                }
            }
        })
        // The guide opens on top. handleDeviceFind closes it once a choice is needed or the single
        // device is opened.
        DeviceBindGuideActivity.start(this, jumpType)
    }

    private fun onFindDevice(model: PPDeviceModel) {
        Logger.d("onFindDevice device:${model.deviceName}")
        // On a food-scale launch only food devices are kept, and on any other launch only non-food
        // devices. For example, a non-food scale seen during a DeviceBindFoodScale launch is
        // ignored.
        val treadDevice = DeviceUtils.isFoodDeviceType(model.deviceType.ordinal)
        if (jumpType == BaseActivity.Companion.JumType.DeviceBindFoodScale.value) {
            if (treadDevice) {
                handleDeviceFind(model)
            }
        } else {
            if (!treadDevice) {
                handleDeviceFind(model)
            }
        }
    }

    private fun handleDeviceFind(model: PPDeviceModel) {
        // A MAC match in the stored account list means the device is already bound.
        val offLineDevice = dbDeviceList?.filter { it?.deviceMac.equals(model.deviceMac) }
        if (offLineDevice.isNullOrEmpty()) {
            val currentAdapterList = deviceBindAdapter.data
                // First sighting of this new device.
                if (!deviceList.contains(model.deviceMac)) {
                    // The first new device schedules a 2-second check. If exactly one new device
                    // has been seen by then and the page is still alive, that device is opened
                    // directly. If A is seen at 0 s and B at 1.2 s, the size is 2, so nothing
                    // opens and the list is shown.
                    if (deviceList.size == 0){
                        // A single device found within the delay is opened directly
                        LoadingHelper.postDelayed(2000) {
                            if (deviceList.size == 1 && !isFinishing && !isDestroyed) {
                                ActivityTracker.instance.finishFirstOfType(
                                    DeviceBindGuideActivity::class.java
                                )
                                DeviceManager.stopScan()
                                startBindDevicePager(model)
                                finish()
                            }
                        }
                    }
                    deviceBindTitle?.visibility = View.VISIBLE
                    deviceList.add(model.deviceMac)
                    // A second distinct device closes the guide and the loading view so the user
                    // can pick.
                    if (deviceList.size > 1){
                        ActivityTracker.instance.finishFirstOfType(
                            DeviceBindGuideActivity::class.java
                        )
                        LoadingHelper.dismiss()
                    }
                    // A non-empty list gets the new model appended and is then re-sorted and
                    // replaced. An empty list just adds the model.
                    if ((currentAdapterList.isNotEmpty())) {
                        currentAdapterList.add(model)
                        if (currentAdapterList.size > 1) {
                            currentAdapterList.sortWith(NewPPDeviceModelRssiComparator())
                        }
                        deviceBindAdapter.replaceData(currentAdapterList)
                    } else {
                        deviceBindAdapter.addData(model)
                    }
                } else {
                    // Repeat sighting of a device already listed.
                    if (deviceList.size > 1){
                        LoadingHelper.dismiss()
                    }
                    // The refresh copies only the power level. The stored model keeps the rssi
                    // from its first sighting, so the sort order does not change here.
                    if (time == 0L || System.currentTimeMillis() - time >= 1500) {
                        time = System.currentTimeMillis()
                        currentAdapterList.forEach {
                            if (it.deviceMac == model.deviceMac) {
                                it.devicePower = model.devicePower
                            }
                        }
                        if (currentAdapterList.size > 1) {
                            currentAdapterList.sortWith(PPDeviceModelRssiComparator())
                        }
                        deviceBindAdapter.replaceData(currentAdapterList)
                    }
                }
        } else {
            val currentAdapterList = deviceBindBindedAdapter.data
            if (!dbDeviceListAndShow.contains(model.deviceMac)) {
                deviceBindBindedTitle?.visibility = View.VISIBLE
                dbDeviceListAndShow.add(model.deviceMac)
                if (currentAdapterList.isNotEmpty()) {
                    // The MAC has already been recorded, so if the repository returns no device
                    // for it, the lookup is not tried again.
                    val device = DeviceRepository.instance.getDeviceByMac(model.deviceMac)
                    device?.let {
                        // The scan rssi is copied onto the stored record so the comparator can
                        // sort by signal.
                        device.rssi = model.rssi
                        currentAdapterList.add(device)
                        if (currentAdapterList.size > 1) {
                            currentAdapterList.sortWith(NewDeviceRssiComparator())
                        }
                        deviceBindBindedAdapter.replaceData(currentAdapterList)
                    }

                } else {
                    val device = DeviceRepository.instance.getDeviceByMac(model.deviceMac)
                    device?.let {
                        device.rssi = model.rssi
                        deviceBindBindedAdapter.addData(device)
                    }
                }
            } else {
                    // A repeat sighting of a bound device also closes the guide and the loading
                    // view.
                    ActivityTracker.instance.finishFirstOfType(
                        DeviceBindGuideActivity::class.java
                    )
                LoadingHelper.dismiss()
                if (time == 0L || System.currentTimeMillis() - time >= 1500) {
                    time = System.currentTimeMillis()
                    currentAdapterList.forEach {
                        if (it.deviceMac == model.deviceMac) {
                            it.devicePower = model.devicePower
                        }
                    }
                    if (currentAdapterList.size > 1) {
                        currentAdapterList.sortWith(DeviceRssiComparator())
                    }
                }
                // Runs on every repeat sighting, outside the 1500 ms throttle.
                deviceBindBindedAdapter.replaceData(currentAdapterList)
            }
        }

    }

    /**
     * The arguments to compareValues are swapped, which gives descending order. For rssi -40
     * against -70, compareValues(-70, -40) is negative, so -40 is listed first. Nulls count as
     * smallest and end up last.
     */
    class DeviceRssiComparator : Comparator<Device> {
        override fun compare(o: Device, o1: Device): Int {
            return compareValues(o1.rssi, o.rssi)
        }
    }
    class NewDeviceRssiComparator : Comparator<Device> {
        override fun compare(o: Device, o1: Device): Int {
            return compareValues(o1.rssi, o.rssi)
        }
    }

    /**
     * Same descending rssi order as the Device comparators, applied to scan models.
     */
    class PPDeviceModelRssiComparator : Comparator<PPDeviceModel> {
        override fun compare(o: PPDeviceModel, o1: PPDeviceModel): Int {
            return compareValues(o1.rssi, o.rssi)
        }
    }
    class NewPPDeviceModelRssiComparator : Comparator<PPDeviceModel> {
        override fun compare(o: PPDeviceModel, o1: PPDeviceModel): Int {
            return compareValues(o1.rssi, o.rssi)
        }
    }

    override fun getCreatePresenter(): () -> DeviceBindPresenter = { DeviceBindPresenter(this) }

    /**
     * The model and jumpType reach the connect page through its static fields rather than the
     * intent, so they must be set before it starts. The result callback does nothing.
     */
    private fun startBindDevicePager(deviceModel: PPDeviceModel) {
        DeviceBindingConnectActivity.deviceInfo = deviceModel
        DeviceBindingConnectActivity.jumpType = jumpType
        startActivityForResult(
            DeviceBindingConnectActivity::class.java,
            object : BaseActivity.ActivityResultCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                }
            })
    }

    /**
     * All three section titles use TEXT_100 at 60 percent. The string that percent returns is
     * parsed by Color.parseColor.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        deviceBindOneTitle?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        deviceBindTitle?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        deviceBindBindedTitle?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
    }

    /**
     * Both bind failure and bind success simply close this page.
     */
    override fun bindDeviceFail(msg: String) {
        finish()
    }

    override fun bindDeviceSuccess() {
        Logger.d("DeviceBindActivity bindDeviceSuccess")
        finish()
    }

    /**
     * These overrides only defer to the inherited implementations.
     */
    override fun getAllDeviceImgSuccess(list: List<DeviceImageVo>) {
        super.getAllDeviceImgSuccess(list)
    }

    override fun getUseGuideFail() {
        super.getUseGuideFail()
    }

    override fun getUseGuideSuccess(list: List<DeviceUseGuideVo>?) {
        super.getUseGuideSuccess(list)
    }

    override fun getUserDeviceListSuccess(list: List<DeviceShareUserVo>?) {
        super.getUserDeviceListSuccess(list)
    }

    /**
     * Stops the scan even when the user leaves without picking a device.
     */
    override fun onDestroy() {
        super.onDestroy()
        DeviceManager.stopScan()
    }

    override fun removeAllUserDeviceSuccess() {
        super.removeAllUserDeviceSuccess()
    }

    override fun removeOtherUserDeviceFail(msg: String) {
        super.removeOtherUserDeviceFail(msg)
    }

    override fun removeOtherUserDeviceSuccess(mac: String) {
        super.removeOtherUserDeviceSuccess(mac)
    }
}
