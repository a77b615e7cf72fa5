/*
 * Runs the detail screen for a Korre food scale on top of the shared food-scale base activity,
 * reading and writing its static fields (currentDevice, mCurrentFoodDeviceIsConnect,
 * isZhiLingFinish, deviceUserList, foodNumberList). initData asks the presenter for calorie
 * history only when the device config supports calorie trends. The success callback caches that
 * history and, when both flags hold, pushes the signed-in user to the scale. Before each sync, the
 * history and today's live intake are folded into the user model's calorie arrays. Returning from
 * the food manager reloads the food-number list from the scale.
 */
package com.dornenex.device.ui.manager.foodscale.korre

import android.content.Intent
import android.view.View
import com.dornenex.device.ui.common.DeviceKorreAccountManagerActivity
import com.dornenex.device.ui.common.FoodManagerActivity
import com.dornenex.device.ui.common.KorreDeviceUserManagerActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.mvpbase.api.FoodDetailHistoryVo
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.PPNutritionalScaleMode
import com.dornenex.toolsutils.log.LogUtils
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPKorreUserModel
import unnamed.AppPreferences
import unnamed.DateUtils
import unnamed.checkBindStateKorre
import unnamed.checkProtocolType
import unnamed.exitCurrentFoodInfoToScale as exitCurrentFoodInfoToScaleKt
import unnamed.syncCurrentFoodInfoToScale as syncCurrentFoodInfoToScaleKt
import unnamed.DeviceManager
import unnamed.FoodInfoCallback
import unnamed.KorreScaleManager
import unnamed.SyncUserInfoInterface
import unnamed.ToastUtils

public class DeviceKorreDetailActivity : DeviceDetailFoodScaleBaseActivity() {

    /**
     * Fills the model's two index-aligned arrays (calories and timestamps) from the sorted
     * history. If currentIntake is positive, it replaces today's entry or is appended as a new
     * last entry. An empty list returns early and leaves any earlier arrays on the model
     * untouched. Example: 32 records without today and an intake of 500 lose their oldest record
     * and gain 500, so 32 remain. Only one record is dropped, so 33 or more stay above 32.
     */
    private fun processCalorieHistory(model: PPKorreUserModel, foodHistoryList: List<FoodDetailHistoryVo>) {
        if (foodHistoryList.isEmpty()) {
            LogUtils.instance.logWithAppTag("$TAG processCalorieHistory 历史记录为空，不处理")
            return
        }

        val currentDay = DateUtils.formatDateDay(System.currentTimeMillis())
        // Both value lists are mapped from this one sorted list, so entry i in each refers to the
        // same day.
        val sortedList = foodHistoryList.sortedBy { it.yyyyMMddTime }.toMutableList()
        val calorieValues = sortedList.map { it.calorie }.toMutableList()
        val timeValues = sortedList.map { 
            DateUtils.parseDateMillis(it.yyyyMMddTime)
        }.toMutableList()

        // Matching is by string equality with the formatted current day; -1 means today is absent.
        val currentCalorieIdx = sortedList.indexOfFirst { it.yyyyMMddTime == currentDay }
        val hasCurrentDay = currentCalorieIdx >= 0
        LogUtils.instance.logWithAppTag("$TAG processCalorieHistory 记录数:${sortedList.size} 今天:$currentDay 包含今天:$hasCurrentDay currentIntake:${model.currentIntake}")

        if (model.currentIntake > 0) {
            val currentIntake = model.currentIntake
            val currentTimeStamp = System.currentTimeMillis()
            
            if (hasCurrentDay) {
                calorieValues[currentCalorieIdx] = currentIntake
                // Today's slot gets the current time rather than the parsed day, so the last
                // timestamp can fall later in the day.
                timeValues[currentCalorieIdx] = currentTimeStamp
                LogUtils.instance.logWithAppTag("$TAG processCalorieHistory 替换当天数据 calorie:$currentIntake")
            } else {
                if (calorieValues.size >= 32) {
                    calorieValues.removeAt(0)
                    timeValues.removeAt(0)
                }
                calorieValues.add(currentIntake)
                timeValues.add(currentTimeStamp)
                LogUtils.instance.logWithAppTag("$TAG processCalorieHistory 添加当天数据 calorie:$currentIntake")
            }
        } else if (!hasCurrentDay && calorieValues.size >= 32) {
            // 没有今天的实时数据且记录数达到32个时，从开头移除一个最旧的记录
            calorieValues.removeAt(0)
            timeValues.removeAt(0)
        }

        // These arrays must be set before KorreScaleManager.startSyncUserInfo, which receives this
        // same model.
        model.userCalorieArray = calorieValues.toIntArray()
        model.userCalorieTimeArray = timeValues.toLongArray()
        LogUtils.instance.logWithAppTag("$TAG processCalorieHistory 最终数组大小:${calorieValues.size} 第一条时间:${if(timeValues.isNotEmpty()) DateUtils.formatDateDay(timeValues.first()) else "空"} 最后一条时间:${if(timeValues.isNotEmpty()) DateUtils.formatDateDay(timeValues.last()) else "空"}")
    }

