/*
 * Fills a BodyFatModel with body-composition results from weight, height, age, sex and scale
 * impedance in one of three ways: through BodyFatParams in calculate, through the BhTwoLegs140
 * library in calculateTwoLegs, or by copying values the scale already computed in fromScaleVo.
 * Each path sets errorType first and branches on it. On success it writes the metrics, the derived
 * control, grade and score values, and the reference range lists. On failure it only recomputes
 * BMI and sets the BMI and weight range lists. BodyCompositionRanges.updateFromModel runs on the
 * model in every branch before fillFromStandards or fillFromTwoLegs reads ranges from
 * BodyCompositionRanges.
 */
package unnamed

import com.zenretor.bhBodyComposition.BhErrorType
import com.zenretor.bhBodyComposition.BhPeopleType
import com.zenretor.bhBodyComposition.BhSex
import com.zenretor.bhBodyComposition.BhTwoLegs140
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.util.UserUtil
import com.dornenex.ppbase.vo.PPBodyFatInScaleVo
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppcalculate.vo.BodyFatErrorType
import java.math.RoundingMode
import kotlin.math.max

object BodyFatCalculator {

    /**
     * Scores BMI from 20 to 30: full marks inside 18..25, minus 2 points per unit outside, floored
     * at 20. For example, bmi 28 gives 30 - 3*2 = 24, and bmi 35 gives 10, which is raised to 20.
     */
    fun bmiScore(bmi: Float): Float {
        var value = 30f
        if (bmi in 18f..25f) {
            value = 30f
        } else if (bmi < 18) {
            value = (30f - (18 - bmi) * 2)
        } else {
            value = (30f - (bmi - 25) * 2f)
        }
        return max(value, 20f)
    }

    /**
     * Scores age from 25 to 40 with a full-mark band of 11..22 for males and 21..35 for every
     * other gender, minus 5 points per year outside the band, floored at 25. For example, male 9
     * gives 40 - 2*5 = 30, and male 30 gives 0, which is raised to 25.
     */
    fun ageScore(age: Float, sex: PPUserGender): Float {
        var value = 40f
        if (sex == PPUserGender.PPUserGenderMale) {
            if (age in 11f..22f) {
                value = 40f
            } else if (age < 11) {
                value = (40f - (11 - age) * 5)
            } else {
                value = (40f - (age - 22) * 5f)
            }
        } else {
            if (age in 21f..35f) {
                value = 40f
            } else if (age < 21) {
                value = (40f - (21 - age) * 5)
            } else {
                value = (40f - (age - 35) * 5f)
            }
        }
        return max(value, 25f)
    }

    /**
     * Scores the ratio from 20 to 30: full marks at 53 or above, then minus 15 points per unit
     * below. So 52.5 gives 22.5, and anything under about 52.34 hits the floor of 20.
     */
    fun ratioScore(ratio: Float): Float {
        var value = 30f
        if (ratio >= 53) {
            value = 30f
        } else {
            value = (30f - (53 - ratio) * 15)
        }
        return max(value, 20f)
    }

    /**
     * Sums the three floored sub-scores, so the total always lies between 65 and 100.
     */
    fun totalScore(bmi: Float, ratio: Float, age: Float, sex: PPUserGender): Float {
        return bmiScore(bmi) + ratioScore(ratio) + ageScore(age, sex)
    }


