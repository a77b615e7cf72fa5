/*
 * Runs a two-leg, two-frequency impedance body composition calculation and writes its results into
 * a BodyFatModel. calculateBodyComposition loads a BhTwoLegs240 calculator from the base model and
 * the body-fat model, then reads an error code from it. Only on success does it copy the measures,
 * derive kg and percent values and build the reference range lists, finishing with
 * applyStandardRanges. On failure it fills only BMI and its weight and BMI ranges. Both methods
 * share the BodyCompositionRanges object, which is refreshed from the model before any range is
 * read.
 */
package unnamed

import com.zenretor.bh3BodyComposition.BhErrorType
import com.zenretor.bh3BodyComposition.BhPeopleType
import com.zenretor.bh3BodyComposition.BhSex
import com.zenretor.bh3BodyComposition.BhTwoLegs240
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppcalculate.vo.BodyFatErrorType

object TwoChannelBodyFatCalculator {
    /**
     * 计算正常值范围
     */
    fun applyStandardRanges(bodyFatModel: BodyFatModel, twoLegs140: BhTwoLegs240) {
        // BodyCompositionRanges is one shared object, so it is refreshed from this model before
        // any range is read. calculateBodyComposition repeats this refresh.
        val bodyCompositionRanges = BodyCompositionRanges
        bodyCompositionRanges.updateFromModel(bodyFatModel)
        // Gathers the calculator's four body-fat-rate boundary values into one list, which feeds
        // both the fat kg range and the fat percentage range below.
        val allFatList = bodyCompositionRanges.sortedNonNullValues(
            twoLegs140.bhBodyFatRateListUnderFatOrStandardMinus,
            twoLegs140.bhBodyFatRateListStandardMinusOrStandardPlus,
            twoLegs140.bhBodyFatRateListStandardPlusOrOverFat,
            twoLegs140.bhBodyFatRateListOverFatOrObese
        )
        val allSMMList = bodyCompositionRanges.sortedNonNullValues(
            twoLegs140.bhSkeletalMuscleKgListUnderOrStandard,
            twoLegs140.bhSkeletalMuscleKgListStandardOrExcellent
        )
        val allProteins = bodyCompositionRanges.sortedNonNullValues(
            twoLegs140.bhProteinRateListUnderOrStandard,
            twoLegs140.bhProteinRateListStandardOrExcellent
        )
        val allSubFatRates = bodyCompositionRanges.sortedNonNullValues(
            twoLegs140.bhBodyFatSubCutRateListUnderOrStandard,
            twoLegs140.bhBodyFatSubCutRateListStandardOrOver
        )
        // Only one BMR boundary is supplied, and it is converted to Float to match the other
        // boundary values.
        val allBMRs = bodyCompositionRanges.sortedNonNullValues(
            twoLegs140.bhBMRListUnderOrStandard.toFloat()
        )

        bodyFatModel.weightKgList = bodyCompositionRanges.weightBoundaries
        // Each boundary list is used in pairs: the call with true fills the Kg field and the call
        // with false fills the percentage field. The pairs below follow the same pattern.
        bodyFatModel.bodyfatKgList = bodyCompositionRanges.clampFatRange(allFatList, true)
        bodyFatModel.fatList = bodyCompositionRanges.clampFatRange(allFatList, false)
        bodyFatModel.bodySkeletalList = bodyCompositionRanges.clampWaterRange(allSMMList, false)
        bodyFatModel.bodySkeletalKgList = bodyCompositionRanges.clampWaterRange(allSMMList, true)
        bodyFatModel.proteinPercentageList = bodyCompositionRanges.clampVisceralFatRange(allProteins, false)
        bodyFatModel.proteinKgList = bodyCompositionRanges.clampVisceralFatRange(allProteins, true)
        bodyFatModel.bodyFatSubCutPercentageList = bodyCompositionRanges.clampProteinRange(allSubFatRates, false)
        bodyFatModel.bodyFatSubCutKgList = bodyCompositionRanges.clampProteinRange(allSubFatRates, true)
        // heartRateList is filled from the shared object's fatRateBoundaries, not from calculator
        // output.
        bodyFatModel.heartRateList = bodyCompositionRanges.fatRateBoundaries
        bodyFatModel.bmrList = bodyCompositionRanges.clampWeightRange(allBMRs)
        bodyFatModel.visceralFatList = bodyCompositionRanges.lowRangeSteps
        // The health ranges and the fat-grade ranges are left empty for this calculator.
        bodyFatModel.bodyHealthList = emptyList()
        bodyFatModel.bodyAgeList = bodyCompositionRanges.ageBasedSteps
        bodyFatModel.bodyScoreList = bodyCompositionRanges.sixtyToHundred
        bodyFatModel.fatGradeList = emptyList()
    }


