/*
 * Shows a crash report. start() launches this screen in a fresh task and passes the Throwable as a
 * serializable extra. onCreate shows the throwable's class name and full stack trace, and the two
 * buttons either relaunch the app's launcher activity or send the trace text through a share
 * chooser. The trace string is built once in onCreate and kept for sharing. CODE_REGEX and
 * SYSTEM_PACKAGES are reachable only through pattern() and ignoredPrefixes(); nothing in this
 * class reads them.
 */
package com.dornenex.xin.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dornenex.xin.R
import java.io.PrintWriter
import java.io.StringWriter
import java.util.regex.Pattern

/**
 * Crash report screen started by CrashHandler: shows the exception and its stack trace, and
 * restarts the app or shares the report.
 */
class CrashActivity : Activity(), View.OnClickListener {

    private var stackTrace: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.crash_activity)
        @Suppress("DEPRECATION")
        val throwable = intent.getSerializableExtra(INTENT_KEY_THROWABLE) as? Throwable
        // If the extra is missing or is not a Throwable, stackTrace stays empty and both text
        // views show empty text.
        stackTrace = throwable?.let {
            val writer = StringWriter()
            it.printStackTrace(PrintWriter(writer))
            writer.toString()
        } ?: ""
        findViewById<TextView>(R.id.tv_crash_title)?.text = throwable?.javaClass?.name ?: ""
        findViewById<TextView>(R.id.tv_crash_message)?.text = stackTrace
        findViewById<View>(R.id.iv_crash_restart)?.setOnClickListener(this)
        findViewById<View>(R.id.iv_crash_share)?.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_crash_restart -> {
                packageManager.getLaunchIntentForPackage(packageName)?.let {
                    // Combined with NEW_TASK, CLEAR_TASK removes the existing task before the
                    // launcher activity starts, so the app restarts with a fresh stack. finish
                    // then closes this screen even when the package has no launch intent.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(it)
                }
                finish()
            }
            R.id.iv_crash_share -> {
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, stackTrace)
                startActivity(Intent.createChooser(intent, ""))
            }
        }
    }

    companion object {
        private const val INTENT_KEY_THROWABLE = "throwable"

        /** Matches the "(File.kt:12)" source position of a stack frame. */
        private val CODE_REGEX: Pattern = Pattern.compile("\\(\\w+\\.\\w+:\\d+\\)")

        /** Frame prefixes of platform and library code, shown without emphasis. */
        private val SYSTEM_PACKAGES = arrayOf(
            "android.", "androidx.", "com.android.", "com.google.", "dalvik.", "java.", "javax.",
            "kotlin.", "kotlinx.", "libcore.", "sun.", "org.robolectric.", "okhttp3.", "retrofit2.", "io.reactivex."
        )

        fun pattern(): Pattern = CODE_REGEX

        fun ignoredPrefixes(): Array<String> = SYSTEM_PACKAGES

        fun start(application: Application, throwable: Throwable?) {
            val intent = Intent(application, CrashActivity::class.java)
            intent.putExtra(INTENT_KEY_THROWABLE, throwable)
            // NEW_TASK is required because an Application context has no task of its own to start
            // an activity in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            application.startActivity(intent)
        }
    }
}
