/*
 * Registers an account and writes two bindings for it straight into the stub server's store. It
 * then wipes local state and signs in again through the login screen, as on a fresh install. Once
 * the repository holds two devices, the test switches to the More tab and opens My devices to
 * check that both are listed.
 */
package com.dornenex.mine.ui.device

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mine.ui.MineFlow
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.UserLoginActivity
import com.dornenex.xin.app.StartFlow
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppPreferences
import unnamed.DeviceRepository

/** An account holding two devices on the server signs in on a fresh install: "My devices" lists both. */
@RunWith(RobolectricTestRunner::class)
class DevicesAfterSignInTest {

    @Test
    fun myDevicesListsTheAccountsDevices() {
        val email = "devices.${System.nanoTime()}@example.com"
        MineFlow.signUp(email)
        val account = AppPreferences.getAccountId()
        // Bindings are kept per account id, each mapping a MAC to a device record. getOrPut
        // creates an empty, insertion-ordered map the first time.
        val held = StartFlow.server!!.store.bindings.getOrPut(account) { LinkedHashMap() }
        // withIndex yields 0 and 1, so the records are named Scale0 and Scale1 with device ids 41
        // and 42.
        for ((i, mac) in listOf("CF:E6:55:66:77:41", "CF:E6:55:66:77:42").withIndex()) held[mac] = JsonObject().apply {
            addProperty("deviceMac", mac); addProperty("deviceName", "Scale$i"); addProperty("accountId", account)
            addProperty("deviceId", 41 + i); addProperty("isOwner", 1); addProperty("status", 1)
        }
        // a fresh install: nothing stored, no devices in the local database
        StartFlow.newUser()
        // Clearing the local database means the two devices can only reach the list by being
        // fetched after this sign-in.
        DeviceRepository.getInstance().clearAll()
        AppPreferences.setNeedFirstOpenAppPrivacy(true)

        val login = StartFlow.start(
            Intent(RuntimeEnvironment.getApplication(), UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE")
        )
        StartFlow.type(login, "mEnterEmailSET", email)
        StartFlow.type(login, "mLoginPasswordPET", "secret123")
        StartFlow.click(login, "mLoginCommitShapeButton")
        val home = StartFlow.follow() as HomeActivity
        // Waits up to 15 seconds for exactly two devices. A list of any other size, or null, keeps
        // the wait going.
        StartFlow.waitFor(15000) { DeviceRepository.getInstance().getAccountDeviceList()?.takeIf { it.size == 2 } }
        // Position 4 of the navigation list is the More tab, the same index MineFlow.signedInMore
        // taps.
        StartFlow.view<RecyclerView>(home, "mHomeNavigationRV").findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        StartFlow.idle(500)
        // Empties the started-activity queue, so the next follow() returns the device list rather
        // than anything the home screen opened on its own.
        while (StartFlow.nextStarted() != null) Unit

        val list = MineFlow.open(home, "mMineDeviceSettingBar") as DeviceListActivity
        assertEquals(2, StartFlow.view<RecyclerView>(list, "mMineDeviceListRV").adapter!!.itemCount)
    }
}
