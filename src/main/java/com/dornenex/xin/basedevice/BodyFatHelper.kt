/*
 * Converts body-composition data between the app's stored records (UserInfo, BodyFat,
 * DeviceHistoryData, Device) and the scale SDK models (PPUserModel, PPBodyBaseModel,
 * LfPeopleGeneral), and runs the SDK calculation in between. Bluetooth, history-sync and manual
 * measurements each become a PPBodyBaseModel and go through createBodyFat. That method sets the
 * secret and body-age type, constructs LfPeopleGeneral against the user's latest stored
 * measurement with fat, and maps the result to a new BodyFat through toBodyFat. The reverse path
 * (buildPeopleGeneral, rebuildBodyFat) rebuilds a base model from a stored BodyFat and copies the
 * stored values back over the SDK result. Weights enter the base model as integer hundredths of a
 * kilogram. The remaining members build user models with recent weight history for syncing to the
 * scale, and do small conversions and rounding.
 */
package com.dornenex.xin.basedevice

import com.dornenex.network.gson.GsonFactory
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine.PPDeviceAccuracyType
import com.dornenex.ppbase.PPScaleDefine.PPDeviceCalcuteType
import com.dornenex.ppbase.PPScaleDefine.PPDeviceProtocolType
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.util.UserUtil
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.PPBodyFatInScaleVo
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.ppcalculate.vo.PPStandardType
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo

import java.io.Serializable
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.UUID

import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt

import unnamed.AgeCalculator
import unnamed.AppPreferences
import unnamed.ScaleSdkSettings
import unnamed.BodyFatCalculator
import unnamed.BodyFatReport
import unnamed.BodyFatRepository
import unnamed.BodyCompositionCalc
import unnamed.DateUtils
import unnamed.DeviceConfigRepository
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.LfPeopleGeneral
import unnamed.SecretConfig
import unnamed.UserInfoRepository

/**
 * 体脂数据辅助工具
 * 集中处理 PPUserModel、PPBodyBaseModel 构建。
 */
object BodyFatHelper {

    /**
     * 根据 UserInfo 构建 PPUserModel（SDK 计算用户模型）
     */
    @JvmStatic
    fun createUserModel(info: UserInfo?): PPUserModel {
        // A null user builds an empty builder, so the SDK gets whatever PPUserModel.Builder
        // defaults to for every field.
        val builder = PPUserModel.Builder()
        if (info == null) {
            return builder.build()
        }
        // The birthday in milliseconds is formatted as a yyyy-MM-dd string for AgeCalculator; if
        // formatting throws, formatDate returns null and age falls back to 1.
        val dateString = formatDate(info.birthdayTime)
        val age = if (dateString != null) AgeCalculator.calculateAge(dateString) else 1
        val userId = info.accountId

        // The weight of the user's latest stored record becomes the model's weightKg below; with
        // no record it is 0.0.
        val bodyFat = BodyFatRepository.getInstance().getLatestByUid(info.uid)

        val userList = UserInfoRepository.getInstance().findUsersByAccountIdExcludingPetsAndInfants(info.accountId)
        // groupNum is this user's position among the account's people, with pets and infants
        // excluded. It is 0 when the query returns null and -1 when the list is empty or lacks
        // this uid; otherwise it is the index, e.g. the third entry gives 2.
        var groupNum = 0
        if (userList != null) {
            // 未找到当前用户时为 -1
            groupNum = -1
            for (i in userList.indices) {
                if (userList[i].uid == info.uid) {
                    groupNum = i
                    break
                }
            }
        }
        // userType 3 turns on athlete mode, and pregnant mode is always off. Height goes through
        // toInt(), which drops any fraction. pIndex comes from UserInfo.index, not from groupNum.
        return builder
            .setAge(age)
            .setUserID(userId)
            .setMemberId(info.uid)
            .setUserName(info.userName)
            .setAthleteMode(info.userType == 3)
            .setPregnantMode(false)
            .setHeight(info.height.toInt())
            .setSex(UserUtil.getEnumSexType(info.sex))
            .setDeviceHeaderIndex(info.deviceHeaderIndex)
            .setTargetWeight(info.targetWeight)
            .setIdeaWeight(info.idealWeight)
            .setWeightKg(if (bodyFat != null) bodyFat.weightKg else 0.0)
            .setGroupNum(groupNum)
            .setPIndex(info.index)
            .build()
    }

    /**
     * 从 BodyFat 构建 PPUserModel
     */
    @JvmStatic
    fun createUserModelFromBodyFat(bodyFat: BodyFat): PPUserModel {
        val userId = bodyFat.uid

        // Only the fields a stored record carries are set: age, height, sex and athlete mode
        // (userModel 1). The record's uid serves as both user ID and member ID; name, targets,
        // weight and group number stay at builder defaults.
        return PPUserModel.Builder()
            .setAge(bodyFat.age)
            .setUserID(userId)
            .setMemberId(bodyFat.uid)
            .setAthleteMode(bodyFat.userModel == 1)
            .setPregnantMode(false)
            .setHeight(bodyFat.height)
            .setSex(UserUtil.getEnumSexType(bodyFat.sex))
            .build()
    }

    /**
     * 计算 BMI
     */
    @JvmStatic
    fun calculateBmi(weightKg: Double, heightCm: Double): Double {
        // BMI is kg over metres squared, rounded to one decimal, and never below 10.0 while height
        // is positive. 70 kg at 175 cm gives 70 / 3.0625 = 22.857, rounded to 22.9. 20 kg at 180
        // cm gives 6.17, which is raised to 10.0. A height of zero or less returns 0.0 instead of
        // dividing by zero.
        return if (heightCm > 0.0) {
            val heightM = heightCm / 100
            val bmi = weightKg / heightM.pow(2.0)
            roundToOneDecimal(if (bmi >= 10.0) bmi else 10.0)
        } else {
            roundToOneDecimal(0.0)
        }
    }

