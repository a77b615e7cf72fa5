package unnamed

import android.os.Handler
import android.os.Looper
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.google.gson.Gson

/**
 * Parser state of the broadcast (advertising) body scales. ScaleDataManager hands it each new CE/CF
 * frame; the frame is parsed on the main thread by WeightDataTask (weight-only V2 scales) or
 * ScaleDataTask (body-fat scales), which keep the weight/impedance of the running measurement here
 * and report to callback.
 */
class TimeConstants {

    companion object {
        /** History records stamped before this (ms, 2020-01-01 UTC) come from a scale whose clock was never set. */
        const val MIN_TIMESTAMP: Long = 1577836800000L

        @JvmStatic
        fun clearPending(tc: TimeConstants) = tc.prepare()

        @JvmStatic
        fun scaleListener(tc: TimeConstants): ScaleDataChangeListener? = tc.callback

        @JvmStatic
        fun markWeighing(tc: TimeConstants) = tc.resetCounter()

        @JvmStatic
        fun saveBodyBase(tc: TimeConstants, model: PPBodyBaseModel) = tc.saveBodyData(model)
    }

    /** Receives the parsed measurement events. */
    var callback: ScaleDataChangeListener? = null

    /** Receives the history records read out of the scale (set before F200 is sent). */
    var historyCallback: HistoryCallback? = null

    /** Receiver of the device-info answer (F100); set by ScaleWorker.sendCommandF100. */
    var deviceInfoCallback: DeviceInfoCallback? = null

    var lastReceiveData: String? = null
    var lastReceiveTime: Long = 0L

    /** Weight (0.01 kg) and impedance of the measurement in progress. */
    var myWeightKg: Int = 0
        private set
    var myImpedance: Long = 0L
        private set

    /** The last locked reading. */
    var lastBodyData: PPBodyBaseModel? = null
        private set

    /** Frames counted since the last finished measurement. */
    var frameCount: Int = 0
        private set

    val gson: Gson = Gson()
    val jsonService: Gson get() = gson

    private val handler = Handler(Looper.getMainLooper())

    fun parseV2Data(data: String, deviceModel: PPDeviceModel) {
        if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCE) {
            handler.post(WeightDataTask(data, deviceModel, this))
        } else {
            handler.post(ScaleDataTask(data, deviceModel, this))
        }
    }

    fun parseDefaultData(data: String, deviceModel: PPDeviceModel) {
        handler.post(ScaleDataTask(data, deviceModel, this))
    }

    fun parseRawData(data: String, deviceModel: PPDeviceModel) = parseDefaultData(data, deviceModel)

    fun scaleEventListener(): ScaleDataChangeListener? = callback

    /** Called before each frame is handled. */
    fun prepare() {
        frameCount++
    }

    fun updateWeight(weight: Int) {
        myWeightKg = weight
    }

    fun updateImpedance(impedance: Long) {
        myImpedance = impedance
    }

    fun saveBodyData(body: PPBodyBaseModel) {
        lastBodyData = body
    }

    fun resetCounter() {
        frameCount = 0
    }

    /** A locked frame whose bytes 1–2 hold no heart-rate state: the frame's own reading is final. */
    fun handleResult(body: PPBodyBaseModel) {
        saveBodyData(body)
        val copy = gson.fromJson(gson.toJson(body), PPBodyBaseModel::class.java)
        copy.device = body.device
        callback?.onDeviceReady(copy, body.device)
    }

    /** The measurement is over; the next one starts from zero. */
    fun finishMeasure() {
        myWeightKg = 0
        myImpedance = 0L
        resetCounter()
    }
}
