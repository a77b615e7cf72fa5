/*
 * Runs the Nordic DFU firmware-update service, and marks it as running through an observer from
 * onCreate until onDestroy.
 */
package com.dornenex.xin.basedevice.nrfdfu

import android.app.Activity
import no.nordicsemi.android.dfu.DfuBaseService

class DFUService : DfuBaseService() {

    lateinit var runningObserver: DFUServiceRunningObserver
    /** 通知目标 */
    override fun getNotificationTarget(): Class<out Activity> {
        // The activity class is resolved by name at runtime, and Class.forName throws if that
        // class is absent.
        return Class.forName("com.dornenex.device.ui.ota.DeviceUploadActivity") as Class<out Activity>

    }

    @Deprecated("Deprecated in Java")
    override fun onCreate() {
        super.onCreate()
        // A new observer is made on each creation, and onDestroy relies on it having been set
        // here.
        runningObserver = DFUServiceRunningObserver()
        runningObserver.setRunning(true)

    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        super.onDestroy()
        runningObserver.setRunning(false)
    }

    override fun isDebug(): Boolean {
        return true
    }
}
