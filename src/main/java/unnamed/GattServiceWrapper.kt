/*
 * Adapts a BluetoothGattService to the GattService interface by reading its type and UUID from the
 * wrapped service on each access.
 */
package unnamed

import android.bluetooth.BluetoothGattService
import java.util.UUID

/**
 * 对[BluetoothGattService]的包装对象
 */
data class GattServiceWrapper(val service: BluetoothGattService) : GattService {
    override val type get() = service.type
    override val uuid: UUID get() = service.uuid
    /**
     * Builds a new list of GattCharacteristicWrapper objects on every read; toString also triggers
     * this.
     */
    override val characteristics get() = service.characteristics.map { GattCharacteristicWrapper(it) }

    override fun toString(): String {
        return buildString {
            append("{ ")
            append("uuid: $uuid, ")
            append("type: $type, ")
            append("characteristics: $characteristics ")
            append("}")
        }
    }
}
