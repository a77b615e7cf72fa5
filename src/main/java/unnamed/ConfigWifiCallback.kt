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

    /** The scale's mode (2: bind mode, result 1 bound, 0 as from the factory). */
    fun onModeResult(mode: Int, result: Int) {}

    /** Whether the scale has joined a Wi-Fi network (1) or not (0). */
    fun onWifiState(configured: Int) {}
}
