package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Gives a screen its Context and starts other screens from it.
 */
interface ActivityHost {

    /**
     * Context引用
     */
    val context: Context

    /**
     * 跳转 Activity
     */
    fun startActivity(clazz: Class<out Activity>) {
        startActivity(Intent(context, clazz))
    }

    fun startActivity(intent: Intent) {
        // Outside an Activity a new task is needed to start one.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
