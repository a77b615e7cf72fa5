/*
 * Defines the constants Renew, Delete and Empty, and getEntries returns a Kotlin EnumEntries list
 * built once from values() when the class loads.
 */
package com.dornenex.device.adapter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ItemType {
    Renew,
    Delete,
    Empty;


    @NotNull
    public static EnumEntries<ItemType> getEntries() {
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
