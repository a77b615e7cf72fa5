/*
 * Extension functions on DeviceMorreDetailActivity format weights, build the data-card lists and
 * turn each PPCoffeeScaleDataModel frame into mode text, stage text, card values, view visibility
 * and brew progress. They also talk to the scale through MorreScaleManager and DeviceManager.
 * State is shared through activity fields such as the five card lists, canStartRecord and
 * userSetBrewRatio, and through static fields on DeviceDetailFoodScaleBaseActivity such as
 * currentDevice. The update functions rewrite the values of the items that setupFoodModeLists puts
 * into those lists. After connecting, calls run syncTime, then readPower, then
 * handleVersionUpgrade, which ends in an OTA or DFU check.
 */
package com.dornenex.device.ui.manager.foodscale.morre

import android.view.View
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.ui.manager.foodscale.checkDeviceDfu
import com.dornenex.device.ui.manager.foodscale.checkDeviceOta
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.theme.R
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.business.morre.PPMorreState.PPCoffeeCurrentMode
import com.norveto.ppscale.business.morre.PPMorreState.PPCoffeeStage
import com.norveto.ppscale.business.morre.PPMorreState.PPCoffeeStageSubMode
import com.norveto.ppscale.vo.PPCoffeeScaleDataModel
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.Locale
import unnamed.AppPreferences
import unnamed.DateUtils
import unnamed.DeviceInfoInterface
import unnamed.DeviceManager
import unnamed.MorreScaleManager
import unnamed.DeviceRepository
import unnamed.DeviceUtils
import org.greenrobot.eventbus.EventBus
import unnamed.FoodInfoCallback
import unnamed.toKorreFoodInfo
import unnamed.LoadingHelper
import unnamed.SendStateCallback

/**
 * Formats a weight with the frame's unit and the current device model's accuracy type, then
 * appends the unit label from PPUtil. The third argument is weight >= 0, so it follows the sign of
 * the value being formatted. When DeviceManager has no device model, the accuracy type passed is
 * null. The result already carries the unit, so callers that show a rate only add /s.
 */
fun DeviceMorreDetailActivity.formatWeight(
    model: PPCoffeeScaleDataModel,
    weight: Double
): String {
    return DeviceUtils.formatValue(
        weight,
        model.unit,
        weight >= 0,
        DeviceManager.getDeviceModel()?.deviceAccuracyType?.type
    ) + PPUtil.getWeightUnit(model.unit)
}

// 辅助方法：格式化带加号的重量
fun DeviceMorreDetailActivity.formatPlusWeight(
    model: PPCoffeeScaleDataModel,
    weight: Double
): String {
    // Same as formatWeight except that the third argument comes from the frame's isPlus field
    // rather than from the sign of weight.
    return DeviceUtils.formatValue(
        weight,
        model.unit,
        model.isPlus,
        DeviceManager.getDeviceModel()?.deviceAccuracyType?.type
    ) + PPUtil.getWeightUnit(model.unit)
}

/**
 * Sets the static isZhiLingFinish flag, then registers a device-info listener; all further work
 * happens when the scale reports its info. The two flags choose the update path only inside that
 * callback: OTA when both are true, DFU otherwise. For example, (true, false) goes to
 * checkDeviceDfu. readPower calls this with (false, false), so that path always leads to the DFU
 * check.
 */
fun DeviceMorreDetailActivity.handleVersionUpgrade(isHasWifi: Boolean, finishWifi: Boolean) 
{
    // 执行版本升级操作
    LogUtils.logInfoTagged("DeviceMorreDetailActivity handleVersionUpgrade isHasWifi = $isHasWifi, finishWifi = $finishWifi")
    // Set before the listener is registered, so it is already true by the time any device info
    // arrives.
    DeviceDetailFoodScaleBaseActivity.isZhiLingFinish = true

    MorreScaleManager.registerDeviceListener(object : DeviceInfoInterface {
        override fun onDeviceInfo(deviceInfo: Device?) {
            // Copies the four revision fields into the shared currentDevice. If currentDevice is
            // null the ?. calls skip all four, and a null deviceInfo writes null into each field.
            DeviceDetailFoodScaleBaseActivity.currentDevice?.hardwareRevision = deviceInfo?.hardwareRevision
            DeviceDetailFoodScaleBaseActivity.currentDevice?.firmwareRevision = deviceInfo?.firmwareRevision
            DeviceDetailFoodScaleBaseActivity.currentDevice?.softwareRevision = deviceInfo?.softwareRevision
            DeviceDetailFoodScaleBaseActivity.currentDevice?.modelNumber = deviceInfo?.modelNumber
            // Posted after the fields are copied, so anything reacting to this event that reads
            // currentDevice sees the new revisions.
            EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
            LogUtils.logWithAppTag("DeviceMorreDetailActivity handleVersionUpgrade mCurrentDevice = hardwareRevision:" +
                    "${DeviceDetailFoodScaleBaseActivity.currentDevice?.hardwareRevision} firmwareRevision: ${DeviceDetailFoodScaleBaseActivity.currentDevice?.firmwareRevision} " +
                    "softwareRevision: ${DeviceDetailFoodScaleBaseActivity.currentDevice?.softwareRevision} modelNumber: ${DeviceDetailFoodScaleBaseActivity.currentDevice?.modelNumber}")
            if (isHasWifi && finishWifi) {
                checkDeviceOta()
            } else {
                checkDeviceDfu()
            }
        }
    })
}

