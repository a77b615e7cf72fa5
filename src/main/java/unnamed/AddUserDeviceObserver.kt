package unnamed

import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.db.bean.Device

class AddUserDeviceObserver(
    private val device: Device,
    private val listener: DeviceAddedListener?,
    private val presenter: DeviceBindPresenter? = null
) : NetDataObserverImpl<Device>() {

    /** The bind screens' form: the presenter's view is told the outcome. */
    internal constructor(localDevice: Device, presenter: DeviceBindPresenter?) : this(localDevice, null, presenter)

    /**
     * A null response does nothing. On success the device is marked flag 1, takes the server's id
     * and owner flag, is saved, and then the listener is told.
     * The server's deviceId and isOwner are copied onto the local object, and that object is
     * saved, not the response.
     */
    override fun onResponse(t: Device?, responseCode: Int) {
        Logger.d("addUserDevice 成功: ${t.toString()}")
        if (t != null) {
            BaseActivity.needUpDateDeviceList = true
            device.flag = 1
            device.deviceId = t.deviceId
            device.isOwner = t.isOwner
            DeviceRepository.getInstance().saveDevice(device)
            DeviceHelper.fetchAppConfig { }
            listener?.onDeviceAdded(device)
            presenter?.view?.bindDeviceSuccess()
        }
    }

    /**
     * A non-success code shows the server message as a toast and, for the bind screens, passes it
     * to the view.
     */
    override fun onResponseCode(body: ContentVo<*>?) {
        body?.let {
            Logger.d("addUserDevice onResponseCode: ${it.code}")
            ToastUtils.show(body.msg ?: AppPreferences.translate("SHI_BAI"))
            presenter?.view?.bindDeviceFail(body.msg.orEmpty())
        }
    }

    /**
     * Shows a generic network toast without calling super.onError; the bind screens' view gets
     * the same text instead.
     */
    override fun onError(e: Throwable) {
        if (presenter == null) {
            ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
        } else {
            Logger.e("addUserDevice 失败: ${e.message}")
            presenter.view?.bindDeviceFail(AppPreferences.translate("WANG_LUO_YI_CHANG"))
        }
    }
}
