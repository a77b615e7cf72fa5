package com.dornenex.health.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.js.PageScript
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.oem.ui.fragment.TrendFragment
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences
import unnamed.BodyFatRepository

/**
 * From the trend tab's compare card the user ticks two measurements and taps "compare";
 * the comparison page shows both weighings side by side, and "not found" for one the account does not hold.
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

        // the page the app loads, as the server serves it: the first ticked (new) beside the second (old)
        val web = SignedInHome.next(WebBrowserActivity::class.java).browserView!!
        val html = PageScript(web).html
        assertTrue(html, html.contains("<th>weight kg</th><td>70.0</td><td>71.0</td></tr><tr><th>BMI</th><td>22.9</td><td>23.2</td></tr><tr><th>body fat %</th><td>18.4</td><td>19.0</td>"))
        // a weighing the account no longer holds
        StartFlow.server!!.store.account(AppPreferences.getAccountId()).bodyData.remove("old")
        assertTrue(PageScript(web).html.contains("<td>not found</td>"))
    }
}
