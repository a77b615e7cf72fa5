/*
 * Turns low-level scale, Wi-Fi, device, bind, history, update and user-sync events into calls on
 * the nullable listeners held by DeviceSyncManager. Each factory is an extension on the manager
 * and returns an anonymous listener that reads the manager's fields whenever an event arrives.
 * Every forward uses a safe call, so an event with no listener set is dropped, sometimes after a
 * logMessage line. Besides the listeners, the history callbacks share bodyFatList and
 * historyDataList, appending one entry per record and handing a list over at the end. The
 * user-sync callback walks weighUserList through userIndex, sending each next user with itself as
 * the listener.
 */
@file:JvmName("CallbackFactory")

package unnamed

import android.text.TextUtils

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPScaleState
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.basedevice.MediaPlayerScaleHelper
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.util.DateUtil
import com.norveto.ppscale.vo.PPWifiModel

/**
 * Five of the nine events go to scaleDataListener, and the device model argument is dropped. Raw
 * frames, shutdown and disconnect take other paths.
 */
fun DeviceSyncManager.createScaleCallback(): ScaleDataChangeListener {
    return object : ScaleDataChangeListener {
        override fun onScaleStateChanged(state: PPScaleState?) {
            scaleDataListener?.onScaleStateChanged(state)
        }

        override fun onDeviceConnected(data: PPBodyBaseModel?, device: PPDeviceModel?) {
            scaleDataListener?.onDeviceConnected(data)
        }

        override fun onRawData(code: Int, rawData: IntArray) {
            // Raw frames never touch scaleDataListener; they go to SampleBuffer.append whether or
            // not a listener is attached.
            SampleBuffer.append(code, rawData)
        }

        /**
         * Disconnect events are dropped here: no listener is called and nothing is logged.
         */
        override fun onDeviceDisconnected(data: PPBodyBaseModel?, device: PPDeviceModel?) {
        }

        override fun onScanStarted() {
            scaleDataListener?.onScanStarted()
        }

        override fun onDeviceReady(data: PPBodyBaseModel?, device: PPDeviceModel?) {
            scaleDataListener?.onDeviceReady(data)
        }

        override fun onDeviceShutdown() {
             // Shutdown goes to DeviceManager's connect-status listener, not scaleDataListener, so
             // a screen that only sets scaleDataListener never sees it.
             DeviceManager.getScaleConnectStatusListener()?.onDeviceShutdown()
        }

        override fun onImpedanceFatting() {
             scaleDataListener?.onImpedanceFatting()
             // 播放阻抗测量音效
             val scaleType = deviceController?.deviceModel?.getDeviceCalcuteType()?.type ?: 0
             // If the controller, its device model or the calc type is null, the sound type falls
             // back to 0. The listener is notified before the sound is requested.
             MediaPlayerScaleHelper.playDataMeasuring(scaleType)
        }
    }
}

/**
 * SSID, config-state, MAC, mode and network-state results go to modeChangeInterface. Config-state
 * menus and scanned network lists go to wifiStatusInterface.
 */
fun DeviceSyncManager.createConfigWifiCallback(): ConfigWifiCallback {
    return object : ConfigWifiCallback {
        override fun onSsidRead(ssid: String?, type: Int) {
            logMessage("readDeviceSsidCallBack ssid:$ssid state:$type")
            // Only type 0 reads reach the listener, passed on with type fixed at 0. Other types
            // are only logged.
            if(type == 0) {
               modeChangeInterface?.onSsidRead(ssid, 0)
            }
        }
        
        override fun onConfigWifiState(state: Int) {
            logMessage("configWifiState state:$state")
            modeChangeInterface?.onConfigWifiState(state)
        }

        override fun onConfigState(menu: PPConfigStateMenu?, message: String?) {
            wifiStatusInterface?.onConfigState(menu, message)
        }

        override fun onWifiMacRead(wifiMac: String) {
            logMessage("readDeviceWifiMacCallBack wifiMac $wifiMac")
            modeChangeInterface?.onWifiMacReceived(wifiMac)
        }

        /** The scale's mode: type 2 (bind mode) with 1 when bound, as the detail screen's onModeChange reads it. */
        override fun onModeResult(mode: Int, result: Int) {
            modeChangeInterface?.onModeChange(mode, result)
        }

        override fun onWifiList(list: List<PPWifiModel>?) {
            wifiStatusInterface?.onWifiList(list)
        }

        /** Whether the scale is on a network (1) or not (0), as the detail screen's Wi-Fi check reads it. */
        override fun onWifiState(configured: Int) {
            // This and onConfigWifiState both end in modeChangeInterface.onConfigWifiState, so the
            // listener cannot tell a configuration step from the on-network flag by the call
            // alone.
            modeChangeInterface?.onConfigWifiState(configured)
        }
    }
}

