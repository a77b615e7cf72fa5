/*
 * Holds one body-composition result built from a PPBodyBaseModel. Construction does all the work:
 * the property initializers run first with fallback defaults, then the init block at the end
 * copies the user's sex, height and age, plus weight, foot length and heart rate, from the raw
 * model. It then passes itself with the raw and optional previous model to
 * BodyFatDispatcher.calculateBodyFat and logs the resulting state. The metric fields are not
 * assigned anywhere in this class, so they stay zero, null or empty unless outside code writes
 * them. toString chooses which fields to print from the device's calculation type.
 */
package unnamed

import com.dornenex.ppbase.DeviceCalculateTypeUtils
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppcalculate.vo.BodyFatErrorType
import com.dornenex.ppcalculate.vo.PPBodyDetailType
import com.dornenex.ppcalculate.vo.PPBodyFatGrade
import com.dornenex.ppcalculate.vo.PPBodyHealthAssessment

/**
 * Neither constructor parameter is a property. bodyBaseModel is copied into the field of the same
 * name in init, and prevModel is only forwarded to the dispatcher. Because the class is open, any
 * subclass's own properties are still uninitialized while this constructor runs the calculation
 * and calls toString.
 */
open class BodyFatModel(bodyBaseModel: PPBodyBaseModel, prevModel: PPBodyBaseModel? = null) {

    /**
     * Declared above the initializers that read it, so during construction they see null and take
     * their fallbacks: female, 100 cm, age 0, weight 0f, heart rate 0, foot length 0. The init
     * block then overwrites all of them. It is nullable only for that window, because every
     * constructor path assigns a non-null value before the dispatcher runs.
     */
    var bodyBaseModel: PPBodyBaseModel? = null

    /** 数据解析的SDK版本号 */
    var sdkVersion: String? = null
    /** 性别 */
    var sex: PPUserGender = this.bodyBaseModel?.user?.sex ?: PPUserGender.PPUserGenderFemale
    /** 身高，单位cm */
    var userHeight = this.bodyBaseModel?.user?.userHeight ?: 100
    /** sex and userHeight under the names the range helpers and BodyFatHelper read */
    val gender: PPUserGender get() = sex
    /**
     * These are getters over sex and userHeight, not copies, so a later assignment to either
     * backing var shows up here immediately.
     */
    val height: Int get() = userHeight
    /** 年龄 */
    var age = this.bodyBaseModel?.user?.age ?: 0
    /** 错误类型 */
    var errorType: BodyFatErrorType = BodyFatErrorType.PP_ERROR_TYPE_NONE

    /** 体重，单位 kg */
    var weight: Float = (this.bodyBaseModel?.weight ?: 0) / 100f
    /** 体重值列表 */
    var weightKgList: List<Float>? = null

    /** 脂肪，单位%*/
    var fat: Float = 0F
    /** 脂肪列表  */
    var fatList: List<Float>? = null


    /** bmi */
    var bmi: Float = 0f
    /** bmi列表 */
    var bmiList: List<Float>? = null


    /** 脂肪量，单位kg */
    var bodyfatKg: Float = 0f
    /** 脂肪量列表 */
    var bodyfatKgList: List<Float>? = null


    /** 肌肉率，单位% */
    var musclePercentage: Float = 0f
    /** 肌肉率列表 */
    var musclePercentageList: List<Float>? = null


    /** 肌肉量，单位kg */
    var muscleKg: Float = 0f
    /** 肌肉量列表 */
    var muscleKgList: List<Float>? = null


    /** 骨骼肌含量，单位%*/
    var bodySkeletal: Float = 0f
    /** 骨骼肌列表 */
    var bodySkeletalList: List<Float>? = null


    /** 骨骼肌含量，单位kg */
    var bodySkeletalKg: Float = 0f
    /** 骨骼肌列表 */
    var bodySkeletalKgList: List<Float>? = null


    /** 水分含量 % */
    var waterPercentage: Float = 0f
    /** 水分列表 */
    var waterPercentageList: List<Float>? = null


    /** 水分含量 kg */
    var waterKg: Float = 0f
    /** 水分列表 */
    var waterKgList: List<Float>? = null


    /** 蛋白质含量 %*/
    var proteinPercentage: Float = 0f
    /** 蛋白质列表 */
    var proteinPercentageList: List<Float>? = null


