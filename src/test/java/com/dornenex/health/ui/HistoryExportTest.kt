/*
 * Drives the history screen's export against a signed-in home whose server account holds two
 * measurements, one 60 days old and one an hour old. The network is marked online and the list is
 * awaited at 4 rows before the title bar is touched, so the export runs on loaded data. Choosing
 * the first period in the menu must end in a share-sheet intent whose stream is a file from the
 * app's own provider, holding a header and only the recent row.
 */
package com.dornenex.health.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.BodyFatRepository

/**
 * H5 export: from the history the user exports the last 7 days; the server's file of those
 * measurements is saved and handed to the share sheet.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryExportTest {

    @Test
    fun sevenDaysAreExportedAndShared() {
        // Both ages are taken from this one instant: 60 * 86_400_000 ms is 60 days back and
        // 3_600_000 ms is one hour back, so only "new" falls inside 7 days.
        val now = System.currentTimeMillis()
        val home = SignedInHome.open {
            it.bodyData["old"] = SignedInHome.bodyData("old", now - 60 * 86_400_000L, 75.0, 21.0)
            it.bodyData["new"] = SignedInHome.bodyData("new", now - 3_600_000L, 70.0, 18.4)
        }
        // The lambda yields null until the older record is in the local repository, so the synced
        // data is on the phone before the history reads it.
        StartFlow.waitFor { BodyFatRepository.getInstance().getByInfoId("old") }
        val cm = home.getSystemService(ConnectivityManager::class.java)
        // Gives the active network the internet and validated capabilities through Robolectric's
        // shadows.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val history = SignedInHome.history(home)
        // Two days, each with a title row and a measurement row, give 4.
        StartFlow.waitFor { StartFlow.view<RecyclerView>(history, "mHealthHistoryMeasureDataRV").adapter!!.itemCount.takeIf { it == 4 } }
        history.getTitleBar()!!.rightView.performClick()
        StartFlow.idle()
        val periods = StartFlow.dialogView<RecyclerView>("rv_menu_list")
        // Measuring and laying out the menu list creates its view holders;
        // findViewHolderForAdapterPosition returns null without this.
        periods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        periods.layout(0, 0, 1080, periods.measuredHeight)
        periods.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 7 days

        // generateSequence stops at the first null from nextStarted, so earlier started intents
        // are skipped and the lambda yields null while no chooser has been started.
        val chooser = StartFlow.waitFor {
            generateSequence { StartFlow.nextStarted() }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
        }!!
        @Suppress("DEPRECATION")
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(history.packageName + ".provider", uri.authority)
        // Blank lines are dropped so a trailing empty line does not change the count.
        val lines = history.contentResolver.openInputStream(uri)!!.bufferedReader().readLines().filter { it.isNotBlank() }
        // the header and the one measurement of the last 7 days
        assertEquals(2, lines.size)
        // 70 is the recent record's weight; the 75 kg record is 60 days old.
        assertEquals(true, lines[1].contains("70"))
    }
}
