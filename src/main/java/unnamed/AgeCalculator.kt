package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Age in whole years from a birthday given as "yyyy-MM-dd", counted in the default time zone;
 * the birthday itself already counts. An unreadable date gives 1, the age BodyFatHelper uses when
 * a birthday cannot be formatted.
 */
object AgeCalculator {
    @JvmStatic
    fun calculateAge(birthday: String): Int {
        val date = try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday)
        } catch (e: Exception) {
            null
        } ?: return 1
        val birth = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) ||
            (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) &&
                now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))
        ) {
            age--
        }
        return age
    }
}
