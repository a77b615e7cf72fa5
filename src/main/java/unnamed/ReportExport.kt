/*
 * Adds two actions to the history food report screen. The first exports the current user's food
 * records to an .xlsx file and opens a share action; the second shows a picker of account users.
 * shareMeasureData shows a loading dialog, builds a timestamped path under filesDir/Excel,
 * refreshes the token and then downloads the export. Every outcome hides the dialog.
 * showUserSelectDialog lists the main user first, then the other users, and passes the chosen user
 * to the presenter.
 */
package unnamed

import androidx.lifecycle.lifecycleScope
import com.dornenex.device.ui.manager.detail.HistoryFoodReportActivity
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuDialog
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.UserInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun HistoryFoodReportActivity.shareMeasureData() {
    showDialog("")
    // The same uid is used to look up the name for the file and again as the uid query parameter
    // in the export URL.
    val accountId = AppPreferences.uid
    val userInfo = UserInfoRepository.instance.findByUid(accountId)
    // The name is the userName, a dash and the formatted current time, for example
    // /Excel/Ann-<time>.xlsx; if findByUid returns null, the name part becomes the text null.
    val fileName =
        "/Excel/" + userInfo?.userName + "" + "-" + DateUtils.formatDateTimePattern(System.currentTimeMillis()) + ".xlsx"
    LogUtils.logWithAppTag("shareMeasureData fileName:$fileName")
    val f = File(filesDir, fileName)

    // The Excel directory is created first so the download can write straight into f.
    val parentFile = f.parentFile
    if (parentFile != null && !parentFile.exists()) {
        parentFile.mkdirs()
    }

    lifecycleScope.launch {
        withContext(Dispatchers.Default) {
            // The export runs only when the token refresh reports true; otherwise the dialog is
            // just closed.
            NetworkCommonUtils.refreshToken { it ->
                if (it) {
                    // webBaseUrl, deviceId and the export path are joined directly, with no
                    // separator added between them.
                    FileDownloader.downloadFile(
                        url = AppConfigCommon.webBaseUrl + "" + AppConfigCommon.deviceId + "food/record/export?uid=${AppPreferences.uid}",
                        destFile = f,
                        listener = object : FileDownloader.ProgressListener {
                            override fun onProgress(progress: Int) {
                                // Progress is only logged and is not shown to the user.
                                LogUtils.logWithAppTag("下载进度" + progress)
                            }
                        }) { success ->
                        if (success) {
                            hideDialog()
                            ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
                            // On success, the file is shared using the activity as context, after
                            // the translated success toast.
                            ActivityJumps.shareFile(this@shareMeasureData, f)
                        } else {
                            hideDialog()
                            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                        }
                    }

                } else {
                    // Starts a child coroutine of the withContext block whose only job is to close
                    // the dialog.
                    launch {
                        withContext(Dispatchers.IO) {
                            hideDialog()
                        }
                    }
                }
            }
        }
    }


}

/**
 * 选择用户
 */
fun HistoryFoodReportActivity.showUserSelectDialog() {
    // The main user is added first, so it sits at index 0, the fallback selection.
    val httpListData = mutableListOf<UserInfo>()
    val mainUser = UserInfoRepository.instance.findMainUserByAccountId(AppPreferences.accountId)
    if (null != mainUser) {
        httpListData.add(mainUser)
    }
    val otherList =
        UserInfoRepository.instance.findCurrentAccountUsers()?.filter { it.userType != 0 && it.isMain == 0 }
    otherList?.forEach { httpListData.add(it) }
    // When no users are found, no dialog appears.
    if (httpListData.isNotEmpty()) {
        // Preselects the current user; if mSelectUserInfo is null or not in the list, indexOfFirst
        // returns -1 and index 0 is used.
        val selectedIndex = httpListData.indexOfFirst { it.uid == mSelectUserInfo?.uid }
        UserListMenuDialog.Builder(this)
            .setTitleText(AppPreferences.translate("XUAN_ZE_YONG_HU"))
            .setMenuData(httpListData)
            .setSelect(if (selectedIndex != -1) selectedIndex else 0)
            .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
                override fun onItemSelected(dialog: BaseDialog?, curIndex: Int, data: UserInfo) {
                    val p = presenter
                    // A pick only asks the presenter to load that user by uid; the dialog argument
                    // is unused.
                    p.loadUserInfoById(data.uid)
                }

                override fun onAddClick(dialog: BaseDialog?) {
                    // The add button opens member management rather than adding a user here.
                    MemberUtils.openMemberManager(this@showUserSelectDialog)
                }

            }).show()
    }
}
