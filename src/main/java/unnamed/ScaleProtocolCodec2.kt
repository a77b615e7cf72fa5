package unnamed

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
import java.util.Date

/**
 * 蓝牙秤协议编解码工具单例。
 *
 * <p>提供解析（解码）与组包（编码）两组功能：
 * <ul>
 *   <li>解析类 — 将硬件下发的 hex 字符串解码为业务对象</li>
 *   <li>组包类 — 将业务参数编码为可通过 BLE 发送的 hex 字符串</li>
 *   <li>比值计算 — 营养值按重量换算的整数化计算</li>
 *   <li>字符串编码 — 用于用户 ID、member ID 等字符串字段</li>
 * </ul>
 */
object ScaleProtocolCodec2 {

    val instance: ScaleProtocolCodec2
        get() = this


    // region  ── 协议参数（可在运行时修改） ──
    var maxPayloadLength = 244

    /** 用户/ID 字段字节长度（以字节计，不足补零） */
    var userByteLength = 64

    var extraByteLength = 64

    var unknownValue = -1

    var codeOne = 1

    var codeTwo = 2

    /** Sync type of a food history read-out (packets filtered by index). */
    var codeThree = 3

    var codeFour = 4
    var codeSix = 6
    var codeSeven = 7
    var codeEight = 8
    var codeNine = 9
    var codeTen = 10
    var codeEleven = 11

    var modeOne = 1

    var modeTwo = 2

    var modeThree = 3

    var decimalPattern = "\\.\\d{1}9{3}\\d*"
    // endregion

    // region  ── 日期时间解析 ──
    /**
     * 解析秤下发的时间戳字符串为可读日期。
     *
     * <p>时间戳为 8 位 hex（4 字节小端序的秒级时间戳）。
     *
     * @param hex 8 位 hex 时间戳
     * @return 格式化后的日期字符串
     */
    fun parseDateTime(hex: String): String {
        // The four bytes are reversed to turn little-endian into big-endian, e.g. "78563412"
        // becomes "12345678". Input shorter than 8 characters throws.
        val byte0 = hex.substring(0, 2)
        val byte1 = hex.substring(2, 4)
        val byte2 = hex.substring(4, 6)
        val byte3 = hex.substring(6, 8)
        val dateStr = byte3 + byte2 + byte1 + byte0
        val dateLong = ByteUtil.hexToTenL(dateStr)
        // The seconds are multiplied as a Long, so the milliseconds do not overflow Int.
        val date: Date = Date(dateLong * 1000)
        return DateUtil.formatDatetime(date)
    }

    /**
     * 解析时间戳为毫秒级 Long 值。
     *
     * <p>与 [parseDateTime] 解析逻辑一致，但返回值为毫秒级时间戳
     * （秒 × 1000）。
     *
     * @param hex 8 位 hex 时间戳（小端序）
     * @return 毫秒级时间戳
     */
    fun parseTimestampMillis(hex: String): Long {
        val byte0 = hex.substring(0, 2)
        val byte1 = hex.substring(2, 4)
        val byte2 = hex.substring(4, 6)
        val byte3 = hex.substring(6, 8)
        val dateStr = byte3 + byte2 + byte1 + byte0
        val dateLong = ByteUtil.hexToTenL(dateStr)
        return dateLong * 1000
    }
    // endregion

    // region  ── 字符串编码（转 hex） ──
    /**
     * 将用户名编码为固定 24 位 hex。
     *
     * <ul>
     *   <li>包含非字母数字字符时直接返回 24 个零</li>
     *   <li>超过 24 hex 字符时截取前 24 位</li>
     *   <li>不足时右补零</li>
     * </ul>
     *
     * @param userName 用户名（仅支持字母数字）
     * @return 24 位 hex 字符串
     */
    fun encodeUserName24(userName: String): String {
        // 检查是否含有非字母数字字符
        val regex = Regex(".*[^a-zA-Z0-9].*")
        // An empty name does not match this pattern, so it falls through to padding and also comes
        // out as 24 zeros. Because the name is restricted to ASCII letters and digits, each
        // character is exactly two hex digits.
        val matches = regex.matches(userName)
        val userNameHex: String
        if (matches) {
            Logger.v("syncUserInfo userName = $userName contains invalid characters, return 24 zeros")
            userNameHex = "000000000000000000000000" // 24 个 0
            return userNameHex
        }
        // 字符转 hex
        val stringBuilder = StringBuilder()
        userName.toCharArray().forEach { char ->
            val charHex = String.format("%02X", char.code)
            stringBuilder.append(charHex)
        }
        userNameHex = stringBuilder.toString()
        Logger.v("syncUserInfo userName = $userName filter to hex:$userNameHex")
        // 调整长度为 24 位
        return when {
            // 24 hex characters are 12 bytes, so only the first 12 characters of the name survive.
            userNameHex.length > 24 -> userNameHex.substring(0, 24)
            // The value is left-justified with spaces, and the spaces are then turned into '0'.
            // This is safe because hex output contains no spaces.
            userNameHex.length < 24 -> String.format("%-24s", userNameHex).replace(' ', '0')
            else -> userNameHex
        }
    }

