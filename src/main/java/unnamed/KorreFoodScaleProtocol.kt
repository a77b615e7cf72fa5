/*
 * Parses hex-string frames from a food scale and drives its multi-step exchanges for weight
 * readings, food lists, food and nutrient upload, member users and history. dispatchReceivedData
 * stores the frame's device and routes by characteristic: RGB replies, command replies keyed by a
 * command byte and a sub-command at characters 4–6 with a status at 6–8, or weight and connection
 * frames. On a success status, many replies call the next step on the KorreDelegate from
 * getScaleManager; on failure they report to one of the nullable callbacks. Payload packets with
 * command "00" are appended to the inherited historyData buffer. Later end or confirmation replies
 * cut that buffer into fixed-width hex records and parse them.
 */
package unnamed

import android.text.TextUtils
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.PPFoodScaleState
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.util.UnitUtil
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPKorreUserModel
import java.util.UUID

/**
 * Extends DeviceDataHandler and overrides getScaleManager, syncHistory, handleRgbBack and
 * handleReceivedData; frames whose command it does not recognise go to the superclass versions.
 */
class KorreFoodScaleProtocol : DeviceDataHandler() {

    var logTag = "Korre "

    companion object {
        /**
         * The lazy delegate builds the instance on first access and returns that same instance
         * afterwards; getInstance only returns it. The constructor stays public, so code that
         * calls it directly gets a separate instance with its own callbacks.
         */
        val sharedInstance: KorreFoodScaleProtocol by lazy { KorreFoodScaleProtocol() }
        fun getInstance() = sharedInstance

    }

    /**
     * Every follow-up command in the handshakes below goes through this delegate, so the reply
     * handlers and the command sender share one KorreDelegate instance.
     */
    override fun getScaleManager(): KorreDelegate {
        return KorreDelegate.getInstance()
    }

    /**
     * Gets parsed weight frames and connection changes; like the other callbacks, when it is null
     * the event is dropped by the safe call.
     */
    var scaleCallback: FoodScaleCallback? = null
    /**
     * Gets results of food info upload, nutrient upload, deletion and food list reads; several
     * non-success statuses all map to onSyncFail.
     */
    var foodCallback: FoodInfoCallback? = null
    /**
     * Gets each parsed history record, the end of a history sync, and failures from the history
     * confirmation replies.
     */
    var historyCallback: DeviceDataInterface? = null
    /**
     * Gets the parsed member user list or a failure from the 10/05 reply.
     */
    var userCallback: UserListCallback? = null
    /**
     * Result of a time sync (KorreBusiness.checkDeviceState). The scale's time reply frame
     * is not in the tree: the SDK stand-in answers it; a failed send reaches the caller through
     * the send state instead.
     */
    var syncTimeListener: BooleanResultCallback? = null
    var foodInfoList = ArrayList<PPKorreFoodInfo>()

    // 按特征值分发收到的数据
    fun dispatchReceivedData(
            reciveData: String,
            deviceModel: PPDeviceModel,
            characterUUID: UUID,
            general: LFFoodScaleGeneral?
    ) {
        // Stored before any parsing so the accuracy checks, the device config lookup and the
        // callbacks all use the device that sent this frame.
        this.deviceModel = deviceModel
        // The characteristic decides the handler: fff1 carries RGB replies, fff2 goes to the
        // received-data handling below, and everything else is parsed as weight and status
        // frames.
        if (characterUUID.toString().contains("0000fff1")) {
            Logger.d("protocoDataF1---------  reciveData---------  $reciveData")
            handleRgbBack(reciveData)
        } else if (characterUUID.toString().contains("0000fff2")) {
            // This runs the override below, which falls back to DeviceDataHandler for unknown
            // commands.
            handleReceivedData(reciveData)
        } else {
            // general is filled in place by parseWeightData; if it is null the frame is still
            // parsed, but nothing is reported to scaleCallback.
            handleProtocolData(reciveData, general)
        }
    }

    fun clearFoodHistoryList() {
        foodInfoList.clear()
        Logger.d("$logTag clearFoodHistoryList local cache")
    }

