package unnamed

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.xin.db.bean.BodyFat

/**
 * 获取当前项目区间内的身体数据概览
 * @param filter 过滤后的数据
 * @param lastDataValue 数据值
 */
internal fun BodyFatChartView.getBodyFatIndex(filter: List<BodyFat>,
                                              lastDataValue: String,
                                              lastDataUnit: String,
                                              itemType: Int): Pair<String, String> {
    //数据处理
    var lastDataValue1 = lastDataValue
    // Only entries whose field is above zero are kept, so a zero or negative reading counts as no
    // measurement. The value shown comes from the last kept entry in filter order.
    if (itemType == BodyFatItemType.BMI.type) {
        // BMI
        val list = ArrayList<BodyFat>()
        for (item in filter) {
            if (item.bmi > 0) {
                list.add(item)
            }
        }
        // When no positive reading remains, the value becomes "--" and the callback is not called,
        // so this call passes no chart data on.
        if (list.isEmpty()) {
            lastDataValue1 = "--"
        } else {
            lastDataValue1 =
                DecimalUtils.roundToOneDecimal(list[list.lastIndex].bmi).toString()
            // The callback gets the filtered list, so the chart points and the displayed value
            // come from the same entries.
            callback?.getChartDataSuccess(list)
        }

    } else if (itemType == BodyFatItemType.VFAL.type) {
        val list = ArrayList<BodyFat>()
        for (item in filter) {
            if (item.visceralFat > 0) {
                list.add(item)
            }
        }
        if (list.isEmpty()) {
            lastDataValue1 = "--"
        } else {
            // Visceral fat is shown as the raw field value without rounding, unlike BMI, SMI and
            // WHR.
            lastDataValue1 = list[list.lastIndex].visceralFat.toString()
            callback?.getChartDataSuccess(list)
        }
    } else if (itemType == BodyFatItemType.BODY_AGE.type) {
        val list = ArrayList<BodyFat>()
        for (item in filter) {
            if (item.bodyAge > 0) {
                list.add(item)
            }
        }
        if (list.isEmpty()) {
            lastDataValue1 = "--"
        } else {
            // Body age is also shown unrounded.
            lastDataValue1 = list.last().bodyAge.toString()
            callback?.getChartDataSuccess(list)
        }
    } else if (itemType == BodyFatItemType.SMI.type) {
        val list = ArrayList<BodyFat>()
        for (item in filter) {
            if (item.smi > 0) {
                list.add(item)
            }
        }

        if (list.isEmpty()) {
            lastDataValue1 = "--"
        } else {
            lastDataValue1 =
                DecimalUtils.roundToOneDecimal(list.last().smi).toString()
            callback?.getChartDataSuccess(list)
        }
    }  else if (itemType == BodyFatItemType.WHR.type) {
        val list = ArrayList<BodyFat>()
        for (item in filter) {
            if (item.whr > 0) {
                list.add(item)
            }
        }

        if (list.isEmpty()) {
            lastDataValue1 = "--"
        } else {
            lastDataValue1 =
                DecimalUtils.roundToOneDecimal(list.last().whr).toString()
            callback?.getChartDataSuccess(list)
        }
    }

    // The unit part is always empty here. If itemType matches none of the branches, lastDataValue
    // comes back unchanged and the callback is not called.
    return Pair("", lastDataValue1)
}

/**
 * Latest value of a percentage item; the unit is always "%".
 */
internal fun BodyFatChartView.getBodyFatPercentIndex(filter: List<BodyFat>,
                                                     lastDataValue: String,
                                                     lastDataUnit: String,
                                                     itemType: Int): Pair<String, String> {
    // Each branch follows the same rule as getBodyFatIndex. Only positive values count, and the
    // last kept entry supplies the value. If nothing remains, the result is "--" and the callback
    // is not called.
    val lastDataValue1: String = when (itemType) {
        BodyFatItemType.WATER.type -> {
            // Water
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.waterPercentage > 0) {
                    list.add(item)
                }
            }

            val waterIndex = if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list[list.lastIndex].waterPercentage).toString()
                    .also {
                        // The callback sits in also on the non-empty path only, after the value
                        // has been formatted, so an empty list never reaches it.
                        callback?.getChartDataSuccess(list)
                    }
            }
            waterIndex
        }BodyFatItemType.FAT.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.fat > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list[list.lastIndex].fat).toString().also {
                        callback?.getChartDataSuccess(list)
                }
            }
        }
        BodyFatItemType.PROTEIN.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.proteinPercentage > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list[list.lastIndex].proteinPercentage).toString().also {
                    callback?.getChartDataSuccess(list)
                }
            }
        }
        BodyFatItemType.SUB_FAT.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.vfPercentage > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list[list.lastIndex].vfPercentage).toString().also {
                    callback?.getChartDataSuccess(list)
                }
            }
        }
        BodyFatItemType.BODY_SKELETAL.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.bonePercentage > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list[list.lastIndex].bonePercentage).toString().also {
                    callback?.getChartDataSuccess(list)
                }
            }
        }
        BodyFatItemType.MUSCLE_RATE.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.musclePercentage > 0) {
                    list.add(item)
                }
            }

            val waterIndex = if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list[list.lastIndex].musclePercentage).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
            waterIndex
        }
        BodyFatItemType.OBESITY.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.obesity > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list.last().obesity).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
        }

        // The per-segment fat and muscle rates use the same positive-only filter as the whole-body
        // items. A segment with no positive reading shows "--" even when other items have data.
        BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.bodyFatRateLeftArm > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list.last().bodyFatRateLeftArm).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.bodyFatRateLeftLeg > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list.last().bodyFatRateLeftLeg).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.bodyFatRateRightArm > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list.last().bodyFatRateRightArm).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.bodyFatRateRightLeg > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list.last().bodyFatRateRightLeg).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.BODY_FAT_RATE_TRUNK.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.bodyFatRateTrunk > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list.last().bodyFatRateTrunk).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.muscleRateLeftArm > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list.last().muscleRateLeftArm).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.muscleRateLeftLeg > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list.last().muscleRateLeftLeg).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.muscleRateRightArm > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list.last().muscleRateRightArm).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.muscleRateRightLeg > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list.last().muscleRateRightLeg).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.MUSCLE_RATE_TRUNK.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                if (item.muscleRateTrunk > 0) {
                    list.add(item)
                }
            }
            if (list.isEmpty()) {
                "--"
            } else {
                DecimalUtils.roundToOneDecimal(list.last().muscleRateTrunk).toString()
                    .also {
                        callback?.getChartDataSuccess(list)
                    }
            }
        }
        else -> {
            // For an item type not listed, lastDataValue is passed through untouched, yet it is
            // still paired with the "%" unit.
            lastDataValue
        }
    }

    // The unit is "%" for every branch, including the fallback and the "--" case.
    return Pair("%", lastDataValue1)
}
