/*
 * Turns a list of body-composition records into the trend screen's line chart and statistics
 * panel, for whichever metric TrendChartMeasureDataActivity.currentTrendChartPosition selects.
 * refreshTrendData is the entry point: it configures the x axis, right axis and data set, sets the
 * zoom, scrolls to and highlights the newest point, then calls updateTargetLine and
 * updateStatistics, which in turn calls updateDistanceToAim. getBodyFatValue is the single mapping
 * from metric type to record field, and the statistics and distance values depend on it. The
 * remaining extensions handle the overflow menu, camera and Bluetooth permission flows, and the
 * time-range dialog that asks the presenter to reload data.
 */
package unnamed

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.graphics.ColorUtils
import androidx.core.graphics.toColorInt

import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.device.ui.bind.BindDeviceTypeGuideActivity
import com.dornenex.health.ui.MeasureBodyFatResultActivity
import com.dornenex.health.ui.TrendChartMeasureDataActivity
import com.dornenex.mine.ui.device.DeviceListActivity
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuSelectTimeDialog
import com.dornenex.mvpbase.basedialog.popup.ListPopup
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.config.TrendChartSelectTimeVo
import com.dornenex.mvpbase.config.TrendChartTipsVo
import com.dornenex.mvpbase.googlezxing.MultipleQRCodeScanningActivity
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.fragment.TrendFragment
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.theme.R
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.BodyFat

import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.absoluteValue

/**
 * Non-empty input keeps a copy in listBodyFat and rebuilds the whole chart. Empty input clears the
 * chart data so the library shows its no-data text, and the statistics fall back to dashes.
 */
fun TrendFragment.refreshTrendData(list: List<BodyFat>) {
    if(list.isNotEmpty()){
        showCompleteUI()
        listBodyFat.clear()
        listBodyFat.addAll(list)
        //LINE和无数据背景图互斥
        val mSHDataList = ArrayList<Entry>()
        // The list handed to buildEntries here is the same list that is later drawn, used to size
        // the zoom, and used to pick the highlighted point.
        buildEntries(list, mSHDataList)
        setupXAxis(list)

        // The right axis is returned and stored under the name yAxisLeft; the null check below
        // depends on it.
        val yAxisLeft = setupRightAxis()
        mLineChart?.run {
            setScaleEnabled(false)
            setTouchEnabled(true)
            setPinchZoom(false)
            animateX(100)
            setDragEnabled(true)
            setHighlightPerDragEnabled(true)
            // At most five x units are visible at once. Because x values are record indices, that
            // means about five intervals between points.
            val xRange = 5F // 设置 visibleXRange 的值为希望观察的范围大小
            setVisibleXRangeMaximum(xRange)
        }

        // This must run before the block below, because it sets mLineChart.data; getEntryCount
        // would fail on a null data object if called earlier.
        drawTrendLine(mSHDataList)
        if(yAxisLeft != null){
            yAxisLeft.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            mLineChart?.run {
                if((mSHDataList.size)>6){
                    // The zoom is locked to one value so the user can drag but not zoom. Example:
                    // 12 entries gives 12/5*1.05 = 2.52, so about 12/2.52 ≈ 4.8 index units fill
                    // the width.
                    val defaultFocusResetX = (mSHDataList.size / 5f)*1.05f
                    viewPortHandler?.setMinMaxScaleX(defaultFocusResetX, defaultFocusResetX)
                }else{
                    viewPortHandler?.setMinMaxScaleX(1f, 1f)
                }
                // x values are indices 0..n-1, so n-1 is the newest record. Scrolling there shows
                // the latest measurements first.
                val maxXValue = data.getEntryCount().toFloat() - 1
                moveViewToX(maxXValue)
                if (mSHDataList.isNotEmpty()){
                    val lastEntry = mSHDataList[mSHDataList.size-1]
                    // Data set index 0 is the only data set that drawTrendLine creates. Passing
                    // true fires the selection listeners as if the user had tapped the point.
                    highlightValue(Highlight(lastEntry.getX(), lastEntry.getY(), 0), true)
                }

            }
        }
        // Called after drawTrendLine so the limit line is attached to the axis of the chart that
        // is being invalidated with the new data.
        updateTargetLine()
        updateStatistics(list)
    }else{
        showEmptyView()
        mLineChart?.run {
            setNoDataText( AppPreferences.instance.translate("MEI_YOU_GENG_DUO"))
            setNoDataTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            // Setting data to null is what makes the chart draw the no-data text set just above.
            data = null
            invalidate()
        }
        updateStatistics(emptyList())
    }

}

