package unnamed

import com.dornenex.ppbase.PPScaleDefine.PPDeviceCalcuteType
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppcalculate.vo.BodyFatErrorType
import com.dornenex.ppcalculate.vo.PPBodyDetailType
import com.dornenex.ppcalculate.vo.PPBodyFatGrade
import com.dornenex.ppcalculate.vo.PPBodyHealthAssessment
import java.math.BigDecimal
import kotlin.math.abs
import kotlin.math.pow

object BodyCompositionCalc {

    fun calcBmi(height: Int, weight: Float): Float {
        // Height is in centimetres; zero or negative height returns the 10.0 floor.
        if (height <= 0) {
            return 10.0f
        }
        val heightMeter = height / 100.0f
        val bmi = weight / (heightMeter * heightMeter)
        // Truncates toward zero to one decimal: 170 cm and 65 kg gives 22.49, which becomes 22.4.
        val bmi1 = ((bmi * 10).toInt()) / 10.0f
        return if (bmi1 < 10.0f) 10.0f else bmi1
    }

    fun calcWeightGap(gender: PPUserGender, height: Int, current: Float, weight: Float): Float {
        val abs = calcLeanFactor(height, gender, weight) - current
        return if (abs > 0f) abs else 0f
    }

    /**
     * Returns weight minus delight; the operands are converted from their decimal strings so that
     * 65.3 minus 0.1 gives 65.2 without float noise.
     */
    fun subtractDecimal(delight: Float, weight: Float): Float {
        val bigDelight = BigDecimal(delight.toString())
        val bigWeight = BigDecimal(weight.toString())
        return bigWeight.subtract(bigDelight).toFloat()
    }

    fun calcLeanFactor(height: Int, gender: PPUserGender, weight: Float): Float {
        // Female weight is scaled by 0.724 and any other gender by 0.797, so 60 kg female gives
        // 43.44.
        return weight * if (gender == PPUserGender.PPUserGenderFemale) 0.724f else 0.797f
    }

    fun calcIdealWeight(height: Int): Float {
        // Height is in centimetres: 170 gives 1.7 squared times 21.75, about 62.86.
        return ((height * 0.01).pow(2.0) * 21.75f).toFloat()
    }

    /**
     * A NaN bmi matches no comparison and yields 0. Below 22 the score rises at most 5, above 22
     * at most 8.
     */
    fun adjustScore(bmi: Float, healthScore: Int): Int {
        var score = healthScore.toFloat()
        when {
            bmi < 22f -> {
                score = (22f - bmi) * 1.4285715f + (healthScore.toFloat() - 5f)
                if (abs((score - healthScore.toFloat())) >= 5f) {
                    score = (healthScore.toFloat() + 5f)
                }
            }
            bmi == 22f -> {
                score -= 5f
            }
            bmi > 22f -> {
                score = (bmi - 22f) * 1.7241381f + (healthScore.toFloat() - 5f)
                if (abs((score - healthScore.toFloat())) >= 8f) {
                    score = (healthScore.toFloat() + 8f)
                }
            }
            else -> {
                score = 0f
            }
        }
        // Adding 0.005 keeps values like 79.9999 from truncating to 79.
        return (score + 0.005f).toInt()
    }

    fun clampToMin(value: Float): Float {
        return if (value >= 10.0f) value else 10.0f
    }

    /**
     * Direct, four-electrode and unknown types all map to -1, and 8_4 and 8_5 share 6.
     */
    fun mapCalcType(pportDefineModelType: Int): Int {
        return when (pportDefineModelType) {
            PPDeviceCalcuteType.PPDeviceCalcuteTypeDirect.getType() -> -1
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_0.getType() -> -1
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1.getType() -> -1
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_0.getType() -> 4
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_1.getType() -> 3
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_2.getType() -> 7
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_3.getType() -> 5
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_4.getType() -> 6
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_5.getType() -> 6
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8.getType() -> 1
            else -> -1
        }
    }

    fun calcBodyFat(bmi: Float, sex: PPUserGender, bodyFat: Float, age: Int): Float {
        var a = 0f
        var b = 0f
        var c = 0f
        var d = 0f
        var e = 0f
        if (sex == PPUserGender.PPUserGenderFemale) {
            if (bodyFat <= 21f) {
                if (bmi < 10.5f) {
                    return (10.2f - bmi)
                }
                return 0f
            }
            a = 67.2037f
            b = 0.6351f
            c = -2.6706f
            d = -18.1146f
            e = -0.2374f
        } else {
            if (bodyFat <= 22.5) {
                if (bmi < 8.5f) {
                    return (9.0f - bmi)
                }
                return 0f
            }
            a = 24.1589f
            b = -0.6282f
            c = -0.5865f
            d = 9.8772f
            e = -0.368f
        }
        // An age of zero makes this Infinity or NaN. bodyFat is always above the threshold here.
        return a + b * age + c * bodyFat + d * age / bodyFat + e * bodyFat * bodyFat / age
    }

