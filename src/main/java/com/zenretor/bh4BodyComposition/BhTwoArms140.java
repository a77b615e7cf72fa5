/*
 * Wraps a native body-composition calculation driven by a single two-arm impedance reading, using
 * public fields for both input and output. Loading the native library in the static initializer
 * binds getBodyComposition and getSDKVersion when the class is initialized. A caller sets age,
 * height, weight, the sex and people-type ordinals and one encoded impedance, calls
 * getBodyComposition, and indexes BhErrorType with the returned int. main performs that sequence
 * once with fixed values and prints either selected output fields or the input tied to the
 * reported error.
 */
package com.zenretor.bh4BodyComposition;

/**
 * Each instance carries one measurement. Output fields are plain Java fields that keep whatever
 * value they last held, so a reused instance needs all inputs set again before the next call.
 */
public class BhTwoArms140 {

    // Native body composition library
    static {
        // Loads a different native library from the two-leg wrapper, so each wrapper binds to its
        // own implementation. A missing library makes class initialization fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("bh4BodyComposition");
    }

    public String version;
    public String secret;


    //---------------------------------------------------------------------------------------
    // 輸入值
    //---------------------------------------------------------------------------------------
    /**
     * 年齡(歲)
     */
    public int bhAge;
    /**
     * 身高(公分)
     */
    public float bhHeightCm;
    /**
     * 體重(公斤)
     */
    public float bhWeightKg;
    /**
     * 性別
     * @see com.zenretor.bh4BodyComposition.BhSex
     */
    public int bhSex;
    /**
     * 人種類型
     * @see com.zenretor.bh4BodyComposition.BhPeopleType
     */
    public int bhPeopleType;
    /**
     * 加密阻抗-雙手
     */
    public long bhZTwoArmsEnCode;
    /**
     * 解密阻抗-雙手
     * 單位(Ω)
     */
    public float bhZTwoArmsDeCode;

