/*
 * Holds one measurement history record as a plain bean whose getters and setters copy fields
 * without checks. The record carries account, user, info and device identifiers, a charge string,
 * weight, heart rate, foot length, a timestamp and a separate date string. It also holds one
 * impedance value, impedance100EnCode, and ten further long fields whose names pair 100 kHz or 20
 * kHz with a body segment. Scale type, source type, sn and an upload marker complete the stored
 * data. viewType and isSelect are set by neither constructor, so every instance starts with -1 and
 * false.
 */
package com.dornenex.xin.db.bean;

public class DeviceHistoryData {
    /**
     * Boxed as Long so it can be null, which is how the no-arg constructor leaves it.
     */
    Long id;
    String accountId;
    String uid;
    String infoId;
    String deviceMac;
    String charge;
    /**
     * Stored exactly as given; this class performs no unit conversion or rounding.
     */
    double weight;
    int heartRate;
    int footLen;
    long timestamp;
    /**
     * Kept separately from timestamp. Nothing here derives one from the other, so setting one
     * leaves the other as it was.
     */
    String timeYYMMDD;
    /**
     * A raw long set apart from impedance100EnCode and the segment fields; no code in this class
     * relates these values to each other.
     */
    long impedance;
    long impedance100EnCode;
    long z100KhzLeftArmEnCode;
    long z100KhzLeftLegEnCode;
    long z100KhzRightArmEnCode;
    long z100KhzRightLegEnCode;
    long z100KhzTrunkEnCode;
    long z20KhzLeftArmEnCode;
    long z20KhzLeftLegEnCode;
    long z20KhzRightArmEnCode;
    long z20KhzRightLegEnCode;
    long z20KhzTrunkEnCode;
    int scaleType;
    int sourceType;
    String sn;
    /**
     * Starts at 0 on no-arg instances, and the full constructor takes it as its last argument. No
     * meaning is checked for the values stored here.
     */
    int isNeedUpload = 0;

    public int getIsNeedUpload() {
        return isNeedUpload;
    }

    public void setIsNeedUpload(int isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
    }

    /**
     * Returns the value unchanged; this class never encodes or decodes it.
     */
    public long getImpedance100EnCode() {
        return impedance100EnCode;
    }

    public long getZ100KhzLeftArmEnCode() {
        return z100KhzLeftArmEnCode;
    }

    public long getZ100KhzLeftLegEnCode() {
        return z100KhzLeftLegEnCode;
    }

    public long getZ100KhzRightArmEnCode() {
        return z100KhzRightArmEnCode;
    }

    public long getZ100KhzRightLegEnCode() {
        return z100KhzRightLegEnCode;
    }

    public long getZ100KhzTrunkEnCode() {
        return z100KhzTrunkEnCode;
    }

    public long getZ20KhzLeftArmEnCode() {
        return z20KhzLeftArmEnCode;
    }

    public long getZ20KhzLeftLegEnCode() {
        return z20KhzLeftLegEnCode;
    }

    public long getZ20KhzRightArmEnCode() {
        return z20KhzRightArmEnCode;
    }

    public long getZ20KhzRightLegEnCode() {
        return z20KhzRightLegEnCode;
    }

    public long getZ20KhzTrunkEnCode() {
        return z20KhzTrunkEnCode;
    }

    public void setImpedance100EnCode(long impedance100EnCode) {
        this.impedance100EnCode = impedance100EnCode;
    }

    public void setZ100KhzLeftArmEnCode(long z100KhzLeftArmEnCode) {
        this.z100KhzLeftArmEnCode = z100KhzLeftArmEnCode;
    }

    public void setZ100KhzLeftLegEnCode(long z100KhzLeftLegEnCode) {
        this.z100KhzLeftLegEnCode = z100KhzLeftLegEnCode;
    }

    public void setZ100KhzRightArmEnCode(long z100KhzRightArmEnCode) {
        this.z100KhzRightArmEnCode = z100KhzRightArmEnCode;
    }

