/*
 * Formats log calls into one string, masks phone numbers, e-mail addresses and MAC addresses in
 * it, and passes the result to AppLogger under a tag. Most paths also enqueue a copy through
 * logToConsole into MyQueueLinkedUtils' queue, from which a background writer appends it to dated
 * files. The public entry points differ only in which of writeAppLog, writeTypedLog, logAtLevel or
 * logSystemMessage they reach, and so in the tag and the AppLogger method used (appLog, w, d or
 * systemLog). Every path first flattens its arguments with joinMessages, and appName, deviceModel
 * and enabled are shared mutable state set through initAppInfo and setLogEnabled.
 */
package com.dornenex.toolsutils.log

import android.os.Build
import java.util.regex.Pattern
import unnamed.LogConfig
import unnamed.AppLogger

object LogUtils {

    val instance: LogUtils get() = this

    // App Information
    var appName = "Sample_App"
    var enabled = true
    // User Information
    var userLogo: String = ""
    var deviceModel: String = ""

    /**
     * 定义可上传的日志类型
     */
    enum class UploadLogType(val logType: String) {
        AppLog("AppLog"), // 上传APP所有的Log
        DeviceLog("DeviceLog"); // 上传设备日志
    }

    /**
     * 记录Log到日志文件队列.
     */
    fun logToConsole(vararg messages: Any) {
        // messages is already an array, so it is wrapped once more, and joinMessages flattens that
        // level when the writer formats the entry; logToConsole("a", 1) is written as "a 1 ".
        // Nothing is masked here, and the enabled flag is not checked.
        enqueueLog(arrayOf(messages), type = LogConfig.consoleType())
    }

    /**
     * 记录warning到日志文件队列(使用 enqueueLog 进行记录).
     */
    fun logWarning(vararg messages: Any) {
        enqueueLog(arrayOf(messages), type = LogConfig.warningType())
    }

    /**
     * 记录字符串
     */
    fun logStringTyped(
        tag: String,
        msg: String) {
        writeTypedLog(tag, arrayOf(msg))
    }

    /**
     * 默认记录了字符串
     */
    fun logDefault(
        tag: String,
        msg: String) {
        writeAppLog(tag, arrayOf(msg))
    }

    /**
     * Only queues the entry, so nothing reaches a file until MyQueueLinkedUtils' writer loop takes
     * it; type names the subdirectory the file goes in.
     */
    fun enqueueLog(messages: Array<out Any>, type: String = LogConfig.defaultType()) {
        MyQueueLinkedUtils.addLog(MyQueueLinkedUtils.LogVo(messages, type))
    }

    /**
     * 记录Log到队列并写入日志文件.
     */
    fun writeAppLog(
        msg: String = LogConfig.defaultTag(),
        messages: Array<out Any>,
        type: String = LogConfig.defaultType()) {
        // Only this method, and the helpers that call it, honour the enabled flag; the other
        // writers log regardless.
        if (!enabled) return
        val message = joinMessages(messages)
        // Masking runs separately for the queued copy and for the AppLogger copy.
        LogUtils.logToConsole("tag=$msg-- " + " type:$type" + " --msg:${maskSensitiveInfo(message)}")
        // The tag is prefixed with no separator, so tag "Net" and message "ok " give "Netok ".
        AppLogger
            .tag(type)
            .appLog(msg + maskSensitiveInfo(message))
    }

    /**
     * 记录Log到日志输出, 标签为 tag--type.
     */
    fun writeTypedLog(
        tag: String = LogConfig.defaultTag(),
        messages: Array<out Any>,
        type: String = LogConfig.defaultType()) {
        // Unlike writeAppLog, there is no enabled check and nothing is queued; tag "Net" and type
        // "x" become the single AppLogger tag "Net--x".
        val message = joinMessages(messages)
        AppLogger
            .tag("$tag--$type")
            .w(maskSensitiveInfo(message))
    }

    /**
     * 记录Log到队列并写入日志文件.
     */
    fun logThrowable(
        tag: String,
        msg: String,
        e: Throwable? = null
    ) {
        // msg and e are joined with no separator, so a null e appends the text "null".
        writeAppLog(tag, arrayOf("$msg$e"))
    }

    /**
     *  将msg记录到队列, 然后将队列信息记录到日志文件.
     */
    fun logWithAppTag(msg: Any?) {
        // The tag is the appName set by initAppInfo.
        logAtLevel(appName, arrayOf(msg.toString()), LogConfig.defaultType())
    }

