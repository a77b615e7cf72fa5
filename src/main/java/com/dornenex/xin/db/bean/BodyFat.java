/*
 * Holds one body-composition record as a mutable, serializable bean. It covers the inputs (sex,
 * height, age and several impedance readings), the computed results (weight, fat, muscle, water,
 * bone, protein and related figures), per-segment fat and muscle values for the arms, legs and
 * trunk, grade and balance levels, and bookkeeping such as identifiers, device and version strings
 * and two JSON text fields. An object is built either empty through the no-argument constructor
 * and then filled by setters, or in one step through the all-argument constructor, which fills
 * every instance field except email and isSelect. Every getter and setter reads or writes exactly
 * one field, with no checks or derived values. Keeping related fields consistent, such as
 * timestamp and timeYYMMDD, is therefore left to the code that fills the object. toString renders
 * most fields as one line of text for logging.
 */
package com.dornenex.xin.db.bean;

import java.io.Serializable;

/**
 * No instance field is static or marked transient, so default Java serialization writes all of
 * them, including the private email and isSelect that no constructor argument sets. Field access
 * varies: most fields are package-private, so any class in this package can read or assign them
 * without the accessors. The z-prefixed and impedance100 fields are public to all code, and among
 * instance fields only email and isSelect are private.
 */
public class BodyFat implements Serializable {
    /**
     * Java checks serialization compatibility against this fixed number rather than a hash
     * computed from the class shape. Adding or removing fields therefore does not by itself stop
     * older serialized objects from loading: fields missing from the stream come back as null,
     * zero or false, and stream values for fields no longer declared are dropped. Changing this
     * constant makes every previously written object fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 123456789L;
    /**
     * The only numeric field held as a wrapper, so it starts as null while every other number
     * starts at zero. Null is the only way this class can tell an unassigned id from a real one. A
     * caller that unboxes getId into a long before an id is assigned gets a NullPointerException.
     */
    Long id;
    /**
     * uid, infoId and the later accountId are independent strings. No method here checks that they
     * are present or non-empty, or that they name the same owner, so records with mismatched
     * identifiers are stored exactly as given.
     */
    String uid;
    String infoId;
    /**
     * These inputs are plain ints with no range check in any setter or constructor. A zero reads
     * the same as a value that was never set, so code that must tell the two apart has to track
     * that elsewhere.
     */
    int sex;
    int height;
    int age;
    /**
     * accuracyType is stored verbatim; this class defines no set of allowed values and never reads
     * the field itself.
     */
    int accuracyType;
    /**
     * As far as this class is concerned, this int impedance is unrelated to impedance100EnCode and
     * impedance100DeCode below; setting any one of them leaves the others unchanged.
     */
    int impedance;
    /**
     * timestamp and timeYYMMDD describe the same moment in two forms, but neither is computed from
     * the other here. A caller that changes one must set the other as well, or the two drift
     * apart.
     */
    long timestamp;
    String timeYYMMDD;

    /**
     * standTime and dataType are ints kept exactly as passed in; no codes for dataType are defined
     * or checked in this class.
     */
    int standTime;              //站立时长
    int dataType;               // 数据类型

    /**
     * flag is stored and copied like any other int; the class gives its values no meaning and
     * never branches on it.
     */
    int flag;
    /**
     * The text is kept exactly as given. Nothing here parses it, checks that it is valid JSON, or
     * keeps it in step with the numeric fields, so a malformed or stale string is returned
     * unchanged by getDataKeyMap and printed verbatim by toString.
     */
    String dataKeyMap; // 存储json
    /**
     * The measurement results from here on start at 0.0 or 0, so a record never given a result
     * reads as zero rather than absent. The double setters also accept NaN or infinity, which
     * toString prints as NaN or Infinity.
     */
    double weightKg;
    double bmi;
    double fat;
    double bodyFatKg;
    double muscleKg;
    double musclePercentage;
    double visceralFat;
    /**
     * bmr and the grade, health, age, score and type fields below are ints among doubles. setBmr
     * and its neighbours take an int, so a caller holding a fractional result must convert it
     * first and decide how it is rounded.
     */
    int bmr;
    double waterPercentage;
    double boneKg;
    double bonePercentage;
    double proteinPercentage;
    double loseFatWeightKg;
    double bodyStandardWeightKg;
    double controlWeightKg;
    double fatControlKg;
    double bodyMuscleControl;
    int fatGrade;
    int bodyHealth;
    double vfPercentage;
    int bodyAge;
    int bodyScore;
    int bodyType;
    /**
     * heartRate is set like the scale results around it; zero is the default, so a record never
     * given a value reads 0.
     */
    int heartRate;
    int footLen;//足长
    /**
     * userModel is the last of the general values the full constructor takes before its run of
     * z-prefixed impedance arguments.
     */
    int userModel;


    /**
     * Ten public long fields, one for each pairing of the z100Khz or z20Khz prefix with LeftArm,
     * LeftLeg, RightArm, RightLeg or Trunk. Being public, they can be assigned directly from any
     * package, bypassing the setters. Nothing in this class ties any of them to the float field
     * with the same stem below.
     */
    public long z100KhzLeftArmEnCode;
    public long z100KhzLeftLegEnCode;
    public long z100KhzRightArmEnCode;
    public long z100KhzRightLegEnCode;
    public long z100KhzTrunkEnCode;
    public long z20KhzLeftArmEnCode;
    public long z20KhzLeftLegEnCode;
    public long z20KhzRightArmEnCode;
    public long z20KhzRightLegEnCode;
    public long z20KhzTrunkEnCode;


    /**
     * Eleven public floats: the ten that share a stem with the long fields above, plus
     * zTwoLegsDeCode, which has no long counterpart. The explicit = 0 gives the value Java would
     * assign anyway, and the full constructor overwrites each of them.
     */
    public float zTwoLegsDeCode = 0;
    public float z100KhzLeftArmDeCode = 0;
    public float z100KhzLeftLegDeCode = 0;
    public float z100KhzRightArmDeCode = 0;
    public float z100KhzRightLegDeCode = 0;
    public float z100KhzTrunkDeCode = 0;
    public float z20KhzLeftArmDeCode = 0;
    public float z20KhzLeftLegDeCode = 0;
    public float z20KhzRightArmDeCode = 0;
    public float z20KhzRightLegDeCode = 0;
    public float z20KhzTrunkDeCode = 0;

    /**
     * This long-and-float pair follows the same pattern as the segment fields but stands on its
     * own. It is separate from the int impedance field, and setting any one of the three leaves
     * the others untouched.
     */
    public long impedance100EnCode;
    public float impedance100DeCode = 0;

