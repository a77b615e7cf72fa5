/*
 * Binds a list of BodyFatItemVo body-index rows into RecyclerView cards, using each item's
 * indexType to pick one of three holder classes. onCreateViewHolder sends the WEIGHT type to
 * WeightViewHolder or WeightAndBodyFatViewHolder, depending on the homeBodyWeightHasIndependenceUI
 * config flag, and every other type to ViewHolder. Each holder's onBindView reads the item at its
 * position, fills in the value, unit, icon and change text, and re-applies colors from
 * ColorSchemeE on every bind. Chart series come from BodyFatRepository by index type, and user
 * targets come from UserInfoRepository for the current AppPreferences.uid. The public fat field is
 * adapter-wide state that ViewHolder reads for the control rows.
 */
package com.dornenex.oem.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.health.ui.HistoryBodyDataActivity
import com.dornenex.health.ui.MeasureBodyFatResultActivity
import com.dornenex.health.ui.TrendChartMeasureDataActivity
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.oem.R
import com.dornenex.ppcalculate.data.PPBodyDetailInfoModel
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.bodyindex.BodyFatItemType
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.abs
import unnamed.AppPreferences
import unnamed.BodyDataFormatter
import unnamed.BodyFatRepository
import unnamed.DateUtils
import unnamed.DensityUtils
import unnamed.DeviceUtils
import unnamed.H5UrlBuilder
import unnamed.HealthPresenter
import com.bumptech.glide.Glide
import unnamed.MeasureReportHelper
import unnamed.RegionDateFormatter
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter

/**
 * The presenter is kept for target-editing callbacks; item data comes through the AppAdapter base
 * and is read here with getItem and count.
 */
