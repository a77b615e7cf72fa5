/*
 * Two states for a weighing: code 0 while it is processing and code 1 once it has finished.
 * getType gives the code, and getEntries gives the constant list.
 */
package com.dornenex.ppbase.vo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 测量体重过程中及测量结束后的状态
 */
public enum PPScaleStateMeasureResultType {
    PP_SCALE_STATE_MEASURE_RESULT_PROCESSING(0),
    PP_SCALE_STATE_MEASURE_RESULT_FINISH(1),
    ;
    /**
     * Initialized from values() during class loading, after both constants exist, so the list
     * holds them in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private int type;

    private PPScaleStateMeasureResultType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EnumEntries<PPScaleStateMeasureResultType> getEntries() {
        return $ENTRIES;
    }
}