    override fun onFoodHistoryForCalorieSuccess(foodHistoryList: MutableList<FoodDetailHistoryVo>?) {
        // Cached so later syncCurrentUserToScale calls can rebuild arrays; a null list means no
        // rebuild happens there.
        foodHistoryCalorieList = foodHistoryList
        LogUtils.instance.logWithAppTag("$TAG onFoodHistoryForCalorieSuccess 获取到${foodHistoryList?.size ?: 0}条历史记录")
        
        if (DeviceDetailFoodScaleBaseActivity.isZhiLingFinish && DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
            // Only the device user whose memberID equals the app uid is synced; with no match
            // nothing is sent.
            DeviceDetailFoodScaleBaseActivity.deviceUserList?.find { it.memberID == AppPreferences.uid }?.let {
                syncCurrentUserToScale(it)
            }
        }
    }

    fun handleDeviceUser(){
        // Nothing opens when there is no current device or MAC, unlike jumperMemberManager, which
        // falls back to an empty MAC.
        DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceMac?.let {
            DeviceKorreAccountManagerActivity.start(this, it)
        }

    }
    fun jumperMemberManager() {
        val deviceMAC = DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceMac ?: ""
        KorreDeviceUserManagerActivity.start(this, deviceMAC, DeviceDetailFoodScaleBaseActivity.currentDevice)
    }
    override fun getFoodIdByFoodNumber(): String {
        // Returns an empty string when the list is null or no entry has foodNo equal to
        // mFoodNumber.
        return DeviceDetailFoodScaleBaseActivity.foodNumberList?.find { it.foodNo == mFoodNumber }?.foodRemoteId ?: ""
    }

    override fun initView() {
        super.initView()
        mIsHasSaveWeightButton = getBoolean("is_has_save_weight_button", false)
        // The setting bar and the normal report layout are shown as alternatives, depending on the
        // save-weight flag.
        mFoodScaleSettingBar?.visibility = if (mIsHasSaveWeightButton) View.VISIBLE else View.GONE
        mReportFoodNormalSLL?.visibility = if (mIsHasSaveWeightButton) View.GONE else View.VISIBLE

        mDeviceMemberSettingBar?.visibility = View.VISIBLE
        mDeviceUserSettingBar?.visibility = View.VISIBLE
        mFoodManagerTipsTV?.visibility = View.VISIBLE

    }

    override fun initData() {
        super.initData()
        
        // 检查设备是否支持卡路里趋势功能
        val deviceConfig = DeviceManager.getDeviceConfigById(DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceSettingId)
        if (DeviceAdvanceHelper.isSupportCalorieTrends(deviceConfig?.advancedConfig)) {
            presenter.loadFoodHistoryForCalorie()
        } else {
            LogUtils.instance.logWithAppTag("$TAG initData 设备不支持卡路里趋势，跳过获取历史记录")
        }
    }

