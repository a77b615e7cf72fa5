/*
 * Runs the export, device-filter and user-picker dialogs of the history screen, and downloads and
 * shares the exported spreadsheet. The export dialog turns a chosen row into a start and end
 * timestamp and passes them to shareMeasureData. That method shows a loading dialog, prepares a
 * target file under the app's files directory, and refreshes the token on an IO coroutine. It then
 * calls downloadMeasureData, which hands the download result to onDownloadFinished to hide the
 * dialog, show a toast and share the file on success. The device picker writes the shared static
 * HistoryBodyDataActivity.address before reloading history, because reloadHistory reads that field
 * rather than taking an argument.
 */
package unnamed

import androidx.lifecycle.lifecycleScope

import com.dornenex.health.ui.HistoryBodyDataActivity
import com.dornenex.health.ui.expand.SelectDeviceListMenuDialog
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.ExportDataMenuDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuDialog
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 历史体重数据分享工具类
 * 用于处理历史体重数据的分享功能，包括文件下载和分享逻辑
 */
object MeasureDataShareUtils {
    
    /**
     * 下载进度监听器实现
     */
    private class DownloadProgressListener : FileDownloader.ProgressListener {
        /**
         * Progress is only written to the log; no UI is updated from here.
         */
        override fun onProgress(progress: Int) {
            LogUtils.logWithAppTag("下载进度$progress")
        }
    }
    /**
     * 显示导出数据菜单对话框
     * @param activity HistoryBodyDataActivity实例
     */
    @JvmStatic
    fun showExportDialog(activity: HistoryBodyDataActivity) {
        val translations = AppPreferences
        val dataList = ArrayList<String>()
        dataList.add(translations.translate("QI_TIAN"))      // 7天
        dataList.add(translations.translate("SAN_SHI_RI"))   // 30天
        dataList.add(translations.translate("JIU_SHI_RI"))   // 90天
        
        if (dataList.isNotEmpty()) {
            ExportDataMenuDialog.ExportMenuBuilder(activity)
                .setTitle(translations.translate("SHU_JU_DAO_CHU"))
                .setDataList(dataList)
                .setItemListener(object : ExportDataMenuDialog.OnExportMenuItemListener<String> {
                    override fun onItemSelected(dialog: BaseDialog?, position: Int, data: String) {
                        // 计算日期范围
                        val now = System.currentTimeMillis()
                        // The end bound is the last millisecond of today in the device's default
                        // time zone.
                        val calendar = Calendar.getInstance().apply { timeInMillis = now }
                        calendar.set(Calendar.HOUR_OF_DAY, 23)
                        calendar.set(Calendar.MINUTE, 59)
                        calendar.set(Calendar.SECOND, 59)
                        calendar.set(Calendar.MILLISECOND, 999)
                        val timestampEnd = calendar.timeInMillis
                        // The row position picks the day count, and any unexpected position falls
                        // back to 7. For example, if today is day 40 of the year and row 1 is
                        // picked, the start is 00:00:00.000 on day 10 and the end is 23:59:59.999
                        // on day 40, so the range covers 31 calendar dates including today.
                        val startDays = when (position) {
                            0 -> 7
                            1 -> 30
                            2 -> 90
                            else -> 7
                        }
                        // The calendar is rewound to the current instant before the days are
                        // subtracted. The time fields are then zeroed so that the start falls at
                        // midnight.
                        calendar.timeInMillis = now
                        // Calendar.add on DAY_OF_YEAR carries into the previous year when needed,
                        // so a 90-day range taken early in January stays correct.
                        calendar.add(Calendar.DAY_OF_YEAR, -startDays)
                        calendar.set(Calendar.HOUR_OF_DAY, 0)
                        calendar.set(Calendar.MINUTE, 0)
                        calendar.set(Calendar.SECOND, 0)
                        calendar.set(Calendar.MILLISECOND, 0)
                        val timestampStart = calendar.timeInMillis
                        // The static address is read here, not any parameter; it is an empty
                        // string when all devices are shown.
                        val address = HistoryBodyDataActivity.address
                        MeasureDataShareUtils.shareMeasureData(
                            activity, address, timestampStart, timestampEnd
                        )
                    }
                })
                .setCancelText(translations.translate("QU_XIAO"))
                .show()
        }
    }

