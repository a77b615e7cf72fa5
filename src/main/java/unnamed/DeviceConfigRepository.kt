package unnamed

import com.dornenex.ppbase.DeviceCalcuteTypeChecker
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine.PPDeviceCalcuteType
import com.dornenex.ppbase.PPScaleDefine.PPDeviceConnectType
import com.dornenex.ppbase.PPScaleDefine.PPDeviceProtocolType
import com.dornenex.ppbase.PPScaleDefine.PPDeviceFuncType
import com.dornenex.ppbase.vo.DeviceConfigVo

/**
 * Questions about a scale model: its configuration from the device catalogue
 * (ScaleSdk, loaded from the backend at start-up) and what its function-type bits
 * (PPDeviceFuncType) and calculation type say it supports.
 */
object DeviceConfigRepository {
    /** The call form `DeviceConfigRepository.instance.x()` that some callers use. */
    @JvmStatic
    val instance: DeviceConfigRepository get() = this

    // ---- configuration of a device setting id ----

    @JvmStatic
    fun getDeviceConfig(deviceSettingId: Int?): DeviceConfigVo? =
        ScaleSdk.getDeviceConfigById(deviceSettingId)

    @JvmStatic
    fun getDeviceConfigById(deviceSettingId: Int?): DeviceConfigVo? = getDeviceConfig(deviceSettingId)

    @JvmStatic
    fun getConfigById(deviceSettingId: Int?): DeviceConfigVo? = getDeviceConfig(deviceSettingId)

    @JvmStatic
    fun getConfig(deviceSettingId: Int?): DeviceConfigVo? = getDeviceConfig(deviceSettingId)

    @JvmStatic
    fun findDeviceConfig(deviceSettingId: Int?): DeviceConfigVo? = getDeviceConfig(deviceSettingId)

    // ---- function-type bits ----

    private fun has(funcType: Int?, bit: PPDeviceFuncType): Boolean =
        funcType != null && (funcType and bit.type) != 0

    /** Keeps measurements made offline and sends them later (history). */
    @JvmStatic
    fun isHistorySupported(funcType: Int?): Boolean = has(funcType, PPDeviceFuncType.PPDeviceFuncTypeHistory)

    @JvmStatic
    fun supportsHistory(funcType: Int?): Boolean = isHistorySupported(funcType)

    /** Scales with history sync their stored records; the user model then carries every record. */
    @JvmStatic
    fun isSyncSupported(funcType: Int?): Boolean = isHistorySupported(funcType)

    @JvmStatic
    fun isWifiSupported(funcType: Int?): Boolean = has(funcType, PPDeviceFuncType.PPDeviceFuncTypeWifi)

    @JvmStatic
    fun isWifiDevice(funcType: Int?): Boolean = isWifiSupported(funcType)

    @JvmStatic
    fun isWifiScale(funcType: Int?): Boolean = isWifiSupported(funcType)

    @JvmStatic
    fun isWifiFuncSupported(funcType: Int?): Boolean = isWifiSupported(funcType)

    /** Safe mode (no impedance measurement for people with implants). */
    @JvmStatic
    fun hasSafeModule(funcType: Int?): Boolean = has(funcType, PPDeviceFuncType.PPDeviceFuncTypeSafe)

    // ---- calculation types ----

    @JvmStatic
    fun isEightElectrodeType(calcType: Int?): Boolean = DeviceCalcuteTypeChecker.INSTANCE.isAlternate8(calcType)

    /** Eight-electrode records are not comparable with the others (segment values). */
    @JvmStatic
    fun isSpecialCalculateType(calcType: Int?): Boolean = isEightElectrodeType(calcType)

    /** Four-electrode dual-frequency types (Alternate4_1: impedance at 20 and 100 kHz). */
    fun isDualFrequencyType(calcType: Int?): Boolean = DeviceCalcuteTypeChecker.INSTANCE.isAlternate4_1(calcType)

    /**
     * Types whose BMI range list is the four-point form 10 / 18.5 / upper normal / 50 (the
     * eight-electrode library's), which BodyFatHelper rebuilds for the record's standard.
     */
    @JvmStatic
    fun needsBmiList(calcType: Int?): Boolean = isEightElectrodeType(calcType)

