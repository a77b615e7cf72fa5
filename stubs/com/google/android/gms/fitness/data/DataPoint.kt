// Stand-in for Google Fit's DataPoint (com.google.android.gms:play-services-fitness), which no registry here serves.
package com.google.android.gms.fitness.data

import java.util.concurrent.TimeUnit

/** One reading of a data source over a time interval, with a Value per field of its type. */
class DataPoint internal constructor(val dataSource: DataSource) {
    private val values: Map<Field, Value> =
        (dataSource.dataType?.fields ?: emptyList()).associateWith { Value(it.format) }
    var startTimeNanos: Long = 0
        private set
    var endTimeNanos: Long = 0
        private set

    fun setTimeInterval(startTime: Long, endTime: Long, timeUnit: TimeUnit): DataPoint {
        startTimeNanos = timeUnit.toNanos(startTime)
        endTimeNanos = timeUnit.toNanos(endTime)
        return this
    }

    fun getValue(field: Field): Value =
        values[field] ?: throw IllegalArgumentException("$field not a field of ${dataSource.dataType}")
}
