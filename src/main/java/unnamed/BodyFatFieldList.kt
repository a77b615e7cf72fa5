/*
 * Builds the lists of body-fat items that a page works with: two fixed lists of BodyFatItemType
 * codes, and a list of result field names chosen from a BodyFatModel. The field-name list depends
 * on whether the model's device calculate type passes DeviceCalcuteTypeChecker.isAlternate8. That
 * branch adds standard weight, cell and water breakdowns, per-limb and trunk values, SMI and WHR
 * to the shared set. A few entries also depend on heart rate, foot length and the stored country
 * code. Each call builds a fresh list, so callers may change the result freely.
 */
package unnamed

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.ppbase.DeviceCalcuteTypeChecker

object BodyFatFieldList {
    /** 基础项*/
    fun getBasicItemTypes(): MutableList<Int> {
        // Eight basic item codes in a fixed order. A new ArrayList is made on every call, so
        // editing the result does not affect later calls.
        val items: MutableList<Int> = ArrayList()
        items.add(BodyFatItemType.WEIGHT.type)
        items.add(BodyFatItemType.BMI.type)
        items.add(BodyFatItemType.FAT.type)
        items.add(BodyFatItemType.MUSCLE.type)
        items.add(BodyFatItemType.WATER.type)
        items.add(BodyFatItemType.VFAL.type)
        items.add(BodyFatItemType.BONE.type)
        items.add(BodyFatItemType.BMR.type)
        return items
    }

    /** 扩展项*/
    fun getExtendedItemTypes(): MutableList<Int> {
        // Eight extended item codes, built the same way as the basic list.
        val items: MutableList<Int> = ArrayList()
        items.add(BodyFatItemType.PROTEIN.type)
        items.add(BodyFatItemType.CONTROL_WEIGHT.type)
        items.add(BodyFatItemType.MUSCLE_CONTROL.type)
        items.add(BodyFatItemType.FAT_CONTROL_KG.type)
        items.add(BodyFatItemType.BODY_HEALTH.type)
        items.add(BodyFatItemType.HEART_RATE.type)
        items.add(BodyFatItemType.IDEAL_WEIGHT.type)
        items.add(BodyFatItemType.NO_FAT_WEIGHT.type)
        return items
    }

