/*
 * Drives the pinned-shortcut path from start to finish under Robolectric. It registers an account
 * through the user API and stores the returned session by hand. A device whose logo points at the
 * stub server goes into the settings screen's static field, and the phone is marked online. The
 * test then taps the shortcut row, reads the shortcut that gets pinned, and starts its intent.
 * Finally it drains the started intents until one carries the device address.
 */
package com.dornenex.main.ui

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Base64
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.xin.app.AppApplication
import com.dornenex.xin.app.StartFlow
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.ApiManager
import unnamed.AppPreferences

/**
 * "desktop shortcut" on a scale's settings downloads the scale's icon from the server and pins
 * a launcher shortcut; tapping it (the launcher starts its intent) opens the scale's detail screen
 * of a signed-in user.
 */
@RunWith(RobolectricTestRunner::class)
class TransparentActivityTest {
    /**
     * JUnit creates a new instance for each test method, so this runs before every test body in
     * this class.
     */
    init {
        StartFlow.startServer()
    }

    @Test
    fun shortcutOpensTheScale() {
        val app = RuntimeEnvironment.getApplication()
        val server = StartFlow.server!!
        AppPreferences.setNeedFirstOpenAppPrivacy(true)
        AppApplication.initSdks(app)
        val user = UserInfo()
        // The nanoTime suffix gives each run a new e-mail, so registration does not collide with
        // an account already held by the server.
        user.email = "shortcut${System.nanoTime()}@example.com"
        user.password = "hash"
        var account: UserInfoVo? = null
        // The observer only records the response. The value is read through waitFor below, not
        // right after subscribe returns.
        ApiManager.getUserApi().registerUser(user).subscribe(object : NetDataObserverImpl<UserInfoVo>() {
            override fun onResponse(t: UserInfoVo?, code: Int) {
                account = t
            }
        })
        // The `!!` turns a null result into a test failure.
        val vo = StartFlow.waitFor { account }!!
        // Each session field from the response is stored in preferences. A missing field fails the
        // test at its `!!`.
        AppPreferences.setAccessToken(vo.accessToken!!)
        AppPreferences.setToken(vo.token!!)
        AppPreferences.setAccountId(vo.accountId!!)
        AppPreferences.setLoggedIn(true)
        // This is called only after the tokens are stored, so the refresh can include them.
        NetworkCommonUtils.updateHttpHeaders()

        // the scale's icon on the server (a 1x1 PNG)
        server.store.files["icons/kitchen.png"] = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", Base64.DEFAULT
        )
        val device = Device()
        device.deviceMac = "CF:E7:00:00:20:01"
        device.deviceName = "Kitchen"
        // The logo URL is the server's /oss/ path plus the same icons/kitchen.png key stored
        // above, so the icon the shortcut needs can be fetched from the test store.
        device.deviceLogo = server.baseUrl() + "/oss/icons/kitchen.png"
        // The device is handed over through a static field, not the intent, so it must be set
        // before the settings activity is started.
        DeviceSettingActivity.device = device
        // the phone is online (Robolectric's network has no validated internet by itself)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        val settings = StartFlow.start(Intent(app, DeviceSettingActivity::class.java))
        StartFlow.click(settings, "mDeviceShortcutsSettingBar")

        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        // Only one device is set up here, so the first pinned shortcut is the one the tap created.
        val pinned = StartFlow.waitFor { shortcuts.pinnedShortcuts.firstOrNull() }!!
        assertEquals("Kitchen", pinned.shortLabel.toString())

        // the launcher starts the shortcut's intent
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.enable()
        val intent = pinned.intent!!
        // Checking the target class first separates a wrong shortcut intent from a failure further
        // along.
        assertEquals(TransparentActivity::class.java.name, intent.component!!.className)
        StartFlow.start(intent)
        // Started intents are pulled one by one, and any without the address extra are skipped
        // until the detail launch appears.
        val detail = StartFlow.waitFor {
            generateSequence { StartFlow.nextStarted() }.firstOrNull { it.hasExtra(DeviceDetailLauncher.ADDRESS_KEY) }
        }!!
        assertEquals("CF:E7:00:00:20:01", detail.getStringExtra(DeviceDetailLauncher.ADDRESS_KEY))
        // Only the suffix is checked, so any activity class ending in DetailActivity passes.
        assertTrue(detail.component!!.className.endsWith("DetailActivity"))
    }
}