    /**
     * Expects a member ID of userByteLength*2 hex characters, then fixed-width records: 96
     * characters each for the eight-electrode calc type, 40 otherwise. Each record goes to
     * parseHistoryItem with the decoded member ID. An empty string only logs. Integer division
     * drops a trailing partial record.
     */
    override fun syncHistory(historyData: String) {

        if (TextUtils.isEmpty(historyData)) {
            Logger.e("$logTag syncHistory item historyData is null")
            return
        }

        // The record width is chosen from the device stored by dispatchReceivedData, so a history
        // string handled before any dispatch falls into the 40-character branch if deviceModel is
        // null.
        val isFood = DeviceConfigRepository.isEightElectrodeType(this.deviceModel?.deviceCalcuteType?.type)

        if (isFood) {
            Logger.d("$logTag syncHistory item historyData = $historyData")
             // memberId
            val idLength = ScaleProtocolCodec2.userByteLength * 2
            val memberIdHex:String = historyData.substring(0, idLength)
            Logger.d("$logTag syncHistory item memberIdHex = $memberIdHex")

            val memberId = ByteUtil.hexStringToString(memberIdHex)
            Logger.d("$logTag syncHistory item memberId = $memberId")
            // 每条历史数据占 96 个十六进制字符
            val historyDataLength = historyData.length - idLength

            // For example, 250 hex characters after the ID give 250 / 96 = 2 records, and the last
            // 58 characters are ignored.
            val length = historyDataLength / 96

            if (length > 0) {
                for (i in 0 until length) {
                    val itemStart = i * 96

                    // Record i covers characters idLength + 96*i up to idLength + 96*(i+1), so
                    // offsets always skip the member ID prefix.
                    val item = historyData.substring(itemStart + idLength, (i+1) * 96 + idLength)
                    parseHistoryItem(memberId, item)
                }
            }
        } else {
            Logger.d("$logTag syncHistory item historyData = $historyData")
             // memberId
            val idLength = ScaleProtocolCodec2.userByteLength * 2
            val memberIdHex = historyData.substring(0, idLength)
            Logger.d("$logTag syncHistory item memberIdHex = $memberIdHex")
            val memberId = ByteUtil.hexStringToString(memberIdHex)
            Logger.d("$logTag syncHistory item memberId = $memberId")
            // For example, 130 characters after the ID give 3 records of 40, and the last 10
            // characters are ignored.
            val length = (historyData.length - idLength) / 40
            if (length > 0) {
                for (i in 0 until length) {
                    val itemStart = i * 40
                    val item = historyData.substring(itemStart + idLength, (i + 1) * 40 + idLength)
                    parseHistoryItem(memberId, item)
                }
            }
        }
    }

    /**
     * Reads blocks of 128 hex characters of user ID, then a one-byte member count n in hex, then n
     * member IDs of 128 hex characters each. It adds one PPKorreUserModel per member, carrying the
     * block's user ID, to settingModelArray, then recurses on the rest for the next block.
     * Example: header plus "02" plus 256 characters yields two models; the recursive call then
     * gets an empty string and returns.
     */
    fun parseMemberUserModels(
            reciveStr: String,
            settingModelArray: MutableList<PPKorreUserModel>
    ) {
        var str = reciveStr
        // A string of 130 characters or fewer holds no member after the header, so this is where
        // the recursion stops.
        if (str.length <= 130) {
            return
        }
        val userIdHex = str.substring(0, 128)
        val userid = ByteUtil.hexStringToString(userIdHex)

        val length = ByteUtil.hexToTen(str.substring(128, 130))
        str = str.substring(130)
        // This check only ensures room for one member; the loop below trusts the count byte for
        // the rest.
        if (str.length < 128) {
            return
        }
        for (i in 0 until length) {
            val subStr = str.substring(128 * i, 128 * (i + 1))
            val memberIdHex = subStr
            val memberId = ByteUtil.hexStringToString(memberIdHex)
            val model = PPKorreUserModel()
            model.userID = userid
            model.memberID = memberId

            Logger.d("$logTag korreDealWithMemberIdAndUserId  userId = $userid memberId = $memberId")
            settingModelArray.add(model)
        }

        // Offsets come from the original string: 130 header characters plus 128 per member skip
        // the whole block just read.
        val subStr = reciveStr.substring(128 * length + 130)
        parseMemberUserModels(subStr, settingModelArray)
        // Prints the accumulated list to standard output at every recursion level, not only the
        // outermost.
        println(settingModelArray)
    }

