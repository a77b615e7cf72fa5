/*
 * Parses hex-string frames from a food scale and turns them into listener callbacks for live
 * weight, connection state, colour mode, food lists, food and nutrient sync results, scale users
 * and stored history. dispatchReceivedData stores the device model and routes each frame by
 * characteristic UUID, then by the command in its first two hex characters; each byte takes two
 * characters. Multi-packet transfers share the inherited historyData buffer: "00" data packets
 * append to it, and a later end frame parses it (0D/05 food list, 10/05 user list, 0E/04 and 0E/0A
 * history). Some replies make LorreScaleDelegate send the next command, so one confirmation frame
 * leads to the next request. Commands this class does not handle go to the DeviceDataHandler
 * superclass.
 */
package unnamed

import android.text.TextUtils
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPFoodScaleState
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.util.UnitUtil
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPKorreUserModel
import java.util.UUID

/**
 * Overrides getScaleManager, syncHistory, handleRgbBack and handleReceivedData of
 * DeviceDataHandler. Frames whose command matches no branch here are passed to the superclass
 * methods.
 */
class KorreFoodScaleManager : DeviceDataHandler() {

    companion object {
        /**
         * The instance is created on the first call to shared or getInstance. lazy's default
         * synchronized mode means threads that race on that first call still get the same object.
         */
        private val instanceLazy = lazy { createInstance() }

        private fun createInstance(): KorreFoodScaleManager {
            return KorreFoodScaleManager()
        }

        /**
         * Returns the same object as getInstance, so both names share one set of listeners and
         * buffers.
         */
        fun shared(): KorreFoodScaleManager {
            return getInstance()
        }

        fun getInstance(): KorreFoodScaleManager = instanceLazy.value
    }


    /**
     * Every listener is invoked through a safe call, so an event that arrives while its listener
     * is null is dropped without an error.
     */
    var measureListener: FoodScaleCallback? = null
    var foodListener: FoodInfoCallback? = null
    var historyCallback: DeviceDataInterface? = null
    var userListCallback: UserListCallback? = null
    /**
     * Result of a time sync (FoodManager.syncTimeWithCallback). The scale's time reply frame is
     * not in the tree: the SDK stand-in answers it; a failed send reaches the caller through the
     * send state instead.
     */
    var syncTimeListener: BooleanResultCallback? = null

    /**
     * Prefix for log messages; the trailing space separates it from the text that follows.
     */
    var logTag = "Lorre "

    /**
     * Only clearFoodHistoryList touches this field in this class. The 0D/05 food-list parse builds
     * its own local list under the same name and does not fill this one.
     */
    var foodInfoList = ArrayList<PPKorreFoodInfo>()

    /**
     * Gives the handler that sends commands back to the scale; several replies below call it to
     * move a transfer to its next step.
     */
    override fun getScaleManager(): LorreScaleDelegate? {
        return LorreScaleDelegate.getInstance()
    }


    /**
     * Routing depends on the characteristic UUID. fff1 carries RGB responses, and fff2 goes to the
     * protocol handler. Anything else is treated as weight or connection frames.
     */
    fun dispatchReceivedData(
        reciveData: String,
        deviceModel: PPDeviceModel,
        characterUUID: UUID,
        general: LFFoodScaleGeneral?
    ) {
        // Stored before routing because the parsers read accuracy type and protocol type from
        // deviceModel.
        this.deviceModel = deviceModel
        // java.util.UUID.toString yields lowercase hex, so the lowercase fragment matches the full
        // 128-bit form of a 16-bit fff1 or fff2 characteristic.
        if (characterUUID.toString().contains("0000fff1")) {
            Logger.d("protocoDataF1---------  reciveData---------  $reciveData")
            handleRgbBack(reciveData)
        } else if (characterUUID.toString().contains("0000fff2")) {
            handleReceivedData(reciveData)
        } else {
            // Frames from any other characteristic are weight (12) or connection (13) frames and
            // are parsed against the caller's general object.
            dispatchProtocolData(reciveData, general)
        }
    }

