package com.dornenex.device.ui.common

import androidx.recyclerview.widget.RecyclerView
import unnamed.ItemMovementFlags

/**
 * RecyclerView 列表项移动标志回调
 *
 * 拖拽标志为 0，滑动标志为 3。
 */
class SwipeOnlyCallback : ItemMovementFlags {

    /**
     * Drag flags are 0, so this callback offers no drag direction; only swipe flags are set.
     */
    override fun getDragFlags(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int {
        return 0
    }

    override fun getSwipeFlags(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int {
        return 3
    }
}
