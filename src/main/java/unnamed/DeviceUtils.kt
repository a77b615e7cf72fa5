/*
 * Converts scale models reported by the BLE SDK into stored Device records, maps unit types to
 * stored codes and labels, and answers yes/no questions about a device's protocol, connection type
 * and function bit flags. toDevice is the main path. It reuses the row stored under the same MAC,
 * copies the model's fields onto it, and then fills the unit list and display name from per-device
 * config looked up by deviceSettingId. The predicates take the nullable Ints stored on Device, and
 * each returns false for null. The hidden-item and name helpers read config through DeviceManager,
 * so their results follow whatever config it returns.
 */
package unnamed

import android.text.TextUtils
import com.dornenex.bodyindex.BodyFatItemType.*
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.PPScaleDefine.PPDeviceFuncType.*
import com.dornenex.ppbase.PPScaleDefine.PPDeviceProtocolType.*
import com.dornenex.ppbase.PPScaleDefine.PPDeviceType.*
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.vo.DeviceAdvancedConfig
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUnitType.*
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.util.UnitUtils
import com.norveto.ppscale.vo.LFFoodScaleGeneral

object DeviceUtils {
    /**
     * 已知的设备型号名称
     */
    @JvmField
    val modelNames = arrayOf("CF621_G","INSMART-621","LEFU-CF621","LEFU-CF608")



    @JvmStatic
    fun toUnitType(unitCode: Int): PPUnitType {
        return WeightUnitFormatter.toUnitType(unitCode)
    }

