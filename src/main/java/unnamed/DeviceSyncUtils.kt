/*
 * Chains three Bluetooth steps on the Forre device detail screen: a time sync, then a unit sync
 * started from its callback, then a device-info read started from that callback. Each step starts
 * once the previous one reports a send state, and the state value is never checked, so an error
 * state still moves the chain on. All steps share the static DeviceDetailBaseActivity.device,
 * which supplies the time type and receives the firmware revision and model number.
 */
package unnamed

import org.greenrobot.eventbus.EventBus

import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.detail.DeviceForreDetailActivity
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.vo.PPScaleSendState

fun DeviceForreDetailActivity.syncTime24() {
    val device: Device? = DeviceDetailBaseActivity.device
    // With no current device, time type 0 is sent.
    ForreScaleHelper.syncTimeWithZone(
        device?.timeType ?: 0,
        object : SendStateCallback {
            override fun onSendState(state: PPScaleSendState?) {
                AppLogger.d("syncTime24 callback")
                // The unit sync starts only from this callback, so it always follows the time
                // sync.
                syncUnit()
            }
        })
}

fun DeviceForreDetailActivity.syncUnit() {
    ForreScaleHelper.syncUnit(
        DeviceUtils.toUnitType(AppPreferences.instance.weightUnit),
        object : SendStateCallback {
            override fun onSendState(state: PPScaleSendState?) {
                AppLogger.d("syncUnit callback")
                uploadDeviceInfoToService()
                // The flag is set right after the info read is started, before its reply arrives.
                isSyncUserInfoEnd = true
            }
        })
}

private fun DeviceForreDetailActivity.uploadDeviceInfoToService() {
    ForreScaleHelper.readDeviceInfo(object : DeviceInfoInterface {
        override fun onDeviceInfo(device: Device?) {
            AppLogger.d("uploadDeviceInfoToService callback")
            run {
                run {
                    run {
                        run {
                            run {
                                // A null reply keeps the stored firmware revision and model
                                // number.
                                val getDevice: Device? =
                                    DeviceDetailBaseActivity.device
                                if (getDevice != null) {
                                    getDevice.setFirmwareRevision(device?.firmwareRevision ?: getDevice.firmwareRevision)
                                }
                                val getDevice22: Device? =
                                    DeviceDetailBaseActivity.device
                                if (getDevice22 != null) {
                                    getDevice22.setModelNumber(device?.modelNumber ?: getDevice22.modelNumber)
                                }
                                (presenter as DeviceDetailPresenter).updateDevice(DeviceDetailBaseActivity.device)
                            }
                        }
                    }
                }
            }
            // The connected event is posted after the update call, even when no device was stored.
            EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
        }
    })
}
