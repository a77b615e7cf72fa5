/*
 * Two capture-zero states, in progress (code 0) and success (code 1). getType reads the code, and
 * getEntries returns the shared list of constants.
 */
package com.dornenex.ppbase.vo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PPScaleStateCaptureZeroType {

    PP_SCALE_STATE_CAPTURE_ZERO_ING(0),
    PP_SCALE_STATE_CAPTURE_ZERO_SUCCESS(1),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * The code happens to match ordinal() for both constants but is stored separately, so
     * reordering the constants changes ordinal() and leaves getType() unchanged.
     */
    private int type;

    private PPScaleStateCaptureZeroType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EnumEntries<PPScaleStateCaptureZeroType> getEntries() {
        return $ENTRIES;
    }
}
