package unnamed

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.xin.db.bean.BodyFat

/**
 * Returns the weight unit and the latest positive value of the given item type.
 * Records with a positive value are passed to the chart view; "--" is returned
 * when there are none, and an unknown type keeps [lastDataValue].
 */
fun TrendChartPresenter.buildLastValueResult(
    filter: List<BodyFat>,
    lastDataValue: String,
    lastDataUnit: String,
    type: Int
): Pair<String, String> {
    // Starts from the caller's last value. A type that matches no branch returns it unchanged, and
    // the chart view is not called for it.
    var value = lastDataValue
    // Each branch keeps only records with a positive reading for its field, so zero or missing
    // readings neither appear in the chart nor become the latest value. For example, weights 60.0,
    // 0, 61.5 keep two records, and the latest is 61.5.
    when (type) {
        BodyFatItemType.WEIGHT.type -> {
            val list = filter.filter { it.weightKg > 0 }
            // With no positive reading the result is "--" and getChartDataSuccess is not called,
            // so the view receives no new data for this type.
            if (list.isEmpty()) {
                value = "--"
            } else {
                // The last element of the filtered list is taken as the latest reading. This holds
                // only if filter is ordered oldest first. Filtering keeps the input order.
                val fat = list[list.size - 1]
                // Only weight is formatted with the record's accuracyType and deviceSettingCode.
                // Every other type goes through formatValue with the raw number alone.
                value = WeightFormatter.formatWeight(fat.weightKg, fat.accuracyType, true, fat.deviceSettingCode)
                // filter returns a newly built list, so the cast hands the view its own list
                // rather than the caller's. If view is null, the value is still formatted and
                // returned, but no chart is drawn.
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.MUSCLE.type -> {
            val list = filter.filter { it.muscleKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].muscleKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.BODY_FAT_KG.type -> {
            val list = filter.filter { it.bodyFatKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].bodyFatKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.NO_FAT_WEIGHT.type -> {
            val list = filter.filter { it.loseFatWeightKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].loseFatWeightKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        // This branch keeps records whose fat is positive, not records whose muscle control value
        // is positive. The last kept record's bodyMuscleControl can therefore be zero or negative
        // and still be shown and charted.
        BodyFatItemType.MUSCLE_CONTROL.type -> {
            val list = filter.filter { it.fat > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].bodyMuscleControl)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        // Like the muscle control branch, records are kept on a positive fat. The fatControlKg
        // shown may be zero or negative.
        BodyFatItemType.FAT_CONTROL_KG.type -> {
            val list = filter.filter { it.fat > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].fatControlKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        // Records are kept on a positive fat, not a positive controlWeightKg. The value shown may
        // be zero or negative.
        BodyFatItemType.CONTROL_WEIGHT.type -> {
            val list = filter.filter { it.fat > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].controlWeightKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.BONE.type -> {
            val list = filter.filter { it.boneKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].boneKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.WATER_KG.type -> {
            val list = filter.filter { it.waterKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].waterKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.PROTEIN_KG.type -> {
            val list = filter.filter { it.proteinKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].proteinKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.BODY_FAT_SUBCUT_KG.type -> {
            val list = filter.filter { it.bodyFatSubCutKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].bodyFatSubCutKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.CELL_MASS_KG.type -> {
            val list = filter.filter { it.cellMassKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].cellMassKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.MINERAL_KG.type -> {
            val list = filter.filter { it.mineralKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].mineralKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.WATER_ECW_KG.type -> {
            val list = filter.filter { it.waterECWKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].waterECWKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.WATER_ICW_KG.type -> {
            val list = filter.filter { it.waterICWKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].waterICWKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type -> {
            val list = filter.filter { it.bodyFatKgLeftArm > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].bodyFatKgLeftArm)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type -> {
            val list = filter.filter { it.bodyFatKgLeftLeg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].bodyFatKgLeftLeg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type -> {
            val list = filter.filter { it.bodyFatKgRightArm > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].bodyFatKgRightArm)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type -> {
            val list = filter.filter { it.bodyFatKgRightLeg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].bodyFatKgRightLeg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.BODY_FAT_KG_TRUNK.type -> {
            val list = filter.filter { it.bodyFatKgTrunk > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].bodyFatKgTrunk)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.MUSCLE_KG_LEFT_ARM.type -> {
            val list = filter.filter { it.muscleKgLeftArm > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].muscleKgLeftArm)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.MUSCLE_KG_LEFT_LEG.type -> {
            val list = filter.filter { it.muscleKgLeftLeg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].muscleKgLeftLeg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type -> {
            val list = filter.filter { it.muscleKgRightArm > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].muscleKgRightArm)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type -> {
            val list = filter.filter { it.muscleKgRightLeg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].muscleKgRightLeg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.MUSCLE_KG_TRUNK.type -> {
            val list = filter.filter { it.muscleKgTrunk > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].muscleKgTrunk)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.IDEAL_WEIGHT.type -> {
            val list = filter.filter { it.idealWeight > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].idealWeight)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.STANDARD_WEIGHT.type -> {
            val list = filter.filter { it.bodyStandardWeightKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].bodyStandardWeightKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }

        BodyFatItemType.BODY_SKELETAL_KG.type -> {
            val list = filter.filter { it.skeletalMuscleKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightFormatter.formatValue(list[list.size - 1].skeletalMuscleKg)
                view?.getChartDataSuccess(list as MutableList<BodyFat>)
            }
        }
    }
    // The first element is the current weight unit setting for every type, including items that
    // are not body weight. The second element is the formatted latest value, "--", or the
    // unchanged last value.
    return Pair(AppPreferences.getWeightUnitString(), value)
}
