/*
 * Extension functions that run the food-scale detail screen: scale connection and data callbacks,
 * nutrient display, meal-record upload with Google Fit and Health Connect sync, daily calorie
 * sync, user switching and firmware upgrade prompts. Connection state lives in the class-level
 * currentDevice and mCurrentFoodDeviceIsConnect, written by the connection listener and read by
 * the status, measure, upload and upgrade code. initScaleWhenActive registers that listener and
 * then starts or schedules listening for data. Each data frame rewrites the weight fields; live
 * frames may load food detail via refreshFoodUi, and a locked frame either logs a bare weight or
 * uploads a nutrient record.
 */
package com.dornenex.device.ui.manager.foodscale

import unnamed.getDeviceApi
import android.graphics.Color
import android.os.Build
import android.view.View
import com.dornenex.device.ui.common.DeviceClaimDataActivity
import com.dornenex.device.ui.manager.DeviceBluetoothStatusActivity
import com.dornenex.device.ui.manager.detail.FoodScaleMeasureH5Activity
import com.dornenex.device.ui.manager.foodscale.normal.SingleWeightData
import com.dornenex.device.ui.ota.DeviceUploadActivity
import com.dornenex.mvpbase.api.ApiQueryHelper
import com.dornenex.mvpbase.api.DFUOrOTAVo
import com.dornenex.mvpbase.api.XM_UploadFoodModel
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuDialog
import com.dornenex.mvpbase.model.DeviceDFUVo
import com.dornenex.mvpbase.model.DeviceOTAVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPFoodScaleState
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPKorreUserModel
import com.norveto.ppscale.vo.nameList1
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import unnamed.ScaleProtocolCodec
import unnamed.BluetoothStateListener
import unnamed.KeywordHighlighter
import unnamed.NetworkChecker
import unnamed.DateUtils
import unnamed.DeviceEventRegistry
import unnamed.AppPreferences
import org.greenrobot.eventbus.EventBus
import unnamed.DeviceManager
import unnamed.UserInfoRepository
import unnamed.DeviceRepository
import unnamed.ActivityJumps
import unnamed.DeviceConfigRepository
import unnamed.FoodScaleDataListener
import unnamed.ToastUtils
import unnamed.GoogleFitManager
import unnamed.HealthConnectRecordWriter
import unnamed.ActivityTracker
import unnamed.toKorreFoodInfo
import unnamed.HealthConnectUtil
import unnamed.MemberUtils
import unnamed.ScaleConnectStatusListener
import unnamed.NutritionItem
import unnamed.DeviceUtils
import unnamed.UpgradeDialogs
import unnamed.ColorSchemeParser
import unnamed.AvatarLoader

// 监听连接状态
internal fun DeviceDetailFoodScaleBaseActivity.setScaleConnectStatusListener() {
    // Registers one listener with DeviceManager; the class-level currentDevice and connect flag it
    // writes are read by every other helper here, so the flag is changed before any UI work or
    // early return.
    DeviceManager.setOnScaleConnectStatusListener(object : ScaleConnectStatusListener {
        override fun onConnected(device: Device?) {
            // The device is stored before updateConnectStatus runs, because that function reads
            // its devicePower to build the label.
            DeviceDetailFoodScaleBaseActivity.currentDevice = device
            DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect = true
            updateConnectStatus()
            // Screens holding a deviceChangeListener are told about the new connection; if none is
            // registered the safe call does nothing.
            DeviceEventRegistry.deviceChangeListener?.sendNotifyDeviceChange()
        }

        override fun onStartMeasure() {
            startScaleMeasure()
        }

        // Both the MTU callback and the writable callback lead to onMtuSuccess, so whichever
        // arrives triggers it, and each arrival calls it again.
        override fun onMtuChanged() {
            LogUtils.logWithAppTag("$TAG onMtuRequestSuccess")
            onMtuSuccess()
        }

        override fun onDisconnected() {
            // The flag is cleared before the lifecycle check so the shared connection state is
            // correct even when this screen is closing and skips its UI updates.
            DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect = false
            if (isFinishing || isDestroyed) {
                LogUtils.logWithAppTag("$TAG onPPBleWorkStateDisconnected isFinishing or isDestroyed")
            } else {
                // While the screen is alive: broadcast the disconnect, redraw the status, stop the
                // rotation animation, reset the weight readout to "0" and go back to searching.
                EventBus.getDefault().post(CommonMessageEvent("action_device_disconnected"))
                updateConnectStatus()
                cloneRotateAnimator()
                mFoodMeasureValueTV?.text = "0"
                onDisconnectToSearch()
            }
        }

        override fun onWritable() {
            LogUtils.logWithAppTag("$TAG onPPBleWorkStateWritable")
            onMtuSuccess()
        }

        override fun onConnectFailed() {
            // Same flag reset as onDisconnected, but a failed connect posts no event and leaves
            // the weight readout as it was.
            DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect = false
            if (isFinishing || isDestroyed) {
                return
            }
            updateConnectStatus()
            onDisconnectToSearch()
        }
    })
}

/**
 * Renders the connect label from the shared flag, with isSelected carrying the connected look.
 * Example: connected with devicePower 80 gives the YI text, a separator, the DIAN_LIANG text and
 * "80%"; a power of 0 or below shows only the YI text.
 */
internal fun DeviceDetailFoodScaleBaseActivity.updateConnectStatus() {
    if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
        mFoodScaleConnectStatusSTV?.isSelected = true
        // When connected but currentDevice is null, only the selected state changes and the
        // previous label text stays.
        DeviceDetailFoodScaleBaseActivity.currentDevice?.let { device ->
            mFoodScaleConnectStatusSTV?.text =
                if (device.devicePower > 0) {
                    AppPreferences.translate("YI") + "丨" + AppPreferences.translate("DIAN_LIANG") + device.devicePower + "%"
                } else {
                    AppPreferences.translate("YI")
                }
        }
    } else {
        mFoodScaleConnectStatusSTV?.isSelected = false
        mFoodScaleConnectStatusSTV?.text = AppPreferences.translate("WEI_LIAN_JIE")
    }

    childUploadConnectStatus()
}

