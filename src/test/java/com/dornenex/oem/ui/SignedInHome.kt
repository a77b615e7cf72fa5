package com.dornenex.oem.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.health.ui.HistoryBodyDataActivity
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mine.ui.user.UserLoginEmailVerifyActivity
import com.dornenex.oem.ui.fragment.TrendFragment
import com.dornenex.xin.app.AppApplication
import com.dornenex.xin.app.StartFlow
import com.google.gson.JsonObject
import org.robolectric.RuntimeEnvironment
import stubserver.Store
import unnamed.AppPreferences

/**
 * A new account made through the app's own screens (login → registration → settings → profile →
 * e-mail verification prompt, skipped), landing on the home screen. [beforeHome] runs once the
 * server holds the account and its main user, before the home screen first loads its data.
 */
object SignedInHome {

    fun open(beforeHome: (Store.Account) -> Unit = {}): HomeActivity {
        StartFlow.startServer()
        val email = "home.${System.nanoTime()}@example.com"
        AppPreferences.setNeedFirstOpenAppPrivacy(true)
        AppApplication.initSdks(RuntimeEnvironment.getApplication())
        val login = StartFlow.start(
            Intent(RuntimeEnvironment.getApplication(), UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE")
        )
        StartFlow.type(login, "mEnterEmailSET", email)
        StartFlow.type(login, "mLoginPasswordPET", "secret123")
        StartFlow.click(login, "mLoginCommitShapeButton")
        val register = StartFlow.follow() as UserRegisterActivity
        StartFlow.type(register, "mRegisterEnterEmailSET", email)
        StartFlow.type(register, "mRegisterPasswordPET", "secret123")
        StartFlow.click(register, "mRegisterCommitShapeButton")
        StartFlow.click(StartFlow.follow() as GeneralSettingsActivity, "mNextShapeButton")
        val profile = StartFlow.follow() as UserInfoActivity
        StartFlow.click(profile, "mUserNameEditSettingBar")
        StartFlow.dialogView<TextView>("tv_input_message").text = "Ann"
        StartFlow.dialogView<android.view.View>("mCommonDialogConfirmACB").performClick()
        StartFlow.idle()
        StartFlow.click(profile, "mSaveUserInfoACB")
        val verify = StartFlow.follow() as UserLoginEmailVerifyActivity
        beforeHome(StartFlow.server!!.store.account(AppPreferences.getAccountId()))
        StartFlow.click(verify, "mJumpOverShapeButton")
        val home = StartFlow.follow() as HomeActivity
        StartFlow.idle(1000)
        return home
    }

    /**
     * The intent of the next screen of [cls] the app opens; screens the home screen opens by
     * itself meanwhile (the Bluetooth permission hint) are passed over.
     */
    fun opened(cls: Class<out Activity>): Intent = StartFlow.waitFor {
        generateSequence { StartFlow.nextStarted() }.firstOrNull { it.component?.className == cls.name }
    } ?: error("${cls.simpleName} was not opened")

    /** That screen, brought up. */
    fun <A : Activity> next(cls: Class<A>): A {
        @Suppress("UNCHECKED_CAST")
        return StartFlow.start(opened(cls)) as A
    }

    /** From [home]: the trend tab, then its "all records" card; the history screen it opens. */
    fun history(home: HomeActivity): HistoryBodyDataActivity {
        StartFlow.view<RecyclerView>(home, "mHomeNavigationRV").findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StartFlow.idle(500)
        val trend = home.supportFragmentManager.fragments.filterIsInstance<TrendFragment>().single()
        trend.requireView().findViewById<View>(home.resources.getIdentifier("mCardAllRecord", "id", home.packageName)).performClick()
        return next(HistoryBodyDataActivity::class.java)
    }

    /** A measurement of the account's current user as the server keeps it (the app's BodyFat fields). */
    fun bodyData(infoId: String, timestamp: Long, weightKg: Double, fat: Double): JsonObject = JsonObject().apply {
        addProperty("uid", AppPreferences.getUid())
        addProperty("infoId", infoId)
        addProperty("timestamp", timestamp)
        addProperty("weightKg", weightKg)
        addProperty("bmi", Math.round(weightKg / 1.75 / 1.75 * 10) / 10.0)
        addProperty("fat", fat)
        addProperty("impedance", 500)
        addProperty("sex", 1)
        addProperty("age", 30)
        addProperty("height", 175)
        addProperty("deviceCalcuteType", 2) // direct: the app computes the composition itself
        addProperty("deviceMac", "CF:E6:55:66:77:01")
    }
}
