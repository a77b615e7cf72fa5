/*
 * Drives the connection sequence of a food scale from its detail screen, written as extension
 * functions on that screen. The chain has a fixed order. syncTime calls readPower once the
 * command's send state arrives. readPower calls getFoodNumberList once a battery level arrives.
 * getFoodNumberList calls handleVersionUpgrade once the food list arrives, and that step ends in a
 * DFU or OTA check. Each step starts the next only from inside a device callback, so the device's
 * replies set the pace. State is shared through static fields on
 * DeviceDetailFoodScaleBaseActivity: currentDevice, foodNumberList, isZhiLingFinish and the
 * connected flag.
 */
package unnamed

import org.greenrobot.eventbus.EventBus

import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.ui.manager.foodscale.checkDeviceDfu
import com.dornenex.device.ui.manager.foodscale.checkDeviceOta
import com.dornenex.device.ui.manager.foodscale.lorre.DeviceLorreDetailActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPScaleSendState

/**
 * 获取食物列表
 */
fun DeviceLorreDetailActivity.getFoodNumberList() {
    Logger.i("DeviceLorreDetailActivity getFoodNumberList")
    FoodScaleDeviceManager.readMeasureData(object : FoodInfoCallback {
        override fun onFoodInfoReceived(list: MutableList<PPKorreFoodInfo>?) {
            Logger.i("DeviceLorreDetailActivity getFoodNumberList infos size = ${list?.size}")
            // A null list is stored as a new empty list, so this path never leaves foodNumberList
            // null.
            DeviceDetailFoodScaleBaseActivity.foodNumberList = list ?: mutableListOf()
            LoadingHelper.dismiss()
            // This always passes false and false, so this path ends in the DFU check, never the
            // OTA check.
            handleVersionUpgrade(false, false)
        }
    })
}

/**
 * 设备版本升级
 */
fun DeviceLorreDetailActivity.handleVersionUpgrade(isHasWifi: Boolean, finishWifi: Boolean) {
    Logger.d("DeviceLorreDetailActivity handleVersionUpgrade isHasWifi = $isHasWifi, finishWifi = $finishWifi")
    // The flag is set as soon as the call starts, before the device info reply arrives.
    DeviceDetailFoodScaleBaseActivity.isZhiLingFinish = true
    FoodScaleDeviceManager.readDeviceInfo(object : DeviceInfoInterface {
        override fun onDeviceInfo(device: Device?) {
            // 硬件版本号
            DeviceDetailFoodScaleBaseActivity.currentDevice?.hardwareRevision = device?.hardwareRevision
            // 固件版本号
            DeviceDetailFoodScaleBaseActivity.currentDevice?.firmwareRevision = device?.firmwareRevision
            // 软件版本号
            DeviceDetailFoodScaleBaseActivity.currentDevice?.softwareRevision = device?.softwareRevision
            // 型号
            DeviceDetailFoodScaleBaseActivity.currentDevice?.modelNumber = device?.modelNumber
            // The event is posted only after the four revision fields are copied; if device is
            // null, those fields on currentDevice are set to null first.
            EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))

            LogUtils.logAtLevel("DeviceLorreDetailActivity handleVersionUpgrade mCurrentDevice = hardwareRevision:${DeviceDetailFoodScaleBaseActivity.currentDevice?.hardwareRevision} firmwareRevision: ${DeviceDetailFoodScaleBaseActivity.currentDevice?.firmwareRevision} softwareRevision: ${DeviceDetailFoodScaleBaseActivity.currentDevice?.softwareRevision} modelNumber: ${DeviceDetailFoodScaleBaseActivity.currentDevice?.modelNumber}")

            // OTA is checked only when both flags are true; for example, true and false still goes
            // to checkDeviceDfu.
            if (isHasWifi && finishWifi) {
                this@handleVersionUpgrade.checkDeviceOta()
            } else {
                this@handleVersionUpgrade.checkDeviceDfu()
            }
        }
    })
}

/**
 * 同步当前食物信息到秤上
 */
