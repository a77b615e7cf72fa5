/*
 * Handles a scale's scan adverts in one direction and broadcasts phone-side user data in the
 * other. Incoming advert hex text is length-checked, a fixed 22-character window after the MAC
 * start byte is cut out, validated and handed to the ScaleDataManager instance with the device
 * model, all on the connector's executor. Outgoing, startAdvertising builds a hex payload from
 * part of the device MAC, the unit, an XOR check byte and the user's profile, then starts the SDK
 * advertiser. onClear and stopAdvertising end that broadcast.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.util.UnitUtil

class BleScanner : BaseScaleConnector() {

    override fun onSearchResult(advertData:String?) {
        // Parsing runs only when an executor exists; a null executor, null advert or null device
        // model drops the result without any log.
        val executor = executor()
        if (executor != null) {
            executor.execute {
                if (advertData!== null){
                    val model = deviceModel()
                    if (model != null){
                        // advLength counts bytes while advertData is hex text with two characters
                        // per byte, so advLength 20 needs at least 40 characters.
                        if (advertData.length >= model.advLength * 2){

                            //从 mac 地址起始字节的下一个字节开始截取（每字节占 2 个十六进制字符）
                            val startPosition : Int = ((deviceModel()?.macAddressStart ?: 7) + 1) * 2
                            //截取 11 个字节
                            val validLength = 10 + 6 * 2

                            // With macAddressStart 7, which is also the fallback when
                            // deviceModel() returns null, the window starts at (7+1)*2 = 16 and
                            // spans 22 characters, so the advert must be at least 38 characters
                            // long.
                            if (startPosition + validLength <= advertData.length) {
                                val subString = advertData.substring(startPosition, startPosition + validLength)

                                val manager = ScaleDataManager.factory.get()
                                // Only a window that isValidData accepts, with a manager instance
                                // present, reaches receiveData; any other window is logged
                                // together with the full advert.
                                if (manager != null && ScaleDataManager.isValidData(subString)){

                                    ScaleDataManager.factory.get()?.receiveData(subString, deviceModel()!!)
                                }else{
                                    Logger.e("onSearchResponse sign is error data:${advertData}")

                                }
                            } else {

                                Logger.e(getLogTag() + " onSearchResponse len error data:"+advertData + " startPosition:"+startPosition)
                            }


                        }else{
                            Logger.e(getLogTag() + " onSearchResponse len error data:${advertData} advLength:${model.advLength}")

                        }

                    }
                }

            }
        }
    }

    /**
     * The broadcast is stopped after the base class has run its own clear step.
     */
    override fun onClear(){
        super.onClear()
        stopAdvertising()
    }
    /**
     * If the factory yields no manager or the manager has no parser, the listener is dropped
     * silently.
     */
    fun setCallback(listener: ScaleDataChangeListener){
         ScaleDataManager.factory.get()?.parser?.callback=listener
    }


    fun startAdvertising(userUnit: PPUnitType, //用户单位

                         user: PPUserModel, //用户信息

                         device: PPDeviceModel? //设备信息

                        ) {
        getController(null, null).bleManager

        var sendMessage = ""
        // Without a device the payload stays empty. Otherwise it holds the last four MAC octets, a
        // fixed 37, the unit value twice, an XOR byte over those, then the user fields.
        if (device == null) {
            sendMessage = ""
        } else {

            val message = StringBuilder()

            val macAndUnit = StringBuilder()

            val macList = device.getDeviceMac().split(":")

            // Indices 2 to 5 are the last four octets of a six-part colon-separated address; an
            // address with fewer parts throws here.
            macAndUnit.append(macList[2])
            macAndUnit.append(macList[3])
            macAndUnit.append(macList[4])
            macAndUnit.append(macList[5])
            macAndUnit.append("37")

            val unitValue = UnitUtil.getUnitInt(userUnit, device.getDeviceName())
            macAndUnit.append(ByteUtil.decimal2Hex(unitValue))
            macAndUnit.append(ByteUtil.decimal2Hex(unitValue))

            //异或校验
            val xorValue = ByteUtil.byteToString(byteArrayOf(ByteUtil.getXorValue(ByteUtil.stringToBytes(macAndUnit.toString()))))
            // The XOR of all macAndUnit bytes is appended after them as a check byte.
            Logger.d("sendAdvertisingData data: " + macAndUnit + xorValue)
            message.append(macAndUnit)
            message.append(xorValue)

            val userPart = StringBuilder()

            // Weight is scaled to hundredths with rounding, so 60.456 kg gives
            // (60.461*100).toInt() = 6046. It then passes through ByteUtil's hex, padding and
            // little-endian helpers.
            val weightAdv = ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(((user.weightKg + 0.005) * 100).toInt()), 4))


            // The append order here (athlete flag, sex, age, height, weight) fixes the layout of
            // the user section.
            userPart.append(if (user.isAthleteMode) "02" else "00") //运动员模式
            userPart.append(if (user.sex === PPUserGender.PPUserGenderFemale) "00" else "01") //是否男,1:男
            userPart.append(ByteUtil.decimal2Hex(user.age))//年龄
            userPart.append(ByteUtil.decimal2Hex(user.userHeight))

            userPart.append(weightAdv) //体重


            message.append(userPart)
            Logger.d("sendAdvertisingData : " + message)

            sendMessage = message.toString()
        }

        val data = ByteUtil.stringToBytes(sendMessage)

        // ble
        val advertiser = ScaleSdkSettings.Defaults.getAdvertiser()
        Logger.d("ppScale_ startAdvertising sendMessage--------- " + ByteUtil.byteToString(data))
        advertiser.startAdvertising(null, null, "Phone", true, data, 0, 0, null)

    }

    fun stopAdvertising() {
        getController(null, null).bleManager

        // ble
        val advertiser = ScaleSdkSettings.Defaults.getAdvertiser()
        advertiser.stopAdvertising(null)
    }
}
