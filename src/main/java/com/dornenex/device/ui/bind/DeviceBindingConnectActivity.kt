/*
 * Drives the screen that links to a scale over Bluetooth and registers it, then opens a naming
 * screen on success or a status screen on failure. initData reads the companion deviceInfo and
 * works out the member limits from the device config. It then picks one protocol helper, testing
 * Torre first and then a fixed chain of protocol checks. Each helper reports through a
 * ScaleConnectStatusListener, whose connected and writable callbacks move the status view forward
 * and hand off to a protocol-specific read or bind step. A countdown started in initView fails the
 * bind when it runs out, unless isStopCountDownTime is set. Both exits detach the countdown
 * listener, drop the link through disConnect and finish the activity.
 */
package com.dornenex.device.ui.bind

import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.device.ui.manager.DeviceUseGuideActivity
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.CountdownView
import com.dornenex.mvpbase.api.DeviceUseGuideVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.widget.HalfImageView
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.DeviceBindPresenter
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.DeviceManager
import unnamed.MorreScaleManager
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.DeviceView
import unnamed.FoodScaleDeviceManager
import unnamed.readDeviceInfoAndBind
import unnamed.syncTimeLorre
import unnamed.ForreScaleHelper
import com.bumptech.glide.Glide
import unnamed.ImageUrlBuilder
import unnamed.KorreScaleManager
import unnamed.ScaleConnectStatusListener
import unnamed.readDeviceInfoMore
import unnamed.syncTimeMore

/**
 * Serves both as the view the presenter calls back (bind results, use-guide results) and as the
 * receiver of results from the Borre and Korre member pick screens.
 */
