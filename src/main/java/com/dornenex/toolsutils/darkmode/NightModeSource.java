/*
 * Two constants name a night-mode source, app setting or system; getEntries returns both as one
 * cached list.
 */
package com.dornenex.toolsutils.darkmode;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NightModeSource {
    APP_SETTING,
    SYSTEM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<NightModeSource> getEntries() {
        return $ENTRIES;
    }
}
