/*
 * Extension functions on DeviceManagerGuestActivity run a guest scale session: connectDevice binds
 * a connection-status listener, then connects with a data listener that forwards live weight,
 * overload, impedance, shutdown and the locked BodyFat to DeviceEventRegistry's scale listener.
 * Once the scale is writable, syncUnit runs, and its SyncUnitSendListener then calls syncTime, so
 * unit always goes before time. A disconnect or Bluetooth turning off clears
 * mCurrentDeviceIsConnect and notifies the device-change listener before any screen is closed.
 */
package unnamed

import androidx.lifecycle.lifecycleScope
import com.dornenex.oem.ui.guestmode.DeviceManagerGuestActivity
import com.dornenex.oem.ui.guestmode.MeasureBodyFatGuestModeActivity
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.Device
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun DeviceManagerGuestActivity.checkActivity() {
}

fun DeviceManagerGuestActivity.onDisconnectToSearch() {
    Logger.d("onDisconnectToSearch")
    mCurrentDeviceIsConnect = false
    DeviceEventRegistry.instance.deviceChangeListener?.onDeviceChanged()
    checkActivity()
    // Close the guest measuring screen if it is the one currently shown
    ActivityTracker.sharedInstance.currentActivity?.let { activity ->
        if (activity.javaClass.name == MeasureBodyFatGuestModeActivity::class.java.name) {
            ActivityTracker.sharedInstance.finishFirstOfType(MeasureBodyFatGuestModeActivity::class.java)
            // This finishes the DeviceManagerGuestActivity as well, so both screens close; if any
            // other activity is on top, neither closes and only the connect flag is cleared.
            finish()
        }
    }
}

fun DeviceManagerGuestActivity.bindConnectStatusListener() {
    DeviceManager.instance.setOnScaleConnectStatusListener(object : ScaleConnectStatusListener {
        override fun onIdle() {
        }

        override fun onDeviceShutdown() {
        }

        override fun onDisconnected() {
            // Disconnects that arrive after the activity is finishing or destroyed are ignored, so
            // no listener is notified and no screen is closed twice.
            if (!isDestroyed && !isFinishing) {
                // The measuring screen hears of the dismissal before onDisconnectToSearch may
                // finish it.
                DeviceEventRegistry.instance.scaleDeviceListener?.onDeviceDismiss()
                onDisconnectToSearch()
            }
        }

        override fun onWritable() {
            // The device accepts commands now
            LogUtils.logWithAppTag("${TAG}onPPBleWorkStateWritable")
            // Only the unit is sent here; the time sync follows from SyncUnitSendListener whether
            // the unit send succeeds or fails.
            syncUnit() // Sync Unit
        }

        override fun onBindProtocol() {
            bindProtocolFlow(this@bindConnectStatusListener)
        }

        override fun onConnected(device: Device?) {
            mCurrentDeviceIsConnect = true
            DeviceEventRegistry.instance.deviceChangeListener?.onDeviceChanged()
        }
    })
}

fun DeviceManagerGuestActivity.bindSystemBluetoothListener() {
    DeviceManager.instance.setSystemBluetoothListener(object : BluetoothStateListener {
        override fun onBluetoothOff() {
            // System Bluetooth was turned off: stop scanning, disconnect and leave the screen
            mCurrentDeviceIsConnect = false
            DeviceEventRegistry.instance.deviceChangeListener?.onDeviceChanged()
            // Scanning is stopped before disconnecting, so the scale is not found and reconnected
            // while the screen closes.
            DeviceManager.instance.stopScan()
            DeviceManager.instance.disConnect()
            ToastUtils.show(AppPreferences.instance.translate("LAN_YA_YI_GUAN_BI"))
            finish()
        }

        override fun onBluetoothOn() {
        }
    })
}

/**
 * Connects the device by its MAC address.
 * */
