/*
 * Drives one family of BLE scales on top of BaseScaleDelegate. It subscribes to notify
 * characteristics F1, F2 and F3 on the current device and passes each incoming packet to
 * ScaleHistorySyncer.instance for parsing. The F2 subscription response either starts
 * authentication or requests the MTU, and authentication success then leads to the same MTU
 * request. The outgoing side sends short hex commands and MTU-sized chunks of user info and
 * history weight data. For history, syncUserSevenWeightStart must run first: it fills
 * pendingSevenWeightData and announces its length, and syncUserSevenWeightInfo later sends that
 * stored data.
 */
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.UUID

class DorreDeviceDelegate : BaseScaleDelegate() {

    companion object {
        /**
         * This is a lazily created singleton, and getInstance always returns this same instance.
         */
        val default: DorreDeviceDelegate by lazy { DorreDeviceDelegate() }

        fun getInstance(): DorreDeviceDelegate = default
    }

    /// 待下发7天体重数据
    var pendingSevenWeightData = ""

    /**
     * deviceHelper is pointed at the ScaleHistorySyncer singleton here, so it is set whenever an
     * instance is constructed.
     */
    init {
        Logger.e("jdoe_ DorreDelegate")
        initDeviceHelper()
    }

    override fun initDeviceHelper() {
        Logger.e("jdoe_ initDeviceHelper")
        deviceHelper = ScaleHistorySyncer.instance
    }

