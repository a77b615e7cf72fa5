/*
 * Bridges BLE callbacks for a food scale into the shared FoodScaleDataManager parser, and turns a
 * few settings requests into byte commands. After a successful connect, the GATT profile is handed
 * on together with this object. onTargetWrite records the write service and characteristic and
 * reports the writable state, while onTargetResponse subscribes to notifications through
 * notifyListener. Incoming data reaches parseData on the executor, either whole from notifications
 * or trimmed from search-result strings. The send methods build a hex string, convert it to bytes,
 * pass it through ByteUtil.getXor and write the result via getWriteSender using the stored UUIDs.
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

class BleScaleConnection : BaseScaleConnector(), BleCallback {

    /**
     * Both stay null until onTargetWrite runs, and every send method passes them to getWriteSender
     * as they are, so commands should only follow the writable state.
     */
    var serviceUuid: UUID? = null
    var characteristicUuid: UUID? = null

    private val notifyListener = object : BleNotifyCallback {
        override fun onResponse(code: Int) {
            Logger.d("bleNotifyResponse code: $code")
        }

        override fun onNotify(serviceUUID: UUID, characteristicUUID: UUID, data: ByteArray) {
            // Parsing runs on the executor rather than on the BLE callback; if executor() returns
            // null the packet is dropped. Notification data is parsed whole, unlike the trimmed
            // search-result path.
            executor()?.execute {
                val str = ByteUtil.byteToString(data)
                FoodScaleDataManager.getInstance().parseData(str, deviceModel)
            }
        }
    }

    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        Logger.e(
            getLogTag() + " connect device onResponse code:" + code + " deviceMac" + deviceModel
                ?.deviceMac
        )
        // Only code 0 counts as success, and the profile is then handed on together with this
        // connection; any other code reports PPBleWorkStateConnectFailed.
        if (code == 0) {
            ProfileUtils.handleProfile(profile, this)
        } else {
            workStateListener()?.onWorkStateChanged(
                PPBleWorkState.PPBleWorkStateConnectFailed,
                deviceModel
            )
        }
    }

    override fun onNotifyUuidsSet(
        serviceUuid: UUID?, @Suppress("UNUSED_PARAMETER") allRead: UUID?
    ) {
    }

    override fun onCharacteristicsSet(
        serviceUuid: UUID?, profiles: List<BleGattCharacter>?
    ) {
    }

    override fun onTargetWrite(serviceUUID: UUID?, characterUUID: UUID?) {
        Logger.d("targetWrite serviceUUID: $serviceUUID uuid: $characterUUID")
        serviceUuid = serviceUUID
        characteristicUuid = characterUUID
        workStateListener()?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateWritable, deviceModel)
    }

    override fun onSearchResult(value: String?) {
        value?.let { str ->
            executor()?.execute {
                handleNotifyString(str, this)
            }
        }
    }


    override fun onTargetResponse(serviceUUID: UUID?, characterUUID: UUID?) {
        Logger.d("targetResponse serviceUUID: $serviceUUID uuid: $characterUUID")
        val bleClient = ScaleSdkSettings.Defaults.bleClient()
        // Notifications are enabled for the device MAC with notifyListener, so later packets
        // arrive in its onNotify; if there is no bleClient, nothing is subscribed.
        bleClient?.enableNotify(
            deviceModel?.deviceMac,
            serviceUUID,
            characterUUID,
            notifyListener
        )
    }

    fun setUnit(unitType: PPUnitType?, resultCallback: SendStateCallback?) {
        val code = UnitUtil.ppKorreUnitToInt(unitType)
        // The unit code from UnitUtil is spliced in as hex between a fixed prefix and zero
        // padding, and the result of getXor over those bytes is what gets written.
        val command = "FD00" + ByteUtil.decimal2Hex(code) + "00000000000000"
        val data: ByteArray = ByteUtil.stringToBytes(command)
        val xor: ByteArray = ByteUtil.getXor(data)
        getWriteSender(serviceUuid, characteristicUuid).connection.sendBytes(xor, resultCallback)
    }


    fun setDataChangeListener(dataChangeListener: FoodScaleCallback) {
        // Stored on the shared FoodScaleDataManager instance, so it replaces a listener set by any
        // other connection.
        FoodScaleDataManager.getInstance().dataChangeListener = dataChangeListener
    }

    fun readDeviceInfo(resultCallback: SendStateCallback?) {
        getWriteSender(serviceUuid, characteristicUuid).sendSyncTimeData(resultCallback)
    }

    fun setLightEnabled(on: Boolean) {
        val flag = if (on) "01" else "00"
        val command = "FD41" + flag + "00000000000000"
        val data = ByteUtil.stringToBytes(command)
        val xor = ByteUtil.getXor(data)
        getWriteSender(serviceUuid, characteristicUuid).connection.sendBytes(xor, null)
    }

    fun requestSettings(resultCallback: SendStateCallback?) {
        val command = "FD320000000000000000"
        val data: ByteArray = ByteUtil.stringToBytes(command)
        val xor: ByteArray = ByteUtil.getXor(data)
        getWriteSender(serviceUuid, characteristicUuid).connection.sendBytes(xor, resultCallback)
    }

    companion object {
        // Cuts the leading part off long strings; shorter ones are ignored
        private fun handleNotifyString(value: String, connection: BleScaleConnection) {
            // For example, a 40-character string is parsed from index 16, keeping its last 24
            // characters, and a 36-character one keeps its last 22 characters from index 14. A
            // string under 34 characters is never parsed.
            if (value.length >= 38) {
                val str = value.substring(16)
                FoodScaleDataManager.getInstance().parseData(str, connection.deviceModel)
            } else if (value.length >= 34) {
                val str = value.substring(value.length - 22)
                FoodScaleDataManager.getInstance().parseData(str, connection.deviceModel)
            }
        }
    }
}
