/*
 * Draws a single-line body-composition trend chart on TrendChartMeasureDataActivity and handles
 * its menus. BodyFat records become chart entries whose x value is the record's list index, and
 * taps on a point fill the marker view and ask the presenter for that record's items. The activity
 * holds the shared state: this code reads and writes its mLineChart, listBodyFat, tab selection
 * and range fields. The static currentTrendChartPosition picks the metric that every entry
 * builder, formatter and marker branch reads. Menus and dialogs change the metric or time window
 * and then re-query the presenter, and new results arrive through showBodyFatData, which must fill
 * listBodyFat before taps are handled.
 */
package unnamed

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.graphics.ColorUtils

import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.health.ui.DeviceManualInputWeightActivity
import com.dornenex.health.ui.HistoryBodyDataActivity
import com.dornenex.health.ui.TrendChartMeasureDataActivity
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuSelectTimeDialog
import com.dornenex.mvpbase.basedialog.popup.ListPopup
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.config.TrendChartConfigVo
import com.dornenex.mvpbase.config.TrendChartSelectTimeVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.theme.R
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.BodyFat

import java.io.File

/** 绑定并展示曲线数据（含样式） */
internal fun bindLineData(activity: TrendChartMeasureDataActivity, values: ArrayList<Entry>) {
    // The dataset label is the current metric name kept in mCurrentTrendChartName, so
    // updateIndexName or showIndexMenu must set it before binding for the legend to show the right
    // name.
    val lineDataSet = LineDataSet(values, activity.mCurrentTrendChartName).apply {
        // 设置样式
        val textThemeColor = ColorSchemeE.BRAND_100
        // Line and point circles share the brand colour; the gradient below uses that colour's 40
        // percent variant.
        setColor(Color.parseColor(textThemeColor.color))
        setCircleColor(Color.parseColor(textThemeColor.color))
        mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        setDrawValues(false)
        setHighlightLineWidth(3f)
        // This null fill formatter is replaced just below by a lambda that returns the left axis
        // minimum at draw time; that lambda force-unwraps mLineChart.
        setFillFormatter(null)
        setValueTextSize(14f)
        setLineWidth(2f)
        setCircleRadius(4f)
        setDrawFilled(false)
        setHighlightEnabled(true)

        // 填充区域的基线取自左侧 Y 轴
        setFillFormatter { _, _ ->
            activity.mLineChart!!.axisLeft.getAxisMinimum()
        }

        // 数值格式化
        setValueFormatter(object : ValueFormatter() {
            // The unit and metric are checked on every call, so a change takes effect on the next
            // redraw. Only WEIGHT under the "st:lb" unit goes through formatWeightWithUnit with
            // two decimals; every other case prints the raw float, so 72.5f becomes "72.5".
            override fun getFormattedValue(y: Float): String {
                val unit = AppPreferences.weightUnitString
                return if (unit == "st:lb" && TrendChartMeasureDataActivity.currentTrendChartPosition == BodyFatItemType.WEIGHT.type) {
                    WeightUnitFormatter.formatWeightWithUnit(y.toDouble(), 2)
                } else {
                    y.toString()
                }
            }
        })

        // 设置渐变填充（根据线条颜色生成半透明渐变）
        val lineDataSetColor = Color.parseColor(textThemeColor.percent(40))
        // BOTTOM_TOP lists colours from the bottom, so the fill fades from a fully transparent
        // copy of the colour at the bottom to the 40 percent colour at the top.
        val end = ColorUtils.setAlphaComponent(lineDataSetColor, 0)
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(end, lineDataSetColor)
        )
        fillDrawable = gradientDrawable
    }

    // 将 dataSet 加入 LineData
    val dataSets = ArrayList<ILineDataSet>()
    // There is only one dataset, and its entries keep the list-index x values that onValueSelected
    // maps back to records.
    dataSets.add(lineDataSet)

    val lineData = LineData(dataSets)
    // Replacing the data does not redraw on its own; invalidate makes the chart draw the new line.
    activity.mLineChart?.setData(lineData)
    activity.mLineChart?.invalidate()
}

