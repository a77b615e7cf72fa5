/*
 * Runs the guest-mode connection for the device chosen in DeviceBindGuestModeActivity. initView
 * reads the "user" and "device" extras that start() writes. initData gives the user to
 * DeviceManager and connects over Bluetooth unless the shared detail device is LTE-connected. It
 * then always calls startGuestModeActivity. exitBle later undoes the connection state.
 */
package com.dornenex.oem.ui.guestmode

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.oem.R
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import unnamed.DeviceManager
import unnamed.DeviceUtils
import unnamed.bindSystemBluetoothListener
import unnamed.connectDevice
import unnamed.startGuestModeActivity

class DeviceManagerGuestActivity : AppActivity() {
    var userInfo: UserInfo? = null
    var device: Device? = null
    var mCurrentDeviceIsConnect = false //当前连接的秤是否链接成功

    val TAG = "DeviceManagerGuestActivity"

    override fun getLayoutId(): Int = R.layout.activity_device_manager_guest

    @SuppressLint("Unchecked")
    override fun initView() {
        userInfo = getSerializable("user") as UserInfo?
        device = getSerializable("device") as Device?
    }

    override fun initData() {
        DeviceManager.instance.setUserInfo(userInfo)
        val db1 = DeviceDetailBaseActivity.device
        // The test reads the static DeviceDetailBaseActivity.device, not this screen's device
        // field. The null-safe call passes null when no device is set there.
        if (!DeviceUtils.isLteConnect(db1?.deviceConnectType)) {
            //非 LTE 连接时通过蓝牙连接设备
            device?.let {
                connectDevice(it)
            }
            bindSystemBluetoothListener()
        }
        startGuestModeActivity()
    }

    /**
     * 取消屏幕常亮
     */
    private fun closeScreenKeepOn() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * 蓝牙退出时重置下数据
     */
    fun exitBle() {
        // Clears the status listener first, then stops the scan and disconnects. After that it
        // drops the keep-screen-on flag, forgets the device and resets the shared delayTime to 0.
        DeviceManager.instance.apply {
            setOnScaleConnectStatusListener(null)
            stopScan()
            disConnect()
        }
        closeScreenKeepOn()
        device = null
        DeviceDetailBaseActivity.delayTime = 0
    }

    companion object {
        /**
         *
         * @param userInfo 用户信息
         */
        fun start(context: Context, userInfo: UserInfo, device: Device) {
            val intent = Intent(context, DeviceManagerGuestActivity::class.java)
            intent.putExtra("user", userInfo)
            intent.putExtra("device", device)
            context.startActivity(intent)
        }
    }
}
