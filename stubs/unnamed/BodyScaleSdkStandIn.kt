// Stand-in for the command layer of the vendor's scale SDK for the Borre and Dorre body scales (the requests of
// BorreScaleController and DorreBusiness whose frames the tree does not define) and for the Wi-Fi setup, network list,
// device log, device information, switches, unit, settings, stored weighings and DFU server of the V4 Wi-Fi scales (IceScaleDelegate):
// outside code that no registry serves, talking to a device. Each request runs on the connected stand-in scale's own
// state (StandInScale: mode, users, history, Wi-Fi networks, log, versions, switches, brightness, language, server
// domain) and answers the callback the app handed in on the main looper (ScaleSdkStandIn); a scale that is absent or
// not connected, or a value it refuses, answers through that callback's failure event.
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.business.ble.configWifi.PPConfigWifiAppleStateMenu
import com.norveto.ppscale.vo.PPScaleSendState
import com.norveto.ppscale.vo.PPWifiModel
import java.io.File

object BodyScaleSdkStandIn {

    private fun run(mac: String?, onScale: (StandInScale) -> Unit, onFailure: () -> Unit) =
        ScaleSdkStandIn.command(mac, onScale, onFailure)

    private fun sent(mac: String?, callback: SendStateCallback?, onScale: (StandInScale) -> Boolean = { true }) =
        run(mac, { val held = onScale(it); callback?.onSendState(if (held) PPScaleSendState.PP_SEND_SUCCESS else PPScaleSendState.PP_SEND_FAIL) },
            { callback?.onSendState(PPScaleSendState.PP_DEVICE_NO_CONNECT) })

    /** Type 2 reads the scale's bind mode (0 as from the factory); type 1 writes it (state 0: held). */
    fun setModeSwitch(mac: String?, type: Int, mode: Int, callback: ColorModeCallback?) = run(mac, {
        when (type) {
            1 -> if (mode in 0..1) { it.mode = mode; callback?.onBindState(1, 0) } else callback?.onBindState(1, 1)
            2 -> callback?.onBindState(2, it.mode)
            else -> callback?.onBindFail()
        }
    }, { callback?.onBindFail() })

    /**
     * The scale reports its mode (2: bind mode, 1 bound) and its Wi-Fi MAC to the mode callback registered while
     * connected; an absent scale reports no Wi-Fi MAC ("").
     */
    fun reportMode(mac: String?, callback: ConfigWifiCallback?) = run(mac, {
        callback?.onModeResult(2, it.mode)
        callback?.onWifiMacRead(it.wifiMac)
    }, { callback?.onWifiMacRead("") })

    /** Body-fat switch of the scale, read (state 0: body fat on), reported as the maternity mode and as the module switch. */
    fun readBodyFatSwitch(mac: String?, callback: ColorModeCallback?) = run(mac, {
        val state = if (it.bodyFatSwitch == 1) 0 else 1
        callback?.onMaternityMode(0, state)
        callback?.onHeartRateSetting(0, state)
    }, { callback?.onMaternityMode(0, 1); callback?.onHeartRateSetting(0, 1) })

    /** Heart-rate switch of the scale, read (state 0: on). */
    fun readHeartRateSwitch(mac: String?, callback: ColorModeCallback?) =
        run(mac, { callback?.onHeartRateSetting(1, if (it.heartRateSwitch == 1) 0 else 1) }, { callback?.onHeartRateSetting(1, 1) })

    /** Sets the maternity (safe) mode, mode 1 on: the body-fat switch is its inverse. State 0 held, 1 refused. */
    fun setBodyFatSwitch(mac: String?, mode: Int, callback: ColorModeCallback?) = run(mac, {
        if (mode in 0..1) { it.bodyFatSwitch = 1 - mode; callback?.onHeartRateSetting(0, 0) } else callback?.onHeartRateSetting(0, 1)
    }, { callback?.onHeartRateSetting(0, 1) })