    /**
     * Runs the BodyFatParams algorithm and writes every result onto bodyFatModel; nothing is
     * returned, and the outcome is read from bodyFatModel.errorType.
     */
    fun calculate(bodyFatModel: BodyFatModel) {
        bodyFatModel.sdkVersion = "LF_4_ZLefu_2023-05-15_V1.0.0"

        val kg = bodyFatModel.weight
        val cm = bodyFatModel.userHeight
        val age = bodyFatModel.age
        val sex = UserUtil.getEnumSex(bodyFatModel.sex)
        // A missing base model or user counts as not athlete, and a missing base model gives
        // impedance 0, which is passed on to BodyFatParams.
        val isAthlete = bodyFatModel.bodyBaseModel?.user?.isAthleteMode == true
        val impedance = bodyFatModel.bodyBaseModel?.impedance ?: 0L

        val params = BodyFatParams(kg, cm, age, sex, if (isAthlete) 1 else 0, impedance)
        // params.calculate() fills the params outputs and returns the error type; every params
        // field read below is used only when that type is PP_ERROR_TYPE_NONE.
        bodyFatModel.errorType = params.calculate()

        if (bodyFatModel.errorType == BodyFatErrorType.PP_ERROR_TYPE_NONE) {
            BodyCompositionRanges.updateFromModel(bodyFatModel)

            bodyFatModel.proteinPercentage = params.protein
            bodyFatModel.idealWeightKg = params.idealWeightKg
            bodyFatModel.bmi = BodyCompositionCalc.clampToMin(params.bmi)
            bodyFatModel.bmr = params.bmr
            bodyFatModel.visceralFat = params.visceralFat
            bodyFatModel.boneKg = params.boneKg
            bodyFatModel.fat = params.fat
            bodyFatModel.waterPercentage = params.waterPercentage
            bodyFatModel.muscleKg = params.muscleKg
            // BigDecimal division by zero throws ArithmeticException, so a weight of 0 skips this
            // and leaves musclePercentage as it was. For example, muscle 45 kg at 60 kg gives
            // 0.75, rounded to 10 places HALF_UP, times 100 = 75.
            if (bodyFatModel.weight > 0) {
                bodyFatModel.musclePercentage =
                    params.muscleKg.toBigDecimal().divide(bodyFatModel.weight.toBigDecimal(), 10, RoundingMode.HALF_UP)
                        .toFloat() * 100
            }
            bodyFatModel.loseFatWeightKg = params.loseFatKg
            bodyFatModel.bodyFatSubCutPercentage = params.bodyFatSubCutPercent
            bodyFatModel.bodySkeletal = params.skeletalPercent
            // Turns the skeletal percentage into kilograms, e.g. 60 kg at 40 % gives 24 kg.
            bodyFatModel.bodySkeletalKg = bodyFatModel.weight * (params.skeletalPercent / 100f)
            bodyFatModel.bodyAge = bodyAgeFromParams(bodyFatModel, params)
            bodyFatModel.bodyStandardWeightKg = params.idealWeightKg

            // Fat mass from the fat percentage, e.g. 60 kg at 25 % gives 15 kg; fatControlKg below
            // depends on this value, so it must be set first.
            bodyFatModel.bodyfatKg = bodyFatModel.weight * (bodyFatModel.fat * 0.01f)
            bodyFatModel.fatControlKg =
                BodyCompositionCalc.calcBodyFat(bodyFatModel.bodyfatKg, bodyFatModel.sex, bodyFatModel.bmi, bodyFatModel.age)
            bodyFatModel.bodyMuscleControl =
                BodyCompositionCalc.calcWeightGap(bodyFatModel.sex, bodyFatModel.userHeight, bodyFatModel.muscleKg, params.idealWeightKg)
            bodyFatModel.controlWeightKg = BodyCompositionCalc.subtractDecimal(bodyFatModel.weight, params.idealWeightKg)
            // toInt truncates the summed score, so 87.9 becomes 87; bodyHealth on the next line is
            // derived from this integer.
            bodyFatModel.bodyScore =
                totalScore(bodyFatModel.bmi, bodyFatModel.waterPercentage, bodyFatModel.fat, bodyFatModel.sex).toInt()
            bodyFatModel.bodyHealth = BodyCompositionCalc.calcBodyHealth(bodyFatModel.bodyScore)
            bodyFatModel.fatGrade = BodyCompositionCalc.calcBodyFatGrade(bodyFatModel.bmi)

            // Runs again now that the derived fields are written, and stays ahead of
            // fillFromStandards and calcBodyType, which come after it.
            BodyCompositionRanges.updateFromModel(bodyFatModel)

            fillFromStandards(bodyFatModel)
            bodyFatModel.bodyType = BodyCompositionCalc.calcBodyType(bodyFatModel)
        } else {
            // On failure no composition values are written; BMI is recomputed from height and
            // weight, and only the BMI and weight range lists are set.
            BodyCompositionRanges.updateFromModel(bodyFatModel)
            bodyFatModel.bmi = BodyCompositionCalc.calcBmi(bodyFatModel.userHeight, bodyFatModel.weight)
            bodyFatModel.bmiList = BodyCompositionRanges.bmiLevelSteps
            bodyFatModel.weightKgList = BodyCompositionRanges.weightBoundaries
        }

    }