/**
 * Menu positions follow the order of the translated labels in the array: 0 adds a device, 1 scans
 * a code, 2 opens the device list, 3 shares.
 */
fun TrendFragment.showMoreMenu() {
    ListPopup.Builder(mContext)
        .setList(arrayOf(AppPreferences.instance.translate("add_device"),
            AppPreferences.instance.translate("SAO_YI_SAO"),
            AppPreferences.instance.translate("SHE_BEI_GUAN_LI"),
            AppPreferences.instance.translate("SHU_JU_FEN_XIANG")
        ))
        .setXOffset(mContext.resources.getDimension(R.dimen.dp_20).toInt())
        .setListener(object : ListPopup.OnListener<String> {
          override fun onSelected(popup: BasePopupWindow?, position: Int, data: String) {
            when (position) {
                0 -> {
                    this@showMoreMenu.addDevice()
                }
                1-> {
                    this@showMoreMenu.startQrCodeScan()
                }
                 2->{//SHE_BEI_GUAN_LI
                     startActivity(DeviceListActivity::class.java)
                }
                3->{
                    // A null uid is passed as an empty string. The share path only runs when a
                    // latest record exists for that uid.
                    val latestBodyFat = BodyFatRepository.instance.getLatestByUid(AppPreferences.instance.uid?:"")
                    if(latestBodyFat!=null){
                        // The share flag is set before the result screen launches, so it is
                        // already in place when that screen starts.
                        MeasureBodyFatResultActivity.setDirectStartShare(true)
                        this@showMoreMenu.context?.let {
                            MeasureBodyFatResultActivity.launch(it,latestBodyFat)
                        }
                    }else{
                        this@showMoreMenu.context?.let {
                            // With no record to share, this opens the measurement-data screen with
                            // argument 0 instead.
                            TrendChartMeasureDataActivity.start(it,0)
                        }
                    }

                }
            }
          }
        })
        .setBackgroundDimAmount(0.45f)
        .showAsDropDown(mGoToDeviceListIV)
}

private fun TrendFragment.addDevice(){
    this.startBindDevice()
}

fun TrendFragment.startQrCodeScan() {
    // This needs the host activity to be a HomeActivity. If the fragment has no activity, the call
    // does nothing.
    this.activity?.let { it as HomeActivity }?.run {
        applyForPermission(PermissionType.CAMERA, object : AppActivity.PermissionCallback{
            override fun onGranted(permissions: List<String?>, all_granted: Boolean) {
                // Partial or denied grants do nothing here. The scan result comes back through the
                // fragment's activity result using REQUEST_CODE_SCAN_CODE.
                if (all_granted) {
                    val intent = Intent(this@startQrCodeScan.mContext, MultipleQRCodeScanningActivity::class.java)
                    this@startQrCodeScan.startActivityForResult(intent, BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code)
                }
            }

        })

    }

}
/**
 * This requests the Bluetooth scan permission through HomeActivity. A full grant opens the bind
 * guide in BindNormal mode; anything less shows the permission hint with argument 0.
 */
fun TrendFragment.startBindDevice() {
    this.activity?.let { it as HomeActivity }?.run {
        applyForPermission(PermissionType.BLUETOOTH_SCAN,object : AppActivity.PermissionCallback {
            override fun onGranted(permissions: List<String?>, all_granted: Boolean) {
                if (all_granted) {
                    BindDeviceTypeGuideActivity.start(this@startBindDevice.mContext,BindDeviceTypeGuideActivity.Companion.JumType.BindNormal.value)
                }else{
                    DeviceHelper.instance.openPermissionHint(this@startBindDevice.context!!, 0)
                }
            }
        }, false)
    }

}

