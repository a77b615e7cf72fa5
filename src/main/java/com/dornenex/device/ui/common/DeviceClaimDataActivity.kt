/*
 * Lists measurement records taken by a device, lets the user assign each record to a family
 * member, remove records, and save pending assignments. The presenter loads the list in initData
 * and reports back through getDeviceHistoryClaimDataSuccess, which switches between an empty state
 * and the list and sets the bottom button's label and enabled state. What the bottom button does
 * depends on isEmptyData from the last load. The device is read from the static companion field on
 * every presenter call, so a null device passes a null MAC. The system back button, the title bar
 * and the legacy onBackPressed all end in handleBackPressed.
 */
package com.dornenex.device.ui.common

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.dornenex.device.adapter.DeviceClaimMeasureDataAdapter
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import unnamed.ActivityJumps
import unnamed.AppPreferences
import unnamed.ClaimMeasureItem
import unnamed.DeviceClaimDataView
import unnamed.DeviceClaimPresenter
import unnamed.MemberUtils
import unnamed.StatusLayoutView
import unnamed.UserInfoRepository

class DeviceClaimDataActivity : BaseActivityWithPresenter<DeviceClaimPresenter, DeviceClaimDataView>(),
    DeviceClaimDataView, StatusLayoutView, BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener {

    companion object {
        /**
         * Static, so it outlives any single activity instance and is shared by every instance of
         * this activity.
         */
        var device: Device? = null
    }

    private val mClaimSubtitleTV by lazy { findViewById<TextView>(R.id.mClaimSubtitleTV) }
    private val mClaimRuleTitleTV by lazy { findViewById<TextView>(R.id.mClaimRuleTitleTV) }
    private val mClaimRuleContentTV by lazy { findViewById<TextView>(R.id.mClaimRuleContentTV) }
    private val mEmptyStatusLayout by lazy { findViewById<StatusLayout>(R.id.mEmptyStatusLayout) }
    private val mDeviceClaimMeasureDataRV by lazy { findViewById<RecyclerView>(R.id.mDeviceClaimMeasureDataRV) }
    private val mClaimDataSB by lazy { findViewById<ShapeButton>(R.id.mClaimDataSB) }
    private val mClaimContentLL by lazy { findViewById<LinearLayout>(R.id.mClaimContentLL) }
    private val mClaimBottomBarLL by lazy { findViewById<LinearLayout>(R.id.mClaimBottomBarLL) }

    /**
     * Declared nullable, so every use goes through a safe call; the adapter is built with the
     * activity context on first access.
     */
    private val mDeviceClaimMeasureDataAdapter by lazy<DeviceClaimMeasureDataAdapter?> {
        DeviceClaimMeasureDataAdapter(context)
    }

    /**
     * Refilled each time the user dialog opens; the preselected row index is computed against this
     * list.
     */
    private var mUserInfoList: List<UserInfo> = arrayListOf()
    /**
     * Written only by the last load result and read by onClick to choose between opening history
     * and saving.
     */
    private var isEmptyData = false
    /**
     * Starts at -1 so that the first measured bar height, even 0, counts as a change and updates
     * this field.
     */
    private var mBottomBarHeight = -1
    /**
     * The content's own bottom padding, kept so that it stays as the gap above the bar.
     */
    private var mContentBottomGap = 0

    override fun getLayoutId(): Int = R.layout.activity_device_claim_body_data_layout

    override fun initView() {
        setOnClickListener(mClaimDataSB)

        val appPreferences = AppPreferences
        setBigTitle(appPreferences.translate("LI_XIAN_SHU_JU"))
        mClaimSubtitleTV?.text = appPreferences.translate("LAI_ZI_TI_ZHI_CHENG")
        mClaimRuleTitleTV?.text = appPreferences.translate("ZHI_NENG_PI_PEI")
        mClaimRuleContentTV?.text = appPreferences.translate("YI_GE_CHENG_YUAN")

        mDeviceClaimMeasureDataAdapter?.setOnItemClickListener(this)
        mDeviceClaimMeasureDataAdapter?.setOnItemLongClickListener(this)
        mDeviceClaimMeasureDataRV?.adapter = mDeviceClaimMeasureDataAdapter

        // Registers a listener before the first layout pass, so the padding follows the bar from
        // its first measured height.
        syncContentBottomPaddingWithBottomBar()

        // 拦截系统返回按钮点击
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            },
        )
    }

    /**
     * Sends the older back path to the same handler as the dispatcher callback registered in
     * initView.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    override fun initData() {
        presenter.reloadClaimData()
    }

    /**
     * 延长 mClaimContentLL 与 mClaimBottomBarLL 布局的间距
     */
    private fun syncContentBottomPaddingWithBottomBar() {
        // Captured once, before any padding is changed, so later updates do not compound. Example:
        // padding 16 and bar 56 give 72; if the bar grows to 60 the result is 76, not 72 + 60.
        mContentBottomGap = mClaimContentLL?.paddingBottom ?: 0
        mClaimBottomBarLL?.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            if (view.height != mBottomBarHeight) {
                mBottomBarHeight = view.height
                applyContentBottomPadding()
            }
        }
    }

    private fun applyContentBottomPadding() {
        // A zero-height bar leaves the last applied padding in place rather than restoring the
        // original gap.
        if (mBottomBarHeight <= 0) {
            return
        }
        val targetBottomPadding = mBottomBarHeight + mContentBottomGap
        mClaimContentLL?.updatePadding(bottom = targetBottomPadding)
    }

    /**
     * create Presenter
     */
    override fun getCreatePresenter(): () -> DeviceClaimPresenter = {
            DeviceClaimPresenter(this)
        }

    override fun getStatusLayout(): StatusLayout? {
        return mEmptyStatusLayout
    }

    override fun onClick(v: View) {
        // When the last load was empty the button opens the history screen; otherwise it asks the
        // presenter to save pending claims for this device.
        if (v == mClaimDataSB) {
            if (isEmptyData) {
                ActivityJumps.openHistoryBodyData(this, device?.deviceMac, null)
            } else {
                presenter.applyPendingClaims(device?.deviceMac)
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val item = mDeviceClaimMeasureDataAdapter?.getItem(position) ?: return
        // Only items with status 1 respond to a tap; other items ignore it.
        if (item.status != 1) return
        showSelectUserDialog(item)
    }

    override fun onItemLongClick(recyclerView: RecyclerView?, itemView: View?, position: Int): Boolean {
        val item = mDeviceClaimMeasureDataAdapter?.getItem(position) ?: return false
        if (item.status != 1) return false
        // Wraps the single pressed item in a list for the shared confirm path; returning true
        // consumes the long press.
        confirmAndDeleteSelectData(mutableListOf(item))
        return true
    }

    /**
     * 确认 & 删除选中的设备历史数据
     */
    internal fun confirmAndDeleteSelectData(selectItem: List<ClaimMeasureItem>? = mDeviceClaimMeasureDataAdapter?.getSelectDataList()) {
        // 检查选中的项列表不为空
        if (selectItem.isNullOrEmpty()) return
        // The default argument reads the adapter's selection when the method is called. An empty
        // or null selection returns before any dialog is shown.
        MessageDialog.DialogBuilder(this)
            .setMessage(AppPreferences.translate("QUE_DING_YAO_SHAN"))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    // On confirm the selected items and the device MAC go to
                    // presenter.claimRecords; the dialog is dismissed after that hand-off.
                    presenter.claimRecords(device?.deviceMac, selectItem)
                    dialog?.dismiss()
                }
            })
            .show()
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        handleBackPressed()
    }

    override fun getDeviceHistoryClaimDataSuccess(data: List<ClaimMeasureItem>) {
        if (data.isEmpty()) {
            isEmptyData = true
            // Clears the adapter so that no stale rows remain behind the empty-state view.
            mDeviceClaimMeasureDataAdapter?.setData(null)
            showLayoutStr(
                R.drawable.icon_device_claim_data_empty,
                AppPreferences
                    .translate("DANG_QIAN_WU_SHU_JU"),
                null
            )
            // In the empty state the button stays enabled, because it then leads to the history
            // screen.
            setBottomButtonText("CHA_KAN_LI_SHI", true)
        } else {
            isEmptyData = false
            showComplete()
            mDeviceClaimMeasureDataAdapter?.setData(data)
            // Saving is enabled only if an item has status 1 and an assigned user. Example:
            // [status 1 with no user, status 2 with a user] leaves the button disabled.
            val hasSelectableItem =
                data.any { it.status == 1 && it.user != null }
            setBottomButtonText("BAO_CUN", hasSelectableItem)
        }
    }

    /**
     * DeviceClaimDataActivity 里使用的是 List<ClaimMeasureItem>，
     * 这里不需要实现该回调逻辑。
     */
    override fun handleClaimDataSuccess(claimList: List<DeviceHistoryData>) {
    }

    private fun setBottomButtonText(textKey: String, enabled: Boolean) {
        mClaimDataSB?.text = AppPreferences.translate(textKey)
        mClaimDataSB?.isEnabled = enabled
    }

    /**
     * 弹出选择用户对话框
     */
    private fun showSelectUserDialog(claimItem: ClaimMeasureItem) {
        // Reloaded each time the dialog opens, so members added meanwhile appear. A null result
        // becomes an empty list, and an empty list opens the member manager instead of the dialog.
        mUserInfoList = UserInfoRepository.getInstance().findCurrentAccountUsers() ?: arrayListOf()
        if (mUserInfoList.isEmpty()) {
            MemberUtils.openMemberManager(this)
            return
        }
        val currentUid = claimItem.user?.uid
        // -1 marks no preselection, both when the item has no uid and when indexOfFirst finds no
        // matching member.
        val currentUserIndex = if (currentUid.isNullOrEmpty()) {
            -1
        } else {
            mUserInfoList.indexOfFirst { it.uid == currentUid }
        }
        UserListMenuDialog.Builder(this)
            .setTitleText(
                AppPreferences
                    .translate("XUAN_ZE_GUI_SHU_YONG")
            )
            .setMenuData(mUserInfoList)
            .setSelect(currentUserIndex)
            .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
                override fun onItemSelected(dialog: BaseDialog?, position: Int, data: UserInfo) {
                    // The picked member and the record go straight to the presenter; the list
                    // refreshes only when the presenter reports back.
                    presenter.claimRecordForUser(claimItem, data)
                }

                override fun onAddClick(dialog: BaseDialog?) {
                    MemberUtils.openMemberManager(this@DeviceClaimDataActivity)
                }
            })
            .show()
    }

    /**
     * Sets a result code only when the shared refresh flag is on; the activity finishes in both
     * cases.
     */
    private fun handleBackPressed() {
        // 检查是否需要刷新身体数据
        if (BaseActivity.getNeedRefreshBodyFatInfo()) {
            // 返回主页刷新身体数据
            setResult(BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code)
        }
        finish()
    }

    override fun applyColorScheme() {
        super.applyColorScheme()

        // Each color comes from ColorSchemeE as a string for Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse.
        mClaimSubtitleTV?.setTextColor(
            Color.parseColor(
                ColorSchemeE.TEXT_100.percent(60)
            )
        )
        mClaimRuleTitleTV?.setTextColor(
            Color.parseColor(
                ColorSchemeE.TEXT_100.color
            )
        )
        mClaimRuleContentTV?.setTextColor(
            Color.parseColor(
                ColorSchemeE.TEXT_100.percent(40)
            )
        )
        mClaimDataSB?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            // The disabled and pressed states use the same faded brand tint.
            shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            // The builder's colors reach the button only once intoBackground is called.
            shapeDrawableBuilder.intoBackground()
            setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_INVERT_100.color
                )
            )
        }
    }

}
