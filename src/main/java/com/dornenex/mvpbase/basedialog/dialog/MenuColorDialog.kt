/*
 * Shows a bottom sheet of colour choices and reports the tapped row to an OnListener. Each row
 * shows a name beside a round swatch. The builder sits directly on the dialog handle rather than
 * on the title and button shell, so it fills dialog_menu itself and handles its own cancel text
 * and row taps. Both paths dismiss the dialog unconditionally before calling the listener.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.config.DeviceColorModelTypeVo

/**
 * 颜色选择菜单: each row shows a colour name and a round swatch of that colour ("#RRGGBB").
 */
class MenuColorDialog {

    class Builder(context: Context) : BaseDialog.DialogHandle<Builder>(context), BaseAdapter.OnItemClickListener {

        /**
         * Lazy lookups, first read in init after setContentView has supplied dialog_menu.
         */
        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_menu_list) }
        private val cancelView: TextView? by lazy { findViewById(R.id.tv_menu_cancel) }
        private val titleView: TextView? by lazy { findViewById(R.id.mDialogTitleTV) }

        private val adapter = ColorAdapter(context)
        private var listener: OnListener<DeviceColorModelTypeVo>? = null

        init {
            setContentView(R.layout.dialog_menu)
            setGravity(Gravity.BOTTOM)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            // Only the cancel text is registered for clicks; row taps arrive through the adapter's
            // item listener set on the next line.
            setOnClickListener(cancelView)
            adapter.setOnItemClickListener(this)
            recyclerView?.adapter = adapter
        }

        fun setList(data: List<DeviceColorModelTypeVo>): Builder {
            // Copies the given list, so later changes to the caller's list do not reach the menu.
            adapter.data = data.toMutableList()
            return this
        }

        fun setTitle(text: CharSequence?): Builder {
            titleView?.text = text
            titleView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return this
        }

        fun setCancel(text: CharSequence?): Builder {
            cancelView?.text = text
            cancelView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return this
        }

        fun setListener(listener: OnListener<DeviceColorModelTypeVo>?): Builder {
            this.listener = listener
            return this
        }

        /**
         * Dismisses on every click, with no auto-dismiss switch, then calls onCancel only when the
         * click came from the cancel text.
         */
        override fun onClick(view: View) {
            dismiss()
            if (view === cancelView) {
                listener?.onCancel(getDialog())
            }
        }

        /**
         * position indexes the copy stored by setList, and data is the item at that index in that
         * copy.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            dismiss()
            listener?.onSelected(getDialog(), position, adapter.getItem(position))
        }
    }

    class ColorAdapter(context: Context) : AppAdapter<DeviceColorModelTypeVo>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

        inner class ViewHolder : AppViewHolder(R.layout.adapter_menu_color_item) {
            private val textView: TextView? by lazy { findViewById(R.id.tv_menu_text) }
            private val colorView: View? by lazy { findViewById(R.id.mColorShapeView) }

            override fun onBindView(position: Int) {
                val item = getItem(position)
                textView?.text = item.name
                // A fresh oval drawable is made per bind. A recycled row therefore never keeps the
                // previous row's colour, even when this row's colour fails to parse.
                val swatch = GradientDrawable()
                swatch.shape = GradientDrawable.OVAL
                // A colour string that does not parse leaves the swatch empty.
                runCatching { swatch.setColor(Color.parseColor(item.color)) }
                colorView?.background = swatch
            }
        }
    }

    interface OnListener<T> {
        fun onSelected(dialog: BaseDialog?, position: Int, data: T)

        fun onCancel(dialog: BaseDialog?) {}
    }
}
