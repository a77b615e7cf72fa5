/*
 * Binds food-analysis list rows, and each row's own viewType picks one of two holders. The calorie
 * holder shows the total, a recommended-calorie tip, a line chart of recent values and two links
 * to other screens. The nutrition holder shows one nutrient's value with a progress bar measured
 * against its target. Both holders read only the item at the bound position and find their views
 * lazily, so each view lookup runs once per holder and is reused on later binds.
 */
package com.dornenex.main.adapter

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.charts.LineChart
import com.dornenex.device.ui.manager.detail.HistoryFoodReportActivity
import com.dornenex.health.model.FoodDetailMoreItem
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.CustomProgressBar
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.main.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import java.text.SimpleDateFormat
import java.util.Date
import unnamed.jj3
import unnamed.ra1
import unnamed.x64

class HealthFoodDataAdapter(context: Context) : AppAdapter<FoodDetailMoreItem>(context) {
    /**
     * The type comes from the data item itself, so a list mixes row kinds simply by setting
     * viewType on each FoodDetailMoreItem.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<FoodDetailMoreItem>.AppViewHolder {
        return when (viewType) {
            2 -> FoodDetailKcalItemViewHolder()
            3 -> FoodDetailNutritionItemViewHolder()
            else -> FoodDetailKcalItemViewHolder()
        }
    }

    inner class FoodDetailNutritionItemViewHolder : AppAdapter<FoodDetailMoreItem>.AppViewHolder(R.layout.adapter_item_health_food_nutrition) {
        private val mFoodDataNameIconSIV by lazy { findViewById<ShapeImageView>(R.id.mFoodDataNameIconSIV) }
        private val mFoodDataNameDTV by lazy { findViewById<DrawableTextView>(R.id.mFoodDataNameDTV) }
        private val mFoodNutritionValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mFoodNutritionValueACTV) }
        private val mDataUnitACTV by lazy { findViewById<AppCompatTextView>(R.id.mDataUnitACTV) }
        private val mCurrentValueProgressTV by lazy { findViewById<TextView>(R.id.mCurrentValueProgressTV) }
        private val mCurrentValuePB by lazy { findViewById<CustomProgressBar>(R.id.mCurrentValuePB) }
        override fun onBindView(position: Int) {
            val item = getItem(position)
            mCurrentValuePB?.setProgressColor(item.progressColorId)
            mFoodDataNameIconSIV?.setImageResource(item.iconId)
            mFoodDataNameDTV?.text = item.foodName
            // A zero or negative value shows "--" and clears the unit, and the value text is
            // formatted through x64.g before display.
            if (item.foodCurrentValue > 0) {
                mFoodNutritionValueACTV?.text = x64.g(item.foodCurrentValue).toString()
                mDataUnitACTV?.text = item.foodUnit
            } else {
                mFoodNutritionValueACTV?.text = "--"
                mDataUnitACTV?.text = ""
            }
            // A bar is computed only while the value is below a positive target; reaching or
            // passing the target, or a target of zero or less, shows a full bar at 100%.
            if (item.foodCurrentValue < item.targetValue
                && item.targetValue > 0
            ) {
                // The percentage is truncated, not rounded, so 30 of 120 gives 25, while a value
                // under 1% of the target truncates to 0 and the label below shows "--" even though
                // the value is positive.
                val progress = ((item.foodCurrentValue / item.targetValue) * 100).toInt()
                mCurrentValuePB?.setProgress(progress)
                mCurrentValueProgressTV?.text = if (progress > 0) {
                    "$progress%"
                } else {
                    "--"
                }
            } else {
                mCurrentValuePB?.setProgress(100)
                mCurrentValueProgressTV?.text = "100%"
            }
        }

    }

    inner class FoodDetailKcalItemViewHolder : AppAdapter<FoodDetailMoreItem>.AppViewHolder(R.layout.adapter_item_health_food_kcal) {
        private val mFoodDataNameIconSIV by lazy { findViewById<ShapeImageView>(R.id.mFoodDataNameIconSIV) }
        private val mFoodDataNameDTV by lazy { findViewById<DrawableTextView>(R.id.mFoodDataNameDTV) }
        private val mFoodDataTimeDTV by lazy { findViewById<DrawableTextView>(R.id.mFoodDataTimeDTV) }
        private val mCurrentKcalValueACTV by lazy { findViewById<AppCompatTextView>(R.id.mCurrentKcalValueACTV) }
        private val mDataUnitACTV by lazy { findViewById<AppCompatTextView>(R.id.mDataUnitACTV) }

        private val mTargetKcalTipsTV by lazy { findViewById<TextView>(R.id.mTargetKcalTipsTV) }

        private val mYingyangfenxiTV by lazy { findViewById<TextView>(R.id.mYingyangfenxiTV) }
        private val mShiwujiluDTV by lazy { findViewById<TextView>(R.id.mShiwujiluDTV) }

        val mLineChart by lazy { findViewById<LineChart>(R.id.mLineChart) }
        override fun onBindView(position: Int) {
            val item = getItem(position)
            mFoodDataNameIconSIV?.setImageResource(item.iconId)
            mFoodDataNameDTV?.text = item.foodName
            mFoodDataTimeDTV?.text = item.timeYYMMDD
            // The tip joins the text from jj3.t0, a space and the recommended calories with a
            // "kcal" suffix; the two labels below are also filled from jj3.t0 on every bind.
            mTargetKcalTipsTV?.text = "${jj3.t0("MU_BIAO_YA_FEI")} ${item.recommendCalorie}kcal"
            mYingyangfenxiTV?.text = jj3.t0("nutrition_analysis")
            mShiwujiluDTV?.text = jj3.t0("QUAN_BU_JI_LU")
            // As with nutrients, a calorie total of zero or less shows "--" with an empty unit.
            if (item.calorie > 0) {
                mCurrentKcalValueACTV?.text = item.calorie.toString()
                mDataUnitACTV?.text = item.foodUnit
            } else {
                mCurrentKcalValueACTV?.text = "--"
                mDataUnitACTV?.text = ""
            }
            // Copying into a new ArrayList first means reverse() changes only the copy, so the
            // item's own list keeps its order across repeated binds.
            val dataList = ArrayList(item.lastSevenCalorieList)
            dataList.reverse()
            // The chart is set up before its data is applied, and setData also gets the
            // recommended calories and a fixed red colour.
            LineChartUtil.lineChartInit(this, dataList)
            LineChartUtil.setData(this, dataList, item.recommendCalorie, "#F43F31")
            mYingyangfenxiTV?.setOnClickListener {
                // The date is formatted when the user taps, not when the row binds, so a row left
                // on screen past midnight still sends the current day as yyyy-MM-dd.
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val dateString = sdf.format(Date())
                WebBrowserActivity.c(context, ra1.k(dateString))
            }
            // Both listeners are replaced on every bind, so a recycled holder never keeps a
            // handler from an earlier row.
            mShiwujiluDTV?.setOnClickListener {
                context?.startActivity(Intent(context, HistoryFoodReportActivity::class.java))
            }
        }
    }

}
