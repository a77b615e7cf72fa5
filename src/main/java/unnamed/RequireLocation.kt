/*
 * Composable gate that watches the location permission state from a Hilt-provided
 * PermissionViewModel and picks what to render: content for an available or merely disabled state,
 * onNotAvailable for any other reason.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.hilt.navigation.compose.hiltViewModel
import no.nordicsemi.android.common.permissions.ble.util.BlePermissionNotAvailableReason
import no.nordicsemi.android.common.permissions.ble.util.BlePermissionState
import no.nordicsemi.android.common.permissions.ble.viewmodel.PermissionViewModel

@Composable
fun RequireLocation(
    onChanged: (Boolean) -> Unit = { },
    onNotAvailable: @Composable () -> Unit = { },
    content: @Composable (Boolean) -> Unit
) {
    val viewModel = hiltViewModel<PermissionViewModel>()
    val permissionState = viewModel.locationPermission.collectAsStateWithLifecycle()

    // Keyed on the state value, so onChanged runs on entry and again after every state change; it
    // receives true for Available and for the DISABLED reason, false otherwise.
    LaunchedEffect(permissionState.value) {
        val enabled = permissionState.value is BlePermissionState.Available
                || (permissionState.value as BlePermissionState.NotAvailable).reason == BlePermissionNotAvailableReason.DISABLED
        onChanged(enabled)
    }

    when (val state = permissionState.value) {
        BlePermissionState.Available -> {
            // The flag passed to content is true only in the DISABLED case.
            content(false)
        }

        is BlePermissionState.NotAvailable -> {
            when (state.reason) {
                BlePermissionNotAvailableReason.DISABLED -> {
                    content(true)
                }

                else -> {
                    onNotAvailable()
                }
            }
        }
    }
}
