/*
 * Formats epoch milliseconds and parses date strings with SimpleDateFormat and Calendar, always in
 * the device's default time zone. Each method builds its own formatter or calendar, so no
 * formatter object is shared between calls. Most parsers turn a failure into -1, 0, null or an
 * empty string, each in its own way, while formatSmartDate lets ParseException through to the
 * caller. Millisecond inputs are epoch times, and only formatMonthDayAuto also accepts seconds.
 */
package unnamed

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * Returns the object itself, so callers written as DateUtils.instance.x reach the same
     * singleton.
     */
    val instance: DateUtils get() = this


    //日历在同一天吗
    fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
        // Each field is read in its calendar's own zone, and Calendar.DATE is the day of the
        // month, so year, month and day must all match.
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.MONTH] == cal2[Calendar.MONTH] && cal1[Calendar.DATE] == cal2[Calendar.DATE]
    }

    //日历在同一年
    fun isSameYear(cal1: Calendar, cal2: Calendar): Boolean {
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR]
    }

    //判断时间戳是否在今天
    fun isToday(millis: Long): Boolean {
        val c1 = Calendar.getInstance()
        val c2 = Calendar.getInstance()

        c1.timeInMillis = millis
        c2.timeInMillis = System.currentTimeMillis()

        // Both calendars come from Calendar.getInstance, so the comparison uses the default zone:
        // a millis value just before local midnight counts as the previous day.
        return isSameDay(c1, c2)
    }

    //给定日期格式格式化日期时间。
    fun formatDateTimePattern(millis: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        // The pattern is a SimpleDateFormat pattern; an invalid one throws
        // IllegalArgumentException, which is not caught here.
        val formatter = SimpleDateFormat(pattern, Locale.getDefault())
        val date = Date(millis)

        return formatter.format(date)
    }

    /**
     * 将日期字符串解析为 long 类型的毫秒数
     *
     * @param dateStr 日期字符串
     * @param pattern 日期字符串的格式，默认为 "yyyy-MM-dd HH:mm"
     * @return 解析后的 long 类型的毫秒数，解析失败时返回 -1
     */
    fun parseDateToMillis(dateStr: String, pattern: String = "yyyy-MM-dd HH:mm"): Long {
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        val date = try {
            // Default SimpleDateFormat parsing is lenient, so out-of-range fields such as month 13
            // roll into the next year instead of failing.
            format.parse(dateStr)
        } catch (e: ParseException) {
            null
        }
        // SimpleDateFormat.parse throws ParseException when the text does not match the pattern;
        // that case and a null result both give -1.
        return date?.time ?: -1L
    }

    //将毫秒字符串格式化为月/日
    fun formatMillisStringMonthDay(date: String): String? {
        // The argument is epoch millis as decimal text; anything toLong rejects, blank text
        // included, prints the stack trace and yields an empty string, never null.
        val sdf = SimpleDateFormat("MM/dd")
        try {
            val dueDateMillis = date.toLong()
            return sdf.format(Date(dueDateMillis))
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return ""
    }

    //格式化日期分钟
    fun formatDateMinute(millis: Long): String {

        val c1 = Calendar.getInstance()

        c1.timeInMillis = millis

        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

        return formatter.format(Date(millis))
    }

    //从时间戳获取小时
    fun getHourOfDay(millis: Long): Int {
        val date = Date(millis)
        val instance = Calendar.getInstance()
        instance.time = date
        return instance[Calendar.HOUR_OF_DAY]
    }

    //今年的日期显示为 MM/dd，其他年份显示为 yyyy/MM/dd
    @SuppressLint("SimpleDateFormat")
    @Throws(ParseException::class)
    fun formatSmartDate(dateString: String): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val monthDayFormat = SimpleDateFormat("MM/dd", Locale.getDefault())
        val fullDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

        // Throws ParseException when the text does not start with a yyyy-MM-dd date; parse ignores
        // any trailing text after the date.
        val date = dateFormat.parse(dateString)
        return date?.let {
            val calendar = Calendar.getInstance()
            calendar.time = it
            val currentYearCal = Calendar.getInstance()

            // Only the year is compared with now: a date in the current year gives MM/dd, and any
            // other year, past or future, gives yyyy/MM/dd.
            when (calendar.get(Calendar.YEAR)) { // 分支逻辑通过 Kotlin when 语句实现
                currentYearCal.get(Calendar.YEAR) -> monthDayFormat.format(it)
                else -> fullDateFormat.format(it)
            }
        } ?: dateString // 处理空值情况
    }

    //以格式“HH:mm”格式化时间。
    fun formatMinutesAsTime(minutes: Int): String {
        // Integer division splits the minutes, so 125 gives 2 and 5, shown as 02:05; hours are not
        // wrapped at 24, so 1500 gives 25:00.
        val hours = minutes / 60
        val mins = minutes % 60
        return String.format("%02d:%02d", hours, mins)
    }

    //从生日日期计算年龄。
    fun getAge(birthday: String): Int {
        var birthdate = birthday
        // Input longer than ten characters keeps only the text before its first space, so a value
        // with a trailing time is reduced to its date part.
        if (birthdate.length > 10) {
            val parts = birthdate.split(" ".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            birthdate = parts[0]
        }
        val dataFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            val maDate = dataFormat.parse(birthdate)
            val calendar = Calendar.getInstance()
            calendar.time = (maDate!!)
            val now = Calendar.getInstance()
            // A birth date later than now gives -1, as does any parse or other exception caught
            // below.
            if (now.before(calendar)) { //出生日期晚于当前时间，无法计算
                return -1
            }
            val yearNow = now.get(Calendar.YEAR)
            val monthNow = now.get(Calendar.MONTH)
            val dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH)
            // The same calendar is reused for the birth date once today's fields have been read
            // out of it.
            now.time = (maDate)
            val yearBirth = now.get(Calendar.YEAR)
            val monthBirth = now.get(Calendar.MONTH)
            val dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH)
            var age = yearNow - yearBirth
            // One year is taken off while this year's birthday is still ahead: born in month 5 on
            // day 20, with now in month 5 on day 10 and a year difference of 30, the age is 29.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--
                    }
                } else {
                    age--
                }
            }
            return age
        } catch (e: Exception) {
        }
        return -1
    }

    //获取出生年份的毫秒数。
    fun getMillisForBirthYear(_year: Int = Calendar.getInstance()[Calendar.YEAR], yearsAgo: Int): Long {
        val currentTimeMillis = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTimeMillis
        // Only the year changes, and month, day and time stay those of now, so yearsAgo 30 with
        // the default year gives this moment 30 years back; the lenient calendar moves a leap day
        // to March 1 in a year without one.
        calendar[Calendar.YEAR] = _year - yearsAgo
        return calendar.timeInMillis
    }

    //格式化中文日期
    fun formatChineseDate(millis: Long): String {
        val chsDateFormat = SimpleDateFormat("yyyy年MM月dd日")
        return chsDateFormat.format(Date(millis))
    }

    //格式化斜杠日期
    fun formatSlashDate(millis: Long): String? {
        val slashDateFormat = SimpleDateFormat("yyyy/MM/dd")
        return slashDateFormat.format(Date(millis))
    }

    //格式化破折号日期
    fun formatDashDate(millis: Long): String {
        val slashDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return slashDateFormat.format(Date(millis))
    }

    // 格式化日期
    fun formatDate(date: Date?): String? {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        // A null date gives null rather than a string.
        return date?.let { dateFormat.format(it) }
    }

    //解析日期时间
    fun parseDateTime(dateTimeStr: String?): Date? {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return try {
            // Text that does not match yyyy-MM-dd HH:mm:ss at its start prints the stack trace and
            // gives null.
            sdf.parse(dateTimeStr)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    //格式化时间
    fun formatTime(millis: Long): String {
        val sdf = SimpleDateFormat("HH:mm:ss")
        return sdf.format(Date(millis))
    }

    //解析日期
    fun parseDateMillis(dateStr: String?): Long {
        // Null or unparsable text gives 0, and a good date gives local midnight of that day in
        // millis.
        if (dateStr == null) return 0L
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        return try {
            dateFormat.parse(dateStr).time
        } catch (e: ParseException) {
            e.printStackTrace()
            0L
        }
    }

    //格式化时间戳
    fun formatMonthDayAuto(millis: Long): String {
        val sdf = SimpleDateFormat("MM-dd")
        // The digit count decides the unit: 13-digit millisecond values are used as they are,
        // while values of ten digits or fewer are taken as seconds and multiplied by 1000.
        return if (millis.toString().length > 10) {  //判断时间戳长度，大于10位为毫秒，否则为秒
            sdf.format(Date(millis))  //格式化传入的毫秒级时间戳
        } else {
            sdf.format(Date((millis * 1000))) //格式化传入的秒级时间戳（对应的毫秒级时间戳）
        }
    }

    //格式化日日期
    fun formatDateDay(millis: Long): String {
        val slashDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return slashDateFormat.format(Date(millis))
    }

    //格式化日期仅
    fun formatDateOnly(millis: Long): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        return dateFormat.format(Date(millis))
    }

    //对于格式化点日期
    fun formatDotDate(date: String): String? {
        // Same rule as formatMillisStringMonthDay: text that is not a whole number gives an empty
        // string.
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        try {
            val dueDateMillis = date.toLong()
            return sdf.format(Date(dueDateMillis))
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return ""
    }

    //从日期中获取天数。
    fun formatDayOfMonth(millis: Long): String? {
        val sdf = SimpleDateFormat("dd")
        return sdf.format(Date(millis))
    }

    //格式化小时分钟
    fun formatHourMinute(millis: Long): String {
        val sdf = SimpleDateFormat("HH:mm")
        return sdf.format(Date(millis))
    }

    //格式化时间
    fun formatTimeOfDay(date: Date?): String? {
        val dateFormat = SimpleDateFormat("HH:mm:ss")
        return dateFormat.format(date)
    }

    //解析时间
    fun parseTimeMillis(dateStr: String?): Long {
        val dateFormat = SimpleDateFormat("HH:mm:ss")
        return try {
            // Only a time of day is parsed, so the result is that time on the epoch day in the
            // default zone: 01:00:00 in a UTC+8 zone gives -25200000.
            dateFormat.parse(dateStr).time
        } catch (e: ParseException) {
            e.printStackTrace()
            0L
        }
    }

    //获取年、月、日
    fun getYearMonthDay(millis: Long): List<Int> {

        val date = Date(millis)
        val calendar = Calendar.getInstance()
        calendar.time = date

        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1 // Calendar.MONTH 是从 0 开始的
        val day = calendar[Calendar.DAY_OF_MONTH]

        // The list holds the year, the month from 1 to 12 and the day of the month, in that order.
        return arrayListOf(year,month,day)
    }

}
