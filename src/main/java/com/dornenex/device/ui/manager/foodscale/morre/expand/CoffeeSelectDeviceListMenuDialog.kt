/*
 * Shows a dialog that lists devices, or plain strings, in a RecyclerView, with one row marked as
 * selected, a title and a cancel button. MenuDialogBuilder inflates the layout, creates a
 * CoffeeMenuAdapter and fills it through setItems, setItemIds or setItemStrings. Row taps and
 * cancel taps go back through OnMenuActionListener, and the dialog is dismissed first while
 * dismissOnAction is true. The selected row is stored as mCurrentPosition in the adapter, and each
 * bound row compares its own position against it. Setting items also arms a one-shot layout
 * listener that posts a check capping the list height at three fifths of the screen.
 */
package com.dornenex.device.ui.manager.foodscale.morre.expand

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import com.dornenex.xin.device.R
import unnamed.AnimAction
import unnamed.BackgroundImageLoader
import unnamed.ClickGuard
import unnamed.DeviceManager
import com.bumptech.glide.Glide
import unnamed.AppPreferences

class CoffeeSelectDeviceListMenuDialog {
    /**
     * T is the item type passed back on selection; the builder stores the listener with T as Any,
     * so items arrive exactly as given to setItems. onButtonClick has an empty default body, so
     * implementers only need onItemSelected.
     */
    interface OnMenuActionListener<T> {

        fun onButtonClick(dialog: BaseDialog?) {}

        /**
         * 子项被点击时回调
         */
        fun onItemSelected(dialog: BaseDialog?, position: Int, data: T)
    }


    /**
     * Items are typed Any: a Device gets a full row with logo, address and type label, while any
     * other object shows only its toString text.
     */
    internal class CoffeeMenuAdapter(context: Context) :
        AppAdapter<Any>(context) {

        /**
         * -1 matches no adapter position, so no row is highlighted until setSelect is called.
         */
        var mCurrentPosition: Int = -1
        /**
         * Redraws every row so both the previously selected row and the new one rebind; a value
         * outside the list simply highlights nothing.
         */
        fun setSelect(selected: Int) {
            mCurrentPosition = selected
            notifyDataSetChanged()
        }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder()
            }

