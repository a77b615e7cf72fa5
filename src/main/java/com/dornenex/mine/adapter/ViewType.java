/*
 * Two view kinds, IMAGE and ADDIMAGE; getEntries returns both as a list built once at class load.
 */
package com.dornenex.mine.adapter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ViewType {

    IMAGE,
    ADDIMAGE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ViewType> getEntries() {
        return $ENTRIES;
    }
}