    /**
     * 从 SDK 计算结果构建 BodyFat
     */
    @JvmStatic
    fun toBodyFat(lfPeopleGeneral: LfPeopleGeneral, timestamp: Long, infoId: String?, dataType: Int): BodyFat {
        // Copies an SDK result into a new BodyFat entity. flag is reset to 0, and the caller
        // supplies the record id, timestamp and dataType.
        val bodyFat = BodyFat()
        bodyFat.age = lfPeopleGeneral.age
        bodyFat.height = lfPeopleGeneral.height
        bodyFat.sex = UserUtil.getEnumSex(lfPeopleGeneral.sex)
        bodyFat.flag = 0
        bodyFat.timestamp = timestamp
        bodyFat.infoId = infoId
        val weightKg = BigDecimal(lfPeopleGeneral.weight.toString()).toDouble()
        Logger.d("BodyFatHelper 锁定数据BigDecimal： v：$weightKg")
        bodyFat.weightKg = weightKg
        bodyFat.bmi = roundToOneDecimal(lfPeopleGeneral.bmi.toDouble())
        // Enum-valued results are stored as their type codes, with 0 when the SDK left them null.
        bodyFat.fatGrade = lfPeopleGeneral.fatGrade?.type ?: 0
        bodyFat.errorType = lfPeopleGeneral.errorType.type
        bodyFat.sdkVersion = lfPeopleGeneral.sdkVersion
        // Device fields come from the base model's device and default to an empty string or 0 when
        // the model or device is missing. The MAC stored here is also the key for the repository
        // lookup below.
        bodyFat.deviceMac = lfPeopleGeneral.bodyBaseModel?.device?.deviceMac ?: ""
        bodyFat.calculateVersion = lfPeopleGeneral.bodyBaseModel?.device?.calculateVersion ?: ""
        bodyFat.deviceCalcuteType = lfPeopleGeneral.bodyBaseModel?.device?.deviceCalcuteType?.type ?: 0
        val gson = GsonFactory.getSingletonGson()
        // dataValueMap holds the firmware version, serialized by the shared Gson instance as a
        // DataValueMapVo JSON object.
        bodyFat.dataValueMap =
            gson.toJson(DataValueMapVo(lfPeopleGeneral.bodyBaseModel?.device?.firmwareVersion ?: ""))
        val regionCode = AppPreferences.getCountryCode()
        val device = DeviceRepository.getInstance().getDeviceByMac(bodyFat.deviceMac)
        // standardType first takes the device's value, or 0 when it is absent; the block below may
        // replace it.
        bodyFat.standardType = lfPeopleGeneral.bodyBaseModel?.device?.standardType ?: 0
        // CF577 / CF610 设备在地区代码包含 BR 时使用 WHO 标准
        if (device != null
            && (device.deviceName.contains("CF577") || device.deviceName.contains("CF610"))
            && regionCode.contains("BR")
        ) {
            val whoType = PPStandardType.PPStandardTypeWHO
            bodyFat.standardType = whoType.value
            // The override is also written back into the SDK model's device, so the caller's
            // LfPeopleGeneral and its base model see the same standard as the stored record.
            lfPeopleGeneral.bodyBaseModel?.device?.standardType = whoType.value
        }
        val baseModel = lfPeopleGeneral.bodyBaseModel
        Logger.i("BodyFatHelper 计算基础数据： " + lfPeopleGeneral.bodyBaseModel?.toString())
        // Raw and decoded impedances, heart rate, SpO2 and foot length are copied whenever a base
        // model exists, even when no composition was produced, so buildPeopleGeneral can later
        // feed them back to the SDK. impedance100DeCode is filled from zCorrection.
        if (baseModel != null) {
            bodyFat.z100KhzLeftArmEnCode = baseModel.z100KhzLeftArmEnCode
            bodyFat.z100KhzLeftLegEnCode = baseModel.z100KhzLeftLegEnCode
            bodyFat.z100KhzRightArmEnCode = baseModel.z100KhzRightArmEnCode
            bodyFat.z100KhzRightLegEnCode = baseModel.z100KhzRightLegEnCode
            bodyFat.z100KhzTrunkEnCode = baseModel.z100KhzTrunkEnCode
            bodyFat.z20KhzLeftArmEnCode = baseModel.z20KhzLeftArmEnCode
            bodyFat.z20KhzLeftLegEnCode = baseModel.z20KhzLeftLegEnCode
            bodyFat.z20KhzRightArmEnCode = baseModel.z20KhzRightArmEnCode
            bodyFat.z20KhzRightLegEnCode = baseModel.z20KhzRightLegEnCode
            bodyFat.z20KhzTrunkEnCode = baseModel.z20KhzTrunkEnCode
            bodyFat.zTwoLegsDeCode = baseModel.zTwoLegsDeCode
            bodyFat.impedance100EnCode = baseModel.impedance100EnCode
            bodyFat.impedance100DeCode = baseModel.zCorrection
            bodyFat.z100KhzLeftArmDeCode = baseModel.z100KhzLeftArmDeCode
            bodyFat.z100KhzLeftLegDeCode = baseModel.z100KhzLeftLegDeCode
            bodyFat.z100KhzRightArmDeCode = baseModel.z100KhzRightArmDeCode
            bodyFat.z100KhzRightLegDeCode = baseModel.z100KhzRightLegDeCode
            bodyFat.z100KhzTrunkDeCode = baseModel.z100KhzTrunkDeCode
            bodyFat.z20KhzLeftArmDeCode = baseModel.z20KhzLeftArmDeCode
            bodyFat.z20KhzLeftLegDeCode = baseModel.z20KhzLeftLegDeCode
            bodyFat.z20KhzRightArmDeCode = baseModel.z20KhzRightArmDeCode
            bodyFat.z20KhzRightLegDeCode = baseModel.z20KhzRightLegDeCode
            bodyFat.z20KhzTrunkDeCode = baseModel.z20KhzTrunkDeCode
            bodyFat.heartRate = baseModel.heartRate
            bodyFat.spO2 = baseModel.spO2
            bodyFat.footLen = baseModel.footLen
            // impedance is narrowed from the model's Long to Int; buildPeopleGeneral and
            // toBaseModel widen it back.
            bodyFat.impedance = baseModel.impedance.toInt()
            // Composition fields are filled only when both fat and water percentage are positive.
            // A weight-only result keeps the BodyFat defaults for all of them, and
            // fillGeneralFromBodyFat applies the same test when reading them back.
            if (lfPeopleGeneral.fat > 0f && lfPeopleGeneral.waterPercentage > 0f) {
                // Fat, water percentage, BMI and obesity are rounded with roundToOneDecimal; the
                // other values are widened from Float unrounded.
                bodyFat.fat = roundToOneDecimal(lfPeopleGeneral.fat.toDouble())
                bodyFat.proteinPercentage = lfPeopleGeneral.proteinPercentage.toDouble()
                bodyFat.bodyType = lfPeopleGeneral.bodyType?.type ?: 0
                bodyFat.bodyScore = lfPeopleGeneral.bodyScore
                bodyFat.bodyAge = lfPeopleGeneral.bodyAge
                bodyFat.boneKg = lfPeopleGeneral.boneKg.toDouble()
                bodyFat.bmr = lfPeopleGeneral.bmr
                bodyFat.muscleKg = lfPeopleGeneral.muscleKg.toDouble()
                bodyFat.bodyHealth = lfPeopleGeneral.bodyHealth?.type ?: 0
                bodyFat.visceralFat = lfPeopleGeneral.visceralFat.toDouble()
                bodyFat.waterPercentage = roundToOneDecimal(lfPeopleGeneral.waterPercentage.toDouble())
                bodyFat.loseFatWeightKg = lfPeopleGeneral.loseFatWeightKg.toDouble()
                bodyFat.vfPercentage = lfPeopleGeneral.bodyFatSubCutPercentage.toDouble()
                // userModel records athlete mode as 1 or 0, which createUserModelFromBodyFat reads
                // back.
                bodyFat.userModel = if (baseModel.user?.isAthleteMode == true) 1 else 0
                bodyFat.bodyFatKg = lfPeopleGeneral.bodyfatKg.toDouble()
                bodyFat.controlWeightKg = lfPeopleGeneral.controlWeightKg.toDouble()
                bodyFat.fatControlKg = lfPeopleGeneral.fatControlKg.toDouble()
                bodyFat.bonePercentage = lfPeopleGeneral.bodySkeletal.toDouble()
                bodyFat.bodyMuscleControl = lfPeopleGeneral.bodyMuscleControl.toDouble()
                bodyFat.musclePercentage = lfPeopleGeneral.musclePercentage.toDouble()
                bodyFat.bodyStandardWeightKg = lfPeopleGeneral.bodyStandardWeightKg.toDouble()
                bodyFat.idealWeight = lfPeopleGeneral.idealWeightKg.toDouble()
                bodyFat.waterKg = lfPeopleGeneral.waterKg.toDouble()
                bodyFat.proteinKg = lfPeopleGeneral.proteinKg.toDouble()
                bodyFat.bodyFatSubCutKg = lfPeopleGeneral.bodyFatSubCutKg.toDouble()
                bodyFat.cellMassKg = lfPeopleGeneral.cellMassKg.toDouble()
                bodyFat.dci = lfPeopleGeneral.dci
                bodyFat.mineralKg = lfPeopleGeneral.mineralKg.toDouble()
                bodyFat.obesity = roundToOneDecimal(lfPeopleGeneral.obesity.toDouble())
                bodyFat.waterECWKg = lfPeopleGeneral.waterECWKg.toDouble()
                bodyFat.waterICWKg = lfPeopleGeneral.waterICWKg.toDouble()
                bodyFat.bodyFatKgLeftArm = lfPeopleGeneral.bodyFatKgLeftArm.toDouble()
                bodyFat.bodyFatKgLeftLeg = lfPeopleGeneral.bodyFatKgLeftLeg.toDouble()
                bodyFat.bodyFatKgRightArm = lfPeopleGeneral.bodyFatKgRightArm.toDouble()
                bodyFat.bodyFatKgRightLeg = lfPeopleGeneral.bodyFatKgRightLeg.toDouble()
                bodyFat.bodyFatKgTrunk = lfPeopleGeneral.bodyFatKgTrunk.toDouble()
                bodyFat.bodyFatRateLeftArm = lfPeopleGeneral.bodyFatRateLeftArm.toDouble()
                bodyFat.bodyFatRateLeftLeg = lfPeopleGeneral.bodyFatRateLeftLeg.toDouble()
                bodyFat.bodyFatRateRightArm = lfPeopleGeneral.bodyFatRateRightArm.toDouble()
                bodyFat.bodyFatRateRightLeg = lfPeopleGeneral.bodyFatRateRightLeg.toDouble()
                bodyFat.bodyFatRateTrunk = lfPeopleGeneral.bodyFatRateTrunk.toDouble()
                bodyFat.muscleKgLeftArm = lfPeopleGeneral.muscleKgLeftArm.toDouble()
                bodyFat.muscleKgLeftLeg = lfPeopleGeneral.muscleKgLeftLeg.toDouble()
                bodyFat.muscleKgRightArm = lfPeopleGeneral.muscleKgRightArm.toDouble()
                bodyFat.muscleKgRightLeg = lfPeopleGeneral.muscleKgRightLeg.toDouble()
                bodyFat.muscleKgTrunk = lfPeopleGeneral.muscleKgTrunk.toDouble()
                // skeletalMuscleKg is stored in both skeletalMuscleKg and whr, and smi takes
                // leanMassKg; fillGeneralFromBodyFat reads skeletal muscle back from whr.
                bodyFat.skeletalMuscleKg = lfPeopleGeneral.skeletalMuscleKg.toDouble()
                bodyFat.smi = lfPeopleGeneral.leanMassKg.toDouble()
                bodyFat.whr = lfPeopleGeneral.skeletalMuscleKg.toDouble()
                bodyFat.muscleRateLeftArm = lfPeopleGeneral.muscleRateLeftArm.toDouble()
                bodyFat.muscleRateRightArm = lfPeopleGeneral.muscleRateRightArm.toDouble()
                bodyFat.muscleRateLeftLeg = lfPeopleGeneral.muscleRateLeftLeg.toDouble()
                bodyFat.muscleRateRightLeg = lfPeopleGeneral.muscleRateRightLeg.toDouble()
                bodyFat.muscleRateTrunk = lfPeopleGeneral.muscleRateTrunk.toDouble()
                bodyFat.rightArmMuscleLevel = lfPeopleGeneral.rightArmMuscleLevel
                bodyFat.leftArmMuscleLevel = lfPeopleGeneral.leftArmMuscleLevel
                bodyFat.trunkMuscleLevel = lfPeopleGeneral.trunkMuscleLevel
                bodyFat.rightLegMuscleLevel = lfPeopleGeneral.rightLegMuscleLevel
                bodyFat.leftLegMuscleLevel = lfPeopleGeneral.leftLegMuscleLevel
                bodyFat.rightArmFatLevel = lfPeopleGeneral.rightArmFatLevel
                bodyFat.leftArmFatLevel = lfPeopleGeneral.leftArmFatLevel
                bodyFat.trunkFatLevel = lfPeopleGeneral.trunkFatLevel
                bodyFat.rightLegFatLevel = lfPeopleGeneral.rightLegFatLevel
                bodyFat.leftLegFatLevel = lfPeopleGeneral.leftLegFatLevel
                bodyFat.balanceArmsLevel = lfPeopleGeneral.balanceArmsLevel
                bodyFat.balanceLegsLevel = lfPeopleGeneral.balanceLegsLevel
                bodyFat.balanceArmLegLevel = lfPeopleGeneral.balanceArmLegLevel
                bodyFat.balanceFatArmsLevel = lfPeopleGeneral.balanceFatArmsLevel
                bodyFat.balanceFatLegsLevel = lfPeopleGeneral.balanceFatLegsLevel
                bodyFat.balanceFatArmLegLevel = lfPeopleGeneral.balanceFatArmLegLevel
            }
        }
        bodyFat.dataType = dataType
        // accuracyType defaults to 2, which toAccuracyType maps to Point005. uid is the user
        // model's member ID and is null when the base model or its user is missing.
        bodyFat.accuracyType = lfPeopleGeneral.bodyBaseModel?.device?.deviceAccuracyType?.type ?: 2
        bodyFat.uid = lfPeopleGeneral.bodyBaseModel?.user?.memberID
        return bodyFat
    }

