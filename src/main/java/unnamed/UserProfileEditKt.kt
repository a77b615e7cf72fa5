/*
 * Extension functions on UserInfoActivity that drive the profile editing screen. They fill the
 * activity's userInfo from the database, from login data or from per-type defaults, mirror those
 * values into the setting bars, and let pickers and dialogs edit them. An edit usually writes both
 * the bar text and the userInfo field, then calls refreshSaveButtonState so the save button tracks
 * whether every bar has text. Avatar changes go from the camera or gallery through
 * cropAndUploadImage to uploadImageFromUri, which validates and uploads the image and stores the
 * returned URL. saveUserInfo picks create, update or sub-user handling by jumType and hands the
 * record to the presenter or the repository.
 */
package unnamed

import android.content.ContentUris
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.dornenex.mine.ui.VisitorModeTreatyActivity
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.DateDialog
import com.dornenex.mvpbase.basedialog.dialog.HeightCmDialog
import com.dornenex.mvpbase.basedialog.dialog.HeightInchDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.DeviceUserHeaderSelectActivity
import com.dornenex.mvpbase.ui.camer.CameraActivity
import com.dornenex.mvpbase.ui.camer.ImageCropActivity
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.UserInfo

import java.io.File
import java.util.Calendar
import java.util.UUID

import kotlin.math.abs

import kotlinx.coroutines.launch

/**
 * Copies the listed fields from the database record onto the activity's existing userInfo object
 * one by one, so the object being edited keeps its identity. If userInfo is null, nothing is
 * copied.
 */
fun UserInfoActivity.syncUserInfoFromDb(userInfoDb: UserInfo) {
    this.userInfo?.apply {
        this.userHeadImage = userInfoDb.userHeadImage
        this.userName = userInfoDb.userName
        this.uid = userInfoDb.uid
        this.currentHeight = userInfoDb.currentHeight
        this.birthdayTime = userInfoDb.birthdayTime
        this.isDelete = userInfoDb.isDelete
        this.email = userInfoDb.email
        this.accountId = userInfoDb.accountId
        this.idd = userInfoDb.idd
        this.phoneNum = userInfoDb.phoneNum
        this.createTime = userInfoDb.createTime
        this.sex = userInfoDb.sex
        this.flag = userInfoDb.flag
        this.appType = userInfoDb.appType
        this.height = userInfoDb.height
        this.id = userInfoDb.id
        this.userType = userInfoDb.userType
        this.deviceHeaderIndex = userInfoDb.deviceHeaderIndex
        this.targetWeight = userInfoDb.targetWeight
        this.idealWeight = userInfoDb.idealWeight
        this.isMain = userInfoDb.isMain
    }
}

/**
 * Visitor mode gets a fixed email, flag 0 and a freshly generated random uid, so each visitor
 * record gets a distinct uid. Otherwise the record becomes the main user (isMain 1), with account,
 * email, idd, phone and uid copied from the static userInfoVo; these become null if userInfoVo is
 * null. deviceHeaderIndex starts at 0, and createTime is the current time formatted by DateUtils.
 */
fun UserInfoActivity.initDefaultUserInfo() {
    if (VisitorModeTreatyActivity.getVisitorMode()) {
        this.userInfo?.apply {
            this.email = "88888888@visitor.example"
            this.flag = 0
            this.uid = UUID.randomUUID().toString()
        }
    } else {
        this.userInfo?.apply {
            this.isMain = 1
            this.flag = 0
            this.accountId = UserInfoActivity.userInfoVo?.accountId
            this.email = UserInfoActivity.userInfoVo?.email
            this.idd = UserInfoActivity.userInfoVo?.idd
            this.phoneNum = UserInfoActivity.userInfoVo?.phoneNum
            this.uid = UserInfoActivity.userInfoVo?.uid
            this.deviceHeaderIndex = 0
            this.createTime =
                DateUtils.formatDateTimePattern(System.currentTimeMillis())
        }
    }
}

/**
 * Starts ImageCropActivity on the source file. A successful crop uploads the cropped result, a
 * cancel only hides the loading dialog the caller showed, and a crop error uploads the original
 * file instead.
 */
fun UserInfoActivity.cropAndUploadImage(sourceFile: File) {
    ImageCropActivity.startFromFile(this, sourceFile, 1, 1, object : ImageCropActivity.CropListener {
        override fun onSuccess(fileUri: Uri, fileName: String) {
            // Launched on the activity's lifecycleScope, whose coroutines are cancelled when the
            // activity is destroyed.
            lifecycleScope.launch {
                uploadImageFromUri(fileUri, fileName)
            }
        }

        override fun onCancel() {
            DebugLog.d("裁剪被取消")
            hideDialog()
        }

        override fun onError(details: String) {
            // 裁剪失败时上传原图
            lifecycleScope.launch {
                uploadImageFromUri(Uri.fromFile(sourceFile), sourceFile.name)
            }
        }
    })
}

/**
 * Deletes the image behind a Uri after upload, choosing the method by scheme. Content Uris go
 * through ContentResolver.delete, file Uris through File.delete, and any other scheme is only
 * logged. Results are logged and nothing is returned to the caller.
 */
