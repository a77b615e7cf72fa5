/*
 * Gathers stateless helpers: conversions from color integers and hex strings to hex and CSS-style
 * rgba text, a CRC32 checksum, an insert of a calendar event with a reminder, a numeric-string
 * test, and device and region checks. Region checks read the country code stored in
 * AppPreferences, while the brand check reads Build fields and logs them on every call.
 */
package com.dornenex.toolsutils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.provider.CalendarContract
import com.dornenex.toolsutils.log.LogUtils
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.zip.CRC32
import unnamed.AppPreferences

object CommonUtils {

    /**
     * Returns the object itself for callers that expect an instance accessor.
     */
    val instance: CommonUtils get() = this

    /** Property forms of isChinaRegion() / isKoreaOrJapan() (callers use both). */
    val isChinaRegion: Boolean
        /**
         * JvmName avoids a clash, because a Boolean property named isChinaRegion would otherwise
         * compile to a getter with the same JVM signature as the function.
         */
        @JvmName("isChinaRegionValue") get() = isChinaRegion()
    val isKoreaOrJapan: Boolean
        @JvmName("isKoreaOrJapanValue") get() = isKoreaOrJapan()
    /**
     * Each constant carries an integer id; only one constant is defined.
     */
    enum class CalendarId(val id: Int) {
        RemindDrink(1);
    }

    /**
     * 将颜色的整数表示转换为十六进制字符串。
     *
     * @param color 以整数形式表示的颜色。
     * @return 颜色的十六进制字符串表示（#RRGGBBAA）。
     */
    fun toHexColor(color: Int): String {
        // Example: the ARGB value 0x80FF0000 gives red 255, green 0, blue 0 and alpha 128,
        // producing "#ff000080"; the digits are lowercase and alpha comes last, unlike the
        // AARRGGBB strings from ColorSchemeE.
        val red = (color shr 16) and 0xFF
        val green = (color shr 8) and 0xFF
        val blue = color and 0xFF
        val alpha = (color shr 24) and 0xFF

        return "#" + String.format("%02x%02x%02x%02x", red, green, blue, alpha)
    }

    fun computeCrc32(data: ByteArray): Long {
        // The checksum is an unsigned 32-bit value held in a Long, so it ranges from 0 to
        // 4294967295 and is never negative.
        val crc32 = CRC32()
        crc32.update(data)
        return crc32.value
    }

    fun addCalendarReminder(
        context: Context,
        title: String,
        description: String,
        beginTime: Calendar,
        endTime: Calendar,
        calendarId: Int,
        reminderMinutes: Int
    ) {
        // 定义事件的时区
        val eventTimeZone = TimeZone.getDefault().id

        // 创建事件 content values
        val eventValues = ContentValues().apply {
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.DTSTART, beginTime.timeInMillis)
            put(CalendarContract.Events.DTEND, endTime.timeInMillis)
            put(CalendarContract.Events.EVENT_TIMEZONE, eventTimeZone)
            // todo 是否是其它日历也是相同的id
            put(CalendarContract.Events.CALENDAR_ID, calendarId) // 需要根据实际情况替换
        }

        val contentResolver: ContentResolver = context.contentResolver
        // 插入事件
        val uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, eventValues)
        // The row id of the new event is the last path segment of the returned URI; the reminder
        // row links to the event through it, so the event insert must come first.
        val eventId = uri?.lastPathSegment?.toLongOrNull()

        // 创建提醒 content values
        val reminderValues = ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, eventId)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            put(CalendarContract.Reminders.MINUTES, reminderMinutes)
        }

        // 插入提醒
        contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
    }

    fun isNumeric(str: String): Boolean {
        return try {
            // Anything Double parsing accepts counts as numeric, such as "1e3", "NaN" or " 42 ";
            // an empty string throws and gives false.
            str.toDouble()
            true
        } catch (_: NumberFormatException) {
            false
        }
    }

    /**
     * 中国区域判断
     */
    fun isChinaRegion(): Boolean {
        // The comparison is exact and case-sensitive, so a stored "cn" does not match.
        return "CN" == AppPreferences.instance.getCountryCode()
    }

    /**
     * 设备品牌：制造商未知时使用品牌名
     */
    private fun getDeviceBrand(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val brand = Build.BRAND
        LogUtils.logInfoTagged("DeviceBrand", "Manufacturer: $manufacturer, Model: $model, Brand: $brand")
        // When the manufacturer reads "unknown" in any letter case, the brand string is used
        // instead.
        return if (manufacturer.equals("unknown", ignoreCase = true)) brand else manufacturer
    }

    /**
     * 华为或荣耀设备判断
     */
    fun isHuaweiOrHonor(): Boolean {
        val brand = getDeviceBrand()
        return brand.equals("Huawei", ignoreCase = true) || brand.equals("Honor", ignoreCase = true)
    }

    /**
     * 美国区域判断
     */
    fun isUsRegion(): Boolean {
        val countryCode = AppPreferences.instance.getCountryCode()
        val localeCountry = Locale.getDefault().country
        // Only the stored country code decides the result.
        return countryCode == "US"
    }

    /**
     * 韩国或日本区域判断
     */
    fun isKoreaOrJapan(): Boolean {
        val countryCode = AppPreferences.instance.getCountryCode()
        return countryCode == "KR" || countryCode == "JP"
    }

    /**
     * 将十六进制颜色字符串转换为 RGBA 格式字符串
     * @param hexColor 十六进制颜色（支持 #RRGGBB 或 #AARRGGBB 格式）
     * @return RGBA 格式字符串，如 "rgba(255,104,40,0.82)"
     */
    fun hexToRgba(hexColor: String): String {
        // 移除 # 前缀
        var hex = hexColor.removePrefix("#")
        // Unlike percent in ColorSchemeE, the input is not trimmed, so surrounding spaces change
        // the length and the input comes back unchanged.
        when (hex.length) {
            // #RRGGBB 格式，alpha 默认为 FF
            6 -> hex = "FF$hex"
            // #AARRGGBB 格式，包含 alpha 通道
            8 -> {}
            else -> return hexColor
        }
        return try {
            // alpha 转换为 0-1 的小数
            val alphaFloat = hex.substring(0, 2).toInt(16) / 255f
            val r = hex.substring(2, 4).toInt(16)   // red
            val g = hex.substring(4, 6).toInt(16)   // green
            val b = hex.substring(6, 8).toInt(16)   // blue

            // 格式化 alpha：完全不透明时为 1，否则保留两位小数，去除尾部的零
            val alphaStr = if (alphaFloat == 1f) {
                "1"
            } else {
                // Locale.US keeps a dot as the decimal separator, so the rgba text keeps the same
                // form whatever the device locale.
                String.format(Locale.US, "%.2f", alphaFloat)
                    .trimEnd('0')
                    .trimEnd('.')
            }

            "rgba($r,$g,$b,$alphaStr)"
        } catch (_: Exception) {
            hexColor
        }
    }
}
