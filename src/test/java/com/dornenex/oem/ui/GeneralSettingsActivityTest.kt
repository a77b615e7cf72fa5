/*
 * Checks that picking "inch" as the length unit in the general settings saves it in three places:
 * the local preference, the account's setting on the stub server, and the main user's stored
 * height. The test signs in, opens the settings screen from the More tab and opens the unit
 * dialog. It finds the "inch" row by its label and taps it. It then checks the preference right
 * away, but polls the server, because the upload finishes later.
 */
package com.dornenex.oem.ui

import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mine.ui.MineFlow
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences
import unnamed.UserInfoRepository

/** The length unit chosen in the general settings (More tab) is saved to the account and applied to its users. */
@RunWith(RobolectricTestRunner::class)
class GeneralSettingsActivityTest {

    @Test
    fun chooseInchAsLengthUnit() {
        // The nanoTime suffix gives every run its own e-mail address.
        val home = MineFlow.signedInMore("units.${System.nanoTime()}@example.com")
        val settings = MineFlow.open(home, "mGeneralSettingsSettingBar") as GeneralSettingsActivity
        StartFlow.click(settings, "mLengthUnitSettingBar")
        val list = StartFlow.dialogView<RecyclerView>("rv_menu_list")
        // A dialog's list is not laid out on its own under Robolectric; without measure and layout
        // there are no view holders, and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The row is found by its label rather than a fixed index, so the test does not depend on
        // the menu's order.
        val inch = (0 until list.adapter!!.itemCount).first {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(
                settings.resources.getIdentifier("tv_menu_text", "id", settings.packageName)
            ).text.toString() == "inch"
        }
        list.findViewHolderForAdapterPosition(inch)!!.itemView.performClick()
        StartFlow.idle(50)

        assertEquals("inch", AppPreferences.getLengthUnitName())
        // The server setting is polled, because it only exists once the app's upload has finished.
        val setting = StartFlow.waitFor { StartFlow.server!!.store.account(AppPreferences.getAccountId())!!.setting?.get("lengthUnit") }
        assertEquals("inch", setting!!.asString)
        val user = UserInfoRepository.getInstance().findAllByAccountId(AppPreferences.getAccountId())!!.first()
        // The height string is passed as the assertion message, so a failure shows the value that
        // was stored.
        assertTrue(user.currentHeight, user.currentHeight.endsWith("inch"))
    }
}
