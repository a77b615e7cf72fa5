/*
 * Shows one user's body-measurement page: the current and previous weight, a body-composition
 * figure, a list of weight indicators, a two-column grid of other indicators, and entry cards for
 * sharing, baby, pet and guest measuring. Data arrives through presenter callbacks.
 * getLastBodyFatSuccess asks for the last two records, which fill the weight header, and for the
 * indicator build. buildBodyFatDataSuccess moves the weight items into their own list and caches
 * the rest. applyBodyDataIndexSequence then filters and orders the cache into the grid. onResume
 * reloads data and re-applies the module and indicator order, but only when the joined sequence
 * keys have changed.
 */
package com.dornenex.oem.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.health.ui.HistoryBodyDataPKActivity
import com.dornenex.health.ui.MeasureBodyFatResultActivity
import com.dornenex.health.ui.ShareHealthBodyDataActivity
import com.dornenex.health.ui.TrendChartMeasureDataActivity
import com.dornenex.health.widget.BodyCompositionView
import com.dornenex.layout.widget.shape.layout.ShapeConstraintLayout
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.layout.ShapeRecyclerView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuAndAddUserDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.oem.R
import com.dornenex.oem.adapter.HealthBodyDataAdapter
import com.dornenex.oem.ui.BodyDataIndexSequenceActivity
import com.dornenex.oem.ui.BodyModelSequenceActivity
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.guestmode.GuestModeDescribeActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.UserInfo
import unnamed.ActivityJumps
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.BodyDataFormatter
import unnamed.BodyDataPresenter
import unnamed.BodyFatRepository
import unnamed.DateUtils
import unnamed.DeviceManager
import unnamed.DeviceUtils
import unnamed.FoodScaleReportView
import unnamed.H5UrlBuilder
import unnamed.ToastUtils
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter
import unnamed.dispatchScaleEvent
import unnamed.showTargetBodyFatDialog
import unnamed.showTargetWeightDialog

/**
 *  @desc : 身体数据页面
 */
