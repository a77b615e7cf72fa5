/*
 * Shows an export menu dialog: ExportMenuBuilder inflates the layout, wires a cancel button and a
 * MenuAdapter of text rows, and returns itself from its setters so calls can be chained. A row tap
 * goes through onItemClick and a cancel tap through onClick; both may dismiss the dialog first and
 * then notify the OnExportMenuItemListener. Setting data arms a one-shot layout listener whose
 * posted run caps the list at three fifths of the screen height.
 */
package com.dornenex.mvpbase.basedialog.dialog

import unnamed.AnimAction
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog

import unnamed.ClickGuard

class ExportDataMenuDialog {
    /**
     * Only onItemSelected is required; onCancel defaults to doing nothing and is called only from
     * a tap on the cancel button.
     */
    interface OnExportMenuItemListener<T> {
        /**
         * 条目选择时回调
         */
        fun onItemSelected(dialog: BaseDialog?, position: Int, data: T)

        /**
         * 点击取消时回调
         */
        fun onCancel(dialog: BaseDialog?) {}
    }

    /**
     * Adapter of text rows; every item must be a String, because onBindView casts it directly.
     */
    class MenuAdapter(context: Context) : AppAdapter<Any>(context) {
        /** 当前选中的位置  */
        var mCurrentPosition = -1
        /** 是否是分享用户的数据
         * */
        var mIsShareUser = false

        fun setSelect(position: Int) {
            mCurrentPosition = position
            notifyDataSetChanged()
        }

        /**
         * Only stores the flag; unlike setSelect it does not call notifyDataSetChanged, so rows
         * already bound are not redrawn.
         */
        fun setShareUser(shareUser:Boolean) {
            mIsShareUser = shareUser
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppAdapter<Any>.AppViewHolder(R.layout.adapter_export_data_menu_item) {
            private val textView: ShapeTextView? by lazy{findViewById(R.id.tv_menu_text)}
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onBindView(position: Int) {
                // The cast throws ClassCastException for any non-String item; setDataIds and
                // setDataStrings always supply strings.
                val data: String = getItem(position) as String

                textView?.text = data

            }
        }
    }

    class ExportMenuBuilder(context: Context) :
        BaseDialog.DialogHandle<ExportMenuBuilder>(context),
        BaseAdapter.OnItemClickListener,
        View.OnLayoutChangeListener, Runnable {
        /**
         * These lookups resolve on first use, which happens after setContentView in init; a lookup
         * made earlier would cache null.
         */
        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_menu_list) }
        private val cancelButton: ShapeButton? by lazy { findViewById(R.id.tv_menu_cancel) }
        private val titleView: TextView? by lazy { findViewById(R.id.mDialogTitleTV) }
        private val adapter: MenuAdapter
        private var listener: OnExportMenuItemListener<Any>? = null

        /** 选择后是否自动关闭  */
        private var dismissOnItemClick = true
        fun setDismissOnItemClick(dismissOnItemClick: Boolean): ExportMenuBuilder {
            this.dismissOnItemClick = dismissOnItemClick
            return this
        }

        /**
         * 设置取消按钮文字
         */
        fun setCancelTextRes(@StringRes id: Int): ExportMenuBuilder {
            // Resolves the resource and delegates to setCancelText, so both paths set the same
            // button.
            setCancelText(getString(id))
            return this
        }

        /**
         * 设置取消按钮文字
         */
        fun setCancelText(title: CharSequence?): ExportMenuBuilder {
            cancelButton?.text = title
            return this
        }

