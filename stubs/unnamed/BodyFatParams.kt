// Stand-in for the vendor's body-composition calculation code of the Direct calculation type, which the tree lacks
// and no registry serves: published equations computed from the values a weighing hands in.
package unnamed

import com.dornenex.ppcalculate.vo.BodyFatErrorType
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Body composition of the Direct calculation type (BodyFatCalculator.calculate), computed in the
 * app from weight, height, age, sex and the two-leg impedance in ohms. The inputs are checked
 * against the ranges the calculation libraries state (age 6~99, height 90~220 cm, weight
 * 10~200 kg, impedance 200~1200 Ω); calculate() then fills the fields with published equations:
 * fat-free mass and total body water after Sun et al. (Am J Clin Nutr 2003), skeletal muscle
 * after Janssen et al. (J Appl Physiol 2000), mineral 6.8 % and water 73.2 % of fat-free mass
 * (Wang et al. 1999), BMR after Katch-McArdle, ideal weight at BMI 22.
 *
 * @param sex 0 female, 1 male (UserUtil.getEnumSex)
 * @param athlete 1 for athlete mode
 */
class BodyFatParams(
    val weightKg: Float,
    val heightCm: Int,
    val age: Int,
    val sex: Int,
    val athlete: Int,
    val impedance: Long
) {
    var bmi = 0f
    var fat = 0f
    var loseFatKg = 0f
    var waterPercentage = 0f
    var muscleKg = 0f
    var boneKg = 0f
    var protein = 0f
    var skeletalPercent = 0f
    var bodyFatSubCutPercent = 0f
    var visceralFat = 0
    var bmr = 0
    var idealWeightKg = 0f
    var bodyAge = 0

    /** Fills the results and returns the error type; with an error nothing but BMI is filled. */
    fun calculate(): BodyFatErrorType {
        val heightM = heightCm / 100f
        if (heightCm > 0) bmi = weightKg / (heightM * heightM)
        val error = when {
            age < 6 || age > 99 -> BodyFatErrorType.PP_ERROR_TYPE_AGE
            heightCm < 90 || heightCm > 220 -> BodyFatErrorType.PP_ERROR_TYPE_HEIGHT
            weightKg < 10f || weightKg > 200f -> BodyFatErrorType.PP_ERROR_TYPE_WEIGHT
            sex != 0 && sex != 1 -> BodyFatErrorType.PP_ERROR_TYPE_SEX
            impedance < 200 || impedance > 1200 -> BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS
            else -> BodyFatErrorType.PP_ERROR_TYPE_NONE
        }
        if (error != BodyFatErrorType.PP_ERROR_TYPE_NONE) return error

        val z = impedance.toFloat()
        val index = heightCm * heightCm / z
        var ffm = if (sex == 1) -10.68f + 0.65f * index + 0.26f * weightKg + 0.02f * z
        else -9.53f + 0.69f * index + 0.17f * weightKg + 0.02f * z
        // Athletes carry more lean mass at the same impedance.
        if (athlete == 1) ffm *= 1.05f
        ffm = ffm.coerceIn(weightKg * 0.4f, weightKg * 0.97f)
        val tbw = if (sex == 1) 1.20f + 0.45f * index + 0.18f * weightKg
        else 3.75f + 0.45f * index + 0.11f * weightKg

        loseFatKg = ffm
        fat = (weightKg - ffm) / weightKg * 100f
        waterPercentage = (tbw.coerceAtMost(ffm * 0.8f)) / weightKg * 100f
        boneKg = ffm * 0.068f
        muscleKg = ffm - boneKg
        protein = max(ffm - tbw.coerceAtMost(ffm * 0.8f) - boneKg, 0f) / weightKg * 100f
        val smm = index * 0.401f + sex * 3.825f - age * 0.071f + 5.102f
        skeletalPercent = smm.coerceIn(0f, muscleKg) / weightKg * 100f
        // Subcutaneous fat is taken as two thirds of the fat rate, as the other calculators do.
        bodyFatSubCutPercent = fat * 2f / 3f
        // Visceral fat level: 1 plus one level per 1.5 % of body fat above the healthy upper
        // bound (20 % men, 30 % women) and one per decade over 20 years, never below 1.
        val overFat = fat - if (sex == 1) 20f else 30f
        visceralFat = max(1, (1 + max(overFat, 0f) / 1.5f + max(age - 20, 0) / 10f).roundToInt())
        bmr = (370 + 21.6f * ffm).roundToInt()
        idealWeightKg = 22f * heightM * heightM
        bodyAge = BodyCompositionCalc.adjustScore(BodyCompositionCalc.clampToMin(bmi), age)
        return error
    }
}
