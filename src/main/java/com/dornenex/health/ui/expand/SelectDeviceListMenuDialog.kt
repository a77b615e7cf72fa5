/*
 * Shows a list dialog of devices or plain text entries, marks one row as selected, and reports a
 * picked item or a cancel through a Listener. SelectMenuBuilder owns one MenuAdapter, fills it
 * through setData or the string and resource helpers, and after the list's next layout limits its
 * height to three fifths of the screen by posting itself as a Runnable. MenuAdapter binds each
 * row: a Device gets its name, MAC, image, brand logo and a type label, while any other item shows
 * only its toString text. The selected row is kept in the adapter's mCurrentPosition, set through
 * setSelectedPosition. When dismissAfterClick is true, both the cancel button and an item click
 * close the dialog before the listener is called.
 */
package com.dornenex.health.ui.expand

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.health.R
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import unnamed.AppPreferences
import unnamed.AnimAction
import unnamed.BackgroundImageLoader
import unnamed.ClickGuard
import unnamed.DeviceManager
import com.bumptech.glide.Glide

/**
 * Only groups the adapter, the builder and the callback interface; it holds no state of its own.
 */
class SelectDeviceListMenuDialog {

    class MenuAdapter(context: Context) : AppAdapter<Any?>(context) {
        /**
         * -1 means no row is selected, since no adapter position equals it; only setSelect changes
         * this value.
         */
        var mCurrentPosition = -1

