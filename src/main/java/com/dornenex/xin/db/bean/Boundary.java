/*
 * Carries one set of body measurements for a user as a plain mutable record: an id, a link to a
 * body-data entry, a type code, eleven per-part numbers and a timestamp. Values go in through the
 * all-arguments constructor or the setters and come out through the getters. Nothing is computed,
 * checked or converted on the way.
 */
package com.dornenex.xin.db.bean;

/**
 * Boundary model.
 */
public class Boundary {
    /**
     * Boxed so that it can be null, which is what a no-argument instance holds until setId is
     * called. The fields have package access, so other classes in this package can read or write
     * them without the setters.
     */
    Long id;

    /**
     * It starts at 0 unless it is given to the constructor or to setFlag.
     */
    int flag;
    String infoId ;                    // 身体数据ID
    String uid;                       // 用户ID
    int type ;   // 类型 体围：1  部位得分：2
    double neck ;                      // 脖
    double shoulder ;                  // 肩
    double bust ;                     // 胸
    double armLeft ;                   // 左臂
    double armRight ;                  // 右臂
    double waist ;                     // 腰
    double hipline ;                   // 臀
    double thighLeft ;                 // 左大腿
    double thighRight;               // 右大腿
    double shankLeft;               // 左小腿
    double shankRight ;              // 右小腿

    String timestamp;                   //系统时间戳


    /**
     * Copies every argument as given, including null strings or id and zero or negative
     * measurements. Unlike the no-argument constructor it does not force type to 1, so a caller's
     * 2 is kept.
     */
    public Boundary(Long id,int flag, String infoId, String uid, int type, double neck, double shoulder, double bust, double armLeft, double armRight, double waist, double hipline, double thighLeft, double thighRight, double shankLeft, double shankRight, String timestamp) {
        this.id = id;
        this.flag = flag;
        this.infoId = infoId;
        this.uid = uid;
        this.type = type;
        this.neck = neck;
        this.shoulder = shoulder;
        this.bust = bust;
        this.armLeft = armLeft;
        this.armRight = armRight;
        this.waist = waist;
        this.hipline = hipline;
        this.thighLeft = thighLeft;
        this.thighRight = thighRight;
        this.shankLeft = shankLeft;
        this.shankRight = shankRight;
        this.timestamp = timestamp;
    }



    /**
     * Leaves id, infoId, uid and timestamp null and every number at 0, except type, which is set
     * to 1.
     */
    public Boundary() {
        this.type = 1;
    }

    public double getArmLeft() {
        return this.armLeft;
    }

    public double getArmRight() {
        return this.armRight;
    }

    public double getBust() {
        return this.bust;
    }

    public int getFlag() {
        return this.flag;
    }

    public double getHipline() {
        return this.hipline;
    }

    public Long getId() {
        return this.id;
    }

    public String getInfoId() {
        return this.infoId;
    }

    public double getNeck() {
        return this.neck;
    }

    public double getShankLeft() {
        return this.shankLeft;
    }

    public double getShankRight() {
        return this.shankRight;
    }

    public double getShoulder() {
        return this.shoulder;
    }

    public double getThighLeft() {
        return this.thighLeft;
    }

    public double getThighRight() {
        return this.thighRight;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns 1 for a no-argument instance that was never passed to setType.
     */
    public int getType() {
        return this.type;
    }

    public String getUid() {
        return this.uid;
    }

    public double getWaist() {
        return this.waist;
    }

    public void setArmLeft(double armLeft) {
        this.armLeft = armLeft;
    }

    public void setArmRight(double armRight) {
        this.armRight = armRight;
    }

    public void setBust(double bust) {
        this.bust = bust;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHipline(double hipline) {
        this.hipline = hipline;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setNeck(double neck) {
        this.neck = neck;
    }

    public void setShankLeft(double shankLeft) {
        this.shankLeft = shankLeft;
    }

    public void setShankRight(double shankRight) {
        this.shankRight = shankRight;
    }

    public void setShoulder(double shoulder) {
        this.shoulder = shoulder;
    }

    public void setThighLeft(double thighLeft) {
        this.thighLeft = thighLeft;
    }

    public void setThighRight(double thighRight) {
        this.thighRight = thighRight;
    }

    /**
     * Stores the text as given; no format is parsed, so any string, including null, is accepted.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Accepts any int; nothing here limits it to the codes listed at the field.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWaist(double waist) {
        this.waist = waist;
    }
}
