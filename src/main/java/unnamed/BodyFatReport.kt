/*
 * Converts one body-composition reading, a BodyFatModel, into one PPBodyDetailInfoModel per
 * measured quantity, then packs a device-dependent subset of them, with the reading's error name,
 * into a PPBodyDetailInfoModelToJsonVo. All the work happens during construction. The init block
 * first passes the SDK version and range data to BodyDetailInfoBuilder and BodyCompositionRanges.
 * populateModels then calls one create method per property, and buildBodyDetailJson runs last
 * because it reads those properties. Every create method reads the static appContext, so
 * initialize must run before any report is built; otherwise each model property stays null and the
 * JSON list comes out empty.
 */
package unnamed

import android.content.Context
import com.dornenex.ppbase.DeviceCalcuteTypeChecker
import com.dornenex.ppcalculate.data.BodyParam
import com.dornenex.ppcalculate.data.PPBodyDetailInfoModel
import com.dornenex.ppcalculate.data.PPBodyDetailInfoModelToJsonVo
import com.dornenex.ppcalculate.vo.BodyFatErrorType

/**
 * Turns a BodyFatModel into one PPBodyDetailInfoModel per body parameter
 * and assembles the JSON envelope for the parameters the device supports.
 */
class BodyFatReport(fatModel: BodyFatModel) {
    /**
     * Each PPBodyDetailInfoModel property starts null and is assigned once per populateModels
     * call. It stays null if appContext was null when its create method ran. These are public
     * vars, so a caller can replace one after construction. buildBodyDetailJson reads them only
     * while it runs, so a later replacement does not change the already-built bodyDetailJson.
     */
    var bmi: PPBodyDetailInfoModel? = null
    /**
     * The six balance levels, together with the five segment fat levels and five segment muscle
     * levels further down, are filled by populateModels. None of these sixteen is added to any
     * list in buildBodyDetailJson, so callers reach them only through these properties.
     */
    var balanceArmsLevel: PPBodyDetailInfoModel? = null
    var balanceArmLegLevel: PPBodyDetailInfoModel? = null
    var balanceLegsLevel: PPBodyDetailInfoModel? = null
    var balanceFatArmsLevel: PPBodyDetailInfoModel? = null
    var balanceFatArmLegLevel: PPBodyDetailInfoModel? = null
    var balanceFatLegsLevel: PPBodyDetailInfoModel? = null
    /**
     * The standard model is listed by the isAlternate, isAlternate4_1 and isAlternate8 branches of
     * buildBodyDetailJson, but not by the isDirect branch, which is the only difference between
     * the 26-model and 27-model lists.
     */
    var standard: PPBodyDetailInfoModel? = null
    var idealWeight: PPBodyDetailInfoModel? = null
    var bodyControl: PPBodyDetailInfoModel? = null
    var bodyControlLiang: PPBodyDetailInfoModel? = null
    var bodyLbw: PPBodyDetailInfoModel? = null
    /**
     * Holds the envelope built by buildBodyDetailJson. It is assigned last in populateModels and
     * is non-null after construction, even when its list is empty because appContext was missing.
     */
    var bodyDetailJson: PPBodyDetailInfoModelToJsonVo? = null
    var bodyFat: PPBodyDetailInfoModel? = null
    var subcutaneousFat: PPBodyDetailInfoModel? = null
    var visceralFat: PPBodyDetailInfoModel? = null
    /**
     * Segment fat levels are built with emptyList() and true by their create methods and reach
     * callers only through these properties.
     */
    var rightArmFatLevel: PPBodyDetailInfoModel? = null
    var leftArmFatLevel: PPBodyDetailInfoModel? = null
    var trunkFatLevel: PPBodyDetailInfoModel? = null
    var rightLegFatLevel: PPBodyDetailInfoModel? = null
    var leftLegFatLevel: PPBodyDetailInfoModel? = null
    var bodyType: PPBodyDetailInfoModel? = null
    var obesity: PPBodyDetailInfoModel? = null
    var fatGrade: PPBodyDetailInfoModel? = null
    var muscleRate: PPBodyDetailInfoModel? = null
    var proteinPercentage: PPBodyDetailInfoModel? = null
    var water: PPBodyDetailInfoModel? = null
    var muscle: PPBodyDetailInfoModel? = null
    var skeletalMuscleKg: PPBodyDetailInfoModel? = null
    var bodySkeletalKg: PPBodyDetailInfoModel? = null
    var footLen: PPBodyDetailInfoModel? = null
    var whr: PPBodyDetailInfoModel? = null
    var bodyAge: PPBodyDetailInfoModel? = null
    var dci: PPBodyDetailInfoModel? = null
    var bmr: PPBodyDetailInfoModel? = null
    var muscleControl: PPBodyDetailInfoModel? = null
    var bodyScore: PPBodyDetailInfoModel? = null
    var smi: PPBodyDetailInfoModel? = null
    /**
     * Segment muscle levels follow the same pattern as the segment fat levels: emptyList() and
     * true, and no entry in the JSON list.
     */
    var rightArmMuscleLevel: PPBodyDetailInfoModel? = null
    var leftArmMuscleLevel: PPBodyDetailInfoModel? = null
    var trunkMuscleLevel: PPBodyDetailInfoModel? = null
    var rightLegMuscleLevel: PPBodyDetailInfoModel? = null
    var leftLegMuscleLevel: PPBodyDetailInfoModel? = null
    /**
     * These twenty segmental values (muscle rate, muscle kg, fat kg and fat rate for each arm,
     * each leg and the trunk) appear in the JSON list only on the isAlternate8 path. Each one is
     * built with emptyList() and false.
     */
    var muscleRateRightArm: PPBodyDetailInfoModel? = null
    var muscleRateLeftArm: PPBodyDetailInfoModel? = null
    var muscleRateTrunk: PPBodyDetailInfoModel? = null
    var muscleKgLeftArm: PPBodyDetailInfoModel? = null
    var muscleKgRightArm: PPBodyDetailInfoModel? = null
    var muscleKgTrunk: PPBodyDetailInfoModel? = null
    var muscleRateRightLeg: PPBodyDetailInfoModel? = null
    var muscleRateLeftLeg: PPBodyDetailInfoModel? = null
    var muscleKgLeftLeg: PPBodyDetailInfoModel? = null
    var muscleKgRightLeg: PPBodyDetailInfoModel? = null
    var bodyFatKgLeftArm: PPBodyDetailInfoModel? = null
    var bodyFatKgRightArm: PPBodyDetailInfoModel? = null
    var bodyFatKgTrunk: PPBodyDetailInfoModel? = null
    var bodyFatKgLeftLeg: PPBodyDetailInfoModel? = null
    var bodyFatKgRightLeg: PPBodyDetailInfoModel? = null
    var bodyFatRateLeftArm: PPBodyDetailInfoModel? = null
    var bodyFatRateRightArm: PPBodyDetailInfoModel? = null
    var bodyFatRateTrunk: PPBodyDetailInfoModel? = null
    var bodyFatRateLeftLeg: PPBodyDetailInfoModel? = null
    var bodyFatRateRightLeg: PPBodyDetailInfoModel? = null
    /**
     * Extracellular and intracellular water, cell mass, protein kg, water kg, subcutaneous fat kg
     * and, below, mineral kg are listed only by the isAlternate8 branch. The same holds for smi,
     * whr, dci and obesity.
     */
    var waterEcwKg: PPBodyDetailInfoModel? = null
    var waterIcwKg: PPBodyDetailInfoModel? = null
    var cellMassKg: PPBodyDetailInfoModel? = null
    var proteinKg: PPBodyDetailInfoModel? = null
    var waterKg: PPBodyDetailInfoModel? = null
    var bodyFatSubCutKg: PPBodyDetailInfoModel? = null
    var bodyHealth: PPBodyDetailInfoModel? = null
    var bodyFatKg: PPBodyDetailInfoModel? = null
    var weight: PPBodyDetailInfoModel? = null
    var mineralKg: PPBodyDetailInfoModel? = null
    var heart: PPBodyDetailInfoModel? = null
    var bone: PPBodyDetailInfoModel? = null

