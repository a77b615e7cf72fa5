/*
 * Extension functions on MeasureBodyFatResultActivity that draw a weight-history line chart on
 * mLineChart and fill in the comparison and error-tip views. setupChart sets up axes, legend and
 * interaction once. populateHistoryChart then turns a list of BodyFat records into one Entry per
 * record, with x as the list index and y as the weight, sets the X range and date labels, installs
 * the right-axis label formatter, hands the entries to setupLineChart and adds a target-weight
 * limit line. showCompareText compares a record with the previous one for the same infoId.
 * updateErrorTips picks an error message and writes range tips into static fields of
 * MeasureBodyFatErrorActivity for that screen to read. configureChartAxes, configureLegend,
 * configureXAxis and getChartBottom use mLineChart!!, so the chart view must be bound before they
 * run.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.graphics.ColorUtils
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.dornenex.health.ui.MeasureBodyFatErrorActivity
import com.dornenex.health.ui.MeasureBodyFatResultActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.ppbase.ImpedanceErrorType
import com.dornenex.ppcalculate.vo.BodyFatErrorType
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.BodyFat
import kotlin.math.abs

/**
 * Replaces the chart's data with a single data set built from the given entries, then redraws it.
 */
fun MeasureBodyFatResultActivity.setupLineChart(values: ArrayList<Entry>) {
            // configureLegend disables the legend, so this label is never drawn.
            val set = LineDataSet(values, "体重?").apply {
                val textColor = ColorSchemeE.BRAND_100
                setColor(Color.parseColor(textColor.color))
                setCircleColor(Color.parseColor(textColor.color))
                // HORIZONTAL_BEZIER draws smoothed curves between points instead of straight
                // segments.
                mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                setDrawValues(false)
                setHighlightLineWidth(3f)
                setFillFormatter(null)
                setValueTextSize(14f)
                setLineWidth(2f)
                setDrawFilled(false)
                // One point gives no line segment, so a circle is drawn only when there is exactly
                // one entry; with two or more entries only the curve shows.
                setDrawCircles(values.size == 1)
                setCircleRadius(4f)
                setHighlightEnabled(true)

                // 填充区域的底部取左侧Y轴的位置
                fillFormatter = IFillFormatter { dataSet, dataProvider -> getChartBottom(dataSet, dataProvider) }

                // st:lb 单位下保留两位小数
                this.valueFormatter = object : ValueFormatter() {
                    // In st:lb mode the plotted y values are raw kg, so the text is produced by
                    // WeightUnitFormatter. In other units the y value is already in the display
                    // unit and is printed as is, e.g. 72.5f gives "72.5".
                    override fun getFormattedValue(value: Float): String {
                        return if (AppPreferences.getWeightUnitString() == "st:lb") {
                            WeightUnitFormatter.formatWeightForDevice(value.toDouble(), 2) // 使用2位小数精度
                        } else {
                            value.toString()
                        }
                    }
                }
                // 构建渐变色（从顶部半透明到底部全透明）
                val baseColor = Color.parseColor(textColor.percent(40))
                // ColorUtils.setAlphaComponent keeps the RGB of baseColor and zeroes only its
                // alpha, so the gradient fades one hue to clear rather than shading toward black.
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    intArrayOf(
                        ColorUtils.setAlphaComponent(baseColor, 0),   // 底部全透明
                        baseColor
                    )
                )

                // 设置渐变
                this.fillDrawable = gradientDrawable
            }

            // 创建数据集合
            val dataSets = ArrayList<ILineDataSet>()
            // This is the only data set, so the chart draws one line.
            dataSets.add(set)

            // 创建LineData并设置数据
            val data = LineData(dataSets)

            // 设置数据到图表
            mLineChart?.data = data

            // 刷新图表
            mLineChart?.invalidate()

}

/**
 * Ignores both arguments and uses the left axis minimum as the fill baseline, even though that
 * axis is disabled for display. Throws if mLineChart is null when the fill is computed.
 */
fun MeasureBodyFatResultActivity.getChartBottom(dataSet: ILineDataSet, dataProvider: LineDataProvider): Float {
        // 获取图表的底部坐标（即X轴的位置）
        val chartBottom = mLineChart!!.axisLeft.getAxisMinimum()

        // 返回底部坐标
        return chartBottom
    }

/**
 * Update compare text with weight change
 */
