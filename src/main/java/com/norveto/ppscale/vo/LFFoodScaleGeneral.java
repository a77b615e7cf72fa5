/*
 * Holds one kitchen-scale reading as a mutable bean that UnitUtils.getValue turns into text: it
 * negates lfWeightKg when thanZero is 0, then formats the result by unit and by the device's
 * accuracy.
 */
package com.norveto.ppscale.vo;

import com.dornenex.ppbase.vo.PPUnitType;
import com.dornenex.ppbase.vo.PPFoodScaleState;

/**
 * One reading of a kitchen scale: weight (in the unit shown, grams for g), unit, sign
 * (thanZero 0 = negative), scale state, the local food number and the food on the scale.
 */
public class LFFoodScaleGeneral implements java.io.Serializable {

    /**
     * Keep this non-negative and carry the sign in thanZero, because getValue flips it only for
     * thanZero 0 and prints a "-" only when the flipped value is below zero.
     */
    private double lfWeightKg;
    /**
     * If set to null, getValue still formats the reading as grams, since it falls back to PPUnitG.
     */
    private PPUnitType unit = PPUnitType.PPUnitG;
    /**
     * Starts at 1, so a new reading counts as positive; any value other than 0 also counts as
     * positive.
     */
    private int thanZero = 1;
    private PPFoodScaleState scaleState;
    private int foodNumber;
    private PPKorreFoodInfo foodInfo;
    private long timeStamp;

    public double getLfWeightKg() {
        return lfWeightKg;
    }

    public void setLfWeightKg(double lfWeightKg) {
        this.lfWeightKg = lfWeightKg;
    }

    public PPUnitType getUnit() {
        return unit;
    }

    public void setUnit(PPUnitType unit) {
        this.unit = unit;
    }

    public int getThanZero() {
        return thanZero;
    }

    public void setThanZero(int thanZero) {
        this.thanZero = thanZero;
    }

    public PPFoodScaleState getScaleState() {
        return scaleState;
    }

    public void setScaleState(PPFoodScaleState scaleState) {
        this.scaleState = scaleState;
    }

    public int getFoodNumber() {
        return foodNumber;
    }

    public void setFoodNumber(int foodNumber) {
        this.foodNumber = foodNumber;
    }

    public PPKorreFoodInfo getFoodInfo() {
        return foodInfo;
    }

    public void setFoodInfo(PPKorreFoodInfo foodInfo) {
        this.foodInfo = foodInfo;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }


}
