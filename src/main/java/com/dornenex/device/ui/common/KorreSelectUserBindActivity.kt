/*
 * Lists the current account's users, leaving out those that UserInfoRepository.isInfantOrPet flags
 * and those whose uid is already in the shared mMyUserList, and returns the chosen user's uid to
 * the caller. initData attaches the adapter and its selection listener, which stores the choice
 * and enables the confirm button only while a user is selected. onClick puts the uid in the
 * "userInfoUid" extra, adds it to mMyUserList, sets the result code and finishes. Because
 * mMyUserList sits in the companion object, it lasts across instances of this activity, so each
 * user confirmed here is hidden the next time the screen opens.
 */
package com.dornenex.device.ui.common

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.TorreSelectUserBindAdapter
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.OnUserSelectListener
import unnamed.StatusLayoutView
import unnamed.UserInfoRepository

/**
 * 关联页面关联获取用户信息
 *
 */
class KorreSelectUserBindActivity : AppActivity(), StatusLayoutView {

    companion object {
        /**
         * Uids confirmed on this screen; onClick adds to it and initData reads it to hide those
         * users, and nothing in this class ever removes entries.
         */
        var mMyUserList: java.util.ArrayList<String> = java.util.ArrayList()
    }

    /**
     * Set only by the adapter's selection callback; null means nothing is chosen, and the confirm
     * button is disabled in that state.
     */
    private var mSelectUser: UserInfo? = null

    /**
     * 确定按钮
     */
    private val mBtnConfirm: ShapeButton? by lazy {
        findViewById(R.id.mBtnConfirm)
    }

    /**
     * 状态显示布局
     */
    private val mStatusLayout: StatusLayout? by lazy {
        findViewById(R.id.mStatusLayout)
    }

    private val mUserListRV: RecyclerView? by lazy {
        findViewById(R.id.mUserListRV)
    }

    private val mUserListAdapter: TorreSelectUserBindAdapter by lazy {
        TorreSelectUserBindAdapter(this)
    }

    /**
     * 获取状态布局
     */
    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun initData() {
        mUserListRV?.adapter = mUserListAdapter
        // Keeps the confirm button enabled exactly while a non-null user is selected, so onClick
        // has a uid to read.
        mUserListAdapter.setDorreSelectUserBindAdapterListener(object : OnUserSelectListener {
            override fun onUserSelected(info: UserInfo?) {
                mSelectUser = info
                mBtnConfirm?.isEnabled = info != null
            }
        })

        val userList =
            UserInfoRepository.instance.findAllByAccountId(AppPreferences.instance.accountId)

        // With no users the method returns before filtering and before either showEmpty or
        // showComplete is called.
        if (userList == null || userList.isEmpty()) {
            return
        }
        val returnUserList: ArrayList<UserInfo> = ArrayList()
        for (userInfo in userList) {
            // Only users for which isInfantOrPet returns false can be listed.
            if (!UserInfoRepository.instance.isInfantOrPet(userInfo)) {
                returnUserList.add(userInfo)
            }
        }

        // When no uid has been recorded yet, the filtered list is shown as is and the status
        // layout is not changed.
        if (mMyUserList.isEmpty()) {
            mUserListAdapter?.setData(returnUserList.toMutableList())
        } else {
            val remainingUsers: ArrayList<UserInfo> = ArrayList()
            for (userInfo in returnUserList) {
                // For example, with users A, B and C and mMyUserList holding B's uid, only A and C
                // are listed.
                if (!mMyUserList.contains(userInfo.uid)) {
                    remainingUsers.add(userInfo)
                }
            }
            mUserListAdapter?.setData(remainingUsers.toMutableList())

            // If every eligible user has already been chosen, the confirm button is disabled and
            // the empty state is shown instead of the list.
            if (remainingUsers.isEmpty()) {
                mBtnConfirm?.isEnabled = false

                showEmpty()
            } else {
                showComplete()
            }
        }

    }

    override fun initView() {
        setOnClickListener(mBtnConfirm)
        val preferences = AppPreferences.instance
        setBigTitle(preferences.translate("APP_YONG_HU"))
        mBtnConfirm?.setText(preferences.translate("QUE_DING"))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_torre_select_user_bind
    }

    override fun onClick(view: View) {
        if (view == mBtnConfirm) {
            val intent = Intent()
            intent.putExtra("userInfoUid", mSelectUser?.uid)//返回数据
            // Recorded before finishing so that a later instance of this screen leaves this user
            // out of its list.
            mMyUserList.add(mSelectUser?.uid!!)
            setResult(
                BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO.code,
                intent
            )
            finish()//关闭当前Activity
        }
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        mBtnConfirm?.let {
            it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            it.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(  10)))
            it.shapeDrawableBuilder.intoBackground()
            it.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }

}
