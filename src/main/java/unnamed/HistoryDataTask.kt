/*
 * Decides whether one history record from the scale is passed to receiver.historyCallback. The
 * time string is parsed first, and records at or before MIN_TIMESTAMP are rejected. A record whose
 * weight and impedance equal the receiver's current reading is forwarded only if it is more than 5
 * seconds old; any other record is forwarded at once.
 */
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.util.DateUtil

class HistoryDataTask(private val receiver: TimeConstants, private val clock: String, private val deviceModel: PPBodyBaseModel): Runnable {
    override fun run() {
        // With no callback the task does nothing; the !! calls below depend on this check.
        if (receiver.historyCallback != null) {
            val clock = DateUtil.stringToLong(this.clock)
            // Records whose parsed time is not after TimeConstants.MIN_TIMESTAMP are logged and
            // dropped.
            if (clock > TimeConstants.MIN_TIMESTAMP){
                // A match with the live weight and impedance marks a possible echo of the current
                // measurement.
                if (receiver.myWeightKg == deviceModel.weight && receiver.myImpedance == deviceModel.impedance){
                    //当前时间比重复的历史数据大5秒  上传
                    if (System.currentTimeMillis() - clock > 5000){
                        Logger.d("History data CurrentTime = ${System.currentTimeMillis()} history clock = ${DateUtil.stringToLong(this@HistoryDataTask.clock)}")
                        receiver.historyCallback!!.monitorHistoryData(deviceModel, this@HistoryDataTask.clock)
                    }else{
                        Logger.d("History data CurrentTime = ${System.currentTimeMillis()} history clock 1 = ${DateUtil.stringToLong(this@HistoryDataTask.clock)}")
                    }
                }else{
                    // The callback receives the unparsed time string, not the parsed value.
                    receiver.historyCallback!!.monitorHistoryData(deviceModel, this@HistoryDataTask.clock)
                }
            }else{
                Logger.e("History data 数据异常:${clock} finalClock = ${this@HistoryDataTask.clock}")
            }
        }
    }
}
