package unnamed

import com.dornenex.mvpbase.api.DFUOrOTAVo
import com.dornenex.xin.db.bean.Device

/** The upgrade-check request and the version shown for a device on the upgrade screen. */
object DfuVoHelper {

    /** Model number (else device name), firmware revision and MAC, as the other DFU checks send them. */
    fun toDfuVo(device: Device): DFUOrOTAVo =
        DFUOrOTAVo(device.modelNumber ?: device.deviceName ?: "", device.firmwareRevision ?: "", device.deviceMac ?: "")

    /** The firmware revision the scale reported, empty when unknown. */
    fun currentVersion(device: Device?): String = device?.firmwareRevision ?: ""
}