    /**
     * Frame layout: command at chars 0-2, status byte at 4-6, device status byte at 6-8, a 16-bit
     * weight at 8-12 and the food number at 14-16. The unit is read from the frame by
     * KorreProtocol. A frame shorter than 16 characters makes substring throw. With a null
     * foodData the fields are still parsed, but nothing is stored and no callback fires.
     */
    fun parseWeightData(reciveData: String, foodData: LFFoodScaleGeneral?) {
        val statusStr = reciveData.substring(4, 6)
        val devStatusStr = reciveData.substring(6, 8)
        val statusByte = ByteUtil.stringToBytes(statusStr)[0]
        val devStatusByte = ByteUtil.stringToBytes(devStatusStr)[0]
        // A missing state object is created first so applyScaleStateF3 has a target to fill; its
        // return value replaces the stored state.
        if (foodData?.scaleState == null) {
            foodData?.scaleState = PPFoodScaleState()
        }
        val scaleState = KorreProtocol.applyScaleStateF3(statusByte, devStatusByte, foodData?.scaleState)
        foodData?.scaleState = scaleState

        // Bit 0x10 of the status byte decides thanZero. Example: status "15" is 0x15, which has
        // the bit set, so thanZero is 0; status "05" gives 1. Kotlin's infix and binds tighter
        // than ==, so the mask is applied before the comparison.
        if (statusByte.toInt() and 0x10 == 0x10) {
            foodData?.thanZero = 0
        } else {
            foodData?.thanZero = 1
        }

        // Weight
        val weightStr = reciveData.substring(8, 12)
        // Example: "03E8" gives 1000. With Point01G accuracy that becomes 100.0; with any other
        // accuracy it stays 1000.0.
        val weightValue = KorreProtocol.parseUnsignedShort(weightStr)
        var weightKg = weightValue.toDouble()
        if (deviceModel?.deviceAccuracyType == PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G) {
            weightKg = weightKg * 1.0 / 10.0
        }
        foodData?.lfWeightKg = weightKg

        // Unit
        foodData?.unit = KorreProtocol.parseUnitFromData(reciveData)
        Logger.d("$logTag onWeightDataProtocal lfWeightKg = ${foodData?.lfWeightKg} unit = ${foodData?.unit}")

        // Food Number
        val foodNumStr = reciveData.substring(14, 16)
        // One byte; the same index also appears in food-list records and history records.
        foodData?.foodNumber = ByteUtil.hexToTen(foodNumStr)

        // The weight callback fires only when foodData is non-null and receives the deviceModel
        // stored by dispatchReceivedData.
        foodData?.let {
            measureListener?.onScaleDataReceived(it, deviceModel)
        }
    }

    /**
     * A null frame gives a null command and matches neither branch. A 13 frame reports connected
     * for status 01/02 and disconnected for 01/03; any other pair is ignored.
     */
    fun dispatchProtocolData(reciveData: String?, foodData: LFFoodScaleGeneral?) {
        val cmdStr = reciveData?.substring(0, 2)
        if (cmdStr == "12") {
            parseWeightData(reciveData!!, foodData)
        } else if (cmdStr == "13") {
            val devStatus = reciveData!!.substring(4, 6)
            val devStatus1 = reciveData.substring(6, 8)
            if (devStatus == "01") {
                if (devStatus1 == "02") {
                    measureListener?.onConnectionChanged(true, deviceModel)
                } else if (devStatus1 == "03") {
                    measureListener?.onConnectionChanged(false, deviceModel)
                }
            }
        }
    }

    /**
     * The data starts with a member id of userByteLength bytes (two hex characters per byte),
     * followed by fixed-size records: 96 characters for eight-electrode device types and 40
     * otherwise. Integer division drops any tail shorter than one record. Example: 200 characters
     * after the id gives 2 long records with 8 characters unused, or 5 short records. Data shorter
     * than the id makes substring throw.
     */
    override fun syncHistory(historyData: String) {
        if (!TextUtils.isEmpty(historyData)) {
            val useLongRecords = DeviceConfigRepository.isEightElectrodeType(deviceModel?.deviceCalcuteType?.type)
            if (useLongRecords) {
                Logger.d("$logTag syncHistory item historyData = $historyData")
                val memberIdLen = ScaleProtocolCodec2.userByteLength * 2
                val historyLen = historyData.length - memberIdLen
                val memberIdHex = historyData.substring(0, memberIdLen)
                Logger.d("$logTag syncHistory item memberIdHex = $memberIdHex")
                val memberId = ByteUtil.hexStringToString(memberIdHex)
                Logger.d("$logTag syncHistory item memberId = $memberId")
                // The count is 0 when the data holds only the id or less than one full record;
                // then no item is parsed and no error is logged.
                val count = historyLen / 96
                if (count > 0) {
                    for (i in 0 until count) {
                        val item = historyData.substring(i * 96 + memberIdLen, (i + 1) * 96 + memberIdLen)
                        parseHistoryItem(memberId, item)
                    }
                }
            } else {
                Logger.d("$logTag syncHistory item historyData = $historyData")
                val memberIdLen = ScaleProtocolCodec2.userByteLength * 2
                val historyLen = historyData.length - memberIdLen
                val memberIdHex = historyData.substring(0, memberIdLen)
                Logger.d("$logTag syncHistory item memberIdHex = $memberIdHex")
                val memberId = ByteUtil.hexStringToString(memberIdHex)
                Logger.d("$logTag syncHistory item memberId = $memberId")
                val count = historyLen / 40
                if (count > 0) {
                    for (i in 0 until count) {
                        val item = historyData.substring(i * 40 + memberIdLen, (i + 1) * 40 + memberIdLen)
                        parseHistoryItem(memberId, item)
                    }
                }
            }
        } else {
            Logger.e("$logTag syncHistory item historyData is null")
        }
    }

