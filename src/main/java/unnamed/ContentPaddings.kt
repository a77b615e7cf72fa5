/*
 * Exposes one shared padding of 28 dp on the left and right for content layouts.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

object ContentPaddings {


    private val CONTENT_PADDING = PaddingValues(horizontal = 28.dp)

    val contentPadding: PaddingValues get() = CONTENT_PADDING
}