    /**
     * Same contract as calculate, but the computation comes from BhTwoLegs140. It also writes the
     * decoded impedance back into bodyBaseModel on success.
     */
    fun calculateTwoLegs(bodyBaseModel: PPBodyBaseModel, bodyFatModel: BodyFatModel) {

        val twoLegs = BhTwoLegs140()
        // The secret from the base model is handed to the library before any input or output
        // property is touched.
        twoLegs.secret = bodyBaseModel.secret

        bodyFatModel.sdkVersion = "HT_4_Leg_" + twoLegs.sdkVersion

        twoLegs.bhAge = bodyFatModel.age
        // Dividing by 1.0f yields a Float, which keepPoint1f then reduces to one decimal place for
        // the library height.
        twoLegs.bhHeightCm = PPUtil.keepPoint1f(bodyFatModel.userHeight / 1.0f)
        twoLegs.bhWeightKg = bodyFatModel.weight
        // Sex and people type are passed as enum ordinals; any gender other than male is sent as
        // FEMALE, and only an athlete-mode user is sent as ATHLETE.
        twoLegs.bhSex = if (bodyFatModel.sex == PPUserGender.PPUserGenderMale) BhSex.MALE.ordinal else BhSex.FEMALE.ordinal
        twoLegs.bhPeopleType = if (bodyBaseModel.user?.isAthleteMode == true) BhPeopleType.ATHLETE.ordinal else BhPeopleType.NORMAL.ordinal
        twoLegs.bhZTwoLegsEnCode = bodyBaseModel.impedance
        // Reading bodyComposition yields an integer code that is used below as an index into
        // BhErrorType.
        val errorCodeInt = twoLegs.bodyComposition
        println("errorCode=$errorCodeInt")
        // HOME is kept as the error when the code is outside the BhErrorType range: the index
        // lookup then throws, and the catch only logs, including setup instructions for the
        // secret.
        var errorCode = BhErrorType.HOME
        try {
            errorCode = BhErrorType.values()[errorCodeInt]
            println("错误信息：$errorCode")
        } catch (ex: Exception) {
            println("错误信息：Section Exception $errorCodeInt ")
            Logger.e("错误信息：Section Exception $errorCodeInt ")
            Logger.e(
                "\n" + "Secret获取和配置：\n" + "你需要提供根据你的应用的包名去生成对应的secret，具体流程如下：\n" + "- 将你的应用包名通过邮件发送给sdk-support@vendor.example，\n" + "- 等邮件回复，你会收到独属于你自己的secret.xlsx\n" + "- 将拿到的secret.xlsx中的secret一一替换SecretManager中的secret." + "算法不同Secret可能不同\n" + "- 将PPBasicCalculateKit作为lib引入到你的项目中，"
            )
        }
        println("impedance：${bodyBaseModel.impedance}")
        println(twoLegs.sdkVersion)
        // toErrorType maps the library error onto BodyFatErrorType, and every output read in the
        // branch below depends on that mapping giving PP_ERROR_TYPE_NONE.
        bodyFatModel.errorType = BodyCompositionCalc.toErrorType(errorCode)
        if(bodyFatModel.errorType == BodyFatErrorType.PP_ERROR_TYPE_NONE){
            println("體重(Kg)=${twoLegs.bhWeightKg}")
            println("身高(cm)=${twoLegs.bhHeightCm}")
            println("年齡(歲)=${twoLegs.bhAge}")
            println("性別=${BhSex.values()[twoLegs.bhSex]}")
            println("用戶類型=${twoLegs.bhPeopleType}")
            println("加密阻抗-雙腳=${twoLegs.bhZTwoLegsEnCode}")
            println("解密阻抗-雙腳(Ω)=${twoLegs.bhZTwoLegsDeCode}")

            bodyBaseModel.zTwoLegsDeCode = twoLegs.bhZTwoLegsDeCode

            bodyFatModel.proteinPercentage = twoLegs.bhProteinRate
            bodyFatModel.idealWeightKg = twoLegs.bhIdealWeightKg
            // BMI is never reported below 10
            val bhBMI = twoLegs.bhBMI
            bodyFatModel.bmi = if (bhBMI >= 10f) bhBMI else 10f
            bodyFatModel.bmr = twoLegs.bhBMR
            bodyFatModel.visceralFat = twoLegs.bhVFAL
            bodyFatModel.boneKg = twoLegs.bhBoneKg
            // The fat percentage is adjusted by sex and device calculation type; when the base
            // model has no device, PPDeviceCalcuteTypeAlternate is used.
            bodyFatModel.fat = BodyCompositionCalc.calcFatPercentage(
                twoLegs.bhBodyFatRate,
                bodyFatModel.sex,
                bodyBaseModel.device?.deviceCalcuteType
                    ?: PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate
            )

            bodyFatModel.waterPercentage = twoLegs.bhWaterRate
            bodyFatModel.muscleKg = twoLegs.bhMuscleKg
            bodyFatModel.bodyScore = twoLegs.bhBodyScore
            bodyFatModel.musclePercentage = twoLegs.bhMuscleRate
            bodyFatModel.bodySkeletalKg = twoLegs.bhSkeletalMuscleKg
            // Skeletal muscle as a percentage of weight, e.g. 24 kg at 60 kg gives 40.
            bodyFatModel.bodySkeletal = bodyFatModel.bodySkeletalKg / bodyFatModel.weight * 100
            bodyFatModel.bodyfatKg = bodyFatModel.weight * (bodyFatModel.fat * 0.01f)
            BodyCompositionRanges.sortedNonNullValues(
                twoLegs.bhMuscleKgListUnderOrStandard,
                twoLegs.bhMuscleKgListStandardOrExcellent
            )
            // The muscle thresholds are combined and clamped with isKg true for the kilogram list;
            // the percentage list further down reuses the same thresholds with isKg false.
            bodyFatModel.muscleKgList =
                BodyCompositionRanges.clampBmrRange(
                    BodyCompositionRanges.sortedNonNullValues(
                        twoLegs.bhMuscleKgListUnderOrStandard,
                        twoLegs.bhMuscleKgListStandardOrExcellent
                    ), isKg = true
                )
            bodyFatModel.bodyType = BodyCompositionCalc.calcBodyType(bodyFatModel)
            bodyFatModel.bodyStandardWeightKg = twoLegs.bhIdealWeightKg
            bodyFatModel.idealWeightKg = twoLegs.bhIdealWeightKg
            // Weight minus fat mass, e.g. 60 kg with 15 kg of fat gives 45 kg.
            bodyFatModel.loseFatWeightKg = bodyFatModel.weight - bodyFatModel.bodyfatKg
            bodyFatModel.controlWeightKg =
                BodyCompositionCalc.subtractDecimal(bodyFatModel.weight, twoLegs.bhIdealWeightKg)
            bodyFatModel.fatControlKg =
                BodyCompositionCalc.calcBodyFat(bodyFatModel.bodyfatKg, bodyFatModel.sex, bodyFatModel.bmi, bodyFatModel.age)
            bodyFatModel.bodyMuscleControl =
                BodyCompositionCalc.calcWeightGap(bodyFatModel.sex, bodyFatModel.userHeight, bodyFatModel.muscleKg, twoLegs.bhIdealWeightKg)
            // Subcutaneous fat is taken as two thirds of the fat percentage, e.g. 24 % gives 16 %.
            bodyFatModel.bodyFatSubCutPercentage = bodyFatModel.fat * 2f / 3f
            bodyFatModel.fatGrade = BodyCompositionCalc.calcBodyFatGrade(bodyFatModel.bmi)
            bodyFatModel.bodyHealth = BodyCompositionCalc.calcBodyHealth(bodyFatModel.bodyScore)
            bodyFatModel.bodyAge = bodyAge(bodyFatModel, twoLegs)
            bodyFatModel.bmiList = BodyCompositionRanges.bmiLevelSteps
            bodyFatModel.musclePercentageList =
                BodyCompositionRanges.clampBmrRange(
                    BodyCompositionRanges.sortedNonNullValues(
                        twoLegs.bhMuscleKgListUnderOrStandard,
                        twoLegs.bhMuscleKgListStandardOrExcellent
                    ), isKg = false
                )
            // The water percentage and water kilogram lists are built from the same water
            // thresholds and differ only in the isKg flag.
            bodyFatModel.waterPercentageList =
                BodyCompositionRanges.clampMuscleRatioRange(
                    BodyCompositionRanges.sortedNonNullValues(
                        twoLegs.bhWaterRateListUnderOrStandard,
                        twoLegs.bhWaterRateListStandardOrExcellent
                    ), isKg = false
                )
            bodyFatModel.waterKgList =
                BodyCompositionRanges.clampMuscleRatioRange(
                    BodyCompositionRanges.sortedNonNullValues(
                        twoLegs.bhWaterRateListUnderOrStandard,
                        twoLegs.bhWaterRateListStandardOrExcellent
                    ), isKg = true
                )
            bodyFatModel.boneKgList =
                BodyCompositionRanges.clampBoneRange(
                    BodyCompositionRanges.sortedNonNullValues(
                        twoLegs.bhBoneKgListUnderOrStandard,
                        twoLegs.bhBoneKgListStandardOrExcellent
                    )
                )

            // Runs after the lists above are set and before fillFromTwoLegs. That function leaves
            // the BMI, muscle, water and bone lists alone, so those lists keep the values set
            // here.
            BodyCompositionRanges.updateFromModel(bodyFatModel)

            fillFromTwoLegs(bodyFatModel, twoLegs)
        }else {
            BodyCompositionRanges.updateFromModel(bodyFatModel)
            bodyFatModel.bmi = BodyCompositionCalc.calcBmi(bodyFatModel.userHeight, bodyFatModel.weight)
            bodyFatModel.bmiList = BodyCompositionRanges.bmiLevelSteps
            bodyFatModel.weightKgList = BodyCompositionRanges.weightBoundaries
        }
    }

