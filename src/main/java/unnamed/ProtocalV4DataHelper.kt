/*
 * Decodes hex-string and byte frames from a body-composition scale and turns them into
 * PPBodyBaseModel results, Wi-Fi lists, SSIDs, OTA states and log files, all delivered through
 * registered callbacks. dispatchReceivedData routes each frame by its leading hex characters to a
 * parser. Live weight frames (CE/CF) and impedance frames (BF/DF) all write into one shared
 * weightData object; a CF frame in lock state "00" snapshots it through a Gson round trip and then
 * discards it. Multi-packet transfers are queued in receivedPackets and joined in historyHex until
 * an end frame (F200 or FB00) triggers processHistoryBuffer or processWifiList, and clearBuffers
 * empties both. Log-file frames take a separate route through handleRawData, dispatchProtocolF2,
 * appendHistoryData and handleFileFrame, and one instance is shared through getInstance.
 */
package unnamed

import android.content.Context
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.google.gson.Gson
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.util.DateUtil
import com.norveto.ppscale.util.FileUtilCallBack
import com.norveto.ppscale.util.FileUtilsKotlin
import com.norveto.ppscale.vo.PPWifiModel
import kotlin.math.min

class ProtocalV4DataHelper {
    /** 设备回调 */
    private var deviceCallback: DeviceCallback? = null
    /** wifi 回调 */
    private var wifiCallback: WifiCallback? = null
    /** 体脂称通知回调 */
    private var weightCallback: ScaleDataChangeListener? = null
    /** 历史数据回调 */
    private var historyCallback: HistoryCallback? = null
    /** 日志文件 */
    var logFilePath: String? = null
    /** 日志回调 */
    private var fileCallback: DeviceLogCallback? = null
    /** OTA状态监听器 */
    private var otaStateListener: OtaStateListener? = null
    /** 控制指令回调 */
    var controlCallback: ColorModeCallback? = null


    // 测量数据临时对象
    var weightData: PPBodyBaseModel? = null

    // 添加一个变量来存储上次处理的数据和时间戳
    private var lastReceiveData: String = ""
    /**
     * Together with lastReceiveData this is the duplicate filter shared by addReceivedData,
     * parseCeFrame and parseCfFrame, so a frame seen by one of them counts as the previous frame
     * for the others. Values are System.currentTimeMillis() readings.
     */
    private var lastReceiveTime: Long = 0
    /**
     * Written by setAppContext and setContext alike and read back through getContext.
     */
    private var appContext: Context? = null
    /**
     * Hex strings of queued packets, filled by addReceivedData and enqueueRawData and read by
     * processHistoryBuffer or processWifiList depending on which end frame arrives. Neither reader
     * clears the list; only clearBuffers does, so packets from an earlier transfer stay unless
     * clearBuffers runs between transfers.
     */
    private val receivedPackets: MutableList<String> = ArrayList<String>()
    /**
     * Concatenation buffer shared by the log-file path (appendHistoryData, handleFileFrame) and
     * the packet joins in processHistoryBuffer and processWifiList. It starts null and is created
     * by appendHistoryData or clearBuffers; while it is null, processHistoryBuffer appends
     * nothing.
     */
    private var historyHex: StringBuffer? = null

    /**
     * Used only to deep-copy a PPBodyBaseModel by serializing and parsing it back, so the object
     * handed to onDeviceReady shares no state with weightData.
     */
    var jsonConverter: Gson = Gson()

    /**
     * Set from a log start frame and used by appendHistoryData as the divisor of its progress
     * value; it stays 0 until the first start frame.
     */
    private var historyStartTime: Long = 0

    /**
     * Decoded SSID text built up across 0A frames in dispatchReceivedData; it is reset only when a
     * frame reports a single-packet total.
     */
    private var ssidText: String = ""      // SSID 拼接缓冲

    /**
     * Same as ssidText but for 0B frames, reported through onSsidPart.
     */
    private var ssidTextPart: String = ""      // SSID 拼接缓冲

    // =========== WIFI ===========
    private val wifiModels: MutableList<PPWifiModel> = ArrayList()


    fun getContext(): Context? {
        return appContext
    }

    /**
     * Queues a packet unless it equals the previous one and arrived within 2.5 s of the last
     * accepted one. Example: the same string at t=0 and t=1000 ms is queued once; if it comes
     * again at t=3000 ms, the gap of 3000 exceeds 2500 and it is queued again. Unlike the frame
     * parsers, a rejected duplicate does not refresh lastReceiveTime. This method is synchronized
     * on this instance, as are enqueueRawData and parseHistoryBytes.
     */
    @Synchronized
    fun addReceivedData(reciveData: String, model: PPDeviceModel?) {
        // 检查当前数据是否与上次相同，并且时间间隔小于2.5秒
        if (lastReceiveData != reciveData || System.currentTimeMillis() - lastReceiveTime > 2500) {
            // 更新最后一次处理的数据和时间戳
            lastReceiveTime = System.currentTimeMillis()
            lastReceiveData = reciveData

            receivedPackets.add(reciveData)
        }
    }

    fun setWifiCallback(wifiCallback: WifiCallback?) {
        this.wifiCallback = wifiCallback
    }

    fun setWeightCallback(weightCallback: ScaleDataChangeListener?) {
        this.weightCallback = weightCallback
    }

    fun setHistoryCallback(historyCallback: HistoryCallback?) {
        this.historyCallback = historyCallback
    }