fun DeviceLorreDetailActivity.syncCurrentFoodInfoToScale() {
    // Does nothing when foodDetailData is null.
    foodDetailData?.let {
        // 转换好食物
        val korreFoodInfo =
            it.toKorreFoodInfo(0XFE)
        LogUtils.logAtLevel("DeviceLorreDetailActivity mSyncCurrentFoodInfoToScale: ${korreFoodInfo?.foodName}")
        // korreFoodInfo may be null and is passed on as it is; both callbacks only log.
        FoodScaleDeviceManager.syncFoodNutrient(korreFoodInfo, object : FoodInfoCallback {
            override fun onSyncSuccess() {
                LogUtils.logAtLevel("DeviceLorreDetailActivity syncFoodNutrientSuccess: ${korreFoodInfo?.foodName}")
            }

            override fun onSyncCompleted() {
                LogUtils.logAtLevel("DeviceLorreDetailActivity syncFoodNutrientSuccess: ${korreFoodInfo?.foodName}")
            }

        })
    }
}

/**
 * 停止获取数据
 */
fun DeviceLorreDetailActivity.stopFoodSync() {
    // Stops only while the connected flag is set, so calling this twice is harmless.
    if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
        // The connected flag is only read here; this function does not clear it.
        FoodScaleDeviceManager.disconnectDevice()
    }
}

/**
 * 退出告知厨房停止
 */
fun DeviceLorreDetailActivity.exitCurrentFoodInfoToScale(korreFoodInfo: PPKorreFoodInfo?) {
    Logger.i("DeviceLorreDetailActivity exitCurrentFoodInfoToScale")
    // A null argument sends nothing; the callbacks are empty, so the sync result is not acted on.
    korreFoodInfo?.let {
        FoodScaleDeviceManager.syncFoodNutrient(korreFoodInfo, object : FoodInfoCallback {
            override fun onSyncSuccess() {}
            override fun onSyncCompleted() {}
        })
    }
}

/**
 * 查询电量
 */
fun DeviceLorreDetailActivity.readPower() {
    Logger.i("DeviceLorreDetailActivity readPower")
    FoodScaleDeviceManager.readDeviceBattery(object : DeviceInfoInterface {

        override fun onBatteryLevel(value: Int) {
            // Unregistration happens first in the handler, before the level is stored or shown.
            FoodScaleDeviceManager.unRegisterBatteryRead()
            Logger.i("DeviceLorreDetailActivity readPower power:$value")
            DeviceDetailFoodScaleBaseActivity.currentDevice?.devicePower = value
            // For value 80, the text is translate("YI"), a fixed separator character,
            // translate("DIAN_LIANG") and "80%". For 0 or below, only translate("YI") is shown,
            // with no percentage.
            val sTemp: String = value.let {
                if (value > 0) {
                    AppPreferences.translate("YI")+"\u4e28"+ AppPreferences.translate("DIAN_LIANG") + value + "%"
                } else {
                    AppPreferences.translate("YI")
                }
            }
            // The label may be null; then the text update is skipped, but saving and the food list
            // read still happen.
            mFoodScaleConnectStatusSTV?.text = sTemp
            // 保存到数据库
            DeviceDetailFoodScaleBaseActivity.currentDevice?.let {
                // The stored record is looked up by the device MAC; if none exists, only the
                // in-memory currentDevice keeps the new level.
                DeviceRepository.instance.getDeviceByMac(it.deviceMac)?.let { device ->
                    device.devicePower = value
                    DeviceRepository.instance.saveDevice(device)
                }

            }
            // 获取食物列表
            getFoodNumberList()
        }

    })
}


/**
 * 同步时间
 */
fun DeviceLorreDetailActivity.syncTime() {
    Logger.i("DeviceLorreDetailActivity syncTime")
    // readPower runs for any send state, including null, so the chain goes on even when the time
    // sync is not confirmed.
    DeviceManager.sendFunctionCommand(object : SendStateCallback {
        override fun onSendState(sendState: PPScaleSendState?) {
            Logger.i("DeviceLorreDetailActivity syncTime onResult sendState = $sendState")
            readPower()
        }

    })
}
