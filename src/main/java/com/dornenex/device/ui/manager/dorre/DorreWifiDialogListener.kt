/*
 * Handles the buttons of the Wi-Fi setup dialog that configWifiState shows. The neutral choice
 * saves 1 as the do-not-show value for this device's MAC, and configWifiState reads that value to
 * skip the dialog next time. Confirm opens the Wi-Fi list screen only while the device is
 * connected; otherwise it shows a toast.
 */
package com.dornenex.device.ui.manager.dorre

import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.settingnet.DeviceSearchWifiListActivity
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog

import unnamed.AppPreferences
import unnamed.ToastUtils

/**
 * Dorre Wifi对话框监听器
 */
internal class DorreWifiDialogListener(
    private val activity: DeviceDorreDetailActivity
) : MessageDialog.DialogCallback {

    override fun onNeutral(dialog: BaseDialog?) {
       AppPreferences.setNotShowWifiGuide(1, DeviceDetailBaseActivity.device?.deviceMac)

    }

    override fun onConfirm(dialog: BaseDialog?) {
        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
            DeviceSearchWifiListActivity.launch(activity, DeviceDetailBaseActivity.device)
        } else {
            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }
    }
}
