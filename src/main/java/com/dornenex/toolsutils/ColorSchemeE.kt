/*
 * Resolves a named UI color as a hex string for the current light or dark mode by checking layered
 * sources in turn, then falling back to hard-coded values. Each enum entry carries the JSON key
 * used to look itself up in every source. The companion object holds the shared state: preview
 * palettes that are read lazily from preferences and can be replaced or cleared at runtime, and a
 * one-time cache of the bundled custom.json palette. getColor walks the sources and percent
 * rescales the alpha of the resolved color. The companion methods are synchronized so that lazy
 * loading and runtime updates do not interleave.
 */
package com.dornenex.toolsutils

import org.json.JSONObject
import unnamed.AppPreferences
import unnamed.DarkModeManager
import unnamed.ColorSchemeParser
import unnamed.getString
import unnamed.putValue
import unnamed.remove

/**
 * 按 key 取当前 UI 模式下的颜色。
 *
 * 取色优先级（高 -> 低）：
 * 1) `oemPreviewColorsDark / oemPreviewColorsLight`（预览注入）
 * 2) 本地保存的配色方案（按 UI 模式读取）
 * 3) `assets/oem/custom.json`（按 UI 模式读取 light/dark）
 * 4) 代码兜底默认值
 */
enum class ColorSchemeE(val key: String) {
    /**
     * Keys are matched exactly and case-sensitively against JSON names in every source, so
     * mixed-case keys such as the login button ones must appear in that same form in preview,
     * saved and bundled palettes.
     */
    TEXT_20("text_20"),
    PANDA("panda"),
    TEXT_100("text_100"),
    TEXT_INVERT_100("text_invert_100"),
    LINE_100("line_100"),
    WARNING_100("warning_100"),
    CORRECT_100("correct_100"),
    CORRECT_6("correct_6"),
    HINT_100("hint_100"),
    HINT_BG_10("hint_bg_10"),
    LOW_100("low_100"),
    BRAND_A_100("brand_a_100"),
    BRAND_100("brand_100"),
    CARD_100("card_100"),
    CARD_D_100("card_d_100"),
    CARD_INVERT_4("card_invert_4"),
    TAG_BG_100("tag_bg_100"),
    BACKGROUND_A_100("background_a_100"),
    BACKGROUND_B_100("background_b_100"),
    BUTTON_BG_100("button_bg_100"),
    BUTTON_BG_INVERT_6("button_bg_invert_6"),
    BUTTON_BG_A_6("button_bg_a_6"),
    BUTTON_BG_B_6("button_bg_b_6"),
    LABEL_BG_100("label_bg_100"),
    LABEL_TEXT_100("label_text_100"),
    MASK_100("mask_100"),
    OTHER_A_100("other_a_100"),
    OTHER_B_100("other_b_100"),
    OTHER_C_100("other_c_100"),
    TAB_A_100("tab_a_100"),
    BANNER_A_100("banner_a_100"),
    HINT_TEXT_100("hint_text_100"),
    BUTTON_BG_C_100("button_bg_c_100"),
    INPUT_BOX_A_100("input_box_a_100"),
    INPUT_BOX_B_100("input_box_b_100"),
    TIPS_A_100("tips_a_100"),
    TIPS_B_10("tips_b_10"),
    AVA_TEXT_COLOR("avaTextColor"),
    AVA_BG_COLOR("avaBgColor"),
    LOG_IN_BUTTON_1("Log_in_Button_1"),
    LOG_IN_BUTTON_2("Log_in_Button_2"),
    LOG_IN_BUTTON_3("Log_in_Button_3"),
    LOG_IN_BUTTON_4("Log_in_Button_4"),
    CARD_TRANSPARENT_6("card_Transparent_6"),
    WHITE("white"),
    BLACK("black");

    /** Property form of getColor() (callers use both). */
    val color: String
        /**
         * JvmName gives this getter a JVM name other than getColor, which would otherwise clash
         * with the function of the same name.
         */
        @JvmName("colorValue") get() = getColor()

