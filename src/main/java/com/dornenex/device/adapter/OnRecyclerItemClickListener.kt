/*
 * Turns touches on a RecyclerView into item click and long-click callbacks. Each motion event the
 * listener receives goes to a gesture detector, whose inner listener finds the child view under
 * the touch point and passes its ViewHolder to the abstract onItemClick or onItemLongClick that
 * subclasses implement.
 */
package com.dornenex.device.adapter

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

abstract class OnRecyclerItemClickListener(private val recyclerView: RecyclerView) :
    RecyclerView.OnItemTouchListener {
    private val mGestureDetector: GestureDetectorCompat

    abstract fun onItemClick(vh: RecyclerView.ViewHolder?)

    abstract fun onItemLongClick(vh: RecyclerView.ViewHolder?)

    init {
        // The detector uses the RecyclerView's context, and its inner listener reads recyclerView
        // from this outer instance.
        mGestureDetector = GestureDetectorCompat(recyclerView.context, ClickGestureListener())
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        mGestureDetector.onTouchEvent(e)
        // Returning false leaves the events with the RecyclerView and its children, so scrolling
        // and child clicks keep working while the detector only observes.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        mGestureDetector.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    inner class ClickGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            // The event coordinates are used directly, so a touch on a gap between children finds
            // no view and no callback fires.
            val view = recyclerView.findChildViewUnder(e.x, e.y)
            if (view != null) {
                val vh = recyclerView.getChildViewHolder(
                    view
                )
                onItemLongClick(vh)
            }
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val view = recyclerView.findChildViewUnder(e.x, e.y)
            if (view != null) {
                val vh = recyclerView.getChildViewHolder(
                    view
                )
                onItemClick(vh)
            }
            // Reports the tap as handled even when no child was hit.
            return true
        }

    }
}