    @JvmStatic
    fun getUnitCode(unitType: PPUnitType): Int {
        // Stored codes follow PPUnitType.type except that types 3 and 11 swap: type 3 is stored as
        // 4 and type 11 as 3. Any other type falls to 0, so a type of 5 would be stored the same
        // as type 0.
        return when (unitType.type) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 4
            11 -> 3
            else -> 0
        }
    }

    @JvmStatic
    fun toDevice(model: PPDeviceModel?): Device {
        // A null model returns a new blank Device without any repository lookup.
        if (model == null) return Device()
        // Looking up by MAC means fields not copied below, such as name and flag, keep their
        // stored values. Only a device not yet stored starts with flag 0.
        var device = DeviceRepository.getInstance().getDeviceByMac(model.deviceMac)
        if (device == null) {
            device = Device()
            device.flag = 0
        }
        device.deviceMac = model.deviceMac
        device.deviceName = model.deviceName
        // deviceType is stored as the enum ordinal, while the other enums below store their .type.
        // The ordinal checks later in this object (deviceType != 4, isFoodDeviceType, isCfDevice)
        // depend on this.
        device.deviceType = model.deviceType.ordinal
        device.deviceAccuracyType = model.deviceAccuracyType.type
        device.deviceCalcuteType = model.deviceCalcuteType.type
        device.devicePower = model.devicePower
        device.devicePowerType = model.devicePowerType.type
        device.firmwareRevision = model.firmwareVersion
        device.hardwareRevision = model.hardwareVersion
        device.softwareRevision = model.softwareVersion
        device.manufacturerName = model.manufacturerName
        device.deviceProtocolType = model.deviceProtocolType.type

        device.serialNumber = model.serialNumber
        device.deviceFuncType = model.deviceFuncType
        LogUtils.logWithAppTag("deviceFuncType:" + model.deviceFuncType)

        device.modelNumber = model.modelNumber
        // The connection type is stored through getConnectTypeCode rather than as its .type.
        device.deviceConnectType = getConnectTypeCode(model.deviceConnectType)
        device.rssi = model.rssi
        device.deviceSettingId = model.deviceSettingId
        device.deviceLogo = model.imgUrl
        device.standardType = model.standardType
        device.httpType = model.httpType
        device.needAuth = model.needAuth

        // When config does not support a unit list, the unit comes from the legacy preference and
        // the list from enabled modules. The exception is device type ordinal 4, which keeps
        // whatever unit and list were already stored.
        if (DeviceConfigRepository.supportsDeviceUnitList(model)) {
            device.deviceUnitList = model.deviceUnitType
        } else if (device.deviceType != 4) {
            device.setDeviceUnit(AppPreferences.getLegacyWeightUnitCode(AppPreferences.weightUnitString))
            device.deviceUnitList = AppConfigCommon.getEnabledModules()
        }

        val deviceConfigVo = DeviceManager.getDeviceConfigById(model.deviceSettingId)
        if (deviceConfigVo != null) {
            // The config name is applied only when the stored name is null or empty, so a name
            // already set survives reconversion.
            if (device.name != null) {
                if (device.name.isEmpty()) {
                    device.name = deviceConfigVo.customDeviceName
                }
            } else {
                device.name = deviceConfigVo.customDeviceName
            }
        }

        Logger.d("bleDeviceToDBDevice $device")

        return device
    }

    /**
     * 指纹功能位是否置位
     */
    fun hasFingerprintFlag(deviceFuncType: Int?): Boolean =
        deviceFuncType != null && (deviceFuncType and PPDeviceFuncTypeFingerprint.type) != 0
    /**
     * 是否是未知实体
     */

    fun isNotKnownModel(modeName: String?): Boolean{
        // A null or empty name counts as unknown.
        if(modeName == null || modeName.isEmpty()) return true
        // Matching is exact and case-sensitive, so "cf621_g" is unknown.
        return !modelNames.contains(modeName)
    }

    /**
     * Bit 26 has the value 67108864; for example, 67108864 or 67108865 returns true.
     */
    fun hasFlagBit26(deviceFuncType: Int?): Boolean = deviceFuncType != null && (deviceFuncType and (1 shl 26)) != 0


    /**
     * All bits of the Safe mask must be set. With null, the safe call yields null, which never
     * equals the mask, so the result is false.
     */
    fun hasSafeFunc(deviceFuncType: Int?): Boolean = (deviceFuncType?.and(PPDeviceFuncTypeSafe.type)) == PPDeviceFuncTypeSafe.type
    /**
     * This requires every bit of the fingerprint mask, while hasFingerprintFlag accepts any one of
     * them; the two differ only for a multi-bit mask.
     */
    fun isFingerprint(deviceFuncType: Int?): Boolean =
        ((deviceFuncType?.and(PPDeviceFuncTypeFingerprint.type)) == PPDeviceFuncTypeFingerprint.type)

    fun isTorreProtocol(protocolType: Int?): Boolean {
        return protocolType != null && protocolType == PPDeviceProtocolTypeTorre.type
    }

    fun isV2WifiDevice(protocolType: Int?, deviceFuncType: Int?): Boolean {
        return protocolType != null && protocolType == PPDeviceProtocolTypeV2.type
                && deviceFuncType != null && (deviceFuncType and PPDeviceFuncTypeWifi.type) == PPDeviceFuncTypeWifi.type
    }

    fun isV4Protocol(protocolType: Int?): Boolean {
        return protocolType != null && protocolType == PPDeviceProtocolTypeV4.type
    }

    /**
     * A null deviceFuncType returns false here, not true, even though null has no wifi bit.
     */
    fun isV4WithoutWifi(protocolType: Int?, deviceFuncType: Int?): Boolean {
        return protocolType != null && protocolType == PPDeviceProtocolTypeV4.type
                && deviceFuncType != null && (deviceFuncType and PPDeviceFuncTypeWifi.type) != PPDeviceFuncTypeWifi.type
    }

    /**
     * These are food-scale labels; any unlisted type, including body-weight units other than
     * Unit_LB, falls back to "g".
     */
    fun getUnitLabel(type: PPUnitType): String {
        return when (type) {
            PPUnitG -> "g"
            PPUnitOZ -> "盎司"
            PPUnitLBOZ -> "磅：盎司"
            PPUnitFL_OZ_WATER, PPUnitFL_OZ_MILK -> "液盎司"
            PPUnitMLWater, PPUnitMLMilk -> "ml"
            Unit_LB -> "磅"
            else -> "g"
        }
    }

    /**
     * Unknown maps to 0, Broadcast to 1 and Lte to 3; every other connection type maps to 2.
     */
    fun getConnectTypeCode(connnectType: PPScaleDefine.PPDeviceConnectType): Int {
        return when (connnectType) {
            PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeUnknow -> 0
            PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeBroadcast -> 1
            PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeLte -> 3
            else -> 2
        }
    }

    /**
     * hideBodyDataItems holds hyphen-separated names. Spaces are removed first, so "ppFat - ppBMI"
     * gives ["ppFat", "ppBMI"]. A trailing hyphen adds an empty string, and missing config or an
     * empty value gives an empty list.
     */
    fun getHiddenItemNames(modelName: String?): List<String> {
        val hiddenItems = mutableListOf<String>()
        val deviceConfigVo = DeviceManager.getDeviceConfigByCode(modelName)
        val advancedConfig: DeviceAdvancedConfig? = deviceConfigVo?.getAdvancedConfig()
        val hideBodyDataItems = advancedConfig?.hideBodyDataItems
        if (!TextUtils.isEmpty(hideBodyDataItems)) {
            hiddenItems.addAll(hideBodyDataItems?.replace(" ", "")?.split("-") ?: emptyList())
        }
        return hiddenItems
    }

    /**
     * Reads the same config string as getHiddenItemNames but returns BodyFatItemType codes; a null
     * modelName gives an empty list.
     */
    fun getHiddenBodyItemTypes(modelName: String?): List<Int> {
        val hiddenTypes = mutableListOf<Int>()
        modelName?.let {
            val deviceConfigVo = DeviceManager.getDeviceConfigByCode(it)
            val advancedConfig: DeviceAdvancedConfig? = deviceConfigVo?.getAdvancedConfig()
            val hideBodyDataItems = advancedConfig?.hideBodyDataItems
            if (!TextUtils.isEmpty(hideBodyDataItems) && !hideBodyDataItems.isNullOrEmpty()) {
                // Keys must match the config text exactly, including case; "PPBodyFatGrade" starts
                // with uppercase while the others start with "pp".
                val itemsMap = mapOf(
                    "ppBMI" to BMI,
                    "ppFat" to FAT,
                    "ppBoneKg" to BONE,
                    "ppVisceralFat" to VFAL,
                    "ppBMR" to BMR,
                    "ppWaterPercentage" to WATER,
                    "ppMuscleKg" to MUSCLE,
                    "ppProteinPercentage" to PROTEIN,
                    "PPBodyFatGrade" to OBE_LEVEL,
                    "ppBodyFatSubCutPercentage" to SUB_FAT,
                    "ppBodyScore" to BODY_GRADE,
                    "ppBodyAge" to BODY_AGE,
                    "ppBodyType" to BODY_TYPE,
                    "ppLoseFatWeightKg" to NO_FAT_WEIGHT,
                    "ppHeartRate" to HEART_RATE,
                    "ppBodyStandardWeightKg" to STANDARD_WEIGHT,
                    "ppBodyHealth" to BODY_HEALTH,
                    "ppBodySkeletal" to BODY_SKELETAL,
                    "ppBodySkeletalKg" to BODY_SKELETAL_KG,
                    "ppControlWeightKg" to CONTROL_WEIGHT,
                    "ppFatControlKg" to FAT_CONTROL_KG,
                    "ppBodyMuscleControl" to MUSCLE_CONTROL,
                    "ppMusclePercentage" to MUSCLE_RATE,
                    "ppBodyfatKg" to BODY_FAT_KG,
                    "ppWaterKg" to WATER_KG,
                    "ppProteinKg" to PROTEIN_KG,
                    "ppBodyFatSubCutKg" to BODY_FAT_SUBCUT_KG,
                    "ppCellMassKg" to CELL_MASS_KG,
                    "ppDCI" to DCI,
                    "ppMineralKg" to MINERAL_KG,
                    "ppObesity" to OBESITY,
                    "ppWaterECWKg" to WATER_ECW_KG,
                    "ppWaterICWKg" to WATER_ICW_KG,
                    "ppBodyFatKgLeftArm" to BODY_FAT_KG_LEFT_ARM,
                    "ppBodyFatKgLeftLeg" to BODY_FAT_KG_LEFT_LEG,
                    "ppBodyFatKgRightArm" to BODY_FAT_KG_RIGHT_ARM,
                    "ppBodyFatKgRightLeg" to BODY_FAT_KG_RIGHT_LEG,
                    "ppBodyFatKgTrunk" to BODY_FAT_KG_TRUNK,
                    "ppBodyFatRateLeftArm" to BODY_FAT_RATE_LEFT_ARM,
                    "ppBodyFatRateLeftLeg" to BODY_FAT_RATE_LEFT_LEG,
                    "ppBodyFatRateRightArm" to BODY_FAT_RATE_RIGHT_ARM,
                    "ppBodyFatRateRightLeg" to BODY_FAT_RATE_RIGHT_LEG,
                    "ppBodyFatRateTrunk" to BODY_FAT_RATE_TRUNK,
                    "ppMuscleKgLeftArm" to MUSCLE_KG_LEFT_ARM,
                    "ppMuscleKgLeftLeg" to MUSCLE_KG_LEFT_LEG,
                    "ppMuscleKgRightArm" to MUSCLE_KG_RIGHT_ARM,
                    "ppMuscleKgRightLeg" to MUSCLE_KG_RIGHT_LEG,
                    "ppMuscleKgTrunk" to MUSCLE_KG_TRUNK,
                    "ppMuscleRateLeftArm" to MUSCLE_RATE_LEFT_ARM,
                    "ppMuscleRateLeftLeg" to MUSCLE_RATE_LEFT_LEG,
                    "ppMuscleRateRightArm" to MUSCLE_RATE_RIGHT_ARM,
                    "ppMuscleRateRightLeg" to MUSCLE_RATE_RIGHT_LEG,
                    "ppMuscleRateTrunk" to MUSCLE_RATE_TRUNK,
                    "ppSmi" to SMI,
                    "ppWHR" to WHR,
                    "ppIdealWeightKg" to IDEAL_WEIGHT
                )
                // For example, "ppFat-ppBMI-foo" yields the codes of FAT and BMI, in that order.
                // Unknown names are dropped and repeated names are added again.
                hideBodyDataItems.replace(" ", "").split("-")
                    .mapNotNull { itemsMap[it] }
                    .filter { it != WEIGHT }
                    .forEach { hiddenTypes.add(it.getType()) }
            }
        }
        return hiddenTypes
    }


    /**
     * Priority runs from the stored user name, to the config's deviceName, to the name the device
     * reported. A null device gives "".
     */
    fun getDeviceDisplayName(device: Device?): String {
        return device?.let {
            val deviceConfigVo = DeviceManager.getDeviceConfigById(it.deviceSettingId)
            when {
                it.name?.isNotEmpty() == true -> it.name
                deviceConfigVo != null && !deviceConfigVo.deviceName.isNullOrEmpty() -> deviceConfigVo.deviceName
                else -> it.deviceName
            }
        } ?: ""
    }


    /**
     * Only the config's productModel is used; there is no fallback to fields on the Device itself.
     */
    fun getProductModel(device: Device?): String {
        return device?.let {
            val deviceConfigVo = DeviceManager.getDeviceConfigById(it.deviceSettingId)
            if (deviceConfigVo != null && !deviceConfigVo.productModel.isNullOrEmpty())
                deviceConfigVo.productModel
            else ""
        } ?: ""
    }

    /**
     * With no list, units cycle G, MLWater, MLMilk, OZ and back to G; any other last unit restarts
     * at G.
     */
    fun getNextUnitType(lastUnitType: PPUnitType, unitTypeList: String?): PPUnitType {
        if (unitTypeList == null || unitTypeList.isEmpty()) {
            when (lastUnitType) {
                PPUnitG -> return PPUnitMLWater
                PPUnitMLWater -> return PPUnitMLMilk
                PPUnitMLMilk -> return PPUnitOZ
                PPUnitOZ -> return PPUnitG
                else -> return PPUnitG
            }
        } else {
            // The list is comma-separated integers, with spaces allowed around each. A non-numeric
            // entry throws NumberFormatException.
            val map = unitTypeList.trim().split(",").map { it.trim().toInt() }
            // If the last unit is not in the list, indexOf gives -1 and the next position is 0,
            // the first entry. For example, with "0,6,7" and a last type of 7, position 2 wraps to
            // 0.
            val position = map.indexOf(lastUnitType.type)
            val nextPosition = (position + 1) % map.size
            LogUtils.logWithAppTag("getNextUnitType position = $position, nextPosition = $nextPosition, map = $map")
            // The chosen number indexes values(), so every entry must also be a valid ordinal;
            // otherwise ArrayIndexOutOfBoundsException is thrown.
            return PPUnitType.values()[map[nextPosition]]
        }
    }

    /**
     * Returns the same array as the modelNames field, so changes made by a caller also change what
     * isNotKnownModel checks.
     */
    fun getModelNames(): Array<String> = modelNames

    fun getWeightUnitText(unitType: PPUnitType?): String {
        return PPUtil.getWeightUnit(unitType)
    }

    fun formatValue(value: Double, unit: PPUnitType, showUnit: Boolean, itemType: Int?): String {
        return UnitUtils.getValue(value, unit, showUnit, itemType)
    }

    fun formatFoodValue(foodScaleGeneral: LFFoodScaleGeneral, bleDevice: PPDeviceModel?): String {
        return UnitUtils.getValue(foodScaleGeneral, bleDevice)
    }

    /**
     * The code being compared is the one that getConnectTypeCode stored on the Device.
     */
    fun isLteConnect(connectType: Int?): Boolean {
        if (connectType == null) return false
        return connectType == PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeLte.type
    }

    /**
     * Both the protocol and the direct connection type must match; either being null gives false.
     */
    fun isV2DirectConnect(protocolType: Int?, connectType: Int?): Boolean {
        return protocolType != null && protocolType == PPDeviceProtocolTypeV2.type &&
                connectType != null && connectType == PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
    }

    /**
     * True for any of the three Borre variants: Borre, Borre_A and Borre_B.
     */
    fun isBorreProtocol(protocolType: Int?): Boolean {
        return (protocolType != null && protocolType == PPDeviceProtocolTypeBorre.type) ||
                (protocolType != null && protocolType == PPDeviceProtocolTypeBorre_A.type) ||
                (protocolType != null && protocolType == PPDeviceProtocolTypeBorre_B.type)
    }

    /**
     * The result is exactly DeviceConfigRepository.isEightElectrodeType for the same deviceType.
     */
    fun isSupportedType(deviceType: Int?): Boolean {
        return DeviceConfigRepository.isEightElectrodeType(deviceType)
    }

    fun isV3DirectConnect(protocolType: Int?, connectType: Int?): Boolean {
        return protocolType != null && protocolType == PPDeviceProtocolTypeV3.type &&
                connectType != null && connectType == PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
    }

    fun isDorreProtocol(protocolType: Int?): Boolean {
        return protocolType != null && protocolType == PPDeviceProtocolTypeDorre.type
    }



    /**
     * True when either the fingerprint mask bits or bit 26 are present.
     */
    fun hasFingerprintOrFlag(deviceFuncType: Int?): Boolean {
        return hasFingerprintFlag(deviceFuncType) || hasFlagBit26(deviceFuncType)
    }

    /**
     * Compares ordinals, matching how toDevice stores deviceType.
     */
    fun isFoodDeviceType(deviceType: Int?): Boolean {
        return deviceType != null && (
                deviceType == PPDeviceTypeCA.ordinal ||
                        deviceType == PPDeviceTypeNutritional.ordinal ||
                        deviceType == PPDeviceTypeCoffee.ordinal
                )
    }

    fun isForreProtocol(protocolType: Int?): Boolean {
        return protocolType != null && protocolType == PPDeviceProtocolTypeForre.type
    }

    fun isKorreProtocol(protocolType: Int?): Boolean {
        return protocolType != null && protocolType == PPDeviceProtocolTypeKorre.type
    }

    fun isLorreProtocol(protocolType: Int?): Boolean {
        return protocolType != null && protocolType == PPDeviceProtocolTypeLorre.type
    }

    fun isMorreProtocol(protocolType: Int?): Boolean {
        return protocolType != null && protocolType == PPDeviceProtocolTypeMorre.type
    }

    /**
     * infoFlag is not read; the answer comes from DeviceManager's current device model. If there
     * is no current model, the result is false.
     */
    fun isAdnSupported(infoFlag: Int?): Boolean {
        return DeviceManager.getDeviceModel()?.isSupportADN ?: false
    }

    /**
     * The default of 0 applies only when the argument is omitted; an explicit null returns false.
     */
    fun isCfDevice(deviceType: Int? = 0): Boolean {
        return deviceType != null && deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
    }
}
