/*
 * Connects a scale with an empty DeviceConfigVo, once through ScaleController and once through
 * IceScaleManager. Each step is followed by idling the main looper, because work states, readings
 * and OTA outcomes arrive there. setUp builds a fresh StandInScale per test and registers it with
 * BleClient. tearDown unregisters it and releases the client, so the shared singleton holds no
 * scale afterwards.
 */
package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.norveto.ppscale.business.state.PPBleWorkState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A Wi-Fi (V4 / Ice) body scale: ScaleController connects, the Ice delegate (IceScaleDelegate)
 * subscribes to the scale's data characteristics, and the locked CF weight frame the scale sends
 * is parsed by ProtocalV4DataHelper into the data listener set on the controller. The Wi-Fi OTA
 * (EF00) starts on a scale that joined a network and is refused with the scale's reason otherwise.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IceScaleTest {

    private lateinit var scale: StandInScale

    @Before
    fun setUp() {
        scale = StandInScale("Ice", "CF:E6:11:22:33:44", DeviceConfigVo())
        BleClient.instance().addScale(scale)
    }

    @After
    fun tearDown() {
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun lockedWeightReachesTheDataListener() {
        val states = mutableListOf<PPBleWorkState>()
        // Every work state is recorded in order; the test only requires that Writable appears
        // among them.
        val controller = ScaleController()
        controller.connectDevice(PPDeviceModel(scale.mac, scale.name), object : BleWorkStateListener {
            override fun onWorkStateChanged(ppBleWorkState: PPBleWorkState, ppDeviceModel: PPDeviceModel?) {
                states.add(ppBleWorkState)
            }
        })
        idle()
        assertTrue(states.contains(PPBleWorkState.PPBleWorkStateWritable))

        var ready: PPBodyBaseModel? = null
        // The data listener is set after the scale is writable, so only the frame notified next
        // reaches onDeviceReady.
        controller.setDataChangeListener(object : ScaleDataChangeListener {
            override fun onDeviceReady(data: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {
                ready = data
            }
        })
        // A locked 72.35 kg reading comes back as weight 7235, the kilograms times 100.
        scale.weightKg = 72.35
        scale.locked = true
        scale.notifyMeasurement()
        idle()

        assertNotNull(ready)
        assertEquals(7235, ready!!.weight)
    }

    @Test
    fun wifiOtaStartsOnlyOnANetwork() {
        DaoManager.init(RuntimeEnvironment.getApplication())
        // Only this test initializes DaoManager, and it does so before IceScaleManager connects
        // the scale through listenScaleData.
        IceScaleManager.listenScaleData(PPDeviceModel(scale.mac, scale.name), object : ScaleDataListener {})
        idle()
        var started = false
        var failed: Int? = null
        val callback = object : OtaCallback {
            override fun onStart() {
                started = true
            }

            override fun onFailed(code: Int) {
                failed = code
            }
        }

        // With no joined network, the OTA fails with code 3 and onStart does not fire. Once
        // joinedSsid is set, the same callback sees onStart, while failed still holds 3 from the
        // first try.
        IceScaleManager.startUserOta(callback)
        idle()
        assertEquals(3, failed)
        assertTrue(!started)

        scale.joinedSsid = "Home"
        IceScaleManager.startUserOta(callback)
        idle()
        assertTrue(started)
    }
}
