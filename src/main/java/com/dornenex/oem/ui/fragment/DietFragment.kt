/*
 * Drives the diet and water cards for the current user. On init, on each resume and on a
 * user-switch event, it asks the presenter for user info, today's food counts, today's water and
 * the last seven days of water. The results come back through the FoodScaleReportView callbacks,
 * which fill the views, the report list and the water chart. Clicks open H5 pages, Flutter water
 * pages, the user picker, the calorie target dialog or the camera-permission flow. Scan results
 * are sorted into device binding by serial, binding by qrCodeId, or PC login confirmation.
 * EventBus is registered only between onResume and onPause, and mKcalTargetValue is shared between
 * the food-count callback and the target dialog.
 */
package com.dornenex.oem.ui.fragment

import unnamed.getDeviceApi
import unnamed.ApiManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.InputType
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.JsonParser
import com.king.camera.scan.CameraScan
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.health.model.FoodDetailMoreItem
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.CircularProgressBarYuan
import com.dornenex.layout.widget.view.ClearEditText
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.main.ui.FoodDataTrendH5Activity
import com.dornenex.mine.ui.user.MemberManagerActivity
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.ApiQueryHelper
import com.dornenex.mvpbase.api.DeviceByQrCodeVo
import com.dornenex.mvpbase.api.UserRecommendKcalVo
import com.dornenex.mvpbase.api.WaterTodayVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuDialog
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.flutter.BaseFlutterActivity
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.mvpbase.ui.ScanQRCodeToLogInActivity
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.oem.R
import com.dornenex.oem.adapter.HealthFoodDataAdapter
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.language.DomainManager
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import io.flutter.embedding.android.FlutterActivity
import java.util.Calendar
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppPreferences
import unnamed.AvatarLoader
import unnamed.BackgroundImageLoader
import unnamed.BodyDataPresenter
import unnamed.DateUtils
import unnamed.DeviceHelper
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.FoodScaleReportView
import unnamed.H5UrlBuilder
import unnamed.InputDialog
import unnamed.KeywordHighlighter
import unnamed.MemberUtils
import unnamed.ToastUtils
import org.greenrobot.eventbus.EventBus
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import org.greenrobot.eventbus.Subscribe
import com.github.mikephil.charting.data.LineData
import unnamed.showDietMenu

/**
 * One instance is the presenter's view, the report adapter's item and child click listener, and
 * the click listener for every card view, so every result and tap comes back to the methods below.
 */
