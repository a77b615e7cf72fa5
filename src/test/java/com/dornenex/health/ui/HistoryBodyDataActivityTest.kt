/*
 * Seeds one stored body-fat measurement for a main member and checks that the history screen lists
 * it and opens its result. The test sets up MMKV, the app context, the database and the
 * calculation SDK, then saves the member and the measurement through their repositories. It opens
 * the real screen and polls until its page arrives.
 */
package com.dornenex.health.ui

import androidx.recyclerview.widget.RecyclerView
import com.dornenex.health.R
import com.dornenex.ppbase.PPScaleDefine.PPDeviceCalcuteType
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.UserInfo
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import unnamed.AppPreferences
import unnamed.BodyFatRepository
import unnamed.CalculateKitSdk
import unnamed.DaoManager
import unnamed.ShadowMMKV
import unnamed.UserInfoRepository

/** The history lists the member's stored measurements by day; a row opens the result screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class HistoryBodyDataActivityTest {

    @Test
    fun storedMeasurementIsListedAndOpensItsResult() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        DaoManager.init(app)
        CalculateKitSdk.initSdk(app)
        // The member's uid matches the measurement's uid and is made current below, so the screen
        // lists this member's data.
        UserInfoRepository.getInstance().saveUserInfo(UserInfo().apply {
            uid = "member-1"; accountId = "account-1"; userName = "Ann"; sex = 1; height = 175f; userType = 1; isMain = 1
        })
        AppPreferences.setUid("member-1")
        AppPreferences.setWeightUnit("kg")
        // One measurement gives two rows: a day title and the measurement itself.
        BodyFatRepository.getInstance().save(BodyFat().apply {
            uid = "member-1"; infoId = "info-1"; timestamp = 1_700_000_000_000L; sex = 1; age = 30; height = 175
            impedance = 500; deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate.type
            weightKg = 70.0; bmi = 22.9; fat = 18.4; waterPercentage = 55.2
        })

        val screen = Robolectric.buildActivity(HistoryBodyDataActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.mHealthHistoryMeasureDataRV)
        // the page is loaded on a background dispatcher and posted back to the main thread
        val deadline = System.currentTimeMillis() + 5_000
        // Each pass runs what was posted to the main looper, then sleeps 20 ms so the background
        // load can finish; after 5 s the assertion reports the count instead.
        while (list.adapter!!.itemCount < 2 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(2, list.adapter!!.itemCount)
        // Position 1 is the measurement row, since position 0 is the day title; onItemClick is
        // called directly with a null view.
        screen.onItemClick(list, null, 1)
        assertEquals(MeasureBodyFatResultActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
