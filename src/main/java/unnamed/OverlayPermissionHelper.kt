/*
 * Checks and requests the permission to draw over other apps, and builds window parameters for
 * such an overlay. When the permission is missing, needsOverlayPermission opens the system
 * settings screen under overlayRequestCode. The answer returns through the activity's
 * onActivityResult with that code, where isOverlayPermissionResult re-reads the setting rather
 * than trusting the result code.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager

/**
 * 悬浮窗权限助手类
 * 处理悬浮窗权限请求和检查
 */
object OverlayPermissionHelper {
    const val overlayRequestCode = 1001
    /**
     * 需要悬浮窗权限时调用此方法
     */
    fun needsOverlayPermission(activity: Activity): Boolean {
        // Returns false right after launching the request, so callers wait for the settings result
        // before showing an overlay.
        if (!canDrawOverlays(activity)) {
            requestOverlayPermission(activity)
            return false
        }
        return true
    }

    /**
     * 检查应用是否有悬浮窗权限
     */
    fun canDrawOverlays(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }

    /**
     * 请求悬浮窗权限
     */
    fun requestOverlayPermission(activity: Activity) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        // The package URI opens this app's own entry rather than the full list of apps.
        intent.data = Uri.parse("package:${activity.packageName}")
        activity.startActivityForResult(intent, overlayRequestCode)
    }

    /**
     * 检查从设置页返回的权限结果
     */
    fun isOverlayPermissionResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return if (requestCode == overlayRequestCode) {
            // resultCode and data are ignored; the current setting is read through the application
            // context held by ActivityTracker.
            if (Settings.canDrawOverlays(ActivityTracker.instance.application)) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * 获取适当的WindowManager.LayoutParams类型
     */
    fun getOverlayWindowType(): Int {
        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY; older releases take the phone
        // or system-alert types.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            WindowManager.LayoutParams.TYPE_PHONE
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
    }

    /**
     * 创建悬浮窗的标准布局参数
     */
    fun createOverlayLayoutParams(
        width: Int = WindowManager.LayoutParams.WRAP_CONTENT,
        height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
        type: Int = getOverlayWindowType(),
        flags: Int = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        format: Int = PixelFormat.TRANSLUCENT,
        gravity: Int = Gravity.START or Gravity.TOP,
        x: Int = 0,
        y: Int = 0
    ): WindowManager.LayoutParams {
        // With the defaults, the window takes no focus, may extend past the screen edges, and (x,
        // y) are offsets from the top-left corner.
        return WindowManager.LayoutParams(width, height, type, flags, format).apply {
            this.gravity = gravity
            this.x = x
            this.y = y
        }
    }
}
