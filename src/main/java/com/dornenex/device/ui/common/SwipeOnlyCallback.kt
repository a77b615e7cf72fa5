/*
 * Supplies fixed movement flags to the food list, whatever list or view holder is asked about.
 * Edit mode is checked elsewhere.
 */
package com.dornenex.device.ui.common

import androidx.recyclerview.widget.RecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener

/**
 * RecyclerView 列表项移动标志回调
 *
 * 拖拽标志为 0，滑动标志为 3。
 */
class SwipeOnlyCallback : OnItemMovementListener {

    override fun onDragFlags(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int {
        return 0
    }

    override fun onSwipeFlags(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int {
        return 3
    }
}
