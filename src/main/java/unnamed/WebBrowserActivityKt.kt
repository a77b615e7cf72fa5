/*
 * Extension functions on WebBrowserActivity that drive its embedded H5 pages. They build the query
 * string added to internal URLs, handle back presses and reloads, and pass food images and
 * measurement reports between native code and the page. A picked image goes from selectPic through
 * an IO coroutine into uploadFoodImage, then to AliYunUploader, whose success callback posts back
 * to the activity and hands the image URL to jsInterface. A measurement report goes to the
 * body-fat API, and the returned shareId is added to mUrl and shortened by shareShortLink before
 * text sharing. Several functions share the activity's browserView, jsInterface, loading dialog
 * and mClickH5CallBackVo.
 */
package unnamed

import com.dornenex.mvpbase.api.BodyFatApi
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.api.MeasureReportH5Vo
import com.dornenex.mvpbase.api.PPBodyH5ReportCallBackVo
import com.dornenex.mvpbase.api.XinmiaoShortLinkVo
import com.dornenex.mvpbase.googlezxing.BarcodeScannerActivity
import com.dornenex.mvpbase.model.XinmiaoShortLinkCallBackVo
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.network.gson.GsonFactory
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.toolsutils.log.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.TimeZone

private fun isUnderBaseUrl(url: String, base: String?): Boolean {
    if (base.isNullOrEmpty() || !url.startsWith(base)) return false
    if (base.endsWith("/") || url.length == base.length) return true
    return url[base.length] in "/?#"
}

/**
 * Only URLs under the web or API base URL or one of the listed hosts are extended; any other url,
 * or null, is returned unchanged. Values are joined as they are, with no URL encoding.
 */
fun WebBrowserActivity.buildH5Url(url: String?, accountId: String, uid: String, userToken: String, userAccessToken: String, deviceLanguage: String): String? {
    var newUrl = url
    if (url != null && (isUnderBaseUrl(url, AppConfigCommon.getWebBaseUrl()) || isUnderBaseUrl(url, AppConfigCommon.getApiBaseUrl()) || isUnderBaseUrl(url, "http://192.168.8.88:5173") || isUnderBaseUrl(url, "http://192.168.8.106:6173") || isUnderBaseUrl(url, "http://192.168.8.33:6173") || isUnderBaseUrl(url, "http://192.168.8.39:6173"))) {
        if (url.contains("?")) {
            newUrl = "$url&"
        } else {
            newUrl = "$url?"
        }
        val prefs = AppPreferences
        val country = prefs.countryCode
        val timeZoneId = TimeZone.getDefault().id
        val appName = getCacheAppConfigVo()?.appName ?: getString(R.string.app_name)
        val appVersion = AppConfigCommon.getAuthToken()
        val appType = AppConfigCommon.getOverrideBaseUrl() ?: "Demo Wellness"
        newUrl += "accountId=$accountId&uid=$uid&Accept-Language=$deviceLanguage&Timezone=$timeZoneId&Local=$country&App-Version=$appVersion&App-Type=$appType&theme=${CommonUtils.hexToRgba(ColorSchemeE.BRAND_100.getColor())}&unit=${prefs.weightUnitString}&appName=$appName&heightUnit=${prefs.getLengthUnitName()}"
        // Report-share pages also get the accuracy type, plus the static hideBodyDataItems value
        // when it is neither null nor empty.
        if (this.isH5ReportShare) {
            newUrl += "&deviceAccuracyType=${this.deviceAccuracyType}"
            val hsdis = WebBrowserActivity.hideBodyDataItems
            if (!TextUtils.isEmpty(hsdis)) {
                newUrl += "&hideBodyDataItems=$hsdis"
            }
        }
        // Comparison parameters are added only when both info ids are non-null and non-empty.
        if (infoIdOne != null && infoIdOne!!.isNotEmpty() && infoIdTwo != null && infoIdTwo!!.isNotEmpty()) {
            newUrl += "&infoIdOne=$infoIdOne&infoIdTwo=$infoIdTwo&deviceAccuracyType=$deviceAccuracyType"
        }
        // Pages whose URL contains the compareData route get no token or access token.
        if (!newUrl.contains("/#/compareData")) {
            newUrl += "&token=$userToken&accessToken=$userAccessToken"
        }
        // A style the caller already put in the URL is kept. Otherwise the current dark-mode state
        // is first saved as the shared app scheme, so this call also changes AppConfigCommon.
        if (!newUrl.contains("style=")) {
            AppConfigCommon.setAppScheme(if (DarkModeManager.isDarkModeEnabled(this)) "uhdark" else "")
            newUrl += "&style=" + AppConfigCommon.getAppScheme()
        }
        if (isGuestMode) {
            newUrl += "&isGuest=true"
        }
    }
    return newUrl
}

