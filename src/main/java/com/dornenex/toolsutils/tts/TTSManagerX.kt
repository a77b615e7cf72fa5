/*
 * Wraps one Android TextToSpeech engine behind a lazily created shared instance and a small state
 * machine: IDLE, INITING, READY, FAILED. Callers must call init, wait for the asynchronous result,
 * then set a language through setLanguageByCode or applyLocale. Only after that do speak and
 * speakText produce audio, because both need READY plus an accepted language. release shuts the
 * engine down and returns to IDLE, so init can run again. The default rate and pitch are applied
 * once, when initialization succeeds.
 */
package com.dornenex.toolsutils.tts

import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import com.dornenex.toolsutils.log.LogUtils
import java.util.Locale

class TTSManagerX {

    enum class TTSState {
        IDLE,      // 空闲
        INITING,   // 初始化中
        READY,     // 就绪
        FAILED     // 初始化失败
    }

    private var tts: TextToSpeech? = null
    private var state = TTSState.IDLE
    /**
     * Only applyLocale sets this and only release clears it, so a successful init alone leaves
     * isReady false and speech silent.
     */
    private var languageReady = false

    // 语速 & 音高（初始化成功时应用到引擎）
    private var speechRate = 0.85f
    private var pitch = 0.9f

    private var context: Context? = null

    companion object {
        private var instance: TTSManagerX? = null

        fun getInstance(): TTSManagerX {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each building an instance.
                instance ?: TTSManagerX().also { instance = it }
            }
        }

        /**
         * 判断当前系统 TTS 引擎是否提供了“安装语音数据”的页面。
         */
        fun isTtsDataInstallable(context: Context): Boolean {
            val intent = Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA)
            return intent.resolveActivity(context.packageManager) != null
        }
    }

    fun normalizeLanguageCode(code: String): String {
        // Example: "zh_tw" becomes "zh-TW", which Locale.forLanguageTag reads as Chinese in
        // Taiwan; any unlisted code passes through unchanged.
        return when (code) {
            "zh" -> "zh-CN"
            "zh_tw" -> "zh-TW"
            "ind" -> "id"
            else -> code
        }
    }

    /**
     * 初始化
     */
    fun init(context: Context, onReady: ((Boolean) -> Unit)? = null) {
        // Any state other than IDLE, FAILED included, makes repeat calls return without invoking
        // onReady; only release makes a retry possible.
        if (state != TTSState.IDLE) return

        this.context = context.applicationContext
        state = TTSState.INITING

        // The engine reports its status to this listener later. Until then state stays INITING, so
        // the setters and speech calls return without effect.
        tts = TextToSpeech(this.context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                tts?.setSpeechRate(speechRate)
                tts?.setPitch(pitch)
                LogUtils.logInfoTagged("xiao_", "TTS初始化成功")
                state = TTSState.READY
            } else {
                LogUtils.logInfoTagged("xiao_", "TTS初始化失败")
                state = TTSState.FAILED
            }
            onReady?.invoke(state == TTSState.READY)
        }
    }

    /**
     * 是否可用
     */
    fun isReady(): Boolean = state == TTSState.READY && languageReady

    fun isSpeaking(): Boolean = tts?.isSpeaking ?: false

    /**
     * 释放引擎
     */
    fun release() {
        tts?.stop()
        tts?.shutdown()
        tts = null
        state = TTSState.IDLE
        // Cleared so that a language must be applied again after the next init.
        languageReady = false
    }

    /**
     * 根据当前显示语言码设置惯用语言
     * 示例：lang = "zh" -> 中文；"zh_tw"->繁体；"ind"->印尼语(把"ind"转成"id")
     * @return true=语言可用且设置成功
     */
    fun setLanguageByCode(code: String): Boolean {
        if (code.isEmpty()) return false
        val locale: Locale = Locale.forLanguageTag(normalizeLanguageCode(code))

        val lang = locale;
        // 直接应用语言并记录结果
        return applyLocale(lang)
    }

    /**
     * 应用 Locale（仅在引擎支持该语言时设置；返回实际是否设置成功）
     */
    fun applyLocale(loc: Locale): Boolean {

        if(state != TTSState.READY) return false
        var ok = false
        val avail = tts?.isLanguageAvailable(loc) ?: TextToSpeech.LANG_NOT_SUPPORTED
        // Supported locales report LANG_AVAILABLE or a higher country or variant level. When the
        // check fails, languageReady keeps its previous value, so an earlier language stays
        // usable.
        if (avail >= TextToSpeech.LANG_AVAILABLE) {
            val ret = tts?.setLanguage(loc) ?: TextToSpeech.LANG_NOT_SUPPORTED
            // Only the two failure codes count as failure; every other result of setLanguage is
            // treated as success.
            ok = ret != TextToSpeech.LANG_MISSING_DATA && ret != TextToSpeech.LANG_NOT_SUPPORTED
            languageReady = ok
        }

        LogUtils.logInfoTagged("xiao_", "设置语言,国家："+loc.country+",语言："+loc.language+", 结果："+ok)
        return ok
    }

    /**
     * 设置音高
     */
    fun setPitch(pitch: Float): Boolean {
        if (state != TTSState.READY) return false
        // This changes only the engine. The stored pitch field is untouched, so a re-init after
        // release applies the default again.
        return tts?.setPitch(pitch) == TextToSpeech.SUCCESS
    }

    /**
     * 设置语速
     */
    fun setSpeechRate(rate: Float): Boolean {

        if (state != TTSState.READY) return false
        return tts?.setSpeechRate(rate) == TextToSpeech.SUCCESS
    }

    /**
     * 播报
     */
    fun speak(text: String) {
        if (state != TTSState.READY) return

        if (!languageReady) return
        speakText(text, true)
    }

    /**
     * Repeats speak's checks because it can be called directly, for example with flush=false to
     * append instead of interrupting.
     */
    fun speakText(text: String, flush: Boolean = true) {
        if (state != TTSState.READY) return
        if(!languageReady) return
        if(TextUtils.isEmpty(text)){
            return
        }
        val queueMode = if (flush) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
        // QUEUE_FLUSH drops pending utterances and QUEUE_ADD appends. The utterance id is the
        // current time in milliseconds.
        tts?.speak(text, queueMode, null, System.currentTimeMillis().toString())
    }
}
