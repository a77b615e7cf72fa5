package unnamed

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat

/**
 * The launcher's shortcut permission as ShortcutHelper.getNetworkStatus labels it: -1 refused
 * (the launcher cannot pin shortcuts), 2 unknown (Android offers no query for the launcher's own
 * permission setting).
 */
object NetworkTypeReader {
    fun readNetworkType(context: Context): Int =
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) 2 else -1
}
