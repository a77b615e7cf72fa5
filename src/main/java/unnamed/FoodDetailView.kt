/*
 * View callbacks, all no-op by default, for loading a food detail list and deleting an entry.
 */
package unnamed

import com.dornenex.mvpbase.api.XinmiaoFoodScaleDefault

interface FoodDetailView : BaseView {
    fun onFoodDetailListSuccess(foodScaleDefaultList: List<XinmiaoFoodScaleDefault?>?) {}
    fun onFoodDetailListFail(errorMessage: String?) {}
    fun deleteFood(position: Int) {}
}
