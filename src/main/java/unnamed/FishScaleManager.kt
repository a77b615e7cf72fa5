/*
 * Connects a food scale over Bluetooth and turns each reading into signed, unit-labelled values
 * for a listener. The flow is: connectFoodScale stores the listener and attaches dataCallback to
 * the shared connection. The connection then reports readings to dataCallback, which forwards them
 * to foodScaleDataListener. Unit sync, zeroing, zero tracking and data requests go to the same
 * connection. Those sends are skipped silently if it has been set to null.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine.PPDeviceAccuracyType
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPScaleSendState

internal object FishScaleManager {

    /**
     * Created in init on first use; public and mutable, so every call below goes through a
     * null-safe call.
     */
    var scaleSendManager: BleDeviceConnection? = null
    var foodScaleDataListener: FoodScaleDataListener? = null

    /**
     * Runs once when the object is first accessed, before dataCallback is initialised, so it must
     * not touch dataCallback.
     */
    init {
        if (scaleSendManager == null) {
            scaleSendManager = BleDeviceConnection()
        }
    }


    /**
     * The listener, device and data callback are set before connectDevice, so results arriving
     * during the connection reach this object's listener.
     */
    fun connectFoodScale(
        deviceModel: PPDeviceModel,
        onScaleDataListener: FoodScaleDataListener,
        connectStatusListener: ScaleConnectStatusListener?
    ) {
        this.foodScaleDataListener = onScaleDataListener
        scaleSendManager?.setDevice(deviceModel)
        scaleSendManager?.setDataChangeListener(dataCallback)
        DeviceManager.setOnScaleConnectStatusListener(connectStatusListener)
        scaleSendManager?.connectDevice(deviceModel, DeviceManager.bleStateListener)
    }

    val dataCallback = object : FoodScaleCallback {
        override fun onScaleDataReceived(
            lfFoodScaleGeneral: LFFoodScaleGeneral,
            model: PPDeviceModel?
        ) {
            //-的话，当前重量值为负数
            val isPositive = if (1 == lfFoodScaleGeneral.thanZero) 1 else -1
            // The magnitude is always positive, and the sign comes from thanZero: lfWeightKg 2.5
            // with thanZero 1 gives 2.5, while thanZero 0 gives -2.5.
            val weight = lfFoodScaleGeneral.lfWeightKg * isPositive
            val weightFormatData =
                DeviceUtils.formatFoodValue(lfFoodScaleGeneral, model)
            val unit = lfFoodScaleGeneral.unit
            val unitText = DeviceUtils.getUnitLabel(unit)
            // This branch runs only when model is non-null with one-decimal accuracy, and the
            // weight is rounded: -2.46 becomes about -2.5.
            if (model?.deviceAccuracyType == PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01) {
                foodScaleDataListener?.onProcessData(
                    UnitConverter.roundToOneDecimal(weight),
                    weightFormatData,
                    unitText,
                    lfFoodScaleGeneral.unit,
                    model.deviceConnectType.type,
                    lfFoodScaleGeneral
                )
            } else {
                // Otherwise the weight is passed unrounded, and a null model falls back to the
                // type value of PPDeviceAccuracyTypePoint01G.
                foodScaleDataListener?.onProcessData(
                    weight,
                    weightFormatData,
                    unitText,
                    lfFoodScaleGeneral.unit,
                    model?.deviceConnectType?.type
                        ?: PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type,
                    lfFoodScaleGeneral
                )
            }
        }

        // A reading that arrives with the connection is converted and delivered exactly like
        // onScaleDataReceived, so the listener sees no difference.
        override fun onScaleConnected(lfFoodScaleGeneral: LFFoodScaleGeneral, model: PPDeviceModel?) {
            //-的话，当前重量值为负数
            val isPositive = if (1 == lfFoodScaleGeneral.thanZero) 1 else -1
            val weight = lfFoodScaleGeneral.lfWeightKg * isPositive
            val weightFormatData = DeviceUtils.formatFoodValue(lfFoodScaleGeneral, model)
            val unit = lfFoodScaleGeneral.unit
            val unitText = DeviceUtils.getUnitLabel(unit)
            if (model?.deviceAccuracyType == PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01) {
                foodScaleDataListener?.onProcessData(
                    UnitConverter.roundToOneDecimal(weight),
                    weightFormatData,
                    unitText,
                    lfFoodScaleGeneral.unit,
                    model.deviceConnectType.type,
                    lfFoodScaleGeneral
                )
            } else {
                foodScaleDataListener?.onProcessData(
                    weight,
                    weightFormatData,
                    unitText,
                    lfFoodScaleGeneral.unit,
                    model?.deviceConnectType?.type
                        ?: PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type,
                    lfFoodScaleGeneral
                )
            }
        }


        // A device update is reported to the listener only as a data error; the model is not used.
        override fun onDeviceUpdated(model: PPDeviceModel?) {
            foodScaleDataListener?.onDataError()
        }

    }


    /**
     * The result is only logged, by SyncUnitSendListener.
     */
    fun syncUnit(unitType: PPUnitType?) {
        scaleSendManager?.sendUnitType(unitType, SyncUnitSendListener())
    }

    /**
     * The result is only logged, by ToZeroSendListener.
     */
    fun toZeroKitchenScale() {
        scaleSendManager?.sendResetCommand(ToZeroSendListener())
    }

    /**
     * Any state other than PP_SEND_SUCCESS, including null, is logged as a failure.
     */
    private class ToZeroSendListener : SendStateCallback {
        override fun onSendState(state: PPScaleSendState?) {
            if (state === PPScaleSendState.PP_SEND_SUCCESS) {
                FoodScaleManager.logMessage("toZeroKitchenScale send success")
            } else {
                FoodScaleManager.logMessage("toZeroKitchenScale send fail")
            }
        }
    }

    /**
     * Same rule as ToZeroSendListener: a null or non-success state logs as fail.
     */
    private class SyncUnitSendListener : SendStateCallback {
        override fun onSendState(state: PPScaleSendState?) {
            if (state === PPScaleSendState.PP_SEND_SUCCESS) {
                FoodScaleManager.logMessage("syncUnit send success")
            } else {
                FoodScaleManager.logMessage("syncUnit send fail")
            }
        }
    }


    /**
     * Although named as a setter, it forwards the listener to the connection's requestData call
     * and stores nothing here.
     */
    fun setSendStateListener(listener: SendStateCallback?) {
        scaleSendManager?.requestData(listener)
    }

    /**
     * The caller's listener receives the send state directly; nothing is logged here.
     */
    fun setZeroTracking(enabled: Boolean, listener: SendStateCallback?) {
        scaleSendManager?.sendSwitch(enabled, listener)
    }
}
