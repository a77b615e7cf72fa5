/*
 * Connects a WebView page to the native app. The page calls sendDataToAndroid with a JSON string,
 * and handleH5Data matches its order field against ReceiveH5DataType names. Each order becomes an
 * EventBus CommonMessageEvent, an activity action, a health-data write or a reply. Replies go back
 * through the send* methods, which build a javascript: URL that calls a named page function and
 * load it into webView. Some of these methods escape their argument and wrap it in single quotes,
 * while others insert it raw, so raw arguments must already be valid JavaScript such as JSON text.
 */
package com.dornenex.mvpbase.js

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonParser
import com.dornenex.mvpbase.api.XM_UploadFoodModel
import com.dornenex.mvpbase.camerax.FoodAiRecognitionActivity
import com.dornenex.mvpbase.js.JavaScriptInterface.Companion.ReceiveH5DataType
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.mvpbase.widget.WebBrowserView
import com.dornenex.network.gson.GsonFactory
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.toolsutils.vo.FoodScaleDetailVo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityJumps
import unnamed.AppPreferences
import org.greenrobot.eventbus.EventBus
import unnamed.GoogleFitManager
import unnamed.HealthConnectRecordWriter
import unnamed.HealthConnectUtil
import unnamed.AppLogger
import unnamed.UserInfoRepository
import unnamed.handleClickCallback
import unnamed.handleFoodSubmitResult
import unnamed.openScannerWithPermission
import unnamed.openWebBrowser
import unnamed.selectPic
import kotlinx.coroutines.Dispatchers
import unnamed.toKorreFoodInfo
import unnamed.uploadFoodImage

/**
 * Both constructor arguments may be null, and each use in this class checks them, so a missing
 * view or activity skips only the work that needs it.
 */
