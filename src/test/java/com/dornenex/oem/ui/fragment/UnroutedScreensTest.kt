/*
 * Opens, on a signed-in home screen, several screens and widgets that the app's own navigation
 * never starts, hosting each the way its code expects, and checks that their views and simple
 * actions work. The health and custom fragments are added straight to the home activity. A second
 * user is saved beforehand so that the health screen's user selector has a row to show. A
 * manual-input popup, MyUserActivity and BodyActivity follow. The test runs them in sequence on
 * the same home screen.
 */
package com.dornenex.oem.ui.fragment

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.main.ui.CustomFragment
import com.dornenex.mine.ui.MyUserActivity
import com.dornenex.oem.body.BodyActivity
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import com.dornenex.xin.db.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences
import unnamed.DeviceManualInputPopWindow
import unnamed.PopWindowMenuListener
import unnamed.UserInfoRepository

/**
 * Screens the build compiles but nothing starts (README): each opens on its own layout when hosted the way its
 * code expects, on the signed-in home screen.
 */
@RunWith(RobolectricTestRunner::class)
class UnroutedScreensTest {

    /**
     * Looks up a view by its id name at run time and fails with that name when it is absent, so a
     * missing view shows up by name.
     */
    private fun <V : View> View.find(name: String): V =
        findViewById<V>(resources.getIdentifier(name, "id", context.packageName)) ?: error("no view $name")

    @Test
    fun screensOpenWithTheirViews() {
        val home = SignedInHome.open()
        // a second user of the account, for the health screen's user selector
        val main = UserInfoRepository.getInstance().findByUid(AppPreferences.getUid())!!
        // The second user shares the main user's accountId and createTime, which places it in the
        // same account as the main user.
        UserInfoRepository.getInstance().saveUserInfo(UserInfo().apply {
            uid = "kid"; accountId = main.accountId; userName = "Kid"; createTime = main.createTime
        })

        val health = HealthFragment.newInstance()
        val custom = CustomFragment.newInstance()
        // The custom fragment is added with a tag and no container, so it builds its view without
        // being attached to the layout.
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, health).add(custom, "custom").commitNow()
        StartFlow.idle(500)
        assertNotNull(custom.view)
        val page = health.requireView()
        page.find<View>("mHealthUserListControlLL").performClick()
        val users = page.find<RecyclerView>("mHealthSelectUserRV")
        // The selector list is laid out by hand so that its first view holder exists.
        users.measure(0, 0); users.layout(0, 0, 1080, 300)
        // The selector's first row shows the second user, "Kid".
        assertEquals("Kid", users.findViewHolderForAdapterPosition(0)!!.itemView.find<TextView>("mHealthUserNameTV").text)

        // Moving the details pager to page index 2 is followed by reading the food-report and tool
        // fragments' views.
        page.find<ViewPager>("mBodyDataDetailsViewPager").currentItem = 2
        StartFlow.idle(500)
        val food = health.mHealthFoodScaleReportDataFragment!!.requireView()
        // The breakfast bar is labelled "+" followed by the translated "breakfast".
        assertEquals("+" + AppPreferences.translate("breakfast"), food.find<SettingBar>("mZaoCanDTV").getLeftText())
        assertNotNull(food.find<RecyclerView>("mFoodReportDataRV").adapter)
        val tool = health.mHealthReportToolDataFragment!!.requireView()
        assertEquals(AppPreferences.translate("BAO_YING_CE_LIANG"), tool.find<TextView>("mBaoYingRuKouTitleTV").text)
        // This is only a lookup: find throws if the layout lacks the view.
        tool.find<LinearLayout>("mYouKeLL")

        // -1 marks "no menu click reported yet".
        var picked = -1
        val pop = DeviceManualInputPopWindow(home)
        pop.setOnPopWindowMenuListener(object : PopWindowMenuListener { override fun onMenuClick(position: Int) { picked = position } })
        pop.contentView.find<TextView>("mManualInputPopDeleteDeviceMenu").performClick()
        // The delete-device entry reports menu position 1 to the listener.
        assertEquals(1, picked)

        val myUser = StartFlow.start(Intent(home, MyUserActivity::class.java)) as MyUserActivity
        // The right title is checked against a fixed literal, not a translated key.
        assertEquals("注册", myUser.getRightTitle())
        StartFlow.click(myUser, "mMyUserTV")
        // Clicking mMyUserTV finishes the screen.
        assertTrue(myUser.isFinishing)

        // BodyActivity.start only asks to open the screen; next() then brings the started intent
        // up as an activity.
        BodyActivity.start(home)
        val body = SignedInHome.next(BodyActivity::class.java)
        // These lookups confirm that the screen inflated its own layout.
        StartFlow.view<WebView>(body, "bodyWebView")
        StartFlow.view<ImageView>(body, "backButton")
        // the tree has no viewer assets under body/: the screen takes its own "failed to load" path
        assertTrue(body.isFinishing)
    }
}