    /** Types whose calculation takes the athlete people type (the two-electrode libraries and Direct). */
    @JvmStatic
    fun isAthleteCalcType(calcType: Int?): Boolean =
        calcType == PPDeviceCalcuteType.PPDeviceCalcuteTypeDirect.type ||
            calcType == PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate.type ||
            calcType == PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_0.type ||
            calcType == PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1.type ||
            calcType == PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8.type

    @JvmStatic
    fun isAthleteCalculateType(calcType: Int?): Boolean = isAthleteCalcType(calcType)

    // ---- voice prompt models (MediaPlayerScaleHelper's clip sets) ----

    /** The CF610 model, which has its own prompts. */
    @JvmStatic
    fun isModel610(deviceModel: PPDeviceModel?): Boolean =
        deviceModel?.deviceName?.contains("CF610") == true

    @JvmStatic
    fun isModel8(deviceModel: PPDeviceModel?): Boolean =
        deviceModel != null && !isModel610(deviceModel) &&
            isEightElectrodeType(deviceModel.deviceCalcuteType?.type)

    @JvmStatic
    fun isModel4(deviceModel: PPDeviceModel?): Boolean =
        deviceModel != null && !isModel610(deviceModel) && !isModel8(deviceModel)

    // MediaPlayerScaleHelper asks with a code of the scale it speaks for (its func type, or its
    // calculation type): neither names the model, so the connected scale decides.
    @JvmStatic
    fun isModel610(code: Int?): Boolean = isModel610(DeviceManager.getDeviceModel())

    @JvmStatic
    fun isModel8(code: Int?): Boolean = isModel8(DeviceManager.getDeviceModel())

    @JvmStatic
    fun isModel4(code: Int?): Boolean = isModel4(DeviceManager.getDeviceModel())

    // ---- device settings ----

    /**
     * A Torre scale whose configuration allows unlimited users
     * (advancedConfig.supportUnlimitedUser == 1).
     */
    @JvmStatic
    fun isUnlimitedSupported(deviceSettingId: Int?, protocolType: Int?): Boolean =
        protocolType == PPDeviceProtocolType.PPDeviceProtocolTypeTorre.type &&
            getDeviceConfig(deviceSettingId)?.advancedConfig?.supportUnlimitedUser == 1

    /** Connected scales have a settings block; broadcast-only scales have none. */
    @JvmStatic
    fun hasDeviceSettings(connectType: Int?): Boolean =
        connectType != null && connectType != PPDeviceConnectType.PPDeviceConnectTypeBroadcast.type

    /** A scale of unknown connect type: its readings do not count it as connected. */
    @JvmStatic
    fun isUnconnectedType(connectType: Int): Boolean = connectType == PPDeviceConnectType.PPDeviceConnectTypeUnknow.type

    /** Wi-Fi scales upload measurements without the phone; the account then claims them. */
    @JvmStatic
    fun supportsClaim(funcType: Int?): Boolean = isWifiSupported(funcType)

    /** The device definition lists the units the scale can show (e.g. "0,1,2"). */
    @JvmStatic
    fun supportsDeviceUnitList(model: PPDeviceModel?): Boolean = !model?.deviceUnitType.isNullOrEmpty()

    /** Two-way broadcast (the app advertises the user and unit back to a broadcast scale). */
    @JvmStatic
    fun isDualBroadcastSupported(funcType: Int?): Boolean = has(funcType, PPDeviceFuncType.PPDeviceFuncTypeDualBroadcast)

    /** Weight-change announcement, unit set-up and voice announcement on the scale (the rename screen shows its voice bar for them). */
    @JvmStatic
    fun isCauseWeightChange(funcType: Int?): Boolean = has(funcType, PPDeviceFuncType.PPDeviceFuncTypeWeightChange)

    @JvmStatic
    fun isSupportsUnitSetup(funcType: Int?): Boolean = has(funcType, PPDeviceFuncType.PPDeviceFuncTypeUnitSetup)

    @JvmStatic
    fun isSupportsVoice(funcType: Int?): Boolean = has(funcType, PPDeviceFuncType.PPDeviceFuncTypeVoice)

    /** Heart-rate measuring (the measuring-mode screen's heart-rate bar). */
    @JvmStatic
    fun isHeartRateFuncType(funcType: Int?): Boolean = has(funcType, PPDeviceFuncType.PPDeviceFuncTypeHeartRate)
}
