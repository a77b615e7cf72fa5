/*
 * Keeps a set of overridable food-scale protocol constants and converts between hex strings and
 * values in both directions. The constants are byte lengths, a frame head, status codes, mode
 * values, an invalid marker and a weight regex. Decoders take little-endian hex byte pairs,
 * reverse them, and turn them into integers, weights in hundredths, millisecond timestamps, heart
 * rate, unit or a scale-state object. Encoders pad or truncate to fixed hex widths. The largest
 * path, buildFoodInfoHex, turns a food record into per-nutrient ratios, renders the name as a
 * bitmap sized from device config, and concatenates everything in fixed order. All settings live
 * in one singleton object, so a setter changes what every later call reads; for example,
 * setUserNameByteLength changes the packed name widths.
 */
package unnamed

import android.text.TextUtils

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.DeviceAdvancedConfig
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.ppbase.vo.PPFoodScaleState
import com.dornenex.ppbase.vo.PPNutritionalScaleMode
import com.dornenex.ppbase.vo.PPScaleStateCaptureZeroType
import com.dornenex.ppbase.vo.PPScaleStateMeasureModeType
import com.dornenex.ppbase.vo.PPScaleStateMeasureResultType
import com.dornenex.ppbase.vo.PPScaleStatePowerType
import com.dornenex.ppbase.vo.PPScaleStateWeightType
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.util.DateUtil
import com.norveto.ppscale.util.ImageUtilLorre
import com.norveto.ppscale.util.UnitUtil
import com.norveto.ppscale.vo.PPKorreFoodInfo

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

/**
 * Korre 协议参数与数据编解码工具。
 *
 * 协议常量（用户名/食物名字节长度、帧头、状态码、模式值等）带有默认值，可通过 setter 覆盖。
 */
object KorreProtocol {

    /**
     * 用户名的字节长度（单位字节）。
     */
    private var userNameByteLength: Int = 64
    /**
     * 食物名的字节长度（单位字节）。
     */
    private var foodNameByteLength: Int = 64

    /**
     * 协议数据包头部标志符。
     */
    private var frameHead: Int = 0xF4

    // 状态码
    private var codeSuccessForOne = 1
    /**
     * These status codes, like codeSuccessForOne above, default to the number in their names; each
     * can be replaced through its setCodeX method and read back through the matching getCodeX, so
     * callers should compare against the getters rather than the literals.
     */
    private var codeFailureForTwo = 2
    private var codeFailureForFour = 4
    private var codeSuccessForSix = 6
    private var codeErrorForSeven = 7
    private var codeSuccessForEight = 8
    private var codeTimeoutForNine = 9
    private var codeErrorForTen = 10
    private var codeSuccessForEleven = 11

    // 模式值
    private var modeOne = 1
    /**
     * Mode values default to 1, 2 and 3 like modeOne above; they are changed only through
     * setModeOne/Two/Three and read through getModeOne/Two/Three.
     */
    private var modeTwo = 2
    private var modeThree = 3

    /**
     * Defaults to -1 and is exposed only through setInvalidValue and getInvalidValue.
     */
    private var invalidValue: Int = -1

    /**
     * Regex matching a dot, one digit, exactly three 9s, then any digits, for example ".1999" or
     * ".29995"; it is stored and returned by getWeightPattern but not applied anywhere in this
     * object.
     */
    private var weightPattern: String = "\\.\\d{1}9{3}\\d*"

    /**
     * Takes the first four bytes (eight hex characters) in little-endian order, reverses them and
     * scales by 1000, so the value returned is milliseconds. Example: "78563412" becomes
     * "12345678", which is 305419896, so the result is 305419896000. Input shorter than eight
     * characters makes substring throw.
     */
    fun parseTimestampSeconds(hex: String): Long {
        val byte0 = hex.substring(0, 2)
        val byte1 = hex.substring(2, 4)
        val byte2 = hex.substring(4, 6)
        val byte3 = hex.substring(6, 8)
        val timeStamp = byte3+byte2+byte1+byte0
        return ByteUtil.hexToTenL(timeStamp) * 1000L
    }

    fun getUserNameByteLength(): Int {
        return userNameByteLength
    }

