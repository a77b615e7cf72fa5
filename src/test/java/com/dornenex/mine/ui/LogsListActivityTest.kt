/*
 * Signs up through MineFlow and writes one log file into the app-log directory. It then walks from
 * More to About to the log list and taps the upload icon on the first row that has one. The upload
 * is confirmed on both sides: the stub server's appLogs list and the stored upload-name list.
 */
package com.dornenex.mine.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences
import java.io.File

/** An app log file listed under "App logs" (about screen) is uploaded from its row. */
@RunWith(RobolectricTestRunner::class)
class LogsListActivityTest {

    @Test
    fun uploadOneAppLogFile() {
        val home = MineFlow.signedInMore("logs.${System.nanoTime()}@example.com")
        MineFlow.online(home)
        val dir = File(home.filesDir, LogsListActivity.Companion.LogTypePath.AppLog.path).apply { mkdirs() }
        File(dir, "app.log").writeText("12:00 measured 70.1 kg\n")
        val about = MineFlow.open(home, "mAboutAppSettingBar") as AboutAppActivity
        StartFlow.click(about, "mAppLogsSettingBar")
        val screen = StartFlow.follow() as LogsListActivity

        val list = StartFlow.view<RecyclerView>(screen, "mLogsListRV")
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its rows. Without
        // this, findViewHolderForAdapterPosition returns null and the `!!` fails.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<View>(screen.resources.getIdentifier("mUploadLogIV", "id", screen.packageName)) != null }
        row.findViewById<View>(screen.resources.getIdentifier("mUploadLogIV", "id", screen.packageName)).performClick()

        val logs = StartFlow.server!!.store.appLogs
        // appLogs is shared with the server, so it is read under its lock. The upload is matched
        // by a fileName starting with app_, not by the local name app.log.
        val sent = StartFlow.waitFor { synchronized(logs) { logs.lastOrNull { it.get("fileName").asString.startsWith("app_") } } }
        assertTrue(sent != null)
        assertTrue(StartFlow.waitFor { AppPreferences.getLogUploadNameList().contains("app.log").takeIf { it } } == true)
    }
}
