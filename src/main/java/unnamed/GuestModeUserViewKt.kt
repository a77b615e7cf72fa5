/*
 * Extension functions on GuestModeManagerUserActivity that label the guest user's sex, birthday
 * and height setting bars and open a picker dialog for each. Each confirmed choice is written
 * twice: as display text on the bar's right side, and as a value on userInfo. Every confirm
 * handler then calls updateSaveButtonState, which reads the bars' right texts back. Those texts
 * are therefore the shared state that decides whether saving is allowed. Each dialog opens preset
 * from the bar text or from userInfo, and falls back to a fixed default when these are empty.
 */
package unnamed

import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.DateDialog
import com.dornenex.mvpbase.basedialog.dialog.HeightCmDialog
import com.dornenex.mvpbase.basedialog.dialog.HeightInchDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.oem.ui.guestmode.GuestModeManagerUserActivity
import java.util.Calendar

/**
 * Labels and hints come from AppPreferences.translate keys, and each bar is skipped when its view
 * is null.
 */
fun GuestModeManagerUserActivity.setUserInfoLabels() {
    mUserSexEditSettingBar?.setLeftText(AppPreferences.translate("XING_BIE"))
    mUserSexEditSettingBar?.setRightHint(AppPreferences.translate("QING"))
    mUserBirthdayEditSettingBar?.setRightHint(AppPreferences.translate("QING"))
    mUserBirthdayEditSettingBar?.setLeftText(AppPreferences.translate("SHENG_RI"))
    mUserHeightEditSettingBar?.setRightHint(AppPreferences.translate("QING"))
    mUserHeightEditSettingBar?.setLeftText(
        AppPreferences.translate("SHEN_GAO")
    )
    mSaveGuestUserInfoSB?.setText(AppPreferences.translate("BAO_CUN"))
}

fun GuestModeManagerUserActivity.updateSaveButtonState() {
    val sexText = mUserSexEditSettingBar?.getRightText()
    val birthdayText = mUserBirthdayEditSettingBar?.getRightText()
    val heightText = mUserHeightEditSettingBar?.getRightText()

    // Saving is enabled only when all three bars show non-empty text. A missing bar yields null
    // text, which keeps the button disabled.
    val enabled = !sexText.isNullOrEmpty() &&
            !birthdayText.isNullOrEmpty() &&
            !heightText.isNullOrEmpty()

    mSaveGuestUserInfoSB?.setEnabled(enabled)
}


fun GuestModeManagerUserActivity.showBirthdayDialog() {
    val builder = DateDialog.Builder(this)
    builder.setTitle(AppPreferences.translate("SHENG_RI"))
            .setConfirm(AppPreferences.translate("QUE_DING"))
            .setCancel(AppPreferences.translate("QU_XIAO"))
            .setListener(object : DateDialog.DateListener {
                override fun onCancel(dialog: BaseDialog?) {}
                override fun onConfirm(dialog: BaseDialog?, year: Int, month: Int, day: Int) {
                    val calendar = Calendar.getInstance()
                    calendar[Calendar.YEAR] = year
                    // Calendar months are zero-based, so a month of 3 from the dialog is stored as
                    // 2.
                    calendar[Calendar.MONTH] = month - 1
                    calendar[Calendar.DAY_OF_MONTH] = day
                    val formattedDate = DateUtils.formatDate(calendar.time)
                    // When formatting yields null, a fixed fallback string is reformatted for the
                    // current country code instead.
                    val regionAdjustedDate = RegionDateFormatter.parseDateForRegion(
                        formattedDate ?: "2026-08-03",
                        AppPreferences.getCountryCode()
                    )
                    mUserBirthdayEditSettingBar?.setRightText(regionAdjustedDate)

                    // Only year, month and day are overwritten, so the stored milliseconds keep
                    // the time of day that Calendar.getInstance held.
                    userInfo!!.birthdayTime = calendar.timeInMillis
                    updateSaveButtonState()
                }
            })

    val birthdayText: CharSequence? = mUserBirthdayEditSettingBar?.getRightText()
    // An existing birthday text is parsed back to milliseconds to preselect the picker. Only a
    // nonzero result is used as the default date, and otherwise the picker opens without one.
    if (!birthdayText.isNullOrEmpty()) {
        val millis = DateUtils.parseDateMillis(birthdayText as String)
        if (millis.toInt() != 0) builder.setDefaultDate(millis).show()
        else builder.show()
    } else {
        builder.show()
    }
}


