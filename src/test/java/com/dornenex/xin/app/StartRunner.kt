package com.dornenex.xin.app

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mine.ui.user.UserLoginEmailVerifyActivity
import com.dornenex.oem.ui.GeneralSettingsActivity
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.LoginMethodActivity
import com.dornenex.oem.ui.SplashGeneralSettingsActivity
import com.dornenex.oem.ui.UserLoginActivity
import com.dornenex.oem.ui.UserRegisterActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): starts the backend stand-in, lets Robolectric create the
 * Application and launch the launcher activity, then acts as a new user on each screen the app
 * opens (consent → login guide → settings → e-mail login → registration → settings → profile →
 * e-mail verification prompt, skipped → home), and prints every screen reached; then starts the app a
 * second time, when the stored account goes straight home. A PNG of the home screen goes to
 * target/start-screen.png.
 * Account: -Dstart.email / -Dstart.password (defaults below).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {

    private val email = System.getProperty("start.email") ?: "new.user@example.com"
    private val password = System.getProperty("start.password") ?: "secret123"

    init {
        StartFlow.startServer()
    }

    @Test
    fun start() {
        StartFlow.newUser()
        val last = run("first run")
        // The app is started again with what the first run stored: the account is signed in.
        if (last is HomeActivity) run("second run")
        last?.let { StartFlow.screenshot(it, File("target/start-screen.png")) }?.let { println("start: screenshot ${it.path}") }
    }

    /** Launches the launcher activity and follows the app's own intents up to the home screen. */
    private fun run(name: String): Activity? {
        println("start: $name")
        var screen: Activity? = StartFlow.launch()
        var last: Activity? = null
        var steps = 0
        while (screen != null && steps++ < 20) {
            println("start: screen " + screen.javaClass.name)
            last = screen
            if (screen is HomeActivity) break
            act(screen)
            screen = StartFlow.follow(if (screen is SplashActivity) 6000 else 15000)
        }
        println("start: reached " + (last?.javaClass?.name ?: "nothing"))
        return last
    }

    /** What a new user does on each screen; screens that route by themselves need nothing. */
    private fun act(screen: Activity) {
        when (screen) {
            is FirstRegisterAppUserPrivacyPolicyActivity -> StartFlow.click(screen, "mAgreeShapeButton")
            is SplashGeneralSettingsActivity -> StartFlow.click(screen, "mNextShapeButton")
            is LoginMethodActivity -> StartFlow.click(screen, "tvEmailLoginRegister")
            is UserLoginActivity -> {
                StartFlow.type(screen, "mEnterEmailSET", email)
                StartFlow.type(screen, "mLoginPasswordPET", password)
                StartFlow.click(screen, "mLoginCommitShapeButton")
            }
            is UserRegisterActivity -> {
                StartFlow.type(screen, "mRegisterEnterEmailSET", email)
                StartFlow.type(screen, "mRegisterPasswordPET", password)
                StartFlow.click(screen, "mRegisterCommitShapeButton")
            }
            is GeneralSettingsActivity -> StartFlow.click(screen, "mNextShapeButton")
            is UserInfoActivity -> {
                // the nickname is the one field without a default
                StartFlow.click(screen, "mUserNameEditSettingBar")
                StartFlow.dialogView<TextView>("tv_input_message").text = email.substringBefore('@')
                StartFlow.dialogView<View>("mCommonDialogConfirmACB").performClick()
                StartFlow.idle(50)
                StartFlow.click(screen, "mSaveUserInfoACB")
            }
            // a new e-mail account is offered e-mail verification; the user skips it
            is UserLoginEmailVerifyActivity -> StartFlow.click(screen, "mJumpOverShapeButton")
            else -> StartFlow.idle(3000)
        }
    }
}
