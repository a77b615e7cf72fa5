/*
 * Lets the user pick the Wi-Fi network that a device being provisioned should join, then hands the
 * chosen SSID on to the next setup screen. The device and two flags live in companion-object
 * static state, which the launch helpers fill before the screen opens; every instance method reads
 * that device through getDeviceInfo(). initView either offers a saved SSID or calls loadWifList.
 * For V2 Wi-Fi devices, loadWifList shows the phone's current network through a connectivity
 * receiver and readWifiSsid. For the other protocols, it registers onDeviceWifiStatusInterface
 * with that protocol's manager, and the manager fills the adapter. Choosing an entry writes the
 * SSID into DeviceDistributionNetworkActivity's static field and starts the next activity, while
 * back presses notify the protocol's manager before finishing.
 */
package com.dornenex.device.ui.settingnet

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.DeviceSearchWifAdapter
import com.dornenex.device.ui.manager.v2wifi.NetworkChangeReceiver
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.vo.PPWifiModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPreferences
import unnamed.BluetoothController
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.IceScaleManager
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.DeviceWifiStatusInterface
import kotlinx.coroutines.Dispatchers
import unnamed.LocationSettingsNavigator
import unnamed.ToastUtils
import unnamed.WifiHelper

class DeviceSearchWifiListActivity : AppActivity(), BaseAdapter.OnItemClickListener {
    /**
     * Request code passed with the system Bluetooth-enable intent in openBlutooth.
     */
    val REQUEST_ENABLE_BT = 1

