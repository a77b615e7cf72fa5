/*
 * Drives a food scale over Bluetooth through the shared BaseScaleDelegate plumbing, turning app
 * requests into hex command frames. sendTargetF1, sendTargetF2 and sendTargetF3 each record a
 * service UUID and a characteristic, enable notifications and pass incoming bytes to
 * KorreFoodScaleManager. When the F2 subscription answers, it also starts authentication or the
 * MTU request. The other methods send fixed or built frames through sendCommand and sendData, and
 * multi-part uploads go start, chunked data, end, with the end frame sent only after the chunked
 * send reports success. Fields such as currentUser, foodScale and the shared pendingData link each
 * call to the ones that must follow it.
 */
package unnamed

import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.util.UnitUtil
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPKorreUserModel
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.UUID

class LorreScaleDelegate : BaseScaleDelegate() {
    init {
        Logger.e("liyp_ LorreDelegate")
        // initDeviceHelper runs from the initializer, so deviceHelper is already set to the
        // KorreFoodScaleManager instance when any command method first calls resetData on it.
        this.initDeviceHelper()
    }

    /**
     * 权限回调
     */
    val authCallback: PermissionCallback = object : PermissionCallback {
        override fun onAuthStateChanged(state: Boolean) {

        }

        // Receives the outcome of the authentication started from sendTargetF2. Success continues
        // to the same MTU request the no-auth path makes, and failure drops the connection.
        override fun onAuthResult(success: Boolean) {

            if (success) {
                Logger.d("鉴权成功")
                Logger.d("requestMtu 开始请求mtu")
                bleClient?.requestMtu(currentDevice?.deviceMac, BleConstants.mtuUuid,mtuCallback)
            } else {
                disconnect()
            }
        }

        // Tells the device authentication is over by sending the AUTH_END step with no payload.
        override fun onAuthEnd() {
            sendData(AuthStep.StateKind.AUTH_END, null)
        }
    }

    override fun initDeviceHelper() {
        Logger.e("liyp_ initDeviceHelper")
        deviceHelper = KorreFoodScaleManager.getInstance()
    }

