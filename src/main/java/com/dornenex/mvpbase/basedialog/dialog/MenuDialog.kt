/*
 * Shows a list of texts as a full-width sheet at the bottom of the screen and reports the tapped
 * row or cancel to an OnListener. setSelect and setSelected mark one row through the adapter's
 * selectPosition. isAutoDismiss decides whether a tap also closes the dialog. setList hooks a
 * one-shot layout listener. After the list's next layout, run limits the list to half the screen
 * height or lets it wrap its content.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog

/**
 * 菜单选择框: a list of texts at the bottom of the screen with an optional title, a check mark on
 * the selected row and a cancel button.
 */
class MenuDialog {

    class Builder(context: Context) : BaseDialog.DialogHandle<Builder>(context),
        BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener, Runnable {

        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_menu_list) }
        private val cancelView: TextView? by lazy { findViewById(R.id.tv_menu_cancel) }
        private val titleView: TextView? by lazy { findViewById(R.id.mDialogTitleTV) }

        private val adapter: MenuAdapter = MenuAdapter(context)
        private var listener: OnListener<Any>? = null
        /**
         * Read by both onClick and onItemClick; when false, neither dismisses and the caller has
         * to close the dialog.
         */
        private var isAutoDismiss = true

        init {
            setContentView(R.layout.dialog_menu)
            setGravity(Gravity.BOTTOM)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setOnClickListener(cancelView)
            adapter.setOnItemClickListener(this)
            recyclerView?.adapter = adapter
        }

        @Suppress("UNCHECKED_CAST")
        fun setList(data: List<Any?>?): Builder {
            // A null list becomes an empty one, and the given list is copied. Each call adds the
            // layout listener again; it removes itself after one layout, so the height check runs
            // once per setList.
            adapter.data = (data ?: ArrayList<Any>()).toMutableList() as MutableList<Any>
            recyclerView?.addOnLayoutChangeListener(this)
            return this
        }

        @Suppress("UNCHECKED_CAST")
        fun setListener(listener: OnListener<out Any>?): Builder {
            this.listener = listener as OnListener<Any>?
            return this
        }

        /**
         * An empty title hides the title row.
         */
        fun setTitle(text: CharSequence?): Builder {
            titleView?.text = text
            titleView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return this
        }

        /**
         * An empty text hides the cancel button.
         */
        fun setCancel(text: CharSequence?): Builder {
            cancelView?.text = text
            cancelView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return this
        }

        fun setAutoDismiss(isAutoDismiss: Boolean): Builder {
            this.isAutoDismiss = isAutoDismiss
            return this
        }

        /**
         * Marks the row at this index; -1 marks none.
         */
        fun setSelect(index: Int): Builder {
            adapter.setSelect(index)
            return this
        }

        /**
         * Marks the row whose text equals this one; no match marks none.
         */
        fun setSelected(text: String?): Builder {
            // Compares each item's toString with the text, so items of any type are matched by
            // what the row displays. No match, or a null text, gives indexOfFirst's -1, which
            // clears the mark.
            return setSelect(adapter.data.indexOfFirst { it.toString() == text })
        }

        /**
         * Also runs for the init call with BOTTOM, which leaves the cancel button alone. Only
         * exactly CENTER or CENTER_VERTICAL clear it through setCancel(null).
         */
        override fun setGravity(gravity: Int): Builder {
            // A centred menu has no cancel button.
            if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_VERTICAL) {
                setCancel(null)
            }
            super.setGravity(gravity)
            return this
        }

        override fun onClick(view: View) {
            if (isAutoDismiss) {
                dismiss()
            }
            if (view === cancelView) {
                listener?.onCancel(getDialog())
            }
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (isAutoDismiss) {
                dismiss()
            }
            listener?.onSelected(getDialog(), position, adapter.getItem(position))
        }

        /**
         * Unregisters itself first, so later layouts, including the one a height change below
         * triggers, do not start the check again. Then it queues run with post.
         */
        override fun onLayoutChange(
            view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        /**
         * Caps the list at half of the screen height.
         */
        override fun run() {
            // Compares the list's laid-out height with half the screen. With a 2000 px screen the
            // cap is 1000: a list measured at 1400 px gets a fixed height of 1000, and one at 600
            // px is set back to WRAP_CONTENT. layoutParams is reassigned only when the height
            // value changes.
            val recyclerView = recyclerView ?: return
            val layoutParams = recyclerView.layoutParams ?: return
            val maxHeight = getScreenHeight() / 2
            if (recyclerView.height > maxHeight) {
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight
                    recyclerView.layoutParams = layoutParams
                }
                return
            }
            if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                recyclerView.layoutParams = layoutParams
            }
        }
    }

    class MenuAdapter(context: Context) : AppAdapter<Any>(context) {

        private var selectPosition = -1

        /**
         * Redraws every row, not just the new one, so the mark also leaves the previously selected
         * row.
         */
        fun setSelect(position: Int) {
            selectPosition = position
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.adapter_menu_item) {
            private val textView: TextView? by lazy { findViewById(R.id.tv_menu_text) }
            private val selectView: ImageView? by lazy { findViewById(R.id.mIsSelectUserIV) }
            private val lineView: View? by lazy { findViewById(R.id.v_menu_line) }

            override fun onBindView(position: Int) {
                textView?.text = getItem(position).toString()
                textView?.isSelected = position == selectPosition
                selectView?.visibility = if (position == selectPosition) View.VISIBLE else View.GONE
                // The divider is hidden under the last row only; with three items, rows 0 and 1
                // show it and row 2 does not.
                lineView?.visibility = if (position == getCount() - 1) View.GONE else View.VISIBLE
            }
        }
    }

    interface OnListener<T> {
        /**
         * 选择条目时回调
         */
        fun onSelected(dialog: BaseDialog?, position: Int, data: T)

        /**
         * 点击取消时回调
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
