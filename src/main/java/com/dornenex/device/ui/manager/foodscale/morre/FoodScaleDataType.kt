/*
 * Gives each kind of scale reading a fixed integer code, from TIME at 0 to TOTAL_WEIGHT at 9, and
 * maps codes back to constants.
 */
package com.dornenex.device.ui.manager.foodscale.morre

enum class FoodScaleDataType(val value: Int) {
    TIME(0),                    // 时间
    FLOW_RATE(1),               // 流速
    POWDER_WATER_RATIO(2),      // 粉水比
    POWDER_WEIGHT(3),           // 粉重
    LIQUID_POWDER_RATIO(4),     // 液料比
    REMOVED_WEIGHT(5),          // 本次加水
    TOTAL_WATER(6),             // 出液率
    LIQUID_WEIGHT(7),           // 子耗水重
    CUP_WEIGHT(8),              // 杯重
    TOTAL_WEIGHT(9);            // 出液重

    companion object {
        /**
         * Scans the constants on each call; an unknown code such as 10 or -1 gives null rather
         * than throwing.
         */
        fun fromValue(value: Int): FoodScaleDataType? {
            return values().find { it.value == value }
        }
    }
}
