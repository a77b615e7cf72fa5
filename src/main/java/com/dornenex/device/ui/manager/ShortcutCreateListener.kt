/*
 * Reacts to three shortcut-creation outcomes: a creation request opens the shortcut dialog, an
 * existing shortcut shows a toast, and a needed permission opens the permission dialog. Both
 * dialogs are shown on the held settings activity.
 */
package com.dornenex.device.ui.manager

import android.content.Context
import unnamed.AppPreferences
import unnamed.ShortcutCallback
import unnamed.ShortcutExecutor
import unnamed.ToastUtils

class ShortcutCreateListener(private val activity: DeviceSettingActivity) : ShortcutCallback() {
    override fun onCreateRequested(availableLimit: Boolean, remainingSlots: Int, executor: ShortcutExecutor) {
        ToastUtils.showDebug("\u5f00\u59cb\u521b\u5efa")
        showShortcutDialog(this.activity)
    }

    override fun onShortcutExists(availableLimit: Boolean) {
        ToastUtils.show(AppPreferences.translate("ZHUO_MIAN_YI_CUN_ZAI"))
    }

    override fun onPermissionRequired(context: Context, remainingSlots: Int, executor: ShortcutExecutor) {
        showQuickPermissionDialog(this.activity)
    }
}
