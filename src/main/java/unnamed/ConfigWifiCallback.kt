package unnamed

import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.vo.PPWifiModel

/** Wi-Fi setup answers of a body scale (SSID, state, Wi-Fi MAC, network list). */
interface ConfigWifiCallback {
    fun onSsidRead(ssid: String?, state: Int) {}

    fun onConfigWifiState(state: Int) {}

    fun onConfigState(menu: PPConfigStateMenu?, message: String?) {}

    fun onWifiMacRead(wifiMac: String) {}

    fun onWifiList(list: List<PPWifiModel>?) {}
}
