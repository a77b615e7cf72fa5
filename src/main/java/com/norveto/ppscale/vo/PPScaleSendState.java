package com.norveto.ppscale.vo;

/** Result of writing a command to the scale. */
public enum PPScaleSendState {
    PP_SEND_SUCCESS,
    PP_SEND_FAIL,
    PP_DEVICE_NO_CONNECT,
    PP_DEVICE_ERROR
}
