/*
 * A single shared FoodManager passes food-scale commands to the Lorre delegate and sends the
 * replies back to callers through listener fields on the scale manager. Most request methods first
 * store the caller's callback in one of these fields and then send the command. A later call that
 * uses the same field replaces the earlier callback. clearAllCallbacks empties these fields. The
 * delegate is set during construction, so it can be used as soon as the instance exists.
 */
package unnamed

import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPKorreUserModel
import com.norveto.ppscale.vo.PPScaleSendState

class FoodManager : BaseBusiness() {

    /**
     * Reports only a failed send to the wrapped callback.
     */
    class BooleanStateCallback(
        private val onResult: (Boolean) -> Unit,
    ) : SendStateCallback {
        /**
         * A successful send makes no call here. The positive answer for time sync comes through
         * the syncTimeListener wrapper instead.
         */
        override fun onSendState(state: PPScaleSendState?) {
            if (state != PPScaleSendState.PP_SEND_SUCCESS) {
                onResult(false)
            }
        }
    }

    /**
     * Forwards the result to the wrapped callback, treating null as false.
     */
    class BooleanResultWrapper(
        private val callback: (Boolean) -> Unit,
    ) : BooleanResultCallback {
        override fun onResult(result: Boolean?) {
            // A null result, for example, reaches the caller as false.
            callback(result ?: false)
        }
    }

    init {
        // This runs before any method can use lorreDelegate, so the cast on that property sees the
        // Lorre delegate.
        initDelegate()
    }

    companion object {
        /**
         * A Kotlin lazy delegate is synchronized by default, so concurrent first calls share one
         * instance.
         */
        val instance: FoodManager by lazy { FoodManager() }

        fun getManager(): FoodManager = instance
    }

    override fun initDelegate() {
        setDelegate(LorreScaleDelegate.getInstance())
    }

    /**
     * The cast throws ClassCastException if the delegate was replaced with a different type.
     */
    val lorreDelegate: LorreScaleDelegate get() = getDelegate() as LorreScaleDelegate

    /**
     * When this returns null, each `?.` listener assignment below is skipped, but the delegate
     * command is still sent.
     */
    override fun getScaleManager(): KorreFoodScaleManager? = KorreFoodScaleManager.getInstance()

    fun startFoodSave(callback: FoodInfoCallback?) {
        // This replaces any food listener set by an earlier call, so only the latest caller gets
        // food replies.
        getScaleManager()?.foodListener = callback
        lorreDelegate.getFoodListStart()
    }

    fun saveCurrentFood() {
        Logger.d("Lorre currentFoodSave 保存当前食物")
        lorreDelegate.saveCurrentFood()
    }

    /**
     * The index goes to the delegate unchanged, with no range check here.
     */
    fun endFoodSaveAt(index: Int, callback: FoodInfoCallback?) {
        getScaleManager()?.foodListener = callback
        lorreDelegate.deleteFood(index)
    }

    fun finishFoodSave(callback: FoodInfoCallback?) {
        getScaleManager()?.foodListener = callback
        lorreDelegate.deleteAllFood()
    }

    fun cancelFoodSave() {
        lorreDelegate.toZero()
    }

    fun saveFoodInfo(foodInfo: PPKorreFoodInfo, callback: FoodInfoCallback?) {
        getScaleManager()?.foodListener = callback
        lorreDelegate.sendFoodInfo(foodInfo)
    }

    fun updateFoodInfo(foodInfo: PPKorreFoodInfo, callback: FoodInfoCallback?) {
        getScaleManager()?.foodListener = callback
        lorreDelegate.sendFoodNutrient(foodInfo)
    }

    /**
     * With the default null callback, the send state is not reported to anyone.
     */
    fun startFoodManager(callback: SendStateCallback? = null) {
        Logger.d("Lorre startFoodManager 开始食物管理")
        lorreDelegate.startFoodManager(callback)
    }

    fun endFoodManager(callback: SendStateCallback? = null) {
        Logger.d("Lorre endFoodManager 结束食物管理")
        lorreDelegate.endFoodManager(callback)
    }

    fun syncTimeWithCallback(callback: (Boolean) -> Unit) {
        getScaleManager()?.syncTimeListener = BooleanResultWrapper(callback)
        // The same lambda is wrapped twice. A failed send reports false here, and a successful
        // send leaves the answer to the listener set on the line above.
        lorreDelegate.syncTime(System.currentTimeMillis(), 0, BooleanStateCallback(callback))
    }

    fun sendUnitType(unitType: PPUnitType, sendResultCallBack: SendStateCallback) {
        lorreDelegate.syncUnit(unitType, sendResultCallBack)
    }

    fun loadFoodHistory(userModel: PPKorreUserModel, foodHistoryDataInterface: DeviceDataInterface) {
        // The interface is both stored on the manager and passed to the delegate call.
        getScaleManager()?.historyCallback = foodHistoryDataInterface
        lorreDelegate.syncFoodHistory(userModel, foodHistoryDataInterface)
    }

    /** Drops the request listeners of the Lorre handler (the data listener of the connection stays). */
    fun clearAllCallbacks() {
        getScaleManager()?.let {
            it.foodListener = null
            it.historyCallback = null
            it.userListCallback = null
            it.syncTimeListener = null
            it.syncUserListener = null
            it.colorModeCallback = null
            it.dfuListener = null
        }
    }

    /**
     * Clears the users and records on the scale. The Lorre clear frame is not in the tree: the
     * SDK stand-in clears them.
     */
    fun clearData(callback: ClearDataInterface?) {
        // The delegate is passed along so the clear goes through the same scale connection.
        TorreSdkStandIn.clearUsers(lorreDelegate, callback)
    }

    override fun startDfu(path: String?, callback: DfuCallback?) {
        // The listener is set before the update starts, so the DFU progress has a receiver.
        // clearAllCallbacks later sets it back to null.
        getScaleManager()?.dfuListener = callback
        lorreDelegate.startDfu(path, callback)
    }

    override fun startDfuWithPath(path: String?, version: String?, callback: DfuCallback?) {
        getScaleManager()?.dfuListener = callback
        lorreDelegate.startDfuWithPath(path, version, callback)
    }
}
