package com.dornenex.ppbase.vo

/**
 * 设备当前的状态
 */
class PPScaleState {
    // heartRate状态
    var heartRateType: PPScaleStateHeartRateType =
        PPScaleStateHeartRateType.PP_SCALE_STATE_HEARTRATE_NO_MEASURE

    // ecg状态
    var ecgType: PPScaleStateEcgType =
        PPScaleStateEcgType.PP_SCALE_STATE_ECG_NO_MEASURE

    // impedance状态
    var impedanceType: PPScaleStateImpedanceType =
        PPScaleStateImpedanceType.PP_SCALE_STATE_IMPEDANCE_NO_MEASURE

    // weight状态
    var weightType: PPScaleStateWeightType =
        PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_PROCESSING

    // 模式提示 状态
    var measureModeType: PPScaleStateMeasureModeType =
        PPScaleStateMeasureModeType.PP_SCALE_STATE_MEASURE_MODE

    // 圈零 状态
    var captureZeroType: PPScaleStateCaptureZeroType =
        PPScaleStateCaptureZeroType.PP_SCALE_STATE_CAPTURE_ZERO_ING

    // 测量结果 状态
    var measureResultType: PPScaleStateMeasureResultType =
        PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_PROCESSING

    // 电量状态
    var powerType: PPScaleStatePowerType =
        PPScaleStatePowerType.PP_SCALE_STATE_POWER_OFF

    /** 站位状态  */
    var footState =
        PPScaleFootState.PPScaleFootStateNotMeasured

}
