package unnamed

/**
 * Share of a value in a range span, for HealthRangeCalculator's 0..100 scores; an empty span
 * gives 0.
 */
object RatioCalc {
    fun calcRatio(part: Float, whole: Float): Float = if (whole == 0f) 0f else part / whole
}