    /** 蛋白质含量 kg*/
    var proteinKg: Float = 0f
    /** 蛋白质列表 */
    var proteinKgList: List<Float>? = null


    /** 去脂体重 kg*/
    var loseFatWeightKg: Float = 0f
    /** 去脂体重列表 */
    var loseFatWeightKgList: List<Float>? = null

    /** 皮下脂肪率 % */
    var bodyFatSubCutPercentage: Float = 0f
    /** 皮下脂肪率列表 */
    var bodyFatSubCutPercentageList: List<Float>? = null

    /** 皮下脂肪量 kg */
    var bodyFatSubCutKg: Float = 0f
    /** 皮下脂肪量列表 */
    var bodyFatSubCutKgList: List<Float>? = null


    /** 心率 */
    var heartRate = this.bodyBaseModel?.heartRate ?: 0
    /** 心率列表 */
    var heartRateList: List<Float>? = null


    /** 脚长 */
    var footLen = this.bodyBaseModel?.footLen ?: 0

    /** 基础代谢 */
    var bmr = 0
    /** 基础代谢列表 */
    var bmrList: List<Float>? = null


    /** 内脏脂肪指数 */
    var visceralFat = 0
    /** 内脏脂肪指数列表 */
    var visceralFatList: List<Float>? = null

    /** 骨量，单位kg*/
    var boneKg: Float = 0f
    /** 骨量列表 */
    var boneKgList: List<Float>? = null

    /** 肌肉控制量*/
    var bodyMuscleControl: Float = 0f

    /** 脂肪控制量，单位kg*/
    var fatControlKg: Float = 0f

    /** 标准体重*/
    var bodyStandardWeightKg: Float = 0f

    /** 理想体重*/
    var idealWeightKg: Float = 0f

    /** 体重控制*/
    var controlWeightKg: Float = 0f

    /** 体型*/
    var bodyType: PPBodyDetailType? = null

    /** 脂肪等级 */
    var fatGrade: PPBodyFatGrade? = null

    /** 脂肪等级列表 */
    var fatGradeList: List<Float>? = null


    /** 身体健康评级 */
    var bodyHealth: PPBodyHealthAssessment? = null

    /** 身体健康评级列表 */
    var bodyHealthList: List<Float>? = null

    /** 身体年龄 */
    var bodyAge = 0
    /**
     * Only the fallback branch of toString prints this list; the basic and segmental branches show
     * just the scalar bodyAge.
     */
    var bodyAgeList: List<Float>? = null


    /** 身体评分*/
    var bodyScore = 0
    /**
     * As with bodyAgeList, only the fallback branch of toString prints this; the other two
     * branches show only the scalar bodyScore.
     */
    var bodyScoreList: List<Float>? = null

    /** 细胞群体量 */
    var cellMassKgList: List<Float> = emptyList()
    /** 细胞群体量 */
    var cellMassKg: Float = 0f

    /** DCI */
    var dci: Int = 0

    /** 无机盐 (矿物质)*/
    var mineralKgList: List<Float> = emptyList()
    /** 无机盐 (矿物质)*/
    var mineralKg: Float = 0f

    /** 肥胖度*/
    var obesity: Float = 0f
    /** 肥胖度*/
    var obesityList: List<Float> = emptyList()

    /** 细胞外液含量*/
    var waterECWKgList: List<Float> = emptyList()
    /** 细胞外液含量*/
    var waterECWKg: Float = 0f

    /** 细胞内液含量*/
    var waterICWKgList: List<Float> = emptyList()
    /** 细胞内液含量*/
    var waterICWKg: Float = 0f

    /** 瘦体重 去脂体重*/
    var leanMassKgList: List<Float> = emptyList()
    /** 瘦体重 去脂体重*/
    var leanMassKg: Float = 0f

    /** 骨骼肌量*/
    var skeletalMuscleKgList: List<Float> = emptyList()
    /** 骨骼肌量*/
    var skeletalMuscleKg: Float = 0f

