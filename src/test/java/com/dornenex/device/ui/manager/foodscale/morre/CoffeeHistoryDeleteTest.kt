/*
 * Drives the Morre history screen end to end: two brews are uploaded one after the other, the
 * history list is opened from the detail screen, and a long press followed by the dialog's confirm
 * button removes one row. The test checks both the adapter's item count and the coffee record
 * database for the scale's MAC, so the deletion has to reach stored records and not only the
 * visible list.
 */
package com.dornenex.device.ui.manager.foodscale.morre

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.CoffeeRecordModelDBManager

/** Two espressos in the Morre scale's history: a long press on one, confirmed, deletes it; the other stays. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoffeeHistoryDeleteTest {

    private val bound = BoundScale.kitchen(BoundScale.morreConfig(), "CF:E9:00:00:00:35")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aLongPressDeletesOneOfTwoRecords() {
        bound.bind()
        val detail = bound.openMorreDetail()
        // Each brew waits until the server holds i + 1 coffee records before the next starts, so
        // 36 g becomes the first record and 40 g the second instead of racing.
        for ((i, grams) in listOf(36, 40).withIndex()) {
            bound.brewEspresso(grams)
            waitFor { bound.server.store.accounts[bound.accountId]!!.coffee.size.takeIf { it == i + 1 } }
        }

        detail.mCheckHistoryTV!!.performClick()
        val history = open(CoffeeHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.mCoffeeHistoryRecyclerView)
        row(list, 1)
        // Row 1 is requested before row 0 is long-pressed, so the test goes on only with two
        // entries in the list.
        row(list, 0).performLongClick()
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mCommonDialogConfirmACB))
        waitFor { list.adapter!!.itemCount.takeIf { it == 1 } }
        // The arguments 0 and 20 ask for a page far larger than two records, so a size of 1 means
        // exactly one record is left for this MAC.
        assertEquals(1, CoffeeRecordModelDBManager.getInstance().getRecordsByDeviceMacPaged(bound.scale.mac, 0, 20)!!.size)
    }
}