    /**
     * appContext is a single static slot shared by every BodyFatReport. Each create method reads
     * it at call time, so reports built before initialize runs get null models and an empty JSON
     * list. Reports built afterwards use whatever context was stored last.
     */
    companion object {
        var appContext: Context? = null

        /** Called once at start-up (CalculateKitSdk.initSdk). */
        fun initialize(context: Context) {
            // Storing applicationContext rather than the context passed in keeps an Activity or
            // other short-lived context from being pinned by this static field. A second call
            // simply overwrites the stored value.
            appContext = context.applicationContext
        }
    }

    /**
     * Construction does all the work in one pass. setSdkVersion and updateFromModel are called
     * through the type names, not on an instance, and they run before populateModels. Whatever
     * they set up is therefore in place before the first buildDetailInfo call for this reading.
     */
    init {
        val sdkVersion = fatModel.sdkVersion
        BodyDetailInfoBuilder.setSdkVersion(sdkVersion)
        BodyCompositionRanges.updateFromModel(fatModel)
        populateModels(fatModel)
    }

    /**
     * Rebuilds every model property from fatModel and then rebuilds bodyDetailJson from those
     * properties. It can be called again on an existing report with a new reading. That overwrites
     * every property, but it does not repeat setSdkVersion or updateFromModel, which only the init
     * block calls, so the builder keeps the version and ranges of the reading passed to the
     * constructor.
     */
    fun populateModels(fatModel: BodyFatModel) {
        // Each create method takes its inputs from fatModel and appContext, not from other
        // properties, so the order of these calls does not change their results. Only the final
        // buildBodyDetailJson depends on them having run.
        weight = createWeight(fatModel)
        standard = createStandard(fatModel)
        idealWeight = createIdealWeight(fatModel)
        bodyControl = createBodyControl(fatModel)
        bodyLbw = createBodyLbw(fatModel)
        bodyFat = createBodyFat(fatModel)
        bodyFatKg = createBodyFatKg(fatModel)
        water = createWater(fatModel)
        muscleRate = createMuscleRate(fatModel)
        muscle = createMuscle(fatModel)
        bone = createBone(fatModel)
        bmr = createBmr(fatModel)
        bmi = createBmi(fatModel)
        visceralFat = createVisceralFat(fatModel)
        bodyAge = createPhysicalAge(fatModel)
        proteinPercentage = createProteinPercentage(fatModel)
        bodyType = createBodyType(fatModel)
        bodyScore = createBodyScore(fatModel)
        subcutaneousFat = createBodySubcutaneousFat(fatModel)
        bodySkeletalKg = createBodySkeletal(fatModel)
        skeletalMuscleKg = createSkeletalMuscleKg(fatModel)
        muscleControl = createMuscleControl(fatModel)
        bodyControlLiang = createBodyControlLiang(fatModel)
        fatGrade = createFatGrade(fatModel)
        bodyHealth = createBodyHealth(fatModel)
        heart = createHeart(fatModel)
        waterKg = createWaterKg(fatModel)
        proteinKg = createProteinKg(fatModel)
        bodyFatSubCutKg = createBodyFatSubCutKg(fatModel)
        cellMassKg = createCellMassKg(fatModel)
        dci = createDci(fatModel)
        mineralKg = createMineralKg(fatModel)
        obesity = createObesity(fatModel)
        waterEcwKg = createWaterEcwKg(fatModel)
        waterIcwKg = createWaterIcwKg(fatModel)
        bodyFatKgLeftArm = createBodyFatKgLeftArm(fatModel)
        bodyFatKgLeftLeg = createBodyFatKgLeftLeg(fatModel)
        bodyFatKgRightArm = createBodyFatKgRightArm(fatModel)
        bodyFatKgRightLeg = createBodyFatKgRightLeg(fatModel)
        bodyFatKgTrunk = createBodyFatKgTrunk(fatModel)
        bodyFatRateLeftArm = createBodyFatRateLeftArm(fatModel)
        bodyFatRateLeftLeg = createBodyFatRateLeftLeg(fatModel)
        bodyFatRateRightArm = createBodyFatRateRightArm(fatModel)
        bodyFatRateRightLeg = createBodyFatRateRightLeg(fatModel)
        bodyFatRateTrunk = createBodyFatRateTrunk(fatModel)
        muscleKgLeftArm = createMuscleKgLeftArm(fatModel)
        muscleKgLeftLeg = createMuscleKgLeftLeg(fatModel)
        muscleKgRightArm = createMuscleKgRightArm(fatModel)
        muscleKgRightLeg = createMuscleKgRightLeg(fatModel)
        muscleKgTrunk = createMuscleKgTrunk(fatModel)
        muscleRateLeftArm = createMuscleRateLeftArm(fatModel)
        muscleRateLeftLeg = createMuscleRateLeftLeg(fatModel)
        muscleRateRightArm = createMuscleRateRightArm(fatModel)
        muscleRateRightLeg = createMuscleRateRightLeg(fatModel)
        muscleRateTrunk = createMuscleRateTrunk(fatModel)
        smi = createSmi(fatModel)
        whr = createWhr(fatModel)
        rightArmMuscleLevel = createRightArmMuscleLevel(fatModel)
        leftArmMuscleLevel = createLeftArmMuscleLevel(fatModel)
        trunkMuscleLevel = createTrunkMuscleLevel(fatModel)
        rightLegMuscleLevel = createRightLegMuscleLevel(fatModel)
        leftLegMuscleLevel = createLeftLegMuscleLevel(fatModel)
        rightArmFatLevel = createRightArmFatLevel(fatModel)
        leftArmFatLevel = createLeftArmFatLevel(fatModel)
        trunkFatLevel = createTrunkFatLevel(fatModel)
        rightLegFatLevel = createRightLegFatLevel(fatModel)
        leftLegFatLevel = createLeftLegFatLevel(fatModel)
        balanceArmsLevel = createBalanceArmsLevel(fatModel)
        balanceLegsLevel = createBalanceLegsLevel(fatModel)
        balanceArmLegLevel = createBalanceArmLegLevel(fatModel)
        balanceFatArmsLevel = createBalanceFatArmsLevel(fatModel)
        balanceFatLegsLevel = createBalanceFatLegsLevel(fatModel)
        balanceFatArmLegLevel = createBalanceFatArmLegLevel(fatModel)
        footLen = createFootLen(fatModel)
        // Must stay the last step. buildBodyDetailJson dereferences with !! the properties
        // assigned above, and moving it earlier would make it read null fields and throw.
        bodyDetailJson = buildBodyDetailJson(fatModel)
    }

