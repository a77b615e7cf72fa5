/*
 * Shows a paged usage guide for a bound device, then opens that device's detail screen. Callers
 * must store the pages and device in the companion object before calling startActivity, because
 * initData reads that shared state only once. A ViewPager2 holds the pages, and a horizontal
 * RecyclerView indicator follows the selected page through a page-change callback. The bottom
 * button moves forward one page, and on the last page or with no pages it launches the detail
 * screen and finishes. An optional underlined link builds a desktop shortcut, and the nested
 * callback classes show dialogs for its results.
 */
package com.dornenex.device.ui.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.dornenex.device.ui.manager.adapter.DeviceUseGuideContentAdapter
import com.dornenex.device.ui.manager.adapter.DeviceUseGuideIndicatorAdapter
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.api.DeviceUseGuideVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R

import unnamed.AppPreferences
import unnamed.DeviceRepository
import unnamed.DeviceUtils
import unnamed.DeviceImageHelper
import unnamed.ShortcutAction
import unnamed.ShortcutExecutor
import unnamed.ShortcutPermissionHelper
import unnamed.ToastUtils

/**
 *  使用指引
 */
class DeviceUseGuideActivity : AppActivity() {

    /**
     * 列表适配器：指示器
     */
    private val mUseGuideIndicatorAdapter: DeviceUseGuideIndicatorAdapter by lazy {
        // Built on first access; its indicator count and index are set from initData and the page
        // callback.
        DeviceUseGuideIndicatorAdapter(this)
    }

    /**
     * 是否展示快捷方式入口
     */
    private var mShowShortcutEntry = false

    /**
     * 适配器： 使用指引内容列表
     */
    private val mUseGuideContentAdapter: DeviceUseGuideContentAdapter by lazy {
        DeviceUseGuideContentAdapter(this)
    }

    /**
     * VP
     */
    val mUseGuideViewPager: ViewPager2? by lazy {
        // Looked up lazily and nullable, so every use goes through a safe call or a local null
        // check.
        findViewById(R.id.mUseGuideViewPager)
    }

    /**
     * RV: 指示器recyclerView
     */
    val mUseGuideIndicatorRV: RecyclerView? by lazy {
        findViewById(R.id.mUseGuideIndicatorRV)
    }

    /**
     * SB: 下一步/立即体验
     */
    val mUseGuideNextSB: ShapeButton? by lazy {
        findViewById(R.id.mUseGuideNextSB)
    }

    /**
     * Desktop shortcut link, shown only when the app config enables shortcuts.
     */
    val mUseGuideShortcutTV: TextView? by lazy {
        findViewById(R.id.mUseGuideShortcutTV)
    }

