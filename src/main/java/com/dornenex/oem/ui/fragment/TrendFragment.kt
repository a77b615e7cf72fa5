/*
 * Drives a body-data trend screen: it shows the current member's latest and previous weights, a
 * line chart of one chosen body index over a chosen time range with summary figures, and the
 * member's target weight and body-fat values, and it also acts on QR scan results to bind devices
 * or confirm a PC login. Clicks and lifecycle callbacks call into TrendChartMeasurePresenter, and
 * the presenter's results come back through the TrendChartMeasureDataView overrides here. The
 * chosen range lives in mDataRangeType and mCurrentTime, the chosen index in the static
 * TrendChartMeasureDataActivity.currentTrendChartPosition, and the current member in
 * AppPreferences.uid, so every reload reads those values again. The event bus subscription runs
 * from onResume to onPause, so user-switch events reach this fragment only while it is resumed.
 */
package com.dornenex.oem.ui.fragment

import unnamed.getDeviceApi
import unnamed.ApiManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.JsonParser
import com.king.camera.scan.CameraScan
import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.device.ui.common.FoodManagerActivity
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.health.ui.HistoryBodyDataActivity
import com.dornenex.health.ui.HistoryBodyDataPKActivity
import com.dornenex.health.ui.TrendChartMeasureDataActivity
import com.dornenex.device.ui.chart.MyMarkerView
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.mine.ui.user.MemberManagerActivity
import com.dornenex.mvpbase.api.DeviceByQrCodeVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.basedialog.dialog.TargetBodyFatDialog
import com.dornenex.mvpbase.basedialog.dialog.TargetWeightDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuDialog
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.config.TrendChartConfigVo
import com.dornenex.mvpbase.config.TrendChartSelectTimeType
import com.dornenex.mvpbase.config.TrendChartTipsVo
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.mvpbase.ui.ScanQRCodeToLogInActivity
import com.dornenex.mvpbase.ui.calendar.CalendarActivity
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.oem.R
import com.dornenex.oem.ui.AnalysisTipActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppPreferences
import unnamed.AvatarLoader
import unnamed.TrendChartMeasureDataView
import unnamed.DateUtils
import unnamed.DeviceHelper
import unnamed.DeviceManager
import unnamed.DeviceRepository
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import unnamed.KeywordHighlighter
import unnamed.MemberUtils
import unnamed.RegionDateFormatter
import unnamed.StatusLayoutView
import unnamed.ToastUtils
import unnamed.TrendChartMeasurePresenter
import unnamed.refreshTrendData
import unnamed.showEmptyView
import unnamed.showTimeSelectDialog
import unnamed.startBindDevice
import unnamed.updateDistanceToAim
import unnamed.updateStatistics
import unnamed.updateTargetLine
import unnamed.UnitConverter
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter
import kotlin.math.abs

/**
 * Acts as the presenter's view, as a target for activity results started with
 * startActivityForResult(intent, this), and as the owner of a StatusLayout. Chart drawing,
 * statistics, target lines and the empty state are handled by imported extension functions that
 * take this fragment as receiver.
 */