    /**
     * 编码用户 ID + member ID 为 hex 拼接串。
     *
     * <p>空值时使用默认 hex，否则转 hex 后补零，再拼接为 `%s%s` 格式。
     *
     * @param userID   用户 ID
     * @param memberID 成员 ID
     * @return hex 拼接后的字符串
     */
    fun encodeUserIds(userID: String?, memberID: String?): String {
        val userIDHex: String?
        if (userID.isNullOrEmpty()) {
            userIDHex = BaseBusiness.emptyHex
        } else {
            // The length is doubled because each byte is two hex characters, so 64 bytes means 128
            // characters.
            userIDHex = ByteUtil.autoPadZero(ByteUtil.stringToHexString(userID), userByteLength * 2)
        }
        val memberIDHex: String?
        if (memberID.isNullOrEmpty()) {
            memberIDHex = BaseBusiness.emptyHex
        } else {
            memberIDHex = ByteUtil.autoPadZero(ByteUtil.stringToHexString(memberID), userByteLength * 2)
        }
        return String.format("%s%s", userIDHex, memberIDHex)
    }
    // endregion

    // region  ── 体重解析 ──
    /**
     * 从 hex 数据中解析体重值。
     *
     * <p>体重为 2 字节小端序 hex，解析后除以 100 还原为浮点值。
     *
     * @param reciveData hex 数据串
     * @return 体重值
     */
    fun parseWeight(reciveData: String): Double {
        val byte0 = reciveData.substring(0, 2)
        val byte1 = reciveData.substring(2, 4)
        // Example: "E803" is swapped to "03E8", which is 1000, giving 10.0. Only the first 4 hex
        // characters are read.
        return ByteUtil.hexToTen(byte1 + byte0) / 100.0
    }

    /**
     * 从 hex 数据中解析原始体重值（未除以 100）。
     *
     * <p>与 [parseWeight] 逻辑一致，返回原始 hex 转换后的 Int 值。
     */
    fun parseRawWeight(reciveData: String): Int {
        val byte0 = reciveData.substring(0, 2)
        val byte1 = reciveData.substring(2, 4)
        return ByteUtil.hexToTen(byte1 + byte0)
    }
    // endregion

