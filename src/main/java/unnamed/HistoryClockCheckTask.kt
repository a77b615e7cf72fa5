/*
 * Runnable deciding whether one history record reaches manager.historyCallback: nothing runs
 * without a callback, too-small clocks are logged as errors, and a record matching the manager's
 * current weight and impedance is forwarded only when its clock is over 5 seconds old.
 */
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.util.DateUtil

/**
 * 校验历史数据时间后回调历史数据。
 */
class HistoryClockCheckTask(
    private val manager: TimeConstants,
    private val finalClock: String,
    private val eModel: PPBodyBaseModel
) : Runnable {
    override fun run() {
        if (manager.historyCallback == null) return
        val clockValue = DateUtil.stringToLong(finalClock)
        // Clocks at or below TimeConstants.MIN_TIMESTAMP are logged as abnormal and dropped.
        if (clockValue > TimeConstants.MIN_TIMESTAMP) {
            // A difference in either weight or impedance forwards at once, whatever the clock age.
            if (manager.myWeightKg != eModel.weight || manager.myImpedance != eModel.impedance){
                manager.historyCallback!!.monitorHistoryData(eModel, finalClock)
            }else{
                // E.g. a clock 3,000 ms before now, or one in the future, is only logged.
                if (System.currentTimeMillis() - DateUtil.stringToLong(finalClock) > 5_000) {
                    Logger.d(" currentTime = ${System.currentTimeMillis()} history clock = ${DateUtil.stringToLong(finalClock)}")
                    manager.historyCallback!!.monitorHistoryData(eModel, finalClock)
                } else {
                    Logger.d(" currentTime = ${System.currentTimeMillis()} history clock 1 = ${DateUtil.stringToLong(finalClock)}")
                }
            }

        } else {
            Logger.e("History data 数据异常:$clockValue finalClock = $finalClock")
        }
    }
}
