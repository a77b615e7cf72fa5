/*
 * Loads a user's BodyFat records from the repositories and pushes the results to a
 * TrendChartMeasureDataView. The load methods fetch, order and filter records, then either report
 * an empty state (showEmptyNoData plus an all-zero analysis) or pass the list on to showLastData
 * or refreshDataView. The metric being summarised is read from the shared static
 * TrendChartMeasureDataActivity.currentTrendChartPosition, so that field must be set before those
 * calls. filterByTimeRange narrows a list to one part of each record's own day. loadBodyFatItems
 * builds the item list for one record and also rewrites the shared
 * WebBrowserActivity.mPPBodyH5DataDetailsJsonVo. Every view callback is behind a null check on
 * getView(), so callbacks are skipped when no view is attached.
 */
package unnamed

import android.text.TextUtils

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.bodyindex.BodyIndexCalculator
import com.dornenex.bodyindex.PPBodyH5DataDetailsJsonVo
import com.dornenex.health.ui.TrendChartMeasureDataActivity
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.config.TrendChartSelectTimeType
import com.dornenex.mvpbase.config.TrendChartTipsVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.UserInfo

import java.util.ArrayList
import java.util.Calendar

/**
 * getView() is read again before callbacks and checked for null each time, so a view detached
 * partway through a method only loses the remaining callbacks.
 */
class TrendChartMeasurePresenter(trendChartMeasureDataView: TrendChartMeasureDataView) : BasePresenter<TrendChartMeasureDataView>(trendChartMeasureDataView) {
    /**
     * Builds the indicator items for one record and delivers them with buildBodyFatDataSuccess.
     * Steps: build every item in the user's weight unit, publish H5 data with hidden keys removed,
     * then keep either the full set (fat > 0) or only BMI, weight and a positive heart rate, then
     * drop a zero foot length and the device-hidden types.
     */
    fun loadBodyFatItems(lastBodyFat: BodyFat) {
        var tempList: MutableList<BodyFatItemVo> = ArrayList<BodyFatItemVo>()

        val bodyDetail = BodyFatHelper.buildPeopleGeneral(lastBodyFat)

        // 生成所有指标项
        val weightUnit: AppPreferences = AppPreferences
        // The stored weight unit sets the PPUnitType passed to the calculator, so item values come
        // out in the unit the user chose, with the matching unit string.
        val currentUnit: PPUnitType = DeviceUtils.toUnitType(weightUnit.getWeightUnit())

        val indexItems: MutableList<BodyFatItemVo> = BodyIndexCalculator.buildIndexItems(
            bodyDetail, 
            currentUnit, 
            lastBodyFat.getAccuracyType(), 
            weightUnit.getWeightUnitString(),
            weightUnit.translate("SUI"), 
            weightUnit.translate("FEN")
        )

        // isChild goes only to BodyDataFormatter and has no effect on the item list built above.
        val isChild: Boolean = UserInfoRepository.getInstance().isInfantOrPetByUid(lastBodyFat.getUid())
        
        // 构建 H5 数据
        WebBrowserActivity.mPPBodyH5DataDetailsJsonVo = BodyDataFormatter.formatBodyData(
            bodyDetail, lastBodyFat.getAccuracyType(), isChild
        )
        
        // 处理隐藏项
        val ppBodyH5DataDetailsJsonVo: PPBodyH5DataDetailsJsonVo? = WebBrowserActivity.mPPBodyH5DataDetailsJsonVo
        // The payload lives in a static field shared with WebBrowserActivity and is replaced on
        // every call, so whichever record was loaded last sets what the browser screen shows.
        if (ppBodyH5DataDetailsJsonVo != null) {
            if (ppBodyH5DataDetailsJsonVo.lefuBodyData != null && !ppBodyH5DataDetailsJsonVo.lefuBodyData.isEmpty()) {
                // Hidden parameter names come from the record's device setting code, and removeIf
                // changes the shared payload in place rather than a copy.
                val hiddenNames: List<String> = DeviceUtils.getHiddenItemNames(lastBodyFat.getDeviceSettingCode())
                if (hiddenNames.isNotEmpty()) {
                    ppBodyH5DataDetailsJsonVo.lefuBodyData.removeIf({ it -> hiddenNames.contains(it.bodyParamKey) })
                }
            }
        }

        // 逻辑过滤：根据体脂率决定显示哪些核心项
        if (lastBodyFat.getFat() > 0) {
            // With a body fat reading every item stays except a heart-rate item whose value string
            // is exactly "0"; a value such as "0.0" would survive.
            indexItems.removeIf({ it -> it.indexType == BodyFatItemType.HEART_RATE.type && it.value == "0" })
            tempList.addAll(indexItems)
        } else {
            val filtered: MutableList<BodyFatItemVo> = ArrayList<BodyFatItemVo>()
            for (vo in indexItems) {
                // Without a fat reading only BMI and weight survive, plus heart rate when the
                // record's heart rate is positive; for example fat 0 and heart rate 72 keeps those
                // three types, and heart rate 0 keeps two.
                if (vo.indexType == BodyFatItemType.BMI.type || vo.indexType == BodyFatItemType.WEIGHT.type || (vo.indexType == BodyFatItemType.HEART_RATE.type && lastBodyFat.getHeartRate() > 0)) {
                    filtered.add(vo)
                }
            }
            tempList.addAll(filtered)
        }

        // 过滤异常数据
        tempList.removeIf({ it -> it != null && it.indexType == BodyFatItemType.FOOT_LEN.type && it.value == "0.0" })

        // 根据设备设置过滤显示项
        if (!TextUtils.isEmpty(lastBodyFat.getDeviceSettingCode())) {
            // Device-hidden types are applied after the fat-based choice, so they can also remove
            // BMI, weight or heart rate. An empty setting code skips this step.
            val hiddenTypes: List<Int> = DeviceUtils.getHiddenBodyItemTypes(lastBodyFat.getDeviceSettingCode())
            if (hiddenTypes.isNotEmpty()) {
                tempList.removeIf({ it -> hiddenTypes.contains(it.indexType) })
            }
        }

        // The view gets the filtered items together with the source record.
        val itemVoView = getView()
        if (itemVoView != null) {
            itemVoView.buildBodyFatDataSuccess(tempList, lastBodyFat)
        }
    }

