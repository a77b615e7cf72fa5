package com.dornenex.health.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.BodyFatRepository

/**
 * H1 share and report: a measurement opened from the trend tab's "all records" is shared from the
 * result screen as a picture of it; its analysis card opens the H5 report, which is shared as a
 * link the server made for it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResultShareTest {

    private fun openResult(): MeasureBodyFatResultActivity {
        val home = SignedInHome.open {
            it.bodyData["m1"] = SignedInHome.bodyData("m1", System.currentTimeMillis() - 3_600_000L, 70.0, 18.4)
        }
        StartFlow.waitFor { BodyFatRepository.getInstance().getByInfoId("m1") }
        val history = SignedInHome.history(home)
        val list = StartFlow.view<RecyclerView>(history, "mHealthHistoryMeasureDataRV")
        StartFlow.waitFor { list.adapter!!.itemCount.takeIf { it == 2 } }
        history.onItemClick(list, null, 1)
        val result = SignedInHome.next(MeasureBodyFatResultActivity::class.java)
        StartFlow.idle(500)
        return result
    }

    /** The share sheet the app opens next (other screens started meanwhile are passed over). */
    private fun chooser(): Intent = StartFlow.waitFor {
        generateSequence { StartFlow.nextStarted() }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
    }!!

    /** The phone is online (the app checks before uploading the report). */
    private fun online(activity: WebBrowserActivity) {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    @Test
    fun resultIsSharedAsPicture() {
        val result = openResult()
        result.getTitleBar()!!.rightView.performClick()
        val chooser = chooser()
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(result.packageName + ".provider", uri.authority)
        assertEquals("image/jpeg", send.type)
        // the picture is the file in the app's files the provider hands out
        val picture = java.io.File(result.filesDir, uri.lastPathSegment!!)
        assertTrue(picture.name.endsWith(".JPEG"))
        assertTrue(picture.length() > 1000)
        // the app stays up while the screen is put back as it was before the picture
        StartFlow.waitFor(2000) { null }
        assertTrue(!result.isFinishing)
    }

    @Test
    fun reportIsSharedAsLink() {
        val result = openResult()
        StartFlow.click(result, "mWeightAnalyseLL")
        val report = SignedInHome.next(WebBrowserActivity::class.java)
        val web = report.findViewById<WebView>(report.resources.getIdentifier("wv_browser_view", "id", report.packageName))
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.contains("Report"))

        online(report)
        report.getTitleBar()!!.rightView.performClick()
        val chooser = chooser()
        // the server keeps the report of this measurement and hands out a short link to it
        val kept = StartFlow.server!!.store.h5Reports.last()
        assertEquals(unnamed.AppPreferences.getUid(), kept.get("uid").asString)
        assertTrue(kept.get("content").asString.contains("\"infoId\":\"m1\""))
        @Suppress("DEPRECATION")
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("/s/"))
    }

    @Test
    fun shareBrowserUploadsNoEarlierReport() {
        val result = openResult()
        StartFlow.click(result, "mWeightAnalyseLL")
        val report = SignedInHome.next(WebBrowserActivity::class.java)
        // a page opened with the share launcher, which hands over no report
        WebBrowserActivity.startShareBrowser(report, shadowOf(report.browserView!!).lastLoadedUrl, true, null)
        val page = SignedInHome.next(WebBrowserActivity::class.java)
        online(page)
        val kept = StartFlow.server!!.store.h5Reports.size
        page.getTitleBar()!!.rightView.performClick()
        StartFlow.waitFor(2000) { null }
        assertEquals(kept, StartFlow.server!!.store.h5Reports.size)
    }
}
