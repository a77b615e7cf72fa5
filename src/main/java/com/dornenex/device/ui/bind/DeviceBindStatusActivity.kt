/*
 * Shows the result of a device binding attempt, reading what to show from companion fields that
 * callers set before opening the screen. initView switches between the success and failure layouts
 * based on bindStatus, and onClick routes the buttons to the device detail screen, rebinding, the
 * scan guide, or creating a home-screen shortcut. Shortcut creation passes the lazily built
 * ShortcutAction to DeviceImageHelper, which reports back through its callbacks. Those callbacks
 * show toasts or dialogs whose confirm buttons open the shortcut permission settings. The view
 * fields are lazy lookups, so they must not be read before the layout is inflated.
 */
package com.dornenex.device.ui.bind

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornenex.device.ui.common.ScanBindingGuideActivity
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.BluetoothController
import unnamed.DeviceImageHelper
import unnamed.DeviceRepository
import unnamed.DeviceUtils
import unnamed.ShortcutCallback
import unnamed.ShortcutExecutor
import unnamed.ShortcutPermissionHelper
import unnamed.ToastUtils

/**
 * The companion fields persist across instances, and only bindFailStr is reset on destroy, so each
 * caller must set bindStatus, address and jumpType before every launch.
 */
class DeviceBindStatusActivity : AppActivity() {

    /**
     * 快捷方式回调类
     * 继承自 ShortcutCallback，实现快捷方式相关的对话框展示
     *
     * @param activity 关联的 Activity 实例
     */
    class ShortcutAction(
        private val activity: DeviceBindStatusActivity
    ) : ShortcutCallback() {

        /**
         * 快捷方式已存在时的回调
         * 显示已存在的提示信息
         */
        override fun onShortcutExists(shouldCreateImmediately: Boolean) {
            // The shouldCreateImmediately flag is ignored; every call only shows a translated
            // toast.
            ToastUtils.show(AppPreferences.instance.translate("ZHUO_MIAN_YI_CUN_ZAI"))
        }

        /**
         * 需要创建快捷方式时的回调
         * 显示确认对话框，引导用户前往设置
         *
         * @param shortcutExecutor 快捷方式执行器
         */
        override fun onCreateRequested(isSupported: Boolean, displayIndex: Int, shortcutExecutor: ShortcutExecutor) {
            ToastUtils.showDebug("\u5f00\u59cb\u521b\u5efa")
            // Only the confirm button has handling, and it opens the permission settings through
            // CreateShortcutDialogListener; the cancel button gets a translated label but no
            // action here.
            MessageDialog.DialogBuilder(activity)
                .setTitle(AppPreferences.instance.translate("CHANG_SHI_CHUANG_JIAN"))
                .setMessage(AppPreferences.instance.translate("CHUANG_JIAN_SHUO_MING"))
                .setConfirm(AppPreferences.instance.translate("QIAN_WANG_SHE_ZHI"))
                .setCancel(AppPreferences.instance.translate("YI_CHENG_GONG"))
                .setListener(CreateShortcutDialogListener(activity))
                .show()
        }

        /**
         * 快捷方式权限不足时的回调
         * 显示权限申请对话框
         *
         * @param context 上下文对象
         * @param shortcutExecutor 快捷方式执行器
         */
        override fun onPermissionRequired(context: Context, displayIndex: Int, shortcutExecutor: ShortcutExecutor) {
            // Unlike the create dialog, this one sets no message and no cancel label, only a title
            // and a confirm action.
            MessageDialog.DialogBuilder(activity)
                .setTitle(AppPreferences.instance.translate("KUAI_JIE_QUAN_XIAN"))
                .setConfirm(AppPreferences.instance.translate("QIAN_WANG_SHE_ZHI"))
                .setListener(ShortcutPermissionDialogListener(activity))
                .show()
        }

        /**
         * 创建快捷方式对话框监听器
         * 处理"确认创建快捷方式"对话框的确认事件
         *
         * @param activity 关联的 Activity 实例
         */
        class CreateShortcutDialogListener(
            private val activity: DeviceBindStatusActivity
        ) : MessageDialog.DialogCallback {

            /**
             * 确认按钮点击回调
             * 跳转到快捷方式权限设置页面
             */
            override fun onConfirm(baseDialog: BaseDialog?) {
                // Does the same thing as ShortcutPermissionDialogListener.onConfirm; both end in
                // the permission settings page.
                ShortcutPermissionHelper.openPermissionSettings(activity)
            }
        }

        /**
         * 快捷方式权限对话框监听器
         * 处理"快捷方式权限"对话框的确认事件
         *
         * @param activity 关联的 Activity 实例
         */
        class ShortcutPermissionDialogListener(
            private val activity: DeviceBindStatusActivity
        ) : MessageDialog.DialogCallback {

            /**
             * 确认按钮点击回调
             * 跳转到快捷方式权限设置页面
             */
            override fun onConfirm(baseDialog: BaseDialog?) {
                ShortcutPermissionHelper.openPermissionSettings(activity)
            }
        }
    }

