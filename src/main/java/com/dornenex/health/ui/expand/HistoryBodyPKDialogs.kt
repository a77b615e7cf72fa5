/*
 * Two extension functions on HistoryBodyDataPKActivity open selection dialogs whose choices are
 * passed to the activity's presenter. The user dialog lists the current account's users and
 * preselects the one matching mSelectUserInfo. Picking a user hands its uid to the presenter, and
 * the add action opens member management. The device dialog lists the account's devices and
 * preselects the one whose MAC equals the shared HistoryBodyDataActivity.address. Picking a
 * device, or the "all devices" cancel action, writes that shared address, passes it to the
 * presenter, resets paging to the first page and reloads history on the IO dispatcher for the
 * selected user.
 */
package com.dornenex.health.ui.expand

import androidx.lifecycle.lifecycleScope
import com.dornenex.health.ui.HistoryBodyDataActivity
import com.dornenex.health.ui.HistoryBodyDataPKActivity
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuDialog
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppPreferences
import unnamed.DeviceRepository
import unnamed.HistoryBodyDataPresenter
import unnamed.MemberUtils
import unnamed.UserInfoRepository

fun HistoryBodyDataPKActivity.showUserSelectDialog() {

    val userInfoList: List<UserInfo>? = UserInfoRepository.getInstance().findCurrentAccountUsers()
    // With nothing to choose from, no dialog is shown, whether the list is null or empty.
    if (userInfoList.isNullOrEmpty()) {
        return
    }

    // The first row is the default when mSelectUserInfo is null or its uid is not in the list; a
    // matching uid at index 2 preselects row 2.
    var dialogEntityPosition = 0
    for (i in userInfoList.indices) {
        if (userInfoList[i].uid == mSelectUserInfo?.uid) {
            dialogEntityPosition = i
            break
        }
    }
    UserListMenuDialog.Builder(this)
        .setTitleText(AppPreferences.translate("XUAN_ZE_YONG_HU"))
        .setMenuData(userInfoList)
        .setSelect(dialogEntityPosition)
        .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
            override fun onItemSelected(dialog: BaseDialog?, position: Int, data: UserInfo) {
                (presenter as HistoryBodyDataPresenter).loadUserInfoById(data.uid)
            }

            override fun onAddClick(dialog: BaseDialog?) {
                MemberUtils.openMemberManager(this@showUserSelectDialog)
            }
        })
        .show()
}


fun HistoryBodyDataPKActivity.showDeviceSelectDialog() {
    val deviceList = DeviceRepository.getInstance().accountDevicesExceptTypes ?: return
    if (deviceList.size <= 0) return
    // -1 leaves no row preselected, which happens when the address is empty (all devices) or no
    // device MAC matches it.
    var selectedPosition = -1
    if (HistoryBodyDataActivity.address.isNotEmpty()) {
        for (i in deviceList.indices) {
            if (deviceList[i].deviceMac == HistoryBodyDataActivity.address) {
                selectedPosition = i
                break
            }
        }
    }
    SelectDeviceListMenuDialog.SelectMenuBuilder(this)
            .setTitle(AppPreferences.translate("selectDevice"))
            .setData(deviceList)
            .setSelectedPosition(selectedPosition)
            .setCancelText(AppPreferences.translate("QUAN_BU_SHE_BEI"))
            .setListener(object : SelectDeviceListMenuDialog.Listener<Device> {
                override fun onCancel(dialog: BaseDialog?) {
                    // An empty address stands for all devices, and that same empty value goes to
                    // both loadSelectedDevice and loadHistoryData.
                    HistoryBodyDataActivity.address = ""
                    val historyBodyDataPresenter = presenter as HistoryBodyDataPresenter
                    historyBodyDataPresenter.loadSelectedDevice(HistoryBodyDataActivity.address)
                    // pageIndex is set to 1 before loading so the reload starts from the first
                    // page for the new device filter; history is reloaded only when a user with a
                    // non-null uid is selected.
                    lifecycleScope.launch(Dispatchers.IO) {
                        (presenter as HistoryBodyDataPresenter).pageIndex = 1
                        mSelectUserInfo?.let { user ->
                            user.uid?.let { userId ->
                                (presenter as HistoryBodyDataPresenter).loadHistoryData(HistoryBodyDataActivity.address, userId)
                            }
                        }
                    }
                }

                override fun onItemSelected(dialog: BaseDialog?, position: Int, data: Device) {
                    // The MAC is stored in the shared field before the presenter calls, so
                    // loadSelectedDevice and loadHistoryData both read the chosen device.
                    HistoryBodyDataActivity.address = data.deviceMac

                    val bodyDataPresenter = presenter as HistoryBodyDataPresenter

                    bodyDataPresenter.loadSelectedDevice(HistoryBodyDataActivity.address)
                    lifecycleScope.launch(Dispatchers.IO) {
                        (presenter as HistoryBodyDataPresenter).pageIndex = 1
                        mSelectUserInfo?.let { user ->
                            user.uid?.let { userId ->
                                (presenter as HistoryBodyDataPresenter).loadHistoryData(HistoryBodyDataActivity.address, userId)
                            }
                        }
                    }
                }
            })
            .show()
}