    // region  ── 营养秤状态解析 ──
    /**
     * 解析营养秤的状态帧（protocoDataF3）。
     *
     * <p>解析第一字节和第二字节的状态位，还原为营养秤状态对象
     * [PPFoodScaleState]。包含以下状态维度：
     * <ul>
     *   <li>抓零状态（成功/进行中）</li>
     *   <li>测量模式（测量/标定）</li>
     *   <li>称重状态（离秤/超重/稳定重量/实时重量）</li>
     *   <li>电源状态（开机/关机）</li>
     *   <li>测量结果（完成/进行中）</li>
     *   <li>营养秤模式（食物模式/称重模式）</li>
     * </ul>
     *
     * @param data0      状态第一字节
     * @param data1      状态第二字节
     * @param scaleState 已有的状态对象（为 null 时返回新的空状态）
     * @return 解析后的 [PPFoodScaleState]
     */
    fun parseFoodScaleState(
        data0: Byte,
        data1: Byte,
        scaleState: PPFoodScaleState?,
    ): PPFoodScaleState {
        // With no state object, a fresh default state is returned and neither status byte is
        // applied to it.
        if (scaleState == null) {
            Logger.e("protocoDataF3 scaleState is null")
            return PPFoodScaleState()
        }

        // 第一字节：抓零状态 bit0
        if ((data0.toInt() and 0x01) == 1) {
            Logger.d("protocoDataF3 抓零成功")
            scaleState.setCaptureZeroType(PPScaleStateCaptureZeroType.PP_SCALE_STATE_CAPTURE_ZERO_SUCCESS)
        } else {
            Logger.d("protocoDataF3 抓零中")
            scaleState.setCaptureZeroType(PPScaleStateCaptureZeroType.PP_SCALE_STATE_CAPTURE_ZERO_ING)
        }
        // 第一字节：测量模式 bit1
        if ((data0.toInt() and 0x02) == 2) {
            Logger.d("protocoDataF3 标定模式")
            scaleState.setMeasureModeType(PPScaleStateMeasureModeType.PP_SCALE_STATE_CALIBRATION_MODE)
        } else {
            Logger.d("protocoDataF3 测量模式")
            scaleState.setMeasureModeType(PPScaleStateMeasureModeType.PP_SCALE_STATE_MEASURE_MODE)
        }
        // 第一字节：称重状态 (bit2~bit3)
        if ((data0.toInt() and 0x0C) == 12) {
            Logger.d("protocoDataF3 离秤")
            scaleState.setWeightType(PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_LEAVE_SCALE)
        } else if ((data0.toInt() and 0x08) == 8) {
            Logger.e("protocoDataF3 超重")
            scaleState.setWeightType(PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_OVERWEIGHT)
        } else if ((data0.toInt() and 0x04) == 4) {
            Logger.d("protocoDataF3 稳定重量")
            scaleState.setWeightType(PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_LOCK)
        } else {
            Logger.d("protocoDataF3 实时重量")
            scaleState.setWeightType(PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_PROCESSING)
        }

        // 第二字节：电源状态 bit6
        if ((data1.toInt() and 0x40) == 64) {
            Logger.e("protocoDataF3 秤关机了")
            scaleState.setPowerType(PPScaleStatePowerType.PP_SCALE_STATE_POWER_OFF)
        } else {
            scaleState.setPowerType(PPScaleStatePowerType.PP_SCALE_STATE_POWER_ON)
        }
        // 第二字节：测量结果 bit7
        if ((data1.toInt() and 0x80) == 128) {
            Logger.e("protocoDataF3 测量完成")
            scaleState.setMeasureResultType(PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_FINISH)
        } else {
            Logger.e("protocoDataF3 测量未完成")
            scaleState.setMeasureResultType(PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_PROCESSING)
        }
        // 第二字节：营养秤模式 bit0
        if ((data1.toInt() and 0x01) == 1) {
            Logger.e("protocoDataF3 营养秤当前模式 - 食物模式")
            scaleState.setScaleMode(PPNutritionalScaleMode.PPNutritionalScaleModeFood)
        } else {
            Logger.e("protocoDataF3 营养秤当前模式 - 称重模式")
            scaleState.setScaleMode(PPNutritionalScaleMode.PPNutritionalScaleModeWeight)
        }
        return scaleState
    }
    // endregion

    // region  ── 组包编码 ──
    /**
     * 将体重值编码为小端序 hex 字符串。
     *
     * <p>体重 ×100（四舍五入取整）后编码为指定长度的 hex，再转小端序。
     *
     * @param weight 体重
     * @return 小端序 hex 字符串
     */
    fun encodeWeightLittleEndian(weight: Double): String {
        // Adding 0.005 before scaling and truncating rounds half up for positive weights, e.g.
        // 12.345 gives about 1235. Binary doubles can still land just below a .5 boundary.
        val intWeight = ((weight + 0.005) * 100).toInt()
        val weightLongHex = ByteUtil.longToHexAndSpecLen(intWeight, 4)
        return ByteUtil.hexToLittleEndianMode(weightLongHex)
    }
    // endregion