fun GuestModeManagerUserActivity.showHeightCmDialog() {
    var height: Int? = userInfo?.height?.toInt()
    // A missing or non-positive stored height opens the picker at 165. For example, a stored 0
    // becomes 165.
    if (height == null || height <= 0) {
        height = 165
    }
    HeightCmDialog.Builder(this)
            .setTitle(
                AppPreferences.translate("SHEN_GAO") + "(" + AppPreferences.getLengthUnitName() + ")"
            )
            .setHeight(height.toString())
            .setListener(object : HeightCmDialog.HeightListener {
                override fun onCancel(dialog: BaseDialog?) {
                    super.onCancel(dialog)
                }

                // Confirming "170" shows "170cm" on the bar, stores 170.0 as the numeric height
                // and stores "170cm" as the display string.
                override fun onConfirm(dialog: BaseDialog?, height: String) {
                    mUserHeightEditSettingBar?.setRightText("${height}cm")
                    userInfo?.setHeight(height.toFloat())
                    userInfo?.setCurrentHeight("${height}cm")
                    updateSaveButtonState()
                }
            }).show()
}

fun GuestModeManagerUserActivity.showHeightInchDialog() {
  var currentHeight =userInfo?.getCurrentHeight();
    // With no stored display height, the picker parses a fixed feet-and-inches default string
    // instead.
    if (currentHeight.isNullOrEmpty()){
        currentHeight = "5'6\"inch"
    }
    HeightInchDialog.Builder(this)
            .setTitle(
                AppPreferences.translate("SHEN_GAO") + "(" + AppPreferences.getLengthUnitName() + ")"
            )
            .parseHeight(currentHeight)
            .setListener(object : HeightInchDialog.Listener {
                override fun onCancel(dialog: BaseDialog?) {
                    super.onCancel(dialog)
                }

                override fun onConfirm(
                    dialog: BaseDialog?,
                    inchOne: String,
                    inchTwo: String
                ) {

                    ToastUtils.showDebug("inchOne=$inchOne, inchTwo=$inchTwo")
                    // Confirming 5 and 10 shows 5'10" and stores that same text as the display
                    // height. The numeric height is whatever UnitConverter.feetInchesToCm returns
                    // for the two parsed integers.
                    mUserHeightEditSettingBar?.setRightText("$inchOne'$inchTwo\"")
                    userInfo?.setHeight(
                        UnitConverter.feetInchesToCm(
                            inchOne.toInt(),
                            inchTwo.toInt()
                        )
                    )
                    userInfo?.setCurrentHeight("$inchOne'$inchTwo\"")
                    updateSaveButtonState()
                }
            }).show()
}

fun GuestModeManagerUserActivity.showSexDialog() {
    var checkedIndex = -1
    val sexText = mUserSexEditSettingBar?.getRightText()
    if (!sexText.isNullOrEmpty()) {
        // Empty text leaves the initial -1. Any non-empty text other than the translated first
        // option preselects index 1.
        checkedIndex = if (sexText == AppPreferences.translate("NAN")) 0 else 1
    }
    val items = arrayOf(
        AppPreferences.translate("NAN"),
        AppPreferences.translate("NV")
    )
    MenuDialog.Builder(this)
            .setTitle(AppPreferences.translate("XING_BIE"))
            .setList(items.toList())
            .setSelect(checkedIndex)
            .setCancel(AppPreferences.translate("QU_XIAO"))
            .setListener(object : MenuDialog.OnListener<String> {
                override fun onCancel(dialog: BaseDialog?) {
                    super.onCancel(dialog)
                }

                override fun onSelected(dialog: BaseDialog?, index: Int, data: String) {
                    mUserSexEditSettingBar?.setRightText(
                        data
                    )
                    // The bar shows the selected label. Index 0, the first listed option, is saved
                    // as sex 1, and any other index is saved as 0.
                    userInfo?.setSex(if (index == 0) 1 else 0)
                    updateSaveButtonState()
                }
            })
            .show()
}
