package com.dornenex.device.ui.manager

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuDialog
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.EcgRecord
import com.dornenex.xin.db.bean.UserInfo
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.BluetoothStateListener
import unnamed.DateUtils
import unnamed.DeviceEventRegistry
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.EcgFileStore
import unnamed.EcgUploadHelper
import unnamed.SampleBuffer
import unnamed.ScaleConnectStatusListener
import unnamed.ScaleDataListener
import unnamed.SyncCache
import unnamed.ToastUtils
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter

// Helpers of DeviceDetailBaseActivity shared by every body-scale family screen: texts, user,
// connection state, the measurement pipe to the measuring screens, chart and summary.

/** Labels of the entries of the detail page. */
fun DeviceDetailBaseActivity.applyLocalizedTexts() {
    val prefs = AppPreferences
    mDeviceDetailStartMeasureLL?.setLeftText(shagncheng)
    mDeviceDetailStartBabyMeasureTV?.text = baoying
    mDeviceDetailStartPetMeasureTV?.text = baoying
    mDeviceDetailSyncDataSettingBar?.setLeftText(prefs.translate("TONG_BU_XIN_XI"))
    mDeviceDetailClaimDataSettingBar?.setLeftText(prefs.translate("TIAO_SHU_JU_DAI_REN_LING"))
    mShareDeviceSettingBar?.setLeftText(prefs.translate("SHE_BEI_YONG_HU"))
    mDeviceUserSettingBar?.setLeftText(prefs.translate("SHE_BEI_YONG_HU"))
    mDorreDeviceUserSettingBar?.setLeftText(prefs.translate("SHE_BEI_YONG_HU"))
    mDeviceMemberSettingBar?.setLeftText(prefs.translate("CHENG_YUAN_GUAN_LI"))
    mDeviceFAQSettingBar?.setLeftText("FAQ")
    mDeviceGuideDetailStartMeasureTV?.text = "$dianji $kaishi"
    mDeviceDetailConnectTV?.text = prefs.translate("WEI_LIAN_JIE")
}

/** Reads the current user (AppPreferences.uid) and shows name and avatar initial. */
fun DeviceDetailBaseActivity.refreshUserInfo() {
    userInfo = UserInfoRepository.instance.findByUid(AppPreferences.uid)
    DeviceManager.setUserInfo(userInfo)
    val name = userInfo?.userName ?: ""
    mHealthUserNameACTV?.text = name
    mUserInfoTV?.text = name.take(1)
}

/** The entries that talk to the scale work only while it is connected and ready. */
fun DeviceDetailBaseActivity.setSettingBarsEnabled(enabled: Boolean) {
    mDeviceDetailSyncDataSettingBar?.isEnabled = enabled
    mDeviceUserSettingBar?.isEnabled = enabled
    mDorreDeviceUserSettingBar?.isEnabled = enabled
    mDeviceMemberSettingBar?.isEnabled = enabled
    mDeviceDetailFingerprintLL?.isEnabled = enabled
}

/** Trend chart of the last weights, without legend and description; the marker shows a point. */
fun DeviceDetailBaseActivity.setupChart() {
    val chart = mLineChart ?: return
    chart.description.isEnabled = false
    chart.legend.isEnabled = false
    chart.setTouchEnabled(true)
    chart.setScaleEnabled(false)
    chart.axisRight.isEnabled = false
    mMyMarkerView?.chartView = chart
    chart.marker = mMyMarkerView
}

/** Shows the connect state (and battery) of the scale. */
fun DeviceDetailBaseActivity.updateConnectStatus() {
    val prefs = AppPreferences
    if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect && isConnect) {
        val power = DeviceDetailBaseActivity.device?.devicePower ?: 0
        mDeviceDetailConnectTV?.text = if (power > 0) {
            prefs.translate("YI") + "丨" + prefs.translate("DIAN_LIANG") + power + "%"
        } else {
            prefs.translate("YI")
        }
    } else {
        mDeviceDetailConnectTV?.text = prefs.translate("WEI_LIAN_JIE")
    }
    updateConnectStatusTextColor()
}

/** Device name as the user set it, else the model name. */
fun DeviceDetailBaseActivity.refreshDeviceName() {
    val mac = DeviceDetailBaseActivity.device?.deviceMac ?: return
    DeviceRepository.getInstance().getDeviceByMac(mac)?.let { DeviceDetailBaseActivity.device = it }
    val device = DeviceDetailBaseActivity.device
    val name = if (device?.name.isNullOrBlank()) device?.deviceName else device?.name
    mDeviceDetailNameTV?.text = name ?: ""
    mDeviceItemNameTV?.text = device?.deviceName ?: ""
}

