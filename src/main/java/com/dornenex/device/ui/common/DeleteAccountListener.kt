/*
 * Handles confirmation of the delete-user dialog: only if the device for the row's MAC is
 * connected does it ask the server to delete that account, passing the reply to
 * DeleteAccountObserver; otherwise it shows a translated toast.
 */
package com.dornenex.device.ui.common

import unnamed.getDeviceApi
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import unnamed.AppPreferences
import unnamed.DeviceManager

class DeleteAccountListener constructor(
    private val vo: DeviceAccountVo?,
    private val activity: DeviceAccountManagerActivity
) :
    MessageDialog.DialogCallback {
    override fun onConfirm(dialog: BaseDialog) {
        if (DeviceManager.isMacConnected(vo?.deviceMac)) {
            // With a connected device but a null row, nothing is sent and nothing is shown.
            if (vo != null) {
                getDeviceApi().deleteByAccountId(vo.deviceMac, vo.accountId)
                    .subscribe(DeleteAccountObserver(vo, activity))
            }
        } else {
            activity.toast(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }

    }
}