fun TrendFragment.showEmptyView() {
    // This replaces the content with the empty-trend illustration and a translated message on the
    // background_a_100 colour.
    showLayoutHasBackgroundStr(R.drawable.icon_empty_trendchart, AppPreferences.instance.translate("ZAN_WU_SHU_JU"), R.color.background_a_100, null)

}
/**
 * The dialog is preselected with the current mTrendChartSelectTimeType. Picking an item stores the
 * new type, updates both duration labels and starts a reload.
 */
fun TrendFragment.showTimeSelectDialog() {
    context?.let {
        MenuSelectTimeDialog.Builder(it)
            .setTitleText(AppPreferences.instance.translate("XUAN_ZHE_SHI_JIAN_DUAN"))
            .setData( BodyFatIndexConfig.instance.trendSelectTimes)
            .setSelect(mTrendChartSelectTimeType)
            .setCancelText(AppPreferences.instance.translate("QU_XIAO"))
            .setOnSelectListener( object : MenuSelectTimeDialog.MenuSelectListener<TrendChartSelectTimeVo>{
                override fun onItemSelect(
                    dialog: BaseDialog?,
                    position: Int,
                    data: TrendChartSelectTimeVo
                ) {
                    mTrendChartSelectTimeType = data.timeType
                    mIndexTimeDTV?.text = data.timeName
                    mTvDurationTips?.text = data.timeName
                    // The reload call depends on the range mode: all data by type, a single day
                    // anchored at mCurrentTime, or a week or month period passed as
                    // mDataRangeType.
                    if (mDataRangeType == -1) {
                        //0:day ,  更早为周、月 ，-1 全时间段；
                        presenter.loadMeasureDataByType(mTrendChartSelectTimeType)
                    }else if(mDataRangeType == 0){
                        presenter.loadDataForDate(mCurrentTime,mTrendChartSelectTimeType)
                    }else {
                        presenter.loadDataByPeriod(mDataRangeType,mTrendChartSelectTimeType)
                    }
                }
            } ).show()
    }
}


/**
 * This installs a label formatter on the right axis and returns that axis, or null when there is
 * no chart.
 */
fun TrendFragment.setupRightAxis(): YAxis?{
    val axisRight = mLineChart?.axisRight
    axisRight?.run {
        setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float ): String {
                // The unit setting and the current metric are read each time a label is drawn, not
                // when the formatter is installed. Weight in the "st:lb" setting goes through
                // formatWeightForDevice with argument 2; every other case goes through
                // formatHeight.
                return if(AppPreferences.instance.weightUnitString=="st:lb" && TrendChartMeasureDataActivity.currentTrendChartPosition == BodyFatItemType.WEIGHT.type)WeightUnitFormatter.instance.formatWeightForDevice(value.toDouble(), 2) else   UnitConverter.instance.formatHeight(value).toString()

            }
        })
    }
    return axisRight
}

/**
 * Only weight and fat get a dashed target line. Every other path still invalidates so the cleared
 * lines disappear from the screen.
 */
