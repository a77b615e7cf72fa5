/*
 * Shows a full-width warning with a guide title and message when a Bluetooth scan finds no
 * devices. When requiredLocation is true, a location hint is added to the message and a button
 * opens the system location settings. Two previews render both variants.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.BluetoothSearching
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import no.nordicsemi.android.kotlin.ble.ui.scanner.R

@Composable
fun ScanEmptyView(requiredLocation: Boolean) {
    WarningView(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        textAlign = TextAlign.Justify,
        icon = Icons.AutoMirrored.Filled.BluetoothSearching,
        header = stringResource(R.string.no_device_guide_title),
        message = stringResource(R.string.no_device_guide_info) +
                hintText(
                    if (requiredLocation)
                        "\n" +
                                "\n" +
                                stringResource(R.string.no_device_guide_location_info)
                    else ""
                ),
        button = {
            if (requiredLocation) {
                // Read inside the button lambda, because LocalContext can only be read during
                // composition.
                val context = LocalContext.current
                Button({ context.openLocationSettings() }) { Text(stringResource(R.string.action_location_settings)) }
            }
        }
    )
}

private fun Context.openLocationSettings() {
    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    // NEW_TASK lets the intent start from any Context, not only from an Activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    this.startActivity(intent)
}

/**
 * Tablet-sized preview that checks the layout at 1280 by 800 dp without the location button.
 */
@Preview(
    device = "spec:id=reference_tablet,shape=Normal,width=1280,height=800,unit=dp,dpi=240",
    showBackground = true
)
@Composable
fun ScanEmptyViewPreview() {
    MaterialTheme { ColorSchemes { ScanEmptyView(false) } }
}

@Preview(showBackground = true)
@Composable
fun ScanEmptyViewPreview_RequiredLocation() {
    MaterialTheme { ColorSchemes { ScanEmptyView(true) } }
}
