/*
 * Builds anonymous callback objects for the scale SDK and routes their events to the matching
 * listener fields on a DeviceSdkFacade, usually logging through sdk.logMessage first. Each
 * listener field is read with a safe call when the event arrives, so a listener set later is used
 * from the next event on, and a null listener drops the event. The two history callbacks add one
 * record per data event to sdk.bodyFatList or sdk.deviceHistoryList, then hand a list over at the
 * end event. The user-sync callback walks sdk.syncUserList using sdk.userSyncIndex and starts the
 * next user's sync from each completion event.
 */
package unnamed

import android.text.TextUtils
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPScaleState
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.util.DateUtil
import com.norveto.ppscale.vo.PPWifiModel

/**
 * Wi-Fi list and config state go to deviceWifiStatusInterface; MAC, mode, switch and SSID results
 * go to deviceModeChangeInterface.
 */
fun createConfigWifiListener(sdk: DeviceSdkFacade): ConfigWifiCallback {
    return object : ConfigWifiCallback {
        override fun onWifiList(model: List<PPWifiModel>?) {
            sdk.deviceWifiStatusInterface?.onWifiList(model)
        }

        override fun onWifiMacRead(wifiMac: String) {
            sdk.logMessage("readDeviceWifiMacCallBack wifiMac $wifiMac")
            sdk.deviceModeChangeInterface?.onWifiMacReceived(wifiMac)
        }

        override fun onConfigState(menu: PPConfigStateMenu?, state: String?) {
            sdk.deviceWifiStatusInterface?.onConfigState(menu, state)
        }

        override fun onModeResult(mode: Int, result: Int) {
            sdk.deviceModeChangeInterface?.onDeviceModeResult(mode, result)
        }

        override fun onWifiState(configured: Int) {
            // The configured value from the Wi-Fi state event is reported as the end of a mode
            // switch.
            sdk.deviceModeChangeInterface?.onSwitchFinished(configured)
        }

        override fun onConfigWifiState(state: Int) {
            sdk.logMessage("configWifiState state:$state")
            sdk.deviceModeChangeInterface?.onConfigWifiState(state)
        }

        override fun onSsidRead(ssid: String?, state: Int) {
            sdk.logMessage("readDeviceSsidCallBack ssid:$ssid state:$state")
            // Only state 0 is forwarded; any other state is logged above and then dropped, so
            // listeners never see a non-zero SSID read.
            when (state) {
                0 -> sdk.deviceModeChangeInterface?.onSsidRead(ssid, state)
            }
        }
    }
}

/**
 * Creates the scale listener
 */
fun createScaleListener(sdk: DeviceSdkFacade): ScaleDataChangeListener {
    // Scale events go to sdk.scaleDataListener without the device model, so listeners get only the
    // body model.
    return object : ScaleDataChangeListener {
        override fun onScanStarted() {
            sdk.scaleDataListener?.onScanStarted()
        }

        override fun onDeviceConnected(body: PPBodyBaseModel?, device: PPDeviceModel?) {
            sdk.scaleDataListener?.onDeviceConnected(body)
        }

        override fun onDeviceDisconnected(body: PPBodyBaseModel?, device: PPDeviceModel?) {
        }
        override fun onDeviceReady(body: PPBodyBaseModel?, device: PPDeviceModel?) {
            sdk.scaleDataListener?.onDeviceReady(body)
        }

        override fun onDeviceShutdown() {
            sdk.scaleDataListener?.onDeviceShutdown()
        }

        override fun onScaleStateChanged(state: PPScaleState?) {
            DeviceSyncManager.scaleDataListener?.onScaleStateChanged(state)
        }

        override fun onImpedanceFatting() {
            sdk.scaleDataListener?.onImpedanceFatting()
        }

        override fun onRawData(model: Int, rawData: IntArray) {
            // Raw sample frames skip every listener and are appended to SampleBuffer together with
            // their model value.
            SampleBuffer.append(model, rawData)
        }
    }
}

