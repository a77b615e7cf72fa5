package com.dornenex.xin.app

import com.dornenex.oem.ui.SplashGeneralSettingsActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences

/** A new user opens the app: the consent screen comes first; agreeing stores consent and goes on. */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    init {
        StartFlow.startServer()
    }

    @Test
    fun agreeingStoresConsentAndOpensTheGuide() {
        StartFlow.newUser()
        StartFlow.launch()
        val first = StartFlow.follow()
        assertTrue(first is FirstRegisterAppUserPrivacyPolicyActivity)
        assertFalse(AppPreferences.isNeedFirstOpenAppPrivacy())

        StartFlow.click(first!!, "mAgreeShapeButton")

        assertTrue(AppPreferences.isNeedFirstOpenAppPrivacy())
        assertTrue(first.isFinishing)
        // the guide routes a first run to the basic settings
        val next = StartFlow.follow()
        assertTrue(next is com.dornenex.oem.ui.LoginOrRegisterGuideActivity)
        assertTrue(StartFlow.follow() is SplashGeneralSettingsActivity)
    }
}
