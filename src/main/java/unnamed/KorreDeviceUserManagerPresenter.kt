/*
 * Manages which app users are bound to a scale device's member slots, and keeps the server, the
 * device and the view in step. Each change runs in the same order: first a device API call, then a
 * push of the affected user to the hardware through DeviceController or KorreScaleManager, then a
 * reload of the member list, which goes to the view. The two loaders compare each server member
 * with the local UserInfo of the same uid to decide how its row is shown. They also pad the list
 * with empty rows and refresh the static mMyUserList held by one of the two select-user
 * activities, so other screens read whatever the latest reload stored.
 */
package unnamed

import com.dornenex.device.adapter.ItemType
import com.dornenex.device.ui.common.KorreSelectUserBindActivity
import com.dornenex.device.ui.common.TorreSelectUserBindActivity
import com.dornenex.mvpbase.api.AddMemberDeviceVo
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.vo.PPKorreUserModel

/**
 * View calls go through getView()?., so a callback that arrives after the view is gone does
 * nothing.
 */
class KorreDeviceUserManagerPresenter(deviceUserManagerView: BorreDeviceUserManagerView) :
    BasePresenter<BorreDeviceUserManagerView>(deviceUserManagerView) {

    /**
     * Forwards straight to the view; nothing is sent to the server or the device here.
     */
    fun addUserToDevice(torreDeviceUserManagerVo: MemberVo) {
        getView()?.addUserToDevice(torreDeviceUserManagerVo)
    }

    // 批量绑定用户
    fun addMembersToDevice(
        deviceMac: String,
        memberList: MutableList<MemberVo>,
        user: UserInfo) {
        // The whole memberList goes to the server in one request, but only the single user passed
        // in is then pushed to the device.
        val addMemberDeviceVo = AddMemberDeviceVo(deviceMac, memberList)
        getDeviceApi().addMemberList(addMemberDeviceVo)
            .subscribe(object :NetDataObserverImpl<Any>(){
                override fun onResponse(result: Any?, code: Int) {
                    // Sync success and sync failure make the same view call, so the view continues
                    // either way. onError and onFailure are not overridden, so this method adds no
                    // handling of its own for a failed request.
                    DeviceController.syncUserInfo(
                        user,
                        object : SyncUserInfoInterface {
                            override fun onSyncSuccess() {
                                getView()?.addUserToDeviceOfServeSuccess()
                            }

                            override fun onSyncFail() {
                                getView()?.addUserToDeviceOfServeSuccess()
                            }

                        }
                    )
                }
            })
    }

    /**
     * Same server call as addMembersToDevice. The device push goes through KorreScaleManager with
     * a one-element list instead of DeviceController, and each step logs the user's uid and index.
     */
    fun addMembersWithLog(
        deviceMac: String,
        memberList: MutableList<MemberVo>,
        user: UserInfo){
        val addMemberDeviceVo = AddMemberDeviceVo(deviceMac, memberList)
        getDeviceApi().addMemberList(addMemberDeviceVo)
            .subscribe(object :NetDataObserverImpl<Any>(){
                override fun onResponse(result: Any?, code: Int) {
                    val userList = ArrayList<UserInfo>()
                    userList.add(user)
                    LogUtils.logWithAppTag(" 添加用户到设备："+user.uid+"  "+user.index)
                    KorreScaleManager.startSyncUserInfoList(userList,
                        object :SyncUserInfoInterface{
                            override fun onSyncSuccess() {
                                AppLogger.e("添加用户到设备成功："+user.uid+"  "+user.index)
                                getView()?.addUserToDeviceOfServeSuccess()
                            }

                            override fun onSyncFail() {
                                AppLogger.e("添加用户到设备失败："+user.uid+"  "+user.index)
                                getView()?.addUserToDeviceOfServeSuccess()
                            }
                        }
                    )
                }
            })
    }

    /**
     * Forwards to the view only; deleting on the server is a separate call.
     */
    fun removeUserFromDevice(torreDeviceUserManagerVo: MemberVo) {
        getView()?.deleteUserToDevice(torreDeviceUserManagerVo)
    }

    fun deleteMemberFromDevice(torreDeviceUserManagerVo: MemberVo) {
        // A null or empty deviceMac skips the whole delete without telling the view, so later code
        // can rely on the !! on deviceMac.
        if (torreDeviceUserManagerVo.deviceMac != null && torreDeviceUserManagerVo.deviceMac!!.isNotEmpty()) {
            getDeviceApi().deleteMemberByUid(
                torreDeviceUserManagerVo.deviceMac!!,
                torreDeviceUserManagerVo.uid
            )
                .subscribe(object : NetDataObserverImpl<Any>() {
                    override fun onResponse(result: Any?, code: Int) {
                        // After the server delete, the member is sent to the device as a model
                        // that holds only the member id and the account id. The !! on build()
                        // throws if the builder returns null.
                        val userModel = PPUserModel.Builder()
                            .setMemberId(torreDeviceUserManagerVo.uid)
                            .setUserID(AppPreferences.getAccountId())
                            .build()
                        // Both listener callbacks reload with loadDeviceMembers, the ten-row
                        // layout used by the DeviceController path.
                        DeviceController.addUser(userModel!!, object : SyncUserListener {
                            override fun onUserUpdated(ppUserModel: PPUserModel?) {
                                loadDeviceMembers(torreDeviceUserManagerVo.deviceMac!!)
                            }

                            override fun onUserAdded(ppUserModel: PPUserModel?) {
                                loadDeviceMembers(torreDeviceUserManagerVo.deviceMac!!)
                            }

                        })
                    }
                })
        }
    }



    /**
     * The delete for the slot-based path: the server call is the same, the device side uses
     * KorreScaleManager.deleteFoodUserInfo, and the list is reloaded with loadDeviceMemberSlots.
     * The same empty-mac guard applies.
     */
    fun deleteKorreMember(torreDeviceUserManagerVo: MemberVo) {
        if (torreDeviceUserManagerVo.deviceMac != null && torreDeviceUserManagerVo.deviceMac!!.isNotEmpty()) {
            getDeviceApi().deleteMemberByUid(
                torreDeviceUserManagerVo.deviceMac!!,
                torreDeviceUserManagerVo.uid
            )
                .subscribe(object : NetDataObserverImpl<Any>() {
                    override fun onResponse(result: Any?, code: Int) {
                        val userModel = PPKorreUserModel()
                        userModel.userID = AppPreferences.getAccountId()
                        userModel.memberID = torreDeviceUserManagerVo.uid
                        KorreScaleManager
                            .deleteFoodUserInfo(userModel, object : DeleteUserInfoInterface {
                                // The accountId passed back is not used; success and failure both
                                // reload the slot list.
                                override fun onDeleteSuccess(
                                    accountId: String
                                ) {
                                    loadDeviceMemberSlots(torreDeviceUserManagerVo.deviceMac!!)
                                }

                                override fun onDeleteFail(
                                    accountId: String
                                ) {
                                    loadDeviceMemberSlots(torreDeviceUserManagerVo.deviceMac!!)
                                }

                            })
                    }
                })
        }
    }

    /**
     * Builds a list of at least ten rows: each server member marked by how it compares with local
     * data, followed by empty rows up to ten.
     */
    fun loadDeviceMembers(deviceMac: String) {
        getDeviceApi().getDeviceMemberList(deviceMac)
            .subscribe(object : NetDataObserverImpl<List<MemberVo>>() {
                override fun onResponse(data: List<MemberVo>?, code: Int) {
                    val myUserList = ArrayList<MemberVo>()
                    if (data != null && data.isNotEmpty()) {
                        // The static list gets the full MemberVo objects from the server,
                        // replacing what an earlier reload stored.
                        TorreSelectUserBindActivity.mMyUserList.clear()
                        TorreSelectUserBindActivity.mMyUserList.addAll(data)
                        for (memberVo in data) {
                            val userInfo: UserInfo? =
                                UserInfoRepository.getInstance().findByUid(memberVo.uid)
                            // deviceMac is written into each server member, because the row
                            // callbacks later rely on it to reload.
                            memberVo.deviceMac = deviceMac
                            // userType only matters as 3 or not 3. Local 1 and server 2 count as
                            // the same type; local 3 and server 1 do not.
                            val isSameType: Boolean = userInfo != null &&
                                ((userInfo.userType == 3 && memberVo.userType == 3) || (userInfo.userType != 3 && memberVo.userType != 3))
                            // A row counts as unchanged only when age, sex, integer height, name
                            // and type group all match the local user.
                            if (userInfo != null && userInfo.age == memberVo.age && userInfo.sex == memberVo.sex && userInfo.height.toInt() == memberVo.height
                                && userInfo.userName == memberVo.userName && isSameType
                            ) {
                                // An unchanged member, or one with no local UserInfo, gets the
                                // Delete row type.
                                memberVo.type = ItemType.Delete.ordinal
                                myUserList.add(memberVo)
                            } else if (userInfo != null) {
                                // When the local user differs, the server values stay on the row
                                // and a second MemberVo built from the local values is attached as
                                // otherUser, with type Renew. Its index argument is fixed at 0
                                // here.
                                val otherUser = MemberVo(
                                    AppPreferences.getAccountId(), userInfo.age, userInfo.height.toInt(),
                                    0, userInfo.sex, userInfo.uid, "0", "", 0,
                                    userInfo.userName, deviceMac,
                                    ItemType.Renew.ordinal, userInfo.userType
                                )
                                memberVo.otherUser = otherUser
                                myUserList.add(memberVo)
                            } else {
                                memberVo.type = ItemType.Delete.ordinal
                                myUserList.add(memberVo)
                            }
                        }
                        // Pads the list to ten rows. With 3 members, i runs from 7 down to 1,
                        // adding 7 empty rows. With 10 or more the range is empty, so nothing is
                        // added and the list may be longer than ten.
                        for (i in 10 - data.size downTo 1) {
                            val empty = MemberVo(
                                AppPreferences.getAccountId(),
                                0, 0, 0,
                                0,  "", "0", "", 0, "",
                                deviceMac, ItemType.Empty.ordinal
                            )
                            myUserList.add(empty)
                        }

                    } else {
                        // No data clears the static list and yields exactly ten Empty rows.
                        TorreSelectUserBindActivity.mMyUserList.clear()
                        for (i in 0..9) {
                            val empty = MemberVo(
                                AppPreferences.getAccountId(),
                                0,
                                0,
                                0,
                                0,
                                "",
                                "0",
                                "",
                                0,
                                "",
                                deviceMac,
                                ItemType.Empty.ordinal
                            )
                            myUserList.add(empty)
                        }
                    }

                    // Both loaders report through this same view callback, so the view cannot tell
                    // which layout built the list.
                    getView()?.getDeviceMemberList(myUserList)

                }

                // Both failure paths call super first, then tell the view the load failed; no
                // partial list is sent.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getView()?.getDeviceMemberListFail()
                }

                override fun onFailure(response: String?) {
                    super.onFailure(response)
                    getView()?.getDeviceMemberListFail()
                }
            })
    }

    /**
     * Slot-based loader over the fixed slots 1 to 10, using a different endpoint. Empty rows carry
     * the number of a free slot instead of an implicit position.
     */
    fun loadDeviceMemberSlots(deviceMac: String) {
        getDeviceApi().getBorreDeviceMemberList(deviceMac)
            .subscribe(object : NetDataObserverImpl<List<MemberVo>>() {
                override fun onResponse(data: List<MemberVo>?, code: Int) {
                    val allIndex = listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
                    val myUserList = ArrayList<MemberVo>()
                    if (data != null && data.isNotEmpty()) {
                        // Free slots are those whose number appears as indexNum on no member of
                        // any account. For indexNums 2 and 5, result is [1, 3, 4, 6, 7, 8, 9, 10].
                        val result: MutableList<Int> = ArrayList()
                        for (item in allIndex) {
                            if (!data.map { it.indexNum }.contains(item)) {
                                result.add(item)
                            }
                        }
                        val userTmp = ArrayList<MemberVo>()
                        // Only members whose accountId is the current account become rows. A slot
                        // held by another account is neither shown nor offered as empty: if this
                        // account holds slot 2 and another holds 5, the list has one member row
                        // and eight empty rows.
                        for (memberVo in data) {
                            if (memberVo.accountId == AppPreferences.getAccountId()) {
                                userTmp.add(memberVo)
                            }
                        }

                        // Unlike the ten-row loader, this static list stores uids, and only for
                        // this account's members.
                        KorreSelectUserBindActivity.mMyUserList.clear()
                        for (memberVo in userTmp) {
                            KorreSelectUserBindActivity.mMyUserList.add(memberVo.uid)
                            val userInfo: UserInfo? =
                                UserInfoRepository.getInstance().findByUid(memberVo.uid)
                            memberVo.deviceMac = deviceMac
                            val isSameType: Boolean = userInfo != null &&
                                ((userInfo.userType == 3 && memberVo.userType == 3) || (userInfo.userType != 3 && memberVo.userType != 3))
                            if (userInfo != null && userInfo.age == memberVo.age && userInfo.sex == memberVo.sex && userInfo.height.toInt() == memberVo.height
                                && userInfo.userName == memberVo.userName && isSameType
                            ) {
                                memberVo.type = ItemType.Delete.ordinal
                                myUserList.add(memberVo)
                            } else if (userInfo != null) {
                                // otherUser keeps the member's indexNum, so a renewed user points
                                // at the same slot.
                                val otherUser = MemberVo(
                                    AppPreferences.getAccountId(), userInfo.age, userInfo.height.toInt(),
                                    memberVo.indexNum, userInfo.sex, userInfo.uid, "0", "", 0,
                                    userInfo.userName, deviceMac,
                                    ItemType.Renew.ordinal, userInfo.userType
                                )
                                memberVo.otherUser = otherUser
                                myUserList.add(memberVo)
                            } else {
                                memberVo.type = ItemType.Delete.ordinal
                                myUserList.add(memberVo)
                            }
                        }
                        // Empty rows follow the member rows in ascending slot order, and each free
                        // slot number is logged.
                        for (i in result.indices) {
                            val empty = MemberVo(
                                AppPreferences.getAccountId(),
                                0, 0,  result[i],
                                0,  "", "0", "", 0, "",
                                deviceMac, ItemType.Empty.ordinal
                            )
                            AppLogger.e("空位：" + empty.indexNum)
                            myUserList.add(empty)
                        }
                    } else {
                        // With no data, every slot 1 to 10 becomes an Empty row.
                        KorreSelectUserBindActivity.mMyUserList.clear()
                        for (i in allIndex.indices) {
                            val empty = MemberVo(
                                AppPreferences.getAccountId(),
                                0, 0,  allIndex[i],
                                0,  "", "0", "", 0, "",
                                deviceMac, ItemType.Empty.ordinal
                            )
                            myUserList.add(empty)
                        }
                    }
                    getView()?.getDeviceMemberList(myUserList)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)

                    getView()?.getDeviceMemberListFail()
                }

                override fun onFailure(response: String?) {
                    super.onFailure(response)
                    getView()?.getDeviceMemberListFail()
                }
            })
    }

    /**
     * Forwards to the view only.
     */
    fun switchDeviceHeader(torreDeviceUserManagerVo: MemberVo) {
        getView()?.switchDeviceUserHeader(torreDeviceUserManagerVo)
    }

    /**
     * Needs a network connection, checked against the app context, whose !! throws if it is null.
     * When offline, it only shows a translated toast and sends nothing.
     */
    fun updateMemberDevice2(torreDeviceUserManagerVo: MemberVo) {
        if (NetworkChecker.isInternetAvailable(AppConfigCommon.getAppContext()!!)) {
            // The view is told a sync is starting before the request goes out.
            getView()?.syncUserToDevice()
            getDeviceApi().updateMemberDevice(torreDeviceUserManagerVo)
                .subscribe(object : NetDataObserverImpl<Any>() {
                    override fun onResponse(result: Any?, code: Int) {
                        // The new deviceHeaderIndex is written onto the local UserInfo object
                        // before it is pushed to the device. If no local user has this uid, no
                        // device sync or reload follows.
                        val userInfo =
                            UserInfoRepository.getInstance().findByUid(torreDeviceUserManagerVo.uid)
                        if (userInfo != null) {
                            userInfo.deviceHeaderIndex = torreDeviceUserManagerVo.deviceHeaderIndex
                            DeviceController.syncUserInfo(
                                userInfo,
                                object : SyncUserInfoInterface {
                                    override fun onSyncSuccess() {
                                        // Either sync outcome reloads the ten-row list, and only
                                        // when the member carries a deviceMac.
                                        torreDeviceUserManagerVo.deviceMac?.let { loadDeviceMembers(it) }
                                    }

                                    override fun onSyncFail() {
                                        torreDeviceUserManagerVo.deviceMac?.let { loadDeviceMembers(it) }
                                    }
                                }
                            )
                        }
                    }
                })
        } else {
            ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
        }
    }

    /**
     * Same network check and request as updateMemberDevice2, but it changes the slot. The local
     * index is set from indexNum, the push uses KorreScaleManager, and the reloads use
     * loadDeviceMemberSlots.
     */
    fun updateMemberIndex(torreDeviceUserManagerVo: MemberVo) {
        if (NetworkChecker.isInternetAvailable(AppConfigCommon.getAppContext()!!)) {
            getView()?.syncUserToDevice()
            getDeviceApi().updateMemberDevice(torreDeviceUserManagerVo)
                .subscribe(object : NetDataObserverImpl<Any>() {
                    override fun onResponse(result: Any?, code: Int) {
                        val userInfo =
                            UserInfoRepository.getInstance().findByUid(torreDeviceUserManagerVo.uid)
                        if (userInfo != null) {
                            userInfo.index = torreDeviceUserManagerVo.indexNum
                            val userList = ArrayList<UserInfo>()
                            userList.add(userInfo)
                            KorreScaleManager.startSyncUserInfoList(userList,
                                    object : SyncUserInfoInterface {
                                        override fun onSyncSuccess() {
                                            torreDeviceUserManagerVo.deviceMac?.let { loadDeviceMemberSlots(it) }
                                        }

                                        override fun onSyncFail() {
                                            torreDeviceUserManagerVo.deviceMac?.let { loadDeviceMemberSlots(it) }
                                        }
                                    }
                                )
                        } else torreDeviceUserManagerVo.deviceMac?.let { loadDeviceMemberSlots(it) }
                    }
                })
        } else {
            ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
        }

    }

}
