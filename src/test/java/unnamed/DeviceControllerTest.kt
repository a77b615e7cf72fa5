/*
 * Exercises DeviceController against one connected Torre-config scale. setUp registers the scale
 * with BleClient and connects it, asserting onWritable before any test runs; tearDown disconnects
 * and unregisters it. Each test sets values directly on StandInScale fields, calls controller
 * methods and idles the main looper so queued callbacks fire. It then checks both the recorded
 * callbacks and the state the scale holds. Most tests collect callbacks in one shared list, so the
 * assertion also fixes their order.
 */
package unnamed

import android.app.Application
import android.os.Looper
import com.dornenex.device.BoundScale
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.vo.PPFingerprintInfo
import com.norveto.ppscale.vo.PPScaleSendState
import com.norveto.ppscale.vo.PPWifiModel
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
import java.io.File

/**
 * The settings of a connected Torre scale as the screens call them through DeviceController: each
 * reaches the Torre (base) delegate and the scale, which holds what is set and answers from what it
 * holds; a value the scale refuses, or a scale out of reach, comes back through the failure event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceControllerTest {

    /**
     * torreConfig(0) goes both into the SDK config list and into the scale, so the search
     * classifies the scale with that same config.
     */
    private val config = BoundScale.torreConfig(0)
    private val scale = StandInScale("TorreScale", "CF:E8:00:00:00:05", config)

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // MMKV is initialized with a loader lambda that does nothing.
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { }
        DaoManager.init(app)
        ScaleSdk.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
        var writable = false
        // findStandIn must find the scale through the SDK search, or the !! throws before
        // connecting. writable is only read after idle(), once queued callbacks have run.
        DeviceController.connectDevice(findStandIn(scale)!!, object : ScaleConnectStatusListener {
            override fun onWritable() {
                writable = true
            }
        })
        idle()
        assertTrue(writable)
    }

    @After
    fun tearDown() {
        DeviceController.disconnect()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun languageBrightnessAndTimeFormatAreHeldByTheScale() {
        // The scale offers languages 1, 3 and 5 and shows 1, so the later setLanguage(4) asks for
        // a value outside that list.
        scale.languages.addAll(listOf(1, 3, 5))
        scale.language = 1
        val seen = mutableListOf<Any?>()
        // bindDeviceInfo reports the current language and bindDeviceInfoCallback the list. Each
        // listener overrides only the one callback it records.
        DeviceController.bindDeviceInfo(object : DeviceInfoInterface {
            override fun onCurrentLanguage(languageType: Int) { seen.add(languageType) }
        })
        idle()
        DeviceController.bindDeviceInfoCallback(object : DeviceInfoInterface {
            override fun onLanguageList(numList: MutableList<Int>?) { seen.add(numList) }
        })
        idle()
        val answer = object : DeviceInfoInterface {
            override fun onSuccess() { seen.add("set") }
            override fun onFailure() { seen.add("refused") }
            override fun onLightRevised(brightness: Int) { seen.add(brightness) }
        }
        // Both calls share one listener. The expected list shows 3 answered with onSuccess and 4
        // with onFailure, in call order.
        DeviceController.setLanguage(3, answer)
        DeviceController.setLanguage(4, answer)
        // Binding this listener yields onLightRevised with the brightness the scale held before
        // setLight, 50, so 50 precedes 70 in the expected list.
        DeviceController.bindDeviceInfoListener(answer)
        idle()
        DeviceController.setLight(70)
        // 140 adds nothing to seen, and the scale keeps 70.
        DeviceController.setLight(140)
        idle()
        assertEquals(listOf(1, listOf(1, 3, 5), "set", "refused", 50, 70), seen)
        assertEquals(3, scale.language)
        assertEquals(70, scale.brightness)

        val states = mutableListOf<Any?>()
        // Format 1 is held and 7 refused, so the states read success then fail and timeFormat
        // stays 1.
        DeviceController.syncTimeOffset(1) { states.add(it) }
        DeviceController.syncTimeOffset(7) { states.add(it) }
        idle()
        assertEquals(listOf(PPScaleSendState.PP_SEND_SUCCESS, PPScaleSendState.PP_SEND_FAIL), states)
        assertEquals(1, scale.timeFormat)
    }

    @Test
    fun wifiListAndProvisioningTakeOnlyTheRightPassword() {
        // The scale lists both networks and accepts a join only with the password stored for that
        // SSID.
        scale.wifiNetworks["home"] = "secret"
        scale.wifiNetworks["cafe"] = "latte"
        var networks: List<String?>? = null
        val states = mutableListOf<PPConfigStateMenu?>()
        val listener = object : DeviceWifiStatusInterface {
            // Each PPWifiModel is reduced to its ssid; the expected order, home then cafe, is the
            // order the entries were put.
            override fun onWifiList(list: List<PPWifiModel?>?) { networks = list?.map { it?.ssid } }
            override fun onConfigState(menu: PPConfigStateMenu?, message: String?) { states.add(menu) }
        }
        DeviceController.registerWifiStatusListener(listener)
        idle()
        // The wrong password reports CONFIG_STATE_ERROR_TYPE_REGIST_ROUTER. The right one then
        // reports CONFIG_STATE_SUCCESS, and joinedSsid becomes home.
        DeviceController.configWifi("example.invalid", "home", "wrong", listener)
        idle()
        DeviceController.configWifi("example.invalid", "home", "secret", listener)
        idle()
        assertEquals(listOf("home", "cafe"), networks)
        assertEquals(listOf(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_REGIST_ROUTER, PPConfigStateMenu.CONFIG_STATE_SUCCESS), states)
        assertEquals("home", scale.joinedSsid)
    }

    @Test
    fun versionsAndTheDeviceLogComeFromTheScale() {
        // readDeviceInfo returns these in the Device as firmwareRevision and hardwareRevision.
        scale.firmwareVersion = "3.1.0"
        scale.hardwareVersion = "H2"
        var info: Device? = null
        DeviceController.readDeviceInfo(object : DeviceInfoInterface {
            override fun onDeviceInfo(device: Device?) { info = device }
        })
        idle()
        assertEquals("3.1.0", info?.firmwareRevision)
        assertEquals("H2", info?.hardwareRevision)

        val urls = mutableListOf<String?>()
        val dir = RuntimeEnvironment.getApplication().filesDir.absolutePath + "/Log/DeviceLog"
        val log = object : DeviceLogCallback {
            override fun onLogUrl(url: String?) { urls.add(url) }
        }
        // With no log on the scale, the first sync answers onLogUrl(null). After deviceLog is set,
        // the second answers with a file path whose content is exactly the log text.
        DeviceController.syncLog(dir, log)
        idle()
        scale.deviceLog = "boot ok\nweigh 71.3\n"
        DeviceController.syncLog(dir, log)
        idle()
        assertEquals(null, urls[0])
        assertEquals("boot ok\nweigh 71.3\n", File(urls[1]!!).readText())
    }

    @Test
    fun membersAndFingerprintsOnTheScale() {
        // Bob is on the scale with a fingerprint, and Ann is only synced later. By the end the
        // scale holds just m1 and no fingerprints.
        val ann = PPUserModel.Builder().setUserID("acc1").setMemberId("m1").setUserName("Ann").build()
        val bob = PPUserModel.Builder().setUserID("acc2").setMemberId("m2").setUserName("Bob").build()
        scale.users.add(bob)
        scale.fingerprints.add(PPFingerprintInfo().apply { memberID = "m2"; hasFingerprint = true })
        val events = mutableListOf<Any?>()
        val sync = object : SyncUserListener {
            override fun onSyncCompleteLegacy() { events.add("added") }
            override fun onUserUpdated(user: PPUserModel?) { events.add("deleted ${user?.userID}") }
        }
        // The delete, the fingerprint query and verifyUserModel are queued before one idle(). The
        // expected events are the delete answer, then the query still listing m2, then true for
        // Bob.
        DeviceController.deleteUserInfo("acc2", object : DeleteUserInfoInterface {
            override fun onDeleteSuccess(accountId: String) { events.add("deleted $accountId") }
        })
        DeviceController.queryFingerprintInfo { events.add(it.getOrNull()?.map { f -> f.memberID }) }
        DeviceController.verifyUserModel(bob) { events.add(it) }
        idle()
        // This sync goes through the base delegate directly rather than DeviceController. Its
        // completion comes back as onSyncCompleteLegacy, recorded as added.
        BaseScaleDelegate.instance()!!.syncUserInfo(ann, sync)
        idle()
        assertEquals(listOf("deleted acc2", listOf("m2"), true, "added"), events)
        assertEquals(listOf("m1"), scale.users.map { it.memberID })
        assertTrue(scale.fingerprints.isEmpty())

        // the scale out of reach: the member sync fails
        BleClient.instance().removeScale(scale)
        var failed = false
        // With the scale unregistered from BleClient, deleting acc1 reports onDeleteFail and m1
        // stays on the scale.
        DeviceController.deleteUserInfo("acc1", object : DeleteUserInfoInterface {
            override fun onDeleteFail(accountId: String) { failed = true }
        })
        idle()
        assertTrue(failed)
        assertEquals(listOf("m1"), scale.users.map { it.memberID })
    }

    @Test
    fun unlimitedUsersClearTheScaleThenPutTheUserOnIt() {
        // acc2 is on the scale beforehand and only m1 remains afterwards, so the previous users
        // are gone once the sync succeeds.
        scale.users.add(PPUserModel.Builder().setUserID("acc2").setMemberId("m2").build())
        val user = UserInfo().apply { uid = "m1"; accountId = "acc1"; userName = "Ann"; height = 168f; birthdayTime = 641520000000L }
        var synced = false
        DeviceController.syncUnlimitedUsers(user, object : SyncUserInfoInterface {
            override fun onSyncSuccess() { synced = true }
        })
        idle()
        assertTrue(synced)
        assertEquals(listOf("m1"), scale.users.map { it.memberID })
    }

    /** The reset screen waits on its mode listener for the outcome (onDeviceStateChanged 0 = done). */
    @Test
    fun aResetAnswersTheCallersModeListener() {
        // Exactly one state is expected after idle(); a second report would fail the assertion.
        val states = mutableListOf<Int>()
        DeviceController.resetDevice(object : DeviceModeChangeInterface {
            override fun onDeviceStateChanged(state: Int) { states.add(state) }
        })
        idle()
        assertEquals(listOf(0), states)
    }

    @Test
    fun modeSwitchesAreHeldAndARefusedValueFails() {
        val seen = mutableListOf<Any>()
        // 1: the safe mode, without body fat
        DeviceController.setModuleSwitch(1, object : DeviceModeSwitchListener {
            override fun onSwitched(b: Boolean) { seen.add("bodyFat $b") }
        })
        idle()
        // Heart-rate mode 3 is answered with onFinished(false).
        DeviceController.setModuleSwitchMode(3, object : DeviceModeSwitchListener {
            override fun onFinished(b: Boolean) { seen.add("heartRate $b") }
        })
        idle()
        // After setModuleSwitch(1), the scale's bodyFatSwitch is 0, and this read-back reports
        // false.
        DeviceController.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
            override fun onSafeModuleChanged(b: Boolean) { seen.add("bodyFat on $b") }
        })
        idle()
        assertEquals(listOf("bodyFat true", "heartRate false", "bodyFat on false"), seen)
        assertEquals(0, scale.bodyFatSwitch)
    }
}
