/*
 * Covers how body data shared by another account reaches the signed-in user. The first test puts a
 * friend account with one main user and one measurement into the stub server, adds the signed-in
 * account to the friend's sharedTo while the home opens, then goes from the share screen's list of
 * sharers to the viewer screen and checks that the friend's record is listed. The second drives
 * ShareBodyDataChoosePresenter alone against a bare Application and a stub view, and checks that a
 * locally saved record comes back as a day title row followed by that record.
 */
package com.dornenex.health.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.HistoryBodyFatItemVo
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.app.StartFlow
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.Store
import unnamed.AppPreferences
import unnamed.BodyFatRepository
import unnamed.DaoManager
import unnamed.ShareBodyDataChoosePresenter
import unnamed.ShareBodyDataChooseUserView

/**
 * A friend shares their body data with the user; the share screen lists the friend, and
 * "view" opens the friend's measurements as the server holds them.
 */
@RunWith(RobolectricTestRunner::class)
class SharedDataViewTest {

    @Test
    fun friendsMeasurementsAreListed() {
        val friend = Store.Account().apply {
            accountId = "friend-${System.nanoTime()}"
            email = "$accountId@example.com"
            users["friend-user"] = JsonObject().apply {
                addProperty("uid", "friend-user"); addProperty("accountId", accountId)
                addProperty("userName", "Bob"); addProperty("userType", 0); addProperty("isMain", 1)
            }
            // The record's uid is set to friend-user, the uid of the user defined just above.
            bodyData["f1"] = SignedInHome.bodyData("f1", System.currentTimeMillis() - 3_600_000L, 82.0, 24.0).apply {
                addProperty("uid", "friend-user")
            }
        }
        val home = SignedInHome.open {
            // Adding the signed-in account's id to the friend's sharedTo is what makes the friend
            // appear as a sharer.
            friend.sharedTo.add(AppPreferences.getAccountId())
            StartFlow.server!!.store.accounts[friend.accountId] = friend
        }
        // Gives the active network the internet and validated capabilities through Robolectric's
        // shadows.
        val cm = home.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val body = home.mHealthFragment!!.mHealthBodyDataFragment!!.requireView()
        body.findViewById<View>(home.resources.getIdentifier("mShareHealthDataRootSCL", "id", home.packageName)).performClick()
        val share = SignedInHome.next(ShareHealthBodyDataActivity::class.java)
        val sharers = StartFlow.view<RecyclerView>(share, "mCanCheckUserListRV")
        // The friend is the only sharer, so exactly one row is awaited.
        StartFlow.waitFor { sharers.adapter!!.itemCount.takeIf { it == 1 } }
        // Measuring and laying out the list creates the row's view holder, so its "view" button
        // can be found.
        sharers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        sharers.layout(0, 0, 1080, sharers.measuredHeight)
        sharers.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(share.resources.getIdentifier("mCheckShareUserDataSB", "id", share.packageName)).performClick()

        val view = SignedInHome.next(ShareBodyDataChooseUserActivity::class.java)
        val list = StartFlow.view<RecyclerView>(view, "mShareUserHealthHistoryMeasureDataRV")
        // Only a non-empty list is awaited, since the exact row count is checked below through the
        // records.
        StartFlow.waitFor { list.adapter!!.itemCount.takeIf { it > 0 } }
        val adapter = list.adapter as com.dornenex.health.adapter.ShareUserMeasureDataAdapter
        // a day title, then the friend's measurement
        assertEquals(listOf("f1"), adapter.data.mapNotNull { it.bodyFat?.infoId })
    }

    @Test
    @Config(application = android.app.Application::class)
    fun storedHistoryIsSentToTheView() {
        // On a bare Application the database layer has to be initialised here before the
        // repository is used.
        val app = RuntimeEnvironment.getApplication()
        DaoManager.init(app)
        // A record with only a uid, an id and a time is enough for it to be grouped under a day.
        BodyFatRepository.getInstance().save(BodyFat().apply { uid = "u"; infoId = "i"; timestamp = 1_700_000_000_000L })
        var rows: List<HistoryBodyFatItemVo>? = null
        // The stub view keeps only the rows given to the success callback; if that callback never
        // runs, rows stays null and the assertion fails.
        ShareBodyDataChoosePresenter(object : ShareBodyDataChooseUserView {
            override val mContext: Context = app
            // rows is read right after loadHistoryMeasureData returns, so the test relies on this
            // callback arriving synchronously.
            override fun getHistoryMeasureDataListSuccess(data: MutableList<HistoryBodyFatItemVo>?, pageIndex: Int) { rows = data }
            override fun getUserInfoForAccountIdSuccess(userInfo: UserInfo) {}
            override fun emptyDataUI() {}
        }).loadHistoryMeasureData(null, "u")
        // a day title, then the stored measurement
        assertEquals(listOf(null, "i"), rows?.map { it.bodyFat?.infoId })
    }
}