    /**
     * Parses one 140-character food record: time 0–8, unit 8–10, food number 10–12, remote food ID
     * 12–52, weight 52–60, then ten 8-character nutrient fields from 60 to 140. It reports the
     * result to historyCallback.monitorHistoryData with the formatted time.
     */
    fun parseFoodHistoryItem(item : String, memberId : String?="") {
        var timeHex = item.substring(0, 8)
        Logger.d("syncUserFoodHistory item timeHex = $timeHex")

        var timestamp = ScaleProtocolCodec2.parseTimestampMillis(timeHex)

        // Records stamped before MIN_TIMESTAMP are dropped with only an error log, so a scale
        // whose clock was never set yields no history records at all.
        if (timestamp < TimeConstants.MIN_TIMESTAMP) {
            Logger.e("历史数据时间错误，请先给设备配置时间")
            return
        }

        val unitHex = item.substring(8, 10)
        val unitType = UnitUtil.unitKorre2PPUnit(ByteUtil.hexToByte(unitHex)[0])
        // timeHex is reused to hold the formatted date-time string, which becomes the second
        // argument to monitorHistoryData.
        timeHex = ScaleProtocolCodec2.parseDateTime(timeHex)

        val foodNO = item.substring(10, 12) // 设备分配的食物编号范围：00--ff
        val ppkorreFoodInfo = PPKorreFoodInfo()
        ppkorreFoodInfo.foodNo = ByteUtil.hexToTen(foodNO)

        val foodIDStr = item.substring(12, 52) // 食物ID
        val foodIDValue = ByteUtil.hexStringToString(foodIDStr)
        Logger.d("syncUserFoodHistory item foodRemoteIdHex = $foodIDStr")
        ppkorreFoodInfo.foodRemoteId = foodIDValue

        val foodWeightHex = item.substring(52, 60)
        // With 0.1 g accuracy the raw value is in tenths: raw 1234 becomes 123.4. The same number
        // is also stored as lfWeightKg below, regardless of the unit byte.
        var weightValue = ScaleProtocolCodec.parseTwoByteValue(foodWeightHex).toDouble()
        if (this.deviceModel?.deviceAccuracyType == PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G) {
            weightValue = weightValue * 1.0 / 10.0
        }
        ppkorreFoodInfo.foodWeight = weightValue

        // 营养值解析
        val heatValue = (ScaleProtocolCodec.parseTwoByteValue(item.substring(60, 68))) / 10.0// 热量
        val proteinValue = (ScaleProtocolCodec.parseTwoByteValue(item.substring(68, 76))) / 10.0// 蛋白质
        val fatValue = (ScaleProtocolCodec.parseTwoByteValue(item.substring(76, 84))) / 10.0// 脂肪
        val saturatedFatValue = (ScaleProtocolCodec.parseTwoByteValue(item.substring(84, 92))) / 10.0// 饱和脂肪
        val transFatValue = (ScaleProtocolCodec.parseTwoByteValue(item.substring(92, 100))) / 10.0// 反式脂肪
        val carbValue = (ScaleProtocolCodec.parseTwoByteValue(item.substring(100, 108))) / 10.0// 碳水化合物
        val fiberValue = (ScaleProtocolCodec.parseTwoByteValue(item.substring(108, 116))) / 10.0// 膳食纤维
        val sugarValue = (ScaleProtocolCodec.parseTwoByteValue(item.substring(116, 124))) / 10.0// 糖
        val cholesterolValue = (ScaleProtocolCodec.parseTwoByteValue(item.substring(124, 132))) / 10.0// 胆固醇
        val sodiumValue = (ScaleProtocolCodec.parseTwoByteValue(item.substring(132, 140))) / 10.0// 钠

        ppkorreFoodInfo.calories = heatValue
        ppkorreFoodInfo.protein = proteinValue
        ppkorreFoodInfo.totalFat = fatValue
        ppkorreFoodInfo.saturatedFat = saturatedFatValue
        ppkorreFoodInfo.transFat = transFatValue
        ppkorreFoodInfo.totalCarbohydrates = carbValue
        ppkorreFoodInfo.dietaryFiber = fiberValue
        ppkorreFoodInfo.sugars = sugarValue
        ppkorreFoodInfo.cholesterol = cholesterolValue
        ppkorreFoodInfo.sodium = sodiumValue

        val foodScaleGeneral = LFFoodScaleGeneral()
        foodScaleGeneral.foodInfo = ppkorreFoodInfo
        foodScaleGeneral.unit = unitType
        foodScaleGeneral.lfWeightKg = weightValue
        foodScaleGeneral.timeStamp = timestamp

        historyCallback?.monitorHistoryData(foodScaleGeneral, timeHex)
    }

    //同步历史数据
    fun syncMemberFoodHistory() {

        if (this.historyData != null) {
            val receiverData = this.historyData.toString()

            val length = receiverData.length / 140
            Logger.d("syncMemberFoodHistory 收到历史数据为：$length 条")

            //解析历史数据数组

            for (i in 0 until length) {
                val itemStart = i * 140
                val item = receiverData.substring(itemStart, (i + 1) * 140)
                parseFoodHistoryItem(item )
            }
        }
        historyCallback?.monitorHistoryEnd(this.deviceModel)
    }

