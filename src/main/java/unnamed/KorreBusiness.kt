/*
 * Front end for a food scale. Each request first stores the caller's listener on the
 * KorreFoodScaleProtocol singleton, when that singleton is available, then sends the matching
 * command through the KorreDelegate installed at construction. Replies go to whichever listener
 * was stored last for that kind, so a later call replaces an earlier call's listener.
 * getFoodDelegate casts the base-class delegate back to KorreDelegate, which the init block sets
 * before any method can run, and clearAllCallbacks drops the stored listeners.
 */
package unnamed

import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPKorreUserModel
import com.norveto.ppscale.vo.PPScaleSendState

/**
 * <p>Title: KorreBusiness</p>
 *
 */
class KorreBusiness : BaseBusiness() {
    init {
        // Installing the delegate here means the cast in getFoodDelegate works from the first
        // call.
        initDelegate()
    }

    /**
     * 获取秤设备
     */
    public override fun getScaleManager(): KorreFoodScaleProtocol? {
        return KorreFoodScaleProtocol.getInstance()
    }

    /**
     * 初始化
     */
    override fun initDelegate() {
        // Registers the shared KorreDelegate instance as this object's delegate.
        setDelegate(KorreDelegate.getInstance())
    }

    /**
     * 更新用户信息
     * @param userModel             用户信息
     * @param userInfoInterface     同步用户回调
     */
    fun updateUserInfo(userModel: PPKorreUserModel, userInfoInterface: SyncUserListener) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            // The listener is stored only when the protocol object exists; the user is sent either
            // way.
            scaleDevice.syncUserListener = userInfoInterface
        }
        getFoodDelegate().sendCurrentUser(userModel)
    }

    fun saveCurrentFood() {
        Logger.d("Korre currentFoodSave 保存当前食物")
        getFoodDelegate().saveCurrentFood()
    }

    /**
     * 开始测量
     *
     * @param callback 食物信息回调
     */
    fun startFoodMeasure(callback: FoodInfoCallback?) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.foodCallback = callback
        }
        // Stores the food callback, then asks the delegate to delete all food entries.
        getFoodDelegate().deleteAllFood()
    }

    /**
     * 进入食物用戶信息修改
     *
     * @param userModel          用户信息
     * @param userInfoInterface  用户信息回调
     */
    fun startFoodWithUser(userModel: PPKorreUserModel, userInfoInterface: SyncUserListener) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.syncUserListener = userInfoInterface
        }
        // Sends deleteUserInfo for this user after storing the listener.
        getFoodDelegate().deleteUserInfo(userModel)
    }

    /**
     * 根据id删除食物
     *
     * @param index    哪种几点食物
     * @param callback 食物回调
     */
    fun startFoodWithIndex(index: Int, callback: FoodInfoCallback?) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.foodCallback = callback
        }
        // The index picks which food entry the delegate deletes.
        getFoodDelegate().deleteFood(index)
    }

    /**
     * 进入食物用戶信息修改(更新)
     *
     * @param userModel
     * @param userInfoInterface
     */
    fun updateFoodUser(userModel: PPKorreUserModel, userInfoInterface: SyncUserListener) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.syncUserListener = userInfoInterface
        }
        // Sends deleteFoodUserInfo after storing the listener.
        getFoodDelegate().deleteFoodUserInfo(userModel)
    }

    fun endFoodManager(callback: SendStateCallback?) {
        Logger.d("Korre endFoodManager 结束食物管理")
        getFoodDelegate().endFoodManager(callback)
    }

    /**
     * 获取食物列表
     */
    fun stopFoodMeasure(callback: FoodInfoCallback?) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.foodCallback = callback
        }
        // Only the getter of foodListStart runs here; its value is not used.
        getFoodDelegate().foodListStart
    }

    fun startFoodManager(callback: SendStateCallback?) {
        Logger.d("Korre startFoodManager 开始食物管理")
        getFoodDelegate().startFoodManager(callback)
    }

    /**
     * 结束食物的取到
     *
     * @param callback
     */
    fun finishFoodSetting(callback: UserListCallback?) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.userCallback = callback
        }
        // As above, only the foodUserListStart getter runs, and replies go to the stored
        // userCallback.
        getFoodDelegate().foodUserListStart
    }

    /**
     * 开启食物信息测量
     *
     * @param foodInfo 食物信息
     * @param callback 食物回调
     */
    fun startFoodInfoMeasure(foodInfo: PPKorreFoodInfo, callback: FoodInfoCallback?) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.foodCallback = callback
        }
        // Sends the food info; replies reach the stored foodCallback.
        getFoodDelegate().syncFoodInfo(foodInfo)
    }

    fun stopFoodInfoMeasure(foodInfo: PPKorreFoodInfo, callback: FoodInfoCallback?) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.foodCallback = callback
        }
        // Sends the nutrient data for the same kind of food info and reuses foodCallback for the
        // reply.
        getFoodDelegate().syncFoodNutrient(foodInfo)
    }

    /**
     * 设置指定模型的个人食物测量
     *
     * @param userModel          指定的用户模型
     * @param userInfoInterface  指定用户的界面
     */
    fun setUserWithInfo(userModel: PPKorreUserModel, userInfoInterface: SyncUserListener) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.syncUserListener = userInfoInterface
        }
        getFoodDelegate().syncFoodUserInfo(userModel)
    }

    fun syncFoodHistory(userModel: PPKorreUserModel, foodHistoryDataInterface: DeviceDataInterface) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.historyCallback = foodHistoryDataInterface
        }
        // The callback is both stored on the protocol object and passed to the delegate, so both
        // hold the same instance.
        getFoodDelegate().syncFoodHistory(userModel, foodHistoryDataInterface)
    }

    /**
     * 检查设备状态，结果通过 callback 返回
     */
    fun checkDeviceState(callback: (Boolean) -> Unit) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            // A null result is reported as false, so this path always gives the caller a plain
            // Boolean.
            scaleDevice.syncTimeListener = object : BooleanResultCallback {
                override fun onResult(result: Boolean?) {
                    callback.invoke(result ?: false)
                }
            }
        }
        getFoodDelegate()
            .syncTimeKorre(System.currentTimeMillis(), 0, object : SendStateCallback {
                override fun onSendState(state: PPScaleSendState?) {
                    // A failed send reports false at once. On success the answer comes only
                    // through syncTimeListener, so when no protocol object exists a successful
                    // send brings no answer.
                    if (state != PPScaleSendState.PP_SEND_SUCCESS) {
                        callback.invoke(false)
                    }
                }
            })
    }

    // 发送单位
    fun setUnitType(unitType: PPUnitType, sendResultCallBack: SendStateCallback) {
        // No listener is stored; the send result goes straight to sendResultCallBack.
        getFoodDelegate().syncUnitKorre(unitType, sendResultCallBack)
    }

    fun requestFoodHistory(userModel: PPKorreUserModel, callback: DeviceDataInterface?) {
        val scaleDevice = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.historyCallback = callback
        }
        // Calls the delegate's syncUserFoodHistory, while syncFoodHistory calls its
        // syncFoodHistory; both store the callback first.
        getFoodDelegate().syncUserFoodHistory(userModel, callback)
    }

    fun clearFoodData() {
        // Passed straight to the delegate's toZero, with no callback.
        getFoodDelegate().toZero()
    }

    /** Drops the request listeners of the Korre handler (the data listener of the connection stays). */
    fun clearAllCallbacks() {
        // Does nothing when no protocol object is available.
        getScaleManager()?.let {
            it.foodCallback = null
            it.historyCallback = null
            it.userCallback = null
            it.syncTimeListener = null
            it.syncUserListener = null
            it.colorModeCallback = null
            it.dfuListener = null
        }
    }

    fun getFoodDelegate(): KorreDelegate {
        // The unchecked as-cast throws ClassCastException if the base delegate is not a
        // KorreDelegate.
        return getDelegate() as KorreDelegate
    }

    override fun startDfu(address: String?, callback: DfuCallback?) {
        val scaleDevice: KorreFoodScaleProtocol? = getScaleManager()
        if (scaleDevice != null) {
            // The DFU listener is stored and also handed to the delegate.
            scaleDevice.dfuListener = callback
        }
        getFoodDelegate().startDfu(address, callback)
    }

    override fun startDfuWithPath(address: String?, name: String?, callback: DfuCallback?) {
        val scaleDevice: KorreFoodScaleProtocol? = getScaleManager()
        if (scaleDevice != null) {
            scaleDevice.dfuListener = callback
        }
        // Same as startDfu, but a name is also passed to the delegate.
        getFoodDelegate().startDfuWithPath(address, name, callback)
    }

    companion object {
        /**
         * get single KorreBusiness
         */
        val instance: KorreBusiness by lazy { KorreBusiness() }

        /**
         * Returns the same lazily created object as instance.
         */
        fun get(): KorreBusiness {
            return instance
        }
    }
}