/** 构建 Entries（从 BodyFat 列表） */
internal fun buildEntries(list: List<BodyFat>, values: ArrayList<Entry>) {
    // Entry x is the list position, not a timestamp, so points are evenly spaced whatever the time
    // gaps. The same index picks the record in listBodyFat and the label in setupXAxisLabels.
    list.forEachIndexed { index, bodyFat ->
        val value = when (TrendChartMeasureDataActivity.currentTrendChartPosition) {
            // getDisplayValue handles every mass metric in this branch, so its 0f default is never
            // returned from here.
            BodyFatItemType.WEIGHT.type,
            BodyFatItemType.MUSCLE.type,
            BodyFatItemType.BODY_FAT_KG.type,
            BodyFatItemType.NO_FAT_WEIGHT.type,
            BodyFatItemType.MUSCLE_CONTROL.type,
            BodyFatItemType.FAT_CONTROL_KG.type,
            BodyFatItemType.CONTROL_WEIGHT.type,
            BodyFatItemType.BONE.type -> {
                (getDisplayValue(TrendChartMeasureDataActivity.currentTrendChartPosition, 0f, bodyFat))
            }

            // getFatValue handles all ten metrics listed here, so its 0f default is never returned
            // from this branch either.
            BodyFatItemType.FAT.type,
            BodyFatItemType.WATER.type,
            BodyFatItemType.PROTEIN.type,
            BodyFatItemType.BODY_GRADE.type,
            BodyFatItemType.MUSCLE_RATE.type,
            BodyFatItemType.VFAL.type,
            BodyFatItemType.BODY_SKELETAL.type,
            BodyFatItemType.SUB_FAT.type,
            BodyFatItemType.BMR.type,
            BodyFatItemType.BMI.type -> {
                (getFatValue(0f, bodyFat, TrendChartMeasureDataActivity.currentTrendChartPosition))
            }

            else -> {
                (bodyFat.weightKg.toFloat())
            }
        }
        // Entries are appended, not replaced, so callers pass a fresh list; an empty input adds
        // nothing.
        values.add(Entry(index.toFloat(), value))
    }
}

/** 显示体脂历史数据 */
internal fun showBodyFatData(activity: TrendChartMeasureDataActivity, list: List<BodyFat>) {

    // An empty list takes the else branch, which clears the chart data so the no-data text
    // replaces any stale points.
    if (list.isNotEmpty()) {
        showContent(activity)
        // listBodyFat gets the same list, in the same order, that the entries are built from. This
        // keeps entry x equal to the listBodyFat index that onValueSelected reads.
        activity.listBodyFat.clear()
        activity.listBodyFat.addAll(list)

        val values = ArrayList<Entry>()
        buildEntries(list, values)

        // 设置静态 x 轴标签
        setupXAxisLabels(activity, list)

        // 设置 y 轴显示
        val rightAxis = configureRightAxis(activity)
        // These touch and scale settings are reapplied on every load, after initChartStyle, so
        // scaling ends up off here. At most 5 x units are visible at once.
        activity.mLineChart?.let {
            it.setScaleEnabled(false)
            it.setTouchEnabled(true)
            it.setPinchZoom(false)
            it.animateX(100)
            it.setDragEnabled(true)
            it.setHighlightPerDragEnabled(true)
            it.setVisibleXRangeMaximum(5f)
        }
        // 显示
        activity.apply { bindLineData(this, values) }
        // Scale locking and the scroll to the newest point only happen when the right axis exists.
        // They run after bindLineData, so chart.data is already the LineData cast below.
        rightAxis?.let {
            it.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            activity.mLineChart?.let { chart ->
                if (values.size > 6) {
                    // The zoom is locked so that about five entries fill the width. With 20
                    // entries, factor = 4, and both the minimum and maximum scale become 4.2. With
                    // 6 or fewer entries the scale is pinned at 1 and every point fits.
                    val factor = values.size.toFloat() / 5
                    activity.mLineChart?.viewPortHandler?.setMinMaxScaleX(
                        factor * 1.05f,
                        factor * 1.05f
                    )
                } else {
                    activity.mLineChart?.viewPortHandler?.setMinMaxScaleX(1f, 1f)
                }
                // bindLineData above set a LineData on this chart, so this cast matches what
                // was just stored.
                val lineData = chart.data as LineData
                // The view scrolls to the last index so the newest record is shown; with 20
                // entries it moves to x = 19.
                chart.moveViewToX((lineData.getEntryCount() - 1).toFloat())
            }
        }
    } else {
        showEmptyState(activity)
        activity.mLineChart?.let {
            // 设置空数据提示文字
            it.setNoDataText(AppPreferences.translate("MEI_YOU_GENG_DUO"))
            it.setNoDataTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            // Null data makes the chart show the no-data text and colour set just above.
            it.setData(null)
        }
        activity.mLineChart?.invalidate()
    }
}

