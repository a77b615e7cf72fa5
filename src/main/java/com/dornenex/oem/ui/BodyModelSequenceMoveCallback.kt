/*
 * Tells the SwipeRecyclerView to allow only vertical dragging and no swiping for rows of the
 * added-modules list.
 */
package com.dornenex.oem.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener

internal class BodyModelSequenceMoveCallback : OnItemMovementListener {

    /**
     * Returning 0 gives no swipe directions, so rows cannot be swiped away.
     */
    override fun onSwipeFlags(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int = 0

    override fun onDragFlags(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int = ItemTouchHelper.UP or ItemTouchHelper.DOWN
}