    val RET_CODE_SYSTEM_WIFI_SETTINGS: Int = 1 // 系统Wifi设置
    /**
     * Views are looked up lazily and typed nullable, so every use below goes through ?. and does
     * nothing if the view is missing from the layout.
     */
    private val mLoadAnimaLL: LinearLayout? by lazy { findViewById(R.id.mLoadAnimaLL) }
    private val mConfigWifiChangeWifiTv: TextView? by lazy { findViewById(R.id.mConfigWifiChangeWifiTv) }
    private val mLoadAnimaIV: ImageView? by lazy { findViewById(R.id.mLoadAnimaIV) }
    private val mSearchDeviceWifiListTV: TextView? by lazy { findViewById(R.id.mSearchDeviceWifiListTV) }
    private val mDeviceWifiListRV: RecyclerView? by lazy { findViewById(R.id.mDeviceWifiListRV) }
    private val mWifiRefreshSB: ShapeButton? by lazy { findViewById(R.id.mWifiRefreshSB) }
    /**
     * A single lazily created adapter, bound to the RecyclerView in initView and filled by both
     * onWifiList and readWifiSsid.
     */
    private val mDeviceSearchWifAdapter: DeviceSearchWifAdapter? by lazy {
        DeviceSearchWifAdapter(
            context = context
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_search_wifi_layout
    }

    /**
     * Enabled and disabled states of the refresh button use the same scheme entries; the disabled
     * ones are built from their percent(...) variants.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()

        mWifiRefreshSB?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.setTextDisabledColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.percent(80)))
            textColorBuilder.intoTextColor()
        }
        mConfigWifiChangeWifiTv?.let {
            it.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        }
    }

    override fun initView() {
        val p = AppPreferences
        title = (p.translate("PEI_ZHI_WANG_LUO"))
        mSearchDeviceWifiListTV?.text = p.translate("SOU")
        mWifiRefreshSB?.text = p.translate("SHUA_XIN")
        mConfigWifiChangeWifiTv?.text = p.translate("XUAN_ZE_WIFI")

        setOnClickListener(mWifiRefreshSB, mConfigWifiChangeWifiTv)
        mDeviceSearchWifAdapter?.setOnItemClickListener(this)
        mDeviceWifiListRV?.adapter = mDeviceSearchWifAdapter

        // Back presses go through the dispatcher into handleBackPressed, so the device manager is
        // told to stop before the screen closes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })

        // Example: a password is saved, the device is V4 and the cached SSID is "Home", so the
        // confirm dialog appears; if the cached SSID is null or empty, or the device matches none
        // of the three checks, the list loads directly.
        if (p.isWifiPasswordSaved()) {
            var device: Device? = getDeviceInfo()
            if (DeviceUtils.isV2WifiDevice(device?.deviceProtocolType, device?.deviceFuncType)
                || DeviceUtils.isV4Protocol(device?.deviceProtocolType)
                || DeviceUtils.isAdnSupported(device?.deviceProtocolType)
            ) {
                val cacheSsid = p.getWifiSsid()
                if (!cacheSsid.isNullOrEmpty()) {
                    showLoadCacheSSIDDialog()
                } else {
                    loadWifList()
                }
            } else {
                loadWifList()
            }
        } else {
            loadWifList()
        }
    }

    override fun initData() {}

    /**
     * Runs the same handler as the dispatcher callback registered in initView.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * The protocol checks run in order and only the first match acts; any other protocol, V2
     * included, just finishes.
     */
    private fun handleBackPressed() {
        Logger.i("DeviceSearchWifiListActivity handleBackPressed")
        val deviceInfo: Device? = getDeviceInfo()
        if (DeviceUtils.isTorreProtocol(deviceInfo?.deviceProtocolType)) {
            Logger.i("DeviceSearchWifiListActivity handleBackPressed Torre exitConfigWifi")
            DeviceController.cancelOperation()
        } else if (DeviceUtils.isBorreProtocol(deviceInfo?.deviceProtocolType)) {
            DeviceSdkFacade.refreshDeviceData()
        } else if (DeviceUtils.isDorreProtocol(deviceInfo?.deviceProtocolType)) {
            DeviceSyncManager.disconnectDevice()
        } else if (DeviceUtils.isV4Protocol(deviceInfo?.deviceProtocolType)) {
            IceScaleManager.resetScale()
        }
        finish()
    }

    override fun onClick(view: View) {
        if (view == mWifiRefreshSB) {
            loadWifList()
        } else if (view == mConfigWifiChangeWifiTv) {
            changeWifi()
        }
    }

    /**
     * For V2 devices, the receiver registered in loadWifList sees the resulting network change,
     * and readWifiSsid then refreshes the list.
     */
    private fun changeWifi() {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        startActivityForResult(intent, RET_CODE_SYSTEM_WIFI_SETTINGS)
    }

    /**
     * One callback object is shared by all protocol managers; onWifiList replaces the adapter
     * data, hides the loading row and shows the refresh button.
     */
    val onDeviceWifiStatusInterface = object : DeviceWifiStatusInterface {
        override fun onWifiList(list: List<PPWifiModel?>?) {
            mDeviceSearchWifAdapter?.setData(list)

            cloneRotateAnimator()
            mLoadAnimaLL?.visibility = View.GONE
            mWifiRefreshSB?.visibility = View.VISIBLE
            // Auto-selection: the first entry whose ssid equals the stored static SSID is treated
            // as a tap. Example: for the list [A, B, A] with the stored SSID A, index 0 is chosen
            // and onItemClick leaves the screen.
            if (isAutoConfigWifi) {
                Logger.i("自动选择wifi ssid:" + DeviceDistributionNetworkActivity.ssid)
                list?.let {
                    val index = it.firstOrNull { it?.ssid == DeviceDistributionNetworkActivity.ssid }
                    if (index != null) {
                        // indexOf returns the first element equal to the match, and the idx >= 0
                        // check guards against -1.
                        var idx = list.indexOf(index)
                        if (idx >= 0) {
                            onItemClick(null, null, idx)
                        }
                    }
                }
            }
        }

        override fun onConfigState(
            menu: PPConfigStateMenu?, string: String?
        ) {

        }

        // Error code 1 shows one message; any other code, null included, shows the other.
        override fun onWifiListError(integer: Int?) {
            if (integer != 1) {
                ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
            } else {
                ToastUtils.show(AppPreferences.translate("SHI_BAI"))
            }
        }
    }

    /**
     * The loading row and animation start before branching. The V2 check comes first and uses both
     * the protocol and the function type. V2 queries no device: it hides refresh, shows the
     * change-Wi-Fi link and waits for connectivity broadcasts. Each other protocol only registers
     * the shared callback, and results arrive through onDeviceWifiStatusInterface.
     */
    private fun loadWifList() {
        mLoadAnimaLL?.visibility = View.VISIBLE
        showRotateAnimator(mLoadAnimaIV)

        var device: Device? = getDeviceInfo()
        if (DeviceUtils.isV2WifiDevice(device?.deviceProtocolType, device?.deviceFuncType)) {
            Logger.d("DeviceSearchWifiListActivity loadWifList v2 getWifiList")
            mWifiRefreshSB?.visibility = View.GONE
            mConfigWifiChangeWifiTv?.visibility = View.VISIBLE
            mConfigWifiChangeWifiTv?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
            registNetChangeReceiver()
        } else if (DeviceUtils.isTorreProtocol(device?.deviceProtocolType)) {
            Logger.d("DeviceSearchWifiListActivity loadWifList Torre getWifiList")
            DeviceController.registerWifiStatusListener(onDeviceWifiStatusInterface)
        } else if (DeviceUtils.isBorreProtocol(device?.deviceProtocolType)) {
            Logger.d("DeviceSearchWifiListActivity loadWifList Borre getWifiList")
            DeviceSdkFacade.setDeviceWifiStatusInterface(onDeviceWifiStatusInterface)
        } else if (DeviceUtils.isDorreProtocol(device?.deviceProtocolType)) {
            Logger.d("DeviceSearchWifiListActivity loadWifList Dorre getWifiList")
            DeviceSyncManager.registerWifiStatusInterface(onDeviceWifiStatusInterface)
        } else if (DeviceUtils.isV4Protocol(device?.deviceProtocolType)) {
            Logger.d("DeviceSearchWifiListActivity loadWifList Ice getWifiList")
            IceScaleManager.registerWifiStatusListener(onDeviceWifiStatusInterface)
        } else {
            Logger.e("DeviceSearchWifiListActivity loadWifList device error")
        }
    }

    /**
     * Holds the current receiver, so a repeated registration (from refresh or onResume)
     * unregisters the previous one first, and onDestroy can release it.
     */
    private var networkChangeReceiver: NetworkChangeReceiver? = null
    private fun registNetChangeReceiver() {
        networkChangeReceiver?.let { unregisterReceiver(it) }
        networkChangeReceiver = NetworkChangeReceiver()
        val intentFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        // The flagged registerReceiver overload exists from API 33; RECEIVER_NOT_EXPORTED keeps
        // other apps from sending to this receiver, while system connectivity broadcasts still
        // arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(
                networkChangeReceiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(networkChangeReceiver, intentFilter)

        }
        // Only a connected state triggers a refresh, and readWifiSsid waits 300 ms before reading
        // the SSID.
        networkChangeReceiver?.setOnNetChangeListener(object :
            NetworkChangeReceiver.OnNetChangeListener {
            override fun onNetChange(state: Boolean) {
                if (state) {
                    readWifiSsid(300)
                }
            }
        })
    }

