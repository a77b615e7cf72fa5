/*
 * Takes a connectable scale through search, connection, measurement and user upload with
 * CoconutPeripheralController. findScale runs a search just long enough to catch the advertised
 * scale by its MAC and then stops it, so each test starts from a found PPDeviceModel.
 * connectDevice then subscribes through the scale's GATT table. The tests let the connection
 * settle before they notify a measurement or call sendUserInfo. setUp registers definition 102
 * before adding the scale. tearDown stops any search, removes the scale and releases BleClient.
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
import com.norveto.ppscale.vo.PPScaleSendState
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
 * A connectable (Coconut) body-fat scale: the SDK search finds the stand-in, the connector connects
 * and subscribes through the scale's GATT table, the measurement the scale sends is parsed by the
 * app's ScaleDataManager into PPBodyBaseModel; unit and user are
 * written to the scale with the send state the code reports.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoconutScaleTest {

    private val config = DeviceConfigVo().apply {
        id = 102
        deviceName = "ConnectFat"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV3.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        deviceCalcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate.type
        advLength = 21
        macAddressStart = 7
    }
    private lateinit var scale: StandInScale

    @Before
    fun setUp() {
        ScaleSdk.setDeviceConfigs(mutableListOf(config))
        scale = StandInScale("ConnectFat", "CF:E6:55:66:77:88", config)
        BleClient.instance().addScale(scale)
    }

    @After
    fun tearDown() {
        BleManager.getInstance().stopSearch()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun findScale(): PPDeviceModel {
        var found: PPDeviceModel? = null
        BleManager.getInstance().startSearch(30000, object : ScaleListener {
            override fun onScaleData(deviceModel: PPDeviceModel?, scaleModel: String) {
                // Results for other MACs are ignored, so only this scale's model is kept.
                if (deviceModel?.deviceMac == scale.mac) found = deviceModel
            }
        }, null)
        idle()
        BleManager.getInstance().stopSearch()
        assertNotNull(found)
        return found!!
    }

    @Test
    fun connectAndMeasure() {
        val device = findScale()
        // This direct-connect definition is found as the Coconut peripheral type, while the
        // broadcast one is found as Banana.
        assertEquals(PPScaleDefine.PPDevicePeripheralType.PeripheralCoconut, device.devicePeripheralType)

        val states = mutableListOf<PPBleWorkState>()
        val controller = CoconutPeripheralController()
        controller.connectDevice(device, object : BleWorkStateListener {
            override fun onWorkStateChanged(ppBleWorkState: PPBleWorkState, ppDeviceModel: PPDeviceModel?) {
                states.add(ppBleWorkState)
            }
        })
        idle()
        assertTrue(states.contains(PPBleWorkState.PPBleWorkStateConnected))

        var ready: PPBodyBaseModel? = null
        // The listener is set after connecting and before notifyMeasurement, so the frame is
        // delivered to it.
        controller.setDataChangeListener(object : ScaleDataChangeListener {
            override fun onDeviceReady(data: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {
                ready = data
            }
        })
        scale.weightKg = 68.4
        scale.impedance = 487
        scale.locked = true
        scale.notifyMeasurement()
        idle()
        idle()

        assertNotNull(ready)
        // 68.4 kg arrives as 6840 hundredths; impedance 487 comes through unchanged.
        assertEquals(6840, ready!!.weight)
        assertEquals(487L, ready!!.impedance)
    }

    @Test
    fun unitAndUserReachTheScale() {
        val device = findScale()
        val controller = CoconutPeripheralController()
        // A null work-state listener is accepted here.
        controller.connectDevice(device, null)
        idle()

        val user = PPUserModel.Builder().setAge(41).setHeight(182).setSex(PPUserGender.PPUserGenderMale)
            .setWeightKg(80.0).build()
        var sent: PPScaleSendState? = null
        controller.sendUserInfo(PPUnitType.Unit_LB, user, object : SendStateCallback {
            override fun onSendState(state: PPScaleSendState?) {
                sent = state
            }
        })
        idle()

        // Unit_LB is written as unit code 1 and this male user as sex 1, whereas the female user
        // in the broadcast test is recorded as 0.
        assertEquals(PPScaleSendState.PP_SEND_SUCCESS, sent)
        assertEquals(1, scale.unitCode)
        assertEquals(1, scale.userSex)
        assertEquals(41, scale.userAge)
        assertEquals(182, scale.userHeightCm)
    }
}
