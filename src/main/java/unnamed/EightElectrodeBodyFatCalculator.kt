/*
 * Turns one eight-electrode measurement into a filled body-composition result by handing the user
 * data and encoded impedances to a BhBody270 instance from the SDK and copying its outputs back.
 * The code runs in a fixed order. It first loads the SDK object and runs it once. It then writes
 * the SDK error code, version string and decoded impedances to the models, and only afterwards
 * chooses between the full-result branch and the error branch. Both branches feed the model into
 * the shared BodyCompositionRanges object before reading any range lists from it. The small
 * helpers below supply the low-fat adjustment, the two-element range pairs and the body-age
 * choice.
 */
package unnamed

import com.zenretor.bh5BodyComposition.BhBody270
import com.zenretor.bh5BodyComposition.BhErrorType
import com.zenretor.bh5BodyComposition.BhSex
import com.dornenex.ppbase.ImpedanceErrorType
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppcalculate.calcute.BodyDetailUnitType
import com.dornenex.ppcalculate.vo.BodyFatErrorType
import com.dornenex.ppcalculate.vo.PPBodyDetailType
import java.math.BigDecimal

/**
 * Holds no fields of its own, so calls share state only through the models passed in and the
 * BodyCompositionRanges object.
 */
object EightElectrodeBodyFatCalculator {