    /**
     * The view ids used by the lazy fields below must exist in this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.device_bind_status_layout
    }

    /**
     * The text and visibility set here are fixed for the life of the screen; a later change to
     * bindStatus does not redraw it.
     */
    override fun initView() {
        // 添加下划线样式，表示这是一个可点击的链接
        val underlineFlags = mExperienceNowTV?.paintFlags?.or(Paint.UNDERLINE_TEXT_FLAG)
        // The existing paint flags are ORed with the underline bit so the other flags are kept;
        // the write-back happens only when the lookup gave a value.
        if (underlineFlags != null) {
            mExperienceNowTV?.paintFlags = underlineFlags
        }

        // 设置添加到桌面链接文本（使用多语言）
        mExperienceNowTV?.text = AppPreferences.instance.translate("TIAN_JIA_ZUO_MIAN")
        // A new AppConfigInfo is built on each call, and the shortcut link is hidden entirely when
        // the config disables shortcuts.
        mExperienceNowTV?.visibility = if (BodyFatIndexConfig.AppConfigInfo().deviceSettingHasShortcuts) View.VISIBLE else View.GONE

        // 设置立即体验按钮文本（使用多语言）
        mAddShortcutSB?.text = AppPreferences.instance.translate("LI_JI_TI_YAN")
        
        // 根据绑定状态显示不同的UI
        if (bindStatus) {
            // 绑定成功状态
            setBigTitle(AppPreferences.instance.translate("BANG_DING_CHENG_GONG"))
            // On success the exit button is hidden, so the main button is the only way forward.
            mNetworkExitSB?.visibility = View.GONE
            mGoNetworkHelpTV?.text = AppPreferences.instance.translate("CHA_KAN_SHI_YONG")
            mNetworkStatusTipsTV?.text = AppPreferences.instance.translate("CHENG_GONG")
            mNetworkStatusImageIV?.setImageResource(R.drawable.icon_network_success)
            mReuseNetworkSettingSB?.text = AppPreferences.instance.translate("LI_JI_TI_YAN")
            mBindStatusSuccessLL?.visibility = View.VISIBLE
            mNetworkFailLL?.visibility = View.GONE

        } else {
            // 绑定失败状态
            setBigTitle(AppPreferences.instance.translate("BANG_DING_SHI_BAI"))
            // The failure text comes from bindFailStr when it is non-empty; both help labels then
            // show the same string.
            mNetworkExitSB?.visibility = View.VISIBLE
            // 如果有失败原因，使用失败原因作为提示文本，否则使用默认提示
            if (!bindFailStr.isNullOrEmpty()) {
                mGoNetworkHelpTV?.text = bindFailStr
                mNetworkStatusTipsTV?.text = bindFailStr
            } else {
                mGoNetworkHelpTV?.text = AppPreferences.instance.translate("SHI_BAI")
                mNetworkStatusTipsTV?.text = AppPreferences.instance.translate("SHI_BAI")
            }
            // The scan-binding tip is only set up on failure, and it lives inside the failure
            // container shown below.
            mScanBindTipsTV?.text = AppPreferences.instance.translate("RU_HE_SAO_MA_BANG_DING")
            mScanBindTipsTV?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
            mScanBindTipsTV?.paint?.isAntiAlias = true
            mNetworkStatusImageIV?.setImageResource(R.drawable.icon_network_fail)
            mReuseNetworkSettingSB?.text = AppPreferences.instance.translate("CHONG_XIN_BANG_DING")
            // The success and failure containers are always set to opposite visibilities, so
            // exactly one is shown.
            mBindStatusSuccessLL?.visibility = View.GONE
            mNetworkFailLL?.visibility = View.VISIBLE

        }
        
        // One listener serves all six views, and onClick tells them apart by comparing the clicked
        // view.
        setOnClickListener(
            mGoNetworkHelpTV,
            mReuseNetworkSettingSB,
            mNetworkExitSB,
            mExperienceNowTV,
            mAddShortcutSB,
            mScanBindTipsTV
        )
        
        // 设置退出按钮文本
        mNetworkExitSB?.text = AppPreferences.instance.translate("TUI_CHU")
    }

    /**
     * Nothing to load; all inputs come from the companion fields.
     */
    override fun initData() {
    }