fun createSyncLogListener(sdk: DeviceSdkFacade): DeviceLogCallback {
    // Start and progress events only produce log lines; no listener on sdk is called for them.
    return object : DeviceLogCallback {
        override fun onLogStart() {
            sdk.logMessage("syncLogStart")
        }

        override fun onLogProgress(progress: Int) {
            sdk.logMessage("syncLoging progress:$progress")

        }

        /**
         * Only logged; url is not passed on.
         */
        override fun onLogUrl(url: String?) {
            sdk.logMessage("syncLogEnd")
        }

    }
}

fun createMonitorLightListener(sdk: DeviceSdkFacade): DeviceCallback {
    return object : DeviceCallback {
        override fun onResetStateSuccess() {
            sdk.logMessage("monitorResetStateSuccess")
            // Reset success is reported as device state 0 and failure as 1. This is the same
            // onDeviceStateChanged channel that the ColorModeCallback below forwards to.
            sdk.deviceModeChangeInterface?.onDeviceStateChanged(0)
        }

        override fun onResetStateFail() {
            sdk.logMessage("monitorResetStateFail")
            sdk.deviceModeChangeInterface?.onDeviceStateChanged(1)
        }

        override fun onLightReviseSuccess() {
            sdk.logMessage("monitorLightReviseSuccess")
        }

        override fun onLightReviseFail() {
            sdk.logMessage("monitorLightReviseFail")
        }

        override fun onLightValueChange(mode: Int) {
            sdk.logMessage("monitorLightValueChange light：$mode")
            // Light value changes and reset results reach a listener; revise results are just logged.
            sdk.deviceInfoInterface?.onLightValueChanged(mode)
        }
    }
}

/**
 * The ColorModeCallback built here carries light config, heart-rate and maternity mode results,
 * bind state, device info, battery level and unit changes.
 */
fun createBindStateListener(sdk: DeviceSdkFacade): ColorModeCallback {
    return object : ColorModeCallback {
        override fun onRgbModeRead(lightEnable: Int, lightMode: Int, defaultHex: String, againHex: String, lossHex: String) {
            sdk.logMessage("getRGBModeCallBack lightEnable:$lightEnable lightMode:$lightMode defaultHex:$defaultHex againHex:$againHex lossHex:$lossHex")
            sdk.deviceModeChangeInterface?.onLightConfigRead(lightEnable, lightMode, defaultHex, againHex, lossHex)
        }

        override fun onHeartRateSetting(action: Int, state: Int) {
            // Action 1 is the reply to a set request and ends with onFinished; any other action
            // reports through onSwitched. State 0 maps to true in both cases, so action 1 with
            // state 0 gives onFinished(true) and action 2 with state 3 gives onSwitched(false).
            if (action == 1) {
                if (state == 0) {
                    sdk.logMessage("setting Heartrate success")
                } else {
                    sdk.logMessage("setting Heartrate fail")
                }
                sdk.onSetDeviceModeSwitchListener?.onFinished(state == 0)
            } else {
                sdk.onSetDeviceModeSwitchListener?.onSwitched(state == 0)
            }
        }

        override fun onMaternityMode(action: Int, state: Int) {
            // Both branches end in onSafeModuleChanged(state == 0). Action 1 and other actions
            // differ only in the log text.
            if (action == 1) {
                if (state == 0) {
                    sdk.onSetDeviceModeSwitchListener?.onSafeModuleChanged(true)
                    sdk.logMessage("maternity mode success")
                } else {
                    sdk.logMessage("maternity mode fail")
                    sdk.onSetDeviceModeSwitchListener?.onSafeModuleChanged(false)
                }
            } else {
                if (state == 0) {
                    sdk.logMessage("maternity mode is on")
                } else {
                    sdk.logMessage("maternity mode is off")
                }
                sdk.onSetDeviceModeSwitchListener?.onSafeModuleChanged(state == 0)
            }
        }

        override fun onBindState(type: Int, state: Int) {
            sdk.logMessage("bindStateCallBack type $type state$state")
            sdk.deviceModeChangeInterface?.onBindState(type, state)
        }

        override fun onBindFail() {
            sdk.logMessage("bindStateCallBackFail")
            sdk.deviceModeChangeInterface?.onBindFail()

        }

        override fun onDeviceStateChanged(state: Int) {
            sdk.deviceModeChangeInterface?.onDeviceStateChanged(state)
        }

        override fun onDeviceInfoRead(device: PPDeviceModel?) {
            sdk.logMessage("readDeviceInfoComplete " + device?.toString())
            // A null device model is logged as null and not forwarded. Otherwise
            // DeviceUtils.toDevice converts it before it reaches deviceInfoInterface.
            device?.let {
                sdk.deviceInfoInterface?.onDeviceInfo(DeviceUtils.toDevice(it))
            }
        }

        override fun onPowerRead(power: Int) {
            sdk.logMessage("readDevicePower power:$power")
            sdk.readDevicePowerInterface?.onBatteryLevel(power)
        }

        override fun onStartMeasureState(state: Int) {
            // The measurement start state is only logged.
            sdk.logMessage("startMeasureCallBack state $state")
        }

        override fun onModeChanged(action: Int, state: Int, unit: PPUnitType?) {
            sdk.deviceModeChangeInterface?.onModeChanged(action, state, unit)
        }

        /**
         * The light set result ("39": 0 = set, 1 = failed) goes to the light screens.
         */
        override fun onRgbSetState(state: Int) {
            sdk.deviceModeChangeInterface?.onSetLightConfigResult(state)
        }

    }
}

