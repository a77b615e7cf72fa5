/*
 * Reacts to denied runtime permissions by showing a rationale dialog, showing a settings guide
 * dialog or closing the activity, and builds the localized text that lists what was denied.
 * onDenied routes to the current live activity from ActivityTracker. Denials that include location
 * or Bluetooth scan take the settings path, and all others take the rationale path. A persisted
 * first-tips flag makes the first location or Bluetooth denial close the activity without a
 * dialog, and later denials open the guide. Subclasses supply the rest of OnPermissionCallback,
 * and startHomeActivity launches the home screen.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.ui.AppActivity
import unnamed.MessageDialogs.DialogListener
import unnamed.MessageDialogs.MessageDialogBuilder

abstract class PermissionRequestHandler : OnPermissionCallback {



        // 在当前可显示的Activity上显示拒绝提示与引导弹窗
        fun handleDeniedOnCurrentActivity(permissions: List<String>) {
            // Does nothing when no activity is tracked or the tracked one is finishing or
            // destroyed, since a dialog cannot be shown on it.
            val current = ActivityTracker.instance.currentActivity
            if (current != null && !current.isFinishing && !current.isDestroyed) {
                // Only ACCESS_FINE_LOCATION or BLUETOOTH_SCAN in the list selects the settings
                // path; for example a list of just CAMERA gets the rationale dialog.
                if (!(permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(
                        Manifest.permission.BLUETOOTH_SCAN
                    ))
                ) {
                    showAuthorizationDialog(current, permissions)
                } else {
                    val first = AppPreferences.instance.getFirstPermissionTipsState()
                    // State 0 means the tip has not been handled yet: it is set to 1 and the
                    // activity closes, so the next denial of these permissions opens the settings
                    // guide.
                    if (first == 0) {
                        AppPreferences.instance.setFirstPermissionTipsState(1)
                        current.finish()
                    } else {
                        showSettingsDialog(current, permissions)
                    }
                }
            }
        }

        // 在指定 Activity 上处理被拒绝的权限
        fun handleDeniedPermissions(permissions: List<String>, activity: Activity) {
            // Same decision as above but on the given activity, with no check that it is still
            // alive.
            if (!(permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(
                    Manifest.permission.BLUETOOTH_SCAN
                ))
            ) {
                showAuthorizationDialog(activity, permissions)
            } else {
                val first = AppPreferences.instance.getFirstPermissionTipsState()
                if (first == 0) {
                    AppPreferences.instance.setFirstPermissionTipsState(1)
                    activity.finish()
                } else {
                    showSettingsDialog(activity, permissions)
                }
            }
        }
        fun showSettingsDialog(activity: Activity, permissions: List<String>) {
            // The guide dialog's buttons are handled by PermissionSettingsListener, which can
            // finish the activity.
            PermissionGuideDialog.Builder(activity)
                .setOnPermissionListener(PermissionSettingsListener(activity, permissions))
                .show()
        }

        class PermissionSettingsListener(
            private val activity: Activity?,
            private val permissions: List<String>
        ) : PermissionGuideDialog.OnPermissionListener {
            /**
             * Cancel finishes the activity and then dismisses the dialog; both steps run only when
             * activity is non-null.
             */
            override fun onCancel(dialog: BaseDialog?) {
                activity?.apply {
                    finish()
                    dialog?.dismiss()
                }
            }
            override fun onConfirm(dialog: BaseDialog?) {
                // Opens the XXPermissions settings page for the denied permissions so the user can
                // grant them there.
                XXPermissions.startPermissionActivity(activity, permissions)
                dialog?.dismiss()
            }
        }

        class PermissionRationaleListener(
            private val activity: Activity?,
            private val permissions: List<String>
        ) : DialogListener {
            /**
             * Unlike the settings listener, cancelling here only dismisses the dialog and leaves
             * the activity open, and only when activity is non-null.
             */
            override fun onCancel(dialog: BaseDialog?) {
                activity?.apply {
                    dialog?.dismiss()
                }
            }
            override fun onConfirm(dialog: BaseDialog?) {
                XXPermissions.startPermissionActivity(activity, permissions)
                dialog?.dismiss()
            }
        }

        /**
         * Not cancelable, so the user must press the authorization or withdraw button to close it.
         */
        fun showAuthorizationDialog(activity: Activity, permissions: List<String>) {
            // 显示自定义提示框，允许用户选择授权或撤回
            MessageDialogBuilder(activity)
                .setTitle(AppPreferences.instance.translate("AUTHORIZATION_REMINDER"))
                .setMessage(buildDeniedMessage(activity, permissions))
                .setConfirm(AppPreferences.instance.translate("GO_TO_AUTHORIZATION"))
                .setCancel(AppPreferences.instance.translate("WITHDRAW"))
                .setCancelable(false)
                .setListener(PermissionRationaleListener(activity, permissions))
                .show()
        }

        fun buildDeniedMessage(context: Context, permissions: List<String>): String {
            // An empty list falls straight back to the generic failure text.
            if (permissions.isEmpty()) {
                return AppPreferences.instance.translate("FAILED_TO_OBTAIN_PERMISSIONS")
            }
            val deniedNames: MutableList<String> = java.util.ArrayList()
            for (permission in permissions) {
                when (permission) {
                    // All three location permissions map to one entry, and the contains checks
                    // keep each localized name in the list at most once.
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION -> {
                        val locationText =
                            if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                            ) {
                                AppPreferences.instance.translate("YOU_YU_XI_TONG_LAN_YA")
                            } else {
                                AppPreferences.instance.translate("YOU_YU_XI_TONG_LAN_YA")
                            }
                        if (!deniedNames.contains(locationText)) {
                            deniedNames.add(locationText)
                        }
                    }

                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE -> {
                        val storageText =
                            AppPreferences.instance.translate("XIANG_CE_QUAN_XIAN")
                        if (!deniedNames.contains(storageText)) {
                            deniedNames.add(storageText)
                        }
                    }

                    Manifest.permission.CAMERA -> {
                        val cameraText = AppPreferences.instance.translate("XIANG_JI_QUAN_XIAN")
                        if (!deniedNames.contains(cameraText)) {
                            deniedNames.add(cameraText)
                        }
                    }

                    else -> {}
                }
            }

            // Names are joined with 、 in first-seen order and end with a space; for example CAMERA
            // then WRITE_EXTERNAL_STORAGE gives the camera text, 、, the storage text and a
            // trailing space.
            if (deniedNames.isNotEmpty()) {
                val sb = java.lang.StringBuilder()
                for (name in deniedNames) {
                    if (sb.isEmpty()) {
                        sb.append(name)
                    } else {
                        sb.append("、").append(name)
                    }
                }
                return sb.append(" ").toString()
            }
            // Reached when no permission in the list is recognized, for example when the list
            // holds only BLUETOOTH_SCAN.
            return AppPreferences.instance.translate("FAILED_TO_OBTAIN_PERMISSIONS")
        }

        override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
            // Both branches end up on the current live activity and apply the same dialog choice;
            // the flag only decides which helper does the liveness check.
            if (doNotAskAgain) {
                // 在 Activity 中处理已拒绝且不再询问的情况
                handleDeniedOnCurrentActivity(permissions)
            } else {
                // 仍然在当前 Activity 上处理
                val current = ActivityTracker.instance.currentActivity
                if (current != null && !current.isFinishing && !current.isDestroyed) {
                    handleDeniedPermissions(permissions, current)
                }
            }
        }

        /**
         * Targets the home activity by a class name string and carries the shortcut flag and the
         * optional address as extras; NEW_TASK is added, and the caller finishes right after
         * starting it.
         */
        fun startHomeActivity(activity: Activity, isShortcutLaunch: Boolean = false, address: String? = null) {
            val intent = Intent()
            intent.putExtra(AppActivity.Companion.ShortcutIntentKey.IsShortcut.key, isShortcutLaunch)
            intent.putExtra(AppActivity.Companion.ShortcutIntentKey.Address.key, address)
            intent.component = ComponentName(activity.packageName, "com.dornenex.oem.ui.HomeActivity")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            activity.finish()
        }
}