    //---------------------------------------------------------------------------------------
    // 輸出值
    //---------------------------------------------------------------------------------------
    /**
     * BMI(Body Mass Index)指數=體重(kg)除以身高(m)的平方
     */
    public float bhBMI;
    /**
     * BMI等級
     */
    public int bhBMILevel;
    /**
     * 判斷瘦與普通的臨界值
     */
    public float bhBMIListUnderOrNormal;
    /**
     * 判斷普通與偏胖的臨界值
     */
    public float bhBMIListNormalOrOver;
    /**
     * 判斷偏胖與肥胖的臨界值
     */
    public float bhBMIListOverOrObese;
    /**
     * 基礎代謝率(BMR)
     */
    public int bhBMR;
    /**
     * BMR級數
     */
    public int bhBMRLevel;
    /**
     * 基礎代謝率(BMR)判斷偏低與標準的臨界值
     */
    public int bhBMRListUnderOrStandard;
    /**
     * 內臟脂肪等級(Visceral Fat Level)
     */
    public int bhVFAL;
    /**
     * VFAL級數
     */
    public int bhVFALLevel;
    /**
     * VFAL判斷標準與警惕的臨界值
     */
    public int bhVFALListStandardOrAlert;
    /**
     * VFAL判斷警惕與危險的臨界值
     */
    public int bhVFALListAlertOrDanger;
    /**
     * 身體型態(Body types)
     */
    public int bhBodyType;
    /**
     * 理想體重(kg)
     */
    public float bhIdealWeightKg;
    /**
     * 減脂目標
     */
    public float bhTrimming;
    /**
     * 體脂率(Body-Fat Rate)
     */
    public float bhBodyFatRate;
    /**
     * 脂肪率級數
     */
    public int bhBodyFatRateLevel;
    /**
     * 脂肪判斷偏瘦與標準(-)的臨界值
     */
    public float bhBodyFatRateListUnderFatOrStandardMinus;
    /**
     * 脂肪判斷標準(-)與標準(+)的臨界值
     */
    public float bhBodyFatRateListStandardMinusOrStandardPlus;
    /**
     * 脂肪判斷標準(+)與偏胖的臨界值
     */
    public float bhBodyFatRateListStandardPlusOrOverFat;
    /**
     * 脂肪判斷偏胖與肥胖的臨界值
     */
    public float bhBodyFatRateListOverFatOrObese;
    /**
     * 身體脂肪量
     */
    public float bhBodyFatKg;
    /**
     * 皮下脂肪率
     */
    public float bhBodyFatSubCutRate;
    /**
     * 皮下脂肪級數
     */
    public int bhBodyFatSubCutRateLevel;
    /**
     * 皮下脂肪率判斷低與標準的臨界值
     */
    public float bhBodyFatSubCutRateListUnderOrStandard;
    /**
     * 皮下脂肪率判斷標準與偏高的臨界值
     */
    public float bhBodyFatSubCutRateListStandardOrOver;
    /**
     * 皮下脂肪量
     */
    public float bhBodyFatSubCutKg;
    /**
     * 肌肉率 (Muscle Rate)
     */
    public float bhMuscleRate;
    /**
     * 肌肉量級數
     */
    public int bhMuscleKgLevel;
    /**
     * 肌肉量判斷低與標準的臨界值
     */
    public float bhMuscleKgListUnderOrStandard;
    /**
     * 肌肉量判斷標準與優的臨界值
     */
    public float bhMuscleKgListStandardOrExcellent;
    /**
     * 肌肉量
     */
    public float bhMuscleKg;
    /**
     * 骨量
     */
    public float bhBoneKg;
    /**
     * 骨量級數
     */
    public int bhBoneKgLevel;
    /**
     * 骨量判斷低與標準的臨界值
     */
    public float bhBoneKgListUnderOrStandard;
    /**
     * 骨量判斷標準與優的臨界值
     */
    public float bhBoneKgListStandardOrExcellent;
    /**
     * 水分率
     */
    public float bhWaterRate;
    /**
     * 體內水分等級
     */
    public int bhWaterRateLevel;
    /**
     * 體內水分判斷低與標準的臨界值
     */
    public float bhWaterRateListUnderOrStandard;
    /**
     * 體內水分判斷標準與優的臨界值
     */
    public float bhWaterRateListStandardOrExcellent;
    /**
     * 蛋白質率
     */
    public float bhProteinRate;
    /**
     * 蛋白質率級數
     */
    public int bhProteinRateLevel;
    /**
     * 蛋白質判斷低與標準的臨界值
     */
    public float bhProteinRateListUnderOrStandard;
    /**
     * 蛋白質判斷標準與優的臨界值
     */
    public float bhProteinRateListStandardOrExcellent;
    /**
     * 身體年齡
     */
    public int bhBodyAge;
    /**
     * 身體得分(分)
     */
    public int bhBodyScore;
    /**
     * 去脂肪體重(公斤)
     */
    public float bhBodyFatFreeMassKg;
    /**
     * 骨骼肌(公斤)
     */
    public float bhSkeletalMuscleKg;
    /**
     * 骨骼肌級數
     */
    public int bhSkeletalMuscleKgLevel;
    /**
     * 骨骼肌判斷低與標準的臨界值
     */
    public float bhSkeletalMuscleKgListUnderOrStandard;
    /**
     * 骨骼肌判斷標準與優的臨界值
     */
    public float bhSkeletalMuscleKgListStandardOrExcellent;
    public int bhProduct;
    /**
     * 運動參數
     */
    public int bhJogging; //跑步
    public int bhBicycle; //騎腳踏車
    public int bhBasketball; //籃球
    public int bhWalking; //健走
    public int bhRopeJumping; //跳繩
    public int bhSwim; //游泳
    public int bhGateBall; //槌球
    public int bhGolf; //高爾夫
    public int bhMountainClimbing; //爬山
    public int bhTennis; //網球
    public int bhFootball; //足球
    public int bhTableTennis; //桌球
    public int bhBadminton; //羽球
    public int bhSquash; //壁球
    public int bhRacketBall; //回力球
    public int bhOrientalFencing; //撃劍
    public int bhTaekwondo; //跆拳道
    public int bhAerobic; //有氧運動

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

