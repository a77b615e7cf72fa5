/*
 * Handles the connection callbacks for one scale device, turning its advertisements, notifications
 * and characteristic reads into parsed data or device fields. A successful connect hands the GATT
 * profile to ProfileUtils.handleProfile, and the BleCallback methods record the read service and
 * its characteristics, record the write UUIDs, and enable notifications for the response
 * characteristic. Search results and notify payloads are parsed on the executor and passed to
 * FoodScaleDataManager.parseData together with the current device model. The send methods build
 * their sender from writeServiceUuid and writeCharUuid, which only onTargetWrite assigns, so they
 * depend on that callback having run first.
 */
package unnamed

import com.dornenex.bluetooth.library.model.BleGattCharacter
import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.business.state.PPBleWorkState
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.util.UnitUtil
import java.util.UUID

class BleDeviceConnection : BaseScaleConnector(), BleCallback {

    /**
     * Service used by readCharacteristicInfo for every device-info read; set only in
     * onCharacteristicsSet.
     */
    var serviceUuid: UUID? = null
    var notifyServiceUuid: UUID? = null
    var notifyCharUuid: UUID? = null
    var writeServiceUuid: UUID? = null
    var writeCharUuid: UUID? = null

    /**
     * Characteristics read by readDeviceInfo; the last entry marks when the device-info callback
     * fires.
     */
    var characteristics: List<BleGattCharacter>? = null
    var deviceInfoCallback: DeviceInfoCallback? = null

