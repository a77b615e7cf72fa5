// Stand-in for Google Fit's DataSet (com.google.android.gms:play-services-fitness), which no registry here serves.
package com.google.android.gms.fitness.data

/** Data points of one data source. */
class DataSet private constructor(val dataSource: DataSource) {
    private val points = ArrayList<DataPoint>()

    val dataPoints: List<DataPoint> get() = points

    fun createDataPoint(): DataPoint = DataPoint(dataSource)

    fun add(dataPoint: DataPoint) {
        require(dataPoint.dataSource === dataSource) { "Data point belongs to another data source" }
        points.add(dataPoint)
    }

    companion object {
        @JvmStatic
        fun create(dataSource: DataSource): DataSet = DataSet(dataSource)
    }
}
