/*
 * Shows one user's body-fat measurement history as a paged list. From it the user can open a
 * record, delete records one at a time by long press or several at once by selection, and export
 * the data. On every resume the activity copies the intent's "address" extra into the shared
 * companion field, asks the presenter for the logged-in user and the selected device, and shows a
 * loading dialog. The user callback resets the presenter's page index to 1 and starts the history
 * load. List results come back with a load type: 1 replaces the rows and any other value appends a
 * page. Successful deletions set a flag, and that flag makes leaving the screen return
 * HOME_BODY_DATA_UPDATE to the caller.
 */
package com.dornenex.health.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.dornenex.health.R
import com.dornenex.health.adapter.HistoryMeasureDataAdapter
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.BaseActivity.Companion.ResultCode
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.HistoryBodyFatItemVo
import com.dornenex.xin.db.bean.UserInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.AppPreferences
import unnamed.AvatarLoader
import kotlinx.coroutines.Dispatchers
import unnamed.HistoryBodyDataPKView
import unnamed.HistoryBodyDataPresenter
import unnamed.MeasureDataShareUtils
import unnamed.MemberUtils
import unnamed.NetworkChecker
import unnamed.StatusLayoutView
import unnamed.ToastUtils
import kotlinx.coroutines.launch

class HistoryBodyDataActivity : BaseActivityWithPresenter<HistoryBodyDataPresenter, HistoryBodyDataPKView>(),
    HistoryBodyDataPKView, BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener,
    StatusLayoutView {

    /**
     * Set when a delete is confirmed or succeeds. Both exit paths read it, set the
     * HOME_BODY_DATA_UPDATE result once, and clear it before finishing.
     */
    private var isNeedUploadBodyData = false

    /**
     * Views are looked up lazily and typed as nullable, so every use goes through ?. and does
     * nothing when the id is absent from the layout.
     */
    private val mHealthHistoryMeasureDataRV: RecyclerView? by lazy { findViewById(R.id.mHealthHistoryMeasureDataRV) }
    private val mHistoryDataDeleteACTV: AppCompatTextView? by lazy { findViewById(R.id.mHistoryDataDeleteACTV) }
    private val mNoMoreDataACTV: AppCompatTextView? by lazy { findViewById(R.id.mNoMoreDataACTV) }
    private val mEmptyStatusLayout: StatusLayout? by lazy { findViewById(R.id.mEmptyStatusLayout) }
    private val mRefreshData: SmartRefreshLayout? by lazy { findViewById(R.id.mRefreshData) }
    private val mUserHeaderIV: ShapeImageView? by lazy { findViewById(R.id.mUserHeaderIV) }
    private val mUserNameTV: TextView? by lazy { findViewById(R.id.mUserNameTV) }
    private val mUserTypeNameTV: TextView? by lazy { findViewById(R.id.mUserTypeNameTV) }
    private val mSelectDeviceStatusTV: TextView? by lazy { findViewById(R.id.mSelectDeviceStatusTV) }
    private val mSelectUserSLL: ShapeLinearLayout? by lazy { findViewById(R.id.mSelectUserSLL) }

    /**
     * Holds the shown rows and the user's current selection for batch delete.
     */
    private val mHistoryMeasureDataAdapter: HistoryMeasureDataAdapter? by lazy { HistoryMeasureDataAdapter(context) }

    /**
     * Lives in the companion object, so every instance of this activity shares it.
     */
    companion object {
        /**
         * Set in onResume only when the intent extra is non-empty and reset in onDestroy. A resume
         * without the extra keeps the current value.
         */
        var address: String = ""
    }

    /**
     * Filled by getSelectDeviceSuccess and used for the device label.
     */
    var mSelectDevice: Device? = null
    /**
     * Filled by getUserInfoSuccess. Its uid is required before any history load, so loads are
     * skipped while it is null.
     */
    var mSelectUserInfo: UserInfo? = null


    override fun getLayoutId(): Int = R.layout.activity_history_body_data_layout

    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("QUAN_BU_JI_LU"))
        setRightIcon(com.dornenex.mvpbase.R.drawable.icon_share_data)
        mNoMoreDataACTV?.text = AppPreferences.instance.translate("MEI_YOU_GENG_DUO")
        mHistoryDataDeleteACTV?.text = AppPreferences.instance.translate("SHAN_CHU")
        mSelectDeviceStatusTV?.text = AppPreferences.instance.translate("QUAN_BU_SHE_BEI")

        mHistoryMeasureDataAdapter?.setOnItemClickListener(this)
        mHistoryMeasureDataAdapter?.setOnItemLongClickListener(this)
        mHealthHistoryMeasureDataRV?.adapter = mHistoryMeasureDataAdapter
        // The delete button is enabled only while the adapter reports a selection.
        mHistoryMeasureDataAdapter?.setOnSelectDeleteListener(object : HistoryMeasureDataAdapter.OnSelectDeleteListener {
            override fun onSelectionChanged(select: Boolean) {
                mHistoryDataDeleteACTV?.isEnabled = select
            }

            override fun onItemsDeleted() {
                // Reloads with the current address and uid after the adapter reports deleted
                // items.
                mSelectUserInfo?.uid?.let { presenter.loadHistoryData(address, it) }
            }

        })


        // Pull-to-refresh is off. Only load-more is active; it advances the presenter's page index
        // and asks for that page, and the result arrives through getHistoryMeasureDataListSuccess
        // with a load type other than 1.
        mRefreshData?.setEnableRefresh(false)
        mRefreshData?.setEnableLoadMore(true)

        mRefreshData?.setOnLoadMoreListener {
            presenter.pageIndex += 1
            presenter.showPage()
        }

        setOnClickListener(
            mHistoryDataDeleteACTV,
            mSelectUserSLL,
            mSelectDeviceStatusTV
        )
        // Routes system back into handleBackPressed, the same path as onBackPressed and the title
        // bar's left click, so the result code is set on every exit.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    override fun initData() {

    }

    /**
     * Factory the base class calls to build the presenter, passing this activity as its view.
     */
    override fun getCreatePresenter(): () -> HistoryBodyDataPresenter = { HistoryBodyDataPresenter(this) }

    override fun getStatusLayout(): StatusLayout? {
        return mEmptyStatusLayout
    }

    override fun onRightClick(titleBar: TitleBar?) {
        // Export opens only when a network connection is available; otherwise a translated error
        // toast is shown.
        if (NetworkChecker.isInternetAvailable(this)) {
            MeasureDataShareUtils.showExportDialog(this)
        } else {
            toast(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        ToastUtils.showDebug("点击了第$position 个")
        val item: HistoryBodyFatItemVo? =
            mHistoryMeasureDataAdapter?.getItem(position)
        // A row opens the result screen only when it carries a bodyFat with a non-null uid. Other
        // rows ignore the tap.
        if (item != null && item.bodyFat != null && item.bodyFat?.uid != null) {
            MeasureBodyFatResultActivity.launch(context, item.bodyFat)
        }
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        // Same flag handling as handleBackPressed.
        if (isNeedUploadBodyData) {
            setResult(ResultCode.HOME_BODY_DATA_UPDATE.code)
            isNeedUploadBodyData = false
        }
        finish()
    }

    override fun onClick(view: View) {
        when (view) {
            mHistoryDataDeleteACTV -> {
                MessageDialog.DialogBuilder(this)
                    .setTitle(AppPreferences.instance.translate("QUE_DING_SHAN_CHU_XUAN_ZHONG"))
                    .setListener(object : MessageDialog.DialogCallback {
                        override fun onConfirm(dialog: BaseDialog?) {
                            // Collects the rows selected in the adapter and sends them to the
                            // presenter, with 0 passed as the position.
                            val selectDeleteDataList =
                                mHistoryMeasureDataAdapter?.getSelectDeleteDataList()
                            if (selectDeleteDataList != null) {
                                presenter.deleteBodyData2(selectDeleteDataList, 0)
                            }
                            dialog?.dismiss()
                        }
                    })
                    .show()
            }

            mSelectUserSLL -> {
                MeasureDataShareUtils.showUserSelectDialog(this)
            }

            mSelectDeviceStatusTV -> {
                MeasureDataShareUtils.showDeviceSelectDialog(this)
            }
        }
    }

    /**
     * Asks for confirmation before deleting the single row at the pressed position. The row is
     * fetched again by that position when the user confirms.
     */
    override fun onItemLongClick(
        recyclerView: RecyclerView?,
        itemView: View?,
        position: Int
    ): Boolean {
        MessageDialog.DialogBuilder(this)
            .setTitle(AppPreferences.instance.translate("QUE_DING_YAO_SHAN"))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    val selectDevice: HistoryBodyFatItemVo? =
                        mHistoryMeasureDataAdapter?.getItem(position)
                    if (selectDevice != null) {
                        val pairs: List<HistoryBodyFatItemVo> = arrayListOf(selectDevice)
                        presenter.deleteBodyData2(pairs, position)
                        // Set on confirm, before the presenter reports success, so the caller is
                        // told about an update even if the delete later fails.
                        isNeedUploadBodyData = true
                    }
                    dialog?.dismiss()
                }
            }).show()
        // Returns false, so the long press is not reported as consumed.
        return false
    }

    /**
     * Colors come from ColorSchemeE as strings parsed with Color.parseColor. percent(60) and
     * percent(40) dim the subtitle and footer text. Shape views only show a changed builder color
     * after intoBackground is called.
     */
    override fun applyColorScheme() {
        mSelectUserSLL?.let {
            it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
            it.shapeDrawableBuilder.intoBackground()
        }

        mUserNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mUserTypeNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mSelectDeviceStatusTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mNoMoreDataACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))

        mUserHeaderIV?.let {
            it.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            it.shapeDrawableBuilder.intoBackground()
        }
    }

    override fun getHistoryMeasureDataListSuccess(
        dataList: List<HistoryBodyFatItemVo>?,
        loadType: Int
    ) {
        // Posted to the UI thread because the load is started from a Dispatchers.Default coroutine
        // in getUserInfoSuccess.
        post {
            hideDialog()
            // The share icon is visible only when the presenter holds at least one history item.
            if (presenter.historyItems.isNotEmpty()) {
                getTitleBar()?.getRightView()?.setVisibility(View.VISIBLE)
            } else {
                getTitleBar()?.getRightView()?.setVisibility(View.GONE)
            }

            // Load type 1 is a fresh first page. It replaces all rows and clears the no-more-data
            // state so load-more works again.
            if (loadType == 1) {
                mHistoryMeasureDataAdapter?.setData(dataList)
                mRefreshData?.setNoMoreData(false)
                mNoMoreDataACTV?.visibility = View.GONE
            } else {
                // Only a non-null empty page ends paging. For example, if page 3 returns an empty
                // list, the footer shows and load-more stays off until the next type 1 load. A
                // null list just finishes the load-more normally.
                if (dataList != null && dataList.isEmpty()) {
                    mRefreshData?.finishLoadMoreWithNoMoreData()
                    mNoMoreDataACTV?.visibility = View.VISIBLE
                } else {
                    mRefreshData?.finishLoadMore()
                    mNoMoreDataACTV?.visibility = View.GONE
                }
                mHistoryMeasureDataAdapter?.addData(dataList)
            }
        }

    }

    override fun deleteBodyDataSuccess(position: Int) {
        // needUpDateUserMeasureData is inherited from the base class and set together with the
        // local flag.
        needUpDateUserMeasureData = true
        isNeedUploadBodyData = true
        mHistoryMeasureDataAdapter?.removeItem(position)
        ToastUtils.show(AppPreferences.instance.translate("CHENG_GONG"))
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        // Stored first, because the coroutine below reads its uid.
        mSelectUserInfo = userInfo
        mUserHeaderIV?.let {
            AvatarLoader.loadAvatarWithPlaceholder(
                this,
                it,
                userInfo.userHeadImage,
                userInfo.userName
            )
        }
        mUserTypeNameTV?.text = MemberUtils.describeUser(userInfo)

        //从 CompoundDrawables 的索引顺序：[start, top, end, bottom]
        mUserTypeNameTV?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            MemberUtils.getUserTypeIcon(userInfo.isMain, userInfo.userType, false),
            0
        )
        mUserNameTV?.text = userInfo.userName

        // Resets paging to page 1 and starts the load on a background dispatcher.
        lifecycleScope.launch(Dispatchers.Default) {
            presenter.pageIndex = 1
            mSelectUserInfo?.uid?.let { presenter.loadHistoryData(address, it) }
        }
    }

    /**
     * The parameter shadows the property, hence the explicit this.
     */
    override fun getSelectDeviceSuccess(mSelectDevice: Device?) {
        this.mSelectDevice = mSelectDevice
        if (mSelectDevice != null) {
            // Prefers a non-empty name and falls back to deviceName. A null device shows the
            // translated all-devices label.
            mSelectDeviceStatusTV?.text =
                if (mSelectDevice.name?.isNotEmpty() == true) mSelectDevice.name else mSelectDevice.deviceName
        } else {
            mSelectDeviceStatusTV?.text = AppPreferences.instance.translate("QUAN_BU_SHE_BEI")
        }
    }

    /**
     * Runs on every resume, so returning from the result screen reloads the user, the device and
     * the first page. The loading dialog is hidden in getHistoryMeasureDataListSuccess.
     */
    override fun onResume() {
        super.onResume()
        val addressFromIntent = intent.getStringExtra("address")
        if (!addressFromIntent.isNullOrEmpty()) {
            address = addressFromIntent
        }
        presenter.loadUserInfoById(AppPreferences.instance.uid)
        presenter.loadSelectedDevice(address)
        showDialog("")
    }

    private fun handleBackPressed() {
        if (isNeedUploadBodyData) {
            setResult(ResultCode.HOME_BODY_DATA_UPDATE.code)
            isNeedUploadBodyData = false
        }
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared address so a later instance without the intent extra does not reuse
        // it.
        address = ""

    }
}