    /**
     * Any character outside a-z, A-Z and 0-9, including a space, makes the whole result 24 zeros.
     * An empty name passes the check and also ends as 24 zeros through the padding below. Because
     * only ASCII letters and digits get through, each character becomes exactly two hex digits;
     * for example, "Tom" gives "546F6D" followed by 18 zeros.
     */
    fun encodeUserNameHex24(userName: String): String {
        if (userName.matches(Regex(".*[^a-zA-Z0-9].*"))) {
            Logger.v("syncUserInfo userName = $userName contains invalid characters, return 24 zeros")
            return "000000000000000000000000"
        }
        val sb = StringBuilder()
        for (c in userName.toCharArray()) {
            val hex = String.format("%02X", c.code)
            sb.append(hex)
        }
        var result = sb.toString()
        Logger.v("syncUserInfo userName = $userName filter to hex:$result")
        // 24 hex digits hold the first 12 characters; "%-24s" left-justifies, so zero padding is
        // appended on the right rather than prefixed.
        if (result.length > 24) {
            result = result.substring(0, 24)
        } else if (result.length < 24) {
            result = String.format("%-24s", result).replace(' ', '0')
        }
        return result
    }

    /**
     * Name and key are each hex-encoded and handed to autoPadZero with a target of
     * userNameByteLength * 2 hex characters, which is 128 by default. An empty or null value is
     * replaced by BaseBusiness.emptyHex. The two fields are concatenated with no separator, and
     * the key uses the user-name length too.
     */
    fun packNameAndKey(name: String?, key: String?): String {
        val nameHex = if (TextUtils.isEmpty(name)) {
            BaseBusiness.emptyHex
        } else {
            ByteUtil.autoPadZero(ByteUtil.stringToHexString(name), userNameByteLength * 2)
        }
        val keyHex = if (TextUtils.isEmpty(key)) {
            BaseBusiness.emptyHex
        } else {
            ByteUtil.autoPadZero(ByteUtil.stringToHexString(key), userNameByteLength * 2)
        }
        return String.format("%s%s", nameHex, keyHex)
    }

    /**
     * Reads the first two bytes as an unsigned little-endian value in hundredths; for example,
     * "E803" becomes "03E8", which is 1000, giving 10.0.
     */
    fun parseWeightKg(reciveData: String): Double {
        val weight = reciveData.substring(2, 4) + reciveData.substring(0, 2)
        return ByteUtil.hexToTen(weight) / 100.0
    }

    /**
     * Same byte swap as parseWeightKg without the division, so "E803" returns 1000.
     */
    fun parseUnsignedShort(reciveData: String): Int {
        val weight = reciveData.substring(2, 4) + reciveData.substring(0, 2)
        return ByteUtil.hexToTen(weight)
    }

    /**
     * Mode values can be replaced at any time; later reads through getModeOne/Two/Three see the
     * new value.
     */
    fun setModeThree(value: Int) { modeThree = value }
    fun setModeTwo(value: Int) { modeTwo = value }
    fun setModeOne(value: Int) { modeOne = value }

    /**
     * 设置食物名字节长度
     * @param foodNameByteLength 食物名字节长度
     */
    fun setFoodNameByteLength(foodNameByteLength: Int) {
        // No range check is made; the value is only stored and returned by getFoodNameByteLength.
        this.foodNameByteLength = foodNameByteLength
    }

    /**
     * 设置帧头标志符
     * @param frameHead 帧头标志符
     */
    fun setFrameHead(frameHead: Int) {
        this.frameHead = frameHead
    }

    fun setWeightPattern(weightPattern: String) {
        this.weightPattern = weightPattern
    }

    fun setCodeTen(codeTen: Int) {
        this.codeErrorForTen = codeTen
    }

    fun setCodeNine(codeNine: Int) {
        this.codeTimeoutForNine = codeNine
    }

    fun setCodeTwo(codeTwo: Int) {
        this.codeFailureForTwo = codeTwo
    }

    fun setCodeSix(codeSix: Int) {
        this.codeSuccessForSix = codeSix
    }

    fun setCodeOne(codeOne: Int) {
        this.codeSuccessForOne = codeOne
    }

    fun setCodeEight(codeEight: Int) {
        this.codeSuccessForEight = codeEight
    }

    fun setInvalidValue(invalidValue: Int) {
        this.invalidValue = invalidValue
    }

    fun setCodeEleven(codeEleven: Int) {
        this.codeSuccessForEleven = codeEleven
    }

    fun setCodeSeven(codeSeven: Int) {
        this.codeErrorForSeven = codeSeven
    }

    fun setCodeFour(codeFour: Int) {
        this.codeFailureForFour = codeFour
    }