    fun getColor(): String {
        // Dark mode is read on every call, so a mode switch takes effect on the next lookup
        // without any cache reset.
        val darkMode = DarkModeManager.isDarkModeEnabled(AppConfigCommon.getAppContext())

        // 预览注入优先
        if (!previewLoaded) {
            // Persisted preview palettes are read until one load succeeds or preview colors are
            // set or cleared.
            loadPreviewColors()
        }

        // optString yields an empty string for a missing key, so a preview palette that lacks this
        // key falls through to the saved scheme instead of returning a blank color.
        val fromPreview = (if (darkMode) previewDarkColors else previewLightColors)?.optString(key)
        if (!fromPreview.isNullOrEmpty()) return fromPreview

        // The saved scheme is fetched and parsed on every call and no parsed copy is kept, so
        // changes in preferences are seen immediately.
        val countryColors = ColorSchemeParser.parseJson(
            AppPreferences.instance.getAppColorScheme(darkMode)
        )?.let { json ->
            json.optString(key)
        }
        if (!countryColors.isNullOrEmpty()) return countryColors

        return getDefaultColor(darkMode)
    }

    /**
     * 在颜色上乘以一个透明度（0~100%）。
     *
     * 支持 "#RRGGBB" / "#AARRGGBB"；内部透明度按 "#AARRGGBB" 的 AA 处理。
     * 结果输出为 "#AARRGGBB"；无法识别的格式原样返回。
     */
    fun percent(percent: Int): String {
        // Worked example: a resolved "#80112233" with percent 50 gives a = 128, 128 * 0.5 = 64,
        // hex "40", result "#40112233"; "#112233" first becomes "FF112233", and 255 * 0.5 = 127.5
        // truncates to 127, giving "#7F112233".
        val base = getColor().trim()
        // Out-of-range arguments are clamped, so 150 behaves like 100 and keeps the alpha, while
        // -5 behaves like 0 and makes the color fully transparent.
        val pct = percent.coerceIn(0, 100)
        var argb = if (base.startsWith("#")) base.substring(1) else base
        when (argb.length) {
            // Six-digit colors count as opaque by gaining an FF prefix; any length other than six
            // or eight returns the trimmed original, hash included.
            6 -> argb = "FF$argb"
            8 -> {}
            else -> return base
        }

        return try {
            // Only the alpha pair is parsed as a number; the red, green and blue pairs are copied
            // as text, and a non-hex alpha pair throws and is caught below, which returns the
            // original.
            val a = argb.substring(0, 2).toInt(16)
            val r = argb.substring(2, 4)
            val g = argb.substring(4, 6)
            val b = argb.substring(6, 8)

            // The product truncates toward zero and cannot exceed 255 because pct is at most 100.
            val newA = ((a * (pct / 100.0f)).toInt()).coerceIn(0, 255)
            val aa = newA.toString(16).padStart(2, '0').uppercase()
            "#$aa$r$g$b"
        } catch (_: Exception) {
            base
        }
    }