/**
 * Starts listening with a fresh listener and returns silently when no device is stored.
 */
internal fun DeviceDetailFoodScaleBaseActivity.startScaleMeasure() {
    val device = DeviceDetailFoodScaleBaseActivity.currentDevice ?: return
    DeviceManager.listenFoodScaleData(device, createScaleListener())
}

/**
 * With a positive delayTime, listening starts later through measureAfterDelay, which reads
 * currentDevice when it runs, so a device connected during the delay is still used; with no delay
 * it starts at once, and only if a device is already known.
 */
internal fun DeviceDetailFoodScaleBaseActivity.scheduleScaleMeasure() {
    val device = DeviceDetailFoodScaleBaseActivity.currentDevice
    val delay = DeviceDetailFoodScaleBaseActivity.delayTime
    if (delay > 0) {
        postDelayed({
            measureAfterDelay()
        }, delay)
    } else if (device != null) {
        // 监听
        DeviceManager.listenFoodScaleData(
            device,
            createScaleListener()
        )
    }
}

/**
 * Builds the callback that turns scale frames into screen state: each frame writes allNum,
 * mMeasureWeight, the unit fields and the food number and remote id that refreshFoodUi,
 * updateNutrition and the upload code later read.
 */
internal fun DeviceDetailFoodScaleBaseActivity.createScaleListener(): FoodScaleDataListener {
    return object : FoodScaleDataListener {
        override fun onLockData(
            weight: Double,
            unitShowValue: String?,
            unit: String?,
            unitType: PPUnitType?,
            userModel: Device?,
            algorithmType: Int,
            generalModel: LFFoodScaleGeneral
        ) {
            // A frame of a connected algorithm type sets the connected state even if no connect
            // callback set it.
            markScaleConnected(algorithmType)
            allNum = weight
            // A null display value shows "--" rather than a blank field.
            mMeasureWeight = unitShowValue ?: "--"
            mFoodMeasureValueTV?.text = unitShowValue ?: "--"
            mUnitText = DeviceUtils.getWeightUnitText(unitType)
            mUnitType = unitType
            mFoodNumber = generalModel.getFoodNumber()
            // Absent food info leaves an empty remote id, which refreshFoodUi then treats as no
            // food chosen by id.
            mFoodRemoteId = generalModel.getFoodInfo()?.getFoodRemoteId() ?: ""
            mUnitStrTV?.text = mUnitText
            updateNutrition(weight)
            // A locked weight with no chosen food goes to the local weight list; with a food it
            // becomes an uploaded meal record, but only when the network is reachable, otherwise a
            // toast is shown and neither the upload nor currentFoodSave runs.
            if (foodDetailData == null) {
                // 没有食物不上传
                reportFoodWeightToList()
            } else {
                if (NetworkChecker.isInternetAvailable(this@createScaleListener)) {
                    uploadFoodRecord()
                    currentFoodSave()
                } else {
                    ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
                }
            }
        }

        override fun onFoodScaleState(foodScaleState: PPFoodScaleState?) {
            // A null state report is ignored.
            if (foodScaleState == null) {
                return
            }

            val foodScaleMode = foodScaleState.getScaleMode()
            // Only a change of scale mode is forwarded; repeated reports of the same mode return
            // here, so onModeChange runs once per switch.
            if (foodScaleMode == currentMode) {
                return
            }

            currentMode = foodScaleMode
            LogUtils.logWithAppTag("onFoodScaleState 秤端切换到$currentMode")
            onModeChange(currentMode)
        }

        override fun onProcessData(
            weight: Double,
            unitShowValue: String?,
            unit: String?,
            unitType: PPUnitType?,
            algoType: Int,
            generalModel: LFFoodScaleGeneral
        ) {
            // onDataChange receives the raw weight before the fields below are overwritten.
            onDataChange(weight)

            markScaleConnected(algoType)
            allNum = weight
            mMeasureWeight = unitShowValue ?: "--"
            mFoodMeasureValueTV?.text = unitShowValue ?: "--"
            mUnitText = DeviceUtils.getWeightUnitText(unitType)
            mUnitType = unitType
            mFoodNumber = generalModel.getFoodNumber()
            mFoodRemoteId = generalModel.getFoodInfo()?.getFoodRemoteId() ?: ""
            Logger.e("mFoodNumber: $mFoodNumber")
            // Unlike lock frames, live frames also refresh the food panel, which may start a
            // food-detail load.
            refreshFoodUi()
            updateNutrition(weight)
            mUnitStrTV?.text = mUnitText
        }

        override fun onDataError() {
            // An error frame shows "Err" and keeps the weight fields from the last good frame.
            mFoodMeasureValueTV?.text = "Err"
        }
    }
}

/**
 * Flips to connected only when the algorithm type is not an unconnected type and the label is
 * currently shown as not connected; if the label view is null the comparison with false fails and
 * nothing changes.
 */
internal fun DeviceDetailFoodScaleBaseActivity.markScaleConnected(algorithmType: Int) {
    if (!DeviceConfigRepository.isUnconnectedType(algorithmType) && mFoodScaleConnectStatusSTV?.isSelected == false) {
        mFoodScaleConnectStatusSTV?.text = AppPreferences.translate("YI")
        DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect = true
        mFoodScaleConnectStatusSTV?.isSelected = true
    }
}

