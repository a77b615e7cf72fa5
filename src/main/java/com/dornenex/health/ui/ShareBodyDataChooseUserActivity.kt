/*
 * Shows the body-fat measurement history of one user in a paged list and opens the result screen
 * for a tapped record. On start it reads accountId from the launch extras and asks the presenter
 * for that account's UserInfo. The success callback stores the user, binds the header views,
 * resets paging to page 1 and requests the first page. Later pages are requested by the load-more
 * listener, and every page returns through getHistoryMeasureDataListSuccess. When the activity is
 * destroyed with a loaded user, the repository deletes data for the account.
 */
package com.dornenex.health.ui

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.health.R
import com.dornenex.health.adapter.ShareUserMeasureDataAdapter
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.HistoryBodyFatItemVo
import com.dornenex.xin.db.bean.UserInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.AppPreferences
import unnamed.BodyFatRepository
import unnamed.ShareBodyDataChooseUserView
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.ShareBodyDataChoosePresenter
import unnamed.StatusLayoutView
import unnamed.bindUserInfo
import unnamed.showUserSelectionDialog

/**
 * desc   : 发送体脂仪的测量数据的监测人员选择
 */
class ShareBodyDataChooseUserActivity : BaseActivityWithPresenter<ShareBodyDataChoosePresenter, ShareBodyDataChooseUserView>(),
    ShareBodyDataChooseUserView, BaseAdapter.OnItemClickListener, StatusLayoutView, OnLoadMoreListener {
    /**
     * Returned by getStatusLayout, so the empty state from emptyDataUI is shown inside this
     * layout.
     */
    private val mEmptyStatusLayout by lazy {
        findViewById<StatusLayout>(
            R.id.mEmptyStatusLayout
        )
    }
    val mSelectUserSLL by lazy { findViewById<ShapeLinearLayout?>(R.id.mSelectUserSLL) }
    val mUserHeaderIV by lazy { findViewById<ImageView?>(R.id.mUserHeaderIV) }
    val mUserNameTV by lazy { findViewById<TextView?>(R.id.mUserNameTV) }
    val mUserTypeNameTV by lazy { findViewById<TextView?>(R.id.mUserTypeNameTV) }
    private val mRefreshData by lazy { findViewById<SmartRefreshLayout?>(R.id.mRefreshData) }
    private val mShareUserHealthHistoryMeasureDataRV by lazy {
        findViewById<RecyclerView?>(
            R.id.mShareUserHealthHistoryMeasureDataRV
        )
    }
    private val mShareUserMeasureDataAdapter: ShareUserMeasureDataAdapter? by lazy { ShareUserMeasureDataAdapter(this) }

    /**
     * Read from the launch extras and used for the user lookup, the selection dialog and the
     * deletion in onDestroy.
     */
    var accountId: String? = null
    /**
     * Stays null until getUserInfoForAccountIdSuccess runs; onLoadMore checks it before paging.
     */
    var mSelectUserInfo: UserInfo? = null


    override fun applyColorScheme() {
        mSelectUserSLL?.run {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
            shapeDrawableBuilder.intoBackground()
        }
        mUserNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        // The type label uses TEXT_100 at 60 percent, so it looks fainter than the name.
        mUserTypeNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
    }

    override fun emptyDataUI() {
        showEmpty()
    }

    override fun getCreatePresenter(): () -> ShareBodyDataChoosePresenter {
        return {
            ShareBodyDataChoosePresenter(this)
        }
    }

    /**
     * Page 1 replaces the list. Any later page appends, and an empty page marks the end, for
     * example page 3 returning [] calls finishLoadMoreWithNoMoreData. A null later page gives a
     * null isEmpty() result, not true, so it takes the finishLoadMore branch.
     */
    override fun getHistoryMeasureDataListSuccess(data: MutableList<HistoryBodyFatItemVo>?, pageIndex: Int) {
        if (pageIndex == 1) {
            mShareUserMeasureDataAdapter?.data = data
        } else {
            if (data?.isEmpty() == true) {
                mRefreshData?.finishLoadMoreWithNoMoreData()
            } else {
                mRefreshData?.finishLoadMore()
            }
            mShareUserMeasureDataAdapter?.addData(data)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_body_data_choose_user
    }

    override fun getStatusLayout(): StatusLayout? {
        return mEmptyStatusLayout
    }

    override fun getUserInfoForAccountIdSuccess(userInfo: UserInfo) {
        mSelectUserInfo = userInfo
        bindUserInfo(userInfo)
        // Paging and the no-more-data flag are reset before fetching, so a list that was exhausted
        // earlier can load pages again for this user.
        presenter.pageIndex = 1
        mRefreshData?.resetNoMoreData()
        // mSelectUserInfo was assigned just above, so it is non-null at this point.
        presenter.fetchMeasureData(mSelectUserInfo!!, presenter.pageIndex)
    }

    override fun initData() {
        accountId = getString("accountId")
        presenter.loadUserInfo(accountId)
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("QUAN_BU_JI_LU"))
        setOnClickListener(mSelectUserSLL)
        // Only load-more is enabled; page 1 is requested from the user-info callback, not by a
        // pull-to-refresh.
        mRefreshData?.setEnableRefresh(false)
        mRefreshData?.setEnableLoadMore(true)
        mRefreshData?.setOnLoadMoreListener(this)
        mShareUserMeasureDataAdapter?.setOnItemClickListener(this)
        mShareUserHealthHistoryMeasureDataRV?.adapter = mShareUserMeasureDataAdapter
    }

    override fun onClick(view: View) {
        if (view == mSelectUserSLL) {
            // The dialog opens only when an accountId was passed in.
            accountId?.let { showUserSelectionDialog(it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletion runs only when a user was loaded and accountId is non-null.
        mSelectUserInfo?.run {
            accountId?.run {
                BodyFatRepository.lazyInstance.deleteByAccountId(this)
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        mShareUserMeasureDataAdapter?.getItem(position)?.run {
            // The tapped record's bodyFat is passed to the result screen.
            MeasureBodyFatResultActivity.launch(context, bodyFat)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Ending the load here stops the footer without moving pageIndex while no user is loaded.
        if (mSelectUserInfo == null) {
            refreshLayout.finishLoadMore()
            return
        }
        // The page number moves before the request, for example from 1 to 2 on the first scroll to
        // the bottom.
        presenter.pageIndex = presenter.pageIndex + 1
        mSelectUserInfo?.run {
            presenter.fetchMeasureData(this, presenter.pageIndex)
        }
    }
}
