/*
 * Shows brewed-coffee history records as list rows and deletes the records whose positions are
 * flagged in a position-to-boolean selection map. Each row is bound from one CoffeeRecordModel:
 * its brewing mode decides whether the second field shows an mm:ss total or a powder ratio, and
 * its timestamp string is reparsed for display. Selection keys are positions in the adapter's data
 * list, so deleting records changes which record a remaining key refers to. After a delete, the
 * listener gets the completion call before the selection state.
 */
package com.dornenex.device.ui.manager.foodscale.morre.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import unnamed.AppPreferences
import unnamed.DateUtils

class CoffeeHistoryAdapter @JvmOverloads constructor(context: Context) :
    AppAdapter<CoffeeRecordModel>(context) {
    // 定义 ViewType 常量
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_ITEM = 1
    }

    /**
     * SparseBooleanArray keeps keys in ascending order, which deleteSelectedItems relies on when
     * it walks the flagged positions backwards.
     */
    private val selectedItems = SparseBooleanArray()
    private var onSelectDeleteListener:OnSelectDeleteListener? = null
    /**
     * Read on every bind to decide whether the re-brew button shows; rows already on screen keep
     * their old visibility until they are rebound.
     */
    var mSelectDevice:Device? = null


    /**
     * Refilled after each delete with the keys still flagged true; its size becomes the
     * hasSelected flag.
     */
    private val selectedPositionsTemp = mutableListOf<Int>()
    var isDeleteUI: Boolean = false

    /**
     * Removes every record flagged true in selectedItems, then reports the remaining selection to
     * the listener.
     */
    fun deleteSelectedItems()
    {
        // Positions are gathered in ascending key order, e.g. keys 1, 4 and 6 flagged true give
        // [1, 4, 6].
        val mutList = mutableListOf<Int>()

        // 遍历所有 true 的 key
        for (i in 0 until selectedItems.size()) {
            if (selectedItems.valueAt(i)) {
                // 对应的 key 就是数据在原集合中的索引
                val index = selectedItems.keyAt(i)

                mutList.add(index)
            }
        }

        // 必须逆序删除，避免索引错乱
        mutList.asReversed().forEach {
            // Walking [6, 4, 1] removes the highest position first, so lower positions still point
            // at the same records; removing 1 first would shift the records at 4 and 6 down by
            // one.
            data.removeAt(it)
            // Dropping the key stops the map from flagging whichever record now sits at that
            // position.
            selectedItems.delete(it)
        }
        // The removed positions need not be adjacent, so every row is rebound.
        notifyDataSetChanged()
        //更新UI的标记位置
        selectedPositionsTemp.clear()
        // Every true key was deleted in the loop above, so only false entries remain and the
        // listener receives false.
        for (i in 0 until selectedItems.size()) {
            val key = selectedItems.keyAt(i) // 获取 key（即数据的位置）
            val value = selectedItems.valueAt(i)
            if (value) {
                selectedPositionsTemp.add(key)
            }
        }
        onSelectDeleteListener?.onDeleteFinished()
        onSelectDeleteListener?.onSelectionChanged(selectedPositionsTemp.size>0)


    }

    fun getSelectDeleteDataList():List<CoffeeRecordModel>
    {
        // Collects flagged positions the same way as deleteSelectedItems, but leaves data and the
        // map unchanged.
        val mutList = mutableListOf<Int>()
        val result = mutableListOf<CoffeeRecordModel>()
        // 遍历所有 true 的 key
        for (i in 0 until selectedItems.size()) {
            if (selectedItems.valueAt(i)) {
                // 对应的 key 就是数据在原集合中的索引
                val index = selectedItems.keyAt(i)

                mutList.add(index)
            }
        }

        val tempList = arrayListOf<CoffeeRecordModel>()
        if(data.isNotEmpty()) {
            // Keeps records in data order; keys beyond the end of data match nothing, and empty
            // data or no flags give an empty list.
            tempList.addAll(data.filterIndexed { index, _ ->
                mutList.contains(index)
            })
        }
        result.addAll(tempList)

        return result
    }

    /**
     * 设置选中删除状态的监听器
     */
    fun setOnSelectDeleteListener(listener: OnSelectDeleteListener) {
        this.onSelectDeleteListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppAdapter<CoffeeRecordModel>.AppViewHolder {
        // viewType is ignored, so every position uses the item layout, matching getItemViewType.
        return ItemViewHolder()
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_ITEM
    }



    inner class ItemViewHolder : AppViewHolder(R.layout.adapter_coffee_history_item_layout) {

        private val mCoffeeNameTV: TextView? by lazy { findViewById(R.id.mCoffeeNameTV) }
        private val mCoffeeBrewingTimeTitle: TextView? by lazy { findViewById(R.id.mCoffeeBrewingTimeTitle) }
        private val mCoffeeBrewingTimeTV: TextView? by lazy { findViewById(R.id.mCoffeeBrewingTimeTV) }
        private val mCoffeeTotalTimeTitle: TextView? by lazy { findViewById(R.id.mCoffeeTotalTimeTitle) }
        private val mCoffeeTotalTimeTV: TextView? by lazy { findViewById(R.id.mCoffeetotalTimeTV) }
        private val mBrewAgainBtn: ShapeButton? by lazy { findViewById(R.id.mBrewAgainBtn) }

        private val mShareCoffeeHistoryIV: ImageView? by lazy { findViewById(R.id.mShareCoffeeHistoryIV) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val model:CoffeeRecordModel = getItem(position)
            mCoffeeNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mCoffeeBrewingTimeTitle?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mCoffeeBrewingTimeTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mCoffeeTotalTimeTitle?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mCoffeeTotalTimeTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mBrewAgainBtn?.let {
                it.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                it.getShapeDrawableBuilder().intoBackground()
                it.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            }

            mCoffeeBrewingTimeTitle?.text = AppPreferences.translate("SHI_JIAN")

            // Only the exact mode string ITALIA_STYLE shows a total time; any other value shows
            // the powder ratio.
            if (model.getBrewingMode().equals("ITALIA_STYLE")) {
                mCoffeeTotalTimeTitle?.text = AppPreferences.translate("LI_SHI")
                // The total is split by 60 into two zero-padded fields, e.g. 125 gives 02:05.
                val totalTimeText = String.format( "%02d:%02d",model.getTotalTime()/60,model.getTotalTime()%60)
                mCoffeeTotalTimeTV?.text = totalTimeText
            } else {
                mCoffeeTotalTimeTitle?.text = AppPreferences.translate("FEN_SHUI_BI")
                // Null or empty shows 1:0.0, a value containing a colon is shown as is, and a bare
                // value gets a 1: prefix, e.g. 15 becomes 1:15.
                mCoffeeTotalTimeTV?.text = if(model.getPowderRatio().isNullOrEmpty())  "1:0.0" else if(model.getPowderRatio().toString().contains(":")) {model.getPowderRatio()} else "1:"+model.getPowderRatio()
            }
            mCoffeeNameTV?.text = model.getCoffeeName().let {
                if(it.isNotEmpty()) model.getCoffeeName()  else "未命名咖啡"}

            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            // The stored time must match yyyy-MM-dd HH:mm:ss or parse throws
            // DateTimeParseException; it is read in the default zone before DateUtils formats the
            // millis.
            val toEpochMilli = LocalDateTime.parse(model.getBrewingTime(), formatter).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli()
            mCoffeeBrewingTimeTV?.text = DateUtils.formatDateTimePattern(toEpochMilli)

            mBrewAgainBtn?.text = AppPreferences.translate("ZAI_CHONG_YI_BEI")

            DeviceDetailFoodScaleBaseActivity.currentDevice
            Logger.d("CoffeeHistoryAdapter powderRatio:${model.getPowderRatio()}")
            //等于0，隐藏再冲一杯的按钮
            val powderRatio = if(model.getPowderRatio() == null){
                null
            }else if(model.getPowderRatio().contains(":")){
                model.getPowderRatio()?.split(":")?.get(1)
            } else {
                model.getPowderRatio()
            }


            // Rows are recycled, so every branch sets visibility; text that does not parse as a
            // number counts as 0.0 and hides the button, as does a null mSelectDevice or any
            // device name other than 863A.
            if(powderRatio.isNullOrEmpty()){
                mBrewAgainBtn?.visibility = View.GONE
            } else if((powderRatio.toDoubleOrNull() ?: 0.0) > 0.0 && mSelectDevice?.getDeviceName() == "863A")
                mBrewAgainBtn?.visibility = View.VISIBLE
            else
                mBrewAgainBtn?.visibility = View.GONE

        }
    }

    /**
     * deleteSelectedItems calls each method once per delete, onDeleteFinished first.
     */
    interface OnSelectDeleteListener {
        fun onDeleteFinished()
        fun onSelectionChanged(hasSelected: Boolean)
    }
}
