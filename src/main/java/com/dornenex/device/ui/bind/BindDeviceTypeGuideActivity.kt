/*
 * Shows a device-type chooser that sends the user to a body-fat or food-scale bind flow, runs an
 * endless image carousel, and handles QR codes scanned from the title bar's right icon. The
 * carousel's adapter reports Int.MAX_VALUE items and starts at list size × 100, and a main-thread
 * handler advances one page every 2000 ms. Each page selection re-arms that timer, pause and
 * destroy cancel it, and resume starts it again. Scan results are sorted into device links
 * carrying an imei, JSON with qrCodeId, 18-character serials, and JSON with qrcodeLoginPC. A
 * qrCodeId bind calls the server, then DeviceListObserver saves the refreshed device list and
 * calls bindDeviceSuccess, which opens the nickname screen and finishes this one.
 */
package com.dornenex.device.ui.bind

import unnamed.getDeviceApi
import unnamed.ApiManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.hjq.bar.TitleBar
import com.king.camera.scan.CameraScan
import com.dornenex.device.ui.common.ScanBindingGuideActivity
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.api.DeviceByQrCodeVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.googlezxing.MultipleQRCodeScanningActivity
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.ScanQRCodeToLogInActivity
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.language.DomainManager
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import unnamed.AppPreferences
import unnamed.DeviceHelper
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.KeywordHighlighter
import unnamed.ColorSchemeParser
import unnamed.ToastUtils

class BindDeviceTypeGuideActivity : AppActivity() {

    /**
     * Each view is looked up once, on first access, and cached by lazy; the nullable types let
     * callers skip a missing view with ?.
     */
    private val mBodyFatDeviceSettingBar: SettingBar? by lazy {
        findViewById<SettingBar>(R.id.mBodyFatDeviceSettingBar)
    }

    private val mFoodDeviceSettingBar: SettingBar? by lazy {
        findViewById<SettingBar>(R.id.mFoodDeviceSettingBar)
    }
    private val mDeviceBannerVP2: ViewPager2? by lazy {
        findViewById<ViewPager2>(R.id.mDeviceBannerVP2)
    }

    private val mTipsLayout: ConstraintLayout? by lazy { findViewById(R.id.mTipsLayout) }
    private val mTipsButton: ShapeButton? by lazy { findViewById(R.id.mTipsButton) }

    /**
     * Four images, cycled by adapter position modulo the list size.
     */
    private val mBannerImageList = listOf(
        com.dornenex.mvpbase.R.drawable.icon_default_device_1,
        com.dornenex.mvpbase.R.drawable.icon_default_device_2,
        com.dornenex.mvpbase.R.drawable.icon_default_device_3,
        com.dornenex.mvpbase.R.drawable.icon_default_device_4
    )
    /**
     * Bound to the main looper so the runnable may touch the ViewPager2 directly.
     */
    private val mBannerHandler = Handler(Looper.getMainLooper())
    /**
     * Smooth-scrolls one page forward and re-posts itself after 2000 ms; it stops without
     * re-posting when the pager or adapter is absent or there is at most one item.
     */
    private val mBannerLoopRunnable = object : Runnable {
        override fun run() {
            val viewPager = mDeviceBannerVP2 ?: return
            val adapter = viewPager.adapter ?: return
            if (adapter.itemCount <= 1) {
                return
            }
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            mBannerHandler.postDelayed(this, 2000)
        }
    }
    /**
     * Read from the "jumType" extra; BindGuide (1) swaps the back icon and makes back open a
     * skip-confirmation dialog instead of leaving.
     */
    private var mJumType: Int = 0