        inner class ViewHolder : AppViewHolder(R.layout.adapter_device_select_menu_item) {

            private val mDeviceNameSTV by lazy { findViewById<ShapeTextView>(R.id.mDeviceNameSTV) }

            private val mSelectDeviceLL by lazy { findViewById<ShapeLinearLayout>(R.id.mSelectDeviceLL) }

            private val mDeviceImageDataIV by lazy { findViewById<ImageView>(R.id.mDeviceImageDataIV) }

            private val mDeviceTypeSTV by lazy { findViewById<ShapeTextView>(R.id.mDeviceTypeSTV) }

            private val mIsSelectDeviceIV by lazy { findViewById<ImageView>(R.id.mIsSelectDeviceIV) }

            private val mMineDeviceBrandLogoIV by lazy { findViewById<ImageView>(R.id.mMineDeviceBrandLogoIV) }

            private val mDeviceTypeButton by lazy { findViewById<ShapeButton>(R.id.mDeviceTypeButton) }

            /**
             * 刷新数据
             */
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onBindView(position: Int) {

                val rawData = getItem(position)

                // Items that are not a Device show only their text as the row name.
                val data = rawData as? Device ?: run {
                    mDeviceNameSTV?.text = rawData.toString()
                    return
                }

                if(mDeviceNameSTV != null){
                    // A null or empty user-set name falls back to deviceName, e.g. name "" with
                    // deviceName "X1" shows "X1".
                    mDeviceNameSTV!!.text = if(data.name.isNullOrEmpty()){
                        data.deviceName
                    }else{
                        data.name
                    }
                }

                if(mDeviceTypeSTV != null){
                    "${data.deviceMac}".also { mDeviceTypeSTV!!.text = it }
                }

                if(mDeviceImageDataIV != null){
                    // Glide shows the default device logo while deviceLogo loads into the row
                    // image.
                    Glide.with(mDeviceImageDataIV!!.context).load(data.deviceLogo).placeholder(com.dornenex.mvpbase.R.drawable.device_ic_normal_logo).into(mDeviceImageDataIV)
                }

                if(mSelectDeviceLL != null){
                    // The row, the name and the MAC views all take isSelected from the same
                    // comparison, so the selected-state colours applied further down switch
                    // together.
                    mSelectDeviceLL!!.isSelected = position == mCurrentPosition
                }

                if(mDeviceNameSTV != null){
                    mDeviceNameSTV!!.isSelected = position == mCurrentPosition
                }

                if(mDeviceTypeSTV != null){
                    mDeviceTypeSTV!!.isSelected = position == mCurrentPosition
                }

                if (position == mCurrentPosition) {
                    mIsSelectDeviceIV?.visibility = View.VISIBLE
                } else {
                    mIsSelectDeviceIV?.visibility = View.GONE
                }

                // The default brand logo is set on every bind first and is only replaced below
                // when a configured brand logo exists.
                if (mMineDeviceBrandLogoIV != null) {
                    // 设置默认品牌Logo
                    BackgroundImageLoader.loadImage(mMineDeviceBrandLogoIV!!, "deviceListLogo2x", com.dornenex.theme.R.drawable.ic_device_brand_logo)
                }

                // The brand logo is looked up by deviceSettingId only when the app config turns on
                // dynamic logos. A missing config, a missing brand or an empty logo URL leaves the
                // default logo set above.
                if (BodyFatIndexConfig.AppConfigInfo().isDynamicDeviceListLogoIcon) {
                    if (mMineDeviceBrandLogoIV != null) {
                        val device: DeviceConfigVo? = DeviceManager.getDeviceConfigById(data.deviceSettingId)
                        if (device != null) {
                            val brandLogo = device.brand
                            if (brandLogo != null) {
                                val logo = brandLogo.brandLogo
                                if (logo != null && logo.isNotEmpty()) {
                                    Glide.with(mMineDeviceBrandLogoIV!!.context).load(device.brand.brandLogo).placeholder(com.dornenex.theme.R.drawable.ic_device_brand_logo).into(mMineDeviceBrandLogoIV)
                                }
                            }
                        }
                    }
                }

                // deviceType is stored as the enum ordinal, so reordering PPDeviceType would
                // change which label each stored device gets. Types not listed here clear the
                // button text.
                when (data.deviceType) {
                    PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional.ordinal -> {
                        if(mDeviceTypeButton != null){
                            mDeviceTypeButton!!.text = AppPreferences.translate("YING_YANG_CHENG")
                        }
                    }
                    PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee.ordinal -> {
                        if(mDeviceTypeButton != null){
                            mDeviceTypeButton!!.text = AppPreferences.translate("COFFEE_SCALE")
                        }
                    }
                    PPScaleDefine.PPDeviceType.PPDeviceTypeCA.ordinal -> {
                        if(mDeviceTypeButton != null){
                            mDeviceTypeButton!!.text = AppPreferences.translate("CHU_FANG_CHENGCHU_FANG_CHENG")
                        }
                    }
                    PPScaleDefine.PPDeviceType.PPDeviceTypeCB.ordinal -> {
                        if(mDeviceTypeButton != null){
                            mDeviceTypeButton!!.text = AppPreferences.translate("YING_ER_CHENG")
                        }
                    }
                    PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal -> {
                        if(mDeviceTypeButton != null){
                            mDeviceTypeButton!!.text = AppPreferences.translate("TI_ZHI_CHENG")
                        }
                    }
                    PPScaleDefine.PPDeviceType.PPDeviceTypeCE.ordinal -> {
                        if(mDeviceTypeButton != null){
                            mDeviceTypeButton!!.text = AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                        }
                    }
                    else -> {
                        if(mDeviceTypeButton != null){
                            mDeviceTypeButton!!.text = ""
                        }
                    }
                }

                // Colours are read from ColorSchemeE again on each bind, which is why
                // applyColorScheme only has to redraw the list. Pressed and selected rows share
                // the brand colour at 10 percent. Color.parseColor throws IllegalArgumentException
                // if a scheme string cannot be parsed.
                if(mSelectDeviceLL != null){
                    mSelectDeviceLL!!.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.getColor()))
                    mSelectDeviceLL!!.getShapeDrawableBuilder().setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                    mSelectDeviceLL!!.getShapeDrawableBuilder().setSolidSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                    mSelectDeviceLL!!.getShapeDrawableBuilder().intoBackground()
                }

                if(mDeviceNameSTV != null){
                    mDeviceNameSTV!!.getTextColorBuilder().setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
                    mDeviceNameSTV!!.getTextColorBuilder().setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
                    mDeviceNameSTV!!.getTextColorBuilder().intoTextColor()
                }