/** 绑定图表交互监听 */
internal fun bindChartListener(activity: TrendChartMeasureDataActivity) {
    activity.mLineChart?.setOnChartValueSelectedListener(object :
        OnChartValueSelectedListener {
        override fun onNothingSelected() {
            // 没点击
        }

        override fun onValueSelected(e: Entry?, h: Highlight?) {
            e?.let {
                activity.mLineChart?.highlightValue(h)
                // buildEntries set entry x to the record's index, so truncating it recovers the
                // position in listBodyFat. The list must still match the plotted entries when a
                // tap arrives.
                val index = e.getX().toInt()
                val item = activity.listBodyFat[index]
                // The marker time always comes from DateUtils.formatHourMinute, whatever the
                // day-tab state that setupXAxisLabels checks.
                activity.mMyMarkerView?.setWeightTime(
                    DateUtils.formatHourMinute(item.timestamp)
                )
                when (TrendChartMeasureDataActivity.currentTrendChartPosition) {
                    BodyFatItemType.WEIGHT.type,
                    BodyFatItemType.MUSCLE.type,
                    BodyFatItemType.BODY_FAT_KG.type,
                    BodyFatItemType.NO_FAT_WEIGHT.type,
                    BodyFatItemType.MUSCLE_CONTROL.type,
                    BodyFatItemType.FAT_CONTROL_KG.type,
                    BodyFatItemType.CONTROL_WEIGHT.type,
                    BodyFatItemType.BONE.type -> {
                        val weightUnit = AppPreferences.weightUnitString
                        // Under "st:lb" the marker text is rebuilt from the record's stored field,
                        // because getDisplayValue plots raw kilograms for that unit. In other
                        // units the plotted y is already converted and is shown as it is.
                        if (weightUnit == "st:lb") {
                            // WEIGHT uses the device-aware formatter with the record's accuracy
                            // type and device setting code. The other mass metrics pass their own
                            // field to plain formatWeight.
                            if (TrendChartMeasureDataActivity.currentTrendChartPosition == BodyFatItemType.WEIGHT.type) {
                                activity.mMyMarkerView?.setValueAndUnit(
                                    WeightUnitFormatter.formatWeightForDeviceName(
                                        item.getWeightKg(),
                                        item.getAccuracyType(), true, item.deviceSettingCode
                                    ),
                                    weightUnit
                                )
                            } else {
                                val massText = when (TrendChartMeasureDataActivity.currentTrendChartPosition) {
                                    BodyFatItemType.MUSCLE.type -> WeightUnitFormatter.formatWeight(item.muscleKg)
                                    BodyFatItemType.BODY_FAT_KG.type -> WeightUnitFormatter.formatWeight(item.bodyFatKg)
                                    BodyFatItemType.NO_FAT_WEIGHT.type -> WeightUnitFormatter.formatWeight(item.loseFatWeightKg)
                                    BodyFatItemType.MUSCLE_CONTROL.type -> WeightUnitFormatter.formatWeight(item.bodyMuscleControl)
                                    BodyFatItemType.FAT_CONTROL_KG.type -> WeightUnitFormatter.formatWeight(item.fatControlKg)
                                    BodyFatItemType.CONTROL_WEIGHT.type -> WeightUnitFormatter.formatWeight(item.controlWeightKg)
                                    BodyFatItemType.BONE.type -> WeightUnitFormatter.formatWeight(item.boneKg)
                                    else -> WeightUnitFormatter.formatWeight(item.weightKg)
                                }
                                activity.mMyMarkerView?.setValueAndUnit(
                                    massText,
                                    weightUnit
                                )
                            }
                        } else {
                            activity.mMyMarkerView?.setValueAndUnit(h?.y.toString(), weightUnit)
                        }
                    }

                    // Percentage metrics show the plotted y, which getFatValue already rounded to
                    // one decimal, followed by a % unit.
                    BodyFatItemType.FAT.type,
                    BodyFatItemType.WATER.type,
                    BodyFatItemType.PROTEIN.type,
                    BodyFatItemType.SUB_FAT.type,
                    BodyFatItemType.BODY_SKELETAL.type,
                    BodyFatItemType.MUSCLE_RATE.type -> {
                        activity.mMyMarkerView?.setValueAndUnit(h?.y.toString(), "%")
                    }

                    // These metrics show the plotted value with an empty unit.
                    BodyFatItemType.BMI.type,
                    BodyFatItemType.BMR.type,
                    BodyFatItemType.VFAL.type -> {
                        activity.mMyMarkerView?.setValueAndUnit(h?.y.toString(), "")
                    }

                    BodyFatItemType.BODY_GRADE.type -> {
                        activity.mMyMarkerView?.setValueAndUnit(
                            h?.y.toString(), AppPreferences.translate("FEN")
                        )
                    }

                    else -> {}
                }
                // Once the marker is filled, the presenter loads the detailed items for the tapped
                // record.
                val presenter = activity.presenter
                presenter.loadBodyFatItems(item)
            } ?: run {
                // A tap that delivers no entry clears any current highlight.
                activity.mLineChart?.highlightValue(null)
            }
        }
    })
}