fun createHistoryDataListener(sdk: DeviceSdkFacade): HistoryCallback {
    // The end handler here delivers only sdk.deviceHistoryList, so records that the data handler
    // adds to sdk.bodyFatList are not handed over by this callback.
    return object : HistoryCallback() {

        override fun monitorHistoryStart() {
            sdk.onHistoryDataListener?.onHistoryStart()
        }

        override fun monitorHistoryData(model: PPBodyBaseModel, dateTime: String?) {
            val weight = model?.getWeightKg()
            val memberID = model?.user?.memberID
            sdk.logMessage("monitorHistoryData: weight:$weight dateTime:$dateTime memberID:$memberID")
            // A missing body, user or member ID gives an empty uid, which sends the record to the
            // device history branch below.
            val uid = model?.user?.memberID ?: ""
            var bodyFat: BodyFat? = null
            // Empty or all-zero member IDs are not bound to a local user
            if (!TextUtils.isEmpty(uid) && uid != "0000000000000000000000000000000000000000000000000000000000000000") {
                // If no local user matches uid, no body fat record is created for it.
                val user: UserInfo? = UserInfoRepository.instance.findByUid(uid)
                // The record is built with the current time. Its timestamp is then overwritten
                // below with the parsed device time, so it stores when the scale measured, not
                // when the data arrived.
                if (model != null && user != null) {
                    bodyFat = BodyFatHelper.createBleBodyFat(model, user, System.currentTimeMillis())
                }

                // 将日期时间字符串转换为毫秒数时间戳
                val timeMs = DateUtil.stringToLong(dateTime, "yyyy-MM-dd HH:mm:ss")

                if (bodyFat != null) {
                    bodyFat.timestamp = timeMs
                }

                // 设置格式化时间字符串
                if (bodyFat != null) {
                    bodyFat.timeYYMMDD = dateTime
                }
                if (bodyFat != null) {
                    // Records are only appended; nothing in this file clears sdk.bodyFatList.
                    sdk.bodyFatList.add(bodyFat)
                }
            } else {
                // Records without a bound user keep only the parsed device time. A null body model
                // yields no record.
                val timeMs = DateUtil.stringToLong(dateTime, "yyyy-MM-dd HH:mm:ss")
                val data = model?.let { BodyFatHelper.createDeviceHistoryData(it, timeMs) }
                if (data != null) {
                    sdk.deviceHistoryList.add(data)
                }
            }
        }

        override fun monitorHistoryEnd(device: PPDeviceModel?) {
            sdk.logMessage("touristHistoryDataEnd  onHistoryDataListener:" + sdk.onHistoryDataListener?.hashCode())
            // The history list is delivered before onHistoryEnd, so listeners already have the
            // data when the end signal arrives.
            sdk.onHistoryDataListener?.onHistoryData(sdk.deviceHistoryList)
            sdk.onHistoryDataListener?.onHistoryEnd()
            sdk.logMessage("touristHistoryDataEnd run end")
        }

        override fun monitorHistoryFail() {
            sdk.logMessage("touristHistoryDataFail")
            sdk.onHistoryDataListener?.onHistoryFail()
        }
    }
}

