/*
 * Singleton front for the scale SDK that keeps the callbacks and the last connected device in one
 * place. initSdk must run first, because it creates bleManager, and every search or stop call is
 * skipped silently while bleManager is null. Each search starts a scan with the same timeout, a
 * ScaleListener that filters results, and the shared bleStateListener. That listener turns work
 * states into ScaleConnectStatusListener calls and records deviceModel on connect. Unit, zero,
 * time-sync, fish-flag and disconnect commands then choose a per-peripheral manager from that
 * deviceModel's peripheral type.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.business.state.PPBleSwitchState
import com.norveto.ppscale.business.state.PPBleWorkState
import com.norveto.ppscale.vo.PPScaleSendState

object DeviceManager {

    val TAG: String = DeviceManager::class.java.simpleName

    /**
     * Every search passes this one listener, so connection events always go to whichever status
     * listener is registered when they arrive; with none registered, they are only logged.
     */
    var bleStateListener: BleWorkStateListener = object : BleWorkStateListener {
        override fun onWorkStateChanged(
            ppBleWorkState: PPBleWorkState,
            ppDeviceModel: PPDeviceModel?
        ) {
            // This state is deliberately ignored, so a device that can be connected produces no
            // callback.
            if (ppBleWorkState == PPBleWorkState.PPBleWorkStateCanBeConnected){
                // nothing to do while the device can be connected
            }else if (ppBleWorkState == PPBleWorkState.PPBleStateSearchCanceled){
                Logger.d("stop_scanning")
                onScaleConnectStatusListener?.onSearchCanceled()
            }else if (ppBleWorkState == PPBleWorkState.PPBleWorkSearchTimeOut){
                Logger.d("scan_timeout")
                onScaleConnectStatusListener?.onSearchTimeout()
            }else if (ppBleWorkState == PPBleWorkState.PPBleWorkStateWritable){
                Logger.d("writable")
                onScaleConnectStatusListener?.onWritable()
            }else if (ppBleWorkState == PPBleWorkState.PPBleWorkStateConnectFailed){
                Logger.e("bluetooth_status_is_connect fail")
                onScaleConnectStatusListener?.onConnectFailed()
            } else if (ppBleWorkState == PPBleWorkState.PPBleWorkSearchFail) {
                Logger.e("bluetooth_status_is_search fail")
                onScaleConnectStatusListener?.onConnectFailed()
            }
            else if (ppBleWorkState == PPBleWorkState.PPBleWorkStateConnecting) {
                Logger.d("device_connecting")
                onScaleConnectStatusListener?.onConnecting()
            } else if (ppBleWorkState == PPBleWorkState.PPBleWorkStateConnected) {
                // This is the only place that assigns deviceModel; nothing in this object clears
                // it on disconnect, so later commands still act on the last connected model.
                deviceModel = ppDeviceModel
                Logger.d("device_connected")
                if (ppDeviceModel != null) {
                    // The stored battery level of a known device is refreshed on each connect; an
                    // unknown MAC skips the save and is reported as onConnected(null).
                    val device = DeviceRepository.getInstance().getDeviceByMac(ppDeviceModel.deviceMac)
                    if (device != null) {
                        device.devicePower = ppDeviceModel.devicePower
                        DeviceRepository.getInstance().saveDevice(device)
                    }
                    if (onScaleConnectStatusListener!=null) onScaleConnectStatusListener?.onConnected(device)
                }
            }else if (ppBleWorkState == PPBleWorkState.PPBleWorkStateDisconnected) {
                Logger.d("device_disconnected,onScaleConnectStatusListener=$onScaleConnectStatusListener")
                onScaleConnectStatusListener?.onDisconnected()
            }else if (ppBleWorkState == PPBleWorkState.PPBleWorkStateSearching) {
                Logger.d("scanning")
            } else {
                Logger.e("bluetooth_status_is_abnormal")
            }
        }

        // The system Bluetooth switch state goes to a separate listener from the device connection
        // state, so both listeners have to be set to see every event.
        override fun onSwitchStateChanged(ppBleSwitchState: PPBleSwitchState) {
            if (ppBleSwitchState == PPBleSwitchState.PPBleSwitchStateOff){
                Logger.e("system_bluetooth_disconnect")
                systemBluetoothListener?.onBluetoothOff()
            }else if (ppBleSwitchState == PPBleSwitchState.PPBleSwitchStateOn){
                Logger.d("system_blutooth_on")
                systemBluetoothListener?.onBluetoothOn()
            }else {
                Logger.e("system_bluetooth_abnormal")
            }
        }

        // MTU changes are forwarded without being checked; the missing-listener case is only
        // logged.
        override fun onMtuChanged(ppDeviceModel: PPDeviceModel?) {
            Logger.e(TAG + " monitorMtuChange")
            if (onScaleConnectStatusListener == null) {
                Logger.e("monitorMtuChange onScaleConnectStatusListener is null")
            }
            onScaleConnectStatusListener?.onMtuChanged()
        }
    }

    /**
     * Returns the object itself, so callers that expect a getInstance-style accessor reach the
     * same singleton.
     */
    val instance: DeviceManager
        get() = this

    private var systemBluetoothListener: BluetoothStateListener? = null

    private var onScaleConnectStatusListener: ScaleConnectStatusListener? = null

    fun setSystemBluetoothListener(listener: BluetoothStateListener?) {
        systemBluetoothListener = listener
    }

    fun setOnScaleConnectStatusListener(listener: ScaleConnectStatusListener?) {
        onScaleConnectStatusListener = listener
    }

    fun getScaleConnectStatusListener(): ScaleConnectStatusListener? = onScaleConnectStatusListener

    var bleManager: BleManager? = null

    /**
     * The last model reported as connected; setFishFlag, sendFunctionCommand, setUnit,
     * clearScaleData, disConnect and isBleReady all read it, and do nothing or fall back when it
     * is null.
     */
    private var deviceModel: PPDeviceModel? = null

    private var userInfo: UserInfo? = null

    fun getDeviceModel(): PPDeviceModel? = deviceModel

    fun setUserInfo(user: UserInfo?) {
        userInfo = user
    }

    fun getUserInfo(): UserInfo? = userInfo

    /**
     * The log callback is installed before the SDK starts, so the SDK's own start-up logging
     * already goes through SdkLogCallback; the BLE manager is taken only at the end, after the SDK
     * and service are initialised.
     */
    fun initSdk(context: Context, isDebug: Boolean) {
        LogCallbackHolder.setLogCallback(SdkLogCallback())
        Logger.i("DeviceManager initSdk")
        ScaleSdk.setDebugMode(isDebug)
        val lastDeviceJson = AppPreferences.getDeviceJson()
        // A stored JSON is used only when it is non-empty; for example, an empty string falls
        // through to the "Device.json" name.
        if (lastDeviceJson.length > 0) {
            Logger.i("lastDeviceJson \uff1a $lastDeviceJson")
            ScaleSdk.initSdk(context, "YOUR_APP_KEY", "YOUR_APP_SECRET", lastDeviceJson)
        } else {
            ScaleSdk.initSdk(context, "YOUR_APP_KEY", "YOUR_APP_SECRET", "Device.json")
        }
        SdkBootstrap.start()
        ScaleContextProvider.init(context)
        bleManager = BleManager.getInstance()
        ServiceInitializer.getInstance().init(context)
    }

    /**
     * Binding uses no MAC list, so the first device the SDK reports, of any type, reaches the bind
     * listener.
     */
    fun startBind(listener: BindListener?) {
        val bindCallback = BindCallback(listener)
        bleManager?.startSearch(120000, bindCallback, bleStateListener)
    }

    /**
     * A null list starts no scan at all; an empty list starts a scan whose filter can never match,
     * because contains on an empty MAC list is always false.
     */
    fun searchScaleData(deviceList: List<Device>?, scaleDataListener: ScaleDataListener, listener: OnDeviceMatchListener?) {
        if (deviceList != null) {
            val macList = ArrayList<String>(deviceList.size)
            for (device in deviceList) {
                macList.add(device.deviceMac)
            }
            // MAC matching happens later, in ScaleDataCallback, for each scan result.
            val scaleListener = ScaleDataCallback(macList, listener, scaleDataListener)
            bleManager?.startSearch(120000, scaleListener, bleStateListener)
        }
    }

    /**
     * 搜索厨房秤数据
     */
    fun searchFoodScaleData(deviceList: List<Device>?, listener: FoodScaleDataListener) {
        // Same MAC-list approach as searchScaleData, but the results are filtered by
        // FoodScaleDataCallback and sent through sendFoodScaleData.
        if (deviceList != null) {
            val macList = ArrayList<String>(deviceList.size)
            for (device in deviceList) {
                macList.add(device.deviceMac)
            }
            val scaleListener = FoodScaleDataCallback(macList, listener)
            bleManager?.startSearch(120000, scaleListener, bleStateListener)
        }
    }

    /**
     * Watches a single device; unlike the list searches, a direct-connect match here stops the
     * scan.
     */
    fun listenFoodScaleData(device: Device, listener: FoodScaleDataListener) {
        val scaleListener = DeviceDataCallback(device, listener)
        bleManager?.startSearch(120000, scaleListener, bleStateListener)
    }

    fun stopScan() {
        bleManager?.stopSearch()
    }

    /**
     * Nothing is sent unless the device config allows dual broadcast for this function type and a
     * user model is given; the unit comes from the stored weight preference.
     */
    fun triggerBroadcast(userModel: PPUserModel?, deviceModel: PPDeviceModel?) {
        if (DeviceConfigRepository.isDualBroadcastSupported(deviceModel?.deviceFuncType)) {
            val weightUnit = DeviceUtils.toUnitType(AppPreferences.getWeightUnit())
            Logger.d("触发双向广播 unit:$weightUnit deviceMac:" + deviceModel?.deviceMac)
            userModel?.let {
                ScaleManagerHolder.syncUserUnit(weightUnit, it, deviceModel)
            }
        }
    }

    /**
     * Only a Fish peripheral acts on this, and the callback is handed to FishScaleManager; with no
     * connected model, or any other peripheral type, nothing happens and the callback is never
     * called.
     */
    fun setFishFlag(type: Boolean, callback: SendStateCallback?) {
        val currentDeviceModel = deviceModel
        if (currentDeviceModel != null) {
            val peripheralType = currentDeviceModel.devicePeripheralType;
            if (peripheralType != PPScaleDefine.PPDevicePeripheralType.PeripheralEgg) {
                if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralFish) {
                    FishScaleManager.setZeroTracking(type, callback);
                }
            }
        }
    }


    /**
     * For Egg and Fish, the callback is only registered with the manager for later sends. For
     * Korre, Lorre and Morre, a time sync is sent and its completion is routed through
     * onKorreSend, onLorreSend or onMorreSend. For any other type, the callback is never called.
     */
    fun sendFunctionCommand(sendStateCallback: SendStateCallback?) {
        val currentDeviceModel = deviceModel;
        if (currentDeviceModel != null) {
            val peripheralType = currentDeviceModel.devicePeripheralType;

            if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralEgg) {
                FoodScaleManager.setUnitSendCallback(sendStateCallback);
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralFish) {
                FishScaleManager.setSendStateListener(sendStateCallback);
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralKorre) {
                KorreScaleManager.syncTime { onKorreSend(sendStateCallback, it) }
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralLorre) {
                FoodScaleDeviceManager.syncTime { onLorreSend(sendStateCallback, it) }
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralMorre) {
                MorreScaleManager.syncTime{ onMorreSend(sendStateCallback, it)}
            }
        }
    }

    /**
     * Passes PP_SEND_SUCCESS to the callback when one is given, once the Korre time sync
     * completes.
     */
    fun onKorreSend(callback: SendStateCallback?, success: Boolean) {
        callback?.onSendState(PPScaleSendState.PP_SEND_SUCCESS);
    }

    /**
     * Same completion handling for the Lorre time sync.
     */
    fun onLorreSend(callback: SendStateCallback?, success: Boolean) {
        callback?.onSendState(PPScaleSendState.PP_SEND_SUCCESS);
    }

    /**
     * Same completion handling for the Morre time sync.
     */
    fun onMorreSend(callback: SendStateCallback?, success: Boolean) {
        callback?.onSendState(PPScaleSendState.PP_SEND_SUCCESS);
    }

    /**
     * The unit actually sent is the result of DeviceUtils.getNextUnitType for the requested unit
     * and the device's deviceUnitType, not unitType directly. Korre, Lorre and Morre get a new
     * empty send callback, so their send results are dropped.
     */
    fun setUnit(unitType: PPUnitType){
        val currentDeviceModel = deviceModel;
        if(currentDeviceModel != null){
            val nextUnitType = DeviceUtils.getNextUnitType(unitType,currentDeviceModel.deviceUnitType);
            val peripheralType = currentDeviceModel.devicePeripheralType;
            if(peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralEgg) {
                FoodScaleManager.syncUnit(nextUnitType);
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralFish) {
                FishScaleManager.syncUnit(nextUnitType);
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralKorre){
                KorreScaleManager.syncUnit(nextUnitType, KorreSendCallback());
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralLorre) {
                FoodScaleDeviceManager.syncUnit(nextUnitType, LorreSendCallback());
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralMorre) {
                MorreScaleManager.syncUnit(nextUnitType, MorreSendCallback());
            }
        }

    }

    /**
     * Zeroing goes to the manager that matches the peripheral type; with no connected model, or an
     * unlisted type, no command is sent.
     */
    fun clearScaleData(){
        val currentDeviceModel = deviceModel;
        if(currentDeviceModel != null){
            val peripheralType = currentDeviceModel.devicePeripheralType;
            if(peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralEgg) {
                FoodScaleManager.sendToZero();
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralFish) {
                FishScaleManager.toZeroKitchenScale();
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralKorre){
                KorreScaleManager.resetToZero();
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralLorre) {
                FoodScaleDeviceManager.toZero();
            } else if (peripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralMorre) {
                MorreScaleManager.toZero();
            }
        }
    }

    /**
     * When the last device reports as connected, only its type-specific teardown runs. Otherwise,
     * and for connected devices of unlisted types, the generic client sequence of disconnect,
     * state 0 and remove runs instead.
     */
    fun disConnect(){
        // Reads the same private field as deviceModel below; it is used only for the log line.
        val weightDeviceModel = DeviceManager.deviceModel;
        Logger.i("DeviceManager disConnect deviceName: ${weightDeviceModel?.deviceName} ");
        val iBleClient = ScaleSdk.bleClient();
        // connect status 2 means the device is connected
        if (iBleClient != null && iBleClient.getConnectStatus(deviceModel?.deviceMac) == 2) {
            if (deviceModel?.devicePeripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralApple) {
                ScaleManager.resetScale();
            } else if (deviceModel?.devicePeripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralCoconut) {
                BodyFatScaleManager.disconnect();
            } else if (deviceModel?.devicePeripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralBorre) {
                DeviceSdkFacade.disconnectDevice();
            } else if (deviceModel?.devicePeripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralTorre) {
                DeviceController.disconnect();
            } else if (deviceModel?.devicePeripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralDorre) {
                DeviceSyncManager.releaseDevice();
            } else if (deviceModel?.devicePeripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralForre) {
                ForreScaleHelper.disconnect();
            } else if (deviceModel?.devicePeripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralKorre) {
                KorreScaleManager.closeDevice();
            } else if (deviceModel?.devicePeripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralLorre) {
                FoodScaleDeviceManager.releaseDevice();
            } else if (deviceModel?.devicePeripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralMorre) {
                MorreScaleManager.releaseDevice();
            } else {
                // Connected devices of unlisted types get the same generic cleanup that
                // disconnected devices get further down.
                ScaleSdk.bleClient()?.disconnect(deviceModel?.deviceMac);
                ScaleSdk.bleClient()?.setState(deviceModel?.deviceMac, 0);
                ScaleSdk.bleClient()?.removeDevice(deviceModel?.deviceMac ?: null);
            }
            // Returning here keeps the generic cleanup below from running a second time after a
            // type-specific teardown.
            return;
        }
        ScaleSdk.bleClient()?.disconnect(deviceModel?.deviceMac);
        ScaleSdk.bleClient()?.setState(deviceModel?.deviceMac, 0);
        ScaleSdk.bleClient()?.removeDevice(deviceModel?.deviceMac ?: null);
    }

    /**
     * Returns true when the adapter is ready. If it is not, it still returns true when the last
     * connected device reports status 2. With no client, it returns false.
     */
    fun isBleReady(): Boolean {
        if (bleManager?.isBluetoothReady == true) {
            return true
        }
        val iBleClient = ScaleSdk.bleClient() ?: return false
        return iBleClient.getConnectStatus(deviceModel?.deviceMac) == 2
    }

    /**
     * A null device or a missing client counts as not connected.
     */
    fun isDeviceConnected(device: Device?): Boolean {
        if (device == null) return false
        val iBleClient = ScaleSdk.bleClient() ?: return false
        return iBleClient.getConnectStatus(device.deviceMac) == 2
    }

    /**
     * Same check as isDeviceConnected, but takes a bare MAC; a null MAC counts as not connected.
     */
    fun isMacConnected(macAddress: String?): Boolean {
        if (macAddress == null) return false
        val iBleClient = ScaleSdk.bleClient() ?: return false
        return iBleClient.getConnectStatus(macAddress) == 2
    }

    /**
     * A null device counts as not broadcast. Otherwise the stored connect-type code is compared
     * with the broadcast type's code, so any other connect type returns true.
     */
    fun isNotBroadcast(device: Device?): Boolean {
        if (device == null) return true
        return device.deviceConnectType != PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeBroadcast.type
    }

    /**
     * The config list is read from the SDK on each call; the lookups below scan it again every
     * time.
     */
    fun getDeviceConfigList(): List<DeviceConfigVo>? {
        return ScaleSdk.getDeviceConfigs()
    }

    /**
     * Hands the whole list to the SDK, which the lookups below then read.
     */
    fun syncDeviceConfigs(deviceConfigs: MutableList<DeviceConfigVo>?) {
        ScaleSdk.setDeviceConfigs(deviceConfigs)
    }

    /**
     * Returns the first config whose name and sign both match, so later duplicates are never
     * returned; with no list, it returns null.
     */
    fun getDeviceConfigByNameSign(deviceName: String?, sign: String?): DeviceConfigVo? {
        val deviceConfigList = getDeviceConfigList() ?: return null
        for (deviceConfigVo in deviceConfigList) {
            if (deviceConfigVo.deviceName.equals(deviceName) && deviceConfigVo.sign.equals(sign)) {
                return deviceConfigVo
            }
        }
        return null
    }

    /**
     * Configs with an empty code are skipped, so a null or empty code argument can never match
     * anything.
     */
    fun getDeviceConfigByCode(code: String?): DeviceConfigVo? {
        val deviceConfigList = getDeviceConfigList() ?: return null
        for (deviceConfigVo in deviceConfigList) {
            if (!TextUtils.isEmpty(deviceConfigVo.code) && deviceConfigVo.code == code) {
                return deviceConfigVo
            }
        }
        return null
    }

    /**
     * Linear scan that returns the first config with an equal id, or null when nothing matches or
     * there is no list.
     */
    fun getDeviceConfigById(deviceId: Int?): DeviceConfigVo? {
        val deviceConfigList = getDeviceConfigList() ?: return null
        for (deviceConfigVo in deviceConfigList) {
            if (deviceConfigVo.id == deviceId) {
                return deviceConfigVo
            }
        }
        return null
    }
}
