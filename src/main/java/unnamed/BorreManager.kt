/*
 * Decodes hex-text replies from a scale. handleReceivedData sends two command codes to
 * colorModeCallback and passes every other code to the base handler. syncHistory splits a history
 * string into a member ID prefix and fixed-size records, picks the record size from the device's
 * calculation type, and hands each record to parseHistoryItem. sendSettingsToCallback turns the
 * collected historyData text into PPUserModel entries through the recursive parseSettingData,
 * replies to the delegate, then notifies syncUserListener. The companion object keeps one shared
 * instance.
 */
package unnamed

import android.text.TextUtils
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.util.UserUtil
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.util.ByteUtil

/**
 * <p>Title: BorreManager</p>
 *
 */
class BorreManager : DeviceDataHandler() {
    /**
     * Prefix put in front of every log message from this class.
     */
    var tag: String = "Borre "

    // 解析数据
    override fun handleReceivedData(reciveData: String) {
        // The first two hex characters pick the command; the text holds two hex characters per
        // byte.
        val command = reciveData.substring(0, 2)
        if (command == "39") {
            // Characters 4 to 6 hold the status byte: only "01" reports 1, while "00" and any
            // other value report 0.
            val str_sub4 = reciveData.substring(4, 6)
            val rgbBack: Int
            if (str_sub4 == "00") {
                rgbBack = 0
                Logger.d("$tag rgbBack 设置RGB显示模式：设置成功")
            } else rgbBack = if (str_sub4 == "01") {
                Logger.d("$tag rgbBack 设置RGB显示模式：设置失败")
                1
            } else {
                Logger.d("$tag rgbBack 设置RGB显示模式：获取成功")
                0
            }
            val callback = colorModeCallback
            callback?.onRgbSetState(rgbBack)
        } else if (command == "45") {
            // Red and green are read from one byte each through SubstringIntParser, while blue,
            // light and sleep are passed on unparsed as six-character substrings.
            val rValue = SubstringIntParser.parseIntRange(reciveData, 4, 6, "substring(...)")
            val gValue = SubstringIntParser.parseIntRange(reciveData, 6, 8, "substring(...)")
            val bValue = reciveData.substring(8, 14)
            val light = reciveData.substring(14, 20)
            val sleep = reciveData.substring(20, 26)
            val callback = colorModeCallback
            callback?.onRgbModeRead(rValue, gValue, bValue, light, sleep)
        } else {
            // Codes other than "39" and "45" go to the base handler.
            super.handleReceivedData(reciveData)
        }
    }

    /**
     * The safe cast gives null when the shared delegate is not a BorreDelegate.
     */
    override fun getScaleManager(): BorreDelegate? = BorreDelegate.getInstance() as? BorreDelegate

    //同步历史数据
    override fun syncHistory(historyData: String) {
        if (!TextUtils.isEmpty(historyData)) {
            // The two branches differ only in record size: 96 hex characters (48 bytes) for
            // eight-electrode devices, 40 (20 bytes) otherwise.
            if (DeviceConfigRepository.isEightElectrodeType(deviceModel?.deviceCalcuteType?.type)) {
                Logger.d("$tag syncHistory item historyData = $historyData")
                // The member ID takes the first userByteLength bytes, which is twice as many hex
                // characters, and record parsing starts right after it.
                var startIndex = ScaleProtocolCodec2.userByteLength * 2
                val usefulLength = historyData.length - startIndex
                val memberIdHex = historyData.substring(0, startIndex)
                Logger.d("$tag syncHistory item memberIdHex = $memberIdHex")
                val memberId = ByteUtil.hexStringToString(memberIdHex)
                Logger.d("$tag syncHistory item memberId = $memberId")
                // Integer division drops a trailing partial record: with 200 characters after the
                // ID, two 96-character records are parsed and the last 8 characters are ignored.
                val currentUserHistoryDataCount = usefulLength / 96
                if (currentUserHistoryDataCount > 0) {
                    for (i in 0 until currentUserHistoryDataCount) {
                        val end = startIndex + 96
                        val itemHistoryData = historyData.substring(startIndex, end)
                        parseHistoryItem(memberId, itemHistoryData)
                        startIndex += 96
                    }
                }
            } else {
                // 获取测量数据的memberID
                Logger.d("$tag syncHistory item historyData = $historyData")
                var startIndex = ScaleProtocolCodec2.userByteLength * 2
                val usefulLength = historyData.length - startIndex
                val memberIdHex = historyData.substring(0, startIndex)
                Logger.d("$tag syncHistory item memberIdHex = $memberIdHex")
                val memberId = ByteUtil.hexStringToString(memberIdHex)
                Logger.d("$tag syncHistory item memberId = $memberId")
                // Same split with 40-character records; 130 characters after the ID give three
                // records and 10 leftover characters.
                val currentUserHistoryDataCount = usefulLength / 40
                if (currentUserHistoryDataCount > 0) {
                    for (i in 0 until currentUserHistoryDataCount) {
                        val end = startIndex + 40
                        val itemHistoryData = historyData.substring(startIndex, end)
                        parseHistoryItem(memberId, itemHistoryData)
                        startIndex += 40
                    }
                }
            }
        } else {
            // An empty string is only logged and no records are parsed.
            Logger.e("$tag syncHistory item historyData is null")
        }
    }