    /** 部位相关数据*/
    /** 左手脂肪取值*/
    var bodyFatKgLeftArm: Float = 0f
    /** 左腿脂肪取值*/
    var bodyFatKgLeftLeg: Float = 0f
    /** 右手脂肪取值*/
    var bodyFatKgRightArm: Float = 0f
    /** 右腿脂肪取值*/
    var bodyFatKgRightLeg: Float = 0f
    /** 躯干脂肪取值*/
    var bodyFatKgTrunk: Float = 0f
    /** 左手脂肪率*/
    var bodyFatRateLeftArm: Float = 0f
    /** 左腿脂肪率*/
    var bodyFatRateLeftLeg: Float = 0f
    /** 右手脂肪率*/
    var bodyFatRateRightArm: Float = 0f
    /** 右腿脂肪率*/
    var bodyFatRateRightLeg: Float = 0f
    /** 躯干脂肪率*/
    var bodyFatRateTrunk: Float = 0f
    /** 左手肌肉量*/
    var muscleKgLeftArm: Float = 0f
    /** 左腿肌肉量*/
    var muscleKgLeftLeg: Float = 0f
    /** 右手肌肉量*/
    var muscleKgRightArm: Float = 0f
    /** 右腿肌肉量*/
    var muscleKgRightLeg: Float = 0f
    /** 躯干肌肉量*/
    var muscleKgTrunk: Float = 0f
    /** 左手肌肉率*/
    var muscleRateLeftArm: Float = 0f
    /** 左腿肌肉率*/
    var muscleRateLeftLeg: Float = 0f
    /** 右手肌肉率*/
    var muscleRateRightArm: Float = 0f
    /** 右腿肌肉率*/
    var muscleRateRightLeg: Float = 0f
    /** 躯干肌肉率*/
    var muscleRateTrunk: Float = 0f
    /** 右手肌肉等级*/
    var rightArmMuscleLevel: Int = 0
    /** 左手肌肉等级*/
    var leftArmMuscleLevel: Int = 0
    /** 躯干肌肉等级*/
    var trunkMuscleLevel: Int = 0
    /** 右腿肌肉等级*/
    var rightLegMuscleLevel: Int = 0
    /** 左腿肌肉等级*/
    var leftLegMuscleLevel: Int = 0
    /** 右手脂肪等级*/
    var rightArmFatLevel: Int = 0
    /** 左手脂肪等级*/
    var leftArmFatLevel: Int = 0
    /** 躯干脂肪等级*/
    var trunkFatLevel: Int = 0
    /** 右腿脂肪等级*/
    var rightLegFatLevel: Int = 0
    /** 左腿脂肪等级*/
    var leftLegFatLevel: Int = 0
    /** 手部均衡相关*/
    var balanceArmsLevel: Int = 0
    /** 腿部均衡相关*/
    var balanceLegsLevel: Int = 0
    /** 腿手组合均衡相关*/
    var balanceArmLegLevel: Int = 0
    /** 手部脂肪相关*/
    var balanceFatArmsLevel: Int = 0
    /** 腿部脂肪相关*/
    var balanceFatLegsLevel: Int = 0
    /** 腿手部脂肪相关*/
    var balanceFatArmLegLevel: Int = 0
    /** 站姿分析时长*/
    var standTime: Int = 0

    /**
     * No code in this class assigns, reads or prints this field, and toString leaves it out in
     * every branch. It therefore stays null unless code outside the class sets it.
     */
    @Deprecated("\u540e\u7eed\u8be5\u5b57\u6bb5\u653e\u5728\u5916\u90e8\u81ea\u884c\u8ba1\u7b97\u548c\u5b58\u50a8\uff0c\u6b64\u5904\u4e0d\u518d\u63d0\u4f9b\u5b57\u6bb5")
    var bodyFatReport: BodyFatReport? = null

    /**
     *
     * init with the data model
     *
     * @param bodyBaseModel     bodyBaseModel
     * @param prevModel         prevModel
     */
    fun initWithUserModel(bodyBaseModel: PPBodyBaseModel, prevModel: PPBodyBaseModel? = null) {
        //这边(heartRate心率)要重新复制
        this.heartRate = bodyBaseModel.heartRate

        // Runs with this model already holding the copied inputs, and with every metric field
        // still at its declared default. The previous model may be null, which is the default both
        // here and in the constructor. Anything the dispatcher writes into this object is what the
        // log line below reports.
        BodyFatDispatcher.calculateBodyFat(bodyBaseModel, this, prevModel)
        // Logged after the calculation, so the output reflects computed values rather than
        // defaults. The branch toString takes depends on bodyBaseModel, which this method does not
        // change.
        Logger.d(toString())
    }

