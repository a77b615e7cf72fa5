/*
 * Builds a menu dialog that lists items in a RecyclerView, marks one row as selected and reports
 * taps to a listener. Builder inflates dialog_menu_meals in its init block, attaches the
 * MenuAdapter and applies ColorSchemeE colors. Its setters then fill the adapter, title and cancel
 * text, and choose the selected row by index, by text or by indexType. A tap on a row or on the
 * cancel view calls dismiss() first when auto-dismiss is on, then calls OnMenuListener. After the
 * list is laid out, the Builder posts itself to limit the list to three quarters of the screen
 * height.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.view.Gravity
import unnamed.AnimAction
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.config.TrendChartConfigVo
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.ClickGuard

/**
 * Groups the Builder, MenuAdapter and OnMenuListener; it has no members of its own.
 */
class MenuMealsDialog {

    /**
     * The Builder implements the click, layout-change and Runnable interfaces itself, so one
     * object handles row taps, layout passes and the posted height check.
     */
    class Builder(context: Context) : BaseDialog.DialogHandle<Builder>(context),
        BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener, Runnable {

        private val rootLayout: ShapeLinearLayout? by lazy { findViewById(R.id.ll_menu_root) }
        private val cardView: CardView? by lazy { findViewById(R.id.cv_menu_card) }
        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_menu_list) }
        private val cancelView: ShapeTextView? by lazy { findViewById(R.id.tv_menu_cancel) }
        private val titleView: TextView? by lazy { findViewById(R.id.mDialogTitleTV) }

        /**
         * Created before the init block runs, so init can attach it to the list.
         */
        private val adapter: MenuAdapter = MenuAdapter(context)
        private var listener: OnMenuListener<Any>? = null
        private var isAutoDismiss = true

        fun setAutoDismiss(isAutoDismiss: Boolean): Builder {
            this.isAutoDismiss = isAutoDismiss
            return this
        }

        fun setData(data: List<Any>): Builder {
            // Replaces the adapter's rows and registers the layout listener, so the height check
            // in run runs again once the new rows are laid out.
            adapter.data = data as MutableList<Any>
            recyclerView?.addOnLayoutChangeListener(this)
            return this
        }

        fun setListener(listener: OnMenuListener<out Any>?): Builder {
            // Row items are passed back as Any, so the listener's T must match the element type of
            // the data.
            this.listener = listener as OnMenuListener<Any>?
            return this
        }

        fun setCancelTextRes(@StringRes id: Int): Builder {
            return setCancelText(getString(id))
        }

        fun setCancelText(text: CharSequence?): Builder {
            cancelView?.text = text
            // Null or empty text only hides the button; a later non-empty text does not make it
            // visible again.
            if (text.isNullOrEmpty()) {
                cancelView?.visibility = View.GONE
            }
            return this
        }

        fun setTitle(text: CharSequence?): Builder {
            titleView?.text = text
            if (text.isNullOrEmpty()) {
                titleView?.visibility = View.GONE
            }
            return this
        }

        fun selectIndex(index: Int): Builder {
            adapter.setSelect(index)
            return this
        }

        fun selectByText(text: String?): Builder {
            text?.let {
                val data = adapter.data
                // indexOf compares with equals; text not in the list gives -1, which matches no
                // row, so nothing is highlighted. Null text leaves the selection unchanged.
                val index = data.indexOf(it)
                adapter.setSelect(index)
            }
            return this
        }

        /**
         * 通过 indexType 选中对应的菜单项
         */
        fun selectByIndexType(indexType: Int): Builder {
            val data = adapter.data
            // Stays 0 when no item matches, so the first row is selected.
            var targetIndex = 0
            for (i in data.indices) {
                val item = data[i]
                // Every item must be a TrendChartConfigVo or this cast throws; the loop does not
                // break, so the last matching item wins.
                if ((item as TrendChartConfigVo).indexType == indexType) {
                    targetIndex = i
                }
            }
            adapter.setSelect(targetIndex)
            // From index 8 onward the list scrolls. With 20 items, target 10 scrolls to 11 so the
            // next row shows, target 19 (the last) scrolls to 19, and target 5 does not scroll.
            if (targetIndex >= 8 && targetIndex < data.size - 1) {
                recyclerView?.scrollToPosition(targetIndex + 1)
            } else if (targetIndex >= 8) {
                recyclerView?.scrollToPosition(targetIndex)
            }
            return this
        }

        fun setDataFromStrings(vararg data: String): Builder {
            return setData(mutableListOf(*data))
        }

        fun setDataFromResIds(vararg ids: Int): Builder {
            val data: MutableList<Any> = ArrayList(ids.size)
            for (id in ids) {
                // Throws if getString returns null for an id.
                data.add(getString(id)!!)
            }
            return setData(data)
        }

        init {
            // Must come first: the lazy view fields resolve against this layout when first read.
            setContentView(R.layout.dialog_menu_meals)
            // Goes through the override below; BOTTOM is neither 16 nor 17, so the cancel button
            // is kept.
            setGravity(Gravity.BOTTOM)
            setOnClickListener(cancelView)
            adapter.setOnItemClickListener(this)
            recyclerView?.adapter = adapter
            applyTheme()
        }

        override fun setGravity(themeShapeId: Int): Builder {
            // 17 is Gravity.CENTER and 16 is Gravity.CENTER_VERTICAL. Centered dialogs lose the
            // cancel button, and a later setCancelText cannot show it again.
            if ((themeShapeId == 16) || (themeShapeId == 17)) {
                this.setCancelText(null)
                setAnimStyle(AnimAction.centerAnim())
            }
            super.setGravity(themeShapeId)
            return this
        }

        fun applyTheme(): Builder {
            rootLayout?.let {
                // Colors are read from ColorSchemeE at call time, so calling this again applies
                // the current scheme.
                it.shapeDrawableBuilder.setSolidColor(ColorSchemeE.CARD_100.color.toColorInt())
                it.shapeDrawableBuilder.intoBackground()
            }

            cardView?.setCardBackgroundColor(ColorSchemeE.CARD_100.color.toColorInt())

            titleView?.setTextColor(ColorSchemeE.TEXT_100.color.toColorInt())

            cancelView?.let {
                it.shapeDrawableBuilder.setSolidColor(ColorSchemeE.BUTTON_BG_INVERT_6.color.toColorInt())
                // Pressed states use percent() variants of the same scheme colors.
                it.shapeDrawableBuilder.setSolidPressedColor(ColorSchemeE.BUTTON_BG_INVERT_6.percent(30).toColorInt())
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(ColorSchemeE.TEXT_100.percent(80).toColorInt())
                it.textColorBuilder.setTextPressedColor(ColorSchemeE.TEXT_100.percent(30).toColorInt())
                it.textColorBuilder.intoTextColor()
            }

            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            // dismiss() is called before the listener, so callbacks run after dismissal has been
            // requested.
            if (isAutoDismiss) {
                dismiss()
            }
            // Identity check: only the cancel view leads to onCancel.
            if (view === cancelView) {
                listener?.onCancel(getDialog())
            }
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (isAutoDismiss) {
                dismiss()
            }
            // position is the adapter position, and the item passed is the adapter's element at
            // that position.
            listener?.onItemSelected(getDialog(), position, adapter.getItem(position))
        }

        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ) {
            // Removing itself means the check runs once per registration; post defers run so it
            // does not run inside the layout callback.
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        override fun run() {
            val layoutParams = recyclerView?.layoutParams ?: return
            // The list takes at most three quarters of the screen height
            val maxHeight = (getScreenHeight() / 4 * 3)
            // Integer division runs first: a screen of 2340 gives 585 * 3 = 1755, so a list 2000
            // tall is set to exactly 1755.
            if (recyclerView!!.height > maxHeight) {
                // Reassigning only on change avoids requesting another layout with the same
                // height.
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight
                    recyclerView?.layoutParams = layoutParams
                }
                return
            }
            // A shorter list goes back to wrap_content and re-registers the listener, so its new
            // height is measured again after relayout. A list that is already wrap_content needs
            // nothing more.
            if (layoutParams.height != RecyclerView.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
                recyclerView?.addOnLayoutChangeListener(this)
                recyclerView?.layoutParams = layoutParams
            }
        }
    }

    /**
     * 菜单适配器
     */
    class MenuAdapter(context: Context) : AppAdapter<Any>(context) {
        /**
         * -1 means no row is selected; any value outside the valid positions highlights nothing.
         */
        var mCurrentPosition = -1

        fun setSelect(position: Int) {
            this.mCurrentPosition = position
            // Rebinds every row, so the old row loses its highlight.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder :
            AppViewHolder(R.layout.adapter_menu_meal_item) {
            private val textView: ShapeTextView? by lazy { findViewById(R.id.tv_menu_text) }
            private val mIsSelectUserIV: ImageView? by lazy { findViewById(R.id.mIsSelectUserIV) }
            private val lineView: View? by lazy { findViewById(R.id.v_menu_line) }
            private val mShapeLinearLayout: ShapeLinearLayout? by lazy { findViewById(R.id.mShapeLinearLayout)}

            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onBindView(position: Int) {
                // TrendChartConfigVo items show indexName; any other item shows its toString().
                if (getItem(position) is TrendChartConfigVo) {
                    val item = getItem(position) as TrendChartConfigVo
                    textView?.text = item.indexName
                } else {
                    textView?.text = getItem(position).toString()
                }

                // Selection shows only through isSelected on the text and row and through the
                // check icon's visibility; the fill and text colors below are the same for every
                // row.
                textView?.isSelected = position == mCurrentPosition

                mShapeLinearLayout?.isSelected = position == mCurrentPosition
                if (position == mCurrentPosition) {
                    mIsSelectUserIV?.visibility = View.VISIBLE
                } else {
                    mIsSelectUserIV?.visibility = View.GONE
                }

                // Colors are applied again on each bind, so rows that are recycled or rebound pick
                // up the current scheme.
                mIsSelectUserIV?.setColorFilter(ColorSchemeE.BRAND_100.color.toColorInt())

                mShapeLinearLayout?.apply {
                    val fillColor = ColorSchemeE.BRAND_100.percent(10).toColorInt()
                    shapeDrawableBuilder.setSolidColor(fillColor)
                    shapeDrawableBuilder.intoBackground()
                }

                textView?.apply {
                    textColorBuilder.setTextColor(ColorSchemeE.BRAND_100.color.toColorInt())
                    textColorBuilder.intoTextColor()
                }

                lineView?.setBackgroundColor(ColorSchemeE.LINE_100.percent(4).toColorInt())

                if (position == 0) {
                    if (getCount() == 1) {
                        lineView?.visibility = View.GONE
                    } else {
                        lineView?.visibility = View.GONE
                    }
                } else if (position == getCount() - 1) {
                    lineView?.visibility = View.GONE
                } else {
                    lineView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * T is the element type of the rows; onCancel has an empty default body, so implementers may
     * override only onItemSelected.
     */
    interface OnMenuListener<T> {
        /**
         * 点击 Item 条目时回调
         *
         * @param dialog        对话框对象
         * @param position      索引位置
         */
        fun onItemSelected(dialog: BaseDialog?, position: Int, item: T)

        /**
         * 点击取消时回调
         */
        fun onCancel(dialog: BaseDialog?) {}
    }

}
