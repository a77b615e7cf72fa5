package unnamed

import com.dornenex.ppcalculate.data.BodyParam
import com.dornenex.ppcalculate.data.PPBodyDetailInfoModel
import kotlin.math.pow

/**
 * Grade of one measured value for the measure-finish cards: [grade text key, grade colour]. The
 * key and the colour are those of the index legend (BodyFatStandardHelper: "<index>_leve<n>_name",
 * colours by number of ranges); the ranges are the tree's standards for the index.
 */
object BodyEvaluator {

    /** BMI against 18.5 / 24 / 30 (HealthRangeCalculator.getBmiRange). */
    fun evaluateBmi(bmi: Double): List<String> =
        grade(BodyParam.BodyParam_BMI, HealthRangeCalculator.getBmiRange().map { it.toFloat() }, bmi)

    /** Body fat % against the sex and age bands of HealthRangeCalculator.getThresholdRange (sex 1 = male). */
    fun evaluateBodyFat(sex: Int, age: Int, fat: Double): List<String> =
        grade(BodyParam.BodyParam_BodyFat, HealthRangeCalculator.getThresholdRange(sex, age).map { it.toFloat() }, fat)

    /**
     * Muscle rate %: the standard muscle mass for sex and height (centre ± deviation, the bands of
     * BodyStandardCalculator.muscleRange) as a share of the ideal weight 22 × height² (m).
     */
    fun evaluateMuscleRate(sex: Int, height: Int, musclePercentage: Double): List<String> {
        val band = if (sex == 1) {
            if (height < 160) 42.5f to 4.0f else if (height > 170) 54.5f to 5.0f else 48.2f to 4.2f
        } else {
            if (height < 150) 31.9f to 2.8f else if (height > 160) 39.5f to 3.0f else 35.2f to 2.3f
        }
        val idealWeight = 22f * (height / 100.0).pow(2.0).toFloat()
        if (idealWeight <= 0f) return grade(BodyParam.BodyParam_MusRate, emptyList(), musclePercentage)
        val low = (band.first - band.second) / idealWeight * 100f
        val high = (band.first + band.second) / idealWeight * 100f
        return grade(BodyParam.BodyParam_MusRate, listOf(0f, low, high, 100f), musclePercentage)
    }

    private fun grade(param: BodyParam, bounds: List<Float>, value: Double): List<String> {
        val detail = PPBodyDetailInfoModel()
        detail.bodyParamKey = BodyDetailInfoBuilder.displayKey(param.rawValue)
        detail.standardArray = ArrayList(bounds)
        val legend = BodyFatStandardHelper.getIndexStandards(detail)
        if (legend.isEmpty()) return listOf("", "")
        val index = BodyDetailInfoBuilder.rangeIndex(value.toFloat(), bounds).coerceIn(0, legend.size - 1)
        val name = param.rawValue.removePrefix("BodyParam_")
        return listOf("${name}_leve${index + 1}_name", legend[index]?.indexColorStr ?: "")
    }
}
