/*
 * Five body-score assessment levels, each storing a code one below the digit in its name, from 0
 * to 4.
 */
package com.dornenex.ppcalculate.vo;

/**
 * Health assessment by body score: below 60, 60-69, 70-79, 80-89, 90 and above.
 */
public enum PPBodyHealthAssessment {
    PPBodyAssessment1(0),
    PPBodyAssessment2(1),
    PPBodyAssessment3(2),
    PPBodyAssessment4(3),
    PPBodyAssessment5(4);

    private final int type;

    PPBodyHealthAssessment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