/** 显示时间范围选择对话框 */
internal fun showTimeRangeDialog(activity: TrendChartMeasureDataActivity) {
    MenuSelectTimeDialog.Builder(activity).apply {
        setTitleText(AppPreferences.translate("XUAN_ZHE_SHI_JIAN_DUAN"))
        setData(BodyFatIndexConfig.trendSelectTimes)
        // The dialog opens with the activity's current time type preselected.
        setSelect(activity.mTrendChartSelectTimeType)
        setCancelText(AppPreferences.translate("QU_XIAO"))
        setOnSelectListener(object :
            MenuSelectTimeDialog.MenuSelectListener<TrendChartSelectTimeVo> {
            override fun onItemSelect(
                dialog: BaseDialog?,
                position: Int,
                data: TrendChartSelectTimeVo
            ) {
                // The chosen time type is stored on the activity, so later reloads from
                // showIndexMenu reuse it.
                activity.mTrendChartSelectTimeType = data.timeType
                activity.mIndexTimeDTV?.text = data.timeName
                // mDataRangeType picks the query. -1 loads by time type alone, 0 loads the day
                // held in mCurrentTime, and any other value is passed as the period to
                // loadDataByPeriod.
                if (activity.mDataRangeType == -1) {
                    activity.presenter.loadMeasureDataByType(
                        activity.mTrendChartSelectTimeType
                    )
                } else if (activity.mDataRangeType == 0) {
                    activity.presenter.loadDataForDate(
                        activity.mCurrentTime,
                        activity.mTrendChartSelectTimeType
                    )
                } else {
                    activity.presenter.loadDataByPeriod(
                        activity.mDataRangeType, activity.mTrendChartSelectTimeType
                    )
                }
            }
        })
        show()
    }
}

/** 选中某个 Day tab（并取消其他） */
internal fun selectDayTab(activity: TrendChartMeasureDataActivity, view: ShapeTextView?) {
    // All five day tabs are cleared first, so at most one stays selected; a null view leaves none
    // selected. setupXAxisLabels reads mDaySelectSTV's state when it formats labels, so the labels
    // follow the selection on the next redraw.
    activity.mDaySelectSTV?.isSelected = false
    activity.mDayCountSTV?.isSelected = false
    activity.mDay7DataSTV?.isSelected = false
    activity.mDay30DataSTV?.isSelected = false
    activity.mDay90DataSTV?.isSelected = false
    view?.isSelected = true
}

/**
 * 计算某条 BodyFat 记录在当前单位下应展示的数值。
 */