/**
 * Reads currentDevice when the delayed post runs, so it returns without listening if no device is
 * stored by then.
 */
internal fun DeviceDetailFoodScaleBaseActivity.measureAfterDelay() {
    val device = DeviceDetailFoodScaleBaseActivity.currentDevice ?: return
    DeviceManager.listenFoodScaleData(device, createScaleListener())
}

/**
 * Recomputes both nutrient lists and pushes them to the adapters. Without food it reacts only to
 * weight changes and shows the blank lists; with food it skips work when both weight and foodId
 * equal the last values, so identical frames do not redraw.
 */
internal fun DeviceDetailFoodScaleBaseActivity.updateNutrition(weight: Double) {
    if (foodDetailData == null) {
        // Exact Double comparison: 12.3 followed by 12.3 returns early, 12.3 followed by 12.4
        // redraws.
        if (weight == lastWeight) return
        lastWeight = weight

        // 没有食物也需要更新数据以重置营养素显示为0
        val basicList = createBasicNutritionList()
        val detailedList = createDetailedNutritionList()

        LogUtils.logInfoTagged("updateNutrition: 更新数据 weight=$weight, foodId=null")
        basicNutritionAdapter?.updateData(basicList)
        detailedNutritionAdapter?.updateData(detailedList)
        return
    }

    val foodDetailData = foodDetailData ?: return
    if (weight == lastWeight && this.foodDetailData?.foodId == lastFoodId) return // 一样不用刷新
    lastWeight = weight
    lastFoodId = this.foodDetailData?.foodId

    // A negative weight counts as 0 in the serving-weight formula.
    val weightFactor = if (weight > 0) weight else 0.0
    val nameMap = LinkedHashMap<String, String>()
    foodDetailData.fullNutrients?.forEach { nutrient ->
        val value: Double = if (foodDetailData.servingWeightGrams != null) {
            if (foodDetailData.servingWeightGrams!! > 0) {
                ScaleProtocolCodec.computeScaledRatio(
                    foodDetailData.servingWeightGrams!!,
                    nutrient.nutrientValue
                ) * (weightFactor / 10000.0)
            } else {
                nutrient.nutrientValue * allNum / 100.0
            }
        } else {
            nutrient.nutrientValue * allNum / 100.0
        }

        // Ids without an entry in nameList1 map to an empty name and are dropped, so they never
        // reach either list.
        val name = nameList1[nutrient.nutrientId] ?: ""

        if (name.isNotEmpty()) {
            // Energy is rounded to a whole number and the rest to one decimal, with Locale.US so
            // the decimal mark is a dot: 30.04 gives "30.0", energy 152.6 gives "153".
            nameMap[name] = if (name == "energy") {
                String.format(Locale.US, "%.0f", value)
            } else {
                String.format(Locale.US, "%.1f", value)
            }
        }
    }

    val basicList = createBasicNutritionList()
    val detailedList = createDetailedNutritionList()

    // 如果有后台配置，优先使用后台配置的营养素信息进行字段映射
    val deviceNutrients = this.deviceNutrients
    // Backend-configured nutrients drive the rows: each item's attrId is mapped through nameList1
    // to the same name used as a nameMap key, so nutrient ids and config ids meet by name. An item
    // with no computed value gets "0.0"; one whose id has no name keeps its initial "0.0".
    if (!deviceNutrients.isNullOrEmpty()) {
        // 根据后台配置更新基础营养项（前3项）
        for (basicItem in basicList) {
            // 根据 attrCode 查找匹配的营养素
            val dict = deviceNutrients.find { it.attrId == basicItem.attrId }
            if (dict != null) {
                nameList1[dict.attrId]?.let { name ->
                    basicItem.value = nameMap[name] ?: "0.0"
                }
            }
        }

        // 根据后台配置更新详细营养项
        for (detailedItem in detailedList) {
            // 根据 attrCode 查找匹配的营养素
            val dict = deviceNutrients.find { it.attrId == detailedItem.attrId }
            if (dict != null) {
                nameList1[dict.attrId]?.let { name ->
                    detailedItem.value = nameMap[name] ?: "0.0"
                }
            }
        }

        LogUtils.logInfoTagged("updateNutrition: 使用后台配置更新数据 weight=$weightFactor, foodId=" + this.foodDetailData?.foodId)
        basicNutritionAdapter?.updateData(basicList)
        detailedNutritionAdapter?.updateData(detailedList)
        return
    }

    // 没有后台配置时根据营养素名称直接更新
    basicList[0].value = nameMap["energy"] ?: ""
    basicList[1].value = nameMap["protein"] ?: ""
    basicList[2].value = nameMap["fat"] ?: ""
    detailedList[0].value = nameMap["saturatedFat"] ?: ""
    detailedList[1].value = nameMap["transFat"] ?: ""
    detailedList[2].value = nameMap["carbohydrate"] ?: ""
    detailedList[3].value = nameMap["fiberDietary"] ?: ""
    detailedList[4].value = nameMap["sugars"] ?: ""
    detailedList[5].value = nameMap["cholesterol"] ?: ""
    detailedList[6].value = nameMap["sodium"] ?: ""

    LogUtils.logInfoTagged("updateNutrition: 更新数据 weight=$weightFactor, foodId=" + this.foodDetailData?.foodId)
    basicNutritionAdapter?.updateData(basicList)
    detailedNutritionAdapter?.updateData(detailedList)
}

/**
 * Picks the food panel from the frame's remote id and food number, and loads food detail when the
 * scale reports a different food.
 */
