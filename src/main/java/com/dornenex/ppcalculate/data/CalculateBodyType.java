/*
 * Lists four body calculation modes, each tagged with a fixed int code from 0 to 3 returned by
 * getType; getEntries returns them in declaration order.
 */
package com.dornenex.ppcalculate.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CalculateBodyType {
    body270(0),
    bodyLegs140(1),
    bodyArms140(2),
    bodyNomal(3);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    CalculateBodyType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    public static EnumEntries<CalculateBodyType> getEntries() {
        return $ENTRIES;
    }
}
