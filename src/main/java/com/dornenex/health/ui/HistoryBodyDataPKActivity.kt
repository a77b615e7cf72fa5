/*
 * Lets a user pick two body-fat records from their measurement history and open a side-by-side
 * comparison page for them. onResume starts the loads: presenter callbacks set the current user
 * and device, then fetch page one of the history. The adapter reports checkbox changes to
 * onSelectionChanged, which maps the selection onto two slots, oneBodyFat and twoBodyFat.
 * showPKStatusUI redraws both slot cards from those fields. Every path that changes a slot must
 * call showPKStatusUI afterwards, and the start button opens a web page only when both slots hold
 * records of the same calculation kind.
 */
package com.dornenex.health.ui

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.dornenex.health.R
import com.dornenex.health.adapter.HistoryMeasureDataPKAdapter
import com.dornenex.health.ui.expand.showDeviceSelectDialog
import com.dornenex.health.ui.expand.showUserSelectDialog
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.HistoryBodyFatItemVo
import com.dornenex.xin.db.bean.UserInfo
import com.scwang.smart.refresh.classics.ClassicsAbstract
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import unnamed.AppPreferences
import unnamed.AvatarLoader
import unnamed.DateUtils
import unnamed.DeviceConfigRepository
import kotlinx.coroutines.Dispatchers
import unnamed.H5UrlBuilder
import unnamed.HistoryBodyDataPKView
import unnamed.HistoryBodyDataPresenter
import unnamed.MemberUtils
import unnamed.StatusLayoutView
import unnamed.ToastUtils
import unnamed.WeightUnitFormatter

/**
 * 对比分析
 */
class HistoryBodyDataPKActivity : BaseActivityWithPresenter<HistoryBodyDataPresenter, HistoryBodyDataPKView>(), HistoryBodyDataPKView, StatusLayoutView {

    /**
     * 是否需要上传身体数据
     */
    private var isNeedUploadBodyData = false
    val TAG = "HistoryBodyDataPKActivity"
    /**
     * Last device reported by getSelectDeviceSuccess; it stays null when the presenter reports
     * none, and the label then shows the all-devices text.
     */
    var mSelectDevice: Device? = null
    var mSelectUserInfo: UserInfo? = null
    /**
     * The two comparison slots. A null slot shows its selection hint, a filled slot shows its time
     * and weight, and both must be non-null before the comparison can start.
     */
    var oneBodyFat: BodyFat? = null
    var twoBodyFat: BodyFat? = null

    // 使用 Kotlin 的属性委托将 findViewById 转换为属性初始化
    private val mHealthHistoryMeasureDataRV: RecyclerView? by lazy { findViewById(R.id.mHealthHistoryMeasureDataRV) }
    /**
     * Each view is looked up on first access and lazy keeps that first result, so these must not
     * be touched before the layout from getLayoutId is in place.
     */
    private val mNoMoreDataACTV: AppCompatTextView? by lazy { findViewById(R.id.mNoMoreDataACTV) }
    private val mEmptyStatusLayout: StatusLayout? by lazy { findViewById(R.id.mEmptyStatusLayout) }
    private val mRefreshData: SmartRefreshLayout? by lazy { findViewById(R.id.mRefreshData) }
    private val mUserHeaderIV: ImageView? by lazy { findViewById(R.id.mUserHeaderIV) }
    private val mUserNameTV: TextView? by lazy { findViewById(R.id.mUserNameTV) }
    private val mUserTypeNameTV: TextView? by lazy { findViewById(R.id.mUserTypeNameTV) }
    private val mSelectDeviceStatusTV: TextView? by lazy { findViewById(R.id.mSelectDeviceStatusTV) }

    /**
     * Clickable card that opens the user picker; onClick matches it by reference.
     */
    private val mSelectUserSLL: ShapeLinearLayout? by lazy { findViewById(R.id.mSelectUserSLL) }

    // 第一组UI
    private val mDateTimeOneTV: TextView? by lazy { findViewById(R.id.mDateTimeOneTV) }
    private val mBodyFatOneTV: TextView? by lazy { findViewById(R.id.mBodyFatOneTV) }
    private val mSelectBodyDataTipsOneTV: TextView? by lazy { findViewById(R.id.mSelectBodyDataTipsOneTV) }
    private val mRemoveOneIV: ImageView? by lazy { findViewById(R.id.mRemoveOneIV) }
    // 第二组UI
    private val mDateTimeTwoTV: TextView? by lazy { findViewById(R.id.mDateTimeTwoTV) }
    private val mBodyFatTwoTV: TextView? by lazy { findViewById(R.id.mBodyFatTwoTV) }
    private val mSelectBodyDataTipsTwoTV: TextView? by lazy { findViewById(R.id.mSelectBodyDataTipsTwoTV) }
    private val mRemoveTwoIV: ImageView? by lazy { findViewById(R.id.mRemoveTwoIV) }
    // 开始PK
    private val mStartPKSBT: ShapeButton? by lazy { findViewById(R.id.mStartPKSBT) }

