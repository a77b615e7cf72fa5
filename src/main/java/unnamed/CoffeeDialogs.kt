/*
 * Adds dialog and sharing helpers to CoffeeHistoryActivity as extension functions. The device and
 * user pickers read their repositories, mark the current choice and then either change the
 * activity's shared address or ask the presenter to load a user. Device changes reset paging to 1
 * and re-run the history search on the IO dispatcher, but only when a user with a uid is selected.
 * The share helpers either capture a record view into a JPEG or download a spreadsheet after a
 * token refresh, and show a progress dialog while the work runs.
 */
package unnamed

import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.dornenex.device.ui.manager.foodscale.morre.CoffeeHistoryActivity
import com.dornenex.device.ui.manager.foodscale.morre.expand.CoffeeSelectDeviceListMenuDialog
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuDialog
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Returns without showing anything when the repository gives null or an empty list.
 */
fun CoffeeHistoryActivity.showDeviceSelectDialog() {
    val allDevices = DeviceRepository.getInstance().getTypeSixDevices()
    if (allDevices == null || allDevices.size <= 0) {
        return
    }

    // Determine currently selected index by matching mac
    var selectedIndex = -1
    // An empty address or a mac that no device has leaves selectedIndex at -1, which is passed
    // unchanged to setSelectedPosition, unlike the user dialog.
    if (CoffeeHistoryActivity.address.isNotEmpty()) {
        var i = 0
        for (d in allDevices) {
            if (CoffeeHistoryActivity.address == d.getDeviceMac()) {
                selectedIndex = i
                break
            }
            i++
        }
    }

    CoffeeSelectDeviceListMenuDialog.MenuDialogBuilder(this)
        .setTitleText(AppPreferences.translate("selectDevice"))
        .setItems(allDevices)
        .setSelectedPosition(selectedIndex)
        .setCancelText(AppPreferences.translate("QUAN_BU_SHE_BEI"))
        .setOnMenuActionListener(object : CoffeeSelectDeviceListMenuDialog.OnMenuActionListener<Device> {
            // The cancel button acts as the choice of all devices. It clears the shared address to
            // an empty string and then runs the same reload as picking an item.
            override fun onButtonClick(dialog: BaseDialog?) {
                CoffeeHistoryActivity.address = ""
                getPresenter().selectDevice(CoffeeHistoryActivity.address)
                // The page reset happens inside the IO coroutine, before the search. If
                // mSelectUserInfo or its uid is null, the page is still reset but no search runs.
                lifecycleScope.launch(Dispatchers.IO) {
                    getPresenter().page = 1
                    mSelectUserInfo?.uid?.let { uid ->
                        getPresenter().searchCoffeeHistory(CoffeeHistoryActivity.address, uid)
                    }
                }
            }

            override fun onItemSelected(dialog: BaseDialog?, index: Int, data: Device) {
                // The address is a static field on CoffeeHistoryActivity, so the new mac is
                // visible to any other code that reads it.
                CoffeeHistoryActivity.address = data.getDeviceMac()
                getPresenter().selectDevice(CoffeeHistoryActivity.address)
                lifecycleScope.launch(Dispatchers.IO) {
                    getPresenter().page = 1
                    mSelectUserInfo?.uid?.let { uid ->
                        getPresenter().searchCoffeeHistory(CoffeeHistoryActivity.address, uid)
                    }
                }
            }
        })
        .show()
}

fun CoffeeHistoryActivity.showUserSelectDialog() {
    val users = UserInfoRepository.getInstance().findCurrentAccountUsers()
    if (users == null || users.isEmpty()) {
        return
    }
    // When no uid matches, setSelect gets 0 instead of -1. For example, with three users and none
    // matching, the first user is highlighted.
    var selectedIndex = -1
    // try find selected index
    for (i in users.indices) {
        if (users[i].uid == mSelectUserInfo?.uid) {
            selectedIndex = i
            break
        }
    }

    UserListMenuDialog.Builder(this)
        .setTitleText(AppPreferences.translate("XUAN_ZE_YONG_HU"))
        .setMenuData(users)
        .setSelect(if (selectedIndex == -1) 0 else selectedIndex)
        .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
            override fun onItemSelected(dialog: BaseDialog?, index: Int, data: UserInfo) {
                // Picking a user only asks the presenter to load that user; no history search is
                // started from here.
                getPresenter().loadUserInfoById(data.uid)
            }

            override fun onAddClick(dialog: BaseDialog?) {
                MemberUtils.openMemberManager(this@showUserSelectDialog)
            }
        })
        .show()

}

