package com.dornenex.ppbase

/**
 * Which result fields a calculation type produces, for the model dumps: the in-scale type gives
 * the basic set (the fields of PPBodyFatInScaleVo), the eight-electrode types add the segment
 * fields.
 */
object DeviceCalculateTypeUtils {
    @JvmStatic
    fun isBasicCalculateType(type: Int?): Boolean = DeviceCalcuteTypeChecker.INSTANCE.isInScale(type)

    @JvmStatic
    fun isSegmentalCalculateType(type: Int?): Boolean = DeviceCalcuteTypeChecker.INSTANCE.isAlternate8(type)
}
