/*
 * Stores the app's day/night choice in default SharedPreferences under "night_mode" as "light",
 * "dark" or "follow_system"; a missing key is read as "follow_system". It applies that choice to
 * an on-screen activity through the activity's AppCompatDelegate. Reads turn the stored string
 * into a boolean or an AppCompatDelegate mode, and they consult the system night state only for
 * follow-system. toggleNightMode saves the opposite of the current effective state, then calls
 * setDarkModeLocal. setDarkModeLocal picks an activity, skips redundant changes, applies the mode
 * and repaints the content root. Failures are logged and swallowed rather than thrown.
 */
package unnamed

import android.app.UiModeManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils

object DarkModeManager {

    /**
     * Paints android.R.id.content with the theme's colorBackground so that the root view matches
     * the applied mode. The ColorSchemeE color is used when the theme does not supply the
     * attribute.
     */
    fun updateRootBackground(activity: AppCompatActivity) {
        try {
            // Resolve actual color from current theme and fallback if unavailable
            val tv = activity.obtainStyledAttributes(intArrayOf(android.R.attr.colorBackground))
            val fallback = Color.parseColor(ColorSchemeE.BACKGROUND_A_100.getColor())
            val bg = tv.getColor(0, fallback)
            tv.recycle()
            activity.findViewById<android.view.View?>(android.R.id.content)?.setBackgroundColor(bg)
        } catch (e: Exception) {
            LogUtils.logInfoTagged("DarkModeManager", "update root background failed: ${e.message}")
        }
    }

    /** 对前台 Activity 应用当前夜间模式 */
    @JvmStatic
    fun applyDayNightFront(activity: androidx.appcompat.app.AppCompatActivity) {
        // @JvmStatic lets Java callers use this as a static method. setDarkModeLocal runs it from
        // the posted main-thread task, and any exception is only logged.
        try { activity.delegate.applyDayNight() } catch (e: Exception) { LogUtils.logInfoTagged("DarkModeManager", "applyDayNight(front) failed: ${e.message}") }
    }

