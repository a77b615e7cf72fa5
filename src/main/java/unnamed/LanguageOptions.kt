/*
 * Supplies the language codes and default language, starting from the built-in values and, on
 * first use, replacing them with entries of the merged OEM setting. Every getter first calls
 * loadCustomConfig, which checks loaded both outside and inside a lock on the object, so the
 * setting is read at most once until refresh resets the fields.
 */
package unnamed

import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import org.json.JSONArray

/**
 * The languages the app offers: the built-in list, or the "languageList" / "defaultLanguage" of the
 * OEM custom setting (assets/oem/custom.json merged with a preview setting), read once like UnitConfig.
 */
object LanguageOptions {

    private val defaultCodes = listOf(
        "zh", "en", "de", "ja", "fr", "es", "it", "ru", "pt", "ko", "zh_tw", "ar", "pl", "hu", "cs",
        "vi", "th", "ind", "tr", "da", "nl", "hr", "sv", "mn", "fa", "sk", "nb", "fi", "he", "lv"
    )
    private const val DEFAULT_LANGUAGE = "en"

    val instance: LanguageOptions get() = this

    @Volatile
    private var loaded = false
    @Volatile
    private var codes = defaultCodes
    @Volatile
    private var defaultLanguage = DEFAULT_LANGUAGE

    fun getLanguageCodes(): List<String> {
        loadCustomConfig()
        return codes
    }

    fun getDefaultLanguage(): String {
        loadCustomConfig()
        return defaultLanguage
    }

    fun isSupportedLanguage(code: String?): Boolean {
        loadCustomConfig()
        return code != null && code in codes
    }

    /** Drops what was read; the next call reads the configuration again. */
    fun refresh() {
        synchronized(this) {
            loaded = false
            codes = defaultCodes
            defaultLanguage = DEFAULT_LANGUAGE
        }
    }

    private fun loadCustomConfig() {
        if (loaded) return
        synchronized(this) {
            if (loaded) return
            // Without an app context, loaded stays false, so the next getter tries again.
            val context = AppConfigCommon.getAppContext() ?: return
            try {
                val setting = OemCustomSettings.mergeSetting(context)
                if (setting != null) {
                    // A missing or empty list keeps the current codes, so codes is never empty.
                    parseCodes(setting.optJSONArray("languageList")).takeIf { it.isNotEmpty() }?.let { codes = it }
                    setting.optString("defaultLanguage").takeIf { it.isNotEmpty() }?.let { code ->
                        if (code in codes) defaultLanguage = code
                        else LogUtils.logWithAppTag("custom.json defaultLanguage 不在支持列表内：$code")
                    }
                }
                // Keeps the default inside the list: with languageList ["de","fr"] and no
                // defaultLanguage, the default becomes "de".
                if (defaultLanguage !in codes) defaultLanguage = codes.first()
            } catch (e: Exception) {
                LogUtils.logWithAppTag("读取 custom.json 语言配置失败：${e.message}")
            }
            // Set even after an exception, so a failed read is not retried until refresh.
            loaded = true
        }
    }

    private fun parseCodes(array: JSONArray?): List<String> {
        if (array == null) return emptyList()
        val list = ArrayList<String>()
        for (i in 0 until array.length()) {
            val code = array.optString(i)
            // Drops empty entries and repeats, keeping first-seen order.
            if (code.isNotEmpty() && !list.contains(code)) list.add(code)
        }
        return list
    }
}
