// Stand-in for Google Fit's Value (com.google.android.gms:play-services-fitness), which no registry here serves.
package com.google.android.gms.fitness.data

/** The value of one field of a data point. */
class Value internal constructor(val format: Int) {
    var isSet: Boolean = false
        private set
    var floatValue: Float = 0f
        private set
    var intValue: Int = 0
        private set
    var stringValue: String? = null
        private set
    val keyValues: MutableMap<String, Float> = LinkedHashMap()

    fun setFloat(value: Float) { floatValue = value; isSet = true }

    fun setInt(value: Int) { intValue = value; isSet = true }

    fun setString(value: String) { stringValue = value; isSet = true }

    fun setKeyValue(key: String, value: Float) { keyValues[key] = value; isSet = true }
}
