/*
 * Lets the user choose whether the app's dark mode follows the system setting, using one switch
 * stored through DarkModeManager. initView reads the stored follow-system flag into the switch,
 * and onClick flips that flag. Turning following off freezes the app on whatever night mode the
 * system reports at that moment.
 */
package com.dornenex.oem.ui

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.layout.widget.view.SwitchButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.oem.R
import com.dornenex.toolsutils.log.LogUtils
import unnamed.AppPreferences
import unnamed.ColorSchemeHelper
import unnamed.DarkModeManager
import unnamed.hide

class DarkModeSetActivity : AppActivity() {

    val mVoiceBroadcastSB: SwitchButton? by lazy { findViewById<SwitchButton>(R.id.mVoiceBroadcastSB) }

    val mVoiceBroadcastSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mVoiceBroadcastSettingBar) }

    override fun getLayoutId(): Int {
        return R.layout.activity_dark_mode_set_layout
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        ColorSchemeHelper.applyTo(mVoiceBroadcastSB)
    }

    override fun initView() {
        val appPreferences = AppPreferences

        setBigTitle(appPreferences.translate("SHEN_SE_MO_SHI"))
        mVoiceBroadcastSettingBar?.setLeftText(appPreferences.translate("GEN_SUI_XI_TONG"))

        // 初始化开关状态
        val followingSystem = DarkModeManager.isFollowingSystem(this)
        LogUtils.logWithAppTag("当前是否为跟随系统模式：$followingSystem")
        mVoiceBroadcastSB?.isChecked = followingSystem
        // The bar and the switch both route to the same onClick, so tapping either one toggles the
        // setting.
        setOnClickListener(mVoiceBroadcastSettingBar, mVoiceBroadcastSB)
    }

    override fun initData() {

    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (view == mVoiceBroadcastSettingBar || view == mVoiceBroadcastSB) {
            // The new state is the negation of the manager's stored flag, not the switch's own
            // checked value, and the switch is then forced to match it.
            val newState = !DarkModeManager.isFollowingSystem(this)
            mVoiceBroadcastSB?.isChecked = newState
            if (newState) {
                try {
                    hide()
                } catch (ignored: Exception) {
                }
                LogUtils.logWithAppTag("DarkModeSetActivity 暗黑模式切换为跟随系统")
                // 跟随系统
                DarkModeManager.setNightMode(this, "follow_system")
                DarkModeManager.setDarkModeLocal(this, -1)
            } else {
                try {
                    hide()
                } catch (ignored: Exception) {
                }
                // 固定为当前的暗黑模式
                val mode = DarkModeManager.getActualSystemNightMode(this)
                // If the system reports MODE_NIGHT_YES, the app is fixed to "dark". Any other
                // reported mode becomes "light".
                val dark = if (mode == AppCompatDelegate.MODE_NIGHT_YES) "dark" else "light"
                LogUtils.logWithAppTag("DarkModeSetActivity 当前暗黑模式为：$mode ，切换为固定模式：$dark")
                DarkModeManager.setNightMode(this, dark)
            }
        }
    }

}