class HealthBodyDataFragment : BaseFragmentTitleBarWithPresenter<BodyDataPresenter, FoodScaleReportView>(),
     FoodScaleReportView,
    BaseAdapter.OnItemClickListener {

    /**
     * Holds the items whose indexName starts with "Weight"; initView gives it a vertical
     * LinearLayoutManager and mWeightDataAdapter.
     */
    private val mWeightDataSRV by lazy {
        findViewById<ShapeRecyclerView>(R.id.mWeightDataSRV)
    }
    /**
     * Holds the non-weight indicators in a two-column grid backed by mHealthBodyDataAdapter, in
     * the order set by applyBodyDataIndexSequence.
     */
    private val mHealthBodyDataSRV by lazy {
        findViewById<ShapeRecyclerView>(R.id.mHealthBodyDataSRV)
    }
    /**
     * Gets the latest BodyFat in buildBodyFatDataSuccess; a click on a body part opens that part's
     * detail page through openBodyPartH5.
     */
    private val bodyCompositionView by lazy {
        findViewById<BodyCompositionView>(R.id.bodyCompositionView)
    }
    private val mBodyFatNameDTV by lazy {
        findViewById<TextView>(R.id.mBodyFatNameDTV)
    }
    /**
     * A click here starts HistoryBodyDataPKActivity (see onClick).
     */
    private val mStartPkDTV by lazy {
        findViewById<TextView>(R.id.mStartPkDTV)
    }
    /**
     * getLastTwoBodyFatDataSuccess writes the formatted newest weight here, or "--" when there are
     * no records.
     */
    private val mCurrentWeightValueTV by lazy {
        findViewById<TextView>(R.id.mCurrentWeightValueTV)
    }
    /**
     * Its text is reset to AppPreferences.weightUnitString on every onResume; its visibility
     * follows the record count in getLastTwoBodyFatDataSuccess.
     */
    private val mCurrentWeightUnitTV by lazy {
        findViewById<TextView>(R.id.mCurrentWeightUnitTV)
    }
    /**
     * Shows the second-newest weight, or "--" when fewer than two records came back.
     */
    private val mLastTimeWeightValueTV by lazy {
        findViewById<TextView>(R.id.mLastTimeWeightValueTV)
    }
    private val mLastTimeWeightUnitTV by lazy {
        findViewById<TextView>(R.id.mLastTimeWeightUnitTV)
    }
    private val mCurrentWeightTipsTV by lazy {
        findViewById<TextView>(R.id.mCurrentWeightTipsTV)
    }
    private val mLastWeightTipsTV by lazy {
        findViewById<TextView>(R.id.mLastWeightTipsTV)
    }
    private val llHealthTool by lazy {
        findViewById<ShapeLinearLayout>(R.id.ll_health_tool)
    }

    /**
     * The share card; a click here starts ShareHealthBodyDataActivity.
     */
    private val mShareHealthDataRootSCL by lazy {
        findViewById<LinearLayout>(R.id.mShareHealthDataRootSCL)
    }

    private val mShareHealthNameTV by lazy {
        findViewById<TextView>(R.id.mShareHealthNameTV)
    }

    private val mGoShareDataDTV by lazy {
        findViewById<DrawableTextView>(R.id.mGoShareDataDTV)
    }

    private val mShareDataTitle2 by lazy {
        findViewById<TextView>(R.id.mShareDataTitle2)
    }

    private val mShareDataDetailsTV by lazy {
        findViewById<TextView>(R.id.mShareDataDetailsTV)
    }
    private val mBaoYingRuKouTitleTV by lazy {
        findViewById<TextView>(R.id.mBaoYingRuKouTitleTV)
    }

    private val mBaoYingRuKouTips1TV by lazy {
        findViewById<TextView>(R.id.mBaoYingRuKouTips1TV)
    }

    private val mBaoYingRuKouTips2TV by lazy {
        findViewById<TextView>(R.id.mBaoYingRuKouTips2TV)
    }

    private val mBaoPetRuKouTitleTV by lazy {
        findViewById<TextView>(R.id.mBaoPetRuKouTitleTV)
    }

    private val mBaoPetRuKouTips1TV by lazy {
        findViewById<TextView>(R.id.mBaoPetRuKouTips1TV)
    }

    private val mBaoPetRuKouTips2TV by lazy {
        findViewById<TextView>(R.id.mBaoPetRuKouTips2TV)
    }

    /**
     * A click on this card dispatches scale event 3 directly when the current uid is an infant;
     * otherwise it opens the user picker through handleBabyMeasure(2).
     */
    private val mWeighingBabyLL by lazy {
        findViewById<LinearLayout>(R.id.mWeighingBabyLL)
    }

    /**
     * Works like the baby card, but uses isPetByUid, event 4 and handleBabyMeasure(4).
     */
    private val mWeighingPetLL by lazy {
        findViewById<LinearLayout>(R.id.mWeighingPetLL)
    }

    private val mYouKeRuKouTitleTV by lazy {
        findViewById<TextView>(R.id.mYouKeRuKouTitleTV)
    }
    private val mBaoYoRuKouTips1TV by lazy {
        findViewById<TextView>(R.id.mBaoYoRuKouTips1TV)
    }

    /**
     * A click here starts GuestModeDescribeActivity.
     */
    private val mYouKeLL by lazy {
        findViewById<LinearLayout>(R.id.mYouKeLL)
    }

    /**
     * A click here opens BodyModelSequenceActivity, where the module order read by
     * applyModuleSequence is set; applyColorScheme styles its background.
     */
    private val mCsModuleSequence by lazy {
        findViewById<ShapeConstraintLayout>(R.id.cs_module_sequence)
    }

    private val mTvModuleSequence by lazy {
        findViewById<ShapeButton>(R.id.tv_module_sequence)
    }
    private val mTvHealthTool by lazy {
        findViewById<TextView>(R.id.tv_health_tool)
    }
    private val mTvBody by lazy {
        findViewById<TextView>(R.id.tv_body)
    }
    
    /**
     * Opens BodyDataIndexSequenceActivity, which sets the indicator order that
     * applyBodyDataIndexSequence reads back through addedTypes().
     */
    private val ivUpdateSort by lazy {
        findViewById<ImageView>(R.id.iv_update_sort)
    }

    // 当前按指标顺序展示的数据列表
    private val curBodyFatItemVoList: MutableList<BodyFatItemVo> = mutableListOf()

    // 最近一次构建的指标数据列表（来自 buildBodyFatDataSuccess）
    private val latestBodyFatItemVoList: MutableList<BodyFatItemVo> = mutableListOf()

    /**
     * Adapter for the indicator grid; buildBodyFatDataSuccess sets its fat value, and onItemClick
     * reads items from it by position.
     */
    var mHealthBodyDataAdapter: HealthBodyDataAdapter? = null
    private var mWeightDataAdapter: HealthBodyDataAdapter? = null

    /**
     * The presenter gets this fragment as its view, so each load call on it answers through the
     * overridden FoodScaleReportView callbacks below.
     */
    override fun getCreatePresenter(): () -> BodyDataPresenter = {
            BodyDataPresenter(this)
        }

    /**
     * Always asks for the last two records first, so the weight header refreshes even when bodyFat
     * is null. A non-null record is then built into indicator items, which come back in
     * buildBodyFatDataSuccess; for null the presenter builds the empty state instead.
     */
    override fun getLastBodyFatSuccess(bodyFat: BodyFat?) {
        presenter.loadLastTwoBodyFat()
        if (bodyFat != null) {
            LogUtils.logWithAppTag(
                "HealthBodyDataFragment getLastBodyFatSuccess：${bodyFat.weightKg}kg deviceSettingCode:${bodyFat.deviceSettingCode}",
            )
            presenter.loadBodyFatDetail(bodyFat)
        } else {
            presenter.loadEmptyBodyFat()
        }
    }

    /**
     * The incoming list is changed in place: the weight entries are taken out of it before the
     * rest is cached. So the caller's list no longer holds them after this returns.
     */
    override fun buildBodyFatDataSuccess(listData: List<BodyFatItemVo>, lastBodyFatByUid: BodyFat) {
        listData as MutableList<BodyFatItemVo>
        updateCurBodyComposition(listData, lastBodyFatByUid)

        // On an empty list, both adapters and the cache keep their previous contents, so the old
        // data stays on screen.
        if (listData.isNotEmpty()) {
            // 取出所有以 "Weight" 开头的 indexName 列表
            val weightDataList: MutableList<BodyFatItemVo> = mutableListOf()
            // An explicit iterator is used because iterator.remove() is the way to drop elements
            // during iteration; removing inside a for-each loop would throw
            // ConcurrentModificationException. For example, indexNames [WeightKg, Fat, Bmi] leave
            // weightDataList = [WeightKg] and listData = [Fat, Bmi].
            val iterator = listData.iterator()
            while (iterator.hasNext()) {
                val bodyFat: BodyFatItemVo = iterator.next()
                // startsWith is case-sensitive here, so only names beginning with exactly "Weight"
                // go to the weight list.
                if (bodyFat.indexName.startsWith("Weight")) {
                    weightDataList.add(bodyFat)
                    iterator.remove()
                }

                LogUtils.logWithAppTag("指标名称：${bodyFat.indexName}")
            }

            // Replaces the weight list wholesale with this build's weight items.
            mWeightDataAdapter?.setData(weightDataList)

            for (bodyFat in listData) {
                // Appends to each remaining item its last two values and its series from the
                // repository, looked up by indexType, so the grid adapter has them when it binds.
                bodyFat?.last2List?.addAll(BodyFatRepository.getInstance().getLastTwoByIndexType(indexType = bodyFat.indexType))
                bodyFat?.last7DayList?.addAll(BodyFatRepository.getInstance().getSeries(bodyFat.indexType))
            }
            // 缓存最近一次的指标数据列表（已去除体重项）
            latestBodyFatItemVoList.clear()
            // The cache holds only the non-weight items. applyBodyDataIndexSequence reads it now,
            // and onResume reads it later when the indicator order changes.
            latestBodyFatItemVoList.addAll(listData)

            // Hands the adapter the fat value from the same record the items were built from.
            mHealthBodyDataAdapter?.fat = lastBodyFatByUid.fat

            // The grid is filled through the sequence filter rather than with listData directly,
            // so it shows only the chosen indicators in the chosen order.
            applyBodyDataIndexSequence()
        }
    }

    private fun updateCurBodyComposition(listData: List<BodyFatItemVo>, bodyFat: BodyFat) {
        // Only the BodyFat record reaches the composition view.
        bodyCompositionView?.setBodyFat(bodyFat)
    }

    // 上一次应用指标序列的顺序，用于检测指标顺序是否发生变化
    private var mLastIndexSequence: String? = null

    // 按指标序列更新 adapter 的数据列表
    private fun applyBodyDataIndexSequence() {
        // Builds the shown list by walking addedTypes in order and taking the first cached item
        // with that indexType. Types with no cached item are skipped, and cached items whose type
        // is not listed are hidden. For example, addedTypes [3, 1] with cached types 1, 2, 3 shows
        // type 3 and then type 1.
        val addedTypes = BodyDataIndexSequenceActivity.addedTypes()
        // Stores the joined order so that onResume can tell whether the user changed it since the
        // last apply.
        mLastIndexSequence = addedTypes.joinToString(",")
        curBodyFatItemVoList.clear()
        for (type in addedTypes) {
            latestBodyFatItemVoList.find { it?.indexType == type }?.let { curBodyFatItemVoList.add(it) }
        }
        // Passes a copy, so the adapter never holds the list that the next call clears.
        mHealthBodyDataAdapter?.setData(curBodyFatItemVoList.toMutableList())
    }

    // 各模块的容器视图
    private val mLlModuleWeight by lazy { findViewById<LinearLayout>(R.id.ll_module_weight) }
    /**
     * Containers for the four modules; applyModuleSequence detaches them and re-adds them to
     * mModuleContainer in the enabled order.
     */
    private val mLlModuleBodyComposition by lazy { findViewById<LinearLayout>(R.id.ll_module_body_composition) }
    private val mLlModuleBodyData by lazy { findViewById<LinearLayout>(R.id.ll_module_body_data) }
    private val mLlModuleHealthTool by lazy { findViewById<LinearLayout>(R.id.ll_module_health_tool) }
    private val mModuleContainer by lazy { findViewById<LinearLayout>(R.id.ll_module_container) }

    /**
     * Starts empty, so the first apply runs unless getEnabledModuleKeys() joins to "" (an empty
     * list). In that case it returns early and the layout's own order stays.
     */
    private var mLastModuleSequence: String = ""   // 顺序变化检测

    /**
     * 根据模块顺序 + 可见性设置，动态控制容器顺序和各模块的显示/隐藏。
     */
    private fun applyModuleSequence() {
        // Does nothing when the container view is not found.
        val container = mModuleContainer ?: return
        // The keys must match the strings returned by getEnabledModuleKeys; an enabled key that is
        // not in this map is ignored.
        val moduleViews = linkedMapOf(
            "TI_ZHONG" to mLlModuleWeight,
            "Body_Composition" to mLlModuleBodyComposition,
            "SHEN_TI_SHU_JU" to mLlModuleBodyData,
            "JIAN_KANG_GONG_JU" to mLlModuleHealthTool
        )
        val enabledKeys = BodyModelSequenceActivity.getEnabledModuleKeys()
        val sequenceKey = enabledKeys.joinToString(",")
        // Skips the detach and re-add when the order is unchanged; onResume calls this on every
        // resume.
        if (sequenceKey == mLastModuleSequence) return
        mLastModuleSequence = sequenceKey

        // Detaches all four modules first; any module that is not enabled simply stays detached,
        // so it is hidden without being set to GONE.
        for (view in moduleViews.values) {
            view?.let { container.removeView(it) }
        }
        // Inserts each enabled module at its list position. With keys ["SHEN_TI_SHU_JU",
        // "TI_ZHONG"], the body-data module goes to index 0 and the weight module to index 1,
        // while the other two stay out. Any other children of the container shift after them.
        for ((index, key) in enabledKeys.withIndex()) {
            moduleViews[key]?.let {
                // Forces VISIBLE in case the layout or an earlier state left the module hidden.
                it.visibility = View.VISIBLE
                container.addView(it, index)
            }
        }
    }



    /**
     * 跳转到 WebBrowserActivity 展示指定身体部位的数据详情。
     */
    private fun openBodyPartH5(bodyParamKey: String) {
        // Reads the latest record for the current uid from the repository, not the one the
        // presenter last delivered; without a record the click does nothing.
        val userId = AppPreferences.uid
        val bodyFat = BodyFatRepository.getInstance().getLatestByUid(userId)
        if (bodyFat != null) {
            val isInfantOrPet =
                UserInfoRepository.getInstance()
                    .isInfantOrPetByUid(bodyFat.uid)
            // Stores the formatted data in WebBrowserActivity's static field, which must be set
            // before the launch below, because the same object is passed to startBodyDataBrowser.
            // The grid branch of onItemClick repeats these steps, so changes belong in both
            // places.
            val detailsOfHumanBodyDataInfo = BodyFatHelper.buildPeopleGeneral(bodyFat)
            WebBrowserActivity.mPPBodyH5DataDetailsJsonVo = BodyDataFormatter.formatBodyData(
                detailsOfHumanBodyDataInfo,
                bodyFat.accuracyType,
                isInfantOrPet
            )

            WebBrowserActivity.mPPBodyH5DataDetailsJsonVo?.let { bodyData ->
                if (bodyData.lefuBodyData.isNotEmpty()) {
                    // Removes the entries that getHiddenItemNames lists for the record's
                    // deviceSettingCode, so the detail page does not show them.
                    val hidden = DeviceUtils.getHiddenItemNames(bodyFat.deviceSettingCode)
                    if (hidden.isNotEmpty()) {
                        bodyData.lefuBodyData.removeIf { data ->
                            hidden.contains(data.bodyParamKey)
                        }
                    }
                }
            }
            // 设置当前指标 key
            WebBrowserActivity.mPPBodyH5DataDetailsJsonVo?.currentBodyParamKey = bodyParamKey
            // 打开身体数据详情
            WebBrowserActivity.startBodyDataBrowser(
                requireActivity(),
                H5UrlBuilder.getBodyDataDetailUrl(),
                WebBrowserActivity.mPPBodyH5DataDetailsJsonVo
            )
        }
    }

    /**
     * resultLast[0] is treated as the current weight and resultLast[1] as the previous one. Any
     * non-empty size other than two goes to the else branch, which uses only the first element.
     */
    override fun getLastTwoBodyFatDataSuccess(resultLast: List<BodyFat>?) {
        if (!resultLast.isNullOrEmpty()) {
            if (resultLast.size == 2) {
                // 显示上次和本次体重
                val lastBodyFat = resultLast[0]
                val lastTwoBodyFat = resultLast[1]
                // Both unit labels become VISIBLE again, since the one- and zero-record cases hide
                // them.
                mLastTimeWeightUnitTV?.visibility = View.VISIBLE
                mCurrentWeightUnitTV?.visibility = View.VISIBLE
                mCurrentWeightValueTV?.text =
                    WeightUnitFormatter.formatWeightForDeviceName(
                        lastBodyFat.weightKg,
                        lastBodyFat.accuracyType,
                        true,
                        lastBodyFat.deviceSettingCode
                    )
                mLastTimeWeightValueTV?.text =
                    WeightUnitFormatter.formatWeightForDeviceName(
                        lastTwoBodyFat.weightKg,
                        lastTwoBodyFat.accuracyType,
                        true,
                        lastTwoBodyFat.deviceSettingCode
                    )
            } else {
                // 只有一次测量数据时，只显示当前体重
                val lastBodyFat = resultLast[0]
                mCurrentWeightValueTV?.text =
                    WeightUnitFormatter.formatWeightForDeviceName(
                        lastBodyFat.weightKg,
                        lastBodyFat.accuracyType,
                        true,
                        lastBodyFat.deviceSettingCode
                    )
                mLastTimeWeightValueTV?.text = "--"
                // INVISIBLE keeps the label's space in the layout, while GONE (used in the empty
                // case) removes it.
                mLastTimeWeightUnitTV?.visibility = View.INVISIBLE
                mCurrentWeightUnitTV?.visibility = View.VISIBLE
            }
        } else {
            // 无数据时显示占位内容
            mCurrentWeightValueTV?.text = "--"
            mLastTimeWeightValueTV?.text = "--"
            mLastTimeWeightUnitTV?.visibility = View.GONE
            mCurrentWeightUnitTV?.visibility = View.INVISIBLE
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_health_body_data

    override fun initData() {
        // Loads the list for the current uid and today's date, as formatted by
        // DateUtils.formatDateDay.
        presenter.loadBodyFatList(AppPreferences.uid, DateUtils.formatDateDay(System.currentTimeMillis()))
    }

    override fun initView() {
        val attachActivity = attachActivity
        // attachActivity must be non-null here, since !! throws otherwise. Both adapters use this
        // fragment as their click listener, and onItemClick tells them apart by the RecyclerView
        // it receives.
        mWeightDataAdapter = HealthBodyDataAdapter(attachActivity!!, presenter).apply {
            setOnItemClickListener(this@HealthBodyDataFragment)
        }
        val layoutManager = LinearLayoutManager(attachActivity)
        mWeightDataSRV?.layoutManager = layoutManager
        mWeightDataSRV?.adapter = mWeightDataAdapter

        mHealthBodyDataAdapter = HealthBodyDataAdapter(attachActivity, presenter).apply {
            setOnItemClickListener(this@HealthBodyDataFragment)
        }
        // Every item spans one of the two columns, so the grid always shows two indicators per
        // row.
        val daSpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        val gridLayoutManager = GridLayoutManager(attachActivity, 2).apply {
            spanSizeLookup = daSpanSizeLookup
        }
        mHealthBodyDataSRV?.layoutManager = gridLayoutManager
        mHealthBodyDataSRV?.adapter = mHealthBodyDataAdapter
        // Both lists stay out of nested scrolling with any scrolling parent.
        mWeightDataSRV?.isNestedScrollingEnabled = false
        mHealthBodyDataSRV?.isNestedScrollingEnabled = false

        setOnClickListener(
            ivUpdateSort,
            mStartPkDTV,
            mShareHealthDataRootSCL,
            mWeighingBabyLL,
            mWeighingPetLL,
            mYouKeLL,
            mCsModuleSequence
        )
        // The part key from the composition view becomes currentBodyParamKey on the detail page.
        bodyCompositionView?.setOnBodyPartClickListener { _, bodyParamKey ->
            openBodyPartH5(bodyParamKey)
        }
        setLanguage()
        // Runs after the views are set up; later changes to the module order are picked up in
        // onResume.
        applyModuleSequence()
    }

    override fun setLanguage() {
        super.setLanguage()
        // Every label comes from an AppPreferences.translate key, so calling this again refreshes
        // all texts in the current language.
        mBodyFatNameDTV?.text =
            AppPreferences.translate("SHEN_TI_SHU_JU")
        mStartPkDTV?.text = AppPreferences.translate("DUI_BI_FEN_XI")
        mCurrentWeightTipsTV?.text =
            AppPreferences.translate("DANG_QIAN_TI_ZHONG")

        mLastWeightTipsTV?.text =
            AppPreferences.translate("SHANG_CI_TI_ZHONG")

        mShareHealthNameTV?.text =
            AppPreferences.translate("GONG_XIANG_JIAN_KANG")
        
        mGoShareDataDTV?.text =
            AppPreferences.translate("QU_GONG_XIANG")
        
        mShareDataTitle2?.text =
            AppPreferences.translate("QIN_YOU_JIAN_KANG_GONG_XIANG")
        
        mShareDataDetailsTV?.text =
            AppPreferences.translate("SHARE_HEALTH_BODY_DATA_CONTENT_1")
        
        mBaoYingRuKouTitleTV?.text = AppPreferences.translate("BAO_YING_CE_LIANG")
        
        mBaoYingRuKouTips1TV?.text = AppPreferences.translate("DA_REN_XIAN_CHENG")

        mBaoYingRuKouTips2TV?.text = AppPreferences.translate("TI_ZHONG_WEN_DING_BAO_YING")
        
        mYouKeRuKouTitleTV?.text = AppPreferences.translate("YOU_KE_MO_SHI")
        
        mBaoYoRuKouTips1TV?.text = AppPreferences.translate("FANG_KE_SHUO_MING")
        
        mBaoPetRuKouTitleTV?.text = AppPreferences.translate("BAO_CHONG_CE_LIANG")
        
        mBaoPetRuKouTips1TV?.text = AppPreferences.translate("People_weigh_themselves")
        
        mBaoPetRuKouTips2TV?.text = AppPreferences.translate("Weigh_the_Pet_while_holding")
        
        mTvModuleSequence?.text = AppPreferences.translate("Module_sequence")
        
        mTvHealthTool?.text = AppPreferences.translate("JIAN_KANG_GONG_JU")
        
        mTvBody?.text = AppPreferences.translate("SHEN_TI_SHU_JU")
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun applyColorScheme() {
        // Re-binds every item so the adapters draw with the current scheme; NotifyDataSetChanged
        // lint is suppressed for this.
        mWeightDataAdapter?.notifyDataSetChanged()
        mHealthBodyDataAdapter?.notifyDataSetChanged()

        mBodyFatNameDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mStartPkDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mCurrentWeightValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mCurrentWeightUnitTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mLastTimeWeightValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mCurrentWeightTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mLastWeightTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        llHealthTool?.let {
            // shapeDrawableBuilder changes take effect only after intoBackground() is called.
            it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
            it.shapeDrawableBuilder.intoBackground()
        }

        // A local copy is needed because a lazy-delegated property cannot be smart-cast to
        // non-null after the check.
        val _mClModuleSequence = mCsModuleSequence

        if (_mClModuleSequence != null) {
            _mClModuleSequence.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.percent(50)))
            _mClModuleSequence.shapeDrawableBuilder.setRadius(86F)
            _mClModuleSequence.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            _mClModuleSequence.shapeDrawableBuilder.setRippleColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            _mClModuleSequence.shapeDrawableBuilder.intoBackground()
        }

        mShareHealthNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mGoShareDataDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mShareDataTitle2?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        
        mShareDataDetailsTV?.setTextColor(Color.parseColor(ColorSchemeE.PANDA.percent(80)))
        
        mBaoYingRuKouTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        
        mBaoYingRuKouTips1TV?.setTextColor(Color.parseColor(ColorSchemeE.PANDA.percent(80)))

        mBaoYingRuKouTips2TV?.setTextColor(Color.parseColor(ColorSchemeE.PANDA.percent(80)))
        
        mYouKeRuKouTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        
        mBaoYoRuKouTips1TV?.setTextColor(Color.parseColor(ColorSchemeE.PANDA.percent(80)))

        mBaoPetRuKouTips1TV?.setTextColor(Color.parseColor(ColorSchemeE.PANDA.percent(80)))

        mBaoPetRuKouTips2TV?.setTextColor(Color.parseColor(ColorSchemeE.PANDA.percent(80)))
        
        mTvModuleSequence?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        
        mTvHealthTool?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        
        mTvBody?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        
        // The composition view reads the theme colors through its own method.
        bodyCompositionView?.applyThemeColors()
        
        // Module sequence button styling
        mTvModuleSequence?.let {
            // Fill, stroke and ripple all use CARD_TRANSPARENT_6 at percent(0), and the text uses
            // TEXT_INVERT_100; the same two builder steps (set, then into*) apply.
            it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.percent(0)))
            it.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.percent(0)))
            it.shapeDrawableBuilder.setRippleColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.percent(0)))
            it.shapeDrawableBuilder.intoBackground()

            it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            it.textColorBuilder.intoTextColor()
        }
    }

    override fun setUserWeightTarget() {
        val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.uid)
        // Falls back to 0.0 when there is no user for the current uid or no target weight is set.
        showTargetWeightDialog(
            WeightUnitFormatter.formatWeight(userInfo?.targetWeight ?: 0.0),
            AppPreferences.translate("MU_BIAO_YA_FEI")
        )
    }

    override fun setUserBodyFatTarget() {
        val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.uid)
        // Falls back to 20.0 when the user or the target body fat is null; the value is passed on
        // as plain toString() text.
        showTargetBodyFatDialog(
            (userInfo?.targetBodyFat ?: 20.0).toString(),
            AppPreferences.translate("MU_BIAO_YA_FEI")
        )
    }


    /**
     * The lists are told apart by the RecyclerView. A tap at any position in the weight list opens
     * the result page for the latest record, or the trend chart with 0 when there is none.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (recyclerView == mWeightDataSRV) {
            val userId = AppPreferences.uid
            val bodyFat = BodyFatRepository.getInstance().getLatestByUid(userId)
            if (bodyFat != null) {
                MeasureBodyFatResultActivity.launch(requireActivity(), bodyFat)
            } else {
                TrendChartMeasureDataActivity.start(requireActivity(), 0)
            }
            return
        }
        // In the grid, only an item that carries a bodyFat opens the detail page. A null item or
        // null bodyFat, and a missing latest record, each fall back to the trend chart with 0.
        if (recyclerView == mHealthBodyDataSRV) {
            LogUtils.logWithAppTag("启动MeasureBodyDetailActivity！")
            val item = mHealthBodyDataAdapter?.getItem(position)
            if (item?.bodyFat != null) {
                val userId = AppPreferences.uid
                val bodyFat = BodyFatRepository.getInstance().getLatestByUid(userId)
                if (bodyFat != null) {
                    val isInfantOrPet =
                        UserInfoRepository.getInstance()
                            .isInfantOrPetByUid(bodyFat.uid)
                    val detailsOfHumanBodyDataInfo = BodyFatHelper.buildPeopleGeneral(bodyFat)
                    WebBrowserActivity.mPPBodyH5DataDetailsJsonVo = BodyDataFormatter.formatBodyData(
                        detailsOfHumanBodyDataInfo,
                        bodyFat.accuracyType,
                        isInfantOrPet
                    )

                    WebBrowserActivity.mPPBodyH5DataDetailsJsonVo?.let { bodyData ->
                        if (bodyData.lefuBodyData.isNotEmpty()) {
                            val hidden = DeviceUtils.getHiddenItemNames(bodyFat.deviceSettingCode)
                            if (hidden.isNotEmpty()) {
                                bodyData.lefuBodyData.removeIf { data ->
                                    hidden.contains(data.bodyParamKey)
                                }
                            }
                        }
                    }
                    // 设置当前指标 key
                    WebBrowserActivity.mPPBodyH5DataDetailsJsonVo?.currentBodyParamKey =
                        item.bodyFat?.bodyParamKey ?: "ppWeightKg"
                    // 打开身体数据详情
                    WebBrowserActivity.startBodyDataBrowser(
                        requireActivity(),
                        H5UrlBuilder.getBodyDataDetailUrl(),
                        WebBrowserActivity.mPPBodyH5DataDetailsJsonVo
                    )
                } else {
                    TrendChartMeasureDataActivity.start(requireActivity(), 0)
                }
            } else {
                TrendChartMeasureDataActivity.start(requireActivity(), 0)
            }
        }
    }

    override val mContext: Context
        get() = requireActivity()

    override fun onResume() {
        super.onResume()
        // Restarts the load chain: getLastBodyFatSuccess is called back, which then asks for the
        // last two records and the indicator build.
        presenter.loadLastBodyData()
        mCurrentWeightUnitTV?.text = AppPreferences.weightUnitString
        mLastTimeWeightUnitTV?.text = AppPreferences.weightUnitString
        presenter.loadWaterData()
        // This only re-orders the modules if they were changed in BodyModelSequenceActivity since
        // the last apply.
        applyModuleSequence()
        // 如果已有缓存数据且指标序列发生变化，重新应用 filter
        if (latestBodyFatItemVoList.isNotEmpty() &&
            BodyDataIndexSequenceActivity.addedTypes().joinToString(",") !=
            mLastIndexSequence
        ) {
            applyBodyDataIndexSequence()
        }
    }

    fun loadLastBodyFatData() {
        // Public entry for other classes; presenter loads are skipped while the fragment is not
        // attached.
        if (isAdded) {
            presenter.loadLastBodyData()
        }
    }

    override fun onClick(view: View) {
        // Uses === for ivUpdateSort and == for the other views; for Views that do not override
        // equals, both compare identity.
        if (view === ivUpdateSort) {
            BodyDataIndexSequenceActivity.start(requireContext())
        } else if (view == mStartPkDTV) {
            startActivity(HistoryBodyDataPKActivity::class.java)
        } else if (view == mShareHealthDataRootSCL) {
            startActivity(ShareHealthBodyDataActivity::class.java)
        } else if (view == mWeighingBabyLL) {
            val activity = if (getActivity() != null) getActivity() as HomeActivity? else null
            // Code 3 is sent directly only when the current uid is already an infant; otherwise a
            // user has to be chosen or created first.
            if (UserInfoRepository.getInstance().isInfantByUid(AppPreferences.uid)) {
                if (activity != null) {
                    activity.dispatchScaleEvent(3)
                }
            } else {
                handleBabyMeasure(2)
            }
        } else if (view == mWeighingPetLL) {
            val activity = if (getActivity() != null) getActivity() as HomeActivity? else null
            if (UserInfoRepository.getInstance().isPetByUid(AppPreferences.uid)) {
                if (activity != null) {
                    activity.dispatchScaleEvent(4)
                }
            } else {
                handleBabyMeasure(4)
            }
        } else if (view == mYouKeLL) {
            startActivity(GuestModeDescribeActivity::class.java)
        } else if (view === mCsModuleSequence) {
            BodyModelSequenceActivity.launch(requireContext())
        }
    }

    fun handleBabyMeasure(type: Int) {
        // type 2 lists infants; any other value lists pets, and onClick passes 4 for pets. The
        // same type later picks event 3 or event 4.
        val activity = getActivity() as HomeActivity?
        val userList: MutableList<UserInfo> = mutableListOf()
        if (type == 2) {
            val infants = UserInfoRepository.getInstance().findInfantsByAccountId(AppPreferences.accountId)
            if (infants != null && infants.isNotEmpty()) {
                for (infant in infants) {
                    // Every listed user has viewType set to 0 before being handed to the dialog.
                    infant.viewType = 0
                }
                userList.addAll(infants)
            }
        } else {
            val pets = UserInfoRepository.getInstance().findPetsByAccountId(AppPreferences.accountId)
            if (pets != null && pets.isNotEmpty()) {
                for (pet in pets) {
                    pet.viewType = 0
                }
                userList.addAll(pets)
            }
        }

        // The dialog is built on whatever activity ActivityTracker reports as current, and !!
        // throws if there is none.
        val actTopName: Activity = ActivityTracker.instance.currentActivity!!

        UserListMenuAndAddUserDialog.Builder(actTopName)
            .setTitle(AppPreferences.translate("XUAN_ZE_YONG_HU"))
            .setData(userList)
            .setCancelText(AppPreferences.translate("QU_XIAO"))
            .setListener(object : UserListMenuAndAddUserDialog.OnMenuListener<UserInfo> {
                override fun onItemSelected(dialog: BaseDialog?, position: Int, item: UserInfo) {
                    dialog?.dismiss()
                    // Switching follows this order: set the uid, pass the user to DeviceManager,
                    // have the activity check user info, then dispatch the event for the type.
                    AppPreferences.uid = item.uid
                    DeviceManager.setUserInfo(item)
                    activity?.checkUserInfo()
                    if (type == 2) {
                        if (activity != null) {
                            activity.dispatchScaleEvent(3)
                        }
                    } else {
                        if (activity != null) {
                            activity.dispatchScaleEvent(4)
                        }
                    }
                }

                override fun onAddUser(dialog: BaseDialog?) {
                    if (activity != null) {
                        // Opens user creation with the CreateSubUserToMeasure jump type and this
                        // type; only a CREATE_USER_AND_SWITCH result continues the flow.
                        ActivityJumps.openUserInfo(
                            activity,
                            BaseActivity.Companion.JumType.CreateSubUserToMeasure.value,
                            type,
                            object : BaseActivity.ActivityResultCallback {
                                override fun onActivityResult(resultCode: Int, data: Intent?) {
                                    Logger.i("handleBabyMeasure onActivityResult: $resultCode")
                                    if (resultCode == BaseActivity.Companion.ResultCode.CREATE_USER_AND_SWITCH.code) {
                                        // Reads the user stored under AppPreferences.uid; if none
                                        // is found, there is no toast and no event.
                                        val userInfo: UserInfo? = UserInfoRepository.getInstance()
                                            .findByUid(AppPreferences.uid)
                                        if (userInfo != null) {
                                            DeviceManager.setUserInfo(userInfo)
                                            ToastUtils.show(AppPreferences.translate("YI_QIE_HUAN_DAO") + userInfo.userName)
                                            // The scale event is dispatched 200 ms after the
                                            // switch toast is shown.
                                            postDelayed({
                                                if (type == 2) {
                                                    if (activity != null) {
                                                        activity.dispatchScaleEvent(3)
                                                    }
                                                } else {
                                                    if (activity != null) {
                                                        activity.dispatchScaleEvent(4)
                                                    }
                                                }
                                            }, 200)
                                        }
                                    }
                                }
                            })
                    }
                    // Set on every add-user tap, even when activity is null and no screen was
                    // opened.
                    BaseActivity.needRefreshUserInfo = true
                }
            })
            .show()
    }
}
