/*
 * Binds FoodDetailMoreItem rows into two card layouts, chosen for each row by the item's own
 * viewType. The adapter asks each item for its type and builds a calorie card for type 2 or any
 * unknown type, or a nutrient card for type 3. Each holder reads its row back through getItem in
 * onBindView. The calorie card fills its texts, passes a reversed copy of the seven-day calories
 * to the chart helpers, and wires taps to the nutrition analysis page and the food history screen.
 * The nutrient card shows the current amount and a percentage of the target capped at 100.
 */
package com.dornenex.oem.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.charts.LineChart
import com.dornenex.device.ui.manager.detail.HistoryFoodReportActivity
import com.dornenex.health.model.FoodDetailMoreItem
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.CustomProgressBar
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.oem.R
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences
import unnamed.H5UrlBuilder
import unnamed.ShapeDrawableBuilder
import unnamed.UnitConverter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 功能描述: 健康食谱记录数据adapter
 */
class HealthFoodDataAdapter(context: Context) : AppAdapter<FoodDetailMoreItem>(context) {

    /**
     * The type comes from the data, so rows of both kinds can sit in one list in any order.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppViewHolder {
        // Any type other than 3, including 2 and unexpected values, falls back to the calorie
        // card, so an unknown type never leaves a row without a holder.
        return when (viewType) {
            2 -> {
                FoodDetailKcalItemViewHolder()
            }
            3 -> {
                FoodDetailNutritionItemViewHolder()
            }
            else -> {
                FoodDetailKcalItemViewHolder()
            }
        }
    }

    /**
     * Card showing one day's calorie total, the target text, a trend chart and two navigation
     * rows.
     */
    inner class FoodDetailKcalItemViewHolder :
        AppViewHolder(R.layout.adapter_item_health_food_kcal) {


        /**
         * Each view is found once, on first access, and then cached by the lazy delegate for the
         * life of the holder. Safe calls skip any view the layout lacks.
         */
        val mHealthFoodDataItemSLL: ShapeLinearLayout? by lazy {
            findViewById<ShapeLinearLayout>(R.id.mHealthFoodDataItemSLL)
        }

        private val mFoodDataNameIconSIV: ShapeImageView? by lazy {
            findViewById<ShapeImageView>(R.id.mFoodDataNameIconSIV)
        }

        private val mFoodDataNameDTV: DrawableTextView? by lazy {
            findViewById<DrawableTextView>(R.id.mFoodDataNameDTV)
        }

        private val mFoodDataTimeDTV: DrawableTextView? by lazy {
            findViewById<DrawableTextView>(R.id.mFoodDataTimeDTV)
        }

        private val mCurrentKcalValueACTV: AppCompatTextView? by lazy {
            findViewById<AppCompatTextView>(R.id.mCurrentKcalValueACTV)
        }

        private val mDataUnitACTV: AppCompatTextView? by lazy {
            findViewById<AppCompatTextView>(R.id.mDataUnitACTV)
        }

        private val mTargetKcalTipsTV: TextView? by lazy {
            findViewById<TextView>(R.id.mTargetKcalTipsTV)
        }

        private val mYingyangfenxiTV: SettingBar? by lazy {
            findViewById<SettingBar>(R.id.mYingyangfenxiTV)
        }

        private val mShiwujiluDTV: SettingBar? by lazy {
            findViewById<SettingBar>(R.id.mShiwujiluDTV)
        }

        val mLineChart: LineChart? by lazy {
            findViewById<LineChart>(R.id.mLineChart)
        }

        override fun onBindView(position: Int) {
            val data = getItem(position)

            mFoodDataNameIconSIV?.setImageResource(data.iconId)
            mFoodDataNameDTV?.text = data.foodName
            mFoodDataTimeDTV?.text = data.timeYYMMDD
            // The translated label and the recommended value are joined with a space and a literal
            // kcal suffix, for example "<label> 1800kcal".
            mTargetKcalTipsTV?.text = "${AppPreferences.translate("MU_BIAO_YA_FEI")} ${data.recommendCalorie}kcal"

            mYingyangfenxiTV?.setLeftText(AppPreferences.translate("nutrition_analysis"))
            mShiwujiluDTV?.setLeftText(AppPreferences.translate("QUAN_BU_JI_LU"))


            // 设置当前千卡值
            if (data.calorie > 0) {
                mCurrentKcalValueACTV?.text = data.calorie.toString()
                mDataUnitACTV?.text = data.foodUnit
            } else {
                // A calorie of zero or less shows a placeholder with an empty unit, so a value is
                // never shown without its unit or the other way round.
                mCurrentKcalValueACTV?.text = "--"
                mDataUnitACTV?.text = ""
            }

            // 反转近七天热量数据的副本，数据本身保持原序，重复绑定时图表顺序不变
            val dateList = ArrayList(data.lastSevenCalorieList).apply {
                reverse()
            }

            // 绘制图表
            styleFoodKcalChart(
                dateList
            )

            // The same reversed list goes to both the styling call and the drawing call, with the
            // recommended calorie as the target and the brand color.
            drawFoodKcalTrendChart(
                dateList,
                data.recommendCalorie,
                ColorSchemeE.BRAND_100.color
            )

            // 营养分析
            mYingyangfenxiTV?.setOnClickListener {
                // The date is taken when the row is tapped, not when it is bound, so a card left
                // on screen past midnight still opens the analysis for the current day.
                val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
                WebBrowserActivity.startWebBrowser(
                    context,
                    H5UrlBuilder.getNutritionalAnalysisUrl(currentDate)
                )
            }

            // 设置样式
            mHealthFoodDataItemSLL?.shapeDrawableBuilder?.apply {
                // The background color is set on the builder and only takes effect after
                // intoBackground applies it.
                setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
                intoBackground()
            }

            mFoodDataNameDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mFoodDataTimeDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
            mCurrentKcalValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mDataUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mTargetKcalTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

            // Listeners are replaced on every bind, so a recycled holder never keeps a handler
            // from an earlier row.
            mShiwujiluDTV?.setOnClickListener {
                context.startActivity(Intent(context, HistoryFoodReportActivity::class.java))
            }
        }

    }

