/*
 * Shows live readings from a coffee-capable food scale: the current weight and unit, the cup
 * weight, stage text, per-mode data cards and a flow-rate curve over brewing time. initView builds
 * the cards, user header and chart, then registers coffeeScaleDataChangeListener with
 * MorreScaleManager. Each coffee packet updates the texts and, while pouring or finished, adds one
 * sample per distinct timer second to the durations, flowRates and weights lists that
 * updateLineChart plots. Base-class weight callbacks (onDataChange) swap to the plain weight
 * layout, and the next coffee packet swaps back. uploadCoffeeBrewingRecord exports the samples
 * through the presenter before addCoffeeBrewing, and a success callback stores the record and
 * opens its screen.
 */
package com.dornenex.device.ui.manager.foodscale.morre

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.dornenex.device.ui.common.DeviceKorreAccountManagerActivity
import com.dornenex.device.ui.common.FoodManagerActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.CircularProgressAnimationBar
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.vo.PPNutritionalScaleMode.PPNutritionalScaleModeFood
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.device.R
import com.norveto.ppscale.business.morre.PPMorreState.PPCoffeeCurrentMode
import com.norveto.ppscale.business.morre.PPMorreState.PPCoffeeStage
import com.norveto.ppscale.business.morre.PPMorreState.PPWeightStatus
import com.norveto.ppscale.vo.PPCoffeeScaleDataModel
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.dornenex.device.ui.manager.foodscale.morre.exitCurrentFoodInfoToScale as exitCurrentFoodInfoToScaleKt
import unnamed.AppPreferences
import unnamed.AvatarLoader
import com.github.mikephil.charting.formatter.ValueFormatter
import unnamed.CoffeeRecordModelDBManager
import unnamed.DeviceManager
import unnamed.MorreScaleManager
import unnamed.DeviceUtils
import unnamed.FoodInfoCallback
import unnamed.FoodScaleDeviceManager
import unnamed.H5UrlBuilder
import com.github.mikephil.charting.data.LineData
import unnamed.ScaleConnectListener
import unnamed.StatusLayoutView
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * Reads shared connection state, the current device and the food list from the static members of
 * DeviceDetailFoodScaleBaseActivity rather than holding its own copies, so values set by other
 * screens show up here.
 */
class DeviceMorreDetailActivity : DeviceDetailFoodScaleBaseActivity(), StatusLayoutView {

    override fun getLayoutId(): Int = R.layout.activtity_food_scale_coffee_layout
    override fun getStatusLayout(): StatusLayout? = mStatusLayout
    val mCoffeeFoodScaleConnectStatusSTV: ShapeTextView? by lazy {
        findViewById<ShapeTextView>(R.id.mCoffeeFoodScaleConnectStatusSTV)
    }

