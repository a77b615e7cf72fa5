/*
 * Builds a selection menu dialog whose list rows, title, hint and cancel/confirm buttons are
 * styled from ColorSchemeE and whose clicks are passed to a MenuListener. Builder inflates the
 * layout, wires the buttons and attaches a MenuAdapter. Rows come from setData or its string
 * helpers, and the chosen row is held in the adapter's mCurrentPosition, which redraws the list
 * whenever it changes. Each setData call arms a one-shot layout listener that posts this Builder
 * as a Runnable to cap the list at three quarters of the screen height. Call selectItem or
 * selectByIndexType only after the data is set, because both search the adapter's data.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.config.TrendChartConfigVo
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AnimAction
import unnamed.ClickGuard
import unnamed.MemberUtils

/**
 * 选择菜单 Dialog
 */
class MemberTypeSelectMenuDialog {

    /**
     * Acts as its own click, row-click, layout-change and Runnable handler, so the list-height
     * check in run() shares the same recyclerView and adapter instance as the selection methods.
     */
    class Builder(context: Context) : BaseDialog.DialogHandle<Builder>(context), BaseAdapter.OnItemClickListener,
        View.OnLayoutChangeListener, Runnable {

        /**
         * Each view is looked up lazily on first access and stays null if the layout lacks the id,
         * which is why every use goes through a safe call.
         */
        val rootLayout: ShapeLinearLayout? by lazy { findRootLayout(this) }
        val cardView: CardView? by lazy { findCardView(this) }
        private val recyclerView: RecyclerView? by lazy { findRecyclerView(this) }
        val cancelView: ShapeTextView? by lazy { findCancelView(this) }
        private val confirmButton: ShapeButton? by lazy { findConfirmButton(this) }
        private val titleView: TextView? by lazy { findTitleView(this) }
        val hintView: TextView? by lazy { findHintView(this) }

        /** 自动关闭 */
        private var autoDismiss: Boolean = true

        /**
         * Assigned once in init and never replaced, so selection state in mCurrentPosition
         * survives repeated setData calls.
         */
        private val adapter: MenuAdapter

        /** 点击监听器 */
        private var listener: MenuListener<Any>? = null

        /**
         * Changes only the text and leaves visibility alone; the hint stays hidden or shown
         * according to setHintVisibility or the layout.
         */
        fun setHintText(text :CharSequence?) {
            hintView?.text = text
        }

        fun setHintVisibility(visibility: Int) {
            hintView?.visibility = visibility
        }

        /**
         * The content view must be set before the lazy views are touched, since setOnClickListener
         * and setAdapter below trigger their findViewById lookups.
         */
        init {
            setContentView(R.layout.dialog_menu_member_select)
            setAnimStyle(AnimAction.showAnim)
            setOnClickListener(cancelView, confirmButton)
            adapter = MenuAdapter(getContext())
            adapter.setOnItemClickListener(this);
            recyclerView?.setAdapter(adapter);

            applyColorScheme()
        }

        /**
         * For keyCode 16 or 17 the cancel text is cleared and the hide animation style replaces
         * the show style set in init, then the base class applies the gravity.
         */
        override fun setGravity(keyCode: Int): Builder {
            when(keyCode){
                16, 17 ->{
                    setCancelText(null)
                    setAnimStyle(AnimAction.hideAnim)
                }
            }
            super.setGravity(keyCode)
            return this
        }

        /**
         * 设置数据
         */
        fun setData(data: List<Any>): Builder {
            // The list is handed to the adapter by cast, not copied.
            adapter.setData(data as MutableList<Any>)
            // Registers a layout listener so that once the new rows are laid out, onLayoutChange
            // can trigger the height cap in run().
            recyclerView?.addOnLayoutChangeListener(this)

            return this
        }

        /**
         * 设置数据，通过 string xml 方式
         */
        fun setDataFromResIds(vararg resIds: Int): Builder {
            // Resolves each string resource in argument order, so row positions match the order of
            // resIds.
            val data = ArrayList<String>(resIds.size)

            for (resId in resIds) {
                data.add(getString(resId)!!)
            }
            setData(data)
            return this
        }

        /**
         * 设置数据，通过字符串数组
         */
        fun setDataFromStrings(vararg data: String): Builder {
            setData(mutableListOf(*data))
            return this
        }

        /**
         * 设置菜单监听器
         */
        fun setMenuListener(listener: MenuListener<*>?): Builder {
            // Stored as MenuListener<Any>, so item in onItemSelected is whatever object sits in
            // the data list at that position.
            this.listener = listener as MenuListener<Any>?
            return this
        }

        /**
         * 切换每一项
         */
        fun selectItem(object_: String?):Builder{
            if (object_ != null) {
                // indexOf uses equals, and a string not in the data gives -1, which leaves no row
                // marked as selected.
                val position = adapter.getData().indexOf(object_)
                adapter.setSelect(position)
            }
            return this
        }

        /**
         *  切换每一项
         */
        fun selectByIndexType(indexType: Int):Builder{
            // Every item is cast to TrendChartConfigVo, so this method suits only data lists built
            // from that type.
            val data = adapter.data
            var position = 0
                // No break happens on a match, so the last item with the given indexType wins;
                // with no match position stays 0 and the first row is selected.
                data.forEachIndexed { location, item ->
                    val item = item as TrendChartConfigVo
                    if(item.indexType == indexType){
                       position = location
                    }
                }
            adapter.setSelect(position)
            // Scrolls only for positions 8 and above, and shows one row past the match when there
            // is one; with 20 rows, a match at 10 scrolls to 11 and a match at 19 scrolls to 19.
            if (position >= 8) {
                if (position < data.size - 1) {
                    recyclerView?.scrollToPosition(position + 1)
                } else {
                    recyclerView?.scrollToPosition(position)
                }
            }
            return this
        }

        /**
         * 切换每一项
         */
        fun setSelectPosition(position: Int): Builder {
            // No range check here; a position outside the data simply matches no row at bind time.
            adapter.setSelect(position)
            return this
        }


        /**
         * 设置标题
         */
        fun setTitleText(text: CharSequence?): Builder {
            titleView?.text = text
            return this
        }

        /**
         * 设置色彩
         */
        fun applyColorScheme() : Builder {
            // 根布局的颜色
            rootLayout?.apply {
                //设置背景色
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                // The colour changes take effect only when intoBackground and intoTextColor are
                // called, so each block ends with them.
                shapeDrawableBuilder.intoBackground()
            }
            //设置cardView背景
            cardView?.setCardBackgroundColor(Color.parseColor(ColorSchemeE.CARD_100.color))
            // 标题的颜色
            titleView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            //提示信息
            hintView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
            // 取消按钮
            cancelView?.apply {
                // 设置背景色
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
                // 设置按钮点击后的背景色
                shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.percent(30)))
                shapeDrawableBuilder.intoBackground()
                // Text colour is the scheme text at 80 percent, dimming to 30 percent while
                // pressed.
                textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
                textColorBuilder.setTextPressedColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
                textColorBuilder.intoTextColor()
            }
            // 确认按钮
            confirmButton?.apply {
                //设置背景色
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                // 设置按钮点击后的背景色
                shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(30)))
                // 设置按钮禁用时候的背景色
                shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(30)))
                shapeDrawableBuilder.intoBackground()
                // 设置文本默认的颜色
                textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                // 设置文本按下时的颜色
                textColorBuilder.setTextPressedColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                // 将以上设置应用到当前 TextView
                textColorBuilder.intoTextColor()
            }
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            // The dialog is dismissed before the listener runs, so callbacks receive a dialog that
            // is already closing.
            if (autoDismiss) {
                dismiss()
            }

            // Identity checks against the two lazily found views; clicks on any other view only
            // dismiss.
            if (view === cancelView) {
                listener?.onCancel(getDialog())
            }

            if (view === confirmButton) {
                listener?.onConfirm(getDialog())
            }
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (autoDismiss) {
                dismiss()
            }
            // The adapter's selection is not updated here; the caller receives the position and
            // the raw data item.
            listener?.onItemSelected(getDialog(), position, adapter.getItem(position))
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
            // Removed at once so the check runs only once per layout pass. run() re-adds the
            // listener only when it resets the height.
            recyclerView?.removeOnLayoutChangeListener(this)
            // Posted rather than run inline so the layout params are not changed in the middle of
            // a layout pass.
            post(this)
        }

        override fun run() {
            val layoutParams = recyclerView?.layoutParams ?: return
            recyclerView?.apply {
                // Integer division happens first, so a 1921-pixel screen gives 1921 / 4 = 480,
                // then 480 * 3 = 1440.
                val maxHeight = getScreenHeight() / 4 * 3
                when {
                    // A list taller than the cap gets a fixed height equal to the cap, and the
                    // list scrolls inside it.
                    height > maxHeight -> {
                        if (layoutParams.height != maxHeight) {
                            layoutParams.height = maxHeight
                            this.layoutParams = layoutParams
                        }
                    }
                    // A shorter list with a fixed height goes back to wrap content and re-arms the
                    // listener, so the next layout runs the check again against the new height.
                    layoutParams.height != RecyclerView.LayoutParams.WRAP_CONTENT -> {
                        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
                        addOnLayoutChangeListener(this@Builder)
                        this.layoutParams = layoutParams
                    }
                }
            }

        }

        /**
         * 设置是否自动关闭
         */
        fun setAutoDismiss(autoDismiss: Boolean):Builder {
            // When false, clicks still reach the listener but the dialog stays open, and the
            // listener must close it.
            this.autoDismiss = autoDismiss
            return this
        }

        fun setCancelTextRes(@StringRes id: Int): Builder {
            // getString is used here for the resource text; a null result clears the cancel text.
            setCancelText(getString(id))
            return this
        }

        fun setCancelText(text: CharSequence?): Builder {
            cancelView?.text = text
            return this
        }

        fun setConfirmText(text: CharSequence?): Builder {
            confirmButton?.text = text
            return this
        }

        /**
         * The find helpers take the Builder explicitly so the lazy delegates above can call them
         * during property initialisation.
         */
        private fun findRootLayout(dialog: Builder): ShapeLinearLayout? = dialog.findViewById(R.id.ll_menu_root)

        private fun findCardView(dialog: Builder): CardView? = dialog.findViewById(R.id.cv_menu_card)

        private fun findRecyclerView(dialog: Builder): RecyclerView? =
            dialog.findViewById(R.id.rv_menu_list)

        private fun findCancelView(dialog: Builder): ShapeTextView? =
            dialog.findViewById(R.id.tv_menu_cancel)

        private fun findConfirmButton(dialog: Builder): ShapeButton? =
            dialog.findViewById(R.id.tv_menu_confirm)

        private fun findTitleView(dialog: Builder): TextView? = dialog.findViewById(R.id.mDialogTitleTV)

        private fun findHintView(dialog: Builder): TextView? = dialog.findViewById(R.id.tv_hint)
    }

    /**
     * Binds any item type, showing TrendChartConfigVo rows by indexName and all other rows by
     * toString().
     */
    class MenuAdapter(context: Context) : AppAdapter<Any>(context) {

        /**
         * The value -1 marks no selection, and it holds until setSelect is called.
         */
        var mCurrentPosition :Int = -1


        fun setSelect(position: Int) {
            mCurrentPosition = position
            // Rebinds every row, because the old selected row must be cleared as well as the new
            // one marked.
            notifyDataSetChanged()
        }



        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        /**
         * Every row uses one layout, so onCreateViewHolder ignores viewType.
         */
        inner class ViewHolder : AppAdapter<Any>.AppViewHolder(R.layout.adapter_menu_item) {

            private val textView: ShapeTextView? by lazy { findViewById(R.id.tv_menu_text) }
            private val mIsSelectUserIV: ImageView? by lazy { findViewById(R.id.mIsSelectUserIV) }
            private val mItemIconIV: ImageView? by lazy { findViewById(R.id.mItemIconIV) }
            private val lineView: View? by lazy { findViewById(R.id.v_menu_line) }
            private val mShapeLinearLayout: ShapeLinearLayout? by lazy { findViewById(R.id.mShapeLinearLayout) }


            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onBindView(position: Int) {

                // The icon lookup below reads the text back from textView, so the icon depends on
                // the shown label, not on the item type.
                if(getItem(position) is TrendChartConfigVo){
                    textView?.setText((getItem(position) as TrendChartConfigVo).indexName)
                }else {
                    textView?.setText(getItem(position).toString())
                }
                //图标
                val iconRes = MemberUtils.getUserTypeIconByName(textView?.getText()?.toString())
                // A resource id of 0 means no icon was found for the label, and the image is
                // hidden so the row keeps no blank space.
                if (iconRes != 0) {
                    mItemIconIV?.setImageResource(iconRes)
                    mItemIconIV?.visibility = View.VISIBLE
                } else {
                    mItemIconIV?.visibility = View.GONE
                }
                //选中状态
                textView?.isSelected = position == mCurrentPosition
                // The selected flag on both views drives the selected colours from
                // setSolidSelectedColor and setTextSelectedColor further down.
                mShapeLinearLayout?.isSelected = position == mCurrentPosition
                // The check mark shows only on the row equal to mCurrentPosition.
                run {
                    if (position == mCurrentPosition) {
                        mIsSelectUserIV?.visibility = View.VISIBLE
                    } else {
                        mIsSelectUserIV?.visibility = View.GONE
                    }
                }
                // The check mark is tinted with the brand colour each time a row is bound.
                mIsSelectUserIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))
                run {
                    if (position == 0) {
                        if (count == 1) {
                            lineView?.visibility = View.GONE
                        } else {
                            lineView?.visibility = View.GONE
                        }
                    } else if (position == count - 1) {
                        lineView?.visibility = View.GONE
                    } else {
                        lineView?.visibility = View.GONE
                    }
                }

                // Colours are reapplied on every bind, so a recycled view never keeps styling from
                // an earlier row.
                itemView.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_100.color))

                // Pressed and selected rows share the brand colour at 10 percent, so a touched row
                // looks the same as the chosen one.
                mShapeLinearLayout?.apply {
                    shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                    shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                    shapeDrawableBuilder.setSolidSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                    shapeDrawableBuilder.intoBackground()
                }
                textView?.apply {
                    textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                    // Selected rows show brand-coloured text and all other rows show the normal
                    // text colour.
                    textColorBuilder.setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                    textColorBuilder.intoTextColor()
                }
                lineView?.setBackgroundColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
            }
        }
    }
    /**
     * onCancel and onConfirm have empty default bodies, so an implementer must supply only
     * onItemSelected.
     */
    interface MenuListener<T> {

        /**
         * 选择条目事件
         *
         * @param dialog            对话框对象
         * @param position          被选中的位置
         * @param item              被选中的条目
         */
        fun onItemSelected(dialog: BaseDialog?, position: Int, item: T)

        /**
         * 点击取消
         */
        fun onCancel(dialog: BaseDialog?) {}

        /**
         * 点击确定
         */
        fun onConfirm(dialog: BaseDialog?) {}
    }
}
