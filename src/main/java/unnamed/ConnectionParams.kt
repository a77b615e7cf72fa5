/*
 * Immutable holder for a BLE connection's MTU, RSSI, transmit and receive PHYs, PHY option and
 * priority; every field has a default, so ConnectionParams() is valid.
 */
package unnamed

import no.nordicsemi.android.kotlin.ble.core.data.BleGattConnectionPriority
import no.nordicsemi.android.kotlin.ble.core.data.BleGattPhy
import no.nordicsemi.android.kotlin.ble.core.data.PhyOption

data class ConnectionParams(
    val mtu: Int = 0,
    val rssi: Int = 0,
    val txPhy: BleGattPhy = BleGattPhy.PHY_LE_1M,
    val rxPhy: BleGattPhy = BleGattPhy.PHY_LE_1M,
    val phyOption: PhyOption = PhyOption.NO_PREFERRED,
    val priority: BleGattConnectionPriority = BleGattConnectionPriority.BALANCED
)
