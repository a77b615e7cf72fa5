/*
 * Holds one scale's identity, capabilities and read-back values as plain mutable properties. The
 * constructor sets only MAC and name; every other property keeps its field default until a setter
 * fills it, so code that builds a model must set each property it relies on. Capability enums use
 * the PPScaleDefine types, while deviceFuncType, standardType and httpType stay raw ints. No
 * setter checks its argument.
 */
package com.dornenex.ppbase;

import java.io.Serializable;

/**
 * A scale as the SDK knows it: the MAC and name it advertises, the capabilities of the matching
 * device definition (DeviceConfigVo) and what was read from it after connecting
 * (power, versions, serial number). devicePeripheralType picks the manager that drives it.
 */
public class PPDeviceModel implements Serializable {

    /**
     * Empty strings rather than null by default, but the constructor always overwrites both, so a
     * null argument still leaves them null.
     */
    private String deviceMac = "";
    private String deviceName = "";
    /**
     * 0 until setRssi is called; any value, negative included, is stored unchanged.
     */
    private int rssi;
    private PPScaleDefine.PPDeviceType deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeUnknow;
    private PPScaleDefine.PPDeviceProtocolType deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeUnknow;
    /**
     * The calculation type defaults to PPDeviceCalcuteTypeAlternate (type 3) and the accuracy to
     * PPDeviceAccuracyTypePoint005 (type 2), so a model that never receives these reports those
     * values instead of null.
     */
    private PPScaleDefine.PPDeviceCalcuteType deviceCalcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate;
    private PPScaleDefine.PPDeviceAccuracyType deviceAccuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005;
    private PPScaleDefine.PPDevicePowerType devicePowerType = PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeUnknow;
    private PPScaleDefine.PPDeviceConnectType deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeUnknow;
    /**
     * The only enum property without a default: it is null until set, and a Java switch on a null
     * enum throws NullPointerException.
     */
    private PPScaleDefine.PPDevicePeripheralType devicePeripheralType;
    /**
     * Bit set of PPScaleDefine.PPDeviceFuncType values; e.g. 0x48 is history (0x08) plus Wi-Fi
     * (0x40), and a flag is present when deviceFuncType & flag.getType() is non-zero.
     */
    private int deviceFuncType;
    private String deviceUnitType;
    /**
     * -1 until set, meaning no device-setting id has been assigned.
     */
    private int deviceSettingId = -1;
    /**
     * -1 until a power reading is stored; setDevicePower accepts any int, so -1 can also be set
     * back explicitly.
     */
    private int devicePower = -1;
    /**
     * Starts at 20 and changes only through setMtu.
     */
    private int mtu = 20;
    /**
     * Zero until set; nothing in this class reads advLength or macAddressStart.
     */
    private int advLength;
    private int macAddressStart;
    private int standardType;
    private int httpType;
    private boolean needAuth;
    private boolean supportADN;
    /**
     * The version and identity strings start null, and toString leaves them out.
     */
    private String calculateVersion;
    private String firmwareVersion;
    private String hardwareVersion;
    private String softwareVersion;
    private String manufacturerName;
    private String serialNumber;
    private String modelNumber;
    private String imgUrl;

    /**
     * Neither argument is checked or trimmed; the values are stored exactly as given.
     */
    public PPDeviceModel(String deviceMac, String deviceName) {
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public PPScaleDefine.PPDeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Accepts null, which replaces the PPDeviceTypeUnknow default, so readers cannot count on a
     * non-null type once this has been called with null.
     */
    public void setDeviceType(PPScaleDefine.PPDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public PPScaleDefine.PPDeviceProtocolType getDeviceProtocolType() {
        return deviceProtocolType;
    }

    public void setDeviceProtocolType(PPScaleDefine.PPDeviceProtocolType deviceProtocolType) {
        this.deviceProtocolType = deviceProtocolType;
    }

    public PPScaleDefine.PPDeviceCalcuteType getDeviceCalcuteType() {
        return deviceCalcuteType;
    }

    public void setDeviceCalcuteType(PPScaleDefine.PPDeviceCalcuteType deviceCalcuteType) {
        this.deviceCalcuteType = deviceCalcuteType;
    }

    public PPScaleDefine.PPDeviceAccuracyType getDeviceAccuracyType() {
        return deviceAccuracyType;
    }

    public void setDeviceAccuracyType(PPScaleDefine.PPDeviceAccuracyType deviceAccuracyType) {
        this.deviceAccuracyType = deviceAccuracyType;
    }

    public PPScaleDefine.PPDevicePowerType getDevicePowerType() {
        return devicePowerType;
    }

    public void setDevicePowerType(PPScaleDefine.PPDevicePowerType devicePowerType) {
        this.devicePowerType = devicePowerType;
    }

    public PPScaleDefine.PPDeviceConnectType getDeviceConnectType() {
        return deviceConnectType;
    }

    public void setDeviceConnectType(PPScaleDefine.PPDeviceConnectType deviceConnectType) {
        this.deviceConnectType = deviceConnectType;
    }

    public PPScaleDefine.PPDevicePeripheralType getDevicePeripheralType() {
        return devicePeripheralType;
    }

    public void setDevicePeripheralType(PPScaleDefine.PPDevicePeripheralType devicePeripheralType) {
        this.devicePeripheralType = devicePeripheralType;
    }

    public int getDeviceFuncType() {
        return deviceFuncType;
    }

    public void setDeviceFuncType(int deviceFuncType) {
        this.deviceFuncType = deviceFuncType;
    }

    public String getDeviceUnitType() {
        return deviceUnitType;
    }

    public void setDeviceUnitType(String deviceUnitType) {
        this.deviceUnitType = deviceUnitType;
    }

    public int getDeviceSettingId() {
        return deviceSettingId;
    }

    public void setDeviceSettingId(int deviceSettingId) {
        this.deviceSettingId = deviceSettingId;
    }

    public int getDevicePower() {
        return devicePower;
    }

    public void setDevicePower(int devicePower) {
        this.devicePower = devicePower;
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public int getAdvLength() {
        return advLength;
    }

    public void setAdvLength(int advLength) {
        this.advLength = advLength;
    }

    public int getMacAddressStart() {
        return macAddressStart;
    }

    public void setMacAddressStart(int macAddressStart) {
        this.macAddressStart = macAddressStart;
    }

    public int getStandardType() {
        return standardType;
    }

    public void setStandardType(int standardType) {
        this.standardType = standardType;
    }

    public int getHttpType() {
        return httpType;
    }

    public void setHttpType(int httpType) {
        this.httpType = httpType;
    }

    /**
     * Named getNeedAuth rather than isNeedAuth, like DeviceConfigVo.getNeedAuth, while supportADN
     * below uses isSupportADN.
     */
    public boolean getNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public String getCalculateVersion() {
        return calculateVersion;
    }

    public void setCalculateVersion(String calculateVersion) {
        this.calculateVersion = calculateVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        // Enum values print by constant name, e.g. devicePeripheralType=PeripheralApple, and an
        // unset peripheral type prints as null; versions, power and capability types other than
        // protocol are omitted.
        return "PPDeviceModel{deviceMac=" + deviceMac + ", deviceName=" + deviceName + ", rssi=" + rssi
                + ", deviceProtocolType=" + deviceProtocolType + ", devicePeripheralType=" + devicePeripheralType
                + ", deviceSettingId=" + deviceSettingId + "}";
    }

    /**
     * false until setSupportADN is called; no member of this class reads it.
     */
    public boolean isSupportADN() {
        return supportADN;
    }

    public void setSupportADN(boolean supportADN) {
        this.supportADN = supportADN;
    }
}
