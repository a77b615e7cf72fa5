package com.dornenex.device

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.tencent.mmkv.MMKV
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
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
import unnamed.DeviceConfigRepository2
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.StandInScale
import unnamed.UserInfoRepository
import java.util.concurrent.TimeUnit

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
        user = UserInfo()
        user.uid = "u" + System.nanoTime()
        user.accountId = accountId
        user.userName = "Ann"
        user.sex = 0
        user.height = 168f
        user.birthdayTime = 641520000000L
        user.userType = 0
        user.isMain = 1
        user.createTime = "2024-01-01 10:00:00"
        UserInfoRepository.instance.saveUserInfo(user)
        AppPreferences.setUid(user.uid)
        AppPreferences.setMainUid(user.uid)
        // a new start of the app: no tap yet (the clock of each test starts anew)
        ClickThrottle::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickThrottle, 0L)
        // the weighing guide was seen on an earlier visit
        AppPreferences.showDeviceFlag = 1

        DeviceConfigRepository2.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
        DeviceManager.initSdk(app, true)
        // the phone is online
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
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

    fun release() {
        // the phone's stores outlive the test (singletons of the test JVM): leave them empty
        UserInfoRepository.instance.deleteAll()
        DeviceRepository.getInstance().clearAll()
        BodyFatRepository.getInstance().clearAll()
        BodyFatClaimRepository.instance.clearAll()
        DeviceManager.stopScan()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
        server.stop()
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

        fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

        fun <T> waitFor(timeoutMs: Long = 40000, get: () -> T?): T {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                get()?.let { return it }
                idleFor(50)
                Thread.sleep(10)
            }
            throw AssertionError("no answer")
        }

        /** Waits until the app starts the screen [cls] (other screens started meanwhile are passed over). */
        fun started(cls: Class<*>): Intent = waitFor {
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

        /** Brings up the screen the app started. */
        fun <A : Activity> open(cls: Class<A>): A = Robolectric.buildActivity(cls, started(cls)).setup().get()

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
    }
}
