/*
 * Turns kilogram weights into display strings and rounded numbers for the app's weight units. Unit
 * codes stored in AppPreferences map to PPUnitType. Several methods pass the value, unit and
 * decimal or accuracy setting to PPUtil.getWeightValueD, optionally with a per-device decimal
 * count looked up through ScaleSdk. formatByUnit instead dispatches to local BigDecimal
 * conversions, which differ in rounding: formatKg, formatLb and formatStone truncate to one
 * decimal, the one- and two-decimal helpers round half up, and formatJinWithAccuracy and
 * formatStonesTwoDecimal push the last digit to an even value.
 */
package unnamed

import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.vo.PPUnitType
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * 体重单位格式化工具类
 * 提供各种重量单位的格式化方法
 */
object WeightUnitFormatter {

    /**
     * Returns the object itself, so instance.formatKg(x) and formatKg(x) are the same call.
     */
    val instance: WeightUnitFormatter get() = this


    /**
     * 将单位类型转换为 PPUnitType
     */
    fun toUnitType(type: Int): PPUnitType {
        // Any other code, negatives included, falls back to kilograms; for example, 7 yields
        // Unit_KG.
        return when (type) {
            0 -> PPUnitType.Unit_KG

            1 -> PPUnitType.Unit_LB

            2 -> PPUnitType.PPUnitST_LB

            3 -> PPUnitType.PPUnitST

            4 -> PPUnitType.PPUnitJin

            else -> PPUnitType.Unit_KG
        }
    }

    /**
     * 判断精度类型是否为 0.005
     */
    fun needsThreeDecimals(accuracyType: Int): Boolean {
        return accuracyType == PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005.type
    }

    /**
     * 保留一位小数（四舍五入）
     */
    fun formatOneDecimalUp(weightKg: Double): Float {
        // Building from toString keeps the printed decimal rather than the binary double, so 72.45
        // rounds half up to 72.5.
        val bg = BigDecimal(weightKg.toString())
        return bg.setScale(1, BigDecimal.ROUND_HALF_UP).toFloat() // 一位小数四舍五入
    }

    /**
     * 保留两位小数，不足两位时补零
     */
    fun formatWithMinimumTwoDecimals(weight: Double): String {
        // 转换为最小必要精度的字符串
        var str = roundToFloatTwoDecimals(weight).toString()

        // 处理整数情况（无小数点）
        if (!str.contains(".")) {
            return "$str.00"
        }

        // 分割整数和小数部分
        val splitParts = str.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (splitParts.size >= 1) {
            var fraction = splitParts[1]
            // 确保至少两位小数
            if (fraction.length < 2) {
                // Float.toString drops trailing zeros, so 72.5 arrives as "72.5" and gets one zero
                // appended, giving "72.50".
                fraction += "0"
            }
            return splitParts[0] + "." + fraction
        }

        return "" + str
    }

    /**
     * 基础的重量格式化，可指定保留多少位小数
     * @param weightKg 重量值
     * @param decimalPlaces 小数点位数(默认为1)
     */
    fun formatWeight(
        weightKg: Double,
        decimalPlaces: Int = 1,
    ): String {
        // The unit is read from preferences on every call, so a changed setting applies to the
        // next format.
        val weightUnit = toUnitType(AppPreferences.getWeightUnit())
        return PPUtil.getWeightValueD(
            weightUnit,
            weightKg,
            decimalPlaces,
            false
        )
    }

    /**
     * 按当前设置的单位格式化重量
     */
    fun formatByCurrentUnit(weightKg: Double): String {
        return formatByUnit(toUnitType(AppPreferences.getWeightUnit()), weightKg)
    }