    /**
     * 计算体成分
     */
    fun calculateBodyComposition(bodyBaseModel: PPBodyBaseModel, bodyFatModel: BodyFatModel) {
        // A fresh calculator is made on every call, so no calculator state carries over between
        // measurements.
        val body = BhTwoLegs240()
        // The base model's secret is handed to the calculator before any measurement input.
        body.secret = bodyBaseModel.secret
        //sdk版本号
        bodyFatModel.sdkVersion = "HT_4_2Channel_${body.sdkVersion}"

        body.bhAge = bodyFatModel.age
        body.bhHeightCm = PPUtil.keepPoint1f(bodyFatModel.userHeight.toFloat())
        body.bhWeightKg = bodyFatModel.weight
        // Any gender other than male is sent as female. Sex and people type both travel as enum
        // ordinals.
        val sex = if (bodyFatModel.sex == PPUserGender.PPUserGenderMale) BhSex.MALE else BhSex.FEMALE
        body.bhSex = sex.ordinal
        // Athlete mode applies only when a user is present and its flag is true. A null user
        // counts as normal.
        body.bhPeopleType = (if (bodyBaseModel.user?.isAthleteMode == true) BhPeopleType.ATHLETE else BhPeopleType.NORMAL).ordinal
        body.bhZTwoLegsEnCode50Khz = bodyBaseModel.impedance
        // When no 100 kHz impedance was supplied (0), the 50 kHz value is reused. It is written
        // back into the base model, so callers see the substituted value afterwards.
        if (bodyBaseModel.impedance100EnCode == 0L) {
            bodyBaseModel.impedance100EnCode = bodyBaseModel.impedance
        }
        body.bhZTwoLegsEnCode100Khz = bodyBaseModel.impedance100EnCode
        // Reading bodyComposition runs the calculation. The returned Int is then used as an index
        // into the BhErrorType values.
        val errorCode = body.bodyComposition
        println("errorCode=$errorCode")

        var erropType: BhErrorType
        try {
            // An out-of-range code throws here. The catch logs setup guidance for the secret and
            // falls back to BhErrorType.HOME.
            erropType = BhErrorType.values()[errorCode]
            println("错误信息：" + erropType)
        } catch (e: Exception) {
            println("错误信息：Section Exception $errorCode ")
            Logger.e("错误信息：Section Exception $errorCode ")
            Logger.e(
                "\n" +
                        "Secret获取和配置：\n" +
                        "你需要提供根据你的应用的包名去生成对应的secret，具体流程如下：\n" +
                        "- 将你的应用包名通过邮件发送给service@scale-vendor.example，\n" +
                        "- 等邮件回复，你会收到独属于你自己的secret.xlsx\n" +
                        "- 将拿到的secret.xlsx中的secret一一替换SecretManager中的secret.算法不同Secret可能不同\n" +
                        "- 将PPBasicCalculateKit作为lib引入到你的项目中，"
            )
            erropType = BhErrorType.HOME
        }
        bodyFatModel.errorType = BodyCompositionCalc.toErrorType(erropType)
        // A non-positive 50 kHz impedance overrides whatever the calculator reported with the
        // two-legs impedance error. For example, impedance 0 still fails even when the code maps
        // to no error.
        if ( bodyBaseModel.impedance <=0) {
            bodyFatModel.errorType =
                BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS
        }
        println("erropType：" + erropType)
        println(body.sdkVersion)
        println("Weight(Kg)=" + body.bhWeightKg)
        println("Height(cm)=" + body.bhHeightCm)
        println("Age=" + body.bhAge)
        println("Sex=" + BhSex.values()[body.bhSex])
        println("PeopleType=" + body.bhPeopleType)
        println("bhZTwoLegsEnCode50Khz=" + body.bhZTwoLegsEnCode50Khz)
        println("bhZTwoLegsEnCode100Khz=" + body.bhZTwoLegsEnCode100Khz)
        println("bhZTwoLegsDeCode50Khz(Ω)=" + body.bhZTwoLegsDeCode50Khz)
        println("bhZTwoLegsDeCode100Khz(Ω)=" + body.bhZTwoLegsDeCode100Khz)
        println("bodyFatModel.errorType=" + bodyFatModel.errorType)

        // Results are copied only when no error remains. Otherwise the else branch fills only BMI
        // and its ranges.
        if (bodyFatModel.errorType == BodyFatErrorType.PP_ERROR_TYPE_NONE) {

            //bhWaterRate 体水分率
            println("bhWaterRate=" + body.bhWaterRate)
            println("BodyType=" + body.bhBodyType)
            println("BodyFat=" + body.bhBodyFatRate)
            println("bhBMI=" + body.bhBMI)
            println("bhBodyFatSubCutRate=" + body.bhBodyFatSubCutRate)
            println("bhMuscleKg=" + body.bhMuscleKg)
            println("bhBoneKg=" + body.bhBoneKg)
            println("bhBodyFatKg=" + body.bhBodyFatKg)
            println("bhBodyFatFreeMassKg=" + body.bhBodyFatFreeMassKg)

            println("bhMuscleRate=" + body.bhMuscleRate)
            println("bhSkeletalMuscleKg=" + body.bhSkeletalMuscleKg)
            println("bhBodyScore=" + body.bhBodyScore)
            println("bhVFAL=" + body.bhVFAL)
            println("bhIdealWeightKg=" + body.bhIdealWeightKg)
            println("bhProteinRate=" + body.bhProteinRate)
            println("bhSkeletalMuscleKg=" + body.bhSkeletalMuscleKg)
            println("bhBodyAge=" + body.bhBodyAge)
            // Decoded impedances are written back to the base model: the 50 kHz value to
            // zTwoLegsDeCode and the 100 kHz value to zCorrection.
            bodyBaseModel.zTwoLegsDeCode = body.bhZTwoLegsDeCode50Khz
            bodyBaseModel.zCorrection = body.bhZTwoLegsDeCode100Khz
            bodyFatModel.proteinPercentage = body.bhProteinRate
            bodyFatModel.idealWeightKg = body.bhIdealWeightKg
            val bhBMI = body.bhBMI
            // BMI is floored at 10, so a computed 8.4 is stored as 10.
            bodyFatModel.bmi = if (bhBMI >= 10f) bhBMI else 10f
            bodyFatModel.bmr = body.bhBMR
            bodyFatModel.visceralFat = body.bhVFAL
            bodyFatModel.boneKg = body.bhBoneKg

            // The calculator's fat rate passes through calcFatPercentage together with the
            // device's calculate type. When no device is set, the type defaults to
            // PPDeviceCalcuteTypeAlternate4_1.
            bodyFatModel.fat = BodyCompositionCalc.calcFatPercentage(
                body.bhBodyFatRate,
                bodyFatModel.sex,
                bodyBaseModel.device?.deviceCalcuteType
                    ?: PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1
            )
            bodyFatModel.waterPercentage = body.bhWaterRate
            bodyFatModel.muscleKg = body.bhMuscleKg
            bodyFatModel.bodyScore = body.bhBodyScore
            bodyFatModel.musclePercentage = body.bhMuscleRate
            bodyFatModel.bodySkeletalKg = body.bhSkeletalMuscleKg
            // Skeletal muscle percentage is derived from its kg value and the weight: 28 kg at a
            // weight of 70 kg gives 40.
            bodyFatModel.bodySkeletal =
                bodyFatModel.bodySkeletalKg / bodyFatModel.weight * 100
            // Fat mass comes from the adjusted fat percentage, not from bhBodyFatKg: 70 kg at 20
            // gives 14 kg. loseFatWeightKg below then becomes 70 - 14 = 56.
            bodyFatModel.bodyfatKg = bodyFatModel.weight * (bodyFatModel.fat * 0.01f)


            val bodyCompositionRanges = BodyCompositionRanges
            // Refreshed here, after the fields above have been assigned and before any range below
            // is read.
            bodyCompositionRanges.updateFromModel(bodyFatModel)
            val allMuscleKgList = bodyCompositionRanges.sortedNonNullValues(
                body.bhMuscleKgListUnderOrStandard,
                body.bhMuscleKgListStandardOrExcellent
            )
            // The muscle boundaries are used twice: with true for muscleKgList and, further down,
            // with false for musclePercentageList.
            bodyFatModel.muscleKgList = bodyCompositionRanges.clampBmrRange(allMuscleKgList, true)
            // calcBodyType takes the whole model, so it is placed after the fat, muscle and weight
            // fields are filled.
            bodyFatModel.bodyType = BodyCompositionCalc.calcBodyType(bodyFatModel)
            //计算理想体重
            bodyFatModel.bodyStandardWeightKg = body.bhIdealWeightKg

            bodyFatModel.idealWeightKg = body.bhIdealWeightKg
            bodyFatModel.loseFatWeightKg = (bodyFatModel.weight - bodyFatModel.bodyfatKg)
            //体重控制量
            bodyFatModel.controlWeightKg = BodyCompositionCalc.subtractDecimal(bodyFatModel.weight, body.bhIdealWeightKg)
            //脂肪控制量
            bodyFatModel.fatControlKg = BodyCompositionCalc.calcBodyFat(
                bodyFatModel.bodyfatKg,
                bodyFatModel.sex,
                bodyFatModel.bmi,
                bodyFatModel.age
            )
            //肌肉控制量
            bodyFatModel.bodyMuscleControl = BodyCompositionCalc.calcWeightGap(
                bodyFatModel.sex,
                bodyFatModel.userHeight,
                bodyFatModel.muscleKg,
                body.bhIdealWeightKg
            )

            //皮下脂肪率
            bodyFatModel.bodyFatSubCutPercentage = bodyFatModel.fat * 2 / 3
            //肥胖等级
            bodyFatModel.fatGrade = BodyCompositionCalc.calcBodyFatGrade(bodyFatModel.bmi)
            //身体健康状况
            bodyFatModel.bodyHealth = BodyCompositionCalc.calcBodyHealth(bodyFatModel.bodyScore)

            //身体年龄
            bodyFatModel.bodyAge = selectBodyAge(bodyFatModel, body)

            //bmi 正常范围
            bodyFatModel.bmiList = bodyCompositionRanges.bmiLevelSteps
            // Gathers the same two muscle boundaries as allMuscleKgList again, this time for the
            // percentage list.
            val allMuscleList = bodyCompositionRanges.sortedNonNullValues(
                body.bhMuscleKgListUnderOrStandard,
                body.bhMuscleKgListStandardOrExcellent
            )
            bodyFatModel.musclePercentageList = bodyCompositionRanges.clampBmrRange(allMuscleList, false)
            val allWaterKgList = bodyCompositionRanges.sortedNonNullValues(
                body.bhWaterRateListUnderOrStandard,
                body.bhWaterRateListStandardOrExcellent
            )
            // Water boundaries come from rate lists. The false call fills the water percentage
            // list and the true call fills the water kg list.
            bodyFatModel.waterPercentageList = bodyCompositionRanges.clampMuscleRatioRange(allWaterKgList, false)
            bodyFatModel.waterKgList = bodyCompositionRanges.clampMuscleRatioRange(allWaterKgList, true)
            val allBoneKgList = bodyCompositionRanges.sortedNonNullValues(
                body.bhBoneKgListUnderOrStandard,
                body.bhBoneKgListStandardOrExcellent
            )
            // The bone range takes only the boundary list, with no kg or percent flag.
            bodyFatModel.boneKgList = bodyCompositionRanges.clampBoneRange(allBoneKgList)

            // Runs last and reassigns weightKgList, fatList, bodyfatKgList and the other standard
            // range lists from the calculator's boundaries.
            applyStandardRanges(bodyFatModel, body)
        } else {//异常情况
            val bodyCompositionRanges = BodyCompositionRanges
            bodyCompositionRanges.updateFromModel(bodyFatModel)
            // On error, only BMI is recomputed, from height and weight, together with its BMI and
            // weight ranges. All other outputs keep whatever values they already had.
            bodyFatModel.bmi = BodyCompositionCalc.calcBmi(bodyFatModel.userHeight, bodyFatModel.weight)
            bodyFatModel.bmiList = bodyCompositionRanges.bmiLevelSteps
            bodyFatModel.weightKgList = bodyCompositionRanges.weightBoundaries
        }
    }

    /**
     * Chooses the body age source from bodyAgeType. A value of 1 uses adjustScore on BMI and age.
     * A value of 2, any other value, or a missing base model uses the calculator's bhBodyAge.
     */
    fun selectBodyAge(bodyFatModel: BodyFatModel, body: BhTwoLegs240): Int {
        return when (bodyFatModel.bodyBaseModel?.bodyAgeType ?: 0) {
            1 -> BodyCompositionCalc.adjustScore(bodyFatModel.bmi, bodyFatModel.age)
            2 -> body.bhBodyAge
            else -> body.bhBodyAge
        }
    }
}
