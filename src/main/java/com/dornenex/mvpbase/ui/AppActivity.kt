/*
 * Base activity layer that finds and caches the title bar, app bar and collapsing toolbar, applies
 * the ImmersionBar status bar, plays page transitions, runs permission checks and requests through
 * XXPermissions, and drives two loading dialogs. Title-bar views are looked up from contentView on
 * first read, and initLayout then registers this class as their listener and applies immersion.
 * Permission requests run applyForPermission, then checkForPermission, then an optional hint
 * dialog, then applyForPermissionSelf and a per-type handler, and every path ends in
 * PermissionCallback.onGranted. The plain dialog (showDialog/hideDialog) and the sync dialog
 * (showSynDialog/hideSynDialog) share the dialogCount counter, so show and hide calls must be
 * balanced across both.
 */
package com.dornenex.mvpbase.ui

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.core.view.WindowCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.hjq.permissions.XXPermissions
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.toolsutils.log.LogUtils
import unnamed.AppPreferences
import unnamed.BluetoothController
import unnamed.DarkModeManager
import unnamed.DensityUtils
import unnamed.DialogFactory
import unnamed.PermissionRequestHandler
import unnamed.TitleBarOwner
import unnamed.ToastHost
import unnamed.ToastUtils

/**
 * Abstract base for screens. The toast and title-bar members below pass through to the ToastHost
 * and TitleBarOwner defaults by naming those interfaces with super<...>.
 */
abstract class AppActivity : BaseActivity(), ToastHost, TitleBarOwner {

    /**
     * Cached status bar setup. statusBarConfig creates it on first use, and onConfigurationChanged
     * replaces it.
     */
    private var immersionBar: ImmersionBar? = null

    /**
     * Built once on the first showSynDialog and reused after that.
     */
    private var mSynDialog: BaseDialog? = null
    /**
     * Raised on each sync show and on each scheduled dismissal. A delayed dismiss runs only if the
     * value is unchanged, so any later show cancels it.
     */
    private var synDismissToken = 0
    /**
     * True from the moment hideSynDialog schedules a dismissal until that dismissal runs. It lets
     * showSynDialog restart a dialog that is still on screen.
     */
    private var synDismissPending = false

    /**
     * Holds the most recent permission hint. It is cancelled before a new one is built, so hints
     * do not stack.
     */
    var persissionDialog: MessageDialog.DialogBuilder? = null

    private var dialog: BaseDialog? = null
    /**
     * Nesting counter shared by the plain and sync dialogs. The dialog closes only when the count
     * returns to 0. Example: two showDialog calls give 2, one hideDialog gives 1 and the dialog
     * stays open, a second gives 0 and it is dismissed.
     */
    private var dialogCount = 0

    /**
     * Set by showRotateAnimator and cleared by cloneRotateAnimator.
     */
    var mRotateAnimator: ObjectAnimator? = null

    /**
     * Inflated on first use with no parent and used as the custom content of the sync dialog. The
     * two views below look inside it, so reading either one also inflates it.
     */
    val bottomDialogView: View by lazy {
        LayoutInflater.from(this)  // this 是 Activity
            .inflate(R.layout.bottom_load_dialog, null, false)
    }
    val mLoadImageView: ImageView by lazy { bottomDialogView.findViewById(R.id.mLoadImageView) }
    val mLoadTipsTV: TextView by lazy { bottomDialogView.findViewById(R.id.mLoadTipsTV) }

    companion object {
        const val JumTypeKey = "jumType"
        /**
         * Wraps an integer request code. Its only entry carries 1001.
         */
        enum class RequestCode(val requestCode: Int) {
            FoodScaleDetailActivityToFoodScaleMeasureH5ActivityRequestCode(1001),
        }

        /**
         * 代表这个scene是从快捷方式来的
         * value: Boolean
         */
        enum class ShortcutIntentKey(val key: String){
            /**
             * 快捷方式的名字
             * value: String
             */
            ShortcutName("ShortcutName"),

            /**
             * 快捷方式的Id
             * value: Int
             */
            ShortcutId("ShortcutId"),

            /**
             * 是不是快捷方式来的scene
             * value: Boolean
             */
            IsShortcut("IsShortcut"),

            /**
             * 快捷方式的名字MAC地址
             * value: String
             */
            Address("address"),
        }
    }

