/*
 * On confirmation of the replace-user dialog, asks the server to delete the chosen account and
 * passes the reply to ReplaceAccountObserver; unlike the delete path, the device connection is not
 * checked, and a null row does nothing.
 */
package com.dornenex.device.ui.common

import unnamed.getDeviceApi
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog

class ReplaceAccountListener constructor(
    private val vo: DeviceAccountVo?,
    private val activity: DeviceAccountManagerActivity
) :
    MessageDialog.DialogCallback {
    override fun onConfirm(dialog: BaseDialog) {
        if (vo != null) {
            getDeviceApi().deleteByAccountId(vo.deviceMac, vo.accountId)
                .subscribe(ReplaceAccountObserver(vo, activity))
        }
    }
}