    /**
     * 设置用户名字节长度
     * @param userNameByteLength 用户名字节长度
     */
    fun setUserNameByteLength(userNameByteLength: Int) {
        // Takes effect immediately for packNameAndKey and packNameAndToken, whose fields are
        // padded to twice this value in hex characters.
        this.userNameByteLength = userNameByteLength
    }

    /**
     * 将protocoDataF3状态数据作用到PPFoodScaleState
     * @param one status字节
     * @param two flag字节
     * @param scaleState 目标状态对象
     * @return 更新后的 PPFoodScaleState
     */
    fun applyScaleStateF3(one: Byte, two: Byte, scaleState: PPFoodScaleState?): PPFoodScaleState {
        // A null state only logs and returns a fresh PPFoodScaleState, so the caller's reference
        // stays null. Otherwise, the passed object is changed in place, every field below is
        // always overwritten, and the same instance is returned.
        val sState = scaleState ?: run {
            Logger.e("protocoDataF3 scaleState is null")
            return PPFoodScaleState()
        }

        // 抓零状态
        if (one.toInt() and 0x01 == 0x01) {
            // Status byte bit 0 (0x01) chooses capture-zero success over in progress, and bit 1
            // (0x02) then chooses calibration over measure mode.
            Logger.d("protocoDataF3 抓零成功")
            sState.captureZeroType = PPScaleStateCaptureZeroType.PP_SCALE_STATE_CAPTURE_ZERO_SUCCESS
        } else {
            Logger.d("protocoDataF3 抓零中")
            sState.captureZeroType = PPScaleStateCaptureZeroType.PP_SCALE_STATE_CAPTURE_ZERO_ING
        }

        // 模式
        if (one.toInt() and 0x02 == 0x02) {
            Logger.d("protocoDataF3 标定模式")
            sState.measureModeType = PPScaleStateMeasureModeType.PP_SCALE_STATE_CALIBRATION_MODE
        } else {
            Logger.d("protocoDataF3 测量模式")
            sState.measureModeType = PPScaleStateMeasureModeType.PP_SCALE_STATE_MEASURE_MODE
        }

        // 重量状态
        if (one.toInt() and 0x0C == 0x0C) {
            // Both bits 2 and 3 (0x0C) mean leaving the scale, and this is tested first because
            // each single-bit test below would also match that value. 0x08 alone means overweight,
            // 0x04 alone means stable, and neither means still measuring.
            Logger.d("protocoDataF3 离秤")
            sState.weightType = PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_LEAVE_SCALE
        } else if (one.toInt() and 0x08 == 0x08) {
            Logger.e("protocoDataF3 超重")
            sState.weightType = PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_OVERWEIGHT
        } else if (one.toInt() and 0x04 == 0x04) {
            Logger.d("protocoDataF3 稳定重量")
            sState.weightType = PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_LOCK
        } else {
            Logger.d("protocoDataF3 实时重量")
            sState.weightType = PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_PROCESSING
        }

        // 电源
        if (two.toInt() and 0x40 == 0x40) {
            // Flag byte bit 6 (0x40) chooses power off; any other value means power on.
            Logger.e("protocoDataF3 秤关机了")
            sState.powerType = PPScaleStatePowerType.PP_SCALE_STATE_POWER_OFF
        } else {
            sState.powerType = PPScaleStatePowerType.PP_SCALE_STATE_POWER_ON
        }

        // 测量结果
        if (two.toInt() and 0x80 == 0x80) {
            // Bit 7 (0x80) marks a finished measurement. Byte.toInt sign-extends, for example to
            // 0xFFFFFF80, but masking with 0x80 still isolates the bit, so negative bytes work.
            Logger.e("protocoDataF3 测量完成")
            sState.measureResultType = PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_FINISH
        } else {
            Logger.e("protocoDataF3 测量未完成")
            sState.measureResultType = PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_PROCESSING
        }

        // 营养秤模式：最低位为 1 表示食物模式，否则为称重模式
        if (two.toInt() and 0x01 == 0x01) {
            // Bit 0 of the flag byte chooses food mode over weighing mode; the other flag bits are
            // not read.
            Logger.e("protocoDataF3 营养秤当前模式 - 食物模式")
            sState.scaleMode = PPNutritionalScaleMode.PPNutritionalScaleModeFood
        } else {
            Logger.e("protocoDataF3 营养秤当前模式 - 秤重模式")
            sState.scaleMode = PPNutritionalScaleMode.PPNutritionalScaleModeWeight
        }
        return sState
    }