fun UserInfoActivity.deleteImageUri(imageUri: Uri) {
    val contentResolver = contentResolver

    when (imageUri.scheme) {
        "content" -> {
            try {
                // Uris from the app's own FileProvider, whose authority is the app channel plus
                // ".provider", are deleted directly through the resolver; zero deleted rows is
                // only logged.
                if (imageUri.authority == (AppConfigCommon.appChannel + ".provider")) {
                    // 应用自身 FileProvider 的 Uri
                    val rowsDeleted = contentResolver.delete(imageUri, null, null)
                    if (rowsDeleted > 0) {
                        DebugLog.d("删除的图像成功: $imageUri")
                    } else {
                        DebugLog.d("未找到可删除的图像: $imageUri")
                    }
                } else if (imageUri.authority == "media") {
                    // 外部媒体提供程序 Uri
                    val mediaId = imageUri.lastPathSegment?.toLongOrNull()
                    if (mediaId != null) {
                        // From Android Q (API 29) on, the id is appended to the external images
                        // collection Uri; for example, a last segment of 42 becomes
                        // EXTERNAL_CONTENT_URI/42. Earlier versions delete through the original
                        // Uri unchanged.
                        val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                mediaId
                            )
                        } else {
                            imageUri
                        }

                        val rowsDeleted = contentResolver.delete(contentUri, null, null)
                        if (rowsDeleted > 0) {
                            DebugLog.d("删除的图像成功: $imageUri")
                        } else {
                            DebugLog.d("未找到可删除的图像: $imageUri")
                        }
                    } else {
                        DebugLog.d("无效的 MediaStore URI ID: $imageUri")
                    }
                } else {
                    // 其他来源的 content Uri
                    val rowsDeleted = contentResolver.delete(imageUri, null, null)
                    if (rowsDeleted > 0) {
                        DebugLog.d("删除的图像成功: $imageUri")
                    } else {
                        DebugLog.d("未找到可删除的图像: $imageUri")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                DebugLog.d("删除图像失败: ${e.message}")
            }
        }

        "file" -> {
            // A file Uri maps straight to a path. A null path, a missing file and a failed delete
            // are each logged separately, and none of them throws here.
            val filePath = imageUri.path
            if (filePath != null) {
                val fileToDelete = File(filePath)
                if (fileToDelete.exists()) {
                    if (fileToDelete.delete()) {
                        DebugLog.d("删除文件成功: $imageUri")
                    } else {
                        DebugLog.d("删除文件失败: $imageUri")
                    }
                } else {
                    DebugLog.d("文件不存在: $imageUri")
                }
            } else {
                DebugLog.d("无效的文件路径: $imageUri")
            }
        }

        else -> {
            DebugLog.d("不支持的 URI scheme: $imageUri")
        }
    }
}

/**
 * Resolves the Uri to a local File, checks it, then uploads it with
 * AliYunUploader.fetchStsAndUpload. A file Uri is used in place; any other scheme is first copied
 * into the cache by ImageCompressor.copyUriToCache under fileName. Every early return, the upload
 * failure callback and the catch block hide the loading dialog, so a failed attempt does not leave
 * the spinner that the caller opened on screen.
 */