@SuppressLint("SetTextI18n")
fun MeasureBodyFatResultActivity.showCompareText(measureItem: BodyFat?) {
        // With a null record nothing is written, and mTvCompare keeps its previous text.
        if (measureItem != null) {
            // The previous record is looked up by the current record's infoId.
            val previousItem = UserInfoRepository.getInstance()
                .findPreviousBodyFat(measureItem.infoId)

            val compareText = if (previousItem != null) {
                // Both weights are compared in kg. For example, 70.4 − 71.0 = −0.6: abs gives 0.6,
                // which is formatted, gets the unit string appended, and replaces {0} in the
                // decrease template.
                val weightDifference = measureItem.getWeightKg() - previousItem.getWeightKg()

                // Only the magnitude is formatted; the sign is shown solely by which translated
                // template is chosen below.
                val weightChange = WeightUnitFormatter.formatWeightForDeviceName(
                    abs(weightDifference),
                    measureItem.getAccuracyType(),
                    true,
                    measureItem.getDeviceSettingCode()
                ) + AppPreferences.getWeightUnitString()

                // This is an exact floating-point comparison. Only a difference of exactly zero,
                // or a missing previous record, gives the unchanged text.
                when {
                    weightDifference > 0 -> AppPreferences.translate("BI_SHANG_CI_SHANG_SHENG")
                        .replace("{0}", weightChange)
                    weightDifference < 0 -> AppPreferences.translate("BI_SHANG_CI_XIA_JIANG").replace("{0}", weightChange)
                    else -> AppPreferences.translate("BI_SHANG_CI_BU_BIAN")
                }
            } else {
                AppPreferences.translate("BI_SHANG_CI_BU_BIAN")
            }

            mTvCompare?.text = compareText
        }
    }


/**
 * Uses the list position as x, so points are evenly spaced whatever their timestamps. The list
 * order decides left-to-right order, and the X-axis formatter maps each index back to that
 * record's date.
 */
fun MeasureBodyFatResultActivity.populateHistoryChart(
        list: List<BodyFat>
    ) {
        if (list.isNotEmpty()) {
            val chartData = ArrayList<Entry>()
            for (index in list.indices) {
                val bodyFat = list[index]

                // 处理stone磅单位的特殊逻辑
                val weightValue = if (AppPreferences.getWeightUnitString() == "st:lb") {
                    // st:lb 单位下直接使用原始 kg 值
                    bodyFat.getWeightKg().toFloat()
                } else {
                    // The formatted string is parsed back to a number. If it does not parse,
                    // toFloat throws and the raw kg value is plotted instead.
                    try {
                        val weightFormatted = WeightUnitFormatter.formatWeightForDevice(
                            bodyFat.getWeightKg(), bodyFat.getAccuracyType()
                        )
                        weightFormatted.toFloat()
                    } catch (e: Exception) {
                        bodyFat.getWeightKg().toFloat()
                    }
                }

                val chartItem = Entry(index.toFloat(), weightValue)
                chartData.add(chartItem)
            }

            // The X range, labels and right-axis formatter are set before setupLineChart assigns
            // the data and invalidates, so the first draw already uses them.
            configureXAxis(list)
            val rightAxis = configureRightAxis()

            // Animates the line along X over 100 ms.
            mLineChart?.animateX(100)
            setupLineChart(chartData)

            // Add target weight line
            addTargetWeightLimitLine()
            // The right-axis label colour is set again on every populate, after the limit line is
            // added.
            rightAxis?.setTextColor(
                Color.parseColor(ColorSchemeE.TEXT_100.percent(30))
            )
         } else {
            // Handle empty data
            mLineChart?.axisRight?.removeAllLimitLines()
            // For an empty list, limit lines and data are cleared so that the chart shows this
            // no-data text instead of a stale line.
            mLineChart?.setNoDataText(AppPreferences.translate("MEI_YOU_GENG_DUO"))
            mLineChart?.setNoDataTextColor(Color.parseColor(
                ColorSchemeE.TEXT_100.percent(30)))
            mLineChart?.setData(null)
            mLineChart?.invalidate()
        }
    }

/**
 * Sets the chart's fixed appearance: no description, an X axis at the bottom with dashed grid
 * lines, the left axis disabled so the right axis carries the Y labels and grid, and all touch
 * interaction off.
 */
