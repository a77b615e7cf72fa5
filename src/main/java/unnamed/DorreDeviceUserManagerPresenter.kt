/*
 * Presenter for the device user-slot screen. It binds the device to the signed-in account,
 * forwards slot actions to the view, pushes a local user's profile to the device, and builds the
 * grouped slot list. Slot data arrives asynchronously through the listener that loadUserList
 * registers with DeviceSyncManager, which then calls buildUserList. buildUserList makes numbered P
 * slots, fills them from device users by pIndex, classifies each slot against this account's local
 * users, and gives the view a flat list with a title row before each non-empty group. Every view
 * call goes through the nullable view, so it is skipped when no view is attached.
 */
package unnamed

import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerActivity
import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerAdapterData
import com.dornenex.device.ui.manager.dorre.DorreSelectUserBindAdapterItemType
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.xin.db.bean.Device

class DorreDeviceUserManagerPresenter(dorreDeviceUserManagerView: DorreUserManagerView) : BasePresenter<DorreUserManagerView>(dorreDeviceUserManagerView) {

    /**
     * Stamps the current account and uid onto the passed Device in place before sending, so the
     * server ties the binding to the signed-in user.
     */
    fun bindDevice(device: Device) {
        device.accountId = AppPreferences.accountId
        device.uid = AppPreferences.uid
        addDevice(device)
    }

    /**
     * The reply is handled by BindDeviceObserver, which saves the device and calls back into this
     * presenter's view.
     */
    private fun addDevice(device: Device) {
        ApiManager.getUserApi().addUserDevice(device)
            .subscribe(BindDeviceObserver(device, this))
    }

    /**
     * This and the similar one-line methods below pass the slot item unchanged to the view and do
     * nothing when no view is attached.
     */
    fun associateUser(dorreDeviceUserManagerAdapterData: DorreDeviceUserManagerAdapterData) {
        view?.associateUser(dorreDeviceUserManagerAdapterData)
    }

    fun associateUserWithoutInfo(dorreDeviceUserManagerAdapterData: DorreDeviceUserManagerAdapterData) {
        view?.associateUserNoDeviceUserInfo(dorreDeviceUserManagerAdapterData)
    }

    fun cancelUserRelation(dorreDeviceUserManagerAdapterData: DorreDeviceUserManagerAdapterData) {
        view?.cancelUserRelation(dorreDeviceUserManagerAdapterData)
    }

    fun switchUserHeader(ddumad: DorreDeviceUserManagerAdapterData) {
        view?.switchDeviceUserHeader(ddumad)
    }

    fun syncUserToDevice(ddumad: DorreDeviceUserManagerAdapterData) {
        // Connectivity is checked first; when offline, a translated toast is shown and failure is
        // reported without contacting the device.
        if (NetworkChecker.isInternetAvailable(AppConfigCommon.getAppContext()!!)) {
            view?.onStartSyncUserToDevice()
            val userInfoRepository = UserInfoRepository.getInstance()
            // A null uid is looked up as an empty string. Only when no local user matches does the
            // elvis branch report failure, because also returns the non-null user.
            userInfoRepository.findByUid(ddumad.uid ?: "")?.also {
                // Mutates the local user object so the header index chosen for the slot is what
                // gets sent to slot pIndex.
                it.deviceHeaderIndex = ddumad.deviceHeaderIndex
                DeviceSyncManager.syncUserInfo(it, ddumad.pIndex,
                    object : SyncUserInfoInterface {
                        override fun onSyncSuccess() {
                            view?.onSyncUserToDeviceSuccess()
                        }

                        override fun onSyncFail() {
                            view?.onSyncUserToDeviceFail()
                        }
                    })
            } ?: view?.onSyncUserToDeviceFail()
        } else {
            ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
            view?.onSyncUserToDeviceFail()
        }
    }

