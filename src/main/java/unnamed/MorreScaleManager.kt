package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.business.morre.MorreBusiness
import com.norveto.ppscale.vo.PPKorreFoodInfo

/**
 * Facade of the Morre (coffee/kitchen) scale for the screens, like FoodScaleDeviceManager for
 * Lorre: connects through BleScaleWorker and sends through MorreBusiness. The Morre device-info,
 * battery and log frames are not in the tree: those requests go through MorreDelegate to the SDK's
 * stand-in. The user-OTA frames are not either: the stand-in runs that request too.
 */
object MorreScaleManager {

    var deviceInfoInterface: DeviceInfoInterface? = null
    var foodScaleDataListener: FoodScaleDataListener? = null
    var otaListener: OtaCallback? = null
    val worker = BleScaleWorker()

    private fun business(): MorreBusiness = MorreBusiness.getInstance()

    fun connectDevice(deviceModel: PPDeviceModel, foodScaleDataListener: FoodScaleDataListener?, statusListener: ScaleConnectStatusListener?) {
        this.foodScaleDataListener = foodScaleDataListener
        worker.setDevice(deviceModel)
        DeviceManager.setOnScaleConnectStatusListener(statusListener)
        worker.connectDevice(deviceModel, DeviceManager.bleStateListener)
    }

    /** Ends the connect operation once the scale is writable; the bind goes on over the link (device info, time). */
    fun disconnect() {
        worker.setTimeout(0L)
    }

    fun releaseDevice() {
        worker.disconnect()
    }

    fun addCoffeeScaleDataListener(listener: ScaleConnectListener?) {
        worker.addConnectListener(listener)
    }

    fun syncTime(callback: (Boolean) -> Unit) {
        business().syncTimeWithScale(callback)
    }

    fun syncUnit(unitType: PPUnitType, callback: SendStateCallback) {
        business().setUnit(unitType, callback)
    }

    fun toZero() {
        business().resetFood()
    }

    fun startMeasure() {
        business().startFoodManager()
    }

    fun syncFoodInfo(foodInfo: PPKorreFoodInfo?, callback: FoodInfoCallback?) {
        // A null item fails at once, as in FoodScaleDeviceManager.syncFoodInfo.
        if (foodInfo == null) {
            callback?.onSyncFail()
            return
        }
        business().addFood(foodInfo, callback)
    }

    fun cancelFoodInfoSync() {
        business().endFoodManager()
    }

    fun brewAgain(powderRatio: Double, callback: (Boolean) -> Unit) {
        business().changeBrewRatio(powderRatio, callback)
    }

    fun startFirmwareUpgrade(filePath: String, version: String, firmwareVersion: String, otaListener: OtaCallback?) {
        this.otaListener = otaListener
        Logger.d("MorreScaleManager startFirmwareUpgrade version:$version firmwareVersion:$firmwareVersion")
        business().startDfuWithPath(filePath, firmwareVersion, dfuCallback)
    }

    fun startUserOta(otaListener: OtaCallback?) {
        this.otaListener = otaListener
        KitchenSdkStandIn.userOta(worker.deviceModel?.deviceMac, otaListener)
    }

    fun registerDeviceListener(deviceInfoInterface: DeviceInfoInterface?) {
        this.deviceInfoInterface = deviceInfoInterface
    }

    fun readDeviceInfo(deviceInfoInterface: DeviceInfoInterface) {
        this.deviceInfoInterface = deviceInfoInterface
        business().getMorreDelegate().readDeviceInfo(deviceCallback)
    }

    fun readDeviceBattery(deviceInfoInterface: DeviceInfoInterface) {
        this.deviceInfoInterface = deviceInfoInterface
        business().getMorreDelegate().readDeviceBattery(deviceCallback)
    }

    fun readPower(deviceInfoInterface: DeviceInfoInterface) {
        readDeviceBattery(deviceInfoInterface)
    }

    fun unregisterBattery() {
        deviceInfoInterface = null
    }

    fun stopPowerRead() {
        unregisterBattery()
    }

    fun syncLog(logFilePath: String, deviceLogInterface: DeviceLogCallback) {
        business().getMorreDelegate().syncLog(logFilePath, deviceLogInterface)
    }

    /** Device-info and battery replies of the scale, to the listener that asked. */
    private val deviceCallback = object : ColorModeCallback {
        override fun onDeviceInfoRead(device: PPDeviceModel?) {
            deviceInfoInterface?.onDeviceInfo(DeviceUtils.toDevice(device))
        }

        override fun onPowerRead(power: Int) {
            deviceInfoInterface?.onBatteryLevel(power)
        }

        override fun onBindFail() {
            deviceInfoInterface?.onFailure()
        }
    }

    val dfuCallback: DfuCallback = object : DfuCallback {
        override fun onDfuComplete() {
            otaListener?.onSuccess()
        }

        override fun onDfuProgress(progress: Int) {
            otaListener?.onProgress(progress)
        }

        override fun onDfuError(msg: String?) {
            otaListener?.onFailed(0)
        }

        override fun onDfuProcessStarting() {
            otaListener?.onStart()
        }
    }
}