private fun DeviceDetailFoodScaleBaseActivity.refreshFoodUi() {
    // A food number of 0 or 255 with no remote id counts as an empty scale.
    if (mFoodRemoteId.isNullOrEmpty() && (mFoodNumber == 0 || mFoodNumber == 255)) {
        // 称上无食物
        if (!DeviceUtils.isKorreProtocol(DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceProtocolType) &&
            !DeviceUtils.isLorreProtocol(DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceProtocolType)
        ) {
            if (foodDetailData != null) {
                haveFoodAndCanDeleteUI()
            } else {
                noFoodUI()
            }
            return
        }

        // For those two protocols, loaded detail with an empty foodNumberList shows the deletable
        // panel at once; otherwise a non-empty list with loaded detail shows it too, and every
        // other case shows the empty panel.
        if (foodDetailData != null) {
            if (DeviceDetailFoodScaleBaseActivity.foodNumberList.isNullOrEmpty()) {
                haveFoodAndCanDeleteUI()
                return
            }
        }

        if (!DeviceDetailFoodScaleBaseActivity.foodNumberList.isNullOrEmpty()) {
            if (foodDetailData != null) {
                haveFoodAndCanDeleteUI()
            } else {
                noFoodUI()
            }
        } else {
            noFoodUI()
        }
        return
    }

    // 有食物
    if (DeviceUtils.isKorreProtocol(DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceProtocolType)) {
        haveFoodAndNoDeleteUI()
    } else if (DeviceUtils.isLorreProtocol(DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceProtocolType)) {
        haveFoodAndNoDeleteUI()
    }

    // A remote id from the scale wins; only without one is the id looked up from the food number.
    val foodId = if (!mFoodRemoteId.isNullOrEmpty()) {
        mFoodRemoteId ?: ""
    } else {
        getFoodIdByFoodNumber()
    }

    // Detail is fetched only for a non-empty id different from the loaded one, so successive
    // frames for the same food do not refetch.
    if (foodId.isNotEmpty() &&
        foodId != foodDetailData?.foodId
    ) {
        LogUtils.logWithAppTag("DeviceDetailFoodScaleBaseActivity getFoodDetail")
        presenter.loadFoodDetail(foodId)
    }
}

// 称重后上传食物营养
internal fun DeviceDetailFoodScaleBaseActivity.uploadFoodRecord() {
    // Builds one meal record from the current food detail and the latest weight fields; missing
    // detail values become empty strings.
    val detail = foodDetailData
    val paramViewModel = XM_UploadFoodModel().apply {
        foodName = detail?.foodName ?: ""
        brandName = detail?.brandName ?: ""
        foodId = detail?.foodId ?: ""
        type = getMealTime()
        imgUrl = detail?.thumb ?: ""
        thumb = detail?.thumb ?: ""
        uid = AppPreferences.uid
        // weight holds the raw reading and showWeight the display value joined with its unit text,
        // e.g. "150" and "g" give "150g".
        weight = allNum.toString()
        showWeight = mMeasureWeight + mUnitText
    }

    // Each upload gets a fresh random infoId plus the current time and the local yyyyMMdd date, so
    // two uploads of one weighing become separate records.
    paramViewModel.infoId = UUID.randomUUID().toString()
    paramViewModel.timeStamp = System.currentTimeMillis()
    paramViewModel.yyyyMMddTime =
        SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
    paramViewModel.deviceType = DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceType?.toString() ?: ""
    paramViewModel.deviceMac = DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceMac ?: ""
    paramViewModel.foodDesc = ""
    paramViewModel.remark = ""
    paramViewModel.status = 0
    paramViewModel.id = 0
    paramViewModel.createTime = ""
    paramViewModel.updateTime = ""
    paramViewModel.createBy = ""
    paramViewModel.updateBy = ""

    // Nutrients use the same formula and rounding as updateNutrition, except that the
    // serving-weight branch scales by allNum directly.
    val currentData = foodDetailData
    if (currentData != null) {
        val nutrients = currentData.fullNutrients
        if (nutrients != null) {
            for (item in nutrients) {
                val value = if (
                    currentData.servingWeightGrams != null && currentData.servingWeightGrams!! > 0
                ) {
                    ScaleProtocolCodec.computeScaledRatio(
                        currentData.servingWeightGrams!!,
                        item.nutrientValue
                    ) * (allNum / 10000.0)
                } else {
                    item.nutrientValue * allNum / 100.0
                }

                // Ids without a name are skipped; names not listed in the when below leave their
                // field unset.
                val name = nameList1[item.nutrientId] ?: continue // 防空指针
                val formatted = if (name == "energy") {
                    String.format(Locale.US, "%.0f", value)
                } else {
                    String.format(Locale.US, "%.1f", value)
                }
                when (name) {
                    "energy" -> paramViewModel.calorie = formatted
                    "calcium" -> paramViewModel.calcium = formatted
                    "cholesterol" -> paramViewModel.cholesterol = formatted
                    "copper" -> paramViewModel.copper = formatted
                    "potassium" -> paramViewModel.potassium = formatted
                    "vitaminE" -> paramViewModel.vitaminE = formatted
                    "vitaminC" -> paramViewModel.vitaminC = formatted
                    "vitaminB6" -> paramViewModel.vitaminB6 = formatted
                    "vitaminD" -> paramViewModel.vitaminD = formatted
                    "selenium" -> paramViewModel.selenium = formatted
                    "sodium" -> paramViewModel.sodium = formatted
                    "iron" -> paramViewModel.iron = formatted
                    "fat" -> paramViewModel.fat = formatted
                    "riboflavin" -> paramViewModel.riboflavin = formatted
                    "fiberDietary" -> paramViewModel.fiberDietary = formatted
                    "magnesium" -> paramViewModel.magnesium = formatted
                    "zinc" -> paramViewModel.zinc = formatted
                    "manganese" -> paramViewModel.manganese = formatted
                    "protein" -> paramViewModel.protein = formatted
                    "retinol" -> paramViewModel.retinol = formatted
                    "niacin" -> paramViewModel.niacin = formatted
                    "water" -> paramViewModel.water = formatted
                    "carotene" -> paramViewModel.carotene = formatted
                    "vitaminB12" -> paramViewModel.vitaminB12 = formatted
                    "carbohydrate" -> paramViewModel.carbohydrate = formatted
                    "phosphor" -> paramViewModel.phosphor = formatted
                    "thiamine" -> paramViewModel.thiamine = formatted
                }
            }
        }
    }

    // 上传食物记录
    presenter.uploadFood2(paramViewModel)

    // 同步到GoogleFit和Health Connect
    val list = arrayListOf(paramViewModel.toKorreFoodInfo())

    // The server upload is requested first; the record converted by toKorreFoodInfo is written to
    // Google Fit only while Google Fit authorisation is held.
    if (GoogleFitManager.isAuthorized(this@uploadFoodRecord)) {
        GoogleFitManager.insertNutrition(this@uploadFoodRecord, list)
    }

    // Health Connect 营养记录同步
    HealthConnectUtil.checkPermissions(this) { hasPermissions ->
        try {
            // Health Connect writing needs granted permissions and API level 26 or above; an
            // Exception thrown here is caught and logged so it does not escape the permission
            // callback.
            if (hasPermissions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                HealthConnectRecordWriter(this).insertNutritionAsync(list)
                LogUtils.logInfoTagged("JavaScriptInterface", "Health Connect write nutrition success")
            }
        } catch (e: Exception) {
            LogUtils.logInfoTagged("JavaScriptInterface", "Health Connect write nutrition failed: ${e.message}")
        }
    }
}

