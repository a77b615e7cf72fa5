/*
 * Converts kilogram weights into pound and stone display strings. It does the arithmetic with
 * BigDecimal, mostly built from the input's decimal text, so rounding follows the written digits.
 * kgToLB picks one of three rounding grids from its accuracy argument. The stone converter passes
 * its result to keepPoint2D for final two-decimal formatting.
 */
package com.dornenex.ppbase.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

object PPUtilHelper {

    /**
     * Rounds half-up to two places on the value's decimal text, so 1.005 becomes 1.01, and formats
     * with Locale.US so the separator is always a dot.
     */
    fun keepPoint2D(value: Double): String =
        String.format(
            Locale.US,
            "%.2f",
            BigDecimal(value.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        )

    fun kgToLB(weight: Double, accuracy: Double): String {
        var lb = weight
        // Zero returns "0.0" in every accuracy mode, even the 0.02 mode that otherwise returns two
        // decimals.
        if (0.0 == lb) return "0.0"
        if (accuracy == 0.05) {
            // Rounds kg to whole tenths: 50.26 gives (5026 + 5) / 10 = 503.1, truncated to 503;
            // the next statement multiplies by 2.2046 and truncates to tenths of a pound, 1108.9 →
            // 1108 → "110.8".
            val lbTimes = BigDecimal(lb.toString())
                .multiply(BigDecimal("100"))
                .add(BigDecimal("5"))
                .divide(BigDecimal("10"), 10, BigDecimal.ROUND_HALF_UP)
                .toInt()
            lb = (BigDecimal(lbTimes)
                .divide(BigDecimal("10"), 10, BigDecimal.ROUND_HALF_UP)
                .multiply(BigDecimal("10"))
                .multiply(BigDecimal("22046"))
                .divide(BigDecimal("10000"), 10, BigDecimal.ROUND_HALF_UP)
                .toDouble().toInt() / 10.0f).toDouble()
        } else if (accuracy == 0.02) {
            // Works in hundredths of a kilogram, then floors the pound value to a multiple of
            // 0.05: 50.26 gives 5026, (5026 * 22046 + 25000) / 10000 floors to 11082, /5*5 gives
            // 11080, printed "110.80".
            val kgHundredths = BigDecimal(lb).scaleByPowerOfTen(2)
                .setScale(0, BigDecimal.ROUND_HALF_UP)
                .toInt()
            val lbText = BigDecimal(kgHundredths * 22046 + 25000).divide(BigDecimal("10000"), BigDecimal.ROUND_FLOOR)
                .divide(BigDecimal("5"), BigDecimal.ROUND_FLOOR)
                .multiply(BigDecimal("5"))
                .setScale(0, BigDecimal.ROUND_FLOOR)
                .toInt()
                .let { BigDecimal(it).scaleByPowerOfTen(-2) }
                .let { DecimalFormat("0.00").apply { maximumFractionDigits = 2; minimumFractionDigits = 2 }.format(it) }
            return lbText
        } else {
            // Any other accuracy truncates to tenths of a pound, then lifts an odd tenth to the
            // next even one, giving a 0.2 lb grid: 50.05 kg → 1103.4 → 1103 → 1104 → "110.4".
            lb = (BigDecimal(lb.toString())
                .multiply(BigDecimal("10"))
                .multiply(BigDecimal("22046"))
                .divide(BigDecimal("10000"), 10, BigDecimal.ROUND_HALF_UP)
                .toDouble().toInt().let { if (it % 2 > 0) it + 1 else it } / 10.0f).toDouble()
        }
        return String.format(Locale.US, "%.1f", lb)
    }


    // Kg转换成st2_
    fun kgToSt2_Point2D(kgValue: Double): String {
        var switchWeight: Double
        // Rounds kg to tenths as kgToLB does, converts to truncated hundredths of a pound, then
        // integer-divides by 14 for hundredths of a stone: 50.26 → 503 → 11089 → 792 → "7.92".
        val data1 = BigDecimal(kgValue.toString()).multiply(BigDecimal(100)).add(BigDecimal(5))
        val value = data1.divide(BigDecimal(10), 10, BigDecimal.ROUND_HALF_UP)
        val intValue = value.toInt()
        val intWeight = BigDecimal(22046)
            .multiply(BigDecimal(intValue))
            .divide(BigDecimal(1000), 10, BigDecimal.ROUND_HALF_UP)
            .setScale(0, BigDecimal.ROUND_DOWN).toInt()
        switchWeight = intWeight / 14 / 100.0
        return keepPoint2D(switchWeight)
    }
}