    //总水分
    double waterKg;
    //蛋白质
    double proteinKg;
    //皮下脂肪
    double bodyFatSubCutKg;
    //细胞量
    double cellMassKg;
    //DCI
    int dCI;
    //无机盐
    double mineralKg;
    //肥胖度
    double obesity;
    //细胞外水分
    double waterECWKg;
    //细胞内水分
    double waterICWKg;
    //左臂体脂含量
    double bodyFatKgLeftArm;
    //左腿体脂含量
    double bodyFatKgLeftLeg;
    //右臂体脂含量
    double bodyFatKgRightArm;
    //右腿体脂含量
    double bodyFatKgRightLeg;
    //躯干体脂含量
    double bodyFatKgTrunk;
    //左手脂肪率
    double bodyFatRateLeftArm;
    //左脚脂肪率
    double bodyFatRateLeftLeg;
    //右手脂肪率
    double bodyFatRateRightArm;
    //右脚脂肪率
    double bodyFatRateRightLeg;
    //躯干脂肪率
    double bodyFatRateTrunk;
    //左臂肌肉含量
    double muscleKgLeftArm;
    //左腿肌肉含量
    double muscleKgLeftLeg;
    //右臂肌肉含量
    double muscleKgRightArm;
    //右腿肌肉含量
    double muscleKgRightLeg;
    //躯干肌肉含量
    double muscleKgTrunk;
    //错误信息
    int errorType;
    //SDK版本号
    String SDKVersion;
    //算法版本号
    String calculateVersion;
    //设备mac
    String deviceMac;
    //计算类型
    int deviceCalcuteType;
    //骨骼肌量
    double skeletalMuscleKg;
    //骨骼肌指数
    double smi;
    //腰臀比
    double whr;
    //左手肌肉率
    double muscleRateLeftArm;
    //左脚肌肉率
    double muscleRateLeftLeg;
    //右手肌肉率
    double muscleRateRightArm;
    //右脚肌肉率
    double muscleRateRightLeg;
    //躯干肌肉率
    double muscleRateTrunk;
    //右手肌肉等级
    int rightArmMuscleLevel = 0;
    //左手肌肉等级
    int leftArmMuscleLevel = 0;
    //躯干肌肉等级
    int trunkMuscleLevel = 0;
    //右腿肌肉等级
    int rightLegMuscleLevel = 0;
    //左腿肌肉等级
    int leftLegMuscleLevel = 0;
    //右手脂肪等级
    int rightArmFatLevel = 0;
    //左手脂肪等级
    int leftArmFatLevel = 0;
    //躯干脂肪等级
    int trunkFatLevel = 0;
    //右腿脂肪等级
    int rightLegFatLevel = 0;
    //左腿脂肪等级
    int leftLegFatLevel = 0;
    //双臂肌肉对称
    int balanceArmsLevel = 0;
    //双腿肌肉对称
    int balanceLegsLevel = 0;
    //上下肢肌肉平衡
    int balanceArmLegLevel = 0;
    //双臂脂肪对称
    int balanceFatArmsLevel = 0;
    //双腿脂肪对称
    int balanceFatLegsLevel = 0;
    //上下肢脂肪平衡
    int balanceFatArmLegLevel = 0;
    //数据的其他信息，例如平衡之类的
    String dataValueMap; // 存储json
    //是否选中
    private boolean isSelect = false;
    //账号id
    String accountId;
    //数据账号
    private String email;
    //标准类型
    int standardType;
    //标准体重
    double idealWeight;
    //设备单独设置的编码
    String deviceSettingCode;
    //血氧
    int spO2;
    /**
     * The URL text is stored as given, with no format or reachability check; it is the last field
     * the full constructor assigns.
     */
    String ecgFileUrl;

    /**
     * Leaves every field at its Java default: id and all strings null, every number zero, and
     * isSelect false. Objects built this way are filled field by field through the setters, and
     * any read before that returns those defaults.
     */
    public BodyFat() {
    }

    /**
     * Each getter from here returns its field directly, with no copying, computation or null
     * handling. String getters return null for any text field that was never assigned.
     */
    public String getAccountId() {
        return accountId;
    }

    public int getAccuracyType() {
        return accuracyType;
    }

    public int getAge() {
        return age;
    }

    public int getBalanceArmLegLevel() {
        return balanceArmLegLevel;
    }

    public int getBalanceArmsLevel() {
        return balanceArmsLevel;
    }

    public int getBalanceFatArmLegLevel() {
        return balanceFatArmLegLevel;
    }

    public int getBalanceFatArmsLevel() {
        return balanceFatArmsLevel;
    }

    public int getBalanceFatLegsLevel() {
        return balanceFatLegsLevel;
    }

    public int getBalanceLegsLevel() {
        return balanceLegsLevel;
    }

    public double getBmi() {
        return bmi;
    }

