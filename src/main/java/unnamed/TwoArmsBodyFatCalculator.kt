/*
 * Takes one measurement's age, height, weight, sex, athlete flag and encrypted two-arm impedance,
 * feeds them into a fresh BhTwoArms140, and reads back an error code. The results are copied into
 * the caller's BodyFatModel. measureBodyComposition drives the flow. When the mapped error type is
 * PP_ERROR_TYPE_NONE, it copies scalar results, derives more values through BodyCompositionCalc,
 * and calls getBodyAge and fillBodyFatModel for body age and boundary lists. Otherwise it fills
 * only BMI and the weight and BMI steps. BodyCompositionRanges.updateFromModel is called with the
 * model before its step and clamp results are read, both in each branch and in fillBodyFatModel.
 * The object keeps no state of its own.
 */
package unnamed

import com.zenretor.bh4BodyComposition.BhErrorType
import com.zenretor.bh4BodyComposition.BhPeopleType
import com.zenretor.bh4BodyComposition.BhSex
import com.zenretor.bh4BodyComposition.BhTwoArms140
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppcalculate.vo.BodyFatErrorType

object TwoArmsBodyFatCalculator {

    /**
     * Mutates bodyFatModel in place. bodyBaseModel supplies the secret, impedance, user and
     * device, and on success it also receives the decoded impedance.
     */
    fun measureBodyComposition(bodyBaseModel: PPBodyBaseModel, bodyFatModel: BodyFatModel) {
        // A new instance per call, so no inputs carry over from an earlier measurement.
        val bhTwoArms140 = BhTwoArms140()
        bhTwoArms140.secret = bodyBaseModel.secret

        //年龄
        bhTwoArms140.bhAge = bodyFatModel.age

        // Dividing by 1f turns userHeight into a Float before PPUtil.keepPoint1f is applied.
        bhTwoArms140.bhHeightCm = PPUtil.keepPoint1f(bodyFatModel.userHeight/ 1f)

        //体重
        bhTwoArms140.bhWeightKg = bodyFatModel.weight
        //性别
        bhTwoArms140.bhSex =
            (if (bodyFatModel.sex == PPUserGender.PPUserGenderMale) BhSex.MALE else BhSex.FEMALE).ordinal
        //人的类型
        bhTwoArms140.bhPeopleType =
            (if (bodyBaseModel.user?.isAthleteMode == true) BhPeopleType.ATHLETE else BhPeopleType.NORMAL).ordinal
        //加密阻抗
        bhTwoArms140.bhZTwoArmsEnCode = bodyBaseModel.impedance
        // Reading bodyComposition runs the calculation on the inputs set above, so every
        // assignment must come before this line. The integer it returns is used as an index into
        // BhErrorType.
        val bhErrorCode = bhTwoArms140.bodyComposition
        println("errorCode=$bhErrorCode")
        // Stays HOME when the code has no enum entry. For example, a negative code or one at or
        // past values().size throws inside the try and is caught below.
        var bhErrorType = BhErrorType.HOME
        try {
            bhErrorType = BhErrorType.values()[bhErrorCode]
            println("错误信息：$bhErrorType")
        } catch (e: Exception) {
            println("错误信息：Section Exception $bhErrorCode ")

            Logger.e("错误信息：Section Exception $bhErrorCode ")
            // Setup guidance about secrets is logged only when the code cannot be mapped to a
            // BhErrorType.
            Logger.e("\nSecret获取和配置：\n" + "你需要提供根据你的应用的包名去生成对应的secret，具体流程如下：\n" + "- 将你的应用包名通过邮件发送给support@vendor.example，\n" + "- 等邮件回复，你会收到独属于你自己的secret.xlsx\n" + "- 将拿到的secret.xlsx中的secret一一替换SecretManager中的secret.算法不同Secret可能不同\n" + "- 将PPBasicCalculateKit作为lib引入到你的项目中，")
        }
        println("impedance：${bodyBaseModel.impedance}")
        println("${bhTwoArms140.getSDKVersion()}")
        // Set whatever the outcome, with the fixed prefix "HT_4_Arm_" before the library's version
        // string.
        bodyFatModel.sdkVersion = "HT_4_Arm_${bhTwoArms140.getSDKVersion()}"
        bodyFatModel.errorType = BodyCompositionCalc.toErrorType(bhErrorType)
        // Results are read from bhTwoArms140 only on success. Every other error type falls to the
        // else branch.
        if (bodyFatModel.errorType == BodyFatErrorType.PP_ERROR_TYPE_NONE) {
            println("體重(Kg)=" + bhTwoArms140.bhWeightKg)
            println("身高(cm)=" + bhTwoArms140.bhHeightCm)
            println("年齡(歲)=" + bhTwoArms140.bhAge)
            println("性別=" + BhSex.values()[bhTwoArms140.bhSex])
            println("用戶類型=" + bhTwoArms140.bhPeopleType)
            println("加密阻抗-雙手50Khz(Ω)=" + bhTwoArms140.bhZTwoArmsEnCode)
            println("解密阻抗-雙手50Khz(Ω)=" + bhTwoArms140.bhZTwoArmsDeCode)


            // The decoded two-arm impedance is stored in bodyBaseModel's zTwoLegsDeCode field.
            bodyBaseModel.zTwoLegsDeCode = bhTwoArms140.bhZTwoArmsDeCode
            bodyFatModel.proteinPercentage = bhTwoArms140.bhProteinRate

            bodyFatModel.idealWeightKg = bhTwoArms140.bhIdealWeightKg
            // BMI has a floor of 10. For example, 8.5 is stored as 10f and 22.3 is kept.
            bodyFatModel.bmi = if (bhTwoArms140.bhBMI >= 10) bhTwoArms140.bhBMI else 10f
            bodyFatModel.bmr = bhTwoArms140.bhBMR
            bodyFatModel.visceralFat = bhTwoArms140.bhVFAL
            bodyFatModel.boneKg = bhTwoArms140.bhBoneKg


             // The raw fat rate goes through calcFatPercentage with sex and the device calculation
             // type. PPDeviceCalcuteTypeAlternate is used when the device or its type is null.
             bodyFatModel.fat =
                BodyCompositionCalc.calcFatPercentage(bhTwoArms140.bhBodyFatRate,
                    bodyFatModel.sex,
                    bodyBaseModel.device?.deviceCalcuteType
                        ?: PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate)



            bodyFatModel.waterPercentage = bhTwoArms140.bhWaterRate
            bodyFatModel.muscleKg = bhTwoArms140.bhMuscleKg
            bodyFatModel.bodyScore = bhTwoArms140.bhBodyScore
            bodyFatModel.musclePercentage = bhTwoArms140.bhMuscleRate
            bodyFatModel.bodySkeletalKg = bhTwoArms140.bhSkeletalMuscleKg
            // Skeletal muscle kg over body weight as a percentage, e.g. 30 kg of 75 kg gives 40.
            // With a weight of 0, Float division yields Infinity or NaN rather than throwing.
            bodyFatModel.bodySkeletal = bodyFatModel.bodySkeletalKg / bodyFatModel.weight * 100f
            // Uses the adjusted fat from the step above, so it must follow it. For example, 75 kg
            // at 20 gives 15 kg.
            bodyFatModel.bodyfatKg = (bodyFatModel.weight * (bodyFatModel.fat * 0.01f))
            bodyFatModel.bodyStandardWeightKg = bhTwoArms140.bhIdealWeightKg
            bodyFatModel.idealWeightKg = bhTwoArms140.bhIdealWeightKg
            bodyFatModel.loseFatWeightKg = bhTwoArms140.bhBodyFatFreeMassKg
            // Weight minus ideal weight through subtractDecimal, e.g. 75 and 68 give 7.
            bodyFatModel.controlWeightKg =
                BodyCompositionCalc.subtractDecimal(
                    bodyFatModel.weight, bhTwoArms140.bhIdealWeightKg)
            // Reads bodyfatKg and the floored bmi, so it has to run after both are assigned.
            bodyFatModel.fatControlKg =
                BodyCompositionCalc.calcBodyFat(
                    bodyFatModel.bodyfatKg, bodyFatModel.sex, bodyFatModel.bmi, bodyFatModel.age)
            bodyFatModel.bodyMuscleControl =
                BodyCompositionCalc.calcWeightGap(
                    bodyFatModel.sex,
                    bodyFatModel.userHeight,
                    bodyFatModel.muscleKg,
                    bhTwoArms140.bhIdealWeightKg)
            // Subcutaneous fat is taken as two thirds of the fat percentage, e.g. 30 gives 20.
            bodyFatModel.bodyFatSubCutPercentage = bodyFatModel.fat * 2 / 3
            bodyFatModel.fatGrade = BodyCompositionCalc.calcBodyFatGrade(bodyFatModel.bmi)
            bodyFatModel.bodyHealth = BodyCompositionCalc.calcBodyHealth(bodyFatModel.bodyScore)
            // getBodyAge reads bmi and age from the model, so it runs after bmi is set.
            bodyFatModel.bodyAge = getBodyAge(bodyFatModel, bhTwoArms140)
            // Refreshed with the filled model before bmiLevelSteps and the clamp helpers are read.
            BodyCompositionRanges.updateFromModel(bodyFatModel)
            bodyFatModel.bmiList = BodyCompositionRanges.bmiLevelSteps
            // The same sorted boundaries feed both the muscle percentage list (false) and the
            // muscle kg list (true). Only the boolean differs.
            bodyFatModel.musclePercentageList =
                BodyCompositionRanges.clampBmrRange(
                    BodyCompositionRanges.sortedNonNullValues(
                        bhTwoArms140.bhMuscleKgListUnderOrStandard,
                        bhTwoArms140.bhMuscleKgListStandardOrExcellent
                    ),
                    false,
                )
            bodyFatModel.muscleKgList =
                BodyCompositionRanges.clampBmrRange(
                    BodyCompositionRanges.sortedNonNullValues(
                        bhTwoArms140.bhMuscleKgListUnderOrStandard,
                        bhTwoArms140.bhMuscleKgListStandardOrExcellent
                    ),
                    true,
                )
            bodyFatModel.waterPercentageList =
                BodyCompositionRanges.clampMuscleRatioRange(
                    BodyCompositionRanges.sortedNonNullValues(
                        bhTwoArms140.bhWaterRateListUnderOrStandard,
                        bhTwoArms140.bhWaterRateListStandardOrExcellent
                    ),
                    false,
                )
            bodyFatModel.waterKgList =
                BodyCompositionRanges.clampMuscleRatioRange(
                    BodyCompositionRanges.sortedNonNullValues(
                        bhTwoArms140.bhWaterRateListUnderOrStandard,
                        bhTwoArms140.bhWaterRateListStandardOrExcellent
                    ),
                    true,
                )
            //计算骨骼重量
            bodyFatModel.boneKgList =
                BodyCompositionRanges.clampBoneRange(
                    BodyCompositionRanges.sortedNonNullValues(
                        bhTwoArms140.bhBoneKgListUnderOrStandard,
                        bhTwoArms140.bhBoneKgListStandardOrExcellent
                    )
                )
            // Fills the remaining lists. calcBodyType runs last because it receives the whole
            // model.
            fillBodyFatModel(bodyFatModel, bhTwoArms140)
            bodyFatModel.bodyType = BodyCompositionCalc.calcBodyType(bodyFatModel)
        } else {
            // On failure, BMI is computed here from height and weight, since no library results
            // are read.
            BodyCompositionRanges.updateFromModel(bodyFatModel)
            bodyFatModel.bmi = BodyCompositionCalc.calcBmi(bodyFatModel.userHeight, bodyFatModel.weight)
            bodyFatModel.bmiList = BodyCompositionRanges.bmiLevelSteps
            bodyFatModel.weightKgList = BodyCompositionRanges.weightBoundaries
        }
    }


