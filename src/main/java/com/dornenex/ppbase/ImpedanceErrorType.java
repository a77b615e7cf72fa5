/*
 * Lists impedance error kinds, each with a fixed integer code from 0 (none) to 7 (other) that
 * getType() returns. The same constants are also exposed as a Kotlin EnumEntries list.
 */
package com.dornenex.ppbase;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImpedanceErrorType {
    PP_ERROR_TYPE_NONE(0),
    PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS(1),  //两脚阻抗
    PP_ERROR_TYPE_IMPEDANCE_TWO_ARMS(2),    //两手阻抗
    PP_ERROR_TYPE_IMPEDANCE_RIGHT_ARM(3),    //右手阻抗
    PP_ERROR_TYPE_IMPEDANCE_LEFT_ARM(4),    //左手阻抗
    PP_ERROR_TYPE_IMPEDANCE_LEFT_LEG(5),     //左脚阻抗
    PP_ERROR_TYPE_IMPEDANCE_RIGHT_LEG(6),    //右脚阻抗
    PP_ERROR_TYPE_IMPEDANCE_OTHER(7);        //其他阻抗

    /**
     * Built once from values() when the class loads, so getEntries() returns the same list on
     * every call.
     */
    private static final EnumEntries<ImpedanceErrorType> ENTRIES = EnumEntriesKt.enumEntries(values());

    private int type;

    private ImpedanceErrorType(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static EnumEntries<ImpedanceErrorType> getEntries() {
        return ENTRIES;
    }
}