    public int getBmr() {
        return bmr;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public double getBodyFatKg() {
        return bodyFatKg;
    }

    public double getBodyFatKgLeftArm() {
        return bodyFatKgLeftArm;
    }

    public double getBodyFatKgLeftLeg() {
        return bodyFatKgLeftLeg;
    }

    public double getBodyFatKgRightArm() {
        return bodyFatKgRightArm;
    }

    public double getBodyFatKgRightLeg() {
        return bodyFatKgRightLeg;
    }

    public double getBodyFatKgTrunk() {
        return bodyFatKgTrunk;
    }

    public double getBodyFatRateLeftArm() {
        return bodyFatRateLeftArm;
    }

    public double getBodyFatRateLeftLeg() {
        return bodyFatRateLeftLeg;
    }

    public double getBodyFatRateRightArm() {
        return bodyFatRateRightArm;
    }

    public double getBodyFatRateRightLeg() {
        return bodyFatRateRightLeg;
    }

    public double getBodyFatRateTrunk() {
        return bodyFatRateTrunk;
    }

    public double getBodyFatSubCutKg() {
        return bodyFatSubCutKg;
    }

    public int getBodyHealth() {
        return bodyHealth;
    }

    public double getBodyMuscleControl() {
        return bodyMuscleControl;
    }

    public int getBodyScore() {
        return bodyScore;
    }

    public double getBodyStandardWeightKg() {
        return bodyStandardWeightKg;
    }

    public int getBodyType() {
        return bodyType;
    }

    public double getBoneKg() {
        return boneKg;
    }

    public double getBonePercentage() {
        return bonePercentage;
    }

    public String getCalculateVersion() {
        return calculateVersion;
    }

    public double getCellMassKg() {
        return cellMassKg;
    }

    public double getControlWeightKg() {
        return controlWeightKg;
    }

    /**
     * Under JavaBeans naming, getDCI and setDCI describe a property called DCI, because a name
     * whose first two letters are capitals keeps its case. The field itself is dCI, so code that
     * maps by property name and code that maps by field name see different keys.
     */
    public int getDCI() {
        return dCI;
    }

    /**
     * Returns the stored JSON text as is; callers that need the values must parse it themselves
     * and handle null for a record that never received any.
     */
    public String getDataKeyMap() {
        return dataKeyMap;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Like getDataKeyMap, this returns unparsed text. dataValueMap and dataKeyMap are separate
     * fields, and nothing here keeps their contents consistent with each other.
     */
    public String getDataValueMap() {
        return dataValueMap;
    }

    public int getDeviceCalcuteType() {
        return deviceCalcuteType;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceSettingCode() {
        return deviceSettingCode;
    }

    public String getEcgFileUrl() {
        return ecgFileUrl;
    }

    public String getEmail() {
        return email;
    }

    public int getErrorType() {
        return errorType;
    }

    public double getFat() {
        return fat;
    }

    public double getFatControlKg() {
        return fatControlKg;
    }

    public int getFatGrade() {
        return fatGrade;
    }

    public int getFlag() {
        return flag;
    }

    public int getFootLen() {
        return footLen;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the boxed id. It is null on a new object from the no-argument constructor and also
     * when the full constructor was passed null; assigning the result to a primitive long in
     * either state throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public double getIdealWeight() {
        return idealWeight;
    }

    public int getImpedance() {
        return impedance;
    }

    /**
     * impedance100DeCode is a float and impedance100EnCode a long. The two accessors return each
     * field independently, and neither value is derived from the other.
     */
    public float getImpedance100DeCode() {
        return impedance100DeCode;
    }

    public long getImpedance100EnCode() {
        return impedance100EnCode;
    }

    public String getInfoId() {
        return infoId;
    }

    /**
     * The accessor pair is named getIsSelect and setIsSelect, so JavaBeans naming reports a
     * property called isSelect. The flag is private, set by no constructor argument, and starts
     * false on every new object.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public int getLeftArmFatLevel() {
        return leftArmFatLevel;
    }

    public int getLeftArmMuscleLevel() {
        return leftArmMuscleLevel;
    }

    public int getLeftLegFatLevel() {
        return leftLegFatLevel;
    }

    public int getLeftLegMuscleLevel() {
        return leftLegMuscleLevel;
    }

    public double getLoseFatWeightKg() {
        return loseFatWeightKg;
    }

    public double getMineralKg() {
        return mineralKg;
    }

    public double getMuscleKg() {
        return muscleKg;
    }

    public double getMuscleKgLeftArm() {
        return muscleKgLeftArm;
    }

    public double getMuscleKgLeftLeg() {
        return muscleKgLeftLeg;
    }

    public double getMuscleKgRightArm() {
        return muscleKgRightArm;
    }

    public double getMuscleKgRightLeg() {
        return muscleKgRightLeg;
    }

    public double getMuscleKgTrunk() {
        return muscleKgTrunk;
    }

    public double getMusclePercentage() {
        return musclePercentage;
    }

    public double getMuscleRateLeftArm() {
        return muscleRateLeftArm;
    }

    public double getMuscleRateLeftLeg() {
        return muscleRateLeftLeg;
    }

    public double getMuscleRateRightArm() {
        return muscleRateRightArm;
    }

    public double getMuscleRateRightLeg() {
        return muscleRateRightLeg;
    }

    public double getMuscleRateTrunk() {
        return muscleRateTrunk;
    }

    public double getObesity() {
        return obesity;
    }

    public double getProteinKg() {
        return proteinKg;
    }

    public double getProteinPercentage() {
        return proteinPercentage;
    }

    public int getRightArmFatLevel() {
        return rightArmFatLevel;
    }

    public int getRightArmMuscleLevel() {
        return rightArmMuscleLevel;
    }

    public int getRightLegFatLevel() {
        return rightLegFatLevel;
    }

    public int getRightLegMuscleLevel() {
        return rightLegMuscleLevel;
    }

    /**
     * getSDKVersion gives the JavaBeans property name SDKVersion, which matches the field name
     * because both leading letters are capitals.
     */
    public String getSDKVersion() {
        return SDKVersion;
    }

    public int getSex() {
        return sex;
    }

    public double getSkeletalMuscleKg() {
        return skeletalMuscleKg;
    }

    public double getSmi() {
        return smi;
    }

    /**
     * spO2 is an int like heartRate; zero is its default, so a record never given a value reads 0.
     */
    public int getSpO2() {
        return spO2;
    }

    public int getStandTime() {
        return standTime;
    }

    public int getStandardType() {
        return standardType;
    }

    /**
     * The date text is returned exactly as stored. It is not checked against timestamp, so the two
     * disagree if only one was updated.
     */
    public String getTimeYYMMDD() {
        return timeYYMMDD;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTrunkFatLevel() {
        return trunkFatLevel;
    }

    public int getTrunkMuscleLevel() {
        return trunkMuscleLevel;
    }

    public String getUid() {
        return uid;
    }

    public int getUserModel() {
        return userModel;
    }

    public double getVfPercentage() {
        return vfPercentage;
    }

    public double getVisceralFat() {
        return visceralFat;
    }

    public double getWaterECWKg() {
        return waterECWKg;
    }

    public double getWaterICWKg() {
        return waterICWKg;
    }

    public double getWaterKg() {
        return waterKg;
    }

    public double getWaterPercentage() {
        return waterPercentage;
    }

    public double getWeightKg() {
        return weightKg;
    }

    public double getWhr() {
        return whr;
    }

    public float getZ100KhzLeftArmDeCode() {
        return z100KhzLeftArmDeCode;
    }

    public long getZ100KhzLeftArmEnCode() {
        return z100KhzLeftArmEnCode;
    }

    public float getZ100KhzLeftLegDeCode() {
        return z100KhzLeftLegDeCode;
    }

    public long getZ100KhzLeftLegEnCode() {
        return z100KhzLeftLegEnCode;
    }

    public float getZ100KhzRightArmDeCode() {
        return z100KhzRightArmDeCode;
    }

    public long getZ100KhzRightArmEnCode() {
        return z100KhzRightArmEnCode;
    }

    public float getZ100KhzRightLegDeCode() {
        return z100KhzRightLegDeCode;
    }

    public long getZ100KhzRightLegEnCode() {
        return z100KhzRightLegEnCode;
    }

    public float getZ100KhzTrunkDeCode() {
        return z100KhzTrunkDeCode;
    }

    public long getZ100KhzTrunkEnCode() {
        return z100KhzTrunkEnCode;
    }

    public float getZ20KhzLeftArmDeCode() {
        return z20KhzLeftArmDeCode;
    }

    public long getZ20KhzLeftArmEnCode() {
        return z20KhzLeftArmEnCode;
    }

    public float getZ20KhzLeftLegDeCode() {
        return z20KhzLeftLegDeCode;
    }

    public long getZ20KhzLeftLegEnCode() {
        return z20KhzLeftLegEnCode;
    }

    public float getZ20KhzRightArmDeCode() {
        return z20KhzRightArmDeCode;
    }

    public long getZ20KhzRightArmEnCode() {
        return z20KhzRightArmEnCode;
    }

    public float getZ20KhzRightLegDeCode() {
        return z20KhzRightLegDeCode;
    }

    public long getZ20KhzRightLegEnCode() {
        return z20KhzRightLegEnCode;
    }

    public float getZ20KhzTrunkDeCode() {
        return z20KhzTrunkDeCode;
    }

    public long getZ20KhzTrunkEnCode() {
        return z20KhzTrunkEnCode;
    }

    /**
     * As with getDCI, the first two letters of ZTwoLegsDeCode are capitals, so JavaBeans naming
     * keeps the property as ZTwoLegsDeCode while the field is zTwoLegsDeCode.
     */
    public float getZTwoLegsDeCode() {
        return zTwoLegsDeCode;
    }

    /**
     * Each setter from here assigns its argument straight to one field, with no range, null or
     * consistency check, and changes no other field. Any value, including a negative number, NaN
     * or null, is therefore accepted as is.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccuracyType(int accuracyType) {
        this.accuracyType = accuracyType;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBalanceArmLegLevel(int balanceArmLegLevel) {
        this.balanceArmLegLevel = balanceArmLegLevel;
    }

    public void setBalanceArmsLevel(int balanceArmsLevel) {
        this.balanceArmsLevel = balanceArmsLevel;
    }

    public void setBalanceFatArmLegLevel(int balanceFatArmLegLevel) {
        this.balanceFatArmLegLevel = balanceFatArmLegLevel;
    }

    public void setBalanceFatArmsLevel(int balanceFatArmsLevel) {
        this.balanceFatArmsLevel = balanceFatArmsLevel;
    }

    public void setBalanceFatLegsLevel(int balanceFatLegsLevel) {
        this.balanceFatLegsLevel = balanceFatLegsLevel;
    }

    public void setBalanceLegsLevel(int balanceLegsLevel) {
        this.balanceLegsLevel = balanceLegsLevel;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setBodyFatKg(double bodyFatKg) {
        this.bodyFatKg = bodyFatKg;
    }

    public void setBodyFatKgLeftArm(double bodyFatKgLeftArm) {
        this.bodyFatKgLeftArm = bodyFatKgLeftArm;
    }

    public void setBodyFatKgLeftLeg(double bodyFatKgLeftLeg) {
        this.bodyFatKgLeftLeg = bodyFatKgLeftLeg;
    }

    public void setBodyFatKgRightArm(double bodyFatKgRightArm) {
        this.bodyFatKgRightArm = bodyFatKgRightArm;
    }

    public void setBodyFatKgRightLeg(double bodyFatKgRightLeg) {
        this.bodyFatKgRightLeg = bodyFatKgRightLeg;
    }

    public void setBodyFatKgTrunk(double bodyFatKgTrunk) {
        this.bodyFatKgTrunk = bodyFatKgTrunk;
    }

    public void setBodyFatRateLeftArm(double bodyFatRateLeftArm) {
        this.bodyFatRateLeftArm = bodyFatRateLeftArm;
    }

    public void setBodyFatRateLeftLeg(double bodyFatRateLeftLeg) {
        this.bodyFatRateLeftLeg = bodyFatRateLeftLeg;
    }

    public void setBodyFatRateRightArm(double bodyFatRateRightArm) {
        this.bodyFatRateRightArm = bodyFatRateRightArm;
    }

    public void setBodyFatRateRightLeg(double bodyFatRateRightLeg) {
        this.bodyFatRateRightLeg = bodyFatRateRightLeg;
    }

    public void setBodyFatRateTrunk(double bodyFatRateTrunk) {
        this.bodyFatRateTrunk = bodyFatRateTrunk;
    }

    public void setBodyFatSubCutKg(double bodyFatSubCutKg) {
        this.bodyFatSubCutKg = bodyFatSubCutKg;
    }

    public void setBodyHealth(int bodyHealth) {
        this.bodyHealth = bodyHealth;
    }

    public void setBodyMuscleControl(double bodyMuscleControl) {
        this.bodyMuscleControl = bodyMuscleControl;
    }

    public void setBodyScore(int bodyScore) {
        this.bodyScore = bodyScore;
    }

    public void setBodyStandardWeightKg(double bodyStandardWeightKg) {
        this.bodyStandardWeightKg = bodyStandardWeightKg;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public void setBoneKg(double boneKg) {
        this.boneKg = boneKg;
    }

    public void setBonePercentage(double bonePercentage) {
        this.bonePercentage = bonePercentage;
    }

    public void setCalculateVersion(String calculateVersion) {
        this.calculateVersion = calculateVersion;
    }

    public void setCellMassKg(double cellMassKg) {
        this.cellMassKg = cellMassKg;
    }

    public void setControlWeightKg(double controlWeightKg) {
        this.controlWeightKg = controlWeightKg;
    }

    /**
     * Writes the dCI field; see getDCI for how the JavaBeans property name differs from the field
     * name.
     */
    public void setDCI(int dCI) {
        this.dCI = dCI;
    }

    public void setDataKeyMap(String dataKeyMap) {
        this.dataKeyMap = dataKeyMap;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDataValueMap(String dataValueMap) {
        this.dataValueMap = dataValueMap;
    }

    public void setDeviceCalcuteType(int deviceCalcuteType) {
        this.deviceCalcuteType = deviceCalcuteType;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceSettingCode(String deviceSettingCode) {
        this.deviceSettingCode = deviceSettingCode;
    }

    public void setEcgFileUrl(String ecgFileUrl) {
        this.ecgFileUrl = ecgFileUrl;
    }

    /**
     * email is private and taken by neither constructor, so this setter is the only way code
     * outside the class can fill it.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public void setFatControlKg(double fatControlKg) {
        this.fatControlKg = fatControlKg;
    }

    public void setFatGrade(int fatGrade) {
        this.fatGrade = fatGrade;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFootLen(int footLen) {
        this.footLen = footLen;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Accepts null, which returns the record to the unassigned-id state that getId reports as
     * null.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIdealWeight(double idealWeight) {
        this.idealWeight = idealWeight;
    }

    public void setImpedance(int impedance) {
        this.impedance = impedance;
    }

    public void setImpedance100DeCode(float impedance100DeCode) {
        this.impedance100DeCode = impedance100DeCode;
    }

    public void setImpedance100EnCode(long impedance100EnCode) {
        this.impedance100EnCode = impedance100EnCode;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    /**
     * Neither constructor takes this flag, so this setter is the only way outside code changes
     * isSelect. An object from the full constructor still starts with false.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setLeftArmFatLevel(int leftArmFatLevel) {
        this.leftArmFatLevel = leftArmFatLevel;
    }

    public void setLeftArmMuscleLevel(int leftArmMuscleLevel) {
        this.leftArmMuscleLevel = leftArmMuscleLevel;
    }

    public void setLeftLegFatLevel(int leftLegFatLevel) {
        this.leftLegFatLevel = leftLegFatLevel;
    }

    public void setLeftLegMuscleLevel(int leftLegMuscleLevel) {
        this.leftLegMuscleLevel = leftLegMuscleLevel;
    }

    public void setLoseFatWeightKg(double loseFatWeightKg) {
        this.loseFatWeightKg = loseFatWeightKg;
    }

    public void setMineralKg(double mineralKg) {
        this.mineralKg = mineralKg;
    }

    public void setMuscleKg(double muscleKg) {
        this.muscleKg = muscleKg;
    }

    public void setMuscleKgLeftArm(double muscleKgLeftArm) {
        this.muscleKgLeftArm = muscleKgLeftArm;
    }

    public void setMuscleKgLeftLeg(double muscleKgLeftLeg) {
        this.muscleKgLeftLeg = muscleKgLeftLeg;
    }

    public void setMuscleKgRightArm(double muscleKgRightArm) {
        this.muscleKgRightArm = muscleKgRightArm;
    }

    public void setMuscleKgRightLeg(double muscleKgRightLeg) {
        this.muscleKgRightLeg = muscleKgRightLeg;
    }

    public void setMuscleKgTrunk(double muscleKgTrunk) {
        this.muscleKgTrunk = muscleKgTrunk;
    }

    public void setMusclePercentage(double musclePercentage) {
        this.musclePercentage = musclePercentage;
    }

    public void setMuscleRateLeftArm(double muscleRateLeftArm) {
        this.muscleRateLeftArm = muscleRateLeftArm;
    }

    public void setMuscleRateLeftLeg(double muscleRateLeftLeg) {
        this.muscleRateLeftLeg = muscleRateLeftLeg;
    }

    public void setMuscleRateRightArm(double muscleRateRightArm) {
        this.muscleRateRightArm = muscleRateRightArm;
    }

    public void setMuscleRateRightLeg(double muscleRateRightLeg) {
        this.muscleRateRightLeg = muscleRateRightLeg;
    }

    public void setMuscleRateTrunk(double muscleRateTrunk) {
        this.muscleRateTrunk = muscleRateTrunk;
    }

    public void setObesity(double obesity) {
        this.obesity = obesity;
    }

    public void setProteinKg(double proteinKg) {
        this.proteinKg = proteinKg;
    }

    public void setProteinPercentage(double proteinPercentage) {
        this.proteinPercentage = proteinPercentage;
    }

    public void setRightArmFatLevel(int rightArmFatLevel) {
        this.rightArmFatLevel = rightArmFatLevel;
    }

    public void setRightArmMuscleLevel(int rightArmMuscleLevel) {
        this.rightArmMuscleLevel = rightArmMuscleLevel;
    }

    public void setRightLegFatLevel(int rightLegFatLevel) {
        this.rightLegFatLevel = rightLegFatLevel;
    }

    public void setRightLegMuscleLevel(int rightLegMuscleLevel) {
        this.rightLegMuscleLevel = rightLegMuscleLevel;
    }

    public void setSDKVersion(String SDKVersion) {
        this.SDKVersion = SDKVersion;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSkeletalMuscleKg(double skeletalMuscleKg) {
        this.skeletalMuscleKg = skeletalMuscleKg;
    }

    public void setSmi(double smi) {
        this.smi = smi;
    }

    public void setSpO2(int spO2) {
        this.spO2 = spO2;
    }

    public void setStandTime(int standTime) {
        this.standTime = standTime;
    }

    public void setStandardType(int standardType) {
        this.standardType = standardType;
    }

    /**
     * Storing a new date string leaves timestamp unchanged; moving a record to another time needs
     * both setTimeYYMMDD and setTimestamp.
     */
    public void setTimeYYMMDD(String timeYYMMDD) {
        this.timeYYMMDD = timeYYMMDD;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrunkFatLevel(int trunkFatLevel) {
        this.trunkFatLevel = trunkFatLevel;
    }

    public void setTrunkMuscleLevel(int trunkMuscleLevel) {
        this.trunkMuscleLevel = trunkMuscleLevel;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserModel(int userModel) {
        this.userModel = userModel;
    }

    public void setVfPercentage(double vfPercentage) {
        this.vfPercentage = vfPercentage;
    }

    public void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }

    public void setWaterECWKg(double waterECWKg) {
        this.waterECWKg = waterECWKg;
    }

    public void setWaterICWKg(double waterICWKg) {
        this.waterICWKg = waterICWKg;
    }

    public void setWaterKg(double waterKg) {
        this.waterKg = waterKg;
    }

    public void setWaterPercentage(double waterPercentage) {
        this.waterPercentage = waterPercentage;
    }

    public void setWeightKg(double weightKg) {
        this.weightKg = weightKg;
    }

    public void setWhr(double whr) {
        this.whr = whr;
    }

    /**
     * The DeCode setters take a float, so an int or long argument is widened by Java without
     * complaint, and a large long can be rounded on the way. The EnCode setters take a long, and
     * an int argument widens to a long without loss.
     */
    public void setZ100KhzLeftArmDeCode(float z100KhzLeftArmDeCode) {
        this.z100KhzLeftArmDeCode = z100KhzLeftArmDeCode;
    }

    public void setZ100KhzLeftArmEnCode(long z100KhzLeftArmEnCode) {
        this.z100KhzLeftArmEnCode = z100KhzLeftArmEnCode;
    }

    public void setZ100KhzLeftLegDeCode(float z100KhzLeftLegDeCode) {
        this.z100KhzLeftLegDeCode = z100KhzLeftLegDeCode;
    }

    public void setZ100KhzLeftLegEnCode(long z100KhzLeftLegEnCode) {
        this.z100KhzLeftLegEnCode = z100KhzLeftLegEnCode;
    }

    public void setZ100KhzRightArmDeCode(float z100KhzRightArmDeCode) {
        this.z100KhzRightArmDeCode = z100KhzRightArmDeCode;
    }

    public void setZ100KhzRightArmEnCode(long z100KhzRightArmEnCode) {
        this.z100KhzRightArmEnCode = z100KhzRightArmEnCode;
    }

    public void setZ100KhzRightLegDeCode(float z100KhzRightLegDeCode) {
        this.z100KhzRightLegDeCode = z100KhzRightLegDeCode;
    }

    public void setZ100KhzRightLegEnCode(long z100KhzRightLegEnCode) {
        this.z100KhzRightLegEnCode = z100KhzRightLegEnCode;
    }

    public void setZ100KhzTrunkDeCode(float z100KhzTrunkDeCode) {
        this.z100KhzTrunkDeCode = z100KhzTrunkDeCode;
    }

    public void setZ100KhzTrunkEnCode(long z100KhzTrunkEnCode) {
        this.z100KhzTrunkEnCode = z100KhzTrunkEnCode;
    }

    public void setZ20KhzLeftArmDeCode(float z20KhzLeftArmDeCode) {
        this.z20KhzLeftArmDeCode = z20KhzLeftArmDeCode;
    }

    public void setZ20KhzLeftArmEnCode(long z20KhzLeftArmEnCode) {
        this.z20KhzLeftArmEnCode = z20KhzLeftArmEnCode;
    }

    public void setZ20KhzLeftLegDeCode(float z20KhzLeftLegDeCode) {
        this.z20KhzLeftLegDeCode = z20KhzLeftLegDeCode;
    }

    public void setZ20KhzLeftLegEnCode(long z20KhzLeftLegEnCode) {
        this.z20KhzLeftLegEnCode = z20KhzLeftLegEnCode;
    }

    public void setZ20KhzRightArmDeCode(float z20KhzRightArmDeCode) {
        this.z20KhzRightArmDeCode = z20KhzRightArmDeCode;
    }

    public void setZ20KhzRightArmEnCode(long z20KhzRightArmEnCode) {
        this.z20KhzRightArmEnCode = z20KhzRightArmEnCode;
    }

    public void setZ20KhzRightLegDeCode(float z20KhzRightLegDeCode) {
        this.z20KhzRightLegDeCode = z20KhzRightLegDeCode;
    }

    public void setZ20KhzRightLegEnCode(long z20KhzRightLegEnCode) {
        this.z20KhzRightLegEnCode = z20KhzRightLegEnCode;
    }

    public void setZ20KhzTrunkDeCode(float z20KhzTrunkDeCode) {
        this.z20KhzTrunkDeCode = z20KhzTrunkDeCode;
    }

    public void setZ20KhzTrunkEnCode(long z20KhzTrunkEnCode) {
        this.z20KhzTrunkEnCode = z20KhzTrunkEnCode;
    }

    /**
     * The one DeCode setter with no EnCode companion; it writes zTwoLegsDeCode alone.
     */
    public void setZTwoLegsDeCode(float zTwoLegsDeCode) {
        this.zTwoLegsDeCode = zTwoLegsDeCode;
    }

    /**
     * The string lists fields in roughly declaration order, but standardType and deviceSettingCode
     * are not included, so a log of this output does not show them, while email and accountId are
     * included. Text fields are wrapped in single quotes, so a null uid prints as uid='null', the
     * same as the four-letter text null.
     */
    @Override
    public String toString() {
        // Numbers use Java's default string conversion: an unset double prints as 0.0, a float
        // 65.5f prints as 65.5, and an unassigned id prints as null, since the boxed Long is
        // converted without unboxing.
        return "BodyFat{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", infoId='" + infoId + '\'' +
                ", sex=" + sex +
                ", height=" + height +
                ", age=" + age +
                ", accuracyType=" + accuracyType +
                ", impedance=" + impedance +
                ", timestamp=" + timestamp +
                ", timeYYMMDD='" + timeYYMMDD + '\'' +
                ", standTime=" + standTime +
                ", dataType=" + dataType +
                ", flag=" + flag +
                ", dataKeyMap='" + dataKeyMap + '\'' +
                ", weightKg=" + weightKg +
                ", bmi=" + bmi +
                ", fat=" + fat +
                ", bodyFatKg=" + bodyFatKg +
                ", muscleKg=" + muscleKg +
                ", musclePercentage=" + musclePercentage +
                ", visceralFat=" + visceralFat +
                ", bmr=" + bmr +
                ", waterPercentage=" + waterPercentage +
                ", boneKg=" + boneKg +
                ", bonePercentage=" + bonePercentage +
                ", proteinPercentage=" + proteinPercentage +
                ", loseFatWeightKg=" + loseFatWeightKg +
                ", bodyStandardWeightKg=" + bodyStandardWeightKg +
                ", controlWeightKg=" + controlWeightKg +
                ", fatControlKg=" + fatControlKg +
                ", bodyMuscleControl=" + bodyMuscleControl +
                ", fatGrade=" + fatGrade +
                ", bodyHealth=" + bodyHealth +
                ", vfPercentage=" + vfPercentage +
                ", bodyAge=" + bodyAge +
                ", bodyScore=" + bodyScore +
                ", bodyType=" + bodyType +
                ", heartRate=" + heartRate +
                ", footLen=" + footLen +
                ", userModel=" + userModel +
                ", z100KhzLeftArmEnCode=" + z100KhzLeftArmEnCode +
                ", z100KhzLeftLegEnCode=" + z100KhzLeftLegEnCode +
                ", z100KhzRightArmEnCode=" + z100KhzRightArmEnCode +
                ", z100KhzRightLegEnCode=" + z100KhzRightLegEnCode +
                ", z100KhzTrunkEnCode=" + z100KhzTrunkEnCode +
                ", z20KhzLeftArmEnCode=" + z20KhzLeftArmEnCode +
                ", z20KhzLeftLegEnCode=" + z20KhzLeftLegEnCode +
                ", z20KhzRightArmEnCode=" + z20KhzRightArmEnCode +
                ", z20KhzRightLegEnCode=" + z20KhzRightLegEnCode +
                ", z20KhzTrunkEnCode=" + z20KhzTrunkEnCode +
                ", zTwoLegsDeCode=" + zTwoLegsDeCode +
                ", z100KhzLeftArmDeCode=" + z100KhzLeftArmDeCode +
                ", z100KhzLeftLegDeCode=" + z100KhzLeftLegDeCode +
                ", z100KhzRightArmDeCode=" + z100KhzRightArmDeCode +
                ", z100KhzRightLegDeCode=" + z100KhzRightLegDeCode +
                ", z100KhzTrunkDeCode=" + z100KhzTrunkDeCode +
                ", z20KhzLeftArmDeCode=" + z20KhzLeftArmDeCode +
                ", z20KhzLeftLegDeCode=" + z20KhzLeftLegDeCode +
                ", z20KhzRightArmDeCode=" + z20KhzRightArmDeCode +
                ", z20KhzRightLegDeCode=" + z20KhzRightLegDeCode +
                ", z20KhzTrunkDeCode=" + z20KhzTrunkDeCode +
                ", impedance100EnCode=" + impedance100EnCode +
                ", impedance100DeCode=" + impedance100DeCode +
                ", waterKg=" + waterKg +
                ", proteinKg=" + proteinKg +
                ", bodyFatSubCutKg=" + bodyFatSubCutKg +
                ", cellMassKg=" + cellMassKg +
                ", dCI=" + dCI +
                ", mineralKg=" + mineralKg +
                ", obesity=" + obesity +
                ", waterECWKg=" + waterECWKg +
                ", waterICWKg=" + waterICWKg +
                ", bodyFatKgLeftArm=" + bodyFatKgLeftArm +
                ", bodyFatKgLeftLeg=" + bodyFatKgLeftLeg +
                ", bodyFatKgRightArm=" + bodyFatKgRightArm +
                ", bodyFatKgRightLeg=" + bodyFatKgRightLeg +
                ", bodyFatKgTrunk=" + bodyFatKgTrunk +
                ", bodyFatRateLeftArm=" + bodyFatRateLeftArm +
                ", bodyFatRateLeftLeg=" + bodyFatRateLeftLeg +
                ", bodyFatRateRightArm=" + bodyFatRateRightArm +
                ", bodyFatRateRightLeg=" + bodyFatRateRightLeg +
                ", bodyFatRateTrunk=" + bodyFatRateTrunk +
                ", muscleKgLeftArm=" + muscleKgLeftArm +
                ", muscleKgLeftLeg=" + muscleKgLeftLeg +
                ", muscleKgRightArm=" + muscleKgRightArm +
                ", muscleKgRightLeg=" + muscleKgRightLeg +
                ", muscleKgTrunk=" + muscleKgTrunk +
                ", errorType=" + errorType +
                ", SDKVersion='" + SDKVersion + '\'' +
                ", calculateVersion='" + calculateVersion + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceCalcuteType=" + deviceCalcuteType +
                ", skeletalMuscleKg=" + skeletalMuscleKg +
                ", smi=" + smi +
                ", whr=" + whr +
                ", muscleRateLeftArm=" + muscleRateLeftArm +
                ", muscleRateLeftLeg=" + muscleRateLeftLeg +
                ", muscleRateRightArm=" + muscleRateRightArm +
                ", muscleRateRightLeg=" + muscleRateRightLeg +
                ", muscleRateTrunk=" + muscleRateTrunk +
                ", rightArmMuscleLevel=" + rightArmMuscleLevel +
                ", leftArmMuscleLevel=" + leftArmMuscleLevel +
                ", trunkMuscleLevel=" + trunkMuscleLevel +
                ", rightLegMuscleLevel=" + rightLegMuscleLevel +
                ", leftLegMuscleLevel=" + leftLegMuscleLevel +
                ", rightArmFatLevel=" + rightArmFatLevel +
                ", leftArmFatLevel=" + leftArmFatLevel +
                ", trunkFatLevel=" + trunkFatLevel +
                ", rightLegFatLevel=" + rightLegFatLevel +
                ", leftLegFatLevel=" + leftLegFatLevel +
                ", balanceArmsLevel=" + balanceArmsLevel +
                ", balanceLegsLevel=" + balanceLegsLevel +
                ", balanceArmLegLevel=" + balanceArmLegLevel +
                ", balanceFatArmsLevel=" + balanceFatArmsLevel +
                ", balanceFatLegsLevel=" + balanceFatLegsLevel +
                ", balanceFatArmLegLevel=" + balanceFatArmLegLevel +
                ", dataValueMap='" + dataValueMap + '\'' +
                ", isSelect=" + isSelect +
                ", accountId='" + accountId + '\'' +
                ", email='" + email + '\'' +
                ",idealWeight ='" + idealWeight + '\'' +
                ",spO2=" + spO2 +
                ",ecgFileUrl='" + ecgFileUrl + '\'' +
                '}';
    }

    /**
     * Takes one argument for every instance field except email and isSelect, which stay null and
     * false. Most arguments follow declaration order, but near the end standardType and
     * idealWeight come before accountId, unlike the fields. Callers must therefore follow this
     * parameter list, not the field list.
     */
    public BodyFat(Long id, String uid, String infoId, int sex, int height, int age, int accuracyType, int impedance, long timestamp, String timeYYMMDD, int standTime, int dataType, int flag, String dataKeyMap, double weightKg, double bmi, double fat, double bodyFatKg, double muscleKg, double musclePercentage, double visceralFat, int bmr, double waterPercentage, double boneKg, double bonePercentage, double proteinPercentage, double loseFatWeightKg, double bodyStandardWeightKg, double controlWeightKg, double fatControlKg, double bodyMuscleControl, int fatGrade, int bodyHealth, double vfPercentage, int bodyAge, int bodyScore, int bodyType, int heartRate, int footLen, int userModel, long z100KhzLeftArmEnCode, long z100KhzLeftLegEnCode, long z100KhzRightArmEnCode, long z100KhzRightLegEnCode, long z100KhzTrunkEnCode, long z20KhzLeftArmEnCode, long z20KhzLeftLegEnCode, long z20KhzRightArmEnCode, long z20KhzRightLegEnCode, long z20KhzTrunkEnCode, float zTwoLegsDeCode, float z100KhzLeftArmDeCode, float z100KhzLeftLegDeCode, float z100KhzRightArmDeCode, float z100KhzRightLegDeCode, float z100KhzTrunkDeCode, float z20KhzLeftArmDeCode, float z20KhzLeftLegDeCode, float z20KhzRightArmDeCode, float z20KhzRightLegDeCode, float z20KhzTrunkDeCode, long impedance100EnCode, float impedance100DeCode, double waterKg, double proteinKg, double bodyFatSubCutKg, double cellMassKg, int dCI, double mineralKg, double obesity, double waterECWKg, double waterICWKg, double bodyFatKgLeftArm, double bodyFatKgLeftLeg, double bodyFatKgRightArm, double bodyFatKgRightLeg, double bodyFatKgTrunk, double bodyFatRateLeftArm, double bodyFatRateLeftLeg, double bodyFatRateRightArm, double bodyFatRateRightLeg, double bodyFatRateTrunk, double muscleKgLeftArm, double muscleKgLeftLeg, double muscleKgRightArm, double muscleKgRightLeg, double muscleKgTrunk, int errorType, String SDKVersion, String calculateVersion, String deviceMac, int deviceCalcuteType, double skeletalMuscleKg, double smi, double whr, double muscleRateLeftArm, double muscleRateLeftLeg, double muscleRateRightArm, double muscleRateRightLeg, double muscleRateTrunk, int rightArmMuscleLevel, int leftArmMuscleLevel, int trunkMuscleLevel, int rightLegMuscleLevel, int leftLegMuscleLevel, int rightArmFatLevel, int leftArmFatLevel, int trunkFatLevel, int rightLegFatLevel, int leftLegFatLevel, int balanceArmsLevel, int balanceLegsLevel, int balanceArmLegLevel, int balanceFatArmsLevel, int balanceFatLegsLevel, int balanceFatArmLegLevel, String dataValueMap, int standardType, double idealWeight, String accountId, String deviceSettingCode, int spO2, String ecgFileUrl) {
        // Each assignment copies its argument as given; nothing is validated or derived. Long runs
        // of parameters share a type, such as the ten longs and eleven floats after userModel, so
        // two swapped arguments still compile and silently store values under each other's names.
        this.id = id;
        this.uid = uid;
        this.infoId = infoId;
        this.sex = sex;
        this.height = height;
        this.age = age;
        this.accuracyType = accuracyType;
        this.impedance = impedance;
        this.timestamp = timestamp;
        // As with the setters, timestamp and timeYYMMDD arrive as separate arguments, so the
        // caller has to supply the two in agreement.
        this.timeYYMMDD = timeYYMMDD;
        this.standTime = standTime;
        this.dataType = dataType;
        this.flag = flag;
        this.dataKeyMap = dataKeyMap;
        this.weightKg = weightKg;
        this.bmi = bmi;
        this.fat = fat;
        this.bodyFatKg = bodyFatKg;
        this.muscleKg = muscleKg;
        this.musclePercentage = musclePercentage;
        this.visceralFat = visceralFat;
        this.bmr = bmr;
        this.waterPercentage = waterPercentage;
        this.boneKg = boneKg;
        this.bonePercentage = bonePercentage;
        this.proteinPercentage = proteinPercentage;
        this.loseFatWeightKg = loseFatWeightKg;
        this.bodyStandardWeightKg = bodyStandardWeightKg;
        this.controlWeightKg = controlWeightKg;
        this.fatControlKg = fatControlKg;
        this.bodyMuscleControl = bodyMuscleControl;
        this.fatGrade = fatGrade;
        this.bodyHealth = bodyHealth;
        this.vfPercentage = vfPercentage;
        this.bodyAge = bodyAge;
        this.bodyScore = bodyScore;
        this.bodyType = bodyType;
        this.heartRate = heartRate;
        this.footLen = footLen;
        this.userModel = userModel;
        // The ten long arguments fill the public EnCode fields in this order: z100Khz left arm,
        // left leg, right arm, right leg and trunk, then the same five for z20Khz.
        this.z100KhzLeftArmEnCode = z100KhzLeftArmEnCode;
        this.z100KhzLeftLegEnCode = z100KhzLeftLegEnCode;
        this.z100KhzRightArmEnCode = z100KhzRightArmEnCode;
        this.z100KhzRightLegEnCode = z100KhzRightLegEnCode;
        this.z100KhzTrunkEnCode = z100KhzTrunkEnCode;
        this.z20KhzLeftArmEnCode = z20KhzLeftArmEnCode;
        this.z20KhzLeftLegEnCode = z20KhzLeftLegEnCode;
        this.z20KhzRightArmEnCode = z20KhzRightArmEnCode;
        this.z20KhzRightLegEnCode = z20KhzRightLegEnCode;
        this.z20KhzTrunkEnCode = z20KhzTrunkEnCode;
        // The float run starts with zTwoLegsDeCode, so it is one longer than the long run before
        // it. A caller that lines the floats up against the longs puts each value one slot off. A
        // long placed in a float slot also compiles through widening.
        this.zTwoLegsDeCode = zTwoLegsDeCode;
        this.z100KhzLeftArmDeCode = z100KhzLeftArmDeCode;
        this.z100KhzLeftLegDeCode = z100KhzLeftLegDeCode;
        this.z100KhzRightArmDeCode = z100KhzRightArmDeCode;
        this.z100KhzRightLegDeCode = z100KhzRightLegDeCode;
        this.z100KhzTrunkDeCode = z100KhzTrunkDeCode;
        this.z20KhzLeftArmDeCode = z20KhzLeftArmDeCode;
        this.z20KhzLeftLegDeCode = z20KhzLeftLegDeCode;
        this.z20KhzRightArmDeCode = z20KhzRightArmDeCode;
        this.z20KhzRightLegDeCode = z20KhzRightLegDeCode;
        this.z20KhzTrunkDeCode = z20KhzTrunkDeCode;
        // impedance100EnCode and impedance100DeCode come after all the segment values, apart from
        // the int impedance argument near the start of the list.
        this.impedance100EnCode = impedance100EnCode;
        this.impedance100DeCode = impedance100DeCode;
        this.waterKg = waterKg;
        this.proteinKg = proteinKg;
        this.bodyFatSubCutKg = bodyFatSubCutKg;
        this.cellMassKg = cellMassKg;
        this.dCI = dCI;
        this.mineralKg = mineralKg;
        this.obesity = obesity;
        this.waterECWKg = waterECWKg;
        this.waterICWKg = waterICWKg;
        this.bodyFatKgLeftArm = bodyFatKgLeftArm;
        this.bodyFatKgLeftLeg = bodyFatKgLeftLeg;
        this.bodyFatKgRightArm = bodyFatKgRightArm;
        this.bodyFatKgRightLeg = bodyFatKgRightLeg;
        this.bodyFatKgTrunk = bodyFatKgTrunk;
        this.bodyFatRateLeftArm = bodyFatRateLeftArm;
        this.bodyFatRateLeftLeg = bodyFatRateLeftLeg;
        this.bodyFatRateRightArm = bodyFatRateRightArm;
        this.bodyFatRateRightLeg = bodyFatRateRightLeg;
        this.bodyFatRateTrunk = bodyFatRateTrunk;
        this.muscleKgLeftArm = muscleKgLeftArm;
        this.muscleKgLeftLeg = muscleKgLeftLeg;
        this.muscleKgRightArm = muscleKgRightArm;
        this.muscleKgRightLeg = muscleKgRightLeg;
        this.muscleKgTrunk = muscleKgTrunk;
        this.errorType = errorType;
        this.SDKVersion = SDKVersion;
        this.calculateVersion = calculateVersion;
        this.deviceMac = deviceMac;
        this.deviceCalcuteType = deviceCalcuteType;
        this.skeletalMuscleKg = skeletalMuscleKg;
        this.smi = smi;
        this.whr = whr;
        this.muscleRateLeftArm = muscleRateLeftArm;
        this.muscleRateLeftLeg = muscleRateLeftLeg;
        this.muscleRateRightArm = muscleRateRightArm;
        this.muscleRateRightLeg = muscleRateRightLeg;
        this.muscleRateTrunk = muscleRateTrunk;
        this.rightArmMuscleLevel = rightArmMuscleLevel;
        this.leftArmMuscleLevel = leftArmMuscleLevel;
        this.trunkMuscleLevel = trunkMuscleLevel;
        this.rightLegMuscleLevel = rightLegMuscleLevel;
        this.leftLegMuscleLevel = leftLegMuscleLevel;
        this.rightArmFatLevel = rightArmFatLevel;
        this.leftArmFatLevel = leftArmFatLevel;
        this.trunkFatLevel = trunkFatLevel;
        this.rightLegFatLevel = rightLegFatLevel;
        this.leftLegFatLevel = leftLegFatLevel;
        this.balanceArmsLevel = balanceArmsLevel;
        this.balanceLegsLevel = balanceLegsLevel;
        this.balanceArmLegLevel = balanceArmLegLevel;
        this.balanceFatArmsLevel = balanceFatArmsLevel;
        this.balanceFatLegsLevel = balanceFatLegsLevel;
        this.balanceFatArmLegLevel = balanceFatArmLegLevel;
        // From here the order departs from the field declarations: dataValueMap, standardType,
        // idealWeight, accountId, deviceSettingCode, spO2, ecgFileUrl. email and isSelect are
        // skipped entirely, so an object built here keeps email null and isSelect false until
        // their setters run.
        this.dataValueMap = dataValueMap;
        this.standardType = standardType;
        this.idealWeight = idealWeight;
        this.accountId = accountId;
        this.deviceSettingCode = deviceSettingCode;
        this.spO2 = spO2;
        // After this last assignment every field the constructor covers holds exactly what the
        // caller passed. No default or derived value replaces a zero or null argument, so passing
        // zero stores zero.
        this.ecgFileUrl = ecgFileUrl;
    }
}
