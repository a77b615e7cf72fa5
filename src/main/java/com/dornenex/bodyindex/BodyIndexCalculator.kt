package com.dornenex.bodyindex

import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppcalculate.data.BodyParam
import com.dornenex.ppcalculate.data.PPBodyDetailInfoModel
import unnamed.AppPreferences
import unnamed.BodyDetailInfoBuilder
import unnamed.BodyFatModel
import unnamed.BodyFatReport
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Turns a calculated model into the body-index items the screens list. Which indices a
 * measurement has, and in which order, is what BodyFatReport reports for the model's error type
 * and device calculation type; each detail becomes one item with its display value, unit, range
 * name and colour.
 */
object BodyIndexCalculator {

    /** Name keys that are not "<BodyParam name>_name" (the names BodyFatIndexConfig uses). */
    private val nameKeys = mapOf(
        BodyFatItemType.WEIGHT to "TI_ZHONG",
        BodyFatItemType.FAT to "Bodyfat_name",
        BodyFatItemType.MUSCLE to "mus_name",
        BodyFatItemType.WATER to "water_name",
        BodyFatItemType.BONE to "bone_name",
        BodyFatItemType.VFAL to "visfat_name",
    )

    /** Colours of the ranges, from the lowest range to the highest, by number of ranges. */
    private val gradeColors = mapOf(
        1 to listOf("#36C46F"),
        2 to listOf("#4A90E2", "#36C46F"),
        3 to listOf("#4A90E2", "#36C46F", "#F25656"),
        4 to listOf("#4A90E2", "#36C46F", "#F5A623", "#F25656"),
        5 to listOf("#4A90E2", "#36C46F", "#F8D347", "#F5A623", "#F25656"),
        6 to listOf("#4A90E2", "#36C46F", "#F8D347", "#F5A623", "#F25656", "#C0392B"),
    )

    private val levelTypes = setOf(BodyFatItemType.BODY_TYPE, BodyFatItemType.BODY_HEALTH, BodyFatItemType.OBE_LEVEL)

    /** The BodyParam name of a detail key ("ppFat" -> "BodyFat"), for the translation keys. */
    private fun paramName(detailKey: String): String? =
        BodyParam.values().firstOrNull { BodyDetailInfoBuilder.displayKey(it.rawValue) == detailKey }
            ?.rawValue?.removePrefix("BodyParam_")

    fun buildIndexItems(
        people: BodyFatModel,
        unitType: PPUnitType,
        accuracyType: Int,
        weightUnitString: String,
        ageUnit: String,
        scoreUnit: String
    ): MutableList<BodyFatItemVo> {
        val details = BodyFatReport(people).bodyDetailJson?.lefuBodyData ?: emptyList()
        val isH8 = people.sdkVersion?.startsWith("HT_8") == true
        val items = ArrayList<BodyFatItemVo>()
        for (detail in details) {
            val type = BodyFatItemType.values().firstOrNull { it.bodyParamKey == detail.bodyParamKey } ?: continue
            items.add(buildItem(type, detail, unitType, accuracyType, weightUnitString, ageUnit, scoreUnit, isH8))
        }
        return items
    }

    /**
     * The items of a user with no measurement yet: every index with its name and "--" as the
     * value (kilogram indices in the given weight unit), with no range.
     */
    fun calculateDefaultIndexes(weightUnitString: String): MutableList<BodyFatItemVo?> =
        BodyFatItemType.values().map { type ->
            BodyFatItemVo().apply {
                indexType = type.type
                indexName = AppPreferences.translate(nameKeys[type] ?: "${paramName(type.bodyParamKey)}_name")
                value = "--"
                valueUnit = if (type.bodyParamKey.contains("Kg")) weightUnitString else ""
            }
        }.toMutableList()

    /** buildIndexItems under the names the other callers use. */
    fun buildBodyFatItemList(
        people: BodyFatModel, unitType: PPUnitType, accuracyType: Int,
        weightUnitString: String, ageUnit: String, scoreUnit: String
    ): MutableList<BodyFatItemVo?> =
        buildIndexItems(people, unitType, accuracyType, weightUnitString, ageUnit, scoreUnit).toMutableList()

    fun calculateIndexes(
        people: BodyFatModel, unitType: PPUnitType, accuracyType: Int,
        weightUnitString: String, ageUnit: String, scoreUnit: String
    ): MutableList<BodyFatItemVo?> = buildBodyFatItemList(people, unitType, accuracyType, weightUnitString, ageUnit, scoreUnit)

    private fun buildItem(
        type: BodyFatItemType,
        detail: PPBodyDetailInfoModel,
        unitType: PPUnitType,
        accuracyType: Int,
        weightUnitString: String,
        ageUnit: String,
        scoreUnit: String,
        isH8: Boolean
    ): BodyFatItemVo {
        val vo = BodyFatItemVo()
        val name = paramName(detail.bodyParamKey)
        vo.indexType = type.type
        vo.indexName = AppPreferences.translate(nameKeys[type] ?: "${name}_name")
        vo.bodyFat = detail
        vo.isSDKVersionH8 = isH8
        val value = detail.currentValue
        when {
            type in levelTypes -> {
                vo.value = AppPreferences.translate(detail.currentValueStr)
                vo.valueUnit = ""
            }
            detail.unit == "kg" -> {
                vo.value = PPUtil.getWeightValueD(unitType, value.toDouble(), accuracyType, false)
                vo.valueUnit = weightUnitString
            }
            type == BodyFatItemType.BODY_AGE -> {
                vo.value = value.toInt().toString()
                vo.valueUnit = ageUnit
            }
            type == BodyFatItemType.BODY_GRADE -> {
                vo.value = value.toInt().toString()
                vo.valueUnit = scoreUnit
            }
            type == BodyFatItemType.BMR || type == BodyFatItemType.DCI || type == BodyFatItemType.HEART_RATE ||
                type == BodyFatItemType.VFAL || type == BodyFatItemType.FOOT_LEN -> {
                vo.value = value.toInt().toString()
                vo.valueUnit = detail.unit
            }
            type == BodyFatItemType.WHR -> {
                vo.value = BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()
                vo.valueUnit = detail.unit
            }
            else -> {
                vo.value = BigDecimal(value.toString()).setScale(1, RoundingMode.HALF_UP).toPlainString()
                vo.valueUnit = detail.unit
            }
        }
        val ranges = detail.standardArray ?: emptyList()
        if (ranges.size >= 2 && type !in levelTypes) {
            val rangeCount = ranges.size - 1
            val index = detail.currentStandard.coerceIn(0, rangeCount - 1)
            vo.indexGradeStr = AppPreferences.translate("${name}_leve${index + 1}_name")
            vo.indexGradeColor16Str = gradeColors[rangeCount]?.get(index) ?: "#36C46F"
            vo.progress = progress(value, ranges)
        } else if (type in levelTypes) {
            vo.indexGradeStr = vo.value
        }
        return vo
    }

    /** Position of value between the first and last bound, 0..100. */
    fun progress(value: Float, ranges: List<Float>): Int {
        val low = ranges.first()
        val high = ranges.last()
        if (high <= low) return 0
        return (((value - low) / (high - low)) * 100f).toInt().coerceIn(0, 100)
    }
}