    /**
     * Command 39 answers a colour-mode set: status 00 gives result 0, 01 gives result 1, and any
     * other status is logged as a read and keeps 0. Command 45 answers a colour-mode read and
     * needs at least 26 characters.
     */
    override fun handleRgbBack(reciveData: String) {
        var result = 0
        val cmdStr = reciveData.substring(0, 2)
        if (cmdStr == "39") {
            val devStatus = reciveData.substring(4, 6)
            if (devStatus == "00") {
                Logger.d("$logTag rgbBack 设置RGB显示模式：设置成功")
            } else if (devStatus == "01") {
                Logger.d("$logTag rgbBack 设置RGB显示模式：设置失败")
                result = 1
            } else {
                Logger.d("$logTag rgbBack 设置RGB显示模式：获取成功")
            }
            if (colorModeCallback != null) {
                colorModeCallback?.onRgbSetState(result)
            }
        } else if (cmdStr == "45") {
            // m and n are single bytes at chars 4-6 and 6-8. The three colour values that follow
            // are passed on as raw 6-character hex strings and are not converted.
            val m = SubstringIntParser.parseIntRange(reciveData, 4, 6, "substring(...)")
            val n = SubstringIntParser.parseIntRange(reciveData, 6, 8, "substring(...)")
            val rStr = reciveData.substring(8, 14)
            val gStr = reciveData.substring(14, 20)
            val bStr = reciveData.substring(20, 26)

            colorModeCallback?.onRgbModeRead(m, n, rStr, gStr, bStr)
        } else {
            super.handleRgbBack(reciveData)
        }
    }

