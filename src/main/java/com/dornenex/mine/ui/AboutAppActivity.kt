/*
 * Builds the about-app screen. initView fills in translated labels, the version line, optional
 * server addresses and a configured icon. initData scans the app and device log folders under
 * filesDir into two file lists. Clicks lead to a throttled log upload with a progress dialog, to
 * LogsListActivity with a chosen log type, or to the app market. applyColorScheme recolors text
 * and the upload button from ColorSchemeE values, and all these steps share the lazy view fields.
 */
package com.dornenex.mine.ui

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.R
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.toolsutils.log.LogUtils
import java.io.File
import unnamed.AppPreferences
import unnamed.ClickThrottle
import unnamed.DeviceHelper
import com.bumptech.glide.Glide
import unnamed.LogUploader
import unnamed.MarketHelper
import unnamed.ToastUtils

class AboutAppActivity : AppActivity() {
    /**
     * Each view is looked up on first access, and a missing id gives null; every use goes through
     * ?. so a null view is just skipped.
     */
    private val mAboutTitleTV: TextView? by lazy { findViewById(R.id.mAboutTitleTV) }
    private val mAppVersionNameTV: TextView? by lazy { findViewById(R.id.mAppVersionNameTV) }
    private val mUploadLogSB: ShapeButton? by lazy { findViewById(R.id.mUploadLogSB) }
    private val mDeviceLogsSettingBar: SettingBar? by lazy { findViewById(R.id.mDeviceLogsSettingBar) }
    private val mAppLogsSettingBar: SettingBar? by lazy { findViewById(R.id.mAppLogsSettingBar) }
    private val mVersionUploadSettingBar: SettingBar? by lazy { findViewById(R.id.mVersionUploadSettingBar) }
    private val mHasNewDeviceLogPointSV: ShapeView? by lazy { findViewById(R.id.mHasNewDeviceLogPointSV) }
    private val mmHasNewAppLogPointSV: ShapeView? by lazy { findViewById(R.id.mmHasNewAppLogPointSV) }
    private val mAppIcon: ImageView? by lazy { findViewById(R.id.mAppIcon) }
    private val mHostUrlTV: TextView? by lazy { findViewById(R.id.mHostUrlTV) }
    private val mQRCodeIV: ImageView? by lazy { findViewById(R.id.mQRCodeIV) }
    private val mAboutAppContentTV: TextView? by lazy { findViewById(R.id.mAboutAppContentTV) }
    private val mAppNameTV: TextView? by lazy { findViewById(R.id.mAppNameTV) }
    private val mICPTV: TextView? by lazy { findViewById(R.id.mICPTV) }

    /**
     * Filled by loadLogsFiles with every regular file under the app log folder and its subfolders,
     * and cleared at the start of loadAppLogList.
     */
    val dateAppLogFiles: ArrayList<File> = arrayListOf()
    /**
     * Holds files from the device log folder, and also any file scanned with an activity type
     * other than the app log one.
     */
    val dateDeviceLogFiles: ArrayList<File> = arrayListOf()
    override fun getLayoutId(): Int {
        return R.layout.activity_about_app_layout
    }

    override fun initData() {
        // load appLog and deviceLog
        loadAppLogList()
    }

    override fun initView() {
     // Strict mode hides the ICP line, the QR code and the description text. Otherwise only the
     // ICP line changes, and it is shown just when CommonUtils.isChinaRegion is true.
     if(AppConfigCommon.strictMode){
         mICPTV?.visibility = View.GONE
         mQRCodeIV?.visibility = View.GONE
         mAboutAppContentTV?.visibility = View.GONE
     } else {
         mICPTV?.visibility =   if(CommonUtils.isChinaRegion) View.VISIBLE else View.GONE
     }
        mAboutTitleTV?.text = AppPreferences.translate("GUAN_YU")
        // ifBlank turns a blank name into null, so the elvis falls back to the app_name resource
        // for both a null and a blank configured name.
        mAppNameTV?.text = (DeviceHelper.getAppConfig2()?.appName?.ifBlank { null } ?: getString(com.dornenex.mvpbase.R.string.app_name))
        val authToken = AppConfigCommon.getAuthToken()
        val dotCount = authToken.filter { it == '.' }.count()
        if (dotCount <= 2) {
            // 末位添加 ".0"
            mAppVersionNameTV?.text = "version:${AppConfigCommon.getAuthToken()}.0"
        } else {
            mAppVersionNameTV?.text = "version:${AppConfigCommon.getAuthToken()}"
        }


        mUploadLogSB?.text = AppPreferences.translate("SHANG_CHUAN_RI_ZHI")
        mDeviceLogsSettingBar?.setLeftText(AppPreferences.translate("SHE_BEI_RI_ZHI"))
        mAppLogsSettingBar?.setLeftText(AppPreferences.translate("APP_RI_ZHI"))
        mVersionUploadSettingBar?.setLeftText(AppPreferences.translate("BAN_BEN_GENG_XIN"))
        mAboutAppContentTV?.text = AppPreferences.translate("APP_SHUO_MING")
        // show env
        if (AppConfigCommon.useRemoteConfig) {
            // Shows the web base URL and the API base URL on two lines, only while useRemoteConfig
            // is set.
            mHostUrlTV?.visibility = View.VISIBLE
            mHostUrlTV?.text =
                "服务器地址:${AppConfigCommon.getWebBaseUrl()}\nH5测试服：${AppConfigCommon.getApiBaseUrl()}"
        } else {
            mHostUrlTV?.visibility = View.GONE
        }
        // Sends clicks on these four views to onClick below.
        setOnClickListener(
            mUploadLogSB, mDeviceLogsSettingBar, mAppLogsSettingBar, mVersionUploadSettingBar
        )
      val config =  DeviceHelper.getAppConfig2()
        Logger.d("AboutAppActivity AppConfig : ${config?.toString()}")
     config?.let {
         val aboutAppIcon = it.aboutAppIcon
         // The icon loads only when the config has a non-empty aboutAppIcon, and the launcher icon
         // shows while Glide is loading. Without a config or icon, the layout's own image stays.
         if (aboutAppIcon != null && aboutAppIcon.isNotEmpty()){
             mAppIcon?.let { appIcon ->
                 Glide.with(this)
                     .load(it.aboutAppIcon )
                     .placeholder(com.dornenex.mvpbase.R.mipmap.ic_launcher)
                     .into(appIcon)
             }
         }

     }


    }