// 初始化意式模式和手冲模式的数据列表
 fun DeviceMorreDetailActivity.setupFoodModeLists() {
    // 初始化意式模式的数据
    val americanoData = mutableListOf<FoodScaleDataItemVo>()
    // Each FoodScaleDataItemVo holds a translated label, a data type that the update functions
    // switch on, an initial value and a color parsed from ColorSchemeE. The espresso list starts
    // with readable placeholders, 00:00 and 0.0g/s. The pour-over lists start blank until the
    // first frame fills them.
    americanoData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("SHI_JIAN"),
            FoodScaleDataType.TIME,
            "00:00",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_A_100.color)
        )
    )
    americanoData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("LIU_SU"),
            FoodScaleDataType.FLOW_RATE,
            "0.0g/s",
            android.graphics.Color.parseColor(ColorSchemeE.BRAND_100.color)
        )
    )
    // Stored in the activity field so that updateEspressoModeView iterates these same item objects
    // and overwrites their value on every frame.
    yishiModeDataList = americanoData

    // 初始化手冲模式1 - 过程态数据
    val handMode1ProcessData = mutableListOf<FoodScaleDataItemVo>()
    // List order is the order later handed to cardAdapter.setData. This first pour-over process
    // list runs ratio, time, flow rate, then powder weight.
    handMode1ProcessData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("FEN_SHUI_BI"),
            FoodScaleDataType.POWDER_WATER_RATIO,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.BRAND_100.color)
        )
    )
    handMode1ProcessData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("SHI_JIAN"),
            FoodScaleDataType.TIME,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_A_100.color)
        )
    )
    handMode1ProcessData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("LIU_SU"),
            FoodScaleDataType.FLOW_RATE,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_B_100.color)
        )
    )
    handMode1ProcessData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("FEN_ZHONG"),
            FoodScaleDataType.POWDER_WEIGHT,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_C_100.color)
        )
    )

    // 初始化手冲模式1 - 稳定态数据
    val handMode1LockData = mutableListOf<FoodScaleDataItemVo>()
    // This lock list replaces the process list once the stage reaches SHOW_RATIO. It keeps time
    // and swaps the powder-water ratio, flow rate and powder weight for the liquid-powder ratio,
    // removed weight and total water.
    handMode1LockData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("FEN_YE_BI"),
            FoodScaleDataType.LIQUID_POWDER_RATIO,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.BRAND_100.color)
        )
    )
    handMode1LockData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("SHI_JIAN"),
            FoodScaleDataType.TIME,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_A_100.color)
        )
    )
    handMode1LockData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("YI_ZOU_ZHONG_LIANG"),
            FoodScaleDataType.REMOVED_WEIGHT,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_B_100.color)
        )
    )
    handMode1LockData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("ZONG_ZHU_SHUI"),
            FoodScaleDataType.TOTAL_WATER,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_C_100.color)
        )
    )

    // 初始化手冲模式2 - 过程态数据
    val handMode2ProcessData = mutableListOf<FoodScaleDataItemVo>()
    // The second pour-over process list leads with total water instead of a ratio; its other three
    // types match the first process list.
    handMode2ProcessData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("ZONG_ZHU_SHUI"),
            FoodScaleDataType.TOTAL_WATER,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.BRAND_100.color)
        )
    )
    handMode2ProcessData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("SHI_JIAN"),
            FoodScaleDataType.TIME,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_A_100.color)
        )
    )
    handMode2ProcessData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("LIU_SU"),
            FoodScaleDataType.FLOW_RATE,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_B_100.color)
        )
    )
    handMode2ProcessData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("FEN_ZHONG"),
            FoodScaleDataType.POWDER_WEIGHT,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_C_100.color)
        )
    )

    // 初始化手冲模式2 - 稳定态数据
    val handMode2LockData = mutableListOf<FoodScaleDataItemVo>()
    // Like the first lock list, except that it opens with total water rather than a ratio and ends
    // with LIQUID_WEIGHT, which updateCoffeeDataView fills from coffeeLiquidWeight.
    handMode2LockData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("ZONG_ZHU_SHUI"),
            FoodScaleDataType.TOTAL_WATER,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.BRAND_100.color)
        )
    )
    handMode2LockData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("SHI_JIAN"),
            FoodScaleDataType.TIME,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_A_100.color)
        )
    )
    handMode2LockData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("YI_ZOU_ZHONG_LIANG"),
            FoodScaleDataType.REMOVED_WEIGHT,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_B_100.color)
        )
    )
    handMode2LockData.add(
        FoodScaleDataItemVo(
            AppPreferences.translate("YE_ZHONG"),
            FoodScaleDataType.LIQUID_WEIGHT,
            "",
            android.graphics.Color.parseColor(ColorSchemeE.OTHER_C_100.color)
        )
    )

    // 设置到对应的成员变量中
    handMode1ProcessList = handMode1ProcessData
    // Every list here is a new MutableList with new items. Calling this function again therefore
    // replaces the objects the views were last given and drops any values written into the old
    // ones.
    handMode1LockList = handMode1LockData
    handMode2ProcessList = handMode2ProcessData
    handMode2LockList = handMode2LockData

}