    /**
     * 按指定单位的通用格式化方法
     */
    fun formatWeightWithUnit(
        weightD: Double,
        decimalPlaces: Int,
        weightUnitInt: Int,
        isBabyMode: Boolean,
        deviceId : Int? = -1
    ): String {
        // Uses the object's own monitor, which is shared with formatWeightForDevice;
        // formatWeightForDeviceName takes no lock.
        return synchronized(this) {
            // Only -1 (the default) skips device config. Any other id, null included, looks up
            // displayDecimalPlaces, using 1 when the device or its advanced config is absent.
            if (deviceId != null && deviceId == -1){
                PPUtil.getWeightValueD(
                    toUnitType(weightUnitInt),
                    weightD,
                    decimalPlaces,
                    isBabyMode
                )
            }else{
                val deviceVo = ScaleSdk.getDeviceConfigById(deviceId)
                val decimalNum = deviceVo?.advancedConfig?.displayDecimalPlaces ?: 1
                PPUtil.getWeightValueD(
                    toUnitType(weightUnitInt),
                    weightD,
                    decimalPlaces,
                    isBabyMode,
                    decimalNum
                )
            }
        }

    }

    /** A kilogram value in the user's weight unit, as the trend and summary screens call it. */
    fun formatWeightWithUnit(weightKg: Number, decimalPlaces: Int = 1): String =
        formatWeightWithUnit(weightKg.toDouble(), decimalPlaces, AppPreferences.getWeightUnit(), false)

    /**
     * 根据设备ID和精度类型使用PPUtil.getWeightValueD方法格式化重量
     * @param weightKg 重量值
     * @param accuracyType 精度类型
     * @param deviceId 设备ID，默认为-1
     * @param isBabyMode 是否为婴儿模式，默认为true
     */
    fun formatWeightForDevice(
        weightKg: Double,
        accuracyType: Int,
        isBabyMode: Boolean = true,
        deviceId: Int? = -1
    ): String {
        return synchronized(this) {
            // Here the unit always follows the stored preference, unlike formatWeightWithUnit,
            // which takes it as an argument.
            val weightUnitInt = AppPreferences.getWeightUnit()

            if (deviceId != null && deviceId == -1) {
                PPUtil.getWeightValueD(
                    toUnitType(weightUnitInt),
                    weightKg,
                    accuracyType,
                    isBabyMode
                )
            } else {
                val deviceVo = ScaleSdk.getDeviceConfigById(deviceId)
                val decimalNum = deviceVo?.advancedConfig?.displayDecimalPlaces ?: 1

                PPUtil.getWeightValueD(
                    toUnitType(weightUnitInt),
                    weightKg,
                    accuracyType,
                    isBabyMode,
                    decimalNum
                )
            }
        }
    }

    /**
     * 根据设备名称和精度类型使用PPUtil.getWeightValueD方法格式化重量
     * @param weightKg 重量值
     * @param accuracyType 精度类型
     * @param deviceName 设备名称，可为null
     * @param isBabyMode 是否为婴儿模式，默认为true
     */
    fun formatWeightForDeviceName(
        weightKg: Double,
        accuracyType: Int,
        isBabyMode: Boolean = true,
        deviceName: String? = ""
    ): String {
        val weightUnitInt = AppPreferences.getWeightUnit()

        // Null and empty names both take the device-independent path; otherwise the lookup is by
        // name, with 1 decimal as the fallback.
        return if (deviceName.isNullOrEmpty()) {
            PPUtil.getWeightValueD(
                toUnitType(weightUnitInt),
                weightKg,
                accuracyType,
                isBabyMode
            )
        } else {
            val deviceVo = ScaleSdk.getDeviceConfigByName(deviceName)
            val decimalNum = deviceVo?.advancedConfig?.displayDecimalPlaces ?: 1

            PPUtil.getWeightValueD(
                toUnitType(weightUnitInt),
                weightKg,
                accuracyType,
                isBabyMode,
                decimalNum
            )
        }
    }

    /**
     * 根据单位类型，调用对应的格式化方法
     * @param unitType 单位类型
     * @param weightKg 体重数值（公斤）
     */
    fun formatByUnit(
        unitType: PPUnitType,
        weightKg: Double
    ): String {
        // Unlisted enum values format as kilograms, and ST_LB gives "stones:pounds" text from the
        // rounded variant.
        return when (unitType) {
            PPUnitType.Unit_KG -> formatKg(weightKg)
            PPUnitType.Unit_LB -> formatLb(weightKg)
            PPUnitType.PPUnitST -> formatStone(weightKg)
            PPUnitType.PPUnitJin -> formatJin(weightKg)
            PPUnitType.PPUnitST_LB -> formatStonesAndPoundsRounded(weightKg)
            else -> formatKg(weightKg)
        }

    }


