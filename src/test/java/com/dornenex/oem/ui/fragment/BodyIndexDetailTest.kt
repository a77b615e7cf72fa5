/*
 * Checks that tapping the first body-index tile on the home tab opens the web detail page with
 * that tile's index as the current one. The test seeds one measurement and waits for the grid to
 * fill. It notes the first tile's bodyParamKey and taps the tile. It then acts as the page: it
 * calls the "Android" JavaScript interface with the GETUHBODYDATADETAIL order and reads the
 * javascript: URL the app loads in reply.
 */
package com.dornenex.oem.ui.fragment

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.js.JavaScriptInterface
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.oem.adapter.HealthBodyDataAdapter
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Body-index detail: a tile of the home tab opens the H5 detail page, which asks the app for the
 * measurement's indices and is handed them with the tapped index as the current one.
 */
@RunWith(RobolectricTestRunner::class)
class BodyIndexDetailTest {

    @Test
    fun tileOpensDetailPageWithItsIndex() {
        // One measurement, taken an hour ago, is enough to fill the grid.
        val home = SignedInHome.open { account ->
            account.bodyData["i1"] = SignedInHome.bodyData("i1", System.currentTimeMillis() - 3_600_000L, 70.0, 18.4)
        }
        val body = home.mHealthFragment!!.mHealthBodyDataFragment!!.requireView()
        val grid = body.findViewById<RecyclerView>(home.resources.getIdentifier("mHealthBodyDataSRV", "id", home.packageName))
        // The grid fills only after the home screen has loaded its data, so the test polls until
        // the first item carries a bodyFat.
        StartFlow.waitFor { (grid.adapter as HealthBodyDataAdapter).data.firstOrNull()?.bodyFat }
        // The key is read before the click so that it can be matched in the page's reply.
        val key = (grid.adapter as HealthBodyDataAdapter).getItem(0).bodyFat!!.bodyParamKey
        // The grid gets an exact width and at most the screen height, so it measures to its
        // content; it is then laid out at that height, which creates the first view holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        grid.layout(0, 0, 1080, grid.measuredHeight)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // next() skips any other screens the home screen has started on its own.
        val page = SignedInHome.next(WebBrowserActivity::class.java)
        val web = page.findViewById<WebView>(page.resources.getIdentifier("wv_browser_view", "id", page.packageName))
        // The detail page is a hash-routed web page; the URL is the assertion message.
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.contains("#/"))
        (shadowOf(web).getJavascriptInterface("Android") as JavaScriptInterface).sendDataToAndroid("{\"order\":\"GETUHBODYDATADETAIL\"}")
        // Idling lets the app post its reply to the WebView.
        StartFlow.idle()
        val js = shadowOf(web).lastLoadedUrl
        // The reply is a javascript: URL that calls getUHBodyDataDetail, with the tapped key as
        // currentBodyParamKey and a non-empty lefuBodyData array.
        assertTrue(js, js.startsWith("javascript:getUHBodyDataDetail("))
        assertTrue(js, js.contains("\"currentBodyParamKey\":\"$key\""))
        assertTrue(js, js.contains("\"lefuBodyData\":[{"))
    }
}
