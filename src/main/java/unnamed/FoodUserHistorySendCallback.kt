/*
 * Handles the send result of the user food-history confirmation: any state other than success,
 * null included, is logged and reported through monitorHistoryFail.
 */
package unnamed

import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.vo.PPScaleSendState

/**
 * 食物用户历史发送回调。
 */
class FoodUserHistorySendCallback(
    private val dataInterface: DeviceDataInterface?
) : SendStateCallback {

    override fun onSendState(state: PPScaleSendState?) {
        if (state != PPScaleSendState.PP_SEND_SUCCESS) {
            Logger.d("syncUserFoodHistory 确认同步历史数据失败")
            dataInterface?.monitorHistoryFail()
        }
    }
}
