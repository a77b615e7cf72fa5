package unnamed

import com.dornenex.mvpbase.api.FoodDetailHistoryVo

/**
 * View of the daily food-record history (HistoryFoodReportActivity): page 1 replaces the list,
 * later pages are appended.
 */
interface FoodHistoryReportView : BaseView {
    fun showFoodHistoryReportList(list: MutableList<FoodDetailHistoryVo>?) {}

    fun addFoodHistoryReportList(list: MutableList<FoodDetailHistoryVo>?) {}
}