/**
 * Reset results become modeChangeInterface.onDeviceStateChanged. The remaining light, user-ID and
 * language events go to deviceInfoInterface, except revise results, which are only logged.
 */
fun DeviceSyncManager.createMonitorLightCallback(): DeviceCallback {
    return object : DeviceCallback {
         override fun onLightReviseSuccess() {
              logMessage("monitorLightReviseSuccess")
         }

         override fun onLightReviseFail() {
              logMessage("monitorLightReviseFail")
         }

         override fun onLightRevised(brightness: Int) {
              deviceInfoInterface?.onLightRevised(brightness)
         }

         override fun onResetStateSuccess() {
              logMessage("monitorResetStateSuccess")
              // A successful reset is reported as state 0; a failed one (below) as state 1.
              modeChangeInterface?.onDeviceStateChanged(0)
         }

         override fun onResetStateFail() {
              logMessage("monitorResetStateFail")
              modeChangeInterface?.onDeviceStateChanged(1)
         }

         override fun onDeviceReset() {
              deviceInfoInterface?.onResetComplete()
         }

         override fun onLightValueChange(code: Int) {
              logMessage("monitorLightValueChange light：$code")
              deviceInfoInterface?.onLightValueChanged(code)
         }

         override fun onResetStateReceived() {
              deviceInfoInterface?.onResetStateReceived()
         }

         override fun onUserIdsReceived(ids: List<Int>?) {
              deviceInfoInterface?.onUserIdsReceived(ids)
         }

         /** The scale's current language. */
         override fun onIntEvent(event: Int) {
              deviceInfoInterface?.onCurrentLanguage(event)
         }

         /** The languages the scale offers. */
         override fun onListEvent(event: MutableList<Int>?) {
              deviceInfoInterface?.onLanguageList(event)
         }

         /** Result of setting the language. */
         override fun onMonitorEnabled(type: Boolean) {
              // The Boolean is split into two separate calls rather than passed on, so the
              // listener must implement both onSuccess and onFailure.
              if (type) deviceInfoInterface?.onSuccess() else deviceInfoInterface?.onFailure()
         }
    }
}

fun DeviceSyncManager.createBindCallback(): ColorModeCallback {
     return object : ColorModeCallback {
         override fun onModeChanged(code: Int, operation: Int, mode: PPUnitType?) {
              modeChangeInterface?.onModeChanged(code, operation, mode)
         }

         override fun onStartMeasureState(code: Int) {
              logMessage("startMeasureCallBack state $code")
         }

         override fun onDeviceInfoRead(model: PPDeviceModel?) {
              logMessage("readDeviceInfoComplete $model")
              if(model != null) {
                 // The model is converted with DeviceUtils.toDevice before delivery. A null model
                 // yields only the log line.
                 deviceInfoInterface?.onDeviceInfo(DeviceUtils.toDevice(model))
              }
         }

         override fun onPowerRead(power: Int) {
              logMessage("readDevicePower power:$power")
              deviceInfoInterface?.onBatteryLevel(power)
         }

         /**
          * The reserved battery value is ignored.
          */
         override fun onReserved(battery: Int) {
         }

         override fun onHeartRateSetting(type: Int, isOn: Int) {
              // Type 1 is treated as the result of a set request and reaches onFinished; any other
              // type reaches onSwitched. Both map isOn == 0 to true. For example, type 1 with isOn
              // 0 gives onFinished(true), and type 2 with isOn 1 gives onSwitched(false).
              if(type == 1) {
                  if(isOn == 0) {
                      logMessage("setting Heartrate success")
                  } else {
                      logMessage("setting Heartrate fail")
                  }
                  onSetDeviceModeSwitchListener?.onFinished(isOn == 0)
              } else {
                  onSetDeviceModeSwitchListener?.onSwitched(isOn == 0)
              }
         }

         override fun onBindState(state: Int, userId: Int) {
             logMessage("bindStateCallBack type $state state$userId")
             modeChangeInterface?.onBindState(state, userId)
         }

         override fun onMaternityMode(type: Int, on: Int) {
              // Uses the same 0-means-true mapping as heart rate, but every branch reports through
              // onSafeModuleChanged, so type only changes the log text. For example, type 3 with
              // on 0 gives onSafeModuleChanged(true).
              if(type == 1) {
                  if(on == 0) {
                      onSetDeviceModeSwitchListener?.onSafeModuleChanged(true)
                      logMessage("maternity mode success")
                  }else {
                      logMessage("maternity mode fail")
                      onSetDeviceModeSwitchListener?.onSafeModuleChanged(false)
                  }
              }else {
                  if(on == 0) {
                       logMessage("maternity mode is on")
                  }else {
                       logMessage("maternity mode is off")
                  }
                  onSetDeviceModeSwitchListener?.onSafeModuleChanged(on == 0)
              }
         }
     }
}

