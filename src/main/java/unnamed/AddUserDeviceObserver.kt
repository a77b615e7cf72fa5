package unnamed

import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.xin.db.bean.Device

class AddUserDeviceObserver(
    private val device: Device,
    private val listener: DeviceAddedListener?
) : NetDataObserverImpl<Device>() {

    /**
     * A null response does nothing. On success the device is marked flag 1, takes the server's id
     * and owner flag, is saved, and then the listener is told.
     */
    override fun onResponse(t: Device?, responseCode: Int) {
        if (t != null) {
            BaseActivity.needUpDateDeviceList = true
            device.flag = 1
            device.deviceId = t.deviceId
            device.isOwner = t.isOwner
            DeviceRepository.getInstance().saveDevice(device)
            DeviceHelper.fetchAppConfig { }
            listener?.onDeviceAdded(device)
        }
    }

    override fun onResponseCode(body: ContentVo<*>?) {
        body?.let { ToastUtils.show("${body.msg}") }
    }

    /**
     * Shows a generic network toast without calling super.onError.
     */
    override fun onError(e: Throwable) {
        ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
    }
}
