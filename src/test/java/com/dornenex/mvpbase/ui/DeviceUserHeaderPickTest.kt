package com.dornenex.mvpbase.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mine.ui.MineFlow
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.xin.app.AppApplication
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppPreferences

/**
 * The profile's "avatar on the scale" row opens the avatar picker; the avatar picked there is
 * the profile's (the picker's answer is read before the picker is gone).
 */
@RunWith(RobolectricTestRunner::class)
class DeviceUserHeaderPickTest {

    @Test
    fun pickedAvatarGoesToTheProfile() {
        // consent given: the app has started its SDKs (database)
        AppPreferences.setNeedFirstOpenAppPrivacy(true)
        AppApplication.initSdks(RuntimeEnvironment.getApplication())
        val profile = StartFlow.start(Intent(RuntimeEnvironment.getApplication(), UserInfoActivity::class.java).putExtra("jumType", 0)) as UserInfoActivity
        StartFlow.click(profile, "mDeviceUserHeaderSettingBar")
        val picker = StartFlow.follow() as DeviceUserHeaderSelectActivity
        val grid = StartFlow.view<RecyclerView>(picker, "mDeviceUserHeardSelectRV")
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        assertTrue(picker.isFinishing)

        // Android hands the result back to the profile before the picker is destroyed
        MineFlow.returnResult(profile, picker)
        assertEquals(6, profile.userInfo!!.deviceHeaderIndex)
        assertTrue(StartFlow.view<View>(profile, "mSaveUserInfoACB").isEnabled)
    }
}