    /**
     * Command 00 is left out of info logging because data packets are frequent; some of its
     * branches log them at verbose level instead.
     */
    override fun handleReceivedData(reciveData: String) {
        val cmdStr = reciveData.substring(0, 2)

        if (cmdStr != "00") {
            Logger.i("protocoDataF2--------- reciveData---------  $reciveData")
        }
        when (cmdStr) {
            "0D" -> {
                // For 0D, chars 4-6 name the food step and chars 6-8 hold its status. 01 confirms
                // the start, 02 reports the sync result, 03 reports a delete, and 05 marks the end
                // of the food list.
                val devStatus = reciveData.substring(4, 6)
                when (devStatus) {
                    "02" -> {
                        val devStatus1 = reciveData.substring(6, 8)
                        // Only status 00 reports success. 01-04 and FF all call onSyncFail,
                        // including 03, whose log text differs. Any other code calls nothing.
                        when (devStatus1) {
                            "00" -> {
                                Logger.d("syncFoodInfo 食物数据设置成功")
                                foodListener?.onSyncSuccess()
                            }

                            "01" -> {
                                Logger.d("syncFoodInfo 食物信息设置失败")
                                foodListener?.onSyncFail()
                            }

                            "02" -> {
                                Logger.d("syncFoodInfo 食物信息失败，称端用户选择中")
                                foodListener?.onSyncFail()
                            }

                            "03" -> {
                                Logger.d("syncFoodInfo 食物信息设置成功，需要同步昵称字模数据")
                                foodListener?.onSyncFail()
                            }

                            "04" -> {
                                Logger.d("syncFoodInfo 食物信息设置失败，称端已存满")
                                foodListener?.onSyncFail()
                            }

                            "FF" -> {
                                Logger.d("syncFoodInfo 数据总长度为0或接收长度与总长度不匹配")
                                foodListener?.onSyncFail()
                            }
                        }
                    }

                    "01" -> {
                        if (SubstringMatcher.substringEquals(6, 8, reciveData, "substring(...)", "00")) {
                            Logger.d("syncFoodInfo 开始食物信息确认成功")
                            // A confirmed start makes the delegate send the food info itself; the
                            // result later comes back as 0D/02.
                            getScaleManager()?.syncFoodInfo()
                        } else {
                            Logger.d("syncFoodInfo 开始食物信息确认失败")
                            foodListener?.onSyncFail()
                        }
                    }

                    "03" -> {
                        if (SubstringMatcher.substringEquals(6, 8, reciveData, "substring(...)", "00")) {
                            Logger.d("deleteFoodInfo 删除食物成功")
                            foodListener?.onDeleteSuccess()
                        } else {
                            Logger.d("deleteFoodInfo 删除食物失败")
                            foodListener?.onDeleteFailed()
                        }
                    }

                    "05" -> {
                        // Status 01 means the food list has finished arriving in historyData; the
                        // delegate is told first, then the buffer is parsed.
                        if (SubstringMatcher.substringEquals(6, 8, reciveData, "substring(...)", "01")) {
                            Logger.d("getFoodList 结束")
                            getScaleManager()?.getFoodListEnd()
                            val buffer = historyData
                            // A null or empty buffer is reported as an empty list, so listeners
                            // get a callback even when the scale holds no foods.
                            if (buffer == null || buffer.length == 0) {
                                Logger.e("秤端没有食物数据")
                                foodListener?.onFoodInfoReceived(ArrayList())
                            } else {
                                val str = historyData.toString()
                                val foodInfoList = ArrayList<PPKorreFoodInfo>()
                                // The first byte is the record count. The rest is cut into
                                // fixed-size records starting at char 2.
                                val number = SubstringIntParser.parseIntRange(str, 0, 2, "substring(...)")
                                Logger.d("getFoodList number: $number")
                                val substring = str.substring(2)

                                if (deviceModel?.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeLorre) {
                                    // Lorre records are 44 hex chars: food number, remote id (20
                                    // bytes, zero-padded as KorreProtocol writes it), and an image
                                    // index in the last byte. Example: count 2 needs 88 chars after
                                    // the count byte. A shorter buffer makes substring throw.
                                    for (i in 0 until number) {
                                        val item = substring.substring(i * 44, (i + 1) * 44)
                                        val foodInfo = PPKorreFoodInfo()
                                        val foodNoHex = item.substring(0, 2)
                                        foodInfo.foodNo = ByteUtil.hexToTen(foodNoHex)
                                        val remoteIdHex = item.substring(2, 42)
                                        val foodRemoteId = ByteUtil.hexStringToString(remoteIdHex)
                                        foodInfo.foodRemoteId = foodRemoteId
                                        // The last byte of the 44-character record, chars 42-44.
                                        val imageIndexHex = item.substring(item.length - 2, item.length)

                                        foodInfo.imageIndex = ByteUtil.hexToTen(imageIndexHex)
                                        foodInfoList.add(foodInfo)
                                        val foodNo = foodInfo.foodNo
                                        val imageIndex = foodInfo.imageIndex
                                        Logger.d("getFoodList foodNo: $foodNo foodRemoteId:$foodRemoteId imageIndex:$imageIndex")
                                    }
                                } else {
                                    for (i in 0 until number) {
                                        // Non-Lorre records are 42 characters: a food-number byte
                                        // and a 20-byte remote id, with no image index. Example:
                                        // count 3 needs 126 characters after the count byte.
                                        val item = substring.substring(i * 42, (i + 1) * 42)
                                        val foodInfo = PPKorreFoodInfo()
                                        val foodNoHex = item.substring(0, 2)
                                        foodInfo.foodNo = ByteUtil.hexToTen(foodNoHex)
                                        val remoteIdHex = item.substring(2)
                                        val foodRemoteId = ByteUtil.hexStringToString(remoteIdHex)
                                        foodInfo.foodRemoteId = foodRemoteId
                                        foodInfoList.add(foodInfo)
                                        Logger.d("getFoodList foodNo: ${foodInfo.foodNo} foodRemoteId:$foodRemoteId")
                                    }
                                }
                                // The local list is handed over whole, after all records have been
                                // parsed.
                                foodListener?.onFoodInfoReceived(foodInfoList)
                            }
                        } else {
                            Logger.e("getFoodList 失败")
                        }
                    }
                }
            }

            "0E" -> handleConfirmResponse(reciveData)
            "0F" -> {
                // 0F follows the 0D steps for nutrient data: 01 confirms the start and makes the
                // delegate send the nutrients; 02 carries the same result codes, where only 00 is
                // a success.
                val devStatus = reciveData.substring(4, 6)
                if (devStatus == "01") {
                    if (SubstringMatcher.substringEquals(6, 8, reciveData, "substring(...)", "00")) {
                        Logger.d("syncFoodNutrient 开始食物信息确认成功")
                        getScaleManager()?.syncFoodNutrient()
                    } else {
                        Logger.d("syncFoodNutrient 开始食物信息确认失败")
                        foodListener?.onSyncFail()
                    }
                } else if (devStatus == "02") {
                    val devStatus1 = reciveData.substring(6, 8)
                    when (devStatus1) {
                        "00" -> {
                            Logger.d("syncFoodNutrient 食物数据设置成功")
                            foodListener?.onSyncSuccess()
                        }
                        "01" -> {
                            Logger.d("syncFoodNutrient 食物信息设置失败")
                            foodListener?.onSyncFail()
                        }
                        "02" -> {
                            Logger.d("syncFoodNutrient 食物信息失败，称端用户选择中")
                            foodListener?.onSyncFail()
                        }
                        "03" -> {
                            Logger.d("syncFoodNutrient 食物信息设置成功，需要同步昵称字模数据")
                            foodListener?.onSyncFail()
                        }
                        "04" -> {
                            Logger.d("syncFoodNutrient 食物信息设置失败，称端已存满")
                            foodListener?.onSyncFail()
                        }
                        "FF" -> {
                            Logger.d("syncFoodNutrient 数据总长度为0或接收长度与总长度不匹配")
                            foodListener?.onSyncFail()
                        }
                    }
                }
            }

            "10" -> {
                // For 10, chars 4-6 name the user-sync step and chars 6-8 its status.
                val devStatus = reciveData.substring(4, 6)
                when (devStatus) {
                    "07" -> {
                        val status = reciveData.substring(6, 8)
                        if (status == "00") {
                            // Status 00 on step 07 means cancelled; any other status is reported
                            // as the end of the sync.
                            syncUserListener?.onSyncCancelled()
                        } else {
                            syncUserListener?.onSyncEnd()
                        }
                    }
                    "04" -> {
                        if (SubstringMatcher.substringEquals(6, 8, reciveData, "substring(...)", "00")) {
                            // The reported user is rebuilt from the delegate's pendingUserModel,
                            // so that model must still hold the user being sent when the reply
                            // arrives. If the delegate or the model is null, the builder gets null
                            // ids.
                            val userModel = PPUserModel.Builder()
                                .setUserID(getScaleManager()?.pendingUserModel?.userID)
                                .setMemberId(getScaleManager()?.pendingUserModel?.memberID)
                                .build()
                            // Status 00 is reported as an update and anything else as an add; the
                            // same ids go to both callbacks.
                            syncUserListener?.onUserUpdated(userModel)
                        } else {
                            val userModel = PPUserModel.Builder()
                                .setUserID(getScaleManager()?.pendingUserModel?.userID)
                                .setMemberId(getScaleManager()?.pendingUserModel?.memberID)
                                .build()
                            syncUserListener?.onUserAdded(userModel)
                        }
                    }
                    "02" -> {
                        if (SubstringMatcher.substringEquals(6, 8, reciveData, "substring(...)", "00")) {
                            // Step 02 uses the legacy callbacks, with 00 as complete and anything
                            // else as end.
                            syncUserListener?.onSyncCompleteLegacy()
                        } else {
                            syncUserListener?.onSyncEndLegacy()
                        }
                    }
                    "06" -> {
                        val status = reciveData.substring(6, 8)
                        if (status == "00") {
                            // Tip: Do nothing
                        } else {
                            // For steps 06, 03 and 01, status 00 is an intermediate
                            // acknowledgement with no callback. A non-zero status ends the user
                            // sync, except on step 03, which reports a food sync failure.
                            syncUserListener?.onSyncEnd()
                        }
                    }
                    "03" -> {
                        val status = reciveData.substring(6, 8)
                        if (status == "00") {
                            // Tip: Do nothing
                        } else {
                            foodListener?.onSyncFail()
                        }
                    }
                    "01" -> {
                        val status = reciveData.substring(6, 8)
                        if (status == "00") {
                            // Tip: Do nothing
                        } else {
                            syncUserListener?.onSyncEndLegacy()
                        }
                    }

                    "05" -> {
                        // Status 01 means the user list is complete in historyData.
                        val status = reciveData.substring(6, 8)
                        if (status == "01") {
                            parseUserList()
                        } else {
                            Logger.d("getFoodUserList 失败")
                            userListCallback?.onUserListFailed()
                        }
                    }
                }
            }

            "00" -> {
                // 00 frames are data packets. Everything after the command and index bytes (from
                // char 4) is appended to historyData and parsed later by the list, user or
                // history end handlers. If historyData is null, the data is dropped.
                val deviceCode = getScaleManager()?.syncType
                // The delegate's syncType, not the frame, decides how a data packet is stored. A
                // null delegate or an unmatched type sends the packet to the superclass.
                when (deviceCode) {
                    ScaleProtocolCodec2.codeTwo -> {
                        Logger.v("protocoDataF2--------- reciveData---------  $reciveData")
                        // Chars 0-4 hold the command and packet index; only the payload is
                        // buffered.
                        val dataStr = reciveData.substring(4)
                        historyData?.append(dataStr)
                    }

                    ScaleProtocolCodec2.codeOne -> {
                        Logger.v("protocoDataF2--------- reciveData---------  $reciveData")
                        val dataStr = reciveData.substring(4)
                        historyData?.append(dataStr)
                    }

                    ScaleProtocolCodec2.codeThree -> {
                        // Packet index, used to drop repeated packets
                        val num = reciveData.substring(2, 4)

                        // The packet index is checked against userIdList. An index already present
                        // is dropped as a repeat. If userIdList is null, every packet takes the
                        // drop branch and nothing is buffered.
                        if (userIdList != null && !userIdList!!.contains(num)) {
                            Logger.d("食物历史数据原始数据： reciveData： $reciveData")
                            userIdList?.add(num)
                        } else {
                            Logger.d("被过滤掉的历史数据原始数据： reciveData： $reciveData")
                            return
                        }
                        val dataStr = reciveData.substring(4)
                        historyData?.append(dataStr)
                    }
                    ScaleProtocolCodec2.codeFour -> {
                        Logger.v("protocoDataF2--------- reciveData---------  $reciveData")
                        val dataStr = reciveData.substring(4)
                        historyData?.append(dataStr)
                    }
                    else -> {
                        super.handleReceivedData(reciveData)
                    }
                }
            }

            else -> {
                super.handleReceivedData(reciveData)
            }
        }
    }

