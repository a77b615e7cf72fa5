package com.zenretor.bh5BodyComposition;

/**
 * 性別. The library takes the ordinal (range 0~1): FEMALE 0, MALE 1, the same codes as the app's
 * stored sex (UserInfo.sex / BodyFat.sex: 0 female, 1 male).
 */
public enum BhSex {
    FEMALE,
    MALE
}
