/*
 * Builds a body-fat record through BodyFatHelper.createBleBodyFat. The input is a 70 kg weighing
 * of a saved 30-year-old, 175 cm user, and the test checks each field the helper copies or
 * derives. setUp initializes MMKV and DaoManager before it saves the user, because the user is
 * written through UserInfoRepository. weighing() gives each test a model whose Alternate4_1 type
 * goes to the two-channel library. One test uses a normal impedance. The other uses an impedance
 * of 0, which is reported as the two-leg impedance error instead of the library's refusal.
 */
package com.dornenex.xin.basedevice

import android.app.Application
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine.PPDeviceCalcuteType
import com.dornenex.ppcalculate.vo.BodyFatErrorType
import com.dornenex.xin.db.bean.UserInfo
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.DaoManager
import unnamed.UserInfoRepository
import java.util.Calendar

/**
 * A weighing goes through BodyFatHelper into the BodyFat record its code builds. The vendor library
 * refuses the secret (stubs/native), so the record carries weight, BMI and the impedances the app
 * handles itself, the refusal's error type and no body composition.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BodyFatHelperTest {

    private lateinit var user: UserInfo

    @Before
    fun setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication().filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        DaoManager.init(RuntimeEnvironment.getApplication())
        // Going back thirty years and ten more days keeps today clear of the birthday, so a
        // whole-years age comes out as 30 on any run date.
        val birthday = Calendar.getInstance().apply { add(Calendar.YEAR, -30); add(Calendar.DAY_OF_YEAR, -10) }
        user = UserInfo().apply {
            uid = "member-1"
            accountId = "account-1"
            userName = "Ann"
            sex = 1
            height = 175f
            birthdayTime = birthday.timeInMillis
            userType = 1
        }
        UserInfoRepository.getInstance().saveUserInfo(user)
    }

    private fun weighing(impedance: Long) = PPBodyBaseModel().apply {
        // Weight is in hundredths of a kilogram: 7000 is 70.00 kg.
        weight = 7000
        this.impedance = impedance
        device = PPDeviceModel("AA:BB:CC:DD:EE:FF", "CF577").apply {
            deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1
        }
    }

    @Test
    fun weighingBehindTheRefusedLicence() {
        // The fixed timestamp is passed in and appears unchanged in record.timestamp below.
        val record = BodyFatHelper.createBleBodyFat(weighing(500), user, 1_700_000_000_000L)!!
        assertEquals(70.0, record.weightKg, 0.0)
        // 70 / 1.75² = 22.857, kept at one decimal without rounding up, so it is compared as 22.8
        // with no tolerance.
        assertEquals(22.8, record.bmi, 0.0)
        assertEquals(BodyFatErrorType.PP_ERROR_TYPE_HOME.type, record.errorType)
        // The prefix names the two-channel library that Alternate4_1 is dispatched to.
        assertEquals("HT_4_2Channel_stand-in-1.0", record.sdkVersion)
        assertEquals(0.0, record.fat, 0.0)
        assertEquals(0.0, record.muscleKg, 0.0)
        assertEquals("member-1", record.uid)
        assertEquals(30, record.age)
        assertEquals(175, record.height)
        assertEquals(1, record.sex)
        assertEquals(0, record.dataType)
        assertEquals(500, record.impedance)
        // The 100 kHz code falls back to the 50 kHz one (TwoChannelBodyFatCalculator).
        assertEquals(500L, record.impedance100EnCode)
        assertEquals("AA:BB:CC:DD:EE:FF", record.deviceMac)
        assertEquals(PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1.type, record.deviceCalcuteType)
        assertEquals(2, record.accuracyType)
        assertEquals(1_700_000_000_000L, record.timestamp)
    }

    @Test
    fun weighingWithoutImpedance() {
        val record = BodyFatHelper.createBleBodyFat(weighing(0), user, 1_700_000_000_000L)!!
        // Zero impedance replaces the refusal with the two-leg impedance error, yet BMI is still
        // computed from weight and height.
        assertEquals(BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS.type, record.errorType)
        assertEquals(22.8, record.bmi, 0.0)
        assertEquals(0.0, record.fat, 0.0)
    }
}
