/*
 * Lists ClaimMeasureItem entries as section headers (status 0) and measurement rows (status 1),
 * using each item's status as its view type. Measurement rows show the time, the weight in the
 * user's unit at the device's accuracy, a label that depends on the selection, and the matched
 * user's avatar, name and signed weight difference, or placeholders when no user is matched.
 * Selection lives in each item's isSelected flag. setAllSelect changes every flag and reports the
 * result to the listener, and getSelectDataList reads back only the selected measurement rows.
 */
package com.dornenex.device.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R

import kotlin.math.abs

import unnamed.AppPreferences
import unnamed.AvatarLoader
import unnamed.ClaimMeasureItem
import unnamed.DateUtils
import unnamed.DeviceRepository
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter

class DeviceClaimMeasureDataAdapter(context: Context) : AppAdapter<ClaimMeasureItem>(context) {

    /**
     * Receives whether any delete selection now exists; only setAllSelect calls it.
     */
    fun interface OnSelectDeleteListener {
        fun onSelectDeleteStateChanged(hasSelected: Boolean)
    }

    private var onSelectDeleteListener: OnSelectDeleteListener? = null

    companion object {
        private const val NO_MATCH_DIFF_TIPS = "--"
    }

    /**
     * The status value is used directly as the view type, so any status other than 0 or 1 makes
     * onCreateViewHolder throw.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).status

    fun setOnSelectDeleteListener(listener: OnSelectDeleteListener) {
        this.onSelectDeleteListener = listener
    }

    /**
     * Header rows are excluded by the status check even after setAllSelect has flagged them, and
     * the result is a new list rather than a view of data.
     */
    fun getSelectDataList(): List<ClaimMeasureItem> = data.filter { it.isSelected && it.status == 1 }.toMutableList()

