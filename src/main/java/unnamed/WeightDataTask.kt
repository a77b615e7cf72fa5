/*
 * Parses the unit and weight from one frame and builds a PPBodyBaseModel with zero impedance and
 * no user. The status characters at indices 18..19 then choose between a connected callback and a
 * locked-weight path, where the model is stored through TimeConstants before a Gson copy goes to
 * onDeviceReady.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType

/**
 * 解析一帧体重数据，并按帧中的状态位回调监听器：
 * - 状态位 "01"：回调 onDeviceConnected。
 * - 其他：保存体重模型，经 JSON 复制后回调 onDeviceReady。
 */
class WeightDataTask(@JvmField val dataStr: String, @JvmField val type: PPDeviceModel, @JvmField val listener: TimeConstants) : Runnable {
    override fun run() {
        val ppUnitType = FrameParser.parseUnit(dataStr, type)
        val weight = FrameParser.parseWeightKg(dataStr)
        val weightStr = FrameParser.parseWeight(dataStr)

        // 状态位位于第 18..19 个字符
        if (dataStr.length < 20) return
        val inStatusRaw = dataStr.substring(18, 20)

        val bodyBaseModel = PPBodyBaseModel()
        bodyBaseModel.impedance = 0
        bodyBaseModel.device = type
        TimeConstants.clearPending(listener)
        bodyBaseModel.user = null
        bodyBaseModel.unit = ppUnitType
        bodyBaseModel.weight = weightStr

        if (inStatusRaw == "01") {
            TimeConstants.scaleListener(listener)?.onDeviceConnected(bodyBaseModel, type)
        } else {
            Logger.d("ppScale_ weight scale lockData weightKg = $weight")
            TimeConstants.markWeighing(listener)
            TimeConstants.saveBodyBase(listener, bodyBaseModel)
            try {
                // 经 JSON 序列化复制一份模型后再回调
                val jsonString = listener.gson.toJson(bodyBaseModel)
                // The Gson round trip gives onDeviceReady a separate object from the saved one; if
                // it throws, the trace is printed and onDeviceReady is skipped, but the model
                // stays saved.
                val bodyBaseModelNew = listener.gson.fromJson(jsonString, PPBodyBaseModel::class.java)
                TimeConstants.scaleListener(listener)?.onDeviceReady(bodyBaseModelNew, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
