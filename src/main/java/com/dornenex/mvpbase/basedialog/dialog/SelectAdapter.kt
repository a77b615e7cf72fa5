/*
 * Keeps a multiple-choice selection for a list. Each tap goes to onItemClick, which adds or
 * removes the row's position and item in selectSet. The view holder checks the box of every
 * position found there. When min and max are both 1, single mode applies: a tap replaces the
 * choice and the chosen row cannot be unchecked. At the maximum, a hint toast is shown instead of
 * adding.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import unnamed.ToastUtils

/**
 * Multiple-choice list: tapping a row toggles it, within the minimum and maximum counts. The chosen
 * rows are kept as position → item.
 */
class SelectAdapter(context: Context) : AppAdapter<Any>(context), BaseAdapter.OnItemClickListener {

    private var minSelect = 1
    private var maxSelect = Int.MAX_VALUE
    /**
     * Keyed by adapter position, so check marks follow positions, not items, if the data is
     * replaced.
     */
    private val selectSet = HashMap<Int, Any>()

    init {
        setOnItemClickListener(this)
    }

    /**
     * Adds to the current choice without clearing it or checking maxSelect.
     */
    fun setSelect(vararg positions: Int) {
        for (position in positions) {
            selectSet[position] = getItem(position)
        }
        notifyDataSetChanged()
    }

    fun setMaxSelect(count: Int) {
        maxSelect = count
    }

    fun setMinSelect(count: Int) {
        minSelect = count
    }

    fun setSingleSelect() {
        setMaxSelect(1)
        setMinSelect(1)
    }

    fun getMinSelect(): Int = minSelect

    /**
     * Returns the live map, not a copy.
     */
    fun getSelectSet(): HashMap<Int, Any> = selectSet

    private fun isSingleSelect(): Boolean = maxSelect == 1 && minSelect == 1

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (selectSet.containsKey(position)) {
            // A single choice cannot be taken back, only replaced.
            if (!isSingleSelect()) {
                selectSet.remove(position)
                notifyItemChanged(position)
            }
            return
        }
        // The old choice is dropped and every row redrawn, so the previously checked box clears.
        if (isSingleSelect()) {
            selectSet.clear()
            selectSet[position] = getItem(position)
            notifyDataSetChanged()
            return
        }
        // With max 3 and three rows chosen, a fourth tap only shows select_max_hint with 3 filled
        // in; the set stays unchanged.
        if (selectSet.size >= maxSelect) {
            ToastUtils.show(String.format(getString(R.string.select_max_hint), maxSelect))
            return
        }
        selectSet[position] = getItem(position)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.dialog_select_item) {
        private val textView: TextView? by lazy { findViewById(R.id.tv_select_text) }
        private val checkBox: CheckBox? by lazy { findViewById(R.id.tv_select_checkbox) }

        override fun onBindView(position: Int) {
            textView?.text = getItem(position).toString()
            checkBox?.isChecked = selectSet.containsKey(position)
        }
    }
}