    /** 返回页面需要展示的字段list*/
    fun getDisplayFieldNames(ppBodyFatModel: BodyFatModel): ArrayList<String> {
        // Names keep the order of the add calls. The Alternate8 branch adds 55 fixed names plus up
        // to three optional ones: heart rate, ideal weight and foot length. The other branch adds
        // 27 fixed names plus up to two.
        val array = ArrayList<String>()
        //根据设备计算类型分开
        if (DeviceCalcuteTypeChecker.INSTANCE.isAlternate8(ppBodyFatModel.bodyBaseModel?.device?.deviceCalcuteType?.type)) {
            array.add("ppWeightKg")

            // Heart rate is listed only when it is positive, so a reading of 0 leaves it out.
            if (ppBodyFatModel.heartRate > 0) {
                array.add("ppHeartRate")
            }
            array.add("ppBMI") // BMI 体重指数
            array.add("ppFat") // 体脂率
            array.add("ppBoneKg") // 骨量
            array.add("ppVisceralFat") // 内脏脂肪等级
            array.add("ppBMR") // 基座代谢率
            array.add("ppWaterPercentage") // 水含量
            array.add("ppMuscleKg") // 肌肉量
            array.add("ppProteinPercentage") // 蛋白质
            array.add("PPBodyFatGrade") // 身体脂肪等级
            array.add("ppBodyFatSubCutPercentage") // 皮下脂肪含量
            array.add("ppBodyScore")      // 身体评分
            array.add("ppBodyAge") //身体年龄
            array.add("ppBodyType") //身体类型
            array.add("ppLoseFatWeightKg") //减脂质量
            array.add("ppBodyStandardWeightKg")       // 标准体重
            // Ideal weight is left out only when countryCode equals exactly "JP". Example: a JP
            // user with heartRate 0 and footLen 0 gets 55 names.
            if (AppPreferences.countryCode != "JP") {
                array.add("ppIdealWeightKg") // 理想体重
            }
            array.add("ppBodyHealth")           // 身体健康程度

            array.add("ppBodySkeletal")         // 骨骼肌等级
            array.add("ppBodySkeletalKg")       // 骨骼肌重量
            array.add("ppControlWeightKg")      // 控制体重
            array.add("ppFatControlKg")         // 脂肪控制
            array.add("ppBodyMuscleControl")    // 肌肉控制
            array.add("ppMusclePercentage")     // 肌肉率含量
            array.add("ppBodyfatKg")            // 脂肪量
            array.add("ppWaterKg")              // 水量
            array.add("ppProteinKg")            // 蛋白质含量
            array.add("ppBodyFatSubCutKg")      // 皮下脂肪质量
            // Foot length is listed only when footLen is positive.
            if (ppBodyFatModel.footLen > 0) {
                array.add("ppFootLen")           // 脚长
            }

            // From here to the end of the branch, the names are only added for Alternate8 devices.
            // These are cell mass, density, mineral, obesity, extra- and intracellular water, then
            // twenty segment values, then SMI and WHR.
            array.add("ppCellMassKg")//细胞营养素
            array.add("ppDCI")//  人体细胞密度
            array.add("ppMineralKg")//矿物质
            array.add("ppObesity")//肥胖程度
            array.add("ppWaterECWKg")//细胞外水量
            array.add("ppWaterICWKg")//细胞内水量
            array.add("ppBodyFatKgLeftArm")//左臂脂肪质量
            array.add("ppBodyFatKgLeftLeg")//左腿脂肪质量
            array.add("ppBodyFatKgRightArm")//右臂脂肪质量
            array.add("ppBodyFatKgRightLeg")//右腿脂肪质量
            array.add("ppBodyFatKgTrunk")//躯干脂肪质量
            array.add("ppBodyFatRateLeftArm")//左臂脂肪率
            array.add("ppBodyFatRateLeftLeg")//左腿脂肪率
            array.add("ppBodyFatRateRightArm")//右臂脂肪率
            array.add("ppBodyFatRateRightLeg")//右腿脂肪率
            array.add("ppBodyFatRateTrunk")//躯干脂肪率
            array.add("ppMuscleKgLeftArm")//左臂肌肉质量
            array.add("ppMuscleKgLeftLeg")//左腿肌肉质量
            array.add("ppMuscleKgRightArm")//右臂肌肉质量
            array.add("ppMuscleKgRightLeg")//右腿肌肉质量
            array.add("ppMuscleKgTrunk")//躯干肌肉质量
            array.add("ppMuscleRateLeftArm")//左臂肌肉率
            array.add("ppMuscleRateLeftLeg")//左腿肌肉率
            array.add("ppMuscleRateRightArm")//右臂肌肉率
            array.add("ppMuscleRateRightLeg")//右腿肌肉率
            array.add("ppMuscleRateTrunk")//躯干肌肉率
            array.add("ppSmi")//四肢骨骼肌含量
            array.add("ppWHR")//腰臀比
        } else {
            // Same leading fields as the Alternate8 branch, but without standard weight. Ideal
            // weight is added here whatever the country code.
            array.add("ppWeightKg")

            if (ppBodyFatModel.heartRate > 0) {
                array.add("ppHeartRate")
            }
            array.add("ppBMI")                          // BMI 体重指数
            array.add("ppFat")                          // 体脂率
            array.add("ppBoneKg")                       // 骨量
            array.add("ppVisceralFat")                  // 内脏脂肪等级
            array.add("ppBMR")                          // 基座代谢率
            array.add("ppWaterPercentage")              // 水含量
            array.add("ppMuscleKg")                     // 肌肉量
            array.add("ppProteinPercentage")            // 蛋白质
            array.add("PPBodyFatGrade")                 // 身体脂肪等级
            array.add("ppBodyFatSubCutPercentage")      // 皮下脂肪含量
            array.add("ppBodyScore")      // 身体评分
            array.add("ppBodyAge") //身体年龄
            array.add("ppBodyType") //身体类型
            array.add("ppLoseFatWeightKg") //减脂质量
            array.add("ppIdealWeightKg")                //  理想体重
            array.add("ppBodyHealth")           // 身体健康程度

            array.add("ppBodySkeletal")          // 骨骼肌等级
            array.add("ppBodySkeletalKg")        // 骨骼肌重量
            array.add("ppControlWeightKg")       // 控制体重
            array.add("ppFatControlKg")          // 脂肪控制
            array.add("ppBodyMuscleControl")     // 肌肉控制
            array.add("ppMusclePercentage")      // 肌肉率含量
            array.add("ppBodyfatKg")             // 脂肪量
            array.add("ppWaterKg")               // 水量
            array.add("ppProteinKg")             // 蛋白质含量
            array.add("ppBodyFatSubCutKg")       // 皮下脂肪质量
            if (ppBodyFatModel.footLen > 0) {
                array.add("ppFootLen")           // 脚长
            }
        }


        return array
    }
}
