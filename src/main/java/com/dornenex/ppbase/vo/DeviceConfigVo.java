/*
 * Carries one device definition as public fields that JSON binding fills by name, each with a
 * plain getter. Type fields stay ints, so callers map them to enums themselves. A key missing from
 * the JSON leaves its field at 0, false or null, and brand and advancedConfig are null when their
 * object is absent.
 */
package com.dornenex.ppbase.vo;

import java.io.Serializable;

/**
 * One device definition of the server's device-setting list (common/getDeviceSetting) or of the
 * bundled Device.json. A scan result whose name (and sign) matches a definition becomes a
 * PPDeviceModel with these values. Type fields hold the numbers of the PPScaleDefine enums.
 */
public class DeviceConfigVo implements Serializable {
    public int id;
    public String code;
    public String deviceName;
    public String sign;
    public String customDeviceName;
    public String imgUrl;
    /**
     * These numbers are enum type values, which can differ from ordinals: PPDevicePowerTypeSolar
     * has type 2 but ordinal 1, so looking it up by ordinal would fail.
     */
    public int deviceType;
    public int deviceProtocolType;
    public int deviceCalcuteType;
    public int deviceAccuracyType;
    public int devicePowerType;
    public int deviceConnectType;
    /**
     * Feature bit set kept as is; e.g. 0x1040 is voice (0x1000) plus Wi-Fi (0x40).
     */
    public int deviceFuncType;
    public String deviceUnitType;
    public int advLength;
    public int macAddressStart;
    public int standardType;
    public int httpType;
    public boolean needAuth;
    public int avatarType;
    public String productModel;
    /**
     * Null when the definition has no brand, so reading the logo needs a null check on getBrand()
     * first.
     */
    public Brand brand;
    public DeviceAdvancedConfig advancedConfig;

    /**
     * Static and Serializable, so a definition holding a Brand can still be serialized with it.
     */
    public static class Brand implements Serializable {
        public String brandLogo;

        public String getBrandLogo() {
            return brandLogo;
        }
    }

    public int getId() { return id; }
    public String getCode() { return code; }
    public String getDeviceName() { return deviceName; }
    public String getSign() { return sign; }
    public String getCustomDeviceName() { return customDeviceName; }
    public String getImgUrl() { return imgUrl; }
    public int getDeviceType() { return deviceType; }
    public int getDeviceProtocolType() { return deviceProtocolType; }
    public int getDeviceCalcuteType() { return deviceCalcuteType; }
    public int getDeviceAccuracyType() { return deviceAccuracyType; }
    public int getDevicePowerType() { return devicePowerType; }
    public int getDeviceConnectType() { return deviceConnectType; }
    public int getDeviceFuncType() { return deviceFuncType; }
    public String getDeviceUnitType() { return deviceUnitType; }
    public int getAdvLength() { return advLength; }
    public int getMacAddressStart() { return macAddressStart; }
    public int getStandardType() { return standardType; }
    public int getHttpType() { return httpType; }
    public boolean getNeedAuth() { return needAuth; }
    public int getAvatarType() { return avatarType; }
    public String getProductModel() { return productModel; }
    public Brand getBrand() { return brand; }
    public DeviceAdvancedConfig getAdvancedConfig() { return advancedConfig; }
}
