/*
 * Checks whether Bluetooth is on and can switch it on through the default Bluetooth adapter. It
 * also hands the location-enabled check to LocationUtils.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context

/**
 * 蓝牙控制类 - 处理蓝牙状态检查和开关操作
 */
object BluetoothController {

    fun isLocationEnabled(context: Context): Boolean {
        return LocationUtils.isLocationEnabled(context)
    }

    /**
     * 检查蓝牙是否开启
     */
    fun isBluetoothEnabled(): Boolean {
        // A device with no Bluetooth adapter reports false here instead of failing.
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        return adapter.isEnabled
    }
    
    /**
     * 启用蓝牙
     */
    @SuppressLint("MissingPermission")
    fun enableBluetooth(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        // Returns what the adapter's enable call reports, or false when there is no adapter.
        return adapter.enable()
    }
}
