/*
 * Calls the app's real API layer against one StubServer shared by the whole class, one test per
 * group of endpoints. call() subscribes a NetDataObserverImpl that records the data, the raw
 * ContentVo from onResponseCode, or the failure message. It then pumps the main looper until an
 * answer arrives, and waitFor does the same for helpers that answer through callbacks. setUp
 * points preferences at the stub with empty tokens before every test. register() creates an
 * account with a unique email and installs its tokens, so each test starts signed in where it
 * needs to be. Tests that check server-side state read SERVER.store directly.
 */
package com.dornenex.network

import android.os.Looper
import com.dornenex.mvpbase.api.AddBodyDataUserToShareVo
import com.dornenex.mvpbase.api.ApiQueryHelper
import com.dornenex.mvpbase.api.BodyFatApi
import com.dornenex.mvpbase.api.CommonApi
import com.dornenex.mvpbase.api.ServerApi
import com.dornenex.mvpbase.api.UserSetting
import com.dornenex.mvpbase.api.UserRecommendKcalVo
import com.dornenex.mvpbase.api.WhichServerPostBody
import com.dornenex.mvpbase.api.XM_UploadFoodModel
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import io.reactivex.rxjava3.core.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.tencent.mmkv.MMKV
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import unnamed.ApiManager
import unnamed.AppPreferences
import unnamed.getDeviceApi
import java.util.concurrent.TimeUnit

/**
 * The app's API facade (ApiManager / getDeviceApi over NetHttps, OkHttps and its interceptors)
 * against the in-process backend stand-in, one test per family of endpoints.
 */
@RunWith(RobolectricTestRunner::class)
class ApiFacadeTest {

    /** What one call delivered to its NetDataObserverImpl. */
    private class Result<T> {
        /**
         * Set only by onResponse or onFailure, so an envelope arriving through onResponseCode
         * alone does not end the wait.
         */
        var done = false
        var data: T? = null
        /**
         * Keeps the whole response envelope, so tests can check its code when no data was
         * delivered.
         */
        var code: ContentVo<*>? = null
        var failure: String? = null
    }

