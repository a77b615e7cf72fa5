/*
 * Drives a BLE scale connection through three characteristics and hands each notification to the
 * ScaleProtocolHandler singleton. Each sendTarget method returns early when no device or client is
 * set. Otherwise it stores the service and characteristic UUIDs in inherited fields and subscribes
 * to notifications. The F2 subscription response starts authentication, or an MTU request for
 * devices that skip authentication; bleListener then either requests the MTU or disconnects. F1
 * also reads the device's calculation version, and F3 first installs a zeroed body model as
 * synchronizeBabyModel.
 */
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.util.ByteUtil
import java.util.UUID

class ForreDelegate : BaseScaleDelegate() {
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block runs
     * before bleListener is assigned and code reached from here must not use getListener().
     */
    init {
        Logger.e("devlog_ ForreDelegate")
        initDeviceHelper()
    }

    /**
     * Receives authentication results once sendTargetF2 registers it with AuthManager. Success
     * leads to the same MTU request that devices without authentication get straight away.
     */
    private val bleListener: PermissionCallback = object : PermissionCallback {
        override fun onAuthStateChanged(success: Boolean) {}
        
        override fun onAuthResult(success: Boolean) {
            if (success) {
                Logger.d("鉴权成功")
                Logger.d("requestMtu 开始请求mtu")
                bleClient?.requestMtu(
                    currentDevice?.deviceMac,
                    BleConstants.mtuUuid,
                    mtuCallback
                )
            } else {
                // A failed authentication drops the connection instead of requesting the MTU.
                disconnect()
            }
        }
        
        override fun onAuthEnd() {
            sendData(AuthStep.StateKind.AUTH_END, null)
        }
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent callers of getInstance() share
         * one instance.
         */
        private val lazyInstance = lazy { ForreDelegate() }
        fun getInstance() = lazyInstance.value

        fun getBaseDelegate(): BaseScaleDelegate = getInstance()
    }

    override fun initDeviceHelper() {
        Logger.e("devlog_ Forre initDeviceHelper")
        deviceHelper = ScaleProtocolHandler.getInstance()
    }