/**
 * Fetches today's calorie totals for the current uid, updates the progress display, copies intake
 * and target into the given scale user (0 when the query yields null) and then hands that user to
 * callback.
 */
internal fun DeviceDetailFoodScaleBaseActivity.updateEatKcalAndToNext(
    user: PPKorreUserModel,
    callback: (PPKorreUserModel) -> Unit
) {
    LogUtils.logWithAppTag("DeviceDetailFoodScaleBaseActivity updateEatKcalAndToNext")
    val uid = AppPreferences.uid
    val date = DateUtils.formatDateDay(System.currentTimeMillis())
    ApiQueryHelper.queryFoodScaleDetailAll(uid, date) { data ->
        updateCalorieProgress(data?.calorie ?: 0, data?.recommendCalorie ?: 0)

        user.currentIntake = data?.calorie ?: 0
        user.targetIntake = data?.recommendCalorie ?: 0

        callback(user)
    }
}

/**
 * Runs the same daily query as updateEatKcalAndToNext but passes the result to syncCalorieToScale.
 */
internal fun DeviceDetailFoodScaleBaseActivity.refreshEatCalorie() {
    val uid = AppPreferences.uid
    val date = DateUtils.formatDateDay(System.currentTimeMillis())
    ApiQueryHelper.queryFoodScaleDetailAll(uid, date) { data ->
        syncCalorieToScale(data)
    }
}

/**
 * Updates the calorie progress, then, only for isKorreProtocol devices and non-null data, writes
 * the totals into the matching deviceUserList entry and sends it to the scale.
 */
internal fun DeviceDetailFoodScaleBaseActivity.syncCalorieToScale(data: FoodScaleDetailAllVo?) {
    updateCalorieProgress(
        data?.calorie ?: 0,
        data?.recommendCalorie ?: 0
    )

    val device = DeviceDetailFoodScaleBaseActivity.currentDevice
    if (DeviceUtils.isKorreProtocol(device?.deviceProtocolType) && data != null) {
        val userModel =
            DeviceDetailFoodScaleBaseActivity.deviceUserList?.firstOrNull { it.memberID == AppPreferences.uid }

        if (userModel != null) {
            userModel.currentIntake = data.calorie
            userModel.targetIntake = data.recommendCalorie
            LogUtils.logWithAppTag(
                "DeviceDetailFoodScaleBaseActivity updateEatKcalAndToScale user:" + userModel.userID
                        + " currentIntake:" + userModel.currentIntake + " targetIntake:" + userModel.targetIntake
            )

            // skipUpdateOnResume suppresses exactly one scale sync and is then cleared, so the
            // next call syncs again.
            if (!skipUpdateOnResume) {
                syncCurrentUserToScale(userModel)
            } else {
                skipUpdateOnResume = false
            }
        } else {
            LogUtils.logWithAppTag("DeviceDetailFoodScaleBaseActivity updateEatKcalAndToScale 当前用户不在秤端 uid:" + AppPreferences.uid)
        }
    }
}

/**
 *  创建基础营养项（前3项）
 */
internal fun DeviceDetailFoodScaleBaseActivity.createBasicNutritionList(): MutableList<NutritionItem> {
    // Without backend config, a fixed list of three is returned whose order updateNutrition's
    // fallback indexes rely on; energy starts at "0", the others at "0.0".
    val deviceNutrients = this.deviceNutrients

    // With config, entries at indexes 0 to 2 become the basic list: e.g. 5 entries give 3 basic
    // items here and 2 detailed ones in createDetailedNutritionList, while fewer than 3 entries
    // give a shorter list.
    if (!deviceNutrients.isNullOrEmpty()) {
        // 使用后台配置的营养素信息，取前3项作为基础营养
        val basicNutrients = mutableListOf<NutritionItem>()
        deviceNutrients.forEachIndexed { index, dict ->
            if (index <= 2) { // 前3项
                basicNutrients.add(
                    NutritionItem(
                        name = AppPreferences.translate(dict.langKey),
                        value = "0.0",
                        unit = dict.unit,
                        attrId = dict.attrId
                    )
                )
            }
        }
        return basicNutrients
    } else {
        // 如果没有后台配置，使用默认的固定字段
        return mutableListOf(
            NutritionItem(name = AppPreferences.translate("energy"), value = "0", unit = "kcal", attrId = 208),
            NutritionItem(name = AppPreferences.translate("DAN"), value = "0.0", unit = "g", attrId = 203),
            NutritionItem(
                name = AppPreferences.translate("ZHI_FANG"),
                value = "0.0",
                unit = "g",
                attrId = 204
            )
        )
    }
}

