/*
 * Renders the scan screen as a lazy list whose content depends on the ScanState. Loading and an
 * empty discovery both show the empty view, which receives the location flag; an error shows its
 * code; and a non-empty discovery is handed to deviceListItems with the click and item callbacks.
 * The preview functions exercise these branches inside MaterialTheme.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResults

/**
 * Loading is used here only to reach the empty view with the location flag set.
 */
@Preview(name = "Location required", showBackground = true)
@Composable
fun PreviewLocationRequired() {
    MaterialTheme {
        DevicesListView(locationRequired = true, state = ScanState.Loading, onClick = {})
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewLocationNotRequired() {
    MaterialTheme {
        DevicesListView(locationRequired = false, state = ScanState.Loading, onClick = {})
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewError() {
    MaterialTheme {
        DevicesListView(locationRequired = false, state = ScanState.Error(0), onClick = {})
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewEmpty() {
    MaterialTheme {
        DevicesListView(locationRequired = false, state = ScanState.DevicesDiscovered(emptyList()), onClick = {})
    }
}
/**
 * itemContent defaults to an empty composable rather than null and is passed through unchanged.
 */
@Composable
fun DevicesListView(
    locationRequired: Boolean,
    state: ScanState,
    onClick: (BleScanResults) -> Unit,
    modifier: Modifier = Modifier,
    itemContent: (@Composable (BleScanResults) -> Unit)? = { }
) {
    val padding = PaddingValues(horizontal = 8.dp, vertical = 16.dp)
    LazyColumn(modifier = modifier, contentPadding = padding) {
        this.devicesListContent(state, onClick, itemContent, locationRequired)
    }
}

/**
 * Runs inside the LazyColumn builder, so each branch adds list items instead of drawing directly;
 * every branch except a non-empty discovery adds exactly one item.
 */
private fun LazyListScope.devicesListContent(
    state: ScanState,
    onClick: (BleScanResults) -> Unit,
    itemContent: (@Composable (BleScanResults) -> Unit)? = null,
    locationRequired: Boolean
) {
    when (state) {
        is ScanState.Loading -> item {
            ScanEmptyView(locationRequired = locationRequired)
        }
        is ScanState.DevicesDiscovered -> {
            if (state.isEmpty()) item {
                ScanEmptyView(locationRequired = locationRequired)
            } else deviceListItems(
                scanState = state,
                onClick = onClick,
                itemContent = itemContent
            )
        }
        is ScanState.Error -> item {
            ScanErrorView(code = state.code)
        }
    }
}
