/*
 * Computes summary statistics for one chosen body-composition metric across a list of BodyFat
 * records, as extension functions on TrendChartMeasurePresenter. The metric is chosen by an
 * integer type code, which is matched against the type values of BodyFatItemType entries.
 * extractValue reads the matching field as a Double, and filterNonZero keeps only records whose
 * matching field is positive. summarize passes every record through extractValue, then derives an
 * average, the net change from first to last, a per-day rate over the timestamp span, and the
 * latest value. Zero readings still reach summarize unless the list goes through filterNonZero
 * first.
 */
package unnamed

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.xin.db.bean.BodyFat
import java.util.concurrent.TimeUnit

/**
 * Treats list order as chronological and does not sort: the first element is the start and the
 * last is the latest. SeriesSummary receives its values in this order: average, total,
 * changePerDay, latest. For example, values 80.0, 79.0 and 78.5 give average 79.1666…, total -1.5
 * and latest 78.5.
 */
fun TrendChartMeasurePresenter.summarize(bodyList: List<BodyFat>, type: Int): SeriesSummary {
    // An empty list returns all zeros, not NaN. Calling average() on an empty list would give NaN,
    // and first() would throw NoSuchElementException.
    if (bodyList.isEmpty()) {
        return SeriesSummary(0.0, 0.0, 0.0, 0.0)
    }

    // values keeps the order of bodyList, so its first and last entries match the records whose
    // timestamps give the span below.
    val values = bodyList.map { extractValue(it, type) }
    val average = values.average()
    val start = values.first()
    val latest = values.last()
    // Signed net change. A falling metric gives a negative total, and summarize returns it with
    // its sign.
    val total = latest - start

    // Change per day stays NaN unless the measurements span at least one whole day
    val changePerDay = if (bodyList.size > 1) {
        // toDays truncates toward zero, so 36 hours counts as 1 day and 23 hours counts as 0. The
        // absolute difference makes the span positive even if the list runs newest-first.
        val spanDays = TimeUnit.MILLISECONDS.toDays(
            kotlin.math.abs(bodyList.last().timestamp - bodyList.first().timestamp)
        )
        // The rate is a magnitude only, because the total is passed through abs. For example, a
        // total of -1.5 over a 3-day span gives 0.5, so the direction has to be read from total. A
        // span under one whole day yields NaN instead of dividing by zero.
        if (spanDays > 0) kotlin.math.abs(total) / spanDays else Double.NaN
    } else {
        Double.NaN
    }

    return SeriesSummary(
        average,
        total,
        changePerDay,
        latest
    )
}