    /**
     * Subscribes through subscribeNotify, which, unlike the F1 and F2 paths, receives the
     * characteristic properties. Each call replaces foodScale with a fresh object set to grams.
     * Every notification passes the hex form of the bytes and whatever foodScale holds at that
     * moment to dispatchReceivedData.
     */
    override fun sendTargetF3(
        service: UUID?,
        writeUUID: UUID?,
        properties: Int
    ) {
        // Both guards only log and return, leaving serviceUuid and the characteristic fields
        // unchanged.
        if (currentDevice == null) {
            Logger.e("Lorre targetF3 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Lorre targetF3 bleClient is null")
            return
        }
        serviceUuid = service
        characteristicF3 = writeUUID
        val foodScale = LFFoodScaleGeneral()
        foodScale.unit = PPUnitType.PPUnitG

        this.foodScale = foodScale

        subscribeNotify(
            currentDevice?.deviceMac,
            serviceUuid,
            characteristicF3,
            properties,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Lorre targetF3 onResponse  code = $code")
                }

                override fun onNotify(
                    service: UUID,
                    characteristic: UUID,
                    value: ByteArray
                ) {
                    Logger.d(
                        "Lorre targetF3 onNotify  mac = " + currentDevice?.deviceMac + " value = "
                                + ByteUtil.byteToString(value)
                    )


                    KorreFoodScaleManager.getInstance().dispatchReceivedData(
                        ByteUtil.byteToString(value)!!,
                        currentDevice!!,
                        characteristicF3!!,
                        this@LorreScaleDelegate.foodScale
                    )
                }
            })
    }

    /**
     * Enables notify on F1 and then reads the same characteristic at once. Notifications go to
     * parseData as hex, while the read value is converted from hex into text and stored as the
     * device's calculateVersion.
     */
    override fun sendTargetF1(
        service: UUID?,
        writeUUID: UUID?,
        properties: Int
    ) {
        if (currentDevice == null) {
            Logger.e("Borre targetF1 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Lorre targetF1 bleClient is null")
            return
        }
        serviceUuid = service
        characteristicF1 = writeUUID
        bleClient?.enableNotify(
            currentDevice?.deviceMac,
            serviceUuid,
            characteristicF1,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Lorre targetF1 onResponse  code = $code")
                }

                override fun onNotify(
                    service: UUID,
                    characteristic: UUID,
                    value: ByteArray
                ) {
                    val hexString = ByteUtil.byteToString(value)
                    Logger.d("Lorre targetF1 onNotify1  mac = " + currentDevice?.deviceMac + " value = " + hexString)

                    KorreFoodScaleManager.getInstance().parseData(
                        hexString!!,
                        currentDevice,
                        characteristicF1!!
                    );
                }
            })

        bleClient?.readCharacteristic(
            currentDevice?.deviceMac,
            serviceUuid,
            characteristicF1
        ) { code, value ->
            if (currentDevice != null) {
                // The read callback runs later, so currentDevice is checked again here, and if it
                // has become null the read value is dropped.
                val la = ByteUtil.byteToString(value)
                Logger.d("Lorre 计算版本号 = $la")

                val lla = ByteUtil.hexStringToString(la)
                Logger.d("Lorre 计算版本号Str = $lla")
                currentDevice?.calculateVersion = lla
            }
        }

    }

    /**
     * F2 carries both authentication traffic and regular data. When the notify subscription
     * answers, devices flagged needAuth register authCallback, record the MAC in AuthInfoHolder,
     * prepare and send AUTH_START. Other devices go straight to requestMtu.
     */
    override fun sendTargetF2(
        service: UUID?,
        writeUUID: UUID?,
        properties: Int
    ) {
        if (currentDevice == null) {
            Logger.e("Lorre targetF2 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Lorre targetF2 bleClient is null")
            return
        }
        serviceUuid = service
        characteristicF2 = writeUUID
        bleClient?.enableNotify(
            currentDevice?.deviceMac,
            serviceUuid,
            characteristicF2,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Lorre targetF2 onResponse code = $code")
                    // The response code is only logged, and this branch runs whatever the code is.
                    if (currentDevice?.needAuth == true) {
                        AuthManager.getInstance().setPermissionCallback(authCallback)
                        Logger.d("开始鉴权")
                        AuthInfoHolder.authDevice.deviceMac = currentDevice?.deviceMac
                        AuthHelper.prepareAuth()
                        sendData(AuthStep.StateKind.AUTH_START, null);
                    } else {
                        Logger.d("Lorre requestMtu 开始请求mtu")
                        bleClient?.requestMtu(currentDevice?.deviceMac, BleConstants.mtuUuid, mtuCallback)
                    }
                }

                override fun onNotify(
                    service: UUID,
                    characteristic: UUID,
                    value: ByteArray
                ) {
                    // Stamped before routing, so every notification, whether auth or data,
                    // refreshes lastNotifyTime.
                    BleConstants.lastNotifyTime = System.currentTimeMillis()

                    // Routing looks at the first byte alone. A frame starting 0x0B goes to
                    // parseDfuAck as raw bytes, while one starting 0x20 falls to else and reaches
                    // parseData as a hex string.
                    when (value[0]) {
                        // 鉴权相关：Type=0xC1、0xC3、0xC5
                        (0xC0 or 0x01).toByte(),
                        (0xC0 or 0x03).toByte(),
                        (0xC0 or 0x05).toByte() -> {
                            AuthManager.getInstance().handleAuthData(value);
                        }
                        // DFU数据传输ACK：OpCode = 0x0B
                        (0x00 or 0x0B).toByte() -> {
                            Logger.d("Lorre targetF2 onNotify2  mac = " + currentDevice?.deviceMac + " DFU数据传输ACK[设备 ->APP]")
                            KorreFoodScaleManager.getInstance().parseDfuAck(value, currentDevice, characteristicF2)
                        }
                        else -> {
                            val hexString = ByteUtil.byteToString(value)
                            KorreFoodScaleManager.getInstance().parseData(
                                hexString!!,
                                currentDevice,
                                characteristicF2!!
                            );
                        }
                    }

                }
            })
    }

    // 食物历史
    fun requestUserFoodHistory() {
        // Sends a fixed frame with no result callback, so a failed write is not reported to the
        // caller.
        Logger.d("syncUserFoodHistory 获取设备食物历史数据")
        sendCommand("0E0109", null)
    }

    // 确认食物历史数据发送结束指令
    fun confirmUserFoodHistory(success: Boolean) {
        Logger.d("syncUserFoodHistory 确认食物历史数据发送结束指令")
        // The success flag changes only the last byte of the frame: 00 when true, 01 when false.
        sendCommand(if (success) "0E020A00" else "0E020A01", null)
    }

    // 归零
    fun toZero(): Unit {
        Logger.d("Lorre toZero 开始归零")
        sendCommand("5000", null)
    }

    //切换设备单位
    override fun syncUnit(unitType: PPUnitType, sendResultCallBack: SendStateCallback?) {
        Logger.d("Lorre syncUnitLorre unitType:$unitType")
        // The unit is mapped to the device's integer code, turned into hex and appended after the
        // 050201 prefix.
        val unitByte = UnitUtil.ppKorreUnitToInt(unitType)
        val unitHexString = ByteUtil.decimal2Hex(unitByte)
        val send: String = String.format("050201%s", unitHexString)

        sendCommand(send,sendResultCallBack)
    }


    var currentUser: PPKorreUserModel? = null
    fun syncFoodHistory(
        model: PPKorreUserModel?,
        foodHistoryDataInterface: DeviceDataInterface
    ) {
        Logger.d("syncMemberFoodHistory 开始确认同步历史数据");
        // currentUser is kept for sendUserFoodHistoryStart, which packs its userID and memberID.
        // The callback reacts only to failure, so a successful send triggers nothing here.
        currentUser = model;
        sendCommand("0E03018000", FoodHistorySendCallback(foodHistoryDataInterface));
    }

    var pendingUserModel: PPKorreUserModel? = null

    /**
     * Same frame family as requestUserFoodHistory, differing only in the last byte.
     */
    fun requestFoodHistory() {
        Logger.d("syncMemberFoodHistory 获取设备食物历史数据")
        sendCommand("0E0103", null)
    }

    /**
     * 同步时间
     */
    fun syncTime(time: Long, mode: Int, sendResultCallBack: SendStateCallback?) {
        Logger.d("Lorre syncTimeLorre 同步时间")
        // The Lorre time frame is not in the tree: the SDK stand-in sets the scale's clock.
        KitchenSdkStandIn.syncTime(currentDevice?.deviceMac, time, sendResultCallBack, KorreFoodScaleManager.getInstance().syncTimeListener)
    }

    fun confirmFoodHistoryEnd() {
        Logger.d("syncMemberFoodHistory 确认食物历史数据发送结束指令")
        sendCommand("0E0104", null)
    }

    // 用户食物历史数据用户ID数据下发开始[App->设备]
    fun sendUserFoodHistoryStart() {
        // The write UUID switches to the food-history characteristic, and the helper and the
        // manager's history list are cleared, all before the user frame is sent.
        setWriteUuid(BleConstants.uuidHolder.foodHistoryUuid);
        deviceHelper?.resetData();
        KorreFoodScaleManager.getInstance().clearFoodHistoryList();
        Logger.d(String.format("syncMemberFoodHistory 开始下发用户信息 uid:%s", currentUser?.userID));
        val hexString = KorreProtocol
            .packNameAndKey(currentUser?.userID, currentUser?.memberID);
        // subAccordToMTU splits the packed hex by the device MTU, or by 20 when the MTU is null.
        // Only PP_SEND_SUCCESS sends the end frame, and any other result ends the sequence with no
        // further frame.
        sendData(
            ByteUtil.subAccordToMTU(hexString, currentDevice?.mtu ?: 20),
            object : SendStateCallback {
                override fun onSendState(resultType: PPScaleSendState?) {
                    if (resultType === PPScaleSendState.PP_SEND_SUCCESS) {
                        Logger.d("syncMemberFoodHistory 用户食物历史数据用户ID数据下发完成[App->设备]");
                        endUserFoodHistorySend();
                    }
                }
            });
    }

    // 用户食物历史数据用户ID数据下发结束指令
    fun endUserFoodHistorySend() {
        Logger.d("syncMemberFoodHistory 用户食物历史数据用户ID数据下发结束指令");
        sendCommand("0E0102", null);
    }


    /**
     * Not an inner class, so it holds only the interface it was given. Any result other than
     * PP_SEND_SUCCESS, null included, calls monitorHistoryFail, and a null interface only logs.
     */
    class FoodHistorySendCallback(private val foodHistoryDataInterface: DeviceDataInterface?) : SendStateCallback {
        override fun onSendState(resultType: PPScaleSendState?) {
            if (resultType !== PPScaleSendState.PP_SEND_SUCCESS) {
                Logger.d("syncUserFoodHistory 确认同步历史数据失败");
                if (null != foodHistoryDataInterface) {
                    foodHistoryDataInterface.monitorHistoryFail();
                }
            }
        }
    }

    /**
     * Starts null. sendTargetF3 sets it, and every F3 notification then passes it on.
     */
    var foodScale: LFFoodScaleGeneral? = null

    // 开始食物管理
    fun startFoodManager(sendStateCallback: SendStateCallback?) {
        Logger.d("Lorre startFoodManager 开始食物管理");
        // Pairs with endFoodManager, and the two frames differ only in the last byte.
        sendCommand("0D020600", sendStateCallback);
    }

    fun saveCurrentFood() {
        Logger.d("Lorre currentFoodSave 保存当前食物")
        sendCommand("0F0104", null)
    }

    // 结束食物管理
    fun endFoodManager(sendStateCallback: SendStateCallback?) {
        Logger.d("Lorre endFoodManager 结束食物管理")
        sendCommand("0D020601", sendStateCallback);
    }

    // 获取食物列表
    fun getFoodListStart() {
        Logger.d("Lorre getFoodListStart")
        // The write UUID and syncType are both set before resetData and the start frame, so they
        // are already in place when the device replies.
        setWriteUuid(BleConstants.uuidHolder.getFoodListUuid());
        syncType = ScaleProtocolCodec2.codeTwo
        deviceHelper?.resetData();
        sendCommand("0D020500", null)
    }

    fun getFoodListEnd() {
        // Differs from the start frame only in the last byte, and does not restore the write UUID
        // or syncType that getFoodListStart changed.
        Logger.d("Lorre getFoodListEnd")
        sendCommand("0D020501", null)
    }

    fun deleteAllFood() {
        Logger.d("Lorre deleteAllFood 删除全部食物信息")
        // Same layout as deleteFood with FF in the index position. The call relies on
        // sendCommand's default for the callback argument.
        sendCommand("0D0303FF00")
    }

    fun deleteFood(index: Int) {
        Logger.d("Lorre deleteFood 删除食物信息 $index")
        // The index is converted by decimal2Hex and placed between 0D0303 and 00. For example,
        // index 10 gives 0D0303, then the hex of 10, then 00.
        sendCommand("0D0303${ByteUtil.decimal2Hex(index)}00")
    }

    fun syncFoodInfo() {
        // pendingData comes from sendFoodInfo, so that must run first. With empty data nothing is
        // sent and no callback fires.
        if (pendingData.isNullOrEmpty()) {
            Logger.e("Lorre syncFoodInfo 食物信息数据为空")
            return
        }

        // Chunks by the device MTU, or by 20 when it is unknown, and sends the end frame only
        // after a PP_SEND_SUCCESS result.
        sendData(ByteUtil.subAccordToMTU(pendingData, currentDevice?.mtu ?: 20),
            object : SendStateCallback {
                override fun onSendState(resultType: PPScaleSendState?) {
                    if (
                        resultType === PPScaleSendState.PP_SEND_SUCCESS
                    ) {
                        Logger.d("Lorre syncFoodInfo 食物信息发送结束");
                        sendFoodInfoEnd();
                    }
                }
            });
    }

    // 食物信息数据下发结束指令[App->设备]
    fun sendFoodInfoEnd() {
        // Sent from syncFoodInfo's success callback, closing the upload whose length sendFoodInfo
        // announced.
        sendCommand("0D0102", null);
    }

    fun sendFoodInfo(foodInfo: PPKorreFoodInfo) {
        Logger.d("Lorre syncUserInfo 开始同步食物信息");
        // sendFoodInfo and sendFoodNutrient share foodInfo and pendingData, so whichever ran last
        // decides what the sync methods send.
        this.foodInfo = foodInfo;
        // For example, a 40-character hex payload gives 40 div 2 = 20. decimal2Hex converts 20,
        // autoLeftPadZero pads it to four digits, and hexToLittleEndianMode reorders it before it
        // is appended to 0D0301. If buildFoodInfoHex returns null, no header is sent.
        pendingData = KorreProtocol
            .buildFoodInfoHex(foodInfo, currentDevice);
        if (pendingData != null) {
            val lengthStr = ByteUtil.autoLeftPadZero(
                ByteUtil.decimal2Hex(pendingData?.length?.div(2) ?: 0),
                4
            );
            val hexString: String = ByteUtil.hexToLittleEndianMode(lengthStr);
            sendCommand("0D0301$hexString");
        }
    }

    /**
     * Sends whatever pendingData holds, chunked like syncFoodInfo, and closes with
     * sendFoodNutrientEnd on success only.
     */
    fun syncFoodNutrient() {
        if (pendingData.isNullOrEmpty()) {
            Logger.e("Lorre syncFoodNutrient 食物营养元素为空")
            return
        }

        sendData(ByteUtil.subAccordToMTU(pendingData, currentDevice?.mtu ?: 20),
            object : SendStateCallback {
                override fun onSendState(resultType: PPScaleSendState?) {
                    if (
                        resultType === PPScaleSendState.PP_SEND_SUCCESS
                    ) {
                        Logger.d("Lorre syncFoodNutrient 食物信息发送结束");
                        sendFoodNutrientEnd();
                    }
                }
            });
    }

    // 食物营养元素数据下发结束指令[App->设备]
    fun sendFoodNutrientEnd() {
        sendCommand("0F0102", null);
    }

    /**
     * Builds the payload with the same buildFoodInfoHex as sendFoodInfo and computes the length
     * field the same way. Only the header prefix 0F0301 differs.
     */
    fun sendFoodNutrient(foodInfo: PPKorreFoodInfo) {
        Logger.d("Lorre syncFoodNutrient 开始同步食物信息");
        this.foodInfo = foodInfo;
        pendingData = KorreProtocol
            .buildFoodInfoHex(foodInfo, currentDevice);
        if (pendingData != null) {
            val lengthStr = ByteUtil.autoLeftPadZero(
                ByteUtil.decimal2Hex(pendingData?.length?.div(2) ?: 0),
                4
            );
            val hexString: String = ByteUtil.hexToLittleEndianMode(lengthStr);
            sendCommand("0F0301$hexString");
        }
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so the first access from any thread builds the
         * shared instance and runs its init block. sharedInstance and getInstance both return that
         * same object.
         */
        private val lazyInstance: LorreScaleDelegate by lazy {
            LorreScaleDelegate()
        }

        val sharedInstance: LorreScaleDelegate
            get() = lazyInstance

        fun getInstance(): LorreScaleDelegate = lazyInstance

    }
}
