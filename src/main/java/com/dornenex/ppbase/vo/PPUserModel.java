/*
 * Holds one user's profile and latest body values as a mutable Serializable bean with plain
 * getters and setters. The nested Builder writes the same private fields directly, with no checks
 * on any value. Sex starts as male; every other field starts at Java's default of zero, false or
 * null until it is set. The two weight arrays and the body-value fields can be filled only through
 * the setters, because the Builder has no methods for them.
 */
package com.dornenex.ppbase.vo;

import java.io.Serializable;

/**
 * The person standing on the scale as the SDK sends it to a scale (user slots, broadcast payload)
 * and hands it to the body-composition calculators. Built with PPUserModel.Builder.
 */
public class PPUserModel implements Serializable {

    private String userName;
    private String userID;
    private String memberID;
    /**
     * Defaults to male, so a model built without setSex reports type 1 from getSex().getType().
     */
    private PPUserGender sex = PPUserGender.PPUserGenderMale;
    private int age;
    private int userHeight;
    private boolean athleteMode;
    private boolean pregnantMode;
    private double weightKg;
    private int deviceHeaderIndex;
    private double targetWeight;
    private double ideaWeight;
    private int groupNum;
    private int pIndex;
    /** CRC32 (8 hex digits) of the name a Dorre avatar scale holds for this user. */
    private String nameCrc32;
    /**
     * Stored by reference: setUserWeightArray keeps the caller's array and getUserWeightArray
     * hands back that same array, so a change on either side is seen by the other.
     */
    private double[] userWeightArray;
    /**
     * Nothing ties its length to userWeightArray, so a caller that pairs the two arrays by index
     * must keep their lengths equal itself.
     */
    private long[] userWeightTimeArray;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public PPUserGender getSex() {
        return sex;
    }

    /**
     * Takes null without a check; getSex then returns null, and toString prints sex=null.
     */
    public void setSex(PPUserGender sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUserHeight() {
        return userHeight;
    }

    public void setUserHeight(int userHeight) {
        this.userHeight = userHeight;
    }

    public boolean isAthleteMode() {
        return athleteMode;
    }

    public void setAthleteMode(boolean athleteMode) {
        this.athleteMode = athleteMode;
    }

    public boolean isPregnantMode() {
        return pregnantMode;
    }

    public void setPregnantMode(boolean pregnantMode) {
        this.pregnantMode = pregnantMode;
    }

    public double getWeightKg() {
        return weightKg;
    }

    public void setWeightKg(double weightKg) {
        this.weightKg = weightKg;
    }

    public int getDeviceHeaderIndex() {
        return deviceHeaderIndex;
    }

    public void setDeviceHeaderIndex(int deviceHeaderIndex) {
        this.deviceHeaderIndex = deviceHeaderIndex;
    }

    public double getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(double targetWeight) {
        this.targetWeight = targetWeight;
    }

    public double getIdeaWeight() {
        return ideaWeight;
    }

    public void setIdeaWeight(double ideaWeight) {
        this.ideaWeight = ideaWeight;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public String getNameCrc32() {
        return nameCrc32;
    }

    public void setNameCrc32(String nameCrc32) {
        this.nameCrc32 = nameCrc32;
    }

    public int getPIndex() {
        return pIndex;
    }

    public void setPIndex(int pIndex) {
        this.pIndex = pIndex;
    }

    public double[] getUserWeightArray() {
        return userWeightArray;
    }

    public void setUserWeightArray(double[] userWeightArray) {
        this.userWeightArray = userWeightArray;
    }

    public long[] getUserWeightTimeArray() {
        return userWeightTimeArray;
    }

    public void setUserWeightTimeArray(long[] userWeightTimeArray) {
        this.userWeightTimeArray = userWeightTimeArray;
    }

    /**
     * Includes only userID, memberID, sex, age, userHeight, athleteMode, weightKg and pIndex; the
     * name, name CRC, weight targets, arrays and body values are left out of the text.
     */
    @Override
    public String toString() {
        // The enum is printed by its constant name, e.g. sex=PPUserGenderMale, not by its numeric
        // type.
        return "PPUserModel{userID=" + userID + ", memberID=" + memberID + ", sex=" + sex + ", age=" + age
                + ", userHeight=" + userHeight + ", athleteMode=" + athleteMode + ", weightKg=" + weightKg + ", pIndex=" + pIndex + "}";
    }

    // Latest body values of the user, shown by scales that keep the user's last measurement
    // (set by BodyFatHelper.buildSyncUserModel).
    private double bmi;
    /**
     * Like the other body values, stays 0 until a setter fills it, so a 0 can mean either not set
     * or a measured zero.
     */
    private double bodyfat;
    private int heartRate;
    private double muscleRate;
    private double muscle;
    private double bone;
    private double boneRate;
    private double waterRate;
    private double visceralFat;

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(double bodyfat) {
        this.bodyfat = bodyfat;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public double getMuscleRate() {
        return muscleRate;
    }

    public void setMuscleRate(double muscleRate) {
        this.muscleRate = muscleRate;
    }

    public double getMuscle() {
        return muscle;
    }

    public void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    public double getBone() {
        return bone;
    }

    public void setBone(double bone) {
        this.bone = bone;
    }

    public double getBoneRate() {
        return boneRate;
    }

    public void setBoneRate(double boneRate) {
        this.boneRate = boneRate;
    }

    public double getWaterRate() {
        return waterRate;
    }

    public void setWaterRate(double waterRate) {
        this.waterRate = waterRate;
    }

    public double getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }

    /**
     * Fluent setters that each write one field of the private model and return this, so calls
     * chain as new Builder().setAge(30).setHeight(175).build().
     */
    public static class Builder {
        /**
         * Created once per Builder; every setter below changes this same object.
         */
        private final PPUserModel model = new PPUserModel();

        public Builder setUserName(String value) {
            model.userName = value;
            return this;
        }

        public Builder setUserID(String value) {
            model.userID = value;
            return this;
        }

        /**
         * Writes memberID, the field that getMemberID returns.
         */
        public Builder setMemberId(String value) {
            model.memberID = value;
            return this;
        }

        public Builder setSex(PPUserGender value) {
            model.sex = value;
            return this;
        }

        public Builder setAge(int value) {
            model.age = value;
            return this;
        }

        /**
         * Writes userHeight, which getUserHeight reads back.
         */
        public Builder setHeight(int value) {
            model.userHeight = value;
            return this;
        }

        public Builder setAthleteMode(boolean value) {
            model.athleteMode = value;
            return this;
        }

        public Builder setPregnantMode(boolean value) {
            model.pregnantMode = value;
            return this;
        }

        public Builder setWeightKg(double value) {
            model.weightKg = value;
            return this;
        }

        public Builder setDeviceHeaderIndex(int value) {
            model.deviceHeaderIndex = value;
            return this;
        }

        public Builder setTargetWeight(double value) {
            model.targetWeight = value;
            return this;
        }

        public Builder setIdeaWeight(double value) {
            model.ideaWeight = value;
            return this;
        }

        public Builder setGroupNum(int value) {
            model.groupNum = value;
            return this;
        }

        public Builder setNameCRC32(String value) {
            model.nameCrc32 = value;
            return this;
        }

        public Builder setPIndex(int value) {
            model.pIndex = value;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so a second build() yields the
         * same object and setter calls made after build() still change it.
         */
        public PPUserModel build() {
            return model;
        }
    }
}
