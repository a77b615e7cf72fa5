/*
 * On dialog confirmation, sends the chosen user's account id to the share endpoint and hands the
 * reply to ShareUserSuccessObserver.
 */
package com.dornenex.health.ui

import unnamed.ApiManager
import com.dornenex.mvpbase.api.AddBodyDataUserToShareVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.xin.db.bean.UserInfo


class ShareUserConfirmListener(
    private val info: UserInfo,
    private val activity: SearchUserToShareDataActivity
) : MessageDialog.DialogCallback {
    override fun onConfirm(dialog: BaseDialog?) {
        ApiManager.getUserApi().addBodyDataUserToShare(
            AddBodyDataUserToShareVo(
                info.accountId!!
            )
        ).subscribe(ShareUserSuccessObserver(activity))
    }

}