/**
 *  创建详细营养项
 */
internal fun DeviceDetailFoodScaleBaseActivity.createDetailedNutritionList(): MutableList<NutritionItem> {
    // Without config, seven fixed items are returned; updateNutrition's fallback writes them by
    // index 0 to 6 in this order, so reordering them here changes which value lands in which row.
    val deviceNutrients = this.deviceNutrients

    // Entries from index 3 onward form the detailed list, complementing the basic list so each
    // configured entry appears once; three or fewer entries give an empty detailed list.
    if (!deviceNutrients.isNullOrEmpty()) {
        // 使用后台配置的营养素信息，从第4项开始作为详细营养
        val detailedNutrients = mutableListOf<NutritionItem>()
        deviceNutrients.forEachIndexed { index, dict ->
            if (index > 2) { // 从第4项开始
                detailedNutrients.add(
                    NutritionItem(
                        name = AppPreferences.translate(dict.langKey),
                        value = "0.0",
                        unit = dict.unit,
                        attrId = dict.attrId
                    )
                )
            }
        }
        return detailedNutrients
    } else {
        // 如果没有后台配置，使用默认的固定字段
        return mutableListOf(
            NutritionItem(
                name = AppPreferences.translate("BAO_HE_ZHI_FANG"),
                value = "0.0",
                unit = "g",
                attrId = 606
            ),
            NutritionItem(
                name = AppPreferences.translate("FAN_SHI_ZHI_FANG"),
                value = "0.0",
                unit = "g",
                attrId = 605
            ),
            NutritionItem(
                name = AppPreferences.translate("TAN_SHUI_HUA_HE_WU"),
                value = "0.0",
                unit = "g",
                attrId = 205
            ),
            NutritionItem(
                name = AppPreferences.translate("fiberDietary"),
                value = "0.0",
                unit = "g",
                attrId = 291
            ),
            NutritionItem(name = AppPreferences.translate("TANG"), value = "0.0", unit = "g", attrId = 269),
            NutritionItem(
                name = AppPreferences.translate("cholesterol"),
                value = "0.0",
                unit = "mg",
                attrId = 601
            ),
            NutritionItem(name = AppPreferences.translate("sodium"), value = "0.0", unit = "mg", attrId = 307)
        )
    }
}

// 无设备使用权限时提示，确认后删除设备
internal fun DeviceDetailFoodScaleBaseActivity.handleNoDeviceUserPermission(masterName: String, title: String) {
    // Shows masterName highlighted in the theme main colour inside title; the dialog cannot be
    // cancelled or dismissed by touch, so confirm is the only way out.
    Logger.d("$TAG handleNoDeviceUserPermission masterName = $masterName, title = $title")
    val message = KeywordHighlighter.highlight(
        title,
        listOf(masterName),
        AppConfigCommon.getThemeColor(this, AppConfigCommon.ThemeColorSelector.MainColor)
    )
    MessageDialog.DialogBuilder(this)
        .setMessage(message)
        .setConfirm(AppPreferences.translate("WO_ZHI_DAO_LE"))
        .hideCancel()
        .setAutoDismiss(false)
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .setListener(object : MessageDialog.DialogCallback {
            // Confirm removes the current device record by MAC, flags the device list for refresh,
            // closes every tracked activity except the current top one's class, stops scanning and
            // disconnects.
            override fun onConfirm(dialog: BaseDialog?) {
                dialog?.dismiss()
                DeviceDetailFoodScaleBaseActivity.currentDevice?.let { device ->
                    device.deviceMac?.let { DeviceRepository.getInstance().deleteByAddress(it) }
                }
                BaseActivity.needUpDateDeviceList = true
                val activity = ActivityTracker.instance.currentActivity
                ActivityTracker.instance.finishAllExcept(activity?.javaClass)
                DeviceManager.stopScan()
                DeviceManager.disConnect()
                ToastUtils.showDebug("删除设备")
            }
        })
        .show()
}

// 切换用户

internal fun DeviceDetailFoodScaleBaseActivity.showUserSwitchDialog() {
    // All users of the current account are listed; a null or empty result shows nothing.
    val users = UserInfoRepository.getInstance().findAllByAccountId(AppPreferences.accountId)
    if (users.isNullOrEmpty()) {
        return
    }
    users.forEach { it.viewType = 0 }
    val current = AppPreferences.uid
    // Preselects the current uid; indexOfFirst gives -1 when it is absent, which becomes 0, so the
    // first user is highlighted instead.
    val initialPosition = users.indexOfFirst { user ->
        user.uid == current
    }.takeIf { it >= 0 } ?: 0

    UserListMenuDialog.Builder(this)
        .setTitleText(AppPreferences.translate("XUAN_ZE_YONG_HU"))
        .setShowAddButton(true)
        .setMenuData(users)
        .setSelect(initialPosition)
        .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
            override fun onItemSelected(dialog: BaseDialog?, position: Int, item: UserInfo) {
                dialog?.dismiss()
                // Picking the already active user only closes the dialog.
                if (item.uid == AppPreferences.uid) {
                    return
                }
                // uid and DeviceManager are updated first because updateUserInfoViews and
                // refreshEatCalorie read AppPreferences.uid.
                AppPreferences.uid = item.uid
                DeviceManager.setUserInfo(item)

                updateUserInfoViews()
                refreshEatCalorie()
                onUserSwitched()
                ToastUtils.show(AppPreferences.translate("YI_QIE_HUAN_DAO") + item.userName)
            }

            override fun onAddClick(dialog: BaseDialog?) {
                dialog?.dismiss()
                // Creating a sub-user opens the user info screen with CreateUserSwitchListener as
                // its result callback, which runs the same switch steps when that screen returns
                // CREATE_USER_AND_SWITCH.
                ActivityJumps.openUserInfo(
                    this@showUserSwitchDialog,
                    BaseActivity.Companion.JumType.CreateSubUserToMeasure.value,
                    1,
                    CreateUserSwitchListener(this@showUserSwitchDialog)
                )
                BaseActivity.needRefreshUserInfo = true
            }
        })
        .show()
}

