/*
 * Names two standards, Asia and WHO, each carrying an int code (0 and 1) returned by getValue;
 * getEntries lists both in declaration order.
 */
package com.dornenex.ppcalculate.vo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PPStandardType {
    PPStandardTypeAsia(0),
    PPStandardTypeWHO(1);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    PPStandardType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<PPStandardType> getEntries() {
        return $ENTRIES;
    }
}