    public void setZ100KhzRightLegEnCode(long z100KhzRightLegEnCode) {
        this.z100KhzRightLegEnCode = z100KhzRightLegEnCode;
    }

    public void setZ100KhzTrunkEnCode(long z100KhzTrunkEnCode) {
        this.z100KhzTrunkEnCode = z100KhzTrunkEnCode;
    }

    public void setZ20KhzLeftArmEnCode(long z20KhzLeftArmEnCode) {
        this.z20KhzLeftArmEnCode = z20KhzLeftArmEnCode;
    }

    public void setZ20KhzLeftLegEnCode(long z20KhzLeftLegEnCode) {
        this.z20KhzLeftLegEnCode = z20KhzLeftLegEnCode;
    }

    public void setZ20KhzRightArmEnCode(long z20KhzRightArmEnCode) {
        this.z20KhzRightArmEnCode = z20KhzRightArmEnCode;
    }

    public void setZ20KhzRightLegEnCode(long z20KhzRightLegEnCode) {
        this.z20KhzRightLegEnCode = z20KhzRightLegEnCode;
    }

    public void setZ20KhzTrunkEnCode(long z20KhzTrunkEnCode) {
        this.z20KhzTrunkEnCode = z20KhzTrunkEnCode;
    }

    public Long getId() {
        return id;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUid() {
        return uid;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getCharge() {
        return charge;
    }

    public double getWeight() {
        return weight;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getFootLen() {
        return footLen;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTimeYYMMDD() {
        return timeYYMMDD;
    }

    public long getImpedance() {
        return impedance;
    }

    public int getScaleType() {
        return scaleType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSn() {
        return sn;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setFootLen(int footLen) {
        this.footLen = footLen;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimeYYMMDD(String timeYYMMDD) {
        this.timeYYMMDD = timeYYMMDD;
    }

    public void setImpedance(long impedance) {
        this.impedance = impedance;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Leaves every field at its Java default except isNeedUpload 0, viewType -1 and isSelect
     * false. This means id and all String fields are null.
     */
    public DeviceHistoryData() {
    }

    /**
     * Appears in neither constructor's parameter list, so every instance starts at -1, and only
     * setViewType changes it.
     */
    private int viewType = -1;
    /**
     * The accessor pair is named isSelect/setSelect, so JavaBeans introspection reports this as a
     * boolean property called select.
     */
    private boolean isSelect = false;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * The parameter order differs from the field order: infoId comes after all eleven
     * impedance-code longs instead of next to uid. Those eleven longs appear as a run of
     * parameters with the same type, so passing them in the wrong order still compiles. viewType
     * and isSelect keep their initial values.
     */
    public DeviceHistoryData(Long id, String accountId, String uid, String deviceMac, String charge, double weight,
                             int heartRate, int footLen, long timestamp, String timeYYMMDD, long impedance,
                             long impedance100EnCode,
                             long z100KhzLeftArmEnCode,
                             long z100KhzLeftLegEnCode,
                             long z100KhzRightArmEnCode,
                             long z100KhzRightLegEnCode,
                             long z100KhzTrunkEnCode,
                             long z20KhzLeftArmEnCode,
                             long z20KhzLeftLegEnCode,
                             long z20KhzRightArmEnCode,
                             long z20KhzRightLegEnCode,
                             long z20KhzTrunkEnCode,
                             String infoId, int scaleType, int sourceType, String sn, int isNeedUpload) {
        this.id = id;
        this.accountId = accountId;
        this.uid = uid;
        this.deviceMac = deviceMac;
        this.charge = charge;
        this.weight = weight;
        this.heartRate = heartRate;
        this.footLen = footLen;
        this.timestamp = timestamp;
        this.timeYYMMDD = timeYYMMDD;
        this.impedance = impedance;
        this.impedance100EnCode = impedance100EnCode;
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

        this.infoId = infoId;
        this.scaleType = scaleType;
        this.sourceType = sourceType;
        this.sn = sn;
        this.isNeedUpload = isNeedUpload;
    }
}
