package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.state.PPBleWorkState

open class BleConnectController : BaseScaleConnector() {
    init {
        // Each new controller resets the shared default delegate's settings.
        ScaleDeviceDelegate.getDefault().setSettings(
            AppSettings.Defaults.current(
            )
        )
    }

    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        // A code of 0 means the connection succeeded
        if (code == 0) {
            Logger.d("$TAG connect device onResponse code:$code deviceMac${mCurrentModel?.deviceMac}")
            ScaleDeviceDelegate.getDefault()
                .setDeviceModel(mCurrentModel)
            // The device model is set first, so the profile is applied to the delegate for the
            // current device.
            ProfileUtils.applyProfile(profile, ScaleDeviceDelegate.getDefault())
        } else {
            Logger.e("$TAG connect device onResponse code:$code deviceMac:${mCurrentModel?.deviceMac}")
            // On failure mCurrentModel is kept and passed to the listener.
            mBleWorkStateListener?.onWorkStateChanged(
                PPBleWorkState.PPBleWorkStateConnectFailed,
                mCurrentModel
            )
        }
    }

    open fun getBleClient(): BleClient {
        return BleClient.getInstance()
    }

    override fun setDeviceListener(deviceModel: PPDeviceModel, sn: BleWorkStateListener?) {
        // The same listener is shared by the history syncer, the delegate and the base connector,
        // so all three report to one place.
        ScaleHistorySyncer.getInstance().setWorkStateListener(sn)
        ScaleDeviceDelegate.getDefault().setWorkStateListener(sn)
        super.setDeviceListener(deviceModel, sn)
    }

    override fun disconnect() {
        // The auto-disconnect time is reset to 0 before the delegate disconnects.
        setAutoDisconnectTime(0)
        Logger.d("$TAG disConnect")
        ScaleDeviceDelegate.getDefault().disconnect()
        // Cleared last, so the log and delegate call above still run with the old model set.
        mCurrentModel = null
    }
}
