/*
 * Lets the user place local user profiles on the numbered slots P1 to P10 of the device being
 * bound, and unlink other accounts already tied to that device. initData turns the shared
 * device-account list into adapter rows held in the companion list. An add-button click opens the
 * user picker for a result, and onActivityResult puts the returned user into the chosen slot. A
 * remove-account click deletes the account on the server, clears its scale-side data, then
 * refetches the accounts and rebuilds the rows. Confirm succeeds only when the main user is among
 * the picks; it appends them to mSyncUserList, sets a result and finishes.
 */
package com.dornenex.device.ui.bind

import unnamed.getDeviceApi
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.dornenex.device.adapter.BorreUserManagerItemType
import com.dornenex.device.adapter.KorreDeviceUserManagerAdapter
import com.dornenex.device.ui.common.KorreSelectUserBindActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.BorreDeviceUserManagerVo
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.DeleteUserInfoInterface
import unnamed.DeviceManager
import unnamed.KorreScaleManager
import unnamed.NetworkChecker
import unnamed.UserInfoRepository

/**
 * Serves as its own adapter child-click listener and picker-result callback, so all three adapter
 * buttons and the picker's reply arrive here.
 */
class KorreDeviceBindingSelectPIndexActivity : AppActivity(), BaseAdapter.OnChildClickListener,
    BaseActivity.ActivityResultCallback {
    /**
     * The lazy views resolve on first access, so nothing may read them before the layout from
     * getLayoutId is set.
     */
    private val mMemberNumberTipsTV by lazy {
        findViewById<TextView>(R.id.mMemberNumberTipsTV)
    }
    private val mConfirmBtn by lazy {
        findViewById<ShapeButton>(R.id.mConfirmBtn)
    }
    private val mBorreDeviceBindingUserRV by lazy {
        findViewById<RecyclerView>(R.id.mBorreDeviceBindingUserRV)
    }
    private val mBorreDeviceBindingUserAdapter by lazy {
        KorreDeviceUserManagerAdapter(this)
    }

    /**
     * These lists live in the companion object, so they are shared by every instance and outlive
     * the activity; the getters hand out the live lists rather than copies.
     */
    companion object {
        /**
         * The rows shown by the adapter; every handler below reads and edits this same list and
         * then passes it back through setData.
         */
        private val mBorreDeviceUserManagerList = mutableListOf<BorreDeviceUserManagerVo>()

        fun getBorreDeviceUserManagerList(): MutableList<BorreDeviceUserManagerVo> = mBorreDeviceUserManagerList

        /**
         * Accounts already linked to the device; getUserDeviceAccount replaces its contents and
         * getUserDeviceByAdmin reads it.
         */
        private val mDeviceAccountList = mutableListOf<DeviceAccountVo>()

        fun getDeviceAccountList(): MutableList<DeviceAccountVo> = mDeviceAccountList

        /**
         * Gets the confirmed users; onClick appends to it, and setSyncUserList swaps in a new list
         * object, so other holders of the old reference stop seeing later changes.
         */
        private var mSyncUserList = ArrayList<UserInfo>()

        fun getSyncUserList(): ArrayList<UserInfo> = mSyncUserList

        /**
         * Replaces the stored reference itself; the passed list is kept as given, not copied.
         */
        fun setSyncUserList(userList: ArrayList<UserInfo>) {
            mSyncUserList = userList
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_borre_device_binding_select_p_index
    }

    override fun initData() {
        // 用户多选列表
        mBorreDeviceBindingUserAdapter?.setOnChildClickListener(
            R.id.mAddUserToDeviceBtn,
            this
        ) // 添加用户按钮点击
        mBorreDeviceBindingUserAdapter?.setOnChildClickListener(
            R.id.mBorreDeleteUserRelationBtn,
            this
        )
        mBorreDeviceBindingUserAdapter?.setOnChildClickListener(
            R.id.mBorreOtherUserDeleteBtn,
            this
        )

        // Rows come from the cached account list here, without a network fetch; if no device or
        // MAC is known, no rows are built and the list stays empty.
        mBorreDeviceBindingUserRV?.adapter = mBorreDeviceBindingUserAdapter

        val model = DeviceBindingConnectActivity.deviceInfo
        model?.deviceMac?.let {
            getUserDeviceByAdmin(it)
        }
    }

    override fun initView() {
        val appPreferences = AppPreferences

        // Keys are passed to translate to get display text, so the labels follow the app language.
        setBigTitle(appPreferences.translate("SHE_BEI_YONG_HU"))
        mMemberNumberTipsTV?.text = appPreferences.translate("ZUI_DA_10_GE_ZHANG_HAO")
        mConfirmBtn?.text = (appPreferences.translate("QUE_DING"))

        setOnClickListener(mConfirmBtn)

        // The callback is created enabled, so every back press through the dispatcher runs the
        // same teardown as the title bar's left button.
        onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            })
    }

    /**
     * Disconnects first, then closes the earlier binding screens, one of each type, before closing
     * this one, so back leaves the whole binding flow.
     */
    private fun handleBackPressed() {
        disConnect() // 调用你的断开连接方法
        ActivityTracker.sharedInstance
            .finishFirstOfType(DeviceBindGuideActivity::class.java)
        ActivityTracker.sharedInstance
            .finishFirstOfType(DeviceBindActivity::class.java)
        ActivityTracker.sharedInstance
            .finishFirstOfType(DeviceBindingConnectActivity::class.java)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    override fun applyColorScheme() {
        super.applyColorScheme()

        mMemberNumberTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))

        // Both colors are set on the builder before intoBackground applies them to the button
        // background.
        mConfirmBtn?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }

    /**
     * When offline it only shows a toast and leaves the account list as it was; otherwise the
     * response replaces the list and the rows are rebuilt from it.
     */
    fun getUserDeviceAccount(deviceMac: String) {
        val hasNetwork = NetworkChecker.isInternetAvailable(this)

        if (hasNetwork){
            val api = getDeviceApi()

            api.getUserDeviceByAdmin(deviceMac).subscribe(object :
                NetDataObserverImpl<List<DeviceAccountVo>>() {
                override fun onResponse(data: List<DeviceAccountVo>?, code: Int) {
                    // A null response still clears the list, so the rebuild then offers all ten
                    // slots as free.
                    mDeviceAccountList.clear()
                    if (data != null) {
                        mDeviceAccountList.addAll(data)
                    }
                    getUserDeviceByAdmin(deviceMac = deviceMac)
                }
            })
        }else{
            toast( AppPreferences.translate("WANG_LUO_YI_CHANG"))
        }
    }

    /**
     * Rebuilds every row from mDeviceAccountList: a free-slots title and one Add row per unused
     * slot, then a linked title and one removable row per account. Example: accounts using [1, 3]
     * and [2] leave 4 to 10 free, giving a title, P4 to P10, a second title, and two account rows.
     */
    fun getUserDeviceByAdmin(deviceMac: String) {
        // The fixed set of device slots; Add rows carry these as indexNum, while title and account
        // rows use 0.
        val allP = listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)

        val allUsedIndex = mutableListOf<Int>()

        // Users chosen for the rows being dropped go back to the picker so they can be chosen again.
        mBorreDeviceUserManagerList.forEach { vo ->
            vo.userInfo?.uid?.let { uid -> KorreSelectUserBindActivity.mMyUserList.removeIf { pickedUid -> pickedUid == uid } }
        }

        // Clearing drops any picks made so far, which is why their users were released from the
        // picker list first.
        mBorreDeviceUserManagerList.clear()

        if (mDeviceAccountList.isNotEmpty()) {
            mDeviceAccountList.forEach {
                // The used slots of all accounts are merged; a slot named twice only appears twice
                // here and is still removed from the free set just once.
                it.usedIndexList?.let { indexList ->
                    if (indexList.isNotEmpty()) {
                        allUsedIndex.addAll(indexList)
                    }
                }
            }

            // 设备上尚未被任何账号占用的 P 位
            val remainIndex = mutableListOf<Int>()

            allP.forEach {
                if (!allUsedIndex.contains(it)) {
                    remainIndex.add(it)
                }
            }

            // With all ten slots used, only the linked title and account rows are shown, so
            // nothing can be added.
            if (remainIndex.isNotEmpty()) {
                val notInDeviceTitle = BorreDeviceUserManagerVo(
                    accountId = null,
                    titleName = AppPreferences.translate("SHE_BEI_KE_GUAN_LIAN"),
                    userInfo = null,
                    viewType = BorreUserManagerItemType.Title.ordinal,
                    indexNum = 0,
                    "",
                    email = "",
                    phoneNum = "",
                    usedIndexList = null,
                    deviceMac = deviceMac
                )

                mBorreDeviceUserManagerList.add(notInDeviceTitle)

                remainIndex.forEach {
                    // The positional "P$it" argument is the label the Add row shows for its slot.
                    val deviceItem = BorreDeviceUserManagerVo(
                        accountId = null,
                        titleName = "",
                        userInfo = null,
                        viewType = BorreUserManagerItemType.Add.ordinal,
                        indexNum = it,
                        "P$it",
                        email = "",
                        phoneNum = "",
                        usedIndexList = null,
                        deviceMac = deviceMac
                    )

                    mBorreDeviceUserManagerList.add(deviceItem)
                }

                val inDeviceTitle = BorreDeviceUserManagerVo(
                    accountId = null,
                    titleName = AppPreferences.translate("SHE_BEI_YI_GUAN_LIAN"),
                    userInfo = null,
                    viewType = BorreUserManagerItemType.Title.ordinal,
                    indexNum = 0,
                    "",
                    email = "",
                    phoneNum = "",
                    usedIndexList = null,
                    deviceMac = deviceMac
                )

                mBorreDeviceUserManagerList.add(inDeviceTitle)

                mDeviceAccountList.forEach {
                    // Account rows keep accountId, which deleteDeviceAccount later needs to delete
                    // the account on the server.
                    val otherVo = BorreDeviceUserManagerVo(
                        accountId = it.accountId,
                        titleName = "",
                        userInfo = null,
                        viewType = BorreUserManagerItemType.OtherUserDelete.ordinal,
                        indexNum = 0,
                        "",
                        email = it.email,
                        phoneNum = it.phoneNum,
                        usedIndexList = it.usedIndexList,
                        deviceMac = deviceMac
                    )

                    mBorreDeviceUserManagerList.add(otherVo)
                }

                mBorreDeviceBindingUserAdapter?.setData(mBorreDeviceUserManagerList)
            } else {
                val inDeviceTitle = BorreDeviceUserManagerVo(
                    accountId = null,
                    titleName = AppPreferences.translate("SHE_BEI_YI_GUAN_LIAN"),
                    userInfo = null,
                    viewType = BorreUserManagerItemType.Title.ordinal,
                    indexNum = 0,
                    "",
                    email = "",
                    phoneNum = "",
                    usedIndexList = null,
                    deviceMac = deviceMac
                )

                mBorreDeviceUserManagerList.add(inDeviceTitle)

                mDeviceAccountList.forEach {
                    val otherVo = BorreDeviceUserManagerVo(
                        accountId = it.accountId,
                        titleName = "",
                        userInfo = null,
                        viewType = BorreUserManagerItemType.OtherUserDelete.ordinal,
                        indexNum = 0,
                        "",
                        email = it.email,
                        phoneNum = it.phoneNum,
                        usedIndexList = it.usedIndexList,
                        deviceMac = deviceMac
                    )

                    mBorreDeviceUserManagerList.add(otherVo)
                }

                mBorreDeviceBindingUserAdapter?.setData(mBorreDeviceUserManagerList)
            }

        } else {
            // With no linked accounts, all ten slots are offered and no linked-accounts section is
            // shown.
            val notInDeviceTitle = BorreDeviceUserManagerVo(
                accountId = null,
                titleName = AppPreferences.translate("SHE_BEI_KE_GUAN_LIAN"),
                userInfo = null,
                viewType = BorreUserManagerItemType.Title.ordinal,
                indexNum = 0,
                "",
                email = "",
                phoneNum = "",
                usedIndexList = null,
                deviceMac = deviceMac
            )

            mBorreDeviceUserManagerList.add(notInDeviceTitle)

            allP.forEach {
                val deviceItem = BorreDeviceUserManagerVo(
                    accountId = null,
                    titleName = "",
                    userInfo = null,
                    viewType = BorreUserManagerItemType.Add.ordinal,
                    indexNum = it,
                    "P$it",
                    email = "",
                    phoneNum = "",
                    usedIndexList = null,
                    deviceMac = deviceMac
                )

                mBorreDeviceUserManagerList.add(deviceItem)
            }

            mBorreDeviceBindingUserAdapter?.setData(mBorreDeviceUserManagerList)
        }
    }

    /**
     * Only the picker's no-user-info result is handled; the uid must resolve to a stored user, or
     * the slot is filled with null and still becomes a Delete row.
     */
    override fun onActivityResult(resultCode: Int, intent: Intent?) {
        if (resultCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO.code) {
            intent?.getStringExtra("userInfoUid")?.let {
                val userInfo = UserInfoRepository.getInstance().findByUid(it)

                // Rows are matched by the slot stored in onChildClick; Add rows hold unique slot
                // numbers 1 to 10, so one row matches.
                val targetVo = mBorreDeviceUserManagerList.filter { vm ->
                    vm.indexNum == selectIndexNum
                }

                targetVo.forEach { vo ->
                    userInfo?.apply { index = selectIndexNum!! }

                    // The user's index is set to the slot before it is stored, and the row turns
                    // into a Delete row for that slot.
                    vo.userInfo = userInfo
                    vo.viewType = BorreUserManagerItemType.Delete.ordinal
                }

                mBorreDeviceBindingUserAdapter?.setData(mBorreDeviceUserManagerList)
            }
        }
    }

    override fun onClick(view: View) {
        if (view == mConfirmBtn) {
            // Only rows holding a picked user count as selections; title and account rows never
            // hold one.
            val hasSelectedList =
                mBorreDeviceUserManagerList.filter { vo -> vo.userInfo != null }

            var isSelectMainUser = false

            if (hasSelectedList.isNotEmpty()) {
                hasSelectedList.forEach {
                    val uid = it.userInfo?.uid

                    // The main user is the one stored for the current account; a selection counts
                    // only when its uid equals that user's uid.
                    val mainUserInfo =
                        UserInfoRepository.getInstance()
                            .findMainUserByAccountId(AppPreferences.accountId)

                    if (uid == mainUserInfo?.uid) {
                        isSelectMainUser = true
                        return@forEach
                    }
                }
            }

            // Both failure cases show the same toast, with "XXX" replaced, ignoring case, by the
            // main user's name, or by nothing if there is no main user.
            if (hasSelectedList.isEmpty()) {
                toast(
                    AppPreferences.translate("ZHU_YONG_HU_GUAN_LIAN").replace(
                        "XXX",
                        UserInfoRepository.getInstance()
                            .findMainUserByAccountId(AppPreferences.accountId)?.userName
                            ?: "",
                        ignoreCase = true
                    )
                )
            } else if (!isSelectMainUser) {
                toast(
                    AppPreferences.translate("ZHU_YONG_HU_GUAN_LIAN").replace(
                        "XXX",
                        UserInfoRepository.getInstance()
                            .findMainUserByAccountId(AppPreferences.accountId)?.userName
                            ?: "",
                        ignoreCase = true
                    )
                )
            } else {
                // Users are appended, so anything already in mSyncUserList stays ahead of this
                // round's picks.
                hasSelectedList.forEach { mi ->
                    mi.userInfo?.let {
                        mSyncUserList.add(it)
                    }
                }

                // The result code tells the caller that binding picks are ready in mSyncUserList.
                setResult(BaseActivity.Companion.ResultCode.REQUEST_CODE_BORRE_DEVICE_BINDING.code)

                finish()
            }
        }
    }

    /**
     * Holds the slot whose add button was tapped last, for onActivityResult to fill when the
     * picker replies.
     */
    private var selectIndexNum: Int? = 0

    override fun onChildClick(recyclerView: RecyclerView?, child: View?, position: Int) {
        if (recyclerView == mBorreDeviceBindingUserRV) {
            // The position indexes the companion list directly, so it must be the same list last
            // passed to setData.
            val vo = mBorreDeviceUserManagerList[position]

            val viewId: Int? = child?.id

            if (viewId == R.id.mAddUserToDeviceBtn) {
                selectIndexNum = vo.indexNum
                startActivityForResult(KorreSelectUserBindActivity::class.java, this)
            } else if (viewId == R.id.mBorreDeleteUserRelationBtn) {
                // Releasing the uid from the picker list lets that user be picked again for
                // another slot.
                KorreSelectUserBindActivity.mMyUserList
                    .removeIf { uid -> uid == vo.userInfo?.uid }

                // Delete rows keep their slot number from 1 to 10, so this finds the tapped row
                // itself and turns it back into an Add row.
                val currentItem = mBorreDeviceUserManagerList.firstOrNull { cVo ->
                    cVo.indexNum == vo.indexNum
                }

                currentItem?.apply {
                    userInfo = null
                    viewType = BorreUserManagerItemType.Add.ordinal
                }

                mBorreDeviceBindingUserAdapter?.setData(mBorreDeviceUserManagerList)
            } else if (viewId == R.id.mBorreOtherUserDeleteBtn) {
                deleteDeviceAccount(vo)
            }
        }
    }

    private fun deleteDeviceAccount(vo: BorreDeviceUserManagerVo) {
        val model = DeviceBindingConnectActivity.deviceInfo

        val deviceMac = model?.deviceMac

        // Without an account id or a non-empty MAC nothing is sent and the rows stay as they are.
        if (vo.accountId != null && deviceMac != null && deviceMac.isNotEmpty()) {
            val api = getDeviceApi()
            val accountId = vo.accountId!!

            // The chain is server delete, then scale-side data removal in the observer, then a
            // refetch from the listener, which rebuilds the rows.
            api.deleteByAccountId(deviceMac, accountId).subscribe(
                DeleteDeviceAccountObserver(
                    vo, this, deviceMac
                )
            )
        }
    }

    fun disConnect() {
        DeviceManager.stopScan()
        DeviceManager.disConnect()
    }

    /**
     * Success and failure both refetch, so the rows show the server's state whatever the local
     * removal result.
     */
    private class AccountChangeListener(
        private val activity: KorreDeviceBindingSelectPIndexActivity,
        private val deviceMac: String
    ) : DeleteUserInfoInterface {

        override fun onDeleteSuccess(accountId: String) {
            activity.getUserDeviceAccount(deviceMac)
        }

        override fun onDeleteFail(accountId: String) {
            activity.getUserDeviceAccount(deviceMac)
        }
    }

    private class DeleteDeviceAccountObserver(
        private val vo: BorreDeviceUserManagerVo,
        private val activity: KorreDeviceBindingSelectPIndexActivity,
        private val deviceMac: String
    ) :
        NetDataObserverImpl<Any?>() {

        /**
         * Runs for any server response that reaches onResponse, whatever its code.
         */
        override fun onResponse(data: Any?, code: Int) {
            KorreScaleManager.deleteAllFoodUserInfo(
                vo.accountId!!,
                AccountChangeListener(activity, deviceMac)
            )
        }
    }

    /**
     * The shared rows and picker selections are cleared, but mDeviceAccountList and mSyncUserList
     * keep their contents for later readers.
     */
    override fun onDestroy() {
        super.onDestroy()
        mBorreDeviceUserManagerList.clear()
        KorreSelectUserBindActivity.mMyUserList.clear()
    }

    /**
     * Same teardown as back: disconnect, close the three earlier binding screens, then this one.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        disConnect() // 调用你的断开连接方法
        ActivityTracker.sharedInstance
            .finishFirstOfType(DeviceBindGuideActivity::class.java)
        ActivityTracker.sharedInstance
            .finishFirstOfType(DeviceBindActivity::class.java)
        ActivityTracker.sharedInstance
            .finishFirstOfType(DeviceBindingConnectActivity::class.java)
        finish()
    }
}