fun TrendFragment.updateTargetLine() {
    val axisRight = mLineChart?.axisRight
    if(axisRight == null)return
    // Old lines are cleared first so that repeated refreshes do not stack several target lines.
    axisRight.removeAllLimitLines()
    val currentTrendChartPosition = TrendChartMeasureDataActivity.currentTrendChartPosition
    val isWeight = currentTrendChartPosition == BodyFatItemType.WEIGHT.type
    val isFat = currentTrendChartPosition == BodyFatItemType.FAT.type

    if (!isWeight && !isFat) {
        mLineChart?.invalidate()
        return
    }

    val userInfoRepository = UserInfoRepository.instance
    val appPreferences = AppPreferences.instance
    val userInfo = userInfoRepository.findByUid(appPreferences.uid)
    if(userInfo == null){
        mLineChart?.invalidate()
        return
    }

    val targetLabel = appPreferences.translate("MU_BIAO_YA_FEI")
    var targetValue: Float
    val targetText: String

    if (isWeight) {
        val targetWeight = userInfo.targetWeight
        // A target weight of zero or less counts as not set, so no line is drawn.
        if (targetWeight <= 0.0) {
            mLineChart?.invalidate()
            return
        }
        targetValue = try {
            // In the "st:lb" setting the raw targetWeight is used as the line position. Otherwise
            // it is converted with formatWeight to one decimal and parsed back to a float.
            if( appPreferences.weightUnitString=="st:lb"){
                targetWeight.toFloat()
            }else{
                WeightUnitFormatter.instance.formatWeight(targetWeight,1).toFloat()
            }
        } catch (e: Exception) {
            // If the conversion or parse throws, the line falls back to the raw targetWeight
            // value.
            targetWeight.toFloat()
        }
        // The label uses formatWeight with its default arguments, so the text can differ from the
        // position computed above.
        targetText = "$targetLabel: ${WeightUnitFormatter.instance.formatWeight(targetWeight)}"
    } else {
        val targetBodyFat = userInfo.targetBodyFat
        if (targetBodyFat <= 0.0) {
            mLineChart?.invalidate()
            return
        }
        // Body fat needs no unit conversion, so the target is drawn and labelled as stored.
        targetValue = targetBodyFat.toFloat()
        targetText = "$targetLabel: $targetBodyFat"
    }

    val targetLine = LimitLine(targetValue, targetText).apply {
        setLineWidth(1.5f)
        enableDashedLine(10f, 6f, 0f)
        setLineColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
        setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        setTextSize(10f)
        setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP)
    }

    axisRight.addLimitLine(targetLine)
    mLineChart?.invalidate()
}
/**
 * This replaces the chart data with one brand-coloured, smoothed data set built from the given
 * entries.
 */
fun TrendFragment.drawTrendLine(values: ArrayList<Entry>) {
    val dataSet = LineDataSet(values,"")
    val colorString = ColorSchemeE.BRAND_100.color
    dataSet.setColor(Color.parseColor(colorString))
    dataSet.setCircleColor(Color.parseColor(colorString))
    dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);// 设置曲线效果
    dataSet.setDrawValues(false)
    dataSet.setHighlightLineWidth(3f)
    dataSet.setFillFormatter(null)
    dataSet.setValueTextSize(14f);// 节点字体
    dataSet.setLineWidth(2f)// 线宽
    dataSet.setCircleRadius(4f)// 显示的拐点大小
    dataSet.setDrawFilled(false)// 拐点内圆

    // Fill is turned off above, but the fill formatter and drawable are still configured. If fill
    // is ever enabled, the area will reach down to the left axis minimum.
    dataSet.setFillFormatter { _, _ ->
        // 填充线位置取左侧 Y 轴的值
        mLineChart!!.axisLeft.getAxisMinimum()
    }

    dataSet.setValueFormatter(object : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            // Weight in the "st:lb" setting is formatted with formatWeightForDevice with argument
            // 2; all other values use plain Float.toString.
            val default =if(AppPreferences.instance.weightUnitString=="st:lb" && TrendChartMeasureDataActivity.currentTrendChartPosition == BodyFatItemType.WEIGHT.type)WeightUnitFormatter.instance.formatWeightForDevice(value.toDouble(), 2) else   value.toString()
            return default
        }
    })
    dataSet.setHighlightEnabled(true)

    // The gradient runs from fully transparent at the bottom (the same colour with alpha 0) to the
    // brand colour at 40% at the top.
    val colorStart :Int = ColorSchemeE.BRAND_100.percent(40).toColorInt()
    val colorEnd = ColorUtils.setAlphaComponent(colorStart,0)
    val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(colorEnd,colorStart))
    dataSet.setFillDrawable(gradientDrawable)

    val dataSets: MutableList<ILineDataSet> = ArrayList()
    dataSets.add(dataSet) // add the data sets

    // create a data object with the data sets
    val q = LineData(dataSets)

    // set data
    mLineChart?.data = q
    mLineChart?.invalidate()

}