class DeviceBindingConnectActivity : BaseActivityWithPresenter<DeviceBindPresenter, DeviceView>(),
    DeviceView, BaseActivity.ActivityResultCallback {
    val TAG = DeviceBindingConnectActivity::class.java.simpleName
    /**
     * Set once in initData: the config's member limit for Torre in multi-user mode and for Borre
     * and Dorre devices, otherwise 10.
     */
    var maxMemberCount = 0

    /**
     * Each view is looked up on first access and the result is cached by lazy, so a read made
     * before the layout from getLayoutId is in place would keep null for good; the nullable types
     * make every use go through ?.
     */
    private val mWifiDistributionIV: ShapeImageView? by lazy { findViewById(R.id.mWifiDistributionIV) }
    val mCountDownTimeCV: CountdownView? by lazy { findViewById(R.id.mCountDownTimeCV) }
    val mWifiSettingTipsTV: TextView? by lazy { findViewById(R.id.mWifiSettingTipsTV) }
    private val mBindDeviceNameTV: TextView? by lazy { findViewById(R.id.mBindDeviceNameTV) }
    private val mDeviceMacTV: TextView? by lazy { findViewById(R.id.mDeviceMacTV) }
    private val mBindDeviceImageIV: ImageView? by lazy { findViewById(R.id.mBindDeviceImageIV) }
    private val mConnectDeviceProgress: ProgressBar? by lazy { findViewById(R.id.mConnectDeviceProgress) }
    private val mBindDeviceStatusTV: TextView? by lazy { findViewById(R.id.mBindDeviceStatusTV) }
    private val mBindDevicePhoneIV: ImageView? by lazy { findViewById(R.id.mBindDevicePhoneIV) }
    /**
     * Shows the Lottie status animations and also the static completion image; its tag holds the
     * raw resource id currently loaded (see updateDeviceBindStatusView).
     */
    internal val mBindDeviceStatusIV: LottieAnimationView? by lazy { findViewById(R.id.mBindDeviceStatusIV) }
    private val mBindDeviceImageHIV: HalfImageView? by lazy { findViewById(R.id.mBindDeviceImageHIV) }

    // Logic
    var torreUserManagerMethod = 0 // 0:单一用户 1:多用户
    /**
     * Read from the config's advancedConfig in initData, next to torreUserManagerMethod.
     */
    var torreMaxUserCount = 0
    /**
     * Nothing in this class sets it; the value it holds when a pick screen returns is passed to
     * startSyncUserInfoBorre or startSyncUserInfoKorre.
     */
    var isAllCleanBorreDevice = false
    /**
     * Local Device built from deviceInfo in initData and replaceable through updateDevice; it is
     * what the presenter binds and what the nickname screen receives.
     */
    var dbDevice: Device? = null

    /**
     * When true, the end of the countdown no longer opens the failure screen.
     */
    var isStopCountDownTime = false;

    override fun getLayoutId(): Int {
        return R.layout.device_binding_connect_layout
    }

    override fun getCreatePresenter(): () -> DeviceBindPresenter = { DeviceBindPresenter(this) }

    /**
     * Calls super first, then recolors the texts: the status line at 80 percent of TEXT_100, the
     * MAC and tips at 60, the name at full strength, and the countdown in BRAND_100.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        mBindDeviceStatusTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mBindDeviceNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mDeviceMacTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mWifiSettingTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mCountDownTimeCV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
    }

    /**
     * dbDevice and the limits are filled before any connect starts, since the delayed fallback
     * bind and onDeviceBindSuccess read dbDevice.
     */
    override fun initData() {
        dbDevice = deviceInfo?.let {
            DeviceUtils.toDevice(it)
        }
        mBindDeviceNameTV?.text = DeviceUtils.getDeviceDisplayName(dbDevice)
        mDeviceMacTV?.text = dbDevice?.deviceMac.toString()

        mBindDeviceImageHIV?.let {
            // With no logo the URL is built from an empty string; the placeholder drawable covers
            // the view while Glide loads.
            val imgUrl = ImageUrlBuilder.buildUrl(
                this, dbDevice?.deviceLogo ?: "",
                com.dornenex.theme.R.dimen.dp_160, com.dornenex.theme.R.dimen.dp_160
            )
            Glide.with(this).load(imgUrl).placeholder(com.dornenex.mvpbase.R.drawable.device_ic_normal_logo).into(it)
        }
        // Cleared first so the guide screen's static list does not keep a previous device's
        // entries while loadUseGuide is in flight; the presenter answers through
        // getUseGuideSuccess or getUseGuideFail.
        DeviceUseGuideActivity.setUseGuideContentList(ArrayList())
        dbDevice?.let {
            val vo = DeviceManager.getDeviceConfigById(it.deviceSettingId)
            vo?.let {
                presenter.loadUseGuide(it.code)
            }
        }
        // Looked up by deviceSettingId; a missing config passes a null advancedConfig to every
        // helper call.
        val configVo = DeviceConfigRepository.getDeviceConfig(deviceInfo?.deviceSettingId)
         torreUserManagerMethod = DeviceAdvanceHelper.getTorreUserManagerMethod(configVo?.advancedConfig)

        torreMaxUserCount = DeviceAdvanceHelper.getTorreMaxUserCount(configVo?.advancedConfig)

        // Example: a Torre device with torreUserManagerMethod 0 gets 10 whatever the config says,
        // and with 1 it gets getMaxMemberCount; V4 and unlisted protocols also get 10.
        maxMemberCount = if (isTorre()) {
            if (torreUserManagerMethod == 1) DeviceAdvanceHelper.getMaxMemberCount(configVo?.advancedConfig) else 10
        } else if (isBorre()) {
            DeviceAdvanceHelper.getMaxMemberCount(configVo?.advancedConfig)
        } else if (DeviceUtils.isDorreProtocol(deviceInfo?.deviceProtocolType?.type)) {
            DeviceAdvanceHelper.getMaxMemberCount(configVo?.advancedConfig)
        } else 10

        //开始同步之前 update UI
        if (isTorre()) {
            val device = deviceInfo
            // With no deviceInfo no connect starts, and only the countdown can end the screen.
            // Each protocol branch below uses the same three callbacks: onConnected moves to
            // status 2, onWritable closes the helper's session and starts the next step, and
            // onConnectFailed opens the failure screen.
            if (device != null) {
                updateDeviceBindStatusView(1)
                DeviceController.connectDevice(device, object : ScaleConnectStatusListener {
                    override fun onWritable() { // completed
                        DeviceController.stopDeviceSync()
                        this@DeviceBindingConnectActivity.observeBindState()
                    }

                    override fun onConnectFailed() { // bleError
                        bindDeviceFail(AppPreferences.translate("SHE_BEI_LIAN_JIE__FAIL")) // ble error
                    }

                    override fun onConnected(device: Device?) { // mac got
                        super.onConnected(device)
                        updateDeviceBindStatusView(2)
                    }
                })
            }
        } else {
            // The when takes the first test that matches, in this order: Borre, Forre, Korre,
            // Lorre, Morre, Dorre, V4, then the fallback.
            val device = deviceInfo
            when {
                DeviceUtils.isBorreProtocol(deviceInfo?.deviceProtocolType?.type ?: 0) -> {
                    if (device != null) {
                        updateDeviceBindStatusView(1)
                        // Borre goes through DeviceSdkFacade and continues with
                        // observeBindStateBorre once the session is finished.
                        DeviceSdkFacade.connectDevice(device, object : ScaleConnectStatusListener { // Borre
                            override fun onWritable() { // completed
                                DeviceSdkFacade.finishDeviceSession()
                                this@DeviceBindingConnectActivity.observeBindStateBorre()
                            }

                            override fun onConnectFailed() { // bleError
                                bindDeviceFail(AppPreferences.translate("SHE_BEI_LIAN_JIE__FAIL"))
                            }
                            override fun onConnected(device: Device?) { // mac got
                                super.onConnected(device)
                                updateDeviceBindStatusView(2)
                            }
                        })
                    }
                }

                DeviceUtils.isForreProtocol(deviceInfo?.deviceProtocolType?.type ?: 0) -> {
                    if (device != null) {
                        updateDeviceBindStatusView(1)
                        //连接蓝牙设备
                        ForreScaleHelper.connectDevice(device, object : ScaleConnectStatusListener { // Forre
                            override fun onWritable() { // completed
                                ForreScaleHelper.finishDeviceSession()
                                this@DeviceBindingConnectActivity.readDeviceInfoPp()
                            }
                            override fun onConnectFailed() { // bleError
                                bindDeviceFail(AppPreferences.translate("SHE_BEI_LIAN_JIE__FAIL"))
                            }
                            override fun onConnected(device: Device?) { // mac got
                                super.onConnected(device)
                                updateDeviceBindStatusView(2)
                            }
                        })
                    }
                }

                DeviceUtils.isKorreProtocol(deviceInfo?.deviceProtocolType?.type) -> {
                    if (device != null) {
                        updateDeviceBindStatusView(1)
                        //连接蓝牙设备
                        KorreScaleManager.connectDevice(device, null, object : ScaleConnectStatusListener { // Korre
                            override fun onWritable() { // completed
                                KorreScaleManager.cancelDeviceOperation()
                                this@DeviceBindingConnectActivity.checkBindState()
                            }

                            override fun onConnectFailed() { // bleError
                                bindDeviceFail(AppPreferences.translate("SHE_BEI_LIAN_JIE__FAIL"))
                            }

                            override fun onConnected(device: Device?) { // mac got
                                super.onConnected(device)
                                updateDeviceBindStatusView(2)
                            }
                        })
                    }
                }

                DeviceUtils.isLorreProtocol(deviceInfo?.deviceProtocolType?.type) -> {
                    if (device != null) {
                        updateDeviceBindStatusView(1)
                        //连接蓝牙设备
                        FoodScaleDeviceManager.initScale(device, null, object : ScaleConnectStatusListener { // Lorre
                            override fun onWritable() { // completed
                                FoodScaleDeviceManager.disconnectDevice()
                                this@DeviceBindingConnectActivity.readDeviceInfoAndBind()
                            }

                            override fun onConnectFailed() { // bleError
                                bindDeviceFail(AppPreferences.translate("SHE_BEI_LIAN_JIE__FAIL"))
                            }

                            override fun onConnected(device: Device?) { // mac got
                                super.onConnected(device)
                                updateDeviceBindStatusView(2)
                            }
                        })
                    }
                }

                DeviceUtils.isMorreProtocol(deviceInfo?.deviceProtocolType?.type) -> {
                    if (device != null) {
                        updateDeviceBindStatusView(1)
                        //连接蓝牙设备
                        MorreScaleManager.connectDevice(device, null, object : ScaleConnectStatusListener { // Morre
                            override fun onWritable() { // completed
                                MorreScaleManager.disconnect()
                                this@DeviceBindingConnectActivity.readDeviceInfoMore()
                            }

                            override fun onConnectFailed() { // bleError
                                bindDeviceFail(AppPreferences.translate("SHE_BEI_LIAN_JIE__FAIL"))
                            }

                            override fun onConnected(device: Device?) { // mac got
                                super.onConnected(device)
                                updateDeviceBindStatusView(2)
                            }
                        })
                    }
                }

                // Dorre and V4 hand the whole flow to their own start methods; this code sets no
                // status here for them.
                DeviceUtils.isDorreProtocol(deviceInfo?.deviceProtocolType?.type) -> startDeviceBinding()
                isV4() -> startDeviceBindingAlt()
                else -> {
                    // Any other protocol gets no Bluetooth link here: status 1 shows, then after
                    // 3000 ms the device goes straight to the presenter. The
                    // isFinishing/isDestroyed check keeps a bind from starting after the user has
                    // left. A null dbDevice skips the bind and leaves the countdown to fail.
                    updateDeviceBindStatusView(1)
                    postDelayed({
                        if (!isFinishing && !isDestroyed) {
                            val currentDevice = dbDevice
                            if (currentDevice != null) {
                                updateDeviceBindStatusView(2)
                                presenter.bindDevice(currentDevice)
                            }
                        }
                    }, 3000L)
                }
            }
        }
    }

    fun bindConnectDevice(){
    }

    /**
     * Countdown length depends on protocol, with Torre tested first: 120 for Torre, 40 for V4 and
     * 20 for the rest, in CountdownView's own units. Borre gets no countdown, so this screen never
     * times out for it.
     */
    override fun initView() {
        val protocolType = deviceInfo?.deviceProtocolType?.type ?: 0
        when {
            isTorre() -> {
                mCountDownTimeCV?.setTotalTime(120)
                mCountDownTimeCV?.start()
            }
            DeviceUtils.isBorreProtocol(protocolType) -> {} // 不需要倒計時
            isV4() -> {
                mCountDownTimeCV?.setTotalTime(40)
                mCountDownTimeCV?.start()
            }
            else -> {
                mCountDownTimeCV?.setTotalTime(20)
                mCountDownTimeCV?.start()
            }
        }
        showRotateAnimator(mWifiDistributionIV)
        mWifiSettingTipsTV?.text = AppPreferences.translate("SHOU_JI_KAO_JIN_SHE_BEI")

        // Each tick adds 1 to progressValue and shows it. On the final tick, unless
        // isStopCountDownTime is set, the bar is set to 100 and the bind fails with an empty
        // message, which is how a timeout differs from a link error.
        mCountDownTimeCV?.setOnCountdownViewListener(object : CountdownView.CountdownListener {
            override fun onCountdown(isEnd: Boolean) {
                if (isEnd && !isStopCountDownTime) {
                    mConnectDeviceProgress?.progress = 100
                    bindDeviceFail("") // time out
                }
                progressValue += 1
                mConnectDeviceProgress?.progress = progressValue
            }
        })

        // Both this dispatcher callback and the overridden onBackPressed below end in
        // handleBackPressed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })

        updateDeviceBindStatusView(0)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * Drops the link before finishing, so no helper keeps the scale connected after the screen
     * closes; leaving this way opens no status screen.
     */
    private fun handleBackPressed() {
        disConnect()
        finish()
    }

    /**
     * Status values follow the callers: 0 from initView, 1 before a connect starts, 2 once
     * onConnected fires or the fallback bind starts, 3 from onDeviceBindSuccess. Anything outside
     * 0..3 is ignored. The work runs on the main dispatcher through lifecycleScope, so Bluetooth
     * callbacks on other threads can call this, and it is dropped once the activity is destroyed.
     */
    fun updateDeviceBindStatusView(status: Int) {
        if (status < 0 || status >= 4) return

        lifecycleScope.launch(Dispatchers.Main) {
            val message = when (status) {
                0 -> AppPreferences.translate("SHE_BEI_BANG_DING")
                1 -> AppPreferences.translate("ZHENG_ZAI_LIAN_JIE")
                // Statuses 2 and 3 share one title.
                2 -> AppPreferences.translate("SHE_BEI_ZAI_CHUAN_SHU")
                3 -> AppPreferences.translate("SHE_BEI_ZAI_CHUAN_SHU")
                else -> ""
            }
            val rawResId = when (status) {
                0 -> com.dornenex.mvpbase.R.raw.icon_device_bind_status_default
                1 -> com.dornenex.mvpbase.R.raw.icon_device_bind_status_connect
                2 -> com.dornenex.mvpbase.R.raw.icon_device_bind_status_interactive
                else -> 0 // For status 3, completed, no animation by default
            }
            setBigTitle(message)

            mBindDeviceStatusIV?.let { lottieView ->
                when (status) {
                    0, 1, 2 -> { // Default, Connecting, Interacting - Play Lottie animation
                        if (rawResId != 0) {

                            // Example: status 1 followed by 1 again keeps the running animation
                            // instead of restarting it, while 1 followed by 2 cancels it and loads
                            // the new file.
                            if (lottieView.tag != rawResId) { // Avoid reloading if already set
                                lottieView.tag = rawResId
                                lottieView.cancelAnimation() // Reset animation
                                lottieView.setAnimation(rawResId)
                            }
                            lottieView.repeatCount = LottieDrawable.INFINITE
                            lottieView.playAnimation()
                        }
                    }
                    // Because the tag is cleared, a later status 0 to 2 loads its animation again
                    // over the static image.
                    3 -> { // Completed - Show final static image
                        lottieView.cancelAnimation() // Stop loop
                        lottieView.setImageResource(com.dornenex.mvpbase.R.drawable.icon_device_bind_status_complete_1) // Set final state drawable
                        lottieView.tag = null // Clear tag
                    }
                }
            }
        }
    }

    /**
     * Leaves the guide screen with an empty list.
     */
    override fun getUseGuideFail() {
        DeviceUseGuideActivity.setUseGuideContentList(ArrayList())
    }

    override fun getUseGuideSuccess(deviceUseGuideVoList: List<DeviceUseGuideVo>?) {
        DeviceUseGuideActivity.setUseGuideContentList(ArrayList())
        if (deviceUseGuideVoList != null) {
            val backgroundColor =
                CommonUtils
                    .toHexColor(ContextCompat.getColor(this@DeviceBindingConnectActivity, com.dornenex.theme.R.color.background_b_100))
            val textColor = CommonUtils
                .toHexColor(ContextCompat.getColor(this@DeviceBindingConnectActivity, com.dornenex.theme.R.color.text_100))
            // The placeholders are replaced as plain text, giving a style block that paints the
            // guide body in the current theme's background and text colors.
            val note = "<style>body {background: {0}; color: {1};}</style>".replace("{0}", backgroundColor)
                .replace("{1}", textColor)
            for (deviceUseGuideVo: DeviceUseGuideVo in deviceUseGuideVoList) {
                val answer = deviceUseGuideVo.answer
                if (answer != null) {
                    // Only the first <head> gets the style; answers without one stay as they are.
                    // Example: in <html><head><title>, indexOf gives 6, so the block goes in at
                    // 12, right after the six characters of <head>.
                    val index = answer.indexOf("<head>")
                    if (index != -1) {
                        val stringBuilder = StringBuilder(answer)
                        stringBuilder.insert(index + 6, note)
                        // The VO objects from the presenter are changed in place before the list
                        // is handed to the guide screen.
                        deviceUseGuideVo.answer = stringBuilder.toString()
                    }
                }
            }
            DeviceUseGuideActivity.setUseGuideContentList(deviceUseGuideVoList)
        }
    }

    /**
     * Replaces the device that later binds and the naming screen use.
     */
    fun updateDevice(dbDevice: Device?) {
        this.dbDevice = dbDevice
        Logger.d("updateDevice:dbDevice "+dbDevice?.toString())
    }

    /**
     * Drops the link and finishes the first open BindDeviceTypeGuideActivity, taking it off the
     * back stack. It then hands dbDevice to DeviceChangeNickNameActivity through its static setter
     * and starts that screen with the bind jump type.
     */
    fun onDeviceBindSuccess() {
        updateDeviceBindStatusView(3)
        Logger.d("DeviceBindingConnectActivity bindDeviceSuccess")
        disConnect()
        ActivityTracker.instance.finishFirstOfType(BindDeviceTypeGuideActivity::class.java)
        DeviceChangeNickNameActivity.setDevice(dbDevice)
        DeviceChangeNickNameActivity.start(this, BaseActivity.Companion.JumType.DeviceChangeNickNameFromDeviceBind.value)
        // Detaching the listener first means no later countdown tick can call bindDeviceFail once
        // success has been handled.
        mCountDownTimeCV?.setOnCountdownViewListener(null)
        mCountDownTimeCV?.stop()
        finish()
    }

    /**
     * Presenter callback after binding, with Torre tested first. Torre, Borre and Korre continue
     * with their member-list step, and Lorre and Morre with a time sync. Only the remaining
     * protocols finish here directly.
     */
    override fun bindDeviceSuccess() {
        // Torre
        if(isTorre()){
            addMemberList2()
        } else if(isBorre()){
            addMemberListBorre()
        } // Korre
        else if(isKorre()){
            addMemberList3()
        } // Lorre
        else if(DeviceUtils.isLorreProtocol(deviceInfo?.deviceProtocolType?.type)){
            syncTimeLorre()
        } // Morre
        else if(DeviceUtils.isMorreProtocol(deviceInfo?.deviceProtocolType?.type)){
            syncTimeMore()
        } else {
            onDeviceBindSuccess()
        }
    }

    /**
     * Returns early once the activity is finishing, so a timeout and a link failure arriving
     * together open only one status screen. The result reaches DeviceBindStatusActivity through
     * static fields set before startActivity.
     */
    override fun bindDeviceFail(msg: String) {
        if (isFinishing || isDestroyed) return
        mCountDownTimeCV?.setOnCountdownViewListener(null)
        mCountDownTimeCV?.stop()
        disConnect()
        DeviceBindStatusActivity.bindStatus = false
        DeviceBindStatusActivity.address = deviceInfo?.deviceMac ?: ""
        DeviceBindStatusActivity.bindFailStr = msg
        DeviceBindStatusActivity.jumpType = jumpType
        startActivity(DeviceBindStatusActivity::class.java)
        finish()
    }

    fun bindDeviceToServer() {
        // Does nothing while dbDevice is null.
        dbDevice?.let { presenter.bindDevice(it) }
    }

    override fun removeAllUserDeviceSuccess() {
        // Continues with handleGetDeviceAccount once the presenter reports that every user's link
        // was removed.
        handleGetDeviceAccount()
    }

    fun unBindAllUserDevice() {
        // Keyed by the device MAC; does nothing while dbDevice is null.
        dbDevice?.let { presenter.removeAllUserDevices(it.deviceMac) }
    }

    /**
     * Tick counter that the countdown listener feeds to the progress bar; nothing here resets it.
     */
    var progressValue = 0;
    var deleteNum = 0;

    /**
     * The Borre and Korre pick screens both return under the Borre request code, so the protocol
     * test decides which sync runs. The selected users come from each screen's static
     * getSyncUserList, and data is ignored.
     */
    override fun onActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_BORRE_DEVICE_BINDING.code) {
            if (DeviceUtils.isBorreProtocol(deviceInfo?.deviceProtocolType?.type)) {
                startSyncUserInfoBorre(isAllCleanBorreDevice, BorreDeviceBindingSelectPIndexActivity.getSyncUserList())
            } else if (DeviceUtils.isKorreProtocol(deviceInfo?.deviceProtocolType?.type)) {
                startSyncUserInfoKorre(isAllCleanBorreDevice, KorreDeviceBindingSelectPIndexActivity.getSyncUserList())
            }
        }
    }

    /**
     * The shared DeviceManager is stopped, and the protocol helper of this device drops its link
     * too, also while its connect is still pending.
     */
    fun disConnect() {
        // DeviceManager is stopped for every protocol. Then at most one helper, the first whose
        // test matches, is released; V4 and fallback devices get no helper call.
        DeviceManager.stopScan()
        DeviceManager.disConnect()
        when {
            isTorre() -> DeviceController.disconnect()
            isBorre() -> DeviceSdkFacade.disconnectDevice()
            isKorre() -> KorreScaleManager.closeDevice()
            DeviceUtils.isForreProtocol(deviceInfo?.deviceProtocolType?.type ?: 0) -> ForreScaleHelper.disconnect()
            DeviceUtils.isLorreProtocol(deviceInfo?.deviceProtocolType?.type) -> FoodScaleDeviceManager.releaseDevice()
            DeviceUtils.isMorreProtocol(deviceInfo?.deviceProtocolType?.type) -> MorreScaleManager.releaseDevice()
            DeviceUtils.isDorreProtocol(deviceInfo?.deviceProtocolType?.type) -> DeviceSyncManager.releaseDevice()
        }
    }

    /**
     * Each protocol check reads the static deviceInfo on every call and treats a missing type as
     * 0.
     */
    fun isV4(): Boolean {
        val protocolType = deviceInfo?.deviceProtocolType?.type ?: 0
        return DeviceUtils.isV4Protocol(protocolType)
    }

    fun isBorre(): Boolean {
        val protocolType = deviceInfo?.deviceProtocolType?.type ?: 0
        return DeviceUtils.isBorreProtocol(protocolType)
    }

    fun isKorre(): Boolean {
        val protocolType = deviceInfo?.deviceProtocolType?.type ?: 0
        return DeviceUtils.isKorreProtocol(protocolType)
    }

    /**
     * Compares the enum directly, so a null deviceInfo is simply not Torre.
     */
    fun isTorre(): Boolean { return deviceInfo?.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre }

    companion object {
        /**
         * Inputs held on the companion and shared by every instance, kept after this screen
         * closes. deviceInfo is read throughout, so it must be set before this activity starts;
         * jumpType is forwarded to the status screen on failure.
         */
        var deviceInfo : PPDeviceModel? = null
        var jumpType : Int = 0
    }
}
