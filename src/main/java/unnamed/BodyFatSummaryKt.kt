/*
 * Extension functions on TrendChartMeasurePresenter that turn a list of BodyFat records into the
 * text shown beside a trend chart for one selected item type. Each function keeps only the records
 * whose value for that item is above zero and passes that kept list to the view through
 * getChartDataSuccess. The range builders call selectBodyDataIsNull when nothing qualifies and
 * return a four-entry list: minimum, maximum, first date and last date. The two dates are read
 * from the first and last kept records in input order. The two index functions instead return a
 * pair of unit and latest value. Missing values are "--" and missing dates are empty strings, and
 * every view call goes through a nullable reference, so with no view attached the text is still
 * computed.
 */
package unnamed

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.xin.db.bean.BodyFat

/**
 * Returns [lowest heart rate, highest heart rate, first date, last date] of the records
 * that have a heart rate, or "--"/"" placeholders when there are none.
 */
fun TrendChartMeasurePresenter.buildHeartRateSummary(
    bodyList: List<BodyFat>,
    itemType: Int
): ArrayList<String> {
    // Left without an initial value on purpose: the non-empty path sets it from the highest
    // record, and the fallback near the end sets it to "--", each before it is read.
    var maxRate: String
    // Starts empty and is only filled on the path that returns early, so whenever the fallback
    // result is built this is still the empty string.
    var lastDate = ""
    // Any other itemType goes straight to the placeholder result, and the view receives neither
    // selectBodyDataIsNull nor getChartDataSuccess.
    if (itemType == BodyFatItemType.HEART_RATE.type) {
        // A new list, so bodyList is only read. It keeps input order, and that order later decides
        // which dates count as first and last.
        val rated = ArrayList<BodyFat>()
        for (bodyFat in bodyList) {
            // A heart rate of zero or below counts as no reading. Example: rates 0, 72, 65, 80
            // keep the last three records.
            if (bodyFat.getHeartRate() > 0) {
                rated.add(bodyFat)
            }
        }
        // With no rated record the view is told the selection has no data, and control falls
        // through to the placeholder result below.
        if (rated.isEmpty()) {
            view?.selectBodyDataIsNull()
        } else {
            // Dates are taken by position, not by comparing dates, so they are chronological only
            // if bodyList already is. With the example rates, the 72 record gives the first date
            // and the 80 record the last.
            val firstDate = rated[0].timeYYMMDD
            lastDate = rated[rated.size - 1].timeYYMMDD
            // Each heart rate is boxed with Integer.valueOf so compareValues can compare the two
            // as Comparable integers. Among equal maxima, the first record met is the one kept.
            val highest = rated.maxWithOrNull(Comparator { left, right ->
                compareValues(
                    Integer.valueOf(
                        left.getHeartRate()
                    ),
                    Integer.valueOf(right.getHeartRate())
                )
            })
            // The int rate becomes plain digits with no unit. With the example rates the highest
            // is 80, so this holds "80".
            maxRate = if (highest != null) highest.getHeartRate().toString() else "--"
            // Same comparator as above, picking the smallest instead; with the example rates this
            // is the 65 record.
            val lowest = rated.minWithOrNull(Comparator { left, right ->
                compareValues(
                    Integer.valueOf(
                        left.getHeartRate()
                    ),
                    Integer.valueOf(right.getHeartRate())
                )
            })
            val minRate =
                if (lowest != null) lowest.getHeartRate().toString() else "--"
            // The view receives only the filtered records, so the chart and the summary text
            // describe the same set.
            view?.getChartDataSuccess(rated)
            // Callers read by position: lowest, highest, first date, last date. The example yields
            // "65", "80", the 72 record's date and the 80 record's date.
            val strArr = arrayOf(minRate, maxRate, firstDate, lastDate)
            return arrayListOf(*strArr)
        }
    }
    // Reached when itemType is not the heart-rate type or when no rate qualified. The result keeps
    // the same four-slot shape, so positional reads by callers still work.
    maxRate = "--"
    val strArr = arrayOf("--", maxRate, "", lastDate)
    return arrayListOf(*strArr)
}

/**
 * Returns [lowest value, highest value, first date, last date] of the BMR or DCI records,
 * or "--"/"" placeholders when there are none.
 */
