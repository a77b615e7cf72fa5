/*
 * Singleton front end for the scale's commands: each method forwards to the MorreDelegate
 * singleton. Methods that expect a reply first register the caller's listener on the
 * MorreProtocolHandler singleton, so the listener is in place before the command goes out. The
 * constructor installs the delegate through initDelegate, and getMorreDelegate depends on that.
 * Boolean lambdas are wrapped in BooleanCallback or SendFailureCallback to fit the callback
 * interfaces.
 */
package com.norveto.ppscale.business.morre

import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.vo.PPKorreFoodInfo
import unnamed.BaseBusiness
import unnamed.DfuCallback
import unnamed.FoodInfoCallback
import unnamed.SendStateCallback

class MorreBusiness : BaseBusiness() {

    init {
        // This must run before any command, since getMorreDelegate casts whatever delegate this
        // call sets.
        initDelegate()
    }

    fun getMorreDelegate(): MorreDelegate {
        // Throws ClassCastException if the base class holds a delegate that is not a
        // MorreDelegate.
        return getDelegate() as MorreDelegate
    }

    override fun getScaleManager(): MorreProtocolHandler? {
        return MorreProtocolHandler.getInstance()
    }

    override fun initDelegate() {
        setDelegate(MorreDelegate.getInstance())
    }

    override fun startDfuWithPath(address: String?, filePath: String?, iLogDfuListener: DfuCallback?) {
        // If the handler is null the listener is not registered, but the delegate still starts the
        // update with the same listener.
        getScaleManager()?.setTorreDFUListener(iLogDfuListener)
        getMorreDelegate().startDfuWithPath(address, filePath, iLogDfuListener)
    }

    override fun startDfu(address: String?, iLogDfuListener: DfuCallback?) {
        getScaleManager()?.setTorreDFUListener(iLogDfuListener)
        getMorreDelegate().startDfu(address, iLogDfuListener)
    }

    fun syncTimeWithScale(callback: (Boolean) -> Unit) {
        getScaleManager()?.setSyncTimeListener(BooleanCallback(callback))
        // A failed send reports false at once through SendFailureCallback. A successful send calls
        // nothing here, which leaves the result to the sync listener registered above.
        getMorreDelegate().syncTime(System.currentTimeMillis(), 0, SendFailureCallback(callback))
    }

    fun setUnit(unitType: PPUnitType, sendResultCallBack: SendStateCallback) {
        getMorreDelegate().syncUnit(unitType, sendResultCallBack)
    }

    fun addFood(foodInfo: PPKorreFoodInfo, callback: FoodInfoCallback?) {
        getScaleManager()?.setFoodListener(callback)
        getMorreDelegate().syncUserInfo(foodInfo)
    }

    fun changeBrewRatio(brewRatio: Double, callback: ((Boolean) -> Unit)?) {
        Logger.d("Morre changeMode2 切换到手冲2 brewRatio:" + brewRatio)
        // No listener is registered on the handler here; the possibly null callback goes straight
        // to the delegate.
        getMorreDelegate().changeToManualMode2(brewRatio, callback)
    }

    fun selectFood(index: Int, callback: FoodInfoCallback?) {
        getScaleManager()?.setFoodListener(callback)
        getMorreDelegate().deleteFood(index)
    }

    fun updateFood(foodInfo: PPKorreFoodInfo, callback: FoodInfoCallback?) {
        getScaleManager()?.setFoodListener(callback)
        getMorreDelegate().sendFoodNutrientInfo(foodInfo)
    }

    fun startFoodManager() {
        Logger.d("Morre startFoodManager 开始食物管理")
        getMorreDelegate().startFoodManager()
    }

    fun saveCurrentFood() {
        Logger.d("Morre currentFoodSave 保存当前食物")
        getMorreDelegate().saveCurrentFood()
    }

    fun resetFood() {
        getMorreDelegate().resetToZero()
    }

    fun endFoodManager() {
        Logger.d("Morre endFoodManager 结束食物管理")
        getMorreDelegate().endFoodManager()
    }

    fun saveFoodRecord(callback: FoodInfoCallback?) {
        getScaleManager()?.setFoodListener(callback)
        getMorreDelegate().getFoodListStart()
    }

    fun endFoodSaving(callback: FoodInfoCallback?) {
        getScaleManager()?.setFoodListener(callback)
        getMorreDelegate().deleteAllFood()
    }

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls still build a single
         * instance.
         */
        val sharedInstance: MorreBusiness by lazy { MorreBusiness() }

        fun getInstance(): MorreBusiness = sharedInstance
    }
}
