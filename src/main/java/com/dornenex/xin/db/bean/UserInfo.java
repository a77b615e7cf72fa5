/*
 * Holds one user's profile as a serializable, mutable record of identity keys, contact details,
 * body data, target values and several integer status fields. It is filled either by the
 * 24-argument constructor or by the no-argument constructor followed by setters. Two getters
 * derive values instead of returning a field: getAge computes whole years from birthdayTime
 * against the current clock, and getTargetBodyFat substitutes 20 when the stored value is 0. The
 * index and viewType fields are left out of the constructor and toString, so they keep 0 unless
 * set on their own.
 */
package com.dornenex.xin.db.bean;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 用户基本信息
 */

public class UserInfo implements Serializable {
    /**
     * Version id checked by Java serialization; every non-static, non-transient field below, index
     * and viewType included, is part of the serialized form.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Long so it can be null; the no-argument constructor leaves it null.
     */
    Long id;
    String uid; //uid
    String email;//email
    String accountId;
    String idd;
    String phoneNum;//手机号
    String userName;//name
    int sex;
    float height;
    String currentHeight;
    /**
     * Epoch milliseconds read by getAge; 0 is treated as the epoch instant itself, not as unknown,
     * so an unset birthday still yields an age.
     */
    long birthdayTime;//birthday
    int userType;
    String userHeadImage;
    String createTime;

    int deviceHeaderIndex;
    int flag;
    String appType;
    String password;
    int doing;
    int isDelete;
    double targetWeight;//目标体重
    /**
     * The initializer value of 20 only survives the no-argument constructor; the full constructor
     * and setTargetBodyFat overwrite it, possibly with 0, which getTargetBodyFat then reports as
     * 20.
     */
    double targetBodyFat = 20;//目标体脂
    double idealWeight;//标准体重
    int isMain;
    /**
     * Not taken by the full constructor and not printed by toString; stays 0 until setIndex is
     * called, the same as viewType below.
     */
    private int index;

    private int viewType;

    /**
     * Assigns each parameter to the field of the same name; index and viewType are not parameters
     * and stay 0, and the passed targetBodyFat replaces the 20 from the field initializer.
     */
    public UserInfo(Long id, String uid, String email, String accountId, String idd, String phoneNum, String userName, int sex, float height, String currentHeight, long birthdayTime, int userType, String userHeadImage, String createTime, int deviceHeaderIndex, int flag, String appType, String password, int doing, int isDelete, double targetWeight, double targetBodyFat, double idealWeight, int isMain) {
        this.id = id;
        this.uid = uid;
        this.email = email;
        this.accountId = accountId;
        this.idd = idd;
        this.phoneNum = phoneNum;
        this.userName = userName;
        this.sex = sex;
        this.height = height;
        this.currentHeight = currentHeight;
        this.birthdayTime = birthdayTime;
        this.userType = userType;
        this.userHeadImage = userHeadImage;
        this.createTime = createTime;
        this.deviceHeaderIndex = deviceHeaderIndex;
        this.flag = flag;
        this.appType = appType;
        this.password = password;
        this.doing = doing;
        this.isDelete = isDelete;
        this.targetWeight = targetWeight;
        this.targetBodyFat = targetBodyFat;
        this.idealWeight = idealWeight;
        this.isMain = isMain;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Counts completed years between birthdayTime and now, both read in the default time zone. The
     * raw year difference drops by one when this year's birthday has not yet come, judged first by
     * month and then by day of month. Example: born on month 6 day 15 and checked 24 years later
     * on month 6 day 10, temp starts at 24, the months match and 10 < 15, so 23 is returned. A
     * birthdayTime later than now gives zero or a negative number.
     */
    public int getAge() {
        Calendar calendarBir = Calendar.getInstance();
        calendarBir.setTimeInMillis(birthdayTime);
        Calendar calendarNow = Calendar.getInstance();
        int temp = calendarNow.get(Calendar.YEAR) - calendarBir.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based on both sides, so the comparison still holds; an equal
        // month and day count as the birthday reached.
        if (calendarNow.get(Calendar.MONTH) < calendarBir.get(Calendar.MONTH) ||
                (calendarNow.get(Calendar.MONTH) == calendarBir.get(Calendar.MONTH) &&
                        calendarNow.get(Calendar.DAY_OF_MONTH) < calendarBir.get(Calendar.DAY_OF_MONTH))) {
            temp--;
        }
        return temp;
    }

    public String getAppType() {
        return appType;
    }

    public long getBirthdayTime() {
        return birthdayTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrentHeight() {
        return currentHeight;
    }

    public int getDeviceHeaderIndex() {
        return deviceHeaderIndex;
    }

    public int getDoing() {
        return doing;
    }

    public String getEmail() {
        return email;
    }

    public int getFlag() {
        return flag;
    }

    public float getHeight() {
        return height;
    }

    public Long getId() {
        return id;
    }

    public String getIdd() {
        return idd;
    }

    public double getIdealWeight() {
        return idealWeight;
    }

    public int getIndex() {
        return index;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsMain() {
        return isMain;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Maps a stored 0 to 20, so callers never get a zero body-fat target even though the field and
     * toString can hold 0; any other value, negatives included, passes through unchanged.
     */
    public double getTargetBodyFat() {
        return targetBodyFat == 0 ? 20 : targetBodyFat;
    }

    public double getTargetWeight() {
        return targetWeight;
    }

    public String getUid() {
        return uid;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setBirthdayTime(long birthdayTime) {
        this.birthdayTime = birthdayTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrentHeight(String currentHeight) {
        this.currentHeight = currentHeight;
    }

    public void setDeviceHeaderIndex(int deviceHeaderIndex) {
        this.deviceHeaderIndex = deviceHeaderIndex;
    }

    public void setDoing(int doing) {
        this.doing = doing;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdd(String idd) {
        this.idd = idd;
    }

    public void setIdealWeight(double idealWeight) {
        this.idealWeight = idealWeight;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsMain(int isMain) {
        this.isMain = isMain;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTargetBodyFat(double targetBodyFat) {
        this.targetBodyFat = targetBodyFat;
    }

    public void setTargetWeight(double targetWeight) {
        this.targetWeight = targetWeight;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // Prints the constructor fields in declaration order, but not index or viewType.
        return "UserInfo{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", email='" + email + '\'' +
                ", accountId='" + accountId + '\'' +
                ", idd='" + idd + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", userName='" + userName + '\'' +
                ", sex=" + sex +
                ", height=" + height +
                ", currentHeight='" + currentHeight + '\'' +
                ", birthdayTime=" + birthdayTime +
                ", userType=" + userType +
                ", userHeadImage='" + userHeadImage + '\'' +
                ", createTime='" + createTime + '\'' +
                ", deviceHeaderIndex=" + deviceHeaderIndex +
                ", flag=" + flag +
                ", appType='" + appType + '\'' +
                ", password='" + password + '\'' +
                ", doing=" + doing +
                ", isDelete=" + isDelete +
                ", targetWeight=" + targetWeight +
                ", targetBodyFat=" + targetBodyFat +
                ", idealWeight=" + idealWeight +
                ", isMain=" + isMain +
                '}';
    }

    /**
     * Leaves every field at its Java default (null or 0) except targetBodyFat, which starts at 20
     * from its initializer.
     */
    public UserInfo() {
    }
}
