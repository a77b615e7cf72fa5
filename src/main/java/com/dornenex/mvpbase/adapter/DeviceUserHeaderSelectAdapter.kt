/*
 * Shows avatar drawables, each item being a drawable resource id, and marks the one whose position
 * matches the selection held by the picker screen.
 */
package com.dornenex.mvpbase.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.DeviceUserHeaderSelectActivity

/**
 * Grid of avatar drawables; the avatar at the picker's current position carries the check mark.
 */
class DeviceUserHeaderSelectAdapter(context: Context) : AppAdapter<Int>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.adapter_device_user_select_item_layout) {
        private val headerView: ImageView? by lazy { findViewById(R.id.mDeviceUserHeaderItemIV) }
        private val statusView: ImageView? by lazy { findViewById(R.id.mDeviceUserSelectStatusIV) }

        override fun onBindView(position: Int) {
            // Each Int item is passed straight to setImageResource as a drawable id.
            headerView?.setImageResource(getItem(position))
            // The selection is read from the picker at every bind, so changing it takes a notify
            // before the mark moves.
            statusView?.visibility =
                if (position == DeviceUserHeaderSelectActivity.getPositionSelect()) View.VISIBLE else View.GONE
        }
    }
}