    fun getHistoryCallback(): HistoryCallback? = historyCallback

    fun setDeviceCallback(deviceCallback: DeviceCallback?) {
        this.deviceCallback = deviceCallback
    }

    fun setOtaStateListener(otaStateListener: OtaStateListener?) {
        this.otaStateListener = otaStateListener
    }

    /**
     * Handles a CE weight frame. Any frame that matches the previous one within 2.5 s is dropped
     * and the timestamp is refreshed, so a frame repeated at intervals under 2.5 s stays
     * suppressed for as long as it repeats. Otherwise the shared weightData is reused or created
     * and its impedance is zeroed. Lock state "00" then reports a Gson copy through onDeviceReady,
     * "01" passes the live object to onDeviceConnected and "02" calls onScanStarted; other states
     * only update weightData.
     */
    fun parseCeFrame(reciveData: String, model: PPDeviceModel) {
        // 检查当前数据是否与上次相同，并且时间间隔小于2.5秒
        if (lastReceiveData == reciveData && System.currentTimeMillis() - lastReceiveTime < 2500) {
            lastReceiveTime = System.currentTimeMillis()
            return
        }
        Logger.d(TAG + " analyticalCE lastReciveData---------  " + lastReceiveData + " reciveData---------  " + reciveData)
        lastReceiveData = reciveData

        val bodyBaseData = if (weightData != null) weightData!! else PPBodyBaseModel().also { weightData = it }

        val unit: PPUnitType = FrameParser.parseUnit(reciveData, model)
        val weightKgInt: Int = FrameParser.parseWeight(reciveData)
        // Characters 18..19 hold the lock state; a frame shorter than 20 characters throws
        // StringIndexOutOfBoundsException here.
        val lockState = reciveData.substring(18,20)

        // Only the single impedance field is zeroed; the per-electrode values set by BF/DF frames
        // are kept.
        bodyBaseData.impedance = 0L
        bodyBaseData.device = model
        bodyBaseData.unit = unit
        bodyBaseData.weight = weightKgInt

        when (lockState) {
            "00" -> {
                Logger.d(TAG + " ppScale_ weight scale lockData weightKgInt = " + weightKgInt)
                bodyBaseData.isHeartRating = false
                try {
                    // The JSON round trip yields a new object, so later frames that mutate
                    // weightData cannot change what the callback received. Unlike parseCfFrame,
                    // weightData is kept after this report, so the next CE frame reuses the same
                    // object.
                    val json: String = jsonConverter.toJson(bodyBaseData)
                    val bodyCopy = jsonConverter.fromJson(
                        json,
                        PPBodyBaseModel::class.java
                    )
                    weightCallback?.onDeviceReady(bodyCopy, model)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            "01" -> {
                weightCallback?.onDeviceConnected(bodyBaseData, model)
            }

            "02" -> {
                weightCallback?.onScanStarted()
            }
        }
    }

    /**
     * Handles a CF weight frame with the same 2.5 s duplicate filter as parseCeFrame. Device and
     * unit are always set on the shared weightData, but weight only in some states. "01" writes
     * the weight and passes the live object to onDeviceConnected. "03" and "05" write it and
     * report when the heart-rate bit is set. "00" adds heart rate, reports a copy and then clears
     * weightData, so the next measurement starts from a new object. "02" and "08" only notify, and
     * "06" and unknown states do nothing more.
     */
    fun parseCfFrame(reciveData: String, model: PPDeviceModel) {
        // 检查当前数据是否与上次相同，并且时间间隔小于2.5秒
        if (lastReceiveData == reciveData && System.currentTimeMillis() - lastReceiveTime < 2500) {
            lastReceiveTime = System.currentTimeMillis()
            return
        }

        Logger.d(TAG + " analyticalCF lastReciveData---------  " + lastReceiveData + " reciveData---------  " + reciveData)
        lastReceiveData = reciveData

        val bodyBaseData = if (weightData != null) weightData!! else PPBodyBaseModel().also { weightData = it }

        val unit: PPUnitType = FrameParser.parseUnit(reciveData, model)
        val weightKgInt: Int = FrameParser.parseWeight(reciveData)

        val lockState = reciveData.substring(18,20)

        bodyBaseData.device = model
        bodyBaseData.unit = unit

        when (lockState) {
            "00" -> {
                // 称重结束数据，检测心率
                val heartRateHexCheck = reciveData.substring(4,6)
                val heartRateSignCheck = ByteUtil.hexToTen(heartRateHexCheck)
                // A heart rate is read only when both top bits of the byte at characters 4..5 are
                // set. Example: "C3" is 195, and 195 and 0xC0 = 0xC0, so characters 2..3 are taken
                // as the heart rate; "83" gives 0x80, so the heart rate is left as it was.
                val checkHex = heartRateSignCheck and 0xC0
                Logger.d(TAG + " signLocked=00 heartRateSign=" + heartRateHexCheck + " hex=" + heartRateSignCheck + "(0x" + Integer.toHexString(heartRateSignCheck) + ") hex&0xC0=" + checkHex + "(0x" + Integer.toHexString(checkHex) + ") reciveData=" + reciveData)
                if (checkHex == 0xC0) {
                    val heartRateHex = reciveData.substring(2,4)
                    val heartRateValue = ByteUtil.hexToTen(heartRateHex)
                    bodyBaseData.heartRate = heartRateValue
                    Logger.d(TAG + " heartRate detected: heartRateValue=" + heartRateValue + " from heartRateHex=" + heartRateHex)
                } else {
                    Logger.d(TAG + " heartRate NOT detected: (hex and 0xC0) != 0xC0")
                }

                // A zero or negative weight in the final frame keeps the weight stored by earlier
                // "01", "03" or "05" frames.
                if (weightKgInt > 0) {
                    bodyBaseData.weight = weightKgInt
                }
                bodyBaseData.isHeartRating = false

                try {
                    val json: String = jsonConverter.toJson(bodyBaseData)
                    val bodyCopy = jsonConverter.fromJson(json, PPBodyBaseModel::class.java)
                    weightCallback?.onDeviceReady(bodyCopy, model)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Clearing here means impedance from BF/DF frames received before this point is
                // included in the copy above and is not carried into the next measurement.
                weightData = null
            }
            "01" -> {
                bodyBaseData.weight = weightKgInt
                Logger.d(TAG + " process weightKgInt" + weightKgInt)
                weightCallback?.onDeviceConnected(bodyBaseData, model)
            }
            "03", "05" -> {
                val hrHex = SubstringIntParser.parseIntRange(reciveData, 4, 6, "substring(...)")
                // Only bit 7 of the byte at characters 4..5 matters here, unlike the two-bit check
                // of state "00", so both "80" and "C0" pass.
                val check = hrHex and 0x80
                // Weight is assigned before the callback, so onDeviceReady below sees the weight
                // from this frame.
                bodyBaseData.weight = weightKgInt
                if (check == 0x80) {
                    // The live weightData is passed, not a copy, with isHeartRating set; the flag
                    // stays true until a "00" frame resets it.
                    bodyBaseData.isHeartRating = true
                    weightCallback?.onDeviceReady(bodyBaseData, model)
                }
            }
            "02" -> {
                weightCallback?.onScanStarted()
            }
            "08" -> {
                weightCallback?.onImpedanceFatting()
            }
            "06" -> {

            }
        }
    }

    /**
     * Stores five electrode impedances from a BF frame into the shared weightData, creating it if
     * absent, so a later CF "00" frame includes them in its report. Characters 2..3 pick the bank:
     * "00" fills the 20 kHz fields and any other value fills the 100 kHz fields. From character 4
     * the values follow in 8-hex-character groups in the order right arm, left arm, trunk, right
     * leg, left leg; for example, the first group is characters 4..11 of the frame.
     */
    fun parseImpedanceBF(s: String) {
        val bodyBaseData = if (weightData != null) weightData else {
            PPBodyBaseModel()
                .let {
                    weightData = it
                    it
                }
        }

        val kzType = s.substring(2,4)

        val impedanceData = s.substring(4)
        Logger.d("impedanceData:$impedanceData")

        if (kzType == "00") {
            // 20khz 度电极上的阻抗
            bodyBaseData!!.z20KhzRightArmEnCode = BleConstants.hexToLong(impedanceData.substring(0, 8))
            bodyBaseData.z20KhzLeftArmEnCode = BleConstants.hexToLong(impedanceData.substring(8, 16))
            bodyBaseData.z20KhzTrunkEnCode = BleConstants.hexToLong(impedanceData.substring(16, 24))
            bodyBaseData.z20KhzRightLegEnCode = BleConstants.hexToLong(impedanceData.substring(24, 32))
            bodyBaseData.z20KhzLeftLegEnCode = BleConstants.hexToLong(impedanceData.substring(32, 40))
        } else {
            // 100khz 度电极上的阻抗
            bodyBaseData!!.z100KhzRightArmEnCode = BleConstants.hexToLong(impedanceData.substring(0, 8))
            bodyBaseData.z100KhzLeftArmEnCode = BleConstants.hexToLong(impedanceData.substring(8, 16))
            bodyBaseData.z100KhzTrunkEnCode = BleConstants.hexToLong(impedanceData.substring(16, 24))
            bodyBaseData.z100KhzRightLegEnCode = BleConstants.hexToLong(impedanceData.substring(24, 32))
            bodyBaseData.z100KhzLeftLegEnCode = BleConstants.hexToLong(impedanceData.substring(32, 40))
        }
    }

    /**
     * Works like parseImpedanceBF but spreads the values over several frames. Characters 4..5
     * choose the body part: "00" means right arm, left arm and trunk, and anything else means
     * right and left leg. Characters 6..7 choose the bank: "00" means 20 kHz, anything else 100
     * kHz. Values start at character 8, 8 hex characters each, so three values are read for the
     * arm/trunk case and two for legs; four DF frames, one per combination, fill all ten fields.
     */
    fun parseImpedanceDF(s: String) {
        val bodyBaseData = if (weightData != null) weightData else {
            PPBodyBaseModel()
                .let {
                    weightData = it
                    it
                }
        }

        val type1 = s.substring(4,6)
        val type2 = s.substring(6,8)

        val impedanceData = s.substring(8)
        Logger.d("impedanceData:$impedanceData")

        if (type1 == "00") {
            if (type2 == "00") {
                // 20khz 度电极上的阻抗
                bodyBaseData!!.z20KhzRightArmEnCode = BleConstants.hexToLong(impedanceData.substring(0, 8))
                bodyBaseData.z20KhzLeftArmEnCode = BleConstants.hexToLong(impedanceData.substring(8, 16))
                bodyBaseData.z20KhzTrunkEnCode = BleConstants.hexToLong(impedanceData.substring(16, 24))
            } else {
                // 100khz 度电极上的阻抗
                bodyBaseData!!.z100KhzRightArmEnCode = BleConstants.hexToLong(impedanceData.substring(0, 8))
                bodyBaseData.z100KhzLeftArmEnCode = BleConstants.hexToLong(impedanceData.substring(8, 16))
                bodyBaseData.z100KhzTrunkEnCode = BleConstants.hexToLong(impedanceData.substring(16, 24))
            }
        } else {
            if (type2 == "00") {
                // 20khz 度电极上的阻抗
                bodyBaseData!!.z20KhzRightLegEnCode = BleConstants.hexToLong(impedanceData.substring(0, 8))
                bodyBaseData.z20KhzLeftLegEnCode = BleConstants.hexToLong(impedanceData.substring(8, 16))
            } else {
                // 100khz 度电极上的阻抗
                bodyBaseData!!.z100KhzRightLegEnCode = BleConstants.hexToLong(impedanceData.substring(0, 8))
                bodyBaseData.z100KhzLeftLegEnCode = BleConstants.hexToLong(impedanceData.substring(8, 16))
            }
        }
    }

    fun setLogFile(logFilePath: String, fileCallback: DeviceLogCallback?) {
        this.logFilePath = logFilePath
        this.fileCallback = fileCallback
    }

    /**
     * Decodes one binary history record into a fresh PPBodyBaseModel. After a 10-byte header, the
     * rest is split into type-length-value records by parseRecords. Each known type sets one
     * field; unknown types are ignored, and a repeated type overwrites the earlier value. The
     * result is reported only when a history callback exists and the parsed time exceeds
     * TimeConstants.MIN_TIMESTAMP.
     */
    @Synchronized
    fun parseHistoryBytes(data: ByteArray, model: PPDeviceModel) {
        val receivedData = ByteUtil.byteToString(data)

        // The clock is read from the hex text starting at character 6, which is byte 3 of the
        // header that the next lines skip.
        val clockHex = FrameParser.parseTime(receivedData,6)

        val payloadBytes = ByteArray(data.size - 10)
        System.arraycopy(data, 10, payloadBytes, 0, payloadBytes.size)
        val records: List<DataFrame> = parseRecords(payloadBytes)

        val bodyBase = PPBodyBaseModel()
        for (record in records) {
            val sdkData: String = ByteUtil.byteToString(record.data)
            Logger.d("type:" + record.type + " syncHistory item 8电极 dataHex : " + sdkData)
            when (record.type) {
                0x01 -> {
                    // 体重
                    val weightLow = sdkData.substring(0, 2)
                    val weightHigh = sdkData.substring(2, 4)
                    // Weight is two bytes with the low byte first: data bytes E8 03 give "E8" and
                    // "03", which are joined as "03E8" = 1000.
                    bodyBase.weight = ByteUtil.hexToTen(weightHigh + weightLow)
                }

                0x04 -> {
                    bodyBase.z20KhzRightArmEnCode = BleConstants.hexToLong(sdkData.substring(0, 8))
                }

                0x05 -> {

                    bodyBase.z20KhzLeftArmEnCode = BleConstants.hexToLong(sdkData.substring(0, 8))
                }

                0x06 -> {
                    bodyBase.z20KhzTrunkEnCode = BleConstants.hexToLong(sdkData.substring(0, 8))
                }

                0x07 -> {
                    bodyBase.z20KhzRightLegEnCode = BleConstants.hexToLong(sdkData.substring(0, 8))

                }

                0x08 -> {
                    bodyBase.z20KhzLeftLegEnCode = BleConstants.hexToLong(sdkData.substring(0, 8))
                }

                0x09 -> {
                    bodyBase.z100KhzRightArmEnCode = BleConstants.hexToLong(sdkData.substring(0, 8))

                }

                0x0a -> {
                    bodyBase.z100KhzLeftArmEnCode = BleConstants.hexToLong(sdkData.substring(0, 8))
                }

                0x0b -> {
                    bodyBase.z100KhzTrunkEnCode = BleConstants.hexToLong(sdkData.substring(0, 8))
                }

                0x0c -> {

                    bodyBase.z100KhzRightLegEnCode = BleConstants.hexToLong(sdkData.substring(0, 8))
                }

                0x0d -> {

                    bodyBase.z100KhzLeftLegEnCode = BleConstants.hexToLong(sdkData.substring(0, 8))
                }

                0x0e -> {

                    // Only the first data byte of this record is used as the heart rate.
                    bodyBase.heartRate = ByteUtil.hexToTen(sdkData.substring(0, 2))
                }
            }
        }

        //callback
        if (historyCallback != null) {
            bodyBase.device = model
            bodyBase.dateStr = clockHex
            val time = DateUtil.stringToLong(clockHex)
            if (time > TimeConstants.MIN_TIMESTAMP) {
                Logger.e("History data weight:" + bodyBase.weight + " timeStamp:" + time + " finalClock = " + clockHex)
                historyCallback!!.monitorHistoryData(bodyBase, clockHex)
            } else {
                Logger.e("History data 数据异常:$time finalClock = $clockHex")
            }
        }
    }

    /**
     * Queues the packet as a hex string with no duplicate filtering, unlike addReceivedData.
     */
    @Synchronized
    fun enqueueRawData(data: ByteArray, model: PPDeviceModel?) {
        val reciveData: String = ByteUtil.byteToString(data)
        receivedPackets.add(reciveData)
    }

    fun setAppContext(context: Context?) {
        this.appContext = context
    }

    fun setCommandCallback(controlCallback: ColorModeCallback?) {
        this.controlCallback = controlCallback
    }

    /**
     * Appends one log-file data chunk, minus its first 4 hex characters, to historyHex and reports
     * progress. The buffer is created even when the chunk is then dropped because IceScaleDelegate
     * is absent or not CONNECTED. Progress is length / historyStartTime / 2, scaled to percent, so
     * it reaches 100 when the buffer holds twice historyStartTime characters. Example: with
     * historyStartTime = 500 and 500 buffered characters, 500.0 / 500 / 2 = 0.5, which gives 50.
     */
    fun appendHistoryData(reciveData: String) {
        if (historyHex == null) {
            historyHex = StringBuffer()
        }
        val deviceManager = IceScaleDelegate.getInstance()
        if (deviceManager?.connectState != BleConstants.CONNECTED) {
            return
        }
        val lv = reciveData.substring(4)
        historyHex?.append(lv)
        if (this.fileCallback != null) {
            val progress = historyHex!!.length * 1.0 / historyStartTime / 2
            this.fileCallback!!.onLogProgress((progress * 100).toInt())
        }
    }

    /**
     * Empties historyHex, creating it if needed, and receivedPackets; it leaves wifiModels,
     * weightData and the SSID buffers untouched. processHistoryBuffer, processWifiList and
     * handleFileFrame never clear what they consume, so this call is what separates one transfer
     * from the next.
     */
    fun clearBuffers() {
        if (historyHex == null) {
            historyHex = StringBuffer()
        } else {
            historyHex!!.delete(0, historyHex!!.length)
        }

        // 清空接收缓冲区
        this.receivedPackets.clear()
    }

    /**
     * wifiModels only grows in processWifiList, so this call is what drops earlier scan results
     * before onWifiList reports the list again.
     */
    fun clearWifiList() {
        wifiModels.clear()
    }


    /**
     * Does nothing without a controlCallback. Four fixed frames are matched ignoring case: two
     * call onMaternityMode(1, 0) and two call onHeartRateSetting(1, 0). A frame starting with
     * "FDA0", matched case-sensitively, instead has characters 4..5 and 6..7 read as integers.
     * These are passed with first argument 2 to onMaternityMode and onHeartRateSetting
     * respectively.
     */
    fun dispatchControlCommand(reciveData: String) {
        if (controlCallback != null) {
            if (reciveData.equals("55FD41BCAA", ignoreCase = true)) {
                controlCallback!!.onMaternityMode(1, 0)
                return
            } else if (reciveData.equals("55FD38C5AA", ignoreCase = true)) {
                controlCallback!!.onMaternityMode(1, 0)
                return
            } else if (reciveData.equals("55FD44B9AA", ignoreCase = true)) {
                controlCallback!!.onHeartRateSetting(1, 0)
                return
            } else if (reciveData.equals("55FD43BEAA", ignoreCase = true)) {
                controlCallback!!.onHeartRateSetting(1, 0)
                return
            } else if (reciveData.startsWith("FDA0")) {
                val colorModeCodeStr = SubstringIntParser.parseIntRange(reciveData, 4, 6, "substring(...)")
                controlCallback!!.onMaternityMode(2, colorModeCodeStr)

                val colorPowerCodeStr = SubstringIntParser.parseIntRange(reciveData, 6, 8, "substring(...)")
                controlCallback!!.onHeartRateSetting(2, colorPowerCodeStr)
            }
        }
    }

    /**
     * Handles the control frames of a log-file transfer, chosen by characters 4..5. On "03", file
     * sync is stopped, and the hex text in historyHex is converted to a string and written through
     * FileUtilsKotlin. It goes under logFilePath, or an empty path when that is unset, with the
     * current device name and MAC, or empty strings when no device is known. The written path
     * arrives in onLogUrl. An empty or missing buffer yields onLogUrl(null) instead. Other
     * sub-codes are ignored, and the buffer is not cleared here.
     */
    fun handleFileFrame(reciveData: String) {
        val subCode = reciveData.substring(4,6)
        if (subCode == "01") {
            //Log文件开始
            val timeHex = reciveData.substring(6,14)

            // Characters 6..13 of the start frame go into historyStartTime, which
            // appendHistoryData uses as its progress divisor. These characters and characters
            // 14..21 are both passed to IceScaleDelegate.
            historyStartTime = BleConstants.hexToLong(timeHex)

            val deviceManager = IceScaleDelegate.getInstance()
            val totalTotal = reciveData.substring(14,22)
            deviceManager?.setWifiInfo(timeHex, totalTotal)
            if (fileCallback != null) {
                fileCallback!!.onLogStart()
            }
        } else if (subCode == "03") {
            //Log文件结束
            val deviceManager = IceScaleDelegate.getInstance()
            deviceManager?.stopFileSync()
            if (historyHex != null && historyHex!!.length > 0) {
                val historyData = historyHex.toString()
                val strData: String = ByteUtil.hexStringToString(historyData)
                var logFilePath1: String? = ""
                if (logFilePath != null) {
                    logFilePath1 = logFilePath
                }
                val manager = IceScaleDelegate.getInstance()
                val deviceName: String = manager?.currentDevice?.deviceName ?: ""
                val deviceMac: String = manager?.currentDevice?.deviceMac ?: ""

                FileUtilsKotlin.createFileAndWrite(logFilePath1, deviceName, deviceMac, strData,
                    object : FileUtilCallBack {
                        override fun callBack(filePath: String?) {
                            if (fileCallback != null) {
                                fileCallback!!.onLogUrl(filePath)
                            }
                        }
                    })
            } else {
                if (fileCallback != null) {
                    fileCallback!!.onLogUrl(null)
                }
            }
        }
    }

    /**
     * Routes log-file traffic by its first two hex characters: "00" frames carry data for
     * appendHistoryData and "01" frames are start/end markers for handleFileFrame; anything else
     * is ignored.
     */
    fun dispatchProtocolF2(reciveData: String) {
        val dataType = reciveData.substring(0,2)

        if (dataType == "00") {
            Logger.v("protocoDataF2--------- reciveData---------  " + reciveData)
            appendHistoryData(reciveData)
            return
        } else if (dataType == "01") {
            Logger.d("protocoDataF2--------- reciveData---------  " + reciveData)
            handleFileFrame(reciveData)
            return
        }
    }

    /**
     * Entry point for log-file packets: converts the bytes to hex text and routes them through
     * dispatchProtocolF2.
     */
    fun handleRawData(data: ByteArray, model: PPDeviceModel?) {
        val reciveData: String = ByteUtil.byteToString(data)
        dispatchProtocolF2(reciveData)
    }

    fun setContext(context: Context?) {
        this.appContext = context
    }

    fun applyProtocolFilter(filter: ProtocolFilter) {
        // All three callbacks are replaced, even with null, and the device callback is also handed
        // to IceScaleDelegate.
        this.historyCallback = filter.getHistoryCallback()
        this.deviceCallback = filter.getDeviceCallback()
        this.wifiCallback = filter.getWifiCallback()

        val manager = IceScaleDelegate.getInstance()

        if (manager != null) {
            manager.setDeviceCallback(deviceCallback)
        }
    }

    /**
     * Joins the queued history packets and reports one record per 100 hex characters. When a
     * history callback exists, it then calls monitorHistoryEnd, even if nothing was queued. Each
     * packet contributes characters 12..111, that is 50 bytes, so each packet lines up with
     * exactly one record when historyHex starts empty.
     */
    fun processHistoryBuffer(model: PPDeviceModel) {
        if (!receivedPackets.isEmpty()) {
            // 1. 拼接所有数据
            for (item in receivedPackets) {
                val hex = item.substring(12,112)
                historyHex?.append(hex)
            }
            Logger.d("calculateHistory:$historyHex")

            // 2. 按每包100个字符分割数据
            val dataPackets: MutableList<String> = ArrayList<String>()

            var pos = 0
            // Cuts the buffer into 100-character slices; the last slice is shorter when the buffer
            // length is not a multiple of 100.
            while (pos < (historyHex?.length ?: 0)) {
                val packetLength = 100

                val endPos = min(pos + packetLength, historyHex?.length ?: 0)

                val dataPacket: String = historyHex?.substring(pos, endPos) ?: ""
                dataPackets.add(dataPacket)
                pos += packetLength
            }

            if (dataPackets.isNotEmpty()) {
                // 3. 解析有效包
                for (data in dataPackets) { // 体重及心率
                    Logger.d("calculateHistory 历史数据拆包后 data:$data")

                    val history = PPBodyBaseModel()

                    val dataDetail = data

                    val sHex_H = dataDetail.substring(0,2)
                    val sHex_L = dataDetail.substring(2,4)
                    // Weight is stored low byte first: characters "E803" are reordered to "03E8",
                    // which gives 1000.
                    val s = sHex_L + sHex_H

                    history.weight = ByteUtil.hexToTen(s)
                    val startTime: String = FrameParser.parseTime(dataDetail,4)

                    // After the time come characters 18..19 for the heart rate, then ten
                    // 8-character impedances: five at 20 kHz from character 20 and five at 100 kHz
                    // from character 60, ending at character 99.
                    val hrHex = dataDetail.substring(18,20)

                    history.heartRate = ByteUtil.hexToTen(hrHex)

                    // 20khz
                    history.z20KhzRightArmEnCode = BleConstants.hexToLong(dataDetail.substring(20, 28))
                    history.z20KhzLeftArmEnCode = BleConstants.hexToLong(dataDetail.substring(28, 36))
                    history.z20KhzTrunkEnCode = BleConstants.hexToLong(dataDetail.substring(36, 44))
                    history.z20KhzRightLegEnCode = BleConstants.hexToLong(dataDetail.substring(44, 52))
                    history.z20KhzLeftLegEnCode = BleConstants.hexToLong(dataDetail.substring(52, 60))
                    // 100Khz
                    history.z100KhzRightArmEnCode = BleConstants.hexToLong(dataDetail.substring(60, 68))
                    history.z100KhzLeftArmEnCode = BleConstants.hexToLong(dataDetail.substring(68, 76))
                    history.z100KhzTrunkEnCode = BleConstants.hexToLong(dataDetail.substring(76, 84))
                    history.z100KhzRightLegEnCode = BleConstants.hexToLong(dataDetail.substring(84, 92))
                    history.z100KhzLeftLegEnCode = BleConstants.hexToLong(dataDetail.substring(92, 100))
                    if (this.historyCallback != null) {
                        history.device = model
                        history.dateStr = startTime

                        val time = DateUtil.stringToLong(startTime)

                        // Records whose time parses to no more than TimeConstants.MIN_TIMESTAMP
                        // are logged and not reported.
                        if (time > TimeConstants.MIN_TIMESTAMP) {
                            Logger.e("History data weight:" + history.weight + " timeStamp:" + time + " finalClock = " + startTime)
                            this.historyCallback!!.monitorHistoryData(history, startTime)
                        } else {
                            Logger.e("History data 数据异常:$time finalClock = $startTime")
                        }
                    }
                }
            }
        }

        if (this.historyCallback != null) {
            historyCallback!!.monitorHistoryEnd(model)
        }
    }

    /**
     * Joins the queued packets, without their first 4 hex characters, into historyHex and splits
     * the text at each "00" found at an even position. Each piece becomes a PPWifiModel appended
     * to wifiModels. The list is reported through onWifiList whether or not anything was queued,
     * and it keeps earlier entries until clearWifiList runs.
     */
    fun processWifiList() {
        if (!receivedPackets.isEmpty()) {
            // 1. 拼接所有数据
            for (item in receivedPackets) {
                val hex = item.substring(4)
                historyHex!!.append(hex)
            }
            Logger.d("calculateHistory:$historyHex")

            // 2. 按 "00" 分隔符分割数据
            val dataPackets: MutableList<String> = ArrayList<String>()
            var startPos = 0

            val hStr = historyHex.toString()
            val targetF2 = "00"
            // 在for循环之前获取长度，避免重复计算
            val len = hStr.length
            // Stepping by two keeps the search on byte boundaries: in "1004", the "00" at
            // characters 1..2 spans two bytes and is not taken as a separator. Text after the last
            // separator is not turned into a packet.
            for (pos in 0 until len step targetF2.length) {
                // 检查当前位置开始的两个字符是否为"00"
                if (SubstringMatcher.substringEquals(pos, pos + targetF2.length, hStr, "substring(...)", targetF2)) {

                    val endPos = pos
                    val dataPacket = hStr.substring(startPos, endPos)
                    dataPackets.add(dataPacket)
                    Logger.d("wifiListHex targetF2 item hex :$dataPacket")
                    startPos = pos + targetF2.length
                }
            }

            for (packet in dataPackets) {
                // Each piece holds the signal value in characters 0..1, a 17-byte MAC text in
                // characters 2..35 and the SSID bytes after that; only sign and ssid are stored in
                // the model, while mac is logged.
                val sign = SubstringIntParser.parseIntRange(packet, 0, 2, "substring(...)")

                val macHex = packet.substring(2,36)
                val mac = ByteUtil.hexStringToString(macHex)

                val ssidHex = packet.substring(36)

                Logger.e("wifiListHex targetF2 ssidHex： $ssidHex")

                val ssid = ByteUtil.hexStringToString(ssidHex)


                val wifiModel = PPWifiModel()
                wifiModel.sign = sign
                wifiModel.ssid = ssid
                Logger.d("wifiListHex targetF2 ssid： $ssid sign = $sign mac:$mac")

                wifiModels.add(wifiModel)
            }
        }

        wifiCallback?.onWifiList(wifiModels)
    }

    /**
     * Routes one hex frame by its leading characters. The first matching branch wins, so the order
     * of the checks settles overlapping prefixes, and unmatched frames go to IceScaleDelegate's
     * rawDataListener. Prefix matching is case-sensitive, so lowercase hex reaches the raw-data
     * branch.
     */
    fun dispatchReceivedData(reciveData: String, deviceModel: PPDeviceModel) {
        when {
            // 1. 控制命令
            reciveData.startsWith("55") || reciveData.startsWith("FDA0") -> {
                dispatchControlCommand(reciveData)
            }

            // 2. WiFi相关
            reciveData.startsWith("06") -> {
                // wifi 信息
                wifiCallback?.onMessage(ByteUtil.hexStringToString(reciveData.substring(2)), deviceModel)
            }
            reciveData.startsWith("0A") -> {
                // In a 0A frame, characters 2..3 are the packet index, 4..5 the count minus one,
                // and the text runs from character 8 up to the final byte, which is excluded.
                // Example: count "01" gives total 2, so onSsid fires after the frame with index 2
                // and carries all text appended since the buffer was last reset.
                val packetHex = reciveData.substring(8, reciveData.length - 2)
                val indexHex = reciveData.substring(2, 4)
                val countHex = reciveData.substring(4, 6)

                val total = ByteUtil.hexToTen(countHex) + 1
                val index = ByteUtil.hexToTen(indexHex)

                // The buffer is reset only for a single-packet total, that is count "00"; such a
                // frame is reported when its index is 1.
                if (total <= 1) {
                    // 清空缓冲区
                    ssidText = ""
                }

                if (packetHex.isNotEmpty()) {
                    ssidText += ByteUtil.hexStringToString(packetHex)
                }

                Logger.d("读取到设备的 ssid:$ssidText")

                if (index == total) {
                    wifiCallback?.onSsid(ssidText, deviceModel)
                }
            }
            reciveData.startsWith("0B") -> {
                val packetHex = reciveData.substring(8, reciveData.length - 2)
                val indexHex = reciveData.substring(2, 4)
                val countHex = reciveData.substring(4, 6)

                val total = ByteUtil.hexToTen(countHex) + 1
                val index = ByteUtil.hexToTen(indexHex)

                if (total <= 1) {
                    // 清空缓冲区
                    ssidTextPart = ""
                }

                // Same layout and totals as 0A, but the text is appended without the empty check
                // and reported through onSsidPart.
                ssidTextPart += ByteUtil.hexStringToString(packetHex)

                if (index == total) {
                    wifiCallback?.onSsidPart(ssidTextPart, deviceModel)
                }
            }
            // Reports an empty SSID to the Wi-Fi callback.
            reciveData.startsWith("F501") -> {
                wifiCallback?.onSsid("", deviceModel)
            }
            reciveData.startsWith("F700") -> {

                // wifi 连接成功
                wifiCallback?.onWifiConnectSuccess()
            }
            reciveData.startsWith("F800") -> {
                // wifi 连接失败
                wifiCallback?.onWifiConnectFail()
            }
            // 3. 设备状态
            reciveData.startsWith("F901") -> {
                // reset
                deviceCallback?.onDeviceReset()
            }

            // 4. 历史数据
            reciveData.startsWith("F200") -> {
                // F200 ends a history transfer; with nothing queued, only the end is signalled.
                if (!receivedPackets.isEmpty()) {
                    // 4. 解析有效包
                    processHistoryBuffer(deviceModel)
                } else {
                    if (historyCallback != null) {
                        historyCallback!!.monitorHistoryEnd(deviceModel)
                    }
                }
            }

            // 5. WiFi列表配网
            reciveData.startsWith("FB00") -> {
                // FB00 ends a Wi-Fi list transfer; with nothing queued, the current wifiModels
                // list is re-sent unchanged.
                if (!receivedPackets.isEmpty()) {
                    // 4. 解析有效包
                    processWifiList()
                } else {
                    // wifi列表
                    wifiCallback?.onWifiList(wifiModels)
                }
            }
            reciveData.startsWith("FB01") -> {
                wifiCallback?.onWifiConfigResult(0)
            }
            reciveData.startsWith("FB02") -> {
                wifiCallback?.onWifiConfigResult(1)
            }

            // 6. OTA状态
            reciveData.startsWith("EF00") -> {
                // ota启动中
                otaStateListener?.onStart()
            }
            // EF01, EF02 and EF03 map to states 3, 2 and 4 in that order.
            reciveData.startsWith("EF01") -> {
                otaStateListener?.onStateChanged(3)
            }
            reciveData.startsWith("EF02") -> {
                otaStateListener?.onStateChanged(2)
            }
            reciveData.startsWith("EF03") -> {
                otaStateListener?.onStateChanged(4)
            }

            // 7. 阻抗数据
            reciveData.startsWith("BF") -> {
                parseImpedanceBF(reciveData)
            }
            reciveData.startsWith("DF") -> {
                parseImpedanceDF(reciveData)
            }

            // 8. 测量数据处理
            reciveData.startsWith("CF") -> {
                parseCfFrame(reciveData, deviceModel)
            }
            reciveData.startsWith("CE") -> {
                parseCeFrame(reciveData, deviceModel)
            }

            // 9. 原始数据透传
            else -> {
                // Frames matching no prefix go unchanged to the raw-data listener when
                // IceScaleDelegate has one.
                val manager = IceScaleDelegate.getInstance()
                manager?.rawDataListener?.onRawData(reciveData)
            }
        }
    }

    companion object {
        private const val TAG = "ProtocalV4DataHelper"

        @Volatile
        private var instance: ProtocalV4DataHelper? = null

        @JvmStatic
        fun getInstance(): ProtocalV4DataHelper? {
            if (instance == null) {
                synchronized(ProtocalV4DataHelper::class.java) {
                    if (instance == null) {
                        instance = ProtocalV4DataHelper()
                    }
                }
            }
            return instance
        }

        // 解析一条记录：[类型][长度][数据...]
        fun parseRecord(payload: ByteArray, offset: Int): DataFrame? {
            // Reads one [type][length][data] record at offset. It returns null when fewer than 2
            // bytes remain, when the length byte is 0 or, being a signed Byte, 0x80 or above, or
            // when no data byte follows the header. A length that runs past the array is cut to
            // the last byte, but frame.length keeps the declared value. Example: bytes 01 02 E8 03
            // at offset 0 give type 1 and length 2, and sliceBytes is called with start 2 and end
            // 3.
            if (payload.size - offset < 2) {
                return null
            }

            val type: Byte = payload[offset]
            val length = payload[offset + 1]
            if (length <= 0) {
                return null
            }

            val start = offset + 2
            if (start >= payload.size) {
                return null
            }

            val end: Int
            val proposedEnd = start + length - 1
            if (proposedEnd >= payload.size) {
                end = payload.size - 1
            } else {
                end = proposedEnd
            }

            val frame = DataFrame()
            frame.type = type.toInt() and 0xFF
            frame.length = length.toInt()
            frame.data = ByteArrayUtils.sliceBytes(payload, start, end)
            return frame
        }

        /**
         * Walks the payload record by record, advancing by the declared length plus the 2 header
         * bytes, and stops at the first record parseRecord rejects, so bytes after a malformed
         * record are never read. Example: 01 02 E8 03 0E 01 48 yields type 1 at offset 0 and type
         * 0x0E at offset 4, then stops at offset 7, the end of the array.
         */
        fun parseRecords(payload: ByteArray): List<DataFrame> {
            val records: MutableList<DataFrame> = mutableListOf()
            var offset = 0
            while (offset < payload.size) {
                val frame = parseRecord(payload, offset)
                if (frame == null) {
                    break
                }

                records.add(frame)

                offset += frame.length + 2
            }
            return records
        }
    }
}