class DietFragment : BaseFragmentTitleBarWithPresenter<BodyDataPresenter, FoodScaleReportView>(),
    FoodScaleReportView, BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener {

    // 健康首页相关控件
    val mHealthUserHeaderSIV: ShapeImageView? by lazy { findViewById<ShapeImageView>(R.id.mHealthUserHeaderSIV) }
    val mHealthUserNameACTV: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.mHealthUserNameACTV) }

    val mUserInfoTV: TextView? by lazy { findViewById<TextView>(R.id.mUserInfoTV) }

    val mGoToDeviceListIV: ImageView? by lazy { findViewById<ImageView>(R.id.mGoToDeviceListIV) }

    val mUserSwitchLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mUserSwitchLL) }

    // 饮食数据报告相关
    private var mHealthFoodDataAdapter: HealthFoodDataAdapter? = null

    private val mFoodReportDataRV: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mFoodReportDataRV) }

    private val mFoodCardTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodCardTitleTV) }
    private val mFoodCardCurrentIntakeTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodCardCurrentIntakeTV) }
    private val mFoodCardTargetIntakeTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodCardTargetIntakeTV) }
    private val mFoodCardCanEatTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodCardCanEatTV) }
    private val mFoodCardEatKcalTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodCardEatKcalTV) }
    private val mFoodCardTargetIntakeValueTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodCardTargetIntakeValueTV) }
    private val mFoodCardCanEatValueTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodCardCanEatValueTV) }
    private val mCircularProgressBar: CircularProgressBarYuan? by lazy { findViewById<CircularProgressBarYuan>(R.id.mCircularProgressBar) }

    // 饮食记录入口控件
    private val mFoodDietShapeLinearLayout: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mFoodDietShapeLinearLayout) }
    private val mZaoCanDTV: SettingBar? by lazy { findViewById<SettingBar>(R.id.mZaoCanDTV) }
    private val mWuCanDTV: SettingBar? by lazy { findViewById<SettingBar>(R.id.mWuCanDTV) }
    private val mWanCanDTV: SettingBar? by lazy { findViewById<SettingBar>(R.id.mWanCanDTV) }
    private val mZiDingYiDTV: SettingBar? by lazy { findViewById<SettingBar>(R.id.mZiDingYiDTV) }
    private val mEnterCountryNameEditText: ClearEditText? by lazy { findViewById<ClearEditText>(R.id.mEnterCountryNameEditText) }
    private val mIvAiScan: ImageView? by lazy { findViewById<ImageView>(R.id.iv_ai_scan) }

    // 饮水记录区
    private val mWaterShapeLinearLayout: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mWaterShapeLinearLayout) }
    private val mWaterCardTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mWaterCardTitleTV) }
    private val mWaterCardCurrentIntakeTV: TextView? by lazy { findViewById<TextView>(R.id.mWaterCardCurrentIntakeTV) }
    private val mWaterCardIntakeValueTV: TextView? by lazy { findViewById<TextView>(R.id.mWaterCardIntakeValueTV) }
    private val mWaterCardTargetValueTV: TextView? by lazy { findViewById<TextView>(R.id.mWaterCardTargetValueTV) }
    private val mWaterLineChart: LineChart? by lazy { findViewById<LineChart>(R.id.mWaterLineChart) }
    private val mWaterAllRecordsSB: SettingBar? by lazy { findViewById<SettingBar>(R.id.mWaterAllRecordsSB) }

    // 目标摄入量数值
    var mKcalTargetValue: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_diet_model_layout

    /**
     * Uses requireActivity, which throws IllegalStateException when the fragment is not attached,
     * so any callback that reads mContext must run while the fragment is attached.
     */
    override val mContext: Context
        get() = requireActivity()

    /**
     * Passes this fragment as the presenter's view, which is how the presenter's results reach
     * getUserInfoSuccess, getFoodCountDataSuccess, getKcalData and the water callbacks.
     */
    override fun getCreatePresenter(): () -> BodyDataPresenter = { BodyDataPresenter(this) }

    override fun initView() {
        setOnClickListener(
            mEnterCountryNameEditText,
            mIvAiScan,
            mGoToDeviceListIV,
            mUserSwitchLL,
            mFoodDietShapeLinearLayout,
            mZaoCanDTV,
            mWuCanDTV,
            mWanCanDTV,
            mZiDingYiDTV,
            mWaterShapeLinearLayout,
            mWaterAllRecordsSB
        )

        // Item taps and taps on the two child ids registered here reach onItemClick and
        // onChildClick; a child id that is not registered here never reaches onChildClick.
        mHealthFoodDataAdapter = HealthFoodDataAdapter(mContext!!)
        mHealthFoodDataAdapter?.setOnItemClickListener(this)
        mHealthFoodDataAdapter?.setOnChildClickListener(R.id.mTargetKcalTipsTV, this)
        mHealthFoodDataAdapter?.setOnChildClickListener(R.id.mLineChart, this)

        // 饮食数据报告列表布局
        val layoutManager = GridLayoutManager(attachActivity, 2) // 2列布局
        // The grid has two spans. View type 2 takes both spans and every other type takes one, so
        // the types [2, 1, 1] give a full-width row followed by two half-width cells. While the
        // adapter is null, each position gets one span.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = mHealthFoodDataAdapter ?: return 1
                val viewType = adapter.getItemViewType(position)
                // 类型 2 占满一行，其余类型占 1 格
                return if (viewType == 2) 2 else 1
            }
        }

        mFoodReportDataRV?.layoutManager = layoutManager
        mFoodReportDataRV?.adapter = mHealthFoodDataAdapter

        // 设置光标默认不可见，获得焦点时才显示
        mEnterCountryNameEditText?.setCursorVisible(false)
        // The cursor is hidden until the search field gains focus and hidden again when it loses
        // focus.
        mEnterCountryNameEditText?.setOnFocusChangeListener { _, hasFocus ->
            mEnterCountryNameEditText?.setCursorVisible(hasFocus)
        }

    }

    /**
     * Starts four independent requests; the food counts are keyed by the current uid and by
     * today's date as formatted by formatDateDay, and each result arrives in its own callback.
     */
    override fun initData() {
        presenter.loadUserInfo()
        presenter.countByDateByUid(AppPreferences.instance.uid,DateUtils.instance.formatDateDay(System.currentTimeMillis()))
        // 饮水数据
        presenter.loadWaterToday()
        presenter.loadWaterLastSeven()
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws if a subscriber that is already registered registers again, so the check
        // keeps repeated resumes safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Repeats the initData loads so the cards are refreshed every time the fragment comes back
        // into view, which also covers any user switch made while it was paused.
        presenter.loadUserInfo()
        presenter.countByDateByUid(AppPreferences.instance.uid,DateUtils.instance.formatDateDay(System.currentTimeMillis()))
        // 饮水数据
        presenter.loadWaterToday()
        presenter.loadWaterLastSeven()
    }

    override fun onPause() {
        super.onPause()
        // Unregisters on pause, so a user-switch event posted while the fragment is paused is not
        // delivered; the reload in onResume covers that case.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread. Only the action string that showUserSelectDialog posts triggers a
     * reload; any other CommonMessageEvent is ignored. The uid is saved before that post, so the
     * reload reads the new uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserSwitchedEvent(event: CommonMessageEvent) {
        if (event.action == "action_user_switched") {
            presenter.loadUserInfo()
            presenter.countByDateByUid(AppPreferences.instance.uid,DateUtils.instance.formatDateDay(System.currentTimeMillis()))
            // 饮水数据
            presenter.loadWaterToday()
            presenter.loadWaterLastSeven()
        }
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        showUserInfo(userInfo)
    }

    /**
     * Only the first item's recommendCalorie is kept as the target text. An empty list leaves the
     * previous target unchanged, but it is still handed to the adapter.
     */
    override fun getFoodCountDataSuccess(foodDetailMoreList: MutableList<FoodDetailMoreItem>) {
        // 保存第一个版块的目标摄入量
        if (foodDetailMoreList.isNotEmpty()) {
            mKcalTargetValue = foodDetailMoreList[0].recommendCalorie.toString()
        }
        // 更新饮食数据列表
        mHealthFoodDataAdapter?.setData(foodDetailMoreList)
    }

    override fun countByDateByUidSuccess(vo: FoodScaleDetailAllVo?) {
    }

    /**
     * The setCache argument is not used; the returned list goes straight to the user picker.
     */
    override fun getAllUserListSuccess(userListForAccountId: List<UserInfo>, setCache: Int) {
        showUserSelectDialog(userListForAccountId)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the scan request code is parsed; cancelled scans and other
        // request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code) {
            val qrcode = CameraScan.parseScanResult(data)
            Logger.d("qrCode result : $qrcode")
            onQRCodeScanResult(qrcode)
        }
    }

    /**
     * Sends the account id together with the decoded qrCodeId. A returned device triggers a
     * device-list refresh that leads to the nickname screen, a network error shows a toast, and
     * onResponseCode handles the non-device outcomes.
     */
    private fun addUserDeviceByQrCode(qrcode: String) {
        val deviceByQrCodeVo =
            DeviceByQrCodeVo(AppPreferences.instance.accountId, qrcode)
        ApiManager.getUserApi()
            .addUserDeviceByQrCode(deviceByQrCodeVo)
            .subscribe(object : NetDataObserverImpl<Device?>() {
                override fun onResponse(data: Device?, code: Int) {
                    if (data != null) {
                        // Sets the static flag on BaseActivity before the list is fetched again.
                        BaseActivity.needUpDateDeviceList = true
                        getUserAllDeviceListFromServer(data)
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtils.show(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
                }

                // Order matters here. Code 1214 is checked first, because the next check returns
                // on any non-blank msg and would otherwise swallow it.
                override fun onResponseCode(vo: ContentVo<*>?) {
                    if (vo == null) {
                        return
                    }
                    if (vo.code == 1214 && !vo.msg.isNullOrBlank()) {
                        // With code 1214, msg is used as the serial value that is placed into the
                        // message and highlighted.
                        val snValue = vo.msg
                        if (!snValue.isNullOrBlank()) {
                            val messageTemplate = AppPreferences.instance.translate("SHE_BEI_CHAO_XIAN")
                            // The placeholder is substituted when present: the template "A XXX B"
                            // with msg "S1" becomes "A S1 B". Without the placeholder the template
                            // is shown as it is, and the serial is still passed on for
                            // highlighting.
                            val message = if (messageTemplate.contains("XXX")) {
                                messageTemplate.replace("XXX", snValue)
                            } else {
                                messageTemplate
                            }
                            handleDeviceUserNumberOut(snValue, message)
                        }
                        return
                    }
                    // A 200 code, or any other code that comes with a non-blank msg, ends here
                    // without any UI; only a non-200 code with a blank msg reaches the dialog
                    // below.
                    if (vo.code == 200 || !vo.msg.isNullOrBlank()) {
                        return
                    }

                    val preferences = AppPreferences.instance
                    // The dialog can only be closed with its confirm button: back and outside
                    // touches are disabled and auto-dismiss is off, so the listener dismisses it.
                    MessageDialog.DialogBuilder(mContext)
                        .setTitle(preferences.translate("BANG_DING_SHI_BAI"))
                        .setMessage(preferences.translate("CHAO_GUO_WU_REN"))
                        .setConfirm(preferences.translate("WO_ZHI_DAO_LE"))
                        .hideCancel()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setAutoDismiss(false)
                        .setListener(object : MessageDialog.DialogCallback {
                            override fun onConfirm(dialog: BaseDialog?) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }
            })
    }

    /**
     * Marks every occurrence of the serial in the message with the theme's main color and shows it
     * in a dialog set up like the generic failure dialog, which only its confirm button can close.
     */
    private fun handleDeviceUserNumberOut(snValue: String, message: String) {
        // 高亮显示提示文字中的设备序列号
        val highlightedMessage: SpannableString = KeywordHighlighter.instance.highlight(
            message,
            listOf(snValue),
            AppConfigCommon.instance.getThemeColor(mContext, AppConfigCommon.ThemeColorSelector.MainColor)
        )
        val preferences = AppPreferences.instance
        MessageDialog.DialogBuilder(mContext)
            .setTitle(preferences.translate("BANG_DING_SHI_BAI"))
            .setMessage(highlightedMessage)
            .setConfirm(preferences.translate("WO_ZHI_DAO_LE"))
            .hideCancel()
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setAutoDismiss(false)
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    dialog?.dismiss()
                }
            })
            .show()
    }

    /**
     * Returns without a request when no account id is stored. On a non-empty response, every
     * device is flagged and saved, then the bound device is read back from the repository and
     * passed on. A null or empty response saves nothing and opens no screen.
     */
    private fun getUserAllDeviceListFromServer(device: Device?) {
        if (AppPreferences.instance.isAccountIdEmpty()) {
            return
        }
        getDeviceApi()
            .getUserAllDeviceList(AppPreferences.getAccountId())
            .subscribe(object : NetDataObserverImpl<ArrayList<Device?>?>() {
                override fun onResponse(data: ArrayList<Device?>?, code: Int) {
                    if (!data.isNullOrEmpty()) {
                        // The loop variable shadows the parameter only inside the loop; the null
                        // check and the lookup below use the parameter.
                        for (device in data) {
                            // Every entry gets setFlag(1) before the whole list is cast to
                            // ArrayList<Device> and saved.
                            device!!.setFlag(1)
                        }
                        DeviceRepository.instance.saveDeviceList(data as ArrayList<Device>)

                        if (device != null) {
                            val latestDevice =
                                DeviceRepository.instance
                                    .getDeviceById(device.deviceId)
                            // The copy read back by deviceId comes from the list just saved, not
                            // from the object the bind call returned.
                            bindDeviceSuccess(latestDevice)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtils.show(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
                }
            })
    }

    /**
     * Looks the device up again by MAC, starts an app-config fetch whose result is ignored, then
     * opens the nickname screen in bind mode. setDevice must come before start, because start
     * passes only a context and a jump type. A null device does nothing.
     */
    fun bindDeviceSuccess(device: Device?) {
        if (device != null) {
            val dev =
                DeviceRepository.instance
                    .getDeviceByMac(device.deviceMac)
            DeviceHelper.instance.fetchAppConfig { _ -> }
            DeviceChangeNickNameActivity.Companion.setDevice(
                dev
            )
            DeviceChangeNickNameActivity.Companion.start(
                mContext, BaseActivity.Companion.JumType.DeviceChangeNickNameFromDeviceBind.value
            )
        }
    }

    /**
     * Each view is filled only if it was found. The name is trimmed, and the user-type icon goes
     * in the end slot of the info text.
     */
    private fun showUserInfo(userInfo: UserInfo) {
        if (mHealthUserNameACTV != null) {
            val userName: String = userInfo.userName
            mHealthUserNameACTV!!.text = userName.trim()
        }
        if (mUserInfoTV != null) {
            val userDesc = MemberUtils.describeUser(userInfo)
            mUserInfoTV!!.text = userDesc
            val typeIconRes =
                MemberUtils.getUserTypeIcon(userInfo.isMain, userInfo.userType, false)
            mUserInfoTV!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                typeIconRes,
                0
            )
        }
        if (mHealthUserHeaderSIV != null) {
            AvatarLoader.loadAvatarWithPlaceholder(mContext, mHealthUserHeaderSIV!!, userInfo.userHeadImage, userInfo.userName)
        }
        // The name color is overridden only when the config exists and its color is non-empty.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without the leading '#'.
        val cfg = BodyFatIndexConfig.instance.loadAppConfig()
        if (cfg != null) {
            val titleColor: String? = cfg.homePageTitleSelectedColor
            if (!titleColor.isNullOrEmpty()) {
                if (mHealthUserNameACTV != null) {
                    mHealthUserNameACTV!!.setTextColor(Color.parseColor(cfg.homePageTitleSelectedColor))
                }
            }
        }
    }

    override fun onChildClick(
        recyclerView: RecyclerView?,
        childView: View?,
        position: Int
    ) {
        // Only taps inside the report list are handled. The tips id opens the target dialog, and
        // the chart id opens today's trend page.
        val viewId = childView?.id
        if (recyclerView === mFoodReportDataRV) {
            if (viewId == R.id.mTargetKcalTipsTV) {
                showKcalTargetDialog()
            } else if (viewId == R.id.mLineChart) {
                // 跳转到数据趋势 H5 页面
                FoodDataTrendH5Activity.start(
                    attachActivity!!,
                    H5UrlBuilder.getDataTrendsUrl(
                        DateUtils.instance.formatDateDay(
                            System.currentTimeMillis()
                        )
                    )
                )
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // A tap on any report item opens the same trend page for today, whatever the position.
        if (recyclerView === mFoodReportDataRV) {
            // 跳转到数据趋势 H5 页面
            FoodDataTrendH5Activity.start(
                attachActivity!!,
                H5UrlBuilder.getDataTrendsUrl(DateUtils.instance.formatDateDay(System.currentTimeMillis()))
            )
        }
    }

    override fun onClick(v: View) {
        // Views are matched by identity against the lazily cached fields, so only the views
        // registered in initView can reach these branches.
        if (v === mEnterCountryNameEditText) {
            // 标记从首页跳转到饮食页面
            FoodDataTrendH5Activity.setFromHome(true)
            // 根据当前时间判断是哪个类型的饮食
            val calendar = Calendar.getInstance()
            // The hour picks the meal type. For example, 09:59 gives 0, 10:00 gives 1, 15:59 gives
            // 1, and 16:00 and 23:30 give 2. These are the same type numbers the meal bars below
            // pass, and the custom bar uses 3.
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val type = when {
                hour in 0..9 -> 0  // 早餐
                hour in 10..15 -> 1  // 午餐
                hour in 16..23 -> 2  // 晚餐
                else -> 0  // 默认早餐
            }
            FoodDataTrendH5Activity.start(mContext!!, H5UrlBuilder.getEatFoodSelectUrl(type))
        } else if (v === mIvAiScan) {
            // 拍照识别图标
            LogUtils.instance.logDefault( "scan","调其系统摄像头")
            scanBarCode()
        } else if (v === mGoToDeviceListIV) {
            showDietMenu()
        } else if (v === mUserSwitchLL) {
            presenter.loadAllUserList()
        } else if (v === mFoodDietShapeLinearLayout) {
            // 跳转到当日记录页面
            FoodDataTrendH5Activity.start(
                mContext!!,
                H5UrlBuilder.getEatRecordUrlByDate(
                    DateUtils.instance.formatDateDay(System.currentTimeMillis())
                )
            )
        } else if (v === mWaterShapeLinearLayout) {
            // Both water entries open the same cached Flutter engine and differ only in the route
            // they pass.
            openWaterFlutterPage("/water")
        } else if (v === mWaterAllRecordsSB) {
            openWaterFlutterPage("/water/record")
        } else if (v === mZaoCanDTV) {
            // 设置页面来源标识
            FoodDataTrendH5Activity.setFromHome(true)
            // 早餐 - 使用 FoodDataTrendH5Activity
            FoodDataTrendH5Activity.start(mContext!!, H5UrlBuilder.getEatFoodSelectUrl(0))
        } else if (v === mWuCanDTV) {
            // 设置页面来源标识
            FoodDataTrendH5Activity.setFromHome(true)
            // 午餐 - 使用 FoodDataTrendH5Activity
            FoodDataTrendH5Activity.start(mContext!!, H5UrlBuilder.getEatFoodSelectUrl(1))
        } else if (v === mWanCanDTV) {
            // 设置页面来源标识
            FoodDataTrendH5Activity.setFromHome(true)
            // 晚餐 - 使用 FoodDataTrendH5Activity
            FoodDataTrendH5Activity.start(mContext!!, H5UrlBuilder.getEatFoodSelectUrl(2))
        } else if (v === mZiDingYiDTV) {
            // 设置页面来源标识
            FoodDataTrendH5Activity.setFromHome(true)
            // 自定义 - 使用 FoodDataTrendH5Activity
            FoodDataTrendH5Activity.start(mContext!!, H5UrlBuilder.getEatFoodSelectUrl(3))
        }
    }

    /**
     * Requests the camera permission from the host activity, which is cast to HomeActivity. On a
     * full grant, AiScanPermissionListener opens the AI recognition screen; no scan result comes
     * back through onActivityResult on this path.
     */
    fun scanBarCode() {
        post {
            (activity as HomeActivity).applyForPermission(PermissionType.CAMERA, AiScanPermissionListener(this))
        }
    }

    /**
     * Checks run in a fixed order. A blank value gives an error. An http or https URL with an imei
     * of at least 7 characters binds by serial. Next come text containing qrCodeId, text of
     * exactly 18 characters, and text containing qrcodeLoginPC; anything else gives an error. A
     * URL without a usable imei falls through to the later checks.
     */
    private fun onQRCodeScanResult(qrcode: String?) {
        if (qrcode.isNullOrBlank()) {
            ToastUtils.show(AppPreferences.instance.translate("ER_WEI_MA_CUO_WU"))
            return
        }
        // URL 形式的二维码：从 imei 参数中解析设备
        if (qrcode.startsWith("http://") || qrcode.startsWith("https://")) {
            val imeiStr = Uri.parse(qrcode).getQueryParameter("imei")
            if (!imeiStr.isNullOrBlank() && imeiStr.length >= 7) {
                // The first five characters form the name sign and the next two the sign value, so
                // "ABCDE12XYZ" splits into "ABCDE" and "12". The whole imei string is then used as
                // the serial to bind.
                val nameSign = imeiStr.substring(0, 5)
                val signValue = imeiStr.substring(5, 7)
                val deviceConfigVo = DeviceManager.instance
                    .getDeviceConfigByNameSign(nameSign, signValue)
                if (deviceConfigVo != null) {
                    DeviceHelper.instance.bindDeviceBySn(imeiStr, deviceConfigVo, mContext)
                } else {
                    ToastUtils.show(AppPreferences.instance.translate("device_not_support"))
                }
                return
            }
        }
        // Text that is not a JSON object, or that has no string qrCodeId, gives null through
        // runCatching and ends in the error toast. A string containing both keys takes this
        // branch, because it is checked first.
        if (!qrcode.isBlank() && qrcode.contains("qrCodeId")) {
            val json = runCatching { JsonParser.parseString(qrcode).asJsonObject }.getOrNull()
            val qrCodeId = runCatching { json?.get("qrCodeId")?.asString }.getOrNull()
            Logger.d("qrCode qrCodeId : $qrCodeId")
            if (!qrCodeId.isNullOrBlank()) {
                addUserDeviceByQrCode(qrCodeId)
            } else {
                ToastUtils.show(AppPreferences.instance.translate("ER_WEI_MA_CUO_WU"))
            }
        } else if (!qrcode.isBlank() && qrcode.length == 18) {
            val nameSign = qrcode.substring(0, 5)
            val signValue = qrcode.substring(5, 7)
            val deviceConfigVo =
                DeviceManager.instance.getDeviceConfigByNameSign(nameSign, signValue)
            if (deviceConfigVo != null) {
                DeviceHelper.instance.bindDeviceBySn(qrcode, deviceConfigVo, mContext)
            } else {
                ToastUtils.show(AppPreferences.instance.translate("device_not_support"))
            }
        } else if (!qrcode.isBlank() && qrcode.contains("qrcodeLoginPC")) {
            val json = runCatching { JsonParser.parseString(qrcode).asJsonObject }.getOrNull()
            val qrcodeLoginPC = json?.get("qrcodeLoginPC")?.asString
            val countryCode = json?.get("countryCode")?.asString
            Logger.d(" qrcodeLoginPC  countryCode: $countryCode")
            // A missing countryCode is treated as "CN" for the region check. Inside the region, a
            // blank login token ends without any message; outside it, a toast is shown.
            val mOwnCountryCode = countryCode ?: "CN"
            if (DomainManager.instance.isCountryInCurrentRegion(mOwnCountryCode)) {
                if (!qrcodeLoginPC.isNullOrBlank()) {
                    scanQRCode(qrcodeLoginPC)
                }
            } else {
                ToastUtils.show(AppPreferences.instance.translate("DI_QU_BU_YI_ZHI"))
            }
        } else {
            ToastUtils.show(AppPreferences.instance.translate("ER_WEI_MA_CUO_WU"))
        }
    }

    /**
     * Only a successful response opens the login confirmation screen, which gets the same token
     * under the "qrcodeLoginPC" extra; errors are left to NetDataObserverImpl.
     */
    private fun scanQRCode(qrcodeLoginPC: String) {
        ApiManager.getUserApi().scanQRCode(qrcodeLoginPC).subscribe(
            object : NetDataObserverImpl<Any?>() {
                override fun onResponse(data: Any?, code: Int) {
                    val intent = Intent(mContext, ScanQRCodeToLogInActivity::class.java)
                    intent.putExtra("qrcodeLoginPC", qrcodeLoginPC)
                    startActivity(intent)
                }
            }
        )
    }

    private fun showUserSelectDialog(userList: List<UserInfo>) {
        // Shows nothing if the fragment has no attached activity.
        val activity = attachActivity ?: return
        val currentUid = AppPreferences.instance.uid
        // Preselects the current user, or the first row if that user is not in the list. With uids
        // [5, 7, 9], a current uid of 7 gives index 1 and a current uid of 3 gives index 0.
        val selectedIndex = userList.indexOfFirst { it.uid == currentUid }.let { idx ->
            if (idx >= 0) idx else 0
        }
        UserListMenuDialog.Builder(activity)
            .setTitleText(AppPreferences.instance.translate("XUAN_ZE_YONG_HU"))
            .setCancelable(true)
            .setMenuData(userList)
            .setSelect(selectedIndex)
            .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
                override fun onItemSelected(dialog: BaseDialog?, position: Int, item: UserInfo) {
                    // The uid is saved before the event is posted, because the subscriber reloads
                    // everything with AppPreferences.instance.uid.
                    AppPreferences.instance.setUid(item.uid)
                    EventBus.getDefault().post(CommonMessageEvent("action_user_switched"))
                }

                override fun onAddClick(dialog: BaseDialog?) {
                    val act = attachActivity ?: return
                    MemberManagerActivity.start(act, true)
                }
            })
            .show()
    }

    private fun openWaterFlutterPage(route: String) {
        // The intent uses the engine cached under "hybrid_flutter_engine", which must already be
        // in FlutterEngineCache when the activity starts. setClass then redirects the intent to
        // BaseFlutterActivity and keeps the engine extras, and the route travels in the extra.
        val flutterIntent = FlutterActivity.withCachedEngine("hybrid_flutter_engine").build(mContext)
        flutterIntent.setClass(mContext, BaseFlutterActivity::class.java)
        flutterIntent.putExtra("com.dornenex.mvpbase.flutter.EXTRA_ROUTE", route)
        startActivity(flutterIntent)
    }

    /**
     * Shows the seven-day water values. An empty list clears the chart and makes it INVISIBLE, so
     * it keeps its layout space. A single value is drawn as a centered dot with no fill, and two
     * or more values are drawn as a smooth filled curve.
     */
    private fun bindWaterLineChart(data: ArrayList<Double>) {
        val chart = mWaterLineChart ?: return
        if (data.isEmpty()) {
            chart.clear()
            chart.visibility = View.INVISIBLE
            return
        }
        chart.visibility = View.VISIBLE

        val isSingle = data.size == 1
        val maxValue = data.maxOrNull()?.toFloat() ?: 0f
        // The top is at least 200 so small readings don't fill the chart height. For example, a
        // max of 150 gives baseline 200, top 230, and -9.2 for the value passed to setAxisMinimum. A max of
        // 400 gives top 460.
        val baseline = maxValue.coerceAtLeast(200f)
        val top = baseline * 1.15f

        chart.setDrawBorders(false)
        chart.setNoDataText("")
        chart.description?.setEnabled(false)
        chart.getLegend().setEnabled(false)
        chart.setScaleEnabled(false)
        chart.setTouchEnabled(false)
        chart.setHighlightPerTapEnabled(false)
        chart.setHighlightPerDragEnabled(false)
        chart.setExtraOffsets(0f, 0f, 0f, 0f)
        // Zero offsets make the plot fill the whole view, so the axis range alone decides the top
        // and bottom margins.
        chart.setViewPortOffsets(0f, 0f, 0f, 0f)

        val leftAxis = chart.getAxisLeft()
        leftAxis.setEnabled(true)
        // The small negative minimum keeps values of 0 just above the bottom edge instead of on
        // it; this is the -9.2 in the example above.
        leftAxis.setAxisMinimum(-top * 0.04f)
        leftAxis.setAxisMaximum(top)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawLimitLinesBehindData(false)
        leftAxis.setDrawLabels(false)
        leftAxis.removeAllLimitLines()

        val rightAxis = chart.getAxisRight()
        rightAxis.setEnabled(false)

        val xAxis = chart.getXAxis()
        xAxis.setEnabled(false)
        // One point gets a -0.5 to 0.5 range so it sits in the middle. Seven points get 0 to 6,
        // which puts the first and last values on the left and right edges.
        xAxis.setAxisMinimum(if (isSingle) -0.5f else 0f)
        xAxis.setAxisMaximum(if (isSingle) 0.5f else (data.size - 1).toFloat())
        xAxis.setAvoidFirstLastClipping(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawLabels(false)
        xAxis.setLabelCount(data.size, false)

        val entries = ArrayList<Entry>()
        // The list index becomes the x value, so the order of the presenter's list is the order
        // drawn from left to right.
        for ((index, value) in data.withIndex()) {
            entries.add(Entry(index.toFloat(), value.toFloat()))
        }

        val lineColor = Color.parseColor(ColorSchemeE.BRAND_100.color)
        val dataSet = LineDataSet(entries, "")
        dataSet.setColor(lineColor)
        dataSet.setCircleColor(lineColor)
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        dataSet.setHighlightEnabled(!isSingle)
        dataSet.setHighLightColor(Color.TRANSPARENT)
        dataSet.setDrawValues(false)
        // Dots are drawn only for a single value, which would otherwise draw no visible line.
        dataSet.setDrawCircles(isSingle)
        if (isSingle) {
            dataSet.setDrawFilled(false)
        }
        dataSet.setHighlightLineWidth(3f)
        dataSet.setValueTextSize(14f)
        dataSet.setLineWidth(1.5f)
        dataSet.setCircleRadius(3f)
        dataSet.disableDashedLine()

        if (!isSingle) {
            // The fill runs from fully transparent at the bottom up to the color
            // ColorSchemeE.BRAND_100.percent(40) returns at the line.
            val fillColor = Color.parseColor(ColorSchemeE.BRAND_100.percent(40))
            val gradientColor = intArrayOf(
                ColorUtils.setAlphaComponent(fillColor, 0),
                fillColor
            )
            dataSet.setFillDrawable(GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColor))
        }

        val dataSets = arrayListOf<ILineDataSet>(dataSet)
        chart.setData(LineData(dataSets))
        // Any highlight left from earlier data is cleared before invalidate redraws with the new
        // data set.
        chart.highlightValues(null)
        chart.invalidate()
    }

    /**
     * The input allows signed digits, but only values above zero are sent. "1800" is saved for
     * today's date, while "0", "-5", an empty field or a number beyond Int range shows the error
     * toast. The typed text is stored as it is, so "01800" stays the prefill even though 1800 was
     * sent.
     */
    fun showKcalTargetDialog() {
        InputDialog.Builder(attachActivity!!)
            .setTitle(AppPreferences.instance.translate("MU_BIAO_SHE_RU"))
            .setHint("")
            .setText(mKcalTargetValue ?: "")
            .setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED)
            .setGravity(Gravity.BOTTOM)
            .setListener(object : InputDialog.OnInputListener {
                override fun onConfirm(dialog: BaseDialog?, content: String) {
                    dialog?.dismiss()
                    val kcalValue = content.toIntOrNull()
                    if (kcalValue != null && kcalValue > 0) {
                        val vo = UserRecommendKcalVo(
                            kcalValue,
                            AppPreferences.instance.uid,
                            DateUtils.instance.formatDateDay(System.currentTimeMillis())
                        )
                        ApiQueryHelper.setUserRecommendKcal(vo) { success ->
                            if (success) {
                                // After a successful save, the food counts are reloaded for the
                                // current uid and today's date, and that response refreshes the
                                // list and can replace this value with the server's
                                // recommendCalorie.
                                mKcalTargetValue = content // 更新存储的数值
                                // 刷新数据
                                presenter.countByDateByUid(
                                    AppPreferences.instance.uid,
                                    DateUtils.instance.formatDateDay(System.currentTimeMillis())
                                )
                                ToastUtils.show(AppPreferences.instance.translate("CHENG_GONG"))
                            } else {
                                ToastUtils.show(AppPreferences.instance.translate("SHI_BAI"))
                            }
                        }
                    } else {
                        ToastUtils.show(AppPreferences.instance.translate("MU_BIAO_SHE_RU_XU_DA_YU_LING"))
                    }
                }
            })
            .show()
    }

    override fun getWaterTodaySuccess(vo: WaterTodayVo?) {
        // A missing result or missing field is shown as 0.
        mWaterCardIntakeValueTV?.text = (vo?.totalMl ?: 0).toString()
        mWaterCardTargetValueTV?.text = (vo?.targetMl ?: 0).toString()
    }

    override fun getWaterLastSevenSuccess(dataList: ArrayList<Double>) {
        bindWaterLineChart(dataList)
    }

    override fun getKcalData(target: Int, eat: Int, canEat: Int) {
        mFoodCardEatKcalTV?.text = eat.toString()
        mFoodCardTargetIntakeValueTV?.text = target.toString()
        // A negative remaining amount is shown as 0; for example, eating 2300 against a target of
        // 2000 gives -300, which is displayed as "0".
        mFoodCardCanEatValueTV?.text = canEat.let { if (it < 0) "0" else it.toString() }

        // The percentage is truncated toward zero: 500 of 2000 gives 25 and 333 of 1000 gives 33.
        // A target of 0 or less gives 0 instead of dividing.
        val progress = if (target > 0) {
            ((eat.toFloat() / target) * 100).toInt()
        } else {
            0
        }

        // Overeating is capped, so 2500 of 2000, which is 125, is drawn as 100.
        if (progress > 100) {
            mCircularProgressBar?.setProgressKcal(100)
        } else {
            mCircularProgressBar?.setProgressKcal(progress)
        }
    }

    /**
     * Runs the base language setup first, then sets each card label from the translation table;
     * the four meal bars get a leading "+".
     */
    override fun setLanguage() {
        super.setLanguage()
        mFoodCardTitleTV?.text = AppPreferences.instance.translate("YIN_SHI")
        mFoodCardCurrentIntakeTV?.text = AppPreferences.instance.translate("DANG_QIAN_SHE_RU")
        mFoodCardTargetIntakeTV?.text = AppPreferences.instance.translate("MU_BIAO_SHE_RU")
        mFoodCardCanEatTV?.text = AppPreferences.instance.translate("can_still_consume")

        // 更新餐次入口文字
        mZaoCanDTV?.setLeftText("+" + AppPreferences.instance.translate("breakfast"))
        mWuCanDTV?.setLeftText("+" + AppPreferences.instance.translate("lunch"))
        mWanCanDTV?.setLeftText("+" + AppPreferences.instance.translate("dinner"))
        mZiDingYiDTV?.setLeftText("+" + AppPreferences.instance.translate("snack"))
        mEnterCountryNameEditText?.setHint(AppPreferences.instance.translate("SOU_SHI_WU_RE_LIANG"))

        mWaterCardTitleTV?.text = AppPreferences.instance.translate("SHUI")
        mWaterCardCurrentIntakeTV?.text = AppPreferences.instance.translate("DANG_QIAN_SHE_RU")
        mWaterAllRecordsSB?.setLeftText(AppPreferences.instance.translate("QUAN_BU_JI_LU"))
    }

    override fun applyColorScheme() {
        val healthTitle: View? =
            findViewById<View>(R.id.mHealthFragmentTitleRFL)
        if (healthTitle != null) {
            // The title area loads the background stored under "homeBg2x" with a bundled gradient
            // as the fallback drawable.
            BackgroundImageLoader.instance
                .loadBackground(healthTitle, "homeBg2x", R.drawable.img_health_top_bg_gradient)
        }

        if (mHealthUserHeaderSIV != null) {
            // Each shape view gets its color on its drawable builder, and intoBackground then
            // writes the built drawable to the view.
            mHealthUserHeaderSIV!!.getShapeDrawableBuilder()
                .setSolidColor(
                    Color.parseColor(ColorSchemeE.BRAND_100.color)
                )
            mHealthUserHeaderSIV!!.getShapeDrawableBuilder().intoBackground()
        }

        if (mFoodDietShapeLinearLayout != null) {
            mFoodDietShapeLinearLayout!!.shapeDrawableBuilder
                .setSolidColor(
                    Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color)
                )
            mFoodDietShapeLinearLayout!!.shapeDrawableBuilder.intoBackground()
        }

        if (mFoodCardTitleTV != null) {
            mFoodCardTitleTV!!.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }
        if (mFoodCardCurrentIntakeTV != null) {
            mFoodCardCurrentIntakeTV!!.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.percent(40)
                )
            )
        }
        if (mFoodCardTargetIntakeTV != null) {
            mFoodCardTargetIntakeTV!!.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.percent(40)
                )
            )
        }
        if (mFoodCardCanEatTV != null) {
            mFoodCardCanEatTV!!.setTextColor(
                Color.parseColor(ColorSchemeE.TEXT_100.percent(40))
            )
        }
        if (mFoodCardEatKcalTV != null) {
            mFoodCardEatKcalTV!!.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        }
        if (mFoodCardTargetIntakeValueTV != null) {
            mFoodCardTargetIntakeValueTV!!.setTextColor(
                Color.parseColor(ColorSchemeE.TEXT_100.color)
            )
        }
        if (mFoodCardCanEatValueTV != null) {
            mFoodCardCanEatValueTV!!.setTextColor(
                Color.parseColor(ColorSchemeE.TEXT_100.color)
            )
        }
        if (mCircularProgressBar != null) {
            mCircularProgressBar!!.setBackgroundColor(
                Color.parseColor(
                    ColorSchemeE.BRAND_100.percent(10)
                )
            )
        }
        if (mCircularProgressBar != null) {
            mCircularProgressBar!!.setCircularProgressColor(
                Color.parseColor(ColorSchemeE.BRAND_100.color)
            )
        }

        if (mWaterShapeLinearLayout != null) {
            mWaterShapeLinearLayout!!.shapeDrawableBuilder
                .setSolidColor(
                    Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color)
                )
            mWaterShapeLinearLayout!!.shapeDrawableBuilder.intoBackground()
        }
        if (mWaterCardTitleTV != null) {
            mWaterCardTitleTV!!.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }
        if (mWaterCardCurrentIntakeTV != null) {
            mWaterCardCurrentIntakeTV!!.setTextColor(
                Color.parseColor(ColorSchemeE.TEXT_100.percent(40))
            )
        }
        if (mWaterCardIntakeValueTV != null) {
            mWaterCardIntakeValueTV!!.setTextColor(
                Color.parseColor(ColorSchemeE.BRAND_100.color)
            )
        }
        if (mWaterCardTargetValueTV != null) {
            mWaterCardTargetValueTV!!.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }
        // Rebinds every report item so the list is redrawn along with the recolored cards.
        mHealthFoodDataAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Takes no arguments and puts nothing in a bundle; all data is loaded after the view is
         * set up.
         */
        fun newInstance(): DietFragment {
            return DietFragment()
        }
    }
}
