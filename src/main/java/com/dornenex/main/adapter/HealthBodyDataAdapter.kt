/*
 * Renders a RecyclerView list of body-composition items (BodyFatItemVo), picking one of three row
 * layouts from each item's indexType and an app config flag. getItemViewType passes the item's
 * indexType to onCreateViewHolder, which chooses the holder class. Each holder's onBindView reads
 * the item through getItem and the current user record from j94.b.a(), then sets text, visibility,
 * icons and click listeners. Taps on target values go back to the fd1 presenter through V or U,
 * while menu entries start other activities directly.
 */
package com.dornenex.main.adapter

import android.content.Context
import android.content.Intent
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
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.main.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.bodyindex.BodyFatItemType

import java.math.BigDecimal
import java.math.RoundingMode

import unnamed.e71
import unnamed.f62
import unnamed.fd1
import unnamed.id0
import unnamed.j94
import unnamed.jj3
import unnamed.oa4
import unnamed.on
import unnamed.ra1
import unnamed.sm0

/**
 * The presenter is kept so taps on target values can call back into it; it is stored as nullable
 * and only reached through safe calls.
 */
class HealthBodyDataAdapter(context: Context, presenter: fd1) : AppAdapter<BodyFatItemVo>(context) {
    private var mPresenter: fd1? = presenter

    /**
     * The view type is the item's indexType, or 0 when getItem returns null, so items with the
     * same indexType share one holder class and one recycling pool.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.indexType ?: 0
    }

    /**
     * Despite its name, the second parameter receives the view type from getItemViewType, not an
     * adapter position. WEIGHT and FAT rows use the combined weight/fat layout, except that a
     * WEIGHT row gets WeightViewHolder when homeBodyWeightHasIndependenceUI is set; every other
     * type uses ViewHolder. For example, a FAT item lands in WeightAndBodyFatViewHolder whether or
     * not the flag is set.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): AppViewHolder {
        return if (position == BodyFatItemType.WEIGHT.type || position == BodyFatItemType.FAT.type) {
            val appConfig = BodyFatIndexConfig.AppConfigInfo()
            if (appConfig.homeBodyWeightHasIndependenceUI && position == BodyFatItemType.WEIGHT.type) {
                WeightViewHolder()
            } else {
                WeightAndBodyFatViewHolder()
            }
        } else {
            ViewHolder()
        }
    }

    /**
     * Generic row for any index other than weight and body fat: name, value with unit, icon and an
     * optional trend chart.
     */
    inner class ViewHolder : AppViewHolder(R.layout.adapter_health_body_data_layout) {
        private val mHealthBodyDataItemSLL: ShapeLinearLayout? by lazy { findViewById(R.id.mHealthBodyDataItemSLL) }
        private val mDataNameDTV: DrawableTextView? by lazy { findViewById(R.id.mDataNameDTV) }
        private val mWeightValueACTV: AppCompatTextView? by lazy { findViewById(R.id.mWeightValueACTV) }
        private val mDataUnitACTV: AppCompatTextView? by lazy { findViewById(R.id.mDataUnitACTV) }
        private val mDataNameIconSIV: ShapeImageView? by lazy { findViewById(R.id.mDataNameIconSIV) }
        val mLineChart: LineChart? by lazy { findViewById(R.id.mLineChart) }

        /**
         * Chart visibility and margins are set before the item lookup, so they still apply when
         * getItem returns null and the rest of the bind is skipped.
         */
        override fun onBindView(position: Int) {
            if (BodyFatIndexConfig.AppConfigInfo().homeBodyDataHasTrendChart) {
                mLineChart?.visibility = View.VISIBLE
            } else {
                mLineChart?.visibility = View.GONE
            }
            val params = mHealthBodyDataItemSLL?.layoutParams as RecyclerView.LayoutParams
            val size6 = sm0.a.b(context, 6)
            val size80 = sm0.a.b(context, 80)
            // The last row gets the sm0.a.b result for 80 as its bottom margin instead of the one
            // for 6, which leaves extra space below the end of the list; every row gets the same
            // top margin.
            if (position == count - 1) {
                params.topMargin = size6
                params.bottomMargin = size80
            } else {
                params.topMargin = size6
                params.bottomMargin = size6
            }
            mHealthBodyDataItemSLL?.layoutParams = params
            val bodyFatItemVo = getItem(position) ?: return
            val bodyFatRef = on.b.a().q(bodyFatItemVo.indexType)
            // Both a_2 calls take this holder and the record that on.b.a().q returns for the
            // item's indexType; the second call also receives the BodyFatIndexConfig.a.l result
            // for that type.
            a_2.c(this, bodyFatRef)
            val isDistribution = BodyFatIndexConfig.a.l(bodyFatItemVo.indexType)
            a_2.a(this, bodyFatRef, isDistribution)
            mDataNameDTV?.text = jj3.a.t0(bodyFatItemVo.indexName)
            // The value is shown as "--" with an empty unit only when it is non-null,
            // CommonUtils.a.f accepts it, and it converts to a float at or below zero. Because of
            // short-circuit order, toFloat runs only after f returns true. For example, "0"
            // accepted by f shows "--", while "62.5" shows 62.5 with its unit.
            if (bodyFatItemVo.value != null && CommonUtils.a.f(bodyFatItemVo.value!!) && bodyFatItemVo.value!!.toFloat() <= 0f) {
                mWeightValueACTV?.text = "--"
                mDataUnitACTV?.text = ""
            } else {
                mWeightValueACTV?.text = "${bodyFatItemVo.value}"
                mDataUnitACTV?.text = bodyFatItemVo.valueUnit
            }
            mDataNameIconSIV?.let {
                e71.j(context).s(bodyFatItemVo.indexIconUrl).E(bodyFatItemVo.indexIconId).x1(it)
            }
            // Chart taps are forwarded to onClick with itemView as the clicked view, so the
            // chart's own click handling does not swallow the tap.
            this.mLineChart?.setOnClickListener {
                onClick(itemView)
            }
        }
    }

