package unnamed

import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.db.bean.Device

class AddUserDeviceObserver internal constructor(
    private val localDevice: Device,
    private val presenter: DeviceBindPresenter?
) : NetDataObserverImpl<Device>() {


    /**
     * A null body saves nothing and notifies no view.
     */
    override fun onResponse(data: Device?, resultCode: Int) {
        Logger.d("addUserDevice 成功: ${data.toString()}")
        data?.let {
            BaseActivity.setDeviceChanged(true)
            // The server's deviceId and isOwner are copied onto the local object, and that object
            // is saved, not the response.
            localDevice.flag = 1
            localDevice.deviceId = it.deviceId
            localDevice.isOwner = it.isOwner
            DeviceRepository.instance.saveDevice(localDevice)
            DeviceHelper.fetchAppConfig { }
            presenter?.view?.bindDeviceSuccess()
        }
    }


    override fun onError(e: Throwable) {
        Logger.e("addUserDevice 失败: ${e.message}")
        presenter?.view?.bindDeviceFail(AppPreferences.translate("WANG_LUO_YI_CHANG"))
    }

    /**
     * A non-success code both shows the server message as a toast and passes it to the view.
     */
    override fun onResponseCode(t: ContentVo<*>?) {
        t?.let {
            Logger.d("addUserDevice onResponseCode: ${it?.code}")
            ToastUtils.show(it?.msg.toString())
            presenter?.view?.bindDeviceFail(t.msg.toString())
        }
    }
}
