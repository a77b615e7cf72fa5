/*
 * Renders a Bluetooth-scan failure as a full-width ErrorView with a search icon, a fixed title and
 * a description that includes the numeric error code, plus a design-time preview.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.BluetoothSearching
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import no.nordicsemi.android.kotlin.ble.ui.scanner.R

@Preview(showBackground = true)
@Composable
fun ErrorSectionPreview() {
    MaterialTheme {
        // The preview passes a sample code of 1, so the description shows that number.
        ScanErrorView(1)
    }
}

/** Shows a scan failure together with its [errorCode]. */
@Composable
internal fun ScanErrorView(errorCode: Int) {
    // The scan_failed string resource receives errorCode as a format argument.
    ErrorView(
        icon = Icons.AutoMirrored.Filled.BluetoothSearching,
        title = stringResource(id = R.string.scanner_error),
        description = stringResource(id = R.string.scan_failed, errorCode),
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    )
}
