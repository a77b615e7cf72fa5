/*
 * Checks a broadcast scale in both directions. StandInScale advertises a measurement, and
 * BleManager's search matches it to device definition 101. BleScanner then parses the advertised
 * hex into a PPBodyBaseModel. In the other direction, BleScanner advertises a unit and a user, and
 * the scale records them. setDeviceConfigs runs before the search, and the found model's setting
 * id of 101 is that definition's id. tearDown stops the search and removes the scale.
 */
package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.business.state.PPBleWorkState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A broadcast (Banana) body-fat scale: the SDK search finds the stand-in scale by its device
 * definition, its advertised frame is parsed by BleScanner/ScaleDataManager into PPBodyBaseModel,
 * and the unit and user the app broadcasts reach the scale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BroadcastScaleTest {

    private val config = DeviceConfigVo().apply {
        id = 101
        deviceName = "BroadcastFat"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV3.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeBroadcast.type
        deviceCalcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate.type
        advLength = 21
        macAddressStart = 7
    }
    private lateinit var scale: StandInScale

    @Before
    fun setUp() {
        ScaleSdk.setDeviceConfigs(mutableListOf(config))
        scale = StandInScale("BroadcastFat", "CF:E6:11:22:33:44", config)
        BleClient.instance().addScale(scale)
    }

    @After
    fun tearDown() {
        BleManager.getInstance().stopSearch()
        BleClient.instance().removeScale(scale)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun searchFindsScaleAndParsesMeasurement() {
        var found: PPDeviceModel? = null
        var advHex: String? = null
        // Every work state is recorded, but only the first one is checked.
        val states = mutableListOf<PPBleWorkState>()
        BleManager.getInstance().startSearch(30000, object : ScaleListener {
            override fun onScaleData(deviceModel: PPDeviceModel?, scaleModel: String) {
                found = deviceModel
                // scaleModel holds the advertised frame as a hex string, which is fed back to the
                // parser below.
                advHex = scaleModel
            }
        }, object : BleWorkStateListener {
            override fun onWorkStateChanged(ppBleWorkState: PPBleWorkState, ppDeviceModel: PPDeviceModel?) {
                states.add(ppBleWorkState)
            }
        })
        // The measurement values are set before advertise(), which sends them in one frame.
        scale.weightKg = 72.35
        scale.impedance = 512
        scale.locked = true
        scale.advertise()
        idle()

        assertEquals(PPBleWorkState.PPBleWorkStateSearching, states.first())
        assertNotNull(found)
        assertEquals("CF:E6:11:22:33:44", found!!.deviceMac)
        assertEquals(PPScaleDefine.PPDevicePeripheralType.PeripheralBanana, found!!.devicePeripheralType)
        assertEquals(101, found!!.deviceSettingId)

        var ready: PPBodyBaseModel? = null
        val scanner = BleScanner()
        scanner.setDevice(found)
        scanner.setCallback(object : ScaleDataChangeListener {
            override fun onDeviceReady(data: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {
                ready = data
            }
        })
        // The hex from the search goes straight into the parser; setDevice and setCallback come
        // first, so the result is tied to the found device and reported.
        scanner.onSearchResult(advHex)
        idle()

        assertNotNull(ready)
        // 72.35 kg arrives as 7235 hundredths; impedance comes through unchanged at 512.
        assertEquals(7235, ready!!.weight)
        assertEquals(512L, ready!!.impedance)
        assertEquals("CF:E6:11:22:33:44", ready!!.device?.deviceMac)
    }

    @Test
    fun unitAndUserBroadcastReachTheScale() {
        // DeviceConfigMapper builds a device model from the same definition without a search.
        val device = DeviceConfigMapper.create(config, scale.mac, scale.name)
        val user = PPUserModel.Builder().setAge(34).setHeight(176).setSex(PPUserGender.PPUserGenderFemale)
            .setWeightKg(61.5).build()
        // The assertions follow without idle(), so the values reach the scale during this call.
        BleScanner().startAdvertising(PPUnitType.Unit_LB, user, device)

        // Unit_LB is recorded as unit code 1, and a female user as sex 0.
        assertEquals(1, scale.unitCode)
        assertEquals(0, scale.userSex)
        assertEquals(34, scale.userAge)
        assertEquals(176, scale.userHeightCm)
        assertEquals(61.5, scale.userWeightKg, 0.001)
        assertTrue(ScaleSdkSettings.Defaults.getAdvertiser().advertising != null)
    }
}
