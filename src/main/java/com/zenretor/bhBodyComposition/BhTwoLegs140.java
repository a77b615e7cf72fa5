package com.zenretor.bhBodyComposition;

/**
 * Two-leg (4 electrode, one frequency) body composition library. Same pattern as BhTwoLegs240:
 * set the inputs and the per-app secret, call getBodyComposition, then read the results from the
 * same object. The computation lives in the vendor's native library "bhBodyComposition".
 */
public class BhTwoLegs140 {

    // Native body composition library
    static {
        System.loadLibrary("bhBodyComposition");
    }

    public String version;
    public String secret;
    //---------------------------------------------------------------------------------------
    // 輸入值
    //---------------------------------------------------------------------------------------
    /** 年齡(歲) */
    public int bhAge;
    /** 身高(公分) */
    public float bhHeightCm;
    /** 體重(公斤) */
    public float bhWeightKg;
    /** 性別 @see BhSex */
    public int bhSex;
    /** 人種類型 @see BhPeopleType */
    public int bhPeopleType;
    /** 加密阻抗-雙腳 */
    public long bhZTwoLegsEnCode;
    /** 解密阻抗-雙腳 單位(Ω) */
    public float bhZTwoLegsDeCode;
    //---------------------------------------------------------------------------------------
    // 輸出值
    //---------------------------------------------------------------------------------------
    /** BMI */
    public float bhBMI;
    /** 基礎代謝率(BMR) */
    public int bhBMR;
    /** 基礎代謝率(BMR)判斷偏低與標準的臨界值 */
    public int bhBMRListUnderOrStandard;
    /** 內臟脂肪等級 */
    public int bhVFAL;
    /** 理想體重(kg) */
    public float bhIdealWeightKg;
    /** 體脂率(%) */
    public float bhBodyFatRate;
    public float bhBodyFatRateListUnderFatOrStandardMinus;
    public float bhBodyFatRateListStandardMinusOrStandardPlus;
    public float bhBodyFatRateListStandardPlusOrOverFat;
    public float bhBodyFatRateListOverFatOrObese;
    /** 體脂肪量(kg) */
    public float bhBodyFatKg;
    /** 皮下脂肪率(%) */
    public float bhBodyFatSubCutRate;
    public float bhBodyFatSubCutRateListUnderOrStandard;
    public float bhBodyFatSubCutRateListStandardOrOver;
    /** 肌肉率(%) */
    public float bhMuscleRate;
    /** 肌肉量(kg) */
    public float bhMuscleKg;
    public float bhMuscleKgListUnderOrStandard;
    public float bhMuscleKgListStandardOrExcellent;
    /** 骨量(kg) */
    public float bhBoneKg;
    public float bhBoneKgListUnderOrStandard;
    public float bhBoneKgListStandardOrExcellent;
    /** 水分率(%) */
    public float bhWaterRate;
    public float bhWaterRateListUnderOrStandard;
    public float bhWaterRateListStandardOrExcellent;
    /** 蛋白質(%) */
    public float bhProteinRate;
    public float bhProteinRateListUnderOrStandard;
    public float bhProteinRateListStandardOrExcellent;
    /** 身體年齡(歲) */
    public int bhBodyAge;
    /** 身體得分(分) */
    public int bhBodyScore;
    /** 去脂體重(kg) */
    public float bhBodyFatFreeMassKg;
    /** 骨骼肌量(kg) */
    public float bhSkeletalMuscleKg;
    public float bhSkeletalMuscleKgListUnderOrStandard;
    public float bhSkeletalMuscleKgListStandardOrExcellent;

    /**
     * 體脂率(Body-Fat Rate) 計算
     *
     * @return 錯誤類型，對應 BhErrorType 的序號
     */
    public native int getBodyComposition();

    /**
     * @return SDK Version
     */
    public native String getSDKVersion();
}