    /**
     * A single callback covers both outcomes: all is false when the grant is partial or refused.
     * For Bluetooth it is also false when the radio or location services are off.
     */
    interface PermissionCallback {
        fun onGranted(permissions: List<String?>, all: Boolean)
    }

    var appBarLayout: AppBarLayout? = null
        get() {
            // If no AppBarLayout is found, field stays null and the lookup is retried on the next
            // read.
            if (field == null) {
                field = obtainAppBarLayout(contentView)
            }
            return field

        }
        private set

    var collapsingToolbarLayout: CollapsingToolbarLayout? = null
        get() {
            // Same lookup-and-cache pattern as appBarLayout, including the retry when nothing is
            // found.
            if (field == null) {
                field = obtainCollapsingToolbarLayout(contentView)
            }
            return field
        }
        private set

    /**
     * 标题栏对象
     */
    private var titleBar: TitleBar? = null

    /**
     * Looks up the title bar in contentView on first call and caches it. A null result is looked
     * up again next time.
     */
    override fun getTitleBar(): TitleBar? {
        if (titleBar == null) {
            titleBar = obtainTitleBar(contentView)
        }
        return titleBar
    }

    /**
     * 当前的页面所需要的权限
     */
    var permissions = mutableListOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Used in place of permissions on API 31 and above.
     */
    @RequiresApi(31)
    var permissions31 =
        mutableListOf<String>(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)

    /**
     * Like permissions31 with fine location added. It is chosen on API 31 and above when
     * isHuaweiOrHonor() is true.
     */
    @RequiresApi(31)
    var permissions31HuaWei =
        mutableListOf<String>(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
        )

    /**
     * Subclasses return false to skip the ImmersionBar setup in initLayout.
     */
    open fun isStatusBarEnabled(): Boolean {
        return true
    }

    /**
     * Re-applies colours whenever night mode changes.
     */
    override fun onNightModeChanged(mode: Int) {
        super.onNightModeChanged(mode)
        applyColorScheme()
    }

    /**
     * Runs on every return to the foreground, so subclasses pick up language or theme changes made
     * while the page was hidden.
     */
    override fun onResume() {
        super.onResume()
        setLanguage()
        applyColorScheme()
    }

    /**
     * Empty hook for subclasses.
     */
    open fun setLanguage() {}

    /**
     * Empty hook for subclasses. It is called from onResume and onNightModeChanged.
     */
    open fun applyColorScheme() {}

