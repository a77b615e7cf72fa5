/*
 * Holds scan configuration as an immutable data class whose defaults are low-power scan mode,
 * reportDelay 0, stored bonded devices included, all-matches callbacks, the maximum advertisement
 * match count and aggressive matching.
 */
package unnamed

import android.os.Build

import androidx.annotation.RequiresApi

import no.nordicsemi.android.kotlin.ble.core.scanner.BleNumOfMatches
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanMode
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScannerCallbackType
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScannerMatchMode
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScannerPhy

/**
 * callbackType, numOfMatches and matchMode are marked for API 23 (M) and up, and legacy and phy
 * for API 26 (O); numOfMatches, matchMode and phy accept null.
 */
internal data class BleScannerSettings(
    public val scanMode: BleScanMode = BleScanMode.SCAN_MODE_LOW_POWER,
    public val reportDelay: Long = 0,
    public val includeStoredBondedDevices: Boolean = true,
    @RequiresApi(Build.VERSION_CODES.M)
    public val callbackType: BleScannerCallbackType = BleScannerCallbackType.CALLBACK_TYPE_ALL_MATCHES,
    @RequiresApi(Build.VERSION_CODES.M)
    public val numOfMatches: BleNumOfMatches? = BleNumOfMatches.MATCH_NUM_MAX_ADVERTISEMENT,
    @RequiresApi(Build.VERSION_CODES.M)
    public val matchMode: BleScannerMatchMode? = BleScannerMatchMode.MATCH_MODE_AGGRESSIVE,
    @RequiresApi(Build.VERSION_CODES.O)
    public val legacy: Boolean = false,
    @RequiresApi(Build.VERSION_CODES.O)
    public val phy: BleScannerPhy? = null
)
