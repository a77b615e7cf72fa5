/*
 * Talks to a Korre food scale over BLE through a lazily created shared instance, listening on
 * three notification channels and sending protocol frames. sendTargetF2 enables notifications,
 * authenticates when the device needs it and then requests the MTU; F1 and F2 notifications go to
 * the protocol parser, while F3 notifications go to it with the foodScale object. Most outgoing
 * transfers take two steps: one method stores pendingData, currentUser or historyUser and sends a
 * header, and a later send method splits that data by MTU and sends an end command only after a
 * successful send. A second header call before the send overwrites the stored data.
 */
package unnamed

import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.util.UnitUtil
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPKorreUserModel
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.UUID

/**
 * Korre 食物秤代理类。
 *
 * 负责 F1/F2/F3 通道的监听，以及食物、食物用户、历史数据等指令的下发。
 */
class KorreDelegate : BaseScaleDelegate() {

    /**
     * Food user for the ID, sync and delete transfers; written by deleteFoodUserInfo,
     * deleteUserInfo, syncFoodUserInfo and sendCurrentUser, and read by syncUserInfo,
     * sendCurrentFoodUser and the user package builders.
     */
    var currentUser: PPKorreUserModel? = null
    /**
     * User whose history is synced; set by syncFoodHistory and syncUserFoodHistory and read by
     * sendMemberFoodUser and sendUserFoodUser, so one of the first two must run before the
     * matching send.
     */
    var historyUser: PPKorreUserModel? = null
    /**
     * Weighing state handed to the parser with each F3 notification; every sendTargetF3 call
     * replaces it with a new object set to grams.
     */
    var foodScale: LFFoodScaleGeneral? = null

    /**
     * One listener serves every authentication run; sendTargetF2 registers it with AuthManager
     * before AUTH_START is sent.
     */
    val permissionListener : PermissionCallback = object : PermissionCallback {
        override fun onAuthStateChanged(isSuccess: Boolean) {

        }

        override fun onAuthEnd() {
            // Passes the end of authentication on to the device as the AUTH_END step.
            sendData(AuthStep.StateKind.AUTH_END, null)
        }

        override fun onAuthResult(success: Boolean) {
            // Success leads to the same MTU request that the no-auth path in sendTargetF2 makes,
            // so both paths reach the MTU step; failure drops the connection.
            if (success) {
                Logger.d("鉴权成功")
                Logger.d("requestMtu 开始请求mtu")
                bleClient?.requestMtu(currentDevice?.getDeviceMac(), BleConstants.mtuUuid, mtuCallback)
            } else {
                disconnect()
            }
        }
    }

    init {
        Logger.e("liyp_ KorreDelegate")
        // Installs the Korre protocol helper during construction. Commands and parsing through
        // deviceHelper depend on it from the first call.
        initDeviceHelper()
    }

    override fun initDeviceHelper() {
        Logger.e("liyp_ initDeviceHelper")
        // deviceHelper gets the object returned by KorreFoodScaleProtocol.getInstance(), the call
        // the notification handlers and history methods also make directly.
        deviceHelper = KorreFoodScaleProtocol.getInstance()
    }