    fun toggleNightMode(context: Context?) {
        // The toggle works from the effective state, not the stored string. Example: with
        // "follow_system" stored and the system in night mode, isDarkModeEnabled is true, so mode
        // becomes MODE_NIGHT_NO and "light" is saved, which ends follow-system.
        val mode = if (!isDarkModeEnabled(context)) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }
        LogUtils.logWithAppTag("局部设置暗黑模式为：$mode")
        saveNightModePref(context, if (mode == AppCompatDelegate.MODE_NIGHT_YES) "dark" else "light")
        setDarkModeLocal(context, mode)
    }

    fun isDarkModeEnabled(context: Context?): Boolean {
        if (context == null) return false
        val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val nightMode = sp.getString("night_mode", "follow_system")
        // An explicit choice wins. "follow_system", or any other stored string, falls through to
        // the system state.
        if (nightMode == "light") {
            return false
        }
        if (nightMode == "dark") {
            return true
        }
        var darkModeEnabled = false
        val actualNightMode = getActualSystemNightMode(context)
        if (actualNightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            darkModeEnabled = true
        }
        return darkModeEnabled
    }

    fun isFollowingSystem(context: Context?): Boolean {
        if (context == null) return false
        val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val nightMode = sp.getString("night_mode", "follow_system")
        return nightMode == "follow_system"
    }

    fun getSavedNightMode(context: Context?): Int {
        // A null context, or any string other than "dark" or "light", maps to
        // MODE_NIGHT_FOLLOW_SYSTEM.
        if (context == null) return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val mode = sp.getString("night_mode", "follow_system")
        if (mode == "dark") {
            return AppCompatDelegate.MODE_NIGHT_YES
        }
        if (mode == "light") {
            return AppCompatDelegate.MODE_NIGHT_NO
        }
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }

    fun getActualSystemNightMode(context: Context?): Int {
        if (context == null) return AppCompatDelegate.MODE_NIGHT_NO
        return try {
            val appCtx = context.applicationContext
            // 1) 优先从 Configuration 判定
            val uiMode = appCtx.resources.configuration.uiMode
            // Only the night bits of uiMode are compared. An undefined value falls back to
            // UiModeManager. An unknown answer from that service, a missing service or any
            // exception all end as MODE_NIGHT_NO.
            when (uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> AppCompatDelegate.MODE_NIGHT_YES
                Configuration.UI_MODE_NIGHT_NO -> AppCompatDelegate.MODE_NIGHT_NO
                else -> {
                    // 2) 退化到 UiModeManager
                    val uim = appCtx.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
                    val nightType = uim?.nightMode
                    if (nightType == UiModeManager.MODE_NIGHT_YES) {
                        AppCompatDelegate.MODE_NIGHT_YES
                    } else if (nightType == UiModeManager.MODE_NIGHT_NO) {
                        AppCompatDelegate.MODE_NIGHT_NO
                    } else {
                        // 3) 最后退化：UiMode 未知，默认浅色
                        AppCompatDelegate.MODE_NIGHT_NO
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.logInfoTagged("DarkModeManager", "getActualSystemNightMode failed: ${e.message}")
            AppCompatDelegate.MODE_NIGHT_NO
        }
    }

    /**
     * This only stores the value. Nothing is applied to an activity here.
     */
    fun setNightMode(context: Context?, mode: String) {
        saveNightModePref(context, mode)
    }

    fun saveNightModePref(context: Context?, value: String?) {
        if (context == null) {
            return
        }
        val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // commit() writes synchronously, so a read right after sees the new value. A null value
        // removes the key, and later reads then treat it as "follow_system".
        sp.edit().putString("night_mode", value).commit()
    }

    fun setDarkModeLocal(context: Context?, mode: Int) {
        if (context == null) return
        LogUtils.logWithAppTag("DarkModeManager setDarkModeLocal 局部设置暗黑模式为：$mode")
        // 1) 取当前明确可见的一个 Activity（优先），避免对已销毁的 Activity 调用 API
        val visibleActivity = ActivityTracker.sharedInstance.visibleActivity
        // Tries the visible activity first, then the passed context if it is an AppCompatActivity,
        // then the tracker's current activity. If none of these is an AppCompatActivity, nothing
        // is applied.
        val activity: AppCompatActivity? = when {
            visibleActivity is AppCompatActivity -> visibleActivity
            context is AppCompatActivity -> context
            else -> ActivityTracker.sharedInstance.currentActivity as? AppCompatActivity
        }
        if (activity != null) {
            try {
                // isDestroyed is guarded separately: if that call throws, isFinishing alone
                // decides.
                val finishing = try { activity.isFinishing || activity.isDestroyed } catch (e: Throwable) { activity.isFinishing }
                if (finishing) {
                    LogUtils.logInfoTagged("DarkModeManager", "skip applyDayNight: activity finished or destroyed")
                    return
                }
                // 2) 防抖：不要跳过 MODE_NIGHT_FOLLOW_SYSTEM（-1）
                val cur = activity.delegate.localNightMode
                val mustApply = (mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                // When the delegate already holds the requested mode, only the background is
                // refreshed. MODE_NIGHT_FOLLOW_SYSTEM is never skipped by this check.
                if (!mustApply && cur == mode) { updateRootBackground(activity); return }
                // 3) 写入 delegate 偏好
                activity.delegate.localNightMode = mode
                // 4) 刷新当前页面
                // Android 15+：排队到主线程队首执行
                if (Build.VERSION.SDK_INT >= 35) {
                    try {
                        // On API 35 and above, applyDayNight is posted to the front of the
                        // main-thread queue. If posting throws, it runs immediately instead.
                        Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                            applyDayNightFront(activity)
                        }
                    } catch (postError: Exception) {
                        try { activity.delegate.applyDayNight() } catch (e: Exception) { LogUtils.logInfoTagged("DarkModeManager", "applyDayNight(immediate) failed: ${e.message}") }
                    }
                } else {
                    activity.delegate.applyDayNight()
                }
                // On API 35 and above, this runs before the posted applyDayNight. The background
                // colour is therefore read from the theme as it stands at this point.
                updateRootBackground(activity)
            } catch (e: Exception) {
                LogUtils.logInfoTagged("DarkModeManager", "applyDayNight failed: ${e.message}")
            }
        }
    }
}
