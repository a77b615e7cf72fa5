/*
 * Drives DeviceCommandSender against a StandInScale registered with BleClient. setUp seeds MMKV,
 * the DAO layer and the SDK's device configs. The single test connects first, then sends the unit
 * and then the time, idling the main looper between steps so queued callbacks run before each
 * assertion. tearDown stops scanning and unregisters the scale, so the shared BleClient starts the
 * next test without it.
 */
package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.vo.PPScaleSendState
import com.tencent.mmkv.MMKV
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
 * The V2/V3 detail screen's start-up sync: once DeviceCommandSender has connected the bound scale
 * (a Coconut stand-in), the unit goes to it through DeviceManager's current device; the time has
 * no Coconut command and reports failure, so the chain goes on to the history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class DeviceCommandSenderTest {

    /**
     * The SDK gets this one config in setUp, and the scale is built with the same object, so both
     * sides agree on protocol, connect and calculation type.
     */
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
        val app = RuntimeEnvironment.getApplication()
        // MMKV must be initialized before any settings are read. The loader hands each native
        // library name to System.loadLibrary, and the class runs with ShadowMMKV and MMKV
        // instrumented.
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        DaoManager.init(app)
        ScaleSdk.setDeviceConfigs(mutableListOf(config))
        scale = StandInScale("ConnectFat", "CF:E6:55:66:77:88", config)
        BleClient.instance().addScale(scale)
        // DeviceManager is a shared object, so its bleManager is set again here before any call
        // uses it.
        DeviceManager.bleManager = BleManager.getInstance()
    }

    @After
    fun tearDown() {
        // Scanning stops before the scale is dropped and the client released, so the next test
        // starts with this scale unregistered.
        DeviceManager.stopScan()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
    }

    /**
     * Runs every task queued on the main looper; connect and unit results arrive there, which is
     * why those assertions follow idle().
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun unitThenTimeReachTheConnectedScale() {
        // The empty listener keeps all its default callbacks. Success is checked through
        // DeviceManager's current device model instead.
        DeviceCommandSender.connectDevice(DeviceManager, scale.mac, object : ScaleDataListener {})
        idle()
        assertEquals(scale.mac, DeviceManager.getDeviceModel()?.deviceMac)

        var unitSent: PPScaleSendState? = null
        DeviceCommandSender.sendSyncUnit(DeviceManager, PPUnitType.Unit_LB) { unitSent = it }
        idle()
        assertEquals(PPScaleSendState.PP_SEND_SUCCESS, unitSent)
        // Unit_LB is stored on the scale as unit code 1, so this checks what the scale holds and
        // not only the reported state.
        assertEquals(1, scale.unitCode)

        var timeSent: PPScaleSendState? = null
        DeviceCommandSender.sendSyncTime(DeviceManager) { timeSent = it }
        // No idle() comes before this assertion, so the failure callback must already have run
        // inside sendSyncTime.
        assertEquals(PPScaleSendState.PP_SEND_FAIL, timeSent)
    }
}
