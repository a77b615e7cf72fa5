/*
 * Holds the descriptive, configuration and binding data for one device as a plain bean, with one
 * getter and setter per field that read and write the field directly, without checks or
 * conversion. The class can be written by Java serialization and mapped to and from JSON by Gson.
 * The Gson annotations on the first two fields route the JSON key id into serverId rather than id.
 * The no-arg constructor keeps the field defaults and reads deviceUnitList from the shared
 * AppConfigCommon instance, while the full constructor sets every field except rssi from its
 * arguments.
 */
package com.dornenex.xin.db.bean;

import com.google.gson.annotations.SerializedName;
import com.dornenex.toolsutils.AppConfigCommon;

import java.io.Serializable;

/**
 * Implementing Serializable makes every non-static field part of the object's serialized form,
 * including the package-private fields declared without a modifier.
 */
public class Device implements Serializable {
    /**
     * Java serialization compares this value when reading a stream. Keeping it fixed lets data
     * written before a compatible field change still load; changing it makes older streams fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 12345678910L;
    /**
     * 蓝牙设备id
     */
    @SerializedName("Assignment_is_not_allowed")
    private Long id;
    /**
     * The JSON key id is bound to serverId, while the local id field above is bound to a different
     * key. A payload that carries only id therefore fills serverId and leaves id null.
     */
    @SerializedName("id")
    private Long serverId;
    /**
     * Gson uses the field's own name as the key here. No constructor takes rssi, so it stays 0
     * until setRssi, Gson or Java deserialization sets it, and toString does not print it.
     */
    private int rssi;
    /**
     * 设备uid
     */
    private String uid;
    /**
     * 设备macId
     */
    private String deviceMac;
    /**
     * 设备名字
     */
    private String deviceName;

    /**
     * 设备绑定名字
     */
    String name;
    /**
     * 电量
     */
    int devicePower = -1;
    /**
     * 固件版本号
     */
    String firmwareRevision;
    /**
     * 硬件版本
     */
    String hardwareRevision;
    /**
     * 制造商
     */
    String manufacturerName;
    /**
     * 软件版本
     */
    String softwareRevision;
    /**
     * 设备序列号
     */
    String serialNumber;
    /**
     * 设备型号
     */
    String modelNumber;
    /**
     * 设备类型
     */
    int deviceType;
    /**
     * 设备协议类型
     */
    int deviceProtocolType;
    /**
     * 算法类型
     */
    int deviceCalcuteType;
    /**
     * 精度类型
     */
    int deviceAccuracyType;
    /**
     * 电源类型
     */
    int devicePowerType;
    /**
     * 设备连接方式
     */
    int deviceConnectType;
    /**
     * 功能类型
     */
    int deviceFuncType;
    /**
     * 单位类型
     */
    int deviceUnitType;
    /**
     * Mtu 类型
     */
    int deviceMtu;
    /**
     * 颜色
     */
    String deviceColor;
    /**
     * 设备广播名字
     */
    String ssid;
    /**
     * 网关配置时sn
     */
    String sn;
    /**
     * 用户id
     */
    String accountId;
    /**
     * 在线状态
     */
    int status;
    /**
     * 是否是主人
     */
    int isOwner;
    /**
     * deviceid
     */
    int deviceId;
    /**
     * settingId
     */
    int deviceSettingId;
    /**
     * 绑定状态
     */
    int flag;

    /**
     * 标准类型
     */
    int standardType;
    /**
     * 12/24小时制
     */
    int timeType;
    /**
     * Every instance made with the no-arg constructor starts with this fixed image address. The
     * full constructor replaces it with whatever it is given, null included.
     */
    String deviceLogo = "https://images.example/dev/scale_img/default.png";

    /**
     * Starts at 1 rather than the Java default of 0, but only on no-arg instances; the full
     * constructor overwrites it with its argument.
     */
    int needUpdateUserInfo = 1;
    /**
     * Like most fields here, this one is package-private, so classes in the same package can
     * change it directly without going through setNeedAuth.
     */
    boolean needAuth = false;
    /**
     * 网络配置类型：
     * 0指示灯
     * 1语音提示
     */
    int httpType = 0;
    /**
     *  日志列表里的：
     * 	0:百分比、脂肪块、骨块 " 103.00 %   2.80 kg    5.10 kg "
     * 	1：百分比、卡路里、骨块"103.00 %   812 kcal    5.10 kg"
     */
    int deviceUnit = 0;

    /**
     * 0:百分比、脂肪块、骨块
     */
    String deviceUnitList;

    public String getAccountId() {
        return accountId;
    }

    /**
     * Holds the local id, which is null until it is set. Gson fills it only from its own annotated
     * key and never from the JSON key id.
     */
    public Long getId() {
        return id;
    }

