/*
 * Reports a failed history-sync confirmation: any send state other than success, null included, is
 * logged and passed to monitorHistoryFail, while success does nothing.
 */
package unnamed

import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.vo.PPScaleSendState

/**
 * 食物历史发送回调。
 */
class FoodHistorySendCallback(
    private val dataInterface: DeviceDataInterface?
) : SendStateCallback {

    override fun onSendState(state: PPScaleSendState?) {
        if (state != PPScaleSendState.PP_SEND_SUCCESS) {
            Logger.d("syncUserFoodHistory 确认同步历史数据失败")
            dataInterface?.monitorHistoryFail()
        }
    }
}