class HealthBodyDataAdapter(
    context: Context,
    presenter: HealthPresenter
) :
    AppAdapter<BodyFatItemVo>(context) {

    /**
     * Adapter-wide value that ViewHolder checks for the control-weight, muscle-control and
     * fat-control rows. If it is null or not above 0, those rows show "--" with no unit. It is set
     * from outside, and nothing here rebinds rows when it changes.
     */
    var fat: Double? = 0.0
    /**
     * Nullable copy of the constructor presenter; target-block clicks call showWeightTarget or
     * showBodyFatTarget on it.
     */
    private var mPresenter: HealthPresenter? = presenter

    /**
     * The item's indexType doubles as the view type, so onCreateViewHolder can switch on
     * BodyFatItemType values; a null item maps to 0.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.indexType ?: 0
    }

    /**
     * Only the WEIGHT type gets a dedicated holder, chosen by the app config flag. All other
     * types, including the 0 from a null item, share ViewHolder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AppViewHolder {
        return if (viewType == BodyFatItemType.WEIGHT.type) {
            if (BodyFatIndexConfig.AppConfigInfo().homeBodyWeightHasIndependenceUI && viewType == BodyFatItemType.WEIGHT.type) {
                // 体重条目使用独立UI
                WeightViewHolder()
            } else {
                // 体重条目使用WeightAndBodyFatViewHolder
                WeightAndBodyFatViewHolder()
            }
        } else {
            // 其他条目使用普通ViewHolder
            ViewHolder()
        }
    }

    /**
     * Generic card for one body index: current value and unit, change since the previous reading,
     * icon and an optional trend chart.
     */
    inner class ViewHolder : AppViewHolder(R.layout.adapter_health_body_data_layout) {
        private val mHealthBodyDataItemSLL: ShapeLinearLayout? by lazy { itemView.findViewById(R.id.mHealthBodyDataItemSLL) }
        private val mDataNameDTV: DrawableTextView? by lazy { itemView.findViewById(R.id.mDataNameDTV) }
        private val mWeightValueACTV: AppCompatTextView? by lazy { itemView.findViewById(R.id.mWeightValueACTV) }
        private val mDataUnitACTV: AppCompatTextView? by lazy { itemView.findViewById(R.id.mDataUnitACTV) }
        private val mDataNameIconSIV: ShapeImageView? by lazy { itemView.findViewById(R.id.mDataNameIconSIV) }
        private val mWeightChangeTV: TextView? by lazy { itemView.findViewById(R.id.mWeightChangeTV) }
        val mLineChart: LineChart? by lazy { itemView.findViewById(R.id.mLineChart) }
        /**
         * Bound to R.id.mWeightDataTimeDTV; onBindView in this holder only sets its text color.
         */
        private val mTargetWeightTitleTV: TextView? by lazy { itemView.findViewById(R.id.mWeightDataTimeDTV) }
        private val mTargetWeightValueTV: TextView? by lazy { itemView.findViewById(R.id.mTargetWeightValueTV) }

        override fun onBindView(position: Int) {

            // Chart visibility follows the app config on every bind, because a recycled holder may
            // carry either state.
            if (BodyFatIndexConfig.AppConfigInfo().homeBodyDataHasTrendChart) {
                mLineChart?.visibility = View.VISIBLE
            } else {
                mLineChart?.visibility = View.GONE
            }
            // The cast requires the card's own layout params to be RecyclerView.LayoutParams,
            // meaning the ShapeLinearLayout is the item root; null or another params type throws
            // here.
            val params = mHealthBodyDataItemSLL?.layoutParams as RecyclerView.LayoutParams
            val verticalMargin = DensityUtils.dp2px(context, 6)
            // Top margin is always 6 dp, and bottom margin is set to 6 dp only outside the tail.
            // After the second check, the last two rows keep whatever bottomMargin their params
            // already hold; with 10 rows, positions 8 and 9 skip it.
            if (position == (count - 1)) {
                params.topMargin = verticalMargin
            } else {
                params.topMargin = verticalMargin
                params.bottomMargin = verticalMargin
            }
            if (position == (count - 1) || position == (count - 2)) {
                params.topMargin = verticalMargin
            } else {
                params.topMargin = verticalMargin
                params.bottomMargin = verticalMargin
            }
            // Reassigning the params is what applies the margin changes to the view.
            mHealthBodyDataItemSLL?.layoutParams = params

            // When getItem yields null, none of the text, chart, color or listener updates below
            // run.
            getItem(position)?.let {
                // This one series for the index type feeds both chart calls; the line color comes
                // from BodyFatIndexConfig for the same index type.
                val bodyFatList =
                    BodyFatRepository.instance.getSeries(it.indexType)
                styleBodyChart(bodyFatList)
                drawBodyTrendChart(
                    bodyFatList, BodyFatIndexConfig.getIndexColor(
                        it.indexType
                    )
                )

                mDataNameDTV?.text = AppPreferences.translate(it.indexName)
                // Control rows are gated on the adapter-wide fat value, not their own value. They
                // show "--" whenever fat is null or not positive, even if value holds a number.
                when (it.indexType) {
                    BodyFatItemType.CONTROL_WEIGHT.type,
                    BodyFatItemType.MUSCLE_CONTROL.type,
                    BodyFatItemType.FAT_CONTROL_KG.type -> {
                        val fatVal = fat ?: 0.0
                        if (fatVal > 0)
                        {
                            mWeightValueACTV?.text = "${it.value}"
                            mDataUnitACTV?.text = it.valueUnit
                        } else {
                            mWeightValueACTV?.text = "--"
                            mDataUnitACTV?.text = ""
                        }
                    }

                    else ->  {
                        // Other rows hide only a numeric value at or below zero: "0" or "-1.5"
                        // becomes "--" with an empty unit. A value that CommonUtils.isNumeric
                        // rejects is shown as it is, with its unit.
                        if (it.value != null && CommonUtils.isNumeric(it.value!!) && it.value!!.toFloat() <= 0f) {
                            mWeightValueACTV?.text = "--"
                            mDataUnitACTV?.text = ""
                        } else {
                            mWeightValueACTV?.text = "${it.value}"
                            mDataUnitACTV?.text = it.valueUnit
                        }
                    }
                }

                // last2List is read as [current, previous]. With fewer than two entries, the
                // change label is made INVISIBLE, so its layout space is kept.
                val last2List = it.last2List
                if ((last2List?.size ?: 0) >= 2) {
                    val currentValue = last2List!![0]
                    val secondLast = last2List[1]
                    // A zero in either slot also hides the label; the secondLast check keeps the
                    // division below from dividing by zero.
                    if (secondLast != 0.0 && currentValue != 0.0) {
                        mWeightChangeTV?.visibility = View.VISIBLE
                        // Relative change in percent, taken as an absolute value and rounded to
                        // one decimal with Locale.US so the separator is a dot: current 61.0 and
                        // previous 60.0 give 1.666… and "1.7".
                        val percentage = String.format(
                            Locale.US, "%.1f", abs((currentValue - secondLast) / secondLast * 100)
                        )
                        // Only a strict rise gets the up arrow and WARNING color. A fall, or an
                        // equal pair such as 60.0 and 60.0, takes the else branch and shows
                        // "↓0.0%" in the CORRECT color.
                        if ((currentValue - secondLast) > 0) {
                            mWeightChangeTV?.text = "↑$percentage%"
                            mWeightChangeTV?.setTextColor(Color.parseColor(ColorSchemeE.WARNING_100.color))
                        } else {
                            mWeightChangeTV?.setTextColor(Color.parseColor(ColorSchemeE.CORRECT_100.color))
                            mWeightChangeTV?.text = "↓$percentage%"
                        }
                    } else {
                        mWeightChangeTV?.visibility = View.INVISIBLE
                    }
                } else {
                    mWeightChangeTV?.visibility = View.INVISIBLE
                }

                // Glide shows the local indexIconId resource as a placeholder while indexIconUrl
                // loads into the icon view.
                mDataNameIconSIV?.let { icon ->
                    Glide.with(context).load(it.indexIconUrl).placeholder(it.indexIconId)
                        .into(icon)
                }
                // Builder calls change the card background only once intoBackground runs; fill and
                // stroke are re-applied on each bind.
                mHealthBodyDataItemSLL?.let { layout ->
                    layout.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
                    layout.getShapeDrawableBuilder().setStrokeColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
                    layout.getShapeDrawableBuilder().intoBackground()
                }

                mDataNameDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                mWeightValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                mDataUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

                mTargetWeightTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                mTargetWeightValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))

                // A tap on the chart is routed to onClick with the whole item view, so it acts
                // like a tap on the card.
                mLineChart?.setOnClickListener { onClick(itemView) }
            }
        }
    }

    /**
     * For the WEIGHT type, this card adds a weight target, the measurement time and a four-entry
     * menu. For other types it shows a body-fat target instead and hides the menu.
     */
    inner class WeightAndBodyFatViewHolder :
        AppViewHolder(R.layout.adapter_health_body_weight_and_fat_data_layout) {
        private val mDataNameDTV: DrawableTextView? by lazy { itemView.findViewById(R.id.mDataNameDTV) }
        private val mWeightValueACTV: AppCompatTextView? by lazy { itemView.findViewById(R.id.mWeightValueACTV) }
        private val mDataUnitACTV: AppCompatTextView? by lazy { itemView.findViewById(R.id.mDataUnitACTV) }
        private val mWeightDataTimeDTV: DrawableTextView? by lazy { itemView.findViewById(R.id.mWeightDataTimeDTV) }
        private val mDataNameIconSIV: ShapeImageView? by lazy { itemView.findViewById(R.id.mDataNameIconSIV) }
        private val mWeightChangeTV: TextView? by lazy { itemView.findViewById(R.id.mWeightChangeTV) }
        private val mWeightMenuList: LinearLayout? by lazy { itemView.findViewById(R.id.mWeightMenuList) }
        private val mMenuAllRecordTv: SettingBar? by lazy { itemView.findViewById(R.id.mMenuAllRecordTv) }
        private val mMenuMeasureResultTv: SettingBar? by lazy { itemView.findViewById(R.id.mMenuMeasureResultTv) }
        private val mMenuDataDetailTv: SettingBar? by lazy { itemView.findViewById(R.id.mMenuDataDetailTv) }
        private val mMenuMeasureReportTv: SettingBar? by lazy { itemView.findViewById(R.id.mMenuMeasureReportTv) }
        val mLineChart: LineChart? by lazy { itemView.findViewById(R.id.mLineChart) }
        private val mLineView: View? by lazy { itemView.findViewById(R.id.mLineView) }

        private val mTargetWeightLL: LinearLayout? by lazy { itemView.findViewById(R.id.mTargetWeightLL) }
        /**
         * Same view id as mWeightDataTimeDTV, so text written through this field lands in the time
         * view; onBindView fills it with the measurement time.
         */
        private val mTargetWeightTitleTV: TextView? by lazy { itemView.findViewById(R.id.mWeightDataTimeDTV) }
        private val mTargetWeightValueTV: TextView? by lazy { itemView.findViewById(R.id.mTargetWeightValueTV) }

        private val mClickIconIV: ImageView? by lazy { itemView.findViewById(R.id.mClickIconIV) }

        override fun onBindView(position: Int) {

            if (BodyFatIndexConfig.AppConfigInfo().homeBodyDataHasTrendChart) {
                mLineChart?.visibility = View.VISIBLE
            } else {
                mLineChart?.visibility = View.GONE
            }

            // Menu labels are resolved through AppPreferences.translate on every bind, so a
            // language change shows on the next bind.
            mMenuAllRecordTv?.setLeftText(AppPreferences.translate("QUAN_BU_JI_LU"))  // "全部记录"
            mMenuMeasureResultTv?.setLeftText(AppPreferences.translate("CE_LIANG_JIE_GUO"))
            mMenuDataDetailTv?.setLeftText(AppPreferences.translate("SHU_JU_XIANG_QING"))  // "数据详情"
            mMenuMeasureReportTv?.setLeftText(AppPreferences.translate("CE_LIANG_BAO_GAO"))  // "测量报告"
            getItem(position)?.let {
                val bodyFatList = BodyFatRepository.instance.getSeries(it.indexType)

                styleWeightAndBodyFatChart(bodyFatList)
                // Weight branch: the menu, divider and time view are shown, and the click icon is
                // hidden.
                if (it.indexType == BodyFatItemType.WEIGHT.type) {
                    mWeightMenuList?.visibility = View.VISIBLE
                    mLineView?.visibility = View.VISIBLE
                    mWeightDataTimeDTV?.visibility = View.VISIBLE
                    mClickIconIV?.visibility = View.GONE
                    //目标体重
                    val userInfo = UserInfoRepository.instance.findByUid(AppPreferences.uid)
                    // With no user record or no target, 0.0 is used both for the label and as the
                    // chart limit.
                    val targetWeight = userInfo?.targetWeight ?: 0.0
                    val isInfantOrPet = UserInfoRepository.instance.isInfantOrPet(userInfo)
                    // For infant or pet profiles the target block is made INVISIBLE, so its space
                    // stays; the chart still receives targetWeight.
                    if (isInfantOrPet) {
                        mTargetWeightLL?.visibility = View.INVISIBLE
                    } else {
                        mTargetWeightLL?.visibility = View.VISIBLE
                        val targetWeightFormated =
                            WeightUnitFormatter.formatWeight(targetWeight)
                        // A timeStamp of 0 or below leaves the text empty; otherwise the region
                        // formatter formats the time using the stored country code.
                        mTargetWeightTitleTV?.text = if (it.timeStamp > 0) {
                            RegionDateFormatter.formatDateTimeForRegion(
                                it.timeStamp, AppPreferences
                                    .countryCode
                            )
                        } else {
                            ""
                        }
                        // The unit comes from AppPreferences.weightUnitString, not from the item's
                        // own valueUnit.
                        mTargetWeightValueTV?.text =
                            targetWeightFormated + AppPreferences.weightUnitString
                    }

                    drawWeightTrendChartWithLimit(
                        bodyFatList, targetWeight, BodyFatIndexConfig.getIndexColor(it.indexType), it.indexType
                    )
                    // Same change-label logic as ViewHolder: [current, previous], hidden when
                    // either is zero or there are fewer than two entries. For example, 58.0 after
                    // 60.0 gives "↓3.3%".
                    val last2List = it.last2List
                    if ((last2List?.size ?: 0) >= 2) {
                        val currentValue = last2List!![0]
                        val secondLast = last2List[1]
                        if (secondLast != 0.0 && currentValue != 0.0) {
                            mWeightChangeTV?.visibility = View.VISIBLE
                            val percentage = String.format(
                                Locale.US, "%.1f", abs((currentValue - secondLast) / secondLast * 100)
                            )
                            if ((currentValue - secondLast) > 0) {
                                mWeightChangeTV?.text = "↑$percentage%"
                                mWeightChangeTV?.setTextColor(Color.parseColor(ColorSchemeE.WARNING_100.color))
                            } else {
                                mWeightChangeTV?.setTextColor(Color.parseColor(ColorSchemeE.CORRECT_100.color))
                                mWeightChangeTV?.text = "↓$percentage%"
                            }
                        } else {
                            mWeightChangeTV?.visibility = View.INVISIBLE
                        }
                    } else {
                        mWeightChangeTV?.visibility = View.INVISIBLE
                    }

                    // Each listener is reattached on every bind, replacing the one a recycled
                    // holder carried.
                    mMenuAllRecordTv?.setOnClickListener {
                        // The shared static address on HistoryBodyDataActivity is cleared before
                        // every launch from here.
                        HistoryBodyDataActivity.address = ""
                        val historyBodyDataIntent = Intent(context, HistoryBodyDataActivity::class.java,)
                        context.startActivity(historyBodyDataIntent)
                    }
                    mMenuMeasureResultTv?.setOnClickListener {
                        // A null uid becomes "" for the lookup. If there is no latest record, the
                        // trend screen opens with 0 instead of the result screen.
                        val uid: String = AppPreferences.uid ?: ""
                        val latestData = BodyFatRepository.instance.getLatestByUid(uid)
                        if (latestData != null){
                            MeasureBodyFatResultActivity.launch(context,latestData)
                        }else{
                            TrendChartMeasureDataActivity.start(context, 0)
                        }
                    }
                    // The detail flow needs both the item's bodyFat and a latest record for the
                    // current uid; otherwise it falls back to the trend screen. It builds the H5
                    // payload, stores it in the static WebBrowserActivity field, strips hidden
                    // items and sets the focused key, then launches the browser with that field.
                    mMenuDataDetailTv?.setOnClickListener { _ ->
                        val data = it.bodyFat
                        if (data != null) {
                            val uid = AppPreferences.uid
                            val latestData =
                                BodyFatRepository.instance.getLatestByUid(uid)

                            if (latestData != null) {
                                val isInfantOrPet = UserInfoRepository.instance.isInfantOrPetByUid(latestData.uid)
                                // The payload is built from the latest stored record, not from the
                                // item being bound; only the bodyParamKey set below comes from the
                                // item.
                                val rq = BodyFatHelper.buildPeopleGeneral(latestData)
                                val pPBodyH5DataDetailsJsonVo = BodyDataFormatter.formatBodyData(rq, latestData.accuracyType,isInfantOrPet)
                                // Filtering and key assignment work on the value read back from
                                // this static field, and startBodyDataBrowser receives that field.
                                // They must therefore run between this store and the launch.
                                WebBrowserActivity.mPPBodyH5DataDetailsJsonVo = pPBodyH5DataDetailsJsonVo
                                val storedJsonVo = WebBrowserActivity.mPPBodyH5DataDetailsJsonVo

                                // 过滤 lefuBodyData 中的隐藏项
                                if (storedJsonVo != null && !storedJsonVo.lefuBodyData.isEmpty()) {
                                    // Names hidden for this record's deviceSettingCode are removed
                                    // from lefuBodyData by matching bodyParamKey; an empty hidden
                                    // list skips the pass.
                                    val hiddenDataNames = DeviceUtils.getHiddenItemNames(latestData.deviceSettingCode)
                                    if (!hiddenDataNames.isEmpty()) {
                                        storedJsonVo.lefuBodyData.removeIf { model: PPBodyDetailInfoModel ->
                                            hiddenDataNames.contains(model.bodyParamKey)
                                        }
                                    }
                                }
                                val detailJsonVo = WebBrowserActivity.mPPBodyH5DataDetailsJsonVo
                                // Sets the entry the detail page starts on; a null bodyFat or
                                // bodyParamKey falls back to "ppWeightKg".
                                detailJsonVo?.currentBodyParamKey =
                                    it.bodyFat?.bodyParamKey ?: "ppWeightKg"
                                WebBrowserActivity.Companion.startBodyDataBrowser(
                                    context,
                                    H5UrlBuilder.getBodyDataDetailUrl(),
                                    WebBrowserActivity.mPPBodyH5DataDetailsJsonVo
                                )
                            } else {
                                TrendChartMeasureDataActivity.start(context, 0)
                            }

                        }else{
                            TrendChartMeasureDataActivity.start(context, 0)
                        }
                    }
                    // The report opens only for a latest record with fat above 0. Otherwise,
                    // including when there is no record at all, the history list opens.
                    mMenuMeasureReportTv?.setOnClickListener {
                        val uid: String = AppPreferences.uid ?: ""
                        val model = BodyFatRepository.instance.getLatestByUid(uid)
                        if (model != null && model.fat > 0) {
                            MeasureReportHelper.openReportWithConfig(context, model)
                        } else {
                            HistoryBodyDataActivity.address = ""
                            val historyBodyDataIntent =
                                Intent(context, HistoryBodyDataActivity::class.java)
                            context.startActivity(historyBodyDataIntent)
                        }
                    }
                } else {
                    // Non-weight branch: the menu, divider and time view are gone, and the click
                    // icon is shown.
                    mWeightMenuList?.visibility = View.GONE
                    mLineView?.visibility = View.GONE
                    mWeightDataTimeDTV?.visibility = View.GONE
                    mClickIconIV?.visibility = View.VISIBLE

                    //体脂率目标
                    val userInfo = UserInfoRepository.instance.findByUid(AppPreferences.uid)
                    // A missing user or target body fat defaults to 20.0, shown as "20.0%" and
                    // used as the chart limit.
                    val target =  userInfo?.targetBodyFat ?: 20.0
                    val isInfantOrPet = UserInfoRepository.instance.isInfantOrPet(userInfo)
                    // Unlike the weight branch, infant or pet profiles get GONE here, which
                    // collapses the block.
                    if (isInfantOrPet){
                        mTargetWeightLL?.visibility = View.GONE
                    }else{
                        mTargetWeightLL?.visibility = View.VISIBLE
                        // The time here uses DateUtils.formatDateMinute rather than the region
                        // formatter used for weight.
                        mTargetWeightTitleTV?.text = if (it.timeStamp > 0) {
                            DateUtils.formatDateMinute(it.timeStamp)
                        } else "" //更新时间
                        mTargetWeightValueTV?.text = "$target%"
                    }

                    drawWeightTrendChartWithLimit(
                        bodyFatList,target,BodyFatIndexConfig.getIndexColor(it.indexType)
                        ,it.indexType
                    )

                }
                mDataNameDTV?.text = AppPreferences.translate(it.indexName)
                // Numeric values at or below zero show "--" with no unit; all other values,
                // numeric or not, show with valueUnit.
                if (it.value != null && CommonUtils.isNumeric(it.value!!) && it.value!!.toFloat() <= 0f) {
                    mWeightValueACTV?.text = "--"
                    mDataUnitACTV?.text = ""
                } else {
                    mDataUnitACTV?.text = it.valueUnit
                    mWeightValueACTV?.text = "${it.value}"
                }

                mDataNameIconSIV?.let { icon ->
                    Glide.with(context).load(it.indexIconUrl).placeholder(it.indexIconId)
                        .into(icon)
                }

                (itemView as? ShapeLinearLayout)?.let { layout ->
                    layout.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
                    // Card and menu styling apply only when those views are ShapeLinearLayout
                    // instances, and the builder's fill takes effect on intoBackground.
                    layout.getShapeDrawableBuilder().intoBackground()
                }
                (mWeightMenuList as? ShapeLinearLayout)?.let { layout ->
                    layout.getShapeDrawableBuilder().setSolidColor(Color.TRANSPARENT)
                    layout.getShapeDrawableBuilder().intoBackground()
                }

                // Menu rows are set transparent so the card fill shows through them.
                mMenuAllRecordTv?.setBackgroundColor(Color.TRANSPARENT)
                mMenuMeasureResultTv?.setBackgroundColor(Color.TRANSPARENT)
                mMenuDataDetailTv?.setBackgroundColor(Color.TRANSPARENT)
                mMenuMeasureReportTv?.setBackgroundColor(Color.TRANSPARENT)

                mDataNameDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                mWeightDataTimeDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

                mWeightValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                mDataUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                mTargetWeightTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                mTargetWeightValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))

                mLineChart?.setOnClickListener { onClick(itemView) }
                // Based on the bound item's indexType, the target block opens the weight-target or
                // the body-fat-target flow on the presenter.
                mTargetWeightLL?.setOnClickListener { _ ->
                    if (it.indexType == BodyFatItemType.WEIGHT.type){
                        mPresenter?.showWeightTarget()
                    }else{
                        mPresenter?.showBodyFatTarget()
                    }
                }
            }
        }
    }

    /**
     * Weight-only card for the independent UI: current weight, target weight and the gap between
     * them, with no chart or menu.
     */
    inner class WeightViewHolder : AppViewHolder(R.layout.adapter_health_body_data_weight_layout) {
        private val mDataNameDTV: DrawableTextView? by lazy { itemView.findViewById(R.id.mDataNameDTV) }
        private val mWeightValueACTV: AppCompatTextView? by lazy { itemView.findViewById(R.id.mWeightValueACTV) }
        private val mDataUnitACTV: AppCompatTextView? by lazy { itemView.findViewById(R.id.mDataUnitACTV) }
        private val mTargetWeightValueACTV: AppCompatTextView? by lazy { itemView.findViewById(R.id.mTargetWeightValueACTV) }
        private val mTargetDataUnitACTV: AppCompatTextView? by lazy { itemView.findViewById(R.id.mTargetDataUnitACTV) }
        private val mDataNameIconSIV: ShapeImageView? by lazy { itemView.findViewById(R.id.mDataNameIconSIV) }
        private val mCurrentWeightTipsTV: TextView? by lazy { itemView.findViewById(R.id.mCurrentWeightTipsTV) }
        private val mDifferenceWeightTV: TextView? by lazy { itemView.findViewById(R.id.mDifferenceWeightTV) }
        private val mTargetWeightTipsTV: TextView? by lazy { itemView.findViewById(R.id.mTargetWeightTipsTV) }
        private val mDifferenceWeightLL: LinearLayout? by lazy { itemView.findViewById(R.id.mDifferenceWeightLL) }
        private val mTargetWeightValueCL: ConstraintLayout? by lazy { itemView.findViewById(R.id.mTargetWeightValueCL) }


        /**
         * Toggles the target tip, the difference row and the target value together as one unit.
         */
        private fun showMainUserWeightTarget(show:Boolean){
            if (show){
                mTargetWeightTipsTV?.visibility = View.VISIBLE
                mDifferenceWeightLL?.visibility = View.VISIBLE
                mTargetWeightValueCL?.visibility = View.VISIBLE
            }else{
                mTargetWeightTipsTV?.visibility = View.GONE
                mDifferenceWeightLL?.visibility = View.GONE
                mTargetWeightValueCL?.visibility = View.GONE
            }
        }

        /**
         * Target labels and values are filled from the current uid's user record before the item
         * is read, so they update even when getItem yields null.
         */
        override fun onBindView(position: Int) {
            mCurrentWeightTipsTV?.text =  AppPreferences.translate("DANG_QIAN_TI_ZHONG")
            mTargetWeightTipsTV?.text = AppPreferences.translate("MU_BIAO_TI_ZHONG")
            val userInfo = UserInfoRepository.instance.findByUid(AppPreferences.uid)
            val isInfantOrPet = UserInfoRepository.instance.isInfantOrPet(userInfo)
            // Infant or pet profiles collapse the target section with GONE.
            if (isInfantOrPet) {
                showMainUserWeightTarget(false)
            }else{
                showMainUserWeightTarget(true)
            }
            // No user or no target gives 0.0, which is formatted and shown as the target.
            val targetWeight = userInfo?.targetWeight ?: 0.0
            val targetWeightFormated = WeightUnitFormatter.formatWeight(targetWeight)
            mTargetWeightValueACTV?.text = targetWeightFormated
            mTargetDataUnitACTV?.text = AppPreferences.weightUnitString

            getItem(position)?.let {
                mDataNameDTV?.text = AppPreferences.translate(it.indexName)
                // A numeric value at or below zero shows "--" for both the weight and the gap,
                // keeping the translated prefix and the unit.
                if (it.value != null && CommonUtils.isNumeric(it.value!!) && it.value!!.toFloat() <= 0f) {
                    mWeightValueACTV?.text = "--"
                    mDifferenceWeightTV?.text = AppPreferences.translate("HAI_CHA")+"-- "+AppPreferences.weightUnitString
                } else {
                    mWeightValueACTV?.text = "${it.value}"


                    // The gap uses bodyFat.currentValue, not the displayed value string; a null or
                    // non-positive currentValue shows "--".
                    val currentVal = it.bodyFat?.currentValue
                    if (currentVal != null && currentVal > 0F){
                        // Building BigDecimal from the decimal strings keeps binary float noise
                        // out of the subtraction. The absolute gap is truncated to two places:
                        // target 60.0 and current 62.347 give 2.347, then 2.34.
                        val differenceVal = BigDecimal(targetWeight.toString()).subtract(BigDecimal(currentVal.toString()))
                            .abs()
                            .setScale(2, RoundingMode.DOWN ).toDouble()
                        val differenceValFormated = WeightUnitFormatter.formatWeight(differenceVal)
                        mDifferenceWeightTV?.text = AppPreferences.translate("HAI_CHA")+differenceValFormated + AppPreferences.weightUnitString
                    }else{
                        mDifferenceWeightTV?.text = AppPreferences.translate("HAI_CHA")+"-- " + AppPreferences.weightUnitString
                    }
                }

                // The unit is set after the branch, so, unlike in the other holders, it stays
                // visible next to "--".
                mDataUnitACTV?.text = it.valueUnit
                mDataNameIconSIV?.let { icon ->
                    Glide.with(context).load(it.indexIconUrl).placeholder(it.indexIconId)
                        .into(icon)
                }

            }

            // Only the target tip label is wired to open the weight-target flow.
            mTargetWeightTipsTV?.setOnClickListener {
                mPresenter?.showWeightTarget()
            }

            (itemView as? ShapeLinearLayout)?.let { layout ->
                layout.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                // This card uses the CARD_100 fill rather than the CARD_TRANSPARENT_6 fill of the
                // other two holders.
                layout.getShapeDrawableBuilder().setStrokeColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
                layout.getShapeDrawableBuilder().intoBackground()
            }

            mDataNameDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mWeightValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mDataUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mCurrentWeightTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

            mTargetWeightValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mTargetDataUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mTargetWeightTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

            mDifferenceWeightTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        }
    }
}
