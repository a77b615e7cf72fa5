/*
 * A composable that stacks an empty outlined card, at most 460dp wide, above content supplied by
 * the caller, all centered horizontally in a column. The content lambda runs in the column's
 * scope. It receives padding with a 16dp top, which it may apply to keep a gap below the card. The
 * preview renders only an empty MaterialTheme.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun DeviceConnectingView(
    modifier: Modifier = Modifier,
    content: @Composable (ColumnScope.(PaddingValues) -> Unit) ={}
) {


    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        OutlinedCard(
            modifier = Modifier
                .widthIn(max = 460.dp),
        ) {
        }
        // Passing this hands the lambda the ColumnScope receiver, so the content can use
        // column-only modifiers such as align or weight.
        content.invoke(this, PaddingValues(top = 16.dp))

    }
}


@Composable
@Preview(showBackground = true)
fun DeviceConnectingViewPreview() {


    MaterialTheme {}
}
