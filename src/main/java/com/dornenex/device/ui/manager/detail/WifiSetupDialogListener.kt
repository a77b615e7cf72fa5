/*
 * Answers the Wi-Fi setup prompt that DeviceV4DetailActivity shows. The neutral button stores 1 as
 * the not-show flag for the current device MAC, which stops the prompt for that device. Confirm
 * opens the Wi-Fi search list for StaticState.device only while it is connected; otherwise it
 * shows a translated toast.
 */
package com.dornenex.device.ui.manager.detail

import com.dornenex.device.ui.manager.DeviceDetailBaseActivity.StaticState
import com.dornenex.device.ui.settingnet.DeviceSearchWifiListActivity
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import unnamed.AppPreferences
import unnamed.ToastUtils

class WifiSetupDialogListener(private val activity: DeviceV4DetailActivity): MessageDialog.DialogCallback {
    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }

    override fun onNeutral(dialog: BaseDialog?) {
        val prefs = AppPreferences.instance
        prefs.setNotShowWifiGuide(1, StaticState.device?.deviceMac)
    }

    override fun onConfirm(dialog: BaseDialog?) {
        if (StaticState.mCurrentDeviceIsConnect) {
            DeviceSearchWifiListActivity.launch(activity, StaticState.device)
        } else {
            ToastUtils.show(AppPreferences.instance.translate("SHE_BEI_WEI_LIAN"))
        }
    }
}