    /**
     * 【核心方法】从体重数据构建 BodyFat 实体。
     * 整合 SDK 计算 → 构建 BodyFat 的流程。
     *
     * @param bodyModel 基础身体模型
     * @param timestamp 测量时间戳
     * @param fat 指定的体脂率（<= 0 时由 SDK 计算）
     * @param recordId 记录ID（已有则复用，新记录传 null）
     * @param dataType 数据来源类型 0蓝牙, 3历史记录, 4手动输入
     */
    fun createBodyFat(
        bodyModel: PPBodyBaseModel,
        timestamp: Long,
        fat: Double = -1.0,
        recordId: String? = null,
        dataType: Int
    ): BodyFat {
        // Loads the user's latest stored measurement with fat on this device as a rebuilt base
        // model, or null when there is none; the SDK constructor receives it beside the new model.
        val lastBodyFatBaseModel = getLastBaseModel(bodyModel)

        // 设置当前设备秘钥
        SecretConfig.setCurrentDevice(bodyModel)
        // The secret is chosen by calculate type, falling back to the Normal type when the device
        // or its type is missing. setCurrentDevice is called before the lookup on this path.
        val type = bodyModel.device?.deviceCalcuteType?.type
            ?: PPDeviceCalcuteType.PPDeviceCalcuteTypeNormal.type
        bodyModel.secret = SecretConfig.getSecretForType(type)

        //查询设备设置，获取身体年龄类型
        val device = DeviceRepository.getInstance().getDeviceByMac(bodyModel.device?.deviceMac ?: "")
        // Body-age type comes from the advanced config of the device setting found by MAC. An
        // unknown MAC, a missing setting or a missing config yields 0.
        val config = DeviceManager.getDeviceConfigById(device?.deviceSettingId)
        val bodyagetype = config?.advancedConfig?.bodyAgeType ?: 0
        bodyModel.bodyAgeType = bodyagetype
        // SDK 计算
        val ppBodyFatModel = LfPeopleGeneral(bodyModel, lastBodyFatBaseModel)
        // A positive caller-supplied fat replaces only the fat field after the SDK has run;
        // everything else computed in the constructor stays as it was. A fat of zero or less keeps
        // the SDK's own value.
        if (fat > 0) {
            ppBodyFatModel.fat = fat.toFloat()
        }
        Logger.i("BodyFatHelper creatBodyFat dataType:$dataType fat:$fat ppBodyFatModel.ppFat:${ppBodyFatModel.fat} ")

        // A null or empty recordId gets a fresh random UUID, so repeated calls create distinct
        // records. History imports pass their infoId to keep the same id.
        val id = if (recordId.isNullOrEmpty()) UUID.randomUUID().toString() else recordId
        return toBodyFat(ppBodyFatModel, timestamp, id, dataType)
    }

    /**
     * 从 UserInfo 构建手动输入的 BodyFat
     */
    fun createManualBodyFat(
        userInfo: UserInfo,
        weight: Double,
        fat: Double,
        timestamp: Long
    ): BodyFat {
        // A manual entry has no impedance and no device, so the base model carries only weight and
        // user. The record is tagged dataType 4, with the entered fat forced onto the result when
        // it is positive.
        val bodyModel = createBaseModel(userInfo, weight)
        Logger.i("BodyFatHelper creatBodyFatManualInput")
        return createBodyFat(
            bodyModel = bodyModel,
            timestamp = timestamp,
            fat = fat,
            recordId = null,
            dataType = 4
        )
    }

