/*
 * Shows a trend chart for one body index and a grouped list of body-composition items, with all
 * loading done by TrendChartMeasurePresenter. A tap on a range tab (all, single day, 7/30/90 days)
 * records the range in mDataRangeType, highlights the tab and asks the presenter to load. The
 * presenter answers through the view callbacks, which fill the text views, the chart and the
 * adapter. getLastBodyFatSuccess requests the item list, and buildBodyFatDataSuccess filters it,
 * sorts it by mBodyFatGroupOrder and groups it. The chart index position lives in the companion
 * and is set by start before launch, and a data change reported by the history screen is passed
 * back to the caller when the user leaves.
 */
package com.dornenex.health.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.hjq.bar.TitleBar
import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.health.R
import com.dornenex.health.adapter.TrendMeasureBodyFatGroupAdapter
import com.dornenex.device.ui.chart.MyMarkerView
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.config.TrendChartSelectTimeType
import com.dornenex.mvpbase.config.TrendChartTipsVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.mvpbase.ui.calendar.CalendarActivity
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.db.bean.BodyFat
import unnamed.AppPreferences
import unnamed.TrendChartMeasureDataView
import unnamed.DateUtils
import unnamed.DeviceUtils
import unnamed.H5UrlBuilder
import unnamed.MeasureBodyFatGroupVo
import unnamed.StatusLayoutView
import unnamed.TrendChartMeasurePresenter
import unnamed.UserInfoRepository
import unnamed.bindChartListener
import unnamed.exportToExcel
import unnamed.initChartStyle
import unnamed.initTexts
import unnamed.showBodyFatData
import unnamed.showContent
import unnamed.showEmptyState
import unnamed.showIndexMenu
import unnamed.showTimeRangeDialog
import unnamed.selectDayTab
import unnamed.toggleTimeSelector
import unnamed.updateIndexName

class TrendChartMeasureDataActivity : BaseActivityWithPresenter<TrendChartMeasurePresenter, TrendChartMeasureDataView>(), TrendChartMeasureDataView, BaseActivity.ActivityResultCallback, StatusLayoutView {
    /**
     * Becomes true once the history screen reports HOME_BODY_DATA_UPDATE. handleBackPressed and
     * onLeftClick read it to set that result code for the caller, then reset it.
     */
    private var isNeedUploadBodyData = false
    /**
     * The group keys in display order. sortBodyFatByGroupOrder uses it to sort, and
     * buildBodyFatGroupData uses it to seed the map, so groups appear in this order. It holds
     * every key that getBodyFatGroupKey returns, so a new key has to be added in both places;
     * otherwise it sorts last and its items are dropped when grouping.
     */
    private val mBodyFatGroupOrder = listOf(
        "TI_ZHONG_JI_CHU",
        "ZHI_FANG_FEN_XI",
        "GU_JI_DAN_BAI",
        "XI_BAO_YU_SHUI_FEN",
        "JIE_DUAN_ZUO_BI",
        "JIE_DUAN_YOU_BI",
        "JIE_DUAN_ZUO_TUI",
        "JIE_DUAN_YOU_TUI",
        "JIE_DUAN_QU_GAN",
        "KONG_ZHI_JIAN_YI",
        "TUI_CE_PING_GU"
    )
    /**
     * Each view is found on first access, so none of these may be read before the layout from
     * getLayoutId has been set. The non-private ones can be reached by the imported helper
     * functions that take this activity.
     */
    private val mTitleRightShareIV by lazy { findViewById<ImageView?>(R.id.mTitleRightShareIV) }
    val mTitleMoreIV by lazy { findViewById<ImageView?>(R.id.mTitleMoreIV) }
    val mIndexNameTV by lazy { findViewById<View?>(R.id.mIndexNameTV) as TextView? }
    val mSelectTimeTV by lazy { findViewById<View?>(R.id.mSelectTimeTV) as TextView? }
    val mDaySelectTimeSTV by lazy { findViewById<ShapeTextView?>(R.id.mDaySelectTimeSTV) }
    val mIndexUnitTV by lazy { findViewById<View?>(R.id.mIndexUnitTV) as TextView? }
    val mMinWeightIndexUnitTV by lazy { findViewById<View?>(R.id.mMinWeightIndexUnitTV) as TextView? }
    val mTimeTipsTV by lazy { findViewById<View?>(R.id.mTimeTipsTV) as TextView? }
    val mMinTipsTV by lazy { findViewById<View?>(R.id.mMinTipsTV) as TextView? }
    val mDaySelectSTV by lazy { findViewById<ShapeTextView?>(R.id.mDaySelectSTV) }
    val mDayCountSTV by lazy { findViewById<ShapeTextView?>(R.id.mDayCountSTV) }
    val mDay7DataSTV by lazy { findViewById<ShapeTextView?>(R.id.mDay7DataSTV) }
    val mDay30DataSTV by lazy { findViewById<ShapeTextView?>(R.id.mDay30DataSTV) }
    val mDay90DataSTV by lazy { findViewById<ShapeTextView?>(R.id.mDay90DataSTV) }
    val mLineChart by lazy { findViewById<View?>(R.id.mLineChart) as LineChart? }
    val mCurrentWeightValueTV by lazy { findViewById<View?>(R.id.mCurrentWeightValueTV) as TextView? }
    private val mMinWeightValueTV by lazy { findViewById<View?>(R.id.mMinWeightValueTV) as TextView? }
    private val mStatusLayout by lazy { findViewById<View?>(R.id.mStatusLayout) as StatusLayout? }
    val mMinWeightCL by lazy { findViewById<View?>(R.id.mMinWeightCL) as ConstraintLayout? }
    val mMaxWeightCL by lazy { findViewById<View?>(R.id.mMaxWeightCL) as ConstraintLayout? }
    val mBodyIndexInfoLL by lazy { findViewById<View?>(R.id.mBodyIndexInfoLL) as LinearLayout? }
    val mIndexTimeDTV by lazy { findViewById<View?>(R.id.mIndexTimeDTV) as DrawableTextView? }
    val mDisclaimerTV by lazy { findViewById<View?>(R.id.mDisclaimerTV) as TextView? }
    val mDisclaimerTipsTV by lazy { findViewById<View?>(R.id.mDisclaimerTipsTV) as TextView? }
    val mDatasourceTipsTV by lazy { findViewById<View?>(R.id.mDatasourceTipsTV) as TextView? }
    private val mBodyFatDataRV by lazy { findViewById<View?>(R.id.mBodyFatDataRV) as RecyclerView? }
    var mCurrentTrendChartName: String = AppPreferences.translate("TI_ZHONG")

