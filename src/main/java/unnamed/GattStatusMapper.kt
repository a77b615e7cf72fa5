/*
 * Maps a Nordic BLE operation status to an int: 3 when it succeeded, otherwise 6.
 */
package unnamed

import no.nordicsemi.android.kotlin.ble.core.data.BleGattOperationStatus

fun BleGattOperationStatus.toGattStatus(): Int = when (this.isSuccess) {
	true -> 3
	false -> 6
}
