// Stand-in for the vendor scale SDK's command layer of the delegates built on BaseScaleDelegate (Torre itself, Forre
// through ForreDelegate/ForreScaleController, the Korre mode commands) where the tree defines no frame: outside code
// that no registry serves, talking to a device. Each command works on the connected stand-in scale's own state
// (StandInScale: mode, languages, brightness, clock, time format, Wi-Fi networks, users, fingerprints, log, switches,
// stored weighings, versions, weighing) and answers the callback the app handed in on the main looper (ScaleSdkStandIn); an absent or
// disconnected scale, or a value the scale refuses, answers through the callback's failure event.
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.vo.PPFingerprintInfo
import com.norveto.ppscale.vo.PPScaleSendState
import com.norveto.ppscale.vo.PPWifiModel
import java.io.File

object TorreSdkStandIn {

    private fun on(d: BaseScaleDelegate, onScale: (StandInScale) -> Unit, onFailure: () -> Unit) =
        ScaleSdkStandIn.command(d.currentDevice?.deviceMac, onScale, onFailure)

    private fun sent(d: BaseScaleDelegate, callback: SendStateCallback?, onScale: (StandInScale) -> Boolean) =
        on(d, { callback?.onSendState(if (onScale(it)) PPScaleSendState.PP_SEND_SUCCESS else PPScaleSendState.PP_SEND_FAIL) },
            { callback?.onSendState(PPScaleSendState.PP_DEVICE_NO_CONNECT) })

    /** A weighing: the scale's weight, impedance and heart rate, first as it settles, then locked (when it is). */
    fun weigh(d: BaseScaleDelegate) = on(d, { deliver(d, it) }, {})

    /** The delegate's data listener hears each weighing of the scale from now on (StandInScale.weigh). */
    fun listen(d: BaseScaleDelegate) = on(d, { it.weighingListener = { s -> if (ScaleSdkStandIn.connectedScale(s.mac) != null) deliver(d, s) } }, {})

    private fun deliver(d: BaseScaleDelegate, s: StandInScale) {
        val listener = d.dataChangeListener
        if (listener != null && s.weightKg > 0) {
            listener.onDeviceConnected(reading(d, s), d.currentDevice)
            s.ecgSamples?.let { listener.onRawData(1, it) }
            if (s.locked) listener.onDeviceReady(reading(d, s), d.currentDevice)
        }
    }

    private fun reading(d: BaseScaleDelegate, s: StandInScale) = PPBodyBaseModel().apply {
        weight = Math.round(s.weightKg * 100).toInt()
        impedance = s.impedance.toLong()
        heartRate = s.heartRate
        device = d.currentDevice
        user = d.userModel
        unit = DeviceUtils.toUnitType(s.unitCode)
    }

    /** Type 1 sets the scale's mode (answer 1,0; a negative mode is refused: 1,1); any other type reads it. */
    fun modeCommand(d: BaseScaleDelegate, type: Int, mode: Int, callback: ColorModeCallback?) = on(d, { s ->
        if (type != 1) callback?.onBindState(type, s.mode)
        else if (mode < 0) callback?.onBindState(1, 1)
        else { s.mode = mode; callback?.onBindState(1, 0) }
    }, { callback?.onBindFail() })

    fun readBattery(d: BaseScaleDelegate, callback: ColorModeCallback?) =
        on(d, { callback?.onPowerRead(it.batteryPercent) }, { callback?.onBindFail() })

    /** The connected device with the scale's versions and serial number. */
    fun readDeviceInfo(d: BaseScaleDelegate, callback: ColorModeCallback?) = on(d, { s ->
        val device = d.currentDevice
        device?.firmwareVersion = s.firmwareVersion
        device?.hardwareVersion = s.hardwareVersion
        device?.softwareVersion = s.softwareVersion
        device?.serialNumber = s.serialNumber
        device?.modelNumber = s.modelNumber
        callback?.onDeviceInfoRead(device)
    }, { callback?.onBindFail() })

    /**
     * Body-fat (kind 0) and heart-rate (kind 1) switches: value null reads, 0/1 sets (other values are refused;
     * Forre sends 1 for on, Torre 1 for its safe mode, i.e. off). Forre answers with onModeSet(kind, 0 on/ok,
     * 1 off/failed); Torre with onHeartRateSetting for a set or a heart-rate read, onMaternityMode for a body-fat read.
     */
    fun moduleSwitch(d: BaseScaleDelegate, kind: Int, value: Int?, callback: ColorModeCallback?) {
        val answer: (Int) -> Unit = { result ->
            if (d is ForreDelegate) callback?.onModeSet(kind, result)
            else if (value == null && kind == 0) callback?.onMaternityMode(0, result)
            else callback?.onHeartRateSetting(kind, result)
        }
        on(d, { s ->
            if (value == null) answer(if ((if (kind == 0) s.bodyFatSwitch else s.heartRateSwitch) == 1) 0 else 1)
            else if (value !in 0..1) answer(1)
            else {
                val on = if (d is ForreDelegate) value else 1 - value
                if (kind == 0) s.bodyFatSwitch = on else s.heartRateSwitch = on
                answer(0)
            }
        }, { answer(1) })
    }

