/*
 * Names the kinds of permission request the app makes, with a separate food-camera entry, and
 * exposes them as a Kotlin EnumEntries list built once from values().
 */
package com.dornenex.mvpbase.other;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 权限的类型
 */
public enum PermissionType {

    /**
     * 蓝牙
     */
    BLUETOOTH_SCAN,
    /**
     * camera
     */
    CAMERA,
    /**
     * 位置
     */
    FINE_LOCATION,

    /**
     * 食物 camera
     */
    CAMERA_FOOD;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PermissionType> getEntries() {
        return $ENTRIES;
    }
}
