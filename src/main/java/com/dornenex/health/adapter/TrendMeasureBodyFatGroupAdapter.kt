/*
 * Shows a list of body-fat groups, each row holding a translated title above a nested two-column
 * grid of child items. Each row holder owns one inner MeasureBodyFatDataAdapter, built lazily and
 * fed with the group's itemList on every bind. The holder registers itself as that inner adapter's
 * click listener, so a tap on a child goes to the optional onChildItemClick callback together with
 * the tapped child item.
 */
package com.dornenex.health.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.health.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import unnamed.AppPreferences
import unnamed.MeasureBodyFatGroupVo

class TrendMeasureBodyFatGroupAdapter(context: Context,private val onChildItemClick: ((BodyFatItemVo) -> Unit)? = null) : AppAdapter<MeasureBodyFatGroupVo>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.adapter_trend_measure_body_group_layout),
        BaseAdapter.OnItemClickListener {

        private val mGroupTitleTV by lazy { findViewById<AppCompatTextView>(R.id.mGroupTitleTV) }

        private val mGroupContentRV by lazy { findViewById<RecyclerView>(R.id.mGroupContentRV) }

        /**
         * One inner adapter per holder; each rebind replaces its data instead of creating a new
         * adapter, so the listener wired in init stays attached.
         */
        private val mMeasureBodyFatDataAdapter by lazy {
            MeasureBodyFatDataAdapter(context)
        }

        init {
            // Child items are shown in a two-column grid inside the group row
            mGroupContentRV?.layoutManager = GridLayoutManager(context, 2)
            // Scroll gestures go to the outer list rather than being taken by the inner grid.
            mGroupContentRV?.isNestedScrollingEnabled = false
            mGroupContentRV?.adapter = mMeasureBodyFatDataAdapter
            mMeasureBodyFatDataAdapter.setOnItemClickListener(this)
        }

        override fun onBindView(position: Int) {

            val mItem = getItem(position)
            // A null item resets nothing, so the recycled row keeps its previous title and
            // children.
            if (mItem != null) {
                mGroupTitleTV?.text = AppPreferences.translate(mItem.title ?: "")
                // An empty itemList hides the grid so only the title shows, and setData still runs
                // so the old children are cleared.
                mGroupContentRV?.visibility =
                    if (mItem.itemList.isEmpty()) View.GONE else View.VISIBLE
                mMeasureBodyFatDataAdapter.setData(mItem.itemList)
            }

        }

        /**
         * The position indexes the inner adapter's current list, not the outer one. With no
         * callback set, the tap is ignored.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            onChildItemClick?.invoke(mMeasureBodyFatDataAdapter.getItem(position))
        }
    }

}