    /**
     * Subcommand at chars 4-6, status at 6-8. The history transfer advances step by step: 01
     * confirmed leads to sendUserFoodHistoryStart, 02 confirmed leads to requestFoodHistory, and
     * 08 confirmed leads to requestUserFoodHistory. A failure status on these steps calls
     * monitorHistoryFail.
     */
    fun handleConfirmResponse(reciveData: String) {
        val command = reciveData.substring(4, 6)
        if (command == "01") {
            val statusStr = reciveData.substring(6, 8)
            if (statusStr == "00") {
                Logger.d("syncMemberFoodHistory 确认同步历史数据成功")
                getScaleManager()?.sendUserFoodHistoryStart()
            } else {
                Logger.e("syncMemberFoodHistory 确认同步历史数据失败")
                historyCallback?.monitorHistoryFail()
            }
        } else if (command == "02") {
            val statusStr = reciveData.substring(6, 8)
            if (statusStr == "00") {
                Logger.d("syncMemberFoodHistory 历史数据用户信息确认发送成功")
                getScaleManager()?.requestFoodHistory()
            } else {
                Logger.e("syncMemberFoodHistory 历史数据用户信息确认发送失败")
                historyCallback?.monitorHistoryFail()
            }
        } else if (command == "04") {
            // 04 ends the member-history transfer: the delegate confirms the end, then the whole
            // buffer is parsed as 140-character records.
            getScaleManager()?.confirmFoodHistoryEnd()
            syncMemberFoodHistory()
        } else if (command == "07") {
            val statusStr = reciveData.substring(6, 8)
            // Only status 01 reports failure; 00 and any other status go on without a callback.
            if (statusStr != "00" && statusStr == "01") {
                Logger.e("syncUserFoodHistory 接收失败")
                historyCallback?.monitorHistoryFail()
            }
        } else if (command == "08") {
            val statusStr = reciveData.substring(6, 8)
            if (statusStr == "00") {
                Logger.d("syncUserFoodHistory 用户历史数据用户ID数据下发 接收完成")
                getScaleManager()?.requestUserFoodHistory()
            } else if (statusStr == "01") {
                Logger.e("syncUserFoodHistory 用户历史数据用户ID数据下发 接收失败")
                historyCallback?.monitorHistoryFail()
            } else if (statusStr == "02") {
                // Statuses other than 00, 01 and 02 give no callback, so the transfer waits for
                // another frame.
                Logger.e("syncUserFoodHistory 用户历史数据用户ID数据下发 用户未找到")
                historyCallback?.monitorHistoryFail()
            }
        } else if (command == "0A") {
            val status = reciveData.substring(6, 8)
            // 0A closes one user's history. The buffer is copied and then cleared, so the next
            // user's packets start from an empty buffer, and the copy is kept in historyChunks
            // until the last user.
            var history = historyData.toString()
            clearHistoryData()
            // An empty buffer confirms and finishes at once, after parsing and clearing the chunks
            // stored earlier.
            if (history.isEmpty()) {
                // An empty copy confirms and ends the transfer whatever the status is, after first
                // parsing any chunks stored for earlier users.
                getScaleManager()?.confirmUserFoodHistory(true)
                Logger.e("syncUserHistory 历史数据为空")
                historyChunks.forEach { syncUserFoodHistory(it) }
                historyChunks.clear()
                historyCallback?.monitorHistoryEnd(deviceModel)
                return
            } else {
                historyChunks.add(history)
            }
            // Status 00 means more users follow, so the chunks stay stored. Any other status is
            // the final user: the delegate confirms, every chunk is parsed in arrival order, then
            // the list is cleared and the end is reported.
            if (status == "00") {
                Logger.d("syncUserFoodHistory 当前用户历史数据发送完成")
            } else {
                getScaleManager()?.confirmUserFoodHistory(true)
                Logger.d("syncUserFoodHistory 历史数据全部接收完成")
                if (historyChunks.isNotEmpty()) {
                    for (chunk in historyChunks) {
                        chunk?.let {
                            syncUserFoodHistory(it.toString())
                        }
                    }
                } else {
                    Logger.d("syncUserHistory 当前历史数据为空")
                }
                historyChunks.clear()
                historyCallback?.monitorHistoryEnd(deviceModel)
            }
        }
    }