    /**
     * On an item tap, writes the item's bodyParamKey into the shared WebBrowserActivity JSON
     * object, falling back to "ppWeightKg" when the item, its bodyFat or the key is null, then
     * opens the body-data detail page. If that shared object is null, no key is written, but the
     * page still opens.
     */
    private val mMeasureBodyFatGroupAdapter by lazy {
        TrendMeasureBodyFatGroupAdapter(context) { bodyFatItemVo: BodyFatItemVo? ->
            val pPBodyH5DataDetailsJsonVo = WebBrowserActivity.mPPBodyH5DataDetailsJsonVo
            pPBodyH5DataDetailsJsonVo?.currentBodyParamKey =
                bodyFatItemVo?.bodyFat?.bodyParamKey ?: "ppWeightKg"
            WebBrowserActivity.startBodyDataBrowser(
                this@TrendChartMeasureDataActivity,
                H5UrlBuilder.getBodyDataDetailUrl(),
                WebBrowserActivity.mPPBodyH5DataDetailsJsonVo
            )
        }
    }
    val listBodyFat: MutableList<BodyFat> = ArrayList()
    val mMyMarkerView: MyMarkerView? by lazy { MyMarkerView(context, R.layout.custom_marker_view) }
    /**
     * onActivityResult reads this to reload the same range. -1 calls loadMeasureDataByType, 0 calls
     * loadDataForDate with mCurrentTime, and any other value is passed to loadDataByPeriod as the
     * period. getLastBodyFatSuccess and
     * showEmptyNoData hide the range text only when it is 0.
     */
    var mDataRangeType = -1 // -1 all, 0 single day, 7 / 30 / 90 recent days
    /**
     * The day used by single-day loads. It is set to now in initView and when the single-day tab
     * is tapped, and replaced by a date picked in the calendar.
     */
    var mCurrentTime: Long = 0
    /**
     * Passed to every presenter load call and starts at the AllDay type.
     */
    var mTrendChartSelectTimeType = TrendChartSelectTimeType.AllDay.type

