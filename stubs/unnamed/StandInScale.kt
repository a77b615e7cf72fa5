// Stand-in for a real smart scale (the BLE device), which is not available here. A run or test creates one with the
// name and MAC a scale of the wanted family advertises and the device definition (DeviceConfigVo) the app matches it
// with, sets the values of a measurement (weight, impedance, heart rate, unit, locked or not) and adds it to BleClient.
// The advertisement data is built from those values in the layout the app's own parsers read (BleScanner,
// ScaleDataManager, FrameParser); nothing here is a canned measurement.
package unnamed

import android.bluetooth.BluetoothGattCharacteristic
import com.dornenex.bluetooth.library.model.BleGattCharacter
import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.bluetooth.library.model.BleGattService
import com.dornenex.ppbase.vo.DeviceConfigVo
import java.util.Locale
import java.util.UUID

class StandInScale(val name: String, val mac: String, val config: DeviceConfigVo) {

    /** Values of the measurement the scale shows. */
    var weightKg: Double = 0.0
    var impedance: Int = 0
    var heartRate: Int = 0
    /** Body-scale unit code (kg 0, lb 1, st:lb 2, st 3, 斤 4). */
    var unitCode: Int = 0
    /** false while the weight is still changing. */
    var locked: Boolean = false
    var rssi: Int = -55
    /** Battery level in percent, read from the battery characteristic. */
    var batteryPercent: Int = 80
    /** Device-information strings, read from the 180A characteristics. */
    var modelNumber: String = "SCALE-1"
    var serialNumber: String = "SN0001"
    var firmwareVersion: String = "1.0.0"
    var hardwareVersion: String = "1.0"
    var softwareVersion: String = "1.0.0"

    /** What the phone broadcast to this scale (unit and user), newest last. */
    val receivedAdvertisements: MutableList<ByteArray> = mutableListOf()
    /** Commands written to this scale over GATT, newest last. */
    val receivedWrites: MutableList<Pair<UUID, ByteArray>> = mutableListOf()

    /** The user last broadcast to the scale: sex (1 male), age, height cm, weight kg. */
    var userSex: Int = -1
    var userAge: Int = 0
    var userHeightCm: Int = 0
    var userWeightKg: Double = 0.0

    /**
     * The 11-byte CE/CF measurement frame: CF, heart rate, state (0xC0 when a heart rate is
     * included), weight in 0.01 kg LE, impedance LE (3 bytes), unit, type (00 locked, 01 changing),
     * XOR of the first ten bytes.
     */
    fun measurementFrame(): ByteArray {
        val f = ByteArray(11)
        val w = Math.round(weightKg * 100).toInt()
        f[0] = 0xCF.toByte()
        f[1] = (if (heartRate > 0) heartRate else 0).toByte()
        f[2] = (if (heartRate > 0 && locked) 0xC0 else 0x00).toByte()
        f[3] = (w and 0xFF).toByte()
        f[4] = ((w shr 8) and 0xFF).toByte()
        f[5] = (impedance and 0xFF).toByte()
        f[6] = ((impedance shr 8) and 0xFF).toByte()
        f[7] = ((impedance shr 16) and 0xFF).toByte()
        f[8] = unitCode.toByte()
        f[9] = (if (locked) 0x00 else 0x01).toByte()
        var x = 0
        for (i in 0 until 10) x = x xor (f[i].toInt() and 0xFF)
        f[10] = x.toByte()
        return f
    }

    /**
     * The advertisement as the scanner reports it: advLength bytes, the device's MAC ending at byte
     * macAddressStart (manufacturer-data header before it) and the measurement frame right after.
     */
    fun advertisement(): ByteArray {
        val macStart = config.macAddressStart
        val frame = measurementFrame()
        val len = maxOf(config.advLength, macStart + 1 + frame.size)
        val adv = ByteArray(len)
        val macBytes = mac.split(":").map { it.toInt(16).toByte() }
        adv[0] = (len - 1).toByte()
        adv[1] = 0xFF.toByte()
        // MAC bytes end at macStart.
        for (i in macBytes.indices) {
            val pos = macStart - (macBytes.size - 1) + i
            if (pos >= 2) adv[pos] = macBytes[i]
        }
        System.arraycopy(frame, 0, adv, macStart + 1, frame.size)
        return adv
    }

    fun advertisementHex(): String = advertisement().joinToString("") { String.format(Locale.US, "%02X", it.toInt() and 0xFF) }

    /** Sends the current advertisement to a running search. */
    fun advertise() {
        BleClient.instance().onAdvertise(this)
    }

