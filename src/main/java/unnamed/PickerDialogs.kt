/*
 * Opens each manual-entry picker preset from the activity's current field. On confirm it writes
 * the new value back into that field and into the row's right text. The activity fields are the
 * only state, so a later picker sees the last confirmed value. A null setting bar still updates
 * the field but shows nothing.
 */
package unnamed

import android.app.TimePickerDialog
import com.dornenex.health.ui.DeviceManualInputWeightActivity
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.DateDialog
import com.dornenex.mvpbase.basedialog.dialog.FatDialog
import com.dornenex.mvpbase.basedialog.dialog.WeightMoreDialog
import java.util.Calendar
import java.util.Locale

/**
 * The four pickers of the manual entry screen. Each starts from the value the screen holds, writes
 * the picked value back into it (date "yyyy-MM-dd", time "HH:mm", weight in kg, body fat in %) and
 * shows it in the row's right text; the title is the row's own label.
 */
object PickerDialogs {

    fun showDatePicker(activity: DeviceManualInputWeightActivity) {
        val bar = activity.mManualInputDateEditSettingBar
        // An empty date opens the dialog on today; otherwise the stored text is parsed with the
        // pattern it is written in.
        val current = if (activity.inputDate.isNotEmpty()) {
            DateUtils.parseDateToMillis(activity.inputDate, "yyyy-MM-dd")
        } else {
            System.currentTimeMillis()
        }
        DateDialog.Builder(activity)
            .setTitle(bar?.getLeftText())
            .setConfirm(AppPreferences.translate("QUE_DING"))
            .setCancel(AppPreferences.translate("QU_XIAO"))
            .setDefaultDate(current)
            .setListener(object : DateDialog.DateListener {
                override fun onConfirm(dialog: BaseDialog?, year: Int, month: Int, day: Int) {
                    val calendar = Calendar.getInstance()
                    // clear() zeroes every field, so the millis are midnight of the picked day
                    // rather than the current time.
                    calendar.clear()
                    // The -1 turns the dialog's 1-based month into Calendar's 0-based one: March
                    // arrives as 3 and is set as 2.
                    calendar.set(year, month - 1, day)
                    activity.inputDate = DateUtils.formatDashDate(calendar.timeInMillis)
                    bar?.setRightText(activity.inputDate)
                }
            })
            .show()
    }

    fun showTimePicker(activity: DeviceManualInputWeightActivity) {
        val bar = activity.mManualInputTimeEditSettingBar
        // "08:30" gives hour 8, minute 30; an empty or malformed part becomes 0, so an empty time
        // opens at 00:00.
        val parts = activity.inputTime.split(":")
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: 0
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
        // The last argument selects the 24-hour clock, matching the HH:mm text: picking 7 and 5
        // stores "07:05".
        TimePickerDialog(activity, { _, pickedHour, pickedMinute ->
            activity.inputTime = String.format(Locale.ROOT, "%02d:%02d", pickedHour, pickedMinute)
            bar?.setRightText(activity.inputTime)
        }, hour, minute, true).show()
    }

    fun showWeightPicker(activity: DeviceManualInputWeightActivity) {
        val bar = activity.mManualInputWeightEditSettingBar
        WeightMoreDialog.Builder(activity)
            .setTitle(bar?.getLeftText())
            .setConfirm(AppPreferences.translate("QUE_DING"))
            .setCancel(AppPreferences.translate("QU_XIAO"))
            .setWeight(WeightUnitFormatter.formatWeight(activity.inputWeight))
            .setListener(object : WeightMoreDialog.OnWeightSelectedListener {
                // The dialog's three parts are joined into one text before parsing; the bar shows
                // the result with a kg suffix.
                override fun onConfirm(dialog: BaseDialog?, inchOne: String, inchTwo: String, inchThree: String) {
                    activity.inputWeight = UnitConverter.parseWeight(inchOne + inchTwo + inchThree)
                    bar?.setRightText("${activity.inputWeight}kg")
                }
            })
            .show()
    }

    fun showFatPicker(activity: DeviceManualInputWeightActivity) {
        val bar = activity.mManualInputFatEditSettingBar
        // Splits the stored percent at the point for the two wheels: 18.5 gives "18" and ".5",
        // 20.0 gives "20" and ".0". Only the first decimal digit is kept, so 18.25 opens as 18.2.
        val parts = activity.inputFat.toString().split(".")
        FatDialog.Builder(activity)
            .setTitle(bar?.getLeftText())
            .setConfirm(AppPreferences.translate("QUE_DING"))
            .setCancel(AppPreferences.translate("QU_XIAO"))
            .setHour(parts[0])
            .setMinute("." + parts.getOrElse(1) { "0" }.take(1))
            .setListener(object : FatDialog.ActionListener {
                override fun onConfirm(dialog: BaseDialog?, hour: String, minute: String, unit: String) {
                    // Joining the wheel values rebuilds the number, "18" + ".5" = 18.5; the unit
                    // argument is not used.
                    activity.inputFat = (hour + minute).toDouble()
                    bar?.setRightText("${activity.inputFat}")
                }
            })
            .show()
    }
}