    /**
     * Any selection, whether from a swipe or from the timer, resets the 2000 ms countdown, so a
     * manual swipe gets a full interval before the next auto-advance.
     */
    private val mBannerPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            restartBannerLoop()
        }
    }

    companion object {
        val isJumpFirst: Boolean = true

        /**
         * Passes type as the "jumType" extra; a non-Activity context has no task to launch into,
         * so FLAG_ACTIVITY_NEW_TASK is added for it.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, BindDeviceTypeGuideActivity::class.java)
            intent.putExtra("jumType", type)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)

        }

        /**
         * 0 is also the default read in initView, so a missing extra means BindNormal.
         */
        enum class JumType(val value: Int) {
            BindNormal(0),
            BindGuide(1)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_device_bind_type_layout

    override fun initView() {
        mJumType = intent.getIntExtra("jumType", 0)
        val appPref = AppPreferences
        // For language code "mn" (any case) every space in the title becomes a line break, so "A B
        // C" is shown on three lines.
        if (appPref.getLanguageCode().equals("mn",true)){
            setBigTitle(appPref.translate("selectDevice").replace(" ","\n"))
        }else{
            setBigTitle(appPref.translate("selectDevice"))
        }

        mBodyFatDeviceSettingBar?.setLeftText(appPref.translate("TI_ZHI_TI_ZHONG_CHENG"))
        mFoodDeviceSettingBar?.setLeftText(appPref.translate("CHU_FANG_YING_YANG_CHENG"))

        if (mJumType == JumType.BindGuide.value) {
            setLeftIcon(R.drawable.icon_left_back_close)
        }
        // Both setting bars route taps to onClick.
        setOnClickListener(mBodyFatDeviceSettingBar, mFoodDeviceSettingBar)
        // Tapping this icon reaches onRightClick, which starts the camera scan.
        setRightIcon(R.drawable.icon_bind_scan)

        initBannerViewPager()

        updateTipsView()
        // The static mJumType is set before launch; ActivityResultRefresher calls updateTipsView
        // on return, so the tips layout follows any guide status the scan guide changed.
        mTipsButton?.setOnClickListener {
            ScanBindingGuideActivity.mJumType = 1
            startActivityForResult(ScanBindingGuideActivity::class.java, ActivityResultRefresher(this))
        }
    }


    /**
     * Status 0 shows the tips, 1 hides them; any other value leaves visibility as it was. The
     * button text is re-translated on each call.
     */
    fun updateTipsView() {
        mTipsButton?.text = AppPreferences.translate("RU_HE_SAO_MA_BANG_DING")
        when (AppPreferences.getDeviceBindScanGuideStatus()) {
            0 -> {
                mTipsLayout?.visibility = View.VISIBLE
            }

            1 -> {
                mTipsLayout?.visibility = View.GONE
            }
        }
    }


    override fun applyColorScheme() {
        super.applyColorScheme()
        // Fills the button with the brand colour, strokes it with the percent(10) variant of that
        // colour, and sets the text to the inverted text colour.
        mTipsButton?.let { it ->

            it.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            it.getShapeDrawableBuilder().setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            it.getShapeDrawableBuilder().intoBackground()

            it.setTextColor(
                Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color)
            )
        }

    }

    override fun initData() {

    }

    /**
     * Each bar opens DeviceBindActivity with the matching scale type from BaseActivity's JumType.
     */
    override fun onClick(v: View) {
        when (v) {
            mBodyFatDeviceSettingBar -> {
                DeviceBindActivity.start(this, BaseActivity.Companion.JumType.DeviceBindBodyFatScale.value)
            }

            mFoodDeviceSettingBar -> {
                DeviceBindActivity.start(this, BaseActivity.Companion.JumType.DeviceBindFoodScale.value)
            }
        }
    }

    override fun onRightClick(titleBar: TitleBar?) {
        super.onRightClick(titleBar)

        // Only when every requested permission is granted is the scanner launched; a partial grant
        // does nothing. The scan result comes back through onActivityResult.
        applyForPermission(PermissionType.CAMERA, object : AppActivity.PermissionCallback {
            override fun onGranted(permissions: List<String?>, all: Boolean) {
                if (all) {
                    val intent = Intent(this@BindDeviceTypeGuideActivity, MultipleQRCodeScanningActivity::class.java)
                    startActivityForResult(intent, BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code)
                }
            }

        })
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        handleLeftClickEvent(titleBar)
    }


    /**
     * In guide mode a dialog asks whether to skip binding: tapping the coloured message stores
     * guide status 1 and goes back, confirm goes back without storing it, and cancel keeps the
     * default handling. Other modes use the base back behaviour.
     */
    private fun handleLeftClickEvent(titleBar: TitleBar?) {
        if (mJumType == JumType.BindGuide.value) {
            val ssb = ColorSchemeParser.colorText(AppPreferences.translate("BU_ZAI_TI_SHI"), Color.parseColor(ColorSchemeE.BRAND_100.color))
            MessageDialog.DialogBuilder(this@BindDeviceTypeGuideActivity)
                .setTitle(AppPreferences.translate("TIAO_GUO_BANG_DING_MA"))
                .setMessage(ssb)
                .setListener(object : MessageDialog.DialogCallback {
                    override fun onCancel(dialog: BaseDialog?) {
                        super.onCancel(dialog)
                    }

                    override fun onContentClick(dialog: BaseDialog?) {
                        AppPreferences.setDeviceBindGuideStatus(1)
                        onBackPressed()
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        onBackPressed()
                    }
                })
                .show()

        } else {
            super.onLeftClick(titleBar)
        }

    }

    private fun initBannerViewPager() {
        mDeviceBannerVP2?.apply {
            adapter = DeviceBannerAdapter(mBannerImageList)
            // With the side padding and clipping turned off, neighbouring pages peek in at both
            // edges; an offscreen limit of 3 keeps them laid out.
            offscreenPageLimit = 3
            clipToPadding = false
            clipChildren = false
            // Removes the overscroll glow from the pager's inner scrolling view.
            getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
            val pageMargin = resources.getDimensionPixelSize(com.dornenex.theme.R.dimen.dp_56)
            setPadding(pageMargin, 0, pageMargin, 0)

            val compositePageTransformer = CompositePageTransformer().apply {
                addTransformer(MarginPageTransformer(resources.getDimensionPixelSize(com.dornenex.theme.R.dimen.dp_8)))
                addTransformer { page, position ->
                    val absPosition = Math.abs(position)
                    // Centre page (position 0) is at scale 1 and alpha 1, a page one step away at
                    // 0.86 and 0.55, and a page half-way at 0.93 and 0.775.
                    page.scaleY = 0.86f + (1 - absPosition) * 0.14f
                    page.alpha = 0.55f + (1 - absPosition) * 0.45f
                }
            }
            setPageTransformer(compositePageTransformer)
            // Starts at 4 × 100 = 400, which is index 0 modulo 4, so the first image shows and 400
            // pages are left to scroll backwards.
            setCurrentItem(mBannerImageList.size * 100, false)
            // Unregistering first keeps the callback from being added twice if this setup runs
            // again.
            unregisterOnPageChangeCallback(mBannerPageChangeCallback)
            registerOnPageChangeCallback(mBannerPageChangeCallback)
        }
        restartBannerLoop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only a successful result for the scan request code is handled; the code string is taken
        // from the intent by CameraScan.parseScanResult.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code) {
                val qrCode = CameraScan.parseScanResult(data)
                Logger.d("qrCode result : $qrCode")
                onQRCodeResult(qrCode)
            }
        }
    }

    private fun onQRCodeResult(qrCode: String?) {
        Logger.d("qrCode result : $qrCode")

        // Checks run in order, and the first match wins: blank, web link with imei, qrCodeId, 18
        // characters, qrcodeLoginPC, then an error toast for anything else.
        if (qrCode.isNullOrBlank()) {
            ToastUtils.show(AppPreferences.translate("ER_WEI_MA_CUO_WU"))
            return
        }

        if (
            (qrCode.startsWith("http://") || qrCode.startsWith("https://"))
        ) {
            val imei: String? = Uri.parse(qrCode).getQueryParameter("imei")
            // The imei must have at least 7 characters: the first 5 are the device prefix and the
            // next 2 the sign, e.g. "ABCDE12…" gives "ABCDE" and "12". A link without a usable
            // imei falls through to the checks below.
            if (!imei.isNullOrBlank() && (imei.length >= 7)) { // imei query parameter of a device link
                val devicePrefix = imei.substring(0, 5)
                val deviceSign = imei.substring(5, 7)
                val matchedDc = DeviceManager.getDeviceConfigByNameSign(devicePrefix, deviceSign)
                if (matchedDc != null) {
                    DeviceHelper.bindDeviceBySn(imei, matchedDc, this)
                } else {
                    ToastUtils.show(AppPreferences.translate("device_not_support"))
                }
                return
            }
        }

        // Tested before the length check, so an 18-character string containing "qrCodeId" is still
        // parsed as JSON.
        if (qrCode.contains("qrCodeId")) {

            // Text that is not valid JSON or not an object yields null, and the error toast
            // follows.
            val jo: JsonObject? = try { JsonParser.parseString(qrCode).getAsJsonObject() } catch (e: Exception) { null }
            val qrCodeId: String? = jo?.get("qrCodeId")?.takeIf { it.isJsonPrimitive }?.getAsString()

            Logger.d("qrCode qrCodeId : $qrCodeId")
            if (qrCodeId.isNullOrBlank()) {
                ToastUtils.show(AppPreferences.translate("ER_WEI_MA_CUO_WU"))
            } else {
                addUserDeviceByQrCode(qrCodeId)
            }

        } else if (qrCode.length == 18) {  // 18-character device serial
            val devicePrefix = qrCode.substring(0, 5)
            val deviceSign = qrCode.substring(5, 7)
            val matchedDc = DeviceManager.getDeviceConfigByNameSign(devicePrefix, deviceSign)
            if (matchedDc != null) {
                DeviceHelper.bindDeviceBySn(qrCode, matchedDc, this)
            } else {
                ToastUtils.show(AppPreferences.translate("device_not_support"))
            }
        } else if (qrCode.contains("qrcodeLoginPC")) {
            val jo: JsonObject? = try { JsonParser.parseString(qrCode).getAsJsonObject() } catch (e: Exception) { null }
            val qrcodeLoginPC: String? = jo?.get("qrcodeLoginPC")?.getAsString()
            // A missing or JSON-null countryCode defaults to "CN" for the region check; outside
            // the current region only a toast is shown, and a blank login id in the right region
            // does nothing.
            val countryCode: String? = jo?.get("countryCode")?.takeIf { !it.isJsonNull }?.getAsString()
            Logger.d(" qrcodeLoginPC  : $qrcodeLoginPC  countryCode: $countryCode")

            if (DomainManager.isCountryInCurrentRegion(countryCode ?: "CN")) {
                if (!qrcodeLoginPC.isNullOrBlank()) {
                    scanQRCode(qrcodeLoginPC)
                }
            } else {
                ToastUtils.show(AppPreferences.translate("DI_QU_BU_YI_ZHI"))
            }

        } else {
            ToastUtils.show(AppPreferences.translate("ER_WEI_MA_CUO_WU"))
        }
    }


    /**
     * On a successful response opens ScanQRCodeToLogInActivity with the same login id; the
     * response body is not used.
     */
    private fun scanQRCode(qrcodeLoginPC: String) {
        ApiManager.getUserApi().scanQRCode(qrcodeLoginPC).subscribe(object : NetDataObserverImpl<Any?>() {
            override fun onResponse(result: Any?, code: Int) {
                val intent = Intent(this@BindDeviceTypeGuideActivity, ScanQRCodeToLogInActivity::class.java)
                intent.putExtra("qrcodeLoginPC", qrcodeLoginPC)
                startActivity(intent)

            }
        })
    }


    private fun addUserDeviceByQrCode(qrCodeId: String) {
        ApiManager.getUserApi().addUserDeviceByQrCode(
            DeviceByQrCodeVo(AppPreferences.getUid(), qrCodeId)
        ).subscribe(object : NetDataObserverImpl<Device?>() {
            // A non-null device marks the shared device list for refresh, then fetches the full
            // list, which DeviceListObserver saves before calling bindDeviceSuccess.
            override fun onResponse(device: Device?, code: Int) {
                if (device != null) {
                    BaseActivity.setNeedUpDateDeviceList(true)
                    getUserAllDeviceListFromServer(device)
                }
            }

            override fun onError(error: Throwable) {
                ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
            }

            override fun onResponseCode(result: ContentVo<*>?) {
                if (result == null) return

                // Code 1214 carries the owner's name in msg; it replaces "XXX" in the translated
                // text when present, and the failure dialog highlights it.
                if (result.code == 1214 && !result.msg.isNullOrBlank()) {

                    val masterName = result.msg
                    if (masterName.isNullOrBlank()) {
                        return
                    }
                    var contentTest = AppPreferences.translate("SHE_BEI_CHAO_XIAN")
                    contentTest = if (contentTest.contains("XXX")) contentTest.replace("XXX", masterName) else contentTest
                    handleDeviceUserNumberOut(masterName, contentTest)

                    return
                }

                // Any other non-200 code with a blank msg gets a generic failure dialog; a non-200
                // code with a msg gets no dialog here.
                if (result.code != 200 && result.msg.isNullOrBlank()) {
                    val tv = AppPreferences
                    MessageDialog.DialogBuilder(this@BindDeviceTypeGuideActivity)
                        .setTitle(tv.translate("BANG_DING_SHI_BAI"))
                        .setMessage(tv.translate("CHAO_GUO_WU_REN"))
                        .setConfirm(tv.translate("WO_ZHI_DAO_LE"))
                        .hideCancel()
                        .setAutoDismiss(false)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setListener(DialogDismissListener())
                        .show()
                }
            }

        });
    }

    /**
     * Highlights masterName in the text with the theme's main colour through KeywordHighlighter.
     * The dialog cannot be cancelled or auto-dismissed, so only confirm, which
     * BindFailDialogListener dismisses, closes it.
     */
    fun handleDeviceUserNumberOut(masterName: String, contentTest: String) {

        val target = listOf(masterName)
        val mainColor =
            AppConfigCommon.resolveThemeColor(BindDeviceTypeGuideActivity@ this, AppConfigCommon.ThemeColorSelector.MainColor)
        val builder = KeywordHighlighter.highlight(
            contentTest,
            target,
            mainColor
        )

        val tv = AppPreferences
        MessageDialog.DialogBuilder(this@BindDeviceTypeGuideActivity)
            .setTitle(tv.translate("BANG_DING_SHI_BAI"))
            .setMessage(builder)
            .setConfirm(tv.translate("WO_ZHI_DAO_LE"))
            .hideCancel()
            .setAutoDismiss(false)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setListener(BindFailDialogListener())
            .show()
    }

    /**
     * Always clears a pending post before scheduling one, so there is at most one queued from
     * here; since the adapter reports Int.MAX_VALUE for any non-empty list, only an empty list or
     * a missing adapter stops the loop.
     */
    private fun restartBannerLoop() {
        mBannerHandler.removeCallbacks(mBannerLoopRunnable)
        val itemCount = mDeviceBannerVP2?.adapter?.itemCount ?: 0
        if (itemCount > 1) {
            mBannerHandler.postDelayed(mBannerLoopRunnable, 2000)
        }
    }

    override fun onResume() {
        super.onResume()
        restartBannerLoop()
    }

    /**
     * Stops the carousel while the screen is hidden; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        mBannerHandler.removeCallbacks(mBannerLoopRunnable)
    }

    /**
     * Also drops the page callback so the pager no longer calls back into this activity.
     */
    override fun onDestroy() {
        mBannerHandler.removeCallbacks(mBannerLoopRunnable)
        mDeviceBannerVP2?.unregisterOnPageChangeCallback(mBannerPageChangeCallback)
        super.onDestroy()
    }


    class DeviceBannerAdapter(
        private val imageList: List<Int>
    ) : RecyclerView.Adapter<DeviceBannerAdapter.ViewHolder>() {

        /**
         * Int.MAX_VALUE gives a practically endless strip; an empty list returns 0 so the modulo
         * in onBindViewHolder never divides by zero.
         */
        override fun getItemCount(): Int {
            return if (imageList.isEmpty()) 0 else Int.MAX_VALUE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = android.view.View.inflate(parent.context, R.layout.item_bind_device_banner, null)
            // Inflated without a parent, so the layout params are set here; ViewPager2 requires
            // its pages to fill it.
            view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Maps the huge position onto the list, e.g. position 401 with 4 images shows index 1.
            holder.bind(imageList[position % imageList.size])
        }

        class ViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
            private val mBannerIV: ImageView? by lazy { itemView.findViewById<ImageView>(R.id.mBannerIV) }

            fun bind(imageRes: Int) {
                mBannerIV?.setImageResource(imageRes)
            }
        }
    }


    fun getUserAllDeviceListFromServer(device: Device?) {

        // When device sync is skipped, bindDeviceSuccess is never reached from this path.
        if (AppPreferences.shouldSkipDeviceSync()) {
            return
        }
        getDeviceApi()
            .getUserAllDeviceList(AppPreferences.getAccountId())
            .subscribe(DeviceListObserver(device, this))
    }

    /**
     * A null device does nothing. Otherwise the stored device is looked up by MAC, app config is
     * fetched with an empty callback, and the device is handed to the nickname screen through its
     * static setter before it starts and this screen finishes.
     */
    fun bindDeviceSuccess(device: Device?) {
        device?.let {
            // bind device success flush device list from db

            val savedDevice = DeviceRepository.getInstance().getDeviceByMac(it.getDeviceMac())

           DeviceHelper.fetchAppConfig { }
            DeviceChangeNickNameActivity.setDevice(savedDevice)
            DeviceChangeNickNameActivity.start(
                this@BindDeviceTypeGuideActivity,
                BaseActivity.Companion.JumType.DeviceChangeNickNameFromDeviceBind.value
            )
            finish()
        }
    }
}
