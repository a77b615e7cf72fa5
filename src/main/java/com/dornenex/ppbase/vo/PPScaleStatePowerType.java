/*
 * Power states: on is code 0 and off is code 1, so a zero code means on, not off. getEntries lists
 * both constants.
 */
package com.dornenex.ppbase.vo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 电源开关状态
 */
public enum PPScaleStatePowerType {

    PP_SCALE_STATE_POWER_ON(0),
    PP_SCALE_STATE_POWER_OFF(1),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private int type;

    /**
     * Implicitly private, as in every enum, so no further power states can be created at runtime.
     */
    PPScaleStatePowerType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EnumEntries<PPScaleStatePowerType> getEntries() {
        return $ENTRIES;
    }
}