    fun encodeRoundedWeight(weightKg: Double): String {
        // Adding 0.005 before multiplying by 100 and truncating rounds a positive weight to the
        // nearest hundredth. For example, 1.236 becomes 124.1, which truncates to 124. The integer
        // is then requested as four hex digits and converted to little-endian order.
        val totalWeight = ((weightKg + 0.005) * 100).toInt()
        // 通过将10进制转换为16进制，在使用小端模式转换成字符串
        return ByteUtil.hexToLittleEndianMode(ByteUtil.longToHexAndSpecLen(totalWeight, 4))
    }

    /**
     * Returns the nutrient as parts per ten thousand of the total. Both inputs are first rounded
     * to hundredths as longs, and the division truncates. Example: a total of 100.0 with 12.5
     * protein gives 10000 and 1250, so the result is 1250 (12.50%). A total below 0.005 rounds to
     * 0, which the second check turns into 0 instead of a division error.
     */
    fun calcNutrientRatio(totalWeight: Double, nutrient: Double): Int {
        if (totalWeight == 0.0) return 0
        val totalWeightInt = (totalWeight * 100 + 0.5).toLong()
        val nutrientWeightInt = (nutrient * 100 + 0.5).toLong()
        return if (totalWeightInt != 0L) {
            ((nutrientWeightInt * 10000) / totalWeightInt).toInt()
        } else {
            0
        }
    }

    /**
     * Computes the same ratio as calcNutrientRatio, but with BigDecimal.valueOf, which starts from
     * the double's shortest decimal text. It then applies the ratio to weightKg in hundredths,
     * truncating at each division. Example: total 100, nutrient 12.5 and weight 200 give a ratio
     * of 1250 and a weight of 20000; 1250 * 20000 / 10000 = 2500, returned as 25.0.
     */
    fun calcScaledNutrient(totalWeightKg: Double, nutrient: Double, weightKg: Double): Float {
        val bigNutrient = BigDecimal.valueOf(nutrient)
        val bigTotal = BigDecimal.valueOf(totalWeightKg)
        val bigWeight = BigDecimal.valueOf(weightKg)
        val bigOneHundred = BigDecimal("100")
        val bigTenThousand = BigDecimal("10000")
        val bigHalf = BigDecimal("0.5")
        val nutrientInt = bigNutrient.multiply(bigOneHundred).add(bigHalf).setScale(0, RoundingMode.DOWN).toInt()
        val totalInt = bigTotal.multiply(bigOneHundred).add(bigHalf).setScale(0, RoundingMode.DOWN).toInt()
        val ratio: Int = if (totalInt != 0) {
            BigDecimal(nutrientInt).multiply(bigTenThousand)
                .divide(BigDecimal(totalInt), 0, RoundingMode.DOWN).toInt()
        } else {
            0
        }
        val weightInt = bigWeight.multiply(bigOneHundred).add(bigHalf).setScale(0, RoundingMode.DOWN).toInt()
        return BigDecimal(ratio).multiply(BigDecimal(weightInt)).divide(bigTenThousand, 0, RoundingMode.DOWN).toInt() / 100.0f
    }

    // 只读访问器，读取当前生效的模式值
    fun getModeThree(): Int = modeThree
    fun getModeTwo(): Int = modeTwo
    fun getModeOne(): Int = modeOne

    /**
     * Same layout as packNameAndKey: each non-empty value is hex-encoded and padded to
     * userNameByteLength * 2 characters, an empty value becomes BaseBusiness.emptyHex, and the two
     * are concatenated with no separator.
     */
    fun packNameAndToken(name: String?, token: String?): String {
        val nameHex = if (TextUtils.isEmpty(name)) {
            BaseBusiness.emptyHex
        } else {
            ByteUtil.autoPadZero(ByteUtil.stringToHexString(name), userNameByteLength * 2)
        }
        val tokenHex = if (TextUtils.isEmpty(token)) {
            BaseBusiness.emptyHex
        } else {
            ByteUtil.autoPadZero(ByteUtil.stringToHexString(token), userNameByteLength * 2)
        }
        return String.format("%s%s", nameHex, tokenHex)
    }