    public int getDeviceAccuracyType() {
        return deviceAccuracyType;
    }

    public int getDeviceCalcuteType() {
        return deviceCalcuteType;
    }

    public String getDeviceColor() {
        return deviceColor;
    }

    public int getDeviceConnectType() {
        return deviceConnectType;
    }

    public int getDeviceFuncType() {
        return deviceFuncType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the default image address on a no-arg instance unless setDeviceLogo or the full
     * constructor has replaced it, possibly with null.
     */
    public String getDeviceLogo() {
        return deviceLogo;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public int getDeviceMtu() {
        return deviceMtu;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns -1 for a no-arg instance until setDevicePower, the full constructor or JSON supplies
     * a value, so callers can tell "not set" apart from a reading of 0.
     */
    public int getDevicePower() {
        return devicePower;
    }

    public int getDevicePowerType() {
        return devicePowerType;
    }

    public int getDeviceProtocolType() {
        return deviceProtocolType;
    }

    public int getDeviceSettingId() {
        return deviceSettingId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDeviceUnitType() {
        return deviceUnitType;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public int getFlag() {
        return flag;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Holds the value of the JSON key id, or null when the payload did not include it.
     */
    public Long getServerId() {
        return serverId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSn() {
        return sn;
    }

    public String getSoftwareRevision() {
        return softwareRevision;
    }

    public String getSsid() {
        return ssid;
    }

    public int getStandardType() {
        return standardType;
    }

    public int getStatus() {
        return status;
    }

    public int getTimeType() {
        return timeType;
    }

    public String getUid() {
        return uid;
    }

    public boolean getNeedAuth() {
        return needAuth;
    }

    public int getNeedUpdateUserInfo() {
        return needUpdateUserInfo;
    }

    public String getName() {
        return name;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceAccuracyType(int deviceAccuracyType) {
        this.deviceAccuracyType = deviceAccuracyType;
    }

    public void setDeviceCalcuteType(int deviceCalcuteType) {
        this.deviceCalcuteType = deviceCalcuteType;
    }

    public void setDeviceColor(String deviceColor) {
        this.deviceColor = deviceColor;
    }

    public void setDeviceConnectType(int deviceConnectType) {
        this.deviceConnectType = deviceConnectType;
    }

    public void setDeviceFuncType(int deviceFuncType) {
        this.deviceFuncType = deviceFuncType;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceLogo(String deviceLogo) {
        this.deviceLogo = deviceLogo;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceMtu(int deviceMtu) {
        this.deviceMtu = deviceMtu;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * No range check is done, so any int is stored, including -1 again.
     */
    public void setDevicePower(int devicePower) {
        this.devicePower = devicePower;
    }

    public void setDevicePowerType(int devicePowerType) {
        this.devicePowerType = devicePowerType;
    }

    public void setDeviceProtocolType(int deviceProtocolType) {
        this.deviceProtocolType = deviceProtocolType;
    }

    public void setDeviceSettingId(int deviceSettingId) {
        this.deviceSettingId = deviceSettingId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Defaults to 0. The field comment documents only the layouts for 0 and 1, and this getter
     * returns any other stored value unchanged.
     */
    public int getDeviceUnit() {
        return deviceUnit;
    }

    public void setDeviceUnit(int deviceUnit) {
        this.deviceUnit = deviceUnit;
    }

    /**
     * On a no-arg instance, this is the value AppConfigCommon.INSTANCE.getEnabledModules()
     * returned at construction. It is read once and does not follow later changes to that config.
     */
    public String getDeviceUnitList() {
        return deviceUnitList;
    }

    /**
     * Overwrites the value taken from the shared config. Nothing in this class keeps it consistent
     * with deviceUnit or deviceUnitType.
     */
    public void setDeviceUnitList(String deviceUnitList) {
        this.deviceUnitList = deviceUnitList;
    }

    public void setDeviceUnitType(int deviceUnitType) {
        this.deviceUnitType = deviceUnitType;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHardwareRevision(String hardwareRevision) {
        this.hardwareRevision = hardwareRevision;
    }

    /**
     * Defaults to 0. The field comment lists 0 and 1, but setHttpType stores any int without
     * checking it.
     */
    public int getHttpType() {
        return httpType;
    }

    public void setHttpType(int httpType) {
        this.httpType = httpType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    /**
     * Apart from Gson or Java deserialization, this is the only way to set rssi, because neither
     * constructor takes it.
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Writing serverId leaves id unchanged; the two ids are independent fields.
     */
    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSoftwareRevision(String softwareRevision) {
        this.softwareRevision = softwareRevision;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setStandardType(int standardType) {
        this.standardType = standardType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public void setNeedUpdateUserInfo(int needUpdateUserInfo) {
        this.needUpdateUserInfo = needUpdateUserInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies each argument into the field of the same name, covering every field except rssi. The
     * field initializers still run first, but every initialized field is then overwritten, so
     * defaults such as devicePower -1 and the default logo survive only if the caller passes them.
     * Many adjacent parameters share the type int or String, so swapping two arguments compiles
     * without any error. deviceUnitList comes from the last argument, not from the shared config
     * as in the no-arg constructor.
     */
    public Device(Long id, Long serverId, String uid, String deviceMac, String deviceName, String name, int devicePower, String firmwareRevision, String hardwareRevision, String manufacturerName, String softwareRevision, String serialNumber, String modelNumber, int deviceType, int deviceProtocolType, int deviceCalcuteType, int deviceAccuracyType, int devicePowerType, int deviceConnectType, int deviceFuncType, int deviceUnitType, int deviceMtu, String deviceColor, String deviceLogo, String ssid, String sn, String accountId, int status, int isOwner, int deviceId, int deviceSettingId, int flag, int standardType, int timeType, int needUpdateUserInfo, boolean needAuth, int httpType, int deviceUnit, String deviceUnitList) {
        AppConfigCommon.INSTANCE.getEnabledModules();
        this.id = id;
        this.serverId = serverId;
        this.uid = uid;
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
        this.name = name;
        this.devicePower = devicePower;
        this.firmwareRevision = firmwareRevision;
        this.hardwareRevision = hardwareRevision;
        this.manufacturerName = manufacturerName;
        this.softwareRevision = softwareRevision;
        this.serialNumber = serialNumber;
        this.modelNumber = modelNumber;
        this.deviceType = deviceType;
        this.deviceProtocolType = deviceProtocolType;
        this.deviceCalcuteType = deviceCalcuteType;
        this.deviceAccuracyType = deviceAccuracyType;
        this.devicePowerType = devicePowerType;
        this.deviceConnectType = deviceConnectType;
        this.deviceFuncType = deviceFuncType;
        this.deviceUnitType = deviceUnitType;
        this.deviceMtu = deviceMtu;
        this.deviceColor = deviceColor;
        this.deviceLogo = deviceLogo;
        this.ssid = ssid;
        this.sn = sn;
        this.accountId = accountId;
        this.status = status;
        this.isOwner = isOwner;
        this.deviceId = deviceId;
        this.deviceSettingId = deviceSettingId;
        this.flag = flag;
        this.standardType = standardType;
        this.timeType = timeType;
        this.needUpdateUserInfo = needUpdateUserInfo;
        this.needAuth = needAuth;
        this.httpType = httpType;
        this.deviceUnit = deviceUnit;
        this.deviceUnitList = deviceUnitList;
    }

    /**
     * Builds a one-line summary from 30 of the fields. It leaves out serverId, rssi,
     * deviceSettingId, standardType, timeType, needUpdateUserInfo, needAuth, httpType, deviceUnit
     * and deviceUnitList, so two devices that differ only in those fields print the same text.
     */
    @Override
    public String toString() {
        return "Device{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", name='" + name + '\'' +
                ", devicePower=" + devicePower +
                ", firmwareRevision='" + firmwareRevision + '\'' +
                ", hardwareRevision='" + hardwareRevision + '\'' +
                ", manufacturerName='" + manufacturerName + '\'' +
                ", softwareRevision='" + softwareRevision + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                ", deviceType=" + deviceType +
                ", deviceProtocolType=" + deviceProtocolType +
                ", deviceCalcuteType=" + deviceCalcuteType +
                ", deviceAccuracyType=" + deviceAccuracyType +
                ", devicePowerType=" + devicePowerType +
                ", deviceConnectType=" + deviceConnectType +
                ", deviceFuncType=" + deviceFuncType +
                ", deviceUnitType=" + deviceUnitType +
                ", deviceMtu=" + deviceMtu +
                ", deviceColor='" + deviceColor + '\'' +
                ", deviceLogo='" + deviceLogo + '\'' +
                ", ssid='" + ssid + '\'' +
                ", sn='" + sn + '\'' +
                ", accountId='" + accountId + '\'' +
                ", status=" + status +
                ", isOwner=" + isOwner +
                ", deviceId=" + deviceId +
                ", flag=" + flag +
                '}';
    }

    /**
     * The field initializers run first: devicePower -1, the default logo, needUpdateUserInfo 1,
     * needAuth false, httpType 0 and deviceUnit 0. Then deviceUnitList is read from the
     * AppConfigCommon singleton. Because the class has a no-arg constructor, Gson uses it when
     * deserializing, so any key missing from the JSON keeps these starting values.
     */
    public Device() {
        deviceUnitList = AppConfigCommon.INSTANCE.getEnabledModules();
    }
}
