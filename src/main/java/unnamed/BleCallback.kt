package unnamed

import com.dornenex.bluetooth.library.model.BleGattCharacter
import java.util.UUID

/**
 * What ProfileUtils.handleProfile reports about a connected scale's GATT table: the characteristics
 * to read device information from, the notify characteristic of battery/illumination, the
 * characteristic to write commands to, the one that notifies measurement data and the two OTA ones.
 */
interface BleCallback {
    fun onCharacteristicsSet(infoServiceUuid: UUID?, characteristics: List<BleGattCharacter>?) {}

    fun onNotifyUuidsSet(notifyServiceUuid: UUID?, notifyCharacteristicUuid: UUID?) {}

    fun onTargetWrite(serviceUUID: UUID?, uuid: UUID?) {}

    fun onTargetResponse(serviceUUID: UUID?, characterUUID: UUID?) {}

    fun onOtaResponse1(serviceUUID: UUID?, characterUUID: UUID?) {}

    fun onOtaResponse2(serviceUUID: UUID?, characterUUID: UUID?) {}
}