    /**
     * Unlike encodeUserNameHex24, there is no character filter: only null gets the 40-zero
     * fallback, and an empty string reaches 40 zeros through padding. "%02X" gives more than two
     * digits for char codes above 0xFF; for example, U+4E2D gives "4E2D". The number of characters
     * that fit therefore varies, with 20 for plain ASCII. buildFoodInfoHex uses this for the food
     * remote ID.
     */
    fun encodeUserNameHex40(userName: String?): String {
        if (userName == null) {
            return "0000000000000000000000000000000000000000"
        }
        val sb = StringBuilder()
        for (c in userName.toCharArray()) {
            val hex = String.format("%02X", c.code)
            sb.append(hex)
        }
        var result = sb.toString()
        Logger.v("syncUserInfo userName = $userName filter to hex:$result")
        if (result.length > 40) {
            result = result.substring(0, 40)
        } else if (result.length < 40) {
            result = String.format("%-40s", result).replace(' ', '0')
        }
        return result
    }

    /**
     * "00" and "FF" both mean no reading and give 0. The comparison is an exact string match, so
     * lowercase "ff" is not caught here and is passed on to hexToTen.
     */
    fun parseHeartRate(heartRateHex: String): Int {
        return if (heartRateHex != "00" && heartRateHex != "FF") {
            ByteUtil.hexToTen(heartRateHex)
        } else {
            0
        }
    }

    /**
     * Reverses four little-endian bytes into one value; for example, "78563412" gives 0x12345678,
     * which is 305419896. At least eight hex characters are required.
     */
    fun parseIntLittleEndian(reciveData: String): Int {
        val one = reciveData.substring(0, 2)
        val two = reciveData.substring(2, 4)
        val three = reciveData.substring(4, 6)
        val four = reciveData.substring(6, 8)
        return ByteUtil.hexToTen(four + three + two + one)
    }

    fun getFoodNameByteLength(): Int {
        return foodNameByteLength
    }

    fun getFrameHead(): Int {
        return frameHead
    }

    fun getWeightPattern(): String {
        return weightPattern
    }

    /**
     * 从称重数据中解析单位
     * @param reciveData 蓝牙接收到的完整数据（hex字符串）
     * @return PPUnitType 当前设备单位
     */
    fun parseUnitFromData(reciveData: String): PPUnitType {
        // The unit is the seventh byte of the frame, at hex characters 12 to 13, so the data must
        // be at least 14 characters long. The byte is mapped through UnitUtil.unitKorre2PPUnit.
        val unitByte = reciveData.substring(12, 14)
        return UnitUtil.unitKorre2PPUnit(ByteUtil.hexToByte(unitByte)[0])
    }

    // 只读访问器，供外部/实现侧读取当前生效的状态码常量
    fun getCodeTen(): Int = codeErrorForTen
    fun getCodeNine(): Int = codeTimeoutForNine
    fun getCodeTwo(): Int = codeFailureForTwo
    fun getCodeSix(): Int = codeSuccessForSix
    fun getCodeOne(): Int = codeSuccessForOne
    fun getCodeEight(): Int = codeSuccessForEight
    fun getInvalidValue(): Int = invalidValue
    fun getCodeEleven(): Int = codeSuccessForEleven
    fun getCodeSeven(): Int = codeErrorForSeven
    fun getCodeFour(): Int = codeFailureForFour

