/*
 * Builds a bottom or centered pick-list dialog whose rows come from any list of items and whose
 * selected row is highlighted with themed colors. The Builder inflates the layout, wires a
 * MenuAdapter into the RecyclerView and forwards row taps and cancel taps to a MenuSelectListener,
 * dismissing first when dismissOnClick is set. After new data is set, one layout pass triggers
 * run(), which caps the list height. Selection state lives in the adapter's mCurrentPosition; it
 * is matched against timeType for TrendChartSelectTimeVo rows and against the list index for any
 * other row.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.config.TrendChartConfigVo
import com.dornenex.mvpbase.config.TrendChartSelectTimeVo
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AnimAction
import unnamed.ClickGuard

/**
 * Holds no state of its own; it only groups the Builder, the adapter and the listener interface.
 */
class MenuSelectTimeDialog {

    /**
     * Acts as its own click, item-click, layout-change and Runnable handler, so each of these
     * callbacks is the one shared instance registered below.
     */
    class Builder(context: Context) :
        BaseDialog.DialogHandle<Builder?>(context),
        BaseAdapter.OnItemClickListener,
        View.OnLayoutChangeListener,
        Runnable {

        private val rootLayout: LinearLayout? by lazy { findViewById(R.id.ll_menu_root) }
        private val cardView: CardView? by lazy { findViewById(R.id.cv_menu_card) }
        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_menu_list) }
        private val cancelView: ShapeTextView? by lazy { findViewById(R.id.tv_menu_cancel) }
        private val titleView: TextView? by lazy { findViewById(R.id.mDialogTitleTV) }
        /**
         * Defaults to true, so both row taps and the cancel button close the dialog unless
         * setDismissOnClick(false) is called.
         */
        private var dismissOnClick = true
        private val adapter: MenuAdapter
        private var listener: MenuSelectListener<Any>? = null


        init {
            // The content view must be set before any lazy view above is first read, and
            // setOnClickListener(cancelView) is such a read.
            setContentView(R.layout.dialog_menu)
            setAnimStyle(AnimAction.defaultAnim())
            setOnClickListener(cancelView)
            adapter = MenuAdapter(getContext())
            adapter.setOnItemClickListener(this)
            recyclerView?.adapter = adapter
            // Runs after the views are bound, so the themed colors replace the layout's defaults.
            applyTheme()

        }

        @ClickGuard
        override fun onClick(view: View) {
            // The dialog is dismissed before the listener runs, so a callback that checks or
            // reuses the dialog sees it already dismissed.
            if (dismissOnClick) {
                dismiss()
            }
            // Only the cancel view reports onCancel; other views routed here just dismiss.
            if (view === cancelView) {
                listener?.onCancel(getDialog())
            }
        }

        override fun onItemClick(
            recyclerView: RecyclerView?,
            itemView: View?,
            position: Int
        ) {
            if (dismissOnClick) {
                dismiss()
            }
            // The item comes straight from the adapter, so its type is whatever was passed to
            // setData.
            listener?.onItemSelect(getDialog(), position, adapter.getItem(position))
        }

        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removing the listener first makes the height check run once per setData rather than
            // on every later relayout, including the one that run() itself causes.
            recyclerView?.removeOnLayoutChangeListener(this)
            // Posting defers the measurement until the current layout pass has finished, so the
            // height read in run() is the laid-out height.
            post(this)
        }

        fun setDismissOnClick(dismiss: Boolean): Builder {
            dismissOnClick = dismiss
            return this
        }

        /**
         * 设置取消按钮文字的资源 id
         */
        fun setTitleRes(@StringRes id: Int): Builder {
            setCancelText(getString(id))
            return this
        }

        override fun run() {
            // Divides before multiplying in integer math: a 2001 px screen gives 2001 / 4 = 500,
            // then 1500 px.
            val layoutParams = recyclerView?.layoutParams ?: return
            // 列表高度最多为屏幕高度的四分之三
            val maxHeight = getScreenHeight() / 4 * 3
            // A list taller than the cap is pinned to exactly the cap and scrolls inside it;
            // otherwise it goes back to wrapping its content. Each branch reassigns the params
            // only when the height really changes, to avoid a needless relayout.
            if (recyclerView!!.height > maxHeight) {
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight
                    recyclerView?.layoutParams = layoutParams
                }
            } else {
                if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    recyclerView?.layoutParams = layoutParams
                }
            }
        }

        fun setCancelText(text: CharSequence?): Builder {
            cancelView?.text = text
            return this
        }

        override fun setGravity(gravity: Int): Builder {
            // A centered dialog gets no cancel text and the center animation; other gravities keep
            // the current text and animation.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setCancelText(null)
                setAnimStyle(AnimAction.centerAnim())
            }
            super.setGravity(gravity)
            return this
        }

        @Suppress("UNCHECKED_CAST")
        fun setData(data: List<Any>): Builder {
            // The list is handed to the adapter as is, and the height is reset to WRAP_CONTENT so
            // the next layout measures the full content before run() applies the cap.
            adapter.setData(data as MutableList<Any>)
            recyclerView?.layoutParams?.let {
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                recyclerView?.layoutParams = it
            }
            recyclerView?.addOnLayoutChangeListener(this)
            return this
        }

        fun setDataRes(vararg id: Int): Builder {
            val data: MutableList<String> = ArrayList(id.size)
            for (i in id) {
                // The !! assertion throws if a resource lookup yields null.
                data.add(getString(i)!!)
            }
            setData(data)
            return this
        }

        fun setDataArray(vararg text: String): Builder {
            setData(mutableListOf( *text))
            return this
        }

        @Suppress("UNCHECKED_CAST")
        fun setOnSelectListener(listener: MenuSelectListener<*>?): Builder {
            // The listener's type parameter is erased to Any, so onItemSelect receives the raw
            // adapter item whatever T the caller declared.
            this.listener = listener as MenuSelectListener<Any>?
            return this
        }

        fun setSelect(position: Int): Builder {
            adapter.setSelect(position)
            return this
        }

        fun setSelectByText(text: String?): Builder {
            if (text != null) {
                // indexOf gives -1 when the text is absent, which leaves no index-matched row
                // highlighted. This path only fits plain rows, because TrendChartSelectTimeVo rows
                // compare mCurrentPosition with timeType.
                val position = adapter.data.indexOf(text)
                adapter.setSelect(position)
            }
            return this
        }

        fun setTitleText(text: CharSequence?): Builder {
            titleView?.text = text
            return this
        }


        /**
         * 根据指标类型 设置当前为选中状态并滚动到对应位置
         */
        fun selectIndexType(indexType: Int): Builder {
            // Every item must be a TrendChartConfigVo, or the cast inside the loop throws. If no
            // item matches, row 0 is selected; if several match, the last one wins.
            var currentIndex = 0
            val data = adapter.data
            data.forEachIndexed { index, item ->
                if ((item as TrendChartConfigVo).indexType == indexType) {
                    currentIndex = index
                }
            }
            adapter.setSelect(currentIndex)
            // Scrolling happens only from index 8 on, and it aims one row past the match so the
            // match is not left at the bottom edge. With 20 rows, index 10 scrolls to 11, while
            // index 19 is the last row and scrolls to itself.
            if (currentIndex >= 8) {
                recyclerView?.let {
                    if (currentIndex < data.size - 1) {
                        it.scrollToPosition(currentIndex + 1)
                    } else {
                        it.scrollToPosition(currentIndex)
                    }
                }
            }
            return this
        }


        fun applyTheme(): Builder {
            (this.rootLayout?.background?.mutate() as? GradientDrawable)?.setColor(android.graphics.Color.parseColor(
                ColorSchemeE.CARD_100.getColor()
            ))
            this.cardView?.setCardBackgroundColor(android.graphics.Color.parseColor(
                ColorSchemeE.CARD_100.getColor()
            ))
            this.titleView?.setTextColor(android.graphics.Color.parseColor(
                ColorSchemeE.TEXT_100.getColor()
            ))

            this.cancelView?.apply {
                getShapeDrawableBuilder().setSolidColor(android.graphics.Color.parseColor(
                    ColorSchemeE.BUTTON_BG_INVERT_6.getColor()
                ))
                getShapeDrawableBuilder().setSolidPressedColor(android.graphics.Color.parseColor(
                    ColorSchemeE.BUTTON_BG_INVERT_6.percent(30)
                ))
                // The shape and text-color builders only take effect once intoBackground and
                // intoTextColor push them into the view.
                getShapeDrawableBuilder().intoBackground()
                getTextColorBuilder().setTextColor(android.graphics.Color.parseColor(
                    ColorSchemeE.TEXT_100.percent(80)
                ))
                getTextColorBuilder().setTextPressedColor(android.graphics.Color.parseColor(
                    ColorSchemeE.TEXT_100.percent(30)
                ))
                getTextColorBuilder().intoTextColor()
            }

            return this
        }


    }

    class MenuAdapter(context: Context) :
        AppAdapter<Any>(context) {
        /**
         * -1 means nothing is selected, because no list index is -1.
         */
        var mCurrentPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }


        fun setSelect(position: Int) {
            mCurrentPosition = position
            // Rebinds every row, since both the old and the new selected rows must redraw.
            notifyDataSetChanged()
        }

        inner class ViewHolder :
            AppAdapter<Any>.AppViewHolder(R.layout.adapter_menu_select_time_item) {
            private val textView: ShapeTextView? by lazy { findViewById(R.id.tv_menu_text) }

            private val tv_menu_text_time: ShapeTextView? by lazy { findViewById(R.id.tv_menu_text_time) }
            private val mIsSelectUserIV: ImageView? by lazy { findViewById(R.id.mIsSelectUserIV) }
            private val mShapeLinearLayout: ShapeLinearLayout? by lazy { findViewById(R.id.mShapeLinearLayout) }


            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onBindView(position: Int) {
                if (getItem(position) is TrendChartSelectTimeVo) {
                    val vo = (getItem(position) as TrendChartSelectTimeVo)
                    textView?.text = vo.timeName
                    tv_menu_text_time?.text = vo.timeInterval
                    // For these rows mCurrentPosition is matched against timeType, not against the
                    // row's index. Selection then depends on the data's own time type.
                    textView?.isSelected = vo.timeType == mCurrentPosition
                    tv_menu_text_time?.isSelected = vo.timeType == mCurrentPosition
                    mShapeLinearLayout?.isSelected = vo.timeType == mCurrentPosition
                    if (vo.timeType == mCurrentPosition) {
                        mIsSelectUserIV?.visibility = View.VISIBLE
                    } else {
                        mIsSelectUserIV?.visibility = View.GONE
                    }
                } else {
                    // Items of other types show their text; the selected row is the one whose list
                    // index equals mCurrentPosition.
                    textView?.text = getItem(position).toString()
                    val selected = position == mCurrentPosition
                    textView?.isSelected = selected
                    tv_menu_text_time?.isSelected = selected
                    mShapeLinearLayout?.isSelected = selected
                    mIsSelectUserIV?.visibility = if (selected) View.VISIBLE else View.GONE
                }

                // Colors are reapplied on every bind, so recycled rows always pick up the current
                // scheme.
                mIsSelectUserIV?.setColorFilter(android.graphics.Color.parseColor(
                    ColorSchemeE.BRAND_100.getColor()
                ))

                itemView.setBackgroundColor(android.graphics.Color.parseColor(
                    ColorSchemeE.CARD_100.getColor()
                ))

                mShapeLinearLayout?.apply {
                    getShapeDrawableBuilder().setSolidColor(android.graphics.Color.parseColor(
                        ColorSchemeE.CARD_100.getColor()
                    ))
                    getShapeDrawableBuilder().setSolidPressedColor(android.graphics.Color.parseColor(
                        ColorSchemeE.BRAND_100.percent(10)
                    ))
                    // Selected rows share the pressed tint, so the isSelected flags set above
                    // decide which rows are filled.
                    getShapeDrawableBuilder().setSolidSelectedColor(android.graphics.Color.parseColor(
                        ColorSchemeE.BRAND_100.percent(10)
                    ))
                    getShapeDrawableBuilder().intoBackground()
                }

                textView?.apply {
                    getTextColorBuilder().setTextColor(android.graphics.Color.parseColor(
                        ColorSchemeE.TEXT_100.percent(80)
                    ))
                    // The selected text color is used only when isSelected was set to true above.
                    getTextColorBuilder().setTextSelectedColor(android.graphics.Color.parseColor(
                        ColorSchemeE.BRAND_100.getColor()
                    ))
                    getTextColorBuilder().intoTextColor()
                }

                tv_menu_text_time?.apply {
                    getTextColorBuilder().setTextColor(android.graphics.Color.parseColor(
                        ColorSchemeE.TEXT_100.percent(60)
                    ))
                    getTextColorBuilder().setTextSelectedColor(android.graphics.Color.parseColor(
                        ColorSchemeE.BRAND_100.getColor()
                    ))
                    getTextColorBuilder().intoTextColor()
                }
            }
        }

    }

    /**
     * Only onItemSelect must be implemented; onCancel defaults to doing nothing.
     */
    interface MenuSelectListener<T> {
        /**
         * 条目选中
         */
        fun onItemSelect(
            dialog: BaseDialog?,
            position: Int,
            data: T,
        )

        /**
         * 点击了取消
         */
        fun onCancel(dialog: BaseDialog?) {}
    }


}