/**
 * Monitor history data callback
 */
fun createMonitorHistoryListener(sdk: DeviceSdkFacade): HistoryCallback {
    // Records are built the same way as in createHistoryDataListener. The end handler, however,
    // delivers sdk.bodyFatList through onBodyFatData and calls neither onHistoryData nor
    // onHistoryEnd.
    return object : HistoryCallback() {
        override fun monitorHistoryStart() {
            sdk.onHistoryDataListener?.onHistoryStart()
        }

        override fun monitorHistoryData(body: PPBodyBaseModel, dateTime: String?) {
            val weight = body?.getWeightKg()
            val memberID = body?.user?.memberID
            sdk.logMessage("monitorHistoryData: weight:$weight dateTime:$dateTime memberID:$memberID")

            val uid = body?.user?.memberID ?: ""

            var bodyFat: BodyFat? = null

            // Empty or all-zero member IDs are not bound to a local user
            if (!TextUtils.isEmpty(uid) && uid != "0000000000000000000000000000000000000000000000000000000000000000") {
                // No body fat record is created when no local user matches uid.
                val user: UserInfo? = UserInfoRepository.instance.findByUid(uid)
                if (body != null && user != null) {
                    bodyFat = BodyFatHelper.createBleBodyFat(body, user, System.currentTimeMillis())
                }

                // The device time is parsed even when no record was built, and it is used only if
                // one exists.
                val timeMs = DateUtil.stringToLong(dateTime, "yyyy-MM-dd HH:mm:ss")

                if (bodyFat != null) {
                    bodyFat.timestamp = timeMs
                }

                // 设置格式化时间字符串
                if (bodyFat != null) {
                    bodyFat.timeYYMMDD = dateTime
                }
                if (bodyFat != null) {
                    sdk.bodyFatList.add(bodyFat)
                }
            } else {
                val timeMs = DateUtil.stringToLong(dateTime, "yyyy-MM-dd HH:mm:ss")
                // Records without a bound user still fill sdk.deviceHistoryList, but this
                // callback's end handler never passes that list on.
                val data = body?.let { BodyFatHelper.createDeviceHistoryData(it, timeMs) }
                if (data != null) {
                    sdk.deviceHistoryList.add(data)
                }
            }
        }

        override fun monitorHistoryEnd(device: PPDeviceModel?) {
            sdk.logMessage("monitorHistoryEnd")
            sdk.onHistoryDataListener?.onBodyFatData(sdk.bodyFatList)
        }

        override fun monitorHistoryFail() {
            sdk.logMessage("monitorHistoryFail")
            sdk.onHistoryDataListener?.onHistoryFail()
        }
    }
}

/**
 * User sync listener
 */
