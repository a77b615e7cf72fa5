/*
 * Checks which measurements the trend tab lists for each period, and that the picked period
 * survives a pause and resume. Each test seeds measurements at known ages and waits until they
 * reach the local repository. It then opens the trend tab (navigation slot 1) and reads the
 * fragment's listBodyFat after each period button is clicked.
 */
package com.dornenex.oem.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The trend tab charts the measurements of the period the user picks (7, 30, 90 days). */
@RunWith(RobolectricTestRunner::class)
class TrendTabTest {

    /**
     * The expected weights come out oldest first.
     */
    @Test
    fun periodsChartTheirMeasurements() {
        // One day in milliseconds.
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        // The ages are 60 days, 10 days and 1 hour. So 7 days gives [70], 30 days gives [72, 70]
        // and 90 days gives all three.
        val home = SignedInHome.open { account ->
            account.bodyData["a"] = SignedInHome.bodyData("a", now - 60 * day, 75.0, 21.0)
            account.bodyData["b"] = SignedInHome.bodyData("b", now - 10 * day, 72.0, 20.0)
            account.bodyData["c"] = SignedInHome.bodyData("c", now - 3_600_000L, 70.0, 18.4)
        }
        // The trend tab reads the local repository, so the test waits until the home screen's pull
        // has saved a latest measurement for the user.
        StartFlow.waitFor { unnamed.BodyFatRepository.getInstance().getLatestByUid(unnamed.AppPreferences.getUid()) }
        val tabs = StartFlow.view<RecyclerView>(home, "mHomeNavigationRV")
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StartFlow.idle(500)
        // Exactly one TrendFragment is expected once the tab has been shown.
        val trend = home.supportFragmentManager.fragments.filterIsInstance<TrendFragment>().single()
        // Clicks the period button with the given id name and returns the weights the fragment
        // then holds.
        fun period(name: String): List<Double> {
            trend.requireView().findViewById<android.view.View>(home.resources.getIdentifier(name, "id", home.packageName)).performClick()
            StartFlow.idle()
            return trend.listBodyFat.map { it.weightKg }
        }
        // Only "c", an hour old, falls inside 7 days.
        assertEquals(listOf(70.0), period("mDay7DataSTV"))
        assertEquals(listOf(72.0, 70.0), period("mDay30DataSTV"))
        // At 60 days old, "a" falls only inside the 90-day period.
        assertEquals(listOf(75.0, 72.0, 70.0), period("mDay90DataSTV"))
    }

    @Test
    fun thePickedPeriodStaysAfterResume() {
        val now = System.currentTimeMillis()
        // The 60-day-old "a" and the hour-old "c" differ between the 7-day and 90-day periods, so
        // the list shows which period is in force.
        val home = SignedInHome.open { account ->
            account.bodyData["a"] = SignedInHome.bodyData("a", now - 60 * 86_400_000L, 75.0, 21.0)
            account.bodyData["c"] = SignedInHome.bodyData("c", now - 3_600_000L, 70.0, 18.4)
        }
        // The trend tab needs the measurements saved locally first.
        StartFlow.waitFor { unnamed.BodyFatRepository.getInstance().getLatestByUid(unnamed.AppPreferences.getUid()) }
        StartFlow.view<RecyclerView>(home, "mHomeNavigationRV").findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StartFlow.idle(500)
        val trend = home.supportFragmentManager.fragments.filterIsInstance<TrendFragment>().single()
        // 7 days is picked; after the resume the list must still show only "c".
        trend.requireView().findViewById<android.view.View>(home.resources.getIdentifier("mDay7DataSTV", "id", home.packageName)).performClick()
        // the screen is left and come back to
        home.supportFragmentManager.beginTransaction().setMaxLifecycle(trend, Lifecycle.State.STARTED).commitNow()
        // Lowering the fragment to STARTED and raising it back to RESUMED pauses and resumes it
        // synchronously, as leaving and returning to the screen would.
        home.supportFragmentManager.beginTransaction().setMaxLifecycle(trend, Lifecycle.State.RESUMED).commitNow()
        StartFlow.idle()
        // [70.0] means the 7-day period held; a period that let "a" back in would also list 75.0.
        assertEquals(listOf(70.0), trend.listBodyFat.map { it.weightKg })
    }
}
