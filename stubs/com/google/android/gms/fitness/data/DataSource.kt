// Stand-in for Google Fit's DataSource (com.google.android.gms:play-services-fitness), which no registry here serves.
package com.google.android.gms.fitness.data

import android.content.Context

/** Where data points come from: an app's package and a data type. */
class DataSource private constructor(val appPackageName: String?, val dataType: DataType?, val type: Int) {

    class Builder {
        private var packageName: String? = null
        private var dataType: DataType? = null
        private var type: Int = TYPE_RAW

        fun setAppPackageName(context: Context): Builder = apply { packageName = context.packageName }

        fun setAppPackageName(packageName: String): Builder = apply { this.packageName = packageName }

        fun setDataType(dataType: DataType): Builder = apply { this.dataType = dataType }

        fun setType(type: Int): Builder = apply { this.type = type }

        fun build(): DataSource {
            checkNotNull(dataType) { "Must set data type" }
            return DataSource(packageName, dataType, type)
        }
    }

    companion object {
        const val TYPE_RAW = 0
        const val TYPE_DERIVED = 1
    }
}
