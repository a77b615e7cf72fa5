/*
 * Two device avatar variants, with the constants exposed as a Kotlin EnumEntries list built once
 * from values().
 */
package com.dornenex.mvpbase.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum  PPDeviceAvatarTypeTorre {

    PPDeviceAvatarTypeTorreV1,

    PPDeviceAvatarTypeTorreV2;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PPDeviceAvatarTypeTorre> getEntries() {
        return $ENTRIES;
    }
}
