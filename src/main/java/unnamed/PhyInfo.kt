/*
 * Pairs the transmit and receive PHY values of a BLE GATT connection.
 */
package unnamed

import no.nordicsemi.android.kotlin.ble.core.data.BleGattPhy

data class PhyInfo(val txPhy: BleGattPhy, val rxPhy: BleGattPhy)
