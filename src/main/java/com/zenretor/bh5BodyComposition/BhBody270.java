/*
 * The public fields are the whole interface to the native getBodyComposition, which reads the
 * inputs from this object and writes the results back onto it, so field names and types must stay
 * as they are. Nothing resets the object between calls: outputs of an earlier call stay until the
 * next call overwrites them, so read them only after a call whose code reports no error.
 */
package com.zenretor.bh5BodyComposition;

/**
 * Eight-electrode (two frequencies, five segments) body composition library. Set the inputs and the
 * per-app secret, call getBodyComposition, then read the results from the same object. The
 * computation lives in the vendor's native library "bh5BodyComposition".
 */
public class BhBody270 {

    // Native body composition library
    static {
        // Runs once, when the class is first initialized; if the library can't be loaded,
        // UnsatisfiedLinkError leaves the class unusable, and later uses of the class fail with
        // NoClassDefFoundError.
        System.loadLibrary("bh5BodyComposition");
    }

    /**
     * Nothing in this class sets it; the library's version string comes from the return value of
     * getSDKVersion.
     */
    public String version;
    /**
     * Null until set, so set it on each new object before calling getBodyComposition.
     */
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
    /** 加密阻抗-20Khz RightArm */
    public long bhZ20KhzRightArmEnCode;
    /** 加密阻抗-20Khz LeftArm */
    public long bhZ20KhzLeftArmEnCode;
    /** 加密阻抗-20Khz Trunk */
    public long bhZ20KhzTrunkEnCode;
    /** 加密阻抗-20Khz RightLeg */
    public long bhZ20KhzRightLegEnCode;
    /** 加密阻抗-20Khz LeftLeg */
    public long bhZ20KhzLeftLegEnCode;
    /** 加密阻抗-100Khz RightArm */
    public long bhZ100KhzRightArmEnCode;
    /** 加密阻抗-100Khz LeftArm */
    public long bhZ100KhzLeftArmEnCode;
    /** 加密阻抗-100Khz Trunk */
    public long bhZ100KhzTrunkEnCode;
    /** 加密阻抗-100Khz RightLeg */
    public long bhZ100KhzRightLegEnCode;
    /** 加密阻抗-100Khz LeftLeg */
    public long bhZ100KhzLeftLegEnCode;
    /** 產品型號 */
    public int bhProduct;
    /** 微調係數 */
    public float bhTrimming;
    /**
     * These start as false, false and 0.0, and those defaults are what the library sees whenever
     * the caller leaves them unset.
     */
    public boolean bhIsHome;
    public boolean bhIsEnhancedRepeat;
    public double bhSmoothlyK;
    //---------------------------------------------------------------------------------------
    // 輸出值
    //---------------------------------------------------------------------------------------
    /** 解密阻抗-20Khz RightArm 單位(Ω) */
    public float bhZ20KhzRightArmDeCode;
    /** 解密阻抗-20Khz LeftArm 單位(Ω) */
    public float bhZ20KhzLeftArmDeCode;
    /** 解密阻抗-20Khz Trunk 單位(Ω) */
    public float bhZ20KhzTrunkDeCode;
    /** 解密阻抗-20Khz RightLeg 單位(Ω) */
    public float bhZ20KhzRightLegDeCode;
    /** 解密阻抗-20Khz LeftLeg 單位(Ω) */
    public float bhZ20KhzLeftLegDeCode;
    /** 解密阻抗-100Khz RightArm 單位(Ω) */
    public float bhZ100KhzRightArmDeCode;
    /** 解密阻抗-100Khz LeftArm 單位(Ω) */
    public float bhZ100KhzLeftArmDeCode;
    /** 解密阻抗-100Khz Trunk 單位(Ω) */
    public float bhZ100KhzTrunkDeCode;
    /** 解密阻抗-100Khz RightLeg 單位(Ω) */
    public float bhZ100KhzRightLegDeCode;
    /** 解密阻抗-100Khz LeftLeg 單位(Ω) */
    public float bhZ100KhzLeftLegDeCode;
    /**
     * From here on every field is an output; before the first call each holds Java's default 0,
     * which looks the same as a real zero result.
     */
    public float bhBMI;
    public float bhBodyFatRate;
    public float bhBodyFatKg;
    public float bhBodyFatFreeMassKg;
    public float bhBodyFatSubCutRate;
    public float bhWaterKg;
    public float bhProteinRate;
    public float bhProteinKg;
    public float bhBodyFatSubCutKg;
    public float bhMuscleKg;
    public float bhMineralKg;
    public float bhBoneKg;
    public float bhSkeletalMuscleKg;
    public float bhSkeletalMuscleRate;
    public float bhWaterECWKg;
    public float bhWaterICWKg;
    public float bhCellMassKg;
    public float bhObesity;
    public float bhIdealWeightKg;
    public float bhWeightKgCon;
    public float bhMuscleKgCon;
    public float bhBodyFatKgCon;
    public float bhTargetWeight;
    public float bhSmi;
    public float bhWHR;
    /**
     * Each of the five segments (trunk, left and right leg, left and right arm) gets a fat figure
     * and a muscle figure, each given both as kilograms and as a rate.
     */
    public float bhBodyFatKgTrunk;
    public float bhBodyFatRateTrunk;
    public float bhMuscleKgTrunk;
    public float bhMuscleRateTrunk;
    public float bhBodyFatKgLeftLeg;
    public float bhBodyFatRateLeftLeg;
    public float bhMuscleKgLeftLeg;
    public float bhMuscleRateLeftLeg;
    public float bhBodyFatKgRightLeg;
    public float bhBodyFatRateRightLeg;
    public float bhMuscleKgRightLeg;
    public float bhMuscleRateRightLeg;
    public float bhBodyFatKgLeftArm;
    public float bhBodyFatRateLeftArm;
    public float bhMuscleKgLeftArm;
    public float bhMuscleRateLeftArm;
    public float bhBodyFatKgRightArm;
    public float bhBodyFatRateRightArm;
    public float bhMuscleKgRightArm;
    public float bhMuscleRateRightArm;
    public int bhBodyAge;
    public int bhBMR;
    public int bhBodyType;
    public int bhDCI;
    public int bhBodyScore;
    public int bhVFAL;
    /**
     * These levels use the same five segments as the fat and muscle figures above, with one muscle
     * level and one fat level each.
     */
    public int bhRightArmMuscleLevel;
    public int bhRightArmFatLevel;
    public int bhLeftArmMuscleLevel;
    public int bhLeftArmFatLevel;
    public int bhTrunkMuscleLevel;
    public int bhTrunkFatLevel;
    public int bhRightLegMuscleLevel;
    public int bhRightLegFatLevel;
    public int bhLeftLegMuscleLevel;
    public int bhLeftLegFatLevel;
    public int bhBalanceArmsLevel;
    public int bhBalanceLegsLevel;
    public int bhBalanceArmLegLevel;
    public int bhBalanceFatArmsLevel;
    public int bhBalanceFatLegsLevel;
    public int bhBalanceFatArmLegLevel;
    // 標準範圍（下限, 上限）
    public float bhWeightKgListMin;
    public float bhWeightKgListMax;
    /**
     * Pairs with bhBodyFatRateListMax to bound bhBodyFatRate, in the same way that the weight pair
     * bounds bhWeightKg.
     */
    public float bhBodyFatRateListMin;
    public float bhBodyFatRateListMax;
    public float bhBodyFatKgListMin;
    public float bhBodyFatKgListMax;
    public float bhMuscleRateListMin;
    public float bhMuscleRateListMax;
    public float bhMuscleKgListMin;
    public float bhMuscleKgListMax;
    public float bhSkeletalMuscleRateListMin;
    public float bhSkeletalMuscleRateListMax;
    public float bhSkeletalMuscleKgListMin;
    public float bhSkeletalMuscleKgListMax;
    public float bhWaterRateListMin;
    public float bhWaterRateListMax;
    public float bhWaterKgListMin;
    public float bhWaterKgListMax;
    public float bhProteinRateListMin;
    public float bhProteinRateListMax;
    public float bhProteinKgListMin;
    public float bhProteinKgListMax;
    public float bhBodyFatFreeMassKgListMin;
    public float bhBodyFatFreeMassKgListMax;
    public float bhBodyFatSubCutRateListMin;
    public float bhBodyFatSubCutRateListMax;
    public float bhBodyFatSubCutKgListMin;
    public float bhBodyFatSubCutKgListMax;
    /**
     * bhBMR and bhVFAL are ints while these bounds are floats, so a comparison widens the int: a
     * BMR of 1500 is checked as 1500.0 against bounds such as 1400.0 and 1600.0.
     */
    public float bhBMRListMin;
    public float bhBMRListMax;
    public float bhVFALListMin;
    public float bhVFALListMax;
    public float bhBoneKgListMin;
    public float bhBoneKgListMax;
    public float bhCellMassKgListMin;
    public float bhCellMassKgListMax;
    public float bhMineralKgListMin;
    public float bhMineralKgListMax;
    public float bhObesityListMin;
    public float bhObesityListMax;
    /**
     * These bound the extracellular and intracellular water results, bhWaterECWKg and
     * bhWaterICWKg, in the same units as those results.
     */
    public float bhWaterECWKgListMin;
    public float bhWaterECWKgListMax;
    public float bhWaterICWKgListMin;
    public float bhWaterICWKgListMax;
    public float bhWHRListMin;
    public float bhWHRListMax;
    public float bhSmiListMin;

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
