/*
 * Reads device capability settings from a possibly null DeviceAdvancedConfig and turns them into
 * plain ints and booleans with fixed fallbacks, so callers never handle a missing config
 * themselves. Numeric getters fall back to 0, except decimal places (1) and the two user limits
 * (10 and 5). Flags are true only for one exact code. isSupportHistory alone takes the wider
 * DeviceConfigVo, because when its flag is unset it falls back to the protocol checks isBorre and
 * isDorre.
 */
package com.dornenex.ppbase.vo

import com.dornenex.ppbase.PPScaleDefine

object DeviceAdvanceHelper {
    /**
     * 获取历史类型
     */
    fun getHistoricalType(advance: DeviceAdvancedConfig?): Int {
        // A null config, or a null field, yields 0.
        return advance?.historicalType ?: 0
    }


    /**
     * 获取查看历史的天数
     */
    fun getHistoricalDays(advance: DeviceAdvancedConfig?): Int {
        return advance?.historicalDays ?: 0
    }


    /**
     * 获取营养素的类型
     */
    fun getNutrientsType(advance: DeviceAdvancedConfig?): Int {
        return advance?.nutrientsType ?: 0
    }


    fun getBodyAgeType(advance: DeviceAdvancedConfig?): Int {
        return advance?.bodyAgeType ?: 0
    }

    fun getDisplayDecimalPlaces(advance: DeviceAdvancedConfig?): Int {
        // Defaults to 1 rather than 0 when nothing is configured.
        return advance?.displayDecimalPlaces ?: 1
    }

    /**
     * 获取软件拉取sku列表的目标
     */
    fun getSyncTarget(advance: DeviceAdvancedConfig?): Int {
        return advance?.syncTarget ?: 0
    }


    /**
     * 最大用户数
     */
    fun getMaxMemberCount(advance: DeviceAdvancedConfig?): Int {
        // The limit is stored as text: "abc" or null gives 10, while "0" or "-3" parses and is
        // raised to 1.
        val intList = advance?.maxMemberCount?.toIntOrNull()?.coerceAtLeast(1)
        return intList ?: 10
    }

    /**
     * 设置类型的画布宽度
     */
    fun getTypeCanvasWidth(advance: DeviceAdvancedConfig?): Int {
        return advance?.typeCanvasWidth ?: 0
    }

    /**
     * 设置类型的画布高度
     */
    fun getTypeCanvasHeight(advance: DeviceAdvancedConfig?): Int {
        return advance?.typeCanvasHeight ?: 0
    }

    /**
     * 获取选择用户的顺序
     */
    fun getSelectUserOrder(advance: DeviceAdvancedConfig?): Int {
        return advance?.selectUserOrder ?: 0
    }

    /**
     * 是否支持咖啡手动模式
     */
    fun isSupportCoffeManualMode(advance: DeviceAdvancedConfig?): Boolean {
        // Only the exact value 1 enables the mode; a null config or any other code means false.
        return advance?.supportCoffeManualMode == 1
    }

    /**
     * 体重精准度是否是0.002
     *
     * 1：0.002
     */
    fun isConfigSmallWeight002(advance: DeviceAdvancedConfig?): Boolean {
        return advance?.smallWeight002 == 1
    }


    /**
     * 是否显示人体动画
     */
    fun isShowPeopleAnimation(advance: DeviceAdvancedConfig?): Boolean {
        return advance?.isShowPeopleAnimation == 1
    }

    /**
     * 是否支持热量历史数据
     * 默认false,增加热量趋势
     */
    fun isSupportCalorieTrends(advance: DeviceAdvancedConfig?): Boolean {
        return advance?.isSupportCalorieTrends == 1
    }

    /**
     * 是否支持ECG
     * 默认false,支持会有心电图
     */
    fun isSupportEcg(advance: DeviceAdvancedConfig?): Boolean {
        return advance?.isSupportECG == 1
    }


    /**
     * 是否支持历史数据
     * 未配置时borre设备支持
     */
    fun isSupportHistory(vo: DeviceConfigVo?): Boolean {
        // With no device config at all, history is treated as supported.
        if (vo == null) return true
        // An unset flag defers to the protocol: Borre variants support history, Dorre does not,
        // and any other or null protocol falls through to false below; a set flag decides on its
        // own, whatever the protocol.
        if (vo.advancedConfig?.supportHistory == null) {
            //是borre设备
            if (isBorre(vo.deviceProtocolType)) {
                return true
            }
            if(isDorre(vo.deviceProtocolType)){
                return false
            }
        } else {
            return vo.advancedConfig?.supportHistory == 1
        }
        return false
    }

    /**
     * 是否支持昵称
     */
    fun isSupportNickname(advance: DeviceAdvancedConfig?): Boolean {
        // Unlike the other flags, nickname support is signalled by 2, so 1 counts as unsupported.
        return advance?.supportNickname == 2
    }

    /**
     * 是否支持FOOD ID
     * 默认false,支持显示
     */
    fun isSupportFoodID(advance: DeviceAdvancedConfig?): Boolean {
        return advance?.isSupportFoodID == 1
    }

    /**
     * 是否隐藏bodydatalist
     */
    fun isHideBodyDataItems(advance: DeviceAdvancedConfig?): Boolean {
        // Any non-empty value hides items; a null config, null field or empty value means nothing
        // is hidden.
        return !advance?.hideBodyDataItems.isNullOrEmpty()
    }

    /**
     * 是否支持dorre用户头像
     */
    fun isDorreSupportAvatar(advance: DeviceAdvancedConfig?): Boolean {
        // This flag is compared with the string "1", not an integer.
        return advance?.isDorreSupportAvatar == "1"
    }

    /**
     * Torre-整机最大用户数
     */
    fun getTorreMaxUserCount(advance: DeviceAdvancedConfig?): Int {
        // Same parsing as getMaxMemberCount, but an unparseable or missing value falls back to 5.
        val intList = advance?.torreMaxUserCount?.toIntOrNull()?.coerceAtLeast(1)
        return intList ?: 5
    }


    /**
     * Torre-用户管理方式
     */
    fun getTorreUserManagerMethod(advance: DeviceAdvancedConfig?): Int {
        // Collapses the text code to 0 or 1: only "1" maps to 1, anything else, including null,
        // maps to 0.
        return if (advance?.torreUserManagerMethod == "1") 1 else 0
    }

    /**
     * 判断是否DORRE设备
     */
    fun isDorre(protocolType: Int?): Boolean {
        // A null protocol type is never Dorre.
        return protocolType?.let {
            protocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeDorre.type
        } ?: false
    }


    /**
     * 判断是否BORRE设备
     */
    fun isBorre(protocolType: Int?): Boolean {
        // Three protocol constants count as Borre; a null type returns false.
        return protocolType?.let {
            protocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre.type
                    ||
                    protocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_A.type
                    ||
                    protocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_B.type


        } ?: false
    }
}