fun TrendChartMeasurePresenter.buildBmrOrDciSummary(
    bodyList: List<BodyFat>,
    itemType: Int
): ArrayList<String> {
    // All four slots start as placeholders and are overwritten only in a branch that finds data,
    // so the single return at the end serves every path.
    var maxValue = "--"
    var minValue = "--"
    var firstDate = ""
    var lastDate = ""
    // BMR is checked first and DCI only in the else. Any other itemType returns the placeholders
    // without a view call.
    if (itemType == BodyFatItemType.BMR.type) {
        val withBmr = ArrayList<BodyFat>()
        for (bodyFat in bodyList) {
            // Only a strictly positive BMR counts. Example: BMR 0, 1500, 1450, 1520 keeps three
            // records, giving min from 1450, max from 1520, and the dates of the 1500 and 1520
            // records.
            if (bodyFat.getBmr() > 0) {
                withBmr.add(bodyFat)
            }
        }
        // Unlike the heart-rate version there is no early return; the placeholders set above reach
        // the shared return at the end.
        if (withBmr.isEmpty()) {
            view?.selectBodyDataIsNull()
        } else {
            // First and last by position in the filtered list, which follows input order.
            firstDate = withBmr[0].timeYYMMDD
            lastDate = withBmr[withBmr.size - 1].timeYYMMDD
            // Compares getBmr() values directly, with no boxing; among equal maxima the first
            // record is kept.
            val highest = withBmr.maxWithOrNull(Comparator { left, right ->
                compareValues(
                    left.getBmr(),
                    right.getBmr()
                )
            })
            // The winning record's bmr is turned to text with toString, without rounding or a
            // unit.
            maxValue = if (highest != null) highest.bmr.toString() else "--"
            val lowest = withBmr.minWithOrNull(Comparator { left, right ->
                compareValues(
                    left.getBmr(),
                    right.getBmr()
                )
            })
            // Same pattern for the minimum; with the example BMR values this is the 1450 record.
            minValue = if (lowest != null) lowest.bmr.toString() else "--"
            // Charts only the records with a positive BMR.
            view?.getChartDataSuccess(withBmr)
        }
    } else {
        // The DCI branch uses getDCI() for filtering, comparing and formatting alike.
        if (itemType == BodyFatItemType.DCI.type) {
            val withDci = ArrayList<BodyFat>()
            for (bodyFat in bodyList) {
                // Example: DCI 2100, 0, 1980 keeps the first and third records. Min comes from
                // 1980 and max from 2100, while the first date belongs to the 2100 record and the
                // last to the 1980 record, because dates follow position, not value.
                if (bodyFat.getDCI() > 0) {
                    withDci.add(bodyFat)
                }
            }
            // An empty DCI list notifies the view and leaves every slot at its placeholder for the
            // shared return.
            if (withDci.isEmpty()) {
                view?.selectBodyDataIsNull()
            } else {
                // Positions in the filtered list give the two dates, as in the BMR branch.
                firstDate = withDci[0].timeYYMMDD
                lastDate = withDci[withDci.size - 1].timeYYMMDD
                // Largest DCI by compareValues; on ties the earliest record in list order wins.
                val highest = withDci.maxWithOrNull(Comparator { left, right ->
                    compareValues(
                        left.getDCI(),
                        right.getDCI()
                    )
                })
                // toString of the raw DCI value, with no rounding or unit.
                maxValue = if (highest != null) highest.getDCI().toString() else "--"
                val lowest = withDci.minWithOrNull(Comparator { left, right ->
                    compareValues(
                        left.getDCI(),
                        right.getDCI()
                    )
                })
                // Smallest DCI, formatted the same way as the maximum.
                minValue = if (lowest != null) lowest.getDCI().toString() else "--"
                // The view gets the DCI-filtered list, not the full input.
                view?.getChartDataSuccess(withDci)
            }
        }
    }
    // Single exit: filled slots after a branch that found data, or placeholders for an empty list
    // or an unmatched itemType.
    val strArr = arrayOf(minValue, maxValue, firstDate, lastDate)
    return arrayListOf(*strArr)
}

/**
 * Filters the records that carry a value for the selected item type, hands them to the chart view
 * and returns the formatted minimum, the formatted maximum, the first date and the last date.
 */