    override fun sendTargetF2(
        serviceUuid: UUID?,
        f2Uuid: UUID?,
        mtu: Int
    ) {
        // If there is no device or no client, the method returns before storing any UUIDs; the mtu
        // parameter is not used here.
        if (currentDevice == null) {
            Logger.e("Dorre targetF2 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Dorre targetF2 bleClient is null")
            return
        }
        this.serviceUuid = serviceUuid
        this.characteristicF2 = f2Uuid

        // Notifications are enabled on characteristicF2; the f2Uuid argument is only stored.
        bleClient?.enableNotify(
            currentDevice?.deviceMac,
            this.serviceUuid,
            characteristicF2,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Dorre targetF2 onResponse  code = $code")
                    //开启蓝牙通知后，开始鉴权或者直接请求mtu
                    if (currentDevice?.needAuth ?: false) {
                        // On the auth path the MTU is not requested here but later, in
                        // bleCallback.onAuthResult, after authentication succeeds.
                        AuthManager.getInstance().setPermissionCallback(bleCallback)
                        Logger.d("开始鉴权")
                        AuthInfoHolder.authDevice.deviceMac = currentDevice?.deviceMac
                        AuthHelper.prepareAuth()
                        sendData(AuthStep.StateKind.AUTH_START, null)
                    } else {
                        Logger.d("Dorre requestMtu 开始请求mtu")
                        bleClient?.requestMtu(
                            currentDevice?.deviceMac,
                            BleConstants.mtuUuid,
                            mtuCallback
                        )
                    }
                }

                override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
                    BleConstants.lastNotifyTime = System.currentTimeMillis()
                    // This checks that bits 0, 1 and 3 of the first byte are all set. For example,
                    // 0x0B, 0x0F and 0xFB are treated as DFU acks, while 0x0A is parsed as data.
                    // An empty array would throw here.
                    if ((value[0].toInt() and 0x0b) == 0x0b) {
                        Logger.d("Dorre targetF2 onNotify2  mac = ${currentDevice?.deviceMac} DFU数据传输ACK[设备 ->APP]")
                        ScaleHistorySyncer.instance.parseDfuAck(
                            value,
                            currentDevice,
                            characteristicF2
                        )
                    } else {
                        // This local shadows the byte array with its string form, and the !! below
                        // requires byteToString to return non-null.
                        val value = ByteUtil.byteToString(value)
                        ScaleHistorySyncer.instance.parseData(
                            value!!,
                            currentDevice,
                            characteristicF2!!
                        )
                    }
                }
            })
    }

    override fun sendTargetF1(
        serviceUuid: UUID?,
        f1Uuid: UUID?,
        mtu: Int
    ) {
        if (currentDevice == null) {
            Logger.e("Dorre targetF1 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Dorre targetF1 bleClient is null")
            return
        }
        this.serviceUuid = serviceUuid
        this.characteristicF1 = f1Uuid

        bleClient?.enableNotify(
            currentDevice?.deviceMac,
            this.serviceUuid,
            characteristicF1,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Dorre targetF1 onResponse  code = $code")
                }

                override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
                    val s = ByteUtil.byteToString(value)
                    Logger.d("Dorre targetF1 onNotify1  mac = ${currentDevice?.deviceMac} value = $s")
                    ScaleHistorySyncer.instance.parseData(
                        s!!,
                        currentDevice,
                        characteristicF1!!
                    )
                }
            })
        // The version read is issued right after enableNotify, without waiting for its onResponse.
        val deviceMac = currentDevice?.deviceMac
        val response = { code: Int, result: ByteArray ->
            if (currentDevice != null) {
                val calculateVersion = ByteUtil.byteToString(result)
                Logger.d("Dorre 计算版本号 = $calculateVersion")
                val strResult = ByteUtil.hexStringToString(calculateVersion)
                Logger.d("Dorre 计算版本号Str = $strResult")
                currentDevice?.calculateVersion = strResult
            }
        }
        bleClient?.readCharacteristic(
            deviceMac,
            this.serviceUuid,
            characteristicF1,
            response
        )
    }

    override fun sendUserInfoPayload() {
        val userInfo = userModel ?: defaultUserModel

        // Command choice: nickname support wins over avatar support, and the default command is
        // used when neither is supported. A null user gives a null command.
        val json = DeviceConfigRepository.getDeviceConfig(currentDevice?.deviceSettingId)
        val currentNicknameCmd = if (DeviceAdvanceHelper.isSupportNickname(json?.advancedConfig)) {
            userInfo?.let { ScaleCommandBuilder.buildNicknameCommand(it) }
        } else if (DeviceAdvanceHelper.isDorreSupportAvatar(
                DeviceConfigRepository.getDeviceConfig(currentDevice?.deviceSettingId)?.advancedConfig
            )
        ) {
            userInfo?.let { ScaleCommandBuilder.buildAvatarCommand(it, currentDevice) }
        } else {
            userInfo?.let { ScaleCommandBuilder.buildDefaultCommand(it) }
        }
        // The chunk size falls back to 20 when there is no current device.
        val userInfoData = ByteUtil.subAccordToMTU(
            currentNicknameCmd,
            currentDevice?.mtu ?: 20
        )
        sendData(
            userInfoData
        ) { sendState ->
            if (sendState == PPScaleSendState.PP_SEND_SUCCESS) {
                Logger.d("Dorre syncUserInfo 用户信息发送结束")
                onUserInfoSent()
            }
        }
    }

    /**
     * Send target F3
     */
    override fun sendTargetF3(
        serviceUuid: UUID?,
        f3Uuid: UUID?,
        mtu: Int
    ) {
        if (currentDevice == null) {
            Logger.e("Dorre targetF3 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Dorre targetF3 bleClient is null")
            return
        }
        this.serviceUuid = serviceUuid
        this.characteristicF3 = f3Uuid

        // A zeroed kg body model for the default user is stored as synchronizeBabyModel before F3
        // is subscribed. Unlike F1 and F2, F3 goes through subscribeNotify with the mtu.
        val model = PPBodyBaseModel()
        model.device = currentDevice
        model.user = defaultUserModel
        model.impedance = 0
        model.impedance100EnCode = 0
        model.weight = 0
        model.unit = PPUnitType.Unit_KG
        synchronizeBabyModel = model

        subscribeNotify(
            currentDevice?.deviceMac,
            this.serviceUuid,
            characteristicF3,
            mtu,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Dorre targetF3 onResponse  code = $code")
                }

                override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
                    Logger.d("Dorre targetF3 onNotify  mac = ${currentDevice?.deviceMac} value = ${ByteUtil.byteToString(value)}")
                    ScaleHistorySyncer.instance.parseData(
                        ByteUtil.byteToString(value)!!,
                        currentDevice,
                        characteristicF3!!
                    )
                }
            })
    }

    override fun syncUserInfo(user: PPUserModel) {
        if (currentDevice != null) {
            val currentDevice = currentDevice!!
            if (DeviceConfigRepository.isAthleteCalcType(currentDevice.deviceCalcuteType.type)
            ) {
                if (!user.isAthleteMode) {
                    user.isAthleteMode = false
                }
            }
        }
        // After storing the user, a single fixed command is sent. Avatar support sends its own
        // command and returns early; otherwise the nickname flag selects one of two commands.
        this.userModel = user
        Logger.d("Dorre syncUserInfo 开始同步用户信息")

        val json = DeviceConfigRepository.getDeviceConfig(currentDevice?.deviceSettingId)
        if (DeviceAdvanceHelper.isDorreSupportAvatar(json?.advancedConfig)) {
            val command = "050301E003"
            sendCommand(command)
            return
        }
        val isSupportNickname = DeviceAdvanceHelper.isSupportNickname(json?.advancedConfig)
        val currentNicknameCmd = if (isSupportNickname) {
            "0503019800"
        } else {
            "0503018C00"
        }
        sendCommand(currentNicknameCmd)

    }

    override fun syncUserSevenWeightInfo() {
        val deviceSetting = DeviceConfigRepository.getDeviceConfig(currentDevice?.deviceSettingId)
        // Devices without history support defer to the base implementation. For the others, the
        // data prepared by syncUserSevenWeightStart is sent in MTU-sized chunks, and it is not
        // cleared after sending.
        if (!DeviceAdvanceHelper.isSupportHistory(deviceSetting)) {
            super.syncUserSevenWeightInfo()
        } else {
            if (pendingSevenWeightData.isNotEmpty()) {
                val battery = ByteUtil.subAccordToMTU(
                    pendingSevenWeightData,
                    currentDevice?.mtu ?: 20
                )
                sendData(battery) { sendState ->
                    if (sendState == PPScaleSendState.PP_SEND_SUCCESS) {
                        Logger.d("Dorre syncUserSevenWeightInfo 用户7天体重信息发送结束")
                        onSevenWeightInfoSent()
                    }
                }
            } else {
                Logger.e("Dorre syncUserSevenWeightInfo 待下发数据是空的")
            }
        }
    }

    /******************************************************************************
     * 自定义部分 start
     ****************************************************************************** */
    fun getUserInfoEditState(callback: ColorModeCallback?) {
        Logger.d("Dorre getUserInfoEditState 获取设备用户信息修改标识")
        // The callback is stored on deviceHelper before the command goes out. If deviceHelper is
        // null, the command is still sent but no callback is stored.
        deviceHelper?.colorModeCallback = callback
        val command = "46020200"
        sendCommand(command)
    }

    fun setUserInfoEditState(isManualModifyEntry: Boolean, callback: ColorModeCallback?) {
        Logger.d("Dorre setUserInfoEditState 设置设备用户信息修改标识")
        deviceHelper?.colorModeCallback = callback
        // The flag selects between two commands that differ only in their last byte.
        if (isManualModifyEntry) {
            val command = "46020101"
            sendCommand(command)
            return
        }
        val command = "46020100"
        sendCommand(command)
    }

    /**
     * 开始同步用户的历史体重信息
     */
    fun syncUserSevenWeightStart(user: PPUserModel?) {
        this.userModel = user

        val json = DeviceConfigRepository.getDeviceConfig(currentDevice?.deviceSettingId)
        val historicalDays = DeviceAdvanceHelper.getHistoricalDays(json?.advancedConfig)
        if (DeviceAdvanceHelper.isSupportHistory(json)) {
            Logger.d("Dorre syncUserSevenWeightStart 开始同步用户${historicalDays}天/条体重信息")
            // pendingSevenWeightData is a hex string, so its length divided by 2 is its byte
            // count; for example, 300 characters give 150 bytes. That count is padded to four hex
            // digits before the byte-order conversion.
            pendingSevenWeightData = ScaleCommandBuilder.buildHistoryCommand(user, historicalDays)
            // 下发待发送数据的字节长度（小端）
            val formatData = String.format(
                "0A0301%s",
                ByteUtil.hexToLittleEndianMode(
                    ByteUtil.autoLeftPadZero(
                        ByteUtil.decimal2Hex(pendingSevenWeightData.length / 2), 4
                    )
                )
            )
            // Only the length command goes out here, and the data itself waits in
            // pendingSevenWeightData.
            sendCommand(formatData)
        } else {
            Logger.e("Dorre,七天体重下发前 设备不支持历史数据下发功能")
            // Without history support, this falls back to a plain user-info sync, using the
            // default user when user is null.
            syncUserInfo(user ?: defaultUserModel)
        }
    }

    /** A history read-out starts: segments and packet indexes of an earlier one are dropped. */
    fun resetHistory() {
        // This does nothing when deviceHelper or either list is null.
        deviceHelper?.historyChunks?.clear()
        deviceHelper?.userIdList?.clear()
    }

    /** The scale's user list arrived (ScaleHistorySyncer.handleUserInfoListEnd). */
    fun notifyUserInfoSynced() {
        Logger.d("Dorre user list received from ${currentDevice?.deviceMac}")
    }

    /**
     * Auth success requests the MTU with the same mtuCallback as the non-auth path in
     * sendTargetF2, and auth failure disconnects. onAuthEnd sends AUTH_END through sendData.
     */
    val bleCallback: PermissionCallback = object : PermissionCallback {
        override fun onAuthStateChanged(isOpen: Boolean) {
        }

        override fun onAuthResult(success: Boolean) {
            if (success) {
                Logger.d("鉴权成功")
                Logger.d("requestMtu 开始请求mtu")
                bleClient?.requestMtu(
                    currentDevice?.deviceMac,
                    BleConstants.mtuUuid,
                    mtuCallback
                )
                return
            } else {
                disconnect()
            }
        }

        override fun onAuthEnd() {
            sendData(AuthStep.StateKind.AUTH_END, null)
        }
    }

    /******************************************************************************
     * 自定义部分 end
     ******************************************************************************/
}