    /**
     * F1 通道：接收设备数据，并读取计算版本号。
     */
    override fun sendTargetF1(uuid: UUID?, uuid1: UUID?, rssi: Int) {
        // Both guards return before serviceUuid and characteristicF1 are written, so nothing is
        // subscribed or read until a call finds both a device and a client.
        if (currentDevice == null) {
            Logger.e("Borre targetF1 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Korre targetF1 bleClient is null")
            return
        }
        // Each of the three channel methods writes serviceUuid, so it holds the UUID from the
        // latest call.
        serviceUuid = uuid
        characteristicF1 = uuid1
        bleClient?.enableNotify(currentDevice?.getDeviceMac(), serviceUuid, characteristicF1, object : BleNotifyCallback {

            override fun onResponse(code: Int) {
                Logger.d("Korre targetF1 onResponse  code = $code")
            }

            override fun onNotify(uuid: UUID, characteristic: UUID, value: ByteArray) {
                val hexValue = ByteUtil.byteToString(value)
                Logger.d("Korre targetF1 onNotify1  mac = " + currentDevice?.getDeviceMac() + " value = " + hexValue)
                // Each notification is turned into a hex string and parsed with the F1
                // characteristic as its source.
                KorreFoodScaleProtocol.getInstance().parseData(hexValue!!, currentDevice, characteristicF1!!)
            }
        })
        // The one-time read returns the calculation version as hex-encoded text; it is decoded to
        // a string and stored only if a device is still current when the read completes.
        bleClient?.readCharacteristic(currentDevice?.getDeviceMac(), serviceUuid, characteristicF1) { uuid, value ->
            val valueStr = ByteUtil.byteToString(value)
            if (currentDevice != null) {
                Logger.d("Korre 计算版本号 = $valueStr")
                // 十六进制转换成字符串
                val str = ByteUtil.hexStringToString(valueStr)
                Logger.d("Korre 计算版本号Str = $str")
                currentDevice?.setCalculateVersion(str)
            }


        }
    }

    /**
     * F3 通道：接收食物秤测量数据。
     */
    override fun sendTargetF3(uuid: UUID?, uuid1: UUID?, rssi: Int) {


        if (currentDevice == null) {
            Logger.e("Korre targetF3 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Korre targetF3 bleClient is null")
            return
        }
        serviceUuid = uuid
        characteristicF3 = uuid1
        val foodScale = LFFoodScaleGeneral()
        foodScale.setUnit(PPUnitType.PPUnitG)
        this.foodScale = foodScale
        // Unlike F1 and F2, this channel subscribes through subscribeNotify, which also receives
        // the rssi value.
        subscribeNotify(currentDevice?.getDeviceMac(), serviceUuid, characteristicF3, rssi, object : BleNotifyCallback {
            override fun onResponse(code: Int) {
                Logger.d("Korre targetF3 onResponse  code = $code")
            }

            override fun onNotify(uuid: UUID, characteristic: UUID, value: ByteArray) {
                Logger.d("Korre targetF3 onNotify  mac = " + currentDevice?.getDeviceMac() + " value = " + ByteUtil.byteToString(value))
                KorreFoodScaleProtocol.getInstance().dispatchReceivedData(ByteUtil.byteToString(value)!!, currentDevice!!, characteristicF3!!, this@KorreDelegate.foodScale)
            }
        })
    }

    /**
     * F2 通道：需要时先鉴权，再请求 MTU；通知中分发鉴权、DFU ACK 及其他数据。
     */
    override fun sendTargetF2(uuid: UUID?, uuid1: UUID?, rssi: Int) {
        if (currentDevice == null) {
            Logger.e("Korre targetF2 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Korre targetF2 bleClient is null")
            return
        }
        serviceUuid = uuid
        characteristicF2 = uuid1
        bleClient?.enableNotify(currentDevice?.getDeviceMac(), serviceUuid, characteristicF2, object : BleNotifyCallback {
            override fun onResponse(code: Int) {
                Logger.d("Korre targetF2 onResponse code = $code")
                // With authentication, the listener, the auth device MAC and the prepared auth
                // state are all set before AUTH_START goes out; without it the MTU is requested at
                // once.
                if (currentDevice?.getNeedAuth() == true) {
                    AuthManager.getInstance().setPermissionCallback(permissionListener)
                    Logger.d("开始鉴权")
                    AuthInfoHolder.authDevice.deviceMac = currentDevice?.getDeviceMac()
                    AuthHelper.prepareAuth()
                    sendData(AuthStep.StateKind.AUTH_START, null)
                }  else {
                    Logger.d("Korre requestMtu 开始请求mtu")
                    bleClient?.requestMtu(currentDevice?.getDeviceMac(), BleConstants.mtuUuid, mtuCallback)
                }
            }

            override fun onNotify(uuid: UUID, characteristic: UUID, value: ByteArray) {
                // Every F2 notification updates lastNotifyTime before it is routed.
                BleConstants.lastNotifyTime = System.currentTimeMillis()
                // 按无符号字节比较包头
                val header = value[0].toInt() and 0xFF
                // Unmasked, a header byte of 0xC1 is -63 as a Kotlin Byte and would never match;
                // masked it is 193. C1, C3 and C5 go to authentication, 0x0B to the DFU ACK
                // parser, and everything else to the general parser with the F2 characteristic.
                if (header == 0xC1 || header == 0xC3 || header == 0xC5) {
                    AuthManager.getInstance().handleAuthData(value)
                } else if (header == 0x0B) {
                    Logger.d("Korre targetF2 onNotify2  mac = " + currentDevice?.getDeviceMac() + " DFU数据传输ACK[设备 ->APP]")
                    KorreFoodScaleProtocol.getInstance().parseDfuAck(value, currentDevice, characteristicF2)

                } else {
                    val hexValue = ByteUtil.byteToString(value)
                    KorreFoodScaleProtocol.getInstance().parseData(hexValue!!, currentDevice, characteristicF2!!)
                }
            }
        })
    }

