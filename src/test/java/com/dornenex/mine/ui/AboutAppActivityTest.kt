package com.dornenex.mine.ui

import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences
import unnamed.LogConfig
import java.io.File

/** M16: "upload log" on the about screen stores the app log and registers it with the backend. */
@RunWith(RobolectricTestRunner::class)
class AboutAppActivityTest {

    @Test
    fun uploadTheAppLog() {
        val home = MineFlow.signedInMore("about.${System.nanoTime()}@example.com")
        // what the app has logged so far, in its log folder
        File(LogConfig.rootPath(), "Log/AppLog").apply { mkdirs() }.resolve("app.log").appendText("12:00 home opened\n")
        val about = MineFlow.open(home, "mAboutAppSettingBar") as AboutAppActivity
        val logs = StartFlow.server!!.store.appLogs
        val before = logs.size
        // the button takes one tap in 4 s, counted from the device's boot (a test's clock starts near 0)
        StartFlow.idle(4000)
        StartFlow.click(about, "mUploadLogSB")

        val log = StartFlow.waitFor { synchronized(logs) { logs.drop(before).firstOrNull() } }!!
        assertEquals(AppPreferences.getAccountId(), log.get("accountId").asString)
        assertTrue(log.get("fileUrl").asString.endsWith(".zip"))
    }
}
