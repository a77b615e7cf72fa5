package unnamed

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat

/**
 * Pins a device shortcut on the launcher and tells the screen how it went: already pinned, asked
 * the launcher to create it, or the launcher does not allow pinning (permission needed).
 */
class ShortcutPublisher private constructor() {

    companion object {
        val instance: ShortcutPublisher by lazy { ShortcutPublisher() }
    }

    fun publish(context: Context, info: ShortcutInfoCompat, cb: ShortcutAction) {
        val executor = ShortcutExecutor { ShortcutManagerCompat.requestPinShortcut(context, info, null) }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            cb.onPermissionRequired(context, 0, executor)
            return
        }
        val pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        if (pinned.any { it.id == info.id }) {
            cb.onShortcutExists(true)
            return
        }
        if (ShortcutManagerCompat.requestPinShortcut(context, info, null)) {
            cb.onCreateRequested(true, pinned.size, executor)
        } else {
            cb.onPermissionRequired(context, pinned.size, executor)
        }
    }
}
