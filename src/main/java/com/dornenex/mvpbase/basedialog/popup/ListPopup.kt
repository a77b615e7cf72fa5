/*
 * Shows a list of texts in a popup window and reports the tapped row to an OnListener. setList
 * copies the data into MenuAdapter, which displays each item by its toString. A tap dismisses the
 * popup and then calls onSelected with the window, the position and the item.
 */
package com.dornenex.mvpbase.basedialog.popup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import unnamed.BasePopupWindow

/**
 * 列表弹窗: a drop-down list of texts under an anchor view.
 */
class ListPopup {

    class Builder(context: Context) : BasePopupWindow.Builder<Builder>(context), BaseAdapter.OnItemClickListener {

        /**
         * Rows display toString, so any item type works as long as that text is what the row
         * should show.
         */
        private val adapter = MenuAdapter(context)
        private var listener: OnListener<Any>? = null

        init {
            setContentView(R.layout.popup_list_layout)
            adapter.setOnItemClickListener(this)
            findViewById<RecyclerView>(R.id.rv_popup_list)?.adapter = adapter
        }

        /**
         * Turns the array into a list and goes through the List overload.
         */
        fun setList(data: Array<out Any?>): Builder {
            return setList(data.toList())
        }

        @Suppress("UNCHECKED_CAST")
        fun setList(data: List<Any?>): Builder {
            adapter.data = data.toMutableList() as MutableList<Any>
            return this
        }

        @Suppress("UNCHECKED_CAST")
        fun setListener(listener: OnListener<out Any>?): Builder {
            this.listener = listener as OnListener<Any>?
            return this
        }

        /**
         * The window is fetched before dismiss, and that reference is the one passed to
         * onSelected.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            val popup = getPopupWindow()
            dismiss()
            listener?.onSelected(popup, position, adapter.getItem(position))
        }
    }

    class MenuAdapter(context: Context) : AppAdapter<Any>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

        inner class ViewHolder : AppViewHolder(R.layout.popup_list_item) {
            private val textView: TextView? by lazy { findViewById(R.id.tv_popup_text) }

            override fun onBindView(position: Int) {
                textView?.text = getItem(position).toString()
            }
        }
    }

    interface OnListener<T> {
        /**
         * 选择条目时回调
         */
        fun onSelected(popup: BasePopupWindow?, position: Int, data: T)
    }
}
