/*
 * Runs a smart-scale device detail screen: it looks up the device by MAC address, connects to it
 * over Bluetooth unless the device uses an LTE connection, and shows the user's latest weight,
 * body-fat summary and weight chart beside rows for measuring, baby and pet weighing, history
 * sync, data claiming, sharing and user management. As a DeviceDetailView, the activity asks
 * DeviceDetailPresenter for data and gets the answers back through its override callbacks, which
 * fill the views. State that has to outlive one instance lives in the StaticState companion. The
 * same static-field pattern hands the device to other activities before they start. initData reads
 * the device that initView stores, so initView must run first; onResume reloads data on every
 * return, and both back handling and onDestroy disconnect the scale and reset the shared flags.
 * The open methods with empty bodies are hooks for device-specific subclasses.
 */
package com.dornenex.device.ui.manager

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.LineChart
import com.hjq.bar.TitleBar
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.device.ui.baby.HoldBabyMeasureActivity
import com.dornenex.device.ui.chart.MyMarkerView
import com.dornenex.device.ui.common.DeviceClaimDataActivity
import com.dornenex.device.ui.common.DeviceShareActivity
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.device.ui.manager.detail.DeviceBorreDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceDataShareUserActivity
import com.dornenex.device.ui.manager.detail.DeviceForreDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceTorreDetailActivity
import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerActivity
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.shape.view.ShapeView
import com.dornenex.layout.widget.view.CircularProgressBar
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.basedevice.MediaPlayerScaleHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R

import kotlinx.coroutines.Job

import unnamed.AppPreferences
import unnamed.ActivityJumps
import unnamed.ActivityTracker
import unnamed.BodyFatClaimRepository
import unnamed.ClickThrottle
import unnamed.DeviceCommandSender
import unnamed.DeviceConfigRepository
import unnamed.DeviceDetailPresenter
import unnamed.DeviceDetailView
import unnamed.DeviceHelper
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.DeviceUtils
import org.greenrobot.eventbus.EventBus
import unnamed.H5UrlBuilder
import unnamed.AppLogger
import unnamed.StatusLayoutView
import unnamed.ToastUtils
import unnamed.UpgradeDialogs
import unnamed.UserInfoRepository

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设备详情基类 Activity。
 */