    /**
     * Footer whose title view is fetched in initView so load-more states can show custom text.
     */
    private val mClassicsFooter: ClassicsFooter? by lazy { findViewById(R.id.mClassicsFooter) }

    /**
     * ClassicsFooter 的标题 TextView，加载更多时更新其文字
     */
    private var mClassicsFooterTextView: TextView? = null

    /**
     * Shared by the RecyclerView and the remove buttons, which edit its mSelectBodyList directly.
     */
    private val mHistoryMeasureDataAdapter: HistoryMeasureDataPKAdapter? by lazy {
        HistoryMeasureDataPKAdapter(context)
    }

    // 伴生对象用于存储地址
    companion object {
        /**
         * Cleared in onDestroy; the loads in this class read HistoryBodyDataActivity.address
         * instead.
         */
        var address: String = ""
    }

    /**
     * Shared by the system back callback and the deprecated onBackPressed. If a record was
     * deleted, HOME_BODY_DATA_UPDATE is returned so the caller can refresh, and the flag is
     * cleared before finishing.
     */
    private fun handleBackPressed() {
        if (isNeedUploadBodyData){
            setResult(BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code)
            isNeedUploadBodyData = false
        }
        finish()
    }

    /**
     * Recolours the screen from ColorSchemeE, using either the base colour or a percent variant of
     * it. Both shape views need intoBackground or intoTextColor after their builders are set, or
     * the new colours are not applied.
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

        mDateTimeOneTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mDateTimeTwoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mBodyFatOneTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mBodyFatTwoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mSelectBodyDataTipsOneTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(20)))
        mSelectBodyDataTipsTwoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(20)))

        mStartPKSBT?.let {
            it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            it.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            it.shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            it.shapeDrawableBuilder.intoBackground()
            //字体颜色
            it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            it.textColorBuilder.setTextPressedColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            it.textColorBuilder.intoTextColor()
        }
    }

    /**
     * Marks the data as changed for both the back result and needUpDateUserMeasureData, then drops
     * the row at the given adapter position.
     */
    override fun deleteBodyDataSuccess(position: Int) {
        isNeedUploadBodyData = true
        needUpDateUserMeasureData = true
        mHistoryMeasureDataAdapter?.removeItem(position)
        ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
    }

    override fun getLayoutId(): Int = R.layout.activity_history_body_data_pk_layout

    override fun getStatusLayout(): StatusLayout? = mEmptyStatusLayout

    override fun getCreatePresenter(): () -> HistoryBodyDataPresenter = { HistoryBodyDataPresenter(this) }

    /**
     * type 1 is a fresh first page and replaces the list; any other type is a load-more page that
     * is appended. Example: load-more returns an empty non-null list, so the footer shows the
     * no-more text and the inline label appears; a null list goes to the else branch and is passed
     * to addData.
     */
    override fun getHistoryMeasureDataListSuccess(data: List<HistoryBodyFatItemVo>?, type: Int) {
        // The history load is launched on Dispatchers.IO in getUserInfoSuccess, so the view
        // updates here go through post; hideDialog closes the loader opened in onResume.
        post {
            hideDialog()

            // The title bar's right view is shown only while the presenter holds history items.
            if (!presenter.historyItems.isEmpty()) {
                getTitleBar()?.rightView?.visibility = View.VISIBLE
            } else {
                getTitleBar()?.rightView?.visibility = View.GONE
            }

            // A first page re-enables load-more, because an earlier page may have ended it with no
            // more data.
            if (type == 1) {
                mRefreshData?.setNoMoreData(false)
                mNoMoreDataACTV?.visibility = View.GONE
                mHistoryMeasureDataAdapter?.setData(data)
            } else {
                if (data != null && data.isEmpty()) {
                    mRefreshData?.finishLoadMoreWithNoMoreData()
                    mClassicsFooterTextView?.text = AppPreferences.translate("MEI_YOU_GENG_DUO")
                    mNoMoreDataACTV?.visibility = View.VISIBLE
                } else {
                    mClassicsFooterTextView?.text = AppPreferences.translate("WANG_CHENG")
                    mRefreshData?.finishLoadMore()
                    mNoMoreDataACTV?.visibility = View.GONE
                }
                mHistoryMeasureDataAdapter?.addData(data)
            }
        }
    }

