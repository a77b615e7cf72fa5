package unnamed

import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResults

/**
 * Enumeration of possible BLE scan states.
 * This sealed class represents the different states of the BLE scanning process.
 */
sealed class ScanState {
    /**
     * Represents a loading state during the BLE scan process.
     */
    data object Loading : ScanState()

    /**
     * Represents an error state during the BLE scan process.
     * @property errorCode The error code associated with the scan error.
     */
    data class Error(val errorCode: Int) : ScanState()

    /**
     * Represents the state when devices have been discovered during the BLE scan.
     * @property devices The list of discovered BLE devices.
     */
    data class DevicesDiscovered(
        val devices: List<BleScanResults>
    ) : ScanState() {
        /**
         * Both lists use the same predicate, once negated, so each device lands in exactly one
         * list. deviceCount then equals devices.size as long as W0() returns the same value on
         * both calls.
         */
        val bondedDevices: List<BleScanResults> = devices.filter { it.g().W0() }
        val unbondedDevices: List<BleScanResults> = devices.filter { !it.g().W0() }
        fun isEmpty() = devices.isEmpty()
        val deviceCount: Int
            get() = bondedDevices.size + unbondedDevices.size
    }

    /**
     * Checks if the current state represents a loading or devices discovered list.
     */
    fun isLoadingOrDiscovered() = this is Loading || this is DevicesDiscovered
}