open class DeviceDetailBaseActivity
    : BaseActivityWithPresenter<DeviceDetailPresenter, DeviceDetailView>(),
      DeviceDetailView,
      BaseActivity.ActivityResultCallback,
      StatusLayoutView
{
    // Companion fields are shared by every instance and subclass and outlive the activity, so
    // exitBle and onDestroy reset them; otherwise the next detail screen would start with a stale
    // device or flags.
    companion object StaticState {
        /**
         * Milliseconds that initData waits before connecting; exitBle and onDestroy put it back to
         * 0, so the next screen connects at once unless something sets it again.
         */
        var delayTime: Long = 0L
        /**
         * Set in initView from the repository by MAC address; exitBle sets it to null, which also
         * makes onDestroy skip its own disconnect block.
         */
        var device: Device? = null
        var mCurrentDeviceIsConnect = false
        /**
         * When either flag is true, initData opens HoldBabyMeasureActivity right away; onDestroy
         * clears both.
         */
        var isBabyMeasure = false
        var isPetMeasure = false
        /**
         * Only reset in onDestroy within this class.
         */
        var isZhiLingFinish = false
    }

    // The trailing space separates the class name from the message in log lines such as "$TAG
    // startBaby".
    val TAG: String = DeviceDetailBaseActivity::class.java.simpleName + " "

    // ==================== 视图属性 ====================
    private val mEmptyLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mEmptyLL) }
    // Each view is looked up once on first access and then cached, a null result included, so
    // these must not be read before the layout from getLayoutId is in place. A missing id leaves
    // the view null and every ?. call on it does nothing.
    private val mStatusLayout: StatusLayout? by lazy { findViewById<StatusLayout>(R.id.mStatusLayout) }
    private val mWeightValueRL: RelativeLayout? by lazy { findViewById<RelativeLayout>(R.id.mWeightValueRL) }
    val mDeviceDetailBMIValueTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailBMIValueTV) }
    val mDeviceDetailFatValueTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailFatValueTV) }
    val mDeviceDetailFatTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailFatTV) }
    val mDeviceDetailShapeButton: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailShapeButton) }
    val mDeviceDetailNameTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailNameTV) }
    val mDeviceDetailConnectTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailConnectTV) }
    val mDeviceDetailWeightValueACTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailWeightValueACTV) }
    val mWeightUnitACTV: TextView? by lazy { findViewById<TextView>(R.id.mWeightUnitACTV) }
    val mDeviceDetailWeightTime: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailWeightTime) }
    val mUserSwitchLL: View? by lazy { findViewById<View>(R.id.mUserSwitchLL) }
    val mHealthUserNameACTV: TextView? by lazy { findViewById<TextView>(R.id.mHealthUserNameACTV) }
    val mUserInfoTV: TextView? by lazy { findViewById<TextView>(R.id.mUserInfoTV) }
    val mDeviceDetailWeightScope: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailWeightScope) }
    val mDeviceDetailWeightSummaryLL: View? by lazy { findViewById<View>(R.id.mDeviceDetailWeightSummaryLL) }
    val mDeviceDetailWeightChangeTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailWeightChangeTV) }
    val mDeviceDetailWeightChangeLL: View? by lazy { findViewById<View>(R.id.mDeviceDetailWeightChangeLL) }
    val mDeviceItemNameTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceItemNameTV) }
    val mDeviceDetailStartBabyMeasureTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailStartBabyMeasureTV) }
    val mDeviceDetailStartPetMeasureTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceDetailStartPetMeasureTV) }
    val mHealthUserHeaderSIV: ShapeImageView? by lazy { findViewById<ShapeImageView>(R.id.mHealthUserHeaderSIV) }
    // The open views can be overridden by subclasses to point at other widgets; the listener setup
    // in initView and applyColorScheme then use the overridden ones.
    open val mDeviceDetailSyncDataSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDeviceDetailSyncDataSettingBar) }
    open val mShareDeviceSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mShareDeviceSettingBar) }
    open val mDeviceDetailClaimDataSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDeviceDetailClaimDataSettingBar) }
    open val mGuideTitleOneTV: TextView? by lazy { findViewById<TextView>(R.id.mGuideTitleOneTV) }
    open val mDeviceGuideDetailStartMeasureTV: TextView? by lazy { findViewById<TextView>(R.id.mDeviceGuideDetailStartMeasureTV) }
    open val mHasNewDataSpv: ShapeView? by lazy { findViewById<ShapeView>(R.id.mHasNewDataSpv) }
    open val mDeviceDetailStartMeasureLL: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDeviceDetailStartMeasureLL) }
    open val mDeviceDetailStartBabyMeasureLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mDeviceDetailStartBabyMeasureLL) }
    val mDeviceDetailStartBabyMeasureIV: ImageView? by lazy { findViewById<ImageView>(R.id.mDeviceDetailStartBabyMeasureIV) }
    open val mDeviceDetailStartPetMeasureLL: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.mDeviceDetailStartPetMeasureLL) }
    val mDeviceDetailStartPetMeasureIV: ImageView? by lazy { findViewById<ImageView>(R.id.mDeviceDetailStartPetMeasureIV) }
    val mCircularProgressBar: CircularProgressBar? by lazy { findViewById<CircularProgressBar>(R.id.mCircularProgressBar) }
    val mNoBodyDataSTV: TextView? by lazy { findViewById<TextView>(R.id.mNoBodyDataSTV) }
    val mDevicePeripheralTypeTV: TextView? by lazy { findViewById<TextView>(R.id.mDevicePeripheralTypeTV) }
    val mDeviceMemberSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDeviceMemberSettingBar) }
    val mNoBodyDataTwoSTV: TextView? by lazy { findViewById<TextView>(R.id.mNoBodyDataTwoSTV) }
    val mDeviceUserSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDeviceUserSettingBar) }
    val mDorreDeviceUserSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDorreDeviceUserSettingBar) }
    val mDeviceDetailFingerprintLL: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDeviceDetailFingerprintLL) }
    val mDeviceFAQSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mDeviceFAQSettingBar) }
    val mLineChart: LineChart? by lazy { findViewById<LineChart>(R.id.mLineChart) }

    // Built lazily with this activity as context, so it exists only once applyColorScheme or other
    // code first touches it.
    val mMyMarkerView: MyMarkerView? by lazy {
        MyMarkerView(this, R.layout.device_custom_marker_view)
    }

    // ==================== 状态字段 ====================
    var currentBodyFat: BodyFat? = null
    // Starts as an empty list, never null.
    var mChartBodyFatList: List<BodyFat> = ArrayList()
    // Read by initView to pick the infant or pet layout and by initData, which hands it to
    // DeviceManager and uses its userType for the baby screen.
    var userInfo: UserInfo? = null
    var deviceUpgradeDialog: UpgradeDialogs.DeviceUpgradeDialog? = null
    var historyDialog: MessageDialog.DialogBuilder? = null
    // Sync and Dorre user management need both this and mCurrentDeviceIsConnect to be true; this
    // flag alone sets the connect text colour.
    var isConnect = false
    // True between onResume and onPause.
    var isPagerVisible = false
    // Mirrors whether the device type supports history, decided once in initView.
    var mIsHasSyncHistoryDataMode = false
    // 0 means the first baby weighing step; startStep2Baby moves it to 1. Both launch paths reset
    // it to 0.
    var babyStep = 0
    var babyStep1Weight = 0.0
    // Set by noDeviceUsePermission when the user has lost access to this device.
    var mNoDeviceHasPermission = false
    // Passed to the result screen for CF devices only; other devices always pass 1.
    var safeModuleSate = 0

    // Cancelled and cleared in onDestroy so a reconnect attempt cannot outlive the activity.
    var reconnectJob: Job? = null

    // 国际化文本字段
    val dianji = AppPreferences.translate("DIAN_JI")
    val baoying = AppPreferences.translate("BAO_YING_CE_LIANG")
    val shagncheng = AppPreferences.translate("SHANG_CHENG_CE_LIANG")
    val kaishi = AppPreferences.translate("KAI_SHI_JI_LU")
    var isSyncUserInfoEnd = true
    // Set to true on every resume and before each measurement or baby or pet weighing starts.
    var mAcceptData = true

    // ==================== 弹窗 Runnable ====================
    val mShowSyncDialogRunnable = Runnable {
        AppLogger.tag("弹窗").d("弹窗开始")
        showSynDialog(AppPreferences.translate("ZHENG_ZAI_HUO_QU"))
        postDelayed(mHideSyncDialogRunnable, 8000)
    }

    // The show runnable refers to this field even though it is declared later. That works because
    // the lambda body only runs after construction has finished.
    val mHideSyncDialogRunnable = Runnable { hideSynDialog("", 10) }

    // ==================== 私有方法 ====================

    /** 创建前景层着品牌色的测量图标。 */
    private fun createBrandMeasureIcon(@DrawableRes iconRes: Int, @DrawableRes fgRes: Int): android.graphics.drawable.Drawable {
        // mutate() gives each drawable its own state, so the colour filter does not tint other
        // places that share the same resource. The !! throws if a resource id does not resolve.
        val base = ContextCompat.getDrawable(this, iconRes)!!.mutate()
        val fg = ContextCompat.getDrawable(this, fgRes)!!.mutate()
        // SRC_IN keeps the foreground's shape and alpha but replaces its colour with the brand
        // colour.
        fg.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color), PorterDuff.Mode.SRC_IN)
        // The layers draw in array order, so the brand-tinted foreground sits on top of the
        // untinted base.
        return LayerDrawable(arrayOf(base, fg))
    }

    // Paired with openScreenKeepOn from initView; both exit paths clear the flag so the screen can
    // sleep again.
    private fun closeScreenKeepOn() { window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
    private fun openScreenKeepOn() { window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }

    // Tears down the scale connection before finish so nothing is left connected or scanning once
    // the screen closes.
    private fun handleBackPressed() { exitBle(); finish() }

    // Removes the status listener first, so the stop-scan and disconnect events below are not
    // delivered to this closing activity.
    private fun exitBle() {
        val dm = DeviceManager
        dm.setOnScaleConnectStatusListener(null)
        dm.stopScan()
        dm.disConnect()
        closeScreenKeepOn()
        // Clearing the shared device here makes the later onDestroy skip its duplicate stopScan
        // and disConnect, and lets the next detail screen start without a leftover device.
        device = null
        delayTime = 0
        mCurrentDeviceIsConnect = false
        // The three detail subclasses keep their own static flag; it is cleared here so a later
        // screen does not start measuring straight away.
        DeviceTorreDetailActivity.isDirectlyStartMeasure = false
        DeviceBorreDetailActivity.isDirectlyStartMeasure = false
        DeviceForreDetailActivity.isDirectlyStartMeasure = false
        Logger.i("DeviceDetailBaseActivity exitBle")
    }

    // ==================== 生命周期 ====================

    override fun getCreatePresenter(): () -> DeviceDetailPresenter = { DeviceDetailPresenter(this) }

    // Registers with EventBus first; the matching unregister is in onDestroy. The device has to be
    // loaded before the user info refresh and all the visibility checks below, since they read it.
    override fun initView() {
        EventBus.getDefault().register(this)
        openScreenKeepOn()
        mCurrentDeviceIsConnect = false

        // The MAC address must be present under DeviceDetailLauncher.ADDRESS_KEY; the !! below
        // throws if it is missing. An unknown MAC leaves device null, and the later ?. checks then
        // skip their work.
        val address = getString(DeviceDetailLauncher.ADDRESS_KEY)
        Logger.d("DeviceDetailBaseActivity address:$address")
        device = DeviceRepository.instance.getDeviceByMac(address!!)

        applyLocalizedTexts()
        setOnClickListener(
            mDeviceDetailShapeButton, mDeviceDetailClaimDataSettingBar, mDeviceDetailStartMeasureLL,
            mDeviceDetailStartBabyMeasureLL, mDeviceDetailStartPetMeasureLL,
            mDeviceDetailSyncDataSettingBar, mShareDeviceSettingBar, mWeightValueRL,
            mDeviceUserSettingBar, mDorreDeviceUserSettingBar, mDeviceMemberSettingBar,
            mDeviceDetailFingerprintLL, mDeviceFAQSettingBar, mUserSwitchLL
        )

        refreshUserInfo()

        // The connect status text only shows for devices that DeviceManager does not treat as
        // broadcast-only.
        if (DeviceManager.isNotBroadcast(device)) {
            mDeviceDetailConnectTV?.visibility = View.VISIBLE
        } else {
            mDeviceDetailConnectTV?.visibility = View.GONE
        }

        Logger.d("DeviceDetailBaseActivity device:$device")

        // 同步数据栏
        val hasHistory = DeviceConfigRepository.supportsHistory(device?.deviceFuncType)
        Logger.d("DeviceDetailBaseActivity history:$hasHistory")
        // The sync row and its mode flag are set together in both branches so they cannot
        // disagree.
        if (hasHistory) {
            mIsHasSyncHistoryDataMode = true
            mDeviceDetailSyncDataSettingBar?.visibility = View.VISIBLE
        } else {
            mDeviceDetailSyncDataSettingBar?.visibility = View.GONE
            mIsHasSyncHistoryDataMode = false
        }

        // 认领数据栏
        if (DeviceUtils.isLteConnect(device?.deviceConnectType) ||
            DeviceConfigRepository.supportsClaim(device?.deviceFuncType) ||
            hasHistory) {
            mDeviceDetailClaimDataSettingBar?.visibility = View.VISIBLE
            presenter.autoClaimData()
            presenter.checkAbnormalData()
        } else {
            mDeviceDetailClaimDataSettingBar?.visibility = View.VISIBLE
        }

        // 婴幼儿视图
        if (UserInfoRepository.instance.isInfantOrPet(userInfo)) {
            initBabyView()
        }

        // 设备外设类型
        device?.let {
            // The peripheral-type label only appears when the app uses remote configuration.
            if (AppConfigCommon.useRemoteConfig) {
                mDevicePeripheralTypeTV?.visibility = View.VISIBLE
                mDevicePeripheralTypeTV?.text = DeviceDetailLauncher.resolvePeripheralType(it).toString()
            }
            // A bit test: the device has the baby capability when the baby bit of deviceFuncType
            // is set, whatever its other bits are. Without it, the baby and pet rows are hidden.
            val hasBaby = (it.deviceFuncType and PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeBaby.type) ==
                    PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeBaby.type
            if (!hasBaby) {
                mDeviceDetailStartBabyMeasureLL?.visibility = View.GONE
                mDeviceDetailStartPetMeasureLL?.visibility = View.GONE
            }
        }

        // UI 开关
        setSettingBarsEnabled(false)

        // 图表
        setupChart()

        // 返回键处理
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { handleBackPressed() }
        })
    }

    // Hands the current user to DeviceManager before any connection starts, so the scale session
    // uses that user.
    override fun initData() {
        val dm = DeviceManager
        dm.setUserInfo(userInfo)

        // LTE devices skip Bluetooth entirely. With delayTime 1500, for example, the connect call
        // is posted 1.5 s later, and the device is read again inside the lambda, so a device
        // cleared by exitBle in the meantime is not connected.
        if (!DeviceUtils.isLteConnect(device?.deviceConnectType)) {
            if (delayTime > 0) {
                postDelayed({ device?.let { startConnectDevice(it) } }, delayTime)
            } else {
                device?.let { startConnectDevice(it) }
            }
            // The Bluetooth listener is registered at once, even when the connection itself is
            // delayed.
            registerBluetoothListener()
        }

        // Loading the last body data and checking permission both need a known device;
        // noDeviceUsePermission is the callback for a failed permission check.
        if (device != null) {
            presenter.loadLastBodyData()
            presenter.verifyDevicePermission(device!!.deviceId)
        }

        // 婴幼儿
        if (isBabyMeasure) {
            startBabyMeasureUI(userInfo?.userType)
        } else if (isPetMeasure) {
            startBabyMeasureUI(userInfo?.userType)
        }
    }

    // Returns early if the activity is finishing or destroyed, which guards a connect that was
    // posted with delayTime and arrives late. The connect listener is registered before the
    // connect call so no early status callback is missed.
    fun startConnectDevice(device: Device) {
        if (isDestroyed || isFinishing) return
        registerScaleConnectListener()
        val dm = DeviceManager
        val mac = device.deviceMac
        DeviceCommandSender.connectDevice(dm, mac, createScaleStateListener())
    }

    // ==================== 测量 ====================

    open fun startMeasure() {}
    open fun startSafeMeasure() {}

    override fun onRightClick(bar: TitleBar?) {}

    // ==================== 弹窗 ====================

    fun showSynHistoryDataDialogHas1sEvent() {
        AppLogger.tag("弹窗").d("准备弹窗")
        postDelayed(mShowSyncDialogRunnable, 2000)
    }

    // Removes both runnables, so neither a pending show nor a scheduled hide will run after this
    // call.
    fun cancelShowSyncDialogRunnable() {
        AppLogger.tag("弹窗").d("取消弹窗任务")
        removeCallbacks(mShowSyncDialogRunnable)
        removeCallbacks(mHideSyncDialogRunnable)
    }

    // ==================== 婴幼儿 ====================

    /**
     * 跳转到抱婴测量界面。
     *
     * @param userType 用户类型。
     */
    open fun startBaby(userType: Int = 2) {
        Logger.d("$TAG startBaby - userType = $userType")
        babyStep = 0
        babyStep1Weight = 0.0
        HoldBabyMeasureActivity.userType = userType
        startActivityForResult(Intent(context, HoldBabyMeasureActivity::class.java), this)
    }

    open fun exitBaby() {}

    // Records the first-step weight and moves to step 1; for example, weight1 = 12.4 leaves
    // babyStep = 1 and babyStep1Weight = 12.4.
    open fun startStep2Baby(weight1: Double) {
        babyStep1Weight = weight1
        babyStep = 1
    }

    // Switches the screen to baby mode. The normal measure row, title-bar right view, sync row,
    // share row, progress ring and weight range are hidden, and the claim row stays visible. The
    // baby and pet rows are shown only when the device has the baby bit.
    fun initBabyView() {
        mDeviceDetailStartMeasureLL?.visibility = View.GONE
        device?.let {
            if ((it.deviceFuncType and PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeBaby.type) ==
                    PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeBaby.type) {
                mDeviceDetailStartBabyMeasureLL?.visibility = View.VISIBLE
                mDeviceDetailStartPetMeasureLL?.visibility = View.VISIBLE
            }
        }
        getTitleBar()?.rightView?.visibility = View.GONE
        mDeviceDetailSyncDataSettingBar?.visibility = View.GONE
        mDeviceDetailClaimDataSettingBar?.visibility = View.VISIBLE
        mShareDeviceSettingBar?.visibility = View.GONE
        mCircularProgressBar?.visibility = View.GONE
        mDeviceDetailWeightScope?.visibility = View.GONE
    }

    // Used by initData when the static baby or pet flag is set; a null userType falls back to 2
    // before it is stored in HoldBabyMeasureActivity.
    open fun startBabyMeasureUI(userType: Int? = 2) {
        babyStep = 0
        babyStep1Weight = 0.0
        HoldBabyMeasureActivity.userType = userType ?: 2
        startActivityForResult(Intent(context, HoldBabyMeasureActivity::class.java), this)
    }

    // ==================== BLE 数据同步 ====================

    open fun getBleHistoryData() {}

    // ==================== Activity 跳转 ====================

    open fun jumperMemberManager() {}

    // ==================== 结果处理 ====================

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode == BaseActivity.Companion.ResultCode.HOME_BODY_DATA_UPDATE.code) {
            updateWeightData()
            presenter.loadLastBodyData()
        }
    }

    open fun onDataChange(weight: Double) {}

    // ==================== 生命周期回调 ====================

    override fun onDestroy() {
        super.onDestroy()
        isBabyMeasure = false
        isPetMeasure = false
        isZhiLingFinish = false
        EventBus.getDefault().unregister(this)
        removeCallbacks(mShowSyncDialogRunnable)
        removeCallbacks(mHideSyncDialogRunnable)
        val dm = DeviceManager
        dm.setOnScaleConnectStatusListener(null)
        reconnectJob?.cancel()
        reconnectJob = null
        if (device != null) {
            dm.stopScan()
            dm.disConnect()
            closeScreenKeepOn()
            delayTime = 0
            mCurrentDeviceIsConnect = false
            DeviceTorreDetailActivity.isDirectlyStartMeasure = false
            DeviceBorreDetailActivity.isDirectlyStartMeasure = false
            DeviceForreDetailActivity.isDirectlyStartMeasure = false
            Logger.i(" DeviceDetailBaseActivity  onDestroy isDirectlyStartMeasure : ${DeviceTorreDetailActivity.isDirectlyStartMeasure}")
        }
    }

    // Delivered on the main thread while the activity is registered (initView to onDestroy). Only
    // the two action strings are handled; any other action is ignored.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadDataEvent(commonMessageEvent: CommonMessageEvent) {
        when (commonMessageEvent.action) {
            "action_abnormal_data" -> presenter.checkAbnormalData()
            "action_auto_claim" -> presenter.autoClaimData()
        }
    }

    override fun onPause() {
        super.onPause()
        isPagerVisible = false
    }

    // Runs on every return to the screen, for example after the baby screen or the claim screen
    // closes. It refreshes the name, user and weight data, passes any pending claim list to the
    // presenter, then reloads the last body record and the connection status.
    override fun onResume() {
        super.onResume()
        isPagerVisible = true
        mAcceptData = true
        refreshDeviceName()
        refreshUserInfo()
        updateWeightData()
        val waitList = BodyFatClaimRepository.instance.pendingList
        // A null or empty pending list is skipped, so the presenter is only called when there is
        // something to update.
        if (waitList != null && !waitList.isEmpty()) {
            presenter.updateHistoryList(waitList)
        }
        presenter.loadLastBodyData()
        updateConnectStatus()
    }

    // ==================== 设备信息 ====================

    override fun noDeviceUsePermission(masterName: String, msg: String) {
        mNoDeviceHasPermission = true
        AppPreferences.setUserListMd5("", device?.deviceMac)
        if (masterName.isNotBlank()) {
            val stoppedSharingText = AppPreferences.translate("YI_TING_ZHI_GONG_XIANG")
            val contactText = AppPreferences.translate("QING_LIAN_XI")
            showRemoveDeviceDialog(masterName,
                "$stoppedSharingText,$contactText:$masterName")
        } else {
            showRemoveDeviceDialog("", msg)
        }
    }

    open fun switchUser(userInfo: UserInfo?) {}
    open fun updateDeviceInfo(device: Device?) { }

    open fun uploadDeviceInfo() { }

    // ==================== 点击事件 ====================

    override fun onClick(view: View) {
        if (!ClickThrottle.isAllowed()) return
        when (view.id) {
            R.id.mDeviceDetailShapeButton -> {
                ActivityJumps.openHistoryBodyData(this, device?.deviceMac, this)
            }
            // mAcceptData is set before the subclass starts measuring, so data arriving from the
            // scale is accepted; the start sound depends on the device function type.
            R.id.mDeviceDetailStartMeasureLL -> {
                mAcceptData = true
                startMeasure()
                MediaPlayerScaleHelper.playStartMeasure(device?.deviceFuncType)
            }
            R.id.mDeviceDetailSyncDataSettingBar -> {
                // Syncing history needs both connection flags; otherwise the user sees the
                // not-connected toast.
                if (mCurrentDeviceIsConnect && isConnect) {
                    Logger.i("DeviceDetailBaseActivity onClick getBleHistoryData")
                    getBleHistoryData()
                } else {
                    ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                }
            }
            // The claim screen reads the device from a static field, so it is assigned before the
            // launch; its result returns through onActivityResult.
            R.id.mDeviceDetailClaimDataSettingBar -> {
                DeviceClaimDataActivity.device = device
                startActivityForResult(
                    android.content.Intent(context, DeviceClaimDataActivity::class.java),
                    this
                )
            }
            R.id.mDeviceDetailStartBabyMeasureLL -> {
                // A deviceCalcuteType of 1 means baby weighing is refused with a toast. Otherwise
                // an infant user starts directly with type 2, and any other user gets a selection
                // menu filtered to type 2.
                if (device != null && device!!.deviceCalcuteType == 1) {
                    ToastUtils.show(AppPreferences.translate("DOES_NOT_SUPPORT_BABY_WEIGHING"))
                } else {
                    if (UserInfoRepository.instance.isInfant(userInfo)) {
                        mAcceptData = true
                        initBabyView()
                        startBaby(2)
                    } else {
                        showUserSelectMenuByType(2)
                    }
                }
            }
            // The pet row follows the baby rules but checks isPet and uses type 4.
            R.id.mDeviceDetailStartPetMeasureLL -> {
                if (device != null && device!!.deviceCalcuteType == 1) {
                    ToastUtils.show(AppPreferences.translate("DOES_NOT_SUPPORT_BABY_WEIGHING"))
                } else {
                    if (UserInfoRepository.instance.isPet(userInfo)) {
                        mAcceptData = true
                        initBabyView()
                        startBaby(4)
                    } else {
                        showUserSelectMenuByType(4)
                    }
                }
            }
            R.id.mShareDeviceSettingBar -> {
                device?.let { DeviceShareActivity.start(context, it) }
            }
            // Opens the result screen for currentBodyFat, the record set by
            // buildBodyFatDataSuccess.
            R.id.mWeightValueRL -> {
                DeviceHelper.startMeasureBodyFatResult(this, currentBodyFat)
            }
            R.id.mDeviceUserSettingBar -> {
                handleDeviceUser()
            }
            // Dorre user management is only reachable while both connection flags are true.
            R.id.mDorreDeviceUserSettingBar -> {
                if (mCurrentDeviceIsConnect && isConnect) {
                    DorreDeviceUserManagerActivity.mDevice = device
                    startActivity(DorreDeviceUserManagerActivity::class.java)
                } else {
                    ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                }
            }
            // The member and fingerprint rows both go to the same subclass hook.
            R.id.mDeviceMemberSettingBar -> { jumperMemberManager() }
            R.id.mDeviceDetailFingerprintLL -> { jumperMemberManager() }
            // The FAQ URL is built from the device's name and setting id; a null device passes
            // nulls to the builder.
            R.id.mDeviceFAQSettingBar -> {
                WebBrowserActivity.startWebBrowser(
                    mContext,
                    H5UrlBuilder.getCommonQuestionsDeviceUrl(device?.deviceName, device?.deviceSettingId)
                )
            }
            R.id.mUserSwitchLL -> { showUserSwitchDialog() }
        }
    }

    // Owners (isOwner == 1) open user management; anyone else, a null device included, opens the
    // share view. The device is passed through DeviceDataShareUserActivity's static field.
    open fun handleDeviceUser() {
        val byType = if (device?.isOwner == 1) BaseActivity.Companion.JumType.DeviceUserManager.value else BaseActivity.Companion.JumType.DeviceUserShare.value
        DeviceDataShareUserActivity.device = device
        DeviceDataShareUserActivity.start(this, byType)
    }

    open fun onDisconnect() {}
    open fun onMtuSuccess() {}
    /** The scale takes commands (ScaleConnectStatusListener.onWritable). */
    open fun onWritable() {}
    open fun onInvokeBrodcast(model: PPDeviceModel?) {}

    // Performs the same teardown as the dispatcher callback registered in initView.
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        Logger.i(" DeviceDetailBaseActivity onBackPressed isDirectlyStartMeasure : ${DeviceTorreDetailActivity.isDirectlyStartMeasure}")
        handleBackPressed()
    }

    // ==================== Presenter 回调 ====================

    /** 更新连接状态颜色：连接→品牌色，未连接→40% 透明度文字色。 */
    fun updateConnectStatusTextColor() {
        val color = if (isConnect) {
            Color.parseColor(ColorSchemeE.BRAND_100.color)
        } else {
            Color.parseColor(ColorSchemeE.TEXT_100.percent(40))
        }
        mDeviceDetailConnectTV?.setTextColor(color)
    }

    // super runs first so the base colours are applied before these overrides. The header
    // background needs intoBackground to apply the new solid colour. Each call builds new tinted
    // icons through createBrandMeasureIcon.
    override fun applyColorScheme() {
        super.applyColorScheme()
        // 健康用户头像使用品牌色
        mHealthUserHeaderSIV?.let {
            it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            it.shapeDrawableBuilder.intoBackground()
        }

        // -- TextView: TEXT_100（主文字色）--
        mDeviceDetailNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        updateConnectStatusTextColor()
        mDeviceDetailWeightValueACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mWeightUnitACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mDeviceDetailWeightTime?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mDeviceDetailWeightScope?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mDeviceDetailWeightChangeTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mDeviceDetailBMIValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mDeviceDetailFatValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mDeviceDetailFatTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mDeviceItemNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mDeviceDetailStartBabyMeasureTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(100)))
        mDeviceDetailStartPetMeasureTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(100)))
        mGuideTitleOneTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mDeviceGuideDetailStartMeasureTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mNoBodyDataSTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mNoBodyDataTwoSTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mDevicePeripheralTypeTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        mDeviceDetailShapeButton?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))

        // -- 图标：使用品牌色重新着色 --
        mDeviceDetailStartMeasureLL?.setLeftIcon(createBrandMeasureIcon(R.drawable.device_ic_scale_up, R.drawable.device_ic_scale_up_fg))
        mDeviceDetailSyncDataSettingBar?.setLeftIcon(createBrandMeasureIcon(R.drawable.icon_sync_device_data, R.drawable.icon_sync_device_data_fg))
        mDeviceDetailStartBabyMeasureIV?.setImageDrawable(createBrandMeasureIcon(R.drawable.icon_embracing_baby, R.drawable.icon_embracing_baby_fg))
        mDeviceDetailStartPetMeasureIV?.setImageDrawable(createBrandMeasureIcon(R.drawable.icon_embracing_pet, R.drawable.icon_embracing_pet_fg))

        // -- MarkerView --
        mMyMarkerView?.applyTextColors()
    }

    // The same list feeds both the weight-change text and the chart.
    override fun getWeightChartDataSuccess(list: List<BodyFat>) {
        updateWeightChange(list)
        updateBodyFatChart(list)
    }

    // Keeps the latest record so a tap on the weight area opens that exact record.
    override fun buildBodyFatDataSuccess(
        listData: List<BodyFatItemVo>, lastBodyFatByUid: BodyFat
    ) {
        currentBodyFat = lastBodyFatByUid
        updateMeasureSummary(listData, lastBodyFatByUid)
    }

    // The right text always shows the count followed by the unit text, for example "3 " plus the
    // translation when count is 3; the new-data dot only shows when the count is above 0.
    override fun getDeviceHistoryDataForServerSuccess(count: Int) {
        if (count > 0) {
            mDeviceDetailClaimDataSettingBar?.setRightText(count.toString() + " " + AppPreferences.translate("TIAO_SHU"))
            mHasNewDataSpv?.visibility = View.VISIBLE
        } else {
            mDeviceDetailClaimDataSettingBar?.setRightText(count.toString() + " " + AppPreferences.translate("TIAO_SHU"))
            mHasNewDataSpv?.visibility = View.GONE
        }
    }

    // Reloads the weight data, then builds the message as prefix, count and unit; a count of 5
    // gives prefix + "5" + unit. Any earlier dialog is dismissed first, so only one is kept.
    override fun claimDataSuccess(count: Int) {
        updateWeightData()
        val message = AppPreferences.translate("YOU_SHU_JU_TONG_BU") + count + AppPreferences.translate("TIAO_SHU")
        historyDialog?.let { it.dismiss()}
        historyDialog = MessageDialog.DialogBuilder(this).setMessage(message)
            .setCancelable(true)
            .hideCancel()
            .setConfirm(AppPreferences.translate("QUE_DING"))
        historyDialog?.show()
    }

    // A non-null record is saved and the data area shown; null puts "--" into the three value
    // fields and shows the empty layout. Each branch flips the same four views to opposite
    // visibilities.
    override fun getLastBodyFatSuccess(bodyFat: BodyFat?) {
        if (bodyFat != null) {
            presenter.saveLastBodyFat(bodyFat)
            mEmptyLL?.visibility = View.GONE
            mStatusLayout?.visibility = View.VISIBLE
            mDeviceDetailWeightTime?.visibility = View.VISIBLE
            mDeviceDetailWeightSummaryLL?.visibility = View.VISIBLE
        } else {
            mDeviceDetailBMIValueTV?.setText("--")
            mDeviceDetailFatValueTV?.setText("--")
            mDeviceDetailWeightValueACTV?.setText("--")
            mEmptyLL?.visibility = View.VISIBLE
            mStatusLayout?.visibility = View.GONE
            mDeviceDetailWeightTime?.visibility = View.GONE
            mDeviceDetailWeightSummaryLL?.visibility = View.GONE
        }
    }

    // Reloads the data and, when a device is known, announces the result before opening the result
    // screen. CF devices pass safeModuleSate; the others pass 1.
    override fun uploadBodyDataSuccess(bodyFat: BodyFat?) {
        updateWeightData()
        if (device != null) {
            presenter.loadLastBodyData()
            MediaPlayerScaleHelper.announceResult(bodyFat)
            val jumpToResult: () -> Unit = {
                if (DeviceUtils.isCfDevice(device?.deviceType)) {
                    DeviceHelper.startMeasureBodyFatResult(this, bodyFat, safeModuleSate)
                } else {
                    DeviceHelper.startMeasureBodyFatResult(this, bodyFat, 1)
                }
            }
            // If MeasureBodyFatActivity is in the foreground, the jump is stored in its
            // pendingJumpToResult for that screen to run; otherwise it runs immediately.
            val activity = ActivityTracker.instance.currentActivity
            if (activity is MeasureBodyFatActivity) {
                activity.pendingJumpToResult = jumpToResult
            } else {
                jumpToResult()
            }
        }
    }

    /**
     * 更新体重数据
     */
    fun updateWeightData() { presenter.loadWeightData() }

    // Every lazy view lookup above resolves against this layout unless a subclass returns another
    // one.
    override fun getLayoutId(): Int = R.layout.device_detail_base_layout

    // ==================== StatusLayout 委托 ====================

    override fun getStatusLayout(): StatusLayout? = mStatusLayout
}
