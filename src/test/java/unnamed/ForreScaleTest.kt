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
 * A Forre body scale: the SDK search finds the stand-in as a Forre peripheral and ForreScaleHelper
 * connects it through DeviceConnector and ForreDelegate until it is writable. Preparing a
 * measurement needs no write and is reported sent; the unit is held by the scale, and a switch
 * value the scale refuses is reported failed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForreScaleTest {

    private val config = BoundScale.forreConfig()
    private val scale = StandInScale("ForreScale", "CF:E9:00:00:00:02", config)

    @Before
    fun setUp() {
        DaoManager.init(RuntimeEnvironment.getApplication())
        ScaleSdk.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
    }

    @After
    fun tearDown() {
        ForreScaleHelper.disconnect()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun foundScaleConnectsAndReportsItsSends() {
        val found = findStandIn(scale)
        assertNotNull(found)
        assertEquals(PPScaleDefine.PPDevicePeripheralType.PeripheralForre, found!!.devicePeripheralType)

        var writable = false
        ForreScaleHelper.connectDevice(found!!, object : ScaleConnectStatusListener {
            override fun onWritable() {
                writable = true
            }
        })
        idle()
        assertTrue(writable)
        assertTrue(ForreScaleHelper.isConnected)

        val states = mutableListOf<PPScaleSendState?>()
        ForreScaleHelper.prepareScaleData(object : ScaleDataListener {}) { states.add(it) }
        ForreScaleHelper.syncUnit(PPUnitType.Unit_LB) { states.add(it) }
        idle()
        assertEquals(listOf(PPScaleSendState.PP_SEND_SUCCESS, PPScaleSendState.PP_SEND_SUCCESS), states)
        assertEquals(PPUnitType.Unit_LB.type, scale.unitCode)

        // the body-fat page switched off, then a value the scale refuses for the heart-rate page
        val results = mutableListOf<Boolean>()
        ForreScaleHelper.setBodyFatSwitch(0, object : DeviceModeSwitchListener {
            override fun onSwitched(b: Boolean) { results.add(b) }
        })
        idle()
        ForreScaleHelper.setHeartRateSwitch(2, object : DeviceModeSwitchListener {
            override fun onFinished(b: Boolean) { results.add(b) }
        })
        idle()
        assertEquals(listOf(true, false), results)
        assertEquals(0, scale.bodyFatSwitch)
        assertEquals(1, scale.heartRateSwitch)
    }
}
