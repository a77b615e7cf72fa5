/*
 * Guides the user through granting Bluetooth and, where needed, location permissions before device
 * setup, then sends them on according to the pagerType passed in. A tap on the main button checks
 * the permission set for this OS level. If it is not granted, handlingPermission requests it, and
 * isLocationOrBle then only enables the button or prompts for location or Bluetooth. If it is
 * granted, startDeviceStatusActivity checks location services and checkIsOpenBluetooth picks the
 * next screen by pagerType. Back, the title bar and the first-time bind guide all share the stored
 * first-permission-tips state.
 */
package com.dornenex.device.ui.common

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import com.hjq.bar.TitleBar
import com.hjq.permissions.XXPermissions
import com.dornenex.device.ui.bind.BindDeviceTypeGuideActivity
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.api.DeviceUseGuideVo
import com.dornenex.mvpbase.model.DeviceImageVo
import com.dornenex.mvpbase.model.DeviceShareUserVo
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.BluetoothController
import unnamed.BluetoothStateListener
import unnamed.DeviceBindPresenter
import unnamed.DeviceManager
import unnamed.DeviceView
import unnamed.H5UrlBuilder
import unnamed.LocationSettingsNavigator
import unnamed.PermissionRequestHandler
import unnamed.ToastUtils

/**
 * 关于 设备权限 的引导页面
 */
