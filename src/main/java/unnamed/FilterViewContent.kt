/*
 * Builds a Compose column holding three labelled filter entries (UUID, nearby, name) and passes
 * them to a FilterView composable that takes an item list, a selection callback and a modifier.
 * Each item pairs a title from a string resource, a starting enabled flag and a reference to one
 * of the private filter functions. Selection indices from that composable are routed back to
 * onFilterSelected.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResults
import no.nordicsemi.android.kotlin.ble.ui.scanner.R

object FilterViewContent{

    private fun uuidFilter(enabled: Boolean, device: BleScanResults): Boolean = enabled
    
    private fun nearbyFilter(enabled: Boolean, device: BleScanResults): Boolean = enabled
    
    private fun nameFilter(enabled: Boolean, device: BleScanResults): Boolean = enabled

    private fun onFilterSelected(index: Int) {}

    @Composable
    fun FilterView() {
        Column(
            modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            // The list is rebuilt on every recomposition, but each filter reference sits inside
            // remember, so the same function object is handed over each time.
            val items = listOf(
                    FilterItem(
                        title = stringResource(id = R.string.filter_uuid),
                        enabled = true,
                        filter = remember {
                            ::uuidFilter
                        }
                    ),
                    FilterItem(
                        title = stringResource(id = R.string.filter_nearby),
                        enabled = false,
                        filter = remember {
                            ::nearbyFilter
                        }
                    ),
                    FilterItem(
                        title = stringResource(id = R.string.filter_name),
                        enabled = true,
                        filter = remember {
                            ::nameFilter
                        }
                    ),
                )

            // This call takes named arguments, so it resolves to a FilterView with parameters and
            // not to this one. The remembered lambda gives it the same callback instance across
            // recompositions.
            FilterView(
                filterItems = items,
                onFilterSelected = remember {
                    { onFilterSelected(it) }
                },
                modifier = Modifier.fillMaxWidth()
                )
            }
    }
}