    /** Reads a setting: 0 the current language (onIntEvent), 1 the scale's language list (onListEvent), 2 brightness (onLightRevised). */
    fun readSetting(d: BaseScaleDelegate, what: Int, callback: DeviceCallback?) = on(d, { s ->
        when (what) {
            0 -> callback?.onIntEvent(s.language)
            1 -> callback?.onListEvent(s.languages.toMutableList())
            else -> callback?.onLightRevised(s.brightness)
        }
    }, { callback?.onLightReviseFail() })

    /** A language the scale has (onMonitorEnabled true); any other is refused (false). */
    fun setLanguage(d: BaseScaleDelegate, language: Int, callback: DeviceCallback?) = on(d, { s ->
        val held = language in s.languages
        if (held) s.language = language
        callback?.onMonitorEnabled(held)
    }, { callback?.onMonitorEnabled(false) })

    /** Brightness 0-100 is held and reported back; other values are refused. */
    fun setLight(d: BaseScaleDelegate, light: Int, callback: DeviceCallback?) = on(d, { s ->
        if (light in 0..100) {
            s.brightness = light
            callback?.onLightReviseSuccess()
            callback?.onLightRevised(light)
        } else callback?.onLightReviseFail()
    }, { callback?.onLightReviseFail() })

    /** Back to the factory state: mode 0, no users, fingerprints or network. */
    fun reset(d: BaseScaleDelegate, callback: DeviceCallback?) = on(d, { s ->
        s.mode = 0
        s.users.clear()
        s.fingerprints.clear()
        s.joinedSsid = null
        callback?.onResetStateSuccess()
        callback?.onDeviceReset()
    }, { callback?.onResetStateFail() })

    /** The networks the scale sees, the joined one (onSsidRead state 0, onConfigWifiState 1) and its Wi-Fi MAC. */
    fun readWifi(d: BaseScaleDelegate, callback: ConfigWifiCallback?) = on(d, { s ->
        callback?.onWifiMacRead(s.wifiMac)
        callback?.onSsidRead(s.joinedSsid, if (s.joinedSsid != null) 0 else 1)
        callback?.onConfigWifiState(if (s.joinedSsid != null) 1 else 0)
        callback?.onWifiList(s.wifiNetworks.keys.map { PPWifiModel().apply { ssid = it } })
    }, { callback?.onConfigState(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_DATA_SEND_SSID_FAIL, "scale not connected") })

    /** Joins a network the scale sees with its password; a wrong password fails at the router. */
    fun configWifi(d: BaseScaleDelegate, ssid: String, password: String, callback: ConfigWifiCallback?) = on(d, { s ->
        if (s.wifiNetworks[ssid] == password) {
            s.joinedSsid = ssid
            callback?.onConfigState(PPConfigStateMenu.CONFIG_STATE_SUCCESS, ssid)
        } else callback?.onConfigState(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_REGIST_ROUTER, ssid)
    }, { callback?.onConfigState(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_DATA_SEND_SSID_FAIL, "scale not connected") })

    /** Adds or replaces a member on the scale (onSyncCompleteLegacy; onSyncEndLegacy when it fails). */
    fun syncUser(d: BaseScaleDelegate, user: PPUserModel, listener: SyncUserListener?) = on(d, { s ->
        s.users.removeAll { it.memberID == user.memberID && it.userID == user.userID }
        s.users.add(user)
        listener?.onSyncCompleteLegacy()
    }, { listener?.onSyncEndLegacy() })

    /** Makes a member on the scale the current one (onSyncCancelled); one not on it is refused (onSyncEnd). */
    fun confirmUser(d: BaseScaleDelegate, user: PPUserModel, listener: SyncUserListener?) = on(d, { s ->
        val held = s.users.firstOrNull { it.memberID == user.memberID }
        if (held != null) {
            d.userModel = held
            listener?.onSyncCancelled()
        } else listener?.onSyncEnd()
    }, { listener?.onSyncEnd() })

