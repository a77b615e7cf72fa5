package unnamed

import android.content.Context

/** Pins the prepared shortcut on the launcher when run. */
fun interface ShortcutExecutor {
    fun execute()
}

/**
 * What a desktop-shortcut request (ShortcutHelper.createShortcut / DeviceImageHelper) reports to
 * its screen: the shortcut is already pinned, the launcher was asked to create it, or the launcher
 * needs the shortcut permission first.
 */
abstract class ShortcutAction {
    open fun onShortcutExists(isExists: Boolean) {}

    open fun onCreateRequested(isSupported: Boolean, displayIndex: Int, shortcutExecutor: ShortcutExecutor) {}

    open fun onPermissionRequired(context: Context, displayIndex: Int, shortcutExecutor: ShortcutExecutor) {}
}

/** The name most callers import (DeviceImageHelper, the settings and bind-status screens). */
typealias ShortcutCallback = ShortcutAction
