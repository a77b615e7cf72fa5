/*
 * Converts and formats lengths and weights, taking the unit from the AppPreferences.instance
 * lengthUnit and weightUnit codes; many methods round through a BigDecimal built from the value's
 * decimal string.
 */
package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 单位换算
 */
object UnitConverter {

    val instance: UnitConverter get() = this


    /**
     * 公制转英制
     */
    fun formatFeetInches(length: Float): String {
        // Rounds to whole inches before splitting, e.g. 180 → 70.87 → 71 → 5'11".
        val inchesNum: Int = Math.round(length / 2.54f)
        val fNum: Int = inchesNum / 12
        return "${fNum}'${inchesNum - fNum * 12}\""
    }

    /**
     * The exact decimal sum is cut to one place: 5 ft 11 in → 180.34 → 180.3.
     */
    fun feetInchesToCm(f: Int, i: Int): Float = (BigDecimal("30.48").multiply(BigDecimal(f)).add(BigDecimal("2.54").multiply(BigDecimal(i)))).setScale(1, RoundingMode.DOWN).toFloat()
    fun feetToCm(foot: Double): Float = (foot * 30.48).toFloat()

    fun formatHeight(height: Int): String = formatHeight(height.toFloat())

    /**
     * Only code 1 gives feet-inches; any other code prints the float, e.g. "170.0cm".
     */
    fun formatHeight(float: Float): String =
        when (AppPreferences.instance.lengthUnit) {
            0 -> "${float}cm"
            1 -> formatFeetInches(float)
            else -> "${float}cm"
        }

    fun halve(value: Double): Double = value / 2

    fun roundToInt(value: Float): Int {
        // NaN and infinities give 0; HALF_UP turns 2.5f into 3.
        return if (value.isNaN() || value.isInfinite()) 0
        else BigDecimal(value.toString()).setScale(0, RoundingMode.HALF_UP).toInt()
    }
    fun roundToOneDecimal(value: Double): Double = BigDecimal(value.toString()).setScale(1, RoundingMode.HALF_UP).toDouble()
    fun roundToTwoDecimals(value: Double): Float = BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toFloat()
    fun formatOneDecimal(value: Double): String = String.format("%.1f", BigDecimal(value.toString()).setScale(1, RoundingMode.HALF_UP).toDouble())
    fun formatStonesPounds(lb: Double): String {
        // Zero returns "0.0"; otherwise 70 → 700.0, which times 2.2046 is floored to 1543, then
        // split by 140 into 11 and 3 → "11:0.3".
        if (0.0 == lb) return lb.toString()
        val num = Math.round(lb * 10).toInt() / 10.0f * 10.0f
        val shijinOld = Math.floor((num * 22046.0f / 10000).toDouble()).toInt()
        val shi: Int = shijinOld / 140
        val jin: Float = (shijinOld % 140) / 10.0f
        return "${shi}:" + formatOneDecimal(jin.toDouble())
    }

    /**
     * Codes: 1 pounds, 2 "a:b" text, 3 stones, 4 halved, others as is; non-numeric text throws
     * NumberFormatException.
     */
    fun parseWeight(lbOrStOrKg: String): Double = when (AppPreferences.instance.weightUnit) {
        1 -> poundsToKg(lbOrStOrKg.toDouble())
        2 -> parseStonesPounds(lbOrStOrKg)
        3 -> stonesToKg(lbOrStOrKg.toDouble())
        4 -> halve(lbOrStOrKg.toDouble())
        else -> lbOrStOrKg.toDouble()
    }

    fun poundsToKg(pounds: Double): Double = pounds / 2.2046

    fun parseStonesPounds(strStonesPounds: String): Double {
        val strList = strStonesPounds.split(":")
        // Fewer than two colon parts give 0.0, and extra parts are ignored; e.g. "11:0.3" → 154.3
        // / 2.2046, cut to 8 decimals.
        return if (strList.isEmpty() || strList.size < 2) 0.0
        else BigDecimal(strList[0]).multiply(BigDecimal("14")).add(BigDecimal(strList[1])).divide(BigDecimal("2.2046"), 8, RoundingMode.DOWN).toDouble()
    }

    fun stonesToKg(stones: Double): Double = poundsToKg(stones * 14)
}