fun UserInfoActivity.uploadImageFromUri(fileUri: Uri, fileName: String) {
    LogUtils.logWithAppTag("Starting image upload for URI: $fileUri, fileName: $fileName")

    try {
        // "file".equals is false for a null scheme, so a Uri without a scheme takes the copy path.
        val file: File? = if ("file".equals(fileUri.scheme)) {

            LogUtils.logWithAppTag("File URI path: ${fileUri.path}")
            fileUri.path?.let { File(it) } ?: run {
                LogUtils.logWithAppTag("File URI path is null")
                null
            }
        } else {
            // 从 URI 创建文件
            ImageCompressor.copyUriToCache(context, fileUri, fileName)

        }
        val absolutePath = file?.absolutePath
        LogUtils.logWithAppTag("fileName=$fileName 和路径absolutePath=${absolutePath}")
        // A null file means either the file Uri had no path or copyUriToCache returned null.
        if (file == null) {
            LogUtils.logWithAppTag("Failed to create file from URI: $fileUri")
            hideDialog()
            return
        }
        // A File object can exist without a file on disk, so existence is checked separately from
        // null.
        if (!file.exists()) {
            LogUtils.logWithAppTag("Created file does not exist: $absolutePath")
            hideDialog()
            return
        }
        LogUtils.logWithAppTag("File size: ${file.length()} bytes")
        LogUtils.logWithAppTag("File exists: ${file.exists()}")
        LogUtils.logWithAppTag("File can read: ${file.canRead()}")
        // The bounds decode rejects files that exist but are not readable images before any
        // network work starts.
        if (!isValidImageFile(file)) {
            LogUtils.logWithAppTag("Invalid image file: $absolutePath")
            hideDialog()
            return
        }
        if (absolutePath != null) {
            // 验证图像文件
            if (!isValidImageFile(file)) {
                LogUtils.logWithAppTag("File became invalid before upload: $absolutePath")
                hideDialog()
                return
            }
            // 上传图像
            val finalAbsolutePath = absolutePath
            // The local absolute path and fileName are passed to the uploader; the outcome arrives
            // only through the listener below.
            AliYunUploader.fetchStsAndUpload(
                context,
                fileName,
                absolutePath,
                object : AliYunUploader.UploadListener {
                    override fun uploadFail() {
                        super.uploadFail()
                        LogUtils.logWithAppTag("Upload failed")
                        hideDialog()
                    }

                    override fun onUploadSuccess(imageUrl: String) {
                        LogUtils.logWithAppTag("Upload successful: $imageUrl")
                        LogUtils.logWithAppTag("图片地址:imageUrl=$imageUrl")
                        // Success handling is passed to post: it deletes the source Uri, stores
                        // the returned URL in avatarUrl and userInfo.userHeadImage, reloads the
                        // avatar view, hides the dialog and re-evaluates the save button.
                        post {
                            // 在上传成功后删除文件
                            deleteImageUri(fileUri)
                            avatarUrl = imageUrl

                            userInfo?.userHeadImage = avatarUrl
                            // The avatar is reloaded with the user's name passed to the loader
                            // along with the new URL; this is skipped if the image view is null.
                            mUserHeaderImageACIV?.let {
                                AvatarLoader.loadAvatarWithPlaceholder(
                                    mContext, it, avatarUrl,
                                    userInfo?.userName
                                )
                            }
                            hideDialog()
                            // The save button state is recomputed after the avatar changes.
                            refreshSaveButtonState()

                            LogUtils.logWithAppTag("Deleted local file: $finalAbsolutePath")
                        }
                    }
                })
        } else {
            LogUtils.logWithAppTag("Failed to create file from URI")
            hideDialog()
        }
    } catch (e: Exception) {
        LogUtils.logWithAppTag("Error handling image upload: ${e.message}")
        e.printStackTrace()
        hideDialog()
    }
}

/**
 * Dispatches on jumType. CreateUser goes to saveNewUser. UpdateUser and UpdateSubUser send
 * userInfo to presenter.updateUserInfo. CreateSubUser and CreateSubUserToMeasure send it to
 * presenter.addUserInfo. Any other jumType, or a null userInfo, does nothing.
 */
fun UserInfoActivity.saveUserInfo() {
    if (jumType == BaseActivity.Companion.JumType.CreateUser.value) {
        // 新用户
        saveNewUser()
    } else if (jumType == BaseActivity.Companion.JumType.UpdateUser.value
        || jumType == BaseActivity.Companion.JumType.UpdateSubUser.value
    ) {
        // 更新用户
        userInfo?.let { info ->
            if (jumType == BaseActivity.Companion.JumType.UpdateUser.value) {
                // 更新用户时，更新默认uid
                AppPreferences.setUid(info.uid)
            }
            presenter.updateUserInfo(info)
        }
    } else if (jumType == BaseActivity.Companion.JumType.CreateSubUser.value
        || jumType == BaseActivity.Companion.JumType.CreateSubUserToMeasure.value
    ) {
        userInfo?.let { info ->
            val defUserType = BaseActivity.subUserType
            // A null subUserType also gets default targets; only the explicit values 2 and 4 skip
            // them.
            if (defUserType == null || (defUserType != 2 && defUserType != 4)) {
                // 类型 2 与 4 不填充默认目标
                UserInfoRepository.instance.fillDefaultTargets(info)
            }
            presenter.addUserInfo(info)
        }
    }
}

/**
 * Sets adult defaults: the "NV" sex text with sex 0, a fixed birthday that is parsed for
 * birthdayTime and shown as the same text, and height 168. The numeric height is 168 in both unit
 * systems; only the currentHeight display text differs between cm and feet-and-inches.
 */
fun UserInfoActivity.fillDefaultAdultProfile() {
    mUserSexEditSettingBar?.setRightText(AppPreferences.translate("NV"))
    val defaultBirthdayTime = DateUtils.parseDateMillis("2005-06-16")
    mUserBirthdayEditSettingBar?.setRightText("2005-06-16")
    userInfo?.sex = 0
    userInfo?.birthdayTime = defaultBirthdayTime

    //默认身高
    if (AppPreferences.lengthUnitName == "cm") {
        userInfo?.height = 168f
        userInfo?.currentHeight = "168cm"
    } else {
        userInfo?.height = 168f
        userInfo?.currentHeight = "5'6\""
    }
    userInfo?.let { info ->
        val newUserInfoCustom = if (userInfo?.currentHeight?.contains("inch") == true) {
            userInfo?.currentHeight?.replace("inch", "") ?: "5'6\""
        } else {
            userInfo?.currentHeight ?: "168cm"
        }
        info.currentHeight = newUserInfoCustom
    }
    mUserHeightEditSettingBar?.setRightText(userInfo?.currentHeight.toString())
}

/**
 * Sets defaults for types 2 and 4: sex 0 with the "NV" text, a birthday of the current moment, and
 * height 70, which is stored the same way for either unit while the display text differs.
 */
