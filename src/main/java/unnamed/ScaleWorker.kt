/*
 * Drives one connected scale over BLE. On connect, onConnectResponse hands the GATT profile and
 * this BleCallback to ProfileUtils, and the BleCallback overrides record the service and
 * characteristic UUIDs that every later call relies on. Outgoing commands are hex strings turned
 * into bytes and written through getWriteSender(serviceUuid, characteristicUuid), so they need
 * onTargetWrite to have run first. Scan results and notifications are handed, on executor()
 * threads, to ScaleDataManager's factory or to the shared ConfigWifiFilter, while battery and
 * device-information reads decode their own replies. Many send methods first replace a listener on
 * ConfigWifiFilter or on the factory's parser, so a reply reaches the newest caller; firmware
 * update work goes to OtaManager.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.dornenex.bluetooth.library.model.BleGattCharacter
import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.business.ble.configWifi.PPConfigWifiAppleStateMenu
import com.norveto.ppscale.business.state.PPBleWorkState
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.vo.PPScaleSendState
import com.norveto.ppscale.vo.PPZoneType
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScaleWorker : BaseScaleConnector(), BleCallback {
    /**
     * Set by onTargetWrite together with characteristicUuid. Every command below passes this pair
     * to getWriteSender, so commands sent before that callback get null UUIDs.
     */
    var serviceUuid: UUID? = null
    var characteristicUuid: UUID? = null
    var infoServiceUuid: UUID? = null
    /**
     * This and batteryCharacteristicUuid are set in onNotifyUuidsSet and reused by
     * readDeviceBattery and subscribeBatteryNotify.
     */
    var batteryServiceUuid: UUID? = null
    var batteryCharacteristicUuid: UUID? = null
    /**
     * Filled by onCharacteristicsSet along with infoServiceUuid. readDeviceInfo reads each entry
     * from infoServiceUuid and treats the last entry as the end of the batch.
     */
    var characteristics: List<BleGattCharacter>? = null
    /**
     * Replaced by readDeviceBattery, readDeviceInfo and sendCommandF100, so battery and
     * illumination updates from the notify path go to whichever caller set it last.
     */
    var batteryInterface: DeviceInfoCallback? = null
    var otaFileName: String? = ""
    /**
     * Read by sendTimeSync: PPZoneTypeUTC forces the UTC time frame. applyZoneType is the only
     * method here that changes it.
     */
    var zoneType: PPZoneType = PPZoneType.PPZoneTypeSystem

    override fun onSearchResult(searchData: String?) {
        // Parsing runs on executor() rather than on the scan callback's thread. If executor()
        // returns null, the result is dropped.
        executor()?.execute {
            if (searchData != null) {
                // The prefix to drop depends on length. For 40 characters, 16 are dropped and 24
                // remain. For 36 characters, 12 are dropped and 24 remain. Strings under 34
                // characters are ignored without a log.
                val validData = if (searchData.length >= 38) {
                    searchData.substring(16)
                } else if (searchData.length >= 34) {
                    searchData.substring(12)
                } else {
                    null
                }

                if (validData != null) {
                    // Data is passed on only when a factory exists and ScaleDataManager accepts
                    // the trimmed string. With no device model, valid data is silently skipped.
                    if (ScaleDataManager.factory.get() != null && ScaleDataManager.isValidData(validData)) {
                        deviceModel()?.let { model ->
                            ScaleDataManager.factory.get()?.receiveData(validData, model)
                        }
                    } else {
                        Logger.e("onSearchResponse sign is error outData:$validData")
                    }
                }
            }
        }
    }

    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        Logger.d("${getLogTag()} connect device onResponse code:$code deviceMac${deviceModel()?.getDeviceMac()}")
        // Code 0 means the connection succeeded, and the profile is then walked to find the
        // characteristics. Any other code is reported as a failed connection, with no retry here.
        if (code == 0) {
            ProfileUtils.handleProfile(profile, this)
        } else {
            workStateListener()?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnectFailed, deviceModel())
        }
    }

    fun onProtocolLightIntensity(data: ByteArray?) {
        val strData = ByteUtil.byteToString(data)
        Logger.i("${getLogTag()} onProtolLightIntensit strData:$strData")
        // At least 5 characters are needed. Characters 2 and 3 are read as hex, so "0512AB" gives
        // 18.
        if (strData != null && strData.length > 4) {
            // Only solar-powered models report illumination. For any other power type the frame is
            // logged and ignored.
            if (deviceModel()?.getDevicePowerType() == PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeSolar) {
                val solar = strData.substring(2, 4)
                Logger.i("${getLogTag()} onProtolBattery illuminationStr:$solar")
                batteryInterface?.onIlluminationChanged(ByteUtil.hexToTen(solar))
            }
        }
    }

    /**
     * Remembers the battery UUIDs first, because the read issued at the end of this method and
     * later readDeviceBattery calls use the stored fields rather than the parameters.
     */
    override fun onNotifyUuidsSet(serviceUuid: UUID?, targetUUID: UUID?) {
        batteryServiceUuid = serviceUuid
        batteryCharacteristicUuid = targetUUID
        ScaleSdk.bleClient()?.enableNotify(
            deviceModel()?.getDeviceMac(),
            serviceUuid,
            targetUUID,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("${getLogTag()} batteryRead notify onResponse  code = $code")
                }

                override fun onNotify(service_uuid: UUID, character_uuid: UUID, value: ByteArray) {
                    if (deviceModel() != null) {
                        val hexString = ByteUtil.byteToString(value)

                        // Frames of two or more bytes carry the level in the first byte. toUByte
                        // keeps 0xC8 at 200 instead of -56, and 200 then fails the 1..100 check
                        // and is reported as (-1, -1).
                        if (value.size > 1) {
                            // 首字节即为当前电量
                            val power = value[0].toUByte().toInt()
                            if (power in 1..100) {
                                Logger.d("${getLogTag()}batteryRead notify 电量 = $power")
                                deviceModel()?.setDevicePower(power)
                                batteryInterface?.onBatteryChanged(power, 0)
                            } else {
                                Logger.e("${getLogTag()}batteryRead read 电量 不支持 hex=$hexString")
                                batteryInterface?.onBatteryChanged(-1, -1)
                            }
                        } else {
                            // 十六进制字符串
                            try {
                                val power = ByteUtil.hexToTen(hexString)
                                if (power in 1..100) {
                                    Logger.d("${getLogTag()}batteryRead notify 电量 = $power")
                                    deviceModel()?.setDevicePower(power)
                                    batteryInterface?.onBatteryChanged(power, 0)
                                } else {
                                    Logger.e("${getLogTag()}batteryRead read 电量 不支持 hex=$hexString")
                                    batteryInterface?.onBatteryChanged(-1, -1)
                                }
                            } catch (e: Exception) {
                                batteryInterface?.onBatteryChanged(-1, -1)
                                Logger.e("${getLogTag()}batteryRead catch 电量 不支持 hex=$hexString")
                            }
                        }
                    }

                    // Runs for every notification, even when no device model is set. Solar models
                    // therefore get illumination from the same frames that carry the battery
                    // level.
                    onProtocolLightIntensity(value)
                }
            })
        // A single immediate read, so illumination is known before the first notification arrives.
        ScaleSdk.bleClient()?.readCharacteristic(
            deviceModel()?.getDeviceMac(),
            batteryServiceUuid,
            batteryCharacteristicUuid
        ) { _, data ->
            onProtocolLightIntensity(data)
        }
    }

    override fun onTargetWrite(serviceUuid: UUID?, targetUUID: UUID?) {
        Logger.d("${getLogTag()} targetWrite serviceUUID: $serviceUuid uuid: $targetUUID")
        this.serviceUuid = serviceUuid
        this.characteristicUuid = targetUUID
        // The OTA command sender is given the same device, client and write UUIDs, so OTA writes
        // and normal commands share one characteristic.
        OtaManager.holder.get()?.getCommandSender()?.deviceModel = deviceModel()
        OtaManager.holder.get()?.getCommandSender()?.bleClient = ScaleSdk.bleClient()
        OtaManager.holder.get()?.getCommandSender()?.setUuids(serviceUuid, characteristicUuid)

        // Writable is reported 200 ms later on an IO coroutine, after the UUIDs above are stored,
        // so the listener is never called on the discovery callback's thread.
        IoDispatcherHolder.scope.launch(Dispatchers.IO) {
            delay(200L)
            workStateListener()?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateWritable, deviceModel())
        }
    }

    override fun onTargetResponse(serviceUuid: UUID?, targetUUID: UUID?) {
        Logger.d("targetResponse serviceUUID: $serviceUuid uuid: $targetUUID")
        // Every notification on this characteristic goes to the single shared notifyListener,
        // which routes it by the device's function type.
        ScaleSdk.bleClient()?.enableNotify(
            deviceModel()?.getDeviceMac(),
            serviceUuid,
            targetUUID,
            notifyListener
        )
    }

    override fun onOtaResponse1(serviceUuid: UUID?, targetUUID: UUID?) {
        // Without a device model the OTA sender would get null, so the response is logged and
        // dropped instead.
        if (deviceModel() == null) {
            Logger.e("targetResponseOTA1 currentDevice is null")
            return
        }
        OtaManager.holder.get()?.getCommandSender()?.deviceModel = deviceModel()
        OtaManager.holder.get()?.getCommandSender()?.bleClient = ScaleSdk.bleClient()
        OtaManager.holder.get()?.getCommandSender()?.handleResponse1(serviceUuid, targetUUID)
    }

    override fun onOtaResponse2(serviceUuid: UUID?, targetUUID: UUID?) {
        if (deviceModel() == null) {
            Logger.e("targetResponseOTA2 currentDevice is null")
            return
        }
        OtaManager.holder.get()?.getCommandSender()?.deviceModel = deviceModel()
        OtaManager.holder.get()?.getCommandSender()?.bleClient = ScaleSdk.bleClient()
        OtaManager.holder.get()?.getCommandSender()?.handleResponse2(serviceUuid, targetUUID)
    }

    /**
     * Only stores the list. Nothing is read until readDeviceInfo is called.
     */
    override fun onCharacteristicsSet(
        serviceUuid: UUID?,
        characterList: List<BleGattCharacter>?
    ) {
        infoServiceUuid = serviceUuid
        characteristics = characterList
    }

    /**
     * One instance per worker, so enableNotify in onTargetResponse always registers the same
     * callback.
     */
    private val notifyListener = NotifyCallback()

    private inner class NotifyCallback : BleNotifyCallback {
        override fun onResponse(code: Int) {
            Logger.d("bleNotifyResponse code: $code")
        }

        override fun onNotify(service_uuid: UUID, character_uuid: UUID, value: ByteArray) {
            executor()?.execute {
                // Supported function types go through the shared ConfigWifiFilter as raw bytes. All
                // others go to the factory as a string.
                if (DeviceConfigRepository.isWifiSupported(deviceModel()?.getDeviceFuncType())) {
                    ConfigWifiFilter.getInstance().handleReceivedData(value, deviceModel())
                } else {
                    val correctContent = ByteUtil.byteToString(value)
                    deviceModel()?.let { model ->
                        ScaleDataManager.factory.get()?.receiveData(correctContent, model)
                    }
                }
            }
        }
    }

    private inner class MtuCallback {
        /**
         * Status 0 means the ATT MTU negotiation succeeded. The scale is then queried with 0200
         * for its application-level MTU, and this path does not call onMtuChanged itself. On any
         * other status the MTU is fixed at 20 and reported at once on an IO coroutine.
         */
        fun onMtuResult(status: Int, mtu: Int?) {
            Logger.d("${getLogTag()} requestMtu ATT协商结果 status = $status mtu = $mtu")
            if (status == 0) {
                Logger.d("${getLogTag()} requestMtu 发送0200查询秤端应用层MTU")
                getWriteSender(serviceUuid, characteristicUuid).sendBytes(ByteUtil.stringToBytes("0200"), null)
            } else {
                deviceModel()?.setMtu(20)
                IoDispatcherHolder.scope.launch(Dispatchers.IO) {
                    workStateListener()?.onMtuChanged(deviceModel())
                }
            }
        }
    }

    fun setDataChangeListener(dataChangeListener: ScaleDataChangeListener) {
        // Sets the parser callback that receives parsed data from the factory. The setter goes
        // through factory.get() without a null check, unlike most other calls in this class.
        ScaleDataManager.factory.get().parser.callback = dataChangeListener
    }

    /**
     * Returns early with only a log when either the device model or the client is missing, so no
     * MTU result is reported in those cases.
     */
    fun requestMtu() {
        if (deviceModel() == null) {
            Logger.e("${getLogTag()} requestMtu deviceModel is null")
            return
        }
        val bluetoothClient = ScaleSdk.bleClient()
        if (bluetoothClient == null) {
            Logger.e("${getLogTag()} requestMtu bluetoothClient is null")
            return
        }
        // The main callback is installed before the MTU request, so a reply handled by
        // ConfigWifiFilter finds it in place. It reports onMtuChanged on an IO coroutine with the
        // model it gets, cast to PPDeviceModel or null.
        ConfigWifiFilter.getInstance().setMainCallback { model ->
            IoDispatcherHolder.scope.launch(Dispatchers.IO) {
                workStateListener()?.onMtuChanged(model as? PPDeviceModel)
            }
        }

        Logger.d("${getLogTag()} requestMtu 开始请求mtu")
        bluetoothClient.requestMtu(deviceModel()?.getDeviceMac(), BleConstants.mtuUuid, MtuCallback()::onMtuResult)
    }

    fun sendCommandF500(callback: WifiCallback?, sendCallback: SendStateCallback? = null) {
        // The Wi-Fi state listener is replaced before the write, so the reply goes to this call's
        // callback.
        ConfigWifiFilter.getInstance().setStateListener(callback)
        val command = "F500"
        val bytes = ByteUtil.stringToBytes(command)
        getWriteSender(serviceUuid, characteristicUuid).connection.send(bytes, sendCallback)
    }

    fun sendFd44Command(callback: SendStateCallback? = null) {
        val fd44Command = "FD440000000000000000"
        var bytes = ByteUtil.stringToBytes(fd44Command)
        // The 10-byte frame passes through ByteUtil.getXor before it is sent. sendCommandFd43 and
        // sendCalibrateCommand build their frames the same way.
        bytes = ByteUtil.getXor(bytes)

        getWriteSender(serviceUuid, characteristicUuid).connection.send(bytes, callback)
    }

    /**
     * Nothing is read and the callback is never invoked when no device model is set. The callback
     * is still stored in batteryInterface.
     */
    fun readDeviceBattery(callback: DeviceInfoCallback?) {
        batteryInterface = callback
        if (deviceModel() != null) {
            Logger.d("${getLogTag()}readDeviceBattery read 电量 characterBatteryUUID = ${batteryCharacteristicUuid?.toString()}")
            ScaleSdk.bleClient()?.readCharacteristic(
                deviceModel()?.getDeviceMac(),
                batteryServiceUuid,
                batteryCharacteristicUuid
            ) { code, data ->
                val hexString = ByteUtil.byteToString(data)
                try {
                    // Uses the same decoding as the battery notify path: with two or more bytes,
                    // the first unsigned byte is the level. Otherwise the string form goes through
                    // hexToTen, and null data also takes that branch. Any exception becomes
                    // onBatteryChanged(-1, -1).
                    if (data != null && data.size > 1) {
                        val dataHex = ByteUtil.byteToString(data)
                        val power = data[0].toUByte().toInt()
                        if (power in 1..100) {
                            Logger.d("${getLogTag()}batteryRead notify 电量 = $power")
                            deviceModel()?.setDevicePower(power)
                            callback?.onBatteryChanged(power, 0)
                        } else {
                            Logger.e("${getLogTag()}batteryRead read 电量 不支持 hex=$dataHex")
                            callback?.onBatteryChanged(-1, -1)
                        }
                    } else {
                        val power = ByteUtil.hexToTen(hexString)
                        if (power in 1..100) {
                            Logger.d("${getLogTag()}readDeviceBattery 电量=$power")
                            deviceModel()?.setDevicePower(power)
                            callback?.onBatteryChanged(power, 0)
                        } else {
                            Logger.e("${getLogTag()}readDeviceBattery 电量 不支持 hex=$hexString i=$code")
                            callback?.onBatteryChanged(-1, -1)
                        }
                    }
                } catch (e: Exception) {
                    Logger.e("${getLogTag()}readDeviceBattery catch 电量 不支持 hex=$hexString i=$code")
                    callback?.onBatteryChanged(-1, -1)
                }
            }
        }
    }

    /**
     * Builds the write sender for the current UUIDs and reads its connection, discarding the
     * result. Nothing is sent.
     */
    fun prepareWrite() {
        getWriteSender(serviceUuid, characteristicUuid).connection
    }

    fun sendTimeSync(callback: SendStateCallback? = null) {
        // UTC is chosen when any of three conditions holds: the device supports Wi-Fi, its
        // calculation type is Alternate4_1, or zoneType is UTC. For example, a Wi-Fi model with
        // zoneType System still gets UTC time.
        val needUtcTime = DeviceConfigRepository.isWifiSupported(deviceModel()?.getDeviceFuncType()) ||
                deviceModel()?.getDeviceCalcuteType() == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1 ||
                zoneType == PPZoneType.PPZoneTypeUTC

        if (needUtcTime) {
            sendUtcTime(callback)
        } else {
            getWriteSender(serviceUuid, characteristicUuid).sendSyncTimeData(callback)
        }
    }

    fun sendUtcTime(callback: SendStateCallback? = null) {
        val connection = getWriteSender(serviceUuid, characteristicUuid).connection

        // The clock is formatted in GMT+0 as six slash-separated fields. Each field is parsed as a
        // decimal Int and converted with decimal2Hex, so the frame is F1 followed by year, month,
        // day, hour, minute and second.
        val calendar: DateFormat = SimpleDateFormat("yyyy/MM/dd/HH/mm/ss", Locale.getDefault())
        calendar.timeZone = TimeZone.getTimeZone("Etc/GMT+0")
        val utctime = calendar.format(Date())
        Logger.d("UTC-0 发送UTC时间 : utctime = $utctime")
        System.out.println("utc:$utctime")

        val times = utctime.split("/")
        val builder = StringBuilder("F1")
        for (time in times) {
            builder.append(ByteUtil.decimal2Hex(time.toInt()))
        }
        val bytes = ByteUtil.stringToBytes(builder.toString())
        // The frame is posted to the connection's handler and sent 300 ms later, so the callback
        // fires after that delay rather than before this method returns.
        connection.handler.postDelayed(SendRunnable(connection, bytes, callback), 300)
    }

    fun applyZoneType(zoneType: PPZoneType, callback: ((Int) -> Unit)? = null) {
        // Stored before the send, so sendTimeSync in the System branch no longer sees UTC. That
        // branch then picks UTC only for Wi-Fi or Alternate4_1 devices.
        this.zoneType = zoneType
        // The Int callback receives 0 when the send succeeds and 1 for any other state.
        val sendCallback: SendStateCallback? = callback?.let { ZoneSendCallback(it) }
        when (zoneType) {
            PPZoneType.PPZoneTypeSystem -> sendTimeSync(sendCallback)
            PPZoneType.PPZoneTypeUTC -> sendUtcTime(sendCallback)
        }
    }

    fun readDeviceInfo(callback: DeviceInfoCallback?, sendCallback: SendStateCallback? = null) {
        batteryInterface = callback
        // Does nothing while characteristics is null. An empty list makes last() throw
        // NoSuchElementException. Every entry is read, and the last entry is passed along as the
        // marker for completion.
        characteristics?.let { chars ->
            val utils = chars.last()
            for (util in chars) {
                val fUUID = util.uuid
                readCharacteristic(fUUID, callback, utils, sendCallback)
            }
        }
    }

    fun readCharacteristic(target: UUID, deviceInfoInterface: DeviceInfoCallback?, utils: BleGattCharacter, sendCallback: SendStateCallback? = null) {
        val targetStr = target.toString()
        ScaleSdk.bleClient()?.readCharacteristic(
            deviceModel()?.getDeviceMac(),
            infoServiceUuid,
            target
        ) { _, data ->
            val outData = ByteUtil.hexStringToString(ByteUtil.byteToString(data))
            when {
                targetStr.contains("00002a24") -> {
                    Logger.d("modelNumber = $outData")
                    deviceModel()?.setModelNumber(outData)
                    // Only devices named Health Scale5 sync time here. A model number of UTC-0
                    // selects the UTC frame, and any other value goes through sendTimeSync's own
                    // choice.
                    if ("Health Scale5" == deviceModel()?.getDeviceName()) {
                        if (outData == "UTC-0") {
                            sendUtcTime(sendCallback)
                        } else {
                            sendTimeSync(sendCallback)
                        }
                    }
                }
                targetStr.contains("00002a28") -> {
                    Logger.d("softwareRevision = $outData")
                    deviceModel()?.setSoftwareVersion(outData)
                }
                targetStr.contains("00002a26") -> {
                    Logger.d("firmwareVersion = $outData")
                    deviceModel()?.setFirmwareVersion(outData)
                }
                targetStr.contains("00002a27") -> {
                    Logger.d("hardwareRevision = $outData")
                    deviceModel()?.setHardwareVersion(outData)
                }
                targetStr.contains("00002a25") -> {
                    Logger.d("serialNumber = $outData")
                    deviceModel()?.setSerialNumber(outData)
                }
            }

            // onDeviceInfo fires when the read of the last-listed characteristic completes. Reads
            // finish asynchronously, so this depends on its callback arriving after the others.
            val uuid = utils.uuid.toString()
            if (uuid.contains(targetStr)) {
                if (deviceInfoInterface != null) {
                    deviceInfoInterface.onDeviceInfo(deviceModel())
                } else {
                    Logger.e("readDeviceInfoFromCharcter deviceInfoInterface is null")
                }
            }
        }
    }

    /**
     * Performs one read of the battery characteristic for illumination only. Notifications are
     * enabled in onNotifyUuidsSet, not here.
     */
    fun subscribeBatteryNotify() {
        ScaleSdk.bleClient()?.readCharacteristic(
            deviceModel()?.getDeviceMac(),
            batteryServiceUuid,
            batteryCharacteristicUuid
        ) { _, data ->
            onProtocolLightIntensity(data)
        }
    }

    fun requestHistoryData(historyDataInterface: HistoryCallback, sendCallback: SendStateCallback? = null) {
        deviceModel()?.let { model ->
            val funcType = model.getDeviceFuncType()
            // The history flag is tested as a bit mask. The request is sent only when every bit of
            // the history type is set in funcType. With no device model, nothing is sent and no
            // callback is called.
            if ((funcType and PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.getType()) == PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.getType()) {
                // The history callback is installed on the parser before F200 is written, so the
                // parsed reply reaches it.
                ScaleDataManager.factory.get().parser.historyCallback = historyDataInterface
                val command = "F200"
                val connection = getWriteSender(serviceUuid, characteristicUuid).connection
                connection.send(ByteUtil.stringToBytes(command), sendCallback)
            } else {
                Logger.e("The device does not support history data")
            }
        }
    }

    fun sendCommandF100(sendCallback: SendStateCallback? = null, deviceInfoInterface: DeviceInfoCallback?) {
        batteryInterface = deviceInfoInterface
        // The same callback is stored for battery updates and for parsed device info. F100 is then
        // sent 300 ms later through the handler.
        ScaleDataManager.factory.get().parser.deviceInfoCallback = deviceInfoInterface
        val connection = getWriteSender(serviceUuid, characteristicUuid).connection
        connection.handler.postDelayed(SendRunnable(connection, ByteUtil.stringToBytes("F100"), sendCallback), 300)
    }

    fun syncUnit(utiltyype: PPUnitType?, userModelBack: PPUserModel, sendCallback: SendStateCallback? = null) {
        Logger.d("${getLogTag()} syncUnit:$utiltyype")
        // The unit frame's layout is not in the tree: nothing is sent.
        sendCallback?.onSendState(PPScaleSendState.PP_SEND_FAIL)
    }

    fun sendCalibrateCommand(callback: ((Int) -> Unit)?) {
        // The callback receives 1 only when the listener gets true. Both false and null map to 0.
        ConfigWifiFilter.getInstance().setHeartRateCallback { on -> callback?.invoke(if (on == true) 1 else 0) }
        val fdA0Command = "FDA00000000000000000"
        var bytes = ByteUtil.stringToBytes(fdA0Command)
        bytes = ByteUtil.getXor(bytes)

        getWriteSender(serviceUuid, characteristicUuid).connection.send(bytes, null)
    }

    fun updateCA(caTag: String, callback: CaCallback?, mtu: Int, sendCallback: SendStateCallback? = null) {
        // The CA callback is set on the factory before any packet is sent, so replies handled
        // there reach it.
        ScaleDataManager.factory.get()?.setCallback(callback)

        var hexStr = ByteUtil.stringToHexString(caTag)
        // The terminator is appended only when missing, so a tag that already ends with it is not
        // doubled.
        if (!hexStr.endsWith("0d0a00")) {
            hexStr = "$hexStr" + "0d0a00"
        }
        Logger.d("${getLogTag()} updateCA hexStr length: ${hexStr.length} mtu: $mtu")
        // The mtu argument sets each packet's size, and the packets carry command type 0x01. An
        // empty result means the data was empty, the MTU was 7 or less, or more than 255 packets
        // were needed, and it is reported as PP_SEND_FAIL.
        val dataPackages = splitPackets(hexStr, mtu, 0x01.toByte())
        if (dataPackages.isEmpty()) {
            Logger.e("${getLogTag()} updateCA: no packages to send")
            sendCallback?.onSendState(PPScaleSendState.PP_SEND_FAIL)
            return
        }
        val writeCharacteristic = characteristicUuid
        getWriteSender(serviceUuid, writeCharacteristic).sendMessage(dataPackages, sendCallback)
    }

    fun fetchCaInfo(callback: CaCallback?, sendCallback: SendStateCallback? = null) {
        ScaleDataManager.factory.get()?.setCallback(callback)
        val command = "F60100020000F5"
        val bytes = ByteUtil.stringToBytes(command)
        Logger.d("${getLogTag()} fetchCAInfo send cmd: $command")
        // Sent through sendBytes, as the 0200 query is, instead of through connection.send as most
        // other commands are.
        getWriteSender(serviceUuid, characteristicUuid).sendBytes(bytes, sendCallback)
    }

    fun clearOtaState() {
        otaFileName = ""
        // Clears the stored file name and calls stop on the OTA manager. Nothing is sent to the
        // scale.
        OtaManager.holder.get()?.stop()
    }

    fun startOta(context: Context?, firmwarePath: String?, otaListener: OtaStateListener?) {
        otaFileName = firmwarePath
        OtaManager.holder.get()?.addOnOtaStateListener(otaListener)
        // OTA mode is set on the command sender before prepareOta, and the update starts only when
        // prepareOta reports ready. Otherwise the listener gets state 0. With no OtaManager
        // instance, none of these calls runs.
        OtaManager.holder.get()?.getCommandSender()?.isOtaMode = true
        OtaManager.holder.get()?.prepareOta { ready ->
            if (ready) {
                OtaManager.holder.get()?.startUpdate(firmwarePath, context)
            } else {
                otaListener?.onStateChanged(0)
            }
        }
    }

    override fun disconnect() {
        // The timeout is set to zero first. F300 is then sent 300 ms later, and disconnect,
        // clearRequest and refreshCache run in its send callback for any reported state, success
        // or not. Teardown therefore waits for that callback.
        setTimeout(0L)
        val sender = getWriteSender(serviceUuid, characteristicUuid)
        val disconnectCallback = object : SendStateCallback {
            override fun onSendState(state: PPScaleSendState?) {
                Logger.d("${getLogTag()} disConnect")
                ScaleSdk.bleClient()?.disconnect(deviceModel()?.getDeviceMac())
                ScaleSdk.bleClient()?.clearRequest(deviceModel()?.getDeviceMac(), 0)
                ScaleSdk.bleClient()?.refreshCache(deviceModel()?.getDeviceMac())
            }
        }
        val connection = sender.connection
        val bytes = ByteUtil.stringToBytes("F300")
        connection.handler.postDelayed(SendRunnable(connection, bytes, disconnectCallback), 300)
    }

    fun sendOtaCommand(callback: SendStateCallback? = null) {
        val data = "AT+OTA"
        // The text is turned into a hex string and then back into bytes before it is written raw
        // to the command characteristic.
        var bytes = ByteUtil.stringToBytes(ByteUtil.stringToHexString(data))
        getWriteSender(serviceUuid, characteristicUuid).connection.send(bytes, callback)
    }

    fun sendOtaFile(firmwarePath: String?, context: Context?) {
        OtaManager.holder.get()?.startUpdate(firmwarePath, context)
    }

    fun sendWifiConfig(ssid: String, password: String?, callback: WifiCallback?, sendCallback: SendStateCallback? = null) {
        ConfigWifiFilter.getInstance().setStateListener(callback)
        // An empty SSID sends nothing and reports CONFIG_STATE_OTHER_FAIL only when a callback
        // exists. Otherwise it is silent.
        if (!TextUtils.isEmpty(ssid)) {
            val sender = getWriteSender(serviceUuid, characteristicUuid)
            val wifiCallback: SendStateCallback = WifiSendCallback(sendCallback, callback)
            val connection = sender.connection
            // The SSID/password packets' layout is not in the tree: the SDK's stand-in hands them over.
            WifiScaleSdkStandIn.sendWifiConfig(deviceModel()?.getDeviceMac(), ssid, password, wifiCallback)
        } else if (callback != null) {
            callback.onConfigStateResult(PPConfigWifiAppleStateMenu.CONFIG_STATE_OTHER_FAIL)
        }
    }

    fun sendCommandF400(callback: WifiCallback?, sendCallback: SendStateCallback? = null) {
        ConfigWifiFilter.getInstance().setStateListener(callback)
        val command = "F400"
        val bytes = ByteUtil.stringToBytes(command)

        getWriteSender(serviceUuid, characteristicUuid).connection.send(bytes, sendCallback)
    }

    fun sendServerDomain(domain: String, callback: WifiCallback?, sendCallback: SendStateCallback? = null) {
        ConfigWifiFilter.getInstance().setStateListener(callback)
        var cleanDomain = domain
        if (cleanDomain.contains("http://")) {
            cleanDomain = cleanDomain.replace("http://", "")
        }
        // The F800 domain packet's layout is not in the tree: the SDK's stand-in hands it over.
        WifiScaleSdkStandIn.sendServerDomain(deviceModel()?.getDeviceMac(), cleanDomain, callback, sendCallback)
    }

    fun sendCommandF201(callback: SendStateCallback? = null) {
        val command = "F201"
        val bytes = ByteUtil.stringToBytes(command)
        getWriteSender(serviceUuid, characteristicUuid).connection.send(bytes, callback)
    }

    fun sendCommandF501(callback: WifiCallback?, sendCallback: SendStateCallback? = null) {
        ConfigWifiFilter.getInstance().setStateListener(callback)
        // Resets the filter's parse state, start time and collected domain hex before F501 is
        // written, so the reply is parsed from a clean state rather than joined to an earlier one.
        ConfigWifiFilter.getInstance().let { holder ->
            holder.parseState = -1
            holder.startTime = -1L
            holder.wifiDomainHex = ""
            holder.wifiDomainHexLen = 0
        }
        val command = "F501"
        val bytes = ByteUtil.stringToBytes(command)
        getWriteSender(serviceUuid, characteristicUuid).connection.send(bytes, sendCallback)
    }

    fun sendCommandF300(callback: SendStateCallback? = null) {
        val command = "F300"
        val bytes = ByteUtil.stringToBytes(command)
        getWriteSender(serviceUuid, characteristicUuid).connection.send(bytes, callback)
    }

    fun sendCommandFd43(callback: SendStateCallback? = null) {
        val command = "FD430000000000000000"
        var bytes = ByteUtil.stringToBytes(command)
        bytes = ByteUtil.getXor(bytes)
        getWriteSender(serviceUuid, characteristicUuid).connection.send(bytes, callback)
    }

    fun sendCommandF201Raw(callback: SendStateCallback?) {
        val connection = getWriteSender(serviceUuid, characteristicUuid).connection
        val bytes = ByteUtil.stringToBytes("F201")
        connection.send(bytes, callback)
    }

    fun sendCommandEF00(callback: SendStateCallback? = null, otaListener: OtaStateListener? = null) {
        // The OTA state listener is registered on ConfigWifiFilter as its device listener before
        // EF00 is written.
        ConfigWifiFilter.getInstance().setDeviceListener(otaListener)
        val command = "EF00"
        val bytes = ByteUtil.stringToBytes(command)
        getWriteSender(serviceUuid, characteristicUuid).connection.send(bytes, callback)
    }

    fun sendSetInfoCommand(setInfoInterface: DeviceCallback, callback: SendStateCallback?) {
        // The DeviceCallback is registered as the filter's Wi-Fi listener before F901 is written,
        // so the reply reaches it.
        ConfigWifiFilter.getInstance().setWifiListener(setInfoInterface)
        val command = "F901"
        val bytes = ByteUtil.stringToBytes(command)
        getWriteSender(serviceUuid, characteristicUuid).connection.send(bytes, callback)
    }

    fun splitPackets(hexData: String, mtu: Int, commandType: Byte): List<ByteArray> {
        // 将16进制字符串转换为二进制数据
        val fullData = ByteUtil.stringToBytes(hexData)
        if (fullData.isEmpty()) {
            Logger.e("${getLogTag()} splitBluetoothData: 数据为空")
            return emptyList()
        }

        // Each packet is laid out as F6, the total packet count, the packet index from 0, and the
        // command type. The first packet adds the total length as low byte then high byte. The
        // payload follows, then one XOR checksum byte over everything before it.
        val HEADER_START = 0xF6.toByte() // 协议头部起始值

        // 1. 确定有效载荷容量
        val OVERHEAD1 = 7 // 第一包开销：6字节协议头部（起始字节、总包数、当前包号、命令类型、总数据长度低字节、总数据长度高字节）+ 1字节校验字节
        val OVERHEAD_OTHER = 5 // 后续包开销：4字节协议头部（起始字节、总包数、当前包号、命令类型）+ 1字节校验字节
        val capacityFirst = mtu - OVERHEAD1 // 第一包可用于数据载荷的字节数
        val capacityOther = mtu - OVERHEAD_OTHER // 后续包可用于数据载荷的最大字节数

        // With mtu 7, the first packet has no room for payload, so the data is refused.
        if (capacityFirst <= 0 || capacityOther <= 0) {
            Logger.e("${getLogTag()} splitBluetoothData: MTU 太小，无法容纳协议头")
            return emptyList()
        }


        // 2. 计算总包数 packetCount
        var packetCount = 1 // 至少有一包（第一包）
        // Ceiling division over what is left after the first packet. With mtu 20, the capacities
        // are 13 and 15. For 40 bytes, the remaining 27 need 2 more packets, so 3 in total.
        if (fullData.size > capacityFirst) {
            val remaining = fullData.size - capacityFirst
            packetCount += ((remaining + capacityOther - 1) / capacityOther) // 向上取整
        }
        // The count must fit the single count byte, so more than 255 packets are refused.
        if (packetCount > 255) {
            Logger.e("${getLogTag()} splitBluetoothData: 数据过长，总包数超过 255")
            return emptyList()
        }
        Logger.d("${getLogTag()} splitBluetoothData: 总包数 $packetCount, 数据长度 ${fullData.size}")


        // 3. 拼接参数并遍历切包
        val result = ArrayList<ByteArray>()
        var currentIndex = 0 // 当前已切包的数据位置

        for (n in 0 until packetCount) {
            val packet = ArrayList<Byte>()
            // 3a. 协议头部
            packet.add(HEADER_START)            // 起始值 0xF6
            packet.add(packetCount.toByte())    // 总包数
            packet.add(n.toByte())              // 当前包号 (n, 从0开始)
            packet.add(commandType)             // 命令类型
            // 4. 第一包特殊字段
            // 仅当 n == 0 (第一包) 时，添加 2 字节总数据长度
            if (n == 0) {
                packet.add((fullData.size and 0xFF).toByte()) // 总数据长度低字节
                packet.add((fullData.size shr 8 and 0xFF).toByte()) // 总数据长度高字节
            }
            // 3b. 数据载荷（长度为当前包容量）
            val currentCapacity = if (n == 0) capacityFirst else capacityOther
            // The last packet carries only what remains. In the 40-byte example, the packets hold
            // 13, 15 and 12 bytes, for sizes of 20, 20 and 17 including headers and checksum.
            val dataSizeToCopy = minOf(currentCapacity, fullData.size - currentIndex)
            // 复制数据
            for (i in 0 until dataSizeToCopy) {
                packet.add(fullData[currentIndex + i])
            }
            currentIndex += dataSizeToCopy

            // 3c. 校验字节 (XOR 校验和)
            var checksum: Byte = 0
            for (byte in packet) {
                checksum = (checksum.toInt() xor byte.toInt()).toByte()
            }
            packet.add(checksum) // 校验字节
            Logger.d("${getLogTag()} splitBluetoothData: 第 $n 包，长度 ${packet.size} 字节")

            // 转换为ByteArray并添加到结果中
            result.add(packet.toByteArray())
        }
        Logger.d("${getLogTag()} splitBluetoothData: 拆包完成，共 ${result.size} 包")

        return result
    }

    inner class WifiSendCallback(
        private val callback: SendStateCallback?,
        private val messageCallback: WifiCallback?
    ) : SendStateCallback {

        override fun onSendState(pPScaleSendState: PPScaleSendState?) {
            callback?.onSendState(pPScaleSendState)

            // The caller's send callback always gets the raw state. Any state other than
            // PP_SEND_SUCCESS, null included, is also reported to the Wi-Fi callback as
            // CONFIG_STATE_PASSWORD_ERR.
            if (pPScaleSendState != PPScaleSendState.PP_SEND_SUCCESS) {
                messageCallback?.onConfigStateResult(PPConfigWifiAppleStateMenu.CONFIG_STATE_PASSWORD_ERR)
            }
        }
    }

    inner class ZoneSendCallback(private val callback: (Int) -> Unit) : SendStateCallback {

        override fun onSendState(pPScaleSendState: PPScaleSendState?) {
            callback(if (pPScaleSendState == PPScaleSendState.PP_SEND_SUCCESS) 0 else 1)
        }
    }
}
