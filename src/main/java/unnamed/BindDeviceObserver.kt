/*
 * Handles the server reply to an add-device request. A non-null device is recorded locally as
 * bound and success is reported to the presenter's view, while errors and non-success codes report
 * failure.
 */
package unnamed

import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.xin.db.bean.Device

class BindDeviceObserver(
    private val device: Device,
    private val deviceUserManagerPresenter: DorreDeviceUserManagerPresenter
) : NetDataObserverImpl<Device?>() {
    override fun onResponse(t: Device?, code: Int) {
        if (t != null) {
            //保存绑定关系
            BaseActivity.setNeedUpDateDeviceList(true)
            // Marks the local device as bound and copies the server-assigned id and owner flag
            // before saving, so the stored record matches the server.
            device.setFlag(1)
            device.setDeviceId(t.getDeviceId())
            device.setIsOwner(t.getIsOwner())
            DeviceRepository.getInstance().saveDevice(device)
            deviceUserManagerPresenter.view?.bindDeviceSuccess()
        }
    }

    override fun onError(error: Throwable) {
        // A thrown error carries no message to the view, unlike a server code reply.
        deviceUserManagerPresenter.view?.bindDeviceFail("")
    }

    override fun onResponseCode(contentVo: ContentVo<*>?) {
        if (contentVo == null) return
        // Falls back to a translated generic text when the server sends no message.
        ToastUtils.show(contentVo.msg ?: AppPreferences.translate("SHI_BAI"))
        deviceUserManagerPresenter.view?.bindDeviceFail("" + contentVo.msg)

    }
}
