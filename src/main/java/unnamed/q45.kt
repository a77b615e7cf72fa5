package unnamed

/** The lines of a chart (MPAndroidChart's LineData, under its obfuscated name). */
typealias q45 = com.github.mikephil.charting.data.LineData
