/*
 * Extension functions on HealthBodyDataFragment open picker dialogs for the user's target body fat
 * and target weight, then store the confirmed value. Each confirm handler joins the picker's unit
 * strings and looks up the current user by AppPreferences.uid. It then writes the target and
 * resets flag to 0. Finally it saves through UserInfoRepository, refreshes mHealthBodyDataAdapter
 * and passes the record to presenter.updateUserInfo, in that order. When no user is found, nothing
 * is saved or refreshed.
 */
package unnamed

import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.TargetBodyFatDialog
import com.dornenex.mvpbase.basedialog.dialog.TargetWeightDialog
import com.dornenex.mvpbase.basedialog.dialog.WeightMoreDialog
import com.dornenex.oem.ui.fragment.HealthBodyDataFragment

fun HealthBodyDataFragment.showTargetBodyFatDialog(
    target: String,
    targetTitle: String,
) {
    // The target string pre-selects the picker; button labels come from AppPreferences.translate
    // keys.
    TargetBodyFatDialog.BodyFatDialogBuilder(mContext)
        .setTitle(targetTitle)
        .setConfirm(AppPreferences.translate("QUE_DING"))
        .setCancel(AppPreferences.translate("QU_XIAO"))
        .setWeight(target)
        .setListener(object : TargetBodyFatDialog.Listener {
            override fun onConfirm(
                dialog: BaseDialog?,
                oneUnit: String,
                threeUnit: String,
            ) {
                val result = oneUnit + threeUnit
                val userInfo = UserInfoRepository.instance.findByUid(AppPreferences.uid)
                userInfo?.targetBodyFat = result.toDouble()
                userInfo?.flag = 0
                // The local save comes before the adapter refresh and the presenter call; a
                // missing user skips all three.
                if (userInfo != null) {
                    UserInfoRepository.instance.saveUserInfo(userInfo)
                    mHealthBodyDataAdapter?.notifyDataSetChanged()
                    presenter.updateUserInfo(userInfo)
                }
            }
        })
        .show()
}


fun HealthBodyDataFragment.showTargetWeightDialog(
    target: String,
    targetTitle: String,
) {
    TargetWeightDialog.WeightDialogBuilder(mContext)
        .setTitle(targetTitle)
        .setConfirm(AppPreferences.translate("QUE_DING"))
        .setCancel(AppPreferences.translate("QU_XIAO"))
        .setWeight(target)
        .setListener(object : TargetWeightDialog.Listener {
            override fun onConfirm(
                dialog: BaseDialog?,
                oneUnit: String,
                twoUnit: String,
                threeUnit: String,
            ) {
                // The three picker parts are concatenated and handed to UnitConverter.parseWeight
                // rather than parsed directly, unlike the body-fat dialog.
                val value = oneUnit + twoUnit + threeUnit
                val uinfo = UserInfoRepository.instance.findByUid(AppPreferences.uid)
                uinfo?.targetWeight = UnitConverter.parseWeight(value)
                uinfo?.flag = 0
                if (uinfo != null) {
                    UserInfoRepository.instance.saveUserInfo(uinfo)
                    mHealthBodyDataAdapter?.notifyDataSetChanged()
                    presenter.updateUserInfo(uinfo)
                }
            }
        })
        .show()
}

fun HealthBodyDataFragment.showWeightMoreDialog(d: Double) {
    // Unlike showTargetWeightDialog, the title is fixed and the initial value is formatted from
    // the numeric weight d; the confirm handling is the same.
    WeightMoreDialog.Builder(mContext)
        .setTitle(AppPreferences.translate("MU_BIAO_TI_ZHONG"))
        .setConfirm(AppPreferences.translate("QUE_DING"))
        .setCancel(AppPreferences.translate("QU_XIAO"))
        .setWeight(WeightUnitFormatter.formatWeight(d))
        .setListener(object : WeightMoreDialog.OnWeightSelectedListener {
            override fun onConfirm(
                dialog: BaseDialog?,
                oneUnit: String,
                twoUnit: String,
                threeUnit: String,
            ) {
                val valuer = oneUnit + twoUnit + threeUnit
                val uinfo = UserInfoRepository.instance.findByUid(AppPreferences.uid)
                uinfo?.targetWeight = UnitConverter.parseWeight(valuer)
                uinfo?.flag = 0
                if (uinfo != null) {
                    UserInfoRepository.instance.saveUserInfo(uinfo)
                    mHealthBodyDataAdapter?.notifyDataSetChanged()
                    presenter.updateUserInfo(uinfo)
                }
            }
        }).show()
}
