/*
 * Holds per-device settings as public mutable fields that callers read and write directly, with no
 * constructor logic, validation or accessors. Most settings are int values and a few are String.
 * Unset fields keep Java's defaults of 0 and null. The class is Serializable, and toString renders
 * every field for logging.
 */
package com.dornenex.ppbase.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and previously serialized instances may then fail to load.
 */
public class DeviceAdvancedConfig implements Serializable {
    public int typeCanvasWidth;
    public int typeCanvasHeight;
    public int selectUserOrder; //用户页面排序
    public int typeLen;
    public int bodyAgeType;
    public int supportNickname;
    public int supportHistory;
    public int historicalDays; //历史记录可保留天数
    public int historicalType;
    public int maxFoodCount;
    public int syncTarget;
    public int supportUnlimitedUser;  //是否支持无限用户
    public int isSupportBirthday;  //是否支持生日
    public String hideBodyDataItems; //需要隐藏的项目
    public int smallWeight002; //小体重换算
    public int supportCoffeManualMode;
    /**
     * Stored as a String rather than an int, as torreMaxUserCount is, so numeric use needs parsing
     * and a null check.
     */
    public String maxMemberCount; //最大成员数
    public String torreUserManagerMethod;
    public String torreMaxUserCount;
    public String isDorreSupportAvatar; //是否支持头像
    public int isSupportCalorieTrends;
    public int isSupportFoodID;
    public int nutrientsType;
    public int isShowPeopleAnimation; //是否展示人物动画
    public int displayDecimalPlaces;
    public int isSupportECG;

    @Override
    public String toString() {
        // Concatenates the fields in declaration order, so a new field appears only if it is added
        // here by hand. A null String field prints as the text null, and only isDorreSupportAvatar
        // is wrapped in single quotes.
        return "DeviceAdvancedConfig{" +
                "typeCanvasWidth=" + typeCanvasWidth +
                ", typeCanvasHeight=" + typeCanvasHeight +
                ", selectUserOrder=" + selectUserOrder +
                ", typeLen=" + typeLen +
                ", bodyAgeType=" + bodyAgeType +
                ", supportNickname=" + supportNickname +
                ", supportHistory=" + supportHistory +
                ", historicalDays=" + historicalDays +
                ", historicalType=" + historicalType +
                ", maxFoodCount=" + maxFoodCount +
                ", syncTarget=" + syncTarget +
                ", supportUnlimitedUser=" + supportUnlimitedUser +
                ", isSupportBirthday=" + isSupportBirthday +
                ", hideBodyDataItems=" + hideBodyDataItems +
                ", smallWeight002=" + smallWeight002 +
                ", supportCoffeManualMode=" + supportCoffeManualMode +
                ", maxMemberCount=" + maxMemberCount +
                ", torreUserManagerMethod=" + torreUserManagerMethod +
                ", torreMaxUserCount=" + torreMaxUserCount +
                ", isDorreSupportAvatar='" + isDorreSupportAvatar + '\'' +
                ", isSupportCalorieTrends=" + isSupportCalorieTrends +
                ", isSupportFoodID=" + isSupportFoodID +
                ", nutrientsType=" + nutrientsType +
                ", isShowPeopleAnimation=" + isShowPeopleAnimation +
                ", displayDecimalPlaces=" + displayDecimalPlaces+
                ", isSupportECG=" + isSupportECG +
                '}';
    }
}
