package unnamed

import android.os.ParcelUuid
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray

/**
 * Service data of a Bluetooth LE advertisement.
 *
 * @property uuid UUID of the service the data belongs to
 * @property data payload of the service data
 * @property mask optional mask for the data
 */
data class ServiceData(
    val uuid: ParcelUuid,
    val data: DataByteArray,
    val mask: DataByteArray? = null,
)
