/*
 * Opens SelectDeviceListMenuDialog on a plain AppCompatActivity and fills it from two plain
 * strings, then checks that the second row's name view shows the second string.
 */
package com.dornenex.health.ui.expand

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.health.R
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The device menu filled with plain names shows each name as a row. */
@RunWith(RobolectricTestRunner::class)
class SelectDeviceListMenuDialogTest {

    @Test
    fun stringItemsShowAsRowNames() {
        // The theme is set on the activity before setup creates it.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(com.dornenex.mvpbase.R.style.AppTheme) }.setup().get()
        SelectDeviceListMenuDialog.SelectMenuBuilder(activity).setDataFromStrings("Kitchen", "Bathroom").show()
        val list = StartFlow.dialogView<RecyclerView>("rv_menu_list")
        // measure(0, 0) asks for unspecified size in both directions, and the fixed 1000 by 1000
        // layout gives both rows view holders.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // Rows follow the order the strings were passed, so position 1 holds "Bathroom".
        assertEquals("Bathroom", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.mDeviceNameSTV).text.toString())
    }
}
