/*
 * Enumerates body-composition measurements, each paired with a fixed string key returned by
 * getRawValue. The first block covers whole-body figures such as weight, fat, water, muscle, bone
 * and scores. The second block covers masses, per-limb and trunk fat and muscle values, their
 * levels and limb balance levels. Two last entries add foot length and ideal weight. getEntries
 * exposes every constant as one list, built once in declaration order.
 */
package com.dornenex.ppcalculate.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BodyParam {
    /**
     * Each raw value in this first block matches the constant's own name character for character,
     * so name() and getRawValue agree throughout the block.
     */
    BodyParam_Weight("BodyParam_Weight"),
    BodyParam_Bodystandard("BodyParam_Bodystandard"),
    BodyParam_BodyControl("BodyParam_BodyControl"),
    BodyParam_BodyLBW("BodyParam_BodyLBW"),
    BodyParam_BodyFat("BodyParam_BodyFat"),
    BodyParam_BodyFatKg("BodyParam_BodyFatKg"),
    BodyParam_Water("BodyParam_Water"),
    BodyParam_MusRate("BodyParam_MusRate"),
    BodyParam_Mus("BodyParam_Mus"),
    BodyParam_Bone("BodyParam_Bone"),
    BodyParam_BMR("BodyParam_BMR"),
    BodyParam_BMI("BodyParam_BMI"),
    BodyParam_VisFat("BodyParam_VisFat"),
    BodyParam_physicalAgeValue("BodyParam_physicalAgeValue"),
    BodyParam_proteinPercentage("BodyParam_proteinPercentage"),
    BodyParam_BodyType("BodyParam_BodyType"),
    BodyParam_BodyScore("BodyParam_BodyScore"),
    BodyParam_BodySubcutaneousFat("BodyParam_BodySubcutaneousFat"),
    BodyParam_BodySkeletal("BodyParam_BodySkeletal"),
    BodyParam_SkeletalMuscleKg("BodyParam_SkeletalMuscleKg"),
    BodyParam_MuscleControl("BodyParam_MuscleControl"),
    BodyParam_BodyControlLiang("BodyParam_BodyControlLiang"),
    BodyParam_FatGrade("BodyParam_FatGrade"),
    BodyParam_BodyHealth("BodyParam_BodyHealth"),

    /**
     * This block follows the same pattern, and raw values stay distinct across the whole enum, so
     * a string key maps back to at most one constant.
     */
    BodyParam_heart("BodyParam_heart"),
    BodyParam_waterKg("BodyParam_waterKg"),
    BodyParam_proteinKg("BodyParam_proteinKg"),
    BodyParam_bodyFatSubCutKg("BodyParam_bodyFatSubCutKg"),
    BodyParam_cellMassKg("BodyParam_cellMassKg"),
    BodyParam_dCI("BodyParam_dCI"),
    BodyParam_mineralKg("BodyParam_mineralKg"),
    BodyParam_obesity("BodyParam_obesity"),
    BodyParam_waterECWKg("BodyParam_waterECWKg"),
    BodyParam_waterICWKg("BodyParam_waterICWKg"),
    BodyParam_bodyFatKgLeftArm("BodyParam_bodyFatKgLeftArm"),
    BodyParam_bodyFatKgLeftLeg("BodyParam_bodyFatKgLeftLeg"),
    BodyParam_bodyFatKgRightArm("BodyParam_bodyFatKgRightArm"),
    BodyParam_bodyFatKgRightLeg("BodyParam_bodyFatKgRightLeg"),
    BodyParam_bodyFatKgTrunk("BodyParam_bodyFatKgTrunk"),
    BodyParam_bodyFatRateLeftArm("BodyParam_bodyFatRateLeftArm"),
    BodyParam_bodyFatRateLeftLeg("BodyParam_bodyFatRateLeftLeg"),
    BodyParam_bodyFatRateRightArm("BodyParam_bodyFatRateRightArm"),
    BodyParam_bodyFatRateRightLeg("BodyParam_bodyFatRateRightLeg"),
    BodyParam_bodyFatRateTrunk("BodyParam_bodyFatRateTrunk"),
    BodyParam_muscleKgLeftArm("BodyParam_muscleKgLeftArm"),
    BodyParam_muscleKgLeftLeg("BodyParam_muscleKgLeftLeg"),
    BodyParam_muscleKgRightArm("BodyParam_muscleKgRightArm"),
    BodyParam_muscleKgRightLeg("BodyParam_muscleKgRightLeg"),
    BodyParam_muscleKgTrunk("BodyParam_muscleKgTrunk"),
    BodyParam_smi("BodyParam_smi"),
    BodyParam_WHR("BodyParam_WHR"),
    BodyParam_muscleRateLeftArm("BodyParam_muscleRateLeftArm"),
    BodyParam_muscleRateLeftLeg("BodyParam_muscleRateLeftLeg"),
    BodyParam_muscleRateRightArm("BodyParam_muscleRateRightArm"),
    BodyParam_muscleRateRightLeg("BodyParam_muscleRateRightLeg"),
    BodyParam_muscleRateTrunk("BodyParam_muscleRateTrunk"),
    BodyParam_rightArmMuscleLevel("BodyParam_rightArmMuscleLevel"),
    BodyParam_leftArmMuscleLevel("BodyParam_leftArmMuscleLevel"),
    BodyParam_trunkMuscleLevel("BodyParam_trunkMuscleLevel"),
    BodyParam_rightLegMuscleLevel("BodyParam_rightLegMuscleLevel"),
    BodyParam_leftLegMuscleLevel("BodyParam_leftLegMuscleLevel"),
    BodyParam_rightArmFatLevel("BodyParam_rightArmFatLevel"),
    BodyParam_leftArmFatLevel("BodyParam_leftArmFatLevel"),
    BodyParam_trunkFatLevel("BodyParam_trunkFatLevel"),
    BodyParam_rightLegFatLevel("BodyParam_rightLegFatLevel"),
    BodyParam_leftLegFatLevel("BodyParam_leftLegFatLevel"),
    BodyParam_balanceArmsLevel("BodyParam_balanceArmsLevel"),
    BodyParam_balanceLegsLevel("BodyParam_balanceLegsLevel"),
    BodyParam_balanceArmLegLevel("BodyParam_balanceArmLegLevel"),
    BodyParam_balanceFatArmsLevel("BodyParam_balanceFatArmsLevel"),
    BodyParam_balanceFatLegsLevel("BodyParam_balanceFatLegsLevel"),
    BodyParam_balanceFatArmLegLevel("BodyParam_balanceFatArmLegLevel"),

    /**
     * This entry breaks the pattern: the name has a lowercase "footLen" but the raw value spells
     * "FootLen", so code that matches stored keys must compare against getRawValue, not name().
     */
    BodyParam_footLen("BodyParam_FootLen"),//足长
    BodyParam_IdealWeight("BodyParam_IdealWeight")//理想体重
    ;

    /**
     * Java initialises this static field after all constants exist, so values() already holds the
     * full set; the list is built once and shared by every getEntries call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Holds the string key handed out by getRawValue; it is fixed per constant and never
     * reassigned.
     */
    private final String rawValue;

    BodyParam(String rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * Returns the key unchanged; for every constant except BodyParam_footLen it equals name().
     */
    public final String getRawValue() {
        return rawValue;
    }

    /**
     * Returns the same cached list on each call, ordered as declared, so positions match
     * ordinal(); adding a constant mid-list shifts every later position.
     */
    public static EnumEntries<BodyParam> getEntries() {
        return $ENTRIES;
    }
}
