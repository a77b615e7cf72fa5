/*
 * Connects a StandInScale registered with BleClient through ScaleManager, then tests the locked
 * weight, the SSID read, history sync and Wi-Fi configuration on that connection. setUp opens the
 * database and adds the scale. tearDown removes it and releases the client, so the next test
 * starts without a live connection. connectWifiScale sets both the Wi-Fi and history function bits
 * on the device model before the Wi-Fi tests make their ScaleManager calls. Each call is followed
 * by idle(), which advances the main looper two seconds so delayed posts also run.
 */
package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.db.bean.DeviceHistoryData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * A connectable Wi-Fi body scale of the Apple peripheral: ScaleManager connects through its worker
 * (ScaleWorker), which takes the scale's GATT table and subscribes to the measurement
 * characteristic; the locked weight frame the scale sends reaches the ScaleDataListener given to
 * connectScale. As a Wi-Fi scale it tells the SSID it joined (F400), hands over its history (F200) and
 * clears it once synced (F201), and joins a network it sees given its password only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppleWifiScaleTest {

    private lateinit var scale: StandInScale

    @Before
    fun setUp() {
        DaoManager.init(RuntimeEnvironment.getApplication())
        scale = StandInScale("Apple", "CF:E6:AA:BB:CC:DD", DeviceConfigVo())
        BleClient.instance().addScale(scale)
    }

    @After
    fun tearDown() {
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Connected as a Wi-Fi scale with history. */
    private fun connectWifiScale() {
        val model = PPDeviceModel(scale.mac, scale.name)
        // Function types are bit flags, so or-ing them sets both on one model.
        model.deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type or PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.type
        // An empty listener is enough; these tests read results through the listeners of their
        // later calls.
        ScaleManager.connectScale(model, object : ScaleDataListener {})
        idle()
    }

    @Test
    fun lockedWeightReachesTheListener() {
        var ready: PPBodyBaseModel? = null
        ScaleManager.connectScale(PPDeviceModel(scale.mac, scale.name), object : ScaleDataListener {
            override fun onDeviceReady(model: PPBodyBaseModel?) {
                ready = model
            }
        })
        idle()

        scale.weightKg = 64.8
        scale.impedance = 512
        scale.locked = true
        scale.notifyMeasurement()
        idle()

        assertNotNull(ready)
        // 64.8 kg arrives as 6480 hundredths.
        assertEquals(6480, ready!!.weight)
    }

    @Test
    fun ssidReadFromTheScale() {
        scale.wifiNetworks["Home network 5GHz 2"] = "secret1"
        scale.joinedSsid = "Home network 5GHz 2"
        connectWifiScale()

        var read: String? = null
        // The listener is registered after connecting, and the SSID the scale already joined is
        // reported once idle() runs.
        ScaleManager.registerModeChangeListener(object : DeviceModeChangeInterface {
            override fun onSsidRead(ssid: String?, state: Int) {
                read = ssid
            }
        })
        idle()

        assertEquals("Home network 5GHz 2", read)
    }

    @Test
    fun historySyncedThenClearedOnTheScale() {
        scale.history += PPBodyBaseModel().apply { weight = 6480; impedance = 500; dateStr = "2025-03-01 08:00:00" }
        scale.history += PPBodyBaseModel().apply { weight = 6510; impedance = 505; dateStr = "2025-03-02 08:00:00" }
        connectWifiScale()

        var weights: List<Float>? = null
        ScaleManager.syncHistory(object : HistorySyncListener {
            override fun onSyncData(historys: List<DeviceHistoryData>?) {
                weights = historys?.map { it.weight.toFloat() }
            }
        })
        idle()

        // 6480 and 6510 hundredths become 64.8 and 65.1 kg in DeviceHistoryData, in the order they
        // were stored.
        assertEquals(listOf(64.8f, 65.1f), weights)
        // Syncing also empties the history kept on the scale.
        assertTrue(scale.history.isEmpty())
    }

    @Test
    fun joinsANetworkWithItsPasswordOnly() {
        scale.wifiNetworks["Home"] = "secret1"
        connectWifiScale()
        var reported: String? = null
        val listener = object : ScaleWifiConfigListener {
            override fun onWifiConfigSuccess(sn: String?) {
                reported = sn
            }
        }

        // A wrong password gives no success callback and leaves the scale on no network.
        ScaleManager.startWifiConfig("http://127.0.0.1:1", "Home", "wrong", listener)
        idle()
        assertNull(reported)
        assertNull(scale.joinedSsid)

        ScaleManager.startWifiConfig("http://127.0.0.1:1", "Home", "secret1", listener)
        idle()
        // On success the listener receives the scale's serial number.
        assertEquals(scale.serialNumber, reported)
        assertEquals("Home", scale.joinedSsid)
        // The URL's scheme is dropped, so only host and port reach the scale as its server domain.
        assertEquals("127.0.0.1:1", scale.serverDomain)
    }
}
