/*
 * Names the server-sent event message types and their integer codes. The codes skip 3 to 5, so
 * look up codes with getType and never with ordinal: CM_DATA_UPLOAD has ordinal 3 but type 6.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OkhttpSSESseType {
    CONNECT_SUCCESS(0),                 // 连接上sse
    AUTO_CLAIM(1),
    ABNORMAL_DATA(2),
    CM_DATA_UPLOAD(6)

    ;

    /**
     * Cached once at class load, in declaration order.
     */
    private static final EnumEntries<OkhttpSSESseType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    OkhttpSSESseType(int i) {
        this.type = i;
    }

    public final int getType() {
        return this.type;
    }

    @NotNull
    public static EnumEntries<OkhttpSSESseType> getEntries() {
        return $ENTRIES;
    }
}
