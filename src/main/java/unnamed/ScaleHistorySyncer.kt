/*
 * Turns hex-string frames that a scale sends into measurement records and user lists, on top of
 * the shared buffering in DeviceDataHandler. History buffers are split into fixed-width items
 * whose width depends on the device's calculation type or on an impedance-type byte, and
 * parseHistoryItem turns each item into a PPBodyBaseModel for historyCallback. User-list buffers
 * are parsed by one of three layouts, chosen from the device config, and handed to
 * syncUserListener as one list. Every parser reads the inherited historyData buffer and slices it
 * by character offsets, where two hex characters make one byte.
 */
package unnamed

import android.text.TextUtils
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.util.UserUtil
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.util.ByteUtil

class ScaleHistorySyncer : DeviceDataHandler() {
    /** Receives the records of a history read-out. */
    var historyCallback: HistoryCallback? = null

    /**
     * Gives back the delegate singleton, which may be null; every caller here uses a safe call, so
     * a missing delegate just skips the manager step.
     */
    override fun getScaleManager(): DorreDeviceDelegate? {
        val deviceDelegate = DorreDeviceDelegate.getInstance()
        return if (deviceDelegate == null) null else deviceDelegate
    }

    /**
     * Handles frames whose first byte is 0x46 by reading byte 2 as the edit state and byte 3 as a
     * second value for colorModeCallback; any other frame goes to the base handler.
     */
    override fun handleUserInfoEdit(reciveData: String) {
        if (reciveData.substring(0, 2) == "46") {
            val userInfoEditState = reciveData.substring(4, 6)
            Logger.d("userInfoEditState 设备用户信息修改标识：$userInfoEditState")

            colorModeCallback?.let {
                // Nothing is sent when colorModeCallback is null, and the frame is still treated
                // as handled.
                it.onUserInfoEdit(ByteUtil.hexToTen(userInfoEditState), reciveData.substring(6, 8).toInt(16))
            }
        } else {
            super.handleUserInfoEdit(reciveData)
        }
    }

    override fun processHistoryData() {
        // Takes a string copy first so the shared buffer can be cleared before parsing; without
        // clearHistoryData the next read-out would be appended to this one.
        val reciveData: String = historyData.toString() + ""
        if (!TextUtils.isEmpty(reciveData)) {
            clearHistoryData()
            Logger.d("syncHistory item historyData = $reciveData")
            // The member ID takes userByteLength bytes, so twice that many hex characters, at the
            // head of the buffer.
            val memberLen = ScaleProtocolCodec2.userByteLength * 2
            // Items here are always 36 characters (18 bytes). Integer division drops a trailing
            // partial item: with a header of M characters and M + 80 characters in all, 80 / 36 =
            // 2 items are parsed and the last 8 characters are ignored.
            val itemCount: Int = (reciveData.length - memberLen) / 36

            val memberIdHex = reciveData.substring(0, memberLen)
            Logger.d("syncHistory item memberIdHex = $memberIdHex")
            // The member ID is sent as hex-encoded text and decoded into a string that goes on
            // every record from this buffer.
            val memberId = ByteUtil.hexStringToString(memberIdHex)
            Logger.d("syncHistory item memberId = $memberId")

            if (itemCount > 0) {
                for (i in 0 until itemCount) {
                    // 历史数据位于 memberId 之后
                    val start = i * 36 + memberLen
                    val end = start + 36

                    parseHistoryItem(memberId, reciveData.substring(start, end))
                }
            }

        }
    }

