// Stand-in for the part of the vendor's scale SDK that serves the Lorre and Korre kitchen scales and the Morre coffee
// scale where the tree defines no frame: the clock set, the Morre coffee-state notification, brew-ratio answer and Wi-Fi OTA (their device
// info, battery and log go through BaseScaleDelegate to TorreSdkStandIn). Outside code that no registry serves,
// talking to a device. Each command works on the stand-in scale's own state (StandInScale) through ScaleSdkStandIn
// and answers on the main looper; a scale that is absent or not connected answers the failure event of the callback
// the app handed in.
package unnamed

import com.dornenex.ppbase.PPScaleDefine
import com.norveto.ppscale.business.morre.MorreProtocolHandler
import com.norveto.ppscale.business.morre.PPMorreState
import com.norveto.ppscale.util.UnitUtil
import com.norveto.ppscale.vo.PPCoffeeScaleDataModel
import com.norveto.ppscale.vo.PPScaleSendState

object KitchenSdkStandIn {

    /** Sets the scale's clock: the send state, then the scale's answer to the time listener. */
    fun syncTime(mac: String?, time: Long, sendState: SendStateCallback?, result: BooleanResultCallback?) =
        ScaleSdkStandIn.command(mac, { s ->
            s.clockMillis = time
            sendState?.onSendState(PPScaleSendState.PP_SEND_SUCCESS)
            result?.onResult(true)
        }, { sendState?.onSendState(PPScaleSendState.PP_DEVICE_NO_CONNECT) })

    /** The scale's answer to a brew-ratio command (57 02, its answer frame is not in the tree): whether it holds that ratio. */
    fun brewRatioAnswer(mac: String?, ratio: Double, result: ((Boolean) -> Unit)?) = SendStateCallback { state ->
        if (state != PPScaleSendState.PP_SEND_SUCCESS) result?.invoke(false)
        else ScaleSdkStandIn.command(mac, { s -> result?.invoke(s.brewRatio == ratio) }, { result?.invoke(false) })
    }

    /** A Wi-Fi OTA of the coffee scale (ScaleSdkStandIn.userOta): start, progress, success; onFailed(0) when it cannot take it. */
    fun userOta(mac: String?, listener: OtaCallback?) = ScaleSdkStandIn.userOta(mac,
        { listener?.onStart() }, { listener?.onFailed(0) }, { listener?.onProgress(it) }, { listener?.onSuccess() })

    /** The coffee scale's brewing state and live weight, to a connected phone's coffee listener. */
    fun notifyCoffeeState(s: StandInScale) = ScaleSdkStandIn.command(s.mac, {
        val step = if (s.config.deviceAccuracyType == PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type) 10.0 else 1.0
        val data = PPCoffeeScaleDataModel()
        data.weight = Math.abs(s.foodWeight) / step
        data.isPlus = s.foodWeight >= 0
        data.unit = UnitUtil.unitKorre2PPUnit(s.kitchenUnitCode.toByte())
        data.weightStatus = if (s.locked) PPMorreState.PPWeightStatus.STABLE else PPMorreState.PPWeightStatus.REAL_TIME
        data.currentMode = PPMorreState.PPCoffeeCurrentMode.fromValue(s.coffeeMode)
        data.coffeeStage = PPMorreState.PPCoffeeStage.fromValue(s.coffeeStage)
        data.timerDuration = s.coffeeTimer
        data.flowRate = s.coffeeFlowRate
        data.brewRatio = s.brewRatio
        data.coffeeWeight = s.coffeePowder
        data.totalWaterWeight = s.coffeeWater
        data.coffeeLiquidWeight = data.weight
        // the brew measured: liquid in the cup to powder (18 g -> 36 g: 2.0, to 0.1 as the set ratio), and what went
        // off with the grounds (powder and water that did not reach the cup; the cup itself was tared)
        data.coffeeWaterRatio = if (s.coffeePowder > 0) Math.round(data.weight / s.coffeePowder * 10) / 10.0 else 0.0
        data.removedWeight = s.coffeePowder + s.coffeeWater - data.weight
        data.cupWeight = s.cupWeight
        MorreProtocolHandler.getInstance().onCoffeeData(data)
    }, {})
}
