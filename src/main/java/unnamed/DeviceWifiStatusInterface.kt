package unnamed

import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.vo.PPWifiModel

/** Wi-Fi provisioning of a body scale: networks the scale sees, and the outcome of the setup. */
interface DeviceWifiStatusInterface {
    fun onWifiList(list: List<PPWifiModel?>?) {}

    fun onWifiListError(code: Int?) {}

    /** message carries the scale's SN on success, else an error text. */
    fun onConfigState(menu: PPConfigStateMenu?, message: String?) {}
}
