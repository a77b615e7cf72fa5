package com.dornenex.xin.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import unnamed.AppPreferences
import unnamed.clear
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * Drives the app as a user would under Robolectric: starts the backend stand-in, launches the
 * launcher activity from the manifest and follows the intents the app itself starts.
 */
object StartFlow {

    var server: StubServer? = null

    /** Starts the in-process backend once and points the app's base-URL setting at it. */
    fun startServer(): StubServer {
        val s = server ?: StubServer.start(0).also { server = it }
        System.setProperty("app.baseUrl", s.baseUrl())
        // Robolectric creates the Application before the test class, so the hosts the app has
        // already stored are pointed at the stand-in as well.
        AppPreferences.setServerHostUrl(s.baseUrl() + "/")
        AppPreferences.setServerH5HostUrl(s.baseUrl() + "/")
        return s
    }

    /**
     * A device where the app was never used: the stored preferences (kept by the MMKV stand-in
     * across tests of one run) are cleared and the server hosts pointed at the stand-in again.
     */
    fun newUser() {
        AppPreferences.clear()
        startServer()
    }

    /**
     * What Android does at process start and Robolectric leaves to the first lookup: the manifest's
     * content providers start (ML Kit's init provider among them; its registrars come from the manifest).
     */
    fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            app.contentResolver.acquireContentProviderClient(it.authority)?.close()
        }
    }

    /** The launcher activity, resolved from the manifest as the home screen would. */
    fun launch(): Activity {
        startProviders()
        val app = RuntimeEnvironment.getApplication()
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(query, 0).first().activityInfo
        val intent = Intent(query).setClassName(info.packageName, info.name)
        return start(intent)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle(50)
        return activity
    }

    fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next activity the app started (from any context), or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Runs the main looper (and lets network threads answer) until [done] holds or time runs out. */
    fun <T> waitFor(timeoutMs: Long = 40000, done: () -> T?): T? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle(100)
            done()?.let { return it }
            Thread.sleep(20)
        }
        return done()
    }

    /** Waits for the next screen the app opens and brings it up. */
    fun follow(timeoutMs: Long = 40000): Activity? = waitFor(timeoutMs) { nextStarted() }?.let { start(it) }

    fun <V : View> view(activity: Activity, name: String): V {
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
        @Suppress("UNCHECKED_CAST")
        return (activity.findViewById<View>(id) as V?) ?: error("${activity.javaClass.simpleName} has no view $name")
    }

    /** A view of the dialog shown last (dialogs have windows of their own). */
    fun <V : View> dialogView(name: String): V {
        val dialog = ShadowDialog.getLatestDialog() ?: error("no dialog is shown")
        val id = dialog.context.resources.getIdentifier(name, "id", dialog.context.packageName)
        @Suppress("UNCHECKED_CAST")
        return (dialog.findViewById<View>(id) as V?) ?: error("the dialog has no view $name")
    }

    fun click(activity: Activity, name: String) {
        view<View>(activity, name).performClick()
        idle(50)
    }

    fun type(activity: Activity, name: String, text: String) {
        view<TextView>(activity, name).text = text
        idle()
    }

    /** Draws the screen into a PNG; returns the file, or null when this host cannot draw. */
    fun screenshot(activity: Activity, file: File): File? = try {
        val root = activity.window.decorView
        val w = if (root.width > 0) root.width else 1080
        val h = if (root.height > 0) root.height else 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        file
    } catch (e: Throwable) {
        null
    }
}
