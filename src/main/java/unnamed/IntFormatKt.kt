/*
 * Returns the low four bits of an IntFormat's value, e.g. 0x14 gives 4.
 */
package unnamed

import no.nordicsemi.android.kotlin.ble.core.data.util.IntFormat

fun getLowNibble(formatType: IntFormat): Int {
    return formatType.value and 0x0F
}