    /**
     * One callback instance is reused for every shortcut request from this screen.
     */
    private val action: ShortcutAction by lazy {
        ShortcutCallback(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_use_guide_layout
    }

    /**
     * Sets the title and the default button label from translation keys.
     */
    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("SHI_YONG_YIN_DAO"))
        mUseGuideNextSB?.setText(AppPreferences.instance.translate("XIA"))
    }

    override fun initData() {
        val mUseGuideShortcutTV = mUseGuideShortcutTV
        if (mUseGuideShortcutTV != null) {
            mUseGuideShortcutTV.text = AppPreferences.instance.translate("TIAN_JIA_ZUO_MIAN")
            mUseGuideShortcutTV.paintFlags = mUseGuideShortcutTV.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        // The config flag decides whether the shortcut link is shown or removed from layout
        // (GONE).
        mShowShortcutEntry = BodyFatIndexConfig.AppConfigInfo().deviceSettingHasShortcuts
        mUseGuideShortcutTV?.visibility = if (mShowShortcutEntry) View.VISIBLE else View.GONE

        // Listeners are registered before the empty-list return, so with no pages the button still
        // works: onNextOrExperience then goes straight to experienceNow.
        setOnClickListener(mUseGuideNextSB, mUseGuideShortcutTV)
        //判断是否有使用引导
        if (mUseGuideContentList.isEmpty()) {
            //没有显示最后一页UI
            showLastStepUi()
            // With no pages, neither the pager nor the indicator gets an adapter.
            return
        }
        //使用引导指示器
        mUseGuideIndicatorRV?.adapter = mUseGuideIndicatorAdapter
        mUseGuideIndicatorRV?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        //指示器个数
        mUseGuideIndicatorAdapter?.setIndicatorCount(mUseGuideContentList.size)
        //使用引导内容
        mUseGuideViewPager?.adapter = mUseGuideContentAdapter
        // A limit equal to the page count keeps every page created. The list is known to be
        // non-empty here, so the value is at least 1, as ViewPager2 requires.
        mUseGuideViewPager?.offscreenPageLimit = mUseGuideContentList.size
        //设置vp的切换事件
        mUseGuideViewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the indicator highlight in step with the visible page.
                mUseGuideIndicatorAdapter?.mIndicatorIndex = position
                // With 3 pages, position 2 switches the label to the final action. Swiping back to
                // 0 or 1 restores the next label.
                if (position == mUseGuideContentList.size - 1){
                    //显示最后一页UI
                    showLastStepUi()
                }else{
                    //不显示最后一页的UI
                    mUseGuideNextSB?.setText(AppPreferences.instance.translate("XIA"))
                }

            }
        })
        // Data is set after the callback is registered.
        mUseGuideContentAdapter?.setData(mUseGuideContentList)

    }

    /**
     * 下一步/立即体验
     */
    private fun onNextOrExperience(){
        val mUseGuideViewPager = mUseGuideViewPager
        // A missing pager or an empty list skips paging and goes straight to the detail screen.
        if (mUseGuideContentList.isEmpty() || mUseGuideViewPager == null){
            experienceNow()
            return
        }
        // With 3 pages at currentItem 1, nextIndex 2 is below 3, so the pager moves. At item 2,
        // nextIndex 3 is not below 3, so experienceNow runs.
        val nextIndex = mUseGuideViewPager.currentItem + 1
        if (nextIndex < mUseGuideContentList.size){
            mUseGuideViewPager.setCurrentItem(nextIndex)
        }else{
            experienceNow()
        }

    }

    /**
     * 立即体验
     */
    private fun experienceNow(){
        // A missing device gives an empty MAC, so the repository lookup is made with an empty key.
        val deviceMac = deviceInfo?.deviceMac ?: ""
        val device = DeviceRepository.getInstance().getDeviceByMac(deviceMac)
        if (device != null){
            if (DeviceUtils.isFoodDeviceType(device.deviceType)){
                //食物秤
                DeviceDetailFoodScaleBaseActivity.mIsBindHasSaveWeightButton = false
                DeviceDetailLauncher.startFoodScaleDetail(this, deviceMac, delayTime = 1000, hasSaveWeightButton = false)
            }else{
                DeviceDetailLauncher.startDetailActivity(this, deviceMac, delayTime = 1000)
            }
        }else{
            // A device not found in the repository falls back to the generic detail launch.
            DeviceDetailLauncher.startDetailActivity(this, deviceMac, delayTime = 1000)
        }

        // The guide closes on every branch, after the delayed launch has been requested.
        finish()

    }

    override fun onClick(view: View) {
        // Matches the clicked view by equality against the lazily found views.
        when (view) {
            mUseGuideNextSB -> {
                onNextOrExperience()
            }
            mUseGuideShortcutTV->{
                addDesktopShortcut()
            }
        }
    }

    /**
     * 显示最后一页UI
     */
    private fun showLastStepUi(){
        mUseGuideNextSB?.setText(AppPreferences.instance.translate("LI_JI_TI_YAN"))
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        // Brand colour is applied after the base scheme so it overrides the link's text colour.
        mUseGuideShortcutTV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
    }

    override fun onDestroy() {
        super.onDestroy()
    }



    /**
     * 快捷方案回调
     */
    class ShortcutCallback(private val activity: DeviceUseGuideActivity): ShortcutAction() {

        /**
         * Shows the creation dialog whenever creation is requested; isCreated and index are not
         * read. Confirming opens the shortcut permission settings.
         */
        override fun onCreateRequested(
            isCreated: Boolean,
            index: Int,
            executor: ShortcutExecutor
        ) {
            ToastUtils.showDebug("开始创建")
            MessageDialog.DialogBuilder(activity)
                .setTitle(AppPreferences.instance.translate("CHANG_SHI_CHUANG_JIAN"))
                .setMessage(AppPreferences.instance.translate("CHUANG_JIAN_SHUO_MING"))
                .setConfirm(AppPreferences.instance.translate("QIAN_WANG_SHE_ZHI"))
                .setCancel(AppPreferences.instance.translate("YI_CHENG_GONG"))
                .setListener(CreateShortcutDialogListener(activity))
                .show()
        }

        /**
         * Shows the same toast whatever isExists holds.
         */
        override fun onShortcutExists(isExists: Boolean) {
            ToastUtils.show(AppPreferences.instance.translate("ZHUO_MIAN_YI_CUN_ZAI"))
        }

        /**
         * The permission dialog sets only a confirm button, which opens the permission settings.
         */
        override fun onPermissionRequired(context: Context, index: Int, executor: ShortcutExecutor) {
            MessageDialog.DialogBuilder(activity)
                .setTitle(AppPreferences.instance.translate("KUAI_JIE_QUAN_XIAN"))
                .setConfirm(AppPreferences.instance.translate("QIAN_WANG_SHE_ZHI"))
                .setListener(ShortcutPermissionDialogListener(activity)).show()
        }
        
        /**
         * 快捷方式权限dialog
         */
        class ShortcutPermissionDialogListener(val activity: DeviceUseGuideActivity): MessageDialog.DialogCallback {
            override fun onConfirm(dialog: BaseDialog?) {
                // Both dialog listeners run this same settings call on confirm.
                ShortcutPermissionHelper.openPermissionSettings(activity)
            }
        }

        /**
         * 创建快捷方式dialog
         */
        class CreateShortcutDialogListener(val activity: DeviceUseGuideActivity): MessageDialog.DialogCallback{
            override fun onConfirm(dialog: BaseDialog?) {
                ShortcutPermissionHelper.openPermissionSettings(activity)
            }

        }
    }

    /**
     * 添加桌面快捷
     */
    private fun addDesktopShortcut(){
        val deviceMac = deviceInfo?.deviceMac  ?: ""
        // With no bound device MAC, the tap does nothing.
        if (deviceMac.isBlank()){
            return
        }
        val device = DeviceRepository.getInstance().getDeviceByMac(deviceMac)
        if (device != null){
            // Uses the user-set name when present, otherwise the device's own deviceName.
            val deviceName = if (device.name.isNullOrEmpty()){
                device.deviceName
            }else{
                device.name
            }
            // The icon comes from the device logo; results come back through the shared
            // ShortcutCallback.
            DeviceImageHelper.downloadIconAndCreateShortcut(deviceName, deviceMac, device.deviceLogo, this, action)
        }


    }

    companion object {
        /**
         * 跳转界面
         */
        fun startActivity(context: Context){
            val intent = Intent(context, DeviceUseGuideActivity::class.java)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * 设置内容
         */
        fun setUseGuideContentList(contentList: List<DeviceUseGuideVo>){
            // Stored in the companion object, so it is shared by all instances and stays set after
            // this screen finishes.
            mUseGuideContentList = contentList
        }

        /**
         * 获取内容
         */
        fun getUseGuideContentList(): List<DeviceUseGuideVo>{
            return mUseGuideContentList
        }

        /**
         * 设置deviceInfo
         */
        fun setDeviceInfo(device: Device?){
            // Read by experienceNow and addDesktopShortcut; null leads to an empty MAC in both.
            deviceInfo = device
        }

        /**
         * 获取deviceInfo
         */
        fun getDeviceInfo(): Device?{
            return deviceInfo
        }

        /**
         * 使用指引内容列表
         */
        private var mUseGuideContentList: List<DeviceUseGuideVo> = ArrayList()

        /**
         * 绑定的设备
         */
        private var deviceInfo: Device? = null
    }


}
