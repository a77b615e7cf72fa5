/*
 * Extension functions for ShareBodyDataChooseUserActivity. One fills the header views from a
 * UserInfo. The other loads the account's users, shows them in a dialog with the current user
 * preselected, and passes the chosen entry to getUserInfoForAccountIdSuccess.
 */
package unnamed

import com.dornenex.health.ui.ShareBodyDataChooseUserActivity
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuDialog
import com.dornenex.xin.db.bean.UserInfo

fun ShareBodyDataChooseUserActivity.bindUserInfo(userInfo: UserInfo) {
    userInfo.apply {
        // Each view is null-checked, so any view that is not set is skipped.
        mUserHeaderIV?.apply {
            AvatarLoader.loadAvatarWithPlaceholder(mContext, this, userHeadImage, userName)
        }
        mUserTypeNameTV?.apply {
            text = MemberUtils.describeUser(userInfo)
        }
        mUserNameTV?.apply {
            text = userName
        }
    }
}

fun ShareBodyDataChooseUserActivity.showUserSelectionDialog(accountId: String) {
    // The selection stays at 0 when mSelectUserInfo is null or its uid matches no list entry.
    var indexSelect = 0;
    val userList: List<UserInfo>? =
        UserInfoRepository.getInstance().findAllByAccountId(accountId)
    // A null or empty list shows no dialog.
    if (userList === null || userList.isEmpty()) return
    for (i in userList.indices) {
        val userInfo: UserInfo = userList[i]
        // Users are matched by uid, and the first match wins.
        if (userInfo.uid == mSelectUserInfo?.uid) {
            indexSelect = i
            break
        }
    }
    // user list dialog
    UserListMenuDialog.Builder(this)
        .setTitleText(AppPreferences.instance.translate("XUAN_ZE_YONG_HU"))
        .setMenuData(userList)
        .setCancelable(true)
        .setCanceledOnTouchOutside(false)
        .setSelect(indexSelect)
        .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
            override fun onItemSelected(dialog: BaseDialog?, index: Int, data: UserInfo) {
                getUserInfoForAccountIdSuccess(data)
            }

            override fun onCancel(dialog: BaseDialog?) {
                super.onCancel(dialog)
            }

            // Add clicks are ignored.
            override fun onAddClick(dialog: BaseDialog?) {
            }
        })
        .show()
}
