/*
 * Forwards the food list captured at construction to the activity's syncDefaultFoodLorre whenever
 * a send state arrives, ignoring the state value itself.
 */
package unnamed

import com.dornenex.device.ui.bind.DeviceBindingConnectActivity
import com.dornenex.mvpbase.api.XinmiaoFoodScaleDefault
import com.norveto.ppscale.vo.PPScaleSendState

/**
 * setMeasureCallback 的回调：获取默认食物后触发 syncDefaultFood。
 */
class DefaultFoodSyncCallback(
    private val activity: DeviceBindingConnectActivity,
    private val foodList: List<XinmiaoFoodScaleDefault>?
) : SendStateCallback {
    override fun onSendState(state: PPScaleSendState?) {
        activity.syncDefaultFoodLorre(foodList)
    }
}
