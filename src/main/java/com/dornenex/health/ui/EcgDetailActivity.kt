/*
 * Loads one ECG recording, picked by the "infoId" intent extra, and shows it as a scrolling live
 * chart plus a stack of static page charts. initData starts loadWaveData, which on the IO
 * dispatcher reads raw integer samples from a local file or a remote download, stores them in
 * mRawSamples, and processes them into float plot samples for bindCharts. Tapping the report
 * button sends the stored raw samples for an AI report, and long pressing it exports them as CSV
 * to share. Both actions depend on mRawSamples, so they fail with a toast until a non-empty load
 * has finished.
 */
package com.dornenex.health.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.dornenex.health.R
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.EcgPaperChartView
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AiReportClient
import unnamed.ActivityJumps
import unnamed.AppPreferences
import unnamed.BodyFatRepository
import kotlinx.coroutines.Dispatchers
import unnamed.EcgCompareExporter
import unnamed.EcgFileStore
import unnamed.EcgRemoteFileLoader
import unnamed.EcgSignalProcessor
import unnamed.SyncCache
import unnamed.ToastUtils

class EcgDetailActivity : AppActivity() {

    private val mRealtimeTitleTV by lazy { findViewById<AppCompatTextView?>(R.id.mRealtimeTitleTV) }
    private val mStaticTitleTV by lazy { findViewById<AppCompatTextView?>(R.id.mStaticTitleTV) }
    private val mGainLabelTV by lazy { findViewById<AppCompatTextView?>(R.id.mGainLabelTV) }
    private val mGainValueTV by lazy { findViewById<AppCompatTextView?>(R.id.mGainValueTV) }
    private val mSpeedLabelTV by lazy { findViewById<AppCompatTextView?>(R.id.mSpeedLabelTV) }
    private val mSpeedValueTV by lazy { findViewById<AppCompatTextView?>(R.id.mSpeedValueTV) }
    private val mAiReportSB by lazy { findViewById<ShapeButton?>(R.id.mAiReportSB) }
    private val mRealtimeChart by lazy { findViewById<EcgPaperChartView?>(R.id.mRealtimeChart) }

    private val mStaticChartContainer by lazy { findViewById<LinearLayoutCompat?>(R.id.mStaticChartContainer) }
    /**
     * Static page charts now in the container. buildStaticCharts rebuilds this list from scratch,
     * and applyColorScheme recolours every chart in it.
     */
    private val mStaticCharts = mutableListOf<EcgPaperChartView>()

    /**
     * Set before the report request and cleared after it, so taps made while a request is in
     * flight are ignored.
     */
    private var isAnalyzing = false

    /**
     * Unprocessed samples from the last load. Stays null until loadWaveData finishes its IO step,
     * and both the report and export actions read it.
     */
    private var mRawSamples: IntArray? = null

