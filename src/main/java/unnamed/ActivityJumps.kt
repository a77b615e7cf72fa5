/*
 * Navigation helpers that start screens through explicit intents built from the host package name
 * plus a fully qualified class name string, so callers need no compile-time reference to the
 * target activities. Each helper takes a BaseActivity and runs inside with(activity), so
 * startActivity and startActivityForResult go through that activity. Screens that return a result
 * deliver it to the supplied callback. Extras such as "jumType", "address" and the shortcut keys
 * are what the target screens receive. Other helpers store agreement links in AppPreferences and
 * share files or text through the system chooser, using the FileProvider authority packageName +
 * ".provider".
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.dornenex.mvpbase.model.AgreementVo
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.NetDataObserverImpl
import java.io.File

object ActivityJumps {

    /**
     * Fetches the agreement list asynchronously, so nothing is stored until the response arrives.
     * A null or empty list returns early and leaves the saved URLs untouched.
     */
    fun openAgreements(activity: BaseActivity) { with(activity) {
        ApiManager.getUserApi().agreementList.subscribe(object : NetDataObserverImpl<List<AgreementVo?>?>() {
            override fun onResponse(dataList: List<AgreementVo?>?, code: Int) {
                if (dataList == null || dataList.isEmpty()) {
                    return
                }
                // Type 1 overwrites the privacy policy URL and type 2 overwrites the user terms
                // URL, and other types are skipped. If two entries share a type, the later one
                // wins. Because of !!, a null element throws.
                for (agree in dataList) {
                    if (agree!!.agreementType == 1) {
                        AppPreferences.setPrivacyPolicyUrl(agree.agreementUrl)
                    } else if (agree.agreementType == 2) {
                        AppPreferences.setUserTermsUrl(agree.agreementUrl)
                    }
                }
            }
        })
    }}

    /**
     * The lint check is suppressed because getColumnIndex may return -1, and here that value is
     * passed straight into getString and getInt.
     */
    @SuppressLint("Range")
    fun getMediaUriForFile(file: File, context: Activity): Uri? {
        // Building the content URI first makes the call throw IllegalArgumentException when the
        // file lies outside the paths configured for this FileProvider authority.
        val fileUri =
            FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                file,
            )
        val mediaUri = MediaStore.Files.getContentUri("external")
        // The query has no projection, selection or sort order, so it returns every row and column
        // of the external files collection, and matching happens in the loop.
        val cursor = context.managedQuery(mediaUri, null, null, null, null)
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs and
        // the method returns null.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            // This is exact string equality, so the same file reached through a differently
            // written path does not match. On a match, the row's _id is appended to the collection
            // URI, for example .../external/42.
            if (file.path == data) {
                // 追加媒体文件在media数据库中的_id值
                return Uri.withAppendedPath(
                    mediaUri,
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)).toString() + ""
                )
            }
            // Advancing until isAfterLast scans rows in cursor order and stops at the first match.
            cursor.moveToNext()
        }
        return null
    }

    fun shareFile(activity: BaseActivity, file: File) { with(activity) {
        // Shares one file as a content URI from this app's FileProvider. The call throws if the
        // file is outside the provider's configured roots.
        val uri = FileProvider.getUriForFile(
            this,
            "${this.packageName}.provider",
            file,
        )
        val shareIntent = Intent(Intent.ACTION_SEND)
        // The MIME type comes from the content resolver, and the intent type stays null when no
        // type can be resolved.
        shareIntent.type = uri?.let { this.contentResolver.getType(it) }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // 授予接收方读取URI的权限
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val share = Intent.createChooser(shareIntent, "分享文件")
        startActivity(share)
    }}

    /**
     * Sends title as the subject and url as the text. The title also serves as the chooser
     * heading, and the chooser is started from the context argument, not from the activity
     * receiver.
     */
    fun shareText(activity: BaseActivity, context: Context, title: String, url: String) { with(activity) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        intent.putExtra(Intent.EXTRA_TEXT, url)
        context.startActivity(Intent.createChooser(intent, title))
    }}

    /**
     * Passes null as the middle argument to BaseActivity.startActivityForResult, and the opened
     * screen's result goes to callback.
     */
    fun openManualWeightInput(activity: BaseActivity, callback: BaseActivity.ActivityResultCallback?) { with(activity) {
        val intent = Intent()
        val componentName =
            ComponentName(this.packageName, "com.dornenex.health.ui.DeviceManualInputWeightActivity")
        intent.setComponent(componentName)
        return startActivityForResult(intent, null, callback)
    }}

    fun openGeneralSettings(activity: BaseActivity, jumType: Int) { with(activity) {
        val intent = Intent()
        // The target settings screen receives jumType under the literal key "jumType".
        intent.putExtra("jumType", jumType)
        val componentName =
            ComponentName(this.packageName, "com.dornenex.oem.ui.GeneralSettingsActivity")
        intent.setComponent(componentName)
        return startActivity(intent)
    }}

    fun openHistoryBodyData(activity: BaseActivity, address: String?, callback: BaseActivity.ActivityResultCallback?) { with(activity) {
        val intent = Intent()
        val componentName =
            ComponentName(this.packageName, "com.dornenex.health.ui.HistoryBodyDataActivity")
        intent.setComponent(componentName)
        // The address may be null, in which case the extra is stored with a null value.
        intent.putExtra("address", address)
        return startActivityForResult(intent, null, callback)
    }}

    fun openHome(activity: BaseActivity, isShortcut: Boolean = false, address: String? = null) { with(activity) {
        val intent = Intent()
        // Both shortcut extras are always written, so with the defaults the home screen receives
        // IsShortcut false and a null address.
        intent.putExtra(AppActivity.Companion.ShortcutIntentKey.IsShortcut.key, isShortcut)
        intent.putExtra(AppActivity.Companion.ShortcutIntentKey.Address.key, address)
        intent.setComponent(
            ComponentName(
                this.packageName, "com.dornenex.oem.ui.HomeActivity"
            )
        )
        // FLAG_ACTIVITY_NEW_TASK launches the home screen into a task chosen by its affinity
        // instead of simply stacking it on the caller's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return startActivity(intent)
    }}

    fun openLoginGuide(activity: BaseActivity) { with(activity) {
        val intent = Intent()
        val componentName =
            ComponentName(this.packageName, "com.dornenex.oem.ui.LoginOrRegisterGuideActivity")
        intent.setComponent(componentName)
        return startActivity(intent)
    }}

    /**
     * Carries the same shortcut extras as openHome but without FLAG_ACTIVITY_NEW_TASK, so the
     * splash screen is started normally from the caller.
     */
    fun openSplash(activity: BaseActivity, isShortcut: Boolean = false, address: String? = null) { with(activity) {
        val intent = Intent()
        intent.putExtra(AppActivity.Companion.ShortcutIntentKey.IsShortcut.key, isShortcut)
        intent.putExtra(AppActivity.Companion.ShortcutIntentKey.Address.key, address)
        intent.setComponent(
            ComponentName(
                this.packageName,
                "com.dornenex.xin.app.SplashActivity",
            ),
        )
        return startActivity(intent)
    }}

    /**
     * With the defaults, the screen opens as the CreateSubUser jump type with sub-user type 2.
     */
    fun openUserInfo(activity: BaseActivity,
        jumType: Int = BaseActivity.Companion.JumType.CreateSubUser.value,
        subUserType: Int = 2, callback: BaseActivity.ActivityResultCallback?,
    ) { with(activity) {
        // subUserType travels through the static BaseActivity.subUserType rather than an intent
        // extra, so each call overwrites the value seen by any reader.
        BaseActivity.subUserType = subUserType
        val intent = Intent()
        intent.putExtra("jumType", jumType)
        intent.setComponent(
            ComponentName(
                this.packageName,
                "com.dornenex.mine.ui.user.UserInfoActivity",
            ),
        )
        // Uses the two-argument startActivityForResult overload, unlike openManualWeightInput and
        // openHistoryBodyData, which pass null in the middle.
        return this.startActivityForResult(intent, callback)
    }}

    fun openUserLogin(activity: BaseActivity) { with(activity) {
        val intent = Intent()
        val componentName =
            ComponentName(this.packageName, "com.dornenex.oem.ui.UserLoginActivity")
        intent.setComponent(componentName)
        return startActivity(intent)
    }}

    fun openUserRegister(activity: BaseActivity) { with(activity) {
        val intent = Intent()
        val componentName =
            ComponentName(this.packageName, "com.dornenex.oem.ui.UserRegisterActivity")
        intent.setComponent(componentName)
        return startActivity(intent)
    }}
}
