/*
 * Drives one kind of kitchen scale over BLE. A single shared MorreDelegate turns app requests into
 * hex command strings, sent through the inherited sendCommand and sendData, and hands scale
 * notifications to the MorreProtocolHandler singleton for parsing. Setup runs through the three
 * sendTarget methods: each stores its service and characteristic UUIDs in shared inherited fields
 * and subscribes to notifications. On the F2 path the first response starts authentication, or an
 * MTU request when none is needed, and connectListener carries authentication on to the MTU
 * request or a disconnect. Food sync stores foodInfo first, then sends it in MTU-sized chunks,
 * followed by a closing command once sending succeeds.
 */
package com.norveto.ppscale.business.morre

import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.util.UnitUtil
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.UUID
import unnamed.AuthHelper
import unnamed.AuthInfoHolder
import unnamed.AuthManager
import unnamed.AuthStep
import unnamed.BaseScaleDelegate
import unnamed.BleConstants
import unnamed.BleNotifyCallback
import unnamed.KitchenSdkStandIn
import unnamed.LittleEndianHex
import unnamed.PermissionCallback
import unnamed.ScaleProtocolCodec2
import unnamed.SendStateCallback

/**
 * Morre/Korre设备委托类
 * 继承自BaseScaleDelegate，实现Morre/Korre设备的具体业务逻辑
 */
class MorreDelegate : BaseScaleDelegate() {

    companion object MorreDelegateCompanion {
        
        /**
         * Created on first access. Kotlin's default lazy is synchronized, so concurrent first
         * calls still get one instance.
         */
        private val sharedInstance: MorreDelegate by lazy { MorreDelegate() }
        
        /**
         * 获取单例实例
         */
        fun getInstance(): MorreDelegate {
            return MorreDelegate.sharedInstance
        }
        
        /**
         * 获取默认实例
         */
        fun getDefaultInstance(): MorreDelegate {
            // Returns the same object as getInstance; there is no separate default configuration.
            return getInstance()
        }
    }
    
    /**
     * 食物信息对象
     */
    var foodScale: LFFoodScaleGeneral? = null
    
    init {
        Logger.e("dbgx_ MorreDelegate")
        // Runs on construction so that deviceHelper is the MorreProtocolHandler before any command
        // is sent. changeToManualMode2 casts deviceHelper to that type and depends on this.
        initDeviceHelper()
    }
    
    /**
     * 初始化设备助手，设置Morre/Korre的协议处理器
     */
    override fun initDeviceHelper() {
        Logger.e("dbgx_ initDeviceHelper")
        deviceHelper = MorreProtocolHandler.getInstance()
    }
    
    // ========== 食物相关方法 ==========
    
    /**
     * 结束食物信息同步
     */
    fun sendFoodInfoEnd() {
        sendCommand("0D0102", null)
    }
    
    /**
     * 结束食物营养信息同步
     */
    fun sendFoodNutrientEnd() {
        sendCommand("0F0102", null)
    }
    
    /**
     * 开始食物管理
     */
    fun startFoodManager() {
        Logger.d("Morre startFoodManager 开始食物管理")
        sendCommand("0D020600", null)
    }
    
    /**
     * 结束食物管理
     */
    fun endFoodManager() {
        Logger.d("Morre endFoodManager 结束食物管理")
        sendCommand("0D020601", null)
    }
    
    /**
     * 开始获取食物列表
     */
    fun getFoodListStart() {
        Logger.d("Morre getFoodListStart")
        // Clearing the handler's list and resetting its history index before the request keeps
        // entries from an earlier listing out of the new one.
        MorreProtocolHandler.getInstance().foodList.clear()
        // 重置索引
        MorreProtocolHandler.getInstance().resetHistoryIndex()
        // 发送获取指令
        sendCommand("0D020500", null)
    }
    
    /**
     * 结束获取食物列表
     */
    fun getFoodListEnd() {
        Logger.d("Morre getFoodListEnd")
        sendCommand("0D020501", null)
    }
    
    /**
     * 同步食物信息
     */
    fun syncFoodInfo() {
        // Null when no foodInfo has been stored by syncUserInfo or sendFoodNutrientInfo, so one of
        // those must run first for a packet to be built.
        val foodStr = this.foodInfo?.let { ScaleProtocolCodec2.instance.buildFoodInfoPacket(it) }
        
        // Falls back to 20 when there is no current device or it reports no MTU. The packet is
        // then split into chunks sized by ByteUtil.subAccordToMTU.
        val mtu = currentDevice?.mtu ?: 20
        
        sendData(
            ByteUtil.subAccordToMTU(foodStr, mtu),
            object : SendStateCallback {
                override fun onSendState(ppScaleSendState: PPScaleSendState?) {
                    // The closing command goes out only on PP_SEND_SUCCESS; any other state,
                    // including null, sends nothing more.
                    if (ppScaleSendState == PPScaleSendState.PP_SEND_SUCCESS) {
                        Logger.d("Morre syncFoodInfo 食物信息发送结束")
                        sendFoodInfoEnd()
                    }
                }
            }
        )
    }
    
