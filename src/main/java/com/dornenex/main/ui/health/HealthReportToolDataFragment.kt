/*
 * Shows a health-tools screen with three parts: a body-data card showing the current and previous
 * weight, a sharing card, and a baby-weighing entry, each of which opens another screen or dialog
 * when tapped. Views are bound lazily from health_report_tool_data_fragment, and their labels come
 * from jj3.a.t0 keys, set in initView and again in setLanguage. The fd1 presenter is built with
 * this fragment as its hd1 view, and both initData and onResume start presenter work. Weight
 * records arriving through getLastTwoBodyFatDataSuccess fill the two weight rows, and the baby
 * entry either calls qe1.l directly or first opens a user-picker dialog.
 */
package com.dornenex.main.ui.health

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.health.model.FoodDetailMoreItem
import com.dornenex.health.ui.HistoryBodyDataPKActivity
import com.dornenex.health.ui.ShareHealthBodyDataActivity
import com.dornenex.layout.widget.shape.layout.ShapeConstraintLayout
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.main.R
import com.dornenex.main.ui.HomeActivity
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuAndAddUserDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo

import unnamed.ak0
import unnamed.b4
import unnamed.df
import unnamed.fd1
import unnamed.hd1
import unnamed.id0
import unnamed.j94
import unnamed.jj3
import unnamed.m14
import unnamed.oa4
import unnamed.qe1

/**
 * The fragment is also the hd1 view passed to its own presenter, so every hd1 callback below runs
 * on this instance.
 */