    /**
     *  记录信息到日志文件.
     */
    fun logInfoTagged(tag: String, msg: Any?) {
        logAtLevel(tag, arrayOf(msg.toString()))
    }

    /**
     * 记录发生的 exception 到日志文件.
     */
    fun logExceptionTagged(tag: String, msg: String, e: Throwable? = null) {
        logAtLevel(tag, arrayOf(msg + e), LogConfig.defaultType())
    }

    /**
     * Main utility for logging and writing to file.
     */
    fun logAtLevel(
        tag: String = LogConfig.defaultTag(),
        messages: Array<out Any>,
        type: String = LogConfig.defaultType()) {
        val message = joinMessages(messages)
        LogUtils.logToConsole("tag=$tag-- " + " type:$type" + " --msg:${maskSensitiveInfo(message)}")
        AppLogger
            .tag(type)
            .d(tag + maskSensitiveInfo(message))
    }

    /** One message with the default tag and type (the form most callers use). */
    fun logAtLevel(msg: Any?) = logAtLevel(messages = arrayOf(msg.toString()))

    fun writeAppLog(msg: Any?) = writeAppLog(messages = arrayOf(msg.toString()))

    /**
     * A single argument resolves to the writeAppLog(Any?) overload, so msg becomes the message
     * under the default tag rather than the tag.
     */
    fun logDefault(msg: String) = writeAppLog(msg)

    fun I(msg: Any?) = logWithAppTag(msg)

    /**
     * Goes through the one-argument logAtLevel, so the default tag is used.
     */
    fun logInfoTagged(msg: Any?) = logAtLevel(msg)

    // Joins the messages with trailing spaces, flattening one level of nested arrays.
    fun joinMessages(messages: Array<out Any>): String {
        val builder = StringBuilder()
        for (message in messages) {
            // Only one level is flattened: arrayOf("a", arrayOf(1, 2)) yields "a 1 2 ", while an
            // array nested inside that inner array is appended through its own toString.
            if (message is Array<*>) {
                for (item in message) {
                    // item may be null, and Kotlin's toString on a null reference gives "null".
                    builder.append(item.toString())
                    builder.append(' ')
                }
            } else {
                builder.append(message.toString())
                builder.append(' ')
            }
        }
        return builder.toString()
    }

    // Masks phone numbers, e-mail addresses and MAC addresses.
    fun maskSensitiveInfo(logMessage: String): String {
        // The three replacements chain, each working on the previous result; any exception returns
        // an empty string, so the message is dropped rather than logged unmasked.
        return try {
            // A phone number is masked only when its 11 digits, starting with 1 and then 3–9, sit
            // inside double quotes: "13812345678" in quotes becomes "138****5678".
            val maskedPhone = Pattern.compile("\"(1[3-9]\\d{1})(\\d{4})(\\d{4})\"").matcher(logMessage)
                .replaceAll("\"$1****$3\"")
            val maskedEmail = Pattern.compile("([A-Za-z])[A-Za-z0-9._%+-]*(@[A-Za-z0-9.-]+\\.[A-Za-z]{2,})").matcher(maskedPhone)
                .replaceAll("$1***$2")
            // Matches six hex pairs joined by colons and keeps the first and last pair:
            // AA:BB:CC:DD:EE:FF becomes AA:**:**:**:**:FF.
            Pattern.compile("([0-9A-Fa-f]{2}):([0-9A-Fa-f]{2}:){4}([0-9A-Fa-f]{2})").matcher(maskedEmail)
                .replaceAll("$1:**:**:**:**:$3")
        } catch (e: Exception) {
            ""
        }
    }

    fun logSystemTagged(tag:String, msg: Any?){
        logSystemMessage(tag,arrayOf(msg.toString()))
    }

    fun logSystemMessage(
        msg: String = LogConfig.defaultTag(),
        messages: Array<out Any>,
        type: String = LogConfig.defaultType()
    ){
        val message = joinMessages(messages)
        // The queued line puts type before tag here, unlike writeAppLog and logAtLevel.
        LogUtils.logToConsole("type:$type msg:$msg ${maskSensitiveInfo(message)}")
        AppLogger
            .tag(type)
            .systemLog(msg + maskSensitiveInfo(message))
    }

    /**
     * 初始化App信息
     * @param appName APP名称
     */
    fun initAppInfo(appName: String = "Demo App") {
        this@LogUtils.appName = appName
        // deviceModel is set only here and stays empty until initAppInfo runs.
        this@LogUtils.deviceModel = Build.MODEL
    }

    fun setLogEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun updateUserLogo(userLogo: String) {
        this.userLogo = userLogo
    }

}