    /** Sets the heart-rate switch, mode 0 on and 1 off (as it is read): state 0 held, 1 refused. */
    fun setHeartRateSwitch(mac: String?, mode: Int, callback: ColorModeCallback?) = run(mac, {
        if (mode in 0..1) { it.heartRateSwitch = 1 - mode; callback?.onHeartRateSetting(1, 0) } else callback?.onHeartRateSetting(1, 1)
    }, { callback?.onHeartRateSetting(1, 1) })

    fun readPower(mac: String?, callback: ColorModeCallback?) =
        run(mac, { callback?.onPowerRead(it.batteryPercent) }, { callback?.onBindFail() })

    /** The scale's versions and numbers, written into the connected device model and reported. */
    fun readDeviceInfo(mac: String?, device: PPDeviceModel?, callback: ColorModeCallback?) = run(mac, {
        val model = device ?: PPDeviceModel(it.mac, it.name)
        model.firmwareVersion = it.firmwareVersion
        model.hardwareVersion = it.hardwareVersion
        model.softwareVersion = it.softwareVersion
        model.serialNumber = it.serialNumber
        model.modelNumber = it.modelNumber
        model.devicePower = it.batteryPercent
        callback?.onDeviceInfoRead(model)
    }, { callback?.onBindFail() })

    /** Weighings of the scale go to [listener] from now on: the weight while it changes, then the locked one. */
    fun startMeasure(mac: String?, device: PPDeviceModel?, listener: ScaleDataChangeListener?, callback: SendStateCallback? = null) =
        sent(mac, callback) { it.weighingListener = { s -> weighing(s, device, listener) }; true }

    private fun weighing(scale: StandInScale, device: PPDeviceModel?, listener: ScaleDataChangeListener?) {
        val body = PPBodyBaseModel()
        body.weight = Math.round(scale.weightKg * 100).toInt()
        body.impedance = scale.impedance.toLong()
        body.heartRate = scale.heartRate
        body.device = device
        body.unit = DeviceUtils.toUnitType(scale.unitCode)
        body.measureTime = System.currentTimeMillis()
        listener?.onDeviceConnected(body, device)
        if (scale.locked) listener?.onDeviceReady(body, device)
    }

    fun stopMeasure(mac: String?, callback: SendStateCallback?) = sent(mac, callback) { it.weighingListener = null; true }

    /** Baby/pet step and weight (sendData type 0), kept by the scale, or a state query (type 1): taken by a connected scale. */
    fun sendData(mac: String?, type: Int, step: Int, weightKg: Double, callback: SendStateCallback?) = sent(mac, callback) {
        if (type == 0) { it.babyStep = step; it.babyStepWeightKg = weightKg }
        true
    }

    /** Time format of the display (0 24 h, 1 12 h). */
    fun syncTime(mac: String?, format: Int, callback: SendStateCallback?) =
        sent(mac, callback) { (format in 0..1).also { ok -> if (ok) it.timeFormat = format } }

    /** Unit the scale shows (kg 0, lb 1, st:lb 2, st 3, jin 4); other units are refused. */
    fun syncUnit(mac: String?, unit: PPUnitType, callback: SendStateCallback?) = sent(mac, callback) {
        val code = codeOf(unit)
        if (code >= 0) it.unitCode = code
        code >= 0
    }

    private fun codeOf(unit: PPUnitType) = when (unit) {
        PPUnitType.Unit_KG -> 0
        PPUnitType.Unit_LB -> 1
        PPUnitType.PPUnitST_LB -> 2
        PPUnitType.PPUnitST -> 3
        PPUnitType.PPUnitJin -> 4
        else -> -1
    }


    /** A user (userID the account, memberID the member) goes on the scale, replacing the one with its memberID or slot. */
    fun syncUser(mac: String?, user: PPUserModel, listener: SyncUserListener?) = run(mac, {
        put(it, user)
        listener?.onSyncCompleteLegacy()
    }, { listener?.onSyncEndLegacy() })

