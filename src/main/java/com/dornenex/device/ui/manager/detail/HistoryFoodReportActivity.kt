package com.dornenex.device.ui.manager.detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.HistoryFoodReportAdapter
import com.dornenex.mvpbase.api.FoodDetailHistoryVo
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import com.hjq.bar.TitleBar
import unnamed.AppPreferences
import unnamed.FoodHistoryReportView
import unnamed.HistoryFoodReportPresenter
import unnamed.UserInfoRepository
import unnamed.shareMeasureData
import unnamed.showUserSelectDialog

/**
 * Food-record history of a user, one row per day (eaten and target calories). The title names the
 * user (tap to pick another), the right icon exports the records as Excel and shares them.
 */
class HistoryFoodReportActivity :
    BaseActivityWithPresenter<HistoryFoodReportPresenter, FoodHistoryReportView>(), FoodHistoryReportView {

    private val mUserNameTV: TextView? by lazy { findViewById(R.id.mUserNameTV) }
    private val mHistoryFoodReportRV: RecyclerView? by lazy { findViewById(R.id.mHistoryFoodReportRV) }
    private val mAdapter by lazy { HistoryFoodReportAdapter(this) }

    /** The user whose records are listed; the current user at first. */
    var mSelectUserInfo: UserInfo? = null

    private var page = 1
    private var hasMore = true

    override fun getCreatePresenter(): () -> HistoryFoodReportPresenter = { HistoryFoodReportPresenter(this) }

    override fun getLayoutId(): Int = R.layout.activity_history_food_report

    override fun initView() {
        setBigTitle(AppPreferences.translate("YIN_SHI_JI_LU"))
        setRightIcon(com.dornenex.mvpbase.R.drawable.icon_share_data)
        mHistoryFoodReportRV?.layoutManager = LinearLayoutManager(this)
        mHistoryFoodReportRV?.adapter = mAdapter
        // The next page is asked for when the list is scrolled to its end.
        mHistoryFoodReportRV?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && hasMore && !recyclerView.canScrollVertically(1)) {
                    page += 1
                    presenter.loadFoodHistory(page, PAGE_SIZE, mSelectUserInfo?.uid ?: AppPreferences.uid)
                }
            }
        })
        setOnClickListener(mUserNameTV)
    }

    override fun initData() {
        val user = UserInfoRepository.instance.findByUid(AppPreferences.uid)
        if (user != null) getUserInfoSuccess(user) else loadFirstPage(AppPreferences.uid)
    }

    /** A user was picked (or the current one read): list that user's records from page 1. */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        mSelectUserInfo = userInfo
        mUserNameTV?.text = userInfo.userName
        loadFirstPage(userInfo.uid)
    }

    private fun loadFirstPage(uid: String) {
        page = 1
        hasMore = true
        presenter.loadFoodHistory(1, PAGE_SIZE, uid)
    }

    override fun showFoodHistoryReportList(list: MutableList<FoodDetailHistoryVo>?) {
        hasMore = (list?.size ?: 0) >= PAGE_SIZE
        mAdapter.setData(list ?: mutableListOf())
    }

    override fun addFoodHistoryReportList(list: MutableList<FoodDetailHistoryVo>?) {
        hasMore = (list?.size ?: 0) >= PAGE_SIZE
        if (!list.isNullOrEmpty()) mAdapter.addData(list)
    }

    override fun onClick(view: View) {
        if (view === mUserNameTV) showUserSelectDialog()
    }

    override fun onRightClick(titleBar: TitleBar?) {
        shareMeasureData()
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
