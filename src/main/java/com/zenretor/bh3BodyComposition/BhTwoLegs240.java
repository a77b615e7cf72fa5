/*
 * Wraps a native body-composition calculation for a two-leg impedance reading behind a plain Java
 * object. The static initializer loads the native library when the class is initialized, which
 * binds the two native methods. Callers write the input fields (age, height, weight, the sex and
 * people-type ordinals, and encoded impedances at two frequencies), call getBodyComposition, and
 * use its int result as an index into BhErrorType. The fields grouped as outputs are read
 * afterwards. main walks this sequence once with fixed sample values and prints either the results
 * or the input matching the reported error.
 */
package com.zenretor.bh3BodyComposition;

/**
 * One instance holds one measurement in public mutable fields. Nothing on the Java side clears the
 * output fields between calls, so reusing an instance means overwriting every input before calling
 * again, and any output not rewritten keeps its earlier value.
 */
public class BhTwoLegs240 {

    // Native body composition library
    static {
        // The name is mapped to the platform's file name (for example libbh3BodyComposition.so on
        // Linux) and searched on java.library.path. If the library is missing, class
        // initialization fails with UnsatisfiedLinkError and neither native method can be called.
        System.loadLibrary("bh3BodyComposition");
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
     * @see com.zenretor.bh3BodyComposition.BhSex
     */
    public int bhSex;
    /**
     * 人種類型
     * @see com.zenretor.bh3BodyComposition.BhPeopleType
     */
    public int bhPeopleType;
    /**
     * 加密阻抗-雙腳(50Khz)
     */
    public long bhZTwoLegsEnCode50Khz;
    /**
     * 加密阻抗-雙腳(100Khz)
     */
    public long bhZTwoLegsEnCode100Khz;
    /**
     * 解密阻抗-雙腳(50Khz)
     * 單位(Ω)
     */
    public float bhZTwoLegsDeCode50Khz;
    /**
     * 解密阻抗-雙腳(100Khz)
     * 單位(Ω)
     */
    public float bhZTwoLegsDeCode100Khz;
    public int bhProduct;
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
     * Sample driver that runs one calculation end to end. It needs the native library to be
     * present, and it uses the BhSex, BhPeopleType and BhErrorType enums of this same package,
     * which resolve without imports.
     */
    public static void main(String[] args) {

        BhTwoLegs240 bhSDK = new BhTwoLegs240();
        bhSDK.bhAge = 50;
        bhSDK.bhHeightCm = 170.0f;
        bhSDK.bhWeightKg = 50.0f;
        // Sex and people type are passed as enum ordinals, so the int given to the native side
        // depends on the declaration order of the constants in those enums, not on their names.
        bhSDK.bhSex = BhSex.MALE.ordinal();
        bhSDK.bhPeopleType = BhPeopleType.NORMAL.ordinal();
        // Both frequency inputs get the same encoded sample value. The decoded ohm fields are
        // never assigned in this class and start at Java's default of 0.0.
        bhSDK.bhZTwoLegsEnCode50Khz = 645796;
        bhSDK.bhZTwoLegsEnCode100Khz = 645796;
        int error_num = bhSDK.getBodyComposition();
        // The return value is used directly as an index into values(), so it must lie between 0
        // and the number of BhErrorType constants minus one, or this line throws
        // ArrayIndexOutOfBoundsException. Reordering that enum would also change which error each
        // returned code maps to.
        BhErrorType bhErrorType = BhErrorType.values()[error_num];
        System.out.println("错误信息：" + bhErrorType);
        // The version string is printed before the switch, whatever the error result.
        System.out.println(bhSDK.getSDKVersion());
        // There is no default branch, so any BhErrorType constant without a case here produces
        // only the two lines already printed.
        switch (bhErrorType) {
            // Only on NONE are output fields printed, and only a subset of them: fat rate, body
            // age, score, body type, ideal weight, BMI with its three thresholds, and visceral fat
            // with its two thresholds.
            case NONE:
                System.out.println("no Error");
                System.out.println("體重(Kg)=" + bhSDK.bhWeightKg);
                System.out.println("身高(cm)=" + bhSDK.bhHeightCm);
                System.out.println("年齡(歲)=" + bhSDK.bhAge);
                // Converts the stored ordinal back to a BhSex name. The people type on the next
                // line is printed as its raw int instead.
                System.out.println("性別=" + BhSex.values()[bhSDK.bhSex]);
                System.out.println("用戶類型=" + bhSDK.bhPeopleType);
                System.out.println("加密阻抗-雙腳50Khz=" + bhSDK.bhZTwoLegsEnCode50Khz);
                System.out.println("加密阻抗-雙腳100Khz=" + bhSDK.bhZTwoLegsEnCode100Khz);
                System.out.println("解密阻抗-雙腳50Khz(Ω)=" + bhSDK.bhZTwoLegsDeCode50Khz);
                System.out.println("解密阻抗-雙腳100Khz(Ω)=" + bhSDK.bhZTwoLegsDeCode100Khz);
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
                // The ranges in these messages are fixed text. This class does not check any input
                // itself, so the messages are accurate only as long as the text matches the limits
                // behind the returned error.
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
            case IMPEDANCE_TWO_LEGS:
                // Reports the decoded impedances rather than the encoded inputs, so on this path
                // the printed values are whatever the decoded fields hold after the call, or 0.0
                // if nothing wrote them.
                System.out.println("雙腳阻抗錯誤,範圍200~1200,當前值" + bhSDK.bhZTwoLegsDeCode50Khz);
                System.out.println("雙腳阻抗錯誤,範圍200~1200,當前值" + bhSDK.bhZTwoLegsDeCode100Khz);
                break;
        }

    }

}
