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
    /** Raw ECG samples the scale records during a weighing (ECG scales; the SDK stand-ins hand them on), none when null. */
    var ecgSamples: IntArray? = null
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
    /** The baby/pet weighing step and the weight (kg) of its first step that the phone sent (Borre, Dorre: sendData). */
    var babyStep: Int = 0
    var babyStepWeightKg: Double = 0.0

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
     * A command the phone wrote (kept in receivedWrites). F201 clears the history (sent after a
     * history sync); F200 reads it out (WifiScaleSdkStandIn, on a V4 scale BodyScaleSdkStandIn.v4History: the records'
     * frame is not in the tree);
     * F400 reads the Wi-Fi settings (wifiInfoFrames); EF00 asks for the Wi-Fi OTA (otaAnswer). FD 37 sets the unit and the user: FD, 37, unit, 00, athlete flag, sex (1 male),
     * age, height cm, 00, XOR. Borre light: 45 01 00 reads the light setting, 39 0B (switch, mode,
     * three RGB colours) sets it; both are answered on FFF2. Kitchen/coffee scales (Korre, Lorre,
     * Morre): 05 02 01 then the kitchen unit code sets the unit; plain kitchen scales (Egg, Fish): FD 00
     * and the unit code sets it, FD 32 tares (what lies on the scale reads zero).
     */
    fun onWrite(character: UUID, value: ByteArray) {
        if (character == OTA_WRITE) firmwareReceived += value
        if (character == COMMAND_WRITE && kitchen && onKitchenWrite(value)) return
        if (character != COMMAND_WRITE || value.size < 2) return
        val head = value[0].toInt() and 0xFF
        val code = value[1].toInt() and 0xFF
        if (head == 0xF2 && code == 0x01) {
            history.clear()
        } else if (head == 0xF2 && code == 0x00) {
            if (config.deviceProtocolType == com.dornenex.ppbase.PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV4.type) BodyScaleSdkStandIn.v4History(this)
            else WifiScaleSdkStandIn.sendHistory(this)
        } else if (head == 0xF4 && code == 0x00) {
            wifiInfoFrames().forEach { notifyFrame(it) }
        } else if (head == 0xEF && code == 0x00) {
            notifyFrame(otaAnswer())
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
        } else if (head == 0xFD && code == 0x00 && value.size >= 3) {
            kitchenUnitCode = value[2].toInt() and 0xFF
        } else if (head == 0xFD && code == 0x32) {
            foodWeight = 0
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

    /** A food the kitchen scale holds: its number on the scale, the app's remote id of it, its picture index. */
    class Food(val number: Int, val remoteId: String, val imageIndex: Int = 0)

    /**
     * What a kitchen scale (Korre, Lorre, Morre) holds: its foods (a run or test sets them; the 0D commands read,
     * write and delete them), how many it takes, the remote id of the food last sent as the current one (0F), and its
     * clock (set through KitchenSdkStandIn or TorreSdkStandIn: the time frame is not in the tree).
     */
    val foods: MutableList<Food> = mutableListOf()
    var foodCapacity: Int = 20
    /** A weighing a Korre scale stored for a member: time in s, the food on the scale, weight in the scale's step. */
    class FoodRecord(val memberID: String, val timeSeconds: Long, val food: Food?, val weight: Int)
    /** The weighings the scale holds (the 0E commands hand a member's over, without nutrients, and drop them). */
    val foodHistory: MutableList<FoodRecord> = mutableListOf()
    private var historyMember: String? = null
    var currentFoodRemoteId: String? = null
    var clockMillis: Long = 0
    private var foodPayload: String? = null
    private var foodPayloadLength: Int = 0

    /**
     * Kitchen commands as LorreScaleDelegate/KorreDelegate send them and KorreFoodScaleManager reads the replies
     * (on FFF2: head, 02, step, result): 0D 02 05 00 reads the food list (packets 00, index, then the count and per
     * food its number, remote id in 20 bytes and, on a Lorre scale, picture index; then 0D 02 05 01); 0D/0F 03 01 and
     * a length (LE) announce a food payload in KorreProtocol.buildFoodInfoHex's layout (number, remote id, weight, 28
     * nutrients, picture index, name), confirmed with step 01 and taken at its end command 0D/0F 01 02 (step 02: 00
     * held, in place of a food with its remote id; 04 the scale is full); 0D 03 03 n deletes food n (FF all, step
     * 03); 50 00 tares: what lies on the scale reads zero; 57 02 and a ratio x10 (LE) sets a coffee scale's brew
     * ratio. Korre users (StandInScale.users; KorreDelegate sends, KorreFoodScaleProtocol reads frame 10): 10 03 01/03/06
     * and a length announce a payload of the user id and member id (64 bytes each; 01 with the intakes after them),
     * confirmed with that step; its end command 10 01 02 puts the user on the scale, 10 01 04 deletes it (an empty
     * member: all of that account), 10 01 07 makes it current (step 02/04/07: 00 done, 01 no such user); 10 02 05 00
     * reads the users (00 packets in parseMemberUserModels' layout, then 10 02 05 01). 0E 03 01 80 00 announces the ids
     * of a member whose weighings are asked for, 0E 01 02 ends them (0E 02 02: 00 on the scale, 01 not), 0E 01 03 asks
     * for its foodHistory (00 packets, then 0E 02 04 00). Returns false for other commands.
     */
    private fun onKitchenWrite(value: ByteArray): Boolean {
        val hex = hex(value, 0, value.size)
        foodPayload?.let { if (it.length < foodPayloadLength * 2) { foodPayload = it + hex; return true } }
        when {
            hex == "0D020500" -> sendFoodList()
            hex.length == 10 && (hex.startsWith("0D0301") || hex.startsWith("0F0301")) -> {
                foodPayloadLength = (value[3].toInt() and 0xFF) or ((value[4].toInt() and 0xFF) shl 8)
                foodPayload = ""
                kitchenReply(value[0], 0x01, 0x00)
            }
            hex == "0D0102" || hex == "0F0102" -> takeFood(value[0])
            hex.startsWith("0D0303") && value.size >= 4 -> {
                val n = value[3].toInt() and 0xFF
                val removed = if (n == 0xFF) { foods.clear(); true } else foods.removeAll { it.number == n }
                kitchenReply(value[0], 0x03, if (removed) 0x00 else 0x01)
            }
            hex.length == 10 && (hex.startsWith("1003") || hex.startsWith("0E0301")) -> {
                foodPayloadLength = (value[3].toInt() and 0xFF) or ((value[4].toInt() and 0xFF) shl 8)
                foodPayload = ""
                kitchenReply(value[0], value[2].toInt(), 0x00)
            }
            hex == "100102" || hex == "100104" || hex == "100107" -> takeUser(value[2].toInt())
            hex == "10020500" -> sendUserList()
            hex == "0E0102" -> {
                historyMember = foodPayload?.takeIf { it.length >= 256 }?.let { String(bytes(it.substring(128, 256))).trimEnd('\u0000') }
                foodPayload = null
                kitchenReply(value[0], 0x02, if (users.any { it.memberID == historyMember }) 0x00 else 0x01)
            }
            hex == "0E0103" -> sendFoodHistory()
            hex == "5000" -> { foodWeight = 0; notifyFoodWeight() }
            hex.startsWith("5702") && value.size >= 4 -> brewRatio = ((value[2].toInt() and 0xFF) or ((value[3].toInt() and 0xFF) shl 8)) / 10.0
            else -> return false
        }
        return true
    }

    private fun sendFoodList() {
        val lorre = config.deviceProtocolType == com.dornenex.ppbase.PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeLorre.type
        val data = StringBuilder(String.format(Locale.US, "%02X", foods.size))
        for (f in foods) {
            data.append(String.format(Locale.US, "%02X", f.number))
            data.append(hex(f.remoteId.toByteArray().copyOf(20), 0, 20))
            if (lorre) data.append(String.format(Locale.US, "%02X", f.imageIndex))
        }
        data.chunked(36).forEachIndexed { i, part -> notifyCommandReply(bytes(String.format(Locale.US, "00%02X", i) + part)) }
        kitchenReply(0x0D, 0x05, 0x01)
    }

    private fun takeFood(head: Byte) {
        val p = foodPayload ?: return
        foodPayload = null
        if (p.length < 42 || p.length < foodPayloadLength * 2) return kitchenReply(head, 0x02, 0xFF)
        val number = p.substring(0, 2).toInt(16)
        val remoteId = String(bytes(p.substring(2, 42))).trimEnd('\u0000')
        if (head.toInt() == 0x0F) {
            currentFoodRemoteId = remoteId
            return kitchenReply(head, 0x02, 0x00)
        }
        foods.removeAll { it.remoteId == remoteId }
        if (foods.size >= foodCapacity) return kitchenReply(head, 0x02, 0x04)
        foods.add(Food(number, remoteId, if (p.length >= 276) p.substring(274, 276).toInt(16) else 0))
        kitchenReply(head, 0x02, 0x00)
    }

    private fun takeUser(end: Int) {
        val p = foodPayload ?: return
        foodPayload = null
        if (p.length < 256) return kitchenReply(0x10, end, 0xFF)
        val userID = String(bytes(p.substring(0, 128))).trimEnd('\u0000')
        val memberID = String(bytes(p.substring(128, 256))).trimEnd('\u0000')
        val done = when (end) {
            0x02 -> {
                users.removeAll { it.userID == userID && it.memberID == memberID }
                users.add(com.dornenex.ppbase.vo.PPUserModel.Builder().setUserID(userID).setMemberId(memberID).build())
            }
            0x04 -> users.removeAll { it.userID == userID && (memberID.isEmpty() || it.memberID == memberID) } || memberID.isEmpty()
            else -> users.any { it.userID == userID && it.memberID == memberID }
        }
        kitchenReply(0x10, end, if (done) 0x00 else 0x01)
    }

    private fun sendUserList() {
        val data = StringBuilder()
        users.groupBy { it.userID ?: "" }.forEach { (userID, members) ->
            data.append(idHex(userID)).append(String.format(Locale.US, "%02X", members.size))
            members.forEach { data.append(idHex(it.memberID ?: "")) }
        }
        data.chunked(36).forEachIndexed { i, part -> notifyCommandReply(bytes(String.format(Locale.US, "00%02X", i) + part)) }
        kitchenReply(0x10, 0x05, 0x01)
    }

    private fun idHex(id: String): String = hex(id.toByteArray().copyOf(64), 0, 64)

    /** A member's stored weighings in KorreFoodScaleProtocol.parseFoodHistoryItem's layout, handed over and dropped. */
    private fun sendFoodHistory() {
        val records = foodHistory.filter { it.memberID == historyMember }
        foodHistory.removeAll(records)
        val data = StringBuilder()
        for (r in records) {
            data.append(le(r.timeSeconds, 4)).append(String.format(Locale.US, "%02X%02X", kitchenUnitCode, r.food?.number ?: 0))
            data.append(hex((r.food?.remoteId ?: "").toByteArray().copyOf(20), 0, 20)).append(le(r.weight.toLong(), 4)).append("0".repeat(80))
        }
        data.chunked(36).forEachIndexed { i, part -> notifyCommandReply(bytes(String.format(Locale.US, "00%02X", i) + part)) }
        kitchenReply(0x0E, 0x04, 0x00)
    }

    private fun le(v: Long, n: Int): String = (0 until n).joinToString("") { String.format(Locale.US, "%02X", (v shr (8 * it)) and 0xFF) }

    private fun kitchenReply(head: Byte, step: Int, result: Int) =
        notifyCommandReply(byteArrayOf(head, 0x02, step.toByte(), result.toByte()))

    private fun bytes(hex: String): ByteArray = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    /**
     * A coffee scale's (Morre) brewing state, whose frames the tree lacks (KitchenSdkStandIn reads it): mode and stage
     * (PPMorreState codes), timer seconds, flow rate g/s, the powder-to-water ratio set, powder, water and cup weights
     * in g. Its live weight is foodWeight.
     */
    var coffeeMode: Int = 0
    var coffeeStage: Int = 0
    var coffeeTimer: Int = 0
    var coffeeFlowRate: Double = 0.0
    var brewRatio: Double = 15.0
    var coffeePowder: Double = 0.0
    var coffeeWater: Double = 0.0
    var cupWeight: Double = 0.0

    /** Sends the coffee state to a connected phone. */
    fun notifyCoffeeState() = KitchenSdkStandIn.notifyCoffeeState(this)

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

    /**
     * Sends the current kitchen weight frame on FFF3 of a connected phone; a plain kitchen scale
     * (Egg, Fish: no FFF3) sends it on FFF1, where the vendor SDK's stand-in takes its reading.
     */
    fun notifyFoodWeight() {
        BleClient.instance().notifyFromScale(this, DATA_SERVICE, if (kitchen) FOOD_NOTIFY else MEASURE_NOTIFY, foodWeightFrame())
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

    /**
     * What the scale holds for the commands whose frames the tree lacks (TorreSdkStandIn: Torre, Forre, Korre mode):
     * mode (1 bound to an account, 0 as from the factory), screen languages and the current one, brightness 0-100,
     * time format, Wi-Fi networks it can see (SSID to password) and the one it joined, the users on it (userID is the
     * account, memberID the member), fingerprints, its log text, the body-fat and heart-rate switches (1 on).
     */
    var mode: Int = 0
    val languages: MutableList<Int> = mutableListOf()
    var language: Int = 0
    var brightness: Int = 50
    var timeFormat: Int = 0
    val wifiNetworks: MutableMap<String, String> = linkedMapOf()
    var joinedSsid: String? = null
    /** The MAC of the scale's Wi-Fi module (Wi-Fi scales), reported with its mode. */
    var wifiMac: String = ""
    val users: MutableList<com.dornenex.ppbase.vo.PPUserModel> = mutableListOf()
    val fingerprints: MutableList<com.norveto.ppscale.vo.PPFingerprintInfo> = mutableListOf()
    var deviceLog: String = ""
    var bodyFatSwitch: Int = 1
    var heartRateSwitch: Int = 1
    /** Weighings stored on the scale (Borre, Dorre history): weight, impedance, heart rate, user.memberID, dateStr. */
    val history: MutableList<com.dornenex.ppbase.PPBodyBaseModel> = mutableListOf()
    /** The measurement listener of an SDK stand-in (a family whose measurement frame the tree lacks). */
    var weighingListener: ((StandInScale) -> Unit)? = null

    /** The user steps on the scale: the SDK stand-in that listens hears it, else the measurement frame is sent. */
    fun weigh() {
        weighingListener?.invoke(this) ?: notifyMeasurement()
    }

    /** The server domain a Wi-Fi scale was given (WifiScaleSdkStandIn, BodyScaleSdkStandIn.v4ServerDomain; no domain frame in the tree). */
    var serverDomain: String = ""
    /** The scale is on its charger (it then refuses a Wi-Fi OTA). */
    var charging: Boolean = false
    /** The firmware the scale's server holds for it (version to image), which a Wi-Fi OTA fetches; none when null. */
    var serverFirmware: Pair<String, ByteArray>? = null
    /** V4 (Ice) scale, through BodyScaleSdkStandIn: its measurement switch (1 on), the last setting it took, its DFU server running. */
    var measureSwitch: Int = 1
    var setting: Int = 0
    var dfuServer: Boolean = false

    /**
     * The answer to F400 in the layout ConfigWifiFilter/ProtocalV4DataHelper read: the joined SSID in 0A
     * packets, then its password in 0B packets, each 0A/0B, packet count, index, payload length, payload
     * (at most 15 bytes), XOR. No network joined: one empty packet of each.
     */
    fun wifiInfoFrames(): List<ByteArray> {
        val ssid = joinedSsid ?: ""
        return textPackets(0x0A, ssid) + textPackets(0x0B, wifiNetworks[ssid] ?: "")
    }

    private fun textPackets(head: Int, text: String): List<ByteArray> {
        val parts = text.toByteArray().toList().chunked(15).ifEmpty { listOf(emptyList()) }
        return parts.mapIndexed { i, part ->
            val f = byteArrayOf(head.toByte(), parts.size.toByte(), i.toByte(), part.size.toByte()) + part.toByteArray()
            f + f.fold(0) { x, b -> x xor (b.toInt() and 0xFF) }.toByte()
        }
    }

    /**
     * The answer to EF00 (the scale fetches its firmware over Wi-Fi): EF01 with no network joined, EF03 on
     * the charger, EF02 below 20 % battery, else EF00 (started).
     */
    fun otaAnswer(): ByteArray = byteArrayOf(0xEF.toByte(), when {
        joinedSsid == null -> 0x01
        charging -> 0x03
        batteryPercent < 20 -> 0x02
        else -> 0x00
    })

    /** A server domain given: kept, and answered with F800 (domain modified). */
    fun takeServerDomain(domain: String) {
        serverDomain = domain
        notifyFrame(byteArrayOf(0xF8.toByte(), 0x00))
    }

    /**
     * Wi-Fi credentials given: a network the scale sees with its password is joined and answered with 06 and
     * the serial number; else 0C with the code ConfigWifiFilter reads (05 no such network, 06 wrong password).
     */
    fun joinWifi(ssid: String, password: String?) {
        val known = wifiNetworks[ssid]
        if (known != null && known == (password ?: "")) {
            joinedSsid = ssid
            notifyFrame(byteArrayOf(0x06) + serialNumber.toByteArray())
        } else {
            notifyFrame(byteArrayOf(0x0C, if (known == null) 0x05 else 0x06))
        }
    }

    /** Sends a frame on the measurement characteristic, where the Wi-Fi scales send their answers. */
    private fun notifyFrame(frame: ByteArray) {
        BleClient.instance().notifyFromScale(this, DATA_SERVICE, MEASURE_NOTIFY, frame)
    }

    /** The scale is switched off (or leaves range): it is gone from the radio, and a phone linked to it loses the link. */
    fun switchOff() = BleClient.instance().switchOff(this)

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