    /**
     * 显示设备选择菜单
     * @param activity HistoryBodyDataActivity实例
     */
    @JvmStatic
    fun showDeviceSelectDialog(activity: HistoryBodyDataActivity) {
        val deviceInfoList = DeviceRepository.getInstance().accountDevicesExceptTypes
        if (deviceInfoList != null && deviceInfoList.size > 0) {
            // The position stays -1 when no device is selected or when the stored MAC matches none
            // in the list, and the dialog receives that -1 as its selected position.
            var position = -1
            if (HistoryBodyDataActivity.address.isNotEmpty()) {
                // 找到选中设备的索引位置
                for (i in deviceInfoList.indices) {
                    val deviceInfo = deviceInfoList[i]
                    if (deviceInfo.deviceMac == HistoryBodyDataActivity.address) {
                        position = i
                        break
                    }
                }
            }
            SelectDeviceListMenuDialog.SelectMenuBuilder(activity)
                .setTitle(AppPreferences.translate("selectDevice"))
                .setData(deviceInfoList)
                .setSelectedPosition(position)
                .setCancelText(AppPreferences.translate("QUAN_BU_SHE_BEI"))
                .setListener(object : SelectDeviceListMenuDialog.Listener<Device> {
                    override fun onItemSelected(dialog: BaseDialog?, position: Int, data: Device) {
                        // 选择设备后更新选中设备信息
                        HistoryBodyDataActivity.address = data.deviceMac
                        activity.getPresenter().loadSelectedDevice(HistoryBodyDataActivity.address)

                        // 启动协程重新加载数据
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            reloadHistory(activity)
                        }
                    }

                    // The cancel button acts as the all-devices choice: the address is cleared to
                    // an empty string, and the history is reloaded without a device filter.
                    override fun onCancel(dialog: BaseDialog?) {
                        // 取消选择时清空选中设备信息
                        HistoryBodyDataActivity.address = ""
                        activity.getPresenter().loadSelectedDevice(HistoryBodyDataActivity.address)
                        
                        // 启动协程重新加载数据
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            reloadHistory(activity)
                        }
                    }
                }).show()
        }
    }

    /**
     * 显示用户选择菜单
     * @param activity HistoryBodyDataActivity实例
     */
    @JvmStatic
    fun showUserSelectDialog(activity: HistoryBodyDataActivity) {
        val userInfoList = ArrayList<UserInfo>()
        // The account's main user, when found, is placed first in the list, ahead of the filtered
        // users.
        val sUserInfo = UserInfoRepository.getInstance().findMainUserByAccountId(
            AppPreferences.accountId
        )
        if (sUserInfo != null) {
            userInfoList.add(sUserInfo)
        }
        val users = UserInfoRepository.getInstance().findCurrentAccountUsers()

        // 添加 userType != 0 且非主用户（isMain == 0）的用户
        var filteredUsers = users?.filter { user ->
            user.userType != 0 && user.isMain == 0
        }
        if (filteredUsers != null) {
            userInfoList.addAll(filteredUsers)
        }
        if (userInfoList.isNotEmpty()) {
            // 获取当前选中用户的索引，如果没有找到则默认为0
            val selectedPosition = userInfoList.indexOfFirst { it.uid == activity.mSelectUserInfo?.uid }.let { 
                if (it != -1) it else 0 
            }
            
            UserListMenuDialog.Builder(activity)
                .setTitleText(AppPreferences.translate("XUAN_ZE_YONG_HU"))
                .setMenuData(userInfoList)
                .setSelect(selectedPosition)
                .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
                    override fun onItemSelected(dialog: BaseDialog?, position: Int, data: UserInfo) {
                        val presenter = activity.getPresenter()
                        // Picking a user only asks the presenter to load that user; the history
                        // reload is not started from here.
                        presenter.loadUserInfoById(data.uid)
                    }

                    // The dialog's add action opens member management instead of picking a user.
                    override fun onAddClick(dialog: BaseDialog?) {
                        //成员管理
                        MemberUtils.openMemberManager(activity)
                    }
                }).show()
        }
    }

    /**
     * 重新加载历史数据
     * @param activity HistoryBodyDataActivity实例
     */
    private fun reloadHistory(activity: HistoryBodyDataActivity) {
        // 设置页码为1
        activity.getPresenter().pageIndex = 1
        // 加载用户信息和历史数据
        activity.mSelectUserInfo?.uid?.let { uid ->
            activity.getPresenter().loadHistoryData(HistoryBodyDataActivity.address, uid)
        }
    }
    
    /**
     * 分享历史体重数据
     * @param activity HistoryBodyDataActivity实例
     * @param address 设备mac
     * @param timestampStart 起始时间戳
     * @param timestampEnd 结束时间戳
     */
    @JvmStatic
    fun shareMeasureData(activity: HistoryBodyDataActivity, address: String?, timestampStart: Long, timestampEnd: Long) {
            // The loading dialog is hidden again either in onDownloadFinished or in the
            // token-failure branch of downloadMeasureData.
            activity.showDialog("")
        // 获取当前用户信息
        val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.uid)
        // 生成文件名
        val fileName = "/Excel/${userInfo?.userName}-${DateUtils.formatDateOnly(System.currentTimeMillis())}.xlsx"
        LogUtils.logWithAppTag("shareMeasureData fileName:$fileName")

        // File(parent, child) joins a child path that starts with a slash under the parent, so the
        // target becomes filesDir/Excel/name-date.xlsx. The Excel folder is created below if it is
        // missing.
        val file = File(activity.context.filesDir, fileName)
        val parentFile = file.parentFile
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs()
        }

        // 使用协程执行下载任务
        activity.lifecycleScope.launch {
            // The `this` passed on is the scope of the withContext block. downloadMeasureData uses
            // it only to switch back to Main when the token refresh fails.
            withContext(Dispatchers.IO) {
                // 在子线程中刷新token并下载文件
                NetworkCommonUtils.refreshToken {
                    success ->
                            downloadMeasureData(timestampStart, timestampEnd, address, file,
                                this, activity, success)
                }
            }
        }
    }
    
    /**
     * 下载体重数据文件
     * @param timestampStart 起始时间戳
     * @param timestampEnd 结束时间戳
     * @param address 设备mac地址
     * @param file 保存的文件
     * @param coroutineScope 协程作用域
     * @param activity HistoryBodyDataActivity实例
     * @param success 是否刷新token成功
     */
    fun downloadMeasureData(
        timestampStart: Long,
        timestampEnd: Long,
        address: String?,
        file: File,
        coroutineScope: CoroutineScope,
        activity: HistoryBodyDataActivity,
        success: Boolean
    ) {
        // The URL is built only after a successful token refresh. It joins the web base URL, the
        // device id and the download path, then adds the uid, the weight unit type, the length
        // unit name and both timestamps in milliseconds as query parameters.
        if (success) {
            // 构建下载链接
            val downloadUrl = AppConfigCommon.getWebBaseUrl() + AppConfigCommon.getDeviceId() + "app/bodyData/v3/download" +
                "?uid=${AppPreferences.uid}&unitType=${DeviceUtils.toUnitType(AppPreferences.weightUnit).getType()}" +
                "&lengthUnit=${AppPreferences.getLengthUnitName()}" +
                "&timestampStart=$timestampStart&timestampEnd=$timestampEnd"
            
            Logger.e("shareMeasureData udownloadFile url:$downloadUrl")
            // The device MAC goes to the downloader separately from the URL, as an empty string
            // when it is null. The downloader's boolean result is passed straight to
            // onDownloadFinished.
            FileDownloader.downloadFile(downloadUrl, address ?: "", file, DownloadProgressListener()
            ) { result ->
                onDownloadFinished(activity, file, result)
            }
        } else {
            // The dialog is hidden on the Main dispatcher because the token callback may arrive on
            // a background thread.
            coroutineScope.launch {
                withContext(Dispatchers.Main) {
                    activity.hideDialog()
                }
            }
        }
    }
    
    /**
     * 处理下载完成回调
     * @param activity HistoryBodyDataActivity实例
     * @param file 下载的文件
     * @param result 是否下载成功
     */
    private fun onDownloadFinished(activity: HistoryBodyDataActivity, file: File, result: Boolean) {
        // Both branches hide the loading dialog and show a translated toast; only a successful
        // download goes on to share the file with ActivityJumps.shareFile.
        if (result) {
            activity.hideDialog()
            // 显示下载成功提示
            ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
            // 分享文件
            ActivityJumps.shareFile(activity, file)
        } else {
            activity.hideDialog()
            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
        }
    }
}
