package com.dornenex.health.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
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
 * A user with no measurement yet who taps the weight row of the home screen gets the trend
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

    @Test
    fun stonesMarkerShowsTheTappedMuscleMass() {
        val home = SignedInHome.open {
            it.bodyData["m1"] = SignedInHome.bodyData("m1", System.currentTimeMillis() - 3_600_000L, 70.0, 18.4)
                .apply { addProperty("muscleKg", 54.1) }
        }
        StartFlow.waitFor { BodyFatRepository.getInstance().getByInfoId("m1") }
        AppPreferences.setWeightUnit("st:lb")
        TrendChartMeasureDataActivity.start(home, BodyFatItemType.MUSCLE.type)
        val trend = SignedInHome.next(TrendChartMeasureDataActivity::class.java)
        StartFlow.click(trend, "mDay7DataSTV")
        // the user taps the muscle point on the chart
        val chart = trend.mLineChart!!
        StartFlow.waitFor { chart.data?.entryCount?.takeIf { it == 1 } }
        chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
        val t = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, chart.width / 2f, chart.height / 2f, 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, chart.width / 2f, chart.height / 2f, 0))
        StartFlow.idle()
        // 54.1 kg of muscle, not the 70 kg body weight (11:0.3)
        assertEquals("8:7.3", trend.mMyMarkerView!!.contentText.text.toString())
    }
}