fun TrendChartMeasurePresenter.buildChartSummary(
    bodyList: List<BodyFat>,
    itemType: Int
): ArrayList<String> {
    // The result always has four entries, in the order minimum, maximum, first date, last date,
    // and callers read them by position. "--" marks a missing value and an empty string marks a
    // missing date. These placeholders are returned unchanged when no record qualifies or when itemType
    // matches none of the item types below.
    var mMaxDes = "--"
    var mMinDes = "--"
    var mStartDate = ""
    var mEndDate = ""
    // Only one branch runs, picked by comparing itemType with each item type's code. Each branch keeps
    // only records whose charted value is above zero, so a record where that item reads zero never
    // counts toward the range or the chart. Example: weights 0, 70.2, 68.5 and 71.0 keep three
    // records. That gives a minimum of 68.5, a maximum of 71.0, the 70.2 record's date as the
    // start and the 71.0 record's date as the end.
    if (itemType == BodyFatItemType.WEIGHT.type) {
                        // A new list per branch; bodyList itself is only read, so the caller's
                        // list keeps all records, zeros included.
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            if (it.weightKg > 0) {
                                filter.add(it)
                            }
                        }
                        // Returns at once with every slot still a placeholder, so none of the
                        // later assignments run. isNullOrEmpty acts as isEmpty here because the
                        // list was just created.
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        // Start and end dates are the first and last kept records by position.
                        // Nothing is sorted here, so they are chronological only if bodyList
                        // already is.
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // maxByOrNull compares raw weightKg floats. On equal maxima the first
                        // record wins, and that matters because that record's own accuracyType and
                        // deviceSettingCode shape the text.
                        val maxOne = filter.maxByOrNull { it.weightKg }
                        var mMax = maxOne?.weightKg
                        if (maxOne != null) {
                            // Weight is the only item here formatted with
                            // formatWeightForDeviceName. It passes the winning record's
                            // accuracyType, the flag true and its deviceSettingCode, so two
                            // records with the same kilograms can render differently.
                            mMax?.let { float ->
                                mMaxDes = WeightUnitFormatter.formatWeightForDeviceName(
                                    float,
                                    maxOne.accuracyType,
                                    true,
                                    maxOne.deviceSettingCode
                                )
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        // The minimum comes from a second pass and is formatted with the settings
                        // of its own record, which need not match those used for the maximum.
                        val minraOne = filter.minByOrNull { it.weightKg }
                        val mMin = minraOne?.weightKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes = WeightUnitFormatter.formatWeightForDeviceName(
                                    float,
                                    minraOne.accuracyType,
                                    true,
                                    minraOne.deviceSettingCode
                                )
                            }

                        } else {
                            mMinDes = "--"
                        }
                        // The chart receives the same filtered list that the range was computed
                        // from.
                        getView()?.getChartDataSuccess(filter)
                    } else if (itemType == BodyFatItemType.MUSCLE.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Muscle mass is filtered, compared and formatted by muscleKg alone.
                            if (it.muscleKg > 0) {
                                filter.add(it)
                            }
                        }
                        // Same early exit as the weight branch: selectBodyDataIsNull, then the
                        // four placeholders.
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // formatWeightWithUnit receives only the float, so no per-record accuracy
                        // or device setting takes part, unlike the weight branch.
                        val maxOne = filter.maxByOrNull { it.muscleKg }
                        var mMax = maxOne?.muscleKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.muscleKg }
                        val mMin = minraOne?.muscleKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        // Chart data is the muscle-filtered list.
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.BODY_FAT_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Body fat mass uses bodyFatKg for filtering, the range and the
                            // formatting.
                            if (it.bodyFatKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest bodyFatKg; the first record wins on ties.
                        val maxOne = filter.maxByOrNull { it.bodyFatKg }
                        var mMax = maxOne?.bodyFatKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.bodyFatKg }
                        val mMin = minraOne?.bodyFatKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        }else {
                            mMinDes = "--"
                        }
                        // Chart data is the body-fat-filtered list.
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.NO_FAT_WEIGHT.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // NO_FAT_WEIGHT reads loseFatWeightKg throughout: for filtering, for
                            // the range and for the formatting.
                            if (it.loseFatWeightKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Range and text come from loseFatWeightKg through formatWeightWithUnit.
                        val maxOne = filter.maxByOrNull { it.loseFatWeightKg }
                        var mMax = maxOne?.loseFatWeightKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        }else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.loseFatWeightKg }
                        val mMin = minraOne?.loseFatWeightKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.MUSCLE_CONTROL.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            if (it.fat > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // The range for MUSCLE_CONTROL is read from bodyMuscleControl and
                        // formatted with formatWeightWithUnit.
                        val maxOne = filter.maxByOrNull { it.bodyMuscleControl }
                        var mMax = maxOne?.bodyMuscleControl
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        // Smallest bodyMuscleControl among the kept records.
                        val minraOne = filter.minByOrNull { it.bodyMuscleControl }
                        val mMin = minraOne?.bodyMuscleControl
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.FAT_CONTROL_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            if (it.fat > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // The range for FAT_CONTROL_KG is read from fatControlKg.
                        val maxOne = filter.maxByOrNull { it.fatControlKg }
                        var mMax = maxOne?.fatControlKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        // Smallest fatControlKg among the kept records, formatted like the
                        // maximum.
                        val minraOne = filter.minByOrNull { it.fatControlKg }
                        val mMin = minraOne?.fatControlKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.CONTROL_WEIGHT.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            if (it.fat > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // The range for CONTROL_WEIGHT is read from controlWeightKg.
                        val maxOne = filter.maxByOrNull { it.controlWeightKg }
                        var mMax = maxOne?.controlWeightKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        // Smallest controlWeightKg among the kept records.
                        val minraOne = filter.minByOrNull { it.controlWeightKg }
                        val mMin = minraOne?.controlWeightKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.STANDARD_WEIGHT.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Standard weight is filtered and ranged by bodyStandardWeightKg.
                            if (it.bodyStandardWeightKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest bodyStandardWeightKg; the first record wins on ties.
                        val maxOne = filter.maxByOrNull { it.bodyStandardWeightKg }
                        var mMax = maxOne?.bodyStandardWeightKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.bodyStandardWeightKg }
                        val mMin = minraOne?.bodyStandardWeightKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.BODY_SKELETAL_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Skeletal muscle uses skeletalMuscleKg throughout.
                            if (it.skeletalMuscleKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest skeletalMuscleKg among the kept records.
                        val maxOne = filter.maxByOrNull { it.skeletalMuscleKg }
                        var mMax = maxOne?.skeletalMuscleKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.skeletalMuscleKg }
                        val mMin = minraOne?.skeletalMuscleKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.IDEAL_WEIGHT.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Ideal weight uses idealWeight; a record whose idealWeight is zero or
                            // below is neither charted nor counted.
                            if (it.idealWeight > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest idealWeight among the kept records.
                        val maxOne = filter.maxByOrNull { it.idealWeight }
                        var mMax = maxOne?.idealWeight
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.idealWeight }
                        val mMin = minraOne?.idealWeight
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.MUSCLE_KG_TRUNK.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Trunk muscle uses muscleKgTrunk for filtering, the range and the
                            // text.
                            if (it.muscleKgTrunk > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest muscleKgTrunk; ties keep the earliest record.
                        val maxOne = filter.maxByOrNull { it.muscleKgTrunk }
                        var mMax = maxOne?.muscleKgTrunk
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.muscleKgTrunk }
                        val mMin = minraOne?.muscleKgTrunk
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.MUSCLE_KG_LEFT_ARM.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Left-arm muscle uses muscleKgLeftArm throughout.
                            if (it.muscleKgLeftArm > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest muscleKgLeftArm among the kept records.
                        val maxOne = filter.maxByOrNull { it.muscleKgLeftArm }
                        var mMax = maxOne?.muscleKgLeftArm
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.muscleKgLeftArm }
                        val mMin = minraOne?.muscleKgLeftArm
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        }else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.MUSCLE_KG_LEFT_LEG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Left-leg muscle uses muscleKgLeftLeg throughout.
                            if (it.muscleKgLeftLeg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest muscleKgLeftLeg among the kept records.
                        val maxOne = filter.maxByOrNull { it.muscleKgLeftLeg }
                        var mMax = maxOne?.muscleKgLeftLeg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.muscleKgLeftLeg }
                        val mMin = minraOne?.muscleKgLeftLeg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Right-arm muscle uses muscleKgRightArm throughout.
                            if (it.muscleKgRightArm > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest muscleKgRightArm among the kept records.
                        val maxOne = filter.maxByOrNull { it.muscleKgRightArm }
                        var mMax = maxOne?.muscleKgRightArm
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.muscleKgRightArm }
                        val mMin = minraOne?.muscleKgRightArm
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Right-leg muscle uses muscleKgRightLeg throughout.
                            if (it.muscleKgRightLeg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest muscleKgRightLeg among the kept records.
                        val maxOne = filter.maxByOrNull { it.muscleKgRightLeg }
                        var mMax = maxOne?.muscleKgRightLeg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.muscleKgRightLeg }
                        val mMin = minraOne?.muscleKgRightLeg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        }else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Left-leg fat mass uses bodyFatKgLeftLeg throughout.
                            if (it.bodyFatKgLeftLeg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest bodyFatKgLeftLeg among the kept records.
                        val maxOne = filter.maxByOrNull { it.bodyFatKgLeftLeg }
                        var mMax = maxOne?.bodyFatKgLeftLeg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.bodyFatKgLeftLeg }
                        val mMin = minraOne?.bodyFatKgLeftLeg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Right-arm fat mass uses bodyFatKgRightArm throughout.
                            if (it.bodyFatKgRightArm > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest bodyFatKgRightArm among the kept records.
                        val maxOne = filter.maxByOrNull { it.bodyFatKgRightArm }
                        var mMax = maxOne?.bodyFatKgRightArm
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.bodyFatKgRightArm }
                        val mMin = minraOne?.bodyFatKgRightArm
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Right-leg fat mass uses bodyFatKgRightLeg throughout.
                            if (it.bodyFatKgRightLeg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest bodyFatKgRightLeg among the kept records.
                        val maxOne = filter.maxByOrNull { it.bodyFatKgRightLeg }
                        var mMax = maxOne?.bodyFatKgRightLeg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.bodyFatKgRightLeg }
                        val mMin = minraOne?.bodyFatKgRightLeg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        }  else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Left-arm fat mass uses bodyFatKgLeftArm throughout.
                            if (it.bodyFatKgLeftArm > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest bodyFatKgLeftArm among the kept records.
                        val maxOne = filter.maxByOrNull { it.bodyFatKgLeftArm }
                        var mMax = maxOne?.bodyFatKgLeftArm
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.bodyFatKgLeftArm }
                        val mMin = minraOne?.bodyFatKgLeftArm
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.BODY_FAT_KG_TRUNK.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Trunk fat mass uses bodyFatKgTrunk throughout.
                            if (it.bodyFatKgTrunk > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest bodyFatKgTrunk among the kept records.
                        val maxOne = filter.maxByOrNull { it.bodyFatKgTrunk }
                        var mMax = maxOne?.bodyFatKgTrunk
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.bodyFatKgTrunk }
                        val mMin = minraOne?.bodyFatKgTrunk
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.WATER_ICW_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Intracellular water mass uses waterICWKg throughout.
                            if (it.waterICWKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest waterICWKg among the kept records.
                        val maxOne = filter.maxByOrNull { it.waterICWKg }
                        var mMax = maxOne?.waterICWKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.waterICWKg }
                        val mMin = minraOne?.waterICWKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.WATER_ECW_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Extracellular water mass uses waterECWKg throughout.
                            if (it.waterECWKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest waterECWKg among the kept records.
                        val maxOne = filter.maxByOrNull { it.waterECWKg }
                        var mMax = maxOne?.waterECWKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.waterECWKg }
                        val mMin = minraOne?.waterECWKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.MINERAL_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Mineral mass uses mineralKg throughout.
                            if (it.mineralKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest mineralKg among the kept records.
                        val maxOne = filter.maxByOrNull { it.mineralKg }
                        var mMax = maxOne?.mineralKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.mineralKg }
                        val mMin = minraOne?.mineralKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.CELL_MASS_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Cell mass uses cellMassKg throughout.
                            if (it.cellMassKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest cellMassKg among the kept records.
                        val maxOne = filter.maxByOrNull { it.cellMassKg }
                        var mMax = maxOne?.cellMassKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.cellMassKg }
                        val mMin = minraOne?.cellMassKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.BODY_FAT_SUBCUT_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Subcutaneous fat mass uses bodyFatSubCutKg throughout.
                            if (it.bodyFatSubCutKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest bodyFatSubCutKg among the kept records.
                        val maxOne = filter.maxByOrNull { it.bodyFatSubCutKg }
                        var mMax = maxOne?.bodyFatSubCutKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.bodyFatSubCutKg }
                        val mMin = minraOne?.bodyFatSubCutKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.PROTEIN_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Protein mass uses proteinKg throughout.
                            if (it.proteinKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest proteinKg among the kept records.
                        val maxOne = filter.maxByOrNull { it.proteinKg }
                        var mMax = maxOne?.proteinKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.proteinKg }
                        val mMin = minraOne?.proteinKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.WATER_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Water mass uses waterKg throughout.
                            if (it.waterKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest waterKg among the kept records.
                        val maxOne = filter.maxByOrNull { it.waterKg }
                        var mMax = maxOne?.waterKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.waterKg }
                        val mMin = minraOne?.waterKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        getView()?.getChartDataSuccess(filter)

                    } else if (itemType == BodyFatItemType.BONE.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            // Bone mass uses boneKg. Example: boneKg 2.8, 0, 2.9, 2.7 keeps three
                            // records; the maximum formats 2.9 and the minimum 2.7, while the
                            // dates come from the 2.8 and 2.7 records by position.
                            if (it.boneKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Largest boneKg; the first record wins on ties.
                        val maxOne = filter.maxByOrNull { it.boneKg }
                        var mMax = maxOne?.boneKg
                        if (maxOne != null) {
                            mMax?.let { float ->
                                mMaxDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMaxDes = "--"
                        }
                        val minraOne = filter.minByOrNull { it.boneKg }
                        val mMin = minraOne?.boneKg
                        if (minraOne != null) {
                            mMin?.let { float ->
                                mMinDes =
                                    WeightUnitFormatter.formatWeightWithUnit(float)
                            }

                        } else {
                            mMinDes = "--"
                        }
                        // This is the last branch, so an itemType matching none of them reaches
                        // the final return with placeholders and no view call.
                        getView()?.getChartDataSuccess(filter)
                    }

    // This line is reached after any branch that found data, carrying the formatted values and
    // dates. It is also reached when itemType matches no item type, carrying the placeholders; in that
    // case the view receives no call of either kind.
    return arrayListOf(mMinDes , mMaxDes , mStartDate , mEndDate)
}

// Picks the first and last dated entries and the lowest and highest values for the chosen item type,
// then sends the filtered list to the chart view and returns [min, max, first date, last date].
fun TrendChartMeasurePresenter.summarizeBodyFat(bodyList: List<BodyFat>, itemType: Int): ArrayList<String> {
    // Placeholders for min, max and the two dates. Each branch either returns them unchanged on
    // empty data or overwrites all four.
    var max = "--"
    var min = "--"
    var minTime = ""
    var maxTime = ""

    // Matches itemType against the type codes of BMI, body grade, body age, VFAL, SMI and WHR. Any
    // other code skips every branch, so the view gets no call and the placeholders are returned.
    when (itemType) {
        BodyFatItemType.BMI.type -> {
            val bmiList = mutableListOf<BodyFat>()
            bodyList.forEach {
                // Only a positive bmi counts; a record with zero BMI is neither charted nor part
                // of the range.
                if (it.bmi > 0) bmiList.add(it)
            }
            // With no BMI record the view is told there is no data and the placeholders go back at
            // once, before any date is read.
            if (bmiList.isEmpty()) {
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            // The dates are the first and last kept records by position, not the earliest and
            // latest by date.
            minTime = bmiList[0].timeYYMMDD
            maxTime = bmiList[bmiList.size - 1].timeYYMMDD

            // maxByOrNull picks the record, and ?.bmi takes its value. The value is then passed
            // through UnitConverter.instance.roundToOneDecimal inside a string template.
            val maxValue = bmiList.maxByOrNull { it.bmi }?.bmi
            max = if (maxValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(maxValue)}"
            } else {
                "--"
            }

            // The minimum takes the same path as the maximum: find the record, take bmi, round,
            // then template.
            val minValue = bmiList.minByOrNull { it.bmi }?.bmi
            min = if (minValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(minValue)}"
            } else {
                "--"
            }
            // Chart data is the BMI-filtered list, sent only after min, max and the dates are set.
            view?.getChartDataSuccess(bmiList)

        }

        BodyFatItemType.BODY_GRADE.type -> {
            val bodyGardeList = mutableListOf<BodyFat>()
            bodyList.forEach {
                // Only a positive bodyScore counts. Example: scores 0, 82, 90, 76 keep three
                // records, giving min 76, max 90, and the dates of the 82 and 76 records.
                if (it.bodyScore > 0) bodyGardeList.add(it)
            }
            // Same early exit as BMI: selectBodyDataIsNull, then the placeholders.
            if (bodyGardeList.isEmpty()) {
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            minTime = bodyGardeList[0].timeYYMMDD
            maxTime = bodyGardeList[bodyGardeList.size - 1].timeYYMMDD
            // The score goes into the template as it is, without roundToOneDecimal, unlike BMI.
            val maxValue = bodyGardeList.maxByOrNull { it.bodyScore }?.bodyScore
            max = if (maxValue != null) {
                "${maxValue}"
            } else {
                "--"
            }

            // The minimum score is also inserted without rounding.
            val minValue = bodyGardeList.minByOrNull { it.bodyScore }?.bodyScore
            min = if (minValue != null) {
                "${minValue}"
            } else {
                "--"
            }
            // Chart data is the list of records with a positive score.
            view?.getChartDataSuccess(bodyGardeList)

        }

        BodyFatItemType.BODY_AGE.type -> {
            val bodyAgeList = mutableListOf<BodyFat>()
            bodyList.forEach {
                // Only a positive bodyAge counts; its values reach the text without rounding.
                if (it.bodyAge > 0) bodyAgeList.add(it)
            }
            // An empty age list returns the placeholders right after notifying the view.
            if (bodyAgeList.isEmpty()) {
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            minTime = bodyAgeList[0].timeYYMMDD
            maxTime = bodyAgeList[bodyAgeList.size - 1].timeYYMMDD
            // Largest bodyAge among the kept records; the first one wins on ties.
            val maxValue = bodyAgeList.maxByOrNull { it.bodyAge }?.bodyAge
            max = if (maxValue != null) {
                "${maxValue}"
            } else {
                "--"
            }

            // Smallest bodyAge, inserted as it is.
            val minValue = bodyAgeList.minByOrNull { it.bodyAge }?.bodyAge
            min = if (minValue != null) {
                "${minValue}"
            } else {
                "--"
            }
            // Chart data is the age-filtered list.
            view?.getChartDataSuccess(bodyAgeList)

        }

        BodyFatItemType.VFAL.type -> {
            val vfalList = mutableListOf<BodyFat>()
            bodyList.forEach {
                // Only a positive visceralFat counts; VFAL values pass through roundToOneDecimal,
                // as BMI does.
                if (it.visceralFat > 0) vfalList.add(it)
            }
            // An empty visceral-fat list returns the placeholders right after notifying the view.
            if (vfalList.isEmpty()) {
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            minTime = vfalList[0].timeYYMMDD
            maxTime = vfalList[vfalList.size - 1].timeYYMMDD
            // Largest visceralFat, rounded through UnitConverter.instance.
            val maxValue = vfalList.maxByOrNull { it.visceralFat }?.visceralFat
            max = if (maxValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(maxValue)}"
            } else {
                "--"
            }
            // Smallest visceralFat, handled the same way as the maximum.
            val minValue = vfalList.minByOrNull { it.visceralFat }?.visceralFat
            min = if (minValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(minValue)}"
            } else {
                "--"
            }
            // Chart data is the list of records with a positive visceral-fat value.
            view?.getChartDataSuccess(vfalList)

        }

        BodyFatItemType.SMI.type -> {
            val smiList = mutableListOf<BodyFat>()
            bodyList.forEach {
                // Only a positive smi counts.
                if (it.smi > 0) smiList.add(it)
            }
            // An empty SMI list returns the placeholders right after notifying the view.
            if (smiList.isEmpty()) {
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            minTime = smiList[0].timeYYMMDD
            maxTime = smiList[smiList.size - 1].timeYYMMDD
            // Largest smi, rounded through UnitConverter.instance.
            val maxValue = smiList.maxByOrNull { it.smi }?.smi
            max = if (maxValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(maxValue)}"
            } else {
                "--"
            }
            // Smallest smi, handled the same way as the maximum.
            val minValue = smiList.minByOrNull { it.smi }?.smi
            min = if (minValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(minValue)}"
            } else {
                "--"
            }
            // Chart data is the SMI-filtered list.
            view?.getChartDataSuccess(smiList)

        }

        BodyFatItemType.WHR.type -> {
            val whrList = mutableListOf<BodyFat>()
            bodyList.forEach {
                // Only a positive whr counts.
                if (it.whr > 0) whrList.add(it)
            }
            // An empty WHR list returns the placeholders right after notifying the view.
            if (whrList.isEmpty()) {
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            minTime = whrList[0].timeYYMMDD
            maxTime = whrList[whrList.size - 1].timeYYMMDD
            // Largest whr, rounded through UnitConverter.instance.
            val maxValue = whrList.maxByOrNull { it.whr }?.whr
            max = if (maxValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(maxValue)}"
            } else {
                "--"
            }
            // Smallest whr, handled the same way as the maximum.
            val minValue = whrList.minByOrNull { it.whr }?.whr
            min = if (minValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(minValue)}"
            } else {
                "--"
            }
            // Chart data is the WHR-filtered list.
            view?.getChartDataSuccess(whrList)

        }
    }
    // Reached after a branch that found data, or when itemType matched no branch. In the second
    // case this returns "--", "--", "" and "".
    return arrayListOf(min, max, minTime, maxTime)

}

