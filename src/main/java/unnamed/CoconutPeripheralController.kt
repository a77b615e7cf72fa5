/*
 * Drives one connected scale over BLE. The connection callbacks (onConnectResponse, onTargetWrite,
 * onTargetResponse, onNotifyUuidsSet, onCharacteristicsSet) store service and characteristic UUIDs
 * in the fields. The public command methods later write hex-built frames to the stored write UUID
 * through getWriteSender. Measurement data from advertisements or notifications is turned into hex
 * strings and handed, on the executor, to the shared ScaleDataManager with the current device
 * model. Battery and illumination come from the notify characteristic and go to batteryListener,
 * device-info reads fill fields on deviceModel(), and OTA work goes through the OtaManager
 * singleton, whose command sender is configured here.
 */
package unnamed

import android.content.Context
import com.dornenex.bluetooth.library.model.BleGattCharacter
import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.business.state.PPBleWorkState
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.util.UnitUtil
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CoconutPeripheralController : BaseScaleConnector(), BleCallback {
    /**
     * Set by startOta to the caller's tag and reset to empty by stopOta; startOta passes its
     * parameter, not this field, to startUpdate.
     */
    var tag: String? = ""
    /**
     * Write target recorded by onTargetWrite; every command method passes serviceUuid and
     * writeUuid to getWriteSender, so commands depend on that callback having run first.
     */
    var serviceUuid: UUID? = null
    var writeUuid: UUID? = null
    /**
     * Device-information service and its characteristics, stored by onCharacteristicsSet and read
     * later by readDeviceInfo.
     */
    var infoServiceUuid: UUID? = null
    var characteristics: List<BleGattCharacter>? = null

    /**
     * Notify target stored by onNotifyUuidsSet; subscribeBattery and subscribeIllumination read
     * from it, so they need that callback to have run.
     */
    var notifyServiceUuid: UUID? = null
    var notifyCharacteristicUuid: UUID? = null
    /**
     * Receives battery and illumination values from parseBatteryData and parseIllumination; it
     * stays null until subscribeBattery is called, so earlier payloads are parsed but not
     * reported.
     */
    var batteryListener: DeviceInfoCallback? = null

    /**
     * Handles broadcast-mode data. advertData is a hex string with two characters per byte, so it
     * is used only when its length is exactly advLength * 2. The 11-byte payload starts one byte
     * after macAddressStart: with macAddressStart 4 the start index is (4 + 1) * 2 = 10 and the
     * slice is characters 10 to 32, which needs at least 32 characters. Nothing happens if either
     * the data or the device model is null.
     */
    override fun onSearchResult(advertData: String?) {
        executor()?.execute {
            Logger.d("${getLogTag()} onSearchResponse receiverData: $advertData")
            val device = deviceModel()
            if (advertData != null && device != null) {
                val advDevice = deviceModel()
                if (advertData.isNotEmpty() && advDevice != null && advertData.length == advDevice.advLength * 2) {
                    val startPosition = (device.macAddressStart + 1) * 2
                    if (startPosition + 11 * 2 <= advertData.length) {
                        val data = advertData.substring(startPosition, startPosition + 11 * 2)
                        ScaleDataManager.getInstance()?.receiveData(data, deviceModel()!!)
                    } else {
                        Logger.e(getLogTag() + " onSearchResponse len error data:$advertData startPosition:$startPosition")
                    }
                } else {
                    Logger.e(getLogTag() + " onSearchResponse len error data:$advertData advLength:${device.advLength}")
                }
            }
        }
    }

    /**
     * Handler for the measurement characteristic enabled in onTargetResponse. Each payload is
     * converted to a hex string and passed, on the executor, to ScaleDataManager with the current
     * device model; it is dropped when no model is set.
     */
    private val notifyCallback = object : BleNotifyCallback {
        override fun onResponse(code: Int) {
            Logger.d("bleNotifyResponse code: $code")
        }

        override fun onNotify(serviceUUID: UUID, characterUUID: UUID, value: ByteArray) {
            executor()?.execute {
                val receiverData = ByteUtil.byteToString(value)
                Logger.d("PPBlutoothPeripheralCoconutController bleNotifyResponse receiverData: $receiverData")

                val device = deviceModel()
                if (device != null) {
                    ScaleDataManager.getInstance()?.receiveData(receiverData, device)
                }
            }
        }
    }

    /**
     * Code 0 means connected, and the GATT profile is handed to ProfileUtils.handleProfile with
     * this controller as the target. Any other code reports PPBleWorkStateConnectFailed for the
     * current device.
     */
    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        Logger.e("${getLogTag()} connect device onResponse code:$code deviceMac:${deviceModel()?.deviceMac}")
        if (code == 0) {
            ProfileUtils.handleProfile(profile, this)
        } else {
            workStateListener()?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnectFailed, deviceModel())
        }
    }

    /**
     * Sets the callback on the parser of the shared ScaleDataManager instance, replacing whatever
     * listener that singleton held.
     */
    fun setDataChangeListener(dataChangeListener: ScaleDataChangeListener) {
        ScaleDataManager.getInstance()?.parser?.callback = dataChangeListener
    }

    /**
     * Sends the same start frame as sendSyncStart, but reports the write result to
     * sendStateCallback.
     */
    fun sendStartCommand(sendStateCallback: SendStateCallback?) {
        getWriteSender(serviceUuid, writeUuid).connection.send(ByteUtil.stringToBytes("F201"), sendStateCallback)
    }

    fun sendSyncStart() {
        val data = ByteUtil.stringToBytes("F201")
        getWriteSender(serviceUuid, writeUuid).connection.send(data, null)
    }

    /**
     * Fixed stop frame, sent without a result callback.
     */
    fun sendStopCommand() {
        val data = ByteUtil.stringToBytes("F901")
        getWriteSender(serviceUuid, writeUuid).connection.send(data, null)
    }

    /**
     * Building and sending the time-sync frame is left to the write sender.
     */
    fun requestWrite(sendStateCallback: SendStateCallback?) {
        getWriteSender(serviceUuid, writeUuid).sendSyncTimeData(sendStateCallback)
    }

    /**
     * The listener is registered and the command sender switched to OTA mode before prepareOta, so
     * state changes during preparation reach the listener. When prepareOta reports not ready, the
     * listener gets state 0 and no update starts.
     */
    fun startOta(context: Context?, tag: String?, otaStateListener: OtaStateListener?) {
        this.tag = tag
        OtaManager.getInstance()?.addOnOtaStateListener(otaStateListener)
        OtaManager.getInstance()?.getCommandSender()?.isOtaMode = true
        OtaManager.getInstance()?.prepareOta { ready ->
            // Start the update once the device is ready, otherwise report failure to the listener
            if (ready) {
                OtaManager.getInstance()?.startUpdate(tag, context)
            } else {
                otaStateListener?.onStateChanged(0)
            }
        }
    }

    /**
     * Clears tag and stops the OtaManager; the listener added in startOta is not removed here.
     */
    fun stopOta() {
        tag = ""
        OtaManager.getInstance()?.stop()
    }



    /**
     * Builds the user-info frame as a hex string in this order: FD, the ProtocolPacketBuilder
     * block, the unit code for this device name, a 00 byte, and the athlete flag (02 or 00). Then
     * come sex (00 for female, 01 otherwise, including a null user), age and height in hex (00
     * each when user is null), and 0000. The bytes go through ByteUtil.getXor before being written
     * with the caller's callback.
     */
    fun sendUserInfo(
        unit: PPUnitType?,
        user: PPUserModel?,
        callback: SendStateCallback?
    ) {
        val commandSender = getWriteSender(serviceUuid, writeUuid)
        val userInfoBuild = deviceModel()
        // Without a device model, the unit code is looked up with an empty device name.
        val unitInt = if (userInfoBuild == null) {
            UnitUtil.getUnitInt(unit, "")
        } else {
            UnitUtil.getUnitInt(unit, userInfoBuild.deviceName)
        }

        val builder = ProtocolPacketBuilder.build(user, userInfoBuild)

        val sb = StringBuffer()
        sb.append("FD").append(builder)
        sb.append(ByteUtil.decimal2Hex(unitInt))
        sb.append("00")
        sb.append(if (user?.isAthleteMode == true) "02" else "00")
        sb.append(if (user?.sex == PPUserGender.PPUserGenderFemale) "00" else "01")
        sb.append(user?.let { ByteUtil.decimal2Hex(it.age) } ?: "00")
        sb.append(user?.let { ByteUtil.decimal2Hex(it.userHeight) } ?: "00")
        sb.append("0000")

        val decimalArray = ByteUtil.stringToBytes(sb.toString())
        val writeData = ByteUtil.getXor(decimalArray)
        commandSender.connection.send(writeData, callback)
    }

    /**
     * Only stores the values; readDeviceInfo uses them later.
     */
    override fun onCharacteristicsSet(infoServiceUuid: UUID?, characteristics: List<BleGattCharacter>?) {
        this.infoServiceUuid = infoServiceUuid
        this.characteristics = characteristics
    }

    /**
     * Enables notifications on the notify characteristic, where each payload is parsed both as
     * battery and as illumination data. It then reads the characteristic once immediately, using
     * only the illumination part of that first value.
     */
    override fun onNotifyUuidsSet(notifyServiceUuid: UUID?, notifyCharacteristicUuid: UUID?) {
        this.notifyServiceUuid = notifyServiceUuid
        this.notifyCharacteristicUuid = notifyCharacteristicUuid

        ScaleSdkSettings.client?.enableNotify(
            deviceModel()?.deviceMac,
            notifyServiceUuid,
            notifyCharacteristicUuid,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("${getLogTag()} batteryRead notify onResponse  code = $code")
                }

                override fun onNotify(serviceUUID: UUID, characterUUID: UUID, value: ByteArray) {
                    parseBatteryData(value)
                    parseIllumination(value)
                }
            }
        )

        ScaleSdkSettings.client?.readCharacteristic(
            deviceModel()?.deviceMac,
            this.notifyServiceUuid,
            this.notifyCharacteristicUuid
        ) { _, value -> parseIllumination(value) }
    }

    /**
     * Stores the write UUIDs used by every command method and gives the OTA command sender the
     * device, the client and the same UUIDs. The writable state is reported 200 ms later from a
     * coroutine on Dispatchers.Default, so this method returns before listeners run.
     */
    override fun onTargetWrite(serviceUUID: UUID?, uuid: UUID?) {
        Logger.d("${getLogTag()} targetWrite serviceUUID: $serviceUUID uuid: $uuid")
        this.serviceUuid = serviceUUID
        this.writeUuid = uuid

        // 使用 OtaManagerHolder 获取 OtaCommandSender
        val otaManager = OtaManager.getInstance()
        otaManager?.getCommandSender()?.setDevice(deviceModel())
        otaManager?.getCommandSender()?.setClient(ScaleSdkSettings.client)
        otaManager?.getCommandSender()?.setUuids(serviceUUID, uuid)

        AppCoroutineScope.launch(Dispatchers.Default) {
            delay(200)
            workStateListener()?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateWritable, deviceModel())
        }
    }

    /**
     * Enables notifications on the measurement characteristic with notifyCallback, which feeds
     * ScaleDataManager.
     */
    override fun onTargetResponse(serviceUUID: UUID?, characterUUID: UUID?) {
        Logger.d("targetResponse serviceUUID: $serviceUUID uuid: $characterUUID")
        ScaleSdkSettings.client?.enableNotify(
            deviceModel()?.deviceMac,
            serviceUUID,
            characterUUID,
            notifyCallback
        )
    }

    /**
     * Ignored without a device model. Otherwise the OTA sender gets the device and client again
     * right before handleResponse1, so this path does not depend on onTargetWrite having run.
     */
    override fun onOtaResponse1(serviceUUID: UUID?, characterUUID: UUID?) {
        if (deviceModel() == null) {
            Logger.e("targetResponseOTA1 currentDevice is null")
            return
        }
        
        // 使用 OtaManagerHolder 获取 OtaCommandSender
        val otaManager = OtaManager.getInstance()
        otaManager?.getCommandSender()?.setDevice(deviceModel())
        otaManager?.getCommandSender()?.setClient(ScaleSdkSettings.client)
        otaManager?.getCommandSender()?.handleResponse1(serviceUUID, characterUUID)
    }

    /**
     * Same steps as onOtaResponse1, but forwards to handleResponse2.
     */
    override fun onOtaResponse2(serviceUUID: UUID?, characterUUID: UUID?) {
        if (deviceModel() == null) {
            Logger.e("targetResponseOTA2 currentDevice is null")
            return
        }
        
        // 使用 OtaManagerHolder 获取 OtaCommandSender
        val otaManager = OtaManager.getInstance()
        otaManager?.getCommandSender()?.setDevice(deviceModel())
        otaManager?.getCommandSender()?.setClient(ScaleSdkSettings.client)
        otaManager?.getCommandSender()?.handleResponse2(serviceUUID, characterUUID)
    }

    /**
     * Starts one asynchronous read per stored characteristic, passing the list's last element
     * along as the marker for when to call back.
     */
    fun readDeviceInfo(deviceCallback: DeviceInfoCallback?) {
        characteristics?.let { chars ->
            val lastCharacter = chars[chars.size - 1]
            Logger.d("${getLogTag()} readDeviceInfo lastCharacter: ${lastCharacter.uuid}")
            chars.forEach { character ->
                subscribeDeviceInfo(character.uuid, deviceCallback, lastCharacter)
            }
        }
    }

    /**
     * Reads one characteristic of the info service and decodes the bytes to text via a hex string.
     * It stores the text on the device model by matching the UUID: 2a24 model number, 2a28
     * software, 2a25 serial, 2a26 firmware, 2a27 hardware. Other UUIDs are read but not stored.
     */
    private fun subscribeDeviceInfo(
        characterUUID: UUID,
        deviceCallBack: DeviceInfoCallback?,
        lastCharacter: BleGattCharacter
    ) {
        val uuid = characterUUID.toString()
        ScaleSdkSettings.client?.readCharacteristic(
            deviceModel()?.deviceMac,
            infoServiceUuid,
            characterUUID
        ) { code, value ->
            val valueValue = ByteUtil.byteToString(value)
            val value2 = ByteUtil.hexStringToString(valueValue)
            Logger.d("${getLogTag()} readDeviceInfoFromCharcter uuid:$uuid")
            when {
                uuid.contains("00002a24", false) -> {
                    Logger.d("${getLogTag()} modelNumber = $value2")
                    deviceModel()?.modelNumber = value2
                }
                uuid.contains("00002a28", false) -> {
                    Logger.d("${getLogTag()} softwareRevision = $value2")
                    deviceModel()?.softwareVersion = value2
                }
                uuid.contains("00002a25", false) -> {
                    Logger.d("${getLogTag()} serialNumber = $value2")
                    deviceModel()?.serialNumber = value2
                }
                uuid.contains("00002a26", false) -> {
                    Logger.d("${getLogTag()} firmwareVersion = $value2")
                    deviceModel()?.firmwareVersion = value2
                }
                uuid.contains("00002a27", false) -> {
                    Logger.d("${getLogTag()} hardwareVersion = $value2")
                    deviceModel()?.hardwareVersion = value2
                }
            }

            // The device model is reported once, when the read of the list's last characteristic
            // returns, carrying whatever fields have been filled by then.
            if (lastCharacter.uuid.toString().contains(uuid, ignoreCase = false)) {
                deviceCallBack?.onDeviceInfo(deviceModel())
            }
        }
    }

    /**
     * History needs the history bit in deviceFuncType: the bitwise AND of the flags with that bit
     * must equal the bit. The history callback is installed on the shared parser before the
     * request frame is written, so replies have a target. Without the bit only an error is logged,
     * and a null device does nothing.
     */
    fun enableHistory(historyDataInterface: HistoryCallback) {
        val device = deviceModel()
        if (device != null) {
            if ((device.deviceFuncType and
                PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.type) ==
                PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.type) {
                ScaleDataManager.getInstance()?.parser?.historyCallback = historyDataInterface
                val data = ByteUtil.stringToBytes("F200")
                getWriteSender(serviceUuid, writeUuid).connection.send(data, null)
            } else {
                Logger.e("The device does not support history data")
            }
        }
    }

    /**
     * Same bit test as enableHistory, but on the given model instead of the connected one; a null
     * model returns false.
     */
    fun isHistorySupported(deviceModel: PPDeviceModel?): Boolean {
        return deviceModel != null &&
                (deviceModel.deviceFuncType and
                        PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.type) ==
                PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.type
    }

    /**
     * Stores the listener first, since parseBatteryData reports through the field, then does a
     * one-off read of the notify characteristic. Ongoing updates come from the notification
     * enabled in onNotifyUuidsSet.
     */
    fun subscribeBattery(batteryListener: DeviceInfoCallback?) {
        this.batteryListener = batteryListener
        val mNotifyServiceUuid = this.notifyServiceUuid
        val mNotifyCharacteristicUuid = this.notifyCharacteristicUuid

        ScaleSdkSettings.client?.readCharacteristic(
            deviceModel()?.deviceMac,
            mNotifyServiceUuid,
            mNotifyCharacteristicUuid
        ) { _, value -> parseBatteryData(value) }
    }

    /**
     * The first byte of the payload is the battery level: "5A..." gives hexToTen("5A") = 90, which
     * is stored as devicePower and reported with 0. A level of 0 or an empty payload reports (0,
     * -1); levels above 100 are not reported.
     */
    private fun parseBatteryData(ppData: ByteArray) {
        val strData: String? = ByteUtil.byteToString(ppData)
        Logger.i("${getLogTag()} onProtolBattery strData:$strData")
        if (strData != null && strData.isNotEmpty()) {
            val powerStr: String = strData.substring(0, 2)
            val power: Int = ByteUtil.hexToTen(powerStr)
            Logger.i("${getLogTag()} onProtolBattery powerStr:$powerStr power:$power")
            if (power in 1..100) {
                // 更新electricity
                deviceModel()?.devicePower = power
                batteryListener?.onBatteryChanged(power, 0)
            } else if (power == 0) {
                batteryListener?.onBatteryChanged(0, -1)
            }
        } else {
            batteryListener?.onBatteryChanged(0, -1)
        }
    }

    /**
     * One-off read of the notify characteristic, parsed only for illumination.
     */
    fun subscribeIllumination() {
        ScaleSdkSettings.client?.readCharacteristic(
            deviceModel()?.deviceMac,
            this.notifyServiceUuid,
            this.notifyCharacteristicUuid
        ) { _, value -> parseIllumination(value) }
    }

    /**
     * Only solar-powered devices report illumination, and the hex string must be longer than 4
     * characters. The second byte is the value: "5A3C00" gives substring(2, 4) = "3C", reported as
     * 60.
     */
    private fun parseIllumination(ppData: ByteArray) {
        val strData: String? = ByteUtil.byteToString(ppData)
        Logger.i("${getLogTag()} onProtolLightIntensit strData:$strData")
        if (strData != null && strData.length > 4 &&
            deviceModel()?.devicePowerType == PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeSolar) {
            val illuminationStr: String = strData.substring(2, 4)
            Logger.i("${getLogTag()} onProtolBattery illuminationStr:$illuminationStr")
            illuminationStr?.let {
                batteryListener?.onIlluminationChanged(ByteUtil.hexToTen(it))
            }
        }
    }
}
