/*
 * Connects a food scale over BLE through one shared BleScaleConnection and forwards its readings
 * to one registered FoodScaleDataListener. startDataListening must run first: it stores the
 * listener, gives the connection the device and scaleCallback, registers the connection-status
 * listener and connects. Each reading passes through scaleCallback, which signs the weight,
 * formats it, looks up a unit label and calls onProcessData. syncUnit and sendToZero send commands
 * whose results are only logged. Both fields are shared, and each start call replaces the
 * listener.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPScaleSendState

object FoodScaleManager {
    var foodScaleDataListener: FoodScaleDataListener? = null

    var scaleManager: BleScaleConnection? = null

    init {
        // The init block runs once, on first access, when scaleManager is still null, so a
        // connection is always created there; the var can still be replaced later.
        if (scaleManager == null) { // Initialize only when not set yet
            scaleManager = BleScaleConnection()
        }
    }

    fun logMessage(msg: String) {
        Logger.d( "msg:$msg")
    }

    /* Set unit */
    fun syncUnit(deviceUnit: PPUnitType?) {
        // The send result is only logged by SyncUnitSendCallback and is not passed back to the
        // caller.
        scaleManager?.setUnit(deviceUnit, SyncUnitSendCallback())
    }

    /**
     * Passes cb to readDeviceInfo on the connection; no unit is set here.
     */
    fun setUnitSendCallback(cb: SendStateCallback?) {
        scaleManager?.readDeviceInfo(cb)
    }

    /* On data change. */
    val scaleCallback: FoodScaleCallback = object : FoodScaleCallback {
        override fun onScaleConnected(lfFoodScaleGeneral: LFFoodScaleGeneral, deviceModel: PPDeviceModel?) {
            // A flag of 1 keeps the weight as is, any other value negates it; e.g. 0.25 with flag
            // 0 becomes -0.25.
            val lfWeightKg = lfFoodScaleGeneral.getLfWeightKg() * if (lfFoodScaleGeneral.getThanZero() == 1) 1.0 else -1.0
            val tempValue = DeviceUtils.formatFoodValue(lfFoodScaleGeneral, deviceModel)
            val unit = lfFoodScaleGeneral.getUnit()
            val title: String = DeviceUtils.getUnitLabel(unit)

            // With a null device model the reading is dropped and the listener is not called.
            if (deviceModel != null) {
                when {
                    // Only the Point01 accuracy type passes the weight through roundToOneDecimal;
                    // every other type forwards the signed weight unchanged.
                    deviceModel.getDeviceAccuracyType() == PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01 -> {
                        foodScaleDataListener?.onProcessData(
                            UnitConverter.roundToOneDecimal(lfWeightKg), tempValue, title, lfFoodScaleGeneral.getUnit(), deviceModel.getDeviceConnectType().getType(), lfFoodScaleGeneral
                        )
                    }
                    else -> {
                        foodScaleDataListener?.onProcessData(
                            lfWeightKg, tempValue, title, lfFoodScaleGeneral.getUnit(), deviceModel.getDeviceConnectType().getType(), lfFoodScaleGeneral
                        )
                    }
                }
            }
        }

        override fun onDeviceUpdated(deviceModel: PPDeviceModel?) {
            // A device update is reported to the listener as a data error.
            foodScaleDataListener?.onDataError()
        }

        override fun onScaleDataReceived(lfFoodScaleGeneral: LFFoodScaleGeneral, deviceModel: PPDeviceModel?) {
            // Runs the same steps as onScaleConnected, so both events produce identical listener
            // calls.
            val lfWeightKg = lfFoodScaleGeneral.getLfWeightKg() * if (lfFoodScaleGeneral.getThanZero() == 1) 1.0 else -1.0
            val tempValue = DeviceUtils.formatFoodValue(lfFoodScaleGeneral, deviceModel)
            val unit = lfFoodScaleGeneral.getUnit()
            val title: String =  DeviceUtils.getUnitLabel(unit)

            if (deviceModel != null) {
                when {
                    deviceModel.getDeviceAccuracyType() == PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01 -> {
                        foodScaleDataListener?.onProcessData(
                            UnitConverter.roundToOneDecimal(lfWeightKg), tempValue, title, lfFoodScaleGeneral.getUnit(), deviceModel.getDeviceConnectType().getType(), lfFoodScaleGeneral
                        )
                    }
                    else -> {
                        foodScaleDataListener?.onProcessData(
                            lfWeightKg, tempValue, title, lfFoodScaleGeneral.getUnit(), deviceModel.getDeviceConnectType().getType(), lfFoodScaleGeneral
                        )
                    }
                }
            }
        }
    }

    /* Begin listening for scale data. */
    fun startDataListening(deviceModel: PPDeviceModel, onScaleDataListener: FoodScaleDataListener, connectionListener: ScaleConnectStatusListener?) {
        // The listener and data callback are set before connectDevice so readings arriving right
        // after connecting are not lost.
        foodScaleDataListener = onScaleDataListener
        scaleManager?.setDevice(deviceModel)
        scaleManager?.setDataChangeListener(scaleCallback)
        // Replaces any connection-status listener held by DeviceManager.
        DeviceManager.setOnScaleConnectStatusListener(connectionListener)
        scaleManager?.connectDevice(deviceModel, DeviceManager.bleStateListener)
    }

    /* Zeroing. */
    fun sendToZero() {
        // The zeroing result is only logged by ToZeroSendCallback.
        scaleManager?.requestSettings(ToZeroSendCallback())
    }

    /* Sending a callback to the zeroing result. */
    internal class ToZeroSendCallback : SendStateCallback {
        /**
         * Any state other than PP_SEND_SUCCESS, including null, is logged as a failure.
         */
        override fun onSendState(state: PPScaleSendState?) {
            if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                logMessage("toZeroKitchenScale send success")
            } else {
                logMessage("toZeroKitchenScale send fail")
            }
        }
    }

    /* Send unit. */
    internal class SyncUnitSendCallback : SendStateCallback {
        override fun onSendState(state: PPScaleSendState?) {
            // Any state other than PP_SEND_SUCCESS, including null, is logged as a failure.
            if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                logMessage("syncUnit send success")
            } else {
                logMessage("syncUnit send fail")
            }
        }
    }
}
