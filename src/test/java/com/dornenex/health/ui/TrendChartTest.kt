package com.dornenex.health.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mine.ui.MineFlow
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * H4: a user with no measurement yet who taps the weight row of the home screen gets the trend
 * chart (with nothing to chart); its share icon exports the measurements to the share sheet, its
 * "more" button leads on to the history.
 */
@RunWith(RobolectricTestRunner::class)
class TrendChartTest {

    @Test
    fun weightRowWithoutMeasurementsOpensTheTrendChart() {
        val home = SignedInHome.open()
        val body = home.mHealthFragment!!.mHealthBodyDataFragment!!
        val weightRows = StartFlow.view<RecyclerView>(home, "mWeightDataSRV")
        body.onItemClick(weightRows, null, 0)
        val trend = SignedInHome.next(TrendChartMeasureDataActivity::class.java)
        StartFlow.click(trend, "mDay7DataSTV")
        StartFlow.idle()
        assertEquals(0, trend.mLineChart!!.data?.entryCount ?: 0)
        // the share icon exports the user's measurements and hands the file to the share sheet
        MineFlow.online(trend)
        StartFlow.click(trend, "mTitleRightShareIV")
        StartFlow.waitFor { generateSequence { StartFlow.nextStarted() }.firstOrNull { it.action == Intent.ACTION_CHOOSER } }!!
        trend.mTitleMoreIV!!.performClick()
        SignedInHome.opened(HistoryBodyDataActivity::class.java)
    }
}