fun UserInfoActivity.fillDefaultChildProfile() {
    mUserSexEditSettingBar?.setRightText(AppPreferences.translate("NV"))
    // 默认生日为当前时间
    val defaultAge = System.currentTimeMillis()
    // The current time is formatted as a day string, then re-formatted for the stored country code
    // by RegionDateFormatter before it is shown.
    val defaultBirthdayTime = DateUtils.formatDateDay(defaultAge)
    val out = RegionDateFormatter.parseDateForRegion(
        defaultBirthdayTime,
        AppPreferences.getCountryCode()
    )
    mUserBirthdayEditSettingBar?.setRightText(out)
    userInfo?.sex = 0
    userInfo?.birthdayTime = defaultAge

    //默认身高
    if (AppPreferences.lengthUnitName == "cm") {
        userInfo?.height = 70f
        userInfo?.currentHeight = "70cm"
    } else {
        userInfo?.height = 70f
        userInfo?.currentHeight = "2'3\""
    }
    userInfo?.let { info ->
        val newUserInfoCustom = if (userInfo?.currentHeight?.contains("inch") == true) {
            userInfo?.currentHeight?.replace("inch", "") ?: "5'6\""
        } else {
            userInfo?.currentHeight ?: "70cm"
        }
        info.currentHeight = newUserInfoCustom
    }
    mUserHeightEditSettingBar?.setRightText(userInfo?.currentHeight.toString())
}

/**
 * Enables the save button only when all five bars (name, sex, birthday, height and type) have
 * non-empty right text. A null bar or null text counts as empty, so the button stays disabled.
 * setTextsForEdit pre-fills the type bar, so that condition is normally met from the start. The
 * brand colour is applied afterwards in both states.
 */
fun UserInfoActivity.refreshSaveButtonState() {
    val userName = mUserNameEditSettingBar?.rightText
    val sex = mUserSexEditSettingBar?.rightText
    val birthday = mUserBirthdayEditSettingBar?.rightText
    val height = mUserHeightEditSettingBar?.rightText
    val userType = mSubUserTypeSettingBar?.rightText
    LogUtils.logWithAppTag("用户信息" + userName + "" + sex)
    if (userName != null && userName.length > 0
        && sex != null && sex.length > 0
        && birthday != null && birthday.length > 0
        && height != null && height.length > 0
        && userType != null && userType.length > 0
    ) {
        mSaveUserInfoACB?.setEnabled(true)
    } else {
        mSaveUserInfoACB?.setEnabled(false)
    }
    applySaveButtonBrandColor()
}

/**
 * Checks that a file is a decodable image by reading only its header. Any exception from decoding
 * is caught and reported as invalid rather than propagated.
 */
fun UserInfoActivity.isValidImageFile(file: File?): Boolean {
    // Null, missing and zero-length files fail immediately, without any decoding.
    if (file == null || !file.exists() || file.length() <= 0) {
        LogUtils.logWithAppTag("File validation failed: file is null, doesn't exist, or is empty")
        return false
    }

    try {
        // 只解码尺寸以验证图像有效性
        val options = BitmapFactory.Options().apply {
            // With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight without
            // allocating pixels. A file it cannot decode leaves them non-positive, which the check
            // below turns into false.
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(file.absolutePath, options)

        // 检查文件是否被成功解码
        val isValid = options.outWidth > 0 && options.outHeight > 0
        LogUtils.logWithAppTag("Image validation result: $isValid, dimensions: ${options.outWidth}x${options.outHeight}")
        return isValid
    } catch (e: Exception) {
        LogUtils.logWithAppTag("Error validating image file: ${e.message}")
        e.printStackTrace()
        return false
    }
}

/**
 * Shows BaseActivity.subUserType in the type bar. Types 1 and 3 only set the text. Types 2 and 4
 * also clear the right view's compound drawables and hide the device avatar bar, and type 4 also
 * hides the height bar. Any other value only makes the bar visible. updateSubUserTypeVisibility
 * applies the same rules to a type passed in.
 */
fun UserInfoActivity.updateSubUserTypeView() {
    mSubUserTypeSettingBar?.setVisibility(View.VISIBLE)
    when (BaseActivity.subUserType) {
        1 -> mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("CHENG_REN"))
        2 -> {
            mSubUserTypeSettingBar?.getRightView()?.setCompoundDrawables(null, null, null, null)
            mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("YING_ER"))
            mDeviceUserHeaderSettingBar?.setVisibility(View.GONE)
        }

        3 -> mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("YUN_DONG_YUAN"))
        4 -> {
            mSubUserTypeSettingBar?.getRightView()?.setCompoundDrawables(null, null, null, null)
            mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("Pet"))
            mDeviceUserHeaderSettingBar?.setVisibility(View.GONE)
            mUserHeightEditSettingBar?.setVisibility(View.GONE)
        }

        else -> {}
    }
}

/**
 * initMainUserDefaults runs before either branch. In visitor mode the record is saved locally
 * through the repository, its uid becomes both the current uid and the main uid, the app is marked
 * logged in, home opens and this activity finishes, all without the presenter. Otherwise the
 * record goes to presenter.updateUserInfo.
 */
