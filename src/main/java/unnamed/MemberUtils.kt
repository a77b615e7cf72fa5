/*
 * Maps member attributes to drawable resources and display text, and opens the member-management
 * screen. isMainUser is the shared test: getUserTypeIcon and getMainIconRes both check it first,
 * so a main user gets the main icon ahead of any type-specific icon. Labels come from
 * AppPreferences.translate, so getUserTypeIconByName and describeUser match and build strings in
 * the current language.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.dornenex.mvpbase.R
import com.dornenex.xin.db.bean.UserInfo

object MemberUtils {

    const val SHOW_ADD_MEMBER_DIALOG_KEY = "key_show_add_member_dialog"

    /**
     * Either condition is enough; for example role 0 with userType 0 still counts as the main
     * user.
     */
    fun isMainUser(role: Int, userType: Int): Boolean {
        return role == 1 || userType == 0
    }

    /**
     * With showMainIcon false the main check is skipped, so role 1 with userType 2 yields the gray
     * baby icon; unknown types fall back to the gray man icon.
     */
    fun getUserTypeIcon(role: Int, userType: Int, showMainIcon: Boolean = true): Int {
        if (showMainIcon && isMainUser(role, userType)) {
            return R.drawable.icon_user_type_main
        }
        return when (userType) {
            0, 1 -> R.drawable.icon_user_type_man_gray
            2 -> R.drawable.icon_user_type_baby_gray
            3 -> R.drawable.icon_user_type_sport_man_gray
            4 -> R.drawable.icon_user_type_pet_gray
            else -> R.drawable.icon_user_type_man_gray
        }
    }

    /**
     * Compares the name against labels translated at call time; a null or unmatched name returns
     * 0, meaning no icon.
     */
    fun getUserTypeIconByName(userTypeName: String?): Int {
        val prefs = AppPreferences.instance
        return when (userTypeName) {
            prefs.translate("CHENG_REN") -> R.drawable.icon_user_type_man
            prefs.translate("YING_ER") -> R.drawable.icon_user_type_baby
            prefs.translate("YUN_DONG_YUAN") -> R.drawable.icon_user_type_sport_man
            prefs.translate("Pet") -> R.drawable.icon_user_type_pet
            else -> 0
        }
    }

    fun getMainIconRes(role: Int, userType: Int): Int {
        return if (isMainUser(role, userType)) R.drawable.icon_user_type_main else 0
    }

    fun describeUser(userInfo: UserInfo): String {
        val sexStr = if (userInfo.sex == 1) AppPreferences.instance.translate("NAN") else AppPreferences.instance.translate("NV")
        val prefs = AppPreferences.instance
        val ageStr = userInfo.age.toString() + prefs.translate("SUI")
        // In cm mode, a stored currentHeight containing cm is reused, otherwise height plus the
        // unit name is used. In the other unit, an inch string has the word removed, a string with
        // a feet mark is kept, and anything else is formatted from height by UnitConverter.
        val heightStr = if (prefs.lengthUnitName == "cm") {
            if (userInfo.currentHeight?.contains("cm") == true) userInfo.currentHeight else userInfo.height.toString() + " " + prefs.lengthUnitName
        } else {
            if (userInfo.currentHeight?.contains("inch") == true) {
                userInfo.currentHeight?.replace("inch", "") ?: "5'6\""
            } else {
                if (userInfo.currentHeight?.contains("'") == true) {
                    userInfo.currentHeight
                } else {
                    UnitConverter.instance.formatHeight(userInfo.height)
                }
            }
        }
        return "$sexStr, $ageStr, $heightStr"
    }

    fun openMemberManager(context: Context?) {
        if (context == null) return
        val intent = Intent()
        // Targets the activity by class name inside this app's package and sets
        // SHOW_ADD_MEMBER_DIALOG_KEY to true; a null context returns before any intent is built.
        intent.component = ComponentName(context.packageName, "com.dornenex.mine.ui.user.MemberManagerActivity")
        intent.putExtra(SHOW_ADD_MEMBER_DIALOG_KEY, true)
        context.startActivity(intent)
    }
}
