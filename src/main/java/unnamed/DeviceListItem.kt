/*
 * Renders one Bluetooth device as a row: an icon, a 16 dp gap, a column with the name above the
 * address, then any trailing content the caller passes in. If the name is missing, a localized
 * placeholder is shown in its place at reduced opacity. The preview draws the row inside
 * MaterialTheme with sample values.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import no.nordicsemi.android.kotlin.ble.ui.scanner.R

@Composable
internal fun DeviceListItem(
    name: String?,
    address: String,
    modifier: Modifier = Modifier,
    endContent: @Composable () -> Unit = {},
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        VectorIcon(Icons.Default.Bluetooth)

        Spacer(Modifier.width(16.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Null and "" both take this branch, and alpha 0.7 marks the placeholder as different
            // from a real name.
            if (name.isNullOrEmpty()) {
                Text(
                    text = stringResource(id = R.string.device_no_name),
                    modifier = Modifier.alpha(0.7f),
                    style = MaterialTheme.typography.titleMedium
                )
            } else {
                Text(
                    text = name, style = MaterialTheme.typography.titleMedium
                )
            }
            Text(
                text = address, style = MaterialTheme.typography.bodyMedium
            )
        }

        // Draws nothing unless the caller passes content, because the default is an empty lambda.
        endContent()
    }
}

@Preview
@Composable
fun DeviceListItemPreview() {
    MaterialTheme {
        DeviceListItem(
            name = "Preview device",
            address = "AA:BB:CC:DD:EE:FF",
        )
    }
}
