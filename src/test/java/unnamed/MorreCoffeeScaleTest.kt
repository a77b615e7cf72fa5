package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.device.BoundScale
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.vo.PPScaleSendState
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
 * The Morre coffee scale: the SDK search finds the stand-in as a Morre peripheral, MorreScaleManager
 * connects it through BleScaleWorker and MorreDelegate until it is writable, and a unit goes out
 * through MorreBusiness as the kitchen unit command, which the scale takes, and the time sync sets
 * the scale's clock; once the scale is gone the time sync reports failure through its callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MorreCoffeeScaleTest {

    private val config = BoundScale.morreConfig()
    private val scale = StandInScale("MorreCoffee", "CF:E9:00:00:00:03", config).apply { kitchen = true }

    @Before
    fun setUp() {
        DaoManager.init(RuntimeEnvironment.getApplication())
        ScaleSdk.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
    }

    @After
    fun tearDown() {
        MorreScaleManager.releaseDevice()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun foundCoffeeScaleConnectsAndTakesTheUnitAndTime() {
        val found = findStandIn(scale)
        assertNotNull(found)
        assertEquals(PPScaleDefine.PPDevicePeripheralType.PeripheralMorre, found!!.devicePeripheralType)

        var writable = false
        MorreScaleManager.connectDevice(found!!, null, object : ScaleConnectStatusListener {
            override fun onWritable() {
                writable = true
            }
        })
        idle()
        assertTrue(writable)

        var sent: PPScaleSendState? = null
        MorreScaleManager.syncUnit(PPUnitType.PPUnitOZ) { sent = it }
        var timeSet: Boolean? = null
        MorreScaleManager.syncTime { timeSet = it }
        idle()
        assertEquals(PPScaleSendState.PP_SEND_SUCCESS, sent)
        assertEquals(3, scale.kitchenUnitCode)
        assertEquals(true, timeSet)
        assertTrue(scale.clockMillis > 0)

        MorreScaleManager.releaseDevice()
        MorreScaleManager.syncTime { timeSet = it }
        idle()
        assertEquals(false, timeSet)
    }
}
