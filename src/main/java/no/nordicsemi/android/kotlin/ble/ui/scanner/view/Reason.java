/*
 * Lists the reasons a device link can end, as four constants, and exposes them in declaration
 * order through a cached EnumEntries list.
 */
package no.nordicsemi.android.kotlin.ble.ui.scanner.view;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Reason {
    USER,
    UNKNOWN,
    LINK_LOSS,
    MISSING_SERVICE;

    /**
     * Built once from values() when the class loads, so each getEntries call returns the same list
     * instead of copying the array.
     */
    private static final EnumEntries<Reason> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<Reason> getEntries() {
        return $ENTRIES;
    }
}