    /**
     * Chooses which already-built models go into the output list. An error reading gets only
     * weight and BMI. For PP_ERROR_TYPE_NONE, the device calculate type is tested against
     * isAlternate, isAlternate4_1, isDirect, isAlternate8 and isInScale in that order, and the
     * first check that passes picks the list: 27, 27, 26, 58 or 8 models. If none passes, the list
     * gets weight and BMI. Models are added in the order written, and that order is handed
     * unchanged to PPBodyDetailInfoModelToJsonVo.
     */
    fun buildBodyDetailJson(fatModel: BodyFatModel): PPBodyDetailInfoModelToJsonVo {
        val list = ArrayList<PPBodyDetailInfoModel>()
        // The error name is taken before branching, so the envelope carries it on every path. That
        // includes the path where appContext is null and nothing is added.
        val errorType = fatModel.errorType
        val errorTypeName = errorType.name
        // appContext is read once into holder, and every branch adds models only when holder is
        // non-null. The !! dereferences then rely on the create methods, which check the same
        // static field, having produced non-null models. An empty list with a valid error name is
        // the result when no context was set.
        val holder = appContext
        // Only PP_ERROR_TYPE_NONE goes through the device checks. Every other error value falls
        // through to the else branch at the bottom.
        when (fatModel.errorType) {
            BodyFatErrorType.PP_ERROR_TYPE_NONE -> {

                // The device type is reached through safe calls, so a null bodyBaseModel, device
                // or deviceCalcuteType hands null to the checker. Each later check repeats the
                // same chain of calls on fatModel.bodyBaseModel.
                val splitBodyType = DeviceCalcuteTypeChecker.INSTANCE.isAlternate(
                    fatModel.bodyBaseModel?.device?.deviceCalcuteType?.type
                )
                // A false isAlternate moves on to isAlternate4_1. The matching isAlternate case is
                // the outer else further down, which adds 27 models.
                if (!splitBodyType) {
                    val bodyTypeB = DeviceCalcuteTypeChecker.INSTANCE
                    val deviceCalcuteType = fatModel.bodyBaseModel?.device
                    // The nesting is inverted here. A true isAlternate4_1 lands in the else branch
                    // below, whose 27-model list is identical to the isAlternate one. A false
                    // result goes on to isDirect.
                    if (!bodyTypeB.isAlternate4_1(deviceCalcuteType?.deviceCalcuteType?.type)) {
                        val bodyTypeC = DeviceCalcuteTypeChecker.INSTANCE
                        val deviceCalcuteType1 = fatModel.bodyBaseModel?.device
                        // Reached only when isAlternate and isAlternate4_1 both fail and isDirect
                        // passes.
                        if (bodyTypeC.isDirect(deviceCalcuteType1?.deviceCalcuteType?.type)) {
                            if (holder != null) {
                                // The isDirect list has 26 models: the same sequence as the
                                // isAlternate and isAlternate4_1 lists with standard left out.
                                // When adding a model to one of these three lists, check whether
                                // the other two need it too.
                                list.add(weight!!)
                                list.add(heart!!)
                                list.add(bmr!!)
                                list.add(bmi!!)
                                list.add(footLen!!)
                                list.add(bodyFat!!)
                                list.add(bodyFatKg!!)
                                list.add(muscleRate!!)
                                list.add(muscle!!)
                                list.add(proteinPercentage!!)
                                list.add(water!!)
                                list.add(subcutaneousFat!!)
                                list.add(bodySkeletalKg!!)
                                list.add(skeletalMuscleKg!!)
                                list.add(visceralFat!!)
                                list.add(muscleControl!!)
                                list.add(bodyControlLiang!!)
                                list.add(idealWeight!!)
                                list.add(bodyLbw!!)
                                list.add(bodyControl!!)
                                list.add(bone!!)
                                list.add(bodyType!!)
                                list.add(fatGrade!!)
                                list.add(bodyHealth!!)
                                list.add(bodyAge!!)
                                list.add(bodyScore!!)
                            }
                        } else {
                            // isDirect failed, so isAlternate8 decides between the detailed list
                            // and the remaining checks.
                            val singleA = DeviceCalcuteTypeChecker.INSTANCE
                            val entity = fatModel.bodyBaseModel?.device
                            // Reached after the first three checks fail and isAlternate8 passes.
                            if (singleA.isAlternate8(entity?.deviceCalcuteType?.type)) {
                                if (holder != null) {
                                    // The isAlternate8 list has 58 models, the longest of the
                                    // lists. It is the only one with the segmental values, water
                                    // and protein in kg, cell mass, mineral, smi, whr, dci and
                                    // obesity. Segment values are grouped as arms (left then
                                    // right), then legs, then trunk.
                                    list.add(weight!!)
                                    list.add(heart!!)
                                    list.add(bmr!!)
                                    list.add(bmi!!)
                                    list.add(footLen!!)
                                    list.add(bodyFat!!)
                                    list.add(bodyFatKg!!)
                                    list.add(muscleRate!!)
                                    list.add(muscle!!)
                                    list.add(proteinPercentage!!)
                                    list.add(proteinKg!!)
                                    list.add(water!!)
                                    list.add(waterKg!!)
                                    list.add(subcutaneousFat!!)
                                    list.add(bodyFatSubCutKg!!)
                                    list.add(bodyFatRateLeftArm!!)
                                    list.add(bodyFatRateRightArm!!)
                                    list.add(bodyFatKgLeftArm!!)
                                    list.add(bodyFatKgRightArm!!)
                                    list.add(muscleRateLeftArm!!)
                                    list.add(muscleRateRightArm!!)
                                    list.add(muscleKgLeftArm!!)
                                    list.add(muscleKgRightArm!!)
                                    list.add(bodyFatRateLeftLeg!!)
                                    list.add(bodyFatRateRightLeg!!)
                                    list.add(bodyFatKgLeftLeg!!)
                                    list.add(bodyFatKgRightLeg!!)
                                    list.add(muscleRateLeftLeg!!)
                                    list.add(muscleRateRightLeg!!)
                                    list.add(muscleKgLeftLeg!!)
                                    list.add(muscleKgRightLeg!!)
                                    list.add(bodyFatRateTrunk!!)
                                    list.add(bodyFatKgTrunk!!)
                                    list.add(muscleRateTrunk!!)
                                    list.add(muscleKgTrunk!!)
                                    list.add(waterIcwKg!!)
                                    list.add(waterEcwKg!!)
                                    list.add(bodySkeletalKg!!)
                                    list.add(skeletalMuscleKg!!)
                                    list.add(fatGrade!!)
                                    list.add(obesity!!)
                                    list.add(bodyControlLiang!!)
                                    list.add(muscleControl!!)
                                    list.add(bodyControl!!)
                                    list.add(standard!!)
                                    list.add(idealWeight!!)
                                    list.add(bodyLbw!!)
                                    list.add(visceralFat!!)
                                    list.add(bone!!)
                                    list.add(smi!!)
                                    list.add(bodyType!!)
                                    list.add(bodyAge!!)
                                    list.add(bodyHealth!!)
                                    list.add(bodyScore!!)
                                    list.add(cellMassKg!!)
                                    list.add(mineralKg!!)
                                    list.add(whr!!)
                                    list.add(dci!!)
                                }
                            } else {
                                // isAlternate8 failed as well, so isInScale is the last device
                                // check before the two-model fallback.
                                val singleB = DeviceCalcuteTypeChecker.INSTANCE
                                val deviceEntity = fatModel.bodyBaseModel?.device
                                // Reached only when the first four checks fail and isInScale
                                // passes.
                                if (singleB.isInScale(deviceEntity?.deviceCalcuteType?.type)) {
                                    if (holder != null) {
                                        // The isInScale list has eight models: weight, BMI, body
                                        // fat, bone, muscle, visceral fat, water and BMR.
                                        list.add(weight!!)
                                        list.add(bmi!!)
                                        list.add(bodyFat!!)
                                        list.add(bone!!)
                                        list.add(muscle!!)
                                        list.add(visceralFat!!)
                                        list.add(water!!)
                                        list.add(bmr!!)
                                    }
                                } else {

                                    // Any device type that fails all five checks gets weight and
                                    // BMI only, the same pair an error reading gets.
                                    if (holder != null) {
                                        list.add(weight!!)
                                        list.add(bmi!!)
                                    }
                                }
                            }
                        }
                    } else {
                        // The isAlternate4_1 case. It adds the 27-model sequence that includes
                        // standard, in the same order as the isAlternate branch below.
                        if (holder != null) {
                            list.add(weight!!)
                            list.add(heart!!)
                            list.add(bmr!!)
                            list.add(bmi!!)
                            list.add(footLen!!)
                            list.add(bodyFat!!)
                            list.add(bodyFatKg!!)
                            list.add(muscleRate!!)
                            list.add(muscle!!)
                            list.add(proteinPercentage!!)
                            list.add(water!!)
                            list.add(subcutaneousFat!!)
                            list.add(bodySkeletalKg!!)
                            list.add(skeletalMuscleKg!!)
                            list.add(visceralFat!!)
                            list.add(muscleControl!!)
                            list.add(bodyControlLiang!!)
                            list.add(standard!!)
                            list.add(idealWeight!!)
                            list.add(bodyLbw!!)
                            list.add(bodyControl!!)
                            list.add(bone!!)
                            list.add(bodyType!!)
                            list.add(fatGrade!!)
                            list.add(bodyHealth!!)
                            list.add(bodyAge!!)
                            list.add(bodyScore!!)
                        }
                    }
                } else {
                    // The isAlternate case, reached directly from the first check. Its 27 models
                    // match the isAlternate4_1 list entry for entry.
                    if (holder != null) {
                        list.add(weight!!)
                        list.add(heart!!)
                        list.add(bmr!!)
                        list.add(bmi!!)
                        list.add(footLen!!)
                        list.add(bodyFat!!)
                        list.add(bodyFatKg!!)
                        list.add(muscleRate!!)
                        list.add(muscle!!)
                        list.add(proteinPercentage!!)
                        list.add(water!!)
                        list.add(subcutaneousFat!!)
                        list.add(bodySkeletalKg!!)
                        list.add(skeletalMuscleKg!!)
                        list.add(visceralFat!!)
                        list.add(muscleControl!!)
                        list.add(bodyControlLiang!!)
                        list.add(standard!!)
                        list.add(idealWeight!!)
                        list.add(bodyLbw!!)
                        list.add(bodyControl!!)
                        list.add(bone!!)
                        list.add(bodyType!!)
                        list.add(fatGrade!!)
                        list.add(bodyHealth!!)
                        list.add(bodyAge!!)
                        list.add(bodyScore!!)
                    }
                }
            }
            else -> {
                // Error type != none: emit only weight + bmi
                if (holder != null) {
                    list.add(weight!!)
                    list.add(bmi!!)
                }
            }
        }

        // Example: with PP_ERROR_TYPE_NONE, an isInScale device and appContext set, the envelope
        // holds that error's name and eight models. If the same reading arrives before initialize,
        // the envelope holds the name and an empty list.
        return PPBodyDetailInfoModelToJsonVo(errorTypeName, list)
    }

