package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.util.ByteUtil

/**
 * Fields of an 11-byte CE/CF broadcast frame (22 hex characters):
 * byte 0 CE/CF, bytes 1–2 heart rate / impedance-or-heart-rate word and state flags,
 * bytes 3–4 weight in 0.01 kg (little endian), bytes 5–7 impedance (little endian), byte 8 unit,
 * byte 9 data type (00 locked, 01 changing, A0 impedance), byte 10 XOR of bytes 0–9.
 */
object FrameParser {

    /** Weight in 0.01 kg, as PPBodyBaseModel.weight holds it. */
    @JvmStatic
    fun parseWeightRaw(data: String): Int =
        if (data.length < 10) 0 else ByteUtil.hexToTen(ByteUtil.hexToLittleEndianMode(data.substring(6, 10)))

    @JvmStatic
    fun parseWeight(data: String): Int = parseWeightRaw(data)

    @JvmStatic
    fun parseWeightKg(data: String): Double = parseWeightRaw(data) / 100.0

    @JvmStatic
    fun parseImpedance(data: String): Int =
        if (data.length < 16) 0 else ByteUtil.hexToTen(ByteUtil.hexToLittleEndianMode(data.substring(10, 16)))

    /**
     * The record clock at [offset]: a 4-byte little-endian seconds timestamp (the tree's one time
     * layout, ScaleProtocolCodec2.parseDateTime), as "yyyy-MM-dd HH:mm:ss".
     */
    @JvmStatic
    fun parseTime(data: String, offset: Int): String = ScaleProtocolCodec2.parseDateTime(data.substring(offset, offset + 8))

    /** The unit byte in the body-scale unit code (kg 0, lb 1, st:lb 2, st 3, 斤 4). */
    @JvmStatic
    fun parseUnit(data: String, deviceModel: PPDeviceModel?): PPUnitType {
        if (data.length < 18) return PPUnitType.Unit_KG
        return when (ByteUtil.hexToTen(data.substring(16, 18))) {
            1 -> PPUnitType.Unit_LB
            2 -> PPUnitType.PPUnitST_LB
            3 -> PPUnitType.PPUnitST
            4 -> PPUnitType.PPUnitJin
            else -> PPUnitType.Unit_KG
        }
    }
}
