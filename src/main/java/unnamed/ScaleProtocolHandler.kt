/*
 * Decodes hex-string frames from a scale. Synced history is split into fixed-size records for one
 * member. Two RGB light replies are handled here, and all other frames go to DeviceDataHandler.
 * One shared instance is reached through getInstance or get, and it uses ForreDelegate as its
 * scale manager.
 */
package unnamed

import android.text.TextUtils

import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.util.ByteUtil

class ScaleProtocolHandler : DeviceDataHandler() {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create a single
         * instance.
         */
        private val lazyInstance: ScaleProtocolHandler by lazy { ScaleProtocolHandler() }

        fun getInstance(): ScaleProtocolHandler = lazyInstance

        fun get(): ScaleProtocolHandler = lazyInstance
    }
    var logPrefix: String = "Forre "

    /**
     * Safe cast: returns null if the delegate instance is not a ForreDelegate.
     */
    override fun getScaleManager(): ForreDelegate? = ForreDelegate.getInstance() as? ForreDelegate

    fun startMeasure(callback: SendStateCallback?) {
        Logger.e("$logPrefix startMeasure 启动测量")
    }

    override fun syncHistory(historyData: String) {
        if (!TextUtils.isEmpty(historyData)) {

            // Eight-electrode models store 96 hex characters (48 bytes) per record, and other
            // models use 40 (20 bytes).
            if (DeviceConfigRepository.isEightElectrodeType(this.deviceModel?.deviceCalcuteType?.type)) {
                Logger.d("$logPrefix syncHistory item historyData = $historyData")

                // The first end characters are the member id in hex. historyData must be at least
                // that long, or substring throws.
                val end = ScaleProtocolCodec2.userByteLength * 2
                val historyDataLength = historyData.length - end
                val memberIdHex = historyData.substring(0, end)
                Logger.d("$logPrefix syncHistory item memberIdHex = $memberIdHex")
                val memberId = ByteUtil.hexStringToString(memberIdHex)
                Logger.d("$logPrefix syncHistory item memberId = $memberId")
                // Integer division drops a trailing partial record: with 200 characters after the
                // prefix, 200 / 96 = 2 records and the last 8 characters are ignored.
                val len = historyDataLength / 96
                if (len > 0) {
                    for (i in 0..<len) {
                        val ret = historyData.substring(i * 96 + end, i * 96 + end + 96)
                        parseHistoryItem(memberId, ret)
                    }
                }

            } else {
                Logger.d("$logPrefix syncHistory item historyData = $historyData")

                val end = ScaleProtocolCodec2.userByteLength * 2
                val historyDataLength = historyData.length - end
                val memberIdHex = historyData.substring(0, end)
                Logger.d("$logPrefix syncHistory item memberIdHex = $memberIdHex")
                val memberId = ByteUtil.hexStringToString(memberIdHex)
                Logger.d("$logPrefix syncHistory item memberId = $memberId")
                val len = historyDataLength / 40
                if (len > 0) {
                    for (i in 0..<len) {
                        val ret = historyData.substring(i * 40 + end, i * 40 + end + 40)
                        parseHistoryItem(memberId, ret)
                    }
                }
            }
        } else {
            Logger.e("$logPrefix syncHistory item historyData is null")
        }
    }

    override fun handleReceivedData(reciveData: String) {
        // Frames are hex text, so two characters make one byte, and the first byte selects the
        // command.
        val head = reciveData.substring(0, 2)
        if(head == "39") {
            var isFailed = false
            val rgb = reciveData.substring(4, 6)
            // Status 01 reports state 1 to the callback, while 00 and any other value report 0.
            if(rgb == "00") {
                Logger.d("$logPrefix rgbBack 设置RGB显示模式：设置成功")
            } else if(rgb == "01"){
                isFailed = true
                Logger.d("$logPrefix rgbBack 设置RGB显示模式：设置失败")
            } else {
                Logger.d("$logPrefix rgbBack 设置RGB显示模式：获取成功")
            }
            colorModeCallback?.onRgbSetState(if (isFailed) 1 else 0)
        } else if(head == "45"){
            // The two one-byte tags are parsed from hex, so "0A" gives 10. The three six-character
            // colour fields are passed on as raw hex, so this frame needs at least 26 characters.
            val tag1Ret = reciveData.substring(4, 6).toInt(16)
            val tag2Ret = reciveData.substring(6, 8).toInt(16)
            val cacbLeft = reciveData.substring(8, 14)
            val cacbRight = reciveData.substring(14, 20)
            val cacbFoot = reciveData.substring(20, 26)
            colorModeCallback?.onRgbModeRead(tag1Ret,tag2Ret, cacbLeft, cacbRight, cacbFoot)
        } else {
            super.handleReceivedData(reciveData)
        }
    }
}
