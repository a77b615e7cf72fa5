/*
 * Gender of the scale user, coded 0 for female and 1 for male.
 */
package com.dornenex.ppbase.vo;

public enum PPUserGender {
    PPUserGenderFemale(0),
    PPUserGenderMale(1);

    private final int type;

    PPUserGender(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
