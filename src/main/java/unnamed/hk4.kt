package unnamed

/** A line of a chart (MPAndroidChart's ILineDataSet, under its obfuscated name). */
typealias hk4 = com.github.mikephil.charting.interfaces.datasets.ILineDataSet
