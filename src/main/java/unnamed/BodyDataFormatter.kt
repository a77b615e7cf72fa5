/*
 * Turns a body-fat measurement into a display-ready detail object. It builds a report from the
 * model and keeps only the entries whose parameter key is in the display field list. It then
 * writes formatted current-value and standard-range strings onto each kept entry in place. Entries
 * in kg are converted to the preferred weight unit through PPUtil, using the device's configured
 * decimal places. Translated keys, WHR, foot length and all other values follow their own rounding
 * or unit rules, and the returned list can be cut down to the weight entry alone.
 */
package unnamed

import com.dornenex.bodyindex.PPBodyH5DataDetailsJsonVo
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.vo.PPUnitType
import java.math.BigDecimal

object BodyDataFormatter {

    /**
     * Round to 1 decimal place
     */
    fun Double.roundToOneDecimal(): Double {
        // Math.round rounds half toward positive infinity, so 1.25 becomes 12.5, then 13, then
        // 1.3, while -1.25 becomes -12.5, then -12, then -1.2.
        return Math.round(this * 10) / 10.0
    }

    /**
     * Round to 2 decimal places
     */
    fun Double.roundToTwoDecimals(): Double {
        // Uses the same half-up rule at two places: 0.125 becomes 12.5, then 13, then 0.13.
        return Math.round(this * 100) / 100.0
    }