    /**
     * History is processed even when the scale is disconnected, so the model is changed either
     * way; only the send is gated on the two flags.
     */
    override fun syncCurrentUserToScale(user: PPKorreUserModel) {
        Logger.i("DeviceKorreDetailActivity syncCurrentUserToScale")
        foodHistoryCalorieList?.let {
            processCalorieHistory(user, it)
        }
        
        if (DeviceDetailFoodScaleBaseActivity.isZhiLingFinish && DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
            KorreScaleManager.startSyncUserInfo(user, object : SyncUserInfoInterface {
                override fun onSyncSuccess() {
                    LogUtils.instance.logWithAppTag("$TAG  设备端同步当前用户信息结束")
                }
                override fun onSyncFail() {
                    LogUtils.instance.logWithAppTag("$TAG  设备端同步当前用户信息失败")
                }
            })
        } else {
            Logger.i("DeviceKorreDetailActivity syncCurrentUserToScale 当前设备连接流程未走完或未连接")
        }
    }

    override fun onMtuSuccess() {
        // The bind-state check starts only after MTU negotiation succeeds.
        checkBindStateKorre()
    }

    override fun onClick(view: View) {
        if (view == mDeviceMemberSettingBar) {
            // All three rows need both the connection flag and isZhiLingFinish; otherwise a toast
            // is shown and nothing opens.
            if (!DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect || !DeviceDetailFoodScaleBaseActivity.isZhiLingFinish) {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                return
            }
            jumperMemberManager()
        } else if (view == mDeviceUserSettingBar) {
            if (!DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect || !DeviceDetailFoodScaleBaseActivity.isZhiLingFinish) {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                return
            }
            handleDeviceUser()
        } else if (view == mFoodManagerTipsTV) {
            if (!DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect || !DeviceDetailFoodScaleBaseActivity.isZhiLingFinish) {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                return
            }
            FoodManagerActivity.start(this, DeviceDetailFoodScaleBaseActivity.currentDevice, FoodManagerActivity.requestCode)
        } else {
            super.onClick(view)
        }
    }

    override fun onModeChange(mode: PPNutritionalScaleMode?) {
        // Only weight mode clears the food detail; other modes are ignored.
        if (mode == PPNutritionalScaleMode.PPNutritionalScaleModeWeight) {
            foodDetailData = null
            noFoodUI()
        }
    }

    override fun currentFoodSave() {
        // Saving the current food is handed to checkProtocolType.
        checkProtocolType()
    }

    override fun exitCurrentFoodInfoToScale(foodData: PPKorreFoodInfo?) {
        // The top-level function is imported under an alias because an unqualified call here would
        // resolve to this override and recurse.
        exitCurrentFoodInfoToScaleKt(foodData)
    }

    override fun syncCurrentFoodInfoToScale() {
        // The same aliasing keeps this call from recursing into the override.
        syncCurrentFoodInfoToScaleKt()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FoodManagerActivity.requestCode){
            // Callbacks are cleared before the food-info request, so any earlier device listeners
            // do not receive the reply.
            KorreScaleManager.clearAllDeviceCallbacks()
            KorreScaleManager.cancelFoodInfoSync(object : FoodInfoCallback{
                override fun onFoodInfoReceived(dataList: MutableList<PPKorreFoodInfo>?) {
                    DeviceDetailFoodScaleBaseActivity.foodNumberList = dataList ?: mutableListOf()
                    // The comparison with false is true for both a null and an empty list, so
                    // either case shows the no-food UI.
                    if (DeviceDetailFoodScaleBaseActivity.foodNumberList?.isEmpty() != false) {
                        noFoodUI()
                    }
                }

            })
        }
    }

    companion object

}