/**
 * If an H5 component is open, clears openFlag and sends the serialized callback object to the page
 * instead of navigating. Otherwise goes back in browser history, or finishes when there is none.
 * With no open component and a null browserView, nothing happens.
 */
fun WebBrowserActivity.handleBackPress() {
    if (mClickH5CallBackVo.openFlag) {
        mClickH5CallBackVo.openFlag = false
        jsInterface?.sendCompReturnNotifToH5(GsonFactory.getSingletonGson().toJson(mClickH5CallBackVo))
    } else if (browserView != null) {
        val url = browserView!!.getUrl()
        if (browserView!!.canGoBack()) {
            // Food pages close the browser instead of navigating back
            if (url != null && (url.contains("/#/foodSelect") || url.contains("/#/foodSelect_240") || url.contains("/#/eatRecord"))) {
                finish()
            } else {
                browserView!!.goBack()
            }
        } else {
            finish()
        }
    }
}

/**
 * Asks the user API to shorten url and opens a text share titled mTitle with the full link; a null
 * response or null wholeLink is ignored.
 */
fun WebBrowserActivity.shareShortLink(url: String) {
    val vo = XinmiaoShortLinkVo(targetLink = url)
    ApiManager.getUserApi().getShareShort(vo).subscribe(object : NetDataObserverImpl<XinmiaoShortLinkCallBackVo?>() {
        override fun onResponse(vo: XinmiaoShortLinkCallBackVo?, code: Int) {
            if (vo != null && vo.wholeLink != null) {
                ActivityJumps.shareText(this@shareShortLink, this@shareShortLink, mTitle, vo.wholeLink)
            }
        }
    })
}

/**
 * Compression is called with argument 1, and the original file is used if it returns null. On
 * success the work is posted to the activity: the dialog is hidden and the image URL goes to the
 * page, and in AI-recognition mode one daily AI count is also used. On failure the dialog is
 * hidden, and AI-recognition mode sends the page an empty string.
 */
fun WebBrowserActivity.uploadFoodImage(originalFile: File, isFoodAiRecognition: Boolean = false) {
    val compressedFile = ImageCompressor.compressImage(originalFile, 1)
    val finalFile = if (compressedFile != null) compressedFile else originalFile
    val path = finalFile.absolutePath
    val compareSize = originalFile.length()
    val compressedSize = finalFile.length()
    val logger = LogUtils
    logger.logWithAppTag("fileName=" + originalFile.name + " 和路径absolutePath=" + path + " 压缩前大小" + compareSize + "字节,压缩后大小" + compressedSize + "字节")
    logger.logWithAppTag("压缩后fileName=" + finalFile.name + " 和路径absolutePath=" + path)
    AliYunUploader.fetchStsAndUpload(this, finalFile.getName(), path, object : AliYunUploader.UploadListener {
        override fun onUploadSuccess(imageUrl: String) {
            this@uploadFoodImage.post {
                hideDialog()
                LogUtils.logWithAppTag("图片地址:imageUrl=" + imageUrl)
                if (isFoodAiRecognition) {
                    jsInterface?.sendFoodAiRecognitionImageH5(imageUrl)
                    AppPreferences.consumeDailyFoodAiCount()
                } else {
                    jsInterface?.sendUploadFoodImageToH5(imageUrl)
                }
            }
        }

        override fun uploadFail() {
            hideDialog()
            if (isFoodAiRecognition) {
                jsInterface?.sendFoodAiRecognitionImageH5("")
            }
        }
    })
}

