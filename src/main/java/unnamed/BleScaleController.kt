/*
 * Drives a connected scale over BLE. A connect response with code 0 hands the GATT profile to
 * ProfileUtils.parseProfile together with this controller, and any other code reports
 * PPBleWorkStateConnectFailed. The service and characteristic recorded by onWritable feed
 * getDeviceController in every send method, so commands reach the right characteristic only after
 * onWritable has run. Notified bytes are turned into a string on the executor and passed to the
 * parser held by ScaleDataManager, together with the current userModel and deviceModel, and
 * listeners are stored on that shared parser rather than here.
 */
package unnamed

import com.dornenex.bluetooth.library.model.BleGattCharacter
import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.business.state.PPBleWorkState
import com.norveto.ppscale.util.ByteUtil
import java.util.UUID

class BleScaleController : BaseScaleConnector(), BleCallback {

    /**
     * Write target service, set by onWritable and null until then.
     */
    var serviceUUID:UUID?= null

    var characteristicUUID: UUID?=null

    /**
     * Holds the service passed to onCharacteristicsDiscovered, which is separate from the write
     * service above.
     */
    var responseUUID: UUID? = null

    var characteristics: List<BleGattCharacter>? = null

    /**
     * Passed to the parser with every notification and changed only through setUserModelValue.
     */
    var userModel: PPUserModel? = null
        private set

    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        Logger.e(logTag + " connect device onResponse code:" + code + " deviceMac" + deviceModel?.deviceMac)
        // Only code 0 counts as success, and only then is the profile parsed.
        if(code==0) {
            ProfileUtils.parseProfile(profile, this)
        }else {
            stateListener?.onStateChange(PPBleWorkState.PPBleWorkStateConnectFailed,deviceModel)
        }
    }

    override fun onNotifyReady(service: UUID?, character: UUID?) {

    }

    override fun onWritable(service: UUID?, character: UUID?) {
        Logger.d("targetWrite serviceUUID: $service uuid: $character")
        serviceUUID = service
        characteristicUUID = character
        stateListener?.let { it.onStateChange(PPBleWorkState.PPBleWorkStateWritable,deviceModel) }
    }

    override fun onCharacteristicsDiscovered(
        service: UUID?,
        characteristics: List<BleGattCharacter>?
    ) {
        responseUUID = service
        this.characteristics = characteristics
    }

    override fun enableNotify(service: UUID?, character: UUID?){
        Logger.d("targetResponse serviceUUID: $service uuid: $character")
        // Subscribes with responseCallback, so incoming packets arrive in onNotify; if
        // ScaleSdkSettings has no client, nothing is subscribed.
        ScaleSdkSettings.getBleClient()?.notify(deviceModel?.deviceMac, service, character, responseCallback)
    }

    override fun onDefaultNotify(targetService: UUID?, targetCharter: UUID?) {
        super.onDefaultNotify(targetService, targetCharter)
    }

    override fun onDefaultResponse(targetService: UUID?, targetCharter: UUID?) {
        super.onDefaultResponse(targetService, targetCharter)
    }

    private val responseCallback = object :BleNotifyCallback {
        override fun onResponse(status: Int) {
            Logger.d("bleNotifyResponse code: $status")
        }

        override fun onNotify(
            service: UUID,
            character: UUID,
            value: ByteArray
        ) {

            // Parsing runs as a task on executor, and if executor is null the packet is dropped.
            executor?.execute {
                val binary = ByteUtil.byteToString(value)
                // userModel is read when the task runs, so setUserModelValue should be called
                // before measurements arrive.
                ScaleDataManager.factory.getInstance()?.parser?.processData(binary,userModel,deviceModel)
            }
        }

    }



    /// Set parameters for business data processing
    /// @param userModel: User Profile
    fun setUserModelValue(userModel: PPUserModel?) {
        this.userModel = userModel
    }

    fun sendF201(rn: SendStateCallback?){
        // Writes the fixed command string F201, converted by ByteUtil.stringToBytes, to the write
        // characteristic.
        getDeviceController(serviceUUID,characteristicUUID).characterWriter.write(ByteUtil.stringToBytes("F201"),rn)
    }

    fun requestHistoryData(historyDataInterface: HistoryCallback) {
        // With no deviceModel, nothing is sent and nothing is logged.
        deviceModel?.let {
            // The bitwise AND keeps only the history bit. For example, with a flag value of 4, a
            // deviceFuncType of 6 gives 6 and 4 = 4, so history is requested, while 2 gives 0 and
            // an error is logged.
            if ((it.deviceFuncType and PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.type) == PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.type) {
                // The history listener is set on the parser before F200 is written, so replies
                // have a listener to reach.
                ScaleDataManager.factory.getInstance()?.parser?.historyDataListener = historyDataInterface
                getDeviceController(serviceUUID,characteristicUUID).characterWriter.write(ByteUtil.stringToBytes("F200"),null)
            } else {
                Logger.e("The device does not support history data")
            }
        }
    }

    fun supportsHistory(deviceModel:PPDeviceModel?): Boolean {
        // Uses the same bit test as requestHistoryData, applied to the passed model, and a null
        // model gives false.
        return deviceModel?.let {(it.deviceFuncType and PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.type) == PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.type }?:false
    }

    fun setDataChangeListener(dataChangeListener: ScaleDataChangeListener) {
        ScaleDataManager.factory.getInstance()?.parser?.dataChangeListener = dataChangeListener
    }

    /**
     * Send an instruction
     * @param sendStateCallback Instruction sending status callback
     */
    fun sendCommand(sendStateCallback: SendStateCallback?){
        getDeviceController(serviceUUID, characteristicUUID).sendCommand(sendStateCallback)
    }

    fun syncUnit(userUnit:PPUnitType,userModel:PPUserModel,sendStateCallback: SendStateCallback?) {
        Logger.d(logTag+" syncUnit:" + userUnit)
        // The packet is built by ProtocolPacketBuilder from the user model and unit, then written
        // with the callback.
        getDeviceController(serviceUUID, characteristicUUID).writeData(ProtocolPacketBuilder.buildSyncUnitData(userModel, userUnit), sendStateCallback)
    }
}
