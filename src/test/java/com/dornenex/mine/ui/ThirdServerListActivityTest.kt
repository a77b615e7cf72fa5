/*
 * Seeds the stub server with one partner service and one third-party app record after sign-up,
 * then opens the third-party list. Loading the list fills the RecyclerView from partnerServices
 * and stores the Fitbit client id from thirdPartyApps. The test checks that id, then taps the
 * first row and expects the partner screen titled with the seeded name.
 */
package com.dornenex.mine.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences

/** The backend's partner services are listed, and a tapped one opens its own screen. */
@RunWith(RobolectricTestRunner::class)
class ThirdServerListActivityTest {

    @Test
    fun partnerServiceFromTheList() {
        val home = MineFlow.signedInMore("third.${System.nanoTime()}@example.com")
        val store = StartFlow.server!!.store
        // Clearing first leaves the seeded service as the only one, so it sits at adapter position
        // 0.
        store.partnerServices.clear()
        store.partnerServices.add(JsonObject().apply {
            addProperty("id", 9); addProperty("name", "Partner Health"); addProperty("entName", "Partner Co")
            addProperty("descInfo", "Keeps your weight"); addProperty("status", "0"); addProperty("url", "http://127.0.0.1:1/push")
            addProperty("configData", ""); addProperty("createTime", ""); addProperty("updateTime", "")
            addProperty("localCountry", ""); addProperty("entImage", "")
        })
        // The single seeded record has type 0, status 1 and fitbitSwitch on. Its androIdClientId
        // is the value fitbitClientId must equal after loading.
        store.thirdPartyApps.clear()
        store.thirdPartyApps.add(JsonObject().apply {
            addProperty("type", 0); addProperty("status", 1); addProperty("androIdClientId", "fitbit-client")
            addProperty("androIdClientSecret", "s"); addProperty("androIdRedirectURL", "https://example.com/cb")
            addProperty("clientId", ""); addProperty("fitbitSwitch", true); addProperty("googleFitSwitch", false)
        })
        val list = MineFlow.open(home, "mThirdPartyServicesSettingBar") as ThirdServerListActivity
        val rv = StartFlow.view<RecyclerView>(list, "mThirdServerListRV")
        // takeIf yields null while the list is empty, so the wait only ends once the adapter has
        // at least one row.
        StartFlow.waitFor { rv.adapter!!.itemCount.takeIf { it > 0 } }
        assertEquals("fitbit-client", AppPreferences.fitbitClientId)

        // The layout pass makes the RecyclerView create the row at position 0. Otherwise
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // The row's id is resolved by name through getIdentifier, because the test refers to it as
        // a string.
        row.findViewById<android.view.View>(list.resources.getIdentifier("mServiceSettingBar", "id", list.packageName)).performClick()
        val partner = StartFlow.follow() as ThirdHealthMyselfServerActivity
        assertEquals("Partner Health", StartFlow.view<TextView>(partner, "mMyselfBigTitleTv").text.toString())
    }
}