    // region  ── 比值计算 ──
    /**
     * 计算两个值的比值（× 10000 整数化）。
     *
     * <p>将两值分别转换为 `(值 × 100 + 0.5)` 取整后，
     * 以 target × 10000 / base 计算比值。
     *
     * @param base   基准值
     * @param target 目标值
     * @return 比值 × 10000（整数），base 为 0 时返回 0
     */
    fun scaledRatio(base: Double, target: Double): Int {
        if (base == 0.0) {
            return 0
        }
        val scale = 100.0
        val baseScaled = (base * scale + 0.5).toLong()
        // Both sides are scaled by 100 and rounded half up before dividing. For example, base
        // 100.0 gives 10000 and target 25.5 gives 2550, so the result is 2550 * 10000 / 10000 =
        // 2550. A base below 0.005, such as 0.004, rounds to 0, so the inner check still returns 0
        // even though the earlier zero test passed.
        return (if (baseScaled != 0L) (target * scale + 0.5).toLong() * 10000L / baseScaled else 0L).toInt()
    }

    /** 将数值 ×100 取整后编码为 4 位 hex 并转为小端序 */
    fun encodeWeightHex(weight: Double): String {
        return ByteUtil.hexToLittleEndianMode(
            ByteUtil.autoLeftPadZero(
                ByteUtil.decimal2Hex(BigDecimal(weight.toString()).multiply(BigDecimal("100")).toInt()),
                4
            )
        )
    }

    /**
     * 按比值计算 value 对应的值（全程向下取整，精度到小数点后 2 位）。
     *
     * <p>比值 = target × 10000 / base（均先 ×100 + 0.5 取整），
     * 结果 = 比值 × value / 10000 / 100。
     *
     * @param base   基准值
     * @param target 目标值
     * @param value  需要乘以比值的值
     * @return 计算结果（浮点，保留 2 位小数）
     */
    fun scaledValue(base: Double, target: Double, value: Double): Float {
        val targetDecimal = BigDecimal.valueOf(target)
        val baseDecimal = BigDecimal.valueOf(base)
        val valueDecimal = BigDecimal.valueOf(value)
        val hundred = BigDecimal("100")
        val tenThousand = BigDecimal("10000")
        val half = BigDecimal("0.5")
        val mode = RoundingMode.DOWN
        // Adding 0.5 and then truncating with DOWN rounds half up for non-negative input, e.g.
        // 12.345 * 100 + 0.5 = 1235.0 gives 1235. For negative input it rounds toward zero
        // instead.
        val targetScaled = targetDecimal.multiply(hundred).add(half).setScale(0, mode).toInt()
        val baseScaled = baseDecimal.multiply(hundred).add(half).setScale(0, mode).toInt()
        val ratio = if (baseScaled != 0)
            BigDecimal(targetScaled).multiply(tenThousand).divide(BigDecimal(baseScaled), 0, mode).toInt() else 0
        val valueScaled = valueDecimal.multiply(hundred).add(half).setScale(0, mode).toInt()
        // Worked example: base 100, target 25 and value 50 give targetScaled 2500, baseScaled
        // 10000, ratio 2500 and valueScaled 5000. Then 2500 * 5000 / 10000 = 1250, which divided
        // by 100 gives 12.5. Each division truncates, so small losses add up and are never rounded
        // back.
        return BigDecimal(ratio).multiply(BigDecimal(valueScaled)).divide(tenThousand, 0, mode).toInt() / 100.0f
    }
    // endregion

    // region  ── ID 拼接编码 ──
    /**
     * 将用户 ID 和 member ID 编码为 hex 拼接串。
     *
     * <p>与 [encodeUserIds] 逻辑相同，但空值时使用另外的默认 hex。
     */
    fun encodeIdPair(userID: String?, memberID: String?): String {
        // This differs from encodeUserIds only in which default hex is used for an empty ID.
        val xxx: String?
        if (userID.isNullOrEmpty()) {
            xxx = BaseBusiness.emptyHex
        } else {
            val remoteIDHex = ByteUtil.stringToHexString(userID)
            xxx = ByteUtil.autoPadZero(remoteIDHex, userByteLength * 2)
        }
        val yyy: String?
        if (memberID.isNullOrEmpty()) {
            yyy = BaseBusiness.emptyHex
        } else {
            val userIDHex = ByteUtil.stringToHexString(memberID)
            yyy = ByteUtil.autoPadZero(userIDHex, userByteLength * 2)
        }
        return String.format("%s%s", xxx, yyy)
    }
    // endregion