    /**
     * Records here are 140 characters (70 bytes) with no member-id prefix. Example: 300 buffered
     * characters give 2 records, and the 20 left over are ignored. The end callback fires even
     * when the buffer is null or holds no full record.
     */
    fun syncMemberFoodHistory() {
        if (historyData != null) {
            val history = historyData.toString()
            val count = history.length / 140
            Logger.d("syncMemberFoodHistory 收到历史数据为：$count 条")
            for (i in 0 until count) {
                val startIdx = i * 140
                val end = (i + 1) * 140
                val item = history.substring(startIdx, end)
                parseFoodHistoryItem(item)
            }
        }
        historyCallback?.monitorHistoryEnd(deviceModel)
    }

    /**
     * Clears only the foodInfoList field; historyData and historyChunks are not touched.
     */
    fun clearFoodHistoryList() {
        foodInfoList.clear()
        Logger.d("$logTag clearFoodHistoryList local cache")
    }

    /**
     * Same as assigning measureListener; passing null stops weight and connection callbacks.
     */
    fun setMeasureListenerCompat(listener: FoodScaleCallback?) {
        measureListener = listener
    }

    /**
     * Same as assigning foodListener; passing null stops food list, sync and delete callbacks.
     */
    fun setFoodListenerCompat(listener: FoodInfoCallback?) {
        foodListener = listener
    }

