package com.norveto.ppscale.util

import com.dornenex.ppbase.vo.PPUnitType

/**
 * Unit codes on the wire. Body scales use the app's weight-unit code (kg 0, lb 1, st:lb 2, st 3,
 * 斤 4); kitchen scales (Korre/Lorre/Morre) use their own byte.
 */
object UnitUtil {

    private val korreCodes = linkedMapOf(
        PPUnitType.PPUnitG to 0x00,
        PPUnitType.PPUnitMLWater to 0x01,
        PPUnitType.PPUnitMLMilk to 0x02,
        PPUnitType.PPUnitOZ to 0x03,
        PPUnitType.PPUnitLBOZ to 0x04,
        PPUnitType.PPUnitFL_OZ_WATER to 0x05,
        PPUnitType.PPUnitFL_OZ_MILK to 0x06,
        PPUnitType.Unit_KG to 0x07,
        PPUnitType.Unit_LB to 0x08
    )

    /** Unit code a body scale is sent (advertising payload, unit command). */
    @JvmStatic
    fun getUnitInt(unit: PPUnitType?, deviceName: String?): Int = when (unit) {
        PPUnitType.Unit_LB -> 1
        PPUnitType.PPUnitST_LB -> 2
        PPUnitType.PPUnitST -> 3
        PPUnitType.PPUnitJin -> 4
        else -> 0
    }

    /** Unit with the given PPUnitType.type; unknown numbers give grams. */
    @JvmStatic
    fun getUnitType(type: Int): PPUnitType =
        PPUnitType.values().firstOrNull { it.type == type } ?: PPUnitType.PPUnitG

    @JvmStatic
    fun ppKorreUnitToInt(unit: PPUnitType?): Int = korreCodes[unit] ?: 0

    @JvmStatic
    fun unitKorre2PPUnit(code: Byte): PPUnitType {
        val c = code.toInt() and 0xFF
        return korreCodes.entries.firstOrNull { it.value == c }?.key ?: PPUnitType.PPUnitG
    }
}
