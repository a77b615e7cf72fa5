package com.dornenex.oem.ui.fragment

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home → Trend → Diet → More → Home: the home tab still shows the current user on the view it shows. */
@RunWith(RobolectricTestRunner::class)
class TabRoundTripTest {

    @Test
    fun homeTabKeepsItsViewsAfterARoundTrip() {
        val home = SignedInHome.open()
        val tabs = StartFlow.view<RecyclerView>(home, "mHomeNavigationRV")
        // slot 2 is the empty one under the measure button
        for (slot in listOf(1, 3, 4, 0)) {
            tabs.findViewHolderForAdapterPosition(slot)!!.itemView.performClick()
            StartFlow.idle(500)
        }
        val page = home.mHealthFragment!!.requireView()
        val name = page.findViewById<TextView>(home.resources.getIdentifier("mHealthUserNameACTV", "id", home.packageName))
        assertEquals("Ann", name.text.toString())
    }
}
