/*
 * Composable lambda that renders NoBluetoothViewContent for the reason it is given.
 */
package unnamed

import androidx.compose.runtime.Composable
import no.nordicsemi.android.common.permissions.ble.util.BlePermissionNotAvailableReason

internal val reasonContentLambda: @Composable (BlePermissionNotAvailableReason) -> Unit =
    { reason ->
        NoBluetoothViewContent(reason)
    }
