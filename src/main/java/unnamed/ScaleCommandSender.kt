/*
 * Process-wide singleton that sends byte commands to a connected scale over BLE. The setters store
 * the device and UUIDs in the shared BleCommandSender, and the send paths read them from there, so
 * they need to be set before sending. Message lists go either straight to ScaleBleClient or into a
 * coroutine on its shared dispatcher, while single byte arrays go through the connection. Both
 * message-list paths report PP_DEVICE_NO_CONNECT to the callback when no device is connected.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbluetoothkit.obf.SendMessageCoroutine
import com.dornenex.ppbluetoothkit.obf.SendMessageRetryCoroutine
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.vo.PPScaleSendState
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class ScaleCommandSender{
    val connection = BleCommandSender()

    fun setCharacteristicUuid(characteristicUUID: UUID) {
        connection.characteristicUuid = characteristicUUID
    }
    fun setServiceUuid(serviceUUID: UUID) {
        connection.serviceUuid = serviceUUID
    }
    /**
     * Writes the same field as setServiceUuid, so whichever of the two is called last wins.
     */
    fun setPrimaryServiceUuid(primaryServiceUUID: UUID) {
        connection.serviceUuid = primaryServiceUUID
    }
    fun setDeviceModel(deviceModel: PPDeviceModel) {
        connection.deviceModel = deviceModel
    }

    fun sendMessage(messages: List<ByteArray>, sendCallback: SendStateCallback?) {
        if (connection.isConnected()) {
            ScaleBleClient.sendMessage(
                connection.deviceModel.deviceMac,
                connection.serviceUuid,
                connection.characteristicUuid,
                messages,
                sendCallback
            )
        } else {
            Logger.e("sendMessage fail because ble not connected ")
            if (sendCallback != null) {
                sendCallback.onSendState(PPScaleSendState.PP_DEVICE_NO_CONNECT)
            }
        }
    }

    fun sendSyncTimeData(sendCallback: SendStateCallback?) {
        // SimpleDateFormat uses the device's default time zone here, so the fields are local time
        // whatever the variable is called.
        val utcTime = SimpleDateFormat("yyyy/MM/dd/HH/mm/ss").format(Date())
        Logger.d("发送时间 sendSyncTimeData2AdoreScale : utctime = $utcTime")
        // 以 F1 开头，依次拼接年月日时分秒的十六进制
        var hexString = "F1"
        for (part in utcTime.split("/")) {
            hexString += ByteUtil.decimal2Hex(part.toInt())
        }
        val bytes = ByteUtil.stringToBytes(hexString)
        // The send is posted to the connection's handler to run 300 ms later, so this method
        // returns before anything is sent.
        connection.handler.postDelayed({ connection.sendBytes(bytes, sendCallback) }, 300L)
    }

    companion object{
        @Volatile
        private var INSTANCE: ScaleCommandSender? = null
        fun getInstance(): ScaleCommandSender {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock keeps two threads from each creating one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ScaleCommandSender().also { INSTANCE = it }
            }
        }
    }

    fun setBleLogListener(bleLogListener: BleLogListener?) {
        // Sets the listener on the shared ScaleBleClient, so it applies to every send made through
        // that client.
        ScaleBleClient.bleLogListener = bleLogListener
    }

    fun sendMessageWithRecovery(messages: List<ByteArray>, sendCallback: SendStateCallback?){
        if (connection.isConnected()){
            val deviceMac = connection.deviceModel.deviceMac
            val primaryServiceUUID = connection.serviceUuid
            val characteristicUUID = connection.characteristicUuid

            try {
                // The coroutine takes the messages before the characteristic UUID, unlike the
                // argument order of ScaleBleClient.sendMessage.
                ScaleBleClient.scope.launch(
                    ScaleBleClient.dispatcher,
                    block = SendMessageCoroutine(deviceMac,primaryServiceUUID,messages,characteristicUUID,sendCallback)
                )
            } catch (e: Exception){
                Logger.e("singleThreadContext is Exception And recreate new newSingleThreadContext")
                // 重建单线程上下文后重试
                ScaleBleClient.dispatcher = newSingleThreadContext("SingleThread")
                ScaleBleClient.scope.launch(
                    ScaleBleClient.dispatcher,
                    block = SendMessageRetryCoroutine(deviceMac,primaryServiceUUID,messages,characteristicUUID,sendCallback)
                )
            }

        }else{
            Logger.e("sendMessage fail because ble not connected ")
            // 连接不上 发送失败
            if (sendCallback!=null) {
                sendCallback.onSendState(PPScaleSendState.PP_DEVICE_NO_CONNECT)
            }
        }
    }

    /**
     * Unlike the message-list paths, this one does no connection check and passes the bytes
     * straight to the connection.
     */
    fun sendBytes(sendBytes : ByteArray, sendCallback: SendStateCallback?) {
        connection.sendBytes(sendBytes, sendCallback)
    }


}