    /**
     * Handles one user's history segment: a member ID prefix of userByteLength*2 hex characters,
     * then 140-character food records. An empty segment returns without any callback, because the
     * caller sends the end callback.
     */
    fun syncUserFoodHistory(historyData: String) {

        Logger.d("syncUserFoodHistory 历史数据")
        if (TextUtils.isEmpty(historyData)) {
            Logger.d("syncUserFoodHistory item historyData is null")
            return
        }
        Logger.d("syncUserFoodHistory item historyData = $historyData")
        val idLength = ScaleProtocolCodec2.userByteLength * 2
        val historyDataLength = historyData.length - idLength

        val memberIdHex = historyData.substring(0, idLength)
        Logger.d("syncUserFoodHistory item memberIdHex = $memberIdHex")

        val memberId = ByteUtil.hexStringToString(memberIdHex)
        Logger.d("syncUserFoodHistory item memberId = $memberId")

        //解析历史数据数组
        val length = historyDataLength / 140
        if (length > 0) {
            for (i in 0 until length) {
                val itemStart = i * 140
                // Record i starts at idLength + 140*i; a trailing partial record is dropped by the
                // integer division above.
                val item = historyData.substring(itemStart + idLength, (i + 1) * 140 + idLength)
                parseFoodHistoryItem(item, memberId)
            }
        }
    }

