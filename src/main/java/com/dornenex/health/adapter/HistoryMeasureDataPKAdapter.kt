/*
 * Lists measurement history as date title rows and record rows, and lets the user pick up to two
 * BodyFat records to compare. Each item's own viewType chooses the holder. A record row builds its
 * metric cells (weight plus fat and muscle, or weight plus BMI) and hands them to a nested
 * adapter. mSelectBodyList is shared by every row: each tap on a row toggles that row's record and
 * passes the whole list to the listener. Colors are read from ColorSchemeE on every bind, so a
 * full rebind picks up a new scheme.
 */
package com.dornenex.health.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.dornenex.health.R
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.HistoryBodyFatItemVo

import unnamed.AppPreferences
import unnamed.DeviceRepository
import com.bumptech.glide.Glide
import unnamed.AppLogger
import unnamed.RegionDateFormatter
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter

class HistoryMeasureDataPKAdapter @JvmOverloads constructor(context: Context) :
    AppAdapter<HistoryBodyFatItemVo>(context) {

    /**
     * These must match the viewType values stored in HistoryBodyFatItemVo, because getItemViewType
     * returns that field unchanged.
     */
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_ITEM = 1
    }

    /**
     * The comparison selection, shared by all rows and compared by BodyFat equality;
     * handleSelectBody never lets it grow past two entries, and showSelectBodyUI reads it on every
     * bind so recycled rows show the right checkbox.
     */
    val mSelectBodyList = mutableListOf<BodyFat>()

    /**
     * Rebinding every row is enough here, because onBindView re-reads the ColorSchemeE colors each
     * time it runs.
     */
    fun applyColorScheme() {
        notifyDataSetChanged()
    }

    /**
     * A value other than TYPE_TITLE or TYPE_ITEM makes onCreateViewHolder throw.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * Called after every tap on a record row, including a tap on a third record that changes
     * nothing, and it receives the live shared list rather than a snapshot.
     */
    interface OnSelectPkListener {
        fun onSelectionChanged(selected: List<BodyFat>)
    }

    private var onOnSelectPkListener: OnSelectPkListener? = null


    fun setOnSelectPkListener(onOnSelectPkListener: OnSelectPkListener) {
        this.onOnSelectPkListener = onOnSelectPkListener
    }


    /**
     * Weight is always the first cell. Users of type 2 or 4 get only that cell. For other users,
     * isThreeIndex adds fat in percent and muscle mass, giving three cells; otherwise it adds BMI
     * with an empty unit, giving two cells.
     */
    fun buildThreeOrTwoBodyDataIndex(
        bodyFat: BodyFat,
        isThreeIndex: Boolean
    ): MutableList<HistoryMeasureDataItemShowVo> {
        var items = mutableListOf<HistoryMeasureDataItemShowVo>()
        //体重
        var userWeight = WeightUnitFormatter.formatWeightForDeviceName(
            bodyFat.weightKg,
            bodyFat.accuracyType,
            true,
            bodyFat.deviceSettingCode
        )
        items.add(
            HistoryMeasureDataItemShowVo(
                userWeight,
                AppPreferences.getWeightUnitString(), AppPreferences.translate("TI_ZHONG")
            )
        )
        // The user is looked up by the current uid; if no user is found, neither type check
        // matches and the full list is built.
        val userInfoRepository =
            UserInfoRepository.getInstance().findByUid(AppPreferences.getUid())
        if ((userInfoRepository != null && userInfoRepository.userType == 2) ||
            (userInfoRepository != null && userInfoRepository.userType == 4)
        ) {
            return items
        }
        if (isThreeIndex) {  //三体脂数据
            items.add(
                HistoryMeasureDataItemShowVo(
                    bodyFat.fat.toString(),
                    "%",
                    AppPreferences.translate("Bodyfat_name")
                )
            )

            items.add(
                HistoryMeasureDataItemShowVo(
                    WeightUnitFormatter.formatWeight(
                        bodyFat.muscleKg,
                        bodyFat.accuracyType
                    ),
                    AppPreferences.getWeightUnitString(), AppPreferences.translate("mus_name")
                )
            )
        } else { //二体脂数据
            items.add(
                HistoryMeasureDataItemShowVo(
                    bodyFat.bmi.toString(),
                    "",
                    AppPreferences.translate("BMI_name")
                )

            )
        }
        return items
    }

    /**
     * The holders take their layouts from their own constructors, so the parent is not used here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return when (viewType) {
            TYPE_TITLE -> TitleViewHolder()
            TYPE_ITEM -> ItemViewHolder()
            else -> throw IllegalArgumentException("写法有问题,请检查")
        }
    }

    /**
     * Shows the record's day, formatted for the current country code.
     */
    inner class TitleViewHolder : AppViewHolder(R.layout.adapter_history_body_item_title_layout) {


        private val mHistoryTimeYYMMDD by lazy {
            findViewById<AppCompatTextView>(
                R.id.mHistoryTimeYYMMDD
            )
        }

        override fun onBindView(position: Int) {
            val historyBodyFatVo = getItem(position)
            mHistoryTimeYYMMDD?.text = RegionDateFormatter.parseDateForRegion(
                historyBodyFatVo.bodyFat.timeYYMMDD, AppPreferences.getCountryCode()
            )
        }

    }

    /**
     * The record row: device icon and name, measure time, metric cells and the comparison
     * checkbox.
     */
    inner class ItemViewHolder :
        AppViewHolder(R.layout.adapter_history_body_pk_item_layout1) {

        private val mSelectBodyPKRootSLL by lazy {
            findViewById<ShapeLinearLayout>(R.id.mSelectBodyPKRootSLL)
        }
        private val mHistoryDataDeviceImageSIV by lazy {
            findViewById<ShapeImageView>(R.id.mHistoryDataDeviceImageSIV)
        }
        private val mDeviceNameTV by lazy { findViewById<TextView>(R.id.mDeviceNameTV) }

        private val mMeasureTimeDTV by lazy {
            findViewById<DrawableTextView>(R.id.mMeasureTimeDTV)
        }
        private val mShowBodyDataItemRV by lazy {
            findViewById<RecyclerView>(R.id.mShowBodyDataItemRV)
        }


        private val mHistorySelectPKIV by lazy {
            findViewById<ImageView>(R.id.mHistorySelectPKIV)
        }

        /**
         * A record that is already selected is removed. Otherwise it is added only while fewer
         * than two are selected. Example: with records A and B selected, tapping C leaves the list
         * and C's icon unchanged but still notifies the listener. Only this holder's icon is
         * updated; other rows are not rebound.
         */
        private fun handleSelectBody(historyBodyFatItemVo: HistoryBodyFatItemVo) {
            if (mSelectBodyList.contains(historyBodyFatItemVo.bodyFat)) {
                mSelectBodyList.remove(historyBodyFatItemVo.bodyFat)
                mHistorySelectPKIV?.setImageResource(com.dornenex.mvpbase.R.drawable.checkbox_disable_ic)
                AppLogger.e("取消选中,大小为:${mSelectBodyList.size}")
            } else {
                if (mSelectBodyList.size < 2) {
                    mSelectBodyList.add(historyBodyFatItemVo.bodyFat)
                    mHistorySelectPKIV?.setImageResource(com.dornenex.mvpbase.R.drawable.checkbox_checked_ic)
                    AppLogger.e("选中,大小为:${mSelectBodyList.size}")
                }
            }
            // The listener gets the same mutable list, so later taps change what it holds.
            onOnSelectPkListener?.onSelectionChanged(mSelectBodyList)
        }

        /**
         * Holders are recycled, so the checkbox icon must be reset from the shared list on every
         * bind, not only on click.
         */
        private fun showSelectBodyUI(historyBodyFatItemVo: HistoryBodyFatItemVo) {
            if (mSelectBodyList.contains(historyBodyFatItemVo.bodyFat)) {
                mHistorySelectPKIV?.setImageResource(com.dornenex.mvpbase.R.drawable.checkbox_checked_ic)
                AppLogger.e("取消选中,大小为:${mSelectBodyList.size}")
            } else {
                mHistorySelectPKIV?.setImageResource(com.dornenex.mvpbase.R.drawable.checkbox_disable_ic)
            }
        }

        /**
         * Both cell lists are built on every bind; the device type, or the fat value when no
         * device type decides, picks which one is shown.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val historyBodyFatVo = getItem(position)
            //当前测量时间
            mMeasureTimeDTV?.text = RegionDateFormatter.formatDateTimeForRegion(
                historyBodyFatVo.bodyFat.timestamp,
                AppPreferences.getCountryCode(), hasSecond = false
            )
            //三体脂数据
            val threeBodyDataIndex =
                this@HistoryMeasureDataPKAdapter.buildThreeOrTwoBodyDataIndex(
                    historyBodyFatVo.bodyFat, true
                )
            //二体脂数据
            val twoBodyDataIndex =
                this@HistoryMeasureDataPKAdapter.buildThreeOrTwoBodyDataIndex(
                    historyBodyFatVo.bodyFat,
                    false
                )
            // A new nested adapter is created on each bind, so cells from a previously bound
            // record are never reused.
            val showBodyDataItemAdapter =
                HistoryMeasureDataItemShowAdapter(this@HistoryMeasureDataPKAdapter.context)
            mShowBodyDataItemRV?.adapter = showBodyDataItemAdapter
            val deviceMac = historyBodyFatVo.bodyFat.deviceMac

            // The device is looked up by MAC only when a MAC is present. If the lookup fails,
            // Glide is given a null logo and shows the placeholder.
            if (deviceMac != null && deviceMac.isNotEmpty()) {
                val deviceByMac =
                    DeviceRepository.getInstance().getDeviceByMac(deviceMac)
                mHistoryDataDeviceImageSIV?.let { deviceImageSIV ->
                    Glide.with(deviceImageSIV)
                        .load(deviceByMac?.deviceLogo)
                        .placeholder(R.drawable.ic_device_nomal)
                        .into(deviceImageSIV)
                }
                // A missing device counts as type 0, so it falls through to the fat check below,
                // like any type other than 1 or 2.
                val deviceType = deviceByMac?.deviceType ?: 0
                if (deviceType == 1) {
                    mDeviceNameTV?.text = AppPreferences.translate("TI_ZHI_CHENG")
                    showBodyDataItemAdapter.setData(threeBodyDataIndex)
                } else if (deviceType == 2) {
                    mDeviceNameTV?.text = AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                    showBodyDataItemAdapter.setData(twoBodyDataIndex)
                } else {
                    // A positive fat value means a body-fat scale reading. Example: fat 0.0 shows
                    // the two-cell weight and BMI list.
                    if (historyBodyFatVo.bodyFat.fat > 0.0) {
                        mDeviceNameTV?.text = AppPreferences.translate("TI_ZHI_CHENG")
                        showBodyDataItemAdapter.setData(threeBodyDataIndex)
                    } else {
                        mDeviceNameTV?.text = AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                        showBodyDataItemAdapter.setData(twoBodyDataIndex)
                    }
                }
            } else {
                // With no MAC, the fat value alone decides, using the same rule as for unknown
                // device types.
                if (historyBodyFatVo.bodyFat.fat > 0.0) {
                    mDeviceNameTV?.text = AppPreferences.translate("TI_ZHI_CHENG")
                    showBodyDataItemAdapter.setData(threeBodyDataIndex)
                } else {
                    mDeviceNameTV?.text = AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                    showBodyDataItemAdapter.setData(twoBodyDataIndex)
                }
            }
            // The icon is restored before the click listeners are set, so it reflects the
            // selection before any new tap.
            showSelectBodyUI(historyBodyFatVo)

            // The icon and the whole card toggle the same record; each bind replaces both
            // listeners, so they always capture the item that is currently bound.
            mHistorySelectPKIV?.setOnClickListener {
                handleSelectBody(historyBodyFatVo)
            }
            mSelectBodyPKRootSLL?.setOnClickListener {
                handleSelectBody(historyBodyFatVo)
            }

            // The card fill and border are rebuilt on every bind so that a color scheme change
            // applies to recycled rows.
            mSelectBodyPKRootSLL?.apply {
                getShapeDrawableBuilder().setSolidColor(android.graphics.Color.parseColor(ColorSchemeE.CARD_100.color))
                getShapeDrawableBuilder().setStrokeColor(android.graphics.Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
                getShapeDrawableBuilder().intoBackground()
            }

            mDeviceNameTV?.setTextColor(android.graphics.Color.parseColor(ColorSchemeE.TEXT_100.color))
            mMeasureTimeDTV?.setTextColor(
                android.graphics.Color.parseColor(
                    ColorSchemeE.TEXT_100.percent(
                        60
                    )
                )
            )

        }
    }

}