    /**
     * Code 0 is treated as success; any other code reports ConnectFailed with the current device
     * model.
     */
    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        Logger.e("connect device onResponse code:$code deviceMac${deviceModel()?.deviceMac}")
        if (code == 0) {
            ProfileUtils.handleProfile(profile, this)
        } else {
            workStateListener()?.onWorkStateChanged(
                PPBleWorkState.PPBleWorkStateConnectFailed,
                deviceModel(),
            )
        }
    }

    override fun onSearchResult(data: String?) {
        // A null search result is dropped, and parsing runs on the executor only when executor()
        // is non-null.
        data?.let { searchData ->
            executor()?.execute {
                handleSearchResponse(this, searchData)
            }
        }
    }


    override fun onCharacteristicsSet(serviceUUID: UUID?, cList: List<BleGattCharacter>?) {
        this.serviceUuid = serviceUUID
        this.characteristics = cList
    }

    override fun onNotifyUuidsSet(serviceUUID: UUID?, uuid: UUID?) {}


    /**
     * Storing these UUIDs is what lets the send methods build a writer, and the Writable state is
     * reported only after both are stored.
     */
    override fun onTargetWrite(serviceUUID: UUID?, uuid: UUID?) {
        Logger.d("targetWrite serviceUUID: $serviceUUID uuid: $uuid")
        this.writeServiceUuid = serviceUUID
        this.writeCharUuid = uuid
        workStateListener()?.onWorkStateChanged(
            PPBleWorkState.PPBleWorkStateWritable,
            deviceModel(),
        )
    }


    override fun onTargetResponse(serviceUUID: UUID?, uuid: UUID?) {
        Logger.d("targetResponse serviceUUID: $serviceUUID uuid: $uuid")
        // Notifications from this characteristic go to notifyListener, which parses them off the
        // callback thread.
        ScaleSdkSettings.Defaults.bleClient()?.enableNotify(
            deviceModel()?.deviceMac,
            serviceUUID, uuid, notifyListener
        )
    }

    fun setDataChangeListener(dataChangeListener: FoodScaleCallback) {
        // The listener is stored on the FoodScaleDataManager singleton rather than on this
        // connection, so it receives whatever parseData produces.
        FoodScaleDataManager.getInstance().dataChangeListener = dataChangeListener
    }

    fun requestData(sendStateCallback: SendStateCallback?) {
        val sender = getWriteSender(writeServiceUuid, writeCharUuid)
        sender.sendSyncTimeData(sendStateCallback)
    }

    fun sendSwitch(on: Boolean, sendStateCallback: SendStateCallback?) {
        val sender = getWriteSender(writeServiceUuid, writeCharUuid)
        // The command is a fixed hex string with one byte chosen by on, converted to bytes and
        // passed through ByteUtil.getXor before sending.
        val cmd = ByteUtil.getXor(
            ByteUtil.stringToBytes("FD41${if (on) "01" else "00"}00000000000000")
        )
        sender.connection.send(cmd, sendStateCallback)
    }

    fun sendUnitType(type: PPUnitType?, sendStateCallback: SendStateCallback?) {
        val sender = getWriteSender(writeServiceUuid, writeCharUuid)
        // The unit code from UnitUtil.ppKorreUnitToInt is turned into hex by decimal2Hex and
        // placed right after the prefix, ahead of the fixed padding.
        val cmd =
            ByteUtil.getXor(ByteUtil.stringToBytes(
                "FD00" +
                        ByteUtil.decimal2Hex(UnitUtil.ppKorreUnitToInt(type)) +
                        "00000000000000"
            ))
        sender.connection.send(cmd, sendStateCallback)
    }


    fun sendResetCommand(sendStateCallback: SendStateCallback?) {
        val sender = getWriteSender(writeServiceUuid, writeCharUuid)
        val cmd = ByteUtil.getXor(ByteUtil.stringToBytes("FD320000000000000000"))
        sender.connection.send(cmd, sendStateCallback)
    }

    fun readDeviceInfo(callback: DeviceInfoCallback?) {
        // With null characteristics nothing is read and the callback never fires; otherwise every
        // characteristic is read once.
        characteristics?.let { cList ->
            val lastCharacter: BleGattCharacter = cList[cList.size - 1]
            Logger.d("${getLogTag()} readDeviceInfo lastCharacter: ${lastCharacter.uuid}")
            for (c in cList) {
                val uuid = c.uuid
                readCharacteristicInfo(uuid, callback, lastCharacter)
            }
        }
    }

    private fun readCharacteristicInfo(
        uuid: UUID,
        callback: DeviceInfoCallback?,
        lastCharacter: BleGattCharacter
    ) {
        val uuidStr = uuid.toString()
        // The read completes asynchronously, and its result goes to onDeviceInfoRead together with
        // this instance and the last characteristic.
        ScaleSdkSettings.Defaults.bleClient()?.readCharacteristic(
            deviceModel()?.deviceMac,
            serviceUuid,
            uuid
        ) {code, data ->
            onDeviceInfoRead(this, uuidStr, lastCharacter, callback, code, data)
        }
    }


    private val notifyListener: BleNotifyCallback = object : BleNotifyCallback {
        override fun onResponse(code: Int) {
            Logger.d("bleNotifyResponse code: $code")
        }

        // Parsing is moved to the executor, so the BLE callback thread is not blocked by
        // parseData.
        override fun onNotify(serviceUUID: UUID, characterUUID: UUID, data: ByteArray) {
            executor()?.execute {
                handleNotifyData(data, this@BleDeviceConnection)
            }
        }
    }

    companion object {

        /**
         * Takes the connection explicitly because the companion object has no instance of its own.
         */
        private fun handleSearchResponse(
            mp: BleDeviceConnection,
            data: String
        ) {
            // use mp to access instance properties/methods
            mp.deviceModel()?.let {
                // offsets are counted in hex characters (two per byte)
                if (data.length > 0 && data.length >= it.advLength * 2) {
                    val macStart = it.macAddressStart
                    // Offsets are hex characters, so the slice starts one byte after
                    // macAddressStart; for macAddressStart 3, start is 8 and end is 30, which
                    // yields 22 characters, or 11 bytes.
                    val start = (macStart + 1) * 2
                    val end = start + 22
                    // A payload too short for the 22-character slice is logged instead of parsed.
                    if (end <= data.length) {
                        val realData = data.substring(start, end)
                        FoodScaleDataManager.getInstance().parseData(
                            realData, mp.deviceModel()
                        )
                    } else {
                        Logger.e("${mp.getLogTag()} onSearchResponse len error data:$data startPosition:$start")
                    }
                } else {
                    Logger.e("${mp.getLogTag()} onSearchResponse len error data:$data advLength:${it.advLength}")
                }
            }
        }

        private fun handleNotifyData(
            data: ByteArray?,
            mp: BleDeviceConnection
        ) {
            // use mp to access instance members if needed
            val dataStr = ByteUtil.byteToString(data)
            // forward to FoodScaleDataManager
            FoodScaleDataManager.getInstance().parseData(dataStr, mp.deviceModel())
        }

        private fun onDeviceInfoRead(
            mp: BleDeviceConnection,
            uuidStr: String,
            lastCharacter: BleGattCharacter,
            callback: DeviceInfoCallback?,
            code: Int,
            data: ByteArray?
        ) {
            // The raw bytes become a hex string and then, through hexStringToString, the text that
            // is stored in the device model.
            val hex = ByteUtil.hexStringToString(ByteUtil.byteToString(data))
            Logger.d("${mp.getLogTag()} readDeviceInfoFromCharcter uuid:$uuidStr")
            // Matching is by substring on the lowercase UUID text; a UUID that matches none of the
            // three still counts toward completion below.
            if (uuidStr.contains("00002a24")) {
                Logger.d("${mp.getLogTag()} modelNumber = $hex")
                mp.deviceModel()?.modelNumber = hex
            } else if (uuidStr.contains("00002a28")) {
                Logger.d("${mp.getLogTag()} softwareRevision = $hex")
                mp.deviceModel()?.softwareVersion = hex
            } else if (uuidStr.contains("00002a25")) {
                Logger.d("${mp.getLogTag()} serialNumber = $hex")
                mp.deviceModel()?.serialNumber = hex
            }
            val s = lastCharacter.uuid.toString()
            // The callback fires when the read of the last listed characteristic returns, whatever
            // its code.
            if (s.contains(uuidStr)) {
                callback?.onDeviceInfo(mp.deviceModel())
            }
        }
    }

}
