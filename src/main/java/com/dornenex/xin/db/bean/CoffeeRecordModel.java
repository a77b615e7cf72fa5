/*
 * Holds one coffee brewing record as a mutable, serializable value object: ids and names, timing,
 * weights, ratio text, scoring, the device address and settings, plus four reserved slots. Each
 * field is filled through the 29-argument constructor or a setter and read back through the
 * matching getter, with no validation and no derived values. The field initializers together with
 * the no-argument constructor give every field except id a non-null starting value. toString
 * renders the whole state on one line.
 */
package com.dornenex.xin.db.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 咖啡记录bean类
 */
public class CoffeeRecordModel implements Serializable {
    /**
     * Java serialization compares this value on deserialization, so changing it makes previously
     * serialized instances fail with InvalidClassException. Keeping it at 1 while adding fields
     * lets old data load. Fields missing from the stream get Java defaults such as null or 0, not
     * the empty strings set below, because the initializers of a Serializable class do not run on
     * deserialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This is the only field with no starting value, so it stays null on a new instance until it
     * is set.
     */
    private Long id;
    /**
     * Initializers on this first group run before either constructor body. The no-argument
     * constructor relies on them for its empty strings and zeros.
     */
    private String remark = "";             //备注信息
    private String accountId = "";                //帐号ID
    private String uid = "";                  //用户ID
    private String recordId = "";           //记录ID
    private String coffeeName = "";                //咖啡名称
    /**
     * Brewing time is kept as free text while totalTime is an int, and this class does not link
     * the two.
     */
    private String brewingTime = "";                //冲泡时间
    private int totalTime = 0;        //总冲泡时间
    private double coffeeWeight = 0D;                   //咖啡粉重量
    private double waterWeight = 0D; //冲泡水量
    private String powderRatio = "";           //粉水比
    /**
     * Holds whole numbers only, so any fraction has to be dropped or rounded before it is stored.
     */
    private int extractionRate = 0;    //萃取率
    private String flowRateDataUrl = "";     //流速表数据URL地址
    private String brewingMode = "";         //冲泡方式
    private String isCompetitionMode = "";         //是否是比赛模式
    private int  finalScore = 0;              //品鉴得分
    private String deviceMac = "";            //咖啡设备mac
    /**
     * Boxed, so it holds null when null is passed to the constructor or setter, and unboxing such
     * a value to int throws NullPointerException.
     */
    private Integer dateInt ;           //日期，yyyyMMdd格式
    /**
     * The fields from here on have no initializers, and the no-argument constructor sets them.
     * Only dateInt and the strings differ from what Java would default them to.
     */
    private int flag;
    private double liquidWeight ;          // 液体重量
    private String powderLiquidRatio ;      // 粉液比
    private double cupWeight;                 // 咖啡杯重量
    private double removedWeight;             // 去除杯子的重量
    /**
     * Plain int codes with no constants or ranges defined here, so any value is stored.
     */
    private int deviceAccuracyType;    //设备精度类型
    private int deviceUnitType;         //设备单位类型
    private int reservedInt1;   //预留字段1
    private int reservedInt2;  //预留字段2
    private String reservedStr1 ;      //预留字段3
    private String reservedStr2;