    /**
     * Resets the static device and auto flag so a later instance does not inherit them;
     * isRetryConfigWifi is left as it is.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDeviceInfo = null
        isAutoConfigWifi = false
        networkChangeReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * Stores the tapped SSID, or an empty string when the item is missing or not a PPWifiModel,
     * and copies the device to DeviceSettingNetworkActivity. Wi-Fi-supported function types go
     * straight on. A V2 direct-connect device whose lowercased SSID contains "5g" (for example
     * "Home_5G" becomes "home_5g") first needs confirmation, and without it the screen stays open.
     * Auto-selection calls this with null views.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        DeviceDistributionNetworkActivity.ssid =
            (mDeviceSearchWifAdapter?.getItem(position)
                    as? PPWifiModel)?.ssid
                ?: ""
        DeviceSettingNetworkActivity.deviceInfo = getDeviceInfo()
        if (DeviceConfigRepository.isWifiSupported(getDeviceInfo()?.deviceFuncType)) {
            startActivity(DeviceSettingNetworkActivity::class.java)
            finish()
        } else if (DeviceUtils.isV2DirectConnect(
                getDeviceInfo()?.deviceProtocolType, getDeviceInfo()?.deviceConnectType
            ) && DeviceDistributionNetworkActivity.ssid.lowercase().contains("5g")
        ) {
            MessageDialog.DialogBuilder(this).setMessage(AppPreferences.translate("WIFI_5G_QUE_REN"))
                .setListener(object : MessageDialog.DialogCallback {
                    override fun onConfirm(dialog: BaseDialog?) {
                        startActivity(DeviceSettingNetworkActivity::class.java)
                        finish()
                    }
                }).show()
        } else {
            startActivity(DeviceSettingNetworkActivity::class.java)
            finish()
        }
    }

    /**
     * Only V2 Wi-Fi devices are handled here; the permission check runs on every resume, and a
     * partial or full denial finishes the screen.
     */
    override fun onResume() {
        super.onResume()
        if (DeviceUtils.isV2WifiDevice(
                getDeviceInfo()?.deviceProtocolType, getDeviceInfo()?.deviceFuncType
            )
        ) {
            if (checkForPermission(PermissionType.FINE_LOCATION)) {
                handleBlutoothAndLocation()
            } else {
                applyForPermission(
                    PermissionType.FINE_LOCATION,
                    object : AppActivity.PermissionCallback {
                        override fun onGranted(permissions: List<String?>, all: Boolean) {
                            if (all) {
                                handleBlutoothAndLocation()
                            } else {
                                finish()
                            }
                        }
                    })
            }
        }
    }

