/*
 * Shows a list of past body measurements as date title rows and record cards; each row's kind
 * comes from the item's viewType. Each card works out a device image and a label for the kind of
 * scale, then fills a nested list with weight plus either body fat and muscle or BMI, built by
 * buildThreeOrTwoBodyDataIndex. When isDeleteUI is set, cards show checkboxes whose state is kept
 * in selectedItems, keyed by adapter position. getSelectDeleteDataList reads that state,
 * deleteSelectedItems removes those rows from data, and OnSelectDeleteListener is told whether
 * anything is still checked. Colors are read from ColorSchemeE on every bind, so refreshing the
 * list repaints it.
 */
package com.dornenex.health.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.SparseBooleanArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.health.R
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.HistoryBodyFatItemVo
import unnamed.AppPreferences
import unnamed.DeviceManager
import unnamed.DeviceRepository
import com.bumptech.glide.Glide
import unnamed.MeasureReportHelper
import unnamed.RegionDateFormatter
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter

/**
 * Rows come from AppAdapter's data, and each row's viewType must be TYPE_TITLE or TYPE_ITEM, or
 * creating its holder throws.
 */
class HistoryMeasureDataAdapter @JvmOverloads constructor(context: Context) : AppAdapter<HistoryBodyFatItemVo>(context) {

    /**
     * Read in every ItemViewHolder bind, so a change shows on visible cards only once they are
     * rebound, for example through applyColorScheme.
     */
    var isDeleteUI = false //是否删除UI

    //存储选中的位置，用于删除
    private val selectedItems = SparseBooleanArray()
    /**
     * Positions currently checked, rebuilt from selectedItems after each checkbox change and after
     * a deletion; only its size is used, to choose the flag passed to onSelectionChanged.
     */
    private val selectedPositionsTemp = mutableListOf<Int>()


    //重新应用配色方案 - 刷新所有视图
    fun applyColorScheme() {
        // No colors are cached in the adapter; rebinding every row makes onBindView read
        // ColorSchemeE again.
        notifyDataSetChanged()
    }

    /**
     * 删除选中的数据
     */
    fun deleteSelectedItems() {
        //遍历所有选中位置
        val selectedPositionsTemp = mutableListOf<Int>()
        //遍历选中位置
        for (index in 0 until selectedItems.size()) {
            // Unchecking stores false rather than removing the key, so entries whose value is
            // false must be skipped here.
            if (selectedItems.valueAt(index)) {
                selectedPositionsTemp.add(selectedItems.keyAt(index))
            }
        }
        // 按降序处理，避免删除时位置变化
        selectedPositionsTemp.sortedDescending().forEach { position ->
            data.removeAt(position) // 从数组里面删除
            // The loop runs from the highest position down so that lower indices still point at
            // the same rows. With positions 2 and 5 checked, 5 is removed first and then 2; in
            // ascending order the old row 5 would shift to index 4 before its turn. Deleting the
            // key stops a removed row from being reported as checked again.
            selectedItems.delete(position) //删除已经存在的的选中的数据
        }

        //delete perform
        notifyDataSetChanged()

        //删除之后再次更新数据:防止下次使用被污染清空数据
        this.selectedPositionsTemp.clear()
        //更新删除数据之后的选中位置
        for (index in 0 until selectedItems.size()) {
            // After removal, the keys left in selectedItems are collected again so the field
            // matches what is still checked; only true values count.
            val position = selectedItems.keyAt(index)
            if (selectedItems.valueAt(index)) {
                this.selectedPositionsTemp.add(position)
            }
        }

        //执行删除操作之后 状态变化
        onSelectDeleteListener?.onItemsDeleted()
        // onItemsDeleted fires first, then onSelectionChanged receives true only if some checked
        // key remains.
        onSelectDeleteListener?.onSelectionChanged(this@HistoryMeasureDataAdapter.selectedPositionsTemp.size > 0 || false)

    }