    override fun getSelectDeviceSuccess(device: Device?) {
        mSelectDevice = device

        // The label prefers the device's own name and falls back to getDeviceName when that name
        // is null or empty.
        device?.let {
            mSelectDeviceStatusTV?.let { tv ->
                val deviceName = if (it.getName()?.isNotEmpty() == true) {
                    it.getName()
                } else {
                    it.getDeviceName()
                }
                tv.text = deviceName
            }
        } ?: run {
            mSelectDeviceStatusTV?.text = AppPreferences.translate("QUAN_BU_SHE_BEI")
        }
    }

    /**
     * Fills in the user card, then restarts history paging at page 1 for this user on the IO
     * dispatcher. It runs on every onResume, so coming back to the screen reloads from the first
     * page.
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        mSelectUserInfo = userInfo
        mUserHeaderIV?.let {
            AvatarLoader.loadAvatarWithPlaceholder(mContext, it, userInfo.getUserHeadImage(), userInfo.getUserName())
        }
        // 用户类型描述
        val userTypeDesc = MemberUtils.describeUser(userInfo)
        mUserTypeNameTV?.text = userTypeDesc

        // The icon is placed at the end side of the type label.
        val userTypeIcon = MemberUtils.getUserTypeIcon(userInfo.getIsMain(), userInfo.getUserType(), false)
        mUserTypeNameTV?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, userTypeIcon, 0)

        mUserNameTV?.text = userInfo.getUserName()

        lifecycleScope.launch(Dispatchers.IO) {
            presenter.pageIndex = 1
            // With no uid the coroutine returns without loading, so the list and the loading
            // dialog keep their current state.
            val uid = mSelectUserInfo?.uid ?: return@launch
            presenter.loadHistoryData(HistoryBodyDataActivity.address,uid)
        }
    }

    override fun initView() {
        setTitle(AppPreferences.translate("DUI_BI_FEN_XI"))
        mNoMoreDataACTV?.text = AppPreferences.translate("MEI_YOU_GENG_DUO")
        mSelectDeviceStatusTV?.text = AppPreferences.translate("QUAN_BU_SHE_BEI")

        mSelectBodyDataTipsOneTV?.text = AppPreferences.translate("QING_XUAN_ZE_SHU_JU")
        mSelectBodyDataTipsTwoTV?.text = AppPreferences.translate("QING_XUAN_ZE_SHU_JU")

        mStartPKSBT?.text = AppPreferences.translate("DUI_BI_FEN_XI")
        //查找头尾布局的TextView(id=ClassicsAbstract.ID_TEXT_TITLE的TextView)，让其显示不同的文字
        mClassicsFooterTextView = mClassicsFooter?.findViewById(ClassicsAbstract.ID_TEXT_TITLE)

        // Clears selections the adapter might still hold, so the slots and the adapter start out
        // empty together.
        mHistoryMeasureDataAdapter?.mSelectBodyList?.clear()

        // The start button stays disabled until the adapter reports exactly two selected records.
        mStartPKSBT?.isEnabled = false

        mHealthHistoryMeasureDataRV?.let {
            it.adapter = mHistoryMeasureDataAdapter
        }

        // Maps the adapter's selection list onto the two slots. Trace: select A gives one=A;
        // select B gives a size-2 list, and since one is set, two becomes the second entry, B;
        // deselect A leaves [B], which lacks one, so one=null and B stays in slot two; select C
        // gives a size-2 list with one null, so one becomes the second entry.
        mHistoryMeasureDataAdapter?.setOnSelectPkListener(object : HistoryMeasureDataPKAdapter.OnSelectPkListener {
            override fun onSelectionChanged(selectList: List<BodyFat>) {
                mStartPKSBT?.isEnabled = selectList.size == 2

                if (selectList.isNotEmpty()){
                    if (selectList.size == 2){
                        if (oneBodyFat == null){
                            oneBodyFat = selectList[1]
                        }else{
                            twoBodyFat = selectList[1]
                        }
                    }else{
                        // With both slots filled and one record left, the slot whose record is no
                        // longer in the list is cleared.
                        if (oneBodyFat != null && twoBodyFat != null){
                            if (selectList.contains(oneBodyFat)){
                                twoBodyFat = null
                            }else{
                                oneBodyFat = null
                            }
                        }else if (oneBodyFat != null){
                            // If only slot one was filled and its record was deselected, the
                            // remaining record moves into slot two.
                            if (!selectList.contains(oneBodyFat)){
                                oneBodyFat = null
                                twoBodyFat = selectList[0]
                            }
                        }else{
                            oneBodyFat = selectList[0]
                        }
                    }
                }else{
                    // An empty selection clears both slots.
                    oneBodyFat = null
                    twoBodyFat = null
                }

                showPKStatusUI()
            }
        });

        // Pull-to-refresh is off; paging only goes forward through load-more, and each step raises
        // pageIndex before asking the presenter for the next page.
        mRefreshData?.let {
            it.setEnableRefresh(false)
            it.setEnableLoadMore(true)

            it.setOnLoadMoreListener {
                mClassicsFooterTextView?.text = AppPreferences.translate("JIA_ZAI_ZHONG")
                presenter.pageIndex += 1
                presenter.showPage()
            }
        }

        // All five views are sent to onClick, which tells them apart by reference.
        setOnClickListener(mSelectUserSLL, mSelectDeviceStatusTV, mRemoveOneIV, mRemoveTwoIV, mStartPKSBT)

        // 注册返回键回调
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    /**
     * Kept alongside the dispatcher callback so both back paths share handleBackPressed.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    override fun initData() {

    }

    /**
     * The remove buttons clear a slot and also take its record out of the adapter's
     * mSelectBodyList, then redraw the whole list so its checkboxes match.
     */
    override fun onClick(v: View) {
        if (v === mSelectUserSLL){
            showUserSelectDialog()
        }else if (v === mSelectDeviceStatusTV){
            showDeviceSelectDialog()
        }else if (v === mRemoveOneIV){
            // After a removal at most one record is left, so the button is disabled right away.
            mStartPKSBT?.isEnabled = false
            if (oneBodyFat != null){
                mHistoryMeasureDataAdapter?.mSelectBodyList?.remove(oneBodyFat)
                mHistoryMeasureDataAdapter?.notifyDataSetChanged()
            }
            oneBodyFat = null
            showPKStatusUI()
        }else if (v === mRemoveTwoIV){
            mStartPKSBT?.isEnabled = false
            if (twoBodyFat != null){
                mHistoryMeasureDataAdapter?.mSelectBodyList?.remove(twoBodyFat)
                mHistoryMeasureDataAdapter?.notifyDataSetChanged()
            }
            twoBodyFat = null
            showPKStatusUI()
        }else if (v === mStartPKSBT){
            // Both slots must be filled. The two records must then give the same
            // isSpecialCalculateType result; for example, one special and one normal record shows
            // a toast instead of opening the page.
            if (oneBodyFat == null || twoBodyFat == null){
                return
            }
            Logger.d(TAG + " 开始对比oneBodyFat= " + oneBodyFat?.getDeviceCalcuteType() + ", twoBodyFat= " + twoBodyFat?.getDeviceCalcuteType())
            // 两条数据的计算类型必须属于同一类才能对比
            if (DeviceConfigRepository.isSpecialCalculateType(oneBodyFat!!.getDeviceCalcuteType()) != DeviceConfigRepository.isSpecialCalculateType(twoBodyFat!!.getDeviceCalcuteType())){
                ToastUtils.show(AppPreferences.translate("QING_XUAN_ZE_XIANG_TONG_SHE_BEI"))
                return
            }

            // Opens the comparison page with both info ids, using the accuracy type of the
            // slot-one record for the page.
            WebBrowserActivity.startWithInfoIds(
                this, H5UrlBuilder.getCompareDataUrl(), oneBodyFat!!.getInfoId(), twoBodyFat!!.getInfoId(),
                oneBodyFat!!.getAccuracyType(), true)

        }
    }