    /**
     * Fills pPFoodScaleModel from a weight frame: flag byte 4–6, scale state 6–8, weight 8–12,
     * local food number 14–16 and, where supported, a remote food ID in the last 20 characters. It
     * then hands the model to scaleCallback.
     */
    fun parseWeightData(s:String,pPFoodScaleModel:LFFoodScaleGeneral?){
        var pPFoodScaleModel = pPFoodScaleModel
        val weightDataCmd = s.substring(4, 6) //重量数据类型
        val scaleState = s.substring(6, 8) //秤的状态
        val cmd1Value: Byte = ByteUtil.stringToBytes(weightDataCmd)[0]
        val cmd2Value: Byte = ByteUtil.stringToBytes(scaleState)[0]

        // A state object must exist first, because parseFoodScaleState receives the current state
        // and its result replaces it.
        if (pPFoodScaleModel?.getScaleState() == null) {
            pPFoodScaleModel?.setScaleState(PPFoodScaleState())
        }
        pPFoodScaleModel?.setScaleState(
            ScaleProtocolCodec.parseFoodScaleState(cmd1Value, cmd2Value, pPFoodScaleModel?.getScaleState())
        )

        //解析重量
        if ((cmd1Value.toInt() and 0x10) == 0x10) {
            //不加0
            pPFoodScaleModel?.setThanZero(0)
        } else {
            pPFoodScaleModel?.setThanZero(1)
        }
        // The weight is 4 hex characters. With 0.1 accuracy, raw 1500 becomes 150.0; otherwise the
        // raw count is used as is.
        val weight = ScaleProtocolCodec.parseTwoByteValue(s.substring(8, 12))
        var lfWeightKg = weight.toDouble() //重量
        if (this.deviceModel?.deviceAccuracyType ===
            PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G) {
            //0.1精度
            lfWeightKg *= 1.0
            lfWeightKg /= 10
        }
        pPFoodScaleModel?.setLfWeightKg(lfWeightKg)
        // parseUnit receives the whole frame, not a sliced field.
        pPFoodScaleModel?.setUnit(ScaleProtocolCodec.parseUnit(s))

        Logger.d(
            "$logTag onWeightDataProtocal lfWeightKg = ${pPFoodScaleModel?.getLfWeightKg()} unit = ${pPFoodScaleModel?.getUnit()}"
        )

        //取出食物本地编号
        val foodLocalNo = s.substring(14, 16)
        val foodLocalNoValue = ByteUtil.hexToTen(foodLocalNo)
        pPFoodScaleModel?.setFoodNumber(foodLocalNoValue)

        // Food ID support is read from the advanced config stored for this device's setting ID.
        val deviceConfigVo = DeviceConfigRepository.getDeviceConfig(this.deviceModel?.deviceSettingId)
        val configVo = deviceConfigVo?.advancedConfig

        if (DeviceAdvanceHelper.isSupportFoodID(configVo)) {
            // The ID is taken from the last 20 hex characters (10 bytes), so its position depends
            // on the frame's length, not on a fixed offset.
            if (s.length >= 20) {
                val foodId = s.substring(s.length - 20)
                val foodRemoteIdValue = ByteUtil.hexStringToString(foodId)
                Logger.d("$logTag onWeightDataProtocal foodRemoteId = $foodRemoteIdValue")
                if (pPFoodScaleModel?.getFoodInfo() == null) {
                    pPFoodScaleModel?.setFoodInfo(PPKorreFoodInfo())
                }
                pPFoodScaleModel?.getFoodInfo()?.setFoodRemoteId(foodRemoteIdValue)
            }
        }
        // No callback is made when the caller passed a null model.
        if (pPFoodScaleModel != null) {
            scaleCallback?.onScaleDataReceived(pPFoodScaleModel, this.deviceModel)
        }
    }
    /**
     * Handles "0E" history replies with the command at 4–6 and status at 6–8. The member flow is
     * 01 → sendMemberFoodUser, then 02 → requestFoodHistory, then 04 → confirm end and parse. The
     * per-user flow is 07 → sendUserFoodUser, then 08 → requestUserFoodHistory, then 0A per
     * segment. Unknown codes are ignored.
     */
    fun handleConfirmResponse(s:String) {
        when (s.substring(4, 6)) {  // 获取命令码
            "01" -> {  // 确认开始发送历史数据
                val status = s.substring(6, 8)
                if (status == "00") {
                    Logger.d("syncMemberFoodHistory 确认同步历史数据成功")
                    getScaleManager().sendMemberFoodUser()
                } else {
                    Logger.e("syncMemberFoodHistory 确认同步历史数据失败")
                    historyCallback?.monitorHistoryFail()
                }
            }

            "04" -> {  // 确认同步历史数据状态
                // The end confirmation goes to the scale before the buffer is parsed and the end
                // callback fires.
                getScaleManager().confirmFoodHistoryEndCommand()
                syncMemberFoodHistory()
            }

            "02" -> {  // 用户信息确认
                val status = s.substring(6, 8)
                if (status == "00") {
                    Logger.d("syncMemberFoodHistory 历史数据用户信息确认发送成功")
                    getScaleManager().requestFoodHistory()
                } else {
                    Logger.e("syncMemberFoodHistory 历史数据用户信息确认发送失败")
                   historyCallback?.monitorHistoryFail()
                }
            }

            "0A" -> {  // 历史数据发送完成
                val status = s.substring(6, 8)
                // The buffer is copied and then cleared, so each user's packets are kept apart;
                // each non-empty copy is kept in historyChunks until the final 0A.
                val received = this.historyData.toString()
                clearHistoryData()

                // An empty buffer ends the sync at once, after parsing and clearing the segments
                // stored before it.
                if (received.isEmpty()) {
                    getScaleManager().confirmUserFoodHistory(true)
                    Logger.e("syncUserHistory 历史数据为空")
                    historyChunks.forEach { syncUserFoodHistory(it) }
                    historyChunks.clear()
                    historyCallback?.monitorHistoryEnd(this.deviceModel)
                } else {
                    // Status "00" means one user's segment is done and more follow; any other
                    // status means all are done. Example: two users give 0A/00 (store A), then
                    // 0A/01 (store B, parse A then B, clear, end).
                    historyChunks.add(received)

                    when (status) {
                        "00" -> Logger.d("syncUserFoodHistory 当前用户历史数据发送完成")
                        else -> {
                            // 全部历史数据发送完成
                            getScaleManager().confirmUserFoodHistory(true)
                            Logger.d("syncUserFoodHistory 历史数据全部接收完成")
                            if (historyChunks.isNotEmpty()) {
                                for (segment in historyChunks) {
                                    if (segment != null) {
                                        syncUserFoodHistory(segment)
                                    }
                                }
                            } else {
                                Logger.d("syncUserHistory 当前历史数据为空")
                            }
                            historyChunks.clear()

                            historyCallback?.monitorHistoryEnd(this.deviceModel)
                        }
                    }
                }
            }

            "07" -> {  // 用户历史数据开始发送确认
                val status = s.substring(6, 8)
                // Statuses other than 00 and 01 produce no callback, so the sync simply waits.
                when (status) {
                    "00" -> getScaleManager().sendUserFoodUser()
                    "01" -> {
                        Logger.e("syncUserFoodHistory 接收失败")
                        historyCallback?.monitorHistoryFail()
                    }
                }
            }

            "08" -> {  // 用户历史数据用户ID数据下发
                val status = s.substring(6, 8)
                // Status 02 means the scale did not find the user; like 01 it fails the history
                // sync, and other statuses are ignored.
                when (status) {
                    "00" -> {
                        Logger.d("syncUserFoodHistory 用户历史数据用户ID数据下发 接收完成")
                        getScaleManager().requestUserFoodHistory()
                    }

                    "01" -> {
                        Logger.e("syncUserFoodHistory 用户历史数据用户ID数据下发 接收失败")
                        historyCallback?.monitorHistoryFail()
                    }

                    "02" -> {
                        Logger.e("syncUserFoodHistory 用户历史数据用户ID数据下发 用户未找到")
                        historyCallback?.monitorHistoryFail()
                    }
                }
            }
        }
    }