    /**
     * Builds the body detail data with values formatted for the selected units.
     */
    fun formatBodyData(
        ppBodyFatModel: BodyFatModel,
        type: Int = 2,
        isParseWeightLogic: Boolean
    ): PPBodyH5DataDetailsJsonVo {
        // When the report carries no body detail JSON, the array below is null and the result ends
        // up with an empty list.
        val report = BodyFatReport(ppBodyFatModel)
        // Get original body data
        val bodyDetailArray = report.bodyDetailJson?.lefuBodyData
        // Create output object
        val res = PPBodyH5DataDetailsJsonVo()
        // A missing error type is reported as the no-error constant rather than null.
        res.errorType = report.bodyDetailJson?.errorType ?: "PP_ERROR_TYPE_NONE"
        res.unitStr = AppPreferences.instance.weightUnitString

        // Filter body data based on displayed field list
        val fieldList = BodyFatFieldList.getDisplayFieldNames(ppBodyFatModel)
        // Entries are matched by parameter key, so an entry whose key is not in the display list
        // is dropped before any formatting.
        val filteredBodyDetailArray = bodyDetailArray?.filter { item ->
            fieldList.contains(item?.getBodyParamKey())
        }
        // A null device or setting id is still passed on to the lookup.
        var deviceSettingId = ppBodyFatModel.bodyBaseModel?.device?.deviceSettingId
        var getDeviceConfig = DeviceConfigRepository.getDeviceConfig(deviceSettingId)
        // Falls back to one decimal place when the device has no config or no advanced config.
        val displayDecimalPlaces = getDeviceConfig?.advancedConfig?.displayDecimalPlaces ?: 1
        // Process data and convert units
        filteredBodyDetailArray?.toMutableList()?.forEach { item ->
            if ("kg" == item.getUnit()) {
                // Unknown stored unit indices fall back to kg through toUnitType.
                val unit = AppPreferences.instance.weightUnit.toUnitType()
                // Process weight values
                item.setUnit(AppPreferences.instance.weightUnitString)
                // Handle weight-related data
                if (item.getBodyParamKey() == "ppWeightKg") {
                    // The value is parsed from its string form, so text that is not a plain
                    // decimal number makes BigDecimal throw NumberFormatException and stops the
                    // whole formatting.
                    val value = item.getCurrentValue().toString()
                    val value1 = BigDecimal(value).toDouble()
                    val weightValueD =
                        PPUtil.getWeightValueD(unit, value1, type, true, displayDecimalPlaces)
                    item.setCurrentValueStr(weightValueD)
                    // Process standard range array
                    if (item.getStandardArray() != null) {
                        item.getStandardArray()!!.forEach { std ->
                            val stdValue = std.toString()
                            val stdValue2 = BigDecimal(stdValue).toDouble()
                            val stdValueStr = PPUtil.getWeightValueD(
                                unit,
                                stdValue2,
                                type,
                                true,
                                displayDecimalPlaces
                            )
                            // Standard values are appended to the existing string list, in the
                            // same order as the numeric array.
                            item.getStandardArrayStr().add(stdValueStr)
                        }
                    }
                } else {
                    // Handle other kg-based data
                    val value = item.getCurrentValue().toString()
                    val value1 = BigDecimal(value)
                    val weightValueD = PPUtil.getWeightValueD(
                        unit,
                        value1.toDouble(),
                        type,
                        false,
                        displayDecimalPlaces
                    )
                    AppLogger.d("bigDecimal:=" + value1 + ",weightValueD:" + weightValueD)
                    if (weightValueD.contains(":")) {
                        item.setCurrentValueStr(weightValueD.toString())
                    } else {
                        item.setCurrentValueStr(weightValueD.toString())
                    }

                    // Process standard range array for other kg-based data
                    if (item.getStandardArray() != null) {
                        item.getStandardArray()!!.forEach { std ->
                            val stdValue = std.toString()
                            val stdValue2 = BigDecimal(stdValue).toDouble()
                            // Standard ranges of other kg entries use the 0.01 accuracy type
                            // instead of the type argument, and pass no decimal-places value.
                            val stdValueStr = PPUtil.getWeightValueD(
                                unit,
                                stdValue2,
                                PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01.type,
                                false
                            )
                            item.getStandardArrayStr().add(stdValueStr)
                        }
                    }
                }
            } else {
                // Handle non-weight units (such as BMI)
                // Handle body type and health status translations
                if (item.getBodyParamKey() == "ppBodyType" || item.getBodyParamKey() == "ppBodyHealth" ||
                    item.getBodyParamKey() == "PPBodyFatGrade"
                ) {
                    // The existing string is replaced by its translation; the numeric value is not
                    // used.
                    item.setCurrentValueStr(
                        AppPreferences.instance.translate(item.getCurrentValueStr())
                    )
                } else if (item.getBodyParamKey() == "ppWHR") {
                    val trunkLegRatio =
                        BigDecimal(item.getCurrentValue().toString()).toDouble()
                    // WHR goes through PPUtil.keepPoint2 here, and its standard range is rounded
                    // to two decimals further down.
                    val formattedValue = PPUtil.keepPoint2(trunkLegRatio)
                    // Keep 2 decimal places for WHR
                    item.setCurrentValueStr(formattedValue.toString())

                } else {
                    // Convert double to BigDecimal for precise decimal handling
                    val bigDecimal = BigDecimal(item.getCurrentValue().toString()).toDouble()
                    // For example, a stored value of 1.25 shows as "1.3".
                    val formattedValue = bigDecimal.roundToOneDecimal()

                    // Keep 1 decimal place for other data
                    item.setCurrentValueStr(formattedValue.toString())
                }
                // Handle standard range arrays for non-weight data
                if (item.getBodyParamKey() == "ppWHR") {
                    // Only WHR keeps two decimals in its range, so 0.125 becomes "0.13", while
                    // every other range value gets one decimal.
                    item.getStandardArray()?.forEach { value ->
                        val bigDecimal = BigDecimal(value.toString()).toDouble()
                        val formattedValue = bigDecimal.roundToTwoDecimals()
                        item.getStandardArrayStr().add(formattedValue.toString())
                    }
                } else {
                    item.getStandardArray()?.forEach { value ->
                        val bigDecimal = BigDecimal(value.toString()).toDouble()
                        val formattedValue = bigDecimal.roundToOneDecimal()
                        item.getStandardArrayStr().add(formattedValue.toString())
                    }
                }
                // Foot length is formatted again after the generic one-decimal step, so its string
                // set here wins.
                if (item.getBodyParamKey() == "ppFootLen") {
                    var lengthUnitName = AppPreferences.instance.lengthUnitName
                    item.setUnit(lengthUnitName)
                    var value = item.getCurrentValue()
                    // The stored value is divided by 100 before display, so 2450.0 gives 24.5,
                    // shown as "24.50" when the unit name contains "cm".
                    var d = value / 100
                    // When the result is zero or less, the one-decimal string from above stays,
                    // but the unit has already been switched to the length unit.
                    if (d > 0) {
                        // Any length unit name without "cm" gets the feet-and-inches format.
                        if (lengthUnitName.contains("cm")) {
                            item.setCurrentValueStr(String.format("%.2f", d))
                        } else {
                            item.setCurrentValueStr(UnitConverter.formatFeetInches(d))
                        }
                    }
                }
            }
        }

        // Only keep the weight entry when requested
        if (isParseWeightLogic) {
            // In weight-only mode, every entry except ppWeightKg is dropped; a null array gives an
            // empty list.
            val newList = filteredBodyDetailArray?.filter {
                it.getBodyParamKey() == "ppWeightKg"
            } ?: emptyList()

            res.lefuBodyData = newList.toMutableList()
        } else {
            res.lefuBodyData = (filteredBodyDetailArray ?: arrayListOf()).toMutableList()
        }
        return res
    }

    /**
     * Maps the stored weight unit index to the scale unit type
     */
    fun Int.toUnitType(): PPUnitType {
        // Indices 0 to 4 map in order to kg, lb, st:lb, st and jin; any other index, including
        // negatives, falls back to kg.
        return when (this) {
            0 -> PPUnitType.Unit_KG
            1 -> PPUnitType.Unit_LB
            2 -> PPUnitType.PPUnitST_LB
            3 -> PPUnitType.PPUnitST
            4 -> PPUnitType.PPUnitJin
            else -> PPUnitType.Unit_KG
        }
    }
}
