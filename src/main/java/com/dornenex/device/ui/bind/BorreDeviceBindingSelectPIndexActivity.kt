/*
 * Lets the user assign local user profiles to the numbered slots (P1, P2, …) of the device being
 * bound, and remove accounts already bound to it. initData fetches the device's bound accounts
 * from the server, and getUserDeviceByAdmin turns them into one flat row list of titles, free
 * slots and bound accounts that the adapter shows. The row list, the account list and the sync
 * list live in the companion object, so they outlive any single instance and other screens can
 * read them. Confirming requires the main user to hold a slot, then copies the assigned users into
 * the sync list and returns a result code. Back and the title-bar left button disconnect the
 * device and close the binding flow.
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
import com.dornenex.device.adapter.BorreDeviceUserManagerAdapter
import com.dornenex.device.adapter.BorreUserManagerItemType
import com.dornenex.device.ui.common.BorreSelectUserBindActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.BorreDeviceUserManagerVo
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.DeleteUserInfoInterface
import unnamed.DeviceUtils
import unnamed.DeviceManager
import unnamed.DeviceConfigRepository
import unnamed.NetworkChecker
import unnamed.DeviceSdkFacade
import unnamed.UserInfoRepository

/**
 * Receives clicks on buttons inside adapter rows, and receives the result from
 * BorreSelectUserBindActivity.
 */