    // region  ── 远程 ID 编码 ──
    /**
     * 将食物远程 ID 编码为 hex 字符串（40 位）。
     *
     * <ul>
     *   <li>null 返回 40 个 0</li>
     *   <li>超过 40 则截断，不足则右补零</li>
     * </ul>
     *
     * @param foodRemoteId 远程 ID 字符串
     * @return 40 位 hex 字符串
     */
    fun encodeRemoteId(foodRemoteId: String?): String {
        // Only null is special-cased. An empty string pads to the same 40 zeros.
        if (foodRemoteId == null) {
            return "0000000000000000000000000000000000000000"
        }
        // 字符转 hex
        val stringBuilder = StringBuilder()
        foodRemoteId.toCharArray().forEach { char ->
            val charHex = String.format("%02X", char.code)
            stringBuilder.append(charHex)
        }
        val foodRemoteIdInHex = stringBuilder.toString()
        Logger.v("syncUserInfo userName = $foodRemoteId filter to hex:$foodRemoteIdInHex")
        // 调整长度为 40 位
        return when {
            // 40 hex characters are 20 bytes, which keeps at most the first 20 single-byte
            // characters.
            foodRemoteIdInHex.length > 40 -> foodRemoteIdInHex.substring(0, 40)
            foodRemoteIdInHex.length < 40 -> String.format(
                "%-40s",
                foodRemoteIdInHex
            ).replace(' ', '0')

            else -> foodRemoteIdInHex
        }
    }
    // endregion

    // region  ── 心率解析 ──
    /**
     * 解析心率数据。
     *
     * <p>"00" 或 "FF" 返回 0，其他值直接返回 hex 转十进制。
     *
     * @param heartRateHex hex 心率值
     * @return 心率值
     */
    fun parseHeartRate(heartRateHex: String): Int {
        // The match is case-sensitive, so "ff" is not caught here and goes to hexToTen.
        return when (heartRateHex) {
            "00", "FF" -> 0
            else -> ByteUtil.hexToTen(heartRateHex)
        }
    }
    // endregion

    // region  ── 通用小端序 Int 拼接解析 ──
    /**
     * 解析 4 字节小端序 Int 值。
     *
     * <p>hex 字符串按字节拆分后倒序拼接：
     * <ul>
     *   <li>原始：[AA, BB, CC, DD]</li>
     *   <li>拼接后：DDCCBBAA</li>
     * </ul>
     *
     * @param reciveData 8 位 hex 数据
     * @return 拼接后的 Int 值
     */
    fun parseLittleEndianInt(reciveData: String): Int {
        val byte0 = reciveData.substring(0, 2)
        val byte1 = reciveData.substring(2, 4)
        val byte2 = reciveData.substring(4, 6)
        val byte3 = reciveData.substring(6, 8)
        return ByteUtil.hexToTen(byte3 + byte2 + byte1 + byte0)
    }
    // endregion

    // region  ── 单位解析 ──
    /**
     * 从推送数据中解析单位类型。
     *
     * <p>位置：第 12~14 字符（1 字节）转单位。
     *
     * @param reciveData hex 数据串
     * @return [PPUnitType]
     */
    fun parseUnit(reciveData: String): PPUnitType {
        // Characters 12 to 14 are the seventh byte (index 6) of the frame.
        val unitHex = reciveData.substring(12, 14)
        return UnitUtil.unitKorre2PPUnit(ByteUtil.hexToByte(unitHex)[0])
    }
    // endregion

    // region  ── 食物信息构建 ──

