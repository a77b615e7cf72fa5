package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.vo.DeviceConfigVo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A connectable Wi-Fi body scale of the Apple peripheral: ScaleManager connects through its worker
 * (ScaleWorker), which takes the scale's GATT table and subscribes to the measurement
 * characteristic; the locked weight frame the scale sends reaches the ScaleDataListener given to
 * connectScale.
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

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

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
        assertEquals(6480, ready!!.weight)
    }
}
