/*
 * Tests a nullable Integer against the type codes of PPScaleDefine.PPDeviceCalcuteType constants,
 * one method per group of related constants. Each method is a chain of equality checks that
 * returns true on the first match and false for null or for any code outside its group. The class
 * has no fields, so every call through INSTANCE is independent and needs no call order.
 */
package com.dornenex.ppbase;

public final class DeviceCalcuteTypeChecker {
    /**
     * Shared instance; it carries no state, so callers can use it from anywhere without setup.
     */
    public static final DeviceCalcuteTypeChecker INSTANCE = new DeviceCalcuteTypeChecker();

    /**
     * Matches two codes, PPDeviceCalcuteTypeAlternate and PPDeviceCalcuteTypeAlternate4_0;
     * PPDeviceCalcuteTypeAlternate4_1 is tested only by isAlternate4_1. The null check comes
     * before intValue(), so a null argument returns false instead of throwing.
     */
    public final boolean isAlternate(Integer num) {
        int type = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate.getType();
        if (num != null && num.intValue() == type) {
            return true;
        }
        int type2 = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_0.getType();
        return num != null && num.intValue() == type2;
    }

    public final boolean isAlternate4_1(Integer num) {
        int type = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate4_1.getType();
        return num != null && num.intValue() == type;
    }

    public final boolean isDirect(Integer num) {
        int type = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeDirect.getType();
        return num != null && num.intValue() == type;
    }

    /**
     * Checks eight constants in order: Alternate8, then 8_0 to 8_5, then 8_8. For example, a num
     * equal to the code of Alternate8_3 fails the first four checks and returns true at the fifth.
     */
    public final boolean isAlternate8(Integer num) {
        int type = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8.getType();
        if (num != null && num.intValue() == type) {
            return true;
        }
        int type2 = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_0.getType();
        if (num != null && num.intValue() == type2) {
            return true;
        }
        int type3 = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_1.getType();
        if (num != null && num.intValue() == type3) {
            return true;
        }
        int type4 = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_2.getType();
        if (num != null && num.intValue() == type4) {
            return true;
        }
        int type5 = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_3.getType();
        if (num != null && num.intValue() == type5) {
            return true;
        }
        int type6 = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_4.getType();
        if (num != null && num.intValue() == type6) {
            return true;
        }
        int type7 = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_5.getType();
        if (num != null && num.intValue() == type7) {
            return true;
        }
        int type8 = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate8_8.getType();
        return num != null && num.intValue() == type8;
    }

    /**
     * Matches only the PPDeviceCalcuteTypeInScale code; null returns false.
     */
    public final boolean isInScale(Integer num) {
        int type = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeInScale.getType();
        return num != null && num.intValue() == type;
    }
}