    /**
     * 构建食物信息包。
     *
     * <p>依次拼接食物编号、远程 ID、重量（固定 100）及各营养值的小端序 hex。
     *
     * @param foodInfo 食物营养信息 [PPKorreFoodInfo]
     * @return 组装后的 hex 数据串
     */
    fun buildFoodInfoPacket(foodInfo: PPKorreFoodInfo): String {

        Logger.d("syncFoodInfo 组装食物信息")
        Logger.d("syncFoodInfo Food  = $foodInfo")

        // 第1部分：食物编号（为空时按 0 计），加 1 后转 hex
        val foodIdHex =
            ByteUtil.decimal2Hex((foodInfo.foodNo ?: 0) + 1)
        Logger.v("syncFoodInfo foodIdHex = $foodIdHex")
        // 第2部分：remoteId ASCII (20字节)
        val foodRemoteIdHex =
            encodeRemoteId(foodInfo.foodRemoteId)
        Logger.v("syncFoodInfo foodRemoteIdHex = $foodRemoteIdHex")
        // 每项按食物重量换算为比值 ×10000 编码
        val foodWeight = foodInfo.foodWeight ?: 1.0
        val kcal = scaledRatio(foodWeight, foodInfo.calories ?: 0.0)
        val protein = scaledRatio(foodWeight, foodInfo.protein ?: 0.0)
        val totalFat = scaledRatio(foodWeight, foodInfo.totalFat ?: 0.0)
        val saturatedFat = scaledRatio(foodWeight, foodInfo.saturatedFat ?: 0.0)
        val transFat = scaledRatio(foodWeight, foodInfo.transFat ?: 0.0)
        val totalCarbs = scaledRatio(foodWeight, foodInfo.totalCarbohydrates ?: 0.0)
        val dietaryFiber = scaledRatio(foodWeight, foodInfo.dietaryFiber ?: 0.0)
        val sugars = scaledRatio(foodWeight, foodInfo.sugars ?: 0.0)
        val cholesterol = scaledRatio(foodWeight, foodInfo.cholesterol ?: 0.0)
        val sodium = scaledRatio(foodWeight, foodInfo.sodium ?: 0.0)
        // The weight field is always 100, padded to 8 hex characters (4 bytes) and swapped:
        // "00000064" becomes "64000000". Each nutrient field below uses the same 4-byte
        // little-endian layout.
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
            "total: ${foodInfo.foodWeight}  kcal: $kcal protein: $protein totalFat: $totalFat " +
            "saturatedFat: $saturatedFat transFat: $transFat totalCarbs: $totalCarbs dietaryFiber: $dietaryFiber " +
            "sugars: $sugars cholesterol: $cholesterol sodium: $sodium"
        )

        Logger.v(
            "syncFoodInfo weightHex = $weightHex kcalHex = $kcalHex proteinHex = $proteinHex totalFatHex = $totalFatHex " +
            "saturatedFatHex = $saturatedFatHex transFatHex = $transFatHex totalCarbsHex=$totalCarbsHex dietaryFiberHex=$dietaryFiberHex " +
            "sugarsHex=$sugarsHex cholesterolHex=$cholesterolHex sodiumHex=$sodiumHex"
        )

        // The concatenation order is the field layout of the packet, so fields must not be
        // reordered.
        val foodPacket = (
                foodIdHex +
                foodRemoteIdHex +
                weightHex + kcalHex + proteinHex + totalFatHex +
                saturatedFatHex + transFatHex + totalCarbsHex + dietaryFiberHex +
                sugarsHex + cholesterolHex + sodiumHex
                )

        Logger.d("syncFoodInfo 组装食物信息完成 len = ${foodPacket.length / 2} foodDataHex = $foodPacket")
        return foodPacket
    }

// endregion

// region  ── 用户信息构建 ──

    /**
     * 构建用户信息包。
     *
     * @param userModel 用户模型 [PPKorreUserModel]
     * @return 组装后的 hex 数据串
     */
    fun buildUserInfoPacket(userModel: PPKorreUserModel?): String {

        // A null user yields an empty string rather than a packet.
        if (userModel == null) {
            Logger.e("syncUserInfo userModel is null")
            return ""
        }

        Logger.d("syncUserInfo 组装用户信息")
        Logger.d("syncUserInfo user  = $userModel")

        val userIdHex = encodeUserIds(userModel.userID, userModel.memberID)
        Logger.v("syncUserInfo userIdHex = $userIdHex")

        val targetKcalHex = ByteUtil.hexToLittleEndianMode(
            ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(userModel.targetIntake), 8)
        )
        Logger.v("syncUserInfo targetKcalHex = $targetKcalHex")

        val currentKcalHex = ByteUtil.hexToLittleEndianMode(
            ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(userModel.currentIntake), 8)
        )
        Logger.v("syncUserInfo currentKcalHex = $currentKcalHex")

        // A constant trailing byte 0x01 always closes the user packet.
        val userDataHex: String = userIdHex + targetKcalHex + currentKcalHex + "01"

        Logger.d("syncUserInfo 组装用户信息完成 len = ${userDataHex.length / 2}   userDataHex = $userDataHex")
        return userDataHex
    }
// endregion

}
