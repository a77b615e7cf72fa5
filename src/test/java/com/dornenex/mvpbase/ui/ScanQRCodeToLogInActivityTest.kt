/*
 * Drives the scanned-QR login flow end to end under Robolectric against an in-process StubServer.
 * idleUntil pumps the main looper until a condition holds, and call() subscribes to an API
 * observable and waits on that pump for the answer. The test registers an account, stores its
 * tokens and rebuilds the HTTP headers, then asks the server for a login key and reports the scan.
 * It then opens the confirm screen and taps confirm. Finally it reads the key's state back over
 * plain HTTP and expects state 2, bound to the new account.
 */
package com.dornenex.mvpbase.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import com.dornenex.mvpbase.R
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.xin.db.bean.UserInfo
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import unnamed.ApiManager
import unnamed.AppPreferences
import unnamed.ShadowMMKV
import java.net.URL
import java.util.concurrent.TimeUnit

/** After the app scanned a PC login QR code, "confirm" on this screen logs the web page in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ScanQRCodeToLogInActivityTest {

    /**
     * Polls for up to 15 seconds, advancing the main looper 50 ms at a time so callbacks posted
     * there run, with a short real sleep so work on other threads can progress; on timeout it
     * returns quietly and leaves the caller's assertions to fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    /**
     * Subscribes, then waits through idleUntil until the observer is called; returns the delivered
     * data, or null on failure or timeout, since onFailure only marks the call done.
     */
    private fun <T> call(observable: io.reactivex.rxjava3.core.Observable<ContentVo<T>>): T? {
        var done = false
        var data: T? = null
        observable.subscribe(object : NetDataObserverImpl<T>() {
            override fun onResponse(t: T?, apiCode: Int) { data = t; done = true }
            override fun onFailure(err: String?) { done = true }
        })
        idleUntil { done }
        return data
    }

    @Test
    fun confirmLogsThePcIn() {
        // Port 0 lets the stub server pick a free port; the finally block stops it even when an
        // assertion fails.
        val server = StubServer.start(0)
        try {
            val app = RuntimeEnvironment.getApplication()
            // The preferences store must exist before AppPreferences writes to it, and the headers
            // are rebuilt only after the host is set.
            MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
            AppConfigCommon.appContext = app
            AppConfigCommon.deviceId = "unique-app/"
            AppPreferences.setServerHostUrl(server.baseUrl() + "/")
            NetworkCommonUtils.updateHttpHeaders()
            // System.nanoTime in the email keeps each run's account distinct on the server.
            val user = UserInfo().apply { email = "qr${System.nanoTime()}@example.com"; password = "hash-1" }
            val account = call(ApiManager.getUserApi().registerUser(user))!!
            AppPreferences.setAccessToken(account.accessToken!!)
            AppPreferences.setToken(account.token!!)
            // Rebuilt a second time so later requests carry the tokens just stored.
            NetworkCommonUtils.updateHttpHeaders()

            // the web page shows a code; the app's scanner reports the scan
            val base = server.baseUrl() + StubServer.API_PREFIX + "app/user/qrCode/"
            // The key is the "data" field of the create endpoint's JSON, fetched with a plain URL
            // read rather than through the app's API layer.
            val key = JsonParser.parseString(URL(base + "create").readText()).asJsonObject.get("data").asString
            call(ApiManager.getUserApi().scanQRCode(key))

            val intent = Intent(app, ScanQRCodeToLogInActivity::class.java).putExtra("qrcodeLoginPC", key)
            // setup() takes the activity through create, start and resume, so the confirm button
            // exists and is attached before the click.
            val screen = Robolectric.buildActivity(ScanQRCodeToLogInActivity::class.java, intent).setup().get()
            screen.findViewById<View>(R.id.mConfirmLoginPCSB).performClick()
            // The confirm request answers asynchronously; the wait ends once the screen has called
            // finish.
            idleUntil { screen.isFinishing }

            assertTrue(screen.isFinishing)
            val state = JsonParser.parseString(URL(base + "state?k=" + key).readText()).asJsonObject.getAsJsonObject("data")
            assertEquals(2, state.get("state").asInt)
            assertEquals(account.accountId, state.get("accountId").asString)
        } finally {
            server.stop()
        }
    }
}