    // bodyAgeType 2 takes the body age of the two-legs algorithm, anything else computes it
    fun bodyAge(bodyFatModel: BodyFatModel, body: BhTwoLegs140): Int {
        // A null base model or a null bodyAgeType falls to the else branch, which computes the
        // same value as type 1.
        return when (bodyFatModel.bodyBaseModel?.bodyAgeType ?: 0) {
            1 -> BodyCompositionCalc.adjustScore(
                bodyFatModel.bmi, bodyFatModel.age
            )

            2 -> body.bhBodyAge

            else -> BodyCompositionCalc.adjustScore(
                bodyFatModel.bmi, bodyFatModel.age
            )
        }
    }

    // bodyAgeType 1 computes the body age, anything else takes the one of the parameters
    fun bodyAgeFromParams(bodyFatModel: BodyFatModel, body: BodyFatParams): Int {
        // A null base model or a null bodyAgeType gives 0, which uses the age from BodyFatParams.
        return when (bodyFatModel.bodyBaseModel?.bodyAgeType ?: 0) {
            1 -> BodyCompositionCalc.adjustScore(
                bodyFatModel.bmi, bodyFatModel.age
            )

            2 -> body.bodyAge

            else -> body.bodyAge
        }
    }


    /**
     * Builds every range list that BhTwoLegs140 provides thresholds for, and takes the others from
     * fixed BodyCompositionRanges values. Each threshold list is built once and then used for both
     * a percentage list and a kilogram list through the isKg flag.
     */
    fun fillFromTwoLegs(bodyFatModel: BodyFatModel, twoLegs140: BhTwoLegs140) {
        val clampedBodyFats = BodyCompositionRanges.sortedNonNullValues(
            twoLegs140.bhBodyFatRateListUnderFatOrStandardMinus,
            twoLegs140.bhBodyFatRateListStandardMinusOrStandardPlus,
            twoLegs140.bhBodyFatRateListStandardPlusOrOverFat,
            twoLegs140.bhBodyFatRateListOverFatOrObese
        )
        val clampedMuscles = BodyCompositionRanges.sortedNonNullValues(
            twoLegs140.bhSkeletalMuscleKgListUnderOrStandard,
            twoLegs140.bhSkeletalMuscleKgListStandardOrExcellent
        )
        val clampedProtein = BodyCompositionRanges.sortedNonNullValues(
            twoLegs140.bhProteinRateListUnderOrStandard,
            twoLegs140.bhProteinRateListStandardOrExcellent
        )
        val clampedSubFat = BodyCompositionRanges.sortedNonNullValues(
            twoLegs140.bhBodyFatSubCutRateListUnderOrStandard,
            twoLegs140.bhBodyFatSubCutRateListStandardOrOver
        )
        // The BMR reference comes from a single library threshold, converted to Float before it is
        // combined.
        val clampedBmr = BodyCompositionRanges.sortedNonNullValues(
            twoLegs140.bhBMRListUnderOrStandard.toFloat()
        )

        bodyFatModel.weightKgList = BodyCompositionRanges.weightBoundaries
        bodyFatModel.bodyfatKgList = BodyCompositionRanges.clampFatRange(
            clampedBodyFats, isKg = true
        )
        bodyFatModel.fatList = BodyCompositionRanges.clampFatRange(
            clampedBodyFats, isKg = false
        )

        bodyFatModel.bodySkeletalList = BodyCompositionRanges.clampWaterRange(
            clampedMuscles, isKg = false
        )
        bodyFatModel.bodySkeletalKgList = BodyCompositionRanges.clampWaterRange(
            clampedMuscles, isKg = true
        )

        bodyFatModel.proteinPercentageList = BodyCompositionRanges.clampVisceralFatRange(
            clampedProtein, isKg = false
        )
        bodyFatModel.proteinKgList = BodyCompositionRanges.clampVisceralFatRange(
            clampedProtein, isKg = true
        )

        bodyFatModel.bodyFatSubCutPercentageList = BodyCompositionRanges.clampProteinRange(
            clampedSubFat, isKg = false
        )
        bodyFatModel.bodyFatSubCutKgList = BodyCompositionRanges.clampProteinRange(
            clampedSubFat, isKg = true
        )

        bodyFatModel.heartRateList = BodyCompositionRanges.fatRateBoundaries
        bodyFatModel.bmrList = BodyCompositionRanges.clampWeightRange(clampedBmr)
        bodyFatModel.visceralFatList = BodyCompositionRanges.lowRangeSteps
        // The health and fat-grade lists are set empty, not left with earlier contents.
        bodyFatModel.bodyHealthList = listOf()
        bodyFatModel.bodyAgeList = BodyCompositionRanges.ageBasedSteps
        bodyFatModel.bodyScoreList = BodyCompositionRanges.sixtyToHundred
        bodyFatModel.fatGradeList = listOf()
    }


