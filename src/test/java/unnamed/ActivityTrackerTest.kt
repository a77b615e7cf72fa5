/*
 * Registers three created activities with ActivityTracker from bottom to top. It checks that
 * finishUntil(bottom) marks all three as finishing, the given activity included.
 */
package unnamed

import android.app.Activity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityTrackerTest {

    @Test
    fun finishUntilFinishesTheActivitiesInBetween() {
        val tracker = ActivityTracker()
        val (bottom, middle, top) = List(3) { Robolectric.buildActivity(Activity::class.java).create().get() }
        // Registration order is bottom, middle, top; the null Bundle means no saved state.
        listOf(bottom, middle, top).forEach { tracker.onActivityCreated(it, null) }

        tracker.finishUntil(bottom)

        assertTrue(top.isFinishing && middle.isFinishing && bottom.isFinishing)
    }
}
