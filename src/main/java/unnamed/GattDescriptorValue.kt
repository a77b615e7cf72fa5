/*
 * Holds one GATT descriptor's UUID, permissions, owning characteristic and mutable value, with
 * hand-written equality. equals compares all four fields. The hash uses only three of them, and
 * the text form adds the characteristic's UUID.
 */
package unnamed

import java.util.UUID
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray

internal data class GattDescriptorValue(
    override val descriptorUuid: UUID,
    override val descriptorPermissions: Int,
    override val descriptorCharacteristic: BleGattCharacteristic,
    override var value: DataByteArray = DataByteArray(),
) : BleGattDescriptor {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GattDescriptorValue

        if (descriptorUuid != other.descriptorUuid) return false
        if (descriptorPermissions != other.descriptorPermissions) return false
        if (descriptorCharacteristic != other.descriptorCharacteristic) return false
        if (value != other.value) return false

        return true
    }

    // The characteristic is left out of the hash
    override fun hashCode(): Int {
        // Equal objects still get equal hashes, because every field hashed here is also compared
        // in equals. Because value is a mutable var and is hashed, changing it alters the hash of
        // an object already stored as a key.
        var result = descriptorUuid.hashCode()
        result = 31 * result + descriptorPermissions
        result = 31 * result + value.hashCode()
        return result
    }

    /**
     * Fields are joined with no separator.
     */
    override fun toString(): String =
        "$descriptorUuid$value$descriptorPermissions${descriptorCharacteristic.uuid}"
}