fun MeasureBodyFatResultActivity.configureChartAxes() {
        // 去掉描述
        mLineChart?.description?.setEnabled(false)
        // 背景色
        mLineChart?.setDrawGridBackground(false)
        //禁止缩放
        mLineChart?.setPinchZoom(false)
        //禁止拖拽
        mLineChart?.setDragEnabled(false)

        mLineChart!!.xAxis.apply {
            // 文字颜色
            setTextColor(Color.parseColor(
                ColorSchemeE.TEXT_100.percent(30)))

            // X轴位置底部
            setPosition(XAxis.XAxisPosition.BOTTOM)

            // Dash pattern: 10 px line, 10 px gap, phase 0.
            enableGridDashedLine(10F, 10F, 0F)

            setDrawGridLines(true)
            setGridColor(
                Color.parseColor(
                ColorSchemeE.LINE_100.percent(4)
                )
            )

            setDrawAxisLine(false)

            setGridLineWidth(1f)
            setAvoidFirstLastClipping(true)
            setDrawLimitLinesBehindData(false)
            setGranularityEnabled(true)
            // Keeps X labels at least 2 index steps apart. configureXAxis lowers this to 1 for a
            // single-record list and does not set it back for later lists.
            setGranularity(2f)
        }
        configureLegend()
        // mLineChart!! throws here if the chart view is not bound yet.
        val rightAxis = mLineChart!!.axisRight
        val leftAxis = mLineChart?.axisLeft
        // Only the display is turned off; getChartBottom still reads this axis's minimum as the
        // fill baseline.
        leftAxis?.setEnabled(false)
        rightAxis.apply {
            setDrawAxisLine(false)
            enableGridDashedLine(10F, 10F, 0F)
            setDrawGridLines(true)
            setGridLineWidth(1F)
            setGridColor(
                Color.parseColor(
                ColorSchemeE.LINE_100.percent(4)

            ))
            setEnabled(true)
        }
        mLineChart?.description?.setEnabled(false)

// 禁用所有交互
        mLineChart?.run {
            setScaleEnabled(false)
            // setTouchEnabled(false) blocks all gestures; the neighbouring calls also switch off
            // each gesture individually.
            setTouchEnabled(false)     // 禁用触摸
            setPinchZoom(false)        // 禁用捏合缩放
            setDragEnabled(false)      // 禁用拖动
            setHighlightPerDragEnabled(false)
        }
    }

/**
 * Applies the static chart configuration and clears any highlighted point left from earlier data.
 */
fun MeasureBodyFatResultActivity.setupChart() {
        configureChartAxes()
        mLineChart?.highlightValue(null)
    }

/**
 * Styles the legend and then disables it, so none of these settings show until it is enabled
 * again.
 */
fun MeasureBodyFatResultActivity.configureLegend() {
        val legend = mLineChart!!.legend
        legend.apply {
            // 设置图例显示为线条样式
            setForm(Legend.LegendForm.LINE)
            setTextSize(10f)
            // 设置图例文字颜色
            setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            setFormSize(6f)
            setXEntrySpace(10f)
            // 设置图例水平对齐方式
            setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
            // 设置图例垂直对齐方式
            setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            setYEntrySpace(4f)
            setFormLineDashEffect(null)
            // 不显示图例
            setEnabled(false)
        }
    }

fun MeasureBodyFatResultActivity.configureXAxis(list: List<BodyFat>) {
        val xAxis = mLineChart!!.xAxis

        // A single record gets the range −1..1 with three forced labels at −1, 0 and 1. The
        // formatter below returns "" for −1 and 1, so the lone point sits centred with one date
        // label under it.
        if (list.size==1) {
            xAxis.setAxisMinimum(-1f)
            xAxis.setAxisMaximum(1f)
            xAxis.setLabelCount(3, true)
            xAxis.setGranularity(1f)
        } else {
            // Forces at most 6 labels spread over 0..size−1. For 10 records the labels fall at 0,
            // 1.8, 3.6, 5.4, 7.2 and 9, which toInt truncates to indices 0, 1, 3, 5, 7 and 9.
            val labelCount = if (list.size>6) 6 else list.size
            xAxis.setLabelCount(labelCount, true)
            xAxis.setAxisMinimum(0f)
            xAxis.setAxisMaximum((list.size - 1).toFloat())
        }

        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val index = value.toInt()
                // Values outside the list, such as the −1 and 1 of the single-record range, get an
                // empty label.
                return if (index < list.size && index >= 0) {
                    val item = list[index]
                    // The date text depends on the stored country code.
                    RegionDateFormatter.formatMonthDayForRegion(
                        item.timestamp,
                        AppPreferences.getCountryCode()
                    )
                } else {
                    ""
                }
            }
        })
    }