    companion object {
        private val TAG = "EcgDetailActivity"

        // 静态心电图的最大数量
        private val MAX_STATIC_CHARTS = 200

        private val ECG_WAVE_COLOR = -1343597
        private val ECG_GRID_MINOR_COLOR = -2131374380
        private val ECG_GRID_MAJOR_COLOR = -667948
        private const val EXTRA_INFO_ID = "infoId"

        /**
         * A non-Activity context has no task to launch into, so Android requires
         * FLAG_ACTIVITY_NEW_TASK in that case.
         */
        fun start(context: Context, infoId: String?) {
            val intent = Intent(context, EcgDetailActivity::class.java)
            intent.putExtra(EXTRA_INFO_ID, infoId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Wave and grid colours are the fixed constants whatever the scheme; only the toolbar title
     * colours come from ColorSchemeE.
     */
    override fun applyColorScheme() {
        applyChartColors(mRealtimeChart)
        for (chart in mStaticCharts) {
            applyChartColors(chart)
        }
        mAiReportSB?.let {
            it.getShapeDrawableBuilder().clearSolidGradientColors()
            it.getShapeDrawableBuilder().setSolidColor(-44406)
            it.getShapeDrawableBuilder().setSolidPressedColor(-44406)
            it.getShapeDrawableBuilder().intoBackground()
        }
        collapsingToolbarLayout?.let {
            it.setExpandedTitleColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            it.setCollapsedTitleTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }
    }

    private fun applyChartColors(chart: EcgPaperChartView?) {
        if (chart == null) {
            return
        }
        chart.setWaveColor(ECG_WAVE_COLOR)
        chart.setGridMinorColor(ECG_GRID_MINOR_COLOR)
        chart.setGridMajorColor(ECG_GRID_MAJOR_COLOR)
    }


    /**
     *  加载静态视图 同时也是实时视图的数据来源
     */
    private fun bindCharts(samples: FloatArray) {
        val chart = mRealtimeChart ?: return
        // Loading finishes asynchronously, so the work is queued on the chart's UI thread and
        // dropped if the activity is finishing or destroyed by the time it runs.
        chart.post {
            if (isFinishing || isDestroyed) {
                return@post
            }
            //加载静态视图
            buildStaticCharts(samples)
            //加载实时视图
            if (samples.isEmpty()) {
                // An empty result clears the live chart instead of leaving older samples on
                // screen.
                chart.setSamples(null)
            } else {
                //有采样数据才开始绘制
                chart.setLiveSamples(samples)
            }
        }
    }

    /**
     * 构建静态心电图 每个图表显示一屏的采样点
     */
    private fun buildStaticCharts(samples: FloatArray) {
        val container = mStaticChartContainer ?: return
        // Old charts are removed and the list is cleared first, so a rebuild never leaves
        // duplicates.
        container.removeAllViews()
        mStaticCharts.clear()
        if (samples.isEmpty()) {
            return
        }
        // Each static chart starts one realtime screen later than the one before. For example,
        // 2500 samples with 1000 visible give offsets 0, 1000 and 2000, so three charts.
        // coerceAtLeast(1) keeps the loop moving when the count is zero or the chart is missing.
        val pageSize = (mRealtimeChart?.visibleSampleCount ?: 0).coerceAtLeast(1)
        val background = mRealtimeChart?.background
        // Static charts copy the realtime chart's background only when it is a plain colour
        // drawable; otherwise they use white.
        val bgColor = background.let { it as? ColorDrawable }?.color ?: Color.WHITE
        var offset = 0
        var chartCount = 0
        // The loop stops at MAX_STATIC_CHARTS, so samples past 200 pages get no static chart.
        while (offset < samples.size && mStaticCharts.size < MAX_STATIC_CHARTS) {
            val chart = EcgPaperChartView(this)
            val params = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, dp(150)
            )
            params.topMargin = if (chartCount == 0) dp(12) else dp(16)
            chart.layoutParams = params
            chart.setBackgroundColor(bgColor)
            applyChartColors(chart)
            // Every chart gets the whole array, and the offset picks which page it draws.
            chart.setStaticSamples(samples, offset)
            container.addView(chart)
            mStaticCharts.add(chart)
            offset += pageSize
            chartCount++
        }
        LogUtils.logSystemTagged(
            TAG,
            "buildStaticCharts sampleCount=${samples.size} step=$pageSize charts=${mStaticCharts.size}"
        )
    }


    private fun dp(value: Int): Int {
        // Rounds to the nearest pixel: at density 2.0, dp(150) gives 300.5, which truncates to
        // 300.
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun exportCompareData() {
        val rawSamples = mRawSamples
        // Export needs loaded raw samples, so before loading finishes, or after an empty load, it
        // only shows the failure toast.
        if (rawSamples == null || rawSamples.isEmpty()) {
            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
            return
        }
        val infoId = intent.getStringExtra(EXTRA_INFO_ID)
        showDialog("")
        lifecycleScope.launch {
            val exportFile = withContext(Dispatchers.IO) {
                // A null frame from the processor is treated the same as a failed export.
                val frame = EcgSignalProcessor.buildCompareFrame(rawSamples)
                if (frame == null) {
                    null
                } else {
                    EcgCompareExporter.exportCsv(this@EcgDetailActivity, infoId, frame)
                }
            }
            // The dialog is hidden before branching, so it closes on both success and failure.
            hideDialog()
            if (exportFile == null) {
                LogUtils.logInfoTagged(TAG, "exportCompareData fail rawCount=${rawSamples.size}")
                ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                return@launch
            }
            LogUtils.logSystemTagged(TAG, "exportCompareData success path=${exportFile.absolutePath}")
            ActivityJumps.shareFile(
                this@EcgDetailActivity,
                exportFile
            )
        }
    }

    private fun loadWaveData() {
        val infoId = intent.getStringExtra(EXTRA_INFO_ID)
        lifecycleScope.launch {
            val plotSamples = withContext(Dispatchers.IO) {
                // This runs on the IO dispatcher, so the file reads and the download stay off the
                // main thread.
                val rawSamples = loadRawSamples(infoId)
                // The samples are stored even when empty; the later actions check for that
                // themselves.
                mRawSamples = rawSamples
                EcgSignalProcessor.processComplete(rawSamples)
            }
            bindCharts(plotSamples)
            // Charts are bound even on empty data, so the live chart is cleared before the failure
            // toast appears.
            if (plotSamples.isEmpty()) {
                ToastUtils.show(AppPreferences.translate("SHI_BAI"))
            }
        }
    }

    /**
     * Tries the local file named by the synced record first, then downloads from the repository's
     * ecgFileUrl and reads that file. Every miss returns an empty array, never null.
     */
    private fun loadRawSamples(infoId: String?): IntArray {
        if (infoId.isNullOrEmpty()) {
            return IntArray(0)
        }
        val syncRecord = SyncCache.getEcgRecord(infoId)
        val localSamples = EcgFileStore.loadFromFile(this, syncRecord?.fileName)
        // A file that loads but holds no samples falls through to the remote path.
        if (localSamples != null && localSamples.sampleData.isNotEmpty()) {
            return localSamples.sampleData
        }
        val info = BodyFatRepository.getInstance().getByInfoId(infoId)
        val remoteUrl = info?.ecgFileUrl
        if (remoteUrl.isNullOrEmpty()) {
            LogUtils.logInfoTagged(TAG, "loadRawSamples 无本地波形且无远程地址 infoId:$infoId")
            return IntArray(0)
        }
        val downloadedFileName =
            EcgRemoteFileLoader.downloadEcgFile(this, infoId, remoteUrl) ?: return IntArray(0)
        return EcgFileStore.loadFromFile(this, downloadedFileName)?.sampleData
            ?: IntArray(0)
    }

    private fun requestAiReport() {
        // Guards against starting a second request while one is still running.
        if (isAnalyzing) {
            return
        }
        val rawSamples = mRawSamples
        if (rawSamples == null || rawSamples.isEmpty()) {
            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
            return
        }
        isAnalyzing = true
        showDialog("")
        LogUtils.logSystemTagged(TAG, "requestAiReport start rawCount=${rawSamples.size}")
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Raw samples are trimmed and scaled before upload, and the returned Result is
                // split into success and failure below.
                AiReportClient.requestReport(EcgSignalProcessor.trimAndScale(rawSamples))
            }
            hideDialog()
            // Cleared once the request returns, whether it succeeded or failed.
            isAnalyzing = false
            result.onSuccess { reportJson ->
                LogUtils.logSystemTagged(TAG, "requestAiReport success reportJsonLen=${reportJson.length}")
                EcgReportWebActivity.start(
                    this@EcgDetailActivity,
                    reportJson
                )
            }.onFailure {
                Logger.e("$TAG requestAiReport fail: ${it.message}")
                ToastUtils.show(AppPreferences.translate("SHI_BAI"))
            }
        }
    }

    override fun setLanguage() {
        val pref = AppPreferences
        this.setBigTitle(pref.translate("ECG_Title"))
        mRealtimeTitleTV?.text = pref.translate("SHI_SHI_BO_XING")
        mStaticTitleTV?.text = pref.translate("JING_TAI_XIN_DIAN")
        mGainLabelTV?.text = pref.translate("ZENG_YI")
        mSpeedLabelTV?.text = pref.translate("YI_SU")
        mAiReportSB?.text = pref.translate("ECG_AI_BAO_GA")
        // Gain and speed values are fixed text and are not read from the chart.
        mGainValueTV?.text = "10 mm/mv"
        mSpeedValueTV?.text = "25 mm/s"
    }

    override fun getLayoutId(): Int = R.layout.activity_ecg_detail_layout

    override fun initData() {
        loadWaveData()
    }

    override fun initView() {
        mAiReportSB?.setOnClickListener { requestAiReport() }
        // Returning true consumes the long press, so no click follows it and only the export runs,
        // not the report request.
        mAiReportSB?.setOnLongClickListener {
            exportCompareData()
            true
        }
    }
}