    /**
     * Sample run. Because there are no imports, BhSex, BhPeopleType and BhErrorType here are the
     * types in this package, not the ones beside the two-leg wrapper.
     */
    public static void main(String[] args) {
        BhTwoArms140 bhSDK = new BhTwoArms140();
        bhSDK.bhAge = 50;
        bhSDK.bhHeightCm = 170.0f;
        bhSDK.bhWeightKg = 50.0f;
        // The ordinals stand in for the enums, so the value sent depends on where MALE and NORMAL
        // are declared.
        bhSDK.bhSex = BhSex.MALE.ordinal();
        bhSDK.bhPeopleType = BhPeopleType.NORMAL.ordinal();
        // Only one encoded impedance is supplied, with no split by frequency as in the two-leg
        // wrapper.
        bhSDK.bhZTwoArmsEnCode = 645796;
        int error_num = bhSDK.getBodyComposition();
        // The returned code must be below values().length and not negative, otherwise
        // ArrayIndexOutOfBoundsException ends the run before even the version is printed.
        BhErrorType bhErrorType = BhErrorType.values()[error_num];
        System.out.println("错误信息：" + bhErrorType);
        System.out.println(bhSDK.getSDKVersion());
        // With no default branch, an error constant lacking a case prints just the error name and
        // the version.
        switch (bhErrorType) {
            // NONE is the only branch that reads output fields; the error branches ignore them.
            case NONE:
                System.out.println("no Error");
                System.out.println("體重(Kg)=" + bhSDK.bhWeightKg);
                System.out.println("身高(cm)=" + bhSDK.bhHeightCm);
                System.out.println("年齡(歲)=" + bhSDK.bhAge);
                // Round-trips the sex ordinal through BhSex.values(), which throws if the field
                // holds a value outside the enum's range.
                System.out.println("性別=" + BhSex.values()[bhSDK.bhSex]);
                System.out.println("用戶類型=" + bhSDK.bhPeopleType);
                System.out.println("加密阻抗-雙腳=" + bhSDK.bhZTwoArmsEnCode);
                System.out.println("解密阻抗-雙腳(Ω)=" + bhSDK.bhZTwoArmsDeCode);
                System.out.println("体脂率=" + bhSDK.bhBodyFatRate);
                System.out.println("身體年齡(歲)=" + bhSDK.bhBodyAge);
                System.out.println("身體得分(分)=" + bhSDK.bhBodyScore);
                System.out.println("身體類型=" + bhSDK.bhBodyType);

                System.out.println("理想體重(kg)=" + bhSDK.bhIdealWeightKg);
                System.out.println("BMI=" + bhSDK.bhBMI);
                System.out.println("BMI等级=" + bhSDK.bhBMILevel);
                System.out.println("BMI-瘦or普通=" + bhSDK.bhBMIListUnderOrNormal);
                System.out.println("BMI-普通or偏胖=" + bhSDK.bhBMIListNormalOrOver);
                System.out.println("BMI-偏胖or肥胖=" + bhSDK.bhBMIListOverOrObese);
                System.out.println("内脏脂肪等级=" + bhSDK.bhVFAL);
                System.out.println("内脏脂肪等级標準=标准or警惕" + bhSDK.bhVFALListStandardOrAlert);
                System.out.println("内脏脂肪等级標準=警惕or危险" + bhSDK.bhVFALListAlertOrDanger);
                break;
            case AGE:
                // Each error branch echoes the one input tied to that error next to a range
                // written into the message text. No check in this class enforces those ranges.
                System.out.println("AGE 錯誤類型,範圍6~99,當前值" + bhSDK.bhAge);
                break;
            case HEIGHT:
                System.out.println("HEIGHT 錯誤,範圍90~220,當前值" + bhSDK.bhHeightCm);
                break;
            case WEIGHT:
                System.out.println("WEIGHT 錯誤,範圍10.0~200.0,當前值" + bhSDK.bhWeightKg);
                break;
            case SEX:
                System.out.println("SEX 錯誤類型,範圍0~1,當前值" + bhSDK.bhSex);
                break;
            case PEOPLE_TYPE:
                System.out.println("PEOPLE_TYPE 錯誤,範圍0~1" + bhSDK.bhPeopleType);
                break;
            case IMPEDANCE_TWO_ARMS:
                // Prints the decoded ohm value, not the encoded input set above, so it shows 0.0
                // unless something wrote the decoded field during the call.
                System.out.println("雙手阻抗錯誤,範圍200~1200,當前值" + bhSDK.bhZTwoArmsDeCode);
                break;
        }

    }

}
