package unnamed

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.xin.db.bean.BodyFat

/**
 * Returns [lowest heart rate, highest heart rate, first date, last date] of the records
 * that have a heart rate, or "--"/"" placeholders when there are none.
 */
fun TrendChartMeasurePresenter.buildHeartRateSummary(
    bodyList: List<BodyFat>,
    i: Int
): ArrayList<String> {
    var valueOf: String
    var str = ""
    // Only the heart-rate type builds a summary. Any other type skips the view callbacks and
    // returns ["--", "--", "", ""].
    if (i == BodyFatItemType.HEART_RATE.type) {
        val arrayList = ArrayList<BodyFat>()
        for (bodyFat in bodyList) {
            // Records with a heart rate of zero or less are left out, so a missing reading never
            // becomes the lowest value.
            if (bodyFat.getHeartRate() > 0) {
                arrayList.add(bodyFat)
            }
        }
        if (arrayList.isEmpty()) {
            view()?.selectBodyDataIsNull()
        } else {
            // The first and last dates follow the order of bodyList and are not sorted here, so
            // they are the earliest and latest only if the caller passes the records in date
            // order.
            val time = arrayList[0].timeYYMMDD
            str = arrayList[arrayList.size - 1].timeYYMMDD
            // The list is non-empty here, so max and min always find a record and the "--"
            // fallbacks are not reached.
            val bodyFat = arrayList.maxWithOrNull(Comparator { bodyFat2, bodyFat3 ->
                compareValues(
                    Integer.valueOf(
                        bodyFat2.getHeartRate()
                    ),
                    Integer.valueOf(bodyFat3.getHeartRate())
                )
            })
            valueOf = if (bodyFat != null) bodyFat.getHeartRate().toString() else "--"
            val bodyFat2 = arrayList.minWithOrNull(Comparator { bodyFat3, bodyFat4 ->
                compareValues(
                    Integer.valueOf(
                        bodyFat3.getHeartRate()
                    ),
                    Integer.valueOf(bodyFat4.getHeartRate())
                )
            })
            val valueOf2 =
                if (bodyFat2 != null) bodyFat2.getHeartRate().toString() else "--"
            // The view receives only the filtered records, not the whole bodyList.
            view()?.getChartDataSuccess(arrayList)
            // Order is min, max, first date, last date. For example, rates 0, 72, 65 give ["65",
            // "72", date of 72, date of 65].
            val strArr = arrayOf(valueOf2, valueOf, time, str)
            return arrayListOf(*strArr)
        }
    }
    valueOf = "--"
    val strArr = arrayOf("--", valueOf, "", str)
    return arrayListOf(*strArr)
}

/**
 * Returns [lowest value, highest value, first date, last date] of the BMR or DCI records,
 * or "--"/"" placeholders when there are none.
 */
fun TrendChartMeasurePresenter.buildBmrOrDciSummary(
    bodyList: List<BodyFat>,
    i: Int
): ArrayList<String> {
    var valueOf = "--"
    var valueOf2 = "--"
    var str = ""
    var str2 = ""
    // BMR and DCI are each filtered on their own value being above zero. Any other type returns
    // the "--"/"" placeholders without a view callback.
    if (i == BodyFatItemType.BMR.type) {
        val arrayList = ArrayList<BodyFat>()
        for (bodyFat in bodyList) {
            if (bodyFat.getBmr() > 0) {
                arrayList.add(bodyFat)
            }
        }
        if (arrayList.isEmpty()) {
            view()?.selectBodyDataIsNull()
        } else {
            str = arrayList[0].timeYYMMDD
            str2 = arrayList[arrayList.size - 1].timeYYMMDD
            val bodyFat = arrayList.maxWithOrNull(Comparator { bodyFat2, bodyFat3 ->
                compareValues(
                    bodyFat2.getBmr(),
                    bodyFat3.getBmr()
                )
            })
            valueOf = if (bodyFat != null) bodyFat.bmr.toString() else "--"
            val bodyFat2 = arrayList.minWithOrNull(Comparator { bodyFat3, bodyFat4 ->
                compareValues(
                    bodyFat3.getBmr(),
                    bodyFat4.getBmr()
                )
            })
            valueOf2 = if (bodyFat2 != null) bodyFat2.bmr.toString() else "--"
            view()?.getChartDataSuccess(arrayList)
        }
    } else {
        if (i == BodyFatItemType.DCI.type) {
            val arrayList2 = ArrayList<BodyFat>()
            for (bodyFat2 in bodyList) {
                if (bodyFat2.getDCI() > 0) {
                    arrayList2.add(bodyFat2)
                }
            }
            if (arrayList2.isEmpty()) {
                view()?.selectBodyDataIsNull()
            } else {
                str = arrayList2[0].timeYYMMDD
                str2 = arrayList2[arrayList2.size - 1].timeYYMMDD
                val bodyFat3 = arrayList2.maxWithOrNull(Comparator { bodyFat4, bodyFat5 ->
                    compareValues(
                        bodyFat4.getDCI(),
                        bodyFat5.getDCI()
                    )
                })
                valueOf = if (bodyFat3 != null) bodyFat3.getDCI().toString() else "--"
                val bodyFat4 = arrayList2.minWithOrNull(Comparator { bodyFat5, bodyFat6 ->
                    compareValues(
                        bodyFat5.getDCI(),
                        bodyFat6.getDCI()
                    )
                })
                valueOf2 = if (bodyFat4 != null) bodyFat4.getDCI().toString() else "--"
                view()?.getChartDataSuccess(arrayList2)
            }
        }
    }
    val strArr = arrayOf(valueOf2, valueOf, str, str2)
    return arrayListOf(*strArr)
}
