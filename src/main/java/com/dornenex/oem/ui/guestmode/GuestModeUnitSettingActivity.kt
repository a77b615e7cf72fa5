/*
 * Lets the guest pick weight and length units from menu dialogs. initView sets the labels and
 * click listeners, and initData shows the current units read from AppPreferences. Each choice is
 * written to AppPreferences, and the bar text is re-read from there. Weight changes also raise the
 * shared BaseActivity.needRefreshBodyFatInfo flag. The stored length name decides which height
 * picker GuestModeManagerUserActivity opens.
 */
package com.dornenex.oem.ui.guestmode

import android.view.View

import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.oem.R
import com.dornenex.toolsutils.CommonUtils

import unnamed.AppPreferences
import unnamed.UnitConfig

class GuestModeUnitSettingActivity : AppActivity() {

    private val mWeightUnitSettingBar: SettingBar? by lazy { findViewById(R.id.mWeightUnitSettingBar) }
    private val mLengthUnitSettingBar: SettingBar? by lazy { findViewById(R.id.mLengthUnitSettingBar) }

    override fun getLayoutId(): Int = R.layout.activity_guest_mode_unit_setting

    override fun initData() {
        mWeightUnitSettingBar?.setRightText(AppPreferences.getWeightUnitString())
        mLengthUnitSettingBar?.setRightText(AppPreferences.getLengthUnitName())
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("DAN_WEI_SHE_ZHI"))
        mWeightUnitSettingBar?.setLeftText(AppPreferences.translate("ZHONG_LIANG_DAN_WEI"))
        mLengthUnitSettingBar?.setLeftText(AppPreferences.translate("CHANG_DU_DAN_WEI"))
        setOnClickListener(mWeightUnitSettingBar, mLengthUnitSettingBar      )
    }

    override fun onClick(view: View) {
        if (view == mWeightUnitSettingBar) {
            // Korea and Japan get a one-entry list: "kg" when UnitConfig accepts it, otherwise the
            // default unit. All other regions get every unit from UnitConfig.
            var weightUnitList:MutableList<String>
            if (CommonUtils.isKoreaOrJapan()) {
                // 只提供 kg，kg 不可用时使用默认单位
                val target = if (UnitConfig.isValidUnit("kg")) "kg" else UnitConfig.getDefaultUnit()
                weightUnitList = mutableListOf(target)
            } else {
                weightUnitList =  UnitConfig.getUnits().toMutableList()
            }

            // In Korea and Japan the single allowed unit is stored before the dialog opens. The
            // dialog then shows it already selected, and picking it again just rewrites the same
            // value.
            if (CommonUtils.isKoreaOrJapan()) {
                AppPreferences.setWeightUnit(weightUnitList[0])
                mWeightUnitSettingBar?.setRightText(AppPreferences.getWeightUnitString())
                BaseActivity.needRefreshBodyFatInfo = true
            }
            MenuDialog.Builder(this)
                .setTitle(AppPreferences.translate("ZHONG_LIANG_DAN_WEI"))
                .setList(weightUnitList)
                .setSelected(AppPreferences.getWeightUnitString())
                .setCancel(AppPreferences.translate("QU_XIAO"))
                .setListener(object : MenuDialog.OnListener<String> {
                    override fun onCancel(dialog: BaseDialog?) {
                        super.onCancel(dialog)
                    }

                    override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                        // The choice is stored first and the bar text is read back from
                        // AppPreferences, so the bar shows the stored weight string rather than
                        // the raw list entry.
                        AppPreferences.setWeightUnit(data)
                        mWeightUnitSettingBar?.setRightText(AppPreferences.getWeightUnitString())
                        BaseActivity.needRefreshBodyFatInfo = true
                    }
                })
                .show()
        } else if (view == mLengthUnitSettingBar) {
            // The length list comes straight from UnitConfig with no regional restriction.
            MenuDialog.Builder(this)
                .setTitle(AppPreferences.translate("CHANG_DU_DAN_WEI"))
                .setList(UnitConfig.getLengths().toMutableList())
                .setSelected(AppPreferences.getLengthUnitName())
                .setCancel(AppPreferences.translate("QU_XIAO"))
                .setListener(object : MenuDialog.OnListener<String> {
                    override fun onCancel(dialog: BaseDialog?) {
                        super.onCancel(dialog)
                    }

                    override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                        // The stored name is what GuestModeManagerUserActivity compares against
                        // "cm" to choose its height dialog.
                        AppPreferences.setLengthUnitName(data)
                        mLengthUnitSettingBar?.setRightText(AppPreferences.getLengthUnitName())
                    }
                })
                .show()
        }
    }
}