    /** 下发当前用户 ID 数据，发送完成后结束删除食物用户流程。  */
    fun syncUserInfo() {
        // Both IDs come from currentUser as last set, for example by deleteFoodUserInfo or
        // deleteUserInfo. The package is split by MTU, with 0x14 (20) used when the device or its
        // MTU is null, and deleteFoodUserInfoEnd runs only after a successful send.
        val userId = currentUser?.getUserID()
        val memberId = currentUser?.getMemberID()
        val asciiHex = ScaleProtocolCodec.buildUserInfoIdHex(userId, memberId)
        Logger.v("syncUserInfo userIdHex = $asciiHex")
        sendData(
            ByteUtil.subAccordToMTU(asciiHex, currentDevice?.getMtu() ?: 0x14),
            object : SendStateCallback {
                override fun onSendState(result: PPScaleSendState?) {
                    if (result == PPScaleSendState.PP_SEND_SUCCESS) {
                        Logger.d("Korre deleteFoodUserInfo 删除用户信息发送结束")
                        deleteFoodUserInfoEnd()
                    }
                }
            }
        )
    }

    /**
     * Closes the delete flow once syncUserInfo has sent the ID package.
     */
    fun deleteFoodUserInfoEnd() {
        Logger.d("Korre deleteFoodUserInfoEnd")
        sendCommand("100104", null)
    }

