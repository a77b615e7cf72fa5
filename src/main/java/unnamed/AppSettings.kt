package unnamed

import android.content.res.Resources

/** UI settings shared by the app's bottom dialogs. */
object AppSettings {
    /** Horizontal space (px) between the screen edges and a bottom guide dialog's content: 20 dp. */
    val contentMarginSize: Int
        get() = (20 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