/**
 * x values are list indices, so the axis is pinned to 0..size-1 and the formatter maps each index
 * back to its record. Example: 10 records give an axis from 0 to 9 with 6 labels; 4 records give 4
 * labels.
 */
fun TrendFragment.setupXAxis(list: List<BodyFat>) {
    mLineChart!!.run {
        xAxis.run {
            if(list.size > 6){
                setLabelCount(5+1)
            }else{
                setLabelCount(list.size)
            }
            setAxisMaximum((list.size -1).toFloat())
            setAxisMinimum(0f)
            setValueFormatter(object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // 将 X 轴的值转换为对应记录的时间
                    val dataIndex = value.toInt()
                    // Non-integer or out-of-range values get an empty label; toInt truncates, so
                    // 2.7 maps to record 2.
                    return if (dataIndex < list.size && dataIndex >=0) {
                        val time = list[dataIndex]
                        // When the day tab is selected, labels show hour and minute. Otherwise
                        // they show a region-formatted month and day, using the stored country
                        // code.
                        if(mDaySelectSTV?.isSelected == true){
                            DateUtils.instance.formatHourMinute(time.timestamp)
                        }else{
                            RegionDateFormatter.instance.formatMonthDayForRegion(time.timestamp, AppPreferences.instance.countryCode)
                        }

                    } else {
                        ""
                    }

                }
            })
        }

    }

}
/**
 * This maps a metric type to its field on BodyFat as a Double; the first matching branch wins.
 * Integer fields are widened, for example visceralFat with +.0. An unknown type returns 0.0, which
 * updateStatistics filters out, so every statistic shows dashes.
 */
