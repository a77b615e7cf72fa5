/*
 * Turns a list of BodyFat records into chart input and display strings for one selected item type,
 * through two extension functions on TrendChartMeasurePresenter. For each type, both functions
 * keep only the records whose chosen field is above zero and hand that kept list to the
 * presenter's view for charting. They then read strings from the kept list, falling back to "--"
 * when nothing is kept. buildBodyFatSummary gives rounded lowest and highest values plus the times
 * of the first and last kept records, and tells the view when no record qualifies.
 * buildLastValueResult formats the value of the last kept record and pairs it with the weight unit
 * from preferences. Neither function sorts, so "first" and "last" follow the order of the list the
 * caller passes in.
 */
package unnamed

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.xin.db.bean.BodyFat

// Builds the summary strings and chart data for a requested body fat item type from the body records.
// Returns [lowest value, highest value, first record time, last record time].
fun TrendChartMeasurePresenter.buildBodyFatSummary(
    bodyList: List<BodyFat>,
    i: Int,
): ArrayList<String> {
    // timeMin and timeMax stay empty strings unless a matched branch keeps at least one record, so
    // the caller receives "" for both times when there is no data or the type is unknown.
    var timeMin = ""
    var timeMax = ""
    // Both value strings start as "--", so an unknown item type or an empty kept list still
    // returns a four-element list, with "--" in the lowest and highest positions.
    var proportionStrMax: String = "--"
    var proportionStrMin: String = "--"
//查询脂肪数据
    if (i == BodyFatItemType.FAT.type) {
        proportionStrMax = "--"
        proportionStrMin = "--"
        // Each branch builds its own new list and only reads bodyList, so the caller's list is
        // never changed.
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            // The test is strictly greater than zero. A fat reading of 0 is treated like a missing
            // measurement, so it is neither charted nor counted in the minimum. Without this
            // filter, records lacking the value would pull the lowest string down to 0.
            if(co.fat>0){
                tcoList.add(co)
            }

        }
        // When no record has a positive fat value, the view is told there is no data and no chart
        // list is sent. The result then keeps "--", "--", "", "".
        if (tcoList.isEmpty()){
            view?.selectBodyDataIsNull()
        }
        else{
            // The times are taken by position, not by comparing dates: index 0 and the last index
            // of the kept list. For records [A fat 0, B fat 20.1, C fat 19.5, D fat 0], timeMin is
            // B.timeYYMMDD and timeMax is C.timeYYMMDD. This holds whatever order those two dates
            // are actually in.
            timeMin = tcoList[0].timeYYMMDD
            timeMax = tcoList[tcoList.size - 1].timeYYMMDD
            // In the same example the kept fat values are 20.1 and 19.5, so the record with 20.1
            // is chosen. Its fat, passed through roundToOneDecimal and converted to a string,
            // becomes the highest value.
            val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.fat }
            proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.fat).toString() } ?: "--"

            // 找到rate属性的最低值对应的Data对象
            val minProportionItem: BodyFat? = tcoList.minByOrNull { it.fat }
            // Mirrors the maximum: the 19.5 record supplies the lowest string. With a single kept
            // record, lowest and highest come from the same value, and timeMin equals timeMax.
            proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.fat).toString() } ?: "--"
            // The view receives the kept list, not bodyList, so the chart shows only records with
            // a positive fat value. If view is null, no callback happens, but the strings are
            // still computed and returned.
            view?.getChartDataSuccess(tcoList)
        }

    } else if (i == BodyFatItemType.PROTEIN.type) {
//查询蛋白数据
        proportionStrMax = "--"
        proportionStrMin = "--"
        // Same filter-then-summarize steps as the fat branch, keyed on proteinPercentage for the
        // filter, the maximum and the minimum.
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            if(co.proteinPercentage>0){
                tcoList.add(co)
            }
        }
            // Exactly one of selectBodyDataIsNull or getChartDataSuccess is called for a matched
            // item type. Callers of the view can rely on one of the two arriving, never both.
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                // Each branch filters on its own field, so the reported time span can differ
                // between item types for the same bodyList. A record carrying fat but no protein
                // widens only the fat span.
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.proteinPercentage }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.proteinPercentage).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.proteinPercentage }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.proteinPercentage).toString() } ?: "--"
                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.WATER.type) {
//查询水份数据
        proportionStrMax = "--"
        proportionStrMin = "--"
        // Keyed on waterPercentage. Records with water at zero or below are dropped before the
        // minimum, maximum and times are read.
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            if(co.waterPercentage>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                // Only the numeric value is compared, so if two records share the highest water
                // value, either one yields the same string.
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.waterPercentage }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.waterPercentage).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.waterPercentage }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.waterPercentage).toString() } ?: "--"
                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.SUB_FAT.type) {
//查询内脏脂肪数据
        proportionStrMax = "--"
        proportionStrMin = "--"
        // The SUB_FAT type selects vfPercentage as the field to filter and summarize.
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            if(co.vfPercentage>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                // As in every branch, these times belong to the kept records only. A newer record
                // whose vfPercentage is 0 does not move timeMax.
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.vfPercentage }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.vfPercentage).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.vfPercentage }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.vfPercentage).toString() } ?: "--"
                view?.getChartDataSuccess(tcoList)
            }


    } else if (i == BodyFatItemType.BODY_SKELETAL.type) {
//查询骨骼的数据
        proportionStrMax = "--"
        proportionStrMin = "--"
        // The BODY_SKELETAL type selects bonePercentage as the field to filter and summarize.
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            if(co.bonePercentage>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.bonePercentage }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bonePercentage).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.bonePercentage }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bonePercentage).toString() } ?: "--"
                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.MUSCLE_RATE.type) {
//查询肌肉的数据
        proportionStrMax = "--"
        proportionStrMin = "--"
        // The MUSCLE_RATE type selects musclePercentage as the field to filter and summarize.
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            if(co.musclePercentage >0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.musclePercentage }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.musclePercentage).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.musclePercentage }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.musclePercentage).toString() } ?: "--"
                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.OBESITY.type) {
//查询肥胖度的数据
        proportionStrMax = "--"
        proportionStrMin = "--"
        // Obesity values use the same strict > 0 test, so an obesity reading of exactly zero is
        // left out of both the chart and the min/max strings.
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            if(co.obesity>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.obesity }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.obesity).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.obesity }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.obesity).toString() } ?: "--"
                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type) {
//查询左手臂脂肪
        proportionStrMax = "--"
        proportionStrMin = "--"
        // The segmental branches from here on (left arm, left leg, right arm, right leg, trunk,
        // first for fat and then for muscle) each pair one BodyFatItemType with one BodyFat field.
        // Otherwise they repeat the fat branch step for step. Adding a new type means adding
        // another such branch with its own field in all four places: the filter, maxByOrNull,
        // minByOrNull and both roundToOneDecimal calls.
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            if(co.bodyFatRateLeftArm>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.bodyFatRateLeftArm }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bodyFatRateLeftArm).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.bodyFatRateLeftArm }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bodyFatRateLeftArm).toString() } ?: "--"
                view?.getChartDataSuccess(tcoList)
            }


    } else if (i == BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type) {
//查询左腿脂肪
        proportionStrMax = "--"
        proportionStrMin = "--"
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            // Keyed on bodyFatRateLeftLeg. Records with no positive left-leg reading are dropped
            // even if they have other values.
            if(co.bodyFatRateLeftLeg>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.bodyFatRateLeftLeg }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bodyFatRateLeftLeg).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.bodyFatRateLeftLeg }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bodyFatRateLeftLeg).toString() } ?: "--"

                // The chart callback comes after the strings are computed, but the strings only
                // reach the caller through the return value below.
                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type) {
//查询右手臂脂肪
        proportionStrMax = "--"
        proportionStrMin = "--"
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            // Keyed on bodyFatRateRightArm.
            if(co.bodyFatRateRightArm>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.bodyFatRateRightArm }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bodyFatRateRightArm).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.bodyFatRateRightArm }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bodyFatRateRightArm).toString() } ?: "--"

                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type) {
//查询右腿脂肪
        proportionStrMax = "--"
        proportionStrMin = "--"
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            // Keyed on bodyFatRateRightLeg.
            if(co.bodyFatRateRightLeg>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.bodyFatRateRightLeg }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bodyFatRateRightLeg).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.bodyFatRateRightLeg }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bodyFatRateRightLeg).toString() } ?: "--"

                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.BODY_FAT_RATE_TRUNK.type) {
//查询躯体脂肪
        proportionStrMax = "--"
        proportionStrMin = "--"
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            // Keyed on bodyFatRateTrunk.
            if(co.bodyFatRateTrunk>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.bodyFatRateTrunk }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bodyFatRateTrunk).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.bodyFatRateTrunk }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.bodyFatRateTrunk).toString() } ?: "--"

                view?.getChartDataSuccess(tcoList)
            }


    } else if (i == BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type) {
//查询左手臂肌肉
        proportionStrMax = "--"
        proportionStrMin = "--"
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            // Keyed on muscleRateLeftArm. The muscle segmental branches use the same strict > 0
            // filter as the fat ones.
            if(co.muscleRateLeftArm>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.muscleRateLeftArm }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.muscleRateLeftArm).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.muscleRateLeftArm }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.muscleRateLeftArm).toString() } ?: "--"
                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type) {
//查询左腿肌肉
        proportionStrMax = "--"
        proportionStrMin = "--"
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            // Keyed on muscleRateLeftLeg.
            if(co.muscleRateLeftLeg>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.muscleRateLeftLeg }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.muscleRateLeftLeg).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.muscleRateLeftLeg }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.muscleRateLeftLeg).toString() } ?: "--"

                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type) {
//查询右手臂肌肉
        proportionStrMax = "--"
        proportionStrMin = "--"
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            // Keyed on muscleRateRightArm.
            if(co.muscleRateRightArm>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.muscleRateRightArm }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.muscleRateRightArm).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.muscleRateRightArm }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.muscleRateRightArm).toString() } ?: "--"
                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type) {
//查询右腿肌肉
        proportionStrMax = "--"
        proportionStrMin = "--"
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            // Keyed on muscleRateRightLeg.
            if(co.muscleRateRightLeg>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.muscleRateRightLeg }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.muscleRateRightLeg).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.muscleRateRightLeg }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.muscleRateRightLeg).toString() } ?: "--"
                view?.getChartDataSuccess(tcoList)
            }

    } else if (i == BodyFatItemType.MUSCLE_RATE_TRUNK.type) {
//查询躯体肌肉
        proportionStrMax = "--"
        proportionStrMin = "--"
        val tcoList:ArrayList<BodyFat> = ArrayList()
        for ( co in bodyList ){
            // Keyed on muscleRateTrunk. This is the last matched type; any other value of i
            // reaches the trailing else.
            if(co.muscleRateTrunk>0){
                tcoList.add(co)
            }
        }
            if (tcoList.isEmpty()){
                view?.selectBodyDataIsNull()
            }
            else{
                timeMin = tcoList[0].timeYYMMDD
                timeMax = tcoList[tcoList.size - 1].timeYYMMDD
                val maxProportionItem: BodyFat? = tcoList.maxByOrNull { it.muscleRateTrunk }
                proportionStrMax = maxProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.muscleRateTrunk).toString() } ?: "--"

                // 找到rate属性的最低值对应的Data对象
                val minProportionItem: BodyFat? = tcoList.minByOrNull { it.muscleRateTrunk }
                proportionStrMin = minProportionItem?.let { UnitConverter.instance.roundToOneDecimal(it.muscleRateTrunk).toString() } ?: "--"
                // After this callback, control falls through to the shared return with the values
                // set in this branch.
                view?.getChartDataSuccess(tcoList)
            }

    }
    else
        return arrayListOf(proportionStrMin,proportionStrMax, timeMin, timeMax)
    // Every matched branch ends here. The trailing else returns the same four values for an
    // unmatched i without calling the view at all. So an unknown item type gives "--", "--", "",
    // "" and no callback, unlike a known type with no data, which triggers selectBodyDataIsNull.
    return arrayListOf(proportionStrMin,proportionStrMax, timeMin, timeMax)
}