    /**
     * Both lists are cleared before scanning, so a repeated call does not add files twice. The two
     * folder paths under filesDir come from LogsListActivity's LogTypePath entries.
     */
    private fun loadAppLogList() {
        dateAppLogFiles.clear()
        dateDeviceLogFiles.clear()
        val appLogDirectory = File(filesDir, LogsListActivity.Companion.LogTypePath.AppLog.path)
        val deviceLogDirectory = File(filesDir, LogsListActivity.Companion.LogTypePath.DeviceLog.path)
        loadLogsFiles(appLogDirectory, LogsListActivity.Companion.ActivityType.AppLogActivity.activityType)
        loadLogsFiles(
            deviceLogDirectory,
            LogsListActivity.Companion.ActivityType.DeviceLogActivity.activityType
        )

        if (dateAppLogFiles.isNotEmpty()) {
            // new AppLog
            mmHasNewAppLogPointSV?.visibility = View.GONE
        } else {
            mmHasNewAppLogPointSV?.visibility = View.GONE
        }

        if (dateDeviceLogFiles.isNotEmpty()) {
            //new DeviceLog
            mHasNewDeviceLogPointSV?.visibility = View.GONE
        } else {
            mHasNewDeviceLogPointSV?.visibility = View.GONE
        }
    }

     /**
      * Walks the folder depth-first, going into subfolders and adding each regular file to the
      * list chosen by activityType. For example, a.log and sub/b.log both end up in the same list.
      * listFiles returns null for a missing, non-folder or unreadable path, so nothing is added
      * then.
      */
     fun loadLogsFiles(logDirectory: File, activityType: Int) {
        val files = logDirectory.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    loadLogsFiles(file, activityType) // Recursively load files in subdirectories
                } else {
                    if (activityType == LogsListActivity.Companion.ActivityType.AppLogActivity.activityType) {
                        dateAppLogFiles.add(file)
                    } else {
                        dateDeviceLogFiles.add(file)
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        if (view == mUploadLogSB) {
            // 上传日志
            if (ClickThrottle.isAllowed(4000)) {
                LogUtils.logAtLevel(messages = arrayOf("我是测试日志"))
                showDialog("")
                // The callback shows a translated success or failure toast and hides the dialog;
                // its second argument is ignored.
                LogUploader.uploadAppLog(this) { success, _ ->
                    if (success) {
                        ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
                    } else {
                        ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                    }
                    hideDialog()
                }
                // Hides the dialog after 4000 ms whatever the callback does, so it does not stay
                // up if the upload never reports back; hideDialog can therefore run twice.
                postDelayed({
                    hideDialog()
                }, 4000L)
            }
        } else if (view == mDeviceLogsSettingBar) {
            // The log type is set on LogsListActivity before that screen starts: device logs here,
            // app logs in the next branch.
            LogsListActivity.setActivityType(LogsListActivity.Companion.ActivityType.DeviceLogActivity.activityType)
            startActivity(LogsListActivity::class.java)
        } else if (view == mAppLogsSettingBar) {
            LogsListActivity.setActivityType(LogsListActivity.Companion.ActivityType.AppLogActivity.activityType)
            startActivity(LogsListActivity::class.java)
        } else if (view == mVersionUploadSettingBar) {
            MarketHelper.openAppMarket(this)
        }
    }

    override fun applyColorScheme() {
        // Color strings from ColorSchemeE pass through Color.parseColor, which throws
        // IllegalArgumentException for any string it cannot parse.
        mAboutTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mAppVersionNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        // 按钮
        mUploadLogSB?.apply {
            // The button's fill and stroke come from brand colors and its text from the inverted
            // text color; intoBackground is called only after both shape colors are set.
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
        mAboutAppContentTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        //  icp 备案
        mICPTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
    }
}