    /**
     * Takes every range list from BodyCompositionRanges; both callers run updateFromModel on the
     * same model right before this.
     */
    fun fillFromStandards(bodyFatModel: BodyFatModel) {
        bodyFatModel.weightKgList = BodyCompositionRanges.weightBoundaries
        bodyFatModel.bmiList = BodyCompositionRanges.bmiLevelSteps
        bodyFatModel.bodyfatKgList = BodyCompositionRanges.getFatRange(true)
        bodyFatModel.fatList = BodyCompositionRanges.getFatRange(false)
        bodyFatModel.musclePercentageList = BodyCompositionRanges.getBmrRange(false)
        bodyFatModel.muscleKgList = BodyCompositionRanges.getBmrRange(true)
        bodyFatModel.bodySkeletalList = BodyCompositionRanges.getWaterRange(false)
        bodyFatModel.bodySkeletalKgList = BodyCompositionRanges.getWaterRange(true)
        bodyFatModel.waterPercentageList = BodyCompositionRanges.getMuscleRatioRange(false)
        bodyFatModel.waterKgList = BodyCompositionRanges.getMuscleRatioRange(true)
        bodyFatModel.proteinPercentageList = BodyCompositionRanges.getVisceralFatRange(false)
        bodyFatModel.proteinKgList = BodyCompositionRanges.getVisceralFatRange(true)
        bodyFatModel.bodyFatSubCutPercentageList = BodyCompositionRanges.getProteinRange(false)
        bodyFatModel.bodyFatSubCutKgList = BodyCompositionRanges.getProteinRange(true)
        bodyFatModel.heartRateList = BodyCompositionRanges.fatRateBoundaries
        bodyFatModel.bmrList = BodyCompositionRanges.getWeightRange()
        bodyFatModel.visceralFatList = BodyCompositionRanges.getAgeLevels()
        bodyFatModel.boneKgList = BodyCompositionRanges.getBoneRange()
        bodyFatModel.bodyHealthList = listOf()
        bodyFatModel.bodyAgeList = BodyCompositionRanges.ageBasedSteps
        bodyFatModel.bodyScoreList = BodyCompositionRanges.sixtyToHundred
        bodyFatModel.fatGradeList = listOf()
    }