class TrendFragment : BaseFragmentTitleBarWithPresenter<TrendChartMeasurePresenter, TrendChartMeasureDataView>(),
    TrendChartMeasureDataView,
    BaseActivity.ActivityResultCallback,
    StatusLayoutView {

    companion object {
        /**
         * Takes no arguments, because all state is set up later in initView, initData and
         * onResume.
         */
        fun newInstance(): TrendFragment {
            return TrendFragment()
        }
    }

    /**
     * Each view field below is found once with findViewById on first access, and lazy keeps that
     * first result even when it is null. No field may therefore be read before the fragment's
     * layout exists.
     */
    private val mHealthUserHeaderSIV: ShapeImageView? by lazy { findViewById<ShapeImageView>(R.id.mHealthUserHeaderSIV) }
    private val mHealthUserNameACTV: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.mHealthUserNameACTV) }
    private val mUserInfoTV: TextView? by lazy { findViewById<TextView>(R.id.mUserInfoTV) }
    val mGoToDeviceListIV: ImageView? by lazy { findViewById<ImageView>(R.id.mGoToDeviceListIV) }
    private val mUserSwitchLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mUserSwitchLL) }
    private val mCardSLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mCardSLL) }
    private val mCardAnalyze: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mCardAnalyze) }
    private val mCardAllRecord: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mCardAllRecord) }
    private val mBodyDataCarSLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mBodyDataCarSLL) }
    private val mTrainAimData: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mTrainAimData) }
    private val mTabContainerSLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mTabContainerSLL) }
    private val mDaySelectTimeSTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mDaySelectTimeSTV) }
    internal val mIndexNameTV: TextView? by lazy { findViewById<TextView>(R.id.mIndexNameTV) }
    private val mSelectTimeTV: TextView? by lazy { findViewById<TextView>(R.id.mSelectTimeTV) }
    private val mDayCountSTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mDayCountSTV) }
    val mDaySelectSTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mDaySelectSTV) }
    private val mDay7DataSTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mDay7DataSTV) }
    private val mDay30DataSTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mDay30DataSTV) }
    private val mDay90DataSTV: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.mDay90DataSTV) }
    /**
     * initChartData dereferences this with !!, so the layout must contain the chart by the time
     * initData runs.
     */
    val mLineChart: LineChart? by lazy { findViewById<LineChart>(R.id.mLineChart) }
    private val mStatusLayout: StatusLayout? by lazy { findViewById<StatusLayout>(R.id.mStatusLayout) }
    private val mBodyIndexInfoLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mBodyIndexInfoLL) }
    /**
     * Found with the health module's R id rather than this module's. Tapping it opens
     * showTimeSelectDialog, and initLanguageText gives it the QUAN_TIAN text on every resume.
     */
    val mIndexTimeDTV: DrawableTextView? by lazy { findViewById<DrawableTextView>(com.dornenex.health.R.id.mIndexTimeDTV) }
    /**
     * 趋势数据
     */
    internal val listBodyFat: MutableList<BodyFat> = ArrayList()
    /**
     * Marker bubble drawn over a tapped chart point. initChartData attaches it to the chart, the
     * chart selection listener fills in its time, value and unit, and applyColorScheme recolours
     * its text.
     */
    private val mMyMarkerView: MyMarkerView? by lazy {
        MyMarkerView(context, com.dornenex.health.R.layout.custom_marker_view)
    }
    /**
     * 当前时间戳
     */
    var mCurrentTime = 0L
    /**
     * Created fresh in initView and asked to reload its latest record after a member is picked in
     * the user dialog.
     */
    private var mHealthBodyDataFragment: HealthBodyDataFragment? = null
    /**
     * 当前体重
     */
    private val mCurrentWeightValueTV: TextView? by lazy { findViewById<TextView>(R.id.mCurrentWeightValueTV) }
    /**
     * 当前体重单位
     */
    private val mCurrentWeightUnitTV: TextView? by lazy { findViewById<TextView>(R.id.mCurrentWeightUnitTV) }
    /**
     * 上一次体重
     */
    private val mLastTimeWeightValueTV: TextView? by lazy { findViewById<TextView>(R.id.mLastTimeWeightValueTV) }
    /**
     * 上一次体重单位
     */
    private val mLastTimeWeightUnitTV: TextView? by lazy { findViewById<TextView>(R.id.mLastTimeWeightUnitTV) }
    /**
     * 当前体重文案
     */
    private val mCurrentWeightTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mCurrentWeightTipsTV) }
    /**
     * 上次 文案
     */
    private val mLastWeightTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mLastWeightTipsTV) }
    /**
     * 本次对比上次文案
     */
    private val mTvCompare: TextView? by lazy { findViewById<TextView>(R.id.tv_compare) }
    /**
     * Row that holds mTvCompare. getWeightChartDataSuccess shows it when there are at least two
     * weights, hides it when there is exactly one, and leaves it unchanged when there are none.
     */
    private val mLlCompare: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.ll_compare) }
    /**
     * 体重设置文案
     */
    private val mEnterAnimWeightTipsTV: TextView? by lazy { findViewById<TextView>(R.id.mEnterAnimWeightTipsTV) }
    /**
     * 体脂率文案
     */
    private val mEnterAnimBMITipsTV: TextView? by lazy { findViewById<TextView>(R.id.mEnterAnimBMITipsTV) }
    /**
     * 体重设置
     */
    private val mEnterAnimWeightSET: TextView? by lazy { findViewById<TextView>(R.id.mEnterAnimWeightSET) }
    /**
     * 体脂率设置
     */
    private val mEnterAnimFatSET: TextView? by lazy { findViewById<TextView>(R.id.mEnterAnimFatSET) }
    /**
     * 免责声明卡片
     */
    private val mDeclareCarSLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mDeclareCarSLL) }
    private val tvDeclare: TextView? by lazy { findViewById<TextView>(R.id.tv_declare) }
    private val tvDescription: TextView? by lazy { findViewById<TextView>(R.id.tv_description) }
    /**
     * 数据来源
     */
    private val tvDataSource: TextView? by lazy { findViewById<TextView>(R.id.tv_data_source) }
    /**
     * 数据分析
     */
    private val tvDataAnalysis: TextView? by lazy { findViewById<TextView>(R.id.tv_data_analysis) }
    /**
     * 全部记录
     */
    private val tvAllRecord: TextView? by lazy { findViewById<TextView>(R.id.tv_all_record) }
    /**
     * 倒序查看
     */
    private val tvAllRecordTip: TextView? by lazy { findViewById<TextView>(R.id.tv_all_record_tip) }
    /**
     * 体重数据对比
     */
    private val mBodyFatNameDTV: TextView? by lazy { findViewById<TextView>(R.id.mBodyFatNameDTV) }
    /**
     * Tapping it opens AnalysisTipActivity.
     */
    private val mIvAnalysis: ImageView? by lazy { findViewById<ImageView>(R.id.iv_analysis) }
    val mTvAnalysisDuration: TextView? by lazy { findViewById<TextView>(R.id.tv_analysis_duration) }
    val mTvDurationTips: TextView? by lazy { findViewById<TextView>(R.id.tv_duration_tips) }
    internal val mTvHighest: TextView? by lazy { findViewById<TextView>(R.id.tv_highest) }
    internal val mTvHighestValue: TextView? by lazy { findViewById<TextView>(R.id.tv_highest_value) }
    internal val mTvHighestUnit: TextView? by lazy { findViewById<TextView>(R.id.tv_highest_unit) }
    internal val mTvAverage: TextView? by lazy { findViewById<TextView>(R.id.tv_average) }
    internal val mTvAverageValue: TextView? by lazy { findViewById<TextView>(R.id.tv_average_value) }
    internal val mTvAverageUnit: TextView? by lazy { findViewById<TextView>(R.id.tv_average_unit) }
    internal val mTvChangeRate: TextView? by lazy { findViewById<TextView>(R.id.tv_change_rate) }
    internal val mTvChangeRateValue: TextView? by lazy { findViewById<TextView>(R.id.tv_change_rate_value) }
    internal val mTvChangeRateUnit: TextView? by lazy { findViewById<TextView>(R.id.tv_change_rate_unit) }
    internal val tv_change_rate_unit_day: TextView? by lazy { findViewById<TextView>(R.id.tv_change_rate_unit_day) }
    internal val mTvLow: TextView? by lazy { findViewById<TextView>(R.id.tv_low) }
    internal val mTvLowValue: TextView? by lazy { findViewById<TextView>(R.id.tv_low_value) }
    internal val mTvLowUnit: TextView? by lazy { findViewById<TextView>(R.id.tv_low_unit) }
    internal val mTvChange: TextView? by lazy { findViewById<TextView>(R.id.tv_change) }
    internal val mTvChangeValue: TextView? by lazy { findViewById<TextView>(R.id.tv_change_value) }
    internal val mTvChangeUnit: TextView? by lazy { findViewById<TextView>(R.id.tv_change_unit) }
    internal val mTvDistanceAim: TextView? by lazy { findViewById<TextView>(R.id.tv_distance_aim) }
    internal val mTvDistanceAimValue: TextView? by lazy { findViewById<TextView>(R.id.tv_distance_aim_value) }
    internal val mTvDistanceAimUnit: TextView? by lazy { findViewById<TextView>(R.id.tv_distance_aim_unit) }
    /**
     * Selected range. -1 means the statistics tab (mDayCountSTV), 0 means the single day in
     * mCurrentTime (mDaySelectSTV), and 7, 30 or 90 mean the last N days. onResume,
     * onUserSwitchedEvent and the index menu all branch on these values to pick the presenter
     * load.
     */
    var mDataRangeType: Int = -1
    /**
     * Time-of-day filter passed unchanged to every presenter load in this class, starting at the
     * AllDay type. Nothing in this class assigns it again.
     */
    var mTrendChartSelectTimeType = TrendChartSelectTimeType.AllDay.type
    override fun getLayoutId(): Int {
        return R.layout.fragment_trend_model_layout
    }

    /**
     * Factory that the base class calls to build the presenter. It passes this fragment in as the
     * presenter's view, so results arrive in the overrides below.
     */
    override fun getCreatePresenter(): () -> TrendChartMeasurePresenter = { TrendChartMeasurePresenter(this) }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so dialogs,
     * formatters and intents that use mContext must run while the fragment is attached.
     */
    override val mContext: Context
        get() = requireActivity()

    /**
     * The layout's StatusLayout, or null when the layout has none. showComplete reads it through
     * this method.
     */
    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }


    override fun getAllUserListSuccess(
        userListForAccountId: List<UserInfo?>,
        selectedWith: Int
    ) {
        // selectedWith is not used here. showUserSelectDialog works out the preselected row itself
        // from the stored uid.
        showUserSelectDialog(userListForAccountId as List<UserInfo>)

    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        showUserInfo(userInfo)
    }

    /**
     * Passes the loaded records straight to the imported refreshTrendData extension.
     */
    override fun getChartDataSuccess(list: List<BodyFat?>) {
        refreshTrendData(list as List<BodyFat>)
    }

    /**
     * Builds the "compared with last time" line from a list whose last element is the newest
     * record. For weights of 72.0, 71.2 and 70.5 kg, the newest is 70.5 and the one before is
     * 71.2. Their absolute difference of 0.7 is formatted in the preferred unit, and because 70.5
     * is lower, the BI_SHANG_CI_XIA_JIANG text is used with "{0}" replaced by that amount.
     */
    override fun getWeightChartDataSuccess(list: List<BodyFat>) {
        var compareWeightTips = ""// 比较体重的值

        // An empty list skips everything, so the text below is cleared to the empty string and the
        // compare row keeps whatever visibility it had.
        if (list.isNotEmpty()) {
            if (list.size >= 2) {
                val currentWeight = list[list.size - 1].weightKg // 最近一次的数据
                val lastWeight =
                    list[list.size - 2].weightKg // 次近一次的数据

                // The sign is dropped here, because the direction is carried by which translation
                // key is chosen below.
                var reduceWeight = abs(currentWeight - lastWeight)
                // The difference is formatted with the newest record's accuracyType and the user's
                // preferred weight unit, and the preferred unit's label is appended after it.
                val currentReduceWeight = WeightUnitFormatter.formatWeightWithUnit(
                    reduceWeight,
                    list[list.size - 1].accuracyType,
                    AppPreferences.instance.weightUnit,
                    false
                ) + AppPreferences.instance.weightUnitString
                // Equal weights fall through to the BI_SHANG_CI_BU_BIAN text, which has no number
                // put into it.
                if (currentWeight > lastWeight) {
                    compareWeightTips =
                        AppPreferences.instance.translate("BI_SHANG_CI_SHANG_SHENG")
                            .replace("{0}", currentReduceWeight)
                } else if (currentWeight < lastWeight) {
                    compareWeightTips =
                        AppPreferences.instance.translate("BI_SHANG_CI_XIA_JIANG")
                            .replace("{0}", currentReduceWeight)
                } else {
                    compareWeightTips =
                        AppPreferences.instance.translate("BI_SHANG_CI_BU_BIAN")
                }
                mLlCompare?.visibility = View.VISIBLE
            } else {
                // With a single record there is nothing to compare, so the no-change text is set
                // but its row is hidden.
                compareWeightTips =
                    AppPreferences.instance.translate("BI_SHANG_CI_BU_BIAN")
                mLlCompare?.visibility = View.GONE
            }
        }
        mTvCompare?.text = compareWeightTips
    }

    /**
     * A null record means there is nothing to break down, so the presenter is not asked to build
     * index items.
     */
    override fun getLastBodyFatSuccess(fat: BodyFat?) {
        if (fat != null) {
            presenter.loadBodyFatItems(fat)
        }
    }

    override fun getLastDataSuccess(lastDataValue: String, lastDataUnit: String) {
    }

    override fun buildBodyFatDataSuccess(listData: List<BodyFatItemVo>, lastBodyFatByUid: BodyFat) {
        // 获取体重
        val weightList = listData.filter { it.indexType == BodyFatItemType.WEIGHT.type }
        if (weightList.isNotEmpty()) {
            val weightInfo = weightList[0]
        }
    }

    override fun getMaxMinAndUnitIndexTextSuccess(trendChartTipsVo: TrendChartTipsVo) {
    }

    /**
     * Fills the current and previous weight figures. Unlike getWeightChartDataSuccess, this method
     * treats element 0 as the newest record and element 1 as the one before it.
     */
    @SuppressLint("SetTextI18n")
    override fun getLastTwoBodyFatDataSuccess(list: List<BodyFat?>?) {
        list as List<BodyFat>?
        if (!list.isNullOrEmpty()) {
            // Only a list of exactly two fills both figures. One record, or more than two, goes to
            // the else branch, which uses only element 0.
            if (list.size == 2) {
                val lastBodyFat = list[0]
                val previousBodyFat = list[1]
                mLastTimeWeightUnitTV?.visibility = View.VISIBLE
                mCurrentWeightUnitTV?.visibility = View.VISIBLE
                // Each weight is formatted from its own stored kilograms, accuracy type and device
                // setting code, with the trailing flag set to true, so two records from different
                // devices can format differently.
                mCurrentWeightValueTV?.text = WeightUnitFormatter.formatWeightForDeviceName(
                    lastBodyFat.weightKg,
                    lastBodyFat.accuracyType,
                    true,
                    lastBodyFat.deviceSettingCode
                )
                mLastTimeWeightValueTV?.text =
                    WeightUnitFormatter.formatWeightForDeviceName(
                        previousBodyFat.weightKg,
                        previousBodyFat.accuracyType,
                        true,
                        previousBodyFat.deviceSettingCode
                    )
                mLastTimeWeightUnitTV?.text = AppPreferences.instance.weightUnitString
                mCurrentWeightUnitTV?.text = AppPreferences.instance.weightUnitString
            } else {
                val lastBodyFat = list[0]
                mCurrentWeightValueTV?.text = WeightUnitFormatter.formatWeightForDeviceName(
                    lastBodyFat.weightKg,
                    lastBodyFat.accuracyType,
                    true,
                    lastBodyFat.deviceSettingCode
                )
                // No previous record: the value shows "--" and its unit is made INVISIBLE, so the
                // row keeps its width while the current unit stays visible.
                mLastTimeWeightValueTV?.text = "--"
                mLastTimeWeightUnitTV?.visibility = View.INVISIBLE
                mCurrentWeightUnitTV?.visibility = View.VISIBLE
                mLastTimeWeightUnitTV?.text = AppPreferences.instance.weightUnitString
                mCurrentWeightUnitTV?.text = AppPreferences.instance.weightUnitString
            }

        } else {
            // With no records, both values show "--". The previous unit is removed from layout
            // (GONE), while the current unit only becomes invisible and still takes its space.
            mCurrentWeightValueTV?.text = "--"
            mLastTimeWeightValueTV?.text = "--"
            mLastTimeWeightUnitTV?.visibility = View.GONE
            mCurrentWeightUnitTV?.visibility = View.INVISIBLE
        }
    }

    override fun getAllDataMinAndMaxDataInfo(minValue: String, maxValue: String) {
    }

    override fun getDataAnalysis(
        maxDataValue: Double,
        minDataValue: Double,
        averageValue: Double,
        sumDataValue: Double
    ) {
    }

    /**
     * Same handling as selectBodyDataIsNull. Unlike showEmptyNoData, the range text is always
     * hidden here whatever the selected range, and the statistics are cleared by passing an empty
     * list.
     */
    override fun bodyDataIsNull(lastDataValue: String, lastDataUnit: String) {
        showEmptyView()
        mSelectTimeTV?.visibility = View.GONE
        updateStatistics(emptyList())
    }

    override fun selectBodyDataIsNull() {
        showEmptyView()
        mSelectTimeTV?.visibility = View.GONE
        updateStatistics(emptyList())
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Placeholder range of today~today, shown until showDataTimeRange replaces it with the
        // real range or hides it.
        mSelectTimeTV?.text =
            DateUtils.instance.formatDateDay(System.currentTimeMillis()) + "~" + DateUtils.instance.formatDateDay(
                System.currentTimeMillis()
            )
        // Runs after the layout exists, because initChartData dereferences mLineChart with !!.
        this.initChartView()
    }


    /**
     * Sets the default state, which is the statistics tab with the range text shown and the date
     * button hidden. This matches the starting mDataRangeType of -1, so the first onResume loads
     * statistics.
     */
    override fun initView() {
        // 当前日期
        mCurrentTime = System.currentTimeMillis()
        mHealthBodyDataFragment = HealthBodyDataFragment()
        // All these views send their clicks to onClick, which tells them apart by identity. A view
        // added here needs a branch there.
        setOnClickListener(
            mGoToDeviceListIV,
            mUserSwitchLL,
            mDaySelectTimeSTV,
            mIndexNameTV,
            mDayCountSTV,
            mDaySelectSTV,
            mDay7DataSTV,
            mDay30DataSTV,
            mDay90DataSTV,
            mCardAnalyze,
            mCardAllRecord,
            mBodyDataCarSLL,
            mTrainAimData,
            mEnterAnimWeightSET,
            mEnterAnimFatSET,
            mIvAnalysis,
            mIndexTimeDTV
        )
        // Marks the statistics tab as selected without loading anything. The first load happens in
        // onResume.
        handleSelectTrendChartType(mDayCountSTV)
        showTimeType(true)

    }


    @SuppressLint("UseKtx")
    override fun setLanguage() {
        // 添加Fragment是否已添加到Activity的检查
        if (isAdded && !isDetached) {
            // The configured title colour is applied only while the fragment is attached and not
            // detached, and only when the string is non-empty. Color.parseColor throws
            // IllegalArgumentException for a malformed value. The text updates below run in every
            // case.
            var appConfigVo = BodyFatIndexConfig.instance.loadAppConfig()
            if (appConfigVo != null && (appConfigVo.homePageTitleSelectedColor?.length ?: 0) > 0) {
                mHealthUserNameACTV?.setTextColor(Color.parseColor(appConfigVo.homePageTitleSelectedColor!!))
            }
        }
        // Every label on the screen is filled from AppPreferences.translate by key, so a language
        // change takes effect when this method runs again.
        mCurrentWeightTipsTV?.text = AppPreferences.instance.translate(
            "DANG_QIAN_TI_ZHONG"
        )
        mLastWeightTipsTV?.text =
            AppPreferences.instance.translate("SHANG_CI_TI_ZHONG")
        tvDataAnalysis?.text = AppPreferences.instance.translate("SHU_JU_FEN_XI")
        tvAllRecord?.text = AppPreferences.instance.translate("QUAN_BU_JI_LU")
        tvAllRecordTip?.text = AppPreferences.instance.translate("DAO_XU_CHA_KAN")
        mBodyFatNameDTV?.text =
            AppPreferences.instance.translate("compare_analysis")
        // 目标设置
        mEnterAnimWeightTipsTV?.text =
            AppPreferences.instance.translate("MU_BIAO_TI_ZHONG")
        mEnterAnimBMITipsTV?.text =
            AppPreferences.instance.translate("MU_BIAO_TI_ZHI_LV")
        mEnterAnimWeightSET?.hint =
            AppPreferences.instance.translate("QING_SHU_RU")
        mEnterAnimFatSET?.hint =
            AppPreferences.instance.translate("QING_SHU_RU")
        // 免责声明
        tvDeclare?.text = AppPreferences.instance.translate(
            "Disclaimer"
        )
        tvDescription?.text =
            AppPreferences.instance.translate("parametersBasedOnBIA")
        mTvDurationTips?.text = AppPreferences.instance.translate("QUAN_TIAN")
        mTvHighest?.text = AppPreferences.instance.translate("ZUI_GAO")
        mTvAverage?.text = AppPreferences.instance.translate("PING_JUN")
        mTvChangeRate?.text = AppPreferences.instance.translate("BIAN_HUA_SU_LV")
        mTvLow?.text = AppPreferences.instance.translate("ZUI_DI")
        mTvChange?.text = AppPreferences.instance.translate("BIAN_HUA")
        mTvDistanceAim?.text = AppPreferences.instance.translate("JU_LI_MU_BIAO")
        // Per-day suffix for the change-rate value, built as "/" followed by the interval_days_2
        // text.
        tv_change_rate_unit_day?.text =
            "/" + AppPreferences.instance.translate("interval_days_2")
        // 语言切换时刷新目标线
        updateTargetLine()
    }

    /**
     * 设置目标体重
     */
    fun setUserWeightTarget() {
        // Looks up the current member by the stored uid. With no member or no target, the dialog's
        // preset is formatWeight(0.0).
        val userInfo = UserInfoRepository.instance.findByUid(AppPreferences.instance.uid)
        val title = AppPreferences.instance.translate("MU_BIAO_YA_FEI")
        handleTargetWeightDialog(
            WeightUnitFormatter.formatWeight(userInfo?.targetWeight ?: 0.0),
            title
        )
    }

    /**
     * 设置目标体脂率
     */
    fun setUserBodyFatTarget() {
        // With no member, or no target body fat set, the dialog starts at 20.0, the same default
        // that updateTargetDisplay shows.
        val userInfo = UserInfoRepository.instance.findByUid(AppPreferences.instance.uid)
        val title = AppPreferences.instance.translate("MU_BIAO_YA_FEI")
        handleTargetBodyFatDialog((userInfo?.targetBodyFat ?: 20.0).toString(), title)
    }

    /**
     * Dispatches by comparing the clicked view with each view field. Each range tab first sets
     * mDataRangeType, then marks itself selected, switches between the date button and the range
     * text, clears any chart highlight, and loads data for its range.
     */
    override fun onClick(view: View) {
        if (view == mGoToDeviceListIV) {
            startBindDevice()

        } else if (view == mUserSwitchLL) {
            // The presenter answers through getAllUserListSuccess, which opens the member picker.
            presenter.loadAllUserList()
        } else if (view == mDaySelectTimeSTV) {
            // The calendar result comes back to onActivityResult below as a SELECT_TIME_AFTER
            // result carrying selectTimeKey.
            startActivityForResult(Intent(context, CalendarActivity::class.java), this)
        } else if (view == mIndexNameTV) {
            // Clears the chart highlight first, so the marker does not stay on a point from the
            // index being replaced.
            mLineChart?.highlightValue(null)
            showSelectBodyDataTypeDialog()
        } else if (view == mDayCountSTV) { //日数据统计
            // Statistics tab. It loads by time-of-day type only, with no date range.
            mDataRangeType = -1
            handleSelectTrendChartType(mDayCountSTV)
            presenter?.loadMeasureDataByType(mTrendChartSelectTimeType)
            showTimeType(true)
            mLineChart?.highlightValue(null)
        } else if (view == mDaySelectSTV) {
            // Going to the day tab always restarts at today. The date is formatted for the user's
            // country code and written to both the date button and the analysis duration label.
            mCurrentTime = System.currentTimeMillis()
            val formattedDate = RegionDateFormatter.instance.parseDateForRegion(DateUtils.instance.formatDateDay(mCurrentTime), AppPreferences.instance.getCountryCode())
            mDaySelectTimeSTV?.text = formattedDate
            mTvAnalysisDuration?.text = RegionDateFormatter.instance.parseDateForRegion(
                DateUtils.instance.formatDateDay(
                    mCurrentTime
                ), AppPreferences.instance.getCountryCode()
            )
            mDataRangeType = 0
            handleSelectTrendChartType(mDaySelectSTV)
            mLineChart?.highlightValue(null)
            // Single-day load for mCurrentTime. showTimeType(false) then shows the date button and
            // hides the range text.
            presenter?.loadDataForDate(mCurrentTime, mTrendChartSelectTimeType)
            showTimeType(false)
        } else if (view == mDay7DataSTV) {
            mDataRangeType = 7
            handleSelectTrendChartType(mDay7DataSTV)
            showTimeType(true)
            mLineChart?.highlightValue(null)
            // Last-N-days load. The 30 and 90 branches below differ only in N.
            presenter?.loadDataByPeriod(7, mTrendChartSelectTimeType)
        } else if (view == mDay30DataSTV) {
            mDataRangeType = 30
            handleSelectTrendChartType(mDay30DataSTV)
            showTimeType(true)
            mLineChart?.highlightValue(null)
            presenter?.loadDataByPeriod(30, mTrendChartSelectTimeType)
        } else if (view == mDay90DataSTV) {
            mDataRangeType = 90
            handleSelectTrendChartType(mDay90DataSTV)
            showTimeType(true)
            mLineChart?.highlightValue(null)
            presenter?.loadDataByPeriod(90, mTrendChartSelectTimeType)
        } else if (view == mCardAnalyze) { // 数据分析
        } else if (view == mCardAllRecord) { // 全部记录
            // Clears the static address filter before opening the full history, so the history
            // screen does not keep a value set elsewhere.
            HistoryBodyDataActivity.address = ""
            startActivity(
                Intent(
                    requireActivity(),
                    HistoryBodyDataActivity::class.java
                )
            )
        } else if (view == mBodyDataCarSLL) {
            // The comparison card opens HistoryBodyDataPKActivity.
            startActivity(HistoryBodyDataPKActivity::class.java)
        } else if (view == mEnterAnimWeightSET) {
            setUserWeightTarget()
        } else if (view == mEnterAnimFatSET) {
            setUserBodyFatTarget()
        } else if (view == mIvAnalysis) {
            startActivity(AnalysisTipActivity::class.java)
        } else if (view == mIndexTimeDTV) {
            showTimeSelectDialog()
        }
    }

    /**
     * Recolours cards, tabs and labels from the active ColorSchemeE. For each shape view, a colour
     * set on shapeDrawableBuilder is followed by intoBackground, so the new background is applied.
     */
    override fun applyColorScheme() {
        mCardSLL?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.getColor()))
            shapeDrawableBuilder.intoBackground()
        }
        mUserSwitchLL?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.getColor()))
            shapeDrawableBuilder.intoBackground()
        }
        mHealthUserHeaderSIV?.apply {
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            shapeDrawableBuilder.intoBackground()
        }
        mCardAnalyze?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.getColor()))
            shapeDrawableBuilder.intoBackground()
        }
        mCardAllRecord?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.getColor()))
            shapeDrawableBuilder.intoBackground()
        }
        mBodyDataCarSLL?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.getColor()))
            shapeDrawableBuilder.intoBackground()
        }
        mTrainAimData?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.getColor()))
            shapeDrawableBuilder.intoBackground()
        }
        mDeclareCarSLL?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.getColor()))
            shapeDrawableBuilder.intoBackground()
        }
        mTabContainerSLL?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.getColor()))
            shapeDrawableBuilder.intoBackground()
        }
        // All five range tabs get the same text and background colours here; which tab is chosen
        // is set separately through isSelected in handleSelectTrendChartType.
        for (view in listOf(
            mDayCountSTV,
            mDaySelectSTV,
            mDay7DataSTV,
            mDay30DataSTV,
            mDay90DataSTV
        )) {
            view?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            view?.shapeDrawableBuilder?.let {
                it.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.getColor()))
                it.intoBackground()
            }
        }

        mIndexNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        // The percent variants pass 30, 40 or 60 into ColorSchemeE, giving lighter shades of the
        // same colour for secondary labels and axis text.
        mIndexTimeDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mDaySelectTimeSTV?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_D_100.getColor()))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.getColor()))
        }
        mSelectTimeTV?.setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.getColor()))
        mCurrentWeightValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mCurrentWeightUnitTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mLastTimeWeightValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mCurrentWeightTipsTV?.setTextColor(
            Color.parseColor(
                ColorSchemeE.TEXT_100.percent(
                    60
                )
            )
        )
        mLastWeightTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mTvCompare?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mEnterAnimWeightTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mEnterAnimBMITipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mEnterAnimWeightSET?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mEnterAnimFatSET?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        tvDeclare?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        tvDescription?.setTextColor(Color.parseColor(ColorSchemeE.TAB_A_100.getColor()))
        tvDataSource?.setTextColor(Color.parseColor(ColorSchemeE.TAB_A_100.getColor()))
        tvDataSource?.paint?.isUnderlineText = true
        tvDataAnalysis?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        tvAllRecord?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        tvAllRecordTip?.setTextColor(Color.parseColor(ColorSchemeE.TAB_A_100.getColor()))
        mBodyFatNameDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvAnalysisDuration?.setTextColor(Color.parseColor(ColorSchemeE.TAB_A_100.getColor()))
        mTvDurationTips?.setTextColor(Color.parseColor(ColorSchemeE.TAB_A_100.getColor()))
        // 数值
        mTvHighest?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvHighestValue?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvHighestUnit?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvAverage?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvAverageValue?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvAverageUnit?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))

        mTvChangeRate?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvChangeRateValue?.setTextColor(Color.parseColor
            (ColorSchemeE.TEXT_100.getColor()))
        mTvChangeRateUnit?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvLow?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvLowValue?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvLowUnit?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvChange?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvChangeValue?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvChangeUnit?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvDistanceAim?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvDistanceAimValue?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mTvDistanceAimUnit?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mMyMarkerView?.applyTextColors()
    }

    /**
     * 显示空数据
     */
    override fun showEmptyNoData() {
        // In day mode the range text stays hidden because the date button shows the day. Every
        // other range keeps the range text visible even when there is no data. The statistics are
        // then cleared with an empty list.
        showEmptyView()
        if (mDataRangeType == 0) {
            mSelectTimeTV?.visibility = View.GONE
        } else {
            mSelectTimeTV?.visibility = View.VISIBLE
        }
        updateStatistics(emptyList())

    }

    /**
     * Shows the presenter's "start~end" range, reformatted for the user's region, in both the
     * range label and the analysis duration label.
     */
    override fun showDataTimeRange(timeRang: String, isDateDay: Boolean) {
        // A bare "~" means both ends are empty, so it is treated the same as a single-day range,
        // and both labels are hidden.
        if (!isDateDay && timeRang != "~") {
            mSelectTimeTV?.visibility = View.VISIBLE
            LogUtils.instance.logWithAppTag("timeRang:$timeRang")
            // splitTimeRange splits the range into its start and end parts, and each part is then
            // formatted for the stored country code.
            val (start, end) = RegionDateFormatter.instance.splitTimeRange(timeRang)
            val startFormat: String = RegionDateFormatter.instance.parseDateForRegion(start, AppPreferences.instance.getCountryCode())
            val endFormat:String = RegionDateFormatter.instance.parseDateForRegion(end, AppPreferences.instance.getCountryCode())
            mSelectTimeTV?.text = "$startFormat~$endFormat"
            mTvAnalysisDuration?.visibility = View.VISIBLE
            mTvAnalysisDuration?.text = "$startFormat~$endFormat"
        } else {
            mSelectTimeTV?.visibility = View.GONE
            mTvAnalysisDuration?.visibility = View.GONE
        }

    }

    /**
     * Clears the selected state on all five range tabs, then sets it on the given one, so exactly
     * one tab is selected unless null is passed.
     */
    private fun handleSelectTrendChartType(selectTV: ShapeTextView?) {
        mDaySelectSTV?.isSelected = false
        mDayCountSTV?.isSelected = false
        mDay7DataSTV?.isSelected = false
        mDay30DataSTV?.isSelected = false
        mDay90DataSTV?.isSelected = false
        selectTV?.isSelected = true
    }

    /**
     * 切换日期选择按钮与时间范围文本的显示
     */
    private fun showTimeType(isTypeRangeDay: Boolean) {
        // true is for range tabs (statistics, 7, 30 or 90 days), which show the range text. false
        // is for the day tab, which shows the date button instead. The two views are never shown
        // together.
        if (isTypeRangeDay) {
            mDaySelectTimeSTV?.visibility = View.GONE
            mSelectTimeTV?.visibility = View.VISIBLE
        } else {
            mDaySelectTimeSTV?.visibility = View.VISIBLE
            mSelectTimeTV?.visibility = View.GONE
        }
    }

    /**
     * 设置当前用户信息
     * @param userInfo 当前用户信息
     */
    private fun showUserInfo(userInfo: UserInfo) {
        // The name is trimmed before display. The line below it shows MemberUtils' description of
        // the member, with an end-side icon chosen from the isMain and userType fields.
        mHealthUserNameACTV?.text = userInfo.userName.trim()
        mUserInfoTV?.text = MemberUtils.describeUser(userInfo)
        mUserInfoTV?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, MemberUtils.getUserTypeIcon(userInfo.isMain, userInfo.userType, false), 0
        )
        // Loads the avatar from userHeadImage. The member's name is passed too, for the
        // placeholder.
        mHealthUserHeaderSIV?.let { view ->
            AvatarLoader.loadAvatarWithPlaceholder(mContext, view, userInfo.userHeadImage, userInfo.userName)
        }
        // Applies the configured title colour again after the name changes. setLanguage applies
        // the same colour.
        var appConfigVo = BodyFatIndexConfig.instance.loadAppConfig()
        if (appConfigVo != null && (appConfigVo.homePageTitleSelectedColor?.length ?: 0) > 0) {
            mHealthUserNameACTV?.setTextColor(Color.parseColor(appConfigVo.homePageTitleSelectedColor!!))
        }
    }


    private fun showUserSelectDialog(userList: List<UserInfo>) {
        // Without an attached activity the picker cannot be built, so the call does nothing.
        val activity: AppActivity = attachActivity ?: return
        val currentAccountId: String = AppPreferences.instance.uid
        // Preselects the stored member. When no entry matches the stored uid, the first row is
        // preselected.
        var selectedIndex = userList.indexOfFirst { it.uid == currentAccountId }
        if (selectedIndex < 0) selectedIndex = 0
        UserListMenuDialog.Builder(activity)
            .setTitleText(AppPreferences.instance.translate("XUAN_ZE_YONG_HU"))
            .setCancelable(true)
            .setMenuData(userList)
            .setSelect(selectedIndex)
            .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
                override fun onItemSelected(
                    dialog: BaseDialog?,
                    position: Int, data: UserInfo
                ) {

                    // Changing the stored uid is the member switch itself. Every later repository
                    // or presenter call that reads AppPreferences.uid then works on the new
                    // member.
                    val apf = AppPreferences.instance
                    apf.uid = data.uid

                    // The event posted below also reaches this fragment's own onUserSwitchedEvent
                    // while it is registered, and that handler reloads user info, charts, targets
                    // and distance to the target.
                    presenter.loadUserInfo()

                    // 通知 Fragment 内部数据刷新
                    mHealthBodyDataFragment?.loadLastBodyFatData()
                    EventBus.getDefault()
                        .post(CommonMessageEvent("action_user_switched"))
                }

                // The add entry opens member management only while an activity is attached.
                override fun onAddClick(dialog: BaseDialog?) {
                    val activity = attachActivity
                    if (activity != null) {
                        MemberManagerActivity.start(activity, true)
                    }
                }
            })
            .show()
    }

    /**
     * 选择测量数据类型
     */
    private fun showSelectBodyDataTypeDialog() {
        // Lists the configured trend indexes. Picking one stores its indexType in the shared
        // static currentTrendChartPosition, which the chart marker, the target dialogs and
        // onUserSwitchedEvent all read.
        MenuDialog.Builder(requireActivity())
            .setTitle(
                AppPreferences.instance
                    .translate("XUAN_ZE_SHU_JU_XIANG")
            )
            .setList(BodyFatIndexConfig.instance.getTrendChartConfigs())
            .setSelect(TrendChartMeasureDataActivity.currentTrendChartPosition)
            .setCancel(AppPreferences.instance.translate("QU_XIAO"))
            .setListener(object : MenuDialog.OnListener<TrendChartConfigVo> {
                override fun onSelected(
                    dialog: BaseDialog?, position: Int,
                    bodyDataConfigVo: TrendChartConfigVo
                ) {
                    mIndexNameTV?.text = bodyDataConfigVo.indexName
                    TrendChartMeasureDataActivity.currentTrendChartPosition =
                        bodyDataConfigVo.indexType
                    // Reloads the new index for the range already selected. This is the same
                    // three-way branch on mDataRangeType as in onResume.
                    if (mDataRangeType == -1) {
                        presenter?.loadMeasureDataByType(
                            mTrendChartSelectTimeType
                        )
                    } else if (mDataRangeType == 0) {
                        presenter?.loadDataForDate(mCurrentTime, mTrendChartSelectTimeType)
                    } else {
                        presenter?.loadDataByPeriod(mDataRangeType, mTrendChartSelectTimeType)
                    }

                }
            }).show()
    }

    /**
     * 目标体脂率设置弹窗
     */
    private fun handleTargetBodyFatDialog(currentTimeStr: String, title: String) {
        // Body-fat target dialog. On confirm, the current member is saved with the new target, the
        // presenter is told, and then the target text, the target line and, when the body-fat
        // index is shown, the distance to the target are refreshed.
        TargetBodyFatDialog.BodyFatDialogBuilder(mContext)
            .setTitle(title)
            .setConfirm(AppPreferences.instance.translate("QUE_DING"))
            .setCancel(AppPreferences.instance.translate("QU_XIAO"))
            .setWeight(currentTimeStr) // 设置默认值
            .setListener(object : TargetBodyFatDialog.Listener {
                override fun onConfirm(
                    dialog: BaseDialog?, oneUnit: String,
                    threeUnit: String
                ) {
                    // 设置目标体脂率
                    val userInfo = UserInfoRepository.instance
                        .findByUid(AppPreferences.instance.uid)
                    // The two returned parts are joined as strings and then parsed, so "18" and
                    // ".5" would give 18.5. Text that does not parse throws NumberFormatException.
                    userInfo?.targetBodyFat = (oneUnit + threeUnit).toDouble()
                    userInfo?.flag = 0 // 表示：本地未同步
                    // The member is saved locally before the display is refreshed, because
                    // updateTargetDisplay reads the target back from the repository.
                    if (userInfo != null) {
                        UserInfoRepository.instance.saveUserInfo(userInfo)
                        presenter.updateUserInfo(userInfo)
                    }
                    // 更新UI显示
                    updateTargetDisplay()
                    this@TrendFragment.updateTargetLine()
                    // 为体脂率视图计算距离目标值
                    if (TrendChartMeasureDataActivity.currentTrendChartPosition ==
                        BodyFatItemType.FAT.type && !listBodyFat.isEmpty()
                    ) {
                        // Uses the fat value of the last record in listBodyFat as the current
                        // value. This is skipped unless the body-fat index is shown and the list
                        // has records.
                        val last = listBodyFat.lastOrNull()
                        val currentValue = last?.fat ?: 0.0
                        this@TrendFragment.updateDistanceToAim(currentValue)
                    }
                }

                override fun onCancel(dialog: BaseDialog?) {
                    super.onCancel(dialog)
                }


            }).show()
    }

    /**
     * 目标体重设置弹窗
     */
    private fun handleTargetWeightDialog(currentTimeStr: String, title: String) {
        // Weight target dialog. It follows the same save-then-refresh order as the body-fat
        // dialog, but converts the entered text with UnitConverter before storing it.
        TargetWeightDialog.WeightDialogBuilder(mContext)
            .setTitle(title)
            .setConfirm(AppPreferences.instance.translate("QUE_DING"))
            .setCancel(AppPreferences.instance.translate("QU_XIAO"))
            .setWeight(currentTimeStr) // 设置默认值
            .setListener(object : TargetWeightDialog.Listener {
                override fun onConfirm(
                    dialog: BaseDialog?, oneUnit: String, twoUnit: String,
                    threeUnit: String
                ) {
                    // 设置目标体重
                    val userInfo = UserInfoRepository.instance
                        .findByUid(AppPreferences.instance.uid)
                    // The three parts are joined into one string, and parseWeight turns it into
                    // the number stored in targetWeight.
                    val weightStr = oneUnit + twoUnit + threeUnit
                    val weightKg = UnitConverter.instance.parseWeight(weightStr)
                    userInfo?.targetWeight = weightKg
                    userInfo?.flag = 0 // 表示：本地未同步
                    // Without a member for the stored uid, nothing is saved or sent to the
                    // presenter, but the display refresh below still runs.
                    if (userInfo != null) {
                        UserInfoRepository.instance.saveUserInfo(userInfo)
                        presenter.updateUserInfo(userInfo)
                    }
                    // 更新UI显示
                    updateTargetDisplay()
                    this@TrendFragment.updateTargetLine()
                    // 为体重视图计算距离目标值
                    if (TrendChartMeasureDataActivity.currentTrendChartPosition ==
                        BodyFatItemType.WEIGHT.type && !listBodyFat.isEmpty()
                    ) {
                        // Uses the weightKg of the last record in listBodyFat as the current
                        // value. This runs only when the weight index is shown.
                        val last = listBodyFat.lastOrNull()
                        val currentValue = last?.weightKg ?: 0.0
                        this@TrendFragment.updateDistanceToAim(currentValue)
                    }
                }

                override fun onCancel(dialog: BaseDialog?) {
                    super.onCancel(dialog)
                }


            }).show()
    }

    /**
     * Fills both target fields from the stored member. It runs on every resume, after each target
     * dialog confirm, and after a user switch.
     */
    private fun updateTargetDisplay() {
        val userInfo = UserInfoRepository.instance
            .findByUid(AppPreferences.instance.uid)
        val targetWeight = userInfo?.targetWeight ?: 0.0
        // A missing target, or one of zero or less, shows "--". Otherwise the value is formatted
        // in the preferred unit with its label appended.
        if (targetWeight > 0) {
            // 使用WeightUnitFormatter进行单位换算
            val formattedWeight = WeightUnitFormatter.formatWeight(targetWeight)
            mEnterAnimWeightSET?.text = formattedWeight + AppPreferences.instance.weightUnitString
        } else {
            mEnterAnimWeightSET?.text = "--"
        }
        // A missing body-fat target shows as the 20.0 default, so a member with no record shows
        // "20.0%".
        val targetBodyFat = userInfo?.targetBodyFat ?: 20.0
        if (targetBodyFat > 0) {
            mEnterAnimFatSET?.text = targetBodyFat.toString() + "%"
        } else {
            mEnterAnimFatSET?.text = "--"
        }
    }

    /**
     * 配置趋势图
     */
    private fun initChartData() {
        // 配置LineChart
        mLineChart?.description?.isEnabled = false
        // Turns off the description, legend, grid background and scaling, then attaches the
        // marker, which must have the chart set as its chart view before it is used as the chart's
        // marker.
        mLineChart?.legend?.isEnabled = false
        mLineChart?.setDrawGridBackground(false)
        mLineChart?.setScaleEnabled(false)
        mLineChart?.setPinchZoom(false)
        // 在初始化图表时设置MarkerView
        if (mMyMarkerView != null) {
            mMyMarkerView?.setChartView(mLineChart)
            mLineChart?.marker = mMyMarkerView
        }

        mLineChart?.setDragEnabled(true)
        mLineChart?.setScaleEnabled(false)
        // X轴
        val xAxis: XAxis = mLineChart!!.xAxis
        // The X axis sits at the bottom with dashed vertical grid lines and no axis line.
        // enableGridDashedLine(10, 10, 0) means 10 px dashes, 10 px gaps and no phase offset.
        xAxis.setTextColor(
            Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        xAxis.position =
            XAxis.XAxisPosition.BOTTOM
        xAxis.enableGridDashedLine(
            10f,
            10f,
            0f
        )
        xAxis.setDrawGridLines(true)
        // Grid colour taken from the line colour at 4 percent, so the grid stays faint. The right
        // Y axis uses the same colour.
        val colorLine = Color.parseColor(ColorSchemeE.LINE_100.percent(4))
        xAxis.setGridColor(colorLine)
        xAxis.setDrawAxisLine(false)
        xAxis.setGridLineWidth(1f)
        // Stops the first and last X labels from being clipped at the chart edges.
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setDrawLimitLinesBehindData(false)
        // Together with granularity enabled, the label count of 6 limits how many X labels are
        // drawn.
        xAxis.setGranularityEnabled(true)
        xAxis.setLabelCount(6)
        // 将右侧Y轴设置为主要轴
        val rightYAxis = mLineChart!!.axisRight // 获取右侧Y轴
        // Only the right Y axis is drawn, with the same dashed grid as the X axis.
        mLineChart?.axisLeft?.isEnabled = false // 禁用左侧Y轴
        rightYAxis.setDrawAxisLine(false)
        rightYAxis.enableGridDashedLine(
            10f, 10f,
            0f
        )
        rightYAxis.setDrawGridLines(true)
        rightYAxis.setGridLineWidth(1f)
        rightYAxis.setGridColor(
            Color.parseColor(ColorSchemeE.LINE_100.percent(4))
        )
        rightYAxis.isEnabled = true // 启用右侧Y轴
        mLineChart?.description?.isEnabled = false
        // Later settings here replace the earlier ones, so the chart ends up with touch, drag,
        // highlight-while-dragging and pinch zoom on, scaling off, and an 800 ms animation along
        // X.
        mLineChart?.apply {
            setScaleEnabled(false)
            setTouchEnabled(true)
            setPinchZoom(true)
            animateX(800)
            // [ 启用拖拽 ]
            setDragEnabled(true)
            // [ 启用拖拽时显示高亮 ]
            setHighlightPerDragEnabled(true)
            // [ 设置可见范围 ]
            setVisibleXRangeMaximum(5f) // 一屏显示 5 个点
        }
    }

    /**
     * 初始化语言文字
     */
    private fun initLanguageText() {
        // Tab and time-filter labels are set on every resume rather than in setLanguage, so they
        // follow the current language whenever the screen comes back.
        mDaySelectSTV?.text = AppPreferences.instance.translate("DANG_RI")
        mDayCountSTV?.text = AppPreferences.instance.translate("TONG_JI")
        mDay7DataSTV?.text = AppPreferences.instance.translate("QI_RI")
        mDay30DataSTV?.text = AppPreferences.instance.translate("SAN_SHI_RI")
        mDay90DataSTV?.text = AppPreferences.instance.translate("JIU_SHI_RI")

        // Shows the QUAN_TIAN text, the same as mTvDurationTips in setLanguage.
        mIndexTimeDTV?.text = AppPreferences.instance.translate("QUAN_TIAN")
    }

    /**
     * 当从后台回到前台
     */
    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // The check stops a second registration on repeated resumes. onPause unregisters, so
        // events are received only while the fragment is resumed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Reloads the header, the compare line and the last two weights every time the screen is
        // resumed, so data measured elsewhere appears without a manual refresh.
        initLanguageText()
        presenter.loadUserInfo()
        presenter.loadWeightChart()
        presenter.loadLastTwoBodyFat()
        // Reloads whichever range was last picked. The same branch appears in onUserSwitchedEvent
        // and in the index menu, so a new mDataRangeType value must be handled in all three
        // places.
        if (mDataRangeType == -1) {
            presenter?.loadMeasureDataByType(
                mTrendChartSelectTimeType
            )
        } else if (mDataRangeType == 0) {
            presenter?.loadDataForDate(mCurrentTime, mTrendChartSelectTimeType)
        } else {
            presenter?.loadDataByPeriod(mDataRangeType, mTrendChartSelectTimeType)
        }

        // Runs on the IO dispatcher tied to the fragment's lifecycle. Devices are uploaded before
        // local body records, one after the other, without blocking the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            presenter.uploadDevices()
            presenter.uploadAllLocalBodyData()
        }
        // Runs after the loads above are started, and shows the stored targets straight from the
        // repository.
        updateTargetDisplay()
    }

    /**
     * Delivered on the main thread. Only the action_user_switched action is handled, and every
     * other CommonMessageEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserSwitchedEvent(event: CommonMessageEvent) {
        if (event.action == "action_user_switched") {
            // 收到通知后重新加载当前可见 Fragment 的数据
            presenter.loadUserInfo()
            // Reloads everything that depends on the member, for the same range and index as
            // before, since only AppPreferences.uid has changed.
            presenter.loadWeightChart()
            presenter.loadLastTwoBodyFat()
            if (mDataRangeType == -1) {
                presenter?.loadMeasureDataByType(
                    mTrendChartSelectTimeType
                )
            } else if (mDataRangeType == 0) {
                presenter?.loadDataForDate(mCurrentTime, mTrendChartSelectTimeType)
            } else {
                presenter?.loadDataByPeriod(mDataRangeType, mTrendChartSelectTimeType)
            }
            // 重新加载目标值
            updateTargetDisplay()
            // 刷新目标线
            updateTargetLine()
            // 刷新距离目标值
            if (!listBodyFat.isEmpty()) {
                // The distance to the target uses the last record's weightKg for the weight index
                // and its fat for the body-fat index. Any other index passes 0.0.
                val last = listBodyFat.lastOrNull()
                val currentValue =
                    if (TrendChartMeasureDataActivity.currentTrendChartPosition == BodyFatItemType.WEIGHT.type) (last?.weightKg
                        ?: 0.0) else if (TrendChartMeasureDataActivity.currentTrendChartPosition == BodyFatItemType.FAT.type) (last?.fat
                        ?: 0.0) else 0.0
                updateDistanceToAim(currentValue)
            }
        }
    }

    /**
     * Hides the status layout's main view when it is visible. When there is no status layout, or
     * its main view is already hidden, nothing happens.
     */
    override fun showComplete() {
        val statusLayout = getStatusLayout()
        if (statusLayout != null) {
            if (statusLayout.isMainViewVisible()) {
                statusLayout.hideMainView()
            } else {
                return
            }
        } else {
            return
        }
    }

    /**
     * 展示完成后的UI
     */
    fun showCompleteUI() {
        // Runs showComplete, then makes the index information block visible.
        showComplete()
        // 显示指标信息
        mBodyIndexInfoLL?.visibility = View.VISIBLE
    }

    /**
     * 初始化趋势图
     */
    private fun initChartView() {
        // 1.点击显示数值
        handleChartSelectDataMarkerUI()
        // 初始化图表数据
        initChartData()

    }

    /**
     * 处理选中的数据tips显示
     */
    private fun handleChartSelectDataMarkerUI() {
        // Chart tap handler. It highlights the tapped point, fills the marker with the record's
        // time and a value and unit that suit the selected index, and then asks the presenter to
        // build that record's index breakdown.
        mLineChart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (e != null) {
                    mLineChart?.highlightValue(h)
                    // The entry's X is cut to an integer and used as an index into listBodyFat, so
                    // chart entries must sit at X = 0, 1, 2 and so on, in list order. An X at or
                    // past the list's size throws IndexOutOfBoundsException.
                    val selectIndex = e.getX().toInt()
                    val selectBodyFat = listBodyFat[selectIndex]
                    // 直接显示时间
                    mMyMarkerView?.setWeightTime(DateUtils.instance.formatHourMinute(selectBodyFat.timestamp))
                    // 设置marker值和单位
                    val currentIndex: Int = TrendChartMeasureDataActivity.currentTrendChartPosition
                    // For most indexes the marker shows the highlight's raw Y as Float text, so a
                    // Y of 65.3 shows "65.3". The unit is chosen by group: mass indexes get the
                    // preferred weight unit, percentage indexes "%", heart rate "bpm", BMR and DCI
                    // "kcal", BMI, VFAL, body age, SMI and WHR no unit, and body grade the FEN
                    // text. An index in none of these groups leaves the marker's earlier value and
                    // unit unchanged.
                    val selectValue = h?.getY().toString()
                    // 根据当前选中的指标类型显示对应的单位
                    if (currentIndex == BodyFatItemType.WEIGHT.type ||
                        currentIndex == BodyFatItemType.MUSCLE.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_KG.type ||
                        currentIndex == BodyFatItemType.NO_FAT_WEIGHT.type ||
                        currentIndex == BodyFatItemType.MUSCLE_CONTROL.type ||
                        currentIndex == BodyFatItemType.FAT_CONTROL_KG.type ||
                        currentIndex == BodyFatItemType.CONTROL_WEIGHT.type ||
                        currentIndex == BodyFatItemType.BONE.type ||
                        currentIndex == BodyFatItemType.WATER_KG.type ||
                        currentIndex == BodyFatItemType.PROTEIN_KG.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_SUBCUT_KG.type ||
                        currentIndex == BodyFatItemType.CELL_MASS_KG.type ||
                        currentIndex == BodyFatItemType.MINERAL_KG.type ||
                        currentIndex == BodyFatItemType.WATER_ECW_KG.type ||
                        currentIndex == BodyFatItemType.WATER_ICW_KG.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_KG_TRUNK.type ||
                        currentIndex == BodyFatItemType.MUSCLE_KG_LEFT_ARM.type ||
                        currentIndex == BodyFatItemType.MUSCLE_KG_LEFT_LEG.type ||
                        currentIndex == BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type ||
                        currentIndex == BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type ||
                        currentIndex == BodyFatItemType.MUSCLE_KG_TRUNK.type ||
                        currentIndex == BodyFatItemType.IDEAL_WEIGHT.type ||
                        currentIndex == BodyFatItemType.STANDARD_WEIGHT.type ||
                        currentIndex == BodyFatItemType.BODY_SKELETAL_KG.type) {
                        // 这些指标显示体重单位，处理特殊的st:lb格式
                        if (AppPreferences.instance.weightUnitString == "st:lb") {
                            // With the st:lb unit, the weight index is formatted again from the
                            // record's stored kilograms, accuracy and device code rather than from
                            // the plotted Y. Other mass indexes format the plotted Y with
                            // formatWeight.
                            if (currentIndex == BodyFatItemType.WEIGHT.type) {
                                val formattedValue = WeightUnitFormatter.formatWeightForDeviceName(
                                    selectBodyFat.weightKg,
                                    selectBodyFat.accuracyType,
                                    true,
                                    selectBodyFat.deviceSettingCode
                                )

                                mMyMarkerView?.setValueAndUnit(formattedValue, AppPreferences.instance.weightUnitString)
                            } else {
                                // 其他重量类指标按体重格式化
                                mMyMarkerView?.setValueAndUnit(WeightUnitFormatter.formatWeight(e.getY().toDouble()), AppPreferences.instance.weightUnitString)
                            }
                        } else {
                            // 非st:lb格式，直接显示体重单位
                            mMyMarkerView?.setValueAndUnit(selectValue, AppPreferences.instance.weightUnitString)
                        }
                    } else if (currentIndex == BodyFatItemType.FAT.type ||
                        currentIndex == BodyFatItemType.WATER.type ||
                        currentIndex == BodyFatItemType.PROTEIN.type ||
                        currentIndex == BodyFatItemType.SUB_FAT.type ||
                        currentIndex == BodyFatItemType.BODY_SKELETAL.type ||
                        currentIndex == BodyFatItemType.MUSCLE_RATE.type ||
                        currentIndex == BodyFatItemType.OBESITY.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type ||
                        currentIndex == BodyFatItemType.BODY_FAT_RATE_TRUNK.type ||
                        currentIndex == BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type ||
                        currentIndex == BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type ||
                        currentIndex == BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type ||
                        currentIndex == BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type ||
                        currentIndex == BodyFatItemType.MUSCLE_RATE_TRUNK.type) {
                        // 这些指标显示百分比单位
                        mMyMarkerView?.setValueAndUnit(selectValue, "%")
                    } else if (currentIndex == BodyFatItemType.HEART_RATE.type) {
                        // 心率单位为bpm
                        mMyMarkerView?.setValueAndUnit(selectValue, "bpm")
                    } else if (currentIndex == BodyFatItemType.BMR.type ||
                        currentIndex == BodyFatItemType.DCI.type) {
                        // 这些指标显示千卡单位
                        mMyMarkerView?.setValueAndUnit(selectValue, "kcal")
                    } else if (currentIndex == BodyFatItemType.BMI.type ||
                        currentIndex == BodyFatItemType.VFAL.type ||
                        currentIndex == BodyFatItemType.BODY_AGE.type ||
                        currentIndex == BodyFatItemType.SMI.type ||
                        currentIndex == BodyFatItemType.WHR.type) {
                        // 这些指标没有特定单位，显示空单位
                        mMyMarkerView?.setValueAndUnit(selectValue, "")
                    } else if (currentIndex == BodyFatItemType.BODY_GRADE.type) {
                        // 身体等级单位为"分"
                        mMyMarkerView?.setValueAndUnit(selectValue, AppPreferences.instance.translate("FEN"))
                    }

                    // 显示体脂成分信息
                    presenter.loadBodyFatItems(selectBodyFat)
                } else {
                    // [ 没有选中数据恢复初始状态，去掉高亮 ]
                    mLineChart?.highlightValue(null)

                }
            }

            override fun onNothingSelected() {

            }
        })
    }

    /**
     * Unregisters as the screen leaves the foreground, which pairs with the registration in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * This callback gets no request code. The value kept in FoodManagerActivity.requestCode is
     * what is passed to the base class, and it must equal the scan request code for a successful
     * result to be read as a QR scan.
     */
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        super.onActivityResult(FoodManagerActivity.requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && FoodManagerActivity.requestCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code) {
            // 在这里直接获取二维码扫描结果
            val qrCode = CameraScan.parseScanResult(data)
            // The raw scan text is logged before onQRCodeScanResult routes it.
            Logger.d("qrCode result : $qrCode")
            onQRCodeScanResult(qrCode)
        }

        // Checked separately from the scan branch. A calendar result with a non-zero selectTimeKey
        // becomes the new single-day time, while a zero or missing extra is ignored.
        if (resultCode == BaseActivity.Companion.ResultCode.SELECT_TIME_AFTER.code && data != null) {
            val time = data.getLongExtra("selectTimeKey", 0L)
            if (time != 0L) {
                mCurrentTime = time
                // Unlike the day tab, the date here is formatted without the region formatter, and
                // the button text gets a trailing " >".
                mDaySelectTimeSTV?.text =
                    DateUtils.instance.formatDateDay(time) + " >"
                mTvAnalysisDuration?.text = DateUtils.instance.formatDateDay(time)
                presenter.loadDataForDate(mCurrentTime, mTrendChartSelectTimeType)
            }
        }


    }

    /**
     * 处理二维码扫描的结果
     *
     * @param qrCode 扫描的二维码文本
     */
    private fun onQRCodeScanResult(qrCode: String?) {
        // Sends the scan text to the first handler that matches, in this order: an http(s) link
        // with an imei parameter, JSON with qrCodeId, an 18-character serial, then JSON with
        // qrcodeLoginPC. Blank text or text that matches none of these shows the ER_WEI_MA_CUO_WU
        // toast.
        if (qrCode.isNullOrBlank()) {
            ToastUtils.show(AppPreferences.instance.translate("ER_WEI_MA_CUO_WU"))
            return
        }

        // 处理URL格式的二维码
        if (qrCode.startsWith("http://") || qrCode.startsWith("https://")) {
            val uri = Uri.parse(qrCode)
            val imeiValue = uri.getQueryParameter("imei")
            // A link needs an imei of at least 7 characters. For "ABCDE12XYZ", the first five
            // characters "ABCDE" are the device name and the next two, "12", are the sign used to
            // look up the device config. A link without a usable imei falls through to the checks
            // below.
            if (!imeiValue.isNullOrBlank() && imeiValue.length >= 7) {
                // 从URL参数的imei获取设备信息
                val deviceName = imeiValue.substring(0, 5)
                val deviceSign =
                    imeiValue.substring(5, 7) // 取第6、7位字符作为nameSign

                val conf =
                    DeviceManager.instance
                        .getDeviceConfigByNameSign(deviceName, deviceSign)
                // A known config binds the device, with the full imei as its serial number. An
                // unknown one shows device_not_support. Either way, the return below stops any
                // further checks.
                if (conf != null) {
                    // 使用imei作为SN
                    DeviceHelper.instance
                        .bindDeviceBySn(imeiValue, conf, mContext)
                } else {
                    ToastUtils.show(AppPreferences.instance.translate("device_not_support"))
                }
                return
            }
        }

        // Text containing qrCodeId is tried as JSON first, even if it is also 18 characters long.
        // A parse failure or a missing field becomes null through runCatching and leads to the
        // error toast.
        if (!qrCode.isNullOrBlank() && qrCode.contains("qrCodeId")) {
            // 如果是 json 格式，使用 Gson 解析
            val jsonObject = runCatching { JsonParser.parseString(qrCode).asJsonObject }.getOrNull()
            val qrCodeId = runCatching { jsonObject?.get("qrCodeId")?.asString }.getOrNull()
            Logger.d("qrCode qrCodeId : $qrCodeId")
            if (!qrCodeId.isNullOrBlank()) {
                // 处理qrCodeId
                addUserDeviceByQrCode(qrCodeId)
            } else {
                ToastUtils.show(AppPreferences.instance.translate("ER_WEI_MA_CUO_WU"))
            }
        } else if (!qrCode.isNullOrBlank() && qrCode.length == 18) {
            // 支持SN格式的二维码
            val deviceName = qrCode.substring(0, 5)
            // Same split as the imei case: characters 0 to 4 are the name and 5 to 6 the sign, and
            // the whole 18-character text is used as the serial.
            val deviceSign = qrCode.substring(5, 7)

            val conf =
                DeviceManager.instance
                    .getDeviceConfigByNameSign(deviceName, deviceSign)
            if (conf != null) {
                DeviceHelper.instance
                    .bindDeviceBySn(qrCode, conf, mContext)
            } else {
                ToastUtils.show(AppPreferences.instance.translate("device_not_support"))
            }
        } else if (!qrCode.isNullOrBlank() && qrCode.contains("qrcodeLoginPC")) {
            // PC login codes must be a JSON object. Anything that fails to parse shows the error
            // toast and stops.
            val jsonObject = runCatching { JsonParser.parseString(qrCode).asJsonObject }.getOrNull()
            if (jsonObject == null) {
                ToastUtils.show(AppPreferences.instance.translate("ER_WEI_MA_CUO_WU"))
                return
            }
            val qrCodeId = runCatching { jsonObject.get("qrcodeLoginPC")?.asString }.getOrNull()
            val countryCode = runCatching { jsonObject.get("countryCode")?.asString }.getOrNull()
            Logger.d(" qrcodeLoginPC  countryCode: $countryCode")
            // The login goes ahead only if the code's country is in the current region, and a
            // missing countryCode is checked as "CN". A blank qrcodeLoginPC value with a matching
            // region does nothing at all.
            if (com.dornenex.toolsutils.language.DomainManager.instance.isCountryInCurrentRegion(
                    countryCode ?: "CN"
                )
            ) {
                if (!qrCodeId.isNullOrBlank()) {
                    scanQRCode(qrCodeId)
                }
            } else {
                ToastUtils.show(AppPreferences.instance.translate("DI_QU_BU_YI_ZHI"))
            }
        } else {
            ToastUtils.show(AppPreferences.instance.translate("ER_WEI_MA_CUO_WU"))
        }
    }

    private fun scanQRCode(qrcodeLoginPC: String) {
        // The user API is told the code was scanned. Only on a successful response is
        // ScanQRCodeToLogInActivity opened with the same code, and no error handling is overridden
        // here.
        ApiManager.getUserApi().scanQRCode(qrcodeLoginPC).subscribe(object : NetDataObserverImpl<Any?>() {
            override fun onResponse(data: Any?, httpType: Int) {
                val intent = Intent(mContext, ScanQRCodeToLogInActivity::class.java)
                intent.putExtra("qrcodeLoginPC", qrcodeLoginPC)
                startActivity(intent)
            }

        })
    }

    /**
     * Binds a device to the account by the scanned qrCodeId. A non-null device on success sets the
     * global needUpDateDeviceList flag, then fetches the account's device list before opening the
     * nickname screen.
     */
    private fun addUserDeviceByQrCode(qrCodeId: String) {
        val api = ApiManager.getUserApi()
        api.addUserDeviceByQrCode(DeviceByQrCodeVo(AppPreferences.instance.getAccountId(), qrCodeId))
            .subscribe(object : NetDataObserverImpl<Device?>() {
                override fun onResponse(data: Device?, httpType: Int) {
                    if (data != null) {
                        BaseActivity.needUpDateDeviceList = true
                        getUserAllDeviceListFromServer(data)
                    }
                }

                // Any transport error shows the WANG_LUO_YI_CHANG toast and nothing else.
                override fun onError(e: Throwable) {
                    // 网络错误
                    ToastUtils.show(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
                }

                override fun onResponseCode(data: ContentVo<*>?) {
                    if (data != null) {
                        // A 1214 code with a non-blank message shows the limit dialog, with that
                        // message inserted and highlighted, and stops there. A 1214 code with a
                        // blank message falls through to the generic check below.
                        if (data.code == 1214) {
                            val cantAdd: String? = data.msg
                            if (!cantAdd.isNullOrBlank()) {
                                if (!cantAdd.isNullOrBlank()) {
                                    var tip =
                                        AppPreferences.instance.translate("SHE_BEI_CHAO_XIAN")
                                    // The SHE_BEI_CHAO_XIAN text is expected to contain the marker
                                    // "XXX", which is replaced by the server message. If the
                                    // marker is absent, the text is used as it is.
                                    if (tip.contains("XXX")) {
                                        tip = tip.replace("XXX", cantAdd ?: "")
                                    }
                                    handleDeviceUserNumberOut(cantAdd ?: "", tip)
                                }
                                return
                            }
                        }
                        // Other non-200 codes show the generic failure dialog only when the server
                        // sent no message. When a message is present, this method shows nothing.
                        if (data.code != 200) {
                            if (!data.msg.isNullOrBlank()) {
                                return
                            }
                            val tipDev =
                                AppPreferences.instance.translate("BANG_DING_SHI_BAI")
                            val tipLimit =
                                AppPreferences.instance.translate("CHAO_GUO_WU_REN")
                            val tipOk =
                                AppPreferences.instance.translate("WO_ZHI_DAO_LE")
                            MessageDialog.DialogBuilder(mContext)
                                .setTitle(tipDev)
                                .setMessage(tipLimit)
                                .setConfirm(tipOk)
                                .hideCancel()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTitle("")
                                .setListener(object : MessageDialog.DialogCallback {
                                    override fun onConfirm(dialog: BaseDialog?) {
                                        dialog?.dismiss()
                                    }
                                })
                                .show()
                        }
                    }
                }
            })
    }

    /**
     * 设备绑定成功后进入修改设备昵称页面
     */
    fun bindDeviceSuccess(device: Device?) {
        // A null device does nothing. Otherwise the locally stored device with the same MAC is
        // handed to the nickname screen, and the app config is fetched with an empty callback
        // first.
        if (device != null) {
            val repository = DeviceRepository.instance
            val targetDevice =
                repository.getDeviceByMac(device.deviceMac)
            DeviceHelper.instance.fetchAppConfig { }
            DeviceChangeNickNameActivity.setDevice(targetDevice)
            DeviceChangeNickNameActivity.start(
                mContext,
                BaseActivity.Companion.JumType.DeviceChangeNickNameFromDeviceBind.value
            )
        }
    }

    private fun getUserAllDeviceListFromServer(target: Device) {
        if (AppPreferences.instance.isAccountIdEmpty()) {
            return
        }

        // The server list is requested, but its contents are not read here. A successful response
        // just moves on to the nickname screen for the device that was bound.
        getDeviceApi().getUserAllDeviceList(AppPreferences.getAccountId())
            .subscribe(object : NetDataObserverImpl<ArrayList<Device>>() {
                override fun onResponse(data: ArrayList<Device>?, httpType: Int) {
                    bindDeviceSuccess(target)
                }
            })

    }

    /**
     * Shows the bind-failure dialog, with every occurrence of the server's message inside the tip
     * coloured in the theme's main colour. The dialog can be closed only with its confirm button.
     */
    private fun handleDeviceUserNumberOut(cantAdd: String, rightTip: String) {
        // 高亮处理：让 cantAdd 的部分在提示里染成主题色
        val red: Int = AppConfigCommon.instance.resolveThemeColor(
            mContext,
            AppConfigCommon.ThemeColorSelector.MainColor
        )
        var messageSet = KeywordHighlighter.highlight(rightTip, listOf(cantAdd), red)

        val title = AppPreferences.instance.translate("BANG_DING_SHI_BAI")
        val tip = AppPreferences.instance.translate("WO_ZHI_DAO_LE")

        MessageDialog.DialogBuilder(mContext)
            .setTitle(title)
            .setMessage(messageSet)
            .setConfirm(tip)
            .hideCancel()
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setTitle("")
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    dialog?.dismiss()
                }
            })
            .show()


    }

}