class BorreDeviceBindingSelectPIndexActivity :
    AppActivity(), BaseAdapter.OnChildClickListener,
    BaseActivity.ActivityResultCallback {
    companion object {
        /**
         * These lists are static. onDestroy clears only the row list. The account list is replaced
         * on each fetch, and the sync list is replaced only through setSyncUserList.
         */
        private val mBorreDeviceUserManagerList = mutableListOf<BorreDeviceUserManagerVo>()
        private val mDeviceAccountList = mutableListOf<DeviceAccountVo>()

        /// 选择的用户
        private var mSyncUserList = arrayListOf<UserInfo>()
        /**
         * Returns the live list, so callers see the users that confirm appends.
         */
        fun getSyncUserList(): ArrayList<UserInfo> {
            return mSyncUserList
        }

        fun setSyncUserList(value: ArrayList<UserInfo>) {
            mSyncUserList = value
        }

        fun getDeviceAccountList(): MutableList<DeviceAccountVo> {
            return mDeviceAccountList
        }

        fun getBorreDeviceUserManagerList(): MutableList<BorreDeviceUserManagerVo> {
            return mBorreDeviceUserManagerList
        }
    }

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
        BorreDeviceUserManagerAdapter(this)
    }

    /**
     * Holds the slot number of the row whose add button was tapped last. onActivityResult reads it
     * to find the row that receives the picked user.
     */
    private var selectIndexNum: Int? = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_borre_device_binding_select_p_index
    }

    /**
     * Connects the system back dispatcher to handleBackPressed, so back gesture and back key run
     * the same teardown as the title bar.
     */
    override fun initView() {
        val appSetting = AppPreferences
        setBigTitle(appSetting.translate("SHE_BEI_YONG_HU"))
        // Default tip text. initData overwrites it with the device-specific maximum when
        // deviceInfo is present.
        mMemberNumberTipsTV?.text = appSetting.translate("ZUI_DA_10_GE_ZHANG_HAO")
        mConfirmBtn?.text = appSetting.translate("QUE_DING")
        setOnClickListener(mConfirmBtn)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    /**
     * Registers the three row buttons before the adapter is attached. If
     * DeviceBindingConnectActivity.deviceInfo or its MAC is null, nothing is fetched and the list
     * stays empty.
     */
    override fun initData() {
        mBorreDeviceBindingUserAdapter?.setOnChildClickListener(
            R.id.mAddUserToDeviceBtn, this
        )
        mBorreDeviceBindingUserAdapter?.setOnChildClickListener(
            R.id.mBorreDeleteUserRelationBtn, this
        )
        mBorreDeviceBindingUserAdapter?.setOnChildClickListener(
            R.id.mBorreOtherUserDeleteBtn, this
        )
        mBorreDeviceBindingUserRV?.adapter = mBorreDeviceBindingUserAdapter
        DeviceBindingConnectActivity.deviceInfo?.deviceMac?.let {
            getUserDeviceAccount(it)
        }
        DeviceBindingConnectActivity.deviceInfo?.run {
            val deviceConfigVo =
                DeviceConfigRepository.getConfig(this.deviceSettingId)
            val string = AppPreferences.translate("ZUI_DA_X_YONG_HU")
            val maxCount = DeviceAdvanceHelper.getMaxMemberCount(deviceConfigVo?.advancedConfig)
            // Puts the configured maximum into the "{0}" placeholder. For example, a max of 8
            // fills the placeholder with "8".
            mMemberNumberTipsTV?.text = string.replace("{0}", maxCount.toString())
        }
    }

    override fun onClick(view: View) {
        when (view) {
            mConfirmBtn -> {
                // Only slot rows can carry a userInfo, because title rows and account rows are
                // built with null. So this collects exactly the assigned slots.
                val selectP45ModelVoList = mutableListOf<BorreDeviceUserManagerVo>()
                mBorreDeviceUserManagerList.forEach {
                    if (it.userInfo != null) {
                        selectP45ModelVoList.add(it)
                    }
                }
                // Is true when at least one assigned slot holds the main user of the current
                // account, matched by uid. The main-user lookup runs again for each item.
                val flag: Boolean =
                    !selectP45ModelVoList.isEmpty() && selectP45ModelVoList.any { item ->
                        val slotUid = item.userInfo?.uid
                        val mainUserUid = UserInfoRepository.getInstance()
                            .findMainUserByAccountId(AppPreferences.accountId)?.uid
                        slotUid == mainUserUid
                    }
                // An empty selection and a selection without the main user show the same toast.
                // The main user's name replaces "XXX", matched case-insensitively, or an empty
                // string is used if no main user is found.
                if (selectP45ModelVoList.isEmpty()) {
                    toast(
                        AppPreferences.translate("ZHU_YONG_HU_GUAN_LIAN").replace(
                            "XXX",
                            (UserInfoRepository.getInstance()
                                .findMainUserByAccountId(AppPreferences.accountId)?.userName
                                ?: ""),
                            ignoreCase = true
                        )
                    )
                    return
                }

                if (!flag) {
                    toast(
                        AppPreferences.translate("ZHU_YONG_HU_GUAN_LIAN").replace(
                            "XXX",
                            (UserInfoRepository.getInstance()
                                .findMainUserByAccountId(AppPreferences.accountId)?.userName
                                ?: ""),
                            ignoreCase = true
                        )
                    )
                    return
                }

                // Appends to the existing sync list rather than replacing it, so any users already
                // there stay.
                selectP45ModelVoList.forEach {
                    it.userInfo?.let {
                        mSyncUserList.add(it)
                    }
                }
                // The caller uses this result code to learn that the slot assignment was
                // confirmed.
                setResult(BaseActivity.Companion.ResultCode.REQUEST_CODE_BORRE_DEVICE_BINDING.code)
                finish()
            }

            else -> {}
        }
    }

    /**
     * position indexes the companion row list directly. This holds only because the adapter's data
     * is always that same list, reassigned after every rebuild.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (recyclerView) {
            mBorreDeviceBindingUserRV -> {
                val vo = mBorreDeviceUserManagerList[position]
                when (childView?.getId()) {
                    R.id.mAddUserToDeviceBtn -> {
                        // The result comes back through onActivityResult, because this activity is
                        // passed as the callback.
                        selectIndexNum = vo.indexNum
                        startActivityForResult(
                            BorreSelectUserBindActivity::class.java,
                            this
                        )
                    }

                    R.id.mBorreDeleteUserRelationBtn -> {
                        // Takes the user's uid out of BorreSelectUserBindActivity.mMyUserList.
                        // Then the slot row goes back to the Add state and the adapter is
                        // refreshed.
                        BorreSelectUserBindActivity.mMyUserList.removeIf { uid ->
                            uid == vo.userInfo?.uid
                        }
                        // Slot numbers are unique within 1..max, so this finds the same slot row
                        // that was tapped.
                        val modelVo =
                            mBorreDeviceUserManagerList.firstOrNull { it.indexNum == vo.indexNum }
                        modelVo?.userInfo = null
                        modelVo?.viewType = BorreUserManagerItemType.Add.ordinal
                        mBorreDeviceBindingUserAdapter.data = mBorreDeviceUserManagerList
                    }

                    R.id.mBorreOtherUserDeleteBtn -> {
                        // This button appears only on rows for accounts already bound to the
                        // device.
                        deleteDeviceAccount(vo)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Does nothing when accountId is null or the MAC is missing or empty. After the server call
     * responds, the account is also removed through DeviceSdkFacade. Both the success and the
     * failure callback refetch accounts, so the rows always end up rebuilt from server data.
     */
    private fun deleteDeviceAccount(vo: BorreDeviceUserManagerVo) {
        val deviceId: String? = DeviceBindingConnectActivity.deviceInfo?.deviceMac
        val accountId = vo.accountId
        if (accountId != null && deviceId != null && deviceId.isNotEmpty()) {
            getDeviceApi().deleteByAccountId(deviceId, accountId)
                .subscribe(
                    object : NetDataObserverImpl<Any>() {
                        // Only onResponse is overridden here, so the SDK deletion and the refresh
                        // run only from this callback.
                        override fun onResponse(data: Any?, code: Int) {
                            DeviceSdkFacade.deleteUser(
                                vo.accountId!!, object : DeleteUserInfoInterface {
                                    override fun onDeleteSuccess(accountId: String) {
                                        getUserDeviceAccount(deviceId)
                                    }

                                    override fun onDeleteFail(accountId: String) {
                                        getUserDeviceAccount(deviceId)
                                    }
                                })
                        }
                    }
                )
        }
    }

    /**
     * When offline, shows a toast and leaves the current rows untouched. Otherwise it replaces the
     * cached account list with the server result and rebuilds the rows.
     */
    fun getUserDeviceAccount(deviceMac: String) {
        if (NetworkChecker.isInternetAvailable(this)) {
            getDeviceApi().getUserDeviceByAdmin(deviceMac)
                .subscribe(object : NetDataObserverImpl<MutableList<DeviceAccountVo>>() {
                    override fun onResponse(data: MutableList<DeviceAccountVo>?, code: Int) {
                        // A null response leaves the account list empty, which leads to the layout
                        // where every slot is free.
                        mDeviceAccountList.clear()
                        data?.let {
                            mDeviceAccountList.addAll(data)
                        }
                        getUserDeviceByAdmin(deviceMac)
                    }
                })
        } else {
            toast(AppPreferences.translate("WANG_LUO_YI_CHANG"))
        }
    }

    /**
     * Makes no network call. It rebuilds all rows from the cached account list, and deviceMac is
     * only stamped into each row.
     */
    fun getUserDeviceByAdmin(deviceMac: String) {
        val deviceConfigVo = DeviceConfigRepository
            .getConfig(DeviceBindingConnectActivity.deviceInfo?.deviceSettingId)
        val userManagerMethod =
            DeviceAdvanceHelper.getTorreUserManagerMethod(deviceConfigVo?.advancedConfig)
        // Torre devices use the configured maximum only when userManagerMethod is 1. Borre and
        // Dorre protocols always use it. Every other device keeps 10.
        var maxMemberCount = 10
        if (DeviceBindingConnectActivity.deviceInfo?.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
            if (userManagerMethod == 1) {
                maxMemberCount = DeviceAdvanceHelper.getMaxMemberCount(deviceConfigVo?.advancedConfig)
            }
        } else if (DeviceUtils.isBorreProtocol(DeviceBindingConnectActivity.deviceInfo?.deviceProtocolType?.type ?: 0)) {
            maxMemberCount = DeviceAdvanceHelper.getMaxMemberCount(deviceConfigVo?.advancedConfig)
        }else if (DeviceUtils.isDorreProtocol(DeviceBindingConnectActivity.deviceInfo?.deviceProtocolType?.type ?: 0)){
            maxMemberCount = DeviceAdvanceHelper.getMaxMemberCount(deviceConfigVo?.advancedConfig)
        }

        // Candidate slot numbers. If the maximum is 0 or less, the range is empty and no slot rows
        // are produced.
        val userIndex = (1..maxMemberCount).toList()
        val userIndexList = arrayListOf<Int>()
        // Snapshots the local assignments by slot number before the list is cleared, so they
        // survive a refresh. For example, if P3 holds user A and slot 3 is still unused after a
        // refresh, P3 is rebuilt with A in the Delete state. If an account now uses slot 3, A is
        // dropped.
        val keptUsers = mBorreDeviceUserManagerList.filter { it.userInfo != null }
            .associate { it.indexNum to it.userInfo }
        mBorreDeviceUserManagerList.clear()
        if (getDeviceAccountList().isNotEmpty()) {
            for (account in getDeviceAccountList()) {
                // 合并所有用户索引列表
                if (account.usedIndexList != null && account.usedIndexList!!.isNotEmpty()) {
                    // Merges the used indices of all accounts. Duplicates do no harm because the
                    // list is only used for membership tests.
                    userIndexList += account.usedIndexList!!.toList()
                }
            }
            // 过滤出未被使用的索引值
            val unusedIndexValues = userIndex.filterNot { it in userIndexList }
            // When free slots exist, the order is: "available" title, free slot rows, "bound"
            // title, account rows.
            if (unusedIndexValues.isNotEmpty()) {
                mBorreDeviceUserManagerList.add(
                    BorreDeviceUserManagerVo(
                        titleName = AppPreferences.translate("SHE_BEI_KE_GUAN_LIAN"),
                        userInfo = null,
                        viewType = BorreUserManagerItemType.Title.ordinal,
                        indexNum = 0,
                        indexNumName = "",
                        email = "",
                        phoneNum = "",
                        usedIndexList = null,
                        deviceMac = deviceMac
                    )
                )
                unusedIndexValues.forEach {
                    mBorreDeviceUserManagerList.add(
                        BorreDeviceUserManagerVo(
                            titleName = "",
                            userInfo = keptUsers[it],
                            viewType = if (keptUsers[it] != null) BorreUserManagerItemType.Delete.ordinal else BorreUserManagerItemType.Add.ordinal,
                            indexNum = it,
                            indexNumName = "P${it}",
                            email = "",
                            phoneNum = "",
                            usedIndexList = null,
                            deviceMac = deviceMac
                        )
                    )
                }
                mBorreDeviceUserManagerList.add(
                    BorreDeviceUserManagerVo(
                        titleName = AppPreferences.translate("SHE_BEI_YI_GUAN_LIAN"),
                        userInfo = null,
                        viewType = BorreUserManagerItemType.Title.ordinal,
                        indexNum = 0,
                        indexNumName = "",
                        email = "",
                        phoneNum = "",
                        usedIndexList = null,
                        deviceMac = deviceMac
                    )
                )
                // Account rows carry indexNum 0 and a null userInfo, so confirm ignores them.
                // accountId is kept for deleteDeviceAccount.
                for (account in getDeviceAccountList()) {
                    mBorreDeviceUserManagerList.add(
                        BorreDeviceUserManagerVo(
                            accountId = account.accountId,
                            titleName = "",
                            userInfo = null,
                            viewType = BorreUserManagerItemType.OtherUserDelete.ordinal,
                            indexNum = 0,
                            indexNumName = "",
                            email = account.email,
                            phoneNum = account.phoneNum,
                            usedIndexList = account.usedIndexList,
                            deviceMac = deviceMac
                        )
                    )
                }
                mBorreDeviceBindingUserAdapter.data = mBorreDeviceUserManagerList
            } else {
                mBorreDeviceUserManagerList.add(
                    BorreDeviceUserManagerVo(
                        titleName = AppPreferences.translate("SHE_BEI_YI_GUAN_LIAN"),
                        userInfo = null,
                        viewType = BorreUserManagerItemType.Title.ordinal,
                        indexNum = 0,
                        indexNumName = "",
                        email = "",
                        phoneNum = "",
                        usedIndexList = null,
                        deviceMac = deviceMac
                    )
                )
                for (account in getDeviceAccountList()) {
                    mBorreDeviceUserManagerList.add(
                        BorreDeviceUserManagerVo(
                            accountId = account.accountId,
                            titleName = "",
                            userInfo = null,
                            viewType = BorreUserManagerItemType.OtherUserDelete.ordinal,
                            indexNum = 0,
                            indexNumName = "",
                            email = account.email,
                            phoneNum = account.phoneNum,
                            usedIndexList = account.usedIndexList,
                            deviceMac = deviceMac
                        )
                    )
                }
                mBorreDeviceBindingUserAdapter.data = mBorreDeviceUserManagerList
            }
        } else {
            mBorreDeviceUserManagerList.add(
                BorreDeviceUserManagerVo(
                    titleName = AppPreferences.translate("SHE_BEI_KE_GUAN_LIAN"),
                    userInfo = null,
                    viewType = BorreUserManagerItemType.Title.ordinal,
                    indexNum = 0,
                    indexNumName = "",
                    email = "",
                    phoneNum = "",
                    usedIndexList = null,
                    deviceMac = deviceMac
                )
            )
            userIndex.forEach {
                mBorreDeviceUserManagerList.add(
                    BorreDeviceUserManagerVo(
                        titleName = "",
                        userInfo = keptUsers[it],
                        viewType = if (keptUsers[it] != null) BorreUserManagerItemType.Delete.ordinal else BorreUserManagerItemType.Add.ordinal,
                        indexNum = it,
                        indexNumName = "P${it}",
                        email = "",
                        phoneNum = "",
                        usedIndexList = null,
                        deviceMac = deviceMac
                    )
                )
            }
            mBorreDeviceBindingUserAdapter.data = mBorreDeviceUserManagerList
        }
    }

    /**
     * Acts only on the no-user-info result code with a non-null "userInfoUid" extra. Any other
     * result leaves the rows unchanged.
     */
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO.code) {
            val uid = data?.getStringExtra("userInfoUid")
            if (uid != null) {
                val findByUid = UserInfoRepository.getInstance().findByUid(uid)
                // Every row whose indexNum equals the remembered slot gets the looked-up user, and
                // that user's index is set to the slot number.
                for (model in mBorreDeviceUserManagerList) {
                    if (model.indexNum == selectIndexNum) {
                        findByUid?.index = selectIndexNum!!
                        model.userInfo = findByUid
                        model.viewType = BorreUserManagerItemType.Delete.ordinal
                    }
                }
                mBorreDeviceBindingUserAdapter.data = mBorreDeviceUserManagerList
            }

        }
    }

    /**
     * The row list and mMyUserList are static, so they are emptied here to keep the next screen
     * from starting with stale rows.
     */
    override fun onDestroy() {
        super.onDestroy()
        mBorreDeviceUserManagerList.clear()
        BorreSelectUserBindActivity.mMyUserList.clear()
    }

    /**
     * Kept for the older back path. It runs the same teardown as the dispatcher callback.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * Stops scanning and disconnects first, then finishes the first open instance of each
     * binding-flow activity and this one, so the whole flow is closed.
     */
    private fun handleBackPressed() {
        disConnect()
        ActivityTracker.instance.run {
            this.finishFirstOfType(DeviceBindGuideActivity::class.java)
            this.finishFirstOfType(DeviceBindActivity::class.java)
            this.finishFirstOfType(DeviceBindingConnectActivity::class.java)
        }
        finish()
    }

    fun disConnect() {
        DeviceManager.stopScan()
        DeviceManager.disConnect()
    }

    /**
     * Title-bar back runs the same steps as handleBackPressed.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        disConnect()
        ActivityTracker.instance.run {
            this.finishFirstOfType(DeviceBindGuideActivity::class.java)
            this.finishFirstOfType(DeviceBindActivity::class.java)
            this.finishFirstOfType(DeviceBindingConnectActivity::class.java)
        }
        finish()
    }

    /**
     * The tip text uses ColorSchemeE.TEXT_100 at percent 40. The confirm button uses BRAND_100,
     * with the percent 10 variant when pressed. intoBackground applies those builder colors to the
     * button.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        mMemberNumberTipsTV?.setTextColor(
            Color.parseColor(
                ColorSchemeE.TEXT_100.percent(
                    40
                )
            )
        )
        mConfirmBtn?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(
                Color.parseColor(
                    ColorSchemeE.BRAND_100.percent(
                        10
                    )
                )
            )
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }
}
