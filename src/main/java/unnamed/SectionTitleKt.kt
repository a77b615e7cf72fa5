/*
 * Draws a section header as a row holding an icon, a fixed 8 dp gap, a bold 24 sp title and an
 * optional trailing slot. SectionTitleWithIcon turns an ImageVector into a painter and delegates
 * to SectionTitle, so both entry points produce the same layout.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * SectionTitle 教學:
 * - 這是一個可複用的標題元件：左側圖示、標題文字，以及可選的右側內容。
 * - 你可以傳 `painter: Painter`，或使用 `SectionTitleWithIcon(icon: ImageVector)` 來傳向量圖示。
 */
@Composable
fun SectionTitle(
    painter: Painter,
    title: String,
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)? = null
) {
    // The caller's modifier applies to the whole row, and children are centred vertically on each
    // other.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // icon/painter
        SectionIcon(painter)

        Spacer(modifier = Modifier.size(8.dp))

        Text(
            text = title,
            modifier = Modifier.weight(1f),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start
        )

        // 可選的右側內容
        content?.invoke()
    }
}

/**
 * 以 ImageVector 圖示顯示的 SectionTitle，圖示會轉為 Painter。
 */
@Composable
fun SectionTitleWithIcon(
    icon: ImageVector,
    title: String,
    modifier: Modifier = Modifier,
    content: (@Composable (() -> Unit))? = null
) {
    // rememberVectorPainter keeps the same painter across recompositions while the icon is
    // unchanged.
    SectionTitle(painter = rememberVectorPainter(icon), title = title, modifier = modifier, content = content)
}

@Preview(showBackground = true)
@Composable
fun SectionTitlePreview() {
    MaterialTheme {
    }
}
