/*
 * Presents and edits the members bound to a scale-like device: it builds the slot list shown by
 * the view and keeps the device and the server in step when users are added, removed or re-synced.
 * Writes run in a fixed order: the device-side sync or user call comes first, and the server call
 * only runs after the device reports success. Every failure is reported through a view callback.
 * Two list builders share one slot-filling rule. It compares each server member with the local
 * user record, marks it for deletion or for renewal, and fills free slots with empty entries. Both
 * builders also rewrite the static member lists on the bind activities, so later screens read the
 * result of the most recent fetch.
 */
package unnamed

import com.dornenex.device.adapter.ItemType
import com.dornenex.device.ui.common.BorreSelectUserBindActivity
import com.dornenex.device.ui.common.FingerUserManagerActivity
import com.dornenex.device.ui.common.TorreSelectUserBindActivity
import com.dornenex.mvpbase.api.AddMemberDeviceVo
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.UserInfo

/**
 * Holds no state of its own beyond the view held by the base presenter. Every result reaches the
 * UI through getView(), which is null-checked at each call, so a detached view simply drops the
 * callback.
 */
class DeviceUserManagerPresenter(deviceUserManagerView: BorreDeviceUserManagerView) :
   BasePresenter<BorreDeviceUserManagerView>(deviceUserManagerView) {

   /**
    * Delegates straight to the view, which decides how adding a member starts.
    */
   fun addUserToDevice(torreDeviceUserManagerVo: MemberVo) {
      getView()?.addUserToDevice(torreDeviceUserManagerVo)
   }

   /**
    * Two-step add: the local user is first synced to the device through DeviceController, and only
    * onEndSyncUserInfo posts the member list to the server. The server record is therefore never
    * created when the device sync fails. A failure at either step ends in the same
    * addUserToDeviceOfServeFail callback.
    */
   fun addUserToDeviceOfServe(deviceMac: String, memberList: List<MemberVo>, user: UserInfo) {
      DeviceController.syncUserInfo(user, object : SyncUserInfoInterface {
         override fun onConfirmCurrentUserInfoFail() {
            LogUtils.logWithAppTag("addUserToDeviceOfServe ble onConfirmCurrentUserInfoFail")
            this@DeviceUserManagerPresenter.getView()?.addUserToDeviceOfServeFail()
         }

         override fun onSyncFail() {
            LogUtils.logWithAppTag("addUserToDeviceOfServe ble onSyncUserInfoFail")
            this@DeviceUserManagerPresenter.getView()?.addUserToDeviceOfServeFail()
         }

         override fun onEndSyncUserInfo() {
            LogUtils.logWithAppTag("addUserToDeviceOfServe ble onEndSyncUserInfo")
            // The request carries the whole memberList for this device MAC, not just the synced
            // user.
            val memberDeviceVo = AddMemberDeviceVo(deviceMac, memberList)
            getDeviceApi().addMemberList(memberDeviceVo).subscribe(object : NetDataObserverImpl<Any>() {
               override fun onError(error: Throwable) {
                  LogUtils.logWithAppTag("addUserToDeviceOfServe net onSyncUserInfoFail")
                  this@DeviceUserManagerPresenter.getView()?.addUserToDeviceOfServeFail()
               }

               override fun onResponse(data: Any?, requestType: Int) {
                  LogUtils.logWithAppTag("addUserToDeviceOfServe net onSyncUserInfoSuccess")
                  this@DeviceUserManagerPresenter.getView()?.addUserToDeviceOfServeSuccess()
               }
            })
         }
      })
   }

   /**
    * Same device-then-server order as addUserToDeviceOfServe, but it goes through DeviceSdkFacade,
    * whose success callback is onSyncSuccess rather than onEndSyncUserInfo. It also writes no log
    * lines. The view callbacks are the same, so the view cannot tell the two paths apart.
    */
   fun addUserToDeviceBle(deviceMac: String, memberList: List<MemberVo>, user: UserInfo) {
      DeviceSdkFacade.syncUserInfo(user, object : SyncUserInfoInterface {
         override fun onConfirmCurrentUserInfoFail() {
            this@DeviceUserManagerPresenter.getView()?.addUserToDeviceOfServeFail()
         }

         override fun onSyncFail() {
            this@DeviceUserManagerPresenter.getView()?.addUserToDeviceOfServeFail()
         }

         override fun onSyncSuccess() {
            val memberDeviceVo = AddMemberDeviceVo(deviceMac, memberList)
            getDeviceApi().addMemberList(memberDeviceVo).subscribe(object : NetDataObserverImpl<Any>() {
               override fun onError(error: Throwable) {
                  this@DeviceUserManagerPresenter.getView()?.addUserToDeviceOfServeFail()
               }

               override fun onResponse(data: Any?, requestType: Int) {
                  this@DeviceUserManagerPresenter.getView()?.addUserToDeviceOfServeSuccess()
               }
            })
         }
      })
   }

   /**
    * Only forwards the chosen member to the view, which asks for confirmation or picks a delete
    * path.
    */
   fun removeUserFromDevice(torreDeviceUserManagerVo: MemberVo) {
      getView()?.deleteUserToDevice(torreDeviceUserManagerVo)
   }

   /**
    * Device-first delete. A null or empty deviceMac makes the whole call a no-op with no view
    * callback. The device call's outcome is read from which listener method fires: onUserUpdated
    * counts as success and leads to the server delete, while onUserAdded is reported as a delete
    * failure.
    */
   fun deleteUserByBle(torreDeviceUserManagerVo: MemberVo) {
      val deviceMac: CharSequence? = torreDeviceUserManagerVo.deviceMac
      if (deviceMac != null && deviceMac.length > 0) {
         // The model is keyed by the member uid plus the current account id. build() is asserted
         // non-null, so a null build result throws here.
         val userToDelate = PPUserModel.Builder().setMemberId(torreDeviceUserManagerVo.uid).setUserID(AppPreferences.getAccountId()).build()
         DeviceController.addUser(userToDelate!!, object : SyncUserListener {
            override fun onUserUpdated(model: PPUserModel?) {
               LogUtils.logWithAppTag("deleteUserToDeviceOfServe ble deleteUserInfoSuccess")
               // The server delete runs only after the device step succeeded. On success the list
               // is rebuilt with getDeviceMemberList, the builder that chooses its endpoint by
               // user manager method.
               getDeviceApi().deleteMemberByUid(torreDeviceUserManagerVo.deviceMac!!, torreDeviceUserManagerVo.uid).subscribe(object : NetDataObserverImpl<Any>() {
                  override fun onResponse(data: Any?, requestType: Int) {
                     LogUtils.logWithAppTag("deleteUserToDeviceOfServe net deleteUserInfoSuccess")
                     this@DeviceUserManagerPresenter.getDeviceMemberList(torreDeviceUserManagerVo.deviceMac!!)
                  }

                  override fun onError(error: Throwable) {
                     LogUtils.logWithAppTag("deleteUserToDeviceOfServe net deleteUserInfoFail")
                     this@DeviceUserManagerPresenter.getView()?.deleteUserInfoFail()
                  }
               })
            }

            override fun onUserAdded(model: PPUserModel?) {
               LogUtils.logWithAppTag("deleteUserToDeviceOfServe ble deleteUserInfoFail")
               this@DeviceUserManagerPresenter.getView()?.deleteUserInfoFail()
            }
         })
      }
   }

   /**
    * Server-first delete, the reverse of deleteUserByBle, with the same guard on deviceMac. Only
    * onResponse is overridden, so a server error gets just the base observer's handling and no
    * view callback. The device sync runs only after the server accepted the delete.
    */
   fun deleteUserFromServer(torreDeviceUserManagerVo: MemberVo) {
      val deviceMac: CharSequence? = torreDeviceUserManagerVo.deviceMac
      if (deviceMac != null && deviceMac.length > 0) {
         getDeviceApi().deleteMemberByUid(torreDeviceUserManagerVo.deviceMac!!, torreDeviceUserManagerVo.uid).subscribe(object : NetDataObserverImpl<Any>() {
            override fun onResponse(data: Any?, requestType: Int) {
               val userToDelate = PPUserModel.Builder().setMemberId(torreDeviceUserManagerVo.uid).setUserID(AppPreferences.getAccountId()).build()
               // Both listener outcomes refresh through getDeviceMembers, so the list reloads
               // whichever way the device answers.
               DeviceSdkFacade.syncUser(userToDelate!!, object : SyncUserListener {
                  override fun onUserUpdated(model: PPUserModel?) {
                     this@DeviceUserManagerPresenter.getDeviceMembers(torreDeviceUserManagerVo.deviceMac!!)
                  }

                  override fun onUserAdded(model: PPUserModel?) {
                     this@DeviceUserManagerPresenter.getDeviceMembers(torreDeviceUserManagerVo.deviceMac!!)
                  }
               })
            }
         })
      }
   }

   /**
    * Builds the slot-indexed list from the Borre member endpoint. Slots run from 1 to the device's
    * max member count, looked up from its config. Only members whose accountId equals the current
    * account go into the list, but members of any account still mark their slot as taken. Example:
    * max 4, server returns indexNum 1 (own) and 3 (another account), so the list is [member 1,
    * empty 2, empty 4]. Own members always come first, then the empties in ascending slot order.
    */
   fun getDeviceMembers(deviceMac: String) {
      getDeviceApi().getBorreDeviceMemberList(deviceMac).subscribe(object : NetDataObserverImpl<List<MemberVo>>() {
         override fun onResponse(data: List<MemberVo>?, requestType: Int) {
            val device = DeviceRepository.getInstance().getDeviceByMac(deviceMac)
            val deviceConfiVo = DeviceConfigRepository.getDeviceConfig(device?.deviceSettingId)
            val maxMemberCount = DeviceAdvanceHelper.getMaxMemberCount(deviceConfiVo?.advancedConfig)
            // With a max count below 1 the range is empty, so no empty slots are produced.
            val userNumbers = (1..maxMemberCount).toList()
            val memberList = ArrayList<MemberVo>()
            if (data != null && !data.isEmpty()) {
               // Slot indexes that no member on the device occupies
               val emptyIndexes = userNumbers.filter { index -> !data.map { it.indexNum }.contains(index) }
               val ownMembers = data.filter { it.accountId == AppPreferences.getAccountId() }
               // mMyUserList is static on the activity and is rebuilt on every successful
               // response. Here it holds uids, while the Torre variant stores whole MemberVo
               // objects.
               BorreSelectUserBindActivity.mMyUserList.clear()
               for (member in ownMembers) {
                  BorreSelectUserBindActivity.mMyUserList.add(member.uid)
                  val userInfo = UserInfoRepository.getInstance().findByUid(member.uid)
                  // Each member is stamped with the MAC queried, so later delete and sync calls
                  // can read it back from the item.
                  member.deviceMac = deviceMac
                  // User types match when both equal 3 or neither does. Any other pair of values
                  // counts as different, so a change across that boundary forces a renewal.
                  val sameUserType = userInfo != null && (userInfo.userType == 3 && member.userType == 3
                        || userInfo.userType != 3 && member.userType != 3)
                  // Every compared field must match exactly; height is compared after truncating
                  // the local value to Int. A match marks the item deletable as it stands.
                  if (userInfo != null && userInfo.age == member.age && userInfo.sex == member.sex
                     && userInfo.height.toInt() == member.height
                     && userInfo.userName == member.userName && sameUserType) {
                     member.type = ItemType.Delete.ordinal
                     memberList.add(member)
                  } else if (userInfo != null) {
                     // The local user differs from the device copy: offer it as a renewal
                     member.otherUser = MemberVo(
                        accountId = AppPreferences.getAccountId(),
                        age = userInfo.age,
                        height = userInfo.height.toInt(),
                        indexNum = member.indexNum,
                        sex = userInfo.sex,
                        uid = userInfo.uid,
                        userHeadImage = "0",
                        userName = userInfo.userName,
                        deviceMac = deviceMac,
                        type = ItemType.Renew.ordinal,
                        userType = userInfo.userType
                     )
                     memberList.add(member)
                  } else {
                     member.type = ItemType.Delete.ordinal
                     memberList.add(member)
                  }
               }
               for (index in emptyIndexes) {
                  // Placeholder with empty uid and zeroed fields; only indexNum and deviceMac tie
                  // it to a real slot.
                  val emptyMember = MemberVo(
                     accountId = AppPreferences.getAccountId(),
                     age = 0,
                     height = 0,
                     indexNum = index,
                     sex = 0,
                     uid = "",
                     userHeadImage = "0",
                     userName = "",
                     deviceMac = deviceMac,
                     type = ItemType.Empty.ordinal
                  )
                  AppLogger.e("空位：" + emptyMember.indexNum)
                  memberList.add(emptyMember)
               }
            } else {
               // Even with an empty response the static list is cleared, so stale entries from an
               // earlier device do not survive.
               BorreSelectUserBindActivity.mMyUserList.clear()
               for (index in userNumbers) {
                  memberList.add(MemberVo(
                     accountId = AppPreferences.getAccountId(),
                     age = 0,
                     height = 0,
                     indexNum = index,
                     sex = 0,
                     uid = "",
                     userHeadImage = "0",
                     userName = "",
                     deviceMac = deviceMac,
                     type = ItemType.Empty.ordinal
                  ))
               }
            }
            this@DeviceUserManagerPresenter.getView()?.getDeviceMemberList(memberList)
         }

         // Both error paths first run the base observer's handling, then report
         // getDeviceMemberListFail to the view.
         override fun onError(error: Throwable) {
            super.onError(error)
            this@DeviceUserManagerPresenter.getView()?.getDeviceMemberListFail()
         }

         override fun onFailure(s: String?) {
            super.onFailure(s)
            this@DeviceUserManagerPresenter.getView()?.getDeviceMemberListFail()
         }
      })
   }

   /**
    * General list builder. The max count starts at 10 and is replaced by the configured value for
    * Torre devices whose user manager method is 1, and for Borre or Dorre devices. Method 1 also
    * picks the Borre endpoint and the slot-indexed layout, the same as getDeviceMembers but
    * writing into TorreSelectUserBindActivity. Any other method uses the plain endpoint and an
    * unindexed layout.
    */
   fun getDeviceMemberList(deviceMac: String) {
      val device = DeviceRepository.getInstance().getDeviceByMac(deviceMac)
      val deviceConfiVo = DeviceConfigRepository.getDeviceConfig(device?.deviceSettingId)
      val torreUserManagerMethod = DeviceAdvanceHelper.getTorreUserManagerMethod(deviceConfiVo?.advancedConfig)
      DeviceAdvanceHelper.getTorreMaxUserCount(deviceConfiVo?.advancedConfig)
      var maxMemberCount = 10
      if (DeviceUtils.isTorreProtocol(device?.deviceProtocolType)) {
         if (torreUserManagerMethod == 1) {
            maxMemberCount = DeviceAdvanceHelper.getMaxMemberCount(deviceConfiVo?.advancedConfig)
         }
      } else if (DeviceUtils.isBorreProtocol(device?.deviceProtocolType)
         || DeviceUtils.isDorreProtocol(device?.deviceProtocolType)) {
         maxMemberCount = DeviceAdvanceHelper.getMaxMemberCount(deviceConfiVo?.advancedConfig)
      }

      (if (torreUserManagerMethod == 1) getDeviceApi().getBorreDeviceMemberList(deviceMac)
      else getDeviceApi().getDeviceMemberList(deviceMac))
         .subscribe(object : NetDataObserverImpl<List<MemberVo>>() {
            override fun onResponse(data: List<MemberVo>?, requestType: Int) {
               val list = ArrayList<MemberVo>()
               if (torreUserManagerMethod == 1) {
                  val userNumbers = (1..maxMemberCount).toList()
                  if (data != null && !data.isEmpty()) {
                     // Slot indexes that no member on the device occupies
                     val emptyIndexes = userNumbers.filter { index -> !data.map { it.indexNum }.contains(index) }
                     val ownMembers = data.filter { it.accountId == AppPreferences.getAccountId() }
                     TorreSelectUserBindActivity.mMyUserList.clear()
                     for (member in ownMembers) {
                        // Unlike the Borre builder, the full MemberVo objects are stored, and only
                        // those of the current account.
                        TorreSelectUserBindActivity.mMyUserList.add(member)
                        val userInfo = UserInfoRepository.getInstance().findByUid(member.uid)
                        member.deviceMac = deviceMac
                        val sameUserType = userInfo != null && (userInfo.userType == 3 && member.userType == 3
                              || userInfo.userType != 3 && member.userType != 3)
                        if (userInfo != null && userInfo.age == member.age && userInfo.sex == member.sex
                           && userInfo.height.toInt() == member.height
                           && userInfo.userName == member.userName && sameUserType) {
                           member.type = ItemType.Delete.ordinal
                           list.add(member)
                        } else if (userInfo != null) {
                           member.otherUser = MemberVo(
                              accountId = AppPreferences.getAccountId(),
                              age = userInfo.age,
                              height = userInfo.height.toInt(),
                              indexNum = member.indexNum,
                              sex = userInfo.sex,
                              uid = userInfo.uid,
                              userHeadImage = "0",
                              userName = userInfo.userName,
                              deviceMac = deviceMac,
                              type = ItemType.Renew.ordinal,
                              userType = userInfo.userType
                           )
                           list.add(member)
                        } else {
                           member.type = ItemType.Delete.ordinal
                           list.add(member)
                        }
                     }
                     for (index in emptyIndexes) {
                        val emptyMember = MemberVo(
                           accountId = AppPreferences.getAccountId(),
                           age = 0,
                           height = 0,
                           indexNum = index,
                           sex = 0,
                           uid = "",
                           userHeadImage = "0",
                           userName = "",
                           deviceMac = deviceMac,
                           type = ItemType.Empty.ordinal
                        )
                        AppLogger.e("空位：" + emptyMember.indexNum)
                        list.add(emptyMember)
                     }
                  } else {
                     TorreSelectUserBindActivity.mMyUserList.clear()
                     for (index in userNumbers) {
                        list.add(MemberVo(
                           accountId = AppPreferences.getAccountId(),
                           age = 0,
                           height = 0,
                           indexNum = index,
                           sex = 0,
                           uid = "",
                           userHeadImage = "0",
                           userName = "",
                           deviceMac = deviceMac,
                           type = ItemType.Empty.ordinal
                        ))
                     }
                  }
               } else if (data != null && !data.isEmpty()) {
                  TorreSelectUserBindActivity.mMyUserList.clear()
                  TorreSelectUserBindActivity.mMyUserList.addAll(data)
                  for (member in data) {
                     val userInfo = UserInfoRepository.getInstance().findByUid(member.uid)
                     member.deviceMac = deviceMac
                     val sameUserType = userInfo != null && (userInfo.userType == 3 && member.userType == 3
                           || userInfo.userType != 3 && member.userType != 3)
                     if (userInfo != null && userInfo.age == member.age && userInfo.sex == member.sex
                        && userInfo.height.toInt() == member.height
                        && userInfo.userName == member.userName && sameUserType) {
                        member.type = ItemType.Delete.ordinal
                        list.add(member)
                     } else if (userInfo != null) {
                        member.otherUser = MemberVo(
                           accountId = AppPreferences.getAccountId(),
                           age = userInfo.age,
                           height = userInfo.height.toInt(),
                           indexNum = 0,
                           sex = userInfo.sex,
                           uid = userInfo.uid,
                           userHeadImage = "0",
                           userName = userInfo.userName,
                           deviceMac = deviceMac,
                           type = ItemType.Renew.ordinal,
                           userType = userInfo.userType
                        )
                        list.add(member)
                     } else {
                        member.type = ItemType.Delete.ordinal
                        list.add(member)
                     }
                  }
                  // Pad the remaining free slots with empty entries
                  for (i in maxMemberCount - data.size downTo 1) {
                     list.add(MemberVo(
                        accountId = AppPreferences.getAccountId(),
                        age = 0,
                        height = 0,
                        indexNum = 0,
                        sex = 0,
                        uid = "",
                        userHeadImage = "0",
                        userName = "",
                        deviceMac = deviceMac,
                        type = ItemType.Empty.ordinal
                     ))
                  }
               } else {
                  TorreSelectUserBindActivity.mMyUserList.clear()
                  // No data: exactly maxMemberCount empty entries, all with indexNum 0.
                  for (i in 0 until maxMemberCount) {
                     list.add(MemberVo(
                        accountId = AppPreferences.getAccountId(),
                        age = 0,
                        height = 0,
                        indexNum = 0,
                        sex = 0,
                        uid = "",
                        userHeadImage = "0",
                        userName = "",
                        deviceMac = deviceMac,
                        type = ItemType.Empty.ordinal
                     ))
                  }
               }
               // One callback delivers the list for every branch, including the all-empty case.
               this@DeviceUserManagerPresenter.getView()?.getDeviceMemberList(list)
            }

            override fun onError(error: Throwable) {
               super.onError(error)
               this@DeviceUserManagerPresenter.getView()?.getDeviceMemberListFail()
            }

            override fun onFailure(s: String?) {
               super.onFailure(s)
               this@DeviceUserManagerPresenter.getView()?.getDeviceMemberListFail()
            }
         })
   }

   /**
    * Swaps a fingerprint text key for its JIAO_ZHI_WEN variant when the current
    * device's function type calls for it; other keys are returned unchanged.
    */
   fun mapFingerprintDesc(desc: String): String {
      // Each matched branch fetches the device from FingerUserManagerActivity at call time, so the
      // result follows whichever device that activity currently reports.
      when (desc) {
         "XIU_GAI_ZHI_WEN" -> {
            val device = FingerUserManagerActivity.getDevice()
            if (DeviceUtils.hasFlagBit26(device?.deviceFuncType)) {
               return "XIU_GAI_JIAO_ZHI_WEN"
            }
         }
         "YI_LU_RU_ZHI_WEN" -> {
            val device = FingerUserManagerActivity.getDevice()
            if (DeviceUtils.hasFlagBit26(device?.deviceFuncType)) {
               return "YI_LU_RU_JIAO_ZHI_WEN"
            }
         }
         "ZHI_WEN_LU_RU_SHUO_MING" -> {
            val device = FingerUserManagerActivity.getDevice()
            if (DeviceUtils.hasFlagBit26(device?.deviceFuncType)) {
               return "JIAO_ZHI_WEN_LU_RU_SHUO_MING"
            }
         }
         "SHAN_CHU_ZHI_WEN" -> {
            val device = FingerUserManagerActivity.getDevice()
            if (DeviceUtils.hasFlagBit26(device?.deviceFuncType)) {
               return "SHAN_CHU_JIAO_ZHI_WEN"
            }
         }
         "ZHI_WEN_LU_RU" -> {
            val device = FingerUserManagerActivity.getDevice()
            if (DeviceUtils.hasFlagBit26(device?.deviceFuncType)) {
               return "JIAO_ZHI_WEN_LU_RU"
            }
         }
         "WEI_LU_RU_ZHI_WEN" -> {
            val device = FingerUserManagerActivity.getDevice()
            if (DeviceUtils.hasFlagBit26(device?.deviceFuncType)) {
               return "WEI_LU_RU_JIAO_ZHI_WEN"
            }
         }
      }

      // Reached both by unlisted keys and by listed keys whose device lacks the flag bit.
      return desc
   }

   /**
    * Passes the member to the view, which handles choosing a new head image.
    */
   fun switchUserHeader(torreDeviceUserManagerVo: MemberVo) {
      getView()?.switchDeviceUserHeader(torreDeviceUserManagerVo)
   }

   /**
    * Re-syncs one member after its device head index changed. Connectivity is checked first, and
    * the app context is asserted non-null, so a missing context throws. Without a network, a toast
    * is shown and the view is told the sync failed, with no device or server call made.
    */
   fun syncUserInfoToDevice(torreDeviceUserManagerVo: MemberVo) {
      if (NetworkChecker.isInternetAvailable(AppConfigCommon.getAppContext()!!)) {
         // The view is told the sync has started before the user lookup. If no local user is found
         // for the uid, the view is told the sync failed.
         getView()?.syncUserToDevice()

         val userInfo = UserInfoRepository.getInstance().findByUid(torreDeviceUserManagerVo.uid)
         if (userInfo != null) {
            // The header index is written onto the local UserInfo before the sync, so the device
            // receives the new value. Only the in-memory object is touched here; whether it is
            // saved elsewhere is not shown.
            userInfo.setDeviceHeaderIndex(torreDeviceUserManagerVo.deviceHeaderIndex)
            DeviceController.syncUserInfo(userInfo, object : SyncUserInfoInterface {
               override fun onConfirmCurrentUserInfoFail() {
                  this@DeviceUserManagerPresenter.getView()?.syncUserToDeviceFail()
               }

               override fun onSyncFail() {
                  this@DeviceUserManagerPresenter.getView()?.syncUserToDeviceFail()
               }

               override fun onEndSyncUserInfo() {
                  // The server record is updated only after the device sync ended. On success the
                  // list is rebuilt with getDeviceMemberList; a null MAC on the item skips the
                  // refresh without notifying the view.
                  getDeviceApi().updateMemberDevice(torreDeviceUserManagerVo).subscribe(object : NetDataObserverImpl<Any>() {
                     override fun onResponse(data: Any?, requestType: Int) {
                        val deviceMac = torreDeviceUserManagerVo.deviceMac
                        if (deviceMac != null) {
                           this@DeviceUserManagerPresenter.getDeviceMemberList(deviceMac)
                        }
                     }

                     override fun onError(error: Throwable) {
                        this@DeviceUserManagerPresenter.getView()?.syncUserToDeviceFail()
                     }
                  })
               }
            })
         } else getView()?.syncUserToDeviceFail()
      } else {
         ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
         getView()?.syncUserToDeviceFail()
      }

   }

   /**
    * Same flow as syncUserInfoToDevice, but it sets the local user's slot index from indexNum and
    * syncs through DeviceSdkFacade. After the server update it refreshes with getDeviceMembers,
    * the Borre slot builder.
    */
   fun syncUserIndexToDevice(torreDeviceUserManagerVo: MemberVo) {
      if (NetworkChecker.isInternetAvailable(AppConfigCommon.getAppContext()!!)) {
         // The view is told the sync started before the user lookup, so a missing local user
         // yields a start callback followed by a fail callback.
         getView()?.syncUserToDevice()

         val userInfo = UserInfoRepository.getInstance().findByUid(torreDeviceUserManagerVo.uid)
         if (userInfo != null) {
            userInfo.setIndex(torreDeviceUserManagerVo.indexNum)
            DeviceSdkFacade.syncUserInfo(userInfo, object : SyncUserInfoInterface {
               override fun onConfirmCurrentUserInfoFail() {
                  this@DeviceUserManagerPresenter.getView()?.syncUserToDeviceFail()
               }

               override fun onSyncFail() {
                  this@DeviceUserManagerPresenter.getView()?.syncUserToDeviceFail()
               }

               override fun onSyncSuccess() {
                  // The member object is sent as it is to the server, so its indexNum must already
                  // hold the target slot when this method is called.
                  getDeviceApi().updateMemberDevice(torreDeviceUserManagerVo).subscribe(object : NetDataObserverImpl<Any>() {
                     override fun onResponse(data: Any?, requestType: Int) {
                        val deviceMac = torreDeviceUserManagerVo.deviceMac
                        if (deviceMac != null) {
                           this@DeviceUserManagerPresenter.getDeviceMembers(deviceMac)
                        }
                     }

                     override fun onError(error: Throwable) {
                        this@DeviceUserManagerPresenter.getView()?.syncUserToDeviceFail()
                     }
                  })
               }
            })
         } else getView()?.syncUserToDeviceFail()
      } else {
         // Offline path: shows the translated network text key as a toast and reports failure,
         // matching syncUserInfoToDevice.
         ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
         getView()?.syncUserToDeviceFail()
      }

   }
}