/**
 * A record whose memberID is non-empty and differs from the fixed constant is matched to stored
 * UserInfo and becomes a body-fat entry. Any other record becomes a history entry. At the end only
 * bodyFatList is delivered.
 */
fun DeviceSyncManager.createHistoryCallback(): HistoryCallback {
    return object : HistoryCallback() {
        override fun monitorHistoryData(model: PPBodyBaseModel, dateTime: String?) {
            val weight = model?.getWeightKg()
            val userID = model?.user?.memberID
            logMessage("monitorHistoryData: weight:$weight dateTime:$dateTime memberID:$userID")
            
            val user = model?.user
            val memberUid = user?.memberID ?: ""
            
            // 判断是否为游客模式（memberID 为空或全0）
            val isTouristMode = TextUtils.isEmpty(memberUid) || memberUid == "0000000000000000000000000000000000000000000000000000000000000000"
            
            if (!isTouristMode) {
                // A member with no stored UserInfo gives a null bodyFat, so the record is dropped
                // with no log line or callback.
                val userInfo = UserInfoRepository.getInstance().findByUid(memberUid)
                
                val bodyFat = if (model != null && userInfo != null) {
                    BodyFatHelper.createBleBodyFat(model, userInfo, System.currentTimeMillis())
                } else {
                    null
                }
                
                // The scale's dateTime string is parsed with the pattern shown before the null
                // check, then copied into both time fields. The stored time is the scale's record
                // time, not the currentTimeMillis passed above.
                val timeLong = DateUtil.stringToLong(dateTime, "yyyy-MM-dd HH:mm:ss")
                bodyFat?.timestamp = timeLong
                bodyFat?.timeYYMMDD = dateTime
                
                if (bodyFat != null) {
                    // bodyFatList lives on DeviceSyncManager. These callbacks only append to it
                    // and never clear it.
                    bodyFatList.add(bodyFat)
                }
            } else {
                // 游客模式：生成游客历史数据
                val timeLong = DateUtil.stringToLong(dateTime, "yyyy-MM-dd HH:mm:ss")
                val historyData = if (model != null) {
                     BodyFatHelper.createDeviceHistoryData(model, timeLong)
                } else {
                    null
                }
                if (historyData != null) historyDataList.add(historyData)
            }
        }

        override fun monitorHistoryEnd(device: PPDeviceModel?) {
            logMessage("monitorHistoryEnd")
            // Only bodyFatList is handed over. History entries collected by this callback stay in
            // historyDataList, and onHistoryEnd is not called.
            onHistoryDataListener?.onBodyFatData(bodyFatList)
        }

        override fun monitorHistoryFail() {
            logMessage("monitorHistoryFail")
            onHistoryDataListener?.onHistoryFail()
        }
    }
}

/**
 * Uses the same per-record split as createHistoryCallback. At the end it delivers historyDataList
 * instead; matched-member entries still pile up in bodyFatList without being handed over here.
 */
