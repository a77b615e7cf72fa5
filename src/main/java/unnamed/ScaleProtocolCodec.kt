/*
 * Turns user and food records into hex strings for a scale, and reads little-endian number fields
 * and status bits back out of hex received from it. The builders turn each number into hex,
 * left-pad it to 8 hex digits (4 bytes) and reorder it little-endian, as the file's own comments
 * describe. They then join the fields in a fixed order with no separators, so field widths alone
 * mark where each field ends. Text ids become padded ASCII hex through buildUserIdHex,
 * toPaddedAsciiHex and filterFoodNameHex. Food nutrients pass through computeScaledRatio before
 * encoding. The public var fields are shared state, and changing USER_FIELD_LENGTH changes the
 * width of every id field built after the change.
 */
package unnamed

import android.text.TextUtils

import com.dornenex.ppbase.util.Logger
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
import com.norveto.ppscale.util.UnitUtil
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPKorreUserModel

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Arrays
import java.util.Date

import kotlin.math.min

object ScaleProtocolCodec {

    // ==================== 协议参数 ====================
    var FRAME_HEAD = 0xF4
    /**
     * Width in bytes of each user id field and each member id field; the id builders pad to twice
     * this many hex digits, so with 64 the two ids take 128 bytes together.
     */
    var USER_FIELD_LENGTH = 64
    var FOOD_FIELD_LENGTH = 64
    var INVALID_VALUE = -1

    var CMD_SYNC_USER = 0x01
    var CMD_SYNC_FOOD = 0x02
    var CMD_SYNC_HISTORY = 0x04
    var CMD_SYNC_TARGET = 0x06
    var CMD_SYNC_UNIT = 0x07
    var CMD_SYNC_MODE = 0x08
    var CMD_SYNC_TIME = 0x09
    var CMD_SYNC_DEVICE = 0x0A
    var CMD_SYNC_STATUS = 0x0B

    var STATE_IDLE = 0x01
    var STATE_MEASURING = 0x02
    var STATE_FINISHED = 0x03

    /**
     * Matches a dot, exactly one digit, then three 9s, then any further digits; for example
     * ".1999" and ".29995" match, while ".999" does not.
     */
    var DECIMAL_PATTERN = "\\.\\d{1}9{3}\\d*"

    // ==================== 数据包组装 ====================

    /** 组装同步用户信息 */
    fun buildSyncUserInfo(userModel: PPKorreUserModel?): String {
        // A null user gives an empty string instead of a packet, so callers must check for ""
        // before sending.
        if (userModel == null) {
            Logger.e("syncUserInfo userModel is null")
            return ""
        } else {
            Logger.d("syncUserInfo 组装用户信息")
            Logger.d("syncUserInfo user  = $userModel")

            // 用户ID/MemberHex
            val userInfoIdHex = buildUserIdHex(userModel.userID, userModel.memberID)
            Logger.v("syncUserInfo userIdHex = $userInfoIdHex")

            // 目标热量
            val targetIntakeHex = ByteUtil.hexToLittleEndianMode(
                ByteUtil.autoLeftPadZero(
                    ByteUtil.decimal2Hex(
                        userModel.targetIntake
                    ),
                    8
                )
            )
            Logger.v("syncUserInfo targetKcalHex = $targetIntakeHex")

            // 当前摄入热量
            val currentIntakeHex = ByteUtil.hexToLittleEndianMode(
                ByteUtil.autoLeftPadZero(
                    ByteUtil.decimal2Hex(
                        userModel.currentIntake
                    ),
                    8
                )
            )
            Logger.v("syncUserInfo currentKcalHex = $currentIntakeHex")

            // 固定结尾字节 01
            val bodyPart = "01"

            // The layout is both id fields, then 4 bytes of target intake, 4 bytes of current
            // intake and the fixed byte 01; with USER_FIELD_LENGTH 64 that is 128 + 4 + 4 + 1 =
            // 137 bytes.
            val command = userInfoIdHex + targetIntakeHex + currentIntakeHex + bodyPart

            val command2 = command

            val sendData = command2

            Logger.d("syncUserInfo 组装用户信息完成 len = " + sendData.length / 2 + "   userDataHex = " + sendData)
            return sendData
        }
    }


