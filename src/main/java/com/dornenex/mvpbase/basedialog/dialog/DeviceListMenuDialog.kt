/*
 * Shows a device picker dialog: DeviceListMenuBuilder inflates the dialog layout, owns a
 * MenuAdapter attached to its RecyclerView, and returns itself from each setter so calls can be
 * chained. Device items are drawn with name, type label, logo and a selection mark; any other item
 * shows only its text. A row tap goes through onItemClick, which may dismiss the dialog and then
 * passes the position and item to the registered OnDeviceMenuItemListener. Setting data arms a
 * one-shot layout listener whose posted run caps the list at three fifths of the screen height.
 */
package com.dornenex.mvpbase.basedialog.dialog

import unnamed.AnimAction
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.db.bean.Device

import unnamed.AppPreferences
import unnamed.ClickGuard
import com.bumptech.glide.Glide
import unnamed.ImageUrlBuilder

class DeviceListMenuDialog {
    /**
     * Callback contract for the picker; only onItemSelected must be implemented, since onCancel
     * has an empty default body.
     */
    interface OnDeviceMenuItemListener<T> {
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
     * Items that are not a Device show only their text as the row name. mCurrentPosition -1 means
     * no row is selected.
     */
    class MenuAdapter(context: Context) : AppAdapter<Any>(context) {
        /** 当前选中的位置  */
        var mCurrentPosition = -1

        /**
         * Stores the highlighted row and rebinds every row through notifyDataSetChanged, so both
         * the old and the new row redraw; passing -1 clears the highlight.
         */
        fun setSelect(position: Int) {
            mCurrentPosition = position
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppAdapter<Any>.AppViewHolder(R.layout.adapter_device_menu_item) {
            /**
             * Each lookup runs once on first use, and its result, null included, is kept for the
             * lifetime of this holder.
             */
            private val mDeviceNameSTV: ShapeTextView? by lazy{findViewById(R.id.mDeviceNameSTV)}
            private val mSelectDeviceLL: ShapeLinearLayout? by lazy{findViewById(R.id.mSelectDeviceLL)}
            private val mDeviceImageDataIV:  ImageView? by lazy{findViewById(R.id.mDeviceImageDataIV)}
            private val mDeviceTypeSTV:  ShapeTextView? by lazy{findViewById(R.id.mDeviceTypeSTV)}
            private val mIsSelectDeviceIV: ImageView? by lazy{findViewById(R.id.mIsSelectDeviceIV)}
            /**
             * Binds one row: an item that is not a Device gets only its toString text and returns
             * before the type label, logo and selection state are set, while a Device row fills
             * all of them.
             */
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onBindView(position: Int) {
                val device: Device = getItem(position) as? Device ?: run {
                    mDeviceNameSTV?.setText(getItem(position).toString())
                    return
                }
                // A non-empty name wins; a null or empty name falls back to deviceName, e.g. name
                // "" with deviceName "S1" shows "S1".
                mDeviceNameSTV?.setText(if (device.name?.isNotEmpty() == true)  device.name else device.deviceName)
                val data = device.deviceType
                // deviceType holds an ordinal of PPScaleDefine.PPDeviceType, so it is compared
                // with .ordinal rather than with the enum itself. Any other type clears the label.
                if (data == PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional.ordinal) {
                    mDeviceTypeSTV?.text =  AppPreferences.translate("YING_YANG_CHENG")
                } else if (data == PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee.ordinal) {
                  mDeviceTypeSTV?.text =  AppPreferences.translate("COFFEE_SCALE")
                } else if (data == PPScaleDefine.PPDeviceType.PPDeviceTypeCA.ordinal) {
                  mDeviceTypeSTV?.text =  AppPreferences.translate("CHU_FANG_CHENGCHU_FANG_CHENG")
                } else if (data == PPScaleDefine.PPDeviceType.PPDeviceTypeCB.ordinal) {
                   mDeviceTypeSTV?.text =  AppPreferences.translate("YING_ER_CHENG")
                } else if (data == PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal) {
                  mDeviceTypeSTV?.text =  AppPreferences.translate("TI_ZHI_CHENG")
                } else if (data == PPScaleDefine.PPDeviceType.PPDeviceTypeCE.ordinal) {
                  mDeviceTypeSTV?.text =  AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                } else {
                  mDeviceTypeSTV?.text = ""
                }
                // A null deviceLogo is replaced before the URL is built, and the dp_48 dimension
                // resource is passed for both size arguments.
                val imageUrl = ImageUrlBuilder.buildUrl(
                    mDeviceImageDataIV?.context!!,
                    device.deviceLogo?:"",
                    com.dornenex.theme.R.dimen.dp_48,
                    com.dornenex.theme.R.dimen.dp_48)
                // Runs only when the image view was found; Glide shows the default device logo as
                // a placeholder until the URL has loaded.
                mDeviceImageDataIV?.let {
                    Glide.with(mDeviceImageDataIV?.context!!)
                        .load(imageUrl)
                        .placeholder(R.drawable.device_ic_normal_logo)
                        .into(it)
                }
                // Selection state and the check icon both follow mCurrentPosition; with the
                // default -1 no position matches, so every row is unselected and its icon is gone.
                mSelectDeviceLL?.isSelected = position == mCurrentPosition
               if (position == mCurrentPosition){
                   mIsSelectDeviceIV?.visibility = View.VISIBLE
               }else{
                   mIsSelectDeviceIV?.visibility = View.GONE
               }
            }
        }
    }

