package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.norveto.ppscale.business.ble.configWifi.PPConfigWifiAppleStateMenu
import com.norveto.ppscale.vo.PPWifiModel

/**
 * Wi-Fi answers of a Wi-Fi body scale (V4 / Ice), as ProtocalV4DataHelper parses them: the
 * scale's Wi-Fi info read-out (0A SSID, 0B password, 06 message such as the SN), the outcome of
 * connecting to the router (F700 / F800), the network list (FB00) and the list/config result
 * (FB01 / FB02); and the outcome of the setup steps sent by the delegate (IceScaleDelegate).
 */
interface WifiCallback {
    /** 06: text the scale sends about its Wi-Fi (its SN after a setup). */
    fun onMessage(message: String?, deviceModel: PPDeviceModel?) {}

    /** 0A: the SSID stored on the scale. */
    fun onSsid(ssid: String, deviceModel: PPDeviceModel?) {}

    /** 0B: the password stored on the scale (same fragment layout as the SSID). */
    fun onSsidPart(password: String, deviceModel: PPDeviceModel?) {}

    /** F700: the scale joined the network. */
    fun onWifiConnectSuccess() {}

    /** F800: the scale could not join the network. */
    fun onWifiConnectFail() {}

    /** FB00: the networks the scale sees. */
    fun onWifiList(list: List<PPWifiModel?>?) {}

    /** FB01 -> 0, FB02 -> 1. */
    fun onWifiConfigResult(result: Int) {}

    /** The server domain was accepted by the scale; the SSID and password follow. */
    fun onServerDomainModified() {}

    /** A setup step failed. */
    fun onConfigStateResult(state: PPConfigWifiAppleStateMenu?) {}

    /** The network list could not be read. */
    fun onWifiError(errorCode: Int?) {}

    /** A step of the Wi-Fi setup was sent. */
    fun onWifiSend(step: String?) {}

    /** The scale reported the SN it is bound under. */
    fun onDeviceBound(sn: String?, model: PPDeviceModel?) {}
}
