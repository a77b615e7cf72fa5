/*
 * Runs the SDK's Bluetooth search as a singleton. startSearch stores the two listeners, starts the
 * client scan and posts a timeout. Each result is matched in onFound. The search ends either when
 * the timeout fires or through stopSearch; both paths go through finishSearch, which clears the
 * listeners so that late scan results are dropped. A new search replaces the listeners of an
 * earlier one.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.state.PPBleWorkState

/**
 * The SDK's search: scans with the BLE client, keeps the devices whose advertised name (and sign,
 * where the definition has one) matches a device definition of ScaleSdk, and reports
 * each with its PPDeviceModel and advertisement hex. States go to the work-state listener.
 */
class BleManager private constructor() {

    companion object {
        @Volatile
        private var sInstance: BleManager? = null

        @JvmStatic
        fun getInstance(): BleManager = sInstance ?: synchronized(this) {
            // Double-checked locking: the @Volatile field makes the instance built under the lock
            // visible to every thread.
            sInstance ?: BleManager().also { sInstance = it }
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var scaleListener: ScaleListener? = null
    private var stateListener: BleWorkStateListener? = null
    private val timeout = Runnable {
        // The listener is captured before finishSearch clears it, so the timeout state can still
        // be reported.
        val listener = stateListener
        finishSearch()
        listener?.onWorkStateChanged(PPBleWorkState.PPBleWorkSearchTimeOut, null)
    }

    val isBluetoothReady: Boolean
        get() = ScaleSdk.bleClient()?.isBluetoothOpened == true

    fun startSearch(timeOutMs: Long, listener: ScaleListener, workStateListener: BleWorkStateListener?) {
        val client = ScaleSdk.bleClient()
        // A pending timeout from an earlier search is removed so it cannot end this search early.
        handler.removeCallbacks(timeout)
        if (client == null || !client.isBluetoothOpened) {
            workStateListener?.onWorkStateChanged(PPBleWorkState.PPBleWorkSearchFail, null)
            return
        }
        scaleListener = listener
        stateListener = workStateListener
        workStateListener?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateSearching, null)
        client.search { mac, name, rssi, advHex -> onFound(mac, name, rssi, advHex) }
        // With timeOutMs 10000, the timeout state arrives after 10 s unless stopSearch runs first.
        handler.postDelayed(timeout, timeOutMs)
    }

    /** Stops a running search; the listener is told it was canceled. */
    fun stopSearch() {
        val listener = stateListener
        // Canceled is reported only while a search is active, so a second stopSearch reports
        // nothing.
        val wasSearching = scaleListener != null
        finishSearch()
        if (wasSearching) listener?.onWorkStateChanged(PPBleWorkState.PPBleStateSearchCanceled, null)
    }

    private fun finishSearch() {
        handler.removeCallbacks(timeout)
        ScaleSdk.bleClient()?.stopSearch()
        scaleListener = null
        stateListener = null
    }

    private fun onFound(mac: String, name: String, rssi: Int, advHex: String) {
        // Results that arrive after the search has finished are ignored.
        val listener = scaleListener ?: return
        val config = ScaleSdk.getDeviceConfigs()?.firstOrNull {
            // The first matching definition wins. A null or empty sign matches any advertisement;
            // otherwise the sign must appear in the advertisement hex, ignoring case.
            it.deviceName == name && (it.sign.isNullOrEmpty() || advHex.contains(it.sign, ignoreCase = true))
        }
        if (config == null) {
            Logger.v("search skips $name $mac: no device definition")
            return
        }
        val model: PPDeviceModel = DeviceConfigMapper.create(config, mac, name)
        model.rssi = rssi
        listener.onScaleData(model, advHex)
    }
}