    fun startMeasure(callback: SendStateCallback?) {
        Logger.e("$logTag startMeasure 启动测量")
    }

    /**
     * Layout of one group: a 64-byte user id (128 characters), a count byte at chars 128-130, then
     * count member ids of 64 bytes each. The method calls itself on whatever follows the group.
     * Example: count 2 uses 130 + 2 × 128 = 386 characters. Parsing stops once 130 or fewer
     * characters remain, or fewer than 128 follow the count. A count larger than the ids present
     * makes substring throw.
     */
    fun parseMemberModels(reciveStr: String, settingModelArray: MutableList<PPKorreUserModel>) {
        var recv = reciveStr
        if (recv.length <= 130) return

        val userIDHexStr = recv.substring(0, 128)
        val userID = ByteUtil.hexStringToString(userIDHexStr)

        // Parse count
        val countHexStr = SubstringIntParser.parseIntRange(recv, 128, 130, "substring(...)")
        val count = countHexStr

        val member = recv.substring(130)
        // At least one full member id must follow the count, even when the count is 0.
        if (member.length < 128) return

        for (i in 0 until count) {
            val model = PPKorreUserModel()
            model.userID = userID
            val memberHexStr = member.substring(i * 128, (i + 1) * 128)
            val memberID = ByteUtil.hexStringToString(memberHexStr)
            model.memberID = memberID
            Logger.d("$logTag LorreDealWithMemberIdAndUserId  userId = $userID memberId = $memberID")
            settingModelArray.add(model)
        }

        // Skips past the ids this group declared, so the next call starts at the next user-id
        // field.
        val newReciveStr = recv.substring(130 + count * 128)
        parseMemberModels(newReciveStr, settingModelArray)
        println(settingModelArray)
    }

    /**
     * Parses the buffer filled by the 00 data packets. If no group fits, an empty list is passed
     * to onUserListLoaded.
     */
    fun parseUserList() {
        var str = historyData.toString()
        val list = ArrayList<PPKorreUserModel>()
        parseMemberModels(str, list)

        val datas = list
        userListCallback?.onUserListLoaded(datas)
    }

