/*
 * Defines the row kinds Title, Add, Delete and OtherUserDelete, and getEntries returns a Kotlin
 * EnumEntries list built once from values().
 */
package com.dornenex.device.adapter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KorreUserManagerItemType {
    Title,
    Add,
    Delete,
    OtherUserDelete;


    @NotNull
    public static EnumEntries<KorreUserManagerItemType> getEntries() {
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