fun TrendChartMeasurePresenter.extractValue(bodyFat: BodyFat, type: Int): Double =
    when (type) {
        // The single-value entries come first, followed by the per-segment arm, leg and trunk
        // kilograms and rates, and then the derived indices.
        BodyFatItemType.WEIGHT.type -> bodyFat.weightKg.toDouble()
        BodyFatItemType.FAT.type -> bodyFat.fat.toDouble()
        BodyFatItemType.MUSCLE.type -> bodyFat.muscleKg.toDouble()
        BodyFatItemType.BODY_FAT_KG.type -> bodyFat.bodyFatKg.toDouble()
        BodyFatItemType.NO_FAT_WEIGHT.type -> bodyFat.loseFatWeightKg.toDouble()
        BodyFatItemType.BONE.type -> bodyFat.boneKg.toDouble()
        BodyFatItemType.WATER.type -> bodyFat.waterPercentage.toDouble()
        BodyFatItemType.PROTEIN.type -> bodyFat.proteinPercentage.toDouble()
        BodyFatItemType.BMI.type -> bodyFat.bmi.toDouble()
        BodyFatItemType.VFAL.type -> bodyFat.visceralFat.toDouble()
        BodyFatItemType.BODY_AGE.type -> bodyFat.bodyAge.toDouble()
        BodyFatItemType.BODY_GRADE.type -> bodyFat.bodyScore.toDouble()
        BodyFatItemType.BMR.type -> bodyFat.bmr.toDouble()
        BodyFatItemType.HEART_RATE.type -> bodyFat.heartRate.toDouble()
        BodyFatItemType.SUB_FAT.type -> bodyFat.vfPercentage.toDouble()
        BodyFatItemType.BODY_SKELETAL.type -> bodyFat.bonePercentage.toDouble()
        BodyFatItemType.MUSCLE_RATE.type -> bodyFat.musclePercentage.toDouble()
        BodyFatItemType.MUSCLE_CONTROL.type -> bodyFat.bodyMuscleControl.toDouble()
        BodyFatItemType.FAT_CONTROL_KG.type -> bodyFat.fatControlKg.toDouble()
        BodyFatItemType.CONTROL_WEIGHT.type -> bodyFat.controlWeightKg.toDouble()
        BodyFatItemType.WATER_KG.type -> bodyFat.waterKg.toDouble()
        BodyFatItemType.PROTEIN_KG.type -> bodyFat.proteinKg.toDouble()
        BodyFatItemType.BODY_FAT_SUBCUT_KG.type -> bodyFat.bodyFatSubCutKg.toDouble()
        BodyFatItemType.CELL_MASS_KG.type -> bodyFat.cellMassKg.toDouble()
        BodyFatItemType.MINERAL_KG.type -> bodyFat.mineralKg.toDouble()
        BodyFatItemType.OBESITY.type -> bodyFat.obesity.toDouble()
        BodyFatItemType.WATER_ECW_KG.type -> bodyFat.waterECWKg.toDouble()
        BodyFatItemType.WATER_ICW_KG.type -> bodyFat.waterICWKg.toDouble()
        BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type -> bodyFat.bodyFatKgLeftArm.toDouble()
        BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type -> bodyFat.bodyFatKgLeftLeg.toDouble()
        BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type -> bodyFat.bodyFatKgRightArm.toDouble()
        BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type -> bodyFat.bodyFatKgRightLeg.toDouble()
        BodyFatItemType.BODY_FAT_KG_TRUNK.type -> bodyFat.bodyFatKgTrunk.toDouble()
        BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type -> bodyFat.bodyFatRateLeftArm.toDouble()
        BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type -> bodyFat.bodyFatRateLeftLeg.toDouble()
        BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type -> bodyFat.bodyFatRateRightArm.toDouble()
        BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type -> bodyFat.bodyFatRateRightLeg.toDouble()
        BodyFatItemType.BODY_FAT_RATE_TRUNK.type -> bodyFat.bodyFatRateTrunk.toDouble()
        BodyFatItemType.MUSCLE_KG_LEFT_ARM.type -> bodyFat.muscleKgLeftArm.toDouble()
        BodyFatItemType.MUSCLE_KG_LEFT_LEG.type -> bodyFat.muscleKgLeftLeg.toDouble()
        BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type -> bodyFat.muscleKgRightArm.toDouble()
        BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type -> bodyFat.muscleKgRightLeg.toDouble()
        BodyFatItemType.MUSCLE_KG_TRUNK.type -> bodyFat.muscleKgTrunk.toDouble()
        BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type -> bodyFat.muscleRateLeftArm.toDouble()
        BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type -> bodyFat.muscleRateLeftLeg.toDouble()
        BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type -> bodyFat.muscleRateRightArm.toDouble()
        BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type -> bodyFat.muscleRateRightLeg.toDouble()
        BodyFatItemType.MUSCLE_RATE_TRUNK.type -> bodyFat.muscleRateTrunk.toDouble()
        BodyFatItemType.IDEAL_WEIGHT.type -> bodyFat.idealWeight.toDouble()
        BodyFatItemType.STANDARD_WEIGHT.type -> bodyFat.bodyStandardWeightKg.toDouble()
        BodyFatItemType.BODY_SKELETAL_KG.type -> bodyFat.skeletalMuscleKg.toDouble()
        BodyFatItemType.SMI.type -> bodyFat.smi.toDouble()
        BodyFatItemType.WHR.type -> bodyFat.whr.toDouble()
        // When adding a metric, give it a branch here and a matching branch in filterNonZero,
        // reading the same field. Otherwise extractValue returns 0.0 for it, and filterNonZero
        // passes the list through unfiltered.
        BodyFatItemType.DCI.type -> bodyFat.dci.toDouble()
        else -> 0.0
    }

/**
 * Keeps records whose field for the given type is strictly greater than zero, so negative readings
 * are dropped along with zeros. The filter preserves order, which summarize depends on for its
 * first and last values. An unmatched type code returns the same list unchanged. An empty result
 * leads summarize to its all-zero return.
 */