    /**
     * The phone's broadcast to dual-broadcast scales (BleScanner.startAdvertising): MAC bytes 3–6,
     * 0x37, unit twice, XOR, then athlete flag, sex, age, height, weight (0.01 kg LE). A payload
     * that names this scale's MAC switches the unit and stores the user.
     */
    fun onPhoneAdvertisement(data: ByteArray) {
        receivedAdvertisements.add(data)
        if (data.size < 13) return
        val tail = mac.split(":").takeLast(4).map { it.toInt(16).toByte() }
        for (i in 0 until 4) if (data[i] != tail[i]) return
        unitCode = data[5].toInt() and 0xFF
        userSex = data[9].toInt() and 0xFF
        userAge = data[10].toInt() and 0xFF
        userHeightCm = data[11].toInt() and 0xFF
        if (data.size >= 14) {
            userWeightKg = ((data[12].toInt() and 0xFF) or ((data[13].toInt() and 0xFF) shl 8)) / 100.0
        }
    }

    /**
     * The GATT table of a connectable scale: the data service FFF0 with the measurement notify
     * characteristic FFF1 and the command write characteristic FFF2, the device-information
     * service 180A, the battery service 180F and the OTA service FFC0 (FFC1 takes the firmware image).
     */
    fun gattProfile(): BleGattProfile {
        val notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_READ
        val write = BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
        val read = BluetoothGattCharacteristic.PROPERTY_READ
        return BleGattProfile(listOf(
            BleGattService(DATA_SERVICE, listOfNotNull(BleGattCharacter(MEASURE_NOTIFY, notify), BleGattCharacter(COMMAND_WRITE, write),
                if (kitchen) BleGattCharacter(FOOD_NOTIFY, notify) else null)),
            BleGattService(uuid16(0x180A), listOf(0x2A24, 0x2A25, 0x2A26, 0x2A27, 0x2A28).map { BleGattCharacter(uuid16(it), read) }),
            BleGattService(BATTERY_SERVICE, listOf(BleGattCharacter(BATTERY_LEVEL, notify))),
            BleGattService(OTA_SERVICE, listOf(BleGattCharacter(OTA_WRITE, write), BleGattCharacter(OTA_NOTIFY, notify)))
        ))
    }

    /** Value of a readable characteristic, or null when the scale has no such characteristic. */
    fun read(character: UUID): ByteArray? = when (character) {
        uuid16(0x2A24) -> modelNumber.toByteArray()
        uuid16(0x2A25) -> serialNumber.toByteArray()
        uuid16(0x2A26) -> firmwareVersion.toByteArray()
        uuid16(0x2A27) -> hardwareVersion.toByteArray()
        uuid16(0x2A28) -> softwareVersion.toByteArray()
        BATTERY_LEVEL -> byteArrayOf(batteryPercent.toByte())
        MEASURE_NOTIFY -> measurementFrame()
        else -> null
    }

    /**
     * A command the phone wrote (kept in receivedWrites). F201 starts a measurement: the current
     * frame is sent. FD 37 sets the unit and the user: FD, 37, unit, 00, athlete flag, sex (1 male),
     * age, height cm, 00, XOR. Borre light: 45 01 00 reads the light setting, 39 0B (switch, mode,
     * three RGB colours) sets it; both are answered on FFF2. Kitchen/coffee scales (Korre, Lorre,
     * Morre): 05 02 01 then the kitchen unit code sets the unit.
     */
    fun onWrite(character: UUID, value: ByteArray) {
        if (character == OTA_WRITE) firmwareReceived += value
        if (character != COMMAND_WRITE || value.size < 2) return
        val head = value[0].toInt() and 0xFF
        val code = value[1].toInt() and 0xFF
        if (head == 0xF2 && code == 0x01) {
            notifyMeasurement()
        } else if (head == 0x45 && code == 0x01) {
            notifyCommandReply(lightConfigFrame())
        } else if (head == 0x39 && code == 0x0B && value.size >= 13) {
            lightEnable = value[2].toInt() and 0xFF
            lightMode = value[3].toInt() and 0xFF
            lightDefaultHex = hex(value, 4, 7)
            lightAgainHex = hex(value, 7, 10)
            lightLossHex = hex(value, 10, 13)
            notifyCommandReply(byteArrayOf(0x39, 0x01, 0x00))
        } else if (head == 0x05 && code == 0x02 && value.size >= 4 && value[2].toInt() == 0x01) {
            kitchenUnitCode = value[3].toInt() and 0xFF
        } else if (head == 0xFD && code == 0x37 && value.size >= 8) {
            unitCode = value[2].toInt() and 0xFF
            userSex = value[5].toInt() and 0xFF
            userAge = value[6].toInt() and 0xFF
            userHeightCm = value[7].toInt() and 0xFF
        }
    }

