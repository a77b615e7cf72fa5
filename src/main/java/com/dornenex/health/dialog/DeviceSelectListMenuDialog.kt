/*
 * Shows a bottom dialog that lists plain strings or Device records and reports which one the user
 * taps. Builder sets the content layout, attaches a MenuAdapter to the RecyclerView and applies
 * ColorSchemeE colors. setData can put a synthetic Device marked with MAX_DEVICE_TYPE at the head
 * of the list, so setAddDeviceEnabled must be called before setData. Taps go to
 * DeviceMenuListener, after the dialog is dismissed when dismissOnClick is set. Each setData also
 * resizes the list from a measured row height, assuming two items per row and capping the height
 * at three fifths of the screen.
 */
package com.dornenex.health.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.dornenex.health.R
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device

import unnamed.AppPreferences
import unnamed.AnimAction
import unnamed.ClickGuard
import unnamed.DeviceUtils
import com.bumptech.glide.Glide
import unnamed.ImageUrlBuilder

/**
 * 选择设备
 */
class DeviceSelectListMenuDialog {



    /**
     * onItemSelected must be implemented, while onCancel and onAddDevice default to doing nothing;
     * isAdd is true only for the synthetic entry that setData prepends.
     */
    interface DeviceMenuListener<T>  {
        /**
         * 点击列表
         */
        fun onItemSelected(dialog: BaseDialog?, position: Int, data: T, isAdd:Boolean)
        fun onCancel(dialog: BaseDialog?){}
        fun onAddDevice(dialog: BaseDialog?){}
    }
    class MenuAdapter internal constructor(context: Context) : AppAdapter<Any>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }
        /**
         * Colors are read from ColorSchemeE on every bind, so rebinding all rows is enough to pick
         * up a scheme change.
         */
        fun applyColorScheme() {
            notifyDataSetChanged()

        }
        inner class ViewHolder : AppViewHolder(R.layout.adapter_dialog_select_device_menu_item) {
            /**
             * Views are looked up lazily, on first use inside onBindView, after the holder's
             * layout has been inflated.
             */
            private val mDeviceImageDataIV: ImageView? by lazy { findViewById(R.id.mDeviceImageDataIV) }
            private val mDeviceNameIV: TextView? by lazy { findViewById(R.id.mDeviceNameIV) }
            private val mDeviceTypeTV: TextView? by lazy { findViewById(R.id.mDeviceTypeTV) }
            /**
             * 绑定视图
             */
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onBindView(position: Int) {
                // Each row takes one of three paths: a non-Device value shown as text, the
                // synthetic MAX_DEVICE_TYPE entry, or a real device with its type label and logo.
                val item = getItem(position)

                // Items that are not Device objects (e.g. plain strings) are shown as text only.
                if (item !is Device) {
                    // Holders are recycled, so the image and type text are cleared rather than
                    // left from an earlier row.
                    mDeviceImageDataIV?.setImageDrawable(null)
                    mDeviceNameIV?.text = item.toString()
                    mDeviceTypeTV?.text = ""
                } else if( item.getDeviceType()==MAX_DEVICE_TYPE){
                    mDeviceImageDataIV?.setImageResource(com.dornenex.mvpbase.R.drawable.icon_ai_discern_camera)
                    mDeviceNameIV?.text= AppPreferences.instance.translate("AI_SHI_BIE_SHI_WU")
                    mDeviceTypeTV?.text= AppPreferences.instance.translate("PAI_ZHAO_TIAO_MA")
                }else {
                    var deviceName= DeviceUtils.getDeviceDisplayName(item)
                    mDeviceNameIV?.text =deviceName.toString()
                    // Types are compared with PPDeviceType ordinals; any type not listed gets an
                    // empty label, which also clears recycled text.
                    if(item.getDeviceType()==PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional.ordinal) {
                        mDeviceTypeTV?.text =  AppPreferences.instance.translate("YING_YANG_CHENG")
                    }else if(item.getDeviceType()==PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee.ordinal){
                        mDeviceTypeTV?.text =  AppPreferences.instance.translate("COFFEE_SCALE")
                    }else if(item.getDeviceType()==PPScaleDefine.PPDeviceType.PPDeviceTypeCA.ordinal){
                        mDeviceTypeTV?.text =  AppPreferences.instance.translate("CHU_FANG_CHENGCHU_FANG_CHENG")
                    }else if(item.getDeviceType()==PPScaleDefine.PPDeviceType.PPDeviceTypeCB.ordinal){
                        mDeviceTypeTV?.text =  AppPreferences.instance.translate("YING_ER_CHENG")
                    }else if(item.getDeviceType()==PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal){
                        mDeviceTypeTV?.text =  AppPreferences.instance.translate("TI_ZHI_CHENG")
                    }else if(item.getDeviceType()==PPScaleDefine.PPDeviceType.PPDeviceTypeCE.ordinal){
                        mDeviceTypeTV?.text =  AppPreferences.instance.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                    }else {
                        mDeviceTypeTV?.text = ""
                    }
                    mDeviceImageDataIV?.let {
                        // The URL asks for a 48dp by 48dp logo; a null deviceLogo is passed as an
                        // empty string, and the placeholder shows until Glide finishes loading.
                        val logoUrl = ImageUrlBuilder.buildUrl(
                            it.context,
                            item.deviceLogo ?: "",
                            com.dornenex.theme.R.dimen.dp_48,
                            com.dornenex.theme.R.dimen.dp_48
                        )
                        Glide.with(mDeviceImageDataIV?.context!!).load(logoUrl)
                            .placeholder(com.dornenex.mvpbase.R.drawable.device_ic_normal_logo)
                            .into(it)
                    }


                }
                // 应用背景色到Item根布局
                (itemView as? ShapeLinearLayout)?.let { layout ->
                    layout.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.getColor()))
                    // The background is set again on every bind, so a row reused after a scheme
                    // change still matches.
                    layout.shapeDrawableBuilder.intoBackground()
                }

                // 应用文字颜色到设备名称和类型
                mDeviceNameIV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
                // The type text uses the text color at 40 percent, while the name uses it at full
                // strength.
                mDeviceTypeTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
            }
        }
    }
    companion object{
        /**
         * The largest Int is used as a type value that marks the synthetic entry.
         */
        const val MAX_DEVICE_TYPE=Integer.MAX_VALUE
    }
    class Builder(context: Context)  : BaseDialog.DialogHandle<Builder>(context),BaseAdapter.OnItemClickListener  {
        /**
         * Each lookup is held as a Lazy object, and the view properties delegate to it; nothing is
         * resolved before setContentView runs.
         */
        private val recyclerViewLazy = lazy { findViewById<RecyclerView>(R.id.mSelectDeviceMenuRV) }
        private val titleViewLazy = lazy { findViewById<AppCompatTextView>(R.id.mDialogTitleTV) }
        private val addDeviceViewLazy = lazy { findViewById<AppCompatTextView>(R.id.mDialogAddDeviceTV) }
        private val recyclerView: RecyclerView? by recyclerViewLazy
        private val titleView: AppCompatTextView? by titleViewLazy
        private val addDeviceView: AppCompatTextView? by addDeviceViewLazy
        private  val adapter: MenuAdapter
        private var listener:DeviceMenuListener<Any>?=null
        private var dismissOnClick: Boolean = true
        private var addDeviceEnabled: Boolean = false
        init {
            setContentView(R.layout.dialog_device_menu_select)
            setGravity(Gravity.BOTTOM)
            // This reads addDeviceView and so resolves it; that works only because setContentView
            // has already run above.
            setOnClickListener(addDeviceView)
            // The adapter is created before the click listener is set and before it is attached to
            // the RecyclerView.
            adapter=MenuAdapter(context)
            adapter?.setOnItemClickListener(this)
            recyclerView?.setAdapter(adapter)

            // 应用背景色到对话框根布局（使用 ShapeLinearLayout）
            val dialogRootLayout = findViewById<com.dornenex.layout.widget.shape.layout.ShapeLinearLayout>(R.id.mDialogRootSLL)
            dialogRootLayout?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.getColor()))
                it.shapeDrawableBuilder.intoBackground()
            }

            // 应用文字颜色
            titleView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            addDeviceView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        }
        fun setDataResIds(@StringRes vararg  strId:Int) :Builder{
            val datas=ArrayList<Any>(strId.size)
            for(str in strId){
                // Each resource id becomes a String through getString; a null result throws at the
                // non-null assertion.
                datas.add(getString(str)!!)
            }
            setData(datas)
            return this@Builder
        }
        fun setDataStrings(vararg  strings:String) :Builder{
            setData(strings.toMutableList())
            return this@Builder
        }
        /**
         * With addDeviceEnabled set, three items become four rows and the synthetic Device sits at
         * position 0, so real items shift down by one in the positions sent to onItemSelected.
         */
        fun setData(items:List<Any>,):Builder{
            val toMutableList = items.toMutableList()
            if(addDeviceEnabled){
                val device=Device()
                device.setDeviceType(MAX_DEVICE_TYPE)
                toMutableList.add(0,device)
            }
            adapter?.setData(toMutableList)
            updateRecyclerHeight(toMutableList.size)
            return this@Builder
        }
        @Suppress("UNCHECKED_CAST")
        fun setListener(listener: DeviceMenuListener<out Any>?) :Builder{
            this.listener=listener as DeviceMenuListener<Any>?
            return this@Builder
        }

        fun setDismissOnClick(dismissOnClick: Boolean): Builder {
            this.dismissOnClick = dismissOnClick
            return this
        }

        fun setAddDeviceEnabled(enabled: Boolean): Builder {
            this.addDeviceEnabled = enabled
            return this
        }
        fun setTitleText(title:CharSequence?):Builder{
            titleView?.text=title
            // The add-device label is set here too, so it stays empty unless setTitleText is
            // called.
            addDeviceView?.text=AppPreferences.instance.translate("TIAN_JIA_SHE_BEI")
            return this@Builder
        }
        override fun setGravity(gravity: Int): Builder {
            // Center gravities get the center animation and BOTTOM gets the default one; any other
            // gravity keeps the animation already set.
            when (gravity) {
                Gravity.CENTER, Gravity.CENTER_VERTICAL -> {
                    setAnimStyle(AnimAction.centerAnim())
                }

                Gravity.BOTTOM -> {
                    setAnimStyle(AnimAction.defaultAnim())
                }

                else -> {}
            }
            super.setGravity(gravity)
            return this
        }

        @ClickGuard
        override fun onClick(v: View) {
            // The dialog is dismissed before the callback runs; any view registered for clicks
            // closes it, but only addDeviceView calls onAddDevice.
            if (dismissOnClick) {
                dismiss()
            }
            if(v==addDeviceView){
                listener?.onAddDevice(getDialog())
            }
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (dismissOnClick) {
                dismiss()
            }
            // The item is passed as Any; isAdd is worked out by a safe cast, so a non-Device item
            // gives false.
            listener?.onItemSelected(getDialog(),position,adapter.getItem(position),(adapter.getItem(position) as? Device)?.getDeviceType()== MAX_DEVICE_TYPE)
        }
        /**
         * 计算列表显示的高度
         */
        fun calcMenuHeight(itemCount: Int): Int {
            // A zero or negative count returns 0, which updateRecyclerHeight turns into
            // WRAP_CONTENT.
            if (itemCount <= 0) {
                return 0
            }
            val columnCount = 2
            val itemHeight = measureItemHeight()
            // 两列布局，行数向上取整
            val rows = (itemCount + columnCount - 1) / columnCount
            return rows * itemHeight
        }
        private fun measureItemHeight(): Int {
            // The row is inflated into a FrameLayout that stays detached, so it gets layout params
            // and margins without joining the dialog.
            val dummyParent = FrameLayout(context)
            val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_select_device_menu_item, dummyParent, false)
            val layoutParams = itemView.layoutParams
            val marginParams = layoutParams as? ViewGroup.MarginLayoutParams
            // 计算实际宽度：屏幕宽度 - 水平padding(12dp*2) - 左右margin
            val horizontalPadding = resources.getDimensionPixelSize(com.dornenex.theme.R.dimen.dp_12) * 2
            val margins = (marginParams?.leftMargin ?: 0) + (marginParams?.rightMargin ?: 0)
            // On a 1080px screen with 12dp equal to 36px, the width is (1080 - 72) / 2 = 504px
            // minus the margins, set as EXACTLY so text wraps as it would in a two-per-row list;
            // the height is left UNSPECIFIED.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(((resources.displayMetrics.widthPixels - horizontalPadding) / 2 - margins).coerceAtLeast(0), View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            itemView.measure(widthSpec, heightSpec)
            // Top and bottom margins are added so the row height covers the spacing between rows.
            return itemView.measuredHeight + (marginParams?.topMargin ?: 0) + (marginParams?.bottomMargin ?: 0)
        }

        /**
         * 动态调整列表高度：最大为屏幕高度的3/5
         */
        private fun updateRecyclerHeight(itemCount: Int) {
            val rv = recyclerView ?: return
            val layoutParams = rv.layoutParams ?: return
            // The division happens first in integer math, e.g. 2340 / 5 * 3 = 1404.
            val maxHeight = getScreenHeight() / 5 * 3
            val desired = calcMenuHeight(itemCount)
            val targetHeight = if (desired <= 0) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                desired.coerceAtMost(maxHeight)
            }
            // Layout params are assigned back only when the height changes, because reassigning
            // them requests a new layout.
            if (layoutParams.height != targetHeight) {
                layoutParams.height = targetHeight
                recyclerView?.layoutParams = layoutParams
            }
        }
        }
}
