/*
 * Declares the four callbacks a food-scale screen gets for readings, scale state and data errors;
 * none has a default body, so every implementer must override all four.
 */
package unnamed

import com.dornenex.ppbase.vo.PPFoodScaleState
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.vo.LFFoodScaleGeneral

/** Kitchen-scale readings as the food-scale screens show them. */
interface FoodScaleDataListener {
    fun onProcessData(
        weight: Double, unitShowValue: String?, unit: String?, unitType: PPUnitType?,
        algoType: Int, generalModel: LFFoodScaleGeneral
    )

    /**
     * Takes the same reading values as onProcessData, plus the Device userModel.
     */
    fun onLockData(
        weight: Double, unitShowValue: String?, unit: String?, unitType: PPUnitType?,
        userModel: Device?, algorithmType: Int, generalModel: LFFoodScaleGeneral
    )

    fun onFoodScaleState(foodScaleState: PPFoodScaleState?)

    fun onDataError()
}