fun createSyncUserListener(sdk: DeviceSdkFacade): SyncUserListener {
    // Each completion handler advances sdk.userSyncIndex and starts the next user's sync with this
    // same object as the callback. One listener therefore drives the whole list, one user at a
    // time.
    return object : SyncUserListener {
        override fun onUserAdded(model: PPUserModel?) {
            if (model != null) {
                sdk.logMessage("deleteUserInfoFail userID:" + model.userID + " userName:" + model.userName)
                sdk.deleteUserInfoInterface?.onDeleteFail(model.userID)
            }
        }

        override fun onUserUpdated(model: PPUserModel?) {
            sdk.logMessage("deleteUserInfoSuccess userID:" + model?.userID + " userName:" + model?.userName)
            sdk.deleteUserInfoInterface?.onDeleteSuccess(model!!.userID)
        }

        override fun onSyncStart() {
            sdk.logMessage("syncUserSevenWeightInfoFail")
            sdk.syncUserInfoInterface?.onSyncFail()
        }

        override fun onSyncFinish() {
            sdk.logMessage("syncUserSevenWeightInfoSuccess currentNum = " + sdk.userSyncIndex)
            val userList = sdk.syncUserList

            if (userList.isNotEmpty()) {
                // An index of -1 ends the chain at once, and so does the last position. Example:
                // with three users and index 0, two completions move the index to 1 and then 2,
                // each starting a sync; the third sees 2 == size - 1 and reports onSyncSuccess.
                if (sdk.userSyncIndex != -1 && sdk.userSyncIndex < userList.size - 1) {
                    sdk.userSyncIndex++

                    val user = userList[sdk.userSyncIndex]
                    val model = BodyFatHelper.buildSyncUserModel(user)
                    // If deviceController or getBusiness() is null, the index is still advanced
                    // but no sync request is sent.
                    sdk.deviceController?.getBusiness()?.startSevenWeightSync(model, this)
                } else {
                    Logger.i("syncUserSevenWeightInfoSuccess end")
                    sdk.syncUserInfoInterface?.onSyncSuccess()
                }
            } else {
                // An empty user list counts as success at once.
                sdk.syncUserInfoInterface?.onSyncSuccess()
            }
        }

        override fun onSyncCancelled() {
            sdk.logMessage("confirmCurrentUserInfoSuccess")
            sdk.syncUserInfoInterface?.onConfirmCurrentUserInfoSuccess()
        }

        override fun onSyncEnd() {
            sdk.logMessage("confirmCurrentUserInfoFail")
            sdk.syncUserInfoInterface?.onConfirmCurrentUserInfoFail()
        }

        override fun onSyncEndLegacy() {
            sdk.logMessage("syncUserInfoFail")
            sdk.syncUserInfoInterface?.onSyncFail()
        }

        override fun onSyncCompleteLegacy() {
            sdk.logMessage("syncUserInfoSuccess")
            val userList = sdk.syncUserList
            Logger.d("syncUserInfoSuccess currentNum = " + sdk.userSyncIndex)

            if (userList.isNotEmpty()) {
                // This follows the same walk as onSyncFinish but uses startUserDataSync. It first
                // tells syncUserInfoInterface which user is being sent and the list size.
                if (sdk.userSyncIndex != -1 && sdk.userSyncIndex < userList.size - 1) {
                    sdk.userSyncIndex++
                    val userInfo = userList[sdk.userSyncIndex]

                    // The index passed is the one already advanced, so advancing from 0 reports
                    // index 1.
                    sdk.syncUserInfoInterface?.onStartSyncUserInfo(userInfo, userList.size, sdk.userSyncIndex)

                    val model = BodyFatHelper.buildSyncUserModel(userInfo)
                    sdk.deviceController?.getBusiness()?.startUserDataSync(model, this)
                } else {
                    sdk.syncUserInfoInterface?.onSyncSuccess()
                }
            } else {
                sdk.syncUserInfoInterface?.onSyncSuccess()
            }
        }
    }
}