fun getDisplayValue(type: Int, defaultValue: Float, item: BodyFat): Float {
    // buildEntries calls this once per record, and each call reads the unit afresh.
    val unit = AppPreferences.weightUnitString

    fun isStUnit(): Boolean = unit == "st:lb"

    return when (type) {
        BodyFatItemType.WEIGHT.type -> {
            // Under "st:lb" the raw kilogram value is returned, and the chart's formatters convert
            // it when printing. Otherwise the formatter's text output is parsed back into a
            // number.
            if (isStUnit()) {
                (item.weightKg).toFloat()
            } else {
                // Any exception from formatting or parsing falls back to the raw kilogram value,
                // so a record still gets a point when the formatted text is not a plain number.
                try {
                    val result = WeightUnitFormatter.formatWeightForDeviceName(
                        item.getWeightKg(), item.getAccuracyType(), true, item.deviceSettingCode
                    )
                    (result).toFloat()
                } catch (_: Exception) {
                    (item.weightKg).toFloat()
                }
            }
        }

        // The remaining mass metrics follow the same unit switch and fallback as WEIGHT, but they
        // pass their own field to formatWeight.
        BodyFatItemType.MUSCLE.type -> if (isStUnit()) {
            (item.muscleKg).toFloat()
        } else {
            try {
                (WeightUnitFormatter.formatWeight(item.muscleKg)).toFloat()
            } catch (_: Exception) {
                (item.muscleKg).toFloat()
            }
        }

        BodyFatItemType.BODY_FAT_KG.type -> if (isStUnit()) {
            (item.bodyFatKg).toFloat()
        } else {
            try {
                (WeightUnitFormatter.formatWeight(item.bodyFatKg)).toFloat()
            } catch (_: Exception) {
                (item.bodyFatKg).toFloat()
            }
        }

        BodyFatItemType.NO_FAT_WEIGHT.type -> if (isStUnit()) {
            (item.loseFatWeightKg).toFloat()
        } else {
            try {
                (WeightUnitFormatter.formatWeight(item.loseFatWeightKg)).toFloat()
            } catch (_: Exception) {
                (item.loseFatWeightKg).toFloat()
            }
        }

        BodyFatItemType.MUSCLE_CONTROL.type -> if (isStUnit()) {
            (item.bodyMuscleControl).toFloat()
        } else {
            try {
                (WeightUnitFormatter.formatWeight(item.bodyMuscleControl)).toFloat()
            } catch (_: Exception) {
                (item.bodyMuscleControl).toFloat()
            }
        }

        BodyFatItemType.FAT_CONTROL_KG.type -> if (isStUnit()) {
            item.fatControlKg.toFloat()
        } else {
            try {
                (WeightUnitFormatter.formatWeight(item.fatControlKg)).toFloat()
            } catch (_: Exception) {
                (item.fatControlKg).toFloat()
            }
        }

        BodyFatItemType.CONTROL_WEIGHT.type -> if (isStUnit()) {
            (item.controlWeightKg).toFloat()
        } else {
            try {
                (WeightUnitFormatter.formatWeight(item.controlWeightKg)).toFloat()
            } catch (_: Exception) {
                (item.controlWeightKg).toFloat()
            }
        }

        BodyFatItemType.BONE.type -> if (isStUnit()) {
            (item.boneKg).toFloat()
        } else {
            try {
                (WeightUnitFormatter.formatWeight(item.boneKg)).toFloat()
            } catch (_: Exception) {
                (item.boneKg).toFloat()
            }
        }

        else -> defaultValue
    }
}

/**
 * 获取百分比 / 单项指标值（保留一位、取整等）
 */
fun getFatValue(defaultValue: Float, item: BodyFat, type: Int): Float {
    // Percentages and indices are rounded to one decimal through UnitConverter. BMR and the body
    // score are plotted unrounded. Any other type returns defaultValue.
    return when (type) {
        BodyFatItemType.FAT.type -> (UnitConverter.roundToOneDecimal(item.fat)).toFloat()
        BodyFatItemType.BMI.type -> (UnitConverter.roundToOneDecimal(item.bmi)).toFloat()
        BodyFatItemType.BMR.type -> item.bmr.toFloat()
        BodyFatItemType.WATER.type -> (UnitConverter.roundToOneDecimal(item.waterPercentage)).toFloat()
        BodyFatItemType.PROTEIN.type -> (UnitConverter.roundToOneDecimal(item.proteinPercentage)).toFloat()
        BodyFatItemType.SUB_FAT.type -> (UnitConverter.roundToOneDecimal(item.vfPercentage)).toFloat()
        BodyFatItemType.BODY_SKELETAL.type -> (UnitConverter.roundToOneDecimal(item.bonePercentage)).toFloat()
        BodyFatItemType.VFAL.type -> (UnitConverter.roundToOneDecimal(item.visceralFat)).toFloat()
        BodyFatItemType.MUSCLE_RATE.type -> (UnitConverter.roundToOneDecimal(item.musclePercentage)).toFloat()
        BodyFatItemType.BODY_GRADE.type -> item.bodyScore.toFloat()
        else -> defaultValue
    }
}

/**
 * Sets chart-wide styling, the marker, the axes and the legend. Its last block enables scaling,
 * pinch zoom and an 800 ms x animation. showBodyFatData later turns scaling off again and uses a
 * 100 ms animation on each load.
 */