    /** The scale holds the user and is bound to an account (mode 1). */
    private fun put(scale: StandInScale, user: PPUserModel) {
        scale.users.removeAll { u -> u.memberID == user.memberID || (user.pIndex > 0 && u.pIndex == user.pIndex) }
        scale.users.add(user)
        scale.mode = 1
    }

    /** Recent weights of a user on the scale: taken when the user is on it. */
    fun syncSevenWeight(mac: String?, user: PPUserModel?, listener: SyncUserListener?) = run(mac, {
        if (it.users.any { u -> u.memberID == user?.memberID }) listener?.onSyncFinish() else listener?.onSyncStart()
    }, { listener?.onSyncStart() })

    /** The users on the scale, as its user list reply. */
    fun readUsers(mac: String?, listener: SyncUserListener?) =
        run(mac, { listener?.onUsersSynced(it.users.toList()) }, { listener?.onUsersSynced(null) })

    /** The scale shows this member as the current user: held only for a member on it. */
    fun confirmUser(mac: String?, user: PPUserModel, listener: SyncUserListener?) = run(mac, {
        if (it.users.any { u -> u.memberID == user.memberID }) listener?.onSyncCancelled() else listener?.onSyncEnd()
    }, { listener?.onSyncEnd() })

    /** Dorre: the scale shows this user as the current one and takes it (the model carries the user's data) when it does not hold it yet. */
    fun confirmAndTakeUser(mac: String?, user: PPUserModel, listener: SyncUserListener?) = run(mac, {
        if (it.users.none { u -> u.memberID == user.memberID }) put(it, user)
        listener?.onSyncCancelled()
    }, { listener?.onSyncEnd() })

    /** Removes the account's users (the one member when memberID is set): onUserUpdated, or onUserAdded when none was on it. */
    fun deleteUser(mac: String?, user: PPUserModel, listener: SyncUserListener?) = run(mac, {
        val removed = it.users.removeAll { u -> u.userID == user.userID && (user.memberID.isNullOrEmpty() || u.memberID == user.memberID) }
        if (removed) listener?.onUserUpdated(user) else listener?.onUserAdded(user)
    }, { listener?.onUserAdded(user) })

    fun clearData(mac: String?, callback: ClearDataInterface?) =
        run(mac, { it.users.clear(); callback?.onClearSuccess() }, { callback?.onClearFail() })

    /** Hands over the weighings stored for this member (all stored ones with no member when [memberId] is null). */
    fun syncHistory(mac: String?, memberId: String?, device: PPDeviceModel?, callback: HistoryCallback?) = run(mac, {
        callback?.monitorHistoryStart()
        val records = it.history.filter { r -> if (memberId == null) r.user?.memberID.isNullOrEmpty() else r.user?.memberID == memberId }
        it.history.removeAll(records)
        records.forEach { r -> r.device = device; callback?.monitorHistoryData(r, r.dateStr) }
        callback?.monitorHistoryEnd(device)
    }, { callback?.monitorHistoryFail() })

    /** Writes the scale's own log text to [path]; an empty log or an absent scale gives no file (onLogUrl(null)). */
    fun syncLog(mac: String?, path: String, callback: DeviceLogCallback?) = run(mac, {
        callback?.onLogStart()
        if (it.deviceLog.isEmpty()) {
            callback?.onLogUrl(null)
        } else {
            File(path).apply { parentFile?.mkdirs() }.writeText(it.deviceLog)
            callback?.onLogProgress(100)
            callback?.onLogUrl(path)
        }
    }, { callback?.onLogUrl(null) })

    /** Joins a network the scale sees with its password; any other network or password is refused. */
    fun configureWifi(mac: String?, ssid: String, password: String, callback: ConfigWifiCallback?) = run(mac, {
        if (it.wifiNetworks.containsKey(ssid) && it.wifiNetworks[ssid] == password) {
            it.joinedSsid = ssid
            callback?.onConfigState(PPConfigStateMenu.CONFIG_STATE_SUCCESS, ssid)
        } else {
            callback?.onConfigState(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_REGIST_ROUTER, ssid)
        }
    }, { callback?.onConfigState(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_DATA_SEND_SSID_FAIL, ssid) })

