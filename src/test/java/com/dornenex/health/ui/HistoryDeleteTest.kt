package com.dornenex.health.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.BodyFatRepository

/**
 * H5 delete: from the trend tab's "all records" the user long-presses a measurement and confirms;
 * it leaves the list, the phone's database and the account on the server. The delete text of the
 * delete mode is not shown.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryDeleteTest {

    @Test
    fun longPressDeletesTheRecordEverywhere() {
        val now = System.currentTimeMillis()
        var account: stubserver.Store.Account? = null
        val home = SignedInHome.open {
            account = it
            it.bodyData["old"] = SignedInHome.bodyData("old", now - 3 * 86_400_000L, 71.0, 19.0)
            it.bodyData["new"] = SignedInHome.bodyData("new", now - 3_600_000L, 70.0, 18.4)
        }
        StartFlow.waitFor { BodyFatRepository.getInstance().getByInfoId("old") }
        val history = SignedInHome.history(home)
        val list = StartFlow.view<RecyclerView>(history, "mHealthHistoryMeasureDataRV")
        // out of delete mode (which nothing here enters) the delete text stays hidden
        assertEquals(View.GONE, StartFlow.view<View>(history, "mHistoryDataDeleteACTV").visibility)
        // two days, each a title row and a measurement row: [day, new, day, old]
        StartFlow.waitFor { list.adapter!!.itemCount.takeIf { it == 4 } }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performLongClick()
        StartFlow.idle()
        StartFlow.dialogView<View>("mCommonDialogConfirmACB").performClick()
        StartFlow.waitFor { list.adapter!!.itemCount.takeIf { it == 3 } }

        assertEquals(3, list.adapter!!.itemCount)
        assertNull(BodyFatRepository.getInstance().getByInfoId("old"))
        assertEquals(setOf("new"), account!!.bodyData.keys)
    }
}
