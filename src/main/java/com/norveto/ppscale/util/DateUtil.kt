package com.norveto.ppscale.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date text used in scale history records ("yyyy-MM-dd HH:mm:ss", local time). */
object DateUtil {

    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    @JvmStatic
    fun formatDatetime(date: Date?): String =
        if (date == null) "" else SimpleDateFormat(PATTERN, Locale.US).format(date)

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when it does not parse. */
    @JvmStatic
    fun stringToLong(text: String?): Long = toTimestamp(text, PATTERN)

    @JvmStatic
    fun stringToLong(text: String?, pattern: String): Long = toTimestamp(text, pattern)

    @JvmStatic
    fun toTimestamp(text: String?, pattern: String): Long {
        if (text.isNullOrEmpty()) return 0L
        return try {
            SimpleDateFormat(pattern, Locale.US).parse(text)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }
}