    /**
     * bodyAgeType 2 takes the library's bhBodyAge. Type 1, a null bodyBaseModel or type (treated
     * as 0) and any other value all use adjustScore on bmi and age.
     */
    fun getBodyAge(
        bodyFatModel: BodyFatModel,
        body: BhTwoArms140,
    ): Int =
        when (bodyFatModel.bodyBaseModel?.bodyAgeType ?: 0) {
            1 ->
                BodyCompositionCalc.adjustScore(bodyFatModel.bmi, bodyFatModel.age)
            2 -> body.bhBodyAge
            else -> BodyCompositionCalc.adjustScore(bodyFatModel.bmi, bodyFatModel.age)
        }

    /**
     * Calls updateFromModel again, so the ranges reflect the values measureBodyComposition has
     * just assigned. Each sorted boundary list is reused for a percentage variant (false) and a kg
     * variant (true).
     */
    fun fillBodyFatModel(bodyFatModel: BodyFatModel, twoArms140: BhTwoArms140) {
        BodyCompositionRanges.updateFromModel(bodyFatModel)
        val bodyFatKgList = BodyCompositionRanges.sortedNonNullValues(
            twoArms140.bhBodyFatRateListUnderFatOrStandardMinus,
            twoArms140.bhBodyFatRateListStandardMinusOrStandardPlus,
            twoArms140.bhBodyFatRateListStandardPlusOrOverFat,
            twoArms140.bhBodyFatRateListOverFatOrObese,
        )
        val bodySkeletalKgList = BodyCompositionRanges.sortedNonNullValues(
            twoArms140.bhSkeletalMuscleKgListUnderOrStandard,
            twoArms140.bhSkeletalMuscleKgListStandardOrExcellent,
        )
        val proteinPercentageList = BodyCompositionRanges.sortedNonNullValues(
            twoArms140.bhProteinRateListUnderOrStandard,
            twoArms140.bhProteinRateListStandardOrExcellent,
        )
        val bodyFatSubCutPercentageList = BodyCompositionRanges.sortedNonNullValues(
            twoArms140.bhBodyFatSubCutRateListUnderOrStandard,
            twoArms140.bhBodyFatSubCutRateListStandardOrOver,
        )
        // The single BMR boundary is converted to Float before being passed to
        // sortedNonNullValues.
        val bmrList = BodyCompositionRanges.sortedNonNullValues(twoArms140.bhBMRListUnderOrStandard.toFloat())

        bodyFatModel.weightKgList = BodyCompositionRanges.weightBoundaries
        bodyFatModel.bodyfatKgList = BodyCompositionRanges.clampFatRange(bodyFatKgList, true)
        bodyFatModel.fatList = BodyCompositionRanges.clampFatRange(bodyFatKgList, false)
        bodyFatModel.bodySkeletalList = BodyCompositionRanges.clampWaterRange(bodySkeletalKgList, false)
        bodyFatModel.bodySkeletalKgList = BodyCompositionRanges.clampWaterRange(bodySkeletalKgList, true)
        bodyFatModel.proteinPercentageList =
            BodyCompositionRanges.clampVisceralFatRange(proteinPercentageList, false)
        bodyFatModel.proteinKgList = BodyCompositionRanges.clampVisceralFatRange(proteinPercentageList, true)
        bodyFatModel.bodyFatSubCutPercentageList =
            BodyCompositionRanges.clampProteinRange(bodyFatSubCutPercentageList, false)
        bodyFatModel.bodyFatSubCutKgList = BodyCompositionRanges.clampProteinRange(bodyFatSubCutPercentageList, true)
        // heartRateList, visceralFatList, bodyAgeList and bodyScoreList take fixed step lists from
        // BodyCompositionRanges instead of library output.
        bodyFatModel.heartRateList = BodyCompositionRanges.fatRateBoundaries
        bodyFatModel.bmrList = BodyCompositionRanges.clampWeightRange(bmrList)
        bodyFatModel.visceralFatList = BodyCompositionRanges.lowRangeSteps
        // Health and fat grade get empty lists instead of boundaries.
        bodyFatModel.bodyHealthList = emptyList()
        bodyFatModel.bodyAgeList = BodyCompositionRanges.ageBasedSteps
        bodyFatModel.bodyScoreList = BodyCompositionRanges.sixtyToHundred
        bodyFatModel.fatGradeList = emptyList()
    }

    fun keepValue(old: Float): Float = old

    /**
     * Adds a stepped offset to values below 10. For example, 5.5 becomes 9.5, 2.5 becomes 8.5 and
     * 0.4 becomes 8.4, while 10 and above are returned unchanged.
     */
    fun adjustAge(old: Float, bodyFatModel: BodyFatModel): Float {
        var v = old
        v =
            when {
                v >= 10 -> v
                v >= 6 -> v + 3
                v >= 5 -> v + 4
                v >= 3 -> v + 5
                v >= 2 -> v + 6
                v >= 1 -> v + 7
                else -> v + 8
            }
        return v
    }

    /**
     * Returns a new mutable list holding f1 and then f2.
     */
    fun makeFloatList(f1: Float, f2: Float): List<Float> {
        val list = mutableListOf<Float>()
        list.add(f1)
        list.add(f2)
        return list
    }
}
