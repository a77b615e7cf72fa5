/*
 * Runs the health home screen: a user picker row, a tab strip paired with a pager of detail pages,
 * a banner for claimable device data, and pull-to-refresh. The fragment drives the presenter, and
 * the presenter answers through the HealthView callbacks here, which switch the cards, update the
 * tabs and show counts or dialogs. The tab mode, the pager page and the tab titles live in
 * `position`, `mTabList` and the pager's swipe flag, so every card-switching method must keep
 * those three in step. The claim banner counters live in the companion object and are shared by
 * all instances.
 */
package com.dornenex.main.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.king.camera.scan.CameraScan
import com.dornenex.device.ui.bind.DeviceBindActivity
import com.dornenex.device.ui.common.DeviceClaimDataActivity
import com.dornenex.health.adapter.HealthDataTabAdapter
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.NestedViewPager
import com.dornenex.layout.widget.view.RatioFrameLayout
import com.dornenex.main.R
import com.dornenex.main.adapter.HealthTitleSelectUserAdapter
import com.dornenex.main.ui.health.HealthBodyDataFragment
import com.dornenex.main.ui.health.HealthFoodScaleReportDataFragment
import com.dornenex.main.ui.health.HealthReportToolDataFragment
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.adapter.FragmentPagerAdapter
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppFragment
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.Locale

import kotlinx.coroutines.launch

import unnamed.AppConfig
import kotlinx.coroutines.Dispatchers
import unnamed.AppLogger
import unnamed.DataSyncManager
import unnamed.DateUtils
import unnamed.DensityUtils
import unnamed.HealthNavigator
import unnamed.HealthPresenter
import unnamed.HealthView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * The fragment is its own listener for user-row clicks, tab taps, pager page changes and activity
 * results, so all UI events come back into the methods below.
 */