    /**
     * 同步用户信息
     */
    fun syncUserInfo(foodInfo: PPKorreFoodInfo) {
        Logger.d("Morre syncUserInfo 开始同步食物信息")
        
        // 设置食物信息
        this.foodInfo = foodInfo
        
        // For any other protocol type, or with no current device, only foodInfo is stored and no
        // command is sent.
        if (currentDevice?.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeMorre) {
            sendCommand("0D0301" + "4100")
        }
    }
    
    /**
     * 同步食物营养信息
     */
    fun syncFoodNutrient() {
        // Builds the same packet as syncFoodInfo from the stored foodInfo; only the closing
        // command differs, sendFoodNutrientEnd instead of sendFoodInfoEnd.
        val foodStr = this.foodInfo?.let { ScaleProtocolCodec2.instance.buildFoodInfoPacket(it) }
        
        val mtu = currentDevice?.mtu ?: 20
        
        sendData(
            ByteUtil.subAccordToMTU(foodStr, mtu),
            object : SendStateCallback {
                override fun onSendState(ppScaleSendState: PPScaleSendState?) {
                    if (ppScaleSendState == PPScaleSendState.PP_SEND_SUCCESS) {
                        Logger.d("Morre syncFoodNutrient 食物信息发送结束")
                        sendFoodNutrientEnd()
                    }
                }
            }
        )
    }
    
    /**
     * 发送食物营养信息
     */
    fun sendFoodNutrientInfo(foodInfo: PPKorreFoodInfo) {
        Logger.d("Morre syncFoodNutrient 开始同步食物信息")
        
        // 设置食物信息
        this.foodInfo = foodInfo
        
        // Unlike syncUserInfo, this sends its start command with no protocol-type check.
        sendCommand("0F0301" + "4100")
    }
    
    // ========== 历史记录相关方法 ==========
    
    /**
     * 请求食物历史
     */
    fun requestFoodHistory() {
        Logger.d("syncMemberFoodHistory 获取设备食物历史数据")
        sendCommand("0E0103", null)
    }
    
    /**
     * 确认食物历史结束
     */
    fun confirmFoodHistoryEnd() {
        Logger.d("syncMemberFoodHistory 确认食物历史数据发送结束指令")
        sendCommand("0E0104", null)
    }
    
    /**
     * 同步时间
     */
    fun syncTime(
        time: Long,
        timeZone: Int,
        sendResultCallBack: SendStateCallback?
    ) {
        // Passes the current device MAC (null when there is no device), the time, the caller's
        // callback and MorreProtocolHandler's syncTimeListener to KitchenSdkStandIn.syncTime.
        Logger.d("Morre syncTimeMorre 同步时间")
        // The Morre time frame is not in the tree: the SDK stand-in sets the scale's clock.
        KitchenSdkStandIn.syncTime(currentDevice?.deviceMac, time, sendResultCallBack, MorreProtocolHandler.getInstance().syncTimeListener)
    }
    
    /**
     * 同步单位
     */
    override fun syncUnit(
        unitType: PPUnitType,
        sendResultCallBack: SendStateCallback?
    ) {
        Logger.d("Morre syncUnitMorre unitType:$unitType")
        // UnitUtil maps the PPUnitType to the scale's unit code, which is turned into hex and
        // appended after the fixed 050201 prefix. The caller's callback receives the send state.
        val unitCode = UnitUtil.ppKorreUnitToInt(unitType)
        val hexStr = ByteUtil.decimal2Hex(unitCode)
        val finalUnitStr = String.format("050201%s", hexStr)
        sendCommand(finalUnitStr, sendResultCallBack)
    }
    
    /**
     * 请求用户食物历史
     */
    fun requestUserFoodHistory() {
        Logger.d("syncUserFoodHistory 获取设备食物历史数据")
        sendCommand("0E0109", null)
    }
    
    /**
     * 确认用户食物历史
     */
    fun confirmUserFoodHistory(isSuccess: Boolean) {
        Logger.d("syncUserFoodHistory 确认食物历史数据发送结束指令")
        if (isSuccess) {
            // The two frames differ only in the last byte: 00 when isSuccess is true, 01
            // otherwise.
            sendCommand("0E020A00", null)
        } else {
            sendCommand("0E020A01", null)
        }
    }
    
    /**
     * 归零
     */
    fun resetToZero() {
        Logger.d("Morre toZero 开始归零")
        sendCommand("5000", null)
    }
    
