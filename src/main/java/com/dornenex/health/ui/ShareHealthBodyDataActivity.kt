/*
 * Runs the health-data sharing screen, which shows the accounts whose shared data the user may
 * view and the users this account is sharing its data with. initData asks the presenter for both
 * lists, and the presenter's success callbacks fill the two adapters and adjust the explanation
 * card's margins, the subtitle and the list title. Button taps inside list rows first check the
 * network, then either load the chosen account's users behind a loading dialog or confirm and
 * cancel a share. Returning from the search screen with the add-share request code reloads the
 * sharing list.
 */
package com.dornenex.health.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.dornenex.health.R
import com.dornenex.health.adapter.ShareHealthBodyDataCanCheckUserListAdapter
import com.dornenex.health.adapter.ShareHealthBodyDataUserListAdapter
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo

import unnamed.AppPreferences
import unnamed.DensityUtils
import unnamed.NetworkChecker
import unnamed.ShareHealthBodyDataPresenter
import unnamed.ShareHealthBodyDataView
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * Acts as the presenter's view, as the child-click listener for both adapters, and as the result
 * callback handed to startActivityForResult, so results for this screen arrive in
 * onActivityResult.
 */
class ShareHealthBodyDataActivity: BaseActivityWithPresenter<ShareHealthBodyDataPresenter, ShareHealthBodyDataView>()
    ,ShareHealthBodyDataView, BaseAdapter.OnChildClickListener, BaseActivity.ActivityResultCallback {
    /**
     * Prefix for the Logger.d messages below.
     */
    val TAG = "ShareHealthBodyDataActivity"
    /**
     * Views are found lazily on first access, so they can only be read once the layout from
     * getLayoutId has been set.
     */
    private val mRootCoordinatorLayout by lazy { findViewById<CoordinatorLayout>(R.id.mRootCoordinatorLayout) }

    private val mNestedScrollView by lazy { findViewById<NestedScrollView>(R.id.mNestedScrollView) }

    private val mSubTitleTV by lazy { findViewById<TextView>(R.id.mSubTitleTV) }

    private val mTitle1 by lazy { findViewById<TextView>(R.id.mTitle1) }
    private val mContent1 by lazy { findViewById<TextView>(R.id.mContent1) }

    private val mTitle2 by lazy { findViewById<TextView>(R.id.mTitle2) }
    private val mContent2 by lazy { findViewById<TextView>(R.id.mContent2) }

    private val mTitle3 by lazy { findViewById<TextView>(R.id.mTitle3) }
    private val mContent3 by lazy { findViewById<TextView>(R.id.mContent3) }

    private val mCanCheckUserListTitleTV by lazy { findViewById<TextView>(R.id.mCanCheckUserListTitleTV) }

    private val mShareUserDataExplanationSLL by lazy { findViewById<ShapeLinearLayout>(R.id.mShareUserDataExplanationSLL) }

    //可被查阅共享数据的用户的列表
    private val mCanCheckUserListRV by lazy { findViewById<RecyclerView>(R.id.mCanCheckUserListRV) }
    /**
     * Taps on each row's mCheckShareUserDataSB are routed back to onChildClick once initView
     * registers this activity.
     */
    private val mCanCheckUserListAdapter by lazy { ShareHealthBodyDataCanCheckUserListAdapter(this) }


    //正在共享用户列表
    private val mShareHealthBodyDataUserListRV by lazy { findViewById<RecyclerView>(R.id.mShareHealthBodyDataUserListRV) }
    /**
     * Taps on each row's mCancelShareUserSB are routed back to onChildClick once initView
     * registers this activity.
     */
    private val mShareHealthBodyDataUserListAdapter by lazy { ShareHealthBodyDataUserListAdapter(this) }

    //共享其他用户数据
    private val mShareOtherUserSB by lazy { findViewById<ShapeButton>(R.id.mShareOtherUserSB) }

    /**
     * Returns a factory rather than an instance, and the presenter it builds reports back to this
     * activity.
     */
    override fun getCreatePresenter(): () -> ShareHealthBodyDataPresenter {
        return {ShareHealthBodyDataPresenter(this)}
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_health_body_data
    }

    /**
     * Titles use full TEXT_100 and body texts use 60 percent of it; both adapters are notified at
     * the end so their visible rows rebind after a scheme change.
     */
    override fun applyColorScheme() {

        mRootCoordinatorLayout?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
        appBarLayout?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))

        collapsingToolbarLayout?.apply {
            setCollapsedTitleTextColor(ColorStateList.valueOf(Color.parseColor(ColorSchemeE.TEXT_100.color)))
            setExpandedTitleTextColor(ColorStateList.valueOf(Color.parseColor(ColorSchemeE.TEXT_100.color)))
        }
        // The avatar and user name views use ids from the base module layout rather than this
        // screen's R.
        findViewById<ShapeImageView>(com.dornenex.mvpbase.R.id.mUserHeaderSIV)?.apply {
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
        }

        findViewById<TextView>(com.dornenex.mvpbase.R.id.mUserNameACTV)?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        }

        mSubTitleTV?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        }

        mTitle1?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }
        mContent1?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        }

        mTitle2?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }
        mContent2?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        }

        mTitle3?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }
        mContent3?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        }

        //可被查阅共享数据的用户列表的标题
        mCanCheckUserListTitleTV?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        }

        //共享数据说明布局
        mShareUserDataExplanationSLL?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
            shapeDrawableBuilder.intoBackground()
        }

        //共享其他用户数据
        mShareOtherUserSB?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }



        //可被查阅的用户列表
        mCanCheckUserListAdapter?.notifyDataSetChanged()

        //正在共享的用户列表
        mShareHealthBodyDataUserListAdapter?.notifyDataSetChanged()
    }

    override fun initView() {
        // Inside this scope, translate resolves against AppPreferences, and every label is looked
        // up by key.
        AppPreferences.apply {
            setBigTitle(translate("GONG_XIANG_JIAN_KANG"))
            mSubTitleTV?.apply {
                text = translate("ZHENG_GONG_XIANG_GEI_XIA_YONG")
            }
            mTitle1?.apply {
                text = translate("QIN_YOU_JIAN_KANG_GONG_XIANG")
            }
            mContent1?.apply {
                text = translate("SHARE_HEALTH_BODY_DATA_CONTENT_1")
            }

            mTitle2?.apply {
                text = translate("SHARE_HEALTH_BODY_DATA_TITLE_2")
            }
            mContent2?.apply {
                text = translate("SHARE_HEALTH_BODY_DATA_CONTENT_2")
            }

            mTitle3?.apply {
                text = translate("SHARE_HEALTH_BODY_DATA_TITLE_3")
            }
            mContent3?.apply {
                text = translate("SHARE_HEALTH_BODY_DATA_CONTENT_3")
            }
            mCanCheckUserListTitleTV?.apply {
                text = translate("SHARE_HEALTH_BODY_DATA_TITLE_4")
            }
            mShareOtherUserSB?.apply {
                text = translate("YU_TA_REN_GONG_XIANG")
            }
            // Registers the share button so its click reaches onClick below.
            setOnClickListener(mShareOtherUserSB)
        }

        // Only the view id registered here triggers onChildClick for this list.
        mCanCheckUserListAdapter?.apply {
            setOnChildClickListener(R.id.mCheckShareUserDataSB, this@ShareHealthBodyDataActivity)
        }

        mCanCheckUserListRV?.apply {
            adapter = mCanCheckUserListAdapter
        }

        mShareHealthBodyDataUserListAdapter?.apply {
            setOnChildClickListener(R.id.mCancelShareUserSB, this@ShareHealthBodyDataActivity)
        }

        mShareHealthBodyDataUserListRV?.apply {
            adapter = mShareHealthBodyDataUserListAdapter
        }
    }

    /**
     * The two loads are independent, and their results arrive through getCanCheckUserListSuccess
     * and getShareHealthBodyDataUserListSuccess.
     */
    override fun initData() {
        presenter.loadCanCheckUserList()
        presenter.loadShareHealthUsers()
    }


    /**
     * Only the add-share request code is handled and any other code is ignored; the sharing list
     * is reloaded because the search screen may have added a user.
     */
    override fun onActivityResult(requestCode: Int, data: Intent?) {
        when(requestCode) {
            //我的共享信息发生变化
            BaseActivity.Companion.ResultCode.REQUEST_CODE_ADD_SHARE_USER_ACCOUNT.code -> {
                presenter.loadShareHealthUsers()
            }
        }
    }

    /**
     * Each branch checks both the parent RecyclerView and the child id, so a tap matches at most
     * one branch; without a connection, neither branch calls the presenter and a translated toast
     * is shown instead.
     */
    override fun onChildClick(parent: RecyclerView?, childView: View?, position: Int) {
        if(parent == mCanCheckUserListRV && childView?.id == R.id.mCheckShareUserDataSB) {
            if(NetworkChecker.isInternetAvailable(this)) {
                val userInfo = mCanCheckUserListAdapter?.getItem(position)
                Logger.d("$TAG 查看共享数据")
                Logger.d("$TAG userInfo:= $userInfo")
                if(userInfo != null) {
                    // The loading dialog opened here is closed by hideDialog in
                    // getShareAccountAllUserListSuccess, getThisAccountBodyDataListSuccess or
                    // getThisAccountBodyDataListFail.
                    showDialog("")
                    presenter.loadShareAccountUsers(userInfo)
                }
            } else {
                toast(AppPreferences.translate("WANG_LUO_YI_CHANG"))
            }
        }


        if(parent == mShareHealthBodyDataUserListRV && childView?.id == R.id.mCancelShareUserSB) {
            if(NetworkChecker.isInternetAvailable(this)) {
                cancelBodyDataUserShareDialog(position)
            } else {
                toast(AppPreferences.translate("WANG_LUO_YI_CHANG"))
            }
        }

    }

    //取消和某个用户共享健康数据
    private fun cancelBodyDataUserShareDialog(position: Int) {
        // If the position maps to no item, no dialog is shown; confirming calls cancelShareUser
        // with the row's accountId, and cancelShareHealthBodyDataUserSuccess then reloads the
        // list.
        val userInfo = mShareHealthBodyDataUserListAdapter?.getItem(position)
        if(userInfo != null) {
            MessageDialog.DialogBuilder(this).apply {
                setTitle(AppPreferences.translate("CANCEL_SHARE_DATA_TO_USER"))
                setListener(object : MessageDialog.DialogCallback {
                    override fun onConfirm(dialog: BaseDialog) {
                        presenter.cancelShareUser(userInfo.accountId)
                    }
                })
            }.show()
        }

    }



    override fun onClick(view: View) {
        if(view == mShareOtherUserSB) {//添加共享用户
            // Passing this as the callback is what lets onActivityResult receive the add-share
            // request code.
            startActivityForResult(SearchUserToShareDataActivity::class.java, this)
        }
    }

    override fun getCanCheckUserListSuccess(userList: List<UserInfo>?) {
        // A null or empty list gives the explanation card an 80dp bottom margin, and any non-empty
        // list sets it to 0.
        mCanCheckUserListAdapter?.setData(userList)

        //重置共享数据说明布局的底部外边距
        val layoutParams = mShareUserDataExplanationSLL?.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = if(userList?.isNullOrEmpty() == true) DensityUtils.dp2px(this, 80) else 0
        mShareUserDataExplanationSLL?.layoutParams = layoutParams

        //重置可查看用户列表的标题显示隐藏
        if(userList?.size == 0) { //✅抬头应不显示
            mCanCheckUserListTitleTV?.visibility = View.GONE
        } else {
            mCanCheckUserListTitleTV?.visibility = View.VISIBLE
        }
    }

    override fun getShareAccountAllUserListSuccess(userList: List<UserInfo>?, clickUserInfo: UserInfo) {
        //显示选择用户查看该共享数据

        Logger.d("$TAG getShareAccountAllUserListSuccess, userList:= ${userList?.size}")
        // An empty or null result only closes the dialog, with no message and no navigation.
        if(userList.isNullOrEmpty()) {
            hideDialog()
        } else {
            // The account's user list is stored in UserInfoRepository before the choose-user
            // screen opens, and the clicked account's id is passed under the "accountId" extra.
            UserInfoRepository.getInstance().saveUserInfoList(userList)
            hideDialog()
            val intent = Intent(this, ShareBodyDataChooseUserActivity::class.java)
            intent.putExtra("accountId", clickUserInfo.accountId)
            startActivity(intent)
        }
    }

    //正在共享数据的用户列表

    override fun getShareHealthBodyDataUserListSuccess(userList: List<UserInfo>?) {
        // The subtitle is hidden only for a non-null empty list; a null list keeps it visible.
        mSubTitleTV?.visibility = if(userList?.size == 0) View.GONE else View.VISIBLE
        //重置共享数据说明布局的上边距
        val layoutParams = mShareUserDataExplanationSLL?.layoutParams as LinearLayout.LayoutParams
        val topMargin = DensityUtils.dp2px(this, 32)
        val topMargin2 = DensityUtils.dp2px(this, 12)
        // Empty or null lists give the card a 32dp top margin and non-empty ones give 12dp, so the
        // card sits closer to the sharing list when that list has rows.
        layoutParams.topMargin = if(userList?.isNullOrEmpty() == true) topMargin else topMargin2
        mShareUserDataExplanationSLL?.layoutParams = layoutParams

        // The adapter is updated after the card's margins have been set.
        mShareHealthBodyDataUserListAdapter?.setData(userList)
    }

    override fun cancelShareHealthBodyDataUserSuccess() {
        // Refetches the sharing list rather than removing the row locally, so the list reflects
        // the presenter's result.
        presenter.loadShareHealthUsers()
    }


    //获取这个共享用户自己的健康信息列表
    override fun getThisAccountBodyDataListSuccess(accountId: String) {
        // Opens the same choose-user screen with the same "accountId" extra, but without storing a
        // user list first.
        hideDialog()
        val intent = Intent(this, ShareBodyDataChooseUserActivity::class.java)
        intent.putExtra("accountId", accountId)
        startActivity(intent)
    }

    override fun getThisAccountBodyDataListFail(error: String?) {
        // Closes the loading dialog and shows a translated failure toast; the error text is not
        // shown.
        hideDialog()
        ToastUtils.show(AppPreferences.translate("SHI_BAI"))
    }
}