    /**
     * Property initializers run before the trailing init block, so the lazy view delegates and the
     * listener default already exist when init attaches the adapter.
     */
    class DeviceListMenuBuilder(context: Context) :
        BaseDialog.DialogHandle<DeviceListMenuBuilder>(context),
        BaseAdapter.OnItemClickListener,
        View.OnLayoutChangeListener, Runnable {
        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_menu_list) }
        private val titleView: TextView? by lazy { findViewById(R.id.mDialogTitleTV) }
        private val adapter: MenuAdapter
        /**
         * Held with its type argument erased to Any; setItemListener casts whatever listener it
         * receives to this type.
         */
        private var listener: OnDeviceMenuItemListener<Any>? = null

        /** 选择后是否自动关闭  */
        private var dismissOnItemClick = true
        /**
         * 设置选择后是否自动关闭
         */
        fun setDismissOnItemClick(dismissOnItemClick: Boolean): DeviceListMenuBuilder {
            this.dismissOnItemClick = dismissOnItemClick
            return this
        }

        /**
         * Centered gravities switch the animation to the center style before the base gravity is
         * applied; any other gravity keeps the default animation set in init.
         */
        override fun setGravity(gravity: Int): DeviceListMenuBuilder {
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setAnimStyle(AnimAction.centerAnim())
            }
            super.setGravity(gravity)
            return this
        }

        /**
         * Replaces the adapter data and registers this builder as a layout listener, so the height
         * check in run happens after the list is next laid out.
         */
        @Suppress("UNCHECKED_CAST")
        fun setDataList(data: List<Any>): DeviceListMenuBuilder {
            adapter.data = data as MutableList<Any>
            //解决Item高度超出不到 RecyclerView 高度的时候无法滑动的问题（目前采用添加RecyclerView布局改变监听器的方案）
            recyclerView?.addOnLayoutChangeListener(this)
            return this
        }
        /**
         * Resolves each string resource in order, e.g. two ids give a two-entry list; a null
         * string throws at the !! before any data is set.
         */
        fun setDataIds(vararg id: Int): DeviceListMenuBuilder {
            val itemString = ArrayList<String>(id.size)
            for (resId in id) {
                itemString.add(getString(resId)!!)
            }
            setDataList(itemString)
            return this
        }
        fun setDataStrings( vararg data: String): DeviceListMenuBuilder {
            setDataList(mutableListOf(*data))
            return this
        }

        /**
         * The cast is unchecked, so the listener's type argument must match the items given to
         * setDataList, or the callback fails when it reads data.
         */
        @Suppress("UNCHECKED_CAST")
        fun setItemListener(listener: OnDeviceMenuItemListener<out Any>?): DeviceListMenuBuilder {
            this.listener = listener as OnDeviceMenuItemListener<Any>?
            return this
        }

        /**
         * 设置默认选中位置
         */
        fun setSelectedPosition(position: Int): DeviceListMenuBuilder {
            adapter.setSelect(position)
            return this
        }
        fun setTitle(title:CharSequence?):DeviceListMenuBuilder{
            titleView?.setText(title)
            return this
        }
        /**
         * Only closes the dialog, and only when dismissOnItemClick is set.
         */
        @ClickGuard
        override fun onClick(view: View) {
            if (dismissOnItemClick) {
                dismiss()
            }
        }


        /**
         * Dismisses first when enabled, then reports the tapped position and its adapter item, so
         * the listener receives a dialog that may already be closing.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (dismissOnItemClick) {
                dismiss()
            }
            if (listener != null) {
                listener!!.onItemSelected(dialog, position, adapter.getItem(position))
            }
        }

        /**
         * Fires once per registration: it unregisters itself at once and defers the height check
         * with post, so the check reads the RecyclerView height produced by this layout.
         */
        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        override fun run() {

            val layoutParams = recyclerView?.layoutParams ?: return

            // 如果当前的 View 的高度大于 RecyclerView 的最大高度
            val maxHeight = screenHeight / 5 * 3

            // Integer division floors before multiplying, e.g. screenHeight 2340 gives 2340 / 5 =
            // 468, times 3 = 1404 px. Taller lists are pinned to that height so they scroll,
            // shorter ones return to WRAP_CONTENT, and layoutParams are reassigned only when the
            // height actually changes, which avoids a needless relayout.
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
         * setContentView must run before the adapter is attached, because an earlier lazy
         * recyclerView lookup would resolve and cache null, and the list would never receive its
         * adapter.
         */
        init {
            setContentView(R.layout.dialog_device_select_list)
            setAnimStyle(AnimAction.defaultAnim())
            adapter = MenuAdapter(this.context)
            adapter.setOnItemClickListener(this)
            recyclerView?.adapter = adapter
        }
    }
}
