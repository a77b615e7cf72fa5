/*
 * Tests the partner-service screen on its own. MMKV is shadowed and initialised, the chosen
 * service is placed in the screen's static selectLocalData, and the stored status for id 7 is
 * reset to 0 before the screen is built. The titles are checked against the LocalData fields. Two
 * taps on the authorise button then move the stored status from 0 to 1 and back.
 */
package com.dornenex.mine.ui

import android.content.Intent
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.LocalData
import com.dornenex.toolsutils.AppConfigCommon
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.ShadowMMKV

/** A partner health service picked in the list is shown and authorised, then revoked. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ThirdHealthMyselfServerActivityTest {

    @Test
    fun authoriseAndRevokeThePartnerService() {
        val app = RuntimeEnvironment.getApplication()
        // The class config replaces MMKV with ShadowMMKV and instruments its package, so this call
        // goes through the shadow. The lambda loads any native library requested by name.
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        // what the service list hands over for the tapped row
        ThirdHealthMyselfServerActivity.selectLocalData = LocalData(
            configData = "", createBy = "admin", createTime = "", entName = "Partner Co", id = 7,
            localCountry = "", name = "Partner Health", remark = "", status = "0", updateBy = "admin",
            updateTime = "", descInfo = "Keeps your weight", entImage = "", url = "http://127.0.0.1:1/push"
        )
        // Resetting id 7 to 0 makes the first click the authorise step. The id matches
        // LocalData.id above.
        AppPreferences.instance.setMyselfThirdHealthStatus(0, 7)

        val screen = Robolectric.buildActivity(
            ThirdHealthMyselfServerActivity::class.java,
            Intent(app, ThirdHealthMyselfServerActivity::class.java)
        ).setup().get()
        assertEquals("Partner Health", screen.findViewById<TextView>(R.id.mMyselfBigTitleTv).text.toString())
        assertEquals("Partner Co", screen.findViewById<TextView>(R.id.mMyselfHealthNameTV).text.toString())

        val button = screen.findViewById<ShapeButton>(R.id.mMyselfHealthGoEmpowerSB)
        // The first tap moves status 0 to 1 and the second moves it back to 0, so the button works
        // as a toggle on the stored status.
        button.performClick()
        assertEquals(1, AppPreferences.instance.getMyselfThirdHealthStatus(7))
        button.performClick()
        assertEquals(0, AppPreferences.instance.getMyselfThirdHealthStatus(7))
    }
}
