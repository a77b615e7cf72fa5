/*
 * Lets the user pick one of the account's local users to bind and returns the choice to the caller
 * through setResult. The caller fills the companion's mAssociationType and mMyUserList before
 * launching this screen, because both are static and are read in initData and onClick. initData
 * lists the account's users minus infants, pets and any uid already in mMyUserList. The adapter
 * listener stores the selection and enables the confirm button. onClick returns either the uid
 * alone, or the uid plus an app-or-scale choice taken from a menu.
 */
package com.dornenex.device.ui.common

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.TorreSelectUserBindAdapter
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.OnUserSelectListener
import unnamed.UserInfoRepository

class TorreSelectUserBindActivity : AppActivity() {

    companion object {
        /**
         * Static, so the value outlives this screen and keeps applying until a caller sets it
         * again.
         */
        var mAssociationType: AssociationType = AssociationType.NoUserInfo
        var mMyUserList = arrayListOf<MemberVo>()
    }

    /**
     * Set only by the adapter listener, and null while nothing is selected.
     */
    private var mSelectUser: UserInfo? = null
    private val mBtnConfirm: ShapeButton? by lazy { findViewById(R.id.mBtnConfirm) }
    private val mUserListRV : RecyclerView? by lazy { findViewById(R.id.mUserListRV) }
    private val mUserListAdapter: TorreSelectUserBindAdapter by lazy { TorreSelectUserBindAdapter(this) }

    override fun applyColorScheme() {
        super.applyColorScheme()

        mBtnConfirm?.run {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            // The disabled fill is the brand colour at 10 percent, shown while confirm is
            // disabled.
            shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }


    }


    override fun getLayoutId(): Int {
        return R.layout.activity_torre_select_user_bind
    }

    override fun initData() {
        mUserListRV?.adapter = mUserListAdapter

        mUserListAdapter.setDorreSelectUserBindAdapterListener(object : OnUserSelectListener {
            override fun onUserSelected(item: UserInfo?) {
                this@TorreSelectUserBindActivity.mSelectUser = item
                // Confirm is usable only while a user is selected.
                mBtnConfirm?.isEnabled = item != null
            }

        })

        val userList = UserInfoRepository.getInstance().findAllByAccountId(AppPreferences.accountId)

        if (userList?.isNotEmpty() == true) {
            // Users that UserInfoRepository classes as infant or pet are never offered.
            val showUserList = userList.filter { item -> !UserInfoRepository.getInstance().isInfantOrPet(item) }

            // 找到未关联的用户
            if (mMyUserList.isNotEmpty()) {
                // Holds the uids from mMyUserList; any user whose uid is in this set is left out
                // of the list below.
                val unRelatedUserList = mMyUserList.map { e -> e.uid }.toSet()

                val sortList = showUserList.filter { item -> !unRelatedUserList.contains(item.uid) }

                mUserListAdapter.setData(sortList.toMutableList())

                // When every user is already in mMyUserList, confirm is disabled because there is
                // nothing left to pick.
                if (sortList.isEmpty()) {
                    mBtnConfirm?.isEnabled = false
                }
            } else {
                mUserListAdapter.setData(showUserList.toMutableList())
            }
        }
    }

    override fun initView() {
        setOnClickListener(mBtnConfirm)
        AppPreferences.run {
            setBigTitle(AppPreferences.translate("APP_YONG_HU"))
            mBtnConfirm?.text = translate("QUE_DING")
        }
    }

    override fun onClick(view: View) {
        if (view == mBtnConfirm) {
            // A null userType counts as not 0, so with HasUserInfo every selection except userType
            // 0 goes through the menu.
            if (mAssociationType == AssociationType.HasUserInfo && (mSelectUser?.userType == null || mSelectUser?.userType != 0)) {
                MenuDialog.Builder(this@TorreSelectUserBindActivity)
                    .setTitle(AppPreferences.translate("XIANG_YAO_SHI_YONG_NA_YI"))
                    .setCancel(AppPreferences.translate("QU_XIAO"))
                    .setList(listOf<String?>("APP", AppPreferences.translate("CHENG_SHE_BEI")))
                    .setListener(object : MenuDialog.OnListener<String> {
                        // position is the menu index, 0 for the APP entry and 1 for the second
                        // entry, and it is returned as AppOrScale.
                        override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                            val intent = Intent()
                            intent.putExtra("userInfoUid", mSelectUser?.uid)
                            intent.putExtra("AppOrScale", position)
                            setResult(
                                BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_HAS_USER_INFO.code,
                                intent
                            )
                            finish()
                        }
                    })
                    .show()
            } else {
                // Reached for NoUserInfo, or for a user with userType 0; only the uid is returned,
                // with the no-user-info result code.
                val intent = Intent()
                intent.putExtra("userInfoUid", mSelectUser?.uid)
                setResult(BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO.code, intent)
                finish()
            }
        }
    }


}