fun UserInfoActivity.saveNewUser() {
    userInfo?.let { info ->
        UserInfoRepository.instance.initMainUserDefaults(info)
    }

    if (VisitorModeTreatyActivity.getVisitorMode()) {
        // 游客模式逻辑
        VisitorModeTreatyActivity.setVisitorMode(false)

        // Nothing is saved and no uid is set if userInfo is null, but login state, navigation and
        // finish still happen.
        userInfo?.let { info ->
            UserInfoRepository.instance.saveUserInfo(info)
            AppPreferences.setUid(info.getUid())
            AppPreferences.setMainUid(info.getUid())
        }
        // 设置登录状态
        AppPreferences.setLoggedIn(true)
        ActivityJumps.openHome(this)
        finish()
    } else {
        // 普通模式逻辑
        userInfo?.let { info ->
            presenter.updateUserInfo(info)
        }
    }
}

/**
 * The camera opens only when isAll is true, so a partial grant does nothing. The capture then
 * reaches CameraCaptureCallback, which crops and uploads the file.
 */
fun UserInfoActivity.openCameraForAvatar() {
    applyForPermission(PermissionType.CAMERA, object : AppActivity.PermissionCallback {
        override fun onGranted(
            permissions: List<String?>,
            isAll: Boolean
        ) {
            if (isAll) {
                CameraActivity.openCamera(
                    this@openCameraForAvatar,
                    CameraCaptureCallback(this@openCameraForAvatar)
                )
            }
        }
    })
}

/**
 * Only the first selected Uri is used. An empty list returns before the loading dialog appears.
 */
fun UserInfoActivity.openGalleryForAvatar() {
    ImagePicker.pick(this, callback = object : ImagePicker.ImagePickerCallback {
        override fun onCancel() {

        }

        override fun onSelected(uris: List<Uri>) {
            if (uris.isEmpty()) return
            showDialog("")
            // The Uri is resolved to a filesystem path for the cropper. If that returns null, the
            // dialog is hidden and nothing is uploaded.
            val realPath = ImageCompressor.getFilePathFromUri(this@openGalleryForAvatar, uris[0])
            if (realPath != null) {
                cropAndUploadImage(File(realPath))
            } else {
                hideDialog()
            }
        }
    })
}

/**
 * Sets the translated labels, hints, button text and title. The type bar's right text starts as
 * the "CHENG_REN" text, so refreshSaveButtonState treats it as filled.
 */
fun UserInfoActivity.setTextsForEdit() {
    mUserNameEditSettingBar?.setLeftText(AppPreferences.translate("NI_CHENG"))
    mUserSexEditSettingBar?.setLeftText(AppPreferences.translate("XING_BIE"))
    mUserSexEditSettingBar?.setRightHint(AppPreferences.translate("QING"))

    mUserBirthdayEditSettingBar?.setRightHint(AppPreferences.translate("QING"))
    mUserHeightEditSettingBar?.setRightHint(AppPreferences.translate("QING"))
    mUserNameEditSettingBar?.setRightHint(AppPreferences.translate("QING_SHU_RU_NI_CHENG"))
    mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("CHENG_REN"))

    mUserBirthdayEditSettingBar?.setLeftText(AppPreferences.translate("SHENG_RI"))
    mUserHeightEditSettingBar?.setLeftText(AppPreferences.translate("SHEN_GAO"))
    mSubUserTypeSettingBar?.setLeftText(AppPreferences.translate("LEI_XING"))
    mDeviceUserHeaderSettingBar?.setLeftText(AppPreferences.translate("YONG_HU_SHE_BEI_TOU_XIANG"))

    mSaveUserInfoACB?.text = AppPreferences.translate("BAO_CUN")
    setBigTitle(AppPreferences.translate("WAN_SHAN_XIN_XI"))
}

/**
 * Fills idealWeight and targetWeight only when they are zero or negative, using one formula for
 * both: 0.6 × (height − 70) when sex is 0, otherwise 0.7 × (height − 80), taken as an absolute
 * value. Example: height 170 gives 60.0 for sex 0 and 63.0 for sex 1. Because of abs, height 50
 * with sex 0 gives 12.0 instead of −12.0.
 */
fun applyDefaultWeights(info: UserInfo) {
    if (info.idealWeight <= 0.0) {
        if (info.sex == 0) {
            info.idealWeight = abs((0.6 * (info.height - 70)))
        } else {
            info.idealWeight = abs((0.7 * (info.height - 80)))
        }
    }

    if (info.targetWeight <= 0.0) {
        if (info.sex == 0) {
            info.targetWeight = abs((0.6 * (info.height - 70)))
        } else {
            info.targetWeight = abs((0.7 * (info.height - 80)))
        }
    }
}

/**
 * Opens the date picker and writes the confirmed date to both the bar and userInfo.birthdayTime.
 */