private fun getBodyFatValue(bodyFat: BodyFat, type: Int): Double {
   return when{
       type == BodyFatItemType.WEIGHT.type ->bodyFat.weightKg
       type == BodyFatItemType.FAT.type -> bodyFat.fat
       type == BodyFatItemType.MUSCLE.type -> bodyFat.muscleKg
       type == BodyFatItemType.BODY_FAT_KG.type -> bodyFat.bodyFatKg
       type == BodyFatItemType.NO_FAT_WEIGHT.type -> bodyFat.loseFatWeightKg
       type == BodyFatItemType.BONE.type -> bodyFat.boneKg
       type == BodyFatItemType.WATER.type -> bodyFat.waterPercentage
       type == BodyFatItemType.PROTEIN.type -> bodyFat.proteinPercentage
       type == BodyFatItemType.BMI.type -> bodyFat.bmi
       type == BodyFatItemType.VFAL.type -> bodyFat.visceralFat+.0
       type == BodyFatItemType.BODY_AGE.type -> bodyFat.bodyAge.toDouble()
       type == BodyFatItemType.BODY_GRADE.type -> bodyFat.bodyScore.toDouble()
       type == BodyFatItemType.BMR.type -> bodyFat.bmr.toDouble()
       type == BodyFatItemType.HEART_RATE.type -> bodyFat.heartRate.toDouble()

       type == BodyFatItemType.SUB_FAT.type -> bodyFat.vfPercentage
       type == BodyFatItemType.BODY_SKELETAL.type -> bodyFat.bonePercentage
       type == BodyFatItemType.MUSCLE_RATE.type -> bodyFat.musclePercentage
       type == BodyFatItemType.MUSCLE_CONTROL.type -> bodyFat.bodyMuscleControl
       type == BodyFatItemType.FAT_CONTROL_KG.type -> bodyFat.fatControlKg
       type == BodyFatItemType.CONTROL_WEIGHT.type -> bodyFat.controlWeightKg
       type == BodyFatItemType.WATER_KG.type -> bodyFat.waterKg
       type == BodyFatItemType.PROTEIN_KG.type -> bodyFat.proteinKg
       type == BodyFatItemType.BODY_FAT_SUBCUT_KG.type -> bodyFat.bodyFatSubCutKg
       type == BodyFatItemType.CELL_MASS_KG.type -> bodyFat.cellMassKg
       type == BodyFatItemType.MINERAL_KG.type -> bodyFat.mineralKg
       type == BodyFatItemType.OBESITY.type -> bodyFat.obesity
       type == BodyFatItemType.WATER_ECW_KG.type -> bodyFat.waterECWKg
       type == BodyFatItemType.WATER_ICW_KG.type -> bodyFat.waterICWKg
       type == BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type -> bodyFat.bodyFatKgLeftArm
       type == BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type -> bodyFat.bodyFatKgLeftLeg
       type == BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type -> bodyFat.bodyFatKgRightArm
       type == BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type -> bodyFat.bodyFatKgRightLeg
       type == BodyFatItemType.BODY_FAT_KG_TRUNK.type -> bodyFat.bodyFatKgTrunk
       type == BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type -> bodyFat.bodyFatRateLeftArm
       type == BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type -> bodyFat.bodyFatRateLeftLeg
       type == BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type -> bodyFat.bodyFatRateRightArm
       type == BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type -> bodyFat.bodyFatRateRightLeg
       type == BodyFatItemType.BODY_FAT_RATE_TRUNK.type -> bodyFat.bodyFatRateTrunk
       type == BodyFatItemType.MUSCLE_KG_LEFT_ARM.type -> bodyFat.muscleKgLeftArm
       type == BodyFatItemType.MUSCLE_KG_LEFT_LEG.type -> bodyFat.muscleKgLeftLeg
       type == BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type -> bodyFat.muscleKgRightArm
       type == BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type -> bodyFat.muscleKgRightLeg
       type == BodyFatItemType.MUSCLE_KG_TRUNK.type -> bodyFat.muscleKgTrunk
       type == BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type -> bodyFat.muscleRateLeftArm
       type == BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type -> bodyFat.muscleRateLeftLeg
       type == BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type -> bodyFat.muscleRateRightArm
       type == BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type -> bodyFat.muscleRateRightLeg
       type == BodyFatItemType.MUSCLE_RATE_TRUNK.type -> bodyFat.muscleRateTrunk
       type == BodyFatItemType.IDEAL_WEIGHT.type -> bodyFat.idealWeight
       type == BodyFatItemType.STANDARD_WEIGHT.type -> bodyFat.bodyStandardWeightKg
       type == BodyFatItemType.BODY_SKELETAL_KG.type -> bodyFat.skeletalMuscleKg
       type == BodyFatItemType.SMI.type -> bodyFat.smi
       type == BodyFatItemType.WHR.type -> bodyFat.whr
       type == BodyFatItemType.DCI.type -> bodyFat.dci.toDouble()

        else -> {
            0.0
        }
    }
}
/**
 * This fills the statistics panel for the current metric: name and units, highest, lowest,
 * average, change, change per day, and distance to target.
 */
