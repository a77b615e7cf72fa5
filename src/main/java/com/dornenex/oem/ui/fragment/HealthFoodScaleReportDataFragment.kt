/*
 * Shows today's food-intake card, four meal shortcut rows and a two-column grid of food data for
 * the current user. initData, onResume, loadCountByDateByUid and a saved target each ask
 * HealthPresenter for today's counts. The results come back through the HealthView callbacks
 * getKcalData, which fills the card and ring, and getFoodCountDataSuccess, which fills the grid.
 * Taps on the card, the meal rows and the grid open FoodDataTrendH5Activity with H5UrlBuilder
 * URLs. The target-intake dialog saves a new kcal target through ApiQueryHelper and then fetches
 * the counts again. mKcalTargetValue is shared by the count callback, the dialog's prefill and the
 * dialog's save path.
 */
package com.dornenex.oem.ui.fragment

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dornenex.health.model.FoodDetailMoreItem
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.view.CircularProgressBarYuan
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.main.ui.FoodDataTrendH5Activity
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.ApiQueryHelper
import com.dornenex.mvpbase.api.UserRecommendKcalVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.oem.R
import com.dornenex.oem.adapter.HealthFoodDataAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo

import unnamed.AppPreferences
import unnamed.DateUtils
import unnamed.H5UrlBuilder
import unnamed.HealthPresenter
import unnamed.HealthView
import unnamed.InputDialog
import unnamed.ToastUtils

