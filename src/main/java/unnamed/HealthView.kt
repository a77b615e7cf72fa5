package unnamed

import com.dornenex.health.model.FoodDetailMoreItem
import com.dornenex.mvpbase.api.WaterTodayVo
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.UserInfo

/**
 * View of the health presenter (home, diet and body-data cards). Every callback has an empty
 * default, so each card overrides only the ones it shows.
 */
interface HealthView : BaseView {
    fun getAllUserListSuccess(userListForAccountId: List<UserInfo>, size: Int) {}
    fun getDeviceHistoryDataByAccSuccess(mDeviceHistoryDataSuccessSize: Int) {}
    fun getDeviceHistoryDataByAccFail() {}
    fun getDeviceHistoryDataForServerSuccess(claimDataTempSize: Int) {}
    fun countByDateByUidSuccess(detailAllVo: FoodScaleDetailAllVo?) {}
    fun getFoodCountDataSuccess(foodDetailMoreList: MutableList<FoodDetailMoreItem>) {}
    fun getLastTwoBodyFatDataSuccess(resultLast: List<BodyFat>?) {}
    fun getWaterTodaySuccess(vo: WaterTodayVo?) {}
    fun getWaterLastSevenSuccess(dataList: ArrayList<Double>) {}
    fun getKcalData(target: Int, eat: Int, canEat: Int) {}
    fun setUserWeightTarget() {}
    fun setUserBodyFatTarget() {}
    fun showBindingGuide() {}
    fun showDefaultCard() {}
    fun showFoodScaleCard() {}
    fun showTwoCardCard() {}
    fun showBodyFatCard() {}
}

/** The home and diet cards name the same view after the food report they show. */
typealias FoodScaleReportView = HealthView
