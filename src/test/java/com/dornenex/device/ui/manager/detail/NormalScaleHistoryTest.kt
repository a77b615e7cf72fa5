package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.BodyFatClaimRepository

/**
 * The weighings an Apple or a Coconut scale stored while the phone was away: bound through the screens and opened
 * from the bind result, the detail screen's start-up reads them off the scale (which then drops them) into the
 * history waiting to be claimed, and its claim entry counts them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NormalScaleHistoryTest {

    /**
     * Lateinit because each test needs its own config; if a test never assigned it, tearDown would
     * throw on access.
     */
    private lateinit var bound: BoundScale

    @After
    fun tearDown() = bound.release()

    private fun storedWeighingsReachTheHistory(config: DeviceConfigVo, mac: String) {
        // The apply replaces deviceFuncType with the history bit alone, dropping any flags the
        // passed config carried, such as those coconutConfig sets.
        bound = BoundScale(config.apply { deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.type }, mac)
        // The weighings are seeded before the detail screen opens, because its start-up sync is
        // what reads them off the scale. The assertion below maps 6480 to 64.8 and 6510 to 65.1.
        bound.scale.history += PPBodyBaseModel().apply { weight = 6480; impedance = 500; dateStr = "2025-03-01 08:00:00" }
        bound.scale.history += PPBodyBaseModel().apply { weight = 6510; impedance = 505; dateStr = "2025-03-02 08:00:00" }
        bound.bindAsANewUserWithProfile()
        val detail = BoundScale.openFromBindResult(DeviceNormalDetailActivity::class.java)

        // The takeIf keeps the block's result null until the repository holds exactly two entries,
        // so a partial read does not pass.
        val kept = waitFor { BodyFatClaimRepository.instance.getAll()?.takeIf { it.size == 2 } }
        // Rounding to one decimal, as round(x * 10) / 10.0, lets a stored weight that is close to
        // 64.8 still compare equal to 64.8.
        assertEquals(listOf(64.8, 65.1), kept.map { Math.round(it.weight * 10) / 10.0 })
        // An empty history confirms that the scale dropped what it handed over.
        assertTrue(bound.scale.history.isEmpty())
        // The claim entry's right text shows the count followed by the translated unit word, here
        // "2 ".
        assertEquals("2 " + AppPreferences.translate("TIAO_SHU"), detail.mDeviceDetailClaimDataSettingBar!!.rightText.toString())
    }

    @Test
    fun anAppleScalesStoredWeighings() = storedWeighingsReachTheHistory(DeviceConfigVo().apply {
        id = 104
        code = "CF"
        deviceName = "AppleFat"
        // The device type is taken from the enum's ordinal, while the protocol, connect and
        // calculation fields use each enum's type value.
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV2.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        deviceCalcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate.type
        advLength = 21
        macAddressStart = 7
    }, "CF:E6:55:66:77:62")

    @Test
    fun aCoconutScalesStoredWeighings() = storedWeighingsReachTheHistory(BoundScale.coconutConfig(), "CF:E6:55:66:77:63")
}