fun DeviceMorreDetailActivity.syncFoodInfoToScale() 
{
    // Reads foodDetailData once into a local, so the null check and the conversion use the same
    // value. When it is null, nothing is sent.
    val foodInfo = foodDetailData
    if (foodInfo != null) {
        // Converts the food detail to the scale's PPKorreFoodInfo form, passing 254 as given. The
        // result may be null, which the ?. in the log lines allows for.
        val callbackFoodInfo = foodInfo.toKorreFoodInfo(254)
        LogUtils.logWithAppTag("DeviceMorreDetailActivity mSyncCurrentFoodInfoToScale: ${callbackFoodInfo?.foodName}")

        // Both callbacks only log. A failed sync therefore changes no state here and is not
        // retried.
        MorreScaleManager.syncFoodInfo(callbackFoodInfo, object : FoodInfoCallback {
            override fun onSyncSuccess() {
                LogUtils.logWithAppTag("DeviceMorreDetailActivity syncFoodNutrientSuccess: ${callbackFoodInfo?.foodName}")
            }

            override fun onSyncFail() {
                LogUtils.logWithAppTag("DeviceMorreDetailActivity syncFoodNutrientSuccess: ${callbackFoodInfo?.foodName}")
            }
        })
    }
}
// 停止食物同步数据
 fun DeviceMorreDetailActivity.stopFoodInfoSync() {
            // The static connection flag guards the cancel call. When the scale is not marked
            // connected, this function does nothing.
            if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
                MorreScaleManager.cancelFoodInfoSync()
            }
        }

/**
 * Sends the given food info to the scale with callbacks that ignore the outcome. A null argument
 * sends nothing, and only the log line is written.
 */
fun DeviceMorreDetailActivity.exitCurrentFoodInfoToScale(callbackFoodInfo: PPKorreFoodInfo?) 
{
    LogUtils.logWithAppTag("DeviceMorreDetailActivity exitCurrentFoodInfoToScale")
        if (callbackFoodInfo != null) {
            MorreScaleManager.syncFoodInfo(callbackFoodInfo, object : FoodInfoCallback {
                override fun onSyncSuccess() {
                }

                override fun onSyncFail() {
                }
            })
        }
    }

/**
 * Starts a battery read; everything after it runs in onBatteryLevel, where reading is stopped as
 * soon as one level arrives.
 */
fun DeviceMorreDetailActivity.readPower() {
    LogUtils.logWithAppTag("DeviceMorreDetailActivity readPower")
    MorreScaleManager.readPower(object : DeviceInfoInterface {
        override fun onBatteryLevel(power: Int) {
            MorreScaleManager.stopPowerRead()
            LogUtils.logWithAppTag("DeviceMorreDetailActivity readPower power:$power")
            // The level goes to the in-memory currentDevice. When a stored device with the same
            // MAC exists, it is also written to that row and saved. With no matching row, only
            // memory is updated.
            DeviceDetailFoodScaleBaseActivity.currentDevice?.devicePower = power
            DeviceDetailFoodScaleBaseActivity.currentDevice?.let { device ->
                val deviceInfoLine = DeviceRepository.getInstance().getDeviceByMac(device.deviceMac)
                    if (deviceInfoLine != null) {
                        deviceInfoLine.devicePower = power
                        DeviceRepository.getInstance().saveDevice(deviceInfoLine)
                    }
                }
            // Once the level is stored, the connect status is uploaded and the loading indicator
            // is dismissed. The version check then starts with both flags false, which leads to
            // checkDeviceDfu once device info arrives.
            childUploadConnectStatus()
            LoadingHelper.dismiss()
            handleVersionUpgrade(false, false)
        }
    })
}


   fun DeviceMorreDetailActivity.showCompleteView() {
            // Delegates to showComplete with no other work.
            showComplete()
        }


    fun DeviceMorreDetailActivity.showNoDataLayout() 
    {
        // Shows the translated ZAN_WU_SHU_JU text with the background_a_100 color and passes null
        // as the third argument.
        showLayoutTextStr(AppPreferences.translate("ZAN_WU_SHU_JU"), R.color.background_a_100, null)
    }