    /**
     * Maps an error type of one of the calculation libraries (any BhErrorType) to the app's error
     * type by name. A name the app does not list (HOME, the libraries' fall-back for a code they do
     * not know, which a refused secret gives) maps to PP_ERROR_TYPE_HOME.
     */
    fun toErrorType(type: Enum<*>): BodyFatErrorType {
        if (type.name == "NONE") return BodyFatErrorType.PP_ERROR_TYPE_NONE
        return BodyFatErrorType.values().firstOrNull { it.name == "PP_ERROR_TYPE_" + type.name }
            ?: BodyFatErrorType.PP_ERROR_TYPE_HOME
    }

    /**
     * Corrects a fat rate of the two-electrode libraries (two legs, two arms) by sex: the rate
     * is lowered by BodyCompositionCalculator.calculateBodyFatRate's sex- and range-dependent
     * step. The eight-electrode types correct theirs in EightElectrodeBodyFatCalculator and pass through here.
     */
    fun calcFatPercentage(rate: Float, sex: PPUserGender, type: PPDeviceCalcuteType): Float {
        return when (type) {
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_0,
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_1,
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_2,
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_3,
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_4,
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_5 -> rate
            else -> BodyCompositionCalculator.calculateBodyFatRate(
                rate, if (sex == PPUserGender.PPUserGenderMale) 1 else 0
            )
        }
    }

    /**
     * Body type from the model's fat rate and muscle mass, each placed against its own range list
     * (fatList, muscleKgList; the first and last entries are the outer bounds): fat level low,
     * standard or high by the fat list's under/standard and standard/over bounds, muscle level
     * by the muscle list's two bounds. Type = fatLevel * 3 + muscleLevel.
     */
    fun calcBodyType(model: BodyFatModel): PPBodyDetailType? {
        val fatBounds = innerBounds(model.fatList)
        val fatLevel = when {
            fatBounds.isEmpty() -> 1
            model.fat < fatBounds.first() -> 0
            model.fat < fatBounds[minOf(fatBounds.size - 1, (fatBounds.size + 1) / 2)] -> 1
            else -> 2
        }
        val muscleBounds = innerBounds(model.muscleKgList)
        val muscleLevel = when {
            muscleBounds.isEmpty() -> 1
            model.muscleKg < muscleBounds.first() -> 0
            model.muscleKg < muscleBounds.last() || muscleBounds.size == 1 -> 1
            else -> 2
        }
        return PPBodyDetailType.fromType(fatLevel * 3 + muscleLevel)
    }

    private fun innerBounds(list: List<Float>?): List<Float> =
        if (list == null || list.size < 3) emptyList() else list.subList(1, list.size - 1)

    /** Obesity grade by BMI (WHO classes 18.5 / 25 / 30 / 35 / 40). */
    fun calcBodyFatGrade(bmi: Float): PPBodyFatGrade = when {
        bmi < 18.5f -> PPBodyFatGrade.PPBodyGradeThin
        bmi < 25f -> PPBodyFatGrade.PPBodyGradeStandard
        bmi < 30f -> PPBodyFatGrade.PPBodyGradeOverweight
        bmi < 35f -> PPBodyFatGrade.PPBodyGradeFatOne
        bmi < 40f -> PPBodyFatGrade.PPBodyGradeFatTwo
        else -> PPBodyFatGrade.PPBodyGradeFatThree
    }

    /** Health assessment by body score: below 60, 60-69, 70-79, 80-89, 90 and above. */
    fun calcBodyHealth(score: Int): PPBodyHealthAssessment = when {
        score < 60 -> PPBodyHealthAssessment.PPBodyAssessment1
        score < 70 -> PPBodyHealthAssessment.PPBodyAssessment2
        score < 80 -> PPBodyHealthAssessment.PPBodyAssessment3
        score < 90 -> PPBodyHealthAssessment.PPBodyAssessment4
        else -> PPBodyHealthAssessment.PPBodyAssessment5
    }

    /** The health assessment of a stored code (BodyFat.bodyHealth); unknown codes give null. */
    fun healthFromType(type: Int): PPBodyHealthAssessment? =
        PPBodyHealthAssessment.values().firstOrNull { it.type == type }
}
