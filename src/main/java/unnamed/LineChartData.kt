package unnamed

/** The lines of a chart (MPAndroidChart's LineData). */
typealias LineChartData = com.github.mikephil.charting.data.LineData
