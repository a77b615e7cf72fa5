package unnamed

import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray

/**
 * Represents a manufacturer data that has been applied a filter or a mask.
 *
 * @property id manufacturer ID.
 * @property data manufacturer data.
 * @property mask optional mask.
 */
data class FilteredManufacturerData(
    val id: Int,
    val data: DataByteArray,
    val mask: DataByteArray? = null,
)
