/*
 * Exposes NordicScanner's scan as a flow and suppresses the lint check for missing permissions.
 */
package unnamed

import android.annotation.SuppressLint

@Factory
class NordicScanFlowProvider @Inject constructor(
    val nordicScanner: NordicScanner
) {
    @SuppressLint("MissingPermission")
    fun getScanFlow(): Flow<NordicScanResult> =
        nordicScanner.scan()
}