fun DeviceSyncManager.createTouristHistoryCallback(): HistoryCallback {
    return object : HistoryCallback() {
        override fun monitorHistoryData(model: PPBodyBaseModel, dateTime: String?) {
            val weight = model?.getWeightKg()
            val userID = model?.user?.memberID
            logMessage("monitorHistoryData: weight:$weight dateTime:$dateTime memberID:$userID")
            
            val user = model?.user
            val memberUid = user?.memberID ?: ""
            
            // 判断是否为游客模式（memberID 为空或全0）
            val isTouristMode = TextUtils.isEmpty(memberUid) || memberUid == "0000000000000000000000000000000000000000000000000000000000000000"
            
            if (!isTouristMode) {
                val userInfo = UserInfoRepository.getInstance().findByUid(memberUid)
                
                val bodyFat = if (model != null && userInfo != null) {
                    BodyFatHelper.createBleBodyFat(model, userInfo, System.currentTimeMillis())
                } else {
                    null
                }
                
                val timeLong = DateUtil.stringToLong(dateTime, "yyyy-MM-dd HH:mm:ss")
                bodyFat?.timestamp = timeLong
                bodyFat?.timeYYMMDD = dateTime
                
                if (bodyFat != null) {
                    bodyFatList.add(bodyFat)
                }
            } else {
                // 游客模式：生成游客历史数据
                val timeLong = DateUtil.stringToLong(dateTime, "yyyy-MM-dd HH:mm:ss")
                val historyData = if (model != null) {
                     BodyFatHelper.createDeviceHistoryData(model, timeLong)
                } else {
                    null
                }
                if (historyData != null) historyDataList.add(historyData)
            }
        }

        override fun monitorHistoryEnd(device: PPDeviceModel?) {
            logMessage("touristHistoryDataEnd")
            // The list is delivered before the end signal, so the listener already holds the data
            // when told the history is over.
            onHistoryDataListener?.onHistoryData(historyDataList)
            onHistoryDataListener?.onHistoryEnd()
        }

        override fun monitorHistoryFail() {
           logMessage("touristHistoryDataFail")
           onHistoryDataListener?.onHistoryFail()
        }
    }
}

/**
 * Update start and error codes are only logged; no listener is notified.
 */
fun DeviceSyncManager.createOtaUpdateCallback(): OtaStateListener {
     return object : OtaStateListener {
         override fun onStart() {
             logMessage("onStartUpdate")
         }
         
         override fun onError(code: Int) {
             logMessage("onUpdateFail state:$code")
         }
     }
}

/**
 * Each event is logged and mapped to one call on syncUserInfoInterface or deleteUserInfoInterface.
 * The exception is onSyncFinish, which chains requests over weighUserList.
 */
fun DeviceSyncManager.createSyncUserCallback(): SyncUserListener {
    return object : SyncUserListener {
         override fun onSyncCompleteLegacy() {
              logMessage("syncDorreUserInfoSuccess")
              syncUserInfoInterface?.onSyncSuccess()
         }

         override fun onSyncStart() {
              logMessage("syncUserSevenWeightInfoFail")
              syncUserInfoInterface?.onSyncFail()
         }

         override fun onSyncFinish() {
              logMessage("syncUserSevenWeightInfoSuccess currentNum = ${userIndex}")
              // userIndex marks the user last sent. If it is not -1 and not the last index, the
              // code advances, sends that user and passes this listener, so the next finish
              // re-enters here. With three users and userIndex 0, it sends list[1], then list[2],
              // and at index 2 it reports success. An index of -1 reports success at once.
              val list = weighUserList
              if (list.isNotEmpty()) {
                  if (userIndex != -1 && userIndex < (list.size - 1)) {
                      userIndex = userIndex + 1
                      val u = list[userIndex]
                      val model = BodyFatHelper.buildSyncUserModel(u)
                      // If deviceController or its protocol is null, no request goes out and
                      // nothing is reported, so the chain stops silently.
                      deviceController?.protocol()?.syncUserSevenWeighInfo(model, this)
                  } else {
                      Logger.i("syncUserSevenWeightInfoSuccess end")
                      syncUserInfoInterface?.onSyncSuccess()
                  }
              } else {
                  // An empty weighUserList is reported as success without sending anything.
                  syncUserInfoInterface?.onSyncSuccess()
              }
         }

         override fun onSyncEndLegacy() {
              logMessage("syncUserInfoFail")
              syncUserInfoInterface?.onSyncFail()
         }

         override fun onSyncEnd() {
              logMessage("confirmCurrentUserInfoFail")
              syncUserInfoInterface?.onConfirmCurrentUserInfoFail()
         }

         override fun onSyncCancelled() {
              logMessage("confirmCurrentUserInfoSuccess")
              syncUserInfoInterface?.onConfirmCurrentUserInfoSuccess()
         }

         override fun onUserAdded(user: PPUserModel?) {
            // A null user returns before logging or notifying.
            user ?: return
            logMessage("deleteUserInfoFail userID:${user.userID} userName:${user.userName}")
            deleteUserInfoInterface?.onDeleteFail(user.userID)
         }

         override fun onUserIdsDeleted(userIds: List<String>?) {
            // The received ID list is only logged and goes to no listener.
            logMessage("getUserListSuccess $userIds")
         }

         override fun onUserUpdated(user: PPUserModel?) {
             logMessage("deleteUserInfoSuccess userID:${user?.userID} userName:${user?.userName}")
             deleteUserInfoInterface?.onDeleteSuccess(user!!.userID)
         }
    }
}