/**
 * The scale is set up (its Wi-Fi checked): commands may be sent from now on, the entries that
 * need the scale are enabled, also for a scale without Wi-Fi (whose callers pass false, false once
 * they have marked the commands finished), and with [isFinish] the other screens hear that the
 * device is ready.
 */
fun DeviceDetailBaseActivity.refreshDeviceInfo(isWifiConfigured: Boolean, isFinish: Boolean) {
    Logger.d("$TAG refreshDeviceInfo wifi:$isWifiConfigured finish:$isFinish")
    DeviceDetailBaseActivity.isZhiLingFinish = true
    setSettingBarsEnabled(true)
    updateConnectStatus()
    if (isFinish) {
        EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
    }
}

/** Follows the link state of the scale reported by DeviceManager. */
fun DeviceDetailBaseActivity.registerScaleConnectListener() {
    DeviceManager.setOnScaleConnectStatusListener(object : ScaleConnectStatusListener {
        override fun onConnected(device: Device?) {
            isConnect = true
            DeviceDetailBaseActivity.mCurrentDeviceIsConnect = true
            device?.let { DeviceDetailBaseActivity.device = it }
            updateConnectStatus()
            DeviceEventRegistry.deviceChangeListener?.sendNotifyDeviceChange()
        }

        override fun onMtuChanged() {
            onMtuSuccess()
        }

        override fun onWritable() {
            this@registerScaleConnectListener.onWritable()
        }

        override fun onDisconnected() {
            isConnect = false
            DeviceDetailBaseActivity.mCurrentDeviceIsConnect = false
            DeviceDetailBaseActivity.isZhiLingFinish = false
            if (isFinishing || isDestroyed) return
            EventBus.getDefault().post(CommonMessageEvent("action_device_disconnected"))
            DeviceEventRegistry.scaleDeviceListener?.onDeviceDismiss()
            setSettingBarsEnabled(false)
            updateConnectStatus()
            onDisconnect()
        }

        override fun onConnectFailed() {
            isConnect = false
            DeviceDetailBaseActivity.mCurrentDeviceIsConnect = false
            if (isFinishing || isDestroyed) return
            updateConnectStatus()
        }
    })
}

/** System Bluetooth switched off: the link is gone, the measuring screens are told. */
fun DeviceDetailBaseActivity.registerBluetoothListener() {
    DeviceManager.setSystemBluetoothListener(object : BluetoothStateListener {
        override fun onBluetoothOff() {
            isConnect = false
            DeviceDetailBaseActivity.mCurrentDeviceIsConnect = false
            DeviceDetailBaseActivity.isZhiLingFinish = false
            DeviceEventRegistry.deviceChangeListener?.sendNotifyDeviceChange()
            DeviceEventRegistry.scaleDeviceListener?.onDeviceDismiss()
            EventBus.getDefault().post(CommonMessageEvent("action_device_upload_fail"))
            DeviceManager.stopScan()
            DeviceManager.disConnect()
            updateConnectStatus()
            ToastUtils.show(AppPreferences.translate("LAN_YA_YI_GUAN_BI"))
        }

        override fun onBluetoothOn() {
            DeviceDetailBaseActivity.device?.let { startConnectDevice(it) }
        }
    })
}

/**
 * The measurement pipe: readings of the scale go to the open measuring screen (or hold-baby
 * screen); the first reading opens it through onDataChange; a locked reading becomes a BodyFat
 * of the current user, is saved and uploaded, and the measuring screen gets the result.
 */