        /**
         * Centered gravities clear the cancel button text and switch to the center animation
         * before the base gravity is applied.
         */
        override fun setGravity(gravity: Int): ExportMenuBuilder {
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setCancelText(null)
                setAnimStyle(AnimAction.centerAnim())
            }
            super.setGravity(gravity)
            return this
        }

        /**
         * Replaces the adapter data, then registers for the next layout so run can choose between
         * a fixed and a wrapped list height.
         */
        @Suppress("UNCHECKED_CAST")
        fun setDataList(data: List<Any>): ExportMenuBuilder {
            adapter.setData(data as MutableList<Any>)
            //解决Item高度超出不到 RecyclerView 高度的时候无法滑动的问题（目前采用添加RecyclerView布局改变监听器的方案）
            recyclerView?.addOnLayoutChangeListener(this)
            return this
        }
        /**
         * Resources are resolved in order; a null string throws at the !! before setDataList is
         * reached.
         */
        fun setDataIds(vararg id: Int): ExportMenuBuilder {
            val itemString = ArrayList<String>(id.size)
            for (resId in id) {
                itemString.add(getString(resId)!!)
            }
            setDataList(itemString)
            return this
        }
        fun setShareUser2(isShareUser: Boolean): ExportMenuBuilder {
            adapter.setShareUser(isShareUser)
            return this
        }
        fun setTitle(title:CharSequence?):ExportMenuBuilder{
            titleView?.setText(title)
            return this
        }
        /**
         * dismissOnItemClick also governs the cancel button, so with it off a cancel tap leaves
         * the dialog open. Dismissal happens before onCancel, and onCancel fires only when the
         * clicked view is the cancel button.
         */
        @ClickGuard
        override fun onClick(v: View) {
            if (dismissOnItemClick) {
                dismiss()
            }
            if (v == cancelButton) {
                if (listener != null) {
                    listener!!.onCancel(dialog)
                }
            }
        }


        /**
         * Dismisses first when enabled, then passes the tapped position and its adapter item to
         * the listener.
         */
        override fun onItemClick(
            recyclerView: RecyclerView?, itemView: View?,
            position: Int
        ) {
            if (dismissOnItemClick) {
                dismiss()
            }
            if (listener != null) {
                listener!!.onItemSelected(dialog, position, adapter.getItem(position))
            }
        }

        /**
         * Unregisters at once so the check runs once per setDataList call, and posts it so the
         * RecyclerView has its new height.
         */
        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        fun setDataStrings(vararg data: String): ExportMenuBuilder {
            setDataList(mutableListOf(*data))
            return this
        }

        /**
         * Unchecked cast: the listener's type argument must match the item type given to
         * setDataList.
         */
        @Suppress("UNCHECKED_CAST")
        fun setItemListener(listener: OnExportMenuItemListener<out Any>?): ExportMenuBuilder {
            this.listener = listener as OnExportMenuItemListener<Any>?
            return this
        }

        /**
         * 设置默认选中位置
         */
        fun setSelectedPosition(position: Int): ExportMenuBuilder {
            adapter.setSelect(position)
            return this
        }

        override fun run() {

            val layoutParams = recyclerView?.layoutParams ?: return

            // 如果当前的 View 的高度大于 RecyclerView 的最大高度
            val maxHeight = screenHeight / 5 * 3

            // maxHeight floors through integer division, e.g. 1920 / 5 * 3 = 1152 px; taller lists
            // get that fixed height and scroll, while shorter ones return to WRAP_CONTENT.
            if (recyclerView!!.height > maxHeight) {
                // 如果当前是 WRAP_CONTENT，就改成固定高度
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight
                    // 请求重新布局
                    recyclerView!!.layoutParams = layoutParams
                }
            } else {
                // 如果当前是固定高度，就改成 WRAP_CONTENT
                if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // 请求重新布局
                    recyclerView!!.layoutParams = layoutParams
                }
            }
        }

        /**
         * setContentView comes first so the lazy views resolve to real views, and
         * setOnClickListener routes cancel-button taps to onClick.
         */
        init {
            setContentView(R.layout.dialog_user_menu_select)
            setAnimStyle(AnimAction.defaultAnim())
            setOnClickListener(cancelButton)
            adapter = MenuAdapter(this.context)
            adapter.setOnItemClickListener(this)
            recyclerView?.adapter = adapter
        }
    }
}