// 设备升级检测

internal fun DeviceDetailFoodScaleBaseActivity.checkDeviceDfu() {
    // Needs a stored device and a model number, falling back to deviceName; null or empty ends the
    // check, while a missing firmware revision or MAC is sent as an empty string.
    val device = DeviceDetailFoodScaleBaseActivity.currentDevice ?: return
    val modelNumber = device.modelNumber ?: device.deviceName ?: return
    if (modelNumber.isEmpty()) return
    val vo = DFUOrOTAVo(modelNumber, device.firmwareRevision ?: "", device.deviceMac ?: "")
    getDeviceApi().judgeDfu(vo)
        .subscribe(object : NetDataObserverImpl<DeviceDFUVo>() {
            override fun onResponse(data: DeviceDFUVo?, code: Int) {
                if (data != null) {
                    Logger.d("DFUproductType = " + data.productType + " zipFilePath=" + data.zipFilePath)
                    // Only when an upgrade is offered and the top activity is known and not
                    // DeviceUploadActivity are the upload screen's static fields filled and the
                    // DFU dialog requested.
                    if (data.isUpgrade) {
                        val topActivity = ActivityTracker.instance.currentActivity
                        if (topActivity == null || topActivity is DeviceUploadActivity) {
                            return
                        }
                        DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType
                        DeviceUploadActivity.zipFilePath = data.zipFilePath
                        DeviceUploadActivity.version = data.version
                        DeviceUploadActivity.deviceInfo = DeviceDetailFoodScaleBaseActivity.currentDevice
                        showDeviceUpgradeDialog(data, null, false)
                    }
                }
            }
        })
}

internal fun DeviceDetailFoodScaleBaseActivity.checkDeviceOta() {
    val device = DeviceDetailFoodScaleBaseActivity.currentDevice ?: return
    val modelNumber = device.modelNumber ?: device.deviceName ?: return
    if (modelNumber.isEmpty()) return
    val vo = DFUOrOTAVo(modelNumber, device.firmwareRevision ?: "", device.deviceMac ?: "")
    // Same inputs as checkDeviceDfu but through judgeVersion; unlike DFU it sets no zipFilePath
    // and asks for the dialog in OTA mode.
    getDeviceApi().judgeVersion(vo)
        .subscribe(object : NetDataObserverImpl<DeviceOTAVo>() {
            override fun onResponse(data: DeviceOTAVo?, code: Int) {
                if (data != null) {
                    Logger.e("用户OTA版本检测 isUpgrade = " + data.isUpgrade)
                    if (data.isUpgrade) {
                        Logger.e(TAG + " 用户OTA版本检测 version = " + data.version)
                        val currentActivity = ActivityTracker.instance.currentActivity
                        if (currentActivity != null &&
                            currentActivity !is DeviceUploadActivity
                        ) {
                            DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType
                            DeviceUploadActivity.version = data.version
                            DeviceUploadActivity.deviceInfo = DeviceDetailFoodScaleBaseActivity.currentDevice
                            showDeviceUpgradeDialog(null, data, true)
                        }
                    }
                }
            }
        })
}

/**
 * Builds the update text, then shows nothing when the user opted out for this MAC, when a DFU
 * prompt targets a device isWifiDevice reports true for, or when the single reused dialog is
 * already visible.
 */
internal fun DeviceDetailFoodScaleBaseActivity.showDeviceUpgradeDialog(
    dfuUpgrade: DeviceDFUVo?,
    upgradeVo: DeviceOTAVo?,
    isOTA: Boolean
) {
    val ssText = ColorSchemeParser.colorText(
        AppPreferences.translate("BU_ZAI_TI_SHI"),
        Color.parseColor(ColorSchemeE.BRAND_100.color)
    )

    var description = ""
    // DFU uses its single tip text; OTA joins updateTipsList with newlines and no trailing break,
    // e.g. tips A and B give A, a newline, then B. A mismatched argument pair leaves the text
    // empty.
    if (dfuUpgrade != null && !isOTA) {
        description = dfuUpgrade.updateTips ?: ""
    } else if (upgradeVo != null && isOTA) {
        val tipsList = upgradeVo.updateTipsList
        if (tipsList != null && !tipsList.isEmpty()) {
            val stringBuilder = StringBuilder()
            for (i in tipsList.indices) {
                stringBuilder.append(tipsList[i])
                if (i < tipsList.size - 1) {
                    stringBuilder.append("\n")
                }
            }
            description = stringBuilder.toString()
        }
    }

    val deviceMac = DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceMac
    // The value 1 for this MAC is written by the cancel button below, so cancelling once hides
    // later prompts for that device.
    val notShow = AppPreferences.getNotShowDeviceUpgradeDialog(deviceMac)
    if (notShow == 1) {
        return
    }

    if (DeviceConfigRepository.isWifiDevice(DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceFuncType) && !isOTA) {
        return
    }

    // One dialog instance is created lazily and reused, and a visible one is not shown again, so
    // overlapping DFU and OTA responses give one prompt.
    if (deviceUpgradeDialog == null) {
        deviceUpgradeDialog = UpgradeDialogs.DeviceUpgradeDialog(this)
    }
    val dialog = deviceUpgradeDialog ?: return
    if (dialog.isShowing()) {
        return
    }
    dialog.setUpdateLog(description)
        .setCancel(ssText)
        .setConfirm(AppPreferences.translate("SHENG_JI"))
        .setMessage("")
        .setListener(object : MessageDialog.DialogCallback {
            // Confirm puts the current device and the update text into DeviceUploadActivity's
            // static fields before starting it.
            override fun onConfirm(dialog: BaseDialog?) {
                DeviceUploadActivity.deviceInfo = DeviceDetailFoodScaleBaseActivity.currentDevice
                DeviceUploadActivity.uploadDesc = description
                startActivity(DeviceUploadActivity::class.java)
            }

            override fun onCancel(dialog: BaseDialog?) {
                val mac = DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceMac
                AppPreferences.setNotShowDeviceUpgradeDialog(mac, 1)
            }
        })
        .show()
}