fun UserInfoActivity.showBirthdayPicker() {
    val picker = DateDialog.Builder(this)
    picker.setTitle(AppPreferences.translate("SHENG_RI"))
        .setConfirm(AppPreferences.translate("QUE_DING"))
        .setCancel(AppPreferences.translate("QU_XIAO"))
        .setListener(object : DateDialog.DateListener {
            override fun onCancel(dialog: BaseDialog?) {
            }

            override fun onConfirm(
                dialog: BaseDialog?,
                year: Int,
                month: Int,
                day: Int,
            ) {
                val cal = Calendar.getInstance()
                // The picker reports a 1-based month and Calendar expects a 0-based one. The other
                // fields keep the current time of day, so birthdayTime carries today's clock time
                // on the chosen date.
                cal.set(year, month - 1, day)
                val birth = DateUtils.formatDate(cal.time)
                val out = RegionDateFormatter.parseDateForRegion(
                    birth ?: "2026-08-03",
                    AppPreferences.getCountryCode()
                )
                mUserBirthdayEditSettingBar?.setRightText(out)
                // Requires a non-null userInfo; the bar text is already set by this point.
                userInfo!!.birthdayTime = cal.timeInMillis
                refreshSaveButtonState()
            }
        })
    // The current bar text is parsed back with DateUtils.parseDateMillis to preselect the date. A
    // result of 0 opens the picker with its own default.
    val oldBirthday = mUserBirthdayEditSettingBar?.rightText
    if (oldBirthday != null) {
        val oldDate =
            DateUtils.parseDateMillis(oldBirthday as String)
        if (oldDate.toInt() != 0) {
            picker.setDefaultDate(oldDate).show()
        } else {
            picker.show()
        }
    } else {
        picker.show()
    }
}

fun UserInfoActivity.showAvatarMenu() {
    val menu =
        MenuDialog.Builder(this).setTitle(AppPreferences.translate("XUAN_ZE_TU_PIAN"))
            .setList(
                listOf(AppPreferences.translate("PAI_ZHAO"), AppPreferences.translate("XIANG_CE_XUAN_ZE"))
            )
            .setCancel(AppPreferences.translate("QU_XIAO"))
            .setListener(object : MenuDialog.OnListener<String> {
                override fun onSelected(
                    dialog: BaseDialog?,
                    index: Int,
                    data: String,
                ) {
                    // Index 0 opens the camera; any other index opens the gallery.
                    if (index == 0) {
                        openCameraForAvatar()
                    } else {
                        openGalleryForAvatar()
                    }
                }
            })
    menu.show()
}

fun UserInfoActivity.showHeightCmDialog() {
    val dialog =
        HeightCmDialog.Builder(this)
            .setTitle(AppPreferences.translate("SHEN_GAO") + "(" + AppPreferences.lengthUnitName + ")")
    // The dialog is seeded with the stored height truncated to whole centimetres.
    dialog.setHeight(userInfo?.height?.toInt().toString())
        .setListener(object : HeightCmDialog.HeightListener {
            override fun onConfirm(dialog: BaseDialog?, height: String) {
                mUserHeightEditSettingBar?.setRightText(height + "cm")
                // The confirmed text is stored both as the numeric height and as "<n>cm" in
                // currentHeight, so both fields agree.
                userInfo?.height = height.toFloat()
                userInfo?.currentHeight = height + "cm"
                refreshSaveButtonState()
            }
        })
        .show()
}

fun UserInfoActivity.showHeightInchDialog() {
    val dialog =
        HeightInchDialog.Builder(this)
            .setTitle(AppPreferences.translate("SHEN_GAO") + "(" + AppPreferences.lengthUnitName + ")")
    // The dialog is seeded by parsing the currentHeight text rather than the numeric height.
    dialog.parseHeight(userInfo?.currentHeight)
        .setListener(object : HeightInchDialog.Listener {
            override fun onConfirm(
                dialog: BaseDialog?,
                inchOne: String,
                inchTwo: String,
            ) {
                DebugLog.d("inchOne=$inchOne, inchTwo=$inchTwo")
                mUserHeightEditSettingBar?.setRightText(inchOne + "'" + inchTwo + "\"")
                // Display and currentHeight keep feet'inches" text, while height gets
                // UnitConverter.feetInchesToCm of the two parsed numbers; for example, 5 and 6
                // become 5'6" for display.
                userInfo?.height = UnitConverter.feetInchesToCm(
                    inchOne.toInt(), inchTwo
                        .toInt()
                ).toFloat()
                userInfo?.currentHeight = inchOne + "'" + inchTwo + "\""
                refreshSaveButtonState()
            }
        })
        .show()
}

/**
 * Preselects by comparing the bar text with the translated "NAN" text. Null gives −1 (no
 * selection), a match gives 0, and anything else, including empty text, gives 1.
 */