    val mFoodScaleCoffeeLayout: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mFoodScaleCoffeeLayout) }
    val mFoodScaleWeightLayout: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mFoodScaleWeightLayout) }
    val mFoodMeasureValueCoffeeTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodMeasureValueCoffeeTV) }
    val mUnitStrCoffeeTV: TextView? by lazy { findViewById<TextView>(R.id.mUnitStrCoffeeTV) }
    val mFoodScaleCoffeeStateTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodScaleCoffeeStateTV) }
    val mFoodScaleIV: ImageView? by lazy { findViewById<ImageView>(R.id.mFoodScaleIV) }
    val mCircularProgressAnimationBar: CircularProgressAnimationBar? by lazy { findViewById<CircularProgressAnimationBar>(R.id.mCircularProgressAnimationBar) }
    val mFoodScaleCoffeeRV: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mFoodScaleCoffeeRV) }
    val mCurrentCupsWeightTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mCurrentCupsWeightTitleTV) }
    val mCurrentCupsWeightValueTV: TextView? by lazy { findViewById<TextView>(R.id.mCurrentCupsWeightValueTV) }
    val mRealTimeCurveTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mRealTimeCurveTitleTV) }
    val mRealTimeCurveUnitTV: TextView? by lazy { findViewById<TextView>(R.id.mRealTimeCurveUnitTV) }
    val mFoodScaleCoffeeTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodScaleCoffeeTitleTV) }
    val mFoodScaleCoffeeCoffeeTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodScaleCoffeeCoffeeTitleTV) }
    val mFoodScaleCoffeeCoffeeValueTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodScaleCoffeeCoffeeValueTV) }
    val mFoodScaleCoffeeWaterGramTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodScaleCoffeeWaterGramTitleTV) }
    val mFoodScaleCoffeeWaterGramValueTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodScaleCoffeeWaterGramValueTV) }
    val mFoodScaleCoffeeWaterTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodScaleCoffeeWaterTitleTV) }
    val mFoodScaleCoffeeWaterValueTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodScaleCoffeeWaterValueTV) }
    val mCoffeeUserHeaderIV: ImageView? by lazy { findViewById<ImageView>(R.id.mCoffeeUserHeaderIV) }
    val mCoffeeUserNameTV: TextView? by lazy { findViewById<TextView>(R.id.mCoffeeUserNameTV) }
    val mFoodScaleCoffeeCurrentModeTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodScaleCoffeeCurrentModeTV) }
    val mFoodScaleCoffeePourOverLayout: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mFoodScaleCoffeePourOverLayout) }
    val mFoodScaleCoffeeCardLL: StatusLayout? by lazy { findViewById<StatusLayout>(R.id.mFoodScaleCoffeeCardLL) }
    val mCheckHistoryTV: TextView? by lazy { findViewById<TextView>(R.id.mCheckHistoryTV) }
    val mDeviceCoffeeFAQSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDeviceCoffeeFAQSettingBar) }
    val mCoffeeCurveLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mCoffeeCurveLL) }
    val mLineChart: LineChart? by lazy { findViewById<LineChart>(R.id.mLineChart) }
    private val mStatusLayout: StatusLayout? by lazy { findViewById<StatusLayout>(R.id.mStatusLayout) }
    var cardAdapter: FoodScaleDataCardAdapter? = null
    var userSetBrewRatio: Double = 0.0
    /**
     * These lists have no initializer, and initView reads yishiModeDataList right after
     * setupFoodModeLists; reading a lateinit property before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var handMode1LockList: MutableList<FoodScaleDataItemVo>
    lateinit var handMode1ProcessList: MutableList<FoodScaleDataItemVo>
    lateinit var handMode2LockList: MutableList<FoodScaleDataItemVo>
    lateinit var handMode2ProcessList: MutableList<FoodScaleDataItemVo>
    lateinit var yishiModeDataList: MutableList<FoodScaleDataItemVo>

    /**
     * Looks up the stored uid; if no user is found, null avatar URL and name are passed on and the
     * name text is cleared. It runs at start-up and again from onUserSwitched.
     */
    fun initUser() {
        val iUserInfoBean = UserInfoRepository.instance.findByUid(AppPreferences.instance.uid)
        mCoffeeUserHeaderIV?.let {
            AvatarLoader.loadAvatarWithPlaceholder(
                context = this,
                imageView = it,
                avatarUrl = iUserInfoBean?.userHeadImage,
                txt = iUserInfoBean?.userName
            )
        }
        mCoffeeUserNameTV?.text = iUserInfoBean?.userName
    }

    /**
     * super.initView runs first so base views such as mFoodScaleSettingBar exist before their
     * visibility is set. The "is_has_save_weight_button" flag defaults to false, which hides the
     * setting bar and shows the normal report layout; true does the opposite. The screen starts on
     * the coffee layout with the weight layout hidden.
     */
    override fun initView() {
        super.initView()
        setupFoodModeLists()
        initLanguage()
        mIsHasSaveWeightButton =
            getBoolean("is_has_save_weight_button", false)
        mFoodScaleSettingBar?.visibility = if (mIsHasSaveWeightButton) View.VISIBLE else View.GONE
        mReportFoodNormalSLL?.visibility = if (mIsHasSaveWeightButton) View.GONE else View.VISIBLE
        mFoodManagerTipsTV?.visibility = View.GONE
        mFoodScaleCoffeeLayout?.visibility = View.VISIBLE
        mFoodScaleWeightLayout?.visibility = View.GONE

        // The adapter starts with yishiModeDataList; childUploadConnectStatus later replaces that
        // list with placeholder cards on disconnect.
        cardAdapter = FoodScaleDataCardAdapter(this).apply {
            setData(yishiModeDataList)
        }
        mFoodScaleCoffeeRV?.adapter = cardAdapter
        initUser()
        initLineChart()
        // The listener property is set up when the activity object is constructed, so it is
        // already non-null by the time initView registers it here.
        MorreScaleManager.addCoffeeScaleDataListener(coffeeScaleDataChangeListener)

        mCheckHistoryTV?.setOnClickListener {
            // The history screen takes its device address from a static field that must be set
            // before startActivity; with no current device it gets an empty string.
            CoffeeHistoryActivity.address =
                DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceMac ?: ""
            startActivity(Intent(this, CoffeeHistoryActivity::class.java))
        }

        mDeviceCoffeeFAQSettingBar?.setOnClickListener {
            WebBrowserActivity.startWebBrowser(
                mContext,
                H5UrlBuilder.getCommonQuestionsDeviceUrl(
                    DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceName,
                    DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceSettingId
                )
            )
        }
    }

    /**
     * Titles start with a fixed "(g)" suffix, and every coffee packet rewrites the coffee, water
     * and curve-unit titles with the scale's reported unit. The connection badge starts unselected
     * and marked as not connected until childUploadConnectStatus reports otherwise.
     */
    private fun initLanguage() {
        mFoodScaleCoffeeStateTV?.text = AppPreferences.instance.translate("QING_FANG_KA_FEI_BEI")
        mFoodScaleCoffeeTitleTV?.text = AppPreferences.instance.translate("CHONG_ZHU_FANG_AN")
        mFoodScaleCoffeeCurrentModeTV?.text = ""
        mFoodScaleCoffeeCoffeeTitleTV?.text = AppPreferences.instance.translate("KA_FEI_FEN") + "(g)"
        mFoodScaleCoffeeWaterGramTitleTV?.text = AppPreferences.instance.translate("FEN_SHUI_BI")
        mFoodScaleCoffeeWaterTitleTV?.text = AppPreferences.instance.translate("SHUI") + "(g)"
        mRealTimeCurveTitleTV?.text = AppPreferences.instance.translate("SHI_SHI_QU_XIAN_TU")
        mRealTimeCurveUnitTV?.text = AppPreferences.instance.translate("DAN_WEI") + ": g/s"
        mCurrentCupsWeightTitleTV?.text = AppPreferences.instance.translate("DANG_QIAN_BEI_ZHONG")
        mCoffeeFoodScaleConnectStatusSTV?.isSelected = false
        mCoffeeFoodScaleConnectStatusSTV?.text = AppPreferences.instance.translate("WEI_LIAN_JIE")
        mCheckHistoryTV?.text = AppPreferences.instance.translate("CHA_KAN_LI_SHI")
    }

    /**
     * Zoom, drag and tap highlighting are all turned off, so the chart only displays data. An x
     * granularity of 1 keeps labels on whole seconds, matching the integer durations.
     */
    private fun initLineChart() {
        mLineChart?.let { chart ->
            chart.description.isEnabled = false
            chart.setDrawGridBackground(false)
            chart.setScaleEnabled(false)
            chart.setPinchZoom(false)
            chart.isDragEnabled = false
            chart.isHighlightPerTapEnabled = false
            chart.isHighlightPerDragEnabled = false


            val xAxis = chart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(true)
            xAxis.setDrawAxisLine(false)
            xAxis.enableGridDashedLine(10f, 10f, 0f)
            xAxis.setGridLineWidth(1f)
            xAxis.setGridColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
            xAxis.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            xAxis.setTextSize(10f)
            xAxis.setGranularity(1f)

            // X 轴显示为 mm:ss
            xAxis.valueFormatter = DurationAxisFormatter()

            val leftAxis = chart.axisLeft
            leftAxis.setDrawGridLines(true)
            leftAxis.setDrawAxisLine(false)
            leftAxis.setGridLineWidth(1f)
            leftAxis.setGridColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
            leftAxis.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            leftAxis.enableGridDashedLine(10f, 10f, 0f)
            leftAxis.setTextSize(10f)
            leftAxis.setAxisMinimum(0f)

            // The formatter reads currentUnit each time labels are drawn, so after a unit change
            // on the scale the axis labels follow on the next redraw.
            leftAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return DeviceUtils.formatValue(
                        value.toDouble(),
                        currentUnit,
                        true,
                        DeviceManager.getDeviceModel()?.deviceAccuracyType?.type
                    )
                }
            }

            val rightAxis = chart.axisRight
            rightAxis.isEnabled = false

            val legend = chart.legend
            legend.isEnabled = false

            // 设置初始空数据，确保图表显示但没有数据
            chart.data = LineData()
            chart.invalidate()
        }
    }

    /**
     * Time is synced only after the MTU exchange succeeds.
     */
    override fun onMtuSuccess() {
        syncTime()
    }

    override fun onDestroy() {
        // Null is handed to the same registration call used in initView before the activity is
        // torn down.
        MorreScaleManager.addCoffeeScaleDataListener(null)
        super.onDestroy()
    }

    override fun onUserSwitched() {
        super.onUserSwitched()
        initUser()
    }

    override fun onClick(view: View) {
        when (view) {
            // Opening the device-user screen needs both the connected flag and isZhiLingFinish to
            // be true; otherwise only a toast is shown.
            mDeviceUserSettingBar -> {
                if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect && DeviceDetailFoodScaleBaseActivity.isZhiLingFinish) {
                    handleDeviceUser()
                } else {
                    ToastUtils.show(AppPreferences.instance.translate("SHE_BEI_WEI_LIAN"))
                }
            }

            else -> {
                super.onClick(view)
            }
        }
    }

    fun handleDeviceUser() {
        // Does nothing when there is no current device or it has no MAC.
        DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceMac?.let { mac ->
            DeviceKorreAccountManagerActivity.start(this, mac)
        };
    }

    /// 主动上报连接状态
    override fun childUploadConnectStatus() {
        // Both badges, the base one and the coffee one, get the same state. When connected with
        // power 80, the text becomes the translated "YI" text, then "丨", then the translated
        // "DIAN_LIANG" text and "80%". When power is 0 or below, only the "YI" text is shown. When
        // devicePower is null, the badges are selected but their text is left unchanged.
        if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
            mFoodScaleConnectStatusSTV?.isSelected = true
            mCoffeeFoodScaleConnectStatusSTV?.isSelected = true
            DeviceDetailFoodScaleBaseActivity.currentDevice?.devicePower?.let {
                if (it > 0) {
                    val text = "${AppPreferences.instance.translate("YI")}丨${AppPreferences.instance.translate("DIAN_LIANG")}$it%"
                    mFoodScaleConnectStatusSTV?.text = text
                    mCoffeeFoodScaleConnectStatusSTV?.text = text
                } else {
                    mFoodScaleConnectStatusSTV?.text = AppPreferences.instance.translate("YI")
                    mCoffeeFoodScaleConnectStatusSTV?.text = AppPreferences.instance.translate("YI")
                }
            }
        } else {
            mFoodScaleConnectStatusSTV?.isSelected = false
            mCoffeeFoodScaleConnectStatusSTV?.isSelected = false
            mFoodScaleConnectStatusSTV?.text = AppPreferences.instance.translate("WEI_LIAN_JIE")
            mCoffeeFoodScaleConnectStatusSTV?.text = AppPreferences.instance.translate("WEI_LIAN_JIE")

            // On disconnect, the card list is reset to two placeholder cards, time "00:00" and
            // flow "0.0g/s", and pushed to the adapter.
            yishiModeDataList = mutableListOf(
                FoodScaleDataItemVo(
                    AppPreferences.instance.translate("SHI_JIAN"),
                    FoodScaleDataType.TIME,
                    "00:00",
                    Color.parseColor(ColorSchemeE.OTHER_A_100.color)
                ),
                FoodScaleDataItemVo(
                    AppPreferences.instance.translate("LIU_SU"),
                    FoodScaleDataType.FLOW_RATE,
                    "0.0g/s",
                    Color.parseColor(ColorSchemeE.BRAND_100.color)
                ),
            )
            cardAdapter?.setData(yishiModeDataList)
        }
    }

    override fun exitCurrentFoodInfoToScale(info: PPKorreFoodInfo?) {
        // The alias is needed because inside this override, a call to the plain name would resolve
        // to the member itself and recurse; the alias reaches the top-level function instead.
        exitCurrentFoodInfoToScaleKt(info)

    }

    override fun syncCurrentFoodInfoToScale() {
        syncFoodInfoToScale()
    }

    override fun currentFoodSave() {
        stopFoodInfoSync()
    }

    /**
     * Returns the remote id of the food whose number matches mFoodNumber, or an empty string when
     * the list is null or nothing matches.
     */
    override fun getFoodIdByFoodNumber(): String {
        return DeviceDetailFoodScaleBaseActivity.foodNumberList?.firstOrNull { it.foodNo == mFoodNumber }?.foodRemoteId ?: ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Scale food data is cleared on any return from the food manager, even a cancelled one; it
        // is re-read only on RESULT_OK. A null result is stored as an empty list, which also
        // triggers noFoodUI.
        if (requestCode == FoodManagerActivity.requestCode) {
            FoodScaleDeviceManager.clearData()
            if (resultCode == Activity.RESULT_OK) {
                FoodScaleDeviceManager.readMeasureData(object : FoodInfoCallback {
                    override fun onFoodInfoReceived(morreFoodInfos: MutableList<PPKorreFoodInfo>?) {
                        DeviceDetailFoodScaleBaseActivity.foodNumberList = morreFoodInfos ?: ArrayList()
                        if (DeviceDetailFoodScaleBaseActivity.foodNumberList.isNullOrEmpty()) {
                            noFoodUI()
                        }
                    }
                })
            }
        }
    }

    // 实时称重通知
    val coffeeScaleDataChangeListener: ScaleConnectListener = object : ScaleConnectListener {
        // An overloaded reading shows "Err" and returns at once, so no mode switch, layout swap or
        // chart sample happens for that packet.
        override fun onCoffeeScaleDataReceived(coffeeScaleData: PPCoffeeScaleDataModel, ppDevice: PPDeviceModel?) {
            if (coffeeScaleData.weightStatus == PPWeightStatus.OVERLOAD) {
                mFoodMeasureValueCoffeeTV?.text = "Err"
                return
            }

            // Any coffee packet forces the base screen into food mode and notifies onModeChange
            // once per switch.
            if (currentMode != PPNutritionalScaleModeFood) {
                currentMode = PPNutritionalScaleModeFood
                LogUtils.instance.logInfoTagged(
                    "onCoffeeScaleDataReceived 秤端切换到营养秤模式"
                )
                onModeChange(currentMode)
            }

            // This undoes what onDataChange does, returning to the coffee layout when coffee data
            // arrives.
            if (mFoodScaleWeightLayout?.visibility == View.VISIBLE) {
                mFoodScaleWeightLayout?.visibility = View.GONE
                mFoodScaleCoffeeLayout?.visibility = View.VISIBLE
            }

            // 显示重量
            currentUnit = coffeeScaleData.unit

            val weight = DeviceUtils.formatValue(
                coffeeScaleData.weight,
                coffeeScaleData.unit,
                coffeeScaleData.isPlus,
                ppDevice?.deviceAccuracyType?.type
            )
            val unit = PPUtil.getWeightUnit(coffeeScaleData.unit)

            mFoodMeasureValueCoffeeTV?.text = weight
            mUnitStrCoffeeTV?.text = unit

            mCurrentCupsWeightValueTV?.text = this@DeviceMorreDetailActivity.formatWeight(
                model = coffeeScaleData,
                weight = if (coffeeScaleData.cupWeight > 0f) coffeeScaleData.cupWeight else 0.0
            )

            mFoodScaleCoffeeCoffeeTitleTV?.text = "${AppPreferences.instance.translate("KA_FEI_FEN")}($unit)"
            mFoodScaleCoffeeWaterTitleTV?.text = "${AppPreferences.instance.translate("SHUI")}($unit)"
            mRealTimeCurveUnitTV?.text = "${AppPreferences.instance.translate("DAN_WEI")}: ${unit}/s"


            // 更新咖啡状态
            this@DeviceMorreDetailActivity.updateCoffeeStateText(coffeeScaleData)
            // Samples are kept only in the POURING and FINISHED stages. Packets with timerDuration
            // 3, 3, 4 add samples for 3 and 4 only, and the chart is redrawn only when a sample is
            // added.
            if ((coffeeScaleData.coffeeStage == PPCoffeeStage.POURING || coffeeScaleData.coffeeStage == PPCoffeeStage.FINISHED)) {
                LogUtils.instance.logInfoTagged(
                    "flowRate:${coffeeScaleData.flowRate} timerDuration:${coffeeScaleData.timerDuration} lastTimerDuration:${lastTimerDuration}"
                )

                // 同一秒只记录一次
                if (coffeeScaleData.timerDuration != lastTimerDuration) {
                    durations.add(coffeeScaleData.timerDuration)
                    flowRates.add(coffeeScaleData.flowRate)
                    weights.add(coffeeScaleData.weight)
                    lastTimerDuration = coffeeScaleData.timerDuration
                    updateLineChart()
                }
            } else if (coffeeScaleData.coffeeStage == PPCoffeeStage.WAIT_WATER) {
                // Entering WAIT_WATER drops the previous curve, so each brew starts from an empty
                // chart.
                clearCacheData()
            }

            // POUR_MANUAL updates no mode view. POUR_OVER and POUR_OVER_2 share
            // updateCoffeeDataView, and only POUR_OVER passes true.
            when (coffeeScaleData.currentMode) {
                PPCoffeeCurrentMode.ESPRESSO -> {
                    this@DeviceMorreDetailActivity.updateEspressoModeView(coffeeScaleData)
                }

                PPCoffeeCurrentMode.POUR_MANUAL -> {
                }

                PPCoffeeCurrentMode.POUR_OVER -> {
                    this@DeviceMorreDetailActivity.updateCoffeeDataView(coffeeScaleData, true)
                }

                PPCoffeeCurrentMode.POUR_OVER_1 -> {
                    this@DeviceMorreDetailActivity.updatePourOverMode1View(coffeeScaleData)
                }

                PPCoffeeCurrentMode.POUR_OVER_2 -> {
                    this@DeviceMorreDetailActivity.updateCoffeeDataView(coffeeScaleData)
                }
            }
        }

    }

    /**
     * Any plain weight reading from the base class switches to the weight layout; the next coffee
     * packet switches back.
     */
    override fun onDataChange(weight: Double) {
        if (mFoodScaleWeightLayout?.visibility == View.GONE) {
            mFoodScaleWeightLayout?.visibility = View.VISIBLE
            mFoodScaleCoffeeLayout?.visibility = View.GONE
        }
    }

    var isLoadingMeasuring = false

    /**
     * canStartRecord is cleared before any work is done, so a repeated call returns at once until
     * the flag is set true again. With no flow samples, the record is saved without a curve file.
     * Otherwise the three sample lists are exported first, and the returned file URL goes with the
     * record. On export failure only a toast is shown and no record is added.
     */
    fun uploadCoffeeBrewingRecord(coffeeScaleData: PPCoffeeScaleDataModel) {
        if (!canStartRecord) return
        canStartRecord = false
        if (flowRates.isEmpty()) {
            coffeeBoilingCompleted(coffeeScaleData)
        } else {
            getPresenter().exportCoffeeDataFile(durations, flowRates, weights) { success, fileUrl ->
                if (success) {
                    coffeeBoilingCompleted(coffeeScaleData, fileUrl)
                } else {
                    ToastUtils.show(AppPreferences.instance.translate("SHI_BAI"))
                }
            }
        }
    }

    /**
     * flowRateDataString defaults to an empty string when there is no curve file. The mode name is
     * taken from the mode TextView as currently shown. Nothing is sent when there is no current
     * device.
     */
    fun coffeeBoilingCompleted(
        coffeeScaleData: PPCoffeeScaleDataModel,
        flowRateDataString: String? = "",
    ) {
        DeviceDetailFoodScaleBaseActivity.currentDevice?.let { currentDevice ->
            getPresenter()?.addCoffeeBrewing(
                coffeeScaleData,
                flowRateDataString,
                mFoodScaleCoffeeCurrentModeTV?.text?.toString() ?: "",
                currentDevice
            )
        }
    }

    /**
     * The record is written to the local database before the record screen opens with it.
     */
    override fun coffeeBrewingAddOrEditSuccess(coffeeRecordModel: CoffeeRecordModel) {
        CoffeeRecordModelDBManager.instance.insertOrReplaceRecord(coffeeRecordModel)
        DeviceMorreCoffeeRecordActivity.launch(this, coffeeRecordModel)
    }

    override fun coffeeBrewingAddOrEditFail() {

    }

    //region 流速图表
    // 流速图表缓存数据
    var durations: MutableList<Int> = mutableListOf()        // X轴：时间（单位：秒）
    var flowRates: MutableList<Double> = mutableListOf()  // Y轴1（单位：g/s）
    var weights: MutableList<Double> = mutableListOf()   // Y轴2（单位：g）
    /**
     * -1 is a sentinel below any timer value, so the first sample, even at second 0, is always
     * recorded.
     */
    var lastTimerDuration = -1
    /**
     * The redraw after clearing hits the empty branch of updateLineChart and shows the no-data
     * layout.
     */
    fun clearCacheData() {
        durations.clear()        // X轴：时间（单位：秒）
        flowRates.clear()  // Y轴1（单位：g/s）
        weights.clear()   // Y轴2（单位：g）
        lastTimerDuration = -1
        updateLineChart()
    }

    var canStartRecord = false
    var currentUnit: PPUnitType = PPUnitType.PPUnitG
    /**
     * With no durations it shows the no-data layout and returns without touching the chart.
     * Otherwise it pairs durations[i] with flowRates[i], skipping indices past the end of
     * flowRates; weights are not plotted.
     */
    private fun updateLineChart() {
        if (durations.isEmpty()) {
            showNoDataLayout()
            return
        }

        showCompleteView()

        mLineChart?.let { chart ->
            // 添加数据到图表
            val flowRateEntries = durations.indices.mapNotNull { i ->
                if (i < flowRates.size) {
                    Entry(durations[i].toFloat(), flowRates[i].toFloat())
                } else null
            }

            if (flowRateEntries.isNotEmpty()) {
                // 创建数据集
                val flowRateDataSet = LineDataSet(flowRateEntries, "").apply {
                    setColor(
                        AppConfigCommon.resolveThemeColor(
                            this@DeviceMorreDetailActivity,
                            AppConfigCommon.ThemeColorSelector.MainColor
                        )
                    )
                    setDrawCircles(false)
                    setLineWidth(2f)
                    setDrawValues(false)
                    setHighlightEnabled(true)
                    fillDrawable = ContextCompat.getDrawable(
                        this@DeviceMorreDetailActivity,
                        com.dornenex.theme.R.drawable.fade_data_color
                    )
                    mode =
                        LineDataSet.Mode.CUBIC_BEZIER // 使用贝塞尔曲线模式
                }

                // 动态计算左轴最大值
                val maxActual = flowRateEntries.maxOfOrNull { it.getY() } ?: 0f
                val minActual = flowRateEntries.minOfOrNull { it.getY() } ?: 0f

                chart.axisLeft.setAxisMinimum(0f)

                // Sets the y maximum. A peak of 0 or less gives 10, a peak of 2.4 gives 7.4 (peak
                // plus 5), and a peak of 8 gives 8.8 (peak times 1.1).
                chart.axisLeft.setAxisMaximum(
                    if (maxActual <= 0.0f) {
                        10f
                    } else if (maxActual < 5f) {
                        maxActual + 5f
                    } else {
                        maxActual * 1.1f  // 动态留白
                    }
                )


                val xAxis = chart.xAxis
                // With up to 10 points, one label is requested per point, and above that 6 are
                // requested. Passing false lets the chart place them approximately.
                if (flowRateEntries.size <= 10) {
                    xAxis.setLabelCount(flowRateEntries.size, false)
                } else {
                    xAxis.setLabelCount(6, false)
                }

                chart.data = LineData(flowRateDataSet)
                mCoffeeCurveLL?.visibility = View.VISIBLE
            } else {
                chart.data = LineData()
                mCoffeeCurveLL?.visibility = View.GONE
            }

            // notifyDataSetChanged is needed after replacing the data so the axis ranges are
            // recomputed before invalidate redraws.
            chart.notifyDataSetChanged()
            chart.invalidate()
        }
    }
    //endregion

    companion object

}
