/*
 * Four weight states with codes 0 to 3: processing, locked, overweight and leaving the scale.
 * getType returns the code, and getEntries returns the fixed constant list.
 */
package com.dornenex.ppbase.vo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 体重状态监听
 */
public enum PPScaleStateWeightType {

    PP_SCALE_STATE_WEIGHT_PROCESSING(0),
    PP_SCALE_STATE_WEIGHT_LOCK(1),
    PP_SCALE_STATE_WEIGHT_OVERWEIGHT(2),
    PP_SCALE_STATE_WEIGHT_LEAVE_SCALE(3),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * The codes are unique and contiguous from 0, matching ordinal(), but only getType stays tied
     * to the constant rather than to its position.
     */
    private int type;

    private PPScaleStateWeightType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EnumEntries<PPScaleStateWeightType> getEntries() {
        return $ENTRIES;
    }
}