    /**
     * Only the companion address of this class is reset here; HistoryBodyDataActivity.address
     * keeps its value.
     */
    override fun onDestroy() {
        super.onDestroy()
        address = ""
    }

    /**
     * Title-bar back follows the same result-and-finish rule as handleBackPressed.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        if (isNeedUploadBodyData){
            setResult(BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code)
            isNeedUploadBodyData = false
        }

        finish()
    }

    /**
     * A non-empty address extra replaces the stored address; a missing or empty extra keeps the
     * earlier one. The user and device loads then run on each resume, and the dialog opened here
     * is closed when the history list arrives.
     */
    override fun onResume() {
        super.onResume()
        var tempAddress = intent.getStringExtra("address")

        if (!tempAddress.isNullOrEmpty()){
            HistoryBodyDataActivity.address = tempAddress
        }
        presenter.loadUserInfoById(AppPreferences.uid)
        presenter.loadSelectedDevice(HistoryBodyDataActivity.address)

        // 显示加载中
        showDialog("")

    }

    /**
     * These overrides forward to the StatusLayoutView defaults by name, because the base activity
     * and StatusLayoutView both supply them.
     */
    override fun showComplete() = super<StatusLayoutView>.showComplete()
    override fun showDeviceEmptyListener(listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showDeviceEmptyListener(listener)
    override fun showDeviceEmptyListener2(listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showDeviceEmptyListener2(listener)

    override fun showEmpty() = super<StatusLayoutView>.showEmpty()
    override fun showEmptyTwoTips(drawableId: Int, tips: String?, subTips: String?) = super<StatusLayoutView>.showEmptyTwoTips(drawableId, tips, subTips)
    override fun showError(listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showError(listener)

    override fun showLayout(drawable: Drawable?, hint: String?, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayout(drawable, hint, listener)
    override fun showLayout(drawable: Drawable?, hint: String?, buttonText: String, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayout(drawable, hint, buttonText, listener)
    override fun showLayoutHasBackground(drawable: Drawable?, hint: String?, backgroundColor: Int, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayoutHasBackground(drawable, hint, backgroundColor, listener)
    override fun showLayoutHasBackgroundStr(drawableId: Int, hint: String, backgroundColor: Int, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayoutHasBackgroundStr(drawableId, hint, backgroundColor, listener)
    override fun showLayoutStr(drawableId: Int, hint: String, buttonText: String, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayoutStr(drawableId, hint, buttonText, listener)
    override fun showLayoutStr(drawableId: Int, hint: String, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayoutStr(drawableId, hint, listener)
    override fun showLayoutTextStr(hint: String, textColor: Int, listener: StatusLayout.RetryListener?)  = super<StatusLayoutView>.showLayoutTextStr(hint, textColor, listener)
    override fun showLoading(rawId: Int) = super<StatusLayoutView>.showLoading(rawId)

    /**
     * 显示PK状态UI
     */
    fun showPKStatusUI(){
        // An empty slot hides its remove icon, time and weight with INVISIBLE, so the card keeps
        // its size, and shows the selection hint. A filled slot swaps these and fills in the
        // record's data.
        if (oneBodyFat == null){
            mRemoveOneIV?.visibility = View.INVISIBLE
            mDateTimeOneTV?.visibility = View.INVISIBLE
            mBodyFatOneTV?.visibility = View.INVISIBLE
            mSelectBodyDataTipsOneTV?.visibility = View.VISIBLE
        }else{
            mRemoveOneIV?.visibility = View.VISIBLE
            mDateTimeOneTV?.visibility = View.VISIBLE
            mBodyFatOneTV?.visibility = View.VISIBLE
            mSelectBodyDataTipsOneTV?.visibility = View.GONE
            mDateTimeOneTV?.let {
                // Only the time of day is shown, as HH:mm:ss, so two records from different days
                // can show the same time.
                it.text = DateUtils.formatDateTimePattern(oneBodyFat!!.getTimestamp(),"HH:mm:ss").toString()
            }
            // The text is the translated label, then the weight formatted for the record's
            // accuracy type and device setting code, then the current weight unit string.
            mBodyFatOneTV?.let {
                it.text = AppPreferences.translate("TI_ZHONG") + " " + WeightUnitFormatter.formatWeightForDeviceName(oneBodyFat!!.getWeightKg(), oneBodyFat!!.getAccuracyType(), true, oneBodyFat?.getDeviceSettingCode()) +
                        AppPreferences.weightUnitString
            }
        }

        if (twoBodyFat == null){
            mRemoveTwoIV?.visibility = View.INVISIBLE
            mDateTimeTwoTV?.visibility = View.INVISIBLE
            mBodyFatTwoTV?.visibility = View.INVISIBLE
            mSelectBodyDataTipsTwoTV?.visibility = View.VISIBLE
        }else{
            mRemoveTwoIV?.visibility = View.VISIBLE
            mDateTimeTwoTV?.visibility = View.VISIBLE
            mBodyFatTwoTV?.visibility = View.VISIBLE
            mSelectBodyDataTipsTwoTV?.visibility = View.GONE
            mDateTimeTwoTV?.let {
                it.text = DateUtils.formatDateTimePattern(twoBodyFat!!.getTimestamp(),"HH:mm:ss").toString()
            }
            mBodyFatTwoTV?.let {
                it.text = AppPreferences.translate("TI_ZHONG") + " " + WeightUnitFormatter.formatWeightForDeviceName(twoBodyFat!!.getWeightKg(), twoBodyFat!!.getAccuracyType(), true, twoBodyFat?.getDeviceSettingCode()) +
                        AppPreferences.weightUnitString
            }
        }
    }
}
