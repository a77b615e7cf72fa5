package com.dornenex.ppbase

/**
 * Calculation-type questions about the scale definitions.
 */
object ScaleDefineHelper {
    /**
     * Whether the standard ranges of a calculation type differ by sex (ideal weight at BMI 22 for
     * men and 21 for women): the eight-electrode types, as in BodyStandardCalculator.
     */
    @JvmStatic
    fun isGenderSpecificCalcuteType(type: Int?): Boolean = DeviceCalcuteTypeChecker.INSTANCE.isAlternate8(type)
}