class JavaScriptInterface(
    private val webView: WebBrowserView?,
    val appActivity: WebBrowserActivity?
) {

    val tempIdList: MutableList<String> = mutableListOf()


    private fun handleH5Data(data: String) {
        AppLogger.d("收到H5的信息data=${data}")
        val jsonObject = JsonParser.parseString(data).asJsonObject
        val order = jsonObject.get("order").asString
        AppLogger.d("h5的order:${order}")
        when (order) {
            ReceiveH5DataType.COMPRETURNNOTIF.name -> {
                this.handleClickCallback(jsonObject)
            }

            ReceiveH5DataType.DELETEFOOD.name -> {
                this.handleFoodSubmitResult(jsonObject)
            }

            ReceiveH5DataType.LOGOUT.name -> {
                EventBus.getDefault().post(CommonMessageEvent("action_user_logout"))
            }

            /**
             * H5 请求 APP 读取 AI 识别图片，转为 Base64 后通过 [sendFoodAiRecognitionImageH5] 发送给 H5。
             */
            ReceiveH5DataType.GETSCANIMAGE.name -> {
                Logger.e(DEV_TAG, "H5请求AI识别图片")

                if (appActivity != null) {
                    // Launched in the activity's lifecycle scope, so the work is cancelled if the
                    // activity is destroyed; the file-to-Base64 conversion itself switches to the
                    // IO dispatcher.
                    appActivity.lifecycleScope.launch(Dispatchers.Main) {
                        val filePath = appActivity.mAiRecognitionFilePath
                        if (TextUtils.isEmpty(filePath)) {
                            Logger.e(DEV_TAG, "发送AI食物照片失败，图像文件为空")
                            return@launch
                        }

                        val baseDecode = convertFilePathToBase64(
                            filePath!!
                        )
                        sendFoodAiRecognitionImageH5(data = baseDecode)
                        Logger.e(DEV_TAG, "发送AI食物照片Base64给H5")

                        // The upload call comes only after the image has been sent to the page,
                        // and both steps use the same path read once above.
                        appActivity.uploadFoodImage(File(filePath), true)
                    }
                }
            }

            ReceiveH5DataType.LOGTONATIVE.name -> {
                try {
                    // A missing or non-string message field throws here and is caught, so a bad
                    // log request only produces the failure log line.
                    val message = jsonObject.get("message").asString
                    Logger.e("H5日志的写入：=$message")
                    LogUtils.logWithAppTag(message)
                } catch (e: Exception) {
                    Logger.e("H5日志的写入失败")
                }
            }

            /**
             * H5 回传 AI 食物识别结果，取 foodDetail 字段通过事件分发。
             */
            ReceiveH5DataType.AIFOODRECOGNITIONRESULT.name -> {
                // toString on a JsonElement gives its JSON text, so an object arrives as
                // serialized JSON; an absent field gives null, and the event is still posted
                // without a payload.
                val foodDetail = try {
                    jsonObject.get("foodDetail")?.toString()
                } catch (e: Exception) {
                    null
                }
                Logger.e(
                    DEV_TAG,
                    "H5 回传 AI 食物识别结果：$foodDetail"
                )

                EventBus.getDefault().post(
                    CommonMessageEvent(
                        "action_ai_food_recognition_result",
                        commDataStr = foodDetail
                    )
                )
            }

            /**
             * 上传饮食记录：将 H5 传入的 data 列表写入 Google Fit 与 Health Connect。
             */
            ReceiveH5DataType.RECORDUPLOD.name -> {
                // 仅主用户允许同步饮食数据，副用户不做任何处理
                if (!UserInfoRepository.getInstance().isMainUserByUid(AppPreferences.getUid())) {
                    // This return leaves handleH5Data entirely, not just this branch, so nothing
                    // below is parsed for a user who is not the main user.
                    return
                }

                // 解析 data 字段为 XM_UploadFoodModel 列表
                val uploadFoods = jsonObject.get("data")
                    ?.let { element ->
                        GsonFactory.getSingletonGson().fromJson(
                            element,
                            Array<XM_UploadFoodModel>::class.java
                        )
                    }
                    ?.toList()
                    .orEmpty()

                // An absent data field becomes an empty list through orEmpty, so the writers below
                // may still be reached with no items; each upload model is converted one to one.
                val foodInfos = uploadFoods.map(XM_UploadFoodModel::toKorreFoodInfo)

                // The context comes from the WebView, so a null webView ends the branch after
                // parsing, and neither store is written.
                val context = webView?.context ?: return

                // 1) 写入 Google Fit
                if (GoogleFitManager.isAuthorized(context)) {
                    // Google Fit is written only when it is already authorized; no authorization
                    // is requested here.
                    GoogleFitManager.insertNutrition(
                        context,
                        foodInfos
                    )
                }

                // 2) 写入 Health Connect
                HealthConnectUtil.checkPermissions(context) { granted ->
                    try {
                        // A Health Connect write needs both the granted flag from the permission
                        // check and API level 26 or higher; otherwise the callback does nothing.
                        if (granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            HealthConnectRecordWriter(context).insertNutritionAsync(foodInfos)
                            // The success line is logged once the insert call returns without
                            // throwing. An exception from building the writer or from the call is
                            // caught and logged with its message instead.
                            LogUtils.logSystemTagged(TAG, "Health Connect write nutrition success")
                        }
                    } catch (e: Exception) {
                        LogUtils.logInfoTagged(TAG, "Health Connect write nutrition failed: ${e.message}")
                    }
                }
            }

            ReceiveH5DataType.OPENAICAMERA.name -> {
                // H5 触发拉起 APP AI 识别相机
                // foodWeight 与 weightUnit 字段均可为空。
                val foodWeight = try {
                    // takeIf drops an explicit JSON null before asString, which would otherwise
                    // throw. A number such as 150 becomes "150", while an object or array still
                    // throws and is caught, giving null.
                    jsonObject.get("foodWeight")?.takeIf { !it.isJsonNull }?.asString
                } catch (_: Exception) {
                    null
                }

                val weightUnit = try {
                    jsonObject.get("weightUnit")?.takeIf { !it.isJsonNull }?.asString
                } catch (_: Exception) {
                    null
                }

                Logger.e(
                    DEV_TAG,
                    "H5 请求拉起 AI 相机，foodWeight=$foodWeight, weightUnit=$weightUnit"
                )
                // Without an activity the request stops after logging, because both the permission
                // request and the camera launch need it.
                val currentActivity = appActivity ?: return
                currentActivity.applyForPermission(
                    PermissionType.CAMERA,
                    object : AppActivity.PermissionCallback {
                        override fun onGranted(
                            permissions: List<String?>,
                            allGranted: Boolean
                        ) {
                            // The camera opens only when every requested permission was granted; a
                            // partial grant does nothing.
                            if (!allGranted) {
                                return
                            }
                            FoodAiRecognitionActivity.start(
                                currentActivity,
                                foodWeight,
                                weightUnit
                            )
                        }
                    }
                )
            }

            ReceiveH5DataType.SHARE_URL.name -> {
                this.openWebBrowser(jsonObject)
            }

            ReceiveH5DataType.GETFOODLIST.name -> {
                EventBus.getDefault().post(CommonMessageEvent("action_get_food_list"))
            }

            ReceiveH5DataType.SAVEFOODSUCCESS.name -> {
                EventBus.getDefault().post(CommonMessageEvent("action_save_food_success"))
            }

            ReceiveH5DataType.UPDATENUTRITION.name -> {
                AppPreferences.setEnabled(true)
                // The whole message, not a nested field, is parsed as FoodScaleDetailVo, so the
                // vo's fields are read from the top level of the same JSON that carries order.
                val gson =
                    GsonFactory.getSingletonGson().fromJson(data, FoodScaleDetailVo::class.java)
                EventBus.getDefault()
                    .post(CommonMessageEvent("action_update_food_nutrition", gson))
            }

            ReceiveH5DataType.OPENFOODSCALE.name -> {
                // get returns null for an absent field, and null != false is true. So a missing
                // foodDetail and an explicit JSON null both take this branch and post the event
                // without a payload; only a present, non-null value is forwarded as JSON text.
                if (jsonObject.get("foodDetail")?.isJsonNull != false) {
                    EventBus.getDefault()
                        .post(CommonMessageEvent("action_open_select_food_scale_dialog"))
                } else {
                    val foodDetail = jsonObject.get("foodDetail").toString()
                    EventBus.getDefault()
                        .post(
                            CommonMessageEvent(
                                "action_open_select_food_scale_dialog",
                                commDataStr = foodDetail
                            )
                        )
                }
            }

            ReceiveH5DataType.UPLOADFOODIMG.name -> {
                appActivity?.let {
                    it.selectPic()
                }
            }

            ReceiveH5DataType.UPLOADUPC.name -> {
                Logger.e(DEV_TAG, "收到H5扫码请求")
                appActivity?.let {
                    it.openScannerWithPermission()
                }
            }

            ReceiveH5DataType.CHANGENAVTITLE.name -> {
                // The title is read before posting, so a missing title field throws here in the
                // bridge call, and setTitle is never queued.
                val title = jsonObject.get("title").asString
                if (appActivity != null) {
                    appActivity.post {
                        appActivity.setTitle(title)
                    }
                }
            }

            ReceiveH5DataType.GETUHBODYDATA.name -> {
                appActivity?.post {
                    // Gson serializes a null static field as the text null, so the page would then
                    // be called as getUHBodyData(null).
                    val json = GsonFactory.getSingletonGson()
                        .toJson(WebBrowserActivity.mPPBodyH5DataDetailsJsonVo)
                    sendUHBodyDataToH5(json)
                }
            }

            ReceiveH5DataType.SHARE_REPORT_IMG.name -> {
                if (appActivity != null) {
                    appActivity.post {
                        val data = jsonObject.get("base64").asString
                        appActivity.lifecycleScope.launch(
                            Dispatchers.IO
                        ) {
                            // Removing the data URL prefix leaves only the Base64 payload; a
                            // payload without that prefix passes through unchanged.
                            val base64 = data.replace("data:image/png;base64,", "")
                            val context = AppConfigCommon.getAppContext() ?: return@launch
                            // The same fixed file name is used for each share, so each report
                            // image overwrites the previous one in the app's files directory.
                            val filePath =
                                context.filesDir.absolutePath + "/image.png"
                            val pngFile = convertBase64ToPngFile(base64, filePath)
                            // The share call switches back to the main dispatcher because it uses
                            // appActivity, while decoding and the file write stay on IO.
                            launch(Dispatchers.Main) {
                                ActivityJumps.shareFile(appActivity, pngFile)
                            }
                        }
                    }
                }
            }

            ReceiveH5DataType.GETUHBODYDATADETAIL.name -> {
                appActivity?.post {
                    // Serializes the same static body-data object as the GETUHBODYDATA branch;
                    // only the page function that receives it differs.
                    val json = GsonFactory.getSingletonGson()
                        .toJson(WebBrowserActivity.mPPBodyH5DataDetailsJsonVo)
                    sendUHBodyDataDetailToH5(json)
                }
            }
            ReceiveH5DataType.RECORDFOODINSCALE.name -> {
                val foodDetail = jsonObject.get("food").toString()
                EventBus.getDefault().post(CommonMessageEvent("RECORDFOODINSCALE", commDataStr = foodDetail))
            }
            ReceiveH5DataType.FOODDATADETAILS.name -> {
                if (jsonObject.get("foodDetail")?.isJsonNull != false) {
                    EventBus.getDefault().post(CommonMessageEvent("ACTION_Send_food_detail"))
                } else {
                    val foodDetail = jsonObject.get("foodDetail").toString()
                    EventBus.getDefault()
                        .post(CommonMessageEvent("ACTION_Send_food_detail", commDataStr = foodDetail))
                }
            }
            ReceiveH5DataType.UPDATERECOMMEND.name -> {
                // The entire raw message, including its order field, is forwarded as the payload,
                // unlike the branches that forward a single field.
                EventBus.getDefault()
                    .post(CommonMessageEvent("UPDATERECOMMEND", commDataStr = data))
            }

            else -> {
                AppLogger.w("未知的order类型: $order")
            }
        }
    }

    /**
     * Decodes the Base64 text to bytes, decodes the bytes to a Bitmap, and writes it as PNG to
     * fileName, returning the File in every case. If the bytes are not a decodable image, bitmap
     * is null and compress is skipped, but opening the stream still leaves an empty file. An
     * IOException is printed, and the file is still returned.
     */
    suspend fun convertBase64ToPngFile(base64String: String, fileName: String): File {
        return withContext(Dispatchers.IO) {
            val imageBytes =
                Base64.decode(base64String.replace("data:image/png;base64,", ""), Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

            val file = File(fileName)
            try {
                FileOutputStream(file).use { outputStream ->
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    outputStream.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            file
        }
    }

    /**
     * 将 file path 转成 base64
     */
    suspend fun convertFilePathToBase64(filePath: String): String = withContext(
        Dispatchers.IO
    ) {
        // A missing file gives an empty string instead of throwing; an existing file is read whole
        // into memory.
        val file = File(filePath)
        if (!file.exists()) return@withContext ""
        val imageBytes: ByteArray? = file.readBytes()
        // Base64.DEFAULT inserts a line break every 76 characters. escapeJsString later turns
        // these breaks into \n escapes, so the literal inside the javascript: URL stays on one
        // line.
        val base64Image = Base64.encodeToString(imageBytes, Base64.DEFAULT)
        "data:image/png;base64,$base64Image"
    }

    fun sendBarcodeToH5(data: String?) {
        // 转义后再拼入 JS 字符串字面量
        val escapedData = data?.let { escapeJsString(it) }.orEmpty()
        val javascriptCommand = "javascript:uploadUPC('$escapedData')"
        webView?.loadUrl(javascriptCommand)
        AppLogger.d("发送信息data:$data 给H5")
    }

    @JavascriptInterface
    fun sendCompReturnNotifToH5(data: String) {
        // data is inserted raw, so it must be JavaScript text; for example, {"id":1} gives
        // javascript:compReturnNotif({"id":1}).
        val javascriptCommand = "javascript:compReturnNotif($data)"
        webView?.loadUrl(javascriptCommand)
        AppLogger.d("发送信息data:${data} 给H5")
    }

    /**
     * @param data H5发送的数据
     */
    @JavascriptInterface
    fun sendDataToAndroid(data: String) {
        // Orders from the page come through this method and are handed to handleH5Data on the
        // calling thread.
        handleH5Data(data = data)
    }

    /**
     * @param data 给H5发送的数据
     */
    @JavascriptInterface
    fun sendDataToH5(data: String) {
        // The text is escaped and single-quoted, so quotes, backslashes and line breaks in it stay
        // inside one string argument for receiveDataFromAndroid.
        val javascriptCommand = "javascript:receiveDataFromAndroid('${escapeJsString(data)}')"
        webView?.loadUrl(javascriptCommand)
        AppLogger.d("发送信息data:${data} 给H5")
    }

    /**
     * 将图像 base64编码之后 发送给H5
     * @param data 要发送给H5的数据（图像base64格式的数据）
     */
    @JavascriptInterface
    fun sendFoodAiRecognitionImageH5(data: String) {
        // data is normally the data URL built by convertFilePathToBase64; its embedded line breaks
        // are escaped here.
        val javascriptCommand = "javascript:getScanImage('${escapeJsString(data)}')"
        webView?.loadUrl(javascriptCommand)
        AppLogger.d("发送食物AI识别图像Base64数据data给H5$data")
    }

    @JavascriptInterface
    fun sendFoodListToH5(data: String) {
        // Like the other raw senders, data must already be a JavaScript expression, usually JSON
        // text, because it is not quoted or escaped.
        val javascriptCommand = "javascript:getFoodList($data)"
        webView?.loadUrl(javascriptCommand)
        AppLogger.d("发送信息data:${data} 给H5")
    }

    @JavascriptInterface
    fun sendOpenFoodScaleToH5(data: String) {
        val javascriptCommand = "javascript:openFoodScale($data)"
        webView?.loadUrl(javascriptCommand)
        AppLogger.d("发送信息data:${data} 给H5")
    }

    @JavascriptInterface
    fun sendUHBodyDataDetailToH5(data: String) {
        val javascriptCommand = "javascript:getUHBodyDataDetail($data)"
        webView?.loadUrl(javascriptCommand)
        AppLogger.d("发送身体数据详情data:${data} 给H5")
    }

    @JavascriptInterface
    fun sendUHBodyDataToH5(data: String) {
        val javascriptCommand = "javascript:getUHBodyData($data)"
        webView?.loadUrl(javascriptCommand)
        AppLogger.d("发送身体数据详情data:${data} 给H5")
    }

    /**
     * @param data uri
     */
    @JavascriptInterface
    fun sendUploadFoodImageToH5(data: String) {
        // Unlike the raw senders, the path is passed as a quoted, escaped string, so the page
        // receives it as text.
        val javascriptCommand = "javascript:uploadFoodImg('${escapeJsString(data)}')"
        //本地图片地址
        webView?.loadUrl(javascriptCommand)
        AppLogger.d("发送信息data:${data} 给H5")
    }

    /**
     * Backslashes are doubled first; doing this later would also double the backslashes added for
     * quotes. For example, it's 5% becomes it\'s 5\x25. Percent signs become \x25 so they are not
     * read as percent-escapes in the javascript: URL. U+2028 and U+2029 are escaped because
     * JavaScript treats them as line terminators inside string literals.
     */
    private fun escapeJsString(value: String): String {
        return value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("%", "\\x25")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
    }

    @JavascriptInterface
    fun startScan() {
      // Calls the page's writeUPC with no arguments; any barcode result comes back through a
      // separate call such as sendBarcodeToH5.
      val  startScan = "javascript:writeUPC()"
        webView?.loadUrl(startScan)
        AppLogger.d("发送信息data: startScan writeUPC")
    }

    companion object {
        private const val TAG = "JavaScriptInterface"

        private const val DEV_TAG = "dev_"

        /**
         * Constant names are the values matched against the page's order field, so renaming a
         * constant changes which order string it accepts; their declaration order is not used in
         * the shown code.
         */
        enum class ReceiveH5DataType {
            LOGOUT,
            SHARE_URL,
            GETFOODLIST,
            DELETEFOOD,
            SAVEFOODSUCCESS,
            UPDATENUTRITION,
            COMPRETURNNOTIF,
            OPENFOODSCALE,
            UPLOADFOODIMG,
            UPLOADUPC,
            CHANGENAVTITLE,
            GETUHBODYDATA,
            SHARE_REPORT_IMG,
            LOGTONATIVE,
            GETUHBODYDATADETAIL,
            RECORDFOODINSCALE,
            FOODDATADETAILS,
            UPDATERECOMMEND,

            /**
             * 上传饮食记录。
             */
            RECORDUPLOD,

            /**
             * AI 识别：H5 请求 APP 发送 AI 识别图片。
             */
            GETSCANIMAGE,

            /**
             * AI 识别：H5 通知 APP 拉起 AI 识别相机。
             */
            OPENAICAMERA,

            /**
             * AI 识别：H5 回传 APP 食物识别的结果数据。
             */
            AIFOODRECOGNITIONRESULT
        }
    }

}
