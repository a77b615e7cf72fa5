// Stand-in for the parts of the vendor scale SDK that serve the connected V2/V3 scales (Apple Wi-Fi scale, Coconut)
// where the tree defines no frame: the history records answering F200 (the tree holds the request, not the
// records' layout), the server-domain packet (F800) and the Wi-Fi credential packets of the Wi-Fi set-up. Outside
// code that no registry serves, talking to a device. Each works on the stand-in scale's own state (StandInScale:
// history, serverDomain, wifiNetworks, joinedSsid) through ScaleSdkStandIn, on the main looper; the scale answers
// the set-up steps with the frames ConfigWifiFilter reads (F800, 06 + serial number, 0C + code). A scale that is
// absent or not connected answers through the failure event of the callback the app handed in.
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.norveto.ppscale.business.ble.configWifi.PPConfigWifiAppleStateMenu
import com.norveto.ppscale.vo.PPScaleSendState

object WifiScaleSdkStandIn {

    /** The history records the scale holds, to the history callback set on the SDK's parser before F200; then its end. */
    fun sendHistory(scale: StandInScale) {
        val callback = ScaleDataManager.getInstance().parser.historyCallback ?: return
        ScaleSdkStandIn.command(scale.mac, { s ->
            val model = ScaleManager.deviceManager?.deviceModel()?.takeIf { it.deviceMac.equals(s.mac, ignoreCase = true) }
                ?: PPDeviceModel(s.mac, s.name)
            for (r in s.history.toList()) {
                val record = PPBodyBaseModel()
                record.weight = r.weight
                record.impedance = r.impedance
                record.heartRate = r.heartRate
                record.dateStr = r.dateStr
                record.device = model
                callback.monitorHistoryData(record, r.dateStr)
            }
            callback.monitorHistoryEnd(model)
        }, { callback.monitorHistoryFail() })
    }

    /** The server domain to the scale, which answers F800; not connected: the send and the set-up fail. */
    fun sendServerDomain(mac: String?, domain: String, callback: WifiCallback?, sendCallback: SendStateCallback?) =
        ScaleSdkStandIn.command(mac, { s ->
            sendCallback?.onSendState(PPScaleSendState.PP_SEND_SUCCESS)
            s.takeServerDomain(domain)
        }, {
            sendCallback?.onSendState(PPScaleSendState.PP_DEVICE_NO_CONNECT)
            callback?.onConfigStateResult(PPConfigWifiAppleStateMenu.CONFIG_STATE_OTHER_FAIL)
        })

    /** The network and password to the scale, which joins it or answers the reason; not connected: the send fails. */
    fun sendWifiConfig(mac: String?, ssid: String, password: String?, sendCallback: SendStateCallback) =
        ScaleSdkStandIn.command(mac, { s ->
            sendCallback.onSendState(PPScaleSendState.PP_SEND_SUCCESS)
            s.joinWifi(ssid, password)
        }, { sendCallback.onSendState(PPScaleSendState.PP_DEVICE_NO_CONNECT) })
}