    /**
     * Hands the base class a factory, so the presenter is built with this activity as its view.
     */
    override fun getCreatePresenter(): () -> TrendChartMeasurePresenter {
        return { TrendChartMeasurePresenter(this@TrendChartMeasureDataActivity) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_trend_chart_layout
    }

    /**
     * mCurrentTime is set first so that later single-day text formats today. The adapter is
     * attached before any data arrives, and the default tab is the all-data tab, which matches
     * mDataRangeType -1 and the false flag passed to loadMaxMinIndexText.
     */
    override fun initView() {
        mCurrentTime = System.currentTimeMillis()
        initTexts(this@TrendChartMeasureDataActivity)
        updateIndexName(this@TrendChartMeasureDataActivity)
        setOnClickListener(
            mTitleRightShareIV,
            mTitleMoreIV,
            mDaySelectTimeSTV,
            mIndexNameTV,
            mDaySelectSTV,
            mDayCountSTV,
            mDay7DataSTV,
            mDay30DataSTV,
            mDay90DataSTV,
            mIndexTimeDTV
        )
        mBodyFatDataRV?.adapter = mMeasureBodyFatGroupAdapter
        selectDayTab(this@TrendChartMeasureDataActivity, mDayCountSTV)
        toggleTimeSelector(this@TrendChartMeasureDataActivity, true)
        // The second argument is true only when the single-day tab is active; every other range
        // passes false.
        presenter.loadMaxMinIndexText(mCurrentTrendChartPosition, false)
        // Registered as enabled, so system back and gesture back both run handleBackPressed
        // instead of finishing directly.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    override fun initData() {
        // The range text starts as today~today until the presenter sends a real range through
        // showDataTimeRange.
        mSelectTimeTV?.text = DateUtils.formatDateDay(System.currentTimeMillis()) + "~" + DateUtils.formatDateDay(
            System.currentTimeMillis()
        )
        presenter.loadMeasureDataByType(mTrendChartSelectTimeType)
        initChartView()
    }

    private fun initChartView() {
        bindChartListener(this)
        initChartStyle(this)
    }

    /**
     * Each range tab sets mDataRangeType before it loads, so getLastBodyFatSuccess,
     * showEmptyNoData and later reloads in onActivityResult see the new range.
     * highlightValue(null) clears the selected chart point and its marker.
     */
    override fun onClick(view: View) {
        if (view == mTitleRightShareIV) { //分享
            exportToExcel(this)
        } else if (view == mTitleMoreIV) { //历史
            // History is opened with an empty address, and its result comes back to
            // onActivityResult through this callback.
            HistoryBodyDataActivity.address = ""
            startActivityForResult(Intent(context, HistoryBodyDataActivity::class.java), this)
        } else if (view == mDaySelectTimeSTV) { //时间
            startActivityForResult(Intent(context, CalendarActivity::class.java), this)
        } else if (view == mIndexNameTV) { //指数列表
            mLineChart?.highlightValue(null)
            showIndexMenu(this)
        } else if (view == mDaySelectSTV) { //选择
            // The single-day tab always restarts at today, not at the last date picked in the
            // calendar.
            mCurrentTime = System.currentTimeMillis()
            mDaySelectTimeSTV?.text = DateUtils.formatDateDay(mCurrentTime) + " >"
            mDataRangeType = 0
            selectDayTab(this@TrendChartMeasureDataActivity, mDaySelectSTV)
            mLineChart?.highlightValue(null)
            presenter.loadMaxMinIndexText(mCurrentTrendChartPosition, true)
            presenter.loadDataForDate(mCurrentTime, mTrendChartSelectTimeType)
            // The time selector is turned off only for the single-day tab; the other tabs turn it
            // on.
            toggleTimeSelector(this@TrendChartMeasureDataActivity, false)
        } else if (view == mDayCountSTV) { //全部
            mDataRangeType = -1
            selectDayTab(this@TrendChartMeasureDataActivity, mDayCountSTV)
            presenter.loadMeasureDataByType(mTrendChartSelectTimeType)
            toggleTimeSelector(this@TrendChartMeasureDataActivity, true)
            mLineChart?.highlightValue(null)
            presenter.loadMaxMinIndexText(mCurrentTrendChartPosition, false)
        } else if (view == mDay7DataSTV) { //七天
            mDataRangeType = 7
            selectDayTab(this@TrendChartMeasureDataActivity, mDay7DataSTV)
            toggleTimeSelector(this@TrendChartMeasureDataActivity, true)
            mLineChart?.highlightValue(null)
            presenter.loadDataByPeriod(7, mTrendChartSelectTimeType)
            presenter.loadMaxMinIndexText(mCurrentTrendChartPosition, false)
        } else if (view == mDay30DataSTV) { //30天
            mDataRangeType = 30
            selectDayTab(this@TrendChartMeasureDataActivity, mDay30DataSTV)
            toggleTimeSelector(this@TrendChartMeasureDataActivity, true)
            mLineChart?.highlightValue(null)
            presenter.loadDataByPeriod(30, mTrendChartSelectTimeType)
            presenter.loadMaxMinIndexText(mCurrentTrendChartPosition, false)
        } else if (view == mDay90DataSTV) { //90天
            mDataRangeType = 90
            selectDayTab(this@TrendChartMeasureDataActivity, mDay90DataSTV)
            toggleTimeSelector(this@TrendChartMeasureDataActivity, true)
            mLineChart?.highlightValue(null)
            presenter.loadDataByPeriod(90, mTrendChartSelectTimeType)
            presenter.loadMaxMinIndexText(mCurrentTrendChartPosition, false)
        } else if (view == mIndexTimeDTV) {
            showTimeRangeDialog(this@TrendChartMeasureDataActivity)
        }
    }

    override fun getMaxMinAndUnitIndexTextSuccess(trendChartTipsVo: TrendChartTipsVo) {
        // The same unit text goes into both the current-value and the minimum-value unit views.
        mTimeTipsTV?.text = trendChartTipsVo.maxTips.toString()
        mMinTipsTV?.text = trendChartTipsVo.minTips.toString()
        mIndexUnitTV?.text = trendChartTipsVo.unit.toString()
        mMinWeightIndexUnitTV?.text = trendChartTipsVo.unit.toString()
    }

    override fun showDataTimeRange(timeRang: String, isHiddenShow: Boolean) {
        // Hides the range text when asked to or when the range is just "~", meaning both ends are
        // empty: for example, "" + "~" + "" gives "~".
        if (isHiddenShow || timeRang == "~") {
            mSelectTimeTV?.visibility = View.GONE
        } else {
            mSelectTimeTV?.visibility = View.VISIBLE
            mSelectTimeTV?.text = timeRang
        }
    }

    override fun getDataAnalysis(
        minValue: Double,
        maxValue: Double,
        currentValue: Double,
        avgValue: Double
    ) {
    }

    override fun buildBodyFatDataSuccess(
        listData: List<BodyFatItemVo>,
        lastBodyFatByUid: BodyFat
    ) {
        // Clears the shared list in MeasureBodyDetailActivity first, so afterwards it holds
        // exactly what the adapter shows. An infant user gets only WEIGHT items. A supported
        // device calculation type uses the body-detail types for the uid, and any other type uses
        // the report index types.
        MeasureBodyDetailActivity.currentBodyFatItemListData.clear()
        if (UserInfoRepository.getInstance().isInfantByUid(AppPreferences.getUid())) {
            val bodyFatItems: MutableList<BodyFatItemVo?> = ArrayList()
            // Infant items are not sorted; WEIGHT maps to TI_ZHONG_JI_CHU, so they form a single
            // group anyway.
            val bodyFatItemVos: List<BodyFatItemVo?> = listData.filter {
                it!!.indexType == BodyFatItemType.WEIGHT.type
            }
            bodyFatItems.addAll(bodyFatItemVos)
            mMeasureBodyFatGroupAdapter.setData(buildBodyFatGroupData(bodyFatItems))
            MeasureBodyDetailActivity.currentBodyFatItemListData.addAll(bodyFatItems as List<BodyFatItemVo>)
        } else if (DeviceUtils.isSupportedType(lastBodyFatByUid.deviceCalcuteType)) {
            // Keeps the items whose indexType is in the configured list for the measurement's uid.
            // The second filter below uses the same list, so it keeps the same items.
            val matchingItems: MutableList<BodyFatItemVo?> = listData.filter {
                BodyFatIndexConfig.getBodyDetailTypes(lastBodyFatByUid.uid).contains(it!!.indexType)
            }.toMutableList()
            val values = BodyFatIndexConfig.getBodyDetailTypes(lastBodyFatByUid.uid)
            val bodyFatItems: MutableList<BodyFatItemVo?> = matchingItems.filter {
                values.contains(it!!.indexType)
            }.toMutableList()
            // sortedWith is stable, so items within one group keep the order in which listData
            // delivered them.
            val filteredBodyFatItems = sortBodyFatByGroupOrder(bodyFatItems)
            mMeasureBodyFatGroupAdapter.setData(buildBodyFatGroupData(filteredBodyFatItems))
            MeasureBodyDetailActivity.currentBodyFatItemListData.addAll(filteredBodyFatItems as List<BodyFatItemVo>)
        } else {
            val matchingItems: MutableList<BodyFatItemVo?> = listData.filter {
                BodyFatIndexConfig.getReportIndexTypes(lastBodyFatByUid.uid).contains(it!!.indexType)
            }.toMutableList()
            val values = BodyFatIndexConfig.getReportIndexTypes(lastBodyFatByUid.uid)
            val bodyFatItems: MutableList<BodyFatItemVo?> = matchingItems.filter {
                values.contains(it!!.indexType)
            }.toMutableList()
            val filteredBodyFatItems = sortBodyFatByGroupOrder(bodyFatItems)
            mMeasureBodyFatGroupAdapter.setData(buildBodyFatGroupData(filteredBodyFatItems))
            MeasureBodyDetailActivity.currentBodyFatItemListData.addAll(filteredBodyFatItems as List<BodyFatItemVo>)
        }
    }

    /**
     * On a record, the range text is shown except for the single-day range, and the content view
     * is shown. The item list is then requested, and it comes back through
     * buildBodyFatDataSuccess. With no record, only the day label is refreshed and the empty state
     * is shown.
     */
    override fun getLastBodyFatSuccess(bodyFat: BodyFat?) {
        if (bodyFat != null) {
            if (mDataRangeType == 0) {
                mSelectTimeTV?.visibility = View.GONE
            } else {
                mSelectTimeTV?.visibility = View.VISIBLE
            }
            showContent(this@TrendChartMeasureDataActivity)
            mDaySelectTimeSTV?.text = DateUtils.formatDateDay(mCurrentTime) + " >"
            presenter.loadBodyFatItems(bodyFat)
        } else {
            mDaySelectTimeSTV?.text = DateUtils.formatDateDay(mCurrentTime) + " >"
            showEmptyNoData()
        }
    }

    /**
     * mCurrentWeightValueTV is also written by getLastDataSuccess and bodyDataIsNull, so whichever
     * callback runs last decides what it shows.
     */
    override fun getAllDataMinAndMaxDataInfo(minValue: String, maxValue: String) {
        mCurrentWeightValueTV?.text = maxValue.toString()
        mMinWeightValueTV?.text = minValue.toString()
    }

    /**
     * Sets the update result at most once, then finishes. onLeftClick repeats the same steps for
     * the title bar button.
     */
    private fun handleBackPressed() {
        if (isNeedUploadBodyData) {
            setResult(BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code)
            isNeedUploadBodyData = false
        }
        finish()
    }

    /**
     * Orders items by the position of their group key in mBodyFatGroupOrder. A key not found (-1)
     * becomes Int.MAX_VALUE and sorts last. Example: WEIGHT maps to TI_ZHONG_JI_CHU at index 0 and
     * BMR to KONG_ZHI_JIAN_YI at index 9, so WEIGHT comes before BMR.
     */
    private fun sortBodyFatByGroupOrder(bodyFatItems: List<BodyFatItemVo?>): MutableList<BodyFatItemVo?> {
        return bodyFatItems.sortedWith { vo1: BodyFatItemVo?, vo2: BodyFatItemVo? ->
            val index1 = mBodyFatGroupOrder.indexOf(
                getBodyFatGroupKey(vo1)
            )
            val index2 = mBodyFatGroupOrder.indexOf(
                getBodyFatGroupKey(vo2)
            )
            compareValues(
                if (index1 < 0) Int.MAX_VALUE else index1,
                if (index2 < 0) Int.MAX_VALUE else index2
            )
        }.toMutableList()
    }

    /**
     * Seeds a LinkedHashMap with every group in mBodyFatGroupOrder, appends each item to its group
     * and drops the empty groups. The output therefore follows the fixed group order whatever the
     * input order. Example: items [FAT, WEIGHT] give [TI_ZHONG_JI_CHU: WEIGHT, ZHI_FANG_FEN_XI:
     * FAT].
     */
    private fun buildBodyFatGroupData(bodyFatItems: List<BodyFatItemVo?>): List<MeasureBodyFatGroupVo?> {
        val groupMap = LinkedHashMap<String?, MeasureBodyFatGroupVo>()
        for (groupType in mBodyFatGroupOrder) {
            groupMap[groupType] = MeasureBodyFatGroupVo(groupType)
        }
        for (bodyFatItem in bodyFatItems) {
            val meausreBodyFatGroupVo: MeasureBodyFatGroupVo? = groupMap[getBodyFatGroupKey(bodyFatItem)]
            meausreBodyFatGroupVo?.itemList?.add(bodyFatItem)
        }
        return groupMap.values.filter { it.itemList.isNotEmpty() }.toMutableList()
    }

    private fun getBodyFatGroupKey(bodyFatItem: BodyFatItemVo?): String {
        // A null item or an indexType not listed here falls through to TI_ZHONG_JI_CHU, so every
        // item gets a key that exists in mBodyFatGroupOrder.
        return when (bodyFatItem?.indexType) {
            BodyFatItemType.WEIGHT.type,
            BodyFatItemType.HEART_RATE.type,
            BodyFatItemType.BMI.type -> "TI_ZHONG_JI_CHU"
            BodyFatItemType.FAT.type,
            BodyFatItemType.BODY_FAT_KG.type,
            BodyFatItemType.SUB_FAT.type,
            BodyFatItemType.BODY_FAT_SUBCUT_KG.type,
            BodyFatItemType.VFAL.type,
            BodyFatItemType.OBE_LEVEL.type,
            BodyFatItemType.OBESITY.type -> "ZHI_FANG_FEN_XI"
            BodyFatItemType.MUSCLE_RATE.type,
            BodyFatItemType.MUSCLE.type,
            BodyFatItemType.PROTEIN.type,
            BodyFatItemType.PROTEIN_KG.type,
            BodyFatItemType.BODY_SKELETAL.type,
            BodyFatItemType.BODY_SKELETAL_KG.type,
            BodyFatItemType.BONE.type,
            BodyFatItemType.SMI.type -> "GU_JI_DAN_BAI"
            BodyFatItemType.WATER.type,
            BodyFatItemType.WATER_KG.type,
            BodyFatItemType.WATER_ICW_KG.type,
            BodyFatItemType.WATER_ECW_KG.type,
            BodyFatItemType.CELL_MASS_KG.type,
            BodyFatItemType.MINERAL_KG.type -> "XI_BAO_YU_SHUI_FEN"
            BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type,
            BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type,
            BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type,
            BodyFatItemType.MUSCLE_KG_LEFT_ARM.type -> "JIE_DUAN_ZUO_BI"
            BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type,
            BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type,
            BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type,
            BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type -> "JIE_DUAN_YOU_BI"
            BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type,
            BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type,
            BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type,
            BodyFatItemType.MUSCLE_KG_LEFT_LEG.type -> "JIE_DUAN_ZUO_TUI"
            BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type,
            BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type,
            BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type,
            BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type -> "JIE_DUAN_YOU_TUI"
            BodyFatItemType.BODY_FAT_RATE_TRUNK.type,
            BodyFatItemType.BODY_FAT_KG_TRUNK.type,
            BodyFatItemType.MUSCLE_RATE_TRUNK.type,
            BodyFatItemType.MUSCLE_KG_TRUNK.type -> "JIE_DUAN_QU_GAN"
            BodyFatItemType.FAT_CONTROL_KG.type,
            BodyFatItemType.MUSCLE_CONTROL.type,
            BodyFatItemType.CONTROL_WEIGHT.type,
            BodyFatItemType.STANDARD_WEIGHT.type,
            BodyFatItemType.IDEAL_WEIGHT.type,
            BodyFatItemType.NO_FAT_WEIGHT.type,
            BodyFatItemType.DCI.type,
            BodyFatItemType.BMR.type -> "KONG_ZHI_JIAN_YI"
            BodyFatItemType.BODY_TYPE.type,
            BodyFatItemType.BODY_AGE.type,
            BodyFatItemType.BODY_HEALTH.type,
            BodyFatItemType.BODY_GRADE.type,
            BodyFatItemType.WHR.type -> "TUI_CE_PING_GU"
            else -> "TI_ZHONG_JI_CHU"
        }
    }

    /**
     * A calendar pick arrives under "selectTimeKey". A missing extra reads as 0 and is ignored;
     * any other value becomes mCurrentTime and that day is loaded, while mDataRangeType and the
     * selected tab stay as they were. An update from history reloads the current range and marks
     * the result for the caller.
     */
    override fun onActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode == BaseActivity.Companion.ResultCode.SELECT_TIME_AFTER.code) {
            if (data == null) {
                return
            }
            val selectTimeLong = data.getLongExtra("selectTimeKey", 0)
            if (selectTimeLong != 0L) {
                mCurrentTime = selectTimeLong
                mDaySelectTimeSTV?.text = DateUtils.formatDateDay(selectTimeLong) + " >"
                presenter.loadDataForDate(mCurrentTime, mTrendChartSelectTimeType)
            }
        } else if (requestCode == BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code) {
            // Reloads the same range using the mapping described on mDataRangeType.
            if (mDataRangeType == -1) {
                presenter.loadMeasureDataByType(mTrendChartSelectTimeType)
            } else if (mDataRangeType == 0) {
                presenter.loadDataForDate(mCurrentTime, mTrendChartSelectTimeType)
            } else {
                presenter.loadDataByPeriod(mDataRangeType, mTrendChartSelectTimeType)
            }
            isNeedUploadBodyData = true
        }
    }

    /**
     * The title bar back button follows the same steps as handleBackPressed.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        if (isNeedUploadBodyData) {
            setResult(BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code)
            isNeedUploadBodyData = false
        }
        finish()
    }

    override fun getChartDataSuccess(list: List<BodyFat?>) {
        // Passes the chart points to showBodyFatData, which draws them on this activity's chart.
        showBodyFatData(this@TrendChartMeasureDataActivity, list as List<BodyFat>)
    }

    override fun getLastDataSuccess(lastDataValue: String, lastDataUnit: String) {
        mCurrentWeightValueTV?.text = lastDataValue
        mIndexUnitTV?.text = lastDataUnit
    }

    /**
     * Shows the empty state but still writes the latest value and unit it receives, and hides the
     * range text.
     */
    override fun bodyDataIsNull(lastDataValue: String, lastDataUnit: String) {
        showEmptyState(this@TrendChartMeasureDataActivity)
        mCurrentWeightValueTV?.text = lastDataValue
        mIndexUnitTV?.text = lastDataUnit
        mSelectTimeTV?.visibility = View.GONE
    }

    /**
     * Unlike bodyDataIsNull, leaves the value and unit views untouched.
     */
    override fun selectBodyDataIsNull() {
        showEmptyState(this@TrendChartMeasureDataActivity)
        mSelectTimeTV?.visibility = View.GONE
    }

    /**
     * Implements StatusLayoutView by returning the lazily found status layout.
     */
    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    /**
     * Clears the grouped list and shows "--" for both values. The range text stays visible except
     * in the single-day range.
     */
    override fun showEmptyNoData() {
        showEmptyState(this@TrendChartMeasureDataActivity)
        mMeasureBodyFatGroupAdapter.setData(null)
        mCurrentWeightValueTV?.text = "--"
        mMinWeightValueTV?.text = "--"
        if (mDataRangeType == 0) {
            mSelectTimeTV?.visibility = View.GONE
        } else {
            mSelectTimeTV?.visibility = View.VISIBLE
        }
    }

    /**
     * The position is kept in the companion, so it is shared by all instances and outlives each
     * one. It must be set before the activity starts, because initView and onClick pass it to
     * loadMaxMinIndexText.
     */
    companion object {
        private var mCurrentTrendChartPosition = 0
        var currentTrendChartPosition: Int
            get() = mCurrentTrendChartPosition
            set(value) {
                mCurrentTrendChartPosition = value
            }

        /**
         * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, because
         * Android needs that flag to start an activity from such a context. The position is stored
         * before startActivity, so the new instance reads it.
         */
        fun start(context: Context, position: Int) {
            val starter = Intent(context, TrendChartMeasureDataActivity::class.java)
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            currentTrendChartPosition = position
            context.startActivity(starter)
        }
    }
    override fun onResume() {
        super.onResume()
        Logger.d("TrendChartMeasureDataActivity onResume")
    }
    override fun onDestroy() {
        super.onDestroy()
        // Clears the chart's data when the activity is destroyed.
        mLineChart?.clear()
    }
    /**
     * Routes the older back path to the same handler as the dispatcher callback, so either path
     * sets the result and finishes.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }
}