fun DeviceDetailBaseActivity.createScaleStateListener(): ScaleDataListener {
    return object : ScaleDataListener {
        override fun onDeviceConnected(model: PPBodyBaseModel?) {
            if (model == null || !mAcceptData) return
            // a broadcast scale's reading names its device: a dual-broadcast one is sent the unit and user back
            onInvokeBrodcast(model.device)
            val weightKg = model.getWeightKg().toDouble()
            val device = DeviceDetailBaseActivity.device
            if (isHoldWeighing()) {
                DeviceEventRegistry.babyMeasureListener?.onProcess(babyStep, weightKg, device, model.unit?.type)
                return
            }
            if (model.isOverload) {
                DeviceEventRegistry.scaleDeviceListener?.onOverWeight(AppPreferences.translate("CHAO_ZHONG"))
                return
            }
            if (weightKg > 0 && ActivityTracker.instance.currentActivity !is MeasureBodyFatActivity) {
                onDataChange(weightKg)
            }
            DeviceEventRegistry.scaleDeviceListener?.onProcess(weightKg, device, device?.deviceAccuracyType)
        }

        override fun onDeviceReady(model: PPBodyBaseModel?) {
            if (model == null || !mAcceptData) return
            val device = DeviceDetailBaseActivity.device
            val user: UserInfo = userInfo ?: return
            // Hold weighing: the adult alone (step 0), then holding the baby or pet; the difference is its weight (step 2).
            if (isHoldWeighing() && babyStep == 1) model.weight -= Math.round(babyStep1Weight * 100).toInt()
            val bodyFat: BodyFat = BodyFatHelper.createBleBodyFat(model, user, System.currentTimeMillis()) ?: return
            if (isHoldWeighing()) {
                DeviceEventRegistry.babyMeasureListener?.onBabyLocked(if (babyStep == 0) 0 else 2, bodyFat, device, true)
                if (babyStep == 0) startStep2Baby(bodyFat.weightKg)
                return
            }
            if (model.isHeartRating) {
                DeviceEventRegistry.scaleDeviceListener?.onLocked(bodyFat, device, false)
                return
            }
            mAcceptData = false
            bodyFat.uid = user.uid
            bodyFat.deviceMac = device?.deviceMac
            bodyFat.flag = 0
            unnamed.BodyFatRepository.getInstance().save(bodyFat)
            // the ECG the scale sent during this weighing is kept on the phone, uploaded, then the record with its file URL
            val ecg = SampleBuffer.take()
            val ecgFile = EcgFileStore.saveEcg(this@createScaleStateListener, bodyFat.infoId, ecg)
            if (ecg != null && ecgFile != null) SyncCache.saveEcgRecord(EcgRecord(null, bodyFat.infoId, ecgFile, ecg.sampleData.size, 0, bodyFat.timestamp))
            EcgUploadHelper.uploadEcg(this@createScaleStateListener, bodyFat, ecgFile) { presenter.uploadBodyData(bodyFat) }
            uploadBodyDataSuccess(bodyFat)
            DeviceEventRegistry.scaleDeviceListener?.onLocked(bodyFat, device, true)
        }

        override fun onImpedanceFatting() {
            DeviceEventRegistry.scaleDeviceListener?.onImpedanceFatting()
        }

        override fun onDeviceShutdown() {
            DeviceEventRegistry.scaleDeviceListener?.onDeviceShutdown()
            DeviceEventRegistry.babyMeasureListener?.onDeviceShutdown()
        }
    }
}

/** Baby or pet hold weighing: opened with that flag, or its screen (HoldBabyMeasureActivity) listens. */
private fun isHoldWeighing() = DeviceDetailBaseActivity.isBabyMeasure || DeviceDetailBaseActivity.isPetMeasure ||
    DeviceEventRegistry.babyMeasureListener != null

/** Asks whether the device should be removed after the owner stopped sharing it. */
fun DeviceDetailBaseActivity.showRemoveDeviceDialog(masterName: String, msg: String) {
    MessageDialog.DialogBuilder(this)
        .setMessage(msg)
        .hideCancel()
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .setConfirm(AppPreferences.translate("QUE_DING"))
        .setListener(object : MessageDialog.DialogCallback {
            override fun onConfirm(dialog: BaseDialog?) {
                dialog?.dismiss()
                Logger.d("remove device shared by $masterName")
                DeviceDetailBaseActivity.device?.deviceMac?.let { DeviceRepository.getInstance().deleteByAddress(it) }
                finish()
            }
        })
        .show()
}

fun DeviceDetailBaseActivity.showTipDialog(title: String, msg: String) {
    MessageDialog.DialogBuilder(this)
        .setTitle(title)
        .setMessage(msg)
        .hideCancel()
        .setConfirm(AppPreferences.translate("QUE_DING"))
        .show()
}

/**
 * Picks the user to weigh with the baby (type 2) or the pet (type 4): only users of that type
 * are offered; the choice becomes the current user and the hold-weighing starts.
 */
fun DeviceDetailBaseActivity.showUserSelectMenuByType(type: Int) {
    val users = UserInfoRepository.instance.findAllByAccountId(AppPreferences.accountId)
        ?.filter { it.userType == type }
    if (users.isNullOrEmpty()) {
        ToastUtils.show(AppPreferences.translate("WEI_SHE_ZHI"))
        return
    }
    UserListMenuDialog.Builder(this)
        .setTitleText(AppPreferences.translate("XUAN_ZE_YONG_HU"))
        .setShowAddButton(true)
        .setMenuData(users)
        .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
            override fun onItemSelected(dialog: BaseDialog?, position: Int, item: UserInfo) {
                AppPreferences.uid = item.uid
                refreshUserInfo()
                switchUser(item)
                mAcceptData = true
                initBabyView()
                startBaby(type)
            }

            override fun onAddClick(dialog: BaseDialog?) {
                dialog?.dismiss()
                // The new baby/pet user is switched to and weighed by BabySwitchResultListener.
                unnamed.ActivityJumps.openUserInfo(this@showUserSelectMenuByType,
                    com.dornenex.mvpbase.ui.BaseActivity.Companion.JumType.CreateSubUserToMeasure.value,
                    type, BabySwitchResultListener(this@showUserSelectMenuByType, type))
            }
        })
        .show()
}

