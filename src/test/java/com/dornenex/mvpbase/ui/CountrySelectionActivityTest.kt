/*
 * Registers a new account through the login and register screens on the test server with the
 * country set to DE. It then opens general settings, picks US in the region list and confirms the
 * dialog. Afterwards the login guide must be the next started screen and the country code must be
 * US. The stored account id must be empty and the account's token gone from the server store,
 * while the server host URL is kept. The region list fills asynchronously, so the test waits for
 * the US row before it lays the list out.
 */
package com.dornenex.mvpbase.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.adapter.CountrySelectAdapter
import com.dornenex.oem.ui.GeneralSettingsActivity
import com.dornenex.oem.ui.LoginOrRegisterGuideActivity
import com.dornenex.oem.ui.UserLoginActivity
import com.dornenex.oem.ui.UserRegisterActivity
import com.dornenex.xin.app.AppApplication
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppPreferences

/**
 * A signed-in user in Germany picks the United States in the settings' region list; the
 * other region's server asks for confirmation, the account is logged out on the server and the
 * login guide opens.
 */
@RunWith(RobolectricTestRunner::class)
class CountrySelectionActivityTest {
    init {
        StartFlow.startServer()
    }

    @Test
    fun countryOfAnotherRegionLogsOut() {
        val app = RuntimeEnvironment.getApplication()
        // A fresh address makes the login fall through to registration of a new account.
        val email = "region.${System.nanoTime()}@example.com"
        AppPreferences.setNeedFirstOpenAppPrivacy(true)
        // consent given in this process: the app starts its SDKs (database) as the consent screen does
        AppApplication.initSdks(app)
        AppPreferences.setCountryCode("DE")
        val login = StartFlow.start(Intent(app, UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE"))
        StartFlow.type(login, "mEnterEmailSET", email)
        StartFlow.type(login, "mLoginPasswordPET", "secret123")
        StartFlow.click(login, "mLoginCommitShapeButton")
        // The cast fails if login with an unknown address opens anything but the register screen.
        val register = StartFlow.follow() as UserRegisterActivity
        StartFlow.type(register, "mRegisterEnterEmailSET", email)
        StartFlow.type(register, "mRegisterPasswordPET", "secret123")
        StartFlow.click(register, "mRegisterCommitShapeButton")
        StartFlow.follow()
        val accountId = AppPreferences.getAccountId()
        // The token store's values are account ids, so this proves the session exists on the
        // server before the region change.
        assertTrue(StartFlow.server!!.store.accessTokens.containsValue(accountId))

        // Mine tab → general settings (jumType 1) → region
        val settings = StartFlow.start(Intent(app, GeneralSettingsActivity::class.java).putExtra("jumType", 1))
        StartFlow.click(settings, "mSelectCountrySettingBar")
        val regions = StartFlow.follow() as CountrySelectionActivity
        val list = StartFlow.view<RecyclerView>(regions, "mAllCountryRecyclerView")
        val adapter = list.adapter as CountrySelectAdapter
        // waitFor polls until the list holds a row with country code US and yields its index.
        val us = StartFlow.waitFor { (0 until adapter.itemCount).firstOrNull { adapter.getItem(it).country_code == "US" } }!!
        // Exact specs give the list a size so rows get laid out. scrollToPosition takes effect
        // only at the next layout, hence the second layout call before the holder is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.scrollToPosition(us)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(us)!!.itemView.performClick()
        StartFlow.idle()

        StartFlow.dialogView<View>("mCommonDialogConfirmACB").performClick()
        // The guide starts only after the logout request returns, so the test waits for it.
        val guide = StartFlow.waitFor { StartFlow.nextStarted() }!!
        assertEquals(LoginOrRegisterGuideActivity::class.java.name, guide.component!!.className)
        assertEquals("US", AppPreferences.getCountryCode())
        assertEquals("", AppPreferences.getAccountId())
        // The logout must also remove the old account's token on the server, not just clear local
        // state.
        assertFalse(StartFlow.server!!.store.accessTokens.containsValue(accountId))
        // the server hosts stay set: the region's domains (the stand-in here)
        assertEquals(StartFlow.server!!.baseUrl(), AppPreferences.getServerHostUrl())
    }
}
