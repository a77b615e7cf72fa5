/*
 * Bluetooth state listener whose on and off callbacks both return without doing anything.
 */
package com.dornenex.device.ui.manager.foodscale

import unnamed.BluetoothStateListener

/**
 * 空 实现包装 BluetoothStateListener
 */
class NoOpListener : BluetoothStateListener {
    override fun onBluetoothOn() {
        // 不处理
    }

    override fun onBluetoothOff() {
        // 不处理
    }
}
