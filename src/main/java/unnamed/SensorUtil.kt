package unnamed

import android.app.Activity
import android.view.WindowManager

/**
 * Keeps the screen awake while a weighing screen is in front (as DeviceDetailBaseActivity does for the
 * body scales), and lets it sleep again when the screen goes to the background.
 */
object SensorUtil {

    fun onResume(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun onPause(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