/** Switches the current user of the page (and of the scale through switchUser). */
fun DeviceDetailBaseActivity.showUserSwitchDialog() {
    val users = UserInfoRepository.instance.findAllByAccountId(AppPreferences.accountId)
    if (users.isNullOrEmpty()) return
    val current = users.indexOfFirst { it.uid == AppPreferences.uid }.takeIf { it >= 0 } ?: 0
    UserListMenuDialog.Builder(this)
        .setTitleText(AppPreferences.translate("XUAN_ZE_YONG_HU"))
        .setShowAddButton(true)
        .setMenuData(users)
        .setSelect(current)
        .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
            override fun onItemSelected(dialog: BaseDialog?, position: Int, item: UserInfo) {
                if (item.uid == AppPreferences.uid) return
                AppPreferences.uid = item.uid
                refreshUserInfo()
                switchUser(item)
                updateWeightData()
                presenter.loadLastBodyData()
                ToastUtils.show(AppPreferences.translate("YI_QIE_HUAN_DAO") + item.userName)
            }

            override fun onAddClick(dialog: BaseDialog?) {
                dialog?.dismiss()
                // The new user is switched to by CreateUserResultListener when the result returns.
                unnamed.ActivityJumps.openUserInfo(this@showUserSwitchDialog,
                    com.dornenex.mvpbase.ui.BaseActivity.Companion.JumType.CreateSubUserToMeasure.value,
                    1, CreateUserResultListener(this@showUserSwitchDialog))
            }
        })
        .show()
}

/** Difference between the last two weights, in the user's unit. */
fun DeviceDetailBaseActivity.updateWeightChange(list: List<BodyFat>) {
    mChartBodyFatList = list
    if (list.size < 2) {
        mDeviceDetailWeightChangeLL?.visibility = View.GONE
        return
    }
    val diff = list[list.size - 1].weightKg - list[list.size - 2].weightKg
    val sign = if (diff > 0) "+" else if (diff < 0) "-" else ""
    mDeviceDetailWeightChangeLL?.visibility = View.VISIBLE
    mDeviceDetailWeightChangeTV?.text =
        sign + WeightUnitFormatter.formatWeight(Math.abs(diff)) + AppPreferences.weightUnitString
}

/** Trend line of the weights, oldest first. */
fun DeviceDetailBaseActivity.updateBodyFatChart(list: List<BodyFat>) {
    val chart = mLineChart ?: return
    val entries = list.mapIndexed { index, bodyFat -> Entry(index.toFloat(), bodyFat.weightKg.toFloat(), bodyFat) }
    val dataSet = LineDataSet(entries, "")
    dataSet.color = Color.parseColor(ColorSchemeE.BRAND_100.color)
    dataSet.setCircleColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
    dataSet.setDrawValues(false)
    chart.data = LineData(dataSet)
    chart.invalidate()
}

/** Weight, BMI and body-fat of the last measurement, with its time. */
fun DeviceDetailBaseActivity.updateMeasureSummary(listData: List<BodyFatItemVo>, bodyFat: BodyFat) {
    Logger.d("$TAG updateMeasureSummary items:${listData.size}")
    mDeviceDetailWeightValueACTV?.text = WeightUnitFormatter.formatWeight(bodyFat.weightKg)
    mWeightUnitACTV?.text = AppPreferences.weightUnitString
    mDeviceDetailBMIValueTV?.text = if (bodyFat.bmi > 0) String.format("%.1f", bodyFat.bmi) else "--"
    mDeviceDetailFatValueTV?.text = if (bodyFat.fat > 0) String.format("%.1f%%", bodyFat.fat) else "--"
    mDeviceDetailWeightTime?.text = DateUtils.formatDateMinute(bodyFat.timestamp)
}

/** First step of the V2/V3 and V4 (Ice) start-up sync: the unit; SyncUnitSendCallback goes on with the time. */
fun DeviceDetailBaseActivity.syncUnit() {
    unnamed.DeviceCommandSender.sendSyncUnit(DeviceManager, unnamed.DeviceUtils.toUnitType(AppPreferences.getWeightUnit()), SyncUnitSendCallback(this))
}

/** After the unit was sent (V2/V3 and V4 scales), the time follows. */
fun DeviceDetailBaseActivity.syncTime() {
    unnamed.DeviceCommandSender.sendSyncTime(DeviceManager, SyncTimeSendCallback(this))
}

/** After the time was sent, the records kept by the scale are read; the start-up sync ends with uploadDeviceInfo. */
fun DeviceDetailBaseActivity.syncHistoryData() {
    if (mIsHasSyncHistoryDataMode) {
        getBleHistoryData()
    }
    uploadDeviceInfo()
}
