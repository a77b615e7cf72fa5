package com.dornenex.ppbase;

/**
 * Device capability enums of the scale SDK. Each value carries the number the device config
 * (DeviceConfigVo) and the stored Device record use; where the app stores an ordinal
 * (PPDeviceType, PPDeviceCalcuteType) the number equals the ordinal.
 */
public class PPScaleDefine {

    /** Which protocol family (and manager) drives the device. */
    public enum PPDevicePeripheralType {
        PeripheralApple, PeripheralBanana, PeripheralCoconut, PeripheralDurian, PeripheralEgg,
        PeripheralFish, PeripheralGrapes, PeripheralHamburger, PeripheralIce, PeripheralJambul,
        PeripheralKiwifruit, PeripheralTorre, PeripheralBorre, PeripheralDorre, PeripheralForre,
        PeripheralKorre, PeripheralLorre, PeripheralMorre
    }

    /** Kind of scale; stored in Device.deviceType as the ordinal. */
    public enum PPDeviceType {
        PPDeviceTypeUnknow, PPDeviceTypeCF, PPDeviceTypeCE, PPDeviceTypeCB, PPDeviceTypeCA,
        PPDeviceTypeNutritional, PPDeviceTypeCoffee
    }

    /** Body-composition algorithm; type == ordinal (BodyFatHelper reads stored values both ways). */
    public enum PPDeviceCalcuteType {
        PPDeviceCalcuteTypeNormal(0),
        PPDeviceCalcuteTypeInScale(1),
        PPDeviceCalcuteTypeDirect(2),
        PPDeviceCalcuteTypeAlternate(3),
        PPDeviceCalcuteTypeAlternate8(4),
        PPDeviceCalcuteTypeAlternate8_0(5),
        PPDeviceCalcuteTypeAlternate8_1(6),
        PPDeviceCalcuteTypeAlternate8_2(7),
        PPDeviceCalcuteTypeAlternate8_3(8),
        PPDeviceCalcuteTypeAlternate8_4(9),
        PPDeviceCalcuteTypeAlternate8_5(10),
        PPDeviceCalcuteTypeAlternate4_0(11),
        PPDeviceCalcuteTypeAlternate4_1(12),
        PPDeviceCalcuteTypeAlternate8_8(13);

        private final int type;

        PPDeviceCalcuteType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** Protocol version of the device. */
    public enum PPDeviceProtocolType {
        PPDeviceProtocolTypeUnknow(0),
        PPDeviceProtocolTypeV2(1),
        PPDeviceProtocolTypeV3(2),
        PPDeviceProtocolTypeTorre(3),
        PPDeviceProtocolTypeV4(4),
        PPDeviceProtocolTypeBorre(5),
        PPDeviceProtocolTypeDorre(6),
        PPDeviceProtocolTypeForre(7),
        PPDeviceProtocolTypeKorre(8),
        PPDeviceProtocolTypeLorre(9),
        PPDeviceProtocolTypeMorre(10),
        PPDeviceProtocolTypeBorre_A(11),
        PPDeviceProtocolTypeBorre_B(12),
        PPDeviceProtocolTypeBorre_C(13);

        private final int type;

        PPDeviceProtocolType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** Weight resolution; stored as type (BodyFatHelper.toAccuracyType: 1 = 0.01 kg, 2 = 0.05 kg). */
    public enum PPDeviceAccuracyType {
        PPDeviceAccuracyTypeUnknow(0),
        PPDeviceAccuracyTypePoint001(1),
        PPDeviceAccuracyTypePoint005(2),
        PPDeviceAccuracyTypePoint01G(3),
        PPDeviceAccuracyTypePoint01(4),
        PPDeviceAccuracyTypePoint002(5);

        private final int type;

        PPDeviceAccuracyType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum PPDevicePowerType {
        PPDevicePowerTypeUnknow(0),
        PPDevicePowerTypeSolar(2);

        private final int type;

        PPDevicePowerType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** How the app talks to the device (codes as in DeviceUtils.getConnectTypeCode). */
    public enum PPDeviceConnectType {
        PPDeviceConnectTypeUnknow(0),
        PPDeviceConnectTypeBroadcast(1),
        PPDeviceConnectTypeDirect(2),
        PPDeviceConnectTypeLte(3);

        private final int type;

        PPDeviceConnectType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** Feature bits of PPDeviceModel.deviceFuncType. */
    public enum PPDeviceFuncType {
        PPDeviceFuncTypeHistory(0x08),
        PPDeviceFuncTypeSafe(0x10),
        PPDeviceFuncTypeBaby(0x20),
        PPDeviceFuncTypeWifi(0x40),
        PPDeviceFuncTypeFingerprint(0x80),
        PPDeviceFuncTypeHeartRate(0x100),
        PPDeviceFuncTypeDualBroadcast(0x200),
        PPDeviceFuncTypeWeightChange(0x400),
        PPDeviceFuncTypeUnitSetup(0x800),
        PPDeviceFuncTypeVoice(0x1000);

        private final int type;

        PPDeviceFuncType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
