/*
 * Food scale detail screen that, once the MTU exchange succeeds, sends the function command and,
 * in the send-state callback, sets the fish flag when a device model is known.
 */
package com.dornenex.device.ui.manager.foodscale.normal

import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.toolsutils.log.LogUtils
import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.DeviceManager

class FoodScaleDetailActivity : DeviceDetailFoodScaleBaseActivity() {

    override fun onMtuSuccess() {
        LogUtils.logWithAppTag("FoodScaleDetailActivity onMtuSuccess")
        DeviceManager.sendFunctionCommand(SendStateCallback())
    }


    class SendStateCallback : unnamed.SendStateCallback {
        /**
         * The reported state itself is ignored; only the device model check decides whether the
         * flag is set.
         */
        override fun onSendState(state: PPScaleSendState?) {
            // Only applies once a device model is known
            if (DeviceManager.getDeviceModel() != null) {
                DeviceManager.setFishFlag(true, null)
            }
        }

    }

    companion object {

    }
}