    fun loadUserList(userCount: Int = 10) {
        // The flag is cleared on registration and set true inside the callback, so it tells
        // whether a user list has arrived since this call.
        DeviceDorreDetailActivity.isSyncingUserList = false
        // This only registers the listener and starts no request. Each later callback rebuilds the
        // whole list with the same userCount.
        DeviceSyncManager.setUserInfoInterface(object : SyncUserListener {
            override fun onUsersSynced(ppUserModels: List<PPUserModel>?) {
                DeviceDorreDetailActivity.isSyncingUserList = true
                Logger.d("getUserListByUserModelSuccess userList=${ppUserModels?.toList()?.toString()}")
                buildUserList(ppUserModels, userCount)
            }
        })


    }

    /**
     * Runs three passes: make empty slots, copy device users onto them, then classify each slot
     * against local users and group it. For example, userCount 10 with device users at pIndex 2
     * and 5 gives ten slots. Slots 2 and 5 carry device data, and the other eight keep the
     * placeholder name.
     */
    fun buildUserList(ppUserModels: List<PPUserModel>?, userCount: Int = 10) {
        //需要显示出来的解析结果集
        val dorreDeviceUserManagerAdapterDataUserList = arrayListOf<DorreDeviceUserManagerAdapterData>()
        //手机和app都存在的数据，类型为：DorreSelectUserBindAdapterItemType.UniqueInfo 或 DoubleInfo
        val uniqueInfoDataList = arrayListOf<DorreDeviceUserManagerAdapterData>()
        //未关联的用户，类型为：DorreSelectUserBindAdapterItemType.NotAssociatedHasInfo 或 NotAssociatedEmpty
        val avaliableUserList = arrayListOf<DorreDeviceUserManagerAdapterData>()
        //类型为：DorreSelectUserBindAdapterItemType.OtherUser
        val otherUserDataList = arrayListOf<DorreDeviceUserManagerAdapterData>()


        //构造设备上显示的P位数据
        val dorreDeviceUserManagerAdapterDataList2 = arrayListOf<DorreDeviceUserManagerAdapterData>()
        // When the device config supports avatars, user type is left out of the match test below.
        val dorreSupportAvatar = DeviceAdvanceHelper.isDorreSupportAvatar(DeviceConfigRepository.getDeviceConfig(DorreDeviceUserManagerActivity.getDevice()?.deviceSettingId)?.advancedConfig)
        // Slots are numbered 1..userCount to line up with device pIndex. A userCount of 0 or less
        // yields no slots and so an empty list.
        for (i in 1..userCount) {
            val slot = DorreDeviceUserManagerAdapterData()
            slot.pName = "P$i"
            slot.name = AppPreferences.translate("WEI_GUAN_LIAN")
            slot.pIndex = i
            dorreDeviceUserManagerAdapterDataList2.add(slot)
        }

        // A null model list leaves every slot holding only its P name, placeholder name and index.
        ppUserModels?.let {
            dorreDeviceUserManagerAdapterDataList2.forEach { i ->
                val firstOrNull = it.firstOrNull {
                    it.pIndex == i.pIndex
                }

                firstOrNull?.let {
                    i.accountId = it.userID
                    i.uid = it.memberID
                    i.age = firstOrNull.age
                    i.height = firstOrNull.userHeight
                    i.deviceHeaderIndex = firstOrNull.deviceHeaderIndex
                    // The label depends only on athlete mode here; it is replaced below for slots
                    // matched to a local user.
                    i.userTypeStr = AppPreferences.translate(if (firstOrNull.isAthleteMode) "YUN_DONG_YUAN"
                    else "CHENG_REN")
                    val userInfoRepository = UserInfoRepository.getInstance()
                    val findByUid = userInfoRepository.findByUid(firstOrNull.memberID)
                    // 运动员模式为 3，否则取本地用户的类型，默认 1
                    when {
                        firstOrNull.isAthleteMode -> {
                            i.userType = 3
                        }

                        else -> {
                            findByUid?.userType?.let {
                                i.userType = it
                            } ?: let {
                                i.userType = 1
                            }
                        }
                    }
                    // Any gender other than male is stored as 0.
                    i.sex = if (firstOrNull.sex == PPUserGender.PPUserGenderMale) 1 else 0
                }
            }
        }

        //当前账号下的本地用户
        val listDbUser = UserInfoRepository.getInstance()
            .findUsersByAccountIdExcludingPetsAndInfants(
                AppPreferences.accountId
            )
        // With no local users, this pass is skipped. No slot gets a type, all three groups stay
        // empty, and the view receives an empty list.
        if (!listDbUser.isNullOrEmpty()) {
            dorreDeviceUserManagerAdapterDataList2.forEachIndexed { index, dorreDeviceUserManagerAdapterData ->
                val accountUser = listDbUser.firstOrNull {
                    it.accountId == dorreDeviceUserManagerAdapterData.accountId
                }
                if (accountUser != null) {
                    val userInfo = listDbUser.firstOrNull {
                        it.uid == dorreDeviceUserManagerAdapterData.uid
                    }
                    if (userInfo != null) {
                        Logger.d("userInfo:$userInfo")
                        Logger.d("dorreDeviceUserManagerAdapterData:$dorreDeviceUserManagerAdapterData")
                        // Device and app agree when sex, age and truncated height match, plus user
                        // type unless avatars are supported. For example, an app height of 170.6
                        // becomes 170 and equals a device height of 170.
                        if (userInfo.sex == dorreDeviceUserManagerAdapterData.sex && userInfo.age == dorreDeviceUserManagerAdapterData.age
                            && userInfo.height.toInt() == dorreDeviceUserManagerAdapterData.height && (dorreSupportAvatar || userInfo.userType == dorreDeviceUserManagerAdapterData.userType)
                        ) {
                            dorreDeviceUserManagerAdapterData.userTypeStr = UserInfoRepository.getInstance().getUserTypeName(userInfo.userType)
                            dorreDeviceUserManagerAdapterData.type = DorreSelectUserBindAdapterItemType.UniqueInfo.ordinal
                            dorreDeviceUserManagerAdapterData.name = userInfo.userName
                            uniqueInfoDataList.add(dorreDeviceUserManagerAdapterData)
                        } else {
                            dorreDeviceUserManagerAdapterData.userTypeStr = UserInfoRepository.getInstance().getUserTypeName(userInfo.userType)
                            dorreDeviceUserManagerAdapterData.type = DorreSelectUserBindAdapterItemType.DoubleInfo.ordinal
                            // On a mismatch, the device values are copied into otherUser before
                            // the slot's fields are overwritten with the app values, so the view
                            // can offer either side.
                            val dorreDeviceUserManagerAdapterData2 = DorreDeviceUserManagerAdapterData()
                            dorreDeviceUserManagerAdapterData2.sex = dorreDeviceUserManagerAdapterData.sex
                            dorreDeviceUserManagerAdapterData2.height = dorreDeviceUserManagerAdapterData.height
                            dorreDeviceUserManagerAdapterData2.age = dorreDeviceUserManagerAdapterData.age
                            dorreDeviceUserManagerAdapterData2.userType = dorreDeviceUserManagerAdapterData.userType
                            dorreDeviceUserManagerAdapterData2.userTypeStr = UserInfoRepository.getInstance().getUserTypeName(dorreDeviceUserManagerAdapterData.userType)
                            dorreDeviceUserManagerAdapterData2.uid = dorreDeviceUserManagerAdapterData.uid
                            dorreDeviceUserManagerAdapterData2.pIndex = dorreDeviceUserManagerAdapterData.pIndex
                            dorreDeviceUserManagerAdapterData.otherUser = dorreDeviceUserManagerAdapterData2
                            dorreDeviceUserManagerAdapterData.age = userInfo.age
                            dorreDeviceUserManagerAdapterData.height = userInfo.height.toInt()
                            dorreDeviceUserManagerAdapterData.sex = userInfo.sex
                            dorreDeviceUserManagerAdapterData.name = userInfo.userName
                            dorreDeviceUserManagerAdapterData.userType = userInfo.userType
                            uniqueInfoDataList.add(dorreDeviceUserManagerAdapterData)
                        }
                    } else {
                        // The account matched but no local user has this uid, so the slot stays in
                        // this account's group with a translated placeholder name.
                        dorreDeviceUserManagerAdapterData.name = AppPreferences.translate("WEI_ZHI")
                        dorreDeviceUserManagerAdapterData.type = DorreSelectUserBindAdapterItemType.UniqueInfo.ordinal
                        uniqueInfoDataList.add(dorreDeviceUserManagerAdapterData)
                    }
                } else {
                    /**
                     * 空位Hash码为 20*_
                     * 被其他账号绑定的位 accountId 不为空
                     */
                    val accountId = dorreDeviceUserManagerAdapterData.accountId
                    // The marker test runs before the empty-string test. A null accountId fails
                    // both tests and is treated as another account's slot.
                    if (accountId?.contains("____________________") == true) {
                        dorreDeviceUserManagerAdapterData.type = DorreSelectUserBindAdapterItemType.NotAssociatedHasInfo.ordinal
                        avaliableUserList.add(dorreDeviceUserManagerAdapterData)
                    } else if (accountId?.length == 0) {
                        dorreDeviceUserManagerAdapterData.type = DorreSelectUserBindAdapterItemType.NotAssociatedEmpty.ordinal
                        avaliableUserList.add(dorreDeviceUserManagerAdapterData)
                    } else {
                        dorreDeviceUserManagerAdapterData.type = DorreSelectUserBindAdapterItemType.OtherUser.ordinal
                        dorreDeviceUserManagerAdapterData.name = AppPreferences.translate("YI_GUAN_LIAN_QI_TA_ZHANG_HAO")
                        otherUserDataList.add(dorreDeviceUserManagerAdapterData)
                    }
                }
            }

        }
        // Groups are appended in a fixed order: this account's users, unassociated slots, then
        // other accounts' slots. Each group gets a Title row only when it is non-empty.
        if (uniqueInfoDataList.isNotEmpty()) {
            val titleData = DorreDeviceUserManagerAdapterData()
            titleData.type = DorreSelectUserBindAdapterItemType.Title.ordinal
            titleData.name = AppPreferences.translate("WO_DE_YONG_HU")
            dorreDeviceUserManagerAdapterDataUserList.add(titleData)
            dorreDeviceUserManagerAdapterDataUserList.addAll(uniqueInfoDataList)
        }
        if (avaliableUserList.isNotEmpty()) {
            val titleData = DorreDeviceUserManagerAdapterData()
            titleData.type = DorreSelectUserBindAdapterItemType.Title.ordinal
            titleData.name = AppPreferences.translate("WEI_GUAN_LIAN_YONG_HU")
            dorreDeviceUserManagerAdapterDataUserList.add(titleData)
            dorreDeviceUserManagerAdapterDataUserList.addAll(avaliableUserList)
        }

        if (otherUserDataList.isNotEmpty()) {
            val titleData = DorreDeviceUserManagerAdapterData()
            titleData.type = DorreSelectUserBindAdapterItemType.Title.ordinal
            titleData.name = AppPreferences.translate("SHE_BEI_SHANG_YONG_HU")
            dorreDeviceUserManagerAdapterDataUserList.add(titleData)
            dorreDeviceUserManagerAdapterDataUserList.addAll(otherUserDataList)
        }
        // Besides the flattened list, the view gets the matched group and the other-account group
        // without their title rows.
        view?.getDorreDeviceUserManagerAdapterDataUserList(dorreDeviceUserManagerAdapterDataUserList, uniqueInfoDataList, otherUserDataList)
    }

    fun  bindUserAppInfo(dorreDeviceUserManagerAdapterData: DorreDeviceUserManagerAdapterData) {
        view?.userAppInfoBind(dorreDeviceUserManagerAdapterData)
    }

    fun  bindUserDeviceInfo(otherUser: DorreDeviceUserManagerAdapterData) {
        view?.userDeviceInfoBind(otherUser)
    }


}
