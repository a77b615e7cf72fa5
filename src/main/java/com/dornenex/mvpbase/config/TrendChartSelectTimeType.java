/*
 * Lists the time-of-day ranges a trend chart can select, each with a fixed int code 0 to 3 from
 * getType, and exposes them as a Kotlin EnumEntries list built once from values().
 */
package com.dornenex.mvpbase.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 曲线选中时间
 */
public enum TrendChartSelectTimeType {
    /**
     * 全天
     */
    AllDay(0),
    /**
     * 上午
     */
    Morning(1),
    /**
     * 中午
     */
    Noon(2),
    /**
     * 晚上
     */
    Night(3);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int type;

    TrendChartSelectTimeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @NotNull
    public static EnumEntries<TrendChartSelectTimeType> getEntries() {
        return $ENTRIES;
    }
}