    private fun getDefaultColor(darkMode: Boolean): String {
        // 兜底：assets/oem/custom.json
        loadCustomColors()
        val fromCustom = (if (darkMode) cachedDarkColors else cachedLightColors)?.optString(key).orEmpty()
        if (fromCustom.isNotEmpty()) return fromCustom

        // The when covers every entry, so a new enum constant does not compile until it gets a
        // default here.
        return when (this) {
            TEXT_20 -> {
                // 20%：深色模式用白色，浅色模式用黑色
                if (darkMode) "#33FFFFFF" else "#3317181C"
            }
            PANDA -> "#FF757575"
            TEXT_100 -> {
                // 100%：深色模式用白色，浅色模式用黑色
                if (darkMode) "#FFFFFFFF" else "#FF17181C"
            }

            TEXT_INVERT_100 -> "#FFFFFFFF"
            LINE_100 -> if (darkMode) "#FFFFFFFF" else "#FF000000"
            WARNING_100 -> if (darkMode) "#FFF43F31" else "#FFFF6B6B"
            CORRECT_100 -> "#FF14CCAD"

            // 6%：颜色 correct_100 + 透明度 6%
            CORRECT_6 -> "#0F14CCAD"

            HINT_100 -> if (darkMode) "#FFFFD166" else "#FFF5A623"
            // 用于"强调背景/标签"的轻量着色：由 hint_100 + 透明度 10% 推导
            HINT_BG_10 -> if (darkMode) "#1AFFD166" else "#1AF5A623"
            HINT_TEXT_100 -> {
                // 与浅色模式的 hint_100 同色
                if (darkMode) "#FFF5A623" else "#FFF5A623"
            }
            TIPS_A_100 -> {
                // 与 hint_text_100 保持一致（Tips 主色）
                if (darkMode) "#FFF5A623" else "#FFF5A623"
            }
            TIPS_B_10 -> {
                // Tips 背景：tips_a_100 + 透明度 10%
                "#1AF5A623"
            }
            LOW_100 -> if (darkMode) "#FFF5A623" else "#FFF5A623"
            BRAND_A_100, BRAND_100 -> "#FF406DFF"
            CARD_100 -> if (darkMode) "#FF25262A" else "#FFFFFFFF"
            CARD_D_100 -> if (darkMode) "#FF1C1D21" else "#FFF7F7F7"
            CARD_INVERT_4 -> "#0A17181C"
            TAG_BG_100 -> if (darkMode) "#FF17181C" else "#FFFFFFFF"
            BACKGROUND_A_100 -> if (darkMode) "#FF17181C" else "#FFFFFFFF"
            BACKGROUND_B_100 -> if (darkMode) "#FF17181C" else "#FFF1F2F4"
            BUTTON_BG_100 -> if (darkMode) "#FF2D2D2D" else "#FFFFFFFF"
            BUTTON_BG_INVERT_6 -> if (darkMode) "#0AFFFFFF" else "#0A000000"
            BUTTON_BG_A_6 -> if (darkMode) "#0AFFFFFF" else "#0A17181C"
            BUTTON_BG_B_6 -> "#0AFFFFFF"
            LABEL_BG_100 -> if (darkMode) "#FFFFFFFF" else "#FFE7E9F1"
            LABEL_TEXT_100 -> "#FF7F87A2"
            MASK_100 -> "#FF17181C"
            BUTTON_BG_C_100 -> if (darkMode) "#FF1B234E" else "#FFC1D2FF"
            OTHER_A_100 -> "#FF2BC70C" // 强高对比高饱和绿色
            OTHER_B_100 -> "#FFFFBB01" // 强高对比高饱和琥珀/金橙色（Amber）
            OTHER_C_100 -> "#FFFF7E1B" // 强高对比高饱和橙色（Orange）
            TAB_A_100 -> if (darkMode) "#FFACACAD" else "#FFA2A3A4"
            BANNER_A_100 -> "#FF121319"
            INPUT_BOX_A_100 -> {
                if (darkMode) {
                    "#FF25262A"
                } else {
                    "#FFF7F7F7"
                }
            }
            INPUT_BOX_B_100 -> {
                if (darkMode) {
                    "#FF25262A"
                } else {
                    "#FFEDEDED"
                }
            }
            AVA_TEXT_COLOR -> "#3317181C"
            AVA_BG_COLOR -> "#FFF0F0F0"
            LOG_IN_BUTTON_1 -> "#FF30427E"
            LOG_IN_BUTTON_2 -> "#FF000000"
            LOG_IN_BUTTON_3 -> "#FF46474A"
            LOG_IN_BUTTON_4 -> "#FF406DFF"
            CARD_TRANSPARENT_6 -> if(darkMode) "#0FFFFFFF" else "#FFFFFFFF"
            WHITE -> if (darkMode) "#FF000000" else "#FFFFFFFF"
            BLACK -> if (darkMode) "#FFFFFFFF" else "#FF000000"
        }
    }

