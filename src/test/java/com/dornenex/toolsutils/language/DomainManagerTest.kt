package com.dornenex.toolsutils.language

import android.content.Intent
import com.dornenex.oem.ui.LoginMethodActivity
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppPreferences

/**
 * With no base-URL setting, the login method screen stores the servers of the user's region:
 * a country of Europe gets the European API and H5 domains.
 */
@RunWith(RobolectricTestRunner::class)
class DomainManagerTest {

    @Test
    fun europeanCountryUsesEuropeanServers() {
        val setting = System.clearProperty("app.baseUrl")
        val host = AppPreferences.getServerHostUrl()
        val h5Host = AppPreferences.getServerH5HostUrl()
        try {
            AppPreferences.setCountryCode("FR")
            StartFlow.start(Intent(RuntimeEnvironment.getApplication(), LoginMethodActivity::class.java))
            assertEquals("https://de.vendor.example", AppPreferences.getServerHostUrl())
            assertEquals("https://de-h5.vendor.example", AppPreferences.getServerH5HostUrl())
        } finally {
            if (setting != null) System.setProperty("app.baseUrl", setting)
            AppPreferences.setServerHostUrl(host)
            AppPreferences.setServerH5HostUrl(h5Host)
        }
    }
}
