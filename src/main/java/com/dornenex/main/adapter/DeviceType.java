/*
 * Device kinds, each carrying a fixed integer code from 0 to 5 that follows declaration order;
 * getValue returns the code, and getEntries returns the list of all six constants, built once from
 * values().
 */
package com.dornenex.main.adapter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DeviceType {
    WEIZHI(0),
    TIZHICHENG(1),
    TIZHONGCHEGN(2),
    YINGERCHENG(3),
    CHUFANGCHEGN(4),
    LANYAWIFICHENG(5);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<DeviceType> getEntries() {
        return $ENTRIES;
    }

}
