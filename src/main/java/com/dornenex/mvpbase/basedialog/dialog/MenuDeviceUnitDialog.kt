/*
 * Builds a menu dialog that lists items in a RecyclerView, marks one row as selected and reports
 * clicks back to the caller. Rows can be Device records, shown with a name and a weight unit, or
 * any other object, shown through toString. The Builder inflates the layout in init, connects the
 * adapter and the cancel button, and applies the ColorSchemeE colors; callers then set data, pick
 * a selection and set a listener. Selection helpers read adapter.data, so setData must run before
 * them. Each setData arms a layout listener that later posts run(), which caps the list at three
 * quarters of the screen height.
 */
package com.dornenex.mvpbase.basedialog.dialog

import unnamed.AnimAction
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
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
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import unnamed.AppPreferences
import unnamed.ClickGuard

class MenuDeviceUnitDialog {

    /**
     * onCancelClick has an empty default body, so implementers only need to supply onItemSelected.
     */
    interface OnMenuClickListener<T> {
        /**
         * 取消按钮点击
         */
        fun onCancelClick(dialog: BaseDialog?) {}

        /**
         * 条目选中结果
         */
        fun onItemSelected(dialog: BaseDialog?, position: Int, item: T)
    }

    class MenuAdapter(context: Context) : AppAdapter<Any>(context) {
        //勾选的位置;
        var mCurrentPosition = -1

        /**
         * Redraws every row rather than only the old and new ones, so the previously selected row
         * loses its highlight in the same pass.
         */
        fun setSelect(position: Int) {
            mCurrentPosition = position
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppAdapter<Any>.AppViewHolder(R.layout.adapter_menu_device_unit_item) {

            private val textView by lazy { findViewById(R.id.tv_menu_text) as ShapeTextView? }
            private val mDeviceUnitSTV by lazy { findViewById(R.id.mDeviceUnitSTV) as ShapeTextView? }
            private val mIsSelectUnitIV by lazy { findViewById(R.id.mIsSelectUnitIV) as ImageView? }
            private val mShapeLinearLayout by lazy { findViewById(R.id.mShapeLinearLayout) as ShapeLinearLayout? }

            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onBindView(position: Int) {
                if (getItem(position) is Device) {
                    val item = getItem(position)
                    val device = item as Device
                    // Falls back to the device name when the name is null or empty, e.g. name ""
                    // and device name "Scale A" shows "Scale A".
                    var name = if (!device.getName().isNullOrEmpty()) device.getName() else device.getDeviceName()
                    textView?.setText(name)
                    // The unit label is only written for Device rows; the other branch sets just
                    // the main text.
                    mDeviceUnitSTV?.text = AppPreferences.instance.toLegacyWeightUnitName(device.getDeviceUnit())

                } else {
                    textView?.setText(getItem(position).toString())

                }

                // The selected state drives the text's selected color set below and the row
                // layout's state, so both follow mCurrentPosition on every bind.
                textView?.setSelected(position == mCurrentPosition)
                mShapeLinearLayout?.setSelected(position == mCurrentPosition)
                // The selected row gets the accent arrow tinted with the brand color; the others
                // get the plain arrow tinted with text color at 30 percent.
                if (position == mCurrentPosition) {
                    mIsSelectUnitIV?.setImageResource(R.drawable.icon_right_back_accent)
                    mIsSelectUnitIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))
                } else {
                    mIsSelectUnitIV?.setImageResource(R.drawable.icon_right_back_2)
                    mIsSelectUnitIV?.setColorFilter(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))

                }