fun initChartStyle(activity: TrendChartMeasureDataActivity) {
    // 图表通用样式
    activity.mLineChart?.description?.setEnabled(false)
    activity.mLineChart?.setDrawGridBackground(false)
    activity.mLineChart?.setScaleEnabled(false)              // 关闭双指缩放
    activity.mLineChart?.setPinchZoom(false)
    // The marker is attached only when the view exists; setChartView links it to this chart before
    // the chart is given it.
    if (activity.mMyMarkerView != null) {
        activity.mMyMarkerView!!.setChartView(activity.mLineChart) // 关联自定义 MarkerView
        activity.mLineChart?.setMarker(activity.mMyMarkerView)        // 设置 Marker
    }
    activity.mLineChart?.setDragEnabled(true)
    activity.mLineChart?.setScaleEnabled(false)

    // X 轴设置
    activity.mLineChart!!.xAxis.apply {
        // x labels sit at the bottom under dashed grid lines. Granularity keeps labels on whole
        // steps, so the same index-based label is not repeated.
        setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        enableGridDashedLine(10f, 10f, 0f)
        setPosition(XAxis.XAxisPosition.BOTTOM)
        setGridColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
        setDrawGridLines(true)
        setAvoidFirstLastClipping(true)
        setDrawLimitLinesBehindData(false)
        setGridLineWidth(1f)
        setDrawAxisLine(false)
        setLabelCount(6)
        setGranularityEnabled(true)
    }

    // initLegend force-unwraps mLineChart as well, so this whole function assumes the chart is
    // present.
    initLegend(activity)

    activity.mLineChart!!.run {
        // Only the right axis is shown, and configureRightAxis later supplies its value formatter.
        axisRight.apply {
            setDrawAxisLine(false)
            enableGridDashedLine(10f, 10f, 0f)
            setDrawGridLines(true)
            setGridLineWidth(1f)
            setGridColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
            setEnabled(true)
        }
        // The left axis is hidden, yet bindLineData's fill formatter still reads its minimum.
        axisLeft?.setEnabled(false)
    }

    // 折线基础设置
    (activity.mLineChart)?.let {
        it.description?.setEnabled(false)
        it.setScaleEnabled(true)              // 开启缩放
        it.setTouchEnabled(true)              // 开启触摸（用于点击、拖拽等）
        it.setPinchZoom(true)
        it.animateX(800)
        it.setDragEnabled(true)
        it.setHighlightPerDragEnabled(true)
        it.setVisibleXRangeMaximum(5f)
    }
}

/**
 * Static labels come from AppPreferences.translate keys. The unit label shows the raw weight unit
 * string.
 */
fun initTexts(activity: TrendChartMeasureDataActivity) {
    activity.setBigTitle(AppPreferences.translate("SHU_JU_QU_SHI"))
    activity.mDaySelectSTV?.text = AppPreferences.translate("DANG_RI")
    activity.mDayCountSTV?.text = AppPreferences.translate("TONG_JI")
    activity.mMinTipsTV?.text = AppPreferences.translate("ZUI_DI")
    activity.mDay7DataSTV?.text = AppPreferences.translate("QI_RI")
    activity.mDay30DataSTV?.text = AppPreferences.translate("SAN_SHI_RI")
    activity.mDay90DataSTV?.text = AppPreferences.translate("JIU_SHI_RI")
    activity.mIndexTimeDTV?.text = AppPreferences.translate("QUAN_TIAN")
    activity.mMinWeightIndexUnitTV?.text = AppPreferences.weightUnitString
    activity.mDisclaimerTV?.text = AppPreferences.translate("Disclaimer")
    activity.mDisclaimerTipsTV?.text = AppPreferences.translate("parametersBasedOnBIA")
}

/**
 * The name comes from buildTrendTips for the current static metric. The next bindLineData also
 * uses it as the dataset label.
 */
fun updateIndexName(activity: TrendChartMeasureDataActivity) {
    // 更新指标名称
    val trendChartTipsVo = BodyFatIndexConfig.buildTrendTips(
        TrendChartMeasureDataActivity.currentTrendChartPosition, false
    )
    activity.mIndexNameTV?.text = trendChartTipsVo.indexName
    // 记录当前指标名称
    activity.mCurrentTrendChartName = trendChartTipsVo.indexName
}