    companion object {
        private const val KEY_PREVIEW_LIGHT = "oemPreviewColorsLight"
        private const val KEY_PREVIEW_DARK = "oemPreviewColorsDark"

        /**
         * These fields are volatile because getColor reads previewLoaded and the palettes outside
         * the synchronized methods.
         */
        @Volatile private var previewLoaded = false
        @Volatile private var previewLightColors: JSONObject? = null
        @Volatile private var previewDarkColors: JSONObject? = null

        /**
         * This bundled palette cache is written only inside the synchronized loadCustomColors.
         */
        private var cachedLightColors: JSONObject? = null
        private var cachedDarkColors: JSONObject? = null
        private var colorsLoaded = false

        /**
         * 设置预览颜色，并立即写入本地持久化（供下次启动使用）。
         */
        @Synchronized
        fun setPreviewColors(light: JSONObject?, dark: JSONObject?) {
            previewLightColors = light
            previewDarkColors = dark
            // Marking the preview as loaded stops the lazy loader from overwriting these values
            // with older persisted ones.
            previewLoaded = true
            // A null or empty palette removes the stored key instead of writing an empty object,
            // so the next launch finds nothing for that mode.
            savePreviewColor(KEY_PREVIEW_LIGHT, light)
            savePreviewColor(KEY_PREVIEW_DARK, dark)
        }

        /**
         * 清除预览颜色，并移除本地持久化。
         */
        @Synchronized
        fun clearPreviewColors() {
            previewLightColors = null
            previewDarkColors = null
            // Marking the preview as loaded after clearing stops preferences from being reread;
            // failures while removing keys are swallowed, and the in-memory state stays cleared
            // either way.
            previewLoaded = true
            try {
                AppPreferences.instance.apply {
                    remove(KEY_PREVIEW_LIGHT)
                    remove(KEY_PREVIEW_DARK)
                }
            } catch (_: Exception) {
            }
        }

        @Synchronized
        private fun loadCustomColors() {
            if (colorsLoaded) return
            // The flag is set before reading, so a missing or malformed custom.json is never
            // retried and the hard-coded defaults serve from then on.
            colorsLoaded = true

            try {
                val context = AppConfigCommon.getAppContext() ?: return
                val content = context.assets.open("oem/custom.json").bufferedReader().use { it.readText() }
                val root = ColorSchemeParser.parseJson(content) ?: return
                // The expected layout is a root object with a "colors" object that holds "light"
                // and "dark" objects; a missing level leaves the cache null for that mode.
                val colors = root.optJSONObject("colors") ?: return
                cachedLightColors = colors.optJSONObject("light")
                cachedDarkColors = colors.optJSONObject("dark")
            } catch (_: Exception) {
                // 缺失/损坏则回退默认值。
            }
        }

        @Synchronized
        private fun loadPreviewColors() {
            if (previewLoaded) return

            try {
                previewLightColors = ColorSchemeParser.parseJson(AppPreferences.instance.getString(KEY_PREVIEW_LIGHT))
                previewDarkColors = ColorSchemeParser.parseJson(AppPreferences.instance.getString(KEY_PREVIEW_DARK))
                // The flag is set only after both reads succeed; an exception leaves it false, so
                // the next getColor or hasPreviewColors retries.
                previewLoaded = true
            } catch (_: Exception) {
                // 失败时保持未加载状态，下次取色时重试。
            }
        }

        @Synchronized
        fun hasPreviewColors(): Boolean {
            if (!previewLoaded) loadPreviewColors()
            // Returns true when either mode has a preview palette, even one that lacks some keys.
            return previewLightColors != null || previewDarkColors != null
        }

        private fun savePreviewColor(key: String, colors: JSONObject?) {
            try {
                if (colors == null || colors.length() == 0) {
                    AppPreferences.instance.remove(key)
                    return
                }
                AppPreferences.instance.putValue(key, colors.toString())
            } catch (_: Exception) {
            }
        }
    }
}
