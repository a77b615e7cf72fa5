/*
 * Holds one body-composition result as a single serializable value. It carries whole-body and
 * five-segment measurements, most of them paired with a nullable list of Float values, followed by
 * mutable per-segment level and balance fields that default to zero. Every field is a
 * primary-constructor parameter, so all the required ones must be supplied at creation, while the
 * trailing defaulted ones can be omitted and assigned later. Because it is a data class, equals,
 * hashCode, toString and copy cover every one of these fields, including list contents and the
 * later-assigned levels.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

/**
 * Java serialization writes every field, so each list instance passed in must itself be
 * serializable, or writing the object throws NotSerializableException. The three level lists
 * instead default to a fresh ArrayList holding 0, 1 and 2 for each instance. The val lists are
 * typed MutableList, so their contents can still change even though the references cannot, and
 * copy() is shallow, sharing those list instances with the original. The level fields are var, so
 * assigning one after the object is stored as a HashMap key or HashSet element changes its
 * hashCode, and that entry can no longer be found.
 */
data class PPBodyData(
    val errorType: String,
    val ppAge: Int,
    val ppBMI: Float, //kg/m^2
    val ppBMIList: MutableList<Float>?,
    val ppBMR: Int,
    val ppBMRList: MutableList<Float>?,
    val ppBodyAge: Int,
    val ppBodyAgeList: MutableList<Float>?,
    val ppBodyFatKgLeftArm: Float,
    val ppBodyFatKgLeftLeg: Float,
    val ppBodyFatKgRightArm: Float,
    val ppBodyFatKgRightLeg: Float,
    val ppBodyFatKgTrunk: Float,
    val ppBodyFatRateLeftArm: Float, //百分比
    val ppBodyFatRateLeftLeg: Float,
    val ppBodyFatRateRightArm: Float,
    val ppBodyFatRateRightLeg: Float,
    val ppBodyFatRateTrunk: Float,
    val ppBodyFatSubCutKg: Float, //皮下脂肪 Kg
    val ppBodyFatSubCutKgList: MutableList<Float>?,
    val ppBodyFatSubCutPercentage: Float, //皮下脂肪百分比
    val ppBodyFatSubCutPercentageList: MutableList<Float>?,
    val ppBodyHealth: Int?,
    val ppBodyHealthList: MutableList<Float>?,
    val ppBodyMuscleControl: Float,  //KG
    val ppBodyScore: Int,
    val ppBodyScoreList: MutableList<Float>?,
    val ppBodySkeletal: Float,  //%
    val ppBodySkeletalKg: Float, //骨骼肌 kg
    val ppBodySkeletalKgList: MutableList<Float>?, // 骨骼肌 kg
    val ppBodySkeletalList: MutableList<Float>?,  // 骨骼肌 %
    val ppBodyStandardWeightKg: Float,  //KG
    val ppBodyType: String?,
    val ppBodyfatKg: Float,  //KG
    val ppBodyfatKgList: MutableList<Float>?,
    val ppBoneKg: Float,
    val ppBoneKgList: MutableList<Float>?,
    val ppCellMassKg: Float,  //KG
    val ppCellMassKgList: MutableList<Float>?,  // 细胞量 KG
    val ppControlWeightKg: Float,  //目标体重
    val ppDCI: Int,  //卡路里摄入量
    val ppFat: Float,  // 脂肪百分比
    val ppFatControlKg: Float, // 需要减少的脂肪量
    val ppFatGrade: Int?,
    val ppFatGradeList: MutableList<Float>?,
    val ppFatList: MutableList<Float>?,
    val ppHeartRate: Int,
    val ppHeartRateList: MutableList<Float>?,
    val ppHeightCm: Int,
    val ppIdealWeightKg: Float,  //理想体重
    val ppLoseFatWeightKg: Float,
    val ppLoseFatWeightKgList: MutableList<Float>?,
    val ppMineralKg: Float,  //无机盐KG
    val ppMineralKgList: MutableList<Float>?,
    val ppMuscleKg: Float,  //身体总肌肉量 KG
    val ppMuscleKgLeftArm: Float,
    val ppMuscleKgLeftLeg: Float,
    val ppMuscleKgList: MutableList<Float>?,
    val ppMuscleKgRightArm: Float,
    val ppMuscleKgRightLeg: Float,
    val ppMuscleKgTrunk: Float,
    val ppMusclePercentage: Float,
    val ppMusclePercentageList: MutableList<Float>?,
    val ppObesity: Float,   //肥胖率
    val ppObesityList: MutableList<Float>?,
    val ppProteinKg: Float,  //蛋白质 KG
    val ppProteinKgList: MutableList<Float>?,
    val ppProteinPercentage: Float,
    val ppProteinPercentageList: MutableList<Float>?,
    val ppSDKVersion: String?,
    val ppSex: String,
    val ppStandTime: Int,
    val ppVisceralFat: Int,   //内脏脂肪等级 脂肪面积
    val ppVisceralFatList: MutableList<Float>?,
    val ppWaterECWKg: Float,
    val ppWaterECWKgList: MutableList<Float>?,
    val ppWaterICWKg: Float,
    val ppWaterICWKgList: MutableList<Float>?,
    val ppWaterKg: Float,   //身体总水分
    val ppWaterKgList: MutableList<Float>?,
    val ppWaterPercentage: Float, //身体水分百分比
    val ppWaterPercentageList: MutableList<Float>?,
    val ppWeightKg: Float,
    val ppWeightKgList: MutableList<Float>?,
    val ppWHR: Float,  //腰臀比   腰围除以臀围
    val ppWHRList: MutableList<Float>?,
    val PPBodyFatGrade: Int,


    //Muscle Level
    var ppMuscleRateLeftArm: Float = 0f,
    var ppMuscleRateLeftLeg: Float = 0f,
    var ppMuscleRateRightArm: Float = 0f,
    var ppMuscleRateRightLeg: Float = 0f,
    var ppMuscleRateTrunk: Float = 0f,
    var ppRightArmMuscleLevel: Int = 0,
    var ppLeftArmMuscleLevel: Int = 0,
    var ppTrunkMuscleLevel: Int = 0,
    var ppRightLegMuscleLevel: Int = 0,
    var ppLeftLegMuscleLevel: Int = 0,

    //Fat Level
    var ppRightArmFatLevel: Int = 0,
    var ppLeftArmFatLevel: Int = 0,
    var ppTrunkFatLevel: Int = 0,
    var ppRightLegFatLevel: Int = 0,
    var ppLeftLegFatLevel: Int = 0,

    //Muscle Balance
    var ppBalanceArmsLevel: Int = 0,
    var ppBalanceLegsLevel: Int = 0,
    var ppBalanceArmLegLevel: Int = 0,

    //Fat Balance
    var ppBalanceFatArmsLevel: Int = 0,
    var ppBalanceFatLegsLevel: Int = 0,
    var ppBalanceFatArmLegLevel: Int = 0,

    val ppMuscleLevelList: List<Int> = arrayListOf(0, 1, 2),
    val ppFatLevelList: List<Int> = arrayListOf(0, 1, 2),
    val ppBalanceLevelList: List<Int> = arrayListOf(0, 1, 2)

) : Serializable
