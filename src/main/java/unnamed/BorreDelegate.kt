/*
 * Drives one family of BLE scales over up to three notify characteristics and sends it user data,
 * weight history and LED colour commands. sendTargetF2 subscribes first; its response starts
 * authentication when the device needs it, otherwise an MTU request. Authentication ends in
 * permissionCallback, which requests the MTU on success or disconnects on failure. Incoming
 * notifications become hex strings and go to BorreManager.parseData, except auth frames (to
 * AuthManager) and DFU acknowledgements. Outgoing payloads are picked per protocol type (A, B, C
 * or default) and split to the device MTU, falling back to 20 when no device is set.
 */
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvancedConfig
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.UUID

/**
 * Reached through the lazy companion instance, so connection state such as currentDevice and
 * userModel is shared by every caller of getInstance.
 */
class BorreDelegate : BaseScaleDelegate() {
    /**
     * Kotlin runs this block before the property initializers declared below it, so
     * initDeviceHelper must not touch sevenWeightPayload, sevenWeightFlag or permissionCallback.
     */
    init {
        Logger.e("devx_ BorreDelegate")
        this.initDeviceHelper()
    }

    /**
     * Hex payload built by syncUserSevenWeightStart and held until syncUserSevenWeightInfo sends
     * it.
     */
    private var sevenWeightPayload = ""

    /**
     * Read only for Borre_C history payloads, so it must be set before syncUserSevenWeightStart
     * runs.
     */
    private var sevenWeightFlag: Int = 0

    override fun initDeviceHelper() {
        Logger.e("devx_ initDeviceHelper")

        deviceHelper = BorreManager.getInstance()
    }

