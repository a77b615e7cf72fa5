package unnamed

import android.content.Context
import com.dornenex.ppcalculate.data.BodyParam
import com.dornenex.ppcalculate.data.PPBodyDetailInfoModel

/**
 * Builds the PPBodyDetailInfoModel of one body parameter for BodyFatReport: the parameter's key
 * as the result screens and the H5 report name it (BodyFatFieldList), its unit, its range bounds
 * and the index of the range its value falls in.
 */
object BodyDetailInfoBuilder {

    /** Calculation version of the model being reported ("HT_8_..." for eight electrodes). */
    var sdkVersion: String? = null
        private set

    fun setSdkVersion(version: String?) {
        sdkVersion = version
    }

    /** Raw BodyParam keys whose display key is not "pp" + the capitalised name. */
    private val displayKeys = mapOf(
        BodyParam.BodyParam_Weight to "ppWeightKg",
        BodyParam.BodyParam_Bodystandard to "ppBodyStandardWeightKg",
        BodyParam.BodyParam_IdealWeight to "ppIdealWeightKg",
        BodyParam.BodyParam_BodyControl to "ppControlWeightKg",
        BodyParam.BodyParam_BodyLBW to "ppLoseFatWeightKg",
        BodyParam.BodyParam_BodyFat to "ppFat",
        BodyParam.BodyParam_BodyFatKg to "ppBodyfatKg",
        BodyParam.BodyParam_Water to "ppWaterPercentage",
        BodyParam.BodyParam_MusRate to "ppMusclePercentage",
        BodyParam.BodyParam_Mus to "ppMuscleKg",
        BodyParam.BodyParam_Bone to "ppBoneKg",
        BodyParam.BodyParam_VisFat to "ppVisceralFat",
        BodyParam.BodyParam_physicalAgeValue to "ppBodyAge",
        BodyParam.BodyParam_BodySubcutaneousFat to "ppBodyFatSubCutPercentage",
        BodyParam.BodyParam_SkeletalMuscleKg to "ppBodySkeletalKg",
        BodyParam.BodyParam_MuscleControl to "ppBodyMuscleControl",
        BodyParam.BodyParam_BodyControlLiang to "ppFatControlKg",
        BodyParam.BodyParam_FatGrade to "PPBodyFatGrade",
        BodyParam.BodyParam_heart to "ppHeartRate",
        BodyParam.BodyParam_dCI to "ppDCI",
        BodyParam.BodyParam_WHR to "ppWHR",
    )

    /** Display keys of values in kilograms (BodyDataFormatter converts these to the user's unit). */
    private val kgKeys = setOf(
        "ppWeightKg", "ppBodyStandardWeightKg", "ppIdealWeightKg", "ppControlWeightKg",
        "ppLoseFatWeightKg", "ppBodyfatKg", "ppMuscleKg", "ppBoneKg", "ppBodySkeletalKg",
        "ppBodyMuscleControl", "ppFatControlKg", "ppWaterKg", "ppProteinKg", "ppBodyFatSubCutKg",
        "ppCellMassKg", "ppMineralKg", "ppWaterECWKg", "ppWaterICWKg",
        "ppBodyFatKgLeftArm", "ppBodyFatKgLeftLeg", "ppBodyFatKgRightArm", "ppBodyFatKgRightLeg",
        "ppBodyFatKgTrunk", "ppMuscleKgLeftArm", "ppMuscleKgLeftLeg", "ppMuscleKgRightArm",
        "ppMuscleKgRightLeg", "ppMuscleKgTrunk"
    )

    /** Levels shown as a named grade; the value is the level and the text a translation key. */
    private val gradeKeys = mapOf(
        "ppBodyType" to "BodyType_leve%d_name",
        "ppBodyHealth" to "BodyHealth_leve%d_name",
        "PPBodyFatGrade" to "FatGrade_leve%d_name"
    )

    fun displayKey(rawKey: String): String {
        val param = BodyParam.values().firstOrNull { it.rawValue == rawKey }
        displayKeys[param]?.let { return it }
        val name = rawKey.removePrefix("BodyParam_")
        return "pp" + name.replaceFirstChar { it.uppercaseChar() }
    }

    fun unitOf(key: String): String = when {
        key in kgKeys -> "kg"
        key == "ppBMR" || key == "ppDCI" -> "kcal"
        key == "ppHeartRate" -> "bpm"
        key == "ppFootLen" -> "cm"
        key == "ppFat" || key == "ppWaterPercentage" || key == "ppMusclePercentage" ||
            key == "ppProteinPercentage" || key == "ppBodyFatSubCutPercentage" ||
            key == "ppBodySkeletal" || key == "ppObesity" || key.startsWith("ppBodyFatRate") ||
            key.startsWith("ppMuscleRate") -> "%"
        else -> ""
    }

    /**
     * Index of the range [standardArray[i], standardArray[i + 1]) that value falls in, clamped to
     * the first and last range; without bounds the value itself is the level (body type, grade).
     */
    fun rangeIndex(value: Float, standardArray: List<Float>): Int {
        if (standardArray.size < 2) return value.toInt()
        var index = 0
        for (i in 1 until standardArray.size - 1) {
            if (value >= standardArray[i]) index = i
        }
        return index
    }

    /**
     * @param list range bounds (outer bounds first and last), or null / empty for none
     * @param hasStandard whether the parameter is judged against a standard (range index set)
     */
    fun buildDetailInfo(
        rawKey: String,
        list: List<Float>?,
        value: Number,
        hasStandard: Boolean,
        context: Context
    ): PPBodyDetailInfoModel {
        val key = displayKey(rawKey)
        val detail = PPBodyDetailInfoModel()
        detail.bodyParamKey = key
        detail.currentValue = value.toFloat()
        detail.unit = unitOf(key)
        detail.standardArray = ArrayList(list ?: emptyList())
        if (hasStandard) {
            detail.currentStandard = rangeIndex(detail.currentValue, detail.standardArray)
        }
        val grade = gradeKeys[key]
        detail.currentValueStr = if (grade != null) {
            String.format(grade, value.toInt() + 1)
        } else {
            value.toString()
        }
        return detail
    }
}