    /**
     * Reconstructs an SDK result for display from a stored BodyFat. The base model is rebuilt as
     * in toBaseModel, but without measureTime, and the SDK runs against the latest prior
     * measurement. InScale records with a stored fat are rebuilt from the scale's own values
     * through BodyFatCalculator.fromScaleVo. Stored values are then copied over the result, and a
     * BodyFatReport is attached.
     */
    fun buildPeopleGeneral( bodyFat: BodyFat): LfPeopleGeneral {
        val weight = bodyFat.weightKg
        val ppUserModel = createUserModelFromBodyFat(bodyFat)
        // BodyFat keeps no device name, so the name is taken from the setting config below.
        val deviceModel = PPDeviceModel(bodyFat.deviceMac ?: "", "")
        deviceModel.deviceAccuracyType = toAccuracyType(bodyFat.accuracyType)
        deviceModel.deviceCalcuteType = normalizeCalculateType(bodyFat.deviceCalcuteType)
        deviceModel.calculateVersion = bodyFat.calculateVersion
        deviceModel.standardType = bodyFat.standardType
        // The setting is found by the stored code, and an unknown code gives id -1. When no config
        // is found, the device name is empty and body-age type is 0.
        deviceModel.deviceSettingId = DeviceManager.getDeviceConfigByCode(bodyFat.deviceSettingCode)?.id ?: -1
        val config = DeviceManager.getDeviceConfigById(deviceModel.deviceSettingId)
        deviceModel.deviceName = config?.deviceName ?: ""
        var ppBaseModel = PPBodyBaseModel()
        // Weight becomes integer hundredths of a kilogram, rounded half up. 65.375 kg gives 65.380
        // × 100 = 6538, and 65.374 gives 65.379 × 100 = 6537.9, truncated to 6537.
        // BigDecimal.valueOf starts from the Double's string form, so binary error does not shift
        // the result.
        val weightValue =
            BigDecimal.valueOf(weight).add(BigDecimal.valueOf(0.005)).multiply(BigDecimal("100")).toInt()
        ppBaseModel.weight = weightValue
        ppBaseModel.user = ppUserModel
        ppBaseModel.z20KhzRightArmEnCode = bodyFat.z20KhzRightArmEnCode
        ppBaseModel.z100KhzRightArmEnCode = bodyFat.z100KhzRightArmEnCode
        ppBaseModel.z20KhzLeftArmEnCode = bodyFat.z20KhzLeftArmEnCode
        ppBaseModel.z100KhzLeftArmEnCode = bodyFat.z100KhzLeftArmEnCode
        ppBaseModel.z20KhzTrunkEnCode = bodyFat.z20KhzTrunkEnCode
        ppBaseModel.z100KhzTrunkEnCode = bodyFat.z100KhzTrunkEnCode
        ppBaseModel.z20KhzRightLegEnCode = bodyFat.z20KhzRightLegEnCode
        ppBaseModel.z100KhzRightLegEnCode = bodyFat.z100KhzRightLegEnCode
        ppBaseModel.z20KhzLeftLegEnCode = bodyFat.z20KhzLeftLegEnCode
        ppBaseModel.z100KhzLeftLegEnCode = bodyFat.z100KhzLeftLegEnCode
        // Impedance is widened back to Long, the reverse of toBodyFat's narrowing.
        ppBaseModel.impedance = bodyFat.impedance.toLong()
        ppBaseModel.impedance100EnCode = bodyFat.impedance100EnCode
        ppBaseModel.device = deviceModel
        ppBaseModel.heartRate = bodyFat.heartRate
        ppBaseModel.spO2 = bodyFat.spO2
        ppBaseModel.footLen = bodyFat.footLen

        // Unlike toBaseModel, this path registers the model with SecretConfig before taking the
        // secret, in the same order as createBodyFat.
        SecretConfig.setCurrentDevice(ppBaseModel)
        ppBaseModel.secret = SecretConfig.getSecretForType(bodyFat.deviceCalcuteType)
        val bodyagetype = config?.advancedConfig?.bodyAgeType ?: 0
        ppBaseModel.bodyAgeType = bodyagetype
        Logger.i("BodyFatHelper creatPPBodyFat weight:$weightValue uid:${ppBaseModel.user?.memberID} deviceMac:${ppBaseModel.device?.deviceMac}")
        // The previous measurement is looked up by the rebuilt member ID and MAC, just as
        // createBodyFat does for new readings.
        var lastBodyFatBaseModel = getLastBaseModel(ppBaseModel)
        var ppBodyFatModel = LfPeopleGeneral(ppBaseModel, lastBodyFatBaseModel)
        // For in-scale calculation types with a stored fat, the scale's own results are wrapped in
        // PPBodyFatInScaleVo and converted. If the converter returns null, the SDK result built
        // above is kept.
        if (bodyFat.deviceCalcuteType == PPDeviceCalcuteType.PPDeviceCalcuteTypeInScale.type && bodyFat.fat > 0) {
            val ppBodyFatInScaleVo = PPBodyFatInScaleVo().apply {
                ppBodyBaseModel = ppBaseModel
                ppFat = bodyFat.fat.toFloat()
                ppWaterPercentage = bodyFat.waterPercentage.toFloat()
                ppBMR = bodyFat.bmr
                ppMuscleKg = bodyFat.muscleKg.toFloat()
                ppBMI = bodyFat.bmi.toFloat()
                ppBoneKg = bodyFat.boneKg.toFloat()
                ppVisceralFat = bodyFat.visceralFat.toInt()
                ppSDKVersion = bodyFat.sdkVersion
            }
            ppBodyFatModel = BodyFatCalculator.fromScaleVo(ppBodyFatInScaleVo) ?: ppBodyFatModel
        }
        // Stored values overwrite the computed ones before the report is built. Whenever fat and
        // water are positive, the report therefore shows what was saved rather than a fresh
        // calculation.
        fillGeneralFromBodyFat(ppBodyFatModel, bodyFat)
        ppBodyFatModel.bodyFatReport =  BodyFatReport(ppBodyFatModel)
        return ppBodyFatModel
    }

    /**
     * 从蓝牙广播数据构建 BodyFat
     */
    fun createBleBodyFat(
        bodyModel: PPBodyBaseModel,
        userInfo: UserInfo,
        timestamp: Long
    ): BodyFat? {
        // The SDK user is always rebuilt from UserInfo, replacing any user the parsed Bluetooth
        // model carried. dataType 0 marks a live Bluetooth record. createBodyFat returns a
        // non-null BodyFat, so the nullable return type never carries null from here.
        bodyModel.user = createUserModel(userInfo)
        Logger.i("BodyFatHelper createBodyFatBle")
        return createBodyFat(
            bodyModel = bodyModel,
            timestamp = timestamp,
            fat = -1.0,
            recordId = null,
            dataType = 0
        )
    }

    /**
     * 从历史记录数据构建 BodyFat
     */
    fun createBodyFatFromHistory(
        userInfo: UserInfo,
        data: DeviceHistoryData
    ): BodyFat {
        // The stored Device for the record's MAC, if any, supplies name, accuracy, standard,
        // setting and calculate type; without it, createBaseModel falls back to the record's
        // scaleType. The record's infoId is reused as the BodyFat id, so importing the same entry
        // again gives the same id.
        val device = DeviceRepository.getInstance().getDeviceByMac(data.deviceMac ?: "")
        val bodyModel = createBaseModel(
            userInfo = userInfo,
            weight = data.weight,
            data = data,
            device = device
        )
        return createBodyFat(
            bodyModel = bodyModel,
            timestamp = data.timestamp,
            fat = -1.0,
            recordId = data.infoId,
            dataType = 3
        )
    }

    /**
     * 从 BodyFat 重建 PPBodyBaseModel
     */
    fun toBaseModel(bodyFat: BodyFat): PPBodyBaseModel {
        // Rebuilds the SDK input from a stored record; getLastBaseModel uses it to supply the
        // previous measurement. The device and impedance mapping matches buildPeopleGeneral, plus
        // measureTime from the record timestamp. There is no SecretConfig.setCurrentDevice call
        // and no SDK run.
        val weight = bodyFat.weightKg
        val ppUserModel = createUserModelFromBodyFat(bodyFat)
        val deviceModel = PPDeviceModel(bodyFat.deviceMac ?: "", "")
        deviceModel.deviceAccuracyType = toAccuracyType(bodyFat.accuracyType)
        deviceModel.deviceCalcuteType = normalizeCalculateType(bodyFat.deviceCalcuteType)
        deviceModel.calculateVersion = bodyFat.calculateVersion
        deviceModel.standardType = bodyFat.standardType
        deviceModel.deviceSettingId = DeviceManager.getDeviceConfigByCode(bodyFat.deviceSettingCode)?.id ?: -1
        val config = DeviceManager.getDeviceConfigById(deviceModel.deviceSettingId)
        deviceModel.deviceName = config?.deviceName ?: ""
        LogUtils.logWithAppTag("BodyFatHelper creatPPBodyFat deviceSettingCode:" + bodyFat.deviceSettingCode + " deviceSettingId:" + deviceModel.deviceSettingId)

        val ppBaseModel = PPBodyBaseModel()
        val weightValue =
            BigDecimal.valueOf(weight).add(BigDecimal.valueOf(0.005)).multiply(BigDecimal("100")).toInt()
        ppBaseModel.weight = weightValue
        ppBaseModel.user = ppUserModel
        ppBaseModel.z20KhzRightArmEnCode = bodyFat.z20KhzRightArmEnCode
        ppBaseModel.z100KhzRightArmEnCode = bodyFat.z100KhzRightArmEnCode
        ppBaseModel.z20KhzLeftArmEnCode = bodyFat.z20KhzLeftArmEnCode
        ppBaseModel.z100KhzLeftArmEnCode = bodyFat.z100KhzLeftArmEnCode
        ppBaseModel.z20KhzTrunkEnCode = bodyFat.z20KhzTrunkEnCode
        ppBaseModel.z100KhzTrunkEnCode = bodyFat.z100KhzTrunkEnCode
        ppBaseModel.z20KhzRightLegEnCode = bodyFat.z20KhzRightLegEnCode
        ppBaseModel.z100KhzRightLegEnCode = bodyFat.z100KhzRightLegEnCode
        ppBaseModel.z20KhzLeftLegEnCode = bodyFat.z20KhzLeftLegEnCode
        ppBaseModel.z100KhzLeftLegEnCode = bodyFat.z100KhzLeftLegEnCode
        ppBaseModel.impedance = bodyFat.impedance.toLong()
        ppBaseModel.impedance100EnCode = bodyFat.impedance100EnCode
        ppBaseModel.device = deviceModel
        ppBaseModel.heartRate = bodyFat.heartRate
        ppBaseModel.spO2 = bodyFat.spO2
        ppBaseModel.footLen = bodyFat.footLen

        Logger.i("BodyFatHelper creatPPBodyFat weight:" + weightValue + " deviceSettingCode:" + bodyFat.deviceSettingCode)
        // measureTime is set only on this path; the other base-model builders in this object leave
        // it unset.
        ppBaseModel.measureTime = bodyFat.timestamp
        ppBaseModel.secret = SecretConfig.getSecretForType(bodyFat.deviceCalcuteType)
        val bodyagetype = config?.advancedConfig?.bodyAgeType ?: 0
        ppBaseModel.bodyAgeType = bodyagetype
        return ppBaseModel
    }