// 同步时间
    fun DeviceMorreDetailActivity.syncTime() {
        LogUtils.logWithAppTag("DeviceMorreDetailActivity syncTime")
        // The callback reads the battery whatever sendState is, including null. A failed time send
        // therefore still moves on to readPower and, from there, to the version check.
        DeviceManager.sendFunctionCommand(object : SendStateCallback {
            override fun onSendState(sendState: PPScaleSendState?) {
                LogUtils.logWithAppTag("DeviceMorreDetailActivity syncTime onResult sendState = $sendState")
                // 同步时间后读取电量
                readPower()
            }
        })
    }

// 更新咖啡状态展示
  fun DeviceMorreDetailActivity.updateCoffeeStateText(coffeeDataModel: PPCoffeeScaleDataModel) {
        // Picks a translation key by mode first, then by stage, and writes it to the state label.
        // Any mode other than the three listed, and any stage a mode does not list, falls back to
        // QING_FANG_KA_FEI_BEI. For example, ESPRESSO with SHOW_RATIO and POUR_OVER_1 with
        // SET_RATIO both show that key.
        var stateZHString: String? = null

        when (coffeeDataModel.currentMode) {
            PPCoffeeCurrentMode.ESPRESSO -> {
                // Espresso lists only the pot, wait, pouring and finished stages. The filter,
                // add-coffee and ratio stages fall to the default text.
                when (coffeeDataModel.coffeeStage) {
                    PPCoffeeStage.PLACE_POT -> {
                        stateZHString = AppPreferences.translate("QING_FANG_KA_FEI_BEI")
                    }
                    PPCoffeeStage.WAIT_WATER -> {
                        stateZHString = AppPreferences.translate("DENG_CUI_QU")
                    }
                    PPCoffeeStage.POURING -> {
                        stateZHString = AppPreferences.translate("ZHENG_ZAI_CUI_QU")
                    }
                    PPCoffeeStage.FINISHED -> {
                        stateZHString = AppPreferences.translate("CUI_QU_WAN_CHENG")
                    }

                    else -> {
                        stateZHString = AppPreferences.translate("QING_FANG_KA_FEI_BEI")
                    }
                }
            }
            PPCoffeeCurrentMode.POUR_OVER_1 -> {
                when (coffeeDataModel.coffeeStage) {
                    PPCoffeeStage.PLACE_POT -> {
                        stateZHString = AppPreferences.translate("FANG_ZHI_KA_FEI_LIANG_HU")
                    }
                    PPCoffeeStage.WAIT_WATER -> {
                        stateZHString = AppPreferences.translate("DENG_DAI_ZHU_SHUI")
                    }
                    PPCoffeeStage.POURING -> {
                        stateZHString = AppPreferences.translate("ZHU_SHUI_ZHONG")
                    }
                    PPCoffeeStage.FINISHED -> {
                        stateZHString = AppPreferences.translate("CHONG_ZHU_WAN_CHENG")
                    }
                    PPCoffeeStage.PLACE_FILTER -> {
                        // While the sub mode is WAITING_FOR_PEELING, both PLACE_FILTER and
                        // ADD_COFFEE show DENG_DAI_QU_PI. Any other sub mode shows that stage's
                        // own text. The second pour-over mode repeats this rule.
                        if (coffeeDataModel.coffeeStageSubMode == PPCoffeeStageSubMode.WAITING_FOR_PEELING) {
                            stateZHString = AppPreferences.translate("DENG_DAI_QU_PI")
                        } else {
                            stateZHString = AppPreferences.translate("FANG_ZHI_LV_BEI_LV_ZHI")
                        }
                    }
                    PPCoffeeStage.ADD_COFFEE -> {
                        if (coffeeDataModel.coffeeStageSubMode == PPCoffeeStageSubMode.WAITING_FOR_PEELING) {
                            stateZHString = AppPreferences.translate("DENG_DAI_QU_PI")
                        } else {
                            stateZHString = AppPreferences.translate("JIA_RU_KA_FEI_FEN")
                        }
                    }
                    PPCoffeeStage.SHOW_RATIO -> {
                        stateZHString = AppPreferences.translate("JI_SUAN_YE_ZHONG")
                    }
                    else -> {
                        stateZHString = AppPreferences.translate("QING_FANG_KA_FEI_BEI")
                    }
                }
            }
            PPCoffeeCurrentMode.POUR_OVER_2 -> {
                when (coffeeDataModel.coffeeStage) {
                    PPCoffeeStage.PLACE_POT -> {
                        stateZHString = AppPreferences.translate("FANG_ZHI_KA_FEI_LIANG_HU")
                    }
                    PPCoffeeStage.WAIT_WATER -> {
                        stateZHString = AppPreferences.translate("DENG_DAI_ZHU_SHUI")
                    }
                    PPCoffeeStage.POURING -> {
                        stateZHString = AppPreferences.translate("ZHU_SHUI_ZHONG")
                    }
                    PPCoffeeStage.FINISHED -> {
                        stateZHString = AppPreferences.translate("CHONG_ZHU_WAN_CHENG")
                    }
                    PPCoffeeStage.PLACE_FILTER -> {
                        if (coffeeDataModel.coffeeStageSubMode == PPCoffeeStageSubMode.WAITING_FOR_PEELING) {
                            stateZHString = AppPreferences.translate("DENG_DAI_QU_PI")
                        } else {
                            stateZHString = AppPreferences.translate("FANG_ZHI_LV_BEI_LV_ZHI")
                        }
                    }
                    PPCoffeeStage.ADD_COFFEE -> {
                        if (coffeeDataModel.coffeeStageSubMode == PPCoffeeStageSubMode.WAITING_FOR_PEELING) {
                            stateZHString = AppPreferences.translate("DENG_DAI_QU_PI")
                        } else {
                            stateZHString = AppPreferences.translate("JIA_RU_KA_FEI_FEN")
                        }
                    }
                    PPCoffeeStage.SHOW_RATIO -> {
                        stateZHString = AppPreferences.translate("JI_SUAN_YE_ZHONG")
                    }
                    // SET_RATIO has its own text only in the second pour-over mode, the same stage
                    // at which updateCoffeeDataView records userSetBrewRatio.
                    PPCoffeeStage.SET_RATIO -> {
                        stateZHString = AppPreferences.translate("SHE_ZHI_FEN_SHUI_BI")
                    }
                    else -> {
                        stateZHString = AppPreferences.translate("QING_FANG_KA_FEI_BEI")
                    }
                }
            }

            else -> {
                stateZHString = AppPreferences.translate("QING_FANG_KA_FEI_BEI")
            }
        }

        // The ?. call skips the update when the label view is null. Every branch above assigns a
        // key, so a value is always computed first.
        mFoodScaleCoffeeStateTV?.text = stateZHString
    }

    // 更新意式模式视图
     fun DeviceMorreDetailActivity.updateEspressoModeView(coffeeDataModel: PPCoffeeScaleDataModel) {
            // 设置模式文本
            mFoodScaleCoffeeCurrentModeTV?.text = AppPreferences.translate("YI_SHI_KA_FEI")
            // Espresso shows the card row and the static image. It hides the pour-over setup
            // layout and the circular progress bar, which only the second pour-over mode's process
            // stages show.
            mFoodScaleCoffeePourOverLayout?.visibility = View.GONE
            mFoodScaleCoffeeCardLL?.visibility = View.VISIBLE
            mCircularProgressAnimationBar?.visibility = View.GONE
            mFoodScaleIV?.visibility = View.VISIBLE
            // The list is changed in place: each item's value is overwritten, then the same list
            // is handed back to cardAdapter. TIME comes from DateUtils.formatMinutesAsTime on
            // timerDuration. FLOW_RATE is formatWeight plus /s, so if formatWeight returns 2.5g
            // the card shows 2.5g/s.
            var isSendTimesArray = yishiModeDataList

            for (itemVO in isSendTimesArray) {
                when (itemVO.type) {
                    FoodScaleDataType.TIME -> {
                        itemVO.value = DateUtils.formatMinutesAsTime(coffeeDataModel.timerDuration)
                    }
                    FoodScaleDataType.FLOW_RATE -> {
                        itemVO.value = formatWeight(coffeeDataModel, coffeeDataModel.flowRate) + "/s"
                    }
                    else -> {
                    }
                }
            }

            // 刷新卡片数据
            cardAdapter?.setData(isSendTimesArray)
            // 更新咖啡冲煮阶段
            if (coffeeDataModel.coffeeStage == PPCoffeeStage.WAIT_WATER || coffeeDataModel.coffeeStage == PPCoffeeStage.POURING) {
                // Waiting and pouring keep recording enabled and show the curve.
                canStartRecord = true
                mCoffeeCurveLL?.visibility = View.VISIBLE
            } else if (coffeeDataModel.coffeeStage == PPCoffeeStage.FINISHED) {
                mCoffeeCurveLL?.visibility = View.VISIBLE
                // At FINISHED, the brewing record is uploaded with this frame and canStartRecord
                // is left as it was.
                uploadCoffeeBrewingRecord(coffeeDataModel)
            } else {
                // 清理缓存数据，重新开始记录
                canStartRecord = true
                // Any other stage, such as PLACE_POT, re-enables recording and clears cached data.
                // The curve layout's visibility is not changed in this branch, so a curve shown
                // earlier stays visible.
                clearCacheData()
            }
        }

        // 更新手冲模式1视图
    fun DeviceMorreDetailActivity.updatePourOverMode1View(coffeeDataModel: PPCoffeeScaleDataModel) {
            // 设置模式文本
            mFoodScaleCoffeeCurrentModeTV?.text = AppPreferences.translate("SHOU_CHONG_1")

            // The first pour-over mode never shows the progress bar or the setup layout. The card
            // row and curve appear only in the stages handled below.
            mFoodScaleCoffeePourOverLayout?.visibility = View.GONE
            mCircularProgressAnimationBar?.visibility = View.GONE
            mFoodScaleIV?.visibility = View.VISIBLE

            // 更新咖啡冲煮阶段
            if (coffeeDataModel.coffeeStage == PPCoffeeStage.WAIT_WATER || coffeeDataModel.coffeeStage == PPCoffeeStage.POURING || coffeeDataModel.coffeeStage == PPCoffeeStage.FINISHED) {
                // Waiting, pouring and finished share the process list. Unlike espresso, FINISHED
                // does not upload here; this mode uploads at SHOW_RATIO.
                canStartRecord = true

                mFoodScaleCoffeeCardLL?.visibility = View.VISIBLE
                mCoffeeCurveLL?.visibility = View.VISIBLE
                var isSendTimesArray = handMode1ProcessList
                for (itemVO in isSendTimesArray) {
                when (itemVO.type) {
                        FoodScaleDataType.TIME -> {
                            itemVO.value = DateUtils.formatMinutesAsTime(coffeeDataModel.timerDuration)
                        }
                        FoodScaleDataType.FLOW_RATE -> {
                            itemVO.value = formatWeight(coffeeDataModel, coffeeDataModel.flowRate) + "/s"
                        }
                        FoodScaleDataType.POWDER_WATER_RATIO -> {
                            // The ratio uses Double's default text, so a brewRatio of 15.0 shows
                            // as 1:15.0, unlike the rounded form in updateCoffeeDataView for
                            // POUR_OVER_2.
                            itemVO.value = "1:${coffeeDataModel.brewRatio}"
                        }
                        FoodScaleDataType.POWDER_WEIGHT -> {
                            itemVO.value = formatWeight(coffeeDataModel, coffeeDataModel.coffeeWeight)
                        }
                        else -> {

                        }
                    }
                }

                cardAdapter?.setData(isSendTimesArray)
            } else if (coffeeDataModel.coffeeStage == PPCoffeeStage.SHOW_RATIO) {
                mFoodScaleCoffeeCardLL?.visibility = View.VISIBLE
                mCoffeeCurveLL?.visibility = View.VISIBLE
                // SHOW_RATIO switches to the lock list, fills the liquid-powder ratio from
                // coffeeWaterRatio with the same 1: prefix and uploads the record. canStartRecord
                // is not touched in this branch.
                var isSendTimesArray = handMode1LockList

                for (itemVO in isSendTimesArray) {
                   when (itemVO.type) {
                        FoodScaleDataType.TIME -> {
                            itemVO.value = DateUtils.formatMinutesAsTime(coffeeDataModel.timerDuration)
                        }
                        FoodScaleDataType.LIQUID_POWDER_RATIO -> {
                            itemVO.value = "1:${coffeeDataModel.coffeeWaterRatio}"
                        }
                        FoodScaleDataType.REMOVED_WEIGHT -> {
                            itemVO.value = formatWeight(coffeeDataModel, coffeeDataModel.removedWeight)
                        }
                        FoodScaleDataType.TOTAL_WATER -> {
                            itemVO.value = formatWeight(coffeeDataModel, coffeeDataModel.totalWaterWeight)
                        }
                        else -> {
                        }
                    }
                }

                cardAdapter?.setData(isSendTimesArray)
                uploadCoffeeBrewingRecord(coffeeDataModel)
            } else {
                // All other stages hide both the card row and the curve.
                mFoodScaleCoffeeCardLL?.visibility = View.GONE
                mCoffeeCurveLL?.visibility = View.GONE
            }
        }

        // 更新手冲模式2视图
    fun DeviceMorreDetailActivity.updateCoffeeDataView(coffeeDataModel: PPCoffeeScaleDataModel, isLongModelTitle: Boolean = false) {
            // 设置模式文本
            val modeTitle = AppPreferences.translate("SHOU_CHONG2")
            // With isLongModelTitle set, a trailing 2 is dropped from the translated title, so
            // only that last character goes. A title not ending in 2 is shown unchanged.
            mFoodScaleCoffeeCurrentModeTV?.text = if (isLongModelTitle && modeTitle.endsWith("2")) {
                modeTitle.dropLast(1)
            } else {
           modeTitle
            }
            mFoodScaleCoffeePourOverLayout?.visibility = View.VISIBLE
            // 格式化冲煮比例，手冲模式2显示整数格式
            val ratioText = if (coffeeDataModel.currentMode == PPCoffeeCurrentMode.POUR_OVER_2) {
                "1:" + String.format(Locale.US, "%.0f", coffeeDataModel.brewRatio)
            } else {
                "1:" + coffeeDataModel.brewRatio
            }
            // For POUR_OVER_2, the ratio is rounded to a whole number using Locale.US, so 15.6
            // shows as 1:16. Any other mode shows the raw Double, for example 1:15.6.
            mFoodScaleCoffeeWaterGramValueTV?.text = ratioText
            // 计算咖啡和水的重量
            val waterWeight = 1.0 * coffeeDataModel.coffeeWeight * coffeeDataModel.brewRatio
            val coffeeWeight = coffeeDataModel.coffeeWeight

      // 格式化咖啡和水的重量
            val coffeeWeightText = DeviceUtils.formatValue(
                coffeeWeight,
                coffeeDataModel.unit,
                coffeeDataModel.coffeeWeight >= 0,
                DeviceMorreCoffeeRecordActivity.coffeeRecordModel?.deviceAccuracyType
            )

            // Both values take the accuracy type from
            // DeviceMorreCoffeeRecordActivity.coffeeRecordModel rather than the device model used
            // by formatWeight. No unit label is appended to either.
            val waterWeightText = DeviceUtils.formatValue(
                waterWeight,
                coffeeDataModel.unit,
                waterWeight >= 0,
                DeviceMorreCoffeeRecordActivity.coffeeRecordModel?.deviceAccuracyType
            )

            // 设置咖啡和水的重量文本
            mFoodScaleCoffeeCoffeeValueTV?.text = coffeeWeightText
            mFoodScaleCoffeeWaterValueTV?.text = waterWeightText

            // 更新咖啡冲煮阶段
            if (coffeeDataModel.coffeeStage == PPCoffeeStage.SET_RATIO) {
                // userSetBrewRatio is captured only in SET_RATIO frames and kept across later
                // frames. The progress bar and the ratio card in the process stages read this
                // stored target rather than the live ratio.
                userSetBrewRatio = coffeeDataModel.brewRatio
            }

            if (coffeeDataModel.coffeeStage == PPCoffeeStage.WAIT_WATER || coffeeDataModel.coffeeStage == PPCoffeeStage.POURING || coffeeDataModel.coffeeStage == PPCoffeeStage.FINISHED) {
                canStartRecord = true
                mFoodScaleCoffeeCardLL?.visibility = View.VISIBLE
                mCoffeeCurveLL?.visibility = View.VISIBLE
                // During the process stages, the setup layout and the image give way to the
                // circular progress bar.
                mFoodScaleCoffeePourOverLayout?.visibility = View.GONE
                mCircularProgressAnimationBar?.visibility = View.VISIBLE
                mFoodScaleIV?.visibility = View.GONE

                // 只在等待冲煮和冲煮中时更新进度条
                if (coffeeDataModel.coffeeStage == PPCoffeeStage.WAIT_WATER || coffeeDataModel.coffeeStage == PPCoffeeStage.POURING) {
                    // 更新进度条 - 使用当前冲煮比例和用户设置的比例
                    updateBrewProgress(coffeeDataModel.brewRatio, userSetBrewRatio)
                }
                // The process list is filled in place as in the other modes. TOTAL_WATER comes
                // from totalWaterWeight and POWDER_WEIGHT from coffeeWeight.
                var isSendTimesArray = handMode2ProcessList
                for (itemVO in isSendTimesArray) {
                    when (itemVO.type) {
                        FoodScaleDataType.TIME -> {
                            itemVO.value = DateUtils.formatMinutesAsTime(coffeeDataModel.timerDuration)
                        }
                        FoodScaleDataType.FLOW_RATE -> {
                            itemVO.value = formatWeight(coffeeDataModel, coffeeDataModel.flowRate) + "/s"
                        }
                        FoodScaleDataType.POWDER_WATER_RATIO -> {
                            // 使用用户设置的冲煮比例
                            itemVO.value = "1:${userSetBrewRatio}"
                        }
                        FoodScaleDataType.POWDER_WEIGHT -> {
                            itemVO.value = formatWeight(coffeeDataModel, coffeeDataModel.coffeeWeight)
                        }
                        FoodScaleDataType.TOTAL_WATER -> {
                            itemVO.value = formatWeight(coffeeDataModel, coffeeDataModel.totalWaterWeight)
                        }
                        else -> {
                        }
                    }
                }

                cardAdapter?.setData(isSendTimesArray)
            } else if (coffeeDataModel.coffeeStage == PPCoffeeStage.SHOW_RATIO) {
                // 显示计算冲煮比例阶段
                mFoodScaleCoffeeCardLL?.visibility = View.VISIBLE
                mCoffeeCurveLL?.visibility = View.VISIBLE
                mFoodScaleCoffeePourOverLayout?.visibility = View.GONE
                mCircularProgressAnimationBar?.visibility = View.VISIBLE
                mFoodScaleIV?.visibility = View.GONE

                // SHOW_RATIO keeps the progress bar visible without updating it, fills the lock
                // list and uploads the record with this frame.
                var isSendTimesArray = handMode2LockList

                for (itemVO in isSendTimesArray) {
                    when (itemVO.type) {
                        FoodScaleDataType.TIME -> {
                            itemVO.value = DateUtils.formatMinutesAsTime(coffeeDataModel.timerDuration)
                        }
                        FoodScaleDataType.REMOVED_WEIGHT -> {
                            itemVO.value = formatWeight(coffeeDataModel, coffeeDataModel.removedWeight)
                        }
                        FoodScaleDataType.TOTAL_WATER -> {
                          itemVO.value = formatWeight(coffeeDataModel, coffeeDataModel.totalWaterWeight)
                        }
                        FoodScaleDataType.LIQUID_WEIGHT -> {
                            // 液重使用咖啡液重字段
                            itemVO.value = formatWeight(coffeeDataModel, coffeeDataModel.coffeeLiquidWeight)
                        }
                        else -> {
                        }
                    }
                }

                cardAdapter?.setData(isSendTimesArray)
                uploadCoffeeBrewingRecord(coffeeDataModel)
            } else {
                // Any other stage, such as SET_RATIO or PLACE_POT, returns to the setup layout
                // with the image. It hides the cards, the curve and the progress bar.
                mFoodScaleCoffeeCardLL?.visibility = View.GONE
                mCoffeeCurveLL?.visibility = View.GONE
                mFoodScaleCoffeePourOverLayout?.visibility = View.VISIBLE
                mCircularProgressAnimationBar?.visibility = View.GONE
                mFoodScaleIV?.visibility = View.VISIBLE
            }
        }

        // 更新冲煮进度条