fun UserInfoActivity.showSexMenu() {
    val currentSex = mUserSexEditSettingBar?.rightText
    val defIndex =
        if (currentSex == null) -1 else if (currentSex == AppPreferences.translate("NAN")) 0 else 1
    val sexDialog = MenuDialog.Builder(this)
        .setTitle(AppPreferences.translate("XING_BIE"))
        .setList(
            listOf(AppPreferences.translate("NAN"), AppPreferences.translate("NV"))
        )
        .setSelect(defIndex)
        .setCancel(AppPreferences.translate("QU_XIAO"))
        .setListener(object : MenuDialog.OnListener<String> {
            override fun onSelected(
                dialog: BaseDialog?,
                index: Int,
                data: String,
            ) {
                mUserSexEditSettingBar?.setRightText(data)
                // List index and stored code are reversed: index 0 stores sex 1 and index 1 stores
                // sex 0, which matches bindUserInfo showing "NV" for 0.
                if (index == 0) {
                    userInfo?.sex = 1
                } else {
                    userInfo?.sex = 0
                }
                refreshSaveButtonState()
            }
        })
    sexDialog.show()
}

/**
 * Unlike updateSubUserTypeView, which only changes the display, this also sets userInfo.userType
 * and applies defaults: the adult profile for types 1 and 3 and the child profile for types 2 and
 * 4. Type 2 also puts the translated name hint into the name bar's right text. Any other value
 * only makes the type bar visible.
 */
fun UserInfoActivity.setupSubUserType() {
    mSubUserTypeSettingBar?.setVisibility(View.VISIBLE)
    when (BaseActivity.subUserType) {
        1 -> {
            mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("CHENG_REN"))
            userInfo?.userType = 1
            fillDefaultAdultProfile()
        }

        2 -> {
            mSubUserTypeSettingBar?.getRightView()?.setCompoundDrawables(null, null, null, null)
            userInfo?.userType = 2
            fillDefaultChildProfile()
            mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("YING_ER"))
            mDeviceUserHeaderSettingBar?.setVisibility(View.GONE)
            mUserNameEditSettingBar?.setRightText(AppPreferences.translate("QING_SHU_RU_NI_CHENG"))
        }

        3 -> {
            userInfo?.userType = 3
            fillDefaultAdultProfile()
            mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("YUN_DONG_YUAN"))
        }

        4 -> {
            mSubUserTypeSettingBar?.getRightView()?.setCompoundDrawables(null, null, null, null)
            userInfo?.userType = 4
            fillDefaultChildProfile()
            mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("Pet"))
            mDeviceUserHeaderSettingBar?.setVisibility(View.GONE)
            mUserHeightEditSettingBar?.setVisibility(View.GONE)
        }

        else -> {}
    }
}

/**
 * Shows a loaded record in the bars: name, height, birthday, avatar, sex, device avatar and type.
 */
fun UserInfoActivity.bindUserInfo(userInfoDb: UserInfo) {
    mUserNameEditSettingBar?.setRightText(userInfoDb.userName)

    // 设置身高
    if (AppPreferences.lengthUnitName == "cm") {
        // In cm mode the bar shows the height truncated to an integer plus "cm"; for example,
        // 172.6 shows as "172cm". currentHeight is left untouched.
        mUserHeightEditSettingBar?.setRightText(userInfoDb.height.toInt().toString() + "cm")
    } else {
        // In the other mode an "inch" suffix is stripped. A null currentHeight, or one without the
        // "‘" character, is rebuilt from the numeric height by UnitConverter.formatHeight. Any
        // other value is kept. The result is written back into userInfoDb.
        var newUserInfoCustom: String? = "5'6\""
        if (userInfoDb.currentHeight != null &&
            userInfoDb.currentHeight!!.contains("inch")
        ) {
            newUserInfoCustom = if (userInfoDb.currentHeight == null) "5'6\""
            else userInfoDb.currentHeight!!.replace("inch", "")
        } else if (userInfoDb.currentHeight == null || !userInfoDb.currentHeight!!
                .contains(
                    "‘"
                )
        ) {
            newUserInfoCustom = UnitConverter.formatHeight(userInfoDb.height)
        } else if (userInfoDb.currentHeight != null) {
            newUserInfoCustom = userInfoDb.currentHeight
        }
        userInfoDb.currentHeight = newUserInfoCustom
        mUserHeightEditSettingBar?.setRightText(userInfoDb.currentHeight)
    }

    // 设置生日
    val inpu = DateUtils.formatDashDate(userInfoDb.birthdayTime)
    val out = RegionDateFormatter.parseDateForRegion(inpu, AppPreferences.getCountryCode())
    mUserBirthdayEditSettingBar?.setRightText(out)
    // 设置用户头像
    avatarUrl = userInfoDb.userHeadImage
    mUserHeaderImageACIV?.let {
        AvatarLoader.loadAvatarWithPlaceholder(
            mContext,
            it,
            userInfoDb.userHeadImage,
            userInfoDb.userName
        )
    }
    // 设置性别
    if (userInfoDb.sex == 0) {
        mUserSexEditSettingBar?.setRightText(AppPreferences.translate("NV"))
    } else {
        mUserSexEditSettingBar?.setRightText(AppPreferences.translate("NAN"))
    }
    // 设置设备头像
    if (userInfoDb.deviceHeaderIndex >= 0 && userInfoDb.deviceHeaderIndex < 10) {
        // Only indexes 0 to 9 are applied, both to the image and as the selection in
        // DeviceUserHeaderSelectActivity. Any other index leaves the previous image.
        mDeviceUserHeaderIV?.setImageResource(DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1()[userInfoDb.deviceHeaderIndex])
        DeviceUserHeaderSelectActivity.setPositionSelect(userInfoDb.deviceHeaderIndex)
    }

    // 显示理想体重
    if (AppConfigCommon.useRemoteConfig) {
        mSaveUserInfoACB?.text =
            (AppPreferences.translate("BAO_CUN") + ",理想体重：" + String.format(
                "%.2f",
                userInfoDb.idealWeight
            ))
    }
    // The type shown comes from the activity's userInfo, not from userInfoDb.
    updateSubUserTypeVisibility(userInfo?.userType)
}