    /**
     * Combined row for weight and body fat; the item's indexType decides which target, menu and
     * tap action are shown.
     */
    inner class WeightAndBodyFatViewHolder : AppViewHolder(R.layout.adapter_health_body_weight_and_fat_data_layout) {
        private val mHealthBodyDataItemSLL: ShapeLinearLayout? by lazy { findViewById(R.id.mHealthBodyDataItemSLL) }
        private val mDataNameDTV: DrawableTextView? by lazy { findViewById(R.id.mDataNameDTV) }
        private val mWeightDataTimeDTV: DrawableTextView? by lazy { findViewById(R.id.mWeightDataTimeDTV) }
        private val mWeightValueACTV: AppCompatTextView? by lazy { findViewById(R.id.mWeightValueACTV) }
        private val mDataUnitACTV: AppCompatTextView? by lazy { findViewById(R.id.mDataUnitACTV) }
        private val mDataNameIconSIV: ShapeImageView? by lazy { findViewById(R.id.mDataNameIconSIV) }
        private val mClickIconIV: ImageView? by lazy { findViewById(R.id.mClickIconIV) }
        private val mTargetWeightTV: TextView? by lazy { findViewById(R.id.mTargetWeightTV) }
        val mLineChart: LineChart? by lazy { findViewById(R.id.mLineChart) }
        private val mWeightMenuList: LinearLayout? by lazy { findViewById(R.id.mWeightMenuList) }
        private val mMenuAllRecordTv: DrawableTextView? by lazy { findViewById(R.id.mMenuAllRecordTv) }
        private val mMenuMeasureResultTv: DrawableTextView? by lazy { findViewById(R.id.mMenuMeasureResultTv) }
        private val mMenuDataDetailTv: DrawableTextView? by lazy { findViewById(R.id.mMenuDataDetailTv) }
        private val mMenuMeasureReportTv: DrawableTextView? by lazy { findViewById(R.id.mMenuMeasureReportTv) }
        private val mLineView: View? by lazy { findViewById(R.id.mLineView) }

        override fun onBindView(position: Int) {
            if (BodyFatIndexConfig.AppConfigInfo().homeBodyDataHasTrendChart) {
                mLineChart?.visibility = View.VISIBLE
            } else {
                mLineChart?.visibility = View.GONE
            }
            // Menu labels are localized through jj3.a.t0 before the null check, so they are filled
            // even when no item is bound.
            mMenuAllRecordTv?.text = jj3.a.t0("QUAN_BU_JI_LU")
            mMenuMeasureResultTv?.text = jj3.a.t0("CE_LIANG_JIE_GUO")
            mMenuDataDetailTv?.text = jj3.a.t0("SHU_JU_XIANG_QING")
            mMenuMeasureReportTv?.text = jj3.a.t0("CE_LIANG_BAO_GAO")

            val item = getItem(position) ?: return
            val bodyFatRef = on.b.a().q(item.indexType)
            a_2.d(this, bodyFatRef)
            // A timestamp of zero or below leaves the time text empty instead of formatting it
            // with id0.a.d.
            mWeightDataTimeDTV?.text = if (item.timeStamp > 0) {
                id0.a.d(item.timeStamp)
            } else {
                ""
            }

            // Weight rows show the menu, the divider and the time, and hide the click icon;
            // body-fat rows do the reverse.
            if (item.indexType == BodyFatItemType.WEIGHT.type) {
                mWeightMenuList?.visibility = View.VISIBLE
                mLineView?.visibility = View.VISIBLE
                mWeightDataTimeDTV?.visibility = View.VISIBLE
                mClickIconIV?.visibility = View.GONE
                val services = j94.b.a()
                val user = services.g(jj3.a.s0())
                // With no user record the target weight falls back to 0.0. When j94.b.a().s
                // returns true for the user, the target text becomes INVISIBLE rather than GONE,
                // so it keeps its space. Otherwise it shows the MU_BIAO_YA_FEI label, the target
                // formatted by oa4.a.c and the jj3.a.w0() suffix.
                val mustFat = user?.targetWeight ?: 0.0
                val isMainUser = j94.b.a().s(user)
                if (isMainUser) {
                    mTargetWeightTV?.visibility = View.INVISIBLE
                } else {
                    mTargetWeightTV?.visibility = View.VISIBLE
                    val weight = oa4.a.c(mustFat)
                    mTargetWeightTV?.text = jj3.a.t0("MU_BIAO_YA_FEI") + " " + weight + jj3.a.w0()
                }
                val isDistribution = BodyFatIndexConfig.a.l(item.indexType)
                a_2.b(this, bodyFatRef, mustFat, isDistribution, item.indexType)
                // These menu listeners are set only in the weight branch and capture this bind's
                // item; the body-fat branch leaves them as they were because the menu is hidden
                // there.
                mMenuAllRecordTv?.setOnClickListener {
                    HistoryBodyDataActivity.b("")
                    val intent = Intent(context, HistoryBodyDataActivity::class.java)
                    context.startActivity(intent)
                }
                mMenuMeasureResultTv?.setOnClickListener {
                    val id = jj3.a.s0() ?: ""
                    val bodyFat = on.b.a().s(id)
                    bodyFat?.let {
                        MeasureBodyFatResultActivity.e(context, it)
                    }
                }
                mMenuDataDetailTv?.setOnClickListener {
                    val vo1 = WebBrowserActivity.a()
                    // The key comes from the item's bodyFat record when it has one, else
                    // "ppWeightKg".
                    vo1?.currentBodyParamKey = item.bodyFat?.bodyParamKey ?: "ppWeightKg"
                    WebBrowserActivity.g(context, ra1.a.p(), WebBrowserActivity.a())
                }
                mMenuMeasureReportTv?.setOnClickListener {
                    val id = jj3.a.s0() ?: ""
                    val bodyFat = on.b.a().s(id)
                    // The report opens through f62.a.k only when on.b.a().s returns a record for
                    // the current id and its fat is above 0.0. Otherwise the user goes to
                    // HistoryBodyDataActivity, as with the all-records entry.
                    if (bodyFat != null && bodyFat.fat > 0.0) {
                        f62.a.k(context, bodyFat)
                    } else {
                        HistoryBodyDataActivity.b("")
                        val intent = Intent(context, HistoryBodyDataActivity::class.java)
                        context.startActivity(intent)
                    }
                }
            } else {
                mWeightMenuList?.visibility = View.GONE
                mLineView?.visibility = View.GONE
                mWeightDataTimeDTV?.visibility = View.GONE
                mClickIconIV?.visibility = View.VISIBLE
                val services = j94.b.a()
                val user = services.g(jj3.a.s0())
                // The body-fat target falls back to 20.0 when there is no user and is shown with a
                // percent sign; for example, a missing user gives the label followed by " 20.0%".
                val mustFat = user?.targetBodyFat ?: 20.0
                val isMainUser = j94.b.a().s(user)
                if (isMainUser) {
                    mTargetWeightTV?.visibility = View.INVISIBLE
                } else {
                    mTargetWeightTV?.visibility = View.VISIBLE
                    mTargetWeightTV?.text = jj3.a.t0("MU_BIAO_YA_FEI") + " " + mustFat + "%"
                }
                val isDistribution = BodyFatIndexConfig.a.l(item.indexType)
                a_2.b(this, bodyFatRef, mustFat, isDistribution, item.indexType)
            }

            mDataNameDTV?.text = jj3.a.t0(item.indexName)
            // Same placeholder rule as in ViewHolder: "--" and an empty unit only for an accepted
            // value at or below zero.
            if (item.value != null && CommonUtils.a.f(item.value!!) && item.value!!.toFloat() <= 0f) {
                mWeightValueACTV?.text = "--"
                mDataUnitACTV?.text = ""
            } else {
                mDataUnitACTV?.text = item.valueUnit
                mWeightValueACTV?.text = "${item.value}"
            }
            mDataNameIconSIV?.let {
                e71.j(context).s(item.indexIconUrl).E(item.indexIconId).x1(it)
            }
            this.mLineChart?.setOnClickListener {
                onClick(itemView)
            }
            // The target text calls presenter V for weight rows and U for body-fat rows; item is
            // captured from this bind, so the branch follows the type currently bound.
            mTargetWeightTV?.setOnClickListener {
                if (item.indexType == BodyFatItemType.WEIGHT.type) {
                    mPresenter?.V()
                } else {
                    mPresenter?.U()
                }
            }
        }
    }