/**
 * Returns the weight unit and the latest positive value of the given item type.
 * Records with a positive value are passed to the chart view; "--" is returned
 * when there are none, and an unknown type keeps [lastDataValue].
 */
fun TrendChartMeasurePresenter.buildLastValueResult(
    filter: List<BodyFat>,
    lastDataValue: String,
    lastDataUnit: String,
    type: Int
): Pair<String, String> {
    // value starts as the caller's lastDataValue. Every matched branch overwrites it, with either
    // "--" or a formatted number, so only a type that matches no branch returns lastDataValue
    // unchanged. In that case the view receives nothing.
    var value = lastDataValue
    when (type) {
        // Weight is the only branch that passes the record's accuracyType and deviceSettingCode,
        // through formatWeightForDeviceName. Every other branch passes only the number to
        // formatWeight.
        BodyFatItemType.WEIGHT.type -> {
            // filter keeps records in their original order. For weights [70.2, 0, 69.8], list
            // becomes [70.2, 69.8].
            val list = filter.filter { it.weightKg > 0 }
            // Unlike buildBodyFatSummary, an empty kept list here does not call
            // selectBodyDataIsNull. The view simply gets no chart data, and the caller sees "--".
            if (list.isEmpty()) {
                value = "--"
            } else {
                // The last kept element is taken as the latest record, which holds only if the
                // caller's list is ordered by time. In the example, the record with 69.8 is the
                // one formatted.
                val fat = list[list.size - 1]
                value = WeightUnitFormatter.formatWeightForDeviceName(fat.weightKg, fat.accuracyType, true, fat.deviceSettingCode)
                // filter returns a newly built list, so the view gets its own list
                // rather than the caller's. If view is null, the value is still formatted and
                // returned, but no chart is drawn.
                view?.getChartDataSuccess(list)
            }
        }

        // From here on each branch has one shape. It keeps records with a positive value in one
        // field, formats the last such value with formatWeight and charts the kept list.
        BodyFatItemType.MUSCLE.type -> {
            val list = filter.filter { it.muscleKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                // list[list.size - 1] is safe only because the empty case was handled just above.
                // Any new branch must keep that check before indexing.
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].muscleKg)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.BODY_FAT_KG.type -> {
            val list = filter.filter { it.bodyFatKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].bodyFatKg)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.NO_FAT_WEIGHT.type -> {
            val list = filter.filter { it.loseFatWeightKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].loseFatWeightKg)
                view?.getChartDataSuccess(list)
            }
        }

        // MUSCLE_CONTROL keeps records by fat > 0, not by bodyMuscleControl. So the formatted
        // value comes from the last record with positive fat, and the displayed field itself is
        // not tested.
        BodyFatItemType.MUSCLE_CONTROL.type -> {
            val list = filter.filter { it.fat > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                // For records with fat [18.0, 0, 17.5] and bodyMuscleControl [1.2, 3.0, 0.8], the
                // kept list is the first and third records. The value 0.8 is formatted; the 3.0 is
                // never shown because its record has no fat.
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].bodyMuscleControl)
                view?.getChartDataSuccess(list)
            }
        }

        // FAT_CONTROL_KG also keeps records by fat > 0 and then shows fatControlKg from the last
        // one, so its chart list matches the one sent for MUSCLE_CONTROL.
        BodyFatItemType.FAT_CONTROL_KG.type -> {
            val list = filter.filter { it.fat > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].fatControlKg)
                view?.getChartDataSuccess(list)
            }
        }

        // CONTROL_WEIGHT follows the same fat-based filter and shows controlWeightKg from the last
        // record with positive fat.
        BodyFatItemType.CONTROL_WEIGHT.type -> {
            val list = filter.filter { it.fat > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].controlWeightKg)
                view?.getChartDataSuccess(list)
            }
        }

        // From BONE onward the filter and the displayed field are the same again: boneKg here.
        BodyFatItemType.BONE.type -> {
            val list = filter.filter { it.boneKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].boneKg)
                view?.getChartDataSuccess(list)
            }
        }

        // Keyed on waterKg. This is separate from the waterPercentage type in buildBodyFatSummary,
        // so the same record can show here and be missing there, or the other way round.
        BodyFatItemType.WATER_KG.type -> {
            val list = filter.filter { it.waterKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].waterKg)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.PROTEIN_KG.type -> {
            // Keyed on proteinKg.
            val list = filter.filter { it.proteinKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].proteinKg)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.BODY_FAT_SUBCUT_KG.type -> {
            // Keyed on bodyFatSubCutKg.
            val list = filter.filter { it.bodyFatSubCutKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].bodyFatSubCutKg)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.CELL_MASS_KG.type -> {
            // Keyed on cellMassKg.
            val list = filter.filter { it.cellMassKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].cellMassKg)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.MINERAL_KG.type -> {
            // Keyed on mineralKg.
            val list = filter.filter { it.mineralKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].mineralKg)
                view?.getChartDataSuccess(list)
            }
        }

        // The ECW and ICW branches each filter on their own field. So for the same input one can
        // show a number while the other shows "--", and their chart lists can differ in length.
        BodyFatItemType.WATER_ECW_KG.type -> {
            val list = filter.filter { it.waterECWKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].waterECWKg)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.WATER_ICW_KG.type -> {
            // Keyed on waterICWKg.
            val list = filter.filter { it.waterICWKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].waterICWKg)
                view?.getChartDataSuccess(list)
            }
        }

        // The five fat-mass segment branches, and the five muscle-mass ones after them, each use
        // one segment field for both the filter and the displayed value.
        BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type -> {
            val list = filter.filter { it.bodyFatKgLeftArm > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].bodyFatKgLeftArm)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type -> {
            // Keyed on bodyFatKgLeftLeg.
            val list = filter.filter { it.bodyFatKgLeftLeg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].bodyFatKgLeftLeg)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type -> {
            // Keyed on bodyFatKgRightArm.
            val list = filter.filter { it.bodyFatKgRightArm > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].bodyFatKgRightArm)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type -> {
            // Keyed on bodyFatKgRightLeg.
            val list = filter.filter { it.bodyFatKgRightLeg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].bodyFatKgRightLeg)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.BODY_FAT_KG_TRUNK.type -> {
            // Keyed on bodyFatKgTrunk.
            val list = filter.filter { it.bodyFatKgTrunk > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].bodyFatKgTrunk)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.MUSCLE_KG_LEFT_ARM.type -> {
            // Keyed on muscleKgLeftArm. The muscle-mass segments start here.
            val list = filter.filter { it.muscleKgLeftArm > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].muscleKgLeftArm)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.MUSCLE_KG_LEFT_LEG.type -> {
            // Keyed on muscleKgLeftLeg.
            val list = filter.filter { it.muscleKgLeftLeg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].muscleKgLeftLeg)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type -> {
            // Keyed on muscleKgRightArm.
            val list = filter.filter { it.muscleKgRightArm > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].muscleKgRightArm)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type -> {
            // Keyed on muscleKgRightLeg.
            val list = filter.filter { it.muscleKgRightLeg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].muscleKgRightLeg)
                view?.getChartDataSuccess(list)
            }
        }

        BodyFatItemType.MUSCLE_KG_TRUNK.type -> {
            // Keyed on muscleKgTrunk.
            val list = filter.filter { it.muscleKgTrunk > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].muscleKgTrunk)
                view?.getChartDataSuccess(list)
            }
        }

        // IDEAL_WEIGHT applies the same last-positive rule to idealWeight. A record whose
        // idealWeight is 0 is skipped even if it carries a weight.
        BodyFatItemType.IDEAL_WEIGHT.type -> {
            val list = filter.filter { it.idealWeight > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].idealWeight)
                view?.getChartDataSuccess(list)
            }
        }

        // STANDARD_WEIGHT applies the rule to bodyStandardWeightKg.
        BodyFatItemType.STANDARD_WEIGHT.type -> {
            val list = filter.filter { it.bodyStandardWeightKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].bodyStandardWeightKg)
                view?.getChartDataSuccess(list)
            }
        }

        // BODY_SKELETAL_KG reads skeletalMuscleKg. This is the last branch; the when has no else,
        // so other types fall through with value unchanged.
        BodyFatItemType.BODY_SKELETAL_KG.type -> {
            val list = filter.filter { it.skeletalMuscleKg > 0 }
            if (list.isEmpty()) {
                value = "--"
            } else {
                value = WeightUnitFormatter.formatWeight(list[list.size - 1].skeletalMuscleKg)
                view?.getChartDataSuccess(list)
            }
        }
    }
    // The unit string is read from AppPreferences at return time. It is paired with the value even
    // when the value is "--" or the unchanged lastDataValue, so the first element is never empty
    // on account of missing data.
    return Pair(AppPreferences.getWeightUnitString(), value)
}
