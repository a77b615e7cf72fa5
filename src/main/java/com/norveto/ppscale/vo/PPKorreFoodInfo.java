/*
 * Carries one food the scale stores as a plain mutable bean: foodNo and foodRemoteId tie it to the
 * scale's list and the backend, foodWeight fixes the serving, and every nutrient field is the
 * amount in that serving. LFFoodScaleGeneral holds one in its foodInfo field, so this class must
 * stay Serializable for a reading with a food to serialize. No serialVersionUID is declared, so
 * adding, removing or retyping a field changes the default one, and copies serialized before the
 * change no longer read back.
 */
package com.norveto.ppscale.vo;

/**
 * A food as a Korre/Morre kitchen scale stores it: local number, remote id, name, serving
 * weight (g) and nutrients per serving (g, or mg where the name ends in Mg).
 */
public class PPKorreFoodInfo implements java.io.Serializable {

    /**
     * Stays 0 until set, which can't be told apart from a real food number 0; nothing here checks
     * that numbers are unique.
     */
    private int foodNo;
    /**
     * Stays null until set; it is text, so compare ids with equals, not ==.
     */
    private String foodRemoteId;
    private String foodName;
    /**
     * Every nutrient field is the amount in this serving, so the amount in a measured weight w is
     * nutrient × w / foodWeight. For example, 200 calories at foodWeight 100 g gives 100 for 50 g
     * on the scale.
     */
    private double foodWeight;
    private int imageIndex;
    private double calories;
    private double protein;
    private double totalFat;
    private double saturatedFat;
    private double transFat;
    private double totalCarbohydrates;
    private double dietaryFiber;
    private double sugars;
    /**
     * No Mg suffix, so by the class rule this and sodium are grams: 400 mg of sodium is stored as
     * 0.4.
     */
    private double cholesterol;
    private double sodium;
    /**
     * From here through niacinMg the amounts are milligrams: 0.35 g of potassium is stored as 350.
     */
    private double potassiumMg;
    private double phosphorusMg;
    private double calciumMg;
    private double magnesiumMg;
    private double ironMg;
    private double zincMg;
    private double seleniumMg;
    private double copperMg;
    private double manganeseMg;
    private double niacinMg;
    /**
     * From here to vitaminB12G the G suffix marks grams, so vitamin amounts are small fractions:
     * 90 mg of vitamin C is stored as 0.09.
     */
    private double vitaminCG;
    private double vitaminAG;
    private double vitaminEG;
    private double vitaminDG;
    private double vitaminB1G;
    private double vitaminB2G;
    private double vitaminB6G;
    private double vitaminB12G;

    /**
     * The getters and setters neither copy nor check anything; any value, including a negative or
     * NaN, is stored and returned as given.
     */
    public int getFoodNo() {
        return foodNo;
    }

    public void setFoodNo(int foodNo) {
        this.foodNo = foodNo;
    }

    public String getFoodRemoteId() {
        return foodRemoteId;
    }

