/*
 * Names two scale modes, weight and food, each paired with a fixed int code (0 and 1) that getType
 * returns. getEntries exposes the constants as a Kotlin EnumEntries list.
 */
package com.dornenex.ppbase.vo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PPNutritionalScaleMode {
    PPNutritionalScaleModeWeight(0),
    PPNutritionalScaleModeFood(1),
    ;

    /**
     * Built once when the class loads, so getEntries gives every caller the same list, whereas
     * values() returns a fresh array on each call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private int type;

    private PPNutritionalScaleMode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EnumEntries<PPNutritionalScaleMode> getEntries() {
        return $ENTRIES;
    }
}
