/*
 * GATT connection options; defaults: no auto-connect, no phy, close on disconnect, buffer size 10.
 */
package unnamed

import no.nordicsemi.android.kotlin.ble.core.data.BleGattPhy

data class BleGattConnectOptions(
    val autoConnect: Boolean = false,
    val phy: BleGattPhy? = null,
    val closeOnDisconnect: Boolean = true,
    val bufferSize: Int = 10,
)
