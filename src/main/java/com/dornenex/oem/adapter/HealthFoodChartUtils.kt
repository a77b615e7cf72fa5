/*
 * Fills and styles the nutrition trend line chart of HealthFoodDataAdapter's
 * FoodDetailKcalItemViewHolder with MPAndroidChart. An empty list clears the chart and hides it. A
 * single value is drawn as a centered circle with no fill or highlight. Two or more values are
 * drawn as a smoothed, gradient-filled curve spanning the full width. Each draw replaces the left
 * axis limit lines with one dashed line at the given limit.
 */
package com.dornenex.oem.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.dornenex.layout.widget.R
import com.dornenex.toolsutils.ColorSchemeE
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.data.LineData

/**
 * 绘制食物卡路里等营养数据趋势图
 * @param  values 数据值列表
 * @param  limit 参考线数值
 * @param  trendChartColor 趋势图线条颜色
 */
fun HealthFoodDataAdapter.FoodDetailKcalItemViewHolder.drawFoodKcalTrendChart(values: ArrayList<Double>, limit: Int, trendChartColor: String) {
    // Clearing the chart removes its data. INVISIBLE keeps the chart's layout space, and returning
    // early leaves no old limit line or data to be drawn.
    if (values.isEmpty()) {
        mLineChart?.clear()
        mLineChart?.setVisibility(View.INVISIBLE)
        mLineChart?.invalidate()
        return
    }
    // A recycled holder may have been hidden by an earlier empty list, so the chart is made
    // visible again on every non-empty draw.
    mLineChart?.setVisibility(View.VISIBLE)
    
    // 检查是否为单个点的情况
    val isSinglePoint = values.size == 1
    
    val chartEntries = java.util.ArrayList<Entry>()
    for (i in values.indices) {
        val value = values[i].toFloat()
        chartEntries.add(Entry(i.toFloat(), value))
    }
    mLineChart?.isHighlightPerTapEnabled = false
    // 创建数据集
    val dataSet = LineDataSet(chartEntries, "")
    dataSet.setColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
    dataSet.setCircleColor(Color.parseColor(trendChartColor))
    
    // 单个点时使用平滑曲线，多个点时也使用平滑曲线
    dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)

    // Highlighting is only enabled when there are at least two points.
    dataSet.setHighlightEnabled(!isSinglePoint) // 单个点时不启用平滑曲线

    dataSet.setHighLightColor(0) // 不显示原点
    dataSet.setDrawValues(false) // 不显示最高值
    // A lone point has no line segment to show, so circles are drawn only in that case, using
    // trendChartColor with radius 3.
    dataSet.setDrawCircles(isSinglePoint) // 单个点时显示点标签
    dataSet.setHighlightLineWidth(3f) // 增加点的大小
    // 设置点的颜色
    dataSet.setFillFormatter(null)
    // 设置宽虚线
    dataSet.setValueTextSize(14f)
    dataSet.setLineWidth(1.5f)
    dataSet.setCircleRadius(3f)
    dataSet.setDrawFilled(!isSinglePoint) // 单个点时不填充

    // Set limit line
    // 创建参考线
    val floatViewY = limit.toFloat()
    // The Int limit is used without rounding, so a limit of 2000 puts the line at y = 2000.
    val limitLine = LimitLine(floatViewY, "")
    limitLine.enableDashedLine(10f, 5f, 0f)

    // 设置limitLine的颜色
    limitLine.setLineColor(ContextCompat.getColor(itemView.context, R.color.black10))

    // 清除已有的限制线，然后添加新的
    mLineChart?.axisLeft?.removeAllLimitLines()
    // The left axis must stay enabled for this line to be drawn, which styleFoodKcalChart ensures.
    mLineChart?.axisLeft?.addLimitLine(limitLine)

    // 单个点时不设置渐变背景
    if (!isSinglePoint) {
        // 使用指定的颜色并设置为 40% 透明度
        val fillColor = Color.parseColor(ColorSchemeE.BRAND_100.percent(40))
        // 设置渐变背景
        val transparentColor = ColorUtils.setAlphaComponent(fillColor, 0)

        // The gradient runs from transparent at the bottom to the 40% brand color at the top.
        val dawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(transparentColor, fillColor)
        )
        dataSet.setFillDrawable(dawable)
    }
    
    // 设置X轴范围，确保一条数据时居中显示
    if (isSinglePoint) {
        // A range of -0.5 to 0.5 places the only point, at x = 0, in the horizontal center.
        mLineChart?.xAxis?.setAxisMinimum(-0.5f) // 最小值向左偏移
        mLineChart?.xAxis?.setAxisMaximum(0.5f) // 最大值向右偏移
    } else {
        // For n points the range is 0 to n - 1, so 7 values span 0 to 6 edge to edge. Setting both
        // bounds every time also overrides the ±0.5 range left by an earlier single-point bind.
        mLineChart?.xAxis?.setAxisMinimum(0f)
        mLineChart?.xAxis?.setAxisMaximum((values.size - 1).toFloat())
    }

    val dataSets = ArrayList<ILineDataSet>()
    dataSets.add(dataSet)
    val lineData = LineData(dataSets)

    // Replacing the data and clearing highlights removes anything left from an earlier bind before
    // the redraw.
    mLineChart?.data = lineData
    mLineChart?.highlightValues(null)  // 清除高亮
    mLineChart?.invalidate()
}

