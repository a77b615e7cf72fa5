package com.dornenex.ppbase.vo;

/** Foot-length measurement stage reported by scales with a foot sensor. */
public enum PPScaleFootState {
    PPScaleFootStateNotMeasured,
    PPScaleFootStatePrepare,
    PPScaleFootStateMeasuring,
    PPScaleFootStateMeasurementSuccessful
}
