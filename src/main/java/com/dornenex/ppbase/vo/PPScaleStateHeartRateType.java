/*
 * Four heart-rate measurement states with codes 0 to 3: not measured, measuring, success and fail.
 * getType returns the code, and getEntries returns the constant list built at class load.
 */
package com.dornenex.ppbase.vo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PPScaleStateHeartRateType {
    PP_SCALE_STATE_HEARTRATE_NO_MEASURE(0),
    PP_SCALE_STATE_HEARTRATE_MEASURING(1),
    PP_SCALE_STATE_HEARTRATE_SUCCESS(2),
    PP_SCALE_STATE_HEARTRATE_FAIL(3),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * No lookup from a code back to a constant exists here. A caller decoding a code must scan
     * getEntries and compare getType, and it finds no match for codes outside 0 to 3.
     */
    private int type;

    private PPScaleStateHeartRateType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EnumEntries<PPScaleStateHeartRateType> getEntries() {
        return $ENTRIES;
    }
}
