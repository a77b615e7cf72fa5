/*
 * Builds a BodyFatModel from one weighing per calculation type and checks which library it lands
 * in, told apart by the sdkVersion prefix. weighing() fixes a 70 kg, 175 cm, 30-year-old male at
 * impedance 500, with a secret the libraries refuse. assertRefused checks the shared outcome: the
 * HOME error, BMI and its range list only, and zero fat. Direct is the exception and yields a full
 * composition. An impedance of 0 is rejected as the two-leg error for a library type and for
 * Direct alike.
 */
package unnamed

import android.app.Application
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine.PPDeviceCalcuteType
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.ppcalculate.vo.BodyFatErrorType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * BodyFatModel runs BodyFatDispatcher: each calculation type reaches its back-end. The vendor
 * libraries (stubs/native) refuse every secret, so their branches end in the refusal (HOME) with
 * BMI only; Direct is the app's own arithmetic and computes the composition.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BodyFatDispatcherTest {

    private fun weighing(type: PPDeviceCalcuteType, impedance: Long = 500): PPBodyBaseModel {
        val base = PPBodyBaseModel()
        base.weight = 7000 // 70.00 kg
        base.impedance = impedance
        base.user = PPUserModel.Builder().setAge(30).setHeight(175).setSex(PPUserGender.PPUserGenderMale)
            .setMemberId("u1").build()
        base.device = PPDeviceModel("AA:BB:CC:DD:EE:FF", "CF577").apply { deviceCalcuteType = type }
        base.secret = "not-a-vendor-secret"
        return base
    }

    /**
     * versionPrefix picks the library; the suffix after it is the same for each.
     */
    private fun assertRefused(model: BodyFatModel, versionPrefix: String) {
        assertEquals(BodyFatErrorType.PP_ERROR_TYPE_HOME, model.errorType)
        assertEquals(versionPrefix + "stand-in-1.0", model.sdkVersion)
        // Only BMI (truncated to one decimal) and its range list are filled.
        assertEquals(22.8f, model.bmi, 0.001f)
        // Four-electrode types give these five BMI bounds, while the eight-electrode types give
        // four.
        assertEquals(listOf(10f, 18.5f, 25f, 30f, 50f), model.bmiList)
        assertEquals(0f, model.fat, 0f)
    }

    @Test
    fun twoLegsLibraryRefusesTheSecret() {
        assertRefused(BodyFatModel(weighing(PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate)), "HT_4_Leg_")
        assertRefused(BodyFatModel(weighing(PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_0)), "HT_4_Leg_")
    }

    @Test
    fun twoChannelLibraryRefusesTheSecret() {
        assertRefused(BodyFatModel(weighing(PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1)), "HT_4_2Channel_")
    }

    @Test
    fun twoArmsLibraryRefusesTheSecret() {
        val base = weighing(PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8)
        // Alternate8 with this code set goes to the two-arm library, whereas the eight-electrode
        // test runs Alternate8 without it and gets HT_8_.
        base.z20KhzRightArmEnCode = 600
        // BodyFatModel writes into the base model it is given, and the last assertion reads that
        // back.
        val model = BodyFatModel(base)
        assertRefused(model, "HT_4_Arm_")
        // The 20 kHz right-arm code is taken as the impedance for the two-arm library.
        assertEquals(600L, base.impedance)
    }

    @Test
    fun eightElectrodeLibraryRefusesTheSecret() {
        for (type in listOf(
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8, PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_0,
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_4, PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_5
        )) {
            // Each type gets a fresh weighing, so no state carries over between loop passes.
            val model = BodyFatModel(weighing(type))
            assertEquals(BodyFatErrorType.PP_ERROR_TYPE_HOME, model.errorType)
            assertEquals("HT_8_stand-in-1.0", model.sdkVersion)
            assertEquals(22.8f, model.bmi, 0.001f)
            assertEquals(listOf(10f, 18.5f, 23f, 50f), model.bmiList)
        }
    }

    @Test
    fun impedanceOfZeroIsTheTwoLegImpedanceError() {
        val model = BodyFatModel(weighing(PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1, impedance = 0))
        assertEquals(BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS, model.errorType)
        assertEquals(22.8f, model.bmi, 0.001f)
        assertEquals(0f, model.fat, 0f)

        val direct = BodyFatModel(weighing(PPDeviceCalcuteType.PPDeviceCalcuteTypeDirect, impedance = 0))
        // Direct gives the same error, so the zero check also applies ahead of the app's own
        // arithmetic.
        assertEquals(BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS, direct.errorType)
    }

    @Test
    fun directIsCalculatedInTheApp() {
        val model = BodyFatModel(weighing(PPDeviceCalcuteType.PPDeviceCalcuteTypeDirect))
        assertEquals(BodyFatErrorType.PP_ERROR_TYPE_NONE, model.errorType)
        assertEquals("LF_4_ZLefu_2023-05-15_V1.0.0", model.sdkVersion)
        // Sun et al.: FFM = -10.68 + 0.65 * 175^2 / 500 + 0.26 * 70 + 0.02 * 500 = 57.33 kg
        assertEquals((70f - 57.33f) / 70f * 100f, model.fat, 0.05f)
        // With an FFM of 57.33 kg, fat is 12.67 / 70 ≈ 18.1%, so body-fat mass is about 12.67 kg.
        assertEquals(70f * model.fat / 100f, model.bodyfatKg, 0.05f)
        // 370 + 21.6 × 57.33 = 1608.3, truncated to 1608; the 1.5 tolerance covers the rounding in
        // FFM.
        assertEquals((370 + 21.6f * 57.33f).toInt().toFloat(), model.bmr.toFloat(), 1.5f)
        assertEquals(22.8f, model.bmi, 0.1f)
        // Water, the fat ranges and body type are checked only for a plausible range or for being
        // present.
        assertTrue(model.waterPercentage in 40f..75f)
        assertTrue(model.fatList!!.size >= 3)
        assertTrue(model.bodyType != null)
    }
}
