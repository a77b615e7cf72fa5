/*
 * Shows one stored coffee brewing record and lets the user rename it, edit its remark and share it
 * as an image. The static launch method puts the record in a shared companion field, then starts
 * the activity. initView configures the labels, chart and list, and initData then fills the
 * summary. If the record carries a flow-rate URL, a JSON file is downloaded and parsed, and the
 * chart plots weight, instantaneous flow rate and running-average flow rate against seconds. Edits
 * are written into the shared record and sent to the presenter, and its success callback stores
 * the record in the local database. The launch guard flag is reset in onDestroy.
 */
package com.dornenex.device.ui.manager.foodscale.morre

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.Gson
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.manager.foodscale.morre.adapter.BrewingDataAdapter
import com.dornenex.device.ui.manager.foodscale.morre.model.BrewingDataItem
import com.dornenex.device.ui.manager.foodscale.morre.model.DataType
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import com.norveto.ppscale.util.UnitUtil
import java.io.File
import java.io.Serializable
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityJumps
import unnamed.AppPreferences
import com.github.mikephil.charting.formatter.ValueFormatter
import unnamed.CoffeeRecordModelDBManager
import unnamed.CoffeeRecordView
import unnamed.CoffeeShareDialog
import unnamed.CoffeeShareDialogs
import unnamed.DateUtils
import unnamed.DeviceUtils
import unnamed.FileDownloader
import unnamed.FileUtils
import unnamed.FoodScaleDetailPresenter
import unnamed.InputDialog
import com.github.mikephil.charting.data.LineData
import unnamed.captureView
import android.view.ViewGroup
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.highlight.Highlight

/**
 * The activity is its own CoffeeRecordView, so the presenter built in getCreatePresenter reports
 * edit results back through coffeeBrewingAddOrEditSuccess and coffeeBrewingAddOrEditFail.
 */
