/*
 * Lists the body indices, each with a fixed numeric code and a detail key; BodyIndexCalculator
 * finds a constant by matching a detail's key, and fromType turns a stored code back into its
 * constant.
 */
package com.dornenex.bodyindex;

/**
 * The body indices the app lists for a measurement. type is the stable code the screens, the
 * index order settings and the trend charts use; bodyParamKey is the key of the same parameter in
 * the body details (PPBodyDetailInfoModel, BodyFatFieldList).
 */
public enum BodyFatItemType {
    /**
     * Codes run from 0 to 57 in declaration order, so each one equals its ordinal; lookups compare
     * the type field, not the position, so a new constant needs its own unused code.
     */
    WEIGHT(0, "ppWeightKg"),
    FAT(1, "ppFat"),
    MUSCLE(2, "ppMuscleKg"),
    WATER(3, "ppWaterPercentage"),
    PROTEIN(4, "ppProteinPercentage"),
    BODY_FAT_KG(5, "ppBodyfatKg"),
    BMI(6, "ppBMI"),
    BMR(7, "ppBMR"),
    NO_FAT_WEIGHT(8, "ppLoseFatWeightKg"),
    SUB_FAT(9, "ppBodyFatSubCutPercentage"),
    BODY_SKELETAL(10, "ppBodySkeletal"),
    VFAL(11, "ppVisceralFat"),
    MUSCLE_RATE(12, "ppMusclePercentage"),
    MUSCLE_CONTROL(13, "ppBodyMuscleControl"),
    CONTROL_WEIGHT(14, "ppControlWeightKg"),
    FAT_CONTROL_KG(15, "ppFatControlKg"),
    BONE(16, "ppBoneKg"),
    BODY_GRADE(17, "ppBodyScore"),
    HEART_RATE(18, "ppHeartRate"),
    IDEAL_WEIGHT(19, "ppIdealWeightKg"),
    STANDARD_WEIGHT(20, "ppBodyStandardWeightKg"),
    BODY_AGE(21, "ppBodyAge"),
    OBESITY(22, "ppObesity"),
    WATER_KG(23, "ppWaterKg"),
    PROTEIN_KG(24, "ppProteinKg"),
    BODY_FAT_SUBCUT_KG(25, "ppBodyFatSubCutKg"),
    CELL_MASS_KG(26, "ppCellMassKg"),
    MINERAL_KG(27, "ppMineralKg"),
    WATER_ECW_KG(28, "ppWaterECWKg"),
    WATER_ICW_KG(29, "ppWaterICWKg"),
    BODY_FAT_KG_LEFT_ARM(30, "ppBodyFatKgLeftArm"),
    BODY_FAT_KG_LEFT_LEG(31, "ppBodyFatKgLeftLeg"),
    BODY_FAT_KG_RIGHT_ARM(32, "ppBodyFatKgRightArm"),
    BODY_FAT_KG_RIGHT_LEG(33, "ppBodyFatKgRightLeg"),
    BODY_FAT_KG_TRUNK(34, "ppBodyFatKgTrunk"),
    BODY_FAT_RATE_LEFT_ARM(35, "ppBodyFatRateLeftArm"),
    BODY_FAT_RATE_LEFT_LEG(36, "ppBodyFatRateLeftLeg"),
    BODY_FAT_RATE_RIGHT_ARM(37, "ppBodyFatRateRightArm"),
    BODY_FAT_RATE_RIGHT_LEG(38, "ppBodyFatRateRightLeg"),
    BODY_FAT_RATE_TRUNK(39, "ppBodyFatRateTrunk"),
    MUSCLE_KG_LEFT_ARM(40, "ppMuscleKgLeftArm"),
    MUSCLE_KG_LEFT_LEG(41, "ppMuscleKgLeftLeg"),
    MUSCLE_KG_RIGHT_ARM(42, "ppMuscleKgRightArm"),
    MUSCLE_KG_RIGHT_LEG(43, "ppMuscleKgRightLeg"),
    MUSCLE_KG_TRUNK(44, "ppMuscleKgTrunk"),
    DCI(45, "ppDCI"),
    MUSCLE_RATE_LEFT_ARM(46, "ppMuscleRateLeftArm"),
    MUSCLE_RATE_LEFT_LEG(47, "ppMuscleRateLeftLeg"),
    MUSCLE_RATE_RIGHT_ARM(48, "ppMuscleRateRightArm"),
    MUSCLE_RATE_RIGHT_LEG(49, "ppMuscleRateRightLeg"),
    MUSCLE_RATE_TRUNK(50, "ppMuscleRateTrunk"),
    BODY_SKELETAL_KG(51, "ppBodySkeletalKg"),
    SMI(52, "ppSmi"),
    WHR(53, "ppWHR"),
    BODY_HEALTH(54, "ppBodyHealth"),
    BODY_TYPE(55, "ppBodyType"),
    OBE_LEVEL(56, "PPBodyFatGrade"),
    FOOT_LEN(57, "ppFootLen");

    private final int type;
    /**
     * BodyIndexCalculator compares keys by exact string equality, so a detail whose key differs in
     * any character gets no item; keys containing "Kg" are shown in the weight unit on the default
     * list.
     */
    private final String bodyParamKey;

    BodyFatItemType(int type, String bodyParamKey) {
        this.type = type;
        this.bodyParamKey = bodyParamKey;
    }

    public int getType() {
        return type;
    }

    public String getBodyParamKey() {
        return bodyParamKey;
    }

    /** The index of a code, or null. */
    public static BodyFatItemType fromType(int type) {
        // Scans values(), which builds a new array on each call; the first constant with an equal
        // code is returned, and since the codes are distinct it is the only match.
        for (BodyFatItemType t : values()) {
            if (t.type == type) return t;
        }
        // Unknown codes, such as 58 or -1, fall through to null, so callers must check the result.
        return null;
    }
}