    /** Deletes the account's members (or the one member named) from the scale (onUserUpdated; onUserAdded fails). */
    fun deleteUser(d: BaseScaleDelegate, user: PPUserModel, listener: SyncUserListener?) = on(d, { s ->
        s.users.removeAll { it.userID == user.userID && (user.memberID.isNullOrEmpty() || it.memberID == user.memberID) }
        listener?.onUserUpdated(user)
    }, { listener?.onUserAdded(user) })

    /** The accounts that have members on the scale. */
    fun readUserIds(d: BaseScaleDelegate, listener: SyncUserListener?) =
        on(d, { s -> listener?.onUserIdsDeleted(s.users.mapNotNull { it.userID }.distinct()) }, { listener?.onSyncEndLegacy() })

    /** Clears the scale's members and fingerprints. */
    fun clearUsers(d: BaseScaleDelegate, callback: ClearDataInterface?) = on(d, { s ->
        s.users.clear()
        s.fingerprints.clear()
        callback?.onClearSuccess()
    }, { callback?.onClearFail() })

    fun fingerprints(d: BaseScaleDelegate, onResult: (Result<List<PPFingerprintInfo>>) -> Unit) =
        on(d, { onResult(Result.success(it.fingerprints.toList())) },
            { onResult(Result.failure(IllegalStateException("scale not connected"))) })

    /** Fingerprint enrolment starts for a member on the scale (true); one not on it is refused. */
    fun enrolFingerprint(d: BaseScaleDelegate, user: PPUserModel?, function: ((Boolean) -> Unit)?) =
        on(d, { s -> function?.invoke(s.users.any { it.memberID == user?.memberID }) }, { function?.invoke(false) })

    /** Deletes a member's fingerprint (true when it had one). */
    fun deleteFingerprint(d: BaseScaleDelegate, user: PPUserModel?, function: ((Boolean) -> Unit)?) =
        on(d, { s -> function?.invoke(s.fingerprints.removeAll { it.memberID == user?.memberID }) }, { function?.invoke(false) })

    /** A command the scale takes without a value to keep (start of a collection, baby step, stop). */
    fun accept(d: BaseScaleDelegate, callback: SendStateCallback?) = sent(d, callback) { true }

    /** Time format (0 24 h, 1 12 h, other values are refused); Forre's syncTime24 sends the device's time type here too. */
    fun setTimeFormat(d: BaseScaleDelegate, format: Int, callback: SendStateCallback?) =
        sent(d, callback) { s -> (format in 0..1).also { if (it) s.timeFormat = format } }

    /** Sets the scale's clock (the time frame is not in the tree). */
    fun setClock(d: BaseScaleDelegate, time: Long, callback: SendStateCallback?) = sent(d, callback) { s -> s.clockMillis = time; true }

    fun setUnit(d: BaseScaleDelegate, unit: PPUnitType, callback: SendStateCallback?) =
        sent(d, callback) { s -> s.unitCode = unit.type; true }

    /** Hands over and drops the stored weighings of a member (memberID) or, with null, of guests. */
    fun history(d: BaseScaleDelegate, memberID: String?, callback: HistoryCallback?) = on(d, { s ->
        val records = s.history.filter { it.user?.memberID == memberID }
        s.history.removeAll(records)
        records.forEach { callback?.monitorHistoryData(it, it.dateStr) }
        callback?.monitorHistoryEnd(d.currentDevice)
    }, { callback?.monitorHistoryFail() })

    /** A firmware update over BLE (ScaleSdkStandIn.dfu). */
    fun dfu(d: BaseScaleDelegate, path: String?, version: String?, callback: DfuCallback?) =
        ScaleSdkStandIn.dfu(d.currentDevice?.deviceMac, path, version, callback)

    /** A Wi-Fi OTA (ScaleSdkStandIn.userOta): start, progress, complete; onError(0) when the scale cannot take it. */
    fun userOta(d: BaseScaleDelegate, listener: OtaStateListener?) = ScaleSdkStandIn.userOta(d.currentDevice?.deviceMac,
        { listener?.onStart() }, { listener?.onError(0) }, { listener?.onProgress(it) }, { listener?.onComplete() })

    /** The scale's log text, written to a file under logFilePath; an empty log fails (no URL). */
    fun syncLog(d: BaseScaleDelegate, logFilePath: String, callback: DeviceLogCallback?) = on(d, { s ->
        callback?.onLogStart()
        if (s.deviceLog.isEmpty()) callback?.onLogUrl(null)
        else {
            val file = File(logFilePath, s.mac.replace(":", "") + ".log")
            file.parentFile?.mkdirs()
            file.writeText(s.deviceLog)
            callback?.onLogProgress(100)
            callback?.onLogUrl(file.absolutePath)
        }
    }, { callback?.onLogUrl(null) })
}
