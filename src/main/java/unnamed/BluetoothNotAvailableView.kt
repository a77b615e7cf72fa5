/*
 * Shows a full-screen error state saying Bluetooth isn't available, built from ErrorView with a
 * Bluetooth-disabled icon and title and info strings from the imported R resources. The modifier
 * fills the screen and scrolls vertically, so long text stays reachable on small displays. The
 * preview renders it inside MaterialTheme.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BluetoothDisabled
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import no.nordicsemi.android.common.permissions.ble.R

@Composable
internal fun BluetoothNotAvailableView() {
    ErrorView(
        icon = Icons.Default.BluetoothDisabled,
        title = stringResource(id = R.string.bluetooth_not_available_title),
        info = stringResource(id = R.string.bluetooth_not_available_info),
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    )
}

@Preview(showBackground = true)
@Composable
fun BluetoothNotAvailableView_Preview() {
    MaterialTheme {
        BluetoothNotAvailableView()
    }
}
