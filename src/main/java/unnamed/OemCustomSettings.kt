/*
 * Holds one OEM settings JSON object in memory, backed by a string in AppPreferences. Reading
 * setting loads that string once, applySetting replaces both the cache and the stored copy, and
 * mergeSetting lays the current setting over the defaults in assets/oem/custom.json.
 */
package unnamed

import android.content.Context
import com.dornenex.toolsutils.log.LogUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * OEM 白牌配置读取工具。
 *
 * 默认配置来源：assets/oem/custom.json 中的 customSetting 节点，可由 [applySetting] 覆盖并持久化。
 */
object OemCustomSettings {
    private const val PREFS_KEY = "oemPreviewCustomSetting"

    @Volatile
    private var cachedSetting: JSONObject? = null
    @Volatile
    private var loaded = false

    /** 读取白牌配置，必要时从 AppPreferences 里恢复一次 */
    val setting: JSONObject?
        get() {
            loadSettingFromPrefs()
            return cachedSetting
        }

    /** 应用新的白牌配置并持久化 */
    @Synchronized
    fun applySetting(setting: JSONObject?) {
        // An empty object counts as no setting, so applying {} clears the stored value just as
        // null does.
        val normalized = if (setting != null && setting.length() > 0) setting else null
        cachedSetting = normalized
        loaded = true
        // Storage errors are ignored; the in-memory value is already updated and stays in effect.
        try {
            if (normalized == null) {
                AppPreferences.remove(PREFS_KEY)
            } else {
                AppPreferences.putValue(PREFS_KEY, normalized.toString())
            }
        } catch (_: Exception) {
        }
        LogUtils.logWithAppTag(arrayOf<Any>("OemPreviewCustomSetting apply: ${normalized?.toString()}"))
    }

    /** 清空白牌配置，恢复默认 */
    fun clearSetting() {
        applySetting(null)
    }

    /** 从 AppPreferences 恢复缓存，成功后不再重复加载 */
    @Synchronized
    private fun loadSettingFromPrefs() {
        // loaded is set only after a successful read, so if the stored string fails to parse, each
        // later read of setting retries.
        if (loaded) return
        try {
            val json = AppPreferences.getString(PREFS_KEY)
            cachedSetting = if (json.isEmpty()) null else JSONObject(json)
            loaded = true
        } catch (_: Exception) {
        }
    }

    /** 当前是否生效中的白牌配置 */
    fun hasSetting(): Boolean {
        return setting != null
    }

    /** 直接从 assets/oem/custom.json 把默认的 customSetting 读出来 */
    private fun readAssetSetting(context: Context): JSONObject? {
        try {
            val inputStream = context.assets.open("oem/custom.json")
            val text = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { reader ->
                reader.readText()
            }
            val root = JSONObject(text)
            return root?.optJSONObject("customSetting")
        } catch (exception: Exception) {
            LogUtils.logWithAppTag("OemPreviewCustomSetting 读取 custom.json 失败：${exception.message}")
        }
        return null
    }

    /** 把 assets 默认配置和当前配置合并成一份，当前配置优先 */
    @Throws(JSONException::class)
    fun mergeSetting(context: Context): JSONObject? {
        val asset = readAssetSetting(context)
        // With no current setting the asset defaults are returned as read, possibly null.
        val current = setting ?: return asset
        if (asset == null) {
            // The copy goes through toString, so changes by the caller do not reach the cache.
            return JSONObject(current.toString())
        }
        // Only top-level keys are replaced: asset {"a":1,"b":{"x":1}} with current {"b":{"y":2}}
        // gives {"a":1,"b":{"y":2}}, so nested objects are swapped whole, not merged.
        val merged = JSONObject(asset.toString())
        val keys = current.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            merged.put(key, current.opt(key))
        }
        return merged
    }

    private const val TAG_NAME = "OemPreviewCustomSetting"
}
