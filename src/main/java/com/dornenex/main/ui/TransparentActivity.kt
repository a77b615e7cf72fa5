/*
 * Handles a launch that carries shortcut extras. It reads the name, id, address and shortcut flag.
 * Then it either sends a logged-out user with no main task to the splash screen, or asks for
 * Bluetooth scan permission and opens the device detail screen for the address. Every path
 * finishes the activity except a partial permission grant, which shows a hint instead.
 */
package com.dornenex.main.ui

import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.AppActivity.Companion.ShortcutIntentKey.Address
import com.dornenex.mvpbase.ui.AppActivity.Companion.ShortcutIntentKey.IsShortcut
import com.dornenex.mvpbase.ui.AppActivity.Companion.ShortcutIntentKey.ShortcutId
import com.dornenex.mvpbase.ui.AppActivity.Companion.ShortcutIntentKey.ShortcutName
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import unnamed.ActivityJumps
import unnamed.ActivityTracker
import unnamed.DeviceHelper

class TransparentActivity : AppActivity() {


    var shortcutName: String? = null
    var address: String? = null

    var shortcutId: String? = null


    var isShortcut: Boolean? = null



    /**
     * 返回 AppActivity 布局的 ID
     *
     * @return The resource ID of the layout.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * 初始化布局
     */
    override fun initView() {
        // These are read in initView, and initData routes on address, so this setup must run
        // first.
        shortcutName = getString(ShortcutName.key)
        shortcutId = getString(ShortcutId.key)
        address = getString(Address.key)
        isShortcut = getBoolean(IsShortcut.key)

        LogUtils.logWithAppTag("快捷方式进来值:shortcutName=$shortcutName,shortcutId=$shortcutId,address=$address,isShortcut=$isShortcut")
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // The splash route needs both conditions: not logged in and no main task. The address is
        // passed along so the splash flow receives it.
        if (!AppConfigCommon.hasLoggedIn() && isMainTaskEmpty) {
            ActivityJumps.openSplash(this, true, address)
            finish()
        } else {
            //先进行权限申请
            applyForPermission(PermissionType.BLUETOOTH_SCAN, object : AppActivity.PermissionCallback {
                override fun onGranted(permissions: List<String?>, all: Boolean) {
                    if (all) {
                        // A null address skips the detail screen and goes straight to finish
                        // through the elvis branch.
                        address?.run {
                            //跳转到称详情界面
                            ActivityTracker.sharedInstance.finishAllExcept(TransparentActivity::class.java, ActivityTracker.sharedInstance.findActivityClass("com.dornenex.oem.ui.HomeActivity"))
                            // The !! holds because run was entered only with a non-null address.
                            DeviceDetailLauncher.startDetailActivity(this@TransparentActivity, address!!)
                            finish()
                        } ?: finish()
                    } else {
                        // On a partial grant the activity stays open and shows a permission hint.
                        // An empty string is passed when address is null.
                        DeviceHelper.instance.openPermissionHint(this@TransparentActivity, 2, address ?: "")
                    }

                }
            })
        }
    }
}