    /**
     * The list loads only when location and Bluetooth are both on. Otherwise the user is sent to
     * location settings first, or to Bluetooth when only that is off. Because onResume runs again
     * on return, the list loads once both are enabled.
     */
    private fun handleBlutoothAndLocation() {
        if (BluetoothController.isLocationEnabled(this) && BluetoothController.isBluetoothEnabled()) {
            loadWifList()
        } else {
            if (!BluetoothController.isLocationEnabled(this)) {
                ToastUtils.show(AppPreferences.translate("QING_DA_KAI_GPS"))
                LocationSettingsNavigator.openLocationSettings(this)
            } else if (!BluetoothController.isBluetoothEnabled()) {
                openBlutooth()
            } else {
                LocationSettingsNavigator.openLocationSettings(this)
                openBlutooth()
            }
        }
    }

    /**
     * Starts the system enable dialog and returns. If starting it throws, it falls back to
     * BluetoothController.enableBluetooth. A null adapter means the phone has no Bluetooth.
     */
    @SuppressLint("MissingPermission")
    private fun openBlutooth() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled) {
                try {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
                    return
                } catch (e: Exception) {
                    BluetoothController.enableBluetooth()
                }
            } else {
                Logger.d("蓝牙已经打开")
            }
        } else {
            Logger.d("设备不支持蓝牙")
        }
    }

    /**
     * Offers the cached SSID, replacing the XXXX placeholder in the message. Auto-dismiss and
     * cancelling are off, so the user must press a button, and each button dismisses the dialog
     * itself. Cancel falls back to scanning. Confirm skips DeviceSettingNetworkActivity and goes
     * straight to DeviceDistributionNetworkActivity with the stored SSID, password and device,
     * using the same 5G check as onItemClick.
     */
    fun showLoadCacheSSIDDialog() {
        var p = AppPreferences
        MessageDialog.DialogBuilder(this).setTitle(p.translate("PEI_ZHI_WANG_LUO"))
            .setMessage(p.translate("JIAN_CE_WANG_LUO").replace("XXXX", p.getWifiSsid() ?: ""))
            .setConfirm(p.translate("HAO_DE")).setCancel(p.translate("QU_XIAO")).setAutoDismiss(false).setCancelable(false)
            .setCanceledOnTouchOutside(false).setListener(object : MessageDialog.DialogCallback {
                override fun onCancel(dialog: BaseDialog?) {
                    dialog?.dismiss()
                    loadWifList()
                }

                override fun onConfirm(dialog: BaseDialog?) {
                    dialog?.dismiss()
                    DeviceSettingNetworkActivity.userCachePwd = true

                    // An empty string is stored when the cached SSID has gone.
                    DeviceDistributionNetworkActivity.ssid = p.getWifiSsid() ?: ""
                    DeviceDistributionNetworkActivity.pwd =
                        p.getWifiPassword(DeviceDistributionNetworkActivity.ssid)
                    DeviceDistributionNetworkActivity.mDeviceInfo = getDeviceInfo()
                    if (DeviceConfigRepository.isWifiSupported(getDeviceInfo()?.deviceFuncType)) {
                        startActivity(DeviceDistributionNetworkActivity::class.java)
                        finish()
                    } else if (DeviceUtils.isV2DirectConnect(
                            getDeviceInfo()?.deviceProtocolType, getDeviceInfo()?.deviceConnectType
                        ) && DeviceDistributionNetworkActivity.ssid.lowercase().contains("5g")
                    ) {
                        MessageDialog.DialogBuilder(this@DeviceSearchWifiListActivity)
                            .setMessage(p.translate("WIFI_5G_QUE_REN"))
                            .setListener(object : MessageDialog.DialogCallback {
                                override fun onConfirm(dialog: BaseDialog?) {
                                    startActivity(DeviceDistributionNetworkActivity::class.java)
                                    finish()
                                }
                            }).show()
                    } else {
                        startActivity(DeviceDistributionNetworkActivity::class.java)
                        finish()
                    }
                }
            }).show()
    }

    /**
     * Waits delayTime on the Default dispatcher, then switches to Main for the UI work;
     * lifecycleScope cancels this if the activity is destroyed. A connected phone with a non-empty
     * SSID replaces the list with that one entry. A connected phone with a null or empty SSID
     * changes nothing, so the loading row stays visible.
     */
    fun readWifiSsid(delayTime: Long) {
        Logger.d("ConfigWifi readWifiSsid delayTime:" + delayTime)
        lifecycleScope.launch {
            withContext(Dispatchers.Default) {
                delay(delayTime)
                withContext(Dispatchers.Main) {
                    Logger.d("ConfigWifi readWifiSsid launch")
                    if (WifiHelper.getInstance(this@DeviceSearchWifiListActivity).isWifiConnected()) {
                        var currentSSID = WifiHelper.getInstance(this@DeviceSearchWifiListActivity).getCurrentSsid()
                        Logger.d("ConfigWifi readWifiSsid currentSSID:" + currentSSID)
                        if (currentSSID != null && currentSSID.isNotEmpty()) {
                            val ppWifiModel = PPWifiModel()
                            ppWifiModel.setSsid(currentSSID)
                            mDeviceSearchWifAdapter?.clearData()
                            mDeviceSearchWifAdapter?.addItem(ppWifiModel)
                            mLoadAnimaLL?.visibility = View.GONE
                            cloneRotateAnimator()
                        }
                    } else {
                        cloneRotateAnimator()
                        ToastUtils.show(AppPreferences.translate("WIFI_NO_CONNECT"))
                    }
                }
            }
        }
    }

    /**
     * Static state shared across instances and with callers. The device must be set before the
     * activity starts, because initView and the other methods read it through getDeviceInfo.
     */
    companion object {
        private var isAutoConfigWifi: Boolean = false
        fun isAutoConfigWifi() = isAutoConfigWifi

        /**
         * Set to false by launch and launchForResult and to true by launchRetry; this class never
         * reads it itself.
         */
        private var isRetryConfigWifi = false
        fun isRetryConfigWifi() = isRetryConfigWifi

        fun setAutoConfigWifi(autoConfigWifi: Boolean) {
            isAutoConfigWifi = autoConfigWifi
        }

        private var mDeviceInfo: Device? = null
        fun getDeviceInfo() = mDeviceInfo
        fun setDeviceInfo(deviceInfo: Device?) {
            mDeviceInfo = deviceInfo
        }

        fun setRetryConfigWifi(retryConfigWifi: Boolean) {
            isRetryConfigWifi = retryConfigWifi
        }

        /**
         * The NEW_TASK flag is added only when the context is not an Activity.
         */
        fun launch(context: Context, deviceInfo: Device?) {
            mDeviceInfo = deviceInfo
            isRetryConfigWifi = false

            val intent = Intent(context, DeviceSearchWifiListActivity::class.java)
            if (context !is Activity) { // 试图在Activity上下文以外启动一个Activity组件时需要加入这个标记位
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Same as launch, but the result comes back through the AppActivity callback helper; no
         * flag is needed because the caller is an activity.
         */
        fun launchForResult(
            activity: AppActivity,
            deviceInfo: Device?,
            onActivityCallback: BaseActivity.ActivityResultCallback
        ) {
            mDeviceInfo = deviceInfo
            isRetryConfigWifi = false

            activity.startActivityForResult(
                DeviceSearchWifiListActivity::class.java, onActivityCallback
            )
        }
        /**
         * Identical to launch except that it marks the session as a retry.
         */
        fun launchRetry(context: Context, deviceInfo: Device?) {
            mDeviceInfo = deviceInfo
            isRetryConfigWifi = true

            val intent = Intent(context, DeviceSearchWifiListActivity::class.java)
            if (context !is Activity) { // 试图在Activity上下文以外启动一个Activity组件时需要加入这个标记位
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
