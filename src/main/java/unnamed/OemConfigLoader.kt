/*
 * Downloads an OEM configuration JSON, parses it into a ConfigBundle, and writes it into app-wide
 * stores: preview images, light and dark colors, custom settings, the Google login flag, plus a
 * unit reset and a language refresh. Control runs loadFromUrl, then an async request, then
 * OemConfigCallback, then parseOemJson, then applyPreview. applyPreview downloads the images
 * synchronously on the calling thread and posts the result with runOnMainThread. restoreDefaults
 * clears the same stores. One lazily built OkHttp client serves both the config request and the
 * image downloads.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Request as HttpRequest

/**
 * 统一负责 OEM 配置的下载、解析与应用：
 *
 * - 入口：[loadFromUrl]。
 * - 图片：先下载字节，再交给 [OemPreviewStore] 落盘；全部下载失败时保留旧图。
 */
object OemConfigLoader {

    private const val TAG: String = "OemConfigLoader"
    private const val configFileName: String = "oem_config.json"
    /**
     * Only these keys are read from the ios and android nodes, and other image entries are
     * ignored. The list order also sets the iteration order of the parsed URL map and of the
     * downloads.
     */
    private val previewImageKeys = listOf(
        "launchImage2x",
        "launchIcon2x",
        "launchBottom2x",
        "loginBg2x",
        "loginBgDk2x",
        "homeBg2x",
        "homeBgDk2x",
        "mineBg2x",
        "mineBgDk2x",
    )

    /**
     * The client is built on first access with a 15 s connect timeout and a 20 s read timeout.
     * httpClientLazy returns this same instance for every request.
     */
    private val previewHttpClientLazy = lazy {
        HttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    /**
     * This handler is bound to the main looper, so posted blocks run on the UI thread whichever
     * thread posts them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 一次配置的全量产物：
     *
     * - [lightColors] / [darkColors]：浅色/深色配色
     * - [imageUrls]：可下载图片 URL（具体哪些由 [previewImageKeys] 限定）
     * - [customSetting]：厂商级功能配置
     * - [googleLogin]：是否允许使用 Google 登录（与 `enableGoogleLogin` 节点对应）
     */
    class ConfigBundle(
        val lightColors: JSONObject?,
        val darkColors: JSONObject?,
        val imageUrls: Map<String, String>,
        val customSetting: JSONObject?,
        val googleLogin: Boolean?,
    )

    private val httpClientLazy: HttpClient
        get() = previewHttpClientLazy.value

    /**
     * 把 OEM 配置重置为默认值。
     */
    fun restoreDefaults(context: Context) {
        // These are the same stores that applyPreview writes, here cleared instead of set. The
        // same unit reset, language refresh and cache clear follow.
        ColorSchemeE.clearPreviewColors()
        OemPreviewStore.clear(context)
        unnamed.OemCustomSettings.clearSetting()
        unnamed.GoogleLoginStore.instance.clear()
        unnamed.UnitConfig.instance.reset()
        unnamed.LanguageOptions.instance.refresh()
        LanguageUtils.instance.clearCache()
    }

    private fun pickImageUrl(iosUrl: String?, androidUrl: String?): String? {
        val url = iosUrl?.takeIf { it.isNotBlank() } ?: androidUrl?.takeIf { it.isNotBlank() }
        if (url.isNullOrBlank()) return null
        val lower = url.lowercase(Locale.ROOT)
        return url.takeIf { lower.startsWith("http://") || lower.startsWith("https://") }
    }

    /**
     * 判断是否为 http(s) 开头、且包含 `oem_config.json` 的配置地址。
     */
    fun isOemConfigUrl(rawUrlOrText: String?): Boolean {
        val input = rawUrlOrText?.takeIf { it.isNotEmpty() } ?: return false
        val lower = input.lowercase(Locale.ROOT)
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) return false
        // 只认带配置文件名的路径，大小写不敏感处理
        return lower.contains(configFileName)
    }