    /**
     * Returns null when the scale VO has no base model; otherwise returns a model built from that
     * base model, with the scale-computed values copied in.
     */
    fun fromScaleVo(bodyFatInScaleModel: PPBodyFatInScaleVo): BodyFatModel? {
        val bodyFatModel = bodyFatInScaleModel.ppBodyBaseModel?.let { BodyFatModel(it) }
        if (bodyFatModel != null) {
            bodyFatModel.bmi = bodyFatInScaleModel.ppBMI
            bodyFatModel.fat = bodyFatInScaleModel.ppFat
            bodyFatModel.boneKg = bodyFatInScaleModel.ppBoneKg
            bodyFatModel.muscleKg = bodyFatInScaleModel.ppMuscleKg
            bodyFatModel.visceralFat = bodyFatInScaleModel.ppVisceralFat
            bodyFatModel.waterPercentage = bodyFatInScaleModel.ppWaterPercentage
            bodyFatModel.bmr = bodyFatInScaleModel.ppBMR
            bodyFatModel.sdkVersion = bodyFatInScaleModel.ppSDKVersion

            Logger.d("debug_ $bodyFatModel")
            println(bodyFatModel.sdkVersion)
            // Success is decided only by whether the copied fat is positive. A fat of 0 or below
            // marks a two-legs impedance error, even when the other copied values are set.
            bodyFatModel.errorType =
                if (bodyFatModel.fat > 0f) {
                    BodyFatErrorType.PP_ERROR_TYPE_NONE
                } else {
                    BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS
                }

            if (bodyFatModel.errorType == BodyFatErrorType.PP_ERROR_TYPE_NONE) {
                println("體重(Kg)=${bodyFatModel.weight}")
                println("身高(cm)=${bodyFatModel.userHeight}")
                println("年齡(歲)=${bodyFatModel.age}")
                println("性別=${bodyFatModel.sex}")
                BodyCompositionRanges.updateFromModel(bodyFatModel)
                fillFromStandards(bodyFatModel)
            } else {
                // The failure branch drops the copied BMI and recomputes it from height and
                // weight, as in the other two paths.
                BodyCompositionRanges.updateFromModel(bodyFatModel)
                bodyFatModel.bmi = BodyCompositionCalc.calcBmi(bodyFatModel.userHeight, bodyFatModel.weight)
                bodyFatModel.bmiList = BodyCompositionRanges.bmiLevelSteps
                bodyFatModel.weightKgList = BodyCompositionRanges.weightBoundaries
            }
        }

        return bodyFatModel
    }
}