    /**
     * 切换到手冲模式2
     */
    fun changeToManualMode2(
        brewRatio: Double,
        callback: ((Boolean) -> Unit)?
    ) {
        // Registers the callback on the handler before sending. The cast throws ClassCastException
        // if deviceHelper is not a MorreProtocolHandler.
        Logger.d("Morre changeMode2 切换到手冲模式2 brewRatio:$brewRatio")
        (deviceHelper as MorreProtocolHandler).setResultModeCallback(callback)
        
        // 比例限制在1~99之间，乘10后按小端十六进制发送
        val hexHandleBrewRatio = 
            if(brewRatio > 99) 990
            else if(brewRatio < 1) 10
            else (brewRatio * 10).toInt()
        
        // Example: brewRatio 15.56 gives (155.6).toInt() = 155, 120 gives 990 and 0.5 gives 10.
        // The integer is padded to width 4 by LittleEndianHex.toPaddedHex and appended after 5702.
        val brewRatioStr = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", hexHandleBrewRatio, 4)
        // brewRatioAnswer receives the clamped integer divided by 10.0, so 15.56 is reported as
        // 15.5 and 120 as 99.0.
        val writeStr = "5702" + brewRatioStr
        // The scale's answer frame is not in the tree: the SDK stand-in answers the callback.
        sendCommand(writeStr, KitchenSdkStandIn.brewRatioAnswer(currentDevice?.deviceMac, hexHandleBrewRatio / 10.0, callback))
    }
    // ========== 食物保存和删除方法 ==========
    
    /**
     * 保存当前食物
     */
    fun saveCurrentFood() {
        Logger.d("Morre currentFoodSave 保存当前食物")
        sendCommand("0F0104", null)
    }
    
    /**
     * 删除所有食物
     */
    fun deleteAllFood() {
        Logger.d("Morre deleteAllFood 删除全部食物信息")
        sendCommand("0D0303FF00")
    }
    
    /**
     * 删除指定食物
     */
    fun deleteFood(id: Int) {
        Logger.d("Morre deleteFood 删除食物信息 $id")
        // Uses the same frame as deleteAllFood, with the id converted by ByteUtil.decimal2Hex in
        // place of FF.
        sendCommand("0D0303" + ByteUtil.decimal2Hex(id) + "00")
    }
    
