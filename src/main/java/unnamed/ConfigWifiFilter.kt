/*
 * Decodes hex-encoded notification packets from a scale during Wi-Fi setup and routes each one by
 * its leading prefix. The routes are device MTU updates, SSID and password reassembly,
 * configuration error states, Wi-Fi domain collection and heart-rate state; anything else goes to
 * the scale data parser. Results are posted to the main-thread handler as task objects, or passed
 * straight to the state and heart-rate callbacks, which must be registered through the setters
 * before the matching packets arrive. The domain response and the SSID and password replies can
 * span several packets, so ssid, password, wifiDomainHex, startTime and parseState carry state
 * between calls on the shared singleton.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.ble.configWifi.PPConfigWifiAppleStateMenu
import com.norveto.ppscale.util.ByteUtil

/**
 * Each posted task is constructed with this instance, so the internal ssid, password and listener
 * fields stay reachable from it after the packet handler returns.
 */
class ConfigWifiFilter {
    private val mainHandler = Handler(Looper.getMainLooper())
    internal var wifiDomainHex = ""
    /**
     * Stays at -1 until the first F501 domain response; the continuation check needs a positive
     * value, so no packet is appended before that.
     */
    internal var startTime: Long = -1
    /**
     * Expected total hex length of the domain response, counting its 8-character header.
     */
    internal var wifiDomainHexLen = 0

    internal var wifiListener: DeviceCallback? = null
        private set
    internal var stateListener: WifiCallback? = null
        private set
    internal var deviceListener: OtaStateListener? = null
        private set

    internal var ssid: String = ""
    internal var password: String = ""
    /**
     * -1 before any F501 packet, 0 while a domain response is being collected, 1 once it is
     * complete; only 0 lets follow-up packets be appended.
     */
    internal var parseState: Int = -1

    internal var mainCallback: ((Any?) -> Unit)? = null



    fun setMainCallback(callback: (Any?) -> Unit) {
        this.mainCallback = callback
    }