    /**
     * Returns a new list in the input order. AllDay copies everything. The other types keep a
     * record when its timestamp falls inside a window on that record's own calendar day: Morning
     * 00:00–10:00, Noon 10:00–16:00, Night 16:00–23:59. The bounds are inclusive, so a record at
     * exactly 10:00:00.000 counts as both Morning and Noon. A record after 23:59:00.000 and before
     * midnight falls into no window. Any other type gives a 0..0 range, which keeps only records
     * stamped exactly 0.
     */
    fun filterByTimeRange(
        dataList: List<BodyFat>,
        timeType: Int
    ): MutableList<BodyFat> {
        if (timeType == TrendChartSelectTimeType.AllDay.type) {
            return dataList.toMutableList() // 返回副本
        }

        return dataList.filter { data ->
            val time = data.timestamp
            // Example: a record at 09:30 under Morning gives start 00:00 and end 10:00 of that
            // same day, so it is kept; under Noon the window is 10:00–16:00 and it is dropped.
            val (start, end) = when (timeType) {
                TrendChartSelectTimeType.Morning.type -> {
                    getTimeOfDayMillis(0, 0, time) to getTimeOfDayMillis(10, 0, time)
                }

                TrendChartSelectTimeType.Noon.type -> {
                    getTimeOfDayMillis(10, 0, time) to getTimeOfDayMillis(16, 0, time)
                }

                TrendChartSelectTimeType.Night.type -> {
                    getTimeOfDayMillis(16, 0, time) to getTimeOfDayMillis(23, 59, time)
                }

                else -> 0L to 0L
            }

            time in start..end
        }.toMutableList()
    }