    private fun <T> call(observable: Observable<ContentVo<T>>): Result<T> {
        val result = Result<T>()
        observable.subscribe(object : NetDataObserverImpl<T>() {
            override fun onResponse(t: T?, apiCode: Int) {
                result.data = t
                result.done = true
            }

            override fun onResponseCode(tHttpResult: ContentVo<*>?) {
                result.code = tHttpResult
                // super is still called so the base observer's own handling of the envelope keeps
                // running.
                super.onResponseCode(tHttpResult)
            }

            override fun onFailure(err: String?) {
                result.failure = err
                result.done = true
            }
        })
        // The wait is limited to 15 seconds, idling the main looper in 50 ms steps with short real
        // sleeps between them.
        val end = System.currentTimeMillis() + 15000
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        // A timeout fails here with "no answer" rather than surfacing later as a confusing null.
        assertTrue("no answer", result.done)
        return result
    }

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // The lazy server in the companion is started on the first setUp and reused by every later
        // test.
        server = SERVER
        // the preferences store, where the app's Application sets it up
        MMKV.initialize(RuntimeEnvironment.getApplication().filesDir.absolutePath + "/mmkv") { }
        AppConfigCommon.deviceId = "unique-app/"
        // the server the app itself stores after common/whichServer
        AppPreferences.setServerHostUrl(server.baseUrl() + "/")
        // Tokens are cleared so a previous test's account does not carry over, and the headers are
        // then rebuilt from the cleared preferences.
        AppPreferences.setAccessToken("")
        AppPreferences.setToken("")
        NetworkCommonUtils.updateHttpHeaders()
    }

    /** Registers an account with the password hash, as the register screen sends it, and keeps its tokens. */
    private fun register(email: String, hash: String): UserInfoVo {
        val user = UserInfo()
        user.email = email
        user.password = hash
        val vo = call(ApiManager.getUserApi().registerUser(user)).data!!
        useTokens(vo)
        return vo
    }

    /**
     * Every token change must be followed by updateHttpHeaders, since requests use the headers
     * built there.
     */
    private fun useTokens(vo: UserInfoVo) {
        AppPreferences.setAccessToken(vo.accessToken!!)
        AppPreferences.setToken(vo.token!!)
        NetworkCommonUtils.updateHttpHeaders()
    }

    /**
     * Returns the first non-null value the supplier yields within 15 seconds; otherwise it throws
     * AssertionError.
     */
    private fun <T> waitFor(get: () -> T?): T {
        val end = System.currentTimeMillis() + 15000
        while (get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        return get() ?: throw AssertionError("no answer")
    }

    @Test
    fun registerThenLogIn() {
        // System.nanoTime keeps emails unique, because all tests register against the same server.
        val email = "a${System.nanoTime()}@example.com"
        val registered = register(email, "hash-1")
        assertEquals(1, registered.status)

        val login = UserInfo()
        login.email = email
        login.password = "hash-1"
        login.doing = 2
        val vo = call(ApiManager.getUserApi().newSignUp(login)).data
        assertEquals(registered.accountId, vo!!.accountId)

        login.password = "other"
        val wrong = call(ApiManager.getUserApi().newSignUp(login))
        // With a wrong password the data is absent, and the envelope carries code 1101.
        assertEquals(1101, wrong.code!!.code)

        login.email = "nobody${System.nanoTime()}@example.com"
        // For an unknown email the call completes with neither data nor a failure message.
        val unknown = call(ApiManager.getUserApi().newSignUp(login))
        assertNull(unknown.data)
        assertNull(unknown.failure)
    }

    @Test
    fun whichServerAndSettings() {
        // whichServer answers with the stub's own base URL as the API domain.
        val server = call(ApiManager.getApi(ServerApi::class.java).whichServer(WhichServerPostBody("x@example.com"))).data!!
        assertEquals(SERVER.baseUrl(), server.apiDomain)

        register("s${System.nanoTime()}@example.com", "h")
        val common = ApiManager.getApi(CommonApi::class.java)
        call(common.saveOrUpdateSetting(UserSetting("", "en", "cm", "DE", "1")))
        // The region saved by saveOrUpdateSetting ("DE") comes back from the setting endpoint.
        assertEquals("DE", call(common.setting).data!!.region)
    }

    @Test
    fun uploadThenListBodyData() {
        register("b${System.nanoTime()}@example.com", "h")
        val bodyFat = BodyFat()
        bodyFat.weightKg = 71.5
        bodyFat.timestamp = 1_700_000_000_000
        val api = ApiManager.getApi(BodyFatApi::class.java)
        call(api.uploadBodyDataInfo(bodyFat))
        val list = call(api.getBodyFatList(1)).data!!
        assertEquals(1, list.size)
        assertEquals(71.5, list[0].weightKg, 0.001)
        // A query since exactly the upload timestamp returns nothing, so records at that instant
        // are excluded.
        assertTrue(call(api.getBodyFatListSince(1, 1_700_000_000_000)).data!!.isEmpty())
    }

    @Test
    fun bindDevice() {
        val account = register("d${System.nanoTime()}@example.com", "h")
        val device = Device()
        device.deviceMac = "CF:E7:00:00:00:01"
        device.deviceName = "scale"
        val bound = call(ApiManager.getUserApi().addUserDevice(device)).data!!
        // Adding a device makes the caller its owner (isOwner is 1).
        assertEquals(1, bound.isOwner)
        val list = call(getDeviceApi().getUserAllDeviceList(account.accountId!!)).data!!
        assertEquals("CF:E7:00:00:00:01", list.single().deviceMac)
    }

    @Test
    fun expiredAccessTokenIsRefreshed() {
        val account = register("r${System.nanoTime()}@example.com", "h")
        val before = AppPreferences.getAccessToken()
        // After the stored access tokens expire, the call below must succeed and leave a different
        // access token, which shows a refresh happened without the caller seeing it.
        SERVER.store.expireAccessTokens()
        val list = call(getDeviceApi().getUserAllDeviceList(account.accountId!!))
        assertNotNull(list.data)
        assertNotEquals(before, AppPreferences.getAccessToken())
    }

    @Test
    fun rejectedRefreshKeepsTheFailure() {
        val account = register("l${System.nanoTime()}@example.com", "h")
        // A refresh token the server does not know makes the refresh fail after the access token
        // expires.
        AppPreferences.setToken("stale")
        SERVER.store.expireAccessTokens()
        // message and token as they stand when the logout event is posted (a home screen left open
        // by another test then shows the message and logs out)
        val atLogout = object {
            var msg: String? = null
            var token: String? = null
            @Subscribe(threadMode = ThreadMode.POSTING)
            fun onEvent(event: CommonMessageEvent) {
                // With ThreadMode.POSTING the handler runs on the posting thread during post, so
                // the static message and the stored token are captured exactly as they are at that
                // moment.
                if (event.action == "action_user_logout") { msg = CommonMessageEvent.msg; token = AppPreferences.getToken() }
            }
        }
        EventBus.getDefault().register(atLogout)
        // The subscriber is unregistered in finally so it cannot receive events in later tests if
        // the call throws.
        val result = try { call(getDeviceApi().getUserAllDeviceList(account.accountId!!)) } finally { EventBus.getDefault().unregister(atLogout) }
        // the refresh was refused: the call fails and the server's message is kept for the logout tip
        assertNotNull(result.failure)
        assertEquals("refresh token invalid", atLogout.msg)
        // At the time the logout event is posted, the stored refresh token has not yet been
        // cleared.
        assertEquals("stale", atLogout.token)
    }

    @Test
    fun shareBodyDataWithAnotherAccount() {
        val viewer = register("v${System.nanoTime()}@example.com", "h")
        // The owner registers second, so its tokens are the current ones for the upload and share
        // calls that follow.
        val owner = register("o${System.nanoTime()}@example.com", "h")
        val bodyFat = BodyFat()
        bodyFat.weightKg = 64.0
        bodyFat.timestamp = 1_700_000_000_000
        call(ApiManager.getApi(BodyFatApi::class.java).uploadBodyDataInfo(bodyFat))
        call(ApiManager.getUserApi().addBodyDataUserToShare(AddBodyDataUserToShareVo(viewer.accountId!!)))

        // Switching to the viewer's tokens makes the next calls act as the account the data was
        // shared with.
        useTokens(viewer)
        val shared = call(ApiManager.getUserApi().getThisAccountBodyDataList(owner.accountId!!, null, null, 1, 20)).data!!
        assertEquals(64.0, shared.single().weightKg, 0.001)
        assertEquals(owner.accountId, call(ApiManager.getUserApi().canCheckUserList).data!!.single().accountId)
    }

    @Test
    fun foodRecordsAndCalorieTarget() {
        register("f${System.nanoTime()}@example.com", "h")
        val food = XM_UploadFoodModel()
        food.uid = "u-food"
        food.foodName = "apple"
        food.calorie = "95"
        food.yyyyMMddTime = "20250101"
        food.infoId = "f-1"
        call(getDeviceApi().uploadFood(mutableListOf(food)))

        var saved: Boolean? = null
        // The helper reports through a callback rather than an Observable, so the result is
        // collected in a local variable and waited for with waitFor.
        ApiQueryHelper.setUserRecommendKcal(UserRecommendKcalVo(1800, "u-food", "20250101")) { saved = it }
        assertTrue(waitFor { saved })
        var day: FoodScaleDetailAllVo? = null
        ApiQueryHelper.queryFoodScaleDetailAll("u-food", "20250101") { day = it }
        // The calorie uploaded as the string "95" comes back as the number 95, together with the
        // 1800 target saved above.
        assertEquals(95, waitFor { day }.calorie)
        assertEquals(1800, day!!.recommendCalorie)
    }

    @Test
    fun qrCodeLoginOfTheWebPage() {
        val account = register("q${System.nanoTime()}@example.com", "h")
        // the web page shows a new key; the app scans it and confirms
        val key = "key-${System.nanoTime()}"
        // The key is entered in the server's store directly instead of through the create
        // endpoint.
        SERVER.store.qrLogins[key] = Store.QrLogin()
        call(ApiManager.getUserApi().scanQRCode(key))
        call(ApiManager.getUserApi().confirmPcQRCodeLogin(key))
        assertEquals(2, SERVER.store.qrLogins[key]!!.state)
        assertEquals(account.accountId, SERVER.store.qrLogins[key]!!.accountId)
        // a used key is refused with the code the confirm screen closes on
        assertEquals(1093, call(ApiManager.getUserApi().scanQRCode(key)).code!!.code)
    }

    companion object {
        /** One server for the whole class. */
        val SERVER: StubServer by lazy { StubServer.start(0) }
    }
}