class DeviceMorreCoffeeRecordActivity : BaseActivityWithPresenter<FoodScaleDetailPresenter, CoffeeRecordView>(),
    CoffeeRecordView {
    private lateinit var brewingDataAdapter: BrewingDataAdapter
    /**
     * Each view is looked up on first access. The nullable types make every use go through ?., so
     * a view missing from the layout only skips that step instead of throwing.
     */
    private val tvModeTitle: TextView? by lazy { findViewById<TextView>(R.id.tvModeTitle) }
    private val tvDateTime: TextView? by lazy { findViewById<TextView>(R.id.tvDateTime) }
    private val tvDuration: TextView? by lazy { findViewById<TextView>(R.id.tvDuration) }
    private val etNotes: EditText? by lazy { findViewById<EditText>(R.id.etNotes) }
    private val rvBrewingData: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.rvBrewingData) }
    private val mCoffeeRecordEditLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mCoffeeRecordEditLL) }
    private val mCoffeeRecordLineChart: LineChart? by lazy { findViewById<LineChart>(R.id.mCoffeeRecordLineChart) }
    private val mCoffeeCurveLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mCoffeeCurveLL) }
    private val mLiShiTV: TextView? by lazy { findViewById<TextView>(R.id.mLiShiTV) }
    private val mRealTimeCurveTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mRealTimeCurveTitleTV) }
    private val mWeightTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mWeightTitleTV) }
    private val mLiusuTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mLiusuTitleTV) }
    private val mPingjunLiusuTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mPingjunLiusuTitleTV) }
    private val mRecordRealTimeCurveUnitTV: TextView? by lazy { findViewById<TextView>(R.id.mRecordRealTimeCurveUnitTV) }
    private val mRecordWeightCurveUnitTV: TextView? by lazy { findViewById<TextView>(R.id.mRecordWeightCurveUnitTV) }
    /**
     * Read by shareRecord and restoreScrollLayout, which save and put back its layout params and
     * scroll offset around a capture.
     */
    internal val mNestedScrollView: NestedScrollView? by lazy { findViewById<NestedScrollView>(R.id.mNestedScrollView) }
    companion object {
        // Guards against opening the record page more than once at a time
        var isHaveStartRecordPager = false
        /**
         * The record being displayed, handed over through the companion rather than intent extras.
         * Every read in the activity goes through this field, and the name and remark dialogs
         * change this same object in place.
         */
        var coffeeRecordModel: CoffeeRecordModel? = null
        /**
         * Does nothing while the guard flag is set. Otherwise it stores the record before starting
         * the activity, so the record is in place when initView and initData run.
         * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, because Android
         * requires it to start an activity from such a context.
         */
        fun launch(context: Context, coffeeRecordModels: CoffeeRecordModel?) {
            if (!isHaveStartRecordPager) {
                isHaveStartRecordPager = true
                coffeeRecordModel = coffeeRecordModels
                val intent = Intent(context, DeviceMorreCoffeeRecordActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int { return R.layout.activity_food_scale_coffee_record_layout }
    override fun getCreatePresenter(): () -> FoodScaleDetailPresenter {
        return {
            FoodScaleDetailPresenter(this)
        }
    }
    /**
     * Starts as grams and is replaced in initView. The axis formatters, the marker text, the unit
     * labels and the data rows all read it, so it must be set before initLanguage and initData
     * run.
     */
    var unit = PPUnitType.PPUnitG

    override fun initView() {
        setBigTitle(AppPreferences.translate("CHONG_ZHU_JI_LU"))
        // When the record or its unit type is null, the gram type code is passed in, so the unit
        // stays grams.
        unit = UnitUtil.getUnitType(coffeeRecordModel?.deviceUnitType ?: PPUnitType.PPUnitG.type)
        setRightIcon(com.dornenex.mvpbase.R.drawable.icon_share_data)
        initLanguage()
        initLineChart()
        initRecyclerView()
        initListeners()
    }

    fun initLanguage(){

        etNotes?.hint = AppPreferences.translate("SHUO_DIAN_SHEN_ME")
        mLiShiTV?.text = AppPreferences.translate("LI_SHI")
        mRealTimeCurveTitleTV?.text = AppPreferences.translate("SHI_SHI_QU_XIAN_TU")

        mWeightTitleTV?.text = AppPreferences.translate("ZHONG_LIANG")
        mLiusuTitleTV?.text = AppPreferences.translate("LIU_SU")
        mPingjunLiusuTitleTV?.text = AppPreferences.translate("PING_JUN_LIU_SU")
        // The flow-rate curve is labelled with the weight unit text followed by "/s", while the
        // weight curve uses the plain weight unit text.
        mRecordRealTimeCurveUnitTV?.text = AppPreferences.translate("DAN_WEI") + ": " + DeviceUtils.getWeightUnitText(unit) + "/s"
        mRecordWeightCurveUnitTV?.text = AppPreferences.translate("DAN_WEI") + ": " + DeviceUtils.getWeightUnitText(unit)
    }
    private fun initLineChart() {
        mCoffeeRecordLineChart?.let { lineChart ->
            lineChart.description.isEnabled = false
            lineChart.setDrawGridBackground(false)
            // Scaling, pinch zoom and drag are switched off, and highlighting reacts only to taps.
            // The chart therefore stays fixed, and a tap selects a point for the marker.
            lineChart.setScaleEnabled(false)
            lineChart.setPinchZoom(false)
            lineChart.setDragEnabled(false)
            lineChart.setHighlightPerTapEnabled(true)
            lineChart.setHighlightPerDragEnabled(false)
            val xAxis = lineChart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(true)
            xAxis.setDrawAxisLine(false)
            xAxis.enableGridDashedLine(10f, 10f, 0f)
            xAxis.setGridLineWidth(1f)
            xAxis.setGridColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
            xAxis.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            xAxis.setTextSize(10f)
            // A granularity of 1 keeps x labels on whole seconds, which CoffeeTimeFormatter
            // renders as mm:ss.
            xAxis.setGranularity(1f)
            xAxis.valueFormatter = CoffeeTimeFormatter()
            val leftAxis = lineChart.axisLeft
            leftAxis.setDrawGridLines(true)
            leftAxis.setDrawAxisLine(false)
            leftAxis.setGridLineWidth(1f)

            leftAxis.setGridColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
            leftAxis.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            leftAxis.enableGridDashedLine(10f, 10f, 0f)
            leftAxis.setTextSize(10f)

            // Both y axes start at zero. updateLineChart puts the flow-rate sets on this left axis
            // and the weight set on the right axis.
            leftAxis.setAxisMinimum(0f)

            // The formatter reads unit and the record's accuracy type each time a label is drawn,
            // not when it is created.
            leftAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return DeviceUtils.formatValue(value.toDouble(), unit, true, coffeeRecordModel?.deviceAccuracyType)
                }
            }

            val rightAxis = lineChart.axisRight
            rightAxis.setDrawGridLines(true)
            rightAxis.setDrawAxisLine(false)
            rightAxis.setGridLineWidth(1f)

            rightAxis.setGridColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
            rightAxis.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            rightAxis.enableGridDashedLine(10f, 10f, 0f)
            rightAxis.setTextSize(10f)
            rightAxis.setAxisMinimum(0f)

            rightAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return DeviceUtils.formatValue(value.toDouble(),  unit, true, coffeeRecordModel?.deviceAccuracyType)
                }
            }
            val legend = lineChart.legend
            legend.isEnabled = false

            // The marker is bound to the chart. The selection listener fills in its text before
            // the chart redraws, so the marker shows the tapped point's time and value.
            val markerView = CoffeeMarkerView(this, R.layout.coffee_custom_marker_view)
            markerView.chartView = lineChart
            lineChart.marker = markerView
            lineChart.setOnChartValueSelectedListener(CoffeeChartSelectionListener(markerView, lineChart))

            // Starts with empty LineData so the chart has a data object before the download
            // finishes. updateLineChart replaces it once data is parsed.
            lineChart.data = LineData()
            lineChart.invalidate()
        }
    }

    private fun initRecyclerView() {
        brewingDataAdapter = BrewingDataAdapter(this)
        rvBrewingData?.adapter = brewingDataAdapter
    }

    private fun initListeners() {
        // Tapping the coffee name opens the rename dialog.
        tvModeTitle?.setOnClickListener {
            showCoffeeNameDialog()
        }

        // updateUI makes the notes field non-focusable, so a tap here opens the remark dialog
        // instead of the keyboard.
        etNotes?.setOnClickListener {
            showEditRemarkDialog()
        }
    }

    /**
     * updateUI runs first, so the summary and list appear at once. Without a URL the curve panel
     * is hidden. With one, the panel is shown with the empty chart, and the download fills it
     * later.
     */
    override fun initData() {
        updateUI()
        val url = coffeeRecordModel?.flowRateDataUrl
        if (url.isNullOrEmpty()){
            mCoffeeCurveLL?.visibility = View.GONE
        }else{
            mCoffeeCurveLL?.visibility = View.VISIBLE
            coffeeRecordModel?.flowRateDataUrl?.let { url ->
                if (url.isNotEmpty()){
                    downloadAndParseFlowRateData(url)
                }
            }
        }
    }
    /**
     * The file name embeds the current milliseconds, so each download writes a fresh file in the
     * dfu folder under filesDir. The parent folder is created when missing. On success the
     * progress dialog is hidden and the file is parsed. On failure the dialog is hidden and the
     * file is deleted. savePath appears only in the success log.
     */
    private fun downloadAndParseFlowRateData(url: String) {
        val flowFileName = "coffee_flow_data_${System.currentTimeMillis()}.txt"
        val savePath = "${filesDir.absolutePath}/dfu/"
        val fullSavePath = "/dfu/$flowFileName"
        val bigFile = File(filesDir, fullSavePath)
        FileUtils.prepareFile(bigFile)
        val parent = bigFile.parentFile
        if (parent != null && !parent.exists()) {
            parent.mkdirs()
        }
        // Progress is reported to DownloadProgressListener, and completion to this callback with a
        // success flag.
        FileDownloader.downloadFile(url, destFile = bigFile, listener = DownloadProgressListener(), callback = { success: Boolean ->
            if (success) {
                hideDialog()
                LogUtils.logDefault("downLoadFile", "下载成功$flowFileName:${savePath}")
                parseFlowRateDataFile(bigFile)
            } else {
                hideDialog()
                LogUtils.logInfoTagged("downLoadFile", "文件下载失败：$flowFileName:url=$url")
                bigFile.delete()
            }
        })
    }
    /**
     * Reads the whole file as text and maps it to FlowRateData with Gson, then plots it and
     * deletes the file. If the file does not exist, nothing is plotted and nothing is deleted.
     * Empty content makes Gson return null, so the !! throws. That exception, like malformed JSON,
     * goes to the catch block, which logs the error and deletes the file.
     */
    private fun parseFlowRateDataFile(file: File) {
        try {
            if (file.exists()) {
                val fileContent = file.readText()
                LogUtils.logWithAppTag("$TAG 解析流速数据文件内容: $fileContent")
                val flowRateData = Gson().fromJson(fileContent, FlowRateData::class.java)
                updateLineChart(flowRateData!!)
                // The temporary file is removed after parsing, and also when parsing fails.
                file.delete()
            }
        } catch (e: Exception) {
            LogUtils.logInfoTagged(TAG, "解析流速数据文件失败: ${e.message}")
            file.delete()
        }
    }

    val TAG = "DeviceMorreCoffeeRecordActivity"
    /**
     * Three parallel lists indexed by sample. Durations are x positions in seconds, as
     * CoffeeTimeFormatter shows them. Weights and flowRates are integers that updateLineChart
     * divides by 100, rounding to one decimal.
     */
    data class FlowRateData(
        val durations: List<Int>,
        val flowRates: List<Int>,
        val weights: List<Int>
    ) : Serializable


    /**
     * Builds up to three line sets, and each is added only if it got at least one entry. Weight
     * goes on the right axis, and instantaneous and average flow rate on the left. The chart data
     * is replaced only when at least one set exists; otherwise the current data stays.
     */
    private fun updateLineChart(flowRateData: FlowRateData) {
        mCoffeeRecordLineChart?.let { lineChart ->
            val dataSets = mutableListOf<LineDataSet>()

            val weightEntries = mutableListOf<Entry>()
            // Walks the durations and skips indices beyond the weights list. A shorter weights
            // list ends the curve early, and weights beyond the durations are ignored.
            for (i in flowRateData.durations.indices) {
                if (i < flowRateData.weights.size) {
                    val oldWeight = flowRateData.weights[i].toDouble()
                    // Divides by 10, rounds to an int, then divides by 10 again. For example, 1234
                    // becomes 123.4, rounds to 123 and gives 12.3; 1235 becomes 123.5, rounds to
                    // 124 and gives 12.4.
                    val weight = (oldWeight / 10).roundToInt() / 10f
                    weightEntries.add(Entry(flowRateData.durations[i].toFloat(), weight))
                }
            }
            if (weightEntries.isNotEmpty()) {
                val weightDataSet = LineDataSet(weightEntries, "")
                weightDataSet.setColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                weightDataSet.setLineWidth(2f)
                // Circles start hidden. The selection listener turns them on for every set on a
                // tap and off again on deselection, and the circle colors and radii set here apply
                // then.
                weightDataSet.setDrawCircles(false)
                weightDataSet.setDrawValues(false)
                weightDataSet.axisDependency = YAxis.AxisDependency.RIGHT
                weightDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
                weightDataSet.setCubicIntensity(0.2f)
                weightDataSet.setCircleColor(weightDataSet.getColor())
                weightDataSet.setCircleHoleColor(Color.WHITE)
                weightDataSet.setCircleRadius(4f)
                weightDataSet.setCircleHoleRadius(2f)
                dataSets.add(weightDataSet)
            }

            val instantEntries = mutableListOf<Entry>()
            // Pairs each duration with a flow rate, skipping indices beyond the flowRates list,
            // and uses the same scaling as the weights: 250 gives 2.5.
            for (i in flowRateData.durations.indices) {
                if (i < flowRateData.flowRates.size) {
                    val oldRate = flowRateData.flowRates[i].toDouble()
                    val flowRate = (oldRate / 10).roundToInt() / 10f
                    instantEntries.add(Entry(flowRateData.durations[i].toFloat(), flowRate))
                }
            }
            if (instantEntries.isNotEmpty()) {
                val instantDataSet = LineDataSet(instantEntries, "")
                instantDataSet.setColor(Color.parseColor(ColorSchemeE.OTHER_A_100.color))
                instantDataSet.setLineWidth(2f)
                instantDataSet.setDrawCircles(false)
                instantDataSet.setDrawValues(false)
                instantDataSet.axisDependency = YAxis.AxisDependency.LEFT
                instantDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
                instantDataSet.setCubicIntensity(0.2f)
                instantDataSet.setCircleColor(instantDataSet.getColor())
                instantDataSet.setCircleHoleColor(Color.WHITE)
                instantDataSet.setCircleRadius(4f)
                instantDataSet.setCircleHoleRadius(2f)
                dataSets.add(instantDataSet)
            }

            // Each point is the mean of all raw flow rates up to and including index i, scaled the
            // same way. For example, raw rates 100 and 300 give means of 100 and 200, which plot
            // as 1.0 and 2.0. Rounding happens only after averaging.
            val averageEntries = mutableListOf<Entry>()
            var sum = 0f
            for (i in flowRateData.durations.indices) {
                if (i < flowRateData.flowRates.size) {
                    sum += flowRateData.flowRates[i].toFloat()
                    val oldAverage = sum / (i + 1)
                    val average = (oldAverage / 10.0)
                    val averageInt = average.roundToInt() / 10f
                    averageEntries.add(Entry(flowRateData.durations[i].toFloat(), averageInt))

                }
            }
            if (averageEntries.isNotEmpty()) {
                val averageDataSet = LineDataSet(averageEntries, "")
                averageDataSet.setColor(Color.parseColor(ColorSchemeE.OTHER_B_100.color))
                averageDataSet.setLineWidth(2f)
                averageDataSet.setDrawCircles(false)
                averageDataSet.setDrawValues(false)
                averageDataSet.axisDependency = YAxis.AxisDependency.LEFT
                averageDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
                averageDataSet.setCubicIntensity(0.2f)
                averageDataSet.setCircleColor(averageDataSet.getColor())
                averageDataSet.setCircleHoleColor(Color.WHITE)
                averageDataSet.setCircleRadius(4f)
                averageDataSet.setCircleHoleRadius(2f)
                dataSets.add(averageDataSet)
            }
            // Leaves the existing chart data untouched when all three lists were empty.
            if (dataSets.isNotEmpty()) {
                val lineData = LineData(dataSets.toList())
                lineChart.data = lineData
                lineChart.invalidate()
            }
        }
    }

    /**
     * Fills the name, brewing time, duration, notes and data list from the shared record. It
     * relies on initRecyclerView having already created brewingDataAdapter, which initView does
     * before initData calls this method.
     */
    private fun updateUI() {
        tvModeTitle?.text = coffeeRecordModel?.coffeeName
        tvDateTime?.text = coffeeRecordModel?.brewingTime
        val totalSeconds = coffeeRecordModel?.totalTime
        var minuteStr = ""
        if (coffeeRecordModel != null){
            // totalTime is taken as seconds and shown as mm:ss. For example, 125 gives 2 and 5,
            // shown as "02:05".
            val minutes = totalSeconds!! / 60
            val remainingSeconds = totalSeconds % 60
            minuteStr = String.format("%02d:%02d",minutes,remainingSeconds)
        }else{
            minuteStr = coffeeRecordModel?.totalTime.toString()
        }
        tvDuration?.text = minuteStr
        etNotes?.setText(coffeeRecordModel?.remark)
        // These four flags make the field display-only. Its text changes only through
        // showEditRemarkDialog.
        etNotes?.isFocusable = false
        etNotes?.isFocusableInTouchMode = false
        etNotes?.isLongClickable = false
        etNotes?.isCursorVisible = false
        val brewingData = generateBrewingData()
        brewingDataAdapter.updateData(brewingData)
    }

    /**
     * For "ITALIA_STYLE" the list has two rows: liquid weight and cup weight. Any other mode gives
     * seven rows: coffee weight, water weight, powder ratio, liquid weight, powder-liquid ratio,
     * cup weight and removed weight. With no record the list is empty, so a single fallback row
     * with "0.0" is returned.
     */
    private fun generateBrewingData(): List<BrewingDataItem> {
        val brewingDataList = mutableListOf<BrewingDataItem>()
        val dataType = DataType.NORMAL

        LogUtils.logWithAppTag("$TAG 生成冲煮数据: coffeeRecordModel=${coffeeRecordModel?.toString()}")
        if (coffeeRecordModel?.brewingMode == "ITALIA_STYLE") {
            coffeeRecordModel?.let { model ->
                brewingDataList.add(BrewingDataItem(AppPreferences.translate("YE_ZHONG"), DeviceUtils.formatValue(model.liquidWeight, unit, if (model.liquidWeight>=0) true else false, coffeeRecordModel?.deviceAccuracyType), DeviceUtils.getWeightUnitText(unit), dataType))
                // Unlike the other weights, cup weight always passes true as the third formatValue
                // argument; the others pass true only when the value is non-negative.
                brewingDataList.add(BrewingDataItem(AppPreferences.translate("BEI_ZHONG"), DeviceUtils.formatValue(model.cupWeight, unit, true, coffeeRecordModel?.deviceAccuracyType), DeviceUtils.getWeightUnitText(unit), dataType))
            }
        } else {
            coffeeRecordModel?.let { model ->
                brewingDataList.add(BrewingDataItem(AppPreferences.translate("KA_FEI_FEN"), DeviceUtils.formatValue(model.coffeeWeight, unit, if (model.coffeeWeight>=0) true else false, coffeeRecordModel?.deviceAccuracyType), DeviceUtils.getWeightUnitText(unit), dataType))
                brewingDataList.add(BrewingDataItem(AppPreferences.translate("ZONG_ZHU_SHUI_LIANG"), DeviceUtils.formatValue(model.waterWeight, unit, if (model.waterWeight>=0) true else false, coffeeRecordModel?.deviceAccuracyType), DeviceUtils.getWeightUnitText(unit), dataType))

                // Normalises the ratio to "1:x" form. A value that already contains ":" is shown
                // as it is, a bare "15" becomes "1:15", and a null or empty value shows "1:0.0".
                if (!model.powderRatio.isNullOrEmpty()) {
                    var powderRatio = model.powderRatio
                    if (powderRatio.isNullOrEmpty()) {
                        powderRatio = "1:0.0"
                    } else if (!powderRatio.contains(":")) {
                        powderRatio = "1:$powderRatio"
                    }
                    brewingDataList.add(BrewingDataItem(AppPreferences.translate("FEN_SHUI_BI"), powderRatio.toString(), "", dataType))
                }else{
                    brewingDataList.add(BrewingDataItem(AppPreferences.translate("FEN_SHUI_BI"), "1:0.0", "", dataType))
                }

                brewingDataList.add(BrewingDataItem(AppPreferences.translate("YE_ZHONG"), DeviceUtils.formatValue(model.liquidWeight, unit, if (model.liquidWeight>=0) true else false, coffeeRecordModel?.deviceAccuracyType), DeviceUtils.getWeightUnitText(unit), dataType))

                // Applies the same "1:x" rule as the powder ratio: "16" becomes "1:16", "1:16" is
                // kept, and null or empty gives "1:0.0".
                if (!model.powderLiquidRatio.isNullOrEmpty()) {
                    val modelRatio = model.powderLiquidRatio
                    val powderLiquidRatio = if (modelRatio.isNullOrEmpty()) {
                        "1:0.0"
                    } else if (modelRatio.contains(":")) {
                        modelRatio
                    } else {
                        "1:$modelRatio"
                    }
                    brewingDataList.add(BrewingDataItem(AppPreferences.translate("FEN_YE_BI"), powderLiquidRatio, "", dataType))
                }else{
                    brewingDataList.add(BrewingDataItem(AppPreferences.translate("FEN_YE_BI"), "1:0.0", "", dataType))
                }

                brewingDataList.add(BrewingDataItem(AppPreferences.translate("BEI_ZHONG"), DeviceUtils.formatValue(model.cupWeight, unit, true, coffeeRecordModel?.deviceAccuracyType), DeviceUtils.getWeightUnitText(unit), dataType))
                brewingDataList.add(BrewingDataItem(AppPreferences.translate("YI_ZOU_ZHONG_LIANG"), DeviceUtils.formatValue(model.removedWeight.toDouble(), unit, if (model.removedWeight>=0) true else false, coffeeRecordModel?.deviceAccuracyType), DeviceUtils.getWeightUnitText(unit), dataType)
                )
            }
        }
        // Returned only when there is no record, since each mode adds rows whenever the record
        // exists.
        return if (brewingDataList.isNotEmpty()) brewingDataList else listOf(BrewingDataItem(AppPreferences.translate("FEN_ZHONG"), "0.0", DeviceUtils.getWeightUnitText(unit), DataType.NORMAL))
    }

    /**
     * Opens a text dialog prefilled with the current name and limited to 20 characters.
     */
    fun showCoffeeNameDialog() {
        InputDialog.Builder(this)
            .setTitle(AppPreferences.translate("QING_SHU_RU_WEN_BEN"))
            .setHint(AppPreferences.translate("QING_SHU_RU_WEN_BEN"))
            .setText(coffeeRecordModel?.coffeeName)
            .setMaxLength(20)
            .setGravity(80)
            .setListener(object: InputDialog.OnInputListener {
                override fun onConfirm(dialog: BaseDialog?, content: String) {
                    // Input that is empty after trimming is refused with a toast. Otherwise the
                    // untrimmed text is stored in the shared record, shown, and sent to the
                    // presenter. The local object keeps the new name whatever the presenter
                    // reports.
                    if (content.trim().isNotEmpty()) {
                        coffeeRecordModel?.coffeeName = content
                        tvModeTitle?.text = coffeeRecordModel?.coffeeName
                        coffeeRecordModel?.let { presenter?.editCoffeeBrewing(it) }

                    } else {
                        toast(AppPreferences.translate("QING_SHU_RU_WEN_BEN"))
                    }
                }
            })
            .show()
    }

    /**
     * Works like the name dialog but allows 200 characters and edits the remark. Because blank
     * input is refused, this dialog cannot set the remark to blank.
     */
    fun showEditRemarkDialog() {
        InputDialog.Builder(this)
            .setTitle(AppPreferences.translate("QING_SHU_RU_WEN_BEN"))
            .setHint(AppPreferences.translate("QING_SHU_RU_WEN_BEN"))
            .setMaxLength(200)
            .setText(coffeeRecordModel?.remark)
            .setGravity(80)
            .setListener(object: InputDialog.OnInputListener {
                override fun onConfirm(dialog: BaseDialog?, content: String) {
                    if (content.trim().isNotEmpty()) {
                        coffeeRecordModel?.remark = content
                        etNotes?.setText(coffeeRecordModel?.remark)
                        coffeeRecordModel?.let { presenter?.editCoffeeBrewing(it) }
                    } else {
                        toast(AppPreferences.translate("QING_SHU_RU_WEN_BEN"))
                    }
                }
            })
            .show()
    }



    /**
     * The title bar's right icon, set in initView, opens the share dialog for the current record.
     */
    override fun onRightClick(titleBar: TitleBar?) {
        coffeeRecordModel?.let {
            showItemImgShareDialog(it)
        }
    }

    /**
     * Captures the scroll view into a JPEG in filesDir, with a name built by
     * DateUtils.formatDateOnly from the current time, and shares it if the capture succeeds. The
     * scroll view's layout params and scroll offset are read before the capture so they can be put
     * back afterwards.
     */
    private fun shareRecord() {
        val fileName = "${DateUtils.formatDateOnly(System.currentTimeMillis())}.JPEG"
        val bitmapFile = File(context.filesDir, fileName)

        val layoutParams = mNestedScrollView?.layoutParams
        val scrollY = mNestedScrollView?.scrollY


        showDialog("")
        // The coroutine is tied to the activity lifecycle, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
                mNestedScrollView?.let {
                    // 第一步：生成图片并保存
                    val success = this@DeviceMorreCoffeeRecordActivity.captureView(it, bitmapFile)
                    if (success) {
                        post {
                            hideDialog()
                        }

                        ActivityJumps.shareFile(this@DeviceMorreCoffeeRecordActivity, bitmapFile)
                    }
                }
                // Runs whether or not the capture succeeded. It reassigns the layout params saved
                // before the capture and puts back the scroll offset.
                withContext(Dispatchers.Main){
                    mNestedScrollView?.layoutParams = layoutParams?.apply {
                        width = layoutParams.width
                        height = layoutParams.height
                    }
                    mNestedScrollView?.scrollY = scrollY!!
                }

        }
    }

    /**
     * Persists the edited record locally with insert-or-replace, but only after the presenter
     * reports success.
     */
    override fun coffeeBrewingAddOrEditSuccess(coffeeRecordModel: CoffeeRecordModel) {
        CoffeeRecordModelDBManager.getInstance().insertOrReplaceRecord(coffeeRecordModel)
        toast(AppPreferences.translate("CHENG_GONG"))
    }

    /**
     * Only shows a toast; the in-memory name or remark keeps the edited value.
     */
    override fun coffeeBrewingAddOrEditFail() {
        toast(AppPreferences.translate("SHI_BAI"))
    }

    /**
     * "ITALIA_STYLE" records use CoffeeShareDialogs and every other mode uses CoffeeShareDialog.
     * Both save handlers build a JPEG file in filesDir from DateUtils.formatDateOnly, keep the
     * share layout's current params, show a progress dialog, and run exportShare in
     * lifecycleScope.
     */
    fun showItemImgShareDialog(coffeeRecordModel: CoffeeRecordModel) {
        if (coffeeRecordModel.brewingMode.equals("ITALIA_STYLE")){
            CoffeeShareDialogs.Builder(this)
                .bindRecord(coffeeRecordModel)
                .setSaveListener(object: CoffeeShareDialogs.OnSaveListener<Device> {
                    override fun onSave(dialog: BaseDialog?, mCoffeeShareLL: LinearLayout) {
                        val fileName = "${DateUtils.formatDateOnly(System.currentTimeMillis())}.JPEG"
                        val bitmapFile = File(context.filesDir, fileName)
                        val originalParams = mCoffeeShareLL.layoutParams
                        showDialog("")
                        lifecycleScope.launch {
                            this@DeviceMorreCoffeeRecordActivity.exportShare(mCoffeeShareLL, bitmapFile, originalParams)
                        }
                    }
                })
                .show()
        }else{
            CoffeeShareDialog.CoffeeShareBuilder(this)
                .bindRecord(coffeeRecordModel)
                .setClickListener(object: CoffeeShareDialog.OnSaveClickListener<Device> {
                    override fun onSaveClick(dialog: BaseDialog?, mCoffeeShareLL: LinearLayout) {
                        val fileName = "${DateUtils.formatDateOnly(System.currentTimeMillis())}.JPEG"
                        val bitmapFile = File(context.filesDir, fileName)
                        val originalParams = mCoffeeShareLL.layoutParams
                        showDialog("")
                        lifecycleScope.launch {
                            this@DeviceMorreCoffeeRecordActivity.exportShare(mCoffeeShareLL, bitmapFile, originalParams)
                        }
                    }

                })
                .show()
        }
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        finish()
    }

    /**
     * Clearing the guard lets launch open the page again. coffeeRecordModel is kept until the next
     * launch replaces it.
     */
    override fun onDestroy() {
        super.onDestroy()
        isHaveStartRecordPager = false
    }

    /**
     * Saves the share layout into the file and shares it, then restores the layout params on the main thread
     */
    suspend fun exportShare(
        mCoffeeShareLL: LinearLayout?,
        excelFile: File,
        originalLayoutParams: ViewGroup.LayoutParams?
    ) {
        // Sharing happens only when the layout exists and the save returns true. A null
        // layout or a failed save only hides the dialog.
        if (mCoffeeShareLL?.let { captureView(it, excelFile) } == true) {
            post { hideDialog() }
            ActivityJumps.shareFile(this, excelFile)
        } else {
            post { hideDialog() }
        }
        // Puts the share layout's saved params back on the main thread, whatever the capture
        // result.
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
        // Unlike exportShare, this hides the progress dialog only when the capture succeeds. The
        // params are restored either way.
        if (mCoffeeShareLL?.let { captureView(it, excelFile) } == true) {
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
        // Switches to the main thread before touching the view. A null scroll offset leaves the
        // current scroll position as it is.
        withContext(Dispatchers.Main) {
            // Set layout back to default
            mNestedScrollView?.layoutParams = originalLayoutParams

            // Set scrollY if originally set
            if (originalScrollY != null) {
                mNestedScrollView?.scrollTo(0, originalScrollY)
            }
        }
    }

    /**
     * Logs only percentages divisible by 5. Values the downloader never reports, even if they are
     * multiples of 5, are not logged.
     */
    class DownloadProgressListener : FileDownloader.ProgressListener {
        override fun onProgress(percent: Int) {
            if (percent % 5 == 0) {
                LogUtils.logDefault("downLoadFile", "下载进度$percent")
            }
        }
    }

    class CoffeeTimeFormatter : ValueFormatter() {
        // Formats the horizontal axis value (seconds) as mm:ss
        override fun getFormattedValue(value: Float): String {
            // toInt truncates the fraction, so 125.7 becomes 125 and is shown as "02:05".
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

            // Turns circles on for every line set, so the highlighted point's dot is drawn, and
            // onNothingSelected turns them off again.
            chart.data?.getDataSets()?.let { dataSets ->
                for (dataSet in dataSets) {
                    if (dataSet is LineDataSet) {
                        dataSet.setDrawCircles(true)
                    }
                }
            }

            chart.highlightValue(h)

            // The x value is in seconds, shown as mm:ss
            val time = String.format(
                "%02d:%02d",
                e.getX().toInt() / 60,
                e.getX().toInt() % 60
            )
            // The marker shows the tapped entry's x as mm:ss (x = 65 gives "01:05") and its y
            // formatted with the weight unit. That unit text is used even when the tapped point is
            // on a flow-rate set.
            val cursorValue = e.getY().toDouble()

            // Format value
            val formattedValue = DeviceUtils.formatValue(
                cursorValue,
                unit,
                true,
                coffeeRecordModel?.deviceAccuracyType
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
            // Hides the circles on every set again and redraws.
            chart.data?.getDataSets()?.let { dataSets ->
                for (dataSet in dataSets) {
                    if (dataSet is LineDataSet) {
                        dataSet.setDrawCircles(false)
                    }
                }
            }

            chart.invalidate()
        }
    }
}
