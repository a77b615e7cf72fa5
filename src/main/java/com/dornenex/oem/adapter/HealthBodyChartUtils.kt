/*
 * Extension functions that fill and style the line charts held by two view holders of
 * HealthBodyDataAdapter, using MPAndroidChart. The draw functions turn a list of doubles into one
 * smoothed, gradient-filled data set and replace the chart's data. The weight variant also
 * replaces the left axis limit lines with one dashed reference line. The style functions hide the
 * legend, axes and description, turn off tap and drag highlighting and scaling, and zero the
 * offsets. The style functions dereference mLineChart with !!, so they throw if it is null, while
 * the draw functions skip every call through ?.
 */
package com.dornenex.oem.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.dornenex.layout.widget.R
import com.dornenex.toolsutils.ColorSchemeE
import java.math.BigDecimal
import java.math.RoundingMode
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.data.LineData

/**
 * 绘制身体数据趋势图
 * @param values 数据值列表
 * @param trendChartColor 趋势图线条颜色
 */
fun HealthBodyDataAdapter.ViewHolder.drawBodyTrendChart(values: ArrayList<Double>, trendChartColor: String) {
    // Each value becomes an Entry whose x is its index, so [70.2, 70.5] gives points (0, 70.2) and
    // (1, 70.5), and an empty list gives a data set with no entries.
    val chartEntries = ArrayList<Entry>()
    
    if (values.isNotEmpty()) {
        for (i in values.indices) {
            val value = values[i].toFloat()
            chartEntries.add(Entry(i.toFloat(), value))
        }
    }
    
    mLineChart?.isHighlightPerTapEnabled = false
    // 创建数据集
    val dataSet = LineDataSet(chartEntries, "")
    // The line itself always uses the brand color; trendChartColor is only applied as the circle
    // color, and Color.parseColor throws IllegalArgumentException if that string cannot be parsed.
    dataSet.setColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
    dataSet.setCircleColor(Color.parseColor(trendChartColor))
    
    dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)

    dataSet.setHighlightEnabled(true) // 启用平滑曲线
    // A highlight color of 0 is fully transparent, so no highlight indicator is visible even
    // though highlighting stays enabled.
    dataSet.setHighLightColor(0) // 不显示原点
    dataSet.setDrawValues(false) // 不显示最高值
    dataSet.setDrawCircles(false)
    dataSet.setHighlightLineWidth(3f) // 增加点的大小
    // 设置点的颜色
    dataSet.setFillFormatter(null)
    // 设置宽虚线
    dataSet.setValueTextSize(14f)
    dataSet.setLineWidth(2f)
    dataSet.setCircleRadius(4f)
    
    // 启用填充
    dataSet.setDrawFilled(true)
    
    // 设置渐变背景
    val baseColor = Color.parseColor(ColorSchemeE.BRAND_100.percent(40))
    // This keeps the RGB of the 40% brand color with alpha set to 0, giving the faded end of the
    // gradient.
    val transparentColor = ColorUtils.setAlphaComponent(baseColor, 0)
    
    // BOTTOM_TOP puts the first color at the bottom, so the fill is transparent at the chart's
    // bottom and reaches the 40% brand color near the line.
    dataSet.setFillDrawable(GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
        intArrayOf(transparentColor, baseColor)
    ))
    
    val dataSets = ArrayList<ILineDataSet>()
    dataSets.add(dataSet)
    val lineData = LineData(dataSets)
    
    // Assigning data replaces what an earlier bind put on a reused chart, and clearing highlights
    // drops any selection left from that bind before the redraw.
    mLineChart?.data = lineData
    mLineChart?.highlightValues(null)
    mLineChart?.invalidate()
}

/**
 * 绘制体重与体脂率趋势图
 * @param values 数据值列表
 * @param limitValue 参考线数值
 * @param trendChartColor 趋势图线条颜色
 */
