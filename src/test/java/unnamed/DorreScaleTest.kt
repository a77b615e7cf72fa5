package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.device.BoundScale
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.xin.db.bean.UserInfo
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
 * A Dorre body scale: the SDK search finds the stand-in as a Dorre peripheral and
 * DeviceSyncManager connects it through BleConnectController and DorreDeviceDelegate until it is
 * writable. A user goes out as the Dorre user-info start command and is held by the scale; the
 * unit is set on the scale and the measurement starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreScaleTest {

    private val config = BoundScale.dorreConfig()
    private val scale = StandInScale("DorreScale", "CF:E9:00:00:00:01", config)

    @Before
    fun setUp() {
        DaoManager.init(RuntimeEnvironment.getApplication())
        ScaleSdk.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
    }

    @After
    fun tearDown() {
        DeviceSyncManager.releaseDevice()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun foundScaleConnectsAndIsSentAUser() {
        val found = findStandIn(scale)
        assertNotNull(found)
        assertEquals(PPScaleDefine.PPDevicePeripheralType.PeripheralDorre, found!!.devicePeripheralType)

        var writable = false
        DeviceSyncManager.connectDevice(found!!, object : ScaleConnectStatusListener {
            override fun onWritable() {
                writable = true
            }
        })
        idle()
        assertTrue(writable)

        val user = UserInfo().apply { uid = "member-1"; userName = "Ann"; height = 168f; sex = 0 }
        DeviceSyncManager.syncUserInfo(user, 2, object : SyncUserInfoInterface {})
        val states = mutableListOf<PPScaleSendState?>()
        DeviceSyncManager.syncUnit(PPUnitType.Unit_LB) { states.add(it) }
        DeviceSyncManager.startScaleMeasure(object : ScaleDataListener {}) { states.add(it) }
        idle()

        assertEquals(listOf("0503018C00"), scale.receivedWrites.map { w -> w.second.joinToString("") { String.format("%02X", it) } })
        assertEquals(listOf(PPScaleSendState.PP_SEND_SUCCESS, PPScaleSendState.PP_SEND_SUCCESS), states)
        assertEquals(1, scale.unitCode)
        assertEquals(listOf("member-1"), scale.users.map { it.memberID })
    }
}