    /**
     * Same split as processHistoryData, but the item width follows the device's calculation type,
     * and the shared buffer is not cleared here.
     */
    override fun parseHistoryData(historyData: String) {
        if (TextUtils.isEmpty(historyData)) {
            Logger.d("syncHistory item historyData is null")
            return
        }
        Logger.d("syncHistory item historyData = $historyData")
        val memberLen = ScaleProtocolCodec2.userByteLength * 2
        val historyAllLen = historyData.length - memberLen

        val memberIdHex = historyData.substring(0, memberLen)
        Logger.d("syncHistory item memberIdHex = $memberIdHex")
        val memberId = ByteUtil.hexStringToString(memberIdHex)
        Logger.d("syncHistory item memberId = $memberId")

        // DeviceConfigRepository is an object, so this local only holds a reference for the checks
        // below.
        val deviceConfigRepository = DeviceConfigRepository
        val calculateType = deviceModel?.deviceCalcuteType
        val calculateTypeInt = calculateType?.type

        // Widths are in hex characters: 108 leaves 80 characters after the 28-character common
        // header, exactly the ten 8-character fields of the "00" branch; 52 covers the "02"
        // branch, which reads up to character 48; 36 covers the "01" and "03" branches.
        val hitoryItemLen: Int = if (deviceConfigRepository.isEightElectrodeType(calculateTypeInt)) {
            108
        } else if (deviceConfigRepository.isDualFrequencyType(deviceModel?.deviceCalcuteType?.type)) {
            52
        } else {
            36
        }

        Logger.d("syncHistory item hitoryItemLen = $hitoryItemLen historyAllLen:$historyAllLen")
        // For example, a dual-frequency device with 160 characters after the member ID gives 160 /
        // 52 = 3 items, and 4 characters are left unread.
        val itemCount: Int = historyAllLen / hitoryItemLen


        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                val start = i * hitoryItemLen + memberLen
                val end = start + hitoryItemLen

                parseHistoryItem(memberId, historyData.substring(start, end))
            }
        }
    }

    /**
     * Parses a history buffer that has no member-ID header, where every item carries its own
     * impedance type, and always ends with monitorHistoryEnd once a callback is set.
     */
    override fun parseImpedanceHistory() {
        getScaleManager()?.resetHistory()


        // With no historyCallback nothing is parsed and no end notice is sent, though resetHistory
        // has already run.
        historyCallback?.let {

            if (this.historyData != null) {
                var historyData: String = ""
                historyData += this.historyData.toString()

                // Byte 13 (chars 26..28) of the first item holds the impedance type, so shorter
                // data cannot be parsed. Here onHistoryEmpty is sent instead of onHistoryFinish.
                if (historyData.length < 28) {
                    Logger.d("数据长度不足28个字符")
                    historyCallback?.monitorHistoryEnd(deviceModel)
                    return
                }

                // The width is taken from the first item only, so every item in the buffer is
                // assumed to share that type.
                val impedanceType = historyData.substring(26, 28)

                // 单条历史数据的字节数
                val hitoryItemLen: Int

                // Type "03" items are 16 bytes (32 characters) and all others are 18 bytes (36
                // characters). A 100-character buffer starting with a "03" item gives 100 / 32 = 3
                // items; with any other type it gives 100 / 36 = 2.
                hitoryItemLen = if (impedanceType.equals("03", true)) {
                    Logger.d("阻抗类型是直流")
                    16
                } else {
                    Logger.d("阻抗类型不是直流")
                    18
                }

                val itemCount: Int = historyData.length / (hitoryItemLen * 2)
                if (itemCount > 0) {
                    for (i in 0 until itemCount) {
                        val start = i * hitoryItemLen * 2
                        val end = start + hitoryItemLen * 2

                        Logger.d("syncHistory item Hex = ${historyData.substring(start, end)}")
                        // Member ID is passed as an empty string because this format has no member
                        // header.
                        parseHistoryItem("", historyData.substring(start, end))
                    }
                }
            }

            historyCallback?.monitorHistoryEnd(deviceModel)
        }
    }

    /**
     * Decodes one item: 4 bytes of time, then one byte each of index, unit, sex, a 2-byte height,
     * one byte of exercise level, 2 bytes of weight, one of heart rate and one of impedance type,
     * then impedance data whose layout depends on that type.
     */
    override fun parseHistoryItem(memberID: String?, itemStrHex: String) {
        Logger.d("syncHistory item Hex = $itemStrHex")
        var timeHex = itemStrHex.substring(0, 8)
        val timeStamp = ScaleProtocolCodec2.parseTimestampMillis(timeHex)
        // Items dated before MIN_TIMESTAMP are dropped without any callback, so an empty or erased
        // slot never reaches the listener.
        if (timeStamp < TimeConstants.MIN_TIMESTAMP) return

        val timeKey = ScaleProtocolCodec2.parseDateTime(timeHex)
        val PIndex: Int = itemStrHex.substring(8, 10).toInt(16)
        val unit: Int = itemStrHex.substring(10, 12).toInt(16)
        val sex: Int = itemStrHex.substring(12, 14).toInt(16)
        val height: Int = itemStrHex.substring(14, 18).toInt(16)
        val exerciseLevel: Int = itemStrHex.substring(18, 20).toInt(16)
        val weightHex = itemStrHex.substring(20, 24)

        val weight: Int = ScaleProtocolCodec2.parseRawWeight(weightHex)
        val heartRateHex = itemStrHex.substring(24, 26)
        val heartRate: Int = ScaleProtocolCodec2.parseHeartRate(heartRateHex)

        val model = PPBodyBaseModel()


        // An impedance type not listed below leaves every impedance field at the model's default,
        // but the record is still sent.
        val impedanceType = itemStrHex.substring(26, 28)


        // 根据阻抗类型来解析不同的数据
        when (impedanceType) {
            // 类型 8电极
            "00" -> {
                // Ten 4-byte values follow, a 20 kHz and a 100 kHz reading for each of the right
                // arm, left arm, trunk, right leg and left leg, so the item must hold at least 108
                // characters.
                val impedanceData = itemStrHex.substring(28)
                Logger.d("Dorre syncHistory item 8电极 impedanceData : $impedanceData")

                val z20KhzRightArmEnCode = impedanceData.substring(0, 8)
                model.z20KhzRightArmEnCode = BleConstants.hexToLong(z20KhzRightArmEnCode)
                model.z100KhzRightArmEnCode = SubstringIntParser.parseIntRange(impedanceData, 8, 16, "substring(...)").toLong()
                model.z20KhzLeftArmEnCode = SubstringIntParser.parseIntRange(impedanceData, 16, 24, "substring(...)").toLong()
                model.z100KhzLeftArmEnCode = SubstringIntParser.parseIntRange(impedanceData, 24, 32, "substring(...)").toLong()
                model.z20KhzTrunkEnCode = SubstringIntParser.parseIntRange(impedanceData, 32, 40, "substring(...)").toLong()
                model.z100KhzTrunkEnCode = SubstringIntParser.parseIntRange(impedanceData, 40, 48, "substring(...)").toLong()
                model.z20KhzRightLegEnCode = SubstringIntParser.parseIntRange(impedanceData, 48, 56, "substring(...)").toLong()
                model.z100KhzRightLegEnCode = SubstringIntParser.parseIntRange(impedanceData, 56, 64, "substring(...)").toLong()
                model.z20KhzLeftLegEnCode = SubstringIntParser.parseIntRange(impedanceData, 64, 72, "substring(...)").toLong()
                model.z100KhzLeftLegEnCode = SubstringIntParser.parseIntRange(impedanceData, 72, 80, "substring(...)").toLong()
            }

            // 类型 4电极(交流)，单频
            "01" -> {
                // Only characters 28..36 are read; on a 36-character item this is exactly the
                // tail.
                val impedance = SubstringIntParser.parseIntRange(itemStrHex, 28, 36, "substring(...)")

                Logger.d("Dorre syncHistory item 4电极交流 单频 impedance:$impedance")

                model.impedance = impedance.toLong()
            }
            // 类型 4电极(交流)，双频
            "02" -> {
                val impedance = SubstringIntParser.parseIntRange(itemStrHex, 28, 36, "substring(...)")
                // Characters 36..40 are skipped, and the second reading starts at 40, so the item
                // needs at least 48 characters.
                val impedance100EnCode = SubstringIntParser.parseIntRange(itemStrHex, 40, 48, "substring(...)").toLong()

                Logger.d("Dorre syncHistory item 4电极双频 impedance:$impedance impedance100EnCode:$impedance100EnCode")

                model.impedance = impedance.toLong()
                model.impedance100EnCode = impedance100EnCode
            }
            // 类型 4电极(阻抗直流)
            "03" -> {
                // Only a 2-byte value is read here, to fit the 32-character direct-current item.
                var impedance = SubstringIntParser.parseIntRange(itemStrHex, 28, 32, "substring(...)")

                // 如果是直流类型 则需要除以10
                deviceModel?.let { model ->
                    model.deviceCalcuteType?.let {
                        if (it.type == PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeDirect.type) {
                            // Applies only when the device's calculation type is Direct; for
                            // example a raw 5230 becomes 523, with integer division dropping the
                            // remainder.
                            impedance /= 10
                        }
                    }
                }

                Logger.d("Dorre syncHistory item 4电极直流 impedance:$impedance")

                model.impedance = impedance.toLong()
            }
        }


        // Fields are written onto whatever user model the scale manager returns; if either is
        // null, the record goes out with no user.
        val user = getScaleManager()?.userModel
        user?.memberID = memberID
        user?.pIndex = PIndex
        user?.age = unit
        user?.userHeight = height
        user?.sex = UserUtil.getEnumSexType(sex)
        // Only exercise level 1 turns on athlete mode; 0 and every other value turn it off.
        user?.isAthleteMode = exerciseLevel == 1

        model.weight = weight
        model.device = deviceModel
        model.user = user
        model.heartRate = heartRate
        // History records never carry foot length or an active heart-rate flag, so these are
        // fixed.
        model.footLen = 0
        model.isHeartRating = false

        historyCallback?.monitorHistoryData(model, timeKey)
    }


    /**
     * Parses blocks made of a 64-byte user ID, a 1-byte count and count user entries of 88 bytes
     * (176 characters), then parses whatever follows as another block by calling itself on the
     * remainder.
     */
    fun parseUserModelsNickname(reciveStr: String, settingModelArray: MutableList<PPUserModel>) {
        // A buffer of 130 characters or fewer cannot hold more than the block header, so it ends
        // the recursion.
        if (reciveStr.length <= 130) return

        // 获取userID
        val userIdHex = reciveStr.substring(0, 128)
        val userID = ByteUtil.hexStringToString(userIdHex)

        // 获取用户总数
        val total: Int = reciveStr.substring(128, 130).toInt(16)

        // 截取除用户ID和用户个数以外的数据
        var settingtext = reciveStr.substring(130)
        // If the entries run short of the count, the method returns at once; the users already
        // added stay in the list and no later block is read.
        for (i in 0 until total) {
            val builder = PPUserModel.Builder()
            builder.setUserID(userID)

            var currentUserStr = "" // 分割后的单个用户数据串
            // 数据长度最少要176个字符 否则数据长度错误不解析
            if (settingtext.length >= 176 * (i + 1)) {
                // 得到当前用户的数据串
                currentUserStr = settingtext.substring(0 + 176 * i, 176 * (i + 1))
            } else {
                return
            }


            val memberIdHex = currentUserStr.substring(0, 128)
            val memberID = ByteUtil.hexStringToString(memberIdHex)
            builder.setMemberId(memberID)

            val PIndex: Int = currentUserStr.substring(128, 130).toInt(16)
            builder.setPIndex(PIndex)

            val age: Int = ByteUtil.hexToTen(currentUserStr.substring(130, 132))
            builder.setAge(age)

            val sex: Int = ByteUtil.hexToTen(currentUserStr.substring(132, 134))
            builder.setSex(UserUtil.getEnumSexType(sex))

            // Height is little-endian, so the two bytes are swapped before conversion: "AA00"
            // becomes "00AA", which is 170.
            val heightStr: String = currentUserStr.substring(136, 138) + currentUserStr.substring(134, 136) // 620B --> 0B62
            val heightValue: Int = ByteUtil.hexToTen(heightStr) // (高位，低位)
            builder.setHeight(heightValue)

            val isSportModel: Int = ByteUtil.hexToTen(currentUserStr.substring(138, 140))  // 1 开启
            builder.setAthleteMode(isSportModel == 1)

            // Weight is swapped the same way and read in hundredths of a kilogram: "1C1B" becomes
            // "1B1C" = 6940, giving 69.40.
            val weightStrHex: String = currentUserStr.substring(142, 144) + currentUserStr.substring(140, 142) // 2E00 --> 002E --> 0.46kg
            val weightValue: Int = ByteUtil.hexToTen(weightStrHex) // 以 kg 为返回数据格式，通过字符串中整个高低位反转得到
            val weight: Double = weightValue / 100.0 // 精度为 0.01
            builder.setWeightKg(weight)


            // 获取用户名称
            val userNameHex = currentUserStr.substring(152, 176)
            val userName = ByteUtil.hexStringToString(userNameHex)

            Logger.i("Dorre 拿到设备端的userName = $userName")
            builder.setUserName(userName)


            val user = builder.build()
            settingModelArray.add(user)
        }

        // 解析玩当前用户的数据串 然后得到其他用户的数据串。截取掉已经解析过的数据串 避免重复解析
        settingtext = reciveStr.substring(176 * total + 130)

        // 递归解析所有用户数据
        parseUserModelsNickname(settingtext, settingModelArray)
        // The print runs once for each level of recursion, so the full list is printed several
        // times for a buffer with several blocks.
        println(settingModelArray)
    }

    /**
     * Same block and recursion scheme as parseUserModelsNickname, but each entry is 76 bytes (152
     * characters) and has no name, so it ends right after the weight.
     */
    fun parseUserModelsShort(reciveStr: String, settingModelArray: MutableList<PPUserModel>) {
        if (reciveStr.length <= 130) return

        // 获取userID
        val userIdHex = reciveStr.substring(0, 128)
        val userID = ByteUtil.hexStringToString(userIdHex)

        // 获取用户总数
        val total: Int = reciveStr.substring(128, 130).toInt(16)

        // 截取除用户ID和用户个数以外的数据
        var settingtext = reciveStr.substring(130)
        for (i in 0 until total) {
            val builder = PPUserModel.Builder()
            builder.setUserID(userID)

            var currentUserStr = "" // 分割后的单个用户数据串
            // 数据长度最少要152个字符 否则数据长度错误不解析
            if (settingtext.length >= 152 * (i + 1)) {
                // 得到当前用户的数据串
                currentUserStr = settingtext.substring(0 + 152 * i, 152 * (i + 1))
            } else {
                return
            }


            val memberIdHex = currentUserStr.substring(0, 128)
            val memberID = ByteUtil.hexStringToString(memberIdHex)
            builder.setMemberId(memberID)

            val PIndex: Int = currentUserStr.substring(128, 130).toInt(16)
            builder.setPIndex(PIndex)

            val age: Int = ByteUtil.hexToTen(currentUserStr.substring(130, 132))
            builder.setAge(age)

            val sex: Int = ByteUtil.hexToTen(currentUserStr.substring(132, 134))
            builder.setSex(UserUtil.getEnumSexType(sex))

            val heightStr: String = currentUserStr.substring(136, 138) + currentUserStr.substring(134, 136) // 620B --> 0B62
            val heightValue: Int = ByteUtil.hexToTen(heightStr) // (高位，低位)
            builder.setHeight(heightValue)

            val isSportModel: Int = ByteUtil.hexToTen(currentUserStr.substring(138, 140))  // 1 开启
            builder.setAthleteMode(isSportModel == 1)

            val weightStrHex: String = currentUserStr.substring(142, 144) + currentUserStr.substring(140, 142) // 2E00 --> 002E --> 0.46kg
            val weightValue: Int = ByteUtil.hexToTen(weightStrHex) // 以 kg 为返回数据格式，通过字符串中整个高低位反转得到
            val weight: Double = weightValue / 100.0 // 精度为 0.01
            builder.setWeightKg(weight)


            val user = builder.build()
            Logger.i("Dorre dorreDealWithMemberIdAndUserId userModel accountId:${user?.userID} uid:${user?.memberID}")
            // The non-null assertion throws if the builder returns null, which stops parsing of
            // the remaining entries.
            settingModelArray.add(user!!)
        }

        // 解析玩当前用户的数据串 然后得到其他用户的数据串。截取掉已经解析过的数据串 避免重复解析
        settingtext = reciveStr.substring(152 * total + 130)

        // 递归解析所有用户数据
        parseUserModelsShort(settingtext, settingModelArray)
    }

    /**
     * Walks the buffer with a single read position instead of recursion: each pass reads a
     * 130-character block header and then total entries of 162 characters, looping until the data
     * left cannot hold another full header or all of a block's entries.
     */
    fun parseUserModelsAvatar(reciveStr: String, settingModelArray: MutableList<PPUserModel>) {
        if (reciveStr.length <= 130) return

        // 162 is the per-entry sum of the offsets used below: 128 + 2 + 2 + 2 + 4 + 2 + 4 + 8 + 2
        // + 8.
        val NICK_NAME_LEN = 162

        val settingtext = reciveStr

        var readLen = 0

        while (true) {
            // 判断当前长度是否已经不足解析用户头部的长度
            if (settingtext.length < 130 + readLen) {
                // A block is read only when all of its entries fit, so a truncated block is
                // dropped whole while the users of earlier blocks are kept.
                break
            }

            // 获取userID
            val userIdHex = settingtext.substring(readLen, 128 + readLen)
            val userID = ByteUtil.hexStringToString(userIdHex)
            readLen += 128

            // 获取用户总数
            val total: Int = settingtext.substring(readLen, readLen + 2).toInt(16)
            readLen += 2

            // 判断当前长度是否满足这个条件 如果不满足退出循环
            if (settingtext.length < readLen + (NICK_NAME_LEN * total)) {
                break
            }

            // A count of zero adds no users but still moves the position past the 130-character
            // header, so the outer loop always moves forward.
            for (i in 0 until total) {
                val builder = PPUserModel.Builder()
                builder.setUserID(userID)

                // 获取memberID
                val memberIdHex = settingtext.substring(0 + readLen, 128 + readLen)
                val memberID = ByteUtil.hexStringToString(memberIdHex)
                builder.setMemberId(memberID)
                readLen += 128

                // pindex
                val PIndex: Int = ByteUtil.hexToTen(settingtext.substring(readLen, readLen + 2))
                builder.setPIndex(PIndex)
                readLen += 2

                // 年龄
                val age: Int = ByteUtil.hexToTen(settingtext.substring(readLen, readLen + 2))
                builder.setAge(age)
                readLen += 2

                // 性别
                val sex: Int = ByteUtil.hexToTen(settingtext.substring(readLen, readLen + 2))
                builder.setSex(UserUtil.getEnumSexType(sex))
                readLen += 2

                // 身高
                val heightHex: String = settingtext.substring(readLen, readLen + 4)
                // The height bytes are swapped in pairs, so "AA00" gives "00AA" = 170.
                val height: Int = ByteUtil.hexToTen(heightHex.chunked(2).reversed().joinToString(""))
                builder.setHeight(height)
                readLen += 4

                // 跳过 1 字节
                readLen += 2

                // 运动员模式
                val isSportModel: Int = 0  // 固定关闭
                builder.setAthleteMode(isSportModel == 1)

                // 体重值
                val weightHex: String = settingtext.substring(readLen, readLen + 4)
                val weight: Int = ByteUtil.hexToTen(weightHex.chunked(2).reversed().joinToString("")) // 以 kg 为返回数据格式，通过字符串中整个高低位反转得到
                builder.setWeightKg(weight / 100.0) // 精度为 0.01
                readLen += 4

                // 跳过 4 字节
                readLen += 8

                // 头像ID
                val userInfoHeaderHex = settingtext.substring(readLen, readLen + 2) // 获取设备用户绑定用户的头像索引
                builder.setDeviceHeaderIndex(ByteUtil.hexToTen(userInfoHeaderHex))
                readLen += 2

                // 昵称crc32
                val nickNameCRC32 = settingtext.substring(readLen, readLen + 8)
                // The checksum is stored as its 8-character hex text and is not decoded.
                builder.setNameCRC32(nickNameCRC32)
                readLen += 8

                val user = builder.build()
                settingModelArray.add(user)
            }
        }
    }



    /**
     * Runs once the user-list frames have been buffered: it picks a layout from the device config,
     * avatar first, then nickname, then the short form, and reports the parsed list.
     */
    override fun handleUserInfoListEnd() {
        var reciveData = ""
        // Unlike processHistoryData, this does not clear the buffer after reading it.
        reciveData += this.historyData.toString()

        val settingModelArray = arrayListOf<PPUserModel>()

        // 先看支不支持头像字库
        var configVo: DeviceConfigVo? = DeviceConfigRepository.getDeviceConfig(deviceModel?.deviceSettingId)
        Logger.i("Dorre reciveUserInfoListEnd ${configVo?.advancedConfig}")
        if (DeviceAdvanceHelper.isDorreSupportAvatar(configVo?.advancedConfig)) {
            Logger.i("Dorre reciveUserInfoListEnd 支持头像和字模")
            // 支持 则用新的解析方法
            parseUserModelsAvatar(reciveData, settingModelArray)
        } else if (DeviceAdvanceHelper.isSupportNickname(configVo?.advancedConfig)) {
            // 再看支不支持昵称
            Logger.i("Dorre reciveUserInfoListEnd 支持昵称")
            parseUserModelsNickname(reciveData, settingModelArray)
        } else {
            Logger.i("Dorre reciveUserInfoListEnd 不支持昵称")
            parseUserModelsShort(reciveData, settingModelArray)
        }
        // The scale manager is notified before the listener gets the list; a parser that stops
        // early still leads to both calls, with whatever users were added.
        getScaleManager()?.notifyUserInfoSynced()
        syncUserListener?.onUsersSynced(settingModelArray)
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so all threads share a single instance built on
         * first access.
         */
        private val instanceLazy = lazy { ScaleHistorySyncer() }

        val singleton: ScaleHistorySyncer by instanceLazy

        /**
         * Gives the same object as singleton.
         */
        val instance: ScaleHistorySyncer get() = singleton
    }
}
