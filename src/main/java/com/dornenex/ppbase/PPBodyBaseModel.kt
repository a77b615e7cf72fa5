/*
 * Holds one body-scale reading: weight in hundredths of a kilogram, encoded and decoded impedances
 * (a two-leg pair plus five body segments at 20 kHz and 100 kHz), heart rate, SpO2, foot length,
 * scale state, and the device and user it belongs to. Callers fill the public mutable fields
 * directly. reset() clears the measurement values so the same object can take the next reading,
 * while device, user, weight, unit and identity fields carry over. toString picks a short or full
 * segmental layout from the device's calculation type.
 */
package com.dornenex.ppbase

import com.dornenex.ppbase.PPScaleDefine.PPDeviceCalcuteType
import com.dornenex.ppbase.vo.PPScaleState
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel

/**
 * 用于测量的体脂称数据类型,所有获取测量体脂称的数据保存到这里
 *
 * **/
open class PPBodyBaseModel {
    //体重 unit: 0.01公斤
    var weight: Int = 0

    //体重 unit: 公斤
    fun getWeightKg(): Float {
        // Float division keeps the hundredths. For example, weight 6523 gives 65.23f, where
        // integer division would give 65.
        return weight / 100.0f
    }

    //阻抗EnCode
    var impedance: Long = 0

    //阻抗 双脚测量
    var zTwoLegsDeCode: Float = 0f

    //阻抗 100kHz EnCode
    var impedance100EnCode: Long = 0

    //阻抗100 双脚测量
    var zCorrection: Float = 0f

    //device
    var device: PPDeviceModel? = null

    //PPUserModel
    var user: PPUserModel? = null

    //当前是否测量心率
    var isHeartRating: Boolean = false

    //unit
    var unit: PPUnitType? = null

    //心率
    var heartRate: Int = 0

    //血氧
    var spO2: Int = 0

    // 鞋子长度, 小于0为没有测量到   unit:毫米 mm
    var footLen: Int = 0

    //是否超载
    var isOverload: Boolean = false

    //是否减重
    var isPlus: Boolean = true

    //时间
    var dateStr: String = ""

    //体脂称的唯一Id
    var memberId: String = ""

    // 阻抗数据
    //阻抗 100 EnCode
    var z100KhzLeftArmEnCode: Long = 0
    /**
     * The other 100 kHz encoded segment values are Long like the arm value, start at 0, and are
     * zeroed again by reset().
     */
    var z100KhzLeftLegEnCode: Long = 0
    var z100KhzRightArmEnCode: Long = 0
    var z100KhzRightLegEnCode: Long = 0
    var z100KhzTrunkEnCode: Long = 0

    //阻抗 20
    var z20KhzLeftArmEnCode: Long = 0
    /**
     * These are the 20 kHz encoded counterparts of the 100 kHz segment fields above, with the same
     * five segments in the same order.
     */
    var z20KhzLeftLegEnCode: Long = 0
    var z20KhzRightArmEnCode: Long = 0
    var z20KhzRightLegEnCode: Long = 0
    var z20KhzTrunkEnCode: Long = 0

    //阻抗
    // 100kHz
    var z100KhzLeftArmDeCode: Float = 0f
    /**
     * The decoded segment values are Float rather than Long. toString prints them only in the full
     * layout used for the Alternate8 calculation types.
     */
    var z100KhzLeftLegDeCode: Float = 0f
    var z100KhzRightArmDeCode: Float = 0f
    var z100KhzRightLegDeCode: Float = 0f
    var z100KhzTrunkDeCode: Float = 0f

    //20KHZ
    var z20KhzLeftArmDeCode: Float = 0f
    /**
     * These are the decoded 20 kHz segment values, paired one to one with the 20 kHz encoded
     * fields.
     */
    var z20KhzLeftLegDeCode: Float = 0f
    var z20KhzRightArmDeCode: Float = 0f
    var z20KhzRightLegDeCode: Float = 0f
    var z20KhzTrunkDeCode: Float = 0f

    // 体脂称状态 ppScaleState
    var scaleState: PPScaleState = PPScaleState()

    //测量时间--脂肪称当前测量时间
    var measureTime: Long = 0

    //秘钥
    var secret: String = ""

    //阻抗错误码
    var errorType:ImpedanceErrorType = ImpedanceErrorType.PP_ERROR_TYPE_NONE
    //体龄类型
    var bodyAgeType:Int = 0




    //重置数据
    fun reset() {
        //注意放在第一个
        scaleState = PPScaleState()

        // Every 100 kHz encoded segment value returns to 0. A later full toString then shows zeros
        // rather than the previous reading's values.
        z100KhzLeftArmEnCode = 0
        z100KhzLeftLegEnCode = 0
        z100KhzRightArmEnCode = 0
        z100KhzRightLegEnCode = 0
        z100KhzTrunkEnCode = 0


        // The 20 kHz encoded segment values are cleared the same way.
        z20KhzLeftArmEnCode = 0
        z20KhzLeftLegEnCode = 0
        z20KhzRightArmEnCode = 0
        z20KhzRightLegEnCode = 0
        z20KhzTrunkEnCode = 0

        // Both two-leg encoded values are cleared. Weight is not touched anywhere in reset(), so
        // it keeps the last value until a caller sets it.
        impedance = 0
        impedance100EnCode = 0


        // The vital-sign readings drop to 0, but isHeartRating keeps whatever value it had.
        heartRate = 0
        spO2 = 0


        // Only the decoded two-leg value is cleared here. zCorrection is left unchanged by
        // reset().
        zTwoLegsDeCode = 0f

        // The decoded 100 kHz segment values return to 0f.
        z100KhzLeftArmDeCode = 0f
        z100KhzLeftLegDeCode = 0f
        z100KhzRightArmDeCode = 0f
        z100KhzRightLegDeCode = 0f
        z100KhzTrunkDeCode = 0f


        // The decoded 20 kHz segment values return to 0f.
        z20KhzLeftArmDeCode = 0f
        z20KhzLeftLegDeCode = 0f
        z20KhzRightArmDeCode = 0f
        z20KhzRightLegDeCode = 0f
        z20KhzTrunkDeCode = 0f

        // Foot length is set to 0 here, not to a negative value.
        footLen = 0
        // The error type goes back to PP_ERROR_TYPE_NONE, so the next full dump does not carry the
        // previous reading's impedance error.
        errorType = ImpedanceErrorType.PP_ERROR_TYPE_NONE

    }