    fun deleteFoodUserInfo(userModel: PPKorreUserModel) {
        Logger.d("Korre deleteFoodUserInfo 删除食物用户信息 userID = " +
                userModel.getUserID() + " memberID = " + userModel.getMemberID())
        // The user is kept in currentUser so that syncUserInfo can send its IDs after this header.
        currentUser = userModel
        val pkg = StringBuilder("1003")
        pkg.append("03")
        // The length field is userByteLength * 2 rather than a count taken from a built package;
        // it is hex-encoded, left-padded to four digits and passed through hexToLittleEndianMode.
        val totalLen = ScaleProtocolCodec2.userByteLength * 2
        val lenHex = ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(totalLen), 4)
        pkg.append(ByteUtil.hexToLittleEndianMode(lenHex))
        sendCommand(pkg.toString())
    }

    /**
     * This is a property with a getter, so every read of foodListStart sends the command again,
     * after setting syncType to codeTwo and clearing deviceHelper state.
     */
    val foodListStart: Unit
        get() {
            Logger.d("Korre getFoodListStart")
            syncType = ScaleProtocolCodec2.codeTwo
            deviceHelper?.resetData()
            sendCommand("0D020500", null)
        }

    /**
     * Every read sends the end command; syncType is left unchanged.
     */
    val foodListEnd: Unit
        get() {
            Logger.d("Korre getFoodListEnd")
            sendCommand("0D020501", null)
        }

    /**
     * 开始食物管理模式
     */
    fun startFoodManager(callback: SendStateCallback?) {
        Logger.d("Korre startFoodManager 开始食物管理")
        sendCommand("0D020600", callback)
    }

    /**
     * 结束食物管理模式
     */
    fun endFoodManager(callback: SendStateCallback?) {
        Logger.d("Korre endFoodManager 结束食物管理")
        sendCommand("0D020601", callback)
    }

    /**
     * Every read resends the command, after setting syncType to codeOne and clearing deviceHelper
     * state.
     */
    val foodUserListStart: Unit
        get() {
            Logger.d("Korre getFoodUserListStart")
            syncType = ScaleProtocolCodec2.codeOne
            deviceHelper?.resetData()
            sendCommand("10020500", null)
        }

    val foodUserListEnd: Unit
        get() {
            Logger.d("Korre getFoodUserListEnd")
            sendCommand("10020501", null)
        }

    /**
     * 开始下发食物信息
     */
    fun syncFoodInfo(foodInfo: PPKorreFoodInfo) {
        Logger.d("Korre syncUserInfo 开始同步食物信息")
        this.foodInfo = foodInfo
        val deviceConfig = DeviceConfigRepository.getDeviceConfig(
            currentDevice?.getDeviceSettingId()
        )
        val nutrientsType = DeviceAdvanceHelper.getNutrientsType(deviceConfig?.getAdvancedConfig())
        Logger.d("Korre syncFoodInfo nutrientsType = " + nutrientsType +
                " deviceSettingId:" + currentDevice?.getDeviceSettingId().toString())
        // nutrientsType from the device's advanced config picks the builder: 6 selects the package
        // with the food name, and any other value selects the plain one. foodInfo is also kept for
        // the nutrient path.
        val pkg: String = if (nutrientsType == 6) {
            ScaleProtocolCodec.buildSyncFoodInfoWithName(foodInfo)
        }  else {
            ScaleProtocolCodec.buildSyncFoodInfo(foodInfo)
        }
        pendingData = pkg
        // The length field counts bytes, so a 60-character hex package gives 30, which is
        // hex-encoded, left-padded to four digits and passed through hexToLittleEndianMode.
        val hexLen = ByteUtil.decimal2Hex((pendingData?.length ?: 0) / 2)
        val pd = ByteUtil.autoLeftPadZero(hexLen, 4)
        val len = ByteUtil.hexToLittleEndianMode(pd)

        // Only Korre protocol devices get the header; for other devices pendingData is still
        // replaced, but no command goes out.
        if (currentDevice?.getDeviceProtocolType() == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeKorre) {
            sendCommand("0D0301" + len)
        }
    }

    /**
     * Sends whatever pendingData holds, so it must follow syncFoodInfo; a syncFoodUserInfo call in
     * between would make it send the user package instead.
     */
    fun sendFoodInfo() {
        sendData(
            ByteUtil.subAccordToMTU(pendingData, currentDevice?.getMtu() ?: 0x14),
            object : SendStateCallback {
                override fun onSendState(state: PPScaleSendState?) {
                    if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                        Logger.d("Korre syncFoodInfo 食物信息发送结束")
                        syncFoodInfoEnd()
                    }
                }
            }
        )
    }

    fun syncFoodInfoEnd() {
        sendCommand("0D0102", null)
    }

    fun syncFoodNutrient(foodInfo: PPKorreFoodInfo) {
        Logger.d("Korre syncFoodNutrient 开始同步食物信息")
        // The food is stored for sendFoodNutrient, and only the fixed nutrient header is sent, and
        // only to Korre protocol devices.
        this.foodInfo = foodInfo


        if (currentDevice?.getDeviceProtocolType() == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeKorre) {
            sendCommand(("0F03014100"))
        }
    }

    fun sendFoodNutrient() {
        val foodInfo = this.foodInfo
        // The payload uses the plain food builder whatever nutrientsType is, and it is built from
        // the foodInfo stored by the last syncFoodInfo or syncFoodNutrient call.
        val pkg = foodInfo?.let { ScaleProtocolCodec.buildSyncFoodInfo(it) }
        sendData(
            ByteUtil.subAccordToMTU(pkg, currentDevice?.getMtu() ?: 0x14),
            object : SendStateCallback {
                override fun onSendState(state: PPScaleSendState?) {
                    if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                        Logger.d("Korre syncFoodNutrient 食物信息发送结束")
                        syncFoodNutrientEnd()
                    }
                }
            }
        )
    }

    fun syncFoodNutrientEnd() {
        sendCommand("0F0102", null)
    }

    /**
     * Sends pendingData, so it must follow syncFoodUserInfo with no syncFoodInfo call in between;
     * the end command is sent only after a successful send.
     */
    fun sendFoodUserInfo() {
        sendData(
            ByteUtil.subAccordToMTU(pendingData, currentDevice?.getMtu() ?: 0x14),
            object : SendStateCallback {
                override fun onSendState(state: PPScaleSendState?) {
                    if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                        Logger.d("Korre syncFoodUserInfo 用户信息发送结束")
                        sendFoodUserInfoEnd()
                    }
                }
            }
        )
    }

    fun sendFoodUserInfoEnd() {
        Logger.d("Korre syncFoodUserInfoEnd")
        sendCommand("100102", null)
    }

    fun syncFoodUserInfo(userModel: PPKorreUserModel) {
        Logger.d("Korre syncFoodUserInfo 开始同步食物用户信息")
        currentUser = userModel
        val deviceConfig = DeviceConfigRepository.getDeviceConfig(
            currentDevice?.getDeviceSettingId()
        )
        // Devices whose advanced config supports calorie trends get the package with calorie data;
        // the others get the plain user package. The length field is built the same way as in
        // syncFoodInfo.
        val enable = DeviceAdvanceHelper.isSupportCalorieTrends(deviceConfig?.getAdvancedConfig())
        val pkg = if (enable) {
            ScaleProtocolCodec.buildSyncUserInfoWithCalorie(currentUser)
        } else {
            ScaleProtocolCodec.buildSyncUserInfo(currentUser)
        }
        pendingData = pkg
        val len = ByteUtil.hexToLittleEndianMode(
            ByteUtil.autoLeftPadZero(
                ByteUtil.decimal2Hex((pendingData?.length ?: 0) / 2),
                4
            )
        )
        sendCommand("100301$len")
    }

    fun requestFoodHistory() {
        Logger.d("syncMemberFoodHistory 获取设备食物历史数据")
        sendCommand("0E0103", null)
    }

    fun confirmFoodHistoryEndCommand() {
        Logger.d("syncMemberFoodHistory 确认食物历史数据发送结束指令")
        sendCommand("0E0104", null)
    }

    fun requestUserFoodHistory() {
        Logger.d("syncUserFoodHistory 获取设备食物历史数据")
        sendCommand("0E0109", null)
    }

    fun confirmUserFoodHistory(hasData: Boolean) {
        Logger.d("syncUserFoodHistory 确认食物历史数据发送结束指令")
        // hasData picks the last byte of the confirmation: 00 when true, 01 when false.
        if (hasData) {
            sendCommand("0E020A00", null)
        }  else {
            sendCommand("0E020A01", null)
        }
    }

    /** 结束成员食物历史数据下发。  */
    fun endMemberFoodHistory() {
        Logger.d("syncMemberFoodHistory 用户食物历史数据用户ID数据下发结束指令")
        sendCommand("0E0102", null)
    }

    /** 结束用户食物历史数据下发。  */
    fun endUserFoodHistory() {
        Logger.d("syncUserFoodHistory 用户食物历史数据用户ID数据下发结束指令")
        sendCommand("0E0108", null)
    }

    fun sendMemberFoodUser() {
        // Starts the member history transfer. syncType becomes codeThree, and deviceHelper state
        // and the protocol's history data are cleared before the ID package built from
        // historyUser's user and member IDs is sent; endMemberFoodHistory follows only on success.
        syncType = ScaleProtocolCodec2.codeThree
        deviceHelper?.resetData()
        KorreFoodScaleProtocol.getInstance().clearHistoryData()
        val uid = historyUser?.getUserID()
        Logger.d(String.format("syncMemberFoodHistory 开始下发用户信息 uid:%s", uid))
        val asciiHex = ScaleProtocolCodec.buildUserIdHex(historyUser?.getUserID(), historyUser?.getMemberID())
        sendData(
            ByteUtil.subAccordToMTU(asciiHex, currentDevice?.getMtu() ?: 0x14),
            object : SendStateCallback {
                override fun onSendState(state: PPScaleSendState?) {
                    if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                        Logger.d("syncMemberFoodHistory 用户食物历史数据用户ID数据下发完成[App->设备]")
                        endMemberFoodHistory()
                    }
                }
            }
        )
    }

    fun sendUserFoodUser() {
        // This differs from sendMemberFoodUser in syncType codeFour and in its package. Only the
        // user ID is sent, converted to hex and padded by autoPadZero to userByteLength * 2 hex
        // digits, that is userByteLength bytes.
        syncType = ScaleProtocolCodec2.codeFour
        deviceHelper?.resetData()
        KorreFoodScaleProtocol.getInstance().clearHistoryData()
        val uid = historyUser?.getUserID()
        Logger.d(String.format("syncUserFoodHistory 开始下发用户信息 uid:%s", uid))
        val asciiHex = ByteUtil.autoPadZero(
            ByteUtil.stringToHexString(historyUser?.getUserID()),
            ScaleProtocolCodec2.userByteLength * 2
        )
        sendData(
            ByteUtil.subAccordToMTU(asciiHex, currentDevice?.getMtu() ?: 0x14),
            object : SendStateCallback {
                override fun onSendState(state: PPScaleSendState?) {
                    if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                        Logger.d("syncUserFoodHistory 用户食物历史数据用户ID数据下发完成[App->设备]")
                        endUserFoodHistory()
                    }
                }
            }
        )
    }

    /** 确认同步成员食物历史数据 0E03018000  */
    fun syncFoodHistory(user: PPKorreUserModel?, foodHistoryDataInterface: DeviceDataInterface) {
        Logger.d("syncMemberFoodHistory 开始确认同步历史数据")
        // historyUser is set here, before sendMemberFoodUser can use it; the callback acts only
        // when the confirmation fails.
        historyUser = user
        sendCommand("0E03018000", FoodHistorySendCallback(foodHistoryDataInterface))
    }

    /** 确认同步用户食物历史数据 0E03074000  */
    fun syncUserFoodHistory(userModel: PPKorreUserModel, callback: DeviceDataInterface?) {
        Logger.d("syncUserFoodHistory 开始确认同步历史数据")
        // Sets historyUser for sendUserFoodHistory's later ID send; a success result is left to
        // other code.
        historyUser = userModel
        sendCommand("0E03074000", FoodUserHistorySendCallback(callback))
    }

    /*
     * 当前食物发送部分
     */
    fun sendCurrentFoodUser() {
        // Sends the IDs of the user stored by sendCurrentUser, split by MTU; endCurrentFoodUser
        // follows only after a successful send.
        val asciiHex = ScaleProtocolCodec.buildUserIdHex(
            currentUser?.getUserID(),
            currentUser?.getMemberID()
        )
        sendData(
            ByteUtil.subAccordToMTU(asciiHex, currentDevice?.getMtu() ?: 0x14),
            object : SendStateCallback {
                override fun onSendState(state: PPScaleSendState?) {
                    if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                        Logger.d("Korre currentFoodUserinfo 在线测量下发食物秤用户信息结束")
                        endCurrentFoodUser()
                    }
                }
            }
        )
    }

    fun endCurrentFoodUser() {
        Logger.d("Korre currentFoodUserinfoEnd")
        sendCommand("100107")
    }

    fun sendCurrentUser(userModel: PPKorreUserModel) {
        Logger.d("Korre currentFoodUserinfo 下发食物当前用户信息 uid:" + userModel.getUserID() +
                " memberId:" + userModel.getMemberID())
        // Stores the user for sendCurrentFoodUser and sends only the fixed header.
        currentUser = userModel
        sendCommand("1003068000", null)
    }

    fun deleteAllFood() {
        Logger.d("Korre deleteAllFood 删除全部食物信息")
        sendCommand("0D0303FF00")
    }

    /**
     * 删除所有用户，成员 ID 置空
     * @param userModel 当前的食物用户
     */
    fun deleteUserInfo(userModel: PPKorreUserModel) {
        Logger.d("deleteUserInfo userModel" + userModel.getUserID() + "删除所有用户开始")
        currentUser = userModel
        // Clears the member ID on the caller's own object. Since currentUser is that same object,
        // a later syncUserInfo builds its ID package with the cleared member ID. The header
        // matches the one deleteFoodUserInfo sends.
        userModel.setMemberID("")
        val pkg = StringBuilder("1003")
        pkg.append("03")
        val totalLen = ScaleProtocolCodec2.userByteLength * 2
        val lenHex = ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(totalLen), 4)
        pkg.append(ByteUtil.hexToLittleEndianMode(lenHex))
        sendCommand(pkg.toString())
    }

    /** 删除指定 index 的食物 */
    fun deleteFood(index: Int) {
        Logger.d("Korre deleteFood 删除食物信息 $index")
        // Same frame as deleteAllFood, except that the hex of index takes the place of its FF
        // byte.
        val pkg = StringBuilder("0D0303")
        pkg.append(ByteUtil.decimal2Hex(index))
        pkg.append("00")
        sendCommand(pkg.toString())
    }

    /**
     * 食物秤设备单位
     * 050201 [单位]
     *
     * @param unitType 单位
     */
    fun syncUnitKorre(unitType: PPUnitType, sendResultCallBack: SendStateCallback) {
        Logger.d("Korre syncUnitKorre unitType:$unitType")
        // UnitUtil maps the unit to its Korre integer, and that integer is appended as hex after
        // the 050201 prefix.
        sendCommand(
            String.format(
                "050201%s",
                ByteUtil.decimal2Hex(UnitUtil.ppKorreUnitToInt(unitType))
            ),
            sendResultCallBack
        )
    }

    /**
     * 时间同步
     */
    fun syncTimeKorre(time: Long, timeZoneSecond: Int, callback: SendStateCallback?) {
        Logger.d("Korre syncTimeKorre 同步时间")
        // The Korre time frame is not in the tree: the SDK stand-in sets the scale's clock.
        KitchenSdkStandIn.syncTime(currentDevice?.deviceMac, time, callback, KorreFoodScaleProtocol.getInstance().syncTimeListener)
    }

    /** 归零  */
    fun toZero() {
        Logger.d("Korre toZero 开始归零")
        sendCommand("5000", null)
    }

    /**
     * 保存当前的食物
     *
     * @param callback 回调
     */
    fun saveCurrentFood(callback: SendStateCallback? = null) {
        Logger.d("Korre currentFoodSave 保存当前食物")
        sendCommand("0F0104", callback)
    }

    companion object {
        /**
         * lazy with its default synchronized mode builds one instance on first access, even when
         * several threads ask at once; construction then installs deviceHelper.
         */
        private val lazyInstance = lazy { KorreDelegate() }

        /**
         * 获取 KorreDelegate 单例实例，首次访问时创建。
         */
        fun getInstance(): KorreDelegate = lazyInstance.value

        /**
         * Returns the same instance as getInstance.
         */
        fun getDefaultInstance(): KorreDelegate {
            return getInstance()
        }
    }
}
