/*
 * Handles the server's answer to an IMEI lookup by serial number. The returned im value is used as
 * a MAC, and a device not yet stored locally is built from the config and added through
 * DeviceHelper.addDevice.
 */
package unnamed

import android.content.Context
import com.dornenex.mvpbase.api.DeviceImeiVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.vo.DeviceConfigVo

class DeviceImeiObserver(
    private val configVo: DeviceConfigVo,
    private val context: Context?
) : NetDataObserverImpl<DeviceImeiVo>() {

    override fun onResponse(vo: DeviceImeiVo?, responseCode: Int) {
        // A null response or a null im does nothing; a MAC that is already stored shows a
        // translated toast instead of being added again.
        vo?.im?.let { mac ->
            val existingDevice = DeviceRepository.getInstance().getDeviceByMac(mac)
            if (existingDevice == null) {
                val face = configVo.deviceName
                val device = DeviceUtils.toDevice(DeviceConfigMapper.create(configVo, mac, face))
                DeviceHelper.addDevice(device, DeviceBindNickNameCallback(device, context))
            } else {
                ToastUtils.show(AppPreferences.translate("QING_WU_CHONG_FU_BANG_DING"))
            }
        }
    }
}
