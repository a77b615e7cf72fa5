/*
 * Shows the detail page for one body-composition index that arrives as a serialized BodyFatItemVo
 * argument: its name, value or grade text, description, evaluation, suggestion, a circular
 * progress bar and one or more standard-range lists. initView creates the list adapters and the
 * click handling, and initData fills them on the first onResume. initData reads the argument, sets
 * up the body-type section or the value block depending on the index type, and then passes the
 * item to showBodyInfo, which sets texts and chooses visibilities. The companion object holds
 * state shared by all instances: the current body type, which initData writes for body-type items.
 */
package com.dornenex.health.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.health.R
import com.dornenex.health.adapter.BodyTypeIndexStandardAdapter
import com.dornenex.health.adapter.BodyTypeIndexStandardAdapterVo
import com.dornenex.health.adapter.WeightIndexStandardAdapter
import com.dornenex.health.model.BodyFatIndexStandardVo
import com.dornenex.health.ui.TrendChartMeasureDataActivity
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.CircularProgressBar
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.AppFragment
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences
import unnamed.BodyFatStandardHelper
import unnamed.UserInfoRepository

class MeasureBodyDetailFragment : AppFragment<AppActivity>() {
    companion object {
        /**
         * The argument is required, because initData reads it back under bodyDataKey with a
         * non-null cast to BodyFatItemVo.
         */
        fun newInstance(bodyFatItemVo: BodyFatItemVo): MeasureBodyDetailFragment {
            val fragment = MeasureBodyDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(bodyDataKey, bodyFatItemVo)
            fragment.arguments = bundle
            return fragment
        }

        const val bodyDataKey = "bodyDataKey"

        /**
         * Lives in the companion, so one list is shared by every fragment instance rather than one
         * per page.
         */
        private val indexStandardBmiList = ArrayList<BodyFatIndexStandardVo>()


        /**
         * Builds a new list on each call, translated at call time, in the display order
         * 6,7,8,3,4,5,0,1,2. Each code n is paired with the key for level n+1; for example, code 6
         * gets "BodyType_leve7_name" and code 0 gets "BodyType_leve1_name".
         */
        fun getBodyTypeStandardList(): ArrayList<BodyTypeIndexStandardAdapterVo> {

            val dataList = ArrayList<BodyTypeIndexStandardAdapterVo>()
            dataList.add(
                BodyTypeIndexStandardAdapterVo(
                    6,
                    AppPreferences.instance.translate("BodyType_leve7_name")
                )
            )
            dataList.add(
                BodyTypeIndexStandardAdapterVo(
                    7,
                    AppPreferences.instance.translate("BodyType_leve8_name")
                )
            )
            dataList.add(
                BodyTypeIndexStandardAdapterVo(
                    8,
                    AppPreferences.instance.translate("BodyType_leve9_name")
                )
            )
            dataList.add(
                BodyTypeIndexStandardAdapterVo(
                    3,
                    AppPreferences.instance.translate("BodyType_leve4_name")
                )
            )
            dataList.add(
                BodyTypeIndexStandardAdapterVo(
                    4,
                    AppPreferences.instance.translate("BodyType_leve5_name")
                )
            )
            dataList.add(
                BodyTypeIndexStandardAdapterVo(
                    5,
                    AppPreferences.instance.translate("BodyType_leve6_name")
                )
            )
            dataList.add(
                BodyTypeIndexStandardAdapterVo(
                    0,
                    AppPreferences.instance.translate("BodyType_leve1_name")
                )
            )
            dataList.add(
                BodyTypeIndexStandardAdapterVo(
                    1,
                    AppPreferences.instance.translate("BodyType_leve2_name")
                )
            )
            dataList.add(
                BodyTypeIndexStandardAdapterVo(
                    2,
                    AppPreferences.instance.translate("BodyType_leve3_name")
                )
            )
            return dataList
        }

        /**
         * Returns the shared companion list itself, not a copy, typed as a read-only List.
         */
        fun getIndexStandardBmiList(): List<BodyFatIndexStandardVo> {
            return indexStandardBmiList
        }

        /**
         * Companion-level value with a default of 4, so the last body-type item shown by any
         * instance sets what getCurrentBodyType reports.
         */
        private var mCurrentBodyType: Int = 4

        fun getCurrentBodyType():Int{
            return mCurrentBodyType
        }

        fun setCurrentBodyType(type:Int){
            mCurrentBodyType = type
        }
    }