    /**
     * 计算所有身体参数
     */
    fun calculateBodyComposition(bodyFatModel: BodyFatModel, bhProduct: Int) {
        // With no base model the call returns at once and leaves bodyFatModel untouched, including
        // its errorType.
        val baseModel = bodyFatModel.bodyBaseModel ?: return

        // A new SDK object is built on every call, so no measurement carries over into the next.
        val body = BhBody270()
        body.secret = baseModel.secret
        body.bhAge = baseModel.user?.age ?: 0
        // Dividing by 1.0F turns the height into a Float before it is rounded to one decimal
        // place.
        body.bhHeightCm = PPUtil.keepPoint1f(bodyFatModel.userHeight/1.0F)
        // The base weight is kept in hundredths of a kilogram, so a stored 6543 becomes 65.43 kg.
        body.bhWeightKg = baseModel.weight/100.0F
        // Only an explicit male gender maps to MALE. Any other value, or a null user, is sent as
        // FEMALE.
        body.bhSex = if (baseModel.user?.sex == PPUserGender.PPUserGenderMale) BhSex.MALE.ordinal else BhSex.FEMALE.ordinal
        body.bhZ20KhzRightArmEnCode = baseModel.z20KhzRightArmEnCode
        body.bhZ20KhzLeftArmEnCode = baseModel.z20KhzLeftArmEnCode
        body.bhZ20KhzTrunkEnCode = baseModel.z20KhzTrunkEnCode
        body.bhZ20KhzRightLegEnCode = baseModel.z20KhzRightLegEnCode
        body.bhZ20KhzLeftLegEnCode = baseModel.z20KhzLeftLegEnCode
        body.bhZ100KhzRightArmEnCode = baseModel.z100KhzRightArmEnCode
        body.bhZ100KhzLeftArmEnCode = baseModel.z100KhzLeftArmEnCode
        body.bhZ100KhzTrunkEnCode = baseModel.z100KhzTrunkEnCode
        body.bhZ100KhzRightLegEnCode = baseModel.z100KhzRightLegEnCode
        body.bhZ100KhzLeftLegEnCode = baseModel.z100KhzLeftLegEnCode
        body.bhProduct = bhProduct
        // The settings on this line and the next three are the same on every call, whatever the
        // measurement.
        body.bhTrimming = 1.00f
        body.bhIsHome = false
        body.bhIsEnhancedRepeat = false
        body.bhSmoothlyK = 1.00
        // This one call makes the SDK fill every result, decoded-impedance and range field read
        // below, and returns an integer error code.
        val errorInt = body.getBodyComposition()

        println("errorCode=$errorInt")

        //内部SDK错误处理
        var errorType = BhErrorType.HOME
        try {// errorCode可能没有对应的错误类型
            // A code that is negative or beyond the last enum ordinal throws here, and errorType
            // keeps its HOME default.
            errorType = BhErrorType.values()[errorInt]
            println("错误信息：$errorType")
        } catch (e: Exception) {
            println("错误信息：Section Exception $errorInt ")
            Logger.e("错误信息：Section Exception $errorInt ")
            // The catch path logs guidance about configuring the secret, because unknown codes are
            // handled there.
            Logger.e("""
Secret获取和配置：
你需要提供根据你的应用的包名去生成对应的secret，具体流程如下：
- 将你的应用包名通过邮件发送给sdk-support@vendor.example，
- 等邮件回复，你会收到独属于你自己的secret.xlsx
- 将拿到的secret.xlsx中的secret一一替换SecretManager中的secret.算法不同Secret可能不同
- 将PPBasicCalculateKit作为lib引入到你的项目中，""")
        }

        // Later code that reads sdkVersion sees the SDK's own version with an HT_8_ prefix.
        bodyFatModel.sdkVersion = "HT_8_${body.sdkVersion}"
        println("SDKVersion=${bodyFatModel.sdkVersion}")
        // Every later choice in this method depends on this mapped value, not on the raw integer.
        bodyFatModel.errorType = BodyCompositionCalc.toErrorType(errorType)
        println("體重(Kg)=${body.bhWeightKg}")
        println("身高(cm)=${body.bhHeightCm}")
        println("年齡(歲)=${body.bhAge}")
        println("性別=${BhSex.values()[body.bhSex]}")
        println("bhProduct=${body.bhProduct}")
        println("加密阻抗-100Khz右手=${body.bhZ100KhzRightArmEnCode}")
        println("加密阻抗-100Khz左手=${body.bhZ100KhzLeftArmEnCode}")
        println("加密阻抗-100Khz躯干=${body.bhZ100KhzTrunkEnCode}")
        println("加密阻抗-100Khz右脚=${body.bhZ100KhzRightLegEnCode}")
        println("加密阻抗-100Khz左脚=${body.bhZ100KhzLeftLegEnCode}")
        println("加密阻抗-20Khz右手=${body.bhZ20KhzRightArmEnCode}")
        println("加密阻抗-20Khz左手=${body.bhZ20KhzLeftArmEnCode}")
        println("加密阻抗-20Khz躯干=${body.bhZ20KhzTrunkEnCode}")
        println("加密阻抗-20Khz右脚=${body.bhZ20KhzRightLegEnCode}")
        println("加密阻抗-20Khz左脚=${body.bhZ20KhzLeftLegEnCode}")
        println("解密阻抗-100Khz右手=${body.bhZ100KhzRightArmDeCode}")
        println("解密阻抗-100Khz左手=${body.bhZ100KhzLeftArmDeCode}")
        println("解密阻抗-100Khz躯干=${body.bhZ100KhzTrunkDeCode}")
        println("解密阻抗-100Khz右脚=${body.bhZ100KhzRightLegDeCode}")
        println("解密阻抗-100Khz左脚=${body.bhZ100KhzLeftLegDeCode}")
        println("解密阻抗-20Khz右手=${body.bhZ20KhzRightArmDeCode}")
        println("解密阻抗-20Khz左手=${body.bhZ20KhzLeftArmDeCode}")
        println("解密阻抗-20Khz躯干=${body.bhZ20KhzTrunkDeCode}")
        println("解密阻抗-20Khz右脚=${body.bhZ20KhzRightLegDeCode}")
        println("解密阻抗-20Khz左脚=${body.bhZ20KhzLeftLegDeCode}")

        // The decoded impedances are written back to the base model before the branch, so they are
        // stored even when the SDK reports an error.
        baseModel.z100KhzLeftArmDeCode = body.bhZ100KhzLeftArmDeCode
        baseModel.z100KhzLeftLegDeCode = body.bhZ100KhzLeftLegDeCode
        baseModel.z100KhzRightArmDeCode = body.bhZ100KhzRightArmDeCode
        baseModel.z100KhzRightLegDeCode = body.bhZ100KhzRightLegDeCode
        baseModel.z100KhzTrunkDeCode = body.bhZ100KhzTrunkDeCode
        baseModel.z20KhzLeftArmDeCode = body.bhZ20KhzLeftArmDeCode
        baseModel.z20KhzLeftLegDeCode = body.bhZ20KhzLeftLegDeCode
        baseModel.z20KhzRightArmDeCode = body.bhZ20KhzRightArmDeCode
        baseModel.z20KhzRightLegDeCode = body.bhZ20KhzRightLegDeCode
        baseModel.z20KhzTrunkDeCode = body.bhZ20KhzTrunkDeCode

        // The full result is copied only when the mapped error is none. Otherwise the else branch
        // keeps the model to BMI, weight ranges and a more specific error.
        if (bodyFatModel.errorType == BodyFatErrorType.PP_ERROR_TYPE_NONE) {
            // The SDK fat rate goes through the low-range adjustment first, and every fat-derived
            // value below uses the adjusted figure.
            bodyFatModel.fat = adjustBodyFatRate(body.bhBodyFatRate,bodyFatModel)
            bodyFatModel.bmi = BodyCompositionCalc.clampToMin(body.bhBMI)

            bodyFatModel.bmr = body.bhBMR
            bodyFatModel.fatGrade = BodyCompositionCalc.calcBodyFatGrade(bodyFatModel.bmi)
            // Water percentage is water kilograms over SDK weight times 100, rounded to one
            // decimal: 30 kg of 65 kg gives 46.2. A zero weight would give a non-finite result.
            bodyFatModel.waterPercentage = PPUtil.keepPoint1f((body.bhWaterKg/body.bhWeightKg)  * 100f)
            bodyFatModel.waterKg = body.bhWaterKg
            bodyFatModel.proteinPercentage = body.bhProteinRate
            bodyFatModel.bodyFatSubCutPercentage = body.bhBodyFatSubCutRate
            bodyFatModel.bodyFatSubCutKg = body.bhBodyFatSubCutKg
            bodyFatModel.muscleKg = body.bhMuscleKg
            bodyFatModel.bodyType = PPBodyDetailType.fromType(body.bhBodyType)
            bodyFatModel.mineralKg = body.bhMineralKg
            bodyFatModel.boneKg = body.bhBoneKg
            // The fat mass goes through BigDecimal using string forms, so float binary noise is
            // kept out of the product. For example, 20 % × 65.43 kg × 0.01 gives 13.086 kg.
            val bodyFatKg = (BigDecimal((bodyFatModel.fat).toString()).multiply(BigDecimal(body.bhWeightKg.toString()))).multiply(BigDecimal("0.01"));
            bodyFatModel.bodyfatKg = bodyFatKg.toFloat()
            bodyFatModel.proteinKg = body.bhProteinKg
            bodyFatModel.loseFatWeightKg = body.bhBodyFatFreeMassKg
            // Muscle percentage is muscle kilograms over weight times 100, rounded to one decimal:
            // 48 kg of 65 kg gives 73.8.
            bodyFatModel.musclePercentage =  PPUtil.keepPoint1f(body.bhMuscleKg/body.bhWeightKg *100.0f)
            bodyFatModel.bodySkeletalKg = body.bhSkeletalMuscleKg
            bodyFatModel.bodySkeletal = body.bhSkeletalMuscleRate
            bodyFatModel.waterECWKg = body.bhWaterECWKg
            bodyFatModel.waterICWKg = body.bhWaterICWKg
            bodyFatModel.cellMassKg = body.bhCellMassKg
            bodyFatModel.dci = body.bhDCI
            // The body age depends on bodyAgeType, and for most types it is derived from the BMI
            // set above.
            bodyFatModel.bodyAge = getBodyAge(bodyFatModel, body)
            bodyFatModel.bodyScore = body.bhBodyScore
            bodyFatModel.visceralFat = body.bhVFAL
            bodyFatModel.obesity = body.bhObesity
            bodyFatModel.idealWeightKg = body.bhIdealWeightKg
            bodyFatModel.controlWeightKg = body.bhWeightKgCon
            bodyFatModel.bodyMuscleControl = body.bhMuscleKgCon
            bodyFatModel.fatControlKg = body.bhBodyFatKgCon
            bodyFatModel.bodyFatKgTrunk = body.bhBodyFatKgTrunk
            bodyFatModel.bodyFatKgLeftLeg = body.bhBodyFatKgLeftLeg
            bodyFatModel.bodyFatKgRightLeg = body.bhBodyFatKgRightLeg
            bodyFatModel.bodyFatKgLeftArm = body.bhBodyFatKgLeftArm
            bodyFatModel.bodyFatKgRightArm = body.bhBodyFatKgRightArm
            bodyFatModel.bodyFatRateTrunk = body.bhBodyFatRateTrunk
            bodyFatModel.bodyFatRateLeftLeg = body.bhBodyFatRateLeftLeg
            bodyFatModel.bodyFatRateRightLeg = body.bhBodyFatRateRightLeg
            bodyFatModel.bodyFatRateLeftArm = body.bhBodyFatRateLeftArm
            bodyFatModel.bodyFatRateRightArm = body.bhBodyFatRateRightArm
            bodyFatModel.muscleKgTrunk = body.bhMuscleKgTrunk
            bodyFatModel.muscleKgLeftLeg = body.bhMuscleKgLeftLeg
            bodyFatModel.muscleKgRightLeg = body.bhMuscleKgRightLeg
            bodyFatModel.muscleKgLeftArm = body.bhMuscleKgLeftArm
            bodyFatModel.muscleKgRightArm = body.bhMuscleKgRightArm

            bodyFatModel.bodyStandardWeightKg = body.bhTargetWeight

            bodyFatModel.bodyHealth = BodyCompositionCalc.calcBodyHealth(bodyFatModel.bodyScore)

            bodyFatModel.leanMassKg = body.bhSmi
            bodyFatModel.skeletalMuscleKg = body.bhWHR
            bodyFatModel.muscleRateLeftArm = body.bhMuscleRateLeftArm
            bodyFatModel.muscleRateLeftLeg = body.bhMuscleRateLeftLeg
            bodyFatModel.muscleRateRightArm = body.bhMuscleRateRightArm
            bodyFatModel.muscleRateRightLeg = body.bhMuscleRateRightLeg
            bodyFatModel.muscleRateTrunk = body.bhMuscleRateTrunk
            bodyFatModel.rightArmMuscleLevel = body.bhRightArmMuscleLevel
            bodyFatModel.leftArmMuscleLevel = body.bhLeftArmMuscleLevel
            bodyFatModel.trunkMuscleLevel = body.bhTrunkMuscleLevel
            bodyFatModel.rightLegMuscleLevel = body.bhRightLegMuscleLevel
            bodyFatModel.leftLegMuscleLevel = body.bhLeftLegMuscleLevel
            bodyFatModel.rightArmFatLevel = body.bhRightArmFatLevel
            bodyFatModel.leftArmFatLevel = body.bhLeftArmFatLevel
            bodyFatModel.trunkFatLevel = body.bhTrunkFatLevel
            bodyFatModel.rightLegFatLevel = body.bhRightLegFatLevel
            bodyFatModel.leftLegFatLevel = body.bhLeftLegFatLevel
            bodyFatModel.balanceArmsLevel = body.bhBalanceArmsLevel
            bodyFatModel.balanceLegsLevel = body.bhBalanceLegsLevel
            bodyFatModel.balanceArmLegLevel = body.bhBalanceArmLegLevel
            bodyFatModel.balanceFatArmsLevel = body.bhBalanceFatArmsLevel
            bodyFatModel.balanceFatLegsLevel = body.bhBalanceFatLegsLevel
            bodyFatModel.balanceFatArmLegLevel = body.bhBalanceFatArmLegLevel

            // BodyCompositionRanges is a shared object. It is updated from the model filled above
            // before any range or step list is read from it.
            val ranges = BodyCompositionRanges
            ranges.updateFromModel(bodyFatModel)
            // Weight is the only range here built with an explicit weight unit type; the other
            // rangeForUnitType calls use the default.
            bodyFatModel.weightKgList = ranges.rangeForUnitType(
                body.bhWeightKgListMin,
                body.bhWeightKgListMax,
                BodyDetailUnitType.BodyDetailUnitTypeWeight
            )
            bodyFatModel.bmiList = ranges.bmiLevelStepsShort
            // The fat-rate list passes the SDK's min/max pair together with the fixed pair 5 and
            // 75 to applyBoundaries.
            bodyFatModel.fatList = ranges.applyBoundaries(
                rangePair(body.bhBodyFatRateListMin, body.bhBodyFatRateListMax),
                listOf(5f, 75f)
            )
            bodyFatModel.bodyfatKgList = ranges.rangeForUnitType(body.bhBodyFatKgListMin, body.bhBodyFatKgListMax)
            bodyFatModel.musclePercentageList = ranges.rangeForUnitType(body.bhMuscleRateListMin, body.bhMuscleRateListMax)
            bodyFatModel.muscleKgList = ranges.rangeForUnitType(body.bhMuscleKgListMin, body.bhMuscleKgListMax)
            bodyFatModel.bodySkeletalList = ranges.rangeForUnitType(body.bhSkeletalMuscleRateListMin, body.bhSkeletalMuscleRateListMax)
            bodyFatModel.bodySkeletalKgList = ranges.rangeForUnitType(body.bhSkeletalMuscleKgListMin, body.bhSkeletalMuscleKgListMax)
            bodyFatModel.waterPercentageList = ranges.rangeForUnitType(body.bhWaterRateListMin, body.bhWaterRateListMax)
            bodyFatModel.waterKgList = ranges.rangeForUnitType(body.bhWaterKgListMin, body.bhWaterKgListMax)
            bodyFatModel.proteinPercentageList = ranges.rangeForUnitType(body.bhProteinRateListMin, body.bhProteinRateListMax)
            bodyFatModel.proteinKgList = ranges.rangeForUnitType(body.bhProteinKgListMin, body.bhProteinKgListMax)
            bodyFatModel.loseFatWeightKgList = ranges.rangeForUnitType(body.bhBodyFatFreeMassKgListMin, body.bhBodyFatFreeMassKgListMax)
            bodyFatModel.bodyFatSubCutPercentageList = ranges.rangeForUnitType(body.bhBodyFatSubCutRateListMin, body.bhBodyFatSubCutRateListMax)
            // For subcutaneous fat mass, the second pair runs from 0 up to the measured body
            // weight.
            bodyFatModel.bodyFatSubCutKgList = ranges.applyBoundaries(
                rangePair(body.bhBodyFatSubCutKgListMin, body.bhBodyFatSubCutKgListMax),
                listOf(0f, body.bhWeightKg)
            )
            // Several lists take fixed lists from the ranges object instead of SDK limits: this
            // heart-rate list and the BMI, body-age and score lists.
            bodyFatModel.heartRateList = ranges.fatRateBoundaries
            bodyFatModel.bmrList = ranges.rangeForUnitType(body.bhBMRListMin, body.bhBMRListMax)
            bodyFatModel.visceralFatList = ranges.rangeForUnitType(body.bhVFALListMin, body.bhVFALListMax)
            bodyFatModel.boneKgList = ranges.rangeForUnitType(body.bhBoneKgListMin, body.bhBoneKgListMax)
            // Fat grade and body health get empty lists, so no range steps are offered for them.
            bodyFatModel.fatGradeList = emptyList()
            bodyFatModel.bodyHealthList = emptyList()
            bodyFatModel.bodyAgeList = ranges.ageBasedSteps
            bodyFatModel.bodyScoreList = ranges.sixtyToHundred
            bodyFatModel.cellMassKgList = ranges.rangeForUnitType(body.bhCellMassKgListMin, body.bhCellMassKgListMax)
            bodyFatModel.mineralKgList = ranges.rangeForUnitType(body.bhMineralKgListMin, body.bhMineralKgListMax)
            bodyFatModel.obesityList = ranges.rangeForUnitType(body.bhObesityListMin, body.bhObesityListMax)
            bodyFatModel.waterECWKgList = ranges.rangeForUnitType(body.bhWaterECWKgListMin, body.bhWaterECWKgListMax)
            bodyFatModel.waterICWKgList = ranges.rangeForUnitType(body.bhWaterICWKgListMin, body.bhWaterICWKgListMax)
            bodyFatModel.skeletalMuscleKgList = ranges.rangeForUnitType(body.bhWHRListMin, body.bhWHRListMax)
            // The lean-mass list is built only from bhSmiListMin, passed through
            // sortedNonNullValues and then clampToBoundary.
            bodyFatModel.leanMassKgList = ranges.clampToBoundary(
                ranges.sortedNonNullValues(body.bhSmiListMin)
            )
        } else {
            //错误描述
            if (baseModel.errorType != null && baseModel.errorType != ImpedanceErrorType.PP_ERROR_TYPE_NONE) {
                //有错误
                Logger.e("协议层错误类型：" + baseModel.errorType)
                // Only the six single-limb and paired-limb impedance errors are mapped. Any other
                // protocol error leaves the SDK-derived errorType in place.
                when (baseModel.errorType) {
                    ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_ARMS -> bodyFatModel.errorType = BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_ARMS
                    ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS -> bodyFatModel.errorType = BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS
                    ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_RIGHT_ARM -> bodyFatModel.errorType = BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_RIGHT_ARM
                    ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_LEFT_ARM -> bodyFatModel.errorType = BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_LEFT_ARM
                    ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_LEFT_LEG -> bodyFatModel.errorType = BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_LEFT_LEG
                    ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_RIGHT_LEG -> bodyFatModel.errorType = BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_RIGHT_LEG
                    else -> {}
                }
            }
            // The ranges object is still updated here, so the BMI and weight lists match this
            // failed measurement.
            val ranges = BodyCompositionRanges
            ranges.updateFromModel(bodyFatModel)
            // The SDK's BMI is not used after an error, so BMI is recomputed from the model's own
            // height and weight.
            bodyFatModel.bmi = BodyCompositionCalc.calcBmi(bodyFatModel.userHeight, bodyFatModel.weight)
            bodyFatModel.bmiList = ranges.bmiLevelStepsShort
            // The weight range still uses the SDK's min and max fields, which getBodyComposition
            // set even though it failed.
            bodyFatModel.weightKgList = ranges.rangeForUnitType(
                body.bhWeightKgListMin,
                body.bhWeightKgListMax,
                BodyDetailUnitType.BodyDetailUnitTypeWeight
            )
        }
    }

