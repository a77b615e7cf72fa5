/*
 * Four ECG measurement states with codes 0 to 3: not measured, measuring, success and fail.
 * getType gives the code, and getEntries gives the shared constant list.
 */
package com.dornenex.ppbase.vo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PPScaleStateEcgType {
    PP_SCALE_STATE_ECG_NO_MEASURE(0),
    PP_SCALE_STATE_ECG_MEASURING(1),
    PP_SCALE_STATE_ECG_SUCCESS(2),
    PP_SCALE_STATE_ECG_FAIL(3),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Only the constructor assigns this, and there is no setter, so each constant keeps its code
     * for the whole run.
     */
    private int type;

    private PPScaleStateEcgType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EnumEntries<PPScaleStateEcgType> getEntries() {
        return $ENTRIES;
    }
}