    /**
     * Each view is looked up on first access and the result, null included, is kept for the life
     * of the fragment object. Every use therefore goes through ?. calls.
     */
    private val mBodyNameACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mBodyNameACTV
        )
    }
    private val mBodyValueACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mBodyValueACTV
        )
    }
    private val mBodyValueUnitACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mBodyValueUnitACTV
        )
    }
    private val mBodyDescribeACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mBodyDescribeACTV
        )
    }
    private val mBodyStandardNameACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mBodyStandardNameACTV
        )
    }
    private val mBodySuggestTitleACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mBodySuggestTitleACTV
        )
    }
    private val mBodyStandardExplainContentACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mBodyStandardExplainContentACTV
        )
    }
    private val mBodySuggestContentACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mBodySuggestContentACTV
        )
    }

    private val mBodyStandardExplainTitleACTV: AppCompatTextView? by lazy {
        findViewById(
            R.id.mBodyStandardExplainTitleACTV
        )
    }


    private val mIndexSuggestAndTipsSLL: ShapeLinearLayout? by lazy {
        findViewById(
            R.id.mIndexSuggestAndTipsSLL
        )
    }
    private val mBodyDetailsCardSLL: ShapeLinearLayout? by lazy {
        findViewById(
            R.id.mBodyDetailsCardSLL
        )
    }
    private val mBodyDetailsWeightIndexStandardListRV: RecyclerView? by lazy {
        findViewById(
            R.id.mBodyDetailsWeightIndexStandardListRV
        )
    }


    private val mCircularProgressBar: CircularProgressBar? by lazy { findViewById(R.id.mCircularProgressBar) }
    private val mValueRL: RelativeLayout? by lazy { findViewById(R.id.mValueRL) }
    private val mTestTV: TextView? by lazy { findViewById(R.id.mTestTV) }
    private val mDataTrendChartSB: ShapeButton? by lazy { findViewById(R.id.mDataTrendChartSB) }
    private val mBodyFatNameYTipsSTV: ShapeTextView? by lazy { findViewById(R.id.mBodyFatNameYTipsSTV) }
    private val mBodyTypeRV: RecyclerView? by lazy { findViewById(R.id.mBodyTypeRV) }
    private val mBodyTypeStandardListRV: RecyclerView? by lazy {
        findViewById(
            R.id.mBodyTypeStandardListRV
        )
    }
    private val mBMIStandardListRV: RecyclerView? by lazy { findViewById(R.id.mBMIStandardListRV) }
    private val mBodyTypeRootLL: LinearLayout? by lazy { findViewById(R.id.mBodyTypeRootLL) }
    private val mBodyFatNameYTV: TextView? by lazy { findViewById(R.id.mBodyFatNameYTV) }
    private val mXBmiNameTV: TextView? by lazy { findViewById(R.id.mXBmiNameTV) }
    private val mXMuscleRateSTV: ShapeTextView? by lazy { findViewById(R.id.mXMuscleRateSTV) }

    /**
     * Makes initData run only on the first onResume, so later resumes keep the data already shown.
     */
    private var isShowUI = true

    /**
     * 当前的体脂项
     */
    private lateinit var mCurrentBodyItemVo: BodyFatItemVo

    private var mWeightIndexStandardAdapter: WeightIndexStandardAdapter? = null

    private var mBodyTypeStandardAdapter: WeightIndexStandardAdapter? = null
    private var mBodyTypeIndexStandardAdapter: BodyTypeIndexStandardAdapter? = null
    private var mBMIStandardListAdapter: WeightIndexStandardAdapter? = null

    /**
     * Copied from the argument in initData and read by onClick to tell the trend chart which index
     * to open.
     */
    private var indexType = 0
    /**
     * Set in initData before showBodyInfo is called, because showBodyInfo reads it to hide the
     * standard name, the tips card and the progress bar.
     */
    private var babyUser = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_body_details_layout
    }

    /**
     * 主题颜色
     */
    override fun applyColorScheme() {
        // The adapters are null until initView has run, and the ?. calls at the end skip any that
        // do not exist yet.
        mBodyDetailsCardSLL?.apply {
            shapeDrawableBuilder.setSolidColor(ColorSchemeE.CARD_100.color.toColorInt())
            shapeDrawableBuilder.intoBackground()
        }
        mIndexSuggestAndTipsSLL?.apply {
            shapeDrawableBuilder.setSolidColor(ColorSchemeE.BACKGROUND_B_100.color.toColorInt())
            shapeDrawableBuilder.intoBackground()
        }

        // Primary texts (names, value, titles) use 80 percent of the text color, and secondary
        // texts (description, unit, explanations, debug text) use 60 percent.
        mBodyNameACTV?.setTextColor(ColorSchemeE.TEXT_100.percent(80).toColorInt())
        mBodyDescribeACTV?.setTextColor(ColorSchemeE.TEXT_100.percent(60).toColorInt())
        mBodyFatNameYTV?.setTextColor(ColorSchemeE.TEXT_100.percent(80).toColorInt())
        mXBmiNameTV?.setTextColor(ColorSchemeE.TEXT_100.percent(80).toColorInt())
        mTestTV?.setTextColor(ColorSchemeE.TEXT_100.percent(60).toColorInt())
        mBodyValueACTV?.setTextColor(ColorSchemeE.TEXT_100.percent(80).toColorInt())
        mBodyValueUnitACTV?.setTextColor(ColorSchemeE.TEXT_100.percent(60).toColorInt())
        mBodyStandardExplainTitleACTV?.setTextColor(ColorSchemeE.TEXT_100.percent(80).toColorInt())
        mBodyStandardExplainContentACTV?.setTextColor(ColorSchemeE.TEXT_100.percent(60).toColorInt())
        mBodySuggestTitleACTV?.setTextColor(ColorSchemeE.TEXT_100.percent(80).toColorInt())
        mBodySuggestContentACTV?.setTextColor(ColorSchemeE.TEXT_100.percent(60).toColorInt())

        mBodyFatNameYTipsSTV?.apply {
            shapeDrawableBuilder.setSolidColor(ColorSchemeE.BRAND_100.color.toColorInt())
            shapeDrawableBuilder.intoBackground()
            setTextColor(ColorSchemeE.TEXT_INVERT_100.color.toColorInt())
        }
        mXMuscleRateSTV?.apply {
            shapeDrawableBuilder.setSolidColor(ColorSchemeE.BRAND_100.color.toColorInt())
            shapeDrawableBuilder.intoBackground()
            setTextColor(ColorSchemeE.TEXT_INVERT_100.color.toColorInt())
        }
        mDataTrendChartSB?.apply {
            shapeDrawableBuilder.setSolidColor(ColorSchemeE.BRAND_100.color.toColorInt())
            // The trend button gets a brand-colored fill with a stroke at 10 percent of the same
            // brand color.
            shapeDrawableBuilder.setStrokeColor(ColorSchemeE.BRAND_100.percent(10).toColorInt())
            shapeDrawableBuilder.intoBackground()
            setTextColor(ColorSchemeE.TEXT_INVERT_100.color.toColorInt())
        }

        mWeightIndexStandardAdapter?.applyColorScheme()
        mBodyTypeStandardAdapter?.applyColorScheme()
        mBMIStandardListAdapter?.applyColorScheme()
        mBodyTypeIndexStandardAdapter?.applyColorScheme()

    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        val bodyFatItemVo = arguments?.getSerializable(bodyDataKey) as BodyFatItemVo
        indexType = bodyFatItemVo.indexType
        // Body-type items show the type grid and its two standard lists instead of the numeric
        // value block, and all other items do the reverse.
        if (bodyFatItemVo.indexType == BodyFatItemType.BODY_TYPE.type) {
            //体型指数
            val bodyFat = bodyFatItemVo.bodyFat

            // Falls back to 4 when bodyFat or its currentStandard is null. This is written to the
            // companion before the grid list is handed to its adapter.
            mCurrentBodyType = bodyFat?.currentStandard ?: 4
            mBodyTypeIndexStandardAdapter?.setData(getBodyTypeStandardList())

            mBodyTypeRootLL?.visibility = View.VISIBLE
            // The only difference between the branches is the boolean passed to getStandardList
            // for the fat standard list, taken from isSDKVersionH8.
            if (bodyFatItemVo.isSDKVersionH8) {
                mBodyTypeStandardAdapter?.setData(
                    BodyFatStandardHelper.getStandardList(
                        BodyFatItemType.FAT.type, true
                    )
                )

            } else {
                mBodyTypeStandardAdapter?.setData(
                    BodyFatStandardHelper.getStandardList(
                        BodyFatItemType.FAT.type, false
                    )
                )
            }
            // This list receives the muscle-rate index standards, matching the "mus_name" label
            // that initView sets on mXBmiNameTV and mXMuscleRateSTV.
            mBMIStandardListAdapter?.setData(
                BodyFatStandardHelper.getIndexStandardList(
                    BodyFatItemType.MUSCLE_RATE.type
                )
            )
            mValueRL?.visibility = View.GONE
        } else {
            mBodyTypeRootLL?.visibility = View.GONE
            mValueRL?.visibility = View.VISIBLE
        }

        // The trend button appears only when both checks pass: the index type is among the default
        // display types and the config flag is set. For example, a listed type with the flag off
        // gets GONE.
        if (BodyFatIndexConfig.instance.getDefaultDisplayTypes().contains(indexType)){
            // Reads the flag from a newly constructed AppConfigInfo on each call.
            if (BodyFatIndexConfig.AppConfigInfo().bodyDetailsHasTrendChartInlet){
                mDataTrendChartSB?.visibility = View.VISIBLE
            }else{
                mDataTrendChartSB?.visibility = View.GONE
            }
        }else{
            mDataTrendChartSB?.visibility = View.GONE
        }

        // Runs for every index type, so the main standard list is filled even for body-type items.
        val indexStandardList =
            BodyFatStandardHelper.getIndexStandards(bodyFatItemVo.bodyFat)
        mWeightIndexStandardAdapter?.setData(indexStandardList)

        babyUser =
            UserInfoRepository.getInstance().isInfantOrPetByUid(AppPreferences.instance.uid)
        // Both branches call showBodyInfo with the same item. The infant-or-pet branch first hides
        // four views; showBodyInfo keeps the standard name and tips card hidden through babyUser,
        // but it sets the progress bar to INVISIBLE afterwards.
        if (babyUser) {
            mCircularProgressBar?.visibility = View.GONE
            mBodyDetailsWeightIndexStandardListRV?.visibility = View.GONE
            mIndexSuggestAndTipsSLL?.visibility = View.GONE
            mBodyStandardNameACTV?.visibility = View.GONE
            showBodyInfo(bodyFatItemVo, bodyFatItemVo)
        } else {
            showBodyInfo(bodyFatItemVo, bodyFatItemVo)
        }
        // With remote config in use, mTestTV shows the raw introduction, evaluation, suggestion,
        // grade, current range, range array and progress, one per line.
        if (AppConfigCommon.getUseRemoteConfig()) {
            mTestTV?.visibility = View.VISIBLE
            // Debug details of the raw index data
            mTestTV?.text =
                bodyFatItemVo.indexIntroduction + "\n" + bodyFatItemVo.indexEevaluation + "\n" + bodyFatItemVo.indexSuggestion + "\n" + bodyFatItemVo.indexGradeStr + "\n当前区间" + bodyFatItemVo.bodyFat?.currentStandard + "\n区间集合:" + bodyFatItemVo.bodyFat?.standardArray.toString() + "\nprogess:=" + bodyFatItemVo.progress
        } else {
            mTestTV?.visibility = View.GONE
        }
    }

    /**
     * Adapters are created here because initData only fills them later, on the first onResume. The
     * attachActivity!! calls require the fragment to be attached when this runs.
     */
    override fun initView() {
        setOnClickListener(mDataTrendChartSB)
        mDataTrendChartSB?.text = AppPreferences.instance.translate("SHU_JU_QU_SHI")
        mBodyFatNameYTipsSTV?.text = AppPreferences.instance.translate("Bodyfat_name")
        mBodyFatNameYTV?.text = AppPreferences.instance.translate("Bodyfat_name")
        mXBmiNameTV?.text = AppPreferences.instance.translate("mus_name")
        mXMuscleRateSTV?.text = AppPreferences.instance.translate("mus_name")
        // Three separate instances of the same adapter class, one for each of the three standard
        // lists.
        mWeightIndexStandardAdapter = WeightIndexStandardAdapter(attachActivity!!)
        mBodyTypeStandardAdapter = WeightIndexStandardAdapter(attachActivity!!)
        mBMIStandardListAdapter = WeightIndexStandardAdapter(attachActivity!!)
        mBodyDetailsWeightIndexStandardListRV?.adapter = mWeightIndexStandardAdapter
        mBodyTypeStandardListRV?.adapter = mBodyTypeStandardAdapter
        mBMIStandardListRV?.adapter = mBMIStandardListAdapter

        mBodyTypeIndexStandardAdapter = BodyTypeIndexStandardAdapter(attachActivity!!)
        mBodyTypeRV?.adapter = mBodyTypeIndexStandardAdapter
    }

    override fun onClick(view: View) {
        if (view == mDataTrendChartSB) {
            // Stored in a static field before the activity starts, so the trend chart can read
            // which index to open.
            TrendChartMeasureDataActivity.currentTrendChartPosition = indexType
            startActivity(TrendChartMeasureDataActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isShowUI) {
            isShowUI = false
            initData()
        }
    }


    /**
     * In the calls shown, both parameters are the same item. vo is only checked for a non-empty
     * color string, and every other field comes from currentItemVO.
     */
    private fun showBodyInfo(currentItemVO: BodyFatItemVo, vo: BodyFatItemVo) {
        mBodyNameACTV?.text = AppPreferences.instance.translate(currentItemVO.indexName).toString()
        // Grade-style indices (health, body type, obesity level) show the translated grade text at
        // 18sp instead of a number. Other types keep the text size from the layout.
        if (currentItemVO.indexType == BodyFatItemType.BODY_HEALTH.type
            || currentItemVO.indexType == BodyFatItemType.BODY_TYPE.type
            || currentItemVO.indexType == BodyFatItemType.OBE_LEVEL.type
        ) {
            mBodyValueACTV?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
            mBodyValueACTV?.text =
                AppPreferences.instance.translate(currentItemVO.indexGradeStr)
        } else {
            mBodyValueACTV?.text = currentItemVO.value.toString()
        }
        mBodyValueUnitACTV?.text = currentItemVO.valueUnit.toString()
        mBodyStandardNameACTV?.apply {
            text = AppPreferences.instance.translate(currentItemVO.indexGradeStr).toString()
            // The color is applied only when the string contains '#' and has at least 7
            // characters. For example, "#FF8800" (7 characters) is applied, while "#F80" (4
            // characters) leaves the current text color.
            if (vo.indexGradeColor16Str.isNotEmpty() && currentItemVO.indexGradeColor16Str.contains("#") && currentItemVO.indexGradeColor16Str.length >= 7) {
                this.setTextColor(Color.parseColor(currentItemVO.indexGradeColor16Str.toString()))
            }
            // The standard name is shown only if all of these hold: its text is not "--", the type
            // is neither body type nor body health, and the user is not an infant or pet.
            if (text != "--" && currentItemVO.indexType != BodyFatItemType.BODY_TYPE.type && currentItemVO.indexType != BodyFatItemType.BODY_HEALTH.type && !babyUser) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        mBodyStandardExplainTitleACTV?.text =
            AppPreferences.instance.translate(currentItemVO.indexGradeStr)
        mBodyDescribeACTV?.text =
            AppPreferences.instance.translate(currentItemVO.indexIntroduction)
        mBodyStandardExplainContentACTV?.text =
            AppPreferences.instance.translate(currentItemVO.indexEevaluation)
        mBodySuggestContentACTV?.text =
            AppPreferences.instance.translate(currentItemVO.indexSuggestion)
        // The suggestion title is shown only when a suggestion exists, and its text comes from a
        // fixed translation key.
        if (currentItemVO.indexSuggestion.isNotEmpty()) {
            mBodySuggestTitleACTV?.text = AppPreferences.instance.translate("CI_CHU_YOU_MIAO")
            mBodySuggestTitleACTV?.visibility = View.VISIBLE
        } else {
            mBodySuggestTitleACTV?.visibility = View.GONE
        }
        // The tips card needs all three strings to be non-empty and at least one of them to differ
        // from "--". For example, a grade of "--", an evaluation of "--" and a suggestion of "Eat
        // less" still shows the card, unless the type is body type or the user is an infant or
        // pet.
        if (currentItemVO.indexGradeStr.isNotEmpty() && currentItemVO.indexEevaluation.isNotEmpty() && currentItemVO.indexSuggestion.isNotEmpty()) {
            if (currentItemVO.indexGradeStr != "--" || currentItemVO.indexEevaluation != "--" || currentItemVO.indexSuggestion != "--") {
                if (currentItemVO.indexType != BodyFatItemType.BODY_TYPE.type && !babyUser) {
                    mIndexSuggestAndTipsSLL?.visibility = View.VISIBLE
                } else {
                    mIndexSuggestAndTipsSLL?.visibility = View.GONE
                }
            } else {
                mIndexSuggestAndTipsSLL?.visibility = View.GONE
            }
        } else {
            mIndexSuggestAndTipsSLL?.visibility = View.GONE
        }
        // Runs after the checks above and overrides them, so obesity-level items never show the
        // tips card or the standard name.
        if (currentItemVO.indexType == BodyFatItemType.OBE_LEVEL.type) {
            mIndexSuggestAndTipsSLL?.visibility = View.GONE
            mBodyStandardNameACTV?.visibility = View.GONE
        }
        // A background of -1 or an infant-or-pet user makes the bar INVISIBLE, which hides it but
        // keeps its layout space. Otherwise the bar gets the grade background and the item's
        // progress.
        if (currentItemVO.indexGradeCircularBg != -1 && !babyUser) {
            mCircularProgressBar?.setBackgroundResource(currentItemVO.indexGradeCircularBg)
            mCircularProgressBar?.setProgress(currentItemVO.progress)
            mCircularProgressBar?.visibility = View.VISIBLE
        } else {
            mCircularProgressBar?.visibility = View.INVISIBLE
        }
    }
}