    /**
     * The choice is driven by bodyBaseModel?.device?.deviceCalcuteType?.type. A null anywhere in
     * that chain passes null to both DeviceCalculateTypeUtils checks, and if neither check accepts
     * it the fallback branch is used.
     */
    override fun toString(): String {
        // This check runs before the segmental one, so a type that both checks accepted would get
        // the short basic output.
        if (DeviceCalculateTypeUtils.isBasicCalculateType(bodyBaseModel?.device?.deviceCalcuteType?.type)) {
            // Prints only the scalar inputs plus weight, BMI, fat, muscle kg, water, BMR, bone,
            // body age and visceral fat. It prints no lists and no per-segment fields, even if the
            // dispatcher filled them.
            return "PPBodyFatModel(" +
                    "ppBodyBaseModel=$bodyBaseModel," +
                    "\nppSDKVersion=$sdkVersion, " +
                    "\nppSex=$sex, " +
                    "\nppHeightCm=$userHeight, " +
                    "\nppAge=$age, " +
                    "\nerrorType=$errorType, " +
                    "\nppWeightKg=$weight, " +
                    "\nppBMI=$bmi, " +
                    "\nppFat=$fat, " +
                    "\nppMuscleKg=$muscleKg, " +
                    "\nppWaterPercentage=$waterPercentage, " +
                    "\nppWaterKg=$waterKg, " +
                    "\nppBMR=$bmr, " +
                    "\nppBoneKg=$boneKg, " +
                    "\nppBodyAge=$bodyAge, " +
                    "\nppVisceralFat=$visceralFat" +
                    ")"
        } else if (DeviceCalculateTypeUtils.isSegmentalCalculateType(bodyBaseModel?.device?.deviceCalcuteType?.type)) {
            // 含部位数据的计算类型
            return "PPBodyFatModel(" +
                    "ppBodyBaseModel=$bodyBaseModel," +
                    "\nppSDKVersion=$sdkVersion, " +
                    "\nppSex=$sex, " +
                    "\nppHeightCm=$userHeight, " +
                    "\nppAge=$age, " +
                    "\nerrorType=$errorType, " +
                    "\nppWeightKg=$weight, " +
                    "\nppBMI=$bmi, " +
                    "\nppFat=$fat, " +
                    "\nppBodyfatKg=$bodyfatKg, " +
                    "\nppMusclePercentage=$musclePercentage, " +
                    "\nppMuscleKg=$muscleKg, " +
                    "\nppBodySkeletal=$bodySkeletal, " +
                    "\nppBodySkeletalKg=$bodySkeletalKg, " +
                    "\nppWaterPercentage=$waterPercentage, " +
                    "\nppWaterKg=$waterKg, " +
                    "\nppProteinPercentage=$proteinPercentage, " +
                    "\nppProteinKg=$proteinKg, " +
                    "\nppLoseFatWeightKg=$loseFatWeightKg, " +
                    "\nppBodyFatSubCutPercentage=$bodyFatSubCutPercentage, " +
                    "\nppBodyFatSubCutKg=$bodyFatSubCutKg, " +
                    "\nppHeartRate=$heartRate, " +
                    "\nppFootLen=$footLen, " +
                    "\nppBMR=$bmr, " +
                    "\nppVisceralFat=$visceralFat, " +
                    "\nppBoneKg=$boneKg, " +
                    "\nppBodyMuscleControl=$bodyMuscleControl, " +
                    "\nppFatControlKg=$fatControlKg, " +
                    "\nppBodyStandardWeightKg=$bodyStandardWeightKg, " +
                    "\nppIdealWeightKg=$idealWeightKg, " +
                    "\nppControlWeightKg=$controlWeightKg, " +
                    "\nppBodyType=$bodyType, " +
                    "\nppFatGrade=$fatGrade, " +
                    "\nppBodyHealth=$bodyHealth, " +
                    "\nppBodyAge=$bodyAge, " +
                    "\nppBodyScore=$bodyScore, " +
                    "\nppCellMassKg=$cellMassKg, " +
                    "\nppDCI=$dci, " +
                    "\nppMineralKg=$mineralKg, " +
                    "\nppObesity=$obesity, " +
                    "\nppWaterECWKg=$waterECWKg, " +
                    "\nppWaterICWKg=$waterICWKg, " +
                    "\nppBodyFatKgLeftArm=$bodyFatKgLeftArm, " +
                    "\nppBodyFatKgLeftLeg=$bodyFatKgLeftLeg, " +
                    "\nppBodyFatKgRightArm=$bodyFatKgRightArm, " +
                    "\nppBodyFatKgRightLeg=$bodyFatKgRightLeg, " +
                    "\nppBodyFatKgTrunk=$bodyFatKgTrunk, " +
                    "\nppBodyFatRateLeftArm=$bodyFatRateLeftArm, " +
                    "\nppBodyFatRateLeftLeg=$bodyFatRateLeftLeg, " +
                    "\nppBodyFatRateRightArm=$bodyFatRateRightArm, " +
                    "\nppBodyFatRateRightLeg=$bodyFatRateRightLeg, " +
                    "\nppBodyFatRateTrunk=$bodyFatRateTrunk, " +
                    "\nppMuscleKgLeftArm=$muscleKgLeftArm, " +
                    "\nppMuscleKgLeftLeg=$muscleKgLeftLeg, " +
                    "\nppMuscleKgRightArm=$muscleKgRightArm, " +
                    "\nppMuscleKgRightLeg=$muscleKgRightLeg, " +
                    "\nppMuscleKgTrunk=$muscleKgTrunk, " +
                    "\nppMuscleRateLeftArm=$muscleRateLeftArm, " +
                    "\nppMuscleRateLeftLeg=$muscleRateLeftLeg, " +
                    "\nppMuscleRateRightArm=$muscleRateRightArm, " +
                    "\nppMuscleRateRightLeg=$muscleRateRightLeg, " +
                    "\nppMuscleRateTrunk=$muscleRateTrunk, " +
                    "\nppRightArmMuscleLevel=$rightArmMuscleLevel, " +
                    "\nppLeftArmMuscleLevel=$leftArmMuscleLevel, " +
                    "\nppTrunkMuscleLevel=$trunkMuscleLevel, " +
                    "\nppRightLegMuscleLevel=$rightLegMuscleLevel, " +
                    "\nppLeftLegMuscleLevel=$leftLegMuscleLevel, " +
                    "\nppRightArmFatLevel=$rightArmFatLevel, " +
                    "\nppLeftArmFatLevel=$leftArmFatLevel, " +
                    "\nppTrunkFatLevel=$trunkFatLevel, " +
                    "\nppRightLegFatLevel=$rightLegFatLevel, " +
                    "\nppLeftLegFatLevel=$leftLegFatLevel, " +
                    "\nppBalanceArmsLevel=$balanceArmsLevel, " +
                    "\nppBalanceLegsLevel=$balanceLegsLevel, " +
                    "\nppBalanceArmLegLevel=$balanceArmLegLevel, " +
                    "\nppBalanceFatArmsLevel=$balanceFatArmsLevel, " +
                    "\nppBalanceFatLegsLevel=$balanceFatLegsLevel, " +
                    "\nppBalanceFatArmLegLevel=$balanceFatArmLegLevel, " +
                    "\nppStandTime=$standTime" +
                    ")"
        } else
            return "PPBodyFatModel(" +
                    "ppBodyBaseModel=$bodyBaseModel," +
                    "\nppSDKVersion=$sdkVersion, " +
                    "\nppSex=$sex, " +
                    "\nppHeightCm=$userHeight, " +
                    "\nppAge=$age, " +
                    "\nerrorType=$errorType, " +
                    "\nppWeightKg=$weight, " +
                    "\nppWeightKgList=$weightKgList, " +
                    "\nppBMI=$bmi, " +
                    "\nppBMIList=$bmiList, " +
                    "\nppFat=$fat, " +
                    "\nppFatList=$fatList, " +
                    "\nppBodyfatKg=$bodyfatKg, " +
                    "\nppBodyfatKgList=$bodyfatKgList, " +
                    "\nppMusclePercentage=$musclePercentage, " +
                    "\nppMusclePercentageList=$musclePercentageList, " +
                    "\nppMuscleKg=$muscleKg, " +
                    "\nppMuscleKgList=$muscleKgList, " +
                    "\nppBodySkeletal=$bodySkeletal, " +
                    "\nppBodySkeletalList=$bodySkeletalList, " +
                    "\nppBodySkeletalKg=$bodySkeletalKg, " +
                    "\nppBodySkeletalKgList=$bodySkeletalKgList, " +
                    "\nppWaterPercentage=$waterPercentage, " +
                    "\nppWaterPercentageList=$waterPercentageList, " +
                    "\nppWaterKg=$waterKg, " +
                    "\nppWaterKgList=$waterKgList, " +
                    "\nppProteinPercentage=$proteinPercentage, " +
                    "\nppProteinPercentageList=$proteinPercentageList, " +
                    "\nppProteinKg=$proteinKg, " +
                    "\nppProteinKgList=$proteinKgList, " +
                    "\nppLoseFatWeightKg=$loseFatWeightKg, " +
                    "\nppLoseFatWeightKgList=$loseFatWeightKgList, " +
                    "\nppBodyFatSubCutPercentage=$bodyFatSubCutPercentage, " +
                    "\nppBodyFatSubCutPercentageList=$bodyFatSubCutPercentageList, " +
                    "\nppBodyFatSubCutKg=$bodyFatSubCutKg, " +
                    "\nppBodyFatSubCutKgList=$bodyFatSubCutKgList, " +
                    "\nppHeartRate=$heartRate, " +
                    "\nppHeartRateList=$heartRateList, " +
                    "\nppFootLen=$footLen, " +
                    "\nppBMR=$bmr, " +
                    "\nppBMRList=$bmrList, " +
                    "\nppVisceralFat=$visceralFat, " +
                    "\nppVisceralFatList=$visceralFatList, " +
                    "\nppBoneKg=$boneKg, " +
                    "\nppBoneKgList=$boneKgList, " +
                    "\nppBodyMuscleControl=$bodyMuscleControl, " +
                    "\nppFatControlKg=$fatControlKg, " +
                    "\nppBodyStandardWeightKg=$bodyStandardWeightKg, " +
                    "\nppIdealWeightKg=$idealWeightKg, " +
                    "\nppControlWeightKg=$controlWeightKg, " +
                    "\nppBodyType=$bodyType, " +
                    "\nppFatGrade=$fatGrade, " +
                    "\nppFatGradeList=$fatGradeList, " +
                    "\nppBodyHealth=$bodyHealth, " +
                    "\nppBodyHealthList=$bodyHealthList, " +
                    "\nppBodyAge=$bodyAge, " +
                    "\nppBodyAgeList=$bodyAgeList, " +
                    "\nppBodyScore=$bodyScore, " +
                    "\nppBodyScoreList=$bodyScoreList" +
                    ")"

    }

