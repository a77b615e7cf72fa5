package unnamed

import com.zenretor.bh2BodyComposition.BhBody270
import com.zenretor.bhBodyComposition.BhTwoLegs140
import kotlin.math.abs
import kotlin.math.max

/**
 * Body composition algorithms.
 */
object BodyCompositionCalculator {
    /** Estimate body fat %, body-fat mass, fat-free mass and subcutaneous fat rate. */
    fun estimateBodyComposition(body: BhTwoLegs140): BhTwoLegs140 {
        val sex = body.bhSex
        // Writes the corrected rate back into bhBodyFatRate, so calling this twice on the same
        // body lowers the rate twice.
        val fatRate = calculateBodyFatRate(body.bhBodyFatRate, sex)
        val weight = body.bhWeightKg

        body.apply {
            bhBodyFatRate = fatRate
            // fatRate is a percentage. For example, 20% of 70 kg gives 14 kg of fat and 56 kg of
            // fat-free mass.
            bhBodyFatKg = 0.01f * fatRate * weight

            bhBodyFatFreeMassKg = weight - bhBodyFatKg
            // Two thirds of the fat rate, so 21 gives 14.
            bhBodyFatSubCutRate = 2f * fatRate / 3f
        }
        return body
    }

    /** Estimate body fat %, body-fat mass, fat-free mass and subcutaneous fat rate. */
    fun estimateBodyComposition(body: BhBody270): BhBody270 {
        val sex = body.bhSex
        val fatRate = calculateBodyFatRate(body.bhBodyFatRate, sex)
        val weight = body.bhWeightKg

        body.apply {
            bhBodyFatRate = fatRate
            bhBodyFatKg = 0.01f * fatRate * weight

            bhBodyFatFreeMassKg = weight - bhBodyFatKg
            bhBodyFatSubCutRate = 2f * fatRate / 3f
        }
        return body
    }

    /**
     * BMI-based adjustment of [idealWeight], anchored at BMI 22 and capped
     * at +5 (below 22) or +8 (above 22).
     */
    fun calculateWeightAdjustment(bmi: Float, idealWeight: Int): Int {
        val base = idealWeight.toFloat()
        val weightAdjustment: Float = if (bmi < 22) {
            // Example: bmi 20 and idealWeight 60 give 2 × 1.4285715 + 55 ≈ 57.86, which is within
            // 5 of 60 and returns 57.
            var adjusted = (22 - bmi) * 1.4285715f + (base - 5)
            if (abs(adjusted - base) >= 5f) {
                adjusted = base + 5
            }
            adjusted
        } else if (bmi == 22f) {
            base - 5
        } else if (bmi > 22) {
            var adjusted = (bmi - 22) * 1.7241381f + (base - 5)
            if (abs(adjusted - base) >= 8f) {
                adjusted = base + 8
            }
            adjusted
        } else {
            // Only a NaN bmi reaches this branch.
            0f
        }

        // Adds 0.005 and then truncates toward zero, so 57.86 becomes 57.
        return (weightAdjustment + 0.005f).toInt()
    }

    /**
     * Lowers the body fat rate by a sex- and range-dependent step, never below 5;
     * non-positive input yields 0.
     */
    fun calculateBodyFatRate(bodyFatRate: Float, sex: Int): Float {
        val channelCorrection: Int
        if (bodyFatRate <= 0f) {
            return 0f
        }
        // Sex 0 uses the first threshold table. Any other value uses the second.
        channelCorrection = if (sex == 0) {
            if (bodyFatRate < 14f) 0
            else if (bodyFatRate < 21f) 1
            else if (bodyFatRate < 25f) 2
            else if (bodyFatRate < 32f) 3
            else 4
        } else if (bodyFatRate < 6f) 0
        else if (bodyFatRate < 14f) 1
        else if (bodyFatRate < 18f) 2
        else if (bodyFatRate < 26f) 3
        else 4
        // Example: rate 5.5 with sex 1 gives 5.5 - 1 = 4.5, which is raised to 5.
        return max((bodyFatRate - channelCorrection).toDouble(), 5.0).toFloat()
    }
}