    /**
     * 组装食物信息 Hex 字符串。
     * - 字段顺序为：
     *   1) Food ID（foodNo + 1 转十六进制）
     *   2) Remote ID（字符转 Hex，截断或补 0 到 40 个十六进制字符）
     *   3) Weight（固定值 1000）
     *   4) Kcal、Protein、Total Fat、Sat. fat、Tran.Fat、Total Carbs、Dietary、Sugars、Chole、Sodium、Calcium、
     *      Vit-A、Vit-B1、Vit-B2、Vit-B6、Vit-B12、Vit-C、Vit-D、Vit-E、Niacin、Phos、Potas、Magne、Iron、Zinc、Sele、Copper、Manga
     *   5) Image Index（十六进制）
     *   6) FoodName（字模 Hex，补 0 到字模固定长度）
     *
     * @param foodInfo 食物信息对象
     * @param kPPDeviceModel 设备型号（用于读取画布大小与字模长度配置）
     * @return String 组装后的数据段 Hex
     */
    fun buildFoodInfoHex(foodInfo: PPKorreFoodInfo, kPPDeviceModel: PPDeviceModel?): String {
        Logger.d("syncFoodInfo 组装食物信息")
        Logger.d("syncFoodInfo Food  = $foodInfo")
        // 食物ID +1 后转为十六进制
        val foodId = (foodInfo.foodNo ?: 0) + 1
        // A null foodNo becomes 0, so the transmitted ID is 1. No padding is applied at this
        // point, so this field's width comes from what decimal2Hex returns.
        val foodNoStr = ByteUtil.decimal2Hex(foodId)
        Logger.v("syncFoodInfo foodIdHex = $foodNoStr")
        // Remote ID 使用字符编码转 Hex，并填充到 40 个十六进制字符
        val food_remote_idNoStr = encodeUserNameHex40(foodInfo.foodRemoteId)
        Logger.v("syncFoodInfo foodRemoteIdHex = $food_remote_idNoStr")

        // 各营养元素按总重量换算为万分比
        val foodWeight = foodInfo.foodWeight ?: 1.0
        // A null foodWeight becomes 1.0, which turns each nutrient into value * 10000; for
        // example, 2.5 kcal becomes 25000. A missing nutrient becomes 0.0 and gives a ratio of 0.
        val foodKcal = calcNutrientRatio(foodWeight, foodInfo.calories ?: 0.0)
        val foodProtein = calcNutrientRatio(foodWeight, foodInfo.protein ?: 0.0)
        val foodTotalFat = calcNutrientRatio(foodWeight, foodInfo.totalFat ?: 0.0)
        val foodSaturatedFat = calcNutrientRatio(foodWeight, foodInfo.saturatedFat ?: 0.0)
        val foodTransFat = calcNutrientRatio(foodWeight, foodInfo.transFat ?: 0.0)
        val foodTotalCarbs = calcNutrientRatio(foodWeight, foodInfo.totalCarbohydrates ?: 0.0)
        val foodDietary = calcNutrientRatio(foodWeight, foodInfo.dietaryFiber ?: 0.0)
        val foodSugars = calcNutrientRatio(foodWeight, foodInfo.sugars ?: 0.0)
        val foodCholesterol = calcNutrientRatio(foodWeight, foodInfo.cholesterol ?: 0.0)
        val foodSodium = calcNutrientRatio(foodWeight, foodInfo.sodium ?: 0.0)
        val foodCalcium = calcNutrientRatio(foodWeight, foodInfo.calciumMg ?: 0.0)
        val foodVitaminA = calcNutrientRatio(foodWeight, foodInfo.vitaminAG ?: 0.0)
        val foodVitaminB1 = calcNutrientRatio(foodWeight, foodInfo.vitaminB1G ?: 0.0)
        val foodVitaminB2 = calcNutrientRatio(foodWeight, foodInfo.vitaminB2G ?: 0.0)
        val foodVitaminB6 = calcNutrientRatio(foodWeight, foodInfo.vitaminB6G)
        val foodVitaminB12 = calcNutrientRatio(foodWeight, foodInfo.vitaminB12G ?: 0.0)
        val foodVitaminC = calcNutrientRatio(foodWeight, foodInfo.vitaminCG ?: 0.0)
        val foodVitaminD = calcNutrientRatio(foodWeight, foodInfo.vitaminDG ?: 0.0)
        val foodVitaminE = calcNutrientRatio(foodWeight, foodInfo.vitaminEG ?: 0.0)
        val foodNiacin = calcNutrientRatio(foodWeight, foodInfo.niacinMg ?: 0.0)
        val foodPhosphorus = calcNutrientRatio(foodWeight, foodInfo.phosphorusMg ?: 0.0)
        val foodPotassium = calcNutrientRatio(foodWeight, foodInfo.potassiumMg ?: 0.0)
        val foodMagnesium = calcNutrientRatio(foodWeight, foodInfo.magnesiumMg ?: 0.0)
        val foodIron = calcNutrientRatio(foodWeight, foodInfo.ironMg ?: 0.0)
        val foodZinc = calcNutrientRatio(foodWeight, foodInfo.zincMg ?: 0.0)
        val foodSelenium = calcNutrientRatio(foodWeight, foodInfo.seleniumMg ?: 0.0)
        val foodCopper = calcNutrientRatio(foodWeight, foodInfo.copperMg ?: 0.0)
        val foodManganese = calcNutrientRatio(foodWeight, foodInfo.manganeseMg ?: 0.0)

        // 重量与各营养元素转为小端 Hex
        val totalWeight = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", (1000), 8)

        // The weight field above is always the constant 1000, whatever foodInfo.foodWeight holds;
        // foodWeight only divides the nutrient ratios. Every nutrient field is produced by the
        // same call with width argument 8.
        val foodKcal8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodKcal, 8)
        val foodProtein8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodProtein, 8)
        val foodTotalFat8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodTotalFat, 8)
        val foodSaturatedFat8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodSaturatedFat, 8)
        val foodFransFat8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodTransFat, 8)

        val foodTotalCarbs8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodTotalCarbs, 8)
        val foodDietary8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodDietary, 8)
        val foodSugars8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodSugars, 8)
        val foodCholesterol8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodCholesterol, 8)
        val foodSodium8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodSodium, 8)

        val foodCalcium8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodCalcium, 8)
        val foodVitamin_A8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodVitaminA, 8)
        val foodVitamin_B1_8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodVitaminB1, 8)
        val foodVitamin_B2_8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodVitaminB2, 8)
        val foodVitamin_B6_8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodVitaminB6, 8)

        val foodVitamin_B12_8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodVitaminB12, 8)
        val foodVitamin_C8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodVitaminC, 8)
        val foodVitamin_D8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodVitaminD, 8)
        val foodVitamin_E8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodVitaminE, 8)
        val foodNiacin8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodNiacin, 8)

        val foodPhosphorus8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodPhosphorus, 8)
        val foodPotassium8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodPotassium, 8)
        val foodMagnesium8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodMagnesium, 8)
        val foodIron8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodIron, 8)
        val foodZinc8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodZinc, 8)

        val foodSelenium8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodSelenium, 8)
        val foodCopper8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodCopper, 8)
        val foodManganese8 = LittleEndianHex.toPaddedHex("hexToLittleEndianMode(...)", foodManganese, 8)

        // A missing image index is sent as 0, again without width padding at this point.
        val foodImageIndex = foodInfo.imageIndex  ?: 0

        // 将 Image Index 转为十六进制
        val foodImageIndex2 = ByteUtil.decimal2Hex(foodImageIndex)
        // Logs the raw ratio integers before encoding, which lets them be compared with the hex
        // fields in the next log line.
        Logger.d("total: ${foodInfo.foodWeight}  kcal: $foodKcal protein: $foodProtein totalFat: $foodTotalFat saturatedFat: $foodSaturatedFat transFat: $foodTransFat totalCarbs: $foodTotalCarbs dietaryFiber: $foodDietary sugars: $foodSugars cholesterol: $foodCholesterol sodium: $foodSodium calcium: $foodCalcium vitaminA: $foodVitaminA vitaminB1: $foodVitaminB1 vitaminB2: $foodVitaminB2 vitaminB6: $foodVitaminB6 vitaminB12: $foodVitaminB12 vitaminC: $foodVitaminC vitaminD: $foodVitaminD vitaminE: $foodVitaminE niacin: $foodNiacin phosphorus: $foodPhosphorus potassium: $foodPotassium magnesium: $foodMagnesium iron: $foodIron zinc: $foodZinc selenium: $foodSelenium copper: $foodCopper manganese: $foodManganese")

        Logger.v("syncFoodInfo weightHex = $totalWeight kcalHex = $foodKcal8 proteinHex = $foodProtein8 totalFatHex = $foodTotalFat8 saturatedFatHex = $foodSaturatedFat8 transFatHex = $foodFransFat8 totalCarbsHex=$foodTotalCarbs8 dietaryFiberHex=$foodDietary8 sugarsHex=$foodSugars8 cholesterolHex=$foodCholesterol8 sodiumHex=$foodSodium8 calciumHex=$foodCalcium8 vitaminAHex=$foodVitamin_A8 vitaminB1Hex=$foodVitamin_B1_8 vitaminB2Hex=$foodVitamin_B2_8 vitaminB6Hex=$foodVitamin_B6_8 vitaminB12Hex=$foodVitamin_B12_8 vitaminCHex=$foodVitamin_C8 vitaminDHex=$foodVitamin_D8 vitaminEHex=$foodVitamin_E8 niacinHex=$foodNiacin8 phosphorusHex=$foodPhosphorus8 potassiumHex=$foodPotassium8 magnesiumHex=$foodMagnesium8 ironHex=$foodIron8 zincHex=$foodZinc8 seleniumHex=$foodSelenium8 copperHex=$foodCopper8 manganeseHex=$foodManganese8 imageIndexHex:$foodImageIndex2")
        // 拼接 FoodName（先转为字模 Hex，再补 0 到字模固定长度）
        val foodName = foodInfo.foodName
        // 读取设备配置中的文字画布宽高，未配置时使用 200*20
        val vo: DeviceConfigVo? = DeviceConfigRepository.getDeviceConfig(kPPDeviceModel?.deviceSettingId)
        val cfg: DeviceAdvancedConfig? = vo?.advancedConfig
        val w = DeviceAdvanceHelper.getTypeCanvasWidth(cfg)
        val h = DeviceAdvanceHelper.getTypeCanvasHeight(vo?.advancedConfig)
        val finalW = if (w > 0) w else 200
        val finalH = if (h > 0) h else 20
        Logger.i("Lorre 画布大小为:${finalW}*${finalH}")
        // This stays empty when the name is null or empty, but the padding step below still fills
        // it to the fixed type length, so the field width does not depend on having a name.
        var foodNameHex = ""
        if (!TextUtils.isEmpty(foodName)) {
            // 文本 -> 二进制位图 -> Hex
            val fontBytes = ImageUtilLorre.bitmapToBinary(foodName, finalW, finalH, 0)
            foodNameHex = ByteUtil.binaryToHexString(fontBytes)

        }
        // 字模长度：优先使用配置的 typeLen；否则默认 500
        val typeLen: Int = vo?.advancedConfig?.typeLen ?: 0
        // A missing or non-positive typeLen gives 500 bytes, so the name field is padded to 1000
        // hex characters.
        val korreTypeLen = if (typeLen > 0) typeLen else 500
        Logger.i("Lorre 字模固定长度大小为:$korreTypeLen")
        foodNameHex = ByteUtil.autoPadZero(foodNameHex, korreTypeLen * 2)
        // 将上述所有字段（营养元素 + Image Index + FoodName）按顺序拼成 “FoodData” Hex
        val sb = StringBuilder()
        // The fields carry no tags or separators, so their order and widths alone define the
        // layout. The order is: ID, remote ID, weight, 28 nutrient fields, image index, then name.
        // Reordering a field or changing a width shifts every field after it.
        sb.append(foodNoStr)
            .append(food_remote_idNoStr)
            .append(totalWeight)
            .append(foodKcal8)
            .append(foodProtein8)
            .append(foodTotalFat8)
            .append(foodSaturatedFat8)
            .append(foodFransFat8)
            .append(foodTotalCarbs8)
            .append(foodDietary8)
            .append(foodSugars8)
            .append(foodCholesterol8)
            .append(foodSodium8)
            .append(foodCalcium8)
            .append(foodVitamin_A8)
            .append(foodVitamin_B1_8)
            .append(foodVitamin_B2_8)
            .append(foodVitamin_B6_8)
            .append(foodVitamin_B12_8)
            .append(foodVitamin_C8)
            .append(foodVitamin_D8)
            .append(foodVitamin_E8)
            .append(foodNiacin8)
            .append(foodPhosphorus8)
            .append(foodPotassium8)
            .append(foodMagnesium8)
            .append(
                foodIron8
            )
            .append(foodZinc8)
            .append(foodSelenium8)
            .append(foodCopper8)
            .append(foodManganese8)
            .append(
                foodImageIndex2
            )
            .append(
                foodNameHex
            )

        val data = sb.toString()
        // Dividing the hex length by two logs the payload size in bytes.
        Logger.d("syncFoodInfo 组装食物信息完成 len = ${data.length / 2} foodDataHex = $data")
        return data
    }

    /**
     * 将重量 ×100 后编码为两字节十六进制（小端）。
     */
    fun encodeWeightScaled(weightKg: Double): String {
        // Building the BigDecimal from the double's text keeps the written decimal exactly: 1.15
        // gives 115, whereas 1.15 * 100 as a double is just under 115 and would truncate to 114.
        // toInt then drops any remaining fraction, so 1.157 gives 115, a truncation rather than
        // the rounding in encodeRoundedWeight. The result is left-padded to four hex digits and
        // converted to little-endian order.
        val bigW = BigDecimal(weightKg.toString())
        val bigWeight = bigW.multiply(BigDecimal("100")).toInt()
        return ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(bigWeight), 4))
    }

    /**
     * Decodes the same four reversed bytes as parseTimestampSeconds, scaling by 1000 into
     * milliseconds. It then formats that moment with DateUtil.formatDatetime, so the text format
     * and time zone are whatever that helper uses.
     */
    fun parseTimestampDate(hex: String): String {
        val byte0 = hex.substring(0, 2)
        val byte1 = hex.substring(2, 4)
        val byte2 = hex.substring(4, 6)
        val byte3 = hex.substring(6, 8)
        val timeStamp = byte3+byte2+byte1+byte0
        val timestamp = ByteUtil.hexToTenL(timeStamp) * 1000L // 转成毫秒
        val date = Date().apply { time = timestamp }
        return DateUtil.formatDatetime(date)
    }
}
