/*
 * Rounds and formats scale weights. The keepPoint helpers round half up on the value's decimal
 * text. getWeightValueD picks a path by unit: pounds and stone go to PPUtilHelper, st:lb is
 * computed here, and jin, kg and any other unit are formatted to a place count that baby mode can
 * raise.
 */
package com.dornenex.ppbase.util

import com.dornenex.ppbase.PPScaleDefine.PPDeviceAccuracyType
import com.dornenex.ppbase.vo.PPUnitType
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * Rounding and weight-unit helpers of the scale SDK. The kg → lb and kg → st conversions are
 * PPUtilHelper's.
 */
object PPUtil {

    /**
     * The decimal text of the value is rounded half up, away from zero: 2.45 gives 2.5 and -2.45
     * gives -2.5.
     */
    @JvmStatic
    fun keepPoint1(value: Float): Float =
        BigDecimal(value.toString()).setScale(1, RoundingMode.HALF_UP).toFloat()

    @JvmStatic
    fun keepPoint1(value: Double): Double =
        BigDecimal(value.toString()).setScale(1, RoundingMode.HALF_UP).toDouble()

    @JvmStatic
    fun keepPoint1f(value: Float): Float = keepPoint1(value)

    @JvmStatic
    fun keepPoint1D(value: Double): Double = keepPoint1(value)

    /**
     * Using toString matters here: the double 1.005 is stored slightly below 1.005, so new
     * BigDecimal(1.005) would round to 1.0, while the text 1.005 rounds to 1.01.
     */
    @JvmStatic
    fun keepPoint2(value: Double): Double =
        BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

    /**
     * Weight in the given unit as display text (without the unit name). Pounds follow the device
     * accuracy (0.05 or 0.02 kg steps); in baby mode two decimals are kept.
     */
    @JvmStatic
    @JvmOverloads
    fun getWeightValueD(
        unitType: PPUnitType?,
        weightKg: Double,
        accuracyType: Int,
        isBabyMode: Boolean,
        decimalPlaces: Int = 1
    ): String {
        // Baby mode only raises the places: decimalPlaces 1 becomes 2, while 3 stays 3.
        val places = if (isBabyMode) maxOf(decimalPlaces, 2) else decimalPlaces
        return when (unitType) {
            PPUnitType.Unit_LB -> {
                // Any other accuracy, including 0.01 kg (type 1), passes a 0.1 step.
                val accuracy = when (accuracyType) {
                    PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005.type -> 0.05
                    PPDeviceAccuracyType.PPDeviceAccuracyTypePoint002.type -> 0.02
                    else -> 0.1
                }
                PPUtilHelper.kgToLB(weightKg, accuracy)
            }
            PPUnitType.PPUnitST -> PPUtilHelper.kgToSt2_Point2D(weightKg)
            PPUnitType.PPUnitST_LB -> {
                // Example: 70 kg × 2.2046226 = 154.323582, rounded to 154.3 lb; 154 / 14 = 11 st
                // and 154.3 − 154 = 0.3, so the text is "11:0.3". places is ignored on this path.
                val totalLb = BigDecimal(weightKg.toString()).multiply(BigDecimal("2.2046226")).setScale(1, RoundingMode.HALF_UP)
                val st = totalLb.toInt() / 14
                val lb = totalLb.subtract(BigDecimal(st * 14)).setScale(1, RoundingMode.HALF_UP)
                "$st:${lb.toPlainString()}"
            }
            // A jin is taken as half a kilogram, so 1.5 kg shows as 3.0 with one place.
            PPUnitType.PPUnitJin -> format(weightKg * 2, places)
            else -> format(weightKg, places)
        }
    }

    /** Display name of a unit. */
    @JvmStatic
    fun getWeightUnit(unitType: PPUnitType?): String = when (unitType) {
        PPUnitType.Unit_LB -> "lb"
        PPUnitType.PPUnitST -> "st"
        PPUnitType.PPUnitST_LB -> "st:lb"
        PPUnitType.PPUnitJin -> "斤"
        PPUnitType.PPUnitG -> "g"
        PPUnitType.PPUnitLBOZ -> "lb:oz"
        PPUnitType.PPUnitOZ -> "oz"
        PPUnitType.PPUnitMLWater, PPUnitType.PPUnitMLMilk -> "ml"
        PPUnitType.PPUnitFL_OZ_WATER, PPUnitType.PPUnitFL_OZ_MILK -> "fl.oz"
        else -> "kg"
    }

    /**
     * BigDecimal does the half-up rounding, so String.format only prints the rounded digits;
     * Locale.US keeps a dot as the decimal separator.
     */
    private fun format(value: Double, places: Int): String =
        BigDecimal(value.toString()).setScale(places, RoundingMode.HALF_UP).let {
            String.format(Locale.US, "%.${places}f", it.toDouble())
        }
}
