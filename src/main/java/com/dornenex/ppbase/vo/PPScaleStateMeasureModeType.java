/*
 * Two modes with codes 0 and 1, read through getType. getEntries returns both constants as one
 * list that all callers share.
 */
package com.dornenex.ppbase.vo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 进入测量模式或是砝码测量模式
 */
public enum PPScaleStateMeasureModeType {

    PP_SCALE_STATE_MEASURE_MODE(0),
    PP_SCALE_STATE_CALIBRATION_MODE(1),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Reordering the constants would shift ordinal() but not these codes, so anything exchanged
     * outside the program should rely on getType.
     */
    private int type;

    private PPScaleStateMeasureModeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EnumEntries<PPScaleStateMeasureModeType> getEntries() {
        return $ENTRIES;
    }
}