class HealthFragment : BaseFragmentTitleBarWithPresenter<HealthPresenter, HealthView>(),
    HealthView,
    BaseActivity.OnActivityCallback,
    OnRefreshListener,
    HealthDataTabAdapter.OnTabListener,
    ViewPager.OnPageChangeListener,
    BaseAdapter.OnChildClickListener,
    BaseAdapter.OnItemClickListener {

    //titleBar
    val mHealthFragmentTitleLLC: LinearLayout? by lazy { findViewById(R.id.mHealthFragmentTitleLLC) }
    /**
     * Each view is looked up once, on first access, and then cached, null included. None may be
     * read before the layout exists, or the null result stays for good.
     */
    val mHealthUserNameACTV: AppCompatTextView? by lazy { findViewById(R.id.mHealthUserNameACTV) }

    //body
    val mRefreshData: SmartRefreshLayout? by lazy { findViewById(R.id.mRefreshData) }
    val mHealthBodyDataTabRV: RecyclerView? by lazy { findViewById(R.id.mHealthBodyDataTabRV) }
    val mBodyDataDetailsViewPager: NestedViewPager? by lazy { findViewById(R.id.mBodyDataDetailsViewPager) }
    val mHealthSelectUserRV: RecyclerView? by lazy { findViewById(R.id.mHealthSelectUserRV) }
    val mHealthAddDeviceIV: ImageView? by lazy { findViewById(R.id.mHealthAddDeviceIV) }

    val mGoToDeviceListIV: ImageView? by lazy { findViewById(R.id.mGoToDeviceListIV) }

    //索取数据
    val mClaimDataLL: ShapeLinearLayout? by lazy { findViewById(R.id.mClaimDataLL) }
    val mDeviceClaimDataCountTV: TextView? by lazy { findViewById(R.id.mDeviceClaimDataCountTV) }
    val mClaimDataCloseIV: ImageView? by lazy { findViewById(R.id.mClaimDataCloseIV) }
    val mGotoBindDeviceSTV: ShapeTextView? by lazy { findViewById(R.id.mGotoBindDeviceSTV) }
    val mNoDeviceTipsTV: TextView? by lazy { findViewById(R.id.mNoDeviceTipsTV) }

    val mHealthFragmentTitleRFL: RatioFrameLayout? by lazy { findViewById(R.id.mHealthFragmentTitleRFL) }
    val mDataEmptyLL: LinearLayout? by lazy { findViewById(R.id.mDataEmptyLL) }



    /**
     * Holds the dialog from the last account-history result, so the next result can dismiss it
     * before a new one is shown.
     */
    var historyDialog: MessageDialog.Builder<*>? = null

    /**
     * Built lazily with `getMContext()`, which calls `requireActivity()`. The first access must
     * happen while the fragment is attached.
     */
    val tabAdapter: HealthDataTabAdapter? by lazy { HealthDataTabAdapter(getMContext()) }

    var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null

    /**
     * The page fragments are only reached through safe calls, so while one of these fields is null
     * its reload request is skipped without error.
     */
    var mHealthBodyDataFragment: HealthBodyDataFragment? = null
    var mHealthFoodScaleReportDataFragment: HealthFoodScaleReportDataFragment? = null
    var mHealthReportToolDataFragment: HealthReportToolDataFragment? = null


    var mHealthSelectUserAdapter: HealthTitleSelectUserAdapter? = null

    /**
     * Holds the recommended calorie value as text, or an empty string when the presenter returned
     * no result.
     */
    var mKcalTargetValue: String? = null //卡路里目标摄入量


    

    /**
     * These fields belong to the class, not to the instance, so a recreated fragment keeps the
     * banner's closed state and its counts.
     */
    companion object {
        
        fun newInstance(): HealthFragment {
            return HealthFragment()
        }

        var claimDataShow: Boolean = true //索取广告图
        var claimDataTempSize = -1 //索取的数据集合临时长度
        var mClaimDataSize = 0 //索取的数据长度
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_health_model_layout
    }

    /**
     * Throws IllegalStateException when the fragment is not attached, because it uses
     * `requireActivity()`.
     */
    override fun getMContext(): Context {
        return requireActivity()
    }

    /**
     * A factory rather than an instance: each call of the returned lambda builds a new presenter
     * bound to this view.
     */
    override fun getCreatePresenter(): () -> HealthPresenter {
        return { HealthPresenter(this) }
    }


    /**
     * Registers a child-click listener only for the avatar view id, so `onChildClick` only sees
     * avatar taps from the user row. `getAttachActivity()!!` requires the fragment to be attached
     * here.
     */
    override fun initView() {
        HealthNavigator.setupTitleBar(this)
        HealthNavigator.setupRefresh(this)

        //选择用户布局
        mHealthSelectUserAdapter = HealthTitleSelectUserAdapter(getAttachActivity()!!)
        mHealthSelectUserAdapter?.setOnItemClickListener(this)
        mHealthSelectUserAdapter?.setOnChildClickListener(R.id.mHealthUserHeaderSIV, this)
        mHealthSelectUserRV?.setAdapter(mHealthSelectUserAdapter)

        //添加监听事件
        setOnClickListener(mHealthAddDeviceIV, mGoToDeviceListIV, mClaimDataLL, mClaimDataCloseIV, mGotoBindDeviceSTV)
    }

    /**
     * Presenter data is cleared before anything is pulled. The full-sync flag is reset before the
     * pull starts, so whichever of this method or `onResume` sees the flag first does the full
     * pull, and it happens once. Without a full sync, only the device list is loaded.
     */
    override fun initData() {
        HealthNavigator.loadInitialData(this)

        //清空数据
        presenter.clearData()

        //判断是否需要全量同步拉去服务的数据
        if (AppConfig.needsFullSync()) {
            AppLogger.debug("正在拉所有的用户数据")
            AppConfig.setNeedsFullSync(false)
            presenter.pullAllUserData()

            //同步拉身材数据
            presenter.pullUserBodyData()
        }else{
            //拉去服务器上当前用户的设备数据上传
            presenter.loadDeviceList()
        }

        DataSyncManager.register { _, _ ->

        }

        LogUtils.logWithAppTag("国家代码是=" + Locale.getDefault().country)
    }

    /**
     * Only shows the empty-data hint. The tabs and the pager are left as they were.
     */
    override fun showDefaultCard() {
        //显示文字描述
        mDataEmptyLL?.visibility = View.VISIBLE
    }

    /**
     * Single-tab mode for body data. Swiping is turned off, which locks the pager on page 0, and
     * `onTabSelected` and `onPageSelected` then ignore other pages.
     */
    override fun showBodyFatCard() {
        //隐藏文字描述
        mDataEmptyLL?.visibility = View.GONE
        mTabList.clear()
        mTabList.add(AppConfig.getText("SHEN_TI_SHU_JU"))
        tabAdapter?.setData(mTabList)
        mHealthBodyDataTabRV?.scrollToPosition(0)

        position = 0


        mBodyDataDetailsViewPager?.setSwipeEnabled(false)
        mBodyDataDetailsViewPager?.setCurrentItem(position)
    }

    /**
     * Single-tab mode for food data. The only tab is index 0, but the pager is fixed on page 1.
     * `onTabSelected` maps any tap back to page 1 through `position`.
     */
    override fun showFoodScaleCard() {
        //隐藏文字描述
        mDataEmptyLL?.visibility = View.GONE
        mTabList.clear()
        mTabList.add(AppConfig.getText("YIN_SHI_SHU_JU"))
        tabAdapter?.setData(mTabList)
        mHealthBodyDataTabRV?.scrollToPosition(0)

        position = 1
        mBodyDataDetailsViewPager?.setSwipeEnabled(false)
        mBodyDataDetailsViewPager?.setCurrentItem(position)
    }

    /**
     * Hides the empty hint and switches to the full three-tab mode through `showTwoCard`.
     */
    override fun showTwoCardCard() {
        //隐藏文字描述
        mDataEmptyLL?.visibility = View.GONE
        showTwoCard()
    }

    /**
     * Rebuilds the three localized tab titles and the button texts. It always sets three titles,
     * even when a single-tab mode is active.
     */
    override fun setLanguage() {
        mTabList.clear()
        mTabList.add(AppConfig.getText("SHEN_TI_SHU_JU"))
        mTabList.add(AppConfig.getText("YIN_SHI_SHU_JU"))
        mTabList.add(AppConfig.getText("JIAN_KANG_GONG_JU"))
        mGotoBindDeviceSTV?.text = AppConfig.getText("QU_BANG_DING")
        mNoDeviceTipsTV?.text = AppConfig.getText("ZAN_WU_SHE_BEI")
        tabAdapter?.setData(mTabList)
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        HealthNavigator.applyUserInfo(this, userInfo)
    }

    /**
     * The `BodyFat` argument is not read. The body page reloads its own data, and only in the
     * multi-tab (swipe-enabled) mode does the pager jump back to page 0.
     */
    override fun getLastBodyFatSuccess(value: BodyFat?) {
        mHealthBodyDataFragment?.loadLastBodyFatData()

        if (mBodyDataDetailsViewPager?.swipeEnabled == true) {
            position = 0
            tabAdapter?.setSelectedPosition(position)
            mHealthBodyDataTabRV?.scrollToPosition(position)
            mBodyDataDetailsViewPager?.setCurrentItem(position)
        }
    }

    override fun countByDateByUidSuccess(value: FoodScaleDetailAllVo?) {
        // For example, a null result gives "", while a result whose `recommendCalorie` is 1800
        // gives "1800".
        mKcalTargetValue = if (value == null) "" else value.recommendCalorie.toString()
    }


    //当前选中的tab位置

    var position = 0


    //底部的tab数据
    val mTabList: MutableList<String> = ArrayList()

    //显示全部tab
    private fun showTwoCard() {
        // `position` is kept rather than reset. After `showFoodScaleCard` set it to 1, this mode
        // opens on page 1 with the second tab selected.
        mTabList.clear()
        mTabList.add(AppConfig.getText("SHEN_TI_SHU_JU"))
        mTabList.add(AppConfig.getText("YIN_SHI_SHU_JU"))
        mTabList.add(AppConfig.getText("JIAN_KANG_GONG_JU"))
        tabAdapter?.setSelectedPosition(position)
        tabAdapter?.setData(mTabList)
        mHealthBodyDataTabRV?.scrollToPosition(position)

        mBodyDataDetailsViewPager?.setSwipeEnabled(true)
        mBodyDataDetailsViewPager?.setCurrentItem(position)
    }







    //底部tab点击
    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        // The parameter shadows the field. With swiping on, the pager follows the tapped tab. With
        // swiping off, it stays on `this.position`; for example, in food-only mode a tap on tab 0
        // keeps page 1.
        mBodyDataDetailsViewPager?.setCurrentItem(if (mBodyDataDetailsViewPager?.swipeEnabled == true) position else this.position)
        return true
    }



    /**
     * An avatar tap makes that user current, scrolls the row so the user sits near the left edge,
     * and reloads every page for that uid.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // 判断组件点击事件
        if (recyclerView === mHealthSelectUserRV) {
            when {
                childView?.id == R.id.mHealthUserHeaderSIV -> {
                    //点击之后切换user根据
                    //得到UserId之后,请求当前的数据

                    val userInfo = mHealthSelectUserAdapter?.getItem(position)
                    val uid = userInfo!!.uid
                    AppConfig.setCurrentUid(uid)


                    //移动到选择的位置(带偏移）
                    //计算横向滚动距离，使position位置的child居左侧
                    mHealthSelectUserRV?.smoothScrollToPosition(position)
                    // The `as` cast throws if the RecyclerView has no LinearLayoutManager, a null
                    // one included.
                    val linearLayoutManager = mHealthSelectUserRV?.getLayoutManager() as LinearLayoutManager
                    val moreScroll = DensityUtils.dp2px(getMContext(), 12) //向右偏移量
                    // `findViewByPosition` returns null for an item that is not laid out, so the
                    // offset falls back to 0 and no extra scroll is made.
                    val selectItWidth = linearLayoutManager.findViewByPosition(position)?.left ?: 0
                    // With a margin m of 36 px, an item at left 200 scrolls by 164 and keeps 36 px
                    // of margin, while an item at left 20 scrolls by 0. For the last item the
                    // margin is added back, so left 200 scrolls by 200.
                    val currentX = if (selectItWidth > moreScroll) selectItWidth - moreScroll else 0

                    // 判断是否是最后一个,如果是的需要把右面的点也加上
                    if (position == mHealthSelectUserAdapter!!.itemCount - 1) {
                        mHealthSelectUserRV?.smoothScrollBy(
                            currentX + moreScroll,
                            0,
                            null,
                            300
                        )
                    } else {
                        mHealthSelectUserRV?.smoothScrollBy(
                            currentX,
                            0,
                            null,
                            300
                        )
                    }

                    // Old data is cleared before today's calorie count is requested for the new
                    // uid. Each page then reloads, and every row item is redrawn after the uid
                    // change.
                    presenter.clearData()
                    presenter.countByDateByUid(
                        AppConfig.getCurrentUid(),
                        DateUtils.formatDate(
                            System.currentTimeMillis()
                        )
                    )
                    mHealthFoodScaleReportDataFragment?.loadCountByDateByUid()
                    mHealthBodyDataFragment?.loadLastBodyFatData()
                    mHealthReportToolDataFragment?.loadLastTwoBodyFatData()
                    mHealthSelectUserAdapter?.notifyDataSetChanged()
                    AppConfig.setSelectFlag(true)
                }
            }
        }
    }

    override fun onItemClick(view: RecyclerView?, view1: View?, position: Int) {
        if (view == mHealthSelectUserRV) {
        }
    }



    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }



    override fun onPageScrollStateChanged(state: Int) {
    }



    /**
     * Only acts in the multi-tab mode. It stores the page as `position` and moves the tab strip to
     * match, so swipes and the tab strip stay in step.
     */
    override fun onPageSelected(position: Int) {
        if (mBodyDataDetailsViewPager?.swipeEnabled == true) {
            this.position = position
            tabAdapter?.setSelectedPosition(position)
            mHealthBodyDataTabRV?.scrollToPosition(position)
            mBodyDataDetailsViewPager?.setCurrentItem(position)
        }
    }

    /**
     * 下拉刷新接口实现
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        //1.同步拉取第一页
        //同步拉身材数据
        presenter.loadBodyFatRecords(0)
        // Reloads the first page (index 0) of body-fat and food records.
        presenter.loadFoodRecords(0)


        // The refresh spinner is stopped in `getDeviceHistoryDataByAccSuccess` or
        // `getDeviceHistoryDataByAccFail`, so it ends when this account-history fetch answers.
        val devices = presenter!!
        //拉去设备
        devices.fetchDeviceHistoryByAccount(AppConfig.getAccountId())
        devices.fetchAbnormalDeviceHistory()
        //拉取摄入热量
        presenter.countByDateByUid(
            AppConfig.getCurrentUid(),
            DateUtils.formatDate(System.currentTimeMillis())
        )
    }



    /**
     * Every return to the screen reloads devices, targets, calorie count, first record pages and
     * device history, with the same once-only full-sync check as `initData`.
     */
    override fun onResume() {
        super.onResume()

        //加载设备列表
        presenter.loadDeviceList()
        presenter.loadBodyFatTargets()

        //清空数据
        presenter.clearData()

        //判断是否需要全量同步拉去服务的数据
        if (AppConfig.needsFullSync()) {
            AppLogger.debug("正在拉所有的用户数据")
            AppConfig.setNeedsFullSync(false)
            presenter.pullAllUserData()

            //同步拉身材数据
            presenter.pullUserBodyData()
        }


        //拉取热量
        presenter.countByDateByUid(
            AppConfig.getCurrentUid(),
            DateUtils.formatDate(System.currentTimeMillis())
        )

        //同步拉身材数据
        presenter.loadBodyFatRecords(0)
        presenter.loadFoodRecords(0)

        //拉取设备历史数据

        //拉去服务器上当前用户的设备数据上传
        presenter.fetchDeviceHistoryByAccount(AppConfig.getAccountId())
        presenter.fetchAbnormalDeviceHistory()

        // Runs in lifecycleScope, so the work is cancelled with the fragment's lifecycle. Within
        // this coroutine the upload sync is called before `refreshData`.
        lifecycleScope.launch(Dispatchers.Main) {
            presenter.syncUploadData()
            presenter.refreshData()
        }
    }

    /**
     * 拉取异常设备
     */
    fun getAbnormalDeviceHistoryData() {
        // Called from outside the fragment; the call is dropped while the fragment is not added or
        // is detached, so the presenter is not driven for a screen that is not shown.
        if (!isAdded() || isDetached()) {
            return
        }

        //拉去服务器上当前用户的设备数据上传
        AppLogger.debug("获取异常设备数据，通知来的")
        presenter!!.fetchAbnormalDeviceHistory()
    }

    /**
     * 拉取设备历史数据
     */
    fun getDeviceHistoryDataByAcc() {
        if (!isAdded() || isDetached()) {
            return
        }

        //拉去服务器上当前用户的设备数据上传
        AppLogger.debug("获取自动分配好的数据，通知来的")
        presenter!!.fetchDeviceHistoryByAccount(AppConfig.getAccountId())
    }

    /**
     * 索取数据通知需要上传服务
     */
    fun uploadDeviceList() {
        if (!isAdded() || isDetached()) {
            return
        }

        presenter!!.loadDeviceList()
    }

    /**
     * Once the banner is closed, it stays hidden while the count equals the count at closing. For
     * example, closed at 3: a new count of 3 keeps it hidden, 5 shows "5" plus the texts, and 0
     * hides it.
     */
    @SuppressLint("SetTextI18n")
    override fun getDeviceHistoryDataForServerSuccess(claimNumber: Int) {
        //显示索取条
        claimDataTempSize = claimNumber //索取的数据集合临时

        if (!claimDataShow && mClaimDataSize == claimNumber) {
            mClaimDataLL?.visibility = View.GONE
        } else {
            mClaimDataLL?.visibility = View.VISIBLE
            if (claimNumber > 0) {
                mClaimDataLL?.visibility = View.VISIBLE
                mDeviceClaimDataCountTV?.text = (claimNumber.toString() + AppConfig.getText("TIAO_SHU") + AppConfig.getText("WEI_ZHI_CE_LIANG_SHU_JU"))
            } else {
                mClaimDataLL?.visibility = View.GONE
            }
        }
    }

    /**
     * Stops the refresh spinner first. A positive count reloads body data and replaces any open
     * sync dialog with one that states the count.
     */
    override fun getDeviceHistoryDataByAccSuccess(claimNumber: Int) {
        //刷新退出
        mRefreshData?.finishRefresh()

        if (claimNumber > 0) {
            //重新加载身体数据
            mHealthBodyDataFragment?.loadLastBodyFatData()

            if (historyDialog != null) {
                historyDialog!!.dismiss()
            }
            val message = AppConfig.getText("YOU_SHU_JU_TONG_BU") + claimNumber + AppConfig.getText("TIAO_SHU")
            // The stored value is the builder returned by `setConfirm`, shown right away through
            // `also`, so a later call can dismiss it.
            historyDialog = MessageDialog.Builder<MessageDialog.Builder<*>>(getMContext())
                .setMessage(message)
                .setCancelable(true)
                .hideCancel()
                .setConfirm(AppConfig.getText("QUE_DING")).also {
                    it.show()
                }
        }
    }

    override fun getDeviceHistoryDataByAccFail() {
        mRefreshData?.finishRefresh()
    }

    override fun showBindingGuide() {
    }


    override fun getDevicesInfoSuccess(devices: List<Device>?) {
    }

    /**
     * Finds the index of the current uid, for example index 2, and scrolls there. If the uid is
     * absent, the row scrolls to 0. Both branches set the same list.
     */
    override fun getAllUserListSuccess(userList: List<UserInfo>, isLastPage: Int) {
        var selectUserId = -1
        for (i in userList.indices) {
            val userInfo = userList[i]
            if (userInfo.uid == AppConfig.getCurrentUid()) {
                selectUserId = i
                break
            }
        }

        //移动到当前用户位置
        if (selectUserId != -1) {
            mHealthSelectUserAdapter?.setData(userList)
            mHealthSelectUserRV?.scrollToPosition(selectUserId)
        } else {
            mHealthSelectUserAdapter?.setData(userList)
            mHealthSelectUserRV?.scrollToPosition(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the scan request code is parsed, and the parsed text is
        // passed to the navigator.
        if (resultCode == Activity.RESULT_OK && requestCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code) {
            val qrCode = CameraScan.parseScanResult(data) //扫描结果
            Logger.d("qrCode result : $qrCode")
            HealthNavigator.handleScanResult(this, qrCode)
        }
    }

    /**
     * The callback overload from `BaseActivity`: a body-data update reloads the body page, and a
     * device update reloads the device list.
     */
    override fun onActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode == BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code) {
            mHealthBodyDataFragment?.loadLastBodyFatData()
        } else if (requestCode == DeviceBindActivity.Companion.DataResultCode.DEVICE_UPDATE.code) {
            presenter.loadDeviceList()
        }
    }

    /**
     * Views are matched by identity. Closing the banner records the latest received count, so the
     * banner stays hidden until a different count arrives.
     */
    override fun onClick(v: View) {
        if (v === mHealthAddDeviceIV || v === mGotoBindDeviceSTV) {
            HealthNavigator.openAddDevice(this)
        } else if (v === mGoToDeviceListIV) {
            HealthNavigator.openDeviceList(this)
        } else if (v === mClaimDataLL) {
            startActivity(DeviceClaimDataActivity::class.java)
        } else if (v === mClaimDataCloseIV) {
            claimDataShow = false
            mClaimDataSize = claimDataTempSize
            mClaimDataLL?.visibility = View.GONE
        }
    }
}