// 生命周期控制：初始化秤

internal fun DeviceDetailFoodScaleBaseActivity.initScaleWhenActive() {
    // Setup is skipped for a finishing or destroyed activity; the connection listener is
    // registered before measuring starts, so connect events that follow are handled.
    if (isDestroyed || isFinishing) {
        return
    }
    setScaleConnectStatusListener()
    scheduleScaleMeasure()
}

// 监听系统蓝牙开关

internal fun DeviceDetailFoodScaleBaseActivity.setSystemBluetoothListener() {
    // Bluetooth off clears the shared connect flag, notifies listeners and other screens, stops
    // scanning and disconnects; turning Bluetooth on does nothing here.
    DeviceManager.setSystemBluetoothListener(object : BluetoothStateListener {
        override fun onBluetoothOff() {
            // 关闭
            DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect = false
            DeviceEventRegistry.deviceChangeListener?.sendNotifyDeviceChange()
            EventBus.getDefault().post(CommonMessageEvent("action_device_upload_fail"))
            DeviceManager.stopScan()
            DeviceManager.disConnect()

            val trackerInstance = ActivityTracker.instance
            val currentActivityX = trackerInstance.visibleActivity
            // The history screen class is loaded by name; the Bluetooth status screen opens only
            // when a visible activity exists and it is neither the claim-data screen nor that
            // history screen.
            val clazz = trackerInstance.loadClass("com.dornenex.health.ui.HistoryBodyDataActivity")

            if (currentActivityX != null &&
                currentActivityX.javaClass != DeviceClaimDataActivity::class.java && currentActivityX.javaClass != clazz
            ) {
                startActivity(DeviceBluetoothStatusActivity::class.java)
            }
        }

        override fun onBluetoothOn() {
        }
    })
}

/**
 * Only positive weights are recorded; zero or below shows a warning toast and adds nothing.
 */
internal fun DeviceDetailFoodScaleBaseActivity.reportFoodWeightToList() {
    if (allNum > 0) {
        val foodId = getFoodIdByFoodNumber()
        LogUtils.logWithAppTag("reportFoodWeightToList foodId = $foodId, foodNumber = $mFoodNumber, mMeasureWeight = $mMeasureWeight")
        // Each entry gets a random id, the current time, the uid, the device MAC, type and
        // accuracy type (empty or 0 without a device) and the food id looked up from the food
        // number.
        val newData = SingleWeightData(
            allNum,
            mUnitText, mMeasureWeight, UUID.randomUUID().toString(),
            System.currentTimeMillis(),
            AppPreferences.uid,
            DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceMac ?: "",
            DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceType ?: 0,
            DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceAccuracyType ?: 0,
            foodId
        )
        // foodWeightListH5 is a shared list held by FoodScaleMeasureH5Activity, so entries
        // accumulate across readings; the red dot and the right-side text show the latest weight.
        val dataList = FoodScaleMeasureH5Activity.foodWeightListH5
        dataList.add(newData)
        // 小红点
        mHasNewDataSpv?.visibility = View.VISIBLE
        mMeasureWeightDataSB?.setRightText(mMeasureWeight + mUnitText)
        ToastUtils.show(AppPreferences.translate("ZHONG_LIANG_JI_LU") + " +1")
    } else {
        ToastUtils.show(AppPreferences.translate("ZHONG_LIANG_BI_XU_DA_YU_LING"))
    }
}

/**
 * Reloads the user for the current uid and fills both sets of name and avatar views; with no
 * record the name views get null text, the info line keeps its old text and avatars load from null
 * values.
 */
internal fun DeviceDetailFoodScaleBaseActivity.updateUserInfoViews() {
    val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.uid)

    // This name is trimmed, while mUserNameTV below receives it untrimmed.
    mHealthUserNameACTV?.text = userInfo?.userName?.trim()

    if (userInfo != null) {
        mUserInfoTV?.text = MemberUtils.describeUser(userInfo)
        val userTypeIcon =
            MemberUtils.getUserTypeIcon(userInfo.isMain, userInfo.userType, false)
        mUserInfoTV?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, userTypeIcon, 0)
    }

    // 头像
    mHealthUserHeaderSIV?.let {
        AvatarLoader.loadAvatarWithPlaceholder(
            mContext,
            it,
            userInfo?.userHeadImage,
            userInfo?.userName
        )
    }

    mUserHeadIV?.let {
        AvatarLoader.loadAvatarWithPlaceholder(mContext, it, userInfo?.userHeadImage, userInfo?.userName)
    }
    mUserNameTV?.text = userInfo?.userName
}
