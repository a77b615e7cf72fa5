package com.dornenex.ppcalculate.vo;

/**
 * Body type, a 3 x 3 grid of body-fat level (low, standard, high) by muscle level (low, standard,
 * high): type = fatLevel * 3 + muscleLevel. The detail screen shows the rows 6..8, 3..5, 0..2 and
 * names each by "BodyType_leve{type+1}_name".
 */
public enum PPBodyDetailType {
    PPBodyTypeThin(0),               // low fat, low muscle
    PPBodyTypeThinMuscle(1),         // low fat, standard muscle
    PPBodyTypeMuscular(2),           // low fat, high muscle
    PPBodyTypeLackofexercise(3),     // standard fat, low muscle
    PPBodyTypeStandard(4),           // standard fat, standard muscle
    PPBodyTypeStandardMuscle(5),     // standard fat, high muscle
    PPBodyTypeObesFat(6),            // high fat, low muscle
    PPBodyTypeFatMuscle(7),          // high fat, standard muscle
    PPBodyTypeMuscleFat(8);          // high fat, high muscle

    private final int type;

    PPBodyDetailType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The constant of a stored code; codes outside 0..8 give null. */
    public static PPBodyDetailType fromType(int type) {
        for (PPBodyDetailType t : values()) {
            if (t.type == type) return t;
        }
        return null;
    }
}