/**
 * Installs the right-axis label formatter and returns the axis, or null when mLineChart is null.
 * In st:lb mode it formats through the same WeightUnitFormatter call as the data set formatter,
 * because the axis values are raw kg there.
 */
fun MeasureBodyFatResultActivity.configureRightAxis(): YAxis? {
        val rightAxis = mLineChart?.axisRight
        rightAxis?.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return if (AppPreferences.getWeightUnitString() == "st:lb") {
                    WeightUnitFormatter.formatWeightForDevice(value.toDouble(), 2) // 使用2位小数精度
                } else {
                    UnitConverter.roundToTwoDecimals(value.toDouble()).toString()
                }
            }
        })
        return rightAxis
    }

fun MeasureBodyFatResultActivity.addTargetWeightLimitLine() {
        mLineChart?.axisRight?.apply {
            // Existing limit lines are removed first, so repeated calls replace the target line
            // instead of stacking copies.
            removeAllLimitLines()

            // 获取用户的目标体重
            var tUid = UserInfoRepository.getInstance().findByUid(MeasureBodyFatResultActivity.getTempUid()  ?: AppPreferences.getUid())
            // The user is chosen by the temporary uid when it is set, otherwise by the stored uid.
            // A missing user or a target of 0 or less counts as no target.
            var mTarget = tUid?.getTargetWeight() ?: 0.0
            if (mTarget <= 0.0) {
                // The redraw is still needed to clear the line removed above.
                mLineChart?.invalidate()
                return
            }
            // As with the data points, st:lb keeps the raw kg target. Other units format it with 1
            // as the second argument and parse it back, falling back to kg if parsing throws.
            var mTargetFloat = if(AppPreferences.getWeightUnitString() == "st:lb"){
               mTarget.toFloat()
            } else {
              try {
                WeightUnitFormatter.formatWeight(mTarget, 1).toFloat()
              } catch (e: Exception) {
                  mTarget.toFloat()
              }
            }
            // The label text is formatted separately from the line's y position, without the
            // second argument used above.
            var targetLabel = AppPreferences.translate("MU_BIAO_YA_FEI")+": ${WeightUnitFormatter.formatWeight(mTarget)}"
            val targetLine = LimitLine(mTargetFloat, targetLabel).apply {
                // 设置线条宽度
                setLineWidth(1.5f)

                // 设置虚线效果 (线长, 间隙长, 偏移量)
                enableDashedLine(10f, 6f, 0f)

                // 线条颜色
                setLineColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))

                // 文字颜色
                setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

                setTextSize(10f)

                // 文字位置（右顶部）
                setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP)
            }
            // The line goes on the right axis, the only Y axis left enabled.
            addLimitLine(targetLine)
            mLineChart?.invalidate()
        }
    }





/**
 * Update the error tips display
 */
