package com.dornenex.ppcalculate.vo;

/**
 * Obesity grade by BMI (WHO classes): thin below 18.5, standard below 25, overweight below 30,
 * obese class I below 35, class II below 40, class III from 40.
 */
public enum PPBodyFatGrade {
    PPBodyGradeThin(0),
    PPBodyGradeStandard(1),
    PPBodyGradeOverweight(2),
    PPBodyGradeFatOne(3),
    PPBodyGradeFatTwo(4),
    PPBodyGradeFatThree(5);

    private final int type;

    PPBodyFatGrade(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
