/*
 * Carries one set of body-composition values: a PPBodyBaseModel plus water percentage, fat,
 * visceral fat, bone and muscle mass, BMR, body age, BMI and an SDK version string. Each value
 * sits in a private field behind a final getter and setter pair. Setters store what they are
 * given, with no range check or computation.
 */
package com.dornenex.ppbase.vo;

import com.dornenex.ppbase.PPBodyBaseModel;

public class PPBodyFatInScaleVo {

    /**
     * 基础属性
     */
    private PPBodyBaseModel ppBodyBaseModel;
    /**
     * Until a setter runs, numeric fields read as 0 and ppSDKVersion reads as null, so a 0 cannot
     * be told apart from a value that was never assigned.
     */
    private float ppWaterPercentage;
    private float ppFat;
    private int ppVisceralFat;
    private float ppBoneKg;
    private float ppMuscleKg;
    private int ppBMR;
    private int ppBodyAge;
    private float ppBMI;
    private String ppSDKVersion;


    public final PPBodyBaseModel getPpBodyBaseModel() {
        return ppBodyBaseModel;
    }

    public final float getPpWaterPercentage() {
        return ppWaterPercentage;
    }

    public final float getPpFat() {
        return ppFat;
    }

    public final int getPpVisceralFat() {
        return ppVisceralFat;
    }

    public final float getPpBoneKg() {
        return ppBoneKg;
    }

    public final float getPpMuscleKg() {
        return ppMuscleKg;
    }

    public final int getPpBMR() {
        return ppBMR;
    }

    public final int getPpBodyAge() {
        return ppBodyAge;
    }

    public final float getPpBMI() {
        return ppBMI;
    }

    public final String getPpSDKVersion() {
        return ppSDKVersion;
    }

    /**
     * Keeps the caller's reference rather than a copy, and accepts null, which getPpBodyBaseModel
     * then returns.
     */
    public final void setPpBodyBaseModel(PPBodyBaseModel ppBodyBaseModel) {
        this.ppBodyBaseModel = ppBodyBaseModel;
    }

    public final void setPpWaterPercentage(float ppWaterPercentage) {
        this.ppWaterPercentage = ppWaterPercentage;
    }

    public final void setPpFat(float ppFat) {
        this.ppFat = ppFat;
    }

    public final void setPpVisceralFat(int ppVisceralFat) {
        this.ppVisceralFat = ppVisceralFat;
    }

    public final void setPpBoneKg(float ppBoneKg) {
        this.ppBoneKg = ppBoneKg;
    }

    public final void setPpMuscleKg(float ppMuscleKg) {
        this.ppMuscleKg = ppMuscleKg;
    }

    public final void setPpBMR(int ppBMR) {
        this.ppBMR = ppBMR;
    }

    public final void setPpBodyAge(int ppBodyAge) {
        this.ppBodyAge = ppBodyAge;
    }

    public final void setPpBMI(float ppBMI) {
        this.ppBMI = ppBMI;
    }

    public final void setPpSDKVersion(String ppSDKVersion) {
        this.ppSDKVersion = ppSDKVersion;
    }
}
