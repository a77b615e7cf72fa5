/*
 * Lists the members of the current account, filters them by name, and lets the user add, edit or
 * delete them. getAllSubUserList rebuilds one shared list of header rows and member rows, and the
 * adapter, the search box and the delete flow all read it. Taps open UserInfoActivity for a
 * result, and onActivityResult reloads the list when it comes back. Deletion runs on the server
 * first. Only its success path removes the row locally, reselects the current user if needed, and
 * rebuilds the list. A launch flag can open the add dialog at once, and then the dialog's listener
 * closes this screen after its choice.
 */
package com.dornenex.mine.ui.user

import unnamed.ApiManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.ClearEditText
import com.dornenex.mine.R
import com.dornenex.mine.adapter.UserMemberManagerAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.dialog.MemberTypeSelectMenuDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AppPreferences
import unnamed.StatusLayoutView
import unnamed.ToastUtils
import unnamed.UserInfoRepository

class MemberManagerActivity : AppActivity(), BaseAdapter.OnItemClickListener,
    BaseAdapter.OnItemLongClickListener, BaseActivity.ActivityResultCallback, StatusLayoutView {

    companion object {
        const val KEY_SHOW_ADD_MEMBER_DIALOG = "key_show_add_member_dialog"

        /**
         * Pass isAddMemberDialog = true to open the add-member dialog as soon as the list loads;
         * initData reads the flag back under KEY_SHOW_ADD_MEMBER_DIALOG.
         */
        fun start(context: Context, isAddMemberDialog: Boolean = false) {
            val intent = Intent(context, MemberManagerActivity::class.java)
            intent.putExtra(KEY_SHOW_ADD_MEMBER_DIALOG, isAddMemberDialog)
            context.startActivity(intent)
        }
    }

    private val mUserManagerRV by lazy { findViewById<RecyclerView>(R.id.mUserManagerRV) }
    private val mAddUserMemberTv by lazy { findViewById<ShapeButton>(R.id.mAddUserMemberTv) }
    private val mStatusLayout by lazy { findViewById<StatusLayout>(R.id.mStatusLayout) }
    private val mEnterUserNameEditText by lazy { findViewById<ClearEditText>(R.id.mEnterUserNameEditText) }
    private var needShowAddMemberDialog: Boolean = false
    /**
     * Read by showAddMemberDialog to choose between the single-option dialog and the four-type
     * dialog; getAllSubUserList resets it to false on each reload.
     */
    private var isShowBabyDialog: Boolean = false
    /**
     * Rows with viewType 0 are section headers, and rows with viewType 1 are members. The same
     * list object is given to the adapter, so clearing it in getAllSubUserList also clears what
     * the adapter holds until it is refilled.
     */
    val allUserList: MutableList<UserInfo>? = ArrayList()

    private val mUserMemberManagerAdapter by lazy { UserMemberManagerAdapter(context) }

    /**
     * Set to 1 when the dialog was opened through the launch flag and to 0 when opened by the
     * button; MemberTypeListener finishes this activity on cancel or confirm only when it is 1.
     */
    var showAddMemberDialogTag = 0

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout;
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_member_manager_layout
    }

    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("CHENG_YUAN_GUAN_LI"))
        mAddUserMemberTv?.text = AppPreferences.instance.translate("TIAN_JIA_CHENG_YUAN")
        mEnterUserNameEditText?.hint = AppPreferences.instance.translate("SHU_RU_MING_CHENG")
        setOnClickListener(mAddUserMemberTv)
        mUserMemberManagerAdapter.setOnItemClickListener(this)
        mUserMemberManagerAdapter.setOnItemLongClickListener(this)
        mUserManagerRV?.adapter = mUserMemberManagerAdapter
        mEnterUserNameEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The filter is a case-insensitive substring match on userName over the full list, so
            // headers whose title matches stay visible. For example, typing "an" keeps both "Anna"
            // and "Daniel". No match shows an empty list, and clearing the text restores the full
            // list.
            override fun afterTextChanged(msg: Editable?) {
                if (msg != null && msg.isNotEmpty()) {
                    val filteredList = allUserList?.filter { userInfo ->
                        userInfo.userName.contains(msg.toString(), ignoreCase = true)
                    }
                    if (!filteredList.isNullOrEmpty()) {
                        mUserMemberManagerAdapter.data = filteredList.toMutableList()
                    } else {
                        mUserMemberManagerAdapter.data = arrayListOf()
                    }
                } else {
                    mUserMemberManagerAdapter.data = allUserList;
                }
            }
        })
    }

    override fun applyColorScheme() {
        mEnterUserNameEditText?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mEnterUserNameEditText?.setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))

        mAddUserMemberTv?.shapeDrawableBuilder?.run {
            setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            intoBackground()
        }
        mAddUserMemberTv?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        mUserMemberManagerAdapter.notifyDataSetChanged()
    }


    override fun initData() {
        val intent = intent
        needShowAddMemberDialog =
            intent != null && intent.getBooleanExtra(KEY_SHOW_ADD_MEMBER_DIALOG, false)
        //设置默认的
        setSubUserType(1)
        getAllSubUserList()
        if (needShowAddMemberDialog) {
            needShowAddMemberDialog = false
            showAddMemberDialogTag = 1
            // Posted so the dialog opens after initialisation finishes rather than during it.
            post {
                showAddMemberDialog()
            }
        }
    }

    /**
     * Reached through the callback passed to startActivityForResult. After the reload, the current
     * search text is applied again so the visible rows stay filtered; with empty text, the full
     * list set by getAllSubUserList remains.
     */
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == BaseActivity.Companion.ResultCode.MINE_UPLOAD_USER_INFO.code) {
            getAllSubUserList()

            var msg = mEnterUserNameEditText?.text?.toString()
            if (!msg.isNullOrEmpty()) {
                val filteredList = allUserList?.filter { userInfo ->
                    userInfo.userName.contains(msg, ignoreCase = true)
                }
                if (!filteredList.isNullOrEmpty()) {
                    mUserMemberManagerAdapter.data = filteredList.toMutableList()
                } else {
                    mUserMemberManagerAdapter.data = arrayListOf()
                }
            }
        }
    }

    override fun onClick(view: View) {
        if (view == mAddUserMemberTv) {
            showAddMemberDialogTag = 0;
            showAddMemberDialog();
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        //修改用户信息
        val intent = Intent(context, UserInfoActivity::class.java)
        val dataInternal = mUserMemberManagerAdapter.getItem(position)
        // Header rows are not members and do not open the editor.
        if (dataInternal is UserInfo && dataInternal.viewType == 0) return
        if (dataInternal != null && dataInternal is UserInfo) {
            // The main user and sub-users open the same screen but with different jump types, and
            // the row's uid tells the editor which record to load.
            if (UserInfoRepository.instance.isMainUser(dataInternal)) {
                Logger.d("点击主用户")
                intent.putExtra("jumType", BaseActivity.Companion.JumType.UpdateUser.value)
            } else {
                Logger.d("点击子用户")
                intent.putExtra("jumType", BaseActivity.Companion.JumType.UpdateSubUser.value)
            }
            intent.putExtra(UserInfoActivity.UserInfoIdKey, dataInternal.uid)
        }
        startActivityForResult(intent, this)
    }

    /**
     * The main user can never be deleted from here. Returning true consumes the event.
     */
    override fun onItemLongClick(recyclerView: RecyclerView?, itemView: View?, position: Int): Boolean {
        val dataInternal = mUserMemberManagerAdapter.getItem(position)
        if (dataInternal != null && dataInternal is UserInfo) {
            // Headers and the main user are skipped, so only sub-user rows offer deletion.
            if (!UserInfoRepository.instance.isMainUser(dataInternal) && dataInternal.viewType != 0) {
                MessageDialog.DialogBuilder(this)
                    .setMessage(AppPreferences.instance.translate("QUE_DING_SHAN_CHU"))
                    .setListener(object : MessageDialog.DialogCallback {
                        override fun onConfirm(dialog: BaseDialog?) {
                            // A loading dialog stays up until deleteUserInfoForUid's observer or
                            // deleteFinished calls hideDialog.
                            showDialog("")
                            //删除用户
                            deleteUserInfoForUid(dataInternal.uid)
                            dialog?.dismiss()
                        }
                    })
                    .show()
            }
        }
        return true
    }

    /**
     * Builds the rows in a fixed order: the main-user header, the main user, then a sub-user
     * header with a count and the sub-users. For example, with a main user and three sub-users,
     * the list has six rows and the second header ends in " (3)". If the account has no users,
     * only the first header remains.
     */
    private fun getAllSubUserList() {
        val allList =
            UserInfoRepository.instance.findAllByAccountId(AppPreferences.instance.accountId)
        allList?.let {
            for (userInfo in it) {
                Logger.d("获取所有的用户信息：$userInfo")
            }
        }
        // Cleared before refilling so repeated calls from onActivityResult and deleteFinished do
        // not duplicate rows.
        allUserList?.clear()

        isShowBabyDialog = false
        val title = UserInfo()
        title.userName = AppPreferences.instance.translate("ZHU_YONG_HU")
        title.viewType = 0
        allUserList?.add(title)

        allList?.let {
            if (it.isNotEmpty()) {
                //先添加主账号的信息
                val includeMainUser =
                    UserInfoRepository.instance.findMainUserByAccountId(AppPreferences.instance.accountId)
                // The main user comes from a separate lookup, not from allList, and is marked as a
                // member row so clicks and long clicks treat it as one.
                includeMainUser?.viewType = 1
                includeMainUser?.let { mainUser -> allUserList?.add(mainUser) }
                //再添加子账号的信息
                var userList = ArrayList<UserInfo>()
                it.forEach { userInfo ->
                    if (userInfo.userType != 0 && userInfo.isMain == 0) {
                        userList.add(userInfo)
                    }
                }
                if (userList.isNotEmpty()) {
                    val userTitle = UserInfo()
                    userTitle.viewType = 0
                    userTitle.userName =
                        AppPreferences.instance.translate("YI_YOU_CHENG_YUAN") + " (" + userList.size + ")"
                    allUserList?.add(userTitle)
                    userList.forEach { userInfo ->
                        userInfo.viewType = 1
                        allUserList?.add(userInfo)
                    }
                }
            }
        }
        mUserMemberManagerAdapter.data = allUserList
    }

    private fun showAddMemberDialog() {
        if (isShowBabyDialog) {
            showAddBabyMemberDialog()
        } else {
            showAddAllMemberDialog()
        }
    }

    private fun showAddBabyMemberDialog() {
        MenuDialog.Builder(this)
            .setTitle(AppPreferences.instance.translate("LEI_XING"))
            // 设置菜单 item 数据
            .setList(listOf(
                AppPreferences.instance.translate("YING_ER")
            ))
            .setCancel(AppPreferences.instance.translate("QU_XIAO"))
            .setListener(object : MenuDialog.OnListener<String> {
                override fun onCancel(dialog: BaseDialog?) {
                    super.onCancel(dialog)
                }

                // The only option sets sub-user type 2 before opening the create screen, which
                // reads the type set through setSubUserType.
                override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                    setSubUserType(2)
                    val intent = Intent(context, UserInfoActivity::class.java)
                    intent.putExtra("jumType", BaseActivity.Companion.JumType.CreateSubUser.value)
                    startActivityForResult(intent, this@MemberManagerActivity)
                }
            })
            .show()
    }

    private fun showAddAllMemberDialog() {
        //设置默认的值
        setSubUserType(1)

        // With setAutoDismiss(false), the dialog closes only when MemberTypeListener calls
        // dismiss. The listener also holds the builder so it can move the selection and change the
        // hint as items are picked.
        var mSelectPosition = 0
        var builder = MemberTypeSelectMenuDialog.Builder(this)
        var memberTypeListener = MemberTypeListener(builder, this)
        builder.setTitleText(AppPreferences.instance.translate("LEI_XING"))
            // 设置菜单 item 数据
            .setDataFromStrings(
                AppPreferences.instance.translate("CHENG_REN"),
                AppPreferences.instance.translate("YING_ER"),
                AppPreferences.instance.translate("YUN_DONG_YUAN"),
                AppPreferences.instance.translate("Pet")
            )
            // 不自动关闭
            .setAutoDismiss(false)
            // 设置当前选中的位置
            .setSelectPosition(mSelectPosition)
            .setCancelText(AppPreferences.instance.translate("QU_XIAO"))
            .setConfirmText(AppPreferences.instance.translate("QUE_DING"))
            .setMenuListener(memberTypeListener)
            .show()

    }

    fun deleteUserInfoForUid(uid: String) {
        ApiManager.getUserApi().deleteUserInfo(uid)
            .subscribe(object : NetDataObserverImpl<Any?>() {
                // Hides the loading dialog and shows the server message, or a generic failure text
                // when msg is null.
                override fun onResponseCode(vo: ContentVo<*>?) {
                    hideDialog()
                    vo?.let {
                        ToastUtils.show(it.msg ?: AppPreferences.instance.translate("SHI_BAI"))
                    }
                }

                // The local removal and list rebuild run 300 ms after a successful response, from
                // deleteFinished.
                override fun onResponse(res: Any?, responseCode: Int) {
                    postDelayed({
                        deleteFinished(this@MemberManagerActivity, uid)
                    }, 300)
                }
            })
    }

    private fun deleteFinished(activity: MemberManagerActivity, uid: String) {
        activity.hideDialog()
        UserInfoRepository.instance.deleteByUid(uid)
        // If the deleted member was the selected user, the main user of the account is selected
        // instead and a user-info refresh is flagged. When no main user is found, the stored uid
        // is left unchanged.
        if (uid == AppPreferences.instance.uid) {
            //刷新第一个用户
            val firstUser =
                UserInfoRepository.instance.findMainUserByAccountId(AppPreferences.instance.accountId)
            if (firstUser != null) {
                AppPreferences.instance.uid = firstUser.uid
                BaseActivity.setNeedRefreshUserInfo(true)
            }
        }
        // The rebuild assigns the full list to the adapter and does not apply the search text
        // again.
        activity.getAllSubUserList()
    }
}
