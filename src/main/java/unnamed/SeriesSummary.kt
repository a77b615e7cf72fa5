package unnamed

/**
 * Summary of one index over a series of measurements (TrendChartMeasurePresenter.summarize): the
 * average, the signed change from the first to the last value, the change per day, and the latest
 * value.
 */
data class SeriesSummary(
    val average: Double,
    val total: Double,
    val changePerDay: Double,
    val latest: Double
)
