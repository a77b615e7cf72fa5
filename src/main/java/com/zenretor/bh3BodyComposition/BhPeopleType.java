package com.zenretor.bh3BodyComposition;

/**
 * 人種類型. The library takes the ordinal: NORMAL 0, ATHLETE 1 (range 0~1).
 */
public enum BhPeopleType {
    NORMAL,
    ATHLETE
}