    /**
     * The first byte selects the frame: "12" is a weight frame, and "13" with type 01 reports
     * connection state 02 as connected and 03 as disconnected. A null string and all other
     * commands are ignored.
     */
    fun handleProtocolData(s:String?, foodScaleModel : LFFoodScaleGeneral?) {
        if (s == null) {
            return
        }
        when (s.substring(0, 2)) {
            "12" -> {
                parseWeightData(s,foodScaleModel)
            }

            "13" -> {
                val type = s.substring(4, 6)
                val state = s.substring(6, 8)
                if (type == "01") {
                    if (state == "02") {
                        scaleCallback?.onConnectionChanged(true,this.deviceModel)
                    } else if (state == "03") {
                        scaleCallback?.onConnectionChanged(false,this.deviceModel)
                    }
                }
            }
            else -> {
            }
        }
    }


    /**
     * For "39" (set RGB mode), result 00 reports error 0, 01 reports error 1, and any other result
     * is logged as a read and also reports 0. For "45", it passes the mode and LED bytes as
     * numbers and three 6-character hex strings unchanged. Other commands go to the superclass.
     */
    override fun handleRgbBack(s: String) {
        var errorCode = 0
        val cmd = s.substring(0, 2)
        if (cmd == "39") {
            val result = s.substring(4, 6)
            if (result == "00") {
                Logger.d("$logTag rgbBack 设置RGB显示模式：设置成功")
            } else if (result == "01") {
                Logger.d("$logTag rgbBack 设置RGB显示模式：设置失败")
                errorCode = 1
            } else {
                Logger.d("$logTag rgbBack 设置RGB显示模式：获取成功")
            }
            colorModeCallback?.onRgbSetState(errorCode)
        } else if (cmd == "45") {
            val color = ByteUtil.hexToTen(s.substring(4, 6))
            val ledStatus = ByteUtil.hexToTen(s.substring(6, 8))
            val r = s.substring(8, 14)
            val g = s.substring(14, 20)
            val b = s.substring(20, 26)
            colorModeCallback?.onRgbModeRead(color, ledStatus,r,g,b)
        } else {
            super.handleRgbBack(s)
        }
    }

    /**
     * Parses the buffered member user data into a fresh list and always hands it to userCallback,
     * even when it is empty; the buffer itself is not cleared here.
     */
    fun syncFoodUserList() {
        val receiverData = this.historyData.toString()
        val settingModelArray = mutableListOf<PPKorreUserModel>()
        parseMemberUserModels(receiverData,settingModelArray)
        getScaleManager().foodUserListEnd

        userCallback?.onUserListLoaded(settingModelArray)
    }

