package unnamed

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.health.model.BodyFatIndexStandardVo
import com.dornenex.ppcalculate.data.BodyParam
import com.dornenex.ppcalculate.data.PPBodyDetailInfoModel

/**
 * The standard ranges of one body index as legend rows (grade name and colour, lowest range
 * first), as the result screen shows them under the weight.
 */
object BodyFatStandardHelper {

    /** Range colours from the lowest range to the highest, by number of ranges. */
    private val gradeColors = mapOf(
        1 to listOf("#36C46F"),
        2 to listOf("#4A90E2", "#36C46F"),
        3 to listOf("#4A90E2", "#36C46F", "#F25656"),
        4 to listOf("#4A90E2", "#36C46F", "#F5A623", "#F25656"),
        5 to listOf("#4A90E2", "#36C46F", "#F8D347", "#F5A623", "#F25656"),
        6 to listOf("#4A90E2", "#36C46F", "#F8D347", "#F5A623", "#F25656", "#C0392B"),
    )

    /** One row per range between the bounds of standardArray; none without at least two bounds. */
    fun getIndexStandards(people: PPBodyDetailInfoModel?): List<BodyFatIndexStandardVo?> {
        val bounds = people?.standardArray ?: return emptyList()
        if (bounds.size < 2) return emptyList()
        val name = BodyParam.values()
            .firstOrNull { BodyDetailInfoBuilder.displayKey(it.rawValue) == people.bodyParamKey }
            ?.rawValue?.removePrefix("BodyParam_")
        val rangeCount = bounds.size - 1
        val colors = gradeColors[rangeCount] ?: gradeColors.getValue(6)
        return (0 until rangeCount).map { i ->
            BodyFatIndexStandardVo(
                indexName = AppPreferences.translate("${name}_leve${i + 1}_name"),
                indexColorStr = colors[i.coerceAtMost(colors.size - 1)]
            )
        }
    }

    /** getIndexStandards under the name the body index detail page uses. */
    fun getBodyFatStandardList(people: PPBodyDetailInfoModel?): List<BodyFatIndexStandardVo?> = getIndexStandards(people)

    /**
     * Legend rows of an index with no item in hand, from the ranges of the last calculated model
     * (BodyCompositionRanges): the body-type page's fat and muscle-rate standards.
     */
    fun getIndexStandardList(indexType: Int): List<BodyFatIndexStandardVo?> {
        val bounds = when (indexType) {
            BodyFatItemType.FAT.type -> BodyCompositionRanges.getFatRange(false)
            BodyFatItemType.MUSCLE_RATE.type -> BodyCompositionRanges.getMuscleRatioRange(false)
            else -> return emptyList()
        }
        val key = BodyFatItemType.values().first { it.type == indexType }.bodyParamKey
        return getIndexStandards(PPBodyDetailInfoModel().apply {
            bodyParamKey = key
            standardArray = bounds
        })
    }

    /**
     * The same rows for the H8 (8-electrode) algorithm and the others: the ranges come from the
     * last calculated model, which already is the algorithm the record was measured with.
     */
    fun getStandardList(indexType: Int, isH8: Boolean): List<BodyFatIndexStandardVo?> = getIndexStandardList(indexType)
}