    /**
     * Field initializers run first and every argument then overwrites them. A null passed for a
     * string or for dateInt stays null instead of falling back to an empty string or 0.
     */
    public CoffeeRecordModel(Long id, String remark, String accountId, String uid, String recordId,
            String coffeeName, String brewingTime, int totalTime, double coffeeWeight,
            double waterWeight, String powderRatio, int extractionRate, String flowRateDataUrl,
            String brewingMode, String isCompetitionMode, int finalScore, String deviceMac,
            Integer dateInt, int flag, double liquidWeight, String powderLiquidRatio,
            double cupWeight, double removedWeight, int deviceAccuracyType, int deviceUnitType,
            int reservedInt1, int reservedInt2, String reservedStr1, String reservedStr2) {
        this.id = id;
        this.remark = remark;
        this.accountId = accountId;
        this.uid = uid;
        this.recordId = recordId;
        this.coffeeName = coffeeName;
        this.brewingTime = brewingTime;
        this.totalTime = totalTime;
        this.coffeeWeight = coffeeWeight;
        this.waterWeight = waterWeight;
        this.powderRatio = powderRatio;
        this.extractionRate = extractionRate;
        this.flowRateDataUrl = flowRateDataUrl;
        this.brewingMode = brewingMode;
        this.isCompetitionMode = isCompetitionMode;
        this.finalScore = finalScore;
        this.deviceMac = deviceMac;
        this.dateInt = dateInt;
        this.flag = flag;
        this.liquidWeight = liquidWeight;
        this.powderLiquidRatio = powderLiquidRatio;
        this.cupWeight = cupWeight;
        this.removedWeight = removedWeight;
        this.deviceAccuracyType = deviceAccuracyType;
        this.deviceUnitType = deviceUnitType;
        this.reservedInt1 = reservedInt1;
        this.reservedInt2 = reservedInt2;
        this.reservedStr1 = reservedStr1;
        this.reservedStr2 = reservedStr2;
    }
    /**
     * Sets only the fields declared without initializers, giving dateInt a boxed 0 and the later
     * strings empty text. With the initializers, every field except id ends up non-null.
     */
    public CoffeeRecordModel() {
        this.dateInt = 0;
        this.flag = 0;
        this.liquidWeight = 0D;
        this.powderLiquidRatio = "";
        this.cupWeight = 0D;
        this.removedWeight = 0D;
        this.deviceAccuracyType = 0;
        this.deviceUnitType = 0;
        this.reservedInt1 = 0;
        this.reservedInt2 = 0;
        this.reservedStr1 = "";
        this.reservedStr2 = "";
    }
public String getAccountId() {
        return this.accountId;
    }
public String getBrewingMode() {
        return this.brewingMode;
    }
public String getBrewingTime() {
        return this.brewingTime;
    }
public String getCoffeeName() {
        return this.coffeeName;
    }
public double getCoffeeWeight() {
        return this.coffeeWeight;
    }
public double getCupWeight() {
        return this.cupWeight;
    }
/**
 * Returns 0 for a default instance, or null when null was stored.
 */
public Integer getDateInt() {
        return this.dateInt;
    }
public int getDeviceAccuracyType() {
        return this.deviceAccuracyType;
    }
public String getDeviceMac() {
        return this.deviceMac;
    }
public int getDeviceUnitType() {
        return this.deviceUnitType;
    }
public int getExtractionRate() {
        return this.extractionRate;
    }
public int getFinalScore() {
        return this.finalScore;
    }
public int getFlag() {
        return this.flag;
    }
public String getFlowRateDataUrl() {
        return this.flowRateDataUrl;
    }
public Long getId() {
        return this.id;
    }
public String getIsCompetitionMode() {
        return this.isCompetitionMode;
    }
public double getLiquidWeight() {
        return this.liquidWeight;
    }
/**
 * Returned as stored text and not computed from coffeeWeight and liquidWeight, so the ratio and
 * the weights can disagree unless callers keep them in step.
 */
public String getPowderLiquidRatio() {
        return this.powderLiquidRatio;
    }
/**
 * Also stored text and not derived from coffeeWeight and waterWeight.
 */
public String getPowderRatio() {
        return this.powderRatio;
    }
public String getRecordId() {
        return this.recordId;
    }
public String getRemark() {
        return this.remark;
    }
public double getRemovedWeight() {
        return this.removedWeight;
    }
public int getReservedInt1() {
        return this.reservedInt1;
    }
public int getReservedInt2() {
        return this.reservedInt2;
    }
public String getReservedStr1() {
        return this.reservedStr1;
    }
public String getReservedStr2() {
        return this.reservedStr2;
    }
public int getTotalTime() {
        return this.totalTime;
    }
public String getUid() {
        return this.uid;
    }
public double getWaterWeight() {
        return this.waterWeight;
    }
/**
 * The setters below store their argument without checks. A null string replaces the empty-string
 * default and then prints as null in toString.
 */
public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
public void setBrewingMode(String brewingMode) {
        this.brewingMode = brewingMode;
    }
public void setBrewingTime(String brewingTime) {
        this.brewingTime = brewingTime;
    }
public void setCoffeeName(String coffeeName) {
        this.coffeeName = coffeeName;
    }
public void setCoffeeWeight(double coffeeWeight) {
        this.coffeeWeight = coffeeWeight;
    }
public void setCupWeight(double cupWeight) {
        this.cupWeight = cupWeight;
    }
/**
 * Accepts null as well as any int, and no yyyyMMdd format check is made.
 */
public void setDateInt(Integer dateInt) {
        this.dateInt = dateInt;
    }
public void setDeviceAccuracyType(int deviceAccuracyType) {
        this.deviceAccuracyType = deviceAccuracyType;
    }
public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
public void setDeviceUnitType(int deviceUnitType) {
        this.deviceUnitType = deviceUnitType;
    }
public void setExtractionRate(int extractionRate) {
        this.extractionRate = extractionRate;
    }
public void setFinalScore(int finalScore) {
        this.finalScore = finalScore;
    }
public void setFlag(int flag) {
        this.flag = flag;
    }
public void setFlowRateDataUrl(String flowRateDataUrl) {
        this.flowRateDataUrl = flowRateDataUrl;
    }
/**
 * Accepts null, which returns the record to the unset id of a fresh instance.
 */
public void setId(Long id) {
        this.id = id;
    }
public void setIsCompetitionMode(String isCompetitionMode) {
        this.isCompetitionMode = isCompetitionMode;
    }
public void setLiquidWeight(double liquidWeight) {
        this.liquidWeight = liquidWeight;
    }
public void setPowderLiquidRatio(String powderLiquidRatio) {
        this.powderLiquidRatio = powderLiquidRatio;
    }
public void setPowderRatio(String powderRatio) {
        this.powderRatio = powderRatio;
    }
public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
public void setRemark(String remark) {
        this.remark = remark;
    }
public void setRemovedWeight(double removedWeight) {
        this.removedWeight = removedWeight;
    }
public void setReservedInt1(int reservedInt1) {
        this.reservedInt1 = reservedInt1;
    }
public void setReservedInt2(int reservedInt2) {
        this.reservedInt2 = reservedInt2;
    }
public void setReservedStr1(String reservedStr1) {
        this.reservedStr1 = reservedStr1;
    }
public void setReservedStr2(String reservedStr2) {
        this.reservedStr2 = reservedStr2;
    }
public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
public void setUid(String uid) {
        this.uid = uid;
    }
public void setWaterWeight(double waterWeight) {
        this.waterWeight = waterWeight;
    }

