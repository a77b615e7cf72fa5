package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.vo.PPScaleSendState

/**
 * Starts the measurement link to a bound body scale: searches for its MAC and, once found, hands it
 * to the manager of its family. Broadcast scales are never connected; each advertisement of theirs
 * goes to ScaleManagerHolder, which parses it.
 */
object DeviceCommandSender {

    private const val SEARCH_MS = 120000L

    fun connectDevice(manager: DeviceManager, mac: String?, listener: ScaleDataListener) {
        if (mac == null) return
        manager.bleManager?.startSearch(SEARCH_MS, object : ScaleListener {
            override fun onScaleData(deviceModel: PPDeviceModel?, scaleModel: String) {
                if (deviceModel != null && deviceModel.deviceMac.equals(mac, ignoreCase = true)) {
                    sendScaleData(manager, deviceModel, scaleModel, listener)
                }
            }
        }, manager.bleStateListener)
    }

    /**
     * One search result of the device: broadcast data is parsed, connectable scales are connected.
     * The Torre, Borre, Dorre and Forre managers get the connect-status listener the screen has
     * registered on DeviceManager; the screen sets their data listener once the scale is ready.
     */
    fun sendScaleData(manager: DeviceManager, deviceModel: PPDeviceModel, scaleModel: String?, listener: ScaleDataListener) {
        when (deviceModel.devicePeripheralType) {
            PPScaleDefine.PPDevicePeripheralType.PeripheralBanana ->
                ScaleManagerHolder.connect(deviceModel, scaleModel, listener)
            PPScaleDefine.PPDevicePeripheralType.PeripheralApple -> {
                manager.stopScan()
                ScaleManager.connectScale(deviceModel, listener)
            }
            PPScaleDefine.PPDevicePeripheralType.PeripheralCoconut -> {
                manager.stopScan()
                BodyFatScaleManager.connectScaleWithData(deviceModel, listener)
            }
            PPScaleDefine.PPDevicePeripheralType.PeripheralIce -> {
                manager.stopScan()
                IceScaleManager.listenScaleData(deviceModel, listener)
            }
            PPScaleDefine.PPDevicePeripheralType.PeripheralTorre -> {
                manager.stopScan()
                DeviceController.connectDevice(deviceModel, manager.getScaleConnectStatusListener())
            }
            PPScaleDefine.PPDevicePeripheralType.PeripheralBorre -> {
                manager.stopScan()
                DeviceSdkFacade.connectDevice(deviceModel, manager.getScaleConnectStatusListener())
            }
            PPScaleDefine.PPDevicePeripheralType.PeripheralDorre -> {
                manager.stopScan()
                DeviceSyncManager.connectDevice(deviceModel, manager.getScaleConnectStatusListener())
            }
            PPScaleDefine.PPDevicePeripheralType.PeripheralForre -> {
                manager.stopScan()
                ForreScaleHelper.connectDevice(deviceModel, manager.getScaleConnectStatusListener())
            }
            else -> ScaleManagerHolder.connect(deviceModel, scaleModel, listener)
        }
    }

    /**
     * One search result of a kitchen/coffee scale: the manager of its family connects it. The Egg,
     * Fish, Korre, Lorre and Morre managers set the connect-status listener they are given on
     * DeviceManager, so they get the one the screen has registered there. Broadcast kitchen scales
     * are never connected: the advertisement goes to the connector of their protocol (Grapes V2 as
     * Egg's, Hamburger V3 as Fish's), which parses it for that manager's listener.
     */
    fun sendFoodScaleData(manager: DeviceManager, deviceModel: PPDeviceModel, scaleModel: String?, listener: FoodScaleDataListener) {
        when (deviceModel.devicePeripheralType) {
            PPScaleDefine.PPDevicePeripheralType.PeripheralEgg -> FoodScaleManager.startDataListening(deviceModel, listener, manager.getScaleConnectStatusListener())
            PPScaleDefine.PPDevicePeripheralType.PeripheralFish -> FishScaleManager.connectFoodScale(deviceModel, listener, manager.getScaleConnectStatusListener())
            PPScaleDefine.PPDevicePeripheralType.PeripheralGrapes -> FoodScaleManager.scaleManager?.let {
                FoodScaleManager.foodScaleDataListener = listener
                it.setDevice(deviceModel)
                it.setDataChangeListener(FoodScaleManager.scaleCallback)
                it.onSearchResult(scaleModel)
            }
            PPScaleDefine.PPDevicePeripheralType.PeripheralHamburger -> FishScaleManager.scaleSendManager?.let {
                FishScaleManager.foodScaleDataListener = listener
                it.setDevice(deviceModel)
                it.setDataChangeListener(FishScaleManager.dataCallback)
                it.onSearchResult(scaleModel)
            }
            PPScaleDefine.PPDevicePeripheralType.PeripheralKorre -> KorreScaleManager.connectDevice(deviceModel, listener, manager.getScaleConnectStatusListener())
            PPScaleDefine.PPDevicePeripheralType.PeripheralLorre -> FoodScaleDeviceManager.initScale(deviceModel, listener, manager.getScaleConnectStatusListener())
            PPScaleDefine.PPDevicePeripheralType.PeripheralMorre -> MorreScaleManager.connectDevice(deviceModel, listener, manager.getScaleConnectStatusListener())
            else -> Logger.d("sendFoodScaleData ${deviceModel.deviceMac}: no food-scale manager for ${deviceModel.devicePeripheralType} (scan data $scaleModel, manager $manager)")
        }
    }

    /**
     * The weight unit (with the current user) to the connected V2/V3 scale: Apple scales through
     * ScaleManager, Coconut scales through BodyFatScaleManager; Ice (V4) scales through IceScaleManager.
     * Broadcast scales take it with the broadcast, so for them (or with no scale connected) the send
     * reports failure.
     */
    fun sendSyncUnit(manager: DeviceManager, unit: PPUnitType, callback: SendStateCallback?) {
        val user = UserInfoRepository.getInstance().findByUid(AppPreferences.uid)
        when (manager.getDeviceModel()?.devicePeripheralType) {
            PPScaleDefine.PPDevicePeripheralType.PeripheralApple -> ScaleManager.setUnit(unit, user, callback)
            PPScaleDefine.PPDevicePeripheralType.PeripheralCoconut -> BodyFatScaleManager.sendUserAndUnit(unit, user, callback)
            PPScaleDefine.PPDevicePeripheralType.PeripheralIce -> IceScaleManager.setUnitType(unit, callback)
            else -> callback?.onSendState(PPScaleSendState.PP_SEND_FAIL)
        }
    }

    /** The clock of the connected Apple scale; other V2/V3 scales have no time command here, so the send reports failure. */
    fun sendSyncTime(manager: DeviceManager, callback: SendStateCallback?) {
        val worker = ScaleManager.deviceManager
        if (manager.getDeviceModel()?.devicePeripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralApple && worker != null) {
            worker.sendTimeSync(callback)
        } else {
            callback?.onSendState(PPScaleSendState.PP_SEND_FAIL)
        }
    }
}