    /**
     * After a configuration change, rebuilds the status bar and repaints the content background
     * from the current theme.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 1. 强制应用配置变更
        try {
            // Any exception from applyDayNight is ignored.
            delegate.applyDayNight()
        } catch (e: Exception) {
        }

        // 2. 更新 ImmersionBar
        immersionBar = createStatusBarConfig()
        // A new ImmersionBar is created so isStatusBarDarkFont is evaluated again for the new
        // mode. Storing it in the same field means statusBarConfig returns this new instance.
        immersionBar?.init()

        try {
            // Index 0 reads back the single attribute requested. If the theme does not resolve it,
            // the fallback is ColorSchemeE.BACKGROUND_A_100.
            val typedArray = obtainStyledAttributes(intArrayOf(android.R.attr.colorBackground))
            // 2. 从主题中解析出背景色
            val backgroundColor = typedArray.getColor(
                0, Color.parseColor(ColorSchemeE.BACKGROUND_A_100.getColor())
            )
            // Recycled as soon as the colour has been read, before any further work.
            typedArray.recycle()
            // 3. 更新 ContentView 的背景
            val contentView = findViewById<View>(android.R.id.content)
            // android.R.id.content is the root the layout is placed into, so the whole page gets
            // the theme background.
            contentView?.setBackgroundColor(backgroundColor)
        } catch (e: Exception) {
            // A failure here only leaves the previous background in place.
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only when the activity is recreated from saved state on a system that enforces
        // edge-to-edge. The flag is set before super.onCreate runs.
        if (savedInstanceState != null && isEdgeToEdgeEnforcedSystem()) {
            try {
                WindowCompat.setDecorFitsSystemWindows(
                    window,
                    false
                )
            } catch (e: Exception) {
            }
        }
        super.onCreate(savedInstanceState)
    }

    private fun isEdgeToEdgeEnforcedSystem(): Boolean {
        // Both the device and the app target must be at API 35 or above. Example: a device on API
        // 35 with target 34 returns false.
        return Build.VERSION.SDK_INT >= 35 && applicationInfo.targetSdkVersion >= 35
    }

    /**
     * 初始化沉浸式状态栏
     */
    open fun createStatusBarConfig(): ImmersionBar {
        // Builds the configuration without applying it; callers must call init(). The font colour
        // follows isStatusBarDarkFont.
        return ImmersionBar.with(this)
            .statusBarDarkFont(isStatusBarDarkFont())
            .navigationBarColor(com.dornenex.theme.R.color.background_a_100)
            .autoDarkModeEnable(true, 0.2f)
            .keyboardEnable(true)
            .fullScreen(false)
    }

