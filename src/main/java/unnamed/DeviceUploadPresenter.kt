package unnamed

import com.dornenex.mvpbase.p.BasePresenter

/** Presenter of the firmware-upgrade screen; the upgrade steps run in the screen (DeviceFirmwareUpdater). */
class DeviceUploadPresenter(view: BodyFatView) : BasePresenter<BodyFatView>(view)
