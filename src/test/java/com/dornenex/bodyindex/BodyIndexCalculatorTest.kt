/*
 * Tests BodyIndexCalculator.buildIndexItems on records from one helper: a 30-year-old, 175 cm man
 * weighing 70 kg, with impedance 500, on a device whose calculation type each test picks. With the
 * Direct type, the items' values, units, grade keys and range arrays must match the BodyFatModel
 * they were built from. With the Alternate type, only weight and BMI are listed. The
 * stone-and-pound test checks the carry at a unit boundary.
 */
package com.dornenex.bodyindex

import android.app.Application
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine.PPDeviceCalcuteType
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppbase.vo.PPUserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.BodyFatModel
import unnamed.BodyFatReport

/** The body-index items of a calculated record: which indices, their values and their ranges. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BodyIndexCalculatorTest {

    /**
     * The weight is in hundredths of a kilogram: the default 7000 is shown as "70.0" kg.
     */
    private fun model(type: PPDeviceCalcuteType, weight: Int = 7000): BodyFatModel {
        BodyFatReport.initialize(RuntimeEnvironment.getApplication())
        val base = PPBodyBaseModel()
        base.weight = weight
        base.impedance = 500
        base.user = PPUserModel.Builder().setAge(30).setHeight(175).setSex(PPUserGender.PPUserGenderMale).build()
        base.device = PPDeviceModel("AA:BB:CC:DD:EE:FF", "CF577").apply { deviceCalcuteType = type }
        return BodyFatModel(base)
    }

    @Test
    fun itemsAndRangesOfACalculatedRecord() {
        val people = model(PPDeviceCalcuteType.PPDeviceCalcuteTypeDirect)
        val items = BodyIndexCalculator.buildIndexItems(people, PPUnitType.Unit_KG, 2, "kg", "age", "pts")

        // The Direct type reports 26 indices, weight first.
        assertEquals(26, items.size)
        val weight = items[0]
        assertEquals(BodyFatItemType.WEIGHT.type, weight.indexType)
        assertEquals("70.0", weight.value)
        assertEquals("kg", weight.valueUnit)

        val fat = items.first { it.indexType == BodyFatItemType.FAT.type }
        val detail = fat.bodyFat!!
        assertEquals("ppFat", detail.bodyParamKey)
        assertEquals(people.fatList, detail.standardArray)
        // The fat rate lies in the range its standard index names.
        val ranges = detail.standardArray
        // currentStandard is the index of the range's lower bound, so the fat rate must lie in
        // ranges[i] <= fat < ranges[i + 1].
        assertTrue(people.fat >= ranges[detail.currentStandard] && people.fat < ranges[detail.currentStandard + 1])
        // Grade keys count from 1, so standard index 0 maps to "BodyFat_leve1_name".
        assertEquals("BodyFat_leve${detail.currentStandard + 1}_name", fat.indexGradeStr)
        assertTrue(fat.progress in 0..100)
        assertEquals(String.format("%.1f", people.fat), fat.value)

        val bmi = items.first { it.indexType == BodyFatItemType.BMI.type }
        assertEquals(people.bmiList, bmi.bodyFat!!.standardArray)

        val bodyType = items.first { it.indexType == BodyFatItemType.BODY_TYPE.type }
        // The body type shows its grade key, built from its type plus 1, as its value.
        assertEquals("BodyType_leve${people.bodyType!!.type + 1}_name", bodyType.value)
    }

    @Test
    fun aRefusedCalculationListsWeightAndBmiOnly() {
        val people = model(PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate)
        val items = BodyIndexCalculator.buildIndexItems(people, PPUnitType.Unit_KG, 2, "kg", "age", "pts")
        assertEquals(listOf(BodyFatItemType.WEIGHT.type, BodyFatItemType.BMI.type), items.map { it.indexType })
        // 70 kg / (1.75 m)² ≈ 22.86, and the expected text is "22.8".
        assertEquals("22.8", items[1].value)
    }

    @Test
    fun stonesAndPoundsCarryAFullStone() {
        // 69.84 kg = 153.97 lb = 11 st 0.0 lb
        val people = model(PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate, 6984)
        // 153.97 lb is 10 st 13.97 lb. Rounded to one decimal, 13.97 becomes 14.0, a full stone,
        // so it carries over to give 11 st and 0.0 lb.
        val items = BodyIndexCalculator.buildIndexItems(people, PPUnitType.PPUnitST_LB, 2, "st:lb", "age", "pts")
        assertEquals("11:0.0", items[0].value)
    }
}
