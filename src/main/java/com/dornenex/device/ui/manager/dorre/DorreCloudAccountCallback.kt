/*
 * Compares the users stored on the scale with the accounts the cloud reports as bound to the
 * device, and starts removing scale users that no cloud account matches.
 * checkDeviceUserAndDeleteDorre creates it with the cloud list and passes it to
 * DeviceSyncManager.getUserList. onUsersSynced then hands control back to the activity, either
 * through deleteAccountIdsDorre or straight to syncSevenWeighInfo.
 */
package com.dornenex.device.ui.manager.dorre

import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.toolsutils.log.LogUtils

import unnamed.SyncUserListener

/**
 * Dorre云端账号回调实现类
 * 文件名: DorreCloudAccountCallback.kt
 */
internal class DorreCloudAccountCallback(
    private val activity: DeviceDorreDetailActivity,
    private val accounts: List<DeviceAccountVo>
) : SyncUserListener {

    override fun onUsersSynced(list: List<PPUserModel>?) {
        // 记录原始数据
        list?.forEach {
            LogUtils.logInfoTagged("${activity.TAG} getUserListByUserModelSuccess userID:${it.userID}, memberID:${it.memberID}")
        }
        // 过滤无主用户
        val allUser = list
            ?.filter { user ->
                val id = user.userID
                // IDs that are null, empty or contain the fixed underscore string count as having
                // no owner and are dropped before comparing.
                !id.isNullOrEmpty() &&
                        !id.contains("____________________")
            }
            ?.toMutableList()
        LogUtils.logWithAppTag("${activity.TAG}  getUserList 过滤无主用户后 有效用户数:${allUser?.size}，原始用户数:${list?.size}")

        val deviceUserIds = allUser
            ?.map { it.userID }
            ?.distinct()

        // A null or empty filtered list skips deletion and passes null, so the seven-day step sees
        // no scale users.
        if (!deviceUserIds.isNullOrEmpty()) {
            // 找出需要删除的账号ID（云端没有的账号）
            val deleteAccountIds = deviceUserIds.filter { deviceUserId ->
                accounts.none { cloudAccount -> cloudAccount.accountId == deviceUserId }
            }

            if (deleteAccountIds.isNotEmpty()) {
                LogUtils.logWithAppTag("${activity.TAG}  getUserList 有需要删除的账号:${deleteAccountIds.size}个")
                // syncIndex is file-level state that deleteAccountIdsDorre walks by, so it must be
                // zeroed before each run.
                syncIndex = 0
                activity.deleteAccountIdsDorre(
                    allUser,
                    deleteAccountIds.toMutableList(),
                    accounts
                )
            } else {
                LogUtils.logWithAppTag("${activity.TAG}  getUserList 没有需要删除的账号")
                activity.syncSevenWeighInfo(allUser)
            }
        } else {
            activity.syncSevenWeighInfo(null)
        }
    }
}