    /**
     * A 140-character record holds the timestamp (0-8), unit (8-10), food number (10-12), remote
     * id (12-52) and weight (52-60), then ten 4-byte nutrient fields up to char 140. A shorter
     * string makes substring throw.
     */
    fun parseFoodHistoryItem(itemHex: String, memberId: String? = "") {
        val info = PPKorreFoodInfo()

        // Timestamp (4 bytes / 8 hex)
        val timeStampHex = itemHex.substring(0, 8)
        Logger.d("syncUserFoodHistory item timeHex = $timeStampHex")
        val timeStamp = ScaleProtocolCodec2.parseTimestampMillis(timeStampHex)
        // A timestamp below MIN_TIMESTAMP drops the record with no callback, so reported counts
        // can be lower than the record count.
        if (timeStamp < TimeConstants.MIN_TIMESTAMP) {
            Logger.e("历史数据时间错误，请先给设备配置时间")
            return
        }

        // Unit (1 byte)
        val unitHex = itemHex.substring(8, 10)
        // The unit byte is mapped through UnitUtil.unitKorre2PPUnit before it is stored.
        val unit = UnitUtil.unitKorre2PPUnit(ByteUtil.hexToByte(unitHex)[0])

        // Built from the same timestamp hex and passed to monitorHistoryData next to the record.
        val dataKey = ScaleProtocolCodec2.parseDateTime(timeStampHex)

        // Food number (1 byte)
        val foodNoHex = itemHex.substring(10, 12)
        info.foodNo = ByteUtil.hexToTen(foodNoHex)

        // Remote id (20 bytes)
        val remoteIdHex = itemHex.substring(12, 52)
        val foodRemoteId = ByteUtil.hexStringToString(remoteIdHex)
        Logger.d("syncUserFoodHistory item foodRemoteIdHex = $remoteIdHex")
        info.foodRemoteId = foodRemoteId

        // Weight (4 bytes)
        val weightHex = itemHex.substring(52, 60)
        // Scaled as in parseWeightData: Point01G accuracy divides the raw value by 10, and any
        // other accuracy keeps it as is.
        val weightTmp = KorreProtocol.parseUnsignedShort(weightHex)
        var weightKg: Double
        if (deviceModel?.deviceAccuracyType == PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G) {
            weightKg = weightTmp * 1.0 / 10.0
        } else {
            weightKg = weightTmp.toDouble()
        }
        info.foodWeight = weightKg

        // Nutrients, 4 bytes each, in tenths
        val calStr = itemHex.substring(60, 68) // kcal
        // Each nutrient is a raw count in tenths. Example: a raw 1234 becomes 123.4.
        val calNum = KorreProtocol.parseUnsignedShort(calStr) * 1.0 / 10.0

        val protStr = itemHex.substring(68, 76)
        val protNum = KorreProtocol.parseUnsignedShort(protStr) * 1.0 / 10.0

        val fatStr = itemHex.substring(76, 84)
        val fatNum = KorreProtocol.parseUnsignedShort(fatStr) * 1.0 / 10.0

        val satFatStr = itemHex.substring(84, 92)
        val satFatNum = KorreProtocol.parseUnsignedShort(satFatStr) * 1.0 / 10.0

        val transFatStr = itemHex.substring(92, 100)
        val transFatNum = KorreProtocol.parseUnsignedShort(transFatStr) * 1.0 / 10.0

        val carbStr = itemHex.substring(100, 108)
        val carbNum = KorreProtocol.parseUnsignedShort(carbStr) * 1.0 / 10.0

        val fiberStr = itemHex.substring(108, 116)
        val fiberNum = KorreProtocol.parseUnsignedShort(fiberStr) * 1.0 / 10.0

        val sugarStr = itemHex.substring(116, 124)
        val sugarNum = KorreProtocol.parseUnsignedShort(sugarStr) * 1.0 / 10.0

        val cholStr = itemHex.substring(124, 132)
        val cholNum = KorreProtocol.parseUnsignedShort(cholStr) * 1.0 / 10.0

        val sodiumStr = itemHex.substring(132, 140)
        val sodiumNum = KorreProtocol.parseUnsignedShort(sodiumStr) * 1.0 / 10.0

        info.calories = calNum
        info.protein = protNum
        info.totalFat = fatNum
        info.saturatedFat = satFatNum
        info.transFat = transFatNum
        info.totalCarbohydrates = carbNum
        info.dietaryFiber = fiberNum
        info.sugars = sugarNum
        info.cholesterol = cholNum
        info.sodium = sodiumNum

        // The weight is stored both as info.foodWeight and as lfWeightKg, and the unit and
        // timestamp sit on the wrapper rather than on info.
        val generalData = LFFoodScaleGeneral()
        generalData.foodInfo = info
        generalData.unit = unit
        generalData.lfWeightKg = weightKg
        generalData.timeStamp = timeStamp

        // monitorHistoryData is called once for each accepted record, in buffer order.
        historyCallback?.monitorHistoryData(generalData, dataKey)
    }

    /**
     * The parameter hides the historyData field, so this method parses the chunk passed in and not
     * the live buffer. A chunk is a member-id prefix followed by 140-character records. Example:
     * 280 characters after the id give 2 records. A tail shorter than one record is skipped, and a
     * chunk shorter than the id makes substring throw.
     */
    fun syncUserFoodHistory(historyData: String) {
        Logger.d("syncUserFoodHistory 历史数据")
        if (!TextUtils.isEmpty(historyData)) {
            Logger.d("syncUserFoodHistory item historyData = $historyData")
            val memberIdLen = ScaleProtocolCodec2.userByteLength * 2
            val historyLen = historyData.length - memberIdLen

            val memberIdHex = historyData.substring(0, memberIdLen)
            Logger.d("syncUserFoodHistory item memberIdHex = $memberIdHex")
            val memberId = ByteUtil.hexStringToString(memberIdHex)
            Logger.d("syncUserFoodHistory item memberId = $memberId")

            val count = historyLen / 140
            if (count > 0) {
                // Records follow the member id
                val dataStr = historyData.substring(memberIdLen)
                for (i in 0 until count) {
                    val str = dataStr.substring(i * 140, (i + 1) * 140)
                    // The decoded member id is passed with each record.
                    parseFoodHistoryItem(str, memberId)
                }
            }
        } else {
            Logger.d("syncUserFoodHistory item historyData is null")
        }
    }
}