    fun createWeight(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.weight
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_Weight.getRawValue(),
                fatModel.weightKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Standard weight supplies emptyList() and false. Its result is listed by the isAlternate,
     * isAlternate4_1 and isAlternate8 branches, but not by the isDirect branch.
     */
    fun createStandard(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyStandardWeightKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_Bodystandard.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * Ideal weight supplies emptyList() and false and is added by each of the four long device
     * lists.
     */
    fun createIdealWeight(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.idealWeightKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_IdealWeight.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * Control weight supplies null for the list rather than emptyList() as createStandard does.
     * Any difference in how the two are treated is decided inside buildDetailInfo.
     */
    fun createBodyControl(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.controlWeightKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BodyControl.getRawValue(),
                null,
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * The only create method whose arguments depend on the device. An isAlternate8 device gets
     * loseFatWeightKgList and true; every type isAlternate8 rejects gets null and false. The key
     * and the value are the same in both cases.
     */
    fun createBodyLbw(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.loseFatWeightKg
        val ctx =
            appContext
        // The early return covers both device branches below, so neither needs its own context
        // check.
        if (ctx == null) return null
        return if (DeviceCalcuteTypeChecker.INSTANCE.isAlternate8(fatModel.bodyBaseModel?.device?.deviceCalcuteType?.type)) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BodyLBW.getRawValue(),
                fatModel.loseFatWeightKgList,
                value,
                true,
                ctx
            )
        } else {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BodyLBW.getRawValue(),
                null,
                value,
                false,
                ctx
            )
        }
    }

    /**
     * fat and fatList feed BodyParam_BodyFat. Every non-error device list except the
     * weight-and-BMI fallback includes this model.
     */
    fun createBodyFat(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.fat
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BodyFat.getRawValue(),
                fatModel.fatList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Fat mass in kg comes with bodyfatKgList and true. It is listed by the four long device
     * lists, not by isInScale.
     */
    fun createBodyFatKg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyfatKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BodyFatKg.getRawValue(),
                fatModel.bodyfatKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Water percentage passes true but supplies no list (null). createMuscleRate is the other
     * method with this combination.
     */
    fun createWater(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.waterPercentage
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_Water.getRawValue(),
                null,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Muscle percentage uses the same null-list, true combination as water.
     */
    fun createMuscleRate(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.musclePercentage
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_MusRate.getRawValue(),
                null,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Muscle kg comes with muscleKgList. It is listed on every non-error device path except the
     * weight-and-BMI fallback.
     */
    fun createMuscle(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.muscleKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_Mus.getRawValue(),
                fatModel.muscleKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Bone kg comes with boneKgList and true. It is listed on the same paths as muscle.
     */
    fun createBone(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.boneKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_Bone.getRawValue(),
                fatModel.boneKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * BMR comes with bmrList and true. The isInScale list places it last, while the long lists
     * place it third.
     */
    fun createBmr(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bmr
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BMR.getRawValue(),
                fatModel.bmrList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * BMI and weight are the only models added on every path that adds anything, including error
     * readings and devices that fail every check.
     */
    fun createBmi(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bmi
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BMI.getRawValue(),
                fatModel.bmiList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Visceral fat comes with visceralFatList and true and appears in all five device-specific
     * lists.
     */
    fun createVisceralFat(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.visceralFat
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_VisFat.getRawValue(),
                fatModel.visceralFatList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * bodyAge is converted with toFloat, so an age of 35 reaches the builder as 35.0f. The key is
     * BodyParam_physicalAgeValue, while the property holding the result is bodyAge.
     */
    fun createPhysicalAge(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyAge.toFloat()
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_physicalAgeValue.getRawValue(),
                fatModel.bodyAgeList,
                value,
                true,
                ctx
            )
        } else null
    }

    fun createProteinPercentage(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.proteinPercentage
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_proteinPercentage.getRawValue(),
                fatModel.proteinPercentageList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * A null bodyType falls back to 0.0f, so a model is still built and the !! in
     * buildBodyDetailJson does not fail on it. For example, a reading with no body type yields
     * value 0.0f under BodyParam_BodyType.
     */
    fun createBodyType(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        val bodyType = fatModel.bodyType
        var value = bodyType?.type ?: 0.0f
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BodyType.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * bodyScore is converted with toFloat, so a score of 82 is passed as 82.0f, together with
     * bodyScoreList and true.
     */
    fun createBodyScore(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyScore.toFloat()
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BodyScore.getRawValue(),
                fatModel.bodyScoreList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * The percentage form of subcutaneous fat. The kg form, built by createBodyFatSubCutKg, is
     * listed only for isAlternate8 devices, while this one is in all four long lists.
     */
    fun createBodySubcutaneousFat(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatSubCutPercentage
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BodySubcutaneousFat.getRawValue(),
                fatModel.bodyFatSubCutPercentageList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * The property named bodySkeletalKg is filled from fatModel.bodySkeletal and its list under
     * BodyParam_BodySkeletal. Keep this mapping in mind when tracing a displayed value back to the
     * model.
     */
    fun createBodySkeletal(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodySkeletal
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BodySkeletal.getRawValue(),
                fatModel.bodySkeletalList,
                value,
                true,
                ctx
            )
        } else null
    }


    /**
     * Here fatModel.bodySkeletalKg and bodySkeletalKgList feed BodyParam_SkeletalMuscleKg and the
     * skeletalMuscleKg property. fatModel.skeletalMuscleKg itself is read by createWhr.
     */
    fun createSkeletalMuscleKg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodySkeletalKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_SkeletalMuscleKg.getRawValue(),
                fatModel.bodySkeletalKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Muscle control supplies a null list and false, the same shape as createBodyControl.
     */
    fun createMuscleControl(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyMuscleControl
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_MuscleControl.getRawValue(),
                null,
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * The property bodyControlLiang takes fatModel.fatControlKg, with emptyList() and false.
     */
    fun createBodyControlLiang(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.fatControlKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BodyControlLiang.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * The grade's type is converted with toFloat, and a missing grade becomes 0.0f. For example, a
     * type of 2 is passed as 2.0f, and a null fatGrade is passed as 0.0f. Unlike createBodyType
     * and createBodyHealth, this method still passes the model's fatGradeList.
     */
    fun createFatGrade(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        val fatGrade = fatModel.fatGrade
        val type = fatGrade?.type
        val value = type?.toFloat() ?: 0.0f
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_FatGrade.getRawValue(),
                fatModel.fatGradeList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * A null bodyHealth falls back to 0.0f. The method passes emptyList() and false, unlike
     * createBodyType, which passes true.
     */
    fun createBodyHealth(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        val bodyHealth = fatModel.bodyHealth
        val value = bodyHealth?.type ?: 0.0f
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_BodyHealth.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * The value comes from bodyBaseModel.heartRate, not from a field on fatModel itself, while the
     * list does come from fatModel.heartRateList. A missing bodyBaseModel gives 0.0f.
     */
    fun createHeart(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        val bodyBaseModel = fatModel.bodyBaseModel
        val value = bodyBaseModel?.heartRate ?: 0.0f
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_heart.getRawValue(),
                fatModel.heartRateList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Water in kg comes with waterKgList and true. Only the isAlternate8 list includes it.
     */
    fun createWaterKg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.waterKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_waterKg.getRawValue(),
                fatModel.waterKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Protein in kg pairs with proteinKgList. Its percentage counterpart, createProteinPercentage,
     * is in all four long lists, but this one is in the isAlternate8 list only.
     */
    fun createProteinKg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.proteinKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_proteinKg.getRawValue(),
                fatModel.proteinKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Subcutaneous fat in kg comes with bodyFatSubCutKgList and true, and only the isAlternate8
     * list includes it.
     */
    fun createBodyFatSubCutKg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatSubCutKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_bodyFatSubCutKg.getRawValue(),
                fatModel.bodyFatSubCutKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Cell mass comes with cellMassKgList and true. It is one of the entries near the end of the
     * isAlternate8 list.
     */
    fun createCellMassKg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.cellMassKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_cellMassKg.getRawValue(),
                fatModel.cellMassKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * dci supplies emptyList() and false. It is the final model added in the isAlternate8 list.
     */
    fun createDci(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.dci
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_dCI.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * Mineral kg comes with mineralKgList and true, and only the isAlternate8 list includes it.
     */
    fun createMineralKg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.mineralKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_mineralKg.getRawValue(),
                fatModel.mineralKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Obesity comes with obesityList and true. In the isAlternate8 list it sits right after
     * fatGrade.
     */
    fun createObesity(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.obesity
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_obesity.getRawValue(),
                fatModel.obesityList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Extracellular water in kg reads fatModel.waterECWKg and waterECWKgList. The isAlternate8
     * list adds it after the intracellular value.
     */
    fun createWaterEcwKg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.waterECWKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_waterECWKg.getRawValue(),
                fatModel.waterECWKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Intracellular water in kg comes with waterICWKgList and true and is listed only for
     * isAlternate8 devices.
     */
    fun createWaterIcwKg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.waterICWKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_waterICWKg.getRawValue(),
                fatModel.waterICWKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * The twenty segmental methods from here through createMuscleRateTrunk all pass emptyList()
     * and false. They differ only in the fatModel value read and the BodyParam key, so a new
     * segment value can follow any one of them.
     */
    fun createBodyFatKgLeftArm(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatKgLeftArm
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_bodyFatKgLeftArm.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createBodyFatKgLeftLeg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatKgLeftLeg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_bodyFatKgLeftLeg.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createBodyFatKgRightArm(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatKgRightArm
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_bodyFatKgRightArm.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createBodyFatKgRightLeg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatKgRightLeg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_bodyFatKgRightLeg.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createBodyFatKgTrunk(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatKgTrunk
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_bodyFatKgTrunk.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * The fat-rate group reads the percentage fields, where the preceding group reads kilograms.
     * Both sets are added per limb in the isAlternate8 list.
     */
    fun createBodyFatRateLeftArm(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatRateLeftArm
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_bodyFatRateLeftArm.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createBodyFatRateLeftLeg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatRateLeftLeg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_bodyFatRateLeftLeg.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createBodyFatRateRightArm(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatRateRightArm
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_bodyFatRateRightArm.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createBodyFatRateRightLeg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatRateRightLeg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_bodyFatRateRightLeg.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createBodyFatRateTrunk(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.bodyFatRateTrunk
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_bodyFatRateTrunk.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * The muscle-kg group has the same shape as the fat groups above, with one method per arm, per
     * leg and for the trunk.
     */
    fun createMuscleKgLeftArm(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.muscleKgLeftArm
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_muscleKgLeftArm.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createMuscleKgLeftLeg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.muscleKgLeftLeg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_muscleKgLeftLeg.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createMuscleKgRightArm(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.muscleKgRightArm
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_muscleKgRightArm.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createMuscleKgRightLeg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.muscleKgRightLeg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_muscleKgRightLeg.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createMuscleKgTrunk(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.muscleKgTrunk
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_muscleKgTrunk.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * The muscle-rate group completes the twenty segmental methods. Their results appear only in
     * the isAlternate8 list.
     */
    fun createMuscleRateLeftArm(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.muscleRateLeftArm
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_muscleRateLeftArm.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createMuscleRateLeftLeg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.muscleRateLeftLeg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_muscleRateLeftLeg.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createMuscleRateRightArm(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.muscleRateRightArm
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_muscleRateRightArm.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createMuscleRateRightLeg(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.muscleRateRightLeg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_muscleRateRightLeg.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    fun createMuscleRateTrunk(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.muscleRateTrunk
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_muscleRateTrunk.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * The smi model is built from fatModel.leanMassKg and leanMassKgList. It is the only create
     * method that passes a list taken from the model together with false.
     */
    fun createSmi(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.leanMassKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_smi.getRawValue(),
                fatModel.leanMassKgList,
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * The whr model is built from fatModel.skeletalMuscleKg and skeletalMuscleKgList, with true.
     * Only the isAlternate8 list includes it.
     */
    fun createWhr(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.skeletalMuscleKg
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_WHR.getRawValue(),
                fatModel.skeletalMuscleKgList,
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * The ten segment level methods and the six balance methods that follow all pass emptyList()
     * and true. Their results are never placed in the JSON list.
     */
    fun createRightArmMuscleLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.rightArmMuscleLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_rightArmMuscleLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createLeftArmMuscleLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.leftArmMuscleLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_leftArmMuscleLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createTrunkMuscleLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.trunkMuscleLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_trunkMuscleLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createRightLegMuscleLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.rightLegMuscleLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_rightLegMuscleLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createLeftLegMuscleLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.leftLegMuscleLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_leftLegMuscleLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createRightArmFatLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.rightArmFatLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_rightArmFatLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createLeftArmFatLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.leftArmFatLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_leftArmFatLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createTrunkFatLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.trunkFatLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_trunkFatLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createRightLegFatLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.rightLegFatLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_rightLegFatLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createLeftLegFatLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.leftLegFatLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_leftLegFatLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * The balance methods read the corresponding balance fields of the model one to one, keyed by
     * matching BodyParam names.
     */
    fun createBalanceArmsLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.balanceArmsLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_balanceArmsLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createBalanceLegsLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.balanceLegsLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_balanceLegsLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createBalanceArmLegLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.balanceArmLegLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_balanceArmLegLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createBalanceFatArmsLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.balanceFatArmsLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_balanceFatArmsLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createBalanceFatLegsLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.balanceFatLegsLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_balanceFatLegsLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    fun createBalanceFatArmLegLevel(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.balanceFatArmLegLevel
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_balanceFatArmLegLevel.getRawValue(),
                emptyList(),
                value,
                true,
                ctx
            )
        } else null
    }

    /**
     * Foot length supplies emptyList() and false. It is added by the isAlternate, isAlternate4_1,
     * isDirect and isAlternate8 lists, not by isInScale.
     */
    fun createFootLen(fatModel: BodyFatModel): PPBodyDetailInfoModel? {
        var value = fatModel.footLen
        val ctx =
            appContext
        return if (ctx != null) {
            BodyDetailInfoBuilder.buildDetailInfo(
                BodyParam.BodyParam_footLen.getRawValue(),
                emptyList(),
                value,
                false,
                ctx
            )
        } else null
    }

    /**
     * Maps an SDK version string to an ordered parameter array by prefix. It reads no properties
     * and does not depend on appContext. Prefixes are tested top to bottom, so the first match
     * wins. The selection here depends on the version string, while buildBodyDetailJson chooses
     * its list by device type.
     */
    fun bodyParamsFor(sdkVersion: String): Array<BodyParam?> {
        return when {
            // HT_4 and LF_4 share the same 24 parameters. Because this is a prefix test, a version
            // such as "HT_48" also matches here before HT_8 is tried.
            sdkVersion.startsWith("HT_4") || sdkVersion.startsWith("LF_4") -> arrayOf<BodyParam?>(
                BodyParam.BodyParam_Weight,
                BodyParam.BodyParam_BodyFat,
                BodyParam.BodyParam_BMI,
                BodyParam.BodyParam_Mus,
                BodyParam.BodyParam_BMR,
                BodyParam.BodyParam_Water,
                BodyParam.BodyParam_heart,
                BodyParam.BodyParam_BodyFatKg,
                BodyParam.BodyParam_proteinPercentage,
                BodyParam.BodyParam_BodyLBW,
                BodyParam.BodyParam_BodySubcutaneousFat,
                BodyParam.BodyParam_BodySkeletal,
                BodyParam.BodyParam_VisFat,
                BodyParam.BodyParam_MusRate,
                BodyParam.BodyParam_MuscleControl,
                BodyParam.BodyParam_BodyControlLiang,
                BodyParam.BodyParam_Bodystandard,
                BodyParam.BodyParam_BodyControl,
                BodyParam.BodyParam_Bone,
                BodyParam.BodyParam_BodyType,
                BodyParam.BodyParam_FatGrade,
                BodyParam.BodyParam_BodyHealth,
                BodyParam.BodyParam_physicalAgeValue,
                BodyParam.BodyParam_BodyScore
            )
            // HT_8 yields 48 parameters. They interleave segment fat rates with water, cell mass
            // and mineral entries, then list the segment muscle and fat kilograms in arm, arm,
            // trunk, leg, leg order.
            sdkVersion.startsWith("HT_8") -> arrayOf<BodyParam?>(
                BodyParam.BodyParam_Weight,
                BodyParam.BodyParam_BodyFat,
                BodyParam.BodyParam_BMI,
                BodyParam.BodyParam_Mus,
                BodyParam.BodyParam_BMR,
                BodyParam.BodyParam_dCI,
                BodyParam.BodyParam_heart,
                BodyParam.BodyParam_Water,
                BodyParam.BodyParam_proteinPercentage,
                BodyParam.BodyParam_waterKg,
                BodyParam.BodyParam_proteinKg,
                BodyParam.BodyParam_BodyFatKg,
                BodyParam.BodyParam_BodyLBW,
                BodyParam.BodyParam_BodySubcutaneousFat,
                BodyParam.BodyParam_BodySkeletal,
                BodyParam.BodyParam_VisFat,
                BodyParam.BodyParam_Bone,
                BodyParam.BodyParam_bodyFatSubCutKg,
                BodyParam.BodyParam_MusRate,
                BodyParam.BodyParam_bodyFatRateLeftArm,
                BodyParam.BodyParam_waterICWKg,
                BodyParam.BodyParam_bodyFatRateRightArm,
                BodyParam.BodyParam_cellMassKg,
                BodyParam.BodyParam_bodyFatRateTrunk,
                BodyParam.BodyParam_waterECWKg,
                BodyParam.BodyParam_bodyFatRateLeftLeg,
                BodyParam.BodyParam_mineralKg,
                BodyParam.BodyParam_bodyFatRateRightLeg,
                BodyParam.BodyParam_muscleKgLeftArm,
                BodyParam.BodyParam_bodyFatKgLeftArm,
                BodyParam.BodyParam_muscleKgRightArm,
                BodyParam.BodyParam_bodyFatKgRightArm,
                BodyParam.BodyParam_muscleKgTrunk,
                BodyParam.BodyParam_bodyFatKgTrunk,
                BodyParam.BodyParam_muscleKgLeftLeg,
                BodyParam.BodyParam_bodyFatKgLeftLeg,
                BodyParam.BodyParam_muscleKgRightLeg,
                BodyParam.BodyParam_bodyFatKgRightLeg,
                BodyParam.BodyParam_MuscleControl,
                BodyParam.BodyParam_BodyControlLiang,
                BodyParam.BodyParam_Bodystandard,
                BodyParam.BodyParam_BodyControl,
                BodyParam.BodyParam_obesity,
                BodyParam.BodyParam_BodyType,
                BodyParam.BodyParam_FatGrade,
                BodyParam.BodyParam_BodyHealth,
                BodyParam.BodyParam_physicalAgeValue,
                BodyParam.BodyParam_BodyScore
            )
            else -> arrayOf<BodyParam?>(
                BodyParam.BodyParam_Weight,
                BodyParam.BodyParam_BMI
            )
        }
    }
}
