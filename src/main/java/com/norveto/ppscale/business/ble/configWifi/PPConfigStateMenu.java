package com.norveto.ppscale.business.ble.configWifi;

/** Outcome of Wi-Fi provisioning on Torre/Borre-class scales. */
public enum PPConfigStateMenu {
    CONFIG_STATE_SUCCESS,
    CONFIG_STATE_EXIT,
    CONFIG_STATE_ERROR_TYPE_DATA_SEND_SSID_FAIL,
    CONFIG_STATE_ERROR_TYPE_REGIST_ROUTER,
    CONFIG_STATE_ERROR_TYPE_REGIST_TIMEOUT
}
