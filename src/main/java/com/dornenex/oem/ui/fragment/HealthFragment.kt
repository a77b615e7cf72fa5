/*
 * Drives the health home screen, which lets the user switch users, shows a banner with the count
 * of unclaimed device data and holds a tab strip over a view pager. Lifecycle hooks (initData,
 * onResume, pull-to-refresh) and public notification entry points ask HealthPresenter for loads.
 * The presenter answers through the HealthView callbacks here, which update the views. The fields
 * position, mTabList and tabAdapter keep the tab strip and the pager in step, and the companion
 * fields keep the banner's close state for as long as the process lives. When the user is
 * switched, the uid must be stored before any reload is started.
 */
package com.dornenex.oem.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.dornenex.device.ui.bind.DeviceBindActivity
import com.dornenex.device.ui.common.DeviceClaimDataActivity
import com.dornenex.health.adapter.TabAdapter
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.NestedViewPager
import com.dornenex.layout.widget.view.RatioFrameLayout
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.adapter.FragmentPagerAdapter
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.ui.AppFragment
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.oem.adapter.HealthTitleSelectUserAdapter
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.king.camera.scan.CameraScan
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.Locale

import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers
import unnamed.AppPreferences
import unnamed.DateUtils
import unnamed.HealthHelper
import unnamed.HealthPresenter
import unnamed.HealthView
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.ThirdPartyDataSender
import unnamed.ToastUtils

/**
 * Listens for activity results, refresh pulls, tab clicks, pager changes and user-row clicks, and
 * sends each one to a presenter load or a view change.
 */
