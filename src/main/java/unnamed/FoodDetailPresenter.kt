package unnamed

import com.dornenex.mvpbase.api.FoodIdVo
import com.dornenex.mvpbase.api.XinmiaoFoodScaleDefault
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.NetDataObserverImpl

/**
 * Presenter of the food manager screen (FoodManagerActivity and its list adapter): loads the
 * details of the foods the scale holds and hands a delete tap of the list to the screen.
 */
class FoodDetailPresenter(foodDetailView: FoodDetailView) : BasePresenter<FoodDetailView>(foodDetailView) {

    /** Details of the given foods (DeviceApi.getFoodDetailList). */
    fun requestFoodDetailList(foodIds: List<FoodIdVo>) {
        getDeviceApi().getFoodDetailList(foodIds).subscribe(object : NetDataObserverImpl<List<XinmiaoFoodScaleDefault>>() {
            override fun onResponse(foodScaleDefaultList: List<XinmiaoFoodScaleDefault>?, statusCode: Int) {
                view?.onFoodDetailListSuccess(foodScaleDefaultList)
            }

            override fun onFailure(s: String?) {
                super.onFailure(s)
                view?.onFoodDetailListFail(s)
            }
        })
    }

    /** The delete button of the list row at position. */
    fun deleteFood(position: Int) {
        view?.deleteFood(position)
    }
}