    /**
     * Loads the user's whole history and reverses the repository order. It filters by part of day
     * and, if anything is left, reports the final element and refreshes the summary as all data.
     */
    fun loadMeasureDataByType(timeType: Int) {
        val dataList: MutableList<BodyFat> = mutableListOf()
        val bodyFatRepo = BodyFatRepository.getInstance()
        val uid = AppPreferences.getUid()

        // 使用 getSortedByUid 获取数据
        val sortedBodyFats: Iterable<BodyFat>? = bodyFatRepo.getSortedByUid(uid)
        // 因为返回的是 Iterable<T>，所以需要遍历并转为 List
        if (sortedBodyFats != null) {
            val list: List<BodyFat> = sortedBodyFats.toList()
            dataList.addAll(list)
        }

        // 如果数据为空，直接返回
        if (dataList.isEmpty()) {
            // With no records at all the view shows its empty state and gets an all-zero analysis;
            // no last value and no summary are sent.
            val dataView = getView()
            if (dataView != null) {
                dataView.showEmptyNoData()
            }
            val view = getView()
            if (view != null) {
                view.getDataAnalysis(0.0, 0.0, 0.0, 0.0)
            }
            return
        }

        // 反序
        dataList.reverse()

        // 时间类型过滤
        val filteredList: MutableList<BodyFat> = filterByTimeRange(dataList, timeType)
        // If the history exists but nothing falls in the chosen part of day, the same empty state
        // and zero analysis are sent as for no history.
        if (!filteredList.isEmpty()) {
            val view = getView()
            if (view != null) {
                // The last entry of filteredList is the last record in the chosen time range.
                view.getLastBodyFatSuccess(filteredList[filteredList.size - 1])
            }
            // isAllData true with days 0 makes refreshDataView take the range text from the
            // summary's own start and end times, not from a repository date range.
            this.refreshDataView(filteredList, true, 0)
        } else {
            val view = getView()
            if (view != null) {
                view.showEmptyNoData()
            }
            val view1 = getView()
            if (view1 != null) {
                view1.getDataAnalysis(0.0, 0.0, 0.0, 0.0)
            }
        }
    }


    /**
     * Sends every user of the account together with the index of the current uid. If that uid is
     * missing, index 0 is used. A null or empty list sends nothing.
     */
    fun loadAllUserList() {
        val list: List<UserInfo>? = UserInfoRepository.getInstance()
            .findAllByAccountId(AppPreferences.getAccountId())

        if (list == null || list.isEmpty()) {
            return
        }

        // -1 marks "not found". The loop stops at the first matching uid, so with duplicates the
        // earliest index is reported.
        var idx: Int = -1
        for (i in list.indices) {
            val userInfo = list[i]
            if (userInfo.getUid() == AppPreferences.getUid()) {
                idx = i
                break
            }
        }

        if (idx != -1) {
            val view = getView()
            if (view != null) {
                view.getAllUserListSuccess(list, idx)
            }
        } else {
            val view = getView()
            if (view != null) {
                view.getAllUserListSuccess(list, 0)
            }
        }
    }