    /**
     * 按数值类型构造范围，每个值加0.1
     */
    fun buildValueRange(min: Float, max: Float): List<Float> =
        BodyCompositionRanges.rangeForUnitType(min, max, BodyDetailUnitType.BodyDetailUnitTypeValue)
            .map { it + 0.1f }

    /**
     * Returns a new two-element list in the order min, then max, which is the pair form the
     * applyBoundaries calls above take.
     */
    fun rangePair(min: Float, max: Float): List<Float> = arrayListOf(min, max)

    /** 低体脂率按区间补偿 */
    fun adjustBodyFatRate(raw: Float,bodyFatModel:BodyFatModel): Float = when {
        raw < 1f -> raw + 8
        raw < 2f -> raw + 7
        raw < 3f -> raw + 6
        raw < 5f -> raw + 5
        raw < 6f -> raw + 4
        raw < 10f -> raw + 3
        else -> raw
    }

    /**
     * Returns its argument unchanged.
     */
    fun passThrough(value: Float): Float = value

    /** 根据身体年龄类型选择计算方式，类型2使用SDK计算的身体年龄 */
    fun getBodyAge(bodyFatModel: BodyFatModel, body: BhBody270): Int =
        when (bodyFatModel.bodyBaseModel?.bodyAgeType ?: 0) {
            // Type 1 and any type other than 2 both compute the age from the model's BMI and age.
            // Only type 2 takes bhBodyAge from the SDK.
            1 -> BodyCompositionCalc.adjustScore(bodyFatModel.bmi, bodyFatModel.age)
            2 -> body.bhBodyAge
            else -> BodyCompositionCalc.adjustScore(bodyFatModel.bmi, bodyFatModel.age)
        }
}
