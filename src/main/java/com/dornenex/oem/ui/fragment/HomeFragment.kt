/*
 * Runs the home screen: it shows the current user's header, a banner for offline records waiting
 * to be claimed, and a child body-data fragment, and it turns clicks and lifecycle events into
 * calls on BodyDataPresenter. The presenter reports back through the FoodScaleReportView callbacks
 * below, which update views or pass data on to the child fragment. Each onResume registers for
 * EventBus, reloads local data, then pulls from the server either fully or only newer records, and
 * starts background upload and fetch work; onPause undoes the registration and cancels any pending
 * sync dialog. The banner's visibility depends on counters kept in the companion object, which
 * every instance shares.
 */
package com.dornenex.oem.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.king.camera.scan.CameraScan
import com.dornenex.device.ui.bind.DeviceBindActivity
import com.dornenex.device.ui.common.DeviceClaimDataActivity
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.RatioFrameLayout
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.oem.R
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppPreferences
import unnamed.BodyDataPresenter
import unnamed.BodyFatRepository
import unnamed.DateUtils
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import unnamed.FoodScaleReportView
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.ThirdPartyDataSender
import unnamed.ToastUtils
import unnamed.applyTitleBackground
import unnamed.attachHealthBodyDataFragment
import unnamed.bindUserInfo
import unnamed.handleScanResult
import unnamed.setupRefreshLayout
import unnamed.showAddDevicePopup
import unnamed.showUserSwitchDialog
import java.util.Locale

