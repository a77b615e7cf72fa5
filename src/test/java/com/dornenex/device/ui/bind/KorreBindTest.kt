package com.dornenex.device.ui.bind

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.ppbase.vo.PPUserModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Binding a Korre kitchen scale on the connect screen: the scale says it is fresh (mode 0), so the account's old
 * links are dropped, the scale's users are cleared and the account's user is put on it (the 10 user frames),
 * its versions are read, it is bound on the server with its members, switched to bound (mode 1) and its clock is
 * set; then the nickname screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KorreBindTest {

    private val bound = BoundScale.kitchen(BoundScale.korreConfig(), "CF:E8:55:66:77:41")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aFreshKorreScaleIsBoundAndHoldsTheUser() {
        bound.bind()
        bound.scale.firmwareVersion = "3.1.0"
        // a user of another account, left on the scale
        bound.scale.users.add(PPUserModel.Builder().setUserID("other").setMemberId("old").build())
        bound.bindOnConnectScreen()
        assertEquals(1, bound.scale.mode)
        assertTrue(bound.scale.clockMillis > 0)
        assertEquals(listOf(bound.accountId to bound.user.uid), bound.scale.users.map { it.userID to it.memberID })
        assertEquals("3.1.0", bound.serverBinding().get("firmwareRevision")?.asString)
    }
}
