/*
 * Shows the result of one body-fat measurement: a header with the user, time, weight and weight
 * grade, a grouped list of body indices, an optional SpO2 and ECG section, a trend chart and
 * measurement error tips. The record comes from the companion's mCurrentBodyFat (set by launch or
 * setCurrentBodyFat) or from DeviceHelper.currentBodyFat. If neither holds one, the presenter
 * loads the last stored record. Either way presenter.buildBodyFatData leads back to
 * buildBodyFatDataSuccess, which fills the views. The companion keeps static state that other
 * screens read and that onDestroy clears unless the activity is only being recreated. Sharing
 * renders the scroll view into a JPEG and passes that file to a share intent.
 */
package com.dornenex.health.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.LineChart
import com.hjq.bar.TitleBar
import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.MeasureErrorList4Activity
import com.dornenex.device.ui.manager.MeasureErrorList8Activity
import com.dornenex.device.ui.manager.MeasurementModeSwitchingActivity
import com.dornenex.health.R
import com.dornenex.health.adapter.TrendMeasureBodyFatGroupAdapter
import com.dornenex.health.adapter.WeightIndexStandardAdapter
import com.dornenex.health.model.BodyFatIndexStandardVo
import com.dornenex.health.widget.BodyCompositionView
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.CircularProgressBar
import com.dornenex.mvpbase.api.DeviceImeiAIVo
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.config.TrendChartTipsVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.ppbase.ImpedanceErrorType
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppcalculate.vo.BodyFatErrorType
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.UserInfo

import java.io.File

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AppPreferences
import unnamed.AppRater
import unnamed.AvatarLoader
import unnamed.BodyFatModel
import unnamed.BodyFatReportView
import unnamed.TrendChartMeasureDataView
import unnamed.DeviceDetailView
import unnamed.DeviceHelper
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.DeviceUtils
import unnamed.EcgFileStore
import unnamed.H5UrlBuilder
import unnamed.MeasureBodyFatGroupVo
import unnamed.MeasureBodyFatResultPresenter
import unnamed.MeasureReportHelper
import unnamed.MemberUtils
import unnamed.RegionDateFormatter
import unnamed.StatusLayoutView
import unnamed.SyncCache
import unnamed.UnitConverter
import unnamed.UserInfoRepository
import unnamed.captureView
import unnamed.ActivityJumps
import unnamed.ToastUtils
import unnamed.DateUtils
import unnamed.showCompareText
import unnamed.populateHistoryChart
import unnamed.setupChart
import unnamed.updateErrorTips

/**
 * Acts as the presenter's view and implements several view interfaces at once. Each super<...>
 * call in the overrides below names the interface whose default body should run.
 */
class MeasureBodyFatResultActivity : BaseActivityWithPresenter<MeasureBodyFatResultPresenter, BodyFatReportView>(), BodyFatReportView, DeviceDetailView, TrendChartMeasureDataView, StatusLayoutView {
    /**
     * onClick reads this to choose the error screen. 15 and 16 have their own branches, 0 does
     * nothing, and any value not matched by a named case opens the impedance error screen.
     */
    var errorType = 0

    /**
     * Read from the "isGuestMode" extra in initView. When true, the share icon is not set, the
     * body composition and status layouts are hidden, and the flag is passed on to the report
     * opened from the analysis card.
     */
    var isGuestMode: Boolean = false

    /**
     * Written only by showMeasureReportInlet: it holds the model when the report was calculated
     * and is null otherwise.
     */
    private var mPPBodyFatModel: BodyFatModel? = null
    /**
     * Gives both the display order of the index sections and the order in which
     * buildBodyFatGroupData creates its groups. getBodyFatGroupKey must return one of these keys;
     * a new section needs an entry here and a case there.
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
     * Every view below is looked up with findViewById on first access and then cached. None may be
     * read before the layout is set, and each is null if the id is missing from the layout.
     */
    private val mMeasureResultUserHeaderImageSIV: ShapeImageView? by lazy {
        findViewById(
            R.id.mMeasureResultUserHeaderImageSIV
        )
    }