    /** 组装同步用户信息（支持32天卡路里趋势）*/
    fun buildSyncUserInfoWithCalorie(userModel: PPKorreUserModel?): String {
        if (userModel == null) {
            Logger.e("syncUserInfo userModel is null")
            return ""
        } else {
            Logger.d("syncUserInfo1 组装用户信息(支持32天卡路里趋势)")
            Logger.d("syncUserInfo1 user  = $userModel")

            // 用户ID/MemberHex
            val userIdHex = buildUserIdHex(userModel.userID, userModel.memberID)
            Logger.v("syncUserInfo1 userIdHex = $userIdHex")

            // 目标热量
            val targetIntakeHex = ByteUtil.hexToLittleEndianMode(
                ByteUtil.autoLeftPadZero(
                    ByteUtil.decimal2Hex(
                        userModel.targetIntake
                    ), 8
                )
            )
            Logger.v("syncUserInfo1 targetKcalHex = $targetIntakeHex")

            // 当前摄入热量
            val currentIntakeHex = ByteUtil.hexToLittleEndianMode(
                ByteUtil.autoLeftPadZero(
                    ByteUtil.decimal2Hex(
                        userModel.currentIntake
                    ), 8
                )
            )
            Logger.v("syncUserInfo1 currentKcalHex = $currentIntakeHex")

            // 卡路里数组和时间戳
            // 逻辑：如果卡路里数组长度大于32，那么取最新的32个
            var calorieArray: IntArray? = userModel.userCalorieArray
            var calorieTimeArray: LongArray? = userModel.userCalorieTimeArray
            // Keeps only the last 32 entries, for example indices 8..39 of a 40-entry array. The
            // two arrays are trimmed separately, and only the largest value of the time array is
            // sent afterwards.
            if (calorieArray != null && calorieArray.size > 32) {
                calorieArray = Arrays.copyOfRange(calorieArray, calorieArray.size - 32, calorieArray.size)
            }

            if (calorieTimeArray != null && calorieTimeArray.size > 32) {
                calorieTimeArray = Arrays.copyOfRange(calorieTimeArray, calorieTimeArray.size - 32, calorieTimeArray.size)
            }
            // 计算实际长度
            val len = if (calorieArray == null) 0 else min(calorieArray.size, 32)
            val sb = StringBuilder()
            // Each daily calorie value takes 4 bytes, encoded the same way as the intake fields
            // above.
            if (calorieArray != null && len > 0) {
                for (i in 0 until len) {
                    sb.append(
                        ByteUtil.hexToLittleEndianMode(
                            ByteUtil.autoLeftPadZero(
                                ByteUtil.decimal2Hex(
                                    calorieArray[i]
                                ), 8
                            )
                        )
                    )
                }
            }

            var calorieValuesHex = sb.toString()

            // 不足32天补0
            calorieValuesHex = ByteUtil.autoPadZero(calorieValuesHex, 32 * 8)

            Logger.v("syncUserInfo1 calorieDataHex = $calorieValuesHex")
            // 找出最新的一次同步时间 毫秒-->秒
            var lastMs: Long = 0
            if (calorieTimeArray != null && calorieTimeArray.size != 0) {
                for (i in 0 until calorieTimeArray.size) {
                    val ts = calorieTimeArray[i]
                    if (ts > lastMs) lastMs = ts
                }
            }

            // 时间戳转为秒，转16进制
            val timeHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(lastMs / 1000), 8))
            Logger.v("syncUserInfo1 latestTimestampHex = $timeHex")

            // 固定字节 01
            val bodyPart = "01"

            // The layout is the ids, target, current, byte 01, 128 bytes of calories and a 4-byte
            // time in seconds; with USER_FIELD_LENGTH 64 that is 137 + 128 + 4 = 269 bytes.
            val command = userIdHex + targetIntakeHex + currentIntakeHex + bodyPart + calorieValuesHex + timeHex