    /**
     * Malformed text throws JSONException from the JSONObject constructor. Empty colors.light,
     * colors.dark or customSetting objects count as absent. A returned bundle therefore always has
     * at least one of the five parts set.
     */
    fun parseOemJson(raw: String): ConfigBundle {
        val root = JSONObject(raw)
        // The code check applies only when the field exists. A non-numeric code such as "ok" reads
        // as -1 and throws, just like 500.
        if (root.has("code")) {
            val code = root.optInt("code", -1)
            if (code != 200) {
                throw IllegalStateException("code=$code, msg=${root.optString("msg")}")
            }
        }
        // If there is no data object, the root itself is read. So both {"data":{"colors":{…}}} and
        // a bare {"colors":{…}} are accepted.
        val dataObj: JSONObject = root.optJSONObject("data") ?: root

        val colors = dataObj.optJSONObject("colors")
        val light: JSONObject? = colors?.optJSONObject("light")?.takeIf { it.length() > 0 }
        val dark: JSONObject? = colors?.optJSONObject("dark")?.takeIf { it.length() > 0 }

        val imageUrls = parsePreviewImageUrls(dataObj)

        val custom = dataObj.optJSONObject("customSetting")?.takeIf { it.length() > 0 }
        val googleLogin = parseGoogleLoginFlag(dataObj)

        if (
            light == null &&
            dark == null &&
            imageUrls.isEmpty() &&
            custom == null &&
            googleLogin == null
        ) {
            throw IllegalStateException(
                "no colors/ios/customSetting/enableGoogleLogin node",
            )
        }

        return ConfigBundle(
            lightColors = light,
            darkColors = dark,
            imageUrls = imageUrls,
            customSetting = custom,
            googleLogin = googleLogin,
        )
    }

    /**
     * 解析 `enableGoogleLogin` 字段：
     *
     * - 字段缺失/`null`：返回 `null`。
     * - 字段值为 `"1"`：返回 `true`。
     * - 其它值：返回 `false`。
     */
    private fun parseGoogleLoginFlag(dataObj: JSONObject): Boolean? {
        // Whatever value is present is compared by its toString().trim() form. So the number 1 and
        // the string " 1 " both give true, while 1.0, 0, "true" and the boolean true all give
        // false.
        if (!dataObj.has("enableGoogleLogin") || dataObj.isNull("enableGoogleLogin")) return null
        val raw = dataObj.opt("enableGoogleLogin").toString().trim()
        return raw == "1"
    }

    /**
     * 按 [previewImageKeys] 取图片 URL，优先 `ios` 节点，其次 `android` 节点。
     */
    private fun parsePreviewImageUrls(dataObj: JSONObject): Map<String, String> {
        // Either node may be missing. optString returns "" for absent keys, and pickImageUrl
        // treats "" as blank. The map holds only keys that resolved to a usable URL.
        val iosObj = dataObj.optJSONObject("ios")
        val androidObj = dataObj.optJSONObject("android")
        val result = LinkedHashMap<String, String>()
        val keysToFetch = previewImageKeys
            for (key in keysToFetch) {
                val url = pickImageUrl(iosObj?.optString(key), androidObj?.optString(key))
                if (url != null) {
                    result[key] = url
                }
            }
        return result
    }