    /**
     * Card for a single nutrient, with its value, unit, a progress bar and a percentage text.
     */
    inner class FoodDetailNutritionItemViewHolder :
        AppViewHolder(R.layout.adapter_item_health_food_nutrition) {

        private val mFoodDataNameIconSIV: ShapeImageView? by lazy {
            findViewById<ShapeImageView>(R.id.mFoodDataNameIconSIV)
        }

        private val mFoodDataNameDTV: DrawableTextView? by lazy {
            findViewById<DrawableTextView>(R.id.mFoodDataNameDTV)
        }

        private val mFoodNutritionValueACTV: AppCompatTextView? by lazy {
            findViewById<AppCompatTextView>(R.id.mFoodNutritionValueACTV)
        }

        private val mDataUnitACTV: AppCompatTextView? by lazy {
            findViewById<AppCompatTextView>(R.id.mDataUnitACTV)
        }

        private val mCurrentValueProgressTV: TextView? by lazy {
            findViewById<TextView>(R.id.mCurrentValueProgressTV)
        }

        private val mCurrentValuePB: CustomProgressBar? by lazy {
            findViewById<CustomProgressBar>(R.id.mCurrentValuePB)
        }

        override fun onBindView(position: Int) {
            val data = getItem(position)

            // The bar color comes from the item, while the track behind it uses a brand color at
            // the 10 percent variant.
            mCurrentValuePB?.setProgressColor(data.progressColorId)
            mCurrentValuePB?.setBackgroundColor(
                Color.parseColor(
                    ColorSchemeE.BRAND_100.percent(
                        10)
                )
            )

            mFoodDataNameDTV?.setTextColor(
                Color.parseColor(ColorSchemeE.TEXT_100.color)
            )
            mFoodNutritionValueACTV?.setTextColor(
                Color.parseColor(ColorSchemeE.TEXT_100.color)
            )
            mDataUnitACTV?.setTextColor(
                Color.parseColor(ColorSchemeE.TEXT_100.color)
            )

            mFoodDataNameIconSIV?.setImageResource(data.iconId)

            mFoodDataNameDTV?.text = data.foodName
            // A current value of zero or less shows a placeholder and no unit. Otherwise the value
            // is passed through roundToOneDecimal before display.
            if (data.foodCurrentValue  > 0) {
                mFoodNutritionValueACTV?.text = UnitConverter.instance.roundToOneDecimal(data.foodCurrentValue).toString()
                mDataUnitACTV?.text = data.foodUnit
            } else {
                mFoodNutritionValueACTV?.text = "--"
                mDataUnitACTV?.text = ""
            }

            mCurrentValueProgressTV?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.percent(
                        40)
                )
            )

            // The ratio is truncated to a whole percent. For example, 45.6 of a 120 target gives
            // 38 and shows "38%". A tiny share such as 0.4 of 100 truncates to 0 and shows "--"
            // instead of "0%".
            if (data.foodCurrentValue < data.targetValue && data.targetValue > 0) {
                var progress =
                    ((data.foodCurrentValue / data.targetValue) * 100).toInt()
                mCurrentValuePB?.setProgress(progress)
                mCurrentValueProgressTV?.text = if (progress > 0) "$progress%" else "--"

            } else if (data.foodCurrentValue == 0.0) {
                // This branch is reached only when the value is exactly zero and the first test
                // failed.
                mCurrentValuePB?.setProgress(0)
                mCurrentValueProgressTV?.text = "--"

            } else {
                // Reached when the current value meets or passes the target (150 of 120 shows
                // 100%), or when the target is zero or below and the current value is not zero.
                // The bar is capped at full.
                mCurrentValuePB?.setProgress(100)
                mCurrentValueProgressTV?.text = "100%"
            }
        }

    }

}