class DevicePermissionHintActivity :
    BaseActivityWithPresenter<DeviceBindPresenter, DeviceView>(), DeviceView {

    /**
     * Request code for the system enable-Bluetooth dialog launched in openBlutooth.
     */
    val REQUEST_ENABLE_BT = 1
    /**
     * Read in initView. Values 0 to 3 choose the destination in checkIsOpenBluetooth, and 3 also
     * skips the first-time bind guide in onClick.
     */
    var pagerType = 0
    /**
     * Device address read in initView and passed to the detail launchers when pagerType is 2. It
     * is empty when no address was supplied.
     */
    var address: String = ""

    companion object {
        private const val PAGER_TYPE = "pagerType"
        /**
         * Exposes the extra key so callers store pagerType under the same name that initView reads
         * with getInt.
         */
        fun getPagerTypeKey() = PAGER_TYPE
    }

    /**
     * Lazy and nullable, so each view is looked up on first use, and every access below goes
     * through ?. to tolerate a layout without that id.
     */
    private val mDevicePermissionShapeButton: ShapeButton? by lazy {
        findViewById(R.id.mDevicePermissionShapeButton)
    }
    private val mDeviceIdPermissionBle: ConstraintLayout? by lazy {
        findViewById(
            R.id.mDeviceIdPermissionBle
        )
    }
    private val mDeviceIdPermissionLocation: ConstraintLayout? by lazy {
        findViewById(
            R.id.mDeviceIdPermissionLocation
        )
    }
    private val mLan_Ya_Xin_Xi: TextView? by lazy {
        findViewById(R.id.textView2)
    }
    private val mLan_Ya_Xin_Xi_Shuo_Ming: TextView? by lazy {
        findViewById(R.id.textView4)
    }
    private val mXi_Tong_Yao_Qiu_TV: TextView? by lazy {
        findViewById(R.id.mXi_Tong_Yao_Qiu_TV)
    }
    private val wei_zhi_xin_xi: TextView? by lazy {
        findViewById(R.id.textView3)
    }
    private val mDeviceIdPermissionLocationTipTV: TextView? by lazy {
        findViewById(R.id.mDeviceIdPermissionLocationTipTV)
    }

    override fun getCreatePresenter(): () -> DeviceBindPresenter {
        return {
            DeviceBindPresenter(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.device_permission_hint_layout
    }

    override fun initData() {

    }

    /**
     * Picks permissions31 on API 31 and above, otherwise permissions, then swaps in
     * permissions31HuaWei for Huawei or Honor on API 31 and above. This selection must match the
     * one in onClick so the check and the request use the same list.
     */
    private fun handlingPermission() {
        val permission = when {
            Build.VERSION.SDK_INT >= 31 -> permissions31
            else -> permissions
        }
        val targetSdkVersion = when {
            CommonUtils.isHuaweiOrHonor() && Build.VERSION.SDK_INT >= 31 -> permissions31HuaWei
            else -> permission
        }
        // Only the grant callback is overridden here. On a grant the flow does not navigate; it
        // goes to isLocationOrBle, which enables the button or asks for Bluetooth or location.
        XXPermissions.with(context).permission(targetSdkVersion).request(object :
            PermissionRequestHandler() {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                isLocationOrBle(permissions, allGranted)
            }
        })
    }


    override fun initView() {
        val appPreferences = AppPreferences.instance
        // Every visible string comes from AppPreferences.translate by key rather than from layout
        // resources.
        setBigTitle(appPreferences.translate("HUO_QU_QUAN_XIAN"))
        setLeftIcon(R.drawable.icon_left_back_close)
        mLan_Ya_Xin_Xi?.text = appPreferences.translate("LAN_YA_XIN_XI")
        mLan_Ya_Xin_Xi_Shuo_Ming?.text =
            appPreferences.translate("KAI_QI_LAN_YA")
        wei_zhi_xin_xi?.text = appPreferences.translate("WEI_ZHI_XIN_XI")
        mXi_Tong_Yao_Qiu_TV?.text = appPreferences.translate("YOU_YU_XI_TONG_LAN_YA")
        mDevicePermissionShapeButton?.text = appPreferences.translate("XIA")
        mDeviceIdPermissionLocationTipTV?.text =
            appPreferences.translate("Why_is_Location_Permission")
        //判断手机本身的版本，而不是targetSdkVersion版本
        if (Build.VERSION.SDK_INT >= 31 && !CommonUtils.isHuaweiOrHonor()) {
            // On API 31 and above, non-Huawei devices hide the location row. Older or Huawei/Honor
            // devices show it. The tip text is hidden in both branches.
            mDeviceIdPermissionLocation?.visibility = View.GONE
            mDeviceIdPermissionLocationTipTV?.visibility = View.GONE
        } else {
            mDeviceIdPermissionLocation?.visibility = View.VISIBLE
            mDeviceIdPermissionLocationTipTV?.visibility = View.GONE
        }
        //为文本添加下划线
        val integer: Int? =
            mDeviceIdPermissionLocationTipTV?.paintFlags?.or(Paint.UNDERLINE_TEXT_FLAG)
        // integer is null only when the tip view is missing. In that case nothing is assigned.
        // Otherwise OR-ing keeps the existing paint flags and adds the underline.
        if (integer != null) {
            mDeviceIdPermissionLocationTipTV?.paintFlags = integer
        }
        setOnClickListener(
            mDevicePermissionShapeButton,
            mDeviceIdPermissionBle,
            mDeviceIdPermissionLocation,
            mDeviceIdPermissionLocationTipTV
        )

        // pagerType and address are only filled from this point on, so routing code that reads
        // them relies on initView having run first.
        pagerType = getInt(PAGER_TYPE)
        address = getString(DeviceDetailLauncher.ADDRESS_KEY) ?: ""

        //监听系统蓝牙开关
        DeviceManager
            .setSystemBluetoothListener(object : BluetoothStateListener {
                override fun onBluetoothOff() {}
                override fun onBluetoothOn() {
                    // A Bluetooth-on event re-runs onResume unless the activity is already
                    // finishing.
                    if (!isFinishing) {
                        onResume()
                    }
                }
            })

        // Register back press handling
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            },
        )
    }


    /**
     * Does nothing beyond logging when there is no adapter or Bluetooth is already on. If starting
     * the system enable dialog throws, it falls back to BluetoothController.enableBluetooth.
     */
    @SuppressLint("MissingPermission")
    private fun openBlutooth() {

        //2、判断手机是否支持蓝牙
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        //如果支持蓝牙
        if (bluetoothAdapter != null) {
            //3、判断蓝牙是否打开
            if (!bluetoothAdapter.isEnabled) {
                try {
                    //请求打开蓝牙
                    val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(intent, REQUEST_ENABLE_BT)
                } catch (e: Exception) {
                    BluetoothController.enableBluetooth()
                }

            } else { //已经打开蓝牙了
                Logger.d("蓝牙已经打开")
            }
        } else { //4不支持蓝牙
            Logger.d("设备不支持蓝牙")
        }
    }

    /**
     * The main button moves forward only when the whole permission set is already granted, and
     * otherwise re-requests it. The Bluetooth and location rows both request the same set, and the
     * tip text opens a help web page.
     */
    override fun onClick(view: View) {
        if (view == mDevicePermissionShapeButton) {
            val permissions = when {
                Build.VERSION.SDK_INT >= 31 -> permissions31
                else -> this.permissions
            }
            val targetSdkVersion = when {
                CommonUtils.isHuaweiOrHonor() && Build.VERSION.SDK_INT >= 31 -> permissions31HuaWei
                else -> permissions
            }
            if (XXPermissions.isGranted(this, targetSdkVersion)) {
                val appPreferences = AppPreferences.instance
                // On the first pass (state 0) with pagerType other than 3, the state is set to 1
                // and the bind guide opens instead of the normal route, so later taps go through
                // startDeviceStatusActivity.
                if (appPreferences.getFirstPermissionTipsState() == 0 && pagerType != 3) {
                    appPreferences.setFirstPermissionTipsState(1)
                    BindDeviceTypeGuideActivity.start(
                        this,
                        BindDeviceTypeGuideActivity.Companion.JumType.BindGuide.value
                    )
                    finish()
                } else {
                    //判断版本，>31是否为华为手机
                    startDeviceStatusActivity()
                }
            } else {
                handlingPermission()
            }

        } else if (view == mDeviceIdPermissionBle) {
            handlingPermission()
        } else if (view == mDeviceIdPermissionLocation) {
            handlingPermission()
        } else if (view == mDeviceIdPermissionLocationTipTV) {
            WebBrowserActivity.startWebBrowser(this, H5UrlBuilder.getDeviceIssuesOtherUrl())
        }
    }

    /**
     * Location services are checked only below API 31 or on Huawei/Honor. Otherwise the flow goes
     * straight to the Bluetooth check. If location is off, the user gets a toast and the location
     * settings screen.
     */
    private fun startDeviceStatusActivity() {

        //判断版本，>31或不为华为手机
        if (Build.VERSION.SDK_INT >= 31 && !CommonUtils.isHuaweiOrHonor()) {
            checkIsOpenBluetooth()
        } else {
            if (BluetoothController.isLocationEnabled(this)) {
                checkIsOpenBluetooth()
            } else {
                ToastUtils.show(AppPreferences.instance.translate("QING_DA_KAI_GPS"))
                LocationSettingsNavigator.openLocationSettings(this)
            }
        }
    }

    /**
     * Routes only when Bluetooth is on; otherwise it asks to turn Bluetooth on. Example: pagerType
     * 2 with is_has_save_weight_button true opens the food scale detail for address, while false
     * opens the generic detail. A pagerType outside 0 to 3 leaves the activity open with no
     * navigation.
     */
    private fun checkIsOpenBluetooth() {
        if (BluetoothController.isBluetoothEnabled()) {
            val isHasSaveWeightBtn =
                getBoolean("is_has_save_weight_button")
            mDevicePermissionShapeButton?.isEnabled = true
            when (pagerType) {
                0 -> {
                    BindDeviceTypeGuideActivity.start(
                        this,
                        BindDeviceTypeGuideActivity.Companion.JumType.BindNormal.value
                    )
                    finish()
                }
                1 -> {
                    startActivity(MeasureBodyFatActivity::class.java)
                    finish()
                }
                2 -> {
                    if (isHasSaveWeightBtn) {
                        DeviceDetailLauncher.startFoodScaleDetail(this, address)
                    } else {
                        DeviceDetailLauncher.startDetailActivity(this, address)
                    }
                    finish()
                }
                3 -> {
                    finish()
                }
            }
        } else {
            //跳转系统蓝牙
            openBlutooth()
        }
    }

    /**
     * Mirrors the checks in startDeviceStatusActivity but never navigates. On success it only
     * enables the main button, so the user must tap it again to continue.
     */
    fun isLocationOrBle(permissions: MutableList<String>, allGranted: Boolean) {
        //判断版本，>31或不为华为手机
        if (Build.VERSION.SDK_INT >= 31 && !CommonUtils.isHuaweiOrHonor()) {
            if (BluetoothController.isBluetoothEnabled()) {
                mDevicePermissionShapeButton?.isEnabled = true
            } else {//跳转系统蓝牙
                openBlutooth()
            }
        } else {
            if (BluetoothController.isLocationEnabled(this)) {
                if (BluetoothController.isBluetoothEnabled()) {
                    mDevicePermissionShapeButton?.isEnabled = true
                } else {//跳转系统蓝牙
                    openBlutooth()
                }
            } else {
                ToastUtils.show(AppPreferences.instance.translate("QING_DA_KAI_GPS"))
                LocationSettingsNavigator.openLocationSettings(this)
            }
        }
    }

    /**
     * Leaving by back marks the first-permission-tips state as shown, so the first-time bind guide
     * in onClick is not offered on a later visit.
     */
    private fun handleBackPressed() {
        val appPreferences = AppPreferences.instance
        if (appPreferences.getFirstPermissionTipsState() == 0) {
            appPreferences.setFirstPermissionTipsState(1)
        }
        finish()
    }

    /**
     * The title bar close icon follows the same rule as back: it marks the first-time state as
     * shown and then finishes.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        val appPreferences = AppPreferences.instance
        if (appPreferences.getFirstPermissionTipsState() == 0) {
            appPreferences.setFirstPermissionTipsState(1)
        }
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * The class inherits from both the presenter base and DeviceView, so super<DeviceView> selects
     * the interface's own implementation of each callback.
     */
    override fun bindDeviceSuccess() {
        super<DeviceView>.bindDeviceSuccess()
    }

    override fun bindDeviceFail(errorMsg: String) {
        super<DeviceView>.bindDeviceFail(errorMsg)
    }

    override fun getAllDeviceImgSuccess(list: List<DeviceImageVo>) {
        super<DeviceView>.getAllDeviceImgSuccess(list)
    }

    override fun getUseGuideSuccess(list: List<DeviceUseGuideVo>?) {
        super<DeviceView>.getUseGuideSuccess(list)
    }

    override fun getUseGuideFail() {
        super<DeviceView>.getUseGuideFail()
    }

    override fun getUserDeviceListSuccess(list: List<DeviceShareUserVo>?) {
        super<DeviceView>.getUserDeviceListSuccess(list)
    }

    override fun removeAllUserDeviceSuccess() {
        super<DeviceView>.removeAllUserDeviceSuccess()
    }

    override fun removeOtherUserDeviceSuccess(address: String) {
        super<DeviceView>.removeOtherUserDeviceSuccess(address)
    }

    override fun removeOtherUserDeviceFail(errorMsg: String) {
        super<DeviceView>.removeOtherUserDeviceFail(errorMsg)
    }

    /**
     * Also invoked directly by the system Bluetooth listener registered in initView when Bluetooth
     * is switched on.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs the base scheme first, then applies TEXT_100 to all text views. The button gets
     * BRAND_100 as its fill, BRAND_100 at percent(10) when disabled, and TEXT_INVERT_100 text;
     * intoBackground applies the built drawable.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()

        mLan_Ya_Xin_Xi?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mLan_Ya_Xin_Xi_Shuo_Ming?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mXi_Tong_Yao_Qiu_TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        wei_zhi_xin_xi?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mDeviceIdPermissionLocationTipTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))

        val shapeButton = mDevicePermissionShapeButton
        if (shapeButton != null) {
            shapeButton.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            shapeButton.shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeButton.shapeDrawableBuilder.intoBackground()
            shapeButton.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
        }

    }
}
