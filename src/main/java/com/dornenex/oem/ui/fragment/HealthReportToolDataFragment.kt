/*
 * Shows a body-data card with the latest two weight readings, a share-health card, and entries for
 * baby weighing and guest mode. initView sets the texts and routes the clicks of five views to
 * onClick. onResume refreshes the unit labels and asks the presenter for the last two records,
 * which come back through getLastTwoBodyFatDataSuccess. The baby entry either starts the scale
 * flow on the host HomeActivity at once or first opens a dialog to pick or create an infant user.
 * Switching users writes AppPreferences.uid and DeviceManager before dispatchScaleEvent(3) runs.
 */
package com.dornenex.oem.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornenex.health.ui.HistoryBodyDataPKActivity
import com.dornenex.health.ui.ShareHealthBodyDataActivity
import com.dornenex.layout.widget.shape.layout.ShapeConstraintLayout
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuAndAddUserDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.oem.R
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.guestmode.GuestModeDescribeActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.UserInfo
import unnamed.ActivityJumps
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.BodyDataPresenter
import unnamed.DateUtils
import unnamed.DeviceManager
import unnamed.FoodScaleReportView
import unnamed.ToastUtils
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter
import unnamed.dispatchScaleEvent

/**
 * Acts as its own FoodScaleReportView, so the presenter created in getCreatePresenter reports
 * results straight back to this fragment.
 */
class HealthReportToolDataFragment : BaseFragmentTitleBarWithPresenter<BodyDataPresenter, FoodScaleReportView>(), FoodScaleReportView {

    /**
     * Calls requireActivity on every read, so using it while the fragment is detached throws
     * instead of returning null.
     */
    override val mContext: Context
        get() = requireActivity()
    /**
     * Each view is looked up on first access and then reused; every caller uses a safe call
     * because the lookup result is treated as nullable.
     */
    private val mBodyDataCarSLL by lazy { findViewById<ShapeLinearLayout>(R.id.mBodyDataCarSLL) }
    private val mBodyFatNameDTV by lazy { findViewById<TextView>(R.id.mBodyFatNameDTV) }
    private val mStartPkDTV by lazy { findViewById<TextView>(R.id.mStartPkDTV) }
    private val mCurrentWeightValueTV by lazy { findViewById<TextView>(R.id.mCurrentWeightValueTV) }
    private val mCurrentWeightUnitTV by lazy { findViewById<TextView>(R.id.mCurrentWeightUnitTV) }
    private val mLastTimeWeightValueTV by lazy { findViewById<TextView>(R.id.mLastTimeWeightValueTV) }
    private val mLastTimeWeightUnitTV by lazy { findViewById<TextView>(R.id.mLastTimeWeightUnitTV) }
    private val mCurrentWeightTipsTV by lazy { findViewById<TextView>(R.id.mCurrentWeightTipsTV) }
    private val mLastWeightTipsTV by lazy { findViewById<TextView>(R.id.mLastWeightTipsTV) }
    private val mShareHealthDataRootSCL by lazy { findViewById<ShapeConstraintLayout>(R.id.mShareHealthDataRootSCL) }
    private val mShareHealthNameTV by lazy { findViewById<TextView>(R.id.mShareHealthNameTV) }
    private val mGoShareDataDTV by lazy { findViewById<DrawableTextView>(R.id.mGoShareDataDTV) }
    private val mShareDataTitle2 by lazy { findViewById<TextView>(R.id.mShareDataTitle2) }
    private val mShareDataDetailsTV by lazy { findViewById<TextView>(R.id.mShareDataDetailsTV) }
    private val mBaoYingRuKouTitleTV by lazy { findViewById<TextView>(R.id.mBaoYingRuKouTitleTV) }
    private val mBaoYingRuKouTips1TV by lazy { findViewById<TextView>(R.id.mBaoYingRuKouTips1TV) }
    private val mBaoYingRuKouTips2TV by lazy { findViewById<TextView>(R.id.mBaoYingRuKouTips2TV) }
    private val mWeighingBabyLL by lazy { findViewById<LinearLayout>(R.id.mWeighingBabyLL) }
    private val mYouKeRuKouTitleTV by lazy { findViewById<TextView>(R.id.mYouKeRuKouTitleTV) }
    private val mBaoYoRuKouTips1TV by lazy { findViewById<TextView>(R.id.mBaoYoRuKouTips1TV) }
    private val mYouKeLL by lazy { findViewById<LinearLayout>(R.id.mYouKeLL) }