    /** Whether the scale joined a network (1) or not (0); an absent scale reports none joined. */
    fun readWifiState(mac: String?, callback: ConfigWifiCallback?) =
        run(mac, { callback?.onWifiState(if (it.joinedSsid == null) 0 else 1) }, { callback?.onWifiState(0) })

    /** The networks the scale sees; an absent scale gives no list (null). */
    fun readWifiList(mac: String?, callback: ConfigWifiCallback?) =
        run(mac, { callback?.onWifiList(it.wifiNetworks.keys.map { ssid -> PPWifiModel().apply { this.ssid = ssid } }) }, { callback?.onWifiList(null) })

    /** The network the scale joined (state 0), or state 1 when it joined none. */
    fun readSsid(mac: String?, callback: ConfigWifiCallback?) =
        run(mac, { callback?.onSsidRead(it.joinedSsid ?: "", if (it.joinedSsid == null) 1 else 0) }, { callback?.onSsidRead(null, 1) })

    /** Display brightness 0-100. */
    fun setLight(mac: String?, light: Int, callback: DeviceCallback?) = run(mac, {
        if (light in 0..100) {
            it.brightness = light
            callback?.onLightReviseSuccess()
            callback?.onLightValueChange(light)
        } else callback?.onLightReviseFail()
    }, { callback?.onLightReviseFail() })

    /** The scale's current language (onIntEvent). */
    fun readLanguage(mac: String?, callback: DeviceCallback?) = run(mac, { callback?.onIntEvent(it.language) }, {})

    /** The languages the scale offers (onListEvent); an absent scale offers none. */
    fun readLanguages(mac: String?, callback: DeviceCallback?) =
        run(mac, { callback?.onListEvent(it.languages.toMutableList()) }, { callback?.onListEvent(null) })

    /** A language the scale offers is held (onMonitorEnabled true); any other is refused (false). */
    fun setLanguage(mac: String?, language: Int, callback: DeviceCallback?) = run(mac, {
        val held = language in it.languages
        if (held) it.language = language
        callback?.onMonitorEnabled(held)
    }, { callback?.onMonitorEnabled(false) })

    /** Back to the factory state: not bound, no users. */
    fun reset(mac: String?, callback: DeviceCallback?) =
        run(mac, { it.mode = 0; it.users.clear(); callback?.onResetStateSuccess() }, { callback?.onResetStateFail() })

    /** A firmware update over BLE (ScaleSdkStandIn.dfu). */
    fun dfu(mac: String?, path: String?, version: String?, callback: DfuCallback?) = ScaleSdkStandIn.dfu(mac, path, version, callback)

    /** A Wi-Fi OTA (ScaleSdkStandIn.userOta): start, progress, complete; onError(0) when the scale cannot take it. */
    fun userOta(mac: String?, listener: OtaStateListener?) =
        ScaleSdkStandIn.userOta(mac, { listener?.onStart() }, { listener?.onError(0) }, { listener?.onProgress(it) }, { listener?.onComplete() })

    // ---- V4 Wi-Fi scales (IceScaleDelegate) ----

    /** The networks the scale sees (onWifiList), or the list error for an absent scale. */
    fun v4WifiList(mac: String?, callback: WifiCallback?) = run(mac, {
        callback?.onWifiList(it.wifiNetworks.keys.map { ssid -> PPWifiModel().apply { this.ssid = ssid } })
    }, { callback?.onWifiError(null) })

    /** The server domain (or path) the scale reports to, kept by the scale; an empty one is refused. */
    fun v4ServerDomain(mac: String?, domain: String?, callback: WifiCallback?) = run(mac, {
        if (domain.isNullOrEmpty()) callback?.onConfigStateResult(PPConfigWifiAppleStateMenu.CONFIG_STATE_OTHER_FAIL)
        else { it.serverDomain = domain; callback?.onServerDomainModified() }
    }, { callback?.onConfigStateResult(PPConfigWifiAppleStateMenu.CONFIG_STATE_OTHER_FAIL) })

