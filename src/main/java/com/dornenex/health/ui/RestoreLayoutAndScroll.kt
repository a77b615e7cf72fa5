/*
 * Puts the activity's nested scroll view back to the saved layout params and, when an offset was
 * saved, scrolls it back to that vertical position.
 */
package com.dornenex.health.ui

import android.view.ViewGroup

class RestoreLayoutAndScroll(
    private val activity: MeasureBodyFatResultActivity,
    private val originalLayoutParams: ViewGroup.LayoutParams,
    private val originalScrollY: Int?,
) {
    operator fun invoke() {
        activity.mNestedScrollView?.layoutParams = originalLayoutParams
        if (originalScrollY != null) {
            activity.mNestedScrollView?.scrollTo(0, originalScrollY)
        }
    }
}