    /**
     * 逐个下载图片：
     *
     * - 某个 key 下载失败 / 字节为空时只记录日志并跳过；
     * - 返回下载成功的 `key -> bytes`，由调用方落盘。
     */
    private fun downloadPreviewImages(imageUrls: Map<String, String>): Map<String, ByteArray> {
        // Each image is fetched with a blocking execute(), one after another, so this blocks its
        // caller. Calling it on the main thread would hit Android's rule against network access
        // there.
        if (imageUrls.isEmpty()) return emptyMap()
        val http = httpClientLazy
        val result = LinkedHashMap<String, ByteArray>()
        for ((key, url) in imageUrls) {
            try {
                val request = HttpRequest.Builder().url(url).build()
                http.newCall(request).execute().use { resp ->
                    if (!resp.isSuccessful) {
                        LogUtils.instance.logInfoTagged("OemConfigLoader download $key failed, HTTP ${resp.code}")
                    } else {
                        val bytes = resp.body?.bytes()
                        if (bytes == null || bytes.isEmpty()) {
                            LogUtils.instance.logInfoTagged("OemConfigLoader download $key failed, empty body")
                        } else {
                            result[key] = bytes
                            // The size uses integer division, so 1500 bytes logs "1 KB" and
                            // anything under 1024 bytes logs "0 KB".
                            LogUtils.instance.logInfoTagged("OemConfigLoader download $key success, ${bytes.size / 1024} KB")
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.instance.logWithAppTag("OemConfigLoader download $key error: ${e.message}")
            }
        }
        return result
    }

    /**
     * Image handling comes first and never stops the rest. Colors, custom settings and the login
     * flag are applied, and callback(true, null) is sent, even when every declared image failed.
     * Null parts of the bundle are passed straight to their stores.
     */
    fun applyPreview(
        context: Context,
        data: ConfigBundle,
        callback: (Boolean, String?) -> Unit,
    ) {
        val downloadedImages = downloadPreviewImages(data.imageUrls)
        when {
            data.imageUrls.isEmpty() -> {
                // 配置中未携带任何图片 URL：清除旧图。
                OemPreviewStore.clear(context)
            }
            downloadedImages.isNotEmpty() -> {
                // 保存下载成功的图片。
                OemPreviewStore.saveImages(context, downloadedImages)
            }
            else -> {
                // 有声明但下载失败：保留旧缓存（兜底），仍然继续应用颜色/customSetting。
                LogUtils.instance.logInfoTagged("OemConfigLoader all preview images failed, keep previous")
            }
        }

        ColorSchemeE.setPreviewColors(data.lightColors, data.darkColors)

        // 厂商级自定义配置
        unnamed.OemCustomSettings.applySetting(data.customSetting)
        unnamed.UnitConfig.instance.reset()
        unnamed.LanguageOptions.instance.refresh()
        LanguageUtils.instance.clearCache()
        unnamed.GoogleLoginStore.instance.setEnabled(data.googleLogin)

        LogUtils.instance.logInfoTagged(
            "OemConfigLoader apply preview success, hasColors=${data.lightColors != null || data.darkColors != null}"
                + ", hasCustomSetting=${data.customSetting != null}"
                + ", images=${downloadedImages.keys}"
                + ", googleLogin=${data.googleLogin}",
        )
        // The callback goes through runOnMainThread because applyPreview normally runs on the
        // OkHttp callback thread.
        runOnMainThread { callback(true, null) }
    }

    /**
     * 入口：请求配置地址，解析并应用配置，结果在主线程回调。
     */
    fun loadFromUrl(
        url: String,
        callback: (success: Boolean, message: String?) -> Unit,
    ) {
        // Without an application context, no request is made and the failure is reported at once.
        // Otherwise the request is enqueued asynchronously. Note that a malformed url makes
        // Request.Builder.url throw on the caller's thread before anything is sent.
        val ctx = AppConfigCommon.getAppContext()
        if (ctx == null) {
            runOnMainThread { callback(false, "no application context") }
            return
        }
        val request = HttpRequest.Builder().url(url).build()
        httpClientLazy.newCall(request).enqueue(OemConfigCallback(callback, ctx))
    }

    /**
     * 从 QR 文本里挑出最终的 oem_config.json URL：
     *
     * - 若文本是 JSON，取其中 `oemUrl` 字段（需为 http(s) 开头）；
     * - 若原文本本身就是配置文件 URL，直接返回。
     */
    fun extractOemUrl(rawInitUrl: String?): String? {
        val raw = rawInitUrl?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        if (raw.startsWith("{")) {
            val oemUrl = try {
                JSONObject(raw).optString("oemUrl").trim()
            } catch (e: Exception) {
                ""
            }
            return oemUrl.takeIf {
                it.startsWith("http://") || it.startsWith("https://")
            }
        }
        return raw.takeIf { isOemConfigUrl(it) }
    }

    /**
     * The block runs inline when the current looper is the main looper. Otherwise it is posted to
     * mainHandler and runs later. Threads without a looper get null from myLooper, so they take
     * the post path.
     */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }
}
