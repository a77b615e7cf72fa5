/*
 * Draws a decorative icon from either a painter or a vector image at a square size, 80 dp by
 * default, tinted by default with the theme's onBackground colour at 60% opacity. Both functions
 * pass a null content description, so accessibility services skip the image.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun BigIconPainter(
    painterResource: Painter,
    modifier: Modifier = Modifier,
    size: Dp = 80.dp,
    tint: Color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f)
) {
    // ColorFilter.tint blends with SrcIn by default, so the image keeps only its shape and takes
    // the tint colour.
    Image(painter = painterResource, contentDescription = null, modifier = modifier.size(size), colorFilter = ColorFilter.tint(tint))
}

@Composable
fun BigIconVector(
    imageVector: ImageVector,
    modifier: Modifier = Modifier,
    size: Dp = 80.dp,
    tint: Color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f)
) {
    Image(imageVector = imageVector, contentDescription = null, modifier = modifier.size(size), colorFilter = ColorFilter.tint(tint))
}
