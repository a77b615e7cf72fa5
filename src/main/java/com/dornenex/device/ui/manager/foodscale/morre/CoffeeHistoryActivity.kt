/*
 * Shows one user's paged coffee brewing history for a device address and lets the user open,
 * share, delete or re-brew a record. Each onResume asks the presenter for the user and the
 * selected device. getUserInfoSuccess then starts a history search, and its results come back
 * through getCoffeeHistoryListSuccess, which either replaces the list or appends a page. The
 * companion address is shared by every instance and keys both the device lookup and every search.
 * A confirmed delete sets isNeedUploadCoffeeData, which turns into a result code when the screen
 * is left.
 */
package com.dornenex.device.ui.manager.foodscale.morre

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.ui.manager.foodscale.morre.adapter.CoffeeHistoryAdapter
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import unnamed.AppPreferences
import unnamed.AvatarLoader
import unnamed.CoffeeHistoryPresenter
import unnamed.CoffeeHistoryView
import unnamed.MorreScaleManager
import unnamed.MemberUtils
import unnamed.StatusLayoutView
import unnamed.ToastUtils
import kotlinx.coroutines.Dispatchers
import unnamed.showDeviceSelectDialog
import unnamed.showItemImgShareDialog
import unnamed.showUserSelectDialog

class CoffeeHistoryActivity : BaseActivityWithPresenter<CoffeeHistoryPresenter, CoffeeHistoryView>(),
    CoffeeHistoryView, BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener, StatusLayoutView,
    BaseAdapter.OnChildClickListener {

    companion object {
        /**
         * Shared by all instances. onResume overwrites it only when the "address" extra is
         * non-empty, so an earlier value can carry over until onDestroy clears it.
         */
        var address: String = ""
    }

    private val mCoffeeHistoryRecyclerView: RecyclerView? by lazy {
        findViewById(R.id.mCoffeeHistoryRecyclerView)
    }

    private val mHistoryDataDeleteACTV: AppCompatTextView? by lazy {
        findViewById(R.id.mHistoryDataDeleteACTV)
    }

    private val mNoMoreDataACTV: AppCompatTextView? by lazy {
        findViewById(R.id.mNoMoreDataACTV)
    }

    private val mEmptyStatusLayout: StatusLayout? by lazy {
        findViewById(R.id.mEmptyStatusLayout)
    }

    private val mRefreshData: SmartRefreshLayout? by lazy {
        findViewById(R.id.mRefreshData)
    }

    private val mUserHeaderIV: ShapeImageView? by lazy {
        findViewById(R.id.mUserHeaderIV)
    }

    private val mUserNameTV: TextView? by lazy {
        findViewById(R.id.mUserNameTV)
    }

    private val mUserTypeNameTV: TextView? by lazy {
        findViewById(R.id.mUserTypeNameTV)
    }

    private val mSelectDeviceStatusTV: TextView? by lazy {
        findViewById(R.id.mSelectDeviceStatusTV)
    }

    private val mSelectUserSLL: ShapeLinearLayout? by lazy {
        findViewById(R.id.mSelectUserSLL)
    }

    private val mCoffeeHistoryAdapter: CoffeeHistoryAdapter? by lazy {
        CoffeeHistoryAdapter(context)
    }

    /**
     * Set by getUserInfoSuccess. Its uid keys every history search, and while it is null the
     * searches in this class are skipped.
     */
    var mSelectUserInfo: UserInfo? = null

    /**
     * Set by getSelectDeviceSuccess and passed to the adapter each time a history page arrives.
     */
    var mSelectDevice: Device? = null

    /**
     * Becomes true after a delete is confirmed. handleBackPressed and onLeftClick consume it by
     * setting a result code and resetting it.
     */
    private var isNeedUploadCoffeeData: Boolean = false

    override fun getCreatePresenter(): () -> CoffeeHistoryPresenter = { CoffeeHistoryPresenter(this) }

    override fun getLayoutId(): Int = R.layout.activity_coffee_history_layout

    override fun getStatusLayout(): StatusLayout? = mEmptyStatusLayout

    override fun applyColorScheme() {
        mUserHeaderIV?.let {
            it.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            it.shapeDrawableBuilder.intoBackground()
        }
    }

    override fun deleteCoffeeDataFail() {
        post {
            hideDialog()
            toast(AppPreferences.translate("SHI_BAI"))
        }
    }

    /**
     * Reloads the history for the current user and restores the normal title and right view. It
     * also hides the delete text, leaving the delete state.
     */
    override fun deleteCoffeeDataSuccess() {
        post {
            hideDialog()
            toast(AppPreferences.translate("SHAN_CHU_CHENG_GONG"))
            mSelectUserInfo?.uid?.let { uid ->
                presenter.searchCoffeeHistory(Companion.address, uid)
            }
            getTitleBar()?.setTitle(AppPreferences.translate("KA_FEI_LI_SHI"))

            getTitleBar()?.rightView?.visibility = View.VISIBLE
            mHistoryDataDeleteACTV?.visibility = View.GONE
        }
    }

    /**
     * Both refresh and load-more are finished so the refresh layout does not stay in a loading
     * state after an error.
     */
    override fun getCoffeeHistoryListFail() {
        post {
            hideDialog()
            mRefreshData?.finishRefresh()
            mRefreshData?.finishLoadMore()
            toast(AppPreferences.translate("SHI_BAI"))
        }
    }

    /**
     * When type is 1, the list is replaced; any other type appends a page. A non-empty response
     * shows the title-bar right view; only an empty first page hides it.
     */
    override fun getCoffeeHistoryListSuccess(coffeeRecordModels: MutableList<CoffeeRecordModel>?, type: Int) {
        post {
            // The adapter gets the selected device before any rows are set or added.
            mCoffeeHistoryAdapter?.mSelectDevice = mSelectDevice
            hideDialog()
            if (coffeeRecordModels != null && coffeeRecordModels.isNotEmpty()) {
                getTitleBar()?.rightView?.visibility = View.VISIBLE
            } else if (type == 1) {
                getTitleBar()?.rightView?.visibility = View.GONE
            }
            if (type == 1) {

                if (coffeeRecordModels != null && coffeeRecordModels.isNotEmpty()) {
                    mNoMoreDataACTV?.visibility = View.GONE
                    mEmptyStatusLayout?.visibility = View.VISIBLE
                    mCoffeeHistoryAdapter?.setData(coffeeRecordModels)
                } else {
                    mEmptyStatusLayout?.visibility = View.GONE
                    mNoMoreDataACTV?.visibility = View.VISIBLE
                }

            } else {
                // Only an empty non-null page ends paging. For example, a type-2 response with 0
                // items calls finishLoadMoreWithNoMoreData and shows the no-more text. A null page
                // takes the else branch and is still passed to addData.
                if (coffeeRecordModels != null && coffeeRecordModels.isEmpty()) {
                    mRefreshData?.finishLoadMoreWithNoMoreData()
                    mNoMoreDataACTV?.visibility = View.VISIBLE

                } else {
                    mRefreshData?.finishLoadMore()
                    mNoMoreDataACTV?.visibility = View.GONE
                }
                mCoffeeHistoryAdapter?.addData(coffeeRecordModels)
            }
            // Runs for both replace and append responses.
            mRefreshData?.finishRefresh()
        }
    }

    override fun getSelectDeviceFail() {
        post {
            mSelectDeviceStatusTV?.setText(AppPreferences.translate("QUAN_BU_SHE_BEI"))
        }
    }

    /**
     * When the device's name is null or empty, its deviceName is shown. A null device shows the
     * QUAN_BU_SHE_BEI text, the same as the failure path.
     */
    override fun getSelectDeviceSuccess(mSelectDevice: Device?) {
        this.mSelectDevice = mSelectDevice
        if (mSelectDevice != null) {
            mSelectDeviceStatusTV?.text =
                if (!mSelectDevice.name.isNullOrEmpty()) mSelectDevice.name else mSelectDevice.deviceName
        } else {
            mSelectDeviceStatusTV?.setText(AppPreferences.translate("QUAN_BU_SHE_BEI"))
        }
    }

    override fun getUserInfoFail() {
        post { hideDialog() }
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        this.mSelectUserInfo = userInfo
        mUserHeaderIV?.let {
            AvatarLoader.loadAvatarWithPlaceholder(this, it, userInfo.userHeadImage, userInfo.userName)
        }

        mUserTypeNameTV?.text = MemberUtils.describeUser(userInfo)
        mUserTypeNameTV?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            MemberUtils.getUserTypeIcon(userInfo.isMain, userInfo.userType, false),
            0
        )

        mUserNameTV?.text = userInfo.userName

        // The search runs on the IO dispatcher. The uid is read again from mSelectUserInfo, which
        // was assigned just above.
        lifecycleScope.launch(Dispatchers.IO) {
            mSelectUserInfo?.uid?.let { uid ->
                presenter.searchCoffeeHistory(Companion.address, uid)
            }
        }
    }

    /**
     * Wires the adapter's click, child-click and selection callbacks and disables pull-to-refresh.
     * It routes system back through handleBackPressed.
     */
    override fun initView() {
        setBigTitle(AppPreferences.translate("CHONG_ZHU_JI_LU"))
        mNoMoreDataACTV?.text = AppPreferences.translate("MEI_YOU_GENG_DUO")
        mSelectDeviceStatusTV?.text = AppPreferences.translate("QUAN_BU_SHE_BEI")

        mCoffeeHistoryAdapter?.setOnItemClickListener(this)
        mCoffeeHistoryAdapter?.setOnItemLongClickListener(this)
        mCoffeeHistoryAdapter?.setOnChildClickListener(R.id.mBrewAgainBtn, this)
        mCoffeeHistoryAdapter?.setOnChildClickListener(R.id.mShareCoffeeHistoryIV, this)
        mCoffeeHistoryRecyclerView?.adapter = mCoffeeHistoryAdapter
        mCoffeeHistoryAdapter?.setOnSelectDeleteListener(object :
            CoffeeHistoryAdapter.OnSelectDeleteListener {
            override fun onSelectionChanged(hasSelection: Boolean) {
                // The delete text is enabled only while the adapter reports a selection.
                mHistoryDataDeleteACTV?.setEnabled(hasSelection)
            }

            // After the adapter finishes a delete, the first page is searched again for the
            // current user.
            override fun onDeleteFinished() {
                mSelectUserInfo?.uid?.let { uid ->
                    presenter.searchCoffeeHistory(Companion.address, uid)
                }
            }

        })
        mRefreshData?.setEnableRefresh(false)
        mRefreshData?.setEnableLoadMore(true)
        mRefreshData?.setOnLoadMoreListener {
            // The page must be incremented before loadCoffeeHistory so the next page is requested
            // rather than the current one.
            presenter.page += 1
            presenter.loadCoffeeHistory()
        }
        setOnClickListener(mHistoryDataDeleteACTV, mSelectUserSLL, mSelectDeviceStatusTV)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    override fun initData() {}

    /**
     * Sets the result code at most once per pending change, because the flag is reset before
     * finish.
     */
    private fun handleBackPressed() {
        if (isNeedUploadCoffeeData) {
            setResult(BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code)
            isNeedUploadCoffeeData = false
        }
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when (childView?.id) {
            R.id.mBrewAgainBtn -> {

                // Re-brewing needs the current device's deviceName to equal "863A" and the device
                // to be connected. A null current device makes equals return false, so it also
                // gets the toast.
                if (!DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceName.equals("863A") || !DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
                    ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                    return
                }


                val data: CoffeeRecordModel? = if (mCoffeeHistoryAdapter != null) {
                    mCoffeeHistoryAdapter!!.getItem(position)
                } else {
                    null
                }
                if (data != null) {
                    // 粉水比可能是 "1:15" 的形式，取冒号后的数值
                    var powderRatioStr = data.powderRatio
                    // Examples: "1:15" gives "15", and " 16 " (no colon) is kept as is. Also, "1:"
                    // gives an empty string.
                    if (powderRatioStr != null && powderRatioStr.contains(":")) {
                        powderRatioStr = data.powderRatio?.split(":")?.get(1)
                    } else {
                        powderRatioStr = data.powderRatio
                    }

                    // 15.0 is used when the record has no usable ratio.
                    var powderRatio: Double = 15.0
                    if (powderRatioStr != null) {
                        // Trimming allows " 16 " to become 16.0. An empty or non-numeric string
                        // such as "abc" yields null and falls back to 15.0.
                        powderRatio = powderRatioStr.trim().toDoubleOrNull() ?: 15.0
                    }

                    // Whatever result the callback gets, it is logged and the screen is then
                    // closed through handleBackPressed.
                    MorreScaleManager.brewAgain(powderRatio) { result ->
                        LogUtils.logWithAppTag("再来一杯下发结果: " + result)

                        handleBackPressed()


                    }
                }
            }

            // Opens the share dialog for the tapped record. Nothing happens when the position has
            // no item.
            R.id.mShareCoffeeHistoryIV -> {

                val data: CoffeeRecordModel? = if (mCoffeeHistoryAdapter != null) {
                    mCoffeeHistoryAdapter!!.getItem(position)
                } else {
                    null
                }
                data?.let {
                    showItemImgShareDialog(it)
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view) {
            mHistoryDataDeleteACTV -> {

            }

            // Opens the user picker.
            mSelectUserSLL -> {
                showUserSelectDialog()

            }

            // Opens the device picker.
            mSelectDeviceStatusTV -> {
                showDeviceSelectDialog()

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared address so a later instance without an extra does not reuse it.
        address = ""
    }

    /**
     * Opens the detail screen for the tapped record.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        val data: CoffeeRecordModel? = if (mCoffeeHistoryAdapter != null) {
            mCoffeeHistoryAdapter!!.getItem(position)
        } else {
            null
        }
        data?.let {
            DeviceMorreCoffeeRecordActivity.launch(context, it)
        }
    }

    /**
     * Asks for confirmation, then deletes only the pressed record, passed as a one-item list
     * together with its position. The item is looked up when Confirm is tapped, and
     * isNeedUploadCoffeeData is set only if that lookup found a record.
     */
    override fun onItemLongClick(recyclerView: RecyclerView?, itemView: View?, position: Int): Boolean {
        MessageDialog.DialogBuilder(this)
            .setTitle(AppPreferences.translate("QUE_DING_YAO_SHAN"))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    val data: CoffeeRecordModel? = mCoffeeHistoryAdapter?.getItem(position)
                    if (data != null) {
                        presenter.deleteCoffeeRecords(arrayListOf(data), position)
                        isNeedUploadCoffeeData = true
                    }
                    dialog?.dismiss()
                }
            }).show()
        // Returning true consumes the long press.
        return true
    }

    /**
     * The title bar's back button follows the same result-and-finish steps as handleBackPressed.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        if (isNeedUploadCoffeeData) {
            setResult(BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code)
            isNeedUploadCoffeeData = false
        }
        finish()
    }

    /**
     * Runs on every resume, so returning from the detail or picker screens reloads the user and
     * device, and through getUserInfoSuccess the history list. The progress dialog shown here is
     * hidden by the list and user-info callbacks.
     */
    override fun onResume() {
        super.onResume()
        val addressExtra = intent.getStringExtra("address")
        if (!addressExtra.isNullOrEmpty()) {
            address = addressExtra
        }
        presenter.loadUserInfoById(AppPreferences.uid)
        presenter.selectDevice(address)
        showDialog("")
    }

}