fun DeviceMorreDetailActivity.updateBrewProgress(brewRatio: Double? = 0.0, userSetBrewRatio: Double? = 0.0) {
            // A target of zero or below returns at once and leaves the bar as it was. A null
            // target passes this check and is treated as 1.0 below.
            if (userSetBrewRatio != null && userSetBrewRatio <= 0) return

            // 计算进度百分比 (0-100%) - 基于冲煮比例与用户设置比例的比值
            val progress = if ((brewRatio ?: 0.0) > (userSetBrewRatio ?: 1.0)) {
                // A current ratio above the target caps progress at 100; for example, 17.0 against
                // 16.0 gives 100.
                100
            } else if ((userSetBrewRatio ?: 1.0) > 0) {
                // Otherwise progress is current over target as a percentage, truncated by toInt
                // and clamped to 0..100. For example, 8.0 of 16.0 gives 50, 7.99 of 16.0 gives 49,
                // and a null or negative current ratio gives 0.
                val progressValue = (((brewRatio ?: 0.0) / (userSetBrewRatio ?: 1.0)) * 100).toInt()
                progressValue.coerceIn(0, 100)
            } else {
                0
            }

    LogUtils.logWithAppTag(
        "CoffeeProgress" + " updateProgress: brewRatio=${brewRatio ?: 0.0}, userSetBrewRatio=${userSetBrewRatio ?: 1.0}, progress=$progress%"
            )

            // The computed value reaches the bar only if the view exists; the log line above
            // records it either way.
            mCircularProgressAnimationBar?.setProgress(progress)
        }
