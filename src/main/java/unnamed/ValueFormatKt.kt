package unnamed

import no.nordicsemi.android.kotlin.ble.core.data.util.ValueFormat

/**
 * Returns the type code of the value format.
 *
 * The type code is the least significant 4 bits of the value format.
 *
 */
internal fun typeCode(formatType: ValueFormat): Int = formatType.value and 0x0F
