package com.dornenex.device

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.ui.bind.BindDeviceTypeGuideActivity
import com.dornenex.device.ui.deviceinfo.AboutDeviceActivity
import com.dornenex.device.ui.bind.DeviceBindActivity
import com.dornenex.device.ui.bind.DeviceBindStatusActivity
import com.dornenex.device.ui.bind.DeviceBindingConnectActivity
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.detail.DeviceBorreDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceTorreDetailActivity
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerActivity
import com.dornenex.device.ui.manager.foodscale.lorre.DeviceLorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.morre.DeviceMorreDetailActivity
import com.dornenex.device.ui.ota.DeviceUploadActivity
import com.dornenex.device.ui.settingnet.DeviceDistributionNetworkActivity
import com.dornenex.device.ui.settingnet.DeviceSearchWifiListActivity
import com.dornenex.device.ui.settingnet.DeviceSettingNetworkActivity
import com.dornenex.xin.device.R
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.ActivityTracker
import unnamed.AddUserDeviceObserver
import unnamed.ApiManager
import unnamed.AppPreferences
import unnamed.BleClient
import unnamed.BodyFatClaimRepository
import unnamed.BodyFatRepository
import unnamed.ClickThrottle
import unnamed.DaoManager
import unnamed.DeviceAddedListener
import unnamed.ScaleSdk
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.StandInScale
import unnamed.TitleBarOwner
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter
import unnamed.findStandIn
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The start of the device jobs: an account signed in on the backend stand-in with its main user, and a
 * stand-in scale bound to it through the app's own bind call (the bind screens are driven in DeviceBindTest).
 */
class BoundScale(val config: DeviceConfigVo, mac: String, name: String = config.deviceName ?: "Scale") {

    val server: StubServer = StubServer.start(0)
    val scale = StandInScale(name, mac, config)
    lateinit var accountId: String
    lateinit var user: UserInfo
    lateinit var device: Device

    /** Signs in, adds the scale to the radio and binds it; returns the stored device. */
    fun bind(): BoundScale {
        val app = RuntimeEnvironment.getApplication()
        accountId = signIn(server)

        // a new install: nothing stored on the phone yet (the stores live as long as the test JVM)
        UserInfoRepository.instance.deleteAll()
        DeviceRepository.getInstance().clearAll()
        BodyFatRepository.getInstance().clearAll()
        BodyFatClaimRepository.instance.clearAll()
        mainUserOnThePhone()
        // a new start of the app: no tap yet (the clock of each test starts anew)
        ClickThrottle::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickThrottle, 0L)
        // the weighing guide was seen on an earlier visit
        AppPreferences.showDeviceFlag = 1

        startStandIn(config, scale)
        online()
        // as the app's Application does: the screens find each other through the tracker
        ActivityTracker.instance.register(app)

