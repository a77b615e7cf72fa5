/*
 * Runnable that passes one history record from device, stamped with finalClock, to the owner's
 * historyCallback, and does nothing when that callback is null.
 */
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.util.DateUtil

class HistoryClockCheck(
    certificates: TimeConstants,
    clockTime: String,
    device: PPBodyBaseModel
) : Runnable {
    private var finalClock: String = clockTime
    private var device: PPBodyBaseModel = device
    private  var owner: TimeConstants = certificates
    /**
     * Owner's fields are read each time run executes, so the outcome depends on their values at
     * that moment.
     */
    override fun run() {
        owner.apply {
            historyCallback?.let { receiver ->
                val longTime = DateUtil.stringToLong(finalClock)
                // Records whose clock is not after TimeConstants.MIN_TIMESTAMP are logged as errors and never
                // reported.
                if (longTime > TimeConstants.MIN_TIMESTAMP) {
                    // Matching weight and impedance make the record's age decide; any other
                    // reading is reported straight away.
                    if (myWeightKg == device.weight && myImpedance == device.impedance) {
                        // The age is now minus the parsed clock: a clock 3000 ms back gives 3000,
                        // not over 5000, so it is only logged.
                        if (System.currentTimeMillis() - DateUtil.stringToLong(finalClock) > 5000L) {
                            Logger.d(" currentTime = " + System.currentTimeMillis() + " history clock = " + DateUtil.stringToLong(finalClock))
                            receiver.monitorHistoryData(device, finalClock)
                        } else {
                            Logger.d(" currentTime = " + System.currentTimeMillis() + " history clock 1 = " + DateUtil.stringToLong(finalClock))
                        }
                    } else {
                        receiver.monitorHistoryData(device, finalClock)
                    }
                } else {
                    Logger.e("History data 数据异常:" + longTime + " finalClock = " + finalClock)
                }
            }
        }
    }
}