/**
 * 获取当前项目区间内的身体数据概览
 * @param filter 过滤后的数据
 * @param lastDataValue 数据值
 */
internal fun TrendChartMeasurePresenter.getBodyFatIndex(filter: List<BodyFat>,
                                              lastDataValue: String,
                                              lastDataUnit: String,
                                              itemType: Int): Pair<String, String> {
    //数据处理
    var lastDataValue1 = lastDataValue
    // Unlike the range builders, this yields the latest value, meaning the last kept record in
    // list order, not a minimum or maximum. Item types other than the five below leave the
    // caller's lastDataValue in place.
    if (itemType == BodyFatItemType.BMI.type) {
        // BMI
        val list = ArrayList<BodyFat>()
        for (item in filter) {
            // Only a positive bmi counts. Example: BMI 0, 22.0, 23.5 keeps two records, and the
            // 23.5 record supplies the value.
            if (item.bmi > 0) {
                list.add(item)
            }
        }
        // An empty list gives "--" but, unlike the range builders, does not call
        // selectBodyDataIsNull, so the view hears nothing.
        if (list.isEmpty()) {
            lastDataValue1 = "--"
        } else {
            // The last kept BMI passes through UnitConverter.roundToOneDecimal, then toString.
            lastDataValue1 =
                UnitConverter.roundToOneDecimal(list[list.lastIndex].bmi).toString()
            // The chart is fed only when there is at least one BMI record.
            view?.getChartDataSuccess(list)
        }

    } else if (itemType == BodyFatItemType.VFAL.type) {
        val list = ArrayList<BodyFat>()
        for (item in filter) {
            // Only a positive visceralFat counts.
            if (item.visceralFat > 0) {
                list.add(item)
            }
        }
        // No visceral-fat record gives "--" with no view call.
        if (list.isEmpty()) {
            lastDataValue1 = "--"
        } else {
            // Visceral fat is turned to text with toString directly, with no roundToOneDecimal,
            // unlike BMI, SMI and WHR here.
            lastDataValue1 = list[list.lastIndex].visceralFat.toString()
            // Chart data is the visceral-fat-filtered list.
            view?.getChartDataSuccess(list)
        }
    } else if (itemType == BodyFatItemType.BODY_AGE.type) {
        val list = ArrayList<BodyFat>()
        for (item in filter) {
            // Only a positive bodyAge counts.
            if (item.bodyAge > 0) {
                list.add(item)
            }
        }
        // No age record gives "--" with no view call.
        if (list.isEmpty()) {
            lastDataValue1 = "--"
        } else {
            // list.last() is the same record as list[list.lastIndex] in the other branches; the
            // age is converted with toString and no rounding.
            lastDataValue1 = list.last().bodyAge.toString()
            // Chart data is the age-filtered list.
            view?.getChartDataSuccess(list)
        }
    } else if (itemType == BodyFatItemType.SMI.type) {
        val list = ArrayList<BodyFat>()
        for (item in filter) {
            // Only a positive smi counts.
            if (item.smi > 0) {
                list.add(item)
            }
        }

        // No SMI record gives "--" with no view call.
        if (list.isEmpty()) {
            lastDataValue1 = "--"
        } else {
            // The latest SMI is rounded, then converted to text.
            lastDataValue1 =
                UnitConverter.roundToOneDecimal(list.last().smi).toString()
            // Chart data is the SMI-filtered list.
            view?.getChartDataSuccess(list)
        }
    }  else if (itemType == BodyFatItemType.WHR.type) {
        val list = ArrayList<BodyFat>()
        for (item in filter) {
            // Only a positive whr counts.
            if (item.whr > 0) {
                list.add(item)
            }
        }

        // No WHR record gives "--" with no view call.
        if (list.isEmpty()) {
            lastDataValue1 = "--"
        } else {
            // The latest WHR is rounded, then converted to text.
            lastDataValue1 =
                UnitConverter.roundToOneDecimal(list.last().whr).toString()
            // Chart data is the WHR-filtered list.
            view?.getChartDataSuccess(list)
        }
    }

    // The first element is always an empty unit string. The second is the latest value, "--", or
    // the caller's own lastDataValue when itemType matched none of the branches.
    return Pair("", lastDataValue1)
}