    /**
     * 获取选中的数据
     */
    fun getSelectDeleteDataList(): List<HistoryBodyFatItemVo> {
        // Keys of selectedItems are adapter positions, used here directly as indices into data.
        val positions = mutableListOf<Int>()
        val selectedDataList = mutableListOf<HistoryBodyFatItemVo>()

        // 遍历选中位置
        for (index in 0 until selectedItems.size()) {
            val position = selectedItems.keyAt(index)
            if (selectedItems.valueAt(index)) {
                positions.add(position)
            }
        }

        //提取选中的数据
        val dataList = data
        // With null or empty data the result is an empty list.
        if (!dataList.isNullOrEmpty()) {
            // The result keeps data order, not the order in which boxes were checked, and a key
            // with no matching index adds nothing.
            val filterList = dataList.filterIndexed { index, vo -> positions.contains(index) }
            selectedDataList.addAll(filterList)
        }
        return selectedDataList
    }


    /**
     * Weight always comes first, in the user's weight unit. If the stored uid's user has userType
     * 2 or 4, nothing else is added and the list has one entry. Otherwise isThreeIndex true adds
     * body fat in % and muscle mass, giving 3 entries, and false adds BMI with an empty unit,
     * giving 2. A missing user record counts as not a child, and the lookup runs on every call.
     */
    fun buildThreeOrTwoBodyDataIndex(
        bodyFat: BodyFat,
        isThreeIndex: Boolean
    ): List<HistoryMeasureDataItemShowVo> {

        // 构建三项/两项参数数据，体脂展示为%
        val showBodyFatVo = ArrayList<HistoryMeasureDataItemShowVo>()
        showBodyFatVo.add(
            HistoryMeasureDataItemShowVo(
                WeightUnitFormatter.formatWeightForDeviceName(
                    bodyFat.weightKg,
                    bodyFat.accuracyType,
                    true,
                    bodyFat.deviceSettingCode,
                ),
                AppPreferences.getWeightUnitString(),
                AppPreferences.translate("TI_ZHONG")
            )
        ) //体重参数

        //只有非儿童用户时才添加其他参数
        //判断：用户类型为2或4时为儿童用户
        val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.getUid())
        val isChildUser = (userInfo?.userType == 2 || userInfo?.userType == 4)
        if (!isChildUser) {
            if (isThreeIndex) {
                //体脂率%
                showBodyFatVo.add(
                    HistoryMeasureDataItemShowVo(
                        bodyFat.fat.toString(),
                        "%",
                        AppPreferences.translate("Bodyfat_name")
                    )
                )

                //肌肉kg
                showBodyFatVo.add(
                    HistoryMeasureDataItemShowVo(
                        WeightUnitFormatter.formatWeight(
                            bodyFat.muscleKg,
                            bodyFat.accuracyType
                        ),
                        AppPreferences.getWeightUnitString(),
                        AppPreferences.translate("mus_name")
                    )
                )
            } else {
                //BMI
                showBodyFatVo.add(
                    HistoryMeasureDataItemShowVo(
                        bodyFat.bmi.toString(),
                        "",
                        AppPreferences.translate("BMI_name")
                    )
                )
            }
        }
        return showBodyFatVo
    }

    //数据选中后的删除状态监听
    interface OnSelectDeleteListener {
        //选中数据的变化
        fun onSelectionChanged(state: Boolean)

        //执行删除之后回调
        fun onItemsDeleted()

    }

    /**
     * Only one listener is held; setting another replaces it, and with none set, selection and
     * delete events go nowhere.
     */
    private var onSelectDeleteListener: OnSelectDeleteListener? = null

    fun setOnSelectDeleteListener(listener: OnSelectDeleteListener) {
        onSelectDeleteListener = listener
    }


    override fun getItemViewType(position: Int): Int {
        // The row kind is read from the item itself, so title rows and record rows are both
        // HistoryBodyFatItemVo entries in data.
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return when (viewType) {
            TYPE_TITLE -> TitleViewHolder()
            // Any other viewType throws IllegalArgumentException.
            TYPE_ITEM -> ItemViewHolder()
            else -> throw IllegalArgumentException("写法有问题,请检查")
        }
    }


    /**
     *   desc   : 标题
     */
    inner class TitleViewHolder : AppViewHolder(R.layout.adapter_history_body_item_title_layout) {
        /**
         * Views are found lazily on first use and kept for the holder's life; if an id is not in
         * the layout the view stays null and the ?. calls skip it.
         */
        private val mHistoryTimeYYMMDD: AppCompatTextView? by lazy {
            findViewById(R.id.mHistoryTimeYYMMDD)
        }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // A title row shows only the record's timeYYMMDD date, formatted for the stored
            // country code.
            mHistoryTimeYYMMDD?.text = RegionDateFormatter.parseDateForRegion(item.bodyFat.timeYYMMDD, AppPreferences.getCountryCode())
        }
    }

    /**
     *   desc   : 标题+内容
     */
    inner class ItemViewHolder :
        AppViewHolder(R.layout.adapter_history_body_item_layout1) {
        private val mHistoryDataDeviceImageSIV: ShapeImageView? by lazy {
            findViewById(R.id.mHistoryDataDeviceImageSIV)
        }
        private val mDeviceNameTV: TextView? by lazy {
            findViewById(R.id.mDeviceNameTV)
        }
        private val mMeasureTimeDTV: DrawableTextView? by lazy {
            findViewById(R.id.mMeasureTimeDTV)
        }
        private val mShowBodyDataItemRV: RecyclerView? by lazy {
            findViewById(R.id.mShowBodyDataItemRV)
        }
        private val mHistoryRightBackACIV: AppCompatImageView? by lazy {
            findViewById(R.id.mHistoryRightBackACIV)
        }
        private val mHistoryDeleteSelectCB: AppCompatCheckBox? by lazy {
            findViewById(R.id.mHistoryDeleteSelectCB)
        }
        private val mHistoryMeasureReportACTV: ShapeTextView? by lazy {
            findViewById(R.id.mHistoryMeasureReportACTV)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {

            // Both metric lists are built further down on every bind, although only one of them is
            // handed to the nested adapter.
            val historyBodyFatItemVo = getItem(position)

            //删除模式与普通模式的显示切换
            mHistoryRightBackACIV?.visibility = if (isDeleteUI) View.GONE else View.VISIBLE
            // Delete mode swaps the right arrow for the checkbox. The report button shows only
            // when body fat is above zero, in either mode.
            mHistoryDeleteSelectCB?.visibility = if (isDeleteUI) View.VISIBLE else View.GONE
            mHistoryMeasureReportACTV?.visibility =
                if (historyBodyFatItemVo.bodyFat.fat > 0) View.VISIBLE else View.GONE
            mHistoryMeasureReportACTV?.text = AppPreferences.translate("CE_LIANG_BAO_GAO")

            // The measurement time is shown without seconds, formatted for the stored country
            // code.
            mMeasureTimeDTV?.text = RegionDateFormatter.formatDateTimeForRegion(historyBodyFatItemVo.bodyFat.timestamp, AppPreferences.getCountryCode(), hasSecond = false)


            // body测量参数列表
            // 准备不同测量类型的数据
            val threeIndexData =
                buildThreeOrTwoBodyDataIndex(
                    bodyFat = historyBodyFatItemVo.bodyFat,
                    isThreeIndex = true
                )
            val twoIndexData =
                buildThreeOrTwoBodyDataIndex(
                    bodyFat = historyBodyFatItemVo.bodyFat,
                    isThreeIndex = false
                )

            // 设置adapter
            val childBodyDataAdapter = HistoryMeasureDataItemShowAdapter(context)
            // A new nested adapter is created on each bind rather than reused.
            mShowBodyDataItemRV?.adapter = childBodyDataAdapter
            //将触摸事件交给itemView处理
            mShowBodyDataItemRV?.setOnTouchListener { vv: View, motionEvent: MotionEvent ->
                itemView.onTouchEvent(motionEvent)
                // Returning true consumes every touch on the nested list after passing it to
                // itemView, so taps on the metrics area act on the card itself.
                true
            }


            //设置设备的logo
            val currentDeviceMac = historyBodyFatItemVo.bodyFat.deviceMac
            LogUtils.logWithAppTag("current weight:${historyBodyFatItemVo.bodyFat.weightKg} fat:${historyBodyFatItemVo.bodyFat.fat} deviceMac:${currentDeviceMac} dataType:${historyBodyFatItemVo.bodyFat.dataType}")
            // Device data picks both the image and the metric list. With no MAC, or a device type
            // other than 1 or 2, a body fat above zero chooses the three-entry list and the body
            // fat scale label; otherwise the two-entry list and the weight scale label are used.
            when {
                currentDeviceMac.isNullOrEmpty() -> {
                    //无设备：显示默认图标
                    mHistoryDataDeviceImageSIV?.let {
                        Glide.with(it)
                            .load(R.drawable.ic_device_nomal)
                            .error(R.drawable.ic_device_nomal)
                            .into(it)
                    }

                    //显示默认数据
                    if (historyBodyFatItemVo.bodyFat.fat > 0) {
                        mDeviceNameTV?.text = AppPreferences.translate("TI_ZHI_CHENG")
                        childBodyDataAdapter.setData(threeIndexData) //显示出来
                    } else {
                        mDeviceNameTV?.text = AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                        childBodyDataAdapter.setData(twoIndexData) //显示出来
                    }
                }
                currentDeviceMac.isNullOrEmpty().not() -> {
                    //带设备
                    if (currentDeviceMac.isNullOrEmpty().not() && currentDeviceMac.length > 0) {
                        // 优先读取历史数据 bodyFat 的 deviceSettingCode
                        // 首选: 使用历史数据记录中的设备型号
                        val deviceLogo: String
                        val iDeviceType: Int
                        // The record's deviceSettingCode is looked up in DeviceManager first; only
                        // when it is null or empty is the saved device matched by MAC in
                        // DeviceRepository. If the lookup finds nothing, the logo is an empty
                        // string and the type is 0, so the body fat rule decides the list.
                        if (historyBodyFatItemVo.bodyFat.deviceSettingCode.isNullOrEmpty().not()) {
                            // 从Defaults获取设备配置信息
                            val deviceConfig =
                                DeviceManager.getDeviceConfigByCode(historyBodyFatItemVo.bodyFat.deviceSettingCode) // 使用deviceSettingCode作为key
                            deviceLogo = deviceConfig?.imgUrl ?: "" // 从Defaults获取设备logo
                            iDeviceType = deviceConfig?.deviceType ?: 0 // 从Defaults获取设备类型
                            LogUtils.logWithAppTag("deviceName:${deviceConfig?.deviceName} deviceLogo:${deviceConfig?.imgUrl} deviceSettingCode:${historyBodyFatItemVo.bodyFat.deviceSettingCode} settingId:${deviceConfig?.id}")
                        } else {
                            //按MAC地址读取设备
                            val deviceInfo =
                                DeviceRepository.getInstance().getDeviceByMac(currentDeviceMac)
                            deviceLogo = deviceInfo?.deviceLogo ?: ""
                            iDeviceType = deviceInfo?.deviceType ?: 0
                            val deviceName = deviceInfo?.deviceName
                            val deviceSettingId = deviceInfo?.deviceSettingId
                            LogUtils.logWithAppTag("deviceName:${deviceName} deviceLogo:${deviceLogo} settingId:${deviceSettingId}")
                        }

                        //设备LOGO
                        mHistoryDataDeviceImageSIV?.let {
                            // If the image cannot be loaded, the default device drawable is shown
                            // instead.
                            Glide.with(it)
                                .load(deviceLogo)
                                .error(R.drawable.ic_device_nomal) //读取出错，占位图
                                .into(it)
                        }

                        //设备类型未知时(0)，根据体脂来控制界面的显示
                        when (iDeviceType) {
                            // Type 1 always gets three metrics and type 2 always gets two,
                            // whatever the body fat value.
                            1 -> { //体脂秤：三者参数
                                mDeviceNameTV?.text = AppPreferences.translate("TI_ZHI_CHENG")
                                childBodyDataAdapter.setData(threeIndexData) //显示出来
                            }
                            //体重秤：两项参数
                            2 -> {
                                mDeviceNameTV?.text = AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                                childBodyDataAdapter.setData(twoIndexData) //显示出来
                            }
                            //无效设备:依赖体脂
                            else -> {
                                if (historyBodyFatItemVo.bodyFat.fat > 0) {
                                    mDeviceNameTV?.text = AppPreferences.translate("TI_ZHI_CHENG")
                                    childBodyDataAdapter.setData(threeIndexData) //显示出来
                                } else {
                                    mDeviceNameTV?.text = AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                                    childBodyDataAdapter.setData(twoIndexData) //显示出来
                                }
                            }
                        }
                    } else {
                        //无意义：伪
                        if (historyBodyFatItemVo.bodyFat.fat > 0) {
                            mDeviceNameTV?.text = AppPreferences.translate("TI_ZHI_CHENG")
                            childBodyDataAdapter.setData(threeIndexData) //显示出来
                        } else {
                            mDeviceNameTV?.text = AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                            childBodyDataAdapter.setData(twoIndexData) //显示出来
                        }
                    }
                }
            }

            // The old listener is removed first; otherwise setting isChecked for the newly bound
            // row would fire the recycled holder's listener, writing to selectedItems and calling
            // onSelectionChanged during binding.
            mHistoryDeleteSelectCB?.setOnCheckedChangeListener(null)
            // A position that was never checked reads as false from SparseBooleanArray.
            mHistoryDeleteSelectCB?.isChecked = selectedItems.get(position)
            //复选框的选中监听
            mHistoryDeleteSelectCB?.setOnCheckedChangeListener { _, isChecked ->

                //更新位置
                selectedItems.put(adapterPosition, isChecked)
                // The key stored above is adapterPosition at click time, not the position captured
                // at bind time. The field is then cleared and refilled from every true entry, and
                // onSelectionChanged gets true while at least one row is checked.
                selectedPositionsTemp.clear()
                //遍历选中位置
                for (index in 0 until selectedItems.size()) {
                    val position = selectedItems.keyAt(index)
                    if (selectedItems.valueAt(index)) {
                        selectedPositionsTemp.add(position)
                    }
                }

                //监听是否有数据选中
                onSelectDeleteListener?.onSelectionChanged(this@HistoryMeasureDataAdapter.selectedPositionsTemp.size > 0 || false)
            }

            //测量报告的跳转
            mHistoryMeasureReportACTV?.setOnClickListener {
                // Opens the report for this row's own record.
                MeasureReportHelper.openReportWithConfig(context, historyBodyFatItemVo.bodyFat)
            }

            // ============ RecyclerView 子项配色适配 ============
            (itemView as? ShapeLinearLayout)?.let {
                //主色 - 卡片背景
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                // This runs only when itemView is a ShapeLinearLayout. The card fill comes from
                // CARD_100 and the border from LINE_100 at percent(4), and intoBackground applies
                // the built shape to the view.
                it.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
                it.shapeDrawableBuilder.intoBackground()
            }

            //设备名称 - 主文本色
            mDeviceNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

            //测量时间 - 次文本色
            mMeasureTimeDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))


            //测量报告按钮 - 品牌色
            mHistoryMeasureReportACTV?.let { tv ->
                tv.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                // The fill color is set on the builder before intoBackground, so the applied
                // background uses the scheme's brand color.
                tv.shapeDrawableBuilder.intoBackground()
                tv.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color)) // 反色文本
            }
        }
    }

    companion object {
        /**
         * These values are returned by getItemViewType and matched in onCreateViewHolder; every
         * item in data must carry one of them.
         */
        const val TYPE_TITLE = 0
        const val TYPE_ITEM = 1
    }
}
