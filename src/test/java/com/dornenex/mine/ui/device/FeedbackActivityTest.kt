/*
 * Submits the feedback form twice after sign-up, with the network marked online. The first is a
 * plain submission. The second ticks the log checkbox after the app-log folder is deleted. Each
 * run reads back what the stub server's feedback list received. The first also waits for the form
 * to finish; the second only needs the description to arrive without a log.
 */
package com.dornenex.mine.ui.device

import android.widget.CheckBox
import com.dornenex.mine.ui.LogsListActivity
import com.dornenex.mine.ui.MineFlow
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Help & feedback sends the description and the contact address to the backend. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun sendFeedback() {
        val email = "feedback.${System.nanoTime()}@example.com"
        val home = MineFlow.signedInMore(email)
        MineFlow.online(home)
        val screen = MineFlow.open(home, "mFeedbackSettingBar") as FeedbackActivity
        StartFlow.type(screen, "mEnterEmailEditText", email)
        StartFlow.type(screen, "mEnterDescribeSET", "The scale shows no weight")
        StartFlow.click(screen, "mSubmitFeedbackShapeButton")

        val sent = StartFlow.server!!.store.feedback
        // The shared feedback list is read under its lock, and its last entry is taken as this
        // submission.
        val item = StartFlow.waitFor { synchronized(sent) { sent.lastOrNull() } }!!
        assertEquals("The scale shows no weight", item.get("description").asString)
        assertEquals(email, item.get("email").asString)
        // takeIf turns false into null, so the wait continues until the screen is finishing.
        assertTrue(StartFlow.waitFor { screen.isFinishing.takeIf { it } } == true)
    }

    @Test
    fun sendFeedbackAskingForTheLogWhenNoneIsStored() {
        val email = "feedback.nolog.${System.nanoTime()}@example.com"
        val home = MineFlow.signedInMore(email)
        MineFlow.online(home)
        val screen = MineFlow.open(home, "mFeedbackSettingBar") as FeedbackActivity
        // Deleting the directory after the screen opens leaves no log file to attach once the box
        // is ticked.
        File(screen.filesDir, LogsListActivity.Companion.LogTypePath.AppLog.path).deleteRecursively()
        StartFlow.view<CheckBox>(screen, "mIsSendFeedbackLogCB").isChecked = true
        StartFlow.type(screen, "mEnterEmailEditText", email)
        StartFlow.type(screen, "mEnterDescribeSET", "No log yet")
        StartFlow.click(screen, "mSubmitFeedbackShapeButton")

        val sent = StartFlow.server!!.store.feedback
        // The entry is matched by this run's e-mail, so only this submission counts.
        val item = StartFlow.waitFor { synchronized(sent) { sent.lastOrNull { it.get("email").asString == email } } }
        assertEquals("No log yet", item?.get("description")?.asString)
    }
}
