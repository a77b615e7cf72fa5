/*
 * Carries one user slot of a Korre scale as a mutable serializable bean, linking the slot to the
 * app's account and member by id and keeping the day's calorie figures as whole numbers. Nothing
 * is checked or derived: the ids, the name and both arrays start as null, and the numbers as 0,
 * until they are set.
 */
package com.norveto.ppscale.vo;

/**
 * A user slot on a Korre kitchen scale: account (userID), member (memberID), the app's uid and
 * slot index, and the day's calorie target and intake.
 */
public class PPKorreUserModel implements java.io.Serializable {

    private String userID;
    private String memberID;
    private String uid;
    private String userName;
    private int index;
    private int indexNum;
    /**
     * Holds whole numbers only, so the caller must round or truncate a fractional calorie figure
     * before setting it.
     */
    private int targetIntake;
    private int currentIntake;
    private int[] userCalorieArray;
    private long[] userCalorieTimeArray;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndexNum() {
        return indexNum;
    }

    public void setIndexNum(int indexNum) {
        this.indexNum = indexNum;
    }

    public int getTargetIntake() {
        return targetIntake;
    }

    public void setTargetIntake(int targetIntake) {
        this.targetIntake = targetIntake;
    }

    public int getCurrentIntake() {
        return currentIntake;
    }

    public void setCurrentIntake(int currentIntake) {
        this.currentIntake = currentIntake;
    }

    public int[] getUserCalorieArray() {
        return userCalorieArray;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later writes to that array show through the
     * getter; setUserCalorieTimeArray works the same way.
     */
    public void setUserCalorieArray(int[] userCalorieArray) {
        this.userCalorieArray = userCalorieArray;
    }

    public long[] getUserCalorieTimeArray() {
        return userCalorieTimeArray;
    }

    public void setUserCalorieTimeArray(long[] userCalorieTimeArray) {
        this.userCalorieTimeArray = userCalorieTimeArray;
    }


}