    /**
     * The first byte selects the group: "10" user sync, "0D" food info, "0F" nutrients, "0E"
     * history replies (handleConfirmResponse), and "00" payload packets. The sub-command is at 4–6
     * and the status at 6–8; "00" packets are not logged here because of their volume.
     */
    override fun handleReceivedData(s: String) {

        val reciveData = s.substring(0, 2)
        if (reciveData != "00") {
            Logger.i("""
     protocoDataF2--------- reciveData---------  $s
     """.trimIndent())
        }
        when (reciveData) {

            "10" ->{
                val subReceiveData = s.substring(4, 6)
                when (subReceiveData) {
                    "01" -> {
                        // 10/01 is the start-of-user-sync reply; on success the user info is sent,
                        // otherwise the legacy end callback fires.
                        if (s.substring(6, 8) == "00") {
                            getScaleManager().sendFoodUserInfo()
                        } else {
                            syncUserListener?.onSyncEndLegacy();
                        }
                    }

                    "02" -> {
                        if (s.substring(6, 8) == "00") {
                            syncUserListener?.onSyncCompleteLegacy()
                        } else {
                            syncUserListener?.onSyncEndLegacy()
                        }
                    }

                    "03" -> {
                        // On a failed 10/03, the food callback is told, not the user sync
                        // listener.
                        if (s.substring(6, 8) == "00") {
                            getScaleManager().syncUserInfo()
                        } else {
                            foodCallback?.onSyncFail()
                        }
                    }

                    "07" -> {
                        if (s.substring(6, 8) == "00") {
                            syncUserListener?.onSyncCancelled()
                        } else {
                            syncUserListener?.onSyncEnd()
                        }
                    }

                    "06" -> {
                        if (s.substring(6, 8) == "00") {
                            getScaleManager().sendCurrentFoodUser()
                        } else {
                            syncUserListener?.onSyncEnd()
                        }
                    }

                    "05" -> {
                        // Unlike most replies, status "01" here marks the end of the user list
                        // transfer, which triggers parsing; any other status is a failure.
                        if (s.substring(6, 8) == "01") {
                            syncFoodUserList()
                        } else {
                            Logger.d("getFoodUserList 失败")
                            userCallback?.onUserListFailed()
                        }
                    }
                    "04" -> {

                        // The user is built from the delegate's current user, so its IDs are null
                        // when no current user is set; status 00 reports an update, any other
                        // reports an addition.
                        val builder = PPUserModel.Builder()
                           val user = builder
                                .setUserID(getScaleManager().currentUser?.userID)
                                .setMemberId(getScaleManager().currentUser?.memberID)
                                .build()
                        if (s.substring(6, 8) == "00") {
                            syncUserListener?.onUserUpdated(user)
                        } else {
                            syncUserListener?.onUserAdded(user)
                        }
                    }
                }
            }
            "0D" -> {
                val subReceiveData = s.substring(4, 6)
                when (subReceiveData) {
                    "01" -> if (s.substring(6, 8) == "00") {
                        Logger.d("syncFoodInfo 开始食物信息确认成功")
                        getScaleManager().sendFoodInfo()
                    } else {
                        Logger.d("syncFoodInfo 开始食物信息确认失败")
                        foodCallback?.onSyncFail()
                    }

                    "02" -> when (s.substring(6, 8)) {
                        "00" -> {
                            Logger.d("syncFoodInfo 食物数据设置成功")
                            foodCallback?.onSyncSuccess()
                        }
                        "01" -> {
                            Logger.d("syncFoodInfo 食物信息设置失败")
                            foodCallback?.onSyncFail()
                        }
                        "02" -> {
                            Logger.d("syncFoodInfo 食物信息失败，称端用户选择中")
                            foodCallback?.onSyncFail()
                        }

                        "03" -> {
                            Logger.d("syncFoodInfo 食物信息设置成功，需要同步昵称字模数据")
                            foodCallback?.onSyncFail()}
                        "04" -> {
                            Logger.d("syncFoodInfo 食物信息设置失败，称端已存满")
                            foodCallback?.onSyncFail()
                        }

                        "FF" -> {
                            Logger.d("syncFoodInfo 数据总长度为0或接收长度与总长度不匹配")
                            foodCallback?.onSyncFail()
                        }
                    }

                    "03" -> if (s.substring(6, 8) == "00") {
                        Logger.d("deleteFoodInfo 删除食物成功")
                        foodCallback?.onDeleteSuccess()
                    } else {
                        Logger.d("deleteFoodInfo 删除食物失败")
                        foodCallback?.onDeleteFailed()
                    }

                    "05" -> {
                        // Status 01 ends a food list read. The buffer holds a one-byte count in
                        // hex, then entries of 42 hex characters: a 2-character food number and a
                        // 40-character remote ID. Example: "02" plus 84 characters gives two
                        // models. A failure is only logged.
                        if (s.substring(6, 8) == "01") {
                            Logger.d("getFoodList 结束")
                            getScaleManager().foodListEnd
                            // A null buffer counts as empty, so the callback still gets an empty
                            // list.
                            if (this.historyData?.toString().isNullOrEmpty()) {
                                // 秤端没有食物数据
                                Logger.e("秤端没有食物数据")
                                foodCallback?.onFoodInfoReceived(arrayListOf<PPKorreFoodInfo>())
                            } else {
                                val receiverData = this.historyData.toString()
                                val models = ArrayList<PPKorreFoodInfo>()
                                // 1 条数据长度为 42 位
                                val foodNum = ByteUtil.hexToTen(receiverData.substring(0, 2))
                                Logger.d("getFoodList number: $foodNum")

                                val list = receiverData.substring(2)
                                val length = 42
                                // 开始解析食物列表
                                for (i in 0 until foodNum ) {
                                    // Entry i covers characters 42*i to 42*(i+1) after the count,
                                    // and the count byte alone decides how many are read.
                                    val infoStr = list.substring(length *i, length * (i+1))
                                    val model = PPKorreFoodInfo()
                                    model.foodNo = ByteUtil.hexToTen(infoStr.substring(0,2))
                                    val foodInfo = infoStr.substring(2)
                                    model.foodRemoteId = ByteUtil.hexStringToString(foodInfo)
                                    models.add(model)
                                }
                                foodCallback?.onFoodInfoReceived(models)
                            }
                        } else {
                            Logger.e("getFoodList 失败")
                        }
                    }
                }
            }

            "0F" -> {
                val subReceiveData = s.substring(4, 6)
                if (subReceiveData == "01") {
                    if (s.substring(6, 8) == "00") {
                        Logger.d("syncFoodNutrient 开始食物信息确认成功")
                        // 0F/01 confirms the start of a nutrient upload, and success sends the
                        // nutrient data next; 0F/02 uses the same status table as 0D/02.
                        getScaleManager().sendFoodNutrient()
                    } else {
                        Logger.d("syncFoodNutrient 开始食物信息确认失败")
                        foodCallback?.onSyncFail()

                    }
                } else if (subReceiveData == "02") {
                    when (s.substring(6, 8)) {
                        "00" -> {
                            Logger.d("syncFoodNutrient 食物数据设置成功")
                            foodCallback?.onSyncSuccess()
                        }
                        "01" -> {
                            Logger.d("syncFoodNutrient 食物信息设置失败")
                            foodCallback?.onSyncFail()
                        }
                        "02" -> {
                            Logger.d("syncFoodNutrient 食物信息失败，称端用户选择中")
                            foodCallback?.onSyncFail()
                        }

                        "03" -> {
                            Logger.d("syncFoodNutrient 食物信息设置成功，需要同步昵称字模数据")
                            foodCallback?.onSyncFail()}
                        "04" -> {
                            Logger.d("syncFoodNutrient 食物信息设置失败，称端已存满")
                            foodCallback?.onSyncFail()
                        }

                        "FF" -> {
                            Logger.d("syncFoodNutrient 数据总长度为0或接收长度与总长度不匹配")
                            foodCallback?.onSyncFail()
                        }
                    }
                }
            }

            "0E" -> {
                handleConfirmResponse(s)
            }


            "00" -> {
                // The delegate's syncType decides how a payload packet is stored; for every
                // accepted type, the command and packet index (4 characters) are removed before
                // appending.
                val scaleType = getScaleManager().syncType
                when (scaleType) {
                    ScaleProtocolCodec2.codeTwo, ScaleProtocolCodec2.codeOne -> {
                        Logger.v("""
    protocoDataF2--------- reciveData---------  $s
    """.trimIndent())
                        val data = s.substring(4)
                        this.historyData?.append(data)
                    }
                    ScaleProtocolCodec2.codeThree -> {
                        // 按包序号过滤重复的数据包
                        val packetIndex = s.substring(2, 4)
                        if (userIdList != null && !userIdList!!.contains(packetIndex)) {
                            Logger.d(
                                """
    食物历史数据原始数据： reciveData： $s
    """.trimIndent()
                            )
                            userIdList?.add(packetIndex)
                            val data = s.substring(4)
                            this.historyData?.append(data)
                        } else {
                            Logger.d(
                                """
    被过滤掉的历史数据原始数据： reciveData： $s
    """.trimIndent()
                            )
                        }
                    }
                    ScaleProtocolCodec2.codeFour ->{
                        Logger.v(  """
    protocoDataF2--------- reciveData---------  $s
    """.trimIndent())
                        val data = s.substring(4)
                        this.historyData?.append(data)
                    }
                    else -> super.handleReceivedData(s)
                }
            }
            else -> super.handleReceivedData(s)
        }
    }

    fun startMeasure(callback: SendStateCallback?) {
        Logger.e("$logTag startMeasure 启动测量")
    }


    /**
     * Same as assigning scaleCallback; passing null stops weight and connection events.
     */
    fun setScaleCallback2(scaleSdkCallback: FoodScaleCallback?) {
        scaleCallback = scaleSdkCallback
    }


    /**
     * Same as assigning foodCallback; passing null stops food sync results.
     */
    fun setFoodCallback2(scaleSdkCallback: FoodInfoCallback?) {
        foodCallback = scaleSdkCallback
    }
}