                //设置Item背景色
                itemView.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                //圆角选中操作
                mShapeLinearLayout?.let { layout ->
                    layout.shapeDrawableBuilder.run {
                        // Background, shadow and stroke colors are rebuilt on each bind, so a
                        // changed color scheme shows up as soon as the rows rebind.
                        setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                        setShadowColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                        setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                        intoBackground()
                    }
                }
                //设置文字颜色
                textView?.run {
                    textColorBuilder.run {
                        setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                        setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                        intoTextColor()
                    }
                }
                //设置单位文字颜色
                mDeviceUnitSTV?.run {
                    textColorBuilder.run {
                        setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
                        setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                        intoTextColor()
                    }
                }


            }
        }
    }

    /**
     * Acts as its own item click listener, as a layout change listener on the list and as the
     * Runnable posted to cap the list height.
     */
    class Builder(context: Context) : BaseDialog.DialogHandle<Builder>(context), BaseAdapter.OnItemClickListener,
        Runnable, View.OnLayoutChangeListener {


        //当前点击监听器;
        private var listener: OnMenuClickListener<Any?>? = null

        // 属性委托,延迟加载
        val rootView by lazy { findViewById(R.id.ll_menu_root) as LinearLayout? }
        private val cardView by lazy { findViewById(R.id.cv_menu_card) as CardView? }
        private val listView by lazy { findViewById(R.id.rv_menu_list) as RecyclerView? }
        private val cancelView by lazy { findViewById(R.id.tv_menu_cancel) as ShapeTextView? }
        private val titleView by lazy { findViewById(R.id.mDialogTitleTV) as TextView? }
        /**
         * Defaults to true, so both item clicks and the cancel click close the dialog unless
         * setDismissOnClick(false) is called.
         */
        private var dismissOnClick = true

        // 设置适配器
        private val adapter: MenuAdapter = MenuAdapter(getContext())


        fun selectPosition(postion: Int): Builder {
            adapter.setSelect(postion)
            return this
        }

        fun setTitle(text: CharSequence?): Builder {
            titleView?.setText(text)
            return this
        }

        /**
         * 通过颜色方案更新对话框UI颜色
         */
        fun applyColorScheme(): Builder {
            // 设置根视图背景
            val backgroundDrawable = rootView?.background?.mutate() as? GradientDrawable
            // mutate() gives this dialog its own copy of the background drawable's state before it
            // is recolored; a background that is not a GradientDrawable is left unchanged.
            backgroundDrawable?.setColor(Color.parseColor(ColorSchemeE.CARD_100.color))

            // 设置卡片视图背景
            cardView?.setCardBackgroundColor(Color.parseColor(ColorSchemeE.CARD_100.color))

            // 设置标题文本颜色
            titleView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

            // 设置取消按钮
            cancelView?.run {
                // 设置按钮形状背景
                this.shapeDrawableBuilder?.run {
                    setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
                    setShadowColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.percent(30)))
                    intoBackground()
                }

                // 设置按钮文本颜色
                textColorBuilder?.run {
                    setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
                    setTextPressedColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
                    intoTextColor()
                }
            }

            return this
        }

        /**
         * Every item is cast to TrendChartConfigVo, so this only suits lists of that type; the
         * last matching index wins, and with no match position 0 is selected.
         */
        fun selectByType(type: Int): Builder {
            var typePosition = 0
            val data = adapter.data
            data.forEachIndexed { index, item ->
                //选择当前
                if ((item as TrendChartConfigVo).indexType == type) {
                    typePosition = index
                }
            }
            adapter.setSelect(typePosition)
            //-----列表滚动到中间------
            if (typePosition >= 8) {
                //滚到最后
                if (typePosition == data.size - 1) {
                    listView?.scrollToPosition(typePosition)
                }
                //滚到中间，条目数足够
                else {
                    listView?.scrollToPosition(typePosition + 1)
                }
            }
            return this
        }

        fun selectByName(aim: String?): Builder {
            if (aim != null) {
                // indexOf compares with equals, so an absent name gives -1 and clears the
                // selection; a null aim leaves the current selection as it was.
                val typePosition = adapter.data.indexOf(aim)
                adapter.setSelect(typePosition)
            }
            return this
        }

        /**
         * 选择 Device
         *
         * @param deviceMac 设备MAC
         */
        fun selectByMac(deviceMac: String): Builder {
            // Starts at -1 so an unmatched MAC clears the selection; every item is cast to Device,
            // and the scrolling rule matches selectByType.
            var typePosition = -1
            val data = adapter.data
            data.forEachIndexed { index, item ->
                //选择当前
                if ((item as Device).deviceMac == deviceMac) {
                    typePosition = index
                }
            }

            adapter.setSelect(typePosition)
            //-----列表滚动到中间------
            if (typePosition >= 8) {
                //滚到最后
                if (typePosition == data.size - 1) {
                    listView?.scrollToPosition(typePosition)
                }
                //滚到中间，条目数足够
                else {
                    listView?.scrollToPosition(typePosition + 1)
                }
            }
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            // Only the cancel view is registered for clicks in init; the dialog is dismissed
            // before onCancelClick gets it.
            if (dismissOnClick) {
                this.dismiss()
            }
            if (view === cancelView) {
                listener?.onCancelClick(this.getDialog())
            }
        }

        /**
         * Dismisses first when enabled, then passes the clicked position and its adapter item to
         * onItemSelected.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (dismissOnClick) {
                this.dismiss()
            }
            listener?.onItemSelected(this.getDialog(), position, adapter.getItem(position))
        }

        /**
         * [View.OnLayoutChangeListener]
         */
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight:  Int, oldBottom:  Int) {
            // Removes itself so each armed listener fires only once, then posts run() so the
            // height check happens after the current layout pass.
            listView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        /**
         * [Runnable]
         */
        override fun run() {
            val layoutParams: ViewGroup.LayoutParams? = listView?.layoutParams
            if (layoutParams == null) {
                return
            }
            listView?.let { listView ->
                val maxHeight = getScreenHeight() / 4 * 3
                // 如果当前的高度大于最大高度
                if (listView.height > maxHeight) {
                    // 如果已经设置过高度则不再重复设置
                    if (layoutParams.height != maxHeight) {
                        // 限制 RecyclerView 的高度
                        layoutParams.height = maxHeight
                        // 重新为 RecyclerView 设置布局
                        listView.layoutParams = layoutParams
                    }
                }
                // 如果当前的高度小于最大高度
                else {
                    // A list shorter than the cap goes back to WRAP_CONTENT and re-arms the
                    // listener, so the next layout checks the height again.
                    if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        // 设置 RecyclerView 高度自适应
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        listView.addOnLayoutChangeListener(this)
                        // 重新为 RecyclerView 设置布局
                        listView.layoutParams = layoutParams
                    }
                }
            }

        }

        //点击后dialog是否消失;
        fun setDismissOnClick(clickDismiss: Boolean): Builder {
            // Read by both onClick and onItemClick before they call their listener.
            dismissOnClick = clickDismiss
            return this
        }

        fun setCancelText(@StringRes id: Int): Builder {
            // Resolves the string resource and passes it to the CharSequence overload.
            return setCancelText(getString(id))
        }

        fun setCancelText(text: CharSequence?): Builder {
            cancelView?.setText(text)
            return this
        }

        override fun setGravity(gravity: Int): Builder {
            // Centered gravities clear the cancel text and switch to the center animation before
            // the base class applies the gravity.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setCancelText(null)
                setAnimStyle(AnimAction.centerAnim())
            }
            super.setGravity(gravity)
            return this
        }

        /**
         * 设置列表数据
         */
        fun setData(data: List<Any?>): Builder {
            // The list is handed to the adapter through a cast to MutableList, and the layout
            // listener is armed so the height cap is rechecked for the new rows.
            adapter.setData(data as MutableList<Any?>)
            listView?.addOnLayoutChangeListener(this)
            return this
        }

        fun setData(vararg ids: Int): Builder {
            val strings: MutableList<String> = ArrayList(ids.size)
            // Each resource id is resolved in order; the !! throws if getString returns null.
            for (id in ids) {
                strings.add(getString(id)!!)
            }
            return setData(strings)
        }

        fun setData(vararg data: String): Builder {
            // Copies the varargs into a new mutable list before delegating to the List overload.
            return setData(mutableListOf(*data))
        }

        fun setListener(listener: OnMenuClickListener<*>?): Builder {
            // The unchecked cast lets listeners of any item type be stored; onItemSelected then
            // receives the raw adapter item.
            this.listener = listener as OnMenuClickListener<Any?>?
            return this
        }

        init {
            // The content view is set first because every lazy view above calls findViewById on it
            // the first time it is used.
            setContentView(R.layout.dialog_menu)
            setAnimStyle(AnimAction.defaultAnim())
            setOnClickListener(cancelView)
            adapter.setOnItemClickListener(this)
            listView?.adapter = adapter

            // Colors are applied once at construction; call applyColorScheme again to pick up a
            // later scheme change.
            applyColorScheme() // 应用当前颜色方案
        }
    }
}
