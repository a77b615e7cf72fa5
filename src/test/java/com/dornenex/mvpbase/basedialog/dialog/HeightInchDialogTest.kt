package com.dornenex.mvpbase.basedialog.dialog

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.xin.app.AppApplication
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppPreferences

/**
 * A new profile in feet and inches: turning the feet wheel to 7 leaves only 0–2 inches; the
 * picked height goes to the profile.
 */
@RunWith(RobolectricTestRunner::class)
class HeightInchDialogTest {

    @Test
    fun sevenFeetAllowTwoInchesAtMost() {
        AppPreferences.setLengthUnitName("inch")
        // consent given: the app has started its SDKs (database)
        AppPreferences.setNeedFirstOpenAppPrivacy(true)
        AppApplication.initSdks(RuntimeEnvironment.getApplication())
        val profile = StartFlow.start(Intent(RuntimeEnvironment.getApplication(), UserInfoActivity::class.java).putExtra("jumType", 0))
        StartFlow.click(profile, "mUserHeightEditSettingBar")
        val feet = StartFlow.dialogView<RecyclerView>("mInchOneRV")
        val inches = StartFlow.dialogView<RecyclerView>("mInchTwoRV")
        assertEquals(12, inches.adapter!!.itemCount)

        // the feet wheel turned to its end (7 ft)
        feet.smoothScrollBy(0, feet.height * 3)
        StartFlow.idle(2000)
        assertEquals(3, inches.adapter!!.itemCount)
        inches.smoothScrollBy(0, inches.height * 3)
        StartFlow.idle(2000)

        StartFlow.dialogView<View>("mCommonDialogConfirmACB").performClick()
        StartFlow.idle()
        assertEquals("7'2\"", StartFlow.view<SettingBar>(profile, "mUserHeightEditSettingBar").rightText.toString())
    }
}