    /**
     * 将重量转换为带两位小数的Float值
     */
    fun roundToFloatTwoDecimals(weightKg: Double): Float {
        val bg = BigDecimal(weightKg.toString())
        // Rounding happens before the float conversion; for example, 72.455 becomes 72.46.
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    /**
     * 格式化为一位小数字符串
     */
    fun formatOneDecimal(weightKg: Double): String {
        // Half-up rounding is done on the decimal first, so %.1f only pads; Locale.US keeps a
        // point as the separator.
        val value = BigDecimal(weightKg.toString()).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
        return String.format(Locale.US, "%.1f", value)
    }

    /**
     * 格式化为两位小数字符串
     */
    fun formatTwoDecimals(weightKg: Double): String {
        val value = BigDecimal(weightKg.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        return String.format(Locale.US, "%.2f", value)
    }

    /**
     * 格式化为公斤（一位小数，向下截断）
     */
    fun formatKg(weightKg: Double): String {
        val bg = BigDecimal(weightKg.toString())
        // ROUND_DOWN truncates toward zero, so 72.49 shows 72.4, and the retained scale makes 72
        // print as "72.0".
        val result = bg.setScale(1, BigDecimal.ROUND_DOWN)
        return result.toString()
    }

    /**
     * 格式化为斤
     * 1公斤 = 2斤
     */
    fun formatJin(weightKg: Double): String {
        // Multiplies exactly in decimal before rounding, so 36.25 gives 72.50 and prints "72.5".
        return formatOneDecimal(BigDecimal(weightKg.toString()).multiply(BigDecimal("2.0")).toDouble())
    }

    /**
     * 加倍转换
     */
    fun formatDoubled(weightKg: Double): String {
        return formatOneDecimal(weightKg * 2.0)
    }

    /**
     * 根据精度将公斤换算为磅
     */
    fun formatJinWithAccuracy(weightKg: Double, customParameter: Double): String {
        // Zero short-circuits, and customParameter must equal 0.05 exactly to take the first
        // branch.
        if (0.0 == weightKg) {
            return "0.0"
        }

        if (customParameter == 0.05) {
            // Adding 5 hundredths and then dividing by 10 rounds the kilograms to the nearest
            // tenth: 70.04 gives 7009, which becomes 700, and that leads to 1543.22 tenths and
            // "154.3".
            val pointValue = BigDecimal(weightKg.toString()).multiply(BigDecimal("100")).add(BigDecimal("5"))
            val minValue = Math.round(pointValue.toDouble()) / 10
            val jin = BigDecimal(minValue.toString()).divide(BigDecimal("10"), 10, BigDecimal.ROUND_HALF_UP)
            val rem = jin.multiply(BigDecimal("10"))
            val rems = rem.multiply(BigDecimal("22046")).divide(BigDecimal("10000"), 10, BigDecimal.ROUND_HALF_UP)
            return String.format(Locale.US, "%.1f", Math.floor(rems.toDouble()).toInt().toFloat() / 10)
        } else {
            val bg = BigDecimal(weightKg.toString()).multiply(BigDecimal("10")).multiply(BigDecimal("22046"))
            val result = bg.divide(BigDecimal("10000"), 10, BigDecimal.ROUND_HALF_UP)
            var value = result.toDouble()
            // An odd integer tenth is bumped by one: 70 kg gives 1543.22, the floor 1543 is odd,
            // so the value becomes 1544.22 and prints 154.4.
            if (Math.floor(value).toInt() % 2 > 0) {
                value += 1
            }
            return String.format(Locale.US, "%.1f", value.toFloat() / 10)
        }
    }

    /**
     * 格式化为磅
     */
    fun formatLb(weightKg: Double): String {
        val lb = BigDecimal(weightKg.toString()).multiply(BigDecimal("2.2046"))
        // The result is truncated to one decimal, so 70 kg gives 154.322, which shows as "154.3".
        return String.format(Locale.US, "%s", lb.setScale(1, BigDecimal.ROUND_DOWN))
    }

    /**
     * 格式化为石头(英石，小数形式)
     */
    fun formatStonesDecimal(weightKg: Double): String {
        // 70 kg gives 7005, then 700 after division and toInt, then 15432 after truncation, then
        // 1102 after integer division by 14, which prints "11.02".
        val pointValue = BigDecimal(weightKg.toString()).multiply(BigDecimal("100")).add(BigDecimal("5")).setScale(0, BigDecimal.ROUND_HALF_UP)
        val jin = pointValue.divide(BigDecimal("10"), 10, BigDecimal.ROUND_HALF_UP).toInt()
        val rem = BigDecimal("22046").multiply(BigDecimal(jin.toString()))
            .divide(BigDecimal("1000"), 10, BigDecimal.ROUND_HALF_UP)
            .setScale(0, RoundingMode.DOWN)
            .toInt()
        val result = rem / 14 / 100.0
        return formatTwoDecimals(result)
    }

    /**
     * 格式化为英石和磅
     */
    fun formatStonesAndPounds(weightKg: Double): String {
        // Works in whole thousandths with Long division: 70 kg gives 70050, then 70000, then
        // 154322. The quotient 11, held in pound, prints before the remainder 322 truncated to
        // 0.3, giving "11:0.3".
        var stones = BigDecimal.valueOf(weightKg).multiply(BigDecimal.valueOf(1000)).add(BigDecimal.valueOf(50)).toLong()
        stones = (stones / 100) * 100 * 22046 / 10000
        var pound = stones / 14000
        stones %= 14000
        // 格式化为一位小数的英磅
        val fPound = BigDecimal(stones).divide(BigDecimal("1000"), 1, BigDecimal.ROUND_DOWN)
        return String.format(Locale.US, "%d:%s", pound.toInt(), fPound)
    }

    /**
     * 格式化为英石和磅（舍入）
     */
    fun formatStonesAndPoundsRounded(weightKg: Double): String {
        // 磅为单位转换
        var pound = BigDecimal.valueOf(weightKg).multiply(BigDecimal("2.2046"))
        // 计算英石
        var stoneS = pound.divide(BigDecimal("14"), 0, BigDecimal.ROUND_DOWN)
        // 计算剩余磅数并设置1位小数
        val fPound = BigDecimal.valueOf(weightKg)
            .multiply(BigDecimal("2.2046"))
            .setScale(1, BigDecimal.ROUND_HALF_UP) // 先四舍五入
            .subtract(BigDecimal.valueOf(stoneS.toLong() * 14)) // 减去整数英石对应的磅数
            .setScale(1, BigDecimal.ROUND_DOWN)
            .toFloat() // 转换为浮点数

        // 格式化为1位小数的字符串
        var fPoundS = String.format(Locale.US, "%.1f", fPound)

        // 处理特殊情况（如磅数为14的情况）
        if (fPoundS.contains("14")) {
            fPoundS = "0.0"
            stoneS = stoneS.add(BigDecimal.ONE)
        }

        // 返回格式化结果
        return String.format(Locale.US, "%d:%s", stoneS.toInt(), fPoundS)
    }

    /**
     * 格式化为英石(小数形式，两位小数)
     */
    fun formatStonesTwoDecimal(weightKg: Double): String {
        var jin = ((weightKg * 100 + 5) / 10).toInt()
        var rem = Math.floor((jin * 22046 / 1000).toDouble()).toInt()
        rem = rem / 14
        // Odd hundredths are bumped to the next even one, so 1103 becomes 1104 and prints 11.04;
        // 70 kg gives 1102 and prints 11.02.
        if (rem % 2 != 0) {
            rem += 1
        }
        val stondval = rem / 100.0
        return formatTwoDecimals(stondval)
    }

    /**
     * 格式化为石头
     */
    fun formatStone(weightKg: Double): String {
        // Truncates rather than rounds, so 70 kg gives 11.023 and shows "11.0".
        val stone = BigDecimal(weightKg.toString()).multiply(BigDecimal("0.157473"))
        return String.format(Locale.US, "%s", stone.setScale(1, BigDecimal.ROUND_DOWN))
    }


}