    private val mMeasureResultUserNameACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mMeasureResultUserNameACTV
        )
    }

    private val mMeasureResultTimeACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mMeasureResultTimeACTV
        )
    }

    private val mMeasureWeightValueACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mMeasureWeightValueACTV
        )
    }

    private val mWeightUnitACTV: AppCompatTextView? by lazy { findViewById(R.id.mWeightUnitACTV) }

    private val mUserInfoTV: TextView? by lazy { findViewById(R.id.mUserInfoTV) }

    private val mWeightIndexStandardACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mWeightIndexStandardACTV
        )
    }

    /**
     * Public, unlike most of the views, so code outside this class can reach it.
     */
    val mTvCompare: TextView? by lazy { findViewById(R.id.tv_compare) }

    private val mBodyComposeLL: LinearLayout? by lazy { findViewById(R.id.mBodyComposeLL) }

    private val mCardSLL: ShapeLinearLayout? by lazy { findViewById(R.id.mCardSLL) }

    private val mEcgSectionLL: LinearLayout? by lazy { findViewById(R.id.mEcgSectionLL) }

    private val mEcgTitleTV: AppCompatTextView? by lazy { findViewById(R.id.mEcgTitleTV) }

    private val mSpO2TitleTV: AppCompatTextView? by lazy { findViewById(R.id.mSpO2TitleTV) }

    private val mSpO2ValueTV: AppCompatTextView? by lazy { findViewById(R.id.mSpO2ValueTV) }

    private val mEcgWaveTitleTV: AppCompatTextView? by lazy { findViewById(R.id.mEcgWaveTitleTV) }

    private val mSpO2CardSLL: ShapeLinearLayout? by lazy { findViewById(R.id.mSpO2CardSLL) }

    private val mEcgWaveCardSLL: ShapeLinearLayout? by lazy { findViewById(R.id.mEcgWaveCardSLL) }

    private val mBodyFatDataRV: RecyclerView? by lazy { findViewById(R.id.mBodyFatDataRV) }

    /**
     * share renders this view into the image file, saving its layout params and scroll offset
     * first and restoring them afterwards.
     */
    val mNestedScrollView: NestedScrollView? by lazy { findViewById(R.id.mNestedScrollView) }

    private val mWeightAnalyseTitleSTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mWeightAnalyseTitleSTV
        )
    }

    private val mWeightAnalyseDetailedSTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mWeightAnalyseDetailedSTV
        )
    }

    private val mCircularProgressBar: CircularProgressBar? by lazy {
        findViewById(
            R.id.mCircularProgressBar
        )
    }

    /**
     * Public together with mMeasureErrorTipsTV. onClick matches the clicked view against this
     * layout to open the error screens.
     */
    val mMeasureErrorTipsLL: ShapeLinearLayout? by lazy { findViewById(R.id.mMeasureErrorTipsLL) }

    private val mWeightAnalyseLL: ShapeLinearLayout? by lazy { findViewById(R.id.mWeightAnalyseLL) }

    val mMeasureErrorTipsTV: TextView? by lazy { findViewById(R.id.mMeasureErrorTipsTV) }

    private val mDisclaimerTV: TextView? by lazy { findViewById(R.id.mDisclaimerTV) }

    private val mDisclaimerTipsTV: TextView? by lazy { findViewById(R.id.mDisclaimerTipsTV) }

    private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.mStatusLayout) }

    /**
     * Public chart view. mCurrentTrendChartPosition is set to the WEIGHT index type in initView.
     */
    val mLineChart: LineChart? by lazy { findViewById(R.id.mLineChart) }
    var mCurrentTrendChartPosition: Int? = 0

    private val bodyCompositionView: BodyCompositionView? by lazy {
        findViewById(
            R.id.bodyCompositionView
        )
    }


    /**
     * Receives the standards list in getWeightIndexStandardSuccess.
     */
    private val mWeightIndexStandardAdapter: WeightIndexStandardAdapter? by lazy {
        WeightIndexStandardAdapter(
            context
        )
    }

    /**
     * A tap on an index row puts that row's bodyParamKey into the shared H5 detail object, falling
     * back to "ppWeightKg" when the row or its bodyFat is null, and then opens the detail page. If
     * the shared object is null, no key is set and null is passed to the browser.
     */
    private val mMeasureBodyFatGroupAdapter: TrendMeasureBodyFatGroupAdapter? by lazy {
        TrendMeasureBodyFatGroupAdapter(context) { vo ->
            val launcher = WebBrowserActivity.Companion
            launcher.mPPBodyH5DataDetailsJsonVo?.apply {
                currentBodyParamKey = vo?.bodyFat?.bodyParamKey ?: "ppWeightKg"
            }
            launcher.startBodyDataBrowser(
                this,
                H5UrlBuilder.getBodyDataDetailUrl(),
                launcher.mPPBodyH5DataDetailsJsonVo
            )
        }
    }


    /**
     * Repaints the themed views from ColorSchemeE. Each shape builder gets its colors first and
     * intoBackground is called after them. The SpO2 and ECG cards share a card fill and a faint
     * line-colored stroke.
     */
    override fun applyColorScheme() {
        mMeasureResultUserHeaderImageSIV?.shapeDrawableBuilder?.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mMeasureResultUserHeaderImageSIV?.shapeDrawableBuilder?.intoBackground()
        mWeightAnalyseLL?.shapeDrawableBuilder?.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mWeightAnalyseLL?.shapeDrawableBuilder?.intoBackground()
        mSpO2TitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mEcgWaveTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mSpO2ValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        listOf(mSpO2CardSLL, mEcgWaveCardSLL).forEach { layout ->
            layout?.shapeDrawableBuilder?.apply {
                setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                setStrokeColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
                intoBackground()
            }
        }
    }

    /**
     * Decides whether the SpO2/ECG section appears. Infants and pets never get it. hasEcgContent
     * is true when the synced ECG record's file exists locally or a remote ECG URL is non-empty.
     * isEcgDevice comes from the device config's advanced flags; when the device code is unknown
     * it falls back to hasEcgContent. For example, an unknown device with a remote URL shows the
     * section, while a known non-ECG device with a local file hides it.
     */
    private fun bindEcgData(fat: BodyFat) {
        if (fat.uid?.let { UserInfoRepository.getInstance().isInfantOrPetByUid(it) } == true) {
            mEcgSectionLL?.visibility = View.GONE
            return
        }

        val spo2 = fat.spO2
        val record = fat.infoId?.let { SyncCache.getEcgRecord(it) }
        val localEcgFile = record?.let { EcgFileStore.fileExists(this, it.fileName) } == true
        val remoteEcgUrl = fat.ecgFileUrl
        val hasEcgContent = localEcgFile || !remoteEcgUrl.isNullOrEmpty()
        val deviceConfig = DeviceManager.getDeviceConfigByCode(fat.deviceSettingCode)
        val isEcgDevice = deviceConfig?.let {
            DeviceAdvanceHelper.isSupportEcg(it.advancedConfig)
        } ?: hasEcgContent

        if (!isEcgDevice || !hasEcgContent) {
            mEcgSectionLL?.visibility = View.GONE
            return
        }

        mEcgSectionLL?.visibility = View.VISIBLE
        mSpO2CardSLL?.visibility = View.VISIBLE
        // A positive reading shows as, for example, "97%". Zero or below shows "--", but the card
        // itself stays visible and tappable.
        mSpO2ValueTV?.text = if (spo2 > 0) "${spo2}%" else "--"
        mSpO2CardSLL?.setOnClickListener {
            EcgDetailActivity.start(this, fat.infoId)
        }

        mEcgWaveCardSLL?.visibility = if (hasEcgContent) View.VISIBLE else View.GONE
        mEcgWaveCardSLL?.isEnabled = hasEcgContent
        if (hasEcgContent) {
            mEcgWaveCardSLL?.setOnClickListener {
                EcgDetailActivity.start(this, fat.infoId)
            }
        } else {
            mEcgWaveCardSLL?.setOnClickListener(null)
        }
    }

    /**
     * Creates every group in mBodyFatGroupOrder first, so the output follows that order whatever
     * the input order is. Items are then appended to their group in input order, and groups left
     * empty are dropped. Example: weight, fat, BMI gives TI_ZHONG_JI_CHU [weight, BMI] followed by
     * ZHI_FANG_FEN_XI [fat].
     */
    private fun buildBodyFatGroupData(list: List<BodyFatItemVo>): List<MeasureBodyFatGroupVo> {
        val groups = linkedMapOf<String, MeasureBodyFatGroupVo>()
        mBodyFatGroupOrder.forEach { key -> groups[key] = MeasureBodyFatGroupVo(key) }
        list.forEach { item ->
            val key = getBodyFatGroupKey(item)
            groups[key]?.itemList?.add(item)
        }
        return groups.values.filter { !it.itemList.isNullOrEmpty() }.toMutableList()
    }

    /**
     * Maps an index type to its section key. A null item or an unlisted type falls to
     * TI_ZHONG_JI_CHU, so unmapped indices appear in the first section and not in a section of
     * their own.
     */
    private fun getBodyFatGroupKey(item: BodyFatItemVo?): String {
        return when (item?.indexType) {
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
     * Runs the rating prompt only outside country code "CN" and only after a BLE measurement. It
     * stays off once isScoreGiven is true. "Yes" in the first dialog leads to the review dialog,
     * which can mark the score as given and open the store. "No" leads to a confirm dialog that
     * can open the feedback screen, named by its class string.
     */
    private fun initAppStoreScore() {
        //只在只不是中国显示
        val appPreferences = AppPreferences
        val countryCode = appPreferences.countryCode
        LogUtils.logWithAppTag("Country Code: $countryCode")
        if (countryCode != "CN" && MeasureBodyFatActivity.isFromBleMeasure) {
            val measureNumber = appPreferences.getMeasureNumber()
            val promptCount = appPreferences.getShowAppStoreScore()
            val isGiven = appPreferences.isScoreGiven()
            // && binds tighter than ||, so this reads (promptCount < 1 && measureNumber == 5) ||
            // measureNumber == promptCount * 30. With promptCount = 0 the prompt comes at the 5th
            // measurement (a count of 0 also matches, since 0 * 30 is 0); with promptCount = 1 it
            // comes when the reset counter reaches 30, with promptCount = 2 at 60, and so on.
            val isShow = if (promptCount < 1 && measureNumber == 5 || measureNumber == promptCount * 30) {
                true
            } else {
                false
            }
            LogUtils.logWithAppTag("measureNumber: $measureNumber, i: $promptCount, isGiven: $isGiven isShow: $isShow")
            // Showing the prompt raises promptCount and sets the measurement counter back to 0.
            // This reset is why the next threshold, promptCount * 30, is compared against a fresh
            // count.
            if (!isGiven && isShow)  {
                appPreferences.setShowAppStoreScore(promptCount + 1)
                appPreferences.setMeasureNumber(0)
                AppRater.showSwitchAppDialog( this) { isGiveScore ->
                    if (isGiveScore) {
                        AppRater.showReviewDialog( this) { isOk ->
                            if (isOk) {
                                appPreferences.setScoreGiven(true)
                                AppRater.openMarket( this)
                            }
                        }
                    } else {
                        AppRater.showConfirmDialog( this) { isOk ->
                            if (isOk) {
                                startActivity("com.dornenex.mine.ui.device.FeedbackActivity")
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Active only when AppConfigCommon.useRemoteConfig is set. Builds a text of the algorithm
     * version, the calculation type and each H5 body parameter key with its standard array.
     */
    private fun initDebug(bodyFat: BodyFat) {
        if (AppConfigCommon.useRemoteConfig) {
            val sb = StringBuilder("算法版本:" + bodyFat.sdkVersion + "\n计算类型:" + bodyFat.deviceCalcuteType)
            val ppBodyH5DataDetailsJsonVo = WebBrowserActivity.mPPBodyH5DataDetailsJsonVo
            val lefuBodyData = ppBodyH5DataDetailsJsonVo?.lefuBodyData

            sb.append("\n")
            lefuBodyData?.onEach {
                sb.append("${it.bodyParamKey} ${it.standardArray}").append("\n")
            }
        }
    }

    /**
     * Same path as a row tap in the group adapter, but the key comes from the tapped body part in
     * BodyCompositionView.
     */
    private fun openBodyPartH5(bodyParamKey: String) {
        WebBrowserActivity.mPPBodyH5DataDetailsJsonVo?.let { jsonVo ->
            jsonVo.currentBodyParamKey = bodyParamKey
        }
        WebBrowserActivity.startBodyDataBrowser(
            this, H5UrlBuilder.getBodyDataDetailUrl(),
            WebBrowserActivity.mPPBodyH5DataDetailsJsonVo
        )
    }


    /**
     * Picks the record in this order: the companion's mCurrentBodyFat, then
     * DeviceHelper.currentBodyFat. The latter is cleared once taken, so it is consumed a single
     * time. Without a record, the presenter loads the last data and the user, and
     * getLastBodyFatSuccess follows. With a record, buildBodyFatData leads to
     * buildBodyFatDataSuccess, and the user is loaded by uid only when a uid exists.
     */
    override fun initData() {
        if (mCurrentBodyFat == null && DeviceHelper.currentBodyFat != null) {
            mCurrentBodyFat = DeviceHelper.currentBodyFat
            DeviceHelper.currentBodyFat = null
        }

        if (mCurrentBodyFat == null) {
            val logMsg = "MeasureBodyFatResultActivity mCurrentBodyFat is null getLastBodyData"
            Logger.i(logMsg)
            presenter.loadLastBodyData()
            presenter.loadUserInfo()
        } else {
            val logMsg =
                "MeasureBodyFatResultActivity buildBodyFatData ${mCurrentBodyFat?.weightKg}"
            Logger.i(logMsg)
            presenter.buildBodyFatData(mCurrentBodyFat!!)
            if (mCurrentBodyFat!!.uid != null) {
                presenter.loadUserInfoById(mCurrentBodyFat!!.uid)
            }
        }
        showCompareText(mCurrentBodyFat)
        startShare()
        presenter?.loadWeightChartData()
    }

    /**
     * Sets up static texts through AppPreferences.translate, attaches the group adapter and reads
     * guest mode. Guest mode decides between showing the share icon and hiding the composition and
     * status layouts.
     */
    override fun initView() {
        val appPreferences = AppPreferences
        setBigTitle(appPreferences.translate("CE_LIANG_JIE_GUO"))
        mBodyFatDataRV?.adapter = mMeasureBodyFatGroupAdapter

        mWeightAnalyseTitleSTV?.text = appPreferences.translate("FEN_XI_JIE_DU")
        mDisclaimerTV?.text = appPreferences.translate("Disclaimer")
        mDisclaimerTipsTV?.text = appPreferences.translate("DisclaimerTips")
        mEcgTitleTV?.text = appPreferences.translate("ECG_Title")
        mSpO2TitleTV?.text = appPreferences.translate("XUE_YANG")
        mEcgWaveTitleTV?.text = appPreferences.translate("ECG_BO_XING")

        mCurrentTrendChartPosition = BodyFatItemType.WEIGHT.type
        isGuestMode = getBoolean("isGuestMode", false)
        // Registers this activity as the click listener for both layouts; onClick tells them apart
        // by view identity.
        setOnClickListener(
            mWeightAnalyseLL,
            mMeasureErrorTipsLL
        )
        if (!isGuestMode) {
            setRightIcon(com.dornenex.mvpbase.R.drawable.icon_share_data)
        } else {
            mBodyComposeLL?.visibility = View.GONE
            mStatusLayout?.visibility = View.GONE
        }

        // Called on every view setup, but the checks inside initAppStoreScore limit when a dialog
        // actually appears.
        initAppStoreScore()

        setupChart()
        bodyCompositionView?.setOnBodyPartClickListener { _, bodyParamKey ->
            openBodyPartH5(bodyParamKey)
        }
    }

    override fun getLayoutId(): Int {
            return R.layout.activity_health_measure_body_result_layout
        }

    /**
     * These overrides only forward to the default body of the named interface.
     */
    override fun getIMEIFail(errorMsg: String?) {
        super<DeviceDetailView>.getIMEIFail(errorMsg)
    }

    override fun getIMEISuccess(deviceImeiAIVo: DeviceImeiAIVo?) {
        super<DeviceDetailView>.getIMEISuccess(deviceImeiAIVo)
    }

    override fun getAllUserListSuccess(list: List<UserInfo?>, allSize: Int) {
        super<TrendChartMeasureDataView>.getAllUserListSuccess(list, allSize)
    }

    override fun getLastTwoBodyFatDataSuccess(list: List<BodyFat?>?) {
        super<TrendChartMeasureDataView>.getLastTwoBodyFatDataSuccess(list)
    }

    /**
     * The empty overrides in this class leave those presenter callbacks with no effect on this
     * screen.
     */
    override fun uploadBodyDataSuccess(bodyFat: BodyFat?) {
    }

    override fun getDataAnalysis(
        firstValue: Double,
        secondValue: Double,
        thirdValue: Double,
        fourthValue: Double
    ) {
    }


    /**
     * Returns a factory rather than an instance; the presenter it builds receives this activity as
     * its view.
     */
    override fun getCreatePresenter(): () -> MeasureBodyFatResultPresenter = { MeasureBodyFatResultPresenter(this) }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun showMeasureReportFail() {
        ToastUtils.show(AppPreferences.translate("SHI_BAI"))
    }

    /**
     * Ignores the loaded record when one is already set, so a late result from initData's null
     * path cannot replace a record that was passed in. A null result clears the body composition
     * view and builds no index list.
     */
    override fun getLastBodyFatSuccess(lastBodyFat: BodyFat?) {
        if (mCurrentBodyFat != null) {
            return
        }
        if (lastBodyFat != null) {
            mCurrentBodyFat = lastBodyFat
            presenter.buildBodyFatData(lastBodyFat)
        } else {
            updateCurBodyComposition(null)
        }
        showCompareText(mCurrentBodyFat)
        startShare()
    }

    /**
     * Fills the header from the loaded user. The avatar loader also gets the name, and the
     * user-type icon goes in the end drawable slot, the third argument of the relative variant.
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        mMeasureResultUserNameACTV?.text = userInfo.userName
        mMeasureResultUserHeaderImageSIV?.let {
            AvatarLoader.loadAvatarWithPlaceholder(
                this,
                it,
                userInfo.userHeadImage,
                userInfo.userName
            )
        }


        mUserInfoTV?.text = MemberUtils.describeUser(userInfo)
        mUserInfoTV?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, MemberUtils.getUserTypeIcon(
                userInfo.isMain, userInfo.userType, false
            ), 0
        )
    }

    /**
     * Header fallback when no user record is found. The avatar comes from a local lookup by the
     * record's uid, or by "" when there is no record, and the name is the translated "visitor".
     * Sex 1 selects NAN and anything else, including no record, selects NV. Height is the raw
     * value plus " cm" when the unit name is "cm"; otherwise UnitConverter formats it, using 168
     * when there is no record. Example: sex 1, age 30, height 175 in cm gives NAN, 30 SUI, 175 cm,
     * all translated.
     */
    override fun getUserIsNull() {
        val appPreferences = AppPreferences
        val member =
            UserInfoRepository.getInstance().findByUid(mCurrentBodyFat?.uid ?: "")
        mMeasureResultUserHeaderImageSIV?.let {
            AvatarLoader.loadAvatarWithPlaceholder(
                this,
                it,
                member?.userHeadImage,
                member?.userName
            )
        }
        mMeasureResultUserNameACTV?.text = appPreferences.translate("visitor")
        val sex =
            if (mCurrentBodyFat != null && mCurrentBodyFat!!.sex == 1) appPreferences.translate("NAN") else appPreferences.translate(
                "NV"
            )
        val age = mCurrentBodyFat?.age.toString() + appPreferences.translate("SUI")
        val height: String
        if (appPreferences.lengthUnitName == "cm") {
            height =
                mCurrentBodyFat?.height.toString() + " " + appPreferences.lengthUnitName
        } else {
            height =
                UnitConverter.formatHeight(if (mCurrentBodyFat != null) mCurrentBodyFat!!.height else 168)
        }
        val userInfoValue = "$sex, $age, $height"
        mUserInfoTV?.text = userInfoValue
        // Clears the user-type icon that getUserInfoSuccess may have set.
        mUserInfoTV?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
    }


    override fun getChartDataSuccess(weightChartDataList: List<BodyFat?>) {
    }

    override fun getMaxMinAndUnitIndexTextSuccess(trendChartTipsVo: TrendChartTipsVo) {
    }

    /**
     * Only the weight history reaches the chart; the generic chart callbacks above are empty.
     */
    override fun getWeightChartDataSuccess(weightChartDataList: List<BodyFat>) {
        populateHistoryChart(weightChartDataList)
    }


    override fun selectBodyDataIsNull() {
    }

    override fun bodyDataIsNull(unit: String, unitName: String) {
    }

    /**
     * A null list is passed through unchanged to the adapter's setData.
     */
    override fun getWeightIndexStandardSuccess(bodyFatIndexStandardVo: List<BodyFatIndexStandardVo>?) {
        mWeightIndexStandardAdapter?.setData(bodyFatIndexStandardVo)
    }

    override fun getAllDataMinAndMaxDataInfo(min: String, max: String) {
    }

    /**
     * isCalculated switches the analysis card and the body composition figure together and keeps
     * the model only while they are shown.
     */
    override fun showMeasureReportInlet(bodyFatModel: BodyFatModel?, isCalculated: Boolean) {
        if (isCalculated) {
            mWeightAnalyseLL?.visibility = View.VISIBLE
            bodyCompositionView?.visibility = View.VISIBLE
            mPPBodyFatModel = bodyFatModel
        } else {
            mWeightAnalyseLL?.visibility = View.GONE
            bodyCompositionView?.visibility = View.GONE
            mPPBodyFatModel = null
        }
    }

    override fun getDeviceHistoryDataForServerSuccess(totalNumber: Int) {
    }

    override fun claimDataSuccess(sucess: Int) {
    }

    override fun showComplete() {
        super<StatusLayoutView>.showComplete()
    }

    /**
     * Public wrapper so callers outside the class can end the loading state through the
     * StatusLayoutView default.
     */
    fun showCompleteUI() {
        showComplete()
    }

    override fun showEmpty() {
        super<StatusLayoutView>.showEmpty()
    }

    override fun showLoading(rawId: Int) {
        super<StatusLayoutView>.showLoading(rawId)
    }

    override fun showError(retryListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showError(retryListener)
    }

    override fun showEmptyTwoTips(icon: Int, hint1: String?, hint2: String?) {
        super<StatusLayoutView>.showEmptyTwoTips(icon, hint1, hint2)
    }

    override fun showLayout(
        img: Drawable?,
        hint1: String?,
        hint2: String,
        retryListener: StatusLayout.RetryListener?
    ) {
        super<StatusLayoutView>.showLayout(img, hint1, hint2, retryListener)
    }

    override fun showLayoutStr(icon: Int, hint1: String, hint2: String, retryListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showLayoutStr(icon, hint1, hint2, retryListener)
    }

    override fun showLayout(img: Drawable?, hint: String?, retryListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showLayout(img, hint, retryListener)
    }

    override fun showLayoutHasBackground(
        img: Drawable?,
        hint: String?,
        bgColor: Int,
        retryListener: StatusLayout.RetryListener?
    ) {
        super<StatusLayoutView>.showLayoutHasBackground(img, hint, bgColor, retryListener)
    }

    override fun showLayoutHasBackgroundStr(
        img: Int,
        hint: String,
        textColor: Int,
        retryListener: StatusLayout.RetryListener?
    ) {
        super<StatusLayoutView>.showLayoutHasBackgroundStr(img, hint, textColor, retryListener)
    }

    override fun showLayoutTextStr(
        img: String,
        textColor: Int,
        retryListener: StatusLayout.RetryListener?
    ) {
        super<StatusLayoutView>.showLayoutTextStr(img, textColor, retryListener)
    }

    override fun showDeviceEmptyListener(retryListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showDeviceEmptyListener(retryListener)
    }

    override fun showDeviceEmptyListener2(retryListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showDeviceEmptyListener2(retryListener)
    }


    override fun getLastDataSuccess(weight: String, unit: String) {
    }

    /**
     * Main render step after the presenter has built the items. It records the uid in the
     * companion, draws the composition and ECG parts, fills the header from the first WEIGHT item
     * and shows the error tips. It then keeps only the index types configured for this user, sorts
     * them by section and hands the grouped result to the adapter.
     */
    override fun buildBodyFatDataSuccess(
        items: List<BodyFatItemVo>,
        bodyFat: BodyFat
    ) {
        tempUid = bodyFat.uid
        initDebug(bodyFat)
        updateCurBodyComposition(bodyFat)
        bindEcgData(bodyFat)

        val analyzZhuXiangTuList: MutableList<BodyFatItemVo> = ArrayList()
        for (bodyFatItemVo in items) {
            if (bodyFatItemVo.indexType == BodyFatItemType.WEIGHT.type) {
                analyzZhuXiangTuList.add(bodyFatItemVo)
            }
        }
        // For infants and pets the index list, grade ring, grade text, analysis card and
        // disclaimers are hidden. Both branches still fill the header through showAdultInfo.
        analyzZhuXiangTuList[0]?.apply {
            val isBabyOrPetBaby: Boolean =
                bodyFat.uid != null && UserInfoRepository.getInstance().isInfantOrPetByUid(bodyFat.uid)
            if (isBabyOrPetBaby) {
                mBodyFatDataRV?.visibility = View.GONE
                mCircularProgressBar?.visibility = View.GONE
                mWeightIndexStandardACTV?.visibility = View.GONE
                mWeightAnalyseLL?.visibility = View.GONE
                showAdultInfo(this, bodyFat)
                mDisclaimerTV?.visibility = View.GONE
                mDisclaimerTipsTV?.visibility = View.GONE
            } else {
                mBodyFatDataRV?.visibility = View.VISIBLE
                mDisclaimerTV?.visibility = View.VISIBLE
                mDisclaimerTipsTV?.visibility = View.VISIBLE
                showAdultInfo(this, bodyFat)
            }
        }

        updateErrorTips(bodyFat)


        // A calculation type accepted by DeviceUtils.isSupportedType uses the detail index set;
        // any other type uses the report set. Both sets are looked up per uid.
        val reportIndexTypes = if (DeviceUtils.isSupportedType(bodyFat.deviceCalcuteType)) {
            BodyFatIndexConfig.getBodyDetailTypes(bodyFat.uid)
        } else {
            BodyFatIndexConfig.getReportIndexTypes(bodyFat.uid)
        }

        // Items whose type is not in the chosen set are left out of the screen and out of the
        // detail list below.
        val list = items.filter {
            it.indexType in reportIndexTypes
        }

        // sortedWith is stable, so items in one section keep the presenter's order. Grouping
        // afterwards yields the same section order.
        val orderedList = sortBodyFatByGroupOrder(list.toMutableList())
        mMeasureBodyFatGroupAdapter?.setData(buildBodyFatGroupData(orderedList))
        // MeasureBodyDetailActivity reads this shared list. It is cleared before filling, so it
        // mirrors only the record shown here.
        MeasureBodyDetailActivity.currentBodyFatItemListData.clear()
        MeasureBodyDetailActivity.currentBodyFatItemListData.addAll(orderedList)
    }

    private fun updateCurBodyComposition(bodyFat: BodyFat?) {
        bodyCompositionView?.setBodyFat(bodyFat)
    }


    override fun noDeviceUsePermission(deviceExpiryDate: String, deviceExpiryDate2: String) {
        super<DeviceDetailView>.noDeviceUsePermission(deviceExpiryDate, deviceExpiryDate2)
    }


    /**
     * Names the image after the current date with a .JPEG suffix and places it in the app's files
     * directory. The layout params and scroll offset are saved before the capture because the
     * capture may change them. The work runs in lifecycleScope and is therefore cancelled when the
     * activity is destroyed.
     */
    private fun share() {
        val filename = "${DateUtils.formatDateOnly(System.currentTimeMillis())}.JPEG"
        val file = File(context.getFilesDir(), filename)

        val originalLayoutParams = mNestedScrollView?.getLayoutParams()
        val originalScrollY: Int? = mNestedScrollView?.getScrollY()

        showDialog("")
        lifecycleScope.launch {
            // captureView is compared with == true, so a missing scroll view counts the same as a
            // failed capture.
            if (mNestedScrollView?.let {
                    this@MeasureBodyFatResultActivity.captureView(
                        it,
                        file
                    )
                } == true
            ) {
                // The file is shared only when the capture reports success; the progress dialog
                // is hidden either way.
                post { hideDialog() }
                ActivityJumps.shareFile(this@MeasureBodyFatResultActivity, file)
            } else {
                post { hideDialog() }
            }
            // The restore runs on the main thread because it changes view state after the capture
            // finishes.
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                // Restore the scroll view to the state it had before the screenshot
                originalLayoutParams?.let { mNestedScrollView?.layoutParams = it }
                originalScrollY?.let { mNestedScrollView?.scrollTo(0, it) }
            }
        }
    }

    override fun showEmptyNoData() {
    }
    /**
     * Sort key is the section's position in mBodyFatGroupOrder. For example, BMR maps to
     * KONG_ZHI_JIAN_YI at 9 and sorts after WATER at 3. A key not in the list would get
     * Int.MAX_VALUE and sort last.
     */
    private fun sortBodyFatByGroupOrder(list: MutableList<BodyFatItemVo>): MutableList<BodyFatItemVo> {
        return list.sortedWith(compareBy {
            mBodyFatGroupOrder.indexOf(getBodyFatGroupKey(it)).let { index ->
                if (index >= 0) index else Int.MAX_VALUE
            }
        }).toMutableList()
    }

    /**
     * The analysis card opens the report only for a current record with fat above 0. The error
     * tips card dispatches on errorType. Kotlin's when takes the first matching branch, so the
     * literals 16, 15 and 0 are tried before the BodyFatErrorType constants.
     */
    override fun onClick(view: View) {
        if (view == mWeightAnalyseLL) {
            val fat: BodyFat? = getCurrentBodyFat()
            if (fat != null && fat.fat > 0) {
                fat?.apply {
                    MeasureReportHelper.openReportWithConfig(context, fat, isGuestMode)
                }
            }
        } else if (view == mMeasureErrorTipsLL) {
            when (errorType) {
                16 -> {
                    // Mode switching needs a connected device; without one, a toast is shown and
                    // nothing opens.
                    if (!DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                        return
                    }
                    val bodyFat: BodyFat? = getCurrentBodyFat()
                    val device =
                        if (bodyFat == null)
                            null
                        else
                            bodyFat.deviceMac?.let {
                                DeviceRepository.getInstance().getDeviceByMac(it)
                            }
                    if (device != null) {
                        // The target screen receives the device through this static field, so it
                        // must be set before startActivity. Nothing opens when the record has no
                        // MAC or no stored device matches it.
                        MeasurementModeSwitchingActivity.mDeviceInfo = device
                        startActivity(MeasurementModeSwitchingActivity::class.java)
                    }
                }

                15 -> {
                    val item = getCurrentBodyFat()
                    // A supported calculation type gets the eight-item error list; any other type
                    // gets the four-item one.
                    if (DeviceUtils.isSupportedType(item?.deviceCalcuteType)) {
                        startActivity(MeasureErrorList8Activity::class.java)
                    } else {
                        startActivity(MeasureErrorList4Activity::class.java)
                    }

                }

                0 -> {}
                BodyFatErrorType.PP_ERROR_TYPE_WEIGHT.type -> {
                    startActivity(MeasureBodyFatErrorActivity::class.java)
                }

                BodyFatErrorType.PP_ERROR_TYPE_HEIGHT.type -> {
                    startActivity(MeasureBodyFatErrorActivity::class.java)
                }

                BodyFatErrorType.PP_ERROR_TYPE_AGE.type -> {
                    startActivity(MeasureBodyFatErrorActivity::class.java)
                }

                BodyFatErrorType.PP_ERROR_TYPE_SEX.type -> {
                    startActivity(MeasureBodyFatErrorActivity::class.java)
                }

                else -> {
                    // Set data into MeasureBodyFatImpedanceErrorActivity companion
                    MeasureBodyFatImpedanceErrorActivity.errorType = errorType
                    startActivity(MeasureBodyFatImpedanceErrorActivity::class.java)
                }
            }
        }
    }

    /**
     * On a configuration change the static state is kept, so the recreated activity finds the same
     * record in initData. Otherwise the BLE flag, the shared last-body flag, uid, impedance type,
     * record and direct-share flag are reset. The impedance type becomes null, not its initial
     * PP_ERROR_TYPE_NONE.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isChangingConfigurations) return
        MeasureBodyFatActivity.isFromBleMeasure = false

        BaseActivity.setSharedResultGetLastBody(false)
        tempUid = null
        imErrorType = null
        mCurrentBodyFat = null
        isDirectStartShare = false
    }

    /**
     * Fills the header from one index item. The time is formatted for the user's region only when
     * the timestamp is positive and is left blank otherwise. The grade text and the evaluation go
     * through translate. The ring takes the item's progress and, unless the value is -1, its
     * background resource.
     */
    private fun showAdultInfo(item: BodyFatItemVo, bodyFat: BodyFat) {
        mMeasureResultTimeACTV?.text = if (bodyFat.timestamp > 0) RegionDateFormatter
            .formatDateTimeForRegion(bodyFat.timestamp, AppPreferences.countryCode) else ""
        mMeasureWeightValueACTV?.text = item.value
        mWeightUnitACTV?.text = item.valueUnit

        //为什么选择的是体重的指标等级
        mWeightIndexStandardACTV?.text = AppPreferences.translate(item.indexGradeStr)
        if (item.indexGradeColor16Str.length > 0 && item.indexGradeColor16Str.contains("#")) {
            val progressColor = item.indexGradeColor16Str.length
            // 等级颜色
        }
        mWeightAnalyseDetailedSTV?.text =
            AppPreferences.translate(item.indexEevaluation)
        // setBackgroundResource
        // -1 means the item has no ring background (BodyFatItemVo), as in MeasureBodyDetailFragment.
        if (item.indexGradeCircularBg != -1) {
            mCircularProgressBar?.setBackgroundResource(item.indexGradeCircularBg)
        }
        mCircularProgressBar?.setProgress(item.progress)
    }

    public override fun showDataTimeRange(dataTimeRangeValue: String, showTimeRange: Boolean) {
    }
    /**
     * One-shot auto share: if the flag is set and a record exists, share is posted to the scroll
     * view so it runs after the current UI work. The flag is cleared either way, so one
     * setDirectStartShare(true) triggers at most one share.
     */
    fun startShare() {
        if (isDirectStartShare) {
            if (getCurrentBodyFat() != null) {
                mNestedScrollView?.post { this.share() }
            }
        }
        isDirectStartShare = false
    }

    /**
     * The right title icon is set only outside guest mode, and tapping it shares the screen.
     */
    override fun onRightClick(titleBar: TitleBar?) {
        share()
    }

    /**
     * Process-wide state read by other screens through these accessors. It outlives a single
     * instance until onDestroy clears it. launch stores the record before starting the activity. A
     * non-activity context needs FLAG_ACTIVITY_NEW_TASK for that start.
     */
    companion object {
        fun getImErrorType(): ImpedanceErrorType? {
            return imErrorType
        }

        fun getCurrentBodyFat(): BodyFat? {
            return mCurrentBodyFat
        }

        fun getTempUid(): String? {
            return tempUid
        }

        fun isDirectStartShare(): Boolean {
            return isDirectStartShare
        }

        fun setDirectStartShare(isDirectStartShare: Boolean) {
            this.isDirectStartShare = isDirectStartShare
        }

        fun setImErrorType(imType: ImpedanceErrorType?) {
            imErrorType = imType
        }

        fun setCurrentBodyFat(currentBodyFat: BodyFat?) {
            mCurrentBodyFat = currentBodyFat
        }

        fun setTempUid(tempUid: String?) {
            MeasureBodyFatResultActivity.tempUid = tempUid
        }

        fun launch(context: Context, bodyFat: BodyFat) {
            val intent = Intent(context, MeasureBodyFatResultActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            setCurrentBodyFat(bodyFat)
            context.startActivity(intent)
        }

        /**
         * Read by onClick and startShare through getCurrentBodyFat, and by initData on creation.
         */
        private var mCurrentBodyFat: BodyFat? = null

        private var tempUid: String? = null


        /**
         * Starts as PP_ERROR_TYPE_NONE; setImErrorType can replace it, and onDestroy sets it to
         * null.
         */
        private var imErrorType: ImpedanceErrorType? = ImpedanceErrorType.PP_ERROR_TYPE_NONE
        private var isDirectStartShare: Boolean = false
    }
}