/**
 * Reloads only when a connection is available; otherwise shows the translated network message and
 * leaves the page as it is.
 */
fun WebBrowserActivity.reloadPage() {
    if (NetworkChecker.isInternetAvailable(this)) {
        if (browserView != null) {
            browserView!!.reload()
        }
    } else {
        toast(AppPreferences.translate("WANG_LUO_YI_CHANG"))
    }
}

/**
 * Posts the permission request to the activity's queue instead of calling it directly.
 */
fun WebBrowserActivity.openScannerWithPermission() {
    post(Runnable { this.requestCameraPermission() })
}

/**
 * The scanner opens only when every requested permission is granted; a partial grant does nothing.
 */
fun WebBrowserActivity.requestCameraPermission() {
    applyForPermission(PermissionType.CAMERA_FOOD, object : AppActivity.PermissionCallback {
        override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
            if (allGranted) {
                startActivity(Intent(this@requestCameraPermission, BarcodeScannerActivity::class.java))
            }
        }
    })
}

/**
 * Checks the network before showing the dialog, and uses only the first selected URI. If the path
 * cannot be resolved the dialog is hidden here; otherwise uploadFoodImage hides it. The upload
 * runs on Dispatchers.IO in the normal (not AI) mode.
 */
fun WebBrowserActivity.selectPic() {
    ImagePicker.pick(this, callback = object : ImagePicker.ImagePickerCallback {
        override fun onSelected(uris: List<Uri>) {
            if (!NetworkChecker.isInternetAvailable(this@selectPic)) {
                ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
                return
            }
            if (!uris.isEmpty()) {
                showDialog("")
                val filePath = ImageCompressor.getFilePathFromUri(this@selectPic, uris.get(0))
                if (filePath != null) {
                    lifecycleScope.launch(Dispatchers.IO) { uploadFoodImage(File(filePath)) }
                } else {
                    hideDialog()
                }
            }
        }

        override fun onCancel() {
        }
    })
}

/**
 * A null report does nothing. A non-empty response url is searched for shareId, first in the
 * fragment and then in the normal query.
 */
fun WebBrowserActivity.uploadMeasureReport(vo: MeasureReportH5Vo?) {
    if (vo != null) {
        ApiManager.getApi(BodyFatApi::class.java).uploadH5ReportBodyDataInfo(vo).subscribe(object : NetDataObserverImpl<PPBodyH5ReportCallBackVo?>() {
            override fun onResponse(vo: PPBodyH5ReportCallBackVo?, code: Int) {
                if (vo != null && vo.url.length > 0) {
                    var uri = Uri.parse(vo.url)
                    var shareId: String? = null

                    // 检查fragment中是否有参数
                    val fragment = uri.fragment
                    if (fragment != null) {
                        val fragmentUri = Uri.parse("?" + fragment.substringAfter("?"))
                        shareId = fragmentUri.getQueryParameter("shareId")
                    }
                    // 如果fragment中没有，尝试从普通查询参数中获取
                    if (shareId == null) {
                        shareId = uri.getQueryParameter("shareId")
                    }
                    var shareUrl = mUrl
                    if (shareId != null && shareId.length != 0) {
                        shareUrl += (if (shareUrl.contains("?")) "&shareId=" else "?shareId=") + shareId
                    }
                    shareShortLink(shareUrl)
                }
            }
        })
    }
}