    /**
     * Shows one calendar day. Records whose timeYYMMDD string equals the formatted date are sorted
     * oldest first and narrowed by part of day. The last remaining record then drives both the
     * headline value and the item list.
     */
    fun loadDataForDate(timestamp: Long, timeType: Int) {
        val bodyFatList: List<BodyFat>? = BodyFatRepository.getInstance().getAllByUid(AppPreferences.getUid())

        // Matching is plain string equality with timeYYMMDD, so this format and the stored one
        // must agree exactly.
        val selectedDate = DateUtils.formatDateDay(timestamp)

        if (bodyFatList == null || bodyFatList.isEmpty()) {
            val view = getView()
            if (view != null) {
                view.showEmptyNoData()
            }
            val view1 = getView()
            if (view1 != null) {
                view1.getDataAnalysis(0.0, 0.0, 0.0, 0.0)
            }
            return
        }

        // A null formatted date ends the call without any view update, unlike the empty-list case
        // above, which clears the screen.
        if (selectedDate == null) {
            return
        }

        // 过滤出包含所选日期的数据
        val dataForDate = bodyFatList.filter { entity ->
            selectedDate == entity.timeYYMMDD
        }.toMutableList()

        // No record on that date: bodyDataIsNull gets "--" and an empty unit so the headline is
        // cleared before the empty state and zero analysis.
        if (dataForDate.isEmpty()) {
            val view = getView()
            if (view != null) {
                view.bodyDataIsNull("--", "")
            }
            val view1 = getView()
            if (view1 != null) {
                view1.showEmptyNoData()
            }
            val view2 = getView()
            if (view2 != null) {
                view2.getDataAnalysis(0.0, 0.0, 0.0, 0.0)
            }
            return
        }

        // 处理排序
        dataForDate.sortWith(BodyFatTimestampComparator())

        // 处理时间过滤
        val finalDataForDate = filterByTimeRange(dataForDate, timeType)

        if (!finalDataForDate.isEmpty()) {
            // After the ascending sort the last element is the day's latest record in range.
            // showLastData picks a value for the current metric, and loadBodyFatItems uses that
            // last record whatever its values. refreshDataView is not called on this path, so no
            // summary or analysis is sent.
            this.showLastData(finalDataForDate)
            this.loadBodyFatItems(finalDataForDate[finalDataForDate.lastIndex])
        } else {
            val view = getView()
            if (view != null) {
                view.bodyDataIsNull("--", "")
            }
            val view1 = getView()
            if (view1 != null) {
                view1.showEmptyNoData()
            }
            val view2 = getView()
            if (view2 != null) {
                view2.getDataAnalysis(0.0, 0.0, 0.0, 0.0)
            }
        }
    }


    /**
     * 查询最后两次体脂记录
     */
    fun loadLastTwoBodyFat() {
        // 获取当前用户ID
        val uid = AppPreferences.getUid()

        // 查询最后两次体脂记录
        val bodyFats = BodyFatRepository.getInstance().getLatestTwo(uid)

        // 回调给 View
        val dataView = getView()
        // The repository result is forwarded without any empty or size check.
        if (dataView != null) {
            dataView.getLastTwoBodyFatDataSuccess(bodyFats)
        }
    }

    /**
     * Looks up chart tip text for an item type and for whether the extreme is the maximum, then
     * hands it straight to the view.
     */
    fun loadMaxMinIndexText(bodyFactIndex: Int, isValueMax: Boolean) {
        // 获取趋势图提示 VO
        val trendChartTipsVo: TrendChartTipsVo = BodyFatIndexConfig.getTrendChartTipsVo(bodyFactIndex, isValueMax)

        // 获取 View 回调
        val dataView = getView()
        if (dataView != null) {
            // 回调给 View
            dataView.getMaxMinAndUnitIndexTextSuccess(trendChartTipsVo)
        }
    }

