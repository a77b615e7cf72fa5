package com.norveto.ppscale.vo;

import java.io.Serializable;

/** A Wi-Fi network a scale reported (or the phone's current one): SSID and signal sign. */
public class PPWifiModel implements Serializable {
    private String ssid = "";
    private int sign;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }
}
