/*
 * Loads paged food history for a user and hands each result to the view, showing a loader while
 * the request runs.
 */
package unnamed

import com.dornenex.mvpbase.api.ApiQueryHelper
import com.dornenex.mvpbase.p.BasePresenter

class HistoryFoodReportPresenter(historyFoodReportView: FoodHistoryReportView) :
    BasePresenter<FoodHistoryReportView>(historyFoodReportView) {
    fun loadFoodHistory(
        page: Int,
        pageSize: Int,
        userUid: String = AppPreferences.instance.uid
    ) {
        view?.showLoading()
        ApiQueryHelper
            .queryCalorieFoodHistory(page, pageSize, userUid) { historyReport ->
                view?.hideLoading()
                // Page 1 replaces the shown list, while later pages such as page 2 are appended to
                // it.
                if (page == 1) {
                    view?.showFoodHistoryReportList(historyReport)
                } else {
                    view?.addFoodHistoryReportList(historyReport)
                }
            }
    }
}
