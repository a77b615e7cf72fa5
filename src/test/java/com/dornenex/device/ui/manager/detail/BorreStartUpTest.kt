package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A Borre scale bound through the app's screens, then its detail screen opened as the device list opens it: the
 * start-up sync (time, unit, history, members, the users' recent weights, the current user) comes to its end, the
 * member entry is enabled and the scale holds the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreStartUpTest {

    private val bound = BoundScale(BoundScale.borreConfig(), "CF:E7:55:66:77:21")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theStartUpAfterABindEndsWithTheUserOnTheScale() {
        bound.openBorreDetailAfterABind()
        assertEquals(listOf(bound.user.uid), bound.scale.users.map { it.memberID })
    }
}