fun TrendFragment.updateStatistics(bodyFatList: List<BodyFat>) {
    val type = TrendChartMeasureDataActivity.currentTrendChartPosition
    // Only range mode 0 passes true to buildTrendTips; every other mode passes false.
    val currentOrComparisonDateRangeType = mDataRangeType == 0
    val trendChartTipsVo: TrendChartTipsVo = BodyFatIndexConfig.instance.buildTrendTips(type, currentOrComparisonDateRangeType)
    val (indexName, unit) = Pair(trendChartTipsVo.indexName,trendChartTipsVo.unit)

    mIndexNameTV?.run {
        text = indexName
    }
    mTvHighestUnit?.text = unit
    mTvAverageUnit?.text = unit
    mTvChangeRateUnit?.text = unit
    mTvLowUnit?.text = unit
    mTvChangeUnit?.text = unit
    mTvDistanceAimUnit?.text = unit
    // The "st:lb" formatting path is used only when the tip's unit text equals the stored weight
    // unit string.
    val isStLb =unit ==  AppPreferences.instance.weightUnitString
    // Records whose value is 0 or below are left out. For example, values 0, 70.2 and 69.8 become
    // 70.2 and 69.8, so missing measurements do not pull down the minimum or the average.
    val filteredList = bodyFatList.filter { getBodyFatValue(it, type) > 0.0 }
    if (filteredList.isEmpty()) {
        mTvHighestValue?.text = "--"
        mTvLowValue?.text = "--"
        mTvAverageValue?.text = "--"
        mTvChangeValue?.text = "--"
        mTvChangeRateValue?.text = "--"
        mTvLowUnit?.visibility = View.GONE
        mTvChangeUnit?.visibility = View.GONE
        mTvHighestUnit?.visibility = View.GONE
        mTvAverageUnit?.visibility = View.GONE
        mTvChangeRateUnit?.visibility = View.GONE
        tv_change_rate_unit_day?.visibility = View.GONE
        // A latest value of 0.0 makes updateDistanceToAim show dashes for weight and fat, and for
        // every other metric as well.
        updateDistanceToAim(0.0) // 默认值

    } else {
        val values = filteredList.map { getBodyFatValue(it, type) }
        // 最高值
        mTvHighestValue?.run {
            text = formatValue(isStLb,type,values.maxOrNull() ?: 0.0)
        }
        mTvHighestUnit?.visibility = View.VISIBLE

        // 最低值
        mTvLowValue?.run {
            text = formatValue(isStLb,type,values.minOrNull() ?: 0.0)
        }

        mTvLowUnit?.visibility = View.VISIBLE

        // 平均值
        val averageValue = values.average()
        mTvAverageValue?.run {
            text = formatValue(isStLb,type,averageValue)
        }
        mTvAverageUnit?.visibility = View.VISIBLE

        // 变化值/速度：最后一天减去第一天
        val firstValue = values.first()
        val lastValue = values.last()
        val changeValue = lastValue - firstValue

//若结果小于 0.1 或大于-0.1,条项，均不显示

        if (PPUtil.keepPoint1D(changeValue) == 0.0){
            mTvChangeValue?.text = "--"
            mTvChangeUnit?.visibility = View.GONE
            tv_change_rate_unit_day?.visibility = View.GONE
        }else{
            mTvChangeValue?.text = formatValue(isStLb,type,changeValue.absoluteValue)
            mTvChangeUnit?.visibility = View.VISIBLE
            tv_change_rate_unit_day?.visibility = View.VISIBLE
        }

        // 变化速率：变化值除以总天数
        val totalDays = if (filteredList.size > 1) {
            val firstTimestamp = filteredList.first().timestamp
            val lastTimestamp = filteredList.last().timestamp
            val differenceMillis = lastTimestamp - firstTimestamp
            TimeUnit.MILLISECONDS.toDays(abs(differenceMillis))
        } else {
            0L
        }

        // NaN marks cases with no rate: a single record, or records less than a day apart.
        // Example: a change of 70.0 to 68.5 over 10 days gives 1.5/10 = 0.15 per day.
        val changeRateValue = if (filteredList.size > 1 && totalDays > 0) changeValue.absoluteValue / totalDays else Double.NaN

        if (!(changeRateValue).isNaN() && PPUtil.keepPoint1D(changeRateValue) != 0.0){
            mTvChangeRateValue?.text = formatValue(isStLb,type,changeRateValue)
            mTvChangeRateUnit?.visibility = View.VISIBLE
        }else{
            mTvChangeRateValue?.text = "--"
            mTvChangeRateUnit?.visibility = View.GONE
        }
        // The distance to target uses the last kept value, which follows list order.
        updateDistanceToAim(values.last())
    }


}

/**
 * This formats a statistic. In "st:lb" mode, weight uses device formatting at Point005 accuracy
 * and other metrics use formatWeight. Otherwise the value is rounded to one decimal, so 68.46
 * would show as 68.5 under normal half-up rounding.
 */
