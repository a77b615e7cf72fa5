/*
 * Converts a Float reading into an EnergyUnit for the given unit type by calling the matching
 * EnergyStruct method. Unit types not listed return the reading unchanged, tagged with that type.
 */
package com.norveto.ppscale.util

import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.PPUnitType

object Energy {
    /**
     * Lets Java callers write Energy.toG without going through INSTANCE.
     */
    @JvmStatic
    fun toG(data: Float, type: PPUnitType, accuracyType: PPScaleDefine.PPDeviceAccuracyType): EnergyUnit {
        val energyStruct = EnergyStruct(data)
        return when (type) {
            PPUnitType.PPUnitMLMilk -> energyStruct.toMlMilk(accuracyType)
            // This is the only branch that ignores accuracyType.
            PPUnitType.PPUnitMLWater -> energyStruct.toMlWater()
            PPUnitType.PPUnitFL_OZ_WATER -> energyStruct.toFlOzWater(accuracyType)
            PPUnitType.PPUnitFL_OZ_MILK -> energyStruct.toFlOzMilk(accuracyType)
            PPUnitType.PPUnitLBOZ -> energyStruct.toLbOz(accuracyType)
            // This is the only branch that passes an extra argument, 2, to its converter.
            PPUnitType.PPUnitOZ -> energyStruct.toOz(2, accuracyType)
            PPUnitType.Unit_LB -> energyStruct.toLb(accuracyType)
            else -> EnergyUnit(data, type)
        }
    }
}
