package com.dornenex.ppcalculate.calcute;

/**
 * How a body detail's range is bounded: a weight (kg, bounded by 0 and twice the ideal weight) or
 * a plain value.
 */
public enum BodyDetailUnitType {
    BodyDetailUnitTypeWeight,
    BodyDetailUnitTypeValue
}
