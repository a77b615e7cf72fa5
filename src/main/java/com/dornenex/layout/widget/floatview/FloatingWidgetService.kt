/*
 * Shows a view as a floating overlay window above other apps while the service runs. onCreate
 * builds wrap-content, non-focusable, translucent layout params with the overlay window type
 * suited to the running API level. On API 23+ without overlay permission, it opens the system
 * permission screen and stops itself instead of adding the view. Otherwise the view is pinned at
 * the top-start corner, and a click on it or on the close button removes it; onDestroy also
 * removes it if it is still attached.
 */
package com.dornenex.layout.widget.floatview

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button

class FloatingWidgetService : Service() {
    lateinit var windowManager: WindowManager
    lateinit var floatingWidgetView: View
    lateinit var closeButton: Button

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // TYPE_APPLICATION_OVERLAY is required for overlays from API 26, and older levels use
        // TYPE_SYSTEM_ALERT; FLAG_NOT_FOCUSABLE keeps key input going to the windows underneath.
        val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.view.WindowManager.LayoutParams(
                android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
        } else {
            android.view.WindowManager.LayoutParams(
                android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // Requesting the SYSTEM_ALERT_WINDOW permission
                val myIntent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
                // The flag is needed because the activity is started from a Service context, which
                // has no task of its own.
                myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(myIntent)
                // Returning here skips addView, which would be rejected without the overlay
                // permission.
                stopSelf()
                return
            }
        }

        // x and y are offsets from the top-start corner, so 0,0 places the view flush in that
        // corner.
        params.gravity = Gravity.TOP or Gravity.START
        params.x = 0
        params.y = 0

        windowManager.addView(floatingWidgetView, params)

        // 关闭按钮
        closeButton.setOnClickListener {
            // The parent check keeps a later click from calling removeView on a view that is
            // already detached.
            if (floatingWidgetView.parent != null) {
                windowManager.removeView(floatingWidgetView)
            }
        }

        floatingWidgetView.setOnClickListener {
            if (floatingWidgetView.parent != null) {
                windowManager.removeView(floatingWidgetView)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view may never have been created, or may already be gone after a click removed it.
        if (::floatingWidgetView.isInitialized && floatingWidgetView.parent != null) {
            windowManager.removeView(floatingWidgetView)
        }
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