    /**
     * This block sits after every property declaration, so all initializers have already run by
     * the time the dispatcher is called. If it were moved above the fields, any initializer
     * declared below it would run afterwards and reset values the calculation had written. The
     * order inside the block also matters: inputs are copied before initWithUserModel reads this
     * object.
     */
    init {
        // Storing the model here is what lets toString inspect the device type. Until this line,
        // the field is null.
        this.bodyBaseModel = bodyBaseModel
        // A missing user or a null sex falls back to female, the same default the property
        // initializer used.
        this.sex = bodyBaseModel.user?.sex ?: PPUserGender.PPUserGenderFemale
        // Height in cm falls back to 100 when the user or their height is missing. Weight is then
        // divided by 100, so a raw value of 6550 gives 65.5 kg.
        this.userHeight = bodyBaseModel.user?.userHeight ?: 100
        // Age falls back to 0 when no user or age is present.
        this.age = bodyBaseModel.user?.age ?: 0
        // 重量原始值除以100
        this.weight = bodyBaseModel.weight / 100f
        // Foot length and heart rate are copied straight from the raw model with no scaling and no
        // null fallback, unlike the user-derived fields above.
        this.footLen = bodyBaseModel.footLen
        // During construction this copy is repeated at the start of initWithUserModel. Outside
        // construction, that method's copy is the only one, so a later call with a different raw
        // model refreshes heartRate but none of the other copied inputs.
        this.heartRate = bodyBaseModel.heartRate
        // Passes the constructor's parameter rather than the field. Both hold the same object at
        // this point, since the field was assigned at the top of this block.
        initWithUserModel(bodyBaseModel, prevModel)
    }
}