private fun formatValue(isStLb:Boolean, type: Int, value: Double): String {
    return if (isStLb) {
        if (type == BodyFatItemType.WEIGHT.type) {
            WeightUnitFormatter.instance.formatWeightForDevice(value,PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005.type, true)
        } else {
            WeightUnitFormatter.instance.formatWeight(value)
        }
    } else {
        UnitConverter.instance.roundToOneDecimal(value).toString()
    }
}
/**
 * This shows how far latestValue is from the user's target, only for weight and fat. The user
 * record is looked up again by uid on every call.
 */
fun TrendFragment.updateDistanceToAim( latestValue: Double) {
    val userInfoRepository = UserInfoRepository.instance
    val appPreferences = AppPreferences.instance
    val userInfo = userInfoRepository.findByUid(appPreferences.uid)
    val currentTrendChartPosition = TrendChartMeasureDataActivity.currentTrendChartPosition

    // A missing user record gives a target of 0.0, so weight falls into the dashes case below.
    if (currentTrendChartPosition == BodyFatItemType.WEIGHT.type) {
        val targetWeightKg = userInfo?.targetWeight ?: 0.0

        // 检查数值有效性
        if (latestValue <= 0.0 || targetWeightKg <= 0.0) {
            mTvDistanceAimValue?.text = "--"
            mTvDistanceAimUnit?.visibility = View.GONE
            return
        }

        mTvDistanceAimUnit?.visibility = View.VISIBLE

         // With gain status 0, only an amount above the target is shown. Example: latest 72,
         // target 68 shows formatWeight(4.0), and 66 would show 0. Any other status shows only the
         // amount below the target.
         if( appPreferences.getGainStatus() == 0){
             val diffValue = latestValue - targetWeightKg
             if(diffValue<=0){
                 mTvDistanceAimValue?.text = WeightUnitFormatter.instance.formatWeight(0.0)
             }else{
                 mTvDistanceAimValue?.text = WeightUnitFormatter.instance.formatWeight(diffValue.absoluteValue)

             }
        }else{
             val diffValue = latestValue - targetWeightKg
             if(diffValue<=0){
                 mTvDistanceAimValue?.text = WeightUnitFormatter.instance.formatWeight(diffValue.absoluteValue)
             }else{
                 mTvDistanceAimValue?.text =  WeightUnitFormatter.instance.formatWeight(0.0)
             }
         }


    }else if(currentTrendChartPosition == BodyFatItemType.FAT.type){
        // 获取目标体脂率，默认 20
        val targetBodyFat = userInfo?.targetBodyFat ?: 20.0

        if (latestValue <= 0.0 ||targetBodyFat<=0.0) {
            mTvDistanceAimValue?.text = "--"
           mTvDistanceAimUnit?.visibility = View.GONE
            return
        }

        mTvDistanceAimUnit?.visibility = View.VISIBLE

        val userSetTargetBodyFatStatus = appPreferences.targetBodyFatStatus

        // Example: latest 25.3 and target 20 give 5.3 in status 0. In any other status the same
        // values show 0.0.
        val diffText = if (userSetTargetBodyFatStatus == 0) {
            // 减脂目标：当前体脂率大于目标时显示差值，否则 0
            val value = latestValue - targetBodyFat
            if (value <= 0) "0.0" else UnitConverter.instance.roundToOneDecimal(value.absoluteValue).toString()
        } else {
            // 增肌目标：目标体脂率大于当前时显示差值，否则 0
            val value = latestValue - targetBodyFat
            if (value <= 0) UnitConverter.instance.roundToOneDecimal(value.absoluteValue).toString() else "0.0"
        }

        mTvDistanceAimValue?.text = diffText
    }
    else{
        // Metrics other than weight and fat have no target, so the distance shows dashes and its
        // unit is hidden.
        mTvDistanceAimValue?.text = "--"
        mTvDistanceAimUnit?.visibility = View.GONE
    }

}