/**
 * The dialog limits input to 80 characters. On confirm the text goes to the bar and to
 * userInfo.userName, which must not be null.
 */
fun UserInfoActivity.showNameInputDialog() {
    val nameDialog = InputDialog.Builder(this)
        .setTitle(AppPreferences.translate("NI_CHENG"))
        .setHint(AppPreferences.translate("QING_SHU_RU_NI_CHENG"))
        .setMaxLength(80)
        .setText(userInfo?.userName)
        .setListener(object : InputDialog.OnInputListener {
            override fun onConfirm(dialog: BaseDialog?, content: String) {
                mUserNameEditSettingBar?.setRightText(content)
                userInfo!!.userName = content
                refreshSaveButtonState()
            }
        })
    nameDialog.show()
}

/**
 * Applies the same display rules as updateSubUserTypeView to the type passed in. A null or unknown
 * type only makes the bar visible.
 */
fun UserInfoActivity.updateSubUserTypeVisibility(userType: Int?) {
    mSubUserTypeSettingBar?.setVisibility(View.VISIBLE)
    when (userType) {
        1 -> mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("CHENG_REN"))
        2 -> {
            mSubUserTypeSettingBar?.getRightView()?.setCompoundDrawables(null, null, null, null)
            mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("YING_ER"))
            mDeviceUserHeaderSettingBar?.setVisibility(View.GONE)
        }

        3 -> mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("YUN_DONG_YUAN"))
        4 -> {
            mSubUserTypeSettingBar?.getRightView()?.setCompoundDrawables(null, null, null, null)
            mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("Pet"))
            mDeviceUserHeaderSettingBar?.setVisibility(View.GONE)
            mUserHeightEditSettingBar?.setVisibility(View.GONE)
        }

        else -> {}
    }
}

/**
 * Offers two choices, mapped to userType 1 and 3. Position 1 is preselected when the current type
 * is 3, otherwise position 0.
 */
fun UserInfoActivity.showUserTypeMenu() {
    MenuDialog.Builder(this)
        .setTitle(AppPreferences.translate("LEI_XING"))
        .setList(
            listOf(AppPreferences.translate("CHENG_REN"), AppPreferences.translate("YUN_DONG_YUAN"))
        )
        .setSelect(
            if ((userInfo != null && userInfo!!.userType == 3)
            ) 1
            else 0
        )
        .setCancel(AppPreferences.translate("QU_XIAO"))
        .setListener(object : MenuDialog.OnListener<String> {
            override fun onSelected(
                dialog: BaseDialog?,
                position: Int,
                data: String,
            ) {
                // 处理菜单选择
                if (position == 0) {
                    // 选择成人
                    if (userInfo == null || userInfo?.let { it.userType != 1 } == true) {
                        // Choosing the type that is already set does nothing. Switching away from
                        // type 0 also sets isMain to 1. With a null userInfo the safe calls change
                        // nothing, and only the bar text and save state update.
                        if (userInfo != null && userInfo?.let { it.userType == 0 } == true) {
                            userInfo?.isMain = 1
                        }
                        userInfo?.userType = 1
                        mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("CHENG_REN"))
                        refreshSaveButtonState()
                    }
                } else {
                    // 选择运动员
                    if (userInfo == null || userInfo?.let { it.userType != 3 } == true) {
                        if (userInfo != null && userInfo?.let { it.userType == 0 } == true) {
                            userInfo?.isMain = 1
                        }
                        userInfo?.userType = 3
                        mSubUserTypeSettingBar?.setRightText(AppPreferences.translate("YUN_DONG_YUAN"))
                        refreshSaveButtonState()
                    }
                }
            }
        })
        .show()
}

/**
 * When userInfoVo exists with status 1, its flag, account, email, idd, phone and uid are copied
 * into userInfo, which must not be null. Otherwise the presenter is asked to load the user info.
 */
fun UserInfoActivity.loadVisitorUserInfo() {
    val userInfoVo = UserInfoActivity.userInfoVo
    if (userInfoVo != null && userInfoVo.status == 1) {
        userInfo!!.flag = 0
        userInfo?.accountId = UserInfoActivity.userInfoVo?.accountId
        userInfo?.email = UserInfoActivity.userInfoVo?.email
        userInfo?.idd = UserInfoActivity.userInfoVo?.idd
        userInfo?.phoneNum = UserInfoActivity.userInfoVo?.phoneNum
        userInfo?.uid = UserInfoActivity.userInfoVo?.uid
    } else {
        presenter.loadUserInfo()
    }
}