@SuppressLint("SetTextI18n")
fun MeasureBodyFatResultActivity.updateErrorTips(lastBodyFatByUid: BodyFat) {
        // Hide error tips for children
        if (UserInfoRepository.getInstance()
                .isInfantByUid(lastBodyFatByUid.getUid())
        ) {
            // For an infant uid the tips are hidden and the method returns before errorType or any
            // MeasureBodyFatErrorActivity field is touched.
            mMeasureErrorTipsLL?.visibility = View.GONE
            return
        } else {
            // In guest mode the container is hidden, but the text below is still computed.
            mMeasureErrorTipsLL?.visibility = if (isGuestMode) View.GONE else View.VISIBLE
        }

        // Handle measurement error state
        if (lastBodyFatByUid.getErrorType() != 0 && BaseActivity.showMeasureErrorTips) {
            // This activity's errorType starts as the record's error type; the safe-function and
            // impedance branches overwrite it with 16 and 15.
            errorType = lastBodyFatByUid.getErrorType()
            var alls = ""
            var sds = ""
            var sgr = ""
            // alls, sds and sgr hold the age, height and weight range texts. When
            // getDeviceCalcuteType() is 2 they are 3~100, 100~220cm and 10~180; otherwise they are
            // 6~99, 90~220cm and 10~200. Non-cm heights go through formatFeetInches, and weights
            // are converted with the unit string appended.
            if (lastBodyFatByUid.getDeviceCalcuteType() == 2) {
                alls = "3~100 ${AppPreferences.translate("SUI")}"
                sds = if (AppPreferences.getLengthUnitName().equals("cm")) {
                    "100~220cm"
                } else {
                    "${UnitConverter.formatFeetInches(100f)}~${UnitConverter.formatFeetInches(220f)}"
                }
                sgr = "${WeightUnitFormatter.formatWeight(10.0)}~${WeightUnitFormatter.formatWeight(180.0)}${AppPreferences.getWeightUnitString()}"
            } else {
                alls = "6~99 ${AppPreferences.translate("SUI")}"
                sds = if (AppPreferences.getLengthUnitName().equals("cm")) {
                    "90~220cm"
                } else {
                    "${UnitConverter.formatFeetInches(90f)}~${UnitConverter.formatFeetInches(220f)}"
                }
                sgr = "${WeightUnitFormatter.formatWeight(10.0)}~${WeightUnitFormatter.formatWeight(200.0)}${AppPreferences.getWeightUnitString()}"
            }

            // A missing extra defaults to 0, which skips the safe-function branch.
            val safeState = intent.getIntExtra("safeModuleSate", 0)
            val device = DeviceRepository.getInstance()
                .getDeviceByMac(lastBodyFatByUid.getDeviceMac())
            var str = ""
            // The branches are checked in order: safe function with state 1, then any impedance
            // error, then age, height and weight, then a generic message. Only the age, height and
            // weight branches write the MeasureBodyFatErrorActivity static fields; the others
            // leave whatever earlier values those fields hold.
            if (DeviceUtils.hasSafeFunc(device?.getDeviceFuncType()) && safeState == 1) {
                str = AppPreferences.translate("ZU_KANG_GUAN_BI").toString()
                errorType = 16
            } else if (MeasureBodyFatResultActivity.getImErrorType() != null && MeasureBodyFatResultActivity.getImErrorType() != ImpedanceErrorType.PP_ERROR_TYPE_NONE) {
                str = AppPreferences.translate("JIAN_CHA_GUANG_JIAO").toString()
                errorType = 15
            } else if (lastBodyFatByUid.getErrorType() == BodyFatErrorType.PP_ERROR_TYPE_AGE.getType()) {
                str = AppPreferences.translate("NIAN_LING_SHE_ZHI_XU_ZAI").toString()
                if (lastBodyFatByUid.getDeviceCalcuteType() == 2) {
                    // The {0} placeholder in the translated age text is replaced with the range
                    // for this device type.
                    str = str.replace("{0}", "3-100")
                } else {
                    str = str.replace("{0}", "6-99")
                }
                // These static fields are read by MeasureBodyFatErrorActivity: errorTips is a
                // translated prefix plus the range, zhengchengTips is the range alone, and
                // xiaoyuTips and daYuTips get the lower and upper bound.
                MeasureBodyFatErrorActivity.errorTypeUi =
                    MeasureBodyFatErrorActivity.Companion.MeasureBodyFatErrorType.AgeError.type
                MeasureBodyFatErrorActivity.errorTips =
                    AppPreferences.translate("NIAN_LING_SHE_ZHI_FAN_WEI") + alls
                MeasureBodyFatErrorActivity.zhengchengTips = alls
                if (lastBodyFatByUid.getDeviceCalcuteType() == 2) {
                    MeasureBodyFatErrorActivity.xiaoyuTips =
                        "3 ${AppPreferences.translate("SUI")}"
                    MeasureBodyFatErrorActivity.daYuTips =
                        "100 ${AppPreferences.translate("SUI")}"
                } else {
                    MeasureBodyFatErrorActivity.xiaoyuTips =
                        "6 ${AppPreferences.translate("SUI")}"
                    MeasureBodyFatErrorActivity.daYuTips =
                        "99 ${AppPreferences.translate("SUI")}"
                }
            } else if (lastBodyFatByUid.getErrorType() == BodyFatErrorType.PP_ERROR_TYPE_HEIGHT.getType()) {
                str = AppPreferences.translate("SHEN_GAO_SHE_ZHI").toString()
                MeasureBodyFatErrorActivity.errorTypeUi =
                    MeasureBodyFatErrorActivity.Companion.MeasureBodyFatErrorType.HeightError.type
                MeasureBodyFatErrorActivity.errorTips =
                    AppPreferences.translate("SHEN_GAO_SHE_ZHI_FAN_WEI") + sds
                MeasureBodyFatErrorActivity.zhengchengTips = sds
                if (lastBodyFatByUid.getDeviceCalcuteType() == 2) {
                    if (AppPreferences.getLengthUnitName().equals("cm")) {
                        MeasureBodyFatErrorActivity.xiaoyuTips = "100cm"
                        MeasureBodyFatErrorActivity.daYuTips = "220cm"
                    } else {
                        MeasureBodyFatErrorActivity.xiaoyuTips =
                            UnitConverter.formatFeetInches(100f).toString()
                        MeasureBodyFatErrorActivity.daYuTips =
                            " ${UnitConverter.formatFeetInches(220f)}"
                    }
                } else {
                    if (AppPreferences.getLengthUnitName().equals("cm")) {
                        MeasureBodyFatErrorActivity.xiaoyuTips = "90cm"
                        MeasureBodyFatErrorActivity.daYuTips = "220cm"
                    } else {
                        MeasureBodyFatErrorActivity.xiaoyuTips =
                            UnitConverter.formatFeetInches(90f).toString()
                        MeasureBodyFatErrorActivity.daYuTips =
                            " ${UnitConverter.formatFeetInches(220f)}"
                    }
                }
            } else if (lastBodyFatByUid.getErrorType() == BodyFatErrorType.PP_ERROR_TYPE_WEIGHT.getType()) {
                str = AppPreferences.translate("TI_ZHONG_CE_LIANG_XU_ZAI").toString()
                if (lastBodyFatByUid.getDeviceCalcuteType() == 2) {
                    // The replacement applies only if the translated text contains exactly
                    // "{0}kg". In kg mode the literal range is used; otherwise each bound is
                    // converted and followed by the current unit string.
                    str = if (AppPreferences.getWeightUnitString() == "kg") {
                        str.replace("{0}kg", "10-180kg")
                    } else {
                        str.replace("{0}kg", "${WeightUnitFormatter.formatWeight(10.0)}-${WeightUnitFormatter.formatWeight(180.0)}${AppPreferences.getWeightUnitString()}")
                    }
                } else {
                    str = if (AppPreferences.getWeightUnitString() == "kg") {
                        str.replace("{0}kg", "10-200kg")
                    } else {
                        str.replace("{0}kg", "${WeightUnitFormatter.formatWeight(10.0)}-${WeightUnitFormatter.formatWeight(200.0)}${AppPreferences.getWeightUnitString()}")
                    }
                }
                MeasureBodyFatErrorActivity.errorTypeUi =
                    MeasureBodyFatErrorActivity.Companion.MeasureBodyFatErrorType.WeightError.type
                MeasureBodyFatErrorActivity.errorTips =
                    AppPreferences.translate("TI_ZHONG_SHE_ZHI_FAN_WEI") + sgr
                MeasureBodyFatErrorActivity.zhengchengTips = sgr
                // For device type 2 the weight bounds are 10 and 180, otherwise 10 and 200,
                // converted through formatWeight when the unit is not kg.
                if (lastBodyFatByUid.getDeviceCalcuteType() == 2) {
                    MeasureBodyFatErrorActivity.xiaoyuTips = "10kg"
                    MeasureBodyFatErrorActivity.daYuTips = "180kg"
                    if (AppPreferences.getWeightUnitString() == "kg") {
                        MeasureBodyFatErrorActivity.xiaoyuTips = "10kg"
                        MeasureBodyFatErrorActivity.daYuTips = "180kg"
                    } else {
                        MeasureBodyFatErrorActivity.xiaoyuTips = "${WeightUnitFormatter.formatWeight(10.0)}${AppPreferences.getWeightUnitString()}"
                        MeasureBodyFatErrorActivity.daYuTips = "${WeightUnitFormatter.formatWeight(180.0)}${AppPreferences.getWeightUnitString()}"
                    }
                } else {
                    if (AppPreferences.getWeightUnitString() == "kg") {
                        MeasureBodyFatErrorActivity.xiaoyuTips = "10kg"
                        MeasureBodyFatErrorActivity.daYuTips = "200kg"
                    } else {
                        MeasureBodyFatErrorActivity.xiaoyuTips = "${WeightUnitFormatter.formatWeight(10.0)}${AppPreferences.getWeightUnitString()}"
                        MeasureBodyFatErrorActivity.daYuTips = "${WeightUnitFormatter.formatWeight(200.0)}${AppPreferences.getWeightUnitString()}"
                    }
                }
            } else {
                // Any other nonzero error type gets the generic failure text and errorType 15,
                // with no static fields set.
                str = AppPreferences.translate("CE_LIANG_SHI_BAI_1").toString()
                errorType = 15
            }
            mMeasureErrorTipsTV?.text = str
        } else {
            // The tips are hidden when the record has no error or
            // BaseActivity.showMeasureErrorTips is off.
            mMeasureErrorTipsLL?.visibility = View.GONE
        }
    }
