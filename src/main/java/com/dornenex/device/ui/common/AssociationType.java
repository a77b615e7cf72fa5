/*
 * Defines two constants, HasUserInfo and NoUserInfo, and getEntries returns a Kotlin EnumEntries
 * list built once from values() when the class loads.
 */
package com.dornenex.device.ui.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AssociationType {
    HasUserInfo,
    NoUserInfo;


    @NotNull
    public static EnumEntries<AssociationType> getEntries() {
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
