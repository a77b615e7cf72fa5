package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.device.BoundScale
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.PPFoodScaleState
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPScaleSendState
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A Lorre food scale: the app's food-scale search (DeviceManager.searchFoodScaleData) finds the
 * stand-in among the bound MACs and FoodScaleDeviceManager connects it; a unit sent through
 * FoodScaleDeviceManager reaches the scale with the send state the code reports; once the scale
 * is disconnected the unit is not sent and the send state says so. (The weight the
 * scale sends is driven through the detail screen in DeviceLorreDetailActivityTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LorreFoodScaleTest {

    private val config = BoundScale.lorreConfig(PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type)
    private val scale = StandInScale("LorreFood", "CF:E8:55:66:77:11", config).apply { kitchen = true }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppConfigCommon.appContext = app
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { }
        DaoManager.init(app)
        ScaleSdk.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
        DeviceManager.initSdk(app, true)
    }

    @After
    fun tearDown() {
        DeviceManager.stopScan()
        FoodScaleDeviceManager.releaseDevice()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun foundScaleTakesTheUnit() {
        DeviceManager.searchFoodScaleData(listOf(Device().apply { deviceMac = scale.mac }), object : FoodScaleDataListener {
            override fun onProcessData(weight: Double, unitShowValue: String?, unit: String?, unitType: PPUnitType?,
                                       algoType: Int, generalModel: LFFoodScaleGeneral) {}

            override fun onLockData(weight: Double, unitShowValue: String?, unit: String?, unitType: PPUnitType?,
                                    userModel: Device?, algorithmType: Int, generalModel: LFFoodScaleGeneral) {}

            override fun onFoodScaleState(foodScaleState: PPFoodScaleState?) {}

            override fun onDataError() {}
        })
        idle()
        assertTrue(FoodScaleDeviceManager.isDeviceConnected())

        var sent: PPScaleSendState? = null
        FoodScaleDeviceManager.syncUnit(PPUnitType.PPUnitOZ) { sent = it }
        idle()
        assertEquals(PPScaleSendState.PP_SEND_SUCCESS, sent)
        assertEquals(3, scale.kitchenUnitCode)

        FoodScaleDeviceManager.releaseDevice()
        FoodScaleDeviceManager.syncUnit(PPUnitType.PPUnitG) { sent = it }
        idle()
        assertEquals(PPScaleSendState.PP_SEND_FAIL, sent)
        assertEquals(3, scale.kitchenUnitCode)
    }
}