                if(mDeviceTypeSTV != null){
                    mDeviceTypeSTV!!.getTextColorBuilder().setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
                    mDeviceTypeSTV!!.getTextColorBuilder().setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
                    mDeviceTypeSTV!!.getTextColorBuilder().intoTextColor()
                }

                if(mDeviceTypeButton != null){
                    mDeviceTypeButton!!.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.LABEL_BG_100.getColor()))
                    mDeviceTypeButton!!.getShapeDrawableBuilder().intoBackground()
                    mDeviceTypeButton!!.setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.getColor()))
                }

            }
        }

        /**
         * 选择类型
         */
        fun setSelect(index: Int) {
            // Redraws every row, because both the previously selected row and the new one must
            // change. An index outside the list matches no row, so nothing is highlighted.
            mCurrentPosition = index
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder { return ViewHolder() }

        /**
         * Rebinding is enough here, because onBindView reapplies all scheme colours.
         */
        fun applyColorScheme(){
            notifyDataSetChanged()
        }
    }

    /**
     * Acts as the item click listener, the layout-change listener and the posted Runnable itself.
     * One instance therefore handles item picks, the one-time layout check and the height cap that
     * follows it.
     */
    class SelectMenuBuilder(context: Context) : BaseDialog.DialogHandle<SelectMenuBuilder>(context), BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener, Runnable {
        private val recyclerView  by lazy {
            findViewById<RecyclerView>(R.id.rv_menu_list)
        }

        private val cancelButton by lazy {
            findViewById<ShapeButton>(R.id.tv_menu_cancel)
        }

        private val titleView by lazy {
            findViewById<TextView>(R.id.mDialogTitleTV)
        }

        /**
         * Defaults to closing the dialog on any cancel or item click; setDismissAfterClick(false)
         * keeps it open.
         */
        private var dismissAfterClick = true

        private val adapter: MenuAdapter = MenuAdapter(getContext())

        private var listener: Listener<Any?>? = null

        /**
         * by lazy keeps whatever the first findViewById returns, so none of the views above may be
         * touched before setContentView runs on the next line.
         */
        init {
            setContentView(R.layout.dialog_select_device_select_list)
            setAnimStyle(AnimAction.defaultAnim())
            // Routes cancel button clicks to this builder's onClick.
            setOnClickListener(cancelButton)

            // 设置菜单选项监听
            adapter.setOnItemClickListener(this)
            recyclerView?.adapter = adapter

            titleView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            cancelButton?.also { dailog ->
                dailog.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
                dailog.getShapeDrawableBuilder().setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                dailog.getShapeDrawableBuilder().setSolidFocusedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                dailog.getShapeDrawableBuilder().intoBackground()
                dailog.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
            }
        }

        fun setDismissAfterClick(dismissAfterClick: Boolean): SelectMenuBuilder {
            this.dismissAfterClick = dismissAfterClick
            return this
        }

        fun setCancelText(text: CharSequence?): SelectMenuBuilder {
            if (cancelButton != null) {
                cancelButton!!.text = text
            }
            return this
        }

        /**
         * CENTER and CENTER_VERTICAL switch to the centre animation. Any other gravity keeps the
         * animation already set, which is the default one from init unless changed.
         */
        override fun setGravity(type: Int): SelectMenuBuilder {
            if (type == Gravity.CENTER_VERTICAL || type == Gravity.CENTER) {
                setAnimStyle(AnimAction.centerAnim())
            }

            super.setGravity(type)
            return this
        }

        fun setData(data: List<Any?>): SelectMenuBuilder {
            adapter.setData(data as MutableList<Any?>)

            // 需要在列表数据设置完成后再设置布局的最大高度
            if (recyclerView != null) {
                // Arms a check that runs on the list's next layout with the new data.
                // onLayoutChange removes the listener again, so the check runs once per arming.
                recyclerView!!.addOnLayoutChangeListener(this)
            }
            return this
        }

        fun setDataFromResIds(vararg ids: Int): SelectMenuBuilder {
            val data = mutableListOf<CharSequence>()

            for (id in ids) {
                // The result of getString is forced non-null, so a null string for any id throws
                // here.
                data.add(getString(id)!!)
            }
            setData(data)
            return this
        }

        fun setDataFromStrings(vararg data: String?): SelectMenuBuilder {
            // Spreads the varargs into a mutable list. A null entry stays in the list and shows as
            // the text "null", because the adapter calls toString on items that are not a Device.
            setData(mutableListOf(*data))
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            // The dialog is dismissed before any listener call, so onCancel receives an already
            // dismissed dialog. Of the registered views, only the cancel button leads to onCancel.
            if (dismissAfterClick){ dismiss() }

            if (view === cancelButton) {
                if (listener != null) {
                    listener!!.onCancel(getDialog())
                }
            }
        }

        /**
         * [BaseAdapter.OnItemClickListener]
         * 点击事件
         *
         * @param recyclerView  RecyclerView对象
         * @param itemView      被点击的条目对象
         * @param position      被点击的条目位置
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            // The same position is used both as the reported index and to read the item from the
            // adapter, so both refer to the current data list.
            if (dismissAfterClick){ dismiss() }
            if (listener != null) {
                listener!!.onItemSelected(getDialog(), position, adapter.getItem(position))
            }
        }

        /**
         * [View.OnLayoutChangeListener]
         */
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // 移除监听，不然会进入死循环
            recyclerView?.removeOnLayoutChangeListener(this)
            // Posting delays the height check until the current layout pass ends, so the list's
            // height then reflects the new content.
            post(this)
        }

        /**
         * [Runnable]
         */
        override fun run() { // 判断一下控件的高度是否大于屏幕的3/5
            // Division happens before multiplication. For example, a screen height of 2000 gives
            // 400 * 3 = 1200, and 1999 gives 399 * 3 = 1197.
            val maxHeight = getScreenHeight() / 5 * 3

            if (recyclerView != null && recyclerView!!.layoutParams != null) {
                val layoutParams = recyclerView!!.layoutParams

                // A list taller than the cap gets a fixed height, so it scrolls inside the dialog.
                // The return keeps the WRAP_CONTENT reset below from undoing that height.
                if (recyclerView != null && recyclerView!!.height > maxHeight) {
                    if (layoutParams.height != maxHeight) {
                        // 需要给内容设置一个固定的高度
                        layoutParams.height = maxHeight

                        if (recyclerView != null) {
                            recyclerView!!.layoutParams = layoutParams
                        }
                    }
                    return
                }

                // A list within the cap goes back to wrapping its content, so a shorter data set
                // does not keep an earlier fixed height. Layout params are only reassigned when
                // the value actually changes.
                if (layoutParams.height != WindowManager.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

                    if (recyclerView != null) {
                        recyclerView!!.layoutParams = layoutParams
                    }
                }
            }
        }

        fun setTitle(text: CharSequence?): SelectMenuBuilder {
            if (titleView != null) {
                titleView!!.text = text
            }
            return this
        }

        fun setSelectedPosition(index: Int): SelectMenuBuilder {
            adapter.setSelect(index)
            return this
        }

        fun setListener(listener: Listener<out Any?>?): SelectMenuBuilder {
            // The unchecked cast accepts a listener of any item type. onItemSelected receives
            // whatever getItem returns, so the listener's T must match the items passed to
            // setData. Otherwise a ClassCastException surfaces when the listener uses the item.
            this.listener = listener as Listener<Any?>?
            return this
        }
    }

    /**
     * onCancel has an empty default, so an implementer only has to write onItemSelected. Here
     * onCancel is only called from the cancel button, not when the dialog is dismissed in another
     * way.
     */
    interface Listener<T> {
        /**
         * 选择回调
         *
         * @param dialog 对话框
         * @param position 选中的位置
         * @param data 列表数据
         */
        fun onItemSelected(dialog: BaseDialog?, position: Int, data: T)

        /** 取消回调  */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
