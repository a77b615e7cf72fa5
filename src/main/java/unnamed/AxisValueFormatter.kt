package unnamed

/** Formats axis labels (MPAndroidChart's ValueFormatter). */
typealias AxisValueFormatter = com.github.mikephil.charting.formatter.ValueFormatter