class HealthFragment : BaseFragmentTitleBarWithPresenter<HealthPresenter, HealthView>(), HealthView,
BaseActivity.ActivityResultCallback, OnRefreshListener, TabAdapter.OnTabListener, ViewPager.OnPageChangeListener,
    BaseAdapter.OnChildClickListener, BaseAdapter.OnItemClickListener {
    /**
     * Companion fields are shared by every instance, so the banner state survives when the
     * fragment is recreated.
     */
    companion object {
            fun newInstance(): HealthFragment = HealthFragment()

            /**
             * Stays true until the user closes the claim banner; after that, the banner shows
             * again only when the server count differs from mClaimDataSize.
             */
            var claimDataShow = true
            /**
             * Holds -1 until the first server count arrives; it is then overwritten by
             * getDeviceHistoryDataForServerSuccess.
             */
            var claimDataTempSize = -1
            /**
             * Holds the claim count seen at the moment the banner was closed.
             */
            var mClaimDataSize = 0
    }
    /**
     * Each view is looked up once, on first access, and is nullable, so every use goes through a
     * safe call.
     */
    val mHealthFragmentTitleLLC: LinearLayout? by lazy { findViewById(com.dornenex.oem.R.id.mHealthFragmentTitleLLC) }
    val mHealthUserNameACTV: AppCompatTextView? by lazy { findViewById(com.dornenex.oem.R.id.mHealthUserNameACTV) }
    val mRefreshData: SmartRefreshLayout? by lazy { findViewById(com.dornenex.oem.R.id.mRefreshData) }
    val mHealthBodyDataTabRV: RecyclerView? by lazy { findViewById(com.dornenex.oem.R.id.mHealthBodyDataTabRV) }
    val mBodyDataDetailsViewPager: NestedViewPager? by lazy { findViewById(com.dornenex.oem.R.id.mBodyDataDetailsViewPager) }
    val mHealthSelectUserRV: RecyclerView? by lazy { findViewById(com.dornenex.oem.R.id.mHealthSelectUserRV) }
    val mHealthAddDeviceIV: ImageView? by lazy { findViewById(com.dornenex.oem.R.id.mHealthAddDeviceIV) }
    val mGoToDeviceListIV: ImageView? by lazy { findViewById(com.dornenex.oem.R.id.mGoToDeviceListIV) }
    val mClaimDataLL: ShapeLinearLayout? by lazy { findViewById(com.dornenex.oem.R.id.mClaimDataLL) }
    val mDeviceClaimDataCountTV: TextView? by lazy { findViewById(com.dornenex.oem.R.id.mDeviceClaimDataCountTV) }
    val mClaimDataCloseIV: ImageView? by lazy { findViewById(com.dornenex.oem.R.id.mClaimDataCloseIV) }
    val mGotoBindDeviceSTV: ShapeTextView? by lazy { findViewById(com.dornenex.oem.R.id.mGotoBindDeviceSTV) }
    val mNoDeviceTipsTV: TextView? by lazy { findViewById(com.dornenex.oem.R.id.mNoDeviceTipsTV) }
    val mHealthFragmentTitleRFL: RatioFrameLayout? by lazy { findViewById(com.dornenex.oem.R.id.mHealthFragmentTitleRFL) }
    val mDataEmptyLL: LinearLayout? by lazy { findViewById(com.dornenex.oem.R.id.mDataEmptyLL) }
    val mHealthUserListControlLL: LinearLayout? by lazy { findViewById(com.dornenex.oem.R.id.mHealthUserListControlLL) }
    val mHealthUserListControlIV: ImageView? by lazy { findViewById(com.dornenex.oem.R.id.mHealthUserListControlIV) }
    val mHealthUserHeaderSIV: ImageView? by lazy { findViewById(com.dornenex.oem.R.id.mHealthUserHeaderSIV) }

    /**
     * Index of the current pager page, shared by the tab adapter selection and the pager; body
     * data is page 0 and food data is page 1.
     */
    var position = 0
    /**
     * The adapter is built lazily with mContext, so it must not be touched before the fragment is
     * attached.
     */
    val tabAdapter: TabAdapter? by lazy { TabAdapter(mContext) }
    /**
     * The list of tab labels is cleared and refilled by each card mode and by setLanguage.
     */
    val mTabList = mutableListOf<String>()
    /**
     * Recommended calorie value as text; it becomes "" when the result or its field is null.
     */
    var mKcalTargetValue: String? = null
    var mHealthSelectUserAdapter: HealthTitleSelectUserAdapter? = null
    var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null
    /**
     * The child page fragments are reached only through safe calls, so their reloads are skipped
     * while they are null.
     */
    var mHealthFoodScaleReportDataFragment: HealthFoodScaleReportDataFragment? = null
    var mHealthBodyDataFragment: HealthBodyDataFragment? = null
    var mHealthReportToolDataFragment: HealthReportToolDataFragment? = null

    /**
     * Returns a factory lambda, so the base class decides when the presenter is created.
     */
    override fun getCreatePresenter() = { HealthPresenter(this) }
    override fun getLayoutId(): Int = com.dornenex.oem.R.layout.fragment_health_model_layout
    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    override val mContext: Context
        get() = requireActivity()

    /**
     * The loaded flag is read and then cleared, so the full server pull of devices and body data
     * runs once; otherwise only the local devices are loaded.
     */
    override fun initData() {
        HealthHelper.initUserData(this)
        getPresenter().loadUserInfo()
        if (AppPreferences.isLoaded()) {
            ToastUtils.showDebug("正在拉所有的用户数据")
            AppPreferences.setLoaded(false)
            getPresenter().getAllDeviceByAccountIdFromServer()
            getPresenter().getAllUserBodyDataFromServer()
        } else {
            getPresenter().loadDevicesInfo()
        }
        // The callback ignores both results, so only the request itself matters here.
        ThirdPartyDataSender.requestList { _, _ -> }
        LogUtils.logWithAppTag("国家代码是=" + Locale.getDefault().country)
    }

    /**
     * The title bar and listeners are set up before the adapter, and attachActivity!! throws if
     * the fragment has no activity yet.
     */
    override fun initView() {
        HealthHelper.initTitleBar(this)
        HealthHelper.initListeners(this)
        mHealthSelectUserAdapter = HealthTitleSelectUserAdapter(attachActivity!!).apply {
            setOnItemClickListener(this@HealthFragment)
        }
        // A tap on a row's header image is sent to onChildClick, which switches the user.
        mHealthSelectUserAdapter?.setOnChildClickListener(com.dornenex.oem.R.id.mHealthUserHeaderSIV, this)
        mHealthSelectUserRV?.adapter = mHealthSelectUserAdapter

        // All these views send their clicks to onClick.
        setOnClickListener(
            mHealthAddDeviceIV,
            mGoToDeviceListIV,
            mClaimDataLL,
            mClaimDataCloseIV,
            mGotoBindDeviceSTV,
            mHealthUserListControlLL,
            mHealthUserHeaderSIV
        )
    }

    /**
     * This is the single-argument callback from BaseActivity. A body-data update reloads only the
     * latest body-fat reading, while a device update reloads the device list.
     */
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code) {
            mHealthBodyDataFragment?.loadLastBodyFatData()
        } else if (resultCode == DeviceBindActivity.Companion.DataResultCode.DEVICE_UPDATE.code) {
            // 设备有更新，重新加载设备列表
            getPresenter().loadDevicesInfo()
        }
    }

    /**
     * 有结果返回调用封装
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base handling runs first. Only successful results for the scan request code are
        // parsed, and everything else is ignored.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code) {
            val qrCode = CameraScan.parseScanResult(data)
            Logger.d("qrCode result : $qrCode")
            HealthHelper.handleScanResult(this, qrCode)
        }
    }

    /**
     * Switches the active user to the tapped row, then reloads the user list, the profile, today's
     * calorie count and each child page for the new uid.
     */
    override fun onChildClick(recyclerView: RecyclerView?, view: View?, position: Int) {
        if (recyclerView == mHealthSelectUserRV) {
            val id = view?.id
            if (id == com.dornenex.oem.R.id.mHealthUserHeaderSIV) {
                val item = mHealthSelectUserAdapter?.getItem(position)
                // The uid must be stored first, because the loads below read
                // AppPreferences.getUid().
                AppPreferences.setUid(item!!.uid)
                getPresenter().loadAllUserList()
                getPresenter().loadUserInfo()
                getPresenter().countByDateByUid(AppPreferences.getUid(), DateUtils.formatDateDay(System.currentTimeMillis()))
                mHealthFoodScaleReportDataFragment?.loadCountByDateByUid()
                mHealthBodyDataFragment?.loadLastBodyFatData()
                mHealthReportToolDataFragment?.loadLastTwoBodyFatData()
                // Redraws the rows, because the user list was reloaded for the new uid.
                mHealthSelectUserAdapter?.notifyDataSetChanged()
                // Flags that the measure data for this user must be refreshed elsewhere.
                BaseActivity.setNeedUpDateUserMeasureData(true)
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (recyclerView == mHealthSelectUserRV) {
        }
    }

    /**
     * The branches compare view references, so a view that was never found (null) can never match
     * the non-null view that was clicked.
     */
    override fun onClick(view: View) {
        when (view) {
            mHealthAddDeviceIV,
            mGotoBindDeviceSTV -> HealthHelper.goToAddDevice(this)
            mGoToDeviceListIV -> HealthHelper.goToDeviceList(this)
            mClaimDataLL -> {
                startActivity(DeviceClaimDataActivity::class.java)
            }
            mClaimDataCloseIV -> {
                // Closing the banner records the current count. For example, if the count is 3
                // when it is closed, a later result of 3 keeps it hidden and a result of 5 shows
                // it again.
                claimDataShow = false
                mClaimDataSize = claimDataTempSize
                mClaimDataLL?.visibility = View.GONE
            }
            mHealthUserListControlLL,
            mHealthUserHeaderSIV -> {
                // Toggles the user dropdown and flips the arrow icon to match.
                if (mHealthSelectUserRV?.visibility == View.VISIBLE) {
                    mHealthSelectUserRV?.visibility = View.GONE
                    mHealthUserListControlIV?.setImageResource(com.dornenex.oem.R.drawable.icon_health_user_list_down)
                } else {
                    mHealthSelectUserRV?.visibility = View.VISIBLE
                    mHealthUserListControlIV?.setImageResource(com.dornenex.oem.R.drawable.icon_health_user_list_up)
                }
            }
        }
    }

    /**
     * Rebuilds the three tab labels and the button texts from translation keys.
     */
    override fun setLanguage() {
        // mContext uses requireActivity, which throws when the fragment is not attached, so
        // work stops here first.
        if (!isAdded() || isDetached) return
        mTabList.clear()
        mTabList.add(AppPreferences.translate("SHEN_TI_SHU_JU"))
        mTabList.add(AppPreferences.translate("YIN_SHI_SHU_JU"))
        mTabList.add(AppPreferences.translate("JIAN_KANG_GONG_JU"))
        mGotoBindDeviceSTV?.text = AppPreferences.translate("QU_BANG_DING")
        mNoDeviceTipsTV?.text = AppPreferences.translate("ZAN_WU_SHE_BEI")
        tabAdapter?.setData(mTabList)

        // 首页标题选中颜色
        BodyFatIndexConfig.loadAppConfig()?.let {
            // The color is applied only when it is non-empty; Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            if (it.homePageTitleSelectedColor?.isNotEmpty() == true) {
                mHealthUserNameACTV?.setTextColor(Color.parseColor(it.homePageTitleSelectedColor))
            }
        }
    }

    /**
     * The refresh spinner is stopped later, in getDeviceHistoryDataByAccSuccess or
     * getDeviceHistoryDataByAccFail.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The food and water reports are reloaded from their cache before the history reload.
        getPresenter().loadFoodReportCache(0)
        getPresenter().loadWaterReportCache(0)
        getPresenter().getDeviceHistoryDataByAcc(AppPreferences.getAccountId())
        getPresenter().getAbnormalDeviceHistoryData()
        getPresenter().countByDateByUid(AppPreferences.getUid(), DateUtils.formatDateDay(System.currentTimeMillis()))
    }

    /**
     * Public entry points such as this one return early when the fragment is detached, so that
     * mContext and the presenter are never used then.
     */
    fun uploadDeviceList() {
        if (!isAdded() || isDetached) return
        getPresenter().loadDevicesInfo()
    }

    fun getAbnormalDeviceHistoryData() {
        if (!isAdded() || isDetached) return
        ToastUtils.showDebug("获取异常设备数据，通知来的")
        getPresenter().getAbnormalDeviceHistoryData()
    }

    override fun getAllUserListSuccess(userListForAccountId: List<UserInfo>, totalCount: Int) {
        // Leaves the current user out of the dropdown list. For example, with users A, B and C and
        // B active, the list shows A and C.
        val filteredList = userListForAccountId.filter { it.uid != AppPreferences.getUid() }
        filteredList.forEach { user ->
            LogUtils.logInfoTagged("用户列表: 用户名=${user.userName}, uid=${user.uid} ")
        }
        mHealthSelectUserAdapter?.setData(filteredList as MutableList<UserInfo>)
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        // Displaying the profile is left to HealthHelper.
        HealthHelper.showUserInfo(this, userInfo)
    }

    override fun countByDateByUidSuccess(vo: FoodScaleDetailAllVo?) {
        mKcalTargetValue = vo?.recommendCalorie?.toString() ?: ""
    }

    fun getDeviceHistoryDataByAcc() {
        if (!isAdded() || isDetached) return
        ToastUtils.showDebug("获取自动分配好的数据，通知来的")
        getPresenter().getDeviceHistoryDataByAcc(AppPreferences.getAccountId())
    }

    /**
     * The spinner is stopped whatever the count is. A dialog is shown only when at least one
     * record was synced.
     */
    override fun getDeviceHistoryDataByAccSuccess(count: Int) {
        mRefreshData?.finishRefresh()
        if (count > 0) {
            mHealthBodyDataFragment?.loadLastBodyFatData()
            // Any earlier dialog is dismissed first, so dialogs don't stack up. The message is a
            // translated text, then the count, then a translated suffix.
            historyDialog?.dismiss()
            historyDialog = MessageDialog.DialogBuilder(mContext)
                .setMessage("${AppPreferences.translate("YOU_SHU_JU_TONG_BU")}$count${AppPreferences.translate("TIAO_SHU")}")
                .setCancelable(true)
                .hideCancel()
                .setConfirm(AppPreferences.translate("QUE_DING"))
            historyDialog?.show()
        }
    }

    override fun getDeviceHistoryDataByAccFail() {
        mRefreshData?.finishRefresh()
    }

    /**
     * The parameter shadows the companion field, so the field is written through Companion. The
     * banner shows the count only when it is above zero.
     */
    override fun getDeviceHistoryDataForServerSuccess(claimDataTempSize: Int) {
        Companion.claimDataTempSize = claimDataTempSize
        // The banner shows while it was never closed, or when the count changed after closing. For
        // example, with show false, a stored count of 3 and a new count of 3, it stays hidden.
        if (claimDataShow || mClaimDataSize != claimDataTempSize) {
            mClaimDataLL?.visibility = View.VISIBLE
            if (claimDataTempSize > 0) {
                mClaimDataLL?.visibility = View.VISIBLE
                mDeviceClaimDataCountTV?.text =
                    "$claimDataTempSize${AppPreferences.translate("TIAO_SHU")}${AppPreferences.translate("WEI_ZHI_CE_LIANG_SHU_JU")}"
            } else {
                mClaimDataLL?.visibility = View.GONE
            }
        } else {
            mClaimDataLL?.visibility = View.GONE
        }
    }

    /**
     * In three-tab mode (swiping enabled) a new body-fat reading resets the tab strip and pager to
     * page 0; in single-tab modes the page is left as it is.
     */
    override fun getLastBodyFatSuccess(bodyFat: BodyFat?) {
        mHealthBodyDataFragment?.loadLastBodyFatData()
        if (mBodyDataDetailsViewPager?.swipeEnabled == true) {
            position = 0
            tabAdapter?.selectedPosition = position
            mHealthBodyDataTabRV?.scrollToPosition(position)
            mBodyDataDetailsViewPager?.currentItem = position
        }
    }

    /**
     * Keeps the last sync dialog, so the next one can dismiss it.
     */
    var historyDialog: MessageDialog.DialogBuilder? = null

    override fun showDefaultCard() {
        mDataEmptyLL?.visibility = View.VISIBLE
    }

    /**
     * Single body-data tab: page 0 with swiping turned off, so onPageSelected ignores page
     * changes.
     */
    override fun showBodyFatCard() {
        mDataEmptyLL?.visibility = View.GONE
        mTabList.clear()
        mTabList.add(AppPreferences.translate("SHEN_TI_SHU_JU"))
        tabAdapter?.setData(mTabList)
        mHealthBodyDataTabRV?.scrollToPosition(0)
        position = 0
        mBodyDataDetailsViewPager?.swipeEnabled = false
        mBodyDataDetailsViewPager?.currentItem = position
    }

    /**
     * Shows all three tabs, keeps the previous position and turns swiping back on so that tab and
     * page stay synced.
     */
    private fun showTwoCard() {
        mTabList.clear()
        mTabList.add(AppPreferences.translate("SHEN_TI_SHU_JU"))
        mTabList.add(AppPreferences.translate("YIN_SHI_SHU_JU"))
        mTabList.add(AppPreferences.translate("JIAN_KANG_GONG_JU"))
        tabAdapter?.selectedPosition = position
        tabAdapter?.setData(mTabList)
        mHealthBodyDataTabRV?.scrollToPosition(position)
        mBodyDataDetailsViewPager?.swipeEnabled = true
        mBodyDataDetailsViewPager?.currentItem = position
    }

    /**
     * Single food tab: tab index 0 maps to pager page 1, so in this mode the tab index and the
     * page index differ.
     */
    override fun showFoodScaleCard() {
        mDataEmptyLL?.visibility = View.GONE
        mTabList.clear()
        mTabList.add(AppPreferences.translate("YIN_SHI_SHU_JU"))
        tabAdapter?.setData(mTabList)
        mHealthBodyDataTabRV?.scrollToPosition(0)
        position = 1
        mBodyDataDetailsViewPager?.swipeEnabled = false
        mBodyDataDetailsViewPager?.currentItem = position
    }

    override fun showBindingGuide() {}

    override fun showTwoCardCard() {
        mDataEmptyLL?.visibility = View.GONE
        showTwoCard()
    }

    override fun getDevicesInfoSuccess(deviceInfo: List<Device>?) {}

    /**
     * The tab index is used directly as the pager index; returning true accepts the selection.
     */
    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        mBodyDataDetailsViewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Syncs the tab strip to a swiped page only in three-tab mode.
     */
    override fun onPageSelected(position: Int) {
        if (mBodyDataDetailsViewPager?.swipeEnabled == true) {
            this.position = position
            tabAdapter?.selectedPosition = position
            mHealthBodyDataTabRV?.scrollToPosition(position)
            mBodyDataDetailsViewPager?.currentItem = position
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Reloads devices, users, the profile and today's calories on every resume. Because the loaded
     * flag was cleared earlier, the server pull repeats only if the flag is set again.
     */
    override fun onResume() {
        super.onResume()
        getPresenter().loadDevicesInfo()
        getPresenter().loadAllUserList()
        getPresenter().loadUserInfo()
        if (AppPreferences.isLoaded()) {
            ToastUtils.showDebug("正在拉所有的用户数据")
            AppPreferences.setLoaded(false)
            getPresenter().getAllDeviceByAccountIdFromServer()
            getPresenter().getAllUserBodyDataFromServer()
        }
        getPresenter().countByDateByUid(AppPreferences.getUid(), DateUtils.formatDateDay(System.currentTimeMillis()))
        // Same reloads as in onRefresh.
        getPresenter().loadFoodReportCache(0)
        getPresenter().loadWaterReportCache(0)
        getPresenter().getDeviceHistoryDataByAcc(AppPreferences.getAccountId())
        getPresenter().getAbnormalDeviceHistoryData()
        // Runs off the main thread in lifecycleScope, so it is cancelled when the fragment's
        // lifecycle is destroyed. The devices are uploaded before the server
        // history count is read.
        lifecycleScope.launch(Dispatchers.Default) {
            getPresenter().uploadDevices()
            getPresenter().getDeviceHistoryDataForServer()
        }
    }
}