    /**
     * Both cards get the CARD_100 fill, and intoBackground must follow setSolidColor for the new
     * fill to show. Text uses TEXT_100 at full strength for titles and values, 40 percent for
     * action links, 60 for the weight and share tips, and 80 for the entry tips.
     */
    override fun applyColorScheme() {
        mBodyDataCarSLL?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
            shapeDrawableBuilder.intoBackground()
        }
        mBodyFatNameDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mStartPkDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mCurrentWeightValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mCurrentWeightUnitTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mLastTimeWeightValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mLastTimeWeightUnitTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mCurrentWeightTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mLastWeightTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mShareHealthDataRootSCL?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
            shapeDrawableBuilder.intoBackground()
        }
        mShareHealthNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mGoShareDataDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mShareDataTitle2?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mShareDataDetailsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mBaoYingRuKouTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mBaoYingRuKouTips1TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mBaoYingRuKouTips2TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mYouKeRuKouTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mBaoYoRuKouTips1TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
    }

    override fun getLayoutId(): Int = R.layout.health_report_tool_data_fragment
    /**
     * Returns a factory rather than an instance, so the base class decides when the presenter is
     * built.
     */
    override fun getCreatePresenter(): () -> BodyDataPresenter = { BodyDataPresenter(this) }

    /**
     * Index 0 is shown as the current weight and index 1 as the previous one. Exactly two records
     * fill both values. Any other non-empty size shows only the first record; for example, a list
     * of three still gives "--" for the previous weight. Null or empty shows "--" in both fields.
     */
    override fun getLastTwoBodyFatDataSuccess(list: List<BodyFat>?) {
        if (list != null && list.size > 0) {
            if (list.size == 2) {
                val bodyFat = list[0]
                val previousBodyFat = list[1]
                // Both units are made visible again because an earlier empty or single-record
                // result may have hidden them.
                mLastTimeWeightUnitTV?.visibility = View.VISIBLE
                mCurrentWeightUnitTV?.visibility = View.VISIBLE
                mCurrentWeightValueTV?.text = WeightUnitFormatter.formatWeightForDeviceName(
                    bodyFat.weightKg,
                    bodyFat.accuracyType,
                    true,
                    bodyFat.deviceSettingCode
                )
                mLastTimeWeightValueTV?.text = WeightUnitFormatter.formatWeightForDeviceName(
                    previousBodyFat.weightKg,
                    previousBodyFat.accuracyType,
                    true,
                    previousBodyFat.deviceSettingCode
                )
            } else {
                val bodyFat = list[0]
                mCurrentWeightValueTV?.text = WeightUnitFormatter.formatWeightForDeviceName(
                    bodyFat.weightKg,
                    bodyFat.accuracyType,
                    true,
                    bodyFat.deviceSettingCode
                )
                mLastTimeWeightValueTV?.text = "--"
                // INVISIBLE keeps the unit's space in the layout, while the empty case uses GONE
                // for this label and INVISIBLE for the current one.
                mLastTimeWeightUnitTV?.visibility = View.INVISIBLE
                mCurrentWeightUnitTV?.visibility = View.VISIBLE
            }
        } else {
            mCurrentWeightValueTV?.text = "--"
            mLastTimeWeightValueTV?.text = "--"
            mLastTimeWeightUnitTV?.visibility = View.GONE
            mCurrentWeightUnitTV?.visibility = View.INVISIBLE
        }
    }

    override fun initData() {
        // Loads config for the current user and today's date, formatted by
        // DateUtils.formatDateDay.
        presenter.getConfigInfoFromDB(
            AppPreferences.uid,
            DateUtils.formatDateDay(System.currentTimeMillis())
        )
    }

    override fun initView() {
        // Texts are set before the listeners so the views show translated labels as soon as they
        // are clickable.
        setLanguage()
        setOnClickListener(
            *arrayOf(
                mStartPkDTV,
                mBodyDataCarSLL,
                mShareHealthDataRootSCL,
                mWeighingBabyLL,
                mYouKeLL
            )
        )
    }

    /**
     * Lets outside code trigger a reload, but only while the fragment is added, since the
     * presenter and views need an attached fragment.
     */
    fun loadLastTwoBodyFatData() {
        if (isAdded) {
            presenter.loadLastTwoBodyFat()
        }
    }

    override fun onClick(view: View) {
        // The PK link and the whole body-data card both open the same comparison screen.
        if (view == mStartPkDTV || view == mBodyDataCarSLL) {
            startActivity(HistoryBodyDataPKActivity::class.java)
        } else if (view == mShareHealthDataRootSCL) {
            startActivity(ShareHealthBodyDataActivity::class.java)
        } else if (view == mWeighingBabyLL) { // 宝婴测量
            // Null when the fragment is detached, in which case the apply block below does nothing
            // and no scale event is sent.
            val activity = if (this.activity != null) this.activity as HomeActivity else null
            if (UserInfoRepository.getInstance().isInfantByUid(AppPreferences.uid)) { // 当前是婴儿的ID直接打开秤
                activity?.apply {
                    dispatchScaleEvent(3)
                }
            } else {
                handleBabyMeasure()
            }
        } else if (view == mYouKeLL) {
            startActivity(GuestModeDescribeActivity::class.java)
        }
    }

    /**
     * Gathers every infant under the current account, sets each viewType to 0, and shows them in a
     * picker. With no infants the dialog still opens, with an empty list, so the user can still
     * add one.
     */
    fun handleBabyMeasure() {
        val activity = if (this.activity != null) this.activity as HomeActivity else null
        val childList = ArrayList<UserInfo>()
        val list =
            UserInfoRepository.getInstance().findInfantsByAccountId(AppPreferences.accountId)
        if (list?.isNotEmpty() == true) {
            for (userInfo in list) {
                userInfo.viewType = 0
            }
            childList.addAll(list)
        }
        // The dialog is hosted by the activity ActivityTracker reports as current, not by this
        // fragment's own activity, and the !! throws if it has none.
        UserListMenuAndAddUserDialog.Builder(ActivityTracker.instance.currentActivity!!)
            .setTitle(AppPreferences.translate("XUAN_ZE_YONG_HU"))
            .setData(childList)
            .setCancelText(AppPreferences.translate("QU_XIAO"))
            .setListener(UserSelectDialogCallback(activity, this@HealthReportToolDataFragment))
            .show()
    }

    /**
     * Holds the host activity and this fragment so the dialog's choices can start the scale flow
     * or schedule it on the fragment.
     */
    class UserSelectDialogCallback(
        private val activity: HomeActivity?,
        private val fragment: HealthReportToolDataFragment
    ) : UserListMenuAndAddUserDialog.OnMenuListener<UserInfo> {
        /**
         * Opens user creation with the CreateSubUserToMeasure jump type and the value 2, and
         * passes a callback that takes over once that screen returns. needRefreshUserInfo is set
         * even when the activity is null and nothing opens.
         */
        override fun onAddUser(dialog: BaseDialog?) {
            if (activity != null) {
                ActivityJumps.openUserInfo(
                    activity,
                    BaseActivity.Companion.JumType.CreateSubUserToMeasure.value,
                    2,
                    CreateUserResultCallback(fragment, activity)
                )
            }
            BaseActivity.needRefreshUserInfo = true
        }

        /**
         * The chosen user is stored in AppPreferences and DeviceManager before
         * dispatchScaleEvent(3), so the scale event runs with that user already in place.
         */
        override fun onItemSelected(dialog: BaseDialog?, position: Int, data: UserInfo) {
            dialog?.dismiss()
            AppPreferences.uid = data.uid
            DeviceManager.setUserInfo(data)
            activity?.apply {
                dispatchScaleEvent(3)
            }
        }

        /**
         * Handles the result of the user-creation screen started by onAddUser.
         */
        class CreateUserResultCallback(
            private val fragment: HealthReportToolDataFragment,
            private val activity: HomeActivity
        ) : BaseActivity.ActivityResultCallback {
            private fun openBabyMeasure(activity: HomeActivity) {
                activity.dispatchScaleEvent(3)
            }

            /**
             * Only CREATE_USER_AND_SWITCH is handled. The new user is looked up by
             * AppPreferences.uid, so it is found only if that screen already switched the uid. If
             * no user matches, no toast or scale event follows.
             */
            override fun onActivityResult(resultCode: Int, intent: Intent?) {
                Logger.i("handleBabyMeasure onActivityResult: $resultCode")
                if (resultCode == BaseActivity.Companion.ResultCode.CREATE_USER_AND_SWITCH.code) {
                    // 查找用户信息
                    val userInfo =
                        UserInfoRepository.getInstance().findByUid(AppPreferences.uid)
                    if (userInfo != null) {
                        DeviceManager.setUserInfo(userInfo)
                        ToastUtils.show(AppPreferences.translate("YI_QIE_HUAN_DAO") + userInfo.userName)
                        // The scale event is posted through the fragment 200 ms later instead of
                        // being called directly.
                        fragment.postDelayed({ openBabyMeasure(activity) }, 200)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Unit labels are reread on every resume, so a unit change made on another screen shows up
        // here.
        mCurrentWeightUnitTV?.setText(AppPreferences.getWeightUnitString())
        mLastTimeWeightUnitTV?.setText(AppPreferences.getWeightUnitString())
        // Reloads the last two records on each resume; the result arrives through
        // getLastTwoBodyFatDataSuccess.
        presenter.loadLastTwoBodyFat()
    }

    override fun setLanguage() {
        // Runs the base class's language handling first, then sets this fragment's labels from
        // translation keys in AppPreferences.
        super.setLanguage()
        mBodyFatNameDTV?.text = AppPreferences.translate("SHEN_TI_SHU_JU")
        mStartPkDTV?.text = AppPreferences.translate("DUI_BI_FEN_XI")
        mCurrentWeightTipsTV?.text = AppPreferences.translate("DANG_QIAN_TI_ZHONG")
        mLastWeightTipsTV?.text = AppPreferences.translate("SHANG_CI_TI_ZHONG")
        mShareHealthNameTV?.text = AppPreferences.translate("GONG_XIANG_JIAN_KANG")
        mGoShareDataDTV?.text = AppPreferences.translate("QU_GONG_XIANG")
        mShareDataTitle2?.text = AppPreferences.translate("QIN_YOU_JIAN_KANG_GONG_XIANG")
        mShareDataDetailsTV?.text = AppPreferences.translate("SHARE_HEALTH_BODY_DATA_CONTENT_1")
        mBaoYingRuKouTitleTV?.text = AppPreferences.translate("BAO_YING_CE_LIANG")
        mBaoYingRuKouTips1TV?.text = AppPreferences.translate("DA_REN_XIAN_CHENG")
        mBaoYingRuKouTips2TV?.text = AppPreferences.translate("TI_ZHONG_WEN_DING_BAO_YING")
        mYouKeRuKouTitleTV?.text = AppPreferences.translate("YOU_KE_MO_SHI")
        mBaoYoRuKouTips1TV?.text = AppPreferences.translate("FANG_KE_SHUO_MING")
    }
}
