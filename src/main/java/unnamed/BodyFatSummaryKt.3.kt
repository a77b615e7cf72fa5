package unnamed

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.xin.db.bean.BodyFat

// Picks the first and last dated entries and the lowest and highest values for the chosen item type,
// then sends the filtered list to the chart view and returns [min, max, first date, last date].
fun BodyFatChartView.summarizeBodyFat(bodyList: List<BodyFat>, i: Int): ArrayList<String> {
    // The result order is min, max, first date, last date, and callers read it by index.
    var max = "--"
    var min = "--"
    // Min and max stay "--" and both dates stay empty unless a branch below finds data, so an
    // empty list or an unmatched type returns these placeholders.
    var minTime = ""
    var maxTime = ""

    when (i) {
        BodyFatItemType.BMI.type -> {
            val bmiList = mutableListOf<BodyFat>()
            bodyList.forEach {
                // Readings of zero or below are dropped, so a missing value never shows as the
                // minimum and never reaches the chart.
                if (it.bmi > 0) bmiList.add(it)
            }
            if (bmiList.isEmpty()) {
                // The view is told there is no data, and the placeholders are returned before any
                // date lookup, because indexing an empty list would throw.
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            // Dates are taken by position in the filtered list, so they are the earliest and
            // latest only if bodyList arrives in date order.
            minTime = bmiList[0].timeYYMMDD
            maxTime = bmiList[bmiList.size - 1].timeYYMMDD

            val maxValue = bmiList.maxByOrNull { it.bmi }?.bmi
            max = if (maxValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(maxValue)}"
            } else {
                "--"
            }

            val minValue = bmiList.minByOrNull { it.bmi }?.bmi
            min = if (minValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(minValue)}"
            } else {
                "--"
            }
            // The chart gets only the filtered entries, so its points line up with the min, max
            // and dates returned.
            view?.getChartDataSuccess(bmiList)

        }

        BodyFatItemType.BODY_GRADE.type -> {
            val bodyGardeList = mutableListOf<BodyFat>()
            bodyList.forEach {
                if (it.bodyScore > 0) bodyGardeList.add(it)
            }
            if (bodyGardeList.isEmpty()) {
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            minTime = bodyGardeList[0].timeYYMMDD
            maxTime = bodyGardeList[bodyGardeList.size - 1].timeYYMMDD
            val maxValue = bodyGardeList.maxByOrNull { it.bodyScore }?.bodyScore
            // Score is shown as is, with no rounding, unlike BMI, visceral fat, SMI and WHR.
            max = if (maxValue != null) {
                "${maxValue}"
            } else {
                "--"
            }

            val minValue = bodyGardeList.minByOrNull { it.bodyScore }?.bodyScore
            min = if (minValue != null) {
                "${minValue}"
            } else {
                "--"
            }
            view?.getChartDataSuccess(bodyGardeList)

        }

        BodyFatItemType.BODY_AGE.type -> {
            val bodyAgeList = mutableListOf<BodyFat>()
            bodyList.forEach {
                if (it.bodyAge > 0) bodyAgeList.add(it)
            }
            if (bodyAgeList.isEmpty()) {
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            minTime = bodyAgeList[0].timeYYMMDD
            maxTime = bodyAgeList[bodyAgeList.size - 1].timeYYMMDD
            val maxValue = bodyAgeList.maxByOrNull { it.bodyAge }?.bodyAge
            // Age is shown as is, with no rounding.
            max = if (maxValue != null) {
                "${maxValue}"
            } else {
                "--"
            }

            val minValue = bodyAgeList.minByOrNull { it.bodyAge }?.bodyAge
            min = if (minValue != null) {
                "${minValue}"
            } else {
                "--"
            }
            view?.getChartDataSuccess(bodyAgeList)

        }

        BodyFatItemType.VFAL.type -> {
            val vfalList = mutableListOf<BodyFat>()
            bodyList.forEach {
                if (it.visceralFat > 0) vfalList.add(it)
            }
            if (vfalList.isEmpty()) {
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            minTime = vfalList[0].timeYYMMDD
            maxTime = vfalList[vfalList.size - 1].timeYYMMDD
            val maxValue = vfalList.maxByOrNull { it.visceralFat }?.visceralFat
            max = if (maxValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(maxValue)}"
            } else {
                "--"
            }
            val minValue = vfalList.minByOrNull { it.visceralFat }?.visceralFat
            min = if (minValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(minValue)}"
            } else {
                "--"
            }
            view?.getChartDataSuccess(vfalList)

        }

        BodyFatItemType.SMI.type -> {
            val smiList = mutableListOf<BodyFat>()
            bodyList.forEach {
                if (it.smi > 0) smiList.add(it)
            }
            if (smiList.isEmpty()) {
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            minTime = smiList[0].timeYYMMDD
            maxTime = smiList[smiList.size - 1].timeYYMMDD
            val maxValue = smiList.maxByOrNull { it.smi }?.smi
            max = if (maxValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(maxValue)}"
            } else {
                "--"
            }
            val minValue = smiList.minByOrNull { it.smi }?.smi
            min = if (minValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(minValue)}"
            } else {
                "--"
            }
            view?.getChartDataSuccess(smiList)

        }

        BodyFatItemType.WHR.type -> {
            val whrList = mutableListOf<BodyFat>()
            bodyList.forEach {
                if (it.whr > 0) whrList.add(it)
            }
            if (whrList.isEmpty()) {
                view?.selectBodyDataIsNull()
                return arrayListOf(min, max, minTime, maxTime)
            }
            minTime = whrList[0].timeYYMMDD
            maxTime = whrList[whrList.size - 1].timeYYMMDD
            val maxValue = whrList.maxByOrNull { it.whr }?.whr
            max = if (maxValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(maxValue)}"
            } else {
                "--"
            }
            val minValue = whrList.minByOrNull { it.whr }?.whr
            min = if (minValue != null) {
                "${UnitConverter.instance.roundToOneDecimal(minValue)}"
            } else {
                "--"
            }
            view?.getChartDataSuccess(whrList)

        }
    }
    // An unmatched item type ends here without calling the view, so neither getChartDataSuccess
    // nor selectBodyDataIsNull is sent.
    return arrayListOf(min, max, minTime, maxTime)

}
