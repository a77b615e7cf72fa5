/*
 * Catches uncaught exceptions app-wide once install makes it the default handler. On a crash it
 * stores the crash time in private preferences and turns the throwable and its cause into a
 * stack-trace string. It then underlines each pattern match in that text, coloured by whether the
 * nearest preceding "at " frame starts with an ignored prefix, and logs and uploads the result.
 * Finally it may open the crash screen, hands the crash to the earlier handler unless that one is
 * a platform internal handler, and kills the process.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Process
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.ui.CrashActivity
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.system.exitProcess

/**
 * application crash
 */
class CrashHandler : Thread.UncaughtExceptionHandler {
    private val application: Application
    private val defaultHandler: Thread.UncaughtExceptionHandler?
    private var crashLog: String? = null


    private constructor(application: Application) {
        this.application = application
        // Captured before install replaces it, so the crash can still be passed on to whatever
        // handler was set earlier.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Throws when the current default handler is already a CrashHandler, so install can
        // succeed only once per process.
        if (javaClass.name == defaultHandler?.javaClass?.name) {
            throw IllegalStateException("are you ok?")
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // 保存崩溃时间到 SharedPreferences
        val prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val currentTime = System.currentTimeMillis()
        val lastCrashTime = prefs.getLong(KEY_CRASH_TIME, 0)
        // commit writes synchronously, so the timestamp is stored before the process is killed
        // further down, where an asynchronous apply could be lost.
        prefs.edit().putLong(KEY_CRASH_TIME, currentTime).commit()

        LogUtils.enqueueLog(arrayOf(throwable.javaClass.simpleName))
        // 获取堆栈信息
        try {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            try {
                throwable.printStackTrace(printWriter)

                throwable.cause?.printStackTrace(printWriter)
            } catch (ex: Exception) {
                printWriter.println("Error getting stack trace: ${ex.message}")
                printWriter.println("Original exception: ${throwable.javaClass.name}: ${throwable.message ?: "No message"}")
            }


            crashLog = stringWriter.toString()
        } catch (ex: Exception) {
            // 如果所有尝试都失败，则使用基本信息
            crashLog =
                "Failed to process crash information: ${ex.message}\nOriginal error: ${throwable.javaClass.simpleName}"
        }

        // 确保 crashLog 不为空
        if (crashLog.isNullOrEmpty()) {
            crashLog = "Unable to get stack trace: ${throwable.message ?: "Unknown error"}"
        }

        val matcher = CrashActivity.pattern().matcher(crashLog!!)
        val builder = SpannableStringBuilder(crashLog)

        if (builder.isNotEmpty()) {
            while (matcher.find()) {
                // Each match is trimmed by one character at both ends, so the spans cover only the
                // inner text.
                val start = matcher.start() + 1
                val end = matcher.end() - 1
                var color = Color.parseColor("#999999") // 灰色
                // Searches backwards from the match for the nearest "at " so the frame text before
                // the match can be checked; when no "at " is found the colour stays grey.
                var atIndex = crashLog!!.lastIndexOf("at ", start)
                if (atIndex != -1) {
                    val subSequence = builder.subSequence(atIndex, start).toString()
                    if (TextUtils.isEmpty(subSequence)) {
                        continue
                    }
                    // 判断当前行是否是系统的包名
                    var isSystemPackage = false
                    // A frame that starts with any ignored prefix stays grey, and every other
                    // frame turns blue.
                    for (value in CrashActivity.ignoredPrefixes()) {
                        if (subSequence.startsWith("at $value")) {
                            isSystemPackage = true
                            break
                        }
                    }
                    if (!isSystemPackage) {
                        color = Color.parseColor("#287BDE") // 蓝色
                    }
                }
                builder.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }


            LogUtils.enqueueLog(arrayOf(builder))

            // 上传日志
            LogUploader.uploadAppLog(application) { _, tips ->
                ToastUtils.showDebug("崩溃的$tips")
            }
        }

        if (AppConfig.isCrashPageEnabled()) {
            CrashActivity.start(application, throwable)
        }

        // A handler whose class is in com.android.internal.os is not called; the process is killed
        // right after in either case.
        if (defaultHandler != null && !defaultHandler.javaClass.name.startsWith("com.android.internal.os")) {
            defaultHandler.uncaughtException(thread, throwable)
        }

        Process.killProcess(Process.myPid())
        exitProcess(10)
    }

    companion object {
        const val PREFS_NAME = "crash_file"
        const val KEY_CRASH_TIME = "key_crash_time"

        /**
         * Must be called only once per process, because a second call throws from the constructor.
         */
        fun install(application: Application) {
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(application))
        }
    }
}
