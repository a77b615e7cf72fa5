package unnamed

/** The selected value of a chart (MPAndroidChart's Highlight). */
typealias Highlight = com.github.mikephil.charting.highlight.Highlight
