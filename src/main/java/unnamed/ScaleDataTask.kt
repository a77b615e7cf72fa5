/*
 * Parses one hex-string scale frame into a PPBodyBaseModel. The TimeConstants listener serves both
 * as the stored measurement state (myWeightKg, myImpedance, the counter) and as the outlet to the
 * scale event listener and to handleResult. The frame type at characters 18–19 picks the path:
 * "01" frames report connection and heart-rate progress, and "A0" frames go straight to
 * handleResult. Any other type either accumulates weight and impedance or, depending on the state
 * bits, reports and finishes the measurement. listener.prepare() runs before any of this state is
 * read.
 */
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.util.ByteUtil

class ScaleDataTask(
    private val data: String,
    private val deviceModel: PPDeviceModel,
    private val listener: TimeConstants
) : Runnable {
    override fun run() {
        // Shorter frames are dropped because the type is read from characters 18–19.
        if (data.length < 20) return
        val unit = FrameParser.parseUnit(data, deviceModel)
        val weightKg = FrameParser.parseWeightKg(data)
        val weight = FrameParser.parseWeightRaw(data)
        //1. 解析数据类型
        val dataType = data.substring(18, 20)

        val body = PPBodyBaseModel()
        var impedance = 0

        if (dataType.equals("00", ignoreCase = true)) {
            //阻抗数据
            impedance = FrameParser.parseImpedance(data)
        } else if (dataType.equals("A0", ignoreCase = true)) {
            // An A0 impedance above 1200 is cut down by ten with integer division, so 5230 becomes
            // 523; a value of 1200 or less is kept.
            impedance = FrameParser.parseImpedance(data)
            if (impedance > 1200) {
                impedance /= 10
            }
        }
        // 高低字节交换后组成的 16 进制值
        val heartRateHex = data.substring(4, 6) + data.substring(2, 4)
        // The bytes at characters 2–3 and 4–5 are swapped before conversion, so "34" followed by
        // "12" gives "1234". This same value is compared against 12000 below.
        val impedanceOrHeartRate = ByteUtil.hexToTen(heartRateHex)

        Logger.d("impedanceOrHeartRate = $impedanceOrHeartRate heartRateHex = $heartRateHex")
        body.impedance = impedance.toLong()
        body.device = deviceModel
        listener.prepare()
        body.user = null

        body.unit = unit
        body.weight = weight
        // In a "01" frame the impedance is still 0, since only "00" and "A0" parse it, so the
        // stored listener impedance is reused unchanged.
        if (dataType == "01") {
            if (listener.scaleEventListener() != null) {
                listener.scaleEventListener()?.onDeviceConnected(body, deviceModel)
            }

            if (impedanceOrHeartRate > 12000) {
                if (weightKg > 0) {
                    listener.updateWeight(weight)
                }
                body.weight = listener.myWeightKg
                if (impedance > 0) {
                    listener.updateImpedance(impedance.toLong())
                }
                body.impedance = listener.myImpedance


                val state = ByteUtil.hexToTen(data.substring(4, 6))
                // Bit 7 of the byte at characters 4–5, which is the high byte of the swapped
                // value, marks that a heart-rate measurement is in progress.
                if ((state and 0x80) == 0x80) { //1000 0000
                    body.isHeartRating = true
                    if (listener.scaleEventListener() != null) {
                        listener.saveBodyData(body)
                        listener.scaleEventListener()?.onDeviceReady(body, deviceModel)
                    }
                }
            }
        } else if (dataType.equals("A0", ignoreCase = true)) {
            body.impedance = impedance.toLong()
            listener.handleResult(body)
        } else {
            Logger.e("ppScale_ lockData weightKg = " + weightKg + " myWeightKg = " + listener.myWeightKg)
            if (impedanceOrHeartRate > 12000) {
                if (weightKg > 0) {
                    listener.updateWeight(weight)
                }

                body.weight = listener.myWeightKg
                if (impedance > 0) {
                    listener.updateImpedance(impedance.toLong())
                }
                body.impedance = listener.myImpedance

                val state =
                    ByteUtil.hexToTen(data.substring(4, 6))
                // Both top bits are tested before bit 7 alone because a 0xC0 state also has bit 7
                // set; with the checks reversed, this branch would never be reached.
                if ((state and 0xC0) == 0xC0) { //1100 0000
                    if (listener.myWeightKg > 0) {
                        body.isHeartRating = false
                        // Heart rate comes from characters 2–3 alone, the low half of the swapped
                        // value.
                        body.heartRate =
                            ByteUtil.hexToTen(data.substring(2, 4))
                        listener.saveBodyData(body)
                        try {
                            // The listener gets the object rebuilt by fromJson, not body itself. A
                            // serialization exception is printed and skips onDeviceReady, but the
                            // stored weight and impedance are still reset to 0 below.
                            val json = listener.jsonService.toJson(body)
                            val fat: PPBodyBaseModel =
                                listener.jsonService.fromJson(json, PPBodyBaseModel::class.java)
                            if (listener.scaleEventListener() != null)
                                listener.scaleEventListener()?.onDeviceReady(fat, deviceModel)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    listener.updateWeight(0)
                    listener.updateImpedance(0)
                } else if ((state and 0x80) == 0x80) { //1000 0000
                    body.isHeartRating = true
                    if (listener.scaleEventListener() != null) {
                        listener.saveBodyData(body)
                        listener.scaleEventListener()?.onDeviceReady(body, deviceModel)
                    }
                } else {
                    // With neither state bit set, the counter is reset and, after reporting,
                    // finishMeasure runs whether or not a stored weight exists.
                    listener.resetCounter()
                    if (listener.myWeightKg > 0) {
                        body.isHeartRating = false

                        listener.saveBodyData(body)
                        try {
                            val json = listener.jsonService.toJson(body)
                            val fat: PPBodyBaseModel =
                                listener.jsonService.fromJson(json, PPBodyBaseModel::class.java)
                            if (listener.scaleEventListener() != null) listener.scaleEventListener()?.onDeviceReady(
                                fat,
                                deviceModel
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        body.isHeartRating = false
                        listener.saveBodyData(body)
                        try {
                            val json = listener.jsonService.toJson(body)
                            val fat: PPBodyBaseModel =
                                listener.jsonService.fromJson(json, PPBodyBaseModel::class.java)
                            if (listener.scaleEventListener() != null)
                                listener.scaleEventListener()?.onDeviceReady(fat, deviceModel)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    listener.finishMeasure()
                }
            } else {
                // A combined value at or below 12000 skips the stored state and passes the frame's
                // own impedance straight to handleResult.
                body.impedance = impedance.toLong()
                listener.handleResult(body)
            }
        }
    }
}
