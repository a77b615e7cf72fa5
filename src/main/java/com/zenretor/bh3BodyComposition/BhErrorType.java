package com.zenretor.bh3BodyComposition;

/**
 * 錯誤類型. getBodyComposition() returns the ordinal of one of these. The input errors follow the
 * ranges the sample main() prints (age 6~99, height 90~220, weight 10.0~200.0, sex 0~1, people
 * type 0~1, impedance 200~1200 Ω). HOME is what the calculators fall back to when the returned code
 * is none of these (the library refused the secret); they then log the secret set-up guidance.
 */
public enum BhErrorType {
    NONE,
    AGE,
    HEIGHT,
    WEIGHT,
    SEX,
    PEOPLE_TYPE,
    IMPEDANCE_TWO_LEGS,
    HOME
}
