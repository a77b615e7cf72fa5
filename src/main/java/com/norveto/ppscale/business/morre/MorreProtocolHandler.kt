package com.norveto.ppscale.business.morre

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPCoffeeScaleDataModel
import com.norveto.ppscale.vo.PPKorreFoodInfo
import unnamed.BaseScaleDelegate
import unnamed.BleWorkStateListener
import unnamed.BooleanResultCallback
import unnamed.DeviceDataHandler
import unnamed.DfuCallback
import unnamed.FoodInfoCallback
import unnamed.FoodScaleCallback
import unnamed.ScaleConnectListener
import java.util.UUID

/**
 * Notify handler of the Morre (coffee/kitchen) scale: MorreDelegate passes every F1/F2/F3
 * notification here, MorreBusiness and BleScaleWorker register the listeners that its replies
 * reach. The Morre/coffee notify frame layouts are not in the tree, so frames go through the
 * common DeviceDataHandler path (which logs what it does not know).
 */
class MorreProtocolHandler : DeviceDataHandler() {

    private var foodListener: FoodInfoCallback? = null
    var syncTimeListener: BooleanResultCallback? = null
        private set
    private var resultModeCallback: ((Boolean) -> Unit)? = null
    private var weightCallback: FoodScaleCallback? = null
    private var coffeeListener: ScaleConnectListener? = null
    var historyIndex = 0
    /** Food list the scale sends after getFoodListStart (emptied before each request). */
    val foodList: MutableList<PPKorreFoodInfo> = ArrayList()

    override fun getScaleManager(): BaseScaleDelegate? = MorreDelegate.getInstance()

    fun setFoodListener(listener: FoodInfoCallback?) {
        foodListener = listener
    }

    fun setSyncTimeListener(listener: BooleanResultCallback?) {
        syncTimeListener = listener
    }

    fun setResultModeCallback(callback: ((Boolean) -> Unit)?) {
        resultModeCallback = callback
    }

    fun setWorkStateListener(listener: BleWorkStateListener?) {
        stateListener = listener
    }

    fun setWeightCallback(callback: FoodScaleCallback?) {
        weightCallback = callback
    }

    fun setCoffeeListener(listener: ScaleConnectListener?) {
        coffeeListener = listener
    }

    /** A new food-list request starts counting its items from 0. */
    fun resetHistoryIndex() {
        historyIndex = 0
    }

    /** F3 (live weight) notification; foodScale is the delegate's current reading. */
    fun onCharacteristicData(reciveData: String, device: PPDeviceModel, characterUUID: UUID, foodScale: LFFoodScaleGeneral?) {
        Logger.d("MorreProtocolHandler F3 $reciveData foodScale:$foodScale")
        parseData(reciveData, device, characterUUID)
    }

    /** A coffee-state reading of the scale (its frame is not in the tree: the SDK stand-in hands it here). */
    fun onCoffeeData(data: PPCoffeeScaleDataModel) {
        coffeeListener?.onCoffeeScaleDataReceived(data, getScaleManager()?.currentDevice)
    }

    companion object {
        private val sharedInstance: MorreProtocolHandler by lazy { MorreProtocolHandler() }

        fun getInstance(): MorreProtocolHandler = sharedInstance
    }
}
