/*
 * Builds the measurement result screen on a bare Application, so each test does by hand what
 * start-up would: MMKV, the app context, the DAO layer and the calculation SDK, then stored
 * members and body-fat records. The first test opens the screen with no record chosen and checks
 * that the header, the composition card and the index list show the latest stored values. The
 * second passes an older record through setCurrentBodyFat, recreates the activity and checks that
 * the older weight still shows rather than the newer one.
 */
package com.dornenex.health.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.health.R
import com.dornenex.health.adapter.TrendMeasureBodyFatGroupAdapter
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
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.BodyFatRepository
import unnamed.CalculateKitSdk
import unnamed.DaoManager
import unnamed.ShadowMMKV
import unnamed.UserInfoRepository

/**
 * The result screen opened without a record in hand loads the member's latest stored
 * measurement and shows its values: the weight header, the body-composition card and the index
 * list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class MeasureBodyFatResultActivityTest {

    @Test
    fun storedMeasurementShowsItsBodyComposition() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        // DaoManager must be initialised before the user and body-fat repositories are written
        // below.
        DaoManager.init(app)
        CalculateKitSdk.initSdk(app) // as AppApplication's start-up does
        UserInfoRepository.getInstance().saveUserInfo(UserInfo().apply {
            uid = "member-1"
            accountId = "account-1"
            userName = "Ann"
            sex = 1
            height = 175f
            userType = 1
            isMain = 1
        })
        // The uid matches the saved UserInfo and BodyFat, which ties the stored record to the
        // current member.
        AppPreferences.setUid("member-1")
        // With kg as the unit, the header shows the stored 70.0 unconverted.
        AppPreferences.setWeightUnit("kg")
        BodyFatRepository.getInstance().save(BodyFat().apply {
            uid = "member-1"
            infoId = "info-1"
            timestamp = 1_700_000_000_000L
            sex = 1
            age = 30
            height = 175
            impedance = 500
            deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate.type
            weightKg = 70.0
            bmi = 22.9
            fat = 18.4
            waterPercentage = 55.2
            proteinPercentage = 17.6
            boneKg = 3.1
            muscleKg = 54.1
        })

        val screen = Robolectric.buildActivity(MeasureBodyFatResultActivity::class.java).setup().get()

        assertEquals("70.0", screen.findViewById<TextView>(R.id.mMeasureWeightValueACTV).text.toString())
        // Percentages are shown with a "%" suffix and the bone mass with " kg", so 18.4 becomes
        // "18.4%" and 3.1 becomes "3.1 kg".
        assertEquals("18.4%", screen.findViewById<TextView>(R.id.tvBodyFatValue).text.toString())
        assertEquals("55.2%", screen.findViewById<TextView>(R.id.tvWaterRateValue).text.toString())
        assertEquals("17.6%", screen.findViewById<TextView>(R.id.tvProteinValue).text.toString())
        assertEquals("3.1 kg", screen.findViewById<TextView>(R.id.tvBoneValue).text.toString())
        // The vendor library refuses the secret (no licence), so the index list holds what the
        // report lists for a refused calculation: weight and BMI.
        val groups = (screen.findViewById<RecyclerView>(R.id.mBodyFatDataRV).adapter as TrendMeasureBodyFatGroupAdapter).data
        // Each group contributes its item list, and items may be null, hence the safe call in the
        // lookup below.
        val items = groups.flatMap { it.itemList }
        assertEquals("22.9", items.first { it?.indexType == BodyFatItemType.BMI.type }!!.value)
    }

    @Test
    fun recreatedScreenKeepsTheOpenedRecord() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        DaoManager.init(app)
        CalculateKitSdk.initSdk(app)
        AppPreferences.setUid("member-2")
        AppPreferences.setWeightUnit("kg")
        // A local helper for records that carry only an identity, a time, body data and a weight.
        fun record(id: String, time: Long, kg: Double) = BodyFat().apply {
            uid = "member-2"; infoId = id; timestamp = time; sex = 1; age = 30; height = 175; weightKg = kg
        }
        // 1_700_000_000_000 is earlier than 1_700_100_000_000, so info-2b is the newest; a screen
        // falling back to the latest record would show 80.0.
        val older = record("info-2a", 1_700_000_000_000L, 71.0)
        BodyFatRepository.getInstance().save(older)
        BodyFatRepository.getInstance().save(record("info-2b", 1_700_100_000_000L, 80.0))

        // an older record opened from the history, then the screen is recreated (e.g. dark mode switch)
        MeasureBodyFatResultActivity.setCurrentBodyFat(older)
        val controller = Robolectric.buildActivity(MeasureBodyFatResultActivity::class.java).setup()
        // recreate destroys the activity and builds a new one on the same controller, so only
        // state kept outside the instance survives.
        controller.recreate()

        // 71.0 is the older record's weight, not the newest record's 80.0.
        assertEquals("71.0", controller.get().findViewById<TextView>(R.id.mMeasureWeightValueACTV).text.toString())
        // Takes the recreated activity through the rest of its lifecycle before the test ends.
        controller.pause().stop().destroy()
    }
}
