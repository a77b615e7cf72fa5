/*
 * Extension functions on DeviceBindingConnectActivity that drive binding a scale along two paths.
 * In the DeviceSyncManager path, the device is connected, its time is synced, Wi-Fi config is
 * cancelled and control passes to handleGetDeviceAccount; the account check then removes device
 * users whose IDs are missing from the server account list, one at a time, and always ends by
 * opening the Dorre user manager and finishing this screen. In the IceScaleManager path, the
 * device is connected, its time is synced, and revision details are copied onto dbDevice before
 * presenter.bindDevice is called. Both paths share dbDevice, mCountDownTimeCV and the deleteNum
 * counter.
 */
package com.dornenex.device.ui.bind

import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerActivity
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.AppPreferences
import unnamed.ClearDataInterface
import unnamed.IceScaleManager
import unnamed.DeviceInfoInterface
import unnamed.DeviceSyncManager
import unnamed.ScaleConnectStatusListener
import unnamed.SendStateCallback
import unnamed.SyncUserListener

fun DeviceBindingConnectActivity.startDeviceBinding() {
    var pPDeviceModel = DeviceBindingConnectActivity.deviceInfo
    // A null deviceInfo ends the call here without a status update or a failure message.
    if (pPDeviceModel != null) {
        // The status view is set to 1 before connecting and to 2 once onConnected fires.
        updateDeviceBindStatusView(1)
        DeviceSyncManager.connectDevice(pPDeviceModel, object : ScaleConnectStatusListener {
            override fun onConnected(device: Device?) {
                super.onConnected(device)
                this@startDeviceBinding.updateDeviceBindStatusView(2)
            }
            override fun onWritable() {
                this@startDeviceBinding.startUserSync()
            }
            override fun onConnectFailed() {
                this@startDeviceBinding.bindDeviceFail(AppPreferences.translate("SHE_BEI_LIAN_JIE__FAIL"))
            }
        })
    }
}

/**
 * 开启用户同步
 */
fun DeviceBindingConnectActivity.startUserSync() {
    DeviceSyncManager.syncTime(object : SendStateCallback {
        override fun onSendState(state: PPScaleSendState?) {
            // This runs for any send state, including null or a failed send, so the account fetch
            // always follows the time sync.
            DeviceSyncManager.cancelWifiConfig()
            this@startUserSync.handleGetDeviceAccount()
        }
    })
}

fun DeviceBindingConnectActivity.checkDorreUsers(list: List<DeviceAccountVo>?) {
    Logger.d("$TAG  getUserListDorre")
    // A null list and an empty list both take this branch and clear all data on the device.
    if (list?.isNotEmpty() != true) {
        DeviceSyncManager.clearData(object : ClearDataInterface {
            // A failed clear is treated like a success, so the flow still reaches the user
            // manager.
            override fun onClearFail() {
                Logger.d("$TAG  getUserList syncUser 清楚所有用户失败")
                isAllCleanBorreDevice = true
                openDorreUserManager(null)
            }

            override fun onClearSuccess() {
                isAllCleanBorreDevice = true
                openDorreUserManager(null)
            }
        })
    } else {
        checkDeviceUserAndDeleteDorre(list)
    }
}

/**
 * 检查设备用户并删除
 */
fun DeviceBindingConnectActivity.checkDeviceUserAndDeleteDorre(list: List<DeviceAccountVo>?) {
    Logger.d("$TAG  checkDeviceUserAndDeleteDorre")
    if (list != null && list.isNotEmpty()) {
        // The comparison does not run here; it runs only when DeviceSyncManager later calls
        // onUsersSynced on the registered listener.
        val syncUserListener: SyncUserListener = object : SyncUserListener {
            override fun onUsersSynced(ppUserModelList: List<PPUserModel>?) {
                ppUserModelList?.forEach {
                    Logger.d("$TAG getUserListByUserModelSuccess" + " userID:" + it.userID + ", memberID:" + it.memberID)
                }
                val userList =
                    ppUserModelList?.filter {
                        !it.userID.isNullOrEmpty() &&
                            !it.userID.contains("____________________")
                    }?.toMutableList()
                val userValidNum = userList?.size
                val userInValidNum = ppUserModelList?.size
                Logger.d("$TAG  getUserList 过滤无主用户后 有效用户数:$userValidNum" + "，原始用户数:" + userInValidNum)
                val userLeFuAccountList = userList?.map {
                    it.userID
                }
                userLeFuAccountList?.forEach {
                    Logger.d("$TAG getUserListByUserModelSuccess userID:$it")
                }
                if (userLeFuAccountList != null && userLeFuAccountList.isNotEmpty()) {
                    val allAccountId = list.map {
                        it.accountId
                    }
                    // Example: device IDs [A, B, C] and accounts [A, C] give [B] to delete.
                    val needDeleteAccountList = userLeFuAccountList.filter {
                        !allAccountId.contains(it)
                    }
                    if (needDeleteAccountList.isNotEmpty()) {
                        Logger.d("$TAG  getUserList 删除账号")
                        // deleteNum indexes needDeleteAccountList across the recursive callbacks,
                        // so it must start at 0 before the first send.
                        deleteNum = 0
                        deleteUserAccounts(needDeleteAccountList, list)
                    } else {
                        openDorreUserManager(list)
                    }
                } else {
                    openDorreUserManager(list)
                }
            }
        }
        DeviceSyncManager.setUserInfoInterface(syncUserListener)
    } else {
        openDorreUserManager(null)
    }
}