        internal inner class ViewHolder : AppViewHolder(R.layout.coffee_adapter_device_select_menu_item) {
            /**
             * Views are looked up once per holder on first access; every use goes through ?. so a
             * view missing from the layout is skipped rather than crashing.
             */
            private val mDeviceNameSTV: ShapeTextView? by lazy { findViewById(R.id.mDeviceNameSTV) }
            private val mSelectDeviceLL: ShapeLinearLayout? by lazy { findViewById(R.id.mSelectDeviceLL) }
            private val mDeviceImageDataIV: ImageView? by lazy { findViewById(R.id.mDeviceImageDataIV) }
            private val mDeviceTypeSTV: ShapeTextView? by lazy { findViewById(R.id.mDeviceTypeSTV) }
            private val mIsSelectDeviceIV: ImageView? by lazy { findViewById(R.id.mIsSelectDeviceIV) }
            private val mMineDeviceBrandLogoIV: ImageView? by lazy { findViewById(R.id.mMineDeviceBrandLogoIV) }

            private val mDeviceTypeButton: ShapeButton? by lazy { findViewById(R.id.mDeviceTypeButton) }

            @SuppressLint("UseCompatLoadingForDrawables")
            override  fun onBindView(position: Int) {
                // Items that are not a Device show only their text as the row name.
                val item: Device = getItem(position) as? Device ?: run {
                    mDeviceNameSTV?.setText(getItem(position).toString())
                    return
                }
                // The selected text color takes effect only when setSelected(true) is applied
                // further down in this method.
                mDeviceNameSTV?.let {
                    it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                    it.textColorBuilder.setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                    it.textColorBuilder.intoTextColor()
                }

                mDeviceTypeSTV?.let {
                    it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
                    it.textColorBuilder.setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                    it.textColorBuilder.intoTextColor()
                }

                mDeviceTypeButton?.let {
                    it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.LABEL_BG_100.color))
                    it.shapeDrawableBuilder.intoBackground()
                    it.setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.color))
                }


                // A null or empty name falls back to deviceName, e.g. name "" with deviceName "X1"
                // shows "X1".
                mDeviceNameSTV?.setText(if (!item.name.isNullOrEmpty()) item.name else item.deviceName)
                mDeviceTypeSTV?.setText(item.deviceMac.toString())
                val deviceLogo: String? = item.deviceLogo
                // Glide shows the default device logo while deviceLogo loads.
                mDeviceImageDataIV?.let {
                    Glide.with(it.getContext())
                        .load(deviceLogo)
                        .placeholder(com.dornenex.mvpbase.R.drawable.device_ic_normal_logo)
                        .into(it)
                }
                // The same position test drives the background, both texts and the check icon; the
                // icon is set to GONE explicitly so a recycled holder does not keep it from an
                // earlier selected row.
                mSelectDeviceLL?.setSelected(position == mCurrentPosition)

                mDeviceNameSTV?.setSelected(position == mCurrentPosition)

                mDeviceTypeSTV?.setSelected(position == mCurrentPosition)
                if (position == mCurrentPosition) {
                    mIsSelectDeviceIV?.setVisibility(View.VISIBLE)
                } else {
                    mIsSelectDeviceIV?.setVisibility(View.GONE)
                }


                // The default brand logo is loaded first; the configured brand logo below replaces
                // it only when the dynamic-logo option is on and a non-empty logo URL exists.
                mMineDeviceBrandLogoIV?.let {
                    BackgroundImageLoader.loadBackground(it  , "deviceListLogo2x"  , com.dornenex.theme.R.drawable.ic_device_brand_logo  ) }
                if ( BodyFatIndexConfig.AppConfigInfo().isDynamicDeviceListLogoIcon  ){
                    mMineDeviceBrandLogoIV?.let {
                        // 支持后台修改 icon logo   品牌
                        val   deviceConfigVo: DeviceConfigVo? = DeviceManager.getDeviceConfigById(item.getDeviceSettingId())
                        // `?: false` treats any null in the config, brand or logo chain as having
                        // no logo.
                        if (deviceConfigVo?.brand?.brandLogo?.isNotEmpty() ?: false) {
                            Glide.with(it.getContext())
                                .load(    deviceConfigVo?.brand?.brandLogo)
                                .placeholder(com.dornenex.theme.R.drawable.ic_device_brand_logo)
                                .into(  it )
                        }
                    }
                }


                // The stored int is compared with enum ordinals, so it must follow the declaration
                // order of PPDeviceType; a type matching none of these branches does not set the
                // label text.
                val deviceType: Int = item.deviceType
                if (deviceType ==  PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional.ordinal) {
                    mDeviceTypeButton?.setText(AppPreferences.translate("YING_YANG_CHENG"))
                } else if (deviceType ==  PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee.ordinal) {
                    mDeviceTypeButton?.setText(AppPreferences.translate("COFFEE_SCALE"))
                } else if (deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA.ordinal) {
                    mDeviceTypeButton?.setText(AppPreferences.translate("CHU_FANG_CHENGCHU_FANG_CHENG"))
                } else if (deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCB.ordinal) {
                    mDeviceTypeButton?.setText(AppPreferences.translate("YING_ER_CHENG"))
                } else if (deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal) {
                    mDeviceTypeButton?.setText(AppPreferences.translate("TI_ZHI_CHENG"))
                } else if (deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCE.ordinal) {
                    mDeviceTypeButton?.setText(AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG"))
                }
            }
        }


    }

    /**
     * Besides building the dialog, it is its own item-click listener, layout-change listener and
     * Runnable, which together fit the list height after data arrives.
     */
    class MenuDialogBuilder(  context: Context) :
        BaseDialog.DialogHandle<MenuDialogBuilder>(context), BaseAdapter.OnItemClickListener,
        View.OnLayoutChangeListener, Runnable {

            /**
             * Held as OnMenuActionListener<Any> so adapter.getItem results can be passed straight
             * to onItemSelected.
             */
            private var  listener: OnMenuActionListener<Any>? =null

        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_menu_list) }
        val cancelButton: ShapeButton? by lazy { findViewById(R.id.tv_menu_cancel) }

        val titleTextView: TextView? by lazy { findViewById(R.id.mDialogTitleTV) }

        //点击后是否关闭弹窗
        private var dismissOnAction: Boolean = true
        /**
         * Assigned once in init and shared by all the setters, so setSelectedPosition and setItems
         * can be called in any order.
         */
        private val adapter: CoffeeMenuAdapter

        /**
         * setContentView must run before the lazy views below are first touched, otherwise their
         * lookups would run against a dialog with no content.
         */
        init {
            setContentView(R.layout.coffee_dialog_select_device_select_list)
            setAnimStyle(AnimAction.defaultAnim())
            // The cancel button is the only view registered with this builder, so onClick only
            // ever receives it.
            setOnClickListener(cancelButton)

            adapter = CoffeeMenuAdapter(getContext())
            adapter.setOnItemClickListener(this)
            recyclerView?.setAdapter(adapter)

            titleTextView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        }

        fun setDismissOnAction(dismiss: Boolean): MenuDialogBuilder {
            dismissOnAction = dismiss
            return this
        }

        fun setCancelText(id: CharSequence?): MenuDialogBuilder {
            cancelButton?.setText(id)
            return this
        }

        /**
         * Both centered gravities switch to the centered animation before the base class applies
         * the gravity.
         */
        override fun setGravity(code: Int): MenuDialogBuilder {
            if (code == Gravity.CENTER_VERTICAL ||
                code == Gravity.CENTER
            ) {
                // 居中显示时换用居中的动画
                setAnimStyle(AnimAction.centerAnim())
            }
            super.setGravity(code)
            return this
        }

        /**
         * The listener is added on each call, so a later call to setItems runs the height check
         * again.
         */
        fun setItems(data: List<Any>): MenuDialogBuilder {
            adapter.setData(data as MutableList<Any>)
            recyclerView?.addOnLayoutChangeListener(this)
            return this
        }

        /**
         * 设置列表
         */
        fun setItemIds(vararg ids: Int): MenuDialogBuilder {
            // Resource ids are resolved to strings up front, so these rows take the non-Device
            // branch and show text only.
            val data: MutableList<String> = ArrayList(ids.size)
            for (id in ids) {
                data.add(getString(id)!!)
            }
            return setItems(data)
        }

        /**
         * 设置列表
         */
        fun setItemStrings(vararg data: String): MenuDialogBuilder {
            return setItems(mutableListOf(*data))
        }

        @ClickGuard
        override fun onClick(view: View) {
            // The dialog is dismissed before the listener is told, so the callback sees a dialog
            // that is already closing.
            if (dismissOnAction) {
                dismiss()
            }
            if (view === cancelButton) {
                listener?.onButtonClick(getDialog())
            }
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (dismissOnAction) {
                dismiss()
            }
            // The item is looked up by the clicked adapter position, so it is the same object that
            // was passed in through setItems.
            listener?.onItemSelected(getDialog(), position, adapter.getItem(position))
        }

        /*高度容错*/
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
            // Removing the listener makes the check run once per setItems call; post defers run
            // until the current layout pass finishes and the list has a measured height.
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        fun setOnMenuActionListener(listener: OnMenuActionListener<*>?): MenuDialogBuilder {
            // The cast is unchecked because generics are erased at runtime; a listener of a
            // narrower type will fail in onItemSelected if it receives an item of another type.
            this.listener= listener as OnMenuActionListener<Any>?

            return this
        }

        /**
         * Indexes into the items passed to setItems; -1 clears the highlight.
         */
        fun setSelectedPosition(position: Int): MenuDialogBuilder {
            adapter.setSelect(position)
            return this
        }

        fun setTitleText(str: CharSequence?): MenuDialogBuilder {
            titleTextView?.setText(str)

            return this
        }

        /*高度容错*/
        override fun run() {
            // Both guards stop quietly if the layout has no list view or the list view has no
            // layout params yet.
            val layoutParams = recyclerView?.getLayoutParams() ?: return
            val listView = recyclerView ?: return
            // Integer division runs first, e.g. a 1999 px screen gives 1999 / 5 = 399, then 399 *
            // 3 = 1197 px.
            val maxHeight = getScreenHeight() / 5 * 3
            if (listView.getHeight() > maxHeight) {
                // 如果超出的话，就限定 RecyclerView 的高度
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight
                    listView.setLayoutParams(layoutParams)
                }
            } else {
                // 如果没有超出的话，就自适应 RecyclerView 的高度
                if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    listView.setLayoutParams(layoutParams)
                }
            }
        }
    }
}
