/*
 * Runs the food scale detail screen on top of a shared base activity by filling in the hooks that
 * base calls. It syncs the clock after MTU setup, clears the current food in plain weight mode,
 * and passes food sync, exit and save on to top-level functions. It also finds a food's remote id
 * in the shared static food list. The food-manager tip opens the manager screen only while
 * connected. On return, the food list is read again from the scale.
 */
package com.dornenex.device.ui.manager.foodscale.lorre

import android.content.Intent
import android.view.View
import com.dornenex.device.ui.common.FoodManagerActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.ppbase.vo.PPNutritionalScaleMode
import com.norveto.ppscale.vo.PPKorreFoodInfo
import unnamed.AppPreferences
import unnamed.FoodInfoCallback
import unnamed.FoodScaleDeviceManager
import unnamed.ToastUtils
import unnamed.exitCurrentFoodInfoToScale as exitCurrentFoodInfoToScaleKt
import unnamed.stopFoodSync
import unnamed.syncCurrentFoodInfoToScale as syncCurrentFoodInfoToScaleKt
import unnamed.syncTime

/**
 * description ： DeviceLorreDetailActivity : 食物秤详情页面activity
 */
class DeviceLorreDetailActivity : DeviceDetailFoodScaleBaseActivity() {


    override fun initView() {
        super.initView()

        // Launch flag, default false; it makes exactly one of the settings bar and the normal
        // report layout visible.
        mIsHasSaveWeightButton = getBoolean("is_has_save_weight_button", false)
        mFoodScaleSettingBar?.visibility = if (mIsHasSaveWeightButton) View.VISIBLE else View.GONE
        mReportFoodNormalSLL?.visibility = if (!mIsHasSaveWeightButton) View.VISIBLE else View.GONE
        mFoodManagerTipsTV?.visibility = View.VISIBLE
    }

    override fun onMtuSuccess() {
        // The clock is synced only once MTU negotiation has succeeded.
        syncTime()
    }

    override fun onModeChange(mode: PPNutritionalScaleMode?) {
        // Switching to plain weight mode drops the current food detail, so the screen shows the
        // no-food state.
        if (mode === PPNutritionalScaleMode.PPNutritionalScaleModeWeight) {
            foodDetailData = null
            noFoodUI()
        }
    }

    override fun syncCurrentFoodInfoToScale() {
        syncCurrentFoodInfoToScaleKt()
    }

    override fun exitCurrentFoodInfoToScale(info: PPKorreFoodInfo?) {
        exitCurrentFoodInfoToScaleKt(info)
    }

    override fun currentFoodSave() {
        stopFoodSync()
    }

    override fun getFoodIdByFoodNumber(): String {
        // Stays empty if the list is null, nothing matches, or the match has a null remote id;
        // with duplicate numbers the first entry wins, e.g. mFoodNumber 3 returns that entry's
        // foodRemoteId.
        var foodidstr = ""
        DeviceDetailFoodScaleBaseActivity.foodNumberList?.firstOrNull { foodNumberModel: PPKorreFoodInfo ->
            foodNumberModel.foodNo == mFoodNumber
        }?.let {
            foodidstr = it.foodRemoteId ?: ""
        }
        return foodidstr
    }

    override fun onClick(view: View) {
        if (view == mFoodManagerTipsTV) {
            // Both the connection flag and isZhiLingFinish must be true; otherwise a toast is
            // shown and nothing opens.
            if (!DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect || !DeviceDetailFoodScaleBaseActivity.isZhiLingFinish) {
                ToastUtils.show(AppPreferences.instance.translate("SHE_BEI_WEI_LIAN"))
                return
            }
            FoodManagerActivity.start(this, DeviceDetailFoodScaleBaseActivity.currentDevice, FoodManagerActivity.requestCode)
        } else {
            super.onClick(view)
        }
    }


    /**
     * 从食物管理页返回时，重新读取秤内的食物列表
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FoodManagerActivity.requestCode) {
            // This runs whatever the resultCode; measurement is stopped, then the stored food list
            // arrives later through the callback.
            FoodScaleDeviceManager.stopMeasurement()
            FoodScaleDeviceManager.readMeasureData(object : FoodInfoCallback {
                override fun onFoodInfoReceived(foodInfoArray: MutableList<PPKorreFoodInfo>?) {
                    // A null reply becomes an empty list; only an empty list switches to the
                    // no-food UI, and a non-empty one leaves the screen as it is.
                    DeviceDetailFoodScaleBaseActivity.foodNumberList = foodInfoArray ?: ArrayList()
                    if (DeviceDetailFoodScaleBaseActivity.foodNumberList.isNullOrEmpty()) {
                        noFoodUI()
                    }
                }
            })
        }
    }

    companion object
}