class HomeFragment : BaseFragmentTitleBarWithPresenter<BodyDataPresenter, FoodScaleReportView>(), FoodScaleReportView,
    BaseActivity.ActivityResultCallback, OnRefreshListener {

    /**
     * Running total of records synced since the last dialog; showNewDataDialog adds to it, and it
     * resets to 0 after the dialog shows or on pause.
     */
    private var syncDataCount = 0
    /**
     * Pending dialog task posted on the root view; it is kept so that a later call or onPause can
     * remove it before it runs.
     */
    private var syncDataRunnable: Runnable? = null
    /**
     * The dialog currently shown, kept so that a newer sync dialog can dismiss it first.
     */
    var historyDialog: MessageDialog.DialogBuilder? = null
    /**
     * Each view is looked up by id on first access and the result is then cached by lazy.
     */
    val mHealthUserNameACTV: AppCompatTextView? by lazy { findViewById(R.id.mHealthUserNameACTV) }
    val mRefreshData: SmartRefreshLayout? by lazy { findViewById(R.id.mRefreshData) }
    val mGoToDeviceListIV: ImageView? by lazy { findViewById(R.id.mGoToDeviceListIV) }
    val mClaimDataLL: ShapeLinearLayout? by lazy { findViewById(R.id.mClaimDataLL) }
    val mClaimDataLabelTV: TextView? by lazy { findViewById(R.id.mClaimDataLabelTV) }
    val mDeviceClaimDataCountTV: TextView? by lazy { findViewById(R.id.mDeviceClaimDataCountTV) }
    val mClaimDataCloseIV: ImageView? by lazy { findViewById(R.id.mClaimDataCloseIV) }
    val mHealthFragmentTitleRFL: RatioFrameLayout? by lazy { findViewById(R.id.mHealthFragmentTitleRFL) }
    val mHealthUserHeaderSIV: ShapeImageView? by lazy { findViewById(R.id.mHealthUserHeaderSIV) }
    val mUserSwitchLL: ShapeLinearLayout? by lazy { findViewById(R.id.mUserSwitchLL) }
    val mUserInfoTV: TextView? by lazy { findViewById(R.id.mUserInfoTV) }

    /**
     * Set only by countByDateByUidSuccess; it is an empty string when there is no detail or no
     * recommended calorie value.
     */
    var mKcalTargetValue: String? = null
    override fun getLayoutId(): Int = R.layout.fragment_home_model_layout

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached, so this is
     * only valid between attach and detach.
     */
    override val mContext: Context
        get() = requireActivity()

    /**
     * Child fragment that loads and shows the latest body-fat data; every call on it is null-safe,
     * so these paths do nothing while it is unset.
     */
    var mHealthBodyDataFragment: HealthBodyDataFragment? = null

    /**
     * Factory the base class invokes to build the presenter, bound to this fragment as its view.
     */
    override fun getCreatePresenter(): () -> BodyDataPresenter = {
            BodyDataPresenter(this)
        }

    override fun initView() {
        setupRefreshLayout()
        attachHealthBodyDataFragment()
        setOnClickListener(
            mGoToDeviceListIV,
            mClaimDataLL,
            mClaimDataCloseIV,
            mUserSwitchLL
        )
    }

    /**
     * AppPreferences.isLoaded works as a one-shot flag: when set, it triggers a full server pull
     * of devices and body data and is cleared at once, so later entries load only local device
     * info.
     */
    override fun initData() {
        applyTitleBackground()
        presenter.loadUserInfo()
        if (AppPreferences.isLoaded) {
            ToastUtils.showDebug("正在拉所有的用户数据")
            AppPreferences.isLoaded = false
            presenter.getAllDeviceByAccountIdFromServer()
            presenter.getAllUserBodyDataFromServer()
        } else {
            presenter.loadDevicesInfo()
        }
        // Both callback arguments are ignored; the request is made only for its side effects.
        ThirdPartyDataSender.requestList { _, _ -> }
        LogUtils.logWithAppTag("国家代码是=" + Locale.getDefault().country)
    }


    /**
     * Colors are hex strings from ColorSchemeE parsed by Color.parseColor, which throws on a
     * malformed value; intoBackground must follow each builder change, or the new color never
     * reaches the view.
     */
    override fun applyColorScheme() {
        view?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
        mUserSwitchLL?.run {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
            shapeDrawableBuilder.intoBackground()
        }
        mHealthUserHeaderSIV?.run {
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.intoBackground()
        }
        mHealthUserNameACTV?.run {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }
        mClaimDataLL?.run {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.intoBackground()
        }
        mClaimDataLabelTV?.run {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
        mDeviceClaimDataCountTV?.run {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }

    /**
     * Refreshes the user header, the child's latest body-fat data and today's config, keyed by the
     * current uid and today's formatted date.
     */
    fun checkUserInfo() {
        presenter.loadUserInfo()
        mHealthBodyDataFragment?.loadLastBodyFatData()
        presenter.getConfigInfoFromDB(AppPreferences.uid, DateUtils.formatDateDay(System.currentTimeMillis()))
    }

    override fun getAllUserListSuccess(userListForAccountId: List<UserInfo>, size: Int) {
        showUserSwitchDialog(userListForAccountId)
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        bindUserInfo(userInfo)
    }

    /**
     * The refresh spinner is stopped on success and on failure alike; only a positive count
     * reloads the body-fat data and queues the sync dialog.
     */
    override fun getDeviceHistoryDataByAccSuccess(mDeviceHistoryDataSuccessSize: Int) {
        mRefreshData?.finishRefresh()
        if (mDeviceHistoryDataSuccessSize > 0) {
            mHealthBodyDataFragment?.loadLastBodyFatData()
            showNewDataDialog(mDeviceHistoryDataSuccessSize)
        }
    }

    override fun getDeviceHistoryDataByAccFail() {
        mRefreshData?.finishRefresh()
    }

    @SuppressLint("SetTextI18n")
    override fun getDeviceHistoryDataForServerSuccess(claimDataTempSize: Int) {
        // The companion property must be qualified because the parameter has the same name.
        Companion.claimDataTempSize = claimDataTempSize
        if (claimDataShow || mClaimDataSize != claimDataTempSize) {
            if (claimDataTempSize > 0) {
                mClaimDataLL?.visibility = View.VISIBLE
                mClaimDataLL?.run {
                    shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                    shapeDrawableBuilder.intoBackground()
                }
                mClaimDataLabelTV?.run {
                    text = AppPreferences.translate("LI_XIAN_SHU_JU")
                }
                mDeviceClaimDataCountTV?.run {
                    text = claimDataTempSize.toString() + " " + AppPreferences.translate("TIAO_SHU")
                }
            } else {
                mClaimDataLL?.visibility = View.GONE
            }
        } else
            mClaimDataLL?.visibility = View.GONE
    }

    @SuppressLint("UseKtx")
    override fun setLanguage() {
        // Skips the work when the fragment is not attached, since its views and context may be
        // unavailable.
        if (!isAdded || isDetached) {
            return
        }
        // 首页 title
        BodyFatIndexConfig.loadAppConfig()?.let { config ->
            config.homePageTitleSelectedColor?.let { color ->
                if (color.isNotEmpty()) {
                    mHealthUserNameACTV?.run {
                        setTextColor(Color.parseColor(color))
                    }
                }
            }
        }
    }

    override fun countByDateByUidSuccess(detailAllVo: FoodScaleDetailAllVo?) {
        mKcalTargetValue = detailAllVo?.recommendCalorie?.toString() ?: ""
    }

    override fun getLastBodyFatSuccess(bodyFat: BodyFat?) {
        mHealthBodyDataFragment?.getLastBodyFatSuccess(bodyFat)
    }

    override fun showDefaultCard() {
    }

    override fun showFoodScaleCard() {
    }

    override fun showTwoCardCard() {

    }

    override fun showBodyFatCard() {

    }

    override fun showBindingGuide() {

    }

    /**
     * Each branch matches the clicked view by identity against the cached lazy views registered in
     * initView.
     */
    override fun onClick(view: View) {
        view.run {
            when (this) {
                mGoToDeviceListIV -> {
                    showAddDevicePopup()
                }

                mClaimDataLL -> {
                    startActivity(DeviceClaimDataActivity::class.java)
                }

                mClaimDataCloseIV -> {
                    // Records the count current at close, so the banner stays hidden until a
                    // server result reports a different count.
                    claimDataShow = false
                    mClaimDataSize = claimDataTempSize
                    mClaimDataLL?.visibility = View.GONE
                }

                mUserSwitchLL -> {
                    presenter.loadAllUserList()
                }
            }
        }
    }

    override fun getDevicesInfoSuccess(list: List<Device>?) {}

    /**
     * The registration check is needed because onResume runs on every return to the screen; it
     * pairs with the unregister in onPause.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        presenter.loadDevicesInfo()
        presenter.loadUserInfo()
        // Same one-shot full pull as in initData; without it, only body data newer than the latest
        // local record is fetched.
        if (AppPreferences.isLoaded) {
            ToastUtils.showDebug("正在拉所有的用户数据")
            AppPreferences.isLoaded = false
            presenter.getAllDeviceByAccountIdFromServer()
            presenter.getAllUserBodyDataFromServer()
        } else {
            getUserBodyDataFromServerByTime()
        }
        presenter.getConfigInfoFromDB(AppPreferences.uid, DateUtils.formatDateDay(System.currentTimeMillis()))
        presenter.loadFoodReportCache(0)
        presenter.loadWaterReportCache(0)
        presenter.getDeviceHistoryDataByAcc(AppPreferences.accountId)
        presenter.getAbnormalDeviceHistoryData()

        // Runs the device upload and then the history fetch, in that order, on a background
        // dispatcher; lifecycleScope cancels the coroutine when the fragment's lifecycle is
        // destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            presenter.uploadDevices()
            presenter.getDeviceHistoryDataForServer()
        }

    }

    /**
     * Incremental pull: it passes the timestamp of the account's latest local body-fat record as
     * the starting point, or calls the no-argument overload when nothing is stored yet.
     */
    fun getUserBodyDataFromServerByTime() {
        if (!isAdded || isDetached) {
            return
        }
        LogUtils.logWithAppTag("增量拉取设备数据")
        val lastBodyFat = BodyFatRepository.instance.getLastBodyFat(AppPreferences.accountId)
        if (lastBodyFat != null) {
            LogUtils.logWithAppTag("增量拉取设备数据 getUserBodyDataFromServerByTime")
            presenter.getUserBodyDataFromServerByTime(lastBodyFat.timestamp)
        } else {
            LogUtils.logWithAppTag("增量拉取设备数据，本地还没有数据")
            presenter.getUserBodyDataFromServerByTime()
        }
    }

    /**
     * Delivered on the main thread, and only while registered between onResume and onPause; events
     * with any other action are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserSwitchedEvent(event: CommonMessageEvent) {
        if (event.action == "action_user_switched") {
            // 用户已切换，刷新当前Fragment的数据
            presenter.loadUserInfo()
            mHealthBodyDataFragment?.loadLastBodyFatData()
            presenter.loadDevicesInfo()
            presenter.getConfigInfoFromDB(AppPreferences.uid, DateUtils.formatDateDay(System.currentTimeMillis()))
        }
    }

    /**
     * Removing the pending task and resetting the count means records counted before the pause
     * never produce a dialog later.
     */
    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this@HomeFragment)) {
            EventBus.getDefault().unregister(this@HomeFragment)
        }
        syncDataRunnable?.let {
            view?.removeCallbacks(it)
        }
        syncDataRunnable = null
        syncDataCount = 0
    }

    /**
     * The spinner started by this refresh is stopped by the getDeviceHistoryDataByAcc success or
     * failure callback.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        presenter.loadFoodReportCache(0)
        presenter.loadWaterReportCache(0)

        presenter.getDeviceHistoryDataByAcc(AppPreferences.accountId)
        presenter.getAbnormalDeviceHistoryData()
        presenter.getConfigInfoFromDB(AppPreferences.uid, DateUtils.formatDateDay(System.currentTimeMillis()))

    }

    // 获取自动分配的数据
    fun getDeviceHistoryDataByAcc() {
        // These public entry points can be called from outside the fragment at any time, so each
        // one returns early when the fragment is not attached.
        if (!isAdded || isDetached) {
            return
        }
        ToastUtils.showDebug("获取自动分配好的数据，通知来的")
        presenter.getDeviceHistoryDataByAcc(AppPreferences.accountId)
    }

    // 获取异常设备数据
    fun getAbnormalDeviceHistoryData() {
        if (!isAdded || isDetached) {
            return
        }
        ToastUtils.showDebug("获取异常设备数据，通知来的")
        presenter.getAbnormalDeviceHistoryData()
    }

    /**
     * Debounces the sync dialog: each call adds to the total and restarts a one-second timer.
     * Example: calls with 2 and then 3 records within a second produce one dialog reporting 5.
     */
    fun showNewDataDialog(mDeviceHistoryDataSuccessSize: Int) {
        syncDataCount += mDeviceHistoryDataSuccessSize
        syncDataRunnable?.let {
            view?.removeCallbacks(it)
        }
        // 合并一秒内多次同步的条数，只弹一次提示
        syncDataRunnable = Runnable {
            if (syncDataCount > 0) {
                // Closes any earlier sync dialog so that only the latest total is on screen.
                historyDialog?.dismiss()
                val msg = AppPreferences.translate("YOU_SHU_JU_TONG_BU") +
                        syncDataCount + AppPreferences.translate("TIAO_SHU")
                historyDialog = MessageDialog.DialogBuilder(mContext).setMessage(msg).setCancelable(true).hideCancel()
                    .setConfirm(AppPreferences.translate("QUE_DING"))
                historyDialog?.show()
                syncDataCount = 0
            }
        }
        // If the view is null, nothing is posted and the count carries over to the next call.
        view?.postDelayed(syncDataRunnable!!, 1000)
    }

    /**
     * Result callback from BaseActivity's own result mechanism; a body-data update reloads the
     * child's card, and a device update reloads the device list.
     */
    override fun onActivityResult(requestCode: Int, data: Intent?) {
        when (requestCode) {
            BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code -> {
                mHealthBodyDataFragment?.loadLastBodyFatData()
            }

            DeviceBindActivity.Companion.DataResultCode.DEVICE_UPDATE.code -> {
                presenter.loadDevicesInfo()
            }
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK && requestCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code -> {
                val qrCode = CameraScan.parseScanResult(data)
                Logger.d("qrCode result : $qrCode")
                handleScanResult(qrCode)
            }

            else -> {}
        }
    }

    /**
     * Reloads local device info, guarded like the other externally called methods.
     */
    fun uploadDeviceList() {
        if (!isAdded || isDetached) {
            return
        }
        presenter.loadDevicesInfo()
    }

    /**
     * These fields are static, so they are shared by every HomeFragment instance and outlive
     * fragment recreation. claimDataTempSize is -1 until the first server result arrives, and the
     * closed state is kept until the process ends.
     */
    companion object {
        var mClaimDataSize: Int = 0
        var claimDataTempSize: Int = -1
        var claimDataShow: Boolean = true
        fun createFragment(): HomeFragment = HomeFragment()
    }

}
