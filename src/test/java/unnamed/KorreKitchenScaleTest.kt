package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.ppbase.vo.PPFoodScaleState
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A Korre kitchen scale: KorreScaleManager connects the stand-in, KorreDelegate subscribes to its
 * FFF3 and the weight frame it notifies is parsed by KorreFoodScaleProtocol into the reading the
 * food-scale screens get through FoodScaleDataListener (changing, then stable).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KorreKitchenScaleTest {

    private val scale = StandInScale("Korre", "CF:E6:55:66:77:99", DeviceConfigVo()).apply { kitchen = true }

    @Before
    fun setUp() {
        DaoManager.init(RuntimeEnvironment.getApplication())
        BleClient.instance().addScale(scale)
    }

    @After
    fun tearDown() {
        KorreScaleManager.disconnectDevice()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun weightFrameReachesTheScreenListener() {
        val device = PPDeviceModel(scale.mac, scale.name).apply {
            devicePeripheralType = PPScaleDefine.PPDevicePeripheralType.PeripheralKorre
            deviceAccuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G
        }
        val readings = mutableListOf<Pair<String, Double>>()
        var shown = ""
        var unit: PPUnitType? = null
        KorreScaleManager.connectDevice(device, object : FoodScaleDataListener {
            override fun onProcessData(weight: Double, unitShowValue: String?, unitText: String?, unitType: PPUnitType?,
                                       algoType: Int, generalModel: LFFoodScaleGeneral) {
                readings.add("process" to weight)
            }

            override fun onLockData(weight: Double, unitShowValue: String?, unitText: String?, unitType: PPUnitType?,
                                    userModel: Device?, algorithmType: Int, generalModel: LFFoodScaleGeneral) {
                readings.add("lock" to weight)
                shown = unitShowValue ?: ""
                unit = unitType
            }

            override fun onFoodScaleState(foodScaleState: PPFoodScaleState?) {}

            override fun onDataError() {
                readings.add("error" to 0.0)
            }
        }, null)
        idle()

        scale.foodWeight = -25
        scale.locked = false
        scale.notifyFoodWeight()
        idle()
        scale.foodWeight = 1234
        scale.locked = true
        scale.notifyFoodWeight()
        idle()

        assertEquals(listOf("process" to -2.5, "lock" to 123.4), readings)
        assertEquals("123.4g", shown)
        assertEquals(PPUnitType.PPUnitG, unit)
    }
}
