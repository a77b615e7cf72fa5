package com.dornenex.health.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.mine.ui.MineFlow
import com.dornenex.mvpbase.config.TrendChartSelectTimeType
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences
import unnamed.BodyFatRepository
import java.util.Calendar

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

    @Test
    fun morningRangeShowsTheLastMorningWeighing() {
        val morning = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1); set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
        }.timeInMillis
        val home = SignedInHome.open {
            // an evening weighing the day before, then a morning one
            it.bodyData["night"] = SignedInHome.bodyData("night", morning - 12 * 3_600_000L, 80.0, 25.0)
            it.bodyData["morning"] = SignedInHome.bodyData("morning", morning, 70.0, 18.4)
        }
        StartFlow.waitFor { BodyFatRepository.getInstance().getByInfoId("night") }
        AppPreferences.setWeightUnit("kg")
        TrendChartMeasureDataActivity.start(home, 0)
        val trend = SignedInHome.next(TrendChartMeasureDataActivity::class.java)
        trend.presenter.loadMeasureDataByType(TrendChartSelectTimeType.Morning.type)
        val weight = MeasureBodyDetailActivity.currentBodyFatItemListData.first { it.indexType == BodyFatItemType.WEIGHT.type }
        assertEquals("70.0", weight.value)
    }
}
