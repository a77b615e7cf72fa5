/*
 * A list adapter for HistoryBodyFatItemVo entries that shows two kinds of row: date headers and
 * measurement rows. getItemViewType reads each item's own viewType, and onCreateViewHolder turns
 * that into a TitleViewHolder or an ItemViewHolder. ItemViewHolder passes the item's BodyFat
 * through buildThreeOrTwoBodyDataIndex to get value, unit and label entries, then fills its text
 * views. Colors are read from ColorSchemeE on every bind, so a full rebind is enough to repaint
 * with a new scheme.
 */
package com.dornenex.health.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dornenex.health.R
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.HistoryBodyFatItemVo
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AppPreferences
import unnamed.DateUtils
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter

class ShareUserMeasureDataAdapter @JvmOverloads constructor(context: Context
) : AppAdapter<HistoryBodyFatItemVo>(context) {


    /**
     * Weight is always the first entry. After it, fat % and muscle mass are added when
     * isHasContrast is true, or BMI alone when it is false, unless the record's user has type 2 or
     * 4. The list size is therefore 1, 2 or 3. For example, a type 1 user with isHasContrast false
     * gets [weight, BMI], and a type 4 user gets [weight]. A uid with no stored UserInfo gets the
     * full set.
     */
    fun buildThreeOrTwoBodyDataIndex(bodyFat: BodyFat, isHasContrast: Boolean): List<HistoryMeasureDataItemShowVo> {
        val bodyList: ArrayList<HistoryMeasureDataItemShowVo> = ArrayList<HistoryMeasureDataItemShowVo>()
        //体重
        val weightFormatterUtils: WeightUnitFormatter = WeightUnitFormatter.instance
        val appPreferences: AppPreferences = AppPreferences.instance
        // Weight is formatted using the record's accuracy type and device setting code, and its
        // unit comes from preferences rather than from the record.
        val value: String = weightFormatterUtils.formatWeightForDeviceName(bodyFat.getWeightKg(), bodyFat.getAccuracyType(), true, bodyFat.getDeviceSettingCode())
        bodyList.add(
                HistoryMeasureDataItemShowVo(
                        value,
                        appPreferences.getWeightUnitString(),
                        appPreferences.translate("TI_ZHONG")))
        val userInfo: UserInfo? = UserInfoRepository.instance.findByUid(bodyFat.getUid())
        // user types 2 and 4 only show the weight
        if ((userInfo == null || userInfo.getUserType() != 2) && (userInfo == null || userInfo.getUserType() != 4)) {
            if (isHasContrast) {
                bodyList.add(
                        HistoryMeasureDataItemShowVo(bodyFat.getFat().toString(),
                                "%",
                                appPreferences.translate("Bodyfat_name")))
                // Muscle mass shares the weight unit, so a change of unit preference affects both
                // entries.
                bodyList.add(
                        HistoryMeasureDataItemShowVo(
                                weightFormatterUtils.formatWeight(bodyFat.getMuscleKg(), bodyFat.getAccuracyType()),
                                appPreferences.getWeightUnitString(),
                                appPreferences.translate("mus_name")))
            } else {
                // BMI is unitless, so its unit string is empty.
                bodyList.add(HistoryMeasureDataItemShowVo(bodyFat.getBmi().toString(), "", appPreferences.translate("BMI_name")))
            }
        }
        return bodyList
    }


    override fun getItemViewType(position: Int): Int {
        // Each item carries its own type, which must be TYPE_TITLE or TYPE_ITEM, or
        // onCreateViewHolder throws.
        return getItem(position).viewType
    }

    fun applyColorScheme() {
        // No data changes here; rebinding every row makes onBindView read the current ColorSchemeE
        // colors again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<HistoryBodyFatItemVo>.AppViewHolder {
        // Any viewType other than the two constants ends in an IllegalArgumentException.
        return when (viewType) {
            TYPE_TITLE -> TitleViewHolder()
            TYPE_ITEM -> ItemViewHolder()
            else -> throw IllegalArgumentException("写法有问题,请检查")
        }
    }

    inner class ItemViewHolder : AppAdapter<HistoryBodyFatItemVo>.AppViewHolder(R.layout.adapter_share_user_body_item_layout) {
        /**
         * Each view is looked up once, on first access. Because the results are nullable, every
         * later use goes through ?. and a missing id simply skips that update.
         */
        private val mTimeNameTV: TextView? by lazy { findViewById<TextView>(R.id.mTimeNameTV) }
        private val mWeightValueTV: TextView? by lazy { findViewById<TextView>(R.id.mWeightValueTV) }
        private val mWeightUnitTV: TextView? by lazy { findViewById<TextView>(R.id.mWeightUnitTV) }
        private val mWeightValueNameTV: TextView? by lazy { findViewById<TextView>(R.id.mWeightValueNameTV) }
        private val mBmiValueTV: TextView? by lazy { findViewById<TextView>(R.id.mBmiValueTV) }
        private val mBmiValueNameTV: TextView? by lazy { findViewById<TextView>(R.id.mBmiValueNameTV) }
        private val mMeasureTimeDTV: DrawableTextView? by lazy { findViewById<DrawableTextView>(R.id.mMeasureTimeDTV) }
        private val mLineView: View? by lazy { findViewById<View>(R.id.mLineView) }
        private val mLineView2: View? by lazy { findViewById<View>(R.id.mLineView2) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val bodyFat = getItem(position).bodyFat
            mTimeNameTV?.text = AppPreferences.instance.translate("SHI_JIAN")
            mMeasureTimeDTV?.text = DateUtils.instance.formatDateTimePattern(bodyFat.getTimestamp(), "HH:mm:ss").toString()
            // Since isHasContrast is false, the result is [weight] or [weight, BMI], so index 0
            // always exists.
            val bodyIndexList = buildThreeOrTwoBodyDataIndex(bodyFat, false)
            val model: HistoryMeasureDataItemShowVo = bodyIndexList[0]
            mWeightValueTV?.text = (model.currentValue)
            mWeightUnitTV?.text = (model.unitName)
            mWeightValueNameTV?.text = (model.bodyIndexName)
            // The second slot shows BMI whenever the user type allows it.
            if (bodyIndexList.size >= 2) {
                mBmiValueTV?.text = (bodyIndexList[1].currentValue)
                mBmiValueNameTV?.text = (bodyIndexList[1].bodyIndexName)
            } else {
                // Holders are reused, so both fields are cleared here; otherwise a weight-only row
                // could show the previous row's BMI.
                mBmiValueTV?.text = ("")
                mBmiValueNameTV?.text = ("")
            }
            (itemView as? ShapeLinearLayout)?.let {
                it.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                it.getShapeDrawableBuilder().setStrokeColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
                it.getShapeDrawableBuilder().intoBackground()
            }
            // Values use the full TEXT_100 color, while labels use its percent(60) variant.
            mMeasureTimeDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mTimeNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mWeightValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mWeightUnitTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mWeightValueNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mBmiValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mBmiValueNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mLineView?.setBackgroundColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
            mLineView2?.setBackgroundColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
        }
    }


    inner class TitleViewHolder : AppAdapter<HistoryBodyFatItemVo>.AppViewHolder(R.layout.adapter_share_user_body_item_title_layout) {
        private val mHistoryTimeYYMMDD: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.mHistoryTimeYYMMDD) }
        override fun onBindView(position: Int) {
            val data: HistoryBodyFatItemVo = getItem(position)
            // A header row shows the date of the BodyFat record attached to its item.
            mHistoryTimeYYMMDD?.text = data.bodyFat.getTimeYYMMDD().toString()
        }
    }

    companion object {
        /**
         * These must match the viewType values stored in each HistoryBodyFatItemVo.
         */
        const val TYPE_TITLE = 0x00
        const val TYPE_ITEM = 0x01
    }


}