class HealthReportToolDataFragment : BaseFragmentTitleBarWithPresenter<fd1, hd1>(),
    hd1 {

    /**
     * Each view is looked up on first access and then cached by lazy, including a null result, so
     * touching one before the layout exists would leave it null for the fragment's lifetime; the
     * ?. calls below tolerate that null.
     */
    private val mBodyDataCarSLL by lazy {
        findViewById<ShapeLinearLayout>(R.id.mBodyDataCarSLL)
    }

    private val mBodyFatNameDTV by lazy {
        findViewById<DrawableTextView>(R.id.mBodyFatNameDTV)
    }

    private val mStartPkDTV by lazy {
        findViewById<DrawableTextView>(R.id.mStartPkDTV)
    }

    private val mCurrentWeightValueTV by lazy {
        findViewById<TextView>(R.id.mCurrentWeightValueTV)
    }

    private val mCurrentWeightUnitTV by lazy {
        findViewById<TextView>(R.id.mCurrentWeightUnitTV)
    }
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

    private val mShareHealthDataRootSCL by lazy {
        findViewById<ShapeConstraintLayout>(R.id.mShareHealthDataRootSCL)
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
    private val mWeighingBabyLL by lazy {
        findViewById<LinearLayout>(R.id.mWeighingBabyLL)
    }


    override fun getLayoutId(): Int {
        return R.layout.health_report_tool_data_fragment
    }

    /**
     * Returns a factory rather than an instance; each invocation builds a new fd1 wired to this
     * fragment.
     */
    override fun getCreatePresenter(): () -> fd1 {
        return {
            fd1(this)
        }
    }
    
    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so any
     * caller of getMContext must run while attached.
     */
    override fun getMContext(): Context {
        return requireActivity()
    }


    override fun initData() {
        // Passes the value of jj3.a.s0() and the current time in milliseconds, mapped through
        // id0.a.r, to the presenter.
        presenter.C(
            jj3.a.s0(),
            id0.a.r(System.currentTimeMillis()),
        )
    }


    override fun initView() {

        // The same eleven key-to-view pairs are repeated in setLanguage; a label added here must
        // be added there too, or it will not refresh.
        mBodyFatNameDTV?.text = jj3.a.t0("SHEN_TI_SHU_JU")
        mStartPkDTV?.text = jj3.a.t0("DUI_BI_FEN_XI")
        mCurrentWeightTipsTV?.text = jj3.a.t0("DANG_QIAN_TI_ZHONG")
        mLastWeightTipsTV?.text = jj3.a.t0("SHANG_YI_CI_TI_ZHONG")
        mShareHealthNameTV?.text = jj3.a.t0("GONG_XIANG_JIAN_KANG")
        mGoShareDataDTV?.text = jj3.a.t0("QU_GONG_XIANG")
        mShareDataTitle2?.text = jj3.a.t0("QIN_YOU_JIAN_KANG_GONG_XIANG")
        mShareDataDetailsTV?.text = jj3.a.t0("SHARE_HEALTH_BODY_DATA_CONTENT_1")
        mBaoYingRuKouTitleTV?.text = jj3.a.t0("BAO_YING_CE_LIANG")
        mBaoYingRuKouTips1TV?.text = jj3.a.t0("DA_REN_XIAN_CHENG")
        mBaoYingRuKouTips2TV?.text = jj3.a.t0("TI_ZHONG_WEN_DING_BAO_YING")

        // These four views are exactly the ones onClick branches on; a view missing from this call
        // never reaches onClick.
        setOnClickListener(
            mStartPkDTV,
            mBodyDataCarSLL,
            mShareHealthDataRootSCL,
            mWeighingBabyLL,
        )


    }

    /**
     * Runs the inherited handling first and then reapplies every label, so the texts follow
     * whatever jj3.a.t0 returns at this moment.
     */
    override fun setLanguage() {
        super.setLanguage()
        mBodyFatNameDTV?.text = jj3.a.t0("SHEN_TI_SHU_JU")
        mStartPkDTV?.text = jj3.a.t0("DUI_BI_FEN_XI")
        mCurrentWeightTipsTV?.text = jj3.a.t0("DANG_QIAN_TI_ZHONG")
        mLastWeightTipsTV?.text = jj3.a.t0("SHANG_YI_CI_TI_ZHONG")
        mShareHealthNameTV?.text = jj3.a.t0("GONG_XIANG_JIAN_KANG")
        mGoShareDataDTV?.text = jj3.a.t0("QU_GONG_XIANG")
        mShareDataTitle2?.text = jj3.a.t0("QIN_YOU_JIAN_KANG_GONG_XIANG")
        mShareDataDetailsTV?.text = jj3.a.t0("SHARE_HEALTH_BODY_DATA_CONTENT_1")
        mBaoYingRuKouTitleTV?.text = jj3.a.t0("BAO_YING_CE_LIANG")
        mBaoYingRuKouTips1TV?.text = jj3.a.t0("DA_REN_XIAN_CHENG")
        mBaoYingRuKouTips2TV?.text = jj3.a.t0("TI_ZHONG_WEN_DING_BAO_YING")
    }


    override fun showLoading() {
        super.showLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    /**
     * Renders up to two weight records with list[0] as current and list[1] as previous. A
     * two-element list fills both rows; any other non-empty size uses only list[0] and shows "--"
     * for the previous row; a null or empty list shows "--" in both. For example, a one-element
     * list gives the current value from oa4.a.f(weightKg, accuracyType) and keeps the previous
     * unit hidden.
     */
    override fun getLastTwoBodyFatDataSuccess(list: MutableList<BodyFat>?) {
        if (list != null && list.size > 0) {
            if (list.size == 2) {
                val bodyFat = list[0]
                val lastBodyFat = list[1]
                mLastTimeWeightUnitTV?.visibility = View.VISIBLE
                mCurrentWeightUnitTV?.visibility = View.VISIBLE
                mCurrentWeightValueTV?.text = oa4.a.f(bodyFat.weightKg, bodyFat.accuracyType)
                mLastTimeWeightValueTV?.text = oa4.a.f(lastBodyFat.weightKg, lastBodyFat.accuracyType)

            } else {
                val bodyFat = list[0]
                mCurrentWeightValueTV?.text = oa4.a.f(bodyFat.weightKg, bodyFat.accuracyType)
                mLastTimeWeightValueTV?.text = "--"
                // INVISIBLE keeps the unit's layout space, so the "--" row stays aligned with the
                // current row.
                mLastTimeWeightUnitTV?.visibility = View.INVISIBLE
                mCurrentWeightUnitTV?.visibility = View.VISIBLE
            }
        } else {
            mCurrentWeightValueTV?.text = "--"
            mLastTimeWeightValueTV?.text = "--"
            // In the empty case the previous unit becomes GONE and frees its space, while the
            // current unit is only INVISIBLE; a later call with data sets both back to VISIBLE.
            mLastTimeWeightUnitTV?.visibility = View.GONE
            mCurrentWeightUnitTV?.visibility = View.INVISIBLE
        }
    }

    /**
     * The body-data card and the compare button share one destination. The baby entry branches on
     * the boolean from j94.b.a().t for the value of jj3.a.s0(): true goes straight to qe1.l with
     * 3, false opens the picker.
     */
    override fun onClick(v: View) {
        if (v == mStartPkDTV || v == mBodyDataCarSLL) {
            startActivity(HistoryBodyDataPKActivity::class.java)
        } else if (v == mShareHealthDataRootSCL) {
            startActivity(ShareHealthBodyDataActivity::class.java)
        } else if (v == mWeighingBabyLL) {
            // The as? cast-free form yields null only when the fragment is detached; an attached
            // host that is not a HomeActivity makes this cast throw ClassCastException.
            val mainActivity = activity as HomeActivity?
            if (j94.b.a().t(jj3.a.s0())) {
                mainActivity?.let { qe1.l(it, 3) }
            } else {
                handleBabyMeasure()
            }
        }
    }


    /**
     * Builds the picker list as every entry from j94.b.a().d tagged viewType 0, followed by one
     * trailing entry tagged viewType 1. The dialog's b callback tells the two kinds apart by that
     * tag alone.
     */
    fun handleBabyMeasure() {
        val mainActivity = activity as HomeActivity?

        val uList: MutableList<UserInfo> = ArrayList()
        // A null or empty result still yields a one-item list that holds only the viewType 1
        // entry.
        val childUserList = j94.b.a().d(jj3.a.a())
        if (childUserList != null && childUserList.isNotEmpty()) {
            childUserList.forEach {
                it.viewType = 0
            }
            uList.addAll(childUserList)
        }
        // trailing entry that opens the "add user" item of the dialog
        uList.add(UserInfo().apply { viewType = 1 })
        // The !! throws NullPointerException if b4.t.d().i() returns null, before any dialog is
        // built.
        val act = b4.t.d().i()!!

        val itemDialog = UserListMenuAndAddUserDialog.Builder(act).apply {
            g0(jj3.a.t0("XUAN_ZE_YONG_HU"))
            b0(uList)
            z(false)
            Z(jj3.a.t0("QU_XIAO"))
            e0(
                object : UserListMenuAndAddUserDialog.b<UserInfo> {
                    override fun a(dialog: BaseDialog?) {
                        super.a(dialog)
                    }

                    // The dialog is dismissed before either branch, so both the create flow and
                    // the direct selection start with the picker closed.
                    override fun b(dialog: BaseDialog?, position: Int, data: UserInfo) {
                        dialog?.dismiss()
                        if (data.viewType == 1) {
                            // A null mainActivity skips the df.i call but still reaches
                            // BaseActivity.Companion.m(true) below.
                            mainActivity?.let { homeActivity ->
                                df.i(
                                    homeActivity,
                                    BaseActivity.Companion.JumType.CreateSubUserToMeasure.value,
                                    2,
                                    object : BaseActivity.ActivityResultCallback {
                                        // This data parameter shadows the outer UserInfo data, so
                                        // inside this method data means the returned Intent.
                                        override fun onActivityResult(
                                            resultCode: Int,
                                            data: Intent?
                                        ) {
                                            Logger.i("handleBabyMeasure onActivityResult: $resultCode")
                                            // Only CREATE_USER_AND_SWITCH continues; any other
                                            // result code is just logged. A null from j94.b.a().g
                                            // also ends the flow silently.
                                            if (resultCode == BaseActivity.Companion.ResultCode.CREATE_USER_AND_SWITCH.code) {
                                                val bUser = j94.b.a().g(jj3.a.s0())
                                                if (bUser != null) {
                                                    ak0.a.u(bUser)
                                                    m14.C(
                                                        "${jj3.a.t0("YI_QIE_HUAN_DAO")}${bUser.userName}"
                                                    )
                                                    // qe1.l runs 200 ms later through postDelayed rather
                                                    // than directly inside the result callback.
                                                    postDelayed(
                                                        {
                                                            qe1.l(
                                                                homeActivity,
                                                                3
                                                            )
                                                        },
                                                        200
                                                    )
                                                }
                                            }
                                        }
                                    }
                                )

                            }
                            BaseActivity.Companion.m(true)
                        } else {
                            // For an existing entry, jj3.a.T1 takes its uid before ak0.a.u and
                            // qe1.l run, in the same order the create branch uses for bUser.
                            jj3.a.T1(data.uid)
                            ak0.a.u(data)
                            mainActivity?.let { qe1.l(it, 3) }
                        }
                    }
                }
            )
            T()
        }


    }


    /**
     * This and the following overrides down to showBindingGuide only forward to the inherited
     * implementation and add nothing; behaviour for these callbacks is whatever the base provides.
     */
    override fun getDeviceHistoryDataByAccFail() {
        super.getDeviceHistoryDataByAccFail()

    }

    override fun getKcalData(
        sCalories: Int,
        fCalories: Int,
        takingCalories: Int
    ) {
        super.getKcalData(sCalories, fCalories, takingCalories)

    }

    override fun buildBodyFatDataSuccess(
        dataItemFromBodyDataList: MutableList<BodyFatItemVo>,
        bodyFat: BodyFat,
    ) {
        super.buildBodyFatDataSuccess(dataItemFromBodyDataList, bodyFat)

    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        super.getUserInfoSuccess(userInfo)

    }

    override fun getMainUserInfoSuccess(userInfo: UserInfo) {
        super.getMainUserInfoSuccess(userInfo)

    }

    override fun getDeviceHistoryDataForServerSuccess(count: Int) {
        super.getDeviceHistoryDataForServerSuccess(count)

    }

    override fun countByDateByUidSuccess(vo: FoodScaleDetailAllVo?) {
        super.countByDateByUidSuccess(vo)

    }

    override fun getDeviceHistoryDataByAccSuccess(count: Int) {
        super.getDeviceHistoryDataByAccSuccess(count)

    }

    override fun getLastBodyFatSuccess(bodyFat: BodyFat?) {

        super.getLastBodyFatSuccess(bodyFat)
    }


    override fun getDevicesInfoSuccess(devices: MutableList<Device>?) {
        super.getDevicesInfoSuccess(devices)

    }

    override fun getAllUserListSuccess(
        userInfoList: MutableList<UserInfo>,
        currentPosition: Int
    ) {
        super.getAllUserListSuccess(userInfoList, currentPosition)

    }

    override fun getFoodCountDataSuccess(foodCountList: MutableList<FoodDetailMoreItem>) {
        super.getFoodCountDataSuccess(foodCountList)

    }

    override fun deleteUserInfoSuccess() {
        super.deleteUserInfoSuccess()

    }

    override fun uploadClaimBodyDataInfoSuccess() {
        super.uploadClaimBodyDataInfoSuccess()

    }

    override fun logOutUserSuccess() {
        super.logOutUserSuccess()

    }

    override fun handleErrorCode(code: Int) {
        super.handleErrorCode(code)

    }

    override fun sendLoginSmsCodeSuccess() {
        super.sendLoginSmsCodeSuccess()

    }

    override fun sendUpdatePhoneSmsCodeSuccess() {
        super.sendUpdatePhoneSmsCodeSuccess()

    }

    override fun sendUpdatePasswordSmsCodeSuccess() {
        super.sendUpdatePasswordSmsCodeSuccess()
    }


    override fun showDefaultCard() {
        super.showDefaultCard()
    }

    override fun showFoodScaleCard() {
        super.showFoodScaleCard()
    }

    override fun showBodyFatCard() {
        super.showBodyFatCard()
    }

    override fun showTwoCardCard() {
        super.showTwoCardCard()
    }

    override fun setUserWeightTarget() {
        super.setUserWeightTarget()
    }

    override fun setUserBodyFatTarget() {
        super.setUserBodyFatTarget()
    }

    override fun showBindingGuide() {
        super.showBindingGuide()
    }

    /**
     * 加载最后两次体脂数据
     */
    fun loadLastTwoBodyFatData() {
        // The isAdded check keeps presenter.I from running when an outside caller reaches this
        // method while the fragment is detached.
        if (isAdded) {
            presenter.I()
        }
    }


    /**
     * Unit labels are reread from jj3.a.w0() on every resume, so a change made on another screen
     * shows on return. presenter.I then runs again with no isAdded check, because a resumed
     * fragment is attached.
     */
    override fun onResume() {
        super.onResume()
        mCurrentWeightUnitTV?.text = jj3.a.w0()
        mLastTimeWeightUnitTV?.text = jj3.a.w0()
        presenter.I()
    }

}