    //输出, 八电极计算类型时输出全部分段阻抗
    override fun toString(): String {
        // Only the eight Alternate8 calculation types get the full segmental dump. Any other type,
        // and a null device or null type, takes the short form.
        if (device?.deviceCalcuteType != PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8 && device?.deviceCalcuteType != PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_0 && device?.deviceCalcuteType != PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_1 &&
            device?.deviceCalcuteType != PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_2 &&
            device?.deviceCalcuteType != PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_3 &&
            device?.deviceCalcuteType != PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_4 &&
            device?.deviceCalcuteType != PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_5 &&
            device?.deviceCalcuteType != PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_8
        ){
            // The short layout prints the two-leg impedances and the device fields but no
            // segmental values and no error type. With a null device, each device field prints as
            // null.
            return "PPBodyBaseModel(" +
                    "weight=$weight,\n" +
                    "impedance=$impedance, " +
                    "impedance100EnCode=$impedance100EnCode, " +
                    "zTwoLegsDeCode=$zTwoLegsDeCode, \n" +
                    "deviceName=${device?.deviceName},\n" +
                    "deviceMac=${device?.deviceMac},\n" +
                    "deviceSettingId=${device?.deviceSettingId},\n" +
                    "deviceCalcuteType=${device?.deviceCalcuteType},\n" +
                    "deviceAccuracyType=${device?.deviceAccuracyType},\n" +
                    "deviceProtocolType=${device?.deviceProtocolType},\n" +
                    "userModel=$user, \n" +
                    "isHeartRating=$isHeartRating,\n" +
                    "unit=$unit,\n" +
                    "heartRate=$heartRate,\n" +
                    "spO2=$spO2,\n" +
                    "isOverload=$isOverload, \n" +
                    "isPlus=$isPlus,\n" +
                    "dateStr=$dateStr,\n" +
                    "memberId=$memberId\n" +
                    "footLen=$footLen,\n" +
                    "secret=$secret,\n" +
                    "bodyAgeType=$bodyAgeType,\n" +
                    ")"
        }
      // The full layout lists every encoded and decoded segment value at both frequencies. It
      // appends errorType.type as the last item.
      return  "PPBodyBaseModel(" +
                "weight=$weight,\n" +
                "deviceName=${device?.deviceName},\n" +
                "deviceMac=${device?.deviceMac},\n" +
                "deviceSettingId=${device?.deviceSettingId},\n" +
                "deviceCalcuteType=${device?.deviceCalcuteType},\n" +
                "deviceAccuracyType=${device?.deviceAccuracyType},\n" +
                "deviceProtocolType=${device?.deviceProtocolType},\n" +
                "userModel=$user, \n" +
                "isHeartRating=$isHeartRating,\n" +
                "secret=$secret,\n" +
                "bodyAgeType=$bodyAgeType,\n" +
                "unit=$unit,\n" +
                "heartRate=$heartRate,\n" +
                "spO2=$spO2,\n" +
                "isOverload=$isOverload, \n" +
                "isPlus=$isPlus,\n" +
                "dateStr='$dateStr',\n" +
                "memberId='$memberId',\n" +
                "z100KhzLeftArmEnCode=$z100KhzLeftArmEnCode,\n" +
                "z100KhzLeftLegEnCode=$z100KhzLeftLegEnCode,\n" +
                "z100KhzRightArmEnCode=$z100KhzRightArmEnCode,\n" +
                "z100KhzRightLegEnCode=$z100KhzRightLegEnCode,\n" +
                "z100KhzTrunkEnCode=$z100KhzTrunkEnCode,\n" +
                "z20KhzLeftArmEnCode=$z20KhzLeftArmEnCode,\n" +
                "z20KhzLeftLegEnCode=$z20KhzLeftLegEnCode,\n" +
                "z20KhzRightArmEnCode=$z20KhzRightArmEnCode,\n" +
                "z20KhzRightLegEnCode=$z20KhzRightLegEnCode,\n" +
                "z20KhzTrunkEnCode=$z20KhzTrunkEnCode,\n" +
                "z100KhzLeftArmDeCode=$z100KhzLeftArmDeCode,\n" +
                "z100KhzLeftLegDeCode=$z100KhzLeftLegDeCode,\n" +
                "z100KhzRightArmDeCode=$z100KhzRightArmDeCode,\n" +
                "z100KhzRightLegDeCode=$z100KhzRightLegDeCode,\n" +
                "z100KhzTrunkDeCode=$z100KhzTrunkDeCode,\n" +
                "z20KhzLeftArmDeCode=$z20KhzLeftArmDeCode,\n" +
                "z20KhzLeftLegDeCode=$z20KhzLeftLegDeCode,\n" +
                "z20KhzRightArmDeCode=$z20KhzRightArmDeCode,\n" +
                "z20KhzRightLegDeCode=$z20KhzRightLegDeCode,\n" +
                "z20KhzTrunkDeCode=$z20KhzTrunkDeCode)" +
                "imErrorType=${errorType.type}"
    }


}