    /**
     * The branches are checked in order and the first match wins; a view that matches none does
     * nothing.
     */
    override fun onClick(view: View) {
        when {
            view == mNetworkExitSB -> {
                // 退出按钮点击
                finish()
            }
            // Nothing happens when address is blank or no stored device has that MAC.
            view == mExperienceNowTV -> {
                // 添加设备快捷方式到桌面
                if(address.isNotBlank()){
                    val device = DeviceRepository.getInstance().getDeviceByMac(address)
                    if(device != null){
                        // The display name falls back to deviceName when name is null or empty,
                        // e.g. name "" with deviceName "Scale A" gives "Scale A".
                        val name = if (device.name.isNullOrEmpty()) device.deviceName else device.name
                        // The shared action callback gets the outcome of the shortcut request:
                        // already exists, create requested, or permission required.
                        DeviceImageHelper.downloadIconAndCreateShortcut(name!!, address, device.deviceLogo, this, action)
                    }
                }
            }
            // Both buttons share the same handling, so either one works in the success state.
            view == mReuseNetworkSettingSB || view == mAddShortcutSB -> {//立即体验按钮
                if(bindStatus){
                    // 绑定成功，跳转到设备详情
                    val device =  DeviceRepository.getInstance().getDeviceByMac(address)
                    if(device != null){
                        // Food-type devices open the food scale detail; every other case,
                        // including a device not found in the repository, uses the throttled
                        // launcher.
                        if (DeviceUtils.isFoodDeviceType(device.deviceType)){
                            // This static flag is written before the launch call, so the value is
                            // already set when the food scale detail is started.
                            DeviceDetailFoodScaleBaseActivity.mIsBindHasSaveWeightButton = false
                            DeviceDetailLauncher.startFoodScaleDetail(this, address, 1000L, false)
                        }else{
                            DeviceDetailLauncher.launchDetailThrottled(this, address, 1000L)
                        }
                    }else{
                        // A missing device record still opens the detail for the address rather
                        // than staying on this screen.
                        DeviceDetailLauncher.launchDetailThrottled(this, address, 1000L)
                    }
                    // The screen closes after every success-path launch, so back navigation skips
                    // the result page.
                    finish()
                }else{
                    // 重新绑定按钮点击
                    if (BluetoothController.isLocationEnabled(this) && BluetoothController.isBluetoothEnabled()) {
                        // Rebinding reuses the jumpType this screen was opened with. When location
                        // or Bluetooth is off, nothing is launched and the screen stays open.
                        DeviceBindActivity.start(this, jumpType)
                        finish()
                    }

                }
            }
            view == mGoNetworkHelpTV -> {

            }
            // The guide's static jump type is set to 0 before the start call, and this screen then
            // closes.
            view == mScanBindTipsTV -> {
                // 跳转到扫码绑定引导页
                ScanBindingGuideActivity.mJumType = 0
                startActivity(ScanBindingGuideActivity::class.java)
                finish()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Clearing this keeps a stale failure reason from showing on a later launch that sets no
        // reason; the other companion fields keep their values.
        bindFailStr = null
    }

    /**
     * Color.parseColor throws IllegalArgumentException if a scheme string cannot be parsed, so
     * every scheme value used here must be a valid color string.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        mNetworkStatusTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mGoNetworkHelpTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
        mScanBindTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
        mExperienceNowTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
        // The exit button uses the same color when pressed and when not pressed, and the builder
        // colors take effect through intoBackground.
        mNetworkExitSB?.apply{
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.getColor()))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.getColor()))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))

        }
        // Both primary buttons use the brand color, with a percent(10) variant of it when pressed.
        mReuseNetworkSettingSB?.apply{
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))

        }
        mAddShortcutSB?.apply{
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))

        }
    }
    /**
     * Each lookup runs on first access and is then cached, so reading these before the content
     * view is set would cache a null.
     */
    private val mGoNetworkHelpTV by lazy { findViewById<TextView>(R.id.mGoNetworkHelpTV) }
    private val mNetworkStatusTipsTV by lazy { findViewById<TextView>(R.id.mNetworkStatusTipsTV) }
    private val mScanBindTipsTV by lazy { findViewById<TextView>(R.id.mScanBindTipsTV) }
    private val mExperienceNowTV by lazy { findViewById<TextView>(R.id.mExperienceNowTV) }
    private val mNetworkStatusImageIV by lazy { findViewById<ImageView>(R.id.mNetworkStatusImageIV) }
    private val mNetworkFailLL by lazy { findViewById<LinearLayout>(R.id.mNetworkFailLL) }
    private val mBindStatusSuccessLL by lazy { findViewById<LinearLayout>(R.id.mBindStatusSuccessLL) }
    private val mNetworkExitSB by lazy { findViewById<ShapeButton>(R.id.mNetworkExitSB) }
    private val mAddShortcutSB by lazy { findViewById<ShapeButton>(R.id.mAddShortcutSB) }
    private val mReuseNetworkSettingSB by lazy { findViewById<ShapeButton>(R.id.mReuseNetworkSettingSB) }
    /**
     * One callback instance is built lazily and reused for every shortcut request from this
     * screen.
     */
    private val action: ShortcutCallback  by lazy { ShortcutAction(this) }



    /**
     * Process-wide launch parameters: bindStatus picks the layout, address is the device MAC used
     * for lookups and launches, jumpType is passed on when rebinding, and bindFailStr holds an
     * optional failure message.
     */
    companion object {
        var bindStatus: Boolean = false
        var jumpType: Int = 0
        var address: String = ""
        var bindFailStr: String? = ""
    }
}
