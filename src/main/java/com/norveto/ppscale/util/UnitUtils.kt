package com.norveto.ppscale.util

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine.PPDeviceAccuracyType
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import java.util.Locale

/**
 * Display text of a kitchen/coffee scale value. Kitchen units (g, ml, oz, lb:oz, fl.oz) take the
 * value as it is in that unit; body units go through PPUtil.getWeightValueD (value in kg).
 * accuracyType is PPDeviceModel.deviceAccuracyType's number. isPlus is the sign flag the callers
 * pass (false or a negative value gives a leading "-"); the callers add the unit text themselves.
 */
object UnitUtils {

    @JvmStatic
    fun getValue(value: Double, unit: PPUnitType, isPlus: Boolean, accuracyType: Int?): String {
        val magnitude = Math.abs(value)
        val text = when (unit) {
            PPUnitType.PPUnitG, PPUnitType.PPUnitMLWater, PPUnitType.PPUnitMLMilk ->
                format(magnitude, if (accuracyType == PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type) 1 else 0)
            PPUnitType.PPUnitOZ, PPUnitType.PPUnitLBOZ, PPUnitType.PPUnitFL_OZ_WATER, PPUnitType.PPUnitFL_OZ_MILK ->
                format(magnitude, 2)
            else -> PPUtil.getWeightValueD(unit, magnitude, accuracyType ?: 0, false)
        }
        return if (isPlus && value >= 0) text else "-$text"
    }

    /** A reading of a kitchen scale: thanZero 0 marks a negative weight. */
    @JvmStatic
    fun getValue(foodScaleGeneral: LFFoodScaleGeneral, device: PPDeviceModel?): String {
        val weight = if (foodScaleGeneral.thanZero == 0) -foodScaleGeneral.lfWeightKg else foodScaleGeneral.lfWeightKg
        return getValue(weight, foodScaleGeneral.unit ?: PPUnitType.PPUnitG, true, device?.deviceAccuracyType?.type)
    }

    private fun format(value: Double, places: Int): String = String.format(Locale.US, "%.${places}f", value)
}