fun TrendChartMeasurePresenter.filterNonZero(bodyList: List<BodyFat>, type: Int): List<BodyFat> {
    return when (type) {
        // Each branch tests the same field that extractValue reads for that code. This way the
        // records kept here are exactly the ones whose extracted value is positive.
        BodyFatItemType.WEIGHT.type -> bodyList.filter { it.weightKg > 0 }
        BodyFatItemType.FAT.type -> bodyList.filter { it.fat > 0 }
        BodyFatItemType.MUSCLE.type -> bodyList.filter { it.muscleKg > 0 }
        BodyFatItemType.BODY_FAT_KG.type -> bodyList.filter { it.bodyFatKg > 0 }
        BodyFatItemType.NO_FAT_WEIGHT.type -> bodyList.filter { it.loseFatWeightKg > 0 }
        BodyFatItemType.BONE.type -> bodyList.filter { it.boneKg > 0 }
        BodyFatItemType.WATER.type -> bodyList.filter { it.waterPercentage > 0 }
        BodyFatItemType.PROTEIN.type -> bodyList.filter { it.proteinPercentage > 0 }
        BodyFatItemType.BMI.type -> bodyList.filter { it.bmi > 0 }
        BodyFatItemType.VFAL.type -> bodyList.filter { it.visceralFat > 0 }
        BodyFatItemType.BODY_AGE.type -> bodyList.filter { it.bodyAge > 0 }
        BodyFatItemType.BODY_GRADE.type -> bodyList.filter { it.bodyScore > 0 }
        BodyFatItemType.BMR.type -> bodyList.filter { it.bmr > 0 }
        BodyFatItemType.HEART_RATE.type -> bodyList.filter { it.heartRate > 0 }
        BodyFatItemType.SUB_FAT.type -> bodyList.filter { it.vfPercentage > 0 }
        BodyFatItemType.BODY_SKELETAL.type -> bodyList.filter { it.bonePercentage > 0 }
        BodyFatItemType.MUSCLE_RATE.type -> bodyList.filter { it.musclePercentage > 0 }
        BodyFatItemType.MUSCLE_CONTROL.type -> bodyList.filter { it.bodyMuscleControl > 0 }
        BodyFatItemType.FAT_CONTROL_KG.type -> bodyList.filter { it.fatControlKg > 0 }
        BodyFatItemType.CONTROL_WEIGHT.type -> bodyList.filter { it.controlWeightKg > 0 }
        BodyFatItemType.WATER_KG.type -> bodyList.filter { it.waterKg > 0 }
        BodyFatItemType.PROTEIN_KG.type -> bodyList.filter { it.proteinKg > 0 }
        BodyFatItemType.BODY_FAT_SUBCUT_KG.type -> bodyList.filter { it.bodyFatSubCutKg > 0 }
        BodyFatItemType.CELL_MASS_KG.type -> bodyList.filter { it.cellMassKg > 0 }
        BodyFatItemType.MINERAL_KG.type -> bodyList.filter { it.mineralKg > 0 }
        BodyFatItemType.OBESITY.type -> bodyList.filter { it.obesity > 0 }
        BodyFatItemType.WATER_ECW_KG.type -> bodyList.filter { it.waterECWKg > 0 }
        BodyFatItemType.WATER_ICW_KG.type -> bodyList.filter { it.waterICWKg > 0 }
        BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type -> bodyList.filter { it.bodyFatKgLeftArm > 0 }
        BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type -> bodyList.filter { it.bodyFatKgLeftLeg > 0 }
        BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type -> bodyList.filter { it.bodyFatKgRightArm > 0 }
        BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type -> bodyList.filter { it.bodyFatKgRightLeg > 0 }
        BodyFatItemType.BODY_FAT_KG_TRUNK.type -> bodyList.filter { it.bodyFatKgTrunk > 0 }
        BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type -> bodyList.filter { it.bodyFatRateLeftArm > 0 }
        BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type -> bodyList.filter { it.bodyFatRateLeftLeg > 0 }
        BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type -> bodyList.filter { it.bodyFatRateRightArm > 0 }
        BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type -> bodyList.filter { it.bodyFatRateRightLeg > 0 }
        BodyFatItemType.BODY_FAT_RATE_TRUNK.type -> bodyList.filter { it.bodyFatRateTrunk > 0 }
        BodyFatItemType.MUSCLE_KG_LEFT_ARM.type -> bodyList.filter { it.muscleKgLeftArm > 0 }
        BodyFatItemType.MUSCLE_KG_LEFT_LEG.type -> bodyList.filter { it.muscleKgLeftLeg > 0 }
        BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type -> bodyList.filter { it.muscleKgRightArm > 0 }
        BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type -> bodyList.filter { it.muscleKgRightLeg > 0 }
        BodyFatItemType.MUSCLE_KG_TRUNK.type -> bodyList.filter { it.muscleKgTrunk > 0 }
        BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type -> bodyList.filter { it.muscleRateLeftArm > 0 }
        BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type -> bodyList.filter { it.muscleRateLeftLeg > 0 }
        BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type -> bodyList.filter { it.muscleRateRightArm > 0 }
        BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type -> bodyList.filter { it.muscleRateRightLeg > 0 }
        BodyFatItemType.MUSCLE_RATE_TRUNK.type -> bodyList.filter { it.muscleRateTrunk > 0 }
        BodyFatItemType.IDEAL_WEIGHT.type -> bodyList.filter { it.idealWeight > 0 }
        BodyFatItemType.STANDARD_WEIGHT.type -> bodyList.filter { it.bodyStandardWeightKg > 0 }
        BodyFatItemType.BODY_SKELETAL_KG.type -> bodyList.filter { it.skeletalMuscleKg > 0 }
        BodyFatItemType.SMI.type -> bodyList.filter { it.smi > 0 }
        BodyFatItemType.WHR.type -> bodyList.filter { it.whr > 0 }
        // An unmatched type code falls through to the else below, which performs no filtering.
        BodyFatItemType.DCI.type -> bodyList.filter { it.dci > 0 }
        else -> bodyList
    }
}