    internal fun handleReceivedData(data: ByteArray?, deviceModel: PPDeviceModel?) {
        if(deviceModel == null) {
            return
        }

        // The string must hold at least two characters, or substring(0, 2) throws.
        val dataStr = ByteUtil.byteToString(data)!!
        val dataHeadStr = dataStr.substring(0, 2)

        // Follow-up packets of a Wi-Fi domain response started by "F501" are appended until the expected length is reached
        if ((dataHeadStr.equals("cf", ignoreCase = true) || dataHeadStr.equals("ce", ignoreCase = true)) == false && startTime > 0 && System.currentTimeMillis() - startTime < 1000 && parseState == 0) {
            wifiDomainHex += dataStr
            Logger.d("protocoConfigWifiFilter reciveData:$dataStr wifiDomainHex:$wifiDomainHex")
            // Completion needs an exact length match: with wifiDomainHexLen 18, an 8-character
            // header packet plus a 10-character follow-up completes it.
            if (wifiDomainHex?.length == wifiDomainHexLen) {
                parseState = 1
                // Dropping the first 8 characters removes the F501 prefix, the length byte and one
                // more byte, leaving only the domain payload.
                val wifiDomainHexTemp = wifiDomainHex.substring(8)
                val wifiDomain = ByteUtil.hexStringToString(wifiDomainHexTemp)
                wifiDomainHex = ""
                mainHandler.post(DeliverMessageTask(this, wifiDomain))
            }
            return
        }

        // The MTU reply is exactly four bytes: the 0202 prefix followed by a two-byte value.
        if (dataStr?.startsWith("0202") == true && dataStr.length == 8) {
            Logger.d("protocoConfigWifiFilter requestMtu result reciveData:$dataStr")
            // The two value bytes are swapped before conversion, so "0202F400" yields "00F4".
            val mtuLitterStr = dataStr.substring(6, 8) + dataStr.substring(4, 6)
            val deviceMtu = ByteUtil.hexToTen(mtuLitterStr)
            Logger.d("requestMtu result device mtu =   ${deviceMtu}")
            // A converted value of zero or below falls back to an MTU of 20.
            if (deviceMtu <= 0) {
                deviceModel?.mtu = 20
            } else {
                deviceModel?.mtu = deviceMtu
            }
            mainHandler.post(DeviceCallbackTask(this, deviceModel))

        } else if (dataStr?.startsWith("06") == true) {
            val valueStr = dataStr.substring(2)
            val wifiResultResult = ByteUtil.hexStringToString(valueStr)
            mainHandler.post(WifiMessageTask(this, wifiResultResult, deviceModel))
        } else if (dataStr?.startsWith("0A") == true) {
            // Layout: chars 2..4 hold the packet count, chars 4..6 plus one give this packet's
            // position, and the text runs from char 8 up to the final byte, which is dropped.
            // "0A0201..." is position 2 of 2, so that packet finishes the SSID.
            val valueStr = dataStr.substring(8, dataStr.length - 2)
            val ordinalStr = dataStr.substring(2, 4)
            val totalStr = dataStr.substring(4, 6)
            val currentOrdinal = ByteUtil.hexToTen(totalStr) + 1
            val total = ByteUtil.hexToTen(ordinalStr)
            // The first packet clears any SSID left over from an earlier reply.
            if (currentOrdinal <= 1) {
                ssid = ""
            }
            if (valueStr.length != 0) {
                ssid += ByteUtil.hexStringToString(valueStr)
            }

            // The assembled SSID is dispatched only on the last packet and only if a state
            // listener is set; otherwise it just stays in ssid.
            if (total == currentOrdinal && stateListener != null) {
                mainHandler.post(DispatchRunnable(this, deviceModel))
            }
        } else if (dataStr?.startsWith("0B") == true) {
            // Same layout as the SSID packets, but every piece is appended, even an empty one.
            val valueStr = dataStr.substring(8, dataStr.length - 2)
            val ordinalStr = dataStr.substring(2, 4)
            val totalStr = dataStr.substring(4, 6)
            val currentOrdinal = ByteUtil.hexToTen(totalStr) + 1
            val total = ByteUtil.hexToTen(ordinalStr)

            if (currentOrdinal <= 1) {
                password = ""
            }
            password += ByteUtil.hexStringToString(valueStr)
            if (total == currentOrdinal && stateListener != null) {
                mainHandler.post(PasswordDispatchRunnable(this, deviceModel))
            }
        } else if (dataStr?.startsWith("0C") == true) {
            // Only the last byte carries the status code.
            val valueStr = dataStr.substring(dataStr.length - 2)
            var callBackValue = ByteUtil.hexToTen(valueStr)
            stateListener?.let{
                // Codes from 10 upwards map onto the same states as 0..9
                if (callBackValue >= 10) {
                    callBackValue -= 10
                }
                // 16 becomes 6 and maps to the password error, 12 becomes 2 and falls to other
                // failure, and 25 becomes 15, which matches no case and also falls to other
                // failure.
                it.onConfigStateResult(
                    when(callBackValue) {
                        6 -> PPConfigWifiAppleStateMenu.CONFIG_STATE_PASSWORD_ERR
                        1 -> PPConfigWifiAppleStateMenu.CONFIG_STATE_LOW_BATTERY_LEVEL
                        3 -> PPConfigWifiAppleStateMenu.CONFIG_STATE_REGIST_FAIL
                        4 -> PPConfigWifiAppleStateMenu.CONFIG_STATE_GET_CONFIG_FAIL
                        5 -> PPConfigWifiAppleStateMenu.CONFIG_STATE_ROUTER_FAIL
                        else -> PPConfigWifiAppleStateMenu.CONFIG_STATE_OTHER_FAIL
                    }
                )
            }
        } else if (dataStr?.startsWith("F501") == true) {
            // A packet longer than the bare prefix and length byte starts a domain response; a
            // shorter F501 packet only notifies the device model task.
            if (dataStr.length > 6) {

                val wifiDomainHexLenHexStr = dataStr.substring(4, 6)
                // Two hex characters per payload byte plus the 8-character header: a length byte
                // converting to 5 gives 18.
                wifiDomainHexLen = ByteUtil.hexToTen(wifiDomainHexLenHexStr) * 2 + 8
                wifiDomainHex = dataStr

                startTime = System.currentTimeMillis()
                parseState = 0
                Logger.d("protocoConfigWifiFilter wifiDomainHex:$wifiDomainHex wifiDomainHexLen:$wifiDomainHexLen")
                // If the whole response fits in this first packet, it completes here without
                // waiting for follow-ups.
                if (wifiDomainHex.length == wifiDomainHexLen) {
                    parseState = 1
                    val wifiDomainHexTemp = wifiDomainHex.substring(8)
                    val wifiDomain = ByteUtil.hexStringToString(wifiDomainHexTemp)
                    wifiDomainHex = ""
                    mainHandler.post(DeliverMessageTask(this, wifiDomain))
                }
            } else {
                mainHandler.post(DeviceModelRunnable(this, deviceModel))
            }
        } else if (dataStr?.startsWith("F700") == true) {
            mainHandler.post(WifiConnectSuccessTask(this))
        } else if (dataStr?.startsWith("F800") == true) {
            mainHandler.post(CommandF800Task(this))
        }else if (dataStr?.startsWith("F900") == true || dataStr?.startsWith("F901") == true) {
            mainHandler.post(CommandF900Task(this))
        }

        else if (dataStr?.startsWith("EF00") == true) {
            mainHandler.post(CallbackRunnable(this))
        } else if (dataStr?.startsWith("EF01") == true) {
            mainHandler.post(StopTask(this))
        } else if (dataStr?.startsWith("EF02") == true) {
            mainHandler.post(NotifyTask(this))
        } else if (dataStr?.startsWith("EF03") == true) {
            mainHandler.post(CommandEf03Task(this))
        } else if (dataStr?.startsWith("FDA0") == true) {
            Logger.i("心率状态指令：$dataStr")
            // At least 11 characters are required; chars 6..8 hold the state, where "00" reports
            // false and any other value reports true.
            if (dataStr.length >= 11) {
                val state = dataStr.substring(6, 8)
                heartRateCallback?.invoke(state != "00")
            }
        } else {
            // Packets matching no prefix are handed to the scale data parser together with the
            // device model.
            ScaleDataManager.getInstance()?.parseData(dataStr, deviceModel)
        }
    }


    internal var heartRateCallback: ((Any?) -> Unit)? = null
        private set

    internal fun setHeartRateCallback(mHeartRateCallback: (Any?) -> Unit) {
        heartRateCallback = mHeartRateCallback
    }

    internal fun setWifiListener(listener: DeviceCallback?) {
        wifiListener = listener
    }

    internal fun setStateListener(listener: WifiCallback?) {
        stateListener = listener
    }

    internal fun setDeviceListener(listener: OtaStateListener?) {
        deviceListener = listener
    }

    companion object {
        /**
         * Creation is lazy and done inside the synchronized getInstance, so concurrent first calls
         * share one instance.
         */
        @Volatile
        private var instance: ConfigWifiFilter? = null

        @Synchronized
        fun getInstance(): ConfigWifiFilter {
            if (instance == null) {
                instance = ConfigWifiFilter()
            }
            return instance!!
        }
    }
}