    override fun sendTargetF2(
        writeServiceUUID: UUID?,
        writeCharacteristicUUID: UUID?,
        characterByteLength: Int
    ) {
        // Returns before any field is stored, so a missing device or client leaves serviceUuid and
        // characteristicF2 unchanged.
        if (currentDevice == null) {
            Logger.e("Borre targetF2 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Borre targetF2 bleClient is null")
            return
        }
        // The write service and characteristic are stored before subscribing, because the notify
        // handler passes characteristicF2 on to the parser.
        serviceUuid = writeServiceUUID
        characteristicF2 = writeCharacteristicUUID

        bleClient?.enableNotify(
            currentDevice?.deviceMac,
            serviceUuid,
            characteristicF2,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Borre targetF2 onResponse  code = $code")

                    // Both branches end in an MTU request: directly here, or from
                    // permissionCallback.onAuthResult after a successful authentication.
                    if (currentDevice?.needAuth == true) {
                        // The callback is registered before AUTH_START is sent so that the
                        // device's first auth reply already has a receiver.
                        AuthManager.getInstance().setPermissionCallback(permissionCallback)
                        Logger.d("开始鉴权")
                        AuthInfoHolder.authDevice.deviceMac = currentDevice?.deviceMac
                        AuthHelper.prepareAuth()
                        sendData(AuthStep.StateKind.AUTH_START, null)
                    } else {
                        Logger.d("Borre requestMtu 开始请求mtu")
                        bleClient?.requestMtu(
                            currentDevice?.deviceMac,
                            BleConstants.mtuUuid,
                            mtuCallback
                        )
                    }
                }

                override fun onNotify(
                    service: UUID, character: UUID,
                    value: ByteArray
                ) {
                    BleConstants.logReciperTime = System.currentTimeMillis()
                    // value must be non-empty, because the first byte is read to route the frame.
                    when (value[0]) {
                        // These three leading bytes mark authentication frames, which bypass
                        // BorreManager entirely.
                        0xC1.toByte(), 0xC3.toByte(), 0xC5.toByte() -> {
                            AuthManager.getInstance().handleAuthData(value)
                        }

                        else -> {
                            // Matches when bits 0, 1 and 3 are all set, e.g. 0x0B, 0x0F or 0x1B,
                            // while 0x0A fails because bit 0 is clear.
                            if ((value[0].toInt() and 0x0b) == 0x0b) {
                                Logger.d(
                                    "Borre targetF2 onNotify2  mac = " + currentDevice?.deviceMac
                                            + " DFU数据传输ACK[设备 ->APP]"
                                )
                                BorreManager.getInstance()
                                    .parseDfuAck(value, currentDevice, characteristicF2)
                            } else {
                                val notifyValueStr = ByteUtil.byteToString(value)
                                // The !! assertions rely on byteToString returning a value and on
                                // characteristicF2 having been stored above.
                                BorreManager.getInstance().parseData(
                                    notifyValueStr!!, currentDevice,
                                    characteristicF2!!
                                )
                            }
                        }
                    }
                }
            })
    }

    override fun sendTargetF1(
        writeServiceUUID: UUID?,
        writeCharacteristicUUID: UUID?,
        characterByteLength: Int
    ) {
        if (currentDevice == null) {
            Logger.e("Borre targetF1 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Borre targetF1 bleClient is null")
            return
        }
        serviceUuid = writeServiceUUID
        characteristicF1 = writeCharacteristicUUID
        bleClient?.enableNotify(
            currentDevice?.deviceMac, serviceUuid,
            characteristicF1, object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Borre targetF1 onResponse  code = $code")
                }

                override fun onNotify(
                    service: UUID, character: UUID,
                    value: ByteArray
                ) {
                    val notifyValueStr = ByteUtil.byteToString(value)
                    Logger.d(
                        "Borre targetF1 onNotify1  mac = " + currentDevice?.deviceMac
                                + " value = " + notifyValueStr
                    )
                    BorreManager.getInstance().parseData(
                        notifyValueStr!!, currentDevice,
                        characteristicF1!!
                    )
                }
            })

        // The read runs alongside the notify subscription; its result code is ignored and only the
        // data is used.
        bleClient?.readCharacteristic(
            currentDevice?.deviceMac,
            serviceUuid,
            characteristicF1
        ) { code, data ->
            if (currentDevice != null) {
                // The bytes are turned into a hex string, and that hex string is then decoded into
                // text, which is stored as the calculation version.
                val version = ByteUtil.byteToString(data)
                Logger.d("Borre 计算版本号 = $version")
                val calculateVersion = ByteUtil.hexStringToString(version)
                Logger.d("Borre 计算版本号Str = $calculateVersion")
                currentDevice?.setCalculateVersion(calculateVersion)
            }
        }
    }

    /**
     *
     * 解析并发送用户信息 ;
     */
    override fun sendUserInfoPayload() {

        // Falls back to defaultUserModel; if that is null too, every branch below yields an empty
        // payload.
        var tempUser = userModel
        if (userModel == null) {
            tempUser = defaultUserModel
        }
        val appVersion =
            DeviceConfigRepository.getDeviceConfig(currentDevice?.getDeviceSettingId())

        val advancedConfig: DeviceAdvancedConfig? = appVersion?.advancedConfig
        // False only when a config exists, has advancedConfig, and supportNickname equals 2; a
        // missing config or advancedConfig gives true.
        val appK9ForCarerMode =
            if (appVersion != null && advancedConfig != null && (advancedConfig.supportNickname == 2)) false else true
        // Protocols A and B always take the AB builder; C and all other types take it too when
        // appK9ForCarerMode is false.
        val tempStrPayload = if (currentDevice?.getDeviceProtocolType() == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_A
            || currentDevice?.getDeviceProtocolType() == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_B
            || !appK9ForCarerMode
        ) {
            if (tempUser != null) {
                CommandBuilder.buildUserInfoAB(tempUser)
            } else {
                ""
            }
        } else {
            if (currentDevice?.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_C) {
                if (tempUser != null) {
                    CommandBuilder.buildUserInfoC(tempUser)
                } else {
                    ""
                }
            } else {
                if (tempUser != null) {
                    CommandBuilder.buildUserInfoDefault(tempUser)
                } else {
                    ""
                }
            }
        }

        // Splits the hex string into MTU-sized pieces; 20 is used when currentDevice or its mtu is
        // null.
        val payload =
            ByteUtil.subAccordToMTU(tempStrPayload, currentDevice?.mtu ?: 20)
        sendData(payload, object : SendStateCallback {
            override fun onSendState(state: PPScaleSendState?) {
                // onUserInfoSent is called only on PP_SEND_SUCCESS; any other state is dropped
                // without a log.
                if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                    Logger.d("Borre syncUserInfo 用户信息发送结束")
                    onUserInfoSent()
                }
            }
        })
    }

    override fun sendTargetF3(
        writeServiceUUID: UUID?,
        writeCharacteristicUUID: UUID?,
        characterByteLength: Int
    ) {
        if (currentDevice == null) {
            Logger.e("Borre targetF3 currentDevice is null")
            return
        }
        if (bleClient == null) {
            Logger.e("Borre targetF3 bleClient is null")
            return
        }
        serviceUuid = writeServiceUUID
        characteristicF3 = writeCharacteristicUUID

        // Starts a zeroed kilogram model bound to the default user, which stays in
        // synchronizeBabyModel until later readings replace its values.
        var mBabyModel = PPBodyBaseModel()
        mBabyModel.device = currentDevice
        mBabyModel.user = defaultUserModel
        mBabyModel.impedance = 0
        mBabyModel.impedance100EnCode = 0
        mBabyModel.weight = 0
        mBabyModel.unit = PPUnitType.Unit_KG
        synchronizeBabyModel = mBabyModel
        // Unlike F1 and F2 this goes through subscribeNotify, which also receives
        // characterByteLength.
        subscribeNotify(
            currentDevice?.deviceMac,
            serviceUuid,
            characteristicF3,
            characterByteLength,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Borre targetF3 onResponse  code = $code")
                }

                override fun onNotify(
                    service: UUID, character: UUID,
                    value: ByteArray
                ) {
                    Logger.d(
                        "Borre targetF3 onNotify  mac = " + currentDevice?.deviceMac
                                + " value = " + ByteUtil.byteToString(value)
                    )
                    val notifyValueStr = ByteUtil.byteToString(value)
                    BorreManager.getInstance().parseData(
                        notifyValueStr!!,
                        currentDevice,
                        characteristicF3!!
                    )
                }
            }
        )
    }

    override fun syncUserInfo(userModel: PPUserModel) {
        Logger.d("Borre syncUserInfo 开始同步用户信息")
        // 手动同步  设置为非运动员模型
        if (currentDevice != null
            && DeviceConfigRepository.isAthleteCalculateType(currentDevice?.getDeviceCalcuteType()?.getType())
        ) {
            if (userModel.isAthleteMode) {
                userModel.isAthleteMode = false
            }
        }
        this.userModel = userModel

        val appVersion =
            DeviceConfigRepository.getDeviceConfig(currentDevice?.getDeviceSettingId())

        val advancedConfig: DeviceAdvancedConfig? = appVersion?.advancedConfig
        val appK9ForCarerMode =
            if (appVersion != null && advancedConfig != null && (advancedConfig.supportNickname == 2)) false else true
        // Uses the same appK9ForCarerMode test as sendUserInfoPayload, so the "0503019300" command
        // goes out in exactly the cases where the AB builder is chosen.
        when (currentDevice?.deviceProtocolType) {
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_A -> {
                sendCommand("0503019300")
            }

            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_B -> {
                sendCommand("0503019300")
            }

            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_C -> {
                if (!appK9ForCarerMode){
                    sendCommand("0503019300")
                }else {
                    sendCommand("0503018700")
                }
            }

            else -> {
                if (!appK9ForCarerMode){
                    sendCommand("0503019300")
                }else {
                    sendCommand("0503018700")
                }
            }
        }
    }


    override fun syncUserSevenWeightInfo() {
        // Sends whatever syncUserSevenWeightStart last stored; before any start call this is the
        // empty string.
        val payload = ByteUtil.subAccordToMTU(sevenWeightPayload, currentDevice?.getMtu() ?: 20)
        sendData(payload, object : SendStateCallback {
            override fun onSendState(state: PPScaleSendState?) {
                if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                    Logger.d("Borre syncUserSevenWeightInfo 用户7天体重信息发送结束")
                    onSevenWeightInfoSent()
                }
            }
        })
    }

    /**
     * Replaces the shared userModel, which also changes the user that later sendUserInfoPayload
     * calls use.
     */
    fun syncUserSevenWeightStart(model: PPUserModel?) {
        userModel = model
        Logger.d("Borre syncUserSevenWeightStart 开始同步用户14天体重信息 ${model?.userName} ${model?.userID}")

        val tempUser = if (userModel == null) defaultUserModel else userModel

        // Cleared first so that a null user leaves an empty payload rather than the previous one.
        sevenWeightPayload = ""

        if (currentDevice?.getDeviceProtocolType() == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_A) {
            tempUser?.let {
                sevenWeightPayload = CommandBuilder.buildWeightHistoryA(it)
            }
        } else if (currentDevice?.getDeviceProtocolType() == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_B) {
            tempUser?.let {
                sevenWeightPayload = CommandBuilder.buildWeightHistoryB(it)
            }
        } else if (currentDevice?.getDeviceProtocolType() == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_C) {
            tempUser?.let { sevenWeightPayload = CommandBuilder.buildWeightHistoryC(tempUser, sevenWeightFlag) }
        } else {
            tempUser?.let { sevenWeightPayload = CommandBuilder.buildWeightHistoryDefault(tempUser) }
        }
        // Counts hex characters; halving gives bytes, e.g. 40 characters give 20 bytes.
        val payloadLength = sevenWeightPayload.length

        // The byte count is written in hex, left-padded to four digits ("0014" for 20), passed
        // through hexToLittleEndianMode and appended to "0A0301"; the payload itself goes out
        // later through syncUserSevenWeightInfo.
        val writeStr = String.format(
            "0A0301%s",
            ByteUtil.hexToLittleEndianMode(
                ByteUtil.autoLeftPadZero(
                    ByteUtil.decimal2Hex(payloadLength / 2),
                    4
                )
            )
        )
        sendCommand(writeStr)
    }

    /**
     * Affects only the next Borre_C payload built; a payload already built keeps its old flag.
     */
    fun setSevenWeightFlag(flag: Int) {
        sevenWeightFlag = flag
    }

    fun getSevenWeightFlag(): Int {
        return sevenWeightFlag
    }

    /**
     * The callback is stored on deviceHelper before the query is sent, so the reply can be routed
     * to it; a null deviceHelper drops the callback but the command is still sent.
     */
    fun getRgbMode(callback: ColorModeCallback?) {
        Logger.d("Borre getRGBMode")
        deviceHelper?.colorModeCallback = callback
        sendCommand("450100")
    }

    /**
     * Colours are "#RRGGBB" or "#AARRGGBB"; a status of 1 is sent as "01", anything else as "00".
     */
    override fun setLedColors(
        defaultColor: String, againColor: String, lossColor: String,
        defaultStatus: Int, againStatus: Int,
        callback: ColorModeCallback?
    ) {
        deviceHelper?.colorModeCallback = callback

        // Any status other than 1, including 0 or negative values, is sent as "00".
        val defaultStatusStr = if (defaultStatus == 1) "01" else "00"
        val againStatusStr = if (againStatus == 1) "01" else "00"

        val defaultColorArray = parseHexColor(defaultColor)
        // An unparseable colour falls back to white, "FFFFFF", rather than failing the whole
        // command.
        val defaultColorStr = if (defaultColorArray != null) {
            String.format(
                "%02X%02X%02X",
                defaultColorArray[0],
                defaultColorArray[1],
                defaultColorArray[2]
            )
        } else {
            "FFFFFF"
        }

        val againColorArray = parseHexColor(againColor)
        val againColorStr = if (againColorArray != null) {
            String.format(
                "%02X%02X%02X",
                againColorArray[0],
                againColorArray[1],
                againColorArray[2]
            )
        } else {
            "FFFFFF"
        }

        val lossColorArray = parseHexColor(lossColor)
        val lossColorStr = if (lossColorArray != null) {
            String.format(
                "%02X%02X%02X",
                lossColorArray[0],
                lossColorArray[1],
                lossColorArray[2]
            )
        } else {
            "FFFFFF"
        }

        // After "390B" come two status bytes and three 3-byte colours, 11 bytes (22 hex
        // characters) in the order default, again, loss.
        val writeStr = StringBuilder().append("390B")
            .append(defaultStatusStr)
            .append(againStatusStr)
            .append(defaultColorStr)
            .append(againColorStr)
            .append(lossColorStr)
            .toString()
        sendCommand(writeStr)
    }

    /**
     * Every "#" is removed, not only a leading one; an 8-digit value has its first two digits
     * (alpha) dropped. Example: "#80FF8000" gives "FF8000" and then [255, 128, 0]. Lengths other
     * than 6 or 8 return null, while non-hex digits make toInt(16) throw NumberFormatException.
     */
    fun parseHexColor(hexColor: String): IntArray? {
        val cleanHex = hexColor.replace("#", "")
        return when (cleanHex.length) {
            6, 8 -> {
                val hex = if (cleanHex.length == 8) {
                    cleanHex.substring(2)
                } else {
                    cleanHex
                }
                val r = hex.substring(0, 2).toInt(16)
                val g = hex.substring(2, 4).toInt(16)
                val b = hex.substring(4, 6).toInt(16)
                intArrayOf(r, g, b)
            }

            else -> null
        }
    }


    /**
     * 鉴权回调
     */
    val permissionCallback: PermissionCallback = object : PermissionCallback {
        // State changes are ignored; only the final result and the end of authentication act.
        override fun onAuthStateChanged(value: Boolean) {}

        override fun onAuthResult(value: Boolean) {
            //鉴权成功
            if (value) {
                Logger.d("鉴权成功")
                Logger.d("requestMtu 开始请求mtu")
                bleClient?.requestMtu(
                    currentDevice?.deviceMac,
                    BleConstants.mtuUuid,
                    mtuCallback
                )
            } else {
                // A failed authentication closes the connection, so no MTU request is made and no
                // data is exchanged.
                disconnect()
            }
        }

        // Sends AUTH_END to the device through the same sendData path that started authentication.
        override fun onAuthEnd() {
            sendData(AuthStep.StateKind.AUTH_END, null)
        }
    }


    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls construct only one instance.
         */
        private val lazyInstance: BorreDelegate by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BorreDelegate()
        }

        fun getInstance(): BorreDelegate {
            return BorreDelegate.lazyInstance
        }

        /**
         * 方法抽象
         * @return BaseScaleDelegate
         */
        fun getDelegate(): BaseScaleDelegate {
            return BorreDelegate.getInstance()
        }

    }
}
