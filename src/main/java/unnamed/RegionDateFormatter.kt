/*
 * Formats epoch milliseconds and reformats date strings by region code: CN, US and CA have their
 * own layouts, and every other code falls back to a day-first layout. Region codes are matched
 * without regard to case. Each method except splitTimeRange turns any exception into the text
 * "error", while splitTimeRange falls back to two empty strings. Time zone conversion uses zoneId,
 * which is fixed once when the object is first used.
 */
package unnamed

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

object RegionDateFormatter {

    val instance: RegionDateFormatter get() = this


    @JvmField
    val zoneId: ZoneId = ZoneId.systemDefault()

    /**
     * 根据地区和需求动态格式化时间戳
     *
     * @param millis 时间戳
     * @param regionCode 地区"CN", "US", "CA"
     * @return 格式化后的时间字符串
     */
    fun formatDateTimeForRegion(
        millis: Long,
        regionCode: String,
        locale: Locale = Locale.getDefault(),
        hasSecond: Boolean = true
    ): String {
        try {
            val dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), zoneId)
            // Matching here ignores case. The locale choice below compares the exact text, so "us"
            // gets the US pattern but the passed locale.
            val patternTemp = when (regionCode.uppercase(Locale.ROOT)) {
                "US","CA" -> {
                    // Without seconds the result holds only the time of day: a 12-hour clock with
                    // an AM/PM marker for US and CA, and a 24-hour clock elsewhere.
                    if (hasSecond) {
                        "MM/dd/yyyy hh:mm:ss a"
                    } else {
                        "hh:mm a"
                    }
                } // Specific pattern for US or Canada

                "CN" -> if (hasSecond) {
                    "yyyy-MM-dd HH:mm:ss"
                } else {
                    "HH:mm"
                } // Chinese date-time format

                else -> {
                    if (hasSecond) {
                        "dd/MM/yyyy HH:mm:ss"
                    } else {
                        "HH:mm"
                    }
                } // Default format
            }

            var formatLocale = locale
            if (regionCode == "US"){
                formatLocale = Locale.US
            } else if (regionCode == "CA"){
                formatLocale = Locale.CANADA
            }

            return  dateTime.format(DateTimeFormatter.ofPattern(patternTemp, formatLocale))
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception during conversion or formatting returns the text error instead of
            // throwing.
            return "error"
        }
    }


    /**
     * 将不同地区的时间字符串转换为指定地区的日期格式字符串
     *
     * @param dateStr 时间字符串
     * @param regionCode 地区"US", "CA"
     * @return 格式化后的日期字符串
     */
    fun parseDateForRegion(dateStr: String, regionCode: String): String {
        try {
            val upperCaseRegion = regionCode.uppercase(Locale.ROOT)
            
            // 根据不同地区尝试不同的日期格式
            val datePatterns = listOf("yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy")
            val timePatterns = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")

            var parsedDateTime: LocalDateTime? = null
            var timePattern: String? = null

            // 尝试解析时间格式
            for (pattern in timePatterns) {
                try {
                    parsedDateTime = LocalDateTime.parse(dateStr, DateTimeFormatter.ofPattern(pattern, Locale.ROOT))
                    timePattern = if (pattern.contains("ss")) "HH:mm:ss" else "HH:mm"
                    break
                } catch (e: Exception) {
                }
            }

            // 如果时间解析失败，尝试只解析日期
            if (parsedDateTime == null) {
                // Reached only when no time form fits. The date forms are tried in order, so text
                // that fits both slash forms is read month first; the parsed day starts at
                // midnight and timePattern stays null.
                for (pattern in datePatterns) {
                    try {
                        val date = LocalDate.parse(dateStr, DateTimeFormatter.ofPattern(pattern, Locale.ROOT))
                        parsedDateTime = date.atStartOfDay()
                        break
                    } catch (e: Exception) {
                    }
                }
            }

            // 如果解析失败，返回错误
            if (parsedDateTime == null) {
                return "error"
            }

            // 根据目标地区选择输出格式
            val outputPattern = when (upperCaseRegion) {
                "CA","US" -> "MM/dd/yyyy" // 加拿大和美国使用 MM/dd/yyyy
                "CN" -> "yyyy-MM-dd" // CN使用 yyyy-MM-dd
                else -> "dd/MM/yyyy" // 其他地区默认使用 dd/MM/yyyy
            }

            // Time is always appended on a 24-hour clock: a seconds input with region us gives
            // MM/dd/yyyy HH:mm:ss, and a date-only input gives the date alone.
            val finalPattern = if (timePattern != null) "$outputPattern $timePattern" else outputPattern
            return parsedDateTime.format(DateTimeFormatter.ofPattern(finalPattern, Locale.ROOT))

        } catch (e: Exception) {
            e.printStackTrace()
            return "error"
        }
    }


    /**
     * 获取地区相关的月份和日期（MM/dd 或 dd/MM）
     *
     * @param millis 时间戳
     * @param regionCode 地区
     * @return 格式化后的月份和日期字符串
     */
    fun formatMonthDayForRegion(millis: Long, regionCode: String): String {
        try {
            val dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), zoneId)
            // CN shares the month-first order with US and CA here, unlike in
            // formatDateTimeForRegion, where CN is year-first.
            val patternTemp = when (regionCode.uppercase(Locale.ROOT)) {
                "CA", "CN", "US" -> "MM/dd" // North America and China use MM/dd format
                else -> "dd/MM"              // Other regions use dd/MM format
            }

            val locale = Locale.ROOT

            return dateTime.format(DateTimeFormatter.ofPattern(patternTemp, locale))
        } catch (e: Exception) {
            e.printStackTrace()
            return "error"
        }
    }

    // 拆分时间
    fun splitTimeRange(timeRange: String): Pair<String, String> {
        return try {
            // Only the first two pieces around ~ are kept, each trimmed: 08:00 ~ 09:00 gives
            // (08:00, 09:00), 08:00~ gives (08:00, empty), and text without ~ gives two empty
            // strings.
            if (timeRange.contains("~")) {
                val parts = timeRange.split("~")
                val startTime = parts.getOrNull(0)?.trim() ?: ""
                val endTime = parts.getOrNull(1)?.trim() ?: ""
                Pair(startTime, endTime)
            } else {
                Pair("", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Pair("", "")
        }
    }
}
