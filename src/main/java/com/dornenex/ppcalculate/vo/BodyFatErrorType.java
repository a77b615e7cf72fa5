package com.dornenex.ppcalculate.vo;

/**
 * Error of one body-composition calculation. The code (type) is what BodyFat.errorType stores;
 * 0 means no error. The input errors and the impedance errors mirror the error types of the
 * calculation libraries (BhErrorType) and of the scale's protocol layer (ImpedanceErrorType).
 * PP_ERROR_TYPE_HOME is the libraries' fall-back type for a code they do not list, which is what a
 * refused secret gives.
 */
public enum BodyFatErrorType {
    PP_ERROR_TYPE_NONE(0),
    PP_ERROR_TYPE_AGE(1),
    PP_ERROR_TYPE_HEIGHT(2),
    PP_ERROR_TYPE_WEIGHT(3),
    PP_ERROR_TYPE_SEX(4),
    PP_ERROR_TYPE_PEOPLE_TYPE(5),
    PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS(6),
    PP_ERROR_TYPE_IMPEDANCE_TWO_ARMS(7),
    PP_ERROR_TYPE_IMPEDANCE_LEFT_BODY(8),
    PP_ERROR_TYPE_IMPEDANCE_RIGHT_ARM(9),
    PP_ERROR_TYPE_IMPEDANCE_LEFT_ARM(10),
    PP_ERROR_TYPE_IMPEDANCE_LEFT_LEG(11),
    PP_ERROR_TYPE_IMPEDANCE_RIGHT_LEG(12),
    PP_ERROR_TYPE_IMPEDANCE_TRUNK(13),
    PP_ERROR_TYPE_HOME(14);

    private final int type;

    BodyFatErrorType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
