/*
 * Parses one hex frame from a scale and reports it to the scale's listener based on the
 * two-character state code at offsets 18–20. The frame's unit and weight go into a fresh
 * PPBodyBaseModel, and the pending timeout on scale is cancelled first. scale holds state across
 * frames: the locked raw weight, impedance values and heart-rate code.
 */
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.util.ByteUtil

class DataPacketTask(
    val frame: String,
    val model: PPDeviceModel?,
    val scale: TimeConstants,
) : Runnable {
    override fun run() {
        val unitType = FrameParser.parseUnitType(frame, model)
        val weightKg = FrameParser.parseWeightKg(frame)
        val rawWeight = FrameParser.parseRawWeight(frame)
        // Shorter frames are dropped, but only after the three parse calls above have already read
        // the frame.
        if (frame.length < 20) return
        val stateCode = frame.substring(18, 20)
        val body = PPBodyBaseModel().apply { device = model }
        TimeConstants.cancelTimeout(scale)
        body.user = null
        body.setUnit(unitType)
        body.weight = rawWeight
        // When the byte at offsets 4–6 equals 0xC0, the byte at 2–4 is a heart rate. It is saved
        // on scale so later lock frames can report it.
        if (SubstringIntParser.parseIntRange(frame, 4, 6, "substring(...)") == 0xC0) {
            body.isHeartRating = false
            scale.heartRateCode = ByteUtil.hexToTen(frame.substring(2, 4))
            body.heartRate = scale.heartRateCode
        }
        when (stateCode) {
            "00" -> {
                Logger.i("ppScale_ lockData weightKg = $weightKg myWeightKg = ${scale.getRawWeight()}")
                // A non-positive weight keeps the raw weight stored from an earlier frame.
                if (weightKg > 0) {
                    scale.setRawWeight(rawWeight)
                }
                body.impedance = scale.impedanceValue
                body.impedance100EnCode = scale.impedance100Value
                body.weight = scale.getRawWeight()
                body.isHeartRating = false
                body.heartRate = scale.heartRateCode
                try {
                    // The Gson round trip gives the listener a separate PPBodyBaseModel rather
                    // than body itself.
                    val json = scale.gson.toJson(body)
                    val copy = scale.gson.fromJson(json, PPBodyBaseModel::class.java)
                    TimeConstants.getListener(scale)?.onDeviceReady(copy, model)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs even when serialization or the callback throws, so the lock state is
                    // always reset.
                    TimeConstants.resetState(scale)
                }
            }
            "01" -> TimeConstants.getListener(scale)?.onDeviceConnected(body, model)
            "03" -> {
                // Code "03" reports the unlocked weight and flags a heart-rate measurement in
                // progress.
                body.isHeartRating = true
                TimeConstants.getListener(scale)?.onDeviceReady(body, model)
            }
            "08" -> {
                // Code "08" stores the current weight and then signals that impedance measurement
                // is under way.
                TimeConstants.saveWeight(scale, body.weightKg)
                if (TimeConstants.getListener(scale) != null) {
                    TimeConstants.getListener(scale)!!.onImpedanceFatting()
                }
            }
        }
    }
}
