package com.dornenex.ppbase.vo;

/**
 * Weight units of the scale SDK. The type numbers are what the app stores and sends
 * (DeviceUtils.getUnitCode maps type 3 to code 4 and type 11 to code 3).
 */
public enum PPUnitType {
    Unit_KG(0),
    Unit_LB(1),
    PPUnitST_LB(2),
    PPUnitJin(3),
    PPUnitG(4),
    PPUnitLBOZ(5),
    PPUnitOZ(6),
    PPUnitMLWater(7),
    PPUnitMLMilk(8),
    PPUnitFL_OZ_WATER(9),
    PPUnitFL_OZ_MILK(10),
    PPUnitST(11);

    private final int type;

    PPUnitType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
