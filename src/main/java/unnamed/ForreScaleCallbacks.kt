/*
 * Three extensions on ForreScaleHelper build the adapters the scale SDK calls: a scale-data
 * listener, a monitor (light) callback and a mode and device-info callback. Each adapter mostly
 * passes an event on to one of the helper's listener properties (scaleDataListener,
 * deviceInfoListener, modeChangeListener, onSetDeviceModeSwitchListener), dropping the
 * PPDeviceModel argument where the target takes none, and logs through the helper's log. The
 * properties are read when each event arrives. A listener set or replaced after the adapter is
 * built therefore still receives later events, and a null listener makes the event a no-op. Events
 * that are not passed on are either only logged or left to the interface's own default through
 * super.
 */
package unnamed

import android.annotation.SuppressLint
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.vo.PPBodyFatInScaleVo
import com.dornenex.ppbase.vo.PPScaleFootState
import com.dornenex.ppbase.vo.PPScaleState
import com.dornenex.ppbase.vo.PPUnitType

/**
 * Connect, ready, impedance, scan start and shutdown go to scaleDataListener with only the body
 * model; a disconnect reaches no listener because its body is empty.
 */
fun ForreScaleHelper.toScaleListener(): ScaleDataChangeListener {
    return object : ScaleDataChangeListener {
        override fun onDeviceConnected(bodyBaseModel: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {
            scaleDataListener?.onDeviceConnected(bodyBaseModel)
        }

        override fun onDeviceDisconnected(
            bodyBaseModel: PPBodyBaseModel?,
            deviceModel: PPDeviceModel?
        ) {
        }

        override fun onDeviceReady(bodyBaseModel: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {
            scaleDataListener?.onDeviceReady(bodyBaseModel)
        }

        override fun onImpedanceFatting() {
            scaleDataListener?.onImpedanceFatting()
        }

        override fun onBodyFatResult(vo: PPBodyFatInScaleVo?) {
            super.onBodyFatResult(vo)
        }

        /**
         * Each raw sample array is appended to SampleBuffer under its dataType instead of being
         * passed to scaleDataListener.
         */
        override fun onRawData(dataType: Int, rawData: IntArray) {
            SampleBuffer.append(dataType, rawData)
        }

        override fun onFootStateChanged(state: PPScaleFootState?, footLen: Int) {
            super.onFootStateChanged(state, footLen)
        }

        override fun onScanStarted() {
            scaleDataListener?.onScanStarted()
        }

        override fun onProgress(progress: Int, unitValue: Int) {
            super.onProgress(progress, unitValue)
        }

        override fun onScaleStateChanged(state: PPScaleState?) {
            super.onScaleStateChanged(state)
        }

        override fun onDeviceShutdown() {
            scaleDataListener?.onDeviceShutdown()
        }
    }
}

/**
 * Only light-value changes reach a listener (deviceInfoListener); revise and reset results are
 * logged and go no further, and the monitor events keep the interface defaults.
 */
fun ForreScaleHelper.toMonitorListener(): DeviceCallback {
    return object : DeviceCallback {
        override fun onLightValueChange(light: Int) {
            log("monitorLightValueChange light：$light")
            deviceInfoListener?.onLightValueChanged(light)
        }

        override fun onLightReviseSuccess() {
            log("monitorLightReviseSuccess")
        }

        override fun onLightReviseFail() {
            log("monitorLightReviseFail")
        }

        override fun onResetStateSuccess() {
            log("monitorResetStateSuccess")
        }

        override fun onResetStateFail() {
            log("monitorResetStateFail")
        }


        override fun onMonitorEnabled(type: Boolean) {
            super.onMonitorEnabled(type)
        }

        override fun onMonitorSwitch(type: Boolean) {
            super.onMonitorSwitch(type)
        }

        override fun onMonitorStart() {
            super.onMonitorStart()
        }

        override fun onMonitorStop() {
            super.onMonitorStop()
        }

        override fun onIntEvent(event: Int) {
            super.onIntEvent(event)
        }

        override fun onListEvent(event: MutableList<Int>?) {
            super.onListEvent(event)
        }
    }
}

/**
 * Adapts mode, bind, RGB light, device-info and battery events; the SuppressLint only silences the
 * lint indentation check on this function.
 */
@SuppressLint("SuspiciousIndentation")
fun ForreScaleHelper.toDeviceListener(): ColorModeCallback {
    return object : ColorModeCallback {
        override fun onModeChanged(state: Int, value: Int, unit: PPUnitType?) {
            modeChangeListener?.onModeChanged(state, value, unit)
        }

        /**
         * State 1 is logged as the heart-rate setting and ends with onFinished; any other state
         * reports onSwitched. In both cases success means result 0: state 1 with result 0 gives
         * onFinished(true), and state 2 with result 5 gives onSwitched(false).
         */
        override fun onModeSet(state: Int, result: Int) {
            if (state == 1) {
                if (result == 0) {
                    log("setting Heartrate success")
                } else {
                    log("setting Heartrate fail")
                }
                onSetDeviceModeSwitchListener?.onFinished(result == 0)
            } else {
                onSetDeviceModeSwitchListener?.onSwitched(result == 0)
            }
        }

        override fun onModeDefault() {
            super.onModeDefault()
        }

        /**
         * Both branches end by sending onSafeModuleChanged(result == 0); they differ only in the
         * log text, which reads success/fail for state 1 and on/off for other states. For example,
         * state 0 with result 1 logs "maternity mode is off" and sends false.
         */
        override fun onMaternityMode(state: Int, result: Int) {
            if (state == 1) {
                if (result == 0) {
                    onSetDeviceModeSwitchListener?.onSafeModuleChanged(true)
                    log("maternity mode success")
                } else {
                    log("maternity mode fail")
                    onSetDeviceModeSwitchListener?.onSafeModuleChanged(false)
                }
            } else {
                if (result == 0) {
                    log("maternity mode is on")
                } else {
                    log("maternity mode is off")
                }
                onSetDeviceModeSwitchListener?.onSafeModuleChanged(result == 0)
            }
        }

        /**
         * Bind state, bind failure and bind events go to modeChangeListener after logging; their
         * numbers are not interpreted here.
         */
        override fun onBindState(state: Int, result: Int) {
            log("bindStateCallBack type $state state$result")
            modeChangeListener?.onBindState(state, result)
        }

        override fun onBindFail() {
            log("bindStateCallBackFail")
            modeChangeListener?.onBindFail()
        }

        override fun onRgbModeRead(
            lightEnable: Int,
            lightMode: Int,
            defaultHex: String,
            againHex: String,
            lossHex: String,
        ) {
            log("getRGBModeCallBack lightEnable:$lightEnable lightMode:$lightMode defaultHex:$defaultHex againHex:$againHex lossHex:$lossHex")
            modeChangeListener?.onLightConfigRead(
                lightEnable,
                lightMode,
                defaultHex,
                againHex,
                lossHex,
            )
        }

        override fun onBindEvent(event: Int) {
            modeChangeListener?.onBindEvent(event)
        }

        /**
         * A null device is only logged; otherwise DeviceUtils.toDevice converts the SDK model
         * before deviceInfoListener receives it.
         */
        override fun onDeviceInfoRead(device: PPDeviceModel?) {
            log("readDeviceInfoComplete $device")
            if (device != null) deviceInfoListener?.onDeviceInfo(
                DeviceUtils.toDevice(
                    device
                )
            )
        }

        override fun onModeNoop(state: Int) {}

        override fun onModeDefaultInt(value: Int) {
            super.onModeDefaultInt(value)
        }

        override fun onTypeDefault(typeDefault: Int, statusDefault: Int) {
            super.onTypeDefault(typeDefault, statusDefault)
        }

        override fun onStateDefault(value1: Int, value2: Int) {
            super.onStateDefault(value1, value2)
        }

        /**
         * The power value read from the device is passed on unchanged as the battery level.
         */
        override fun onPowerRead(power: Int) {
            log("readDevicePower power:$power")
            deviceInfoListener?.onBatteryLevel(power)
        }

        override fun onBindSuccessDefault() {
            super.onBindSuccessDefault()
        }

        /**
         * The measure-start state is only logged.
         */
        override fun onStartMeasureState(state: Int) {
            log("startMeasureCallBack state $state")
        }
    }
}