            val command2 = command

            val sendData = command2

            Logger.d("syncUserInfo1 组装用户信息完成(含32天卡路里趋势) len = " + sendData.length / 2 + "   userDataHex = " + sendData)
            return sendData
        }
    }

    /** 组装同步食物信息 */
    fun buildSyncFoodInfo(foodInfo: PPKorreFoodInfo): String {
        // The food number goes out as foodNo + 1, and a null foodNo counts as 0, giving 1. This
        // field is not padded to a fixed width here, so its length is whatever decimal2Hex
        // returns.
        Logger.d("syncFoodInfo 组装食物信息")
        Logger.d("syncFoodInfo Food  = $foodInfo")

        // 食物编号加1后转16进制
        val foodIdHex = ByteUtil.decimal2Hex((foodInfo.foodNo ?: 0) + 1)
        Logger.v("syncFoodInfo foodIdHex = $foodIdHex")

        // The remote id is cut off or zero-padded to exactly 20 bytes (40 hex digits).
        val foodRemoteIdHex = toPaddedAsciiHex(foodInfo.foodRemoteId, 20)
        Logger.v("syncFoodInfo foodRemoteIdHex = $foodRemoteIdHex")

        // 各营养值按总重量换算比例
        val foodWeight = foodInfo.foodWeight ?: 1.0
        // A null weight counts as 1.0. Each nutrient becomes hundredths per 100 weight units:
        // weight 250 with 500 kcal gives 25000 and 50000, and 50000 * 10000 / 25000 = 20000, which
        // is 200.00 per 100. This is why the weight field below is always 100.
        val kcal = computeScaledRatio(foodWeight, foodInfo.calories ?: 0.0)
        val protein = computeScaledRatio(foodWeight, foodInfo.protein ?: 0.0)
        val totalFat = computeScaledRatio(foodWeight, foodInfo.totalFat ?: 0.0)
        val saturatedFat = computeScaledRatio(foodWeight, foodInfo.saturatedFat ?: 0.0)
        val transFat = computeScaledRatio(foodWeight, foodInfo.transFat ?: 0.0)
        val totalCarbs = computeScaledRatio(foodWeight, foodInfo.totalCarbohydrates ?: 0.0)
        val dietaryFiber = computeScaledRatio(foodWeight, foodInfo.dietaryFiber ?: 0.0)
        val sugars = computeScaledRatio(foodWeight, foodInfo.sugars ?: 0.0)
        val cholesterol = computeScaledRatio(foodWeight, foodInfo.cholesterol ?: 0.0)
        val sodium = computeScaledRatio(foodWeight, foodInfo.sodium ?: 0.0)

        // 重量固定为100，各值转4字节小端16进制
        val weightHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(100), 8))
        val kcalHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(kcal), 8))
        val proteinHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(protein), 8))
        val totalFatHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(totalFat), 8))
        val saturatedFatHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(saturatedFat), 8))
        val transFatHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(transFat), 8))
        val totalCarbsHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(totalCarbs), 8))
        val dietaryFiberHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(dietaryFiber), 8))
        val sugarsHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(sugars), 8))
        val cholesterolHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(cholesterol), 8))
        val sodiumHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(sodium), 8))

        Logger.d(
            "total: " + foodInfo.foodWeight + "  kcal: " + kcal + " protein: " + protein + " totalFat: " + totalFat +
                " saturatedFat: " + saturatedFat + " transFat: " + transFat + " totalCarbs: " + totalCarbs +
                " dietaryFiber: " + dietaryFiber + " sugars: " + sugars + " cholesterol: " + cholesterol +
                " sodium: " + sodium
        )
        Logger.v(
            "syncFoodInfo weightHex = " + weightHex + " kcalHex = " + kcalHex + " proteinHex = " + proteinHex +
                " totalFatHex = " + totalFatHex + " saturatedFatHex = " + saturatedFatHex + " transFatHex = " +
                transFatHex + " totalCarbsHex=" + totalCarbsHex + " dietaryFiberHex=" + dietaryFiberHex +
                " sugarsHex=" + sugarsHex + " cholesterolHex=" + cholesterolHex + " sodiumHex=" + sodiumHex
        )

        // The layout is the food number, 20 bytes of remote id, then eleven 4-byte values: weight
        // 100 and ten nutrients, in this exact order.
        val sendData = foodIdHex + foodRemoteIdHex + weightHex + kcalHex + proteinHex + totalFatHex +
            saturatedFatHex + transFatHex + totalCarbsHex + dietaryFiberHex + sugarsHex + cholesterolHex + sodiumHex

        Logger.d("syncFoodInfo 组装食物信息完成 len = " + sendData.length / 2 + " foodDataHex = " + sendData)
        return sendData
    }

    /** 组装同步食物信息（含食物名称） */
    fun buildSyncFoodInfoWithName(foodInfo: PPKorreFoodInfo): String {
        Logger.d("syncFoodInfo1 组装食物信息(支持食物ID)")
        Logger.d("syncFoodInfo1 Food  = $foodInfo")

        // 食物编号加1后转16进制
        val foodIdHex = ByteUtil.decimal2Hex((foodInfo.foodNo ?: 0) + 1)
        Logger.v("syncFoodInfo1 foodIdHex = $foodIdHex")

        // This variant gives the remote id only 10 bytes, leaving room for a 20-byte name.
        val foodRemoteIdHex = toPaddedAsciiHex(foodInfo.foodRemoteId, 10)
        Logger.v("syncFoodInfo1 foodRemoteIdHex = $foodRemoteIdHex")

        // A name with any character other than a letter, digit or space is sent as 20 zero bytes,
        // not partly filtered.
        val foodNameHex = filterFoodNameHex(foodInfo.foodName, 20)
        Logger.v("syncFoodInfo1 foodNameHex = $foodNameHex")

        // 各营养值按总重量换算比例
        val foodWeight = foodInfo.foodWeight ?: 1.0
        val kcal = computeScaledRatio(foodWeight, foodInfo.calories ?: 0.0)
        val protein = computeScaledRatio(foodWeight, foodInfo.protein ?: 0.0)
        val totalFat = computeScaledRatio(foodWeight, foodInfo.totalFat ?: 0.0)
        val totalCarbs = computeScaledRatio(foodWeight, foodInfo.totalCarbohydrates ?: 0.0)
        val sugars = computeScaledRatio(foodWeight, foodInfo.sugars ?: 0.0)
        val sodium = computeScaledRatio(foodWeight, foodInfo.sodium ?: 0.0)

        // 重量固定为100，各值转4字节小端16进制
        val weightHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(100), 8))
        val kcalHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(kcal), 8))
        val proteinHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(protein), 8))
        val totalFatHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(totalFat), 8))
        val totalCarbsHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(totalCarbs), 8))
        val sugarsHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(sugars), 8))
        val sodiumHex = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(sodium), 8))

        Logger.d(
            "syncFoodInfo1 total: " + foodInfo.foodWeight + "  kcal: " + kcal + " protein: " + protein +
                " totalFat: " + totalFat + " totalCarbs: " + totalCarbs + " sugars: " + sugars + " sodium: " + sodium
        )
        Logger.v(
            "syncFoodInfo1 weightHex = " + weightHex + " kcalHex = " + kcalHex + " proteinHex = " + proteinHex +
                " totalFatHex = " + totalFatHex + " totalCarbsHex=" + totalCarbsHex + " sugarsHex=" + sugarsHex +
                " sodiumHex=" + sodiumHex
        )

        // The layout is the food number, 10 bytes of id, 20 bytes of name, then seven 4-byte
        // values: weight 100 and six nutrients. Saturated fat, trans fat, fiber and cholesterol
        // are not sent here.
        val sendData = foodIdHex + foodRemoteIdHex + foodNameHex + weightHex + kcalHex + proteinHex +
            totalFatHex + totalCarbsHex + sugarsHex + sodiumHex

        Logger.d("syncFoodInfo1 组装食物信息完成 len = " + sendData.length / 2 + " foodDataHex = " + sendData)
        return sendData
    }

    // ==================== 解析工具 ====================

    /** 4字节小端秒级时间戳转为格式化日期时间 */
    fun hexToDateTime(hex: String): String {
        // Needs at least 8 hex digits, or substring throws. The four bytes are read in reverse
        // order, so "00E1F505" becomes "05F5E100". The value is in seconds and is multiplied by
        // 1000 because Date takes milliseconds.
        val byte0 = hex.substring(0, 2)
        val byte1 = hex.substring(2, 4)
        val byte2 = hex.substring(4, 6)
        val byte3 = hex.substring(6, 8)
        return DateUtil.formatDatetime(Date(ByteUtil.hexToTenL(byte3 + byte2 + byte1 + byte0) * 1000))
    }

    /** 4字节小端秒级时间戳转毫秒 */
    fun hexToMillis(hex: String): Long {
        // Same byte reversal as hexToDateTime, but it returns the raw millisecond count instead of
        // a formatted string.
        val byte0 = hex.substring(0, 2)
        val byte1 = hex.substring(2, 4)
        val byte2 = hex.substring(4, 6)
        val byte3 = hex.substring(6, 8)
        return ByteUtil.hexToTenL(byte3 + byte2 + byte1 + byte0) * 1000
    }

    /**
     * 构造UserId与MemberId的Hex
     * 各自按 USER_FIELD_LENGTH 字节补0，为空时使用默认值
     */
    fun buildUserIdHex(userIdStr: String?, memberIdStr: String?): String {
        // An empty or null id falls back to BaseBusiness.emptyHex. Otherwise the id's character
        // hex is padded to USER_FIELD_LENGTH * 2 digits.
        var userIdHex = BaseBusiness.emptyHex
        if (!TextUtils.isEmpty(userIdStr)) {
            userIdHex = ByteUtil.autoPadZero(
                ByteUtil.stringToHexString(userIdStr),
                USER_FIELD_LENGTH * 2
            )
        }

        val memberIdHex = if (TextUtils.isEmpty(memberIdStr)) BaseBusiness.emptyHex else ByteUtil.autoPadZero(
            ByteUtil.stringToHexString(memberIdStr),
            USER_FIELD_LENGTH * 2
        )

        // The user id always comes before the member id. buildUserInfoIdHex applies the same steps
        // to the same inputs and gives the same result.
        return java.lang.String.format("%s%s", userIdHex, memberIdHex)
    }

    /** 解析重量：两个字节小端，除以100 */
    fun parseWeight(reciveData: String): Double {
        // Reads only the first two bytes, high byte second: "E803" becomes "03E8" = 1000, which is
        // 10.0 after dividing by 100.
        val byte0 = reciveData.substring(0, 2)
        val byte1 = reciveData.substring(2, 4)
        val result = ByteUtil.hexToTen(byte1 + byte0)
        return result.toDouble() / 100.0
    }

    /** 解析两个字节小端整数 */
    fun parseTwoByteValue(reciveData: String): Int {
        // Reads only the first 4 hex digits; "3412" is read as 0x1234 = 4660.
        val byte0 = reciveData.substring(0, 2)
        val byte1 = reciveData.substring(2, 4)
        return ByteUtil.hexToTen(byte1 + byte0)
    }

    /** 解析四个字节小端整数 */
    fun parseFourByteValue(reciveData: String): Int {
        // Reads the first 8 hex digits with the byte order reversed; "D0070000" becomes "000007D0"
        // = 2000. The result is an Int, so the value must fit in one.
        val byte0 = reciveData.substring(0, 2)
        val byte1 = reciveData.substring(2, 4)
        val byte2 = reciveData.substring(4, 6)
        val byte3 = reciveData.substring(6, 8)
        return ByteUtil.hexToTen(byte3 + byte2 + byte1 + byte0)
    }

    /** 解析心率 */
    fun parseHeartRate(heartRateHex: String): Int {
        // Both 00 and FF mean no reading and give 0. The comparison is case-sensitive, so "ff" is
        // not caught here and goes to hexToTen.
        return if (heartRateHex == "00" || heartRateHex == "FF") {
            0
        } else ByteUtil.hexToTen(heartRateHex)
    }

    /** 解析单位 */
    fun parseUnit(reciveData: String): PPUnitType? {
        // The unit is the 7th byte of the frame (hex characters 12 and 13), so the input needs at
        // least 14 hex digits.
        return UnitUtil.unitKorre2PPUnit(ByteUtil.hexToByte(reciveData.substring(12, 14))[0])
    }

    // ==================== 协议数据解析 ====================

    /**
     * 解析F3状态字节
     * bit1: bit0 1抓零成功/0抓零中，bit1 1标定模式/0测量模式，bit2-3 00实时重量,01稳定重量,10超重,11离秤
     * bit4: bit0 1食物模式/0秤重模式，bit6 1关机，bit7 1测量完成/0测量未完成
     */
    fun parseFoodScaleState(
        bit1: Byte,
        bit4: Byte,
        scaleState: PPFoodScaleState?
    ): PPFoodScaleState? {
        // With no state object the bytes are not read at all, and a new default state is returned.
        if (scaleState == null) {
            Logger.e("protocoDataF3 scaleState is null")
            return PPFoodScaleState()
        }

        // 抓零
        if ((bit1.toInt() and 1) == 1) {
            Logger.d("protocoDataF3 抓零成功")
            scaleState.captureZeroType =
                PPScaleStateCaptureZeroType.PP_SCALE_STATE_CAPTURE_ZERO_SUCCESS
        } else {
            Logger.d("protocoDataF3 抓零中")
            scaleState.captureZeroType =
                PPScaleStateCaptureZeroType.PP_SCALE_STATE_CAPTURE_ZERO_ING
        }

        // 标定
        if ((bit1.toInt() and 2) == 2) {
            Logger.d("protocoDataF3 标定模式")
            scaleState.measureModeType =
                PPScaleStateMeasureModeType.PP_SCALE_STATE_CALIBRATION_MODE
        } else {
            Logger.d("protocoDataF3 测量模式")
            scaleState.measureModeType =
                PPScaleStateMeasureModeType.PP_SCALE_STATE_MEASURE_MODE
        }

        // 称重状态
        if ((bit1.toInt() and 12) == 12) {
            Logger.d("protocoDataF3 离秤")
            scaleState.weightType =
                PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_LEAVE_SCALE
        } else if ((bit1.toInt() and 8) == 8) {
            Logger.e("protocoDataF3 超重")
            scaleState.weightType =
                PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_OVERWEIGHT
        } else if ((bit1.toInt() and 4) == 4) {
            Logger.d("protocoDataF3 稳定重量")
            scaleState.weightType = PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_LOCK
        } else {
            Logger.d("protocoDataF3 实时重量")
            scaleState.weightType =
                PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_PROCESSING
        }

        // 开关状态
        if ((bit4.toInt() and 64) == 64) {
            Logger.e("protocoDataF3 秤关机了")
            scaleState.powerType =
                PPScaleStatePowerType.PP_SCALE_STATE_POWER_OFF
        } else {
            scaleState.powerType =
                PPScaleStatePowerType.PP_SCALE_STATE_POWER_ON
        }

        // 测量结果
        if ((bit4.toInt() and 128) == 128) {
            Logger.e("protocoDataF3 测量完成")
            scaleState.measureResultType =
                PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_FINISH
        } else {
            Logger.e("protocoDataF3 测量未完成")
            scaleState.measureResultType =
                PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_PROCESSING
        }

        // 模式
        if ((bit4.toInt() and 1) == 1) {
            Logger.e("protocoDataF3 营养秤当前模式 - 食物模式")
            scaleState.scaleMode = PPNutritionalScaleMode.PPNutritionalScaleModeFood
        } else {
            Logger.e("protocoDataF3 营养秤当前模式 - 秤重模式")
            scaleState.scaleMode = PPNutritionalScaleMode.PPNutritionalScaleModeWeight
        }

        // The passed-in object is changed in place and returned, so the caller's reference already
        // holds the new fields.
        return scaleState
    }

    /** 计算比例 */
    fun computeScaledRatio(foodWeight: Double, value: Double): Int {
        // A weight of exactly 0.0 returns 0 instead of dividing. If the weight rounds to 0
        // hundredths, such as 0.001, the check below also gives 0.
        var ratioInt = 0
        if (foodWeight == 0.0) return ratioInt

        // 总重量和营养值先乘以100，四舍五入为整数
        val foodWeightInt = (foodWeight * 100.0 + 0.5).toLong()
        val valuesInt = (value * 100.0 + 0.5).toLong()

        // 营养值*10000除以总重量，结果取整
        if (foodWeightInt != 0L) {
            // valuesInt * 10000 is computed as a Long before dividing, and the quotient is
            // truncated. The final toInt keeps only the low 32 bits if the result is larger.
            ratioInt = (valuesInt * 10000 / foodWeightInt).toInt()
        }

        return ratioInt
    }

    /** 重量x100取整后转为小端16进制字符串 */
    fun weightToHex(weight: Double): String {
        // Adding 0.005 before the truncating ×100 rounds to the nearest hundredth: 1.234 becomes
        // 1.239, then 123.9, then 123.
        return ByteUtil.hexToLittleEndianMode(ByteUtil.longToHexAndSpecLen(((weight + 0.005) * 100).toInt(), 4))
    }

    /**
     * Gives the nutrient amount in one serving of unitWeight. Every input is scaled to hundredths
     * and the divisions truncate. Example: weight 200, nutrient 50, unit 30 become 20000, 5000 and
     * 3000; then 5000 * 10000 / 20000 = 2500, 2500 * 3000 / 10000 = 750, and the result is 7.5.
     */
    fun computeNutrientPerUnit(
        foodWeight: Double,
        nutrientVal: Double,
        unitWeight: Double
    ): Float {
        val weight = BigDecimal.valueOf(foodWeight)
        val value = BigDecimal.valueOf(nutrientVal)
        val unit = BigDecimal.valueOf(unitWeight)
        val hundred = BigDecimal("100")
        val tenThousand = BigDecimal("10000")
        val half = BigDecimal("0.5")

        // 总重量、营养含量、计量单位 x100, 四舍五入后参与接下来的计算
        val scaledNutrient = value.multiply(hundred).add(half).setScale(0, RoundingMode.DOWN).toInt()
        val scaledWeight = weight.multiply(hundred).add(half).setScale(0, RoundingMode.DOWN).toInt()
        val scaledUnit = unit.multiply(hundred).add(half).setScale(0, RoundingMode.DOWN).toInt()

        // 单位重量的营养 int 计算
        var nutrientPerWeight = 0
        // A zero food weight leaves nutrientPerWeight at 0, so the result is 0 rather than a division error.
        if (scaledWeight != 0) {
            nutrientPerWeight = BigDecimal(scaledNutrient)
                .multiply(tenThousand)
                .divide(BigDecimal(scaledWeight), 0, RoundingMode.DOWN)
                .toInt()
        }

        // 营养 x 单位重量，int计算
        val scaledNutrientPerUnit = BigDecimal(nutrientPerWeight).multiply(BigDecimal(scaledUnit)).divide(tenThousand, 0, RoundingMode.DOWN)
            .toInt()

        return scaledNutrientPerUnit.toFloat() / 100
    }

    /**
     * id 用户id
     * memberId 成员id
     */
    fun buildUserInfoIdHex(id: String?, memberId: String?): String {
        // Both fields start at BaseBusiness.emptyHex and are replaced only when that id is
        // non-empty.
        var userIdHex = BaseBusiness.emptyHex
        var memberIdHex = BaseBusiness.emptyHex
        if (!TextUtils.isEmpty(id)) {
            val stringToHexString = ByteUtil.stringToHexString(id)
            userIdHex = ByteUtil.autoPadZero(stringToHexString, USER_FIELD_LENGTH * 2)
        }
        if (!TextUtils.isEmpty(memberId)) {
            val stringToHexString2 = ByteUtil.stringToHexString(memberId)
            memberIdHex = ByteUtil.autoPadZero(stringToHexString2, USER_FIELD_LENGTH * 2)
        }
        return java.lang.String.format("%s%s", userIdHex, memberIdHex)
    }

    /** 食物名称转hex，只允许字母、数字和空格，否则返回全0 */
    fun filterFoodNameHex(foodName: String?, byteLength: Int): String {
        val hex: String
        val hexLength = byteLength * 2
        // A null name gives byteLength * 2 zero digits, the same width as a valid name.
        if (foodName == null) {
            return "0".repeat(hexLength)
        }
        var valid = true
        var index = 0
        while (true) {
            if (index >= foodName.length) {
                break
            }
            val charAt = foodName[index]
            // Accepts only a–z, A–Z, 0–9 and space. The loop stops at the first other character,
            // so one bad character clears the whole name.
            if ((charAt.code in 97..122) || ((charAt.code in 65..90) || ((charAt.code in 48..57) || charAt.code == 32))) {
                index++
            } else {
                valid = false
                break
            }
        }
        if (valid) {
            val sb = StringBuilder()
            for (c in foodName.toCharArray()) {
                // Every accepted character is ASCII, so each one always becomes exactly two hex
                // digits.
                sb.append(String.format("%02X", Integer.valueOf(c.code)))
            }
            hex = sb.toString()
            Logger.v("getFoodNameHex input = $foodName filter to hex:$hex")
            // A long name is cut at hexLength digits. Because each character is two digits, the
            // cut never splits a character.
            if (hex.length > hexLength) {
                return hex.substring(0, hexLength)
            }
            if (hex.length < hexLength) {
                // Pads on the right with spaces and then turns the spaces into '0'. The hex has no
                // spaces of its own, so only the padding changes: "Egg" at 20 bytes becomes
                // "456767" followed by 34 zeros.
                return String.format(
                    "%-" + hexLength + "s",
                    *arrayOf(hex)
                )
                    .replace(' ', '0', false)
            }
        } else {
            // Uses a different filler than the null case ("00" × byteLength instead of "0" ×
            // hexLength), but both give the same width.
            Logger.v("getFoodNameHex input = $foodName contains invalid characters, return $byteLength bytes of 0x00")
            return "00".repeat(byteLength)
        }
        return hex
    }

    /** 转换为固定字节长度的 ASCII hex 字符串，不够则右侧补 0 */
    fun toPaddedAsciiHex(str: String?, byteLength: Int): String {
        val hex: String
        val hexLength = byteLength * 2
        if (str == null) {
            return "0".repeat(hexLength)
        }
        // No character filter is applied here. A character above 0xFF formats to more than two
        // digits, such as 0x4E2D giving "4E2D", so the cut below can split a character.
        val sb = StringBuilder()
        for (c in str.toCharArray()) {
            sb.append(String.format("%02X", Integer.valueOf(c.code)))
        }
        hex = sb.toString()
        Logger.v("getFoodRemoteIdHex input = $str byteLength = $byteLength filter to hex:$hex")
        if (hex.length > hexLength) {
            return hex.substring(0, hexLength)
        }
        // The padding works as in filterFoodNameHex: right-pad with spaces, then replace them with
        // '0'. An input of exactly hexLength digits is returned unchanged.
        return if (hex.length < hexLength) {
            String.format(
                "%-" + hexLength + "s",
                *arrayOf(hex)
            ).replace(' ', '0', false)
        } else hex
    }
}
