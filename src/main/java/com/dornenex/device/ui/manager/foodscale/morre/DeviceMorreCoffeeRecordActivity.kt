package com.dornenex.device.ui.manager.foodscale.morre

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.device.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ActivityJumps
import unnamed.AxisValueFormatter
import unnamed.DeviceUtils
import unnamed.FileDownloader
import unnamed.Highlight
import unnamed.ViewScreenshot

/**
 * Morre Coffee Record Activity - Handles displaying and sharing of coffee records
 */
class DeviceMorreCoffeeRecordActivity : BaseActivity() {

    /**
     * Kept in the companion, so it is shared across instances and read by the chart listener. When
     * null, the formatter gets a null accuracy type.
     */
    companion object {
        // Coffee record shown by this screen, also read for the device accuracy
        var mCoffeeModel: CoffeeRecordModel? = null
    }

    /**
     * Unit used for both the marker's unit text and the value formatting. Defaults to kilograms
     * until it is changed.
     */
    var unit = PPUnitType.Unit_KG

    override fun getLayoutId(): Int {
            return R.layout.activity_food_scale_coffee_record_layout
        }

    /**
     * R.id.mNestedScrollView property initiated at runtime
     */
    val mNestedScrollView: NestedScrollView? by lazy {
        findViewById(R.id.mNestedScrollView)
    }

    /**
     * Saves the share layout into the file and shares it, then restores the layout params on the main thread
     */
    suspend fun exportShare(
        mCoffeeShareLL: LinearLayout?,
        excelFile: File,
        originalLayoutParams: ViewGroup.LayoutParams?
    ) {
        // Hiding and sharing happen only when the layout exists and the save returns true. A null
        // layout or a failed save skips both.
        if (mCoffeeShareLL?.let { ViewScreenshot.saveViewToFile(this, it, excelFile) } == true) {
            post { hideDialog() }
            ActivityJumps.shareFile(this, excelFile)
        }
        // Runs whether or not the save succeeded, so the share layout never keeps the params it
        // was given for the capture.
        withContext(Dispatchers.Main) {
            mCoffeeShareLL?.layoutParams = originalLayoutParams
        }
    }

    /**
     * Saves the share layout into the file and shares it, then restores the layout params on the main thread
     */
    suspend fun exportExcel(
        mCoffeeShareLL: LinearLayout?,
        excelFile: File,
        originalLayoutParams: ViewGroup.LayoutParams?
    ) {
        if (mCoffeeShareLL?.let { ViewScreenshot.saveViewToFile(this, it, excelFile) } == true) {
            post { hideDialog() }
            ActivityJumps.shareFile(this, excelFile)
        }
        withContext(Dispatchers.Main) {
            mCoffeeShareLL?.layoutParams = originalLayoutParams
        }
    }

    /**
     * Restore the layout after sharing
     */
    suspend fun restoreScrollLayout(originalLayoutParams: ViewGroup.LayoutParams?, originalScrollY: Int?) {
        // Layout params and scrolling touch views, so this switches to the main dispatcher
        // whatever context the caller is in.
        withContext(Dispatchers.Main) {
            // Set layout back to default
            mNestedScrollView?.layoutParams = originalLayoutParams

            // Set scrollY if originally set
            if (originalScrollY != null) {
                // Only the vertical offset is restored; x is always 0. A null offset leaves the
                // current scroll position untouched.
                mNestedScrollView?.scrollTo(0, originalScrollY)
            }
        }
    }

    class DownloadProgressListener : FileDownloader.ProgressListener {
        override fun onProgress(percent: Int) {
            // Logs only multiples of 5, e.g. 0, 5, …, 100, while 37 is skipped. A repeated percent
            // is logged each time it arrives.
            if (percent % 5 == 0) {
                LogUtils.logDefault("downLoadFile", "下载进度$percent")
            }
        }
    }

    class CoffeeTimeFormatter : AxisValueFormatter() {
        // Formats the horizontal axis value (seconds) as mm:ss
        override fun formatSeconds(value: Float): String {
            // toInt truncates toward zero, so 125.9 gives 125, which is "02:05". Minutes are not
            // capped at 59: 3600 gives "60:00".
            val dv = value.toInt()
            return String.format("%02d:%02d", dv / 60, dv % 60)
        }
    }

    /**
     * Chart value selection listener inner class
     */
    inner class CoffeeChartSelectionListener(
        private val markerView: CoffeeMarkerView?,
        private val chart: LineChart
    ) : OnChartValueSelectedListener {

        /**
         * Called when a value has been selected inside the chart.
         *
         * @param e The selected Entry.
         * @param h The corresponding highlight object that contains information
         *          about the highlighted position such as dataSetIndex, ...
         */
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            // Nothing to show without an entry, a highlight or a marker view
            if (e == null || h == null || markerView == null) {
                return
            }

            // Applied to every LineDataSet before the highlight; other data set types are skipped.
            // Null data or null data sets skips the loop.
            chart.data?.getDataSets()?.let { dataSets ->
                for (dataSet in dataSets) {
                    if (dataSet is LineDataSet) {
                        dataSet.v2(true)
                    }
                }
            }

            chart.E(h)

            // The x value is in seconds, shown as mm:ss
            val time = String.format(
                "%02d:%02d",
                e.i().toInt() / 60,
                e.i().toInt() % 60
            )
            // Passed on unconverted; formatValue receives it with the current unit and the
            // record's accuracy type.
            val cursorValue = e.c().toDouble()

            // Format value
            val formattedValue = DeviceUtils.formatValue(
                cursorValue,
                unit,
                true,
                mCoffeeModel?.deviceAccuracyType
            )

            // Update content
            markerView.updateContent(DeviceUtils.getWeightUnitText(unit), formattedValue, time)

            // Refresh the chart
            chart.invalidate()
        }

        /**
         * Called when nothing has been selected or an "un-select" has been made.
         */
        override fun onNothingSelected() {
            // The same loop with false runs when the selection is cleared.
            chart.data?.getDataSets()?.let { dataSets ->
                for (dataSet in dataSets) {
                    if (dataSet is LineDataSet) {
                        dataSet.v2(false)
                    }
                }
            }

            chart.invalidate()
        }
    }
}
