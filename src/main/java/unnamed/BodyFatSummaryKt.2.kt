package unnamed

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.xin.db.bean.BodyFat

/**
 * Filters the records that carry a value for the selected item type, hands them to the chart view
 * and returns the formatted minimum, the formatted maximum, the first date and the last date.
 */
fun BodyFatChartView.buildChartSummary(
    bodyList: List<BodyFat>,
    i: Int
): ArrayList<String> {
    // The result always has four entries, in the order minimum, maximum, first date, last date,
    // and callers read them by position. "--" marks a missing value and an empty string marks a
    // missing date. These placeholders are returned unchanged when no record qualifies or when i
    // matches none of the item types below.
    var mMaxDes = "--"
    var mMinDes = "--"
    var mStartDate = ""
    var mEndDate = ""
    // Only one branch runs, picked by comparing i with each item type's code. Each branch keeps
    // only records whose charted value is above zero, so a record where that item reads zero never
    // counts toward the range or the chart. Example: weights 0, 70.2, 68.5 and 71.0 keep three
    // records. That gives a minimum of 68.5, a maximum of 71.0, the 70.2 record's date as the
    // start and the 71.0 record's date as the end.
    if (i == BodyFatItemType.WEIGHT.type) {
                        // Kept records stay in bodyList order, because forEach visits the list
                        // front to back and appends each match.
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            if (it.weightKg > 0) {
                                filter.add(it)
                            }
                        }
                        // When nothing is kept, the view is told there is no data and the chart is
                        // not given a new list. The placeholders are still returned, so the caller
                        // always receives four entries.
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        // Both dates come from list position, not from comparing timestamps, and
                        // nothing here sorts. They are the earliest and latest dates only if
                        // bodyList is in ascending time order; reversed input swaps them. With a
                        // single kept record, both dates are the same.
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // On ties, maxByOrNull returns the first record holding the largest value.
                        // That record's accuracy type and device setting code then decide how the
                        // maximum is written.
                        val maxOne = filter.maxByOrNull { it.weightKg }
                        var mMax = maxOne?.weightKg
                        if (maxOne != null) {
                            // Weight is formatted with the settings of the record it came from.
                            // The maximum and minimum can therefore be written differently when
                            // they came from records with a different accuracy type or device
                            // setting code.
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
                        // Like maxByOrNull, minByOrNull keeps the first record among equal
                        // minimums, and that record supplies the formatting settings below.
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
                        // The chart receives only the kept records, not the whole bodyList, so a
                        // record with a zero value has no point at all rather than a point at
                        // zero. If getView() returns null, nothing is drawn, but the summary is
                        // still built and returned.
                        getView()?.getChartDataSuccess(filter)
                    } else if (i == BodyFatItemType.MUSCLE.type) {
                        // From this branch on, values go through formatWeightWithUnit, which takes
                        // only the number. No per-record accuracy type or device setting code
                        // affects these strings.
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
                            if (it.muscleKg > 0) {
                                filter.add(it)
                            }
                        }
                        if (filter.isNullOrEmpty()) {
                            getView()?.selectBodyDataIsNull()
                            return arrayListOf(mMinDes, mMaxDes, mStartDate, mEndDate)
                        }
                        mStartDate = filter[0].timeYYMMDD
                        mEndDate = filter.get(filter.size - 1).timeYYMMDD
                        // Minimum and maximum are taken over the kept records only, so a zero
                        // muscleKg can never become the minimum.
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
                        // The chart gets the same filtered list that the range and dates were
                        // taken from, so the summary and the drawn points always describe the same
                        // records.
                        getView()?.getChartDataSuccess(filter)

                    } else if (i == BodyFatItemType.BODY_FAT_KG.type) {
                        // This branch follows the same steps as the muscle branch, keyed on
                        // bodyFatKg.
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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
                        getView()?.getChartDataSuccess(filter)

                    } else if (i == BodyFatItemType.NO_FAT_WEIGHT.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.MUSCLE_CONTROL.type) {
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

                    } else if (i == BodyFatItemType.FAT_CONTROL_KG.type) {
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

                    } else if (i == BodyFatItemType.CONTROL_WEIGHT.type) {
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

                    } else if (i == BodyFatItemType.STANDARD_WEIGHT.type) {
                        // This branch is keyed on bodyStandardWeightKg. Records without a stored
                        // standard weight drop out of both the range and the chart.
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.BODY_SKELETAL_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.IDEAL_WEIGHT.type) {
                        // This branch is keyed on idealWeight. As elsewhere, the first and last
                        // dates are those of the first and last records with a positive
                        // idealWeight, not of the whole bodyList.
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.MUSCLE_KG_TRUNK.type) {
                        // The segment branches from here on each filter, rank and chart on their
                        // own field. A record can appear in one segment's chart and be missing
                        // from another's when only some of its segment values are above zero.
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.MUSCLE_KG_LEFT_ARM.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.MUSCLE_KG_LEFT_LEG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.BODY_FAT_KG_TRUNK.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.WATER_ICW_KG.type) {
                        // The water branches are each filtered on their own field. The same record
                        // may be kept for waterICWKg and dropped for waterECWKg.
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.WATER_ECW_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.MINERAL_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.CELL_MASS_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.BODY_FAT_SUBCUT_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.PROTEIN_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.WATER_KG.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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

                    } else if (i == BodyFatItemType.BONE.type) {
                        val filter = ArrayList<BodyFat>()
                        bodyList.forEach {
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
                        getView()?.getChartDataSuccess(filter)
                    }

    // This line is reached after any branch that found data, carrying the formatted values and
    // dates. It is also reached when i matches no item type, carrying the placeholders; in that
    // case the view receives no call of either kind.
    return arrayListOf(mMinDes , mMaxDes , mStartDate , mEndDate)
}
