package com.dornenex.health.ui.expand

import com.dornenex.health.ui.MeasureBodyDetailActivity
import kotlin.math.abs

private const val MIN_PAGE_SCALE = 0.85f
private const val MIN_PAGE_ALPHA = 0.5f

/**
 * Pages shrink and fade as they move away from the centre: the page in view is full size and
 * opaque, a neighbour one full page away is at MIN_PAGE_SCALE and MIN_PAGE_ALPHA, anything farther
 * is hidden.
 */
fun MeasureBodyDetailActivity.setScaleFadePageTransformer() {
    mBodyDataDetailsViewPager?.setPageTransformer(false) { page, position ->
        val offset = abs(position)
        if (offset > 1f) {
            page.alpha = 0f
        } else {
            val scale = 1f - (1f - MIN_PAGE_SCALE) * offset
            page.scaleX = scale
            page.scaleY = scale
            page.alpha = 1f - (1f - MIN_PAGE_ALPHA) * offset
        }
    }
}