/**
 * Latest value of a percentage item; the unit is always "%".
 */
internal fun TrendChartMeasurePresenter.getBodyFatPercentIndex(filter: List<BodyFat>,
                                                     lastDataValue: String,
                                                     lastDataUnit: String,
                                                     itemType: Int): Pair<String, String> {
    // The when is an expression, so each branch's last line is its String result. The view call
    // sits in an also block on the non-empty arm, so an empty list sends nothing to the view.
    val lastDataValue1: String = when (itemType) {
        BodyFatItemType.WATER.type -> {
            // Water
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Only a positive waterPercentage counts. Example: 0, 55.1, 54.8 keeps two
                // records, and the 54.8 record supplies the value.
                if (item.waterPercentage > 0) {
                    list.add(item)
                }
            }

            // waterIndex holds "--" for no data, or else the rounded latest percentage.
            val waterIndex = if (list.isEmpty()) {
                "--"
            } else {
                // The latest record's percentage is rounded, then converted to text. also returns
                // that text unchanged while sending the chart data on the side.
                UnitConverter.roundToOneDecimal(list[list.lastIndex].waterPercentage).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
            // This is the branch's result value.
            waterIndex
        }BodyFatItemType.FAT.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Only a positive fat percentage counts.
                if (item.fat > 0) {
                    list.add(item)
                }
            }
            // The if-else is the branch result: "--" when empty, or else the rounded latest fat
            // value.
            if (list.isEmpty()) {
                "--"
            } else {
                // Rounds the last kept fat value and sends the filtered list to the chart.
                UnitConverter.roundToOneDecimal(list[list.lastIndex].fat).toString().also {
                        view?.getChartDataSuccess(list)
                }
            }
        }
        BodyFatItemType.PROTEIN.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Only a positive proteinPercentage counts.
                if (item.proteinPercentage > 0) {
                    list.add(item)
                }
            }
            // "--" when no record has a protein percentage, with no view call.
            if (list.isEmpty()) {
                "--"
            } else {
                // The latest protein percentage is rounded, and the list is charted in the also
                // block.
                UnitConverter.roundToOneDecimal(list[list.lastIndex].proteinPercentage).toString().also {
                    view?.getChartDataSuccess(list)
                }
            }
        }
        BodyFatItemType.SUB_FAT.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // SUB_FAT is read from vfPercentage for filtering and for the value.
                if (item.vfPercentage > 0) {
                    list.add(item)
                }
            }
            // "--" when no record has a positive vfPercentage.
            if (list.isEmpty()) {
                "--"
            } else {
                // The latest vfPercentage is rounded, and the list is charted.
                UnitConverter.roundToOneDecimal(list[list.lastIndex].vfPercentage).toString().also {
                    view?.getChartDataSuccess(list)
                }
            }
        }
        BodyFatItemType.BODY_SKELETAL.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // BODY_SKELETAL is read from bonePercentage.
                if (item.bonePercentage > 0) {
                    list.add(item)
                }
            }
            // "--" when no record has a positive bonePercentage.
            if (list.isEmpty()) {
                "--"
            } else {
                // The latest bonePercentage is rounded, and the list is charted.
                UnitConverter.roundToOneDecimal(list[list.lastIndex].bonePercentage).toString().also {
                    view?.getChartDataSuccess(list)
                }
            }
        }
        BodyFatItemType.MUSCLE_RATE.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // MUSCLE_RATE is read from musclePercentage.
                if (item.musclePercentage > 0) {
                    list.add(item)
                }
            }

            // Holds "--" or the rounded latest muscle percentage, in the same layout as the water
            // branch.
            val waterIndex = if (list.isEmpty()) {
                "--"
            } else {
                // Rounds and converts the latest musclePercentage, charting the list through also.
                UnitConverter.roundToOneDecimal(list[list.lastIndex].musclePercentage).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
            // This is the branch's result value.
            waterIndex
        }
        BodyFatItemType.OBESITY.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Only a positive obesity value counts.
                if (item.obesity > 0) {
                    list.add(item)
                }
            }
            // "--" when no record has a positive obesity value.
            if (list.isEmpty()) {
                "--"
            } else {
                // Rounds the obesity value of the last kept record; list.last() is that same
                // record.
                UnitConverter.roundToOneDecimal(list.last().obesity).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
        }

        BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Left-arm fat rate uses bodyFatRateLeftArm for filtering and for the value.
                if (item.bodyFatRateLeftArm > 0) {
                    list.add(item)
                }
            }
            // "--" when no record qualifies.
            if (list.isEmpty()) {
                "--"
            } else {
                // Latest left-arm fat rate, rounded; the list is charted only on this arm.
                UnitConverter.roundToOneDecimal(list.last().bodyFatRateLeftArm).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Left-leg fat rate uses bodyFatRateLeftLeg.
                if (item.bodyFatRateLeftLeg > 0) {
                    list.add(item)
                }
            }
            // "--" when no record qualifies.
            if (list.isEmpty()) {
                "--"
            } else {
                // Latest left-leg fat rate, rounded, with the chart fed on the side.
                UnitConverter.roundToOneDecimal(list.last().bodyFatRateLeftLeg).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Right-arm fat rate uses bodyFatRateRightArm.
                if (item.bodyFatRateRightArm > 0) {
                    list.add(item)
                }
            }
            // "--" when no record qualifies.
            if (list.isEmpty()) {
                "--"
            } else {
                // Latest right-arm fat rate, rounded, with the chart fed on the side.
                UnitConverter.roundToOneDecimal(list.last().bodyFatRateRightArm).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Right-leg fat rate uses bodyFatRateRightLeg.
                if (item.bodyFatRateRightLeg > 0) {
                    list.add(item)
                }
            }
            // "--" when no record qualifies.
            if (list.isEmpty()) {
                "--"
            } else {
                // Latest right-leg fat rate, rounded, with the chart fed on the side.
                UnitConverter.roundToOneDecimal(list.last().bodyFatRateRightLeg).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.BODY_FAT_RATE_TRUNK.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Trunk fat rate uses bodyFatRateTrunk.
                if (item.bodyFatRateTrunk > 0) {
                    list.add(item)
                }
            }
            // "--" when no record qualifies.
            if (list.isEmpty()) {
                "--"
            } else {
                // Latest trunk fat rate, rounded, with the chart fed on the side.
                UnitConverter.roundToOneDecimal(list.last().bodyFatRateTrunk).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Left-arm muscle rate uses muscleRateLeftArm.
                if (item.muscleRateLeftArm > 0) {
                    list.add(item)
                }
            }
            // "--" when no record qualifies.
            if (list.isEmpty()) {
                "--"
            } else {
                // Latest left-arm muscle rate, rounded, with the chart fed on the side.
                UnitConverter.roundToOneDecimal(list.last().muscleRateLeftArm).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Left-leg muscle rate uses muscleRateLeftLeg.
                if (item.muscleRateLeftLeg > 0) {
                    list.add(item)
                }
            }
            // "--" when no record qualifies.
            if (list.isEmpty()) {
                "--"
            } else {
                // Latest left-leg muscle rate, rounded, with the chart fed on the side.
                UnitConverter.roundToOneDecimal(list.last().muscleRateLeftLeg).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Right-arm muscle rate uses muscleRateRightArm.
                if (item.muscleRateRightArm > 0) {
                    list.add(item)
                }
            }
            // "--" when no record qualifies.
            if (list.isEmpty()) {
                "--"
            } else {
                // Latest right-arm muscle rate, rounded, with the chart fed on the side.
                UnitConverter.roundToOneDecimal(list.last().muscleRateRightArm).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Right-leg muscle rate uses muscleRateRightLeg.
                if (item.muscleRateRightLeg > 0) {
                    list.add(item)
                }
            }
            // "--" when no record qualifies.
            if (list.isEmpty()) {
                "--"
            } else {
                // Latest right-leg muscle rate, rounded, with the chart fed on the side.
                UnitConverter.roundToOneDecimal(list.last().muscleRateRightLeg).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
        }
        BodyFatItemType.MUSCLE_RATE_TRUNK.type -> {
            val list = ArrayList<BodyFat>()
            for (item in filter) {
                // Trunk muscle rate uses muscleRateTrunk.
                if (item.muscleRateTrunk > 0) {
                    list.add(item)
                }
            }
            // "--" when no record qualifies.
            if (list.isEmpty()) {
                "--"
            } else {
                // Latest trunk muscle rate, rounded, with the chart fed on the side.
                UnitConverter.roundToOneDecimal(list.last().muscleRateTrunk).toString()
                    .also {
                        view?.getChartDataSuccess(list)
                    }
            }
        }
        else -> {
            // An unmatched itemType hands back the caller's value untouched, with no filtering and
            // no view call.
            lastDataValue
        }
    }

    // The unit is "%" on every path, including when the value is "--" or the caller's own value.
    return Pair("%", lastDataValue1)
}