    /**
     * 从 UserInfo + 原始称重数据构建 PPBodyBaseModel
     */
    fun createBaseModel(
        userInfo: UserInfo,
        weight: Double,
        data: DeviceHistoryData? = null,
        device: Device? = null
    ): PPBodyBaseModel {
        val user = createUserModel(userInfo)
        // Without a Device, the MAC is taken from the history data and the name is empty. Accuracy
        // then defaults to Point005, standard type to 0 and setting id to -1.
        val deviceModel = if (device != null) {
            PPDeviceModel(
                device.deviceMac ?: "",
                device.deviceName ?: ""
            )
        } else {
            PPDeviceModel(
                data?.deviceMac ?: "",
                ""
            )
        }
        deviceModel.deviceAccuracyType = toAccuracyType(device?.deviceAccuracyType)
        deviceModel.standardType = device?.standardType ?: 0
        deviceModel.deviceSettingId = device?.deviceSettingId ?: -1

        val ppBaseModel = PPBodyBaseModel()
        ppBaseModel.weight =
            BigDecimal.valueOf(weight).add(BigDecimal.valueOf(0.005)).multiply(BigDecimal("100")).toInt()
        ppBaseModel.user = user
        ppBaseModel.device = deviceModel

        // Impedances, calculate type, secret and body-age type are set only when history data is
        // given. For manual entry they stay at PPBodyBaseModel defaults until createBodyFat sets
        // the secret and body-age type.
        if (data != null) {
            // A stored positive calculate type is used as an index into
            // PPDeviceCalcuteType.values(); otherwise the history scaleType code is mapped.
            // createDeviceHistoryData maps these same enum values back to the same codes, e.g. 3 ↔
            // Alternate8_1 and 60 ↔ Alternate8_5. An unlisted code leaves whatever type the
            // PPDeviceModel constructor set.
            if (device != null && device.deviceCalcuteType > 0) {
                deviceModel.deviceCalcuteType = calculateTypeFromIndex(device.deviceCalcuteType)
            } else {
                if (data.scaleType == 0) {
                    deviceModel.deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate
                } else if (data.scaleType == 1) {
                    deviceModel.deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8
                } else if (data.scaleType == 2) {
                    deviceModel.deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_2
                } else if (data.scaleType == 3) {
                    deviceModel.deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_1
                } else if (data.scaleType == 4) {
                    deviceModel.deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_0
                } else if (data.scaleType == 5) {
                    deviceModel.deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_3
                } else if (data.scaleType == 6) {
                    deviceModel.deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_4
                } else if (data.scaleType == 60) {
                    deviceModel.deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_5
                }else if (data.scaleType == 90) {
                    deviceModel.deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1
                } else if (data.scaleType == 7) {
                    deviceModel.deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeDirect
                }
            }
            ppBaseModel.impedance = data.impedance
            ppBaseModel.impedance100EnCode = data.impedance100EnCode
            ppBaseModel.z20KhzRightArmEnCode = data.z20KhzRightArmEnCode
            ppBaseModel.z100KhzRightArmEnCode = data.z100KhzRightArmEnCode
            ppBaseModel.z20KhzLeftArmEnCode = data.z20KhzLeftArmEnCode
            ppBaseModel.z100KhzLeftArmEnCode = data.z100KhzLeftArmEnCode
            ppBaseModel.z20KhzTrunkEnCode = data.z20KhzTrunkEnCode
            ppBaseModel.z100KhzTrunkEnCode = data.z100KhzTrunkEnCode
            ppBaseModel.z20KhzRightLegEnCode = data.z20KhzRightLegEnCode
            ppBaseModel.z100KhzRightLegEnCode = data.z100KhzRightLegEnCode
            ppBaseModel.z20KhzLeftLegEnCode = data.z20KhzLeftLegEnCode
            ppBaseModel.z100KhzLeftLegEnCode = data.z100KhzLeftLegEnCode
            ppBaseModel.device = deviceModel
            ppBaseModel.heartRate = data.heartRate
            ppBaseModel.footLen = data.footLen
            // This secret is taken without setCurrentDevice; createBodyFat later calls
            // setCurrentDevice and replaces it.
            ppBaseModel.secret = SecretConfig.getSecretForType(deviceModel.deviceCalcuteType.type)
            // The config lookup uses the stored Device's setting id and passes null when there is
            // no Device.
            val config = DeviceManager.getDeviceConfigById(device?.deviceSettingId)
            val bodyagetype = config?.advancedConfig?.bodyAgeType ?: 0
            ppBaseModel.bodyAgeType = bodyagetype
        }

        return ppBaseModel
    }

    /**
     * 设备特定的数据后处理：
     * STAR25776 设备的身体年龄与理想体重计算
     */
    fun applyDeviceCorrections(bodyFat: BodyFat) {
        // Runs only when the stored Device for the MAC has one exact model name; any other device
        // and any unknown MAC leave the record unchanged. Body age moves by a tenth of age for
        // every score point away from 80 and is clamped at 0. Age 30 with score 85 gives 30 − 5 ×
        // 30 × 0.1 = 15, score 70 gives 60, and score 90 gives 0.
        val device = DeviceRepository.getInstance().getDeviceByMac(bodyFat.deviceMac ?: "")
        if (device?.deviceName == "STAR25776") {
            if (bodyFat.age > 0 && bodyFat.bodyScore > 0) {
                val bodyAge = bodyFat.age - (bodyFat.bodyScore - 80) * bodyFat.age * 0.1
                bodyFat.bodyAge = (if (bodyAge < 0.0) 0.0 else bodyAge).toInt()
            }
            if (bodyFat.weightKg > 0 && bodyFat.fat > 0) {
                // Fat mass is computed in tenths of a kilogram from fat rounded to one decimal,
                // and ideal weight is lean mass times 1.15 for sex 1 or 1.22 otherwise. 70 kg at
                // 20.0 % fat gives fatWeight 140 and lean 56.0. The ideal is then 64.4 for sex 1,
                // or 68.32 rounded to 68.3 otherwise.
                val fatWeight = ((bodyFat.weightKg * ((bodyFat.fat * 10).roundToInt() / 1000.0)) * 10).roundToInt()
                val ideal = (bodyFat.weightKg - fatWeight.toDouble() / 10) *
                        (if (bodyFat.sex == 1) 1.15 else 1.22)
                bodyFat.idealWeight = (ideal * 10).roundToInt() / 10.0
            }
        }
    }

