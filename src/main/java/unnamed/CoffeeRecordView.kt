package unnamed

import com.dornenex.mvpbase.api.FoodDetailHistoryVo
import com.dornenex.mvpbase.api.XinmiaoFoodAttrDict
import com.dornenex.mvpbase.api.XinmiaoFoodScaleDefault
import com.dornenex.xin.db.bean.CoffeeRecordModel

/**
 * View of the food- and coffee-scale screens driven by FoodScaleDetailPresenter
 * (DeviceDetailFoodScaleBaseActivity and its subclasses, DeviceMorreCoffeeRecordActivity).
 * Every callback has an empty default; a screen overrides what it shows.
 */
interface CoffeeRecordView : BaseView {
    fun noDeviceUsePermission(masterName: String, msg: String) {}
    fun deviceNutrientsResult(list: MutableList<XinmiaoFoodAttrDict>?) {}
    fun onFoodDetailSuccess(detailData: XinmiaoFoodScaleDefault?) {}
    fun onFoodDetailFail(message: String?) {}
    fun showFoodReportHistory(data: MutableList<FoodDetailHistoryVo>?) {}
    fun onFoodHistoryForCalorieSuccess(list: MutableList<FoodDetailHistoryVo>?) {}
    fun uploadFoodSuccess() {}
    fun uploadFoodFail() {}
    fun coffeeBrewingAddOrEditSuccess(data: CoffeeRecordModel) {}
    fun coffeeBrewingAddOrEditFail() {}
    fun getCoffeeHistoryListSuccess(data: MutableList<CoffeeRecordModel>?, totalKcal: Int) {}
    fun getCoffeeHistoryListFail() {}
    fun deleteCoffeeDataSuccess() {}
    fun deleteCoffeeDataFail() {}
}