    /**
     * Flags every item, headers included, and rebinds the whole list. The listener gets isSelect
     * && itemCount > 0, so setAllSelect(true) on an empty list reports false, and
     * setAllSelect(false) always reports false.
     */
    fun setAllSelect(isSelect: Boolean) {
        data.forEach { it.isSelected = isSelect }
        notifyDataSetChanged()
        onSelectDeleteListener?.onSelectDeleteStateChanged(isSelect && itemCount > 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<ClaimMeasureItem>.AppViewHolder {
        return when (viewType) {
            0 -> SectionViewHolder()
            1 -> ItemViewHolder()
            else -> throw IllegalArgumentException("写法有问题,请检查")
        }
    }

    /**
     * Binds only the item's title text in the primary text color.
     */
    inner class SectionViewHolder : AppAdapter<ClaimMeasureItem>.AppViewHolder(R.layout.adapter_device_claim_data_item_title_layout) {
        private val mDeviceClaimSectionTitle: AppCompatTextView? by lazy { findViewById(R.id.mDeviceClaimSectionTitle) }
        override fun onBindView(position: Int) {
            mDeviceClaimSectionTitle?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mDeviceClaimSectionTitle?.text = getItem(position).title
        }
    }

    inner class ItemViewHolder : AppAdapter<ClaimMeasureItem>.AppViewHolder(R.layout.adapter_device_claim_item_layout) {
        private val mItemClickSpLL: ShapeLinearLayout? by lazy { findViewById(R.id.mItemClickSpLL) }
        private val mClaimMeasureTimeDTV: AppCompatTextView? by lazy { findViewById(R.id.mClaimMeasureTimeDTV) }
        private val mClaimActionDTV: AppCompatTextView? by lazy { findViewById(R.id.mClaimActionDTV) }
        private val mClaimWeightValueACTV: AppCompatTextView? by lazy { findViewById(R.id.mClaimWeightValueACTV) }
        private val mClaimWeightUnitACTV: AppCompatTextView? by lazy { findViewById(R.id.mClaimWeightUnitACTV) }
        private val mClaimUserHeaderIV: ImageView? by lazy { findViewById(R.id.mClaimUserHeaderIV) }
        private val mClaimUserNameACTV: AppCompatTextView? by lazy { findViewById(R.id.mClaimUserNameACTV) }
        private val mClaimUserDiffACTV: AppCompatTextView? by lazy { findViewById(R.id.mClaimUserDiffACTV) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val item = getItem(position)
            // Items without history data return here, so none of the views below are set for them.
            val measureData = item.historyData ?: return
            // A null MAC is passed as an empty string for the accuracy lookup. The device lookup
            // may give null, and then the formatter receives a null setting id.
            val deviceAccuracyType = DeviceRepository.instance.getAccuracyTypeByMac(measureData.deviceMac.orEmpty())
            val device: Device? = DeviceRepository.instance.getDeviceByMac(measureData.deviceMac)

            mClaimMeasureTimeDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mClaimActionDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mClaimWeightValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mClaimWeightUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mClaimUserNameACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mClaimUserDiffACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
            mItemClickSpLL?.run {
                shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.getColor()))
                shapeDrawableBuilder.intoBackground()
            }
            mClaimMeasureTimeDTV?.text = DateUtils.instance.formatDateTimePattern(measureData.timestamp, "yyyy-MM-dd HH:mm")

            // The accuracy type and the device setting id decide how formatWeightForDevice renders
            // the weight; the unit is shown in its own view next to it.
            mClaimWeightValueACTV?.text = WeightUnitFormatter.instance.formatWeightForDevice(
                measureData.weight,
                deviceAccuracyType,
                true,
                device?.deviceSettingId
            )
            mClaimWeightUnitACTV?.text = AppPreferences.instance.getWeightUnitString()
            // The label text comes from one of two translation keys, chosen by this item's
            // isSelected flag.
            mClaimActionDTV?.text = AppPreferences.instance.translate(if (item.isSelected) "XUAN_ZE" else "GENG_GAI")

            val userInfo = item.user
            // When no user is matched, the avatar loader gets null for both image and name, and
            // the difference view shows "--".
            if (userInfo == null) {
                mClaimUserHeaderIV?.let {
                    AvatarLoader.loadAvatarWithPlaceholder(
                        context,
                        it,
                        null,
                        null
                    )
                }
                mClaimUserNameACTV?.text = AppPreferences.instance.translate("XU_QUE_REN")
                mClaimUserDiffACTV?.text = NO_MATCH_DIFF_TIPS
            } else {
                mClaimUserHeaderIV?.let {
                    AvatarLoader.loadAvatarWithPlaceholder(
                        context,
                        it,
                        userInfo.userHeadImage,
                        userInfo.userName
                    )
                }
                mClaimUserNameACTV?.text = getUserName(userInfo)
                mClaimUserDiffACTV?.text = getDiffTips(item.weightDiff, deviceAccuracyType)
            }
        }
    }

    /**
     * Checks run in order: the signed-in uid gets a translated word, then a blank or null name
     * falls back to the repository's type name (using isMain), and otherwise the trimmed name is
     * used. So "  Ann " shows "Ann" and "   " shows the type name.
     */
    private fun getUserName(userInfo: UserInfo): String {
        val userName = userInfo.userName?.trim()
        return when {
            userInfo.uid == AppPreferences.instance.uid -> AppPreferences.instance.translate("WO")
            userName.isNullOrEmpty() -> UserInfoRepository.getInstance().getUserTypeNameWithMain(userInfo.userType, userInfo.isMain)
            else -> userName
        }
    }

    /**
     * A null difference gives "--". Otherwise the absolute value is formatted without the extra
     * formatter flag and a sign is put in front; zero counts as positive. For -1.5 the formatted
     * 1.5 gets "-" and replaces "{0}" in the translated template.
     */
    private fun getDiffTips(diffValue: Double?, deviceAccuracyType: Int): String {
        if (diffValue == null) return NO_MATCH_DIFF_TIPS
        val diffTips = WeightUnitFormatter.instance.formatWeightForDeviceName(
            abs(diffValue),
            deviceAccuracyType,
            false
        )
        val symbol = if (diffValue >= 0) "+" else "-"
        return AppPreferences.instance.translate("JIAO_SHANG_CI").replace("{0}", "$symbol$diffTips")
    }
}
