/*
 * Entry point for raw scale strings: it hands each string to a TimeConstants parser, which also
 * stores the callback and the last received data and time. receiveData drops repeats and
 * dispatches by protocol type; parseData passes strings straight to parseRawData. isValidData
 * checks length, prefix and an XOR value; getInstance returns whatever the factory supplies.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.util.ByteUtil
import java.util.Locale

class ScaleDataManager {
    val parser = TimeConstants()

    companion object {
        @Volatile
        @JvmField
        var instance: ScaleDataManager? = null

        val factory = ScaleDataManagerFactory()

        /**
         * Check Validation Data
         */
        fun isValidData(validData: String): Boolean {
            // Needs at least 22 characters: 0–19 are checked, and 20–21 hold the expected XOR
            // value.
            if (validData.length < 22) {
                return false
            }
            // The prefixes are upper-cased before comparing, so only "CE" or "CF" passes; a
            // lowercase string fails.
            if (!validData.startsWith("ce".uppercase(Locale.getDefault())) && !validData.startsWith("cf".uppercase(Locale.getDefault()))) {
                return false
            }
            //XOR Check
            val valueStr = validData.substring(20, 22)
            val xorStr = validData.substring(0, 20)
            // Characters past index 21 are not part of the check.
            val isXorValue = ByteUtil.isXorValue(xorStr, valueStr)
            if (isXorValue) {
                Logger.d("analysisSearchfinalData ------- $validData")
            }
            return isXorValue
        }

        @JvmStatic
        fun getInstance(): ScaleDataManager {
            return factory.get()
        }
    }

    fun setCallback(scaleCallback: ScaleDataChangeListener?) {
        // A null callback is stored as given.
        parser.callback = scaleCallback
    }

    //Receive Scale Data
    fun receiveData(value: String, deviceModel: PPDeviceModel) {
        // Repeated data is only handled again after 2.5 seconds
        if (parser.lastReceiveData != value || System.currentTimeMillis() - parser.lastReceiveTime > 2500L) {
            // Time and data are recorded before parsing. Example: the same string at 1000 ms and
            // 3000 ms is skipped the second time, but at 3600 ms it is parsed again (2600 > 2500).
            parser.lastReceiveTime = System.currentTimeMillis()
            parser.lastReceiveData = value
            // V2 protocol devices use parseV2Data; every other protocol type goes to
            // parseDefaultData.
            if (deviceModel.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV2) {
                parser.parseV2Data(value, deviceModel)
            } else {
                parser.parseDefaultData(value, deviceModel)
            }
        }
    }

    fun parseData(value: String, deviceModel: PPDeviceModel) {
        // No repeat filtering here, unlike receiveData.
        parser.parseRawData(value, deviceModel)
    }
}