    /**
     * 获取当天指定时间的毫秒时间戳
     * @param hour 小时
     * @param minute 分钟
     * @param timestamp 时间戳（毫秒）
     * @return 毫秒时间戳
     */
    fun getTimeOfDayMillis(hour: Int, minute: Int, timestamp: Long): Long {
        // Calendar.getInstance uses the default time zone, so window boundaries follow the
        // device's local day and move if that zone changes.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        // The date is kept and only the time of day is replaced, with seconds and milliseconds
        // zeroed. For example, 14:37:15.500 with (10, 0) gives 10:00:00.000 of the same day, which
        // can be earlier than the input.
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Builds the weight chart from records with a positive weight. It reverses the repository
     * order and then keeps the last nine, so which nine records appear depends on the order
     * getSortedByUid returns. When no record qualifies, no callback is made at all.
     */
    fun loadWeightChart() {
        val dataList: MutableList<BodyFat> = mutableListOf()

        val repo = BodyFatRepository.getInstance()
        val sortedBodyFats: Iterable<BodyFat>? = repo.getSortedByUid(AppPreferences.getUid())

        if (sortedBodyFats != null) {
            // 过滤掉体重 <= 0 的数据
            val validList = sortedBodyFats.filter { it.getWeightKg() > 0 }
            // 反转并取最多最后9条
            dataList.addAll(validList.reversed().takeLast(9))
        }

        // 回调给 View
        if (dataList.isNotEmpty()) {
            val view = getView()
            view?.getWeightChartDataSuccess(dataList)
        }
    }

    /**
     * Picks a summary builder by the current chart position. It then shows a time range and the
     * max and min, and sends an analysis of the records that have a value for that metric.
     */
    fun refreshDataView(bodyFats: MutableList<BodyFat>, isAllData: Boolean, days: Int) {
        // 1. 构造 summary 数据
        val summary: MutableList<String> = mutableListOf("", "", "", "")
        // The four placeholders are cleared at once, so the list holds only what the builder adds.
        // The builder must add at least four strings, or the reads of summary[0..3] below throw
        // IndexOutOfBoundsException.
        summary.clear()

        val currentPos = TrendChartMeasureDataActivity.currentTrendChartPosition

        // 2. 根据 currentPos 选择 summary 计算
        when (currentPos) {
            // Kilogram-type items use buildChartSummary, the same builder as the else branch, so
            // an unlisted position is summarised like weight.
            BodyFatItemType.WEIGHT.type,
            BodyFatItemType.MUSCLE.type,
            BodyFatItemType.BODY_FAT_KG.type,
            BodyFatItemType.NO_FAT_WEIGHT.type,
            BodyFatItemType.MUSCLE_CONTROL.type,
            BodyFatItemType.FAT_CONTROL_KG.type,
            BodyFatItemType.CONTROL_WEIGHT.type,
            BodyFatItemType.BONE.type,
            BodyFatItemType.WATER_KG.type,
            BodyFatItemType.PROTEIN_KG.type,
            BodyFatItemType.BODY_FAT_SUBCUT_KG.type,
            BodyFatItemType.CELL_MASS_KG.type,
            BodyFatItemType.MINERAL_KG.type,
            BodyFatItemType.WATER_ECW_KG.type,
            BodyFatItemType.WATER_ICW_KG.type,
            BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type,
            BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type,
            BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type,
            BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type,
            BodyFatItemType.BODY_FAT_KG_TRUNK.type,
            BodyFatItemType.MUSCLE_KG_LEFT_ARM.type,
            BodyFatItemType.MUSCLE_KG_LEFT_LEG.type,
            BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type,
            BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type,
            BodyFatItemType.MUSCLE_KG_TRUNK.type,
            BodyFatItemType.IDEAL_WEIGHT.type,
            BodyFatItemType.STANDARD_WEIGHT.type,
            BodyFatItemType.BODY_SKELETAL_KG.type -> {
                summary.addAll(buildChartSummary(bodyFats, TrendChartMeasureDataActivity.currentTrendChartPosition))
            }

            // Rate and percentage items use buildBodyFatSummary; each builder also receives the
            // position to pick the field.
            BodyFatItemType.FAT.type,
            BodyFatItemType.PROTEIN.type,
            BodyFatItemType.WATER.type,
            BodyFatItemType.SUB_FAT.type,
            BodyFatItemType.MUSCLE_RATE.type,
            BodyFatItemType.BODY_SKELETAL.type,
            BodyFatItemType.OBESITY.type,
            BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type,
            BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type,
            BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type,
            BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type,
            BodyFatItemType.BODY_FAT_RATE_TRUNK.type,
            BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type,
            BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type,
            BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type,
            BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type,
            BodyFatItemType.MUSCLE_RATE_TRUNK.type -> {
                summary.addAll(buildBodyFatSummary(bodyFats, TrendChartMeasureDataActivity.currentTrendChartPosition))
            }

            // BODY_GRADE is summarised here with the index items, though showLastData handles it
            // in its own branch.
            BodyFatItemType.VFAL.type,
            BodyFatItemType.BODY_GRADE.type,
            BodyFatItemType.BMI.type,
            BodyFatItemType.BODY_AGE.type,
            BodyFatItemType.SMI.type,
            BodyFatItemType.WHR.type -> {
                summary.addAll(summarizeBodyFat(bodyFats, TrendChartMeasureDataActivity.currentTrendChartPosition))
            }

            // BMR and DCI share one builder, and the passed position decides which of the two
            // fields it reads.
            BodyFatItemType.BMR.type,
            BodyFatItemType.DCI.type -> {
                summary.addAll(buildBmrOrDciSummary(bodyFats, TrendChartMeasureDataActivity.currentTrendChartPosition))
            }

            BodyFatItemType.HEART_RATE.type -> {
                summary.addAll(buildHeartRateSummary(bodyFats, TrendChartMeasureDataActivity.currentTrendChartPosition))
            }

            else -> {
                summary.addAll(buildChartSummary(bodyFats, TrendChartMeasureDataActivity.currentTrendChartPosition))
            }
        }

        // 3. 提取 summary 数据
        val max = summary[0]
        // Positions follow the builders' output order: 0 max, 1 min, 2 start time, 3 end time.
        val min = summary[1]
        val startTime = summary[2]
        val endTime = summary[3]

        // 4. 显示时间范围
        if (isAllData) {
            // For all data the range text is "start~end" from the summary, and the min and max are
            // sent here.
            val view = getView()
            view?.showDataTimeRange("$startTime~$endTime", false)
            val view1 = getView()
            view1?.getAllDataMinAndMaxDataInfo(max, min)
        } else {
            // For a period the range comes from the repository for the day count. The second
            // argument tells the view whether days is 0, and getDateRange must return at least two
            // entries.
            val rangeTime: MutableList<String> = BodyFatRepository.getInstance().getDateRange(days)
            val view = getView()
            if (view != null) {
                val rangeTime0 = rangeTime[0]
                val rangeTime1 = rangeTime[1]
                view.showDataTimeRange("$rangeTime0~$rangeTime1", days == 0)
            }
        }

        // 5. 非全部数据时回调
        if (days != 0) {
            // Together with the branch above: all-data calls (days 0) send the min and max once,
            // period calls send them once when days is nonzero, and period calls with days 0 do
            // not send them.
            val view2 = getView()
            view2?.getAllDataMinAndMaxDataInfo(max, min)
        }

        // The analysis uses filterNonZero's result, not the full list that fed the summary, so its
        // average, total, change per day and latest can rest on fewer records.
        val nonZeroBodyFats = filterNonZero(bodyFats, TrendChartMeasureDataActivity.currentTrendChartPosition)

        val analysis = summarize(nonZeroBodyFats, TrendChartMeasureDataActivity.currentTrendChartPosition)
        val view = getView()
        if (view != null) {
            view.getDataAnalysis(analysis.average, analysis.total, analysis.changePerDay, analysis.latest)
        }
    }

    /**
     * Chooses the headline value and unit for the current chart position, mostly from the list's
     * last positive reading. For BODY_GRADE, BMR, DCI and heart rate it also sends the filtered
     * list to getChartDataSuccess itself. A value of exactly "--" is sent to bodyDataIsNull, and
     * anything else to getLastDataSuccess.
     */
    fun showLastData(bodyFats: List<BodyFat>) {
        val currentPos = TrendChartMeasureDataActivity.currentTrendChartPosition
        val value: String
        val unit: String

        // 根据当前指标取最后一条有效数据及单位
        when (currentPos) {
            BodyFatItemType.WEIGHT.type,
            BodyFatItemType.MUSCLE.type,
            BodyFatItemType.BODY_FAT_KG.type,
            BodyFatItemType.NO_FAT_WEIGHT.type,
            BodyFatItemType.MUSCLE_CONTROL.type,
            BodyFatItemType.FAT_CONTROL_KG.type,
            BodyFatItemType.CONTROL_WEIGHT.type,
            BodyFatItemType.BONE.type,
            BodyFatItemType.WATER_KG.type,
            BodyFatItemType.PROTEIN_KG.type,
            BodyFatItemType.BODY_FAT_SUBCUT_KG.type,
            BodyFatItemType.CELL_MASS_KG.type,
            BodyFatItemType.MINERAL_KG.type,
            BodyFatItemType.WATER_ECW_KG.type,
            BodyFatItemType.WATER_ICW_KG.type,
            BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type,
            BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type,
            BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type,
            BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type,
            BodyFatItemType.BODY_FAT_KG_TRUNK.type,
            BodyFatItemType.MUSCLE_KG_LEFT_ARM.type,
            BodyFatItemType.MUSCLE_KG_LEFT_LEG.type,
            BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type,
            BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type,
            BodyFatItemType.MUSCLE_KG_TRUNK.type,
            BodyFatItemType.IDEAL_WEIGHT.type,
            BodyFatItemType.STANDARD_WEIGHT.type,
            BodyFatItemType.BODY_SKELETAL_KG.type -> {
                // The helper returns unit first and value second; "--" is passed for both as the
                // fallback.
                val pair: Pair<String, String> = buildLastValueResult(bodyFats, "--", "--", TrendChartMeasureDataActivity.currentTrendChartPosition)
                unit = pair.first
                value = pair.second
            }

            BodyFatItemType.FAT.type,
            BodyFatItemType.WATER.type,
            BodyFatItemType.PROTEIN.type,
            BodyFatItemType.SUB_FAT.type,
            BodyFatItemType.BODY_SKELETAL.type,
            BodyFatItemType.MUSCLE_RATE.type,
            BodyFatItemType.OBESITY.type,
            BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type,
            BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type,
            BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type,
            BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type,
            BodyFatItemType.BODY_FAT_RATE_TRUNK.type,
            BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type,
            BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type,
            BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type,
            BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type,
            BodyFatItemType.MUSCLE_RATE_TRUNK.type -> {
                val pair: Pair<String, String> = getBodyFatPercentIndex(bodyFats, "--", "--", TrendChartMeasureDataActivity.currentTrendChartPosition)
                unit = pair.first
                value = pair.second
            }

            BodyFatItemType.BMI.type,
            BodyFatItemType.VFAL.type,
            BodyFatItemType.BODY_AGE.type,
            BodyFatItemType.SMI.type,
            BodyFatItemType.WHR.type -> {
                val pair: Pair<String, String> = getBodyFatIndex(bodyFats, "--", "--", TrendChartMeasureDataActivity.currentTrendChartPosition)
                unit = pair.first
                value = pair.second
            }

            BodyFatItemType.BODY_GRADE.type -> {
                // Scores of 0 or below count as missing. For example, scores [80, 0, 76] give
                // value "76" and a chart list of two records; [0] gives "--" and no chart
                // callback.
                val scoreList = bodyFats.filter { it.getBodyScore() > 0 }
                if (scoreList.isNotEmpty()) {
                    value = scoreList[scoreList.lastIndex].getBodyScore().toString()
                    val view = getView()
                    if (view != null) {
                        view.getChartDataSuccess(scoreList)
                    }
                } else {
                    value = "--"
                }
                unit = AppPreferences.translate("FEN")
            }

            BodyFatItemType.BMR.type,
            BodyFatItemType.DCI.type -> {
                // The position is checked again inside the branch, so the same test picks BMR or
                // DCI both for filtering and for the shown value.
                val energyList = if (TrendChartMeasureDataActivity.currentTrendChartPosition == BodyFatItemType.BMR.type) {
                    bodyFats.filter { it.getBmr() > 0 }
                } else {
                    bodyFats.filter { it.getDCI() > 0 }
                }
                if (energyList.isNotEmpty()) {
                    val lastBodyFat = energyList.last()
                    value = (if (TrendChartMeasureDataActivity.currentTrendChartPosition == BodyFatItemType.BMR.type) lastBodyFat.getBmr() else lastBodyFat.getDCI()).toString()
                    val view = getView()
                    if (view != null) {
                        view.getChartDataSuccess(energyList)
                    }
                } else {
                    value = "--"
                }
                // The unit is fixed whether or not a value was found, so bodyDataIsNull also gets
                // "kcal".
                unit = "kcal"
            }

            BodyFatItemType.HEART_RATE.type -> {
                // Heart rates of 0 or below are skipped, so the headline shows the latest positive
                // reading, not necessarily the latest record.
                val heartRateList = bodyFats.filter { it.getHeartRate() > 0 }
                if (heartRateList.isNotEmpty()) {
                    value = heartRateList.last().getHeartRate().toString()
                    val view = getView()
                    if (view != null) {
                        view.getChartDataSuccess(heartRateList)
                    }
                } else {
                    value = "--"
                }
                unit = "bpm"
            }

            else -> {
                val pair: Pair<String, String> = buildLastValueResult(bodyFats, "--", "--", TrendChartMeasureDataActivity.currentTrendChartPosition)
                unit = pair.first
                value = pair.second
            }
        }

        // "--" is the empty marker shared with every branch above, so only that exact string
        // reaches bodyDataIsNull.
        if (value == "--") {
            val dataView = getView()
            if (dataView != null) {
                dataView.bodyDataIsNull(value, unit)
            }
        } else {
            val dataView = getView()
            if (dataView != null) {
                dataView.getLastDataSuccess(value, unit)
            }
        }
    }

    /**
     * Loads the records for the given day count. The last one is reported as the latest record
     * before the part-of-day filter runs, so it can lie outside the selected window. If nothing is
     * fetched, or nothing survives the filter, the view gets the repository date range, a null
     * latest record, the empty state and a zero analysis.
     */
    fun loadDataByPeriod(days: Int, timeType: Int) {
        val result: MutableList<BodyFat> = mutableListOf()
        val repository = BodyFatRepository.getInstance()

        // 获取时间段内的记录
        val bodyFats: List<BodyFat> = repository.getRecordsForDays(days)

        // The view is read once here and reused for every callback in this call.
        val dataView = getView()

        if (bodyFats.isEmpty()) {
            // 获取时间范围
            val rangeTime: MutableList<String> = repository.getDateRange(days)
            if (dataView != null) {
                val startTime = rangeTime[0]
                val endTime = rangeTime[1]
                dataView.showDataTimeRange("$startTime~$endTime", days == 0)
            }
            // null is sent as the latest record in both empty outcomes of this method.
            dataView?.getLastBodyFatSuccess(null)
            dataView?.showEmptyNoData()
            dataView?.getDataAnalysis(0.0, 0.0, 0.0, 0.0)
            return
        }

        // 回调最后一条记录
        dataView?.getLastBodyFatSuccess(bodyFats[bodyFats.size - 1])
        result.addAll(bodyFats)
        val results: MutableList<BodyFat> = filterByTimeRange(result, timeType)

        if (results.isNotEmpty()) {
            // isAllData false makes refreshDataView show the repository range for days instead of
            // the summary's own dates.
            this.refreshDataView(results, false, days)
        } else {
            val rangeTime: MutableList<String> = repository.getDateRange(days)
            if (dataView != null) {
                val startTime = rangeTime[0]
                val endTime = rangeTime[1]
                dataView.showDataTimeRange("$startTime~$endTime", days == 0)
            }
            dataView?.getLastBodyFatSuccess(null)
            dataView?.showEmptyNoData()
            dataView?.getDataAnalysis(0.0, 0.0, 0.0, 0.0)
        }
    }

    // 账号为空时只保存到本地，否则先上传
    fun updateUserInfo(userInfo: UserInfo) {
        // With an account the local save happens only in UserInfoUploadObserver.onResponse, and
        // onResponseCode just shows a message and saves nothing.
        if (!AppPreferences.isAccountIdEmpty()) {
            ApiManager.getUserApi().uploadUserInfo(userInfo)
                .subscribe(UserInfoUploadObserver(userInfo))
        } else {
            // This local-only path sets isDelete to 0 but leaves flag as it is, while the upload
            // path also sets flag to 1.
            userInfo.setIsDelete(0)
            UserInfoRepository.getInstance().saveUserInfo(userInfo)
        }
    }
}
