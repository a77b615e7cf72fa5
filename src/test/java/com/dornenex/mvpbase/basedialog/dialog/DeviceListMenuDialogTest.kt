/*
 * Runs the feedback screen end to end against the test server. A signed-in account gets two scales
 * bound through the user API, and the device picker dialog is opened from the feedback screen. The
 * test clicks a row, then checks both the label shown and the MAC sent with the feedback. A second
 * test shows the menu builder over a bare activity and reads a row's name from plain string items.
 * Both tests measure and lay out the dialog's RecyclerView by hand, because view holders exist
 * only after a layout pass.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.R
import com.dornenex.mine.ui.MineFlow
import com.dornenex.mine.ui.device.FeedbackActivity
import com.dornenex.xin.app.StartFlow
import com.dornenex.xin.db.bean.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.AddUserDeviceObserver
import unnamed.ApiManager
import unnamed.AppPreferences
import unnamed.DeviceAddedListener

/**
 * Feedback about one of the account's two scales: the device menu lists both, the picked one
 * is shown on the feedback screen and sent with the feedback.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceListMenuDialogTest {

    @Test
    fun feedbackNamesThePickedScale() {
        // The nanoTime suffix makes the address unique per run, so the lookup at the end can match
        // only this test's submission.
        val email = "menu.${System.nanoTime()}@example.com"
        val home = MineFlow.signedInMore(email)
        MineFlow.online(home)
        // two scales bound to the account, as the bind screens bind them
        for ((mac, name) in listOf("CF:E7:00:00:15:01" to "Bathroom", "CF:E7:00:00:15:02" to "Bedroom")) {
            val device = Device()
            device.deviceMac = mac
            device.deviceName = "ConnectFat"
            device.name = name
            device.accountId = AppPreferences.getAccountId()
            // added stays null until the listener fires, and waitFor blocks until it is set. The
            // second scale is therefore bound only after the first, which fixes the order the menu
            // shows them in.
            var added: Device? = null
            ApiManager.getUserApi().addUserDevice(device).subscribe(AddUserDeviceObserver(device, object : DeviceAddedListener {
                override fun onDeviceAdded(device: Device) {
                    added = device
                }
            }))
            StartFlow.waitFor { added }
        }

        val screen = MineFlow.open(home, "mFeedbackSettingBar") as FeedbackActivity
        StartFlow.click(screen, "mFeedbackSelectDeviceSettingBar")
        val list = StartFlow.dialogView<RecyclerView>("rv_menu_list")
        // One row per bound scale.
        assertEquals(2, list.adapter!!.itemCount)
        // Without measure and layout no holders are attached, findViewHolderForAdapterPosition
        // returns null and the !! throws.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // the scale bound last comes first; the second row is the first scale
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StartFlow.idle()
        // Both scales share the deviceName "ConnectFat", so "Bathroom" shows that the name field
        // of the clicked row is what is displayed.
        assertEquals("Bathroom", StartFlow.view<SettingBar>(screen, "mFeedbackSelectDeviceSettingBar").rightText.toString())

        StartFlow.type(screen, "mEnterEmailEditText", email)
        StartFlow.type(screen, "mEnterDescribeSET", "No weight shown")
        StartFlow.click(screen, "mSubmitFeedbackShapeButton")
        val sent = StartFlow.server!!.store.feedback
        // The list is read under its own lock because the server appends to it while requests
        // arrive. The last entry with this address is the submission just made.
        val item = StartFlow.waitFor { synchronized(sent) { sent.lastOrNull { it.get("email")?.asString == email } } }!!
        // The first-bound scale's MAC proves that the clicked device itself is sent, not just its
        // label.
        assertEquals("CF:E7:00:00:15:01", item.get("deviceMac").asString)
    }

    @Test
    fun stringItemsShowAsRowNames() {
        // The theme is applied before setup() runs onCreate, so views inflated afterwards resolve
        // against AppTheme.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        DeviceListMenuDialog.DeviceListMenuBuilder(activity).setDataStrings("Kitchen", "Bathroom").show()
        val list = StartFlow.dialogView<RecyclerView>("rv_menu_list")
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // Position 1 holds the second string given, so string rows keep the order passed to
        // setDataStrings.
        assertEquals("Bathroom", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.mDeviceNameSTV).text.toString())
    }
}