    override fun sendTargetF2(serviceUuid: UUID?, characteristicUuid: UUID?, writeType: Int) {
        // When either guard returns, serviceUuid and characteristicF2 keep their previous values
        // and no subscription is made.
        currentDevice?: run {
            Logger.e("Forre targetF2 currentDevice is null")
            return
        }
        bleClient?: run {
            Logger.e("Forre targetF2 bleClient is null")
            return
        }

        // serviceUuid is shared by all three sendTarget methods, so the most recent call decides
        // its value.
        this.serviceUuid = serviceUuid
        characteristicF2 = characteristicUuid
        bleClient?.enableNotify(
            currentDevice?.deviceMac,
            serviceUuid,
            characteristicF2,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Forre targetF2 onResponse  code = $code")
                    // This runs for any response code once the F2 subscription is acknowledged, so
                    // authentication or the MTU request begins only after F2 notifications are
                    // enabled.
                    if (currentDevice?.needAuth == true) {
                        // The callback and MAC are set before AuthHelper.prepareAuth() so the result is
                        // routed to bleListener for this device.
                        AuthManager.getInstance().setPermissionCallback(getListener())
                        Logger.d("开始鉴权")
                        AuthInfoHolder.authDevice.deviceMac = currentDevice?.deviceMac
                        AuthHelper.prepareAuth()
                        // AUTH_START is reported after prepareAuth(); the matching AUTH_END comes
                        // from bleListener.onAuthEnd().
                        sendData(AuthStep.StateKind.AUTH_START, null)
                    } else {
                        Logger.d("Forre requestMtu 开始请求mtu")
                        bleClient?.requestMtu(
                            currentDevice?.deviceMac?:null,
                            BleConstants.mtuUuid,
                            mtuCallback
                        )
                    }
                }

                override fun onNotify(
                    uuid: UUID,
                    uuid1: UUID,
                    bytes: ByteArray
                ) {
                    // The timestamp is updated for every notification, ACK or data, before it is
                    // parsed.
                    BleConstants.lastNotifyTime = System.currentTimeMillis()
                    // DFU transfer ACK frame sent by the device
                    if ((bytes[0].toInt() and 0xB) == 0xB) {
                        // The mask test passes whenever bits 0, 1 and 3 of the first byte are set,
                        // e.g. 0x0B or 0x4F, whatever the other bits are. Those frames go to
                        // parseDfuAck as raw bytes, while all others are converted to a string for
                        // parseData.
                        Logger.d("Forre targetF2 onNotify2  mac = ${currentDevice?.deviceMac} DFU数据传输ACK[设备 ->APP]")
                        ScaleProtocolHandler.getInstance().parseDfuAck(bytes, currentDevice, characteristicF2)
                    } else {
                        var valueStr = ByteUtil.byteToString(bytes)
                        ScaleProtocolHandler.getInstance().parseData(valueStr!!, currentDevice, characteristicF2!!)
                    }
                }
            }
        )
    }

    override fun sendTargetF1(serviceUuid: UUID?, characteristicUuid: UUID?, writeType: Int) {
        currentDevice?: run {
            Logger.e("Forre targetF1 currentDevice is null")
            return
        }
        bleClient?: run {
            Logger.e("Forre targetF1 bleClient is null")
            return
        }
        this.serviceUuid = serviceUuid
        characteristicF1 = characteristicUuid
        bleClient?.enableNotify(
            currentDevice?.deviceMac,
            serviceUuid,
            characteristicF1,
            object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("Forre targetF1 onResponse  code = $code")
                }

                override fun onNotify(
                    uuid: UUID,
                    uuid1: UUID,
                    bytes: ByteArray
                ) {
                    val valueStr = ByteUtil.byteToString(bytes)
                    Logger.d("Forre targetF1 onNotify1  mac = ${currentDevice?.deviceMac} value = $valueStr")
                    ScaleProtocolHandler.getInstance().parseData(valueStr!!, currentDevice, characteristicF1!!)
                }
            }
        )

        // 获取设备的计算协议版本号
        bleClient?.readCharacteristic(
            currentDevice?.deviceMac?:null,
            serviceUuid,
            characteristicF1
        ) { i, bytes ->
            if (currentDevice != null) {
                // byteToString first turns the read bytes into text, then hexStringToString
                // converts that hex text into the version string stored on the current device.
                var version = ByteUtil.byteToString(bytes)
                Logger.d("Forre 计算版本号 = $version")
                version = ByteUtil.hexStringToString(version)
                Logger.d("Forre 计算版本号Str = $version")
                currentDevice?.calculateVersion = version
            }
        }
    }

    override fun sendTargetF3(serviceUuid: UUID?, characteristicUuid: UUID?, writeType: Int) {
        currentDevice?: run {
            Logger.e("Forre targetF3 currentDevice is null")
            return
        }
        bleClient?: run {
            Logger.e("Forre targetF3 bleClient is null")
            return
        }
        this.serviceUuid = serviceUuid
        characteristicF3 = characteristicUuid
        // A model with zero weight and impedance and a unit of kilograms is stored as
        // synchronizeBabyModel before the F3 subscription starts.
        val bodyBaseModel = PPBodyBaseModel()
        bodyBaseModel.device = currentDevice
        bodyBaseModel.user = userModel
        bodyBaseModel.impedance = 0L
        bodyBaseModel.impedance100EnCode = 0L
        bodyBaseModel.weight = 0
        bodyBaseModel.unit = PPUnitType.Unit_KG
        synchronizeBabyModel = bodyBaseModel

        // Unlike F1 and F2, F3 subscribes through the inherited subscribeNotify, which also
        // receives writeType.
        subscribeNotify(
            currentDevice?.deviceMac?:null,
            serviceUuid,
            characteristicF3,
            writeType,
            object : BleNotifyCallback{
            override fun onResponse(code: Int) {
                Logger.d("Forre targetF3 onResponse  code = $code")
            }

            override fun onNotify(
                uuid: UUID,
                uuid1: UUID,
                bytes: ByteArray
            ) {
                Logger.d("Forre targetF3 onNotify  mac = ${currentDevice?.deviceMac} value = ${ByteUtil.byteToString(bytes)}")
                ScaleProtocolHandler.getInstance().parseData(
                    ByteUtil.byteToString(bytes)!!,
                    currentDevice,
                    characteristicF3!!
                )
            }
        })
    }

    /**
     * Returns the same bleListener instance each time; sendTargetF2 registers it with AuthManager
     * before authentication starts.
     */
    fun getListener(): PermissionCallback {
        return bleListener
    }
}