    /**
     * A kitchen scale (Korre/Lorre): its data service also has FFF3, on which it notifies its
     * weight frame.
     */
    var kitchen: Boolean = false
    /** Kitchen weight in the scale's step (g, or 0.1 g on a 0.1 g scale); negative below the tare. */
    var foodWeight: Int = 0
    /** Kitchen unit code (g 00, ml water 01, ml milk 02, oz 03, lb:oz 04, fl oz water 05, milk 06). */
    var kitchenUnitCode: Int = 0
    /** The scale's number of the food on it (00 when none). */
    var foodNumber: Int = 0

    /**
     * The kitchen weight frame in the layout KorreFoodScaleProtocol.parseWeightData reads: 12,
     * payload length, state (bit0 zero captured, bits2-3 01 stable, bit4 below zero), flags (bit7
     * measurement done), weight LE, unit code, food number.
     */
    fun foodWeightFrame(): ByteArray {
        val w = Math.abs(foodWeight)
        var state = 0x01
        if (locked) state = state or 0x04
        if (foodWeight < 0) state = state or 0x10
        return byteArrayOf(
            0x12, 0x06, state.toByte(), (if (locked) 0x80 else 0x00).toByte(),
            (w and 0xFF).toByte(), ((w shr 8) and 0xFF).toByte(), kitchenUnitCode.toByte(), foodNumber.toByte()
        )
    }

    /** Sends the current kitchen weight frame on FFF3 of a connected phone. */
    fun notifyFoodWeight() {
        BleClient.instance().notifyFromScale(this, DATA_SERVICE, FOOD_NOTIFY, foodWeightFrame())
    }

    /** Borre display light: switch (1 on), mode (0 steady, 1 breathing), colours as RRGGBB. */
    var lightEnable: Int = 1
    var lightMode: Int = 0
    var lightDefaultHex: String = "FFFFFF"
    var lightAgainHex: String = "FFFFFF"
    var lightLossHex: String = "FFFFFF"

    /**
     * The Borre light answer to 45 01 00 in the layout BorreManager reads ("45"): 45, length 0B,
     * switch, mode, then the default, again and loss colours (3 bytes each), the body of the 39
     * command that sets them.
     */
    fun lightConfigFrame(): ByteArray {
        val colours = (lightDefaultHex + lightAgainHex + lightLossHex).chunked(2).map { it.toInt(16).toByte() }
        return byteArrayOf(0x45, 0x0B, lightEnable.toByte(), lightMode.toByte()) + colours.toByteArray()
    }

    private fun hex(value: ByteArray, from: Int, to: Int): String =
        (from until to).joinToString("") { String.format(Locale.US, "%02X", value[it].toInt() and 0xFF) }

    /** A command reply (Borre): sent on the command characteristic FFF2, which the app subscribes to. */
    private fun notifyCommandReply(frame: ByteArray) {
        BleClient.instance().notifyFromScale(this, DATA_SERVICE, COMMAND_WRITE, frame)
    }

    /** The firmware image the phone wrote to the OTA characteristic FFC1 (service FFC0), in order. */
    var firmwareReceived: ByteArray = ByteArray(0)

    /** Sends the current measurement frame on the measurement characteristic of a connected phone. */
    fun notifyMeasurement() {
        BleClient.instance().notifyFromScale(this, DATA_SERVICE, MEASURE_NOTIFY, measurementFrame())
    }

    companion object {
        fun uuid16(short: Int): UUID = UUID.fromString(String.format(Locale.US, "0000%04x-0000-1000-8000-00805f9b34fb", short))
        val DATA_SERVICE: UUID = uuid16(0xFFF0)
        val MEASURE_NOTIFY: UUID = uuid16(0xFFF1)
        val COMMAND_WRITE: UUID = uuid16(0xFFF2)
        val FOOD_NOTIFY: UUID = uuid16(0xFFF3)
        val BATTERY_SERVICE: UUID = uuid16(0x180F)
        val BATTERY_LEVEL: UUID = uuid16(0x2A19)
        val OTA_SERVICE: UUID = uuid16(0xFFC0)
        val OTA_WRITE: UUID = uuid16(0xFFC1)
        val OTA_NOTIFY: UUID = uuid16(0xFFC2)
    }
}
