package com.dornenex.health.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.oem.ui.fragment.TrendFragment
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.BodyFatRepository

/**
 * H6: from the trend tab's compare card the user ticks two measurements and taps "compare";
 * the comparison page opens with the ids of both records.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryCompareTest {

    @Test
    fun twoTickedRecordsOpenTheComparison() {
        val now = System.currentTimeMillis()
        val home = SignedInHome.open {
            it.bodyData["old"] = SignedInHome.bodyData("old", now - 3 * 86_400_000L, 71.0, 19.0)
            it.bodyData["new"] = SignedInHome.bodyData("new", now - 3_600_000L, 70.0, 18.4)
        }
        StartFlow.waitFor { BodyFatRepository.getInstance().getByInfoId("old") }
        StartFlow.view<RecyclerView>(home, "mHomeNavigationRV").findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StartFlow.idle(500)
        val trend = home.supportFragmentManager.fragments.filterIsInstance<TrendFragment>().single()
        trend.requireView().findViewById<View>(home.resources.getIdentifier("mBodyDataCarSLL", "id", home.packageName)).performClick()
        val compare = SignedInHome.next(HistoryBodyDataPKActivity::class.java)
        val list = StartFlow.view<RecyclerView>(compare, "mHealthHistoryMeasureDataRV")
        // two days, each a title row and a measurement row: [day, new, day, old]
        StartFlow.waitFor { list.adapter!!.itemCount.takeIf { it == 4 } }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(compare.resources.getIdentifier("mHistorySelectPKIV", "id", compare.packageName)).performClick()
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(compare.resources.getIdentifier("mHistorySelectPKIV", "id", compare.packageName)).performClick()
        StartFlow.click(compare, "mStartPKSBT")

        val page = SignedInHome.opened(WebBrowserActivity::class.java)
        assertEquals(setOf("old", "new"), setOf(page.getStringExtra("infoIdOne"), page.getStringExtra("infoIdTwo")))
    }
}
