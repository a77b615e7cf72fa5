/*
 * Receives the outcome of deleting a removed account's user info and does nothing with it.
 */
package com.dornenex.device.ui.common

import unnamed.DeleteUserInfoInterface

class RemoveUserCallback: DeleteUserInfoInterface {
    override fun onDeleteSuccess(accountId: String) {

    }

    override fun onDeleteFail(accountId: String) {

    }

}