/** 配置图例（Legend） */
internal fun initLegend(activity: TrendChartMeasureDataActivity) {
    // The legend is drawn at the top right, with a line form in the brand colour.
    activity.mLineChart!!.legend.apply {
        setForm(Legend.LegendForm.LINE)
        setTextSize(12f)
        setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        setFormSize(6f)
        setXEntrySpace(10f)
        setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        setYEntrySpace(4f)
        setFormLineDashEffect(null)
    }
}

/** 设置 x 轴静态标签 */
internal fun setupXAxisLabels(activity: TrendChartMeasureDataActivity, list: List<BodyFat>) {
    activity.mLineChart!!.xAxis.apply {
        // The label count is capped at 6; fewer records give one label each. For example, 3
        // records give 3 labels on an axis running from 0 to 2.
        if (list.size > 6) {
            setLabelCount(6)    // 设置标签数量
        } else {
            setLabelCount(list.size)
        }
        setAxisMaximum((list.size - 1).toFloat())
        setAxisMinimum(0f)
        setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(x: Float): String {
                val idx = x.toInt()
                // The axis can ask for x values outside the data, and those get an empty label
                // instead of an index error.
                if (idx < 0 || idx >= list.size) return ""
                val bf = list[idx]
                // 选中当日（mDaySelectSTV）时按时分显示
                return if (activity.mDaySelectSTV?.isSelected == true) {
                    DateUtils.formatHourMinute(bf.timestamp)
                } else {
                    DateUtils.formatMonthDayAuto(bf.timestamp)
                }
            }
        })
    }
}

/** 配置右侧 Y 轴 */
internal fun configureRightAxis(activity: TrendChartMeasureDataActivity): YAxis? {
    // The axis is returned so showBodyFatData can colour it. It is null when the chart is absent,
    // and showBodyFatData then skips scale locking as well.
    val rightAxis = activity.mLineChart?.axisRight
    rightAxis?.let {
        it.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(x: Float): String {
                val unit = AppPreferences.weightUnitString
                // WEIGHT under "st:lb" uses the unit formatter. Every other case prints the value
                // rounded to two decimals by UnitConverter.
                return if (unit == "st:lb" && TrendChartMeasureDataActivity.currentTrendChartPosition == BodyFatItemType.WEIGHT.type) {
                    WeightUnitFormatter.formatWeightWithUnit(x.toDouble(), 2)
                } else UnitConverter.roundToTwoDecimals(x.toDouble()).toString()
            }
        })
    }
    return rightAxis
}

internal fun exportToExcel(activity: TrendChartMeasureDataActivity) {
    // A progress dialog opens first, and both result branches hide it.
    activity.showDialog("")
    // 导出文件的保存路径
    val userInfo = UserInfoRepository.instance.findByUid(AppPreferences.uid)
    // The file name joins the user name and the current time formatted by formatDateMinute. The
    // file goes in an Excel folder under the app's files directory.
    val path =
        "/Excel/" + userInfo?.userName + "-" + DateUtils.formatDateMinute(System.currentTimeMillis()) + ".xlsx"
    val target = File(activity.context.filesDir, path)
    val parent = target.parentFile
    // Parent folders are created before the download writes the target file.
    if (parent != null && !parent.exists()) {
        parent.mkdirs()
    }
    // The downloader's own default address exports the user's body data.
    FileDownloader.downloadFile(
        destFile = target,
        listener = object : FileDownloader.ProgressListener {
            override fun onProgress(progress: Int) {
                // Progress is only logged, so the dialog shows no percentage.
                LogUtils.logWithAppTag("下载进度" + progress)
            }
        }
    ) { success ->
        if (success) {
            // On success the saved file is handed to ActivityJumps.shareFile.
            activity.hideDialog()
            ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
            ActivityJumps.shareFile(activity, target)
        } else {
            activity.hideDialog()
            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
        }
    }
}

/** 显示内容 */
internal fun showContent(activity: TrendChartMeasureDataActivity) {
    // showComplete and the visible info block together restore the content view after an empty
    // state.
    activity.showComplete()
    activity.mBodyIndexInfoLL?.visibility = View.VISIBLE
}

/** 显示空状态 UI（empty view） */
internal fun showEmptyState(activity: TrendChartMeasureDataActivity) {
    // The empty layout uses the trend-chart empty icon, a translated message and a background
    // colour.
    activity.showLayoutHasBackgroundStr(
        R.drawable.icon_empty_trendchart,
        AppPreferences.translate("ZAN_WU_SHU_JU"),
        R.color.background_a_100,
        null
    )
}