fun DeviceBindingConnectActivity.openDorreUserManager(accountList: List<DeviceAccountVo>?) {
    // The countdown is stopped first so it cannot fire after this screen finishes.
    mCountDownTimeCV?.stop()
    // The target screen reads the device from this static field, so it must be set before start is
    // called.
    DorreDeviceUserManagerActivity.mDevice = dbDevice
    DorreDeviceUserManagerActivity.start(this, BaseActivity.Companion.JumType.DorreDeviceUserManagerActivityFromDeviceBind.value)
    finish()
}

/**
 * 逐个删除设备上的用户，删除完成后打开用户管理页
 */
fun DeviceBindingConnectActivity.deleteUserAccounts(userIDList:List<String?>? ,t: List<DeviceAccountVo>) {
    if (userIDList != null){
        if (userIDList.isNotEmpty() && deleteNum < userIDList.size) {
            val ppUserModel = PPUserModel.Builder().setUserID(userIDList[deleteNum]).build()
            DeviceSyncManager.sendUserInfo(ppUserModel!!, object : SyncUserListener {
                override fun onUserUpdated(ppUserModel: PPUserModel?) {
                    deleteNum++
                    deleteUserAccounts(userIDList, t)
                }

                override fun onUserAdded(ppUserModel: PPUserModel?) {
                    openDorreUserManager(t)
                }
            })
        } else {
            openDorreUserManager(t)
        }

    } else {
        openDorreUserManager(t)
    }

}

fun DeviceBindingConnectActivity.startDeviceBindingAlt() {
    var deviceModel = DeviceBindingConnectActivity.deviceInfo
    if (deviceModel != null) {
        updateDeviceBindStatusView(1)
        IceScaleManager.connectScale(deviceModel,object : ScaleConnectStatusListener {
            override fun onConnected(device: Device?) {
                super.onConnected(device)
                updateDeviceBindStatusView(2)
            }

            override fun onWritable() {
                // Unlike the DeviceSyncManager path, a writable device goes straight to the time
                // sync and the info read, with no user sync.
                stopCountdownAndReadInfo()
            }

            override fun onConnectFailed() {
                bindDeviceFail(AppPreferences.translate("SHE_BEI_LIAN_JIE__FAIL"))
            }
        })
    }
}

fun DeviceBindingConnectActivity.stopCountdownAndReadInfo() {
    IceScaleManager.syncDeviceTime(object : SendStateCallback {
        override fun onSendState(sendState: PPScaleSendState?) {
                // The countdown stops for any send state, even a failed one.
                mCountDownTimeCV?.stop()
                readDeviceInformation()
        }
    })
}

fun DeviceBindingConnectActivity.readDeviceInformation() {
    IceScaleManager.unregisterDeviceInfo(object : DeviceInfoInterface {
        override fun onDeviceInfo(deviceInfo: Device?) {
            // If dbDevice is set but deviceInfo is null, these four setters store null.
            dbDevice?.setHardwareRevision(deviceInfo?.hardwareRevision)
            dbDevice?.setFirmwareRevision(deviceInfo?.firmwareRevision)
            dbDevice?.setSoftwareRevision(deviceInfo?.softwareRevision)
            dbDevice?.setModelNumber(deviceInfo?.modelNumber)
            // The callback can arrive after the screen has closed, so binding is skipped once the
            // activity is finishing or destroyed.
            if (!isFinishing && !isDestroyed) {
                dbDevice?.let { device ->
                    presenter.bindDevice(device)
                }
            }
        }
    })
}
