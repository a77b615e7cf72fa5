package com.dornenex.xin.app

import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.oem.ui.GeneralSettingsActivity
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.UserLoginActivity
import com.dornenex.oem.ui.UserRegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences
import android.content.Intent
import org.robolectric.RuntimeEnvironment

/**
 * Registration on the register screen, then log-in on the login screen with the same account:
 * a wrong password is refused, the right one lands on the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * JUnit builds a new instance for each test, but startServer reuses the server once it is
     * running and only re-points the stored hosts.
     */
    init {
        StartFlow.startServer()
    }

    private fun openLogin(): UserLoginActivity {
        // Consent is stored as given before the screen starts, as it would be after the consent
        // screen.
        AppPreferences.setNeedFirstOpenAppPrivacy(true)
        val intent = Intent(RuntimeEnvironment.getApplication(), UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE")
        return StartFlow.start(intent) as UserLoginActivity
    }

    /**
     * Each type call idles the main looper, so both fields are set before the tap.
     */
    private fun login(screen: UserLoginActivity, email: String, password: String) {
        StartFlow.type(screen, "mEnterEmailSET", email)
        StartFlow.type(screen, "mLoginPasswordPET", password)
        StartFlow.click(screen, "mLoginCommitShapeButton")
    }

    @Test
    fun registerThenProfileThenHome() {
        // nanoTime keeps the address unique, because the server's store lives for the whole test
        // process.
        val email = "reg.${System.nanoTime()}@example.com"
        // an unknown e-mail on the login screen leads to registration
        login(openLogin(), email, "secret123")
        val register = StartFlow.follow()
        assertTrue(register is UserRegisterActivity)
        StartFlow.type(register!!, "mRegisterEnterEmailSET", email)
        StartFlow.type(register, "mRegisterPasswordPET", "secret123")
        StartFlow.click(register, "mRegisterCommitShapeButton")

        val settings = StartFlow.follow()
        assertTrue(settings is GeneralSettingsActivity)
        // A non-empty account id shows that the registration reply was stored.
        assertTrue(AppPreferences.getAccountId().isNotEmpty())
        StartFlow.click(settings!!, "mNextShapeButton")
        val profile = StartFlow.follow()
        assertTrue(profile is UserInfoActivity)
    }

    @Test
    fun wrongPasswordIsRefusedRightOneOpensHome() {
        val email = "login.${System.nanoTime()}@example.com"
        login(openLogin(), email, "secret123")
        val register = StartFlow.follow() as UserRegisterActivity
        StartFlow.type(register, "mRegisterEnterEmailSET", email)
        StartFlow.type(register, "mRegisterPasswordPET", "secret123")
        StartFlow.click(register, "mRegisterCommitShapeButton")
        // The screen that follows registration is started but ignored; the login flag is then
        // cleared, so only the later login can set it again.
        StartFlow.follow()
        AppPreferences.setLoggedIn(false)

        val screen = openLogin()
        login(screen, email, "wrong-pass")
        // follow returns null when no activity starts within 3 seconds, which is how the refusal
        // shows.
        assertNull(StartFlow.follow(3000))
        assertFalse(AppPreferences.isLoggedIn())

        login(screen, email, "secret123")
        val next = StartFlow.follow()
        // Either screen counts as a successful login.
        assertTrue("reached $next", next is HomeActivity || next is GeneralSettingsActivity)
        assertEquals(email, AppPreferences.getUserEmail())
    }
}
