/*
 * Holds the weight and length units the app offers and their defaults, loaded once on demand from
 * the merged custom settings and falling back to built-in lists. Every public getter calls
 * loadCustomConfig first, so the first read triggers the load; reset restores the defaults and
 * clears the loaded flag so the next read loads again. Fields are volatile so reads outside the
 * lock see values written under it.
 */
package unnamed

import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import org.json.JSONArray

object UnitConfig {

    val instance: UnitConfig get() = this


    /**
     * Configured lists can only narrow these built-in lists; entries outside them are dropped.
     */
    private val defaultUnits = listOf("kg", "lb", "st:lb", "st", "斤")
    private val defaultLengths = listOf("cm", "inch")
    private const val DEFAULT_UNIT = "kg"
    private const val DEFAULT_LENGTH = "cm"

    @Volatile
    private var loaded = false
    @Volatile
    private var units = defaultUnits
    @Volatile
    private var lengths = defaultLengths
    @Volatile
    private var defaultUnit = DEFAULT_UNIT
    @Volatile
    private var defaultLength = DEFAULT_LENGTH

    fun getUnits(): List<String> {
        loadCustomConfig()
        return units
    }

    fun getDefaultUnit(): String {
        loadCustomConfig()
        return defaultUnit
    }

    fun isValidUnit(unit: String): Boolean {
        loadCustomConfig()
        return unit in units
    }

    fun getLengths(): List<String> {
        loadCustomConfig()
        return lengths
    }

    fun getDefaultLength(): String {
        loadCustomConfig()
        return defaultLength
    }

    fun isValidLength(unit: String): Boolean {
        loadCustomConfig()
        return unit in lengths
    }

    fun loadCustomConfig() {
        // Double-checked: the unlocked test skips locking after the first load, the locked one
        // keeps two threads from loading together.
        if (loaded) return
        synchronized(this) {
            if (loaded) return
            // Without an app context it returns with loaded still false, so a later call tries
            // again.
            val context = AppConfigCommon.getAppContext() ?: return
            try {
                val setting = OemCustomSettings.mergeSetting(context)
                if (setting == null) {
                    LogUtils.logWithAppTag("custom.json customSetting 缺失或解析失败，单位使用内置兜底")
                } else {
                    // An empty parse result keeps the built-in list. Units are replaced before
                    // defaultUnit is checked, so the default is validated against the configured
                    // list.
                    parseUnitList(setting.optJSONArray("unitList"), defaultUnits).takeIf { it.isNotEmpty() }?.let { units = it }
                    parseUnitList(setting.optJSONArray("lengthList"), defaultLengths).takeIf { it.isNotEmpty() }?.let { lengths = it }
                    setting.optString("defaultUnit").takeIf { it.isNotEmpty() }?.let { unit ->
                        if (unit in units) {
                            defaultUnit = unit
                        } else {
                            LogUtils.logWithAppTag("custom.json defaultUnit 不在支持列表内：$unit")
                        }
                    }
                    setting.optString("defaultLength").takeIf { it.isNotEmpty() }?.let { length ->
                        if (length in lengths) {
                            defaultLength = length
                        } else {
                            LogUtils.logWithAppTag("custom.json defaultLength 不在支持列表内：$length")
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.logWithAppTag("读取 custom.json 单位配置失败：${e.message}")
            }
            // Also set after a missing setting or a caught exception, so nothing reloads until
            // reset; fields assigned before an exception keep their new values.
            loaded = true
        }
    }

    fun reset() {
        synchronized(this) {
            loaded = false
            units = defaultUnits
            lengths = defaultLengths
            defaultUnit = DEFAULT_UNIT
            defaultLength = DEFAULT_LENGTH
            LogUtils.logWithAppTag("CustomUnitConfig 已重置，等待重新读取配置")
        }
    }

    private fun parseUnitList(array: JSONArray?, allowedUnits: List<String>): List<String> {
        array ?: return emptyList()
        // Keeps allowed, non-empty entries in first-seen order without duplicates, e.g.
        // ["lb","kg","lb","g",""] gives ["lb","kg"].
        return buildList {
            for (index in 0 until array.length()) {
                val item = array.optString(index)
                if (item.isEmpty()) continue
                if (item !in allowedUnits) {
                    LogUtils.logWithAppTag("custom.json 单位列表存在未知单位：$item")
                    continue
                }
                if (item !in this) {
                    add(item)
                }
            }
        }
    }
}
