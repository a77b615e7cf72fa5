/*
 * Draws a horizontal row of Material 3 filter chips, one per FilterItem, as a selectable filter
 * bar. The component holds no selection state of its own. A tap only reports the chip's index
 * through onChanged, and the caller must change isSelected in the list so the chip shows as
 * selected on the next recomposition.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun FilterView(
    state: MutableList<FilterItem>,
    onChanged: (position: Int) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = MaterialTheme.shapes.small,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Chips follow list order, so the index passed to onChanged matches the item's position in
        // state. Selected chips drop the 1dp border by setting its width to 0dp.
        state.forEachIndexed { index, item ->
            FilterChip(
                selected = item.isSelected,
                onClick = {
                    onChanged(index)
                },
                label = {
                    Text(item.title)
                },
                enabled = enabled,
                shape = shape,
                colors = FilterChipDefaults.filterChipColors().copy(
                    labelColor = MaterialTheme.colorScheme.onPrimary
                ),
                border = BorderStroke(
                    width = if (item.isSelected) 0.dp else 1.dp,
                    color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.5F)
                )
            )
        }

    }
}

/**
 * The preview renders only an empty theme and shows no FilterView.
 */
@Preview(showBackground = true)
@Composable
fun FilterViewPreview() {
    MaterialTheme {
    }
}