@Suppress("NAME_SHADOWING")
class HealthFoodScaleReportDataFragment : BaseFragmentTitleBarWithPresenter<HealthPresenter, HealthView>(), HealthView,
    BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener {

    /**
     * Prefill text for the target dialog. It is set from the first grid item's recommendCalorie,
     * or to the typed text after a successful save. While it is null the dialog opens empty.
     */
    var mKcalTargetValue: String? = null

    // 使用 by lazy 来确保视图控件延迟初始化，只会在第一次访问时查找
    private val mFoodReportDataRV by lazy { findViewById<RecyclerView>(R.id.mFoodReportDataRV) }
    private val mFoodCardTitleTV by lazy { findViewById<TextView>(R.id.mFoodCardTitleTV) }
    private val mFoodCardCurrentIntakeTV by lazy { findViewById<TextView>(R.id.mFoodCardCurrentIntakeTV) }
    private val mFoodCardTargetIntakeTV by lazy { findViewById<TextView>(R.id.mFoodCardTargetIntakeTV) }
    private val mFoodCardCanEatTV by lazy { findViewById<TextView>(R.id.mFoodCardCanEatTV) }
    private val mFoodCardEatKcalTV by lazy { findViewById<TextView>(R.id.mFoodCardEatKcalTV) }
    private val mFoodCardTargetIntakeValueTV by lazy { findViewById<TextView>(R.id.mFoodCardTargetIntakeValueTV) }
    private val mFoodCardCanEatValueTV by lazy { findViewById<TextView>(R.id.mFoodCardCanEatValueTV) }
    private val mCircularProgressBar by lazy { findViewById<CircularProgressBarYuan>(R.id.mCircularProgressBar) }

    /**
     * Card container; tapping it opens today's eating record.
     */
    private val mFoodDietShapeLinearLayout by lazy { findViewById<ShapeLinearLayout>(R.id.mFoodDietShapeLinearLayout) }

    /**
     * Meal rows; onClick passes indexes 0 to 3 to getEatFoodSelectUrl, in the order breakfast,
     * lunch, dinner, snack.
     */
    private val mZaoCanDTV by lazy { findViewById<SettingBar>(R.id.mZaoCanDTV) }
    private val mWuCanDTV by lazy { findViewById<SettingBar>(R.id.mWuCanDTV) }
    private val mWanCanDTV by lazy { findViewById<SettingBar>(R.id.mWanCanDTV) }
    private val mZiDingYiDTV by lazy { findViewById<SettingBar>(R.id.mZiDingYiDTV) }

    /**
     * Created in initView. Until then, the adapter calls in applyColorScheme and
     * getFoodCountDataSuccess do nothing.
     */
    private var mHealthFoodDataAdapter: HealthFoodDataAdapter? = null

    /**
     * Colors are parsed from ColorSchemeE strings, and the secondary labels use the text color at
     * percent(40). notifyDataSetChanged rebinds the grid items after a scheme change.
     */
    override fun applyColorScheme() {
        mFoodDietShapeLinearLayout?.let {
            it.shapeDrawableBuilder.setSolidColor(android.graphics.Color.parseColor(ColorSchemeE.CARD_100.color))
            it.shapeDrawableBuilder.intoBackground()
        }
        mFoodCardTitleTV?.setTextColor(android.graphics.Color.parseColor(ColorSchemeE.TEXT_100.color))
        mFoodCardCurrentIntakeTV?.setTextColor(android.graphics.Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mFoodCardTargetIntakeTV?.setTextColor(android.graphics.Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mFoodCardCanEatTV?.setTextColor(android.graphics.Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mFoodCardEatKcalTV?.setTextColor(android.graphics.Color.parseColor(ColorSchemeE.BRAND_100.color))
        mFoodCardTargetIntakeValueTV?.setTextColor(android.graphics.Color.parseColor(ColorSchemeE.TEXT_100.color))
        mFoodCardCanEatValueTV?.setTextColor(android.graphics.Color.parseColor(ColorSchemeE.TEXT_100.color))
        mCircularProgressBar?.setBackgroundColor(android.graphics.Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
        mCircularProgressBar?.setCircularProgressColor(android.graphics.Color.parseColor(ColorSchemeE.BRAND_100.color))
        mHealthFoodDataAdapter?.notifyDataSetChanged()
    }

    override fun getCreatePresenter(): () -> HealthPresenter = { HealthPresenter(this) }

    /**
     * The grid data is replaced as a whole. An empty list leaves mKcalTargetValue at its previous
     * value, so the dialog keeps the old prefill.
     */
    override fun getFoodCountDataSuccess(foodDetailMoreList: MutableList<FoodDetailMoreItem>) {
        if (foodDetailMoreList.isNotEmpty()) {
            mKcalTargetValue = foodDetailMoreList[0].recommendCalorie.toString()
        }
        mHealthFoodDataAdapter?.data = foodDetailMoreList
    }

    /**
     * Remaining kcal below zero shows as "0". Example: target 2000 with 2500 eaten gives -500
     * remaining, shown as 0, and a progress of 125 that is clamped to 100. A target of zero or
     * less skips the division and sets progress to 0.
     */
    override fun getKcalData(targetKcal: Int, eatenKcal: Int, remainingKcal: Int) {
        mFoodCardEatKcalTV?.text = eatenKcal.toString()
        mFoodCardTargetIntakeValueTV?.text = targetKcal.toString()
        mFoodCardCanEatValueTV?.text = if (remainingKcal < 0) "0" else remainingKcal.toString()
        if (targetKcal > 0) {
            // Float division keeps the fraction; integer division would give 0 whenever eaten is
            // below target. Example: 1999 / 2000 * 100 = 99.95, which toInt truncates to 99.
            val progress = ((eatenKcal.toFloat() / targetKcal.toFloat()) * 100).toInt()
            if (progress > 100) {
                mCircularProgressBar?.setProgressKcal(100)
            } else {
                mCircularProgressBar?.setProgressKcal(progress)
            }
        } else {
            mCircularProgressBar?.setProgressKcal(0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_health_food_scale_report_data
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so use
     * mContext only while attached.
     */
    override val mContext: Context get() {
        return requireActivity()
    }

    /**
     * The day key is DateUtils.formatDateDay of the current time. The same uid and day query is
     * repeated in onResume, loadCountByDateByUid and after a target save.
     */
    override fun initData() {
        val uid = AppPreferences.uid
        val dateDay = DateUtils.formatDateDay(System.currentTimeMillis())
        presenter.countByDateByUid(uid, dateDay)
    }

    override fun initView() {
        mFoodCardTitleTV?.text = AppPreferences.translate("YIN_SHI")
        mFoodCardCurrentIntakeTV?.text = AppPreferences.translate("DANG_QIAN_SHE_RU")
        mFoodCardTargetIntakeTV?.text = AppPreferences.translate("MU_BIAO_SHE_RU")
        mFoodCardCanEatTV?.text = AppPreferences.translate("can_still_consume")

        mZaoCanDTV?.setLeftText("+" + AppPreferences.translate("breakfast"))
        mWuCanDTV?.setLeftText("+" + AppPreferences.translate("lunch"))
        mWanCanDTV?.setLeftText("+" + AppPreferences.translate("dinner"))
        mZiDingYiDTV?.setLeftText("+" + AppPreferences.translate("snack"))

        // Taps on the views with ids mTargetKcalTipsTV and mLineChart go to onChildClick; other
        // taps on a grid item go to onItemClick.
        mHealthFoodDataAdapter = HealthFoodDataAdapter(mContext)
        mHealthFoodDataAdapter?.setOnItemClickListener(this)
        mHealthFoodDataAdapter?.setOnChildClickListener(R.id.mTargetKcalTipsTV, this)
        mHealthFoodDataAdapter?.setOnChildClickListener(R.id.mLineChart, this)

        setOnClickListener(mFoodDietShapeLinearLayout, mZaoCanDTV, mWuCanDTV, mWanCanDTV, mZiDingYiDTV)

        // Two columns. Items whose view type is 2 span both columns, and all others take one.
        val layoutManager = GridLayoutManager(attachActivity, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (mHealthFoodDataAdapter?.getItemViewType(position) == 2) 2 else 1
            }
        }
        mFoodReportDataRV?.layoutManager = layoutManager
        mFoodReportDataRV?.adapter = mHealthFoodDataAdapter

    }

    /**
     * Does nothing with this result; in this class the card and grid are filled only by
     * getKcalData and getFoodCountDataSuccess.
     */
    override fun countByDateByUidSuccess(FoodScaleDetailAllVo: FoodScaleDetailAllVo?) {

    }

    /**
     * Refresh entry point for outside callers. The isAdded check skips the request when the
     * fragment is not attached to an activity.
     */
    fun loadCountByDateByUid() {
        if(isAdded){
            val uid = AppPreferences.uid
            val dateDay = DateUtils.formatDateDay(System.currentTimeMillis())
            presenter.countByDateByUid(uid, dateDay)
        }
    }

    //BaseAdapter.OnChildClickListener
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // The list check ignores events from any RecyclerView other than this fragment's grid.
        if (recyclerView == mFoodReportDataRV) {
            when (childView?.id) {
                R.id.mTargetKcalTipsTV -> {
                    showKcalTargetDialog()
                }

                // attachActivity!! throws if the fragment has no activity at tap time.
                R.id.mLineChart -> FoodDataTrendH5Activity.start(
                    attachActivity!!,
                    H5UrlBuilder.getDataTrendsUrl(DateUtils.formatDateDay(System.currentTimeMillis()))
                )

            }
        }
    }

    /**
     * Views are matched by identity. Each meal row turns on FoodDataTrendH5Activity's food select
     * mode before starting it with that meal's index.
     */
    override fun onClick(view: View) {
        when (view) {
            mFoodDietShapeLinearLayout -> {
                FoodDataTrendH5Activity.start(
                    mContext,
                    H5UrlBuilder.getEatRecordUrlByDate(DateUtils.formatDateDay(System.currentTimeMillis()))
                )
            }

            //早餐
            mZaoCanDTV -> {
                FoodDataTrendH5Activity.setFoodSelectMode(true)
                FoodDataTrendH5Activity.start(mContext, H5UrlBuilder.getEatFoodSelectUrl(0))
            }

            //午餐
            mWuCanDTV -> {
                FoodDataTrendH5Activity.setFoodSelectMode(true)
                FoodDataTrendH5Activity.start(mContext, H5UrlBuilder.getEatFoodSelectUrl(1))
            }
            //晚餐
            mWanCanDTV -> {
                FoodDataTrendH5Activity.setFoodSelectMode(true)
                FoodDataTrendH5Activity.start(mContext, H5UrlBuilder.getEatFoodSelectUrl(2))
            }
            //自定义
            mZiDingYiDTV -> {
                FoodDataTrendH5Activity.setFoodSelectMode(true)
                FoodDataTrendH5Activity.start(mContext, H5UrlBuilder.getEatFoodSelectUrl(3))
            }
        }
    }

    //BaseAdapter.OnItemClickListener
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Any item tap, whatever its position, opens today's data-trends page.
        if (recyclerView == mFoodReportDataRV) {
            FoodDataTrendH5Activity.start(
                attachActivity!!,
                H5UrlBuilder.getDataTrendsUrl(DateUtils.formatDateDay(System.currentTimeMillis()))
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // 每次进入页面时刷新数据
        val uid = AppPreferences.uid
        val dateDay = DateUtils.formatDateDay(System.currentTimeMillis())
        presenter.countByDateByUid(uid, dateDay)
    }

    /**
     * Repeats the label texts from initView so they follow a language change. A new label must be
     * added in both places.
     */
    override fun setLanguage() {
        super.setLanguage()
        mFoodCardTitleTV?.text = AppPreferences.translate("YIN_SHI")
        mFoodCardCurrentIntakeTV?.text = AppPreferences.translate("DANG_QIAN_SHE_RU")
        mFoodCardTargetIntakeTV?.text = AppPreferences.translate("MU_BIAO_SHE_RU")
        mFoodCardCanEatTV?.text = AppPreferences.translate("can_still_consume")
        mZaoCanDTV?.setLeftText("+" + AppPreferences.translate("breakfast"))
        mWuCanDTV?.setLeftText("+" + AppPreferences.translate("lunch"))
        mWanCanDTV?.setLeftText("+" + AppPreferences.translate("dinner"))
        mZiDingYiDTV?.setLeftText("+" + AppPreferences.translate("snack"))
    }

    /**
     * The input type allows a minus sign, so negative values reach onConfirm and are rejected
     * there.
     */
    fun showKcalTargetDialog() {
        InputDialog.Builder(attachActivity!!).setTitle(AppPreferences.translate("MU_BIAO_SHE_RU"))
            .setHint("").setText(mKcalTargetValue ?: "")
            .setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED)
            .setGravity(Gravity.BOTTOM)
            .setListener(object : InputDialog.OnInputListener {
                override fun onConfirm(dialog: BaseDialog?, content: String) {
                    // The dialog closes before validation, so invalid input shows a toast and the
                    // user must reopen the dialog.
                    dialog?.dismiss()
                    // toIntOrNull returns null for empty text or values outside the Int range.
                    // Example: "0" and "-5" are rejected, and "1800" passes.
                    val value = content.toIntOrNull()
                    if (value == null || value <= 0) {
                        ToastUtils.show(AppPreferences.translate("MU_BIAO_SHE_RU_XU_DA_YU_LING"))
                        return
                    }
                    // The new target is saved for today's date only.
                    val userRecommendKcalVo = UserRecommendKcalVo(value, AppPreferences.uid, DateUtils.formatDateDay(System.currentTimeMillis()))
                    ApiQueryHelper.setUserRecommendKcal(userRecommendKcalVo) { success ->
                        if (success) {
                            // Stores the typed text as is, so "01800" is kept as "01800" even
                            // though 1800 was sent. The refetch then updates the card and ring
                            // with the new target.
                            mKcalTargetValue = content
                            val uid = AppPreferences.uid
                            val dateDay = DateUtils.formatDateDay(System.currentTimeMillis())
                            presenter.countByDateByUid(uid, dateDay)
                            ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
                        } else {
                            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                        }
                    }
                }

            }).show()

    }
}
