/*
 * Lists three availability states (installed, not installed and not supported) that carry no data
 * of their own; getEntries returns them as one cached list in declaration order.
 */
package com.dornenex.thirdsdk.healthconnect;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum HealthConnectAvailability {
    /** 已安装 **/
    INSTALLED,
    /** 未安装 **/
    NOT_INSTALLED,
    /** 不支持 **/
    NOT_SUPPORTED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<HealthConnectAvailability> getEntries() {
        return $ENTRIES;
    }
}
