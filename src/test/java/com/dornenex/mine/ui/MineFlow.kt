package com.dornenex.mine.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mine.ui.user.UserLoginEmailVerifyActivity
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.UserLoginActivity
import com.dornenex.xin.app.AppApplication
import com.dornenex.xin.app.StartFlow
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.AppPreferences

/**
 * The way into the "More" tab's screens: a new account made through the app's own login,
 * registration, settings and profile screens, then the home screen's More tab.
 */
object MineFlow {

    /** Registers [email] with [password] through login, registration, settings and profile; returns the e-mail verification prompt that follows. */
    fun signUp(email: String, password: String = "secret123"): UserLoginEmailVerifyActivity {
        StartFlow.newUser()
        AppPreferences.setNeedFirstOpenAppPrivacy(true)
        AppApplication.initSdks(RuntimeEnvironment.getApplication())
        val login = StartFlow.start(
            Intent(RuntimeEnvironment.getApplication(), UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE")
        )
        StartFlow.type(login, "mEnterEmailSET", email)
        StartFlow.type(login, "mLoginPasswordPET", password)
        StartFlow.click(login, "mLoginCommitShapeButton")
        val register = StartFlow.follow()!!
        StartFlow.type(register, "mRegisterEnterEmailSET", email)
        StartFlow.type(register, "mRegisterPasswordPET", password)
        StartFlow.click(register, "mRegisterCommitShapeButton")
        StartFlow.click(StartFlow.follow()!!, "mNextShapeButton")
        val profile = StartFlow.follow()!!
        enterName(profile, email.substringBefore('@'))
        StartFlow.click(profile, "mSaveUserInfoACB")
        return StartFlow.follow() as UserLoginEmailVerifyActivity
    }

    /** Registers [email] with [password] and returns the home screen with the More tab open. */
    fun signedInMore(email: String, password: String = "secret123"): HomeActivity {
        val verify = signUp(email, password)
        StartFlow.click(verify, "mJumpOverShapeButton")
        val home = StartFlow.follow() as HomeActivity
        StartFlow.idle(500)
        StartFlow.view<RecyclerView>(home, "mHomeNavigationRV").findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        StartFlow.idle(500)
        // what the home screen opened on its own (the permission hint) is left behind
        while (StartFlow.nextStarted() != null) Unit
        return home
    }

    /** Taps the row [name] of the More tab and brings up the screen it opens. */
    fun open(home: HomeActivity, name: String): Activity {
        StartFlow.click(home, name)
        return StartFlow.follow() ?: error("$name opened nothing")
    }

    /** Enters [name] in the profile screen's name dialog. */
    fun enterName(profile: Activity, name: String) {
        StartFlow.click(profile, "mUserNameEditSettingBar")
        StartFlow.dialogView<TextView>("tv_input_message").text = name
        StartFlow.dialogView<View>("mCommonDialogConfirmACB").performClick()
        StartFlow.idle(50)
    }

    /** Hands the result [child] finished with back to [caller], as Android does for a screen started for a result. */
    fun returnResult(caller: Activity, child: Activity) {
        val shadow = shadowOf(child)
        shadowOf(caller).receiveResult(child.intent, shadow.resultCode, shadow.resultIntent)
        StartFlow.idle(50)
    }

    /** The phone is online: its network has validated internet access (what the app checks before uploads). */
    fun online(context: Context) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }
}