fun CoffeeHistoryActivity.showItemImgShareDialog(coffeeRecordModel: CoffeeRecordModel) {
    // Only an exact, case-sensitive "ITALIA_STYLE" uses CoffeeShareDialogs. Any other value,
    // including null, goes to CoffeeShareDialog.
    if (coffeeRecordModel.brewingMode.equals("ITALIA_STYLE")) {
        CoffeeShareDialogs.Builder(this)
            .bindRecord(coffeeRecordModel)
            .setSaveListener(object : CoffeeShareDialogs.OnSaveListener<Device> {
                override fun onSave(dialog: BaseDialog?, mCoffeeShareLL: LinearLayout) {
                    // The name holds only the date, so every share on the same day uses the same
                    // path in filesDir.
                    val file = File(context.filesDir, "${DateUtils.formatDateOnly(System.currentTimeMillis())}.JPEG")
                    // The original layout params are kept so they can be set back on the main
                    // thread once the capture is done.
                    val layoutParams = mCoffeeShareLL.layoutParams
                    showDialog("")
                    lifecycleScope.launch {
                        // Comparing with true treats a null result the same as a failed capture.
                        val captured = this@showItemImgShareDialog.captureView(mCoffeeShareLL, file) == true
                        // The progress dialog is hidden whether or not the capture succeeded. The
                        // file is shared only on success.
                        post { hideDialog() }
                        if (captured) {
                            ActivityJumps.shareFile(this@showItemImgShareDialog, file)
                        }
                        withContext(Dispatchers.Main) {
                            mCoffeeShareLL.layoutParams = layoutParams
                        }
                    }
                }
            })
            .show()
    } else {
        // This branch does the same capture and share steps as above, through the other dialog's
        // save-click callback.
        CoffeeShareDialog.CoffeeShareBuilder(this)
            .bindRecord(coffeeRecordModel)
            .setClickListener(object : CoffeeShareDialog.OnSaveClickListener<Device> {
                override fun onSaveClick(dialog: BaseDialog?, mCoffeeShareLL: LinearLayout) {
                    val file = File(context.filesDir, "${DateUtils.formatDateOnly(System.currentTimeMillis())}.JPEG")
                    val layoutParams = mCoffeeShareLL.layoutParams
                    showDialog("")
                    lifecycleScope.launch {
                        val captured = this@showItemImgShareDialog.captureView(mCoffeeShareLL, file) == true
                        post { hideDialog() }
                        if (captured) {
                            ActivityJumps.shareFile(this@showItemImgShareDialog, file)
                        }
                        withContext(Dispatchers.Main) {
                            mCoffeeShareLL.layoutParams = layoutParams
                        }
                    }
                }
            })
            .show()
    }
}

/**
 * Here address is the download URL for the spreadsheet, not a device mac.
 */
fun CoffeeHistoryActivity.shareCoffeeData(address: String) {
    showDialog("")
    val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.getUid())
    // A missing user turns into the text "null" in the name because of string concatenation. The
    // timestamp goes down to seconds, so exports made in different seconds get different names.
    val fileName = "/Excel/" + userInfo?.userName + "-coffeeRecord-" + DateUtils.formatDateTimePattern(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".xlsx"
    LogUtils.logWithAppTag("shareCoffeeData fileName:$fileName")
    // The leading slash does not make the path absolute, because File with a parent keeps the
    // child under filesDir.
    val file = File(this@shareCoffeeData.context.filesDir, fileName)
    val parent = file.parentFile
    // Creates the Excel folder so the download has a directory to write into.
    if (parent != null && !parent.exists()) parent.mkdirs()

    lifecycleScope.launch {
        withContext(Dispatchers.IO) {
            // The download starts only after the token refresh reports success.
            NetworkCommonUtils.refreshToken { success ->
                if (success) {
                    FileDownloader.downloadFile(url = address, destFile = file, listener = object : FileDownloader.ProgressListener {
                        override fun onProgress(progress: Int) {
                            LogUtils.logWithAppTag("咖啡数据下载进度$progress")
                        }
                    }, callback = object : (Boolean) -> Unit {
                        override fun invoke(resultOk: Boolean) {
                            // Both outcomes hide the progress dialog, then show a success or
                            // failure toast. Only success hands the file to shareFile.
                            if (resultOk) {
                                hideDialog()
                                ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
                                ActivityJumps.shareFile(this@shareCoffeeData, file)
                            } else {
                                hideDialog()
                                ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                            }
                        }
                    })
                } else {
                    // launched in the scope of the surrounding withContext block
                    launch {
                        // On a failed token refresh the dialog is hidden on the main thread with
                        // no toast shown.
                        withContext(Dispatchers.Main) {
                            hideDialog()
                        }
                    }
                }
            }
        }
    }

}