fun DeviceManagerGuestActivity.connectDevice(device: Device) {
    if (!isDestroyed && !isFinishing) {
        // The status listener is set before connecting, so onConnected and onWritable raised
        // during the connect are received.
        bindConnectStatusListener()
        DeviceCommandSender.connectDevice(
            DeviceManager.instance,
            device.deviceMac,
            createScaleStateListener(this)
        )
    }
}

/**
 * function  sync time（call SDK interface）
 */
fun DeviceManagerGuestActivity.syncTime() {
    // The 100 ms delay suspends on Main without blocking it, and the coroutine belongs to
    // lifecycleScope, so nothing is sent if the activity is destroyed first; the send itself runs
    // on IO.
    lifecycleScope.launch(Dispatchers.Main) {
        delay(100)
        withContext(Dispatchers.IO) {
            Logger.d("syncTime")
            DeviceCommandSender.sendSyncTime(
                DeviceManager.instance,
                SyncTimeSendListener(this@syncTime)
            )
        }
    }
}

/**
 * function  sync unit（call SDK interface）
 */
fun DeviceManagerGuestActivity.syncUnit() {
    lifecycleScope.launch(Dispatchers.Main) {
        delay(100)
        withContext(Dispatchers.IO) {
            Logger.d("syncUnit")
            // The stored weightUnit preference is mapped by DeviceUtils.toUnitType to the scale's
            // unit type.
            DeviceCommandSender.sendSyncUnit(
                DeviceManager.instance,
                DeviceUtils.toUnitType(AppPreferences.instance.weightUnit),
                SyncUnitSendListener(this@syncUnit)
            )
        }
    }
}

/** Opens the guest measuring screen once the scale is connected (or reached over LTE). */
fun DeviceManagerGuestActivity.startGuestModeActivity() {
    startActivity(android.content.Intent(this, MeasureBodyFatGuestModeActivity::class.java))
}

/** Nothing in the SDK layer reports a bind-protocol step while a guest measures; the event is only logged. */
fun bindProtocolFlow(activity: DeviceManagerGuestActivity) {
    Logger.d("${activity.TAG} onBindProtocol")
}

/**
 * The guest's readings go to the guest measuring screen (DeviceEventRegistry's scale listener); the
 * locked reading becomes a BodyFat of the guest user. Nothing is saved or uploaded here.
 */
fun createScaleStateListener(activity: DeviceManagerGuestActivity): ScaleDataListener {
    return object : ScaleDataListener {
        override fun onDeviceConnected(model: PPBodyBaseModel?) {
            // Null models are ignored; an overloaded reading reports only the translated
            // overweight message, with no weight.
            if (model == null) return
            if (model.isOverload) {
                DeviceEventRegistry.instance.scaleDeviceListener?.onOverWeight(AppPreferences.instance.translate("CHAO_ZHONG"))
                return
            }
            val device = activity.device
            // The weight is sent in kilograms as a Double, with the device and its accuracy type,
            // and either may be null.
            DeviceEventRegistry.instance.scaleDeviceListener?.onProcess(model.getWeightKg().toDouble(), device, device?.deviceAccuracyType)
        }

        override fun onDeviceReady(model: PPBodyBaseModel?) {
            // A reading is locked only when the activity has a user, the model is non-null and
            // createBleBodyFat returns a BodyFat; otherwise nothing is reported.
            val user = activity.userInfo ?: return
            if (model == null) return
            val bodyFat = BodyFatHelper.createBleBodyFat(model, user, System.currentTimeMillis()) ?: return
            DeviceEventRegistry.instance.scaleDeviceListener?.onLocked(bodyFat, activity.device, true)
        }

        override fun onImpedanceFatting() {
            DeviceEventRegistry.instance.scaleDeviceListener?.onImpedanceFatting()
        }

        override fun onDeviceShutdown() {
            DeviceEventRegistry.instance.scaleDeviceListener?.onDeviceShutdown()
        }
    }
}
