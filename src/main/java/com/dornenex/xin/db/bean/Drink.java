/*
 * Holds one drink entry: a local id, a drink identifier, a user id, a cup count, a time string, an
 * update time and an operation flag. It is a plain bean whose getters and setters copy fields
 * without checks or conversion.
 */
package com.dornenex.xin.db.bean;

public class Drink {
    Long id;
    String drinkId;
    String uid;
    /**
     * 杯数
     */
    int cupNum;
    /**
     * 饮水时间
     */
    String drinkTime;
    /**
     * Stored as a long while drinkTime is a String. Nothing here converts between them or sets
     * either one automatically.
     */
    long updateTime;
    /**
     * 操作标识 0：新增 1：删除
     */
    int flag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Drink(Long id, String drinkId, String uid, int cupNum, String drinkTime, long updateTime, int flag) {
        this.id = id;
        this.drinkId = drinkId;
        this.uid = uid;
        this.cupNum = cupNum;
        this.drinkTime = drinkTime;
        this.updateTime = updateTime;
        this.flag = flag;
    }

    public String getDrinkId() {
        return drinkId;
    }

    public String getUid() {
        return uid;
    }

    public int getCupNum() {
        return cupNum;
    }

    public String getDrinkTime() {
        return drinkTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setDrinkId(String drinkId) {
        this.drinkId = drinkId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCupNum(int cupNum) {
        this.cupNum = cupNum;
    }

    public void setDrinkTime(String drinkTime) {
        this.drinkTime = drinkTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Accepts any int. The field comment lists only 0 for add and 1 for delete, and nothing here
     * enforces that.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Drink() {
    }
}