        val d = Device()
        d.deviceMac = scale.mac
        d.deviceName = config.deviceName
        d.deviceSettingId = config.id
        d.deviceType = config.deviceType
        d.deviceProtocolType = config.deviceProtocolType
        d.deviceConnectType = config.deviceConnectType
        d.deviceCalcuteType = config.deviceCalcuteType
        d.deviceFuncType = config.deviceFuncType
        d.accountId = accountId
        d.uid = user.uid
        var added: Device? = null
        ApiManager.getUserApi().addUserDeviceWithoutOwner(d)
            .subscribe(AddUserDeviceObserver(d, object : DeviceAddedListener {
                override fun onDeviceAdded(device: Device) {
                    added = device
                }
            }))
        device = waitFor { added }
        return this
    }

    /** Opens the detail screen [cls] of the bound scale as the device list opens it. */
    fun <A : Activity> openDetail(cls: Class<A>): A {
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), scale.mac)
        return open(cls)
    }

    /** As the bind leaves the scale: bound (mode 1), with the phone's digest of the users it gave the scale. */
    fun asTheBindLeftIt(): BoundScale {
        scale.mode = 1
        AppPreferences.setUserListMd5(UserInfoRepository.instance.computeUserListMd5(), scale.mac)
        return this
    }

    /** As the bind leaves a Borre or Dorre scale: bound (mode 1) and holding the account's user. */
    fun holdingTheUser(): BoundScale {
        scale.mode = 1
        scale.users.add(PPUserModel.Builder().setUserID(accountId).setMemberId(user.uid).build())
        return this
    }

    /** The detail screen [cls] of the bound scale, once it is connected to the scale. */
    fun <A : DeviceDetailBaseActivity> openConnectedDetail(cls: Class<A>): A {
        val detail = openDetail(cls)
        waitFor { detail.isConnect.takeIf { it } }
        return detail
    }

    /** On the connected detail screen [cls]: a locked weighing of 71.3 kg is uploaded for the user and shown. */
    fun <A : DeviceDetailBaseActivity> weighOnDetail(cls: Class<A>) {
        val detail = openConnectedDetail(cls)
        scale.weightKg = 71.3
        scale.impedance = 480
        scale.locked = true
        waitFor { scale.weighingListener }
        scale.weigh()
        val uploaded = waitFor { server.store.accounts[accountId]?.bodyData?.values?.firstOrNull() }
        assertEquals(user.uid, uploaded.get("uid").asString)
        assertEquals(71.3, uploaded.get("weightKg").asDouble, 0.01)
        val shown = waitFor { detail.mDeviceDetailWeightValueACTV?.text?.toString()?.takeIf { it != "--" && it.isNotEmpty() } }
        assertEquals(WeightUnitFormatter.formatWeight(71.3), shown)
    }

    /** A new user signs in and binds the scale from "add a body-fat scale" (the bind scan finds it, the connect screen takes it on). */
    fun bindAsANewUser() {
        accountId = signIn(server)
        startStandIn(config, scale)
        online()
        bindFromTypeScreen(R.id.mBodyFatDeviceSettingBar)
    }

    /** The account's main user ([user]) on the phone, as the sign-up's profile step leaves it. */
    private fun mainUserOnThePhone() {
        user = UserInfo().apply {
            uid = "u" + System.nanoTime(); accountId = this@BoundScale.accountId; userName = "Ann"; sex = 0; height = 168f
            birthdayTime = 641520000000L; userType = 0; isMain = 1; createTime = "2024-01-01 10:00:00"
        }
        UserInfoRepository.instance.saveUserInfo(user)
        AppPreferences.setUid(user.uid)
        AppPreferences.setMainUid(user.uid)
    }

    /** As [bindAsANewUser], with the account's main user on the phone; [bar] is the scale kind's entry on the type screen. */
    fun bindAsANewUserWithProfile(bar: Int = R.id.mBodyFatDeviceSettingBar) {
        accountId = signIn(server)
        mainUserOnThePhone()
        AppPreferences.showDeviceFlag = 1
        ClickThrottle::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickThrottle, 0L)
        ActivityTracker.instance.register(RuntimeEnvironment.getApplication())
        startStandIn(config, scale)
        online()
        bindFromTypeScreen(bar)
    }

    /** A Borre scale bound through the screens (the bind ends on the nickname screen), then its detail screen once its start-up has ended. */
    fun openBorreDetailAfterABind(): DeviceBorreDetailActivity {
        bindAsANewUserWithProfile()
        started(DeviceChangeNickNameActivity::class.java)
        val detail = openDetail(DeviceBorreDetailActivity::class.java)
        waitFor { detail.mDeviceMemberSettingBar?.isEnabled?.takeIf { it } }
        return detail
    }

    /** A Dorre scale bound through the screens (the bind ends on its user manager), then its detail screen once its start-up has ended. */
    fun openDorreDetailAfterABind(): DeviceDorreDetailActivity {
        bindAsANewUserWithProfile()
        open(DorreDeviceUserManagerActivity::class.java)
        val detail = openDetail(DeviceDorreDetailActivity::class.java)
        waitFor { detail.mDorreDeviceUserSettingBar?.isEnabled?.takeIf { it } }
        return detail
    }

    /** The detail screen of a bound Torre scale as the Torre bind leaves it: the scale's mode 1 and its network, the phone's user-list digest for it. */
    fun openTorreDetail(): DeviceTorreDetailActivity {
        asTheBindLeftIt()
        scale.joinedSsid = "home"
        return openDetail(DeviceTorreDetailActivity::class.java)
    }

    /** The settings screen of a bound Torre scale, opened from its detail screen once the start-up sync is done. */
    fun openTorreSettings(): DeviceSettingActivity {
        val detail = openTorreDetail()
        waitFor { detail.mDeviceUserSettingBar?.isEnabled?.takeIf { it } }
        return openSettings(detail)
    }

    /** The detail screen of a bound Lorre food scale, once it shows the scale connected. */
    fun openLorreDetail(): DeviceLorreDetailActivity {
        val detail = openDetail(DeviceLorreDetailActivity::class.java)
        waitFor(5000) { detail.mFoodScaleConnectStatusSTV?.isSelected?.takeIf { it } }
        return detail
    }

    /** The detail screen of a bound Morre coffee scale, once it shows the scale connected. */
    fun openMorreDetail(): DeviceMorreDetailActivity {
        val detail = openDetail(DeviceMorreDetailActivity::class.java)
        waitFor(5000) { detail.mCoffeeFoodScaleConnectStatusSTV?.isSelected?.takeIf { it } }
        return detail
    }

    /** An espresso brewed on the Morre scale: [grams] in the cup, through its start (stage 4), brewing and end (stage 6, at 25 s). */
    fun brewEspresso(grams: Int) {
        scale.coffeeMode = 2
        scale.foodWeight = grams
        for ((stage, timer) in listOf(4 to 0, 5 to 12, 6 to 25)) {
            scale.coffeeStage = stage
            scale.coffeeTimer = timer
            scale.coffeeFlowRate = 1.5
            scale.notifyCoffeeState()
            idleFor(100)
        }
    }

    /** The scale, as the search finds it, handed to the bind's connect screen; returns the nickname screen the bind ends on. */
    fun bindOnConnectScreen(): Intent {
        DeviceBindingConnectActivity.deviceInfo = findStandIn(scale)
        Robolectric.buildActivity(DeviceBindingConnectActivity::class.java).setup()
        return started(DeviceChangeNickNameActivity::class.java)
    }

    /** A release 2.0.1 of the scale's model on the server; with [zipName], its zip, stored under that name, holds [entries]. */
    fun releaseOnServer(zipName: String? = null, entries: Map<String, ByteArray> = emptyMap()) {
        val release = JsonObject()
        release.addProperty("productType", scale.modelNumber)
        release.addProperty("version", "2.0.1")
        if (zipName != null) {
            val zip = ByteArrayOutputStream()
            ZipOutputStream(zip).use { z -> entries.forEach { z.putNextEntry(ZipEntry(it.key)); z.write(it.value); z.closeEntry() } }
            server.store.files["fw/$zipName"] = zip.toByteArray()
            release.addProperty("zipFilePath", server.baseUrl() + "/oss/fw/$zipName")
        }
        server.store.firmware.add(release)
    }

    /**
     * A firmware update from the about screen of the detail screen [openDetail] opens, for a release 2.0.1 whose zip
     * "[prefix]-2.0.1.zip" holds [image] as "[prefix]-2.0.1.bin": the upload ends and the scale holds the whole image.
     */
    fun takesTheFirmwareImage(prefix: String, image: ByteArray, openDetail: () -> TitleBarOwner) {
        upgradeFromAbout(prefix, mapOf("$prefix-2.0.1.bin" to image), openDetail)
        uploadEnded(DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess)
        assertArrayEquals(image, scale.firmwareReceived)
    }

    /** As [takesTheFirmwareImage], for a release whose zip holds no image: the upload is refused, the scale took nothing. */
    fun refusesAZipWithoutAnImage(prefix: String, openDetail: () -> TitleBarOwner) {
        upgradeFromAbout(prefix, emptyMap(), openDetail)
        uploadEnded(DeviceUploadActivity.Companion.UIType.DeviceUploadFail)
        assertEquals(0, scale.firmwareReceived.size)
    }

    private fun upgradeFromAbout(prefix: String, entries: Map<String, ByteArray>, openDetail: () -> TitleBarOwner) {
        releaseOnServer("$prefix-2.0.1.zip", entries)
        tap(openUploadFromAbout(openDetail()).findViewById(R.id.mConfirmEventSB))
    }

    /**
     * The log upload of the about screen [about]: the scale's log is uploaded for it; once [noLog] has left the scale
     * without a log to give, a second tap shows the "no log" notice and uploads nothing more.
     */
    fun uploadsItsLogOnce(about: Activity, noLog: () -> Unit) {
        tap(about.findViewById(R.id.mDeviceLogUploadLL))
        val log = waitFor { server.store.deviceLogs.firstOrNull() }
        assertEquals(scale.mac, log.get("deviceMac").asString)

        noLog()
        tap(about.findViewById(R.id.mDeviceLogUploadLL))
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == AppPreferences.translate("ZAN_WU_RI_ZHI") } }
        idleFor(1000)
        assertEquals(1, server.store.deviceLogs.size)
    }

    /** The scale as the server holds it bound to the account. */
    fun serverBinding(): JsonObject = waitFor { server.store.bindings[accountId]?.get(scale.mac) }

    fun release() {
        // the phone's stores outlive the test (singletons of the test JVM): leave them empty
        UserInfoRepository.instance.deleteAll()
        DeviceRepository.getInstance().clearAll()
        BodyFatRepository.getInstance().clearAll()
        BodyFatClaimRepository.instance.clearAll()
        stopStandIns(scale, server)
    }

    companion object {
        /** A new account on the server stand-in, signed in as the app keeps it; returns its account id. */
        fun signIn(server: StubServer): String {
            val app = RuntimeEnvironment.getApplication()
            AppConfigCommon.appContext = app
            MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { }
            DaoManager.init(app)
            AppConfigCommon.deviceId = "unique-app/"
            AppPreferences.setServerHostUrl(server.baseUrl() + "/")
            AppPreferences.setServerH5HostUrl(server.baseUrl() + "/")
            AppPreferences.setAccessToken("")
            AppPreferences.setToken("")
            NetworkCommonUtils.updateHttpHeaders()
            val account = UserInfo()
            account.email = "dev${System.nanoTime()}@example.com"
            account.password = "hash"
            var vo: UserInfoVo? = null
            ApiManager.getUserApi().registerUser(account).subscribe(object : NetDataObserverImpl<UserInfoVo>() {
                override fun onResponse(t: UserInfoVo?, code: Int) {
                    vo = t
                }
            })
            val signed = waitFor { vo }
            AppPreferences.setAccessToken(signed.accessToken!!)
            AppPreferences.setToken(signed.token!!)
            AppPreferences.setAccountId(signed.accountId!!)
            NetworkCommonUtils.updateHttpHeaders()
            return signed.accountId!!
        }

        /** The app knows the type of [scale] and the radio finds it; the SDK starts as the app starts it. */
        fun startStandIn(config: DeviceConfigVo, scale: StandInScale) {
            ScaleSdk.setDeviceConfigs(mutableListOf(config))
            BleClient.instance().addScale(scale)
            DeviceManager.initSdk(RuntimeEnvironment.getApplication(), true)
        }

        /** The phone is online. */
        fun online() {
            val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            })
        }

        /** The scan stops, the radio lets go of [scale] and the server stand-in stops. */
        fun stopStandIns(scale: StandInScale, server: StubServer) {
            DeviceManager.stopScan()
            BleClient.instance().removeScale(scale)
            BleClient.instance().release()
            server.stop()
        }

        fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

        /** Runs the main looper [stepMs] a time (a short step where a screen's countdown must not outrun the server) until [get] answers. */
        fun <T> waitFor(timeoutMs: Long = 40000, stepMs: Long = 50, get: () -> T?): T {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                get()?.let { return it }
                idleFor(stepMs)
                Thread.sleep(10)
            }
            throw AssertionError("no answer")
        }

        /** Waits until the app starts the screen [cls] (other screens started meanwhile are passed over). */
        fun started(cls: Class<*>, stepMs: Long = 50): Intent = waitFor(stepMs = stepMs) {
            generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == cls.name }
        }

        /** A tap of the user, a moment after the last one (the screens drop taps in quick succession). */
        fun tap(view: View) {
            idleFor(1000)
            view.performClick()
            idleFor(50)
        }

        /** Row [pos] of a list, once the list has it, laid out as on a phone screen. */
        fun row(list: RecyclerView, pos: Int): View {
            runCatching { waitFor(5000) { ((list.adapter?.itemCount ?: 0) > pos).takeIf { it } } }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.findViewHolderForAdapterPosition(pos)?.itemView ?: error("no row $pos of ${list.adapter?.itemCount}")
        }

        /** The upload screen opened by the update check of the about screen reached from the settings of [detail]. */
        fun openUploadFromAbout(detail: TitleBarOwner): DeviceUploadActivity {
            tap(openSettings(detail).findViewById(R.id.mDeviceDeviceInfoSettingBar))
            tap(open(AboutDeviceActivity::class.java).findViewById(R.id.mUserOTAOrDFUTv))
            return open(DeviceUploadActivity::class.java)
        }

        /** Waits a while for the upload screen to end in [ui], then checks that it did. */
        fun uploadEnded(ui: DeviceUploadActivity.Companion.UIType, timeoutMs: Long = 40000) {
            runCatching { waitFor(timeoutMs) { (DeviceUploadActivity.uiType == ui.uiType).takeIf { it } } }
            assertEquals(ui.uiType, DeviceUploadActivity.uiType)
        }

        /** Brings up the screen the app started. */
        fun <A : Activity> open(cls: Class<A>): A = Robolectric.buildActivity(cls, started(cls)).setup().get()

        /** "Add a scale" on the bind type screen ([bar]: body fat or food): the bind scan finds the scale and the connect screen takes it on. */
        fun bindFromTypeScreen(bar: Int) {
            // animators end at once: the connect screen's spinner (9999 turns) asks for frame after frame, each moving the test clock
            // 15 ms, so setup() would run the screen's 20 s countdown out while the server still answers the bind
            ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
            Robolectric.buildActivity(BindDeviceTypeGuideActivity::class.java).setup().get().findViewById<View>(bar).performClick()
            Robolectric.buildActivity(DeviceBindActivity::class.java, started(DeviceBindActivity::class.java)).setup()
            Robolectric.buildActivity(DeviceBindingConnectActivity::class.java, started(DeviceBindingConnectActivity::class.java)).setup()
        }

        /** Once a bind through the screens ends: the nickname screen keeps the scale's name, the bind result's "try it now" opens its detail screen [cls]. */
        fun <A : Activity> openFromBindResult(cls: Class<A>): A {
            tap(open(DeviceChangeNickNameActivity::class.java).findViewById(R.id.mFinishChangeNickNameButton))
            tap(open(DeviceBindStatusActivity::class.java).findViewById(R.id.mAddShortcutSB))
            return open(cls)
        }

        /** Wi-Fi set-up from a scale's [settings]: the first network the scale sees, with [password]; returns once the set-up screen runs. */
        fun provisionWifi(settings: DeviceSettingActivity, password: String) {
            tap(settings.findViewById(R.id.mDeviceDetailConfigWifiSettingBar))
            val list = open(DeviceSearchWifiListActivity::class.java)
            tap(row(list.findViewById<RecyclerView>(R.id.mDeviceWifiListRV), 0))
            val net = open(DeviceSettingNetworkActivity::class.java)
            net.findViewById<EditText>(R.id.mEnterWifPasswordPET).setText(password)
            tap(net.findViewById(R.id.mSettingNetNextShapeButton))
            open(DeviceDistributionNetworkActivity::class.java)
        }

        /** The settings screen, opened from the title bar of a device's detail screen. */
        fun openSettings(detail: TitleBarOwner): DeviceSettingActivity {
            tap(detail.getTitleBar()!!.rightView)
            return open(DeviceSettingActivity::class.java)
        }

        /** A V3 (Coconut) body-fat scale with history, claim and baby weighing. */
        fun coconutConfig(): DeviceConfigVo = DeviceConfigVo().apply {
            id = 102
            code = "CF"
            deviceName = "ConnectFat"
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
            deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV3.type
            deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
            deviceCalcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate.type
            advLength = 21
            macAddressStart = 7
        }

        /** A Torre body-fat scale; its function type says what else it does (Wi-Fi, heart rate, voice). */
        fun torreConfig(funcType: Int = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type): DeviceConfigVo = DeviceConfigVo().apply {
            id = 301
            code = "TR"
            deviceName = "TorreScale"
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
            deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre.type
            deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
            deviceFuncType = funcType
        }

        /** A Forre body-fat scale. */
        fun forreConfig(): DeviceConfigVo = DeviceConfigVo().apply {
            id = 402
            code = "FR"
            deviceName = "ForreScale"
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
            deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeForre.type
            deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        }

        /** A Borre body-fat scale; its function type says what else it does (Wi-Fi, safe mode). */
        fun borreConfig(funcType: Int = 0): DeviceConfigVo = DeviceConfigVo().apply {
            id = 201
            code = "CF"
            deviceName = "BorreScale"
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
            deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_A.type
            deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
            deviceFuncType = funcType
            advLength = 21
            macAddressStart = 7
        }

        /** A Dorre body-fat scale. */
        fun dorreConfig(): DeviceConfigVo = DeviceConfigVo().apply {
            id = 401
            code = "CF"
            deviceName = "DorreScale"
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
            deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeDorre.type
            deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
            advLength = 21
            macAddressStart = 7
        }

        /** A Korre food scale; [accuracyType] is how finely it weighs (0.1 g: PPDeviceAccuracyTypePoint01G). */
        fun korreConfig(accuracyType: Int = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypeUnknow.type): DeviceConfigVo = DeviceConfigVo().apply {
            id = 302
            code = "KF"
            deviceName = "KorreFood"
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional.ordinal
            deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeKorre.type
            deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
            deviceAccuracyType = accuracyType
        }

        /** A Lorre food scale; [accuracyType] is how finely it weighs (0.1 g: PPDeviceAccuracyTypePoint01G). */
        fun lorreConfig(accuracyType: Int = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypeUnknow.type): DeviceConfigVo = DeviceConfigVo().apply {
            id = 301
            code = "LF"
            deviceName = "LorreFood"
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional.ordinal
            deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeLorre.type
            deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
            deviceAccuracyType = accuracyType
        }

        /** A Morre coffee scale; brewing again from the history takes the name "863A". */
        fun morreConfig(name: String = "MorreCoffee"): DeviceConfigVo = DeviceConfigVo().apply {
            id = 403
            code = "MC"
            deviceName = name
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee.ordinal
            deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeMorre.type
            deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        }

        /** A kitchen (food or coffee) scale of [config] for the account. */
        fun kitchen(config: DeviceConfigVo, mac: String) = BoundScale(config, mac).apply { scale.kitchen = true }

        /** A V4 (Ice) body-fat scale; its function type says what else it does (Wi-Fi, heart rate). */
        fun iceConfig(funcType: Int = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.getType()): DeviceConfigVo = DeviceConfigVo().apply {
            id = 501
            code = "CF"
            deviceName = "IceWifi"
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
            deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV4.type
            deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
            deviceFuncType = funcType
        }
    }
}