/** 显示更多菜单（title 右侧） */
internal fun showMoreMenu(
    activity: TrendChartMeasureDataActivity,
    onActivityCallback: BaseActivity.ActivityResultCallback
) {
    // 创建 ListPopup（使用 Builder 风格）
    ListPopup.Builder(activity).apply {
        setList(arrayOf(AppPreferences.translate("QUAN_BU_JI_LU")))
        setXOffset(activity.context.resources.getDimension(R.dimen.dp_20).toInt())
        setListener(object : ListPopup.OnListener<String> {
            override fun onSelected(popup: BasePopupWindow?, position: Int, bean: String) {
                // Position 0 clears the static HistoryBodyDataActivity.address before it opens the
                // history screen. Results from the launched screens come back through
                // onActivityCallback.
                when (position) {
                    0 -> {
                        // 历史记录
                        HistoryBodyDataActivity.address = ""
                        val intent = Intent(activity.context, HistoryBodyDataActivity::class.java)
                        activity.startActivityForResult(intent, onActivityCallback)
                    }

                    1 -> {
                        // 手动录入
                        val intent =
                            Intent(activity.context, DeviceManualInputWeightActivity::class.java)
                        activity.startActivityForResult(intent, onActivityCallback)
                    }
                }
            }
        })
        // The popup drops down below the title's more icon, offset horizontally by dp_20.
        showAsDropDown(activity.mTitleMoreIV)
    }
}


/**
 * Lets the user pick which metric the chart plots, with the current metric preselected from the
 * static position. Choosing one relabels the screen and reloads data and min/max text for the
 * current range and time type.
 */
internal fun showIndexMenu(activity: TrendChartMeasureDataActivity) {
    MenuDialog.Builder(activity).apply {
        setTitle(AppPreferences.translate("XUAN_ZE_SHU_JU_XIANG"))
        setList(BodyFatIndexConfig.trendChartConfigs)
        setSelect(TrendChartMeasureDataActivity.currentTrendChartPosition)
        setCancel(AppPreferences.translate("QU_XIAO"))
        setListener(object : MenuDialog.OnListener<TrendChartConfigVo> {
            override fun onSelected(
                dialog: BaseDialog?,
                position: Int,
                bean: TrendChartConfigVo
            ) {
                activity.mIndexNameTV?.text = bean.indexName
                // The static position is updated before reloading, because buildEntries, the
                // formatters and the marker read it when the new data arrives.
                TrendChartMeasureDataActivity.currentTrendChartPosition = bean.indexType
                activity.mCurrentTrendChartName = bean.indexName
                // Same three-way dispatch on mDataRangeType as in showTimeRangeDialog, now with
                // the new metric selected.
                if (activity.mDataRangeType == -1) {
                    activity.presenter.loadMeasureDataByType(activity.mTrendChartSelectTimeType)
                } else if (activity.mDataRangeType == 0) {
                    activity.presenter.loadDataForDate(
                        activity.mCurrentTime, activity.mTrendChartSelectTimeType
                    )
                } else {
                    activity.presenter.loadDataByPeriod(
                        activity.mDataRangeType,
                        activity.mTrendChartSelectTimeType
                    )
                }
                // Min/max text is reloaded for the new metric. The flag is true only in single-day
                // mode, where mDataRangeType is 0.
                activity.presenter.loadMaxMinIndexText(
                    TrendChartMeasureDataActivity.currentTrendChartPosition,
                    activity.mDataRangeType == 0
                )
            }
        })
        show()
    }
}


internal fun toggleTimeSelector(activity: TrendChartMeasureDataActivity, isSelectTime: Boolean) {
    // In time-selection mode the day time tab hides and the time label and minimum-weight block
    // show; the other mode reverses all three.
    if (isSelectTime) {
        activity.mDaySelectTimeSTV?.visibility = View.GONE
        activity.mSelectTimeTV?.visibility = View.VISIBLE
        activity.mMinWeightCL?.visibility = View.VISIBLE
    } else {
        activity.mDaySelectTimeSTV?.visibility = View.VISIBLE
        activity.mSelectTimeTV?.visibility = View.GONE
        activity.mMinWeightCL?.visibility = View.GONE
    }
}