    /**
     * Lists all 29 instance fields in declaration order, puts string values in single quotes and
     * prints null fields as the word null. A fresh no-argument instance starts as
     * CoffeeRecordModel{id=null, remark='', ... dateInt=0, flag=0, liquidWeight=0.0, ...}, because
     * doubles print with one decimal.
     */
    @NonNull
    @Override
    public String toString() {
        // The @NonNull promise holds because string concatenation never yields null, even when
        // some fields are null.
        return "CoffeeRecordModel{" +
                "id=" + id +
                ", remark='" + remark + '\'' +
                ", accountId='" + accountId + '\'' +
                ", uid='" + uid + '\'' +
                ", recordId='" + recordId + '\'' +
                ", coffeeName='" + coffeeName + '\'' +
                ", brewingTime='" + brewingTime + '\'' +
                ", totalTime=" + totalTime +
                ", coffeeWeight=" + coffeeWeight +
                ", waterWeight=" + waterWeight +
                ", powderRatio='" + powderRatio + '\'' +
                ", extractionRate=" + extractionRate +
                ", flowRateDataUrl='" + flowRateDataUrl + '\'' +
                ", brewingMode='" + brewingMode + '\'' +
                ", isCompetitionMode='" + isCompetitionMode + '\'' +
                ", finalScore=" + finalScore +
                ", deviceMac='" + deviceMac + '\'' +
                ", dateInt=" + dateInt +
                ", flag=" + flag +
                ", liquidWeight=" + liquidWeight +
                ", powderLiquidRatio='" + powderLiquidRatio + '\'' +
                ", cupWeight=" + cupWeight +
                ", removedWeight=" + removedWeight +
                ", deviceAccuracyType=" + deviceAccuracyType +
                ", deviceUnitType=" + deviceUnitType +
                ", reservedInt1=" + reservedInt1 +
                ", reservedInt2=" + reservedInt2 +
                ", reservedStr1='" + reservedStr1 + '\'' +
                ", reservedStr2='" + reservedStr2 + '\'' +
                '}';
    }
}
