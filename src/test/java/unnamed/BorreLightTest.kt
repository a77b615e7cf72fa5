/*
 * Connects a StandInScale with a Borre_A direct-connect definition through DeviceSdkFacade, then
 * reads and writes its light setting. The steps run in order. setDeviceConfigs registers the
 * definition before the scale is added. connectDevice reports onWritable before
 * registerDeviceModeChange reads the light values. setBodyFatColorConfig then writes new values.
 * tearDown disconnects before it removes the scale and releases BleClient.
 */
package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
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
 * The Borre display light (customized-light screen): DeviceSdkFacade connects the stand-in Borre
 * scale, reads its light setting ("45") into DeviceModeChangeInterface.onLightConfigRead and sets
 * switch, mode and colours ("39"), whose result reaches onSetLightConfigResult.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreLightTest {

    private val config = DeviceConfigVo().apply {
        id = 201
        deviceName = "BorreScale"
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_A.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
    }
    private lateinit var scale: StandInScale

    @Before
    fun setUp() {
        DaoManager.init(RuntimeEnvironment.getApplication())
        ScaleSdk.setDeviceConfigs(mutableListOf(config))
        scale = StandInScale("BorreScale", "CF:E7:11:22:33:44", config)
        BleClient.instance().addScale(scale)
    }

    @After
    fun tearDown() {
        DeviceSdkFacade.disconnectDevice()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun readAndSetLight() {
        var writable = false
        DeviceSdkFacade.connectDevice(PPDeviceModel(scale.mac, scale.name), object : ScaleConnectStatusListener {
            override fun onWritable() {
                writable = true
            }
        })
        idle()
        assertTrue(writable)

        // The scale's values are set before the read, so the read can be matched field by field.
        scale.lightEnable = 1
        scale.lightMode = 1
        scale.lightDefaultHex = "00FF00"
        scale.lightAgainHex = "FF8800"
        scale.lightLossHex = "0000FF"
        var read: List<Any>? = null
        DeviceSdkFacade.registerDeviceModeChange(object : DeviceModeChangeInterface {
            override fun onLightConfigRead(lightStatus: Int, lightModel: Int, defaultHex: String, againHex: String, lossHex: String) {
                read = listOf(lightStatus, lightModel, defaultHex, againHex, lossHex)
            }
        })
        idle()
        // The read arrives in the order status, mode, default, again, loss colour.
        assertEquals(listOf(1, 1, "00FF00", "FF8800", "0000FF"), read)

        var result = -1
        // Colours go in with a leading '#'; the second has an extra leading byte 80 ahead of
        // FFFF00.
        DeviceSdkFacade.setBodyFatColorConfig("#FF0000", "#80FFFF00", "#0000FF", 0, 0, object : DeviceModeChangeInterface {
            override fun onSetLightConfigResult(code: Int) {
                result = code
            }
        })
        idle()
        // The write's result code is 0, and the two zero arguments reach the scale as switch and
        // mode 0.
        assertEquals(0, result)
        assertEquals(0, scale.lightEnable)
        assertEquals(0, scale.lightMode)
        // Traced through: #FF0000 becomes FF0000 and #80FFFF00 becomes FFFF00, so the '#' is
        // dropped and an eight-digit value loses its leading byte.
        assertEquals("FF0000", scale.lightDefaultHex)
        assertEquals("FFFF00", scale.lightAgainHex)
        assertEquals("0000FF", scale.lightLossHex)
    }
}