    /**
     * Standalone weight row, used when homeBodyWeightHasIndependenceUI is set: current weight,
     * target weight and the gap between them.
     */
    inner class WeightViewHolder : AppViewHolder(R.layout.adapter_health_body_data_weight_layout) {
        private val mDataNameDTV: DrawableTextView? by lazy { findViewById(R.id.mDataNameDTV) }
        private val mWeightValueACTV: AppCompatTextView? by lazy { findViewById(R.id.mWeightValueACTV) }
        private val mDataUnitACTV: AppCompatTextView? by lazy { findViewById(R.id.mDataUnitACTV) }
        private val mTargetWeightValueACTV: AppCompatTextView? by lazy { findViewById(R.id.mTargetWeightValueACTV) }
        private val mTargetDataUnitACTV: AppCompatTextView? by lazy { findViewById(R.id.mTargetDataUnitACTV) }
        private val mDataNameIconSIV: ShapeImageView? by lazy { findViewById(R.id.mDataNameIconSIV) }
        private val mCurrentWeightTipsTV: TextView? by lazy { findViewById(R.id.mCurrentWeightTipsTV) }
        private val mDifferenceWeightTV: TextView? by lazy { findViewById(R.id.mDifferenceWeightTV) }
        private val mTargetWeightTipsTV: TextView? by lazy { findViewById(R.id.mTargetWeightTipsTV) }
        private val mDifferenceWeightLL: LinearLayout? by lazy { findViewById(R.id.mDifferenceWeightLL) }
        private val mTargetWeightValueCL: ConstraintLayout? by lazy { findViewById(R.id.mTargetWeightValueCL) }

        override fun onBindView(position: Int) {
            mCurrentWeightTipsTV?.text = jj3.a.t0("DANG_QIAN_TI_ZHONG")
            mTargetWeightTipsTV?.text = jj3.a.t0("MU_BIAO_TI_ZHONG")
            // Target visibility and the target value come from the user record alone and are set
            // before getItem, so they are filled even when the item is null.
            val bodyFatUserInfo = j94.b.a().g(jj3.a.s0())

            // The target section is hidden when j94.b.a().s returns true for the user and shown
            // otherwise.
            if (j94.b.a().s(bodyFatUserInfo)) {
                showMainUserWeightTarget(false)
            } else {
                showMainUserWeightTarget(true)
            }
            // A missing user or target becomes 0.0, which oa4.a.c formats for display.
            val trWeight = bodyFatUserInfo?.targetWeight ?: 0.0
            val weight = oa4.a.c(trWeight)
            mTargetWeightValueACTV?.text = weight
            mTargetDataUnitACTV?.text = jj3.a.w0()

            val item = getItem(position)
            if (item != null) {
                mDataNameDTV?.text = jj3.a.t0(item.indexName)
                // When the value shows as "--", the gap also shows "--" and is not computed from
                // the target.
                if (item.value != null && CommonUtils.a.f(item.value!!) && item.value!!.toFloat() <= 0f) {
                    mWeightValueACTV?.text = "--"
                    mDifferenceWeightTV?.text = jj3.a.t0("HAI_CHA") + "-- " + jj3.a.w0()
                } else {
                    mWeightValueACTV?.text = "${item.value}"
                    // The gap uses the bodyFat record's currentValue, not the displayed
                    // item.value, and is computed only when currentValue is above zero.
                    val currentValue = item.bodyFat?.currentValue
                    if (currentValue != null && currentValue > 0) {
                        // Distance between the target and the current weight
                        val trValue = BigDecimal(trWeight.toString())
                        // Both doubles go through toString into BigDecimal, so their printed
                        // decimal digits are subtracted exactly. abs gives the same gap above or
                        // below target, and scale 2 with RoundingMode.DOWN truncates. Example:
                        // target 60.0 and current 62.345 give 2.345, truncated to 2.34; with
                        // target 0.0 the gap equals the current weight.
                        val crValue = BigDecimal(currentValue.toString())
                        val value = trValue.subtract(crValue).abs().setScale(2, RoundingMode.DOWN).toDouble()
                        mDifferenceWeightTV?.text = jj3.a.t0("HAI_CHA") + oa4.a.c(value) + jj3.a.w0()
                    } else {
                        mDifferenceWeightTV?.text = jj3.a.t0("HAI_CHA") + "-- " + jj3.a.w0()
                    }
                }
                mDataUnitACTV?.text = item.valueUnit

                mDataNameIconSIV?.let {
                    e71.j(context).s(item.indexIconUrl).E(item.indexIconId).x1(it)
                }
            }

            // Tapping the target label always calls presenter V, since this holder only shows
            // weight.
            mTargetWeightTipsTV?.setOnClickListener {
                mPresenter?.V()
            }
        }

        /**
         * isShow switches the target label, the difference row and the target value container
         * together between VISIBLE and GONE.
         */
        private fun showMainUserWeightTarget(isShow: Boolean) {
            if (isShow) {
                mTargetWeightTipsTV?.visibility = View.VISIBLE
                mDifferenceWeightLL?.visibility = View.VISIBLE
                mTargetWeightValueCL?.visibility = View.VISIBLE
            } else {
                mTargetWeightTipsTV?.visibility = View.GONE
                mDifferenceWeightLL?.visibility = View.GONE
                mTargetWeightValueCL?.visibility = View.GONE
            }
        }

    }

}