fun HealthBodyDataAdapter.WeightAndBodyFatViewHolder.drawWeightTrendChartWithLimit(values: ArrayList<Double>, limitValue: Double, trendChartColor: String, index: Int) {
    val chartEntries = ArrayList<Entry>()
    if (values.isNotEmpty()) {
        for (i in values.indices) {
            val value = values[i].toFloat()
            chartEntries.add(Entry(i.toFloat(), value))
        }
    }

    mLineChart?.isHighlightPerTapEnabled = false

    // 创建数据集
    val dataSet = LineDataSet(chartEntries, "")
    dataSet.setColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
    dataSet.setCircleColor(Color.parseColor(trendChartColor))

    dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)

    dataSet.setHighlightEnabled(true) // 启用平滑曲线
    dataSet.setHighLightColor(0) // 不显示原点
    dataSet.setDrawValues(false) // 不显示最高值
    dataSet.setDrawCircles(false)
    dataSet.setHighlightLineWidth(3f) // 增加点的大小
    // 设置点的颜色
    dataSet.setFillFormatter(null)
    // 设置宽虚线
    dataSet.setValueTextSize(14f)
    // This chart uses a thinner line and smaller circle radius than the body chart, at 1.5 and 3
    // instead of 2 and 4.
    dataSet.setLineWidth(1.5f)
    dataSet.setCircleRadius(3f)

    // 启用填充
    dataSet.setDrawFilled(true)

    // Set limit line
    // 创建参考线 (保留1位小数，四舍五入)
    val floatViewY = BigDecimal(limitValue.toString()).setScale(1, RoundingMode.HALF_UP).toFloat()
    val limitLine = LimitLine(floatViewY, "")
    // Dash length 10, gap 5 and phase 0 make a dashed line.
    limitLine.enableDashedLine(10f, 5f, 0f)

    // 设置limitLine的颜色
    limitLine.setLineColor(ContextCompat.getColor(itemView.context, R.color.black10))

    // 清除已有的限制线，然后添加新的
    mLineChart?.axisLeft?.removeAllLimitLines()
    // Removing old limit lines first stops reused view holders from collecting one extra line per
    // bind.
    mLineChart?.axisLeft?.addLimitLine(limitLine)

    // 设置渐变背景
    val baseColor = Color.parseColor(ColorSchemeE.BRAND_100.percent(40))
    val transparentColor = ColorUtils.setAlphaComponent(baseColor, 0)

    dataSet.setFillDrawable(
        GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(transparentColor, baseColor)
        )
    )

    val dataSets = ArrayList<ILineDataSet>()
    dataSets.add(dataSet)
    val lineData = LineData(dataSets)

    mLineChart?.data = lineData
    mLineChart?.highlightValues(null)  // 清除高亮
    mLineChart?.invalidate()
}

/**
 * 样式化健康体征图表
 * @param last7DayList 最近7天的数据列表
 */
fun HealthBodyDataAdapter.ViewHolder.styleBodyChart(last7DayList: ArrayList<Double>) {
    // 设置y轴格式

    mLineChart?.axisLeft?.setEnabled(false) // 不显示左轴
    // 禁用高亮显示（点击显示十字形）
    mLineChart?.isHighlightPerTapEnabled = false
    // 禁用高亮显示（拖拽时的十字形）
    mLineChart?.isHighlightPerDragEnabled = false
    // 禁用缩放功能（包括双指放大）
    mLineChart?.setScaleEnabled(false)
    // 获取图例并设置样式
    val legend = mLineChart!!.legend
    // LegendForm.NONE draws no legend shape, and the data set label is empty, so no legend is
    // visible.
    legend.setForm(Legend.LegendForm.NONE) // 隐藏图例
    
    // 获取x轴并设置样式
    val xAxis = mLineChart!!.xAxis
    // The x axis is disabled, so it is not drawn. The settings below are stored on the axis and
    // would only show if it were enabled again.
    xAxis.setEnabled(false) // 不显示x轴网格线

    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM) // x轴在底部
    xAxis.setDrawGridLines(false)
    xAxis.setDrawAxisLine(false) // 禁用垂直线
    xAxis.setAvoidFirstLastClipping(false) // 不重复绘制标签
    // With force false, the size of last7DayList is only a target label count.
    xAxis.setLabelCount(last7DayList.size, false)
    // 隐藏右轴
    mLineChart?.axisRight?.setDrawAxisLine(false)
    mLineChart?.axisRight?.setDrawGridLines(false)
    mLineChart?.axisRight?.setDrawLabels(false)
    // 隐藏description
    mLineChart?.description?.setEnabled(false)
    mLineChart?.setExtraOffsets(0f, 0f, 0f, 0f)

    // Custom viewport offsets of zero make the plot fill the whole view and stop the chart from
    // computing its own offsets.
    mLineChart?.setViewPortOffsets(0f, 0f, 0f, 0f)
}

/**
 * 样式化体重与体脂率图表
 * @param last7DayList 最近7天的数据列表
 */
fun HealthBodyDataAdapter.WeightAndBodyFatViewHolder.styleWeightAndBodyFatChart(last7DayList: ArrayList<Double>) {
    // 设置y轴格式

    mLineChart?.axisLeft?.setEnabled(true)

    // The left axis stays enabled because the chart draws an axis's limit lines only while that
    // axis is enabled. Its line, labels and grid are hidden, so only the reference line shows.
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

    mLineChart?.setViewPortOffsets(0f, 0f, 0f, 0f)
}