    public override fun finish() {
        super.finish()
        // Set after super.finish so the closing transition uses the left animations.
        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        // Every launch that reaches this override plays the right-side enter and exit animations.
        overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity)
    }

    override fun setLeftIcon(drawableRes: Int) {
        super<TitleBarOwner>.setLeftIcon(drawableRes)
    }

    override fun getRightIcon(): Drawable? = super<TitleBarOwner>.getRightIcon()

    override fun setRightTitle(textRes: Int) {
        super<TitleBarOwner>.setRightTitle(textRes)
    }

    /**
     * 设置大标题的内容
     */
    fun setBigTitle(sequence: CharSequence?) {
        // Does nothing when the layout has no CollapsingToolbarLayout.
        collapsingToolbarLayout?.title = sequence
    }

    override fun getRightTitle(): CharSequence? = super<TitleBarOwner>.getRightTitle()

    override fun getLeftIcon(): Drawable? = super<TitleBarOwner>.getLeftIcon()

    override fun setLeftTitle(textRes: Int) {
        super<TitleBarOwner>.setLeftTitle(textRes)
    }

    override fun getLeftTitle(): CharSequence? = super<TitleBarOwner>.getLeftTitle()

    override fun setRightIcon(drawableRes: Int) {
        super<TitleBarOwner>.setRightIcon(drawableRes)
    }

    /**
     * Runs after super.initLayout and sets up the title bar and the status bar.
     */
    override fun initLayout() {
        super.initLayout()
        val titleBar = getTitleBar()
        // Routes title-bar clicks to onLeftClick, onTitleClick and onRightClick below.
        titleBar?.setOnTitleBarListener(this)

        // 全局保持标题栏右侧内容边距
        titleBar?.setChildHorizontalPadding(
            DensityUtils.dp2px(context, 16), 0, DensityUtils.dp2px(context, 20)
        )

        titleBar?.setTitleStyle(1)


        // Reading the getters here triggers their one-time lookups.
        val appBarLayout = appBarLayout
        val collapsingToolbarLayout = collapsingToolbarLayout
        if (isStatusBarEnabled()) {
            // 初始化沉浸式状态栏
            statusBarConfig.init()


            // 设置标题栏沉浸
            if (appBarLayout != null) {
                // The immersion padding goes on the AppBarLayout when there is one, and only
                // otherwise on the plain title bar.
                ImmersionBar.setTitleBar(this, appBarLayout)
            } else if (titleBar != null) {
                ImmersionBar.setTitleBar(this, titleBar)
            }
        }

    }

    /**
     * If the permission is already held, it goes straight to the request handler, which still
     * reports through the callback. If not, and showHint is true, the request starts only from the
     * hint dialog's confirm button.
     */
    fun applyForPermission(
        permissionType: PermissionType,
        appPermissionCallback: PermissionCallback,
        showHint: Boolean = true
    ) {
        val isCheckPermission = checkForPermission(permissionType)
        if (!isCheckPermission) {
            if (showHint)
                showPermissionHint(permissionType, appPermissionCallback)
            else
                applyForPermissionSelf(permissionType, appPermissionCallback)
        } else {
            applyForPermissionSelf(permissionType, appPermissionCallback)
        }
    }


    /**
     * 申请权限，这里不做判断了,调用者，自己判断。
     */
    private fun applyForPermissionSelf(type: PermissionType, appPermissionCallback: PermissionCallback) {
        val sdkInt = Build.VERSION.SDK_INT
        // Shows the SDK version as a debug toast.
        ToastUtils.showDebug("版本:$sdkInt")
        when (type) {
            PermissionType.CAMERA -> handleCAMERAPermission(appPermissionCallback)
            PermissionType.BLUETOOTH_SCAN -> handleBLUETOOTHSCANPermission(appPermissionCallback)
            PermissionType.FINE_LOCATION -> handleFINELOCATIONPermission(appPermissionCallback)
            // CAMERA and CAMERA_FOOD share one request path; they differ only in their hint text.
            PermissionType.CAMERA_FOOD -> handleCAMERAPermission(appPermissionCallback)
        }


    }

    /**
     * Makes no request. It checks the version-dependent list and reports through the callback.
     * Example: API 33 with isHuaweiOrHonor() false checks permissions31 and, when not all are
     * held, reports (permissions31, false).
     */
    private fun handleBLUETOOTHSCANPermission(appPermissionCallback: PermissionCallback) {
        // This local shadows the field of the same name and only selects which list to check.
        var permissions: List<String> = permissions
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 31) {
            permissions = permissions31
        }

        if (CommonUtils.instance.isHuaweiOrHonor() && sdkInt >= 31) {
            permissions = permissions31HuaWei
        }
        if (XXPermissions.isGranted(context, permissions)) {
            isLocationOrBle(appPermissionCallback, permissions)
        } else {
            appPermissionCallback.onGranted(permissions, false)
        }
    }

    /**
     * Turns held Bluetooth permissions into a usable-or-not flag. On API 31 and above with
     * isHuaweiOrHonor() false, only the Bluetooth state counts. Otherwise location services must
     * also be on. Example: API 30 with location off reports false even when Bluetooth is on.
     */
    fun isLocationOrBle(
        appPermissionCallback: PermissionCallback,
        permissions: List<String>
    ) {
        if (Build.VERSION.SDK_INT >= 31 && !CommonUtils.instance.isHuaweiOrHonor()) {
            appPermissionCallback.onGranted(permissions, BluetoothController.isBluetoothEnabled())
        } else {
            if (BluetoothController.isLocationEnabled(this)) {
                appPermissionCallback.onGranted(permissions, BluetoothController.isBluetoothEnabled())
            } else {
                appPermissionCallback.onGranted(permissions, false)
            }
        }
    }

    /**
     * Requests CAMERA, and on API 28 and below also WRITE_EXTERNAL_STORAGE. Example: API 28
     * requests both, API 29 requests only CAMERA.
     */
    private fun handleCAMERAPermission(appPermissionCallback: PermissionCallback) {
        val permissions: MutableList<String> = ArrayList()
        if (Build.VERSION.SDK_INT <= 28) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        XXPermissions.with(context)
            .permission(permissions)
            .permission(Manifest.permission.CAMERA)
            .request(object : PermissionRequestHandler() {
                // Passes the granted list and the all flag from XXPermissions straight to the
                // caller.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    appPermissionCallback.onGranted(permissions, all)
                }
            })
    }

    private fun handleFINELOCATIONPermission(appPermissionCallback: PermissionCallback) {

        // Requests only fine location and passes the result through unchanged.
        XXPermissions.with(context).permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .request(object : PermissionRequestHandler() {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    appPermissionCallback.onGranted(permissions, all)
                }
            })
    }


    /**
     * 检测时候有当前权限，这里班定返回的是Boolean，有和没有。
     */
    fun checkForPermission(permissionType: PermissionType): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        ToastUtils.showDebug("版本:$sdkInt")
        // The result is true only if every permission chosen for the type is held.
        return when (permissionType) {
            PermissionType.CAMERA -> handleCheckCAMERAPermission()
            PermissionType.BLUETOOTH_SCAN -> handleCheckBLUETOOTHSCANPermission()
            PermissionType.FINE_LOCATION -> handleCheckFINELOCATIONPermission()
            PermissionType.CAMERA_FOOD -> handleCheckCAMERAPermission()
        }

    }

    /**
     * Picks the same list as handleBLUETOOTHSCANPermission. Keep the two in step, or the check and
     * the report will look at different permissions.
     */
    private fun handleCheckBLUETOOTHSCANPermission(): Boolean {
        var permissions: List<String> = permissions
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 31) {
            permissions = permissions31
        }

        if (CommonUtils.instance.isHuaweiOrHonor() && sdkInt >= 31) {
            permissions = permissions31HuaWei
        }
        return XXPermissions.isGranted(context, permissions)
    }


    private fun handleCheckFINELOCATIONPermission(): Boolean {
        return XXPermissions.isGranted(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Builds the same list as handleCAMERAPermission, so the check matches what is requested.
     */
    private fun handleCheckCAMERAPermission(): Boolean {
        val permissions: MutableList<String> = ArrayList()
        if (Build.VERSION.SDK_INT <= 28) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        permissions.add(Manifest.permission.CAMERA)
        return XXPermissions.isGranted(context, permissions)
    }


    /**
     * Chooses a translated message for the type and shows a titled dialog. Confirming runs the
     * actual request.
     */
    fun showPermissionHint(permissionType: PermissionType, appPermissionCallback: PermissionCallback) {
        val message = when (permissionType) {
            PermissionType.CAMERA -> AppPreferences.instance.translate("XIANG_JI_QUAN_XIAN")
            PermissionType.BLUETOOTH_SCAN -> AppPreferences.instance.translate("BLUETOOTH_PERMISSION_CONTENT")
            PermissionType.FINE_LOCATION -> AppPreferences.instance.translate("YOU_YU_XI_TONG_LAN_YA")
            PermissionType.CAMERA_FOOD -> AppPreferences.instance.translate("XIANG_JI_QUAN_XIAN_FOOD")
        }
        // Closes any hint still open from an earlier call before the field is replaced.
        persissionDialog?.cancel()

        persissionDialog = MessageDialog.DialogBuilder(this)
            .useDefaultStyle()
            .setTitle(AppPreferences.instance.translate("SHEN_QING_QUAN_XIAN"))
            .setMessage(message)
            .setListener(object : MessageDialog.DialogCallback {

                override fun onConfirm(dialog: BaseDialog?) {
                    applyForPermissionSelf(permissionType, appPermissionCallback)
                }
            })
        // The builder is always new at this point, so this check only guards the show call.
        if (!persissionDialog!!.isShowing()) {
            persissionDialog!!.show()
        }
    }

    /**
     * The toast overloads forward to the ToastHost defaults.
     */
    override fun toast(@StringRes id: Int) {
        super<ToastHost>.toast(id)
    }

    override fun toast(text: Any?) {
        super<ToastHost>.toast(text)
    }


    override fun toast(text: CharSequence?) {
        super<ToastHost>.toast(text)
    }

    /**
     * Puts the title on the TitleBar instead of the window title. With no title bar the call does
     * nothing.
     */
    override fun setTitle(title: CharSequence?) {
        val titleBar = getTitleBar()
        if (titleBar != null) {
            titleBar.title = title
        }
    }

    override fun setTitle(@StringRes id: Int) {
        // Resolves the string and passes it through the title property to the CharSequence
        // overload above.
        title = getString(id)
    }

    /**
     * [TitleBar.OnTitleBarListener]
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        // The left title-bar button acts as back.
        onBackPressed()
    }

    /** [TitleBar.OnTitleBarListener]  */
    override fun onTitleClick(titleBar: TitleBar?) {
        super<TitleBarOwner>.onTitleClick(titleBar)
    }

    /** [TitleBar.OnTitleBarListener]  */
    override fun onRightClick(titleBar: TitleBar?) {
        super<TitleBarOwner>.onRightClick(titleBar)
    }

    /**
     * These lookups back the lazy getters for the title bar, AppBarLayout and
     * CollapsingToolbarLayout.
     */
    override fun obtainTitleBar(group: ViewGroup?) = super<TitleBarOwner>.obtainTitleBar(group)

    override fun obtainAppBarLayout(group: ViewGroup?) = super<TitleBarOwner>.obtainAppBarLayout(group)

    override fun obtainCollapsingToolbarLayout(group: ViewGroup?) = super<TitleBarOwner>.obtainCollapsingToolbarLayout(group)

    /**
     * Created on first read and cached. onConfigurationChanged replaces it.
     */
    open val statusBarConfig: ImmersionBar
        get() {
            if (immersionBar == null) {
                immersionBar = createStatusBarConfig()
            }
            return immersionBar!!
        }

    /**
     * Stops the rotation and closes the plain dialog if it is showing before the activity goes
     * away.
     */
    override fun onDestroy() {
        mRotateAnimator?.clone()
        mRotateAnimator?.cancel()
        if (isShowDialog) {
            dialog!!.dismiss()
        }
        dialog = null
        super.onDestroy()
    }

    open fun isStatusBarDarkFont(): Boolean {
        // Dark status bar text is used only when dark mode is off.
        return !DarkModeManager.isDarkModeEnabled(this)
    }

    /**
     * Covers only the plain dialog, not the sync dialog.
     */
    open val isShowDialog: Boolean
        /**
         * 是否正在显示对话框
         */
        get() = dialog != null && dialog!!.isShowing


    /**
     * 隐藏对话框
     */
    open fun hideDialog() {
        // When finishing or destroyed it returns before the counter is touched.
        if (isFinishing) {
            return
        }

        // 如果当前 Activity 已经销毁，则不执行这个方法
        if (isDestroyed) {
            return
        }
        // The decrement is clamped so the counter never goes below 0.
        if (dialogCount > 0) {
            dialogCount--
        }
        // Other showDialog or showSynDialog calls are still open, so the dialog stays.
        if (dialogCount != 0) {
            return
        }

        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    open val isShowSyncDialog: Boolean
        get() = mSynDialog != null && mSynDialog!!.isShowing

    /**
     * 显示对话框
     */
    open fun showDialog(message: String) {
        // 如果当前 Activity 已经销毁，则不执行这个方法
        if (isFinishing) {
            // The counter is raised at once, but the dialog appears only after 300 ms.
            return
        }

        // 如果当前 Activity 已经销毁，则不执行这个方法
        if (isDestroyed) {
            return
        }
        //显示dialog，dialogCount必须^1
        dialogCount++

        postDelayed({
            // 如果当前 Activity 已经销毁，则不执行这个方法
            if (dialogCount <= 0) {
                // A hideDialog within the delay that brings the count to 0 stops the dialog from
                // appearing. Example: show, then hide after 100 ms, means nothing is shown.
                return@postDelayed
            }
            if (isFinishing) {
                return@postDelayed
            }
            if (isDestroyed) {
                return@postDelayed
            }

            if (dialog == null) {
                // message is used only when the dialog is first built. Later calls show the
                // existing dialog with its original text.
                dialog = DialogFactory.Builder(this).setCancelable(false)
                    .setMessage(message).build()
            }
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }, 300)
    }

    fun showRotateAnimator(view: View?) {
        // Rotates the view from 0 to 360 degrees over 2000 ms at constant speed, repeated 9999
        // times. setAutoCancel cancels any running ObjectAnimator on the same target and property
        // when this one starts.
        mRotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
        mRotateAnimator?.apply {
            setAutoCancel(true)
            duration = 2000
            repeatCount = 9999
            interpolator = LinearInterpolator()
            start()
        }
    }

    /**
     * Cancels the spin and drops the reference, so a later call starts fresh.
     */
    fun cloneRotateAnimator() {
        mRotateAnimator?.clone()
        mRotateAnimator?.cancel()
        mRotateAnimator = null
    }

    /**
     * The dialog cannot be cancelled by the user and does not dismiss itself, so only the delayed
     * runnable in hideSynDialog closes it.
     */
    open fun showSynDialog(sysDataTips: String) {
        // 如果当前 Activity 已经销毁，则不执行这个方法
        if (isFinishing) {
            return
        }
        // 如果当前 Activity 已经销毁，则不执行这个方法
        if (isDestroyed) {
            return
        }
        // 如果当前 Activity 已经销毁，则不执行这个方法
        if (isFinishing) {
            return
        }
        // 如果当前 Activity 已经销毁，则不执行这个方法
        if (isDestroyed) {
            return
        }
        //显示dialog，dialogCount必须^1
        if (mSynDialog == null) {
            mSynDialog = MessageDialog.DialogBuilder(this)
                .useDefaultStyle()
                .setCustomView(bottomDialogView)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setAutoDismiss(false)
                .setOnDismissListener(null)
                .build()
        }
        // The count goes up only when the dialog becomes visible or is waiting to close. Repeated
        // calls while it is showing just change the text, so one hideSynDialog balances any number of these calls.
        if (!mSynDialog!!.isShowing || synDismissPending) {
            synDismissPending = false
            // Raising the token voids a pending dismissal. Example: hide schedules token 5 with a
            // 2000 ms delay, show at 500 ms makes it 6, and the runnable sees 5 ≠ 6 and leaves the
            // dialog open.
            synDismissToken++
            dialogCount++
            mLoadImageView.setImageResource(R.drawable.icon_search_device_wifi)
            // Restarts the spin on the loading icon inside bottomDialogView.
            showRotateAnimator(mLoadImageView)
            mLoadTipsTV.text = sysDataTips
            mSynDialog!!.show()
        } else {
            //已经显示,直接设置文案
            mLoadTipsTV.text = sysDataTips
        }
    }

    /**
     * @param synSizeTips
     * @param delay       自动消失的时长
     */
    open fun hideSynDialog(synSizeTips: String, delay: Long) {
        // Lowers the shared count. When it reaches 0 with the dialog showing, stops the spin,
        // shows the success icon and text, then dismisses after delay ms.
        if (isFinishing) {
            return
        }

        // 如果当前 Activity 已经销毁，则不执行这个方法
        if (isDestroyed) {
            return
        }
        if (dialogCount > 0) {
            dialogCount--
        }
        if (dialogCount == 0) {
            //表示呼吸动画已经显示，且是最后一个对话框了，就停止呼吸动画,切换图标
            if (mSynDialog != null && mSynDialog!!.isShowing) {
                cloneRotateAnimator()
                // Resets the rotation so the success icon is not left at an angle.
                mLoadImageView.rotation = 0f
                mLoadImageView.setImageResource(R.drawable.icon_syn_data_success)
                mLoadTipsTV.text = synSizeTips
                synDismissPending = true
                // Captures the token this dismissal belongs to. A later show or hide raises the
                // token and voids this dismissal.
                val token = ++synDismissToken
                postDelayed({
                    if (token == synDismissToken) {
                        synDismissPending = false
                        mSynDialog?.dismiss()
                    }
                }, delay)
                return
            }

        }//表示没有成功显示dialog
        // Reached when other dialogs are still counted, or when the sync dialog is not showing.
        LogUtils.instance.logWithAppTag("需要关闭对话框，但是还有存活对话框，不关闭，" + "dialogCount != 0 = " + (dialogCount != 0) + ", mSynDialog == null = " + (mSynDialog == null) + ", mSynDialog?.isShowing?.not() = " + (mSynDialog?.isShowing?.not() == true))
    }


    /**
     * @param synSizeTips
     * @param delay    自动消失的时长
     */
    open fun hideSynErrDialog(synSizeTips: String, delay: Long) {
        // The fail icon is set after hideSynDialog because that call sets the success icon first.
        hideSynDialog(synSizeTips, delay)
        mLoadImageView.setImageResource(R.drawable.icon_syn_data_fail)
    }

    /**
     * @param synSizeTips
     */
    open fun hideSynDialog(synSizeTips: String) {
        // Uses a default delay of 2000 ms before closing.
        hideSynDialog(synSizeTips, 2000)
    }

    /**
     * 显示动画
     */
    fun showVISIBLEAnimator(view: View) {
        // Always fades from fully transparent to opaque over 500 ms, whatever the current alpha
        // is.
        val visibilityAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        visibilityAnimator.apply {
            duration = 500
            interpolator = AccelerateInterpolator()
            start()
        }
    }

    /**
     * 编辑模式下进入状态
     */
    fun showEnterEditAnima(
        caoZuoContainer: View?,
        caoZuoContainerHeight: View?
    ) {
        // Slides the container up by the height of the second view over 300 ms. Example: a height
        // of 120 px animates translationY from 0 to -120. With no height view the target is 0.
        caoZuoContainer?.let {
            val animator: ObjectAnimator = ObjectAnimator.ofFloat(
                caoZuoContainer,
                "translationY",
                0f,
                -(caoZuoContainerHeight?.height ?: 0).toFloat()
            )
            animator.duration = 300
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.start()
        }
    }

    /**
     * 编辑模式下停止进入状态
     */
    fun showStopEnterEditAnima(caoZuoContainer: View?) {
        // Animates from the current offset back to 0, so it also undoes a partly finished enter
        // animation.
        caoZuoContainer?.let {
            val animator: ObjectAnimator = ObjectAnimator.ofFloat(
                caoZuoContainer,
                "translationY",
                caoZuoContainer.translationY,
                0f
            )
            animator.duration = 300
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.start()
        }
    }

    /**
     * Shows a translated toast for codes 1100 to 1108. Any other code shows nothing.
     */
    fun handleErrorCodeTips(code: Int) {
        when (code) {
            1100 -> {
                toast(AppPreferences.instance.translate("YOU_XIANG_YI_CUN_ZAI"))
            }

            1101 -> {
                toast(AppPreferences.instance.translate("MI_MA_CUO_WU"))
            }

            1102 -> {
                toast(AppPreferences.instance.translate("YOU_XIANG_WEI_ZHU_CE"))
            }

            1103 -> {
                toast(AppPreferences.instance.translate("YONG_HU_BU_CUN_ZAI"))
            }

            1104 -> {
                toast(AppPreferences.instance.translate("SHI_BAI"))
            }

            1105 -> {
                toast(AppPreferences.instance.translate("YAN_ZHENG_MA_BU_NENG"))
            }

            1106 -> {
                toast(AppPreferences.instance.translate("YOU_XIANG_BU_NENG"))
            }

            1107 -> {
                toast(AppPreferences.instance.translate("MI_MA_BU_NENG"))
            }

            1108 -> {
                toast(AppPreferences.instance.translate("YAN_ZHENG_MA_CUO_WU"))
            }
        }

    }


}