    // 设置设置 table 返回
    fun parseSettingData(reciveStr: String, settingModelArray: MutableList<PPUserModel>) {
        // Each member record is 71 bytes, written as 142 hex characters.
        val addLength = 2 * 71
        // A block needs more than the 64-byte user ID plus the one-byte count (130 hex
        // characters), so shorter input ends the recursion.
        if (reciveStr.length <= 2 * 64 + 2) {
            return
        }
        val userID = reciveStr.substring(0, 2 * 64)
        val decodedUserID = ByteUtil.hexStringToString(userID)
        // The count byte after the user ID gives how many 142-character records follow in this
        // block.
        val count = SubstringIntParser.parseIntRange(reciveStr, 2 * 64, 2 * 64 + 2, "substring(...)")
        val itemSettingString = reciveStr.substring(2 * 64 + 2)
        for (i in 0 until count) {
            val userModelBuilder = PPUserModel.Builder()
            // Every record in a block gets the same decoded user ID from the block header.
            userModelBuilder.setUserID(decodedUserID)
            // This checks that the part still unread holds at least one full record.
            // A shorter tail ends parsing without adding the remaining entries.
            if (itemSettingString.length < (i + 1) * addLength) {
                return
            }
            val appendMemberId = itemSettingString.substring(i * addLength, (i + 1) * addLength)
            Logger.d("borreDealWithMemberIdAndUserId memberInfoHex:$appendMemberId")
            val memberId = appendMemberId.substring(0, 2 * 64)
            val decodedMemberId = ByteUtil.hexStringToString(memberId)
            userModelBuilder.setMemberId(decodedMemberId)
            // Layout after the 64-byte member ID: byte 0 is age, byte 1 gender, bytes 2 and 3
            // height, byte 4 the athlete flag, bytes 5 and 6 weight.
            val ageHexStr = appendMemberId.substring(2 * 64, 2 * 64 + 2)
            userModelBuilder.setAge(ByteUtil.hexToTen(ageHexStr))
            val genderHexStr = appendMemberId.substring(2 * 64 + 2, 2 * 64 + 2 * 2)
            userModelBuilder.setSex(UserUtil.getEnumSexType(ByteUtil.hexToTen(genderHexStr)))
            // The height bytes are joined second byte first, so "A0" then "00" in the record
            // become "00A0" before conversion.
            val heightHexStr =
                appendMemberId.substring(2 * 64 + 2 * 3, 2 * 64 + 2 * 4) + appendMemberId.substring(
                    2 * 64 + 2 * 2,
                    2 * 64 + 2 * 3
                )
            userModelBuilder.setHeight(ByteUtil.hexToTen(heightHexStr))
            val isAthleteModeStr =
                appendMemberId.substring(2 * 64 + 2 * 4, 2 * 64 + 2 * 4 + 2) // 是否是运动员模式
            // Athlete mode is on only when the converted value is 1.
            userModelBuilder.setAthleteMode(ByteUtil.hexToTen(isAthleteModeStr) == 1)
            // Weight uses the same reversed byte order and is divided by 100, so a converted value
            // of 7230 gives 72.3 kg.
            val weightHexStr =
                appendMemberId.substring(2 * 64 + 2 * 6, 2 * 64 + 2 * 6 + 2) + appendMemberId.substring(
                    2 * 64 + 2 * 5,
                    2 * 64 + 2 * 5 + 2
                )
            val weight = ByteUtil.hexToTen(weightHexStr) / 100.0
            userModelBuilder.setWeightKg(weight)
            val model = userModelBuilder.build()
            settingModelArray.add(model)
        }
        // The next block starts after this block's header and its records; with count 2 that is
        // 130 + 284 = 414 characters in.
        val remainderSettingString = reciveStr.substring(
            2 * 64 + 2 + addLength * count
        )
        // The recursion adds to the same list, so users from all blocks end up in
        // settingModelArray in the order they were received.
        parseSettingData(remainderSettingString, settingModelArray)
        println(settingModelArray)
    }

    // 发送settings设置返回结果
    override fun sendSettingsToCallback() {
        val userModelArray: MutableList<PPUserModel> = ArrayList()
        // The collected historyData text is parsed as a chain of setting blocks.
        val settingDataString = historyData.toString()
        parseSettingData(settingDataString, userModelArray)
        val tempDelegate = getScaleManager()
        if (tempDelegate != null) {
            // The confirmation goes to the delegate before the listener sees the parsed users.
            tempDelegate.sendSettings() //回复确认
        }
        if (syncUserListener != null) {
            syncUserListener!!.onUsersSynced(userModelArray)
        }
    }

    /**
     * Only writes a log line; the callback is not invoked.
     */
    fun startMeasure(callback: SendStateCallback?) {
        Logger.e("$tag startMeasure 启动测量")
    }

    companion object {
        /**
         * Created on first access; getInstance and get both return this one instance.
         */
        private val lazyInstance: BorreManager by lazy { BorreManager() }

        fun getInstance(): BorreManager = lazyInstance

        fun get(): BorreManager {
            return lazyInstance
        }
    }
}
