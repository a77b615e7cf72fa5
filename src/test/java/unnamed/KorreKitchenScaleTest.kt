/*
 * Drives KorreScaleManager and KorreFoodScaleProtocol against a kitchen StandInScale, covering
 * weight frames, bind mode, history parsing and member delete. setUp initializes the DAO layer and
 * registers the scale. tearDown disconnects the manager before unregistering the scale and
 * releasing the client. Most tests idle the main looper after each call. The history test instead
 * feeds frames straight into the protocol singleton and makes no connection.
 */
package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.ppbase.vo.PPFoodScaleState
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPKorreUserModel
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

    /**
     * The scale has an empty config; each test sets the peripheral type on its own PPDeviceModel
     * instead of finding the scale by search.
     */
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
            // With this accuracy type, foodWeight 1234 is read as 123.4 and -25 as -2.5, a
            // division by ten.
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

        // The unlocked negative weight must reach onProcessData, and the locked one onLockData
        // with text 123.4 and unit PPUnitG. onDataError is never expected.
        scale.foodWeight = -25
        scale.locked = false
        scale.notifyFoodWeight()
        idle()
        scale.foodWeight = 1234
        scale.locked = true
        scale.notifyFoodWeight()
        idle()

        assertEquals(listOf("process" to -2.5, "lock" to 123.4), readings)
        assertEquals("123.4", shown)
        assertEquals(PPUnitType.PPUnitG, unit)
    }

    /** The bind screen's mode check (enterDeviceMode) and its switch to bound (setDeviceStatus) on the scale's mode. */
    @Test
    fun theBindModeIsReadAndSetOnTheScale() {
        val device = PPDeviceModel(scale.mac, scale.name).apply { devicePeripheralType = PPScaleDefine.PPDevicePeripheralType.PeripheralKorre }
        // Null listeners are enough here; the mode calls answer through their own listener.
        KorreScaleManager.connectDevice(device, null, null)
        idle()
        val states = mutableListOf<Pair<Int, Int>>()
        val listener = object : DeviceModeChangeInterface {
            override fun onBindState(type: Int, state: Int) { states.add(type to state) }
        }
        KorreScaleManager.enterDeviceMode(listener)
        idle()
        KorreScaleManager.setDeviceStatus(1, listener)
        idle()
        KorreScaleManager.enterDeviceMode(listener)
        idle()
        // Each mode read answers with type 2 and the status write with type 1. The second read
        // gives state 1, the value setDeviceStatus stored, which the scale's mode confirms.
        assertEquals(listOf(2 to 0, 1 to 0, 2 to 1), states)
        assertEquals(1, scale.mode)
    }

    /** A member's history stored on 0A 00 is still parsed when the last member's 0A 01 comes with no data. */
    @Test
    fun storedHistoryIsParsedWhenTheLastMemberHasNone() {
        // The protocol and delegate are shared instances; historyCallback and syncType stay set
        // after this test.
        val protocol = KorreFoodScaleProtocol.getInstance()
        val weights = mutableListOf<Double>()
        protocol.historyCallback = object : DeviceDataInterface {
            override fun monitorHistoryData(foodScaleData: LFFoodScaleGeneral?, time: String?) { weights.add(foodScaleData!!.lfWeightKg) }
            override fun monitorHistoryEnd(model: PPDeviceModel?) {}
            override fun monitorHistoryFail() {}
        }
        KorreDelegate.getInstance().syncType = ScaleProtocolCodec2.codeFour
        // member "m1", then one record: 2024-01-01, food 01, 150 g
        protocol.handleReceivedData("0000" + "6D31".padEnd(128, '0') + "800092650001" + "0".repeat(40) + "96000000" + "0".repeat(80))
        protocol.handleReceivedData("0E020A00")
        // Only one weight is expected, so the stored record is delivered exactly once across both
        // end frames.
        protocol.handleReceivedData("0E020A01")
        assertEquals(listOf(150.0), weights)
    }

    /** Deleting a member the scale does not hold (the 10 03 03 / 10 01 04 user frames) is refused; the scale keeps its users. */
    @Test
    fun aMemberNotOnTheScaleIsNotDeleted() {
        // The scale holds m1 under account acc, and the delete names the same account with member
        // m2, so the account alone does not select the user.
        scale.users.add(PPUserModel.Builder().setUserID("acc").setMemberId("m1").build())
        val device = PPDeviceModel(scale.mac, scale.name).apply { devicePeripheralType = PPScaleDefine.PPDevicePeripheralType.PeripheralKorre }
        KorreScaleManager.connectDevice(device, null, null)
        idle()
        val results = mutableListOf<String>()
        KorreScaleManager.deleteFoodUserInfo(PPKorreUserModel().apply { userID = "acc"; memberID = "m2" }, object : DeleteUserInfoInterface {
            override fun onDeleteSuccess(accountId: String) { results.add("deleted") }
            override fun onDeleteFail(accountId: String) { results.add("refused") }
        })
        idle()
        // Only onDeleteFail fires, and m1 stays on the scale.
        assertEquals(listOf("refused"), results)
        assertEquals(listOf("m1"), scale.users.map { it.memberID })
    }
}
