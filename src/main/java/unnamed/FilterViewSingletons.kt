/*
 * Holds one shared composable lambda that renders the filter column from FilterViewContent.
 */
package unnamed

import androidx.compose.runtime.Composable

object FilterViewSingletons {
    val content = @Composable {
        FilterViewContent.FilterView()
    }
}