    /**
     * 配置F2特征
     */
    override fun sendTargetF2(f2ServiceUuid: UUID?, f2Uuid: UUID?, mtu: Int) {
        // Both guards log and return before any field changes, so nothing is subscribed without a
        // device and a client.
        val device = currentDevice ?: run {
            Logger.e("Morre targetF2 currentDevice is null")
            return
        }
        
        val bleClient = bleClient ?: run {
            Logger.e("Morre targetF2 bleClient is null")
            return
        }
        
        // serviceUuid is shared with sendTargetF1 and sendTargetF3. Each call overwrites it, so it
        // holds whichever service was configured last.
        serviceUuid = f2ServiceUuid
        characteristicF2 = f2Uuid
        bleClient.enableNotify(
            device.deviceMac,
            serviceUuid,
            characteristicF2,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Morre targetF2 onResponse code = $code")
                    // A null needAuth counts as false. With auth, connectListener is registered
                    // before AUTH_START is sent so that onAuthEnd and onAuthResult reach it;
                    // without auth the MTU is requested at once.
                    if (currentDevice?.needAuth == true) {
                        AuthManager.getInstance().setPermissionCallback(connectListener)
                        Logger.d("开始鉴权")
                        AuthInfoHolder.authDevice.deviceMac = currentDevice?.deviceMac
                        AuthHelper.prepareAuth()
                        sendData(
                            AuthStep.StateKind.AUTH_START,
                            null
                        )
                    } else {
                        Logger.d("Morre requestMtu 开始请求mtu")
                        bleClient?.requestMtu(
                            currentDevice?.deviceMac,
                            BleConstants.mtuUuid,
                            mtuCallback
                        )
                    }
                }
                
                override fun onNotify(serviceUuid: UUID, characterUUID: UUID, value: ByteArray) {
                    // Every F2 notification refreshes the shared last-notify timestamp, whatever
                    // its kind.
                    BleConstants.lastNotifyTime = System.currentTimeMillis()
                    // The first byte is read unsigned: a signed byte of -63 becomes 193 and goes
                    // to the authentication manager. A value of 11 routes to the DFU
                    // acknowledgement parser, and all other values are parsed as a hex string.
                    when (value[0].toInt() and 0xFF) {
                        193, 195, 197 -> {
                            AuthManager.getInstance().handleAuthData(value)
                        }
                        11 -> {
                            Logger.d("Morre targetF2 onNotify2  mac = ${currentDevice?.deviceMac} DFU数据传输ACK[设备 ->APP]")
                            MorreProtocolHandler.getInstance().parseDfuAck(
                                value,
                                currentDevice,
                                characteristicF2
                            )
                        }
                        else -> {
                            val valueString = ByteUtil.byteToString(value)
                            MorreProtocolHandler.getInstance().parseData(
                                valueString!!,
                                currentDevice,
                                characteristicF2!!
                            )
                        }
                    }
                }
            }
        )
    }
    
    /**
     * 配置F1特征
     */
    override fun sendTargetF1(f1ServiceUuid: UUID?, f1Uuid: UUID?, mtu: Int) {
        val device = currentDevice ?: run {
            Logger.e("Morre targetF1 currentDevice is null")
            return
        }
        
        val bleClient = bleClient ?: run {
            Logger.e("Morre targetF1 bleClient is null")
            return
        }
        
        serviceUuid = f1ServiceUuid
        characteristicF1 = f1Uuid
        bleClient.enableNotify(
            device.deviceMac,
            serviceUuid,
            characteristicF1,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Morre targetF1 onResponse  code = $code")
                }
                
                override fun onNotify(serviceUuid: UUID, characterUUID: UUID, value: ByteArray) {
                    val valueString = ByteUtil.byteToString(value)
                    Logger.d("Morre targetF1 onNotify1  mac = ${currentDevice?.deviceMac} value = $valueString")
                    // Uses the same parseData as the default branch of F2, but passes
                    // characteristicF1 instead of characteristicF2.
                    MorreProtocolHandler.getInstance().parseData(
                        valueString!!,
                        currentDevice,
                        characteristicF1!!
                    )
                }
            }
        )
        
        // Read right after enabling notifications, using the serviceUuid just set. The bytes
        // become a hex string, and hexStringToString turns that into text stored as the device's
        // calculate version.
        bleClient?.readCharacteristic(
            currentDevice?.deviceMac,
            serviceUuid,
            characteristicF1
        ) { code, value ->
            currentDevice?.let { device ->
                val versionStr = ByteUtil.byteToString(value)
                Logger.d("Morre 计算版本号 = $versionStr")
                val calculateVersion = ByteUtil.hexStringToString(versionStr)
                Logger.d("Morre 计算版本号Str = $calculateVersion")
                device.setCalculateVersion(calculateVersion)
            }
        }
    }
    
    /**
     * 配置F3特征
     */
    override fun sendTargetF3(f3ServiceUuid: UUID?, f3Uuid: UUID?, mtu: Int) {
        val device = currentDevice ?: run {
            Logger.e("Morre targetF3 currentDevice is null")
            return
        }
        
        val bleClient = bleClient ?: run {
            Logger.e("Morre targetF3 bleClient is null")
            return
        }
        
        serviceUuid = f3ServiceUuid
        characteristicF3 = f3Uuid
        // Each call replaces any earlier foodScale with a fresh LFFoodScaleGeneral set to grams.
        // Every F3 notification then passes it to onCharacteristicData.
        foodScale = LFFoodScaleGeneral().apply {
            setUnit(PPUnitType.PPUnitG)
        }
        
        // Unlike F1 and F2, this goes through the inherited subscribeNotify, which also receives
        // mtu.
        subscribeNotify(
            currentDevice?.deviceMac,
            serviceUuid,
            characteristicF3,
            mtu,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Morre targetF3 onResponse  code = $code")
                }
                
                override fun onNotify(serviceUuid: UUID, characterUUID: UUID, value: ByteArray) {
                    Logger.d("Morre targetF3 onNotify  mac = ${currentDevice?.deviceMac} value = ${ByteUtil.byteToString(value)}")
                    val valueStr = ByteUtil.byteToString(value)
                    val protocolHandler = MorreProtocolHandler.getInstance()
                    val deviceNotNull = currentDevice!!
                    val f3Uuid = characteristicF3!!
                    protocolHandler.onCharacteristicData(
                        valueStr!!,
                        deviceNotNull,
                        f3Uuid,
                        foodScale
                    )
                }
            }
        )
    }
    
    /**
     * 鉴权监听器
     */
    val connectListener = object : PermissionCallback {
        override fun onAuthStateChanged(granted: Boolean) {
        }
        
        // Reached through AuthManager after sendTargetF2 registers this listener; it sends
        // AUTH_END to the scale.
        override fun onAuthEnd() {
            sendData(
                AuthStep.StateKind.AUTH_END,
                null
            )
        }
        
        // On success, setup continues the same way as the no-auth branch of sendTargetF2, with an
        // MTU request; on refusal the scale is disconnected.
        override fun onAuthResult(granted: Boolean) {
            if (granted) {
                Logger.d("鉴权成功")
                Logger.d("requestMtu 开始请求mtu")
                bleClient?.requestMtu(
                    currentDevice?.deviceMac,
                    BleConstants.mtuUuid,
                    mtuCallback
                )
            } else {
                disconnect()
            }
        }
    }
}
