/*
 * Binds body-composition result items (BodyFatItemVo) into list rows, each with an icon, a
 * translated name, a unit, a value and a grade line whose colour may come from the item. The
 * adapter has one holder type, and its onBindView picks one of three layouts per item: a "--"
 * placeholder, the grade shown in place of the value, or a number with its grade below it. All
 * colours are read from ColorSchemeE on every bind, so applyColorScheme only has to trigger a
 * rebind after the scheme changes.
 */
package com.dornenex.health.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.health.R
import com.dornenex.health.ui.MeasureBodyFatResultActivity
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences
import com.bumptech.glide.Glide
import unnamed.UserInfoRepository

class MeasureBodyFatDataAdapter(context: Context) : AppAdapter<BodyFatItemVo>(context) {

    /**
     * Every row uses the same holder, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.adapter_measure_body_data_layout) {
        /**
         * Each view is looked up once, on first access, and then reused across rebinds. The views
         * are nullable, so an id missing from the layout just skips that view's updates.
         */
        private val mBodyIndexImageACIV: AppCompatImageView? by lazy {
            findViewById(R.id.mBodyIndexImageACIV)
        }

        private val mBodyIndexNameACTV: AppCompatTextView? by lazy {
            findViewById(R.id.mBodyIndexNameACTV)
        }

        private val mBodyIndexValueACTV: AppCompatTextView? by lazy {
            findViewById(R.id.mBodyIndexValueACTV)
        }

        private val mBodyIndexUnitACTV: AppCompatTextView? by lazy {
            findViewById(R.id.mBodyIndexUnitACTV)
        }

        private val mBodyIndexStandardACTV: AppCompatTextView? by lazy {
            findViewById(R.id.mBodyIndexStandardACTV)
        }

        override fun onBindView(position: Int) {
            // A null item skips all binding.
            getItem(position)?.apply {
                mBodyIndexImageACIV?.apply {
                    // The icon loads with the adapter's context, and indexIconId is shown until
                    // indexIconUrl has loaded.
                    Glide.with(this@MeasureBodyFatDataAdapter.context).load(indexIconUrl).placeholder(indexIconId)
                        .into(this)
                }
                mBodyIndexNameACTV?.apply {
                    text = AppPreferences.instance.translate(indexName)
                }
                mBodyIndexUnitACTV?.apply {
                    text = valueUnit
                }

                // Only the exact string "0" counts as no reading, and then both the value and
                // standard lines show "--". Other text such as "0.0" falls through to the branches
                // below.
                if (value == "0") {
                    mBodyIndexValueACTV?.apply {
                        text = "--"
                    }

                    mBodyIndexStandardACTV?.apply {
                        text = "--"
                    }
                } else if (indexType == BodyFatItemType.BODY_HEALTH.type || indexType == BodyFatItemType.BODY_TYPE.type || indexType == BodyFatItemType.OBE_LEVEL.type) {
                    mBodyIndexValueACTV?.apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
                        text = AppPreferences.instance.translate(indexGradeStr)
                    }
                    mBodyIndexStandardACTV?.text = ""
                } else {
                    // Numeric types show the raw value at 24sp, with the translated grade in the
                    // standard line beneath it.
                    mBodyIndexValueACTV?.apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f)
                        text = value
                    }

                    mBodyIndexStandardACTV?.apply {
                        text = AppPreferences.instance.translate(indexGradeStr)
                    }
                }

                // If a temporary uid is set and belongs to an infant or pet, the standard line is
                // removed from the layout. A null uid skips the check.
                if (MeasureBodyFatResultActivity.getTempUid()?.let { uid ->
                        UserInfoRepository.getInstance().isInfantOrPetByUid(uid)
                    } == true) {
                    mBodyIndexStandardACTV?.apply { visibility = View.GONE }
                }

                // The default colour is set first, so a row recycled from an item with a grade
                // colour does not keep that colour when the new item has none or an unusable one.
                mBodyIndexStandardACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                if (indexGradeColor16Str.isNotEmpty()) {
                    // Color.parseColor throws on strings it cannot read. Only strings containing
                    // '#' with at least 7 characters, such as "#RRGGBB", are passed to it.
                    // Anything else keeps the default text colour set above.
                    if (indexGradeColor16Str.contains("#") && indexGradeColor16Str.length >= 7) {
                        mBodyIndexStandardACTV?.setTextColor(Color.parseColor(indexGradeColor16Str))
                    }
                }

                (itemView as? ShapeLinearLayout)?.apply {
                    // The card background is rebuilt on each bind so that the current scheme's
                    // card colour applies.
                    shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                    shapeDrawableBuilder.intoBackground()
                }

                // The name is drawn at 80% and the unit at 60% of the text colour, and the value
                // at full strength, so the value stands out.
                mBodyIndexNameACTV?.apply {
                    setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
                }

                mBodyIndexValueACTV?.apply {
                    setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                }

                mBodyIndexUnitACTV?.apply {
                    setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
                }
            }
        }
    }

    /**
     * The data is not changed. Every row is rebound so that onBindView reapplies the current
     * ColorSchemeE colours.
     */
    fun applyColorScheme() {
        notifyDataSetChanged()
    }
}
