/*
 * Four impedance measurement states with codes 0 to 3: not measured, measuring, success and fail.
 * Each constant exposes its code through getType, and getEntries returns all four as one list.
 */
package com.dornenex.ppbase.vo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 阻抗状态监听
 */
public enum PPScaleStateImpedanceType {

    PP_SCALE_STATE_IMPEDANCE_NO_MEASURE(0),
    PP_SCALE_STATE_IMPEDANCE_MEASURING(1),
    PP_SCALE_STATE_IMPEDANCE_SUCCESS(2),
    PP_SCALE_STATE_IMPEDANCE_FAIL(3),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private int type;

    /**
     * This constructor has no private modifier, but enum constructors are implicitly private, so
     * the set stays fixed at these four constants.
     */
    PPScaleStateImpedanceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EnumEntries<PPScaleStateImpedanceType> getEntries() {
        return $ENTRIES;
    }
}
