/*
 * Lets the user pick one of the account's stored users and returns the pick to the caller as an
 * activity result. initData hooks the adapter's selection callback, which stores mSelectUser and
 * enables the confirm button. It then fills the list with the account's users, dropping infants
 * and pets and any uid already found in the companion's mMyUserList. onClick chooses the result
 * code from mAssociationType and the selected user's userType. In one case it first asks through a
 * menu whether the app or the scale should be used.
 */
package com.dornenex.device.ui.manager.dorre

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.ui.common.AssociationType
import com.dornenex.device.ui.manager.adapter.DorreSelectUserBindAdapter
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.UserInfoRepository
import unnamed.OnUserSelectListener

class DorreSelectUserBindActivity: AppActivity() {
    /**
     * Stays null until the adapter reports a selection; it is sent back as the "userInfoUid"
     * extra, which is then null.
     */
    private var mSelectUser: UserInfo? = null
    private val mBtnConfirm by lazy { findViewById<ShapeButton>(R.id.mBtnConfirm) }
    private val mUserListRV by lazy { findViewById<RecyclerView>(R.id.mUserListRV) }
    private val mUserListAdapter by lazy { DorreSelectUserBindAdapter(this) }

    /**
     * These static fields are only read here, so they must hold the intended values before this
     * screen runs; they keep their last values across launches.
     */
    companion object {
        var mAssociationType: AssociationType = AssociationType.NoUserInfo
        var mMyUserList = ArrayList<DorreDeviceUserManagerAdapterData>()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dorre_select_user_bind
    }

    override fun initData() {
        mUserListRV?.adapter = mUserListAdapter
        mUserListAdapter?.setDorreSelectUserBindAdapterListener(object : OnUserSelectListener {
            override fun onUserSelected(info: UserInfo?) {
                mSelectUser = info
                // Confirm is enabled only while a user is selected; a null callback disables it
                // again.
                mBtnConfirm?.isEnabled = info != null
            }
        })

        val allUserList = UserInfoRepository.getInstance()
            .findAllByAccountId(AppPreferences.instance.accountId)
        // When the repository returns null or an empty list, setData is never called and the
        // adapter keeps its initial contents.
        if (allUserList?.isNotEmpty() == true) {
            val list = arrayListOf<UserInfo>()
            allUserList.forEach { item ->
                if (!UserInfoRepository.getInstance()
                        .isInfantOrPet(item)
                ) list.add(item)
            }
            if (mMyUserList.isNotEmpty()) {
                // Users already bound are filtered out by uid: with mMyUserList uids {a, b} and
                // candidates a, b, c, only c is shown.
                val myUIdList = mMyUserList.map { it.uid }.toSet()
                val userList = list.filter {
                    it.uid !in myUIdList
                }
                mUserListAdapter?.setData(userList.toMutableList())
            } else mUserListAdapter?.setData(list.toMutableList())
        }
    }

    override fun initView() {
        setOnClickListener(mBtnConfirm)
        setBigTitle(AppPreferences.instance.translate("YONG_HU_LIE_BIAO"))
        mBtnConfirm?.text = AppPreferences.instance.translate("QUE_DING")
    }

    override fun onClick(view: View) {
        if (view == mBtnConfirm) {
            // The menu appears only for HasUserInfo when nothing is selected or the selected
            // user's userType is not 0. A selected user with userType 0 takes the else branch
            // instead.
            if (mAssociationType == AssociationType.HasUserInfo && (mSelectUser == null || mSelectUser!!.userType != 0)) {
                MenuDialog.Builder(this)
                    .setTitle(AppPreferences.instance.translate("XIANG_YAO_SHI_YONG_NA_YI"))
                    .setCancel(AppPreferences.instance.translate("QU_XIAO"))
                    .setList(listOf("APP", AppPreferences.instance.translate("CHENG_SHE_BEI")))
                    .setListener(object : MenuDialog.OnListener<String> {
                        override fun onSelected(
                            dialog: BaseDialog?,
                            position: Int,
                            data: String,
                        ) {
                            val intent = Intent()
                            // The position of the chosen menu entry is sent back as "AppOrScale".
                            intent.putExtra("userInfoUid", mSelectUser?.uid)
                            //0->APP 1->秤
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
                // This branch also runs for HasUserInfo with a userType 0 user, yet it still
                // answers with the NO_USER_INFO result code.
                val intent = Intent()
                intent.putExtra("userInfoUid", mSelectUser?.uid)
                setResult(
                    BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO.code,
                    intent
                )
                finish()
            }
        }
    }
}