    public void setFoodRemoteId(String foodRemoteId) {
        this.foodRemoteId = foodRemoteId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public double getFoodWeight() {
        return foodWeight;
    }

    /**
     * Any value is accepted, including 0 or a negative one, so a caller that scales nutrients by
     * weight must check that this is above 0 before dividing by it.
     */
    public void setFoodWeight(double foodWeight) {
        this.foodWeight = foodWeight;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getTotalFat() {
        return totalFat;
    }

    public void setTotalFat(double totalFat) {
        this.totalFat = totalFat;
    }

    public double getSaturatedFat() {
        return saturatedFat;
    }

    public void setSaturatedFat(double saturatedFat) {
        this.saturatedFat = saturatedFat;
    }

    public double getTransFat() {
        return transFat;
    }

    public void setTransFat(double transFat) {
        this.transFat = transFat;
    }

    public double getTotalCarbohydrates() {
        return totalCarbohydrates;
    }

    public void setTotalCarbohydrates(double totalCarbohydrates) {
        this.totalCarbohydrates = totalCarbohydrates;
    }

    public double getDietaryFiber() {
        return dietaryFiber;
    }

    public void setDietaryFiber(double dietaryFiber) {
        this.dietaryFiber = dietaryFiber;
    }

    public double getSugars() {
        return sugars;
    }

    public void setSugars(double sugars) {
        this.sugars = sugars;
    }

    public double getCholesterol() {
        return cholesterol;
    }

    public void setCholesterol(double cholesterol) {
        this.cholesterol = cholesterol;
    }

    public double getSodium() {
        return sodium;
    }

    public void setSodium(double sodium) {
        this.sodium = sodium;
    }

    public double getPotassiumMg() {
        return potassiumMg;
    }

    public void setPotassiumMg(double potassiumMg) {
        this.potassiumMg = potassiumMg;
    }

    public double getPhosphorusMg() {
        return phosphorusMg;
    }

    public void setPhosphorusMg(double phosphorusMg) {
        this.phosphorusMg = phosphorusMg;
    }

    public double getCalciumMg() {
        return calciumMg;
    }

    public void setCalciumMg(double calciumMg) {
        this.calciumMg = calciumMg;
    }

    public double getMagnesiumMg() {
        return magnesiumMg;
    }

    public void setMagnesiumMg(double magnesiumMg) {
        this.magnesiumMg = magnesiumMg;
    }

    public double getIronMg() {
        return ironMg;
    }

    public void setIronMg(double ironMg) {
        this.ironMg = ironMg;
    }

    public double getZincMg() {
        return zincMg;
    }

    public void setZincMg(double zincMg) {
        this.zincMg = zincMg;
    }

    public double getSeleniumMg() {
        return seleniumMg;
    }

    public void setSeleniumMg(double seleniumMg) {
        this.seleniumMg = seleniumMg;
    }

    public double getCopperMg() {
        return copperMg;
    }

    public void setCopperMg(double copperMg) {
        this.copperMg = copperMg;
    }

    public double getManganeseMg() {
        return manganeseMg;
    }

    public void setManganeseMg(double manganeseMg) {
        this.manganeseMg = manganeseMg;
    }

    public double getNiacinMg() {
        return niacinMg;
    }

    public void setNiacinMg(double niacinMg) {
        this.niacinMg = niacinMg;
    }

    public double getVitaminCG() {
        return vitaminCG;
    }

    public void setVitaminCG(double vitaminCG) {
        this.vitaminCG = vitaminCG;
    }

    public double getVitaminAG() {
        return vitaminAG;
    }

    public void setVitaminAG(double vitaminAG) {
        this.vitaminAG = vitaminAG;
    }

    public double getVitaminEG() {
        return vitaminEG;
    }

    public void setVitaminEG(double vitaminEG) {
        this.vitaminEG = vitaminEG;
    }

    public double getVitaminDG() {
        return vitaminDG;
    }

    public void setVitaminDG(double vitaminDG) {
        this.vitaminDG = vitaminDG;
    }

    public double getVitaminB1G() {
        return vitaminB1G;
    }

    public void setVitaminB1G(double vitaminB1G) {
        this.vitaminB1G = vitaminB1G;
    }

    public double getVitaminB2G() {
        return vitaminB2G;
    }

    public void setVitaminB2G(double vitaminB2G) {
        this.vitaminB2G = vitaminB2G;
    }

    public double getVitaminB6G() {
        return vitaminB6G;
    }

    public void setVitaminB6G(double vitaminB6G) {
        this.vitaminB6G = vitaminB6G;
    }

    public double getVitaminB12G() {
        return vitaminB12G;
    }

    /**
     * Like the other setters, this stores the value without rounding, so a microgram amount such
     * as 2.4 µg goes in as 0.0000024.
     */
    public void setVitaminB12G(double vitaminB12G) {
        this.vitaminB12G = vitaminB12G;
    }


}