    /** The scale's versions and numbers written into the connected device model (onDeviceInfo), then its battery (status 0); an absent scale gives no reading (-1). */
    fun v4DeviceInfo(mac: String?, device: PPDeviceModel?, callback: DeviceInfoCallback?) = readDeviceInfo(mac, device, object : ColorModeCallback {
        override fun onDeviceInfoRead(device: PPDeviceModel?) {
            callback?.onDeviceInfo(device)
            callback?.onBatteryChanged(device?.devicePower ?: 0, 0)
        }

        override fun onBindFail() {
            callback?.onBatteryChanged(0, -1)
        }
    })

    /**
     * The weighings the scale stored, answering F200 (whose records' frame is not in the tree) to the history callback
     * the app set on the V4 parser (ProtocalV4DataHelper) before it, then their end.
     */
    fun v4History(scale: StandInScale) =
        syncHistory(scale.mac, null, IceScaleDelegate.getInstance().currentDevice, ProtocalV4DataHelper.getInstance()?.getHistoryCallback())

    /**
     * The body-fat (kind 0) and heart-rate (kind 1) switches: [value] 1 switches one off, 0 on, others are refused;
     * null reads both. Answered as ProtocalV4DataHelper reports the scale's switch replies: a body-fat set with
     * onMaternityMode(2, 0 held / 1 refused), a heart-rate set with onMaternityMode(1, ...); a read with the body-fat
     * switch (onHeartRateSetting(2, 0 on)), then the heart-rate one (onMaternityMode(1, 0 on)).
     */
    fun v4Switch(mac: String?, kind: Int, value: Int?, callback: ColorModeCallback?) = run(mac, {
        if (value == null) {
            callback?.onHeartRateSetting(2, 1 - it.bodyFatSwitch)
            callback?.onMaternityMode(1, 1 - it.heartRateSwitch)
        } else {
            val held = value in 0..1
            if (held && kind == 0) it.bodyFatSwitch = 1 - value else if (held) it.heartRateSwitch = 1 - value
            callback?.onMaternityMode(if (kind == 0) 2 else 1, if (held) 0 else 1)
        }
    }, { if (value == null) callback?.onBindFail() else callback?.onMaternityMode(if (kind == 0) 2 else 1, 1) })

    /** The measurement switch (1 on, 0 off); other values are refused. */
    fun v4MeasureSwitch(mac: String?, on: Int, callback: SendStateCallback?) =
        sent(mac, callback) { (on in 0..1).also { ok -> if (ok) it.measureSwitch = on } }

    /** A setting request, held by the scale. */
    fun v4Setting(mac: String?, setting: Int, callback: SendStateCallback?) = sent(mac, callback) { it.setting = setting; true }

    /** The scale starts its DFU server (takes a firmware image over BLE from then on). */
    fun v4StartServer(mac: String?, callback: SendStateCallback?) = sent(mac, callback) { it.dfuServer = true; true }

    /** Joins a network the scale sees with its password, then reports its SN; anything else is refused. */
    fun v4ConfigWifi(mac: String?, ssid: String, password: String?, callback: WifiCallback?) = run(mac, {
        if (it.wifiNetworks.containsKey(ssid) && it.wifiNetworks[ssid] == (password ?: "")) {
            it.joinedSsid = ssid
            callback?.onWifiConnectSuccess()
            callback?.onMessage(it.serialNumber, null)
        } else {
            callback?.onWifiConnectFail()
            callback?.onConfigStateResult(PPConfigWifiAppleStateMenu.CONFIG_STATE_OTHER_FAIL)
        }
    }, { callback?.onConfigStateResult(PPConfigWifiAppleStateMenu.CONFIG_STATE_OTHER_FAIL) })
}
