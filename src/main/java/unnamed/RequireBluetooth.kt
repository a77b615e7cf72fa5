/*
 * Shows Composable content only while Bluetooth is usable. It reads the Bluetooth state from a
 * Hilt-provided PermissionViewModel and otherwise shows a view chosen by the reason Bluetooth is
 * unavailable.
 */
package unnamed

import android.os.Build

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import no.nordicsemi.android.common.permissions.ble.util.BlePermissionNotAvailableReason
import no.nordicsemi.android.common.permissions.ble.viewmodel.PermissionViewModel

@Composable
fun RequireBluetooth(
    onChanged: (Boolean) -> Unit = { /* do nothing */ },
    noBluetoothView: @Composable (reason: BlePermissionNotAvailableReason) -> Unit = { reason ->
        NoBluetoothView(reason)
    },
    content: @Composable () -> Unit,
) {
    val permissionViewModel: PermissionViewModel = hiltViewModel()
    val state by permissionViewModel.bluetoothState.collectAsStateWithLifecycle()

    // Keyed on state, so onChanged runs again each time the state changes; it receives true only
    // for EnabledState.
    LaunchedEffect(state) {
        onChanged(state is BluetoothState.EnabledState)
    }

    when (val value = state) {
        BluetoothState.EnabledState ->
            content()
        is BluetoothState.ErrorState ->
            noBluetoothView(value.reason)
    }
}

@Composable
private fun NoBluetoothView(reason: BlePermissionNotAvailableReason) {
    when (reason) {
        BlePermissionNotAvailableReason.NOT_AVAILABLE -> BluetoothNotAvailableView()
        BlePermissionNotAvailableReason.PERMISSION_REQUIRED -> {
            // API 31 is where Android's runtime Bluetooth permissions start, so below it this case
            // draws nothing.
            if (Build.VERSION.SDK_INT >= 31) {
                PermissionRequestView()
            }
        }
        BlePermissionNotAvailableReason.DISABLED -> BluetoothDisabledView()
    }
}
