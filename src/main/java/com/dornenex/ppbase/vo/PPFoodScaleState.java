/*
 * Holds the six state values decoded from one kitchen-scale frame as mutable properties. Each
 * starts at a non-null default, so a fresh object reports PP_SCALE_STATE_CAPTURE_ZERO_ING, the
 * processing weight and result states, power off and PPNutritionalScaleModeWeight. Setters store
 * any value given, null included, so a reader sees null only after a caller has set it.
 */
package com.dornenex.ppbase.vo;

/**
 * State flags of a kitchen scale's weight frame (see ScaleProtocolCodec.parseFoodScaleState).
 */
public class PPFoodScaleState implements java.io.Serializable {

    private PPScaleStateCaptureZeroType captureZeroType = PPScaleStateCaptureZeroType.PP_SCALE_STATE_CAPTURE_ZERO_ING;
    private PPScaleStateMeasureModeType measureModeType = PPScaleStateMeasureModeType.PP_SCALE_STATE_MEASURE_MODE;
    /**
     * Until a frame sets them, weightType and measureResultType hold their PROCESSING values, so a
     * new object never reports a finished reading.
     */
    private PPScaleStateWeightType weightType = PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_PROCESSING;
    private PPScaleStateMeasureResultType measureResultType = PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_PROCESSING;
    private PPScaleStatePowerType powerType = PPScaleStatePowerType.PP_SCALE_STATE_POWER_OFF;
    private PPNutritionalScaleMode scaleMode = PPNutritionalScaleMode.PPNutritionalScaleModeWeight;

    public PPScaleStateCaptureZeroType getCaptureZeroType() {
        return captureZeroType;
    }

    public void setCaptureZeroType(PPScaleStateCaptureZeroType captureZeroType) {
        this.captureZeroType = captureZeroType;
    }

    public PPScaleStateMeasureModeType getMeasureModeType() {
        return measureModeType;
    }

    public void setMeasureModeType(PPScaleStateMeasureModeType measureModeType) {
        this.measureModeType = measureModeType;
    }

    public PPScaleStateWeightType getWeightType() {
        return weightType;
    }

    public void setWeightType(PPScaleStateWeightType weightType) {
        this.weightType = weightType;
    }

    public PPScaleStateMeasureResultType getMeasureResultType() {
        return measureResultType;
    }

    public void setMeasureResultType(PPScaleStateMeasureResultType measureResultType) {
        this.measureResultType = measureResultType;
    }

    public PPScaleStatePowerType getPowerType() {
        return powerType;
    }

    public void setPowerType(PPScaleStatePowerType powerType) {
        this.powerType = powerType;
    }

    public PPNutritionalScaleMode getScaleMode() {
        return scaleMode;
    }

    /**
     * No null check: after setScaleMode(null), getScaleMode returns null instead of the
     * weight-mode default.
     */
    public void setScaleMode(PPNutritionalScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }


}
