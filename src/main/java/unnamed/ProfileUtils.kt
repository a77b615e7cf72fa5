package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.util.Logger
import java.util.Locale
import java.util.UUID

/**
 * Reads the GATT table of a freshly connected scale and tells the connector which characteristic
 * does what: the data service FFF0 (FFF1 notifies measurement frames, FFF2 takes commands), the
 * device-information service 180A, the battery service 180F (2A19) and the OTA service FFC0
 * (FFC1/FFC2).
 */
object ProfileUtils {

    private fun uuid16(short: Int): UUID =
        UUID.fromString(String.format(Locale.US, "0000%04x-0000-1000-8000-00805f9b34fb", short))

    val DATA_SERVICE: UUID = uuid16(0xFFF0)
    val DATA_NOTIFY: UUID = uuid16(0xFFF1)
    val DATA_WRITE: UUID = uuid16(0xFFF2)
    val INFO_SERVICE: UUID = uuid16(0x180A)
    val BATTERY_SERVICE: UUID = uuid16(0x180F)
    val BATTERY_LEVEL: UUID = uuid16(0x2A19)
    val OTA_SERVICE: UUID = uuid16(0xFFC0)
    val OTA_CHAR1: UUID = uuid16(0xFFC1)
    val OTA_CHAR2: UUID = uuid16(0xFFC2)

    /**
     * The information characteristics are reported first, then battery, then the write
     * characteristic and last the measurement notify characteristic, so that a connector can write
     * as soon as it subscribes. A null profile reports nothing.
     */
    fun handleProfile(profile: BleGattProfile?, callback: BleCallback) {
        if (profile == null) {
            Logger.e("ProfileUtils handleProfile profile is null")
            return
        }
        profile.getService(INFO_SERVICE)?.let { callback.onCharacteristicsSet(it.uuid, it.characters) }
        profile.getService(BATTERY_SERVICE)?.characters?.firstOrNull { it.uuid == BATTERY_LEVEL }?.let {
            callback.onNotifyUuidsSet(BATTERY_SERVICE, it.uuid)
        }
        profile.getService(OTA_SERVICE)?.let { ota ->
            ota.characters.firstOrNull { it.uuid == OTA_CHAR1 }?.let { callback.onOtaResponse1(ota.uuid, it.uuid) }
            ota.characters.firstOrNull { it.uuid == OTA_CHAR2 }?.let { callback.onOtaResponse2(ota.uuid, it.uuid) }
        }
        val data = profile.getService(DATA_SERVICE) ?: run {
            Logger.e("ProfileUtils handleProfile no data service")
            return
        }
        data.characters.firstOrNull { it.uuid == DATA_WRITE }?.let { callback.onTargetWrite(data.uuid, it.uuid) }
        data.characters.firstOrNull { it.uuid == DATA_NOTIFY }?.let { callback.onTargetResponse(data.uuid, it.uuid) }
    }
}