/**
 * 样式化食物卡路里等营养数据图表
 * @param  last7DayList 最近7天的数据列表
 */
fun HealthFoodDataAdapter.FoodDetailKcalItemViewHolder.styleFoodKcalChart(last7DayList: ArrayList<Double>) {
    // 设置y轴格式

    mLineChart?.axisLeft?.setEnabled(true)

    // The left axis is enabled only so its limit line is drawn. Its axis line, labels and grid are
    // all hidden.
    mLineChart?.axisLeft?.setDrawAxisLine(false)    // 禁用 Y 轴的垂直线
    mLineChart?.axisLeft?.setDrawLabels(false)   // 禁用 Y 轴的内部网格线
    mLineChart?.axisLeft?.setDrawGridLines(false)

    // 禁用高亮显示（点击显示十字形）
    mLineChart?.isHighlightPerTapEnabled = false
    // 禁用高亮显示（拖拽时的十字形）
    mLineChart?.isHighlightPerDragEnabled = false
    // 禁用缩放功能（包括双指放大）
    mLineChart?.setScaleEnabled(false)
    // 获取图例并设置样式
    val legend = mLineChart!!.legend
    legend.setForm(Legend.LegendForm.NONE) // 隐藏图例
    
    // 获取x轴并设置样式
    val xAxis = mLineChart!!.xAxis
    // The x axis is not drawn, so the position, grid, label and count settings that follow stay
    // stored but have no visible effect.
    xAxis.setEnabled(false) // 不显示x轴网格线
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM) // x轴在底部
    xAxis.setDrawGridLines(false)
    xAxis.setDrawAxisLine(false) // 禁用垂直线
    xAxis.setAvoidFirstLastClipping(false) // 不重复绘制标签
    xAxis.setLabelCount(last7DayList.size, false)
    // 隐藏右轴
    mLineChart?.axisRight?.setDrawAxisLine(false)

    mLineChart?.axisRight?.setDrawGridLines(false)

    mLineChart?.axisRight?.setDrawLabels(false)
    // 隐藏description
    mLineChart?.description?.setEnabled(false)

    mLineChart?.setExtraOffsets(0f, 0f, 0f, 0f)

    // Zero custom viewport offsets let the plot span the full view, which together with the fixed
    // x range puts the end points at the edges.
    mLineChart?.setViewPortOffsets(0f, 0f, 0f, 0f)
}