    /**
     * 四舍五入保留1位小数
     */
    fun roundToOneDecimal(value: Double): Double {
        // (value × 100 + 0.5) / 100 adds 0.005 before HALF_UP rounding to one decimal, and passing
        // through the Double's string rounds the decimal digits as printed. 22.04 becomes 22.045
        // and then 22.0; 22.06 becomes 22.065 and then 22.1; 0.0 stays 0.0.
        return BigDecimal(((value * 100 + 0.5) / 100).toString())
            .setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 根据 BMI 判断BMI等级
     */
    fun getBmiCategory(bmi: Double): Int {
        // Branches are tested in order, so each upper bound is exclusive and each lower bound
        // comes from the branch before. 18.4 gives 1, 24.9 gives 3, 34.99 gives 4 and 45 gives 6.
        // A negative value fails the first branch but passes bmi < 24.9 and gives 2, and anything
        // of 90 or above also gives 2 through else.
        return when {
            bmi >= 0 && bmi < 18.5 -> 1
            bmi < 24.9 -> 2
            bmi < 30.0 -> 3
            bmi >= 30.0 && bmi < 35.0 -> 4
            bmi < 40.0 -> 5
            bmi < 90.0 -> 6
            else -> 2
        }
    }

    /**
     * Overwrites an SDK result with a stored record's values, converting each Double through its
     * string so the Float matches the stored decimal. Weight, BMI and SDK version are always
     * copied; the rest only when fat and water are both positive, mirroring toBodyFat.
     */
    fun fillGeneralFromBodyFat(
        lfPeopleGeneral: LfPeopleGeneral,
        bodyFat: BodyFat
    ) {
        lfPeopleGeneral.weight = BigDecimal(bodyFat.weightKg.toString()).toFloat()
        lfPeopleGeneral.bmi = BigDecimal(bodyFat.bmi.toString()).toFloat()
        lfPeopleGeneral.sdkVersion = bodyFat.sdkVersion
        if (bodyFat.fat > 0 && bodyFat.waterPercentage > 0) {
            lfPeopleGeneral.fat = BigDecimal(bodyFat.fat.toString()).toFloat()
            lfPeopleGeneral.proteinPercentage = BigDecimal(bodyFat.proteinPercentage.toString()).toFloat()
            lfPeopleGeneral.bodyScore = bodyFat.bodyScore
            lfPeopleGeneral.bodyAge = bodyFat.bodyAge
            lfPeopleGeneral.boneKg = BigDecimal(bodyFat.boneKg.toString()).toFloat()
            lfPeopleGeneral.bmr = bodyFat.bmr
            lfPeopleGeneral.muscleKg = BigDecimal(bodyFat.muscleKg.toString()).toFloat()
            lfPeopleGeneral.visceralFat = bodyFat.visceralFat.toInt()
            lfPeopleGeneral.waterPercentage = BigDecimal(bodyFat.waterPercentage.toString()).toFloat()
            lfPeopleGeneral.loseFatWeightKg = BigDecimal(bodyFat.loseFatWeightKg.toString()).toFloat()
            lfPeopleGeneral.bodyFatSubCutPercentage = BigDecimal(bodyFat.vfPercentage.toString()).toFloat()
            lfPeopleGeneral.bodyfatKg = BigDecimal(bodyFat.bodyFatKg.toString()).toFloat()
            lfPeopleGeneral.controlWeightKg = BigDecimal(bodyFat.controlWeightKg.toString()).toFloat()
            lfPeopleGeneral.fatControlKg = BigDecimal(bodyFat.fatControlKg.toString()).toFloat()
            lfPeopleGeneral.bodySkeletal = BigDecimal(bodyFat.bonePercentage.toString()).toFloat()
            lfPeopleGeneral.bodyMuscleControl = BigDecimal(bodyFat.bodyMuscleControl.toString()).toFloat()
            lfPeopleGeneral.musclePercentage = BigDecimal(bodyFat.musclePercentage.toString()).toFloat()
            lfPeopleGeneral.bodyStandardWeightKg = BigDecimal(bodyFat.bodyStandardWeightKg.toString()).toFloat()
            // A stored ideal weight of 0 or less keeps the value the SDK computed.
            if (bodyFat.idealWeight > 0) {
                lfPeopleGeneral.idealWeightKg = BigDecimal(bodyFat.idealWeight.toString()).toFloat()
            }
            lfPeopleGeneral.waterKg = BigDecimal(bodyFat.waterKg.toString()).toFloat()
            lfPeopleGeneral.proteinKg = BigDecimal(bodyFat.proteinKg.toString()).toFloat()
            lfPeopleGeneral.bodyFatSubCutKg = BigDecimal(bodyFat.bodyFatSubCutKg.toString()).toFloat()
            lfPeopleGeneral.cellMassKg = BigDecimal(bodyFat.cellMassKg.toString()).toFloat()
            lfPeopleGeneral.dci = bodyFat.dci
            lfPeopleGeneral.mineralKg = BigDecimal(bodyFat.mineralKg.toString()).toFloat()
            lfPeopleGeneral.obesity = BigDecimal(bodyFat.obesity.toString()).toFloat()
            lfPeopleGeneral.waterECWKg = BigDecimal(bodyFat.waterECWKg.toString()).toFloat()
            lfPeopleGeneral.waterICWKg = BigDecimal(bodyFat.waterICWKg.toString()).toFloat()
            lfPeopleGeneral.skeletalMuscleKg = BigDecimal(bodyFat.whr.toString()).toFloat()
            lfPeopleGeneral.bodyFatKgLeftArm = BigDecimal(bodyFat.bodyFatKgLeftArm.toString()).toFloat()
            lfPeopleGeneral.bodyFatKgLeftLeg = BigDecimal(bodyFat.bodyFatKgLeftLeg.toString()).toFloat()
            lfPeopleGeneral.bodyFatKgRightArm = BigDecimal(bodyFat.bodyFatKgRightArm.toString()).toFloat()
            lfPeopleGeneral.bodyFatKgRightLeg = BigDecimal(bodyFat.bodyFatKgRightLeg.toString()).toFloat()
            lfPeopleGeneral.bodyFatKgTrunk = BigDecimal(bodyFat.bodyFatKgTrunk.toString()).toFloat()
            lfPeopleGeneral.bodyFatRateLeftArm = BigDecimal(bodyFat.bodyFatRateLeftArm.toString()).toFloat()
            lfPeopleGeneral.bodyFatRateLeftLeg = BigDecimal(bodyFat.bodyFatRateLeftLeg.toString()).toFloat()
            lfPeopleGeneral.bodyFatRateRightArm = BigDecimal(bodyFat.bodyFatRateRightArm.toString()).toFloat()
            lfPeopleGeneral.bodyFatRateRightLeg = BigDecimal(bodyFat.bodyFatRateRightLeg.toString()).toFloat()
            lfPeopleGeneral.bodyFatRateTrunk = BigDecimal(bodyFat.bodyFatRateTrunk.toString()).toFloat()
            lfPeopleGeneral.muscleKgLeftArm = BigDecimal(bodyFat.muscleKgLeftArm.toString()).toFloat()
            lfPeopleGeneral.muscleKgLeftLeg = BigDecimal(bodyFat.muscleKgLeftLeg.toString()).toFloat()
            lfPeopleGeneral.muscleKgRightArm = BigDecimal(bodyFat.muscleKgRightArm.toString()).toFloat()
            lfPeopleGeneral.muscleKgRightLeg = BigDecimal(bodyFat.muscleKgRightLeg.toString()).toFloat()
            lfPeopleGeneral.muscleKgTrunk = BigDecimal(bodyFat.muscleKgTrunk.toString()).toFloat()
            lfPeopleGeneral.muscleRateLeftArm = BigDecimal(bodyFat.muscleRateLeftArm.toString()).toFloat()
            lfPeopleGeneral.muscleRateLeftLeg = BigDecimal(bodyFat.muscleRateLeftLeg.toString()).toFloat()
            lfPeopleGeneral.muscleRateRightArm = BigDecimal(bodyFat.muscleRateRightArm.toString()).toFloat()
            lfPeopleGeneral.muscleRateRightLeg = BigDecimal(bodyFat.muscleRateRightLeg.toString()).toFloat()
            lfPeopleGeneral.muscleRateTrunk = BigDecimal(bodyFat.muscleRateTrunk.toString()).toFloat()
            lfPeopleGeneral.rightArmMuscleLevel = bodyFat.rightArmMuscleLevel
            lfPeopleGeneral.leftArmMuscleLevel = bodyFat.leftArmMuscleLevel
            lfPeopleGeneral.trunkMuscleLevel = bodyFat.trunkMuscleLevel
            lfPeopleGeneral.rightLegMuscleLevel = bodyFat.rightLegMuscleLevel
            lfPeopleGeneral.leftLegMuscleLevel = bodyFat.leftLegMuscleLevel
            lfPeopleGeneral.rightArmFatLevel = bodyFat.rightArmFatLevel
            lfPeopleGeneral.leftArmFatLevel = bodyFat.leftArmFatLevel
            lfPeopleGeneral.trunkFatLevel = bodyFat.trunkFatLevel
            lfPeopleGeneral.rightLegFatLevel = bodyFat.rightLegFatLevel
            lfPeopleGeneral.leftLegFatLevel = bodyFat.leftLegFatLevel
            lfPeopleGeneral.balanceArmsLevel = bodyFat.balanceArmsLevel
            lfPeopleGeneral.balanceLegsLevel = bodyFat.balanceLegsLevel
            lfPeopleGeneral.balanceArmLegLevel = bodyFat.balanceArmLegLevel
            lfPeopleGeneral.balanceFatArmsLevel = bodyFat.balanceFatArmsLevel
            lfPeopleGeneral.balanceFatLegsLevel = bodyFat.balanceFatLegsLevel
            lfPeopleGeneral.balanceFatArmLegLevel = bodyFat.balanceFatArmLegLevel
            lfPeopleGeneral.bodyHealth = BodyCompositionCalc.healthFromType(bodyFat.bodyHealth)
        }


        //  设置BMI列表（10,18.5,bmi上限,50）
        if (DeviceConfigRepository.needsBmiList(bodyFat.deviceCalcuteType)) {
            if (bodyFat.standardType == PPStandardType.PPStandardTypeAsia.value) {
                lfPeopleGeneral.bmiList = listOf(10f, 18.5f, 23f, 50f)
            } else {
                lfPeopleGeneral.bmiList = listOf(10f, 18.5f, 25f, 50f)
            }
        }
    }

    // ================================================================
    // 数据转换
    // ================================================================

    /**
     * BodyFat 列表 → 体重数组 (DoubleArray)
     */
    fun getWeightArray(bodys: List<BodyFat>): DoubleArray {
        // Both arrays keep list order, so index i in the weight array and the timestamp array
        // refers to the same record; an empty list gives an empty array.
        return DoubleArray(bodys.size).also { dArray ->
            bodys.forEachIndexed { i, bodyfat ->
                dArray[i] = bodyfat.weightKg
            }
        }
    }

    /**
     * BodyFat 列表 → 时间戳数组 (LongArray)
     */
    fun getTimestampArray(bodys: List<BodyFat>): LongArray {
        return LongArray(bodys.size).also { dArray ->
            bodys.forEachIndexed { i, bodyfat ->
                dArray[i] = bodyfat.timestamp
            }
        }
    }

    /**
     * PPBodyBaseModel → DeviceHistoryData
     */
    @JvmStatic
    fun createDeviceHistoryData(bodyModel: PPBodyBaseModel, timestamp: Long): DeviceHistoryData {
        // Each call makes a new history entry with a random infoId and a day string from the
        // timestamp. It is marked sourceType 1, viewType 1 and unselected.
        return DeviceHistoryData().apply {
            timeYYMMDD = DateUtils.formatDateDay(timestamp)
            deviceMac = bodyModel.device?.deviceMac
            weight = bodyModel.getWeightKg().toDouble()
            infoId = UUID.randomUUID().toString()
            charge = bodyModel.device?.devicePower.toString()
            heartRate = bodyModel.heartRate
            footLen = bodyModel.footLen
            impedance = bodyModel.impedance
            impedance100EnCode = bodyModel.impedance100EnCode
            z100KhzLeftArmEnCode = bodyModel.z100KhzLeftArmEnCode
            z100KhzLeftLegEnCode = bodyModel.z100KhzLeftLegEnCode
            z100KhzRightArmEnCode = bodyModel.z100KhzRightArmEnCode
            z100KhzRightLegEnCode = bodyModel.z100KhzRightLegEnCode
            z100KhzTrunkEnCode = bodyModel.z100KhzTrunkEnCode
            z20KhzLeftArmEnCode = bodyModel.z20KhzLeftArmEnCode
            z20KhzLeftLegEnCode = bodyModel.z20KhzLeftLegEnCode
            z20KhzRightArmEnCode = bodyModel.z20KhzRightArmEnCode
            z20KhzRightLegEnCode = bodyModel.z20KhzRightLegEnCode
            z20KhzTrunkEnCode = bodyModel.z20KhzTrunkEnCode
            footLen = bodyModel.footLen
            // scaleType is the inverse of the mapping in createBaseModel. Any other calculate
            // type, including plain Alternate and a missing device, becomes 0, which
            // createBaseModel reads back as Alternate.
            scaleType = when (bodyModel.device?.deviceCalcuteType) {
                PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8 -> 1
                PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_0 -> 4
                PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_1 -> 3
                PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_2 -> 2
                PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_3 -> 5
                PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_4 -> 6
                PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_5 -> 60
                PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1 -> 90
                PPDeviceCalcuteType.PPDeviceCalcuteTypeDirect -> 7
                else -> 0
            }
            sn = bodyModel.device?.serialNumber
            sourceType = 1
            this.timestamp = timestamp
            isSelect = false
            viewType = 1
        }
    }

    // ================================================================
    // PPUserModel 构建方法
    // ================================================================

    /**
     * 从 UserInfo 构建同步用户模型（带历史数据时间窗口）
     */
    fun buildSyncUserModel(userInfo: UserInfo): PPUserModel {
        // Starts from createUserModel and adds recent weight history and the latest composition
        // values for sending to the scale. The query's second argument is true for history types 1
        // and 2 and !bSync otherwise. The count is the configured days value or, when the config
        // does not support history, 14, 16 or 7 by protocol.
        var model = createUserModel(userInfo)
        var srcType = DeviceManager.getDeviceModel()?.deviceFuncType
        val bSync = DeviceConfigRepository.isSyncSupported(srcType)

        // 查询设备配置，判断是否支持历史数据同步
        val currentDevice = DeviceManager.getDeviceModel()
        val deviceConfig = DeviceConfigRepository.getDeviceConfig(currentDevice?.deviceSettingId)
        val isSupportHistory = DeviceAdvanceHelper.isSupportHistory(deviceConfig)

        val weightRecord: List<BodyFat>? = if (isSupportHistory) {
            val days = DeviceAdvanceHelper.getHistoricalDays(deviceConfig?.advancedConfig)
            val type = DeviceAdvanceHelper.getHistoricalType(deviceConfig?.advancedConfig)
            // Types 2 and 1 make the same query and differ only in log text; any other type passes
            // !bSync, as the fallback branch does.
            when (type) {
                2 -> {
                    // 按条数算
                    Logger.d("getSyncUserModelIncludeIndex 开始获取用户" + days + "条体重信息 " + model.userName + " " + model.userID)
                    BodyFatRepository.getInstance()
                        .queryRecords(userInfo.uid, true, days)
                }
                1 -> {
                    Logger.d("getSyncUserModelIncludeIndex 开始获取用户" + days + "天体重信息 " + model.userName + " " + model.userID)
                    BodyFatRepository.getInstance()
                        .queryRecords(userInfo.uid, true, days)
                }
                else -> {
                    val records = BodyFatRepository.getInstance()
                        .queryRecords(userInfo.uid, !bSync, days)
                    Logger.d("getSyncUserModelIncludeIndex 开始获取用户" + days + "体重信息 " + model.userName + " " + model.userID)
                    records
                }
            }
        } else {
            // getDeviceModel is read again for each comparison, and a null device model falls
            // through to the count of 7.
            if (DeviceManager.getDeviceModel()?.deviceProtocolType == PPDeviceProtocolType.PPDeviceProtocolTypeBorre_A) {
                // Borre_A 协议取 14
                BodyFatRepository.getInstance()
                    .queryRecords(userInfo.uid, !bSync, 14)
            } else if (DeviceManager.getDeviceModel()?.deviceProtocolType == PPDeviceProtocolType.PPDeviceProtocolTypeBorre_B) {
                // Borre_B 协议取 16
                BodyFatRepository.getInstance()
                    .queryRecords(userInfo.uid, !bSync, 16)
            } else {
                BodyFatRepository.getInstance()
                    .queryRecords(userInfo.uid, !bSync, 7)
            }
        }

        // With records, the current weight is the first element as returned by queryRecords, and
        // ideal weight is the user's own or the height-based default. Without records, every value
        // is zeroed and both arrays are null.
        if (weightRecord != null && !weightRecord.isEmpty()) {
            model.userWeightArray = getWeightArray(weightRecord)
            model.userWeightTimeArray = getTimestampArray(weightRecord)
            model.weightKg = weightRecord[0].weightKg
            model.ideaWeight = getDefaultIdealWeight(userInfo)
            // Composition values come from a separate getLatestByUid query, not from the queried
            // list, so they need not match the records in the arrays.
            val bodyfatRecord = BodyFatRepository.getInstance().getLatestByUid(userInfo.uid)
            if (bodyfatRecord != null) {
                model.bmi = bodyfatRecord.bmi
                model.bodyfat = bodyfatRecord.fat
                model.heartRate = bodyfatRecord.heartRate
                model.muscleRate = bodyfatRecord.musclePercentage
                model.muscle = bodyfatRecord.muscleKg
                model.bone = bodyfatRecord.boneKg
                model.boneRate = bodyfatRecord.bonePercentage
                model.waterRate = bodyfatRecord.waterPercentage
                model.visceralFat = bodyfatRecord.visceralFat.toDouble()
            }
        } else {
            model.userWeightArray = null
            model.userWeightTimeArray = null
            model.weightKg = 0.0
            model.ideaWeight = 0.0
            model.bmi = 0.0
            model.bodyfat = 0.0
            model.heartRate = 0
            model.muscleRate = 0.0
            model.muscle = 0.0
            model.bone = 0.0
            model.boneRate = 0.0
            model.waterRate = 0.0
            model.visceralFat = 0.0
        }

        // 记录当前选中用户在同一个账号里面的索引
        model.pIndex = userInfo.index
        return model
    }

    /**
     * 从 UserInfo 构建 PPUserModel（带 PIndex）
     */
    @JvmStatic
    fun createIndexedUserModel(userInfo: UserInfo?, pIndex: Int): PPUserModel {
        // Same mapping as createUserModel, but pIndex comes from the argument and no repository is
        // read, so weightKg and groupNum stay at the builder's defaults.
        val builder = PPUserModel.Builder()
        if (userInfo == null) {
            return builder.build()
        }
        val dateString = formatDate(userInfo.birthdayTime)
        val age = if (dateString != null) AgeCalculator.calculateAge(dateString) else 1
        val userId = userInfo.accountId
        return builder
            .setAge(age)
            .setUserID(userId)
            .setMemberId(userInfo.uid)
            .setUserName(userInfo.userName)
            .setAthleteMode(userInfo.userType == 3)
            .setPregnantMode(false)
            .setHeight(userInfo.height.toInt())
            .setSex(UserUtil.getEnumSexType(userInfo.sex))
            .setDeviceHeaderIndex(userInfo.deviceHeaderIndex)
            .setTargetWeight(userInfo.targetWeight)
            .setIdeaWeight(userInfo.idealWeight)
            .setPIndex(pIndex)
            .build()
    }

    // ================================================================
    // 辅助方法
    // ================================================================

    /**
     * 格式化日期 (毫秒转 yyyy-MM-dd)
     */
    fun formatDate(birthdayTime: Long): String? {
        // A new SimpleDateFormat is made for each call and formats in the device's default time
        // zone, so the same millisecond value can give a different day in another zone. Any
        // exception returns null, which callers turn into age 1.
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            dateFormat.format(birthdayTime)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 转换精度类型
     */
    fun toAccuracyType(
        v: Int? = 2
    ): PPDeviceAccuracyType {
        // 1 maps to Point001. Everything else, including null and 2, maps to Point005. The default
        // argument 2 applies only when the caller omits v.
        return when {
            v != null && v == 2 ->
                PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005
            v != null && v == 1 ->
                PPDeviceAccuracyType.PPDeviceAccuracyTypePoint001
            else -> PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005
        }
    }

    /**
     * 从索引转换算法类型
     */
    fun calculateTypeFromIndex(
        v: Int? = 3
    ): PPDeviceCalcuteType {
        // v is used as an ordinal into values(). An out-of-range or negative index throws and is
        // caught, and like null it becomes Alternate.
        return try {
            if (v != null) PPDeviceCalcuteType.values()[v]
            else PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate
        } catch (_: Exception) {
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate
        }
    }

    /**
     * 规范化算法类型：
     * Alternate8_5 → Alternate8_4，Alternate8_8 → Alternate8_3，其余按索引转换
     */
    fun normalizeCalculateType(
        v: Int? = 3
    ): PPDeviceCalcuteType {
        // The two redirected types are matched by their type code. Every other value is used as an
        // ordinal, as in calculateTypeFromIndex, and null or an out-of-range value becomes
        // Alternate.
        return try {
            when {
                v != null && v == PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_5.type ->
                    PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_4
                v != null && v == PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_8.type ->
                    PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_3
                v != null -> PPDeviceCalcuteType.values()[v]
                else -> PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate
            }
        } catch (_: Exception) {
            PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate
        }
    }

    /**
     * 获取最新的 PPBodyBaseModel
     */
    fun getLastBaseModel(bodyModel: PPBodyBaseModel): PPBodyBaseModel? {
        // A missing member ID is queried as an empty string. The newest record with fat for that
        // member and MAC is rebuilt through toBaseModel; otherwise null is returned and passed on
        // to LfPeopleGeneral as is.
        val userId = bodyModel.user?.memberID ?: ""
        val lastBodyFatRecord = BodyFatRepository.getInstance().getLatestWithFat(
            userId,
            bodyModel.device?.deviceMac
        )
        Logger.i("BodyFatHelper getLastBaseModel uid:$userId deviceMac:${bodyModel.device?.deviceMac} lastBodyFat weight:${lastBodyFatRecord?.weightKg} fat:${lastBodyFatRecord?.fat} timestamp:${lastBodyFatRecord?.timestamp} date:${lastBodyFatRecord?.timeYYMMDD}")
        return if (lastBodyFatRecord != null) toBaseModel(lastBodyFatRecord) else null
    }

    /**
     * Recalculates a stored record in place and returns the same instance. buildPeopleGeneral
     * copies stored values back whenever fat and water are both positive, so those records mostly
     * get their own values again, rounded; records missing fat or water take the fresh SDK
     * results. BMI always ends up as the stored value, because fillGeneralFromBodyFat copies it
     * unconditionally.
     */
    fun rebuildBodyFat(bodyFat: BodyFat): BodyFat {
        Logger.i("BodyFatHelper rebuildBodyFat")
        val lfPeopleGeneral = buildPeopleGeneral(bodyFat)
        bodyFat.fat = roundToOneDecimal(lfPeopleGeneral.fat.toDouble())
        bodyFat.muscleKg = lfPeopleGeneral.muscleKg.toDouble()
        bodyFat.waterPercentage = roundToOneDecimal(lfPeopleGeneral.waterPercentage.toDouble())
        bodyFat.proteinPercentage = lfPeopleGeneral.proteinPercentage.toDouble()
        bodyFat.bodyFatKg = lfPeopleGeneral.bodyfatKg.toDouble()
        bodyFat.bmi = roundToOneDecimal(lfPeopleGeneral.bmi.toDouble())
        bodyFat.bmr = lfPeopleGeneral.bmr
        bodyFat.loseFatWeightKg = lfPeopleGeneral.loseFatWeightKg.toDouble()
        bodyFat.vfPercentage = lfPeopleGeneral.bodyFatSubCutPercentage.toDouble()
        bodyFat.bonePercentage = lfPeopleGeneral.bodySkeletal.toDouble()
        bodyFat.visceralFat = lfPeopleGeneral.visceralFat.toDouble()
        bodyFat.musclePercentage = lfPeopleGeneral.musclePercentage.toDouble()
        bodyFat.bodyMuscleControl = lfPeopleGeneral.bodyMuscleControl.toDouble()
        // With a measured impedance, the control weight is stored as its absolute value; without
        // one, the signed SDK value is kept. -3.2 stays -3.2 at impedance 0 but becomes 3.2
        // otherwise.
        if ((bodyFat.impedance) > 0) {
            bodyFat.controlWeightKg = abs(lfPeopleGeneral.controlWeightKg).toDouble()
        } else {
            bodyFat.controlWeightKg = lfPeopleGeneral.controlWeightKg.toDouble()
        }
        bodyFat.fatControlKg = lfPeopleGeneral.fatControlKg.toDouble()
        bodyFat.boneKg = lfPeopleGeneral.boneKg.toDouble()
        bodyFat.bodyScore = lfPeopleGeneral.bodyScore
        return bodyFat
    }

    /**
     * 获取默认理想体重
     */
    fun getDefaultIdealWeight(userInfo: UserInfo?): Double {
        // With no positive ideal weight set, the default is BMI 21.75 at the user's height, using
        // 168 cm when there is no user. 170 cm gives 21.75 × 170² / 10000 = 62.8575, and a null
        // user gives 61.3872. The result then goes through PPUtil.getWeightValueD in kilograms
        // with accuracy type Point01.
        val recWeight = if ((userInfo?.idealWeight ?: 0.0) <= 0) {
            val height = (userInfo?.height?.toInt() ?: 168).toDouble()
            21.75 * height * height / 10000
        } else {
            userInfo?.idealWeight ?: 0.0
        }
        return PPUtil.getWeightValueD(
            PPUnitType.Unit_KG,
            recWeight,
            PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01.type,
            false,
            1
        ).toDouble()
    }

    /**
     * Serializable holder for the firmware version that toBodyFat writes as the dataValueMap JSON.
     * Gson takes the key from the property name as spelled here, so renaming it changes the key in
     * newly stored JSON.
     */
    data class DataValueMapVo(
        var firewareReversion: String?
    ) : Serializable

    /**
     * 构建带近 7 条体重数据的用户模型
     */
    fun buildUserModelWithWeights(userInfo: UserInfo): PPUserModel {
        // A simpler variant of buildSyncUserModel: it always fetches up to 7 records with !bSync,
        // and sets no composition fields or ideal weight.
        val scaleType = DeviceManager.getDeviceModel()?.deviceFuncType
        val bSync = DeviceConfigRepository.isSyncSupported(scaleType)
        val userModel = createUserModel(userInfo)

        var weightRecord: List<BodyFat>? = null

        weightRecord = BodyFatRepository.getInstance()
            .queryRecords(userInfo.uid, !bSync, 7)

        if (weightRecord != null && !weightRecord.isEmpty()) {
            userModel.userWeightArray = getWeightArray(weightRecord)
            userModel.userWeightTimeArray = getTimestampArray(weightRecord)
            // The newest record by timestamp gives the current weight, whereas buildSyncUserModel
            // takes the first element. On a non-empty list maxByOrNull always finds a record, so
            // the 0.0 fallback is not reached.
            userModel.weightKg = weightRecord.maxByOrNull { it.timestamp }?.weightKg ?: 0.0
        } else {
            userModel.userWeightArray = null
            userModel.userWeightTimeArray = null
            userModel.weightKg = 0.0
        }

        return userModel
    }
}
