/*
 * Picks the body composition routine for a measurement from its device's calculate type and runs
 * it on bodyFatModel; nothing is returned, so the result is whatever that routine writes into the
 * models. Each type maps to BodyFatCalculator, TwoChannelBodyFatCalculator,
 * EightElectrodeBodyFatCalculator or TwoArmsBodyFatCalculator. The Alternate8 type then chooses
 * between two of these routines from the impedance fields of bodyBaseModel.
 */
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPScaleDefine

/**
 * 体脂率算法转换
 */
object BodyFatDispatcher {
    fun calculateBodyFat(
        bodyBaseModel: PPBodyBaseModel,
        bodyFatModel: BodyFatModel,
        ppBodyBaseModel2: PPBodyBaseModel? = null
    ) {
        // device may be null. A null device, or a null calculate type, makes every comparison
        // below false, so it reaches the final two-leg branch.
        val device = bodyBaseModel.device
        // The branches are tested in order and the first match wins. Only one routine runs per
        // call.
        if (device?.deviceCalcuteType == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeDirect) {
            BodyFatCalculator.calculate(bodyFatModel)
        } else if (device?.deviceCalcuteType == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_0) {
            // 4_0 belongs to the two-leg family of Alternate (DeviceCalcuteTypeChecker.isAlternate).
            BodyFatCalculator.calculateTwoLegs(
                bodyBaseModel,
                bodyFatModel
            )
        } else if (device?.deviceCalcuteType == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1) {
            TwoChannelBodyFatCalculator.calculateBodyComposition(
                bodyBaseModel,
                bodyFatModel
            )
        } else if (device?.deviceCalcuteType == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_0) {
            // The types 8_0 to 8_4 share EightElectrodeBodyFatCalculator and differ only in the second
            // argument: 4, 3, 7, 5, 6.
            EightElectrodeBodyFatCalculator.calculateBodyComposition(
                bodyFatModel,
                4
            )
        } else if (device?.deviceCalcuteType == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_1) {
            EightElectrodeBodyFatCalculator.calculateBodyComposition(
                bodyFatModel,
                3
            )
        } else if (device?.deviceCalcuteType == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_2) {
            EightElectrodeBodyFatCalculator.calculateBodyComposition(
                bodyFatModel,
                7
            )
        } else if (device?.deviceCalcuteType == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_3) {
            EightElectrodeBodyFatCalculator.calculateBodyComposition(
                bodyFatModel,
                5
            )
        } else if (device?.deviceCalcuteType == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_4) {
            EightElectrodeBodyFatCalculator.calculateBodyComposition(
                bodyFatModel,
                6
            )
        } else if (device?.deviceCalcuteType == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_5) {
            // The eight-electrode library with product 6, as for 8_4 (a stored 8_5 record is
            // recalculated as 8_4, BodyFatHelper.normalizeCalculateType).
            EightElectrodeBodyFatCalculator.calculateBodyComposition(
                bodyFatModel,
                6
            )
        } else if (device?.deviceCalcuteType == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8) {
            // 判断是否使用20k 单频算法
            if (bodyBaseModel.z20KhzRightArmEnCode > 0 && bodyBaseModel.z100KhzRightArmEnCode <= 0) {
                //测量
                bodyBaseModel.impedance = bodyBaseModel.z20KhzRightArmEnCode
                // The 20 kHz right-arm code is copied into impedance first, which changes the
                // caller's bodyBaseModel. Example: 20 kHz = 500 with 100 kHz = 0 sets impedance to
                // 500 and uses the two-arm routine. With 100 kHz = 480, the eight-electrode call
                // with 1 runs instead.
                TwoArmsBodyFatCalculator.measureBodyComposition(
                    bodyBaseModel,
                    bodyFatModel
                )
            } else {
                EightElectrodeBodyFatCalculator.calculateBodyComposition(
                    bodyFatModel,
                    1
                )
            }
        } else {
            // This branch runs for every calculate type not matched above, including the null
            // cases.
            BodyFatCalculator.calculateTwoLegs(
                bodyBaseModel,
                bodyFatModel
            )
        }
    }
}
