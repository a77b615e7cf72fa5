package com.dornenex.ppcalculate.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One body parameter of a measurement as the result screens and the H5 report show it: its key
 * (ppWeightKg, ppFat, ...), value, unit, the bounds of its standard ranges (first and last entry
 * are the outer bounds) and the index of the range the value falls in. The *Str fields hold the
 * texts formatted for display (BodyDataFormatter).
 */
public class PPBodyDetailInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bodyParamKey;
    private float currentValue;
    private String currentValueStr = "";
    private String unit = "";
    private List<Float> standardArray = new ArrayList<>();
    private List<String> standardArrayStr = new ArrayList<>();
    private int currentStandard;

    public String getBodyParamKey() {
        return bodyParamKey;
    }

    public void setBodyParamKey(String bodyParamKey) {
        this.bodyParamKey = bodyParamKey;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public String getCurrentValueStr() {
        return currentValueStr;
    }

    public void setCurrentValueStr(String currentValueStr) {
        this.currentValueStr = currentValueStr;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<Float> getStandardArray() {
        return standardArray;
    }

    public void setStandardArray(List<Float> standardArray) {
        this.standardArray = standardArray;
    }

    public List<String> getStandardArrayStr() {
        return standardArrayStr;
    }

    public void setStandardArrayStr(List<String> standardArrayStr) {
        this.standardArrayStr = standardArrayStr;
    }

    public int getCurrentStandard() {
        return currentStandard;
    }

    public void setCurrentStandard(int currentStandard) {
        this.currentStandard = currentStandard;
    }
}
